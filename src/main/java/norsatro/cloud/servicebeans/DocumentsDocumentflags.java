/*
 * Holds a set of boolean switches named after document elements, such as phone, fax, logo, stamp,
 * background, client code and deadline format. It also holds a default deadline number, an
 * additional date string and an owning company, all in a serializable bean that JAXB can marshal
 * as a root element. Nothing here reads the switches, so their effect lies entirely with the code
 * that consumes this bean. Equality and hashing use only documentflagsId.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class DocumentsDocumentflags extends EntityProperties implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean showCapital;
	private boolean showAdditionalDate;
        /**
         * Stored as a String rather than a Date, so no date adapter or parsing applies and any
         * text passes through as given.
         */
        private String additionalDate;
	private Integer documentflagsId;
	private boolean showPhone;
	private boolean showFax;
	private boolean showEmail;
	private boolean showWebAddress;
	private boolean showLogo;
	private boolean showStamp;
	private boolean showBackground;
	private boolean showExpeditionDateAndTime;
	private boolean showClientCode;
	private boolean showDeadlineAsDate;
	/**
	 * A primitive int that is 0 when not supplied; this class fixes no unit or range for it.
	 */
	private int defaultDeadline;
	private boolean showDocumentAdvertise;
	/**
	 * The owning company reference stays null unless setCompanyId is called, because no
	 * constructor takes it.
	 */
	private CoreCompany companyId;

	public DocumentsDocumentflags() {
	}

	public DocumentsDocumentflags(Integer id) {
		this.documentflagsId = id;
	}

	/**
	 * Sets the id, ten display flags and the default deadline. showCapital, showAdditionalDate,
	 * additionalDate, showDocumentAdvertise and companyId are not parameters, so they keep false
	 * or null.
	 */
	public DocumentsDocumentflags(Integer id, boolean showPhone, boolean showFax, boolean showEmail, boolean showWebAddress, boolean showLogo, boolean showStamp, boolean showBackground, boolean showExpeditionDateAndTime, boolean showClientCode, boolean showDeadlineAsDate, int defaultDeadline) {
		this.documentflagsId = id;
		this.showPhone = showPhone;
		this.showFax = showFax;
		this.showEmail = showEmail;
		this.showWebAddress = showWebAddress;
		this.showLogo = showLogo;
		this.showStamp = showStamp;
		this.showBackground = showBackground;
		this.showExpeditionDateAndTime = showExpeditionDateAndTime;
		this.showClientCode = showClientCode;
		this.showDeadlineAsDate = showDeadlineAsDate;
		this.defaultDeadline = defaultDeadline;
	}

	public Integer getId() {
		return documentflagsId;
	}

	public void setId(Integer id) {
		this.documentflagsId = id;
	}

	public boolean getShowPhone() {
		return showPhone;
	}

	public void setShowPhone(boolean showPhone) {
		this.showPhone = showPhone;
	}

	public boolean getShowFax() {
		return showFax;
	}

	public void setShowFax(boolean showFax) {
		this.showFax = showFax;
	}

	public boolean getShowEmail() {
		return showEmail;
	}

	public void setShowEmail(boolean showEmail) {
		this.showEmail = showEmail;
	}

	public boolean getShowWebAddress() {
		return showWebAddress;
	}

	public void setShowWebAddress(boolean showWebAddress) {
		this.showWebAddress = showWebAddress;
	}

	public boolean getShowLogo() {
		return showLogo;
	}

	public void setShowLogo(boolean showLogo) {
		this.showLogo = showLogo;
	}

	public boolean getShowStamp() {
		return showStamp;
	}

	public void setShowStamp(boolean showStamp) {
		this.showStamp = showStamp;
	}

	public boolean getShowBackground() {
		return showBackground;
	}

	public void setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;
	}

	public boolean getShowExpeditionDateAndTime() {
		return showExpeditionDateAndTime;
	}

	public void setShowExpeditionDateAndTime(boolean showExpeditionDateAndTime) {
		this.showExpeditionDateAndTime = showExpeditionDateAndTime;
	}

	public boolean getShowClientCode() {
		return showClientCode;
	}

	public void setShowClientCode(boolean showClientCode) {
		this.showClientCode = showClientCode;
	}

	public boolean getShowDeadlineAsDate() {
		return showDeadlineAsDate;
	}

	public void setShowDeadlineAsDate(boolean showDeadlineAsDate) {
		this.showDeadlineAsDate = showDeadlineAsDate;
	}

	public int getDefaultDeadline() {
		return defaultDeadline;
	}

	public void setDefaultDeadline(int defaultDeadline) {
		this.defaultDeadline = defaultDeadline;
	}

	public CoreCompany getCompanyId() {
		return companyId;
	}

	public void setCompanyId(CoreCompany companyId) {
		this.companyId = companyId;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		hash += (documentflagsId != null ? documentflagsId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are not set
		if (!(object instanceof DocumentsDocumentflags)) {
			return false;
		}
		DocumentsDocumentflags other = (DocumentsDocumentflags) object;
		// A null id equals only another null id; otherwise Integer.equals decides, so ids 2 and 2
		// match and 2 and null do not.
		if ((this.documentflagsId == null && other.documentflagsId != null) || (this.documentflagsId != null && !this.documentflagsId.equals(other.documentflagsId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// For id 3 this yields "sbo.entity.DocumentsDocumentflags[ id=3 ]".
		return "sbo.entity.DocumentsDocumentflags[ id=" + documentflagsId + " ]";
	}

	/**
	 * These accessors cover the fields the full constructor leaves out. Each boolean uses a
	 * get-prefixed getter like the other flags, so every flag follows the same getX/setX pattern
	 * for bean introspection.
	 */
	public boolean getShowCapital() {
		return showCapital;
	}

	public void setShowCapital(boolean showCapital) {
		this.showCapital = showCapital;
	}

	public boolean getShowAdditionalDate() {
		return showAdditionalDate;
	}

	public void setShowAdditionalDate(boolean showAdditionalDate) {
		this.showAdditionalDate = showAdditionalDate;
	}

        public String getAdditionalDate() {
            return additionalDate;
        }

        public void setAdditionalDate(String additionalDate) {
            this.additionalDate = additionalDate;
        }
        
	public boolean getShowDocumentAdvertise() {
		return this.showDocumentAdvertise;
	}

	public void setShowDocumentAdvertise(boolean showDocumentAdvertise) {
		this.showDocumentAdvertise = showDocumentAdvertise;
	}

}
