/*
 * Wraps a batch of PaymentsFiscalReceipt entities as a JAXB root element that also carries the
 * batch-wide sync fields from EntityProperties.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.PaymentsFiscalReceipt;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class PaymentsFiscalReceipts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null by default; setEntities keeps the given reference with no copy.
     */
    private ArrayList<PaymentsFiscalReceipt> entities;

    public PaymentsFiscalReceipts() {
    }

    public ArrayList<PaymentsFiscalReceipt> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<PaymentsFiscalReceipt> entities) {
        this.entities = entities;
    }
}
