/*
 * Shows a borderless 800x600 dialog whose Romanian text says the cloud account was created, that
 * the local database is large and its upload needs assistance, and that the user will be
 * contacted. The constructor builds the layout in initComponents, centres the dialog on its parent
 * and then binds Escape to dispose. Three labels act as buttons. Mouse enter and exit swap their
 * icon or colour, and a press disposes the dialog; the action button first calls
 * Common.openPresentationSite. main shows the dialog on its own under the Nimbus look and feel
 * when that is installed.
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

public class JDialogBigData extends JDialog {
    
    /**
     * Order matters here. initComponents packs the window to its 800x600 size, and
     * setLocationRelativeTo centres using the current size, so centring earlier would place a
     * zero-size window. Field initializers such as escapeKeyStroke have already run right after
     * super(), so bindEscapeKey finds them set.
     */
    public JDialogBigData(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
        
        setLocationRelativeTo(parent);
        bindEscapeKey(this);
    }
    
    /**
     * Creates all components first, then fills mainPanel as a seven-row grid. Row 0 holds the
     * logo, phone, email and close icon in columns 0 to 3. Rows 1 to 6 each hold one item spanning
     * all four columns. The position comes from gridy, not add order, which is why uploadLabel
     * sits in row 2 although it is added after presentationLabel.
     */
    private void initComponents() {
        mainPanel = new JPanel();
        logoLabel = new JLabel();
        phoneLabel = new JLabel();
        emailLabel = new JLabel();
        closeIconLabel = new JLabel();
        titleLabel = new JLabel();
        descriptionLabel = new JLabel();
        contactLabel = new JLabel();
        presentationLabel = new JLabel();
        uploadLabel = new JLabel();
        buttonPanel = new JPanel();
        closeTextLabel = new JLabel();
        actionButtonLabel = new JLabel();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Minimum, maximum and preferred sizes are all 800x600, so the pack call at the end
        // settles the window at exactly that size.
        setMaximumSize(new java.awt.Dimension(800, 600));
        setMinimumSize(new java.awt.Dimension(800, 600));
        // With no native title bar there is no system close button, so the close icon, the Inchide
        // label, the action button and Escape are the ways to dispose the dialog.
        setUndecorated(true);
        setPreferredSize(new java.awt.Dimension(800, 600));
        setResizable(false);
        getContentPane().setLayout(new GridBagLayout());

        mainPanel.setBackground(new Color(255, 255, 255));
        mainPanel.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        mainPanel.setLayout(new GridBagLayout());

        // Paths are relative to the process working directory. A missing file leaves the label
        // without an image instead of throwing.
        logoLabel.setIcon(new ImageIcon("./images/dialogs/logo.png")); 
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // All four row-0 cells carry weightx 0.1, so spare width is split equally among the four
        // columns.
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets =  new Insets(5, 5, 5, 5);
        mainPanel.add(logoLabel, gridBagConstraints);

        phoneLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        // The html prefix makes the label render its text as HTML, so the span colours and bolds
        // only the number.
        phoneLabel.setText("<html>Telefon: <span style=\"color:#249F9A;font-weight:bold;\">000 000 00 00</span></html>"); 
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        mainPanel.add(phoneLabel, gridBagConstraints);

        emailLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 13));
        emailLabel.setText("<html>Email: <span style=\"color:#249F9A;font-weight:bold;\">vanzari@vendor.example</span></html>"); 
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        mainPanel.add(emailLabel, gridBagConstraints);

        closeIconLabel.setIcon(new ImageIcon("./images/buttons/x.png")); 
        closeIconLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Each clickable label acts on mousePressed rather than on a completed click. The entered
        // and exited handlers form a pair that puts the hover look on and takes it off.
        closeIconLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onCloseIconClick(evt);
            }
            public void mouseExited(MouseEvent evt) {
                hideCloseIconHover(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                showCloseIconHover(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        mainPanel.add(closeIconLabel, gridBagConstraints);

        titleLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 32));
        titleLabel.setText("<html><p>Contul tau <span style=\"color:#249F9A;\">Acme Billing CLOUD</span> a fost creat !</p></html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spanning all four columns of row 0 centres the title across the full dialog width; the
        // 50-pixel top inset separates it from the header row.
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(50, 0, 0, 0);
        mainPanel.add(titleLabel, gridBagConstraints);

        descriptionLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
        descriptionLabel.setForeground(new Color(63, 63, 63));
        descriptionLabel.setText("<html><center>Ai lucrat mult cu Acme Billing pana acum. Baza ta de date este mare<br>si trebuie sa te asistam la incarcarea ei in Cloud!</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(70, 0, 0, 0);
        mainPanel.add(descriptionLabel, gridBagConstraints);

        contactLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
        contactLabel.setForeground(new Color(167, 167, 167));
        contactLabel.setText("<html><center>Te vom contacta in cel mai scurt timp posibil pentru aceste proceduri!<br>Pana atunci poti folosi programul in forma actuala fara probleme.</html>");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        // This is the only cell in mainPanel with a nonzero weighty, so all spare vertical space
        // goes to row 4. Anchor NORTH keeps the contact text at the top of that cell, and the
        // presentation line and button row are pushed toward the bottom.
        gridBagConstraints.weighty = 0.2;
        gridBagConstraints.insets = new Insets(25, 0, 0, 0);
        mainPanel.add(contactLabel, gridBagConstraints);

        presentationLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
        presentationLabel.setForeground(new Color(63, 63, 63));
        presentationLabel.setText("Iti recomandam sa urmaresti prezentarea Acme Billing CLOUD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        mainPanel.add(presentationLabel, gridBagConstraints);

        uploadLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
        uploadLabel.setForeground(new Color(63, 63, 63));
        uploadLabel.setText("Acum trebuie sa incarcam baza ta de date in Cloud.");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        mainPanel.add(uploadLabel, gridBagConstraints);

        buttonPanel.setBackground(new Color(255, 255, 255));
        buttonPanel.setLayout(new GridBagLayout());

        closeTextLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 18));
        closeTextLabel.setForeground(new Color(167, 167, 167));
        closeTextLabel.setText("Inchide");
        closeTextLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        closeTextLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onCloseTextClick(evt);
            }
            public void mouseExited(MouseEvent evt) {
                hideCloseTextHover(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                showCloseTextHover(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 15, 0, 0);
        buttonPanel.add(closeTextLabel, gridBagConstraints);

        actionButtonLabel.setIcon(new ImageIcon("./images/dialogs/btn1.png")); 
        actionButtonLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        actionButtonLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                onActionButtonClick(evt);
            }
            public void mouseExited(MouseEvent evt) {
                hideActionButtonHover(evt);
            }
            public void mouseEntered(MouseEvent evt) {
                showActionButtonHover(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The 15-pixel right inset here and the 15-pixel left inset on Inchide together leave a
        // 30-pixel gap between the action button in column 0 and Inchide in column 1.
        gridBagConstraints.insets = new Insets(0, 0, 0, 15);
        buttonPanel.add(actionButtonLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 4;
        // The 85-pixel bottom inset keeps the button row clear of the dialog's lower edge.
        gridBagConstraints.insets = new Insets(20, 0, 85, 0);
        mainPanel.add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        // Fill BOTH with nonzero weights makes mainPanel, together with its grey line border,
        // cover the whole content pane.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(mainPanel, gridBagConstraints);

        pack();
    }
    
    /**
     * Loads the hover variant on entry. hideCloseIconHover reloads x.png, the same file set in
     * initComponents, so leaving restores the starting look.
     */
    private void showCloseIconHover(MouseEvent evt) {
        closeIconLabel.setIcon(new ImageIcon("./images/buttons/xh.png"));
    }
    
    private void hideCloseIconHover(MouseEvent evt) {
        closeIconLabel.setIcon(new ImageIcon("./images/buttons/x.png"));
    }
    
    private void showActionButtonHover(MouseEvent evt) {
        actionButtonLabel.setIcon(new ImageIcon("./images/dialogs/btn1-hover.png"));
    }
    
    private void hideActionButtonHover(MouseEvent evt) {
       actionButtonLabel.setIcon(new ImageIcon("./images/dialogs/btn1.png"));
    }
    
    /**
     * Darkens the text from grey 167 to grey 63. hideCloseTextHover restores 167, the colour given
     * in initComponents.
     */
    private void showCloseTextHover(MouseEvent evt) {
        closeTextLabel.setForeground(new Color(63, 63, 63));
    }
    
    private void hideCloseTextHover(MouseEvent evt) {
        closeTextLabel.setForeground(new Color(167, 167, 167));
    }
    
    /**
     * Because the demo and JDialogGoCloud construct this dialog as modal, dispose also lets the
     * caller's setVisible(true) return.
     */
    private void onCloseTextClick(MouseEvent evt) {
        this.dispose();
    }
    
    /**
     * Common.openPresentationSite runs while the dialog is still visible; the dialog is disposed
     * only after that call returns.
     */
    private void onActionButtonClick(MouseEvent evt) {
        Common.openPresentationSite();
        this.dispose();
    }
    
    private void onCloseIconClick(MouseEvent evt) {
        this.dispose();
    }
    
    
    /**
     * A modifier mask of 0 matches plain Escape only; Shift or Ctrl with Escape form a different
     * KeyStroke and do not trigger the binding.
     */
    private final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    /**
     * Links the InputMap entry to the ActionMap entry of this root pane; the value only has to
     * match between those two puts.
     */
    public final String 	windowClosingKey = "ro.norsatro.cloud.dispatch:WINDOW_CLOSING";


    /**
     * Component fields are null until initComponents assigns them.
     */
    private JLabel logoLabel;
    private JLabel uploadLabel;
    private JLabel phoneLabel;
    private JLabel emailLabel;
    private JLabel descriptionLabel;
    private JLabel contactLabel;
    private JLabel presentationLabel;
    private JLabel closeIconLabel;
    private JLabel titleLabel;
    private JLabel closeTextLabel;
    private JLabel actionButtonLabel;
    private JPanel mainPanel;
    private JPanel buttonPanel;
    
    
    // Closes the dialog when Escape is pressed
    public void bindEscapeKey( JDialog dialog ){
        // This action disposes this dialog, not the dialog argument. The two are the same object
        // here only because the constructor passes this.
        Action dispatchClosing = new AbstractAction() {
                public void actionPerformed(ActionEvent event) {
                    dispose();
                }
        };
                
        JRootPane root = dialog.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog holds
        // focus, not only the root pane.
        root.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( escapeKeyStroke, windowClosingKey );
        root.getActionMap().put( windowClosingKey, dispatchClosing );
        // Makes the root pane able to take focus and asks for it. requestFocusInWindow is only a
        // request, and the focus system may decline it.
        root.setFocusable(true);
        root.requestFocusInWindow();
        
    }
    
    
    /**
     * Tries each installed look and feel, stopping at the first named Nimbus. If Nimbus is absent,
     * the default stays. If switching fails, the exception is logged and startup continues.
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
            Logger.getLogger(JDialogBigData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(JDialogBigData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(JDialogBigData.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(JDialogBigData.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // The dialog is created on the event dispatch thread. A new JFrame that is never shown
        // serves only as its owner, and modal is true, so setVisible blocks inside this runnable.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                JDialogBigData dialog = new JDialogBigData(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // This runs only on a window-closing request. The dispose calls from the
                        // labels and Escape do not pass through it.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
