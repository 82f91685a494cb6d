/*
 * Serializable, XML-root wrapper whose one field is a list of CoreQuestionnaire beans. This lets
 * the collection travel as a single JAXB root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreQuestionnaire;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreQuestionnaires extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default. Changes made through getEntities alter the list held here.
     */
    private ArrayList<CoreQuestionnaire> entities;

    public CoreQuestionnaires() {
    }

    public ArrayList<CoreQuestionnaire> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreQuestionnaire> entities) {
        this.entities = entities;
    }
}
