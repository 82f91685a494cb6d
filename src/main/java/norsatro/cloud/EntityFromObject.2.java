package norsatro.cloud;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import norsatro.Common;
import norsatro.cloud.servicebeans.CoreBankaccount;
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
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.online.OnlineProforma;
import norsatro.cloud.servicebeans.online.OnlineProformaProduct;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Proforma;

/**
 * Turns local database beans into the service beans sent to the cloud. Each referenced entity
 * carries the confirmed server id found in tabele_ids, not the local id.
 */
public class EntityFromObject {

    /**
     * Builds the upload form of a proforma from its local record. Every local id is translated
     * through a tabele_ids row for its table name into tabela_id_confirmat. Where a lookup must
     * run and finds no row, an Exception is thrown and the whole conversion is abandoned. Lookups
     * run with the given user and firma. Lookups guarded by an id greater than zero are skipped
     * for zero or negative ids.
     */
    public static OnlineProforma convertToOnlineProforma(Proforma proforma, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        OnlineProforma onlineProforma = new OnlineProforma();
        // Both the wrapper and the document are marked as not draft.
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
        Date date = Common.dateOnlyFormat.parse(proforma.getData_emiterii());
        documentsProforma.setIssueDate(date);
        documentsProforma.setIssueHour(null);
        documentsProforma.setExpeditionDate(null);
        // BigDecimal.valueOf(double) goes through Double.toString. A rate such as 4.95 therefore
        // stays 4.95 rather than its exact binary expansion.
        documentsProforma.setExchangeRate(BigDecimal.valueOf(proforma.getCurs_schimb()));
        documentsProforma.setTotalValue(BigDecimal.valueOf(proforma.getValoare()));
        documentsProforma.setTotalVat(BigDecimal.valueOf(proforma.getValoare_TVA()));
        documentsProforma.setTotal(BigDecimal.valueOf(proforma.getValoare_totala()));
        documentsProforma.setvTotalValue(BigDecimal.valueOf(proforma.getV_valoare()));
        documentsProforma.setvTotalVat(BigDecimal.valueOf(proforma.getV_valoare_TVA()));
        documentsProforma.setvTotal(BigDecimal.valueOf(proforma.getV_valoare_totala()));
        documentsProforma.setMentions(proforma.getMentiuni());
        // Any value other than 'n' counts as annulled.
        documentsProforma.setIsAnulled(proforma.getAnulata() != 'n');
        documentsProforma.setIsDraft(false);
        documentsProforma.setIsSent(false);
        documentsProforma.setIsViewed(true);
        documentsProforma.setFormatDocument(proforma.getLayout_id());
        documentsProforma.setPrintId(proforma.getPrint_id());
        // A due date that cannot be parsed is left unset instead of failing the conversion. The
        // issue date above has no such guard, so its ParseException propagates to the caller.
        try{
            date = Common.dateOnlyFormat.parse(proforma.getData_scadentei());
            documentsProforma.setDueDate(date);
        }catch(ParseException pe){
            // the due date is optional
        }
        documentsProforma.setPaymentTerm(proforma.getTermen_plata());
        documentsProforma.setIsNewClient(false);
        // -1 is the id kept when the proforma has no local id yet.
        documentsProforma.setId(-1);
        String query;
        ResultSet rs;
        // An existing proforma, meaning proforma_id greater than zero, gets its confirmed server
        // id and its observations, with a null observation read as ''. Otherwise the id stays -1
        // and no observations are set.
        if(proforma.getProforma_id() > 0){
            query = "SELECT tabela_id_confirmat AS id, ifnull(p.observatii, '') AS obs FROM proforme as p INNER JOIN tabele_ids AS tids ON (tids.tabela_id = p.proforma_id AND tids.tabela = 'proforme') WHERE p.proforma_id = ? ";
            rs = DBAccess.selectRowsWithParams(query,new Object[]{
                proforma.getProforma_id()
            });
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru proforma");
            }
            documentsProforma.setDocumentObservations(rs.getString("obs"));
            documentsProforma.setId(rs.getInt("id"));
        }

        Client client = proforma.getClient();
        documentsProforma.setClientName(client.getDenumire());
        // Only the space character is removed. Tabs or other whitespace inside the CIF stay and
        // can stop the "ro" prefix from matching.
        String tmp = client.getCif().replaceAll(" ", "").toLowerCase();
        // The client counts as a VAT payer only when the CIF, spaces removed and lower-cased,
        // starts with "ro". For example " RO 123 45" becomes "ro12345", which counts as a VAT
        // payer and is stored as "RO12345". "12345" does not count. The isEmpty and length checks
        // keep substring from throwing on a CIF shorter than two characters.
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

        // The client's default series is optional. The proforma's own series further down is
        // always looked up and must map.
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

            // A client without a local id gets a null server id.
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
        // Any value other than 'n' counts as deleted.
        coreClient.setIsDeleted(client.getDeleted() != 'n');
        coreClient.setName(client.getDenumire());
        // Same VAT payer rule as the document-level client fields, so both copies of the client
        // agree.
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

        // A missing delegate becomes empty strings, not nulls, in the document fields.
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

        // A missing intocmitor becomes empty issuer name and CNP strings.
        Intocmitor intocmitor = proforma.getIntocmitor();
        if(intocmitor != null){
            documentsProforma.setIssuerName(intocmitor.getNume());
            documentsProforma.setIssuerCnp(intocmitor.getCnp());
        }else{
            documentsProforma.setIssuerName("");
            documentsProforma.setIssuerCnp("");
        }

