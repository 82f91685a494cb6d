package norsatro;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.json.JSONArray;
import org.json.JSONObject;

import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.db.DBConnection;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Client;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Iban;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneException;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.Serie;
import norsatro.db.beans.StocException;
import norsatro.db.beans.TipPlataIncasareException;
import norsatro.db.beans.Tranzactie;
import norsatro.db.beans.User;
import norsatro.frames.MainJFrame;
import norsatro.systray.SysTray;
import norsatro.util.LastVersion;
import norsatro.utils.SBDateFirma;
import norsatro.utils.SBUtils;

/**
 * Shared state and helpers of the program: paths, edition, licence and trial, sb.properties, the
 * current company and user, database and document helpers. The date formats come from SBConstants.
 */
public class Common implements SBConstants {

    // ---- paths
    public static final String dbFilePath = "./dbfile/facturi.db";
    public static final String testDbPath = demoDir + "dbfile/facturi.db";
    public static final String tempPath = "./dbfile/temp.db";
    public static String userDataDir = "./userdata";
    public static String logosDir = "./userdata/logos/";
    public static String stampsDir = "./userdata/stamps/";
    public static String backgroundsDir = "./userdata/backgrounds/";
    public static String facturiReportDir, proformaReportDir, avizeReportDir, receiptReportsPath,
            nirReportsDir, consumReportsDir, transferReportsDir;

    // ---- edition, version, install
    public static String versionMinor = "1.0";
    public static int appVersion;
    public static String fullVersion;
    public static String baseRegKey = "";
    public static String[] startupArgs;
    public static String cloudCif = "";
    public static String cachedString = "";
    public static String lastMessage = "";
    public static LastVersion lastVersion = new LastVersion();
    public static int defaultPrecision;
    public static Map<String, String> cachedValues = new LinkedHashMap<String, String>();

    // ---- licence
    public static boolean licensed;
    public static boolean hasActivationCode;
    /** Trial days after which the licence counts as expired in JDialogTrial. */
    private static final int LICENCE_EXPIRED = 23833;
    private static final String INSTALL_TIME_KEY = "int";
    private static final String LICENCE_KEY_PREFIX = "licenta.";
    /**
     * The vendor's activation secret is not part of this tree. A random key made for this run
     * stands in for it, so no typed or stored code can match computeLicenseKey.
     */
    private static final byte[] activationSecret = new byte[32];

    // ---- settings
    public static Properties properties = new Properties();
    public static SBUtils sbUtils;
    public static MainJFrame mainFrame;
    public static SysTray sysTray;
    public static boolean exitOnClose;
    public static boolean initialConfiguration;
    public static boolean showNoCloudDialog = true;
    public static int counterD;

    // ---- formats and report constants
    public static final SimpleDateFormat nrDocFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    public static final String raportZTitle = "Raport Z";
    /** operatiune_id of the synthetic Z-report rows of the cash report. */
    public static final int raportZOperatiuneId = -100;
    public static final Color darkGreen = new Color(0, 100, 0);
    public static final Color successGreen = new Color(0, 153, 51);

    // ---- cloud
    public static int waitSyncCloud;
    public static final int sessionTimeoutMs = 10 * 60 * 1000;
    /** Minutes allowed for the first upload and rows uploaded per second. */
    public static final int dbUploadTime = 10;
    public static final int lengthB = 100;

    private static User loggedUser;
    /** The network client was offered the server settings (waitForServer). */
    private static boolean serverAsked;
    private static char platitorTva = 'n';
    private static char tipDoc = 'n';
    private static Timer refreshTimer;

