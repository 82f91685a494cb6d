/*
 * Serializable, XML-root wrapper around a list of CoreClient beans, so many clients can travel as
 * one JAXB root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreClients extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null before setEntities. Callers must check for null before iterating.
     */
    private ArrayList<CoreClient> entities;

    public CoreClients() {
    }

    public ArrayList<CoreClient> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreClient> entities) {
        this.entities = entities;
    }
}
