package norsatro.swingutils;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * A page-format tile that can be marked as the chosen one (tinted background).
 */
public class JSelectFormatPanel extends JPanel {

    private static final Color SELECTED_BACKGROUND = new Color(220, 238, 255);
    private final Color normalBackground = getBackground();

    public void setSelected(boolean selected) {
        setBackground(selected ? SELECTED_BACKGROUND : normalBackground);
    }
}
