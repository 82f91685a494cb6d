/*
 * Request bean carrying a list of integer ids for a bulk client deletion, read and written by JAXB
 * as an XML root element.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DeleteAllClients extends EntityProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the getter hands back this same list, so changes through it change the bean.
	 */
	private ArrayList<Integer> ids;

	public ArrayList<Integer> getIds()
	{
		return this.ids;
	}

	public void setIds(ArrayList<Integer> ids)
	{
		this.ids = ids;
	}
}
