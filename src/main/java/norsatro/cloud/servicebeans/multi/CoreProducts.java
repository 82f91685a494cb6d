/*
 * Serializable, XML-root holder for a list of CoreProduct beans, giving a product collection one
 * JAXB root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreProducts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Remains null until assigned. The getter exposes the stored list directly.
     */
    private ArrayList<CoreProduct> entities;

    public CoreProducts() {
    }

    public ArrayList<CoreProduct> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreProduct> entities) {
        this.entities = entities;
    }
}
