package norsatro.cloud;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.Common;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanydetails;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreFlagsCompanyDetails;
import norsatro.cloud.servicebeans.CoreLanguage;
import norsatro.cloud.servicebeans.CoreLanguageTranslation;
import norsatro.cloud.servicebeans.CoreMeasuringunit;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsDocumentflags;
import norsatro.db.DBAccess;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Iban;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.Traducere;
import norsatro.db.beans.TraduceriArticole;
import norsatro.db.beans.User;

/**
 * Converts local rows and beans into the service beans sent to the server. Local ids are mapped to
 * server ids through tabele_ids: tabela_id is the local id and tabela_id_confirmat is the server
 * id for the named table. An id of zero or less skips the lookup and leaves the server id unset. A
 * positive id with no mapping row throws.
 */
public class EntityFromObject {

    /**
     * values layout: 0 name, 1 code, 2 price (must be a BigDecimal), 3 VAT-included flag, 4 unit
     * name, 5 currency symbol, 6 VAT rate, 8 local id (must be a non-null Integer).
     */
    public static CoreProduct convertProduct(Object[] values, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreProduct coreProduct = new CoreProduct();
        String moneda = values[5].toString();
        Integer id = (Integer) values[8];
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
        // The currency is matched by symbol, not id, and this lookup runs even when the product id
        // is not positive. So every product needs a currency with a confirmed server id.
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
        coreProduct.setIsService(false);
        // True only when values[3] is "da" in any case. Any other text, including an empty string,
        // gives false.
        coreProduct.setIsVatIncluded("da".compareToIgnoreCase(values[3].toString()) == 0);
        CoreMeasuringunit measuringunit = new CoreMeasuringunit();
        // Only the unit name is sent; the measuring unit gets no server id here.
        measuringunit.setName(values[4].toString());
        coreProduct.setMeasuringUnitId(measuringunit);
        coreProduct.setName(values[0].toString());
        coreProduct.setPrice((BigDecimal) values[2]);
        coreProduct.setCode(values[1].toString());

        // The VAT code is attached only when values[6] is a CotaTva; otherwise the product goes
        // without one.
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
     * values layout: 0 name, 1 CIF, 2 reg. com., 3 code, 4 address, 5 city, 6 county, 7 bank, 8
     * IBAN, 9 country, 10 email, 11 contact, 12 phone, 13 local id (must be a non-null Integer).
     */
    public static CoreClient convertClient(Object[] values, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreClient coreClient = new CoreClient();
        CoreLanguage language = new CoreLanguage();
        // RO and RON are defaults. A client with a positive id takes its language and currency
        // from its own row instead.
        language.setSymbol("RO");
        coreClient.setLanguageId(language);
        CoreCurrency currency = new CoreCurrency();
        currency.setSymbol("RON");
        coreClient.setCurrencyId(currency);
        Integer id = (Integer) values[13];
        if (id > 0) {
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
        // The CIF is sent upper-cased, but the VAT-payer check below reads the value as given.
        coreClient.setCif(values[1].toString().toUpperCase());        
        coreClient.setCity(values[5].toString());
        coreClient.setCode(values[3].toString());
        coreClient.setContact(values[11].toString());
        coreClient.setCountry(values[9].toString());
        coreClient.setCounty(values[6].toString());
        coreClient.setEmail(values[10].toString());
        coreClient.setIsDeleted(false);
        coreClient.setIsVatPayer(Common.isCifRo(values[1].toString()) == 'y');
        coreClient.setName(values[0].toString());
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
     * This is the only converter that accepts a null id; a new user without an id skips the
     * lookup.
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
        // The password is encrypted before it goes into the service bean.
        coreUser.setPassword(Common.getEncrypter().encrypt(addedUser.getParola()));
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
     * values[14..16] are flags; every other index is copied as text. Every entry must be non-null,
     * because toString is called on each.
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
        
        // Any value other than exactly "n" counts as true, so "N" or an empty string both give
        // true.
        cd.setIsVatPayer(!values[14].toString().equals("n"));
        cd.setTvaLaIncasare(!values[15].toString().equals("n"));
        cd.setExtraTvaIncasare(!values[16].toString().equals("n"));
        cd.setCountry("Romania");

        return cd;
    }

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
        // Unlike every other flag here, this one is true only when the value is "n".
        flags.setShowDeadlineAsDate(values[10].toString().equals("n"));
        // values[11] must be an integer in text form; anything else throws NumberFormatException.
        flags.setDefaultDeadline(Integer.parseInt(values[11].toString()));
        flags.setShowAdditionalDate(!values[12].toString().equals("n"));
        flags.setAdditionalDate(values[13].toString());
        flags.setShowDocumentAdvertise(true);
        return flags;
    }

    /**
     * Document flags are converted before company details. An exception from either call stops the
     * whole conversion.
     */
    public static CoreFlagsCompanyDetails convertCompanyFlags(Object[] valuesFlags, Object[] valuesCompanyDetails) throws Exception {
        CoreFlagsCompanyDetails companyFlags = new CoreFlagsCompanyDetails();
        companyFlags.setFlags(convertDocumentFlags(valuesFlags));
        companyFlags.setCompanydetails(convertCompanyDetails(valuesCompanyDetails));
        return companyFlags;
    }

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
        // Any value but 'n' marks the rate as implicit. Document series below use the opposite
        // rule and require 'y'.
        vatcode.setIsImplicit(cota.getImplicit() == 'n' ? false : true);
        vatcode.setIsDeleted(false);
        Integer grupaTva = null;
        // A missing or non-numeric group gives a null cash register id instead of failing the
        // conversion. Integer.parseInt(null) also throws and is caught here.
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
        currency.setMultiplier(1);
        // HUF and JPY get multiplier 100; every other symbol gets 1. A null symbol throws here.
        if (moneda.getSimbol().equals("HUF") || moneda.getSimbol().equals("JPY")) {
            currency.setMultiplier(100);
        }
        return currency;
    }

