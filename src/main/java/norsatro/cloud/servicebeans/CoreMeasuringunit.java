/*
 * Names one measuring unit as a serializable JAXB bean; CoreProduct refers to it through its
 * measuringUnitId field. Equality and hashing rest on the id alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreMeasuringunit extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private String name;

    public CoreMeasuringunit() {
    }

    public CoreMeasuringunit(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int hashCode() {
        // An id of 4 gives 4; a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreMeasuringunit)) {
            return false;
        }
        CoreMeasuringunit other = (CoreMeasuringunit) object;
        // Two units with the same name but different ids are not equal, while two with null ids
        // are.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreMeasuringunit[ id=" + id + " ]";
    }
}
