/*
 * Carries a list of CoreError beans in one serializable, XML-root object, giving the list a single
 * JAXB root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreError;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreErrors extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null before setEntities runs. The getter returns the stored list itself.
     */
    private ArrayList<CoreError> entities;

    public CoreErrors() {
    }

    public ArrayList<CoreError> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreError> entities) {
        this.entities = entities;
    }
}
