/*
 * Holds a supplier's identification, address, bank and contact data plus its deleted marker,
 * matching the columns of the furnizori table. Each static lookup reads one row into a new
 * instance. The name and CIF lookups only see rows whose deleted is 'n', while the id lookup has
 * no deleted filter. saveIfNew uses findByCif to decide whether to insert, then stores the
 * generated id on the object it was given.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.Common;
import norsatro.db.DBAccess;

public class Furnizor {

    /**
     * Key from furnizori.furnizor_id; DocumentPlati.loadDocument builds snapshot suppliers with -1
     * here.
     */
    int id;
    String denumire;
    String cif;
    String regCom;
    String codFunizor;
    String adresa;
    String localitate;
    String judet;
    String tara;
    String banca;
    String iban;
    String email;
    /**
     * Text marker that the finder queries compare with 'n'; it holds whatever the deleted column
     * contains.
     */
    String deleted;

    public Furnizor(int id, String denumire, String cif, String regCom, String codFunizor, String adresa, String localitate, String judet, String tara, String banca, String iban, String email,String deleted) {
        this.id = id;
        this.denumire = denumire;
        this.cif = cif;
        this.regCom = regCom;
        this.codFunizor = codFunizor;
        this.adresa = adresa;
        this.localitate = localitate;
        this.judet = judet;
        this.tara = tara;
        this.banca = banca;
        this.iban = iban;
        this.email = email;
        this.deleted=deleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDenumire() {
        return denumire;
    }

    public void setDenumire(String denumire) {
        this.denumire = denumire;
    }

    public String getCif() {
        return cif;
    }

    public void setCif(String cif) {
        this.cif = cif;
    }

    public String getRegCom() {
        return regCom;
    }

    public void setRegCom(String regCom) {
        this.regCom = regCom;
    }

    public String getCodFunizor() {
        return codFunizor;
    }

    public void setCodFunizor(String codFunizor) {
        this.codFunizor = codFunizor;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getLocalitate() {
        return localitate;
    }

    public void setLocalitate(String localitate) {
        this.localitate = localitate;
    }

    public String getJudet() {
        return judet;
    }

    public void setJudet(String judet) {
        this.judet = judet;
    }

    public String getTara() {
        return tara;
    }

    public void setTara(String tara) {
        this.tara = tara;
    }

    public String getBanca() {
        return banca;
    }

    public void setBanca(String banca) {
        this.banca = banca;
    }

    public String getIban() {
        return iban;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }
    
    /**
     * Returns the first non-deleted supplier named denumire, or null when none matches or the
     * query fails, since SQL errors are printed instead of thrown.
     */
    public static Furnizor findByDenumire(String denumire){
        Furnizor f=null;
        String query="SELECT * FROM furnizori WHERE denumire = ? AND deleted='n'";
        try{
            ResultSet rs=DBAccess.selectRowsWithParams(query, new Object[]{denumire});
            if(rs.next()) f=new Furnizor(rs.getInt("furnizor_id"), rs.getString("denumire"), rs.getString("cif"),rs.getString("reg_com"), rs.getString("cod_furnizor"), rs.getString("adresa"),rs.getString("localitate"), rs.getString("judet"),rs.getString("tara"),rs.getString("banca"), rs.getString("IBAN"),rs.getString("email"),rs.getString("deleted"));
            rs.close();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return f;
    }
   /**
    * Looks up by key, including rows marked deleted. Unlike the finders it throws SQLException,
    * and it closes the result set in finally even when reading the row fails.
    */
   public static Furnizor get(int id) throws SQLException {
        Furnizor f = null;
        String query = "SELECT * FROM furnizori WHERE furnizor_id = ? ";
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{id});
        try {
        if (rs.next()) {
            f = new Furnizor(rs.getInt("furnizor_id"), rs.getString("denumire"), rs.getString("cif"), rs.getString("reg_com"), rs.getString("cod_furnizor"), rs.getString("adresa"), rs.getString("localitate"), rs.getString("judet"), rs.getString("tara"), rs.getString("banca"), rs.getString("IBAN"), rs.getString("email"), rs.getString("deleted"));
        }
        } finally {
        rs.close();
        }
        return f;
    }
    /**
     * Compares CIFs case-insensitively by applying upper to both sides, so "ro123" finds a stored
     * "RO123". Only non-deleted rows qualify, and the first match is returned. A null cif matches
     * nothing, because a comparison with NULL is never true in SQL.
     */
    public static Furnizor findByCif(String cif){
        Furnizor f=null;
        String query="SELECT * FROM furnizori WHERE upper(cif) = upper(?) AND deleted='n'";
        try{
            ResultSet rs=DBAccess.selectRowsWithParams(query, new Object[]{cif});
            if(rs.next()) f=new Furnizor(rs.getInt("furnizor_id"), rs.getString("denumire"), rs.getString("cif"),rs.getString("reg_com"), rs.getString("cod_furnizor"), rs.getString("adresa"),rs.getString("localitate"), rs.getString("judet"),rs.getString("tara"),rs.getString("banca"), rs.getString("IBAN"),rs.getString("email"),rs.getString("deleted"));
            rs.close();
        }catch (SQLException e) {
            e.printStackTrace();
        }
        return f;
    }
   
    /**
     * Inserts the supplier unless findByCif returns a match. Because findByCif also returns null
     * on an SQL error or a null CIF, those cases lead to an insert. furnizor must not be null.
     */
    public static void saveIfNew(Furnizor furnizor){
        if(findByCif(furnizor.getCif())!=null) return;
        try {
            // The insert lists 11 columns and omits furnizor_id and deleted; the values are bound
            // in the same order as the columns.
            DBAccess.selectUidWithParams("insert into furnizori(denumire,cif,reg_com,cod_furnizor,adresa,localitate,judet,tara,banca,IBAN,email)  values(?,?,?,?,?,?,?,?,?,?,?)",new Object[]{
                furnizor.getDenumire(),
                furnizor.getCif(),
                furnizor.getRegCom(),
                furnizor.getCodFunizor(),
                furnizor.getAdresa(),
                furnizor.getLocalitate(),
                furnizor.getJudet(),
                furnizor.getTara(),
                furnizor.getBanca(),
                furnizor.getIban(),
                furnizor.getEmail()
            });
            // Copies the generated key back onto the caller's object, so that instance now refers
            // to the new row. This is skipped if the insert throws, leaving the id unchanged.
            furnizor.setId(DBAccess.lastInsertId(DBAccess.SERVER_USER, DBAccess.getFirmakey()));
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
