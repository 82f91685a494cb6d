package norsatro.frames;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreBankaccount;
import norsatro.cloud.servicebeans.CoreFlagsCompanyDetails;
import norsatro.db.DBAccess;
import norsatro.db.beans.Iban;
import norsatro.db.beans.UserRightsCheck;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.util.Modules;
import norsatro.utils.SBExceptionManager;

public class JDialogConfigurare extends JDialog implements Observer {

	// adevarat cand se creeaza o firma noua
	private boolean companyTypeValidated = false;

	// numele fisierelor pentru logo, fundal si stampila
	String titleText = "";
	String subtitleText = "";
	String currencyInput = "";

	private File logoFile;
	private File backgroundFile;
	private File stampFile;

	Dimension buttonSize = new Dimension(100, 70);
	public static final String JPEG_EXT = "jpeg";
	public static final String FORMAT_JPG = "jpg";

	protected static String premiumExpiredMessage =
		"<div style=\"font-family:Tahoma;font-size:14;color:red\" align=\"center\">" +
			"Contul dumneavoastra premium a expirat.</div>";

	boolean enabled = true;

	public static long counterN = 0L;
	public static long counterQ = 0L;
	public static long completionTime = 0L;

	public static final int ACTION_FOURTEEN	= 14;
	public static final int KIND_1				= 1;

	static final String COUNTY_TOOLTIP =
		"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Judetul unde este inregistrata firma </div></hmtl>";

	boolean companyInitialized = false;
	private static boolean onlineMode = false;

	public class LimbiTableModel extends SBAbstractTableModel{
		public LimbiTableModel(){
			reload();
			columnNames=new String[]{"Nr. crt.","Cod limba","Denumire",""};
			columnWidths=new int[]{100,100,100,60};
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			// Only the last column can be edited.
			if(col<3)
				return false;
			else
				return true;
		}

