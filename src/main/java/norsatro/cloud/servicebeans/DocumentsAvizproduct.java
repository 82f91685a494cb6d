/*
 * Holds one aviz line as a serializable, JAXB-bindable bean. It carries names and their translated
 * forms, price, quantity, per-line totals, VAT and discount settings, and references to the parent
 * DocumentsAviz and to product, VAT code, unit and currency objects. Values are stored as set: no
 * method computes totals from price and quantity or applies vatPercentage or discountPercentage,
 * so callers keep them consistent. The key lives in avizProductId but is exposed through getId and
 * setId, and equals, hashCode and toString all read that field.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsAvizproduct
   extends EntityProperties
   implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The field name differs from its accessors, so the bean property seen by callers and by
	 * java.beans naming is id, not avizProductId.
	 */
	private Integer avizProductId;
	private String name;
	private String measuringUnitName;
	private String translatedName;
	private String translatedMeasuringUnit;
	/**
	 * These amounts are independent. For example, price 2.50 with quantity 4 leaves totalValue
	 * null until a caller sets it to 10.00.
	 */
	private BigDecimal price;
	private BigDecimal quantity;
	private BigDecimal totalValue;
	private BigDecimal totalVat;
	private BigDecimal total;
	private boolean isVatIncluded;
	private boolean isDiscount;
	private BigDecimal discountPercentage;
	private String code;
	/**
	 * Stored and returned as a plain int with no checks, and its values are not interpreted
	 * anywhere in this class.
	 */
	private int calcMode;
	private BigDecimal priceWithVat;
	/**
	 * Holds the parent DocumentsAviz object itself. Because DocumentsAviz.equals compares ids
	 * only, two lines count as sharing a parent by equals whenever the parents' ids match, even if
	 * they are different objects.
	 */
	private DocumentsAviz avizId;
	private CoreVatcode vatCodeId;
	private CoreProduct productId;
	private CoreMeasuringunit measuringUnitId;
	private CoreCurrency currencyId;
	private BigDecimal vatPercentage;
	/**
	 * referencePrice is the only amount with a non-null start, because every constructor sets it
	 * to BigDecimal.ZERO. Price, quantity, the totals and the percentages all start null.
	 */
	private BigDecimal referencePrice;

	public DocumentsAvizproduct() {
      this.referencePrice = BigDecimal.ZERO;
	}

	public DocumentsAvizproduct(Integer id) {
      this.referencePrice = BigDecimal.ZERO;
		this.avizProductId = id;
	}

	/**
	 * Sets the key and the listed fields. Totals, percentages, priceWithVat and every related
	 * object stay null, and referencePrice is ZERO.
	 */
	public DocumentsAvizproduct(Integer id, String name, BigDecimal price, BigDecimal quantity, boolean isVatIncluded, boolean isDiscount, int calcMode) {
      this.referencePrice = BigDecimal.ZERO;
		this.avizProductId = id;
		this.name = name;
		this.price = price;
		this.quantity = quantity;
		this.isVatIncluded = isVatIncluded;
		this.isDiscount = isDiscount;
		this.calcMode = calcMode;
	}

	public Integer getId() {
		return this.avizProductId;
	}

	public void setId(Integer id) {
		this.avizProductId = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMeasuringUnitName() {
		return this.measuringUnitName;
	}

	public void setMeasuringUnitName(String measuringUnitName) {
		this.measuringUnitName = measuringUnitName;
	}

	public String getTranslatedName() {
		return this.translatedName;
	}

	public void setTranslatedName(String translatedName) {
		this.translatedName = translatedName;
	}

	public String getTranslatedMeasuringUnit() {
		return this.translatedMeasuringUnit;
	}

	public void setTranslatedMeasuringUnit(String translatedMeasuringUnit) {
		this.translatedMeasuringUnit = translatedMeasuringUnit;
	}

	public BigDecimal getPrice() {
		return this.price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public BigDecimal getQuantity() {
		return this.quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getTotalValue() {
		return this.totalValue;
	}

	public void setTotalValue(BigDecimal totalValue) {
		this.totalValue = totalValue;
	}

	public BigDecimal getTotalVat() {
		return this.totalVat;
	}

	public void setTotalVat(BigDecimal totalVat) {
		this.totalVat = totalVat;
	}

	public BigDecimal getTotal() {
		return this.total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public boolean getIsVatIncluded() {
		return this.isVatIncluded;
	}

	public void setIsVatIncluded(boolean isVatIncluded) {
		this.isVatIncluded = isVatIncluded;
	}

	public boolean getIsDiscount() {
		return this.isDiscount;
	}

	public void setIsDiscount(boolean isDiscount) {
		this.isDiscount = isDiscount;
	}

	public BigDecimal getDiscountPercentage() {
		return this.discountPercentage;
	}

	public void setDiscountPercentage(BigDecimal discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getCalcMode() {
		return this.calcMode;
	}

	public void setCalcMode(int calcMode) {
		this.calcMode = calcMode;
	}

	public BigDecimal getPriceWithVat() {
		return this.priceWithVat;
	}

	public void setPriceWithVat(BigDecimal priceWithVat) {
		this.priceWithVat = priceWithVat;
	}

	public DocumentsAviz getAvizId() {
		return this.avizId;
	}

	public void setAvizId(DocumentsAviz avizId) {
		this.avizId = avizId;
	}

	public CoreVatcode getVatCodeId() {
		return this.vatCodeId;
	}

	public void setVatCodeId(CoreVatcode vatCodeId) {
		this.vatCodeId = vatCodeId;
	}

	public CoreProduct getProductId() {
		return this.productId;
	}

	public void setProductId(CoreProduct productId) {
		this.productId = productId;
	}

	public CoreMeasuringunit getMeasuringUnitId() {
		return this.measuringUnitId;
	}

	public void setMeasuringUnitId(CoreMeasuringunit measuringUnitId) {
		this.measuringUnitId = measuringUnitId;
	}

	public CoreCurrency getCurrencyId() {
		return this.currencyId;
	}

	public void setCurrencyId(CoreCurrency currencyId) {
		this.currencyId = currencyId;
	}

	public BigDecimal getVatPercentage() {
		return this.vatPercentage;
	}

	public void setVatPercentage(BigDecimal vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public BigDecimal getReferencePrice() {
		return this.referencePrice;
	}

	public void setReferencePrice(BigDecimal referencePrice) {
		this.referencePrice = referencePrice;
	}

	/**
	 * Hashes avizProductId only, to match equals: null gives 0, and id 12 gives 12.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += this.avizProductId != null?this.avizProductId.hashCode():0;
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DocumentsAvizproduct)) {
			return false;
		} else {
			DocumentsAvizproduct other = (DocumentsAvizproduct)object;
			// A null key equals another null key, so every unsaved line equals every other unsaved
			// line. Otherwise the two Integer keys must be equal.
			return this.avizProductId == null && other.avizProductId != null || this.avizProductId != null && !this.avizProductId.equals(other.avizProductId)?false:true;
		}
	}

	@Override
	public String toString() {
		// Prints only the key, for example sbo.entity.DocumentsAvizproduct[ id=3 ], or id=null
		// when unset.
		return "sbo.entity.DocumentsAvizproduct[ id=" + this.avizProductId + " ]";
	}
}