    static {
        new SecureRandom().nextBytes(activationSecret);
        try (InputStream in = new FileInputStream(propertiesFilePath)) {
            properties.load(in);
        } catch (IOException ex) {
            // a first start has no properties file yet
        }
        if (properties.getProperty(INSTALL_TIME_KEY) == null) {
            properties.setProperty(INSTALL_TIME_KEY, String.valueOf(System.currentTimeMillis()));
            saveProperties();
        }
        appVersion = parseInt(getVersiune(), 3);
        fullVersion = appVersion + "." + versionMinor;
        waitSyncCloud = parseInt(properties.getProperty("wait_sync_cloud"), 300000);
        setCompanyPaths(properties.getProperty("firma", DBConnection.DEFAULT_FIRMA));
        File db = new File(dbFilePath);
        if (!db.exists()) {
            try {
                db.getParentFile().mkdirs();
                Updates.createDatabase(db);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception ex) {
            return def;
        }
    }

    // =====================================================================
    // Paths and company folders
    // =====================================================================

    private static void setCompanyPaths(String firma) {
        boolean def = firma == null || DBConnection.DEFAULT_FIRMA.equals(firma);
        userDataDir = def ? "./userdata" : companiesDir + firma;
        String base = userDataDir + "/";
        logosDir = base + "logos/";
        stampsDir = base + "stamps/";
        backgroundsDir = base + "backgrounds/";
        String reports = reportsDir + (def ? DBConnection.DEFAULT_FIRMA : firma) + "/";
        facturiReportDir = reports + "facturi/";
        proformaReportDir = reports + "proforme/";
        avizeReportDir = reports + "avize/";
        receiptReportsPath = reports + "chitante/";
        nirReportsDir = reports + "nir/";
        consumReportsDir = reports + "bonuri_consum/";
        transferReportsDir = reports + "bonuri_transfer/";
    }

    public static String getDbPath(String firma) {
        return companiesDir + firma + "/dbfile/facturi.db";
    }

    /**
     * Makes ./firme/&lt;name&gt;/ with its folders and a new database. False when the company
     * folder exists already.
     */
    public static boolean createFirmaDirs(String denumire) {
        File dir = new File(companiesDir + denumire);
        if (dir.exists()) {
            return false;
        }
        for (String sub : new String[]{"dbfile", "logos", "stamps", "backgrounds"}) {
            new File(dir, sub).mkdirs();
        }
        try {
            Updates.createDatabase(new File(getDbPath(denumire)));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    // =====================================================================
    // Edition, version, install
    // =====================================================================

    public static String getVersiune() {
        return properties.getProperty("versiune", "3");
    }

    public static String getVersionName(int versiune) {
        switch (versiune) {
            case 1: return "Standard";
            case 2: return "Profesional";
            case 3: return isClient() ? "Client Retea" : "Profesional Plus";
            case 4: return "Gestiune Magazin";
            case 5: return "Gestiune Plus";
            default: return "";
        }
    }

    public static int getAn() {
        return Integer.parseInt(copyrightYear);
    }

    public static boolean isClient() {
        return "true".equals(properties.getProperty("client"));
    }

    public static boolean isServer() {
        return !isClient();
    }

    /** The stock editions (4 and 5). */
    public static boolean isStocMode() {
        return parseInt(getVersiune(), 0) >= 4;
    }

    public static String getOsType() {
        return System.getProperty("os.name");
    }

    /** Value of the edition's registry key on Windows; null elsewhere or when absent. */
    private static String readRegistry(String name) {
        if (isUnixLike || baseRegKey == null || baseRegKey.isEmpty()) {
            return null;
        }
        try {
            Process p = Runtime.getRuntime().exec("reg query " + baseRegKey + " /v " + name);
            try (BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = br.readLine()) != null) {
                    int ix = line.indexOf("REG_SZ");
                    if (line.trim().startsWith(name) && ix >= 0) {
                        return line.substring(ix + "REG_SZ".length()).trim();
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Install time in ms: the Windows registry value when there is one, otherwise the time kept in
     * sb.properties since the first start.
     */
    public static long getInstallationTime() {
        String reg = readRegistry(INSTALL_TIME_KEY);
        if (reg != null && reg.matches("\\d+")) {
            return Long.parseLong(reg);
        }
        try {
            return Long.parseLong(properties.getProperty(INSTALL_TIME_KEY).trim());
        } catch (Exception ex) {
            return 0L;
        }
    }

    public static String getInstallPath() {
        return readRegistry("InstallPath");
    }

    public static String getInstallVersion() {
        return readRegistry("Version");
    }

    public static boolean registryHasVersion(String version) {
        String v = getInstallVersion();
        return v != null && version != null && v.equalsIgnoreCase(version);
    }

    private static String httpGet(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(longTimeout);
        con.setReadTimeout(longTimeout);
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        } finally {
            con.disconnect();
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (IOException ex) {
            return "";
        }
    }

    /** The update server's address; the setting licence_server (e.g. http://127.0.0.1:8181/) points it elsewhere. */
    private static String licenceUrl(String url) {
        String server = properties.getProperty("licence_server", "");
        return server.isEmpty() ? url : server + url.substring(url.indexOf('/', "http://".length()) + 1);
    }

    /**
     * Network client: the update link for the latest client version goes to cachedString. An answer
     * other than "ok" holds the version on its first line and the link on the second.
     */
    public static void checkLastClientVersion() {
        try {
            String r = httpGet(licenceUrl(clientLastVersionUrl) + "?v=" + enc(fullVersion));
            String[] lines = r.split("\\r?\\n");
            cachedString = okResponse.equals(r) || lines.length < 2 ? "" : lines[1].trim();
        } catch (IOException ex) {
            cachedString = "";
        }
    }

    /**
     * Asks the update server about newer versions. An answer other than "ok" holds the latest
     * version on its first line and the update link on the second.
     */
    public static void checkForNewVersions(Vector<Firma> firme) {
        try {
            String r = httpGet(licenceUrl(isNewLicenceUrl) + "?v=" + enc(fullVersion) + "&an=" + getAn() + "&firme=" + (firme == null ? 0 : firme.size()));
            if (r.isEmpty() || okResponse.equals(r)) {
                cachedString = "";
                return;
            }
            String[] lines = r.split("\\r?\\n");
            lastVersion.setVersion(lines[0].trim());
            if (lines.length > 1) {
                lastVersion.setLink(lines[1].trim());
                cachedString = lines[1].trim();
            }
        } catch (IOException ex) {
            cachedString = "";
        }
    }

    private static Object callServer(String method) throws Exception {
        XmlRpcClient client = norsatro.xmlrpc.Client.getFactory().getClient();
        return client.execute("Handlers." + method, new Object[0]);
    }

    /** Version info reported by the network server; [0] is its fullVersion. Null when it does not answer. */
    public static String[] getServerVersion() {
        try {
            Object[] r = (Object[]) callServer("getServerVersion");
            String[] s = new String[r.length];
            for (int i = 0; i < r.length; i++) {
                s[i] = String.valueOf(r[i]);
            }
            return s;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Blocks until the network server answers. While it does not, the user is told so and either sets
     * the server (JDialogClientConfig) or leaves. With no server set at the first call it returns at
     * once: Main then opens JDialogClientConfig.
     */
    public static void waitForServer() {
        while (getServerVersion() == null) {
            Config c = new Config();
            if (!serverAsked && c.getFlagValue("server").trim().isEmpty()) {
                serverAsked = true;
                return;
            }
            serverAsked = true;
            if (Messages.showOptions(null, "Serverul " + c.getFlagValue("server") + ":" + c.getFlagValue("port") + " nu raspunde.\n"
                    + "Verificati ca programul ruleaza pe server si ca adresa, portul, utilizatorul si parola sunt corecte.",
                    "Conectare la server", new Object[]{"Setari server", "Iesire"}, "Setari server") != 0) {
                System.exit(1);
            }
            new norsatro.frames.JDialogClientConfig(null, true).setVisible(true);
        }
    }

    // =====================================================================
    // Licence, trial and expiry
    // =====================================================================

    /** Expected activation code for these values (upper-case hex, 20 characters). */
    public static String computeLicenseKey(String cif, String versiune, String an, String os, String isoDate, String modules, String nrClients) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(activationSecret, "HmacSHA256"));
            String in = String.join("|", cif == null ? "" : cif.toUpperCase().replace("RO", "").trim(), versiune, an, os, isoDate, modules, nrClients);
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(in.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.substring(0, 20);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Stores the licence of a company in sb.properties. A null code stores the trial entry a new
     * company gets.
     */
    public static void saveLicenseData(String code, String firma, String versiune, String an, String os, Date expiry, String modules, String s8, String nrClients) {
        properties.setProperty(LICENCE_KEY_PREFIX + firma, String.join("|", code == null ? "" : code, versiune, an, os,
                isoDateFormat.format(expiry), modules, s8, nrClients));
        saveProperties();
        if (firma.equals(DBAccess.getFirmakey())) {
            hasActivationCode = code != null && !code.isEmpty();
        }
    }

    /** [code, versiune, an, os, expiry, modules, s8, nrClients] or null. */
    private static String[] getLicenseData(String firma) {
        String s = properties.getProperty(LICENCE_KEY_PREFIX + firma);
        if (s == null) {
            return null;
        }
        String[] l = s.split("\\|", -1);
        return l.length == 8 ? l : null;
    }

    /** The stored code matches the code computed for the stored values and the company CIF. */
    private static boolean isLicenseValid(String[] l, String cif) {
        return l != null && !l[0].isEmpty()
                && l[0].equals(computeLicenseKey(cif, l[1], l[2], l[3], l[4], l[5], l[7]));
    }

    private static int licenceStatus(String firma, String cif, boolean legacy) {
        String[] l = getLicenseData(firma);
        if (isLicenseValid(l, cif) && legacy == !String.valueOf(getAn()).equals(l[2])) {
            Date exp = getExpirationDate(firma);
            return exp.getTime() < System.currentTimeMillis() ? LICENCE_EXPIRED : -1;
        }
        return (int) Math.max(0, (System.currentTimeMillis() - getInstallationTime()) / 86400000L);
    }

    /** Days used in trial for this company; -1 when licensed, 23833 when the licence has expired. */
    public static int checkLicenseStatus(String firma, String cif) {
        return licenceStatus(firma, cif, false);
    }

    /** -1 when the company is activated with the licence of an earlier year, else trial days. */
    public static int checkLegacyLicense(String firmakey, String cif) {
        return licenceStatus(firmakey, cif, true);
    }

    /** Trial day of the current company; -1 when licensed. */
    public static int getCurrentConfig() {
        return checkLicenseStatus(DBAccess.getFirmakey(), getCif());
    }

    public static Date getExpirationDate(String firmakey) {
        String[] l = getLicenseData(firmakey);
        if (l != null) {
            try {
                return isoDateFormat.parse(l[4]);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
        }
        return new Date(getInstallationTime() + 31L * 86400000L);
    }

    /** Module bits of the company licence; 0 without a valid licence. */
    public static int getModulesNrForUser(String user, String firma) {
        String cif = "";
        try {
            ResultSet rs = DBAccess.executeQuery("SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1", user, firma);
            if (rs.next()) {
                cif = rs.getString("cif");
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        String[] l = getLicenseData(firma);
        return isLicenseValid(l, cif) ? parseInt(l[5], 0) : 0;
    }

    /** Invoices, delivery notes and proformas issued. */
    public static int getNrDocEmise() {
        return DBAccess.selectInt("SELECT (SELECT COUNT(*) FROM facturi) + (SELECT COUNT(*) FROM avize) + (SELECT COUNT(*) FROM proforme)", null);
    }

    private static void browse(String url) {
        try {
            norsatro.utils.SBDesktop.browse(new URI(url));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void openPurchasePage() {
        browse(siteUrl);
    }

    // =====================================================================
    // Properties and settings
    // =====================================================================

    public static void saveProperties() {
        try (OutputStream out = new FileOutputStream(propertiesFilePath)) {
            properties.store(out, null);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /** Reloads what Common keeps in memory after the settings changed. */
    public static void refreshSettings() {
        loadPlatitorTva();
        startRefreshTimer();
    }

    public static boolean isAutoSavePdf() {
        return "true".equals(new Config().getFlagValue("auto_save_pdf"));
    }

    public static int getRezPerPagina() {
        return parseInt(new Config().getFlagValue("rez_pagina"), 0);
    }

    public static void setRezPePagina(int rez) {
        new Config().updateFlag("rez_pagina", String.valueOf(rez));
    }

    public static boolean isInsertArticole() {
        return "true".equals(new Config().getFlagValue(Config.insertArticoleKey));
    }

    public static boolean isStornoPePozitii() {
        return "pozitii".equals(new Config().getFlagValue("tip_stornare"));
    }

    public static boolean isECRSetup() {
        return !"0".equals(new Config().getFlagValue("ecr"));
    }

    public static boolean isRegCasaActiv() {
        return Versiuni.isAllowed(Facilitate.REGISTRU_CASA);
    }

    public static boolean isFourthFormatEnabled() {
        return "true".equals(new Config().getFlagValue(Config.showFormat4Key));
    }

    /** Default payment term in days from the display options; negative means a due date is used. */
    public static int getTermenPlata() {
        return DBAccess.selectInt("SELECT IFNULL((SELECT termen_plata FROM flags ORDER BY flag_id DESC LIMIT 1), 0)", null);
    }

    private static String zoomKey() {
        return tipDoc == 'x' ? Config.zoomPreferatLandscapeKey : Config.zoomPreferatDocKey;
    }

    /** Saved viewer zoom for the current document type (landscape for the cash book); -1 = unset. */
    public static int getZoomFavorit() {
        return parseInt(new Config().getFlagValue(zoomKey()), -1);
    }

    public static void setZoomFavorit(int zoom) {
        new Config().updateFlag(zoomKey(), String.valueOf(zoom));
    }

    // =====================================================================
    // Dates and numbers
    // =====================================================================

    private static long midnight(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whole calendar days from one date to the other (negative when to is earlier). */
    public static int daysBetween(Date from, Date to) {
        return (int) Math.round((midnight(to) - midnight(from)) / 86400000.0);
    }

    public static Date getTomorrowDate() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight(new Date()));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** The day before a dd/MM/yyyy date, in the same format. */
    public static String getPreviousDayString(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(slashDateFormat.parse(date));
            c.add(Calendar.DAY_OF_MONTH, -1);
            return slashDateFormat.format(c.getTime());
        } catch (ParseException ex) {
            return date;
        }
    }

    /** Rounded half up, "." as separator and no grouping: 1234.565 with 2 gives "1234.57". */
    public static String formatDecimal(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    private static final String[] UNITS = {"zero", "unu", "doi", "trei", "patru", "cinci", "sase", "sapte", "opt", "noua"};
    private static final String[] TEENS = {"zece", "unsprezece", "doisprezece", "treisprezece", "paisprezece",
        "cincisprezece", "saisprezece", "saptesprezece", "optsprezece", "nouasprezece"};
    private static final String[] TENS = {"", "", "douazeci", "treizeci", "patruzeci", "cincizeci", "saizeci",
        "saptezeci", "optzeci", "nouazeci"};

    /** Words for 0..999. */
    private static String words999(int n) {
        StringBuilder sb = new StringBuilder();
        int h = n / 100, r = n % 100;
        if (h == 1) {
            sb.append("o suta");
        } else if (h > 1) {
            sb.append(h == 2 ? "doua" : UNITS[h]).append(" sute");
        }
        if (r > 0 || h == 0) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (r < 10) {
                sb.append(UNITS[r]);
            } else if (r < 20) {
                sb.append(TEENS[r - 10]);
            } else {
                sb.append(TENS[r / 10]);
                if (r % 10 > 0) {
                    sb.append(" si ").append(UNITS[r % 10]);
                }
            }
        }
        return sb.toString();
    }

    /** Groups of thousands and millions with their Romanian forms ("o mie", "doua mii", "douazeci de mii"). */
    private static String groupWords(int n, String one, String two, String many) {
        if (n == 1) {
            return one;
        }
        if (n == 2) {
            return two;
        }
        int r = n % 100;
        return words999(n) + (r == 0 || r >= 20 ? " de " : " ") + many;
    }

    static String numberToWords(long n) {
        if (n == 0) {
            return UNITS[0];
        }
        StringBuilder sb = new StringBuilder();
        int mld = (int) (n / 1000000000L), mil = (int) (n / 1000000L % 1000), th = (int) (n / 1000L % 1000), rest = (int) (n % 1000);
        if (mld > 0) {
            sb.append(groupWords(mld, "un miliard", "doua miliarde", "miliarde")).append(' ');
        }
        if (mil > 0) {
            sb.append(groupWords(mil, "un milion", "doua milioane", "milioane")).append(' ');
        }
        if (th > 0) {
            sb.append(groupWords(th, "o mie", "doua mii", "mii")).append(' ');
        }
        if (rest > 0) {
            sb.append(words999(rest));
        }
        return sb.toString().trim();
    }

    /** Amount in Romanian words with the currency, e.g. 21.5 RON = "douazeci si unu lei si cincizeci bani". */
    public static String amountToWords(double amount, String currency) {
        BigDecimal v = BigDecimal.valueOf(Math.abs(amount)).setScale(2, RoundingMode.HALF_UP);
        long whole = v.longValue();
        int cents = v.subtract(BigDecimal.valueOf(whole)).movePointRight(2).intValue();
        boolean ron = currency == null || currency.isEmpty() || "RON".equalsIgnoreCase(currency);
        String s = (amount < 0 ? "minus " : "") + numberToWords(whole) + " " + (ron ? "lei" : currency);
        if (cents > 0) {
            s += " si " + numberToWords(cents) + (ron ? " bani" : " centi");
        }
        return s;
    }

    // =====================================================================
    // Current company and user
    // =====================================================================

    /** Makes a company current (firm key = folder name) before any work on its database. */
    public static void selectFirma(String firma) {
        DBAccess.setFirmakey(firma);
        properties.setProperty("firma", firma);
        saveProperties();
        setCompanyPaths(firma);
        try {
            loadPlatitorTva();
            loggedUser = User.getRememberedUser();
            if (loggedUser == null) {
                loggedUser = User.getUserByUsername(defaultUserName);
            }
            String[] l = getLicenseData(firma);
            hasActivationCode = l != null && !l[0].isEmpty();
            licensed = checkLicenseStatus(firma, getCif()) == -1;
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    /** Loads a company into the main window: selects it, reloads the company list and refreshes. */
    public static void loadFirma(String firma, boolean reloadList, boolean refresh) {
        selectFirma(firma);
        if (reloadList && mainFrame != null) {
            Firma.refreshFirme(mainFrame.firme);
        }
        if (refresh) {
            refreshMain(false);
        }
    }

    public static void loadFirma(String firma) {
        loadFirma(firma, true, true);
    }

    public static boolean isFirmaTest() {
        return testCompanySuffix.equals(DBAccess.getFirmakey());
    }

    private static Map<String, String> toMap(ResultSet rs) throws SQLException {
        Map<String, String> m = new HashMap<String, String>();
        if (rs != null && rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                String v = rs.getString(i);
                m.put(rs.getMetaData().getColumnName(i).toLowerCase(), v == null ? "" : v);
            }
        }
        return m;
    }

    /** First row of a query as column (lower case) to text; null values become "". Null without rows. */
    public static Map<String, String> getFirstRow(String sql) {
        try {
            Map<String, String> m = toMap(DBAccess.selectRows(sql));
            return m.isEmpty() ? null : m;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> getDateFirma(int configuratieId) {
        try {
            return toMap(DBAccess.selectRowsWithParams("SELECT * FROM date_firma WHERE configuratie_id = ?", new Object[]{configuratieId}));
        } catch (SQLException ex) {
            ex.printStackTrace();
            return new HashMap<String, String>();
        }
    }

    public static Map<String, String> getDateFirmaForUser(String user, String firma, int configuratieId) {
        try {
            return toMap(DBAccess.executePreparedQuery("SELECT * FROM date_firma WHERE configuratie_id = ?", new Object[]{configuratieId}, user, firma));
        } catch (SQLException ex) {
            ex.printStackTrace();
            return new HashMap<String, String>();
        }
    }

    private static String currentCompanyValue(String column) {
        Map<String, String> m = getFirstRow("SELECT " + column + " FROM date_firma ORDER BY configuratie_id DESC LIMIT 1");
        return m == null ? "" : m.getOrDefault(column, "");
    }

    public static String getCif() {
        return currentCompanyValue("cif");
    }

    public static String getDenumireFirma() {
        String d = currentCompanyValue("denumire");
        return d.isEmpty() ? DBAccess.getFirmakey() : d;
    }

    public static int getLastConfiguratieId() {
        return DBAccess.selectInt("SELECT IFNULL(MAX(configuratie_id), 0) FROM date_firma", null);
    }

    public static int getLastFlagId() {
        return DBAccess.selectInt("SELECT IFNULL(MAX(flag_id), 0) FROM flags", null);
    }

    public static User getLoggedUser() {
        return loggedUser;
    }

    /** The user who logged in at start (JDialogLogin). */
    public static void setLoggedUser(User user) {
        loggedUser = user;
    }

    /** Employee with the logged user's CNP, or null. */
    public static Angajat getLoggedAngajat() {
        if (loggedUser == null || loggedUser.getCnp() == null || loggedUser.getCnp().trim().isEmpty()) {
            return null;
        }
        return Angajat.getByCnp(loggedUser.getCnp());
    }

    /** Client of the last invoice issued, or null. */
    public static Client getLastClientUsed() {
        int id = DBAccess.selectInt("SELECT IFNULL((SELECT client_id FROM facturi ORDER BY factura_id DESC LIMIT 1), 0)", null);
        return id > 0 ? Client.findById(String.valueOf(id)) : null;
    }

    // =====================================================================
    // Database helpers
    // =====================================================================

    /** SQL string literal with both quotes, inner quotes doubled; null gives ''. */
    public static String quoteSql(String s) {
        return "'" + (s == null ? "" : s.replace("'", "''")) + "'";
    }

    /** Literal for "col LIKE ..." matching the text anywhere. */
    public static String containsPattern(String s) {
        return quoteSql("%" + (s == null ? "" : s) + "%");
    }

    public static void logQuery(String query) {
        Logger.getLogger("norsatro.sql").fine(query);
    }

    /** Current date and time of the database server (the network server on a client). */
    public static Date getServerDate() {
        try {
            ResultSet rs = DBAccess.selectRows("SELECT datetime('now','localtime') AS d");
            if (rs != null && rs.next()) {
                return dateTimeFormat.parse(rs.getString("d"));
            }
        } catch (SQLException | ParseException ex) {
            ex.printStackTrace();
        }
        return new Date();
    }

    private static boolean exists(String sql, Object... params) {
        return DBAccess.selectInt("SELECT COUNT(*) FROM (" + sql + ")", params) > 0;
    }

    private static String[] cifVariants(String cif) {
        String clean = cif == null ? "" : cif.toUpperCase().replace(" ", "");
        if (clean.startsWith("RO")) {
            clean = clean.substring(2);
        }
        return new String[]{cif, clean, "RO" + clean};
    }

    /** Another client with this CIF (or, without CIF, with this name and address) exists. */
    public static boolean clientExistsOther(String cif, String name, String address, int excludeId) {
        if (cif != null && !cif.trim().isEmpty() && !"-".equals(cif.trim())) {
            String[] v = cifVariants(cif);
            return exists("SELECT 1 FROM clienti WHERE cif IN (?,?,?) AND deleted!='y' AND client_id<>?", v[0], v[1], v[2], excludeId);
        }
        return exists("SELECT 1 FROM clienti WHERE denumire LIKE ? AND adresa LIKE ? AND deleted!='y' AND client_id<>?", name, address, excludeId);
    }

    public static boolean hasClienti() {
        return exists("SELECT 1 FROM clienti WHERE deleted!='y'");
    }

    /** Some CIF is shared by several stored clients. */
    public static boolean hasRepeatedClientCif(char tip) {
        return exists("SELECT cif FROM clienti WHERE deleted!='y' AND cif NOT IN ('', '-') GROUP BY cif HAVING COUNT(*) > 1");
    }

    public static boolean existsArticolByCod(String cod) {
        return exists("SELECT 1 FROM articole WHERE cod = ? AND deleted!='y'", cod);
    }

    public static boolean existsArticolWithName(String name) {
        return exists("SELECT 1 FROM articole WHERE denumire = ? AND deleted!='y'", name);
    }

    public static boolean existsArticolWithNameExcludingId(String name, int id) {
        return exists("SELECT 1 FROM articole WHERE denumire = ? AND articol_id<>? AND deleted!='y'", name, id);
    }

    /** The code belongs to an article with another name. */
    public static boolean existsArticolWithOtherName(String name, String cod) {
        return exists("SELECT 1 FROM articole WHERE cod = ? AND denumire<>? AND deleted!='y'", cod, name);
    }

    /** Another article uses this code. */
    public static boolean existsDuplicateArticol(String name, String cod, int id) {
        return exists("SELECT 1 FROM articole WHERE cod = ? AND cod<>'' AND articol_id<>? AND deleted!='y'", cod, id);
    }

    /** The article (id or name) has stock transactions, in any warehouse or in the named one. */
    public static boolean existsArticolInGestiune(String articolKey, String gestiune) {
        String sql = "SELECT 1 FROM tranzactii_detalii td JOIN articole a ON a.articol_id = td.articol_id "
                + "JOIN tranzactii t ON t.tranzactie_id = td.tranzactie_id "
                + "WHERE (CAST(a.articol_id AS TEXT) = ? OR a.denumire = ?)";
        if (gestiune == null) {
            return exists(sql, articolKey, articolKey);
        }
        return exists(sql + " AND EXISTS (SELECT 1 FROM gestiuni g WHERE g.denumire = ? AND g.gestiune_id IN (t.predator_gestiune_id, t.primitor_gestiune_id))",
                articolKey, articolKey, gestiune);
    }

    /** The alias is stored, for the client or (clientId &lt; 0) for any client. */
    public static boolean hasEmailAlias(int clientId, String alias) {
        return exists("SELECT 1 FROM alias_email WHERE alias = ? AND (? < 0 OR client_id = ?)", alias, clientId, clientId);
    }

    public static boolean aliasExistsForEmail(String email, String alias) {
        return exists("SELECT 1 FROM alias_email WHERE email = ? AND alias = ?", email, alias);
    }

    private static String currentDbPath() {
        String f = DBAccess.getFirmakey();
        if (DBConnection.DEFAULT_FIRMA.equals(f)) {
            return dbFilePath;
        }
        return testCompanySuffix.equals(f) ? testDbPath : tempCompanySuffix.equals(f) ? tempPath : getDbPath(f);
    }

    /** Copies the current database into destDir as &lt;firm&gt;_&lt;time&gt;.db. */
    public static void backupDatabase(String destDir) {
        try {
            new File(destDir).mkdirs();
            copyFile(new File(currentDbPath()), new File(destDir, sanitizeFileName(DBAccess.getFirmakey() + "_" + System.currentTimeMillis()) + ".db"));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores an .sbf archive (a zipped company folder, or an old "userdata" archive of the default
     * company); returns the restored company key, or null.
     */
    public static String restoreDatabase(File sbf, boolean fromCloud) {
        try (ZipFile zip = new ZipFile(sbf)) {
            if ("userdata".equals(Ziper.getArchiveType(zip))) {
                Ziper.extractUserdata(zip, ".");
                return new File(dbFilePath).exists() ? DBConnection.DEFAULT_FIRMA : null;
            }
            String firma = Ziper.getFirmName(zip);
            if (firma == null) {
                zip.close();
                return null;
            }
            Ziper.extractAllTo(zip, companiesDir);
            return new File(getDbPath(firma)).exists() ? firma : null;
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /** Records in the current database that a save or backup took place. */
    public static void recordSave() {
        try {
            DBAccess.selectUidWithParams("INSERT INTO salvare(data) VALUES (?)", new Object[]{System.currentTimeMillis()});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Time (ms) of the last recorded save; 0 when none. */
    public static long getLastSave() {
        Object r = DBAccess.queryWithHandler("SELECT IFNULL(MAX(data), 0) FROM salvare", null, new norsatro.db.ResultSetHandler() {
            @Override
            public Object handle(ResultSet rs) throws SQLException {
                return rs != null && rs.next() ? rs.getLong(1) : 0L;
            }
        });
        return r == null ? 0L : (Long) r;
    }

    // =====================================================================
    // Documents, series, payments, stock
    // =====================================================================

    /** Table and key column of a document type: 'f' invoice, 'p' proforma, 'a'/'z' delivery note, 'c' payment. */
    private static String[] docTable(char tip) {
        switch (tip) {
            case 'p': return new String[]{"proforme", "proforma_id"};
            case 'a':
            case 'z': return new String[]{"avize", "aviz_id"};
            case 'c': return new String[]{"incasari", "incasare_id"};
            default: return new String[]{"facturi", "factura_id"};
        }
    }

    /** Next number of a series: the counter serii.increment as plain digits. */
    public static String getNrFactura(int serieId) {
        return String.valueOf(DBAccess.selectInt("SELECT IFNULL((SELECT increment FROM serii WHERE serie_id = ?), 0)", new Object[]{serieId}));
    }

    /**
     * Writes a number into a series template: every 'n' takes a digit, from the right, zero-padded;
     * extra digits go where the first 'n' is. "Annn" with 12 gives "A012"; no 'n' gives the number.
     */
    public static String buildInvoiceNumber(String sablon, int number) {
        String digits = String.valueOf(number);
        if (sablon == null || sablon.indexOf('n') < 0) {
            return digits;
        }
        char[] t = sablon.toCharArray();
        int d = digits.length() - 1;
        int first = sablon.indexOf('n');
        for (int i = t.length - 1; i >= 0; i--) {
            if (t[i] == 'n') {
                t[i] = d >= 0 ? digits.charAt(d--) : '0';
            }
        }
        String r = new String(t);
        return d >= 0 ? r.substring(0, first) + digits.substring(0, d + 1) + r.substring(first) : r;
    }

    public static Serie[] getSerii(char tip) {
        ArrayList<Serie> l = new ArrayList<Serie>();
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT * FROM serii WHERE tip_serie = ? ORDER BY serie_id", new Object[]{String.valueOf(tip)});
            while (rs.next()) {
                Serie s = new Serie(rs.getInt("serie_id"), rs.getString("denumire"), rs.getString("serie"), rs.getString("sablon"),
                        rs.getInt("nr_initial"), rs.getInt("increment"), tip, rs.getInt("layout_id"), rs.getString("color"));
                String imp = rs.getString("implicit");
                s.setImplicit(imp == null || imp.isEmpty() ? 'n' : imp.charAt(0));
                l.add(s);
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return l.toArray(new Serie[0]);
    }

    public static int getSerieId(char tip, String serie) {
        return DBAccess.selectInt("SELECT IFNULL((SELECT serie_id FROM serii WHERE tip_serie = ? AND serie = ?), 0)", new Object[]{String.valueOf(tip), serie});
    }

    /** Default series of the type; 0 if none. */
    public static int getDefaultSerieId(char tip) throws SQLException {
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT serie_id FROM serii WHERE tip_serie = ? AND implicit = 'y' LIMIT 1", new Object[]{String.valueOf(tip)});
        int id = rs.next() ? rs.getInt(1) : 0;
        rs.close();
        return id;
    }

    /** Series of the last document of the type; 0 if none. */
    public static int getLastClientSerieId(char tip) {
        String[] t = docTable(tip);
        return DBAccess.selectInt("SELECT IFNULL((SELECT serie_id FROM " + t[0] + (tip == 'c' ? " WHERE chitanta = 'y'" : "")
                + " ORDER BY " + t[1] + " DESC LIMIT 1), 0)", null);
    }

    public static boolean hasSeriesOfType(char tip) {
        return exists("SELECT 1 FROM serii WHERE tip_serie = ?", String.valueOf(tip));
    }

    public static int getLayoutSerie(int serieId) {
        return DBAccess.selectInt("SELECT IFNULL((SELECT layout_id FROM serii WHERE serie_id = ?), 0)", new Object[]{serieId});
    }

    /** print_id of the newest row of "table WHERE ..."; 0 if none. */
    public static int getLastPrintId(String tableAndWhere) {
        return DBAccess.selectInt("SELECT IFNULL((SELECT print_id FROM " + tableAndWhere + " ORDER BY rowid DESC LIMIT 1), 0)", null);
    }

    public static int getDocumentConfigId(int docId, char tip) {
        String[] t = docTable(tip);
        return DBAccess.selectInt("SELECT IFNULL((SELECT configuratie_id FROM " + t[0] + " WHERE " + t[1] + " = ?), 0)", new Object[]{docId});
    }

    public static String getClientEmail(int docId, char tip) {
        String[] t = docTable(tip);
        Object r = DBAccess.queryWithHandler("SELECT client_email FROM " + t[0] + " WHERE " + t[1] + " = ?", new Object[]{docId}, new norsatro.db.OneStringResultSetHandler());
        return r == null ? "" : r.toString();
    }

    public static boolean hasMentiune(String text, char tip) {
        return exists("SELECT 1 FROM mentiuni WHERE mentiune = ? AND tip_document = ? AND deleted!='y'", text, String.valueOf(tip));
    }

    /** All bank accounts printed on the document use one currency. */
    public static boolean isSingleCurrency(char doc, int docId) {
        String[] t = docTable(doc);
        return DBAccess.selectInt("SELECT COUNT(DISTINCT i.moneda) FROM ibans i, " + t[0] + " d WHERE d." + t[1]
                + " = ? AND i.iban_id IN (d.iban_id1, d.iban_id2, d.iban_id3, d.iban_id4)", new Object[]{docId}) <= 1;
    }

    private static void journal(String text, String document, String tip) {
        OperatiuneJurnal o = new OperatiuneJurnal(text, document, tip, getServerDate(),
                loggedUser != null ? loggedUser.getUserName() : "", DBAccess.getCurrentLock(DBAccess.getFirmakey()));
        OperatiuneJurnal.insertJurnal(o);
    }

    /**
     * Local save of an invoice from the viewer, inside the caller's transaction: its receipts
     * (with their cash-book entries), the invoice and its lines, the stock movement of a new
     * invoice, the collected and reversal status and the journal.
     */
    public static void saveFactura(Factura fact) throws SQLException, StocException, OperatiuneException, TipPlataIncasareException {
        boolean nou = fact.getFactura_id() <= 0;
        saveParti(fact.getClient(), fact.getDelegat(), fact.getIntocmitor());
        for (Incasare ch : fact.getLista_chitante()) {
            // receipts attached as a basis are stored already, with their cash-book entry
            if (!ch.isToDelete() && ch.isSaveIncasare()) {
                boolean editare = ch.getIncasare_id() > 0;
                ch.save();
                saveIncasareToCashRegister(ch, editare, ch.getValoare());
            }
        }
        fact.save();
        for (Articol art : fact.getLista_articole()) {
            if (art.getTip_pozitie().startsWith("storno")) {
                art.setFactura_storno_id(fact.getFactura_id());
            }
            art.save("facturi");
        }
        // a new fiscal receipt belongs to the invoice's payment (the first receipt of the list)
        BonECR bon = nou && fact.getBon() != null && fact.getBon().getBon_id() <= 0 ? fact.getBon() : null;
        if (bon != null) {
            bon.setIncasare_id(fact.getLista_chitante().get(0).getIncasare_id());
            BonECR.save(bon);
        }
        fact.replaceArticles();
        if (nou) {
            if (fact.getTip_factura() == 's') {
                fact.deductStock();
            } else {
                fact.updateStock();
            }
        } else if (isStocMode() && fact.getTip_factura() != 's' && marfaModificata(fact)) {
            // an edited invoice whose goods changed moves them again, once its old movements are undone
            Tranzactie t = new Tranzactie();
            t.setSerieId(fact.getSerie_id());
            t.setNrDoc(fact.getNumar());
            t.setTipDoc("FCT");
            Tranzactie.removeStockMovements(t);
            fact.updateStock();
        }
        if (bon != null) {
            BonECR.saveArticole(fact.getLista_articole(), bon.getBon_id());
        }
        if (fact.getTip_factura() == 's') {
            updateStornataStatus(fact.getFactura_id());
        }
        updateFacturaIncasata(fact.getFactura_id());
        journal((nou ? "Emitere" : "Editare") + " factura", fact.getSerie() + fact.getNumar(), "factura");
    }

    /** True when the goods of an edited invoice differ from what its stock movements recorded. */
    private static boolean marfaModificata(Factura f) throws SQLException {
        Map<Integer, BigDecimal> marfa = new HashMap<Integer, BigDecimal>();
        for (Articol a : f.getLista_articole()) {
            if (f.isDescarcaGestiune() && !a.isDiscount() && a.getGestiunePredatoare() != null && !a.getGestiunePredatoare().isEmpty()) {
                marfa.merge(a.getArticol_id(), a.getCantitate(), BigDecimal::add);
            }
        }
        ResultSet rs = DBAccess.selectRowsWithParams("SELECT td.articol_id, total(td.cantitate) FROM tranzactii t JOIN tranzactii_detalii td "
                + "ON td.tranzactie_id = t.tranzactie_id WHERE t.tip_doc = 'FCT' AND t.serie_id = ? AND t.nr_doc = ? GROUP BY td.articol_id",
                new Object[]{f.getSerie_id(), f.getNumar()});
        boolean modificata = false;
        while (rs.next()) {
            BigDecimal q = marfa.remove(rs.getInt(1));
            modificata |= q == null || q.compareTo(BigDecimal.valueOf(rs.getDouble(2))) != 0;
        }
        rs.close();
        return modificata || !marfa.isEmpty();
    }

    public static void saveProforma(Proforma proforma) throws SQLException {
        boolean nou = proforma.getProforma_id() <= 0;
        saveParti(proforma.getClient(), proforma.getDelegat(), proforma.getIntocmitor());
        proforma.save();
        saveLinii(proforma.getLista_articole(), "proforme");
        proforma.saveArticles();
        journal((nou ? "Emitere" : "Editare") + " proforma", proforma.getSerie() + proforma.getNumar(), "proforma");
    }

    public static void saveAviz(Aviz aviz) throws SQLException, StocException {
        boolean nou = aviz.getaviz_id() <= 0;
        saveParti(aviz.getClient(), aviz.getDelegat(), aviz.getIntocmitor());
        aviz.save();
        saveLinii(aviz.getLista_articole(), "avize");
        aviz.saveArticole();
        if (nou) {
            aviz.createTranzactii();
        }
        journal((nou ? "Emitere" : "Editare") + " aviz", aviz.getSerie() + aviz.getNumar(), "aviz");
    }

    /** The client, and a named delegate and issuer not stored yet, are saved before the document that refers to them. */
    private static void saveParti(Client client, Delegat delegat, Intocmitor intocmitor) throws SQLException {
        client.saveClient();
        if (delegat != null && delegat.getDelegat_id() <= 0 && !delegat.getNume().trim().isEmpty()) {
            delegat.save();
        }
        if (intocmitor != null && intocmitor.getIntocmitor_id() <= 0 && !intocmitor.getNume().trim().isEmpty()) {
            intocmitor.save();
        }
    }

    /** New products typed on the document reach the product list (lines marked insert 'y'). */
    private static void saveLinii(List<Articol> linii, String tabel) throws SQLException {
        for (Articol art : linii) {
            art.save(tabel);
        }
    }

    /** Inserts a new cash-book operation or updates a stored one. */
    public static void saveOperatiune(Operatiune op) throws OperatiuneException {
        if (op.getOperatiune_id() > 0) {
            Operatiune.updateOperatiune(op);
        } else {
            Operatiune.insertOperatiune(op);
        }
    }

    /** Writes a receipt into the cash book (a new entry, or the stored one updated when editing). */
    public static void saveIncasareToCashRegister(Incasare incasare, boolean editare, Double valoare) throws OperatiuneException {
        if (incasare.getChitanta() != 'y' || !canRegisterIncasare(incasare.getTipIncasare(), incasare.getMoneda())) {
            return;
        }
        Date data;
        try {
            data = isoDateFormat.parse(incasare.getData_incasare());
        } catch (Exception ex) {
            data = new Date();
        }
        Angajat a = getLoggedAngajat();
        String nr = incasare.getSerie() + incasare.getNumar();
        BigDecimal val = BigDecimal.valueOf(valoare), vVal = BigDecimal.valueOf(incasare.getV_valoare_incasata()), curs = BigDecimal.valueOf(incasare.getCurs());
        Operatiune op = null;
        if (editare) {
            List<Operatiune> l = Operatiune.queryOperatiuni("select * from operatiuni_casa where fk_id=? and nume_operatiune like 'chitanta%'", new Object[]{incasare.getIncasare_id()});
            op = l.isEmpty() ? null : l.get(0);
        }
        if (op == null) {
            op = new Operatiune(0, a != null ? a.getAngajat_id() : 0, a != null ? a.getNume() : "", a != null ? a.getFunctie() : "",
                    a != null ? a.getCnp() : "", "incasare", "Chitanta", nr, "", incasare.getMoneda(), val, vVal, curs, data, incasare.getIncasare_id());
        } else {
            op.setNumar_document(nr);
            op.setMoneda(incasare.getMoneda());
            op.setValoare(val);
            op.setV_valoare(vVal);
            op.setCurs(curs);
            op.setData(data);
        }
        op.setDescriere(getIncasareExplicatie(incasare));
        op.setFkId(incasare.getIncasare_id());
        saveOperatiune(op);
    }

    /** A payment of this type goes into the cash book: cash types (receipt, fiscal receipt) while the cash book is on. */
    public static boolean canRegisterIncasare(String tipIncasare, String moneda) {
        if (tipIncasare == null || moneda == null || moneda.isEmpty() || !isRegCasaActiv()) {
            return false;
        }
        String t = tipIncasare.trim().toLowerCase();
        return t.equals("c") || t.equals("chitanta") || t.equals("bon") || t.equals("bon fiscal");
    }

    public static String getIncasareExplicatie(Incasare incasare) {
        String t = incasare.getText();
        if (t != null && !t.trim().isEmpty()) {
            return t.trim();
        }
        String f = incasare.getSerie_numar_factura();
        return f == null || f.trim().isEmpty() ? "Incasare" : "Incasare factura " + f.trim();
    }

    public static char getFacturaIncasata(int facturaId) {
        Object r = DBAccess.queryWithHandler("SELECT incasata FROM facturi WHERE factura_id = ?", new Object[]{facturaId}, new norsatro.db.OneStringResultSetHandler());
        return r == null || r.toString().isEmpty() ? 'n' : r.toString().charAt(0);
    }

    /** Sets facturi.incasata to 'y', 'p' or 'n' from the non-cancelled payments linked to the invoice. */
    public static void updateFacturaIncasata(int facturaId) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT f.valoare_totala AS total, (SELECT TOTAL(inf.val_factura) FROM incasari_facturi inf "
                    + "JOIN incasari i ON i.incasare_id = inf.incasare_id WHERE inf.factura_id = f.factura_id AND i.anulata!='y') AS incasat "
                    + "FROM facturi f WHERE f.factura_id = ?", new Object[]{facturaId});
            if (rs.next()) {
                double total = rs.getDouble("total"), incasat = rs.getDouble("incasat");
                String st = incasat <= 0.005 ? "n" : incasat + 0.005 >= Math.abs(total) ? "y" : "p";
                DBAccess.selectUidWithParams("UPDATE facturi SET incasata = ? WHERE factura_id = ?", new Object[]{st, facturaId});
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /** Recomputes the collected status of every invoice linked to the payment. */
    public static void updateIncasataFromIncasare(int incasareId) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT DISTINCT factura_id FROM incasari_facturi WHERE incasare_id = ?", new Object[]{incasareId});
            List<Integer> ids = new ArrayList<Integer>();
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
            rs.close();
            for (int id : ids) {
                updateFacturaIncasata(id);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /** The receipt amount was lowered by value: the amounts it pays on its invoices are cut, last invoice first. */
    public static void setIncasariValChitMicsorata(int incasareId, BigDecimal value) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT incasari_facturi_id, val_factura FROM incasari_facturi WHERE incasare_id = ? ORDER BY incasari_facturi_id", new Object[]{incasareId});
            List<Object[]> rows = new ArrayList<Object[]>();
            BigDecimal left = value.negate();
            while (rs.next()) {
                rows.add(new Object[]{rs.getInt(1), rs.getBigDecimal(2)});
                left = left.add(rs.getBigDecimal(2));
            }
            rs.close();
            for (Object[] r : rows) {
                BigDecimal v = ((BigDecimal) r[1]).min(left.max(BigDecimal.ZERO));
                left = left.subtract(v);
                DBAccess.selectUidWithParams("UPDATE incasari_facturi SET val_factura = ? WHERE incasari_facturi_id = ?", new Object[]{v, r[0]});
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /** The receipt amount was raised by value: the increase goes to its invoices up to their unpaid rest. */
    public static void setIncasariValChitMarita(int incasareId, BigDecimal value) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT inf.incasari_facturi_id, inf.val_factura, f.valoare_totala - (SELECT TOTAL(x.val_factura) "
                    + "FROM incasari_facturi x JOIN incasari i ON i.incasare_id = x.incasare_id WHERE x.factura_id = f.factura_id AND i.anulata!='y') AS rest "
                    + "FROM incasari_facturi inf JOIN facturi f ON f.factura_id = inf.factura_id WHERE inf.incasare_id = ? ORDER BY inf.incasari_facturi_id",
                    new Object[]{incasareId});
            List<Object[]> rows = new ArrayList<Object[]>();
            while (rs.next()) {
                rows.add(new Object[]{rs.getInt(1), rs.getBigDecimal(2), rs.getBigDecimal(3)});
            }
            rs.close();
            BigDecimal extra = value;
            for (Object[] r : rows) {
                if (extra.signum() <= 0) {
                    break;
                }
                BigDecimal add = extra.min(((BigDecimal) r[2]).max(BigDecimal.ZERO));
                extra = extra.subtract(add);
                DBAccess.selectUidWithParams("UPDATE incasari_facturi SET val_factura = ? WHERE incasari_facturi_id = ?", new Object[]{((BigDecimal) r[1]).add(add), r[0]});
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isChitPtMaiMulteFacturi(int incasareId) {
        return DBAccess.selectInt("SELECT COUNT(DISTINCT factura_id) FROM incasari_facturi WHERE incasare_id = ?", new Object[]{incasareId}) > 1;
    }

    /** The document carries the highest number of its series ("chitanta", "factura", "proforma", "aviz"). */
    public static boolean isLastDocumentNumber(String docType, String serie, int id) {
        char tip = docType.toLowerCase().startsWith("chit") ? 'c' : docType.toLowerCase().startsWith("prof") ? 'p'
                : docType.toLowerCase().startsWith("aviz") ? 'a' : 'f';
        String[] t = docTable(tip);
        return DBAccess.selectInt("SELECT COUNT(*) FROM " + t[0] + " WHERE " + t[1] + " = ? AND serie = ? AND CAST(numar AS INTEGER) >= "
                + "(SELECT MAX(CAST(numar AS INTEGER)) FROM " + t[0] + " WHERE serie = ?" + (tip == 'c' ? " AND chitanta = 'y'" : "") + ")",
                new Object[]{id, serie, serie}) > 0;
    }

    /** Amounts reversed from an invoice by non-cancelled storno invoices: [0] value, [1] VAT (negative). */
    public static BigDecimal[] getValoareStornata(int facturaId) {
        BigDecimal[] r = {BigDecimal.ZERO, BigDecimal.ZERO};
        try {
            // stornari holds the reversed amounts as positive numbers; callers take them as negative
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT -TOTAL(s.valoare_stornata), -TOTAL(s.tva_stornat) FROM stornari s "
                    + "JOIN facturi f ON f.factura_id = s.factura_storno_id WHERE s.factura_id = ? AND f.anulata!='y'", new Object[]{facturaId});
            if (rs.next()) {
                r[0] = BigDecimal.valueOf(rs.getDouble(1));
                r[1] = BigDecimal.valueOf(rs.getDouble(2));
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return r;
    }

    /**
     * Recomputes facturi.stornata ('y', 'p', 'n') of the invoices reversed by this storno invoice,
     * and of all invoices reversed by positions: a storno being deleted has lost its lines already.
     */
    public static void updateStornataStatus(int facturaStornoId) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT factura_id, valoare_totala FROM facturi WHERE factura_id IN (SELECT factura_id FROM stornari "
                    + "WHERE factura_storno_id = ? UNION SELECT storno_pt_factura_id FROM facturi_articole WHERE factura_id = ?) "
                    + "OR (stornata != 'n' AND factura_id NOT IN (SELECT factura_id FROM stornari))", new Object[]{facturaStornoId, facturaStornoId});
            Map<Integer, Double> totals = new LinkedHashMap<Integer, Double>();
            while (rs.next()) {
                totals.put(rs.getInt(1), rs.getDouble(2));
            }
            rs.close();
            for (Map.Entry<Integer, Double> e : totals.entrySet()) {
                BigDecimal[] v = getValoareStornata(e.getKey());
                // the storno lines by positions count as well, as the reports count them
                BigDecimal pozitii = sum("SELECT TOTAL(fa.valoare + fa.tva) FROM facturi_articole fa JOIN facturi f ON f.factura_id = fa.factura_id "
                        + "WHERE fa.storno_pt_factura_id = ? AND f.anulata!='y'", e.getKey());
                double st = v[0].add(v[1]).add(pozitii).negate().doubleValue();
                String s = st <= 0.005 ? "n" : st + 0.005 >= Math.abs(e.getValue()) ? "y" : "p";
                DBAccess.selectUidWithParams("UPDATE facturi SET stornata = ? WHERE factura_id = ?", new Object[]{s, e.getKey()});
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /** Date of the newest invoice, or today. */
    public static Date getFacturiActivityDate() {
        Object r = DBAccess.queryWithHandler("SELECT MAX(data_emiterii) FROM facturi", null, new norsatro.db.OneStringResultSetHandler());
        try {
            return r == null || r.toString().isEmpty() ? new Date() : isoDateFormat.parse(r.toString());
        } catch (ParseException ex) {
            return new Date();
        }
    }

    private static BigDecimal sum(String sql, Object... params) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams(sql, params);
            BigDecimal v = rs.next() ? BigDecimal.valueOf(rs.getDouble(1)) : BigDecimal.ZERO;
            rs.close();
            return v;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return BigDecimal.ZERO;
        }
    }

    /** Invoiced minus collected for a client (by CIF, or by name without CIF) before a date; in RON, or in the currency given. */
    public static BigDecimal getClientInvoiceBalance(String name, String cif, String isoDate, String currency) {
        boolean byCif = cif != null && !cif.trim().isEmpty() && !"-".equals(cif.trim());
        boolean cur = currency != null && !currency.isEmpty();
        String fc = byCif ? "client_cif = ?" : "client_denumire = ?";
        String ic = byCif ? "cif_client = ?" : "denumire_client = ?";
        String key = byCif ? cif : name;
        BigDecimal facturat = sum("SELECT TOTAL(" + (cur ? "v_valoare_totala" : "valoare_totala") + ") FROM facturi WHERE " + fc
                + " AND anulata!='y' AND data_emiterii < ?" + (cur ? " AND moneda = ?" : ""), cur ? new Object[]{key, isoDate, currency} : new Object[]{key, isoDate});
        BigDecimal incasat = sum("SELECT TOTAL(" + (cur ? "v_valoare_incasata" : "valoare") + ") FROM incasari WHERE " + ic
                + " AND anulata!='y' AND data_incasare < ?" + (cur ? " AND moneda = ?" : ""), cur ? new Object[]{key, isoDate, currency} : new Object[]{key, isoDate});
        return facturat.subtract(incasat);
    }

    /** The invoice balance plus, when withProforme, the proformas not yet turned into an invoice or delivery note. */
    public static BigDecimal getClientBalanceWithProforme(String name, String cif, String isoDate, String currency, boolean withProforme) {
        BigDecimal sold = getClientInvoiceBalance(name, cif, isoDate, currency);
        if (!withProforme) {
            return sold;
        }
        boolean byCif = cif != null && !cif.trim().isEmpty() && !"-".equals(cif.trim());
        boolean cur = currency != null && !currency.isEmpty();
        String sql = "SELECT TOTAL(" + (cur ? "v_valoare_totala" : "valoare_totala") + ") FROM proforme p WHERE " + (byCif ? "client_cif = ?" : "client_denumire = ?")
                + " AND anulata!='y' AND data_emiterii < ? AND NOT EXISTS (SELECT 1 FROM incasari_proforme ip WHERE ip.proforma_id = p.proforma_id)"
                + (cur ? " AND moneda = ?" : "");
        String key = byCif ? cif : name;
        return sold.add(sum(sql, cur ? new Object[]{key, isoDate, currency} : new Object[]{key, isoDate}));
    }

    /** part * share / whole rounded half up to precision; share itself when whole is zero. */
    public static BigDecimal computeProportion(BigDecimal part, BigDecimal whole, BigDecimal share, int precision) {
        if (whole == null || whole.signum() == 0) {
            return share;
        }
        return part.multiply(share).divide(whole, precision, RoundingMode.HALF_UP);
    }

    private static String[] strings(String sql, Object... params) {
        List<String> l = new ArrayList<String>();
        try {
            ResultSet rs = DBAccess.selectRowsWithParams(sql, params);
            while (rs.next()) {
                l.add(rs.getString(1));
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return l.toArray(new String[0]);
    }

    public static String[] getTipuriOperatiuni() {
        return strings("SELECT DISTINCT tip FROM tipuri_operatiuni ORDER BY tip");
    }

    /** Operation names of a type; "%" gives all. */
    public static String[] getTipOperatiuniNume(String tip) {
        return strings("SELECT nume FROM tipuri_operatiuni WHERE tip LIKE ? ORDER BY id", tip);
    }

    /** Payment type names, filtered by a WHERE clause given by the caller. */
    public static LinkedList<String> getTipuriIncasareWhere(String whereClause) {
        LinkedList<String> l = new LinkedList<String>();
        for (String s : strings("SELECT nume FROM tipuri_incasari " + whereClause + " ORDER BY ordine")) {
            l.add(s);
        }
        return l;
    }

    /** The stock month of the date is still open (no closing snapshot on or after it). */
    public static boolean isDateAllowedForStock(Date data) {
        Object r = DBAccess.queryWithHandler("SELECT MAX(data) FROM stoc_articole_salvate", null, new norsatro.db.OneStringResultSetHandler());
        return r == null || r.toString().isEmpty() || isoDateFormat.format(data).compareTo(r.toString()) > 0;
    }

    public static int getLastTranzactieId() {
        return DBAccess.selectInt("SELECT IFNULL(MAX(tranzactie_id), 0) FROM tranzactii", null);
    }

    /** Date of the newest stock document of a type; null if none. */
    public static Date getLastTranzactieDate(String tipDoc) {
        Object r = DBAccess.queryWithHandler("SELECT MAX(data) FROM tranzactii WHERE tip_doc = ?", new Object[]{tipDoc}, new norsatro.db.OneStringResultSetHandler());
        try {
            // today when there is no such document yet
            return r == null || r.toString().isEmpty() ? new Date() : isoDateFormat.parse(r.toString());
        } catch (ParseException ex) {
            return null;
        }
    }

    /** Stock value (entry prices) of a warehouse before a date. */
    public static BigDecimal getStockBalance(Date data, int gestiuneId) {
        return sum("SELECT TOTAL(CASE WHEN t.primitor_gestiune_id = ? THEN 1 ELSE -1 END * tdr.cantitate * tdr.pret_intrare) FROM tranzactii t "
                + "JOIN tranzactii_detalii td ON td.tranzactie_id = t.tranzactie_id JOIN tranzactii_detalii_reale tdr ON tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id "
                + "WHERE t.data < ? AND (t.primitor_gestiune_id = ? OR t.predator_gestiune_id = ?)", gestiuneId, isoDateFormat.format(data), gestiuneId, gestiuneId);
    }

    /** Warehouse of an invoice line. */
    public static String getGestiune(int faId) {
        Object r = DBAccess.queryWithHandler("SELECT gestiune_predatoare FROM facturi_articole WHERE fa_id = ?", new Object[]{faId}, new norsatro.db.OneStringResultSetHandler());
        return r == null ? "" : r.toString();
    }

    /** Shop price (with mark-up) of the newest stock lot of the article in the warehouse; zero if none. */
    public static BigDecimal getArticlePriceByGestiune(String articolId, String gestiune) {
        return sum("SELECT IFNULL((SELECT s.pret_cu_adaos FROM stoc_articole s JOIN gestiuni g ON g.gestiune_id = s.gestiune_id "
                + "WHERE s.articol_id = ? AND g.denumire = ? ORDER BY s.data_intrarii DESC, s.stoc_id DESC LIMIT 1), 0)", articolId, gestiune);
    }

    // =====================================================================
    // VAT, currencies, languages, bank accounts
    // =====================================================================

    /** 'y' when the current company is a VAT payer (cached, see loadPlatitorTva). */
    public static char getPlatitorTva() {
        return platitorTva;
    }

    public static void loadPlatitorTva() {
        String p = currentCompanyValue("platitor_tva");
        platitorTva = p.isEmpty() ? 'n' : p.charAt(0);
    }

    /** The company was a VAT payer in that company-details snapshot. */
    public static boolean getEraPlatitor(int configuratieId) {
        return "y".equals(getDateFirma(configuratieId).get("platitor_tva"));
    }

    /** VAT-payer flag of the company details a document was issued with (table facturi, avize or proforme). */
    public static char getPlatitorTvaForFactura(int docId, String table) {
        String[] t = docTable(table.startsWith("aviz") ? 'a' : table.startsWith("prof") ? 'p' : table.startsWith("incas") ? 'c' : 'f');
        Object r = DBAccess.queryWithHandler("SELECT d.platitor_tva FROM " + t[0] + " x JOIN date_firma d ON d.configuratie_id = x.configuratie_id WHERE x." + t[1] + " = ?",
                new Object[]{docId}, new norsatro.db.OneStringResultSetHandler());
        return r == null || r.toString().isEmpty() ? 'n' : r.toString().charAt(0);
    }

    /** 'y' when the CIF carries the RO prefix of VAT payers. */
    public static char isCifRo(String cif) {
        return cif != null && cif.trim().toUpperCase().startsWith("RO") ? 'y' : 'n';
    }

    private static List<CotaTva> loadCote(String where, Object... params) {
        List<CotaTva> l = new ArrayList<CotaTva>();
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT * FROM cote_tva " + where, params);
            while (rs.next()) {
                String imp = rs.getString("implicit");
                CotaTva c = new CotaTva(rs.getInt("tva_id"), rs.getString("denumire"), rs.getBigDecimal("procent"), imp == null || imp.isEmpty() ? 'n' : imp.charAt(0));
                c.setGrupaTVACasa(rs.getString("grupa_tva_casa"));
                l.add(c);
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return l;
    }

    public static CotaTva[] getCoteTva() {
        return loadCote("WHERE deleted!='y' ORDER BY tva_id").toArray(new CotaTva[0]);
    }

    public static CotaTva getCotaTvaImplicita() {
        List<CotaTva> l = loadCote("WHERE deleted!='y' AND implicit='y' LIMIT 1");
        return l.isEmpty() ? null : l.get(0);
    }

    public static BigDecimal getProcentCota(int tvaId) {
        List<CotaTva> l = loadCote("WHERE tva_id = ?", tvaId);
        return l.isEmpty() || l.get(0).getProcent() == null ? BigDecimal.ZERO : l.get(0).getProcent();
    }

    private static String[] denumireProcent(List<CotaTva> l) {
        if (l.isEmpty()) {
            return null;
        }
        BigDecimal p = l.get(0).getProcent() == null ? BigDecimal.ZERO : l.get(0).getProcent();
        return new String[]{p.stripTrailingZeros().toPlainString(), l.get(0).getDenumire()};
    }

    /** [0] percent text ("19"), [1] name of an active VAT rate; both null when there is none. */
    public static String[] getDenumireProcentCotaTva(int tvaId) {
        String[] r = denumireProcent(loadCote("WHERE tva_id = ? AND deleted!='y'", tvaId));
        return r == null ? new String[2] : r;
    }

    /** Same for deleted rates too; null when the id is unknown. */
    public static String[] getDenumireProcentCotaTvaEvenIfDeleted(int tvaId) {
        return denumireProcent(loadCote("WHERE tva_id = ?", tvaId));
    }

    /** Cash-register tax group of a VAT rate, or null. */
    public static Integer getTaxGroupEcr(int tvaId) {
        List<CotaTva> l = loadCote("WHERE tva_id = ?", tvaId);
        if (l.isEmpty() || l.get(0).getGrupaTVACasa() == null || l.get(0).getGrupaTVACasa().trim().isEmpty()) {
            return null;
        }
        return parseInt(l.get(0).getGrupaTVACasa(), 1);
    }

    public static boolean hasTaxGroupsEcr() {
        return !exists("SELECT 1 FROM cote_tva WHERE deleted!='y' AND (grupa_tva_casa IS NULL OR grupa_tva_casa = '')");
    }

    private static Moneda[] loadMonede(String where) {
        List<Moneda> l = new ArrayList<Moneda>();
        try {
            ResultSet rs = DBAccess.selectRows("SELECT * FROM monede " + where + " ORDER BY id");
            while (rs.next()) {
                Moneda m = new Moneda(rs.getString("denumire"), rs.getString("simbol"));
                m.setId(rs.getInt("id"));
                String f = rs.getString("folosit");
                m.setFolosit(f == null || f.isEmpty() ? 'y' : f.charAt(0));
                l.add(m);
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return l.toArray(new Moneda[0]);
    }

    /** Currencies in use. */
    public static Moneda[] getMonede() {
        return loadMonede("WHERE folosit='y' AND simbol NOT IN ('FIM', 'IEP')");
    }

    public static Moneda[] getAllMonede() {
        return loadMonede("WHERE simbol NOT IN ('FIM', 'IEP')");
    }

    /** Latest recorded exchange rate of a currency as text; "1" for RON, "" when none is known. */
    public static String getCurs(String simbol) {
        if ("RON".equalsIgnoreCase(simbol)) {
            return "1";
        }
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT curs FROM istoric_curs WHERE moneda = ? ORDER BY data DESC LIMIT 1", new Object[]{simbol});
            String c = rs.next() ? rs.getString(1) : "";
            rs.close();
            return c == null ? "" : c;
        } catch (RuntimeException | SQLException ex) {
            return "";
        }
    }

    /**
     * Records the exchange-rate settings just saved: with online rates on, the date of the last rate
     * update is set to today.
     */
    public static void saveExchangeRates() throws Exception {
        Config c = new Config();
        if ("true".equals(c.getFlagValue("curs_online"))) {
            c.updateFlag("data_ultim_curs", isoDateFormat.format(new Date()));
        }
    }

    public static Limba[] getLimbi() {
        List<Limba> l = new ArrayList<Limba>();
        try {
            ResultSet rs = DBAccess.selectRows("SELECT * FROM limbi ORDER BY id");
            while (rs.next()) {
                Limba lb = new Limba(rs.getString("cod_limba"), rs.getString("denumire"));
                lb.setId(rs.getInt("id"));
                l.add(lb);
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return l.toArray(new Limba[0]);
    }

    /** Translation of a Romanian text from the traduceri table; the text itself when there is none. */
    public static String translate(String text, String codLimba) {
        if (text == null || codLimba == null || "RO".equalsIgnoreCase(codLimba)) {
            return text;
        }
        String[] r = strings("SELECT text_tradus FROM traduceri WHERE text_romana = ? AND cod_limba = ? LIMIT 1", text, codLimba);
        return r.length == 0 || r[0] == null || r[0].isEmpty() ? text : r[0];
    }

    private static int[] ibanIds(String where, Object... params) {
        int[] ids = new int[4];
        String[] r = strings("SELECT iban_id FROM ibans WHERE folosit='y' AND deleted!='y' " + where + " ORDER BY iban_id LIMIT 4", params);
        for (int i = 0; i < r.length; i++) {
            ids[i] = parseInt(r[i], 0);
        }
        return ids;
    }

    /** Ids of the company accounts in use for a currency, four entries (0 = none). */
    public static int[] getIbanIds(String moneda) {
        return ibanIds("AND moneda = ?", moneda);
    }

    public static int[] getIbans() {
        return ibanIds("");
    }

    /** Company accounts printed on the document, four entries each: bank, IBAN, SWIFT, currency. */
    public static ArrayList<String> getBankAccounts(Factura factura) {
        ArrayList<String> l = new ArrayList<String>();
        for (int id : new int[]{factura.getIban_id1(), factura.getIban_id2(), factura.getIban_id3(), factura.getIban_id4()}) {
            if (id <= 0) {
                continue;
            }
            try {
                Iban i = Iban.getIbanById(id);
                if (i != null) {
                    l.add(i.getBanca() == null ? "" : i.getBanca());
                    l.add(i.getIban() == null ? "" : i.getIban());
                    l.add(i.getSwift() == null ? "" : i.getSwift());
                    l.add(i.getMoneda());
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return l;
    }

    // =====================================================================
    // Cloud and the online backup service
    // =====================================================================

    /** The current company works through the cloud (activated and first sync done). */
    public static boolean isCloudOnlineConfigured() {
        return DateSBC.isCloudActivated(DBAccess.SERVER_USER, DBAccess.getFirmakey());
    }

    /** Clears the cloud registration of a company whose cloud trial has ended. */
    public static void resetCloudRegistration(String user, String firma) {
        new Config().persistFlagForUser(Config.cloudRegisteredKey, "false", user, firma);
        try {
            DBAccess.executeUpdate("DELETE FROM date_sbc", user, firma);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /** Tells the server that the cloud dialog was opened. */
    public static void notifyCloudStart() {
        try {
            httpGet(startCloudUrl + "?cif=" + enc(getCif()) + "&v=" + enc(fullVersion));
        } catch (IOException ex) {
            // the notice is optional
        }
    }

    public static boolean isConectedOnline() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(siteUrl).openConnection();
            con.setConnectTimeout(shortTimeout);
            con.setReadTimeout(shortTimeout);
            con.getResponseCode();
            con.disconnect();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public static void openOnlineLogin(String firmakey) {
        browse("https://" + new Config().getFlagValueForUser(Config.urlOnlineLoginKey, DBAccess.SERVER_USER, firmakey));
    }

    public static void openPresentationSite() {
        browse(productSiteUrl);
    }

    /** Encrypts and decrypts the stored user names and passwords (DES, same output for the same input). */
    public static class DesEncrypter {
        private final SecretKeySpec key;

        DesEncrypter() {
            byte[] k = new byte[8];
            byte[] p = secretPhrase.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(p, 0, k, 0, Math.min(8, p.length));
            key = new SecretKeySpec(k, "DES");
        }

        public String encrypt(String s) {
            try {
                Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
                c.init(Cipher.ENCRYPT_MODE, key);
                return Base64.getEncoder().encodeToString(c.doFinal((s == null ? "" : s).getBytes(StandardCharsets.UTF_8)));
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        }

        /** Null when the text is not something encrypt produced. */
        public String decrypt(String s) {
            try {
                Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, key);
                return new String(c.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
            } catch (Exception ex) {
                return null;
            }
        }
    }

    public static DesEncrypter createDesEncrypter() {
        return new DesEncrypter();
    }

    /**
     * Company data by CIF from the lookup service (sb.properties cif_service_url). An unknown CIF
     * gives a Client with an empty name; connection errors propagate.
     */
    public static Client fetchClientFromSbService(String cif) throws IOException {
        String url = properties.getProperty("cif_service_url", "https://ws.invoicing.example:8181/service/api/datefirma");
        HttpURLConnection con = (HttpURLConnection) new URL(url + "?cif=" + URLEncoder.encode(cif.trim(), "UTF-8")).openConnection();
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);
        try {
            int status = con.getResponseCode();
            if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                Client c = new Client("", "", "", "", cif.trim(), 2, "");
                c.setProvider("1");
                return c;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Serviciul de preluare a datelor a raspuns cu codul " + status);
            }
            JSONObject o;
            try (InputStream in = con.getInputStream()) {
                o = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (org.json.JSONException ex) {
                throw new IOException(ex);
            }
            Client c = new Client(o.optString("denumire"), o.optString("adresa"), o.optString("localitate"),
                    o.optString("judet"), o.optString("cif", cif.trim()), 2, o.optString("reg_com"));
            c.setTelefon(o.optString("telefon"));
            String tva = o.optString("platitor_tva");
            if (!tva.isEmpty()) {
                c.setPlatitorTVA(tva.charAt(0));
            }
            c.setProvider(o.optString("provider", "1"));
            return c;
        } finally {
            con.disconnect();
        }
    }

    /** Stored premium backup account: [0] e-mail, [1] password, [2] station, [3] company, [4] expiry ("" when none). */
    public static Object[] getDateContPremium() {
        Object[] r = {"", "", "", "", ""};
        try {
            ResultSet rs = DBAccess.selectRows("SELECT * FROM date_cont_premium WHERE deleted!='y' ORDER BY id DESC LIMIT 1");
            if (rs.next()) {
                String pass = createDesEncrypter().decrypt(rs.getString("parola"));
                r = new Object[]{rs.getString("utilizator"), pass == null ? "" : pass, rs.getString("statie_lucru"),
                    rs.getString("companie"), rs.getString("data_expirarii")};
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return r;
    }

    public static void saveDateContPremium(String email, String pass, String station, String expDate, String company) {
        try {
            DBAccess.selectUid("UPDATE date_cont_premium SET deleted='y'");
            DBAccess.selectUidWithParams("INSERT INTO date_cont_premium(utilizator, parola, statie_lucru, data_expirarii, companie, deleted) VALUES (?,?,?,?,?,'n')",
                    new Object[]{email, createDesEncrypter().encrypt(pass), station, expDate, company});
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /** The premium backup service's address, from the premium_service_url setting. */
    public static String premiumServiceUrl() {
        return new Config().getFlagValue("premium_service_url");
    }

    private static String postPremium(String path, String... kv) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(premiumServiceUrl() + path).openConnection();
            con.setConnectTimeout(longTimeout);
            con.setReadTimeout(longTimeout);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(enc(kv[i])).append('=').append(enc(kv[i + 1]));
            }
            try (OutputStream out = con.getOutputStream()) {
                out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = con.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            return null;
        }
    }

    /** The service's answer for the account (id 16 = valid), or null without an answer. */
    public static JSONObject verifyCompanyPremium(String email, String pass, String station) {
        String r = postPremium("verify/", "username", email, "password", pass, "workstation", station);
        try {
            return r == null ? null : new JSONObject(r);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** A past or unreadable yyyy-MM-dd date. */
    public static boolean isExpirat(String expDate) {
        try {
            return midnight(isoDateFormat.parse(expDate.trim().substring(0, 10))) < midnight(new Date());
        } catch (Exception ex) {
            return true;
        }
    }

    /** The stored premium account is missing or expired. */
    public static boolean isContPremiumExpirat() {
        return isExpirat(getDateContPremium()[4].toString());
    }

    /** 1 when the service still accepts the stored account, else 0. */
    public static int getStatusContPremium() {
        Object[] d = getDateContPremium();
        JSONObject o = verifyCompanyPremium(d[0].toString(), d[1].toString(), d[2].toString());
        return o != null && o.optInt("id") == 16 ? 1 : 0;
    }

    private static JSONArray premiumList(String path, String... kv) {
        Object[] d = getDateContPremium();
        String[] all = new String[kv.length + 6];
        String[] cred = {"username", d[0].toString(), "password", d[1].toString(), "workstation", d[2].toString()};
        System.arraycopy(cred, 0, all, 0, 6);
        System.arraycopy(kv, 0, all, 6, kv.length);
        String r = postPremium(path, all);
        try {
            return r == null ? null : new JSONArray(r);
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** Backups kept by the service for the stored account; null on failure. */
    public static JSONArray getSalvariServer() {
        return premiumList("list/");
    }

    /** Operations contained in one server backup; null on failure. */
    public static JSONArray getOperatiiSalvare(int idSalvare, String workstation) {
        return premiumList("operations/", "id", String.valueOf(idSalvare), "backup_workstation", workstation);
    }

    /** Connection for the multipart upload of a server backup. */
    public static HttpURLConnection openServerConnection(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("POST");
        con.setRequestProperty("Connection", "Keep-Alive");
        con.setRequestProperty("Content-Type", "multipart/form-data;boundary=***232404jkg4220957934FW**");
        return con;
    }

    // =====================================================================
    // UI helpers
    // =====================================================================

    public static MainJFrame getMainFrame() {
        return mainFrame;
    }

    public static Icon getIcon(String file) {
        return new ImageIcon(imagesDir + "buttons/" + file);
    }

    /** Shows the component's tooltip at once. */
    public static void postToolTip(JComponent c) {
        Action a = c.getActionMap().get("postTip");
        if (a != null) {
            a.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "postTip"));
        }
    }

    /** Empties the text fields and areas of a panel, except the listed components. */
    public static void clearPanelExcept(Container panel, List<Component> keep) {
        for (Component c : panel.getComponents()) {
            if (keep != null && keep.contains(c)) {
                continue;
            }
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText("");
            } else if (c instanceof Container) {
                clearPanelExcept((Container) c, keep);
            }
        }
    }

    public static void clearPanel(Container panel) {
        clearPanelExcept(panel, null);
    }

    public static void setPanelEnabled(Container panel, boolean enabled) {
        panel.setEnabled(enabled);
        for (Component c : panel.getComponents()) {
            if (c instanceof Container) {
                setPanelEnabled((Container) c, enabled);
            } else {
                c.setEnabled(enabled);
            }
        }
    }

    /** Tab and Shift+Tab leave the area instead of typing a tab. */
    public static void addTabFocusHandler(JTextArea area) {
        area.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        area.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
    }

    public static void setupSearchButton(JButton b) {
        if (b.getText() == null || b.getText().trim().isEmpty()) {
            b.setText("Filtreaza");
        }
        b.setToolTipText("Filtreaza rezultatele");
        b.setFocusPainted(false);
        b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /** Widens each column to its header and cells plus margin pixels on each side. */
    public static void sizeTableColumns(JTable table, int margin) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn tc = table.getColumnModel().getColumn(col);
            Object h = tc.getHeaderValue();
            int w = table.getTableHeader() == null || h == null ? 0 : table.getTableHeader().getDefaultRenderer()
                    .getTableCellRendererComponent(table, h, false, false, -1, col).getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                w = Math.max(w, table.prepareRenderer(table.getCellRenderer(row, col), row, col).getPreferredSize().width);
            }
            tc.setPreferredWidth(w + 2 * margin);
        }
    }

    public static void setMinimumSize(Window w) {
        w.setMinimumSize(new Dimension(800, 600));
    }

    /** Asks, then ends the program with the exit code. */
    public static void confirmExit(Component parent, int exitCode) {
        if (Messages.showConfirm(parent, "Sunteti sigur ca doriti sa iesiti din program?", "Iesire") == JOptionPane.YES_OPTION) {
            System.exit(exitCode);
        }
    }

    /** Asks the main window to reload its data: it sees a new "refreshMain" client property on its root pane. */
    public static void refreshMain(final boolean full) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (mainFrame != null) {
                    mainFrame.getRootPane().putClientProperty("refreshMain", new Object[]{full});
                }
            }
        });
    }

    /** (Re)starts the short timer that refreshes the main window once after local writes. */
    public static synchronized void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer(1000, e -> refreshMain(false));
            refreshTimer.setRepeats(false);
        }
        refreshTimer.restart();
    }

    /** Edition and company, for the main window and error reports; withVersion adds the version. */
    public static String getWindowTitle(boolean withVersion) {
        return getVersionName(parseInt(getVersiune(), 0)) + " " + getAn() + (withVersion ? " " + fullVersion : "") + " - " + getDenumireFirma();
    }

    /** Header put before error reports: version, system and company. */
    public static String getAntetEroare() {
        return "Versiune: " + fullVersion + " (" + getVersionName(parseInt(getVersiune(), 0)) + ")\n"
                + "Sistem: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + ", Java " + System.getProperty("java.version") + "\n"
                + "Firma: " + DBAccess.getFirmakey() + "\n\n";
    }

    public static char getTipDoc() {
        return tipDoc;
    }

    public static void setTipDoc(char tip) {
        tipDoc = tip;
    }

    // =====================================================================
    // Validation, text, files
    // =====================================================================

    /** Romanian CIF (with or without RO) by its control digit. */
    public static boolean isValidCif(String cif) {
        if (cif == null) {
            return false;
        }
        String c = cif.toUpperCase().replace(" ", "");
        if (c.startsWith("RO")) {
            c = c.substring(2);
        }
        if (!c.matches("\\d{2,10}")) {
            return false;
        }
        String key = "753217532";
        String body = String.format("%9s", c.substring(0, c.length() - 1)).replace(' ', '0');
        int s = 0;
        for (int i = 0; i < 9; i++) {
            s += (body.charAt(i) - '0') * (key.charAt(i) - '0');
        }
        int ctrl = s * 10 % 11;
        return (ctrl == 10 ? 0 : ctrl) == c.charAt(c.length() - 1) - '0';
    }

    /** IBAN by its mod-97 check. */
    public static boolean isValidIban(String iban) {
        if (iban == null) {
            return false;
        }
        String s = iban.replace(" ", "").toUpperCase();
        if (!s.matches("[A-Z]{2}\\d{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        String r = s.substring(4) + s.substring(0, 4);
        int mod = 0;
        for (char ch : r.toCharArray()) {
            int v = Character.isDigit(ch) ? ch - '0' : ch - 'A' + 10;
            mod = (v > 9 ? mod * 100 : mod * 10) + v;
            mod %= 97;
        }
        return mod == 1;
    }

    public static boolean isValidEmail(String email) {
        return email != null && email.trim().matches("[\\w.%+'-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    }

    /** Company forms with no share capital (PFA, II, IF, cabinets). */
    public static boolean isCapitalSocialExempt(String companyName) {
        return companyName != null && (" " + companyName.toUpperCase().replace(".", "") + " ")
                .matches(".*[\\s,](PFA|II|IF|CMI|CABINET)[\\s,].*");
    }

    /** Drops the characters a file name may not hold (\ / : * ? " &lt; &gt; |). */
    public static String sanitizeFileName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "");
    }

    /** Extension as written, without the dot; null when there is none. */
    public static String getFileExtension(File f) {
        String n = f.getName();
        int i = n.lastIndexOf('.');
        return i > 0 && i < n.length() - 1 ? n.substring(i + 1) : null;
    }

    public static void copyFile(File src, File dst) throws IOException {
        Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Copies a folder with all it holds. */
    public static void copyFiles(File srcDir, File dstDir) throws IOException {
        dstDir.mkdirs();
        File[] files = srcDir.listFiles();
        if (files == null) {
            throw new IOException("Nu exista directorul " + srcDir);
        }
        for (File f : files) {
            File d = new File(dstDir, f.getName());
            if (f.isDirectory()) {
                copyFiles(f, d);
            } else {
                copyFile(f, d);
            }
        }
    }

    /** Escapes text for Jasper styled-text markup. */
    public static String escapeText(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Same for a table cell, keeping the &lt;style ...&gt; and &lt;/style&gt; tags it holds. */
    public static String toCellText(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("</?style[^>]*>").matcher(s);
        int last = 0;
        while (m.find()) {
            sb.append(escapeText(s.substring(last, m.start()))).append(m.group());
            last = m.end();
        }
        return sb.append(escapeText(s.substring(last))).toString();
    }
}
