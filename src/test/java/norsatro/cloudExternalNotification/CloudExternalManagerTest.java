package norsatro.cloudExternalNotification;

import static norsatro.frames.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The notification the cloud sync slides up in its own window while the main window is minimized. */
class CloudExternalManagerTest {

    /** Two conflict notifications one after the other: a click on the second opens the conflicts window once. */
    @Test
    void secondConflictNotificationOpensTheConflictsOnce() throws Exception {
        CloudExternalManager m = onEdt(() -> new CloudExternalManager(new JPanel()));
        int listeners = m.notification.getjLabelText().getMouseListeners().length;
        m.setClickable(m.notification, true);
        m.setClickable(m.notification, true);
        assertEquals(listeners + 1, m.notification.getjLabelText().getMouseListeners().length);
    }
}
