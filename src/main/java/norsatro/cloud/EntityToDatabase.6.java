package norsatro.cloud;

import java.sql.ResultSet;
import java.sql.SQLException;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;

// This file holds one section of the EntityToDatabase class. It contains the exception types
// and the result holder used when checking documents, plus the logic that looks up the last
// document of a series, that verifies a document on the server side and that removes the
// local rows depending on a document.
public class EntityToDatabase {
    
    /**
     * Marker exceptions with no fields. Callers tell the cases apart by type alone.
     */
    public static class ConflictException extends Exception{}
    public static class EntityUnknown extends Exception{}
    public static class UnknownTable extends Exception{}
    /**
     * Carries the server-side class name and server id, so a caller can tell which server row had
     * no local id.
     */
    public static class UnknownTableId extends Exception{
        String serverClassName;
        int serverId;

        public UnknownTableId(String className, int serverId) {
            super("Nu s-a gasit id-ul local pe pentru " + className +", sid: "+ serverId);
            serverClassName= className;
            this.serverId= serverId;
        }

        public String getServerClassName() {
            return serverClassName;
        }

        public void setServerClassName(String serverClassName) {
            this.serverClassName = serverClassName;
        }

        public int getServerId() {
            return serverId;
        }

        public void setServerId(int serverId) {
            this.serverId = serverId;
        }
        
    }
    
