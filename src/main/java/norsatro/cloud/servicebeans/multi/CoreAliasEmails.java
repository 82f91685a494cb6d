/*
 * Serializable, XML-root holder for a list of CoreAliasEmail beans. A bare ArrayList carries no
 * @XmlRootElement, so the list travels inside this wrapper.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreAliasEmails extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities runs. The getter returns this same list object, so edits to it change
     * the wrapper.
     */
    private ArrayList<CoreAliasEmail> entities;

    public CoreAliasEmails() {
    }

    public ArrayList<CoreAliasEmail> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreAliasEmail> entities) {
        this.entities = entities;
    }
}
