/*
 * Shows an about and licensing dialog whose content depends on the license and cloud-subscription
 * status of the current firm. The constructor reads the trial days, the local expiration date and
 * the cloud data from DateSBC, and picks one of eight state constants. applyState then resizes the
 * window, shows or hides panels and fills the three HTML panes through buildContactHtml,
 * setDespreSB and setMessage, which all read the shared state field. User actions go through the
 * hyperlink listeners, the code check in onActivate and the cloud order label handlers, which
 * branch on state again. Several texts and contact strings are static, so values set by one dialog
 * remain for the next one opened in the same run.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.swingutils.JGradientPanel;
import norsatro.swingutils.SBDatePicker;
import norsatro.util.Modules;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * Dialog whose components are created once in initComponents and then moved, hidden and resized
 * per state by applyState.
 */
public class JDialogDespreProgram extends javax.swing.JDialog {

	/**
	 * HTML for messagePane, built by setMessage; being static, it is shared by every instance and
	 * rebuilt on each applyState.
	 */
	private static String statusMessage = "";
	
	/**
	 * HTML for desprePane and contactPane, rebuilt by setDespreSB and buildContactHtml before
	 * applyState loads them into the panes.
	 */
	private static String despreHtml = "";
	private static String contactHtml = "";
	private static String phoneNumber = "021.555.01.00";
	private static String salesEmail = "sales@billing-app.example";
	private static String cloudEmail = "cloud@cloud-vendor.example";
	private static String orderEmail = "sales@cloud-vendor.example";
	/**
	 * The website, support address and phone text may be replaced in the constructor for versions
	 * above 3; being static, the new values stay for later dialogs.
	 */
	private static String websiteUrl = "www.billing-app.example";
	private static String supportEmail =  "support@billing-app.example";
	private static String phoneText = "Tel: 021 5550101";
	/**
	 * Formatted cloud expiry date; set only when cloud data exists, and read by setMessage and
	 * applyState in the cloud states.
	 */
	private static String expiryDate;
	/**
	 * Static initialisers run once when the class loads, so the year and version text do not
	 * change for later dialogs in the same run.
	 */
	private static int programYear = Common.getAn();
	/**
	 * The version string is parsed as an integer; a non-numeric value throws NumberFormatException
	 * during class initialisation.
	 */
	private static String versionName = Common.getVersionName(Integer.parseInt(Common.getVersiune()));
	private static String versionNumber = Common.getVersiune();
	private static String versionMinor = Common.versionMinor;
	private static String packageName = "";
	/**
	 * Read per instance; the expired-trial message shows 3 minus this count as the documents still
	 * allowed.
	 */
	private int issuedDocCount = Common.getNrDocEmise();

	/**
	 * Starts at -1; every branch of the constructor's choice assigns one of the constants below,
	 * so after construction it holds 0 to 7.
	 */
	int state = -1;
	/**
	 * Values 0 to 2 are local license states, 3 offers the cloud service, and 4 to 7 describe an
	 * existing cloud subscription; the HTML builders and the mouse handlers group states by these
	 * values.
	 */
	private static final int STATE_TRIAL = 0;
	private static final int STATE_ACTIVATE = 1;
	private static final int STATE_NOT_ACTIVATED = 2;
	private static final int STATE_TRY_CLOUD =3; 
	private static final int STATE_CLOUD_TRIAL = 4;
	private static final int STATE_CLOUD_VALID = 5;
	private static final int STATE_CLOUD_EXPIRING = 6;
	private static final int STATE_CLOUD_EXPIRED = 7;
	/**
	 * Starts at today's date; applyState adds it to expiryPanel, and onActivate reads it only
	 * while the expiry controls are shown.
	 */
	SBDatePicker datePicker = new SBDatePicker(new Date());
	/**
	 * Set true only after a code match in onActivate; read through isActivat.
	 */
	private boolean activated = false;
	/**
	 * True when DateSBC reports connection data; decides the logo, whether firm details start
	 * collapsed and whether infoBotoms controls bottomPanel.
	 */
	private boolean cloudConfigured = false;
	/**
	 * Defaults to true and is overwritten only when cloud data exists; setMessage uses it to
	 * choose the expired wording.
	 */
	private boolean cloudTrial = true;
	/**
	 * Passed to the constructor; lets the cloud offer state show the larger advert and the cloud
	 * contact address.
	 */
	private boolean showCloud = false;
	private static Color accentColor = new Color(19, 166, 160);
	private static String accentHex = "#13A6A0";
	private static Color linkColor = new Color(51, 153, 255);
	private static String linkHex = "#3399FF";

	/**
	 * Opening span in the accent colour; each use is paired with spanClose.
	 */
	private static String accentSpanOpen = "<span style=\"color:" + accentHex + "; font-size:12px\">";
	private static String spanClose = "</span>";

