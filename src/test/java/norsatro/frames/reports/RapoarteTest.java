/*
 * Drives the report windows on the Swing event thread over the company from
 * PrintTestSupport.firmaCuDocumente, with a test print service registered so printouts land in
 * TIPARITE. One shared tab window, tabs, serves the tab tests; tests that switch it to the
 * advanced search or change its fields put them back in finally. Other report dialogs open per
 * test with deschide and are disposed at the end. Searches finish asynchronously, so the helpers
 * poll until results are in and the search button is enabled again. Invoices of series GM and
 * receipts of Gama and Delta that tests add are removed by sterge.
 */
package norsatro.frames.reports;

import static norsatro.frames.SwingTestSupport.alege;
import static norsatro.frames.SwingTestSupport.click;
import static norsatro.frames.SwingTestSupport.closeMessage;
import static norsatro.frames.SwingTestSupport.dialog;
import static norsatro.frames.SwingTestSupport.find;
import static norsatro.frames.SwingTestSupport.later;
import static norsatro.frames.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.print.Pageable;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterIsAcceptingJobs;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;
import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.User;
import norsatro.db.beans.UserRightsCheck;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.jasper.PrintTestSupport;

/**
 * The reports opened from the main window's "Rapoarte" menu over a company with documents:
 * filtered by client (Alfa SRL) and period (March 2024), paged one row a page, totals read.
 */
class RapoarteTest {

    /**
     * Built once in firma and disposed in inchide; the four tab tests, the printing test and the
     * Excel tests all work on this one window.
     */
    static JDialogRaportTabs tabs;
    /** The printouts that reached the printer. */
    static final List<Pageable> TIPARITE = new ArrayList<>();

    /**
     * The test printer is registered before any window opens, so the reports' print lookups find
     * it. later hands the window's construction to the event thread and returns at once; dialog
     * then waits for the window by its title.
     */
    @BeforeAll
    static void firma() throws Exception {
        PrintTestSupport.firmaCuDocumente();
        PrintServiceLookup.registerServiceProvider(new ImprimantaLookup());
        later(() -> {
            tabs = new JDialogRaportTabs(null, JDialogRaportTabs.TAB_FACTURI); // as MainJFrame.raport(tab)
            tabs.setVisible(true);
        });
        dialog("Rapoarte documente emise");
    }

    @AfterAll
    static void inchide() throws Exception {
        onEdt(() -> {
            tabs.dispose();
            return null;
        });
    }

    /** Waits until the report's search started by the step has finished and its results are shown. */
    private static void ruleaza(JDialogRaport r, Runnable pas) throws Exception {
        // The result set is cleared on the event thread before the step runs, so the wait below
        // cannot take the previous search's result for the new one.
        onEdt(() -> {
            r.pagingModel.resultSet = null; // set again by the search
            pas.run();
            return null;
        });
        long end = System.currentTimeMillis() + 30000;
        // Waits until the model has a result set again and the search button is enabled, polling
        // every 50 ms for at most 30 seconds; on timeout it returns anyway and the caller's
        // assertions fail.
        while (System.currentTimeMillis() < end && (r.pagingModel.resultSet == null || !onEdt(() -> r.searchButton.isEnabled()))) {
            Thread.sleep(50);
        }
        // An empty task on the event thread; since onEdt returns its result, work the search
        // queued there earlier has run by the time this returns.
        onEdt(() -> null);
    }

    /**
     * Total cells are expected to hold BigDecimal; any other value type fails the cast with a
     * ClassCastException.
     */
    private static BigDecimal suma(PagingModel pm, int row, String col) {
        return (BigDecimal) pm.getValueAt(row, pm.getColumnIndex(col));
    }

    /** Opens a report window as the main window's menu does and waits for its first search. */
    private static JDialogRaport deschide(Supplier<JDialogRaport> fereastra) throws Exception {
        // The dialog is created on the event thread and read on the test thread, so it passes
        // through an AtomicReference.
        AtomicReference<JDialogRaport> d = new AtomicReference<>();
        later(() -> {
            d.set(fereastra.get());
            d.get().setVisible(true);
        });
        long end = System.currentTimeMillis() + 30000;
        // Ready means shown, its table switched to the paging model and the search button enabled,
        // that is, the first search finished; after 30 seconds the reference is returned as it is,
        // possibly null.
        while (System.currentTimeMillis() < end && (d.get() == null || !onEdt(() -> d.get().isShowing() && d.get().table.getModel() == d.get().pagingModel
                && d.get().searchButton.isEnabled()))) {
            Thread.sleep(50);
        }
        return d.get();
    }

    /** Client (when the report has one) and period typed in, "Filtreaza", then the page size applied. */
    private static void filtreaza(JDialogRaport r, String client, String start, String end, int pagina) throws Exception {
        // A null client skips the client field, for reports that have none such as the journal and
        // the cash book; the dates are parsed from ISO text.
        onEdt(() -> {
            if (client != null) {
                r.clientPanel.setText(client);
            }
            r.startPicker.setDate(Common.isoDateFormat.parse(start));
            r.endPicker.setDate(Common.isoDateFormat.parse(end));
            return null;
        });
        // The page size is applied only after the search, so it pages the rows just loaded.
        ruleaza(r, () -> r.searchButton.doClick());
        onEdt(() -> {
            r.pageSizeField.setText(String.valueOf(pagina));
            r.applyButton.doClick();
            return null;
        });
    }

