/*
 * Collects DocumentsAvizproduct entities in one JAXB root element, so a batch of them and its
 * shared EntityProperties sync fields travel as one object.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsAvizproducts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until set; getter and setter pass the same list reference.
     */
    private ArrayList<DocumentsAvizproduct> entities;

    public DocumentsAvizproducts() {
    }

    public ArrayList<DocumentsAvizproduct> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<DocumentsAvizproduct> entities) {
        this.entities = entities;
    }
}
