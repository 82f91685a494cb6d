/*
 * Serializable, XML-root bean for an application user tied to a CoreCompany and an AuthUser. It
 * holds name fields, the cnp and username and password strings, and the flags canEdit, canIssue,
 * isAdmin, isDeleted and remember. The flags are primitive booleans, so a fresh instance has all
 * of them false. Equality and hashing use only the Integer id, so two instances with the same id
 * are equal even if their flags or names differ.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreUser extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * Reference to an AuthUser object held next to this bean's own username and password strings.
     * Nothing here keeps the two in step.
     */
    private AuthUser authUserId;
    private boolean canEdit;
    private boolean canIssue;
    private String cnp;
    private String firstName;
    private boolean isAdmin;
    /**
     * A flag rather than removal, so deleted users stay in the data. Readers have to test
     * getIsDeleted themselves.
     */
    private boolean isDeleted;
    private String lastName;
    private String password;
    private boolean remember;
    private String username;
    private CoreCompany companyId;

    public CoreUser() {
    }

    public CoreUser(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public AuthUser getAuthUserId() {
        return authUserId;
    }

    public void setAuthUserId(AuthUser authUserId) {
        this.authUserId = authUserId;
    }

    public boolean getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public boolean getCanIssue() {
        return canIssue;
    }

    public void setCanIssue(boolean canIssue) {
        this.canIssue = canIssue;
    }

    public String getCnp() {
        return cnp;
    }

    public void setCnp(String cnp) {
        this.cnp = cnp;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Uses a get prefix instead of is, so under JavaBeans naming the pair getIsAdmin/setIsAdmin
     * yields a property named isAdmin. The other boolean getters follow the same pattern.
     */
    public boolean getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public CoreCompany getCompanyId() {
        return companyId;
    }

    public void setCompanyId(CoreCompany companyId) {
        this.companyId = companyId;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Otherwise the result is the id's own value, e.g. 42 for id 42.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreUser)) {
            return false;
        }
        CoreUser other = (CoreUser) object;
        // Both ids null counts as equal, so two new users with no id yet compare equal.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        // Prints only the id, e.g. sbo.entity.CoreUser[ id=3 ], so names and the password never
        // appear in this text.
        return "sbo.entity.CoreUser[ id=" + id + " ]";
    }
}
