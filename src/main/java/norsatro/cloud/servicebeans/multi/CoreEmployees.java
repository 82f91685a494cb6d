/*
 * Serializable, XML-root holder for a list of CoreEmployee beans, so a set of employees can be
 * marshalled under one root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreEmployee;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreEmployees extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until assigned. The setter stores the given list reference without copying it.
     */
    private ArrayList<CoreEmployee> entities;

    public CoreEmployees() {
    }

    public ArrayList<CoreEmployee> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreEmployee> entities) {
        this.entities = entities;
    }
}
