/*
 * Displays offer HTML, read once from the Config flag offersKey, in a read-only editor pane with a
 * close button. A null flag value is treated as an empty offer and the text is trimmed before use.
 * setVisible is overridden so that an empty offer never shows the dialog. Activated links open in
 * the system browser through SBDesktop.browse.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

import norsatro.Config;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * Shows the current offer, the HTML kept in the company setting "offers"; its links open in the
 * browser. With no offer stored the dialog does not appear.
 */
public class JDialogOferta extends JDialog {

    private final String oferta;

    public JDialogOferta(Window parent, boolean modal) {
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setTitle("Oferta");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        String value = new Config().getFlagValue(Config.offersKey);
        oferta = value == null ? "" : value.trim();

        JEditorPane htmlPane = new JEditorPane("text/html", oferta);
        htmlPane.setEditable(false);
        htmlPane.addHyperlinkListener(e -> {
            // An href that cannot become a URL gives a null getURL, so it is skipped instead of
            // throwing.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                try {
                    SBDesktop.browse(e.getURL().toURI());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        htmlPane.setCaretPosition(0);
        JScrollPane scrollPane = new JScrollPane(htmlPane);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scrollPane.setPreferredSize(new Dimension(450, 300));

        JButton closeButton = new JButton("Inchide");
        closeButton.addActionListener(e -> dispose());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);

        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    @Override
    public void setVisible(boolean b) {
        // For an empty offer, setVisible(true) turns into setVisible(false), so nothing appears
        // and the caller is not told; hiding passes through unchanged.
        super.setVisible(b && !oferta.isEmpty());
    }
}
