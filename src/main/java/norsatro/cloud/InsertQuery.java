/*
 * Writes the program's billing, payment and settings records into SQL tables, mostly as insert and
 * update routines kept side by side, plus a few routines that only return an INSERT statement as
 * text. A routine reads the fields of one bean and turns booleans into stored flags: 'y'/'n' in
 * most places, 1/0 or "d"/"n" in some. It replaces missing references with sentinel ids such as -1
 * or 0, formats dates through Common's date formats, and passes the query, its parameter array and
 * the user and firma strings to DBAccess.executePreparedUpdate. Each update binds the same values
 * in the same order as its insert, then adds the bean's getClientDbId() as the last parameter for
 * the WHERE clause. The text-returning variants embed values with Common.quoteSql instead of
 * placeholders and execute nothing. The class keeps no state between calls.
 */
package norsatro.cloud;

import java.sql.SQLException;
import java.text.ParseException;

import norsatro.Common;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreBackup;
import norsatro.cloud.servicebeans.CoreBackupOnline;
import norsatro.cloud.servicebeans.CoreBank;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreEmployee;
import norsatro.cloud.servicebeans.CoreError;
import norsatro.cloud.servicebeans.CoreGeneralvalues;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreJournal;
import norsatro.cloud.servicebeans.CoreLanguage;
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
import norsatro.db.DBAccess;

/**
 * Holds only static routines, so callers never create an instance. A document and its product
 * lines are written by separate calls. Each line row takes its parent's id from the parent bean's
 * getClientDbId(), so the parent must already carry that id when its lines are written.
 */
public class InsertQuery {

    public static String getInsertMonedaQuery() {
        return "";
    }

    //--------------------------------------------------------------------------
    // VATCODE
    //--------------------------------------------------------------------------
    public static String insertVatcodeSql(CoreVatcode vatcode) {
        // Builds the VAT-code INSERT as one string and runs nothing; the caller executes it. Text
        // values and the two flags go through Common.quoteSql, while the percentage and the
        // cash-register id are appended bare. For example, percentage 19, implicit true, deleted
        // false and cash register 1 give a VALUES list of the quoted name, then 19, a quoted y, a
        // quoted n and 1.
        String sql;

        sql = "INSERT INTO cote_tva(denumire, procent, implicit, deleted, grupa_tva_casa) VALUES ("
                + Common.quoteSql(vatcode.getName()) + ","
                + vatcode.getPercentage() + ","
                + (vatcode.getIsImplicit() ? Common.quoteSql("y") : Common.quoteSql("n")) + ","
                + (vatcode.getIsDeleted() ? Common.quoteSql("y") : Common.quoteSql("n")) + ","
                + vatcode.getCashRegisterId() + ")";

        return sql;

    }

