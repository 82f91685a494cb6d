/*
 * Builds one shared test company, once per run, and saves it through the same paths the program
 * uses. It gets document series, four invoices, proformas, delivery notes and receipts, and one
 * NIR. Each document goes through Common, JDialogIncasariPaginare or NIR.save in its own
 * transaction. Its generated id is read back into the public arrays that the print tests open.
 * firmaCuDocumente is synchronized, and the firma guard turns a repeat call into a reselect of the
 * company. firma is set only after the last save, so a failure midway leaves it null. The class
 * also exports a preview as PDF through the UI and extracts the file's text page by page.
 */
package norsatro.jasper;

import static norsatro.frames.SwingTestSupport.alege;
import static norsatro.frames.SwingTestSupport.click;

import java.awt.Dialog;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Furnizor;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.Tranzactie;
import norsatro.frames.JDialogIncasariPaginare;
import norsatro.frames.SwingTestSupport;

/**
 * A company with documents saved the way the viewer's "Finalizare" saves them: for each kind
 * (invoice FT41.., proforma PF7.., delivery note AV12.., receipt CH90..) one of Alfa SRL on
 * 2024-03-05, one of Beta SRL on 2024-03-10, one of Alfa on 2024-03-20 and one of Alfa on
 * 2024-04-02 (invoices in layouts 1 to 4); a NIR NR5 into a warehouse. Plus a preview saved as PDF and read.
 */
public final class PrintTestSupport {

    /**
     * Parallel to DATE and the id arrays: index i gives the client and date of the i-th document
     * of every kind.
     */
    public static final String[] CLIENTI = {"Alfa SRL", "Beta SRL", "Alfa SRL", "Alfa SRL"};
    public static final String[] DATE = {"2024-03-05", "2024-03-10", "2024-03-20", "2024-04-02"};
    /**
     * Filled with the ids read back after each save; they stay zero until firmaCuDocumente has
     * run.
     */
    public static final int[] FACTURI = new int[4], PROFORME = new int[4], AVIZE = new int[4], CHITANTE = new int[4];
    /**
     * Series id of the NR series, which NIR.load needs to find the saved NIR.
     */
    public static int nirSerie;
    /**
     * Name of the seeded company; non-null means seeding finished and later callers only reselect
     * it.
     */
    private static String firma;

    private PrintTestSupport() {
    }

