package norsatro.frames.reports;

import static norsatro.frames.SwingTestSupport.sql;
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
import norsatro.db.beans.BonTransfer;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Furnizor;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Tranzactie;
import norsatro.frames.SwingTestSupport;
import norsatro.frames.reports.pm.PagingModelStocPret;

/** A NIR, a transfer and an invoice saved as their "Finalizare" does, then Stoc pe preturi of both warehouses. */
class TransferStocTest {

    private static Articol ceai(String cant, String predatoare, String primitoare) throws Exception {
        BigDecimal q = new BigDecimal(cant), p = new BigDecimal("5.00");
        Articol a = new Articol("Ceai", "buc", "Ceai", "buc", "RO", "RON", 'n', 1, -1, p, BigDecimal.ZERO, q, q.multiply(p), BigDecimal.ZERO, 'n', "articol", -1);
        a.setArticol_id(DBAccess.selectInt("SELECT articol_id FROM articole WHERE denumire = 'Ceai'", null));
        a.setCantitateConfDoc(q);
        a.setGestiunePredatoare(predatoare);
        a.setGestiunePrimitoare(primitoare);
        return a;
    }

    private static PagingModelStocPret stoc(String azi, Gestiune g) throws Exception {
        PagingModelStocPret pm = new PagingModelStocPret();
        ResultSet rs = JDialogRaportStoc.interogare(JDialogRaportStoc.STOC_PRET, "", azi, g.getId());
        pm.resultSet = rs;
        pm.loadData();
        rs.close();
        return pm;
    }

    @Test
    void theTransferredLotIsSoldFromTheShop() throws Exception {
        SwingTestSupport.firmaNoua("test_transfer_");
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        try {
            sql("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('NR', 'NIR', 'n', 1, 1, 'y'), "
                    + "('BT', 'BT', 't', 1, 1, 'y'), ('FT', 'Facturi', 'f', 1, 1, 'y')");
            sql("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2), ('Magazin', 1)");
            sql("INSERT INTO articole (denumire, um, pret, tva_id) VALUES ('Ceai', 'buc', 5, 1)");
            Gestiune depozit = Gestiune.findByDenumire("Depozit"), magazin = Gestiune.findByDenumire("Magazin");
            java.sql.Date azi = new java.sql.Date(new Date().getTime());
            Angajat angajat = new Angajat(0, "", "", "");
            Furnizor furnizor = new Furnizor(-1, "Moara SRL", "RO18547290", "", "", "", "", "", "", "", "", "", "n");

            ArrayList<Articol> intrare = new ArrayList<Articol>(Arrays.asList(ceai("5", null, "Depozit")));
            NIR nir = new NIR(new Tranzactie(-1, Common.getSerieId('n', "NR"), "1", "NIR", "I", azi, 0, -1, 0, depozit.getId(), "", "", 2, 0, -1,
                    "", "", "", "", ""), intrare, intrare, "NR", "1", new Gestiune(0, "", "y", 0), depozit, angajat, furnizor, 3,
                    new BigDecimal("25.00"), 2);
            DBAccess.beginTransaction();
            nir.save(nir.getTranzactie());
            DBAccess.commitTransaction();
            // the shop's lot is stamped a second later than the depot's, as when a user types the transfer
            Thread.sleep(1100);
            ArrayList<Articol> mutare = new ArrayList<Articol>(Arrays.asList(ceai("2", "Depozit", "Magazin")));
            Tranzactie tb = new Tranzactie(-1, Common.getSerieId('t', "BT"), "1", "BT", "O", azi, 0, -1, depozit.getId(), magazin.getId(), "", "",
                    2, 0, -1, "", "", "", "", "");
            DBAccess.beginTransaction();
            new BonTransfer(tb, mutare, mutare, "BT", "1", depozit, magazin, angajat, furnizor, 4).save(tb);
            DBAccess.commitTransaction();

            Client cl = new Client("Client SRL", "RO14399840", "", "", "Str. 1", "Cluj", "CJ", "Romania", "", "", "RO", "RON", -1, 'i', 'n', 2, "", "",
                    "");
            String data = Common.isoDateFormat.format(azi);
            Factura f = new Factura(DBAccess.selectInt("SELECT MAX(configuratie_id) FROM date_firma", null), Common.getSerieId('f', "FT"), 1, 1, 3,
                    1, 0, 0, 0, 0, "", "FT", "RON", "RO", "", "", 5, 0, 5, 5, 0, 5, 1, 0, 'n', 'n', 'n', 'n', 'i', 'n', data, data, cl,
                    new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""), new ArrayList<Articol>(Arrays.asList(ceai("1", "Magazin", null))),
                    new ArrayList<Incasare>(), data, "", "", null, null, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
            f.setFactura_id(-1);
            DBAccess.beginTransaction();
            Common.saveFactura(f);
            DBAccess.commitTransaction();

            PagingModelStocPret s = stoc(data, magazin);
            assertEquals(1, s.getRealRowCount());
            assertEquals(0, BigDecimal.ONE.compareTo((BigDecimal) s.getValueAt(0, s.getColumnIndex("Cantitate"))));
            s = stoc(data, depozit);
            assertEquals(1, s.getRealRowCount());
            assertEquals(0, new BigDecimal("3").compareTo((BigDecimal) s.getValueAt(0, s.getColumnIndex("Cantitate"))));
        } finally {
            Common.properties.setProperty("versiune", versiune);
        }
    }
}