    /**
     * Returns the language together with all of its translations in one bean. An empty list gives
     * an empty translation list.
     */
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

        ArrayList<CoreTranslation> translationList = new ArrayList<CoreTranslation>();
        for (Traducere traducere : traduceri) {
            CoreTranslation translation = new CoreTranslation();
            translation.setRomanianText(traducere.getTextRomana());
            translation.setTranslatedText(traducere.getTextTradus());
            // Each entry's language is left null; the language is carried once, on the wrapper.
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
        // On success the confirmed id is written back into the Traducere passed in, not into the
        // returned translation.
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

        CoreLanguage coreLanguage = new CoreLanguage();
        // The language is resolved by its code, whatever the translation id is. A code with no
        // confirmed language id throws.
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

    public static CoreTranslationProduct convertTranslationProduct(TraduceriArticole traducere, String user, String firma, boolean verifyIds) throws Exception {
        CoreTranslationProduct translation = new CoreTranslationProduct();
        Integer id = traducere.getId();
        if (id > 0) {
            String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids "
                    + "WHERE tids.tabela_id = ? AND tids.tabela = 'traduceri_articole' ";
            ResultSet rs = DBAccess.executePreparedQuery(query, new Object[]{id}, user, firma);
            if (rs.next()) {
                // As in convertTranslation, the confirmed id replaces the id on the passed-in
                // TraduceriArticole.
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
        // The product is looked up from the article id even when the translation id is not
        // positive. The article must already have a confirmed server id.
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
        // The current number is taken from the series increment field.
        series.setCurrentNumber(serie.getIncrement());
        // Appending "" turns the series type into its text form.
        series.setType(serie.getTipSerie() + "");
        series.setFormatDocuments(serie.getLayout_id());
        // Only 'y' marks the series as implicit; any other value gives false.
        series.setIsImplicit(serie.getImplicit() == 'y' ? true : false);
        series.setColor(serie.getColor());

        return series;
    }
}
