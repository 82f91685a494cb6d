package norsatro.frames;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.cloud.backup.BackupThread;

/**
 * Runs code on the event thread, answers the message boxes (Messages.show*) it opens, finds
 * components, and gives the dialogs that register with the main window's BackupThread a main window.
 */
final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /**
     * A bare main window (no constructor run) holding an idle BackupThread, when none is set;
     * returns it (null when a main window was there), for dropStandIn.
     */
    static MainJFrame mainFrameStandIn() throws Exception {
        if (Common.getMainFrame() != null) {
            return null;
        }
        Field u = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        u.setAccessible(true);
        Object unsafe = u.get(null);
        MainJFrame m = (MainJFrame) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, MainJFrame.class);
        Field bt = MainJFrame.class.getField("backupThread");
        bt.setAccessible(true);
        bt.set(m, new BackupThread(null));
        Common.mainFrame = m;
        return m;
    }

    /** After the windows that used it are disposed and their events handled. */
    static void dropStandIn(MainJFrame m) throws Exception {
        onEdt(() -> null);
        onEdt(() -> null);
        if (m != null && Common.mainFrame == m) {
            Common.mainFrame = null;
        }
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> e = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception ex) {
                e.set(ex);
            }
        });
        if (e.get() != null) {
            throw e.get();
        }
        return r.get();
    }

    /** Waits up to 20 s for a shown message box, closes it and returns its message. */
    static String closeNext() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            String m = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    JOptionPane p = w.isShowing() ? find(w) : null;
                    if (p != null) {
                        p.setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                        return String.valueOf(p.getMessage());
                    }
                }
                return null;
            });
            if (m != null) {
                return m;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message box");
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k)) {
                return type.cast(k);
            }
            if (k instanceof Container) {
                T t = find((Container) k, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static JButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText())) {
                return (JButton) k;
            }
            if (k instanceof Container) {
                JButton b = button((Container) k, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static JOptionPane find(Window w) {
        return find(w, JOptionPane.class);
    }
}
