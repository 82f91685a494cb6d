/*
 * Sends entity changes, deletions, files and account requests from the desktop client to the cloud
 * service. Most operations run the same account query against the local database, decrypt the
 * stored credentials and pass them to the backup thread of the main frame, which makes the web
 * call. Many also pass the client version, client key and sync count, either set on the request
 * object or as separate arguments. Fourteen of the sixteen methods hold the monitor of that
 * thread's web resource across both the read and the send. After a call returns normally, most
 * methods ask the main frame to refresh, and most rethrow any failure as OnlineResponseException
 * with the original message and cause.
 */
package norsatro.cloud.online;

import java.io.File;
import java.sql.ResultSet;

import norsatro.Common;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.servicebeans.AuthUserComplete;
import norsatro.cloud.servicebeans.FileToDownload;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;

/**
 * Holds no state of its own; everything shared lives in the backup thread and in the database
 * reached through Common and DBAccess.
 */
public class OnlineOperations {
    
    /**
     * Reads the account row and writes company cif, client version, client key and sync count into
     * entProperties, so the caller's object is changed in place. It then posts that object to
     * entityPath through postOnlineEntity and returns that call's response. An empty account query
     * or any database, decryption or network error comes back as OnlineResponseException.
     */
    public static OnlineResponse pushEntity(EntityProperties entProperties, String entityPath) throws OnlineResponseException {
        try {
            // The lock covers the account read as well as the web call. Operations that lock the
            // same resource object therefore run their read-and-send sequences one at a time
            // instead of interleaving.
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                // Takes cif from the date_firma row with the highest configuratie_id (LIMIT 1) and
                // adds the account columns from date_sbc, ordered by id descending, and the
                // versiune table. substr(v.versiune, 3) drops the first two characters, so a
                // stored 2.7.4 yields 7.4. Every method below that reads the account uses this
                // same query text.
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                // Only the first row is read. When the query returns no row, the method stops with
                // a not-configured message before any web call is made.
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                // User and password are stored encrypted in date_sbc. Each value is decrypted with
                // a fresh encrypter obtained from Common.
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");

                entProperties.setCompanyCif(cif);
                // The version sent is Common.versionMinor from the running client, not the version
                // column read above.
                entProperties.setcVersion(Common.versionMinor);
                // The k column of date_sbc, aliased locationKey, becomes the client key of the
                // request.
                entProperties.setClientKey(qResultSet.getString("locationKey"));
                entProperties.setcSyncCount(syncCount);
                
                // The decrypted credentials and the uk value are passed as separate arguments
                // alongside entProperties. entityPath selects which service endpoint receives the
                // entity.
                OnlineResponse result = Common.getMainFrame().backupThread.postOnlineEntity(entProperties, cif, user, pass, ukey, entityPath);

                // The refresh runs only after the web call returns normally. If postOnlineEntity
                // throws, control jumps to the catch and no refresh happens.
                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            // Database, decryption and network errors all leave as this single checked type. The
            // cause's message is kept so callers can show it.
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Follows the same read, stamp and send sequence as pushEntity, but the data goes through
     * postOnlineEntities to entityListPath.
     */
    public static OnlineResponse pushEntities(EntityProperties entProperties, String entityListPath) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");

                entProperties.setCompanyCif(cif);
                entProperties.setcVersion(Common.versionMinor);
                entProperties.setClientKey(qResultSet.getString("locationKey"));
                entProperties.setcSyncCount(syncCount);
                
                OnlineResponse result = Common.getMainFrame().backupThread.postOnlineEntities(entProperties, cif, user, pass, ukey, entityListPath);

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Follows the same read and stamp steps as pushEntity, then calls importOnlineEntity and
     * returns its OnlineResponseImportDesktop result unchanged.
     */
    public static OnlineResponseImportDesktop importDesktopEntity(EntityProperties entProperties, String entityListPath) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");

                entProperties.setCompanyCif(cif);
                entProperties.setcVersion(Common.versionMinor);
                entProperties.setClientKey(qResultSet.getString("locationKey"));
                entProperties.setcSyncCount(syncCount);

                OnlineResponseImportDesktop result = Common.getMainFrame().backupThread.importOnlineEntity(entProperties, cif, user, pass, ukey, entityListPath);

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Uses the cif, user and password supplied by the caller instead of the stored account. It
     * therefore reads no database row, takes no lock, sets neither client key nor sync count,
     * passes no uk value and does not refresh the main frame. Any failure is still wrapped in
     * OnlineResponseException.
     */
    public static OnlineResponse pushEntityWithCredentials(EntityProperties entProperties, String cif, 
            String user, String pass, String entityPath) throws OnlineResponseException {
        try {
            
            entProperties.setcVersion(Common.versionMinor);
            entProperties.setCompanyCif(cif);
            // entityPath is not used; the restore status path is always called
            return Common.getMainFrame().backupThread.updateOnlineEntityBasicAuth(entProperties, cif, user, pass, PathToEntities.desktopRestoreStatusPath);
            
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Follows the same read and stamp steps as pushEntity, but sends through updateOnlineEntity.
     */
    public static OnlineResponse updateEntity(EntityProperties entProperties, String entityPath) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");

                entProperties.setCompanyCif(cif);
                entProperties.setcVersion(Common.versionMinor);
                entProperties.setClientKey(qResultSet.getString("locationKey"));
                entProperties.setcSyncCount(syncCount);

                OnlineResponse result = Common.getMainFrame().backupThread.updateOnlineEntity(entProperties, cif, user, pass, ukey, entityPath);

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Works like updateEntity, but passes the extra path argument to updateOnlineEntityAt together
     * with entityPath.
     */
    public static OnlineResponse pushEntityAtPath(EntityProperties entProperties, String entityPath, 
            String path) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");

                entProperties.setCompanyCif(cif);
                entProperties.setcVersion(Common.versionMinor);
                entProperties.setClientKey(qResultSet.getString("locationKey"));
                entProperties.setcSyncCount(syncCount);
                OnlineResponse result = Common.getMainFrame().backupThread.updateOnlineEntityAt(entProperties, cif, user, pass, ukey, entityPath, path);

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Deletes the cloud copy of a local row. It translates localId within tableName into the id
     * the server confirmed, then asks the backup thread to delete that server id at entityPath,
     * forwarding posData unchanged. No request object is involved here, so version, client key and
     * sync count travel as plain arguments.
     */
    public static OnlineResponse deleteTableRecord(int localId, String tableName, String entityPath,
            Object... posData) throws  OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }
                
                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String clientKey = qResultSet.getString("locationKey");
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");
                
                // Zero is never sent: the value is either replaced by the mapped id or the method
                // throws.
                int serverId = 0;
                // tabele_ids maps a local tabela_id in a named table to tabela_id_confirmat.
                // localId and tableName are bound as query parameters rather than concatenated
                // into the SQL.
                mQueryText = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = ? ";
                // Unlike the account query, this lookup goes through executePreparedQuery with
                // "server" and DBAccess.getFirmakey() as extra arguments.
                ResultSet rs = DBAccess.executePreparedQuery(mQueryText, new Object[]{localId, tableName}, "server",
                        DBAccess.getFirmakey());
                // Only the first matching mapping is used. With no mapping the delete is never
                // sent, the result set is closed first, and the error message ends with the table
                // name.
                if(rs.next()) {
                    serverId = rs.getInt("id");
                }
                else {
                    rs.close();
                    throw new Exception("Nu s-a gasit id-ul pentru " + tableName);
                }
                
                rs.close();
                
                // The clientKey and syncCount read above, together with Common.versionMinor, are
                // passed as separate arguments because there is no request object to carry them.
                OnlineResponse result = Common.getMainFrame().backupThread.deleteOnlineEntity(cif, serverId, user, pass, ukey, entityPath,
                                Common.versionMinor, clientKey, syncCount, posData);

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Follows the same read and stamp steps as pushEntity, but sends through cancelOnlineEntity.
     */
    public static OnlineResponse cancelEntity(EntityProperties entityProperties, String entityPath) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");

                entityProperties.setCompanyCif(cif);
                entityProperties.setcVersion(Common.versionMinor);
                entityProperties.setClientKey(qResultSet.getString("locationKey"));
                entityProperties.setcSyncCount(syncCount);

                OnlineResponse result = Common.getMainFrame().backupThread.cancelOnlineEntity(entityProperties, cif, user, pass, ukey, entityPath);

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Uploads the local file at filePath under fileName to serviceURL using the stored account.
     * Only cif, the decrypted credentials and uk reach the backup thread. Unlike most operations
     * here, it declares Exception and lets failures propagate unwrapped.
     */
    public static OnlineResponse uploadFile(String fileName, String filePath, String serviceURL)
            throws Exception {
        synchronized (Common.getMainFrame().backupThread.getWebResource()) {
            String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                    + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                    + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                    + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                    + "LEFT JOIN versiune AS v ";

            ResultSet qResultSet = DBAccess.selectRows(mQueryText);
            if (!qResultSet.next()) {
                throw new Exception("Cloudul nu este configurat");
            }
            
            String cif = qResultSet.getString("cif");
            String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
            String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
            
            int syncCount = qResultSet.getInt("sync_count");
            String ukey = qResultSet.getString("uk");

            OnlineResponse result = Common.getMainFrame().backupThread.uploadOnlineFile(fileName, filePath, 
                    cif, user, pass, ukey, serviceURL);

            Common.refreshMain(false);
            return result;
        }
    }
   
    /**
     * Downloads the file described by fileToDownload into filePath and returns the File produced
     * by the backup thread. The account row is read through DBAccess.executeQuery with the given
     * user and firma instead of selectRows. Failures propagate as plain Exception.
     */
    public static File downloadFile(FileToDownload fileToDownload,
            String filePath, String user, String firma) 
            throws Exception {
        synchronized (Common.getMainFrame().backupThread.getWebResource()) {
            String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                    + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                    + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                    + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                    + "LEFT JOIN versiune AS v ";
            
            // user and firma go to executeQuery along with the query text. The decrypted cloud
            // credentials below are held in user1 and pass1, so they stay separate from the
            // parameter user.
            ResultSet qResultSet = DBAccess.executeQuery(mQueryText, user, firma);
            if (!qResultSet.next()) {
                throw new Exception("Cloudul nu este configurat");
            }

            String cif = qResultSet.getString("cif");
            String user1 = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
            String pass1 = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
            String cVersion = qResultSet.getString("version");
            int syncCount = qResultSet.getInt("sync_count");
            String ukey = qResultSet.getString("uk");

            // The request is marked with type desktop alongside version, client key and sync
            // count. cif is not set on fileToDownload and only travels as a separate argument.
            fileToDownload.setcVersion(Common.versionMinor);
            fileToDownload.setClientKey(qResultSet.getString("locationKey"));
            fileToDownload.setcSyncCount(syncCount);
            fileToDownload.setcType("desktop");

            File result = Common.getMainFrame().backupThread.downloadFile(fileToDownload, cif, user1, pass1, ukey, filePath);

            Common.refreshMain(false);                      
            return result;
        }
    }
    
    /**
     * Checks the given user and password with the cloud for the company returned by
     * Common.getCif(). It reads nothing from date_sbc, takes no lock and triggers no refresh.
     */
    public static AuthUserComplete authenticateUser(String version, String user, String pass)
            throws OnlineResponseException {
        try {
            return Common.getMainFrame().backupThread.authenticateUser(Common.getCif(), version, user, pass);
        }
        catch (Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Follows the same read and stamp steps as pushEntity, then sends through
     * deleteAllOnlineEntities with entityPath.
     */
    public static OnlineResponse deleteAllEntities(EntityProperties entProperties, String entityPath) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk");

                entProperties.setCompanyCif(cif);
                entProperties.setcVersion(Common.versionMinor);
                entProperties.setClientKey(qResultSet.getString("locationKey"));
                entProperties.setcSyncCount(syncCount);
                
                OnlineResponse result = Common.getMainFrame().backupThread.deleteAllOnlineEntities(entProperties, cif, user, pass, ukey, entityPath);

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Uses the stored cif, credentials and uk to call extendTrial at path, returning its
     * AuthUserComplete. No request object is stamped, and the main frame is not refreshed.
     */
    public static AuthUserComplete loginCompany(String path) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));                
                String uk = qResultSet.getString("uk");

                AuthUserComplete result = Common.getMainFrame().backupThread.extendTrial(cif, user, pass, uk, path);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Sends errMessage along with the stored account and the company key from DBAccess. The
     * endpoint is serviceURL followed by /online/errbigdb. The backup thread's boolean is returned
     * as is, and there is no refresh.
     */
    public static boolean sendErrorReport(String errMessage, String serviceURL) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }

                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));                
                String uk = qResultSet.getString("uk");

