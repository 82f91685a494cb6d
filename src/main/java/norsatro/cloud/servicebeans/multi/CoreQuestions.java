/*
 * Holds a list of CoreQuestion beans in a serializable, XML-root object, so the list can be sent
 * as one root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreQuestion;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreQuestions extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts null. The setter keeps the caller's list reference as-is.
     */
    private ArrayList<CoreQuestion> entities;

    public CoreQuestions() {
    }

    public ArrayList<CoreQuestion> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreQuestion> entities) {
        this.entities = entities;
    }
}
