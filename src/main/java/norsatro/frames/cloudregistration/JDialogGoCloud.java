/*
 * Shows a borderless 800x600 dialog built from image labels that offers back, presentation and
 * next actions. Back disposes it. The presentation image calls Common.openPresentationSite and
 * leaves the dialog open. Next disposes it and chooses the follow-up from the cloud_registered
 * flag in Config. When that flag is true, next reads the latest stored credentials through
 * DBAccess, decrypts two of them and passes all three to JDialogLoadCloud; otherwise it opens
 * JDialogRegisterCloud. An exception with one exact message opens JDialogBigData instead. As in
 * JDialogBigData, Escape is bound to dispose.
 */
package norsatro.frames.cloudregistration;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;

public class JDialogGoCloud extends JDialog {
    
    /**
     * The dialog is built and packed before centring, because setLocationRelativeTo uses the
     * packed size. The escapeKeyStroke initializer has already run, so bindEscapeKey can use it.
     */
    public JDialogGoCloud(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        
        setLocationRelativeTo(parent);
        bindEscapeKey(this);
    }
    
    /**
     * mainPanel has three columns. Row 0 is the background picture spanning all of them and, as
     * the only cell with weighty, it takes all spare height. Rows 1 to 3 hold back in column 0 and
     * presentation in column 1, each spanning the three rows, beside logo, next and subtext
     * stacked in column 2.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        backgroundLabel = new JLabel();
        logoLabel = new JLabel();
        nextLabel = new JLabel();
        subtextLabel = new JLabel();
        backLabel = new JLabel();
        presentationLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMaximumSize(new java.awt.Dimension(800, 600));
        setMinimumSize(new java.awt.Dimension(800, 600));
        setUndecorated(true);
        setPreferredSize(new java.awt.Dimension(800, 600));
        getContentPane().setLayout(new GridBagLayout());

        mainPanel.setBackground(new Color(255, 255, 255));
        mainPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        mainPanel.setLayout(new GridBagLayout());

        backgroundLabel.setIcon(new ImageIcon("./images/dialogs/main1.jpg"));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, 1, 1, 1);
        mainPanel.add(backgroundLabel, gridBagConstraints);

        logoLabel.setIcon(new ImageIcon("./images/dialogs/logo.png")); 
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.1;
        // Logo, next and subtext all use anchor EAST with a 25-pixel right inset, so their right
        // edges line up at the same distance from the panel edge.
        gridBagConstraints.insets = new Insets(0, 0, 0, 25);
        mainPanel.add(logoLabel, gridBagConstraints);

        nextLabel.setIcon(new ImageIcon("./images/dialogs/next.png"));
        nextLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Acts on mousePressed. The entered and exited handlers pair up to swap the hover icon in
        // and out.
        nextLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onNextClick(evt);
            }
            public void mouseExited(MouseEvent evt) {
                hideNextHover(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                showNextHover(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 0, 5, 25);
        mainPanel.add(nextLabel, gridBagConstraints);

        subtextLabel.setIcon(new ImageIcon("./images/dialogs/subtext.png"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(0, 0, 15, 25);
        mainPanel.add(subtextLabel, gridBagConstraints);

        backLabel.setIcon(new ImageIcon("./images/dialogs/back.png")); 
        backLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        backLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onBackClick(evt);
            }
            public void mouseExited(MouseEvent evt) {
                hideBackHover(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                showBackHover(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spanning rows 1 to 3 centres the back image vertically against the three stacked items
        // in column 2.
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(0, 25, 0, 0);
        mainPanel.add(backLabel, gridBagConstraints);

        presentationLabel.setIcon(new ImageIcon("./images/dialogs/prezentare.png")); 
        presentationLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        presentationLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onPresentationClick(evt);
            }
            public void mouseExited(MouseEvent evt) {
                hidePresentationHover(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                showPresentationHover(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 3;
        gridBagConstraints.weightx = 0.1;
        mainPanel.add(presentationLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(mainPanel, gridBagConstraints);

        pack();
    }
    
    /**
     * Each show method loads a hover file and the matching hide method reloads the file set in
     * initComponents, so leaving a label restores its starting image.
     */
    private void showBackHover(MouseEvent evt) {
        backLabel.setIcon(new ImageIcon("./images/dialogs/backh.png"));
    }
    
    private void hideBackHover(MouseEvent evt) {
        backLabel.setIcon(new ImageIcon("./images/dialogs/back.png"));
    }
    
    private void showPresentationHover(MouseEvent evt) {
        presentationLabel.setIcon(new ImageIcon("./images/dialogs/prezentareh.png"));
    }
    
