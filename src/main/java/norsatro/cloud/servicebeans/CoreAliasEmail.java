/*
 * Holds an alias and email address tied to a CoreClient and a CoreCompany, as a serializable bean
 * that JAXB maps as an XML root element. Identity rests only on id: equals and hashCode ignore
 * alias, email and both references, so two objects with different contents but the same id are
 * interchangeable in hash-based collections.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreAliasEmail extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String alias;
    /**
     * Holds the whole CoreClient object rather than a numeric key, so the client travels with this
     * bean as a nested object.
     */
    private CoreClient clientId;
    private String email;
    private CoreCompany companyId;

    public CoreAliasEmail() {
    }

    public CoreAliasEmail(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public CoreClient getClientId() {
        return clientId;
    }

    public void setClientId(CoreClient clientId) {
        this.clientId = clientId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
        if (!(object instanceof CoreAliasEmail)) {
            return false;
        }
        CoreAliasEmail other = (CoreAliasEmail) object;
        // Two objects whose ids are both null count as equal, which matches hashCode returning 0
        // for a null id.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreAliasEmail[ id=" + id + " ]";
    }
}
