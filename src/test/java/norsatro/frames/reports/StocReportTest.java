package norsatro.frames.reports;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Furnizor;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Tranzactie;
import norsatro.frames.SwingTestSupport;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelEvolutieStoc;
import norsatro.frames.reports.pm.PagingModelNIR;
import norsatro.frames.reports.pm.PagingModelRaportGestiune;
import norsatro.frames.reports.pm.PagingModelStocIntrariIesiri;
import norsatro.frames.reports.pm.PagingModelStocPret;
import norsatro.frames.reports.pm.RecordNIR;

/** A NIR saved as the viewer's "Finalizare" does, then seen through each stock report's query and model. */
class StocReportTest {

    private static <T extends PagingModel> T load(T pm, int tip, String azi, int gestiune) throws Exception {
        ResultSet rs = JDialogRaportStoc.interogare(tip, azi, azi, gestiune);
        pm.resultSet = rs;
        pm.loadData();
        rs.close();
        return pm;
    }

    private static void assertSuma(String expected, PagingModel pm, int row, String col) {
        assertEquals(0, new BigDecimal(expected).compareTo((BigDecimal) pm.getValueAt(row, pm.getColumnIndex(col))), col);
    }

    @Test
    void receivedQuantityAndPriceShowInTheStockReports() throws Exception {
        SwingTestSupport.firmaNoua("test_stoc_");
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        try {
            DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 7, 7, 'y')", null);
            int serieId = Common.getSerieId('n', "NR");
            DBAccess.selectUidWithParams("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2)", null);
            Gestiune depozit = Gestiune.findByDenumire("Depozit");

            BigDecimal q = new BigDecimal("10"), p = new BigDecimal("4.50"), val = new BigDecimal("45.00");
            Articol a = new Articol("Faina", "kg", "Faina", "kg", "RO", "RON", 'n', 1, -1, p, BigDecimal.ZERO, q, val, new BigDecimal("10.80"),
                    'y', "articol", -1);
            a.setCod("");
            a.setPretReferintaFaraTva(p);
            a.setCantitateConfDoc(q);
            a.setGestiunePrimitoare("Depozit");
            ArrayList<Articol> linii = new ArrayList<Articol>(Arrays.asList(a));
            Tranzactie t = new Tranzactie(-1, serieId, "7", "NIR", "I", new java.sql.Date(new Date().getTime()), 0, 0, 0, depozit.getId(),
                    "FF", "12", 2, 0, -1, "", "", "", "", "");
            NIR nir = new NIR(t, linii, linii, "NR", "7", new Gestiune(0, "", "y", 0), depozit, new Angajat(0, "", "", ""),
                    new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n"), 3, val, 2);
            DBAccess.beginTransaction();
            nir.save(nir.getTranzactie());
            DBAccess.commitTransaction();

            String azi = Common.isoDateFormat.format(new Date());
            int g = depozit.getId();
            PagingModelStocPret stoc = load(new PagingModelStocPret(), JDialogRaportStoc.STOC_PRET, azi, g);
            assertEquals(1, stoc.getRealRowCount());
            assertEquals("Faina", stoc.getValueAt(0, 1));
            assertSuma("10", stoc, 0, "Cantitate");
            assertSuma("4.5", stoc, 0, "Pret achizitie");

            PagingModel ii = load(new PagingModelStocIntrariIesiri(), JDialogRaportStoc.STOC_INTRARI_IESIRI, azi, g);
            assertSuma("10", ii, 0, "Intrari");
            assertSuma("45", ii, 0, "Stoc final valoric");

            PagingModel ev = load(new PagingModelEvolutieStoc(), JDialogRaportStoc.EVOLUTIE_STOC, azi, g);
            assertEquals(1, ev.getRealRowCount(), "the opening row is not listed");
            assertEquals("7", ev.getValueAt(0, ev.getColumnIndex("Nr. Doc")));
            assertSuma("10", ev, 0, "Stoc final");

            PagingModel rg = load(new PagingModelRaportGestiune(), JDialogRaportStoc.RAPORT_GESTIUNE, azi, g);
            assertEquals("NR7", rg.getValueAt(1, rg.getColumnIndex("Document")));
            assertSuma("45", rg, 1, "Sold");

            RecordNIR r = load(new PagingModelNIR(), JDialogRaportStoc.NIR, azi, 0).getRecord(0);
            assertEquals("Moara SRL", r.getValueAt(0));
            assertEquals(0, new BigDecimal("45").compareTo((BigDecimal) r.getValueAt(5)));
        } finally {
            Common.properties.setProperty("versiune", versiune);
        }
    }
}
