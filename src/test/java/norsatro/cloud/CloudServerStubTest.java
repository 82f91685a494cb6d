/*
 * Runs the program's cloud synchronization end to end against a local Python service started from
 * cloud_server.py on a free port. The tests read the service's state back from JSON files in a
 * temp folder. They run in @Order sequence and build on each other: start() creates one company
 * that registers, syncs, pushes and pulls edits, resolves conflicts both ways and is restored.
 * Later tests join the same account from extra company databases named with _2, _3 and _4. Most
 * checks wake the main window's BackupThread through syncUntil and poll local tables or
 * state.json.
 */
package norsatro.cloud;

import static norsatro.frames.SwingTestSupport.button;
import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.closeNext;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.sun.jersey.api.client.Client;

import norsatro.Common;
import norsatro.Config;
import norsatro.Updates;
import norsatro.cloud.backup.BackupNotification;
import norsatro.cloud.backup.BackupThread;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreBank;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.db.DBAccess;
import norsatro.db.RESTfulConnection;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Proforma;
import norsatro.frames.JDialogConfigurare;
import norsatro.frames.MainJFrame;
import norsatro.frames.SwingTestSupport;
import norsatro.frames.cloud.JDialogConflicteCloud;
import norsatro.frames.cloudregistration.JDialogRegisterCloud;

