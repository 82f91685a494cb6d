/*
 * Holds one numbering series row from the serii table and loads it through DBAccess, either by
 * series code through a ResultSetHandler callback or by id through a raw ResultSet that is closed
 * here. The load by code fills every column except implicit, while the load by id also reads
 * implicit. A separate static routine keeps a series' layout_id in step with the layouts used by
 * its three newest documents of one type, reading them and writing back with plain SQL.
 */
package norsatro.db.beans;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;

import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;

/**
 * Serie de numerotare a documentelor
 */
public class Serie {
    /**
     * firstNumber carries the nr_initial column and is exposed as getPrimulNumar; serieId stays 0
     * unless a constructor or loader supplies it.
     */
    private int firstNumber, serieId;
    private int increment;    
    private int layoutId;
    private String denumire, sablon, serie;
    private char tipSerie;
    private char implicit;
    private String color;

    public Serie() {
    }

    /**
     * Fills the numbering fields but no id, so serieId stays 0, color stays null and implicit is
     * unset.
     */
    public Serie(String _denumire, String _serie, String _sablon, int _nr_initial, int _increment, char _tip_serie, int _layout_id) {
        this.denumire = _denumire;
        this.serie = _serie;
        this.sablon = _sablon;
        this.firstNumber = _nr_initial;
        this.increment = _increment;     
        this.tipSerie = _tip_serie;
        this.layoutId = _layout_id;
    }

    /**
     * Full form used by both loaders, which pass the serii columns in this same argument order.
     */
    public Serie(int _serie_id, String _denumire, String _serie, String _sablon, int _nr_initial, int _increment, char _tip_serie, int _layout_id, String color) {
        this.serieId = _serie_id;
        this.denumire = _denumire;
        this.serie = _serie;
        this.sablon = _sablon;
        this.firstNumber = _nr_initial;
        this.increment = _increment;
        this.tipSerie = _tip_serie;
        this.layoutId = _layout_id;
        this.color = color;

    }

    /**
     * Keeps only identity, code and template, so firstNumber, increment, tipSerie and layoutId
     * stay 0.
     */
    public Serie(String _denumire, String _serie, int _serie_id, String _sablon) {
        this.serieId = _serie_id;
        this.denumire = _denumire;
        this.serie = _serie;
        this.sablon = _sablon;
    }

    public int getIncrement() {
        return increment;
    }

    public String getSerie() {
        return serie;
    }

    public String getDenumire() {
        return denumire;
    }

    public char getTipSerie() {
        return tipSerie;
    }

    public int getSerieId() {
        return serieId;
    }

    public String getSablon() {
        return sablon;
    }

    public int getPrimulNumar() {
        return firstNumber;
    }

    public char getImplicit() {
        return implicit;
    }

    public void setImplicit(char implicit) {
        this.implicit = implicit;
    }

    public int getLayout_id() {
        return layoutId;
    }

    public void setLayout_id(int layout_id) {
        this.layoutId = layout_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }   

    @Override
    public String toString() {
        // Example: serie "FV" with denumire "Facturi" gives "FV (Facturi)"; a null or empty
        // denumire gives just "FV".
        if (denumire != null && !denumire.equals("")) {
            return serie + " (" + denumire + ")";
        }
        return serie;
    }

