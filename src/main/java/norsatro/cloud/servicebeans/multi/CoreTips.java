/*
 * Serializable, XML-root wrapper around a list of CoreTip beans, giving that collection a single
 * JAXB root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreTip;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreTips extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities runs. The getter returns the stored list.
     */
    private ArrayList<CoreTip> entities;

    public CoreTips() {
    }

    public ArrayList<CoreTip> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreTip> entities) {
        this.entities = entities;
    }
}
