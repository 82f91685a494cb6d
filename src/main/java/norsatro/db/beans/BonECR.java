/*
 * Maps rows of the bonuri table, each tied to an incasare and a config, with the payment type name
 * joined from tipuri_plati_incasari. fromResultSet turns one row into an object. The list query,
 * the lookup by id, the lookup by factura through incasari_facturi and the lookup by incasare all
 * go through it. save updates an existing row or inserts a new one with the next numar and reads
 * back its id and number; saveArticole stores article lines under a bon id. getValoareBon reads
 * the amount of an incasare.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.ListResultSetHandler;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.ResultSetHandler;

public class BonECR {

    int bonId;
    int numar;
    int incasareId;
    int configId;
    Date dataEmitere;
    /**
     * Holds the first character of the anulata column; getBonECR leaves out rows whose value is
     * 'y'.
     */
    char anulata;
    String tipPlata;
    String cifClient;

    public BonECR(int bon_id, int numar, int incasare_id, int config_id, Date dataEmitere, char anulata, String tipPlata, String cifClient) {
        this.bonId = bon_id;
        this.numar = numar;
        this.incasareId = incasare_id;
        this.configId = config_id;
        this.dataEmitere = dataEmitere;
        this.anulata = anulata;
        this.tipPlata = tipPlata;
        this.cifClient = cifClient;
    }

    public int getBon_id() {
        return bonId;
    }

    public void setBon_id(int bon_id) {
        this.bonId = bon_id;
    }

    public int getNumar() {
        return numar;
    }

    public void setNumar(int numar) {
        this.numar = numar;
    }

    public int getConfig_id() {
        return configId;
    }

    public void setConfig_id(int config_id) {
        this.configId = config_id;
    }

    public Date getDataEmitere() {
        return dataEmitere;
    }

    public void setDataEmitere(Date dataEmitere) {
        this.dataEmitere = dataEmitere;
    }

    public int getIncasare_id() {
        return incasareId;
    }

    public void setIncasare_id(int incasare_id) {
        this.incasareId = incasare_id;
    }

    public char getAnulata() {
        return anulata;
    }

    public void setAnulata(char anulata) {
        this.anulata = anulata;
    }

    public String getTipPlata() {
        return tipPlata;
    }

    public void setTipPlata(String tipPlata) {
        this.tipPlata = tipPlata;
    }
    
    public String getCifClient() {
        return cifClient;
    }

    public void setCifClient(String cifClient) {
        this.cifClient = cifClient;
    }


    /**
     * Returns null when data_emitere does not parse with Common.isoDateFormat, so lists built from
     * this can hold null entries. An empty anulata value makes charAt(0) throw.
     */
    public static BonECR fromResultSet(ResultSet rs) throws SQLException {
        try {
            // The tip_plata column exists only because the queries here alias
            // tipuri_plati_incasari.nume to it, so any query handed to getListByQuery needs the
            // same alias.
            return new BonECR(rs.getInt("bon_id"),
                        rs.getInt("numar"),
                        rs.getInt("incasare_id"),
                        rs.getInt("config_id"),
                        Common.isoDateFormat.parse(rs.getString("data_emitere")),
                        rs.getString("anulata").charAt(0),
                        rs.getString("tip_plata"),
                        rs.getString("cif_client"));

        } catch (ParseException ex) {

            ex.printStackTrace();
            return null;
        }
    }

    public static ArrayList<BonECR> getListByQuery(String query, Object[] params) {

        // Each row is built through fromResultSet, so every list shares its column rules and its
        // null on an unparseable date.
        return (ArrayList) DBAccess.queryWithHandler(query, params,
                new ListResultSetHandler() {

                    @Override
                    public Object handleRow(ResultSet rs) throws SQLException {

                        return fromResultSet(rs);
                    }
                });

    }

    public static void save(BonECR bon) throws TipPlataIncasareException, SQLException {
        // The payment type is looked up by name because bonuri stores tip_plata_incasare_id, not
        // the name.
        TipPlataIncasare tp = TipPlataIncasare.getByNume(bon.getTipPlata());
        // A positive bon_id marks an existing row, which is updated in place with its numar kept.
        // Zero or a negative id inserts a new row.
        if (bon.getBon_id() > 0) {
            DBAccess.selectUidWithParams("UPDATE bonuri SET incasare_id=?, config_id=?, data_emitere=?, anulata=?, tip_plata_incasare_id=?, cif_client = ?"
                    + " WHERE bon_id=? ",
                    new Object[]{bon.incasareId, bon.configId, Common.isoDateFormat.format(bon.dataEmitere), bon.anulata, tp.getId(),
                        bon.cifClient, bon.getBon_id()});
        } else {
            // numar is computed inside the insert as the current maximum plus one, or 1 on an
            // empty table, so a maximum of 41 gives 42. Any numar already on the object is
            // ignored.
            DBAccess.selectUidWithParams("insert into bonuri(numar,incasare_id,config_id,data_emitere,anulata, tip_plata_incasare_id, cif_client)"
                    + " values((SELECT IFNULL(MAX(NUMAR)+1, 1) FROM bonuri),?,?,?,?,?, ?) ",
                    new Object[]{bon.incasareId, bon.configId, Common.isoDateFormat.format(bon.dataEmitere), bon.anulata, tp.getId(),
                        bon.cifClient});

            // The new id is stored on the object, so its bon_id is set by the time the method
            // returns.
            bon.bonId = DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey());
            
            // The generated number is read back from the saved row. A missing or zero value is
            // treated as a failed insert and raised as an SQLException.
            Integer numar = (Integer) DBAccess.queryWithHandler("SELECT numar FROM bonuri WHERE bon_id=?", new Object[]{bon.bonId}, new OneIntegerResultSetHandler());

            if (numar == null || numar == 0) {
                throw new SQLException("Eroare generare numar bon");
            } else {
                bon.numar = numar;
            }
        }

    }

    public static BonECR getBonECRById(int bonId) {

        // With no matching row, get(0) on the list throws instead of returning null, unlike the
        // other two lookups. A row whose date does not parse comes back as null.
        return (BonECR) getListByQuery("SELECT *, tipuri_plati_incasari.nume AS tip_plata FROM bonuri"
                + " LEFT JOIN tipuri_plati_incasari ON(bonuri.tip_plata_incasare_id = tipuri_plati_incasari.tip_plata_incasare_id)"
                + " WHERE bon_id=?", new Object[]{bonId}).get(0);

    }

    public static BonECR getBonECR(int facturaId) {

        // Left joins lead from bonuri through incasari and incasari_facturi to facturi. The WHERE
        // on facturi.factura_id keeps only bonuri whose incasare is linked to that factura. Rows
        // whose anulata is 'y' or NULL fail the != test and are dropped. Only the first row is
        // mapped; null means none.
        return (BonECR) DBAccess.queryWithHandler("select *, tipuri_plati_incasari.nume AS tip_plata from bonuri"
                + " left join incasari on bonuri.incasare_id=incasari.incasare_id"
                + " left join incasari_facturi on incasari_facturi.incasare_id=incasari.incasare_id"
                + " left join facturi on facturi.factura_id=incasari_facturi.factura_id"
                + " LEFT JOIN tipuri_plati_incasari ON(bonuri.tip_plata_incasare_id = tipuri_plati_incasari.tip_plata_incasare_id)"
                + " where facturi.factura_id=? and bonuri.anulata!='y'",
                new Object[]{facturaId}, new ResultSetHandler() {

                    @Override
                    public Object handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            return fromResultSet(rs);
                        }
                        return null;
                    }
                });

    }

    public static BonECR getBonECRByIncasareId(int incasareId) {

        // Unlike getBonECR, this does not filter on anulata. It maps the first bon of the
        // incasare, cancelled or not, or returns null.
        return (BonECR) DBAccess.queryWithHandler("SELECT *, tipuri_plati_incasari.nume AS tip_plata FROM bonuri"
                + " LEFT JOIN tipuri_plati_incasari ON(bonuri.tip_plata_incasare_id = tipuri_plati_incasari.tip_plata_incasare_id)"
                + " WHERE incasare_id=?",
                new Object[]{incasareId}, new ResultSetHandler() {

                    @Override
                    public Object handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            return fromResultSet(rs);
                        }
                        return null;
                    }
                });

    }

    /**
     * Rows are inserted one at a time. On an SQLException the loop stops and the error is printed
     * and rethrown to the caller; rows inserted before it remain.
     */
    public static void saveArticole(ArrayList<Articol> articole, int bonId) throws StocException, SQLException {
        try {
            for (int i = 0; i < articole.size(); i++) {
                
                // Discount lines are stored with isDiscount 'd' and all others with 'n'.
                String isDiscount="n";
                
                if(articole.get(i).isDiscount())
                {
                    isDiscount="d";
                }
                
                // The fifteen placeholders bind in the column order listed, so the parameter array
                // below must keep the same order.
                String query_articole = "INSERT INTO bonuri_articole(articol_id,bon_id,denumire,pret,um,cantitate,valoare,tva, cota_tva, TVA_id,cod,isDiscount,procent_discount, pret_cu_tva, calc_mode)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
                System.out.println("query bonuri_articole:  " + query_articole);
                DBAccess.selectUidWithParams(query_articole, new Object[]{
                        articole.get(i).getArticol_id(),
                        bonId,
                        articole.get(i).getDenumire(),
                        articole.get(i).getPretFaraTva(),
                        articole.get(i).getUM(),
                        articole.get(i).getCantitate(),
                        articole.get(i).getValoare(),
                        articole.get(i).getValoareTva(),
                        articole.get(i).getCotaTva(),
                        articole.get(i).getTva_id(),
                        articole.get(i).getCod(),
                        isDiscount,
                        articole.get(i).getProcent(),
                        articole.get(i).getPretCuTva(),
                        articole.get(i).getCalcMode()});
                // The id of the new bonuri_articole row is kept on the article.
                articole.get(i).setFaId(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
                // Only articles whose insert flag is 'y' are also saved through their own save,
                // after their bon line exists.
                if (articole.get(i).getInsert() == 'y') {
                  
                    articole.get(i).save("");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    
    /**
     * Returns ZERO when no incasare has the id or reading fails. A NULL valoare column comes back
     * as null, since getBigDecimal yields null for SQL NULL.
     */
    public static BigDecimal getValoareBon(int incasareId){
        BigDecimal val = BigDecimal.ZERO;
        String query = "SELECT valoare FROM incasari WHERE incasare_id = ?";
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{incasareId});
        try {
            if(rs.next()){
                val = rs.getBigDecimal("valoare");
            }
        } catch (java.sql.SQLException ex) {
            ex.printStackTrace();
        } finally {
            // Closing happens in finally even after a read error; errors here are only printed,
            // never thrown.
            try {
                rs.close();
            } catch (java.sql.SQLException ex) {
                ex.printStackTrace();
            }
        }
        return val;
    }
}
