package norsatro.jasper;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.table.DefaultTableModel;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRSimpleTemplate;
import net.sf.jasperreports.engine.JRStyle;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.base.JRBaseStyle;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.type.ModeEnum;

import norsatro.Common;
import norsatro.Config;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.DocumentPlati;
import norsatro.db.beans.DocumentStoc;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Proforma;
import norsatro.frames.JDialogError;
import norsatro.swingutils.JDialogMesajFormatDocs;

public class ReportGenerator {

	private String docTitle = "";
	private String backgroundFile = "";
	private String docNote = "";
	private Factura factura;
	private Proforma proforma;
	private Incasare incasare;
	private Aviz aviz;
	private DocumentPlati documentPlati;
	/**
	 * balance starts at 0 until setCota is called.
	 */
	private double balance = 0;

	private ArrayList<Articol> articole;

	private Map<String, Object> params;

	private Map<String, String> furnizorData;

	/**
	 * modeFlag starts as "n" and blankMode as false.
	 */
	String modeFlag = "n";
	boolean blankMode = false;

	private DocumentStoc documentStoc;

	/**
	 * Both config values are read once, when the instance is created. Later flag changes do not
	 * affect an existing generator. Any value other than "true" gives "Lei".
	 */
	String currency =
			new Config().getFlagValue("foloseste_ron").equals("true") ? "RON" : "Lei";
	String textArt152 = new Config().getFlagValue("text_art_152");
	
	int fontSize = 8;
	private String color = "36A7EB" ;
	private String layoutModel ="model3";
	public String notes = "";

