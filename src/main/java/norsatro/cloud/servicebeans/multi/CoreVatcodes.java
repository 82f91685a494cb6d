/*
 * Groups CoreVatcode entities into one JAXB root element, so a whole list and its inherited sync
 * fields are marshalled or serialized as one object.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreVatcodes extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until set; the stored list is the caller's own, not a copy.
     */
    private ArrayList<CoreVatcode> entities;

    public CoreVatcodes() {
    }

    public ArrayList<CoreVatcode> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreVatcode> entities) {
        this.entities = entities;
    }
}
