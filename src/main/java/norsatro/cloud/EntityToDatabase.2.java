package norsatro.cloud;
import java.sql.SQLException;
import norsatro.cloud.servicebeans.CoreAliasEmail;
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
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreQuestion;
import norsatro.cloud.servicebeans.CoreQuestionnaire;
import norsatro.cloud.servicebeans.CoreQuestionnairequestion;
import norsatro.cloud.servicebeans.CoreTip;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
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
import norsatro.cloud.servicebeans.FileToDownload;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;

/**
 * Maps entity beans to local table names and readable labels, and writes sync entries into the
 * tabele and tabele_ids tables through DBAccess for a given user and firma.
 */
public class EntityToDatabase {

    /**
     * Thrown by getTableName2 when the entity type has no table mapped to it.
     */
    public static class UnknownTable extends Exception {

    }

    /**
     * Records one operation on a table row in tabele with conflict fixed at 0. When insertTableIds
     * is set, it also stores the pairing of tabelaId with tabelaIdConfirmat for that table.
     */
    public static void insertTableRecord(int tabelaIdConfirmat, int serverTableClientsId,
            String operatie, String tableName, int tabelaId, String user, String firma,
            boolean insertTableIds, String log) throws SQLException {
        DBAccess.executePreparedUpdate("INSERT INTO tabele("
                + "operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id, log) VALUES (?, ?, ?, ?, 0, ?, ?)",
                new Object[]{
                    operatie, tableName, tabelaId, tabelaIdConfirmat,
                    serverTableClientsId, log
                }, user, firma);
        if (insertTableIds) {
            // INSERT OR REPLACE makes a repeated call replace the row that clashes on a unique
            // constraint instead of failing, so the latest confirmed id wins.
            DBAccess.executePreparedUpdate(
                    "INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)",
                    new Object[]{tableName, tabelaId, tabelaIdConfirmat},
                    user, firma);
        }
    }

    /**
     * Records an operation with conflict set to 1 and keeps the serialized entity text alongside
     * it in tabele_entities.
     */
    public static void insertEntityRecord(int tabelaIdConfirmat, int serverTableClientsId,
            String operatie, String tableName, int tabelaId, String user, String firma,
            String entity) throws SQLException {
        DBAccess.executePreparedUpdate("INSERT INTO tabele("
                + "operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clients_id) VALUES (?, ?, ?, ?, ?, ?) ",
                new Object[]{operatie, tableName, tabelaId, tabelaIdConfirmat, 1, serverTableClientsId},
                user, firma);
        // The tabele_entities row is keyed by lastInsertId, so this insert must come right after
        // the tabele insert above. Any other insert in between would link the entity to the wrong
        // row.
        DBAccess.executePreparedUpdate("INSERT INTO tabele_entities(tabele_id, entity) VALUES (?, ?) ",
                new Object[]{DBAccess.lastInsertId(user, firma), entity}, user, firma);
    }

