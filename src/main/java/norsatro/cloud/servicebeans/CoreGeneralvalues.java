/*
 * Holds one key/value string pair with an Integer id as a serializable JAXB bean. Equality and
 * hashing use only the id, not the key, so two beans with the same key but different ids stay
 * distinct.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreGeneralvalues extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String key;
    private String value;

    public CoreGeneralvalues() {
    }

    public CoreGeneralvalues(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int hashCode() {
        // An id of 5 hashes to 5; a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreGeneralvalues)) {
            return false;
        }
        CoreGeneralvalues other = (CoreGeneralvalues) object;
        // Two beans with null ids count as equal, whatever key and value they hold.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreGeneralvalues[ id=" + id + " ]";
    }
}
