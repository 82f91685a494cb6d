/*
 * Represents one company as a folder holding dbfile/facturi.db, and builds the list of companies.
 * Locally, getFirmeList scans the companies directory for folders that contain that database file
 * and creates a Firma for each, in sorted order. A network client instead asks the server's
 * Handlers for the names and builds each Firma from a path under the same directory. The
 * constructor reads the CIF and logo name from date_firma and, for a client, fetches a logo that
 * is missing on disk. refreshFirme swaps the new entries into an existing list, so every holder of
 * that list sees the update.
 */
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
import norsatro.xmlrpc.Client;
import norsatro.xmlrpc.Handlers;

/**
 * A company: a folder under ./firme/ (the server's, for a network client) holding dbfile/facturi.db. The folder name is the company
 * name and the DB firm key; CIF and logo come from the newest date_firma row. The cloud fields
 * are set from the server's answer (Common.checkForNewVersions).
 */
public class Firma {

    /**
     * The folder name; isActive compares it with the firm key DBAccess currently uses.
     */
    private String denumire;
    private String path;
    /**
     * Starts empty, and a null cif column is also mapped to empty, so getCif never returns null.
     */
    private String cif = "";
    private String logoPath = "";
    /**
     * The cloud fields keep these defaults until their setters are called; nothing in this class
     * reads the database for them.
     */
    private boolean showCloud = false;
    private boolean endCloudTrial = false;
    private String endCloudTrialVersion = "";
    private boolean resetShowPopupNewVersion = false;

    public Firma(File folder) {
        denumire = folder.getName();
        path = folder.getPath();
        File db = new File(folder, "dbfile/facturi.db");
        // With DESC and LIMIT 1, only the row with the highest configuratie_id is read, so later
        // configurations win over earlier ones.
        String q = "SELECT cif, logo FROM date_firma ORDER BY configuratie_id DESC LIMIT 1";
        // a network client reads the server's database through DBAccess
        try (Connection con = Common.isClient() ? null : DriverManager.getConnection("jdbc:sqlite:" + db.getPath());
                Statement s = con == null ? null : con.createStatement();
                ResultSet rs = con == null ? DBAccess.executePreparedQuery(q, null, DBAccess.SERVER_USER, denumire) : s.executeQuery(q)) {
            // The rs null check covers the client path; an empty table leaves cif and logoPath at
            // their empty defaults.
            if (rs != null && rs.next()) {
                cif = rs.getString("cif") == null ? "" : rs.getString("cif");
                String logo = rs.getString("logo");
                if (logo != null && !logo.isEmpty()) {
                    // The column holds a bare file name resolved under the folder's logos
                    // subfolder, e.g. folder firme/Alfa with logo sigla.png gives
                    // firme/Alfa/logos/sigla.png.
                    logoPath = new File(new File(folder, "logos"), logo).getPath();
                    // Only a client downloads, and only when the file is absent, so a logo already
                    // on disk is reused.
                    if (Common.isClient() && !new File(logoPath).isFile()) {
                        Client.fetch(new File(logoPath));
                    }
                }
            }
        } catch (SQLException ex) {
            // On a SQL failure the Firma is still created, with the fields left at their defaults.
            ex.printStackTrace();
        }
    }

    /** A network client lists the server's companies. */
    public static Vector<Firma> getFirmeList() {
        // A failure here is printed and the list returned holds whatever was added before it,
        // possibly nothing.
        if (Common.isClient()) {
            Vector<Firma> firme = new Vector<Firma>();
            try {
                addFirmeServer(firme);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return firme;
        }
        return getFirmeList(new File(SBConstants.companiesDir));
    }

    private static void addFirmeServer(Vector<Firma> firme) throws Exception {
        for (Object denumire : ((Handlers) Client.getFactory().newInstance(Handlers.class)).getFirme()) {
            // The server's names become paths under the local companies directory; the constructor
            // then reads through DBAccess with the name as key.
            firme.add(new Firma(new File(SBConstants.companiesDir, denumire.toString())));
        }
    }

    static Vector<Firma> getFirmeList(File dir) {
        Vector<Firma> firme = new Vector<Firma>();
        File[] folders = dir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                // Folders without the database file are not listed.
                return f.isDirectory() && new File(f, "dbfile/facturi.db").isFile();
            }
        });
        // listFiles returns null when the directory is missing or unreadable; the result is then
        // an empty list rather than an exception.
        if (folders == null) {
            return firme;
        }
        // File.compareTo orders by path name, so companies appear sorted by folder name.
        Arrays.sort(folders);
        for (File f : folders) {
            firme.add(new Firma(f));
        }
        return firme;
    }

    /** Re-reads ./firme/ into the given list (kept as the same object). */
    public static void refreshFirme(Vector<Firma> firme) {
        Vector<Firma> noi;
        if (Common.isClient()) {
            noi = new Vector<Firma>();
            try {
                addFirmeServer(noi);
            } catch (Exception ex) {
                ex.printStackTrace();
                // Returning before the clear leaves the caller's list with its previous companies
                // when the server cannot be reached.
                return;
            }
        } else {
            noi = getFirmeList();
        }
        // Clearing and refilling the same Vector, instead of returning a new one, keeps every
        // reference to it current.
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
