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
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.cloud.servicebeans.online.OnlineAviz;
import norsatro.cloud.servicebeans.online.OnlineAvizProduct;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Intocmitor;

/**
 * Static converters that turn local database beans into the service beans sent online. Local ids
 * are translated through tabele_ids.
 */
public class EntityFromObject {

    // Converts a local Aviz into its online form; local ids are mapped to the confirmed server ids from tabele_ids.
    public static OnlineAviz toOnlineAviz(Aviz aviz, String user, String firma, boolean verifyIds) throws SQLException, Exception {

        OnlineAviz onlineAviz = new OnlineAviz();
        onlineAviz.setIsDraft(false);
        DocumentsAviz documentsAviz = new DocumentsAviz();
        documentsAviz.setColor(aviz.getColor());
        documentsAviz.setPaymentUrl(aviz.getPaymentUrl());
        documentsAviz.setIp("");
        // This value can still be replaced by "y" in the article loop when a discount line lists
        // its discounted articles.
        documentsAviz.setDiscount(String.valueOf(aviz.getDiscount()));
        documentsAviz.setTipOperatiune(String.valueOf(aviz.getTip_operatiune()));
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
        // A bad issue date propagates a ParseException and aborts the conversion, unlike the due
        // date below, which is skipped. The expedition date uses the date-time format and is
        // parsed only when non-empty.
        Date d = Common.dateOnlyFormat.parse(aviz.getData_emiterii());
        documentsAviz.setIssueDate(d);
        documentsAviz.setIssueHour(aviz.getOra_emitere());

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
        // Any value other than 'n' counts as annulled. The deleted flags on the client use the
        // same rule.
        documentsAviz.setIsAnulled(aviz.getAnulata() != 'n');
        // These flags are fixed and do not depend on the local aviz: not draft, not sent, viewed.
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

        // -1 means the aviz has no server id; it stays -1 only when the local aviz_id is not
        // positive, otherwise the mapped id is required.
        documentsAviz.setId( -1 );
        if (aviz.getaviz_id() > 0) {
            // The observations are read only when the aviz has a confirmed mapping, and ifnull
            // turns a missing value into an empty string.
            String query = "SELECT tabela_id_confirmat AS id, ifnull(a.observatii, '') AS obs FROM avize as a INNER JOIN tabele_ids AS tids ON (tids.tabela_id = a.aviz_id AND tids.tabela = 'avize') WHERE aviz_id = ? ";
            ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{aviz.getaviz_id()});
            if (rs.next()) {
                documentsAviz.setDocumentObservations(rs.getString("obs"));
                documentsAviz.setId(rs.getInt("id"));
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru aviz");
            }
        }

        Client client = aviz.getClient();
        documentsAviz.setClientName(client.getDenumire());
        // The CIF is stripped of spaces and lowercased before the VAT-payer test, so " ro 123 "
        // becomes "ro123", counts as a payer and is stored as "RO123".
        String cif = client.getCif().replaceAll(" ", "").toLowerCase();
        // A client is a VAT payer only when the normalized CIF starts with "ro"; a CIF shorter
        // than two characters is never a payer. The same rule is applied to the client entity
        // below, so both flags agree.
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
        // This is the client's language, looked up by the client's language code; the document's
        // own language is resolved separately further on.
        String query = "SELECT tabela_id_confirmat AS id FROM limbi AS l INNER JOIN tabele_ids AS tids ON (tids.tabela_id = l.id AND tids.tabela = 'limbi') WHERE l.cod_limba = ? ";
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

        // The client series is optional: a non-positive id leaves it unset, but a positive id must
        // have a mapping.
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

        // This is the client's currency; the document currency is resolved separately from the
        // aviz currency further on.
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

        // A positive client id must map to a server id; otherwise the client is sent with a null
        // id.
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

        // A missing delegate is sent as empty strings rather than nulls. The issuer below is
        // handled the same way.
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

        documentsAviz.setInvoiceType("n");
        documentsAviz.setIncasata(String.valueOf(aviz.getIncasata()));

        DocumentsDocumentflags documentsFlags = new DocumentsDocumentflags();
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

