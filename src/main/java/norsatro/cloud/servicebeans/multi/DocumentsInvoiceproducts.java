/*
 * Carries a batch of DocumentsInvoiceproduct entities as a JAXB root element, next to the sync
 * fields inherited from EntityProperties that apply to all of them at once.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsInvoiceproduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsInvoiceproducts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null unless set; setEntities keeps the given reference, with no defensive copy.
     */
    private ArrayList<DocumentsInvoiceproduct> entities;

    public DocumentsInvoiceproducts() {
    }

    public ArrayList<DocumentsInvoiceproduct> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsInvoiceproduct> entities) {
        this.entities = entities;
    }
}
