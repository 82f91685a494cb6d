/*
 * Seeds one company database with five proformas and four cash operations, then loads the report
 * paging models straight from SQL, the way the report dialogs do, and checks which rows they keep,
 * how they page and what they total. The fixture is built once before all tests and no test
 * changes it. Each test makes its own model and passes it through load, which fills currency and
 * rowCount from a counting query before loadData reads the full result set.
 */
package norsatro.frames.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.frames.SwingTestSupport;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelOperatiuni;
import norsatro.frames.reports.pm.PagingModelProforme;

/** The report paging models over a company database: filtered rows, pages and totals. */
class PagingModelsTest {

    @BeforeAll
    static void firma() throws Exception {
        SwingTestSupport.firmaNoua("test_rapoarte_");

        // Alfa has three proformas in March, one of them cancelled, plus one in April, and Beta
        // has one; the filter on Alfa and March therefore keeps proformas 1, 2 and 3.
        proforma("Alfa SRL", "1", "2024-03-05", 119, "n");
        int p2 = proforma("Alfa SRL", "2", "2024-03-20", 238, "n");
        proforma("Alfa SRL", "3", "2024-03-25", 50, "y");
        proforma("Alfa SRL", "4", "2024-04-02", 10, "n");
        proforma("Beta SRL", "5", "2024-03-10", 300, "n");
        // A collection of 200 plus 38 VAT covers proforma 2's total of 238 in full, so the
        // collected filter keeps only PF2.
        DBAccess.selectUidWithParams("INSERT INTO incasari_proforme (proforma_id, valoare_fara_tva, valoare_tva) VALUES (?, ?, ?)",
                new Object[]{p2, 200, 38});

        // The first operation lies before the period and becomes the opening balance of 100; then
        // 100 + 50 = 150 and 150 - 30 = 120 on the first day, and 120 + 20 = 140 on the second.
        operatiune("incasare", "Sold initial", "2024-02-28", 100);
        operatiune("incasare", "Chitanta", "2024-03-01", 50);
        operatiune("plata", "Dispozitie de plata", "2024-03-01", 30);
        operatiune("incasare", "Chitanta", "2024-03-02", 20);
    }

    /**
     * Each proforma gets series PF, the same amount as net and total with zero VAT, and one
     * article line; the report query joins proforme_articole, so a proforma without an article
     * would not appear.
     */
    private static int proforma(String client, String numar, String data, double total, String anulata) throws SQLException {
        DBAccess.selectUidWithParams("INSERT INTO proforme (serie, numar, data_emiterii, data_scadentei, termen_plata, client_denumire, client_cif, "
                + "valoare, valoare_tva, valoare_totala, v_valoare, v_valoare_tva, v_valoare_totala, anulata) "
                + "VALUES ('PF', ?, ?, ?, 0, ?, 'RO1', ?, 0, ?, ?, 0, ?, ?)",
                new Object[]{numar, data, data, client, total, total, total, total, anulata});
        // The new id is read back as the largest one, which holds while inserts run one at a time
        // and ids grow.
        int id = DBAccess.selectInt("SELECT MAX(proforma_id) FROM proforme", null);
        DBAccess.selectUidWithParams("INSERT INTO proforme_articole (proforma_id, denumire, cantitate, pret, valoare) VALUES (?, 'Serviciu', 1, ?, ?)",
                new Object[]{id, total, total});
        return id;
    }

    private static void operatiune(String tip, String nume, String data, double valoare) throws SQLException {
        DBAccess.selectUidWithParams("INSERT INTO operatiuni_casa (nume_angajat, nume_operatiune, tip_operatiune, numar_document, descriere, "
                + "valoare, v_valoare, data, nr_anexa, id_registru_casa) VALUES ('Casier', ?, ?, '', '', ?, ?, ?, '', 1)",
                new Object[]{nume, tip, valoare, valoare, data});
    }

    /** Loads the model as JDialogRaport.getQueryResult does. */
    private static <T extends PagingModel> T load(T pm, String query) throws SQLException {
        // The currency is kept only when the wrapped query has exactly one distinct value,
        // otherwise it is left empty; the row count is what paging is computed from.
        ResultSet rs = DBAccess.selectRows("select count(distinct(moneda)) count_types,moneda,count(*) row_count from (" + query + ")");
        rs.next();
        pm.currency = rs.getInt("count_types") == 1 ? rs.getString("moneda") : "";
        pm.rowCount = rs.getInt("row_count");
        rs.close();
        // The query runs a second time for the rows; the result set is closed right after
        // loadData, so loadData must copy out everything the model shows.
        pm.resultSet = DBAccess.selectRows(query);
        pm.loadData();
        pm.resultSet.close();
        return pm;
    }

    /** The query of JDialogRaportProforme for a client name and a period. */
    private static String proformeQuery(String client, String start, String end) {
        // Grouping by proforma_id keeps a proforma with several articles to one row, and the
        // descending id puts the newest first; the test expects 'alfa' to match 'Alfa SRL' through
        // Common.containsPattern.
        return "SELECT A.proforma_id id,A.* FROM proforme A, proforme_articole B WHERE A.proforma_id=B.proforma_id and "
                + "A.client_denumire LIKE " + Common.containsPattern(client)
                + " and date(A.data_emiterii) >= date('" + start + "') AND date(A.data_emiterii) <= date('" + end + "')"
                + " group by A.proforma_id  order by id desc";
    }