/**
 * The cloud jobs of the program against the stand-in service (stubs/cloud-server), through the client's own path: the
 * main window's BackupThread on RESTfulConnection's resource, OnlineOperations and the cloud screens. One company goes
 * through them in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CloudServerStubTest {

    /**
     * Account credentials sent at registration and on each direct service call made for the other
     * stations.
     */
    static final String EMAIL = "ana@test.ro", PASS = "p&ss 1";
    static Process server;
    static File data;
    /**
     * firma is the company's folder name and cif its tax id; the service keeps that company's
     * state under data/<cif>.
     */
    static String url, firma, cif;
    static MainJFrame main;

    @BeforeAll
    static void start() throws Exception {
        int port = SwingTestSupport.freePort();
        data = Files.createTempDirectory("cloud").toFile();
        server = SwingTestSupport.standIn("stubs/cloud-server/cloud_server.py", port, data.getPath());
        // The service's REST root; the extra BackupThread instances below get a resource on this
        // same address.
        url = "http://127.0.0.1:" + port + "/service/api/";
        Common.properties.setProperty("cloud_url", url);
        // Clears any resource RESTfulConnection kept from an earlier test, so the next one is
        // built with the cloud_url above.
        cachedResource(null);
        // The low nine digits of nanoTime make the folder name and tax id unique per run, e.g. n =
        // 123456789 gives test_cloud_123456789 and RO123456789.
        long n = System.nanoTime() % 1000000000L;
        firma = "test_cloud_" + n;
        cif = "RO" + n;
        Common.createFirmaDirs(firma); // with its logos folder, where a logo sent by another station comes down
        Common.selectFirma(firma);
        // The company's identity row; later stations repeat this tax id and email to join the same
        // account.
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, oras, judet, telefon, email, platitor_tva) VALUES (?, ?, 'Str 1', 'Cluj', 'Cluj', '0700', ?, 'y')",
                new Object[]{"Firma Cloud " + n, cif, EMAIL});
        // Series FC starts at 7. The @Order(3) test expects the first online invoice to be
        // numbered 7 and increment to hold 8 afterwards.
        DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('FC', 'Facturi', 'f', 7, 7, 'y')", null);
        // A client that exists before registration, so the first full sync has one to upload.
        DBAccess.selectUidWithParams("INSERT INTO clienti (denumire, cif, reg_com, localitate, judet, adresa) VALUES ('Client Vechi SRL', 'RO1111', '', 'Cluj', 'Cluj', 'Str 2')", null);
        main = openMain();
    }

    @AfterAll
    static void stop() throws Exception {
        if (firma != null) {
            // Turns off the company's cloud flag before the window closes.
            DBAccess.executeUpdate("UPDATE date_sbc SET activated = 0", "server", firma);
        }
        if (main != null) {
            closeMain(main);
        }
        cachedResource(null);
        Common.properties.remove("cloud_url");
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /** RESTfulConnection keeps its resource for the process; other tests may have made one for another address. */
    static void cachedResource(Object value) throws Exception {
        // The field is private and static, so reflection sets it for the whole process; null drops
        // the kept resource.
        Field f = RESTfulConnection.class.getDeclaredField("resource");
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Wakes the sync thread until the condition holds (60 s at most). Checked and woken under the monitor the thread
     * waits on, so no wake-up starts another sync once the condition holds (a sync ending in between stays idle).
     */
    static void syncUntil(Callable<Boolean> done) throws Exception {
        // 300 rounds of 200 ms give the 60 s limit.
        for (int i = 0; i < 300; i++) {
            synchronized (BackupThread.class) {
                if (done.call()) {
                    return;
                }
                main.backupThread.wakeSyncThread();
            }
            Thread.sleep(200);
        }
        // One last check after the loop, so a timeout fails with this message.
        assertTrue(done.call(), "not reached by the sync");
    }

    /** Waits (30 s at most) until the sync thread has ended its sync and waits for the next one. */
    static void syncIdle() throws Exception {
        for (int i = 0; i < 150; i++) {
            // The JVM's thread bean reports the state of the main window's sync thread by its id.
            java.lang.management.ThreadInfo t = java.lang.management.ManagementFactory.getThreadMXBean().getThreadInfo(main.backupThread.getId());
            // Idle means waiting inside the BackupThread.class monitor, not BLOCKED trying to
            // enter it. A thread in wait() reports that monitor as its lock in a non-BLOCKED
            // state.
            if (t.getThreadState() != Thread.State.BLOCKED && t.getLockInfo() != null
                    && t.getLockInfo().getIdentityHashCode() == System.identityHashCode(BackupThread.class)) {
                return;
            }
            Thread.sleep(200);
        }
        throw new AssertionError("the sync thread did not end its sync");
    }

    static String local(String sql, Object... params) throws Exception {
        return in(firma, sql, params);
    }

    /** A value read from a company's database. */
    static String in(String company, String sql, Object... params) throws Exception {
        // Reads as the server user on the named company, whichever company is selected, and
        // returns the first column of the first row, or null.
        ResultSet rs = DBAccess.executePreparedQuery(sql, params, "server", company);
        return rs.next() ? rs.getString(1) : null;
    }

    /** What the service holds of the company: entities of one type by server id. */
    static JSONObject held(String type) throws Exception {
        // state.json holds entities by type, and each type maps server ids to objects with a data
        // field.
        JSONObject c = new JSONObject(new String(Files.readAllBytes(new File(data, cif + "/state.json").toPath()), "UTF-8"));
        // A type the service has not stored yet gives an empty object, so callers need no null
        // check.
        return c.getJSONObject("entities").optJSONObject(type) == null ? new JSONObject() : c.getJSONObject("entities").getJSONObject(type);
    }

    static String heldName(String type, String sid) throws Exception {
        // An id the service does not hold makes getJSONObject throw, which ends a syncUntil wait
        // with that exception.
        return held(type).getJSONObject(sid).getJSONObject("data").getString("name");
    }

    static int clientId() throws Exception {
        // The client seeded in start() under tax id RO1111.
        return Integer.parseInt(local("SELECT client_id FROM clienti WHERE cif = 'RO1111'"));
    }

    static String serverId(String table, int id) throws Exception {
        // The server id confirmed for a local row, or null while the row has not been synced.
        return local("SELECT tabela_id_confirmat FROM tabele_ids WHERE tabela = ? AND tabela_id = ?", table, id);
    }

    /** The client as JDialogNomenclatorClienti sends it (EntityFromObject.convertClient), under a new name. */
    static CoreClient client(String name) throws Exception {
        // The fields follow convertClient's order, with the name first and the local client id
        // last, so the entity refers to the existing local row.
        return EntityFromObject.convertClient(new Object[]{name, "RO1111", "", "", "Str 2", "Cluj", "Cluj", "", "", "Romania", "", "", "", clientId()},
                "server", firma, true);
    }

    @Test
    @Order(1)
    void registersTheCompanyInTheCloud() throws Exception {
        // The dialog is modal, so it is opened later on the event thread and shown then finds it.
        SwingUtilities.invokeLater(() -> new JDialogRegisterCloud(main, true).setVisible(true));
        JDialogRegisterCloud d = shown(JDialogRegisterCloud.class);
        type(d, "passwordField", PASS);
        type(d, "confirmField", PASS);
        click(d, "Creeaza cont");
        shown(norsatro.frames.cloudregistration.JDialogLoadCloud.class);
        // The service's accounts.json now names the tax id. The local date_sbc row is activated,
        // and its user name is stored encrypted by Common's DES encrypter.
        assertTrue(new String(Files.readAllBytes(new File(data, "accounts.json").toPath()), "UTF-8").contains(cif));
        assertEquals("1", local("SELECT activated FROM date_sbc"));
        assertEquals(EMAIL, Common.createDesEncrypter().decrypt(local("SELECT u FROM date_sbc")));
    }

    @Test
    @Order(2)
    void firstFullSyncUploadsTheCompany() throws Exception {
        // done_first_sync turns 1 when the first full sync ends. The success message shown then
        // must be closed, which closeSucces does.
        syncUntil(() -> "1".equals(local("SELECT done_first_sync FROM date_sbc")));
        closeSucces();
        assertEquals("Client Vechi SRL", heldName("coreclient", serverId("clienti", clientId())));
        // Every queued change except the rows for table - has a confirmed server id, so nothing is
        // left to send.
        assertEquals("0", local("SELECT count(*) FROM tabele WHERE tabela_id_confirmat < 0 AND tabela <> '-'"));
        assertTrue(Common.isCloudOnlineConfigured());
    }

    /** The message of the first sync's end, closed: the sync thread waits on it until it is closed. */
    static void closeSucces() throws Exception {
        shown(norsatro.frames.cloudregistration.JDialogSucces.class);
        // Keeps closing success messages for about 4 s (20 rounds of 200 ms), so one shown after
        // the first is closed too.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(200);
            onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof norsatro.frames.cloudregistration.JDialogSucces) {
                        w.dispose();
                    }
                }
                return null;
            });
        }
    }

    @Test
    @Order(3)
    void invoiceAndClientMadeInTheProgramReachTheServer() throws Exception {
        // The new client has local id 0 in its last field. It and the invoice go straight to the
        // service, not through the sync.
        OnlineOperations.pushEntity(EntityFromObject.convertClient(new Object[]{"Client Nou SRL", "RO18547290", "", "", "Str 3", "Brasov", "Brasov",
                "", "", "Romania", "", "", "", 0}, "server", firma, true), PathToEntities.clientPath);
        String numar = OnlineOperations.pushEntity(EntityFromObject.toOnlineInvoice(factura(), "server", firma, true),
                PathToEntities.invoicePath).getDocumentNumber();
        // The service numbers the invoice from series FC, whose first number is 7.
        assertEquals("7", numar, "numbered from the series on the server");
        assertTrue(held("coreclient").toString().contains("Client Nou SRL"));
        // The sync then pulls both into the local database.
        syncUntil(() -> "Client Nou SRL".equals(local("SELECT denumire FROM clienti WHERE cif = 'RO18547290'"))
                && "7".equals(local("SELECT numar FROM facturi WHERE serie = 'FC'")));
        // The total is 100 plus 19 VAT, and the series' increment column now holds the next
        // number, 8.
        assertEquals("119.0", local("SELECT valoare_totala FROM facturi WHERE serie = 'FC'"));
        assertEquals("8", local("SELECT increment FROM serii WHERE serie = 'FC'"));
    }

    /** The invoice as JDialogFacturaNormala hands it to the viewer, whose Finalizare sends it online. */
    static Factura factura() throws Exception {
        // One article at 100 net with 19 VAT and quantity one, for the client seeded in start().
        BigDecimal p = new BigDecimal("100"), tva = new BigDecimal("19");
        Articol a = new Articol("Consultanta", "buc", "Consultanta", "buc", "RO", "RON", 'n', 8, -1, p, p.add(tva), BigDecimal.ONE, p, tva,
                'y', "articol", -1);
        a.setPretReferintaFaraTva(p);
        a.setPretReferintaCuTva(a.getPretCuTva());
        norsatro.db.beans.Client cl = new norsatro.db.beans.Client("Client Vechi SRL", "RO1111", "", "", "Str 2", "Cluj", "Cluj", "Romania", "",
                "", "RO", "RON", -1, 'i', 'n', 2, "", "", "");
        cl.setClient_id(clientId());
        String azi = Common.isoDateFormat.format(new Date());
        // The newest configuration row of the company's own data.
        int config = DBAccess.selectInt("SELECT MAX(configuratie_id) FROM date_firma", null);
        Factura f = new Factura(config, Common.getSerieId('f', "FC"), 1, 1, 3, 1, 0, 0, 0, 0, "", "FC", "RON", "RO", "", "", 100, 19, 119, 100,
                19, 119, 1, 15, 'n', 'n', 'n', 'n', 'i', 'n', azi, azi, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                new ArrayList<Articol>(Arrays.asList(a)), new ArrayList<Incasare>(), Common.dateTimeFormat.format(new Date()), "", "", null, null,
                false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        f.setFactura_id(-1);
        return f;
    }

    /** A second station of the company, signed in with the same account. */
    static void secondStationRenames(String name) throws Exception {
        // A separate BackupThread on its own Jersey client acts for the other station and shares
        // nothing with the main window's thread.
        BackupThread statia2 = new BackupThread(Client.create().resource(url));
        CoreClient c = client(name);
        // A client key other than this station's; the @Order(4) test shows a change sent this way
        // comes down through this station's sync.
        c.setClientKey("statia-2");
        // Sent with the same tax id, email, password and uk as this station, so it acts on the
        // same account.
        statia2.updateOnlineEntity(c, cif, EMAIL, PASS, local("SELECT uk FROM date_sbc"), PathToEntities.clientPath);
    }

    @Test
    @Order(4)
    void changeMadeByASecondStationComesDown() throws Exception {
        secondStationRenames("Client Statia 2 SRL");
        syncUntil(() -> "Client Statia 2 SRL".equals(local("SELECT denumire FROM clienti WHERE cif = 'RO1111'")));
    }

    /**
     * The other station and this one change the same client; the other's change reaches the service before this
     * station's pull, or between its pull and its push (refused with 409). The conflict is resolved one way.
     */
    static void conflictResolved(boolean beforePull, String button, String expected) throws Exception {
        // Counted down at the first completed sync of this company after the observer is added.
        CountDownLatch idle = new CountDownLatch(1);
        java.util.Observer o = new java.util.Observer() {
            public void update(java.util.Observable obs, Object arg) {
                BackupNotification n = arg instanceof BackupNotification ? (BackupNotification) arg : null;
                if (n == null || !firma.equals(n.getCompanyName())) {
                    return;
                }
                // For the between-pull-and-push case: once one sync has ended, the next download
                // of this company is followed at once by the other station's rename, before the
                // local change is pushed. The observer removes itself, so this fires only once.
                if (n.getType() == BackupNotification.TYPE_DOWNLOAD_DONE && !beforePull && idle.getCount() == 0) { // pulled, not yet pushed
                    main.backupThread.removeObserver(this);
                    try {
                        secondStationRenames("Nume Server SRL");
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                if (n.getType() == BackupNotification.TYPE_SYNC_DONE) {
                    idle.countDown();
                }
            }
        };
        main.backupThread.addObserver(o);
        // Waits for one whole sync, so the local edit below is sent in a fresh one.
        syncUntil(() -> idle.getCount() == 0);
        if (beforePull) {
            main.backupThread.removeObserver(o);
            // In this case the other station's rename reaches the service before the next pull.
            secondStationRenames("Nume Server SRL");
        }
        DBAccess.executePreparedUpdate("UPDATE clienti SET denumire = ? WHERE cif = 'RO1111'", new Object[]{"Nume Local SRL"}, "server", firma);
        // The two names differ, so a row of tabele is flagged as a conflict.
        syncUntil(() -> "1".equals(local("SELECT count(*) FROM tabele WHERE conflict = 1")));
        syncIdle(); // the dialog's push and transaction would wait on the sync still sending (webResource / connection lock)
        SwingUtilities.invokeLater(() -> new JDialogConflicteCloud(main, true).setVisible(true));
        // Accepta Server keeps the other station's name, and Accepta Local keeps this station's.
        click(shown(JDialogConflicteCloud.class), button);
        String sid = serverId("clienti", clientId());
        // Done when the local row and the service copy both carry the expected name and no
        // conflict row is left.
        syncUntil(() -> expected.equals(local("SELECT denumire FROM clienti WHERE cif = 'RO1111'")) && expected.equals(heldName("coreclient", sid))
                && "0".equals(local("SELECT count(*) FROM tabele WHERE conflict <> 0")));
    }

    @Test
    @Order(5)
    void conflictIsShownAndResolvedEachWay() throws Exception {
        // The second call starts from the state the first leaves, with the client holding the
        // server's name.
        conflictResolved(true, "Accepta Server", "Nume Server SRL");
        conflictResolved(false, "Accepta Local", "Nume Local SRL");
    }

    @Test
    @Order(6)
    void companyIsRestoredFromTheCloud() throws Exception {
        // Fetches the company's cloud backup; setVisible shows the worker's window while it runs.
        RestoreSBCWorker worker = new RestoreSBCWorker(main, cif, EMAIL, PASS);
        worker.execute();
        worker.setVisible(true);
        // An empty error string means the download succeeded.
        assertEquals("", worker.getError());
        // restoreDatabase returns the restored company's name, which must match the name in
        // date_firma.
        String restored = Common.restoreDatabase(worker.getFile(), true);
        assertEquals(local("SELECT denumire FROM date_firma"), restored);
        // The restored copy holds invoice 7 and the name kept by the last conflict.
        ResultSet rs = DBAccess.executePreparedQuery("SELECT (SELECT numar FROM facturi WHERE serie = 'FC'), (SELECT denumire FROM clienti WHERE cif = 'RO1111')",
                new Object[]{}, "server", restored);
        rs.next();
        assertEquals("7", rs.getString(1));
        assertEquals("Nume Local SRL", rs.getString(2));
        // The original company is selected again before the copy is removed.
        Common.selectFirma(firma);
        // The dbfile folder's parent is the restored company's folder. Reverse order deletes files
        // before the folders that hold them.
        try (java.util.stream.Stream<java.nio.file.Path> f = Files.walk(new File(Common.getDbPath(restored)).getParentFile().getParentFile().toPath())) {
            f.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    @Test
    @Order(7)
    void onlineEditIsSentAtOnce() throws Exception {
        // updateEntity sends at once, so the service holds the new name without waiting for a
        // sync.
        OnlineOperations.updateEntity(client("Client Editat SRL"), PathToEntities.clientPath);
        assertEquals("Client Editat SRL", heldName("coreclient", serverId("clienti", clientId())));
    }

    @Test
    @Order(8)
    void clientRiskReportIsRefusedByTheService() throws Exception {
        String uk = local("SELECT uk FROM date_sbc");
        // Licence info comes back with status 0, while the report download is refused with a
        // message containing nu este activ.
        assertEquals(0, main.backupThread.getCompanyLicenseInfo(true, EMAIL, uk, Common.versionMinor, "").getStatus());
        Exception e = assertThrows(Exception.class, () -> main.backupThread.downloadCompanyReport(true, EMAIL, uk, Common.versionMinor, "RO1111", "",
                EMAIL, data.getPath() + "/raport.pdf"));
        assertTrue(e.getMessage().contains("nu este activ"), e.getMessage());
    }

    /** Personal preferences of the Preferinte tab (cloud only) go through the service and come back on reopening. */
    @Test
    @Order(9)
    void personalPreferencesAreSavedThroughTheCloud() throws Exception {
        menu(main, "Configurare", "Configurari program");
        JDialogConfigurare d = shown(JDialogConfigurare.class);
        // On the event thread, this opens the Preferinte tab, flips both boxes and returns the new
        // values as two words.
        String ales = onEdt(() -> {
            JTabbedPane t = get(d, "tabbedPane");
            t.setSelectedIndex(t.indexOfTab("Preferinte"));
            return preferinte(d, true);
        });
        // The Salveaza button is looked up in the panel two levels above the personalTips box.
        click(onEdt(() -> button(((JCheckBox) get(d, "personalTips")).getParent().getParent(), "Salveaza")));
        assertEquals("Preferintele personale au fost salvate!", closeNext());
        onEdt(() -> { d.dispose(); return null; });
        String[] v = ales.split(" ");
        // tips must hold the first word. tip_stornare must be pozitii when the second box is
        // checked and valoare otherwise.
        syncUntil(() -> v[0].equals(local("SELECT value FROM config WHERE key = 'tips'"))
                && ("true".equals(v[1]) ? "pozitii" : "valoare").equals(local("SELECT value FROM config WHERE key = 'tip_stornare'")));
        String sid = serverId("config", Integer.parseInt(local("SELECT id FROM config WHERE key = 'tips'")));
        // The service's config entity carries the same value under configValue.
        assertEquals(v[0], held("coreconfig").getJSONObject(sid).getJSONObject("data").getString("configValue"));
        menu(main, "Configurare", "Configurari program");
        JDialogConfigurare d2 = shown(JDialogConfigurare.class);
        // Read without flipping, the reopened window must show the saved values.
        assertEquals(ales, onEdt(() -> preferinte(d2, false)), "shown on reopening");
        onEdt(() -> { d2.dispose(); return null; });
    }

    /**
     * The invoice collected with a fiscal receipt (Documente > Incasare cu bon fiscal) in cloud mode: the payment goes
     * online, comes back with its invoice link and its receipt, and the sync stays quiet.
     */
    @Test
    @Order(10)
    void fiscalReceiptPaymentComesBackToTheLocalDatabase() throws Exception {
        Config c = new Config();
        c.updateFlag("ecr", "2"); // a cash register that takes its receipts from a folder
        c.updateFlag("ecr_path", data.getPath());
        c.updateFlag("ecr_logical_number", "1");
        c.updateFlag("hide_popup_initial_Reg_casa", "true");
        // A fresh Config reads the stored flag rather than a value cached in c.
        syncUntil(() -> data.getPath().equals(new Config().getFlagValue("ecr_path"))); // written through the cloud
        String versiune = Common.getVersiune();
        // The earlier versiune is put back in finally.
        Common.properties.setProperty("versiune", "3"); // the edition with the cash register
        onEdt(() -> { main.setEcrEnabled(Common.isECRSetup()); return null; }); // as the settings window does on saving
        // The observer runs on the sync thread, hence the thread-safe collections for the errors
        // and for the count of completed syncs.
        java.util.List<String> erori = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicInteger cicluri = new java.util.concurrent.atomic.AtomicInteger();
        java.util.Observer o = (obs, arg) -> {
            BackupNotification n = arg instanceof BackupNotification ? (BackupNotification) arg : null;
            if (n != null && firma.equals(n.getCompanyName()) && n.getType() == BackupNotification.TYPE_ERROR) {
                erori.add(n.getMessage());
            } else if (n != null && firma.equals(n.getCompanyName()) && n.getType() == BackupNotification.TYPE_SYNC_DONE) {
                cicluri.incrementAndGet();
            }
        };
        main.backupThread.addObserver(o);
        try {
            menu(main, "Documente", "Incasare cu bon fiscal");
            norsatro.frames.JDialogIncasariPaginare d = shown(norsatro.frames.JDialogIncasariPaginare.class);
            onEdt(() -> {
                JTable t = SwingTestSupport.find(d, JTable.class);
                int r = 0;
                // Walks down until column 1 shows FC7; past the last row getValueAt throws.
                while (!"FC7".equals(t.getValueAt(r, 1))) {
                    r++;
                }
                t.setRowSelectionInterval(r, r);
                // Column 6 holds a checkbox editor, and the click ticks it for the selected row.
                t.editCellAt(r, 6);
                SwingTestSupport.find((Container) t.getEditorComponent(), JCheckBox.class).doClick();
                return null;
            });
            click(d, "Incaseaza cu bon");
            // closeNext returns the text of the next message box and closes that box.
            assertEquals("A fost bonul tiparit cu succes?", closeNext());
            // The payment must have type Bon and cover 119.0 of the invoice, the invoice must be
            // marked collected, and the receipt must name the payment type Numerar.
            syncUntil(() -> "Bon|119.0|y|Numerar".equals(local("SELECT i.tip_incasare || '|' || f.val_factura || '|' || fa.incasata || '|' || t.nume FROM incasari i "
                    + "JOIN incasari_facturi f ON f.incasare_id = i.incasare_id JOIN facturi fa ON fa.factura_id = f.factura_id "
                    + "JOIN bonuri b ON b.incasare_id = i.incasare_id JOIN tipuri_plati_incasari t ON t.tip_plata_incasare_id = b.tip_plata_incasare_id "
                    + "WHERE fa.serie = 'FC' AND fa.numar = '7'")));
            // After the payment has come back, the counters are reset and the thread is woken
            // until one sync ends or reports an error. Any error fails the quiet check.
            syncIdle();
            erori.clear();
            cicluri.set(0);
            syncUntil(() -> !erori.isEmpty() || cicluri.get() > 0);
            assertEquals("[]", erori.toString(), "the sync is quiet");
        } finally {
            main.backupThread.removeObserver(o);
            Common.properties.setProperty("versiune", versiune);
        }
    }

    /**
     * A second station joins the account from its own new database of the company (Cloud > Sincronizare in Cloud, Am
     * deja cont): its first sync brings the account's invoices, edits go both ways, and the same client edited on both
     * stations shows as a conflict.
     */
    @Test
    @Order(11)
    void secondStationJoinsTheAccount() throws Exception {
        // A second company database with the same tax id serves as the second station.
        String statia2 = firma + "_2";
        try {
            newStationJoins(statia2, null);
            // Its first sync must bring invoice 7 down.
            syncUntil(() -> "7".equals(in(statia2, "SELECT numar FROM facturi WHERE serie = 'FC'"))
                    && "1".equals(in(statia2, "SELECT done_first_sync FROM date_sbc")));
            closeSucces();
            String client = "SELECT denumire FROM clienti WHERE cif = 'RO18547290'", rename = "UPDATE clienti SET denumire = ? WHERE cif = 'RO18547290'";
            DBAccess.executePreparedUpdate(rename, new Object[]{"Client Statia 2 SRL"}, "server", statia2);
            syncUntil(() -> "Client Statia 2 SRL".equals(local(client)));
            DBAccess.executePreparedUpdate(rename, new Object[]{"Client Statia 1 SRL"}, "server", firma);
            syncUntil(() -> "Client Statia 1 SRL".equals(in(statia2, client)));
            // Both stations rest before the clashing edits, so both edits are made outside a
            // running sync.
            syncIdle();
            DBAccess.executePreparedUpdate(rename, new Object[]{"Nume Statia 1 SRL"}, "server", firma);
            DBAccess.executePreparedUpdate(rename, new Object[]{"Nume Statia 2 SRL"}, "server", statia2);
            String conflict = "SELECT count(*) FROM tabele WHERE conflict <> 0";
            // Whichever station pushes second gets the conflict, so either side may hold it.
            syncUntil(() -> "1".equals(local(conflict)) || "1".equals(in(statia2, conflict)));
            syncIdle();
            // cu is the station holding the conflict, and fara is the other one.
            String cu = "1".equals(local(conflict)) ? firma : statia2, fara = cu.equals(firma) ? statia2 : firma;
            Common.selectFirma(cu);
            SwingUtilities.invokeLater(() -> new JDialogConflicteCloud(main, true).setVisible(true));
            click(shown(JDialogConflicteCloud.class), "Accepta Server");
            // Resolved when both stations show the same name and cu has no conflict left.
            syncUntil(() -> in(fara, client).equals(in(cu, client)) && "0".equals(in(cu, conflict)));
        } finally {
            // Turns off the extra station's cloud flag and selects the main company again for
            // later tests.
            DBAccess.executeUpdate("UPDATE date_sbc SET activated = 0", "server", statia2);
            Common.selectFirma(firma);
        }
    }

    /** A new database of the company at another station, joined to the account (Cloud > Sincronizare in Cloud, Am deja cont). */
    static void newStationJoins(String statia, String logo) throws Exception {
        // Builds a fresh database at the path the station's name maps to, then gives it the
        // account's tax id and email and an optional logo file name.
        Updates.createDatabase(new File(Common.getDbPath(statia)));
        Common.selectFirma(statia);
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, oras, judet, telefon, email, platitor_tva, logo) VALUES (?, ?, 'Str 1', 'Cluj', 'Cluj', '0700', ?, 'y', ?)",
                new Object[]{"Firma Cloud", cif, EMAIL, logo});
        SwingUtilities.invokeLater(() -> new JDialogRegisterCloud(main, true).setVisible(true));
        JDialogRegisterCloud d = shown(JDialogRegisterCloud.class);
        type(d, "passwordField", PASS);
        // Am deja cont joins the existing account instead of creating one.
        click(d, "Am deja cont");
        shown(norsatro.frames.cloudregistration.JDialogLoadCloud.class);
    }

    /**
     * A new station's first run: the main window opens, and starts its sync thread, before the first-start wizard makes
     * ./firme; once the company is there (the wizard, then Am deja cont) the same thread syncs it.
     */
    @Test
    @Order(12)
    void syncThreadStartedBeforeTheCompaniesFolderSyncsTheCompany() throws Exception {
        syncIdle();
        closeMain(main);
        // The companies folder is moved aside under a unique name, so the window opens as on a
        // first run.
        File firme = new File(Common.companiesDir), deoparte = new File("firme_" + System.nanoTime());
        assertTrue(firme.renameTo(deoparte));
        try {
            main = openMain();
            // Waits until the thread has found no companies and rests, then wakes it once and
            // gives it a second.
            syncIdle(); // the thread has listed the companies and waits
            main.backupThread.wakeSyncThread();
            Thread.sleep(1000);
        } finally {
            // File.delete removes the folder only if it is empty. This clears a folder made while
            // the original was away, so the original can be renamed back into place.
            firme.delete();
            assertTrue(deoparte.renameTo(firme));
        }
        main.backupThread.setRefreshCompanies(true); // as the window does once the wizard has opened the company
        secondStationRenames("Client Statie Noua SRL");
        // The same thread, told to refresh its list, now syncs the company and pulls the rename.
        syncUntil(() -> "Client Statie Noua SRL".equals(local("SELECT denumire FROM clienti WHERE cif = 'RO1111'")));
    }

    /** A new station joins an account holding a proforma of station 1's user: its first sync brings the proforma too. */
    @Test
    @Order(13)
    void newStationJoinsAnAccountHoldingAProforma() throws Exception {
        // Series PF starts at 3, and its server id must exist before the proforma that uses it is
        // sent.
        DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('PF', 'Proforme', 'p', 3, 3, 'y')", null);
        syncUntil(() -> serverId("serii", Common.getSerieId('p', "PF")) != null);
        Factura f = factura();
        // Built from the invoice's client, delegate, author, articles and dates.
        Proforma p = new Proforma(f.getConfiguratie_id(), Common.getSerieId('p', "PF"), 1, 1, 3, 1, 0, 0, 0, 0, "", "PF", "RON", "RO", "", "", 100, 19,
                119, 100, 19, 119, 1, 15, 'n', 'n', 'i', 'n', f.getData_emiterii(), f.getData_emiterii(), f.getClient(), f.getDelegat(),
                f.getIntocmitor(), f.getLista_articole(), f.getData_emiterii(), "", "");
        p.setProforma_id(-1);
        OnlineOperations.pushEntity(EntityFromObject.convertToOnlineProforma(p, "server", firma, true), PathToEntities.proformaPath);
        String statia3 = firma + "_3";
        try {
            newStationJoins(statia3, null);
            // 3|1 means proforma number 3 with exactly one article row joined to it.
            syncUntil(() -> "3|1".equals(in(statia3, "SELECT p.numar || '|' || count(*) FROM proforme p JOIN proforme_articole c ON c.proforma_id = p.proforma_id"))
                    && "1".equals(in(statia3, "SELECT done_first_sync FROM date_sbc")));
            closeSucces();
            // The new station's first sync must leave no conflicts.
            assertEquals("0", in(statia3, "SELECT count(*) FROM tabele WHERE conflict <> 0"));
        } finally {
            DBAccess.executeUpdate("UPDATE date_sbc SET activated = 0", "server", statia3);
            Common.selectFirma(firma);
        }
    }

    /**
     * A new station whose company has a logo joins the account; the service refuses the logo in its first sync (an
     * error of its own). Once the service takes files again, the next sync ends the first sync with the logo sent.
     */
    @Test
    @Order(14)
    void firstSyncGoesOnAfterTheLogoWasRefused() throws Exception {
        String statia4 = firma + "_4";
        // logo sits in the new station's logos folder; logos is the path where the service keeps
        // that account's logos.
        File logo = new File(Common.companiesDir + statia4 + "/logos/logo.png"), logos = new File(data, cif + "/files/logos");
        logo.getParentFile().mkdirs();
        logos.getParentFile().mkdirs();
        Files.write(logo.toPath(), new byte[]{1, 2, 3});
        assertTrue(logos.createNewFile()); // a file where the service keeps the logos: it answers the upload with 500
        try {
            newStationJoins(statia4, "logo.png");
            // Waits until the refusal box appears, answering it with Nu trimite.
            syncUntil(() -> SwingTestSupport.answer("Te rugam sa ne-o trimiti", "Nu trimite", 100) != null);
            while (SwingTestSupport.answer("Te rugam sa ne-o trimiti", "Nu trimite", 2000) != null) {
                // the same box of each cloud window opened before in this run: they stay observers of the sync
            }
            // With the blocking file gone the service accepts files again, and the next sync must
            // finish the first sync with the logo.
            assertTrue(logos.delete());
            syncUntil(() -> "1".equals(in(statia4, "SELECT done_first_sync FROM date_sbc")));
            closeSucces();
            assertTrue(new File(logos, "logo.png").isFile());
        } finally {
            DBAccess.executeUpdate("UPDATE date_sbc SET activated = 0", "server", statia4);
            Common.selectFirma(firma);
        }
    }

    /** personalTips and personalStornoPositions of the window ("true false"), each flipped first when asked. */
    static String preferinte(JDialogConfigurare d, boolean schimba) throws Exception {
        JCheckBox sfaturi = get(d, "personalTips"), storno = get(d, "personalStornoPositions");
        // The tab must be visible only when the values are being changed.
        assertTrue(sfaturi.isShowing() || !schimba, "Preferinte tab shown");
        for (JCheckBox c : new JCheckBox[]{sfaturi, storno}) {
            // XOR with schimba flips a box when it is true and leaves it when false: selected true
            // with schimba true gives false.
            c.setSelected(c.isSelected() ^ schimba);
        }
        // e.g. true false when the tips box is checked and the storno box is not.
        return sfaturi.isSelected() + " " + storno.isSelected();
    }

    /** The same product translation added at this station and at a second one is matched to the local row when it comes down. */
    @Test
    @Order(15)
    void translationAddedAtBothStationsIsKeptOnce() throws Exception {
        DBAccess.selectUidWithParams("INSERT INTO articole (cod, denumire, um, pret) VALUES ('C1', 'Consultanta', 'ora', 100)", null);
        int art = DBAccess.selectInt("SELECT max(articol_id) FROM articole", null);
        // An English translation of a new product, synced before the second station sends the same
        // one.
        DBAccess.selectUidWithParams("INSERT INTO traduceri_articole (articol_id, cod_limba, denumire, um) VALUES (?, 'EN', 'Consulting', 'hour')",
                new Object[]{art});
        int tr = DBAccess.selectInt("SELECT max(id) FROM traduceri_articole", null);
        syncUntil(() -> serverId("traduceri_articole", tr) != null);
        String sid = serverId("traduceri_articole", tr);
        norsatro.cloud.servicebeans.CoreProduct p = new norsatro.cloud.servicebeans.CoreProduct();
        // The product is referred to by its server id, found through tabele_ids.
        p.setId(Integer.valueOf(serverId("articole", art)));
        norsatro.cloud.servicebeans.CoreLanguage l = new norsatro.cloud.servicebeans.CoreLanguage();
        l.setSymbol("EN");
        norsatro.cloud.servicebeans.CoreTranslationProduct t = new norsatro.cloud.servicebeans.CoreTranslationProduct();
        t.setProductId(p);
        t.setLanguageId(l);
        t.setName("Consulting");
        t.setMeasuringUnit("hour");
        t.setClientKey("statia-2");
        new BackupThread(Client.create().resource(url)).updateOnlineEntity(t, cif, EMAIL, PASS, local("SELECT uk FROM date_sbc"),
                PathToEntities.translationProductPath);
        String count = "SELECT count(*) FROM traduceri_articole WHERE articol_id = ?";
        // Stops when the local row's server id changes or its count is no longer one; the
        // assertion then requires a single row.
        syncUntil(() -> !sid.equals(serverId("traduceri_articole", tr)) || !"1".equals(local(count, art)));
        assertEquals("1", local(count, art));
    }

    /** A bank added to the local list (InsertQuery.insertBank) does not hold up the changes queued after it. */
    @Test
    @Order(16)
    void bankAddedLocallyDoesNotHoldUpTheSync() throws Exception {
        CoreBank b = new CoreBank();
        b.setName("Banca Test");
        b.setCode("BTST");
        b.setSwift("BTSTRO22");
        // The bank is inserted locally first, then a client edit is queued behind it.
        InsertQuery.insertBank(b, "server", firma);
        DBAccess.executePreparedUpdate("UPDATE clienti SET denumire = ? WHERE cif = 'RO1111'", new Object[]{"Client Dupa Banca SRL"}, "server", firma);
        String sid = serverId("clienti", clientId());
        // The edit reaching the service shows the queue moved past the bank.
        syncUntil(() -> "Client Dupa Banca SRL".equals(heldName("coreclient", sid)));
    }

    /** A client imported from a spreadsheet in cloud mode (JDialogEroareImport) reaches the service with its county. */
    @Test
    @Order(17)
    void importedClientReachesTheServerWithItsCounty() throws Exception {
        // One client keyed 1, with county Bihor among its fields.
        java.util.LinkedHashMap<Integer, norsatro.db.beans.Client> clienti = new java.util.LinkedHashMap<>();
        clienti.put(1, new norsatro.db.beans.Client("Import SRL", "RO2221", "", "", "Str 4", "Oradea", "Bihor", "Romania", "", "", "RO", "RON", -1,
                'i', 'n', 2, "", "", ""));
        OnlineOperations.importDesktopEntity(EntityFromObject.buildImportClientsFromMap(clienti, "server", firma, true), PathToEntities.clientPath);
        JSONObject h = held("coreclient");
        String judet = null;
        // Finds the imported client by tax id among all the held clients and reads its county.
        for (String k : h.keySet()) {
            if ("RO2221".equals(h.getJSONObject(k).getJSONObject("data").optString("cif"))) {
                judet = h.getJSONObject(k).getJSONObject("data").optString("county");
            }
        }
        assertEquals("Bihor", judet);
    }

    /** A conflict kept without the service's copy (a refusal that sent none): the conflict window still opens. */
    @Test
    @Order(18)
    void conflictWithoutTheServerCopyOpens() throws Exception {
        syncIdle();
        // A conflict row added by hand for the seeded client, with no copy from the service stored
        // with it.
        DBAccess.executePreparedUpdate("INSERT INTO tabele (operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) VALUES ('u', 'clienti', ?, -1, 1, -1)",
                new Object[]{clientId()}, "server", firma);
        try {
            SwingUtilities.invokeLater(() -> new JDialogConflicteCloud(main, true).setVisible(true));
            JDialogConflicteCloud d = shown(JDialogConflicteCloud.class);
            onEdt(() -> { d.dispose(); return null; });
        } finally {
            // Removed in finally, so later syncs do not meet this conflict.
            DBAccess.executePreparedUpdate("DELETE FROM tabele WHERE conflict = 1", new Object[]{}, "server", firma);
        }
    }
}