	/**
	 * Creates new form JDialogDespreProgram
	 */
	public JDialogDespreProgram(java.awt.Frame parent, boolean modal, boolean isShowCloud) {
		// Components must exist before the state logic below, because that logic writes into the
		// firm fields and adds link buttons.
		super(parent, modal);
		initComponents();
		setLocationRelativeTo(parent);
		
		showCloud = isShowCloud;
		String tipProgram = "";
		// Versions up to 3 keep the billing wording and default contacts; higher versions switch
		// to the stock-management wording and replace the static website, support address and
		// phone text.
		if (Integer.parseInt(Common.getVersiune()) <= 3) {
			tipProgram = "facturare";
		} else {
			tipProgram = "gestiune stocuri";
			websiteUrl = "www.inventory-app.example";
			supportEmail = "support@inventory-app.example";
			phoneText = "";
		}
		// nr_zile is -1 outside the trial; any other value is treated as days used, setMessage
		// showing 31 minus it as days left.
		int nr_zile = Common.getCurrentConfig();
		DateSBC dateSBC = new DateSBC("server", DBAccess.getFirmakey());
		cloudConfigured = dateSBC.isCloudConfigured();
		// Whole days until the local expiration date, truncated toward zero: 36 hours left gives
		// 1, an expiry 12 hours ago gives 0, and 36 hours ago gives -1.
		int nrZileExp =  (int) ((Common.getExpirationDate(DBAccess.getFirmakey()).getTime() - System
				.currentTimeMillis()) / 86400000L);
		// The two trial branches cover both values of hasActivationCode, so the cloud branch and
		// the final branch run only outside the trial.
		boolean isTrial = (nr_zile != -1);
		if (isTrial && !Common.hasActivationCode) {
			state = STATE_TRIAL;
		} else if (isTrial && Common.hasActivationCode) {
			state = STATE_ACTIVATE;
		} else if (cloudConfigured	) {//daca exista date de conectare
			Date dCloud = dateSBC.getExpDate();
			int nrZileExpCloud = dateSBC.getrDays();
			expiryDate = Common.longDateFormatRo.format(dCloud);
			nrZileExp = nrZileExpCloud;
			cloudTrial = dateSBC.isTrial();
			packageName = dateSBC.getPackageName();
			this.setTitle("Despre programul Smart Bill Cloud");
			// A cloud trial is either active or expired; a paid package splits at 30 days: 31 or
			// more gives STATE_CLOUD_VALID, 1 to 30 gives STATE_CLOUD_EXPIRING, and 0 or less
			// gives STATE_CLOUD_EXPIRED.
			if (cloudTrial) {
				state = nrZileExp > 0 ? STATE_CLOUD_TRIAL : STATE_CLOUD_EXPIRED;
			} else {
				if (nrZileExpCloud > 	30) {
					state = STATE_CLOUD_VALID;
				} else {
					if (nrZileExpCloud <= 0) {
						state = STATE_CLOUD_EXPIRED;
					} else {
						state  = STATE_CLOUD_EXPIRING;						
					}
				}
			}
			// These fields sit in firmDetailsPanel, which applyState hides for cloud setups until
			// the user expands the details.
			firmKeyField.setText(dateSBC.getK());
			workstationField.setText(dateSBC.getCn());
			syncNumberField.setText(String.valueOf(dateSBC.getSyncC()));

		} else {
			// isTrial is false here, so the choice rests on nrZileExp alone: 59 days left gives
			// STATE_NOT_ACTIVATED, 60 or more gives STATE_TRY_CLOUD.
			if (!isTrial && nrZileExp < 60) {
				state = STATE_NOT_ACTIVATED;
			} else {
				 state = STATE_TRY_CLOUD;
			}
		}
		// One constraints object is reused for every link button; only gridy changes, so each
		// title gets its own row in linksPanel, starting at row 0.
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		int i = 0;
		try {
			// Common.cachedValues maps a button title to the URL it opens; a null or empty map
			// hides the bottom panel.
			if(Common.cachedValues != null && !Common.cachedValues.isEmpty()) {
				
				for (final String  title : Common.cachedValues.keySet()) {
					
					JButton jBLink = new JButton(title );
					jBLink.setForeground(linkColor);
					jBLink.setBorder(null);
					jBLink.setBorderPainted(false);
					jBLink.setContentAreaFilled(false);
					jBLink.setFocusPainted(false);
					jBLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = i;
					i++;
					gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
					// The listener looks the URL up by the captured title at click time, so it
					// opens whatever the map holds then.
					jBLink.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent evt) {
							openUrl(Common.cachedValues.get(title));
						}
					});
					linksPanel.add(jBLink, gridBagConstraints);
				}
				
			} else {
				bottomPanel.setVisible(false);
			}
			
		} catch (Exception e) {
			// Any failure while building the links collapses the bottom panel to zero size and
			// hides it instead of stopping the dialog.
			bottomPanel.setPreferredSize(new Dimension(0, 0));
			bottomPanel.setVisible(false);
			e.printStackTrace();
		}
		
		

		// Links in the status message open only when the desktop API exists, the event is a click
		// (ACTIVATED, not hover) and the logged-in user passes isDreptEmitere.
		messagePane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (!Desktop.isDesktopSupported()) {
					return;
				}
				try {
					if (!e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
						return;
					}
					if (!Common.getLoggedUser().isDreptEmitere()) {
						return;
					}
					// The website link must equal the description exactly, while the support link
					// matches by substring, which also covers an href with a mailto: prefix.
					if (websiteUrl.equals(e.getDescription())) {// pagina web
						SBDesktop.browse(new URI(websiteUrl));
					} else if (e.getDescription().contains(supportEmail)) {
						// Opens a mail draft to the support address with a fixed subject and an
						// empty body.
						URI uri = new URI("mailto:" + supportEmail + "?subject=eroare&body=");
						SBDesktop.browse(uri);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// The contact pane recognises more addresses than the message pane; the checks run in
		// order, and the first match decides the mail subject.
		contactPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (!Desktop.isDesktopSupported()) {
					return;
				}
				try {
					if (!e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
						return;
					}
					if (!Common.getLoggedUser().isDreptEmitere()) {
					}
					URI uri = null;
					if (websiteUrl.equals(e.getDescription())) {// pagina web
						uri = new URI(websiteUrl);
					} else if (e.getDescription().contains(supportEmail)) {
						uri = new URI("mailto:" + supportEmail + "?subject=eroare&body=");
					} else if (e.getDescription().contains(cloudEmail)) {
						uri = new URI("mailto:" + cloudEmail + "?subject=Cloud&body=");
					} else if (e.getDescription().contains(orderEmail)) {
						uri = new URI("mailto:" + orderEmail + "?subject=comanda&body=");
					} else if (e.getDescription().contains(salesEmail)) {
						uri = new URI("mailto:" + salesEmail + "?subject=comanda&body=");

					}
					SBDesktop.browse(uri);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		// Everything above only computes state and day counts; applyState does all resizing and
		// text filling, and it runs after the links are added because it may change bottomPanel's
		// visibility again.
		applyState(state, tipProgram, nr_zile, nrZileExp);
		// Centering is repeated because pack inside applyState changed the window size.
		setLocationRelativeTo(parent);
		SBSwingUtils.setupDialog(this);
	}

	/**
	 * Moves orderCloudLabel from centerPanel into orderPanel at cell (1,1), the cell of
	 * orderCodeButton, and drops that button, so the cloud order image takes the button's place.
	 * Called by the cloud trial, expiring and expired states.
	 */
	private void showSwitchToOrderCloud() {
		centerPanel.remove(orderCloudLabel);
		final GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new Insets(5, 0, 7, 0);
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		orderPanel.add(orderCloudLabel, gridBagConstraints);
		orderPanel.remove(orderCodeButton);
		orderCloudLabel.setVisible(true);
	}

	/**
	 * Builds contactHtml from state and showCloud. States 0 to 2, and STATE_TRY_CLOUD without
	 * showCloud, keep the company block with website and support links. STATE_TRY_CLOUD with
	 * showCloud falls through into the cloud cases and ends with cloudEmail; STATE_CLOUD_TRIAL
	 * goes straight to default and keeps orderEmail; states 5 to 7 use cloudEmail. All of these
	 * get the call-or-write block instead.
	 */
	public void buildContactHtml() {		
		contactHtml = "";
		// Initial address: orderEmail for the cloud offer and cloud trial, salesEmail otherwise;
		// the cloud cases below may replace it.
		String mail = (state == STATE_TRY_CLOUD || state == STATE_CLOUD_TRIAL) ? orderEmail : salesEmail;
		contactHtml = "<div style=\"font-family:Verdana;font-size:11;text-align=\"right\"><b><span style=\"color:#FF5820; font-size:11px\">Example Soft</span></b><br>" + "CIF: RO00000000<br>" + phoneText + "<br>" + "<span style=\"color:"
				+ linkHex + "\"><a href=" + websiteUrl + ">" + websiteUrl + "</a>" + "<br>" + "<a href='mailto:" + supportEmail + "'>" + supportEmail
				+ "</a></span></div>";
		switch (state) {
		case STATE_TRIAL:
			break;
		case STATE_ACTIVATE:
			break;
		case STATE_NOT_ACTIVATED:
			break;
		case STATE_TRY_CLOUD:
			// Without a break when showCloud is true, control falls into the cloud cases.
			if(!showCloud)
				break;
		case STATE_CLOUD_VALID:
		case STATE_CLOUD_EXPIRING:
		case STATE_CLOUD_EXPIRED:
			mail = cloudEmail;
		// Reached by fall-through as well as directly, so mail carries whatever value the cases
		// above left.
		default:
			
			contactHtml = "<br><div style=\"font-family:Tahoma;font-size:12;text-align=\"right\"><b>Ai intrebari?</b><br>Suna-ne! " + phoneNumber + "<br>Sau scrie-ne:"
			+ "<span style=\"color:" + accentHex + "\"><a href='mailto:" + mail + "'>" + mail + "</a></span></div>";
			break;
		}
	}

	/**
	 * Builds despreHtml: states 0 to 3 keep the version line, while every cloud state reaches
	 * default and shows the cloud package name instead.
	 */
	public void setDespreSB(String tipProgram) {
		// versionMinor is appended after a dot only when non-null, so number 4 and minor 2 give
		// 4.2.
		despreHtml = "<div style=\"font-family:Verdana;font-size:11;\"><b>Smart Bill " + programYear + " " + versionName + " " + versionNumber + (versionMinor != null ? "." + versionMinor : "") + "</b>" + "<br><br>Programul de " + tipProgram
				+ " <b>Smart Bill</b> este<br>" + "un produs realizat de <b>Example Soft</b></div>";
		switch (state) {
		case STATE_TRIAL:
			break;
		case STATE_ACTIVATE:
			break;
		case STATE_NOT_ACTIVATED:
			break;
		case STATE_TRY_CLOUD:
			if(!showCloud) {
			}
			break;
		default:
			despreHtml = "<div style=\"font-family:Verdana;font-size:11;\"><b>Smart Bill Cloud " + packageName + "</b>" + "<br><br>Programul de " + tipProgram + " <b>Smart Bill Cloud</b><br>"
					+ "este un produs realizat de <b>Example Soft</b>" + " CIF: RO00000000<br> </div>";
			break;
		}
	}

	/**
	 * Builds statusMessage from state and the day counts, then wraps it in a div whose font size
	 * depends on the state: 11 by default, 13 for the cloud trial, 14 for a package expiring
	 * within 30 days and 16 for an expired one.
	 */
	public void setMessage(int nr_zile, int nrZileExp) {
		int fontSize = 11;
		switch (state) {
		case STATE_TRIAL:
			// In the trial nr_zile counts used days against a 31-day window, so nr_zile 10 shows
			// 21 days left; past 30 the text reports expiry and 3 minus issuedDocCount remaining
			// documents, e.g. 1 issued leaves 2.
			if (nr_zile <= 30) {
				statusMessage = "<br>Inca nu ati achizitionat o licenta pentru programul Smart Bill " + programYear + " " + versionName + ". Mai aveti <strong>" + (31 - nr_zile) + " zile</strong> pana la"
						+ " expirarea programului. Pentru a cumpara o licenta puteti apasa pe butonul de mai jos.";
			} else {
				statusMessage = "<br>Inca nu ati achizitionat o licenta pentru programul Smart Bill " + programYear + " " + versionName + ". Programul a expirat deoarece au trecut cele 30"
						+ " de zile Gratuite! " + "Mai puteti insa emite " + (3 - issuedDocCount) + " documente pana la expirarea sa definitiva!";
			}
			break;
		case STATE_ACTIVATE:
			// Same 31-day window for activation: nr_zile 25 shows 6 days left to activate.
			if (nr_zile <= 30) {
				statusMessage = "<br>Inca nu ati activat programul Smart Bill " + programYear + " " + versionName + ". Mai aveti <strong>" + (31 - nr_zile) + " zile</strong> pana cand "
						+ " il puteti activa. Pentru a activa programul apasati pe butonul de mai jos.";
			} else {
				statusMessage = "<br>Inca nu ati activat programul Smart Bill " + programYear + " " + versionName + ". Perioada in care a trebuit activat programul a expirat! "
						+ "\nApasati pe butonul de mai jos pentru a activa programul acum!";
			}
			break;
		case STATE_NOT_ACTIVATED:
			// The days here come from nrZileExp, the local expiry countdown, which is below 60 in
			// this state.
			statusMessage = "<br>Inca nu ati activat programul Smart Bill " + programYear + " " + versionName + ". Mai aveti <strong>" + nrZileExp + " zile</strong> pana cand "
					+ " il puteti activa. Pentru a activa programul apasati pe butonul de mai jos.";
			break;
		case STATE_TRY_CLOUD:
			break;
		case STATE_CLOUD_TRIAL:
			fontSize = 13;
			statusMessage = "<br>Inca nu ati achizitionat serviciul Smart Bill Cloud. Mai aveti <strong>" + nrZileExp + " zile</strong> pana la expirarea perioadei de trial." + " Pentru a achizitiona Smart Bill Cloud apasati butonul de mai jos.";
			break;
		case STATE_CLOUD_EXPIRING:
			// nrZileExp holds the cloud's remaining days here; the count and the formatted
			// expiryDate are shown inside the accent span.
			if (nrZileExp <= 30) {
				fontSize = 14;
				statusMessage = "<br>In " + accentSpanOpen + nrZileExp + " zile(" + expiryDate + ") " + spanClose + "expira pachetul Smart Bill Cloud " + packageName + "." + " Pentru a prelungi durata acestuia apasati butonul de mai jos.";
			} else if(nrZileExp == 1){
				statusMessage = "<br>" + accentSpanOpen + " Astazi " + spanClose + "expira pachetul Smart Bill Cloud " + packageName + "." + " Pentru a prelungi durata acestuia apasati butonul de mai jos.";
			}
			break;
		case STATE_CLOUD_EXPIRED:
			fontSize = 16;
			// cloudTrial chooses between the expired-trial and the expired-package wording.
			if(cloudTrial){
				statusMessage = "<br> A expirat perioada de proba a " + accentSpanOpen + "Smart Bill Cloud " + packageName + spanClose   + "!";
			} else {
				statusMessage = "<br> A expirat pachetul tau " + accentSpanOpen + "Smart Bill Cloud " + packageName + spanClose   + "!";
			}
			break;

		}
		// Wrapping happens after the switch, so the font size chosen above applies in every state.
		statusMessage = "<div style=\"font-family:Verdana;font-size:" + fontSize + ";\">" + statusMessage + "</div>";
	}

	/**
	 * Configures the dialog for one state: each case sets a preferred size for mainPanel, shows or
	 * hides the advert and cloud order labels, and sets flags that later show activationPanel
	 * (activare), orderPanel (comanda) and exitPanel (fill); infoBotoms controls bottomPanel only
	 * when cloud data exists. After the switch it packs the window, rebuilds and loads the three
	 * HTML texts, and hides the expiry and client-count inputs so onActivate starts from its
	 * simplest check.
	 */
	private void applyState(int stare, String tipProgram, int nr_zile, int nrZileExp) {
		boolean activare = false;
		boolean comanda = false;
		boolean fill = false;
		boolean infoBotoms = true;
		java.awt.Dimension dimension = null;
		// extraPane is shown again only in the STATE_CLOUD_VALID case.
		extraPane.setVisible(false);
		switch (stare) {
		case STATE_TRIAL:
			dimension = new java.awt.Dimension(700, 482);
			adLabel.setVisible(false);
			orderCloudLabel.setVisible(false);
			activare = true;
			comanda = true;
			fill = false;
			break;
		case STATE_ACTIVATE:
			dimension = new java.awt.Dimension(615, 300);
			adLabel.setVisible(false);
			// Index 0 is the listener from initComponents that calls onActivate; replacing it
			// makes the button close this dialog and open JDialogActiveaza with the trial days
			// instead of checking a code here.
			activateButton.removeActionListener(activateButton.getActionListeners()[0]);
			// The anonymous listener below captures this final copy of the trial days.
			final int nrZile = nr_zile;//pt anonymous call mai jos
			activateButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					dispose();
					new JDialogActiveaza(null, true, nrZile, 100).setVisible(true);
				}
			});
			orderCodeButton.setVisible(false);
			// Adding these components to orderPanel takes them out of activationPanel, since a
			// Swing component has one parent; all three share cell (1,2) with an east anchor and
			// differ only in right inset (500, 300, 160), which places them at different distances
			// from the right edge.
			final GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.insets = new Insets(5, 0, 7, 500);
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.weightx = 0.1;
			gridBagConstraints3.weighty = 0.1;
			orderPanel.add(activationCodeLabel, gridBagConstraints3);
			gridBagConstraints3.insets = new Insets(5, 0, 7, 300);
			orderPanel.add(activationCodeField, gridBagConstraints3);
			gridBagConstraints3.insets = new Insets(5, 0, 7, 160);
			orderPanel.add(activateButton, gridBagConstraints3);
			activare = true;
			comanda = true;
			fill = false;
			break;
		case STATE_NOT_ACTIVATED:
			dimension = new java.awt.Dimension(625, 338);
			adLabel.setVisible(false);
			comanda = true;
			fill = false;
			break;
		case STATE_TRY_CLOUD:
			dimension = new java.awt.Dimension(656, 275);
			// The checkbox for entering another code appears only when the property
			// arata_optiune_cod is exactly "true"; onActivate removes that property after a
			// successful code outside the trial.
			if (Common.properties.getProperty("arata_optiune_cod") != null && Common.properties.getProperty("arata_optiune_cod").equals("true")) {
				otherCodeCheckBox.setVisible(true);
			}
			// A zero preferred size takes bottomPanel's space out of the layout in this state.
			bottomPanel.setPreferredSize(new Dimension(0,0));
			// With showCloud the dialog grows to fit the cloud advert and the try image, replacing
			// the 656 by 275 size.
			if(showCloud){
				dimension = new Dimension(850, 580);
				adLabel.setIcon(new ImageIcon("./images/dialogs/despreCloud.jpg"));
				orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/incearca.png"));

			}
			adLabel.setText("");
			orderCloudLabel.setText("");
			comanda = false;
			fill = false;
			break;

		case STATE_CLOUD_TRIAL:
			dimension = new java.awt.Dimension(890, 685);
			// The order button loses its text here and is then replaced by orderCloudLabel through
			// showSwitchToOrderCloud.
			orderCodeButton.setText("");
			adLabel.setIcon(new ImageIcon("./images/dialogs/despreCloud.jpg"));
			adLabel.setText("");
			orderCloudLabel.setVisible(true);
			orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/comanda.png"));
			showSwitchToOrderCloud();	
			infoBotoms = false;
			comanda = true;
			fill = false;
			break;	
		case STATE_CLOUD_VALID:
			dimension = new java.awt.Dimension(780, 510);
			adLabel.setIcon(new ImageIcon("./images/dialogs/despreCloud-simplu1.png"));
			adLabel.setText("");
			// This state puts the package name and expiry date in extraPane, with the date in the
			// accent colour.
			extraPane.setText("<center><div style=\"font-family:Verdana;font-size:14;\">Serviciul " + packageName + " este valabil pana la " + accentSpanOpen + expiryDate + spanClose + "</div></center>");
			extraPane.setVisible(true);
			infoBotoms = false;
			comanda = false;
			fill = false;
			break;
		case STATE_CLOUD_EXPIRING:
			// Up to 30 days left shows orderPanel with the renewal message and a larger window.
			if(nrZileExp <= 30){
				comanda = true;
				dimension = new java.awt.Dimension(840, 560);
				adLabel.setIcon(new ImageIcon("./images/dialogs/despreCloud-simplu.png"));
			} else {
				dimension = new java.awt.Dimension(790, 520);
				adLabel.setIcon(new ImageIcon("./images/dialogs/despreCloud-simplu1.png"));
			}
			adLabel.setText("Licenta exipa in doar 234 de zile.");

			adLabel.setVisible(true);
			orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/comanda.png"));
			showSwitchToOrderCloud();
			orderCloudLabel.setVisible(true);
			adLabel.setText("");
			infoBotoms = false;
			fill = false;

			break;
		case STATE_CLOUD_EXPIRED:
			dimension = new java.awt.Dimension(890, 615);
			adLabel.setIcon(new ImageIcon("./images/dialogs/despreCloud-simplu1.png"));
			orderCloudLabel.setVisible(true);
			orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/comanda.png"));
			adLabel.setText("");
			showSwitchToOrderCloud();	
			infoBotoms = false;
			comanda = true;
			fill = false;
			break;

			
		// Fallback layout that shows all three panels.
		default:
			dimension = new java.awt.Dimension(625, 358);
			activare = true;
			comanda = true;
			fill = true;
			break;
		}
		// Cloud setups get the small logo and start with firm details collapsed; toggleMoreDetails
		// reopens them.
		if(cloudConfigured){
			logoLabel.setIcon(new ImageIcon("./images/icons/logo-small.png"));
			firmDetailsPanel.setVisible(false);
		} else {
			logoLabel.setIcon(new ImageIcon("./images/icons/logo3.png"));			
		}
		// The details strip with the firm key, workstation and sync number is shown only when
		// cloud data exists.
		detailsPanel.setVisible(cloudConfigured);
		mainPanel.setPreferredSize(dimension);
		// pack resizes the window to the preferred size chosen in the switch.
		pack();
		mainPanel.revalidate();
		// The three builders read the state field, which equals stare when called from the
		// constructor, and must run before the setText calls that publish their static results.
		buildContactHtml();
		setDespreSB(tipProgram);
		setMessage(nr_zile, nrZileExp);
		orderCloudLabel.setText("");
		messagePane.setText(statusMessage);
		desprePane.setText(despreHtml);
		contactPane.setText(contactHtml);
		activationPanel.setVisible(activare);
		orderPanel.setVisible(comanda);
		exitPanel.setVisible(fill);
		// Outside the cloud, bottomPanel keeps the visibility set by the links code in the
		// constructor.
		if(cloudConfigured){
			bottomPanel.setVisible(infoBotoms);
		}
		// topSeparator is shown only while bottomPanel is hidden, so the separator inside
		// bottomPanel and this one do not appear together.
		topSeparator.setVisible(!bottomPanel.isVisible());
		
		// The date picker is attached here but hidden with its label; onActivate reveals it after
		// a failed code when the user answers Yes.
		expiryPanel.add(datePicker);
		expiryLabel.setVisible(false);
		expiryPanel.setVisible(false);
		networkClientsLabel.setVisible(false);
		networkClientsSpinner.setVisible(false);
	}

	/**
	 * Lets the caller learn, after the dialog closes, whether onActivate accepted a code.
	 */
	public boolean isActivat() {
		return activated;
	}


	/**
	 * Creates and lays out the dialog's components.
	 */
	private void initComponents() {

		// Builds the fixed component tree: mainPanel holds centerPanel (row 1), detailsPanel (row
		// 3), exitPanel (row 4) and bottomPanel (row 5); centerPanel stacks the about and contact
		// content, the adverts, orderPanel, the checkbox and activationPanel. applyState and
		// showSwitchToOrderCloud later move, hide and resize parts of this tree, relying on these
		// cells.
		mainPanel = new javax.swing.JPanel();
		detailsPanel = new javax.swing.JPanel();
		topSeparator = new javax.swing.JSeparator();
		firmDetailsPanel = new javax.swing.JPanel();
		workstationLabel = new javax.swing.JLabel();
		firmKeyLabel = new javax.swing.JLabel();
		workstationField = new javax.swing.JTextField();
		firmKeyField = new javax.swing.JTextField();
		syncNumberLabel = new javax.swing.JLabel();
		syncNumberField = new javax.swing.JTextField();
		moreDetailsLabel = new javax.swing.JLabel();
		centerPanel = new javax.swing.JPanel();
		contentPanel = new javax.swing.JPanel();
		logoPanel = new javax.swing.JPanel();
		logoLabel = new javax.swing.JLabel();
		contactPanel = new javax.swing.JPanel();
		contactPane = new javax.swing.JEditorPane();
		aboutPanel = new javax.swing.JPanel();
		desprePane = new javax.swing.JEditorPane();
		orderPanel = new JGradientPanel(SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
		orderCodeButton = new javax.swing.JButton();
		messagePane = new javax.swing.JEditorPane();
		infoIconLabel = new javax.swing.JLabel();
		activationPanel = new javax.swing.JPanel();
		activationCodeLabel = new javax.swing.JLabel();
		activationCodeField = new javax.swing.JTextField();
		activateButton = new javax.swing.JButton();
		networkClientsLabel = new javax.swing.JLabel();
		networkClientsSpinner = new javax.swing.JSpinner();
		expiryLabel = new javax.swing.JLabel();
		expiryPanel = new javax.swing.JPanel();
		otherCodeCheckBox = new javax.swing.JCheckBox();
		adLabel = new javax.swing.JLabel();
		orderCloudLabel = new javax.swing.JLabel();
		extraPane = new javax.swing.JEditorPane();
		exitPanel = new javax.swing.JPanel();
		exitButton = new javax.swing.JButton();
		highlightPanel = new javax.swing.JPanel();
		bottomPanel = new javax.swing.JPanel();
		bottomSeparator = new javax.swing.JSeparator();
		doubtTextArea = new javax.swing.JTextArea();
		linksPanel = new javax.swing.JPanel();
 
		// Closing the window disposes the dialog, the same as the exit button.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Despre programul Smart Bill");
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

		// Default size; applyState replaces it for each state.
		mainPanel.setPreferredSize(new Dimension(800, 535));
		mainPanel.setLayout(new java.awt.GridBagLayout());

		detailsPanel.setLayout(new GridBagLayout());

		topSeparator.setForeground(new Color(204, 204, 204));
		topSeparator.setEnabled(false);
		// gridBagConstraints44 is replaced by a new instance for most components below; only
		// values set after each new instance apply.
		GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 0;
		gridBagConstraints44.gridy = 0;
		gridBagConstraints44.gridwidth = 2;
		gridBagConstraints44.fill = GridBagConstraints.BOTH;
		gridBagConstraints44.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints44.insets = new Insets(8, 78, 10, 0);
		detailsPanel.add(topSeparator, gridBagConstraints44);

		
		firmDetailsPanel.setLayout(new GridBagLayout());


		firmKeyLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
		firmKeyLabel.setText("Cheie unica firma:");
		// Clicking the label copies the firm key, like clicking the field itself.
		firmKeyLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onFirmKeyClick(evt);
			}
		});
		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 0;
		gridBagConstraints44.gridy = 0;
		gridBagConstraints44.anchor = GridBagConstraints.NORTHWEST;
		firmDetailsPanel.add(firmKeyLabel, gridBagConstraints44);

		workstationLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
		workstationLabel.setText("Statie de lucru:");
		workstationLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onWorkstationClick(evt);
			}
		});
		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 0;
		gridBagConstraints44.gridy = 1;
		gridBagConstraints44.anchor = GridBagConstraints.NORTHWEST;
		firmDetailsPanel.add(workstationLabel, gridBagConstraints44);

		// Read-only and borderless so the value looks like text yet can still be selected for
		// copying.
		workstationField.setEditable(false);
		workstationField.setBackground(new java.awt.Color(255, 255, 255));
		workstationField.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
		workstationField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		workstationField.setForeground(accentColor);
		workstationField.setSelectionColor(accentColor);
		workstationField.setBackground(new java.awt.Color(255, 255, 255));
		workstationField.setSelectionColor(accentColor);
		workstationField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onWorkstationAction(evt);
			}
		});
		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 2;
		gridBagConstraints44.gridy = 1;
		gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints44.weightx = 0.01;
		gridBagConstraints44.insets = new Insets(0, 5, 0, 0);
		firmDetailsPanel.add(workstationField, gridBagConstraints44);

		firmKeyField.setEditable(false);
		firmKeyField.setBackground(new java.awt.Color(255, 255, 255));
		firmKeyField.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
		firmKeyField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		firmKeyField.setForeground(accentColor);
		firmKeyField.setSelectionColor(accentColor);
		firmKeyField.setBackground(new java.awt.Color(255, 255, 255));
		firmKeyField.setSelectionColor(accentColor);
		// A click on the key field copies its text to the clipboard through copyFirmKey.
		firmKeyField.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onCloudKeyClick(evt);
			}
		});
		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 2;
		gridBagConstraints44.gridy = 0;
		gridBagConstraints44.fill = GridBagConstraints.BOTH;
		gridBagConstraints44.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints44.weightx = 0.01;
		gridBagConstraints44.insets = new Insets(0, 5, 0, 0);
		firmDetailsPanel.add(firmKeyField, gridBagConstraints44);

		syncNumberLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
		syncNumberLabel.setText("Numar sincronizare:");
		syncNumberLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onSyncNumberClick(evt);
			}
		});
		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 0;
		gridBagConstraints44.gridy = 2;
		gridBagConstraints44.anchor = GridBagConstraints.NORTHWEST;
		firmDetailsPanel.add(syncNumberLabel, gridBagConstraints44);

		syncNumberField.setEditable(false);
		syncNumberField.setBackground(new java.awt.Color(255, 255, 255));
		syncNumberField.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
		syncNumberField.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
		syncNumberField.setForeground(accentColor);
		syncNumberField.setSelectionColor(accentColor);
		syncNumberField.setBackground(new java.awt.Color(255, 255, 255));
		syncNumberField.setSelectionColor(accentColor);
		syncNumberField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onSyncNumberAction(evt);
			}
		});
		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 2;
		gridBagConstraints44.gridy = 2;
		gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints44.weightx = 0.01;
		gridBagConstraints44.insets = new Insets(0, 5, 0, 0);
		firmDetailsPanel.add(syncNumberField, gridBagConstraints44);

		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 1;
		gridBagConstraints44.gridy = 1;
		gridBagConstraints44.fill = GridBagConstraints.BOTH;
		gridBagConstraints44.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints44.weightx = 0.4;
		gridBagConstraints44.insets = new Insets(0, 0, 0, 20);
		detailsPanel.add(firmDetailsPanel, gridBagConstraints44);

		moreDetailsLabel.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
		moreDetailsLabel.setText("Alte detalii");
		moreDetailsLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		moreDetailsLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		moreDetailsLabel.setIconTextGap(2);
		// The icon's file name doubles as the toggle state: toggleMoreDetails checks whether it
		// contains collapse1.
		moreDetailsLabel.setIcon(new ImageIcon("./images/buttons/collapse1.png"));
		moreDetailsLabel.setForeground(accentColor);
		moreDetailsLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				toggleMoreDetails(evt);
			}
		});
		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 0;
		gridBagConstraints44.gridy = 0;
		gridBagConstraints44.gridheight = 4;
		gridBagConstraints44.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints44.weightx = 0.01;
		gridBagConstraints44.insets = new Insets(0, 0, 55, 0);
		detailsPanel.add(moreDetailsLabel, gridBagConstraints44);

		gridBagConstraints44 = new GridBagConstraints();
		gridBagConstraints44.gridx = 0;
		gridBagConstraints44.gridy = 3;
		gridBagConstraints44.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints44.insets = new Insets(5, 27, 10, 20);
		mainPanel.add(detailsPanel, gridBagConstraints44);
		
		centerPanel.setLayout(new java.awt.GridBagLayout());

		contentPanel.setLayout(new java.awt.GridBagLayout());

		logoPanel.setLayout(new java.awt.GridBagLayout());

		logoLabel.setBackground(new java.awt.Color(255, 255, 255));
		logoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		logoLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		logoLabel.setMinimumSize(new java.awt.Dimension(215, 39));
		// Default logo; applyState may replace it with the small one for cloud setups.
		logoLabel.setIcon(new ImageIcon("./images/icons/logo3.png")); // NOI18N
		java.awt.GridBagConstraints gridBagConstraints30 = new java.awt.GridBagConstraints();
		gridBagConstraints30.gridx = 0;
		gridBagConstraints30.gridy = 0;
		gridBagConstraints30.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints30.ipady = 5;
		gridBagConstraints30.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints30.weightx = 0.01;
		logoPanel.add(logoLabel, gridBagConstraints30);

		java.awt.GridBagConstraints gridBagConstraints29 = new java.awt.GridBagConstraints();
		gridBagConstraints29.gridx = 1;
		gridBagConstraints29.gridy = 0;
		gridBagConstraints29.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints29.ipady = 3;
		gridBagConstraints29.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints29.weighty = 0.01;
		contentPanel.add(logoPanel, gridBagConstraints29);

		contactPanel.setLayout(new java.awt.GridBagLayout());

		// Editable false is required for a JEditorPane to fire hyperlink events, and the HTML
		// content type lets contactHtml render with clickable links.
		contactPane.setEditable(false);
		contactPane.setContentType("text/html");
		contactPane.setOpaque(false);
		java.awt.GridBagConstraints gridBagConstraints22 = new java.awt.GridBagConstraints();

		gridBagConstraints22.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints22.weightx = 0.1;
		gridBagConstraints22.weighty = 0.1;
		contactPanel.add(contactPane, gridBagConstraints22);

		java.awt.GridBagConstraints gridBagConstraints9 = new java.awt.GridBagConstraints();
		gridBagConstraints9.gridx = 1;
		gridBagConstraints9.gridy = 1;
		gridBagConstraints9.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints9.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints9.weightx = 0.01;
		gridBagConstraints9.insets = new java.awt.Insets(1, 5, 5, 0);
		contentPanel.add(contactPanel, gridBagConstraints9);

		aboutPanel.setLayout(new java.awt.GridBagLayout());

		desprePane.setEditable(false);
		desprePane.setContentType("text/html");
		desprePane.setOpaque(false);
		java.awt.GridBagConstraints gridBagConstraints23 = new java.awt.GridBagConstraints();

		gridBagConstraints23.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints23.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints23.weightx = 0.1;
		gridBagConstraints23.weighty = 0.1;
		aboutPanel.add(desprePane, gridBagConstraints23);

		java.awt.GridBagConstraints gridBagConstraints10 = new java.awt.GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 0;
		gridBagConstraints10.gridheight = 2;
		gridBagConstraints10.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.anchor = java.awt.GridBagConstraints.SOUTHWEST;
		gridBagConstraints10.weightx = 0.01;
		gridBagConstraints10.weighty = 0.01;
		contentPanel.add(aboutPanel, gridBagConstraints10);

		java.awt.GridBagConstraints gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 1;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints6.weightx = 0.01;
		gridBagConstraints6.weighty = 0.01;
		gridBagConstraints6.insets = new java.awt.Insets(5, 20, 5, 20);
		centerPanel.add(contentPanel, gridBagConstraints6);

		orderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		orderPanel.setLayout(new java.awt.GridBagLayout());

		// The default action opens the purchase page; cloud states replace this button with
		// orderCloudLabel.
		orderCodeButton.setText("Comanda cod");
		orderCodeButton.setIcon(new ImageIcon("./images/buttons/lock.png"));
		orderCodeButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onOrderCodeClick(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints27 = new java.awt.GridBagConstraints();
		gridBagConstraints27.gridx = 1;
		gridBagConstraints27.gridy = 1;
		gridBagConstraints27.insets = new java.awt.Insets(5, 0, 3, 0);
		// Cell (1,1) of orderPanel is the cell that showSwitchToOrderCloud reuses for
		// orderCloudLabel.
		orderPanel.add(orderCodeButton, gridBagConstraints27);

		messagePane.setEditable(false);
		// Hyperlinks in the status message reach the listener set in the constructor because the
		// pane is HTML and not editable.
		messagePane.setContentType("text/html");
		messagePane.setOpaque(false);
		java.awt.GridBagConstraints gridBagConstraints28 = new java.awt.GridBagConstraints();
		gridBagConstraints28.gridx = 1;
		gridBagConstraints28.gridy = 0;
		gridBagConstraints28.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints28.weightx = 0.1;
		gridBagConstraints28.weighty = 0.1;
		orderPanel.add(messagePane, gridBagConstraints28);

		infoIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
		infoIconLabel.setIcon(new ImageIcon("./images/dialogs/info_64.png"));
		gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 0;
		orderPanel.add(infoIconLabel, gridBagConstraints6);

		java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 4;
		gridBagConstraints7.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints7.weightx = 0.1;
		gridBagConstraints7.insets = new java.awt.Insets(10, 20, 10, 20);
		centerPanel.add(orderPanel, gridBagConstraints7);

		activationPanel.setLayout(new java.awt.GridBagLayout());

		activationCodeLabel.setText("Cod activare");
		java.awt.GridBagConstraints gridBagConstraints16 = new java.awt.GridBagConstraints();
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 1;
		gridBagConstraints16.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints16.insets = new java.awt.Insets(7, 5, 7, 5);
		activationPanel.add(activationCodeLabel, gridBagConstraints16);

		activationCodeField.setMaximumSize(new java.awt.Dimension(200, 20));
		activationCodeField.setMinimumSize(new java.awt.Dimension(150, 20));
		activationCodeField.setPreferredSize(new java.awt.Dimension(160, 20));
		// On each typed key the activate button is enabled or disabled by whether the field holds
		// text.
		activationCodeField.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(java.awt.event.KeyEvent evt) {
				onActivationCodeTyped(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints17 = new java.awt.GridBagConstraints();
		gridBagConstraints17.gridx = 1;
		gridBagConstraints17.gridy = 1;
		gridBagConstraints17.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints17.insets = new java.awt.Insets(7, 5, 7, 5);
		activationPanel.add(activationCodeField, gridBagConstraints17);

		activateButton.setText("Activeaza");
		// Starts disabled so an empty code cannot be checked.
		activateButton.setEnabled(false);
		activateButton.setIcon(new ImageIcon("./images/buttons/key.gif"));
		activateButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onActivate(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints18 = new java.awt.GridBagConstraints();
		gridBagConstraints18.gridx = 1;
		gridBagConstraints18.gridy = 4;
		gridBagConstraints18.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints18.insets = new java.awt.Insets(7, 5, 7, 5);
		activationPanel.add(activateButton, gridBagConstraints18);

		networkClientsLabel.setText("Numar clienti retea");
		java.awt.GridBagConstraints gridBagConstraints19 = new java.awt.GridBagConstraints();
		gridBagConstraints19.gridx = 0;
		gridBagConstraints19.gridy = 3;
		gridBagConstraints19.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints19.insets = new java.awt.Insets(5, 5, 5, 5);
		activationPanel.add(networkClientsLabel, gridBagConstraints19);

		// Non-negative whole numbers with no upper bound; onActivate starts its client-count
		// search from this value.
		networkClientsSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, null, 1));
		networkClientsSpinner.setPreferredSize(new java.awt.Dimension(51, 20));
		java.awt.GridBagConstraints gridBagConstraints20 = new java.awt.GridBagConstraints();
		gridBagConstraints20.gridx = 1;
		gridBagConstraints20.gridy = 3;
		gridBagConstraints20.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints20.insets = new java.awt.Insets(5, 5, 5, 5);
		activationPanel.add(networkClientsSpinner, gridBagConstraints20);

		expiryLabel.setText("Data expirarii");
		java.awt.GridBagConstraints gridBagConstraints21 = new java.awt.GridBagConstraints();
		gridBagConstraints21.gridx = 0;
		gridBagConstraints21.gridy = 2;
		gridBagConstraints21.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints21.insets = new java.awt.Insets(7, 5, 7, 5);
		activationPanel.add(expiryLabel, gridBagConstraints21);

		expiryPanel.setMaximumSize(new java.awt.Dimension(200, 25));
		expiryPanel.setMinimumSize(new java.awt.Dimension(150, 20));
		expiryPanel.setPreferredSize(new java.awt.Dimension(180, 20));
		expiryPanel.setLayout(new javax.swing.BoxLayout(expiryPanel, javax.swing.BoxLayout.LINE_AXIS));
		java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 2;
		gridBagConstraints8.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints8.insets = new java.awt.Insets(7, 5, 7, 5);
		activationPanel.add(expiryPanel, gridBagConstraints8);

		java.awt.GridBagConstraints gridBagConstraints11 = new java.awt.GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.gridy = 6;
		gridBagConstraints11.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints11.weightx = 0.1;
		gridBagConstraints11.insets = new java.awt.Insets(10, 20, 10, 20);
		centerPanel.add(activationPanel, gridBagConstraints11);

		otherCodeCheckBox.setText("Foloseste alt cod de activare");
		otherCodeCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onOtherCodeToggled(evt);
			}
		});
		otherCodeCheckBox.setSelected(false);
		otherCodeCheckBox.setVisible(false);
		java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 5;
		gridBagConstraints5.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new java.awt.Insets(0, 20, 0, 20);
		centerPanel.add(otherCodeCheckBox, gridBagConstraints5);

		adLabel.setText("publicitate SMART BILL CLOUD");
		gridBagConstraints5 = new java.awt.GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;

		gridBagConstraints5.insets = new java.awt.Insets(0, 20, 0, 20);
		centerPanel.add(adLabel, gridBagConstraints5);

		orderCloudLabel.setText("Comanda SMART BILL CLOUD");
		// Click, hover and exit handlers all branch on state; in states they do not list, hover
		// only changes the cursor.
		orderCloudLabel.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt) {
				onOrderCloudClick(evt);
			}

			public void mouseEntered(java.awt.event.MouseEvent evt) {
				onOrderCloudHover(evt);
			}

			public void mouseExited(java.awt.event.MouseEvent evt) {
				onOrderCloudExit(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints12 = new java.awt.GridBagConstraints();
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 3;

		gridBagConstraints12.weighty = 0.01;
		gridBagConstraints12.insets = new java.awt.Insets(0, 20, 15, 20);
		centerPanel.add(orderCloudLabel, gridBagConstraints12);

		extraPane.setEditable(false);
		extraPane.setContentType("text/html");
		extraPane.setText( "<html>\r\n" + "  <head>\r\n"  +  "\r\n"  + "  </head>\r\n"+
  "  <body>\r\n"+
    "    <p style=\"margin-top: 0\">\r\n"+
     "      \r" + "sdfghjgfdssdfg\n"+
    "    </p>\r\n"+
  "  </body>\r\n"+
"</html>\r\n");

		extraPane.setOpaque(false);
		gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 3;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints6.weighty = 0.1;
		centerPanel.add(extraPane, gridBagConstraints6);

		java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints4.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints4.weightx = 0.1;
		gridBagConstraints4.weighty = 0.2;
		mainPanel.add(centerPanel, gridBagConstraints4);

		exitPanel.setLayout(new java.awt.GridBagLayout());
		exitButton.setText("Iesire");
		exitButton.setName("bIesire");
		exitButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onExitClick(evt);
			}
		});
		java.awt.GridBagConstraints gridBagConstraints24 = new java.awt.GridBagConstraints();
		gridBagConstraints24.gridx = 0;
		gridBagConstraints24.gridy = 1;
		gridBagConstraints24.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints24.insets = new java.awt.Insets(0, 0, 15, 0);
		exitPanel.add(exitButton, gridBagConstraints24);

		highlightPanel.setBackground(new java.awt.Color(255, 255, 204));
		java.awt.GridBagConstraints gridBagConstraints25 = new java.awt.GridBagConstraints();
		gridBagConstraints25.gridx = 0;
		gridBagConstraints25.gridy = 0;

		gridBagConstraints25.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints25.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints25.weightx = 0.1;
		gridBagConstraints25.weighty = 0.1;
		exitPanel.add(highlightPanel, gridBagConstraints25);

		gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 4;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints6.weightx = 0.1;
		gridBagConstraints6.weighty = 0.1;
		mainPanel.add(exitPanel, gridBagConstraints6);

		bottomPanel.setLayout(new java.awt.GridBagLayout());

		bottomSeparator.setForeground(new Color(204, 204, 204));
		bottomSeparator.setEnabled(false);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.weightx = 0.1;
		bottomPanel.add(bottomSeparator, gridBagConstraints2);

		doubtTextArea.setEditable(false);
		doubtTextArea.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 10)); // NOI18N
		doubtTextArea.setForeground(new java.awt.Color(0, 0, 1));
		doubtTextArea.setLineWrap(true);
		doubtTextArea.setText("Aveti inca indoieli ca Smart Bill este solutia potrivita pentru Dvs?");
		doubtTextArea.setWrapStyleWord(true);
		doubtTextArea.setAutoscrolls(false);
		doubtTextArea.setFocusable(false);
		doubtTextArea.setOpaque(false);
		doubtTextArea.setRequestFocusEnabled(false);
		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
		
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		bottomPanel.add(doubtTextArea, gridBagConstraints3);
		
		// Filled by the constructor with one link button per row.
		linksPanel.setLayout(new GridBagLayout());
				
		gridBagConstraints3 = new java.awt.GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints3.weighty = 0.01;	
		bottomPanel.add(linksPanel, gridBagConstraints3);
		
		gridBagConstraints6 = new java.awt.GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 5;
		gridBagConstraints6.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints6.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints6.weighty = 0.3;
		gridBagConstraints6.insets = new java.awt.Insets(0, 100, 15, 100);
		mainPanel.add(bottomPanel, gridBagConstraints6);

		getContentPane().add(mainPanel);

		pack();
	}

	/**
	 * Opens url in the default browser through java.awt.Desktop; it returns quietly when the
	 * desktop or its BROWSE action is unavailable, and a bad URI or launch error is printed with
	 * its stack trace to standard error.
	 */
	private void openUrl(String url) {
		if (!Desktop.isDesktopSupported()) {
			return;
		}
		Desktop desktop = Desktop.getDesktop();
		if (!desktop.isSupported(Desktop.Action.BROWSE)) {
			return;
		}
		try {
			URI uri = new URI(url);
			desktop.browse(uri);
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			System.err.println("Error " + sw.toString());
		}
	}

	/**
	 * Checks the typed code by recomputing license keys for this firm's CIF, version and year and
	 * comparing each with the code. It tries client counts from the spinner value upward, each
	 * module value produced by Modules.incrementModule, and two OS values per key; the first match
	 * saves the license and closes the dialog. A miss reveals more inputs step by step: the expiry
	 * date after a Yes answer, then the client count, and finally only an error.
	 */
	private void onActivate(java.awt.event.ActionEvent evt) {
		// getCurrentConfig returns -1 outside the trial, as in the constructor, so dejaActivat is
		// true when the trial is already over.
		boolean dejaActivat = Common.getCurrentConfig() == -1;
		String cif = Common.getCif();
		// Upper-cased and trimmed, so a code typed in lower case or with surrounding spaces still
		// matches.
		String cod = (activationCodeField.getText()).toUpperCase().trim();
		String vesiune = Common.getVersiune();
		String an = String.valueOf(Common.getAn());
		String nrClients = networkClientsSpinner.getValue().toString();
		java.util.Date data;
		// Without a visible date picker the expiry date used in the key is fixed at 31 December
		// 9999.
		if (expiryLabel.isVisible() || expiryPanel.isVisible()) {
			data = datePicker.getDate();
		} else {
			Calendar c = Calendar.getInstance();
			c.set(9999, Calendar.DECEMBER, 31);
			data = new java.util.Date(c.getTimeInMillis());
		}
		int nrClients1;
		nrClients1 = Integer.valueOf(nrClients);
		// The loop tries counts from nrClients1 up to maxClients, then jumps to defMaxClients:
		// with the spinner hidden and at 0 it tries 0 to 10 and then 99; with the spinner shown at
		// 3 it tries 3 and 99. A start above maxClients never meets the jump, so each count up to
		// 99 is tried.
		int maxClients, defMaxClients;
		maxClients = 10;
		defMaxClients = 99;
		if (networkClientsLabel.isVisible() && (networkClientsSpinner.isVisible())) {
			maxClients = nrClients1;
		}
		for (int i = nrClients1; i <= defMaxClients; i++) {
			// Each count restarts from the module value given by Modules and advances until
			// incrementModule returns the same value, which ends the do-while.
			int module = new Modules().getModules();
			int oldModule = module;
			do {
				// A key is first computed with "-" as the OS field and, on a miss, with
				// Common.getOsType(); on success os holds the variant that matched and is saved
				// with the license.
				String os = "-";
				String cf = Common.computeLicenseKey(cif, vesiune, an, os, Common.isoDateFormat.format(data), String.valueOf(module), i + "");
				boolean isEqual = cf.equals(cod);
				if (!isEqual) {
					os = Common.getOsType();
					cf = Common.computeLicenseKey(cif, vesiune, an, os, Common.isoDateFormat.format(data), String.valueOf(module), i + "");
					isEqual = cf.equals(cod);

				}
				if (isEqual) {
					// Stores the matching key with the firm key and the version, year, OS, date,
					// module and count that produced it.
					Common.saveLicenseData( cf, DBAccess.getFirmakey(),vesiune, an, os, data, String.valueOf(module), "0", i + "");
					Messages.showInfo(this, "Programul a fost activat cu succes!", "Felicitari!");
					// When the trial was already over, the property that shows the other-code
					// checkbox is removed and the properties are saved.
					if (dejaActivat) {
						Common.properties.remove("arata_optiune_cod");
						Common.saveProperties();
					}
					activated = true;
					// Only an activation during the trial opens the completion web page, carrying
					// the ic flag value from Config.
					if (!dejaActivat ) {
						try {
							SBDesktop.browse(new URI("http://billing-app.example/finalizare-activare/?ic=" + new Config().getFlagValue("ic")));
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					// dispose then return, so the loops stop at the first match; activated stays
					// true for isActivat.
					dispose();
					return;
				}
				oldModule = module;
				module = Modules.incrementModule(module);
			} while (module != oldModule);
			// Setting i to one below defMaxClients lets the loop's i++ move straight to 99.
			if (i == maxClients) {// dupa maxClients se sare direct la defMaxClients
				i = defMaxClients - 1;
			}
		}
		String message = "<html>Codul introdus nu este corect! Va rugam sa verificati daca <b>versiunea folosita</b> este<br/> cea achizitionata iar <b>CIF-ul introdus</b> in program este cel pentru care v-a fost generat codul.";
		// After a miss: with expiry and client count both shown, a plain error; with only expiry
		// shown, the client-count spinner is revealed; with neither shown, the user is asked about
		// an expiry date or client count and a Yes reveals the date picker for the next attempt.
		if (expiryLabel.isVisible() || expiryPanel.isVisible()) {
			if (networkClientsLabel.isVisible() || networkClientsSpinner.isVisible()) {
				Messages.showError(this, message, "Eroare!");
				return;
			}
			networkClientsLabel.setVisible(true);
			networkClientsSpinner.setVisible(true);
			message = message + "\nDaca aveti si un numar de clienti retea il puteti completa in campul aparut.";
			Messages.showError(this, message, "Eroare!");
			return;
		}
		message = message + "\nDaca aveti si o data de expirare sau un numar de clienti retea raspundeti cu DA.";
		// A No answer leaves the inputs unchanged, so the next attempt repeats the same check.
		if (Messages.showConfirm(this, message, "Eroare") == JOptionPane.YES_OPTION) {
			expiryLabel.setVisible(true);
			expiryPanel.setVisible(true);
		}
	}

	private void onOrderCodeClick(java.awt.event.ActionEvent evt) {
		// Delegates to Common, the same target as in the local license states.
		Common.openPurchasePage();
	}

	private void onActivationCodeTyped(java.awt.event.KeyEvent evt) {
		// Keeps the activate button enabled only while the field holds text.
		activateButton.setEnabled(!activationCodeField.getText().isEmpty());
	}

	private void onExitClick(java.awt.event.ActionEvent evt) {
		dispose();
	}

	/**
	 * Shows activationPanel for entering another code and resizes the dialog: 580 by 310 with the
	 * panel, 580 by 200 without it.
	 */
	private void onOtherCodeToggled(java.awt.event.ItemEvent evt) {
		if (otherCodeCheckBox.isSelected()) {
			activationPanel.setVisible(true);
			mainPanel.setPreferredSize(new java.awt.Dimension(580, 310));
			pack();
			mainPanel.revalidate();
		} else {
			activationPanel.setVisible(false);
			mainPanel.setPreferredSize(new java.awt.Dimension(580, 200));
			pack();
			mainPanel.revalidate();
		}
	}


	/**
	 * In the cloud offer state the click closes this dialog and opens the cloud dialog; in any
	 * other state it opens the online login for this firm's key.
	 */
	private void onOrderCloudClick(MouseEvent evt) {
		if (state == STATE_TRY_CLOUD) {
			dispose();
			DateSBC.showCloudDialog();
		} else {
			Common.openOnlineLogin(DBAccess.getFirmakey());
		}
	}

	/**
	 * Swaps to the hover image that matches the base image set by applyState: the try image for
	 * the cloud offer, the order image for trial, expiring and expired.
	 */
	private void onOrderCloudHover(MouseEvent evt) {

		orderCloudLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
		if (orderCloudLabel.isVisible()) {
			switch (state) {
			case STATE_TRY_CLOUD:
				orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/incearca_hover.png"));
				break;
			case STATE_CLOUD_TRIAL:
			case STATE_CLOUD_EXPIRING:
			case STATE_CLOUD_EXPIRED:
				orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/comanda_hover.png"));
				break;
			}
		}
	}

	/**
	 * Restores the base image and the default cursor, mirroring onOrderCloudHover.
	 */
	private void onOrderCloudExit(MouseEvent evt) {

		if (orderCloudLabel.isVisible()) {
			switch (state) {
			case STATE_TRY_CLOUD:
				orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/incearca.png"));
				break;
			case STATE_CLOUD_TRIAL:
			case STATE_CLOUD_EXPIRING:
			case STATE_CLOUD_EXPIRED:
				orderCloudLabel.setIcon(new ImageIcon("./images/dialogs/comanda.png"));
			}
		}
		orderCloudLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

	private void onWorkstationAction(java.awt.event.ActionEvent evt) {

	}

	/**
	 * The current icon's description, which for a file-based ImageIcon is its path, tells whether
	 * the details are collapsed; a click flips the icon and shows firmDetailsPanel when it was
	 * collapsed, hiding it otherwise.
	 */
	private void toggleMoreDetails(java.awt.event.MouseEvent evt) {
		boolean showCheie = moreDetailsLabel.getIcon().toString().contains("collapse1");
		if (showCheie)
			moreDetailsLabel.setIcon(new ImageIcon("./images/buttons/expand1.png"));
		else
			moreDetailsLabel.setIcon(new ImageIcon("./images/buttons/collapse1.png"));
		firmDetailsPanel.setVisible(showCheie);
	}

	private void onFirmKeyClick(MouseEvent evt) {
		copyFirmKey();	
	}

	/**
	 * Clicking the label selects the whole workstation value so it can be copied by hand.
	 */
	private void onWorkstationClick(java.awt.event.MouseEvent evt) {
		workstationField.requestFocus();
		workstationField.selectAll();
	}

	private void onCloudKeyClick(java.awt.event.MouseEvent evt) {

		copyFirmKey();
	}
	
	private void onSyncNumberClick(java.awt.event.MouseEvent evt) {

	}

	private void onSyncNumberAction(java.awt.event.ActionEvent evt) {

	}
	/**
	 * Puts the firm key text on the system clipboard, then focuses and selects the field so the
	 * user sees what was copied; the owner callback does nothing when another application takes
	 * the clipboard.
	 */
	private void copyFirmKey(){
		StringSelection stringSelection = new StringSelection(firmKeyField.getText());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, new ClipboardOwner() {
			public void lostOwnership(Clipboard clipboard, Transferable contents) {

			}
		});

		firmKeyField.requestFocus();
		firmKeyField.selectAll();
	}
	
	/**
	 * Launches the dialog on the event dispatch thread, modal, with no parent and without the
	 * cloud advert.
	 */
	public static void main(String args[]) {

		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new JDialogDespreProgram(null, true, false).setVisible(true);
			}
		});
	}

	// Variables declaration
	private javax.swing.JPanel activationPanel;
	/**
	 * Typed by the user; applyState moves it into orderPanel in STATE_ACTIVATE, and onActivate
	 * upper-cases and trims it.
	 */
	private javax.swing.JTextField activationCodeField;
	private javax.swing.JButton activateButton;
	private javax.swing.JLabel activationCodeLabel;
	private javax.swing.JPanel aboutPanel;
	private javax.swing.JButton exitButton;
	/**
	 * Filled with the cloud key from DateSBC and copied by copyFirmKey.
	 */
	private javax.swing.JTextField firmKeyField;
	private javax.swing.JTextField workstationField;
	private javax.swing.JLabel adLabel;
	private javax.swing.JLabel expiryLabel;
	private javax.swing.JLabel firmKeyLabel;
	private javax.swing.JLabel syncNumberLabel;
	private javax.swing.JTextField syncNumberField;
	private javax.swing.JLabel infoIconLabel;
	private javax.swing.JLabel logoLabel;
	/**
	 * Moves from centerPanel to orderPanel through showSwitchToOrderCloud; its icon follows state
	 * and hover.
	 */
	private javax.swing.JLabel orderCloudLabel;
	private javax.swing.JLabel moreDetailsLabel;
	private javax.swing.JLabel workstationLabel;
	private javax.swing.JCheckBox otherCodeCheckBox;

	private javax.swing.JEditorPane contactPane;
	private javax.swing.JEditorPane desprePane;
	/**
	 * Shows statusMessage; its hyperlinks open only for a user who passes isDreptEmitere.
	 */
	private javax.swing.JEditorPane messagePane;
	private javax.swing.JEditorPane extraPane;
	private javax.swing.JButton orderCodeButton;
	private javax.swing.JLabel networkClientsLabel;
	/**
	 * Holds datePicker once applyState adds it; its visibility is one of the signals onActivate
	 * reads.
	 */
	private javax.swing.JPanel expiryPanel;
	private javax.swing.JPanel contentPanel;
	private javax.swing.JPanel exitPanel;
	private javax.swing.JPanel contactPanel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel centerPanel;
	private javax.swing.JPanel orderPanel;
	private javax.swing.JPanel highlightPanel;
	private javax.swing.JPanel logoPanel;
	private javax.swing.JPanel detailsPanel;
	private javax.swing.JPanel firmDetailsPanel;
	/**
	 * Holds the link buttons; hidden when there are no cached links, and in cloud states
	 * controlled by infoBotoms.
	 */
	private javax.swing.JPanel bottomPanel;
	private javax.swing.JPanel linksPanel;
	private javax.swing.JSeparator topSeparator;
	private javax.swing.JSeparator bottomSeparator;
	/**
	 * Hidden at first; onActivate reveals it after a second miss and then caps the search at its
	 * value.
	 */
	private javax.swing.JSpinner networkClientsSpinner;
	private javax.swing.JTextArea doubtTextArea;

	// End of variables declaration
}
