/*
 * Groups DocumentsDiscountproduct entities into one JAXB root element, so the list and the sync
 * fields inherited from EntityProperties are marshalled or serialized together.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsDiscountproduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsDiscountproducts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities is called; the list reference passes through unchanged.
     */
    private ArrayList<DocumentsDiscountproduct> entities;

    public DocumentsDiscountproducts() {
    }

    public ArrayList<DocumentsDiscountproduct> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsDiscountproduct> entities) {
        this.entities = entities;
    }
}
