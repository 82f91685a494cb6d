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

public class EntityFromObject {
    /**
     * Builds the upload form of a local invoice. Every local id it refers to (invoice, client,
     * series, flags, VAT rate, user, IBANs, company details, delegate, issuer, products, receipts,
     * payments) is swapped for the tabela_id_confirmat recorded for it in tabele_ids. Any lookup
     * that finds no row throws, so the whole conversion fails and nothing is returned. Ids that
     * are zero or negative are treated as "no local row": their lookup is skipped, and the id is
     * left unset or set to null.
     */
    public static OnlineInvoice toOnlineInvoice(Factura factura, String user, 
            String firma, boolean verifyIds) throws SQLException, Exception{
        OnlineInvoice onlineInvoice = new OnlineInvoice();
        onlineInvoice.setIsDraft(false);
        DocumentsInvoice documentsInvoice = new DocumentsInvoice();
        documentsInvoice.setColor(factura.getColor());
        documentsInvoice.setPaymentUrl(factura.getPaymentUrl());
        documentsInvoice.setIp("");
        documentsInvoice.setAviz(factura.getAviz());
        documentsInvoice.setDiscount(String.valueOf(factura.getDiscount()));
        documentsInvoice.setTipOperatiune(String.valueOf(factura.getTip_operatiune()));
        documentsInvoice.setDeliveryDate(factura.getDataLivrarii());
        documentsInvoice.setPaymentDate(factura.getDataIncasariiAvans());
        documentsInvoice.setTvaLaIncasare(factura.isTvaLaIncasare());
        documentsInvoice.setPaymentBase(factura.getValoareBazaColectata());
        documentsInvoice.setColectedVat(factura.getValoareTVAColectata());
        // The payment total is derived from the collected base plus collected VAT, not read from
        // the invoice. Both must be non-null. Example: 100.00 + 19.00 = 119.00.
        BigDecimal total = documentsInvoice.getPaymentBase().add(documentsInvoice.getColectedVat());
        documentsInvoice.setPaymentTotal(total);
        documentsInvoice.setvPaymentBase(factura.getvValoareBazaColectata());
        documentsInvoice.setvColectedVat(factura.getvValoareTVAColectata());
        // Same derivation in the invoice currency, for the v-prefixed amounts.
        BigDecimal vTotal = documentsInvoice.getvPaymentBase().add(documentsInvoice.getvColectedVat());
        
        documentsInvoice.setvPaymentTotal(vTotal);
        documentsInvoice.setStornata(String.valueOf(factura.getStornata()));
        documentsInvoice.setDocumentNumber(factura.getNumar());
        documentsInvoice.setDocumentSeriesName(factura.getSerie());
        // The issue date is required. A value that does not parse throws ParseException and aborts
        // the conversion.
        Date date = Common.dateOnlyFormat.parse(factura.getData_emiterii());
        documentsInvoice.setIssueDate(date);
        documentsInvoice.setIssueHour(factura.getOra_emitere());
        String dExp = factura.getData_expedierii();
        // The expedition date is optional. Null or empty leaves it unset. It is parsed with the
        // date-time format, unlike the date-only issue and due dates.
        if(dExp != null && dExp.length()>0){
            date = Common.dateTimeFormat.parse(dExp);
            documentsInvoice.setExpeditionDate(date);
        }
        documentsInvoice.setExchangeRate(BigDecimal.valueOf(factura.getCurs_schimb()));
        documentsInvoice.setTotalValue(BigDecimal.valueOf(factura.getValoare()));
        documentsInvoice.setTotalVat(BigDecimal.valueOf(factura.getValoare_TVA()));
        documentsInvoice.setTotal(BigDecimal.valueOf(factura.getValoare_totala()));
        documentsInvoice.setvTotalValue(BigDecimal.valueOf(factura.getV_valoare()));
        documentsInvoice.setvTotalVat(BigDecimal.valueOf(factura.getV_valoare_TVA()));
        documentsInvoice.setvTotal(BigDecimal.valueOf(factura.getV_valoare_totala()));
        documentsInvoice.setMentions(factura.getMentiuni());
        // Any value other than 'n' counts as annulled, not just 'y'.
        documentsInvoice.setIsAnulled(factura.getAnulata() != 'n');
        documentsInvoice.setIsDraft(false);
        documentsInvoice.setIsSent(false);
        documentsInvoice.setIsViewed(true);
        documentsInvoice.setFormatDocument(factura.getLayout_id());
        documentsInvoice.setPrintId(factura.getPrint_id());
        // Only a ParseException is swallowed. An unparsable due date leaves the due date unset
        // instead of failing the conversion.
        try {
            date = Common.dateOnlyFormat.parse(factura.getData_scadentei());
            documentsInvoice.setDueDate(date);
        } catch (ParseException ex) {
        }
        documentsInvoice.setPaymentTerm(factura.getTermen_plata());
        documentsInvoice.setIsNewClient(false);
        // -1 marks an invoice with no local row. It is replaced by the confirmed id only when
        // factura_id is positive.
        documentsInvoice.setId(-1);
        
        // An invoice that has a local row must already have a confirmed id, or the conversion
        // throws. Its observations are read here, with a missing value turned into an empty
        // string.
        if(factura.getFactura_id() > 0){
            String query = "SELECT tabela_id_confirmat AS id, ifnull(f.observatii, '') AS obs "+
                    "FROM facturi as f "+
                        "INNER JOIN tabele_ids AS tids ON (tids.tabela_id = f.factura_id AND tids.tabela = 'facturi') "+
                    "WHERE factura_id = ? ";
            ResultSet rs = DBAccess.selectRowsWithParams(query,
                    new Object[]{factura.getFactura_id()});
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru factura");
            }
            documentsInvoice.setDocumentObservations(rs.getString("obs"));
            documentsInvoice.setId(rs.getInt("id"));
        }
        
