/*
 * Wraps a list of CoreVersion entities as a JAXB root element that also carries the batch-wide
 * sync fields from EntityProperties.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreVersion;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreVersions extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default; setEntities stores the given list reference as is.
     */
    private ArrayList<CoreVersion> entities;

    public CoreVersions() {
    }

    public ArrayList<CoreVersion> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreVersion> entities) {
        this.entities = entities;
    }
}
