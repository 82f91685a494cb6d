/*
 * JAXB- and serialization-ready credential bean that adds a cif string to the user and pass fields
 * it inherits from UserPass.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class CompanyUserPass extends UserPass implements Serializable
{
	private String cif;

	public CompanyUserPass()
	{
	}

	public CompanyUserPass(String cif, String user, String pass)
	{
		super(user, pass);
		this.cif = cif;
	}

	public String getCif()
	{
		return cif;
	}

	public void setCif(String cif)
	{
		this.cif = cif;
	}
}
