/*
 * Holds one invoice line as a plain data bean. It carries the product code and names with their
 * translated forms, price, quantity, VAT and discount figures, and references to the invoice,
 * product, VAT code, unit, currency and fiscal receipt. A line can also link to a storno record, a
 * storno invoice, another line and a collection of lines, so beans of this type can form a graph.
 * Accessors only read or write fields, so no amount is computed here. Equality depends on id
 * alone, and JAXB can marshal the bean as a root element.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsInvoiceproduct extends EntityProperties implements Serializable{
    private static final long serialVersionUID = 1L;
    private Integer id;
    private String code;
    /**
     * Primitive int defaulting to 0; nothing here limits its values or ties it to isVatIncluded.
     */
    private int calcMode;
    /**
     * Stored independently of price, vatPercentage and isVatIncluded; setting any one of them
     * leaves the others unchanged.
     */
    private BigDecimal priceWithVat;
    private String name;
    private String measuringUnitName;
    private String translatedName;
    private String translatedMeasuringUnit;
    private BigDecimal price;
    private BigDecimal quantity;
    private BigDecimal totalValue;
    private BigDecimal totalVat;
    private BigDecimal total;
    private boolean isVatIncluded;
    private boolean isDiscount;
    /**
     * Set separately from isDiscount, so it may be null even when isDiscount is true.
     */
    private BigDecimal discountPercentage;
    private DocumentsStorno stornoId;
    /**
     * The setter stores the caller's collection reference as is; the field starts null, so callers
     * must check before iterating.
     */
    private java.util.Collection<DocumentsInvoiceproduct> documentsInvoiceproductCollection;
    /**
     * Points to another line of this same type, while invoiceId and stornoInvoiceId both point to
     * DocumentsInvoice objects.
     */
    private DocumentsInvoiceproduct stornoInvoiceProductId;
    private DocumentsInvoice stornoInvoiceId;
    private DocumentsInvoice invoiceId;
    private CoreVatcode vatCodeId;
    private CoreProduct productId;
    private CoreMeasuringunit measuringUnitId;
    private CoreCurrency currencyId;
    private BigDecimal vatPercentage;

    private PaymentsFiscalReceipt fiscalReceiptId;

    /**
     * Starts at BigDecimal.ZERO, so unlike price it stays non-null unless setReferencePrice(null)
     * is called.
     */
    private BigDecimal referencePrice = BigDecimal.ZERO;

    public DocumentsInvoiceproduct() {
    }

    public DocumentsInvoiceproduct(Integer id) {
        this.id = id;
    }

    /**
     * Leaves totals, VAT fields, priceWithVat and every reference at null; calcMode stays 0 and
     * referencePrice stays zero.
     */
    public DocumentsInvoiceproduct(Integer id, String name, BigDecimal price, BigDecimal quantity, boolean isVatIncluded, boolean isDiscount) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.isVatIncluded = isVatIncluded;
        this.isDiscount = isDiscount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeasuringUnitName() {
        return measuringUnitName;
    }

    public void setMeasuringUnitName(String measuringUnitName) {
        this.measuringUnitName = measuringUnitName;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public String getTranslatedMeasuringUnit() {
        return translatedMeasuringUnit;
    }

    public void setTranslatedMeasuringUnit(String translatedMeasuringUnit) {
        this.translatedMeasuringUnit = translatedMeasuringUnit;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(BigDecimal totalValue) {
        this.totalValue = totalValue;
    }

    public BigDecimal getTotalVat() {
        return totalVat;
    }

    public void setTotalVat(BigDecimal totalVat) {
        this.totalVat = totalVat;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public boolean getIsVatIncluded() {
        return isVatIncluded;
    }

    public void setIsVatIncluded(boolean isVatIncluded) {
        this.isVatIncluded = isVatIncluded;
    }

    public boolean getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(boolean isDiscount) {
        this.isDiscount = isDiscount;
    }

    public BigDecimal getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(BigDecimal discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public DocumentsStorno getStornoId() {
        return stornoId;
    }

    public void setStornoId(DocumentsStorno stornoId) {
        this.stornoId = stornoId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getCalcMode() {
        return calcMode;
    }

    public void setCalcMode(int calcMode) {
        this.calcMode = calcMode;
    }

    public BigDecimal getPriceWithVat() {
        return priceWithVat;
    }

    public void setPriceWithVat(BigDecimal priceWithVat) {
        this.priceWithVat = priceWithVat;
    }

    public Collection<DocumentsInvoiceproduct> getDocumentsInvoiceproductCollection() {
        return documentsInvoiceproductCollection;
    }

    public void setDocumentsInvoiceproductCollection(Collection<DocumentsInvoiceproduct> documentsInvoiceproductCollection) {
        this.documentsInvoiceproductCollection = documentsInvoiceproductCollection;
    }

    public DocumentsInvoiceproduct getStornoInvoiceProductId() {
        return stornoInvoiceProductId;
    }

    public void setStornoInvoiceProductId(DocumentsInvoiceproduct stornoInvoiceProductId) {
        this.stornoInvoiceProductId = stornoInvoiceProductId;
    }

    public DocumentsInvoice getStornoInvoiceId() {
        return stornoInvoiceId;
    }

    public void setStornoInvoiceId(DocumentsInvoice stornoInvoiceId) {
        this.stornoInvoiceId = stornoInvoiceId;
    }

    public DocumentsInvoice getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(DocumentsInvoice invoiceId) {
        this.invoiceId = invoiceId;
    }

    public CoreVatcode getVatCodeId() {
        return vatCodeId;
    }

    public void setVatCodeId(CoreVatcode vatCodeId) {
        this.vatCodeId = vatCodeId;
    }

    public CoreProduct getProductId() {
        return productId;
    }

    public void setProductId(CoreProduct productId) {
        this.productId = productId;
    }

    public CoreMeasuringunit getMeasuringUnitId() {
        return measuringUnitId;
    }

    public void setMeasuringUnitId(CoreMeasuringunit measuringUnitId) {
        this.measuringUnitId = measuringUnitId;
    }

    public CoreCurrency getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(CoreCurrency currencyId) {
        this.currencyId = currencyId;
    }

    public BigDecimal getVatPercentage() {
        return vatPercentage;
    }

    public void setVatPercentage(BigDecimal vatPercentage) {
        this.vatPercentage = vatPercentage;
    }

    public PaymentsFiscalReceipt getFiscalReceiptId() {
        return fiscalReceiptId;
    }

    public void setFiscalReceiptId(PaymentsFiscalReceipt fiscalReceiptId) {
        this.fiscalReceiptId = fiscalReceiptId;
    }

    public BigDecimal getReferencePrice() {
        return referencePrice;
    }

    public void setReferencePrice(BigDecimal referencePrice) {
        this.referencePrice = referencePrice;
    }

    /**
     * Uses the same id rule as DocumentsInvoice: id 42 hashes to 42, and a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (id != null ? id.hashCode() : 0);
        return hash;
    }

    /**
     * Only the id counts, and two lines with null ids compare equal, so a Set of lines not yet
     * given ids keeps just one of them.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof DocumentsInvoiceproduct)) {
            return false;
        }
        DocumentsInvoiceproduct other = (DocumentsInvoiceproduct) object;
        if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows only the id, and a null id prints as null.
        return "sbo.entity.DocumentsInvoiceproduct[ id=" + id + " ]";
    }
    
}
