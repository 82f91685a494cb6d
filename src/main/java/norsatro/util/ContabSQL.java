/*
 * Exports invoice articles as tab-separated text rows. invoiceQuery reads the articles of one
 * invoice, selected by the factura_id bound to its single parameter, together with that invoice's
 * header fields, and derives a code from each article name. writeRow then writes one row per
 * article, adding the export period and the company CIF. The CASE branches are tried top to bottom
 * and the first match wins: an article named "discount facebook" gets '00001' before the
 * 'discount%' branch is reached, and a name matching no branch gets ''.
 */
package norsatro.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContabSQL {

    /**
     * Dates go out as two-digit day, two-digit month and four-digit year, separated by dots.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Column separator. Tabs inside the name and address are replaced with spaces so the column
     * count stays fixed.
     */
    public static final String tab = "\t";
    /**
     * Written as the document type of every row writeRow produces.
     */
    public static final String typeOne = "1";
    public static final String typeTwo = "2";
    public static final String typeThree = "3";

    // invoice lines, each with a product code derived from the article name
    public static final String invoiceQuery = "SELECT date(f.data_emiterii) AS data_em, f.anulata AS anulata, ifnull(f.client_cif, '') AS cif_client," +
            "ifnull(f.client_denumire, '') AS denumire_client, ifnull(f.client_adresa, '') AS adresa_client, " +
            "f.serie || f.numar AS serie_numar, CASE WHEN f.data_scadentei IS NULL THEN '' ELSE date(f.data_scadentei) END AS data_scadentei, " +
            "fa.cantitate AS cantitate, fa.pret AS pret, fa.valoare AS valoare, fa.tva AS valoare_tva, fa.denumire AS denumire, CASE " +
            " WHEN fa.denumire LIKE '%facebook%' THEN '00001' " +
            "WHEN fa.denumire LIKE 'discount%' THEN '00002' " +
            "WHEN fa.denumire LIKE '%webbi%' AND fa.denumire NOT LIKE 'discount%' THEN '00003' " +
            "WHEN (fa.denumire LIKE 'suport%tehnic%actualizari%smart%bill%gestiune%' OR fa.denumire LIKE 'reinnoire%licenta%smart%bill%gestiune%') AND fa.denumire NOT LIKE 'discount%' THEN '00004' " +
            "WHEN fa.denumire LIKE 'pachet%ultra%upgrade%' AND fa.denumire NOT LIKE 'discount%' THEN '00005' " +
            "WHEN fa.denumire LIKE 'serviciu%backup%rapoarte%online%' AND fa.denumire NOT LIKE 'discount%' THEN '00006' " +
            "WHEN fa.denumire LIKE 'punct%lucru%smart%bill%gestiune%' AND fa.denumire NOT LIKE 'discount%' THEN '00007' " +
            "WHEN fa.denumire LIKE 'trecere%' AND fa.denumire NOT LIKE 'discount%' THEN '00008' " +
            "WHEN fa.denumire LIKE 'upgrade%smart%bill%' AND fa.denumire NOT LIKE 'discount%' THEN '00009' " +
            "WHEN fa.denumire LIKE 'modul%registru%casa%' AND fa.denumire NOT LIKE 'discount%' THEN '00010' " +
            "WHEN fa.denumire LIKE '%pfa%' AND fa.denumire NOT LIKE 'discount%' THEN '00011' " +
            "WHEN fa.denumire LIKE 'licenta%smart%bill%profesional%plus%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00012' " +
            "WHEN fa.denumire LIKE 'licenta%smart%bill%standard%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00013' " +
            "WHEN fa.denumire LIKE 'licenta%smart%bill%profesional%' AND fa.denumire NOT LIKE '%plus%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00014' " +
            "WHEN fa.denumire LIKE 'licenta%smart%bill%gestiune%plus%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00015' " +
            "WHEN fa.denumire LIKE 'licenta%smart%bill%gestiune%magazin%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00016' " +
            "WHEN fa.denumire LIKE 'serviciu%schimbare%cif%' AND fa.denumire NOT LIKE 'discount%' THEN '00017' " +
            "WHEN fa.denumire LIKE 'inregistrare%domeniu%' AND fa.denumire NOT LIKE 'discount%' THEN '00018' " +
            "ELSE '' END AS cod " +

            "FROM facturi AS f INNER JOIN facturi_articole AS fa ON(fa.factura_id = f.factura_id) WHERE f.factura_id = ? ";

    /**
     * Writes exactly one row and returns true, and an IOException from the writer propagates.
     * dataScadenta must be non-null because formatting null throws NullPointerException.
     * invoiceQuery returns '' for a missing due date, so the caller has to supply a Date for it.
     * The string and amount arguments are dereferenced and must be non-null too.
     */
    public static boolean writeRow(BufferedWriter writer, Date dataStart, Date dataEnd, String cif, Date dataFactura, boolean anulat,
            String cifClient, String denumireClient, String adresaClient, String serieNumarFactura, Date dataScadenta, int nrPozitie,
            String codProdus, BigDecimal cantitate, BigDecimal pret, BigDecimal valoare, BigDecimal valoareTva) throws IOException {
        // Data Inceput, Data Sfarsit, CIF Contabilitate, Data factura,
        // Tip Document, CIF client, Nume partener,
        // Adresa client, Numar factura, Data Scadenta, Numar linie

        // Codul produsului, Cantitate, Pretul, Valoare
        writer.write(dateFormat.format(dataStart));
        writer.write(ContabSQL.tab);
        writer.write(dateFormat.format(dataEnd));
        writer.write(ContabSQL.tab);
        writer.write(cif.replace(",", ""));
        writer.write(ContabSQL.tab);
        writer.write(dateFormat.format(dataFactura));
        writer.write(ContabSQL.tab);
        writer.write(ContabSQL.typeOne);
        writer.write(ContabSQL.tab);
        writer.write(cifClient.replace(",", ""));
        writer.write(ContabSQL.tab);
        // Names and addresses can contain line breaks; CR, LF and tabs become spaces so each
        // article stays on one line with the same number of columns.
        writer.write(denumireClient.replace(",", "").replace("\n", " ").replace("\r", " ").replace(ContabSQL.tab, " "));
        writer.write(ContabSQL.tab);
        writer.write(adresaClient.replace(",", "").replace("\n", " ").replace("\r", " ").replace(ContabSQL.tab, " "));
        writer.write(ContabSQL.tab);
        writer.write(serieNumarFactura.replace(",", ""));
        writer.write(ContabSQL.tab);
        writer.write(dateFormat.format(dataScadenta));
        writer.write(ContabSQL.tab);
        writer.write(String.valueOf(nrPozitie));
        writer.write(ContabSQL.tab);
        writer.write(codProdus.replace(",", ""));
        writer.write(ContabSQL.tab);
        // A cancelled invoice keeps its header and article code but writes 0 for quantity, price,
        // value and TVA. For example, 3 units at 10.00 with value 30.00 become 0, 0, 0, 0.
        writer.write(anulat ? "0" : cantitate.toPlainString());
        writer.write(ContabSQL.tab);
        // toPlainString never uses exponent notation: a BigDecimal equal to 1E+2 is written as
        // 100.
        writer.write(anulat ? "0" : pret.toPlainString());
        writer.write(ContabSQL.tab);
        writer.write(anulat ? "0" : valoare.toPlainString());
        writer.write(ContabSQL.tab);
        writer.write(anulat ? "0" : valoareTva.toPlainString());

        // The last column has no trailing tab; newLine ends the row with the platform line
        // separator.
        writer.newLine();

        return true;
    }
}
