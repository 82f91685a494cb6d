/*
 * Holds one cash operation record as a serializable bean that JAXB can marshal as a root XML
 * element. It carries employee details, amounts, an exchange rate, dates and references to
 * payment, currency, company and cash register objects. All state comes through constructors or
 * setters with no checks, so any object field may be null and any primitive may hold its default.
 * Identity rests only on cashOperationId: equals, hashCode and toString read nothing else, so two
 * instances with the same id are treated as the same in hash-based collections, whatever their
 * other fields hold.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import norsatro.cloud.XmlDateAdapter;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsCashoperations extends EntityProperties implements Serializable {
	
	/**
	 * Fixed serialization version that Java deserialization compares against the value recorded in
	 * the stream.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key, exposed through getId/setId rather than through accessors named after the
	 * field; it alone drives equals, hashCode and toString.
	 */
	private Integer cashOperationId;
	/**
	 * Defaults to false and is exposed through the get-prefixed pair getIsDeleted/setIsDeleted
	 * rather than an is-prefixed boolean getter.
	 */
	private boolean isDeleted;
	private Date deletionDate;
	private Integer employeeId;
	private String employeeName;
	private String employeePosition;
	private String employeeCnp;
	private String operationName;
	private String operationType;
	private BigDecimal exchangeRate;
	private BigDecimal totalValue;
	private BigDecimal vTotalValue;
	private Date issueDate;
	private String description;
	private String documentNumber;
	private String attachmentNumber;
	private PaymentsPayment fkId;
	private CoreCurrency currencyId;
	private CoreCompany companyId;
	private CoreCashRegister cashRegisterId;

	public DocumentsCashoperations() {
	}

	public DocumentsCashoperations(Integer id) {
		this.cashOperationId = id;
	}

	/**
	 * Fills the id, the deleted flag, the exchange rate, both totals and the issue date; every
	 * other field stays null.
	 */
	public DocumentsCashoperations(Integer id, boolean isDeleted, BigDecimal exchangeRate, BigDecimal totalValue, BigDecimal vTotalValue, Date issueDate) {
		this.cashOperationId = id;
		this.isDeleted = isDeleted;
		this.exchangeRate = exchangeRate;
		this.totalValue = totalValue;
		this.vTotalValue = vTotalValue;
		this.issueDate = issueDate;
	}

	public Integer getId() {
		return cashOperationId;
	}

	public void setId(Integer id) {
		this.cashOperationId = id;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Date getDeletionDate() {
		return deletionDate;
	}

	public void setDeletionDate(Date deletionDate) {
		this.deletionDate = deletionDate;
	}

	public Integer getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(Integer employeeId) {
		this.employeeId = employeeId;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public String getEmployeePosition() {
		return employeePosition;
	}

	public void setEmployeePosition(String employeePosition) {
		this.employeePosition = employeePosition;
	}

	public String getEmployeeCnp() {
		return employeeCnp;
	}

	public void setEmployeeCnp(String employeeCnp) {
		this.employeeCnp = employeeCnp;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public BigDecimal getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public BigDecimal getTotalValue() {
		return totalValue;
	}

	public void setTotalValue(BigDecimal totalValue) {
		this.totalValue = totalValue;
	}

	public BigDecimal getvTotalValue() {
		return vTotalValue;
	}

	public void setvTotalValue(BigDecimal vTotalValue) {
		this.vTotalValue = vTotalValue;
	}


	/**
	 * Only issueDate is routed through XmlDateAdapter during XML binding; deletionDate, the other
	 * Date field, gets JAXB's default Date handling.
	 */
	@XmlJavaTypeAdapter(XmlDateAdapter.class)
	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	public String getAttachmentNumber() {
		return attachmentNumber;
	}

	public void setAttachmentNumber(String attachmentNumber) {
		this.attachmentNumber = attachmentNumber;
	}

	public PaymentsPayment getFkId() {
		return fkId;
	}

	public void setFkId(PaymentsPayment fkId) {
		this.fkId = fkId;
	}

	public CoreCurrency getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(CoreCurrency currencyId) {
		this.currencyId = currencyId;
	}

	public CoreCompany getCompanyId() {
		return companyId;
	}

	public void setCompanyId(CoreCompany companyId) {
		this.companyId = companyId;
	}

	public CoreCashRegister getCashRegisterId() {
		return cashRegisterId;
	}

	public void setCashRegisterId(CoreCashRegister cashRegisterId) {
		this.cashRegisterId = cashRegisterId;
	}

	@Override
	public int hashCode() {
		// The hash is the id's hash, or 0 when the id is null, which keeps it consistent with
		// equals; an instance whose id changes after it is put into a HashSet will no longer be
		// found there.
		int hash = 0;
		hash += (cashOperationId != null ? cashOperationId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof DocumentsCashoperations)) {
			return false;
		}
		DocumentsCashoperations other = (DocumentsCashoperations) object;
		if ((this.cashOperationId == null && other.cashOperationId != null) || (this.cashOperationId != null && !this.cashOperationId.equals(other.cashOperationId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// For id 7 this yields "sbo.entity.DocumentsCashoperations[ id=7 ]", and a null id prints
		// as "id=null".
		return "sbo.entity.DocumentsCashoperations[ id=" + cashOperationId + " ]";
	}
	
}
