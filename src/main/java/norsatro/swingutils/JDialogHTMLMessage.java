/*
 * Shows an HTML message in a dialog with an icon and a close button. The constructor builds the
 * components, then sets the icon and text, sizes the window and centres it on the parent.
 * Activating a link passes its URI to SBDesktop.browse. main opens a demo instance.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.utils.SBDesktop;

public class JDialogHTMLMessage extends JDialog {
    
    /**
     * Protected so that subclasses can reach and adjust the components.
     */
    protected JButton closeButton;
    protected JEditorPane htmlPane;
    protected JLabel iconLabel;
    protected JPanel buttonPanel;
    protected JScrollPane scrollPane;

    public JDialogHTMLMessage(Frame parent, boolean modal, String text) {
        // Uses the standard info icon, read from a path relative to the working directory.
        this(parent, modal, text, new ImageIcon("./images/dialogs/icon_info.png"));
    }

    public JDialogHTMLMessage(Frame parent, boolean modal, String text, ImageIcon ic) {
        super(parent, modal);
        
        initComponents();
        
        iconLabel.setIcon(ic);
        htmlPane.setText(text);
        // Acts only on ACTIVATED events, so hovering over a link does nothing. Any exception,
        // including one from turning the URL into a URI, is printed and the dialog stays open.
        htmlPane.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                try {
                    if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                        SBDesktop.browse(e.getURL().toURI());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        
        setTitle("Atentie");
        // Set after initComponents has already packed, so the second pack applies the 500x200
        // size.
        setPreferredSize(new Dimension(500, 200));
        pack();
        setLocationRelativeTo(parent);
        closeButton.requestFocusInWindow();
        // Moves the caret to the start so the scroll pane shows the top of the message.
        htmlPane.setCaretPosition(0);
    }
    
    private void initComponents() {
        buttonPanel = new JPanel();
        closeButton = new JButton();
        iconLabel = new JLabel();
        scrollPane = new JScrollPane();
        htmlPane = new JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());

        closeButton.setText("Inchide");
        closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                handleCloseAction(evt);
            }
        });
        buttonPanel.add(closeButton);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 2 spans both grid columns, placing the close button under the icon and the text.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(buttonPanel, gridBagConstraints);

        iconLabel.setBackground(new Color(255, 255, 255));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(iconLabel, gridBagConstraints);

        // The content type must be text/html before setText is called in the constructor, or the
        // markup would be shown as plain text.
        htmlPane.setBackground(new Color(255, 255, 204));
        htmlPane.setBorder(BorderFactory.createEtchedBorder(Color.white, Color.lightGray));
        htmlPane.setContentType("text/html");
        // JEditorPane only reports hyperlink events while it is not editable, so the link listener
        // depends on this line.
        htmlPane.setEditable(false);
        htmlPane.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                handleKeyPressed(evt);
            }
        });
        scrollPane.setViewportView(htmlPane);

        // gridx and gridy stay RELATIVE, so the scroll pane lands to the right of the icon label,
        // the last component added in row 0.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The other components have zero weight, so all extra space goes to the scroll pane.
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(scrollPane, gridBagConstraints);

        pack();
    }

    private void handleCloseAction(ActionEvent evt) {
        // Releases the window; the title-bar close button does the same through DISPOSE_ON_CLOSE.
        dispose();
    }

    private void handleKeyPressed(KeyEvent evt) {
    }
    
    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Uses a throwaway JFrame as the parent; the dialog is modal, so setVisible blocks
                // until it closes.
                JDialogHTMLMessage dialog = new JDialogHTMLMessage(new JFrame(), true, "Aici este <a href='http://google.com'>google.com</a>");
                dialog.addWindowListener(new WindowAdapter() {
                    // Ends the process when the window is closed from its title bar.
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
