/*
 * Holds one bank account entry from the ibans table: bank, IBAN, SWIFT code, currency and two
 * single-character flags. getIbanById fills a new instance through the setters, while the
 * six-argument constructor leaves id at 0.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.db.DBAccess;

public class Iban {

    private int id;
    private String banca;
    private String iban;
    private String swift;
    /**
     * folosit and deleted are stored as chars; getIbanById takes the first character of each
     * column's text.
     */
    private char   folosit;
    private char   deleted;
    private String moneda;

    public Iban(){

    }
    
    public Iban(String banca, String iban, String swift, char folosit, char deleted, String moneda) {
        this.banca=banca;
        this.iban=iban;
        this.swift=swift;
        this.folosit=folosit;
        this.deleted=deleted;
        this.moneda=moneda;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSwift() {
        return swift;
    }

    public void setSwift(String swift) {
        this.swift = swift;
    }

    public char getFolosit() {
        return folosit;
    }

    public void setFolosit(char folosit) {
        this.folosit = folosit;
    }

    public char getDeleted() {
        return deleted;
    }

    public void setDeleted(char deleted) {
        this.deleted = deleted;
    }

    public String getMoneda() {
        return moneda;
    }

    public void setMoneda(String moneda) {
        this.moneda = moneda;
    }

    /**
     * Returns null when no row has this iban_id. The id is copied from the argument, not read from
     * the row. folosit and deleted must be non-empty strings, or charAt(0) throws
     * StringIndexOutOfBoundsException for an empty string and NullPointerException for null.
     */
    public static Iban getIbanById(int id)throws SQLException{
        Iban iban=null;
        ResultSet rs=DBAccess.selectRowsWithParams("SELECT * FROM ibans WHERE iban_id = ?", new Object[]{id});
        if(rs.next()){
            iban=new Iban();
            iban.setBanca(rs.getString("banca"));
            iban.setIban(rs.getString("iban"));
            iban.setSwift(rs.getString("swift"));
            iban.setFolosit(rs.getString("folosit").charAt(0));
            iban.setDeleted(rs.getString("deleted").charAt(0));
            iban.setMoneda(rs.getString("moneda"));
            iban.setId(id);
        }
        rs.close();
        return iban;
    }
}
