package norsatro.frames;

import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JFrame;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;

/** The main window and its screens, and invoices saved as the invoice window saves them, for tests of other packages. */
public final class MainWindowTestSupport {

    private MainWindowTestSupport() {
    }

    public static MainJFrame openMain() throws Exception {
        return NomenclatoareTest.openMain();
    }

    public static void closeMain(MainJFrame m) throws Exception {
        NomenclatoareTest.closeMain(m);
    }

    public static void menu(JFrame f, String menu, String item) {
        NomenclatoareTest.menu(f, menu, item);
    }

    public static <T extends Window> T shown(Class<T> type) throws Exception {
        return NomenclatoareTest.shown(type);
    }

    public static <T> T get(Object o, String field) throws Exception {
        return NomenclatoareTest.get(o, field);
    }

    /** Clicks a button of a window, by field name; returns at once. */
    public static void press(Object o, String button) throws Exception {
        NomenclatoareTest.press(o, button);
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        return SwingTestSupport.onEdt(c);
    }

    public static String closeNext() throws Exception {
        return SwingTestSupport.closeNext();
    }

    /**
     * A one-line invoice (19% VAT) saved as "Finalizare" saves it: Common.saveFactura in a transaction.
     * data: yyyy-MM-dd, the issue and due date; the series FT is made on first use.
     */
    public static Factura salveaza(String client, String cif, String data, String pret) throws Exception {
        if (Common.getSerieId('f', "FT") == 0) {
            DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES ('FT', 'Facturi', 'f', 1, 1, 'y')", null);
        }
        int config = DBAccess.selectInt("SELECT MAX(configuratie_id) FROM date_firma", null);
        BigDecimal p = new BigDecimal(pret), tva = p.multiply(new BigDecimal("0.19"));
        Articol a = new Articol("Servicii", "buc", "Servicii", "buc", "RO", "RON", 'n', 8, -1, p, p.add(tva), BigDecimal.ONE, p, tva, 'y', "articol", -1);
        a.setPretReferintaFaraTva(p);
        a.setPretReferintaCuTva(p.add(tva));
        Client cl = new Client(client, cif, "", "", "Str. 1", "Cluj", "CJ", "Romania", "", "", "RO", "RON", -1, 'i', 'n', 2, "", "", "");
        Factura f = new Factura(config, Common.getSerieId('f', "FT"), 1, 1, 3, 1, 0, 0, 0, 0, "", "FT", "RON", "RO", "", "", p.doubleValue(),
                tva.doubleValue(), p.add(tva).doubleValue(), p.doubleValue(), tva.doubleValue(), p.add(tva).doubleValue(), 1, 0, 'n', 'n', 'n', 'n',
                'i', 'n', data, data, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""), new ArrayList<Articol>(Arrays.asList(a)),
                new ArrayList<Incasare>(), data, "", "", null, null, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false);
        f.setFactura_id(-1);
        DBAccess.beginTransaction();
        try {
            Common.saveFactura(f);
            DBAccess.commitTransaction();
        } catch (Exception e) {
            DBAccess.rollbackTransaction();
            throw e;
        }
        return f;
    }
}