    public static synchronized void firmaCuDocumente() throws Exception {
        if (firma != null) {
            Common.selectFirma(firma); // other test classes of the run select their own companies
            return;
        }
        String nume = SwingTestSupport.firmaNoua("test_tiparire_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, reg_com, adresa, oras, judet, platitor_tva) "
                + "VALUES ('Firma SRL', 'RO123', 'J12/3/2001', 'Str. Lunga 5', 'Cluj', 'CJ', 'y')", null);
        // Each row holds a code, a type letter and a start number, which also serves as the
        // increment. The first invoice is therefore nr. 41, the number PrintTest expects.
        for (String[] s : new String[][]{{"FT", "f", "41"}, {"PF", "p", "7"}, {"AV", "z", "12"}, {"CH", "c", "90"}, {"NR", "n", "5"}}) {
            DBAccess.selectUidWithParams("INSERT INTO serii (serie, denumire, tip_serie, nr_initial, increment, implicit) VALUES (?, ?, ?, ?, ?, 'y')",
                    new Object[]{s[0], s[0], s[1], s[2], s[2]});
        }
        // Read once and shared by every document saved below.
        int config = Common.getLastConfiguratieId(), flag = Common.getLastFlagId();
        for (int i = 0; i < 4; i++) {
            Client cl = client(CLIENTI[i]);
            String d = DATE[i];
            // 2 × 100.00 at 19% gives 200 + 38 and 1 × 50.00 at 9% gives 50 + 4.5; the 250, 42.5
            // and 292.5 passed to the constructor must match these lines.
            ArrayList<Articol> linii = new ArrayList<Articol>(Arrays.asList(linie("Consultanta", "2", "100.00", 8, "19"), linie("Carte", "1", "50.00", 2, "9")));
            Factura f = new Factura(config, Common.getSerieId('f', "FT"), flag, i + 1, 3, 1, 0, 0, 0, 0, "", "FT", "RON", "RO", "", "", 250, 42.5, 292.5,
                    250, 42.5, 292.5, 1, 15, 'n', 'n', 'n', 'n', 'i', 'n', d, d, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                    linii, new ArrayList<Incasare>(), d + " 10:00:00", "", "", null, null, false, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                    BigDecimal.ZERO, false);
            // The id is set to -1 before the save and read back after the commit, when it holds
            // the saved record's id.
            f.setFactura_id(-1);
            // Each document is saved in its own begin/save/commit, so its id is final before the
            // next save.
            DBAccess.beginTransaction();
            Common.saveFactura(f);
            DBAccess.commitTransaction();
            FACTURI[i] = f.getFactura_id();

            // The totals 100, 19 and 119 match the single line, 1 × 100.00 at 19%.
            Proforma p = new Proforma(config, Common.getSerieId('p', "PF"), flag, 2, 3, 1, 0, 0, 0, 0, "", "PF", "RON", "RO", "", "", 100, 19, 119,
                    100, 19, 119, 1, 15, 'n', 'n', 'i', 'n', d, d, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                    new ArrayList<Articol>(Arrays.asList(linie("Montaj", "1", "100.00", 8, "19"))), d + " 10:00:00", "", "");
            p.setProforma_id(-1);
            DBAccess.beginTransaction();
            Common.saveProforma(p);
            DBAccess.commitTransaction();
            PROFORME[i] = p.getProforma_id();

            // The totals 30, 5.7 and 35.7 match 3 × 10.00 at 19%.
            Aviz z = new Aviz(config, Common.getSerieId('z', "AV"), flag, 1, 3, 1, 0, 0, 0, 0, "", "AV", "RON", "RO", "", 30, 5.7, 35.7, 30, 5.7, 35.7,
                    1, 15, 'n', 'n', 'i', 'n', d, d, cl, new Delegat(cl, "", "", ""), new Intocmitor("Ion Pop", ""),
                    new ArrayList<Articol>(Arrays.asList(linie("Surub", "3", "10.00", 8, "19"))), d + " 10:00:00", "", "");
            z.setaviz_id(-1);
            DBAccess.beginTransaction();
            Common.saveAviz(z);
            DBAccess.commitTransaction();
            AVIZE[i] = z.getaviz_id();

            // The receipt carries its own Client, built from the same name and the fiscal code of
            // the invoice client; its id is read after the save.
            Incasare ch = new Incasare(Common.getSerieId('c', "CH"), d, "CH", "", "RON", "RO", 'y', 'n', 150.0, 150.0, 1, config, flag, 0,
                    new Client(CLIENTI[i], "Str. 1", "Cluj", "CJ", cl.getCif(), 2, "J12/1/2000"), "contravaloare servicii", "", 1, "Chitanta", "", "", "");
            DBAccess.beginTransaction();
            JDialogIncasariPaginare.saveIncasare(ch, true);
            DBAccess.commitTransaction();
            CHITANTE[i] = ch.getIncasare_id();
        }
        // The NIR comes last, and only then is firma set, which marks seeding as done.
        nir();
        firma = nume;
    }

