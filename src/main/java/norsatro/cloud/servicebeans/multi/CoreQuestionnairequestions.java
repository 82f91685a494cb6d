/*
 * Carries a list of CoreQuestionnairequestion beans inside a serializable, XML-root object. A
 * plain ArrayList could not serve as the marshalled root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreQuestionnairequestion;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreQuestionnairequestions extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities is called. The same list instance is stored and returned.
     */
    private ArrayList<CoreQuestionnairequestion> entities;

    public CoreQuestionnairequestions() {
    }

    public ArrayList<CoreQuestionnairequestion> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreQuestionnairequestion> entities) {
        this.entities = entities;
    }
}