    /**
     * Returns the local table name for an entity. Checks run top to bottom and the first
     * instanceof match wins. A subclass placed below its superclass would therefore get the
     * superclass's table.
     */
    public static String getTableName2(EntityProperties properties) throws UnknownTable {
        if (properties instanceof CoreCurrency) {
            return "monede";
        }
        if (properties instanceof CoreCompanydetails) {
            return "date_firma";
        }
        if (properties instanceof CoreDelegate) {
            return "delegati";
        }
        if (properties instanceof CoreClient) {
            return "clienti";
        }
        if (properties instanceof CoreDocumentseries) {
            return "serii";
        }
        if (properties instanceof DocumentsDocumentflags) {
            return "flags";
        }
        if (properties instanceof CoreBankaccount) {
            return "ibans";
        }
        if (properties instanceof CoreLanguage) {
            return "limbi";
        }
        if (properties instanceof CoreIssuer) {
            return "intocmitori";
        }
        if (properties instanceof CoreVatcode) {
            return "cote_tva";
        }
        if (properties instanceof CoreUser) {
            return "users";
        }
        if (properties instanceof CoreEmployee) {
            return "angajati";
        }
        if (properties instanceof CoreProduct) {
            return "articole";
        }
        if (properties instanceof DocumentsInvoice) {
            return "facturi";
        }
        if (properties instanceof DocumentsInvoiceproduct) {
            return "facturi_articole";
        }
        if (properties instanceof CoreTranslation) {
            return "traduceri";
        }
        if (properties instanceof CoreTranslationProduct) {
            return "traduceri_articole";
        }
        if (properties instanceof CoreJournal) {
            return "jurnal";
        }
        if (properties instanceof DocumentsDiscountproduct) {
            return "discount_articole";
        }
        if (properties instanceof DocumentsMentions) {
            return "mentiuni";
        }
        if (properties instanceof DocumentsStorno) {
            return "stornari";
        }
        if (properties instanceof PaymentsPayment) {
            return "incasari";
        }
        if (properties instanceof PaymentsInvoicepayment) {
            return "incasari_facturi";
        }
        if (properties instanceof PaymentsFiscalReceipt) {
            return "bonuri";
        }
        if (properties instanceof PaymentsFiscalReceiptProduct) {
            return "bonuri_articole";
        }
        if (properties instanceof CoreConfig) {
            return "config";
        }
        if (properties instanceof CoreCompanyconfig) {
            return "config_company";
        }
        if (properties instanceof DocumentsAviz) {
            return "avize";
        }
        if (properties instanceof DocumentsAvizproduct) {
            return "avize_articole";
        }
        if (properties instanceof DocumentsAvizinvoice) {
            return "avize_facturate";
        }
        if (properties instanceof DocumentsProforma) {
            return "proforme";
        }
        if (properties instanceof DocumentsProformaproduct) {
            return "proforme_articole";
        }
        if (properties instanceof DocumentsProformainvoice) {
            return "incasari_proforme";
        }
        if (properties instanceof DocumentsType) {
            return "tipuri_incasari";
        }
        if (properties instanceof CoreError) {
            return "erori";
        }
        if (properties instanceof CoreTip) {
            return "tips";
        }
        if (properties instanceof CoreQuestion) {
            return "intrebari";
        }
        if (properties instanceof CoreQuestionnaire) {
            return "chestionare";
        }
        if (properties instanceof CoreQuestionnairequestion) {
            return "leg_chest_intreb";
        }
        if (properties instanceof CoreAliasEmail) {
            return "alias_email";
        }
        if (properties instanceof CoreGeneralvalues) {
            return "valori_generale";
        }
        if (properties instanceof DocumentsPaymenttype) {
            return "tipuri_plati_incasari";
        }
        if (properties instanceof CoreCashRegister) {
            return "registre_casa";
        }
        if (properties instanceof DocumentsCashoperations) {
            return "operatiuni_casa";
        }
        if (properties instanceof DocumentsOperationtype) {
            return "tipuri_operatiuni";
        }
        if (properties instanceof CoreDecl394) {
            return "info_decl394";
        }
        if (properties instanceof DocumentsInvoicestorno) {
            return "facturi_stornate";
        }
        // FileToDownload has no table. It yields an empty name rather than an exception, so
        // callers must treat "" as "no table".
        if (properties instanceof FileToDownload) {
            return "";
        }
        if (properties instanceof DocumentsColor) {
            return "culori";
        }
        // Any type not listed above is reported to the caller as UnknownTable instead of getting a
        // default name.
        throw new UnknownTable();
    }

