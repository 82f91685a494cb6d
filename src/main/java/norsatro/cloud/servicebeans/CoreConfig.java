/*
 * Stores a configuration key and value scoped by both an AuthUser and a CoreCompany, as a
 * serializable bean that JAXB maps as an XML root element. Compared with CoreCompanyconfig, it
 * adds the user reference. Either reference may be null, since neither constructor sets them.
 * Equality and hashing use id only.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreConfig extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String configKey;
    private String configValue;
    /**
     * Holds an AuthUser object, not a numeric key.
     */
    private AuthUser userId;
    private CoreCompany companyId;

    public CoreConfig() {
    }

    public CoreConfig(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    /**
     * Any string, including null, is accepted; the value is not parsed here.
     */
    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public AuthUser getUserId() {
        return userId;
    }

    public void setUserId(AuthUser userId) {
        this.userId = userId;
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
        if (!(object instanceof CoreConfig)) {
            return false;
        }
        CoreConfig other = (CoreConfig) object;
        // Null ids on both sides count as equal, in line with hashCode giving 0 for a null id.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreConfig[ id=" + id + " ]";
    }
}
