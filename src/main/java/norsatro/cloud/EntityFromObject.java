/*
 * Turns the desktop program's local beans (Factura, Proforma, Aviz, Incasare, Client, Articol,
 * CotaTva, Moneda, Serie, config flags and others) into the entity objects of
 * norsatro.cloud.servicebeans. Nearly every reference is resolved the same way. A prepared query
 * on tabele_ids matches tabela_id to the local id and tabela to the local table name, and reads
 * tabela_id_confirmat as the server id. When no row comes back it throws an Exception, so a
 * conversion either finishes with every looked-up reference filled or fails as a whole. All
 * methods are static and share no state; the only calls between them are buildCashOperation using
 * buildCashRegister and convertCompanyFlags using convertDocumentFlags and convertCompanyDetails.
 * Several lists that end up with exactly one element get an empty element appended before they are
 * handed over.
 */
package norsatro.cloud;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import norsatro.Common;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.CoreMeasuringunit;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.DocumentsType;
import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.online.OnlineInvoice;
import norsatro.cloud.servicebeans.online.OnlineInvoiceProduct;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.online.OnlineProforma;
import norsatro.cloud.servicebeans.online.OnlineProformaProduct;
import norsatro.db.beans.Proforma;
import norsatro.cloud.servicebeans.CoreFlagsCompanyDetails;
import norsatro.cloud.servicebeans.CoreLanguageTranslation;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Iban;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.Traducere;
import norsatro.db.beans.TraduceriArticole;
import norsatro.db.beans.User;
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.online.OnlineAviz;
import norsatro.cloud.servicebeans.online.OnlineAvizProduct;
import norsatro.db.beans.Aviz;
import java.util.Calendar;
import norsatro.cloud.servicebeans.online.InvoiceValue;
import norsatro.cloud.servicebeans.online.OnlinePayment;
import norsatro.frames.JDialogIncasariPaginare;
import java.util.LinkedHashMap;
import norsatro.Config;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDecl394Values;
import norsatro.cloud.servicebeans.DocumentObservation;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.ImportClients;
import norsatro.cloud.servicebeans.ImportProducts;
import norsatro.cloud.servicebeans.multi.CoreCompanyconfigs;
import norsatro.cloud.servicebeans.multi.CoreConfigs;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.RegistruCasa;

/**
 * Holds static converters only and has no fields, so each call depends on its arguments and on the
 * static helpers it reaches (DBAccess, Common, Client, Operatiune, RegistruCasa), never on earlier
 * calls to this class.
 */
public class EntityFromObject {
    /**
     * Builds the OnlineInvoice for one Factura in a fixed order. First come the header values, the
     * invoice's own server id, the client snapshot with its CoreClient, and the delegate and
     * issuer text. Then the referenced ids: flags, VAT code, user, up to four ibans, company
     * details, currency, delegate, series, issuer and language. Last come one product entry per
     * Articol, the source avize, one payment per Incasare, an optional cash register and the
     * source fiscal receipts. Any lookup with no matching row throws before anything is returned.
     */
    public static OnlineInvoice toOnlineInvoice(Factura factura, String user, 
            String firma, boolean verifyIds) throws SQLException, Exception{
        OnlineInvoice onlineInvoice = new OnlineInvoice();
        // The wrapper and the DocumentsInvoice further down both get isDraft false, so this
        // conversion never yields a draft whatever state the Factura is in.
        onlineInvoice.setIsDraft(false);
        DocumentsInvoice documentsInvoice = new DocumentsInvoice();
        documentsInvoice.setColor(factura.getColor());
        documentsInvoice.setPaymentUrl(factura.getPaymentUrl());
        // The IP is always sent as an empty string from this converter; nothing on the Factura
        // feeds it.
        documentsInvoice.setIp("");
        documentsInvoice.setAviz(factura.getAviz());
        // The local discount marker is copied as a one-character string. It is overwritten with
        // "y" later if any product line is a discount that carries a non-null list of discounted
        // articles.
        documentsInvoice.setDiscount(String.valueOf(factura.getDiscount()));
        documentsInvoice.setTipOperatiune(String.valueOf(factura.getTip_operatiune()));
        documentsInvoice.setDeliveryDate(factura.getDataLivrarii());
        documentsInvoice.setPaymentDate(factura.getDataIncasariiAvans());
        documentsInvoice.setTvaLaIncasare(factura.isTvaLaIncasare());
        documentsInvoice.setPaymentBase(factura.getValoareBazaColectata());
        documentsInvoice.setColectedVat(factura.getValoareTVAColectata());
        // The payment total is derived, not copied: it is the base plus the collected VAT just
        // stored, so a base of 100.00 and VAT of 19.00 give 119.00. Both values must be non-null
        // here, because add on a null receiver or with a null argument throws
        // NullPointerException.
        BigDecimal total = documentsInvoice.getPaymentBase().add(documentsInvoice.getColectedVat());
        documentsInvoice.setPaymentTotal(total);
        documentsInvoice.setvPaymentBase(factura.getvValoareBazaColectata());
        documentsInvoice.setvColectedVat(factura.getvValoareTVAColectata());
        // The same sum is repeated for the v-prefixed base and VAT, which are kept apart from the
        // main amounts; a v-base of 20.00 and v-VAT of 3.80 give a vPaymentTotal of 23.80.
        BigDecimal vTotal = documentsInvoice.getvPaymentBase().add(documentsInvoice.getvColectedVat());
        
        documentsInvoice.setvPaymentTotal(vTotal);
        documentsInvoice.setStornata(String.valueOf(factura.getStornata()));
        documentsInvoice.setDocumentNumber(factura.getNumar());
        documentsInvoice.setDocumentSeriesName(factura.getSerie());
        // The issue date is required. A ParseException from dateOnlyFormat is not caught and ends
        // the whole conversion, unlike the due date further down, whose failure is swallowed.
        Date date = Common.dateOnlyFormat.parse(factura.getData_emiterii());
        documentsInvoice.setIssueDate(date);
        documentsInvoice.setIssueHour(factura.getOra_emitere());
        // The expedition date is optional and skipped when null or empty. When present it is
        // parsed with dateTimeFormat rather than dateOnlyFormat, and text that fails that format
        // throws out of the method.
        String dExp = factura.getData_expedierii();
        if(dExp != null && dExp.length()>0){
            date = Common.dateTimeFormat.parse(dExp);
            documentsInvoice.setExpeditionDate(date);
        }
        // Local amounts are doubles. BigDecimal.valueOf goes through Double.toString, so 0.1
        // becomes 0.1 and not the long binary expansion that new BigDecimal(0.1) would give.
        documentsInvoice.setExchangeRate(BigDecimal.valueOf(factura.getCurs_schimb()));
        documentsInvoice.setTotalValue(BigDecimal.valueOf(factura.getValoare()));
        documentsInvoice.setTotalVat(BigDecimal.valueOf(factura.getValoare_TVA()));
        documentsInvoice.setTotal(BigDecimal.valueOf(factura.getValoare_totala()));
        documentsInvoice.setvTotalValue(BigDecimal.valueOf(factura.getV_valoare()));
        documentsInvoice.setvTotalVat(BigDecimal.valueOf(factura.getV_valoare_TVA()));
        documentsInvoice.setvTotal(BigDecimal.valueOf(factura.getV_valoare_totala()));
        documentsInvoice.setMentions(factura.getMentiuni());
        // Any anulata value other than 'n' counts as annulled, so 'y' and any unexpected character
        // both set the flag.
        documentsInvoice.setIsAnulled(factura.getAnulata() != 'n');
        documentsInvoice.setIsDraft(false);
        documentsInvoice.setIsSent(false);
        // Viewed is forced to true and sent to false; neither is read from the Factura.
        documentsInvoice.setIsViewed(true);
        documentsInvoice.setFormatDocument(factura.getLayout_id());
        documentsInvoice.setPrintId(factura.getPrint_id());
        // A due date that does not parse, for example an empty string, is ignored: dueDate stays
        // unset and the rest of the conversion carries on.
        try {
            date = Common.dateOnlyFormat.parse(factura.getData_scadentei());
            documentsInvoice.setDueDate(date);
        } catch (ParseException ex) {
        }
        documentsInvoice.setPaymentTerm(factura.getTermen_plata());
        documentsInvoice.setIsNewClient(false);
        // -1 marks an invoice without a positive local id and stays in place when factura_id is 0
        // or less; otherwise the lookup below replaces it.
        documentsInvoice.setId(-1);
        
        // For an invoice already stored locally, one join reads both its server id and its
        // observations, and ifnull turns a null observation into an empty string. This lookup goes
        // through selectRowsWithParams without user and firma, unlike the other lookups in this
        // method.
        if(factura.getFactura_id() > 0){
            String query = "SELECT tabela_id_confirmat AS id, ifnull(f.observatii, '') AS obs "+
                    "FROM facturi as f "+
                        "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = f.factura_id AND tids.tabela = 'facturi') "+
                    "WHERE factura_id = ? ";
            ResultSet rs = DBAccess.selectRowsWithParams(query,
                    new Object[]{factura.getFactura_id()});
            // With no mapping row the result set is closed first and the method then throws, so an
            // invoice with a local id but no tabele_ids entry cannot be converted.
            if(!rs.next()){
                rs.close();
                throw new Exception("Nu s-a gasit id-ul pentru factura");
            }
            documentsInvoice.setDocumentObservations(rs.getString("obs"));
            documentsInvoice.setId(rs.getInt("id"));
            rs.close();
        }
        
        // The client values are written twice: once as flat client fields on the DocumentsInvoice,
        // and again on a CoreClient that is attached as clientId further down.
        Client client = factura.getClient();
        documentsInvoice.setClientName(client.getDenumire());
        // The CIF is normalised by removing spaces and lowercasing, so " ro 1234 5" becomes
        // "ro12345". That value starts with "ro" and so counts as a VAT payer, and it is stored as
        // "RO12345". An empty or one-character CIF is never a VAT payer, and the length test also
        // keeps substring(0, 2) from going out of range.
        String cif = client.getCif().replaceAll(" ", "").toLowerCase();
        documentsInvoice.setClientIsVatPayer(cif.isEmpty() || cif.trim().length() < 2
                ? false
                : cif.substring(0, 2).equals("ro"));
        documentsInvoice.setClientCif(cif.toUpperCase());
        documentsInvoice.setClientRegCom(client.getReg_com());
        documentsInvoice.setClientCode(client.getCod_client());
        documentsInvoice.setClientAddress(client.getAdresa());
        documentsInvoice.setClientCity(client.getLocalitate());
        documentsInvoice.setClientCounty(client.getJudet());
        documentsInvoice.setClientCountry(client.getTara());
        documentsInvoice.setClientPhone(client.getTelefon());
        documentsInvoice.setClientEmail(client.getEmail());
        documentsInvoice.setClientContact(client.getPers_contact());
        documentsInvoice.setClientBank(client.getBanca());
        documentsInvoice.setClientIban(client.getIBAN());
        documentsInvoice.setClientPrecisionPrefference(client.getPrecizie());
        
        // These fields exist only on the CoreClient and have no flat counterpart on the invoice;
        // the operation type char is turned into a one-character string.
        CoreClient coreClient = new CoreClient();
        coreClient.setOperationType(String.valueOf(client.getTip_operatiune()));
        coreClient.setZipCode(client.getCodPostal());
        coreClient.setCompanyState(client.getStareSocietate());
        coreClient.setTurnover(client.getCifraAfaceriNeta());
        coreClient.setActivityType(client.getTipActivitate());
        coreClient.setEmployees(client.getNrAngajati());
        
        CoreLanguage language = new CoreLanguage();
        
        // The client's language is resolved by its code through limbi joined to tabele_ids. A code
        // without a mapped row aborts the conversion, so every converted invoice carries a client
        // language id.
        String query = "SELECT tabela_id_confirmat AS id "
                + "FROM limbi AS l "
                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') "
                + "WHERE l.cod_limba = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(
            query, 
            new Object[]{client.getCod_limba()},
            user,
            firma);
        
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        language.setId(rs.getInt("id"));
        rs.close();
        language.setSymbol(client.getCod_limba());
        coreClient.setLanguageId(language);
        
