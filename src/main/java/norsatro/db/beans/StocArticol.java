/*
 * Represents one stock lot in stoc_articole, a quantity of an article held in a warehouse with an
 * entry date, a purchase price and a marked-up price, and offers static SQL helpers over DBAccess.
 * Lots are inserted, found by exact date and price, listed in entry-date order (oldest or newest
 * first) for picking, changed by setting quantity or marked-up price, and deleted by id. Dates go
 * to and from the database as text through Common.dateTimeFormat, so the stored text and that
 * format must agree for exact matches and parsing to succeed. Every method closes the ResultSet it
 * reads except getStockReport, which builds a per-article movement report from a saved snapshot
 * plus transactions and hands back its open ResultSet.
 */
package norsatro.db.beans;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import norsatro.Common;
import norsatro.db.DBAccess;

public class StocArticol {

    /**
     * id mirrors the stoc_id key; it is not set by insert, so a lot built for insertion keeps
     * whatever id the caller passed.
     */
    int id;
    int gestiuneId;
    int articolId;
    Date dataIntrarii;
    /**
     * Quantity may be zero; the listing and minimum-price queries skip zero lots, and reads go
     * through getDouble, so values pass through a double before becoming BigDecimal.
     */
    BigDecimal cantitate;
    BigDecimal pret;
    BigDecimal pretCuAdaos;

    public StocArticol(int id, int gestiune_id, int articolId,
            Date dataIntrarii, BigDecimal cantitate, BigDecimal pret, BigDecimal pretCuAdaos) {
        this.id = id;
        this.gestiuneId = gestiune_id;
        this.articolId = articolId;
        this.dataIntrarii = dataIntrarii;
        this.cantitate = cantitate;
        this.pret = pret;
        this.pretCuAdaos = pretCuAdaos;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGestiuneId() {
        return gestiuneId;
    }

    public void setGestiuneId(int gestiune_id) {
        this.gestiuneId = gestiune_id;
    }

    public int getArticolId() {
        return articolId;
    }

    public void setArticolId(int articolId) {
        this.articolId = articolId;
    }

    public Date getDataIntrarii() {
        return dataIntrarii;
    }

    public void setDataIntrarii(Date dataIntrarii) {
        this.dataIntrarii = dataIntrarii;
    }

    public BigDecimal getCantitate() {
        return cantitate;
    }

    public void setCantitate(BigDecimal cantitate) {
        this.cantitate = cantitate;
    }

    public BigDecimal getPret() {
        return pret;
    }

    public void setPret(BigDecimal pret) {
        this.pret = pret;
    }

    public BigDecimal getPretCuAdaos() {
        return pretCuAdaos;
    }

    public void setPretCuAdaos(BigDecimal pretCuAdaos) {
        this.pretCuAdaos = pretCuAdaos;
    }

    public static void insert(StocArticol sa) throws SQLException {
        // With an entry date the lot is stored with that date formatted by Common.dateTimeFormat;
        // without one the database stamps its own local current time.
        if (sa.getDataIntrarii() != null) {
            DBAccess.selectUidWithParams("INSERT INTO stoc_articole(gestiune_id, articol_id, data_intrarii, cantitate, pret, pret_cu_adaos) "
                    + "VALUES(?, ?, ?, ?, ?, ?)", new Object[]{sa.getGestiuneId(), sa.getArticolId(),
                        Common.dateTimeFormat.format(sa.getDataIntrarii()), sa.getCantitate(), sa.getPret(), sa.getPretCuAdaos()});
        } else {
            // The column list moves data_intrarii to the end so it lines up with the
            // datetime('now','localtime') literal that fills it.
            DBAccess.selectUidWithParams("INSERT INTO stoc_articole(gestiune_id, articol_id, cantitate, pret, pret_cu_adaos, data_intrarii) "
                    + "VALUES(?, ?, ?, ?, ?, datetime('now','localtime'))", new Object[]{sa.getGestiuneId(), sa.getArticolId(),
                        sa.getCantitate(), sa.getPret(), sa.getPretCuAdaos()});
        }
    }

    /**
     * Matches the entry date as exact formatted text plus the exact price and returns the first
     * matching lot, or null if none; the price in the result is the argument itself.
     */
    public static StocArticol findByGestiuneArticolDatePrice(int gestiuneId, int articolId,
            Date dataIntrarii, BigDecimal pret) throws SQLException {
        StocArticol sa = null;

        String query = "SELECT stoc_id, cantitate,pret_cu_adaos FROM stoc_articole "
                + "WHERE gestiune_id = ? AND articol_id = ? AND data_intrarii = ? AND pret = ?";

        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{gestiuneId, articolId,
                    Common.dateTimeFormat.format(dataIntrarii), pret});
        if (rs.next()) {
            // Quantity goes through a double, while the marked-up price is parsed from the column
            // text, so its decimal digits are kept as stored.
            sa = new StocArticol(rs.getInt("stoc_id"), gestiuneId, articolId,
                    dataIntrarii, BigDecimal.valueOf(rs.getDouble("cantitate")), pret,new BigDecimal(rs.getString("pret_cu_adaos")));
        }
        rs.close();
        return sa;
    }

