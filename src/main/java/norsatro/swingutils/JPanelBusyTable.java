package norsatro.swingutils;

import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown in place of a table while its rows load: the busy animation.
 */
public class JPanelBusyTable extends JPanel {

    public JPanelBusyTable() {
        super(new FlowLayout(FlowLayout.CENTER, 5, 15));
        setOpaque(false);
        add(new JLabel("Se incarca...", new ImageIcon("./images/icons/busy2.gif"), JLabel.CENTER));
    }
}