    /**
     * Prepared counterpart of insertVatcodeSql, with the same five columns in the same order. The
     * flags travel as the strings "y" and "n" and are not pre-quoted, since the placeholder
     * binding supplies the quoting. grupa_tva_casa is filled from getCashRegisterId().
     */
    public static void insertVatcode(CoreVatcode vatcode, String user, String firma) throws SQLException {

        String query = "INSERT INTO cote_tva(denumire, procent, implicit, deleted, grupa_tva_casa) VALUES (?, ?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{vatcode.getName(),
                    vatcode.getPercentage(),
                    (vatcode.getIsImplicit() ? "y" : "n"),
                    (vatcode.getIsDeleted() ? "y" : "n"),
                    vatcode.getCashRegisterId()
                },
                user,
                firma);

    }

    /**
     * Rewrites every column of the VAT row whose tva_id equals getClientDbId(). The trailing comma
     * inside the array initializer is legal Java and adds no element, so the array holds exactly
     * six values, one for each placeholder. This holds for every array in this class that ends
     * with a comma.
     */
    public static void updateVatcode(CoreVatcode vatcode, String user, String firma) throws SQLException {

        String query = "UPDATE cote_tva SET denumire=?, procent=?, implicit=?, deleted=?, grupa_tva_casa=? WHERE tva_id=?";

        DBAccess.executePreparedUpdate(query, new Object[]{vatcode.getName(),
                    vatcode.getPercentage(),
                    (vatcode.getIsImplicit() ? "y" : "n"),
                    (vatcode.getIsDeleted() ? "y" : "n"),
                    vatcode.getCashRegisterId(),
                    vatcode.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // PRODUCT
    //--------------------------------------------------------------------------
    public static void insertProduct(CoreProduct product, String user, String firma) throws SQLException {

        // The unit and the currency are stored as text (the unit's name and the currency's
        // symbol), not as ids, so getMeasuringUnitId() and getCurrencyId() must both return
        // non-null or the call throws NullPointerException before anything is written. A missing
        // VAT code becomes tva_id -1. cu_tva and deleted are bound as char values 'y'/'n', while
        // is_serviciu is bound as the int 1 or 0.
        String query = "INSERT INTO articole(denumire,um,moneda,pret,tva_id,cu_tva,deleted,cod,is_serviciu) VALUES (?,?,?,?,?,?,?,?,?)";

        // The array order must match the nine columns in the query: name, unit, currency, price,
        // VAT id, VAT-included flag, deleted flag, code, service flag.
        DBAccess.executePreparedUpdate(query, new Object[]{product.getName(),
                    product.getMeasuringUnitId().getName(),
                    product.getCurrencyId().getSymbol(),
                    product.getPrice(),
                    product.getVatCodeId() != null ? product.getVatCodeId().getClientDbId() : -1,
                    product.getIsVatIncluded() ? 'y' : 'n',
                    product.getIsDeleted() ? 'y' : 'n',
                    product.getCode(),
                    product.getIsService() ? 1 : 0,
                },
                user,
                firma);

    }

    public static void updateProduct(CoreProduct product, String user, String firma) throws SQLException {

        // Same nine values as insertProduct, with the row chosen by articol_id equal to
        // getClientDbId(). A product whose unit or currency bean is null fails here in the same
        // way.
        String query = "UPDATE articole SET denumire=?,um=?,moneda=?,pret=?,tva_id=?,cu_tva=?,deleted=?,cod=?,is_serviciu=? WHERE articol_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{product.getName(),
                    product.getMeasuringUnitId().getName(),
                    product.getCurrencyId().getSymbol(),
                    product.getPrice(),
                    product.getVatCodeId() != null ? product.getVatCodeId().getClientDbId() : -1,
                    product.getIsVatIncluded() ? 'y' : 'n',
                    product.getIsDeleted() ? 'y' : 'n',
                    product.getCode(),
                    product.getIsService() ? 1 : 0,
                    product.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT DOCUMENT SERIES
    //--------------------------------------------------------------------------
    public static void insertDocumentSeries(CoreDocumentseries series, String user, String firma) throws SQLException {

        // Column names and bean getters do not line up by name. denumire takes getDescription()
        // and serie takes getName(). The increment column is filled from getCurrentNumber(), and
        // layout_id from getFormatDocuments(). Only implicit is converted, to "y"/"n"; getType()
        // and getColor() pass through unchanged.
        String query = "INSERT INTO serii (denumire,serie,sablon,nr_initial,increment,tip_serie,layout_id,implicit, color) VALUES (?,?,?,?,?,?,?,?,?)";

        DBAccess.executePreparedUpdate(query, new Object[]{series.getDescription(),
                    series.getName(),
                    series.getPattern(),
                    series.getFirstNumber(),
                    series.getCurrentNumber(),
                    series.getType(),
                    series.getFormatDocuments(),
                    (series.getIsImplicit() ? "y" : "n"),
                    series.getColor(),
                },
                user,
                firma);

    }

    public static void updateDocumentSeries(CoreDocumentseries series, String user, String firma) throws SQLException {

        // Keeps the insert's value order and appends getClientDbId() to match serie_id in the
        // WHERE clause. Changing a column in one of the two routines without the other would shift
        // every later placeholder.
        String query = "UPDATE serii SET denumire=?, serie=?, sablon=?, nr_initial=?, increment=?, tip_serie=?, layout_id=?, implicit=?, color=? WHERE serie_id = ? ";

        DBAccess.executePreparedUpdate(query, new Object[]{series.getDescription(),
                    series.getName(),
                    series.getPattern(),
                    series.getFirstNumber(),
                    series.getCurrentNumber(),
                    series.getType(),
                    series.getFormatDocuments(),
                    (series.getIsImplicit() ? "y" : "n"),
                    series.getColor(),
                    series.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT LANGUAGE
    //--------------------------------------------------------------------------
    public static String insertLanguageSql(CoreLanguage language) {
        // Text-building variant for languages. Both the name and the symbol (stored as cod_limba)
        // are wrapped by Common.quoteSql, because the statement is returned for the caller to run
        // rather than bound.
        String sql;
        sql = "INSERT INTO limbi (denumire,cod_limba) VALUES (" + Common.quoteSql(language.getName()) + "," + Common.quoteSql(language.getSymbol()) + ")";
        return sql;
    }

    public static void insertLanguage(CoreLanguage language, String user, String firma) throws SQLException {

        // Parameterized insert of the same two values as insertLanguageSql. Other routines in this
        // class store a language by its symbol in their cod_limba columns, the same text written
        // here.
        String query = "INSERT INTO limbi (denumire, cod_limba) VALUES (?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{language.getName(),
                    language.getSymbol()
                }, user, firma);

    }

    public static void updateLanguage(CoreLanguage language, String user, String firma) throws SQLException {

        // The language row is matched on its id column, compared with getClientDbId().
        String query = "UPDATE limbi SET denumire=?, cod_limba=? WHERE id=?";

        DBAccess.executePreparedUpdate(query, new Object[]{language.getName(),
                    language.getSymbol(),
                    language.getClientDbId()
                }, user, firma);
    }

    //--------------------------------------------------------------------------
    // INSERT Bank
    //--------------------------------------------------------------------------
    public static void insertBank(CoreBank bank, String user, String firma) throws SQLException {

        // Stores the bank's name, code and SWIFT value exactly as the bean holds them, with no
        // trimming or case change, unlike the client routines.
        String query = "INSERT INTO banci (denumire, cod, swift) VALUES (?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{bank.getName(),
                    bank.getCode(),
                    bank.getSwift(),
                }, user, firma);

    }

    public static void updateBank(CoreBank bank, String user, String firma) throws SQLException {

        // Keyed on id_banca.
        String query = "UPDATE banci SET denumire=?, cod=?, swift=? WHERE id_banca=?";

        DBAccess.executePreparedUpdate(query, new Object[]{bank.getName(),
                    bank.getCode(),
                    bank.getSwift(),
                    bank.getClientDbId(),
                }, user, firma);
    }

    //--------------------------------------------------------------------------
    // INSERT CLIENT
    //--------------------------------------------------------------------------
    public static String insertClientSql(CoreClient client) {
        // Builds a client INSERT as text with 21 columns. It lacks the four company-profile
        // columns (stare_societate, cifra_afaceri_neta, tip_activitate, nr_angajati) that
        // insertClient writes. CIF and registry number are upper-cased with spaces removed, so "
        // ro 123 45 " becomes "RO12345". Both getters must be non-null. A missing document series
        // gives serie_id -1.
        String sql;
        // getOperationType()+"" turns the operation type into text before quoting. By Java string
        // concatenation a null value would become the four letters "null". The precision value is
        // appended unquoted.
        sql = "INSERT INTO clienti(judet,banca,adresa,denumire,IBAN,reg_com,serie_id,cif,localitate,tara,email,cod_client,cod_limba,moneda,tip_operatiune,deleted,precizie,pers_contact,telefon, platitor_TVA, cod_postal) VALUES ("
                + Common.quoteSql(client.getCounty()) + ","
                + Common.quoteSql(client.getBank()) + ","
                + Common.quoteSql(client.getAddress()) + ","
                + Common.quoteSql(client.getName()) + ","
                + Common.quoteSql(client.getIban()) + ","
                + Common.quoteSql(client.getRegCom().toUpperCase().replace(" ", "")) + ","
                + (client.getDocumentseriesId() != null ? client.getDocumentseriesId().getClientDbId() : -1) + ","
                + Common.quoteSql(client.getCif().toUpperCase().replace(" ", "")) + ","
                + Common.quoteSql(client.getCity()) + ","
                + Common.quoteSql(client.getCountry()) + ","
                + Common.quoteSql(client.getEmail()) + ","
                + Common.quoteSql(client.getCode()) + ","
                + Common.quoteSql(client.getLanguageId().getSymbol()) + ","
                + Common.quoteSql(client.getCurrencyId().getSymbol()) + ","
                + Common.quoteSql(client.getOperationType()+"") + ","
                + (client.getIsDeleted() ? Common.quoteSql("y") : Common.quoteSql("n")) + ","
                + client.getPrecisionPrefference() + ","
                + Common.quoteSql(client.getContact()) + ","
                + Common.quoteSql(client.getPhone()) + ","
                + (client.getIsVatPayer() ? Common.quoteSql("y") : Common.quoteSql("n")) + ","
                + Common.quoteSql(client.getZipCode()) + ")";

        return sql;

    }

    public static void insertClient(CoreClient client, String user, String firma) throws SQLException {

        // Parameterized client insert with 25 columns and 25 placeholders. Language and currency
        // are stored by symbol, so both beans must be present. The values are listed in the order
        // of the column list above, not in the order used by insertClientSql.
        String query = "INSERT INTO clienti (denumire, cif, reg_com, cod_client, adresa, localitate, judet, tara, banca, IBAN, serie_id, cod_limba, moneda, tip_operatiune, deleted, precizie, email, pers_contact, telefon, platitor_TVA, cod_postal, stare_societate, cifra_afaceri_neta, tip_activitate, nr_angajati) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // The CIF and registry-number normalization repeats insertClientSql's rule. Lookups that
        // compare stored CIFs therefore see one spelling no matter how the user typed it. For
        // example, "j40/1 2" is stored as "J40/12".
        DBAccess.executePreparedUpdate(query, new Object[]{client.getName(),
                    client.getCif().toUpperCase().replace(" ", ""),
                    client.getRegCom().toUpperCase().replace(" ", ""),
                    client.getCode(),
                    client.getAddress(),
                    client.getCity(),
                    client.getCounty(),
                    client.getCountry(),
                    client.getBank(),
                    client.getIban(),
                    (client.getDocumentseriesId() != null ? client.getDocumentseriesId().getClientDbId() : -1),
                    client.getLanguageId().getSymbol(),
                    client.getCurrencyId().getSymbol(),
                    client.getOperationType()+"",
                    client.getIsDeleted() ? "y" : "n",
                    client.getPrecisionPrefference(),
                    client.getEmail(),
                    client.getContact(),
                    client.getPhone(),
                    client.getIsVatPayer() ? "y" : "n",
                    client.getZipCode(),
                    client.getCompanyState(),
                    client.getTurnover(),
                    client.getActivityType(),
                    client.getEmployees(),
                },
                user,
                firma);

    }

    public static void updateClient(CoreClient client, String user, String firma) throws SQLException {

        // Rewrites all 25 client columns of the row whose client_id equals getClientDbId(), so a
        // partial bean would overwrite stored values with whatever its getters return.
        String query = "UPDATE clienti SET denumire=?, cif=?, reg_com=?, cod_client=?, adresa=?, localitate=?, judet=?, tara=?, banca=?, IBAN=?, serie_id=?, cod_limba=?, moneda=?, tip_operatiune=?, deleted=?, precizie=?, email=?, pers_contact=?, telefon=?, platitor_TVA=?, cod_postal=?, stare_societate=?, cifra_afaceri_neta=?, tip_activitate=?, nr_angajati=? WHERE client_id = ?";

        // Values follow the same normalization and null fallbacks as insertClient. Only the final
        // id is added.
        DBAccess.executePreparedUpdate(query, new Object[]{client.getName(),
                    client.getCif().toUpperCase().replace(" ", ""),
                    client.getRegCom().toUpperCase().replace(" ", ""),
                    client.getCode(),
                    client.getAddress(),
                    client.getCity(),
                    client.getCounty(),
                    client.getCountry(),
                    client.getBank(),
                    client.getIban(),
                    (client.getDocumentseriesId() != null ? client.getDocumentseriesId().getClientDbId() : -1),
                    client.getLanguageId().getSymbol(),
                    client.getCurrencyId().getSymbol(),
                    client.getOperationType()+"",
                    client.getIsDeleted() ? "y" : "n",
                    client.getPrecisionPrefference(),
                    client.getEmail(),
                    client.getContact(),
                    client.getPhone(),
                    client.getIsVatPayer() ? "y" : "n",
                    client.getZipCode(),
                    client.getCompanyState(),
                    client.getTurnover(),
                    client.getActivityType(),
                    client.getEmployees(),
                    client.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT Bank Account
    //--------------------------------------------------------------------------
    public static String insertBankAccountSql(CoreBankaccount iban) {
        // Text variant for bank accounts that writes five columns and never sets deleted, while
        // insertBankAccount also writes deleted and orders the columns differently. banca takes
        // the account bean's getName().
        String sql;
        sql = "INSERT INTO ibans(banca,iban,swift, moneda,folosit) values ("
                + Common.quoteSql(iban.getName()) + ", "
                + Common.quoteSql(iban.getIban()) + ", "
                + Common.quoteSql(iban.getSwift()) + ", "
                + Common.quoteSql(iban.getCurrency()) + ", "
                + (iban.getIsUsed() ? Common.quoteSql("y") : Common.quoteSql("n")) + ")";

        return sql;
    }

    public static void insertBankAccount(CoreBankaccount iban, String user, String firma) throws SQLException {

        // Six columns: the used flag (folosit) and the deleted flag become "y"/"n", and the
        // currency is bound as whatever getCurrency() returns, with no symbol lookup.
        String query = "INSERT INTO ibans(banca, iban, swift, folosit, deleted, moneda) values (?, ?, ?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{iban.getName(),
                    iban.getIban(),
                    iban.getSwift(),
                    iban.getIsUsed() ? "y" : "n",
                    iban.getIsDeleted() ? "y" : "n",
                    iban.getCurrency()
                },
                user,
                firma);

    }

    public static void updateBankAccount(CoreBankaccount iban, String user, String firma) throws SQLException {

        // Matched on iban_id. The values appear in the same order as in insertBankAccount.
        String query = "UPDATE ibans SET banca=?, iban=?, swift=?, folosit=?, deleted=?, moneda=? WHERE iban_id=?";

        DBAccess.executePreparedUpdate(query, new Object[]{iban.getName(),
                    iban.getIban(),
                    iban.getSwift(),
                    iban.getIsUsed() ? "y" : "n",
                    iban.getIsDeleted() ? "y" : "n",
                    iban.getCurrency(),
                    iban.getClientDbId()},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // INSERT Company Details
    //--------------------------------------------------------------------------
    public static String insertCompanyDetailsSql(CoreCompanydetails cd) {
        // Text variant for company details with 16 columns. It has no extra_tva_incasare column,
        // which the parameterized routines add. The VAT-payer and VAT-on-collection flags become
        // quoted y/n, and every other field, including capital, logo, background and stamp, is
        // quoted as text.
        String sql;

        sql = "INSERT INTO date_firma(denumire,reg_com,cif,adresa,oras,judet,telefon,fax,email,website,capital_social,logo,background,stamp,platitor_TVA,tva_la_incasare) VALUES ("
                + Common.quoteSql(cd.getName()) + ", "
                + Common.quoteSql(cd.getRegCom()) + ", "
                + Common.quoteSql(cd.getCif()) + ", "
                + Common.quoteSql(cd.getAddress()) + ", "
                + Common.quoteSql(cd.getCity()) + ", "
                + Common.quoteSql(cd.getCounty()) + ", "
                + Common.quoteSql(cd.getPhone()) + ", "
                + Common.quoteSql(cd.getFax()) + ", "
                + Common.quoteSql(cd.getEmail()) + ", "
                + Common.quoteSql(cd.getWebAddress()) + ", "
                + Common.quoteSql(cd.getCapital()) + ", "
                + Common.quoteSql(cd.getLogo()) + ", "
                + Common.quoteSql(cd.getBackground()) + ", "
                + Common.quoteSql(cd.getStamp()) + ", "
                + ((cd.getIsVatPayer()) ? Common.quoteSql("y") : Common.quoteSql("n")) + ","
                + ((cd.getTvaLaIncasare()) ? Common.quoteSql("y") : Common.quoteSql("n")) + ")";

        return sql;
    }

    public static void insertCompanyDetails(CoreCompanydetails cd, String user, String firma) throws SQLException {

        // Seventeen columns. extra_tva_incasare is stored as the text "1" or "0" rather than y/n,
        // so readers of that column must compare against those digits.
        String query = "INSERT INTO date_firma(denumire,reg_com,cif,adresa,oras,judet,telefon,fax,email,website,capital_social,logo,background,stamp,platitor_TVA,tva_la_incasare, extra_tva_incasare) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{cd.getName(),
                    cd.getRegCom(),
                    cd.getCif(),
                    cd.getAddress(),
                    cd.getCity(),
                    cd.getCounty(),
                    cd.getPhone(),
                    cd.getFax(),
                    cd.getEmail(),
                    cd.getWebAddress(),
                    cd.getCapital(),
                    cd.getLogo(),
                    cd.getBackground(),
                    cd.getStamp(),
                    (cd.getIsVatPayer() ? "y" : "n"),
                    (cd.getTvaLaIncasare() ? "y" : "n"),
                    (cd.getExtraTvaIncasare() ? "1" : "0"),
                },
                user,
                firma);

    }

    public static void updateCompanyDetails(CoreCompanydetails cd, String user, String firma) throws SQLException {

        // The company-details row is keyed on configuratie_id. Payments and documents also store
        // that id in their own configuratie_id columns.
        String query = "UPDATE date_firma SET denumire=?, reg_com=?, cif=?, adresa=?, oras=?, judet=?, telefon=?, fax=?, email=?,website=?, capital_social=?, logo=?, background=?, stamp=?, platitor_TVA=?, tva_la_incasare=?, extra_tva_incasare=? WHERE configuratie_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{cd.getName(),
                    cd.getRegCom(),
                    cd.getCif(),
                    cd.getAddress(),
                    cd.getCity(),
                    cd.getCounty(),
                    cd.getPhone(),
                    cd.getFax(),
                    cd.getEmail(),
                    cd.getWebAddress(),
                    cd.getCapital(),
                    cd.getLogo(),
                    cd.getBackground(),
                    cd.getStamp(),
                    (cd.getIsVatPayer() ? "y" : "n"),
                    (cd.getTvaLaIncasare() ? "y" : "n"),
                    (cd.getExtraTvaIncasare() ? "1" : "0"),
                    cd.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // INSERT Payments
    //--------------------------------------------------------------------------
    public static void insertPayment(PaymentsPayment payment, String user, String firma) throws SQLException, ParseException {

        // Thirty-one columns and thirty-one placeholders. tip_incasare and chitanta are both
        // derived from the payment's document type, so that bean must be non-null. Currency and
        // language beans are also dereferenced and must be set.
        String query = "INSERT INTO incasari"
                + "(data_incasare,"
                + "serie_id,"
                + "serie,"
                + "numar,"
                + "chitanta,"
                + "v_valoare_incasata,"
                + "valoare,"
                + "moneda,"
                + "curs,"
                + "cod_limba,"
                + "anulata,"
                + "iban_id,"
                + "configuratie_id,"
                + "flag_id,"
                + "denumire_client,"
                + "adresa_client,"
                + "localitate_client,"
                + "judet_client,"
                + "cif_client,"
                + "precizie_client,"
                + "text,"
                + "text_tr,"
                + "serie_numar_factura,"
                + "print_id,"
                + "tip_incasare,"
                + "reg_com_client,"
                + "client_email,"
                + "client_pers_contact,"
                + "client_telefon, "
                + "observatii, "
                + "nr_doc_obs) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

        // The payment date string is parsed and then formatted again with the same
        // Common.isoDateFormat. Text that does not parse throws ParseException before any write,
        // and what reaches the database is the formatter's own rendering of the parsed date. The
        // chitanta flag is "y" only when the type name equals "chitanta" ignoring case, so
        // "Chitanta" gives "y" and any other name gives "n". Missing series, IBAN, company details
        // or flags are stored as 0 here, not -1.
        DBAccess.executePreparedUpdate(query, new Object[]{Common.isoDateFormat.format(Common.isoDateFormat.parse(payment.getPaymentDate())),
                    (payment.getDocumentSeriesId() != null) ? payment.getDocumentSeriesId().getClientDbId() : 0,
                    payment.getDocumentSeriesName(),
                    payment.getDocumentNumber(),
                    (payment.getDocumentTypeId().getName().compareToIgnoreCase("chitanta") == 0) ? "y" : "n",
                    payment.getvValue(),
                    payment.getValue(),
                    payment.getCurrencyId().getSymbol(),
                    payment.getExchangeRate(),
                    payment.getLanguageId().getSymbol(),
                    payment.getIsAnulled() ? "y" : "n",
                    (payment.getIbanId() != null) ? payment.getIbanId().getClientDbId() : 0,
                    (payment.getCompanyDetailsId() != null) ? payment.getCompanyDetailsId().getClientDbId() : 0,
                    (payment.getDocumentFlagsId() != null) ? payment.getDocumentFlagsId().getClientDbId() : 0,
                    payment.getClientName(),
                    payment.getClientAddress(),
                    payment.getClientCity(),
                    payment.getClientCounty(),
                    payment.getClientCif(),
                    payment.getClientPrecisionPrefference(),
                    payment.getPaymentText(),
                    payment.getPaymentTextTranslated(),
                    payment.getInvoiceSeriesAndNumber(),
                    payment.getPrintId(),
                    payment.getDocumentTypeId().getName(),
                    payment.getClientRegCom(),
                    payment.getClientEmail(),
                    payment.getClientContact(),
                    payment.getClientPhone(),
                    payment.getDocumentObservations(),
                    payment.getPaymentDocObs()
                },
                user,
                firma);

    }

    public static void updatePayment(PaymentsPayment payment, String user, String firma) throws SQLException, ParseException {

        // Same 31 assignments as insertPayment, followed by the incasare_id match.
        String query = "UPDATE incasari "
                + "SET data_incasare=?,"
                + "serie_id=?,"
                + "serie=?,"
                + "numar=?,"
                + "chitanta=?,"
                + "v_valoare_incasata=?,"
                + "valoare=?,"
                + "moneda=?,"
                + "curs=?,"
                + "cod_limba=?,"
                + "anulata=?,"
                + "iban_id=?,"
                + "configuratie_id=?,"
                + "flag_id=?,"
                + "denumire_client=?,"
                + "adresa_client=?,"
                + "localitate_client=?,"
                + "judet_client=?,"
                + "cif_client=?,"
                + "precizie_client=?,"
                + "text=?,"
                + "text_tr=?,"
                + "serie_numar_factura=?,"
                + "print_id=?,"
                + "tip_incasare=?,"
                + "reg_com_client=?,"
                + "client_email=?,"
                + "client_pers_contact=?,"
                + "client_telefon=?, "
                + "observatii=?, "
                + "nr_doc_obs=? "
                + "WHERE incasare_id = ? ";

        // Applies the same date round-trip and the same chitanta rule as the insert, so an update
        // can also fail with ParseException. The value list ends with getClientDbId() for
        // incasare_id.
        DBAccess.executePreparedUpdate(query, new Object[]{Common.isoDateFormat.format(Common.isoDateFormat.parse(payment.getPaymentDate())),
                    (payment.getDocumentSeriesId() != null) ? payment.getDocumentSeriesId().getClientDbId() : 0,
                    payment.getDocumentSeriesName(),
                    payment.getDocumentNumber(),
                    (payment.getDocumentTypeId().getName().compareToIgnoreCase("chitanta") == 0) ? "y" : "n",
                    payment.getvValue(),
                    payment.getValue(),
                    payment.getCurrencyId().getSymbol(),
                    payment.getExchangeRate(),
                    payment.getLanguageId().getSymbol(),
                    payment.getIsAnulled() ? "y" : "n",
                    (payment.getIbanId() != null) ? payment.getIbanId().getClientDbId() : 0,
                    (payment.getCompanyDetailsId() != null) ? payment.getCompanyDetailsId().getClientDbId() : 0,
                    (payment.getDocumentFlagsId() != null) ? payment.getDocumentFlagsId().getClientDbId() : 0,
                    payment.getClientName(),
                    payment.getClientAddress(),
                    payment.getClientCity(),
                    payment.getClientCounty(),
                    payment.getClientCif(),
                    payment.getClientPrecisionPrefference(),
                    payment.getPaymentText(),
                    payment.getPaymentTextTranslated(),
                    payment.getInvoiceSeriesAndNumber(),
                    payment.getPrintId(),
                    payment.getDocumentTypeId().getName(),
                    payment.getClientRegCom(),
                    payment.getClientEmail(),
                    payment.getClientContact(),
                    payment.getClientPhone(),
                    payment.getDocumentObservations(),
                    payment.getPaymentDocObs(),
                    payment.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT Payments Invoices
    //--------------------------------------------------------------------------
    public static void insertInvoicePayment(PaymentsInvoicepayment invoicePayment, String user, String firma) throws SQLException {

        // Links one invoice to one payment and records the amount taken from getTotal() as
        // val_factura. Either side missing is stored as -1 rather than left out.
        String query = "INSERT INTO incasari_facturi"
                + "(factura_id,"
                + "incasare_id, "
                + "val_factura) "
                + "VALUES ( ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{invoicePayment.getInvoiceId() != null ? invoicePayment.getInvoiceId().getClientDbId() : -1,
                    invoicePayment.getPaymentId() != null ? invoicePayment.getPaymentId().getClientDbId() : -1,
                    invoicePayment.getTotal(),
                },
                user,
                firma);

    }

    public static void updateInvoicePayment(PaymentsInvoicepayment invoicePayment, String user, String firma) throws SQLException {

        // Rewrites both link ends and the amount of the incasari_facturi row picked by
        // getClientDbId().
        String query = "UPDATE incasari_facturi SET factura_id = ?, incasare_id = ?, val_factura = ? WHERE incasari_facturi_id = ? ";

        DBAccess.executePreparedUpdate(query, new Object[]{invoicePayment.getInvoiceId() != null ? invoicePayment.getInvoiceId().getClientDbId() : -1,
                    invoicePayment.getPaymentId() != null ? invoicePayment.getPaymentId().getClientDbId() : -1,
                    invoicePayment.getTotal(),
                    invoicePayment.getClientDbId()},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // DELEGATE
    //--------------------------------------------------------------------------
    public static String insertDelegateSql(CoreDelegate delegate) {
        // Text variant for delegates. The car and identity-card fields are upper-cased and
        // stripped of spaces, so "b 12 xyz" becomes "B12XYZ". The deleted column is always the
        // literal 'n', whatever the bean says. A missing client becomes -1.
        String sql;

        // replaceAll(" ", "") treats its first argument as a regular expression, and a single
        // space matches only literal spaces, so the result is the same as with replace. Tabs and
        // other whitespace stay.
        sql = new StringBuilder()
                .append("INSERT INTO delegati(nume,auto,buletin,client_id,deleted) VALUES (")
                .append(Common.quoteSql(delegate.getName())).append(",")
                .append(Common.quoteSql(delegate.getAuto().toUpperCase().replaceAll(" ", ""))).append(",")
                .append(Common.quoteSql(delegate.getIdentityCard().toUpperCase().replaceAll(" ", ""))).append(",")
                .append(delegate.getClientId() != null ? delegate.getClientId().getClientDbId() : -1).append(",")
                .append("'n'")
                .append(")").toString();

        return sql;
    }

    public static void insertDelegate(CoreDelegate delegate, String user, String firma) throws SQLException {

        // Unlike insertDelegateSql, this takes deleted from the bean and binds it as a char 'y' or
        // 'n'. getAuto() and getIdentityCard() must be non-null because they are upper-cased
        // before binding.
        String query = "INSERT INTO delegati(nume,auto,buletin,client_id,deleted) VALUES (?, ?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{delegate.getName(),
                    delegate.getAuto().toUpperCase().replaceAll(" ", ""),
                    delegate.getIdentityCard().toUpperCase().replaceAll(" ", ""),
                    delegate.getClientId() != null ? delegate.getClientId().getClientDbId() : -1,
                    delegate.getIsDeleted() ? 'y' : 'n',},
                user,
                firma);

    }

    public static void updateDelegate(CoreDelegate delegate, String user, String firma) throws SQLException {

        // Applies the same normalization as the insert, so the stored car and card text keeps one
        // form across edits. Matched on delegat_id.
        String query = "UPDATE delegati SET nume=?, auto=?, buletin=?, client_id= ?, deleted=? WHERE delegat_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{delegate.getName(),
                    delegate.getAuto().toUpperCase().replaceAll(" ", ""),
                    delegate.getIdentityCard().toUpperCase().replaceAll(" ", ""),
                    delegate.getClientId() != null ? delegate.getClientId().getClientDbId() : -1,
                    delegate.getIsDeleted() ? 'y' : 'n',
                    delegate.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // ISSUER
    //--------------------------------------------------------------------------
    public static String insertIssuerSql(CoreIssuer issuer) {
        // Text variant for issuers. The CNP is upper-cased with spaces removed, and deleted is
        // always written as the literal 'n'.
        String sql;

        sql = new StringBuilder().append("INSERT INTO intocmitori(nume,cnp,deleted) VALUES (")
                .append(Common.quoteSql(issuer.getName())).append(",")
                .append(Common.quoteSql(issuer.getCnp().toUpperCase().replaceAll(" ", ""))).append(",")
                .append("'n'")
                .append(")").toString();

        return sql;
    }

    public static void insertIssuer(CoreIssuer issuer, String user, String firma) throws SQLException {

        // deleted comes from the bean as the string "y" or "n", here a String and not a char as in
        // the delegate routines.
        String query = "INSERT INTO intocmitori(nume, cnp, deleted) VALUES (?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{issuer.getName(),
                    issuer.getCnp().toUpperCase().replaceAll(" ", ""),
                    issuer.getIsDeleted() ? "y" : "n",},
                user,
                firma);

    }

    public static void updateIssuer(CoreIssuer issuer, String user, String firma) throws SQLException {

        // The intocmitor row is matched by intocmitor_id with the same CNP normalization as the
        // insert, so a CNP typed as "1 234" is saved as "1234".
        String query = "UPDATE intocmitori SET nume=?, cnp=?, deleted=? WHERE intocmitor_id=?";

        DBAccess.executePreparedUpdate(query, new Object[]{issuer.getName(),
                    issuer.getCnp().toUpperCase().replaceAll(" ", ""),
                    issuer.getIsDeleted() ? "y" : "n",
                    issuer.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // DOCUMENT FLAGS
    //--------------------------------------------------------------------------
    public static void insertDocumentFlags(DocumentsDocumentflags flags, String user, String firma) throws SQLException {

        // Fourteen flag and value columns that control what a printed document shows. Thirteen
        // values are derived from show-flags on the bean, and termen_plata carries the default
        // deadline.
        String query = "INSERT INTO flags(f_termen_plata, "
                + "f_capital_social, "
                + "f_email, "
                + "f_website, "
                + "f_logo, "
                + "f_background, "
                + "f_telefon, "
                + "f_fax, "
                + "f_date_aditionale, "
                + "date_aditionale, "
                + "f_stamp, "
                + "f_cod_client, "
                + "f_data_ora, "
                + "termen_plata) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // f_termen_plata is stored inverted: it is "n" when getShowDeadlineAsDate() is true and
        // "y" when it is false. All other flags map true to "y". date_aditionale and termen_plata
        // pass through unchanged. Keep this inversion if the column is read elsewhere.
        DBAccess.executePreparedUpdate(query, new Object[]{flags.getShowDeadlineAsDate() ? "n" : "y",
                    flags.getShowCapital() ? "y" : "n",
                    flags.getShowEmail() ? "y" : "n",
                    flags.getShowWebAddress() ? "y" : "n",
                    flags.getShowLogo() ? "y" : "n",
                    flags.getShowBackground() ? "y" : "n",
                    flags.getShowPhone() ? "y" : "n",
                    flags.getShowFax() ? "y" : "n",
                    flags.getShowAdditionalDate() ? "y" : "n",
                    flags.getAdditionalDate(),
                    flags.getShowStamp() ? "y" : "n",
                    flags.getShowClientCode() ? "y" : "n",
                    flags.getShowExpeditionDateAndTime() ? "y" : "n",
                    flags.getDefaultDeadline(),},
                user,
                firma);

    }

    public static void updateDocumentFlags(DocumentsDocumentflags flags, String user, String firma) throws SQLException {

        // Same fourteen assignments as the insert, with the row picked by flag_id.
        String query = "UPDATE flags SET f_termen_plata=?, "
                + "f_capital_social=?, "
                + "f_email=?, "
                + "f_website=?, "
                + "f_logo=?, "
                + "f_background=?, "
                + "f_telefon=?, "
                + "f_fax=?, "
                + "f_date_aditionale=?, "
                + "date_aditionale=?, "
                + "f_stamp=?, "
                + "f_cod_client=?, "
                + "f_data_ora=?, "
                + "termen_plata=? "
                + "WHERE flag_id = ? ";

        // Repeats the inverted mapping for f_termen_plata, so the insert and the update store the
        // same meaning.
        DBAccess.executePreparedUpdate(query, new Object[]{flags.getShowDeadlineAsDate() ? "n" : "y",
                    flags.getShowCapital() ? "y" : "n",
                    flags.getShowEmail() ? "y" : "n",
                    flags.getShowWebAddress() ? "y" : "n",
                    flags.getShowLogo() ? "y" : "n",
                    flags.getShowBackground() ? "y" : "n",
                    flags.getShowPhone() ? "y" : "n",
                    flags.getShowFax() ? "y" : "n",
                    flags.getShowAdditionalDate() ? "y" : "n",
                    flags.getAdditionalDate(),
                    flags.getShowStamp() ? "y" : "n",
                    flags.getShowClientCode() ? "y" : "n",
                    flags.getShowExpeditionDateAndTime() ? "y" : "n",
                    flags.getDefaultDeadline(),
                    flags.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // PROFORMA
    //--------------------------------------------------------------------------
    public static void insertProforma(DocumentsProforma proforma, String user, String firma) throws SQLException {

        // Sixty columns matched by six groups of ten placeholders. Adding a column means adding a
        // placeholder here, a value at the same position in the array below, and the same change
        // in updateProforma.
        String query = "INSERT INTO proforme("
                + "configuratie_id,"
                + "serie_id,"
                + "flag_id,"
                + "layout_id,"
                + "print_id,"
                + "user_id,"
                + "iban_id1,"
                + "iban_id2,"
                + "iban_id3,"
                + "iban_id4,"
                + "numar,"
                + "serie,"
                + "moneda,"
                + "cod_limba,"
                + "mentiuni,"
                + "aviz,"
                + "valoare,"
                + "valoare_totala,"
                + "valoare_TVA,"
                + "v_valoare,"
                + "v_valoare_totala,"
                + "v_valoare_TVA,"
                + "curs_schimb,"
                + "termen_plata,"
                + "discount,"
                + "incasata,"
                + "tip_operatiune,"
                + "anulata,"
                + "data_emiterii, "
                + "ora_emitere, "
                + "data_scadentei,"
                + "client_id,"
                + "client_denumire,"
                + "client_cif,"
                + "client_reg_com,"
                + "cod_client,"
                + "client_adresa,"
                + "client_localitate,"
                + "client_judet,"
                + "client_tara,"
                + "client_banca,"
                + "client_IBAN,"
                + "client_precizie,"
                + "delegat_id,"
                + "delegat_nume,"
                + "delegat_buletin,"
                + "delegat_auto,"
                + "intocmitor_id,"
                + "intocmitor_nume,"
                + "intocmitor_cnp,"
                + "cota_TVA,"
                + "data_expedierii,"
                + "client_email, "
                + "client_pers_contact,"
                + "client_telefon, "
                + "observatii, "
                + " stornata, "
                + "client_nou, "
                + "color, "
                + "payment_url) "
                + " VALUES (?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?)";

        // Missing company details, series, flags, client, delegate, issuer and VAT code are stored
        // as -1. A missing user or any of the four IBANs is stored as 0. Issue and due dates use
        // Common.isoDateFormat and become "" when null, while the expedition date uses
        // Common.dateTimeFormat. Client, delegate and issuer details are copied from the
        // proforma's own fields, not read from the referenced beans. Currency and language beans
        // must be non-null.
        DBAccess.executePreparedUpdate(query, new Object[]{(proforma.getCompanyDetailsId() != null) ? proforma.getCompanyDetailsId().getClientDbId() : -1,
                    (proforma.getDocumentSeriesId() != null) ? proforma.getDocumentSeriesId().getClientDbId() : -1,
                    (proforma.getDocumentFlagsId() != null) ? proforma.getDocumentFlagsId().getClientDbId() : -1,
                    proforma.getFormatDocument(),
                    proforma.getPrintId(),
                    (proforma.getUserId() != null) ? proforma.getUserId().getClientDbId() : 0,
                    (proforma.getIban1Id() != null) ? proforma.getIban1Id().getClientDbId() : 0,
                    (proforma.getIban2Id() != null) ? proforma.getIban2Id().getClientDbId() : 0,
                    (proforma.getIban3Id() != null) ? proforma.getIban3Id().getClientDbId() : 0,
                    (proforma.getIban4Id() != null) ? proforma.getIban4Id().getClientDbId() : 0,
                    proforma.getDocumentNumber(),
                    proforma.getDocumentSeriesName(),
                    proforma.getCurrencyId().getSymbol(),
                    proforma.getLanguageId().getSymbol(),
                    proforma.getMentions(),
                    proforma.getAviz(),
                    proforma.getTotalValue(),
                    proforma.getTotal(),
                    proforma.getTotalVat(),
                    proforma.getvTotalValue(),
                    proforma.getvTotal(),
                    proforma.getvTotalVat(),
                    proforma.getExchangeRate(),
                    proforma.getPaymentTerm(),
                    proforma.getDiscount(),
                    proforma.getIncasata(),
                    proforma.getTipOperatiune(),
                    proforma.getIsAnulled() ? "y" : "n",
                    proforma.getIssueDate() != null ? Common.isoDateFormat.format(proforma.getIssueDate()) : "",
                    proforma.getIssueHour(),
                    proforma.getDueDate() != null ? Common.isoDateFormat.format(proforma.getDueDate()) : "",
                    (proforma.getClientId() != null) ? proforma.getClientId().getClientDbId() : -1,
                    proforma.getClientName(),
                    proforma.getClientCif(),
                    proforma.getClientRegCom(),
                    proforma.getClientCode(),
                    proforma.getClientAddress(),
                    proforma.getClientCity(),
                    proforma.getClientCounty(),
                    proforma.getClientCountry(),
                    proforma.getClientBank(),
                    proforma.getClientIban(),
                    proforma.getClientPrecisionPrefference(),
                    (proforma.getDelegateId() != null) ? proforma.getDelegateId().getClientDbId() : -1,
                    proforma.getDelegateName(),
                    proforma.getDelegateIdentityCard(),
                    proforma.getDelegateAuto(),
                    (proforma.getIssuerId() != null) ? proforma.getIssuerId().getClientDbId() : -1,
                    proforma.getIssuerName(),
                    proforma.getIssuerCnp(),
                    (proforma.getVatCodeId() != null) ? proforma.getVatCodeId().getClientDbId() : -1,
                    (proforma.getExpeditionDate() != null) ? Common.dateTimeFormat.format(proforma.getExpeditionDate()) : "",
                    proforma.getClientEmail(),
                    proforma.getClientContact(),
                    proforma.getClientPhone(),
                    proforma.getDocumentObservations(),
                    proforma.getStornata(),
                    proforma.getIsNewClient() ? 1 : 0,
                    proforma.getColor(),
                    proforma.getPaymentUrl()
                },
                user,
                firma);

    }

    public static void updateProforma(DocumentsProforma proforma, String user, String firma) throws SQLException {

        // Sixty SET assignments in the same order as insertProforma's columns, then the
        // proforma_id match as the 61st parameter.
        String query = "UPDATE proforme SET configuratie_id=?,"
                + "serie_id=?,"
                + "flag_id=?,"
                + "layout_id=?,"
                + "print_id=?,"
                + "user_id=?,"
                + "iban_id1=?,"
                + "iban_id2=?,"
                + "iban_id3=?,"
                + "iban_id4=?,"
                + "numar=?,"
                + "serie=?,"
                + "moneda=?,"
                + "cod_limba=?,"
                + "mentiuni=?,"
                + "aviz=?,"
                + "valoare=?,"
                + "valoare_totala=?,"
                + "valoare_TVA=?,"
                + "v_valoare=?,"
                + "v_valoare_totala=?,"
                + "v_valoare_TVA=?,"
                + "curs_schimb=?,"
                + "termen_plata=?,"
                + "discount=?,"
                + "incasata=?,"
                + "tip_operatiune=?,"
                + "anulata=?,"
                + "data_emiterii=?, "
                + "ora_emitere=?, "
                + "data_scadentei=?,"
                + "client_id=?,"
                + "client_denumire=?,"
                + "client_cif=?,"
                + "client_reg_com=?,"
                + "cod_client=?,"
                + "client_adresa=?,"
                + "client_localitate=?,"
                + "client_judet=?,"
                + "client_tara=?,"
                + "client_banca=?,"
                + "client_IBAN=?,"
                + "client_precizie=?,"
                + "delegat_id=?,"
                + "delegat_nume=?,"
                + "delegat_buletin=?,"
                + "delegat_auto=?,"
                + "intocmitor_id=?,"
                + "intocmitor_nume=?,"
                + "intocmitor_cnp=?,"
                + "cota_TVA=?,"
                + "data_expedierii=?,"
                + "client_email=?,"
                + "client_pers_contact=?,"
                + "client_telefon=?,"
                + "observatii=?,"
                + "stornata=?, "
                + "client_nou=?, "
                + "color=?, "
                + "payment_url=? "
                + "WHERE proforma_id = ?";

        // Uses the same sentinels and date handling as the insert. Only the trailing
        // getClientDbId() is new, and it must stay last to match the WHERE placeholder.
        DBAccess.executePreparedUpdate(query, new Object[]{(proforma.getCompanyDetailsId() != null) ? proforma.getCompanyDetailsId().getClientDbId() : -1,
                    (proforma.getDocumentSeriesId() != null) ? proforma.getDocumentSeriesId().getClientDbId() : -1,
                    (proforma.getDocumentFlagsId() != null) ? proforma.getDocumentFlagsId().getClientDbId() : -1,
                    proforma.getFormatDocument(),
                    proforma.getPrintId(),
                    (proforma.getUserId() != null) ? proforma.getUserId().getClientDbId() : 0,
                    (proforma.getIban1Id() != null) ? proforma.getIban1Id().getClientDbId() : 0,
                    (proforma.getIban2Id() != null) ? proforma.getIban2Id().getClientDbId() : 0,
                    (proforma.getIban3Id() != null) ? proforma.getIban3Id().getClientDbId() : 0,
                    (proforma.getIban4Id() != null) ? proforma.getIban4Id().getClientDbId() : 0,
                    proforma.getDocumentNumber(),
                    proforma.getDocumentSeriesName(),
                    proforma.getCurrencyId().getSymbol(),
                    proforma.getLanguageId().getSymbol(),
                    proforma.getMentions(),
                    proforma.getAviz(),
                    proforma.getTotalValue(),
                    proforma.getTotal(),
                    proforma.getTotalVat(),
                    proforma.getvTotalValue(),
                    proforma.getvTotal(),
                    proforma.getvTotalVat(),
                    proforma.getExchangeRate(),
                    proforma.getPaymentTerm(),
                    proforma.getDiscount(),
                    proforma.getIncasata(),
                    proforma.getTipOperatiune(),
                    proforma.getIsAnulled() ? "y" : "n",
                    proforma.getIssueDate() != null ? Common.isoDateFormat.format(proforma.getIssueDate()) : "",
                    proforma.getIssueHour(),
                    proforma.getDueDate() != null ? Common.isoDateFormat.format(proforma.getDueDate()) : "",
                    (proforma.getClientId() != null) ? proforma.getClientId().getClientDbId() : -1,
                    proforma.getClientName(),
                    proforma.getClientCif(),
                    proforma.getClientRegCom(),
                    proforma.getClientCode(),
                    proforma.getClientAddress(),
                    proforma.getClientCity(),
                    proforma.getClientCounty(),
                    proforma.getClientCountry(),
                    proforma.getClientBank(),
                    proforma.getClientIban(),
                    proforma.getClientPrecisionPrefference(),
                    (proforma.getDelegateId() != null) ? proforma.getDelegateId().getClientDbId() : -1,
                    proforma.getDelegateName(),
                    proforma.getDelegateIdentityCard(),
                    proforma.getDelegateAuto(),
                    (proforma.getIssuerId() != null) ? proforma.getIssuerId().getClientDbId() : -1,
                    proforma.getIssuerName(),
                    proforma.getIssuerCnp(),
                    (proforma.getVatCodeId() != null) ? proforma.getVatCodeId().getClientDbId() : -1,
                    (proforma.getExpeditionDate() != null) ? Common.dateTimeFormat.format(proforma.getExpeditionDate()) : "",
                    proforma.getClientEmail(),
                    proforma.getClientContact(),
                    proforma.getClientPhone(),
                    proforma.getDocumentObservations(),
                    proforma.getStornata(),
                    proforma.getIsNewClient() ? 1 : 0,
                    proforma.getColor(),
                    proforma.getPaymentUrl(),
                    proforma.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT PROFORMA PRODUCT
    //--------------------------------------------------------------------------
    public static void insertProformaProduct(DocumentsProformaproduct product, String user, String firma) throws SQLException {

        // Nineteen columns for one proforma line. storno_id is always -1 and gestiune_predatoare
        // always "". isDiscount is "d" for a discount line and "n" otherwise. The parent proforma
        // bean is dereferenced without a null check, so it must be set, while a missing product or
        // VAT code becomes -1.
        String query = "INSERT INTO proforme_articole(articol_id,proforma_id,pret,um,cantitate,denumire,tva,valoare, cota_tva, TVA_id,storno_id,articol_tradus,um_tradus,cod,gestiune_predatoare, isDiscount, procent_discount, pret_cu_tva, calc_mode) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        DBAccess.executePreparedUpdate(query, new Object[]{(product.getProductId() != null) ? product.getProductId().getClientDbId() : -1,
                    (product.getProformaId().getClientDbId()),
                    product.getPrice(),
                    product.getMeasuringUnitName(),
                    product.getQuantity(),
                    product.getName(),
                    product.getTotalVat(),
                    product.getTotalValue(),
                    product.getVatPercentage(),
                    (product.getVatCodeId() != null) ? product.getVatCodeId().getClientDbId() : -1,
                    -1, //storno_id
                    product.getTranslatedName(),
                    product.getTranslatedMeasuringUnit(),
                    product.getCode(),
                    "", //gestiune_predatoare
                    (product.getIsDiscount() ? "d" : "n"),
                    product.getDiscountPercentage(),
                    product.getPriceWithVat(),
                    product.getCalcMode()

                },
                user,
                firma);
    }

    public static void updateProformaProduct(DocumentsProformaproduct product, String user, String firma) throws SQLException {

        // Rewrites all nineteen line columns. The same fixed storno_id -1 and empty
        // gestiune_predatoare are written again, so an update never keeps other values in those
        // two columns.
        String query = "UPDATE proforme_articole SET articol_id=?,proforma_id=?,pret=?,um=?,cantitate=?,denumire=?,tva=?,valoare=?, cota_tva=?, TVA_id=?,storno_id=?,articol_tradus=?,um_tradus=?,cod=?,gestiune_predatoare=?, isDiscount=?, procent_discount=?, pret_cu_tva=?, calc_mode=? WHERE pa_id = ?";

        // Order matches insertProformaProduct, and getClientDbId() is added for pa_id.
        DBAccess.executePreparedUpdate(query, new Object[]{(product.getProductId() != null) ? product.getProductId().getClientDbId() : -1,
                    (product.getProformaId().getClientDbId()),
                    product.getPrice(),
                    product.getMeasuringUnitName(),
                    product.getQuantity(),
                    product.getName(),
                    product.getTotalVat(),
                    product.getTotalValue(),
                    product.getVatPercentage(),
                    (product.getVatCodeId() != null) ? product.getVatCodeId().getClientDbId() : -1,
                    -1,
                    product.getTranslatedName(),
                    product.getTranslatedMeasuringUnit(),
                    product.getCode(),
                    "",
                    (product.getIsDiscount() ? "d" : "n"),
                    product.getDiscountPercentage(),
                    product.getPriceWithVat(),
                    product.getCalcMode(),
                    product.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // INSERT PROFORMA INVOICE
    //--------------------------------------------------------------------------
    public static void insertProformaInvoice(DocumentsProformainvoice proformaInvoice, String user, String firma) throws SQLException {

        // Records a payment against a proforma. A missing proforma becomes -1. getInvoiceId() is
        // bound as returned, without reading a database id from a bean. The date is formatted with
        // Common.isoDateFormat and stored as "" when absent.
        String query = "INSERT INTO incasari_proforme"
                + "(proforma_id,"
                + "factura_id,"
                + "data_incasarii,"
                + "valoare_fara_tva,"
                + "valoare_tva, "
                + "tip_doc)"
                + " VALUES (?,?,?,?,?,?)";

        DBAccess.executePreparedUpdate(query, new Object[]{(proformaInvoice.getProformaId() != null) ? proformaInvoice.getProformaId().getClientDbId() : -1,
                    proformaInvoice.getInvoiceId(),
                    proformaInvoice.getDate() != null ? Common.isoDateFormat.format(proformaInvoice.getDate()) : "",
                    proformaInvoice.getValue(),
                    proformaInvoice.getVatValue(),
                    proformaInvoice.getDocType()
                },
                user,
                firma);
    }

    public static void updateProformaInvoice(DocumentsProformainvoice proformaInvoice, String user, String firma) throws SQLException {

        // Same six columns, keyed on incasari_proforme_id.
        String query = "UPDATE incasari_proforme SET proforma_id=?,factura_id=?,data_incasarii=?,valoare_fara_tva=?,valoare_tva=?,tip_doc=?"
                + " WHERE incasari_proforme_id = ? ";

        // Same null handling as the insert for the proforma reference and the date.
        DBAccess.executePreparedUpdate(query, new Object[]{(proformaInvoice.getProformaId() != null) ? proformaInvoice.getProformaId().getClientDbId() : -1,
                    proformaInvoice.getInvoiceId(),
                    proformaInvoice.getDate() != null ? Common.isoDateFormat.format(proformaInvoice.getDate()) : "",
                    proformaInvoice.getValue(),
                    proformaInvoice.getVatValue(),
                    proformaInvoice.getDocType(),
                    proformaInvoice.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT INVOICE
    //--------------------------------------------------------------------------
    public static void insertInvoice(DocumentsInvoice factura, String user, String firma) throws SQLException {

        // Sixty-eight columns in six groups of ten placeholders plus one of eight. Compared with
        // proforme it adds tip_factura, the delivery and advance-payment dates, the
        // VAT-on-collection flag and the four collected base and VAT amounts. client_nou sits
        // right after client_email in this list.
        String query = "INSERT INTO facturi("
                + "configuratie_id, "
                + "serie_id, "
                + "flag_id, "
                + "layout_id, "
                + "print_id, "
                + "user_id, "
                + "iban_id1, "
                + "iban_id2, "
                + "iban_id3, "
                + "iban_id4, "
                + "numar, "
                + "serie, "
                + "moneda, "
                + "cod_limba, "
                + "mentiuni, "
                + "aviz, "
                + "valoare, "
                + "valoare_totala, "
                + "valoare_TVA, "
                + "v_valoare, "
                + "v_valoare_totala, "
                + "v_valoare_TVA, "
                + "curs_schimb, "
                + "termen_plata, "
                + "tip_factura, "
                + "stornata, "
                + "discount, "
                + "incasata, "
                + "tip_operatiune, "
                + "anulata, "
                + "data_emiterii, "
                + "ora_emitere, "
                + "data_scadentei, "
                + "client_id, "
                + "client_denumire, "
                + "client_cif, "
                + "client_reg_com, "
                + "cod_client,"
                + "client_adresa,"
                + "client_localitate,"
                + "client_judet,"
                + "client_tara,"
                + "client_banca,"
                + "client_IBAN,"
                + "client_precizie,"
                + "delegat_id,"
                + "delegat_nume,"
                + "delegat_buletin,"
                + "delegat_auto,"
                + "intocmitor_id, "
                + "intocmitor_nume, "
                + "intocmitor_cnp, "
                + "cota_TVA, "
                + "data_expedierii, "
                + "client_email, "
                + "client_nou, "
                + "client_pers_contact, "
                + "client_telefon, "
                + "observatii, "
                + "data_livrarii, "
                + "data_incasarii_avans, "
                + "tva_la_incasare, "
                + "valoare_baza_colectata, "
                + "valoare_tva_colectata, "
                + "v_valoare_baza_colectata, "
                + "v_valoare_tva_colectata, "
                + "color, "
                + "payment_url) "
                + "VALUES ( ?,?,?,?,?,?,?,?,?,?, "
                + "?,?,?,?,?,?,?,?,?,?, "
                + "?,?,?,?,?,?,?,?,?,?, "
                + "?,?,?,?,?,?,?,?,?,?, "
                + "?,?,?,?,?,?,?,?,?,?, "
                + "?,?,?,?,?,?,?,?,?,?, "
                + "?,?,?,?,?,?,?,? )";

        // Sentinels and date formats follow insertProforma: -1 for missing document references, 0
        // for user and IBANs, "" for missing dates. The delivery and advance-payment dates also
        // use Common.isoDateFormat. incasata is filled from getPaid(), and tva_la_incasare becomes
        // "y"/"n".
        DBAccess.executePreparedUpdate(query, new Object[]{(factura.getCompanyDetailsId() != null) ? factura.getCompanyDetailsId().getClientDbId() : -1,
                    (factura.getDocumentSeriesId() != null) ? factura.getDocumentSeriesId().getClientDbId() : -1,
                    (factura.getDocumentFlagsId() != null) ? factura.getDocumentFlagsId().getClientDbId() : -1,
                    factura.getFormatDocument(),
                    factura.getPrintId(),
                    (factura.getUserId() != null) ? factura.getUserId().getClientDbId() : 0,
                    (factura.getIban1Id() != null) ? factura.getIban1Id().getClientDbId() : 0,
                    (factura.getIban2Id() != null) ? factura.getIban2Id().getClientDbId() : 0,
                    (factura.getIban3Id() != null) ? factura.getIban3Id().getClientDbId() : 0,
                    (factura.getIban4Id() != null) ? factura.getIban4Id().getClientDbId() : 0,
                    factura.getDocumentNumber(),
                    factura.getDocumentSeriesName(),
                    factura.getCurrencyId().getSymbol(),
                    factura.getLanguageId().getSymbol(),
                    factura.getMentions(),
                    factura.getAviz(),
                    factura.getTotalValue(),
                    factura.getTotal(),
                    factura.getTotalVat(),
                    factura.getvTotalValue(),
                    factura.getvTotal(),
                    factura.getvTotalVat(),
                    factura.getExchangeRate(),
                    factura.getPaymentTerm(),
                    factura.getInvoiceType(),
                    factura.getStornata(),
                    factura.getDiscount(),
                    factura.getPaid(),
                    factura.getTipOperatiune(),
                    factura.getIsAnulled() ? "y" : "n",
                    factura.getIssueDate() != null ? Common.isoDateFormat.format(factura.getIssueDate()) : "",
                    factura.getIssueHour(),
                    factura.getDueDate() != null ? Common.isoDateFormat.format(factura.getDueDate()) : "",
                    (factura.getClientId() != null) ? factura.getClientId().getClientDbId() : -1,
                    factura.getClientName(),
                    factura.getClientCif(),
                    factura.getClientRegCom(),
                    factura.getClientCode(),
                    factura.getClientAddress(),
                    factura.getClientCity(),
                    factura.getClientCounty(),
                    factura.getClientCountry(),
                    factura.getClientBank(),
                    factura.getClientIban(),
                    factura.getClientPrecisionPrefference(),
                    (factura.getDelegateId() != null) ? factura.getDelegateId().getClientDbId() : -1,
                    factura.getDelegateName(),
                    factura.getDelegateIdentityCard(),
                    factura.getDelegateAuto(),
                    (factura.getIssuerId() != null) ? factura.getIssuerId().getClientDbId() : -1,
                    factura.getIssuerName(),
                    factura.getIssuerCnp(),
                    (factura.getVatCodeId() != null) ? factura.getVatCodeId().getClientDbId() : -1,
                    factura.getExpeditionDate() != null ? Common.dateTimeFormat.format(factura.getExpeditionDate()) : "",
                    factura.getClientEmail(),
                    factura.getIsNewClient() ? 1 : 0,
                    factura.getClientContact(),
                    factura.getClientPhone(),
                    factura.getDocumentObservations(),
                    factura.getDeliveryDate() != null ? Common.isoDateFormat.format(factura.getDeliveryDate()) : "",
                    factura.getPaymentDate() != null ? Common.isoDateFormat.format(factura.getPaymentDate()) : "",
                    factura.getTvaLaIncasare() ? "y" : "n",
                    factura.getPaymentBase(),
                    factura.getColectedVat(),
                    factura.getvPaymentBase(),
                    factura.getvColectedVat(),
                    factura.getColor(),
                    factura.getPaymentUrl()
                },
                user,
                firma);

    }

    public static void updateInvoice(DocumentsInvoice factura, String user, String firma) throws SQLException {

        // Sixty-eight assignments in the insert's order, then the factura_id match.
        String query = "UPDATE facturi SET "
                + "configuratie_id = ?,"
                + "serie_id=?,"
                + "flag_id=?,"
                + "layout_id=?,"
                + "print_id=?,"
                + "user_id=?,"
                + "iban_id1=?,"
                + "iban_id2=?,"
                + "iban_id3=?,"
                + "iban_id4=?,"
                + "numar=?,"
                + "serie=?,"
                + "moneda=?,"
                + "cod_limba=?,"
                + "mentiuni=?,"
                + "aviz=?,"
                + "valoare=?,"
                + "valoare_totala=?,"
                + "valoare_TVA=?,"
                + "v_valoare=?,"
                + "v_valoare_totala=?,"
                + "v_valoare_TVA=?,"
                + "curs_schimb=?,"
                + "termen_plata=?,"
                + "tip_factura=?,"
                + "stornata=?,"
                + "discount=?,"
                + "incasata=?,"
                + "tip_operatiune=?,"
                + "anulata=?,"
                + "data_emiterii=?, "
                + "ora_emitere=?, "
                + "data_scadentei=?,"
                + "client_id=?,"
                + "client_denumire=?,"
                + "client_cif=?,"
                + "client_reg_com=?,"
                + "cod_client=?,"
                + "client_adresa=?,"
                + "client_localitate=?,"
                + "client_judet=?,"
                + "client_tara=?,"
                + "client_banca=?,"
                + "client_IBAN=?,"
                + "client_precizie=?,"
                + "delegat_id=?,"
                + "delegat_nume=?,"
                + "delegat_buletin=?,"
                + "delegat_auto=?,"
                + "intocmitor_id=?,"
                + "intocmitor_nume=?,"
                + "intocmitor_cnp=?,"
                + "cota_TVA=?,"
                + "data_expedierii=?,"
                + "client_email=?,"
                + "client_nou=?,"
                + "client_pers_contact=?,"
                + "client_telefon=?, "
                + "observatii=?, "
                + "data_livrarii=?, "
                + "data_incasarii_avans=?, "
                + "tva_la_incasare=?, "
                + "valoare_baza_colectata=?, "
                + "valoare_tva_colectata=?, "
                + "v_valoare_baza_colectata=?, "
                + "v_valoare_tva_colectata=?, "
                + "color=?, "
                + "payment_url=? "
                + "WHERE factura_id = ?";

        // Values match insertInvoice one for one, and getClientDbId() is appended for factura_id.
        DBAccess.executePreparedUpdate(query, new Object[]{(factura.getCompanyDetailsId() != null) ? factura.getCompanyDetailsId().getClientDbId() : -1,
                    (factura.getDocumentSeriesId() != null) ? factura.getDocumentSeriesId().getClientDbId() : -1,
                    (factura.getDocumentFlagsId() != null) ? factura.getDocumentFlagsId().getClientDbId() : -1,
                    factura.getFormatDocument(),
                    factura.getPrintId(),
                    (factura.getUserId() != null) ? factura.getUserId().getClientDbId() : 0,
                    (factura.getIban1Id() != null) ? factura.getIban1Id().getClientDbId() : 0,
                    (factura.getIban2Id() != null) ? factura.getIban2Id().getClientDbId() : 0,
                    (factura.getIban3Id() != null) ? factura.getIban3Id().getClientDbId() : 0,
                    (factura.getIban4Id() != null) ? factura.getIban4Id().getClientDbId() : 0,
                    factura.getDocumentNumber(),
                    factura.getDocumentSeriesName(),
                    factura.getCurrencyId().getSymbol(),
                    factura.getLanguageId().getSymbol(),
                    factura.getMentions(),
                    factura.getAviz(),
                    factura.getTotalValue(),
                    factura.getTotal(),
                    factura.getTotalVat(),
                    factura.getvTotalValue(),
                    factura.getvTotal(),
                    factura.getvTotalVat(),
                    factura.getExchangeRate(),
                    factura.getPaymentTerm(),
                    factura.getInvoiceType(),
                    factura.getStornata(),
                    factura.getDiscount(),
                    factura.getPaid(),
                    factura.getTipOperatiune(),
                    factura.getIsAnulled() ? "y" : "n",
                    factura.getIssueDate() != null ? Common.isoDateFormat.format(factura.getIssueDate()) : "",
                    factura.getIssueHour(),
                    factura.getDueDate() != null ? Common.isoDateFormat.format(factura.getDueDate()) : "",
                    (factura.getClientId() != null) ? factura.getClientId().getClientDbId() : -1,
                    factura.getClientName(),
                    factura.getClientCif(),
                    factura.getClientRegCom(),
                    factura.getClientCode(),
                    factura.getClientAddress(),
                    factura.getClientCity(),
                    factura.getClientCounty(),
                    factura.getClientCountry(),
                    factura.getClientBank(),
                    factura.getClientIban(),
                    factura.getClientPrecisionPrefference(),
                    (factura.getDelegateId() != null) ? factura.getDelegateId().getClientDbId() : -1,
                    factura.getDelegateName(),
                    factura.getDelegateIdentityCard(),
                    factura.getDelegateAuto(),
                    (factura.getIssuerId() != null) ? factura.getIssuerId().getClientDbId() : -1,
                    factura.getIssuerName(),
                    factura.getIssuerCnp(),
                    (factura.getVatCodeId() != null) ? factura.getVatCodeId().getClientDbId() : -1,
                    factura.getExpeditionDate() != null ? Common.dateTimeFormat.format(factura.getExpeditionDate()) : "",
                    factura.getClientEmail(),
                    factura.getIsNewClient() ? 1 : 0,
                    factura.getClientContact(),
                    factura.getClientPhone(),
                    factura.getDocumentObservations(),
                    factura.getDeliveryDate() != null ? Common.isoDateFormat.format(factura.getDeliveryDate()) : "",
                    factura.getPaymentDate() != null ? Common.isoDateFormat.format(factura.getPaymentDate()) : "",
                    factura.getTvaLaIncasare() ? "y" : "n",
                    factura.getPaymentBase(),
                    factura.getColectedVat(),
                    factura.getvPaymentBase(),
                    factura.getvColectedVat(),
                    factura.getColor(),
                    factura.getPaymentUrl(),
                    factura.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT INVOICE PRODUCT
    //--------------------------------------------------------------------------
    public static void insertInvoiceProduct(DocumentsInvoiceproduct invoiceProduct, String user, String firma) throws SQLException {

        // Twenty-two columns for one invoice line, including links back to a reversed invoice, the
        // reversed line and a fiscal receipt.
        String query = "INSERT INTO facturi_articole ("
                + "articol_id, "
                + "factura_id, "
                + "denumire, "
                + "pret, "
                + "um, "
                + "cantitate, "
                + "valoare, "
                + "tva, "
                + "cota_tva, "
                + "tva_id, "
                + "storno_id, "
                + "articol_tradus, "
                + "um_tradus, "
                + "storno_pt_factura_id, "
                + "fa_stornata_id, "
                + "isDiscount, "
                + "bon_id, "
                + "cod, "
                + "gestiune_predatoare, "
                + "procent_discount, "
                + "pret_cu_tva, "
                + "calc_mode) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // Fallbacks differ by column. A missing storno invoice gives storno_pt_factura_id 0. A
        // missing reversed line gives fa_stornata_id -1. A missing fiscal receipt binds null for
        // bon_id. The product, invoice, VAT code and storno references fall back to -1.
        // gestiune_predatoare is always "".
        DBAccess.executePreparedUpdate(query, new Object[]{(invoiceProduct.getProductId() != null) ? invoiceProduct.getProductId().getClientDbId() : -1,
                    (invoiceProduct.getInvoiceId() != null) ? invoiceProduct.getInvoiceId().getClientDbId() : -1,
                    invoiceProduct.getName(),
                    invoiceProduct.getPrice(),
                    invoiceProduct.getMeasuringUnitName(),
                    invoiceProduct.getQuantity(),
                    invoiceProduct.getTotalValue(),
                    invoiceProduct.getTotalVat(),
                    invoiceProduct.getVatPercentage(),
                    (invoiceProduct.getVatCodeId() != null) ? invoiceProduct.getVatCodeId().getClientDbId() : -1,
                    (invoiceProduct.getStornoId() != null) ? invoiceProduct.getStornoId().getClientDbId() : -1,
                    invoiceProduct.getTranslatedName(),
                    invoiceProduct.getTranslatedMeasuringUnit(),
                    (invoiceProduct.getStornoInvoiceId() != null) ? invoiceProduct.getStornoInvoiceId().getClientDbId() : 0,
                    (invoiceProduct.getStornoInvoiceProductId() != null) ? invoiceProduct.getStornoInvoiceProductId().getClientDbId() : -1,
                    (invoiceProduct.getIsDiscount() ? "d" : "n"),
                    (invoiceProduct.getFiscalReceiptId() != null) ? invoiceProduct.getFiscalReceiptId().getClientDbId() : null,
                    invoiceProduct.getCode(),
                    "", //gestiune_predatoare
                    invoiceProduct.getDiscountPercentage(),
                    invoiceProduct.getPriceWithVat(),
                    invoiceProduct.getCalcMode()
                },
                user,
                firma);
    }

    public static void updateInvoiceProduct(DocumentsInvoiceproduct invoiceProduct, String user, String firma) throws SQLException {

        // Twenty-two assignments in the insert's order, then the fa_id match.
        String query = "UPDATE facturi_articole SET articol_id=?,"
                + "factura_id=?,"
                + "denumire=?,"
                + "pret=?,"
                + "um=?,"
                + "cantitate=?,"
                + "valoare=?,"
                + "tva=?,"
                + "cota_tva=?,"
                + "tva_id=?,"
                + "storno_id=?,"
                + "articol_tradus=?,"
                + "um_tradus=?,"
                + "storno_pt_factura_id=?,"
                + "fa_stornata_id=?,"
                + "isDiscount=?,"
                + "bon_id=?,"
                + "cod=?,"
                + "gestiune_predatoare=?,"
                + "procent_discount=?,"
                + "pret_cu_tva=?,"
                + "calc_mode=?"
                + "WHERE fa_id = ?";
        // Repeats every fallback of insertInvoiceProduct, so an updated line keeps the same
        // sentinel conventions as a new one.
        DBAccess.executePreparedUpdate(query, new Object[]{(invoiceProduct.getProductId() != null) ? invoiceProduct.getProductId().getClientDbId() : -1,
                    (invoiceProduct.getInvoiceId() != null) ? invoiceProduct.getInvoiceId().getClientDbId() : -1,
                    invoiceProduct.getName(),
                    invoiceProduct.getPrice(),
                    invoiceProduct.getMeasuringUnitName(),
                    invoiceProduct.getQuantity(),
                    invoiceProduct.getTotalValue(),
                    invoiceProduct.getTotalVat(),
                    invoiceProduct.getVatPercentage(),
                    (invoiceProduct.getVatCodeId() != null) ? invoiceProduct.getVatCodeId().getClientDbId() : -1,
                    (invoiceProduct.getStornoId() != null) ? invoiceProduct.getStornoId().getClientDbId() : -1,
                    invoiceProduct.getTranslatedName(),
                    invoiceProduct.getTranslatedMeasuringUnit(),
                    (invoiceProduct.getStornoInvoiceId() != null) ? invoiceProduct.getStornoInvoiceId().getClientDbId() : 0,
                    (invoiceProduct.getStornoInvoiceProductId() != null) ? invoiceProduct.getStornoInvoiceProductId().getClientDbId() : -1,
                    (invoiceProduct.getIsDiscount() ? "d" : "n"),
                    (invoiceProduct.getFiscalReceiptId() != null) ? invoiceProduct.getFiscalReceiptId().getClientDbId() : null,
                    invoiceProduct.getCode(),
                    "", //gestiune_predatoare
                    invoiceProduct.getDiscountPercentage(),
                    invoiceProduct.getPriceWithVat(),
                    invoiceProduct.getCalcMode(),
                    invoiceProduct.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT STORNO
    //--------------------------------------------------------------------------
    public static void insertStorno(DocumentsStorno storno, String user, String firma) throws SQLException {

        // Links a reversed invoice to its reversing invoice with the reversed value and VAT. Both
        // invoice beans are dereferenced without a null check, so both must be set.
        String query = "INSERT INTO stornari(factura_id,valoare_stornata,tva_stornat,factura_storno_id) VALUES (?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{storno.getInvoiceId().getClientDbId(),
                    storno.getStornoValue(),
                    storno.getStornoVat(),
                    storno.getStornoInvoiceId().getClientDbId(),
                },
                user,
                firma);
    }

    public static void updateStorno(DocumentsStorno storno, String user, String firma) throws SQLException {

        // Same four values plus storno_id. A null invoice reference throws here as well.
        String query = "UPDATE stornari SET factura_id = ?, valoare_stornata = ?, tva_stornat = ?, factura_storno_id = ? WHERE storno_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{storno.getInvoiceId().getClientDbId(),
                    storno.getStornoValue(),
                    storno.getStornoVat(),
                    storno.getStornoInvoiceId().getClientDbId(),
                    storno.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT TRANSLATION
    //--------------------------------------------------------------------------
    public static void insertTranslation(CoreTranslation translation, String user, String firma) throws SQLException {

        // Stores a text pair for one language, identified by the language bean's symbol, which
        // must be present.
        String query = "INSERT INTO traduceri(text_romana, text_tradus, cod_limba) VALUES (?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{translation.getRomanianText(),
                    translation.getTranslatedText(),
                    translation.getLanguageId().getSymbol(),
                },
                user,
                firma);
    }

    public static void updateTranslation(CoreTranslation translation, String user, String firma) throws SQLException {

        // The translation row is keyed on id.
        String query = "UPDATE traduceri SET text_romana=?, text_tradus=?, cod_limba=? WHERE id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{translation.getRomanianText(),
                    translation.getTranslatedText(),
                    translation.getLanguageId().getSymbol(),
                    translation.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT TRANSLATION PRODUCT
    //--------------------------------------------------------------------------
    public static void insertTranslationProduct(CoreTranslationProduct translationProduct, String user, String firma) throws SQLException {

        // Per-product translated name and unit for one language. A missing product is stored as
        // -1, but the language bean is required.
        String query = "INSERT INTO traduceri_articole(articol_id, denumire, um, cod_limba) VALUES (?,?,?,?)";

        DBAccess.executePreparedUpdate(query, new Object[]{(translationProduct.getProductId() != null) ? translationProduct.getProductId().getClientDbId() : -1,
                    translationProduct.getName(),
                    translationProduct.getMeasuringUnit(),
                    translationProduct.getLanguageId().getSymbol(),
                },
                user,
                firma);
    }

    public static void updateTranslationProduct(CoreTranslationProduct translationProduct, String user, String firma) throws SQLException {

        // Rewrites the four translation columns of the row picked by id.
        String query = "UPDATE traduceri_articole SET articol_id = ?, denumire = ?, um = ?, cod_limba = ? WHERE id = ? ";

        DBAccess.executePreparedUpdate(query, new Object[]{(translationProduct.getProductId() != null) ? translationProduct.getProductId().getClientDbId() : -1,
                    translationProduct.getName(),
                    translationProduct.getMeasuringUnit(),
                    translationProduct.getLanguageId().getSymbol(),
                    translationProduct.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT AVIZ
    //--------------------------------------------------------------------------
    public static void insertAviz(DocumentsAviz aviz, String user, String firma) throws SQLException {

        // Sixty columns in six groups of ten placeholders. Unlike proforme, avize has no aviz
        // column but has tip_factura and stornata right after mentiuni.
        String query = "INSERT INTO avize("
                + "configuratie_id,"
                + "serie_id,"
                + "flag_id,"
                + "layout_id,"
                + "print_id,"
                + "user_id,"
                + "iban_id1,"
                + "iban_id2,"
                + "iban_id3,"
                + "iban_id4,"
                + "numar,"
                + "serie,"
                + "moneda,"
                + "cod_limba,"
                + "mentiuni,"
                + "tip_factura, "
                + "stornata, "
                + "valoare,"
                + "valoare_totala,"
                + "valoare_TVA,"
                + "v_valoare,"
                + "v_valoare_totala,"
                + "v_valoare_TVA,"
                + "curs_schimb,"
                + "termen_plata,"
                + "discount,"
                + "incasata,"
                + "tip_operatiune,"
                + "anulata,"
                + "data_emiterii, "
                + "ora_emitere, "
                + "data_scadentei,"
                + "client_id,"
                + "client_denumire,"
                + "client_cif,"
                + "client_reg_com,"
                + "cod_client,"
                + "client_adresa,"
                + "client_localitate,"
                + "client_judet,"
                + "client_tara,"
                + "client_banca,"
                + "client_IBAN,"
                + "client_precizie,"
                + "delegat_id,"
                + "delegat_nume,"
                + "delegat_buletin,"
                + "delegat_auto,"
                + "intocmitor_id,"
                + "intocmitor_nume,"
                + "intocmitor_cnp,"
                + "cota_TVA,"
                + "data_expedierii,"
                + "client_email, "
                + "client_nou, "
                + "client_pers_contact,"
                + "client_telefon, "
                + "observatii, "
                + "color, "
                + "payment_url ) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?,"
                + "?,?,?,?,?,?,?,?,?,?)";

        // The issue date is formatted without a null check, so an aviz must carry an issue date,
        // while a missing due or expedition date becomes "". Reference fallbacks follow the
        // invoice rules: -1 for document references, 0 for user and IBANs.
        DBAccess.executePreparedUpdate(query, new Object[]{(aviz.getCompanyDetailsId() != null) ? aviz.getCompanyDetailsId().getClientDbId() : -1,
                    (aviz.getDocumentSeriesId() != null) ? aviz.getDocumentSeriesId().getClientDbId() : -1,
                    (aviz.getDocumentFlagsId() != null) ? aviz.getDocumentFlagsId().getClientDbId() : -1,
                    aviz.getFormatDocument(),
                    aviz.getPrintId(),
                    (aviz.getUserId() != null) ? aviz.getUserId().getClientDbId() : 0,
                    (aviz.getIban1Id() != null) ? aviz.getIban1Id().getClientDbId() : 0,
                    (aviz.getIban2Id() != null) ? aviz.getIban2Id().getClientDbId() : 0,
                    (aviz.getIban3Id() != null) ? aviz.getIban3Id().getClientDbId() : 0,
                    (aviz.getIban4Id() != null) ? aviz.getIban4Id().getClientDbId() : 0,
                    aviz.getDocumentNumber(),
                    aviz.getDocumentSeriesName(),
                    aviz.getCurrencyId().getSymbol(),
                    aviz.getLanguageId().getSymbol(),
                    aviz.getMentions(),
                    aviz.getInvoiceType(),
                    aviz.getStornata(),
                    aviz.getTotalValue(),
                    aviz.getTotal(),
                    aviz.getTotalVat(),
                    aviz.getvTotalValue(),
                    aviz.getvTotal(),
                    aviz.getvTotalVat(),
                    aviz.getExchangeRate(),
                    aviz.getPaymentTerm(),
                    aviz.getDiscount(),
                    aviz.getIncasata(),
                    aviz.getTipOperatiune(),
                    aviz.getIsAnulled() ? "y" : "n",
                    Common.isoDateFormat.format(aviz.getIssueDate()),
                    aviz.getIssueHour(),
                    aviz.getDueDate() != null ? Common.isoDateFormat.format(aviz.getDueDate()) : "",
                    (aviz.getClientId() != null) ? aviz.getClientId().getClientDbId() : -1,
                    aviz.getClientName(),
                    aviz.getClientCif(),
                    aviz.getClientRegCom(),
                    aviz.getClientCode(),
                    aviz.getClientAddress(),
                    aviz.getClientCity(),
                    aviz.getClientCounty(),
                    aviz.getClientCountry(),
                    aviz.getClientBank(),
                    aviz.getClientIban(),
                    aviz.getClientPrecisionPrefference(),
                    (aviz.getDelegateId() != null) ? aviz.getDelegateId().getClientDbId() : -1,
                    aviz.getDelegateName(),
                    aviz.getDelegateIdentityCard(),
                    aviz.getDelegateAuto(),
                    (aviz.getIssuerId() != null) ? aviz.getIssuerId().getClientDbId() : -1,
                    aviz.getIssuerName(),
                    aviz.getIssuerCnp(),
                    (aviz.getVatCodeId() != null) ? aviz.getVatCodeId().getClientDbId() : -1,
                    aviz.getExpeditionDate() != null ? Common.dateTimeFormat.format(aviz.getExpeditionDate()) : "",
                    aviz.getClientEmail(),
                    aviz.getIsNewClient() ? 1 : 0,
                    aviz.getClientContact(),
                    aviz.getClientPhone(),
                    aviz.getDocumentObservations(),
                    aviz.getColor(),
                    aviz.getPaymentUrl()
                },
                user,
                firma);

    }

    public static void updateAviz(DocumentsAviz aviz, String user, String firma) throws SQLException {

        // Sixty assignments in the insert's order, then the aviz_id match.
        String query = "UPDATE avize SET configuratie_id=?,"
                + "serie_id=?,"
                + "flag_id=?,"
                + "layout_id=?,"
                + "print_id=?,"
                + "user_id=?,"
                + "iban_id1=?,"
                + "iban_id2=?,"
                + "iban_id3=?,"
                + "iban_id4=?,"
                + "numar=?,"
                + "serie=?,"
                + "moneda=?,"
                + "cod_limba=?,"
                + "mentiuni=?,"
                + "tip_factura=?, "
                + "stornata=?, "
                + "valoare=?,"
                + "valoare_totala=?,"
                + "valoare_TVA=?,"
                + "v_valoare=?,"
                + "v_valoare_totala=?,"
                + "v_valoare_TVA=?,"
                + "curs_schimb=?,"
                + "termen_plata=?,"
                + "discount=?,"
                + "incasata=?,"
                + "tip_operatiune=?,"
                + "anulata=?,"
                + "data_emiterii=?, "
                + "ora_emitere=?, "
                + "data_scadentei=?,"
                + "client_id=?,"
                + "client_denumire=?,"
                + "client_cif=?,"
                + "client_reg_com=?,"
                + "cod_client=?,"
                + "client_adresa=?,"
                + "client_localitate=?,"
                + "client_judet=?,"
                + "client_tara=?,"
                + "client_banca=?,"
                + "client_IBAN=?,"
                + "client_precizie=?,"
                + "delegat_id=?,"
                + "delegat_nume=?,"
                + "delegat_buletin=?,"
                + "delegat_auto=?,"
                + "intocmitor_id=?,"
                + "intocmitor_nume=?,"
                + "intocmitor_cnp=?,"
                + "cota_TVA=?,"
                + "data_expedierii=?,"
                + "client_email=?, "
                + "client_nou=?, "
                + "client_pers_contact=?,"
                + "client_telefon=?, "
                + "observatii=?, "
                + "color=?, "
                + "payment_url=? "
                + "WHERE aviz_id = ?";

        // Same values as insertAviz, including the required issue date, plus getClientDbId().
        DBAccess.executePreparedUpdate(query, new Object[]{(aviz.getCompanyDetailsId() != null) ? aviz.getCompanyDetailsId().getClientDbId() : -1,
                    (aviz.getDocumentSeriesId() != null) ? aviz.getDocumentSeriesId().getClientDbId() : -1,
                    (aviz.getDocumentFlagsId() != null) ? aviz.getDocumentFlagsId().getClientDbId() : -1,
                    aviz.getFormatDocument(),
                    aviz.getPrintId(),
                    (aviz.getUserId() != null) ? aviz.getUserId().getClientDbId() : 0,
                    (aviz.getIban1Id() != null) ? aviz.getIban1Id().getClientDbId() : 0,
                    (aviz.getIban2Id() != null) ? aviz.getIban2Id().getClientDbId() : 0,
                    (aviz.getIban3Id() != null) ? aviz.getIban3Id().getClientDbId() : 0,
                    (aviz.getIban4Id() != null) ? aviz.getIban4Id().getClientDbId() : 0,
                    aviz.getDocumentNumber(),
                    aviz.getDocumentSeriesName(),
                    aviz.getCurrencyId().getSymbol(),
                    aviz.getLanguageId().getSymbol(),
                    aviz.getMentions(),
                    aviz.getInvoiceType(),
                    aviz.getStornata(),
                    aviz.getTotalValue(),
                    aviz.getTotal(),
                    aviz.getTotalVat(),
                    aviz.getvTotalValue(),
                    aviz.getvTotal(),
                    aviz.getvTotalVat(),
                    aviz.getExchangeRate(),
                    aviz.getPaymentTerm(),
                    aviz.getDiscount(),
                    aviz.getIncasata(),
                    aviz.getTipOperatiune(),
                    aviz.getIsAnulled() ? "y" : "n",
                    Common.isoDateFormat.format(aviz.getIssueDate()),
                    aviz.getIssueHour(),
                    aviz.getDueDate() != null ? Common.isoDateFormat.format(aviz.getDueDate()) : "",
                    (aviz.getClientId() != null) ? aviz.getClientId().getClientDbId() : -1,
                    aviz.getClientName(),
                    aviz.getClientCif(),
                    aviz.getClientRegCom(),
                    aviz.getClientCode(),
                    aviz.getClientAddress(),
                    aviz.getClientCity(),
                    aviz.getClientCounty(),
                    aviz.getClientCountry(),
                    aviz.getClientBank(),
                    aviz.getClientIban(),
                    aviz.getClientPrecisionPrefference(),
                    (aviz.getDelegateId() != null) ? aviz.getDelegateId().getClientDbId() : -1,
                    aviz.getDelegateName(),
                    aviz.getDelegateIdentityCard(),
                    aviz.getDelegateAuto(),
                    (aviz.getIssuerId() != null) ? aviz.getIssuerId().getClientDbId() : -1,
                    aviz.getIssuerName(),
                    aviz.getIssuerCnp(),
                    (aviz.getVatCodeId() != null) ? aviz.getVatCodeId().getClientDbId() : -1,
                    aviz.getExpeditionDate() != null ? Common.dateTimeFormat.format(aviz.getExpeditionDate()) : "",
                    aviz.getClientEmail(),
                    aviz.getIsNewClient() ? 1 : 0,
                    aviz.getClientContact(),
                    aviz.getClientPhone(),
                    aviz.getDocumentObservations(),
                    aviz.getColor(),
                    aviz.getPaymentUrl(),
                    aviz.getClientDbId()},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // INSERT AVIZ PRODUCT
    //--------------------------------------------------------------------------
    public static void insertAvizProduct(DocumentsAvizproduct product, String user, String firma) throws SQLException {

        // Eighteen columns for one aviz line. It has no gestiune_predatoare column, and storno_id
        // is always -1.
        String query = "INSERT INTO avize_articole(articol_id,aviz_id,pret,um,cantitate,denumire,tva, valoare, cota_tva, TVA_id,storno_id,articol_tradus,um_tradus,cod,isDiscount,procent_discount, pret_cu_tva,calc_mode) VALUES"
                + " ( ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // A missing parent aviz, product or VAT code becomes -1. The discount marker uses "d"/"n",
        // as the other document lines do.
        DBAccess.executePreparedUpdate(query, new Object[]{(product.getProductId() != null) ? product.getProductId().getClientDbId() : -1,
                    (product.getAvizId() != null) ? product.getAvizId().getClientDbId() : -1,
                    product.getPrice(),
                    product.getMeasuringUnitName(),
                    product.getQuantity(),
                    product.getName(),
                    product.getTotalVat(),
                    product.getTotalValue(),
                    product.getVatPercentage(),
                    (product.getVatCodeId() != null) ? product.getVatCodeId().getClientDbId() : -1,
                    -1,
                    product.getTranslatedName(),
                    product.getTranslatedMeasuringUnit(),
                    product.getCode(),
                    product.getIsDiscount() ? "d" : "n",
                    product.getDiscountPercentage(),
                    product.getPriceWithVat(),
                    product.getCalcMode()},
                user,
                firma);

    }

    public static void updateAvizProduct(DocumentsAvizproduct product, String user, String firma) throws SQLException {

        // Rewrites the eighteen line columns of the avize_articole row picked by aa_id.
        String query = "UPDATE avize_articole SET articol_id=?,aviz_id=?,pret=?,um=?,cantitate=?,denumire=?,tva=?, valoare=?, cota_tva=?, TVA_id=?,storno_id=?,articol_tradus=?,um_tradus=?,cod=?,isDiscount=?,procent_discount=?, pret_cu_tva=?,calc_mode=? WHERE aa_id=? ";

        // Keeps the fixed storno_id -1, so updating a line resets that column.
        DBAccess.executePreparedUpdate(query, new Object[]{(product.getProductId() != null) ? product.getProductId().getClientDbId() : -1,
                    (product.getAvizId() != null) ? product.getAvizId().getClientDbId() : -1,
                    product.getPrice(),
                    product.getMeasuringUnitName(),
                    product.getQuantity(),
                    product.getName(),
                    product.getTotalVat(),
                    product.getTotalValue(),
                    product.getVatPercentage(),
                    (product.getVatCodeId() != null) ? product.getVatCodeId().getClientDbId() : -1,
                    -1,
                    product.getTranslatedName(),
                    product.getTranslatedMeasuringUnit(),
                    product.getCode(),
                    product.getIsDiscount() ? "d" : "n",
                    product.getDiscountPercentage(),
                    product.getPriceWithVat(),
                    product.getCalcMode(),
                    product.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT AVIZ INVOICE
    //--------------------------------------------------------------------------
    public static void insertAvizInvoice(DocumentsAvizinvoice avizInvoice, String user, String firma) throws SQLException {

        // Records that an aviz was invoiced. Either missing side is stored as -1.
        String query = "INSERT INTO avize_facturate(aviz_id,factura_id) VALUES (?,?)";

        DBAccess.executePreparedUpdate(query, new Object[]{(avizInvoice.getAvizId() != null) ? avizInvoice.getAvizId().getClientDbId() : -1,
                    (avizInvoice.getInvoiceId() != null) ? avizInvoice.getInvoiceId().getClientDbId() : -1,
                },
                user,
                firma);

    }

    public static void updateAvizInvoice(DocumentsAvizinvoice avizInvoice, String user, String firma) throws SQLException {

        // Both link ends are rewritten, keyed on id.
        String query = "UPDATE avize_facturate SET aviz_id = ?, factura_id = ? WHERE id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{(avizInvoice.getAvizId() != null) ? avizInvoice.getAvizId().getClientDbId() : -1,
                    (avizInvoice.getInvoiceId() != null) ? avizInvoice.getInvoiceId().getClientDbId() : -1,
                    avizInvoice.getClientDbId()},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT FISCAL RECEIPT
    //--------------------------------------------------------------------------
    public static void insertFiscalReceipt(PaymentsFiscalReceipt fiscalReceipt, int tipPlataIncasareId, String user, String firma) throws SQLException {

        // The payment-type id comes from the caller's tipPlataIncasareId argument and not from the
        // receipt bean. The issue date is formatted with Common.dateTimeFormat without a null
        // check, so it must be set. A missing payment becomes incasare_id -1, and config_id and
        // the client CIF pass through unchanged.
        String query = "INSERT INTO bonuri(numar, incasare_id, config_id, data_emitere, anulata, tip_plata_incasare_id, cif_client) VALUES (?, ?, ?, ?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{fiscalReceipt.getDocumentNumber(),
                    fiscalReceipt.getPaymentId() != null ? fiscalReceipt.getPaymentId().getClientDbId() : -1,
                    fiscalReceipt.getConfigId(),
                    Common.dateTimeFormat.format(fiscalReceipt.getIssueDate()),
                    fiscalReceipt.getIsAnulled() ? "y" : "n",
                    tipPlataIncasareId,
                    fiscalReceipt.getClientCif(),
                },
                user,
                firma);

    }

    public static void updateFiscalReceipt(PaymentsFiscalReceipt fiscalReceipt, int tipPlataIncasareId, String user, String firma) throws SQLException {

        // Same seven values as the insert, with the caller again supplying the payment-type id,
        // plus bon_id.
        String query = "UPDATE bonuri SET numar=?, incasare_id = ?, config_id = ?, data_emitere = ?, anulata = ?, tip_plata_incasare_id = ?, cif_client = ?  WHERE bon_id = ? ";

        DBAccess.executePreparedUpdate(query, new Object[]{fiscalReceipt.getDocumentNumber(),
                    fiscalReceipt.getPaymentId() != null ? fiscalReceipt.getPaymentId().getClientDbId() : -1,
                    fiscalReceipt.getConfigId(),
                    Common.dateTimeFormat.format(fiscalReceipt.getIssueDate()),
                    fiscalReceipt.getIsAnulled() ? "y" : "n",
                    tipPlataIncasareId,
                    fiscalReceipt.getClientCif(),
                    fiscalReceipt.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT FISCAL RECEIPT PRODUCT
    //--------------------------------------------------------------------------
    public static void insertFiscalReceiptProduct(PaymentsFiscalReceiptProduct fiscalReceiptProduct, String user, String firma) throws SQLException {

        // Fifteen columns for one receipt line. isDiscount is stored as "y"/"n" here, whereas
        // invoice, proforma and aviz lines use "d"/"n".
        String query = "INSERT INTO bonuri_articole(articol_id,bon_id,denumire,pret,um,cantitate,valoare,tva,TVA_id,cod,isDiscount,procent_discount, pret_cu_tva, calc_mode, cota_tva) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)";

        // cota_tva is read from the VAT code's percentage and falls back to 0 when there is no VAT
        // code, while TVA_id falls back to -1. For example, a line without a VAT code stores
        // TVA_id -1 and cota_tva 0.
        DBAccess.executePreparedUpdate(query, new Object[]{fiscalReceiptProduct.getProductId() != null ? fiscalReceiptProduct.getProductId().getClientDbId() : -1,
                    fiscalReceiptProduct.getFiscalReceiptId() != null ? fiscalReceiptProduct.getFiscalReceiptId().getClientDbId() : -1,
                    fiscalReceiptProduct.getName(),
                    fiscalReceiptProduct.getPrice(),
                    fiscalReceiptProduct.getMeasuringUnit(),
                    fiscalReceiptProduct.getQuantity(),
                    fiscalReceiptProduct.getTotalValue(),
                    fiscalReceiptProduct.getTotalVat(),
                    fiscalReceiptProduct.getVatcodeId() != null ? fiscalReceiptProduct.getVatcodeId().getClientDbId() : -1,
                    fiscalReceiptProduct.getCode(),
                    fiscalReceiptProduct.getIsDiscount() ? "y" : "n",
                    fiscalReceiptProduct.getDiscountPercentage(),
                    fiscalReceiptProduct.getPriceWithVat(),
                    fiscalReceiptProduct.getCalcMode(),
                    fiscalReceiptProduct.getVatcodeId() != null ? fiscalReceiptProduct.getVatcodeId().getPercentage() : Integer.valueOf(0)

                },
                user,
                firma);
    }

    public static void updateFiscalReceiptProduct(PaymentsFiscalReceiptProduct fiscalReceiptProduct, String user, String firma) throws SQLException {

        // Fifteen assignments plus the ba_id match, with the same VAT fallbacks as the insert.
        String query = "UPDATE bonuri_articole SET articol_id = ?, bon_id = ?, denumire =?, pret = ?, um=?, cantitate = ?,valoare = ?, tva=?, TVA_id = ?, cod = ?, isDiscount = ?, procent_discount = ?, pret_cu_tva = ?, calc_mode =?, cota_tva=? WHERE ba_id = ? ";

        DBAccess.executePreparedUpdate(query, new Object[]{(fiscalReceiptProduct.getProductId() != null) ? fiscalReceiptProduct.getProductId().getClientDbId() : -1,
                    (fiscalReceiptProduct.getFiscalReceiptId() != null) ? fiscalReceiptProduct.getFiscalReceiptId().getClientDbId() : -1,
                    fiscalReceiptProduct.getName(),
                    fiscalReceiptProduct.getPrice(),
                    fiscalReceiptProduct.getMeasuringUnit(),
                    fiscalReceiptProduct.getQuantity(),
                    fiscalReceiptProduct.getTotalValue(),
                    fiscalReceiptProduct.getTotalVat(),
                    (fiscalReceiptProduct.getVatcodeId() != null) ? fiscalReceiptProduct.getVatcodeId().getClientDbId() : -1,
                    fiscalReceiptProduct.getCode(),
                    fiscalReceiptProduct.getIsDiscount() ? "y" : "n",
                    fiscalReceiptProduct.getDiscountPercentage(),
                    fiscalReceiptProduct.getPriceWithVat(),
                    fiscalReceiptProduct.getCalcMode(),
                    fiscalReceiptProduct.getVatcodeId() != null ? fiscalReceiptProduct.getVatcodeId().getPercentage() : Integer.valueOf(0),
                    fiscalReceiptProduct.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // INSERT USER
    //--------------------------------------------------------------------------
    public static void insertUser(CoreUser coreUser, String user, String firma) throws SQLException {

        // Ten user columns. nume takes getLastName() and prenume takes getFirstName().
        // getPassword() is bound unchanged into parola, and the five permission and state flags
        // become "y"/"n".
        String query = "INSERT INTO users (username, parola, nume, prenume, drept_emitere, deleted, remember, cnp, drept_editare, admin) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{coreUser.getUsername(),
                    coreUser.getPassword(),
                    coreUser.getLastName(),
                    coreUser.getFirstName(),
                    coreUser.getCanIssue() ? "y" : "n",
                    coreUser.getIsDeleted() ? "y" : "n",
                    coreUser.getRemember() ? "y" : "n",
                    coreUser.getCnp(),
                    coreUser.getCanEdit() ? "y" : "n",
                    coreUser.getIsAdmin() ? "y" : "n",
                },
                user,
                firma);

    }

    public static void updateUser(CoreUser coreUser, String user, String firma) throws SQLException {

        // The users row is matched by user_id, and every column is rewritten, including parola.
        String query = "UPDATE users SET username=?, parola=?, nume=?, prenume=?, drept_emitere=?, deleted=?, remember=?, cnp=?, drept_editare=?, admin=? WHERE user_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{coreUser.getUsername(),
                    coreUser.getPassword(),
                    coreUser.getLastName(),
                    coreUser.getFirstName(),
                    coreUser.getCanIssue() ? "y" : "n",
                    coreUser.getIsDeleted() ? "y" : "n",
                    coreUser.getRemember() ? "y" : "n",
                    coreUser.getCnp(),
                    coreUser.getCanEdit() ? "y" : "n",
                    coreUser.getIsAdmin() ? "y" : "n",
                    coreUser.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT TIP_INCASARE
    //--------------------------------------------------------------------------
    public static void insertDocumentType(DocumentsType docType, String user, String firma) throws SQLException {

        // The tip column is always written as "", whatever the bean holds. Order and default
        // visibility pass through unchanged.
        String query = "INSERT INTO tipuri_incasari (nume, tip, ordine, default_visible) VALUES (?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{docType.getName(),
                    "",
                    docType.getTypeOrder(),
                    docType.getDefaultVisible(),
                },
                user,
                firma);

    }

    public static void updateDocumentType(DocumentsType docType, String user, String firma) throws SQLException {

        // Also forces tip to "" on update, keyed on id.
        String query = "UPDATE tipuri_incasari SET nume=?, tip=?, ordine=?, default_visible=? WHERE id=?";

        DBAccess.executePreparedUpdate(query, new Object[]{docType.getName(),
                    "",
                    docType.getTypeOrder(),
                    docType.getDefaultVisible(),
                    docType.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // INSERT EMPLOYEE
    //--------------------------------------------------------------------------
    public static void insertEmployee(CoreEmployee coreEmployee, String user, String firma) throws SQLException {

        // Four columns. deleted is the only converted value, mapped to "y"/"n".
        String query = "INSERT INTO angajati (nume, functie, cnp, deleted) VALUES (?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{coreEmployee.getName(),
                    coreEmployee.getJob(),
                    coreEmployee.getCnp(),
                    coreEmployee.getIsDeleted() ? "y" : "n",
                },
                user,
                firma);

    }

    public static void updateEmployee(CoreEmployee coreEmployee, String user, String firma) throws SQLException {

        // The employee row is matched by angajat_id.
        String query = "UPDATE angajati SET nume=?, functie=?, cnp=?, deleted=? WHERE angajat_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{coreEmployee.getName(),
                    coreEmployee.getJob(),
                    coreEmployee.getCnp(),
                    coreEmployee.getIsDeleted() ? "y" : "n",
                    coreEmployee.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT CONFIG
    //--------------------------------------------------------------------------
    public static void insertConfig(CoreConfig coreConfig, String user, String firma) throws SQLException {

        // Square brackets quote the column name KEY so that dialects which accept bracket quoting
        // read it as an identifier. Key and value are bound unchanged.
        String query = "INSERT INTO config ([KEY], value) VALUES (?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{coreConfig.getConfigKey(),
                    coreConfig.getConfigValue(),
                },
                user,
                firma);

    }

    public static void updateConfig(CoreConfig coreConfig, String user, String firma) throws SQLException {

        // Same bracket quoting for the key column, with the config row picked by id.
        String query = "UPDATE config SET [KEY]=?, value=? WHERE id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{coreConfig.getConfigKey(),
                    coreConfig.getConfigValue(),
                    coreConfig.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT COMPANY CONFIG
    //--------------------------------------------------------------------------
    public static void insertCompanyConfig(CoreCompanyconfig coreCompanyConfig, String user, String firma) throws SQLException {

        // Same key/value shape as insertConfig, but writes to config_company.
        String query = "INSERT INTO config_company ([KEY], value) VALUES (?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{coreCompanyConfig.getConfigKey(),
                    coreCompanyConfig.getConfigValue(),
                },
                user,
                firma);

    }

    public static void updateCompanyConfig(CoreCompanyconfig coreCompanyConfig, String user, String firma) throws SQLException {

        // Keyed on id in config_company.
        String query = "UPDATE config_company SET [KEY]=?, value=? WHERE id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{coreCompanyConfig.getConfigKey(),
                    coreCompanyConfig.getConfigValue(),
                    coreCompanyConfig.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT JOURNAL
    //--------------------------------------------------------------------------
    public static void insertJournal(CoreJournal coreJournal, String user, String firma) throws SQLException {

        // The journal timestamp is formatted with Common.dateTimeFormat without a null check, so
        // getData() must be set. The acting username and IP address come from the journal bean,
        // not from the user argument.
        String query = "INSERT INTO jurnal (descriere, tip_document, document, data, user, adresa_ip) VALUES (?, ?, ?, ?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{coreJournal.getDescription(),
                    coreJournal.getDocumentType(),
                    coreJournal.getDocument(),
                    Common.dateTimeFormat.format(coreJournal.getData()),
                    coreJournal.getUsername(),
                    coreJournal.getIpAddress(),
                },
                user,
                firma);
    }

    public static void updateJournal(CoreJournal coreJournal, String user, String firma) throws SQLException {

        // Rewrites a journal entry by operatiune_jurnal_id, with the same required timestamp.
        String query = "UPDATE jurnal SET descriere=?, tip_document=?, document=?, data=?, user=?, adresa_ip=? WHERE operatiune_jurnal_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{coreJournal.getDescription(),
                    coreJournal.getDocumentType(),
                    coreJournal.getDocument(),
                    Common.dateTimeFormat.format(coreJournal.getData()),
                    coreJournal.getUsername(),
                    coreJournal.getIpAddress(),
                    coreJournal.getClientDbId(),},
                user,
                firma);
    }

    //--------------------------------------------------------------------------
    // INSERT DISCOUNT PRODUCT
    //--------------------------------------------------------------------------
    public static void insertDiscountProduct(DocumentsDiscountproduct discountproduct, String user, String firma) throws SQLException {

        // Links a discount line to the line it discounts, with the document type. All three values
        // are bound as the getters return them, with no lookup of database ids.
        String query = "INSERT INTO discount_articole (xa_id_discount, pt_xa_id, tip_doc) VALUES (?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{discountproduct.getDocumentDiscountId(),
                    discountproduct.getDocumentProductId(),
                    discountproduct.getDocumentType()
                },
                user,
                firma);
    }

    public static void updateDiscountProduct(DocumentsDiscountproduct discountproduct, String user, String firma) throws SQLException {

        // Keyed on id_disc_art.
        String query = "UPDATE discount_articole SET xa_id_discount=?, pt_xa_id=?, tip_doc=? WHERE id_disc_art = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{discountproduct.getDocumentDiscountId(),
                    discountproduct.getDocumentProductId(),
                    discountproduct.getDocumentType(),
                    discountproduct.getClientDbId(),},
                user,
                firma);

    }

    //--------------------------------------------------------------------------
    // INSERT MENTIUNI
    //--------------------------------------------------------------------------
    public static void insertMentions(DocumentsMentions mentions, String user, String firma) throws SQLException {

        // A reusable mention text for a document type, with a y/n deleted flag.
        String query = "INSERT INTO mentiuni (mentiune, tip_document, deleted) VALUES (?, ?, ?)";

        DBAccess.executePreparedUpdate(query, new Object[]{mentions.getMention(),
                    mentions.getDocumentType(),
                    mentions.getIsDeleted() ? "y" : "n"
                },
                user,
                firma);
    }

    public static void updateMentions(DocumentsMentions mentions, String user, String firma) throws SQLException {

        // The mentiuni row is matched by mentiune_id.
        String query = "UPDATE mentiuni SET mentiune=?, tip_document=?, deleted=? WHERE mentiune_id = ?";

        DBAccess.executePreparedUpdate(query, new Object[]{mentions.getMention(),
                    mentions.getDocumentType(),
                    mentions.getIsDeleted() ? "y" : "n",
                    mentions.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT BACKUP ONLINE
    //-------------------------------------------------------------------------
    public static void insertBackupOnline(CoreBackupOnline backupOnline, String user, String firma) throws SQLException {
        // Five of the six values pass through unchanged, including the account password.
        String query = "INSERT INTO date_cont_premium (utilizator, parola, statie_lucru, companie, data_expirarii, deleted) VALUES (?, ?, ?, ?, ?, ?)";
        // The expiry date becomes "" when absent, otherwise Common.dateTimeFormat text.
        DBAccess.executePreparedUpdate(query, new Object[]{backupOnline.getUsername(),
                    backupOnline.getUserPassword(),
                    backupOnline.getWorkstation(),
                    backupOnline.getCompanyName(),
                    backupOnline.getExpirationDate() != null ? Common.dateTimeFormat.format(backupOnline.getExpirationDate()) : "",
                    backupOnline.getIsDeleted() ? "y" : "n",
                },
                user,
                firma);
    }

    public static void updateBackupOnline(CoreBackupOnline backupOnline, String user, String firma) throws SQLException {
        // Same six columns, keyed on id.
        String query = "UPDATE date_cont_premium SET utilizator=?, parola=?, statie_lucru=?, companie=?, data_expirarii=?, deleted=? WHERE id=?";
        // Same empty-string fallback for a missing expiry date as the insert.
        DBAccess.executePreparedUpdate(query, new Object[]{backupOnline.getUsername(),
                    backupOnline.getUserPassword(),
                    backupOnline.getWorkstation(),
                    backupOnline.getCompanyName(),
                    backupOnline.getExpirationDate() != null ? Common.dateTimeFormat.format(backupOnline.getExpirationDate()) : "",
                    backupOnline.getIsDeleted() ? "y" : "n",
                    backupOnline.getClientDbId(),},
                user,
                firma);
    }

    //-------------------------------------------------------------------------
    // INSERT QUESTION
    //-------------------------------------------------------------------------
    public static void insertQuestion(CoreQuestion question, String user, String firma) throws SQLException {
        // citita stores whether the question was seen as "y"/"n". The answer number is bound as
        // returned.
        String query = "INSERT INTO intrebari (text_intrebare, text_raspuns, raspuns, citita) VALUES (?,?,?,?) ";
        DBAccess.executePreparedUpdate(query, new Object[]{question.getQuestion(),
                    question.getAnswer(),
                    question.getAnswerNumber(),
                    question.getSeen() ? "y" : "n"
                },
                user,
                firma);

    }

    public static void updateQuestion(CoreQuestion question, String user, String firma) throws SQLException {
        // Keyed on id_intrebare.
        String query = "UPDATE intrebari SET text_intrebare=?, text_raspuns=?, raspuns=?, citita=? WHERE id_intrebare = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{question.getQuestion(),
                    question.getAnswer(),
                    question.getAnswerNumber(),
                    question.getSeen() ? "y" : "n",
                    question.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT QUESTIONNAIRE
    //-------------------------------------------------------------------------
    public static void insertQuestionnaire(CoreQuestionnaire questionnaire, String user, String firma) throws SQLException {
        // Only the questionnaire number is stored.
        String query = "INSERT INTO chestionare (numar) VALUES (?) ";
        DBAccess.executePreparedUpdate(query, new Object[]{questionnaire.getNumber(),},
                user,
                firma);

    }

    public static void updateQuestionnaire(CoreQuestionnaire questionnaire, String user, String firma) throws SQLException {
        // The chestionare row is matched by id_chestionar.
        String query = "UPDATE chestionare SET numar= ? WHERE id_chestionar = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{questionnaire.getNumber(),
                    questionnaire.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT QUESTIONNAIRE QUESTION
    //-------------------------------------------------------------------------
    public static void insertQuestionnaireQuestion(CoreQuestionnairequestion questionnairequestion, String user, String firma) throws SQLException {
        // Links a questionnaire to a question.
        String query = "INSERT INTO leg_chest_intreb (id_chestionar, id_intrebare) VALUES (?, ?) ";
        // Both referenced beans must be non-null because their ids are read directly. An id of 0
        // or below is stored as -1, so 0 becomes -1 while 7 stays 7.
        DBAccess.executePreparedUpdate(query, new Object[]{questionnairequestion.getQuestionnaireId().getClientDbId() > 0 ? questionnairequestion.getQuestionnaireId().getClientDbId() : -1,
                    questionnairequestion.getQuestionId().getClientDbId() > 0 ? questionnairequestion.getQuestionId().getClientDbId() : -1
                },
                user,
                firma);

    }

    public static void updateQuestionnaireQuestion(CoreQuestionnairequestion questionnairequestion, String user, String firma) throws SQLException {
        // Link rows are keyed on id.
        String query = "UPDATE leg_chest_intreb SET id_chestionar = ?, id_intrebare = ? WHERE id = ?";
        // Applies the same positive-id rule as the insert to both link ends.
        DBAccess.executePreparedUpdate(query, new Object[]{questionnairequestion.getQuestionnaireId().getClientDbId() > 0 ? questionnairequestion.getQuestionnaireId().getClientDbId() : -1,
                    questionnairequestion.getQuestionId().getClientDbId() > 0 ? questionnairequestion.getQuestionId().getClientDbId() : -1,
                    questionnairequestion.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT ERROR
    //-------------------------------------------------------------------------
    public static void insertError(CoreError error, String user, String firma) throws SQLException {
        // Eight columns. activ becomes "y"/"n". A missing occurrence date binds null rather than
        // "" as most other date columns here do.
        String query = "INSERT INTO erori (cod, nume, eroare_java, versiune, mesaj, activ, frecvenza, data) VALUES (?,?,?,?,?,?,?,?) ";
        DBAccess.executePreparedUpdate(query, new Object[]{error.getCode(),
                    error.getName(),
                    error.getJavaError(),
                    error.getVersion(),
                    error.getMessage(),
                    error.getActive() ? "y" : "n",
                    error.getFrequents(),
                    error.getOccurrenceDate() != null ? Common.dateTimeFormat.format(error.getOccurrenceDate()) : null,
                },
                user,
                firma);

    }

    public static void updateError(CoreError error, String user, String firma) throws SQLException {
        // Keyed on eroare_id, with the same null for a missing date.
        String query = "UPDATE erori SET cod=?, nume=?, eroare_java=?, versiune=?, mesaj=?, activ=?, frecvenza=?, data=? WHERE eroare_id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{error.getCode(),
                    error.getName(),
                    error.getJavaError(),
                    error.getVersion(),
                    error.getMessage(),
                    error.getActive() ? "y" : "n",
                    error.getFrequents(),
                    error.getOccurrenceDate() != null ? Common.dateTimeFormat.format(error.getOccurrenceDate()) : null,
                    error.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT TIP
    //-------------------------------------------------------------------------
    public static void insertTip(CoreTip tip, String user, String firma) throws SQLException {
        // Text, priority, version and count are bound unchanged.
        String query = "INSERT INTO tips (text, priority, version, count) VALUES (?, ?, ?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{tip.getText(),
                    tip.getPriority(),
                    tip.getVersion(),
                    tip.getCount(),
                },
                user,
                firma);

    }

    public static void updateTip(CoreTip tip, String user, String firma) throws SQLException {
        // The tips row is matched by tip_id.
        String query = "UPDATE tips SET text=?, priority=?, version=?, count=? WHERE tip_id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{tip.getText(),
                    tip.getPriority(),
                    tip.getVersion(),
                    tip.getCount(),
                    tip.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT VERSION
    //-------------------------------------------------------------------------
    public static void insertVersion(CoreVersion version, String user, String firma) throws SQLException {
        // Stores a version label and its year.
        String query = "INSERT INTO versiune (versiune, an) VALUES (?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{version.getVersion(),
                    version.getYear(),
                },
                user,
                firma);

    }

    public static void updateVersion(CoreVersion version, String user, String firma) throws SQLException {
        // Keyed on id.
        String query = "UPDATE versiune SET versiune = ?, an = ? WHERE id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{version.getVersion(),
                    version.getYear(),
                    version.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT ALIAS EMAIL
    //-------------------------------------------------------------------------
    public static void insertAliasEmail(CoreAliasEmail alias, String user, String firma) throws SQLException {
        // An extra email for a client. A missing client becomes -1.
        String query = "INSERT INTO alias_email (client_id, alias, email) VALUES (?, ?, ?) ";
        DBAccess.executePreparedUpdate(query, new Object[]{alias.getClientId() != null ? alias.getClientId().getClientDbId() : -1,
                    alias.getAlias(),
                    alias.getEmail(),
                },
                user,
                firma);

    }

    public static void updateAliasEmail(CoreAliasEmail alias, String user, String firma) throws SQLException {
        // Keyed on alias_email_id.
        String query = "UPDATE alias_email SET client_id=?, alias=?, email=? WHERE alias_email_id =? ";
        DBAccess.executePreparedUpdate(query, new Object[]{alias.getClientId() != null ? alias.getClientId().getClientDbId() : -1,
                    alias.getAlias(),
                    alias.getEmail(),
                    alias.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT BACKUP
    //-------------------------------------------------------------------------
    public static void insertBackup(CoreBackup backup, String user, String firma) throws SQLException {
        // Stores the result of getTime() on the backup date, not formatted text as the other date
        // columns in this class do.
        String query = "INSERT INTO salvare (data) VALUES (?)";
        // The backup date must be non-null because getTime() is called on it.
        DBAccess.executePreparedUpdate(query, new Object[]{backup.getBackupDate().getTime()},
                user,
                firma);

    }

    public static void updateBackup(CoreBackup backup, String user, String firma) throws SQLException {
        // Keyed on id_salvare.
        String query = "UPDATE salvare SET data = ? WHERE id_salvare = ? ";
        // Same stored form of the date as insertBackup.
        DBAccess.executePreparedUpdate(query, new Object[]{backup.getBackupDate().getTime(),
                    backup.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT DECL 394
    //-------------------------------------------------------------------------
    public static void insertDecl394(CoreDecl394 decl394, String user, String firma) throws SQLException {
        // Key/value pair for the declaration data, bound unchanged.
        String query = "INSERT INTO info_decl394 (KEY, value) VALUES (?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{decl394.getKey(),
                    decl394.getValue()
                },
                user,
                firma);

    }

    public static void updateDecl394(CoreDecl394 decl394, String user, String firma) throws SQLException {
        // Keyed on info_decl394_id.
        String query = "UPDATE info_decl394 SET KEY=?, value=? WHERE info_decl394_id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{decl394.getKey(),
                    decl394.getValue(),
                    decl394.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT INVOICE STORNO
    //-------------------------------------------------------------------------
    public static void insertInvoiceStorno(DocumentsInvoicestorno invoiceStorno, String user, String firma) throws SQLException {
        // All five values, including the date and the invoice id, are bound as the getters return
        // them, with no formatting or sentinel fallback.
        String query = "INSERT INTO facturi_stornate (factura_id, data_stornarii, valoare, valoare1, valoare2) VALUES (?, ?, ?, ?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{invoiceStorno.getInvoiceId(),
                    invoiceStorno.getStornoDate(),
                    invoiceStorno.getValue(),
                    invoiceStorno.getValue1(),
                    invoiceStorno.getValue2()
                },
                user,
                firma);

    }

    public static void updateInvoiceStorno(DocumentsInvoicestorno invoiceStorno, String user, String firma) throws SQLException {
        // Keyed on factura_storno_id.
        String query = "UPDATE facturi_stornate SET factura_id=?, data_stornarii=?, valoare=?, valoare1=?, valoare2=? WHERE factura_storno_id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{invoiceStorno.getInvoiceId(),
                    invoiceStorno.getStornoDate(),
                    invoiceStorno.getValue(),
                    invoiceStorno.getValue1(),
                    invoiceStorno.getValue2(),
                    invoiceStorno.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT CASH REGISTER
    //-------------------------------------------------------------------------
    public static void insertCashRegister(CoreCashRegister cashRegister, String user, String firma) throws SQLException {
        // Name, description and a y/n deleted flag for a cash register. Other tables refer to this
        // row by its database id.
        String query = "INSERT INTO registre_casa (denumire, descriere, deleted) VALUES (?, ?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{cashRegister.getRegisterName(),
                    cashRegister.getDescription(),
                    cashRegister.getIsDeleted() ? "y" : "n",
                },
                user,
                firma);

    }

    public static void updateCashRegister(CoreCashRegister cashRegister, String user, String firma) throws SQLException {
        // The registre_casa row is matched by registru_id.
        String query = "UPDATE registre_casa SET denumire=?, descriere=?, deleted=? WHERE registru_id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{cashRegister.getRegisterName(),
                    cashRegister.getDescription(),
                    cashRegister.getIsDeleted() ? "y" : "n",
                    cashRegister.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT PAYMENT TYPE
    //-------------------------------------------------------------------------
    public static void insertPaymentType(DocumentsPaymenttype paymentType, String user, String firma) throws SQLException {
        // Only the name is stored. Its generated id is what insertFiscalReceipt receives as
        // tipPlataIncasareId.
        String query = "INSERT INTO tipuri_plati_incasari (nume) VALUES (?)";

        DBAccess.executePreparedUpdate(query, new Object[]{paymentType.getName()},
                user,
                firma);
    }

    public static void updatePaymentType(DocumentsPaymenttype paymentType, String user, String firma) throws SQLException {
        // Keyed on tip_plata_incasare_id.
        String query = "UPDATE tipuri_plati_incasari SET nume= ? WHERE tip_plata_incasare_id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{paymentType.getName(),
                    paymentType.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT GENERAL VALUES
    //-------------------------------------------------------------------------
    public static void insertGeneralValues(CoreGeneralvalues generalValues, String user, String firma) throws SQLException {
        // Same key/value layout as insertDecl394, in valori_generale.
        String query = "INSERT INTO valori_generale (KEY, value) VALUES (?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{generalValues.getKey(),
                    generalValues.getValue()
                },
                user,
                firma);

    }

    public static void updateGeneralValues(CoreGeneralvalues generalValues, String user, String firma) throws SQLException {
        // Keyed on id.
        String query = "UPDATE valori_generale SET KEY = ?, value = ? WHERE id = ?";
        DBAccess.executePreparedUpdate(query, new Object[]{generalValues.getKey(),
                    generalValues.getValue(),
                    generalValues.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT CASH OPERATION
    //-------------------------------------------------------------------------
    public static void insertCashOperation(DocumentsCashoperations cashOperation, String user, String firma) throws SQLException {
        // Seventeen columns. The employee details are copied into the row, and the currency is
        // stored by symbol, so its bean must be set. A missing date becomes "". A missing fk_id
        // reference becomes 0, and a missing cash register becomes -1.
        String query = "INSERT INTO operatiuni_casa (angajat_id, nume_angajat, functie_angajat, cnp_angajat, nume_operatiune, tip_operatiune, moneda, curs, valoare, v_valoare, data, descriere, numar_document, deleted, fk_id, nr_anexa, id_registru_casa) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
        // getEmployeeId() is bound as returned, unlike fk_id and the cash register, whose database
        // ids are read from the beans.
        DBAccess.executePreparedUpdate(query, new Object[]{cashOperation.getEmployeeId(),
                    cashOperation.getEmployeeName(),
                    cashOperation.getEmployeePosition(),
                    cashOperation.getEmployeeCnp(),
                    cashOperation.getOperationName(),
                    cashOperation.getOperationType(),
                    cashOperation.getCurrencyId().getSymbol(),
                    cashOperation.getExchangeRate(),
                    cashOperation.getTotalValue(),
                    cashOperation.getvTotalValue(),
                    cashOperation.getIssueDate() != null ? Common.isoDateFormat.format(cashOperation.getIssueDate()) : "",
                    cashOperation.getDescription(),
                    cashOperation.getDocumentNumber(),
                    cashOperation.getIsDeleted() ? "y" : "n",
                    cashOperation.getFkId() != null ? cashOperation.getFkId().getClientDbId() : 0,
                    cashOperation.getAttachmentNumber(),
                    cashOperation.getCashRegisterId() != null ? cashOperation.getCashRegisterId().getClientDbId() : -1,
                },
                user,
                firma);

    }

    public static void updateCashOperation(DocumentsCashoperations cashOperation, String user, String firma) throws SQLException {
        // Seventeen assignments in the insert's order, then the operatiune_id match.
        String query = "UPDATE operatiuni_casa SET angajat_id=?, nume_angajat=?, functie_angajat=?, cnp_angajat=?, nume_operatiune=?, tip_operatiune=?, moneda=?, curs=?, valoare=?, v_valoare=?, data=?, descriere=?, numar_document=?, deleted=?, fk_id=?, nr_anexa=?, id_registru_casa=? WHERE operatiune_id = ? ";
        // Same fallbacks as the insert: "" for the date, 0 for fk_id and -1 for the cash register.
        DBAccess.executePreparedUpdate(query, new Object[]{cashOperation.getEmployeeId(),
                    cashOperation.getEmployeeName(),
                    cashOperation.getEmployeePosition(),
                    cashOperation.getEmployeeCnp(),
                    cashOperation.getOperationName(),
                    cashOperation.getOperationType(),
                    cashOperation.getCurrencyId().getSymbol(),
                    cashOperation.getExchangeRate(),
                    cashOperation.getTotalValue(),
                    cashOperation.getvTotalValue(),
                    cashOperation.getIssueDate() != null ? Common.isoDateFormat.format(cashOperation.getIssueDate()) : "",
                    cashOperation.getDescription(),
                    cashOperation.getDocumentNumber(),
                    cashOperation.getIsDeleted() ? "y" : "n",
                    cashOperation.getFkId() != null ? cashOperation.getFkId().getClientDbId() : 0,
                    cashOperation.getAttachmentNumber(),
                    cashOperation.getCashRegisterId() != null ? cashOperation.getCashRegisterId().getClientDbId() : -1,
                    cashOperation.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // INSERT OPERATION TYPE
    //-------------------------------------------------------------------------
    public static void insertOperationType(DocumentsOperationtype docOperationType, String user, String firma) throws SQLException {
        // Operation name and type, bound unchanged.
        String query = "INSERT INTO tipuri_operatiuni (nume, tip) VALUES (?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{docOperationType.getOperationName(),
                    docOperationType.getOperationType(),
                },
                user,
                firma);

    }

    public static void updateOperationType(DocumentsOperationtype docOperationType, String user, String firma) throws SQLException {
        // Keyed on id.
        String query = "UPDATE tipuri_operatiuni SET nume=?, tip=? WHERE id=?";
        DBAccess.executePreparedUpdate(query, new Object[]{docOperationType.getOperationName(),
                    docOperationType.getOperationType(),
                    docOperationType.getClientDbId(),},
                user,
                firma);

    }

    //-------------------------------------------------------------------------
    // COLORS
    //-------------------------------------------------------------------------
    public static void insertColor(DocumentsColor dc, String user, String firma) throws SQLException {
        // A color code with its display order.
        String query = "INSERT INTO culori(cod_culoare, ordine) VALUES (?, ?)";
        DBAccess.executePreparedUpdate(query, new Object[]{dc.getColor(), dc.getColorOrder()}, user, firma);
    }

    public static void updateColor(DocumentsColor dc, String user, String firma) throws SQLException {
        // The culori row is matched by id.
        String query = "UPDATE culori SET cod_culoare=?, ordine=? WHERE id=?";
        DBAccess.executePreparedUpdate(query, new Object[]{dc.getColor(), dc.getColorOrder(), dc.getClientDbId()}, user, firma);
    }
}
