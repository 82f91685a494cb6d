/*
 * Lets the user pick the active company from a modal list. populateFirme turns each entry of
 * Firma.getFirmeList into a JPanelFirma whose button goes to the shared firmaListener, which loads
 * that company through Common.loadFirma and closes the dialog. The constructor must call
 * buildLayout before populateFirme, since populateFirme fills firmeContainer and wraps the content
 * pane that buildLayout creates. After packing, a queued task scrolls to the panel of the active
 * company, or to the top if there is none. With forceSelect the window cannot be closed, and the
 * exit button also disposes the main frame.
 */
package norsatro.frames;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Firma;
import norsatro.Messages;
import norsatro.swingutils.JPanelFirma;
import norsatro.util.SBSwingUtils;

public class JDialogFirme extends JDialog {

    /**
     * Company list from the last populateFirme call, in the order Firma.getFirmeList returns it.
     */
    Vector<Firma> firme;
    /**
     * Panel of the last company whose isActive is true, or null if none is; the queued scroll task
     * in the constructor reads it.
     */
    JPanelFirma activeFirmaPanel = null;
    /**
     * One listener for all company buttons; the cast needs each button's direct parent to be its
     * JPanelFirma.
     */
    ActionListener firmaListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            JPanelFirma jpf = (JPanelFirma) ((JButton) e.getSource()).getParent();
            final Firma f = jpf.getFirma();
            // The cursor is never reset here, because the dialog is disposed at the end of this
            // handler.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The main window, when it is already up, reloads its company list and its data.
            Common.loadFirma(f.getDenumire(), true, true);
            // Queued so that the message appears after this handler, including dispose, has
            // finished.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Messages.showInfo(JDialogFirme.this, f.getDenumire() + " este firma activa selectata.", "Selectare firma");
                }
            });
            dispose();
        }
    };

    /** Creates new form JDialogFirme */
    public JDialogFirme(Frame parent, boolean forceSelect) {
        super(parent, true);
        buildLayout();
        populateFirme();
        setTitle("Selecteaza firma activa");
        setLocationRelativeTo(parent);

        //la selectie obligatorie butonul Iesire inchide si aplicatia
        if (forceSelect){
            // Under forced selection the title-bar close does nothing, so the user has to choose a
            // company or quit through exitButton.
            setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            exitButton.setText("Iesire din aplicatie");
            exitButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                    Common.getMainFrame().dispose();
                }
            });
        }//altfel butonul Iesire inchide doar acest dialog
        else {
            exitButton.setText("Iesire");
            exitButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
        }

        pack();
         // Deferred so that scrolling runs after pack has laid out the panels; the rectangle is
         // relative to the active panel, from 20 px above its top to 130 px below.
         SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                  if (activeFirmaPanel != null) {
                activeFirmaPanel.scrollRectToVisible(new Rectangle(0, -20, 1, 150));
                activeFirmaPanel.getButton().requestFocus();
            } else {
              mainPanel.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
            }
               
            }
        });
        SBSwingUtils.setupDialog(this);
    }

    public void populateFirme() {
        firme = Firma.getFirmeList();
        activeFirmaPanel = null;
        for (Firma f : firme) {
            JPanelFirma jpf = new JPanelFirma(f, firmaListener);
            firmeContainer.add(jpf);
            // A 30x30 spacer follows every panel, the last one included.
            firmeContainer.add(Box.createRigidArea(new Dimension(30, 30)));
            if (f.isActive())
                activeFirmaPanel = jpf;
        }
        // Only the first call finds the JPanel from buildLayout here; afterwards the content pane
        // is the JScrollPane set below, so the cast would fail.
        JPanel main = (JPanel) getContentPane();
        JScrollPane mainJsp = new JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        mainJsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        mainJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        setContentPane(mainJsp);
        setMinimumSize(new Dimension(500, 400));
        // Fewer than four companies give a 500x500 window, for example three companies; four or
        // more give 500x700, and the list scrolls inside it.
        if (firme.size() < 4) {
            setPreferredSize(new Dimension(500, 500));
        } else {
            setPreferredSize(new Dimension(500, 700));
        }
        pack();
    }

    private void buildLayout() {

        mainPanel = new javax.swing.JPanel();
        firmeContainer = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        exitButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        firmeContainer.setMaximumSize(new java.awt.Dimension(800, 600));
        firmeContainer.setLayout(new javax.swing.BoxLayout(firmeContainer, javax.swing.BoxLayout.Y_AXIS));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.5;
        mainPanel.add(firmeContainer, gridBagConstraints);

        // Placeholder text; the constructor replaces it and adds the exit action that matches
        // forceSelect.
        exitButton.setText("Iesire din aplicatie");
        exitButton.setName("iesireAplicatie");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        buttonPanel.add(exitButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        pack();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                JDialogFirme dialog = new JDialogFirme(null, true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    // windowClosing still fires under DO_NOTHING_ON_CLOSE, so this standalone run
                    // can exit through the close button.
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private javax.swing.JButton exitButton;
    private javax.swing.JPanel firmeContainer;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel buttonPanel;
}
