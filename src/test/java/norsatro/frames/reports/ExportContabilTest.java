/*
 * Opens the invoice report from the main window, limits it to one month, and exports it three
 * ways. The Excel sheet is read back with Apache POI and the two accounting CSV files line by
 * line. The two hidden flags are saved before the test and turned on so the accounting buttons
 * appear. They are restored in finally, together with closing the main window. A second test calls
 * the ContabSQL row writer straight into a string.
 */
package norsatro.frames.reports;

import static norsatro.frames.SwingTestSupport.alege;
import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closeMessage;
import static norsatro.frames.SwingTestSupport.dialog;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.openMain;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.Config;
import norsatro.frames.MainJFrame;
import norsatro.jasper.PrintTestSupport;

/**
 * The invoice report opened from the main window (Rapoarte -> Facturi), March 2024: its Excel
 * export and, with the hidden flags exportContabSQL and exportCiel on, the period's invoices
 * exported for accounting.
 */
class ExportContabilTest {

    @TempDir
    File dir;

    /** The button pressed, the file chosen in the save dialog, the message read and closed. */
    private static String exporta(Dialog d, String buton, File f) throws Exception {
        click(d, buton);
        alege(f);
        return closeMessage(20000);
    }

    @Test
    void reportToExcelAndInvoicesForAccounting() throws Exception {
        PrintTestSupport.firmaCuDocumente();
        Config c = new Config();
        String contab = c.getFlagValue(Config.exportContabSqlKey), ciel = c.getFlagValue(Config.exportCielKey);
        c.updateFlag(Config.exportContabSqlKey, "true");
        c.updateFlag(Config.exportCielKey, "true");
        MainJFrame main = openMain();
        try {
            JMenuItem facturi = onEdt(() -> {
                // The fourth menu must be Rapoarte and its first item Facturi; the click is queued
                // because the report dialog is modal.
                JMenu m = main.getJMenuBar().getMenu(3);
                assertEquals("Rapoarte", m.getText());
                return m.getItem(0);
            });
            assertEquals("Facturi", facturi.getText());
            SwingUtilities.invokeLater(facturi::doClick);
            JDialogRaportTabs tabs = (JDialogRaportTabs) dialog("Rapoarte documente emise");
            JDialogRaport r = onEdt(() -> tabs.generalReport);
            // One 30 s deadline covers both waits; the first lasts until the table shows the
            // paging model and search is enabled, meaning the first load is done.
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end && !onEdt(() -> r.table.getModel() == r.pagingModel && r.searchButton.isEnabled())) {
                Thread.sleep(50);
            }
            onEdt(() -> {
                r.simpleStartPicker.setDate(Common.isoDateFormat.parse("2024-03-01"));
                r.simpleEndPicker.setDate(Common.isoDateFormat.parse("2024-03-31"));
                // Clearing the result set lets the next loop tell when the new search has filled
                // it.
                r.pagingModel.resultSet = null;
                r.searchButton.doClick();
                return null;
            });
            while (System.currentTimeMillis() < end && (r.pagingModel.resultSet == null || !onEdt(() -> r.searchButton.isEnabled()))) {
                Thread.sleep(50);
            }
            assertEquals(3, r.pagingModel.getRealRowCount());
            onEdt(() -> {
                // With a page size of 2 the three invoices make two pages, and next moves the
                // offset to 1.
                r.pageSizeField.setText("2");
                r.applyButton.doClick();
                r.nextButton.doClick(); // the exports take the whole list, whichever page is shown
                return null;
            });
            assertEquals(1, r.pagingModel.getPageOffset());

            File xls = new File(dir, "raport.xls");
            assertEquals("Exportul a fost realizat cu succes!", exporta(tabs, "Export Excel", xls));
            try (FileInputStream in = new FileInputStream(xls)) {
                HSSFSheet s = new HSSFWorkbook(in).getSheetAt(0);
                assertEquals("Raport facturi  pentru perioada 01.03.2024 - 31.03.2024", s.getRow(0).getCell(1).getStringCellValue());
                assertEquals("Factura", s.getRow(4).getCell(4).getStringCellValue());
                assertEquals(List.of("FT41", "FT42", "FT43"), List.of(s.getRow(5).getCell(4).getStringCellValue(),
                        s.getRow(6).getCell(4).getStringCellValue(), s.getRow(7).getCell(4).getStringCellValue()));
            }

            File csv = new File(dir, "contabsql.csv");
            assertTrue(exporta(tabs, "export ContabSQL", csv).startsWith("Exportul a fost realizat cu succes!"));
            List<String> rows = Files.readAllLines(csv.toPath());
            assertEquals(6, rows.size(), "one row per invoice line");
            // The first line is FT43: quantity 2 times price 100.0 gives 200.0, with VAT 38.0;
            // fields are split on tabs with -1 so the empty field is kept.
            assertEquals(List.of("01.03.2024", "31.03.2024", "RO123", "20.03.2024", "1", "RO18547290", "Alfa SRL", "Str. 1", "FT43", "20.03.2024", "1",
                    "", "2.0", "100.0", "200.0", "38.0"), List.of(rows.get(0).split("\t", -1)));
            assertTrue(rows.get(3).startsWith("01.03.2024\t31.03.2024\tRO123\t10.03.2024\t1\tRO14399840\tBeta SRL\t"), rows.get(3));

            File cielCsv = new File(dir, "ciel.csv");
            assertEquals("Exportul a fost realizat cu succes!", exporta(tabs, "export Ciel", cielCsv));
            rows = Files.readAllLines(cielCsv.toPath());
            // Each invoice gives a debit line, a revenue line and a VAT line: for FT43, 292.50 on
            // the client account equals 250.00 revenue plus 42.50 VAT.
            assertEquals(9, rows.size(), "three lines per invoice");
            String[] debit = rows.get(0).split(",", -1), venit = rows.get(1).split(",", -1), tva = rows.get(2).split(",", -1);
            assertEquals(22, debit.length);
            assertEquals(List.of("1", "VNZ", "20240320", "FT43", "411118547290", "Alfa SRL", "292.50", "D"),
                    List.of(debit[0].trim(), debit[1], debit[2], debit[4].trim(), debit[5].trim(), debit[6].trim(), debit[7].trim(), debit[8]));
            assertEquals(List.of("704", "250.00", "C"), List.of(venit[5].trim(), venit[7].trim(), venit[8]));
            assertEquals(List.of("4427", "42.50", "C"), List.of(tva[5].trim(), tva[7].trim(), tva[8]));
            // Some fields are padded with spaces, hence the trims above; the ninth line starts the
            // third entry, its number still padded.
            assertTrue(rows.get(8).startsWith("3      ,VNZ,20240305,"), rows.get(8));
            onEdt(() -> {
                tabs.dispose();
                return null;
            });
        } finally {
            c.updateFlag(Config.exportContabSqlKey, contab);
            c.updateFlag(Config.exportCielKey, ciel);
            closeMain(main);
        }
    }

    /** A client name pasted with a tab still gives one column per field in the ContabSQL export. */
    @Test
    void contabSqlRowOfAClientNameWithATab() throws Exception {
        java.io.StringWriter out = new java.io.StringWriter();
        java.util.Date d = Common.isoDateFormat.parse("2024-03-20");
        try (java.io.BufferedWriter w = new java.io.BufferedWriter(out)) {
            // The tabs inside the name and address must not act as separators: the row still
            // splits into 16 fields, and each of those fields reads with a space where the tab
            // was.
            norsatro.util.ContabSQL.writeRow(w, d, d, "RO123", d, false, "RO18547290", "Alfa\tSRL", "Str.\t1", "FT43", d, 1, "",
                    java.math.BigDecimal.ONE, java.math.BigDecimal.ONE, java.math.BigDecimal.ONE, java.math.BigDecimal.ZERO);
        }
        String[] campuri = out.toString().trim().split("\t", -1);
        assertEquals(16, campuri.length);
        assertEquals(List.of("Alfa SRL", "Str. 1", "FT43"), List.of(campuri[6], campuri[7], campuri[8]));
    }
}
