package norsatro.swingutils;

import java.awt.Frame;

import javax.swing.ImageIcon;

/**
 * Warning that a document does not fit the chosen sheet: the short info and the explanation,
 * shown as one HTML message.
 */
public class JDialogMesajFormatDocs extends JDialogHTMLMessage {

    public JDialogMesajFormatDocs(Frame owner, boolean modal, String title, String iconPath, String infoHtml, String explanationHtml) {
        super(owner, modal, infoHtml + explanationHtml, new ImageIcon(iconPath));
        setTitle(title);
    }
}
