/*
 * Packs DocumentsAvizinvoice entities into a single JAXB root element, next to the sync fields
 * inherited from EntityProperties that apply to the batch as a whole.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsAvizinvoice;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsAvizinvoices extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities is called; the list reference is kept, with no copy.
     */
    private ArrayList<DocumentsAvizinvoice> entities;

    public DocumentsAvizinvoices() {
    }

    public ArrayList<DocumentsAvizinvoice> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsAvizinvoice> entities) {
        this.entities = entities;
    }
}
