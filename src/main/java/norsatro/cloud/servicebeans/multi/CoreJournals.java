/*
 * Serializable, XML-root wrapper around a list of CoreJournal beans. A bare ArrayList lacks the
 * annotation needed to be a root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreJournal;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreJournals extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts null. The stored list is the caller's own object, not a copy.
     */
    private ArrayList<CoreJournal> entities;

    public CoreJournals() {
    }

    public ArrayList<CoreJournal> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreJournal> entities) {
        this.entities = entities;
    }
}
