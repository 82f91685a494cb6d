/*
 * Serializable, XML-root wrapper whose only field is a list of CoreGeneralvalues beans. This lets
 * that collection travel as one root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreGeneralvalues;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreGeneralvaluess extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default. Edits to the list returned by getEntities change this wrapper's contents.
     */
    private ArrayList<CoreGeneralvalues> entities;

    public CoreGeneralvaluess() {
    }

    public ArrayList<CoreGeneralvalues> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreGeneralvalues> entities) {
        this.entities = entities;
    }
}
