/*
 * Serializable, XML-root bean pairing an Integer id with a single stopped flag. Equality and
 * hashing use only the id, so flag changes do not alter an instance's place in a HashSet or its
 * map key.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DesktopRestorestatus extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private Integer id;
    /**
     * A primitive boolean, so a new instance reads false until setStopped(true) is called.
     */
    private boolean stopped;

    public DesktopRestorestatus() {
    }

    public DesktopRestorestatus(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public boolean getStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    @Override
    public int hashCode() {
        // Every instance with a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DesktopRestorestatus)) {
            return false;
        }
        DesktopRestorestatus other = (DesktopRestorestatus) object;
        // Two instances with null ids count as equal, whatever their stopped values.
        return this.id == null ? other.id == null : this.id.equals(other.id);
    }

    @Override
    public String toString() {
        return "sbo.entity.DesktopRestorestatus[ id=" + id + " ]";
    }
}