    /**
     * Disposes one dialog opened by deschide; the shared tab window is left to inchide().
     */
    private static void inchide(JDialogRaport r) throws Exception {
        onEdt(() -> {
            r.dispose();
            return null;
        });
    }

    /**
     * Returns the first row of the current page whose cell reads as the text, with String.valueOf
     * turning a null cell into "null"; when none matches, the whole page is dumped into the
     * AssertionError.
     */
    private static int rand(PagingModel pm, String col, String text) {
        for (int i = 0; i < pm.getRowCount(); i++) {
            if (text.equals(String.valueOf(pm.getValueAt(i, pm.getColumnIndex(col))))) {
                return i;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pm.getRowCount(); i++) {
            for (int c = 0; c < pm.getColumnCount(); c++) {
                sb.append(pm.getValueAt(i, c)).append(" | ");
            }
            sb.append('\n');
        }
        throw new AssertionError("no row " + text + " in\n" + sb);
    }

    /** The tab's report with client Alfa and March 2024 typed into its simple search, one row a page. */
    private static JDialogRaport filtreaza(int tab) throws Exception {
        // The loop below waits for the tab's first search, so the filtered search starts from a
        // settled report rather than racing it.
        onEdt(() -> {
            find(tabs, JTabbedPane.class).setSelectedIndex(tab);
            return null;
        });
        // Tab indexes 0 to 2 pick the general, receipts and proforma reports; any other index
        // gives the delivery notes report.
        JDialogRaport r = onEdt(() -> tab == 0 ? tabs.generalReport : tab == 1 ? tabs.receiptReport : tab == 2 ? tabs.proformaReport : tabs.avizeReport);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !onEdt(() -> r.table.getModel() == r.pagingModel && r.searchButton.isEnabled())) {
            Thread.sleep(50); // the first search of the tab
        }
        onEdt(() -> {
            r.simpleClientPanel.setText("Alfa");
            // The focus-lost listeners are called directly, as if the user had left the field, so
            // the panel's leaving logic runs without real focus.
            for (FocusListener l : r.simpleClientPanel.getSbTextField().getFocusListeners()) {
                l.focusLost(new FocusEvent(r.simpleClientPanel.getSbTextField(), FocusEvent.FOCUS_LOST)); // leaving the field
            }
            r.simpleStartPicker.setDate(Common.isoDateFormat.parse("2024-03-01"));
            r.simpleEndPicker.setDate(Common.isoDateFormat.parse("2024-03-31"));
            return null;
        });
        ruleaza(r, () -> r.searchButton.doClick());
        onEdt(() -> {
            r.pageSizeField.setText("1");
            r.applyButton.doClick();
            return null;
        });
        return r;
    }

    /**
     * At one row a page, Alfa's two documents of March give two pages, newest first. On each page
     * the second-to-last row is the page total, one document's value, and the last is the general
     * total, twice that. compareTo ignores scale, so 292.5 equals 292.50. On the last page next
     * must be disabled.
     */
    private static void douaPagini(int tab, String coloanaDoc, String[] documente, String coloanaTotal, String valoare) throws Exception {
        JDialogRaport r = filtreaza(tab);
        PagingModel pm = r.pagingModel;
        assertEquals(2, pm.getRealRowCount(), "Beta's and April's documents are left out");
        assertEquals(2, pm.getPageCount());
        BigDecimal v = new BigDecimal(valoare);
        for (int pagina = 0; pagina < 2; pagina++) {
            if (pagina == 1) {
                onEdt(() -> {
                    r.nextButton.doClick();
                    return null;
                });
            }
            // The page offset is zero-based: 0 on the first page, 1 after one click on next.
            assertEquals(pagina, pm.getPageOffset());
            assertEquals("Alfa SRL", pm.getValueAt(0, pm.getColumnIndex("Client")));
            assertEquals(documente[pagina], pm.getValueAt(0, pm.getColumnIndex(coloanaDoc)), "newest first");
            assertEquals(0, v.compareTo(suma(pm, pm.getRowCount() - 2, coloanaTotal)), "page total");
            assertEquals(0, v.add(v).compareTo(suma(pm, pm.getRowCount() - 1, coloanaTotal)), "general total");
        }
        assertFalse(r.nextButton.isEnabled());
    }

    @Test
    void invoices() throws Exception {
        // Alfa's two March invoices are 292.50 each, so the general total is 585.00.
        douaPagini(JDialogRaportTabs.TAB_FACTURI, "Factura", new String[]{"FT43", "FT41"}, "Valoare totala", "292.50");
    }

    @Test
    void receipts() throws Exception {
        douaPagini(JDialogRaportTabs.TAB_CHITANTE, "Chitanta", new String[]{"CH92", "CH90"}, "Valoare totala", "150.00");
    }

    @Test
    void proformas() throws Exception {
        douaPagini(JDialogRaportTabs.TAB_PROFORME, "Proforma", new String[]{"PF9", "PF7"}, "Valoare totala", "119.00");
    }

    @Test
    void deliveryNotes() throws Exception {
        douaPagini(JDialogRaportTabs.TAB_AVIZE, "Aviz", new String[]{"AV14", "AV12"}, "Valoare totala", "35.70");
    }

