/*
 * Collects PaymentsInvoicepayment entities under one JAXB root element, with a single set of
 * inherited EntityProperties sync fields for the whole list.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class PaymentsInvoicepayments extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until set; the getter returns the caller's own list.
     */
    private ArrayList<PaymentsInvoicepayment> entities;

    public PaymentsInvoicepayments() {
    }

    public ArrayList<PaymentsInvoicepayment> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<PaymentsInvoicepayment> entities) {
        this.entities = entities;
    }
}