    /**
     * Builds a human-readable label naming the entity and its key field. Types not listed fall
     * through to an empty string.
     */
    public static String getDescription(EntityProperties properties) throws UnknownTable {
        if (properties instanceof CoreCompanydetails) {
            return "Date firma";
        }
        if (properties instanceof CoreDelegate) {
            CoreDelegate cd = (CoreDelegate) properties;
            return "delegat " + cd.getName();
        }
        if (properties instanceof CoreClient) {
            CoreClient c = (CoreClient) properties;
            return  "client " + c.getName();
        }
        if (properties instanceof CoreBankaccount) {
            CoreBankaccount c = (CoreBankaccount) properties;
            return "iban "  + c.getIban();
        }
        if (properties instanceof CoreIssuer) {
            CoreIssuer c = (CoreIssuer) properties;
            return "intocmitor "  + c.getName();
        }
        if (properties instanceof CoreVatcode) {
            CoreVatcode c = (CoreVatcode) properties;
            return "cota tva "  + c.getPercentage();
        }
        if (properties instanceof CoreUser) {
            CoreUser c = (CoreUser) properties;
            return "utilizator "  + c.getUsername();
        }
        if (properties instanceof CoreProduct) {
            CoreProduct c = (CoreProduct) properties;
            return "produs "  + c.getName();
        }
        if (properties instanceof DocumentsInvoice) {
            DocumentsInvoice c = (DocumentsInvoice) properties;
            // Series name and number are joined with no separator. For example, series "FCT" and
            // number 12 give "factura FCT12".
            return "factura " + c.getDocumentSeriesName() + c.getDocumentNumber();
        }
        if (properties instanceof PaymentsPayment) {
            PaymentsPayment c = (PaymentsPayment) properties;
            // The label starts with the payment's document type name in lower case, which requires
            // getDocumentTypeId() and its name to be non-null. A null series name is replaced by
            // "", so series null and number 7 give "<type> 7".
            return c.getDocumentTypeId().getName().toLowerCase() + " " +
                    (c.getDocumentSeriesName() == null ? "" : c.getDocumentSeriesName()) + c.getDocumentNumber();
        }
        if (properties instanceof DocumentsAviz) {
            DocumentsAviz c = (DocumentsAviz) properties;
            return "aviz "  + c.getDocumentSeriesName() + c.getDocumentNumber();
        }
        if (properties instanceof DocumentsProforma) {
            DocumentsProforma c = (DocumentsProforma) properties;
            return "proforma "  + c.getDocumentSeriesName() + c.getDocumentNumber();
        }
        // Listed-but-unmatched and unknown types both end here, so an empty label does not tell
        // which case occurred.
        return "";
    }

    /**
     * Shorter label, mostly just the entity kind. Only clients, products and config entries add a
     * detail (name or config key). Some labels keep a trailing space, so exact string comparisons
     * must include it. Types not listed return "".
     */
    public static String getShortDescription(EntityProperties properties) throws UnknownTable {
        if (properties instanceof CoreCurrency) {
            return "monede";
        }
        if (properties instanceof CoreCompanydetails) {
            return "date firma";
        }
        if (properties instanceof CoreDelegate) {
            return "delegat";
        }
        if (properties instanceof CoreClient) {
            CoreClient c = (CoreClient) properties;
            return  "client " + c.getName();
        }
        if (properties instanceof CoreDocumentseries) {
            return "serii";
        }
        if (properties instanceof DocumentsDocumentflags) {
            return "flags";
        }
        if (properties instanceof CoreBankaccount) {
            return "iban";
        }
        if (properties instanceof CoreLanguage) {
            return "limbi";
        }
        if (properties instanceof CoreIssuer) {
            return "intocmitor ";
        }
        if (properties instanceof CoreVatcode) {
            return "cota tva ";
        }
        if (properties instanceof CoreUser) {
            return "utilizator ";
        }
        if (properties instanceof CoreProduct) {
            CoreProduct c = (CoreProduct) properties;
            return "produs "  + c.getName();
        }
        if (properties instanceof DocumentsInvoice) {
            return "factura ";
        }
        if (properties instanceof CoreTranslation) {
            return "traduceri";
        }
        if (properties instanceof CoreTranslationProduct) {
            return "traduceri_articole";
        }

        if (properties instanceof PaymentsPayment) {
            return "incasare";
        }
        if (properties instanceof CoreConfig) {
            CoreConfig cc = (CoreConfig) properties;
            return "config " + cc.getConfigKey();
        }
        if (properties instanceof DocumentsAviz) {
            return "aviz ";
        }
        if (properties instanceof DocumentsProforma) {
            return "proforma ";
        }
        // Cash operations always get the same fixed label, whatever the operation holds.
        if (properties instanceof DocumentsCashoperations) {
            DocumentsCashoperations c = (DocumentsCashoperations) properties;
            return "operatiune casa";
        }
        return "";
    }

}