    /** A NIR as the stock document dialog saves it; stock mode only for its save. */
    private static void nir() throws Exception {
        // The current value is kept and put back in finally, so the temporary "4" does not stay
        // set even when the save throws.
        String versiune = Common.getVersiune();
        Common.properties.setProperty("versiune", "4");
        try {
            // The warehouse row is inserted by SQL and read back by name below, because its id is
            // needed for the transaction.
            DBAccess.selectUidWithParams("INSERT INTO gestiuni (denumire, tip) VALUES ('Depozit', 2)", null);
            nirSerie = Common.getSerieId('n', "NR");
            Gestiune depozit = Gestiune.findByDenumire("Depozit");
            // 10 × 4.50 gives the 45.00 value that PrintTest.nir looks for.
            BigDecimal q = new BigDecimal("10"), p = new BigDecimal("4.50"), val = new BigDecimal("45.00");
            Articol a = new Articol("Faina", "kg", "Faina", "kg", "RO", "RON", 'n', 1, -1, p, BigDecimal.ZERO, q, val, new BigDecimal("10.80"), 'y', "articol", -1);
            a.setCod("");
            a.setPretReferintaFaraTva(p);
            a.setCantitateConfDoc(q);
            a.setGestiunePrimitoare("Depozit");
            ArrayList<Articol> linii = new ArrayList<Articol>(Arrays.asList(a));
            Tranzactie t = new Tranzactie(-1, nirSerie, "", "NIR", "I", java.sql.Date.valueOf("2024-03-05"), 0, 0, 0, depozit.getId(),
                    "FF", "12", 2, 0, -1, "", "", "", "", "");
            // The same line list is passed in both line positions.
            NIR nir = new NIR(t, linii, linii, "NR", "", new Gestiune(0, "", "y", 0), depozit, new Angajat(0, "", "", ""),
                    new Furnizor(-1, "Moara SRL", "RO14399840", "", "", "", "", "", "", "", "", "", "n"), 3, val, 2);
            DBAccess.beginTransaction();
            nir.save(nir.getTranzactie());
            DBAccess.commitTransaction();
        } finally {
            Common.properties.setProperty("versiune", versiune);
        }
    }

    private static Client client(String nume) {
        // The fiscal code follows the name prefix, so clients with the same name get the same
        // code.
        return new Client(nume, nume.startsWith("Alfa") ? "RO18547290" : "RO14399840", "J12/1/2000", "", "Str. 1", "Cluj", "CJ", "Romania", "", "",
                "RO", "RON", -1, 'i', 'n', 2, "", "", "");
    }

    private static Articol linie(String den, String cant, String pret, int tvaId, String procent) {
        // For 2 at 100.00 and 19%: val is 200.00 and tva is 3800.00 moved two places, 38.0000. The
        // price with VAT is 100.00 + 38.0000 / 2 = 119.0000. divide has no rounding mode, so the
        // quotient must be exact; it is for the quantities used here.
        BigDecimal q = new BigDecimal(cant), p = new BigDecimal(pret), val = q.multiply(p), tva = val.multiply(new BigDecimal(procent)).movePointLeft(2);
        Articol a = new Articol(den, "buc", den, "buc", "RO", "RON", 'n', tvaId, -1, p, p.add(tva.divide(q)), q, val, tva, 'y', "articol", -1);
        a.setCod("");
        a.setPretReferintaFaraTva(p);
        // Takes the VAT-inclusive price the constructor holds, computed above from the net price
        // plus VAT per unit.
        a.setPretReferintaCuTva(a.getPretCuTva());
        return a;
    }

    /** "Exporta ca PDF" in a preview, then the file chooser's save; returns the text of the PDF. */
    public static String savePdf(Dialog viewer, File pdf) throws Exception {
        // Deleted first so that the text read afterwards comes from this export and not from an
        // earlier file.
        pdf.delete();
        click(viewer, "Exporta ca PDF");
        alege(pdf);
        SwingTestSupport.onEdt(() -> null); // the export runs on the event thread once the chooser closes
        return pdfText(pdf);
    }

    /**
     * Pages are numbered from 1; the texts of all pages are joined with a newline after each page.
     */
    public static String pdfText(File pdf) throws Exception {
        PdfReader r = new PdfReader(pdf.getPath());
        StringBuilder sb = new StringBuilder();
        PdfTextExtractor ex = new PdfTextExtractor(r);
        for (int i = 1; i <= r.getNumberOfPages(); i++) {
            sb.append(ex.getTextFromPage(i)).append('\n');
        }
        r.close();
        return sb.toString();
    }
}
