/*
 * JAXB bean grouping two int counts, nrFacturi and nrArticole, with an issue date, a series id, a
 * company CIF and a client key. It is not Serializable and has no logic, so callers must check
 * that the counts and keys make sense.
 */
package norsatro.cloud.servicebeans;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class InsertFacturi {
    
    /**
     * Both counts are ints that default to 0, and the class accepts negative values.
     */
    private int nrFacturi;
    private int nrArticole;
    /**
     * The Date is kept by reference, so changing the object returned by the getter changes this
     * bean's date too.
     */
    private Date dataEmiterii;
    private int idSerie;
    private String companyCif;
    private String clientKey;

    public InsertFacturi() {
    }

    /**
     * Fills all six fields in order.
     */
    public InsertFacturi(int nrFacturi, int nrArticole, Date dataEmiterii, 
            int idSerie, String companyCif, String clientKey) {
        this.nrFacturi = nrFacturi;
        this.nrArticole = nrArticole;
        this.dataEmiterii = dataEmiterii;
        this.idSerie = idSerie;
        this.companyCif = companyCif;
        this.clientKey = clientKey;
    }

    public int getNrFacturi() {
        return nrFacturi;
    }

    public void setNrFacturi(int nrFacturi) {
        this.nrFacturi = nrFacturi;
    }

    public int getNrArticole() {
        return nrArticole;
    }

    public void setNrArticole(int nrArticole) {
        this.nrArticole = nrArticole;
    }

    public Date getDataEmiterii() {
        return dataEmiterii;
    }

    public void setDataEmiterii(Date dataEmiterii) {
        this.dataEmiterii = dataEmiterii;
    }

    public int getIdSerie() {
        return idSerie;
    }

    public void setIdSerie(int idSerie) {
        this.idSerie = idSerie;
    }

    public String getCompanyCif() {
        return companyCif;
    }

    public void setCompanyCif(String companyCif) {
        this.companyCif = companyCif;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }
    
    
    
}
