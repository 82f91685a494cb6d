/*
 * Writes one invoice as three comma-separated lines of 22 fixed-position fields. A debit line (D)
 * charges a client account built as "4111" plus the CIF. Two credit lines (C) follow, for the
 * revenue account with the net value and for the TVA account with the TVA value. Some fields are
 * cut to a maximum length and then passed through SBStringUtils.padRight with a fixed width, and
 * all three lines share NrCrt, the 3-character journal, the issue date and the document number.
 * The method only writes to the writer; opening, flushing and closing it are left to the caller.
 */
package norsatro.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import norsatro.utils.SBStringUtils;

public class Ciel {

    /**
     * Every date goes out as eight digits, four for the year, then month and day; day 5 of month 3
     * ends in 0305.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Passed to padRight for the columns left blank.
     */
    public static final String empty = "";

    /**
     * Written in field #21 (Tip): "8" on the revenue line and "9" on the TVA line.
     */
    public static final String codeSales = "8";
    public static final String codeTva = "9";
    /**
     * Account names placed in field #12 of the revenue line and of the TVA line.
     */
    public static final String revenueServicesLabel = "VENITURI DIN SERVICII PRESTATE";
    public static final String tvaCollectedLabel = "TVA COLECTATA";

    /**
     * Returns true whenever it finishes, and an IOException from the writer propagates. A null
     * client, cif, jurnal, serieNumar, dataEmiterii or amount throws NullPointerException. Amounts
     * are not checked against each other, so the caller must pass balancing values, for example
     * 100.00 net plus 19.00 TVA with a total of 119.00.
     */
    public static boolean writeEntries(BufferedWriter writer, int nrCrt, String jurnal, Date dataEmiterii, Date dataScadentei, String serieNumar,
            String client, String cif, String contVenituriServicii, String contTVA, String serieNumarMarca, BigDecimal valoareFTva, BigDecimal valoareTva, BigDecimal valoareTotala) throws IOException {

        // Commas would split the name into extra fields, so they are removed; the stripped name
        // feeds #7, #12 and #19.
        client = client.replace(",", "");

        /*
         * Prima linie
         * NrCrt,Jurnal,DataEmiterii,Data scadentei,Serie si numar document,Cont corespondent,NUME
         * PARTENER,Valoare totala,Tipul OP,Serie si numar marca,Denumirea marcii
         * ,Denumire cont,Moneda,Curs,sumaMonedaSecundara,SumaTVA,SumaTVAMonedaSecundara,CodPartener,
         * Denumire partener,Adresa,Tip,TVAIncasare
         */

        String line1 = "";

        // 1 - NrCrt
        line1 = line1 + SBStringUtils.padRight(String.valueOf(nrCrt), 7) + ",";

        // 2 - Jurnal
        line1 = line1 + (jurnal.length() > 3 ? jurnal.substring(0, 3) : jurnal) + ",";

        // 3 - DataEmiterii
        line1 = line1 + dateFormat.format(dataEmiterii) + ",";
        // #4 - Data scadentei
        if (dataScadentei == null) {
            // A missing due date falls back to the issue date on the debit line; the two credit
            // lines leave field #4 blank.
            dataScadentei = dataEmiterii;
        }
        line1 = line1 + dateFormat.format(dataScadentei) + ",";

        // #5 - Serie si numar document
        if (serieNumar.length() > 20) {
            // Truncation reassigns serieNumar, so the second and third lines reuse the
            // 20-character value.
            serieNumar = serieNumar.substring(0, 20);
        }

        line1 = line1 + SBStringUtils.padRight(serieNumar, 20) + ",";

        // #6 - Cont corespondent
        String cifFaraRO = cif.toUpperCase().replace("RO", "");

        // replace removes every "RO", not only a prefix: "ro123456" becomes "123456", giving
        // account "4111123456". The cap of 26 keeps "4111" plus the code within the 30-wide field.
        if (cifFaraRO.length() > 26) {
            cifFaraRO = cifFaraRO.substring(0, 26);
        }

        line1 = line1 + SBStringUtils.padRight("4111" + cifFaraRO, 30) + ",";
        // #7 - NUME PARTENER
        if (client.length() > 100) {
            // Reassigning client means every later field and line that prints the name uses the
            // cut value.
            client = client.substring(0, 100);
        }

        line1 = line1 + SBStringUtils.padRight(client, 100) + ",";

        // #8 - Valoare totala
        line1 = line1 + SBStringUtils.padRight(valoareTotala.toString(), 19) + ",";
        // #9 - Tipul OP
        line1 = line1 + "D" + ",";
        // #10 - Serie si numar marca
        line1 = line1 + SBStringUtils.padRight(serieNumarMarca, 20) + ",";
        // #11 - Denumirea marcii
        line1 = line1 + SBStringUtils.padRight(Ciel.empty, 16) + ",";
        // #12 - Denumire cont
        String titluCont = client;
        // Fields #12 and #19 are 40 wide, so the name is cut again; a 55-character name keeps its
        // first 40.
        if (titluCont.length() > 40) {
            titluCont = titluCont.substring(0, 40);
        }
        line1 = line1 + SBStringUtils.padRight(titluCont, 40) + ",";
        // #13 - Moneda
        line1 = line1 + SBStringUtils.padRight(Ciel.empty, 5) + ",";
        // #14 - Curs
        line1 = line1 + SBStringUtils.padRight("0", 10) + ",";
        // #15 - sumaMonedaSecundara,
        line1 = line1 + SBStringUtils.padRight("0", 19) + ",";
        // #16 - SumaTVA
        line1 = line1 + SBStringUtils.padRight("0", 19) + ",";
        // #17 - SumaTVAMonedaSecundara
        line1 = line1 + SBStringUtils.padRight("0", 19) + ",";
        // #18 - CodPartener
        line1 = line1 + SBStringUtils.padRight(cif, 15) + ",";
        // #19 - Denumire partener
        String denumirePartener = client;
        // Same 40-character cut as field #12, taken from the same client value.
        if (denumirePartener.length() > 40) {
            denumirePartener = denumirePartener.substring(0, 40);
        }
        line1 = line1 + SBStringUtils.padRight(denumirePartener, 40) + ",";
        // #20 - Adresa
        line1 = line1 + SBStringUtils.padRight(Ciel.empty, 40) + ",";
        // #21 - Tip
        line1 = line1 + SBStringUtils.padRight(Ciel.empty, 4) + ",";
        // #22 - TVAIncasare
        line1 = line1 + SBStringUtils.padRight(Ciel.empty, 16);

        writer.write(line1);
        // newLine writes the platform line separator, not a fixed \n.
        writer.newLine();

        /*
         * Liniile urmatoare
         * NrCrt,Jurnal,DataEmiterii,Data scadentei,Serie si numar document,Cont corespondent,NUME
         * PARTENER,Valoare totala,Tipul OP,Serie si numar marca,Denumirea marcii
         * ,Denumire cont,Moneda,Curs,sumaMonedaSecundara,SumaTVA,SumaTVAMonedaSecundara,CodPartener,
         * Denumire partener,Adresa,Tip,TVAIncasare
         */
        String line2 = "";

        // 1 - NrCrt
        line2 = line2 + SBStringUtils.padRight(String.valueOf(nrCrt), 7) + ",";

        // 2 - Jurnal
        line2 = line2 + (jurnal.length() > 3 ? jurnal.substring(0, 3) : jurnal) + ",";

        // 3 - DataEmiterii
        line2 = line2 + dateFormat.format(dataEmiterii) + ",";
        // #4 - Data scadentei
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 8) + ",";

