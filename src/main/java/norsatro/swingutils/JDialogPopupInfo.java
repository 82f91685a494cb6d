package norsatro.swingutils;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;

import norsatro.Config;

/**
 * Information pop-up (the message may be the image alone). Ticking "do not show" sets the given
 * flag to "false" when the pop-up closes.
 */
public class JDialogPopupInfo extends JDialogMessageWithCheck {

    public JDialogPopupInfo(Frame owner, String iconPath, String text, final String flagKey, boolean modal) {
        super(owner, modal, "Informare", text, "Nu mai afisa acest mesaj");
        iconLabel.setIcon(new ImageIcon(iconPath));
        messageLabel.setVisible(text != null && !text.isEmpty());
        pack();
        setLocationRelativeTo(owner);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                if (isCheck()) {
                    new Config().updateFlag(flagKey, "false");
                }
            }
        });
    }
}
