package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDesktopPane;
import javax.swing.JDialog;

import norsatro.Config;
import norsatro.util.SBSwingUtils;

/**
 * Shows the notice of JDialogHot (an internal frame) on its own, in a dialog, with the image kept
 * in the setting "last_image_thief".
 */
public class JDialogInitial extends JDialog {

    public JDialogInitial(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JDialogHot hot = new JDialogHot(parent, modal, new Config().getFlagValue(Config.lastImageThiefKey));
        setTitle(hot.getTitle());
        JDesktopPane desktop = new JDesktopPane();
        Dimension size = hot.getPreferredSize();
        hot.setBounds(0, 0, size.width, size.height);
        desktop.setPreferredSize(size);
        desktop.add(hot);
        hot.setVisible(true);
        getContentPane().add(desktop, BorderLayout.CENTER);
        pack();
        SBSwingUtils.setupDialog(this);
    }
}