        documentsProforma.setIncasata(String.valueOf(proforma.getIncasata()));

        // The flags mapping is mandatory. A proforma without a mapped flag_id cannot be converted.
        DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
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

        // The VAT rate value is truncated to int and used as the cote_tva table id. For example
        // 5.9 looks up id 5. Zero or negative leaves the document without a VAT code.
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

        // The four IBAN slots are resolved independently against 'ibans'. A slot with id zero or
        // less leaves that account unset.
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
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban2");
            }
            bankaccount1.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setIban2Id(bankaccount1);
        }

        tmpId = proforma.getIban_id3();
        if(tmpId > 0){
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban3");
            }
            bankaccount1.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setIban3Id(bankaccount1);
        }

        tmpId = proforma.getIban_id4();
        if(tmpId > 0){
            CoreBankaccount bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{tmpId}, user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru iban4");
            }
            bankaccount1.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setIban4Id(bankaccount1);
        }

        // The company details mapping is mandatory and keyed by the proforma's configuratie_id.
        CoreCompanydetails companyDetails = new CoreCompanydetails();
        int idConfiguratie = proforma.getConfiguratie_id();
        query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'date_firma' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{idConfiguratie},user,firma);
            if(!rs.next()){
                throw new Exception("Nu s-a gasit id-ul pentru date firme");
            }
            companyDetails.setId(rs.getInt("id"));
            rs.close();
            documentsProforma.setCompanyDetailsId(companyDetails);

        // The proforma currency is resolved separately from the client's currency. The two symbols
        // may differ.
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

        // A delegate entity is attached only when a delegate exists and its name is not blank. The
        // plain delegate text fields above are filled even for a blank name.
        if(delegat != null && !delegat.getNume().trim().isEmpty()){
            CoreDelegate coreDelegate = new CoreDelegate();
                // A delegate without a local id gets a null server id.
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

                // The delegate's own client is resolved only when its client_id is greater than
                // zero. The delegate must carry a non-null client here.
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

        // An intocmitor entity is attached only when it exists and its name is not blank. The
        // issuer text fields above are filled either way.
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

        // The document language comes from the proforma's language code, independently of the
        // client's language resolved earlier.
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

        // The article list must be non-null. An empty list yields an empty product list, and the
        // padding below does not apply.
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
            // The line total is always recomputed as value plus VAT, not taken from the article.
            // For example 100.00 + 19.00 gives 119.00. Both getters must return non-null.
            proformaProduct.setTotal(articol.getValoare().add(articol.getValoareTva()));
            proformaProduct.setIsVatIncluded(articol.getCuTva() == 'y');
            proformaProduct.setIsDiscount(articol.isDiscount());
            proformaProduct.setDiscountPercentage(articol.getProcent());
            // The line is not yet tied to a server proforma id.
            proformaProduct.setProformaId(null);
            // The VAT percentage defaults to zero and is replaced only when the line has a VAT id
            // whose cote_tva row and mapping both exist.
            proformaProduct.setVatPercentage(BigDecimal.ZERO);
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
            // The measuring unit carries only its name. No server id is looked up for it.
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(articol.getUm());
            proformaProduct.setMeasuringUnitId(measuringunit);
            // Every line's currency must map, even when it matches the proforma currency.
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
            // The reference price follows the VAT-included flag: 'y' takes the with-VAT reference
            // price, anything else the without-VAT one.
            proformaProduct.setReferencePrice(articol.getCuTva() == 'y' ? articol.getPretReferintaCuTva() : articol.getPretReferintaFaraTva());

            OnlineProformaProduct onlineProformaProduct = new OnlineProformaProduct();
            onlineProformaProduct.setDocumentsProformaproduct(proformaProduct);
            boolean saveToDb = false;
            // dontSave wins over insert. A line is saved as a product only when dontSave is false
            // and insert is 'y'.
            if(articol.getDontSave()){
                saveToDb = false;
            }else if(articol.getInsert() == 'y'){
                saveToDb = true;
            }else{
                saveToDb = false;
            }
            onlineProformaProduct.setSaveToDb(saveToDb);
            // The new product price is set only for lines that will be saved. Like the reference
            // price, it takes the with-VAT or without-VAT variant according to the line's
            // VAT-included flag.
            if(saveToDb){
                if(proformaProduct.getIsVatIncluded()){
                    onlineProformaProduct.setNewProductPrice(articol.getPretReferintaCuTva());
                }else{
                    onlineProformaProduct.setNewProductPrice(articol.getPretReferintaFaraTva());
                }
            }
            onlineProformaProduct.setIsService(articol.isServiciu());
            if(articol.isDiscount() && articol.getArticoleDiscount() != null){
                onlineProformaProduct.setDiscountedProductsNumber(articol.getArticoleDiscount().size());
                // A discount line with a list of discounted products forces the proforma discount
                // flag to "y". This overrides the value copied from the proforma at the start.
                documentsProforma.setDiscount("y");
            }
            onlineProformaProducts.add(onlineProformaProduct);
        }

        // a single product is padded with an empty entry
        if(onlineProformaProducts.size() == 1){
            onlineProformaProducts.add(new OnlineProformaProduct());
        }

        onlineProforma.setProforma(documentsProforma);
        onlineProforma.setProformaProducts(onlineProformaProducts);

        return onlineProforma;
    }

}