    /**
     * For each of the four tabs: filter to Alfa and March, print all documents and confirm the
     * message mentioning all of them. The progress window is polled every 100 ms for up to 60
     * seconds; once it closes, the test printer must hold exactly two jobs, one per document, each
     * of at least one page.
     */
    @Test
    void printAllDocumentsOfThePeriod() throws Exception {
        for (int tab = 0; tab < 4; tab++) {
            filtreaza(tab);
            // Cleared after the filtered search and before printing, so only this tab's print jobs
            // are counted.
            TIPARITE.clear();
            click(tabs, "Tipareste toate doc.");
            assertTrue(closeMessage(20000).contains("toate"));
            Dialog tiparire = dialog("Tiparire");
            long end = System.currentTimeMillis() + 60000;
            while (tiparire.isShowing() && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertFalse(tiparire.isShowing(), "the progress window closes when all are printed");
            assertEquals(2, TIPARITE.size(), "Alfa's two documents of March, one job each; tab " + tab);
            for (Pageable p : TIPARITE) {
                assertTrue(p.getNumberOfPages() >= 1);
            }
        }
    }

    /**
     * At one invoice a page, the second page holds the older FT41; its page total to collect is
     * 292.50 and the general total 292.50 + 292.50 = 585.00. rand finds the total rows by their
     * label in the Client column.
     */
    @Test
    void collections() throws Exception {
        JDialogRaport r = deschide(() -> new JDialogRaportIncasari(null, true));
        filtreaza(r, "Alfa", "2024-03-01", "2024-03-31", 1);
        PagingModel pm = r.pagingModel;
        assertEquals(2, pm.getPageCount());
        onEdt(() -> {
            r.nextButton.doClick();
            return null;
        });
        assertEquals("FT41", pm.getValueAt(0, pm.getColumnIndex("Factura")));
        assertEquals(0, new BigDecimal("292.50").compareTo(suma(pm, rand(pm, "Client", "Totaluri pagina"), "De incasat")));
        assertEquals(0, new BigDecimal("585.00").compareTo(suma(pm, rand(pm, "Client", "Totaluri generale"), "De incasat")));
        inchide(r);
    }

    /**
     * The CIF and simple date pickers fill the per document view, and filtreaza then sets client
     * and period. FT41 must come before FT43 and the balance on the day before the period must be
     * 0. The period balance 523.00 is 2 × 292.50 in invoices plus 2 × 119.00 in proformas, 823.00,
     * less 2 × 150.00 in receipts. Reading cells through String.valueOf and BigDecimal accepts
     * text or numbers.
     */
    @Test
    void clientLedger() throws Exception {
        JDialogRaport r = deschide(() -> new JDialogRaportFisaClient(null, true));
        onEdt(() -> {
            r.cifField.setText("RO18547290");
            r.simpleStartPicker.setDate(Common.isoDateFormat.parse("2024-03-01")); // "Data Inceput", "Data Sfarsit" of the per document view
            r.simpleEndPicker.setDate(Common.isoDateFormat.parse("2024-03-31"));
            return null;
        });
        filtreaza(r, "Alfa SRL", "2024-03-01", "2024-03-31", 50);
        PagingModel pm = r.pagingModel;
        String col = "Data document";
        assertTrue(rand(pm, "Nr document", "FT41") < rand(pm, "Nr document", "FT43"));
        assertEquals(0, new BigDecimal("0").compareTo(new BigDecimal(String.valueOf(pm.getValueAt(rand(pm, col, "Sold RON la data 29/02/2024"), pm.getColumnIndex("Sold doc"))))));
        assertEquals("292.50", pm.getValueAt(rand(pm, "Nr document", "FT41"), pm.getColumnIndex("Sold doc")), "a document's balance is its own");
        assertEquals(0, new BigDecimal("523.00").compareTo(new BigDecimal(String.valueOf(pm.getValueAt(rand(pm, col, "Sold RON perioada selectata"),
                pm.getColumnIndex("Sold doc"))))), "two invoices and two proformas less two receipts");
        inchide(r);
    }

    /**
     * Each of Alfa's eight March documents must show its value: 292.50 for an invoice, 119.00 for
     * a proforma, 35.70 for a delivery note and 150.00 for a receipt. The rows marked viewable
     * must number exactly eight, so no document repeats and no other row counts as one.
     */
    @Test
    void documentsOfAClient() throws Exception {
        JDialogRaport r = deschide(() -> new JDialogRaportFisaOper(null, true));
        filtreaza(r, "Alfa", "2024-03-01", "2024-03-31", 50);
        PagingModel pm = r.pagingModel;
        for (String nr : new String[]{"FT41", "FT43", "PF7", "PF9", "AV12", "AV14", "CH90", "CH92"}) {
            assertEquals(0, new BigDecimal(nr.startsWith("FT") ? "292.50" : nr.startsWith("PF") ? "119.00" : nr.startsWith("AV") ? "35.70" : "150.00")
                    .compareTo(suma(pm, rand(pm, "Numar", nr), "Valoare")), nr);
        }
        int documente = 0;
        for (int i = 0; i < pm.getRowCount(); i++) {
            documente += pm.isViewable(i) ? 1 : 0;
        }
        assertEquals(8, documente, "Alfa's documents of March");
        inchide(r);
    }

    /**
     * Filtered on today's date the report must hold 16 documents at five a page, 5 + 5 + 5 + 1
     * over four pages. Gathering the Document column of every page into a set and finding 16
     * distinct values shows no row was repeated or skipped between pages.
     */
    @Test
    void journal() throws Exception {
        JDialogRaport r = deschide(() -> new JDialogRaportJurnal(null, true));
        String azi = Common.isoDateFormat.format(new java.util.Date());
        filtreaza(r, null, azi, azi, 5);
        PagingModel pm = r.pagingModel;
        assertEquals(16, pm.getRealRowCount(), "the 16 documents issued today");
        assertEquals(4, pm.getPageCount());
        java.util.Set<Object> documente = new java.util.HashSet<>();
        for (int pagina = 0; pagina < 4; pagina++) {
            for (int i = 0; i < pm.getPageRowCount(); i++) {
                documente.add(pm.getValueAt(i, pm.getColumnIndex("Document")));
            }
            onEdt(() -> {
                r.nextButton.doClick();
                return null;
            });
        }
        assertEquals(16, documente.size(), "each document once over the four pages");
        assertTrue(documente.contains("FT41") && documente.contains("CH93"));
        inchide(r);
    }

    /**
     * Three receipts of 150.00 in March give a closing balance of 150.00 after the first and
     * 450.00 after the last. The flag is written before deschide, which waits only for the report
     * itself and closes no other window.
     */
    @Test
    void cashBook() throws Exception {
        new norsatro.Config().updateFlag("hide_popup_initial_Reg_casa", "true");
        JDialogRaport r = deschide(() -> new JDialogRaportOperatiuni(null, true));
        filtreaza(r, null, "2024-03-01", "2024-03-31", 50);
        PagingModel pm = r.pagingModel;
        String col = "Tip operatiune";
        assertEquals(0, new BigDecimal("150.00").compareTo(suma(pm, rand(pm, col, "Sold final 05/03/2024"), "Sold")));
        assertEquals(0, new BigDecimal("450.00").compareTo(suma(pm, rand(pm, col, "Sold final 20/03/2024"), "Sold")), "three receipts of March");
        inchide(r);
    }

    /** "Registru casa" opens its printout at the full size the report gives it, the size its window is made with. */
    @Test
    void cashBookPrintout() throws Exception {
        // The hierarchy listener records the dialog's size the first time it is displayable, and
        // compareAndSet keeps only that first size. The expected size is 95 % of the screen width,
        // at most 1400, by 90 % of the height, at most 900: a 1920 × 1080 screen gives 1400 × 900,
        // a 1280 × 720 one gives 1216 × 648. The size is checked again once the viewer is shown.
        new norsatro.Config().updateFlag("hide_popup_initial_Reg_casa", "true");
        JDialogRaport r = deschide(() -> new JDialogRaportOperatiuni(null, true));
        filtreaza(r, null, "2024-03-01", "2024-03-31", 50);
        AtomicReference<Dimension> facut = new AtomicReference<>();
        AWTEventListener l = e -> {
            if (e.getSource() instanceof Dialog && "Registru casa".equals(((Dialog) e.getSource()).getTitle()) && ((Dialog) e.getSource()).isDisplayable()) {
                facut.compareAndSet(null, ((Dialog) e.getSource()).getSize());
            }
        };
        Toolkit.getDefaultToolkit().addAWTEventListener(l, AWTEvent.HIERARCHY_EVENT_MASK);
        click(r, "Registru casa");
        Dialog viewer = dialog("Registru casa");
        Toolkit.getDefaultToolkit().removeAWTEventListener(l);
        Dimension ecran = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension plin = new Dimension(Math.min(ecran.width * 95 / 100, 1400), Math.min(ecran.height * 90 / 100, 900));
        assertEquals(plin, facut.get(), "the window is made at its full size");
        assertEquals(plin, onEdt(viewer::getSize));
        click(viewer, "Iesire");
        inchide(r);
    }

    /** After "Reseteaza filtru" the invoice report still exports to Excel: the reset leaves the period's dates. */
    @Test
    void excelAfterReset(@TempDir File dir) throws Exception {
        // The filter is reset after the filtered search; the export must still report success and
        // write a non-empty file, chosen through alege.
        JDialogRaport r = filtreaza(JDialogRaportTabs.TAB_FACTURI);
        onEdt(() -> {
            r.resetButton.doClick();
            return null;
        });
        File xls = new File(dir, "raport.xls");
        click(tabs, "Export Excel");
        alege(xls);
        assertEquals("Exportul a fost realizat cu succes!", closeMessage(20000));
        assertTrue(xls.length() > 0);
    }

    /** A printer that keeps what it is sent: the default printer of the test. */
    static class ImprimantaLookup extends PrintServiceLookup {
        /**
         * Every lookup, whatever flavor or attributes it asks for, returns this one printer, which
         * is also the default; no multi-document service is offered.
         */
        final PrintService imprimanta = new Imprimanta();

        @Override
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            return new PrintService[]{imprimanta};
        }

        @Override
        public PrintService[] getPrintServices() {
            return new PrintService[]{imprimanta};
        }

        @Override
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }

        @Override
        public PrintService getDefaultPrintService() {
            return imprimanta;
        }
    }

    /**
     * Accepts Pageable and Printable documents and keeps each job's Pageable in TIPARITE;
     * listeners are ignored and no attribute category is supported.
     */
    static class Imprimanta implements PrintService {
        @Override
        public String getName() {
            return "Imprimanta test";
        }

        @Override
        public DocPrintJob createPrintJob() {
            return new DocPrintJob() {
                public PrintService getPrintService() {
                    return Imprimanta.this;
                }

                public PrintJobAttributeSet getAttributes() {
                    return new HashPrintJobAttributeSet();
                }

                public void addPrintJobListener(PrintJobListener l) {
                }

                public void removePrintJobListener(PrintJobListener l) {
                }

                public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet a) {
                }

                public void removePrintJobAttributeListener(PrintJobAttributeListener l) {
                }

                public void print(Doc doc, PrintRequestAttributeSet a) throws javax.print.PrintException {
                    try {
                        // The print data is cast to Pageable, so a job carrying only a Printable
                        // fails with ClassCastException; getPrintData's IOException is wrapped in
                        // the PrintException that print declares.
                        TIPARITE.add((Pageable) doc.getPrintData());
                    } catch (java.io.IOException ex) {
                        throw new javax.print.PrintException(ex);
                    }
                }
            };
        }

        public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {
        }

        public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {
        }

        public PrintServiceAttributeSet getAttributes() {
            // The service's attributes are its name and the accepting-jobs state.
            javax.print.attribute.HashPrintServiceAttributeSet a = new javax.print.attribute.HashPrintServiceAttributeSet(new PrinterName(getName(), null));
            a.add(PrinterIsAcceptingJobs.ACCEPTING_JOBS);
            return a;
        }

        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return null;
        }

        public DocFlavor[] getSupportedDocFlavors() {
            return new DocFlavor[]{DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.SERVICE_FORMATTED.PRINTABLE};
        }

        public boolean isDocFlavorSupported(DocFlavor flavor) {
            return DocFlavor.SERVICE_FORMATTED.PAGEABLE.equals(flavor) || DocFlavor.SERVICE_FORMATTED.PRINTABLE.equals(flavor);
        }

        public Class<?>[] getSupportedAttributeCategories() {
            return new Class<?>[0];
        }

        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return false;
        }

        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return null;
        }

        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
            return false;
        }

        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            return new HashAttributeSet();
        }

        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }
    }

    /** A page number typed in the bottom page field shows in the top one too. */
    @Test
    void pageTypedBelowShowsAbove() throws Exception {
        // The page field is one-based: typing 2 and posting its action, as Enter does, moves to
        // offset 1, and the top field must then show 2 as well.
        JDialogRaport r = filtreaza(JDialogRaportTabs.TAB_FACTURI);
        onEdt(() -> {
            r.bottomCurrentPageField.setText("2");
            r.bottomCurrentPageField.postActionEvent();
            return null;
        });
        assertEquals(1, r.pagingModel.getPageOffset());
        assertEquals("2", onEdt(() -> r.topCurrentPageField.getText()));
    }

    /** "Avize" from the menu for a user who may see invoices but not delivery notes: the window opens. */
    @Test
    void deliveryNotesWithoutTheirRightOpen() throws Exception {
        // The logged user is replaced by a limited one who may view invoices, and restored in
        // finally. The window is asked to open on the delivery notes tab; the loop waits up to 10
        // seconds for it to be built, then the test checks that this tab is disabled.
        User inainte = Common.getLoggedUser();
        User limitat = new User(inainte.getId(), inainte.getUserName(), "", "", "", "", false, true, true, false, false);
        limitat.setUsersMode(UserRightsCheck.MODE_LIMITED);
        limitat.setViewInvoice(true);
        Common.setLoggedUser(limitat);
        AtomicReference<JDialogRaportTabs> d = new AtomicReference<>();
        try {
            later(() -> {
                d.set(new JDialogRaportTabs(null, JDialogRaportTabs.TAB_AVIZE)); // as MainJFrame.raport(tab)
                d.get().setVisible(true);
            });
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end && d.get() == null) {
                Thread.sleep(50);
            }
            assertTrue(d.get() != null, "the window is built and the event thread goes on");
            assertFalse(onEdt(() -> find(d.get(), JTabbedPane.class).isEnabledAt(JDialogRaportTabs.TAB_AVIZE)));
            assertTrue(onEdt(() -> d.get().generalReport == null), "no tab before the requested one is opened");
        } finally {
            Common.setLoggedUser(inainte);
            if (d.get() != null) {
                onEdt(() -> {
                    d.get().dispose();
                    return null;
                });
            }
        }
    }

    /** "Reseteaza filtru" of the fiscal receipts report puts the period back to the one it opened with. */
    @Test
    void fiscalReceiptsResetFilter() throws Exception {
        // The start date is moved far back and resetButton4 pressed; the picker must then show the
        // report's startDate, compared as ISO text so the time of day does not count.
        JDialogRaportBonuriECR r = (JDialogRaportBonuriECR) deschide(() -> new JDialogRaportBonuriECR(null, true));
        onEdt(() -> {
            r.startPicker.setDate(Common.isoDateFormat.parse("2020-01-01"));
            r.resetButton4.doClick();
            return null;
        });
        assertEquals(Common.isoDateFormat.format(r.startDate), Common.isoDateFormat.format(r.startPicker.getDate()));
        inchide(r);
    }

    /** The delivery notes' advanced search keeps only the notes of the client code typed. */
    @Test
    void deliveryNotesByClientCode() throws Exception {
        // Index 1 is the advanced search; no client has the code C-77, so the search must return
        // no rows. The code and tab are put back in finally because the tab window is shared with
        // later tests.
        JDialogRaport r = filtreaza(JDialogRaportTabs.TAB_AVIZE);
        JTabbedPane cautare = norsatro.frames.SwingTestSupport.get(r, "searchTabbedPane");
        try {
            onEdt(() -> {
                cautare.setSelectedIndex(1); // "Cautare avansata"
                r.codClientField.setText("C-77");
                return null;
            });
            ruleaza(r, () -> r.searchButton.doClick());
            assertEquals(0, r.pagingModel.getRealRowCount(), "no client has the code C-77");
        } finally {
            onEdt(() -> {
                r.codClientField.setText("");
                cautare.setSelectedIndex(0);
                return null;
            });
        }
    }

    /** An invoice of one line, for a client of its own. */
    private static int factura(String client, String numar, String moneda, double valoare, double curs) throws Exception {
        // Dated in May, away from the March fixture, with series GM and client code DL7. valoare
        // is in the invoice's currency and the v_ columns hold valoare × curs, so 150 EUR at 5
        // gives 750. The single article line carries no VAT.
        DBAccess.selectUidWithParams("INSERT INTO facturi (serie, numar, serie_id, data_emiterii, data_scadentei, client_denumire, client_cif, cod_client, "
                + "moneda, curs_schimb, valoare, valoare_tva, valoare_totala, v_valoare, v_valoare_tva, v_valoare_totala, delegat_nume, delegat_buletin, delegat_auto, "
                + "intocmitor_nume, intocmitor_cnp, data_livrarii, data_incasarii_avans) VALUES ('GM', ?, ?, '2024-05-10', '2024-05-10', ?, 'RO1', 'DL7', ?, ?, ?, 0, ?, ?, 0, ?, '', '', '', '', '', '', '')",
                new Object[]{numar, Common.getSerieId('f', "FT"), client, moneda, curs, valoare, valoare, valoare * curs, valoare * curs});
        int id = DBAccess.selectInt("SELECT MAX(factura_id) FROM facturi", null);
        DBAccess.selectUidWithParams("INSERT INTO facturi_articole (factura_id, denumire, um, cantitate, pret, pret_cu_tva, valoare, tva, cota_tva) "
                + "VALUES (?, 'Serviciu', 'buc', 1, ?, ?, ?, 0, 0)", new Object[]{id, valoare, valoare, valoare});
        return id;
    }

    /** A receipt linked to the invoices it pays. */
    private static int chitanta(String client, String numar, String anulata, String moneda, double valoare, double curs, int... facturi) throws Exception {
        // A receipt of series CH dated in May, with v_valoare_incasata = valoare × curs, so 100
        // EUR at 5 gives 500; one incasari_facturi row is added per invoice id passed, none when
        // none are passed.
        DBAccess.selectUidWithParams("INSERT INTO incasari (serie, numar, serie_id, data_incasare, chitanta, anulata, tip_incasare, valoare, v_valoare_incasata, moneda, curs, "
                + "denumire_client, cif_client, text, text_tr, configuratie_id, flag_id, print_id) VALUES ('CH', ?, ?, '2024-05-12', 'y', ?, 'Chitanta', ?, ?, ?, ?, ?, 'RO1', '', '', ?, ?, 1)",
                new Object[]{numar, Common.getSerieId('c', "CH"), anulata, valoare, valoare * curs, moneda, curs, client, Common.getLastConfiguratieId(), Common.getLastFlagId()});
        int id = DBAccess.selectInt("SELECT MAX(incasare_id) FROM incasari", null);
        for (int f : facturi) {
            DBAccess.selectUidWithParams("INSERT INTO incasari_facturi (incasare_id, factura_id) VALUES (?, ?)", new Object[]{id, f});
        }
        return id;
    }

    /**
     * Links go first, then receipts, articles and invoices, so no row is left pointing at a
     * deleted one; invoices are picked by series GM and receipts by the two client names these
     * tests use.
     */
    private static void sterge() throws Exception {
        DBAccess.selectUidWithParams("DELETE FROM incasari_facturi WHERE factura_id IN (SELECT factura_id FROM facturi WHERE serie = 'GM')", null);
        DBAccess.selectUidWithParams("DELETE FROM incasari WHERE denumire_client IN ('Gama SRL', 'Delta SRL')", null);
        DBAccess.selectUidWithParams("DELETE FROM facturi_articole WHERE factura_id IN (SELECT factura_id FROM facturi WHERE serie = 'GM')", null);
        DBAccess.selectUidWithParams("DELETE FROM facturi WHERE serie = 'GM'", null);
    }

    /** The receipts tab, once its first search has finished. */
    private static JDialogRaport chitante() throws Exception {
        // receiptReport can be null right after the tab is selected, so the loop checks it before
        // waiting for the first search to finish.
        onEdt(() -> {
            find(tabs, JTabbedPane.class).setSelectedIndex(JDialogRaportTabs.TAB_CHITANTE);
            return null;
        });
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !onEdt(() -> tabs.receiptReport != null && tabs.receiptReport.table.getModel() == tabs.receiptReport.pagingModel
                && tabs.receiptReport.searchButton.isEnabled())) {
            Thread.sleep(50);
        }
        return onEdt(() -> tabs.receiptReport);
    }

    /** A cancelled receipt paying two invoices is left out of the Excel export whole; the receipt before it keeps its own invoice. */
    @Test
    void receiptsExportWithoutACancelledReceiptOfTwoInvoices(@TempDir File dir) throws Exception {
        // CH5 pays GM1; the cancelled CH6 pays GM1 and GM2. The exported sheet must hold CH5 and
        // GM1 but not CH6: the cancelled receipt drops out with its two invoice rows while CH5
        // keeps its own. Every cell is read back as text through Apache POI.
        int f1 = factura("Gama SRL", "1", "RON", 100, 1);
        int f2 = factura("Gama SRL", "2", "RON", 100, 1);
        chitanta("Gama SRL", "5", "n", "RON", 100, 1, f1);
        chitanta("Gama SRL", "6", "y", "RON", 200, 1, f1, f2);
        try {
            JDialogRaport r = chitante();
            onEdt(() -> {
                r.simpleClientPanel.setText("Gama");
                for (FocusListener l : r.simpleClientPanel.getSbTextField().getFocusListeners()) {
                    l.focusLost(new FocusEvent(r.simpleClientPanel.getSbTextField(), FocusEvent.FOCUS_LOST));
                }
                r.simpleStartPicker.setDate(Common.isoDateFormat.parse("2024-05-01"));
                r.simpleEndPicker.setDate(Common.isoDateFormat.parse("2024-05-31"));
                return null;
            });
            ruleaza(r, () -> r.searchButton.doClick());
            File xls = new File(dir, "chitante.xls");
            click(tabs, "Export Excel");
            alege(xls);
            assertEquals("Exportul a fost realizat cu succes!", closeMessage(20000));
            List<String> celule = new ArrayList<>();
            try (FileInputStream in = new FileInputStream(xls)) {
                for (Row row : new HSSFWorkbook(in).getSheetAt(0)) {
                    for (Cell c : row) {
                        celule.add(c.toString());
                    }
                }
            }
            assertTrue(celule.contains("CH5"), String.valueOf(celule));
            assertTrue(celule.contains("GM1"), "CH5 pays GM1 only: " + celule);
            assertFalse(celule.contains("CH6"));
        } finally {
            sterge();
        }
    }

    /** "Cod client" of the receipts' advanced search keeps the receipts of the invoices with that client code. */
    @Test
    void receiptsByClientCode() throws Exception {
        // The simple client is cleared and the advanced search run with only client code DL7 and
        // May; the one row must be CH5, the receipt of the GM invoice. The code and tab are reset
        // in finally.
        int f = factura("Gama SRL", "1", "RON", 100, 1);
        chitanta("Gama SRL", "5", "n", "RON", 100, 1, f);
        JDialogRaportChitante r = (JDialogRaportChitante) chitante();
        try {
            onEdt(() -> {
                r.simpleClientPanel.setText("");
                r.searchTabs.setSelectedIndex(1); // "Cautare avansata"
                r.cifField.setText("");
                r.codClientField.setText("DL7");
                r.startPicker.setDate(Common.isoDateFormat.parse("2024-05-01"));
                r.endPicker.setDate(Common.isoDateFormat.parse("2024-05-31"));
                return null;
            });
            ruleaza(r, () -> r.searchButton.doClick());
            assertEquals(1, r.pagingModel.getRealRowCount(), "Gama's invoice has the client code DL7");
            assertEquals("CH5", r.pagingModel.getValueAt(0, r.pagingModel.getColumnIndex("Chitanta")));
        } finally {
            onEdt(() -> {
                r.codClientField.setText("");
                r.searchTabs.setSelectedIndex(0);
                return null;
            });
            sterge();
        }
    }

    /** In a report of one foreign currency the collected total is in that currency, receipts included. */
    @Test
    void collectionsInEuroTotalTheEuroCollected() throws Exception {
        // An invoice of 150 EUR at rate 5 is paid by a receipt of 100 EUR, 500 in RON; the general
        // collected total must be 100, the euro amount.
        int f = factura("Delta SRL", "3", "EUR", 150, 5);
        chitanta("Delta SRL", "7", "n", "EUR", 100, 5, f);
        try {
            JDialogRaport r = deschide(() -> new JDialogRaportIncasari(null, true));
            filtreaza(r, "Delta", "2024-05-01", "2024-05-31", 50);
            PagingModel pm = r.pagingModel;
            assertEquals(1, pm.getRealRowCount());
            assertEquals(0, new BigDecimal("100").compareTo(suma(pm, rand(pm, "Client", "Totaluri generale"), "Incasat")));
            inchide(r);
        } finally {
            sterge();
        }
    }

    /** The client code typed into the collections report's filter narrows it to that client's invoices. */
    @Test
    void collectionsOfAClientCode() throws Exception {
        // The Delta invoice is the only one with client code DL7, so over March to May the report
        // must keep just it.
        factura("Delta SRL", "3", "RON", 150, 1);
        try {
            JDialogRaport r = deschide(() -> new JDialogRaportIncasari(null, true));
            onEdt(() -> {
                r.codClientField.setText("DL7");
                return null;
            });
            filtreaza(r, null, "2024-03-01", "2024-05-31", 50);
            PagingModel pm = r.pagingModel;
            assertEquals(1, pm.getRealRowCount(), "Alfa's and Beta's invoices have no such code");
            assertEquals("Delta SRL", pm.getValueAt(0, pm.getColumnIndex("Client")));
            inchide(r);
        } finally {
            sterge();
        }
    }

    /** The receipts report exports to Excel when the user has emptied its start date. */
    @Test
    void receiptsExcelWithoutAStartDate(@TempDir File dir) throws Exception {
        // The start date's text is removed through the field's document, as deleting it by hand
        // would, and put back in finally so the shared window keeps its period.
        JDialogRaport r = chitante();
        JFormattedTextField data = onEdt(() -> find(r.startPicker, JFormattedTextField.class));
        String text = onEdt(data::getText);
        onEdt(() -> {
            data.getDocument().remove(0, text.length()); // the date's text deleted
            return null;
        });
        try {
            File xls = new File(dir, "chitante.xls");
            click(tabs, "Export Excel");
            alege(xls);
            assertEquals("Exportul a fost realizat cu succes!", closeMessage(20000));
            assertTrue(xls.length() > 0);
        } finally {
            onEdt(() -> {
                data.getDocument().insertString(0, text, null);
                return null;
            });
        }
    }

    /** "Fisa client" per document: a cancelled delivery note after an unpaid invoice leaves the invoice's rest in the balance. */
    @Test
    void clientLedgerCancelledDeliveryNoteAfterUnpaidInvoice() throws Exception {
        // The model reads a result set built from literal SELECTs carrying the columns loadData
        // uses: FT1, an unpaid invoice of 100, and AV1, a cancelled delivery note of 50. In the
        // format, %4$s repeats the fourth argument as vValoareFacturata. The balance at the
        // current date must stay 100.00, the cancelled note adding nothing.
        norsatro.frames.reports.pm.PagingModelFisaPerDocumentClient pm = new norsatro.frames.reports.pm.PagingModelFisaPerDocumentClient();
        pm.setDataCurenta("31/03/2024");
        String doc = "SELECT %d facturaId, '%s' emitereFactura, '%s' serieNumarFactura, %s valoareFacturata, '%s' tipDocument, '%s' anulata, "
                + "2 precizie, 'RON' moneda, %4$s vValoareFacturata, 0 incasareId, '' tipIncasare, '' emitereIncasare, NULL valoareIncasata, "
                + "0 vValoareIncasata, '' serieNumarIncasare, 'n' incasareAnulata, 0 valPartialaIncasata, '' docAsociate";
        pm.resultSet = DBAccess.selectRows(String.format(doc, 1, "2024-03-05", "FT1", "100", "Factura", "n") + " UNION ALL "
                + String.format(doc, 2, "2024-03-10", "AV1", "50", "Aviz", "y"));
        pm.loadData();
        assertEquals("100.00", pm.getValueAt(rand(pm, "Data document", "Sold RON la data 31/03/2024"), pm.getColumnIndex("Sold doc")));
    }

    /** "Fisa client" of one invoice: a period that leaves the invoice out loads an empty list. */
    @Test
    void clientLedgerOfAnInvoiceOutsideThePeriod() throws Exception {
        // With an invoice filter set and a query that yields no rows, loadData must leave the
        // model empty.
        norsatro.frames.reports.pm.PagingModelFisaPerDocumentClient pm = new norsatro.frames.reports.pm.PagingModelFisaPerDocumentClient();
        pm.filterInvoice = new norsatro.db.beans.Factura();
        pm.resultSet = DBAccess.selectRows("SELECT 1 WHERE 0");
        pm.loadData();
        assertEquals(0, pm.getRowCount());
    }

    /** Ctrl+C in the journal before any cell was pressed copies nothing and throws nothing. */
    @Test
    void journalCopyBeforeAnyCellIsPressed() throws Exception {
        // Ctrl+C's action is looked up in the table's input map and invoked directly with no cell
        // pressed; the test passes when nothing is thrown.
        JDialogRaport r = deschide(() -> new JDialogRaportJurnal(null, true));
        try {
            onEdt(() -> {
                Object tasta = r.table.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(javax.swing.KeyStroke.getKeyStroke("control C"));
                r.table.getActionMap().get(tasta).actionPerformed(new java.awt.event.ActionEvent(r.table, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
                return null;
            });
        } finally {
            inchide(r);
        }
    }

    /** "Cod client" of the proformas' advanced search keeps only the proformas with that client code. */
    @Test
    void proformasByClientCode() throws Exception {
        // The fixture's first proforma gets client code C7, cleared again in finally. With the
        // advanced search selected and C7 typed, March to April must hold only PF7.
        int id = PrintTestSupport.PROFORME[0];
        norsatro.frames.SwingTestSupport.sql("UPDATE proforme SET cod_client = 'C7' WHERE proforma_id = ?", id);
        try {
            JDialogRaport r = deschide(() -> new JDialogRaportProforme(null, true, false));
            onEdt(() -> {
                norsatro.frames.SwingTestSupport.<JTabbedPane>get(r, "searchTabbedPane").setSelectedIndex(1);
                r.codClientField.setText("C7");
                return null;
            });
            filtreaza(r, null, "2024-03-01", "2024-04-30", 50);
            PagingModel pm = r.pagingModel;
            assertEquals(1, pm.getRealRowCount(), "the other proformas have another client code");
            assertEquals("PF7", pm.getValueAt(0, pm.getColumnIndex("Proforma")));
            inchide(r);
        } finally {
            norsatro.frames.SwingTestSupport.sql("UPDATE proforme SET cod_client = '' WHERE proforma_id = ?", id); // the fixture's clients have none
        }
    }
}
