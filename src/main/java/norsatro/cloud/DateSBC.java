/*
 * Reads the date_sbc row of a user's company database, which holds cloud login data, trial and
 * package state and expiry. The row is exposed either as a loaded instance or through static
 * helpers that each run their own query. queryDateSbc gates most helpers on the cloud_registered
 * flag and returns null unless it is "true", so they fall back to defaults. getTextExpirare turns
 * the row into an HTML expiry notice, and showCloudDialog picks the registration or load dialog.
 * Four fields are static, so loading one instance or calling getTextExpirare changes what every
 * instance returns for trial, expiry date, package name and remaining days.
 */
package norsatro.cloud;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import norsatro.Common;
import norsatro.Config;
import norsatro.SBConstants;
import norsatro.db.DBAccess;
import norsatro.frames.cloudregistration.JDialogBigData;
import norsatro.frames.cloudregistration.JDialogGoCloud;
import norsatro.frames.cloudregistration.JDialogLoadCloud;

public class DateSBC {

    private String user;
    private String password;
    private String key;
    private boolean activated;
    private boolean remember;
    private boolean doSync;
    private String commonName;
    /**
     * Static, like expDate, packageName and remainingDays below: the constructor, the setters and
     * getTextExpirare all write these shared copies, and the last writer wins.
     */
    private static boolean trial;
    private static Date expDate;
    private int packageId;
    private boolean doneFirstSync;
    private static String packageName;
    private static int remainingDays;
    private int lastLC;
    private int syncC;

    /**
     * Colors the highlighted span in expiry notices: red when three or fewer days remain, teal
     * otherwise.
     */
    private static final String tealColor = "#13A6A0";
    private static final String redColor = "#FF0000";

    /**
     * Templates hold placeholders that getTextExpirare replaces: #defined becomes a color, xdays
     * the day count, and xpachet the upper-cased package name.
     */
    private static String trialRemainingMessage = "<html><p>In <span style=\"color:#defined;font-weight:bold;\">xdays</span> zile expira perioada de proba pentru <span style=\"color:#13A6A0;font-weight:bold;\">Smart Bill CLOUD</span>.</p></html>";
    /**
     * Also used for the one-day case by swapping Astazi for Maine.
     */
    private static String trialExpiresTodayMessage = "<html><p><span style=\"color:#defined;font-weight:bold;\">Astazi</span> expira perioada de proba pentru <span style=\"color:#13A6A0;font-weight:bold;\">Smart Bill CLOUD</span>.</p></html>";
    private static String packageRemainingMessage = "<html><p>In <span style=\"color:#defined;font-weight:bold;\">xdays</span> zile expira pachetul xpachet pentru <span style=\"color:#13A6A0;font-weight:bold;\">Smart Bill CLOUD</span>.</p></html>";
    private static String packageExpiresTodayMessage = "<html><p><span style=\"color:#defined;font-weight:bold;\">Astazi</span> expira pachetul xpachet pentru <span style=\"color:#13A6A0;font-weight:bold;\">Smart Bill CLOUD</span>.</p></html>";