        // The VAT rate is truncated to an int and used directly as the local id looked up under
        // 'cote_tva'; zero or less leaves the document VAT code unset.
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
        // The user is optional; a positive id must be mapped or the conversion throws.
        if(userId > 0) {
            CoreUser user2 = new CoreUser();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'users' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{userId}, user, firma);
            if (rs.next()) {
                user2.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setUserId(user2);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru user");
            }
        }

        // --------------------------------ibanId1-------------------------------------------
        CoreBankaccount bankaccount1;
        int ibanId = aviz.getIban_id1();
        if(ibanId > 0) {
            bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount1.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban1Id(bankaccount1);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban1");
            }
        }

        // --------------------------------ibanId2-------------------------------------------
        ibanId = aviz.getIban_id2();
        if(ibanId > 0) {
            bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount1.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban2Id(bankaccount1);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban2");
            }
        }

        // --------------------------------ibanId3-------------------------------------------
        ibanId = aviz.getIban_id3();
        if(ibanId > 0) {
            bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount1.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban3Id(bankaccount1);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban3");
            }
        }

        // --------------------------------ibanId4-------------------------------------------
        ibanId = aviz.getIban_id4();
        if(ibanId > 0) {
            bankaccount1 = new CoreBankaccount();
            query = "SELECT tabela_id_confirmat AS id FROM tabele_ids WHERE tabela_id = ? AND tabela = 'ibans' ";
            rs = DBAccess.executePreparedQuery(query, new Object[]{ibanId}, user, firma);
            if (rs.next()) {
                bankaccount1.setId(rs.getInt("id"));
                rs.close();
                documentsAviz.setIban4Id(bankaccount1);
            }
            else {
                throw new Exception("Nu s-a gasit id-ul pentru iban4");
            }
        }

        // --------------------------------company details-------------------------------------------
        CoreCompanydetails companyDetails = new CoreCompanydetails();
        // The company details are always required; any configuration id without a mapping throws.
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
        // The document currency comes from the aviz, not from the client, so it can differ from
        // the client currency set earlier.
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
            CoreDelegate coreDelegate = new CoreDelegate();
            // A positive delegate id must map to a server id; otherwise the delegate goes with a
            // null id.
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
            // The delegate's client is linked only when it has a positive local id with a mapping.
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
        // The document language is resolved from the aviz language code, independently of the
        // client language above.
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
            // The line total is value plus VAT, for example 100.00 + 19.00 = 119.00.
            avizProduct.setTotal((articol.getValoare().add(articol.getValoareTva())));
            avizProduct.setIsVatIncluded(articol.getCuTva() == 'y');
            avizProduct.setIsDiscount(articol.isDiscount());
            avizProduct.setDiscountPercentage(articol.getProcent());

            avizProduct.setAvizId(null);
            // Zero is the default; the percentage is replaced only when the article has a positive
            // tva_id with a mapping.
            avizProduct.setVatPercentage(BigDecimal.ZERO);

            int tvaId = articol.getTva_id();
            if(tvaId > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                // The percentage comes from the local cote_tva row, while the id is the confirmed
                // server id for that row.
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

            // The measuring unit is sent by name only, without an id.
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

            // The reference price follows the line's VAT mode: with VAT when cuTva is 'y', without
            // VAT otherwise.
            avizProduct.setReferencePrice(articol.getCuTva() == 'y' ? articol.getPretReferintaCuTva() : articol.getPretReferintaFaraTva());

            OnlineAvizProduct onlineAvizProduct = new OnlineAvizProduct();
            onlineAvizProduct.setDocumentsAvizproduct(avizProduct);

            // The article is marked for saving only when insert is 'y' and dontSave is not set;
            // dontSave wins over insert.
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

            // The new product price is taken only for lines marked for saving: the reference price
            // for the line's VAT mode when present, otherwise the line price in that same mode.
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

            // Type stays 0 unless the line is "baza_proforma" with a positive storno id; then it
            // becomes 1 and idDocType holds the confirmed 'proforme' id. A "baza_proforma" line
            // with no positive storno id keeps type 0.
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

            // A discount line that carries its discounted articles records how many there are and
            // forces the document discount flag to "y", overriding the value copied from the aviz
            // at the start.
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

        onlineAviz.setAviz(documentsAviz);
        onlineAviz.setAvizProducts(onlineAvizProducts);
        return onlineAviz;
    }

}
