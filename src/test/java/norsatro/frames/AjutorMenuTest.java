/*
 * Opens each Ajutor menu dialog from a main frame on a newly created company and checks what it
 * shows. It also sends a suggestion to a local service script and reads back what that service
 * stored, and resolves a help page from an ajutor folder in the working directory. Each window
 * test creates its own company and closes the main frame in finally. Editor panes are read on the
 * event thread through the text helper. The feedback service and its URL property are set up
 * before the main frame opens and are removed once the test ends.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closeNext;
import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.freePort;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.shown;
import static norsatro.frames.SwingTestSupport.standIn;
import static norsatro.frames.SwingTestSupport.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import javax.swing.JEditorPane;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.utils.Ajutor;

/** Ajutor > Sfatul zilei, Sugestii si chestionare, Despre program: each opens its window, with its content, and closes. */
class AjutorMenuTest {

    @TempDir
    File dir;

    @Test
    void tipsSuggestionsAndAboutOpen() throws Exception {
        firmaNoua("test_ajutor_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Ajutor SRL', 'RO18547290', 'y')", null);
        MainJFrame main = openMain();
        try {
            menu(main, "Ajutor", "Sfatul zilei");
            JDialogTips tips = shown(JDialogTips.class);
            // A tip longer than 20 characters shows that a tip was loaded, not just an empty pane.
            String tip = text(get(tips, "tipEditorPane"));
            assertTrue(tip.length() > 20, tip);
            press(tips, "nextTipButton");
            // The next tip may appear after the press returns, so the loop polls up to 50 times at
            // 100 ms until the pane's text changes.
            for (int i = 0; i < 50 && tip.equals(text(get(tips, "tipEditorPane"))); i++) {
                Thread.sleep(100);
            }
            assertNotEquals(tip, text(get(tips, "tipEditorPane")), "Alt sfat shows another tip");
            press(tips, "closeButton");
            closed(tips);

            menu(main, "Ajutor", "Sugestii si chestionare");
            JDialogSugestii sugestii = shown(JDialogSugestii.class);
            press(sugestii, "exitButton");
            closed(sugestii);

            menu(main, "Ajutor", "Despre program");
            JDialogDespreProgram despre = shown(JDialogDespreProgram.class);
            String about = text(get(despre, "desprePane")) + text(get(despre, "messagePane"));
            // The about text must contain the name derived from the numeric version and the word
            // "zile".
            assertTrue(about.contains(Common.getVersionName(Integer.parseInt(Common.getVersiune()))) && about.contains("zile"), about);
            // The dialog is disposed directly on the event thread, and closed then waits until it
            // is gone.
            SwingTestSupport.onEdt(() -> {
                despre.dispose();
                return null;
            });
            closed(despre);
        } finally {
            closeMain(main);
        }
    }

    @Test
    void suggestionIsReceivedByTheService() throws Exception {
        firmaNoua("test_sugestii_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Sugestii SRL', 'RO18547290', 'y')", null);
        int port = freePort();
        // The service writes the forms it receives into the temporary folder, where feedback.json
        // is read after the send.
        Process server = standIn("stubs/cloud-server/cloud_server.py", port, dir.getPath());
        // The URL is set before the main frame opens and points the suggestion dialog at the local
        // port.
        Common.properties.setProperty("feedback_url", "http://127.0.0.1:" + port + "/");
        MainJFrame main = openMain();
        try {
            menu(main, "Ajutor", "Sugestii si chestionare");
            JDialogSugestii d = shown(JDialogSugestii.class);
            type(d, "subjectField", "Export");
            type(d, "messageArea", "Un export CSV al facturilor");
            type(d, "replyEmailField", "ana@test.ro");
            press(d, "sendButton");
            assertEquals("Feedback-ul dvs a fost trimis cu succes. Va multumim!", closeNext());
            JSONArray got = new JSONArray(new String(Files.readAllBytes(new File(dir, "feedback.json").toPath()), "UTF-8"));
            // The stored JSON keeps each form field as an array, so the message is element 0 of
            // "mesaj" in the first entry's form.
            assertEquals("Un export CSV al facturilor", got.getJSONObject(0).getJSONObject("form").getJSONArray("mesaj").getString(0));
            press(d, "exitButton");
            closed(d);
        } finally {
            // The property is removed and the service process stopped even when the send fails, so
            // later tests do not post to a dead port.
            Common.properties.remove("feedback_url");
            server.destroy();
            closeMain(main);
        }
    }

    private static String text(JEditorPane p) throws Exception {
        // The whole document text is read and trimmed on the event thread, since Swing documents
        // belong to that thread.
        return SwingTestSupport.onEdt(() -> p.getDocument().getText(0, p.getDocument().getLength()).trim());
    }

    /** With the help folder ./ajutor next to the program, a help page opens from that folder (xdg-open stand-in as in ActivationCodeTest). */
    @Test
    void localHelpPageOpensFromTheHelpFolder() throws Exception {
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        firmaNoua("test_ajutor_local_");
        // Both paths are relative to the working directory: the script goes one level up in
        // test-bin, and the help page goes in ajutor.
        File xdgOpen = new File("../test-bin/xdg-open"), folder = new File("ajutor"), page = new File(folder, Ajutor.PAGE_NETWORK_USE);
        xdgOpen.getParentFile().mkdirs();
        Files.writeString(xdgOpen.toPath(), "#!/bin/sh\necho \"$1\" > xdg-open.log\n");
        xdgOpen.setExecutable(true);
        folder.mkdirs();
        Files.writeString(page.toPath(), "<html></html>");
        try {
            URI uri = Ajutor.openHelpPage(Ajutor.PAGE_NETWORK_USE);
            // openHelpPage returns the URI it opened, which must be the local page's canonical
            // file and not a web address.
            assertEquals(page.getCanonicalFile(), new File(uri));
        } finally {
            // The page is deleted before the folder, because File.delete removes a folder only
            // when it is empty.
            page.delete();
            folder.delete();
        }
    }
}