        Client client = factura.getClient();
        documentsInvoice.setClientName(client.getDenumire());
        // Spaces are removed and the code is lowercased before the VAT-payer test. The stored CIF
        // is then uppercased. Example: "ro 123" becomes "ro123", so the client is a VAT payer and
        // is stored as "RO123". Fewer than two characters means not a VAT payer.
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
        
        CoreClient coreClient = new CoreClient();
        coreClient.setOperationType(String.valueOf(client.getTip_operatiune()));
        coreClient.setZipCode(client.getCodPostal());
        coreClient.setCompanyState(client.getStareSocietate());
        coreClient.setTurnover(client.getCifraAfaceriNeta());
        coreClient.setActivityType(client.getTipActivitate());
        coreClient.setEmployees(client.getNrAngajati());
        
        CoreLanguage language = new CoreLanguage();
        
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
        
        // The client's default series is optional. The invoice's own series lookup further down
        // has no such guard.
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
        
        // A client without a local row is sent with a null id. The payments copy this same id
        // further down.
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
        // Any value other than 'n' marks the client deleted.
        coreClient.setIsDeleted(client.getDeleted()!='n');
        coreClient.setName(client.getDenumire());
        // Same VAT-payer rule as for the invoice's client fields, so the two must stay in step.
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
        
        // The delegate text fields are always set, to empty strings when there is no delegate. The
        // delegate entity is only attached further down, when the name is non-blank.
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
        
        Intocmitor intocmitor = factura.getIntocmitor();
        if(intocmitor != null){
            documentsInvoice.setIssuerName(intocmitor.getNume());
            documentsInvoice.setIssuerCnp(intocmitor.getCnp());
        }else{
            documentsInvoice.setIssuerName("");
            documentsInvoice.setIssuerCnp("");
        }
        
        documentsInvoice.setInvoiceType(String.valueOf(factura.getTip_factura()));
        documentsInvoice.setPaid(String.valueOf(factura.getIncasata()));
        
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
        
        // The cast drops any fractional part, and the result is used directly as the cote_tva row
        // id. Zero or less skips the lookup and leaves the VAT code unset.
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
        
