/*
 * Bean linking one invoice id to a BigDecimal amount; OnlinePayment carries a list of these in its
 * invoiceValues field.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class InvoiceValue extends EntityProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	private int invoiceId;
	/**
	 * Null on a bean built with the no-arg constructor until a value is set or unmarshalled.
	 */
	private BigDecimal value;

	public InvoiceValue()
	{
	}

	public InvoiceValue(int invoiceId, BigDecimal value)
	{
		this.invoiceId = invoiceId;
		this.value = value;
	}

	public int getInvoiceId()
	{
		return invoiceId;
	}

	public void setInvoiceId(int invoiceId)
	{
		this.invoiceId = invoiceId;
	}

	public BigDecimal getValue()
	{
		return value;
	}

	public void setValue(BigDecimal value)
	{
		this.value = value;
	}
}
