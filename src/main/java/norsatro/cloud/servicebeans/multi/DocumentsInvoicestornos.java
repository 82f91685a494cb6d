/*
 * Packs DocumentsInvoicestorno entities into one JAXB root element, so the list and the sync
 * fields inherited from EntityProperties move as one object.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsInvoicestorno;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsInvoicestornos extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until setEntities runs; the caller's list is kept as is.
     */
    private ArrayList<DocumentsInvoicestorno> entities;

    public DocumentsInvoicestornos() {
    }

    public ArrayList<DocumentsInvoicestorno> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsInvoicestorno> entities) {
        this.entities = entities;
    }
}
