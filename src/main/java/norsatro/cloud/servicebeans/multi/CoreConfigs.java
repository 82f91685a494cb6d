/*
 * Carries a list of CoreConfig beans as one serializable, XML-root object, so they can be
 * marshalled under a single root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreConfig;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreConfigs extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities is called. The getter returns the stored reference.
     */
    private ArrayList<CoreConfig> entities;

    public CoreConfigs() {
    }

    public ArrayList<CoreConfig> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreConfig> entities) {
        this.entities = entities;
    }
}
