/*
 * Base for the reminder dialogs: it shows the given HTML text in a fixed-size pane with two
 * buttons whose labels and actions depend on pornire. With pornire true, the action button only
 * closes the dialog and "Mai tarziu" ends the process. With pornire false, the action button
 * closes the dialog and opens the purchase page, and "Inchide" only closes it. The dialog stays on
 * top and is centred on the screen.
 */
package norsatro.frames.normalnotification;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

import norsatro.Common;
import norsatro.util.SBSwingUtils;

/**
 * A reminder of the notification mode (/n). A start reminder offers to start the program now
 * (closing it lets the start go on) or later (ends the process); a licence reminder offers the
 * purchase page.
 */
abstract class JDialogNotificare extends JDialog {

    JDialogNotificare(JFrame parent, boolean modal, String text, boolean pornire) {
        super(parent, modal);
        setTitle("Atentie");
        // The window's close box is handled by the listener below, which only disposes, so closing
        // a start reminder from the title bar does not end the process the way "Mai tarziu" does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JEditorPane pane = new JEditorPane("text/html", "<html><div style=\"font-family:Verdana;font-size:11;\">" + text + "</div></html>");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setPreferredSize(new Dimension(380, 80));

        JButton actionButton = new JButton(pornire ? "Porneste programul" : "Comanda licenta");
        actionButton.addActionListener(e -> {
            // The dialog is disposed before the purchase page is opened.
            dispose();
            if (!pornire) {
                Common.openPurchasePage();
            }
        });
        JButton closeButton = new JButton(pornire ? "Mai tarziu" : "Inchide");
        closeButton.addActionListener(e -> {
            dispose();
            if (pornire) {
                // System.exit(0) ends the whole program, not just this dialog.
                System.exit(0);
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(actionButton);
        buttons.add(closeButton);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(pane, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setAlwaysOnTop(true);
        pack();
        // A null argument centres the dialog on the screen rather than on the parent.
        setLocationRelativeTo(null);
        SBSwingUtils.setupDialog(this);
    }
}
