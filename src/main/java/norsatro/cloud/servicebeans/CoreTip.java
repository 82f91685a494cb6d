/*
 * Holds a tip's text, int priority, int version and BigDecimal count as a serializable JAXB bean.
 * No logic here orders tips by priority or changes count; the values are stored as set. Identity
 * comes from id alone.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreTip extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * BigDecimal rather than int, and null until set, while priority and version default to 0.
     */
    private BigDecimal count;
    private int priority;
    private String text;
    private int version;

    public CoreTip() {
    }

    public CoreTip(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public BigDecimal getCount() {
        return count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int hashCode() {
        // An id of 1 gives 1; a null id gives 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof CoreTip)) {
            return false;
        }
        CoreTip other = (CoreTip) object;
        // Tips with the same text but different ids differ; null ids on both sides match.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.CoreTip[ id=" + id + " ]";
    }
}
