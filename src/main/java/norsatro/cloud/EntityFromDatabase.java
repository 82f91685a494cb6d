/*
 * Turns single rows of the local database into beans: each static reader runs one parameterized
 * query by local id, passes user and firma to DBAccess, maps the first row if there is one, and
 * returns null if there is none. References to other rows become stub beans. Each stub holds the
 * local id and the server id found in tabele_ids.tabela_id_confirmat through a LEFT JOIN filtered
 * by table name. With verifyIds true, a positive local reference that lacks a positive server id
 * aborts the read with an exception, so referenced rows need confirmed ids before their dependents
 * are read. setPropsIfNoThread stamps the static CIF and key onto a bean.
 */
package norsatro.cloud;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;

import norsatro.Common;
import norsatro.cloud.backup.Tabele.BackupException;
import norsatro.cloud.backup.Tabele.BackupIdException;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreBackup;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreEmployee;
import norsatro.cloud.servicebeans.CoreError;
import norsatro.cloud.servicebeans.CoreGeneralvalues;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreJournal;
import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.CoreMeasuringunit;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreQuestion;
import norsatro.cloud.servicebeans.CoreQuestionnaire;
import norsatro.cloud.servicebeans.CoreQuestionnairequestion;
import norsatro.cloud.servicebeans.CoreTip;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.CoreVersion;
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsAvizinvoice;
import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.DocumentsColor;
import norsatro.cloud.servicebeans.DocumentsDiscountproduct;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.DocumentsInvoicestorno;
import norsatro.cloud.servicebeans.DocumentsMentions;
import norsatro.cloud.servicebeans.DocumentsOperationtype;
import norsatro.cloud.servicebeans.DocumentsPaymenttype;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.DocumentsProformainvoice;
import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.DocumentsStorno;
import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;

/**
 * Clasa care construieste entitatile din baza de date locala.
 */
public class EntityFromDatabase {

    /**
     * Public, static and not final, so any code can reassign it. setPropsIfNoThread reads the
     * current value each time it stamps a bean, so a change here affects every later stamp but
     * none made earlier.
     */
    public static String COMPANY_CIF = "213";
    /**
     * Copied by setPropsIfNoThread into the client key of each stamped bean. Like COMPANY_CIF, it
     * is shared mutable state that is read at call time, not captured once.
     */
    public static String CLIENT_KEY = "client key";

