/*
 * Builds the stock document titled "Bon Consum" behind the DocumentStoc interface, either holding
 * articles to save or rebuilt from the database for printing. save takes a document number from
 * the transaction's series, saves each article, records the stock movement and then increments
 * that series' counter. getBonConsum loads the "BC" transaction for a series and number and groups
 * its real detail rows into printable articles. getDataForPrint and getDataForPrintAlb turn
 * articoleForPrint into eight-cell rows laid out like columnNames.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.jasper.FType;

public class BonConsum implements DocumentStoc{
    /**
     * Column keys for print rows; getDataForPrint fills cells 0 to 7 in this order, so the two
     * must change together.
     */
    String[] columnNames={"NR_CRT","ARTICOL","UM","CANTITATE","PRET","VALOARE","COD_PRODUS","CANTITATE_DOC"};
    String reportTitle;
    Tranzactie tranzactie;    
    /**
     * save reads articoleForSave and the print methods read articoleForPrint. getBonConsum fills
     * only articoleForPrint and leaves articoleForSave null.
     */
    ArrayList<Articol> articoleForSave;
    ArrayList<Articol> articoleForPrint;
    String serie;
    String numar;
    Gestiune predator;
    Gestiune primitor;
    Angajat angajat;
    Furnizor furnizor;
    int printId;
    FType template=FType.BON_CONSUM;
    BigDecimal total=BigDecimal.ZERO;
    FType mainTemplate=FType.DOCUMENT_STOC_MAIN;
    /**
     * getPrecizie returns this fixed value, while getDataForPrint rounds with the transaction's
     * own precision instead.
     */
    int precizie=2;
    int cotaTva=19;

    public BonConsum(Tranzactie tranzactie,ArrayList<Articol> articoleForSave,ArrayList<Articol> articoleForPrint,
            String serie,String numar,Gestiune predator,Gestiune primitor,Angajat angajat,Furnizor furnizor, int printId)
    {
        this.tranzactie=tranzactie;
        this.articoleForSave=articoleForSave;
        this.articoleForPrint=articoleForPrint;
        this.reportTitle="Bon Consum";
        this.serie=serie;
        this.numar=numar;
        this.predator=predator;
        this.primitor=primitor;
        this.printId=printId;
        this.angajat=angajat;
        this.furnizor=furnizor;
    }
    @Override
    public String getReportTitle() {
        return reportTitle;
    }

    @Override
    public void save(Tranzactie modelTranz) throws StocException, SQLException{
        // The number comes from the series of modelTranz before anything is stored, and it is
        // copied onto this document so later printing shows it.
        modelTranz.setNrDoc(Common.getNrFactura(modelTranz.getSerieId()));
        setNumar(modelTranz.getNrDoc());
        for(Articol articol:getArticoleForSave()){
            // Each article is saved before the stock movement is recorded from the same list.
            articol.save("");
        }
        Tranzactie.recordStockMovement(getArticoleForSave(), modelTranz);
        // The counter is incremented last, so an exception from any article save or from recording
        // the movement leaves it unchanged.
        String query="UPDATE serii SET increment = increment + 1 WHERE serie_id = ?";
        // The counter is bumped for the series the number was taken from, that of modelTranz.
        int serieId=modelTranz.getSerieId();
        DBAccess.selectUidWithParams(query, new Object[]{serieId});
    }
    
    /**
     * Rebuilds a stored document for printing, or returns null when no "BC" transaction exists for
     * the series and number. A null serie text is looked up from serieId.
     */
    public static BonConsum getBonConsum(int serieId,String nrDoc, String serie) throws SQLException {
        
        if (serie == null) {
            serie = Serie.getById(serieId);
        }
        
        List<Tranzactie> tlist = Tranzactie.getByDocument(serieId, nrDoc, "BC");
        // Only the first returned transaction supplies header data, precision, predator and
        // employee.
        Tranzactie tranzactie = tlist.size() > 0 ? tlist.get(0) : null;
        
        
        if (tranzactie == null) {
            return null;
        }
        
        int precizie = tranzactie.getPrecizie();
        
        
        Gestiune predator = Gestiune.get(tranzactie.getPredatorGestiuneId());
        // The receiving gestiune is built from constants, and a missing employee is replaced by an
        // empty Angajat, so getPrimitor and getAngajat return non-null objects for a loaded
        // document.
        Gestiune primitor = new Gestiune(0, "", "y",0);
        Angajat angajat = Angajat.get(tranzactie.getAngajatId());
        if (angajat == null) {
            angajat = new Angajat();
        }
        
        ArrayList<Articol> articole = new ArrayList<>();
        
        // Groups the real detail rows by article and exit price, so one article taken out at two
        // prices gives two lines. Quantity, cantitate_conform_doc and value are summed per group;
        // rows of 2 and 3 units of one article at 5.00 give quantity 5 and value 25. The LEFT JOIN
        // keeps rows whose article is missing, with null name, um and code.
        String query="SELECT a.denumire AS denArticol, a.um AS um, a.cod AS cod_produs, SUM(tdr.cantitate) AS cantitate, tdr.pret_iesire AS pret,"
                + " SUM(tdr.cantitate_conform_doc) AS cantitate_conform_doc, SUM(tdr.cantitate * tdr.pret_iesire) AS valoare"
                + " FROM tranzactii AS t"
                + " INNER JOIN tranzactii_detalii AS td ON(td.tranzactie_id = t.tranzactie_id)"
                + " INNER JOIN tranzactii_detalii_reale AS tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id)"
                + " LEFT JOIN articole AS a ON(a.articol_id = td.articol_id)"
                + " WHERE t.serie_id = ? AND t.nr_doc = ?"
                + " GROUP BY td.articol_id, tdr.pret_iesire";
        
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{serieId, nrDoc});
        try {
        
        while (rs.next()) {
            
            String denumire = rs.getString("denArticol");
            String um = rs.getString("um");

            // Sums arrive as doubles and are rounded half-up to the transaction precision. Value
            // is rounded from its own sum, not recomputed, so at precision 2 a quantity of 1.005
            // at price 2 prints as 1.01 × 2.00 with value 2.01.
            BigDecimal cantitate = BigDecimal.valueOf(rs.getDouble("cantitate"));
            cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);

            BigDecimal pret = BigDecimal.valueOf(rs.getDouble("pret"));
            pret = pret.setScale(precizie, RoundingMode.HALF_UP);
            BigDecimal valoare = BigDecimal.valueOf(rs.getDouble("valoare"));
            valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);

            String codProdus = rs.getString("cod_produs");

            codProdus = codProdus == null ? "" : codProdus;  // Checking if string is null and set to empty string
            Articol art=new Articol();
            art.setDenumire(denumire);
            art.setUm(um);
            art.setCantitate(cantitate);
            art.setPretFaraTva(pret);
            art.setValoare(valoare);
            // This quantity is parsed from its string form without rounding; a NULL sum makes the
            // BigDecimal constructor throw NullPointerException.
            art.setCantitateConfDoc(new BigDecimal(rs.getString("cantitate_conform_doc")));
            art.setCod(codProdus);
            articole.add(art);
            
        }
        
        } finally {
            // Closing in finally releases the result set even when reading a row throws.
            rs.close();
        }
        // The supplier is a placeholder with id -1 and empty texts.
        Furnizor f = new Furnizor(-1, "", "", "", "", "", "", "", "", "", "", "", "y");
        // The returned document has no articles to save, so it serves printing; save must not be
        // called on it because its article loop reads articoleForSave.
        return new BonConsum(tranzactie, null, articole,serie,nrDoc,predator,primitor,angajat,f, 4);
        
    }
    
    @Override
    public Tranzactie getTranzactie() {
        return tranzactie;
    }
    public void setTranzactie(Tranzactie tranzactie) {
        this.tranzactie = tranzactie;
    }
    public ArrayList<Articol> getArticoleForSave() {
        return articoleForSave;
    }
    public void setArticoleForSave(ArrayList<Articol> articoleForSave) {
        this.articoleForSave = articoleForSave;
    }
    public ArrayList<Articol> getArticoleForPrint() {
        return articoleForPrint;
    }
    public void setArticoleForPrint(ArrayList<Articol> articoleForPrint) {
        this.articoleForPrint = articoleForPrint;
    }
    public void setSerie(String serie) {
        this.serie = serie;
    }
    @Override
    public String getSerie() {
        return serie;
    }

    public void setNumar(String numar) {
        this.numar = numar;
    }
    @Override
    public String getNumar() {
        return numar;
    }
    @Override
    public int getId() {
        // Id access goes through the transaction, so it needs a non-null tranzactie.
        return tranzactie.getId();
    }
    public void setId(int id) {
        this.tranzactie.setId(id);
    }
    @Override
    public Gestiune getPrimitor() {
        return primitor;
    }
    @Override
    public Gestiune getPredator() {
        return predator;
    }
    public void setPrimitor(Gestiune primitor) {
        this.primitor = primitor;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }
    public void setPredator(Gestiune predator) {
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
        return columnNames;
    }
    /**
     * Columns follow columnNames.
     */
    @Override
    public Object[][] getDataForPrint() {
        // Only quantity is rounded here, to the transaction's precision; price, value, code and
        // cantitate_conform_doc are printed as stored.
        int lprecizie=tranzactie.getPrecizie();
        // One row per article; an empty list yields a zero-row array.
        Object data[][]=new Object[articoleForPrint.size()][8];
        int i=0;
        for(Articol articol:articoleForPrint){
            data[i][0]=String.valueOf(i+1);
            data[i][1]=articol.getDenumire();
        data[i][2]=articol.getUm();
            data[i][3]=articol.getCantitate().setScale(lprecizie, RoundingMode.HALF_UP);
            data[i][4]=articol.getPretFaraTva();
            data[i][5]=articol.getValoare();
            data[i][6]=articol.getCod();
            data[i][7]=articol.getCantitateConfDoc();
            i++;
        }
        return data;
    }
    @Override
    public Object[][] getDataForPrintAlb() {
        // Produces rows with the same shape and count as getDataForPrint but no article data:
        // blanks, nulls and a long run of newlines in the ARTICOL cell.
        Object data[][]=new Object[articoleForPrint.size()][8];
        int i=0;
        for(Articol articol:articoleForPrint){
            data[i][0]=" ";
            data[i][1]="\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n";
            data[i][2]=" ";
            data[i][3]=null;
            data[i][4]=null;
            data[i][5]=null;
            data[i][6]="";
            data[i][7]=null;
            i++;
        }
        return data;
    }
    @Override
    public FType getTemplate() {
        return template;
    }
    @Override
    public Angajat getAngajat() {
        return angajat;
    }
    @Override
    public Furnizor getFurnizor() {
       return furnizor;
    }
    @Override
    public BigDecimal getTotal() {
        return total;
    }
    @Override
    public FType getMainTemplate() {
        return mainTemplate;
    }
    @Override
    public int getCotaTva() {
        return cotaTva;
    }
    @Override
      public int getPrecizie() {
          return precizie;
      }
    @Override
    public FType getAltTemplate() {
        // This document type has no alternative template.
        return null;
    }
}
