/*
 * Wraps a list of CoreDocumentseries beans in a serializable, XML-root object. A bare ArrayList
 * cannot be the marshalled root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreDocumentseriess extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts null. getEntities exposes the same list instance that setEntities received.
     */
    private ArrayList<CoreDocumentseries> entities;

    public CoreDocumentseriess() {
    }

    public ArrayList<CoreDocumentseries> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreDocumentseries> entities) {
        this.entities = entities;
    }
}
