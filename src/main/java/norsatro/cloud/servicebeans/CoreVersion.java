/*
 * Serializable, XML-root bean holding a version string and a year string under an Integer id.
 * Equality and hashing read only the id, so two rows with the same id are equal even if version or
 * year differ.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreVersion extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String version;
    /**
     * Kept as a String, not a number, so it is never parsed or range-checked here.
     */
    private String year;

    public CoreVersion() {
    }

    public CoreVersion(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    @Override
    public int hashCode() {
        // A null id gives 0. Id 2 gives 2.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreVersion)) {
            return false;
        }
        CoreVersion other = (CoreVersion) object;
        // Equal when both ids are null or when they are equal Integers. Other fields are ignored.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreVersion[ id=" + id + " ]";
    }
}
