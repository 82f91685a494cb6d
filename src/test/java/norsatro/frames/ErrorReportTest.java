/*
 * Checks that an error shown in the error window is written to the log and saved as a company
 * report when "Trimite" is pressed. The test creates a fresh company and opens the main window. It
 * shows a JDialogError for a uniquely worded exception and presses the send button. It then reads
 * back the message, the log file and the zip report whose path that message gives. The main window
 * is closed in a finally block, so it does not stay open after a failed assertion.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;

/** An error of a screen of the main window, in the error window: "Trimite" writes the report to a file. */
class ErrorReportTest {

    @Test
    void sendWritesTheReportToAFile() throws Exception {
        // The returned company name is the prefix expected in both the report file name and its
        // zip entries.
        String firma = firmaNoua("test_eroare_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Eroare SRL', 'RO18547290', 'y')", null);
        MainJFrame main = openMain();
        try {
            // nanoTime makes the cause text unique, so the log match below cannot come from an
            // entry written earlier.
            String cauza = "eroare de test " + System.nanoTime();
            // as the main window shows the error of a screen opened from its menus
            SwingUtilities.invokeLater(() -> new JDialogError(main, new IllegalStateException(cauza)).setVisible(true));
            JDialogError d = shown(JDialogError.class);
            press(d, "sendButton");
            // closeNext returns the text of the message that follows the send, which names both
            // the log path and the report path.
            String m = SwingTestSupport.closeNext();
            assertTrue(m.startsWith("Raportul erorii a fost salvat in " + new File(Common.logFilePath).toPath().toAbsolutePath().normalize()), m);

            String log = new String(Files.readAllBytes(new File(Common.logFilePath).toPath()), "UTF-8");
            assertTrue(log.contains("java.lang.IllegalStateException: " + cauza) && log.contains(Common.getAntetEroare().trim()), log);
            // 20 is the length of "si datele firmei in ", so the substring starts exactly at the
            // report path.
            File raport = new File(m.substring(m.indexOf("si datele firmei in ") + 20));
            assertTrue(raport.getName().startsWith(firma + "_EROARE_") && raport.getName().endsWith(".sbf"), raport.getName());
            List<String> intrari = new ArrayList<>();
            // The entry names are copied out so the zip is closed before the assertions run.
            try (ZipFile z = new ZipFile(raport)) {
                Collections.list(z.entries()).forEach(e -> intrari.add(e.getName()));
            }
            assertTrue(intrari.contains(firma + "/dbfile/facturi.db"), intrari.toString());
            press(d, "exitButton");
            closed(d);
        } finally {
            closeMain(main);
        }
    }
}
