/*
 * Holds the application-wide constants as interface fields, which Java makes implicitly public,
 * static and final, so any class can read them directly or by implementing the interface. They
 * fall into service endpoints, folder and file paths relative to the working directory, shared
 * formatters, timing and paging values, flags and platform checks. Derived values are fixed once,
 * when the interface is first initialised: the URLs built from siteUrl, the formatters, the
 * operating-system flags and cutoverDate.
 */
package norsatro;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Contine constantele aplicatiei
 */
public interface SBConstants {

	  public final static String copyrightYear   =   "2017";

	  public final static String dash =      "-";

  public final static String secretPhrase   =   "SECRET_PLACEHOLDER";

  public final static int noneMode     =        0;

  public final static String splashImagePath   =   "./images/splash/splash.png";
  public final static String splashCloudImagePath   =   "./images/splash/splash_Cloud.png";

  public final static String okStatus      =     "ok";

  public final static String sendClientMessageUrl = "http://licence.billing-app.example/send-client-message/";
  
  public static final String vendorUrl =     "http://www.vendor.example";
  public final static String isNewLicenceUrl =   "http://licence.billing-app.example/is-new-licence-2014/";
  public final static String clientLastVersionUrl =   "http://licence.billing-app.example/get-client-last-version/";


  public final static String siteUrl = "http://www.billing-app.example";
  /**
   * Built by concatenation at initialisation, so changing siteUrl also moves this URL and the two
   * evaluation URLs below.
   */
  public final static String activateLicenceUrl = siteUrl + "/activare-licenta";


  public final static String extendTrialUrl =   "http://licence.billing-app.example/extend-trial/";
  public final static String continueEvaluationUrl =   siteUrl + "/continuare-evaluare/";
  public final static String cancelEvaluationUrl =   siteUrl + "/renuntare-evaluare/";
  public final static String finishConfigurationUrl =   "http://billing-app.example/finalizare-configurare/";

  public final static String cloudOfferUrl = "http://licence.billing-app.example/cloud-offer/";

  public final static String getContactUrl = "http://licence.billing-app.example/get-contact/";
  public final static String setContactUrl = "http://licence.billing-app.example/set-contact/";
  
  public static final String accountCreatedUrl = "http://prezentare.product.example/cont-creat/";
  public static final String finishActivationUrl =   "http://billing-app.example/finalizare-activare/";
  public static final String finishActivationCloudUrl = "http://prezentare.product.example/finalizare-activare-cloud/";
  public static final String startCloudUrl =     "http://licence.billing-app.example/start-cloud/";
  public static final String addAccountUrl = "http://licence.billing-app.example/add-account/";
  /**
   * Unlike its neighbours this is only a path, starting and ending with a slash, so the caller
   * must prepend a host.
   */
  public static final String feedbackSendMessagePath = "/feedback/send-client-message/";

  public final static String okResponse      =     "ok";

  public final static int longTimeout =     5000;
  public final static int shortTimeout =    2000;

  public final static int listPageSize =    50;

  public final static String imagesDir   =    "./images/";
  public final static String downloadedImagesDir   =    "./images/downloaded/";
  public final static String defaultUserName     =      "admin";
  public final static String templateDir         =      "./template/";

  public final static String receiptsDir =   "./bonuri/";

  public final static String companiesDir =         "./firme/";

  public final static String propertiesFilePath =    "./sb.properties";

  public final static String logFilePath =              "./sb.log";

  public final static String demoDir =                 "./demo/";

  public final static String helpFileName =     "SBHelp.hs";

  public final static String helpTitle =     "Billing App Ajutor";
  /**
   * SimpleDateFormat keeps mutable parsing state and is not synchronized, so these shared
   * instances must not be used by several threads at once without external locking.
   */
  public final static SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public final static SimpleDateFormat slashDateFormat = new SimpleDateFormat("dd/MM/yyyy");
  /**
   * Uses a Romanian locale, so weekday and month names come out in Romanian. EEEE gives the full
   * weekday name, and a run of four or more M letters gives the full month name.
   */
  public final static SimpleDateFormat longDateFormatRo = new SimpleDateFormat("EEEE, dd MMMMMM yyyy", new Locale ("RO"));
  public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
  public final static SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
  /**
   * Same pattern as isoDateFormat but a separate instance, so the two do not share parsing state.
   */
  public final static SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
  /**
   * The quoted T is a literal letter printed between the date part and the time part.
   */
  public final static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

  /**
   * Always prints exactly two decimals with no grouping, e.g. 3.456 gives 3.46 and 7 gives 7.00.
   * The decimal separator comes from the default locale, so it may be a comma.
   */
  public final static DecimalFormat moneyFormat = new DecimalFormat("0.00");

  public final static String premiumUrl = "https://billing-app.example/premium/";

  public final static boolean enabledFlag = true;
  public final static boolean disabledFlag = false;

  public final static int cycleCount = 4;
  public final static int chunkSize = 3500;

  public final static String testCompanySuffix = "_FIRMATEST_";
  public final static String tempCompanySuffix = "_FIRMATEMP_";

  public final static String reportsDir =             "./reports/";
  public final static String userReportsDir =             "./userdata/reports/";                
    
  public final static String updateVersionUrl = "http://billing-app.example/actualizare-versiune/";

  /**
   * Evaluated once at initialisation. The os.name value is lower-cased, so the substring checks
   * ignore case, and a Mac host counts as both unix-like and Mac.
   */
  public final static boolean isUnixLike = (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0) || (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0);
  public final static boolean isMacOs = (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0);

  public final static String clientPollUrl = "http://licence.billing-app.example/client-poll/";
  public final static String trialPollUrl = "http://licence.billing-app.example/trial-poll/";
  public final static String clientVoteUrl = "http://licence.billing-app.example/client-vote/";
  public final static String trialVoteUrl = "http://licence.billing-app.example/trial-vote/";

  public final static String testDatabaseUrl = "http://licence.billing-app.example/test-database/";
  
  public final static String recommendUrl = "http://billing-app.example/recomanda-billing-app-solutia-de-facurare-nr1/";
  
  public final static String productDetailsUrl = "http://billing-app.example/detalii-program/";
  
  public final static String productSiteUrl = "http://product.example";
    
  /**
   * GregorianCalendar months count from zero, so the middle argument is one less than the calendar
   * month number. The time is midnight in the default time zone.
   */
  public final static GregorianCalendar licenceCutoffCalendar = new GregorianCalendar(2014, 11, 1);
  /**
   * Taken from the calendar above at initialisation. Date is mutable, so any caller that changes
   * it changes it for every other reader.
   */
  public final static Date cutoverDate = licenceCutoffCalendar.getTime();
  
  public final static int layoutWidthSmall = 567;
  public final static int layoutWidthLarge = 568;
  
  public final static String blueColorHex = "36A7EB";
  public final static String grayColorHex = "A3A3A3";
  
  public static final int retryCount = 3;
  
}
