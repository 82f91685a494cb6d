/*
 * Lists the CIFs from three lists under bold headings in a read-only HTML pane, after a fixed note
 * that the file was generated. The constructor builds the HTML with group, which adds nothing for
 * a null or empty list, so only non-empty groups appear. The pane sits in a transparent scroll
 * pane on a gradient panel, with a single close button below it.
 */
package norsatro.frames.declaratia394;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import norsatro.Common;
import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;

/**
 * Shown after the declaration file is saved: the clients to check, in three groups (CIF that fails
 * validation, zero total so left out, no "RO" code but registered as VAT payer so left out).
 */
public class JDialogConcluziiDecl394 extends JDialog {

    public JDialogConcluziiDecl394(JDialog parent, boolean modal, ArrayList<String> invalidCifs, ArrayList<String> zeroTotalCifs,
            ArrayList<String> foreignVatPayerCifs, String semestru, String an) {
        super(parent, modal);
        // semestru is "s1" or "s2" and an holds the last two digits of the year
        setTitle("Declaratia 394 - semestrul " + semestru.replaceAll("\\D", "") + " / 20" + an);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        String html = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
                + "Fisierul a fost generat. Va rugam verificati clientii de mai jos inainte de a depune declaratia.";
        // With all three lists empty or null, only the introductory sentence appears in the pane.
        html += group("Clienti cu CIF invalid (corectati CIF-ul in lista de clienti si pe facturi)", invalidCifs);
        html += group("Clienti cu total 0 (nu au fost inclusi in declaratie)", zeroTotalCifs);
        html += group("Clienti fara prefixul RO, inregistrati ca platitori de TVA (nu au fost inclusi in declaratie)", foreignVatPayerCifs);
        html += "</div></html>";

        JEditorPane textPane = new JEditorPane("text/html", html);
        textPane.setEditable(false);
        textPane.setOpaque(false);
        // Caret position 0 keeps the view at the top when the lists are longer than the pane.
        textPane.setCaretPosition(0);
        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        // The scroll area is fixed at 450 by 300 pixels, so long lists scroll instead of enlarging
        // the dialog.
        scrollPane.setPreferredSize(new Dimension(450, 300));

        JPanel mainPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new java.awt.Color(249, 250, 252), new java.awt.Color(240, 246, 255));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder(""));
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        JButton closeButton = new JButton("Inchide");
        closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        closeButton.setPreferredSize(new Dimension(100, 23));
        closeButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Returns a heading with a bullet list of the CIFs, or an empty string for a null or empty
     * list so the caller can append it unconditionally.
     */
    private static String group(String title, ArrayList<String> cifs) {
        if (cifs == null || cifs.isEmpty()) {
            return "";
        }
        String s = "<br/><br/><b>" + title + ":</b><ul>";
        for (String cif : cifs) {
            // Each CIF is passed through Common.escapeText before it is placed in the HTML.
            s += "<li>" + Common.escapeText(cif) + "</li>";
        }
        return s + "</ul>";
    }
}