    /**
     * Maps a row of a document or of its item table to the parent document and reports whether
     * that document has the highest number in its series. It returns false as soon as a newer
     * number exists. Unknown table names, rows that are not found and unmatched tip_doc values
     * fall through and report true with id 0 and an empty table name.
     */
    public static RetLastDoc getLastDocument(String tableName, int id, String user, String firma) throws SQLException{
        int idDoc= 0;
        String tName= "";
        if(tableName.equals("facturi_articole")){
            // Both the document number and the series maximum are cast to INTEGER so the order is
            // numeric. In a series holding "9" and "10" the maximum is 10; compared as text it
            // would be "9".
            String query= "SELECT f.factura_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM facturi_articole AS fa "
                    + "INNER JOIN facturi AS f ON(f.factura_id = fa.factura_id) "
                    + "WHERE fa.fa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "facturi";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM facturi WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                // Integer.equals with the autoboxed int compares values, not references. With 200
                // on both sides it is true, while a reference comparison of two Integer objects
                // above 127 need not be.
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("proforme_articole")){
            String query= "SELECT f.proforma_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM proforme_articole AS fa "
                    + "INNER JOIN proforme AS f ON(f.proforma_id = fa.proforma_id) "
                    + "WHERE fa.pa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "proforme";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM proforme WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                return new RetLastDoc(true, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("avize_articole")){
            String query= "SELECT f.aviz_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM avize_articole AS fa "
                    + "INNER JOIN avize AS f ON(f.aviz_id = fa.aviz_id) "
                    + "WHERE fa.aa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "avize";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM avize WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("discount_articole")){
            // Item rows of tip_doc 'n', 's' and 'a' belong to invoices, 'z' to avize and 'p' to
            // proforme. pt_xa_id can point into any of the three item tables, so all three are
            // LEFT JOINed and each CASE reads the columns of the join that matches tip_doc. With
            // any other tip_doc the id comes back as NULL, which getInt reads as 0.
            String query= "SELECT CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN CAST(f.numar AS INTEGER) "
                    + "WHEN da.tip_doc='z' THEN CAST(a.numar AS INTEGER) "
                    + "WHEN da.tip_doc='p' THEN CAST(p.numar AS INTEGER) END AS numar, "
                    + " CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN f.serie_id "
                    + "WHEN da.tip_doc='z' THEN a.serie_id  "
                    + "WHEN da.tip_doc='p' THEN p.serie_id  END AS serie_id, "
                    + "CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN f.factura_id "
                    + "WHEN da.tip_doc='z' THEN a.aviz_id  WHEN da.tip_doc='p' THEN p.proforma_id  END AS id, "
                    + " da.tip_doc "
                    + "FROM discount_articole AS da " 
                    + " LEFT JOIN facturi_articole AS fa ON(fa.fa_id = da.pt_xa_id)"
                    + " LEFT JOIN facturi AS f ON(f.factura_id = fa.factura_id)"
                    
                    + " LEFT JOIN avize_articole AS aa ON(aa.aa_id = da.pt_xa_id) "
                    + " LEFT JOIN avize AS a ON(a.aviz_id = aa.aviz_id)"
                    
                    + " LEFT JOIN proforme_articole AS pa ON(pa.pa_id = da.pt_xa_id)"
                    + " LEFT JOIN proforme AS p ON(p.proforma_id = pa.proforma_id) "
                    
                    + "WHERE da.id_disc_art = ?";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                String tip= rs.getString("tip_doc");
                if(tip.equals("n") || tip.equals("s") || tip.equals("a")){
                    tName= "facturi";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM facturi WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    if(!lastfNr.equals(rs.getInt("numar")))
                        return new RetLastDoc(false, idDoc, tName);
                }
                else if(tip.equals("p")){
                    tName= "proforme";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM proforme WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    return new RetLastDoc(true, idDoc, tName);
                }
                else if(tip.equals("z")){
                    tName= "avize";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM avize WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    if(!lastfNr.equals(rs.getInt("numar")))
                        return new RetLastDoc(false, idDoc, tName);
                }
            }
            rs.close();
        }
        else if(tableName.equals("facturi")){
            String query= "SELECT f.factura_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM facturi AS f "
                    + " WHERE f.factura_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "facturi";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM facturi WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("proforme")){
            String query= "SELECT f.proforma_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM proforme AS f "
                    + "WHERE f.proforma_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "proforme";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM proforme WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                return new RetLastDoc(true, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("avize")){
            String query= "SELECT f.aviz_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM avize AS f "
                    + "WHERE f.aviz_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                idDoc= rs.getInt("id");
                tName= "avize";
                Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                        "SELECT max(CAST(numar AS INTEGER)) FROM avize WHERE serie_id = ? ", 
                        new Object[]{rs.getInt("serie_id")}, 
                        new OneIntegerResultSetHandler(), user, firma);
                if(!lastfNr.equals(rs.getInt("numar")))
                    return new RetLastDoc(false, idDoc, tName);
            }
            rs.close();
        }
        else if(tableName.equals("incasari")){
            String query= "SELECT f.incasare_id AS id, CAST(f.numar AS INTEGER) AS numar, f.serie_id FROM incasari AS f "
                    + "WHERE f.incasare_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                // Receipts whose serie_id is 0 or NULL (getInt returns 0 for NULL) skip the check.
                // They fall through to true with id 0.
                if(rs.getInt("serie_id")>0){
                    idDoc= rs.getInt("id");
                    tName= "incasari";
                    Integer lastfNr= (Integer) DBAccess.queryWithHandlerFor(
                            "SELECT max(CAST(numar AS INTEGER)) FROM incasari WHERE serie_id = ? ", 
                            new Object[]{rs.getInt("serie_id")}, 
                            new OneIntegerResultSetHandler(), user, firma);
                    if(!lastfNr.equals(rs.getInt("numar")))
                        return new RetLastDoc(false, idDoc, tName);
                }
            }
            rs.close();
        }
        // Reached whenever no branch found a newer number in the series. It is also reached for
        // inputs that matched nothing.
        return new RetLastDoc(true, idDoc, tName);
    }
    /**
     * Result of getLastDocument: whether the document is the last of its series, plus the local id
     * and table name of the parent document. The id is 0 and the table name empty when no document
     * was resolved.
     */
    public static class RetLastDoc{
        boolean last= false;
        int id= 0;
        String tableName= "";

        /**
         * Every field is set from the arguments, so the field initialisers above only matter if
         * the class gains another constructor.
         */
        public RetLastDoc(boolean isLast, int id, String tableName) {
            this.last = isLast;
            this.id = id;
            this.tableName = tableName;
        }

        public boolean isLast() {
            return last;
        }

        public void setLast(boolean isLast) {
            this.last = isLast;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }
        
    }
    /**
     * Looks up the server id confirmed for the parent document in tabele_ids and asks the cloud
     * service to check that document. Tables not listed here return true without any query. A
     * missing mapping, a confirmed id of 0 or less, or no company row ends in the exception below.
     */
    public static boolean verifyDocumentOnServer(String tabela, int id, String user, String firma) throws Exception{
        String path= "";
        int docIdServer= 0;
        if(tabela.equals("facturi_articole")){
            path= PathToEntities.invoicePath;
            String query= "SELECT ids.tabela_id_confirmat FROM facturi_articole AS fa "
                    + "INNER JOIN facturi AS f ON(f.factura_id = fa.factura_id) "
                    + "INNER JOIN tabele_ids AS ids ON(f.factura_id = ids.tabela_id AND ids.tabela='facturi') "
                    + "WHERE fa.fa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
        }
        else if(tabela.equals("avize_articole")){
            path= PathToEntities.avizPath;
            String query= "SELECT ids.tabela_id_confirmat FROM avize_articole AS fa "
                    + "INNER JOIN avize AS f ON(f.aviz_id = fa.aviz_id) "
                    + "INNER JOIN tabele_ids AS ids ON(f.aviz_id = ids.tabela_id AND ids.tabela='avize') "
                    + "WHERE fa.aa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
        }
        else if(tabela.equals("proforme_articole")){
            path= PathToEntities.proformaPath;
            String query= "SELECT ids.tabela_id_confirmat FROM proforme_articole AS fa "
                    + "INNER JOIN proforme AS f ON(f.proforma_id = fa.proforma_id) "
                    + "INNER JOIN tabele_ids AS ids ON(f.proforma_id = ids.tabela_id AND ids.tabela='proforme') "
                    + "WHERE fa.pa_id = ? ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
        }
        else if(tabela.equals("discount_articole")){
            // Picks the confirmed server id from the tabele_ids join whose document type matches
            // tip_doc, using the same type letters as getLastDocument.
            String query= "SELECT CASE WHEN da.tip_doc='n' OR da.tip_doc='s' OR da.tip_doc='a' THEN fids.tabela_id_confirmat "
                      + "WHEN da.tip_doc='z' THEN aids.tabela_id_confirmat  "
                      + "WHEN da.tip_doc='p' THEN pids.tabela_id_confirmat  END AS tabela_id_confirmat, "
                      + "da.tip_doc "
                    + "FROM discount_articole AS da " 
                    + " LEFT JOIN facturi_articole AS fa ON(fa.fa_id = da.pt_xa_id)"
                    + " LEFT JOIN facturi AS f ON(f.factura_id = fa.factura_id)"
                    + " LEFT JOIN tabele_ids AS fids ON(f.factura_id = fids.tabela_id AND fids.tabela='facturi')"
                    + " LEFT JOIN avize_articole AS aa ON(aa.aa_id = da.pt_xa_id) "
                    + " LEFT JOIN avize AS a ON(a.aviz_id = aa.aviz_id)"
                    + " LEFT JOIN tabele_ids AS aids ON(a.aviz_id = aids.tabela_id AND aids.tabela='avize')"
                    + " LEFT JOIN proforme_articole AS pa ON(pa.pa_id = da.pt_xa_id)"
                    + " LEFT JOIN proforme AS p ON(p.proforma_id = pa.proforma_id)"
                    + " LEFT JOIN tabele_ids AS pids ON(p.proforma_id = pids.tabela_id AND pids.tabela='proforme') "
                    + "WHERE da.id_disc_art = ?";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
                String tip= rs.getString("tip_doc");
                // The server path is chosen from tip_doc only after the row is read. Until then
                // path stays empty.
                if(tip.equals("n") || tip.equals("s") || tip.equals("a")){
                    path= PathToEntities.invoicePath;
                }
                else if(tip.equals("p")){
                    path= PathToEntities.proformaPath;
                }
                else if(tip.equals("z")){
                    path= PathToEntities.avizPath;
                }
            }
            rs.close();
        }
        else if(tabela.equals("facturi")){
            path= PathToEntities.invoicePath;
            String query= "SELECT ids.tabela_id_confirmat FROM tabele_ids AS ids "
                    + "WHERE ids.tabela_id = ? AND ids.tabela='facturi'  ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
        }
        else if(tabela.equals("avize")){
            path= PathToEntities.avizPath;
            String query= "SELECT ids.tabela_id_confirmat FROM tabele_ids AS ids "
                    + "WHERE ids.tabela_id = ? AND ids.tabela='avize'  ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
        }
        else if(tabela.equals("proforme")){
            path= PathToEntities.proformaPath;
            String query= "SELECT ids.tabela_id_confirmat FROM tabele_ids AS ids "
                    + "WHERE ids.tabela_id = ? AND ids.tabela='proforme'  ";
            ResultSet rs= DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if(rs.next()){
                docIdServer= rs.getInt("tabela_id_confirmat");
            }
        }
        else{
            return true;
        }
        // A confirmed id of 0 means the mapping row was missing or the document has no server id
        // yet. The service is not called in that case.
        if(docIdServer>0){
            //firma
            String query = "SELECT "
                + "df.cif AS cif, "
                + "cp.u AS utilizator, "
                + "cp.p AS parola, "
                + "cp.k AS locationKey, "
                + "cp.uk AS uk "
                + "FROM "
                + "( "
                + "SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 "
                + ") AS df "
                + "LEFT JOIN "
                + "( "
                + "SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC "
                + ") AS cp ";
             ResultSet rs = DBAccess.executeQuery(query, user, firma);
             if(rs.next()){
                String cif = rs.getString("cif");
                // Only the user and password columns are stored encrypted and go through the DES
                // encrypter. The k and uk columns are passed on as read.
                String utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
                String parola = Common.createDesEncrypter().decrypt(rs.getString("parola"));  
                String locationKey = rs.getString("locationKey");
                String ukey = rs.getString("uk");
                // The argument order (cif, user, password, uk, server id, path, location key,
                // table) differs from the column order of the query. Keep it aligned with
                // verifyDocument when either side changes.
                return Common.getMainFrame().cloudService.
                        verifyDocument(cif, utilizator, parola, ukey, docIdServer, path, locationKey, tabela);
            }
        }
        throw new Exception("Documentul nu a fost gasit");
    }
    
    /**
     * Removes or detaches local rows that refer to the document before the document itself is
     * handled. Table names other than the three below do nothing.
     */
    public static void deleteDependentRows(String tableName, int id, String user, String firma) throws SQLException{
        if(tableName.equals("avize")){
            // Drops the links between this aviz and the invoices that billed it.
            String query= "DELETE FROM avize_facturate WHERE aviz_id = ? ";
            DBAccess.executePreparedUpdate(query, new Object[]{id}, user, firma);
        }
        else if(tableName.equals("incasari")){
            // Drops the links between this receipt and the invoices it paid.
            String query= "DELETE FROM incasari_facturi WHERE incasare_id = ? ";
            DBAccess.executePreparedUpdate(query, new Object[]{id}, user, firma);
        }
        else if(tableName.equals("stornari")){
            // Reversal entries do not delete the invoice items. The items that point to the
            // reversal get storno_id -1 and stay in place.
            String query= "UPDATE facturi_articole SET storno_id = -1 WHERE storno_id = ? ";
            DBAccess.executePreparedUpdate(query, new Object[]{id}, user, firma);
        }
    }
    
}
