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

public class EntityToDatabase {

    /**
     * Thrown when a server id has no row in tabele_ids for the table it was looked up in. A row
     * that refers to that id cannot be written. The exception keeps the bean class name and the
     * server id for the caller.
     */
    public static class UnknownTableId extends Exception {
        String serverClassName;

        int serverId;

        /**
         * The message is built once from className and serverId. The setters below change only the
         * fields, not the message.
         */
        public UnknownTableId(String className, int serverId) {
            super("Nu s-a gasit id-ul local pe pentru " + className + ", sid: " + serverId);
            serverClassName = className;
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
     * Inserts one bean and returns the local id of the new row from DBAccess.lastInsertId, or -1
     * when the bean's type matches none of the branches. Branches are tried top to bottom and the
     * first instanceof that matches wins, so a subclass must be tested before any class it
     * extends. Referenced beans are resolved first, and the first reference with no mapping throws
     * UnknownTableId before any insert runs. References resolved before the failing one keep the
     * clientDbId already set on them. Every referenced row must already have a mapping in
     * tabele_ids before anything that points at it comes through here. user and firma are passed
     * unchanged to every DBAccess and InsertQuery call.
     */
    public static int insertEntity(EntityProperties object, String user, String firma) throws SQLException, ParseException, UnknownTableId {

        if (object instanceof CoreCurrency) {
            CoreCurrency currency = (CoreCurrency) object;
            String q = "INSERT INTO monede (id, simbol, denumire, folosit) VALUES(?, ?, ?, ?)";
            // A clientDbId of zero or less is sent as NULL; a positive one is written as the
            // explicit id of the row. isUsed is stored as the character 'y' or 'n'.
            DBAccess.executePreparedUpdate(q, new Object[]{currency.getClientDbId() > 0 ? currency.getClientDbId() : null, currency.getSymbol(), currency.getName(), currency.getIsUsed() ? 'y' : 'n'}, user, firma);
            // The new row's id is read straight after the insert with the same user and firma.
            // Every branch follows this pattern, so keep each call directly after the insert it
            // belongs to.
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreCompanydetails) {
            CoreCompanydetails cd = (CoreCompanydetails) object;
            InsertQuery.insertCompanyDetails(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreDelegate) {
            CoreDelegate cd = (CoreDelegate) object;
            CoreClient client = cd.getClientId();
            if (client != null) {
                // tabele_ids maps ids between the server and this database. tabela names the local
                // table, tabela_id_confirmat holds the server id and tabela_id the local one. The
                // same query recurs in every branch with a different table name. A delegate's
                // client is optional, but when present it must already be mapped.
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertDelegate(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreClient) {
            CoreClient cc = (CoreClient) object;
            CoreDocumentseries serie = cc.getDocumentseriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                // Unlike every other branch, an unmapped series does not throw. The client is
                // still inserted, with its series reference cleared to null.
                if (rsV.next())
                    serie.setClientDbId(rsV.getInt("tabela_id"));
                else
                    cc.setDocumentseriesId(null);
                rsV.close();
            }
            InsertQuery.insertClient(cc, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreDocumentseries) {
            CoreDocumentseries cd = (CoreDocumentseries) object;
            InsertQuery.insertDocumentSeries(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsDocumentflags) {
            DocumentsDocumentflags df = (DocumentsDocumentflags) object;
            InsertQuery.insertDocumentFlags(df, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreBankaccount) {
            CoreBankaccount ba = (CoreBankaccount) object;
            InsertQuery.insertBankAccount(ba, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreLanguage) {
            CoreLanguage cl = (CoreLanguage) object;
            InsertQuery.insertLanguage(cl, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreIssuer) {
            CoreIssuer ci = (CoreIssuer) object;
            InsertQuery.insertIssuer(ci, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreVatcode) {
            CoreVatcode cv = (CoreVatcode) object;
            InsertQuery.insertVatcode(cv, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreUser) {
            CoreUser cu = (CoreUser) object;
            InsertQuery.insertUser(cu, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreEmployee) {
            CoreEmployee e = (CoreEmployee) object;
            InsertQuery.insertEmployee(e, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreProduct) {
            CoreProduct product = (CoreProduct) object;

            // A product with no VAT code is inserted as is. One whose code is not mapped under
            // cote_tva is rejected.
            CoreVatcode vat = product.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertProduct(product, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsInvoice) {
            // Client, delegate, the four IBANs, issuer, user and VAT code are optional. Company
            // details, document flags and series are dereferenced without a null check, so an
            // invoice must carry all three. Lookups run in source order and stop at the first
            // missing mapping.
            DocumentsInvoice invoice = (DocumentsInvoice) object;
            CoreClient client = invoice.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = invoice.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            // Company details must be mapped. Otherwise the else at the very end of this branch
            // throws with CoreCompanydetails and nothing after it is looked up.
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreDelegate delegat = invoice.getDelegateId();
                if (delegat != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }
                DocumentsDocumentflags df = invoice.getDocumentFlagsId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                // Flags are resolved only once company details were found. A missing mapping falls
                // to the matching else near the end of the branch.
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();

                    CoreDocumentseries serie = invoice.getDocumentSeriesId();
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    // The series is the last required reference. Everything after it runs only
                    // when company details, flags and series all resolved.
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                    if (rsV.next()) {
                        serie.setClientDbId(rsV.getInt("tabela_id"));
                        rsV.close();

                        // Up to four bank accounts are resolved the same way, all from ibans. A
                        // null slot is skipped, but a present one must be mapped.
                        CoreBankaccount iban = invoice.getIban1Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = invoice.getIban2Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = invoice.getIban3Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = invoice.getIban4Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        CoreIssuer issuer = invoice.getIssuerId();
                        if (issuer != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                            issuer.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        // Named user2 because user is already the parameter passed to DBAccess.
                        CoreUser user2 = invoice.getUserId();
                        if (user2 != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                            user2.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreVatcode vatcode = invoice.getVatCodeId();
                        if (vatcode != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                            vatcode.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        // Reached only when every required and every present optional reference
                        // has its local id.
                        InsertQuery.insertInvoice(invoice, user, firma);
                        return DBAccess.lastInsertId(user, firma);
                    } else
                        throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());

                } else
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            } else
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
        } else if (object instanceof DocumentsInvoiceproduct) {
            // Every reference of an invoice line is optional, but each one present must be mapped.
            DocumentsInvoiceproduct invoice = (DocumentsInvoiceproduct) object;
            CoreProduct product = invoice.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            DocumentsInvoice di = invoice.getInvoiceId();
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreVatcode vat = invoice.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            DocumentsStorno ds = invoice.getStornoId();
            if (ds != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"stornari", ds.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsStorno.class.getSimpleName(), ds.getId());
                ds.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // The storno invoice and storno line are looked up in facturi and facturi_articole,
            // the same tables used for ordinary invoices and lines.
            DocumentsInvoice invoiceStorno = invoice.getStornoInvoiceId();
            if (invoiceStorno != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", invoiceStorno.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), invoiceStorno.getId());
                invoiceStorno.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            DocumentsInvoiceproduct invProdStornata = invoice.getStornoInvoiceProductId();
            if (invProdStornata != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi_articole", invProdStornata.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoiceproduct.class.getSimpleName(), invProdStornata.getId());
                invProdStornata.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            // The fiscal receipt is looked up under bonuri, so a receipt must be mapped before any
            // invoice line that points at it.
            PaymentsFiscalReceipt receipt = invoice.getFiscalReceiptId();
            if (receipt != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", receipt.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), receipt.getId());
                receipt.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertInvoiceProduct(invoice, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreTranslation) {
            CoreTranslation translation = (CoreTranslation) object;
            InsertQuery.insertTranslation(translation, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreTranslationProduct) {
            CoreTranslationProduct translationProd = (CoreTranslationProduct) object;
            CoreProduct product = translationProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertTranslationProduct(translationProd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreJournal) {
            CoreJournal cd = (CoreJournal) object;
            InsertQuery.insertJournal(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsDiscountproduct) {
            // The document type picks the table for both lookups: "n", "s" and "a" use
            // facturi_articole, "p" uses proforme_articole and "z" uses avize_articole.
            // getDocumentType is called without a null check, so it must be set.
            DocumentsDiscountproduct cd = (DocumentsDiscountproduct) object;
            // discount document id
            String tabela = "";
            if (cd.getDocumentType().equals("n") || cd.getDocumentType().equals("s") || cd.getDocumentType().equals("a"))
                tabela = "facturi_articole";
            else if (cd.getDocumentType().equals("p"))
                tabela = "proforme_articole";
            else if (cd.getDocumentType().equals("z"))
                tabela = "avize_articole";

            // Both ids are overwritten in place with their local values rather than stored as a
            // clientDbId. The same bean must therefore not be passed through here twice: a second
            // pass would look up local ids as if they were server ids. Both lookups use the one
            // table chosen from the document type above. A failure names DocumentsDiscountproduct
            // whichever of the two ids was missing.
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentDiscountId()}, user, firma);
            if (rsV.next())
                cd.setDocumentDiscountId(rsV.getInt("tabela_id"));
            else
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentDiscountId());
            rsV.close();

            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            rsV = DBAccess.executePreparedQuery(s, new Object[]{tabela, cd.getDocumentProductId()}, user, firma);
            if (rsV.next())
                cd.setDocumentProductId(rsV.getInt("tabela_id"));
            else
                throw new UnknownTableId(DocumentsDiscountproduct.class.getSimpleName(), cd.getDocumentProductId());
            rsV.close();

            InsertQuery.insertDiscountProduct(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsMentions) {
            DocumentsMentions cd = (DocumentsMentions) object;
            InsertQuery.insertMentions(cd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsStorno) {
            // Both invoice references are dereferenced without a null check, so a storno must
            // carry both. Only their ids are tested. An id of zero or less skips the lookup and
            // leaves that reference without a clientDbId.
            DocumentsStorno cs = (DocumentsStorno) object;
            DocumentsInvoice di = cs.getInvoiceId();
            if (di.getId() > 0) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            di = cs.getStornoInvoiceId();
            if (di.getId() > 0) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertStorno(cs, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof PaymentsPayment) {
            // All four references of a payment are optional, and each present one must be mapped.
            PaymentsPayment pp = (PaymentsPayment) object;
            CoreDocumentseries serie = pp.getDocumentSeriesId();
            if (serie != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());
                serie.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = pp.getCompanyDetailsId();
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            DocumentsDocumentflags df = pp.getDocumentFlagsId();
            if (df != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
                df.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreBankaccount iban = pp.getIbanId();
            if (iban != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                iban.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertPayment(pp, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof PaymentsInvoicepayment) {
            // Both the invoice and the payment are required and dereferenced without a null check.
            // The invoice is resolved first, and the payment is only looked up once it was found.
            PaymentsInvoicepayment pip = (PaymentsInvoicepayment) object;
            DocumentsInvoice di = pip.getInvoiceId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", di.getId()}, user, firma);
            if (rsV.next()) {
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                PaymentsPayment pp = pip.getPaymentId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
                if (rsV.next()) {
                    pp.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                    InsertQuery.insertInvoicePayment(pip, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
            } else
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), di.getId());
        } else if (object instanceof PaymentsFiscalReceipt) {
            // The payment must already be mapped under incasari. The payment type is not mapped by
            // id but found by name in tipuri_plati_incasari: "Numerar" when getIsCash is true,
            // "Card" otherwise. That local id is handed to insertFiscalReceipt alongside the bean.
            PaymentsFiscalReceipt pfr = (PaymentsFiscalReceipt) object;
            PaymentsPayment pp = pfr.getPaymentId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", pp.getId()}, user, firma);
            if (rsV.next()) {
                pp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                String tipIncasare = "Numerar";
                if (!pfr.getIsCash())
                    tipIncasare = "Card";
                // Only read after a successful lookup below, so this 0 never reaches the insert.
                int tipPlataIncasareId = 0;
                s = "SELECT tip_plata_incasare_id FROM tipuri_plati_incasari WHERE nume = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{tipIncasare}, user, firma);
                if (rsV.next()) {
                    tipPlataIncasareId = rsV.getInt("tip_plata_incasare_id");
                    rsV.close();
                    InsertQuery.insertFiscalReceipt(pfr, tipPlataIncasareId, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId("Nu s-a gasit id-ul local pe pentru TipuriPlatiIncasri, stip: " + tipIncasare, 0);
            } else
                throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), pp.getId());
        } else if (object instanceof PaymentsFiscalReceiptProduct) {
            // Product and VAT code are optional. The receipt is required, and a missing mapping
            // under bonuri throws before the VAT code is looked up.
            PaymentsFiscalReceiptProduct frp = (PaymentsFiscalReceiptProduct) object;
            CoreProduct product = frp.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            PaymentsFiscalReceipt pfr = frp.getFiscalReceiptId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"bonuri", pfr.getId()}, user, firma);
            if (rsV.next()) {
                pfr.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreVatcode cv = frp.getVatcodeId();
                if (cv != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", cv.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreVatcode.class.getSimpleName(), cv.getId());
                    cv.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }

                InsertQuery.insertFiscalReceiptProduct(frp, user, firma);
                return DBAccess.lastInsertId(user, firma);
            } else
                throw new UnknownTableId(PaymentsFiscalReceipt.class.getSimpleName(), pfr.getId());
        } else if (object instanceof CoreConfig) {
            CoreConfig cc = (CoreConfig) object;
            InsertQuery.insertConfig(cc, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreCompanyconfig) {
            CoreCompanyconfig cc = (CoreCompanyconfig) object;
            InsertQuery.insertCompanyConfig(cc, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsType) {
            DocumentsType dt = (DocumentsType) object;
            InsertQuery.insertDocumentType(dt, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsOperationtype) {
            DocumentsOperationtype dt = (DocumentsOperationtype) object;
            InsertQuery.insertOperationType(dt, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsAviz) {
            // Same chain and order as an invoice. The optional client comes first, then the
            // required company details, flags and series, then the optional IBANs, issuer, user
            // and VAT code.
            DocumentsAviz aviz = (DocumentsAviz) object;
            CoreClient client = aviz.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = aviz.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreDelegate delegat = aviz.getDelegateId();
                if (delegat != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }
                DocumentsDocumentflags df = aviz.getDocumentFlagsId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();

                    CoreDocumentseries serie = aviz.getDocumentSeriesId();
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                    if (rsV.next()) {
                        serie.setClientDbId(rsV.getInt("tabela_id"));
                        rsV.close();

                        CoreBankaccount iban = aviz.getIban1Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = aviz.getIban2Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = aviz.getIban3Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = aviz.getIban4Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        CoreIssuer issuer = aviz.getIssuerId();
                        if (issuer != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                            issuer.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreUser user2 = aviz.getUserId();
                        if (user2 != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                            user2.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreVatcode vatcode = aviz.getVatCodeId();
                        if (vatcode != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                            vatcode.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        InsertQuery.insertAviz(aviz, user, firma);
                        return DBAccess.lastInsertId(user, firma);
                    } else
                        throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());

                } else
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            } else
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
        } else if (object instanceof DocumentsAvizproduct) {
            // Every reference of an aviz line is optional. The aviz itself is looked up under
            // avize.
            DocumentsAvizproduct avizProd = (DocumentsAvizproduct) object;
            CoreProduct product = avizProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            DocumentsAviz di = avizProd.getAvizId();
            if (di != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", di.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), di.getId());
                di.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreVatcode vat = avizProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertAvizProduct(avizProd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsAvizinvoice) {
            // Both the invoice and the aviz are required. The invoice is resolved first, and the
            // aviz only after it was found.
            DocumentsAvizinvoice avizInvoice = (DocumentsAvizinvoice) object;
            DocumentsInvoice dp = avizInvoice.getInvoiceId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", dp.getId()}, user, firma);
            if (rsV.next()) {
                dp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                DocumentsAviz da = avizInvoice.getAvizId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", da.getId()}, user, firma);
                if (rsV.next()) {
                    da.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                    InsertQuery.insertAvizInvoice(avizInvoice, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), da.getId());
            } else
                throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), dp.getId());
        } else if (object instanceof DocumentsProforma) {
            // Same chain and order as an invoice. Company details, flags and series are required,
            // and the rest are optional.
            DocumentsProforma proforma = (DocumentsProforma) object;
            CoreClient client = proforma.getClientId();
            if (client != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", client.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), client.getId());
                client.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCompanydetails cc = proforma.getCompanyDetailsId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"date_firma", cc.getId()}, user, firma);
            if (rsV.next()) {
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();

                CoreDelegate delegat = proforma.getDelegateId();
                if (delegat != null) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"delegati", delegat.getId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(CoreDelegate.class.getSimpleName(), delegat.getId());
                    delegat.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                }
                DocumentsDocumentflags df = proforma.getDocumentFlagsId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"flags", df.getId()}, user, firma);
                if (rsV.next()) {
                    df.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();

                    CoreDocumentseries serie = proforma.getDocumentSeriesId();
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"serii", serie.getId()}, user, firma);
                    if (rsV.next()) {
                        serie.setClientDbId(rsV.getInt("tabela_id"));
                        rsV.close();

                        CoreBankaccount iban = proforma.getIban1Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = proforma.getIban2Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = proforma.getIban3Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        iban = proforma.getIban4Id();
                        if (iban != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"ibans", iban.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreBankaccount.class.getSimpleName(), iban.getId());
                            iban.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        CoreIssuer issuer = proforma.getIssuerId();
                        if (issuer != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"intocmitori", issuer.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreIssuer.class.getSimpleName(), issuer.getId());
                            issuer.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreUser user2 = proforma.getUserId();
                        if (user2 != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"users", user2.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreUser.class.getSimpleName(), user2.getId());
                            user2.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }
                        CoreVatcode vatcode = proforma.getVatCodeId();
                        if (vatcode != null) {
                            s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                            rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vatcode.getId()}, user, firma);
                            if (!rsV.next())
                                throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vatcode.getId());
                            vatcode.setClientDbId(rsV.getInt("tabela_id"));
                            rsV.close();
                        }

                        InsertQuery.insertProforma(proforma, user, firma);
                        return DBAccess.lastInsertId(user, firma);
                    } else
                        throw new UnknownTableId(CoreDocumentseries.class.getSimpleName(), serie.getId());

                } else
                    throw new UnknownTableId(DocumentsDocumentflags.class.getSimpleName(), df.getId());
            } else
                throw new UnknownTableId(CoreCompanydetails.class.getSimpleName(), cc.getId());
        } else if (object instanceof DocumentsProformaproduct) {
            // Every reference of a proforma line is optional. The proforma itself is looked up
            // under proforme.
            DocumentsProformaproduct proformaProd = (DocumentsProformaproduct) object;
            CoreProduct product = proformaProd.getProductId();
            if (product != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"articole", product.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreProduct.class.getSimpleName(), product.getId());
                product.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            DocumentsProforma dp = proformaProd.getProformaId();
            if (dp != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(DocumentsProforma.class.getSimpleName(), dp.getId());
                dp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreVatcode vat = proformaProd.getVatCodeId();
            if (vat != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"cote_tva", vat.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreVatcode.class.getSimpleName(), vat.getId());
                vat.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }

            InsertQuery.insertProformaProduct(proformaProd, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsProformainvoice) {
            // The proforma is required. The linked document id is then overwritten in place with
            // its local value. A doc type of "F" looks it up in facturi, any other value in avize.
            // getDocType must not be null, and as in the discount branch the same bean must not
            // come through twice.
            DocumentsProformainvoice proformaInvoice = (DocumentsProformainvoice) object;
            DocumentsProforma dp = proformaInvoice.getProformaId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"proforme", dp.getId()}, user, firma);
            if (rsV.next()) {
                dp.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                if (proformaInvoice.getDocType().equals("F")) {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"facturi", proformaInvoice.getInvoiceId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(DocumentsInvoice.class.getSimpleName(), dp.getId());
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                    rsV.close();
                } else {
                    s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                    rsV = DBAccess.executePreparedQuery(s, new Object[]{"avize", proformaInvoice.getInvoiceId()}, user, firma);
                    if (!rsV.next())
                        throw new UnknownTableId(DocumentsAviz.class.getSimpleName(), dp.getId());
                    proformaInvoice.setInvoiceId(rsV.getInt("tabela_id"));
                    rsV.close();
                }

                InsertQuery.insertProformaInvoice(proformaInvoice, user, firma);
                return DBAccess.lastInsertId(user, firma);
            } else
                throw new UnknownTableId(DocumentsProforma.class.getSimpleName(), dp.getId());
        } else if (object instanceof CoreError) {
            CoreError err = (CoreError) object;
            InsertQuery.insertError(err, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreTip) {
            CoreTip err = (CoreTip) object;
            InsertQuery.insertTip(err, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreQuestion) {
            CoreQuestion q = (CoreQuestion) object;
            InsertQuery.insertQuestion(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreQuestionnaire) {
            CoreQuestionnaire q = (CoreQuestionnaire) object;
            InsertQuery.insertQuestionnaire(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreQuestionnairequestion) {
            // Both the questionnaire and the question are required. They must be mapped under
            // chestionare and intrebari, in that order.
            CoreQuestionnairequestion q = (CoreQuestionnairequestion) object;
            CoreQuestionnaire cq = q.getQuestionnaireId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"chestionare", cq.getId()}, user, firma);
            if (rsV.next()) {
                cq.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                CoreQuestion cq1 = q.getQuestionId();
                s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                rsV = DBAccess.executePreparedQuery(s, new Object[]{"intrebari", cq1.getId()}, user, firma);
                if (rsV.next()) {
                    cq1.setClientDbId(rsV.getInt("tabela_id"));
                    rsV.close();
                    InsertQuery.insertQuestionnaireQuestion(q, user, firma);
                    return DBAccess.lastInsertId(user, firma);
                } else
                    throw new UnknownTableId(CoreQuestion.class.getSimpleName(), cq1.getId());
            } else
                throw new UnknownTableId(CoreQuestionnaire.class.getSimpleName(), cq.getId());
        } else if (object instanceof CoreAliasEmail) {
            CoreAliasEmail q = (CoreAliasEmail) object;
            // The client is optional. A present one must be mapped under clienti.
            CoreClient cc = q.getClientId();
            if (cc != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"clienti", cc.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(CoreClient.class.getSimpleName(), cc.getId());
                cc.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            InsertQuery.insertAliasEmail(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreCashRegister) {
            CoreCashRegister q = (CoreCashRegister) object;
            InsertQuery.insertCashRegister(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreDecl394) {
            CoreDecl394 q = (CoreDecl394) object;
            InsertQuery.insertDecl394(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsInvoicestorno) {
            DocumentsInvoicestorno q = (DocumentsInvoicestorno) object;
            InsertQuery.insertInvoiceStorno(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsPaymenttype) {
            DocumentsPaymenttype q = (DocumentsPaymenttype) object;
            InsertQuery.insertPaymentType(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof CoreGeneralvalues) {
            CoreGeneralvalues q = (CoreGeneralvalues) object;
            InsertQuery.insertGeneralValues(q, user, firma);
            return DBAccess.lastInsertId(user, firma);
        } else if (object instanceof DocumentsCashoperations) {
            // The payment reference is optional. The cash register is required and must be mapped
            // under registre_casa before the insert runs.
            DocumentsCashoperations q = (DocumentsCashoperations) object;
            PaymentsPayment fk = q.getFkId();
            if (fk != null) {
                String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
                ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"incasari", fk.getId()}, user, firma);
                if (!rsV.next())
                    throw new UnknownTableId(PaymentsPayment.class.getSimpleName(), fk.getId());
                fk.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
            }
            CoreCashRegister cashRegister = q.getCashRegisterId();
            String s = "SELECT tabela_id FROM tabele_ids WHERE tabela = ? AND tabela_id_confirmat = ? ";
            ResultSet rsV = DBAccess.executePreparedQuery(s, new Object[]{"registre_casa", cashRegister.getId()}, user, firma);
            if (rsV.next()) {
                cashRegister.setClientDbId(rsV.getInt("tabela_id"));
                rsV.close();
                InsertQuery.insertCashOperation(q, user, firma);
                return DBAccess.lastInsertId(user, firma);
            } else
                throw new UnknownTableId(CoreCashRegister.class.getSimpleName(), cashRegister.getId());
        } else if (object instanceof DocumentsColor) {
            DocumentsColor documentsColor = (DocumentsColor) object;
            InsertQuery.insertColor(documentsColor, user, firma);
            return DBAccess.lastInsertId(user, firma);
        }

        // No branch matched, so nothing was inserted and the caller gets -1 instead of an id.
        return -1;
    }

}