    private void hidePresentationHover(MouseEvent evt) {
        presentationLabel.setIcon(new ImageIcon("./images/dialogs/prezentare.png"));
    }
    
    private void showNextHover(MouseEvent evt) {
        nextLabel.setIcon(new ImageIcon("./images/dialogs/nexth.png"));
    }
    
    private void hideNextHover(MouseEvent evt) {
        nextLabel.setIcon(new ImageIcon("./images/dialogs/next.png"));
    }
    
    private void onBackClick(MouseEvent evt) {
       this.dispose();
    }
    
    /**
     * Unlike the action button in JDialogBigData, this does not dispose, so the dialog stays open
     * after the call.
     */
    private void onPresentationClick(MouseEvent evt) {
        Common.openPresentationSite();
    }
    
    /**
     * Disposes first so this dialog is gone before any follow-up appears. The method keeps running
     * in this event handler. When the follow-up is modal, as JDialogBigData is here, the method
     * returns only after that dialog closes.
     */
    private void onNextClick(MouseEvent evt) {
        this.dispose();
        
      // Only the exact, case-sensitive string true counts as registered; any other value goes to
      // the registration dialog.
      if (new Config().getFlagValue("cloud_registered").equals("true")) {
          
          try {
                // These defaults are kept when the query returns no row and are passed to
                // JDialogLoadCloud unchanged.
                String user = "";
                String pass = "";
                String ukey = "";

                // Load the most recently stored cloud credentials
                ResultSet rs = DBAccess.selectRows("SELECT * FROM date_sbc order by rowid desc LIMIT 1");
                try {
                if (rs.next()) {
                    // The u and p columns are decrypted with a fresh encrypter from Common for
                    // each value. The uk column is passed as stored.
                    user = Common.createDesEncrypter().decrypt(rs.getString("u"));
                    pass = Common.createDesEncrypter().decrypt(rs.getString("p"));
                    ukey = rs.getString("uk");
                }
                } finally {
                // Closing in finally releases the result set even when decryption throws; that
                // exception still reaches the outer catch.
                rs.close();
                }
                
                // The main frame is the owner because this dialog has already been disposed.
                JDialogLoadCloud jdgc = new JDialogLoadCloud(Common.getMainFrame(), true, user, pass, ukey);
                jdgc.setVisible(true);
            
          } catch(Exception ex) {
              // Only an exception whose message is exactly this text opens JDialogBigData. It can
              // come from anything in the try block, including the load dialog. Any other
              // exception is logged.
              if ("DB prea mare!!!".equals(ex.getMessage()))
                new JDialogBigData(Common.getMainFrame(), true).setVisible(true);
              else
                Logger.getLogger(JDialogGoCloud.class.getName()).log(Level.SEVERE, null, ex);
          }
      }
      else {
          // Not registered: registration opens as a modal dialog owned by the main frame.
          new JDialogRegisterCloud(Common.getMainFrame(), true).setVisible(true);
      }
    }
    
    
    
    /**
     * Plain Escape only, with no modifiers; it is bound to the action below by windowClosingKey.
     */
    private final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    public final String 	windowClosingKey = "ro.norsatro.cloud.dispatch:WINDOW_CLOSING";


    /**
     * Component fields are null until initComponents assigns them.
     */
    private JLabel backgroundLabel;
    private JLabel logoLabel;
    private JLabel subtextLabel;
    private JLabel backLabel;
    private JLabel nextLabel;
    private JLabel presentationLabel;
    private JPanel mainPanel;
    
    
    // Closes the dialog when Escape is pressed
    public void bindEscapeKey( JDialog dialog ){
        // This action disposes this dialog rather than the dialog argument. The constructor passes
        // this, so the two coincide.
        Action dispatchClosing = new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    dispose();
                }
        };
                
        JRootPane root = dialog.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets Escape fire whichever child component has focus.
        root.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( escapeKeyStroke, windowClosingKey );
        root.getActionMap().put( windowClosingKey, dispatchClosing );
        root.setFocusable(true);
        root.requestFocusInWindow();
        
    }

    /**
     * Tries each installed look and feel and stops at the first named Nimbus, keeping the default
     * if none matches. Any failure is logged, and the dialog is then shown modally on the event
     * dispatch thread.
     */
    public static void main(String args[]) {
        
        try {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(JDialogGoCloud.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(JDialogGoCloud.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(JDialogGoCloud.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(JDialogGoCloud.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                JDialogGoCloud dialog = new JDialogGoCloud(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Runs only on a window-closing request, not when the back or next labels
                        // or Escape call dispose.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
