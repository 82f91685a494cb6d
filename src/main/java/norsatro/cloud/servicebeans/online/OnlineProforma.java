/*
 * Request bean for one proforma: the DocumentsProforma header, its OnlineProformaProduct lines and
 * a draft flag, read and written by JAXB as a single XML root element.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlineProforma extends EntityProperties implements Serializable {
  private static final long serialVersionUID = 1L;
  private boolean isDraft;
  private DocumentsProforma proforma;
  private ArrayList<OnlineProformaProduct> proformaProducts;

  public OnlineProforma() {
  }

  /**
   * Takes header, lines, then draft flag, unlike OnlineAviz, whose constructor takes the draft
   * flag first; mixing the two orders up will not compile because the types differ.
   */
  public OnlineProforma(DocumentsProforma proforma, ArrayList<OnlineProformaProduct> proformaProducts, boolean isDraft) {
    this.proforma = proforma;
    this.proformaProducts = proformaProducts;
    this.isDraft = isDraft;
  }

  public DocumentsProforma getProforma() {
    return this.proforma; }

  public void setProforma(DocumentsProforma proforma) {
    this.proforma = proforma;
  }

  public ArrayList<OnlineProformaProduct> getProformaProducts() {
    return this.proformaProducts; }

  public void setProformaProducts(ArrayList<OnlineProformaProduct> proformaProducts) {
    this.proformaProducts = proformaProducts;
  }

  /**
   * getIsDraft with setIsDraft gives JAXB one boolean property called isDraft.
   */
  public boolean getIsDraft() {
    return this.isDraft; }

  public void setIsDraft(boolean isDraft)
  {
    this.isDraft = isDraft;
  }
}
