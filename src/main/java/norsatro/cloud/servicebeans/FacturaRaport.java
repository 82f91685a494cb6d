/*
 * JAXB bean for one invoice row of a report: the client's name, CIF, address and numeric id, the
 * invoice series, number and issue date, and its value, VAT and total. It neither extends
 * EntityProperties nor implements Serializable, and it has no equals override, so instances
 * compare by reference. Its fields have package access, so classes in the same package can read or
 * change them directly, bypassing the setters.
 */
package norsatro.cloud.servicebeans;

import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FacturaRaport {

    String clientName;
    String clientCif;
    String clientAddress;
    /**
     * Primitive int, so a row built with the no-argument constructor reports client id 0, not
     * null.
     */
    int clientId;
    String invoiceSeries;
    String invoiceNumber;
    Date invoiceIssueDate;
    BigDecimal value;
    BigDecimal vatValue;
    /**
     * Stored as given; nothing checks that total equals value plus vatValue.
     */
    BigDecimal total;

    public FacturaRaport() {
    }

    
    /**
     * The vat_value parameter fills the vatValue field; every other parameter maps to the field of
     * the same name.
     */
    public FacturaRaport(String clientName, String clientCif, String clientAddress, 
            int clientId, String invoiceSeries, String invoiceNumber, Date invoiceIssueDate, 
            BigDecimal value, BigDecimal vat_value, BigDecimal total) {
        this.clientName = clientName;
        this.clientCif = clientCif;
        this.clientAddress = clientAddress;
        this.clientId = clientId;
        this.invoiceSeries = invoiceSeries;
        this.invoiceNumber = invoiceNumber;
        this.invoiceIssueDate = invoiceIssueDate;
        this.value = value;
        this.vatValue = vat_value;
        this.total = total;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientCif() {
        return clientCif;
    }

    public void setClientCif(String clientCif) {
        this.clientCif = clientCif;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getInvoiceSeries() {
        return invoiceSeries;
    }

    public void setInvoiceSeries(String invoiceSeries) {
        this.invoiceSeries = invoiceSeries;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public Date getInvoiceIssueDate() {
        return invoiceIssueDate;
    }

    public void setInvoiceIssueDate(Date invoiceIssueDate) {
        this.invoiceIssueDate = invoiceIssueDate;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * JAXB binds public getter and setter pairs by default, and the field has package access
     * without an annotation, so the marshalled property is named vat_value, not vatValue; renaming
     * this pair renames the element.
     */
    public BigDecimal getVat_value() {
        return vatValue;
    }

    public void setVat_value(BigDecimal vat_value) {
        this.vatValue = vat_value;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }
   
    
}