    /**
     * Constructor. Citeste din baza de date datele de conectare la SBC
     *
     */
    public DateSBC(String user, String firma) {
        // Only the first row is read. With no row, every field keeps its default, and a SQL error
        // is logged, so the object may be left partly filled.
        try {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT * FROM date_sbc ", new Object[]{}, user, firma);
            if (rs.next()) {
                this.user = rs.getString("u");
                this.password = rs.getString("p");
                this.key = rs.getString("k");
                this.activated = rs.getBoolean("activated");
                this.remember = rs.getBoolean("remember");
                this.commonName = rs.getString("cn");
                this.trial = rs.getBoolean("trial");
                try {
                    // If parsing fails, the error is logged and the shared expDate keeps its
                    // earlier value.
                    this.expDate = SBConstants.dateTimeFormat.parse(rs.getString("exp_date"));
                } catch (ParseException ex) {
                    Logger.getLogger(DateSBC.class.getName()).log(Level.SEVERE, null, ex);
                }
                this.packageId = rs.getInt("package");
                this.doneFirstSync = rs.getBoolean("done_first_sync");
                this.packageName = rs.getString("package_name");
                this.remainingDays = rs.getInt("r_days");
                this.lastLC = rs.getInt("last_lc");
                this.syncC = rs.getInt("sync_c");
            }
            rs.close();
        } catch (SQLException ex) {
            Logger.getLogger(DateSBC.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Returneaza resultsetul pentru a lua informatii despre orice necesitate
     * despre SBC; null daca firma nu este inregistrata in cloud
     */
    public static ResultSet queryDateSbc(String user, String firma) {
        // Compared with equals, so only the exact string true counts as registered, and the flag
        // value must not be null. The returned ResultSet is open and the caller must close it.
        String cloudRegistered = new Config().getFlagValueForUser("cloud_registered", user, firma);
        if (cloudRegistered.equals("true")) {
            try {
                return DBAccess.executeQuery("SELECT * FROM date_sbc", user, firma);
            } catch (SQLException ex) {
                Logger.getLogger(DateSBC.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return null;
    }

    /**
     * True only when trial, activated and done_first_sync are all set in the first row; a company
     * that is not registered, or has no row, gives false.
     */
    public static boolean isCloudReady(String user, String firma) {
        boolean trial = false;
        boolean activated = false;
        boolean doneSync = false;
        try {
            ResultSet rs = queryDateSbc(user, firma);
            if (rs != null && rs.next()) {
                trial = rs.getBoolean("trial");
                activated = rs.getBoolean("activated");
                doneSync = rs.getBoolean("done_first_sync");
                rs.close();
            }
        } catch (SQLException ex) {
            // A failing read returns trial as it stood, which is true only if the failure came
            // after the trial column was read.
            ex.printStackTrace();
            return trial;
        }
        return (trial && activated && doneSync);
    }

    public static Date loadExpirationDate(String user, String firma) {
        // Parses with Common.isoDateFormat, while the constructor and getTextExpirare use
        // SBConstants.dateTimeFormat. Returns null when not registered, when there is no row, or
        // on any error.
        Date trial = null;
        try {
            ResultSet rs = queryDateSbc(user, firma);
            if (rs != null && rs.next()) {
                trial = Common.isoDateFormat.parse(rs.getString("exp_date"));
                rs.close();
            }
            return trial;
        } catch (SQLException ex) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int loadPackageVersion(String user, String firma) {
        // Stays 1 when the company is not registered or has no row; any exception gives -1
        // instead.
        int versiune = 1;
        try {
            ResultSet rs = queryDateSbc(user, firma);
            if (rs != null && rs.next()) {
                versiune = rs.getInt("package");
                rs.close();
            }
            return versiune;
        } catch (SQLException ex) {
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses the values loaded by the constructor; trial plays no part here.
     */
    public boolean isCloudConfigured() {
        return activated && doneFirstSync;
    }

    /**
     * Afiseaza dialogul de inregistrare in Cloud daca firma nu este
     * inregistrata, altfel dialogul de incarcare cu datele salvate
     *
     */
    public static void showCloudDialog() {

        // The notification runs on its own thread, in parallel with the dialog chosen below, and
        // is not awaited.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Common.notifyCloudStart();
            }
        }).start();

        // Any flag value other than false leads to the load branch.
        if (new Config().getFlagValue("cloud_registered").equals("false")) {
            new JDialogGoCloud(Common.getMainFrame(), true).setVisible(true);
        } else {

            try {
                String user = "";
                String pass = "";
                String ukey = "";

                // Takes the newest row by rowid. With LIMIT 1 the loop runs at most once, and with
                // no row the dialog gets empty strings.
                ResultSet rs = DBAccess.selectRows("SELECT * FROM date_sbc order by rowid desc LIMIT 1");
                try {
                    while (rs.next()) {
                        // Columns u and p are decrypted here, while the key is taken from column
                        // uk as stored.
                        user = Common.createDesEncrypter().decrypt(rs.getString("u"));
                        pass = Common.createDesEncrypter().decrypt(rs.getString("p"));
                        ukey = rs.getString("uk");
                    }
                } finally {
                    rs.close();
                }

                JDialogLoadCloud jdgc = new JDialogLoadCloud(Common.getMainFrame(), true, user, pass, ukey);
                jdgc.setVisible(true);

            } catch (Exception ex) {
                // Only this exact message opens the big-data dialog. Any other exception is
                // logged.
                if ("DB prea mare!!!".equals(ex.getMessage())) {
                    new JDialogBigData(Common.getMainFrame(), true).setVisible(true);
                } else {
                    Logger.getLogger(DateSBC.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

        }

    }

    /**
     * Metoda returneaza textul in cauza despre expirare Cloud-ului pe baza
     * inputului din baza de date
     *
     */
    public static String getTextExpirare() {
        // Always reads the server user's row for the current company key.
        String text = "";
        String strExpDate = "";
        boolean zile = false;
        try {
            ResultSet rs = queryDateSbc("server", DBAccess.getFirmakey());
            if (rs != null && rs.next()) {
                trial = rs.getBoolean("trial");
                try {
                    expDate = SBConstants.dateTimeFormat.parse(rs.getString("exp_date"));
                    strExpDate = Common.slashDateFormat.format(expDate);
                } catch (ParseException ex) {
                    Logger.getLogger(DateSBC.class.getName()).log(Level.SEVERE, null, ex);
                }
                packageName = rs.getString("package_name");
                remainingDays = rs.getInt("r_days");
                rs.close();
            }
            // If no row was read, the shared values left by an earlier load are used. Example: a
            // package with remainingDays 5 and name basic gets teal, xdays becomes 5, xpachet
            // becomes BASIC, and zile is followed by the formatted expiry date in parentheses;
            // remainingDays 3 would give red.
            zile = (remainingDays <= 3);
            if (trial) {
                // A value of 0 uses the expires-today template, 1 uses the same template with
                // Astazi swapped for Maine, and anything else uses the countdown template.
                if (remainingDays == 0) {
                    text = trialExpiresTodayMessage.replace("#defined", (zile) ? redColor : tealColor);
                } else if (remainingDays == 1) {
                    text = trialExpiresTodayMessage.replace("#defined", (zile) ? redColor : tealColor).replace("Astazi", "Maine");
                } else {
                    // xdays is replaced before zile, so the inserted number never interferes.
                    // strExpDate stays empty if the date failed to parse, which gives zile().
                    text = trialRemainingMessage.replace("#defined", (zile) ? redColor : tealColor).replace("xdays", "" + remainingDays).replace("zile", "zile(" + strExpDate + ")");
                }
            } else {
                if (remainingDays == 0) {
                    // The package name is upper-cased, so a null package_name throws and the catch
                    // below returns an empty string.
                    text = packageExpiresTodayMessage.replace("#defined", (zile) ? redColor : tealColor).replace("xpachet", packageName.toUpperCase());
                } else if (remainingDays == 1) {
                    text = packageExpiresTodayMessage.replace("#defined", (zile) ? redColor : tealColor).replace("xpachet", packageName.toUpperCase()).replace("Astazi", "Maine");
                } else {
                    text = packageRemainingMessage.replace("#defined", (zile) ? redColor : tealColor).replace("xdays", "" + remainingDays).replace("xpachet", packageName.toUpperCase()).replace("zile", "zile(" + strExpDate + ")");
                }
            }
            return text;
        } catch (SQLException ex) {
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Queries date_sbc directly, without the cloud_registered check the other helpers use, and
     * looks only at the first row.
     */
    public static boolean hasCloudKey(String user, String firma) {
        boolean isSet = false;
        try {
            ResultSet rs = DBAccess.executeQuery("SELECT k FROM date_sbc", user, firma);
            while (rs.next()) {
                String key = rs.getString("k");
                // A key counts as set when it is non-empty and is not just a dash once spaces are
                // removed: " - " gives false, "ab" gives true.
                isSet = (!key.isEmpty() && !key.replaceAll(" ", "").equals("-"));
                break;
            }
            // With no row, isSet stays false.
            rs.close();
            return isSet;
        } catch (SQLException ex) {
            return false;
        }
    }

    /**
     * Like isCloudReady but without the trial condition; the finally block closes the ResultSet
     * whether or not reading succeeds.
     */
    public static boolean isCloudActivated(String user, String firma) {
        boolean activated = false;
        boolean doneSync = false;
        try {
            ResultSet rs = queryDateSbc(user, firma);
            try {
                if (rs != null && rs.next()) {
                    activated = rs.getBoolean("activated");
                    doneSync = rs.getBoolean("done_first_sync");
                }
            } finally {
                if (rs != null) {
                    rs.close();
                }
            }
        } catch (SQLException ex) {
            // On a SQL error it returns activated as read so far, ignoring done_first_sync.
            return activated;
        }
        return (activated && doneSync);
    }

    public String getU() {
        return user;
    }

    public void setU(String u) {
        this.user = u;
    }

    public String getP() {
        return password;
    }

    public void setP(String p) {
        this.password = p;
    }

    public String getK() {
        return key;
    }

    public void setK(String k) {
        this.key = k;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getCn() {
        return commonName;
    }

    public void setCn(String cn) {
        this.commonName = cn;
    }

    /**
     * Reads the shared static flag, so it can reflect another instance's load or a getTextExpirare
     * call.
     */
    public boolean isTrial() {
        return trial;
    }

    public void setTrial(boolean trial) {
        this.trial = trial;
    }

    public Date getExpDate() {
        return expDate;
    }

    public void setExpDate(Date expDate) {
        this.expDate = expDate;
    }

    public int getPackageC() {
        return packageId;
    }

    public void setPackageC(int packageC) {
        this.packageId = packageC;
    }

    public boolean isDoneFirstSync() {
        return doneFirstSync;
    }

    public void setDoneFirstSync(boolean doneFirstSync) {
        this.doneFirstSync = doneFirstSync;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Remaining days are shared static state, as for isTrial.
     */
    public int getrDays() {
        return remainingDays;
    }

    public void setrDays(int rDays) {
        this.remainingDays = rDays;
    }

    public int getLastLC() {
        return lastLC;
    }

    public void setLastLC(int lastLC) {
        this.lastLC = lastLC;
    }

    public int getSyncC() {
        return syncC;
    }

    public void setSyncC(int syncC) {
        this.syncC = syncC;
    }

    public boolean isDoSync() {
        return doSync;
    }

    public void setDoSync(boolean doSync) {
        this.doSync = doSync;
    }

}
