/*
 * Bean that marks one document, by integer id, as annulled or not and ties the change to a cash
 * register id; JAXB reads and writes it through its getters and setters.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentAnnulled extends EntityProperties implements Serializable
{
  private static final long serialVersionUID = 1L;

  private int id;
  private boolean isAnnulled;
  private int cashRegisterId;

  public DocumentAnnulled()
  {
    // A bean made by this constructor, as JAXB does when unmarshalling, starts with cashRegisterId
    // -1 rather than 0 unless the input supplies a value.
    this.cashRegisterId = -1;
  }

  public DocumentAnnulled(int id, boolean isAnnulled, int cashRegisterId)
  {
    this.id = id;
    this.isAnnulled = isAnnulled;
    this.cashRegisterId = cashRegisterId;
  }

  public int getId() {
    return this.id; }

  public void setId(int id) {
    this.id = id; }

  /**
   * Named isIsAnnulled so that, with setIsAnnulled, JAXB sees one boolean property called
   * isAnnulled.
   */
  public boolean isIsAnnulled() {
    return this.isAnnulled; }

  public void setIsAnnulled(boolean isAnnulled) {
    this.isAnnulled = isAnnulled; }

  public int getCashRegisterId() {
    return this.cashRegisterId; }

  public void setCashRegisterId(int cashRegisterId) {
    this.cashRegisterId = cashRegisterId;
  }
}