	/**
	 * Afiseaza avertismentul ca documentele nu incap pe coala.
	 *
	 * PRINT_ID --> ce se incearca sa se imprime
	 *
	 * | 1 | --> factura si chitanta (sau 2 chitante)
	 * | 2 | --> 2 x factura cu 2 x chitante (sau 3 chitante)
	 * | 3 | --> factura / aviz / proforma
	 * | 4 | --> 2 facturi / 2 avize / 2 proforme
	 * | 5 | --> 3 facturi / 3 avize / 3 proforme
	 * | 6 | --> chitanta pe A4 sau factura / aviz / proforma pe A5
	 */
	private void showPrintWarning(int print_id, boolean showErrMessage) {

            // Returning here happens before notes is reset, so notes keeps its earlier value when
            // no message is shown.
            if(!showErrMessage) return;

		notes = "";
		String infoMesaj = "";
		String explicatie = "";
						
		//construieste mesajul de explicatie
		String motive = "<html><b>Posibile motive ar fi:</b><br/>"
						//verifica daca produsele ocupa prea mult spatiu
						+ (!(this.blankMode) ? "-<span style=\"color:#FF7F2A; font-weight:bold;\"> "
						+ "produsele introduse</span> pe document <span style=\"color:#FF7F2A; "
						+ "font-weight:bold;\">ocupa mult spatiu</span> <br/>" : "")
						+ "- ati ales sa afisati un " + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "numar mare de date personale" + "</span>" + " pe" +
						  "  document care ocupa mult spatiu (banci si IBAN-uri,"
						+ "<br/>    tel, fax, email, adresa web, capital social)";
			
		// Each case builds an HTML message and explanation, then shows them in a dialog titled
		// Avertisment. Cases outside 1 to 6 show nothing.
		if (print_id == 1) { //factura + chitanta
                        // Only a receipt is present (aviz, factura and proforma all null), so two
                        // receipts are reported; otherwise the pair is treated as factura plus
                        // receipt.
                        if(aviz == null && factura == null && proforma == null && incasare != null){
                            infoMesaj = "<html><div style=\"font-size:11px;\">Cele 2 chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incap impreuna</span> pe o coala A4. </div><br/>";

                            explicatie = motive +
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A4 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";
                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                   "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                        
                    } else {
                        infoMesaj = "<html><div style=\"font-size:11px;\"> Factura si chitanta </span>"
                                + "nu incap impreuna</span> pe o coala A4! </div><br/>";

                        explicatie = motive +
                                "<br/>Drept urmare, factura si chitanta vor fi "
                                + "</span>" + "afisate pe foi separate</br>"
                                + "Daca doriti totusi sa incapa pe o coala A4 "
                                + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                + " din datele personale enumerate mai sus.";
                    new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                    "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                    }
                                
		} else if (print_id == 2) { //two times invoice + two times receipt

                    // With factura set, the message says only one invoice and one receipt will be
                    // laid out. Without factura, the case counts only when a receipt stands alone.
                    if(factura != null) {
                    infoMesaj = "<html><div style=\"font-size:11px;\">Cele 2 facturi cu 2 chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
                            + "nu incap impreuna</span> pe o coala A4!</div> <br/>";

                    explicatie = motive +
                                          "<br/>" +
                                          "Drept urmare, vor fi afisate "
                                          + "</span>" + "doar o factura si o chitanta"
                                          + "</span> pe o coala A4.<br/>"
                                          + "Daca doriti sa incapa totusi 2 chitante si 2 facturi pe o coala A4 atunci "
                                          + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                          + " din datele personale enumerate mai sus.";

                    new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
					"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);

                } else if(aviz == null && factura == null && proforma == null && incasare != null) {
                    infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
                            + "nu incap impreuna</span> pe o coala A4. </div><br/>";

                    explicatie = motive +
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A4 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";
                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                   "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                }
				
		} else if (print_id == 3) { //invoice or ad OR PROFORMA
				String tip_document = ""; //factura aviz proforma
				// The document type is read only from which of proforma and aviz are null. Both
				// null means factura, whatever the factura field holds.
				if (proforma == null && aviz == null) { //invoice
					tip_document = "factura";
				} else if (proforma == null) { // ad
					tip_document = "aviz";
				} else if (aviz == null) { // proforma
					tip_document = "proforma";
				}
				// The capitalised type name comes from tip_document, so "factura" becomes
				// "Factura". If both proforma and aviz are set, tip_document stays empty and
				// substring(0, 1) throws StringIndexOutOfBoundsException.
				infoMesaj = "<html><div style=\"font-size:11px;\">" + 
						tip_document.substring(0, 1).toUpperCase() + 
						tip_document.substring(1).toLowerCase() + " " + 
						"</span>" + "nu incape" + 
						"</span>" + " pe o coala A4." + "</div>" + "<br/>";
				
				explicatie = motive + "<br/>Daca doriti totusi sa incapa pe o coala A4 "
						   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   + " din datele personale enumerate mai sus.";
				
				
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				
		} else if (print_id == 4) { //2 invoices or 2 ads OR PROFORMA
				// The branches are chosen by which of proforma and aviz are null. If both are set,
				// no dialog is shown.
				String tip_document = ""; //factura aviz proforma
				
				if (proforma == null && aviz == null) { //invoice
					System.err.println("fact");
					infoMesaj = "<html><div style=\"font-size:11px;\">Cele doua facturi <span style=\"color:#FF7F2A; font-weight:bold;\">" +
							"nu incap impreuna</span> pe o coala A4. </div><br/>";
					
					explicatie = motive + 
							"<br/>" + "Daca doriti totusi ca cele 2 facturi sa incapa pe o coala A4 " 
							   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
							   		   + " din datele personale enumerate mai sus." + ""; 
					
					
					new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
							"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				} else if (proforma == null) { // ad
					System.err.println("aviz");
					infoMesaj = "<html><div style=\"font-size:11px;\">Cele doua avize " + 
							"<span style=\"color:#FF7F2A; font-weight:bold;\">" + 
							"nu incap impreuna" + "</span>" + " pe o coala A4.</div>" +
							" <br/>";
					
					explicatie = motive + 
							"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
							   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
							   		   + " din datele personale enumerate mai sus.";
						   
					new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
							"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);

				} else if (aviz == null) { // proforme
					infoMesaj = "<html><div style=\"font-size:11px;\">Cele doua proforme " + 
							"<span style=\"color:#FF7F2A; font-weight:bold;\">" +
							"nu incap impreuna" + "</span>"	+ " pe o coala A4. </div>"
							+ "<br/>";
					
					explicatie = motive + 
							"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
							   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
							   		   + " din datele personale enumerate mai sus.";
						   
					new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
							"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				} 	

		} else if (print_id == 5) { //3 invoices 3 ads 3 proformas
			// As in case 4, the factura branch is chosen when both aviz and proforma are null.
			String tip_document = ""; //factura aviz proforma
			if (proforma == null && aviz == null) { //invoice
				System.err.println("fact");
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei facturi <span style=\"color:#FF7F2A; font-weight:bold;\">" +
						"nu incap impreuna</span> pe o coala A4. </div><br/>";
				
				explicatie = motive + 
						"<br/>" + "Daca doriti totusi ca cele 3 facturi sa incapa pe o coala A4 " 
						   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   		   + " din datele personale enumerate mai sus." + ""; 
				
				
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
			} else if (proforma == null) { // ad
				System.err.println("aviz");
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei avize " + 
						"<span style=\"color:#FF7F2A; font-weight:bold;\">" + 
						"nu incap impreuna" + "</span>" + " pe o coala A4.</div>" +
						"<br/>";
				
				explicatie = motive + 
						"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
						   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   		   + " din datele personale enumerate mai sus.";
					   
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);

			} else if (aviz == null) { // proforme
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei proforme " + 
						"<span style=\"color:#FF7F2A; font-weight:bold;\">" +
						"nu incap impreuna" + "</span>"	+ " pe o coala A4. </div>"
						+ "<br/>";
				
				explicatie = motive + 
						"<br/>" + "Daca doriti totusi sa incapa pe o coala A4 " 
						   		   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						   		   + " din datele personale enumerate mai sus.";
					   
				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment", 
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
			} else if (aviz == null && factura == null && proforma == null && incasare != null) { // chitante
				infoMesaj = "<html><div style=\"font-size:11px;\">Cele trei chitante <span style=\"color:#FF7F2A; font-weight:bold;\">"
						+ "nu incap impreuna</span> pe o coala A4. </div><br/>";

				explicatie = motive +
						"<br/>Daca doriti totusi sa incapa pe o coala A4 "
						+ "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
						+ " din datele personale enumerate mai sus.";

				new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
						"./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
			}
		} else if(print_id == 6) { // chitanta in A4 sau document in A5
			String tip_document = ""; //factura aviz proforma
			
			// A receipt alone is checked against A4. Every other branch of this case checks a
			// document against A5 and uses the A5 icon.
			if(aviz == null && factura == null && proforma == null && incasare != null){
                            infoMesaj = "<html><div style=\"font-size:11px;\">Chitanta <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape</span> pe o coala A4. </div><br/>";
                            
                            explicatie = motive + 
                                                   
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A4 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";
                                                
			
                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                  "./images/dialogs/ico_a4_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                    

                        }else  if(proforma == null && aviz == null){ //factura
                            System.err.println("fact");
                            infoMesaj = "<html><div style=\"font-size:11px;\">Factura <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape</span> pe o coala A5. </div><br/>";

                            // Only the factura message says that an A4 layout will be tried next.
                            // The aviz and proforma messages do not.
                            explicatie = motive + 

                                                   "<br/>Daca doriti totusi ca factura sa incapa pe o coala A5 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus."

                                                                  + "<br/> In continuare se va incerca "
                                                                  + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "dispunerea "
                                                                   + " pe o foaie A4." + "</span>";


                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                          "./images/dialogs/ico_a5_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                        } else if(proforma == null){ // aviz
                            
                            System.err.println("aviz");
                            infoMesaj = "<html><div style=\"font-size:11px;\">Avizul <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape </span> pe o coala A5.</div><br/>";

                            explicatie = motive + 
                                                   
                                                   "<br/>Daca doriti totusi sa incapa pe o coala A5 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";


                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                   "./images/dialogs/ico_a5_factura_cross.png", infoMesaj, explicatie).setVisible(true);
                        } else if(aviz == null){ // proforma
                            
                            infoMesaj = "<html><div style=\"font-size:11px;\">Proforma <span style=\"color:#FF7F2A; font-weight:bold;\">"
                                    + "nu incape </span> pe o coala A5. </div><br/>";

                            explicatie = motive + 

                                                   "<br/>Daca doriti totusi sa incapa pe o coala A5 "
                                                   + "<span style=\"color:#FF7F2A; font-weight:bold;\">" + "puteti reduce" + "</span>"
                                                   + " din datele personale enumerate mai sus.";


                            new JDialogMesajFormatDocs(Common.getMainFrame(), true, "Avertisment",
                                                  "./images/dialogs/ico_a5_factura_cross.png", infoMesaj, explicatie).setVisible(true);
				}
			}
		}
	
	/**
	 * Metoda care verifica pe disc resursele grafice
	 * (logo, background si stampila); in modul client le descarca daca lipsesc.
	 */
	public void loadResources() {
		
			//check if file exists, otherwise download it (client model)
			File lf = new File(Common.logosDir + furnizorData.get("logo"));
			if(lf.exists()) {
				// docTitle receives the logo file name only when the file is on disk or was
				// fetched. Outside client mode a missing file leaves the field unchanged,
				// initially "".
				docTitle = furnizorData.get("logo");
			} else if (!lf.exists() && Common.isClient()) {
				//download
				norsatro.xmlrpc.Client.fetch(lf);
				docTitle = furnizorData.get("logo");
			}
			
			
			File bf = new File(Common.backgroundsDir + furnizorData.get("background"));
			if(bf.exists()) {
				// backgroundFile follows the same rule: set when present or fetched, unchanged
				// otherwise.
				backgroundFile = furnizorData.get("background");
			} else if (!bf.exists() && Common.isClient()) {
				//download
				norsatro.xmlrpc.Client.fetch(bf);
				backgroundFile = furnizorData.get("background");
			}
			
			File sf = new File(Common.stampsDir + furnizorData.get("stamp"));
			if(sf.exists()) {
				// docNote receives the stamp file name under the same exists-or-fetch rule.
				docNote = furnizorData.get("stamp");
			} else if (!sf.exists() && Common.isClient()) {
				//download
				norsatro.xmlrpc.Client.fetch(sf);
				docNote = furnizorData.get("stamp");
			}
	}

	public DocumentStoc getDocumentStoc() {
		return documentStoc;
	}

	public void setDocumentStoc(DocumentStoc documentStoc) {
		this.documentStoc = documentStoc;
	}
	
	private String getNrPozitii() {
		try {
                String doc = "fact.";
                // The label is "prof." when only proforma is set and "aviz" when only aviz is set;
                // every other combination gives "fact.". With 5 articles and the hide flag off,
                // this builds "Nr pozitii fact.: 5" after translation.
                if(proforma != null && aviz == null) doc = "prof.";
                else if (proforma == null && aviz != null) doc = "aviz";
		String txt_pozitii = "Nr pozitii " + doc;
		return new Config().getFlagValue("hide_nr_pozitii").
				equals("true") ? "" : plainStyle(translateLabel(txt_pozitii)  + ": " + articole.size());
                } catch(Exception e){
                    return "";
                }
	}
	
	/**
	 * Umple un raport gol pe baza primului model.
	 */
	public static void fillEmptyReport() {
		try {
                    // The first template (index 0) is filled with no parameters and an empty table
                    // model, so it runs with zero rows.
                    String ftemplate = FType.DEFAULT.getTemplatePath(0, false) + ".jasper";
			JasperFillManager.fillReport(ftemplate, new HashMap<>(), 
					new JRTableModelDataSource(new DefaultTableModel()));
			
		} catch (JRException ex) {
			ex.printStackTrace();
			new JDialogError(null, ex).setVisible(true);
			// The error dialog is shown before rethrowing, and the RuntimeException carries only
			// the message text of the JRException.
			throw new RuntimeException(ex.getMessage());
		}
		
	}

	/**
	 * getCota and setCota read and write the balance field.
	 */
	public double getCota() {
		return balance;
	}
	public void setCota(double cota) {
		this.balance = cota;
	}

	public void setNewInvoiceNumber(String newNumber) {
		// factura must be non-null; this changes only the factura number.
		factura.setNumar(newNumber);
	}

    public void setNewProformaNumber(String newNumber) {
        // The new number is written to factura as well as proforma, so both must be non-null.
        factura.setNumar(newNumber);
        proforma.setNumar(newNumber);
    }
    
    public void setNewAvizNumber(String newNumber) {
        // The new number is written to factura as well as aviz, so both must be non-null.
        factura.setNumar(newNumber);
        aviz.setNumar(newNumber);
    }

	public void setNewPaymentNumber(String newNumber) {
		// incasare must be non-null; only its number changes.
		incasare.setNumar(newNumber);
	}
	
	public void applyReportStyles(String color){

            //aplica culoarea pe fond sau text
            this.color = color.isEmpty() ? this.color : color;

            //aplica culoarea pt modelul 3 (bandou)
            if(factura.getLayout_id() == 3){

                try {
                    JRSimpleTemplate template = new JRSimpleTemplate();   

                    // The band style is named after layoutModel, so renaming that field changes
                    // the style name the template supplies.
                    JRStyle s = new JRBaseStyle(layoutModel);

                    //try to create - parse color from string (hex values)
                    Color culoare = null;

                    try {
                            // A string that is not valid hex falls back to 36A7EB. That fallback
                            // is also stored in this.color, so getCuloareJasper returns it
                            // afterwards. For example, "36A7EB" decodes to RGB(54, 167, 235).
                            culoare = Color.decode("0x" + this.color);
                    } catch(NumberFormatException ex) {
                            this.color = "36A7EB";
                            culoare = Color.decode("0x" + this.color);
                            
                            Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    s.setFontName("Verdana");
                    s.setFontSize(9);
                            s.setBold(true);

                            //bandou
                            s.setForecolor(Color.WHITE);
                            s.setBackcolor(culoare != null ? culoare : Color.RED);

                            s.setMode(ModeEnum.OPAQUE);

                    template.addStyle(s);

                    //adaug template
                    ArrayList templateList = new ArrayList<>();
                    templateList.add(template);

                    //set style templates with custom params (colors)
                    params.put("REPORT_TEMPLATES", templateList);
                } catch (JRException ex) {
                    Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                }
            } else if(factura.getLayout_id() == 4){

                    try {
                            JRSimpleTemplate templateBackground = new JRSimpleTemplate();
                            JRSimpleTemplate templateFont = new JRSimpleTemplate();
                            
                            
                            // Two separate templates are used. sBackground paints the colour
                            // behind white text, and sFont uses it as a transparent text colour.
                            JRStyle sBackground = new JRBaseStyle("sBackground");
                            JRStyle sFont = new JRBaseStyle("sFont");

                            //try to create - parse color from string (hex values)
                            Color culoare = null;

                            try {
                                    // Same fallback as for layout 3. On bad input this.color is
                                    // replaced with 36A7EB, not kept.
                                    culoare = Color.decode("0x" + this.color);
                            } catch(NumberFormatException ex) {
                                    this.color = "36A7EB";
                                    culoare = Color.decode("0x" + this.color);

                                    Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                            sBackground.setBackcolor(culoare != null ? culoare : Color.RED);
                            sBackground.setForecolor(Color.WHITE);
                            sBackground.setMode(ModeEnum.OPAQUE);
                            
                            templateBackground.addStyle(sBackground);
                            
                            sFont.setForecolor(culoare != null ? culoare : Color.RED);
                            sFont.setMode(ModeEnum.TRANSPARENT);
                            
                            templateFont.addStyle(sFont);
                            
                            ArrayList templateList = new ArrayList<>();
                            templateList.add(templateBackground);
                            templateList.add(templateFont);
                            
                            //set style templates with custom params (colors)
                            params.put("REPORT_TEMPLATES", templateList);
                            
                    } catch (JRException ex) {
                            Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                    }
            }
	}

	public String getCuloareJasper(){
		return color;
	}
}
