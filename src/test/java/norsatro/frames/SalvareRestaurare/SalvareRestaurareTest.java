/*
 * Exercises backup, restore and related operations through the main window's menus. Each
 * menu-driven test creates its own company holding one client with CIF RO1 through firma and opens
 * the main window. It then drives the save and restore dialogs with meniu, salveaza and
 * restaureaza, answering file choosers with alege and reading messages with closeNext. The network
 * test runs a server from a second class loader inside this JVM and points the client's properties
 * at it. The premium test talks to a local Python process, and the zip test inspects open
 * descriptors directly; each test restores what it changed and closes its window in finally.
 */
package norsatro.frames.SalvareRestaurare;

import static norsatro.frames.SwingTestSupport.alege;
import static norsatro.frames.SwingTestSupport.button;
import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closeNext;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.freePort;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.standIn;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.Config;
import norsatro.SBConstants;
import norsatro.Ziper;
import norsatro.db.DBAccess;
import norsatro.db.DBConnection;
import norsatro.frames.JDialogContPremium;
import norsatro.frames.JDialogLink;
import norsatro.frames.MainJFrame;
import norsatro.frames.SwingTestSupport;
import norsatro.xmlrpc.Client;

/** Operatiuni -> Salvare/Restaurare Date from the main window: save, change, restore, restore as a new company, network client. */
class SalvareRestaurareTest {

    /**
     * Not static, so each test gets its own folder for its .sbf backups and zip fixture.
     */
    @TempDir
    File dir;

    @Test
    void saveRestoreAndRestoreAsNewCompanyFromTheMenu() throws Exception {
        String firma = firma("test_salvare_", "Client Vechi");
        MainJFrame main = openMain();
        // Creating this second company leaves it selected, so the first save below backs up this
        // company rather than the first one.
        String noua = firma("test_salvare_noua_", "Client Nou SRL");
        try {
            // the other company saved to a file, then its folder gone: its backup restores as a new company
            File sbfNoua = new File(dir, "noua.sbf");
            salveaza(main, sbfNoua);
            DBConnection.openConnection(DBAccess.SERVER_USER, noua).close();
            sterge(new File(SBConstants.companiesDir + noua));
            // Switching back makes the first company the one that the next save, the UPDATE and
            // the restore act on.
            Common.selectFirma(firma);

            File sbf = new File(dir, "salvare.sbf");
            salveaza(main, sbf);
            // Each save writes one "Salvare date" journal entry, and this company had none before
            // it.
            assertEquals(1, DBAccess.selectInt("SELECT count(*) FROM jurnal WHERE descriere = 'Salvare date'", null));
            DBAccess.selectUidWithParams("UPDATE clienti SET denumire = ? WHERE cif = ?", new Object[]{"Client Schimbat", "RO1"});
            assertEquals("Client Schimbat", client());

            restaureaza(main, sbf);
            assertEquals(firma + " este firma activa.", closeNext());
            assertEquals("Client Vechi", client());

            // The company whose folder was deleted is missing from the Firma menu, the bar's first
            // menu, until its backup is restored.
            assertFalse(firme(main).contains(noua));
            restaureaza(main, sbfNoua);
            assertEquals(noua + " este firma activa.", closeNext());
            assertEquals(noua, DBAccess.getFirmakey());
            assertEquals("Client Nou SRL", client());
            assertTrue(firme(main).contains(noua), "the Firma menu lists the restored company");
        } finally {
            closeMain(main);
            // Reselects the first company and removes the restored company's folder, so a failure
            // leaves neither selected nor on disk.
            Common.selectFirma(firma);
            sterge(new File(SBConstants.companiesDir + noua));
        }
    }

