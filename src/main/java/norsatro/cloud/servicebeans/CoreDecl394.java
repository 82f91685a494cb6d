/*
 * Holds one key-value string pair belonging to a CoreCompany, as a serializable bean that JAXB
 * maps as an XML root element. It has the same shape as CoreCompanyconfig, with fields named key
 * and value. Equality and hashing use only id, not the key.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreDecl394 extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * Both key and value are free strings with no checks; nothing here stops a company from
     * holding duplicate keys.
     */
    private String key;
    private String value;
    private CoreCompany companyId;

    public CoreDecl394() {
    }

    public CoreDecl394(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreDecl394)) {
            return false;
        }
        CoreDecl394 other = (CoreDecl394) object;
        // Two entries with null ids count as equal, matching hashCode's 0.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreDecl394[ id=" + id + " ]";
    }
}
