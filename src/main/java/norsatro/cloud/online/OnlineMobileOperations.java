/*
 * Sends a mobile entity to the cloud using credentials stored in the database. The company VAT
 * code and the encrypted user and password are read and decrypted, and the VAT code is written
 * into the entity before the main frame's backup thread sends it. After the send, the main window
 * is refreshed and the server response is returned. Any failure, including missing configuration,
 * is rethrown as OnlineResponseException.
 */
package norsatro.cloud.online;

import java.sql.ResultSet;

import norsatro.Common;
import norsatro.cloud.tmp.EntityMobileProperties;
import norsatro.cloud.tmp.MobileResponse;
import norsatro.db.DBAccess;

public class OnlineMobileOperations {

    public static MobileResponse sendMobileOperation(EntityMobileProperties entity, String path) throws OnlineResponseException {
        MobileResponse response;

        try {
            // verificare configurare inainte de a incepe transferul
            String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, cp.uk AS uk "+
                           "FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df "+
                           "LEFT JOIN ( SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp ";

            ResultSet rs = DBAccess.selectRows(query);
            // Only the first row is used; an empty result means the cloud is not configured.
            if (rs.next()) {

                String cif = rs.getString("cif");
                String utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
                String parola = Common.createDesEncrypter().decrypt(rs.getString("parola"));
                String ukey = rs.getString("uk");

                // setez cif valid
                entity.setCompanyVatCode(cif);

                response = Common.getMainFrame().backupThread.sendMobileEntity(entity, cif, utilizator, parola, ukey, path);

                Common.refreshMain(false);

                return response;

            } else {
                throw new Exception("Cloudul nu este configurat");
            }

        } catch (Exception e) {
            throw new OnlineResponseException(e);
        }
    }
}
