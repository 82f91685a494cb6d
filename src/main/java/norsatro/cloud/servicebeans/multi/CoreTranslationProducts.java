/*
 * Wraps a list of CoreTranslationProduct beans in a serializable, XML-root object. Unlike
 * CoreTranslatedProduct, it carries no CoreProduct alongside the list.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreTranslationProduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreTranslationProducts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until assigned. getEntities returns the same list object that the setter stored.
     */
    private ArrayList<CoreTranslationProduct> entities;

    public CoreTranslationProducts() {
    }

    public ArrayList<CoreTranslationProduct> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreTranslationProduct> entities) {
        this.entities = entities;
    }
}
