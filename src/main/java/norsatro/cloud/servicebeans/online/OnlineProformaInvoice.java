/*
 * Bean that describes an invoice to be issued from a proforma, identified by proforma id, with an
 * issue date and BigDecimal value, VAT value and total. It holds the figures only; nothing here
 * computes or checks them.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlineProformaInvoice extends EntityProperties implements Serializable {
  private static final long serialVersionUID = 1L;
  private int proformaId;
  private Date issueDate;
  private BigDecimal value;
  private BigDecimal vatValue;
  /**
   * Stored as given; nothing here checks that it equals value plus vatValue.
   */
  private BigDecimal total;

  public OnlineProformaInvoice()
  {
  }

  public OnlineProformaInvoice(int proformaId, Date issueDate, BigDecimal value, BigDecimal vatValue, BigDecimal total)
  {
    this.proformaId = proformaId;
    this.issueDate = issueDate;
    this.value = value;
    this.vatValue = vatValue;
    this.total = total;
  }

  public int getProformaId() {
    return this.proformaId; }

  public void setProformaId(int proformaId) {
    this.proformaId = proformaId;
  }

  /**
   * With the adapter on the getter, JAXB converts issueDate through XmlDateAdapter in both
   * directions.
   */
  @XmlJavaTypeAdapter(XmlDateAdapter.class)
  public Date getIssueDate() {
    return this.issueDate; }

  public void setIssueDate(Date issueDate) {
    this.issueDate = issueDate;
  }

  public BigDecimal getValue() {
    return this.value; }

  public void setValue(BigDecimal value) {
    this.value = value;
  }

  /**
   * The accessors use a lowercase v after get and set; both share that spelling, so they still
   * pair as one getter and setter.
   */
  public BigDecimal getvatValue() {
    return this.vatValue; }

  public void setvatValue(BigDecimal vatValue) {
    this.vatValue = vatValue;
  }

  public BigDecimal getTotal() {
    return this.total; }

  public void setTotal(BigDecimal total) {
    this.total = total;
  }
}
