/*
 * Drives the main window through its menus against a fresh company database, then checks the
 * effect in the tables, in the logged-in user and in the active company. All tests share one main
 * window, opened once before them and closed after them, and the company made first. Each test
 * that switches to another company selects that first company again in its finally block, so later
 * tests still run against it. Dialogs are found with shown and their fields are set by component
 * name. Message boxes are read and closed with closeNext or closeMessage, Swing state is touched
 * through onEdt, and modal dialogs opened directly by a test are started with invokeLater so the
 * test thread can wait for them.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.alege;
import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.rows;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.Config;
import norsatro.Updates;
import norsatro.db.DBAccess;
import norsatro.db.beans.User;
import norsatro.swingutils.JPanelFirma;
import norsatro.swingutils.JPanelFirmaImport;

/** Users and their rights, choosing the active company and importing one, from the main window's menus. */
class UtilizatoriFirmeTest {

    /**
     * JUnit creates this folder once for the class because the field is static; it stands in the
     * import tests for another installation whose firme folder they fill.
     */
    @TempDir
    static File dir;
    static String firma;
    static MainJFrame main;

    /**
     * Runs once before every test: makes the shared company and opens the main window, both kept
     * in static fields for the whole class.
     */
    @BeforeAll
    static void firma() throws Exception {
        firma = SwingTestSupport.firmaNoua("test_utilizatori_");
        main = SwingTestSupport.openMain();
    }

    @AfterAll
    static void close() throws Exception {
        SwingTestSupport.closeMain(main);
    }

    /**
     * Returns the first row whose model column 1 holds the username, read on the event thread; the
     * same index is used for view and model, and a missing user fails the test with an
     * AssertionError instead of returning -1.
     */
    private static int row(JTable t, String username) throws Exception {
        return SwingTestSupport.onEdt(() -> {
            for (int r = 0; r < t.getRowCount(); r++) {
                if (username.equals(t.getModel().getValueAt(r, 1))) {
                    return r;
                }
            }
            throw new AssertionError(username + " not listed");
        });
    }

    @Test
    void userAddedRightsEditedAdminNotDeleted() throws Exception {
        // Fills the add form for a user with only the issue right ticked; both password fields
        // carry the same value.
        menu(main, "Configurare", "Utilizatori");
        JDialogUtilizatori u = shown(JDialogUtilizatori.class);
        type(u, "usernameField", "ana");
        type(u, "passwordField", "p1");
        type(u, "password2Field", "p1");
        type(u, "lastNameField", "Pop");
        type(u, "firstNameField", "Ana");
        SwingTestSupport.onEdt(() -> {
            ((AbstractButton) get(u, "issueRightCheckBox")).doClick();
            return null;
        });
        press(u, "addButton");
        // Users come back ordered by id, so the seeded admin is first with the admin, issue and
        // edit rights, and the new user has only the issue right; each row is compared as its
        // columns joined by a pipe.
        assertTrue(SwingTestSupport.closeNext().contains("adaugat cu succes"));
        assertEquals(List.of("admin|y|y|y|n", "ana|n|y|n|n"),
                rows("SELECT username, admin, drept_emitere, drept_editare, deleted FROM users ORDER BY user_id"));

        // the edit right ticked in the table, then the name changed in the edit dialog
        JTable t = get(u, "usersTable");
        int ana = row(t, "ana");
        // Column 7 holds the edit-right checkbox: starting an edit there and clicking the editor
        // toggles the right straight from the table, and the row is selected so the edit dialog
        // below opens on it.
        SwingTestSupport.onEdt(() -> {
            t.editCellAt(ana, 7);
            ((AbstractButton) t.getEditorComponent()).doClick();
            t.setRowSelectionInterval(ana, ana);
            return null;
        });
        // Queued with invokeLater because the edit dialog is modal and would block the test thread
        // until it closed.
        SwingUtilities.invokeLater(((norsatro.swingutils.SBJTable) t)::editSelectedRow);
        JDialogEditDeleteUser e = shown(JDialogEditDeleteUser.class);
        type(e, "lastNameField", "Popa");
        click(SwingTestSupport.button(e, "Schimba date"));
        closed(e);
        // Both the edit right ticked in the table and the new last name reach the database, and a
        // login with the unchanged password returns the new name.
        assertEquals(List.of("ana|Popa|n|y|y"), rows("SELECT username, nume, admin, drept_emitere, drept_editare FROM users WHERE username = 'ana'"));
        assertEquals("Popa", User.loginUser("ana", "p1").getNume());

        int admin = row(t, "admin");
        SwingTestSupport.onEdt(() -> {
            t.setRowSelectionInterval(admin, admin);
            return null;
        });
        // Deleting the admin row only shows a refusal, and the admin row keeps deleted = 'n'.
        SwingUtilities.invokeLater(((norsatro.swingutils.SBJTable) t)::deleteSelectedRow);
        assertTrue(SwingTestSupport.closeNext().contains("Nu puteti sterge acest utilizator"));
        assertEquals(List.of("admin|n"), rows("SELECT username, deleted FROM users WHERE admin = 'y'"));
        press(u, "exitButton");
        closed(u);
    }

