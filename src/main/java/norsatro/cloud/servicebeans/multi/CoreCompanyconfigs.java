/*
 * Wraps a list of CoreCompanyconfig beans in a serializable, XML-root object, giving the
 * collection a single root element when marshalled.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreCompanyconfig;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCompanyconfigs extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until assigned. getEntities returns the same list the setter stored.
     */
    private ArrayList<CoreCompanyconfig> entities;

    public CoreCompanyconfigs() {
    }

    public ArrayList<CoreCompanyconfig> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreCompanyconfig> entities) {
        this.entities = entities;
    }
}
