package norsatro.frames;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import norsatro.Common;
import norsatro.Firma;
import norsatro.Updates;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.swingutils.autosuggesters.SBACPanel;

/**
 * For tests: a new company and its rows, the main window and its menus, the Swing steps a user takes (windows waited
 * for, fields typed, buttons pressed, message boxes and file choosers answered) run on the event thread, and the
 * stand-in services of stubs/ started.
 */
public final class SwingTestSupport {

    private SwingTestSupport() {
    }

    /** A new company database, named prefix and a unique number, selected; returns its name. */
    public static String firmaNoua(String prefix) throws Exception {
        String firma = prefix + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        Common.selectFirma(firma);
        return firma;
    }

    public static void sql(String s, Object... p) throws Exception {
        DBAccess.selectUidWithParams(s, p.length == 0 ? null : p);
    }

    /** The rows of the query, each its columns joined by "|". */
    public static List<String> rows(String query, Object... params) throws Exception {
        List<String> l = new ArrayList<>();
        ResultSet rs = DBAccess.selectRowsWithParams(query, params);
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= n; i++) {
                sb.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            l.add(sb.toString());
        }
        rs.close();
        return l;
    }

    /** The first row of the query, null when none. */
    public static String one(String query, Object... params) throws Exception {
        List<String> r = rows(query, params);
        return r.isEmpty() ? null : r.get(0);
    }

    /**
     * A one-line invoice (19% VAT) saved as "Finalizare" saves it: Common.saveFactura in a transaction.
     * data: yyyy-MM-dd, the issue and due date; the series FT is made on first use.
     */
    public static Factura salveaza(String client, String cif, String data, String pret) throws Exception {
        if (Common.getSerieId('f', "FT") == 0) {
            DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('FT', 'Facturi', 'f', 1, 1, 'y')", null);
        }
        int config = DBAccess.selectInt("SELECT MAX(configuratie_id) FROM date_firma", null);
        BigDecimal p = new BigDecimal(pret), tva = p.multiply(new BigDecimal("0.19"));
        Articol a = new Articol("Servicii", "buc", "Servicii", "buc", "RO", "RON", 'n', 8, -1, p, p.add(tva), BigDecimal.ONE, p, tva, 'y', "articol", -1);
        a.setPretReferintaFaraTva(p);
        a.setPretReferintaCuTva(p.add(tva));
        Client cl = new Client(client, cif, "", "", "Str. 1", "Cluj", "CJ", "Romania", "", "", "RO", "RON", -1, 'i', 'n', 2, "", "", "");
        Factura f = new Factura(config, Common.getSerieId('f', "FT"), 1, 1, 3, 1, 0, 0, 0, 0, "", "FT", "RON", "RO", "", "", p.doubleValue(),
                tva.doubleValue(), p.add(tva).doubleValue(), p.doubleValue(), tva.doubleValue(), p.add(tva).doubleValue(), 1, 0, 'n', 'n', 'n', 'n',
                'i', 'n', data, data, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""), new ArrayList<Articol>(Arrays.asList(a)),
                new ArrayList<Incasare>(), data, "", "", null, null, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        f.setFactura_id(-1);
        DBAccess.beginTransaction();
        try {
            Common.saveFactura(f);
            DBAccess.commitTransaction();
        } catch (Exception e) {
            DBAccess.rollbackTransaction();
            throw e;
        }
        return f;
    }

    /** The main window as the program builds it (not shown, so its start-up dialogs stay closed). */
    public static MainJFrame openMain() throws Exception {
        MainJFrame m = onEdt(() -> new MainJFrame(Firma.getFirmeList()));
        Common.mainFrame = m;
        return m;
    }

    public static void closeMain(MainJFrame m) throws Exception {
        Thread.sleep(1500); // the refresh the saves asked for (Common.startRefreshTimer) reaches this window
        onEdt(() -> {
            m.removeWindowListener(m.getMainWindowListener());
            m.backupThread.setStop(true);
            m.backupThread.wakeSyncThread();
            m.dispose();
            return null;
        });
        onEdt(() -> null); // the events of the windows it closed handled
        onEdt(() -> null);
        if (Common.mainFrame == m) {
            Common.mainFrame = null;
        }
    }

    /** Clicks a menu item of the main window; the click returns at once, the screen it opens is modal. */
    public static void menu(JFrame f, String menu, String item) {
        JMenuBar b = f.getJMenuBar();
        for (int i = 0; i < b.getMenuCount(); i++) {
            JMenu m = b.getMenu(i);
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                if (m.getItem(j) != null && m.getItem(j).getText().equals(item)) {
                    assertTrue(m.getItem(j).isEnabled(), item);
                    click(m.getItem(j));
                    return;
                }
            }
        }
        throw new AssertionError(menu + " > " + item);
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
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

    /** Runs a step that opens a modal window later on the event thread. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits up to 30 s for a shown window of the type. */
    public static <T extends Window> T shown(Class<T> type) throws Exception {
        for (int i = 0; i < 300; i++) {
            T w = onEdt(() -> {
                for (Window k : Window.getWindows()) {
                    if (type.isInstance(k) && k.isShowing()) {
                        return type.cast(k);
                    }
                }
                return null;
            });
            if (w != null) {
                return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    /** Waits up to 20 s for a shown window holding a component of the type. */
    public static Window shownWith(Class<? extends Component> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Window w = onEdt(() -> {
                for (Window k : Window.getWindows()) {
                    if (k.isShowing() && find(k, type) != null) {
                        return k;
                    }
                }
                return null;
            });
            if (w != null) {
                return w;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    /** Waits up to 60 s for a shown dialog whose title starts with one of the given texts. */
    public static Dialog dialog(String... titluri) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Dialog d = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        for (String t : titluri) {
                            if (String.valueOf(((Dialog) w).getTitle()).startsWith(t)) {
                                return (Dialog) w;
                            }
                        }
                    }
                }
                return null;
            });
            if (d != null) {
                return d;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + Arrays.toString(titluri) + "; shown: " + shownWindows());
    }

    /** The windows shown, with the message of those that are message boxes: for the text of a failure. */
    public static List<String> shownWindows() throws Exception {
        return onEdt(() -> {
            List<String> l = new ArrayList<>();
            for (Window w : Window.getWindows()) {
                JOptionPane p = w.isShowing() ? find(w, JOptionPane.class) : null;
                if (w.isShowing()) {
                    l.add(w.getClass().getSimpleName() + (p != null ? ": " + p.getMessage() : ""));
                }
            }
            return l;
        });
    }

    public static void closed(Window w) throws Exception {
        for (int i = 0; i < 200 && onEdt(w::isShowing); i++) {
            Thread.sleep(100);
        }
        assertTrue(!onEdt(w::isShowing), w.getClass().getSimpleName() + " still open");
    }

    /** A field of the object (declared in its class or a superclass), by name. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Types into a text field (or auto-suggest panel) of a window, by field name. */
    public static void type(Object o, String name, String text) throws Exception {
        Object c = get(o, name);
        onEdt(() -> {
            if (c instanceof SBACPanel) {
                ((SBACPanel) c).setText(text);
            } else {
                ((JTextComponent) c).setText(text);
            }
            return null;
        });
    }

    /** Clicks a button of a window, by field name; returns at once. */
    public static void press(Object o, String button) throws Exception {
        click((AbstractButton) get(o, button));
    }

    /** Clicks the button; returns at once, for a button that opens a modal window. */
    public static void click(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Clicks the button of the window that shows the text (see button); returns at once. */
    public static void click(Container c, String text) throws Exception {
        AbstractButton b = onEdt(() -> button(c, text));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        click(b);
    }

    /** The list's rows (first column), once loaded. */
    public static List<String> listed(JDialogNomenclator d) throws Exception {
        for (int i = 0; i < 100 && onEdt(d.tableModel::isBusyLoading); i++) {
            Thread.sleep(50);
        }
        return onEdt(() -> {
            List<String> l = new ArrayList<>();
            for (int r = 0; r < d.tableModel.getRowCount(); r++) {
                l.add(String.valueOf(d.tableModel.getRow(r)[0]));
            }
            return l;
        });
    }

    public static <T extends Component> T find(Container c, Class<T> type) {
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

    /** The button showing the text (spaces around it aside): a shown one first, else a hidden one; null when none. */
    public static AbstractButton button(Container c, String text) {
        AbstractButton b = button(c, text, true);
        return b != null ? b : button(c, text, false);
    }

    private static AbstractButton button(Container c, String text, boolean shown) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(String.valueOf(((AbstractButton) k).getText()).trim()) && (!shown || k.isShowing())) {
                return (AbstractButton) k;
            }
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text, shown);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Waits (ms at most) for a shown message box whose message holds the text (any box when text is null), answers
     * it with the value and closes it; returns its message, null when none came.
     */
    public static String answer(String text, Object value, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            String m = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    JOptionPane p = w.isShowing() ? find(w, JOptionPane.class) : null;
                    if (p != null && (text == null || String.valueOf(p.getMessage()).contains(text))) {
                        p.setValue(value);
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
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** Closes the message box shown next, if any within the time given; returns its text. */
    public static String closeMessage(long ms) throws Exception {
        return answer(null, JOptionPane.OK_OPTION, ms);
    }

    /** Waits up to 20 s for a shown message box, closes it and returns its message. */
    public static String closeNext() throws Exception {
        String m = closeMessage(20000);
        if (m == null) {
            throw new AssertionError("no message box");
        }
        return m;
    }

    /** The file chooser shown next: the file picked and approved. */
    public static void alege(File f) throws Exception {
        Window w = shownWith(JFileChooser.class);
        onEdt(() -> {
            JFileChooser fc = find(w, JFileChooser.class);
            fc.setSelectedFile(f);
            fc.approveSelection();
            return null;
        });
    }

    public static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Starts a python stand-in of stubs/ (script: its path in the repository) on the port; waits (10 s at most) until it listens. */
    public static Process standIn(String script, int port, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("python3", new File(System.getProperty("basedir", "../.."), script).getPath(), String.valueOf(port)));
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).inheritIO().start();
        for (int i = 0; i < 100; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        return p;
    }
}
