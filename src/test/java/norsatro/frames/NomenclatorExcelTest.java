/*
 * Drives the Excel import and export of the client, product and employee lists end to end through
 * the Swing dialogs, against one company created once for the whole class. Each test writes an
 * .xls with POI through xls, opens a list from the Nomenclatoare menu and runs importa. It then
 * checks the summary message, the rows stored in the database and, for rejected rows, the error
 * window's entries and buttons. Exported files are read back with POI and imported again to check
 * that existing rows count as modified rather than added. Some tests end by soft-deleting the rows
 * they added.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.alege;
import static norsatro.frames.SwingTestSupport.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import javax.swing.JList;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.db.DBAccess;

/**
 * Excel import of clients and products through the lists' "Import" button and the import window,
 * the rejected rows in the error window, and the lists' "Export": the lists opened from the main
 * window's Nomenclatoare menu.
 */
class NomenclatorExcelTest {

    /**
     * Static, so one folder serves every test in the class; the generated workbooks and the files
     * the dialogs export into it last until the class finishes.
     */
    @TempDir
    static File dir;
    /**
     * One main window for the whole class, opened in firma and closed in close; each test opens
     * its own list from the menu and leaves through the list's exit button.
     */
    static MainJFrame main;

    @BeforeAll
    static void firma() throws Exception {
        // Creates a fresh company under this prefix; its company row is inserted next, before
        // loadPlatitorTva, so the flag read is the 'y' just written.
        SwingTestSupport.firmaNoua("test_excel_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, logo, platitor_tva) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"Firma Test SRL", "RO18547290", "Str. Lunga 1", "", "y"});
        Common.loadPlatitorTva();
        // The window is opened last, after the company data and the VAT flag are in place.
        main = SwingTestSupport.openMain();
    }

    @AfterAll
    static void close() throws Exception {
        SwingTestSupport.closeMain(main);
    }

    /** "Import" in the list, "Incarca Fisier" in the import window, the file chosen; returns the summary shown. */
    private static String importa(JDialogNomenclator n, File f) throws Exception {
        // Import path: the list's import button opens JDialogImportExcelEx, whose "Incarca Fisier"
        // button opens the file chooser that alege answers.
        SwingTestSupport.press(n, "importButton");
        JDialogImportExcelEx ie = SwingTestSupport.shown(JDialogImportExcelEx.class);
        // The button is looked up on the event thread, where Swing components should be read.
        SwingTestSupport.click(SwingTestSupport.onEdt(() -> SwingTestSupport.button(ie, "Incarca Fisier")));
        alege(f);
        // The text of the next message dialog, e.g. "... au fost adaugate 2 inregistrari." when
        // two new rows were stored.
        return SwingTestSupport.closeNext();
    }

    /**
     * Exports the list shown in the dialog to f through the file chooser; it must end with the
     * success message, and callers read f back with POI.
     */
    private static void exporta(JDialogNomenclator n, File f) throws Exception {
        SwingTestSupport.press(n, "exportButton");
        alege(f);
        assertEquals("Exportul a fost realizat cu succes!", SwingTestSupport.closeNext());
    }

    /**
     * Row r of the array becomes sheet row r, so the header passed first is row 0 and the first
     * data row is row 1. Numbers become numeric cells (the int 12345674 is stored as 12345674.0);
     * any other value is cast to String, so only String and Number values may be passed.
     */
    private static File xls(String name, Object[]... rows) throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet s = wb.createSheet();
        for (int r = 0; r < rows.length; r++) {
            HSSFRow row = s.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                if (rows[r][c] instanceof Number) {
                    row.createCell(c).setCellValue(((Number) rows[r][c]).doubleValue());
                } else {
                    row.createCell(c).setCellValue((String) rows[r][c]);
                }
            }
        }
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        return f;
    }

    /**
     * Entries are HTML text such as "<b>Linia:</b> 4 " followed by the rejected row's values.
     */
    private static String firstListEntry(JDialogEroareImport d) {
        return String.valueOf(SwingTestSupport.find(d.getContentPane(), JList.class).getModel().getElementAt(0));
    }

    @Test
    void clientsWithOneBadCifThenListExportedAndImportedBack() throws Exception {
        File f = xls("clienti.xls",
                new Object[]{"Denumire client", "CIF", "Reg com", "Cod client", "Adresa", "Localitate", "Judet", "Banca", "IBAN", "Tara", "Email", "Pers contact", "Telefon"},
                new Object[]{"Alfa Import SRL", "RO18547290", "J40/1/2020", "C1", "Str. A 1", "Bucuresti", "Bucuresti", "", "", "Romania", "alfa@example.com", "Ion", "0722 123-456"},
                new Object[]{"Beta Import SRL", 12345674, "J12/2/2021", "", "Str. B 2", "Cluj-Napoca", "Cluj", "", "", "Romania", "", "", 744555666},
                new Object[]{"Gama Import SRL", "18547291", "", "", "Str. C 3", "Iasi", "Iasi", "", "", "Romania", "", "", ""});
        SwingTestSupport.menu(main, "Nomenclatoare", "Clienti");
        JDialogNomenclatorClienti clienti = SwingTestSupport.shown(JDialogNomenclatorClienti.class);
        // Two of the three rows are added, and none existed before, so nothing counts as modified.
        assertEquals("Au fost modificate/suprascrise 0 inregistrari si au fost adaugate 2 inregistrari.", importa(clienti, f));
        // Phones are stored as digits only: "0722 123-456" loses its space and dash, and the
        // numeric cell 744555666 is stored without the ".0" a double would print.
        assertEquals(List.of("Alfa Import SRL|RO18547290|Bucuresti|0722123456", "Beta Import SRL|12345674|Cluj-Napoca|744555666"),
                rows("SELECT denumire, cif, localitate, telefon FROM clienti WHERE deleted != 'y' ORDER BY client_id"));
        JDialogEroareImport err = SwingTestSupport.shown(JDialogEroareImport.class);
        String entry = firstListEntry(err);
        assertTrue(entry.contains("<b>Linia:</b> 4 ") && entry.contains("Gama Import SRL") && entry.contains("18547291"), entry);
        // "Importa clientii" writes the rejected client anyway
        SwingTestSupport.click(SwingTestSupport.button(err, "Importa clientii"));
        assertTrue(SwingTestSupport.closeNext().contains("adaugate 1 inregistrari"));
        SwingTestSupport.closed(err);
        // After the forced import the CIF is kept exactly as typed.
        assertEquals(List.of("18547291"), rows("SELECT cif FROM clienti WHERE denumire = 'Gama Import SRL' AND deleted != 'y'"));
        assertTrue(SwingTestSupport.listed(clienti).containsAll(List.of("Alfa Import SRL", "Beta Import SRL", "Gama Import SRL")));

        File out = new File(dir, "clienti_export.xls");
        exporta(clienti, out);
        HSSFSheet s;
        try (FileInputStream in = new FileInputStream(out)) {
            s = new HSSFWorkbook(in).getSheetAt(0);
        }
        String[] header = {"Denumire client", "CIF", "Reg com", "Cod client", "Adresa", "Localitate", "Judet", "Banca", "Iban", "Tara", "E-mail", "Pers contact", "Telefon"};
        for (int c = 0; c < header.length; c++) {
            assertEquals(header[c], s.getRow(0).getCell(c).getStringCellValue());
        }
        // getLastRowNum is zero-based, so 3 means the header plus three clients.
        assertEquals(3, s.getLastRowNum());
        // Row 1 holds the client added last and row 3 the one added first.
        assertEquals("Gama Import SRL", s.getRow(1).getCell(0).getStringCellValue());
        assertEquals("Alfa Import SRL", s.getRow(3).getCell(0).getStringCellValue());
        assertEquals("C1", s.getRow(3).getCell(3).getStringCellValue());
        // Column 10 is E-mail; the client code and e-mail written by the first import come back
        // out unchanged.
        assertEquals("alfa@example.com", s.getRow(3).getCell(10).getStringCellValue());

        // the exported list imported back updates the two valid clients; the third is reported again
        assertEquals("Au fost modificate/suprascrise 2 inregistrari si au fost adaugate 0 inregistrari.", importa(clienti, out));
        // The rejected CIF is reported again; Iesire closes the window without importing it, so
        // the count stays at three, which shows the re-import matched existing rows instead of
        // adding copies.
        JDialogEroareImport again = SwingTestSupport.shown(JDialogEroareImport.class);
        SwingTestSupport.click(SwingTestSupport.button(again, "Iesire"));
        SwingTestSupport.closed(again);
        assertEquals("3", rows("SELECT count(*) FROM clienti WHERE deleted != 'y'").get(0));
        SwingTestSupport.press(clienti, "exitButton");
        SwingTestSupport.closed(clienti);
    }

    @Test
    void productsWithVatRatesAndABadPrice() throws Exception {
        File f = xls("produse.xls",
                new Object[]{"Denumire produs", "Pret", "Pretul contine TVA", "Unitate masura", "Moneda", "Cota TVA"},
                new Object[]{"Produs A", 10, "Da", "buc", "RON", 0.19},
                new Object[]{"Produs B", "abc", "Nu", "kg", "EUR", 9},
                new Object[]{"Produs C", 5.5, "Nu", "kg", "EUR", 9});
        SwingTestSupport.menu(main, "Nomenclatoare", "Produse");
        JDialogNomenclatorProduse produse = SwingTestSupport.shown(JDialogNomenclatorProduse.class);
        assertEquals("Au fost modificate/suprascrise 0 inregistrari si au fost adaugate 2 inregistrari.", importa(produse, f));
        // "Da" is stored as y and "Nu" as n, and the numeric price 10 comes back as "10.0". The
        // last column is the tva_id each rate is stored with: 8 for 0.19 and 2 for 9.
        assertEquals(List.of("Produs A|10.0|y|buc|RON|8", "Produs C|5.5|n|kg|EUR|2"),
                rows("SELECT denumire, pret, cu_tva, um, moneda, tva_id FROM articole WHERE deleted != 'y' ORDER BY articol_id"));

        JDialogEroareImport err = SwingTestSupport.shown(JDialogEroareImport.class);
        String entry = firstListEntry(err);
        assertTrue(entry.contains("<b>Linia:</b> 3 ") && entry.contains("Pret") && entry.contains("Produs B"), entry);
        // Marcheaza erorile writes into the imported file itself, which is why f is read again
        // below.
        SwingTestSupport.click(SwingTestSupport.button(err, "Marcheaza erorile"));
        assertTrue(SwingTestSupport.closeNext().contains("succes"));
        try (FileInputStream in = new FileInputStream(f)) {
            HSSFSheet s = new HSSFWorkbook(in).getSheetAt(0);
            // Row index 2 is the rejected row and cell 1 is its price; that cell gets fill colour
            // index 13, and the other rows keep their places, with Produs C still on row 3.
            assertEquals(13, s.getRow(2).getCell(1).getCellStyle().getFillForegroundColor());
            assertEquals("Produs C", s.getRow(3).getCell(0).getStringCellValue());
        }
        SwingTestSupport.click(SwingTestSupport.button(err, "Iesire"));
        SwingTestSupport.closed(err);

        File out = new File(dir, "produse_export.xls");
        exporta(produse, out);
        try (FileInputStream in = new FileInputStream(out)) {
            HSSFSheet s = new HSSFWorkbook(in).getSheetAt(0);
            // The header plus the two stored products, Produs C before Produs A; the rejected
            // product was never stored, so it is not exported.
            assertEquals(2, s.getLastRowNum());
            assertEquals(List.of("Produs C", "Produs A"), List.of(s.getRow(1).getCell(0).getStringCellValue(), s.getRow(2).getCell(0).getStringCellValue()));
        }
        // Importing the export again matches both products, so they count as modified and none are
        // added.
        assertEquals("Au fost modificate/suprascrise 2 inregistrari si au fost adaugate 0 inregistrari.", importa(produse, out));
        SwingTestSupport.press(produse, "exitButton");
        SwingTestSupport.closed(produse);
    }

    @Test
    void productTemplateDownloadedFilledInAndImported() throws Exception {
        SwingTestSupport.menu(main, "Nomenclatoare", "Produse");
        JDialogNomenclatorProduse produse = SwingTestSupport.shown(JDialogNomenclatorProduse.class);
        SwingTestSupport.press(produse, "importButton");
        JDialogImportExcelEx ie = SwingTestSupport.shown(JDialogImportExcelEx.class);
        File f = new File(dir, "model_produse.xls");
        // "Descarca Model" saves the template through a chooser and reports the same success text
        // as an export.
        SwingTestSupport.click(SwingTestSupport.onEdt(() -> SwingTestSupport.button(ie, "Descarca Model")));
        alege(f);
        assertEquals("Exportul a fost realizat cu succes!", SwingTestSupport.closeNext());
        // the user adds a second product under the sample one, its VAT rate typed as text like the sample's
        HSSFWorkbook wb;
        try (FileInputStream in = new FileInputStream(f)) {
            wb = new HSSFWorkbook(in);
        }
        // Row 1 of the template is treated as its sample product, and the new row copies each of
        // its cells through toString; any numeric sample cell is therefore written as its printed
        // text.
        HSSFRow model = wb.getSheetAt(0).getRow(1), row = wb.getSheetAt(0).createRow(2);
        for (int c = 0; c < model.getLastCellNum(); c++) {
            row.createCell(c).setCellValue(c == 0 ? "Produs din model" : model.getCell(c).toString());
        }
        // The file is rewritten in place only after the input stream is closed, so "Incarca
        // Fisier" reads the edited workbook.
        try (FileOutputStream out = new FileOutputStream(f)) {
            wb.write(out);
        }
        SwingTestSupport.click(SwingTestSupport.onEdt(() -> SwingTestSupport.button(ie, "Incarca Fisier")));
        alege(f);
        // Both the template's sample row and the added row are stored as new products.
        assertEquals("Au fost modificate/suprascrise 0 inregistrari si au fost adaugate 2 inregistrari.", SwingTestSupport.closeNext());
        // The expected rate is the template's last cell as text; the query joins cote_tva on
        // tva_id so it compares the stored percent, which must print the same way.
        String exemplu = model.getCell(0).toString(), cota = model.getCell(model.getLastCellNum() - 1).toString();
        assertEquals(List.of(exemplu + "|" + cota, "Produs din model|" + cota), rows("SELECT a.denumire, c.procent FROM articole a "
                + "JOIN cote_tva c ON c.tva_id = a.tva_id WHERE a.denumire IN (?, ?) ORDER BY a.articol_id", exemplu, "Produs din model"));
        // Soft-deleting both products keeps them out of the later queries, filtered on deleted !=
        // 'y', that run against the same company.
        SwingTestSupport.sql("UPDATE articole SET deleted = 'y' WHERE denumire IN (?, ?)", exemplu, "Produs din model");
        SwingTestSupport.press(produse, "exitButton");
        SwingTestSupport.closed(produse);
    }

    @Test
    void employeeImportedAgainIsUpdated() throws Exception {
        SwingTestSupport.menu(main, "Nomenclatoare", "Delegati / angajati");
        JDialogNomenclatorAngajati angajati = SwingTestSupport.shown(JDialogNomenclatorAngajati.class);
        // Both files share this header, and the second file changes only the function.
        Object[] header = {"Denumire angajat", "Functie", "Cod angajat"};
        assertEquals("Au fost modificate/suprascrise 0 inregistrari si au fost adaugate 1 inregistrari.",
                importa(angajati, xls("angajati.xls", header, new Object[]{"Ion Popescu", "Sofer", "A1"})));
        // The second import finds the stored employee and overwrites it rather than adding one, so
        // a single row remains with its function replaced.
        assertEquals("Au fost modificate/suprascrise 1 inregistrari si au fost adaugate 0 inregistrari.",
                importa(angajati, xls("angajati2.xls", header, new Object[]{"Ion Popescu", "Contabil", "A1"})));
        // The "Cod angajat" column is stored in the cnp column.
        assertEquals(List.of("Ion Popescu|Contabil|A1"), rows("SELECT nume, functie, cnp FROM angajati WHERE deleted != 'y'"));
        SwingTestSupport.press(angajati, "exitButton");
        SwingTestSupport.closed(angajati);
    }

    @Test
    void rejectedClientImportedAnywayDoesNotOverwriteAClientOfASimilarName() throws Exception {
        // The stored name has a space where the file's name has an underscore; in an SQL LIKE
        // pattern an underscore matches any one character.
        SwingTestSupport.sql("INSERT INTO clienti (denumire, cif, localitate) VALUES (?, ?, ?)", "Delta Com SRL", "RO123", "Brasov");
        File f = xls("clienti_delta.xls",
                new Object[]{"Denumire client", "CIF", "Reg com", "Cod client", "Adresa", "Localitate", "Judet", "Banca", "IBAN", "Tara", "Email", "Pers contact", "Telefon"},
                new Object[]{"Delta_Com SRL", "18547291", "", "", "Str. D 4", "Sibiu", "Sibiu", "", "", "Romania", "", "", ""});
        SwingTestSupport.menu(main, "Nomenclatoare", "Clienti");
        JDialogNomenclatorClienti clienti = SwingTestSupport.shown(JDialogNomenclatorClienti.class);
        // The only row is rejected, so nothing is written until "Importa clientii" is pressed.
        assertEquals("Au fost modificate/suprascrise 0 inregistrari si au fost adaugate 0 inregistrari.", importa(clienti, f));
        JDialogEroareImport err = SwingTestSupport.shown(JDialogEroareImport.class);
        SwingTestSupport.click(SwingTestSupport.button(err, "Importa clientii"));
        String m = SwingTestSupport.closeNext();
        SwingTestSupport.closed(err);
        // The rows are read and soft-deleted before the assertions, so the cleanup runs even when
        // an assertion fails.
        List<String> delta = rows("SELECT denumire, localitate FROM clienti WHERE denumire LIKE 'Delta%' AND deleted != 'y' ORDER BY client_id");
        SwingTestSupport.sql("UPDATE clienti SET deleted = 'y' WHERE denumire IN (?, ?)", "Delta Com SRL", "Delta_Com SRL");
        // The stored client keeps its city and a second client is added beside it, instead of the
        // first being overwritten.
        assertEquals(List.of("Delta Com SRL|Brasov", "Delta_Com SRL|Sibiu"), delta);
        assertTrue(m.contains("adaugate 1 inregistrari"), m);
        SwingTestSupport.press(clienti, "exitButton");
        SwingTestSupport.closed(clienti);
    }

    @Test
    void clientWithADottedPhoneIsImported() throws Exception {
        // "0722.123.456" must be stored as 0722123456, with the dots removed the same way the
        // first test's space and dash are.
        File f = xls("clienti_telefon.xls",
                new Object[]{"Denumire client", "CIF", "Reg com", "Cod client", "Adresa", "Localitate", "Judet", "Banca", "IBAN", "Tara", "Email", "Pers contact", "Telefon"},
                new Object[]{"Delta Import SRL", "RO14399840", "", "", "Str. D 4", "Brasov", "Brasov", "", "", "Romania", "", "", "0722.123.456"});
        SwingTestSupport.menu(main, "Nomenclatoare", "Clienti");
        JDialogNomenclatorClienti clienti = SwingTestSupport.shown(JDialogNomenclatorClienti.class);
        assertEquals("Au fost modificate/suprascrise 0 inregistrari si au fost adaugate 1 inregistrari.", importa(clienti, f));
        assertEquals(List.of("0722123456"), rows("SELECT telefon FROM clienti WHERE denumire = 'Delta Import SRL' AND deleted != 'y'"));
        SwingTestSupport.sql("UPDATE clienti SET deleted = 'y' WHERE denumire = ?", "Delta Import SRL");
        SwingTestSupport.press(clienti, "exitButton");
        SwingTestSupport.closed(clienti);
    }
}
