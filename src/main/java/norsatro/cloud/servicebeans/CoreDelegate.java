/*
 * Carries a delegate's name, identity card, auto text and soft-delete flag as a serializable JAXB
 * bean, linked by object reference to a CoreClient and a CoreCompany. Identity rests only on id:
 * equals and hashCode read nothing else, so two beans with the same id match even when every other
 * field differs.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreDelegate extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String auto;
    private CoreClient clientId;
    private String identityCard;
    /**
     * Primitive, so it starts as false and can never be absent; the getIsDeleted/setIsDeleted pair
     * exposes it as the bean property isDeleted.
     */
    private boolean isDeleted;
    private String name;
    private CoreCompany companyId;

    public CoreDelegate() {
    }

    public CoreDelegate(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAuto() {
        return auto;
    }

    public void setAuto(String auto) {
        this.auto = auto;
    }

    public CoreClient getClientId() {
        return clientId;
    }

    public void setClientId(CoreClient clientId) {
        this.clientId = clientId;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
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
        // Kept consistent with equals: id 7 hashes to 7, and a null id hashes to 0, so all unsaved
        // beans share one bucket.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreDelegate)) {
            return false;
        }
        CoreDelegate other = (CoreDelegate) object;
        // Two beans whose ids are both null compare equal, and the instanceof test lets a subclass
        // instance with the same id match as well.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreDelegate[ id=" + id + " ]";
    }
}
