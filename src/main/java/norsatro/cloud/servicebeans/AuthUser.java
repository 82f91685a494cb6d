/*
 * Account record exchanged as XML with the cloud service and identified by its id alone. equals
 * and hashCode use only id, so two instances with equal ids are equal whatever their usernames.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class AuthUser extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String username;

    public AuthUser() {
    }

    public AuthUser(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AuthUser)) {
            return false;
        }
        AuthUser other = (AuthUser) object;
        // Two users whose ids are both null compare equal, and hashCode gives both 0, so hashing
        // stays consistent with equals.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.AuthUser[ id=" + id + " ]";
    }
}
