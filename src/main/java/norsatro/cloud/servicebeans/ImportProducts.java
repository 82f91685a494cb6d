/*
 * Serializable JAXB envelope that carries a list of CoreProduct objects in one message.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class ImportProducts extends EntityProperties implements Serializable{
    private static final long serialVersionUID = 1L;
    /**
     * Null until set; the getter hands back the stored list itself.
     */
    private ArrayList<CoreProduct> products;

    public ArrayList<CoreProduct> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<CoreProduct> products) {
        this.products = products;
    }

}
