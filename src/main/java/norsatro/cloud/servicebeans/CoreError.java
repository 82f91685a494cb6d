/*
 * Records an error entry as a serializable JAXB bean: code, name, message, a javaError text, a
 * version string, an occurrence date, an active flag and a frequents count. The occurrence date is
 * marshalled through XmlDateAdapter instead of JAXB's standard Date mapping. Identity is the id
 * alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreError extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    private boolean active;
    private String code;
    /**
     * Primitive int starting at 0; nothing here increments it, so callers set the value outright.
     */
    private int frequents;
    private String javaError;
    private String message;
    private String name;
    private Date occurrenceDate;
    private String version;

    public CoreError() {
    }

    public CoreError(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFrequents() {
        return frequents;
    }

    public void setFrequents(int frequents) {
        this.frequents = frequents;
    }

    public String getJavaError() {
        return javaError;
    }

    public void setJavaError(String javaError) {
        this.javaError = javaError;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The annotation sits on the getter of a getter/setter pair, which is where JAXB reads
     * property mapping, so both marshalling and unmarshalling of occurrenceDate go through
     * XmlDateAdapter.
     */
    @XmlJavaTypeAdapter(XmlDateAdapter.class)
    public Date getOccurrenceDate() {
        return occurrenceDate;
    }

    public void setOccurrenceDate(Date occurrenceDate) {
        this.occurrenceDate = occurrenceDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int hashCode() {
        // An id of 40 hashes to 40 and a null id to 0, keeping hashCode consistent with equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreError)) {
            return false;
        }
        CoreError other = (CoreError) object;
        // Two errors with null ids are equal, so unsaved entries collapse into one inside a set.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreError[ id=" + id + " ]";
    }
}
