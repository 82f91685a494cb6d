/*
 * A stock receipt document (report title "NIR") behind the DocumentStoc interface. The constructor
 * chooses the print templates from the receiving gestiune's type. save numbers the document from
 * its series, stores the supplier and the articles, records a stock or storno movement and then
 * advances the series counter. The static load method rebuilds a print-only NIR from the database
 * by series and number, computing each line's value and VAT and the document total. The two print
 * methods return row arrays laid out as columnNames.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import norsatro.db.DBAccess;

public class NIR implements DocumentStoc {
    
    /**
     * Column names of the print table.
     */
    String[] columnNames = {
        "NR_CRT",
        "ARTICOL", // denumire.
        "UM", //um.
        "CANTITATE", // cantitate
        "PRET", // pret
        "VALOARE", // valoare
        "COD_PRODUS",
        "CANTITATE_DOC",
        "ADAOS_PROCENT",
        "VALOARE_TVA",
        "PRET_CU_ADAOS",
        "COTA_TVA"
    };
    
    /**
     * Fixed to "NIR" by the constructor and changed only through setReportTitle.
     */
    String reportTitle;
    norsatro.db.beans.Tranzactie tranzactie;
    /**
     * The articles save writes and moves. A loaded NIR has null here, so save on it needs
     * setArticoleForSave first.
     */
    ArrayList<norsatro.db.beans.Articol> articoleForSave;
    /**
     * Source of the rows in both getDataForPrint and getDataForPrintAlb.
     */
    ArrayList<norsatro.db.beans.Articol> articoleForPrint;
    String serie;
    String numar;
    norsatro.db.beans.Gestiune predator;
    norsatro.db.beans.Gestiune primitor;
    norsatro.db.beans.Angajat angajat;
    norsatro.db.beans.Furnizor furnizor;
    int printId;
    
    /**
     * These defaults are always overwritten by the constructor according to primitor's type.
     */
    norsatro.jasper.FType template = norsatro.jasper.FType.NIR_DEPOZIT;
    norsatro.jasper.FType mainTemplate = norsatro.jasper.FType.DOCUMENT_STOC_MAIN;
    norsatro.jasper.FType altTemplate = norsatro.jasper.FType.DOCUMENT_STOC_MAIN;
    
    /**
     * For a loaded NIR this is the sum of the line values, rounded to precizie.
     */
    BigDecimal total = BigDecimal.ZERO;

    /**
     * Stays -1 until getDataForPrintAlb runs. That call sets it to -1 when there are print
     * articles and to -2 when there are none.
     */
    int cotaTva = -1;
    /**
     * Starts at 2 and is replaced by the transaction's precision on each getDataForPrint call.
     */
    int precizie = 2;
    
    /**
     * primitor must not be null. Receiver type 2 selects NIR_DEPOZIT and DOCUMENT_STOC_MAIN with no alternate, and
     * any other type selects NIR_MAGAZIN, STOC_WIDE and NIR_COMPACT. The precizie argument is not stored here.
     */
    public NIR(norsatro.db.beans.Tranzactie tranzactie,
            ArrayList<norsatro.db.beans.Articol> articoleForSave,
            ArrayList<norsatro.db.beans.Articol> articoleForPrint,
            String serie,
            String numar,
            norsatro.db.beans.Gestiune predator,
            norsatro.db.beans.Gestiune primitor,
            norsatro.db.beans.Angajat angajat,
            norsatro.db.beans.Furnizor furnizor,
            int printId,
            BigDecimal total,
            int precizie) {
        
        this.tranzactie = tranzactie;
        this.articoleForSave = articoleForSave;
        this.articoleForPrint = articoleForPrint;
        this.reportTitle = "NIR";
        this.serie = serie;
        this.numar = numar;
        this.predator = predator;
        this.primitor = primitor;
        this.printId = printId;
        this.angajat = angajat;
        this.furnizor = furnizor;
        this.total = total;
        this.template = primitor.getTip() == 2 ? 
                norsatro.jasper.FType.NIR_DEPOZIT : norsatro.jasper.FType.NIR_MAGAZIN;
        
        this.altTemplate = primitor.getTip() == 2 ? 
                null : norsatro.jasper.FType.NIR_COMPACT;
        
        this.mainTemplate = primitor.getTip() == 2 ?
                norsatro.jasper.FType.DOCUMENT_STOC_MAIN : norsatro.jasper.FType.STOC_WIDE;
    }
    
    @Override
    public String getReportTitle() {
        return this.reportTitle;
    }

    /**
     * The order of steps matters. The number is taken before setNumar so the document shows it.
     * saveIfNew runs before furnizor.getId is read into the transaction. Price changes are applied
     * before the articles are saved. The series counter is bumped last, so if an earlier step
     * throws, the series is not advanced.
     */
    @Override
    public void save(norsatro.db.beans.Tranzactie modelTranz) throws StocException, SQLException {

        modelTranz.setNrDoc(norsatro.Common.getNrFactura(modelTranz.getSerieId()));
        this.setNumar(modelTranz.getNrDoc());
        
        // save vendor if needed
        norsatro.db.beans.Furnizor.saveIfNew(furnizor);
                
        modelTranz.setFurnizorId(furnizor.getId());

        norsatro.db.beans.Tranzactie.applyPriceChanges(this.getArticoleForSave());
        for (norsatro.db.beans.Articol articol : this.getArticoleForSave()) {
            articol.save("");
        }

        // The first article's tip_pozitie decides storno versus normal movement for the whole
        // list. An empty list throws IndexOutOfBoundsException here.
        if (this.getArticoleForSave().get(0).getTip_pozitie().equals("baza_nir")) {
            norsatro.db.beans.Tranzactie.recordStornoMovement(this.getArticoleForSave(), modelTranz);
        } else {
            norsatro.db.beans.Tranzactie.recordStockMovement(this.getArticoleForSave(), modelTranz);
        }


        // Update series for next increment
        String query = "UPDATE serii SET increment = increment + 1 WHERE serie_id = ?";
        
        // The increment uses the series the document number was taken from, that of modelTranz.
        int serieId = modelTranz.getSerieId();
        DBAccess.selectUidWithParams(query, new Object[]{Integer.valueOf(serieId)});

    }
    
    /**
     * Returns null when no "NIR" transaction matches the series and number. Only the first
     * matching transaction supplies precizie, the gestiune, the operation type and the supplier.
     */
    public static NIR load(int serieId, String nrDoc, String serie) throws SQLException
    {
        List<norsatro.db.beans.Tranzactie> tlist = norsatro.db.beans.Tranzactie.getByDocument(serieId, nrDoc,
                "NIR"
        );
        

        
        if (serie == null) {
            serie = norsatro.db.beans.Serie.getById(serieId);
        }
        
        if (tlist.size() == 0) {
            return null;
        }
        
        norsatro.db.beans.Tranzactie tranzactie = tlist.get(0);
        
        int precizie = tranzactie.getPrecizie();
        
        // Placeholder predator. A loaded NIR does not carry the real source gestiune.
        norsatro.db.beans.Gestiune predator = new norsatro.db.beans.Gestiune(
                0, 
                "", 
                "y", 
                0
        );
        // For operation type "Z", the gestiune whose type drives VAT and templates is the
        // transaction's predator rather than its primitor.
        norsatro.db.beans.Gestiune primitor = (!tranzactie.getTipOperatie().equals("Z")) ? 
                norsatro.db.beans.Gestiune.get(tranzactie.getPrimitorGestiuneId()) : norsatro.db.beans.Gestiune.get(tranzactie.getPredatorGestiuneId());
        
        boolean depozitMode = primitor.getTip() == 2;
        
        
        // Build the print articles and the total
        norsatro.db.beans.Articol art;
        ArrayList<norsatro.db.beans.Articol> articole = new ArrayList<norsatro.db.beans.Articol>();
        // One row per transaction detail, with real quantities and quantity × purchase price
        // summed over its tranzactii_detalii_reale rows. The prices and markup come from the
        // grouped row.
        String query =  "SELECT a.articol_id AS articol_id, "
                + "a.denumire AS denArticol, "
                + "a.um AS um, "
                + "a.cod AS cod_produs, "
                + "td.tva_id AS tva_id, "
                + "SUM(tdr.cantitate) AS cantitate, "
                + "SUM(tdr.cantitate_conform_doc) AS cantitate_conform_doc, "
                + "tdr.pret_intrare AS pret, "
                + "tdr.adaos_procent AS adaos_procent, "
                + "tdr.pret_cu_adaos AS pret_cu_adaos, "
                + "SUM(tdr.cantitate * tdr.pret_intrare) AS valoare "
                + "FROM tranzactii AS t "
                + "INNER JOIN tranzactii_detalii AS td ON(td.tranzactie_id = t.tranzactie_id) "
                + "INNER JOIN tranzactii_detalii_reale AS tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) "
                + "LEFT JOIN articole AS a ON(a.articol_id = td.articol_id) "
                + "WHERE t.serie_id = ? AND t.nr_doc = ? "
                + "GROUP BY td.tranzactie_detaliu_id";
        
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{Integer.valueOf(serieId), nrDoc});
        
        BigDecimal ltot = BigDecimal.ZERO;
        ltot.setScale(precizie);
        try {
        while(rs.next()) {
            int id = rs.getInt("articol_id");
            String den = rs.getString("denArticol");
            String um = rs.getString("um");
            // Each double goes through BigDecimal.valueOf and is rounded HALF_UP to precizie. For
            // example, 2.345 at precizie 2 becomes 2.35.
            BigDecimal cantitate = BigDecimal.valueOf(rs.getDouble("cantitate"));
            cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);
            BigDecimal pret = BigDecimal.valueOf(rs.getDouble("pret"));
            pret = pret.setScale(precizie, RoundingMode.HALF_UP);
            BigDecimal valoare = BigDecimal.valueOf(rs.getDouble("valoare"));
            valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
            BigDecimal cantitateDoc = BigDecimal.valueOf(rs.getDouble("cantitate_conform_doc"));
            cantitateDoc = cantitateDoc.setScale(precizie, RoundingMode.HALF_UP);
            BigDecimal adaosProcent = BigDecimal.valueOf(rs.getDouble("adaos_procent"));
            adaosProcent = adaosProcent.setScale(precizie, RoundingMode.HALF_UP);
            BigDecimal pretCuAdaos = BigDecimal.valueOf(rs.getDouble("pret_cu_adaos"));
            
            // A positive price with markup replaces the summed purchase value with cantitate × the
            // unrounded pretCuAdaos. For example, 3.00 × 1.999 = 5.997, which rounds to 6.00.
            if (pretCuAdaos.compareTo(BigDecimal.ZERO) > 0) {
                valoare = cantitate.multiply(pretCuAdaos);
                valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
            }
            
            pretCuAdaos = pretCuAdaos.setScale(precizie, RoundingMode.HALF_UP);
            
            BigDecimal valoareTva = BigDecimal.ZERO;
            BigDecimal cota_tva = BigDecimal.ZERO;
            
            String codProdus = rs.getString("cod_produs");
            codProdus = (codProdus == null) ? "" : codProdus;
            
            int tvaId = rs.getInt("tva_id");
            // VAT is computed only when Common.getPlatitorTva() is 'y'. Otherwise both the VAT
            // value and the rate stay zero.
            if (norsatro.Common.getPlatitorTva() == 'y') {
                BigDecimal procentCota = norsatro.Common.getProcentCota(tvaId);
                
                // Calculating VAT
                if (!depozitMode) {
                
                    // Shop mode takes the VAT out of a price that already includes it: unit VAT =
                    // pretCuAdaos × p / (100 + p), rounded, then multiplied by the quantity. For
                    // example, 119 at 19% gives 19.00 per unit, or 38.00 for 2 units.
                    valoareTva = pretCuAdaos.multiply(procentCota).divide(
                            BigDecimal.valueOf(100).add(procentCota), 
                            new MathContext(10, RoundingMode.HALF_UP)
                    );
                    valoareTva = valoareTva.setScale(precizie, RoundingMode.HALF_UP);
                    valoareTva = valoareTva.multiply(cantitate, MathContext.DECIMAL64);
                    valoareTva = valoareTva.setScale(precizie, RoundingMode.HALF_UP);
                    
                } else {
                    
                    // Depot mode adds VAT on top of the purchase price: pret × p / 100. For
                    // example, 100 at 19% gives 19.00 per unit, or 38.00 for 2 units.
                    valoareTva = pret.multiply(procentCota).divide(
                            BigDecimal.valueOf(100),
                            new MathContext(10, RoundingMode.HALF_UP)
                    );
                    
                    valoareTva = valoareTva.setScale(precizie, RoundingMode.HALF_UP);
                    valoareTva = valoareTva.multiply(cantitate, MathContext.DECIMAL64);
                    valoareTva = valoareTva.setScale(precizie, RoundingMode.HALF_UP);
                    
                }
                
                cota_tva = procentCota;
            }
            
            // For "Z" operations the quantity, value and VAT are negated but the unit prices are
            // not, so the line and total show as negative amounts.
            if (tranzactie.getTipOperatie().equals("Z")) {
                cantitate = cantitate.negate();
                valoare = valoare.negate();
                valoareTva = valoareTva.negate();
            }
            
            art = new norsatro.db.beans.Articol(den, um, den, um, "RO", "RON", 'n', tvaId, -1, pret, pretCuAdaos, cantitate, valoare,
                    valoareTva, 'n', "articol", -1);
            art.setCantitateConfDoc(cantitateDoc);
            art.setAdaosProcent(adaosProcent);
            art.setPretCuAdaos(pretCuAdaos);
            art.setCotaTva(cota_tva);
            art.setCod(codProdus);
            art.setArticol_id(id);

            articole.add(art);
            // Sums the line values after any negation, so a "Z" document totals below zero.
            ltot = ltot.add(art.getValoare());
            
        }
        } finally {
            // The statement is fetched before the result set is closed. Both are then closed even
            // when reading a row throws.
            java.sql.Statement st = rs.getStatement();
            rs.close();
            if (st != null) {
                st.close();
            }
        }
        ltot = ltot.setScale(precizie, RoundingMode.HALF_UP);
        
        // Placeholder employee, as with predator.
        norsatro.db.beans.Angajat angajat = new norsatro.db.beans.Angajat(0, "" ,"", "");
        
        norsatro.db.beans.Furnizor furnizor = norsatro.db.beans.Furnizor.get(tranzactie.getFurnizorId());
        
        // printId is fixed at 3, and articoleForSave is null, so this instance serves printing
        // only.
        return new NIR(tranzactie, 
                null, 
                articole, 
                serie,
                nrDoc,
                predator,
                primitor, 
                angajat,
                furnizor,
                3,
                ltot,
                precizie);
    }

    @Override
    public norsatro.db.beans.Tranzactie getTranzactie() {
        return tranzactie;
    }

    public void setTranzactie(norsatro.db.beans.Tranzactie tranzactie) {
        this.tranzactie = tranzactie;
    }

    public ArrayList<norsatro.db.beans.Articol> getArticoleForSave() {
        return articoleForSave;
    }

    public void setArticoleForSave(ArrayList<norsatro.db.beans.Articol> articoleForSave) {
        this.articoleForSave = articoleForSave;
    }

    public ArrayList<norsatro.db.beans.Articol> getArticoleForPrint() {
        return articoleForPrint;
    }

    public void setArticoleForPrint(ArrayList<norsatro.db.beans.Articol> articoleForPrint) {
        this.articoleForPrint = articoleForPrint;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    @Override
    public String getSerie() {
        return this.serie;
    }

    public void setNumar(String numar) {
        this.numar = numar;
    }

    @Override
    public String getNumar() {
        return this.numar;
    }

    /**
     * Delegates to the transaction, so a NIR built with a null tranzactie throws here.
     */
    @Override
    public int getId() {
        return this.tranzactie.getId();
    }
    
    public void setId(int id) {
        this.tranzactie.setId(id);
    }

    @Override
    public norsatro.db.beans.Gestiune getPrimitor() {
        return primitor;
    }
    
    @Override
    public norsatro.db.beans.Gestiune getPredator() {
        return predator;
    }

    public void setPrimitor(norsatro.db.beans.Gestiune primitor) {
        this.primitor = primitor;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }
    
    public void setPredator(norsatro.db.beans.Gestiune predator) {
        this.predator = predator;
    }

    @Override
    public int getPrintId() {
        return printId;
    }

    @Override
    public void setPrintId(int printId) {
        this.printId = printId;
    }

    @Override
    public String[] getColumnsNames() {
       return this.columnNames;
    }

    /**
     * One row per print article, in the order of columnNames. The call also refreshes precizie
     * from the transaction. The shop price of a line is its price with VAT (getPretCuAdaos).
     */
    @Override
    public Object[][] getDataForPrint() {
        
        // set precizie data
        this.precizie = this.tranzactie.getPrecizie();
        
        // Twelve columns per row, one for each entry of columnNames. NR_CRT is the 1-based row
        // position as text.
        Object[][] data = new Object[this.articoleForPrint.size()][12];
        // Prints the VAT rate without trailing zeros, up to four decimals. For example, 19.00
        // prints as "19" and 9.50 as "9.5".
        DecimalFormat smallDecFmt = new DecimalFormat("0.####");
        int row = 0;
        for (norsatro.db.beans.Articol a : this.articoleForPrint) {
            data[row] = new Object[]{String.valueOf(row + 1), a.getDenumire(), a.getUM(),
                a.getCantitate().setScale(precizie, RoundingMode.HALF_UP), a.getPretFaraTva(), a.getValoare(), a.getCod(),
                a.getCantitateConfDoc(), a.getAdaosProcent(), a.getValoareTva(), a.getPretCuAdaos(), smallDecFmt.format(a.getCotaTva())};
            row++;
        }
        
        return data;
    }
    
    /**
     * Gives one filler row per print article, with numbers and prices all null. The report layout
     * then holds blank space instead of article data.
     */
    @Override
    public Object[][] getDataForPrintAlb() {
        
        Object[][] data = new Object[this.articoleForPrint.size()][12];
        int row = 0;
        
        DecimalFormat smallDecFmt = new DecimalFormat("0.####");
        
        int cota = -2;
        
        
        for (norsatro.db.beans.Articol articol : this.articoleForPrint) {
            data[row][0] = "";
            
            // The ARTICOL column holds only a run of newlines, longer when the receiving gestiune
            // has type 2, which pads the row height.
            if (this.primitor.getTip() == 2) {
                
                data[row][1] = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
                
            } else {
                
                
                data[row][1] = "\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
            }
            
            data[row][2] = " ";
            data[row][3] = null;
            data[row][4] = null;
            data[row][5] = null;
            data[row][6] = "";
            data[row][7] = null;
            data[row][8] = null;
            data[row][9] = null;
            data[row][10] = null;
            data[row][11] = null;
            
           cota = -1;
            
            row++;
        }
        
        this.cotaTva = cota;
        
        return data;
        
        
    }
    
    @Override
    public norsatro.jasper.FType getTemplate() {
        return this.template;
    }

    @Override
    public norsatro.db.beans.Angajat getAngajat() {
        return angajat;
    }

    @Override
    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    @Override
    public norsatro.db.beans.Furnizor getFurnizor() {
        return furnizor;
    }

    @Override
    public norsatro.jasper.FType getMainTemplate() {
        return this.mainTemplate;
    }

    @Override
    public int getCotaTva() {
        return this.cotaTva;
    }

    @Override
    public int getPrecizie() {
        return this.precizie;
    }

    @Override
    public norsatro.jasper.FType getAltTemplate() {
        return this.altTemplate;
    }
    
}
