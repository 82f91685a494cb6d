package norsatro.cloud;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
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
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;

/**
 * Applies one entity received from the server to the local database. Server ids are translated to
 * local ids through tabele_ids: tabela names the local table, tabela_id_confirmat holds the server
 * id and tabela_id holds the local row id. For example, a client with server id 812 and a row
 * ('clienti', 5, 812) is written against local id 5.
 */
public class EntityToDatabase {
    /**
     * Thrown when a server id has no row in tabele_ids for the expected local table, that is, when
     * the referenced entity has not yet been stored locally. Callers can read which class and
     * which server id were missing.
     */
    public static class UnknownTableId extends Exception{
        String serverClassName;
        int serverId;

        /**
         * The message, in Romanian, states that the local id was not found for the given class,
         * followed by the server id. The class name and id are also kept as fields, so they can be
         * read without parsing the message.
         */
        public UnknownTableId(String className, int serverId) {
            super("Nu s-a gasit id-ul local pe pentru "+className+", sid: "+serverId);
            this.serverClassName = className;
            this.serverId = serverId;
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
     * Dispatches on the runtime type of object. For each type, the referenced entities are first
     * given their local ids with setClientDbId, and only then is the matching InsertQuery update
     * called. If a required mapping is missing, UnknownTableId is thrown before that update runs,
     * so nothing is written for this object. A null object, or a type no branch matches, does
     * nothing and raises nothing. user and firma are passed unchanged to every query and update.
     */
    public static void saveEntity(EntityProperties object, String user, String firma) throws SQLException, ParseException, UnknownTableId {
         if(object instanceof CoreCurrency){
            CoreCurrency currency = (CoreCurrency) object;
            // Currency is the only type written directly here. folosit is stored as the character
            // y or n, and the row is matched on the local id from getClientDbId, not on the server
            // id.
            String q = "UPDATE monede SET simbol=?, denumire=?, folosit=? WHERE id = ?";
            DBAccess.executePreparedUpdate(q, new Object[]{currency.getSymbol(), currency.getName(), currency.getIsUsed() ? 'y' : 'n', currency.getClientDbId()}, user, firma);
        }else if(object instanceof CoreCompanydetails){
            CoreCompanydetails cd = (CoreCompanydetails) object;
            InsertQuery.updateCompanyDetails(cd, user, firma);
        }else if(object instanceof CoreDelegate){
            CoreDelegate cd = (CoreDelegate) object;
            CoreClient client = cd.getClientId();
            if (client != null) {
                // A delegate whose client has no local mapping throws, so the client has to be
                // stored locally before any of its delegates.
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            InsertQuery.updateDelegate(cd, user, firma);
        }else if(object instanceof CoreClient){
            CoreClient cc = (CoreClient) object;
            CoreDocumentseries serie = cc.getDocumentseriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                if (rsV.next()) {
                    serie.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    // Unlike every other lookup in this method, a series with no local mapping
                    // does not raise UnknownTableId. The reference is dropped instead, and the
                    // client is still updated, with no series attached.
                    cc.setDocumentseriesId(null);
                }
                rsV.close();
            }
            InsertQuery.updateClient(cc, user, firma);
        }else if(object instanceof CoreDocumentseries){
            CoreDocumentseries cd = (CoreDocumentseries) object;
            // Types with no references to other entities go straight to their InsertQuery update
            // without any lookup in tabele_ids.
            InsertQuery.updateDocumentSeries(cd, user, firma);
        }else if(object instanceof DocumentsDocumentflags){
            DocumentsDocumentflags df = (DocumentsDocumentflags) object;
            InsertQuery.updateDocumentFlags(df, user, firma);
        }else if(object instanceof CoreBankaccount){
            CoreBankaccount ba = (CoreBankaccount) object;
            InsertQuery.updateBankAccount(ba, user, firma);
        }else if(object instanceof CoreLanguage){
            CoreLanguage cl = (CoreLanguage) object;
            InsertQuery.updateLanguage(cl, user, firma);
        }else if(object instanceof CoreIssuer){
            CoreIssuer ci = (CoreIssuer) object;
            InsertQuery.updateIssuer(ci, user, firma);
        }else if(object instanceof CoreVatcode){
            CoreVatcode cv = (CoreVatcode) object;
            InsertQuery.updateVatcode(cv, user, firma);
        }else if(object instanceof CoreUser){
            CoreUser cu = (CoreUser) object;
            InsertQuery.updateUser(cu, user, firma);
        }else if(object instanceof CoreEmployee){
            CoreEmployee e = (CoreEmployee) object;
            InsertQuery.updateEmployee(e, user, firma);
        }else if(object instanceof CoreProduct){
            CoreProduct product = (CoreProduct) object;
            CoreVatcode vat = product.getVatCodeId();
            // The VAT code is optional, but when present it must already be mapped in cote_tva, or
            // the product is not saved.
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            InsertQuery.updateProduct(product, user, firma);
        }else if (object instanceof DocumentsInvoice) {
            DocumentsInvoice invoice = (DocumentsInvoice) object;
            CoreClient client = invoice.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            CoreCompanydetails cc = invoice.getCompanyDetailsId();
            // Company details, document flags and series are looked up with no null check, so an
            // invoice must carry all three. The client, delegate, the four IBANs, issuer, user and
            // VAT code are optional and are skipped when null. Each one that is present must
            // already be mapped.
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
            }
            rsV.close();
            CoreDelegate delegat = invoice.getDelegateId();
            if (delegat != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                if (rsV.next()) {
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = invoice.getDocumentFlagsId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
            if (rsV.next()) {
                df.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            }
            rsV.close();
            CoreDocumentseries serie = invoice.getDocumentSeriesId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
            if (rsV.next()) {
                serie.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
            }
            rsV.close();
            // The four IBAN slots are resolved independently in ibans. A null slot is skipped, but
            // a single slot without a mapping aborts the whole invoice.
            CoreBankaccount iban = invoice.getIban1Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = invoice.getIban2Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = invoice.getIban3Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = invoice.getIban4Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            CoreIssuer issuer = invoice.getIssuerId();
            if (issuer != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                if (rsV.next()) {
                    issuer.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                }
                rsV.close();
            }
            CoreUser user2 = invoice.getUserId();
            if (user2 != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                if (rsV.next()) {
                    user2.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                }
                rsV.close();
            }
            CoreVatcode vatcode = invoice.getVatCodeId();
            if (vatcode != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                if (rsV.next()) {
                    vatcode.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                }
                rsV.close();
            }
            InsertQuery.updateInvoice(invoice, user, firma);
        }else if(object instanceof DocumentsInvoiceproduct){
            // Every reference on an invoice line is optional. Each one that is present must
            // already be mapped: the product in articole, the invoice and the storno invoice in
            // facturi, the VAT code in cote_tva, the storno in stornari, the storno line in
            // facturi_articole and the fiscal receipt in bonuri.
            DocumentsInvoiceproduct invoice = (DocumentsInvoiceproduct) object;
            CoreProduct product = invoice.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            DocumentsInvoice di = invoice.getInvoiceId();
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            CoreVatcode vat = invoice.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            DocumentsStorno ds = invoice.getStornoId();
            if (ds != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"stornari", ds.getId()}, user, firma);
                if (rsV.next()) {
                    ds.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsStorno.class.getSimpleName(), ds.getId());
                }
                rsV.close();
            }
            // The storno invoice and storno line are resolved the same way as the line's own
            // invoice. An invoice line that refers to another line therefore requires that other
            // line to be mapped first.
            DocumentsInvoice invoiceStorno = invoice.getStornoInvoiceId();
            if (invoiceStorno != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", invoiceStorno.getId()}, user, firma);
                if (rsV.next()) {
                    invoiceStorno.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), invoiceStorno.getId());
                }
                rsV.close();
            }
            DocumentsInvoiceproduct invProdStornata = invoice.getStornoInvoiceProductId();
            if (invProdStornata != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi_articole", invProdStornata.getId()}, user, firma);
                if (rsV.next()) {
                    invProdStornata.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoiceproduct.class.getSimpleName(), invProdStornata.getId());
                }
                rsV.close();
            }
            PaymentsFiscalReceipt receipt = invoice.getFiscalReceiptId();
            if (receipt != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", receipt.getId()}, user, firma);
                if (rsV.next()) {
                    receipt.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), receipt.getId());
                }
                rsV.close();
            }
            InsertQuery.updateInvoiceProduct(invoice, user, firma);
        }else if(object instanceof CoreTranslation){
            CoreTranslation translation = (CoreTranslation) object;
            InsertQuery.updateTranslation(translation, user, firma);
        }else if(object instanceof CoreTranslationProduct){
            CoreTranslationProduct translationProd = (CoreTranslationProduct) object;
            CoreProduct product = translationProd.getProductId();
            if(product != null){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            InsertQuery.updateTranslationProduct(translationProd, user, firma);
        }else if(object instanceof CoreJournal){
            CoreJournal cd = (CoreJournal) object;
            InsertQuery.updateJournal(cd, user, firma);
        }else if (object instanceof DocumentsDiscountproduct) {
            DocumentsDiscountproduct cd = (DocumentsDiscountproduct) object;
            String tabela = "";
            // Document types n, s and a all map to facturi_articole, p maps to proforme_articole
            // and z maps to avize_articole. getDocumentType must not be null. Both the discount
            // line and the discounted product line are looked up in this one table, so both must
            // belong to the same kind of document.
            if(cd.getDocumentType().equals("n") || cd.getDocumentType().equals("s") || cd.getDocumentType().equals("a")){
                tabela = "facturi_articole";
            }else if(cd.getDocumentType().equals("p")){
                tabela = "proforme_articole";
            }else if(cd.getDocumentType().equals("z")){
                tabela = "avize_articole";
            }
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentDiscountId()}, user, firma);
            if (rsV.next()) {
                // Here the id fields of the discount record are replaced with local ids, instead
                // of setting a local id on a nested object as the other branches do. Both
                // replacements happen before updateDiscountProduct is called.
                cd.setDocumentDiscountId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentDiscountId());
            }
            rsV.close();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentProductId()}, user, firma);
            if (rsV.next()) {
                cd.setDocumentProductId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentProductId());
            }
            rsV.close();
            InsertQuery.updateDiscountProduct(cd, user, firma);
        }else if (object instanceof DocumentsMentions) {
            DocumentsMentions cd = (DocumentsMentions) object;
            InsertQuery.updateMentions(cd, user, firma);
        }else if(object instanceof DocumentsStorno){
            DocumentsStorno cs = (DocumentsStorno) object;
            DocumentsInvoice di = cs.getInvoiceId();
            // Only positive server ids are looked up. For 0 or a negative id, the invoice keeps
            // whatever local id it already carries and the update still runs. getInvoiceId, and
            // getStornoInvoiceId below, must not return null, because getId is called on them
            // unchecked.
            if(di.getId() > 0){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            di = cs.getStornoInvoiceId();
            if(di.getId() > 0){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            InsertQuery.updateStorno(cs, user, firma);
        }
        // This if does not continue the else-if chain above, and the PaymentsInvoicepayment test
        // below starts a third chain. Each chain is tested on its own, so an object matching a
        // type in more than one chain would be saved once by each of them. When adding a type,
        // choose its chain with that in mind.
        if(object instanceof PaymentsPayment){
            PaymentsPayment pp = (PaymentsPayment) object;
            CoreDocumentseries serie = pp.getDocumentSeriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                if (rsV.next()) {
                    serie.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
                }
                rsV.close();
            }
            CoreCompanydetails cc = pp.getCompanyDetailsId();
            // Every reference on a payment is optional. The series, company details, flags and
            // IBAN are each skipped when null.
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
                if (rsV.next()) {
                    cc.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = pp.getDocumentFlagsId();
            if (df != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
                }
                rsV.close();
            }
            CoreBankaccount iban = pp.getIbanId();
            if(iban != null){
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            InsertQuery.updatePayment(pp, user, firma);
        }
        // Start of the third independent chain. It is tested even when one of the branches above
        // has already handled the object.
        if(object instanceof PaymentsInvoicepayment){
            PaymentsInvoicepayment pip = (PaymentsInvoicepayment) object;
            DocumentsInvoice di = pip.getInvoiceId();
            // Both the invoice and the payment are required, because neither is null-checked, and
            // both must already be mapped. The link can be saved only after both sides exist
            // locally.
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
            if (rsV.next()) {
                di.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
            }
            rsV.close();
            PaymentsPayment pp = pip.getPaymentId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
            if(rsV.next()){
                pp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
            }
            rsV.close();
            InsertQuery.updateInvoicePayment(pip, user, firma);
        }else if(object instanceof PaymentsFiscalReceipt){
            PaymentsFiscalReceipt pfr = (PaymentsFiscalReceipt) object;
            // The payment is required and must already be mapped in incasari before its fiscal
            // receipt can be saved.
            PaymentsPayment pp = pfr.getPaymentId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
            if(rsV.next()){
                pp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
            }
            rsV.close();
            // The payment type is resolved by its name in tipuri_plati_incasari, not through
            // tabele_ids. The name is Numerar when getIsCash is true and Card otherwise. A row
            // with exactly that name must already exist locally, or the receipt is not saved.
            String tipIncasare = "Numerar";
            if(!pfr.getIsCash()){
                tipIncasare = "Card";
            }
            int tipPlataIncasareId = 0;
            s = "SELECT tip_plata_incasare_id FROM tipuri_plati_incasari WHERE nume = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{tipIncasare}, user, firma);
            if(rsV.next()){
                tipPlataIncasareId = rsV.getInt("tip_plata_incasare_id");
            }else{
                // In this case the first argument is a full message text, not a class name, and
                // the server id is 0. getServerClassName returns that text, and the constructor
                // still adds its own prefix to the exception message.
                throw new UnknownTableId("Nu s-a gasit id-ul local pe pentru TipuriPlatiIncasri, stip: "+tipIncasare, 0);
            }
            rsV.close();
            // The payment-type id passed here is a local id found by name, not a server id that
            // has been translated.
            InsertQuery.updateFiscalReceipt(pfr, tipPlataIncasareId, user, firma);
        }else if (object instanceof PaymentsFiscalReceiptProduct) {
            PaymentsFiscalReceiptProduct frp = (PaymentsFiscalReceiptProduct) object;
            CoreProduct product = frp.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(PaymentsFiscalReceiptProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            // The receipt is required and resolved in bonuri. The product and VAT code on the
            // receipt line are optional.
            PaymentsFiscalReceipt pfr = frp.getFiscalReceiptId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", pfr.getId()}, user, firma);
            if (rsV.next()) {
                pfr.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), pfr.getId());
            }
            rsV.close();
            CoreVatcode cv = frp.getVatcodeId();
            if(cv != null){
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", cv.getId()}, user, firma);
                if (rsV.next()) {
                    cv.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), cv.getId());
                }
                rsV.close();
            }
            InsertQuery.updateFiscalReceiptProduct(frp, user, firma);
        }else if(object instanceof CoreConfig){
            CoreConfig cc = (CoreConfig) object;
            InsertQuery.updateConfig(cc, user, firma);
        }else if(object instanceof CoreCompanyconfig){
            CoreCompanyconfig cc = (CoreCompanyconfig) object;
            InsertQuery.updateCompanyConfig(cc, user, firma);
        }else if(object instanceof DocumentsType){
            DocumentsType dt = (DocumentsType) object;
            InsertQuery.updateDocumentType(dt, user, firma);
        }else if(object instanceof DocumentsOperationtype){
            DocumentsOperationtype dt = (DocumentsOperationtype) object;
            InsertQuery.updateOperationType(dt, user, firma);
        }else if(object instanceof DocumentsAviz){
            DocumentsAviz aviz = (DocumentsAviz) object;
            CoreClient client = aviz.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            // An aviz follows the same rules as an invoice. Company details, flags and series are
            // required. The client, delegate, the four IBANs, issuer, user and VAT code are
            // optional but must be mapped when present.
            CoreCompanydetails cc = aviz.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
            }
            rsV.close();
            CoreDelegate delegat = aviz.getDelegateId();
            if (delegat != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                if (rsV.next()) {
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = aviz.getDocumentFlagsId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
            if (rsV.next()) {
                df.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            }
            rsV.close();
            CoreDocumentseries serie = aviz.getDocumentSeriesId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
            if (rsV.next()) {
                serie.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
            }
            rsV.close();
            CoreBankaccount iban = aviz.getIban1Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = aviz.getIban2Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = aviz.getIban3Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = aviz.getIban4Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            CoreIssuer issuer = aviz.getIssuerId();
            if (issuer != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                if (rsV.next()) {
                    issuer.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                }
                rsV.close();
            }
            CoreUser user2 = aviz.getUserId();
            if (user2 != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                if (rsV.next()) {
                    user2.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                }
                rsV.close();
            }
            CoreVatcode vatcode = aviz.getVatCodeId();
            if (vatcode != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                if (rsV.next()) {
                    vatcode.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                }
                rsV.close();
            }
            InsertQuery.updateAviz(aviz, user, firma);
        }else if(object instanceof DocumentsAvizproduct) {
            DocumentsAvizproduct avizProd = (DocumentsAvizproduct) object;
            CoreProduct product = avizProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            DocumentsAviz di = avizProd.getAvizId();
            // The aviz on an aviz line is optional and is resolved in avize. The product and VAT
            // code follow the same rules as on an invoice line.
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", di.getId()}, user, firma);
                if (rsV.next()) {
                    di.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                }
                rsV.close();
            }
            CoreVatcode vat = avizProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            InsertQuery.updateAvizProduct(avizProd, user, firma);
        }else if(object instanceof DocumentsAvizinvoice){
            DocumentsAvizinvoice avizInvoice = (DocumentsAvizinvoice) object;
            // Both the invoice and the aviz are required and must already be mapped before their
            // link is saved.
            DocumentsInvoice dp = avizInvoice.getInvoiceId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", dp.getId()}, user, firma);
            if(rsV.next()){
                dp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), dp.getId());
            }
            rsV.close();
            DocumentsAviz da = avizInvoice.getAvizId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", da.getId()}, user, firma);
            if(rsV.next()){
                da.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), da.getId());
            }
            rsV.close();
            InsertQuery.updateAvizInvoice(avizInvoice, user, firma);
        }
        else if(object instanceof DocumentsProforma){
            DocumentsProforma proforma = (DocumentsProforma) object;
            CoreClient client = proforma.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (rsV.next()) {
                    client.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                }
                rsV.close();
            }
            // A proforma follows the same rules as an invoice. Company details, flags and series
            // are required. The other references are optional but must be mapped when present.
            CoreCompanydetails cc = proforma.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
            }
            rsV.close();
            CoreDelegate delegat = proforma.getDelegateId();
            if (delegat != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                if (rsV.next()) {
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                }
                rsV.close();
            }
            DocumentsDocumentflags df = proforma.getDocumentFlagsId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
            if (rsV.next()) {
                df.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            }
            rsV.close();
            CoreDocumentseries serie = proforma.getDocumentSeriesId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
            if (rsV.next()) {
                serie.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
            }
            rsV.close();
            CoreBankaccount iban = proforma.getIban1Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = proforma.getIban2Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = proforma.getIban3Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            iban = proforma.getIban4Id();
            if (iban != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (rsV.next()) {
                    iban.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                }
                rsV.close();
            }
            CoreIssuer issuer = proforma.getIssuerId();
            if (issuer != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                if (rsV.next()) {
                    issuer.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                }
                rsV.close();
            }
            CoreUser user2 = proforma.getUserId();
            if (user2 != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                if (rsV.next()) {
                    user2.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                }
                rsV.close();
            }
            CoreVatcode vatcode = proforma.getVatCodeId();
            if (vatcode != null) {
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                if (rsV.next()) {
                    vatcode.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                }
                rsV.close();
            }
            InsertQuery.updateProforma(proforma, user, firma);
        }else if(object instanceof DocumentsProformaproduct) {
            DocumentsProformaproduct proformaProd = (DocumentsProformaproduct) object;
            CoreProduct product = proformaProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (rsV.next()) {
                    product.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                }
                rsV.close();
            }
            // The proforma on a proforma line is optional and is resolved in proforme.
            DocumentsProforma dp = proformaProd.getProformaId();
            if (dp != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
                if (rsV.next()) {
                    dp.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), dp.getId());
                }
                rsV.close();
            }
            CoreVatcode vat = proformaProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (rsV.next()) {
                    vat.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                }
                rsV.close();
            }
            InsertQuery.updateProformaProduct(proformaProd, user, firma);
        }else if(object instanceof DocumentsProformainvoice){
            DocumentsProformainvoice proformaInvoice = (DocumentsProformainvoice) object;
            // The proforma is required. The document it was turned into is then resolved in
            // facturi or avize, depending on getDocType.
            DocumentsProforma dp = proformaInvoice.getProformaId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
            if(rsV.next()){
                dp.setClientDbId(rsV.getInt("tabela_id"));
            }else{
                throw new UnknownTableId(DocumentsProforma.class.getSimpleName(), dp.getId());
            }
            rsV.close();
            // Only the exact string F selects facturi. Every other value, including a lowercase f,
            // is treated as an aviz and looked up in avize. getDocType must not be null. The local
            // id that is found replaces the invoice id on proformaInvoice itself.
            if(proformaInvoice.getDocType().equals("F")){
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", proformaInvoice.getInvoiceId()}, user, firma);
                if(rsV.next()){
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                }else{
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), dp.getId());
                }
                rsV.close();
            }else{//esteAviz
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", proformaInvoice.getInvoiceId()}, user, firma);
                if(rsV.next()){
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                }else{
                    throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), dp.getId());
                }
                rsV.close();
            }
            InsertQuery.updateProformaInvoice(proformaInvoice, user, firma);
        }else if(object instanceof CoreError){
            CoreError err = (CoreError) object;
            InsertQuery.updateError(err, user, firma);
        } else if(object instanceof CoreTip){
            CoreTip err = (CoreTip) object;
            InsertQuery.updateTip(err, user, firma);
        } else if(object instanceof CoreQuestion){
            CoreQuestion q = (CoreQuestion) object;
            InsertQuery.updateQuestion(q, user, firma);
        } else if(object instanceof CoreQuestionnaire){
            CoreQuestionnaire q = (CoreQuestionnaire) object;
            InsertQuery.updateQuestionnaire(q, user, firma);
        } else if(object instanceof CoreQuestionnairequestion){
            CoreQuestionnairequestion q = (CoreQuestionnairequestion) object;
            // Both the questionnaire and the question are required, resolved in chestionare and
            // intrebari respectively.
            CoreQuestionnaire cq = q.getQuestionnaireId();

            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"chestionare", cq.getId()}, user, firma);
            if (rsV.next()) {
                cq.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreQuestionnaire.class.getSimpleName(), cq.getId());
            }
            rsV.close();

            CoreQuestion cq1 = q.getQuestionId();
            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intrebari", cq1.getId()}, user, firma);
            if (rsV.next()) {
                cq1.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreQuestionnaire.class.getSimpleName(), cq1.getId());
            }
            rsV.close();
            InsertQuery.updateQuestionnaireQuestion(q, user, firma);
        } else if(object instanceof CoreAliasEmail){
            CoreAliasEmail q = (CoreAliasEmail) object;
            // The client on an alias email is optional, but when present it must already be
            // mapped.
            CoreClient cc = q.getClientId();
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", cc.getId()}, user, firma);
                if (rsV.next()) {
                    cc.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), cc.getId());
                }
                rsV.close();
            }
            InsertQuery.updateAliasEmail(q, user, firma);
        } else if(object instanceof CoreCashRegister){
            CoreCashRegister q = (CoreCashRegister) object;
            InsertQuery.updateCashRegister(q, user, firma);
        } else if(object instanceof CoreDecl394){
            CoreDecl394 q = (CoreDecl394) object;
            InsertQuery.updateDecl394(q, user, firma);
        } else if(object instanceof DocumentsInvoicestorno){
            DocumentsInvoicestorno q = (DocumentsInvoicestorno) object;
            InsertQuery.updateInvoiceStorno(q, user, firma);
        } else if(object instanceof DocumentsPaymenttype){
            DocumentsPaymenttype q = (DocumentsPaymenttype) object;
            InsertQuery.updatePaymentType(q, user, firma);
        } else if(object instanceof CoreGeneralvalues){
            CoreGeneralvalues q = (CoreGeneralvalues) object;
            InsertQuery.updateGeneralValues(q, user, firma);
        } else if(object instanceof DocumentsCashoperations){
            DocumentsCashoperations q = (DocumentsCashoperations) object;

            // The payment held in fk is optional. The cash register is required and is resolved in
            // registre_casa.
            PaymentsPayment fk = q.getFkId();
            if (fk != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", fk.getId()}, user, firma);
                if (rsV.next()) {
                    fk.setClientDbId(rsV.getInt("tabela_id"));
                } else {
                    throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), fk.getId());
                }
                rsV.close();
            }

            CoreCashRegister cashRegister = q.getCashRegisterId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"registre_casa", cashRegister.getId()}, user, firma);
            if (rsV.next()) {
                cashRegister.setClientDbId(rsV.getInt("tabela_id"));
            } else {
                throw new UnknownTableId(CoreCashRegister.class.getSimpleName(), cashRegister.getId());
            }
            rsV.close();

            InsertQuery.updateCashOperation(q, user, firma);
        }else if(object instanceof DocumentsColor){
             DocumentsColor documentsColor = (DocumentsColor) object;
             InsertQuery.updateColor(documentsColor, user, firma);
         }
        
    }
}
