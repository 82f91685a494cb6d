/*
 * Holds a batch of CoreUser entities under one JAXB root element, with one set of the sync fields
 * from EntityProperties for the whole batch.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreUsers extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities runs; the getter and setter share the caller's list reference and
     * make no copy.
     */
    private ArrayList<CoreUser> entities;

    public CoreUsers() {
    }

    public ArrayList<CoreUser> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreUser> entities) {
        this.entities = entities;
    }
}
