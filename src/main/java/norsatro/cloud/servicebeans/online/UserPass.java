/*
 * Base credential bean holding a user string and a pass string; CompanyUserPass extends it with a
 * cif.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserPass implements Serializable {
  private String user;
  private String pass;

  public UserPass() {
  }
  public UserPass(String user, String pass) {
    this.user = user;
    this.pass = pass;
  }

  /**
   * The accessors are named getU/setU and getP/setP, so JAXB exposes these values under the
   * property names u and p, not user and pass.
   */
  public String getU() {
    return this.user; }

  public void setU(String u) {
    this.user = u;
  }

  public String getP() {
    return this.pass; }

  public void setP(String p) {
    this.pass = p;
  }
}
