package norsatro.cloud;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import norsatro.Config;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.CoreDecl394Values;
import norsatro.cloud.servicebeans.CoreMeasuringunit;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentObservation;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.ImportClients;
import norsatro.cloud.servicebeans.ImportProducts;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.multi.CoreCompanyconfigs;
import norsatro.cloud.servicebeans.multi.CoreConfigs;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.RegistruCasa;

/**
 * Builds the service beans sent to the cloud from local data. Every local id above zero is
 * replaced by its confirmed server id from tabele_ids, keyed by local id and table name; an id of
 * zero or below skips the lookup and is left for the server to assign. A missing mapping throws at
 * once, so no partial result is returned.
 */
public class EntityFromObject {

    /**
     * Resolves the local config id to the server id only when it is above zero; otherwise the id
     * is left unset.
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

    public static CoreConfigs buildConfigsFromFlagMap(HashMap<Integer, ArrayList<Config.Flag>> map, String user, String firma, boolean verifyIds) throws Exception {
        ArrayList<CoreConfig> list = new ArrayList<>();
        // HashMap keys come in no fixed order, so the output list order is not stable between
        // runs.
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

            // Every flag under one key gets the same resolved id; a key of zero or below gives -1
            // to all of them.
            ArrayList<Config.Flag> l = map.get(id);
            for (Config.Flag f : l) {
                CoreConfig config = new CoreConfig();
                config.setId(localId);
                config.setConfigKey(f.getName());
                config.setConfigValue(f.getValue());
                list.add(config);
            }
        }

        // An empty map, or one whose lists are all empty, returns null rather than an empty
        // container.
        if (list.size() > 0) {
            CoreConfigs res = new CoreConfigs();
            res.setEntities(list);
            return res;
        } else {
            return null;
        }
    }

    /**
     * All entries get id -1, so none are matched to an existing server record and no lookup is
     * made.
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
        // An empty input list returns null rather than an empty container.
        if (listC.size() > 0) {
            CoreConfigs res = new CoreConfigs();
            res.setEntities(listC);
            return res;
        } else {
            return null;
        }
    }

    /**
     * Same as buildConfig, but ids are resolved against the config_company table.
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
     * Same as buildConfigsFromFlagMap but resolved against the config_company table; flags under
     * one key share one id, and an empty result returns null.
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
     * All entries get id -1 and no lookup is made; an empty input returns null.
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

    public static ImportClients buildImportClientsFromRows(ArrayList<Object[]> list, String user, String firma, boolean verifyIds) throws Exception {
        ImportClients importClients = new ImportClients();
        ArrayList<CoreClient> coreClientsList = new ArrayList<CoreClient>();
        for (Object[] obj : list) {
            CoreClient client = new CoreClient();
            client.setName(obj[0].toString());
            // The tax code is uppercased so the same code typed in different case reaches the
            // server as one value.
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
            // Column 13 must hold an Integer local id; a value of zero or below is sent as-is,
            // marking a new client.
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
        // A single client is always sent as two entries, the second a fresh CoreClient with no
        // fields set; any non-empty list therefore goes out with at least two entries, and only an
        // empty input returns null.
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

    public static ImportClients buildImportClientsFromMap(LinkedHashMap<Integer, Client> mapClienti, String user, String firma, boolean verifyIds) throws Exception {
        ImportClients importClients = new ImportClients();
        ArrayList<CoreClient> coreClientsList = new ArrayList<CoreClient>();
        // LinkedHashMap keeps insertion order, so clients are sent in the order they were put in
        // the map.
        for (Integer key : mapClienti.keySet()) {
            Client c = mapClienti.get(key);
            CoreClient client = new CoreClient();
            client.setName(c.getDenumire());
            client.setCif(c.getCif().toUpperCase());
            client.setRegCom(c.getReg_com());
            client.setCode(c.getCod_client());
            client.setAddress(c.getAdresa());
            client.setCity(c.getLocalitate());
            client.setCounty(c.getTara());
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
        // Same padding as the row variant: one client becomes two entries, the second empty; an
        // empty map returns null.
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

    public static ImportProducts buildImportProductsFromRows(ArrayList<Object[]> list, String user, String firma, boolean verifyIds) throws Exception {
        ImportProducts importProducts = new ImportProducts();
        ArrayList<CoreProduct> coreProductsList = new ArrayList<CoreProduct>();
        for (Object[] obj : list) {
            CoreProduct product = new CoreProduct();
            product.setName(obj[0].toString());
            product.setCode(obj[1].toString());
            product.setPrice((BigDecimal) obj[2]);
            // Only the text "da", in any case, marks the price as VAT-inclusive; any other value
            // means VAT is added on top.
            product.setIsVatIncluded(obj[3].toString().equalsIgnoreCase("da"));

            //um in cloud
            String um = obj[4].toString();
            CoreMeasuringunit measuringunit = new CoreMeasuringunit();
            measuringunit.setName(um);
            product.setMeasuringUnitId(measuringunit);

            String moneda = obj[5].toString();
            CoreCurrency currency = new CoreCurrency();
            // The currency lookup runs for every row, with no id guard: it matches by symbol, so
            // an unknown symbol, or one with no confirmed server id, fails the whole import.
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

            CotaTva cota = (CotaTva) obj[6];
            // A missing rate or one with a local id of zero or below sends the product with no VAT
            // code instead of failing.
            if (cota != null && cota.getTvaId() > 0) {
                CoreVatcode vatcode = new CoreVatcode();
                vatcode.setName(cota.getDenumire());
                // Building from the text form keeps the percentage as String.valueOf prints it, so
                // a rate of 19.5 becomes exactly 19.5 rather than a binary expansion.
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
            // Column 8 holds the local product id; column 7 is not read.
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
        // A single product is always sent as two entries, the second a fresh CoreProduct with no
        // fields set; only an empty input returns null.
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
        // The register is always the default one, read by buildCashRegister, not one chosen per
        // operation.
        cashOp.setCashRegisterId(buildCashRegister(user, firma, verifyIds));

        CoreCurrency currency = new CoreCurrency();
        // Currency is matched by symbol; a symbol without a confirmed server id fails the whole
        // operation.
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

        // Stays null unless the operation links to a receipt; a linked receipt must already have a
        // confirmed server id or the build throws.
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

        cashOp.setAttachmentNumber(op.getNr_anexa());
        cashOp.setDescription(op.getDescriere());
        cashOp.setDocumentNumber(op.getNumar_document());
        cashOp.setEmployeeCnp(op.getCnp_angajat());
        cashOp.setEmployeeName(op.getNume_angajat());
        cashOp.setEmployeePosition(op.getFunctie_angajat());
        cashOp.setExchangeRate(op.getCurs());
        // An operation built here is always sent as not deleted.
        cashOp.setIsDeleted(false);
        cashOp.setIssueDate(op.getData());
        cashOp.setOperationName(op.getNume_operatiune());
        cashOp.setOperationType(op.getTip_operatiune());
        cashOp.setTotalValue(op.getValoare());
        cashOp.setvTotalValue(op.getV_valoare());

        return cashOp;
    }

    /**
     * Reads the default cash register and maps its id to the server one; a missing register
     * throws, and a register id of zero or below leaves the id unset.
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
            // Only the exact character 'n' marks the register as active; any other value,
            // including uppercase 'N', is sent as deleted.
            cr.setIsDeleted((r.getDeleted() == 'n') ? false : true);
        } else {
            throw new Exception("Registrul de casa nu a fost gasit in baza de date");
        }
        return cr;
    }

    /**
     * An id of zero or below leaves the document id unset and sends only the observation text.
     */
    public static DocumentObservation buildDocumentObservation(int id, String observation, String tableName, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        DocumentObservation doc = new DocumentObservation();
        if (id > 0) {
            // The table name is a bound value compared with the tabela column, so any table
            // recorded in tabele_ids can be used.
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

    public static CoreDecl394Values buildDecl394Values(HashMap<String, String> map, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreDecl394Values decl = new CoreDecl394Values();
        ArrayList<CoreDecl394> list = new ArrayList<CoreDecl394>();
        // One entry per key; HashMap gives no fixed order. An empty map yields an empty list, not
        // null.
        for (String key : map.keySet()) {
            CoreDecl394 d = new CoreDecl394();
            d.setKey(key);
            d.setValue(map.get(key));
            list.add(d);
        }
        decl.setList(list);
        return decl;
    }

    public static CoreAliasEmail buildAliasEmail(int clientId, String email, String alias, String user, String firma, boolean verifyIds) throws SQLException, Exception {
        CoreAliasEmail aliasEmail = new CoreAliasEmail();
        // A client id of zero or below sends the alias with no client attached; an unmapped
        // positive id throws.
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
