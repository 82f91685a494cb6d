/*
 * Serializable, XML-root wrapper around a list of CoreDelegate beans, giving the collection a
 * single JAXB root for transport.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreDelegates extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities. Code reading it must handle the null case before looping.
     */
    private ArrayList<CoreDelegate> entities;

    public CoreDelegates() {
    }

    public ArrayList<CoreDelegate> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreDelegate> entities) {
        this.entities = entities;
    }
}
