package norsatro.cloud.tmp;

import java.io.Serializable;

/**
 * Base of the documents sent in the mobile format: the company they belong to, by its VAT code.
 */
public abstract class EntityMobileProperties implements Serializable {

   private static final long serialVersionUID = 1L;
   private String companyVatCode;

   public String getCompanyVatCode() {
      return companyVatCode;
   }

   public void setCompanyVatCode(String companyVatCode) {
      this.companyVatCode = companyVatCode;
   }
}
