/*
 * Runs a server and network clients inside one JVM by loading the program's classes a second time
 * through a child-first class loader, so each copy keeps its own static settings and database
 * connections. Each test takes a free port, starts a server copy through reflection with the
 * station login statie1/parola1, switches this process's Common.properties to client mode and, in
 * finally, restores the saved client keys and resets the client factory. The tests cover reading
 * and saving an invoice on the server, isolation of one station's uncommitted insert from another
 * station, and the start-up wait when no server answers.
 */
package norsatro.xmlrpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.Firma;
import norsatro.Updates;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.frames.JDialogClientConfig;
import norsatro.frames.SwingTestSupport;

/**
 * A server and a network client in one process: the server runs from its own class loader (its
 * own Common and database connections, as in its own program), this side is the client
 * (sb.properties client=true) and goes to it through Handlers.
 */
class NetworkTest {

    /**
     * The keys saved by setari and put back by restaureaza; a client setting that a test changes
     * outside this list is not restored for later tests.
     */
    private static final String[] CHEI = {"client", "server", "port", "client_user", "client_pass"};

    @Test
    void clientListsTheServersDataAndIssuesAnInvoiceThere() throws Exception {
        // A name unique per run gives each test a new, empty company database.
        String firma = "test_retea_" + System.nanoTime();
        // The company's data is inserted before this process switches to client mode below; the
        // later reads through the server expect to find it.
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        Common.selectFirma(firma);
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Server SRL', 'RO18547290', 'y')", null);
        DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('FR', 'Facturi', 'f', 1, 1, 'y')", null);
        // earlier lines, so the new line's id differs from the last id inserted here
        DBAccess.selectUidWithParams("INSERT INTO facturi_articole (factura_id, denumire) VALUES (0, 'anterior'), (0, 'anterior')", null);
        DBAccess.selectUidWithParams("INSERT INTO clienti (denumire, cif, localitate) VALUES ('Client Retea SRL', 'RO123', 'Cluj')", null);
        // The configuration id and the FR series id are looked up here for the invoice built by
        // factura.
        int config = DBAccess.selectInt("SELECT MAX(configuratie_id) FROM date_firma", null);
        int serieId = Common.getSerieId('f', "FR");

        int port;
        // Binding port 0 gets a free port from the system; the socket is closed at once so the
        // server can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ClassLoader server = serverLoader();
        porneste(server, port);

        Map<String, String> inainte = setari();
        try {
            Common.properties.setProperty("client", "true");
            Common.properties.setProperty("server", "127.0.0.1");
            Common.properties.setProperty("port", String.valueOf(port));
            Common.properties.setProperty("client_user", "statie1");
            Common.properties.setProperty("client_pass", "parola1");
            // After the client keys change the factory is reset, so the client is set up again
            // from the new server and port.
            Client.resetFactory();

            // The company list now comes from the server; orElseThrow fails the test if the new
            // company is not listed, and its CIF must be the one inserted into date_firma.
            Firma f = Firma.getFirmeList().stream().filter(x -> x.getDenumire().equals(firma)).findFirst().orElseThrow();
            assertEquals("RO18547290", f.getCif());
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT denumire FROM clienti WHERE cif = ?", new Object[]{"RO123"});
            assertTrue(rs != null && rs.next());
            assertEquals("Client Retea SRL", rs.getString(1));

            Factura fact = factura(config, serieId);
            DBAccess.beginTransaction();
            Common.saveFactura(fact);
            DBAccess.commitTransaction();

            // The database file is opened directly with JDBC, outside the program's classes, to
            // see what the server actually committed.
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + Common.getDbPath(firma))) {
                ResultSet r = c.createStatement().executeQuery("SELECT f.serie || f.numar, f.valoare_totala, fa.fa_id, c.denumire "
                        + "FROM facturi f JOIN facturi_articole fa ON fa.factura_id = f.factura_id JOIN clienti c ON c.client_id = f.client_id "
                        + "WHERE f.factura_id = " + fact.getFactura_id());
                assertTrue(r.next());
                // Series FR starts at nr_initial 1 with increment 1, so the first invoice is FR1;
                // its total is 100 net plus 19 VAT, 119.
                assertEquals("FR1", r.getString(1));
                assertEquals(119.0, r.getDouble(2), 0.001);
                assertEquals(r.getInt(3), fact.getLista_articole().get(0).getFaId(), "line id read back on the server's connection");
                assertEquals("Client Retea SRL", r.getString(4));
                r = c.createStatement().executeQuery("SELECT adresa_ip FROM jurnal WHERE document = 'FR1'");
                assertTrue(r.next());
                // The journal row for the invoice records the client station, with the retea:
                // prefix, as its address.
                assertEquals("retea:" + Client.STATIE, r.getString(1), "saved by the server for the client station");
            }
            // the client's companies are the server's: none while it is down
            server.loadClass("norsatro.xmlrpc.Server").getMethod("stop").invoke(null);
            assertTrue(Firma.getFirmeList().isEmpty());
        } finally {
            restaureaza(inainte);
            server.loadClass("norsatro.xmlrpc.Server").getMethod("stop").invoke(null);
        }
    }

    /** Two client copies (two stations) at once: one's uncommitted insert is not seen by the other, which waits for it. */
    @Test
    void oneStationsUncommittedInsertIsNotSeenByAnother() throws Exception {
        String firma = "test_retea_" + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        Common.selectFirma(firma);
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Two fresh copies of the program: one runs the server, the other acts as a second client
        // station with its own properties and connection.
        ClassLoader server = serverLoader(), client2 = serverLoader();
        porneste(server, port);
        Map<String, String> inainte = setari();
        try {
            Properties p2 = (Properties) client2.loadClass("norsatro.Common").getField("properties").get(null);
            // Both stations get the same client settings: this process's properties and the second
            // copy's, reached through reflection.
            for (Properties p : new Properties[]{Common.properties, p2}) {
                p.setProperty("client", "true");
                p.setProperty("server", "127.0.0.1");
                p.setProperty("port", String.valueOf(port));
                p.setProperty("client_user", "statie1");
                p.setProperty("client_pass", "parola1");
            }
            Client.resetFactory();
            Class<?> db2 = client2.loadClass("norsatro.db.DBAccess");
            // Selects the company in the second copy's DBAccess so its queries go to the same
            // company database.
            db2.getMethod("setFirmakey", String.class).invoke(null, firma);

            DBAccess.beginTransaction();
            DBAccess.selectUidWithParams("INSERT INTO clienti (denumire) VALUES ('Necomis')", null);
            // Single-element array so the thread can pass back its result, or the reflective
            // exception that failed it.
            Object[] vazute = new Object[1];
            Thread t = new Thread(() -> {
                try {
                    vazute[0] = db2.getMethod("selectInt", String.class, Object[].class)
                            .invoke(null, "SELECT COUNT(*) FROM clienti WHERE denumire = 'Necomis'", null);
                } catch (ReflectiveOperationException ex) {
                    vazute[0] = ex;
                }
            });
            t.setContextClassLoader(client2); // its Handlers proxy is made in its own loader
            t.start();
            t.join(2000); // the other station's read is under way when this one rolls back
            DBAccess.rollbackTransaction();
            // Waits up to 20 s more for the other station's read to finish once the insert is
            // rolled back.
            t.join(20000);
            // The count arrives boxed as an Integer, so 0 matches only if the read finished and
            // saw no row; a read still running leaves null, and an exception fails the match too.
            assertEquals(0, vazute[0], "the other station's read saw the uncommitted insert");
        } finally {
            restaureaza(inainte);
            server.loadClass("norsatro.xmlrpc.Server").getMethod("stop").invoke(null);
        }
    }

    /**
     * Main's start: a client with no server set goes on (to JDialogClientConfig); one whose server does not answer
     * says so, and the settings it offers lead it to the server once that is up.
     */
    @Test
    void clientSaysItsServerDoesNotAnswerAndOffersTheSettings() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Map<String, String> inainte = setari();
        ClassLoader server = serverLoader();
        try {
            Common.properties.setProperty("client", "true");
            // With no server address waitForServer must return within 20 s rather than wait for a
            // server.
            Common.properties.setProperty("server", "");
            Common.properties.setProperty("port", String.valueOf(port));
            Common.properties.setProperty("client_user", "statie1");
            Common.properties.setProperty("client_pass", "parola1");
            Client.resetFactory();
            assertTimeoutPreemptively(Duration.ofSeconds(20), Common::waitForServer);

            // Now an address is set but nothing listens on the port, so waitForServer runs in its
            // own thread while the test answers its dialogs.
            Common.properties.setProperty("server", "127.0.0.1");
            Client.resetFactory();
            Thread client = new Thread(Common::waitForServer);
            client.start();
            assertTrue(String.valueOf(SwingTestSupport.answer("nu raspunde", "Setari server", 20000)).contains("127.0.0.1:" + port));
            JDialogClientConfig settings = SwingTestSupport.shown(JDialogClientConfig.class);
            // The server is started only while the settings dialog is open, then the dialog is
            // dismissed with Renunta; the waiting client must then reach the server and its thread
            // end within 20 s.
            porneste(server, port);
            SwingTestSupport.click(settings, "Renunta");
            client.join(20000);
            assertFalse(client.isAlive(), "still waiting for the server");
        } finally {
            restaureaza(inainte);
            server.loadClass("norsatro.xmlrpc.Server").getMethod("stop").invoke(null);
        }
    }

    /** The client settings of this process, kept to be put back. */
    private static Map<String, String> setari() {
        // A key that is not set is stored as null, and restaureaza removes such keys, since
        // Properties cannot hold a null value.
        Map<String, String> inainte = new HashMap<>();
        for (String k : CHEI) {
            inainte.put(k, Common.properties.getProperty(k));
        }
        return inainte;
    }

    private static void restaureaza(Map<String, String> inainte) {
        for (String k : CHEI) {
            if (inainte.get(k) == null) {
                Common.properties.remove(k);
            } else {
                Common.properties.setProperty(k, inainte.get(k));
            }
        }
        // Reset so later code builds its client from the restored settings, not from this test's.
        Client.resetFactory();
    }

    /** The server of the other class loader started on port, accepting statie1/parola1. */
    private static void porneste(ClassLoader server, int port) throws Exception {
        // These properties belong to the Common of the server's loader, not this process;
        // client=false sets that copy up as a server with the login the test clients use.
        Properties sp = (Properties) server.loadClass("norsatro.Common").getField("properties").get(null);
        sp.setProperty("client", "false");
        sp.setProperty("port", String.valueOf(port));
        sp.setProperty("client_user", "statie1");
        sp.setProperty("client_pass", "parola1");
        // Server is started by reflection because the class in that loader is a different class
        // from the Server compiled against here.
        server.loadClass("norsatro.xmlrpc.Server").getMethod("start").invoke(null);
    }

    /** The program's classes loaded anew (the libraries shared), so the server keeps state of its own. */
    private static ClassLoader serverLoader() {
        URL classes = Server.class.getProtectionDomain().getCodeSource().getLocation();
        // The test's class loader is the parent, so library classes and anything outside norsatro
        // resolve from it and are shared.
        return new URLClassLoader(new URL[]{classes}, NetworkTest.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    // Child-first for norsatro classes: those found under classes are defined anew
                    // in this loader, and those not found there come from the parent.
                    if (c == null && name.startsWith("norsatro.")) {
                        try {
                            c = findClass(name);
                        } catch (ClassNotFoundException e) {
                            c = null;
                        }
                    }
                    return c != null ? c : super.loadClass(name, resolve);
                }
            }
        };
    }

    private static Factura factura(int config, int serieId) {
        // One line of 100 net with 19 VAT, so the invoice totals passed below are 100, 19 and 119,
        // matching the total checked after saving.
        BigDecimal p = new BigDecimal("100"), tva = new BigDecimal("19");
        Articol a = new Articol("Consultanta", "buc", "Consultanta", "buc", "RO", "RON", 'n', 8, -1, p, p.add(tva), BigDecimal.ONE, p, tva,
                'y', "articol", -1);
        a.setPretReferintaFaraTva(p);
        a.setPretReferintaCuTva(a.getPretCuTva());
        norsatro.db.beans.Client cl = new norsatro.db.beans.Client("Client Retea SRL", "RO123", "", "", "", "Cluj", "", "Romania", "", "",
                "RO", "RON", -1, 'i', 'n', 2, "", "", "");
        // Today's date in the program's ISO format, used for every date the invoice takes.
        String azi = Common.isoDateFormat.format(new Date());
        Factura f = new Factura(config, serieId, 1, 1, 3, 1, 0, 0, 0, 0, "", "FR", "RON", "RO", "", "", 100, 19, 119, 100, 19, 119, 1, 15,
                'n', 'n', 'n', 'n', 'i', 'n', azi, azi, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                new ArrayList<Articol>(Arrays.asList(a)), new ArrayList<Incasare>(), azi, "", "", null, null, false,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        // Id -1 before saving; the test later queries by getFactura_id, expecting it to hold the
        // saved row's id.
        f.setFactura_id(-1);
        return f;
    }
}
