/*
 * Writes one shared four-column table model to .xls through each of Export's three constructors: a
 * titled report, a client report with issuer and client blocks, and a plain list. Each file goes
 * to a JUnit temporary folder and is reopened with POI's HSSFWorkbook to check where text lands
 * and which cells stay numeric. The text helper assumes the row and cell exist, so a misplaced
 * cell fails with a NullPointerException rather than an assertion message. The client report test
 * first creates a company and inserts its date_firma row, because the issuer block is expected to
 * show that row.
 */
package norsatro.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Calendar;

import javax.swing.table.DefaultTableModel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.frames.SwingTestSupport;

/** Table models written to .xls by Export and read back with POI (headless). */
class ExportTest {

    @TempDir
    File dir;

    /**
     * Both rows share one day, with the time of day taken from now, so only the formatted day text
     * can be compared. The totals mix a two-decimal and a whole BigDecimal so that both are
     * checked as numbers.
     */
    private static DefaultTableModel raport() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 15);
        return new DefaultTableModel(new Object[][]{
            {"1", "Alfa SRL", c.getTime(), new BigDecimal("119.50")},
            {"2", "Beta SRL", c.getTime(), new BigDecimal("20")}},
            new Object[]{"Nr. crt", "Client", "Data", "Total"});
    }

    /**
     * Returns sheet 0. HSSFWorkbook reads the whole stream in its constructor, so the sheet stays
     * usable after the stream closes.
     */
    private static HSSFSheet read(File f) throws Exception {
        try (FileInputStream in = new FileInputStream(f)) {
            return new HSSFWorkbook(in).getSheetAt(0);
        }
    }

    private static String text(HSSFSheet s, int r, int c) {
        return s.getRow(r).getCell(c).getStringCellValue();
    }

    @Test
    void reportWithTitleHasTitleLinesHeaderAndTypedCells() throws Exception {
        File f = new File(dir, "raport.xls");
        // The '%' splits the title into two lines, read back from column 1 of rows 0 and 1. The
        // header then lands on row 4 and the data starts at row 5.
        new Export(raport(), f, new Font("Arial", Font.PLAIN, 10), "Raport facturi%01/03/2024 - 31/03/2024");
        HSSFSheet s = read(f);
        assertEquals("Raport facturi", text(s, 0, 1));
        assertEquals("01/03/2024 - 31/03/2024", text(s, 1, 1));
        assertEquals("Nr. crt", text(s, 4, 0));
        assertEquals("Total", text(s, 4, 3));
        assertEquals("Alfa SRL", text(s, 5, 1));
        assertEquals("15/03/2024", text(s, 5, 2));
        // The date comes back as formatted text, while the BigDecimal total stays a numeric cell,
        // so 119.50 reads back as 119.5.
        assertEquals(HSSFCell.CELL_TYPE_NUMERIC, s.getRow(5).getCell(3).getCellType());
        assertEquals(119.5, s.getRow(5).getCell(3).getNumericCellValue(), 1e-9);
        assertEquals(20.0, s.getRow(6).getCell(3).getNumericCellValue(), 1e-9);
        assertNull(s.getRow(7));
    }

    @Test
    void clientReportHasIssuerAndClientBlocksAboveTheTable() throws Exception {
        SwingTestSupport.firmaNoua("test_export_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, judet, telefon, email, logo) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{"Firma Test SRL", "RO18547290", "Str. Lunga 1", "Ilfov", "0211234567", "", ""});
        Client client = new Client("Alfa SRL", "Str. A 1", "Bucuresti", "", "RO12345674", 2, "J40/1/2020");
        File f = new File(dir, "fisa.xls");
        new Export(raport(), f, new Font("Arial", Font.PLAIN, 10), client, "01/03/2024 - 31/03/2024");
        HSSFSheet s = read(f);
        assertEquals("EMITENT:", text(s, 2, 0));
        assertEquals("Firma Test SRL", text(s, 3, 0));
        assertEquals("Str. Lunga 1, Ilfov", text(s, 5, 0));
        assertEquals("Tel: 0211234567", text(s, 6, 0));
        assertEquals("CLIENT:", text(s, 2, 2));
        assertEquals("RO12345674", text(s, 4, 2));
        assertEquals("Str. A 1, Bucuresti", text(s, 5, 2));
        // The title block sits below the issuer and client blocks at row 10, which pushes the
        // header to row 14, so the second data row is the last row, 16.
        assertEquals("Raport operatiuni client Alfa SRL", text(s, 10, 1));
        assertEquals("01/03/2024 - 31/03/2024", text(s, 11, 1));
        assertEquals("Nr. crt", text(s, 14, 0));
        assertEquals("Beta SRL", text(s, 16, 1));
        assertEquals(16, s.getLastRowNum());
    }

    @Test
    void plainListStartsWithHeaderRow() throws Exception {
        File f = new File(dir, "lista.xls");
        // Without a title the header is row 0 and the two data rows are rows 1 and 2.
        new Export(raport(), f, new Font("Arial", Font.PLAIN, 10));
        HSSFSheet s = read(f);
        assertEquals("Client", text(s, 0, 1));
        assertEquals("Beta SRL", text(s, 2, 1));
        assertEquals(2, s.getLastRowNum());
    }

    @Test
    void listWithThousandsOfTextCellsIsWritten() throws Exception {
        DefaultTableModel m = new DefaultTableModel(new Object[]{"Cod", "Denumire"}, 0);
        // Each row adds two distinct strings, over four thousand text cells in all. The last one
        // is on row 2100 because row 0 holds the header.
        for (int i = 0; i < 2100; i++) {
            m.addRow(new Object[]{"C" + i, "Produs " + i});
        }
        File f = new File(dir, "mare.xls");
        new Export(m, f, new Font("Arial", Font.PLAIN, 10));
        assertEquals("Produs 2099", text(read(f), 2100, 1));
    }
}