                boolean result = Common.getMainFrame().backupThread.sendMessage(DBAccess.getFirmakey(), 
                        cif, user, pass, errMessage, uk, serviceURL + "/online/errbigdb" );

                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Asks the cloud to change VAT code vatCodeOld to vatCodeNew, forwarding precision and
     * changePrices as given. The request targets PathToEntities.productPath with the action name
     * changevat. Account values go as separate arguments because no request object is built.
     */
    public static OnlineResponse changeVatRates(int vatCodeOld, int vatCodeNew, int precision, boolean changePrices) throws OnlineResponseException {
        try {
            synchronized (Common.getMainFrame().backupThread.getWebResource()) {
                String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";

                ResultSet qResultSet = DBAccess.selectRows(mQueryText);
                if (!qResultSet.next()) {
                    throw new Exception("Cloudul nu este configurat");
                }
                
                String cif = qResultSet.getString("cif");
                String user = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
                String pass = Common.createDesEncrypter().decrypt(qResultSet.getString("parola"));
                String cVersion = qResultSet.getString("version");
                int syncCount = qResultSet.getInt("sync_count");
                String ukey = qResultSet.getString("uk"); 
                String clientKey = qResultSet.getString("locationKey");

                OnlineResponse result = Common.getMainFrame().backupThread.convertVatPrices(cif, 
                        clientKey,
                        Common.versionMinor, 
                        vatCodeOld, 
                        vatCodeNew,
                        precision, 
                        changePrices, 
                        syncCount, 
                        user, pass, ukey, PathToEntities.productPath, "changevat");

                Common.refreshMain(false);
                return result;
            }
        }
        catch(Exception ex) {
            throw new OnlineResponseException(ex.getMessage(), ex);
        }
    }
    
