/*
 * Bean pairing a BigDecimal amount (valoare) with an int type code, where TYPE_ONE and TYPE_TWO
 * are the named codes.
 */
package norsatro.cloud.servicebeans.online;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class IncasareMultiplaValue extends EntityProperties implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	private BigDecimal valoare;
	/**
	 * Plain int, so a fresh bean holds 0 and the setter accepts any value, not only TYPE_ONE or
	 * TYPE_TWO.
	 */
	private int type;

	public IncasareMultiplaValue()
	{
	}

	public IncasareMultiplaValue(BigDecimal valoare, int type)
	{
		this.valoare = valoare;
		this.type = type;
	}

	public BigDecimal getValoare()
	{
		return valoare;
	}

	public void setValoare(BigDecimal valoare)
	{
		this.valoare = valoare;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
