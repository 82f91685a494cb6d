/*
 * Holds a list of CoreCashRegister beans inside a serializable, XML-root object. A plain ArrayList
 * could not itself be marshalled as the root element.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreCashRegisters extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Remains null until setEntities. The getter exposes the stored list, not a copy.
     */
    private ArrayList<CoreCashRegister> entities;

    public CoreCashRegisters() {
    }

    public ArrayList<CoreCashRegister> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreCashRegister> entities) {
        this.entities = entities;
    }
}
