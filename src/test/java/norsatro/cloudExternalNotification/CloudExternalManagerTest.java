package norsatro.cloudExternalNotification;

import static norsatro.frames.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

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

    /** A notification slides up, then its close icon is clicked: the panels are sized and shown on the event thread. */
    @Test
    void slidesChangeThePanelsOnTheEventThread() throws Exception {
        JPanel container = onEdt(() -> new JPanel());
        CloudExternalManager m = onEdt(() -> new CloudExternalManager(container));
        List<String> off = new CopyOnWriteArrayList<>();
        PropertyChangeListener l = e -> {
            if (!SwingUtilities.isEventDispatchThread()) {
                off.add(e.getPropertyName());
            }
        };
        m.notification.addPropertyChangeListener(l);
        container.addPropertyChangeListener(l);
        Thread up = m.new AnimationUp(m.notification);
        up.start();
        up.join();
        onEdt(() -> { m.onSideBarItemClick(m.notification, null, 1); return null; });
        for (int i = 0; i < 50 && onEdt(() -> container.isVisible()); i++) {
            Thread.sleep(100);
        }
        assertEquals(Boolean.FALSE, onEdt(() -> m.notification.isVisible() || container.isVisible()));
        assertEquals("[]", off.toString());
    }
}
