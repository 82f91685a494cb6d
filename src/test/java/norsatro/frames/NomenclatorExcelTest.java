package norsatro.frames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.Updates;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.excel.Export;
import norsatro.excel.Import;

/** Excel import of clients and products into a company database, the error dialog, and the list export. */
class NomenclatorExcelTest {

    @TempDir
    static File dir;
    static JDialogNomenclatorClienti clienti;
    static JDialogNomenclatorProduse produse;
    static MainJFrame standIn;

    @BeforeAll
    static void firma() throws Exception {
        String firma = "test_excel_" + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        Common.selectFirma(firma);
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, adresa, logo, platitor_tva) VALUES (?, ?, ?, ?, ?)",
                new Object[]{"Firma Test SRL", "RO18547290", "Str. Lunga 1", "", "y"});
        Common.loadPlatitorTva();
        standIn = SwingTestSupport.mainFrameStandIn();
        clienti = SwingTestSupport.onEdt(() -> new JDialogNomenclatorClienti(null, false));
        produse = SwingTestSupport.onEdt(() -> new JDialogNomenclatorProduse(null, true));
    }

    @AfterAll
    static void close() throws Exception {
        SwingTestSupport.onEdt(() -> {
            clienti.dispose();
            produse.dispose();
            return null;
        });
        SwingTestSupport.dropStandIn(standIn);
    }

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

    private static List<String> rows(String query) throws Exception {
        List<String> l = new ArrayList<>();
        ResultSet rs = DBAccess.selectRows(query);
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= n; i++) {
                sb.append(i > 1 ? "|" : "").append(rs.getString(i));
            }
            l.add(sb.toString());
        }
        rs.close();
        return l;
    }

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
        Import im = SwingTestSupport.onEdt(() -> new Import(f, clienti, false));
        assertEquals(2, im.getCountRowsAdded());
        assertEquals(0, im.getCountRowsUpdated());
        assertTrue(im.getListaErori().isEmpty());
        LinkedHashMap<Integer, Client> bad = im.getListaClientiNeimportati();
        assertEquals("[3]", bad.keySet().toString());
        assertEquals("Gama Import SRL", bad.get(3).getDenumire());
        assertEquals("18547291", bad.get(3).getCif());
        assertEquals(List.of("Alfa Import SRL|RO18547290|Bucuresti|0722123456", "Beta Import SRL|12345674|Cluj-Napoca|744555666"),
                rows("SELECT denumire, cif, localitate, telefon FROM clienti WHERE deleted != 'y' ORDER BY client_id"));

        JDialogEroareImport err = SwingTestSupport.onEdt(() -> new JDialogEroareImport(clienti, false,
                "In fisierul pe care incercati sa-l importati exista clienti a caror cif nu pare a fi valid!", bad, f, true, false));
        String entry = firstListEntry(err);
        assertTrue(entry.contains("<b>Linia:</b> 4 ") && entry.contains("Gama Import SRL") && entry.contains("18547291"), entry);
        // "Importa clientii" writes the rejected client anyway
        SwingUtilities.invokeLater(() -> SwingTestSupport.button(err, "Importa clientii").doClick());
        assertTrue(SwingTestSupport.closeNext().contains("adaugate 1 inregistrari"));
        assertEquals(List.of("18547291"), rows("SELECT cif FROM clienti WHERE denumire = 'Gama Import SRL' AND deleted != 'y'"));

        File out = new File(dir, "clienti_export.xls");
        SwingTestSupport.onEdt(() -> {
            clienti.tableModel.setExporting(true);
            clienti.tableModel.loadData();
            try {
                new Export(clienti.tableModel, out, new Font("Arial", Font.PLAIN, 10), 0, clienti.tableModel.getColumnCount());
            } finally {
                clienti.tableModel.setExporting(false);
                clienti.tableModel.loadData();
            }
            return null;
        });
        HSSFSheet s;
        try (FileInputStream in = new FileInputStream(out)) {
            s = new HSSFWorkbook(in).getSheetAt(0);
        }
        String[] header = {"Denumire client", "CIF", "Reg com", "Cod client", "Adresa", "Localitate", "Judet", "Banca", "Iban", "Tara", "E-mail", "Pers contact", "Telefon"};
        for (int c = 0; c < header.length; c++) {
            assertEquals(header[c], s.getRow(0).getCell(c).getStringCellValue());
        }
        assertEquals(3, s.getLastRowNum());
        assertEquals("Gama Import SRL", s.getRow(1).getCell(0).getStringCellValue());
        assertEquals("Alfa Import SRL", s.getRow(3).getCell(0).getStringCellValue());
        assertEquals("C1", s.getRow(3).getCell(3).getStringCellValue());
        assertEquals("alfa@example.com", s.getRow(3).getCell(10).getStringCellValue());

        Import back = SwingTestSupport.onEdt(() -> new Import(out, clienti, false));
        assertEquals(0, back.getCountRowsAdded());
        assertEquals(2, back.getCountRowsUpdated());
        assertEquals(1, back.getListaClientiNeimportati().size());
        assertEquals("3", rows("SELECT count(*) FROM clienti WHERE deleted != 'y'").get(0));
    }

    @Test
    void productsWithVatRatesAndABadPrice() throws Exception {
        File f = xls("produse.xls",
                new Object[]{"Denumire produs", "Pret", "Pretul contine TVA", "Unitate masura", "Moneda", "Cota TVA"},
                new Object[]{"Produs A", 10, "Da", "buc", "RON", 0.19},
                new Object[]{"Produs B", "abc", "Nu", "kg", "EUR", 9},
                new Object[]{"Produs C", 5.5, "Nu", "kg", "EUR", 9});
        Import im = SwingTestSupport.onEdt(() -> new Import(f, produse, false));
        assertEquals(2, im.getCountRowsAdded());
        assertEquals(1, im.getListaErori().size());
        Import.ImportError e = im.getListaErori().get(0);
        assertEquals(2, e.getNrLinie());
        assertEquals(List.of("Pret"), e.getColoanaEroare());
        assertEquals(List.of(1), e.getNrColoana());
        assertEquals(List.of("Produs A|10.0|y|buc|RON|8", "Produs C|5.5|n|kg|EUR|2"),
                rows("SELECT denumire, pret, cu_tva, um, moneda, tva_id FROM articole WHERE deleted != 'y' ORDER BY articol_id"));

        JDialogEroareImport err = SwingTestSupport.onEdt(() -> new JDialogEroareImport(produse, false,
                new String[]{"Unele produse nu au fost importate.", "Corectati valorile marcate."}, im.getListaErori(), f, true));
        String entry = firstListEntry(err);
        assertTrue(entry.contains("<b>Linia:</b> 3 ") && entry.contains("Pret") && entry.contains("Produs B"), entry);
        SwingUtilities.invokeLater(() -> SwingTestSupport.button(err, "Marcheaza erorile").doClick());
        assertTrue(SwingTestSupport.closeNext().contains("succes"));
        try (FileInputStream in = new FileInputStream(f)) {
            HSSFSheet s = new HSSFWorkbook(in).getSheetAt(0);
            assertEquals(13, s.getRow(2).getCell(1).getCellStyle().getFillForegroundColor());
            assertEquals("Produs C", s.getRow(3).getCell(0).getStringCellValue());
        }
        SwingTestSupport.onEdt(() -> {
            err.dispose();
            return null;
        });
    }
}
