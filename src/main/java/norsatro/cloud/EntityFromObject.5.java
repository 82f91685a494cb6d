package norsatro.cloud;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import norsatro.Common;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.CoreMeasuringunit;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.online.InvoiceValue;
import norsatro.cloud.servicebeans.online.OnlineInvoiceProduct;
import norsatro.cloud.servicebeans.online.OnlinePayment;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.Incasare;
import norsatro.frames.JDialogIncasariPaginare;

/**
 * Builds the payload sent to the cloud service for one local payment. Each local reference is
 * turned into its server id through tabele_ids, where tabela_id is the local key and
 * tabela_id_confirmat is the id confirmed by the server.
 */
public class EntityFromObject {

	
    /**
     * Every lookup that finds no mapping throws, so all referenced local records must already have
     * a confirmed server id. Optional references (VAT code, product, series, flags, company
     * details, IBAN) are looked up only when their local id is above zero. Currency, language and
     * payment type are always looked up. The client and its CIF must be non-null.
     */
    public static OnlinePayment buildOnlinePayment(
            Incasare incasare, String tipPlataBon, ArrayList<Articol> articoleBon, ArrayList<JDialogIncasariPaginare.IncasarePerFactura> listaFacturiIncasate, String user, String firma, boolean verifyIds
    ) throws SQLException, Exception {
		
		String 							query		= "";
		ResultSet 						rs 			= null;
		OnlinePayment 					onlinePayment 	= new OnlinePayment();
		PaymentsPayment					payment			= new PaymentsPayment();
		String							observatii = "";
		
        // Only a payment already stored locally (id above zero) gets its server id and
        // observations. A new one keeps observatii as "" and no id.
        if (incasare.getIncasare_id() > 0) {
            query = 
                "SELECT i.observatii, tabela_id_confirmat AS id " +
                "FROM incasari AS i " +
                "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = i.incasare_id AND tids.tabela = 'incasari') " +
                "WHERE i.incasare_id = ? ";
                rs = DBAccess.executePreparedQuery(query, new Object[] {incasare.getIncasare_id()}, user, firma);
            if (rs.next()) {
                observatii			= rs.getString("observatii");
                payment.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru moneda");
            }
        }

        payment.setDocumentNumber(incasare.getNumar());
        payment.setDocumentSeriesName(incasare.getSerie());
        
        
        /*data incasarii*/
        Date dateIncas = Common.isoDateFormat.parse(incasare.getData_incasare());
        // The stored value is a date only, so the formatted date-time is at the start of that day.
        String dataIncas = Common.isoDateTimeFormat.format(dateIncas);
        payment.setPaymentDate(dataIncas);
        // Cash only when chitanta is 'y'; any other value means non-cash.
        payment.setIsCashPayment(incasare.getChitanta() == 'y' ? true : false);

        // A receipt keeps the payment's calendar day but takes the current clock time, down to
        // milliseconds. The payment date set above stays at the start of the day.
        if (incasare.getTipIncasare().equals("Bon")) {
            dateIncas = Common.isoDateFormat.parse(incasare.getData_incasare());
            Calendar c1 = Calendar.getInstance();
            c1.setTime(dateIncas);
            Calendar c = Calendar.getInstance();
            c1.set(c1.HOUR_OF_DAY, c.get(c.HOUR_OF_DAY));
            c1.set(c1.MINUTE, c.get(c.MINUTE));
            c1.set(c1.SECOND, c.get(c.SECOND));
            c1.set(c1.MILLISECOND, c.get(c.MILLISECOND));
            dataIncas = Common.isoDateTimeFormat.format(c1.getTime());
            onlinePayment.setFiscalReceiptDate(c1.getTime());

            // Only the exact text "Numerar" counts as cash; any other value is sent as card. This
            // overrides the receipt flag set above. tipPlataBon must be non-null for receipts.
            if (tipPlataBon.compareTo("Numerar") == 0) {
                payment.setIsCashPayment(true);
                onlinePayment.setIsCard(false);
            } else {
                payment.setIsCashPayment(false);
                onlinePayment.setIsCard(true);
            }

            //--produse incasate la bon
            if (articoleBon != null) {
                ArrayList<OnlineInvoiceProduct> onlineInvoiceProducts = new ArrayList<OnlineInvoiceProduct>();
                for (Articol articol : articoleBon) {
                    DocumentsInvoiceproduct invoiceProduct = new DocumentsInvoiceproduct();
                    invoiceProduct.setCode(articol.getCod());
                    invoiceProduct.setCalcMode(articol.getCalcMode());
                    invoiceProduct.setPriceWithVat(articol.getPretCuTva());

                    invoiceProduct.setName(articol.getDenumire());
                    invoiceProduct.setMeasuringUnitName(articol.getUm());
                    invoiceProduct.setTranslatedName(articol.getArticol_tradus());
                    invoiceProduct.setTranslatedMeasuringUnit(articol.getUm_tradus());

                    invoiceProduct.setPrice(articol.getPretFaraTva());
                    invoiceProduct.setQuantity(articol.getCantitate());
                    invoiceProduct.setTotalValue(articol.getValoare());
                    invoiceProduct.setTotalVat(articol.getValoareTva());
                    // The line total is value plus VAT, for example 100 + 19 = 119.
                    invoiceProduct.setTotal(articol.getValoare().add(articol.getValoareTva()));
                    invoiceProduct.setIsVatIncluded(articol.getCuTva() == 'y' ? true : false);
                    invoiceProduct.setIsDiscount(articol.isDiscount());
                    invoiceProduct.setDiscountPercentage(articol.getProcent());

                    // Receipt lines are not tied to an invoice.
                    invoiceProduct.setInvoiceId(null);

                    // Lines without a VAT code are sent with a zero percentage.
                    invoiceProduct.setVatPercentage(BigDecimal.ZERO);

                    int tvaId = articol.getTva_id();
                    if (tvaId > 0) {
                        CoreVatcode vatcode = new CoreVatcode();
                        query =
                                "SELECT c.procent AS proc, tabela_id_confirmat AS id " +
                                        "FROM cote_tva AS c " +
                                        "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = c.tva_id AND tids.tabela = 'cote_tva') " +
                                        "WHERE c.tva_id = ? ";
                        rs = DBAccess.executePreparedQuery(query, new Object[] { tvaId}, user, firma);
                        if (rs.next()) {
                            vatcode.setId(rs.getInt("id"));
                            invoiceProduct.setVatPercentage(rs.getBigDecimal("proc"));
                            rs.close();
                            invoiceProduct.setVatCodeId(vatcode);
                        } else {
                            throw new Exception("Nu s-a gasit id-ul pentru cota tva");
                        }
                    }
                    int articolId = articol.getArticol_id();
                    if (articolId > 0) {
                        CoreProduct product = new CoreProduct();
                        query =
                                "SELECT tabela_id_confirmat AS id " +
                                        "FROM tabele_ids AS tids " +
                                        "WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";
                        rs = DBAccess.executePreparedQuery(query, new Object[] {articolId}, user, firma);
                        if (rs.next()) {
                            product.setId(rs.getInt("id"));
                            rs.close();
                            invoiceProduct.setProductId(product);
                        } else {
                            throw new Exception("Nu s-a gasit id-ul pentru produs");
                        }
                    }

                    // The measuring unit is sent by name only, without a server id.
                    CoreMeasuringunit measuringunit = new CoreMeasuringunit();
                    measuringunit.setName(articol.getUm());
                    invoiceProduct.setMeasuringUnitId(measuringunit);

                    //--moneda items
                    CoreCurrency currency2 = new CoreCurrency();
                    // The currency is resolved per line from the article's own symbol. It may
                    // differ from the payment currency.
                    query =
                            "SELECT tabela_id_confirmat AS id " +
                                    "FROM monede AS m " +
                                    "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') " +
                                    "WHERE m.simbol = ? ";

                    rs = DBAccess.executePreparedQuery(query, new Object[] { articol.getMoneda()}, user, firma);
                    if (rs.next()) {
                        currency2.setId(rs.getInt("id"));
                        rs.close();
                        currency2.setSymbol(articol.getMoneda());
                        invoiceProduct.setCurrencyId(currency2);
                    } else {
                        throw new Exception("Nu s-a gasit id-ul pentru moneda");
                    }
                    OnlineInvoiceProduct onlineInvoiceProduct = new OnlineInvoiceProduct();
                    onlineInvoiceProduct.setDocumentsInvoiceproduct(invoiceProduct);
                    // Lines marked dontSave are neither saved nor given a new product price.
                    onlineInvoiceProduct.setSaveToDb(!articol.getDontSave());
                    onlineInvoiceProduct.setIsService(articol.isServiciu());
                    if (!articol.getDontSave()) {
                        // The new product price follows the line's VAT-included flag.
                        if (invoiceProduct.getIsVatIncluded()) {
                            onlineInvoiceProduct.setNewProductPrice(articol.getPretCuTva());
                        } else {
                            onlineInvoiceProduct.setNewProductPrice(articol.getPretFaraTva());
                        }
                    }

                    // The count is sent only for discount lines that carry a discounted-articles
                    // list.
                    if (articol.isDiscount()) {
                        if (articol.getArticoleDiscount() != null) {
                            onlineInvoiceProduct.setDiscountedProductsNumber(articol.getArticoleDiscount().size());
                        }
                    }

                    onlineInvoiceProducts.add(onlineInvoiceProduct);
                }
                // a single product is padded with an empty entry
                if (onlineInvoiceProducts.size() == 1) {
                    onlineInvoiceProducts.add(new OnlineInvoiceProduct());
                }
                onlinePayment.setProductList(onlineInvoiceProducts);
            }
        }
        
        payment.setPaymentDocObs("");
        payment.setDocumentObservations(observatii);
        // BigDecimal.valueOf goes through the double's string form, so a rate of 4.9 becomes
        // exactly 4.9 rather than its binary expansion.
        payment.setExchangeRate(BigDecimal.valueOf(incasare.getCurs()));
        payment.setValue(BigDecimal.valueOf(incasare.getValoare()));
        payment.setvValue(BigDecimal.valueOf(incasare.getV_valoare_incasata()));
        payment.setPaymentText(incasare.getText());
        payment.setPaymentTextTranslated(incasare.getText_tradus());
        if (incasare.getSerie_numar_factura() != null) {
            payment.setInvoiceSeriesAndNumber(incasare.getSerie_numar_factura());
        } else {
            payment.setInvoiceSeriesAndNumber("");
        }
        payment.setPrintId(incasare.getPrint_id());
        payment.setIsNewClient(false);
        payment .setIsDraft(false);
        // Anything other than 'n' marks the payment as annulled.
        payment.setIsAnulled(incasare.getAnulata() == 'n' ? 
                                false : true);

        payment.setClientName(incasare.getClient().getDenumire());
        payment.setClientCif(incasare.getClient().getCif().toUpperCase());
        // Spaces are stripped before the local client lookup and the VAT check, so "RO 123" is
        // matched as "RO123".
        String cif = payment.getClientCif().replaceAll(" ", "");
        Client dbClient = Client.findByCifFiltered(cif.toUpperCase(), false);
        String clientCountry = "";
        String clientBank = "";
        String clientIban = "";
        // These defaults are sent when no local client matches the CIF: language RO, currency RON,
        // operation type "i", and empty or zero for the rest.
        String clientLanguage = "RO";
        String clientCurrency = "RON";
        String clientZipCode = "";
        String clientCompanyState = "";
        String clientTurnover = "";
        String clientActivityType = "";
        int clientEmployees = 0;
        String clientOperationType = "i";
        CoreDocumentseries clientDocumentSeries = null;
        if (dbClient != null) {
            clientCountry = dbClient.getTara();
            clientBank = dbClient.getBanca();
            clientIban = dbClient.getIBAN();
            clientLanguage = dbClient.getCod_limba();
            clientCurrency = dbClient.getMoneda();
            clientZipCode = dbClient.getCodPostal();
            clientCompanyState = dbClient.getStareSocietate();
            clientTurnover = dbClient.getCifraAfaceriNeta();
            clientActivityType = dbClient.getTipActivitate();
            clientEmployees = dbClient.getNrAngajati();
            clientOperationType = String.valueOf(dbClient.getTip_operatiune());
            // The client's default series is resolved only when it has one, that is when its id is
            // above zero.
            if (dbClient.getSerie_id() > 0) {
                query =
                        "SELECT tabela_id_confirmat AS id " +
                                "FROM tabele_ids AS tids " +
                                "WHERE tids.tabela_id = ? AND tids.tabela = 'serii'";
                rs = DBAccess.executePreparedQuery(query, new Object[]{dbClient.getSerie_id()}, user, firma);
                if (rs.next()) {
                    clientDocumentSeries = new CoreDocumentseries();
                    clientDocumentSeries.setId(rs.getInt("id"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru limba");
                }
            }
        }
        // The client counts as a VAT payer only when the CIF, with spaces removed, starts with
        // "ro" in any case. For example "RO 123" gives true and "123" gives false. The length
        // check keeps substring from throwing on CIFs shorter than two characters.
        payment.setClientIsVatPayer(cif.isEmpty() 
                || cif.trim().length() < 2 
                || !cif.substring(0, 2).toLowerCase().equals("ro") ? 
                false : true);
        payment.setClientRegCom(incasare.getClient().getReg_com());
        payment.setClientCode(incasare.getClient().getCod_client());
        payment.setClientAddress(incasare.getClient().getAdresa());
        payment.setClientCity(incasare.getClient().getLocalitate());
        payment.setClientCounty(incasare.getClient().getJudet());
        payment.setClientCountry(clientCountry);
        payment.setClientPhone(incasare.getClient().getTelefon());
        payment.setClientEmail(incasare.getClient().getEmail());
        payment.setClientContact(incasare.getClient().getPers_contact());
        payment.setClientPrecisionPrefference(incasare.getClient().getPrecizie());

        //clientul
        if (!incasare.getTipIncasare().equals("Bon")) {
            CoreClient client = new CoreClient();
            client.setName(incasare.getClient().getDenumire());
            client.setCif(incasare.getClient().getCif().toUpperCase());
            client.setIsVatPayer(cif.isEmpty()
                    || cif.trim().length() < 2
                    || !cif.substring(0, 2).toLowerCase().equals("ro") ?
                    false : true);
            client.setRegCom(incasare.getClient().getReg_com());
            // Code, phone, email and contact are sent as "" when null. The other client fields are
            // passed through unchanged.
            client.setCode(incasare.getClient().getCod_client() == null ?
                    "" :
                    incasare.getClient().getCod_client());
            client.setAddress(incasare.getClient().getAdresa());
            client.setCity(incasare.getClient().getLocalitate());
            client.setCounty(incasare.getClient().getJudet());
            client.setCountry(clientCountry);
            client.setPhone(incasare.getClient().getTelefon() == null ?
                    "" : incasare.getClient().getTelefon());
            client.setEmail(incasare.getClient().getEmail() == null ?
                    "" : incasare.getClient().getEmail());
            client.setContact(incasare.getClient().getPers_contact() == null ?
                    "" : incasare.getClient().getPers_contact());
            client.setBank(clientBank);
            client.setIban(clientIban);
            client.setPrecisionPrefference(incasare.getClient().getPrecizie());
            client.setDocumentseriesId(clientDocumentSeries);

            CoreLanguage cLanguage = new CoreLanguage();
            cLanguage.setSymbol(clientLanguage);
            client.setLanguageId(cLanguage);

            CoreCurrency cCurrency = new CoreCurrency();
            cCurrency.setSymbol(clientCurrency);
            client.setCurrencyId(cCurrency);
            client.setZipCode(clientZipCode);
            client.setCompanyState(clientCompanyState);
            client.setTurnover(clientTurnover);
            client.setActivityType(clientActivityType);
            client.setEmployees(clientEmployees);
            client.setOperationType(clientOperationType);
            payment.setClientId(client);
        }

        //--flag pt document
        int flagId = incasare.getFlag_id();
        // Flags are optional; a missing mapping for a positive id throws.
        if (flagId > 0) {
            DocumentsDocumentflags flags = new DocumentsDocumentflags();

            query =
                    "SELECT tabela_id_confirmat AS idFlagsServer " +
                            "FROM tabele_ids " +
                            "WHERE tabela_id = ? AND tabela = 'flags' ";
            rs = DBAccess.executePreparedQuery(query, new Object[] { flagId}, user, firma);
            if (rs.next()) {
                flags.setId(rs.getInt("idFlagsServer"));
                rs.close();
                payment.setDocumentFlagsId(flags);
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru flags.");
            }
        }
        //--seria pt document
        int seriesId = incasare.getSerie_id();
        // The series is optional; a missing mapping for a positive id throws.
        if(seriesId > 0){
            CoreDocumentseries series = new CoreDocumentseries();

            query =
                    "SELECT tabela_id_confirmat AS idServer " +
                            "FROM tabele_ids " +
                            "WHERE tabela_id = ? AND tabela = 'serii' ";
            rs = DBAccess.executePreparedQuery(query, new Object[] { seriesId}, user, firma);
            if (rs.next()) {
                series.setId(rs.getInt("idServer"));
                rs.close();
                payment.setDocumentSeriesId(series);
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru serie.");
            }
        }
        //--configuratia pt document
        int configuratie_id = incasare.getConfiguratie_id();
        // Company details are optional; a missing mapping for a positive id throws.
        if(configuratie_id > 0){
            CoreCompanydetails companyDetails = new CoreCompanydetails();
            query =
                    "SELECT tabela_id_confirmat AS idServer " +
                            "FROM tabele_ids " +
                            "WHERE tabela_id = ? AND tabela = 'date_firma' ";
            rs = DBAccess.executePreparedQuery(query, new Object[] { configuratie_id }, user, firma);
            if (rs.next()) {
                companyDetails.setId(rs.getInt("idServer"));
                rs.close();
                payment.setCompanyDetailsId(companyDetails);
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru date firma.");
            }
        }

        // The payment currency is mandatory and is matched by symbol.
        CoreCurrency currency = new CoreCurrency();
        query =
                "SELECT tabela_id_confirmat AS id " +
                        "FROM monede AS m " +
                        "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') " +
                        "WHERE m.simbol = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[] { incasare.getMoneda()}, user, firma);
        if (rs.next()) {
            currency.setId(rs.getInt("id"));
            rs.close();
            currency.setSymbol(incasare.getMoneda());
            payment.setCurrencyId(currency);
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        // The document language is mandatory and is matched by language code.
        CoreLanguage coreLanguage = new CoreLanguage();
        query =
                "SELECT tabela_id_confirmat AS id " +
                        "FROM limbi AS l " +
                        "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') " +
                        "WHERE l.cod_limba = ? ";

        rs = DBAccess.executePreparedQuery(query, new Object[] { incasare.getCod_limba()}, user, firma);
        if (rs.next()) {
            coreLanguage.setId(rs.getInt("id"));
            rs.close();
            coreLanguage.setSymbol(incasare.getCod_limba());
            payment.setLanguageId(coreLanguage);
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        //--iban pt document
        int ibanId = incasare.getIban_id1();
        // Only the first IBAN reference is sent.
        if (ibanId > 0) {
            CoreBankaccount iban = new CoreBankaccount();

            query =
                    "SELECT tabela_id_confirmat AS idServer " +
                            "FROM tabele_ids " +
                            "WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[] { ibanId}, user, firma);
            if (rs.next()) {
                iban.setId(rs.getInt("idServer"));
                rs.close();
                payment.setIbanId(iban);
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru iban.");
            }
        }

        // The payment type is matched by its name, so the local type name must exist in
        // tipuri_incasari.
        DocumentsType docType = new DocumentsType();
        query =
                "SELECT tabela_id_confirmat AS id " +
                        "FROM tipuri_incasari AS ti " +
                        "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = ti.id AND tids.tabela = 'tipuri_incasari') " +
                        "WHERE ti.nume = ? ";

        rs = DBAccess.executePreparedQuery(query, new Object[] { incasare.getTipIncasare()}, user, firma);
        if (rs.next()) {
            docType.setId(rs.getInt("id"));
            rs.close();
            docType.setName(incasare.getTipIncasare());
            payment.setDocumentTypeId(docType);
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru tip incasare");
        }
		
        // A default cash register is attached only when canRegisterIncasare returns false. If
        // several registers have is_default = 1, the first row returned is used.
        if (!Common.canRegisterIncasare("c",incasare.getMoneda())) {
            CoreCashRegister coreCashRegister = new CoreCashRegister();
            query =
                    "SELECT tabela_id_confirmat AS id " +
                            "FROM registre_casa AS rc " +
                            "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = rc.registru_id AND tids.tabela = 'registre_casa') " +
                            "WHERE rc.is_default = 1 ";

            rs = DBAccess.executePreparedQuery(query, new Object[]{}, user, firma);
            if (rs.next()) {
                coreCashRegister.setId(rs.getInt("id"));
                rs.close();
                onlinePayment.setCashRegister(coreCashRegister);
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru moneda");
            }
        }

        ArrayList<InvoiceValue> invoiceValues = new ArrayList<InvoiceValue>();
        // Each paid invoice is sent with its server id and the amount collected on it.
        if (listaFacturiIncasate != null) {
            int serverFactId = 0;
            for (JDialogIncasariPaginare.IncasarePerFactura incasarePerFactura
                    : listaFacturiIncasate) {
                query =
                        "SELECT tabela_id_confirmat AS id " +
                                "FROM tabele_ids AS tids " +
                                "WHERE tids.tabela_id = ? AND tids.tabela = 'facturi'";
                rs = DBAccess.executePreparedQuery(query,
                        new Object[]{incasarePerFactura.getFacturaId()}, user, firma);
                if (rs.next()) {
                    serverFactId = rs.getInt("id");
                    rs.close();
                    invoiceValues.add(new InvoiceValue(
                            serverFactId,
                            BigDecimal.valueOf(incasarePerFactura.getValoareIncasata())));
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru moneda");
                }
            }
            // a single invoice is padded with a placeholder value
            if (listaFacturiIncasate.size() == 1) {
                invoiceValues.add(new InvoiceValue(-1, BigDecimal.ZERO));
            }
            onlinePayment.setInvoiceValues(invoiceValues);
        }

        // The payment is attached last and always sent as final, not draft.
        onlinePayment.setPayment(payment);
        onlinePayment.setIsDraft(false);

        return onlinePayment;
    }
}
