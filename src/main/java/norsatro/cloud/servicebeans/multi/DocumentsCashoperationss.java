/*
 * Bundles DocumentsCashoperations entities into one JAXB root element, together with the inherited
 * EntityProperties sync fields that describe the batch rather than each entity.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsCashoperationss extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until set; the setter keeps the given list reference.
     */
    private ArrayList<DocumentsCashoperations> entities;

    public DocumentsCashoperationss() {
    }

    public ArrayList<DocumentsCashoperations> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsCashoperations> entities) {
        this.entities = entities;
    }
}
