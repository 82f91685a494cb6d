/*
 * Records one journal entry as a serializable JAXB bean: a timestamp, the username and IP address,
 * the operation and description, the document and its type, local and server object strings, a
 * tabelaId and the owning CoreCompany. The timestamp is mapped through XmlDateAdapter. The bean
 * does no formatting or validation of any of these values, and equality and hashing rest on id
 * alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreJournal extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * Holds a java.util.Date, exposed as the property data and converted by XmlDateAdapter during
     * marshalling.
     */
    private Date data;
    private String description;
    private String document;
    private String documentType;
    /**
     * Kept as a plain String, so no address format is checked here.
     */
    private String ipAddress;
    private String localObject;
    private String operation;
    private String serverObject;
    /**
     * Plain int that reads 0 when unset, so an unset value and an explicit 0 cannot be told apart.
     */
    private int tabelaId;
    private String username;
    private CoreCompany companyId;

    public CoreJournal() {
    }

    public CoreJournal(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The adapter on the getter applies to both marshalling and unmarshalling of data.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getLocalObject() {
        return localObject;
    }

    public void setLocalObject(String localObject) {
        this.localObject = localObject;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getServerObject() {
        return serverObject;
    }

    public void setServerObject(String serverObject) {
        this.serverObject = serverObject;
    }

    public int getTabelaId() {
        return tabelaId;
    }

    public void setTabelaId(int tabelaId) {
        this.tabelaId = tabelaId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // An id of 21 hashes to 21 and a null id to 0, matching equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreJournal)) {
            return false;
        }
        CoreJournal other = (CoreJournal) object;
        // Two unsaved entries with null ids are equal, so adding several of them to a HashSet
        // keeps only one.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreJournal[ id=" + id + " ]";
    }
}