    /**
     * Returns the first row whose code matches, or null when none does; tip_serie keeps only its
     * first character and implicit is not read.
     */
    public static Serie findBySerie(String serie) {
        return (Serie) DBAccess.queryWithHandler("select * from serii where serie=?", new Object[]{serie},
                new ResultSetHandler() {

                    @Override
                    public Object handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            Serie s = new Serie(
                                    rs.getInt("serie_id"),
                                    rs.getString("denumire"), 
                                    rs.getString("serie"),                                    
                                    rs.getString("sablon"),
                                    rs.getInt("nr_initial"),
                                    rs.getInt("increment"),
                                    rs.getString("tip_serie").charAt(0),
                                    rs.getInt("layout_id"),
                                    rs.getString("color"));
                            return s;
                        }
                        return null;
                    }
                });
    }

    /**
     * Despite the name, returns only the series code text for the id, not a Serie, and null when
     * no row exists.
     */
    public static String getById(final int serieId) {
        return (String) DBAccess.queryWithHandler("select serie from serii where serie_id=?",
                new Object[]{Integer.valueOf(serieId)},
                new ResultSetHandler() {

                    @Override
                    public Object handle(ResultSet rs) throws SQLException {
                        if (rs.next()) {
                            return rs.getString(1);
                        }
                        return null;
                    }
                });
    }

    /**
     * Daca cel putin doua din ultimele trei documente ale seriei au acelasi layout,
     * acesta devine layout-ul seriei.
     */
    public static void updateLayoutFromDocuments(int serieId, int layout, char tipDocument) {

        String table = "";
        // The document type letter picks which document table supplies the recent layouts: 'n'
        // invoices, 'p' proformas, 'z' delivery notes.
        switch (tipDocument) {
            case 'n':
                table = "facturi";
                break;
            case 'p':
                table = "proforme";
                break;
            case 'z':
                table = "avize";
                break;
        }

        // Sorting by rowid descending with LIMIT 3 takes the three most recently inserted
        // documents of this series, newest first.
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT layout_id FROM " + table + " WHERE serie_id = ? "
                + "ORDER BY rowid desc LIMIT 3", new Object[]{serieId});
        LinkedList<Integer> list = new LinkedList<Integer>();

        try {
            while (rs.next()) {
                list.add(rs.getInt("layout_id"));
            }
            rs.close();

            int serieLayout = 0;

            // The current series layout is read so the UPDATE below runs only when the majority
            // layout differs from it.
            ResultSet rs1 = DBAccess.selectRowsWithParams("SELECT layout_id FROM serii WHERE serie_id = ? ", new Object[]{serieId});
            if (rs1.next()) {
                serieLayout = rs1.getInt("layout_id");
            }
            rs1.close();

            // With fewer than three documents there is no majority to adopt, so nothing changes.
            if (list.isEmpty() || list.size() != 3) {
                return;
            }
            // All three layouts differ, so no layout appears twice and the series keeps its own.
            if (!(list.getFirst().equals(list.get(1)))
                    && !(list.getFirst().equals(list.getLast()))
                    && !(list.get(1).equals(list.getLast()))) {
                return;
            }

            // When the newest layout repeats in either other slot it is the majority, e.g. [4,4,9]
            // or [4,9,4] both adopt 4.
            if (list.getFirst().equals(list.get(1))
                    || list.getFirst().equals(list.getLast())) {
                if (list.getFirst() != serieLayout) {
                    DBAccess.selectUidWithParams("UPDATE serii SET layout_id = ? WHERE serie_id = ?", new Object[]{list.getFirst(), serieId});
                }
                return;
            }

            // The newest is the odd one out here, so only the two older entries can match, e.g.
            // [5,7,7] adopts 7.
            if (!list.get(1).equals(list.getLast())) {
                return;
            }
            if (list.getLast() != serieLayout) {
                DBAccess.selectUidWithParams("UPDATE serii SET layout_id = ? WHERE serie_id = ?", new Object[]{list.getLast(), serieId});
            }

        } catch (SQLException ex) {
            // SQL errors are printed and swallowed, so the caller gets no signal and the series
            // layout may stay unchanged.
            ex.printStackTrace();
        }
    }

    /**
     * Obtine seria dupa ID
     */
    public static Serie getSerieById(int serieId) throws SQLException {
        // Returns null when no row has this id; SQL errors propagate, and implicit keeps only the
        // first character of its column.
        Serie serie = null;

        ResultSet rs = DBAccess.selectRowsWithParams("SELECT * FROM serii WHERE serie_id = ?", new Object[]{serieId});

        if (rs.next()) {
            serie = new Serie(
                    serieId,
                    rs.getString("denumire"),
                    rs.getString("serie"),                    
                    rs.getString("sablon"),
                    rs.getInt("nr_initial"),
                    rs.getInt("increment"),
                    rs.getString("tip_serie").charAt(0),
                    rs.getInt("layout_id"),
                    rs.getString("color"));
            serie.setImplicit(rs.getString("implicit").charAt(0));
        }
        rs.close();
        return serie;
    }    
}