        int userId = factura.getUser_id();
        if(userId > 0){
            CoreUser user2 = new CoreUser();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'users' ";
            
            rs = DBAccess.executePreparedQuery(query, 
                    new Object[]{userId}, 
                user, 
                firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru user");
            }
            user2.setId(rs.getInt("id"));
            rs.close();
            documentsInvoice.setUserId(user2);
        }
        
        // The four IBAN slots are independent. Each one is resolved only when its id is positive,
        // and each is written to its own setter.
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
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query,
                new Object[]{ibanId},
                user,
                firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban2");
            }
            bankaccount1.setId(rs.getInt("id"));
            rs.close();
            documentsInvoice.setIban2Id(bankaccount1);        
        }
        
        ibanId = factura.getIban_id3();
        if(ibanId>0){
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query,
                    new Object[]{ibanId},
                    user,
                    firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban3");
            }
            bankaccount1.setId(rs.getInt("id"));
            
            rs.close();
            documentsInvoice.setIban3Id(bankaccount1);
        }
        
        ibanId = factura.getIban_id4();
        if(ibanId>0){
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query,
                    new Object[]{ibanId},
                    user,
                    firma);
            
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban4");
            }
            bankaccount1.setId(rs.getInt("id"));
            
            rs.close();
            documentsInvoice.setIban4Id(bankaccount1);
        }
        
        CoreCompanydetails companyDetails = new CoreCompanydetails();
        // Company details are required. The configuration id is looked up with no positive check,
        // so a missing mapping throws.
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
        
        
        // The delegate entity is only built for a non-blank name. A new delegate (id zero or less)
        // is sent with a null id. delegat.getNume() and delegat.getClient() must be non-null here.
        if(delegat != null && !delegat.getNume().trim().isEmpty()){
            
            
            CoreDelegate coreDelegate = new CoreDelegate();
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
            
            // The delegate's client is linked only when that client has a local row.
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
        
        // The invoice series is required. Unlike the client's series, there is no positive-id
        // guard here.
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
        
        // The issuer entity follows the same rule as the delegate: non-blank name required, and a
        // null id for a new issuer.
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
        
        ArrayList<Articol> articols = factura.getLista_articole();
        ArrayList<OnlineInvoiceProduct> onlineInvoiceProducts = new ArrayList<>();
        
        // Each article must carry a non-null position type, since it is compared with equals
        // further down.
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
            // The line total is derived from the article's value plus VAT, not read from it.
            invoiceProduct.setTotal(articol.getValoare().add(articol.getValoareTva()));
            invoiceProduct.setIsVatIncluded(articol.getCuTva() == 'y');
            invoiceProduct.setIsDiscount(articol.isDiscount());
            invoiceProduct.setDiscountPercentage(articol.getProcent());
            invoiceProduct.setInvoiceId(null);
            // Zero is kept as the VAT percentage when the article has no VAT rate id. Otherwise it
            // is replaced by the percentage read from cote_tva.
            invoiceProduct.setVatPercentage(BigDecimal.ZERO);
            
            int tvaId = articol.getTva_id();            
            if(tvaId > 0){
                CoreVatcode vatcode = new CoreVatcode();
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
            
            // The measuring unit is sent by name only, with no id lookup.
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            
            measuringunit.setName(articol.getUm());
            invoiceProduct.setMeasuringUnitId(measuringunit);
            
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
            
            // The reference price follows the article's VAT mode: with VAT when cuTva is 'y',
            // without it otherwise.
            invoiceProduct.setReferencePrice(articol.getCuTva() == 'y' ? articol.getPretReferintaCuTva() : articol.getPretReferintaFaraTva());
            
            // The invoice this line reverses and the reversed line are each resolved only when
            // their local id is positive.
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
        
            // dontSave wins over insert. The line is saved only when dontSave is false and insert
            // is 'y'.
            boolean saveToDb = false;
            
            if(articol.getDontSave()){
                saveToDb = false;
            }else if(articol.getInsert() == 'y'){            
                saveToDb = true;
            }else{
                saveToDb = false;
            }
            
            onlineInvoiceProduct.setSaveToDb(saveToDb);
            
            // The stored price prefers the reference price that matches the VAT mode and falls
            // back to the line price when that reference is null. Example: VAT included, reference
            // price null, pretCuTva 11.90, so 11.90 is stored.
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
            // Type 0 is the default. Type 1 marks a proforma-based line that names its proforma,
            // and idDocType then holds the proforma's confirmed id. Type 3 is set below for storno
            // lines.
            onlineInvoiceProduct.setType(0);
            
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
            
            // This runs after saveToDb and the new product price are set, so storno lines are
            // never saved even when insert is 'y'. A storno line with a positive stornated invoice
            // id becomes type 3, and its idDocType is that invoice's confirmed id.
            if(articol.getTip_pozitie().equals("storno_total") ||  
                    articol.getTip_pozitie().equals("storno_avans") || 
                    articol.getTip_pozitie().equals("storno_partial")){
                onlineInvoiceProduct.setSaveToDb(false);
                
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
            
            // A discount line that carries its list of discounted articles forces the
            // invoice-level discount to "y". This overrides the value copied from
            // factura.getDiscount() earlier.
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
        onlineInvoice.setInvoice(documentsInvoice);
        onlineInvoice.setInvoiceProducts(onlineInvoiceProducts);
        
        HashMap<Integer,Object> m = new HashMap<Integer,Object>();
        for(int i=0;i < factura.getAvizeBazaId().size(); i++){
          query = "SELECT tabela_id_confirmat AS id "
                  + "FROM tabele_ids AS tids "
                  + "WHERE tids.tabela_id = ? AND tids.tabela = 'avize' ";
          rs = DBAccess.executePreparedQuery(query, 
              new Object[]{factura.getAvizeBazaId().get(i)}, 
              user, 
              firma);
          if(!rs.next()){
            throw new Exception("Nu s-a gasit id-ul pentru factura");
          }
          m.put(rs.getInt("id"),null);
          rs.close();
        }
        // The map works as a set, so two delivery notes that map to the same confirmed id appear
        // once. When there is at least one entry, -1 is added as an extra key, so the list always
        // has two or more elements. HashMap key order is unspecified, so the list order is not the
        // order of getAvizeBazaId.
        if(m.size()>0){
          m.put(-1,null);
          onlineInvoice.setFromAvize(new ArrayList<>(m.keySet()));
        }
        ArrayList<PaymentsPayment> payments = new ArrayList<>();
        
        for(Incasare incasare : factura.getLista_chitante()){
            PaymentsPayment payment = new PaymentsPayment();
            String observatii = "";
            String oldTipIncasare = "";
            BigDecimal val =  BigDecimal.valueOf(incasare.getValoare());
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
            Date dateIncas = new Date();
            // The payment date is read as ISO first, then with slashes. If both parses fail, the
            // ParseException propagates. The parsed date is then sent as an ISO date-time string,
            // so the time of day comes from the parsed value.
            try {
                dateIncas = Common.isoDateFormat.parse(incasare.getData_incasare());
            } catch (Exception ex) 
            {
                dateIncas = Common.slashDateFormat.parse(incasare.getData_incasare());
            }
            String dataIncas = Common.isoDateTimeFormat.format(dateIncas);
            payment.setPaymentDate(dataIncas);
            
            // The receipt comes from the invoice, not from the payment, so every payment in the
            // list gets a receipt built from the same bon data.
            BonECR bon = factura.getBon();
            if(bon != null){
                PaymentsFiscalReceipt fiscalReceipt = new PaymentsFiscalReceipt();
                
                fiscalReceipt.setConfigId(bon.getConfig_id());
                fiscalReceipt.setIsAnulled(bon.getAnulata()=='y');
                fiscalReceipt.setIsCash(bon.getTipPlata().equals("Numerar"));
                fiscalReceipt.setIssueDate(bon.getDataEmitere());
                fiscalReceipt.setDocumentNumber(bon.getNumar());
                fiscalReceipt.setClientCif(bon.getCifClient().toUpperCase());
                                                
                // An existing receipt's confirmed id is looked up only for a payment that already
                // exists and was stored with type "Bon". Otherwise the receipt goes out without an
                // id.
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
                // The receipt collection always has two elements, the real receipt followed by an
                // empty one.
                Collection<PaymentsFiscalReceipt> c = new ArrayList<>();
                c.add(fiscalReceipt);
                c.add(new PaymentsFiscalReceipt());
                payment.setPaymentsFiscalReceiptCollection(c);
            }
        
            // A payment counts as cash when its type is "Chitanta", or when the invoice has a
            // receipt paid "Numerar". Both are exact, case-sensitive string matches.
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
            // With a receipt, the payment text is rebuilt from the invoice, with series and number
            // joined directly. Example: series "FA", number 100 gives "fact FA100 din " followed
            // by the issue date string. Without a receipt, the payment's own text is used.
            payment.setPaymentText(bon==null?incasare.getText():("fact "+factura.getSerie()+factura.getNumar()+" din "+factura.getData_emiterii()));
            payment.setPaymentTextTranslated(incasare.getText_tradus());
            payment.setInvoiceSeriesAndNumber(incasare.getSerie_numar_factura());
            payment.setPrintId(incasare.getPrint_id());
            payment.setIsNewClient(false);
            payment.setIsDraft(false);
            payment.setIsAnulled(incasare.getAnulata() != 'n');
            

            DocumentsDocumentflags documentsFlags1 = new DocumentsDocumentflags();
            // New objects carry a copy of the id, so payments do not share instances with the
            // invoice.
            documentsFlags1.setId(documentsInvoice.getDocumentFlagsId().getId());
            
            payment.setDocumentFlagsId(documentsFlags1);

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
            
            CoreCompanydetails companyDetails1 = new CoreCompanydetails();
            companyDetails1.setId(companyDetails.getId());
            payment.setCompanyDetailsId(companyDetails1);
            
            // Payment currency and language are sent by symbol only, with no id lookup, unlike the
            // invoice's own currency and language.
            CoreCurrency currency2 = new CoreCurrency();
            currency2.setSymbol(incasare.getMoneda());
            payment.setCurrencyId(currency2);
            
            CoreLanguage language1 = new CoreLanguage();
            language1.setSymbol(incasare.getCod_limba());
            payment.setLanguageId(language1);
            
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
            
            // The payment type must match a tipuri_incasari name exactly, or the conversion
            // throws.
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
                                    
            CoreClient coreClient2 = new CoreClient();
            coreClient2.setId(coreClient.getId());
            payment.setClientId(coreClient2);
            payments.add(payment);
        
        }
        
        // Same padding rule as for the products: exactly one payment gets an empty second entry,
        // and an empty list stays empty.
        if(payments.size() == 1){
            payments.add(new PaymentsPayment());
        }        
        
        onlineInvoice.setPayments(payments);
        
        // The default cash register is resolved only when canRegisterIncasare returns false for
        // "c" and the invoice currency. The first row with is_default = 1 is used, and having none
        // throws.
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
        
        ArrayList<PaymentsFiscalReceipt> fromFiscalReceipts = new ArrayList<PaymentsFiscalReceipt>();
        // fromFiscalReceipts is only set when the invoice was built from receipts. Each source
        // receipt is sent as a payment reference carrying the confirmed id of the receipt's
        // incasare_id.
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
            // Exactly one source receipt gets an empty second entry, matching the padding of
            // products and payments.
            if(fromFiscalReceipts.size() == 1){
                fromFiscalReceipts.add(new PaymentsFiscalReceipt());
            }
            
            onlineInvoice.setFromFiscalReceipts(fromFiscalReceipts);
        }
        
        return onlineInvoice;
    }

}
