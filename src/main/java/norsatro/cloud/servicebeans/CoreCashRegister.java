/*
 * Represents a named cash register with a description and a deletion flag, owned by a CoreCompany,
 * as a serializable bean that JAXB maps as an XML root element. Equality and hashing rest on id
 * alone, so the mutable fields can change while the object stays in a HashSet.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCashRegister extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String description;
    /**
     * Defaults to false on construction; neither constructor sets it.
     */
    private boolean isDeleted;
    private String registerName;
    private CoreCompany companyId;

    public CoreCashRegister() {
    }

    public CoreCashRegister(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getRegisterName() {
        return registerName;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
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
        if (!(object instanceof CoreCashRegister)) {
            return false;
        }
        CoreCashRegister other = (CoreCashRegister) object;
        // When both ids are null the objects are equal, so registers without ids collapse into one
        // entry in a set.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // The prefix is fixed text, independent of this class's package.
        return "sbo.entity.CoreCashRegister[ id=" + id + " ]";
    }
}
