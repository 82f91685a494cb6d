/*
 * Declares what a stock document exposes: series, number and id, a Tranzactie, the Gestiune values
 * from getPredator and getPrimitor, an employee, a supplier, a total, a VAT rate and a precision.
 * It also covers print rows with column names, the print templates, and persistence through save.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.SQLException;

import norsatro.jasper.FType;

public interface DocumentStoc {

    public String getReportTitle();

    public String getSerie();

    public String getNumar();

    public int getId();

    public Tranzactie getTranzactie() ;

    public Gestiune getPredator();

    public Gestiune getPrimitor();

    public Angajat getAngajat();

    public Furnizor getFurnizor();

    public BigDecimal getTotal() ;

    public int getPrintId();
    public void setPrintId(int  printId);

    public String[] getColumnsNames();
    public Object[][] getDataForPrint() ;
    public Object[][] getDataForPrintAlb() ;
    
    public FType getTemplate() ;
    public FType getMainTemplate() ;
    public FType getAltTemplate() ;
    public int getCotaTva();

    public int getPrecizie();
    public void setTranzactie(Tranzactie t) throws Exception;

    /**
     * Both save and setTranzactie declare checked exceptions, so callers must handle StocException
     * and SQLException here, or Exception for setTranzactie.
     */
    public void save(Tranzactie modelTranz) throws StocException, SQLException;

}
