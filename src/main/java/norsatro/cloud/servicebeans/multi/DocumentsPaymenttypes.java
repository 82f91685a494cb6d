/*
 * Bundles DocumentsPaymenttype entities into one JAXB root element, with the inherited
 * EntityProperties sync fields describing the batch as a whole.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsPaymenttype;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsPaymenttypes extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities is called; getter and setter share the same list.
     */
    private ArrayList<DocumentsPaymenttype> entities;

    public DocumentsPaymenttypes() {
    }

    public ArrayList<DocumentsPaymenttype> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsPaymenttype> entities) {
        this.entities = entities;
    }
}
