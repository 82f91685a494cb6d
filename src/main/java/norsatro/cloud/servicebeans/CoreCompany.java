/*
 * Identifies a company by its id alone, and several beans here hold a CoreCompany to mark
 * ownership. It is serializable, JAXB maps it as an XML root element, and equals, hashCode and
 * toString all derive from id.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCompany extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;

    public CoreCompany() {
    }

    public CoreCompany(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreCompany)) {
            return false;
        }
        CoreCompany other = (CoreCompany) object;
        // A CoreCompany built with the no-argument constructor equals any other with a null id.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreCompany[ id=" + id + " ]";
    }
}
