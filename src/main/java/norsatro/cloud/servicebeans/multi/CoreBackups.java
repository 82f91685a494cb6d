/*
 * Wraps a list of CoreBackup beans in a serializable, XML-root object, so the list can be sent as
 * one JAXB root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreBackup;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreBackups extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts null. getEntities hands back the stored list itself rather than a copy.
     */
    private ArrayList<CoreBackup> entities;

    public CoreBackups() {
    }

    public ArrayList<CoreBackup> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreBackup> entities) {
        this.entities = entities;
    }
}
