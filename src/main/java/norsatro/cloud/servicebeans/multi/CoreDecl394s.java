/*
 * Holds a list of CoreDecl394 beans inside a serializable, XML-root object, so the list can be
 * sent as one root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreDecl394;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreDecl394s extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Remains null until set. The stored list is shared with the caller, not copied.
     */
    private ArrayList<CoreDecl394> entities;

    public CoreDecl394s() {
    }

    public ArrayList<CoreDecl394> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreDecl394> entities) {
        this.entities = entities;
    }
}
