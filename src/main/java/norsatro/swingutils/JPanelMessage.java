/*
 * A bordered strip with one label for the message. setMessage changes the text and the background
 * together, and uses the pale yellow default when no colour is given.
 */
package norsatro.swingutils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A coloured strip with one (HTML) message.
 */
public class JPanelMessage extends JPanel {

    private static final Color DEFAULT_BACKGROUND = new Color(255, 255, 204);
    private final JLabel messageLabel = new JLabel();

    public JPanelMessage() {
        super(new BorderLayout());
        setBackground(DEFAULT_BACKGROUND);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(3, 8, 3, 8)));
        add(messageLabel, BorderLayout.CENTER);
    }

    public void setMessage(String html) {
        setMessage(DEFAULT_BACKGROUND, html);
    }

    public void setMessage(Color background, String html) {
        setBackground(background);
        messageLabel.setText(html);
        // revalidate lets the layout fit a message of a different length, and repaint shows the
        // new colour.
        revalidate();
        repaint();
    }
}
