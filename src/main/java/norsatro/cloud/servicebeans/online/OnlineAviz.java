/*
 * Request bean that bundles a DocumentsAviz header, its list of OnlineAvizProduct lines and a
 * draft flag, so one XML element carries the whole document.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlineAviz extends EntityProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	private boolean isDraft;
	private DocumentsAviz aviz;
	private ArrayList<OnlineAvizProduct> avizProducts;

	public OnlineAviz()
	{
	}

	/**
	 * Stores the list it is given as is; the getter later returns that same list.
	 */
	public OnlineAviz(boolean isDraft, DocumentsAviz aviz, ArrayList<OnlineAvizProduct> avizProducts)
	{
		this.isDraft = isDraft;
		this.aviz = aviz;
		this.avizProducts = avizProducts;
	}

	/**
	 * Named isIsDraft so that, with setIsDraft, JAXB maps it as one boolean property called
	 * isDraft.
	 */
	public boolean isIsDraft()
	{
		return isDraft;
	}

	public void setIsDraft(boolean isDraft)
	{
		this.isDraft = isDraft;
	}

	public DocumentsAviz getAviz()
	{
		return aviz;
	}

	public void setAviz(DocumentsAviz aviz)
	{
		this.aviz = aviz;
	}

	public ArrayList<OnlineAvizProduct> getAvizProducts()
	{
		return avizProducts;
	}

	public void setAvizProducts(ArrayList<OnlineAvizProduct> avizProducts)
	{
		this.avizProducts = avizProducts;
	}

}