		@Override
		public ArrayList<Object[]> getData(){
			ArrayList<Object[]> result=new ArrayList<Object[]>();
			try {

				ResultSet rs = DBAccess.selectRows("select * from limbi ");
				while(rs.next()) {
					Object[] row={0,
						rs.getString("cod_limba"),
						rs.getString("denumire"),
						""};
					// The Romanian language row is never listed. The first column holds a
					// placeholder 0.
					if(row[1].equals("RO")) continue;
					result.add(row);
				}
				rs.close();

			} catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }
			return result;
		}

	}

	private JCheckBox websiteCheck;
	private JCheckBox displayFlagCheck;
	private JCheckBox emailCheck;
	private JCheckBox faxCheck;
	private JCheckBox backgroundCheck;
	private JCheckBox logoCheck;
	private JCheckBox stampCheck;
	private JCheckBox phoneCheck;
	private JPanel adminTab;
	private JRadioButton tvaPayerRadio;
	private JRadioButton cashVatYes;
	private JRadioButton nonTvaPayerRadio;
	private JRadioButton cashVatNo;
	private JTextArea addressArea;
	private JTextField websiteField;
	private JTextField cifField;
	private JTextField capitalField;
	private JTextField companyNameField;
	private JTextField emailField;
	private JTextField faxField;
	private JTextField countyField;
	private JTextField cityField;
	private JTextField regComField;
	private JTextField phoneField;
	private JTabbedPane tabbedPane;
	private JTable accountsTable;
	private JTable gestiuneTable;
	private JTable languagesTable;
	private JTable seriesTable;
	private JTable vatTable;

	/**
	 * Validates the form field by field and stops at the first problem, focusing that field and
	 * returning false. Nothing is written until every check passes.
	 */
	private boolean saveCompanyData() {
		if(companyNameField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti denumirea firmei!",
				"Eroare salvare date"
			);
			companyNameField.requestFocus();
			return false;
		}
		if(companyTypeValidated && cifField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti codul de identitate fiscala!",
				"Eroare salvare date"
			);
			cifField.requestFocus();
			return false;
		}
		// The registration number is optional. Choosing OK returns to the field, and any other
		// answer continues the save.
		if(companyTypeValidated && regComField.getText().trim().equals("")) {
			if(Messages.showConfirm(JDialogConfigurare.this,
				"Nu ati introdus numarul de inregistrare la registrul comertului!\n" +
					"Doriti sa-l introduceti acum?","Atentie") == JOptionPane.OK_OPTION) {
				regComField.requestFocus();
				return false;
			}
		}
		if(addressArea.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti adresa firmei!",
				"Eroare salvare date"
			);
			addressArea.requestFocus();
			return false;
		}
		if(cityField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti orasul!",
				"Eroare salvare date"
			);
			cityField.requestFocus();
			return false;
		}
		if(countyField.getText().trim().equals("")) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa introduceti judetul!",
				"Eroare salvare date"
			);
			countyField.requestFocus();
			return false;
		}
		// An empty capital blocks the save only if the user declines to continue without it.
		if(!Common.isCapitalSocialExempt(companyNameField.getText())) {
			if(capitalField.getText().isEmpty()){
				if(Messages.showConfirm(JDialogConfigurare.this,
					"Capitalul social este obligatoriu pe factura. Doriti sa continuati fara adaugarea acestuia?",
					"Capital Social") != JOptionPane.OK_OPTION)
				{
					capitalField.requestFocus();
					return false;
				}
			}
		}
		if(!tvaPayerRadio.isSelected() && !nonTvaPayerRadio.isSelected()) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam sa selectati daca sunteti platitor TVA sau nu!",
				"Eroare salvare date"
			);
			return false;
		}
		// The cash-VAT choice is required only while both radio buttons are visible.
		if(cashVatYes.isVisible() && cashVatNo.isVisible()
			&& !cashVatYes.isSelected() && !cashVatNo.isSelected()) {
			Messages.showError(JDialogConfigurare.this,
				"Va rugam selectati daca folositi sistemul TVA la incasare sau nu. \n" +
					"Conform OUG nr. 111/2013, de la 1 ianuarie 2014, sistemul TVA la " +
					"incasare devine optional",
				"Eroare salvare date"
			);
			return false;
		}

		String query = "";
		String cif = cifField.getText();
		// VAT payers always get the RO prefix, so "123" is stored as "RO123".
		if(tvaPayerRadio.isSelected() && !cif.startsWith("RO"))
			cif = "RO" + cif;


		// daca e creeare de firma noua
		if(companyTypeValidated && !companyInitialized) {
			Common.recordSave();

			String denumire = companyNameField.getText().trim();
			denumire = Common.sanitizeFileName(denumire);

			// The confirmation is skipped whenever the CIF is 13 characters long, even if
			// isValidCif rejects it. Declining the confirmation stops the save before any
			// directory is created.
			if(!Common.isValidCif(cif) && cif.length()!=13) {
				if(Messages.showConfirm(JDialogConfigurare.this,
					"CIF-ul nu pare valid!\nDoriti sa continuati?","Atentie")
				!= JOptionPane.OK_OPTION)
					return false;
			}
			// A false result here means a directory for this name already exists, so the save
			// stops with a "firma creata deja" error.
			if(!Common.createFirmaDirs(denumire)) {
				Messages.showError(JDialogConfigurare.this,
					"Aceasta firma a fost creata deja!", "Eroare salvare date");
				return false;
			}

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			// The license date is 100 days from now, for example 1 March plus 100 days gives 9
			// June.
			c.add(Calendar.DAY_OF_YEAR, 100);
			Common.saveLicenseData(null,
				denumire,
				Common.getVersiune(),
				String.valueOf(Common.getAn()),
				Common.getOsType(),
				new Date(c.getTimeInMillis()),
				Integer.toString(new Modules().getModules()),
				"0",
				"3"
			);
			Common.getMainFrame().newCompanyCreated = true;
			Common.getMainFrame().newCompanyLoading = true;
			Common.loadFirma(denumire,false,false);

			// modifica si data soldului initial
			c = Calendar.getInstance();
			c.set(Calendar.MONTH, Calendar.JANUARY);
			c.set(Calendar.DAY_OF_MONTH, 1);
			try {
				DBAccess.executePreparedUpdate(
					"UPDATE operatiuni_casa SET data = ? WHERE nume_operatiune = ?",
					new Object[] { Common.isoDateFormat.format(c.getTime()), "Sold initial"},
					"_TEMP_",
					denumire);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// schimba denumirea cotei de 24 TVA la veche
			c = Calendar.getInstance();
			c.set(Calendar.YEAR, 2016);
			c.set(Calendar.MONTH, Calendar.JANUARY);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR, 0);
			c.set(Calendar.MINUTE, 0);
			// The 24 percent VAT rate is renamed to 'veche' only after the start of 2016, and only
			// for users who have rights.
			if(new Date().compareTo(c.getTime()) > 0){
				if(UserRightsCheck.hasRights()){
					try {
						DBAccess.executePreparedUpdate(
							"UPDATE cote_tva SET denumire = 'veche' WHERE procent = 24",
							new Object[] {},
							"_TEMP_",
							denumire);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}

			// The table models are reloaded so that they read the newly loaded company rather than
			// the previous one.
			SeriiTableModel stm = (SeriiTableModel)seriesTable.getModel();
			if(stm!=null){stm.reload();}
			ConturiTableModel ctm = (ConturiTableModel)accountsTable.getModel();
			if(ctm!=null){ctm.reload();}
			TVATableModel ttm = (TVATableModel)vatTable.getModel();
			if(ttm!=null){ttm.reload();}
			LimbiTableModel ltm = (LimbiTableModel)languagesTable.getModel();
			if(ltm!=null){ltm.reload();}
			GestiuneTableModel gtm = (GestiuneTableModel)gestiuneTable.getModel();
			if (gtm!=null) { gtm.reload(); }
			loadCurrencyCheckBoxes();
			loadGeneralSettings();
			companyInitialized = true;
		}

		loadDocumentFlags();

		// bifeaza optiunile pentru campurile completate
		if(!phoneField.getText().trim().equals(""))
			phoneCheck.setSelected(true);
		if(!faxField.getText().trim().equals(""))
			faxCheck.setSelected(true);
		if(!emailField.getText().trim().equals(""))
			emailCheck.setSelected(true);
		if(!websiteField.getText().trim().equals(""))
			websiteCheck.setSelected(true);
		if(logoFile != null)
			logoCheck.setSelected(true);
		if(backgroundFile != null)
			backgroundCheck.setSelected(true);
		if(stampFile != null)
			stampCheck.setSelected(true);

		boolean extraTva = true;
		try {
			// Reads the newest configuration row, because each save inserts a new date_firma row
			// rather than updating one. If no row exists or the query fails, extraTva stays true.
			final String q = "SELECT * FROM date_firma ORDER BY configuratie_id DESC LIMIT 1";
			ResultSet rs = DBAccess.selectRows(q);
			if(rs.next()){
				extraTva = rs.getBoolean("extra_tva_incasare");
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		new Config().updateFlag("ask_show_extra_tva_la_incasare", "false");
		// The 17 values must stay in the same order as the insert column list below. titleText,
		// subtitleText and currencyInput fill the logo, background and stamp columns. They are
		// also the file names used when the images are copied or uploaded.
		Object[] companyDetailsValues = new Object[]{companyNameField.getText().trim(),
			regComField.getText(),cif,
			addressArea.getText(),cityField.getText(),countyField.getText(),
			phoneField.getText(),faxField.getText(),emailField.getText(),
			websiteField.getText(),capitalField.getText(),this.titleText + "",
			this.subtitleText + "",this.currencyInput + "",
			tvaPayerRadio.isSelected() ? "y":"n",
			(cashVatYes.isVisible() && cashVatYes.isSelected()) ? "y":"n",extraTva?1:0};
		boolean added = false;
		try{
			// Existing companies in online mode are pushed to the server. New companies, and all
			// companies offline, go into the local date_firma table.
			if(onlineMode && !companyTypeValidated){

				Object[] flagsValues = getDateAfisate();
				CoreFlagsCompanyDetails flagsCompanyDetails = EntityFromObject.
				convertCompanyFlags(flagsValues,companyDetailsValues);
				OnlineOperations.pushEntity(flagsCompanyDetails, PathToEntities.companyDetailsPath);
				added = true;
			}else{
				saveDocumentFlags();
				query = "insert into date_firma(denumire,reg_com,cif,adresa,oras,judet,telefon," +
					"fax,email,website,capital_social,logo,background,stamp,platitor_TVA,tva_la_incasare,extra_tva_incasare) " +
					" values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)";
				DBAccess.selectUidWithParams(query,companyDetailsValues);
				Common.startRefreshTimer();
				added = true;
			}
		}catch(Exception e) {
			if(!SBExceptionManager.handleConnectionException(e)){
				Messages.showError(JDialogConfigurare.this,
					e.getMessage(),"Eroare");
			}
			return false;
		}
		// If copying an image fails with FileNotFoundException or IOException, the method returns
		// false, but the company row has already been saved by then. Any other exception is only
		// printed and the save continues.
		try{
			// daca avem imagini - le salvam in directoarele aferente
			if(logoFile!=null){
				if(onlineMode && !companyTypeValidated){
					OnlineOperations.uploadFile(titleText, logoFile.getAbsolutePath(), PathToEntities.logosPath);
				}else{
					copyFile(logoFile,
					new File(Common.logosDir+titleText));
				}
			  }
			if(backgroundFile!=null){
				if(onlineMode && !companyTypeValidated){
					OnlineOperations.uploadFile(subtitleText, backgroundFile.getAbsolutePath(), PathToEntities.backgroundsPath);
				}else{

				copyFile(backgroundFile,
					new File(Common.backgroundsDir+subtitleText));
				}
			  }
			if(stampFile!=null){
				if(onlineMode && !companyTypeValidated){
					OnlineOperations.uploadFile(currencyInput, stampFile.getAbsolutePath(), PathToEntities.stampsPath);
				}else{

					copyFile(stampFile,
						new File(Common.stampsDir+currencyInput));
				}
			  }
		} catch (FileNotFoundException ex) {
			Messages.showError(JDialogConfigurare.this,
				"Eroare salvare imagini!","Eroare salvare date!");
			ex.printStackTrace();
			return false;
		} catch (IOException ioe) {
			Messages.showError(JDialogConfigurare.this,
				"Eroare salvare imagini!","Eroare salvare date!");
			ioe.printStackTrace();
			return false;
		} catch (Exception e){
			e.printStackTrace();
		}

		Common.loadPlatitorTva();

		// The confirmation message is shown only when an existing company is saved from the admin
		// tab. In every other case the dialog is set to dispose on close.
		if(!companyTypeValidated && tabbedPane.getSelectedComponent() == adminTab && added){
		  Messages.showInfo(JDialogConfigurare.this,"Datele au fost salvate!","Salvare date");
		}else {
		  setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		}
		Common.startRefreshTimer();

		new Config().updateFlag("ask_sistem_tva_incasare", "false");
		return true;
	}

	/**
	 * Loads and scales an image for a label. If the image cannot be read, is too large, or runs
	 * out of memory, the label is collapsed to 100x10 and the method returns null. When running as
	 * a client, a missing file is fetched first.
	 */
	private BufferedImage loadScaledImage(JLabel l, File f) {
		BufferedImage bufimg = null;

		try {
			//daca baza de date e pe server
			//si imaginea nu se mai gaseste descarca-o de acolo
			if (Common.isClient()) {
				if (!f.exists()) {
					norsatro.xmlrpc.Client.fetch(f);
				}
			}
			bufimg = ImageIO.read(f);
		} catch (IOException ex) {
			if(adminTab.isShowing()){
			Messages.showError(JDialogConfigurare.this,
				"Imaginea nu poate fi incarcata!","Incarcare poza");
			}
			l.setIcon(null);
			l.setPreferredSize(new Dimension(100, 10));
			return null;
		} catch (OutOfMemoryError ome) {
			if(adminTab.isShowing()){

			Messages.showError(JDialogConfigurare.this,
				"Imaginea nu poate fi incarcata! Rezolutia imaginii este prea mare.",
				"Incarcare poza");
			}
			l.setIcon(null);
			l.setPreferredSize(new Dimension(100, 10));
			return null;
		}

		if (bufimg == null) {
			return null;
		}

		// An image is rejected only when both sides exceed 3000, so a 4000x2000 image passes.
		if (bufimg.getWidth() > 3000 && bufimg.getHeight() > 3000) {
			if(adminTab.isShowing()){
				Messages.showError(JDialogConfigurare.this,
					"Imaginea nu poate fi incarcata! Rezolutia imaginii este prea mare.",
					"Incarcare poza");
			}
			l.setIcon(null);
			l.setPreferredSize(new Dimension(100, 10));
			return null;
		}

		//scaleaza imaginea dupa buton
		//mai intai afla care e dimensiunea potrivita
		int width, height;
		// If the width times 0.6 is greater than the height, the image is fitted to the button
		// width, otherwise to the button height. For 400x200: 240 > 200, so the size is 100x50.
		// For 200x400: 120 < 400, so the size is 35x70.
		if (bufimg.getWidth() * 6 / 10 > bufimg.getHeight()) {
			width = (int)buttonSize.getWidth();
			height = (int)(bufimg.getHeight() /
				(double)((double)bufimg.getWidth()/(double)buttonSize.getWidth()));
		} else {
			height = (int)buttonSize.getHeight();
			width = (int)(bufimg.getWidth() /
				(double)((double)bufimg.getHeight()/(double)buttonSize.getHeight()));
		}

		ImageIcon scaledIcon = new ImageIcon(bufimg.getScaledInstance(width, height, Image.SCALE_DEFAULT));
		l.setPreferredSize(new Dimension(width, height));
		l.setIcon(scaledIcon);
		return bufimg;
	}

	/**
	 * Appends the current milliseconds before the extension and lowercases only the base name, so
	 * "Logo.PNG" becomes "logo_<millis>.PNG". It returns "" for null, for names without a dot, and
	 * for names where the dot is the first or last character.
	 */
	private String buildUniqueFileName(String name) {
		String ret = "";
		if (name == null) return "";
		int i = name.lastIndexOf(".");
		if (i > 0 && i < name.length() - 1) {
			ret = name.substring(0, i).toLowerCase() + "_" + new Date().getTime() +
				name.substring(name.lastIndexOf("."), name.length());
		}
		return ret;
	}

	// din codul scurt la denumirea tipului de document
	public static String getDocumentTypeName(String t) {
		char ct = t.toCharArray()[0];
		switch (ct) {
			case 'f': return "Factura";
			case 'c': return "Chitanta";
			case 'p': return "Proforma";
			case 'a': return "Aviz";
			case 'n': return "NIR";
			case 't': return "Bon Transfer";
			case 'b' : return "Bon Consum";
		}
		return "";
	}

	// din denumirea tipului de document la codul scurt
	public static char getDocumentTypeCode(String t) {
		if(t.equals("Factura")) return 'f';
		else if(t.equals("Aviz")) return 'a';
		else if(t.equals("Chitanta")) return 'c';
		else if(t.equals("Proforma")) return 'p';
		return 'x';
	}

	/**
	 * The index order f, c, p, a, n, t, b must match getDocumentTypeIndex so that the two methods
	 * stay inverse.
	 */
	public static String getShortTipDocument(int t) {
		switch (t) {
			case 0: return "f";
			case 1: return "c";
			case 2: return "p";
			case 3: return "a";
			case 4: return "n";
			case 5: return "t";
			case 6: return "b";
			default: return "";
		}
	}

	public static int getDocumentTypeIndex(char t) {
		switch (t) {
			case 'f': return 0;
			case 'c': return 1;
			case 'p': return 2;
			case 'a': return 3;
			case 'n': return 4;
			case 't': return 5;
			case 'b': return 6;
			default : return -1;
		}
	}

		// utilitar
	public void setDefaultSeries(int serie_id,String tipSerie) {
		try {
			DBAccess.selectUidWithParams("update serii set implicit = ? where serie_id= ? ",
				new Object[]{ Character.valueOf( 'y' ), Integer.valueOf(serie_id)});
			DBAccess.selectUidWithParams("update serii set implicit = ? where serie_id != ? AND tip_serie = ? AND implicit = ? ",
				new Object[]{ Character.valueOf( 'n' ),Integer.valueOf(serie_id),
				Character.valueOf(getDocumentTypeCode(tipSerie)),
				Character.valueOf('y')});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// utilitar
	public void deleteSeries(int serie_id) {
		try {
			DBAccess.selectUidWithParams("update clienti set serie_id = -1 where serie_id=?",
				new Object[] {Integer.valueOf(serie_id)});
			DBAccess.selectUidWithParams("delete from serii where serie_id=?",
				new Object[]{Integer.valueOf(serie_id)});
		} catch (SQLException e) {
			e.printStackTrace();
		}

		updateSerieWarning();
	}

	// returneaza daca se poate sterge seria
	public boolean isSeriesDeletable(int serie_id) {
		try {
			ResultSet rs = DBAccess.selectRows("select * from avize where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from facturi where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from incasari where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from proforme where serie_id=" + serie_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs.close();
			if(Common.isStocMode()){
				rs = DBAccess.selectRows("select * from tranzactii where serie_id=" + serie_id);
				if (rs.next()) {
					rs.close();
					return false;
				}
				rs.close();
			}
			rs = DBAccess.selectRowsWithParams("SELECT serie_id FROM serii WHERE implicit = 'y' AND serie_id = ?",
				new Object[] { Integer.valueOf(serie_id) });
			if(rs.next()) {
				rs.close();
				return false;
			}
			rs.close();
		} catch (SQLException e) {
			DBAccess.rollbackTransaction();
			e.printStackTrace();
		}
		return true;
	}

	// returneaza daca se poate sterge cota tva
	public boolean isTVADeletable(int tva_id) {
		try {
			//vezi daca se mai foloseste...
			ResultSet rs = DBAccess.selectRows("select * from facturi_articole where tva_id=" + tva_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from avize_articole where tva_id=" + tva_id);
			if (rs.next()) {
				rs.close();
				return false;
			}
			rs = DBAccess.selectRows("select * from proforme_articole where tva_id=" + tva_id);
			if (rs.next()) {
				rs.close();
				return false;
			}

			rs.close();
		} catch (SQLException e) {
			DBAccess.rollbackTransaction();
			e.printStackTrace();
		}
		return true;
	}

	public String getTVADeleteMessage(int tva_id) {
		// Rates with an id of 6 or lower cannot be deleted. The checks run in order, and an empty
		// result means the rate can be deleted.
		if (tva_id <= 6) return  "Puteti sterge doar cotele introduse de dvs!";
		if (isTVAImplicit(tva_id)) return "Nu puteti sterge cota implicita! Alegeti inainte alta cota implicita.";
		if (!isTVADeletable(tva_id)) return "Nu puteti sterge aceasta cota fiindca au fost deja emise documente pe baza ei!";
		return "";
	}

	public void setIbanUsage(int iban_id,String folosit){
		try {
			if(onlineMode && !companyTypeValidated){
				Iban iban = Iban.getIbanById(iban_id);
				// Only the first character of folosit is sent, so an empty string throws here. The
				// offline branch stores the whole string.
				iban.setFolosit(folosit.charAt(0));
				CoreBankaccount bankAccount = EntityFromObject.convertBankAccount(iban, "server", DBAccess.getFirmakey(), true);
				OnlineOperations.removeEntity(bankAccount, PathToEntities.bankAccountPath);
			}else{
				DBAccess.selectUidWithParams("update ibans set folosit = ? where iban_id=?",
					new Object[]{ folosit,iban_id});
				Common.startRefreshTimer();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			if(!SBExceptionManager.handleConnectionException(ex)){
				Messages.showError(JDialogConfigurare.this,
					ex.getMessage(),"Atentie");
			  }
		}
	}

	/**
	 * The offline branch marks the IBAN as deleted instead of removing the row.
	 */
	public void deleteIban(int iban_id){
		try {
			if(onlineMode && !companyTypeValidated){
				OnlineOperations.sendTableRecord(iban_id, "ibans", PathToEntities.bankAccountPath, new Object[0]);
			}else{

				DBAccess.selectUidWithParams("update ibans set deleted=? where iban_id=?",
					new Object[]{ "y",iban_id});
				Common.startRefreshTimer();
			}
		} catch (SQLException e) {e.printStackTrace();
		} catch (Exception ex) {
			if(!SBExceptionManager.handleConnectionException(ex)){
				Messages.showError(JDialogConfigurare.this,
					ex.getMessage(),"Atentie");
			  }
		}
		updateIbanWarning();
	}
}
