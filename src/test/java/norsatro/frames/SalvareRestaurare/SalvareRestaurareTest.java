package norsatro.frames.SalvareRestaurare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.Firma;
import norsatro.SBConstants;
import norsatro.Updates;
import norsatro.Ziper;
import norsatro.db.DBAccess;

/** Save a company to an .sbf file and restore it, the way SalvareRestaurare.saveToFile / restoreFromFile do. */
class SalvareRestaurareTest {

    @TempDir
    File dir;

    private static String denumireClient(String firma) throws Exception {
        Common.selectFirma(firma);
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT denumire FROM clienti WHERE cif = ?", new Object[]{"RO1"});
        return rs.next() ? rs.getString(1) : null;
    }

    @Test
    void restoredBackupBringsBackTheSavedRows() throws Exception {
        String firma = "test_salvare_" + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        Common.selectFirma(firma);
        DBAccess.selectUidWithParams("INSERT INTO clienti (denumire, cif) VALUES (?, ?)", new Object[]{"Client Vechi", "RO1"});

        File sbf = new File(dir, firma + ".sbf");
        Ziper.zipFolder(Common.userDataDir, sbf);
        DBAccess.selectUidWithParams("UPDATE clienti SET denumire = ? WHERE cif = ?", new Object[]{"Client Nou", "RO1"});
        assertEquals("Client Nou", denumireClient(firma));

        assertEquals(firma, Common.restoreDatabase(sbf, false));
        assertEquals("Client Vechi", denumireClient(firma));

        // The same backup taken under another folder name restores as a new company.
        String noua = firma + "_copie";
        Path copie = new File(dir, noua).toPath();
        try (Stream<Path> s = Files.walk(new File(Common.userDataDir).toPath())) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = copie.resolve(new File(Common.userDataDir).toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t);
                }
            }
        }
        File sbfNoua = new File(dir, noua + ".sbf");
        Ziper.zipFolder(copie.toString(), sbfNoua);
        try {
            assertEquals(noua, Common.restoreDatabase(sbfNoua, false));
            assertTrue(Firma.getFirmeList().stream().anyMatch(f -> f.getDenumire().equals(noua)));
            assertEquals("Client Vechi", denumireClient(noua));
        } finally {
            Common.selectFirma(firma);
            try (Stream<Path> s = Files.walk(new File(SBConstants.companiesDir + noua).toPath())) {
                s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