    private static BigDecimal amount(String s) {
        return new BigDecimal(s);
    }

    /**
     * Newest first gives proforma 3 (cancelled, 50), 2 (238) and 1 (119). At two rows a page, page
     * one shows 3 and 2, a separator, a page total of 238 without the cancelled 50, and a general
     * total of 238 + 119 = 357. Page two shows proforma 1 and its 119, the same 357, and a running
     * number that continues at 3.
     */
    @Test
    void proformeOfOneClientAndPeriodArePagedAndTotalledWithoutCancelled() throws SQLException {
        PagingModelProforme pm = load(new PagingModelProforme(), proformeQuery("alfa", "2024-03-01", "2024-03-31"));
        assertEquals(3, pm.getRealRowCount(), "other client and other month are left out");
        assertTrue(pm.hasCancelled());

        pm.setPageSize(2);
        assertEquals(2, pm.getPageCount());
        assertEquals(2 + 3, pm.getRowCount(), "two rows, separator, page total, general total");
        int total = pm.getColumnIndex("Valoare totala");
        int client = pm.getColumnIndex("Client");
        assertEquals("Alfa SRL", pm.getValueAt(0, client));
        assertTrue(pm.isAnulat(0), "newest first: the cancelled proforma 3");
        assertEquals(amount("238.00"), pm.getValueAt(3, total), "page total skips the cancelled row");
        assertEquals(amount("357.00"), pm.getValueAt(4, total));

        pm.nextPage();
        assertEquals(1 + 3, pm.getRowCount());
        assertEquals(amount("119.00"), pm.getValueAt(2, total));
        assertEquals(amount("357.00"), pm.getValueAt(3, total));
        assertEquals(3, pm.getValueAt(0, pm.getColumnIndex("Nr. crt.")));
    }

    /**
     * The collected state is set before load because loadData applies it: 1 leaves only PF2, and 2
     * leaves proformas 3 and 1, whose total is 119 because the cancelled 50 is not added.
     */
    @Test
    void proformeFilteredByCollectedState() throws SQLException {
        PagingModelProforme pm = new PagingModelProforme();
        pm.setIncasata(1);
        load(pm, proformeQuery("alfa", "2024-03-01", "2024-03-31"));
        assertEquals(1, pm.getRealRowCount());
        assertEquals("PF2", pm.getValueAt(0, pm.getColumnIndex("Proforma")));
        assertEquals("Da", pm.getValueAt(0, pm.getColumnIndex("Incasata")));

        pm = new PagingModelProforme();
        pm.setIncasata(2);
        load(pm, proformeQuery("alfa", "2024-03-01", "2024-03-31"));
        assertEquals(2, pm.getRealRowCount());
        assertEquals("Nu", pm.getValueAt(1, pm.getColumnIndex("Incasata")));
        assertEquals(amount("119.00"), pm.getTotalValue(pm.getColumnIndex("Valoare totala")));
    }

    /**
     * The model groups the period by day: an opening balance row, the day's operations, a closing
     * balance row and an empty row before the next day. The opening 100 comes from the operation
     * before the period, which the query does not return. The eight rows split 3 + 3 + 2 at three
     * a page, so the last page has two.
     */
    @Test
    void cashBookOfAPeriodStartsFromTheEarlierBalance() throws SQLException {
        PagingModelOperatiuni pm = new PagingModelOperatiuni();
        pm.pageSize = 50;
        pm.selectedRow = 1;
        load(pm, "select operatiune_id id, * from operatiuni_casa where deleted='n'  and date(data) >= date('2024-03-01') "
                + " and date(data) <= date('2024-03-31') and moneda = 'RON'  order by data asc");
        assertEquals(amount("100.00"), pm.getSoldInitial(), "operations before the period make the opening balance");

        int sold = pm.getColumnIndex("Sold");
        int tip = pm.getColumnIndex("Tip operatiune");
        String[] tipuri = {"Sold initial 01/03/2024", "Chitanta (incasare)", "Dispozitie de plata (plata)", "Sold final 01/03/2024", "",
            "Sold initial 02/03/2024", "Chitanta (incasare)", "Sold final 02/03/2024"};
        String[] solduri = {"100.00", "150.00", "120.00", "120.00", null, "120.00", "140.00", "140.00"};
        assertEquals(tipuri.length, pm.getRowCount());
        for (int r = 0; r < tipuri.length; r++) {
            assertEquals(tipuri[r], pm.getValueAt(r, tip), "row " + r);
            assertEquals(solduri[r] == null ? null : amount(solduri[r]), pm.getValueAt(r, sold), "row " + r);
        }
        assertEquals(amount("30.00"), pm.getValueAt(2, pm.getColumnIndex("Plati")));
        assertNull(pm.getOperatiune(0), "balance rows carry no operation");
        assertEquals("Dispozitie de plata", pm.getOperatiune(2).getNume_operatiune());

        pm.setPageSize(3);
        assertEquals(3, pm.getPageCount());
        pm.lastPage();
        assertEquals(2, pm.getRowCount());
    }
}
