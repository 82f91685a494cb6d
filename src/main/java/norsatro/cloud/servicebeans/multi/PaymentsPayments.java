/*
 * Groups PaymentsPayment entities into one JAXB root element, together with the sync fields
 * inherited from EntityProperties that describe the batch.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class PaymentsPayments extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null until setEntities runs; the list is held by reference.
     */
    private ArrayList<PaymentsPayment> entities;

    public PaymentsPayments() {
    }

    public ArrayList<PaymentsPayment> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<PaymentsPayment> entities) {
        this.entities = entities;
    }
}