    public static BigDecimal getTotalQuantity(int gestiuneId, int articolId) throws SQLException {
        BigDecimal cantitate = BigDecimal.ZERO;

        // IFNULL turns the NULL sum of an article with no lots into 0, so the caller always gets a
        // number, e.g. a never-received article yields 0.
        String query = "SELECT IFNULL(SUM(cantitate), 0) AS cantitate FROM stoc_articole "
                + "WHERE gestiune_id = ? AND articol_id = ? ";

        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{gestiuneId, articolId});
        if (rs.next()) {
            cantitate = BigDecimal.valueOf(rs.getDouble("cantitate"));
        }
        rs.close();
        return cantitate;
    }

    public static BigDecimal getMinPrice(int gestiuneId, int articolId) throws SQLException {
        BigDecimal pret = BigDecimal.ZERO;

        // Only lots with nonzero quantity count; when none remain the result is 0, which looks the
        // same as a real minimum price of 0.
        String query = "SELECT IFNULL(MIN(pret), 0) AS pret FROM stoc_articole "
                + "WHERE gestiune_id = ? AND articol_id = ? AND cantitate <> 0";

        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{gestiuneId, articolId});
        if (rs.next()) {
            pret = BigDecimal.valueOf(rs.getDouble("pret"));
        }
        rs.close();
        return pret;
    }

    // doar produsele care au o cantitate diferita de 0
    // sunt listate
    public static Vector<StocArticol> listAvailableStock(int gestiuneId, int articolId)
            throws SQLException {
        Vector<StocArticol> sa = new Vector<StocArticol>();
        // Oldest entry date comes first, and lots sharing a date are ordered by lower stoc_id
        // first, giving a stable picking order.
        String query = "SELECT stoc_id, gestiune_id, articol_id, data_intrarii, cantitate, "
                + "pret, pret_cu_adaos FROM stoc_articole "
                + "WHERE gestiune_id = ? AND articol_id = ? AND cantitate <> 0 "
                + "ORDER BY data_intrarii, stoc_id asc ";

        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{gestiuneId, articolId});
        while (rs.next()) {
            // A row whose date text fails to parse is printed and dropped while the loop goes on,
            // so the list can hold fewer lots than matched.
            try {
                sa.add(new StocArticol(rs.getInt("stoc_id"),
                        rs.getInt("gestiune_id"),
                        rs.getInt("articol_id"),
                        Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
                        BigDecimal.valueOf(rs.getDouble("cantitate")),
                        new BigDecimal(rs.getString("pret")),new BigDecimal(rs.getString("pret_cu_adaos"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rs.close();
        return sa;
    }

    // doar produsele care au o cantitate diferita de 0
    // sunt listate
    public static Vector<StocArticol> listStockByPrice(int gestiuneId, int articolId, BigDecimal pret, boolean stocVechi)
            throws SQLException {
        Vector<StocArticol> sa = new Vector<StocArticol>();
        // stocVechi true lists the oldest lots first, false the newest first; only lots with the
        // exact given price and nonzero quantity are listed.
        String query = "SELECT stoc_id, gestiune_id, articol_id, data_intrarii, cantitate, "
                + "pret, pret_cu_adaos FROM stoc_articole "
                + "WHERE gestiune_id = ? AND articol_id = ? AND pret = ? AND cantitate <> 0 "
                + "ORDER BY data_intrarii " + (stocVechi ? "ASC" : "DESC") + ", stoc_id ";

        // The direction is applied to both ORDER BY keys, the entry date and then stoc_id.
        if (stocVechi) {
            query += "ASC";
        } else {
            query += "DESC";
        }

        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{gestiuneId, articolId, pret});
        while (rs.next()) {
            try {
                sa.add(new StocArticol(rs.getInt("stoc_id"),
                        rs.getInt("gestiune_id"),
                        rs.getInt("articol_id"),
                        Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
                        BigDecimal.valueOf(rs.getDouble("cantitate")),
                        pret,new BigDecimal(rs.getString("pret_cu_adaos"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rs.close();
        return sa;
    }


    /**
     * Obtine stocul articolului dupa primary key
     */
    public static StocArticol get(int id) throws SQLException {
        // Stays null when no row has the id and also when the date fails to parse, since that
        // exception is caught before assignment.
        StocArticol sa=null;
        String query = "SELECT stoc_id, gestiune_id, articol_id, data_intrarii, cantitate, "
                + "pret, pret_cu_adaos FROM stoc_articole "
                + "WHERE stoc_id = ? ";

        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{id});
        if (rs.next()) {
            try {
                sa = new StocArticol(rs.getInt("stoc_id"),
                        rs.getInt("gestiune_id"),
                        rs.getInt("articol_id"),
                        Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
                        BigDecimal.valueOf(rs.getDouble("cantitate")),
                        BigDecimal.valueOf(rs.getDouble("pret")),
                        BigDecimal.valueOf(rs.getDouble("pret_cu_adaos")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rs.close();
        return sa;
    }

    /**
     * Lists nonzero lots whose entry day, via the SQL date() of data_intrarii, compares at or
     * before the formatted cutoff; stocVechi picks ascending or descending entry order with no
     * second sort key.
     */
    public static Vector<StocArticol> listStockUpToDate(int gestiuneId, int articolId, Date data, boolean stocVechi)
            throws SQLException {
        Vector<StocArticol> sa = new Vector<StocArticol>();
        String query = "SELECT stoc_id, data_intrarii, cantitate, pret, pret_cu_adaos "
                + "FROM stoc_articole "
                + "WHERE gestiune_id = ? AND articol_id = ? AND date(data_intrarii) <= ? AND cantitate <> 0 "
                + "ORDER BY data_intrarii ";
        if (stocVechi) {
            query += "ASC";
        } else {
            query += "DESC";
        }

        // The cutoff is formatted with the same full date-time format used for storage and
        // compared as text against the day-only value from date().
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{gestiuneId, articolId, Common.dateTimeFormat.format(data)});
        while (rs.next()) {
            try {
                sa.add(new StocArticol(rs.getInt("stoc_id"),
                        gestiuneId, articolId,
                        Common.dateTimeFormat.parse(rs.getString("data_intrarii")),
                        BigDecimal.valueOf(rs.getDouble("cantitate")),
                        BigDecimal.valueOf(rs.getDouble("pret")),
                        BigDecimal.valueOf(rs.getDouble("pret_cu_adaos"))));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rs.close();
        return sa;
    }

    public static void deleteStoc(int stocId) throws SQLException {
        DBAccess.selectUidWithParams("delete from stoc_articole  WHERE stoc_id = ? ",
                new Object[]{stocId});
    }
    
     /**
      * Sets only the marked-up price of one lot, leaving its quantity and purchase price as they
      * are.
      */
     public static void updatePretCuAdaos(BigDecimal pretCuAdaos,int stocId) throws SQLException {
        DBAccess.selectUidWithParams("UPDATE stoc_articole SET pret_cu_adaos = ? WHERE stoc_id = ? ",
                new Object[]{pretCuAdaos, stocId});
    }

    /**
     * Writes an absolute quantity, not a change, so the caller must compute the new total first.
     */
    public static void updateCantitate(BigDecimal cantitate,int stocId) throws SQLException {
        DBAccess.selectUidWithParams("UPDATE stoc_articole SET cantitate = ? WHERE stoc_id = ? ",
                new Object[]{cantitate, stocId});
    }

    /**
     * Grouping by warehouse yields one row only when that warehouse has lot rows; with stocPozitiv
     * the HAVING clause drops the row when the summed quantity is 0, so a negative total still
     * counts as found.
     */
    public static boolean hasStock(int gestiuneId, boolean stocPozitiv) throws SQLException {
        boolean found = false;
        String query = "SELECT sum(cantitate) AS stoc FROM stoc_articole WHERE gestiune_id = ? "
                + "GROUP BY gestiune_id ";
        if (stocPozitiv) {
            // Example: lots of +5 and -5 sum to 0, giving false with stocPozitiv and true without
            // it.
            query += "HAVING stoc<>0";
        }
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{gestiuneId});
        if (rs.next()) {
            found = true;
        }
        rs.close();
        return found;
    }

    public static ResultSet getStockReport(String dataStocSave, String dataInceput, String dataSfarsit,
            int gestiuneId, int articolId) throws SQLException {
        // Parameters are appended in the exact order of the ? placeholders in the query text, so
        // any edit to the query must keep this sequence in step.
        Vector<Object> params = new Vector<Object>();

        params.add(dataStocSave);
        params.add(gestiuneId);

        // Alias prefix for the saved-snapshot table sas, used in the first branch of the union.
        final String w1 = "sas.";
        String wArticolId = "";
        // An articolId of 0 or below adds no article filter and no parameter, so the report covers
        // every article of the warehouse.
        if (articolId > 0) {
            wArticolId = "AND " + w1 + "articol_id = ? ";
            params.add(articolId);
        }

        // cate o pereche (data, gestiune) pentru fiecare CASE din subinterogarea pe tranzactii
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        params.add(dataInceput);
        params.add(gestiuneId);
        // After the nine CASE pairs, this bound and dataSfarsit bound the transaction window to
        // dates after the snapshot and up to the end date.
        params.add(dataStocSave);
        params.add(dataSfarsit);

        // Two copies of the warehouse id fill the receiver-or-giver test, so both incoming and
        // outgoing transactions of the warehouse are read.
        params.add(gestiuneId);
        params.add(gestiuneId);

        final String w2 = "td.";
        String wArticolId1 = "";
        if (articolId > 0) {
            // Same optional article filter, now on the transaction detail alias td, with its
            // parameter placed last to match its place in the query.
            wArticolId1 = "AND " + w2 + "articol_id = ? ";
            params.add(articolId);
        }

        // The first union branch takes the saved snapshot as opening stock; the second takes
        // transactions after the snapshot, counting those before dataInceput as opening movement
        // and the rest as period receipts (primitor) or issues (predator), valued at entry price,
        // with profit as quantity times exit minus entry price. Example: snapshot 10, a receipt of
        // 5 before the start and an issue of 3 inside the period give stoc_initial 15, iesiri 3,
        // stoc_final 12.
        String query = "SELECT "
                + " vt.articol_id AS articol_id,"
                + " vt.articol AS articol,"
                + " ROUND(SUM(stoc_initial_intrari - stoc_initial_iesiri), 4) AS stoc_initial,"
                + " ROUND(SUM(intrari), 4) AS intrari,"
                + " ROUND(SUM(iesiri), 4) AS iesiri,"
                + " ROUND(SUM(stoc_initial_intrari - stoc_initial_iesiri + intrari - iesiri), 4) AS stoc_final,"
                + " ROUND(SUM(stoc_initial_intrari_valoric - stoc_initial_iesiri_valoric), 4) AS stoc_initial_valoric,"
                + " ROUND(SUM(intrari_valoric), 4) AS intrari_valoric,"
                + " ROUND(SUM(iesiri_valoric), 4) AS iesiri_valoric,"
                + " ROUND(SUM(profit_iesiri_valoric), 4) AS profit_iesiri_valoric,"
                + " ROUND(SUM(stoc_initial_intrari_valoric - stoc_initial_iesiri_valoric + intrari_valoric - iesiri_valoric), 4) AS stoc_final_valoric "
                + "FROM ( "
                + "SELECT "
                + w1 + "articol_id AS articol_id, IFNULL(a.denumire, '') AS articol, "
                + w1 + "cantitate AS stoc_initial_intrari, "
                + "0 AS stoc_initial_iesiri, "
                + "0 AS intrari, "
                + "0 AS iesiri, "
                + w1 + "valoare AS stoc_initial_intrari_valoric, "
                + "0 AS stoc_initial_iesiri_valoric, "
                + "0 AS intrari_valoric, "
                + "0 AS iesiri_valoric, "
                + "0 AS profit_iesiri_valoric "
                + "FROM stoc_articole_salvate AS sas "
                + "LEFT JOIN articole AS a ON(a.articol_id = sas.articol_id) "
                + "WHERE sas.data = ? AND sas.gestiune_id = ? "
                + wArticolId
                + "UNION ALL "
                + "SELECT "
                + w2 + "articol_id AS articol_id, IFNULL(a.denumire, '') AS articol, "
                + "SUM(" + "CASE(t.data < ? AND t.primitor_gestiune_id = ?) WHEN 1 THEN 1 ELSE 0 END * tdr.cantitate) AS stoc_initial_intrari, "
                + "SUM(" + "CASE(t.data < ? AND t.predator_gestiune_id = ?) WHEN 1 THEN 1 ELSE 0 END * tdr.cantitate) AS stoc_initial_iesiri, "
                + "SUM(" + "CASE(t.data >= ? AND t.primitor_gestiune_id = ?) WHEN 1 THEN 1 ELSE 0 END * tdr.cantitate) AS intrari, "
                + "SUM(" + "CASE(t.data >= ? AND t.predator_gestiune_id = ?) WHEN 1 THEN 1 ELSE 0 END * tdr.cantitate) AS iesiri, "
                + "SUM(" + "CASE(t.data < ? AND t.primitor_gestiune_id = ?) WHEN 1 THEN (tdr.cantitate * tdr.pret_intrare) ELSE 0 END) AS stoc_initial_intrari_valoric, "
                + "SUM(" + "CASE(t.data < ? AND t.predator_gestiune_id = ?) WHEN 1 THEN (tdr.cantitate * tdr.pret_intrare) ELSE 0 END) AS stoc_initial_iesiri_valoric, "
                + "SUM(" + "CASE(t.data >= ? AND t.primitor_gestiune_id = ?) WHEN 1 THEN 1 ELSE 0 END * (tdr.cantitate * tdr.pret_intrare)) AS intrari_valoric, "
                + "SUM(" + "CASE(t.data >= ? AND t.predator_gestiune_id = ?) WHEN 1 THEN 1 ELSE 0 END * (tdr.cantitate * tdr.pret_intrare)) AS iesiri_valoric, "
                + "SUM(" + "CASE(t.data >= ? AND t.predator_gestiune_id = ?) WHEN 1 THEN 1 ELSE 0 END * (tdr.cantitate * tdr.pret_iesire - tdr.cantitate * tdr.pret_intrare)) AS profit_iesiri_valoric "
                + "FROM tranzactii AS t "
                + "LEFT JOIN tranzactii_detalii AS td ON(td.tranzactie_id = t.tranzactie_id) "
                + "LEFT JOIN articole AS a ON(a.articol_id = td.articol_id) "
                + "LEFT JOIN tranzactii_detalii_reale AS tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) "
                + "WHERE (t.data > ? AND t.data <= ?)"
                + "AND (t.primitor_gestiune_id = ? OR t.predator_gestiune_id = ?) "
                + wArticolId1
                + "GROUP BY td.articol_id "
                + ") AS vt "
                + "GROUP BY vt.articol_id "
                + "HAVING stoc_initial<>0 OR intrari<>0 OR iesiri<>0 OR stoc_final<>0 "
                + "OR stoc_initial_valoric<>0 OR intrari_valoric<>0 OR iesiri_valoric<>0 "
                + "OR profit_iesiri_valoric<>0 OR stoc_final_valoric<>0";

        // The ResultSet is returned open, one row per article with any nonzero figure after
        // rounding to four decimals; closing it is left to the caller.
        return DBAccess.selectRowsWithParams(query, params.toArray());
    }
}
