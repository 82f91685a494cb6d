/*
 * Records one price change for an article: the quantity it applies to, a percentage, and the old
 * and new price. Each change is tied to a transaction. The constructor leaves tranzactieId and
 * mpId at 0, so the transaction id has to be set through setTranzactieId before insert writes the
 * row to modificari_pret. Because insert is package-private, only code in this package can store a
 * change.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class ModificarePret {

    /**
     * Never filled by insert. The bean keeps whatever setMpId last gave, which is 0 by default.
     */
    int mpId;
    /**
     * Written by insert exactly as it stands, so an unset value stores 0 as the transaction id.
     */
    int tranzactieId;
    int articolId;
    BigDecimal cantitate;
    BigDecimal procent;
    BigDecimal pretVechi;
    BigDecimal pretNou;

    /**
     * The BigDecimal values are kept as given and passed to the insert unchanged, nulls included.
     */
    public ModificarePret(int articolId, BigDecimal cantitate, BigDecimal procent, BigDecimal pretVechi, BigDecimal pretNou) {
        this.articolId = articolId;
        this.cantitate = cantitate;
        this.procent = procent;
        this.pretVechi = pretVechi;
        this.pretNou = pretNou;
    }

    public int getArticolId() {
        return articolId;
    }

    public void setArticolId(int articolId) {
        this.articolId = articolId;
    }

    public BigDecimal getCantitate() {
        return cantitate;
    }

    public void setCantitate(BigDecimal cantitate) {
        this.cantitate = cantitate;
    }

    public int getMpId() {
        return mpId;
    }

    public void setMpId(int mpId) {
        this.mpId = mpId;
    }

    public BigDecimal getPretNou() {
        return pretNou;
    }

    public void setPretNou(BigDecimal pretNou) {
        this.pretNou = pretNou;
    }

    public BigDecimal getPretVechi() {
        return pretVechi;
    }

    public void setPretVechi(BigDecimal pretVechi) {
        this.pretVechi = pretVechi;
    }

    public BigDecimal getProcent() {
        return procent;
    }

    public void setProcent(BigDecimal procent) {
        this.procent = procent;
    }

    public int getTranzactieId() {
        return tranzactieId;
    }

    public void setTranzactieId(int tranzactieId) {
        this.tranzactieId = tranzactieId;
    }
    
    /**
     * mpId is not written, so the row gets its key from the database. A SQLException is rethrown
     * wrapped in a RuntimeException, so the caller learns that the row was not stored.
     */
    void insert() {
        try {
            DBAccess.selectUidWithParams("insert into modificari_pret(tranzactie_id,articol_id,cantitate,procent,pret_vechi,"
                    + "pret_nou) values(?,?,?,?,?,?)", new Object[]{Integer.valueOf(tranzactieId), Integer.valueOf(articolId),
                    cantitate, procent, pretVechi, pretNou});
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    
}