    /**
     * Requests series data for seriesOption at seriesPath. Like downloadFile, it reads the account
     * through executeQuery with the given user and firma and lets failures propagate unwrapped. It
     * sends the version column from the query rather than Common.versionMinor, so a stored 2.7.4
     * arrives as 7.4. No password is decrypted, and no refresh follows.
     */
    public static OnlineResponse fetchSeries(Integer seriesOption, String seriesPath,
            String user, String firma) throws Exception 
    {
        // response is assigned inside the lock and returned after the lock is released. If
        // anything throws first, the exception escapes and this null is never returned.
        OnlineResponse response = null;
        
        synchronized (Common.getMainFrame().backupThread.getWebResource()) {
            String mQueryText = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, "
                        + "substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk "
                        + "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "
                        + "LEFT JOIN ( SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC ) AS cp "
                        + "LEFT JOIN versiune AS v ";
                
            ResultSet qResultSet = DBAccess.executeQuery(mQueryText, user, firma);
            if (!qResultSet.next()) {
                throw new Exception("Cloudul nu este configurat");
            }

            String cif = qResultSet.getString("cif");
            String user1 = Common.createDesEncrypter().decrypt(qResultSet.getString("utilizator"));
            String cVersion = qResultSet.getString("version");
            String ukey = qResultSet.getString("uk");
            
            response = Common.getMainFrame().backupThread.checkSeries(cif, cVersion, seriesOption, user1, ukey, seriesPath);
        }
        
        return response;
    }
}