    @Test
    void networkClientIsToldToSaveAndRestoreOnTheServer() throws Exception {
        String firma = firma("test_salvare_retea_", "Client Retea");
        int port = freePort();
        // The server runs inside this JVM from a second class loader, so its static
        // Common.properties is a separate object from the client's.
        ClassLoader server = serverLoader();
        Properties sp = (Properties) server.loadClass("norsatro.Common").getField("properties").get(null);
        // client=false makes that copy act as the server; its port and credentials must match the
        // client's settings below for the connection to succeed.
        sp.setProperty("client", "false");
        sp.setProperty("port", String.valueOf(port));
        sp.setProperty("client_user", "statie1");
        sp.setProperty("client_pass", "parola1");
        server.loadClass("norsatro.xmlrpc.Server").getMethod("start").invoke(null);
        // A copy of the client settings, put back in finally.
        Properties inainte = (Properties) Common.properties.clone();
        MainJFrame main = null;
        try {
            Common.properties.setProperty("client", "true");
            Common.properties.setProperty("server", "127.0.0.1");
            Common.properties.setProperty("port", String.valueOf(port));
            Common.properties.setProperty("client_user", "statie1");
            Common.properties.setProperty("client_pass", "parola1");
            // Called after the settings change so the client connects with the new values, and
            // again in finally once they are restored.
            Client.resetFactory();
            main = openMain();
            meniu(main, "Salvare Date");
            JDialogSalvareSimpla d = shown(JDialogSalvareSimpla.class);
            // The click goes through invokeLater so the test thread stays free to read and dismiss
            // the message the click opens.
            SwingUtilities.invokeLater(() -> button(d, "Salveaza").doClick());
            assertEquals("Salvarea datelor se poate face doar de pe server!", closeNext());
            onEdt(() -> {
                d.dispose();
                return null;
            });
            assertEquals("Client Retea", client(), "the client reads the server's data");
        } finally {
            Common.properties.clear();
            Common.properties.putAll(inainte);
            Client.resetFactory();
            server.loadClass("norsatro.xmlrpc.Server").getMethod("stop").invoke(null);
            if (main != null) {
                closeMain(main);
            }
        }
        // on the server itself the same menu saves (and restores, as in the test above)
        Common.selectFirma(firma);
        MainJFrame m = openMain();
        try {
            salveaza(m, new File(dir, "server.sbf"));
        } finally {
            closeMain(m);
        }
    }

    @Test
    void onlineBackupServiceAnswersThatTheAccountIsNotActive() throws Exception {
        firma("test_premium_", "Client Premium");
        int port = freePort();
        // Starts the Python script under stubs/cloud-server on a free port, serving the temporary
        // folder; the premium service URL is then pointed at it.
        Process server = standIn("stubs/cloud-server/cloud_server.py", port, dir.getPath());
        Common.properties.setProperty("premium_service_url", "http://127.0.0.1:" + port + "/premium/");
        MainJFrame main = openMain();
        try {
            menu(main, "Operatiuni", "Serviciu Backup si Rapoarte Online");
            JDialogContPremium d = shown(JDialogContPremium.class);
            type(d, "emailField", "ana@test.ro");
            type(d, "passwordField", "parola1");
            press(d, "activateButton");
            JDialogLink link = shown(JDialogLink.class);
            String text = onEdt(() -> {
                JEditorPane p = SwingTestSupport.find(link, JEditorPane.class);
                return p.getDocument().getText(0, p.getDocument().getLength());
            });
            // The reply must say the service is not active for the account's e-mail and tell the
            // user how to enable it.
            assertTrue(text.contains("nu este activ pentru contul ana@test.ro") && text.contains("Acest lucru il puteti face"), text);
            onEdt(() -> {
                link.dispose();
                d.dispose();
                return null;
            });
            // After the refusal, the activation flag in Config is not set to true.
            assertFalse("true".equals(new Config().getFlagValue("cont_premium_activat")));
        } finally {
            Common.properties.remove("premium_service_url");
            server.destroy();
            closeMain(main);
        }
    }

    /** The backup's zip leaves none of the saved files open. */
    @Test
    void savedFilesAreClosedAfterZipping() throws Exception {
        // A company folder with one database file under dbfile, zipped the way a backup is.
        File firma = new File(dir, "Firma Zip");
        new File(firma, "dbfile").mkdirs();
        Files.writeString(new File(firma, "dbfile/facturi.db").toPath(), "date");
        Ziper.zipFolder(firma.getPath(), new File(dir, "salvare.sbf"));
        List<String> deschise = new ArrayList<>();
        // On Linux each entry of /proc/self/fd is a symbolic link to what that descriptor of this
        // process has open; a link into the company folder means a file was left open.
        try (Stream<Path> s = Files.list(Path.of("/proc/self/fd"))) {
            s.forEach(fd -> {
                try {
                    String tinta = Files.readSymbolicLink(fd).toString();
                    // Compared with the canonical path because the links point at resolved
                    // absolute paths.
                    if (tinta.startsWith(firma.getCanonicalPath())) {
                        deschise.add(tinta);
                    }
                } catch (Exception e) {
                    // the listing's own descriptor, closed by now
                }
            });
        }
        assertEquals(List.of(), deschise);
    }

