/*
 * Describes an online backup entry by company name, expiration date, deletion flag, account
 * credentials and workstation, as a serializable bean that JAXB maps as an XML root element.
 * Unlike most sibling beans here, it stores the company as a plain name string rather than a
 * CoreCompany reference. Equality and hashing use only id.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreBackupOnline extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String companyName;
    private Date expirationDate;
    /**
     * A primitive boolean, so it starts as false and cannot be null, unlike id.
     */
    private boolean isDeleted;
    private String username;
    private String userPassword;
    private String workstation;

    public CoreBackupOnline() {
    }

    public CoreBackupOnline(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * Only expirationDate goes through XmlDateAdapter; the other properties use JAXB's default
     * mapping.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Named getIsDeleted rather than isIsDeleted, so bean introspection sees a property called
     * isDeleted paired with setIsDeleted.
     */
    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getWorkstation() {
        return workstation;
    }

    public void setWorkstation(String workstation) {
        this.workstation = workstation;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreBackupOnline)) {
            return false;
        }
        CoreBackupOnline other = (CoreBackupOnline) object;
        // instanceof also admits subclasses, and a null id on both sides counts as a match.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreBackupOnline[ id=" + id + " ]";
    }
}