    @Test
    void otherCompanyChosenThenOneImportedFromAnotherFolder() throws Exception {
        // nanoTime keeps the name unique across runs, so the new database never meets one left
        // over from before.
        String alta = "test_alta_firma_" + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(alta)));
        try {
            menu(main, "Firma", "Selecteaza firma activa...");
            JDialogFirme f = shown(JDialogFirme.class);
            // Finds this company's panel in the chooser by its name; pressing the panel's button
            // makes that company active.
            JPanelFirma p = SwingTestSupport.onEdt(() -> {
                for (Object k : ((java.awt.Container) get(f, "firmeContainer")).getComponents()) {
                    if (k instanceof JPanelFirma && ((JPanelFirma) k).getFirma().getDenumire().equals(alta)) {
                        return (JPanelFirma) k;
                    }
                }
                throw new AssertionError(alta + " not listed");
            });
            click(p.getButton());
            assertTrue(SwingTestSupport.closeNext().contains(alta + " este firma activa"));
            closed(f);
            // Selecting a company may open the trial notice, which is closed before the title is
            // read.
            closeTrial();
            assertEquals(alta, DBAccess.getFirmakey());
            // Returns the company name when the title contains it and the whole title otherwise,
            // so a failure shows the actual title.
            assertEquals(alta, SwingTestSupport.onEdt(() -> main.getTitle().contains(alta) ? alta : main.getTitle()));

            // another installation: <folder>/firme/<company>/dbfile/facturi.db with one client
            File db = new File(dir, "firme/Firma Veche/dbfile/facturi.db");
            Updates.createDatabase(db);
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath()); Statement s = c.createStatement()) {
                s.executeUpdate("INSERT INTO clienti (denumire, cif, localitate, judet) VALUES ('Client Vechi SRL', 'RO18547290', 'Arad', 'Arad')");
            }
            menu(main, "Firma", "Import firme din alta instalare...");
            alege(dir);
            JDialogImportFirme i = shown(JDialogImportFirme.class);
            SwingTestSupport.onEdt(() -> {
                JPanelFirmaImport k = SwingTestSupport.find(i.getContentPane(), JPanelFirmaImport.class);
                assertEquals("Firma Veche", k.getFirma().getDenumire());
                // A press at (5,5) with one click is what toggles the panel's selection, as a
                // later test checks.
                k.dispatchEvent(new java.awt.event.MouseEvent(k, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
                return null;
            });
            // The yes button's text is read on the event thread, and the button is then clicked
            // through the helper that finds buttons by text.
            click(SwingTestSupport.button(i, SwingTestSupport.onEdt(() -> ((AbstractButton) get(i, "yesButton")).getText())));
            assertTrue(SwingTestSupport.closeNext().contains("Firmele selectate au fost importate"));
            closed(i);
            assertTrue(SwingTestSupport.onEdt(() -> main.firme.stream().anyMatch(k -> k.getDenumire().equals("Firma Veche"))));
            // Switching to the imported company reads its own database, which must hold the client
            // written above.
            Common.selectFirma("Firma Veche");
            assertEquals(List.of("Client Vechi SRL|Arad"), rows("SELECT denumire, localitate FROM clienti"));
        } finally {
            Common.selectFirma(firma);
        }
    }

    /** The import dialog for the companies of another installation, with the given company folders. */
    private static JDialogImportFirme importDin(String instalare, String... firme) throws Exception {
        // Creates one empty company database per name under the given installation folder, then
        // opens the import from the menu and picks that folder.
        for (String f : firme) {
            Updates.createDatabase(new File(dir, instalare + "/firme/" + f + "/dbfile/facturi.db"));
        }
        menu(main, "Firma", "Import firme din alta instalare...");
        alege(new File(dir, instalare));
        return shown(JDialogImportFirme.class);
    }

    /**
     * Sends the mouse press that toggles a company's selection in the import dialog.
     */
    private static void apasa(JPanelFirmaImport k) throws Exception {
        SwingTestSupport.onEdt(() -> {
            k.dispatchEvent(new java.awt.event.MouseEvent(k, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
            return null;
        });
    }

    /** "DA" with no company ticked warns, and a company can then be ticked by a click on it. */
    @Test
    void companyCanBeChosenAfterTheWarningThatNoneIsChosen() throws Exception {
        JDialogImportFirme i = importDin("fara_alegere", "Firma Neimportata");
        try {
            // Yes with nothing ticked warns and leaves the dialog open, so a click afterwards must
            // still select the panel.
            press(i, "yesButton");
            assertTrue(SwingTestSupport.closeNext().contains("Nu ati selectat nicio firma"));
            JPanelFirmaImport k = i.firmPanels.get(0);
            apasa(k);
            assertTrue(SwingTestSupport.onEdt(k::isSelected));
        } finally {
            // The dialog is disposed on the event thread in every case, because no import runs
            // here to close it.
            SwingTestSupport.onEdt(() -> {
                i.dispose();
                return null;
            });
        }
    }

    /** "NU" while the first of two companies is being copied: the second is not copied and no success is told. */
    @Test
    void importCancelledWithNoStopsBeforeTheNextCompany() throws Exception {
        long n = System.nanoTime();
        JDialogImportFirme i = importDin("anulare", "Import Unu " + n, "Import Doi " + n);
        List<JPanelFirmaImport> p = i.firmPanels;
        // the first company's copy waits on this pipe until it is written
        File pipe = new File(p.get(0).getFirma().getPath(), "pipe");
        assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
        apasa(p.get(0));
        apasa(p.get(1));
        press(i, "yesButton");
        // Waits up to 100 × 100 ms, about ten seconds, for the first company's folder to appear
        // under firme in the working directory, a sign that the copy has started.
        for (int t = 0; t < 100 && !new File("firme", p.get(0).getFirma().getDenumire()).exists(); t++) {
            Thread.sleep(100);
        }
        press(i, "noButton");
        // Any message shown within one second after NU is captured here; none is expected.
        String m = SwingTestSupport.closeMessage(1000);
        closed(i);
        // Writing one byte releases the blocked copy, so the import thread can see the cancel
        // before it reaches the second company.
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(pipe)) {
            out.write('x');
        }
        // Waits up to about ten seconds until no thread's stack holds importAll, so the second
        // company is checked only after the import has ended.
        for (int t = 0; t < 100 && Thread.getAllStackTraces().values().stream().anyMatch(
                s -> java.util.Arrays.stream(s).anyMatch(e -> e.getMethodName().equals("importAll"))); t++) {
            Thread.sleep(100);
        }
        assertNull(m);
        assertFalse(new File("firme", p.get(1).getFirma().getDenumire()).exists());
    }

    /** "DA" pressed twice before the copy ends copies the company once and tells its success once. */
    @Test
    void yesPressedTwiceImportsOnce() throws Exception {
        JDialogImportFirme i = importDin("de_doua_ori", "Import Dublu " + System.nanoTime());
        apasa(i.firmPanels.get(0));
        AbstractButton da = get(i, "yesButton");
        // Both clicks run in one event-thread task, so the second click arrives before the first
        // copy can finish; only one success message may follow, and closeMessage(2000) must then
        // find none.
        SwingUtilities.invokeLater(() -> {
            da.doClick();
            da.doClick();
        });
        assertTrue(SwingTestSupport.closeNext().contains("Firmele selectate au fost importate"));
        closed(i);
        assertNull(SwingTestSupport.closeMessage(2000));
    }

    /**
     * With a second user and "Un singur utilizator, fara autentificare" unticked, the start asks for the log-in
     * once the company is chosen: a wrong password is refused, the right one makes that user the current one.
     */
    @Test
    void startAsksForTheLogIn() throws Exception {
        // A new company, with a second user and the single-user flag turned off, so that starting
        // up needs a login.
        SwingTestSupport.firmaNoua("test_login_");
        try {
            User.insertUser(new User(0, "ion", "parola1", "Pop", "Ion", "", false, false, false, false, false));
            new Config().updateFlag("one_user_no_login", "false");
            // The listener that runs when the window opens is called by hand with a null event,
            // after setting the flag that tells it a company was just created.
            main.newCompanyCreated = true; // the company made above is the one chosen
            SwingUtilities.invokeLater(() -> main.getMainWindowListener().windowOpened(null));
            JDialogLogin login = shown(JDialogLogin.class);
            type(login, "userField", "ion");
            type(login, "passwordField", "gresita");
            click(login, "Autentificare");
            assertTrue(SwingTestSupport.closeNext().contains("parola nu sunt corecte"));
            type(login, "passwordField", "parola1");
            click(login, "Autentificare");
            closed(login);
            assertEquals("ion", Common.getLoggedUser().getUserName());
            assertEquals("admin", User.loginUser("admin", "").getUserName()); // the seeded admin, no password yet
            // After the login the start goes on to show the trial and tips windows, which are
            // waited for and closed so they don't stay open into other tests.
            for (Class<? extends Window> c : List.of(JDialogTrial.class, JDialogTips.class)) {
                Window w = shown(c);
                SwingTestSupport.onEdt(() -> {
                    w.dispose();
                    return null;
                });
            }
        } finally {
            Common.selectFirma(firma);
        }
    }

    /** The trial notice the main window shows after a company is opened, when there is one. */
    private static void closeTrial() throws Exception {
        // Polls up to 30 times at 100 ms, about three seconds, and returns quietly when no trial
        // notice shows, since it is not always shown.
        for (int n = 0; n < 30; n++) {
            boolean closed = SwingTestSupport.onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialogTrial && w.isShowing()) {
                        w.dispose();
                        return true;
                    }
                }
                return false;
            });
            if (closed) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** Unticking the issue right in the table also takes away the edit right that needs it, in the table and in the database. */
    @Test
    void issueRightTakenAwayTakesTheEditRightToo() throws Exception {
        SwingTestSupport.firmaNoua("test_drepturi_");
        try {
            // vali starts with the issue and edit rights and without the admin right.
            User.insertUser(new User(0, "vali", "p1", "Pop", "Vali", "", false, true, true, false, false));
            menu(main, "Configurare", "Utilizatori");
            JDialogUtilizatori u = shown(JDialogUtilizatori.class);
            JTable t = get(u, "usersTable");
            int vali = row(t, "vali");
            SwingTestSupport.onEdt(() -> {
                // Column 6 holds the issue-right checkbox; one click unticks it, and the database
                // row must then show both rights off.
                t.editCellAt(vali, 6);
                ((AbstractButton) t.getEditorComponent()).doClick();
                return null;
            });
            assertEquals(List.of("vali|n|n|n"), rows("SELECT username, admin, drept_emitere, drept_editare FROM users WHERE username = 'vali'"));
            press(u, "exitButton");
            closed(u);
        } finally {
            Common.selectFirma(firma);
        }
    }

    /** Painting the admin row while another user's row is being edited leaves that row's delete button enabled. */
    @Test
    void deleteButtonOfTheEditedRowStaysEnabledWhenTheAdminRowIsPainted() throws Exception {
        SwingTestSupport.firmaNoua("test_stergere_");
        try {
            User.insertUser(new User(0, "dan", "p1", "Pop", "Dan", "", false, true, false, false, false));
            // The dialog is opened directly here instead of from the menu.
            SwingTestSupport.later(() -> new JDialogUtilizatori(main, true).setVisible(true));
            JDialogUtilizatori u = shown(JDialogUtilizatori.class);
            JTable t = get(u, "usersTable");
            int dan = row(t, "dan");
            int admin = row(t, "admin");
            boolean enabled = SwingTestSupport.onEdt(() -> {
                // The last column holds a container whose second component is the delete button.
                // Preparing the renderer for the admin row in that column runs the painting that
                // disables delete for admin, and the button in dan's open editor must stay
                // enabled.
                int c = t.getColumnCount() - 1;
                t.editCellAt(dan, c);
                AbstractButton delete = (AbstractButton) ((java.awt.Container) t.getEditorComponent()).getComponent(1);
                t.prepareRenderer(t.getCellRenderer(admin, c), admin, c);
                return delete.isEnabled();
            });
            assertTrue(enabled);
            press(u, "exitButton");
            closed(u);
        } finally {
            Common.selectFirma(firma);
        }
    }
}
