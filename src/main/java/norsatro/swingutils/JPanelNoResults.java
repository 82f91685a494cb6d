package norsatro.swingutils;

import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Shown in place of a table that has no rows: an icon and a line of text.
 */
public class JPanelNoResults extends JPanel {

    private final JLabel label = new JLabel();

    public JPanelNoResults() {
        super(new FlowLayout(FlowLayout.CENTER, 5, 15));
        setOpaque(false);
        label.setIcon(UIManager.getIcon("OptionPane.informationIcon"));
        add(label);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setIcon(Icon icon) {
        label.setIcon(icon);
    }
}
