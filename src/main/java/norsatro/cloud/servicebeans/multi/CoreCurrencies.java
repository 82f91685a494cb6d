/*
 * Serializable, XML-root wrapper whose one field is a list of CoreCurrency beans. This lets a set
 * of currencies form a single JAXB root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreCurrency;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCurrencies extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default. getEntities gives back the very list held here.
     */
    private ArrayList<CoreCurrency> entities;

    public CoreCurrencies() {
    }

    public ArrayList<CoreCurrency> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreCurrency> entities) {
        this.entities = entities;
    }
}
