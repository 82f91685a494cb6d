/*
 * Carries an issuer's name, cnp string and soft-delete flag as a serializable JAXB bean bound to a
 * CoreCompany. Identity comes from id alone through equals and hashCode.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreIssuer extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String cnp;
    /**
     * Primitive, defaulting to false; getIsDeleted/setIsDeleted name the bean property isDeleted.
     */
    private boolean isDeleted;
    private String name;
    private CoreCompany companyId;

    public CoreIssuer() {
    }

    public CoreIssuer(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCnp() {
        return cnp;
    }

    public void setCnp(String cnp) {
        this.cnp = cnp;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: id 9 gives 9, and a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreIssuer)) {
            return false;
        }
        CoreIssuer other = (CoreIssuer) object;
        // Both ids null count as equal; instanceof means a subclass instance with the same id also
        // matches.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // Prints only the id, for example sbo.entity.CoreIssuer[ id=9 ], never the name or cnp.
        return "sbo.entity.CoreIssuer[ id=" + id + " ]";
    }
}
