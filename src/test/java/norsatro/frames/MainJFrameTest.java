/*
 * Opens the main window on a new company and clicks every menu entry, expecting each to show a
 * window of its own and no error dialog. It gathers all non-radio entries recursively, opens the
 * enabled ones, then sets the edition property to "4", refreshes the bar and opens the entries
 * that became enabled. Entries never opened, and not listed in FARA_FEREASTRA, are reported as
 * disabled. All problems collect in one list, so a single assertion shows every failing entry.
 * Each click runs on the EDT through invokeLater while the test thread polls the showing windows
 * and disposes each new one.
 */
package norsatro.frames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.DBAccess;

/** The main window on a company, as Main builds it: each menu entry opens its screen. */
class MainJFrameTest {

    /** Entries that open no window of the program: the browser help and waking the cloud sync. */
    private static final List<String> FARA_FEREASTRA = Arrays.asList("Ajutor", "Sincronizeaza acum");

    @Test
    void eachMenuEntryOpensAWindow() throws Exception {
        SwingTestSupport.firmaNoua("test_meniu_");
        // The company row, marked as a VAT payer ('y').
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, platitor_tva) VALUES (?, ?, ?, ?)",
                new Object[]{"Firma Meniu SRL", "RO18547290", "Str. 1", "y"});
        // the series the new-company wizard asks for: invoices, receipts, proformas, delivery notes
        for (String tip : new String[]{"f", "c", "p", "a"}) {
            // One default series per type, numbered from 1 in steps of 1.
            DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES (?, ?, ?, 1, 1, 'y')",
                    new Object[]{"S" + tip.toUpperCase(), "Serie " + tip, tip});
        }
        new Config().updateFlag("ecr", "1"); // a cash register is set up: its entries are on
        MainJFrame main = SwingTestSupport.openMain();
        String versiune = Common.getVersiune();
        // Problems as "entry text: reason", compared with an empty list at the end.
        List<String> gresite = new ArrayList<>();
        // Entries already clicked; the second pass skips them and the final check uses them to
        // find disabled ones.
        Set<JMenuItem> deschise = new HashSet<>();
        try {
            List<JMenuItem> items = new ArrayList<>();
            SwingTestSupport.onEdt(() -> {
                for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
                    addItems(main.getJMenuBar().getMenu(i), items);
                }
                return null;
            });
            openAll(items, deschise, gresite);
            // the stock edition enables the stock documents and lists
            Common.properties.setProperty("versiune", "4");
            SwingTestSupport.onEdt(() -> {
                main.getBarManager().refreshButtons();
                return null;
            });
            openAll(items, deschise, gresite);
            for (JMenuItem item : items) {
                if (!deschise.contains(item) && !FARA_FEREASTRA.contains(item.getText())) {
                    gresite.add(item.getText() + ": disabled");
                }
            }
        } finally {
            // Restored before the window closes, even if a click throws, so later tests see the
            // original edition.
            Common.properties.setProperty("versiune", versiune);
            SwingTestSupport.closeMain(main);
        }
        assertEquals(new ArrayList<String>(), gresite);
        // A floor on the count, so an empty or truncated menu cannot pass.
        assertTrue(deschise.size() >= 45, deschise.size() + " entries opened a window");
    }

    private static void openAll(List<JMenuItem> items, Set<JMenuItem> deschise, List<String> gresite) throws Exception {
        for (JMenuItem item : items) {
            // isEnabled is read on the EDT; disabled entries wait for the second pass.
            if (FARA_FEREASTRA.contains(item.getText()) || deschise.contains(item) || !SwingTestSupport.onEdt(item::isEnabled)) {
                continue;
            }
            String rezultat = open(item);
            if (rezultat != null) {
                gresite.add(item.getText() + ": " + rezultat);
            }
            // Added even when the click failed, so the entry is not retried and is not also
            // reported as disabled.
            deschise.add(item);
        }
    }

    private static void addItems(JMenu menu, List<JMenuItem> items) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenu) {
                addItems((JMenu) c, items);
            } else if (c instanceof JMenuItem && !(c instanceof JRadioButtonMenuItem)) {
                items.add((JMenuItem) c);
            }
        }
    }

    /** Clicks the entry and closes what it opens (message boxes answered with a close); null when a window of its own opened. */
    private static String open(JMenuItem item) throws Exception {
        // Taken before the click, so only windows that appear after it count.
        Set<Window> inainte = showing();
        AtomicBoolean gata = new AtomicBoolean();
        // invokeLater rather than onEdt: a modal dialog's setVisible blocks the click until
        // closed, so the test thread must stay free to find and dispose it.
        SwingUtilities.invokeLater(() -> {
            try {
                item.doClick();
            } finally {
                // Set in finally so a throwing action still ends the wait instead of running the
                // full 30 s.
                gata.set(true);
            }
        });
        // Starts as "no window"; the first ordinary new window turns it to null, and any
        // JDialogError sets "error dialog", which no later window changes back. Window then error
        // gives "error dialog"; error then window keeps "error dialog".
        String rezultat = "no window";
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Set<Window> noi = showing();
            noi.removeAll(inainte);
            for (Window w : noi) {
                if (w instanceof JDialogError) {
                    rezultat = "error dialog";
                } else if ("no window".equals(rezultat)) {
                    rezultat = null;
                }
                SwingTestSupport.onEdt(() -> {
                    w.dispose();
                    return null;
                });
            }
            // Ends only once the click has returned and this scan found nothing new.
            if (gata.get() && noi.isEmpty()) {
                // An empty EDT round trip lets events queued by the click run first, so a window
                // they show is caught by the next check.
                SwingTestSupport.onEdt(() -> null);
                // A late window sends the loop round again to dispose it and note its kind.
                if (showingNew(inainte)) {
                    continue;
                }
                return rezultat;
            }
            Thread.sleep(100);
        }
        return "still open after 30 s";
    }

    private static boolean showingNew(Set<Window> inainte) throws Exception {
        Set<Window> noi = showing();
        noi.removeAll(inainte);
        return !noi.isEmpty();
    }

    /**
     * Window.getWindows also returns hidden and disposed windows, so only showing ones are kept.
     */
    private static Set<Window> showing() throws Exception {
        return SwingTestSupport.onEdt(() -> {
            Set<Window> s = new HashSet<>();
            for (Window w : Window.getWindows()) {
                if (w.isShowing()) {
                    s.add(w);
                }
            }
            return s;
        });
    }
}
