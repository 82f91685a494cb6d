/*
 * Line-item bean for OnlineAviz that wraps one DocumentsAvizproduct and carries extra values with
 * it: a save flag, a new price, a service flag, a type code, a document type id and a
 * discounted-products count. Every field has a default, so a bean built with the no-arg
 * constructor, as JAXB does, is usable before any setter runs.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.DocumentsAvizproduct;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class OnlineAvizProduct extends EntityProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * TYPE_ZERO is the starting value of both type and idDocType below; the setters accept any
	 * int.
	 */
	public static final int TYPE_ZERO = 0;
	public static final int TYPE_ONE = 1;
	private DocumentsAvizproduct documentsAvizproduct;
	private boolean saveToDb = false;
	/**
	 * Starts at BigDecimal.ZERO rather than null, so reading it on a fresh bean gives zero.
	 */
	private BigDecimal newProductPrice = BigDecimal.ZERO;
	private boolean isService = false;
	private int type = TYPE_ZERO;
	private int idDocType = TYPE_ZERO;
	private int discountedProductsNumber = 0;

	public OnlineAvizProduct()
	{
	}

	/**
	 * Leaves type and idDocType at TYPE_ZERO and newProductPrice at ZERO; they change only through
	 * their setters.
	 */
	public OnlineAvizProduct(DocumentsAvizproduct documentsAvizproduct, boolean saveToDb, boolean isService, int discountedProductsNumber)
	{
		this.documentsAvizproduct = documentsAvizproduct;
		this.saveToDb = saveToDb;
		this.isService = isService;
		this.discountedProductsNumber = discountedProductsNumber;
	}

	public DocumentsAvizproduct getDocumentsAvizproduct()
	{
		return documentsAvizproduct;
	}

	public void setDocumentsAvizproduct(DocumentsAvizproduct documentsAvizproduct)
	{
		this.documentsAvizproduct = documentsAvizproduct;
	}

	public boolean isSaveToDb()
	{
		return saveToDb;
	}

	public void setSaveToDb(boolean saveToDb)
	{
		this.saveToDb = saveToDb;
	}

	public boolean isIsService()
	{
		return isService;
	}

	public void setIsService(boolean isService)
	{
		this.isService = isService;
	}

	public int getDiscountedProductsNumber()
	{
		return discountedProductsNumber;
	}

	public void setDiscountedProductsNumber(int discountedProductsNumber)
	{
		this.discountedProductsNumber = discountedProductsNumber;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getIdDocType()
	{
		return idDocType;
	}

	public void setIdDocType(int idDocType)
	{
		this.idDocType = idDocType;
	}

	public BigDecimal getNewProductPrice()
	{
		return newProductPrice;
	}

	public void setNewProductPrice(BigDecimal newProductPrice)
	{
		this.newProductPrice = newProductPrice;
	}
}
