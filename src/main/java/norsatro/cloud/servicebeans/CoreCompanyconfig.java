/*
 * Stores one key-value configuration string pair for a CoreCompany, as a serializable bean that
 * JAXB maps as an XML root element. Values are untyped strings, and nothing here parses them or
 * enforces unique keys per company. Equality and hashing use id only, so two entries with the same
 * key are distinct if their ids differ.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCompanyconfig extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String configKey;
    private String configValue;
    private CoreCompany companyId;

    public CoreCompanyconfig() {
    }

    public CoreCompanyconfig(Integer id) {
        this.id = id;
    }

    /**
     * Sets all four fields at once with no null checks; unlike the one-argument constructor, it
     * yields a fully populated entry.
     */
    public CoreCompanyconfig(Integer id, String configKey, String configValue, CoreCompany companyId) {
        this.id = id;
        this.configKey = configKey;
        this.configValue = configValue;
        this.companyId = companyId;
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

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // A null id yields 0, matching equals, where two null ids compare equal.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreCompanyconfig)) {
            return false;
        }
        CoreCompanyconfig other = (CoreCompanyconfig) object;
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreCompanyconfig[ id=" + id + " ]";
    }
}
