/*
 * Builds a dialog that shows an HTML fragment beside an icon, with an OK button that closes it.
 * The fragment is wrapped in html tags and shown in a read-only, transparent editor pane.
 * Activating any hyperlink in it ignores that link's own target and instead opens the fixed link
 * passed to the constructor, through SBDesktop.browse.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * Message in HTML with an icon. A click on any link of the text opens the given link (a web
 * page or a mailto: address), since the hrefs in the messages are written for display.
 */
public class JDialogLink extends JDialog {

    public JDialogLink(Window parent, boolean modal, String html, Icon icon, final String link) {
        // The boolean is mapped to application-wide modality, which blocks every window of the
        // application, or to no modality at all.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setTitle("Atentie");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JEditorPane htmlPane = new JEditorPane("text/html", "<html>" + html + "</html>");
        htmlPane.setEditable(false);
        htmlPane.setOpaque(false);
        // Only ACTIVATED events open the link, so hovering over it does nothing; a malformed link
        // or a failed browse is printed and the dialog stays open.
        htmlPane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                try {
                    SBDesktop.browse(new URI(link));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Moving the caret to the start keeps the view at the top when the text is taller than the
        // 160-pixel scroll area.
        htmlPane.setCaretPosition(0);
        JScrollPane scrollPane = new JScrollPane(htmlPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setPreferredSize(new Dimension(400, 160));

        JLabel iconLabel = new JLabel(icon);
        iconLabel.setVerticalAlignment(JLabel.TOP);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(okButton);

        getContentPane().add(iconLabel, BorderLayout.WEST);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // With OK as the default button, Enter closes the dialog.
        getRootPane().setDefaultButton(okButton);
        pack();
        SBSwingUtils.setupDialog(this);
    }
}