        // The client's default series is optional: with serie_id 0 or less no query runs and no
        // CoreDocumentseries is attached to the client.
        int serieId = client.getSerie_id();
        if(serieId > 0){
            CoreDocumentseries documentSeries = new CoreDocumentseries();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";
            rs = DBAccess.executePreparedQuery(
                query, 
                new Object[]{serieId},
                user,
                firma);

            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru serie");
            }
            documentSeries.setId(rs.getInt("id"));
            rs.close();
            coreClient.setDocumentseriesId(documentSeries);
        }
        
        CoreCurrency currency = new CoreCurrency();
        
        // The client's currency is matched by symbol in monede. Like the language it is mandatory,
        // and both the server id and the symbol are set on the CoreCurrency.
        query = "SELECT tabela_id_confirmat AS id "
                + "FROM monede AS m "
                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') "
                + "WHERE m.simbol = ? ";
        rs = DBAccess.executePreparedQuery(
            query, 
            new Object[]{client.getMoneda()},
            user,
            firma);
        
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        currency.setId(rs.getInt("id"));
        
        rs.close();
        currency.setSymbol(client.getMoneda());
        coreClient.setCurrencyId(currency);
        
        // A client with a positive local id must have a server mapping. A client with 0 or less is
        // sent with a null id.
        if(client.getClient_id()>0){
            query = "SELECT tabela_id_confirmat AS id "
                    + "FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";

            rs = DBAccess.executePreparedQuery(
                query, 
                new Object[]{client.getClient_id()},
                user,
                firma);
        
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru limba");
            }
            coreClient.setId(rs.getInt("id"));
            rs.close();
        }
        else
            coreClient.setId(null);            
        // Deleted is true for any flag other than 'n', the same rule used for anulata.
        coreClient.setIsDeleted(client.getDeleted()!='n');
        coreClient.setName(client.getDenumire());
        // Applies the VAT-payer rule used for the flat fields to the same normalised cif, so the
        // flat copy and the CoreClient copy always agree.
        coreClient.setIsVatPayer(cif.isEmpty() || cif.trim().length() < 2
                ? false
                : cif.substring(0, 2).toLowerCase().equals("ro"));
        coreClient.setCif(cif.toUpperCase());
        coreClient.setRegCom(client.getReg_com());
        coreClient.setCode(client.getCod_client());
        coreClient.setAddress(client.getAdresa());
        coreClient.setCity(client.getLocalitate());
        coreClient.setCounty(client.getJudet());
        coreClient.setCountry(client.getTara());
        coreClient.setPhone(client.getTelefon());
        coreClient.setEmail(client.getEmail());
        coreClient.setContact(client.getPers_contact());
        coreClient.setBank(client.getBanca());
        coreClient.setIban(client.getIBAN());
        coreClient.setPrecisionPrefference(client.getPrecizie());
        documentsInvoice.setClientId(coreClient);
        
        // The flat delegate fields fall back to empty strings when the invoice has no delegate.
        // The structured CoreDelegate is decided separately further down.
        Delegat delegat = factura.getDelegat();
        if(delegat != null){
            documentsInvoice.setDelegateName(delegat.getNume());
            documentsInvoice.setDelegateIdentityCard(delegat.getBuletin());
            documentsInvoice.setDelegateAuto(delegat.getAuto());
        }else{
            documentsInvoice.setDelegateName("");
            documentsInvoice.setDelegateIdentityCard("");
            documentsInvoice.setDelegateAuto("");
        }
        
        // Same empty-string fallback for the issuer's flat fields; the CoreIssuer entity is built
        // later, and only for a non-blank name.
        Intocmitor intocmitor = factura.getIntocmitor();
        if(intocmitor != null){
            documentsInvoice.setIssuerName(intocmitor.getNume());
            documentsInvoice.setIssuerCnp(intocmitor.getCnp());
        }else{
            documentsInvoice.setIssuerName("");
            documentsInvoice.setIssuerCnp("");
        }
        
        // Invoice type and paid state are sent as one-character strings made by String.valueOf
        // from the local chars.
        documentsInvoice.setInvoiceType(String.valueOf(factura.getTip_factura()));
        documentsInvoice.setPaid(String.valueOf(factura.getIncasata()));
        
        // The flags reference is mandatory. There is no guard on flag_id, so even a value of 0 is
        // looked up and must have a row under 'flags'.
        DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
        query = "SELECT t_flags.tabela_id_confirmat AS idFlagsServer "
                + "FROM tabele_ids t_flags "
                + "WHERE t_flags.tabela_id = ? "
                + "AND t_flags.tabela = 'flags' ";
        
        rs = DBAccess.executePreparedQuery(query, 
                new Object[]{
                    factura.getFlag_id()
                }, 
            user,
            firma
        );
        
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru flags");
        }
        documentsFlags.setId(rs.getInt("idFlagsServer"));
        rs.close();
        documentsInvoice.setDocumentFlagsId(documentsFlags);
        
        // getCota_TVA is cast to int and used as the local cote_tva id. The cast truncates toward
        // zero, so 19.7 becomes 19, and a result of 0 or less leaves the invoice without a VAT
        // code.
        int cotaTva = (int)factura.getCota_TVA();
        if(cotaTva > 0){
            CoreVatcode vatcode = new CoreVatcode();            
            query = "SELECT tabela_id_confirmat AS idTvaServer "
                    + "FROM tabele_ids "
                    + "WHERE tabela_id = ? "
                    + "AND tabela = 'cote_tva' ";
            rs = DBAccess.executePreparedQuery(
                query,
                new Object[]{cotaTva},
                user,
                firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru tva");
            }
            vatcode.setId(rs.getInt("idTvaServer"));
            rs.close();
            documentsInvoice.setVatCodeId(vatcode);
        }
        
        // The issuing user is optional and attached only for a positive user_id; a positive id
        // without a mapping still aborts.
        int userId = factura.getUser_id();
        if(userId > 0){
            CoreUser coreUser = new CoreUser();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'users' ";
            
            rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{userId}, 
                user, 
                firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru user");
            }
            coreUser.setId(rs.getInt("id"));
            rs.close();
            documentsInvoice.setUserId(coreUser);
        }
        
        // Up to four bank accounts are resolved independently from iban_id1 to iban_id4. Each slot
        // is set only for a positive id, so a later slot can be filled while an earlier one stays
        // empty.
        int ibanId = factura.getIban_id1();
        if(ibanId > 0){
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' "; 
            rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{ibanId}, 
                    user, 
                    firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban1");
            }
            bankaccount1.setId(rs.getInt("id"));
            rs.close();
            documentsInvoice.setIban1Id(bankaccount1);
        }
        
        ibanId = factura.getIban_id2();
        if(ibanId>0){
            CoreBankaccount bankaccount2 = new CoreBankaccount();
            
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query,
                new Object[]{ibanId},
                user,
                firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban2");
            }
            bankaccount2.setId(rs.getInt("id"));
            rs.close();
            documentsInvoice.setIban2Id(bankaccount2);        
        }
        
        ibanId = factura.getIban_id3();
        if(ibanId>0){
            CoreBankaccount bankaccount3 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query,
                    new Object[]{ibanId},
                    user,
                    firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban3");
            }
            bankaccount3.setId(rs.getInt("id"));
            
            rs.close();
            documentsInvoice.setIban3Id(bankaccount3);
        }
        
        ibanId = factura.getIban_id4();
        if(ibanId>0){
            CoreBankaccount bankaccount4 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query,
                    new Object[]{ibanId},
                    user,
                    firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban4");
            }
            bankaccount4.setId(rs.getInt("id"));
            
            rs.close();
            documentsInvoice.setIban4Id(bankaccount4);
        }
        
        // Company details are mandatory: configuratie_id is looked up without a positivity check,
        // and a missing row aborts the conversion.
        CoreCompanydetails companyDetails = new CoreCompanydetails();
        int configuratieId = factura.getConfiguratie_id();
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'date_firma' ";
        rs = DBAccess.executePreparedQuery(query,
                new Object[]{configuratieId},
                user,
                firma);
        
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru date firme");
        }
        companyDetails.setId(rs.getInt("id"));
        
        rs.close();
        documentsInvoice.setCompanyDetailsId(companyDetails);
        
        // The invoice's own currency is resolved apart from the client's default, so both can
        // differ; each needs a mapped monede row with the matching symbol.
        CoreCurrency currency1 = new CoreCurrency();
        
        query = "SELECT tabela_id_confirmat AS id "
                + "FROM monede AS m "
                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') "
                + "WHERE m.simbol = ? ";
        rs = DBAccess.executePreparedQuery(
            query, 
            new Object[]{factura.getMoneda()},
            user,
            firma);
        
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        currency1.setId(rs.getInt("id"));
        
        rs.close();
        currency1.setSymbol(factura.getMoneda());
        documentsInvoice.setCurrencyId(currency1);
        
        
        // A structured CoreDelegate is built only when a delegate exists and its name is not blank
        // after trimming. A name made only of spaces leaves delegateId unset, while the flat
        // delegate fields above still hold its text.
        if(delegat != null && !delegat.getNume().trim().isEmpty()){
            
            
            CoreDelegate coreDelegate = new CoreDelegate();
            // A delegate with a positive local id gets its mapped server id, and a missing mapping
            // aborts. A delegate without one is sent with a null id.
            if(delegat.getDelegat_id() > 0){
                query = "SELECT tabela_id_confirmat AS id "
                        + "FROM tabele_ids AS tids "
                        + "WHERE tids.tabela_id = ? AND tids.tabela = 'delegati' ";
                rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{delegat.getDelegat_id()}, 
                    user, 
                    firma);
            
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru delegat");
                }
                coreDelegate.setId(rs.getInt("id"));
                
                rs.close();
            }else{
                coreDelegate.setId(null);            
            }
            
            coreDelegate.setIsDeleted(false);
            coreDelegate.setName(delegat.getNume());
            coreDelegate.setIdentityCard(delegat.getBuletin());
            coreDelegate.setAuto(delegat.getAuto());
            
            // The delegate's own client is linked by server id only when that client has a
            // positive local id; delegat.getClient() must be non-null at this point.
            if(delegat.getClient().getClient_id() > 0){
                CoreClient coreClient2 = new CoreClient();
                query = "SELECT tabela_id_confirmat AS id "
                        + "FROM tabele_ids AS tids "
                        + "WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
                rs = DBAccess.executePreparedQuery(query,
                    new Object[]{delegat.getClient().getClient_id()},
                    user,
                    firma);
            
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru client");
                }
                coreClient2.setId(rs.getInt("id"));
                rs.close();
                
                coreDelegate.setClientId(coreClient2);
            }
            
            documentsInvoice.setDelegateId(coreDelegate);
            
        }
        
        // The document series is mandatory and looked up from serie_id without a guard, unlike the
        // client's optional default series above.
        CoreDocumentseries documentSeries = new CoreDocumentseries();
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";
        rs = DBAccess.executePreparedQuery(query,
            new Object[]{factura.getSerie_id()},
            user,
            firma);
        
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru serie");
        }
        documentSeries.setId(rs.getInt("id"));
        
        rs.close();
        
        documentsInvoice.setDocumentSeriesId(documentSeries);
        
        // The issuer follows the delegate pattern: it is built only for a non-blank name, with a
        // mapped id when intocmitor_id is positive and a null id otherwise.
        if(intocmitor != null && !intocmitor.getNume().trim().isEmpty()){

            CoreIssuer coreIssuer = new CoreIssuer();
            if(intocmitor.getIntocmitor_id() > 0){
                query = "SELECT tabela_id_confirmat AS id "
                        + "FROM tabele_ids WHERE tabela_id = ? AND tabela = 'intocmitori' ";
                rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{intocmitor.getIntocmitor_id()}, 
                    user, 
                    firma);
            
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru intocmitor");
                }
                coreIssuer.setId(rs.getInt("id"));
                
                rs.close();
            }else{
                coreIssuer.setId(null);
            }
            
            coreIssuer.setIsDeleted(false);
            coreIssuer.setName(intocmitor.getNume());
            coreIssuer.setCnp(intocmitor.getCnp());
            
            documentsInvoice.setIssuerId(coreIssuer);
            
        }
        
        // The document language comes from the invoice's cod_limba, separately from the client's
        // language, and a missing mapping aborts.
        CoreLanguage coreLanguage = new CoreLanguage();
        query = "SELECT tabela_id_confirmat AS id "
                + "FROM limbi AS l "
                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') "
                + "WHERE l.cod_limba = ? ";
        rs = DBAccess.executePreparedQuery(query, 
            new Object[]{factura.getCod_limba()}, 
            user, 
            firma); 
        
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        coreLanguage.setId(rs.getInt("id"));
        
        rs.close();
        
        coreLanguage.setSymbol(factura.getCod_limba());
        documentsInvoice.setLanguageId(coreLanguage);
        
        // Each Articol becomes one DocumentsInvoiceproduct wrapped in an OnlineInvoiceProduct.
        // Every line runs its own lookups, so an invoice with n lines issues at least n currency
        // queries.
        ArrayList<Articol> articols = factura.getLista_articole();
        ArrayList<OnlineInvoiceProduct> onlineInvoiceProducts = new ArrayList<>();
        
        for(Articol articol:articols){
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
            // The line total is computed as value plus VAT rather than copied: 50.00 plus 9.50
            // gives 59.50. Both getters must return non-null values.
            invoiceProduct.setTotal(articol.getValoare().add(articol.getValoareTva()));
            // Only 'y' marks a VAT-inclusive price; any other cuTva value means the price excludes
            // VAT.
            invoiceProduct.setIsVatIncluded(articol.getCuTva() == 'y');
            invoiceProduct.setIsDiscount(articol.isDiscount());
            invoiceProduct.setDiscountPercentage(articol.getProcent());
            // The line carries no invoice id. It is tied to its invoice only by its place in the
            // OnlineInvoice product list.
            invoiceProduct.setInvoiceId(null);
            // The VAT percentage defaults to zero and is replaced by cote_tva.procent only when
            // the line has a positive tva_id.
            invoiceProduct.setVatPercentage(BigDecimal.ZERO);
            
            int tvaId = articol.getTva_id();            
            if(tvaId > 0){
                CoreVatcode vatcode = new CoreVatcode();
                // One join returns both the percentage and the server id of the VAT code, so the
                // line's percentage comes from the local cote_tva row, not from the Articol.
                query = "SELECT c.procent AS proc, tabela_id_confirmat AS id "
                        + "FROM cote_tva AS c "
                        + "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = c.tva_id AND tids.tabela = 'cote_tva') "
                        + "WHERE c.tva_id = ? ";
                rs = DBAccess.executePreparedQuery(
                    query, 
                    new Object[]{tvaId}, 
                    user, 
                    firma);
                
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru cota tva");
                }
                vatcode.setId(rs.getInt("id"));
                
                invoiceProduct.setVatPercentage(rs.getBigDecimal("proc"));                        
                rs.close();
                
                invoiceProduct.setVatCodeId(vatcode);
            }
            
            int articolId = articol.getArticol_id();
            if(articolId>0){
                CoreProduct product = new CoreProduct();
                query = "SELECT tabela_id_confirmat AS id "
                        + "FROM tabele_ids AS tids "
                        + "WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";
                rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{articolId}, 
                    user, 
                    firma);
                
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru produs");
                }
                product.setId(rs.getInt("id"));
                
                rs.close();
                invoiceProduct.setProductId(product);
            }
            
            // The measuring unit is sent by name only; no id lookup is done for it.
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            
            measuringunit.setName(articol.getUm());
            invoiceProduct.setMeasuringUnitId(measuringunit);
            
            // The line currency is looked up by symbol for every line, even when it is the same as
            // the invoice currency.
            CoreCurrency currency2 = new CoreCurrency();
            query = "SELECT tabela_id_confirmat AS id "
                    + "FROM monede AS m "
                    + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') "
                    + "WHERE m.simbol = ? ";
            rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{articol.getMoneda()}, 
                    user, 
                    firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru moneda");
            }
            currency2.setId(rs.getInt("id"));
            rs.close();
            currency2.setSymbol(articol.getMoneda());
            invoiceProduct.setCurrencyId(currency2);
            
            // The reference price follows the VAT mode: with cuTva 'y' it is the VAT-inclusive
            // reference price, otherwise the VAT-exclusive one. Either can be null.
            invoiceProduct.setReferencePrice(articol.getCuTva() == 'y' ? articol.getPretReferintaCuTva() : articol.getPretReferintaFaraTva());
            
            // A line that reverses another invoice points to that invoice's server id, so the
            // source invoice must already have a row under 'facturi'.
            if(articol.getStorno_pt_factura_id() > 0){
                DocumentsInvoice diStorno = new DocumentsInvoice();
                query = "SELECT tabela_id_confirmat AS id "
                        + "FROM tabele_ids AS tids "
                        + "WHERE (tids.tabela_id = ? AND tids.tabela = 'facturi') ";
                rs = DBAccess.executePreparedQuery(query,
                    new Object[]{articol.getStorno_pt_factura_id()},
                    user,
                    firma);
                
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru facturi");
                }
                diStorno.setId(rs.getInt("id"));
                rs.close();
                invoiceProduct.setStornoInvoiceId(diStorno);
            }            
            
            // The reversed source line itself is mapped through 'facturi_articole' when
            // facturaArticolStornatId is positive; a missing row aborts.
            int facturaArticolStornatId = articol.getFacturaArticolStornatId();
            if(facturaArticolStornatId > 0){
                DocumentsInvoiceproduct dip = new DocumentsInvoiceproduct();
                query = "SELECT tabela_id_confirmat AS id "
                        + "FROM tabele_ids AS tids "
                        + "WHERE (tids.tabela_id = ? AND tids.tabela = 'facturi_articole') ";
                rs = DBAccess.executePreparedQuery(query,
                    new Object[]{facturaArticolStornatId},
                    user,
                    firma);
                
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru farticol");
                }
                dip.setId(rs.getInt("id"));
                
                rs.close();
                invoiceProduct.setStornoInvoiceProductId(dip);
            }
            
            OnlineInvoiceProduct onlineInvoiceProduct = new OnlineInvoiceProduct();
            onlineInvoiceProduct.setDocumentsInvoiceproduct(invoiceProduct);
        
            // saveToDb resolves this way: dontSave true gives false whatever insert holds,
            // otherwise only insert 'y' gives true. For example dontSave false with insert 'n'
            // gives false.
            boolean saveToDb = false;
            
            if(articol.getDontSave()){
                saveToDb = false;
            }else if(articol.getInsert() == 'y'){            
                saveToDb = true;
            }else{
                saveToDb = false;
            }
            
            onlineInvoiceProduct.setSaveToDb(saveToDb);
            
            // The price stored for a new product prefers the reference price in the line's VAT
            // mode and falls back to the line price. A VAT-inclusive line with a null reference
            // price and pretCuTva 12.00 gives 12.00.
            if(saveToDb){
                if(invoiceProduct.getIsVatIncluded()){
                    if(articol.getPretReferintaCuTva() != null){
                        onlineInvoiceProduct.setNewProductPrice(articol.getPretReferintaCuTva());
                    }else{
                        onlineInvoiceProduct.setNewProductPrice(articol.getPretCuTva());
                    }
                }else{
                    if(articol.getPretReferintaFaraTva()!= null){
                        onlineInvoiceProduct.setNewProductPrice(articol.getPretReferintaFaraTva());
                    }else{
                        onlineInvoiceProduct.setNewProductPrice(articol.getPretFaraTva());
                    }
                }
            }
            
            onlineInvoiceProduct.setIsService(articol.isServiciu());
            // Type defaults to 0. The branches below set 1 for a proforma-based line with a source
            // id and 3 for a reversal line with a source invoice, and idDocType then holds that
            // source's server id.
            onlineInvoiceProduct.setType(0);
            
            // getTip_pozitie must be non-null. For a proforma-based line, getFactura_storno_id is
            // looked up under 'proforme', so in this case that field holds a proforma id.
            if(articol.getTip_pozitie().equals("baza_proforma")){
                if(articol.getFactura_storno_id() > 0){
                    onlineInvoiceProduct.setType(1);
                    
                    query = "SELECT tabela_id_confirmat AS id "
                            + "FROM tabele_ids AS tids "
                            + "WHERE tids.tabela_id = ? AND tids.tabela = 'proforme' ";
                    rs = DBAccess.executePreparedQuery(query, 
                        new Object[]{articol.getFactura_storno_id()}, 
                        user, 
                        firma);
                    
                    if(!rs.next()){
                        throw new Exception("Nu s-a gasit id-ul pentru proforma");
                    }
                    onlineInvoiceProduct.setIdDocType(rs.getInt("id"));
                
                    rs.close();
                }
            }
            
            // Any of the three reversal kinds forces saveToDb back to false, overriding the choice
            // made above even when insert is 'y'.
            if(articol.getTip_pozitie().equals("storno_total") ||  
                    articol.getTip_pozitie().equals("storno_avans") || 
                    articol.getTip_pozitie().equals("storno_partial")){
                onlineInvoiceProduct.setSaveToDb(false);
                
                // Type 3 and the source invoice's server id are set only when facturaStornataId is
                // positive; otherwise the reversal line keeps type 0.
                if(articol.getFacturaStornataId() > 0){
                    onlineInvoiceProduct.setType(3);
                
                    query = "SELECT tabela_id_confirmat AS id "
                            + "FROM tabele_ids AS tids "
                            + "WHERE tids.tabela_id = ? AND tids.tabela = 'facturi' ";
                    rs = DBAccess.executePreparedQuery(query, 
                        new Object[]{articol.getFacturaStornataId()}, 
                        user, 
                        firma);
                    
                    if(!rs.next()){
                        throw new Exception("Nu s-a gasit id-ul pentru factura");
                    }
                    onlineInvoiceProduct.setIdDocType(rs.getInt("id"));
                    rs.close();
                    
                    
                }
            }            
            
            // A discount line records how many articles it discounts and switches the whole
            // invoice's discount flag to "y". A discount line with a null list changes neither.
            if(articol.isDiscount()){
                if(articol.getArticoleDiscount() != null){
                    onlineInvoiceProduct.setDiscountedProductsNumber(articol.getArticoleDiscount().size());
                    documentsInvoice.setDiscount("y");
                }
            }
            
            onlineInvoiceProducts.add(onlineInvoiceProduct);
        }
        
        // a single entry is padded with an empty one
        if(onlineInvoiceProducts.size() == 1){
            onlineInvoiceProducts.add(new OnlineInvoiceProduct());
        }
        // After the padding above, no lines stay an empty list, one line becomes two entries, and
        // two or more lines are left unchanged.
        onlineInvoice.setInvoice(documentsInvoice);
        onlineInvoice.setInvoiceProducts(onlineInvoiceProducts);
        
        // The HashMap is used as a set of server aviz ids: two local avize that map to the same
        // server id collapse into one key, and the null values are never read.
        HashMap<Integer,Object> m = new HashMap<Integer,Object>();
        for(int i=0;i < factura.getAvizeBazaId().size(); i++){
          query = "SELECT tabela_id_confirmat AS id "
                  + "FROM tabele_ids AS tids "
                  + "WHERE tids.tabela_id = ? AND tids.tabela = 'avize' ";
          rs = DBAccess.executePreparedQuery(query, 
              new Object[]{factura.getAvizeBazaId().get(i)}, 
              user, 
              firma);
          // Every listed source aviz must be mapped; the first one without a row aborts the
          // conversion.
          if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru factura");
          }
          m.put(rs.getInt("id"),null);
          rs.close();
        }
        // When at least one aviz was found, -1 is added as an extra key, so {7} becomes {7, -1}.
        // HashMap does not order its keys, so -1 need not come last; with no avize, fromAvize
        // stays unset.
        if(m.size()>0){
          m.put(-1,null);
          onlineInvoice.setFromAvize(new ArrayList<>(m.keySet()));
        }
        // One PaymentsPayment is built per Incasare on the invoice, in list order.
        ArrayList<PaymentsPayment> payments = new ArrayList<>();
        
        for(Incasare incasare : factura.getLista_chitante()){
            PaymentsPayment payment = new PaymentsPayment();
            String observatii = "";
            String oldTipIncasare = "";
            // The amount comes from the local Incasare object, not from the stored row read below.
            BigDecimal val =  BigDecimal.valueOf(incasare.getValoare());
            // For a payment already stored, its observations, server id and stored tip_incasare
            // are read. The stored type decides later whether a fiscal receipt id is looked up.
            if(incasare.getIncasare_id()>0){
                query = "SELECT i.observatii, tabela_id_confirmat AS id, tip_incasare, valoare "
                        + "FROM incasari AS i "
                        + "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = i.incasare_id AND tids.tabela = 'incasari') "
                        + "WHERE i.incasare_id = ? ";
                
                rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{incasare.getIncasare_id()},
                    user,
                    firma);
                
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru moneda");
                }
                observatii = rs.getString("observatii");
                payment.setId(rs.getInt("id"));
                oldTipIncasare = rs.getString("tip_incasare");
                rs.close();
            }
                
            payment.setDocumentNumber(incasare.getNumar());
            payment.setDocumentSeriesName(incasare.getSerie());
            // The payment date is parsed with isoDateFormat first and with slashDateFormat if that
            // fails; if both fail, the second exception leaves the method. The parsed date is then
            // written back as text in isoDateTimeFormat.
            Date dateIncas = new Date();
            try {
                dateIncas = Common.isoDateFormat.parse(incasare.getData_incasare());
            } catch (Exception ex) 
            {
                dateIncas = Common.slashDateFormat.parse(incasare.getData_incasare());
            }
            String dataIncas = Common.isoDateTimeFormat.format(dateIncas);
            payment.setPaymentDate(dataIncas);
            
            // The bon belongs to the Factura, not to the Incasare. When it exists, every payment
            // of the invoice gets a fiscal receipt built from that same BonECR.
            BonECR bon = factura.getBon();
            if(bon != null){
                PaymentsFiscalReceipt fiscalReceipt = new PaymentsFiscalReceipt();
                
                fiscalReceipt.setConfigId(bon.getConfig_id());
                // Unlike the anulata and deleted flags elsewhere, the receipt counts as annulled
                // only for 'y'.
                fiscalReceipt.setIsAnulled(bon.getAnulata()=='y');
                // Cash means a payment type of exactly "Numerar"; any other text, including a
                // different case, is non-cash. getTipPlata must be non-null.
                fiscalReceipt.setIsCash(bon.getTipPlata().equals("Numerar"));
                fiscalReceipt.setIssueDate(bon.getDataEmitere());
                fiscalReceipt.setDocumentNumber(bon.getNumar());
                fiscalReceipt.setClientCif(bon.getCifClient().toUpperCase());
                                                
                // The receipt's server id is looked up in bonuri by incasare_id only when the
                // payment is already stored and its stored type was "Bon". Every other receipt
                // goes without an id.
                if(incasare.getIncasare_id() > 0){
                    if(oldTipIncasare.equals("Bon")){
                        query = "SELECT tabela_id_confirmat AS id "
                                + "FROM bonuri AS b  "
                                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = b.bon_id AND tids.tabela = 'bonuri') "
                                + "WHERE b.incasare_id = ? ";
                        rs = DBAccess.executePreparedQuery(query, 
                            new Object[]{incasare.getIncasare_id()},
                            user,
                            firma);
                        if(!rs.next()){
                            throw new Exception("Nu s-a gasit id-ul pentru factura");                            
                        }
                        fiscalReceipt.setId(rs.getInt("id"));
                        rs.close();
                    }   
                }
                // The receipt collection always holds two items, the real receipt followed by an
                // empty PaymentsFiscalReceipt.
                Collection<PaymentsFiscalReceipt> c = new ArrayList<>();
                c.add(fiscalReceipt);
                c.add(new PaymentsFiscalReceipt());
                payment.setPaymentsFiscalReceiptCollection(c);
            }
        
            // Cash is decided in order: a "Chitanta" payment is cash, else a bon paid "Numerar"
            // makes it cash, else it is not. getTipIncasare must be non-null.
            if(incasare.getTipIncasare().equals("Chitanta")){
                payment.setIsCashPayment(true);
            }else if(bon !=null && bon.getTipPlata().equals("Numerar")){
                payment.setIsCashPayment(true);
            }else{
                payment.setIsCashPayment(false);
            }
            payment.setPaymentDocObs("");
            payment.setDocumentObservations(observatii);
            payment.setExchangeRate(BigDecimal.valueOf(incasare.getCurs()));
            payment.setValue(val);
            payment.setvValue(BigDecimal.valueOf(incasare.getV_valoare_incasata()));
            // With a bon, the text is rebuilt from the invoice: series "AB" and number 12 give
            // "fact AB12 din " followed by the issue date text, with no space between series and
            // number. Without a bon, the Incasare's own text is used.
            payment.setPaymentText(bon==null?incasare.getText():("fact "+factura.getSerie()+factura.getNumar()+" din "+factura.getData_emiterii()));
            payment.setPaymentTextTranslated(incasare.getText_tradus());
            payment.setInvoiceSeriesAndNumber(incasare.getSerie_numar_factura());
            payment.setPrintId(incasare.getPrint_id());
            payment.setIsNewClient(false);
            payment.setIsDraft(false);
            // Any anulata other than 'n' marks the payment annulled.
            payment.setIsAnulled(incasare.getAnulata() != 'n');
            

            // Each payment gets its own flags object carrying the invoice's flags server id
            // instead of sharing the invoice's instance.
            DocumentsDocumentflags documentsFlags1 = new DocumentsDocumentflags();
            documentsFlags1.setId(documentsInvoice.getDocumentFlagsId().getId());
            
            payment.setDocumentFlagsId(documentsFlags1);

            // The payment's series is optional and attached only for a positive serie_id; a
            // positive id without a mapping aborts.
            if(incasare.getSerie_id()>0){
                CoreDocumentseries documentSeries1 = new CoreDocumentseries(); 
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";
                
                rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{incasare.getSerie_id()}, 
                    user, 
                    firma);
                
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru serie");
                }
                documentSeries1.setId(rs.getInt("id"));
                
                rs.close();
                payment.setDocumentSeriesId(documentSeries1);
            }
            
            // Company details are copied by id from the invoice's resolved object rather than
            // looked up again for each payment.
            CoreCompanydetails companyDetails1 = new CoreCompanydetails();
            companyDetails1.setId(companyDetails.getId());
            payment.setCompanyDetailsId(companyDetails1);
            
            // Currency and language on a payment are sent by symbol only, without the id lookup
            // the invoice itself uses.
            CoreCurrency currency2 = new CoreCurrency();
            currency2.setSymbol(incasare.getMoneda());
            payment.setCurrencyId(currency2);
            
            CoreLanguage language1 = new CoreLanguage();
            language1.setSymbol(incasare.getCod_limba());
            payment.setLanguageId(language1);
            
            // Only the payment's first iban is considered; it is mapped when positive.
            if(incasare.getIban_id1()>0){
                CoreBankaccount bankaccount1 = new CoreBankaccount();
                query = "SELECT tabela_id_confirmat AS id  "
                        + "FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
                rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{incasare.getIban_id1()},    
                    user,
                    firma);
                
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru iban1");
                }
                bankaccount1.setId(rs.getInt("id"));
                rs.close();
                payment.setIbanId(bankaccount1);
            }
            
            // The payment type is matched by name in tipuri_incasari and is mandatory; its name is
            // sent along with the server id.
            DocumentsType docType = new DocumentsType();
            query = "SELECT tabela_id_confirmat AS id "
                    + "FROM tipuri_incasari AS ti "
                    + "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = ti.id AND tids.tabela = 'tipuri_incasari') "
                    + "WHERE ti.nume = ? ";            
            rs = DBAccess.executePreparedQuery(query,
                new Object[]{incasare.getTipIncasare()},
                user,
                firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru tip incasare");
            }
            docType.setId(rs.getInt("id"));
            rs.close();
            docType.setName(incasare.getTipIncasare());
            payment.setDocumentTypeId(docType);
                                    
            // The payment's client reference copies the invoice client's server id, which is null
            // when the client had no positive local id.
            CoreClient coreClient2 = new CoreClient();
            coreClient2.setId(coreClient.getId());
            payment.setClientId(coreClient2);
            payments.add(payment);
        
        }
        
        // A single payment is padded with an empty PaymentsPayment; zero or several payments are
        // left as they are.
        if(payments.size() == 1){
            payments.add(new PaymentsPayment());
        }        
        
        onlineInvoice.setPayments(payments);
        
        // When Common.canRegisterIncasare returns false for "c" and the invoice currency, the
        // register marked is_default = 1 is attached. Only the first row is read, and no such row
        // aborts.
        if(!Common.canRegisterIncasare("c", factura.getMoneda())){
            CoreCashRegister coreCashRegister = new CoreCashRegister();            
            
            query = "SELECT tabela_id_confirmat AS id "
                    + "FROM registre_casa AS rc "
                    + "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = rc.registru_id AND tids.tabela = 'registre_casa') "
                    + "WHERE rc.is_default = 1 ";
            
            rs = DBAccess.executePreparedQuery(query, new Object[]{}, user, firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru moneda");
            }
            coreCashRegister.setId(rs.getInt("id"));
                      
            rs.close();
            onlineInvoice.setCashRegister(coreCashRegister);
        
        }
        
        // Source fiscal receipts are sent only when bonuriBaza is non-empty. Each carries just a
        // payment reference built from its bon's incasare_id, mapped under 'incasari'.
        ArrayList<PaymentsFiscalReceipt> fromFiscalReceipts = new ArrayList<PaymentsFiscalReceipt>();
        if(factura.getBonuriBaza().size() > 0 ){
            for(BonECR bon:factura.getBonuriBaza()){
                PaymentsFiscalReceipt paymentsFiscalReceipt = new PaymentsFiscalReceipt();
                
                query = "SELECT tabela_id_confirmat AS id "
                        + "FROM tabele_ids AS tids "
                        + "WHERE tids.tabela_id = ? AND tids.tabela = 'incasari' ";
                rs = DBAccess.executePreparedQuery(query,
                    new Object[]{bon.getIncasare_id()},
                    user,
                    firma);
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru incasare");
                }
                paymentsFiscalReceipt.setPaymentId(new PaymentsPayment(Integer.valueOf(rs.getInt("id"))));                        
                rs.close();
                fromFiscalReceipts.add(paymentsFiscalReceipt);
            }
            // One source receipt is padded with an empty one; two or more are left unchanged.
            if(fromFiscalReceipts.size() == 1){
                fromFiscalReceipts.add(new PaymentsFiscalReceipt());
            }
            
            onlineInvoice.setFromFiscalReceipts(fromFiscalReceipts);
        }
        
        return onlineInvoice;
    }

    /**
     * Proforma counterpart of toOnlineInvoice, with the same lookup order and failure rules, but
     * without payments, source avize, fiscal receipts, a cash register or reversal handling.
     * Fields that only apply to invoices are cleared to null: delivery and payment dates, payment
     * base and total, issue hour and expedition date. Stornata is always "n".
     */
    public static OnlineProforma convertToOnlineProforma(Proforma proforma, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        OnlineProforma onlineProforma = new OnlineProforma();
        onlineProforma.setIsDraft(false);
        DocumentsProforma documentsProforma = new DocumentsProforma();
        documentsProforma.setColor(proforma.getColor());
        documentsProforma.setPaymentUrl(proforma.getPaymentUrl());
        documentsProforma.setAviz(proforma.getAviz());
        documentsProforma.setDiscount(String.valueOf(proforma.getDiscount()));
        documentsProforma.setTipOperatiune(String.valueOf(proforma.getTip_operatiune()));
        documentsProforma.setDeliveryDate(null);
        documentsProforma.setPaymentDate(null);
        documentsProforma.setTvaLaIncasare(false);
        documentsProforma.setPaymentBase(null);
        documentsProforma.setPaymentTotal(null);
        documentsProforma.setStornata("n");
        documentsProforma.setDocumentNumber(proforma.getNumar());
        documentsProforma.setDocumentSeriesName(proforma.getSerie());
        // As for invoices, the issue date must parse; the exception is not caught and ends the
        // conversion.
        Date date = Common.dateOnlyFormat.parse(proforma.getData_emiterii());
        documentsProforma.setIssueDate(date);
        documentsProforma.setIssueHour(null);
        documentsProforma.setExpeditionDate(null);
        documentsProforma.setExchangeRate(BigDecimal.valueOf(proforma.getCurs_schimb()));
        documentsProforma.setTotalValue(BigDecimal.valueOf(proforma.getValoare()));
        documentsProforma.setTotalVat(BigDecimal.valueOf(proforma.getValoare_TVA()));
        documentsProforma.setTotal(BigDecimal.valueOf(proforma.getValoare_totala()));
        documentsProforma.setvTotalValue(BigDecimal.valueOf(proforma.getV_valoare()));
        documentsProforma.setvTotalVat(BigDecimal.valueOf(proforma.getV_valoare_TVA()));
        documentsProforma.setvTotal(BigDecimal.valueOf(proforma.getV_valoare_totala()));
        documentsProforma.setMentions(proforma.getMentiuni());
        documentsProforma.setIsAnulled(proforma.getAnulata() != 'n');
        documentsProforma.setIsDraft(false);
        documentsProforma.setIsSent(false);
        documentsProforma.setIsViewed(true);
        documentsProforma.setFormatDocument(proforma.getLayout_id());
        documentsProforma.setPrintId(proforma.getPrint_id());
        try{
            date = Common.dateOnlyFormat.parse(proforma.getData_scadentei());
            documentsProforma.setDueDate(date);
        }catch(ParseException pe){
            // the due date is optional
        }
        documentsProforma.setPaymentTerm(proforma.getTermen_plata());
        documentsProforma.setIsNewClient(false);
        // -1 stays as the id for a proforma whose local id is 0 or less.
        documentsProforma.setId(-1);
        String query;
        ResultSet rs;
        // Reads the server id and observations in one query through selectRowsWithParams, which
        // takes no user or firma; a missing row closes the result set and aborts.
        if(proforma.getProforma_id() > 0){
            query = "SELECT tabela_id_confirmat AS id, ifnull(p.observatii, '') AS obs FROM proforme as p INNER JOIN tabele_ids AS tids ON (tids.tabela_id = p.proforma_id AND tids.tabela = 'proforme') WHERE p.proforma_id = ? ";
            rs = DBAccess.selectRowsWithParams(query,new Object[]{
                proforma.getProforma_id()
            });
            if(!rs.next()){
                rs.close();
                throw new Exception("Nu s-a gasit id-ul pentru proforma");
            }
            documentsProforma.setDocumentObservations(rs.getString("obs"));
            documentsProforma.setId(rs.getInt("id"));
            rs.close();
        }

        Client client = proforma.getClient();
        documentsProforma.setClientName(client.getDenumire());
        // Same CIF normalisation as the invoice: spaces are removed and the text lowercased for
        // the VAT test, then uppercased for storage, so "ro 99" is a VAT payer stored as "RO99".
        String tmp = client.getCif().replaceAll(" ", "").toLowerCase();
        // Written as a positive condition, but it is equivalent to the invoice's ternary: true
        // only for two or more characters starting with "ro".
        documentsProforma.setClientIsVatPayer(!tmp.isEmpty() && tmp.trim().length() >= 2 && (tmp.substring(0,2).equals("ro")));
        documentsProforma.setClientCif(tmp.toUpperCase());
        documentsProforma.setClientRegCom(client.getReg_com());
        documentsProforma.setClientCode(client.getCod_client());
        documentsProforma.setClientAddress(client.getAdresa());
        documentsProforma.setClientCity(client.getLocalitate());
        documentsProforma.setClientCounty(client.getJudet());
        documentsProforma.setClientCountry(client.getTara());
        documentsProforma.setClientPhone(client.getTelefon());
        documentsProforma.setClientEmail(client.getEmail());
        documentsProforma.setClientContact(client.getPers_contact());
        documentsProforma.setClientBank(client.getBanca());
        documentsProforma.setClientIban(client.getIBAN());
        documentsProforma.setClientPrecisionPrefference(client.getPrecizie());
        CoreClient coreClient = new CoreClient();
        coreClient.setOperationType(String.valueOf(client.getTip_operatiune()));
        coreClient.setZipCode(client.getCodPostal());
        coreClient.setCompanyState(client.getStareSocietate());
        coreClient.setTurnover(client.getCifraAfaceriNeta());
        coreClient.setActivityType(client.getTipActivitate());
        coreClient.setEmployees(client.getNrAngajati());

        CoreLanguage language = new CoreLanguage();
        // The client language lookup is mandatory, as in toOnlineInvoice.
        query = "SELECT tabela_id_confirmat AS id FROM limbi AS l INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') WHERE l.cod_limba = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{
            client.getCod_limba()
        }, user,firma);
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        language.setId(rs.getInt("id"));
        rs.close();
        language.setSymbol(client.getCod_limba());
        coreClient.setLanguageId(language);

        // tmpId is reused for each optional id below, and every block assigns it before reading
        // it.
        int tmpId = client.getSerie_id();
        if(tmpId > 0){
            CoreDocumentseries documentSeries = new CoreDocumentseries();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{
                tmpId
            }, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru serie");
            }
            documentSeries.setId(rs.getInt("id"));
            rs.close();
            coreClient.setDocumentseriesId(documentSeries);
        }

        CoreCurrency currency = new CoreCurrency();
        // The client currency must exist in monede and have a mapping row.
        query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{
            client.getMoneda()
        }, user,firma);
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        currency.setId(rs.getInt("id"));
        rs.close();
        currency.setSymbol(client.getMoneda());
        coreClient.setCurrencyId(currency);

            // Positive client ids are mapped to a server id and must exist; 0 or less is sent as
            // null.
            if(client.getClient_id() > 0){
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{
                    client.getClient_id()
                }, user,firma);
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru limba");
                }
                coreClient.setId(rs.getInt("id"));
                rs.close();
            }else{
                coreClient.setId(null);
            }
        // Deleted unless the flag is exactly 'n'.
        coreClient.setIsDeleted(client.getDeleted() != 'n');
        coreClient.setName(client.getDenumire());
        coreClient.setIsVatPayer(!tmp.isEmpty() && tmp.trim().length() >= 2 && (tmp.substring(0,2).toLowerCase().equals("ro")));
        coreClient.setCif(tmp.toUpperCase());
        coreClient.setRegCom(client.getReg_com());
        coreClient.setCode(client.getCod_client());
        coreClient.setAddress(client.getAdresa());
        coreClient.setCity(client.getLocalitate());
        coreClient.setCounty(client.getJudet());
        coreClient.setCountry(client.getTara());
        coreClient.setPhone(client.getTelefon());
        coreClient.setEmail(client.getEmail());
        coreClient.setContact(client.getPers_contact());
        coreClient.setBank(client.getBanca());
        coreClient.setIban(client.getIBAN());
        coreClient.setPrecisionPrefference(client.getPrecizie());
        documentsProforma.setClientId(coreClient);

        Delegat delegat = proforma.getDelegat();
        if(delegat != null){
            documentsProforma.setDelegateName(delegat.getNume());
            documentsProforma.setDelegateIdentityCard(delegat.getBuletin());
            documentsProforma.setDelegateAuto(delegat.getAuto());
        }else{
            documentsProforma.setDelegateName("");
            documentsProforma.setDelegateIdentityCard("");
            documentsProforma.setDelegateAuto("");
        }

        Intocmitor intocmitor = proforma.getIntocmitor();
        if(intocmitor != null){
            documentsProforma.setIssuerName(intocmitor.getNume());
            documentsProforma.setIssuerCnp(intocmitor.getCnp());
        }else{
            documentsProforma.setIssuerName("");
            documentsProforma.setIssuerCnp("");
        }

        // The proforma's paid state goes to incasata; a proforma sets no invoice type.
        documentsProforma.setIncasata(String.valueOf(proforma.getIncasata()));

        DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
        // Flags are mandatory, with no guard on flag_id.
        query = "SELECT t_flags.tabela_id_confirmat AS idFlagsServer FROM tabele_ids t_flags WHERE t_flags.tabela_id = ? AND t_flags.tabela = 'flags' ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{
            proforma.getFlag_id()
        }, user,firma);
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru flags");
        }
        documentsFlags.setId(rs.getInt("idFlagsServer"));
        rs.close();
        documentsProforma.setDocumentFlagsId(documentsFlags);

        // The cast truncates getCota_TVA to an int used as the local VAT id; 0 or less means no
        // VAT code.
        tmpId = (int)proforma.getCota_TVA();
        if(tmpId > 0){
            CoreVatcode vatcode = new CoreVatcode();
            query = "SELECT tabela_id_confirmat AS idTvaServer FROM tabele_ids WHERE tabela_id = ? AND tabela = 'cote_tva' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{
                tmpId
            }, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru tva");
            }
            vatcode.setId(rs.getInt("idTvaServer"));
            rs.close();
            documentsProforma.setVatCodeId(vatcode);
        }

        tmpId = proforma.getUser_id();
        if(tmpId > 0){
            CoreUser coreUser = new CoreUser();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'users' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru user");
            }
            coreUser.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setUserId(coreUser);
        }

        // The four iban slots are optional and independent, as in the invoice, and are each filled
        // only for a positive id.
        tmpId = proforma.getIban_id1();
        if(tmpId > 0){
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban1");
            }
            bankaccount1.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setIban1Id(bankaccount1);
        }

        tmpId = proforma.getIban_id2();
        if(tmpId > 0){
            CoreBankaccount bankaccount2 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban2");
            }
            bankaccount2.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setIban2Id(bankaccount2);
        }

        tmpId = proforma.getIban_id3();
        if(tmpId > 0){
            CoreBankaccount bankaccount3 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban3");
            }
            bankaccount3.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setIban3Id(bankaccount3);
        }

        tmpId = proforma.getIban_id4();
        if(tmpId > 0){
            CoreBankaccount bankaccount4 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban4");
            }
            bankaccount4.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setIban4Id(bankaccount4);
        }

        CoreCompanydetails companyDetails = new CoreCompanydetails();
        // Company details are mandatory; configuratie_id is used without a positivity check.
        int idConfiguratie = proforma.getConfiguratie_id();
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'date_firma' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{idConfiguratie},user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru date firme");
            }
            companyDetails.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setCompanyDetailsId(companyDetails);

        // The proforma's currency is resolved on its own, apart from the client's currency.
        CoreCurrency currency1 = new CoreCurrency();
        query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{
            proforma.getMoneda()
        }, user,firma);
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        currency1.setId(rs.getInt("id"));
        rs.close();
        currency1.setSymbol(proforma.getMoneda());
        documentsProforma.setCurrencyId(currency1);

        // A structured delegate exists only for a non-blank name; its id is mapped when positive
        // and null otherwise.
        if(delegat != null && !delegat.getNume().trim().isEmpty()){
            CoreDelegate coreDelegate = new CoreDelegate();
                if(delegat.getDelegat_id() > 0){
                    query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'delegati' ";
                    rs = DBAccess.executePreparedQuery(query, new Object[]{
                        delegat.getDelegat_id()
                    }, user,firma);
                    if(!rs.next()){
                        throw new Exception("Nu s-a gasit id-ul pentru delegat");
                    }
                    coreDelegate.setId(rs.getInt("id"));
                    rs.close();
                }else{
                    coreDelegate.setId(null);
                }
            coreDelegate.setIsDeleted(false);
            coreDelegate.setName(delegat.getNume());
            coreDelegate.setIdentityCard(delegat.getBuletin());
            coreDelegate.setAuto(delegat.getAuto());

                // The delegate's client is linked only for a positive client id; getClient() must
                // be non-null.
                if(delegat.getClient().getClient_id() > 0){
                    CoreClient coreClient2 = new CoreClient();
                    query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
                    rs = DBAccess.executePreparedQuery(query, new Object[]{delegat.getClient().getClient_id()},user,firma);
                    if(!rs.next()){
                        throw new Exception("Nu s-a gasit id-ul pentru client");
                    }
                    coreClient2.setId(rs.getInt("id"));
                    rs.close();
                    coreDelegate.setClientId(coreClient2);
                }

            documentsProforma.setDelegateId(coreDelegate);
        }

        // The document series is mandatory.
        CoreDocumentseries documentSeries = new CoreDocumentseries();
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{
            proforma.getSerie_id()
        }, user,firma);
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru serie");
        }
        documentSeries.setId(rs.getInt("id"));
        rs.close();
        documentsProforma.setDocumentSeriesId(documentSeries);

        // The issuer entity is built only for a non-blank name, with the same id rule as the
        // delegate.
        if(intocmitor != null && !intocmitor.getNume().trim().isEmpty()){
            CoreIssuer coreIssuer = new CoreIssuer();
                if(intocmitor.getIntocmitor_id() > 0){
                    query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'intocmitori' ";
                    rs = DBAccess.executePreparedQuery(query, new Object[]{intocmitor.getIntocmitor_id()},user,firma);
                    if(!rs.next()){
                        throw new Exception("Nu s-a gasit id-ul pentru intocmitor");
                    }
                    coreIssuer.setId(rs.getInt("id"));
                    rs.close();
                }else{
                    coreIssuer.setId(null);
                }
            coreIssuer.setIsDeleted(false);
            coreIssuer.setName(intocmitor.getNume());
            coreIssuer.setCnp(intocmitor.getCnp());
            documentsProforma.setIssuerId(coreIssuer);
        }

        // Document language from the proforma's own code; a missing mapping aborts.
        CoreLanguage coreLanguage = new CoreLanguage();
        query = "SELECT tabela_id_confirmat AS id FROM limbi AS l INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') WHERE l.cod_limba = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{
            proforma.getCod_limba()
        }, user,firma);
        if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        coreLanguage.setId(rs.getInt("id"));
        rs.close();
        coreLanguage.setSymbol(proforma.getCod_limba());

        documentsProforma.setLanguageId(coreLanguage);

        // Lines are converted as for invoices, but with no reversal handling and no type or
        // idDocType.
        ArrayList<Articol> articols = proforma.getLista_articole();
        ArrayList<OnlineProformaProduct> onlineProformaProducts = new ArrayList<OnlineProformaProduct>();
        for (Articol articol : articols) {
            DocumentsProformaproduct proformaProduct = new DocumentsProformaproduct();
            proformaProduct.setCode(articol.getCod());
            proformaProduct.setCalcMode(articol.getCalcMode());
            proformaProduct.setPriceWithVat(articol.getPretCuTva());
            proformaProduct.setName(articol.getDenumire());
            proformaProduct.setMeasuringUnitName(articol.getUm());
            proformaProduct.setTranslatedName(articol.getArticol_tradus());
            proformaProduct.setTranslatedMeasuringUnit(articol.getUm_tradus());
            proformaProduct.setPrice(articol.getPretFaraTva());
            proformaProduct.setQuantity(articol.getCantitate());
            proformaProduct.setTotalValue(articol.getValoare());
            proformaProduct.setTotalVat(articol.getValoareTva());
            // Line total is value plus VAT, e.g. 40.00 plus 7.60 gives 47.60.
            proformaProduct.setTotal(articol.getValoare().add(articol.getValoareTva()));
            proformaProduct.setIsVatIncluded(articol.getCuTva() == 'y');
            proformaProduct.setIsDiscount(articol.isDiscount());
            proformaProduct.setDiscountPercentage(articol.getProcent());
            proformaProduct.setProformaId(null);
            proformaProduct.setVatPercentage(BigDecimal.ZERO);
            // The percentage stays zero unless a positive tva_id maps to a cote_tva row.
            tmpId = articol.getTva_id();
            if(tmpId > 0){
                CoreVatcode vatcode = new CoreVatcode();
                query = "SELECT c.procent AS proc, tabela_id_confirmat AS id FROM cote_tva AS c INNER JOIN tabele_ids AS tids ON(tids.tabela_id = c.tva_id AND tids.tabela = 'cote_tva') WHERE c.tva_id = ? ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru cota tva");
                }
                vatcode.setId(rs.getInt("id"));
                proformaProduct.setVatPercentage(rs.getBigDecimal("proc"));
                rs.close();
                proformaProduct.setVatCodeId(vatcode);
            }
            tmpId = articol.getArticol_id();
            if(tmpId > 0){
                CoreProduct product = new CoreProduct();
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{
                    tmpId
                }, user,firma);
                if(!rs.next()){
                    throw new Exception("Nu s-a gasit id-ul pentru produs");
                }
                product.setId(rs.getInt("id"));
                rs.close();
                proformaProduct.setProductId(product);
            }
            // Measuring unit by name only, with no id lookup.
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(articol.getUm());
            proformaProduct.setMeasuringUnitId(measuringunit);
            CoreCurrency currency2 = new CoreCurrency();
            query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{
                articol.getMoneda()
            }, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru moneda");
            }
            currency2.setId(rs.getInt("id"));
            rs.close();
            currency2.setSymbol(articol.getMoneda());
            proformaProduct.setCurrencyId(currency2);
            // Reference price chosen by VAT mode: 'y' takes the VAT-inclusive one, anything else
            // the VAT-exclusive one.
            proformaProduct.setReferencePrice(articol.getCuTva() == 'y' ? articol.getPretReferintaCuTva() : articol.getPretReferintaFaraTva());

            OnlineProformaProduct onlineProformaProduct = new OnlineProformaProduct();
            onlineProformaProduct.setDocumentsProformaproduct(proformaProduct);
            // dontSave wins; otherwise only insert 'y' marks the product to be saved.
            boolean saveToDb = false;
            if(articol.getDontSave()){
                saveToDb = false;
            }else if(articol.getInsert() == 'y'){
                saveToDb = true;
            }else{
                saveToDb = false;
            }
            onlineProformaProduct.setSaveToDb(saveToDb);
            // The new product price here is the reference price in the line's VAT mode taken as it
            // is, so it is null whenever that reference price is null.
            if(saveToDb){
                if(proformaProduct.getIsVatIncluded()){
                    onlineProformaProduct.setNewProductPrice(articol.getPretReferintaCuTva());
                }else{
                    onlineProformaProduct.setNewProductPrice(articol.getPretReferintaFaraTva());
                }
            }
            onlineProformaProduct.setIsService(articol.isServiciu());
            // A discount line with a non-null list sets its count and switches the proforma
            // discount flag to "y".
            if(articol.isDiscount() && articol.getArticoleDiscount() != null){
                onlineProformaProduct.setDiscountedProductsNumber(articol.getArticoleDiscount().size());
                documentsProforma.setDiscount("y");
            }
            onlineProformaProducts.add(onlineProformaProduct);
        }

        // a single product is padded with an empty entry
        if(onlineProformaProducts.size() == 1){
            onlineProformaProducts.add(new OnlineProformaProduct());
        }

        // The product list is set after the padding above, so a one-line proforma sends two
        // entries.
        onlineProforma.setProforma(documentsProforma);
        onlineProforma.setProformaProducts(onlineProformaProducts);

        return onlineProforma;
    }

    /**
     * Builds a CoreProduct from a row given as Object[]: 0 name, 1 code, 2 price (must be a
     * BigDecimal), 3 the "da" VAT text, 4 measuring unit, 5 currency symbol, 6 VAT entry, 8 local
     * id (a non-null Integer). The currency lookup is mandatory, while the product id and VAT code
     * are resolved only when present.
     */
    public static CoreProduct convertProduct(Object[] values, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreProduct coreProduct = new CoreProduct();
        String moneda = values[5].toString();
        Integer id = (Integer) values[8];
        // Only a positive local id is mapped; 0 or less leaves the product without an id.
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                coreProduct.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru produs");
            }
        }

        CoreCurrency currency = new CoreCurrency();
        String query = "SELECT tabela_id_confirmat AS id FROM monede AS m "
                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') "
                + "WHERE m.simbol = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{moneda}, user, firma);
        if (rs.next()) {
            currency.setId(rs.getInt("id"));
            rs.close();
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }
        currency.setSymbol(moneda);
        coreProduct.setCurrencyId(currency);

        coreProduct.setIsDeleted(false);
        // A product built from a row is never marked as a service, whatever the row holds.
        coreProduct.setIsService(false);
        // Case-insensitive, so "da", "DA" and "Da" mean VAT included; anything else means
        // excluded.
        coreProduct.setIsVatIncluded("da".compareToIgnoreCase(values[3].toString()) == 0);
        CoreMeasuringunit measuringunit = new CoreMeasuringunit();
        measuringunit.setName(values[4].toString());
        coreProduct.setMeasuringUnitId(measuringunit);
        coreProduct.setName(values[0].toString());
        coreProduct.setPrice((BigDecimal) values[2]);
        coreProduct.setCode(values[1].toString());

        // The VAT code is set only when column 6 holds a CotaTva; null or any other type leaves it
        // unset instead of failing.
        if (values[6] instanceof CotaTva) {
            CoreVatcode vatcode = new CoreVatcode();
            query = "SELECT tabela_id_confirmat AS idTvaServer FROM tabele_ids WHERE tabela_id = ? AND tabela = 'cote_tva' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{((CotaTva) values[6]).getTvaId()}, user, firma);
            if (rs.next()) {
                vatcode.setId(rs.getInt("idTvaServer"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru tva");
            }
            coreProduct.setVatCodeId(vatcode);
        }
        return coreProduct;
    }

    /**
     * Builds a CoreClient from a row: 0 name, 1 cif, 2 reg com, 3 code, 4 address, 5 city, 6
     * county, 7 bank, 8 iban, 9 country, 10 email, 11 contact, 12 phone, 13 local id (a non-null
     * Integer). Language and currency start as "RO" and "RON" and are replaced from the stored
     * clienti row when the id is positive.
     */
    public static CoreClient convertClient(Object[] values, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreClient coreClient = new CoreClient();
        CoreLanguage language = new CoreLanguage();
        language.setSymbol("RO");
        coreClient.setLanguageId(language);
        CoreCurrency currency = new CoreCurrency();
        currency.setSymbol("RON");
        coreClient.setCurrencyId(currency);
        Integer id = (Integer) values[13];
        if (id > 0) {
            // The join reads the stored cod_limba and moneda along with the server id. Both are
            // sent by symbol only, without their own id lookups.
            String query = "SELECT c.*, " 
                    + " tids.tabela_id_confirmat AS idClientServer FROM clienti c "
                    + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = c.client_id AND tids.tabela = 'clienti') "
                    + "WHERE c.client_id = ?";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                language = new CoreLanguage();
                language.setSymbol(rs.getString("cod_limba"));
                coreClient.setLanguageId(language);
                currency = new CoreCurrency();
                currency.setSymbol(rs.getString("moneda"));
                coreClient.setCurrencyId(currency);
                coreClient.setId(rs.getInt("idClientServer"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru produs");
            }
        }
        coreClient.setAddress(values[4].toString());
        coreClient.setIban(values[8].toString());
        coreClient.setBank(values[7].toString());
        // The CIF is uppercased but not stripped of spaces here, unlike the document conversions.
        coreClient.setCif(values[1].toString().toUpperCase());        
        coreClient.setCity(values[5].toString());
        coreClient.setCode(values[3].toString());
        coreClient.setContact(values[11].toString());
        coreClient.setCountry(values[9].toString());
        coreClient.setCounty(values[6].toString());
        coreClient.setEmail(values[10].toString());
        coreClient.setIsDeleted(false);
        // VAT-payer status comes from Common.isCifRo returning 'y', not from the "ro" prefix test
        // used in the documents.
        coreClient.setIsVatPayer(Common.isCifRo(values[1].toString()) == 'y');
        coreClient.setName(values[0].toString());
        // Fields the row does not supply get fixed defaults: operation type "i", precision 2, zero
        // employees, and empty zip code, company state, turnover and activity type.
        coreClient.setOperationType("i");
        coreClient.setPhone(values[12].toString());
        coreClient.setPrecisionPrefference(2);
        coreClient.setRegCom(values[2].toString());
        coreClient.setZipCode("");
        coreClient.setEmployees(0);
        coreClient.setCompanyState("");
        coreClient.setTurnover("");
        coreClient.setActivityType("");

        return coreClient;
    }

    /**
     * Maps a local User to a CoreUser; a null or non-positive id is sent without a server id, and
     * a positive one must be mapped.
     */
    public static CoreUser convertUser(User addedUser, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreUser coreUser = new CoreUser();
        Integer id = addedUser.getId();
        if (null != id && id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'users' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                coreUser.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru user");
            }
        }
        coreUser.setUsername(addedUser.getUserName());
        // The password is passed through the encrypter returned by Common.createDesEncrypter
        // before it is set, so the CoreUser holds the encrypted form, not the text from getParola.
        coreUser.setPassword(Common.createDesEncrypter().encrypt(addedUser.getParola()));
        coreUser.setLastName(addedUser.getNume());
        coreUser.setFirstName(addedUser.getPrenume());
        coreUser.setCanIssue(addedUser.isDreptEmitere());
        coreUser.setIsDeleted(addedUser.isIsDeleted());
        coreUser.setRemember(addedUser.isRemember());
        coreUser.setCnp(addedUser.getCnp());
        coreUser.setCanEdit(addedUser.isDreptEditare());
        coreUser.setIsAdmin(addedUser.isAdmin());
        return coreUser;
    }

    /**
     * Builds company details from a 17-value row with no database access and no id. Indexes 0 to
     * 13 are copied as text. Indexes 14 to 16 become booleans that are true unless the text is
     * exactly "n". The country is always "Romania". Every value is read through toString, so none
     * may be null.
     */
    public static CoreCompanydetails convertCompanyDetails(Object[] values) throws SQLException, Exception {
        CoreCompanydetails cd = new CoreCompanydetails();
        cd.setName(values[0].toString());
        cd.setRegCom(values[1].toString());
        cd.setCif(values[2].toString().toUpperCase());
        cd.setAddress(values[3].toString());
        cd.setCity(values[4].toString());
        cd.setCounty(values[5].toString());
        cd.setPhone(values[6].toString());
        cd.setFax(values[7].toString());
        cd.setEmail(values[8].toString());
        cd.setWebAddress(values[9].toString());
        cd.setCapital(values[10].toString());
        cd.setLogo(values[11].toString());
        cd.setBackground(values[12].toString());
        cd.setStamp(values[13].toString());
        
        cd.setIsVatPayer(!values[14].toString().equals("n"));
        cd.setTvaLaIncasare(!values[15].toString().equals("n"));
        cd.setExtraTvaIncasare(!values[16].toString().equals("n"));
        cd.setCountry("Romania");

        return cd;
    }

    /**
     * Maps the first 14 values of a flags row to booleans and settings; every value goes through
     * toString, so none may be null.
     */
    public static DocumentsDocumentflags convertDocumentFlags(Object[] values) {
        DocumentsDocumentflags flags = new DocumentsDocumentflags();
        flags.setShowPhone(!values[0].toString().equals("n"));
        flags.setShowFax(!values[1].toString().equals("n"));
        flags.setShowEmail(!values[2].toString().equals("n"));
        flags.setShowCapital(!values[3].toString().equals("n"));
        flags.setShowLogo(!values[4].toString().equals("n"));
        flags.setShowWebAddress(!values[5].toString().equals("n"));
        flags.setShowBackground(!values[6].toString().equals("n"));
        flags.setShowStamp(!values[7].toString().equals("n"));
        flags.setShowClientCode(!values[8].toString().equals("n"));
        flags.setShowExpeditionDateAndTime(!values[9].toString().equals("n"));
        // This flag is inverted relative to the others: it is true only when the value is "n", so
        // "y" gives false.
        flags.setShowDeadlineAsDate(values[10].toString().equals("n"));
        // The default deadline must be an integer in text form: "30" gives 30, and anything
        // non-numeric throws NumberFormatException.
        flags.setDefaultDeadline(Integer.parseInt(values[11].toString()));
        flags.setShowAdditionalDate(!values[12].toString().equals("n"));
        flags.setAdditionalDate(values[13].toString());
        // Always true; no row value controls it.
        flags.setShowDocumentAdvertise(true);
        return flags;
    }

    /**
     * Combines the two row converters into one object; an exception from either one propagates
     * unchanged.
     */
    public static CoreFlagsCompanyDetails convertCompanyFlags(Object[] valuesFlags, Object[] valuesCompanyDetails) throws Exception {
        CoreFlagsCompanyDetails companyFlags = new CoreFlagsCompanyDetails();
        companyFlags.setFlags(convertDocumentFlags(valuesFlags));
        companyFlags.setCompanydetails(convertCompanyDetails(valuesCompanyDetails));
        return companyFlags;
    }

    /**
     * Maps a CotaTva; a positive id must have a 'cote_tva' mapping, while name and percentage are
     * copied as they are.
     */
    public static CoreVatcode convertVatCode(CotaTva cota, String user, String firma, boolean verifyIds) throws Exception {
        CoreVatcode vatcode = new CoreVatcode();
        Integer id = cota.getTvaId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'cote_tva' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                vatcode.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru cota");
            }
        }
        vatcode.setName(cota.getDenumire());
        vatcode.setPercentage(cota.getProcent());
        // Implicit unless the flag is exactly 'n'.
        vatcode.setIsImplicit(cota.getImplicit() == 'n' ? false : true);
        vatcode.setIsDeleted(false);
        Integer grupaTva = null;
        // The register group is parsed leniently: "2" gives 2, while null, empty or non-numeric
        // text gives null instead of an error.
        try{
            grupaTva = Integer.parseInt(cota.getGrupaTVACasa());
        }catch(Exception ex){
            grupaTva = null;
        }
        vatcode.setCashRegisterId(grupaTva);
        return vatcode;
    }

    public static CoreCurrency convertCurrency(Moneda moneda, String user, String firma, boolean verifyIds) throws Exception {
        CoreCurrency currency = new CoreCurrency();
        Integer id = moneda.getId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'monede' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                currency.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru moneda");
            }
        }
        currency.setSymbol(moneda.getSimbol());
        currency.setName(moneda.getDenumire());
        currency.setIsUsed(moneda.getFolosit() == 'n' ? false : true);
        // The multiplier is 1 except for the exact symbols "HUF" and "JPY", which get 100; a
        // lowercase "huf" stays at 1.
        currency.setMultiplier(1);
        if (moneda.getSimbol().equals("HUF") || moneda.getSimbol().equals("JPY")) {
            currency.setMultiplier(100);
        }
        return currency;
    }

    public static CoreLanguageTranslation convertLanguageTranslation(Limba limba, ArrayList<Traducere> traduceri, String user, String firma, boolean verifyIds) throws Exception {
        CoreLanguage language = new CoreLanguage();
        Integer id = limba.getId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'limbi' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                language.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru limba.");
            }
        }
        language.setName(limba.getDenumire());
        language.setSymbol(limba.getCodLimba());

        // Every translation is sent with a null language id, the language being carried once by
        // the wrapper. The list is not padded, so one translation stays one entry.
        ArrayList<CoreTranslation> translationList = new ArrayList<CoreTranslation>();
        for (Traducere traducere : traduceri) {
            CoreTranslation translation = new CoreTranslation();
            translation.setRomanianText(traducere.getTextRomana());
            translation.setTranslatedText(traducere.getTextTradus());
            translation.setLanguageId(null);
            translationList.add(translation);
        }

        CoreLanguageTranslation languageTranslation = new CoreLanguageTranslation();
        languageTranslation.setLanguage(language);
        languageTranslation.setTranslationList(translationList);

        return languageTranslation;
    }

    public static CoreTranslation convertTranslation(Traducere traducere, String user, String firma, boolean verifyIds) throws Exception {
        CoreTranslation translation = new CoreTranslation();
        Integer id = traducere.getId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'traduceri' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                traducere.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru traducere.");
            }
        }
        translation.setRomanianText(traducere.getTextRomana());
        translation.setTranslatedText(traducere.getTextTradus());

        // The language is resolved from the translation's code, and a code without a mapping
        // aborts, so every returned translation carries a language id.
        CoreLanguage coreLanguage = new CoreLanguage();
        String query = "SELECT tabela_id_confirmat AS id FROM limbi AS l "
                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') "
                + "WHERE l.cod_limba = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{traducere.getCodLimba()}, user, firma);
        if (rs.next()) {
            coreLanguage.setId(rs.getInt("id"));
            coreLanguage.setSymbol(traducere.getCodLimba());
            rs.close();
            translation.setLanguageId(coreLanguage);
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        return translation;
    }

    /**
     * Maps an Iban; its currency is copied as text, isUsed is true unless the flag is 'n', and a
     * positive id must be mapped.
     */
    public static CoreBankaccount convertBankAccount(Iban iban, String user, String firma, boolean verifyIds) throws Exception {
        CoreBankaccount bankaccount = new CoreBankaccount();
        Integer id = iban.getId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'ibans' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                bankaccount.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru iban.");
            }
        }
        bankaccount.setName(iban.getBanca());
        bankaccount.setIban(iban.getIban());
        bankaccount.setSwift(iban.getSwift());
        bankaccount.setCurrency(iban.getMoneda());
        bankaccount.setIsUsed(iban.getFolosit() == 'n' ? false : true);
        return bankaccount;
    }

    /**
     * Builds a product translation with mandatory language and product mappings. Unlike the id
     * lookup above, the product lookup has no positivity guard, so an article id of 0 must still
     * have a row.
     */
    public static CoreTranslationProduct convertTranslationProduct(TraduceriArticole traducere, String user, String firma, boolean verifyIds) throws Exception {
        CoreTranslationProduct translation = new CoreTranslationProduct();
        Integer id = traducere.getId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'traduceri_articole' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                traducere.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru traducere.");
            }
        }

        CoreLanguage coreLanguage = new CoreLanguage();
        String query = "SELECT tabela_id_confirmat AS id FROM limbi AS l "
                + "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') "
                + "WHERE l.cod_limba = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{traducere.getCodLimba()}, user, firma);
        if (rs.next()) {
            coreLanguage.setId(rs.getInt("id"));
            coreLanguage.setSymbol(traducere.getCodLimba());
            rs.close();
            translation.setLanguageId(coreLanguage);
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        CoreProduct coreProduct = new CoreProduct();
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                + "WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{traducere.getArticolId()}, user, firma);
        if (rs.next()) {
            coreProduct.setId(rs.getInt("id"));
            rs.close();
            translation.setProductId(coreProduct);
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru produs!");
        }

        translation.setName(traducere.getDenumire());
        translation.setMeasuringUnit(traducere.getUm());
        return translation;
    }

    /**
     * Maps a Serie; a positive id must be mapped, and isDeleted is always false.
     */
    public static CoreDocumentseries convertDocumentSeries(Serie serie, String user, String firma, boolean verifyIds) throws Exception {
        CoreDocumentseries series = new CoreDocumentseries();
        Integer id = serie.getSerieId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'serii' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                series.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru serie.");
            }
        }
        series.setIsDeleted(false);
        series.setName(serie.getSerie());
        series.setDescription(serie.getDenumire());
        series.setPattern(serie.getSablon());
        series.setFirstNumber(serie.getPrimulNumar());
        series.setCurrentNumber(serie.getIncrement());
        // The series type char becomes a one-character string through concatenation with an empty
        // string.
        series.setType(serie.getTipSerie() + "");
        series.setFormatDocuments(serie.getLayout_id());
        // Implicit only for exactly 'y', while the currency and VAT flags treat anything but 'n'
        // as true; an unexpected 'x' gives false here but true there.
        series.setIsImplicit(serie.getImplicit() == 'y' ? true : false);
        series.setColor(serie.getColor());

        return series;
    }

    // Converts a local Aviz into its online form; local ids are mapped to the confirmed server ids from tabele_ids.
    public static OnlineAviz toOnlineAviz(Aviz aviz, String user, String firma, boolean verifyIds) throws SQLException, Exception {

        // The wrapper and the document are both built as non-draft, as for invoices.
        OnlineAviz onlineAviz = new OnlineAviz();
        onlineAviz.setIsDraft(false);
        DocumentsAviz documentsAviz = new DocumentsAviz();
        documentsAviz.setColor(aviz.getColor());
        documentsAviz.setPaymentUrl(aviz.getPaymentUrl());
        documentsAviz.setIp("");
        documentsAviz.setDiscount(String.valueOf(aviz.getDiscount()));
        documentsAviz.setTipOperatiune(String.valueOf(aviz.getTip_operatiune()));
        // The invoice payment fields are cleared to null and stornata is fixed to "n", so an aviz
        // never carries collected VAT or payment totals.
        documentsAviz.setDeliveryDate(null);
        documentsAviz.setPaymentDate(null);
        documentsAviz.setTvaLaIncasare(false);
        documentsAviz.setPaymentBase(null);
        documentsAviz.setColectedVat(null);
        documentsAviz.setPaymentTotal(null);
        documentsAviz.setvPaymentBase(null);
        documentsAviz.setvColectedVat(null);
        documentsAviz.setvPaymentTotal(null);
        documentsAviz.setStornata("n");
        documentsAviz.setDocumentNumber(aviz.getNumar());
        documentsAviz.setDocumentSeriesName(aviz.getSerie());
        // The issue date must parse; the exception is not caught.
        Date d = Common.dateOnlyFormat.parse(aviz.getData_emiterii());
        documentsAviz.setIssueDate(d);
        documentsAviz.setIssueHour(aviz.getOra_emitere());

        // The expedition date is optional and parsed with dateTimeFormat when present.
        if (aviz.getData_expedierii() != null && aviz.getData_expedierii().length() > 0) {
            d = Common.dateTimeFormat.parse(aviz.getData_expedierii());
            documentsAviz.setExpeditionDate(d);
        }

        documentsAviz.setExchangeRate(BigDecimal.valueOf(aviz.getCurs_schimb()));
        documentsAviz.setTotalValue(BigDecimal.valueOf(aviz.getValoare()));
        documentsAviz.setTotalVat(BigDecimal.valueOf(aviz.getValoare_TVA()));
        documentsAviz.setTotal(BigDecimal.valueOf(aviz.getValoare_totala()));
        documentsAviz.setvTotalValue(BigDecimal.valueOf(aviz.getV_valoare()));
        documentsAviz.setvTotalVat(BigDecimal.valueOf(aviz.getV_valoare_TVA()));
        documentsAviz.setvTotal(BigDecimal.valueOf(aviz.getV_valoare_totala()));
        documentsAviz.setMentions(aviz.getMentiuni());
        documentsAviz.setIsAnulled(aviz.getAnulata() != 'n');
        documentsAviz.setIsDraft(false);
        documentsAviz.setIsSent(false);
        documentsAviz.setIsViewed(true);
        documentsAviz.setFormatDocument(aviz.getLayout_id());
        documentsAviz.setPrintId(aviz.getPrint_id());
        try {
            d = Common.dateOnlyFormat.parse(aviz.getData_scadentei());
            documentsAviz.setDueDate(d);
        } catch (ParseException e) {
            // a missing or invalid due date leaves it unset
        }
        documentsAviz.setPaymentTerm(aviz.getTermen_plata());

        documentsAviz.setIsNewClient(false);

        // -1 remains when aviz_id is 0 or less.
        documentsAviz.setId( -1 );
        // For an existing aviz, id and observations come from one selectRowsWithParams query; the
        // else branch closes the result set before aborting.
        if (aviz.getaviz_id() > 0) {
            String query = "SELECT tabela_id_confirmat AS id, ifnull(a.observatii, '') AS obs FROM avize as a INNER JOIN tabele_ids AS tids ON (tids.tabela_id = a.aviz_id AND tids.tabela = 'avize') WHERE aviz_id = ? ";
            ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{aviz.getaviz_id()});
            if (rs.next()) {
                documentsAviz.setDocumentObservations(rs.getString("obs"));
                documentsAviz.setId(rs.getInt("id"));
                rs.close();
            }
            else {
                rs.close();
                throw new Exception("Nu s-a gasit id-ul pentru aviz");
            }
        }

        Client client = aviz.getClient();
        documentsAviz.setClientName(client.getDenumire());
        // Same normalisation as the other documents: "ro 55" becomes "ro55", a VAT payer stored as
        // "RO55".
        String cif = client.getCif().replaceAll(" ", "").toLowerCase();
        documentsAviz.setClientIsVatPayer(!cif.isEmpty() && cif.trim().length() >= 2 && cif.substring(0, 2).equals("ro"));
        documentsAviz.setClientCif(cif.toUpperCase());
        documentsAviz.setClientRegCom(client.getReg_com());
        documentsAviz.setClientCode(client.getCod_client());
        documentsAviz.setClientAddress(client.getAdresa());
        documentsAviz.setClientCity(client.getLocalitate());
        documentsAviz.setClientCounty(client.getJudet());
        documentsAviz.setClientCountry(client.getTara());
        documentsAviz.setClientPhone(client.getTelefon());
        documentsAviz.setClientEmail(client.getEmail());
        documentsAviz.setClientContact(client.getPers_contact());
        documentsAviz.setClientBank(client.getBanca());
        documentsAviz.setClientIban(client.getIBAN());
        documentsAviz.setClientPrecisionPrefference(client.getPrecizie());

        CoreClient coreClient = new CoreClient();
        coreClient.setOperationType(String.valueOf(client.getTip_operatiune()));
        coreClient.setZipCode(client.getCodPostal());
        coreClient.setCompanyState(client.getStareSocietate());
        coreClient.setTurnover(client.getCifraAfaceriNeta());
        coreClient.setActivityType(client.getTipActivitate());
        coreClient.setEmployees(client.getNrAngajati());

        CoreLanguage language = new CoreLanguage();
        ResultSet rs;
        String query = "SELECT tabela_id_confirmat AS id FROM limbi AS l INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') WHERE l.cod_limba = ? ";
        // The client language lookup is required.
        rs = DBAccess.executePreparedQuery(query, new Object[]{client.getCod_limba()}, user, firma);
        if (rs.next()) {
            language.setId(rs.getInt("id"));
            rs.close();
            language.setSymbol(client.getCod_limba());
            coreClient.setLanguageId(language);
        }
        else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        // The client's series is optional and mapped only for a positive id.
        int serieId = client.getSerie_id();
        if (serieId > 0) {
            CoreDocumentseries documentSeries = new CoreDocumentseries();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{serieId}, user, firma);
            if (rs.next()) {
                documentSeries.setId(rs.getInt("id"));
                rs.close();
                coreClient.setDocumentseriesId(documentSeries);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru serie");
            }
        }

        CoreCurrency currency = new CoreCurrency();
        query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{client.getMoneda()}, user, firma);
        if (rs.next()) {
            currency.setId(rs.getInt("id"));
            rs.close();
            currency.setSymbol(client.getMoneda());
            coreClient.setCurrencyId(currency);
        }
        else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        // Positive client ids are mapped; others become null.
        if (client.getClient_id() > 0) {
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{client.getClient_id()}, user, firma);
            if (rs.next()) {
                coreClient.setId(rs.getInt("id"));
                rs.close();
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru limba");
            }
        }
        else {
            coreClient.setId(null);
        }
        coreClient.setIsDeleted(client.getDeleted() != 'n');
        coreClient.setName(client.getDenumire());
        coreClient.setIsVatPayer(!cif.isEmpty() && cif.trim().length() >= 2 && cif.substring(0, 2).toLowerCase().equals("ro"));
        coreClient.setCif(cif.toUpperCase());
        coreClient.setRegCom(client.getReg_com());
        coreClient.setCode(client.getCod_client());
        coreClient.setAddress(client.getAdresa());
        coreClient.setCity(client.getLocalitate());
        coreClient.setCounty(client.getJudet());
        coreClient.setCountry(client.getTara());
        coreClient.setPhone(client.getTelefon());
        coreClient.setEmail(client.getEmail());
        coreClient.setContact(client.getPers_contact());
        coreClient.setBank(client.getBanca());
        coreClient.setIban(client.getIBAN());
        coreClient.setPrecisionPrefference(client.getPrecizie());

        documentsAviz.setClientId(coreClient);

        Delegat delegat = aviz.getDelegat();
        if (delegat != null) {
            documentsAviz.setDelegateName(delegat.getNume());
            documentsAviz.setDelegateIdentityCard(delegat.getBuletin());
            documentsAviz.setDelegateAuto(delegat.getAuto());
        }
        else {
            documentsAviz.setDelegateName("");
            documentsAviz.setDelegateIdentityCard("");
            documentsAviz.setDelegateAuto("");
        }

        Intocmitor intocmitor = aviz.getIntocmitor();
        if (intocmitor != null) {
            documentsAviz.setIssuerName(intocmitor.getNume());
            documentsAviz.setIssuerCnp(intocmitor.getCnp());
        }
        else {
            documentsAviz.setIssuerName("");
            documentsAviz.setIssuerCnp("");
        }

        // The invoice type is fixed to "n" for every aviz.
        documentsAviz.setInvoiceType("n");
        documentsAviz.setIncasata(String.valueOf(aviz.getIncasata()));

        DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
        // Flags are mandatory, with no guard on flag_id.
        query = "SELECT t_flags.tabela_id_confirmat AS idFlagsServer FROM tabele_ids t_flags WHERE t_flags.tabela_id = ? AND t_flags.tabela = 'flags' ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{aviz.getFlag_id()}, user, firma);
        if (rs.next()) {
            documentsFlags.setId(rs.getInt("idFlagsServer"));
            rs.close();
            documentsAviz.setDocumentFlagsId(documentsFlags);
        }
        else {
            throw new Exception("Nu s-a gasit id-ul pentru flags");
        }

        // The truncated int from getCota_TVA is the local VAT id; 0 or less skips the lookup.
        int cotaTva = (int) aviz.getCota_TVA();
        if (cotaTva > 0) {
            CoreVatcode vatcode = new CoreVatcode();
            query = "SELECT tabela_id_confirmat AS idTvaServer FROM tabele_ids WHERE tabela_id = ? AND tabela = 'cote_tva' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{cotaTva}, user, firma);
            if (rs.next()) {
                vatcode.setId(rs.getInt("idTvaServer"));
                rs.close();
                documentsAviz.setVatCodeId(vatcode);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru tva");
            }
        } // else the vat code stays null

        // --------------------------------------userId------------------------------------
        int userId = aviz.getUser_id();
        // The issuing user is attached only for a positive id.
        if(userId > 0) {
            CoreUser coreUser = new CoreUser();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'users' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{userId}, user, firma);
            if (rs.next()) {
                coreUser.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setUserId(coreUser);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru user");
            }
        }

        // --------------------------------ibanId1-------------------------------------------
        CoreBankaccount bankaccount;
        // One CoreBankaccount variable is reused, but each slot creates a new object, so the four
        // references stay distinct.
        int ibanId = aviz.getIban_id1();
        if(ibanId > 0) {
            bankaccount = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban1Id(bankaccount);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban1");
            }
        }

        // --------------------------------ibanId2-------------------------------------------
        ibanId = aviz.getIban_id2();
        if(ibanId > 0) {
            bankaccount = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban2Id(bankaccount);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban2");
            }
        }

        // --------------------------------ibanId3-------------------------------------------
        ibanId = aviz.getIban_id3();
        if(ibanId > 0) {
            bankaccount = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban3Id(bankaccount);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban3");
            }
        }

        // --------------------------------ibanId4-------------------------------------------
        ibanId = aviz.getIban_id4();
        if(ibanId > 0) {
            bankaccount = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban4Id(bankaccount);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban4");
            }
        }

        // --------------------------------company details-------------------------------------------
        CoreCompanydetails companyDetails = new CoreCompanydetails();
        // Company details are mandatory, looked up without a guard.
        int configuratieId = aviz.getConfiguratie_id();
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'date_firma' ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{configuratieId}, user, firma);
        if (rs.next()) {
            companyDetails.setId(rs.getInt("id"));
            rs.close();
            documentsAviz.setCompanyDetailsId(companyDetails);
        }
        else {
            throw new Exception("Nu s-a gasit id-ul pentru date firme");
        }

        // --------------------------------currency-------------------------------------------
        CoreCurrency currency1 = new CoreCurrency();
        // The aviz currency is mandatory and resolved separately from the client currency.
        query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{aviz.getMoneda()}, user, firma);
        if (rs.next()) {
            currency1.setId(rs.getInt("id"));
            rs.close();
            currency1.setSymbol(aviz.getMoneda());
            documentsAviz.setCurrencyId(currency1);
        }
        else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        // --------------------------------delegateId-------------------------------------------
        // adica delegatul
        if(delegat != null && !delegat.getNume().trim().isEmpty()) {
            // A structured delegate exists only for a non-blank name.
            CoreDelegate coreDelegate = new CoreDelegate();
            if (delegat.getDelegat_id() > 0) {
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'delegati' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{delegat.getDelegat_id()}, user, firma);
                if (rs.next()) {
                    coreDelegate.setId(rs.getInt("id"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru delegat");
                }
            } else {
                coreDelegate.setId(null);
            }
            coreDelegate.setIsDeleted(false);
            coreDelegate.setName(delegat.getNume());
            coreDelegate.setIdentityCard(delegat.getBuletin());
            coreDelegate.setAuto(delegat.getAuto());
            // The delegate's client is linked only for a positive client id.
            if (delegat.getClient().getClient_id() > 0) {
                CoreClient coreClient2 = new CoreClient();
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{delegat.getClient().getClient_id()}, user, firma);
                if (rs.next()) {
                    coreClient2.setId(rs.getInt("id"));
                    rs.close();
                    coreDelegate.setClientId(coreClient2);
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru client");
                }
            }
            documentsAviz.setDelegateId(coreDelegate);
        }

        // --------------------------------documentSeriesId-------------------------------------------
        CoreDocumentseries documentSeries = new CoreDocumentseries();
        // The document series is mandatory.
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'serii' ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{aviz.getSerie_id()}, user, firma);
        if (rs.next()) {
            documentSeries.setId(rs.getInt("id"));
            rs.close();
            documentsAviz.setDocumentSeriesId(documentSeries);
        }
        else {
            throw new Exception("Nu s-a gasit id-ul pentru serie");
        }

        // --------------------------------issuerId-------------------------------------------
        if(intocmitor != null && !intocmitor.getNume().trim().isEmpty()) {
            // The issuer is built only for a non-blank name, with a mapped id when positive and
            // null otherwise.
            CoreIssuer coreIssuer = new CoreIssuer();
            if (intocmitor.getIntocmitor_id() > 0) {
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'intocmitori' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{intocmitor.getIntocmitor_id()}, user, firma);
                if (rs.next()) {
                    coreIssuer.setId(rs.getInt("id"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru intocmitor");
                }
            } else {
                coreIssuer.setId(null);
            }
            coreIssuer.setIsDeleted(false);
            coreIssuer.setName(intocmitor.getNume());
            coreIssuer.setCnp(intocmitor.getCnp());
            documentsAviz.setIssuerId(coreIssuer);
        }

        // --------------------------------languageId-------------------------------------------
        CoreLanguage coreLanguage = new CoreLanguage();
        // The document language comes from the aviz's own code; a missing mapping aborts.
        query = "SELECT tabela_id_confirmat AS id FROM limbi AS l INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') WHERE l.cod_limba = ? ";
        rs = DBAccess.executePreparedQuery(query, new Object[]{aviz.getCod_limba()}, user, firma);
        if (rs.next()) {
            coreLanguage.setId(rs.getInt("id"));
            rs.close();
            coreLanguage.setSymbol(aviz.getCod_limba());
            documentsAviz.setLanguageId(coreLanguage);
        }
        else {
            throw new Exception("Nu s-a gasit id-ul pentru limba");
        }

        // --------------------------------articole-------------------------------------------
        ArrayList<Articol> articols = aviz.getLista_articole();
        ArrayList<OnlineAvizProduct> onlineAvizProducts = new ArrayList<>();
        // Lines are converted as for invoices but end up with type 0 or 1 only, since there is no
        // reversal branch here.
        for (Articol articol : articols) {
            DocumentsAvizproduct avizProduct = new DocumentsAvizproduct();
            avizProduct.setCode(articol.getCod());
            avizProduct.setCalcMode(articol.getCalcMode());
            avizProduct.setPriceWithVat(articol.getPretCuTva());
            avizProduct.setName(articol.getDenumire());
            avizProduct.setMeasuringUnitName(articol.getUm());
            avizProduct.setTranslatedName(articol.getArticol_tradus());
            avizProduct.setTranslatedMeasuringUnit(articol.getUm_tradus());
            avizProduct.setPrice(articol.getPretFaraTva());
            avizProduct.setQuantity(articol.getCantitate());
            avizProduct.setTotalValue(articol.getValoare());
            avizProduct.setTotalVat(articol.getValoareTva());
            // Line total is value plus VAT, e.g. 10.00 plus 1.90 gives 11.90.
            avizProduct.setTotal((articol.getValoare().add(articol.getValoareTva())));
            avizProduct.setIsVatIncluded(articol.getCuTva() == 'y');
            avizProduct.setIsDiscount(articol.isDiscount());
            avizProduct.setDiscountPercentage(articol.getProcent());

            avizProduct.setAvizId(null);
            avizProduct.setVatPercentage(BigDecimal.ZERO);

            // The percentage stays zero unless a positive tva_id maps to a cote_tva row.
            int tvaId = articol.getTva_id();
            if(tvaId > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                query = "SELECT c.procent AS proc, tabela_id_confirmat AS id FROM cote_tva AS c INNER JOIN tabele_ids AS tids ON(tids.tabela_id = c.tva_id AND tids.tabela = 'cote_tva') WHERE c.tva_id = ? ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{tvaId}, user, firma);
                if (rs.next()) {
                    vatcode.setId(rs.getInt("id"));
                    avizProduct.setVatPercentage(rs.getBigDecimal("proc"));
                    rs.close();
                    avizProduct.setVatCodeId(vatcode);
                }
                else {
                    throw new Exception("Nu s-a gasit id-ul pentru cota tva");
                }
            }

            int articolId = articol.getArticol_id();
            if(articolId > 0) {
                CoreProduct product = new CoreProduct();
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{articolId}, user, firma);
                if (rs.next()) {
                    product.setId(rs.getInt("id"));
                    rs.close();
                    avizProduct.setProductId(product);
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru produs");
                }
            }

            // Measuring unit by name only.
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(articol.getUm());

            avizProduct.setMeasuringUnitId(measuringunit);

            CoreCurrency currency2 = new CoreCurrency();
            query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{articol.getMoneda()}, user, firma);
            if (rs.next()) {
                currency2.setId(rs.getInt("id"));
                rs.close();
                currency2.setSymbol(articol.getMoneda());
                avizProduct.setCurrencyId(currency2);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru moneda");
            }

            // Reference price chosen by VAT mode and possibly null.
            avizProduct.setReferencePrice(articol.getCuTva() == 'y' ? articol.getPretReferintaCuTva() : articol.getPretReferintaFaraTva());

            OnlineAvizProduct onlineAvizProduct = new OnlineAvizProduct();
            onlineAvizProduct.setDocumentsAvizproduct(avizProduct);

            // dontSave wins; otherwise only insert 'y' saves the product.
            boolean saveToDb = false;
            if(articol.getDontSave()) {
                saveToDb = false;
            }
            else if(articol.getInsert() == 'y') {
                saveToDb = true;
            }
            else {
                saveToDb = false;
            }
            onlineAvizProduct.setSaveToDb(saveToDb);

            // A VAT-exclusive line with reference price 8.00 gives a new product price of 8.00;
            // with a null reference price and pretFaraTva 7.50 it gives 7.50.
            if(saveToDb) {
                // prefer the reference price, fall back to the line price
                if(avizProduct.getIsVatIncluded()) {
                    if(articol.getPretReferintaCuTva() != null) {
                        onlineAvizProduct.setNewProductPrice(articol.getPretReferintaCuTva());
                    }
                    else {
                        onlineAvizProduct.setNewProductPrice(articol.getPretCuTva());
                    }
                }
                else {
                    if(articol.getPretReferintaFaraTva() != null) {
                        onlineAvizProduct.setNewProductPrice(articol.getPretReferintaFaraTva());
                    }
                    else {
                        onlineAvizProduct.setNewProductPrice(articol.getPretFaraTva());
                    }

                }
            }

            onlineAvizProduct.setIsService(articol.isServiciu());

            // Type stays 0 unless the line is proforma-based with a positive source id, which is
            // then mapped under 'proforme'.
            onlineAvizProduct.setType(0);
            if(articol.getTip_pozitie().equals("baza_proforma")) {
                if(articol.getFactura_storno_id() > 0) {
                    onlineAvizProduct.setType(1);
                    query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'proforme' ";
                    rs = DBAccess.executePreparedQuery(query, new Object[]{articol.getFactura_storno_id()}, user, firma);
                    if (rs.next()) {
                        onlineAvizProduct.setIdDocType(rs.getInt("id"));
                        rs.close();
                    }
                    else {
                        throw new Exception("Nu s-a gasit id-ul pentru proforma");
                    }
                }
            }

            // A discount line with a non-null list sets its count and switches the aviz discount
            // flag to "y".
            if(articol.isDiscount() && articol.getArticoleDiscount() != null) {
                onlineAvizProduct.setDiscountedProductsNumber(articol.getArticoleDiscount().size());
                documentsAviz.setDiscount("y");
            }

            onlineAvizProducts.add(onlineAvizProduct);
        }

        // a single product is padded with an empty entry
        if(onlineAvizProducts.size() == 1) {
            onlineAvizProducts.add(new OnlineAvizProduct());
        }

        // The product list is attached after the padding above.
        onlineAviz.setAviz(documentsAviz);
        onlineAviz.setAvizProducts(onlineAvizProducts);
        return onlineAviz;
    }

	
    /**
     * Builds an OnlinePayment for a standalone Incasare: the payment with its client snapshot and
     * references, and an optional cash register. For a "Bon" payment it also adds the receipt
     * date, card or cash mode and the receipt's products. It ends with the amounts paid per
     * invoice. Flags, series, company details and iban are resolved only for positive ids, while
     * currency, language and payment type are required.
     */
    public static OnlinePayment buildOnlinePayment(
            Incasare incasare, String tipPlataBon, ArrayList<Articol> articoleBon, ArrayList<JDialogIncasariPaginare.IncasarePerFactura> listaFacturiIncasate, String user, String firma, boolean verifyIds
    ) throws SQLException, Exception {
		
		// These locals are declared up front and reused by every lookup below.
		String 							query		= "";
		ResultSet 						rs 			= null;
		OnlinePayment 					onlinePayment 	= new OnlinePayment();
		PaymentsPayment					payment			= new PaymentsPayment();
		String							observatii = "";
		
        // For a stored payment, observations and server id are read together; a missing mapping
        // aborts.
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
        // The date parsed just above uses isoDateFormat alone, with no slash-format fallback as in
        // toOnlineInvoice, and is sent back as isoDateTimeFormat text.
        String dataIncas = Common.isoDateTimeFormat.format(dateIncas);
        payment.setPaymentDate(dataIncas);
        // Cash defaults from the chitanta flag, true only for 'y'; a "Bon" payment overrides it
        // below from tipPlataBon.
        payment.setIsCashPayment(incasare.getChitanta() == 'y' ? true : false);

        // For a "Bon" payment the fiscal receipt date takes the day from data_incasare and the
        // time from the current clock, so a payment built at 14:05:30.250 gets its own day at
        // 14:05:30.250.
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

            // Exactly "Numerar" means cash and not card, and any other text means card;
            // tipPlataBon must be non-null for a "Bon" payment.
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
                    // Line total is value plus VAT.
                    invoiceProduct.setTotal(articol.getValoare().add(articol.getValoareTva()));
                    invoiceProduct.setIsVatIncluded(articol.getCuTva() == 'y' ? true : false);
                    invoiceProduct.setIsDiscount(articol.isDiscount());
                    invoiceProduct.setDiscountPercentage(articol.getProcent());

                    invoiceProduct.setInvoiceId(null);

                    // The VAT percentage stays zero unless a mapped tva_id supplies it.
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

                    CoreMeasuringunit measuringunit = new CoreMeasuringunit();
                    measuringunit.setName(articol.getUm());
                    invoiceProduct.setMeasuringUnitId(measuringunit);

                    //--moneda items
                    CoreCurrency currency2 = new CoreCurrency();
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
                    // Here saveToDb is just the opposite of dontSave; insert is not consulted,
                    // unlike the document conversions.
                    onlineInvoiceProduct.setSaveToDb(!articol.getDontSave());
                    onlineInvoiceProduct.setIsService(articol.isServiciu());
                    // The new product price is the line price in the line's VAT mode; no reference
                    // price is involved.
                    if (!articol.getDontSave()) {
                        if (invoiceProduct.getIsVatIncluded()) {
                            onlineInvoiceProduct.setNewProductPrice(articol.getPretCuTva());
                        } else {
                            onlineInvoiceProduct.setNewProductPrice(articol.getPretFaraTva());
                        }
                    }

                    // The discounted count is recorded, but there is no document-level discount
                    // flag to change here.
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
        payment.setIsAnulled(incasare.getAnulata() == 'n' ? 
                                false : true);

        // The client snapshot comes from the Incasare's client with the CIF uppercased;
        // getClient() and getCif() must be non-null.
        payment.setClientName(incasare.getClient().getDenumire());
        payment.setClientCif(incasare.getClient().getCif().toUpperCase());
        // Spaces are removed before the local lookup, so "RO 12 3" is searched as "RO123".
        String cif = payment.getClientCif().replaceAll(" ", "");
        // Extra client details come from the local Client found by CIF. When none is found the
        // defaults below apply: language "RO", currency "RON", operation type "i", zero employees
        // and empty strings.
        Client dbClient = Client.findByCifFiltered(cif.toUpperCase(), false);
        String clientCountry = "";
        String clientBank = "";
        String clientIban = "";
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
            // The found client's series is mapped only when positive, and a positive id without a
            // mapping aborts.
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
        // Because cif is uppercase, it is lowercased before the prefix test: "RO123" gives true,
        // while "12" or "" gives false.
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
            // Null code, phone, email and contact become empty strings on the CoreClient, while
            // the flat payment fields above take them as they are.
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
            // clientDocumentSeries is null unless a local client with a positive, mapped series
            // was found.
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
        // Flags are optional for a standalone payment, unlike the documents, and are mapped only
        // for a positive id.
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
        // The series is optional and mapped only for a positive id.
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
        // Company details are optional here; a positive id still needs a mapping.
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

        // The currency is required and carries both server id and symbol.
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

        CoreLanguage coreLanguage = new CoreLanguage();
        query =
                "SELECT tabela_id_confirmat AS id " +
                        "FROM limbi AS l " +
                        "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') " +
                        "WHERE l.cod_limba = ? ";

        // The language is required.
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
        // Only iban_id1 is mapped, and only when positive.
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

        DocumentsType docType = new DocumentsType();
        query =
                "SELECT tabela_id_confirmat AS id " +
                        "FROM tipuri_incasari AS ti " +
                        "INNER JOIN tabele_ids AS tids ON(tids.tabela_id = ti.id AND tids.tabela = 'tipuri_incasari') " +
                        "WHERE ti.nume = ? ";

        // The payment type is matched by name and is required.
        rs = DBAccess.executePreparedQuery(query, new Object[] { incasare.getTipIncasare()}, user, firma);
        if (rs.next()) {
            docType.setId(rs.getInt("id"));
            rs.close();
            docType.setName(incasare.getTipIncasare());
            payment.setDocumentTypeId(docType);
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru tip incasare");
        }
		
        // Same cash register rule as for invoices, keyed on the payment's currency.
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

        // Each entry pairs an invoice's server id with the amount paid on it: a local invoice
        // mapped to 40 with 150.0 gives (40, 150.0). A null list leaves invoiceValues unset, and
        // an empty list sends an empty list.
        ArrayList<InvoiceValue> invoiceValues = new ArrayList<InvoiceValue>();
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

        // The payment is attached only after every lookup has succeeded, and the wrapper is never
        // a draft.
        onlinePayment.setPayment(payment);
        onlinePayment.setIsDraft(false);

        return onlinePayment;
    }

    /**
     * Builds one CoreConfig key/value pair; a positive local id must have a 'config' mapping, and
     * 0 or less leaves the id unset.
     */
    public static CoreConfig buildConfig(int id, String key, String value, String user, String firma, boolean verifyIds) throws Exception {
        CoreConfig config = new CoreConfig();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'config' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                config.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru configurare.");
            }
        }
        config.setConfigKey(key);
        config.setConfigValue(value);
        return config;
    }

    /**
     * Flattens a map of local config id to flags into CoreConfig entries. Each key's id is mapped
     * once and shared by all its flags, and a key of 0 or less gives -1. For {5: [a, b], 0: [c]}
     * the result has three entries, two with the server id of 5 and one with -1. It returns null
     * when the map holds no flags at all.
     */
    public static CoreConfigs buildConfigsFromFlagMap(HashMap<Integer, ArrayList<Config.Flag>> map, String user, String firma, boolean verifyIds) throws Exception {
        ArrayList<CoreConfig> list = new ArrayList<>();
        // HashMap iteration order decides the order of the entries; it is not the insertion order.
        for (Integer id : map.keySet()) {
            int localId = -1;
            if (id > 0) {
                String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'config' ";
                ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
                if (rs.next()) {
                    localId = rs.getInt("id");
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru configurare.");
                }
            }

            ArrayList<Config.Flag> l = map.get(id);
            for (Config.Flag f : l) {
                CoreConfig config = new CoreConfig();
                config.setId(localId);
                config.setConfigKey(f.getName());
                config.setConfigValue(f.getValue());
                list.add(config);
            }
        }

        // null, not an empty wrapper, signals that there is nothing to send.
        if (list.size() > 0) {
            CoreConfigs res = new CoreConfigs();
            res.setEntities(list);
            return res;
        } else {
            return null;
        }
    }

    /**
     * Every flag gets id -1 and there is no database access; an empty list returns null.
     */
    public static CoreConfigs buildConfigsFromFlags(ArrayList<Config.Flag> list, String user, String firma, boolean verifyIds) throws Exception {
        ArrayList<CoreConfig> listC = new ArrayList<CoreConfig>();
        for (Config.Flag f : list) {
            CoreConfig config = new CoreConfig();
            config.setId(-1);
            config.setConfigKey(f.getName());
            config.setConfigValue(f.getValue());
            listC.add(config);
        }
        if (listC.size() > 0) {
            CoreConfigs res = new CoreConfigs();
            res.setEntities(listC);
            return res;
        } else {
            return null;
        }
    }

    /**
     * Same as buildConfig, but mapped through 'config_company'.
     */
    public static CoreCompanyconfig buildCompanyConfig(int id, String key, String value, String user, String firma, boolean verifyIds) throws Exception {
        CoreCompanyconfig config = new CoreCompanyconfig();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'config_company' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                config.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru configurare.");
            }
        }
        config.setConfigKey(key);
        config.setConfigValue(value);
        return config;
    }

    /**
     * Company-config version of buildConfigsFromFlagMap, with 'config_company' mappings and the
     * same -1 and null rules.
     */
    public static CoreCompanyconfigs buildCompanyConfigsFromFlagMap(HashMap<Integer, ArrayList<Config.Flag>> map, String user, String firma, boolean verifyIds) throws Exception {
        ArrayList<CoreCompanyconfig> list = new ArrayList<CoreCompanyconfig>();
        for (Integer id : map.keySet()) {
            int localId = -1;
            if (id > 0) {
                String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'config_company' ";
                ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
                if (rs.next()) {
                    localId = rs.getInt("id");
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru configurare.");
                }
            }

            ArrayList<Config.Flag> l = map.get(id);
            for (Config.Flag f : l) {
                CoreCompanyconfig config = new CoreCompanyconfig();
                config.setId(localId);
                config.setConfigKey(f.getName());
                config.setConfigValue(f.getValue());
                list.add(config);
            }
        }
        if (list.size() > 0) {
            CoreCompanyconfigs res = new CoreCompanyconfigs();
            res.setEntities(list);
            return res;
        } else {
            return null;
        }
    }

    /**
     * Company-config version of buildConfigsFromFlags: every id is -1, and an empty list returns
     * null.
     */
    public static CoreCompanyconfigs buildCompanyConfigsFromFlags(ArrayList<Config.Flag> list, String user, String firma, boolean verifyIds) throws Exception {
        ArrayList<CoreCompanyconfig> listC = new ArrayList<CoreCompanyconfig>();
        for (Config.Flag f : list) {
            CoreCompanyconfig config = new CoreCompanyconfig();
            config.setId(-1);
            config.setConfigKey(f.getName());
            config.setConfigValue(f.getValue());
            listC.add(config);
        }
        if (listC.size() > 0) {
            CoreCompanyconfigs res = new CoreCompanyconfigs();
            res.setEntities(listC);
            return res;
        } else {
            return null;
        }
    }

    /**
     * Builds an import batch of clients from rows in the same column order as convertClient, with
     * index 13 as the local id, but without language, currency or VAT fields.
     */
    public static ImportClients buildImportClientsFromRows(ArrayList<Object[]> list, String user, String firma, boolean verifyIds) throws Exception {
        ImportClients importClients = new ImportClients();
        ArrayList<CoreClient> coreClientsList = new ArrayList<CoreClient>();
        for (Object[] obj : list) {
            CoreClient client = new CoreClient();
            client.setName(obj[0].toString());
            client.setCif(obj[1].toString().toUpperCase());
            client.setRegCom(obj[2].toString());
            client.setCode(obj[3].toString());
            client.setAddress(obj[4].toString());
            client.setCity(obj[5].toString());
            client.setCounty(obj[6].toString());
            client.setBank(obj[7].toString());
            client.setIban(obj[8].toString());
            client.setCountry(obj[9].toString());
            client.setEmail(obj[10].toString());
            client.setContact(obj[11].toString());
            client.setPhone(obj[12].toString());
            // The local id is stored first and replaced by the server id when positive; 0 or less
            // is sent as it is.
            client.setId((Integer) obj[13]);
            /*Get server id*/
            if (client.getId() > 0) {
                String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
                ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{client.getId()}, user, firma);
                if (rs.next()) {
                    client.setId(rs.getInt("id"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru client.");
                }
            }
            coreClientsList.add(client);
        }
        // One client becomes two entries, and zero clients return null, since the list is
        // non-empty after padding exactly when the input was.
        if (coreClientsList.size() == 1) {
            coreClientsList.add(new CoreClient());
        }
        if (!coreClientsList.isEmpty()) {
            importClients.setClients(coreClientsList);
            return importClients;
        } else {
            return null;
        }
    }

    /**
     * Map variant of the client import. LinkedHashMap keeps insertion order, so clients appear in
     * the order they were put in, and the Client's own client_id, not the map key, is what gets
     * mapped.
     */
    public static ImportClients buildImportClientsFromMap(LinkedHashMap<Integer, Client> mapClienti, String user, String firma, boolean verifyIds) throws Exception {
        ImportClients importClients = new ImportClients();
        ArrayList<CoreClient> coreClientsList = new ArrayList<CoreClient>();
        for (Integer key : mapClienti.keySet()) {
            Client c = mapClienti.get(key);
            CoreClient client = new CoreClient();
            client.setName(c.getDenumire());
            client.setCif(c.getCif().toUpperCase());
            client.setRegCom(c.getReg_com());
            client.setCode(c.getCod_client());
            client.setAddress(c.getAdresa());
            client.setCity(c.getLocalitate());
            client.setCounty(c.getJudet());
            client.setBank(c.getBanca());
            client.setIban(c.getIBAN());
            client.setCountry(c.getTara());
            client.setEmail(c.getEmail());
            client.setContact(c.getPers_contact());
            client.setPhone(c.getTelefon());
            client.setId(c.getClient_id());
            /*Get server id*/
            if (client.getId() > 0) {
                String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
                ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{client.getId()}, user, firma);
                if (rs.next()) {
                    client.setId(rs.getInt("id"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru client.");
                }
            }
            coreClientsList.add(client);
        }
        if (coreClientsList.size() == 1) {
            coreClientsList.add(new CoreClient());
        }
        if (!coreClientsList.isEmpty()) {
            importClients.setClients(coreClientsList);
            return importClients;
        } else {
            return null;
        }
    }

    /**
     * Builds an import batch of products from rows laid out as for convertProduct: 0 name, 1 code,
     * 2 BigDecimal price, 3 "da" text, 4 unit, 5 currency, 6 CotaTva or null, 8 local id.
     */
    public static ImportProducts buildImportProductsFromRows(ArrayList<Object[]> list, String user, String firma, boolean verifyIds) throws Exception {
        ImportProducts importProducts = new ImportProducts();
        ArrayList<CoreProduct> coreProductsList = new ArrayList<CoreProduct>();
        for (Object[] obj : list) {
            CoreProduct product = new CoreProduct();
            product.setName(obj[0].toString());
            product.setCode(obj[1].toString());
            product.setPrice((BigDecimal) obj[2]);
            // equalsIgnoreCase with "da" decides VAT inclusion, so "DA" also counts.
            product.setIsVatIncluded(obj[3].toString().equalsIgnoreCase("da"));

            //um in cloud
            String um = obj[4].toString();
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(um);
            product.setMeasuringUnitId(measuringunit);

            String moneda = obj[5].toString();
            CoreCurrency currency = new CoreCurrency();
            String query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{moneda}, user, firma);
            if (rs.next()) {
                currency.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru moneda.");
            }
            currency.setSymbol(moneda);
            product.setCurrencyId(currency);

            // Column 6 is cast to CotaTva directly, so it must be a CotaTva or null. Null or a
            // non-positive id means no VAT code.
            CotaTva cota = (CotaTva) obj[6];
            if (cota != null && cota.getTvaId() > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setName(cota.getDenumire());
                // The percentage goes through its string form, so a double 19.0 becomes BigDecimal
                // 19.0 without the binary noise new BigDecimal(double) would keep.
                vatcode.setPercentage(new BigDecimal(String.valueOf(cota.getProcent())));
                query = "SELECT tabela_id_confirmat AS idTvaServer FROM tabele_ids WHERE tabela_id = ? AND tabela = 'cote_tva' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{cota.getTvaId()}, user, firma);
                if (rs.next()) {
                    vatcode.setId(rs.getInt("idTvaServer"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru tva");
                }
                product.setVatCodeId(vatcode);
            } else {
                product.setVatCodeId(null);
            }
            // The local id comes from column 8 and is replaced by the server id when positive.
            product.setId((Integer) obj[8]);
            /*Get server id*/
            if (product.getId() > 0) {
                query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'articole' ";
                rs = DBAccess.executePreparedQuery(query, new Object[]{product.getId()}, user, firma);
                if (rs.next()) {
                    product.setId(rs.getInt("id"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru produs.");
                }
            }
            coreProductsList.add(product);
        }
        // Padding and null-on-empty as for the client import.
        if (coreProductsList.size() == 1) {
            coreProductsList.add(new CoreProduct());
        }
        if (!coreProductsList.isEmpty()) {
            importProducts.setProducts(coreProductsList);
            return importProducts;
        } else {
            return null;
        }
    }

    /**
     * Maps an Operatiune to a cash operation: its own server id when positive, the default cash
     * register from buildCashRegister, a mandatory currency, and optionally the linked payment.
     */
    public static DocumentsCashoperations buildCashOperation(Operatiune op, int idRegistruCasa, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        DocumentsCashoperations cashOp = new DocumentsCashoperations();
        if (op.getOperatiune_id() > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'operatiuni_casa' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{op.getOperatiune_id()}, user, firma);
            if (rs.next()) {
                cashOp.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru operatiune.");
            }
        }
        // The register comes from buildCashRegister, which always resolves the default register.
        cashOp.setCashRegisterId(buildCashRegister(user, firma, verifyIds));

        CoreCurrency currency = new CoreCurrency();
        String query = "SELECT tabela_id_confirmat AS id FROM monede AS m INNER JOIN tabele_ids AS tids ON (tids.tabela_id = m.id AND tids.tabela = 'monede') WHERE m.simbol = ? ";
        ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{op.getMoneda()}, user, firma);
        if (rs.next()) {
            currency.setId(rs.getInt("id"));
            rs.close();
        } else {
            throw new Exception("Nu s-a gasit id-ul pentru moneda");
        }
        currency.setSymbol(op.getMoneda());
        cashOp.setCurrencyId(currency);

        //no employee id is sent; employeeId = -1
        cashOp.setEmployeeId(-1);

        // fkId stays null unless the operation references a positive payment id, which is then
        // mapped under 'incasari'.
        cashOp.setFkId(null);
        if (op.getFkId() > 0) {
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'incasari' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{op.getFkId()}, user, firma);
            if (rs.next()) {
                PaymentsPayment paymentsPayment = new PaymentsPayment();
                paymentsPayment.setId(rs.getInt("id"));
                cashOp.setFkId(paymentsPayment);
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru operatiune.");
            }
        }

        // The remaining fields are copied directly, and isDeleted is always false.
        cashOp.setAttachmentNumber(op.getNr_anexa());
        cashOp.setDescription(op.getDescriere());
        cashOp.setDocumentNumber(op.getNumar_document());
        cashOp.setEmployeeCnp(op.getCnp_angajat());
        cashOp.setEmployeeName(op.getNume_angajat());
        cashOp.setEmployeePosition(op.getFunctie_angajat());
        cashOp.setExchangeRate(op.getCurs());
        cashOp.setIsDeleted(false);
        cashOp.setIssueDate(op.getData());
        cashOp.setOperationName(op.getNume_operatiune());
        cashOp.setOperationType(op.getTip_operatiune());
        cashOp.setTotalValue(op.getValoare());
        cashOp.setvTotalValue(op.getV_valoare());

        return cashOp;
    }

    /**
     * Resolves the default cash register: its id comes from Operatiune.getRegistruIdImplicit and
     * its row from RegistruCasa.getById. A missing register throws, while a register with id 0 or
     * less is sent without a server id.
     */
    public static CoreCashRegister buildCashRegister(String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreCashRegister cr = new CoreCashRegister();
        int idRegistruCasa = Operatiune.getRegistruIdImplicit(); //the default one
        RegistruCasa r = RegistruCasa.getById(idRegistruCasa);
        if (r != null) {
            if (r.getId() > 0) {
                String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'registre_casa' ";
                ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{r.getId()}, user, firma);
                if (rs.next()) {
                    cr.setId(rs.getInt("id"));
                    rs.close();
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru registrul de casa.");
                }
            }
            cr.setRegisterName(r.getDenumire());
            cr.setDescription(r.getDescriere());
            // Deleted unless the flag is 'n'.
            cr.setIsDeleted((r.getDeleted() == 'n') ? false : true);
        } else {
            throw new Exception("Registrul de casa nu a fost gasit in baza de date");
        }
        return cr;
    }

    /**
     * Builds an observation for a document in any table: tableName is bound as a query parameter,
     * so the same lookup works for any table name present in tabele_ids. An id of 0 or less leaves
     * documentId unset.
     */
    public static DocumentObservation buildDocumentObservation(int id, String observation, String tableName, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        DocumentObservation doc = new DocumentObservation();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = ? ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id, tableName}, user, firma);
            if (rs.next()) {
                doc.setDocumentId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru document.");
            }
        }

        doc.setObservation(observation);

        return doc;
    }

    /**
     * Creates one CoreDecl394 per map entry in the map's iteration order, with no database access
     * or padding; an empty map yields an empty list.
     */
    public static CoreDecl394Values buildDecl394Values(HashMap<String, String> map, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreDecl394Values decl = new CoreDecl394Values();
        ArrayList<CoreDecl394> list = new ArrayList<CoreDecl394>();
        for (String key : map.keySet()) {
            CoreDecl394 d = new CoreDecl394();
            d.setKey(key);
            d.setValue(map.get(key));
            list.add(d);
        }
        decl.setList(list);
        return decl;
    }

    /**
     * Attaches a client reference only for a positive id mapped under 'clienti'; otherwise
     * clientId is null.
     */
    public static CoreAliasEmail buildAliasEmail(int clientId, String email, String alias, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreAliasEmail aliasEmail = new CoreAliasEmail();
        if (clientId > 0) {
            CoreClient client = new CoreClient();
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = 'clienti' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{clientId}, user, firma);
            if (rs.next()) {
                client.setId(rs.getInt("id"));
                rs.close();
            } else {
                throw new Exception("Nu s-a gasit id-ul pentru client");
            }
            aliasEmail.setClientId(client);
        } else {
            aliasEmail.setClientId(null);
        }
        aliasEmail.setEmail(email);
        aliasEmail.setAlias(alias);
        return aliasEmail;
    }
}
