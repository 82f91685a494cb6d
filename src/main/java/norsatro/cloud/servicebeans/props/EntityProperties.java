/*
 * Supplies the shared sync fields for the batch wrappers in the multi package, which extend it, so
 * one value set sits beside each wrapper's entity list. Every member is a plain accessor that
 * stores or returns its field with no validation or derived value. The class is abstract, so only
 * subclasses are ever instantiated.
 */
package norsatro.cloud.servicebeans.props;

import java.io.Serializable;

/**
 * Sync data carried by every entity sent to or received from the server: who sends it (company,
 * station key and name, client version), where it sits locally (table, local id, queue row) and
 * on the server (server id, server queue id), and which operation it stands for.
 */
public abstract class EntityProperties implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String clientKey;
    private String companyCif;
    private String cVersion;
    private String cType;
    /**
     * No setter runs by default, so the int fields start at 0 and the String fields at null, and
     * an unset id or count reads as 0 rather than as absent.
     */
    private int cSyncCount;
    private int clientDbId;
    private int serviceDbId;
    private int tableClientsServiceId;
    private int tableClientId;
    private String tableName;
    private String tableOperation;
    private String cn;
    /**
     * An int rather than a boolean, so any value is accepted; if it is never set it reads as 0.
     */
    private int isEmpty;

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getCompanyCif() {
        return companyCif;
    }

    public void setCompanyCif(String companyCif) {
        this.companyCif = companyCif;
    }

    /**
     * The letter after get and set stays lowercase here and in getcType and getcSyncCount, so the
     * JavaBeans property names stay cVersion, cType and cSyncCount, matching the fields;
     * capitalising it changes the names that reflection-based mappers see.
     */
    public String getcVersion() {
        return cVersion;
    }

    public void setcVersion(String cVersion) {
        this.cVersion = cVersion;
    }

    public String getcType() {
        return cType;
    }

    public void setcType(String cType) {
        this.cType = cType;
    }

    public int getcSyncCount() {
        return cSyncCount;
    }

    public void setcSyncCount(int cSyncCount) {
        this.cSyncCount = cSyncCount;
    }

    public int getClientDbId() {
        return clientDbId;
    }

    public void setClientDbId(int clientDbId) {
        this.clientDbId = clientDbId;
    }

    public int getServiceDbId() {
        return serviceDbId;
    }

    public void setServiceDbId(int serviceDbId) {
        this.serviceDbId = serviceDbId;
    }

    public int getTableClientsServiceId() {
        return tableClientsServiceId;
    }

    public void setTableClientsServiceId(int tableClientsServiceId) {
        this.tableClientsServiceId = tableClientsServiceId;
    }

    public int getTableClientId() {
        return tableClientId;
    }

    public void setTableClientId(int tableClientId) {
        this.tableClientId = tableClientId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableOperation() {
        return tableOperation;
    }

    public void setTableOperation(String tableOperation) {
        this.tableOperation = tableOperation;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public int getIsEmpty() {
        return isEmpty;
    }

    public void setIsEmpty(int isEmpty) {
        this.isEmpty = isEmpty;
    }
}