    /**
     * Creates and selects a company through firmaNoua and adds one client with CIF RO1, the key
     * that client() reads by.
     */
    private static String firma(String prefix, String client) throws Exception {
        String firma = firmaNoua(prefix);
        DBAccess.selectUidWithParams("INSERT INTO clienti (denumire, cif) VALUES (?, ?)", new Object[]{client, "RO1"});
        return firma;
    }

    /**
     * Returns the name of the RO1 client in the active company, or null when there is none.
     */
    private static String client() throws Exception {
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT denumire FROM clienti WHERE cif = ?", new Object[]{"RO1"});
        return rs.next() ? rs.getString(1) : null;
    }

    /** Salvare Date, "Salveaza", the file chosen, the success message; the dialog closes. */
    private static void salveaza(MainJFrame main, File sbf) throws Exception {
        meniu(main, "Salvare Date");
        JDialogSalvareSimpla d = shown(JDialogSalvareSimpla.class);
        // The chooser that opens after the click is answered from the test thread by alege.
        SwingUtilities.invokeLater(() -> button(d, "Salveaza").doClick());
        alege(sbf);
        assertEquals("Salvarea a fost efectuata cu succes!", closeNext());
        // On success the save dialog must have closed and the backup file must not be empty.
        assertFalse(onEdt(d::isShowing));
        assertTrue(sbf.length() > 0);
    }

    /**
     * Restores a local .sbf through Restaurare Date; the next message after the success one,
     * naming the active company, is left for the caller to read.
     */
    private static void restaureaza(MainJFrame main, File sbf) throws Exception {
        meniu(main, "Restaurare Date");
        JDialogRestaurareSimpla d = shown(JDialogRestaurareSimpla.class);
        SwingUtilities.invokeLater(() -> button(d, "Restaurare salvare locala").doClick());
        alege(sbf);
        assertEquals("Restaurarea datelor a fost efectuata cu succes! ", closeNext());
    }

    /**
     * Texts of the items in the bar's first menu, which lists the companies; getItem returns null
     * for separators, and those are skipped.
     */
    private static List<String> firme(MainJFrame main) throws Exception {
        return onEdt(() -> {
            List<String> l = new ArrayList<>();
            JMenu m = main.getJMenuBar().getMenu(0);
            for (int i = 0; i < m.getItemCount(); i++) {
                if (m.getItem(i) != null) {
                    l.add(m.getItem(i).getText());
                }
            }
            return l;
        });
    }

    /**
     * Finds the Salvare/Restaurare Date submenu in any top-level menu, checks that it sits under
     * Operatiuni, and returns the item with the given text from that submenu.
     */
    private static void meniu(MainJFrame main, String text) throws Exception {
        JMenuItem item = onEdt(() -> {
            for (int i = 0; i < main.getJMenuBar().getMenuCount(); i++) {
                JMenu m = main.getJMenuBar().getMenu(i);
                for (Component c : m.getMenuComponents()) {
                    if (c instanceof JMenu && ((JMenu) c).getText().equals("Salvare/Restaurare Date")) {
                        assertEquals("Operatiuni", m.getText());
                        for (Component k : ((JMenu) c).getMenuComponents()) {
                            if (((JMenuItem) k).getText().equals(text)) {
                                return (JMenuItem) k;
                            }
                        }
                    }
                }
            }
            return null;
        });
        // The item must be enabled before it is clicked.
        assertTrue(onEdt(item::isEnabled), text);
        // invokeLater, so the test thread is free to answer the dialogs the item opens.
        SwingUtilities.invokeLater(item::doClick);
    }

    /**
     * Files.walk lists a folder before its contents, so the reversed order deletes the deepest
     * paths first and every directory is empty by its turn; a missing folder is left alone.
     */
    private static void sterge(File d) throws Exception {
        if (d.exists()) {
            try (Stream<Path> s = Files.walk(d.toPath())) {
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** The program's classes loaded anew (libraries shared): the server keeps its own Common and connections. */
    private static ClassLoader serverLoader() {
        // The location the program's classes were loaded from, which becomes the only URL of the
        // new loader.
        URL classes = SalvareRestaurare.class.getProtectionDomain().getCodeSource().getLocation();
        return new URLClassLoader(new URL[]{classes}, SalvareRestaurareTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    // Names under norsatro. are defined by this loader first; findLoadedClass
                    // returns a class it has already defined, so no class is defined twice.
                    if (c == null && name.startsWith("norsatro.")) {
                        try {
                            c = findClass(name);
                        } catch (ClassNotFoundException e) {
                            // A norsatro. class not found at that location falls through to the
                            // parent, as all library classes do, so both sides share the
                            // libraries.
                            c = null;
                        }
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
    }
}
