/*
 * Lays out a message label above a transparent "do not show again" check box; isCheckSelected
 * reads the box's current state.
 */
package norsatro.swingutils.balloons;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Balloon body: a message and a "do not show again" check box.
 */
public class JPanelWithCheck extends JPanel {

    private final JCheckBox check = new JCheckBox("Nu mai afisa acest mesaj");

    public JPanelWithCheck(String message, int height) {
        super(new BorderLayout(0, 5));
        setOpaque(false);
        check.setOpaque(false);
        add(new JLabel(message), BorderLayout.CENTER);
        add(check, BorderLayout.SOUTH);
        // Only the height is forced; the width stays the one the layout computes from the label
        // and the check box.
        setPreferredSize(new Dimension(getPreferredSize().width, height));
    }

    public boolean isCheckSelected() {
        return check.isSelected();
    }
}
