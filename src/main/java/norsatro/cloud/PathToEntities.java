/*
 * Holds path strings as public static fields. Most follow one pattern: sbo.entity. followed by a
 * lowercase area name and entity name run together, with core, documents or payments as the area.
 * A few differ in shape: a bare name, slash-separated upload folders, or names directly under sbo.
 * The fields are not final, so an assignment anywhere changes the value every later reader sees.
 */
package norsatro.cloud;

public class PathToEntities
{
    /**
     * Has no area part after sbo.entity., unlike the core, documents and payments names below.
     */
    public static String synchronizePath= "sbo.entity.synchronize";
      /**
       * Area core: the entity name is appended to core with no separator, as in corecurrency.
       */
      public static String currencyPath= "sbo.entity.corecurrency";
      /**
       * Area payments, built the same way as the core names.
       */
      public static String paymentsPaymentPath= "sbo.entity.paymentspayment";
      public static String measuringUnitPath= "sbo.entity.coremeasuringunit";
      public static String generalFlagsPath= "sbo.entity.coregeneralflags";
      /**
       * Area documents, built the same way.
       */
      public static String invoicePath= "sbo.entity.documentsinvoice";
      public static String delegatePath= "sbo.entity.coredelegate";
      public static String issuerPath= "sbo.entity.coreissuer";
      public static String companyUsersPath= "sbo.entity.corecompanyusers";
      public static String companyPath= "sbo.entity.corecompany";
      public static String languagePath= "sbo.entity.corelanguage";
      public static String clientPath= "sbo.entity.coreclient";
      public static String companyDetailsPath= "sbo.entity.corecompanydetails";
      public static String productPath= "sbo.entity.coreproduct";
      public static String invoiceProductPath= "sbo.entity.documentsinvoiceproduct";
      public static String documentSeriesPath= "sbo.entity.coredocumentseries";
      public static String emailConfigPath= "sbo.entity.coreemailconfig";
      public static String invoicePaymentPath= "sbo.entity.paymentsinvoicepayment";
      public static String emailTemplatePath= "sbo.entity.coreemailtemplate";
      public static String stornoPath= "sbo.entity.documentsstorno";
      public static String translationPath= "sbo.entity.coretranslation";
      public static String translationProductPath= "sbo.entity.coretranslationproduct";
      public static String proformaInvoicePath= "sbo.entity.documentsproformainvoice";
      public static String vatCodePath= "sbo.entity.corevatcode";
      public static String proformaProductPath= "sbo.entity.documentsproformaproduct";
      public static String proformaPath= "sbo.entity.documentsproforma";
      public static String documentFlagsPath= "sbo.entity.documentsdocumentflags";
      public static String bankPath= "sbo.entity.corebank";
      public static String bankAccountPath= "sbo.entity.corebankaccount";
      public static String avizPath= "sbo.entity.documentsaviz";
      public static String avizProductPath= "sbo.entity.documentsavizproduct";
      public static String avizInvoicePath= "sbo.entity.documentsavizinvoice";
      public static String fiscalReceiptPath= "sbo.entity.paymentsfiscalreceipt";
      public static String fiscalReceiptProductPath= "sbo.entity.paymentsfiscalreceiptproduct";
      public static String userPath= "sbo.entity.coreuser";
      public static String employeePath= "sbo.entity.coreemployee";
      public static String journalPath= "sbo.entity.corejournal";
      public static String discountProductPath= "sbo.entity.documentsdiscountproduct";
      public static String mentionsPath= "sbo.entity.documentsmentions";
      public static String configPath= "sbo.entity.coreconfig";
      public static String companyConfigPath= "sbo.entity.corecompanyconfig";
      /**
       * A bare name with no sbo prefix and no slash.
       */
      public static String generalPreferencesPath= "generalpreferences";
      public static String documentTypePath= "sbo.entity.documentstype";
      public static String backupOnlinePath= "sbo.entity.corebackuponline";
      public static String errorPath= "sbo.entity.coreerror";
      public static String tipPath= "sbo.entity.coretip";
      public static String questionPath= "sbo.entity.corequestion";
      public static String questionnairePath= "sbo.entity.corequestionnaire";
      public static String questionnaireQuestionPath= "sbo.entity.corequestionnairequestion";
      public static String versionPath= "sbo.entity.coreversion";
      public static String backupPath= "sbo.entity.corebackup";
      public static String aliasEmailPath= "sbo.entity.corealiasemail";
      public static String decl394Path= "sbo.entity.coredecl394";
      public static String cashRegisterPath= "sbo.entity.corecashregister";
      public static String invoiceStornoPath= "sbo.entity.documentsinvoicestorno";
      public static String paymentTypePath= "sbo.entity.documentspaymenttype";
	  public static String generalValuesPath= "sbo.entity.coregeneralvalues";
      public static String cashOperationsPath= "sbo.entity.documentscashoperations";
      public static String operationTypePath= "sbo.entity.documentsoperationtype";
      /**
       * Like synchronizePath, it has no area part after sbo.entity.
       */
      public static String authUserPath= "sbo.entity.authuser";
      public static String documentColorPath= "sbo.entity.documentscolor";
	  /**
	   * Not under sbo.entity.; fileDownloadPath repeats this text with .download added.
	   */
	  public static String filePath= "sbo.file";
	  /**
	   * Slash-separated folder paths under upload, unlike the dotted names, for logos, stamps and
	   * backgrounds.
	   */
	  public static String logosPath= "upload/logos";
	  public static String stampsPath= "upload/stamps";
	  public static String backgroundsPath= "upload/backgrounds";
      /**
       * Repeats the filePath text instead of building on the field, so changing filePath alone
       * leaves this value as it is.
       */
      public static String fileDownloadPath= "sbo.file.download";
      /**
       * Follows sbo.entity. with a name that does not start with core, documents or payments.
       */
      public static String desktopRestoreStatusPath= "sbo.entity.desktoprestorestatus";
      /**
       * Another name directly under sbo., outside sbo.entity.
       */
      public static String riscoServicePath= "sbo.riscoservice";
} 
//end class PathToEntities
