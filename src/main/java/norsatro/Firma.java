package norsatro;

import java.io.File;
import java.io.FileFilter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import norsatro.db.DBAccess;

/**
 * A company: a folder under ./firme/ holding dbfile/facturi.db. The folder name is the company
 * name and the DB firm key; CIF and logo come from the newest date_firma row. The cloud fields
 * are set from the server's answer (Common.checkForNewVersions).
 */
public class Firma {

    private String denumire;
    private String path;
    private String cif = "";
    private String logoPath = "";
    private boolean showCloud = false;
    private boolean endCloudTrial = false;
    private String endCloudTrialVersion = "";
    private boolean resetShowPopupNewVersion = false;

    public Firma(File folder) {
        denumire = folder.getName();
        path = folder.getPath();
        File db = new File(folder, "dbfile/facturi.db");
        try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                Statement s = con.createStatement();
                ResultSet rs = s.executeQuery("SELECT cif, logo FROM date_firma ORDER BY configuratie_id DESC LIMIT 1")) {
            if (rs.next()) {
                cif = rs.getString("cif") == null ? "" : rs.getString("cif");
                String logo = rs.getString("logo");
                if (logo != null && !logo.isEmpty()) {
                    logoPath = new File(new File(folder, "logos"), logo).getPath();
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static Vector<Firma> getFirmeList() {
        return getFirmeList(new File(SBConstants.companiesDir));
    }

    static Vector<Firma> getFirmeList(File dir) {
        Vector<Firma> firme = new Vector<Firma>();
        File[] folders = dir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() && new File(f, "dbfile/facturi.db").isFile();
            }
        });
        if (folders == null) {
            return firme;
        }
        Arrays.sort(folders);
        for (File f : folders) {
            firme.add(new Firma(f));
        }
        return firme;
    }

    /** Re-reads ./firme/ into the given list (kept as the same object). */
    public static void refreshFirme(Vector<Firma> firme) {
        Vector<Firma> noi = getFirmeList();
        firme.clear();
        firme.addAll(noi);
    }

    public String getDenumire() {
        return denumire;
    }

    public String getPath() {
        return path;
    }

    public String getCif() {
        return cif;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public boolean isActive() {
        return denumire.equals(DBAccess.getFirmakey());
    }

    public boolean isShowCloud() {
        return showCloud;
    }

    public void setShowCloud(boolean showCloud) {
        this.showCloud = showCloud;
    }

    public boolean isEndCloudTrial() {
        return endCloudTrial;
    }

    public void setEndCloudTrial(boolean endCloudTrial) {
        this.endCloudTrial = endCloudTrial;
    }

    public String getEndCloudTrialVersion() {
        return endCloudTrialVersion;
    }

    public void setEndCloudTrialVersion(String endCloudTrialVersion) {
        this.endCloudTrialVersion = endCloudTrialVersion;
    }

    public boolean isResetShowPopupNewVersion() {
        return resetShowPopupNewVersion;
    }

    public void setResetShowPopupNewVersion(boolean resetShowPopupNewVersion) {
        this.resetShowPopupNewVersion = resetShowPopupNewVersion;
    }
}
