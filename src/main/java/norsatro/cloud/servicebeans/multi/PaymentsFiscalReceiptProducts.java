/*
 * Packs PaymentsFiscalReceiptProduct entities into one JAXB root element, so a batch of them and
 * the sync fields inherited from EntityProperties travel as a single object.
 */
package norsatro.cloud.servicebeans.multi;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.PaymentsFiscalReceiptProduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class PaymentsFiscalReceiptProducts extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Null unless setEntities is called; getter and setter share one list instance.
     */
    private ArrayList<PaymentsFiscalReceiptProduct> entities;

    public PaymentsFiscalReceiptProducts() {
    }

    public ArrayList<PaymentsFiscalReceiptProduct> getEntities() {
        return entities;
    }

    public void setEntities(ArrayList<PaymentsFiscalReceiptProduct> entities) {
        this.entities = entities;
    }
}