    /**
     * Reads the monede row with the given id and maps it to a CoreCurrency, or returns null when
     * no row matches. verifyIds is part of the signature shared by every reader but is not
     * consulted here, because a currency has no references to resolve.
     */
    public static CoreCurrency getCoreCurrency(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreCurrency currency = null;
        String query = "SELECT * FROM monede WHERE id = ?";
        // The id is bound as a query parameter rather than pasted into the SQL text. user and
        // firma are handed to DBAccess unchanged, and only the first row of the result is used.
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            currency = new CoreCurrency();
            currency.setName(rs.getString("denumire"));
            currency.setSymbol(rs.getString("simbol"));
            // The flag rule used throughout this class: only a value whose first character is 'n'
            // gives false. 'y' or any other leading character gives true. An empty string throws
            // StringIndexOutOfBoundsException from charAt(0), and a NULL column throws
            // NullPointerException.
            currency.setIsUsed(rs.getString("folosit").charAt(0) != 'n');
        }
        rs.close();
        return currency;
    }

    /**
     * Maps one cote_tva row, looked up by tva_id, to a CoreVatcode with name, percentage, the
     * implicit and deleted flags and an optional cash register group. Returns null when the id has
     * no row.
     */
    public static CoreVatcode getCoreVatcode(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreVatcode vatcode = null;
        String query = "SELECT * FROM cote_tva WHERE tva_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            vatcode = new CoreVatcode();
            vatcode.setName(rs.getString("denumire"));
            // procent is read as a BigDecimal, so the percentage keeps the scale it has in the
            // database. A SQL NULL gives null here rather than zero.
            vatcode.setPercentage(rs.getBigDecimal("procent"));
            vatcode.setIsImplicit(rs.getString("implicit").charAt(0) != 'n');
            vatcode.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
            // grupa_tva_casa is optional. A SQL NULL or a blank text leaves cashRegisterId unset
            // instead of letting getInt report NULL as 0. For example, "  " is skipped, while "2"
            // sets 2.
            if (rs.getObject("grupa_tva_casa") != null && !rs.getObject("grupa_tva_casa").toString().trim().isEmpty()) {
                vatcode.setCashRegisterId(rs.getInt("grupa_tva_casa"));
            }
        }
        rs.close();
        return vatcode;
    }

    /**
     * Maps a users row, looked up by user_id, to a CoreUser. Each permission column goes through
     * the 'n' flag rule, so any stored value other than one starting with 'n' grants that right or
     * marks the user as deleted.
     */
    public static CoreUser getCoreUser(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreUser coreUser = null;
        String query = "SELECT * FROM users WHERE user_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            coreUser = new CoreUser();
            coreUser.setUsername(rs.getString("username"));
            coreUser.setPassword(rs.getString("parola"));
            coreUser.setLastName(rs.getString("nume"));
            coreUser.setFirstName(rs.getString("prenume"));
            coreUser.setCanIssue(rs.getString("drept_emitere").charAt(0) != 'n');
            coreUser.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
            coreUser.setRemember(rs.getString("remember").charAt(0) != 'n');
            coreUser.setCnp(rs.getString("cnp"));
            coreUser.setCanEdit(rs.getString("drept_editare").charAt(0) != 'n');
            coreUser.setIsAdmin(rs.getString("admin").charAt(0) != 'n');
        }
        rs.close();
        return coreUser;
    }

    /**
     * Reads a single key/value pair from config by its id. The bean gets only the key and the
     * value; no id is set on it here.
     */
    public static CoreConfig getCoreConfig(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreConfig coreConfig = null;
        String query = "SELECT * FROM config WHERE id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            coreConfig = new CoreConfig();
            coreConfig.setConfigKey(rs.getString("key"));
            coreConfig.setConfigValue(rs.getString("value"));
        }
        rs.close();
        return coreConfig;
    }

    /**
     * Same key/value mapping as getCoreConfig, but reads from config_company and produces a
     * CoreCompanyconfig.
     */
    public static CoreCompanyconfig getCoreCompanyconfig(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreCompanyconfig coreConfig = null;
        String query = "SELECT * FROM config_company WHERE id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            coreConfig = new CoreCompanyconfig();
            coreConfig.setConfigKey(rs.getString("key"));
            coreConfig.setConfigValue(rs.getString("value"));
        }
        rs.close();
        return coreConfig;
    }

    /**
     * Maps an angajati row to CoreEmployee with name, function, CNP and the deleted flag. No
     * references are resolved, so verifyIds has no effect.
     */
    public static CoreEmployee getCoreEmployee(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreEmployee coreEmployee = null;
        String query = "SELECT * FROM angajati WHERE angajat_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            coreEmployee = new CoreEmployee();
            coreEmployee.setName(rs.getString("nume"));
            coreEmployee.setJob(rs.getString("functie"));
            coreEmployee.setCnp(rs.getString("cnp"));
            coreEmployee.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
        }
        rs.close();
        return coreEmployee;
    }

    /**
     * Builds a CoreProduct from articole. Only its VAT code is resolved to a server id, through
     * one LEFT JOIN on tabele_ids. The measuring unit and the currency are carried as text only.
     */
    public static CoreProduct getCoreProduct(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        CoreProduct product = null;
        // The LEFT JOIN keeps the product row even when its VAT code has no confirmed server id;
        // idCotaServer is then SQL NULL, which getInt reads as 0. The extra condition tabela =
        // 'cote_tva' stops a mapping of another table that has the same numeric id from matching.
        String query = "SELECT a.*, t_cota.tabela_id_confirmat AS idCotaServer FROM articole a"
                + " LEFT JOIN tabele_ids t_cota ON (a.tva_id = t_cota.tabela_id AND t_cota.tabela = 'cote_tva')"
                + " WHERE a.articol_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        // The try/finally closes the result set both on a normal return and when a
        // BackupIdException is thrown in the middle of the mapping.
        try {
        if (rs.next()) {
            product = new CoreProduct();
            product.setName(rs.getString("denumire"));
            product.setPrice(rs.getBigDecimal("pret"));
            // The unit is a new CoreMeasuringunit holding only the um text, so nothing but that
            // name identifies it. The currency below is likewise identified only by its moneda
            // symbol.
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(rs.getString("um"));
            product.setMeasuringUnitId(measuringunit);
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("moneda"));
            product.setCurrencyId(currency);
            // A tva_id of 0 or less, or NULL (read as 0), leaves the product without a VAT code.
            // Example: tva_id 4 with no tabele_ids row gives idCotaServer 0. That throws when
            // verifyIds is true, and attaches a stub with clientDbId 4 and id 0 when it is false.
            if (rs.getInt("tva_id") > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setClientDbId(rs.getInt("tva_id"));
                if (verifyIds && rs.getInt("idCotaServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei de pe server nu a fost gasit.", "cote_tva", rs.getInt("tva_id"));
                }
                vatcode.setId(rs.getInt("idCotaServer"));
                product.setVatCodeId(vatcode);
            }
            product.setCode(rs.getString("cod"));
            product.setIsVatIncluded(rs.getString("cu_tva").charAt(0) != 'n');
            product.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
            // Unlike the text flags, is_serviciu is numeric: only exactly 1 marks a service, while
            // 0, 2 or NULL (read as 0) do not.
            product.setIsService(rs.getInt("is_serviciu") == 1);
        }
        } finally {
            rs.close();
        }
        return product;
    }

    /**
     * Maps a serii row to CoreDocumentseries. increment becomes the current number and nr_initial
     * the first number, and layout_id is passed through as the document format.
     */
    public static CoreDocumentseries getCoreDocumentseries(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreDocumentseries documentSeries = null;
        String query = "SELECT * FROM serii WHERE serie_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            documentSeries = new CoreDocumentseries();
            documentSeries.setDescription(rs.getString("denumire"));
            documentSeries.setName(rs.getString("serie"));
            documentSeries.setPattern(rs.getString("sablon"));
            documentSeries.setFirstNumber(rs.getInt("nr_initial"));
            documentSeries.setCurrentNumber(rs.getInt("increment"));
            documentSeries.setType(rs.getString("tip_serie"));
            documentSeries.setFormatDocuments(rs.getInt("layout_id"));
            // This is the reverse of the usual flag test: only a leading 'y' makes the series
            // implicit, so any other letter means not implicit. An empty value still throws from
            // charAt(0).
            documentSeries.setIsImplicit(rs.getString("implicit").charAt(0) == 'y');
            documentSeries.setColor(rs.getString("color"));
            // isDeleted is set to false unconditionally; no deleted column is read from serii.
            documentSeries.setIsDeleted(false);
        }
        rs.close();
        return documentSeries;
    }

    /**
     * Maps a limbi row to CoreLanguage, with cod_limba stored as the symbol.
     */
    public static CoreLanguage getCoreLanguage(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreLanguage language = null;
        String query = "SELECT * FROM limbi WHERE id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            language = new CoreLanguage();
            language.setName(rs.getString("denumire"));
            language.setSymbol(rs.getString("cod_limba"));
        }
        rs.close();
        return language;
    }

    /**
     * Builds a CoreClient from clienti, resolving only the document series to a server id.
     * Language and currency are attached as stubs that hold just the cod_limba and moneda symbols.
     */
    public static CoreClient getCoreClient(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        CoreClient client = null;
        // The LEFT JOIN lets a client with no series, or with an unconfirmed one, still return its
        // row; idSerieServer is NULL then and reads as 0.
        String query = "SELECT c.*, t_serii.tabela_id_confirmat AS idSerieServer FROM clienti c"
                + " LEFT JOIN tabele_ids t_serii ON (c.serie_id = t_serii.tabela_id AND t_serii.tabela = 'serii')"
                + " WHERE c.client_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            client = new CoreClient();
            client.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
            client.setName(rs.getString("denumire"));
            client.setIsVatPayer(rs.getString("platitor_tva").charAt(0) != 'n');
            // The CIF is upper-cased before it is stored on the bean, so "ro 12" becomes "RO 12"
            // and its spaces are kept. A NULL cif throws NullPointerException from toUpperCase.
            client.setCif(rs.getString("cif").toUpperCase());
            client.setRegCom(rs.getString("reg_com"));
            client.setCode(rs.getString("cod_client"));
            client.setAddress(rs.getString("adresa"));
            client.setCity(rs.getString("localitate"));
            client.setCounty(rs.getString("judet"));
            client.setCountry(rs.getString("tara"));
            client.setPhone(rs.getString("telefon"));
            client.setEmail(rs.getString("email"));
            client.setContact(rs.getString("pers_contact"));
            client.setBank(rs.getString("banca"));
            client.setIban(rs.getString("IBAN"));
            client.setPrecisionPrefference(rs.getInt("precizie"));
            // A series is attached only for a positive serie_id. With verifyIds, a missing
            // confirmation raises BackupIdException carrying the table name serii and the local
            // id. Without verifyIds, the stub is attached with server id 0.
            if (rs.getInt("serie_id") > 0) {
                CoreDocumentseries documentSeries = new CoreDocumentseries();
                documentSeries.setClientDbId(rs.getInt("serie_id"));
                if (verifyIds && rs.getInt("idSerieServer") <= 0) {
                    throw new BackupIdException("Id-ul seriei de pe server nu a fost gasit.", "serii", rs.getInt("serie_id"));
                }
                documentSeries.setId(rs.getInt("idSerieServer"));
                client.setDocumentseriesId(documentSeries);
            }
            CoreLanguage language = new CoreLanguage();
            language.setSymbol(rs.getString("cod_limba"));
            client.setLanguageId(language);
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("moneda"));
            client.setCurrencyId(currency);
            client.setZipCode(rs.getString("cod_postal"));
            client.setCompanyState(rs.getString("stare_societate"));
            client.setTurnover(rs.getString("cifra_afaceri_neta"));
            client.setActivityType(rs.getString("tip_activitate"));
            // nr_angajati and precizie are read with getInt, so a NULL in either becomes 0.
            client.setEmployees(rs.getInt("nr_angajati"));
            client.setOperationType(rs.getString("tip_operatiune"));
        }
        } finally {
            rs.close();
        }
        return client;
    }

    /**
     * Maps an ibans row to CoreBankaccount. banca becomes the name, and moneda is stored as a
     * plain currency string rather than as a CoreCurrency stub.
     */
    public static CoreBankaccount getCoreBankaccount(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreBankaccount bankAccount = null;
        String query = "SELECT * FROM ibans WHERE iban_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            bankAccount = new CoreBankaccount();
            bankAccount.setName(rs.getString("banca"));
            bankAccount.setIban(rs.getString("iban"));
            bankAccount.setSwift(rs.getString("swift"));
            bankAccount.setIsUsed(rs.getString("folosit").charAt(0) != 'n');
            bankAccount.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
            bankAccount.setCurrency(rs.getString("moneda"));
        }
        rs.close();
        return bankAccount;
    }

    /**
     * Maps date_firma, looked up by configuratie_id, to CoreCompanydetails. The background, logo
     * and stamp columns are copied as the strings stored in them.
     */
    public static CoreCompanydetails getCoreCompanydetails(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreCompanydetails companyDetails = null;
        String query = "SELECT * FROM date_firma WHERE configuratie_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            companyDetails = new CoreCompanydetails();
            companyDetails.setName(rs.getString("denumire"));
            // The company CIF is upper-cased like the client CIF, and a NULL value throws
            // NullPointerException.
            companyDetails.setCif(rs.getString("cif").toUpperCase());
            companyDetails.setRegCom(rs.getString("reg_com"));
            companyDetails.setAddress(rs.getString("adresa"));
            companyDetails.setCity(rs.getString("oras"));
            companyDetails.setCounty(rs.getString("judet"));
            // Country is always sent as an empty string; date_firma is not read for it.
            companyDetails.setCountry("");
            companyDetails.setIsVatPayer(rs.getString("platitor_tva").charAt(0) != 'n');
            companyDetails.setPhone(rs.getString("telefon"));
            companyDetails.setFax(rs.getString("fax"));
            companyDetails.setEmail(rs.getString("email"));
            companyDetails.setWebAddress(rs.getString("website"));
            companyDetails.setCapital(rs.getString("capital_social"));
            companyDetails.setBackground(rs.getString("background"));
            companyDetails.setLogo(rs.getString("logo"));
            companyDetails.setStamp(rs.getString("stamp"));
            companyDetails.setTvaLaIncasare(rs.getString("tva_la_incasare").charAt(0) != 'n');
            // extra_tva_incasare is read with getBoolean, while tva_la_incasare goes through the
            // 'n' rule, so the two columns are read in different formats. getBoolean gives false
            // for SQL NULL.
            companyDetails.setExtraTvaIncasare(rs.getBoolean("extra_tva_incasare"));
        }
        rs.close();
        return companyDetails;
    }

    /**
     * Builds a PaymentsPayment from incasari, with server-id lookups for flags, series, company
     * details, IBAN and payment type plus a cash flag derived in SQL. Unlike the document readers,
     * an unparsable payment date aborts the read with BackupException instead of being printed and
     * skipped.
     */
    public static PaymentsPayment getPaymentsPayment(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException, BackupException {
        PaymentsPayment payment = null;
        // cash_payment is 'y' when the payment's own chitanta is 'y' or a linked bonuri row has
        // tip_plata_incasare_id = 1, and 'n' otherwise. tipuri_incasari is matched on lower-cased
        // names, so "Chitanta" and "chitanta" hit the same type. Because bonuri is joined on
        // incasare_id, a payment with several receipts returns several rows, and only the first is
        // read.
        String query = "SELECT i.*, "
                + "case when (i.chitanta = 'y' OR b.tip_plata_incasare_id = 1) then 'y' else 'n' end AS cash_payment, "
                + "t_ibans.tabela_id_confirmat AS idIbanServer, t_date_firma.tabela_id_confirmat AS idCompanyDetailsServer, "
                + "t_serii.tabela_id_confirmat AS idSeriesServer, t_flags.tabela_id_confirmat AS idDocumentFlagsServer, "
                + "t_tip.tabela_id_confirmat AS idDocumentTypeServer,"
                + "ti.id AS idTipIncasare "
                + "FROM incasari i "
                + "LEFT JOIN tipuri_incasari ti ON (lower(i.tip_incasare) = lower(ti.nume)) "
                + "LEFT JOIN tabele_ids t_tip ON (ti.id = t_tip.tabela_id AND t_tip.tabela = 'tipuri_incasari') "
                + "LEFT JOIN bonuri b ON (i.incasare_id = b.incasare_id) "
                + "LEFT JOIN tabele_ids t_ibans ON (i.iban_id = t_ibans.tabela_id AND t_ibans.tabela = 'ibans') "
                + "LEFT JOIN tabele_ids t_date_firma ON (i.configuratie_id = t_date_firma.tabela_id AND t_date_firma.tabela = 'date_firma') "
                + "LEFT JOIN tabele_ids t_serii ON (i.serie_id = t_serii.tabela_id AND t_serii.tabela = 'serii') "
                + "LEFT JOIN tabele_ids t_flags ON (i.flag_id = t_flags.tabela_id AND t_flags.tabela = 'flags') "
                + "WHERE i.incasare_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            payment = new PaymentsPayment();
            payment.setDocumentNumber(rs.getString("numar"));
            payment.setDocumentSeriesName(rs.getString("serie"));
            // The stored date is parsed with the ISO date format and written back with the ISO
            // date-time format, so the bean holds a string in the second format rather than a
            // Date.
            String data = "";
            try {
                Date date = Common.isoDateFormat.parse(rs.getString("data_incasare"));
                data = Common.isoDateTimeFormat.format(date);
            } catch (ParseException ex) {
                ex.printStackTrace();
                // The document number is set before the date so that this message can name the
                // payment. The stack trace is printed and then replaced by BackupException, which
                // stops the whole read.
                throw new BackupException("Data incasarii " + payment.getDocumentNumber()
                        + " nu este corecta");
            }
            payment.setPaymentDate(data);
            // cash_payment comes from the SQL CASE, which always yields 'y' or 'n', so charAt(0)
            // here cannot meet an empty or NULL value.
            payment.setIsCashPayment(rs.getString("cash_payment").charAt(0) != 'n');
            payment.setPaymentDocObs(rs.getString("nr_doc_obs"));
            payment.setDocumentObservations(rs.getString("observatii"));
            payment.setExchangeRate(rs.getBigDecimal("curs"));
            payment.setValue(rs.getBigDecimal("valoare"));
            payment.setvValue(rs.getBigDecimal("v_valoare_incasata"));
            payment.setPaymentText(rs.getString("text"));
            payment.setPaymentTextTranslated(rs.getString("text_tr"));
            payment.setInvoiceSeriesAndNumber(rs.getString("serie_numar_factura"));
            payment.setClientName(rs.getString("denumire_client"));
            payment.setClientCif(rs.getString("cif_client"));
            // Client VAT status is derived from the CIF text: spaces are removed, the text is
            // lower-cased, and the client counts as a payer only when the result has at least two
            // characters and starts with "ro". Example: "RO 12" becomes "ro12", which is a payer;
            // "12" and "r" are not. A NULL cif_client throws NullPointerException at replaceAll.
            String cif = payment.getClientCif().replaceAll(" ", "").toLowerCase();
            payment.setClientIsVatPayer(!cif.isEmpty() && cif.trim().length() >= 2 ? cif.substring(0, 2).equals("ro") : false);
            payment.setClientRegCom(rs.getString("reg_com_client"));
            // Client code and client country are sent as empty strings; this reader does not take
            // them from the incasari row.
            payment.setClientCode("");
            payment.setClientAddress(rs.getString("adresa_client"));
            payment.setClientCity(rs.getString("localitate_client"));
            payment.setClientCounty(rs.getString("judet_client"));
            payment.setClientCountry("");
            payment.setClientPhone(rs.getString("client_telefon"));
            payment.setClientEmail(rs.getString("client_email"));
            payment.setClientContact(rs.getString("client_pers_contact"));
            payment.setClientPrecisionPrefference(rs.getInt("precizie_client"));
            payment.setPrintId(rs.getInt("print_id"));
            // Payments read here are never marked as new client or draft. The cancelled state
            // comes from anulata through the 'n' rule.
            payment.setIsNewClient(false);
            payment.setIsDraft(false);
            payment.setIsAnulled(rs.getString("anulata").charAt(0) != 'n');

            // Each optional reference below has the same shape. A positive local id creates a stub
            // carrying it as clientDbId. With verifyIds, a confirmed id of 0 or less throws. The
            // stub then receives the confirmed id, which is 0 when the reference is unchecked and
            // unconfirmed.
            if (rs.getInt("flag_id") > 0) {
                DocumentsDocumentflags flags = new DocumentsDocumentflags();
                flags.setClientDbId(rs.getInt("flag_id"));
                if (verifyIds && rs.getInt("idDocumentFlagsServer") <= 0) {
                    throw new BackupIdException("Id-ul flagului de pe server nu a fost gasit.", "flags", rs.getInt("flag_id"));
                }
                flags.setId(rs.getInt("idDocumentFlagsServer"));
                payment.setDocumentFlagsId(flags);
            }

            if (rs.getInt("serie_id") > 0) {
                CoreDocumentseries documentSeries = new CoreDocumentseries();
                documentSeries.setClientDbId(rs.getInt("serie_id"));
                if (verifyIds && rs.getInt("idSeriesServer") <= 0) {
                    throw new BackupIdException("Id-ul seriei de pe server nu a fost gasit.", "serii", rs.getInt("serie_id"));
                }
                documentSeries.setId(rs.getInt("idSeriesServer"));
                payment.setDocumentSeriesId(documentSeries);
            }

            if (rs.getInt("configuratie_id") > 0) {
                CoreCompanydetails companyDetails = new CoreCompanydetails();
                companyDetails.setClientDbId(rs.getInt("configuratie_id"));
                if (verifyIds && rs.getInt("idCompanyDetailsServer") <= 0) {
                    throw new BackupIdException("Id-ul configurarii firmei de pe server nu a fost gasit.", "date_firma", rs.getInt("configuratie_id"));
                }
                companyDetails.setId(rs.getInt("idCompanyDetailsServer"));
                payment.setCompanyDetailsId(companyDetails);
            }

            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("moneda"));
            payment.setCurrencyId(currency);

            CoreLanguage language = new CoreLanguage();
            language.setSymbol(rs.getString("cod_limba"));
            payment.setLanguageId(language);

            if (rs.getInt("iban_id") > 0) {
                CoreBankaccount bankaccount = new CoreBankaccount();
                bankaccount.setClientDbId(rs.getInt("iban_id"));
                if (verifyIds && rs.getInt("idIbanServer") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id"));
                }
                bankaccount.setId(rs.getInt("idIbanServer"));
                payment.setIbanId(bankaccount);
            }
            // primeste id-ul tipului incasarii
            if (rs.getInt("idTipIncasare") > 0) {
                // The type id comes from the name match against tipuri_incasari, so when no name
                // matches no type is attached. A missing server id raises a plain BackupException,
                // whose message carries no table name or local id, unlike the other checks.
                DocumentsType docType = new DocumentsType();
                docType.setClientDbId(rs.getInt("idTipIncasare"));
                if (verifyIds && rs.getInt("idDocumentTypeServer") <= 0) {
                    throw new BackupException("Id-ul tipului de doc de pe server nu a fost gasit.");
                }
                docType.setId(rs.getInt("idDocumentTypeServer"));
                // The type name comes from the payment's own tip_incasare text, keeping the
                // spelling stored on incasari rather than the spelling in tipuri_incasari.
                docType.setName(rs.getString("tip_incasare"));
                payment.setDocumentTypeId(docType);
            }
        }
        } finally {
            rs.close();
        }
        return payment;
    }

    /**
     * Maps a payment type name to a one-letter code, comparing without regard to case. "bon" and
     * "bon fiscal" both give "b", and any other name falls through to "x". Examples: "CARD" gives
     * "d", "Ordin Plata" gives "p", "transfer" gives "x". Spaces are not trimmed, so " cec" gives
     * "x". A null name throws NullPointerException at the first comparison.
     */
    public static String getSymbolForName(String name) {
        if (name.equalsIgnoreCase("chitanta")) {
            return "c";
        }
        if (name.equalsIgnoreCase("bon") || name.equalsIgnoreCase("bon fiscal")) {
            return "b";
        }
        if (name.equalsIgnoreCase("card")) {
            return "d";
        }
        if (name.equalsIgnoreCase("cec")) {
            return "e";
        }
        if (name.equalsIgnoreCase("bilet ordin")) {
            return "o";
        }
        if (name.equalsIgnoreCase("ordin plata")) {
            return "p";
        }
        if (name.equalsIgnoreCase("mandat postal")) {
            return "m";
        } else {
            return "x";
        }
    }

    /**
     * Builds the link between a payment and an invoice from incasari_facturi, resolving both sides
     * to server ids. val_factura becomes the total, and isDeleted is always false.
     */
    public static PaymentsInvoicepayment getPaymentsInvoicepayment(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        PaymentsInvoicepayment incasariFacturi = null;
        // The two joins hit tabele_ids under different table names, so equal local numbers in
        // incasari and facturi never pick up each other's server ids.
        String query = "SELECT i.*, t_incasare.tabela_id_confirmat AS idIncasareServer, t_factura.tabela_id_confirmat AS idFacturaServer"
                + " FROM incasari_facturi i"
                + " LEFT JOIN tabele_ids t_incasare ON (i.incasare_id = t_incasare.tabela_id AND t_incasare.tabela = 'incasari')"
                + " LEFT JOIN tabele_ids t_factura ON (i.factura_id = t_factura.tabela_id AND t_factura.tabela = 'facturi')"
                + " WHERE i.incasari_facturi_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            incasariFacturi = new PaymentsInvoicepayment();
            if (rs.getInt("factura_id") > 0) {
                DocumentsInvoice factura = new DocumentsInvoice();
                factura.setClientDbId(rs.getInt("factura_id"));
                if (verifyIds && rs.getInt("idFacturaServer") <= 0) {
                    throw new BackupIdException("Id-ul facturii/avizului de pe server nu a fost gasit.", "facturi", rs.getInt("factura_id"));
                }
                factura.setId(rs.getInt("idFacturaServer"));
                incasariFacturi.setInvoiceId(factura);
            }
            // The payment side follows the same rule as the invoice side: a positive incasare_id
            // creates the stub, and with verifyIds an unconfirmed payment throws, naming incasari
            // and the local id.
            if (rs.getInt("incasare_id") > 0) {
                PaymentsPayment incasare = new PaymentsPayment();
                incasare.setClientDbId(rs.getInt("incasare_id"));
                if (verifyIds && rs.getInt("idIncasareServer") <= 0) {
                    throw new BackupIdException("Id-ul incasarii de pe server nu a fost gasit.", "incasari", rs.getInt("incasare_id"));
                }
                incasare.setId(rs.getInt("idIncasareServer"));
                incasariFacturi.setPaymentId(incasare);
            }
            incasariFacturi.setIsDeleted(false);
            incasariFacturi.setTotal(rs.getBigDecimal("val_factura"));
        }
        } finally {
            rs.close();
        }
        return incasariFacturi;
    }

    /**
     * Maps a delegati row to CoreDelegate with car, identity card, name and deleted flag, and
     * resolves its client to a server id.
     */
    public static CoreDelegate getCoreDelegate(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        CoreDelegate delegate = null;
        // The server id is found through the clienti row, not straight from d.client_id. If that
        // clienti row no longer exists, no tabele_ids row matches, so with verifyIds a positive
        // d.client_id then throws.
        String query = "SELECT d.*, t.tabela_id_confirmat AS idClientServer FROM delegati d"
                + " LEFT JOIN clienti c ON (d.client_id = c.client_id)"
                + " LEFT JOIN tabele_ids t ON (c.client_id = t.tabela_id AND t.tabela = 'clienti')"
                + " WHERE d.delegat_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            delegate = new CoreDelegate();
            delegate.setAuto(rs.getString("auto"));
            delegate.setIdentityCard(rs.getString("buletin"));
            delegate.setName(rs.getString("nume"));
            delegate.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
            if (rs.getInt("client_id") > 0) {
                CoreClient client = new CoreClient();
                client.setClientDbId(rs.getInt("client_id"));
                if (verifyIds && rs.getInt("idClientServer") <= 0) {
                    throw new BackupIdException("Id-ul clientului de pe server nu a fost gasit.", "clienti", rs.getInt("client_id"));
                }
                client.setId(rs.getInt("idClientServer"));
                delegate.setClientId(client);
            }
        }
        } finally {
            rs.close();
        }
        return delegate;
    }

    /**
     * Maps an intocmitori row to CoreIssuer with name, CNP and the deleted flag. No references are
     * resolved.
     */
    public static CoreIssuer getCoreIssuer(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreIssuer issuer = null;
        String query = "SELECT i.* FROM intocmitori i WHERE i.intocmitor_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            issuer = new CoreIssuer();
            issuer.setName(rs.getString("nume"));
            issuer.setCnp(rs.getString("cnp"));
            issuer.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
        }
        rs.close();
        return issuer;
    }

    /**
     * Maps a flags row to DocumentsDocumentflags. Each f_ column is a show/hide switch read with
     * the 'n' rule, and date_aditionale is copied as text.
     */
    public static DocumentsDocumentflags getDocumentsDocumentflags(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        DocumentsDocumentflags documentsFlags = null;
        String query = "SELECT * FROM flags WHERE flag_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            documentsFlags = new DocumentsDocumentflags();
            // This test is the reverse of its neighbours: showDeadlineAsDate is true only when
            // f_termen_plata starts with 'n', and false for 'y' or any other letter.
            documentsFlags.setShowDeadlineAsDate(rs.getString("f_termen_plata").charAt(0) == 'n');
            documentsFlags.setShowCapital(rs.getString("f_capital_social").charAt(0) != 'n');
            documentsFlags.setShowEmail(rs.getString("f_email").charAt(0) != 'n');
            documentsFlags.setShowWebAddress(rs.getString("f_website").charAt(0) != 'n');
            documentsFlags.setShowLogo(rs.getString("f_logo").charAt(0) != 'n');
            documentsFlags.setShowBackground(rs.getString("f_background").charAt(0) != 'n');
            documentsFlags.setShowPhone(rs.getString("f_telefon").charAt(0) != 'n');
            documentsFlags.setShowFax(rs.getString("f_fax").charAt(0) != 'n');
            documentsFlags.setShowAdditionalDate(rs.getString("f_date_aditionale").charAt(0) != 'n');
            documentsFlags.setAdditionalDate(rs.getString("date_aditionale"));
            documentsFlags.setShowStamp(rs.getString("f_stamp").charAt(0) != 'n');
            documentsFlags.setShowClientCode(rs.getString("f_cod_client").charAt(0) != 'n');
            documentsFlags.setShowExpeditionDateAndTime(rs.getString("f_data_ora").charAt(0) != 'n');
            // termen_plata is read with getInt, so a NULL gives a default deadline of 0.
            documentsFlags.setDefaultDeadline((rs.getInt("termen_plata")));
        }
        rs.close();
        return documentsFlags;
    }

    /**
     * Builds a full DocumentsProforma. Client, delegate and issuer details are copied from the
     * proforma row itself, and twelve optional references are each resolved to a server id:
     * client, delegate, issuer, series, company details, VAT code, four IBANs, flags and user.
     */
    public static DocumentsProforma getDocumentsProforma(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsProforma proforma = null;
        // Most references join their source table first and tabele_ids second, so a dangling
        // foreign key yields NULL instead of a server id. Flags and users are joined straight from
        // the proforma column. The four IBAN joins use separate aliases, so each slot keeps its
        // own confirmed id.
        String query = "SELECT p.*, "
                + "t_client.tabela_id_confirmat AS idClientServer, t_delegat.tabela_id_confirmat AS idDelegatServer, "
                + "t_intocmitor.tabela_id_confirmat AS idIntocmitorServer, t_serie.tabela_id_confirmat AS idDocumentSeriesServer, "
                + "t_date_firme.tabela_id_confirmat AS idCompanyDetailsServer, t_cota.tabela_id_confirmat AS idCotaTVAServer, "
                + "t_iban1.tabela_id_confirmat AS idIban1Server, t_iban2.tabela_id_confirmat AS idIban2Server, "
                + "t_iban3.tabela_id_confirmat AS idIban3Server, t_iban4.tabela_id_confirmat AS idIban4Server, "
                + "t_flags.tabela_id_confirmat AS idFlagsServer, t_users.tabela_id_confirmat AS idUsersServer"
                + " FROM proforme p"
                + " LEFT JOIN clienti c ON (p.client_id = c.client_id)"
                + " LEFT JOIN tabele_ids t_client ON (c.client_id = t_client.tabela_id AND t_client.tabela = 'clienti')"
                + " LEFT JOIN delegati d ON (p.delegat_id = d.delegat_id)"
                + " LEFT JOIN tabele_ids t_delegat ON (d.delegat_id = t_delegat.tabela_id AND t_delegat.tabela = 'delegati')"
                + " LEFT JOIN intocmitori i ON (p.intocmitor_id = i.intocmitor_id)"
                + " LEFT JOIN tabele_ids t_intocmitor ON (i.intocmitor_id = t_intocmitor.tabela_id AND t_intocmitor.tabela = 'intocmitori')"
                + " LEFT JOIN serii s ON (p.serie_id = s.serie_id)"
                + " LEFT JOIN tabele_ids t_serie ON (s.serie_id = t_serie.tabela_id AND t_serie.tabela = 'serii')"
                + " LEFT JOIN date_firma df ON (p.configuratie_id = df.configuratie_id)"
                + " LEFT JOIN tabele_ids t_date_firme ON (df.configuratie_id = t_date_firme.tabela_id AND t_date_firme.tabela = 'date_firma')"
                + " LEFT JOIN cote_tva ct ON (p.cota_TVA = ct.tva_id)"
                + " LEFT JOIN tabele_ids t_cota ON (ct.tva_id = t_cota.tabela_id AND t_cota.tabela = 'cote_tva')"
                + " LEFT JOIN ibans ib1 ON (p.iban_id1 = ib1.iban_id)"
                + " LEFT JOIN tabele_ids t_iban1 ON (ib1.iban_id = t_iban1.tabela_id AND t_iban1.tabela = 'ibans')"
                + " LEFT JOIN ibans ib2 ON (p.iban_id2 = ib2.iban_id)"
                + " LEFT JOIN tabele_ids t_iban2 ON (ib2.iban_id = t_iban2.tabela_id AND t_iban2.tabela = 'ibans')"
                + " LEFT JOIN ibans ib3 ON (p.iban_id3 = ib3.iban_id)"
                + " LEFT JOIN tabele_ids t_iban3 ON (ib3.iban_id = t_iban3.tabela_id AND t_iban3.tabela = 'ibans')"
                + " LEFT JOIN ibans ib4 ON (p.iban_id4 = ib4.iban_id)"
                + " LEFT JOIN tabele_ids t_iban4 ON (ib4.iban_id = t_iban4.tabela_id AND t_iban4.tabela = 'ibans')"
                + " LEFT JOIN tabele_ids t_flags ON (p.flag_id = t_flags.tabela_id AND t_flags.tabela = 'flags')"
                + " LEFT JOIN tabele_ids t_users ON (p.user_id = t_users.tabela_id AND t_users.tabela = 'users')"
                + " WHERE p.proforma_id  = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            proforma = new DocumentsProforma();
            proforma.setClientAddress(rs.getString("client_adresa"));
            proforma.setClientBank(rs.getString("client_banca"));
            proforma.setClientCif(rs.getString("client_cif"));
            proforma.setClientCity(rs.getString("client_localitate"));
            proforma.setClientCode(rs.getString("cod_client"));
            proforma.setClientContact(rs.getString("client_pers_contact"));
            proforma.setClientCountry(rs.getString("client_tara"));
            proforma.setClientCounty(rs.getString("client_judet"));
            proforma.setClientEmail(rs.getString("client_email"));
            proforma.setClientIban(rs.getString("client_IBAN"));
            // Same CIF-prefix rule as the payment reader: the VAT-payer flag is true only when the
            // space-stripped, lower-cased client_cif has at least two characters and starts with
            // "ro".
            String cif = proforma.getClientCif().replaceAll(" ", "").toLowerCase();
            proforma.setClientIsVatPayer(!cif.isEmpty() && cif.trim().length() >= 2 ? cif.substring(0, 2).equals("ro") : false);
            proforma.setClientName(rs.getString("client_denumire"));
            proforma.setClientPhone(rs.getString("client_telefon"));
            proforma.setClientPrecisionPrefference(rs.getInt("client_precizie"));
            proforma.setClientRegCom(rs.getString("client_reg_com"));
            // client_nou is numeric: only 1 sets isNewClient, while 0 or NULL (read as 0) leave it
            // false.
            proforma.setIsNewClient(rs.getInt("client_nou") == 1);
            if (rs.getInt("client_id") > 0) {
                CoreClient client = new CoreClient();
                client.setClientDbId(rs.getInt("client_id"));
                if (verifyIds && rs.getInt("idClientServer") <= 0) {
                    throw new BackupIdException("Id-ul clientului de pe server nu a fost gasit.", "clienti", rs.getInt("client_id"));
                }
                client.setId(rs.getInt("idClientServer"));
                proforma.setClientId(client);
            }
            // Currency and language are always attached, even when moneda or cod_limba is NULL; in
            // that case the stub simply holds a null symbol.
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("moneda"));
            proforma.setCurrencyId(currency);
            CoreLanguage language = new CoreLanguage();
            language.setSymbol(rs.getString("cod_limba"));
            proforma.setLanguageId(language);
            proforma.setDelegateAuto(rs.getString("delegat_auto"));
            proforma.setDelegateIdentityCard(rs.getString("delegat_buletin"));
            proforma.setDelegateName(rs.getString("delegat_nume"));
            if (rs.getInt("delegat_id") > 0) {
                CoreDelegate delegat = new CoreDelegate();
                delegat.setClientDbId(rs.getInt("delegat_id"));
                if (verifyIds && rs.getInt("idDelegatServer") <= 0) {
                    throw new BackupIdException("Id-ul delegatului de pe server nu a fost gasit.", "delegati", rs.getInt("delegat_id"));
                }
                delegat.setId(rs.getInt("idDelegatServer"));
                proforma.setDelegateId(delegat);
            }
            proforma.setIssuerCnp(rs.getString("intocmitor_cnp"));
            proforma.setIssuerName(rs.getString("intocmitor_nume"));
            if (rs.getInt("intocmitor_id") > 0) {
                CoreIssuer intocmitor = new CoreIssuer();
                intocmitor.setClientDbId(rs.getInt("intocmitor_id"));
                if (verifyIds && rs.getInt("idIntocmitorServer") <= 0) {
                    throw new BackupIdException("Id-ul intocmitorului de pe server nu a fost gasit.", "intocmitori", rs.getInt("intocmitor_id"));
                }
                intocmitor.setId(rs.getInt("idIntocmitorServer"));
                proforma.setIssuerId(intocmitor);
            }
            proforma.setDocumentSeriesName(rs.getString("serie"));
            proforma.setDocumentNumber(rs.getString("numar"));
            proforma.setExchangeRate(rs.getBigDecimal("curs_schimb"));
            proforma.setFormatDocument(rs.getInt("layout_id"));
            proforma.setPrintId(rs.getInt("print_id"));
            proforma.setIncasata(rs.getString("incasata"));
            proforma.setMentions(rs.getString("mentiuni"));
            proforma.setDocumentObservations(rs.getString("observatii"));
            proforma.setPaymentTerm(rs.getInt("termen_plata"));
            // ip is fixed to "desktop" for every proforma read here. Draft is always false, and
            // the cancelled state comes from anulata.
            proforma.setIp("desktop");
            proforma.setIsAnulled(rs.getString("anulata").charAt(0) != 'n');
            proforma.setIsDraft(false);
            // Due and expedition dates are optional: each is skipped when NULL or empty. A parse
            // failure is printed and leaves that date unset instead of aborting the read. The due
            // date uses the date-only format and the expedition date the date-time format.
            try {
                if (rs.getString("data_scadentei") != null
                        && !rs.getString("data_scadentei").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_scadentei"));
                    proforma.setDueDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            try {
                if (rs.getString("data_expedierii") != null
                        && !rs.getString("data_expedierii").isEmpty()) {
                    Date date = Common.dateTimeFormat.parse(rs.getString("data_expedierii"));
                    proforma.setExpeditionDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // data_emiterii is checked for empty but not for NULL, so a NULL ends in
            // NullPointerException, which this catch does not handle. The issue hour is set inside
            // the same try, so an unparsable issue date also leaves the hour unset.
            try {
                if (!rs.getString("data_emiterii").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_emiterii"));
                    proforma.setIssueDate(date);
                }
                proforma.setIssueHour(rs.getString("ora_emitere"));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // The six totals are copied as stored. The v_ variants are read from their own
            // columns, not computed from the others with the exchange rate.
            proforma.setTotal(rs.getBigDecimal("valoare_totala"));
            proforma.setTotalValue(rs.getBigDecimal("valoare"));
            proforma.setTotalVat(rs.getBigDecimal("valoare_TVA"));
            proforma.setvTotal(rs.getBigDecimal("v_valoare_totala"));
            proforma.setvTotalValue(rs.getBigDecimal("v_valoare"));
            proforma.setvTotalVat(rs.getBigDecimal("v_valoare_TVA"));

            // The series, company details and VAT code stubs follow the same verify-then-attach
            // rule. The message and table name in each exception identify which reference blocked
            // the read.
            if (rs.getInt("serie_id") > 0) {
                CoreDocumentseries documentSeries = new CoreDocumentseries();
                documentSeries.setClientDbId(rs.getInt("serie_id"));
                if (verifyIds && rs.getInt("idDocumentSeriesServer") <= 0) {
                    throw new BackupIdException("Id-ul seriei de pe server nu a fost gasit.", "serii", rs.getInt("serie_id"));
                }
                documentSeries.setId(rs.getInt("idDocumentSeriesServer"));
                proforma.setDocumentSeriesId(documentSeries);
            }
            if (rs.getInt("configuratie_id") > 0) {
                CoreCompanydetails companyDetails = new CoreCompanydetails();
                companyDetails.setClientDbId(rs.getInt("configuratie_id"));
                if (verifyIds && rs.getInt("idCompanyDetailsServer") <= 0) {
                    throw new BackupIdException("Id-ul date_firma de pe server nu a fost gasit.", "date_firma", rs.getInt("configuratie_id"));
                }
                companyDetails.setId(rs.getInt("idCompanyDetailsServer"));
                proforma.setCompanyDetailsId(companyDetails);
            }
            if (rs.getInt("cota_TVA") > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setClientDbId(rs.getInt("cota_TVA"));
                if (verifyIds && rs.getInt("idCotaTVAServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei TVA de pe server nu a fost gasit.", "cote_tva", rs.getInt("cota_TVA"));
                }
                vatcode.setId(rs.getInt("idCotaTVAServer"));
                proforma.setVatCodeId(vatcode);
            }
            // The four IBAN slots are checked one by one, so an empty slot is skipped without
            // affecting the others. For example, iban_id3 can be attached while iban_id2 is 0.
            if (rs.getInt("iban_id1") > 0) {
                CoreBankaccount bankaccount1 = new CoreBankaccount();
                bankaccount1.setClientDbId(rs.getInt("iban_id1"));
                if (verifyIds && rs.getInt("idIban1Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id1"));
                }
                bankaccount1.setId(rs.getInt("idIban1Server"));
                proforma.setIban1Id(bankaccount1);
            }
            if (rs.getInt("iban_id2") > 0) {
                CoreBankaccount bankaccount2 = new CoreBankaccount();
                bankaccount2.setClientDbId(rs.getInt("iban_id2"));
                if (verifyIds && rs.getInt("idIban2Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id2"));
                }
                bankaccount2.setId(rs.getInt("idIban2Server"));
                proforma.setIban2Id(bankaccount2);
            }
            if (rs.getInt("iban_id3") > 0) {
                CoreBankaccount bankaccount3 = new CoreBankaccount();
                bankaccount3.setClientDbId(rs.getInt("iban_id3"));
                if (verifyIds && rs.getInt("idIban3Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id3"));
                }
                bankaccount3.setId(rs.getInt("idIban3Server"));
                proforma.setIban3Id(bankaccount3);
            }
            if (rs.getInt("iban_id4") > 0) {
                CoreBankaccount bankaccount4 = new CoreBankaccount();
                bankaccount4.setClientDbId(rs.getInt("iban_id4"));
                if (verifyIds && rs.getInt("idIban4Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id4"));
                }
                bankaccount4.setId(rs.getInt("idIban4Server"));
                proforma.setIban4Id(bankaccount4);
            }
            if (rs.getInt("flag_id") > 0) {
                DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
                documentsFlags.setClientDbId(rs.getInt("flag_id"));
                if (verifyIds && rs.getInt("idFlagsServer") <= 0) {
                    throw new BackupIdException("Id-ul flagurilor de pe server nu a fost gasit.", "flags", rs.getInt("flag_id"));
                }
                documentsFlags.setId(rs.getInt("idFlagsServer"));
                proforma.setDocumentFlagsId(documentsFlags);
            }
            if (rs.getInt("user_id") > 0) {
                CoreUser coreUser = new CoreUser();
                coreUser.setClientDbId(rs.getInt("user_id"));
                if (verifyIds && rs.getInt("idUsersServer") <= 0) {
                    throw new BackupIdException("Id-ul userului de pe server nu a fost gasit.", "users", rs.getInt("user_id"));
                }
                coreUser.setId(rs.getInt("idUsersServer"));
                proforma.setUserId(coreUser);
            }
            //proforma-asta e mereu trimisa si vazuta
            proforma.setIsSent(true);
            proforma.setIsViewed(true);
            proforma.setAviz(rs.getString("aviz"));
            // Single-letter codes get defaults: an empty discount becomes "n", an empty
            // tip_operatiune or stornata becomes "i", and otherwise only the first character is
            // kept, so "yes" becomes "y". A NULL in any of these throws NullPointerException from
            // isEmpty.
            proforma.setDiscount(rs.getString("discount").isEmpty() ? "n" : rs.getString("discount").charAt(0) + "");
            proforma.setTipOperatiune(rs.getString("tip_operatiune").isEmpty() ? "i" : rs.getString("tip_operatiune").charAt(0) + "");
            proforma.setStornata(rs.getString("stornata").isEmpty() ? "i" : rs.getString("stornata").charAt(0) + "");
            proforma.setColor(rs.getString("color"));
            proforma.setPaymentUrl(rs.getString("payment_url"));
        }
        } finally {
            rs.close();
        }
        return proforma;
    }

    /**
     * Maps a proforme_articole line to DocumentsProformaproduct. The currency comes from the
     * parent proforma's moneda through a join, and product, proforma and VAT code are resolved to
     * server ids.
     */
    public static DocumentsProformaproduct getDocumentsProformaproduct(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsProformaproduct proformaProduct = null;
        String query = "SELECT pa.*, p.moneda AS monedaProforma, "
                + "t_proforma.tabela_id_confirmat AS idProformaServer, t_articol.tabela_id_confirmat AS idArticolServer, "
                + "t_cota_tva.tabela_id_confirmat AS idCotaTvaServer"
                + " FROM proforme_articole pa"
                + " LEFT JOIN tabele_ids t_proforma ON (pa.proforma_id = t_proforma.tabela_id AND t_proforma.tabela = 'proforme')"
                + " LEFT JOIN tabele_ids t_articol ON (pa.articol_id = t_articol.tabela_id AND t_articol.tabela = 'articole')"
                + " LEFT JOIN tabele_ids t_cota_tva ON (pa.tva_id = t_cota_tva.tabela_id AND t_cota_tva.tabela = 'cote_tva')"
                + " LEFT JOIN proforme p ON (pa.proforma_id = p.proforma_id)"
                + " WHERE pa.pa_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            proformaProduct = new DocumentsProformaproduct();
            proformaProduct.setCalcMode(rs.getInt("calc_mode"));
            proformaProduct.setCode(rs.getString("cod"));
            proformaProduct.setDiscountPercentage(rs.getBigDecimal("procent_discount"));
            proformaProduct.setIsDiscount(rs.getString("isDiscount").charAt(0) != 'n');
            proformaProduct.setMeasuringUnitName(rs.getString("um"));
            proformaProduct.setName(rs.getString("denumire"));
            proformaProduct.setPrice(rs.getBigDecimal("pret"));
            proformaProduct.setPriceWithVat(rs.getBigDecimal("pret_cu_tva"));
            proformaProduct.setQuantity(rs.getBigDecimal("cantitate"));
            proformaProduct.setTotalValue(rs.getBigDecimal("valoare"));
            proformaProduct.setTotalVat(rs.getBigDecimal("tva"));
            proformaProduct.setTranslatedMeasuringUnit(rs.getString("um_tradus"));
            proformaProduct.setTranslatedName(rs.getString("articol_tradus"));
            // The line total is computed rather than read: valoare plus tva, so 100.00 and 19.00
            // give 119.00. A NULL in either makes add throw NullPointerException.
            proformaProduct.setTotal(proformaProduct.getTotalValue().add(proformaProduct.getTotalVat()));
            proformaProduct.setIsVatIncluded(false);
            // isVatIncluded is true only when calc_mode reads back as the exact text "3"; "2" or
            // "03" leave it false. A NULL calc_mode throws NullPointerException on equals.
            if (rs.getString("calc_mode").equals(String.valueOf(3))) {
                proformaProduct.setIsVatIncluded(true);
            }

            if (rs.getInt("articol_id") > 0) {
                CoreProduct product = new CoreProduct();
                product.setClientDbId(rs.getInt("articol_id"));
                if (verifyIds && rs.getInt("idArticolServer") <= 0) {
                    throw new BackupIdException("Id-ul articolului de pe server nu a fost gasit.", "articole", rs.getInt("articol_id"));
                }
                product.setId(rs.getInt("idArticolServer"));
                proformaProduct.setProductId(product);
            }
            // The parent proforma is attached with no positive-id guard and no verifyIds check. It
            // carries the local proforma_id and the confirmed id, which is 0 when none is
            // confirmed.
            DocumentsProforma proforma = new DocumentsProforma();
            proforma.setId(rs.getInt("idProformaServer"));
            proforma.setClientDbId(rs.getInt("proforma_id"));
            proformaProduct.setProformaId(proforma);
            if (rs.getInt("tva_id") > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setClientDbId(rs.getInt("tva_id"));
                if (verifyIds && rs.getInt("idCotaTvaServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei TVA de pe server nu a fost gasit.", "cote_tva", rs.getInt("tva_id"));
                }
                vatcode.setId(rs.getInt("idCotaTvaServer"));
                proformaProduct.setVatCodeId(vatcode);
            }
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(rs.getString("um"));
            proformaProduct.setMeasuringUnitId(measuringunit);
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("monedaProforma"));
            proformaProduct.setCurrencyId(currency);
            // vatPercentage is the rate stored on the line itself in cota_tva, read separately
            // from the VAT code stub above.
            proformaProduct.setVatPercentage(rs.getBigDecimal("cota_tva"));
        }
        } finally {
            rs.close();
        }
        return proformaProduct;
    }

    /**
     * Builds the link between a proforma and an invoice or aviz from incasari_proforme, with net
     * and VAT amounts, a computed total and the document kind.
     */
    public static DocumentsProformainvoice getDocumentsProformainvoice(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupException, SQLException {
        DocumentsProformainvoice incasariProforme = null;
        // The table looked up in tabele_ids depends on tip_doc: 'F' searches facturi, and any
        // other value, including NULL, searches avize. This lets one factura_id column point to
        // either kind of document.
        String query = "SELECT ip.*, t_proforma.tabela_id_confirmat AS idProformaServer, t_factura.tabela_id_confirmat AS idFacturaServer"
                + " FROM incasari_proforme ip"
                + " LEFT JOIN tabele_ids t_proforma ON (ip.proforma_id = t_proforma.tabela_id AND t_proforma.tabela = 'proforme')"
                + " LEFT JOIN tabele_ids t_factura ON (ip.factura_id = t_factura.tabela_id AND (case when ip.tip_doc = 'F' then t_factura.tabela = 'facturi' else t_factura.tabela = 'avize' end))"
                + " WHERE ip.incasari_proforme_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            incasariProforme = new DocumentsProformainvoice();
            DocumentsProforma proforma = new DocumentsProforma();
            proforma.setClientDbId(rs.getInt("proforma_id"));
            // Both server ids are checked without first testing the local id for a positive value,
            // so with verifyIds an unconfirmed or absent proforma or document always fails. These
            // raise a plain BackupException with no table or id.
            if (verifyIds && rs.getInt("idProformaServer") <= 0) {
                throw new BackupException("Id-ul proformei de pe server nu a fost gasit.");
            }
            proforma.setId(rs.getInt("idProformaServer"));
            incasariProforme.setProformaId(proforma);
            if (verifyIds && rs.getInt("idFacturaServer") <= 0) {
                throw new BackupException("Id-ul facturii/avizului de pe server nu a fost gasit.");
            }
            // The invoice is stored as a bare server id rather than a stub bean, so the local
            // factura_id is not carried onto the bean.
            incasariProforme.setInvoiceId(rs.getInt("idFacturaServer"));
            try {
                // data_incasarii: an empty value is skipped, and an unparsable one is printed and
                // skipped. A NULL throws NullPointerException, which this catch does not handle.
                if (!rs.getString("data_incasarii").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_incasarii"));
                    incasariProforme.setDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            incasariProforme.setValue(rs.getBigDecimal("valoare_fara_tva"));
            incasariProforme.setVatValue(rs.getBigDecimal("valoare_tva"));
            // The total is valoare_fara_tva plus valoare_tva, so 50.00 and 9.50 give 59.50. It is
            // read back from the bean after both setters, so it uses exactly the values stored
            // there.
            BigDecimal total = incasariProforme.getValue().add(incasariProforme.getVatValue());
            incasariProforme.setTotal(total);
            incasariProforme.setDocType(rs.getString("tip_doc"));
        }
        } finally {
            rs.close();
        }
        return incasariProforme;
    }

    /**
     * Builds a full DocumentsInvoice from facturi. It copies the same row fields and resolves the
     * same twelve optional references as the proforma reader. It also adds delivery and
     * advance-payment dates, VAT-on-collection amounts, and single-letter type codes that have no
     * empty default.
     */
    public static DocumentsInvoice getDocumentsInvoice(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsInvoice factura = null;
        // The users table is joined before tabele_ids, so a user_id whose users row is gone finds
        // no confirmed id and, with verifyIds, throws.
        String query = "SELECT f.*,"
                + " t_client.tabela_id_confirmat AS idClientServer, t_delegat.tabela_id_confirmat AS idDelegatServer, t_intocmitor.tabela_id_confirmat AS idIntocmitorServer, t_serie.tabela_id_confirmat AS idDocumentSeriesServer,"
                + " t_date_firme.tabela_id_confirmat AS idCompanyDetailsServer, t_cota.tabela_id_confirmat AS idCotaTVAServer, t_iban1.tabela_id_confirmat AS idIban1Server,"
                + " t_iban2.tabela_id_confirmat AS idIban2Server, t_iban3.tabela_id_confirmat AS idIban3Server, t_iban4.tabela_id_confirmat AS idIban4Server,"
                + " t_flags.tabela_id_confirmat AS idFlagsServer, t_users.tabela_id_confirmat AS idUsersServer"
                + " FROM facturi f"
                + " LEFT JOIN clienti c ON (f.client_id = c.client_id)"
                + " LEFT JOIN tabele_ids t_client ON (c.client_id = t_client.tabela_id AND t_client.tabela = 'clienti')"
                + " LEFT JOIN delegati d ON (f.delegat_id = d.delegat_id)"
                + " LEFT JOIN tabele_ids t_delegat ON (d.delegat_id = t_delegat.tabela_id AND t_delegat.tabela = 'delegati')"
                + " LEFT JOIN intocmitori i ON (f.intocmitor_id = i.intocmitor_id)"
                + " LEFT JOIN tabele_ids t_intocmitor ON (i.intocmitor_id = t_intocmitor.tabela_id AND t_intocmitor.tabela = 'intocmitori')"
                + " LEFT JOIN serii s ON (f.serie_id = s.serie_id)"
                + " LEFT JOIN tabele_ids t_serie ON (s.serie_id = t_serie.tabela_id AND t_serie.tabela = 'serii')"
                + " LEFT JOIN date_firma df ON (f.configuratie_id = df.configuratie_id)"
                + " LEFT JOIN tabele_ids t_date_firme ON (df.configuratie_id = t_date_firme.tabela_id AND t_date_firme.tabela = 'date_firma')"
                + " LEFT JOIN cote_tva ct ON (f.cota_TVA = ct.tva_id)"
                + " LEFT JOIN tabele_ids t_cota ON (ct.tva_id = t_cota.tabela_id AND t_cota.tabela = 'cote_tva')"
                + " LEFT JOIN users usr ON (f.user_id = usr.user_id)"
                + " LEFT JOIN tabele_ids t_users ON (usr.user_id = t_users.tabela_id AND t_users.tabela = 'users')"
                + " LEFT JOIN ibans ib1 ON (f.iban_id1 = ib1.iban_id)"
                + " LEFT JOIN tabele_ids t_iban1 ON (ib1.iban_id = t_iban1.tabela_id AND t_iban1.tabela = 'ibans')"
                + " LEFT JOIN ibans ib2 ON (f.iban_id2 = ib2.iban_id)"
                + " LEFT JOIN tabele_ids t_iban2 ON (ib2.iban_id = t_iban2.tabela_id AND t_iban2.tabela = 'ibans')"
                + " LEFT JOIN ibans ib3 ON (f.iban_id3 = ib3.iban_id)"
                + " LEFT JOIN tabele_ids t_iban3 ON (ib3.iban_id = t_iban3.tabela_id AND t_iban3.tabela = 'ibans')"
                + " LEFT JOIN ibans ib4 ON (f.iban_id4 = ib4.iban_id)"
                + " LEFT JOIN tabele_ids t_iban4 ON (ib4.iban_id = t_iban4.tabela_id AND t_iban4.tabela = 'ibans')"
                + " LEFT JOIN tabele_ids t_flags ON (f.flag_id = t_flags.tabela_id AND t_flags.tabela = 'flags')"
                + " WHERE f.factura_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            factura = new DocumentsInvoice();
            factura.setAviz(rs.getString("aviz"));
            factura.setClientAddress(rs.getString("client_adresa"));
            factura.setClientBank(rs.getString("client_banca"));
            factura.setClientCif(rs.getString("client_cif"));
            factura.setClientCity(rs.getString("client_localitate"));
            factura.setClientCode(rs.getString("cod_client"));
            factura.setClientContact(rs.getString("client_pers_contact"));
            factura.setClientCountry(rs.getString("client_tara"));
            factura.setClientCounty(rs.getString("client_judet"));
            factura.setClientEmail(rs.getString("client_email"));
            factura.setClientIban(rs.getString("client_IBAN"));
            // Client VAT status again comes from the "ro" prefix of the space-stripped,
            // lower-cased client_cif rather than from a stored flag on facturi.
            String cif = factura.getClientCif().replaceAll(" ", "").toLowerCase();
            factura.setClientIsVatPayer(!cif.isEmpty() && cif.trim().length() >= 2 ? cif.substring(0, 2).equals("ro") : false);
            factura.setClientName(rs.getString("client_denumire"));
            factura.setClientPhone(rs.getString("client_telefon"));
            factura.setClientPrecisionPrefference(rs.getInt("client_precizie"));
            factura.setClientRegCom(rs.getString("client_reg_com"));
            factura.setIsNewClient(rs.getInt("client_nou") == 1);
            if (rs.getInt("client_id") > 0) {
                CoreClient client = new CoreClient();
                client.setClientDbId(rs.getInt("client_id"));
                if (verifyIds && rs.getInt("idClientServer") <= 0) {
                    throw new BackupIdException("Id-ul clientului de pe server nu a fost gasit.", "clienti", rs.getInt("client_id"));
                }
                client.setId(rs.getInt("idClientServer"));
                factura.setClientId(client);
            }
            factura.setDelegateAuto(rs.getString("delegat_auto"));
            factura.setDelegateIdentityCard(rs.getString("delegat_buletin"));
            factura.setDelegateName(rs.getString("delegat_nume"));
            if (rs.getInt("delegat_id") > 0) {
                CoreDelegate delegat = new CoreDelegate();
                delegat.setClientDbId(rs.getInt("delegat_id"));
                if (verifyIds && rs.getInt("idDelegatServer") <= 0) {
                    throw new BackupIdException("Id-ul delegatului de pe server nu a fost gasit.", "delegati", rs.getInt("delegat_id"));
                }
                delegat.setId(rs.getInt("idDelegatServer"));
                factura.setDelegateId(delegat);
            }
            factura.setIssuerCnp(rs.getString("intocmitor_cnp"));
            factura.setIssuerName(rs.getString("intocmitor_nume"));
            if (rs.getInt("intocmitor_id") > 0) {
                CoreIssuer intocmitor = new CoreIssuer();
                intocmitor.setClientDbId(rs.getInt("intocmitor_id"));
                if (verifyIds && rs.getInt("idIntocmitorServer") <= 0) {
                    throw new BackupIdException("Id-ul intocmitorului de pe server nu a fost gasit.", "intocmitori", rs.getInt("intocmitor_id"));
                }
                intocmitor.setId(rs.getInt("idIntocmitorServer"));
                factura.setIssuerId(intocmitor);
            }
            // The IBAN slots are resolved independently; each needs its own positive local id and,
            // under verifyIds, its own confirmed id.
            if (rs.getInt("iban_id1") > 0) {
                CoreBankaccount bankaccount1 = new CoreBankaccount();
                bankaccount1.setClientDbId(rs.getInt("iban_id1"));
                if (verifyIds && rs.getInt("idIban1Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id1"));
                }
                bankaccount1.setId(rs.getInt("idIban1Server"));
                factura.setIban1Id(bankaccount1);
            }
            if (rs.getInt("iban_id2") > 0) {
                CoreBankaccount bankaccount2 = new CoreBankaccount();
                bankaccount2.setClientDbId(rs.getInt("iban_id2"));
                if (verifyIds && rs.getInt("idIban2Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id2"));
                }
                bankaccount2.setId(rs.getInt("idIban2Server"));
                factura.setIban2Id(bankaccount2);
            }
            if (rs.getInt("iban_id3") > 0) {
                CoreBankaccount bankaccount3 = new CoreBankaccount();
                bankaccount3.setClientDbId(rs.getInt("iban_id3"));
                if (verifyIds && rs.getInt("idIban3Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id3"));
                }
                bankaccount3.setId(rs.getInt("idIban3Server"));
                factura.setIban3Id(bankaccount3);
            }
            if (rs.getInt("iban_id4") > 0) {
                CoreBankaccount bankaccount4 = new CoreBankaccount();
                bankaccount4.setClientDbId(rs.getInt("iban_id4"));
                if (verifyIds && rs.getInt("idIban4Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id4"));
                }
                bankaccount4.setId(rs.getInt("idIban4Server"));
                factura.setIban4Id(bankaccount4);
            }
            // Due and expedition dates: a NULL or empty value is skipped, and a parse error is
            // printed, leaving the field unset while the read continues.
            try {
                if (rs.getString("data_scadentei") != null
                        && !rs.getString("data_scadentei").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_scadentei"));
                    factura.setDueDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            try {
                if (rs.getString("data_expedierii") != null
                        && !rs.getString("data_expedierii").isEmpty()) {
                    Date date = Common.dateTimeFormat.parse(rs.getString("data_expedierii"));
                    factura.setExpeditionDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // data_emiterii has no NULL guard; an unparsable value also skips the following
            // setIssueHour, because both are in one try.
            try {
                if (!rs.getString("data_emiterii").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_emiterii"));
                    factura.setIssueDate(date);
                }
                factura.setIssueHour(rs.getString("ora_emitere"));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

            factura.setTotal(rs.getBigDecimal("valoare_totala"));
            factura.setTotalValue(rs.getBigDecimal("valoare"));
            factura.setTotalVat(rs.getBigDecimal("valoare_TVA"));
            factura.setvTotal(rs.getBigDecimal("v_valoare_totala"));
            factura.setvTotalValue(rs.getBigDecimal("v_valoare"));
            factura.setvTotalVat(rs.getBigDecimal("v_valoare_TVA"));

            // Series, company details and VAT code follow the shared stub rule; each exception
            // names its own table so the caller knows which row is unconfirmed.
            if (rs.getInt("serie_id") > 0) {
                CoreDocumentseries documentSeries = new CoreDocumentseries();
                documentSeries.setClientDbId(rs.getInt("serie_id"));
                if (verifyIds && rs.getInt("idDocumentSeriesServer") <= 0) {
                    throw new BackupIdException("Id-ul seriei de pe server nu a fost gasit.", "serii", rs.getInt("serie_id"));
                }
                documentSeries.setId(rs.getInt("idDocumentSeriesServer"));
                factura.setDocumentSeriesId(documentSeries);
            }
            if (rs.getInt("configuratie_id") > 0) {
                CoreCompanydetails companyDetails = new CoreCompanydetails();
                companyDetails.setClientDbId(rs.getInt("configuratie_id"));
                if (verifyIds && rs.getInt("idCompanyDetailsServer") <= 0) {
                    throw new BackupIdException("Id-ul date_firme de pe server nu a fost gasit.", "date_firma", rs.getInt("configuratie_id"));
                }
                companyDetails.setId(rs.getInt("idCompanyDetailsServer"));
                factura.setCompanyDetailsId(companyDetails);
            }
            if (rs.getInt("cota_TVA") > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setClientDbId(rs.getInt("cota_TVA"));
                if (verifyIds && rs.getInt("idCotaTVAServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei TVA de pe server nu a fost gasit.", "cote_tva", rs.getInt("cota_TVA"));
                }
                vatcode.setId(rs.getInt("idCotaTVAServer"));
                factura.setVatCodeId(vatcode);
            }
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("moneda"));
            factura.setCurrencyId(currency);
            CoreLanguage language = new CoreLanguage();
            language.setSymbol(rs.getString("cod_limba"));
            factura.setLanguageId(language);
            if (rs.getInt("flag_id") > 0) {
                DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
                documentsFlags.setClientDbId(rs.getInt("flag_id"));
                if (verifyIds && rs.getInt("idFlagsServer") <= 0) {
                    throw new BackupIdException("Id-ul flagului de pe server nu a fost gasit.", "flags", rs.getInt("flag_id"));
                }
                documentsFlags.setId(rs.getInt("idFlagsServer"));
                factura.setDocumentFlagsId(documentsFlags);
            }
            factura.setDocumentSeriesName(rs.getString("serie"));
            factura.setDocumentNumber(rs.getString("numar"));
            factura.setExchangeRate(rs.getBigDecimal("curs_schimb"));
            factura.setFormatDocument(rs.getInt("layout_id"));
            factura.setPrintId(rs.getInt("print_id"));
            // incasata goes to setPaid here, while the proforma and aviz readers pass the same
            // column to setIncasata.
            factura.setPaid(rs.getString("incasata"));
            factura.setMentions(rs.getString("mentiuni"));
            factura.setDocumentObservations(rs.getString("observatii"));
            factura.setPaymentTerm(rs.getInt("termen_plata"));
            factura.setIp("desktop");
            factura.setIsAnulled(rs.getString("anulata").charAt(0) != 'n');
            factura.setIsDraft(false);
            // Every invoice read here is marked sent and viewed and never draft, whatever its
            // local state; only anulata is read from the row.
            factura.setIsSent(true);
            factura.setIsViewed(true);
            // Delivery and advance-payment dates share one try, so if data_livrarii fails to
            // parse, data_incasarii_avans is never read. Either column being NULL throws
            // NullPointerException outside the catch.
            try {
                if (!rs.getString("data_livrarii").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_livrarii"));
                    factura.setDeliveryDate(date);
                }
                if (!rs.getString("data_incasarii_avans").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_incasarii_avans"));
                    factura.setPaymentDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // The VAT-on-collection flag uses the 'n' rule. paymentTotal is the base plus the
            // collected VAT, so base 200.00 and VAT 38.00 give 238.00. The v_ columns are summed
            // the same way for vPaymentTotal, and a NULL in any of the four throws
            // NullPointerException.
            factura.setTvaLaIncasare(rs.getString("tva_la_incasare").charAt(0) != 'n');
            factura.setPaymentBase(rs.getBigDecimal("valoare_baza_colectata"));
            factura.setColectedVat(rs.getBigDecimal("valoare_tva_colectata"));
            BigDecimal total = factura.getPaymentBase().add(factura.getColectedVat());
            factura.setPaymentTotal(total);
            factura.setvPaymentBase(rs.getBigDecimal("v_valoare_baza_colectata"));
            factura.setvColectedVat(rs.getBigDecimal("v_valoare_tva_colectata"));
            BigDecimal vTotal = factura.getvPaymentBase().add(factura.getvColectedVat());
            factura.setvPaymentTotal(vTotal);
            // Unlike the proforma and aviz readers, these codes have no empty-string default, so
            // an empty discount, tip_factura, stornata or tip_operatiune throws
            // StringIndexOutOfBoundsException from charAt(0).
            factura.setDiscount(rs.getString("discount").charAt(0) + "");
            factura.setInvoiceType(rs.getString("tip_factura").charAt(0) + "");
            factura.setStornata(rs.getString("stornata").charAt(0) + "");
            factura.setTipOperatiune(rs.getString("tip_operatiune").charAt(0) + "");
            if (rs.getInt("user_id") > 0) {
                CoreUser coreUser = new CoreUser();
                coreUser.setClientDbId(rs.getInt("user_id"));
                if (verifyIds && rs.getInt("idUsersServer") <= 0) {
                    throw new BackupIdException("Id-ul userului de pe server nu a fost gasit.", "users", rs.getInt("user_id"));
                }
                coreUser.setId(rs.getInt("idUsersServer"));
                factura.setUserId(coreUser);
            }
            factura.setColor(rs.getString("color"));
            factura.setPaymentUrl(rs.getString("payment_url"));
        }
        } finally {
            rs.close();
        }
        return factura;
    }

    /**
     * Maps a facturi_articole line, with its product, parent invoice, storno links, VAT code and
     * fiscal receipt, to DocumentsInvoiceproduct.
     */
    public static DocumentsInvoiceproduct getDocumentsInvoiceproduct(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsInvoiceproduct invoiceProduct = null;
        // factura_id may be stored as an empty string, so the CASE turns '' into 0 before the
        // positive check below. IFNULL supplies 'RON' when the facturi join finds no row.
        // existaFaStornata is 1 only when the line named by fa_stornata_id still exists in
        // facturi_articole.
        String query = "SELECT fa.*, "
                + "CASE WHEN fa.factura_id = '' THEN 0 ELSE fa.factura_id END AS factura_id1, "
                + "IFNULL(f.moneda, 'RON') AS monedaFactura, "
                + "t_factura.tabela_id_confirmat AS idFacturaServer, t_articol.tabela_id_confirmat AS idArticolServer,"
                + " t_cota_tva.tabela_id_confirmat AS idCotaTvaServer, t_storno.tabela_id_confirmat AS idStornoServer,"
                + " t_storno_pt_factura.tabela_id_confirmat AS idStornoPtFacturaServer, t_fa_stornata.tabela_id_confirmat AS idFaStornataIdServer,"
                + " case when (fax.fa_id is not null and fax.fa_id > 0) then 1 else 0 end AS existaFaStornata,"
                + " t_bon.tabela_id_confirmat AS idBonServer"
                + " FROM facturi_articole fa"
                + " LEFT JOIN tabele_ids t_factura ON (fa.factura_id = t_factura.tabela_id AND t_factura.tabela = 'facturi')"
                + " LEFT JOIN tabele_ids t_articol ON (fa.articol_id = t_articol.tabela_id AND t_articol.tabela = 'articole')"
                + " LEFT JOIN tabele_ids t_cota_tva ON (fa.tva_id = t_cota_tva.tabela_id AND t_cota_tva.tabela = 'cote_tva')"
                + " LEFT JOIN tabele_ids t_bon ON (fa.bon_id = t_bon.tabela_id AND t_bon.tabela = 'bonuri')"
                + " LEFT JOIN tabele_ids t_storno ON (fa.storno_id = t_storno.tabela_id AND t_storno.tabela = 'stornari')"
                + " LEFT JOIN tabele_ids t_storno_pt_factura ON (fa.storno_pt_factura_id = t_storno_pt_factura.tabela_id AND t_storno_pt_factura.tabela = 'facturi')"
                + " LEFT JOIN tabele_ids t_fa_stornata ON (fa.fa_stornata_id = t_fa_stornata.tabela_id AND t_fa_stornata.tabela = 'facturi_articole')"
                + " LEFT JOIN facturi_articole fax ON (fax.fa_id = fa.fa_stornata_id)"
                + " LEFT JOIN facturi f ON (fa.factura_id = f.factura_id)"
                + " WHERE fa.fa_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            invoiceProduct = new DocumentsInvoiceproduct();
            invoiceProduct.setCalcMode(rs.getInt("calc_mode"));
            invoiceProduct.setCode(rs.getString("cod"));
            invoiceProduct.setDiscountPercentage(rs.getBigDecimal("procent_discount"));
            invoiceProduct.setIsDiscount(rs.getString("isDiscount").charAt(0) != 'n');
            invoiceProduct.setMeasuringUnitName(rs.getString("um"));
            invoiceProduct.setName(rs.getString("denumire"));
            invoiceProduct.setPrice(rs.getBigDecimal("pret"));
            invoiceProduct.setPriceWithVat(rs.getBigDecimal("pret_cu_tva"));
            invoiceProduct.setQuantity(rs.getBigDecimal("cantitate"));
            invoiceProduct.setTotalValue(rs.getBigDecimal("valoare"));
            invoiceProduct.setTotalVat(rs.getBigDecimal("tva"));
            invoiceProduct.setTranslatedMeasuringUnit(rs.getString("um_tradus"));
            invoiceProduct.setTranslatedName(rs.getString("articol_tradus"));
            // The total is computed as valoare plus tva, so 80.00 and 15.20 give 95.20. A NULL in
            // either throws NullPointerException.
            invoiceProduct.setTotal(invoiceProduct.getTotalValue().add(invoiceProduct.getTotalVat()));
            invoiceProduct.setIsVatIncluded(false);
            // Only a calc_mode that reads back as the text "3" sets isVatIncluded; any other value
            // leaves the earlier false in place.
            if (rs.getString("calc_mode").equals(String.valueOf(3))) {
                invoiceProduct.setIsVatIncluded(true);
            }
            if (rs.getInt("articol_id") > 0) {
                CoreProduct product = new CoreProduct();
                product.setClientDbId(rs.getInt("articol_id"));
                if (verifyIds && rs.getInt("idArticolServer") <= 0) {
                    throw new BackupIdException("Id-ul articolui de pe server nu a fost gasit.", "articole", rs.getInt("articol_id"));
                }
                product.setId(rs.getInt("idArticolServer"));
                invoiceProduct.setProductId(product);
            }
            // The parent invoice gets only the confirmed server id: no clientDbId is set and
            // verifyIds is not consulted, so an unconfirmed invoice is attached with id 0.
            if (rs.getInt("factura_id1") > 0) {
                DocumentsInvoice factura = new DocumentsInvoice();
                factura.setId(rs.getInt("idFacturaServer"));
                invoiceProduct.setInvoiceId(factura);
            }
            // A storno reference is resolved against stornari entries in tabele_ids; with
            // verifyIds, an unconfirmed one throws with table stornari and the local id.
            if (rs.getInt("storno_id") > 0) {
                DocumentsStorno documentsStorno = new DocumentsStorno();
                documentsStorno.setClientDbId(rs.getInt("storno_id"));
                if (verifyIds && rs.getInt("idStornoServer") <= 0) {
                    throw new BackupIdException("Id-ul facturii storno de pe server nu a fost gasit.", "stornari", rs.getInt("storno_id"));
                }
                documentsStorno.setId(rs.getInt("idStornoServer"));
                invoiceProduct.setStornoId(documentsStorno);
            }
            // storno_pt_factura_id points at another facturi row. It is resolved through its own
            // tabele_ids alias, so it never reuses the parent invoice's lookup.
            if (rs.getInt("storno_pt_factura_id") > 0) {
                DocumentsInvoice stornoInvoice = new DocumentsInvoice();
                stornoInvoice.setClientDbId(rs.getInt("storno_pt_factura_id"));
                if (verifyIds && rs.getInt("idStornoPtFacturaServer") <= 0) {
                    throw new BackupIdException("Id-ul storno pentru factura de pe server nu a fost gasit.", "facturi", rs.getInt("storno_pt_factura_id"));
                }
                stornoInvoice.setId(rs.getInt("idStornoPtFacturaServer"));
                invoiceProduct.setStornoInvoiceId(stornoInvoice);
            }
            // Needs both a positive fa_stornata_id and an existing target line. A dangling id is
            // dropped without any verification error, while an existing but unconfirmed target
            // throws under verifyIds.
            if (rs.getInt("fa_stornata_id") > 0 && rs.getInt("existaFaStornata") > 0) {
                DocumentsInvoiceproduct prod = new DocumentsInvoiceproduct();
                prod.setClientDbId(rs.getInt("fa_stornata_id"));
                if (verifyIds && rs.getInt("idFaStornataIdServer") <= 0) {
                    throw new BackupIdException("Id-ul fa stornata de pe server nu a fost gasit.", "facturi_articole", rs.getInt("fa_stornata_id"));
                }
                prod.setId(rs.getInt("idFaStornataIdServer"));
                invoiceProduct.setStornoInvoiceProductId(prod);
            }
            if (rs.getInt("tva_id") > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setClientDbId(rs.getInt("tva_id"));
                if (verifyIds && rs.getInt("idCotaTvaServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei TVA de pe server nu a fost gasit.", "cote_tva", rs.getInt("tva_id"));
                }
                vatcode.setId(rs.getInt("idCotaTvaServer"));
                invoiceProduct.setVatCodeId(vatcode);
            }
            invoiceProduct.setVatPercentage(rs.getBigDecimal("cota_tva"));
            // The fiscal receipt is resolved against bonuri entries in tabele_ids; a bon_id of 0
            // or NULL leaves the line without a receipt.
            if (rs.getInt("bon_id") > 0) {
                PaymentsFiscalReceipt bon = new PaymentsFiscalReceipt();
                bon.setClientDbId(rs.getInt("bon_id"));
                if (verifyIds && rs.getInt("idBonServer") <= 0) {
                    throw new BackupIdException("Id-ul bonului de pe server nu a fost gasit.", "bonuri", rs.getInt("bon_id"));
                }
                bon.setId(rs.getInt("idBonServer"));
                invoiceProduct.setFiscalReceiptId(bon);
            }
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(rs.getString("um"));
            invoiceProduct.setMeasuringUnitId(measuringunit);
            CoreCurrency currency = new CoreCurrency();
            // The currency symbol is the parent invoice's moneda, or RON when the join found no
            // invoice, so it never comes from the line row.
            currency.setSymbol(rs.getString("monedaFactura"));
            invoiceProduct.setCurrencyId(currency);
        }
        } finally {
            rs.close();
        }
        return invoiceProduct;
    }

    /**
     * Maps a stornari row to DocumentsStorno. The original invoice and the storno invoice are both
     * facturi rows, resolved through separate tabele_ids aliases.
     */
    public static DocumentsStorno getDocumentsStorno(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsStorno storno = null;
        String query = "SELECT s.*, "
                + "t_factura.tabela_id_confirmat AS idFacturaServer, t_storno.tabela_id_confirmat AS idFacturaStornoServer"
                + " FROM stornari s"
                + " LEFT JOIN tabele_ids t_factura ON (s.factura_id = t_factura.tabela_id AND t_factura.tabela = 'facturi')"
                + " LEFT JOIN tabele_ids t_storno ON (s.factura_storno_id = t_storno.tabela_id AND t_storno.tabela = 'facturi')"
                + " WHERE s.storno_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            storno = new DocumentsStorno();
            storno.setIsDeleted(false);
            if (rs.getInt("factura_id") > 0) {
                DocumentsInvoice invoice = new DocumentsInvoice();
                invoice.setClientDbId(rs.getInt("factura_id"));
                if (verifyIds && rs.getInt("idFacturaServer") <= 0) {
                    throw new BackupIdException("Id-ul facturii de pe server nu a fost gasit.", "facturi", rs.getInt("factura_id"));
                }
                invoice.setId(rs.getInt("idFacturaServer"));
                storno.setInvoiceId(invoice);
            }
            if (rs.getInt("factura_storno_id") > 0) {
                DocumentsInvoice invoice = new DocumentsInvoice();
                invoice.setClientDbId(rs.getInt("factura_storno_id"));
                if (verifyIds && rs.getInt("idFacturaStornoServer") <= 0) {
                    throw new BackupIdException("Id-ul facturii storno de pe server nu a fost gasit.", "facturi", rs.getInt("factura_storno_id"));
                }
                invoice.setId(rs.getInt("idFacturaStornoServer"));
                storno.setStornoInvoiceId(invoice);
            }
            storno.setStornoValue(rs.getBigDecimal("valoare_stornata"));
            storno.setStornoVat(rs.getBigDecimal("tva_stornat"));
            // The storno total is valoare_stornata plus tva_stornat, so 100.00 and 19.00 give
            // 119.00. A NULL in either amount throws NullPointerException. stornoPozitii is then
            // set to false for every row read here.
            BigDecimal total = storno.getStornoValue().add(storno.getStornoVat());
            storno.setStornoTotal(total);
            storno.setStornoPozitii(false);
        }
        } finally {
            rs.close();
        }
        return storno;
    }

    /**
     * Maps a traduceri row to CoreTranslation with the Romanian text and the translated text. The
     * language is carried only by its cod_limba symbol.
     */
    public static CoreTranslation getCoreTranslation(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreTranslation translation = null;
        String query = "SELECT t.* FROM traduceri t WHERE t.id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            translation = new CoreTranslation();
            translation.setRomanianText(rs.getString("text_romana"));
            translation.setTranslatedText(rs.getString("text_tradus"));
            CoreLanguage language = new CoreLanguage();
            language.setSymbol(rs.getString("cod_limba"));
            translation.setLanguageId(language);
        }
        rs.close();
        return translation;
    }

    /**
     * Maps a traduceri_articole row to CoreTranslationProduct, with unit, name and a language
     * stub, and resolves the product to a server id.
     */
    public static CoreTranslationProduct getCoreTranslationProduct(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        CoreTranslationProduct translationProduct = null;
        String query = "SELECT ta.*, t.tabela_id_confirmat AS idArticolServer FROM traduceri_articole ta"
                + " LEFT JOIN tabele_ids t ON (ta.articol_id = t.tabela_id AND t.tabela = 'articole') "
                + " WHERE ta.id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            translationProduct = new CoreTranslationProduct();
            translationProduct.setMeasuringUnit(rs.getString("um"));
            translationProduct.setName(rs.getString("denumire"));
            CoreLanguage language = new CoreLanguage();
            language.setSymbol(rs.getString("cod_limba"));
            translationProduct.setLanguageId(language);
            if (rs.getInt("articol_id") > 0) {
                CoreProduct product = new CoreProduct();
                product.setClientDbId(rs.getInt("articol_id"));
                if (verifyIds && rs.getInt("idArticolServer") <= 0) {
                    throw new BackupIdException("Id-ul articolului de pe server nu a fost gasit.", "articole", rs.getInt("articol_id"));
                }
                product.setId(rs.getInt("idArticolServer"));
                translationProduct.setProductId(product);
            }
        }
        } finally {
            rs.close();
        }
        return translationProduct;
    }

    /**
     * Builds a DocumentsAviz from avize. It copies the same row fields and resolves the same
     * twelve references as the invoice reader, but its single-letter codes have empty-string
     * defaults like the proforma reader's.
     */
    public static DocumentsAviz getDocumentsAviz(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsAviz aviz = null;
        // tabele_ids is joined directly on the avize columns, except for users, which goes through
        // the users table first. Any id without a tabele_ids row still gives NULL, which is read
        // as 0.
        String query = "SELECT a.*, "
                + "t_client.tabela_id_confirmat AS idClientServer, t_delegat.tabela_id_confirmat AS idDelegatServer, t_intocmitor.tabela_id_confirmat AS idIntocmitorServer, t_serie.tabela_id_confirmat AS idDocumentSeriesServer,"
                + " t_date_firme.tabela_id_confirmat AS idCompanyDetailsServer, t_cota.tabela_id_confirmat AS idCotaTVAServer, t_iban1.tabela_id_confirmat AS idIban1Server,"
                + " t_iban2.tabela_id_confirmat AS idIban2Server, t_iban3.tabela_id_confirmat AS idIban3Server, t_iban4.tabela_id_confirmat AS idIban4Server,"
                + " t_flags.tabela_id_confirmat AS idFlagsServer, t_users.tabela_id_confirmat AS idUsersServer"
                + " FROM avize a"
                + " LEFT JOIN tabele_ids t_client ON (a.client_id = t_client.tabela_id AND t_client.tabela = 'clienti')"
                + " LEFT JOIN tabele_ids t_delegat ON (a.delegat_id = t_delegat.tabela_id AND t_delegat.tabela = 'delegati')"
                + " LEFT JOIN tabele_ids t_intocmitor ON (a.intocmitor_id = t_intocmitor.tabela_id AND t_intocmitor.tabela = 'intocmitori')"
                + " LEFT JOIN tabele_ids t_serie ON (a.serie_id = t_serie.tabela_id AND t_serie.tabela = 'serii')"
                + " LEFT JOIN tabele_ids t_date_firme ON (a.configuratie_id = t_date_firme.tabela_id AND t_date_firme.tabela = 'date_firma')"
                + " LEFT JOIN tabele_ids t_cota ON (a.cota_TVA = t_cota.tabela_id AND t_cota.tabela = 'cote_tva')"
                + " LEFT JOIN tabele_ids t_iban1 ON (a.iban_id1 = t_iban1.tabela_id AND t_iban1.tabela = 'ibans')"
                + " LEFT JOIN tabele_ids t_iban2 ON (a.iban_id2 = t_iban2.tabela_id AND t_iban2.tabela = 'ibans')"
                + " LEFT JOIN tabele_ids t_iban3 ON (a.iban_id3 = t_iban3.tabela_id AND t_iban3.tabela = 'ibans')"
                + " LEFT JOIN tabele_ids t_iban4 ON (a.iban_id4 = t_iban4.tabela_id AND t_iban4.tabela = 'ibans')"
                + " LEFT JOIN tabele_ids t_flags ON (a.flag_id = t_flags.tabela_id AND t_flags.tabela = 'flags')"
                + " LEFT JOIN users usr ON (a.user_id = usr.user_id)"
                + " LEFT JOIN tabele_ids t_users ON (usr.user_id = t_users.tabela_id AND t_users.tabela = 'users')"
                + " WHERE a.aviz_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            aviz = new DocumentsAviz();
            aviz.setClientAddress(rs.getString("client_adresa"));
            aviz.setClientBank(rs.getString("client_banca"));
            aviz.setClientCif(rs.getString("client_cif"));
            aviz.setClientCity(rs.getString("client_localitate"));
            aviz.setClientCode(rs.getString("cod_client"));
            aviz.setClientContact(rs.getString("client_pers_contact"));
            aviz.setClientCountry(rs.getString("client_tara"));
            aviz.setClientCounty(rs.getString("client_judet"));
            aviz.setClientEmail(rs.getString("client_email"));
            aviz.setClientIban(rs.getString("client_IBAN"));
            // Client VAT status comes from the "ro" prefix of the space-stripped, lower-cased
            // client_cif, as in the other document readers.
            String cif = aviz.getClientCif().replaceAll(" ", "").toLowerCase();
            aviz.setClientIsVatPayer(!cif.isEmpty() && cif.trim().length() >= 2 ? cif.substring(0, 2).equals("ro") : false);
            aviz.setClientName(rs.getString("client_denumire"));
            aviz.setClientPhone(rs.getString("client_telefon"));
            aviz.setClientPrecisionPrefference(rs.getInt("client_precizie"));
            aviz.setClientRegCom(rs.getString("client_reg_com"));
            aviz.setIsNewClient(rs.getInt("client_nou") == 1);
            if (rs.getInt("client_id") > 0) {
                CoreClient client = new CoreClient();
                client.setClientDbId(rs.getInt("client_id"));
                if (verifyIds && rs.getInt("idClientServer") <= 0) {
                    throw new BackupIdException("Id-ul clientului de pe server nu a fost gasit.", "clienti", rs.getInt("client_id"));
                }
                client.setId(rs.getInt("idClientServer"));
                aviz.setClientId(client);
            }
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("moneda"));
            aviz.setCurrencyId(currency);
            CoreLanguage language = new CoreLanguage();
            language.setSymbol(rs.getString("cod_limba"));
            aviz.setLanguageId(language);
            aviz.setDelegateAuto(rs.getString("delegat_auto"));
            aviz.setDelegateIdentityCard(rs.getString("delegat_buletin"));
            aviz.setDelegateName(rs.getString("delegat_nume"));
            if (rs.getInt("delegat_id") > 0) {
                CoreDelegate delegat = new CoreDelegate();
                delegat.setClientDbId(rs.getInt("delegat_id"));
                if (verifyIds && rs.getInt("idDelegatServer") <= 0) {
                    throw new BackupIdException("Id-ul delegatului de pe server nu a fost gasit.", "delegati", rs.getInt("delegat_id"));
                }
                delegat.setId(rs.getInt("idDelegatServer"));
                aviz.setDelegateId(delegat);
            }
            aviz.setIssuerCnp(rs.getString("intocmitor_cnp"));
            aviz.setIssuerName(rs.getString("intocmitor_nume"));
            if (rs.getInt("intocmitor_id") > 0) {
                CoreIssuer intocmitor = new CoreIssuer();
                intocmitor.setClientDbId(rs.getInt("intocmitor_id"));
                if (verifyIds && rs.getInt("idIntocmitorServer") <= 0) {
                    throw new BackupIdException("Id-ul intocmitorului de pe server nu a fost gasit.", "intocmitori", rs.getInt("intocmitor_id"));
                }
                intocmitor.setId(rs.getInt("idIntocmitorServer"));
                aviz.setIssuerId(intocmitor);
            }
            aviz.setDocumentSeriesName(rs.getString("serie"));
            aviz.setDocumentNumber(rs.getString("numar"));
            aviz.setExchangeRate(rs.getBigDecimal("curs_schimb"));
            aviz.setFormatDocument(rs.getInt("layout_id"));
            aviz.setPrintId(rs.getInt("print_id"));
            aviz.setIncasata(rs.getString("incasata"));
            aviz.setMentions(rs.getString("mentiuni"));
            aviz.setDocumentObservations(rs.getString("observatii"));
            aviz.setPaymentTerm(rs.getInt("termen_plata"));
            // Every aviz read here gets ip "desktop" and isDraft false, and is marked sent and
            // viewed further down; only anulata is taken from the row.
            aviz.setIp("desktop");
            aviz.setIsAnulled(rs.getString("anulata").charAt(0) != 'n');
            aviz.setIsDraft(false);
            // Due and expedition dates are skipped when NULL or empty, and a parse failure is
            // printed without stopping the read.
            try {
                if (rs.getString("data_scadentei") != null
                        && !rs.getString("data_scadentei").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_scadentei"));
                    aviz.setDueDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            try {
                if (rs.getString("data_expedierii") != null
                        && !rs.getString("data_expedierii").isEmpty()) {
                    Date date = Common.dateTimeFormat.parse(rs.getString("data_expedierii"));
                    aviz.setExpeditionDate(date);
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            // data_emiterii has no NULL guard, and a bad issue date also skips the issue hour set
            // inside the same try.
            try {
                if (!rs.getString("data_emiterii").isEmpty()) {
                    Date date = Common.dateOnlyFormat.parse(rs.getString("data_emiterii"));
                    aviz.setIssueDate(date);
                }
                aviz.setIssueHour(rs.getString("ora_emitere"));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            aviz.setTotal(rs.getBigDecimal("valoare_totala"));
            aviz.setTotalValue(rs.getBigDecimal("valoare"));
            aviz.setTotalVat(rs.getBigDecimal("valoare_TVA"));
            aviz.setvTotal(rs.getBigDecimal("v_valoare_totala"));
            aviz.setvTotalValue(rs.getBigDecimal("v_valoare"));
            aviz.setvTotalVat(rs.getBigDecimal("v_valoare_TVA"));
            // Series, company details, VAT code, the four IBANs, flags and user all follow the
            // stub rule: positive local id, a check under verifyIds, then the confirmed id.
            if (rs.getInt("serie_id") > 0) {
                CoreDocumentseries documentSeries = new CoreDocumentseries();
                documentSeries.setClientDbId(rs.getInt("serie_id"));
                if (verifyIds && rs.getInt("idDocumentSeriesServer") <= 0) {
                    throw new BackupIdException("Id-ul seriei de pe server nu a fost gasit.", "serii", rs.getInt("serie_id"));
                }
                documentSeries.setId(rs.getInt("idDocumentSeriesServer"));
                aviz.setDocumentSeriesId(documentSeries);
            }
            if (rs.getInt("configuratie_id") > 0) {
                CoreCompanydetails companyDetails = new CoreCompanydetails();
                companyDetails.setClientDbId(rs.getInt("configuratie_id"));
                if (verifyIds && rs.getInt("idCompanyDetailsServer") <= 0) {
                    throw new BackupIdException("Id-ul date_firma de pe server nu a fost gasit.", "date_firma", rs.getInt("configuratie_id"));
                }
                companyDetails.setId(rs.getInt("idCompanyDetailsServer"));
                aviz.setCompanyDetailsId(companyDetails);
            }
            if (rs.getInt("cota_TVA") > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setClientDbId(rs.getInt("cota_TVA"));
                if (verifyIds && rs.getInt("idCotaTVAServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei TVA de pe server nu a fost gasit.", "cote_tva", rs.getInt("cota_TVA"));
                }
                vatcode.setId(rs.getInt("idCotaTVAServer"));
                aviz.setVatCodeId(vatcode);
            }
            if (rs.getInt("iban_id1") > 0) {
                CoreBankaccount bankaccount1 = new CoreBankaccount();
                bankaccount1.setClientDbId(rs.getInt("iban_id1"));
                if (verifyIds && rs.getInt("idIban1Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id1"));
                }
                bankaccount1.setId(rs.getInt("idIban1Server"));
                aviz.setIban1Id(bankaccount1);
            }
            if (rs.getInt("iban_id2") > 0) {
                CoreBankaccount bankaccount2 = new CoreBankaccount();
                bankaccount2.setClientDbId(rs.getInt("iban_id2"));
                if (verifyIds && rs.getInt("idIban2Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id2"));
                }
                bankaccount2.setId(rs.getInt("idIban2Server"));
                aviz.setIban2Id(bankaccount2);
            }
            if (rs.getInt("iban_id3") > 0) {
                CoreBankaccount bankaccount3 = new CoreBankaccount();
                bankaccount3.setClientDbId(rs.getInt("iban_id3"));
                if (verifyIds && rs.getInt("idIban3Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id3"));
                }
                bankaccount3.setId(rs.getInt("idIban3Server"));
                aviz.setIban3Id(bankaccount3);
            }
            if (rs.getInt("iban_id4") > 0) {
                CoreBankaccount bankaccount4 = new CoreBankaccount();
                bankaccount4.setClientDbId(rs.getInt("iban_id4"));
                if (verifyIds && rs.getInt("idIban4Server") <= 0) {
                    throw new BackupIdException("Id-ul ibanului de pe server nu a fost gasit.", "ibans", rs.getInt("iban_id4"));
                }
                bankaccount4.setId(rs.getInt("idIban4Server"));
                aviz.setIban4Id(bankaccount4);
            }
            if (rs.getInt("flag_id") > 0) {
                DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
                documentsFlags.setClientDbId(rs.getInt("flag_id"));
                if (verifyIds && rs.getInt("idFlagsServer") <= 0) {
                    throw new BackupIdException("Id-ul flagurilor de pe server nu a fost gasit.", "flags", rs.getInt("flag_id"));
                }
                documentsFlags.setId(rs.getInt("idFlagsServer"));
                aviz.setDocumentFlagsId(documentsFlags);
            }
            if (rs.getInt("user_id") > 0) {
                CoreUser coreUser = new CoreUser();
                coreUser.setClientDbId(rs.getInt("user_id"));
                if (verifyIds && rs.getInt("idUsersServer") <= 0) {
                    throw new BackupIdException("Id-ul userului de pe server nu a fost gasit.", "users", rs.getInt("user_id"));
                }
                coreUser.setId(rs.getInt("idUsersServer"));
                aviz.setUserId(coreUser);
            }
            aviz.setIsSent(true);
            aviz.setIsViewed(true);
            // Empty codes fall back: discount and tip_factura to "n", and tip_operatiune and
            // stornata to "i". Otherwise only the first character is kept. A NULL still throws
            // NullPointerException from isEmpty.
            aviz.setDiscount(rs.getString("discount").isEmpty() ? "n" : rs.getString("discount").charAt(0) + "");
            aviz.setTipOperatiune(rs.getString("tip_operatiune").isEmpty() ? "i" : rs.getString("tip_operatiune").charAt(0) + "");
            aviz.setStornata(rs.getString("stornata").isEmpty() ? "i" : rs.getString("stornata").charAt(0) + "");
            aviz.setInvoiceType(rs.getString("tip_factura").isEmpty() ? "n" : rs.getString("tip_factura").charAt(0) + "");
            aviz.setColor(rs.getString("color"));
            aviz.setPaymentUrl(rs.getString("payment_url"));
        }
        } finally {
            rs.close();
        }
        return aviz;
    }

    /**
     * Maps an avize_articole line to DocumentsAvizproduct. The currency is taken from the parent
     * aviz's moneda, and product, aviz and VAT code are resolved to server ids.
     */
    public static DocumentsAvizproduct getDocumentsAvizproduct(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsAvizproduct avizProduct = null;
        String query = "SELECT aa.*, a.moneda AS monedaAviz, t_aviz.tabela_id_confirmat AS idAvizServer, "
                + "t_articol.tabela_id_confirmat AS idArticolServer, t_cota_tva.tabela_id_confirmat AS idCotaTvaServer"
                + " FROM avize_articole aa"
                + " LEFT JOIN tabele_ids t_aviz ON (aa.aviz_id = t_aviz.tabela_id AND t_aviz.tabela = 'avize')"
                + " LEFT JOIN tabele_ids t_articol ON (aa.articol_id = t_articol.tabela_id AND t_articol.tabela = 'articole')"
                + " LEFT JOIN tabele_ids t_cota_tva ON (aa.tva_id = t_cota_tva.tabela_id AND t_cota_tva.tabela = 'cote_tva')"
                + " LEFT JOIN avize a ON (aa.aviz_id = a.aviz_id)"
                + " WHERE aa.aa_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            avizProduct = new DocumentsAvizproduct();
            avizProduct.setCalcMode(rs.getInt("calc_mode"));
            avizProduct.setCode(rs.getString("cod"));
            avizProduct.setDiscountPercentage(rs.getBigDecimal("procent_discount"));
            avizProduct.setIsDiscount(rs.getString("isDiscount").charAt(0) != 'n');
            avizProduct.setMeasuringUnitName(rs.getString("um"));
            avizProduct.setName(rs.getString("denumire"));
            avizProduct.setPrice(rs.getBigDecimal("pret"));
            avizProduct.setPriceWithVat(rs.getBigDecimal("pret_cu_tva"));
            avizProduct.setQuantity(rs.getBigDecimal("cantitate"));
            avizProduct.setTotalValue(rs.getBigDecimal("valoare"));
            avizProduct.setTotalVat(rs.getBigDecimal("tva"));
            avizProduct.setTranslatedMeasuringUnit(rs.getString("um_tradus"));
            avizProduct.setTranslatedName(rs.getString("articol_tradus"));
            // The total is computed as valoare plus tva, so 100.00 and 19.00 give 119.00. A NULL
            // in either throws NullPointerException.
            avizProduct.setTotal(avizProduct.getTotalValue().add(avizProduct.getTotalVat()));
            avizProduct.setIsVatIncluded(false);
            // isVatIncluded flips to true only for a calc_mode that reads back as "3"; a NULL
            // calc_mode throws on equals.
            if (rs.getString("calc_mode").equals(String.valueOf(3))) {
                avizProduct.setIsVatIncluded(true);
            }
            if (rs.getInt("articol_id") > 0) {
                CoreProduct product = new CoreProduct();
                product.setClientDbId(rs.getInt("articol_id"));
                if (verifyIds && rs.getInt("idArticolServer") <= 0) {
                    throw new BackupIdException("Id-ul articolului de pe server nu a fost gasit.", "articole", rs.getInt("articol_id"));
                }
                product.setId(rs.getInt("idArticolServer"));
                avizProduct.setProductId(product);
            }
            // Unlike the proforma line reader, the parent aviz is attached only for a positive
            // aviz_id, and it is checked under verifyIds like the other references.
            if (rs.getInt("aviz_id") > 0) {
                DocumentsAviz aviz = new DocumentsAviz();
                aviz.setClientDbId(rs.getInt("aviz_id"));
                if (verifyIds && rs.getInt("idAvizServer") <= 0) {
                    throw new BackupIdException("Id-ul avizului de pe server nu a fost gasit.", "avize", rs.getInt("aviz_id"));
                }
                aviz.setId(rs.getInt("idAvizServer"));
                avizProduct.setAvizId(aviz);
            }
            if (rs.getInt("tva_id") > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setClientDbId(rs.getInt("tva_id"));
                if (verifyIds && rs.getInt("idCotaTvaServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei TVA de pe server nu a fost gasit.", "cote_tva", rs.getInt("tva_id"));
                }
                vatcode.setId(rs.getInt("idCotaTvaServer"));
                avizProduct.setVatCodeId(vatcode);
            }
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(rs.getString("um"));
            avizProduct.setMeasuringUnitId(measuringunit);
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("monedaAviz"));
            avizProduct.setCurrencyId(currency);
            avizProduct.setVatPercentage(rs.getBigDecimal("cota_tva"));
        }
        } finally {
            rs.close();
        }
        return avizProduct;
    }

    /**
     * Maps an avize_facturate row, a link between an aviz and an invoice, to DocumentsAvizinvoice.
     * Each side is resolved to a server id and attached only when its local id is positive.
     */
    public static DocumentsAvizinvoice getDocumentsAvizinvoice(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        DocumentsAvizinvoice incasariAvize = null;
        String query = "SELECT af.*, "
                + "t_aviz.tabela_id_confirmat AS idAvizServer, t_factura.tabela_id_confirmat AS idFacturaServer"
                + " FROM avize_facturate af"
                + " LEFT JOIN tabele_ids t_aviz ON (af.aviz_id = t_aviz.tabela_id AND t_aviz.tabela = 'avize')"
                + " LEFT JOIN tabele_ids t_factura ON (af.factura_id = t_factura.tabela_id AND t_factura.tabela = 'facturi')"
                + "WHERE af.id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            incasariAvize = new DocumentsAvizinvoice();
            if (rs.getInt("aviz_id") > 0) {
                DocumentsAviz aviz = new DocumentsAviz();
                aviz.setClientDbId(rs.getInt("aviz_id"));
                if (verifyIds && rs.getInt("idAvizServer") <= 0) {
                    throw new BackupIdException("Id-ul avizului de pe server nu a fost gasit.", "avize", rs.getInt("aviz_id"));
                }
                aviz.setId(rs.getInt("idAvizServer"));
                incasariAvize.setAvizId(aviz);
            }
            if (rs.getInt("factura_id") > 0) {
                DocumentsInvoice factura = new DocumentsInvoice();
                factura.setClientDbId(rs.getInt("factura_id"));
                if (verifyIds && rs.getInt("idFacturaServer") <= 0) {
                    throw new BackupIdException("Id-ul facturii/avizului de pe server nu a fost gasit.", "facturi", rs.getInt("factura_id"));
                }
                factura.setId(rs.getInt("idFacturaServer"));
                incasariAvize.setInvoiceId(factura);
            }
        }
        } finally {
            rs.close();
        }
        return incasariAvize;
    }

    /**
     * Maps a bonuri row to PaymentsFiscalReceipt. It links the payment by server id and takes the
     * cash flag from the name of the payment type.
     */
    public static PaymentsFiscalReceipt getPaymentsFiscalReceipt(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        PaymentsFiscalReceipt bon = null;
        String query = "SELECT b.*, t_incasare.tabela_id_confirmat AS idIncasareServer, tpi.nume AS numeIncasare"
                + " FROM bonuri b"
                + " LEFT JOIN tabele_ids t_incasare ON (b.incasare_id = t_incasare.tabela_id AND t_incasare.tabela = 'incasari')"
                + " LEFT JOIN tipuri_plati_incasari AS tpi ON(tpi.tip_plata_incasare_id = b.tip_plata_incasare_id)"
                + " WHERE b.bon_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            bon = new PaymentsFiscalReceipt();
            if (rs.getInt("incasare_id") > 0) {
                PaymentsPayment incasare = new PaymentsPayment();
                incasare.setClientDbId(rs.getInt("incasare_id"));
                if (verifyIds && rs.getInt("idIncasareServer") <= 0) {
                    throw new BackupIdException("Id-ul incasarii de pe server nu a fost gasit.", "incasari", rs.getInt("incasare_id"));
                }
                incasare.setId(rs.getInt("idIncasareServer"));
                bon.setPaymentId(incasare);
            }
            // numar is read with getInt, so the document number is numeric here, unlike the string
            // numbers of invoices and payments; a NULL gives 0.
            bon.setDocumentNumber(rs.getInt("numar"));
            bon.setConfigId(rs.getInt("config_id"));
            try {
                // data_emitere is parsed with the date-time format and has no empty or NULL guard.
                // A parse error is printed and leaves issueDate unset.
                Date date = Common.dateTimeFormat.parse(rs.getString("data_emitere"));
                bon.setIssueDate(date);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            bon.setIsAnulled(rs.getString("anulata").charAt(0) != 'n');
            // isCash is true only for an exact, case-sensitive "Numerar" from
            // tipuri_plati_incasari. When tip_plata_incasare_id matches no type, numeIncasare is
            // NULL and equals throws NullPointerException.
            bon.setIsCash(rs.getString("numeIncasare").equals("Numerar"));
            bon.setClientCif(rs.getString("cif_client"));
        }
        } finally {
            rs.close();
        }
        return bon;
    }

    /**
     * Maps a bonuri_articole line to PaymentsFiscalReceiptProduct with product, receipt and VAT
     * code references, plus the amounts and discount data of the line.
     */
    public static PaymentsFiscalReceiptProduct getPaymentsFiscalReceiptProduct(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupIdException, SQLException {
        PaymentsFiscalReceiptProduct ba = null;
        String query = "SELECT ba.*, t_bon.tabela_id_confirmat AS idBonServer,"
                + " t_articol.tabela_id_confirmat AS idArticolServer, t_cota.tabela_id_confirmat AS idCotaServer"
                + " FROM bonuri_articole ba"
                + " LEFT JOIN tabele_ids t_bon ON (ba.bon_id = t_bon.tabela_id AND t_bon.tabela = 'bonuri')"
                + " LEFT JOIN tabele_ids t_articol ON (ba.articol_id = t_articol.tabela_id AND t_articol.tabela = 'articole')"
                + "LEFT JOIN tabele_ids t_cota ON (ba.tva_id = t_cota.tabela_id AND t_cota.tabela = 'cote_tva')"
                + "WHERE ba.ba_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            ba = new PaymentsFiscalReceiptProduct();
            if (rs.getInt("articol_id") > 0) {
                CoreProduct articol = new CoreProduct();
                articol.setClientDbId(rs.getInt("articol_id"));
                if (verifyIds && rs.getInt("idArticolServer") <= 0) {
                    throw new BackupIdException("Id-ul articolului de pe server nu a fost gasit.", "articole", rs.getInt("articol_id"));
                }
                articol.setId(rs.getInt("idArticolServer"));
                ba.setProductId(articol);
            }
            if (rs.getInt("bon_id") > 0) {
                PaymentsFiscalReceipt bon = new PaymentsFiscalReceipt();
                bon.setClientDbId(rs.getInt("bon_id"));
                if (verifyIds && rs.getInt("idBonServer") <= 0) {
                    throw new BackupIdException("Id-ul bonului de pe server nu a fost gasit.", "bonuri", rs.getInt("bon_id"));
                }
                bon.setId(rs.getInt("idBonServer"));
                ba.setFiscalReceiptId(bon);
            }
            ba.setName(rs.getString("denumire"));
            ba.setPrice(rs.getBigDecimal("pret"));
            ba.setMeasuringUnit(rs.getString("um"));
            ba.setQuantity(rs.getBigDecimal("cantitate"));
            ba.setTotalValue(rs.getBigDecimal("valoare"));
            ba.setTotalVat(rs.getBigDecimal("tva"));
            // The total is valoare plus tva, read back from the bean after both setters, so 10.00
            // and 1.90 give 11.90. A NULL amount throws NullPointerException.
            ba.setTotal(ba.getTotalValue().add(ba.getTotalVat()));
            // Here the rate from cota_tva goes on the VAT code stub itself, not on the line. It is
            // set before the verification, so it never reaches the bean when the check throws.
            if (rs.getInt("tva_id") > 0) {
                CoreVatcode cota = new CoreVatcode();
                cota.setClientDbId(rs.getInt("tva_id"));
                cota.setPercentage(rs.getBigDecimal("cota_tva"));
                if (verifyIds && rs.getInt("idCotaServer") <= 0) {
                    throw new BackupIdException("Id-ul cotei tva de pe server nu a fost gasit.", "cote_tva", rs.getInt("tva_id"));
                }
                cota.setId(rs.getInt("idCotaServer"));
                ba.setVatcodeId(cota);
            }
            ba.setCode(rs.getString("cod"));
            ba.setIsDiscount(rs.getString("isDiscount").charAt(0) != 'n');
            ba.setDiscountPercentage(rs.getBigDecimal("procent_discount"));
            ba.setPriceWithVat(rs.getBigDecimal("pret_cu_tva"));
            ba.setCalcMode(rs.getInt("calc_mode"));
        }
        } finally {
            rs.close();
        }
        return ba;
    }

    /**
     * Maps a jurnal row to CoreJournal, including the local and server object texts. An unparsable
     * data value is printed and leaves the date unset.
     */
    public static CoreJournal getCoreJournal(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreJournal journal = null;
        String query = "SELECT j.* FROM jurnal j WHERE j.operatiune_jurnal_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            journal = new CoreJournal();
            journal.setDescription(rs.getString("descriere"));
            journal.setDocumentType(rs.getString("tip_document"));
            journal.setDocument(rs.getString("document"));
            try {
                journal.setData(Common.dateTimeFormat.parse(rs.getString("data")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            journal.setUsername(rs.getString("user"));
            journal.setIpAddress(rs.getString("adresa_ip"));
            journal.setOperation(rs.getString("operatie"));
            // tabele_id is copied as a plain int and is not resolved through tabele_ids.
            journal.setTabelaId(rs.getInt("tabele_id"));
            journal.setLocalObject(rs.getString("obj_local"));
            journal.setServerObject(rs.getString("obj_server"));
        }
        rs.close();
        return journal;
    }

    /**
     * Maps a discount_articole row, which ties a discount line to another document line, to
     * DocumentsDiscountproduct. Both ids are translated to server ids of the line table that
     * tip_doc selects.
     */
    public static DocumentsDiscountproduct getDocumentsDiscountproduct(int idLocalDb, String user, String firma, boolean verifyIds) throws BackupException, SQLException {
        DocumentsDiscountproduct discountProduct = null;
        // The CASE picks the tabele_ids table from tip_doc: 'n' or 's' gives facturi_articole, 'p'
        // gives proforme_articole and 'z' gives avize_articole. Any other tip_doc yields NULL, so
        // no mapping matches and both server ids read as 0.
        String query = "SELECT d.*, "
                + "t_disc.tabela_id_confirmat AS idDiscount, t_art.tabela_id_confirmat AS idArticol"
                + " FROM discount_articole d"
                + " LEFT JOIN tabele_ids t_disc ON "
                + "(d.xa_id_discount = t_disc.tabela_id AND "
                + "t_disc.tabela = CASE "
                + "WHEN (d.tip_doc = 'n' OR d.tip_doc = 's') THEN 'facturi_articole' "
                + " WHEN d.tip_doc = 'p' THEN 'proforme_articole' "
                + " WHEN d.tip_doc = 'z' THEN 'avize_articole' END )"

                + " LEFT JOIN tabele_ids t_art ON "
                + "(d.pt_xa_id = t_art.tabela_id AND "
                + "t_art.tabela = CASE WHEN (d.tip_doc = 'n' OR d.tip_doc = 's') THEN 'facturi_articole' "
                + " WHEN d.tip_doc = 'p' THEN 'proforme_articole' "
                + " WHEN d.tip_doc = 'z' THEN 'avize_articole' END )"
                + " WHERE d.id_disc_art = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            discountProduct = new DocumentsDiscountproduct();
            // These checks ignore verifyIds: a positive local id with no server id always throws
            // BackupException. For example, tip_doc 'p' with xa_id_discount 7 and no
            // proforme_articole mapping fails even on an unchecked read.
            if (rs.getInt("xa_id_discount") > 0) {
                if (rs.getInt("idDiscount") <= 0) {
                    throw new BackupException("Id-ul discountului de pe factura nu a fost gasit pe server.");
                } else {
                    discountProduct.setDocumentDiscountId(rs.getInt("idDiscount"));
                }
            }
            if (rs.getInt("pt_xa_id") > 0) {
                if (rs.getInt("idArticol") <= 0) {
                    throw new BackupException("Id-ul produsului de pe factura nu a fost gasit pe server.");
                } else {
                    discountProduct.setDocumentProductId(rs.getInt("idArticol"));
                }
            }
            // tip_doc is copied as stored; the two ids above only identify lines together with it,
            // since it decides which table they came from.
            discountProduct.setDocumentType(rs.getString("tip_doc"));
        }
        } finally {
            rs.close();
        }
        return discountProduct;
    }

    /**
     * Maps a mentiuni row to DocumentsMentions with the text, the document type and the deleted
     * flag.
     */
    public static DocumentsMentions getDocumentsMentions(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        DocumentsMentions docMentions = null;
        String query = "SELECT m.* FROM mentiuni m WHERE m.mentiune_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            docMentions = new DocumentsMentions();
            docMentions.setMention(rs.getString("mentiune"));
            docMentions.setDocumentType(rs.getString("tip_document"));
            docMentions.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
        }
        rs.close();
        return docMentions;
    }

    /**
     * Reads a tipuri_incasari row by id and maps only its name. This is the same table that
     * getPaymentsPayment matches by lower-cased name.
     */
    public static DocumentsType getDocumentsType(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        DocumentsType docType = null;
        String query = "SELECT ti.* FROM tipuri_incasari ti WHERE ti.id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            docType = new DocumentsType();
            docType.setName(rs.getString("nume"));
        }
        rs.close();
        return docType;
    }

    /**
     * Maps a tips row to CoreTip. priority and version are read as int, so NULL becomes 0, and
     * count is read as BigDecimal, so NULL stays null.
     */
    public static CoreTip getCoreTip(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreTip tip = null;
        String query = "SELECT ti.* FROM tips ti WHERE ti.tip_id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            tip = new CoreTip();
            tip.setText(rs.getString("text"));
            tip.setPriority(rs.getInt("priority"));
            tip.setVersion(rs.getInt("version"));
            tip.setCount(rs.getBigDecimal("count"));
        }
        rs.close();
        return tip;
    }

    /**
     * Maps an intrebari row to CoreQuestion. raspuns is a BigDecimal answer number, and citita
     * sets the seen flag through the 'n' rule.
     */
    public static CoreQuestion getCoreQuestion(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreQuestion question = null;
        String query = "SELECT * FROM intrebari WHERE id_intrebare = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            question = new CoreQuestion();
            question.setQuestion(rs.getString("text_intrebare"));
            question.setAnswer(rs.getString("text_raspuns"));
            question.setAnswerNumber(rs.getBigDecimal("raspuns"));
            question.setSeen(rs.getString("citita").charAt(0) != 'n');
        }
        rs.close();
        return question;
    }

    /**
     * Maps a chestionare row to CoreQuestionnaire; only numar is copied, with NULL read as 0.
     */
    public static CoreQuestionnaire getCoreQuestionnaire(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreQuestionnaire questionnaire = null;
        String query = "SELECT * FROM chestionare WHERE id_chestionar = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            questionnaire = new CoreQuestionnaire();
            questionnaire.setNumber(rs.getInt("numar"));
        }
        rs.close();
        return questionnaire;
    }

    /**
     * Maps a leg_chest_intreb row, the link between a questionnaire and a question, resolving each
     * side to a server id under the usual verifyIds rule.
     */
    public static CoreQuestionnairequestion getCoreQuestionnairequestion(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException, BackupIdException {
        CoreQuestionnairequestion questionnaireQuestion = null;
        String query = "SELECT leg.*,"
                + " t_intrebare.tabela_id_confirmat AS idIntrebareServer, t_chestionar.tabela_id_confirmat AS idChestionarServer"
                + " FROM leg_chest_intreb leg"
                + " LEFT JOIN tabele_ids t_intrebare ON (leg.id_intrebare = t_intrebare.tabela_id AND t_intrebare.tabela = 'intrebari')"
                + " LEFT JOIN tabele_ids t_chestionar ON (leg.id_chestionar = t_chestionar.tabela_id AND t_chestionar.tabela = 'chestionare')"
                + " WHERE leg.id  = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            questionnaireQuestion = new CoreQuestionnairequestion();
            if (rs.getInt("id_chestionar") > 0) {
                CoreQuestionnaire chestionar = new CoreQuestionnaire();
                chestionar.setClientDbId(rs.getInt("id_chestionar"));
                if (verifyIds && rs.getInt("idChestionarServer") <= 0) {
                    throw new BackupIdException("Id-ul chestionarului de pe server nu a fost gasit.", "chestionare", rs.getInt("id_chestionar"));
                }
                chestionar.setId(rs.getInt("idChestionarServer"));
                questionnaireQuestion.setQuestionnaireId(chestionar);
            }
            if (rs.getInt("id_intrebare") > 0) {
                CoreQuestion intrebare = new CoreQuestion();
                intrebare.setClientDbId(rs.getInt("id_intrebare"));
                if (verifyIds && rs.getInt("idIntrebareServer") <= 0) {
                    throw new BackupIdException("Id-ul intrebarii de pe server nu a fost gasit.", "intrebari", rs.getInt("id_intrebare"));
                }
                intrebare.setId(rs.getInt("idIntrebareServer"));
                questionnaireQuestion.setQuestionId(intrebare);
            }
        }
        } finally {
            rs.close();
        }
        return questionnaireQuestion;
    }

    /**
     * Maps an erori row to CoreError with code, name, Java error text, version, message, active
     * flag, frequency and an optional occurrence date.
     */
    public static CoreError getCoreError(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreError error = null;
        String query = "SELECT * FROM erori WHERE eroare_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            error = new CoreError();
            error.setCode(rs.getString("cod"));
            error.setName(rs.getString("nume"));
            error.setJavaError(rs.getString("eroare_java"));
            error.setVersion(rs.getString("versiune"));
            error.setMessage(rs.getString("mesaj"));
            // activ uses the 'y' test, so only a leading 'y' makes the error active. frecvenza is
            // read with getInt, so NULL counts as 0.
            error.setActive(rs.getString("activ").charAt(0) == 'y');
            error.setFrequents(rs.getInt("frecvenza"));
            try {
                // The occurrence date is optional: NULL or empty is skipped, and an unparsable
                // value is printed and left unset.
                if (rs.getString("data") != null && !rs.getString("data").isEmpty()) {
                    error.setOccurrenceDate(Common.dateTimeFormat.parse(rs.getString("data")));
                }
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

        }
        rs.close();
        return error;
    }

    /**
     * Maps a versiune row to CoreVersion with the version and year strings.
     */
    public static CoreVersion getCoreVersion(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreVersion version = null;
        String query = "SELECT * FROM versiune WHERE id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            version = new CoreVersion();
            version.setVersion(rs.getString("versiune"));
            version.setYear(rs.getString("an"));
        }
        rs.close();
        return version;
    }

    /**
     * Maps an alias_email row to CoreAliasEmail and resolves its client to a server id; an alias
     * with no positive client_id is returned without a client.
     */
    public static CoreAliasEmail getCoreAliasEmail(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException, BackupIdException {
        CoreAliasEmail alias = null;
        String query = "SELECT am.*, t_client.tabela_id_confirmat AS idClientServer FROM alias_email am"
                + " LEFT JOIN tabele_ids t_client ON (am.client_id = t_client.tabela_id AND t_client.tabela = 'clienti')"
                + " WHERE am.alias_email_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            alias = new CoreAliasEmail();
            alias.setAlias(rs.getString("alias"));
            alias.setEmail(rs.getString("email"));
            if (rs.getInt("client_id") > 0) {
                CoreClient client = new CoreClient();
                client.setClientDbId(rs.getInt("client_id"));
                if (verifyIds && rs.getInt("idClientServer") <= 0) {
                    throw new BackupIdException("Id-ul clientului de pe server nu a fost gasit.", "clienti", rs.getInt("client_id"));
                }
                client.setId(rs.getInt("idClientServer"));
                alias.setClientId(client);
            }
        }
        } finally {
            rs.close();
        }
        return alias;
    }

    /**
     * Maps a salvare row to CoreBackup. data is read as a long and used as milliseconds since the
     * epoch for the Date, and a NULL reads as 0, which gives the epoch instant itself.
     */
    public static CoreBackup getCoreBackup(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreBackup backup = null;
        String query = "SELECT * FROM salvare WHERE id_salvare = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            backup = new CoreBackup();
            long t = rs.getLong("data");
            backup.setBackupDate(new Date(t));
        }
        rs.close();
        return backup;
    }

    /**
     * Maps an info_decl394 row to a key/value CoreDecl394. JDBC matches column labels without
     * regard to case, so "KEY" finds the key column however it is written.
     */
    public static CoreDecl394 getCoreDecl394(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreDecl394 decl394 = null;
        String query = "SELECT * FROM info_decl394 WHERE info_decl394_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            decl394 = new CoreDecl394();
            decl394.setKey(rs.getString("KEY"));
            decl394.setValue(rs.getString("value"));
        }
        rs.close();
        return decl394;
    }

    /**
     * Maps a registre_casa row to CoreCashRegister with name, description and the deleted flag.
     */
    public static CoreCashRegister getCoreCashRegister(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreCashRegister cashRegister = null;
        String query = "SELECT * FROM registre_casa WHERE registru_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            cashRegister = new CoreCashRegister();
            cashRegister.setRegisterName(rs.getString("denumire"));
            cashRegister.setDescription(rs.getString("descriere"));
            cashRegister.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
        }
        rs.close();
        return cashRegister;
    }

    /**
     * Maps a facturi_stornate row, looked up by factura_storno_id, to DocumentsInvoicestorno.
     * factura_id is copied as the raw local id without any tabele_ids lookup, and the date and the
     * three values stay strings.
     */
    public static DocumentsInvoicestorno getDocumentsInvoicestorno(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        DocumentsInvoicestorno facturiStornate = null;
        String query = "SELECT * FROM facturi_stornate WHERE factura_storno_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            facturiStornate = new DocumentsInvoicestorno();
            facturiStornate.setInvoiceId(rs.getInt("factura_id"));
            facturiStornate.setStornoDate(rs.getString("data_stornarii"));
            facturiStornate.setValue(rs.getString("valoare"));
            facturiStornate.setValue1(rs.getString("valoare1"));
            facturiStornate.setValue2(rs.getString("valoare2"));
        }
        rs.close();
        return facturiStornate;
    }

    /**
     * Maps a tipuri_plati_incasari row to DocumentsPaymenttype; only the name is copied, the same
     * name getPaymentsFiscalReceipt compares with "Numerar".
     */
    public static DocumentsPaymenttype getDocumentsPaymenttype(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        DocumentsPaymenttype paymentType = null;
        String query = "SELECT * FROM tipuri_plati_incasari WHERE tip_plata_incasare_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            paymentType = new DocumentsPaymenttype();
            paymentType.setName(rs.getString("nume"));
        }
        rs.close();
        return paymentType;
    }

    /**
     * Maps a valori_generale row to a key/value CoreGeneralvalues, reading the key column the same
     * way as getCoreDecl394.
     */
    public static CoreGeneralvalues getCoreGeneralvalues(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        CoreGeneralvalues generalValues = null;
        String query = "SELECT * FROM valori_generale WHERE id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            generalValues = new CoreGeneralvalues();
            generalValues.setKey(rs.getString("KEY"));
            generalValues.setValue(rs.getString("value"));
        }
        rs.close();
        return generalValues;
    }

    /**
     * Maps an operatiuni_casa row to DocumentsCashoperations. It resolves the linked payment and
     * the cash register to server ids and copies the employee details stored on the operation.
     */
    public static DocumentsCashoperations getDocumentsCashoperations(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException, BackupIdException {
        DocumentsCashoperations documentsCashoperations = null;
        String query = "SELECT op.*, t_fk.tabela_id_confirmat AS idFkServer, t_reg.tabela_id_confirmat AS idRegServer"
                + " FROM operatiuni_casa op"
                + " LEFT JOIN tabele_ids t_fk ON (op.fk_id = t_fk.tabela_id AND t_fk.tabela = 'incasari')"
                + " LEFT JOIN tabele_ids t_reg ON (op.id_registru_casa = t_reg.tabela_id AND t_reg.tabela = 'registre_casa')"
                + " WHERE op.operatiune_id = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        try {
        if (rs.next()) {
            documentsCashoperations = new DocumentsCashoperations();
            // angajat_id is copied as the raw local int. Name, position and CNP come from columns
            // of the operation row itself, so no angajati lookup takes place.
            documentsCashoperations.setEmployeeId(rs.getInt("angajat_id"));
            documentsCashoperations.setEmployeeName(rs.getString("nume_angajat"));
            documentsCashoperations.setEmployeePosition(rs.getString("functie_angajat"));
            documentsCashoperations.setEmployeeCnp(rs.getString("cnp_angajat"));
            documentsCashoperations.setOperationName(rs.getString("nume_operatiune"));
            documentsCashoperations.setOperationType(rs.getString("tip_operatiune"));
            CoreCurrency currency = new CoreCurrency();
            currency.setSymbol(rs.getString("moneda"));
            documentsCashoperations.setCurrencyId(currency);
            documentsCashoperations.setExchangeRate(rs.getBigDecimal("curs"));
            documentsCashoperations.setTotalValue(rs.getBigDecimal("valoare"));
            documentsCashoperations.setvTotalValue(rs.getBigDecimal("v_valoare"));
            try {
                // data is parsed with the ISO date format, while the journal uses the date-time
                // format. A NULL or unparsable value is printed and leaves issueDate unset.
                Date date = Common.isoDateFormat.parse(rs.getString("data"));
                documentsCashoperations.setIssueDate(date);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            documentsCashoperations.setDescription(rs.getString("descriere"));
            documentsCashoperations.setDocumentNumber(rs.getString("numar_document"));
            // The deleted flag uses the 'n' rule, so an empty deleted column throws
            // StringIndexOutOfBoundsException before the references below are resolved.
            documentsCashoperations.setIsDeleted(rs.getString("deleted").charAt(0) != 'n');
            documentsCashoperations.setAttachmentNumber(rs.getString("nr_anexa"));
            // The join always looks fk_id up as an incasari id, so it always resolves to a
            // PaymentsPayment stub; with verifyIds an unconfirmed payment throws.
            if (rs.getInt("fk_id") > 0) {
                PaymentsPayment payment = new PaymentsPayment();
                payment.setClientDbId(rs.getInt("fk_id"));
                if (verifyIds && rs.getInt("idFkServer") <= 0) {
                    throw new BackupIdException("Id-ul incasarii de pe server nu a fost gasit.", "incasari", rs.getInt("fk_id"));
                }
                payment.setId(rs.getInt("idFkServer"));
                documentsCashoperations.setFkId(payment);
            }
            if (rs.getInt("id_registru_casa") > 0) {
                CoreCashRegister cashRegister = new CoreCashRegister();
                cashRegister.setClientDbId(rs.getInt("id_registru_casa"));
                if (verifyIds && rs.getInt("idRegServer") <= 0) {
                    throw new BackupIdException("Id-ul registrului de casa de pe server nu a fost gasit.", "registre_casa", rs.getInt("id_registru_casa"));
                }
                cashRegister.setId(rs.getInt("idRegServer"));
                documentsCashoperations.setCashRegisterId(cashRegister);
            }
        }
        } finally {
            rs.close();
        }
        return documentsCashoperations;
    }

    /**
     * Maps a tipuri_operatiuni row to DocumentsOperationtype with the operation name and its type
     * text.
     */
    public static DocumentsOperationtype getDocumentsOperationtype(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        DocumentsOperationtype docOpType = null;
        String query = "SELECT ti.* FROM tipuri_operatiuni ti WHERE ti.id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            docOpType = new DocumentsOperationtype();
            docOpType.setOperationName(rs.getString("nume"));
            docOpType.setOperationType(rs.getString("tip"));
        }
        rs.close();
        return docOpType;
    }

    /**
     * Stamps a bean with the static COMPANY_CIF and CLIENT_KEY and the given local id, then
     * returns the same instance so calls can be chained. It does not query the database and reads
     * the static fields at call time. A null entity throws NullPointerException.
     */
    public static EntityProperties setPropsIfNoThread(EntityProperties entity, int idLocalDb) {
        entity.setCompanyCif(COMPANY_CIF);
        entity.setClientKey(CLIENT_KEY);
        entity.setClientDbId(idLocalDb);
        return entity;
    }

    /**
     * Maps a culori row to DocumentsColor. cod_culoare is copied as the color text, and ordine is
     * read with getInt, so a NULL order becomes 0.
     */
    public static DocumentsColor getDocumentsColor(int idLocalDb, String user, String firma, boolean verifyIds) throws SQLException {
        DocumentsColor documentsColor = null;
        String query = "SELECT * FROM culori WHERE id = ?";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{idLocalDb}, user, firma);
        if (rs.next()) {
            documentsColor = new DocumentsColor();
            documentsColor.setColor(rs.getString("cod_culoare"));
            documentsColor.setColorOrder((rs.getInt("ordine")));
        }
        rs.close();
        return documentsColor;
    }
}