        // #5 - Serie si numar document
        line2 = line2 + SBStringUtils.padRight(serieNumar, 20) + ",";

        // #6 - Cont corespondent
        line2 = line2 + SBStringUtils.padRight(contVenituriServicii, 30) + ",";
        // #7 - NUME PARTENER

        line2 = line2 + SBStringUtils.padRight(client, 100) + ",";

        // #8 - Valoare totala
        line2 = line2 + SBStringUtils.padRight(valoareFTva.toString(), 19) + ",";
        // #9 - Tipul OP
        line2 = line2 + "C" + ",";
        // #10 - Serie si numar marca
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 20) + ",";
        // #11 - Denumirea marcii
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 16) + ",";
        // #12 - Denumire cont
        line2 = line2 + SBStringUtils.padRight(Ciel.revenueServicesLabel, 40) + ",";
        // #13 - Moneda
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 5) + ",";
        // #14 - Curs
        line2 = line2 + SBStringUtils.padRight("0", 10) + ",";
        // #15 - sumaMonedaSecundara,
        line2 = line2 + SBStringUtils.padRight("0", 19) + ",";
        // #16 - SumaTVA
        line2 = line2 + SBStringUtils.padRight("0", 19) + ",";
        // #17 - SumaTVAMonedaSecundara
        line2 = line2 + SBStringUtils.padRight("0", 19) + ",";
        // #18 - CodPartener
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 15) + ",";
        // #19 - Denumire partener
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 40) + ",";
        // #20 - Adresa
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 40) + ",";
        // #21 - Tip
        line2 = line2 + SBStringUtils.padRight(Ciel.codeSales, 4) + ",";
        // #22 - TVAIncasare
        line2 = line2 + SBStringUtils.padRight(Ciel.empty, 16);

        // Revenue line: contVenituriServicii is credited with valoareFTva, and the partner code
        // and name are left blank.
        writer.write(line2);
        writer.newLine();

        /*
         * Liniile urmatoare
         * NrCrt,Jurnal,DataEmiterii,Data scadentei,Serie si numar document,Cont corespondent,NUME
         * PARTENER,Valoare totala,Tipul OP,Serie si numar marca,Denumirea marcii
         * ,Denumire cont,Moneda,Curs,sumaMonedaSecundara,SumaTVA,SumaTVAMonedaSecundara,CodPartener,
         * Denumire partener,Adresa,Tip,TVAIncasare
         */
        String line3 = "";

        // 1 - NrCrt
        line3 = line3 + SBStringUtils.padRight(String.valueOf(nrCrt), 7) + ",";

        // 2 - Jurnal
        line3 = line3 + (jurnal.length() > 3 ? jurnal.substring(0, 3) : jurnal) + ",";

        // 3 - DataEmiterii
        line3 = line3 + dateFormat.format(dataEmiterii) + ",";
        // #4 - Data scadentei
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 8) + ",";

        // #5 - Serie si numar document
        line3 = line3 + SBStringUtils.padRight(serieNumar, 20) + ",";

        // #6 - Cont corespondent
        line3 = line3 + SBStringUtils.padRight(contTVA, 30) + ",";
        // #7 - NUME PARTENER

        line3 = line3 + SBStringUtils.padRight(client, 100) + ",";

        // #8 - Valoare totala
        line3 = line3 + SBStringUtils.padRight(valoareTva.toString(), 19) + ",";
        // #9 - Tipul OP
        line3 = line3 + "C" + ",";
        // #10 - Serie si numar marca
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 20) + ",";
        // #11 - Denumirea marcii
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 16) + ",";
        // #12 - Denumire cont
        line3 = line3 + SBStringUtils.padRight(Ciel.tvaCollectedLabel, 40) + ",";
        // #13 - Moneda
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 5) + ",";
        // #14 - Curs
        line3 = line3 + SBStringUtils.padRight("0", 10) + ",";
        // #15 - sumaMonedaSecundara,
        line3 = line3 + SBStringUtils.padRight("0", 19) + ",";
        // #16 - SumaTVA
        line3 = line3 + SBStringUtils.padRight("0", 19) + ",";
        // #17 - SumaTVAMonedaSecundara
        line3 = line3 + SBStringUtils.padRight("0", 19) + ",";
        // #18 - CodPartener
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 15) + ",";
        // #19 - Denumire partener
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 40) + ",";
        // #20 - Adresa
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 40) + ",";
        // #21 - Tip
        line3 = line3 + SBStringUtils.padRight(Ciel.codeTva, 4) + ",";
        // #22 - TVAIncasare
        line3 = line3 + SBStringUtils.padRight(Ciel.empty, 16);

        // TVA line, last of the three: contTVA is credited with valoareTva.
        writer.write(line3);
        writer.newLine();

        // Always true; failures surface only as exceptions.
        return true;
    }
}
