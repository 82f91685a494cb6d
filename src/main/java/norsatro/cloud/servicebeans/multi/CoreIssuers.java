/*
 * Holds a list of CoreIssuer beans in a serializable, XML-root object, so the list can be sent as
 * a single root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreIssuers extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities. The getter hands back the same list reference.
     */
    private ArrayList<CoreIssuer> entities;

    public CoreIssuers() {
    }

    public ArrayList<CoreIssuer> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreIssuer> entities) {
        this.entities = entities;
    }
}
