/*
 * Holds DocumentsProformaproduct entities under one JAXB root element, so the list and its
 * inherited EntityProperties sync fields are marshalled or serialized together.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsProformaproduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsProformaproducts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until set; setEntities keeps the given list reference.
     */
    private ArrayList<DocumentsProformaproduct> entities;

    public DocumentsProformaproducts() {
    }

    public ArrayList<DocumentsProformaproduct> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsProformaproduct> entities) {
        this.entities = entities;
    }
}
