/*
 * Serializable, XML-root wrapper whose only field is a list of CoreBankaccount beans. This lets a
 * collection of accounts form a single JAXB root.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreBankaccounts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null unless set. The setter stores the caller's list reference directly.
     */
    private ArrayList<CoreBankaccount> entities;

    public CoreBankaccounts() {
    }

    public ArrayList<CoreBankaccount> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<CoreBankaccount> entities) {
        this.entities = entities;
    }
}
