/*
 * Records one backup date for a CoreCompany, as a serializable bean that JAXB maps as an XML root
 * element. Equality and hashing depend only on id, so changing backupDate or companyId never moves
 * an object between hash buckets.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreBackup extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private Date backupDate;
    private CoreCompany companyId;

    public CoreBackup() {
    }

    public CoreBackup(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * The date is converted through XmlDateAdapter when marshalled or unmarshalled. The annotation
     * sits on the getter, which JAXB pairs with setBackupDate to form one property.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getBackupDate() {
        return backupDate;
    }

    public void setBackupDate(Date backupDate) {
        this.backupDate = backupDate;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, consistent with equals treating two null ids as equal.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreBackup)) {
            return false;
        }
        CoreBackup other = (CoreBackup) object;
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreBackup[ id=" + id + " ]";
    }
}
