/*
 * Builds an always-on-top notice that a company in the cloud trial has not been synchronised for
 * at least 10 days, stating how many trial days remain. It also offers a button that opens the
 * cloud presentation.
 */
package norsatro.frames.cloudnotification;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import norsatro.Common;
import norsatro.util.SBSwingUtils;

/**
 * Cloud reminder (/c): a company in the cloud trial has not synchronised for 10 days. Closing it
 * disposes it (the tray that shows it then ends the process).
 */
public class JDialog10Days extends JDialog {

    public JDialog10Days(int daysLeft, String firma) {
        setTitle("Atentie");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JEditorPane pane = new JEditorPane("text/html", "<html><div style=\"font-family:Verdana;font-size:11;\">"
                + "Datele firmei <b>" + firma + "</b> nu au mai fost sincronizate in Cloud de cel putin 10 zile.<br><br>"
                + "Perioada de testare a serviciului Cloud expira in <b>" + daysLeft + (daysLeft == 1 ? " zi" : " zile")
                + "</b>. Porniti programul pentru a sincroniza datele.</div></html>");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setPreferredSize(new Dimension(380, 120));

        JButton detailsButton = new JButton("Detalii Cloud");
        // Detalii Cloud opens the presentation and leaves the dialog on screen.
        detailsButton.addActionListener(e -> Common.openPresentationSite());
        JButton closeButton = new JButton("Inchide");
        closeButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(detailsButton);
        buttons.add(closeButton);

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        content.add(pane, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setAlwaysOnTop(true);
        pack();
        // The dialog has no owner, so passing null centres it on the screen.
        setLocationRelativeTo(null);
        SBSwingUtils.setupDialog(this);
    }
}
