/*
 * Dialog for printing blank documents: the user picks a document type, currency, whether a receipt
 * goes with an invoice, and one of three layouts. On "Alege" it builds placeholder document
 * objects and hands them to ReportGenerator for preview or display, so the printed forms carry no
 * real data. The placeholders hold blank or single-space strings, zero amounts, id 1 or -1
 * entities and one default line item. The constructor calls initComponents first, then syncs field
 * visibility and thumbnails with the initial selections, then loads the currency list. Item
 * listeners keep visibility and thumbnails in step with the user's choices. onChooseClicked maps
 * the selected type name to one of the print methods.
 */
package norsatro.frames;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.swing.DefaultComboBoxModel;

import norsatro.Common;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.BonConsum;
import norsatro.db.beans.BonTransfer;
import norsatro.db.beans.Client;
import norsatro.db.beans.Delegat;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Furnizor;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Intocmitor;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.Tranzactie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;

/**
 * 
 * Creates a dialog for blank document generation: parameters and actions
 */
public class JDialogEmitereInAlb extends javax.swing.JDialog {
	/**
	 * Starts false. onChooseClicked sets it true as soon as "Alege" is pressed, before any
	 * document is built. closeDialog never sets it, so a caller reading isConfirmed after the
	 * dialog closes can tell a choice from a plain exit.
	 */
	boolean			confirmed		= false;
	/**
	 * Romanian notice rendered in infoPane, which initComponents switches to text/html so the tags
	 * render. It says blank documents are for invoicing away from the office and need their own
	 * series. It also says they are left out of the program's reports and their numbering is not
	 * tracked.
	 */
	private static final String NOTICE_HTML = "<div style=\"font-family:Verdana;font-size:11;text-align:justify\">Emiterea documentelor in alb este destinata facturarii in afara biroului (pe teren). <br/><br/>Este obligatorie <strong>definirea unei serii diferite</strong> fata de cele existente deja in program pentru acest tip de documente.<br/><br/> Aceste documente <strong>nu vor aparea in rapoartele programului Facturix</strong>, programul nu va tine cont de inserierea si numerotarea documentelor in alb, aceasta ramanand responsabilitatea dumneavoastra.  </div>";

	/**
	 * The order matters. initComponents must create the widgets before updateDocTypeVisibility
	 * reads docTypeCombo. The visibility update runs before updateFormatIcons so the thumbnails
	 * end up matching the receipt radio even when the Factura branch has already set them.
	 */
	public JDialogEmitereInAlb(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
		updateDocTypeVisibility(null);
		updateFormatIcons(null);
		setLocationRelativeTo(parent);
		// The currencies come from Common at construction time. The first element of the returned
		// array becomes the default selection that onChooseClicked reads.
		Moneda[] monede = Common.getMonede();
		currencyCombo.setModel(new DefaultComboBoxModel<Moneda>(monede));
		infoPane.setText(NOTICE_HTML);
		SBSwingUtils.setupDialog(this);
	}

/**
 * Read by the caller after the modal dialog returns. It reflects only whether "Alege" was pressed,
 * not whether a report was shown.
 */
public boolean isConfirmed() {
return confirmed; }

/**
 * Lets a caller reset or force the flag that onChooseClicked otherwise sets.
 */
public void setConfirmed(boolean confirmed) {
this.confirmed = confirmed; }

/**
 * Builds a receipt (Incasare) whose text fields are a tab or runs of spaces and whose amounts are
 * 0.0. It uses the latest configuration and flag ids from Common and the print type the user picks
 * in a modal JDialogTipPrintare. The receipt is then shown through ReportGenerator.showPreview2,
 * unlike the other documents, which use showPreview or showDocument.
 */
public void printReceipt(String mon)
{ // selectare tip printare
// JDialogTipPrintare is modal with this dialog as owner, so getTipPrint returns only after the
// user has chosen. Its result travels into the Incasare as the print id.
JDialogTipPrintare tip_printare = new JDialogTipPrintare(this, true);
int print_id = tip_printare.getTipPrint();

// Placeholder client made of single spaces, attached to the receipt below.
Client cl = new Client(" ", " ", " ", " ", " ", 2, " ");
Incasare chitanta = new Incasare(0, "\t", "                    ", "                  ", mon, "RO",  
		 						 'y', 'n', 0.0, 0.0, 0.0, Common.getLastConfiguratieId(),
		 						 Common.getLastFlagId(), 0, cl, " ", " ", print_id, "", "", "", "");
// Fixed id 1 and a not-dirty state, the same pair the proforma, aviz and factura placeholders
// receive before going to ReportGenerator.
chitanta.setIncasare_id(1);
chitanta.setDirty(false);

ReportGenerator r = new ReportGenerator(chitanta);
r.showPreview2();
}

/**
 * Builds a NIR placeholder and shows it with showDocument. It uses a supplier with id -1, two
 * stock locations (Gestiune) with id -1 and an employee with id -1. The Tranzactie carries
 * document type "NIR". A single Articol with blank text and zero quantities and prices is passed
 * as both article lists.
 */
public void printNirDepozit()
{ 
Furnizor furnizor = new Furnizor(-1, "", " ", " ", " ", " ", " ", 
								 " ", " ", " ", " ", " ", " ");

ArrayList<Articol> articole = new ArrayList<Articol>();
// Built with the explicit constructor: three single-space strings, three BigDecimal.ZERO values
// and 'n'. printNirMagazin instead uses the no-arg constructor.
Articol art = new Articol(" ", " ", " ", BigDecimal.ZERO, 
						  BigDecimal.ZERO, BigDecimal.ZERO, 'n');
// The VAT rate is set explicitly to BigDecimal.ONE on every placeholder article in the NIR and
// voucher methods.
art.setCotaTva(BigDecimal.ONE);
articole.add(art);


Gestiune gestiunePrim = new Gestiune(-1, "", " ", 2);
Gestiune gestiunePred = new Gestiune(-1, "", " ", 2);
Angajat angajat = new Angajat(-1, " ", " ", " ");
Tranzactie t = new Tranzactie();
t.setTipDoc("NIR");
// The same articole list instance is passed for both article parameters, so both refer to one
// single-element list.
NIR nir = new NIR(t, articole, articole, "", "",  
		          gestiunePred, gestiunePrim, angajat, 
		          furnizor, 3, BigDecimal.ZERO, 2);
// Gives the NIR id 1, as the other placeholders get, before the report is generated.
nir.setId(1);
ReportGenerator r = new ReportGenerator(nir);
r.showDocument();
}

/**
 * Same as printNirDepozit with two differences: the article comes from the no-arg Articol
 * constructor, and both stock locations get setTip(1) before being passed into the NIR.
 */
public void printNirMagazin()
{ Furnizor furnizor = new Furnizor(-1, "", " ", " ", " ", " ", " ", 
		" ", " ", " ", " ", " ", " ");
	ArrayList<Articol> articole = new ArrayList<Articol>();
	Articol art = new Articol();
	art.setCotaTva(BigDecimal.ONE);
	articole.add(art);

	Gestiune gestiunePrim = new Gestiune(-1, "", " ", 2);
	 // Both locations get type 1. In printNirDepozit they keep whatever type the four-argument
	 // Gestiune constructor sets.
	 gestiunePrim.setTip(1);
	
	Gestiune gestiunePred = new Gestiune(-1, "", " ", 2);
	 gestiunePred.setTip(1);
	
	Angajat angajat = new Angajat(-1, " ", " ", " ");
	Tranzactie t = new Tranzactie();
	t.setTipDoc("NIR");
	NIR nir = new NIR(t, articole, articole, "", "",  
			          gestiunePred, gestiunePrim, angajat, 
			          furnizor, 3, BigDecimal.ZERO, 2);
	nir.setId(1);
	ReportGenerator r = new ReportGenerator(nir);
	r.showDocument();

}

/**
 * Builds a consumption voucher (BonConsum) from the same kind of placeholders as the NIR methods.
 * The Tranzactie is tagged "BC", the constructor has no trailing amount arguments, and the result
 * is shown through showDocument.
 */
public void printBonConsum()
{ Furnizor furnizor = new Furnizor(-1, "", " ", " ", " ", " ", " ", 
		" ", " ", " ", " ", " ", " ");
	ArrayList<Articol> articole = new ArrayList<Articol>();
	Articol art = new Articol();
	art.setCotaTva(BigDecimal.ONE);
	articole.add(art);

	Gestiune gestiunePrim = new Gestiune(-1, "", " ", 2);
	Gestiune gestiunePred = new Gestiune(-1, "", " ", 2);
	Angajat angajat = new Angajat(-1, " ", " ", " ");
	Tranzactie t = new Tranzactie();
	t.setTipDoc("BC");
	BonConsum bc = new BonConsum(t, articole, articole, "", "",  
			          gestiunePred, gestiunePrim, angajat, 
			          furnizor, 3);
	bc.setId(1);
	ReportGenerator r = new ReportGenerator(bc);
	r.showDocument();

}

/**
 * Transfer voucher counterpart of printBonConsum. The only differences are the "BT" document tag
 * and the BonTransfer type.
 */
public void printBonTransfer()
{ Furnizor furnizor = new Furnizor(-1, "", " ", " ", " ", " ", " ", 
		" ", " ", " ", " ", " ", " ");
	ArrayList<Articol> articole = new ArrayList<Articol>();
	Articol art = new Articol();
	art.setCotaTva(BigDecimal.ONE);
	articole.add(art);

	Gestiune gestiunePrim = new Gestiune(-1, "", " ", 2);
	Gestiune gestiunePred = new Gestiune(-1, "", " ", 2);
	Angajat angajat = new Angajat(-1, " ", " ", " ");
	Tranzactie t = new Tranzactie();
	t.setTipDoc("BT");
	BonTransfer bt = new BonTransfer(t, articole, articole, "", "",  
			          gestiunePred, gestiunePrim, angajat, 
			          furnizor, 3);
	bt.setId(1);
	ReportGenerator r = new ReportGenerator(bt);
	r.showDocument();

}

/**
 * @param cuChitanta - factura impreuna cu chitanta, sau doar documentul
 * @param tip_document - 'p' proforma, 'z' aviz, altfel factura
 * @param layout - modelul ales (1, 2 sau 3)
 * @param mon - simbolul monedei
 */
	public void printDocument(boolean cuChitanta, char tip_document, int layout,
			String mon) {
		// Passed to JDialogTipPrintare as the label of its confirm button.
		String buttonText = "Spre tiparire";
		/* 	se obtin date despre tipul formatului de tiparire */
		JDialogTipPrintare tip_printare;
		// Three ways to open the print-type dialog. With a receipt, the second and third flags are
		// true. Without a receipt, layout 2 uses the overload with a trailing true and layouts 1
		// and 3 use the plain one. Example: cuChitanta false, layout 2 gives the seven-argument
		// constructor.
		if(cuChitanta)
		{
			tip_printare = new JDialogTipPrintare(this, 
					 true, true, true, tip_document, buttonText);
		} else
		{
		if(layout!=2)
		{
			tip_printare = new JDialogTipPrintare(this, 
					 				true, false, false, 
					 				tip_document, buttonText);
		} else
		{
			tip_printare = new JDialogTipPrintare(this, 
					 				true, false, false, 
					 				tip_document, buttonText, true);
		}
		
		}
		// The dialog is modal, so this value is the user's choice by the time it is read. It is
		// passed to whichever document is built below.
		int print_id = tip_printare.getTipPrint();
		/* din sesiune */
		int user_id = Common.getLoggedUser().getId();

		/* se completeaza datele de baza ale facturii */

		int[] ibans = Common.getIbans();
		// Blank client with empty strings. reg_com is then set to a single space rather than left
		// empty.
		Client cl = new Client("", "", "", "", "", "", "", "", "", "", "", "",
				0, 'i', 'n', 2, "","","");
		cl.setReg_com(" ");
		ArrayList<Articol> articole = new ArrayList<Articol>();
		// One default Articol, shared by whichever of proforma, aviz or factura is built.
		articole.add(new Articol());
		Delegat deleg = new Delegat();
		Intocmitor intc = new Intocmitor();
		// The shipping date is the current date at print time, formatted with Common.dateTimeFormat,
		// not a value entered in this dialog.
		String data_expedierii = Common.dateTimeFormat.
									format(new GregorianCalendar().getTime());

		// 'p' builds a Proforma and returns. The two padded string arguments depend on layout:
		// layout 1 gives four spaces and layouts 2 and 3 give nine spaces.
		if (tip_document == 'p') {
			Proforma proforma = new Proforma(
					Common.getLastConfiguratieId(), 
					0,
					Common.getLastFlagId(), 
					layout,
					print_id, 
					user_id, 
					ibans[0], 
					ibans[1], 
					ibans[2],
					ibans[3], 
					layout == 1 ? "    " : "         ", 
					layout == 1 ? "    " : "         ",
					mon, 
					"RO", 
					"", 
					"", 
					0.00, 0.00, 0.00, 0.00, 0.00, 0.00, 
					0.00, 
					0, 
					'n', 
					'n', 
					'i',
					'n', 
					"", 
					"", 
					cl,
					deleg,
					intc, 
					articole,
					data_expedierii,
					"",
					"");
			// Id 1 and not dirty, matching the other placeholders, before the report is built.
			proforma.setProforma_id(1);
			proforma.setDirty(false);
			ReportGenerator r = new ReportGenerator(proforma);
			// Cota -1.0 is set identically in the proforma, aviz and factura branches before the
			// preview.
			r.setCota(-1.0);
			r.showPreview();
			return;
		}
		// 'z' builds an Aviz with the same layout-dependent padding and the same shared client,
		// delegate, preparer and article list, then returns.
		if (tip_document == 'z') {
			Aviz aviz = new Aviz(Common.getLastConfiguratieId(),
					0, Common.getLastFlagId(),
					layout,
					print_id, user_id, ibans[0],
					ibans[1], ibans[2], ibans[3],
					layout == 1 ? "    " : "         ",
					layout == 1 ? "    " : "         ",
					mon,
					"RO", "", 0.00, 0.00, 0.00,
					0.00, 0.00, 0.00, 0.00,
					0, 'n', 'n', 'i',
					'n', "", "", cl,
					deleg,
					intc,
					articole,
					data_expedierii,
					"", "");
			aviz.setaviz_id(1);
			aviz.setDirty(false);
			ReportGenerator r = new ReportGenerator(aviz);
			r.setCota(-1.0);
			r.showPreview();
			return;
		} else {
			ArrayList<Incasare> tChitante = new ArrayList<Incasare>();
			Incasare chitanta = new Incasare(0, "\t", "                    ", 
											 "                  ", mon, "RO", 
											 'y' ,
											 'n' , 0.00, 0.00, 0.00, 
					Common.getLastConfiguratieId(), Common
					.getLastFlagId(), 0, cl, " ", " ", print_id, "", "", "", "");
			chitanta.setIncasare_id(1);
			chitanta.setDirty(false);

			tChitante.add(chitanta);

			// tip_document is passed straight into the Factura, so the character given by the
			// caller ends up on the invoice object.
			Factura factura = new Factura(Common.getLastConfiguratieId(), 0,
					Common.getLastFlagId(), layout, print_id, user_id, ibans[0],
					ibans[1], ibans[2], ibans[3],
					layout == 1 ? "    " : "         ",
					layout == 1 ? "    " : "         ", mon, "RO", "", "", 0.00,
					0.00, 0.00, 0.00, 0.00, 0.00, 0.00, 0, tip_document, 'n',
					'n', 'n', 'i', 'n', "", "", cl, deleg, intc, articole,
					tChitante, data_expedierii, "", "", null, null, false,
					BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, 
					BigDecimal.ZERO, false);

			factura.setFactura_id(1);
			factura.setDirty(false);
			// The aviz text field is set to a single space after construction, like the other
			// blank text fields.
			factura.setAviz(" ");
			ReportGenerator r = new ReportGenerator(factura);
			r.setCota(-1.0);
			r.showPreview();
		}

	}

	/**
	 * Builds and lays out every widget on a GridBagLayout in mainPanel. Row 0 holds the info
	 * notice, rows 1 to 3 hold type, currency and receipt, row 5 holds the layout chooser, row 6 a
	 * spacer and row 7 the buttons. It then packs the dialog.
	 */
	private void initComponents() {

		chitancaGroup = new javax.swing.ButtonGroup();
		formatGroup = new javax.swing.ButtonGroup();
		mainPanel = new javax.swing.JPanel();
		docTypeLabel = new javax.swing.JLabel();
		docTypeCombo = new javax.swing.JComboBox<String>();
		currencyLabel = new javax.swing.JLabel();
		currencyCombo = new javax.swing.JComboBox<Moneda>();
		chitancaLabel = new javax.swing.JLabel();
		chitancaPanel = new javax.swing.JPanel();
		chitancaYesRadio = new javax.swing.JRadioButton();
		chitancaNoRadio = new javax.swing.JRadioButton();
		modelLabel = new javax.swing.JLabel();
		formatsPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new java.awt.Color(249, 250, 252), new java.awt.Color(240, 246, 255));
		format1Radio = new javax.swing.JRadioButton();
		format2Radio = new javax.swing.JRadioButton();
		format3Radio = new javax.swing.JRadioButton();
		format1Panel = new javax.swing.JPanel();
		format1Label = new javax.swing.JLabel();
		format2Panel = new javax.swing.JPanel();
		format2Label = new javax.swing.JLabel();
		format3Panel = new javax.swing.JPanel();
		format3Label = new javax.swing.JLabel();
		model1Label = new javax.swing.JLabel();
		model2Label = new javax.swing.JLabel();
		model3Label = new javax.swing.JLabel();
		spacerLabel = new javax.swing.JLabel();
		buttonsPanel = new javax.swing.JPanel();
		chooseButton = new javax.swing.JButton();
		exitButton = new javax.swing.JButton();
		infoPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,
				new java.awt.Color(249, 250, 252), new java.awt.Color(240, 246,
						255));
		infoPane = new javax.swing.JEditorPane();
		infoIconLabel = new javax.swing.JLabel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Emitere documente in alb");
		getContentPane().setLayout(
				new javax.swing.BoxLayout(getContentPane(),
						javax.swing.BoxLayout.LINE_AXIS));

		mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		mainPanel.setLayout(new java.awt.GridBagLayout());

		docTypeLabel.setText("Tip document");
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 10, 0, 10);
		mainPanel.add(docTypeLabel, gridBagConstraints);

		// This eight-entry model is replaced a few lines below by the rights-filtered list, and
		// that list is what the combo ends up showing.
		docTypeCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(
				new String[] { "Factura", "Proforma", "Aviz", "Chitanta",
						"Nir depozit", "NIR magazin", "Bon consum", "Bon transfer" }));
		docTypeCombo.setName("cTipDocument"); // NOI18N
		docTypeCombo.setPreferredSize(new java.awt.Dimension(100, 20));
		
		// Each type name is added only if UserRightsCheck.canAddDocument accepts its code. The
		// order is Factura, Chitanta, Proforma, Aviz, so the first permitted one becomes the
		// initial selection.
		ArrayList<String> list = new ArrayList<String>();
		if (UserRightsCheck.canAddDocument(102)) {list.add("Factura");}
		if (UserRightsCheck.canAddDocument(99)) {list.add("Chitanta");}
		if (UserRightsCheck.canAddDocument(112)) {list.add("Proforma");}
		if (UserRightsCheck.canAddDocument(97)) {list.add("Aviz");}
		
		// The model holds Object entries, but every entry is one of the String literals above.
		// That is why updateDocTypeVisibility and onChooseClicked can cast the selection to
		// String.
		docTypeCombo.setModel(new DefaultComboBoxModel<Object>(list.toArray()));
		
		// Swing notifies an ItemListener for both the deselected and the newly selected item, so
		// updateDocTypeVisibility can run twice per change. It reads the current selection each
		// time, so both runs give the same state.
		docTypeCombo.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				updateDocTypeVisibility(evt);
			}
		});
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 0, 0, 0);
		mainPanel.add(docTypeCombo, gridBagConstraints);

		currencyLabel.setText("Moneda");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 10, 0, 10);
		mainPanel.add(currencyLabel, gridBagConstraints);

		currencyCombo.setAutoscrolls(true);
		currencyCombo.setName("cMoneda"); // NOI18N
		currencyCombo.setPreferredSize(new java.awt.Dimension(100, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 0, 0, 0);
		mainPanel.add(currencyCombo, gridBagConstraints);

		chitancaLabel.setText("Cu chitanta");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 10, 0, 10);
		mainPanel.add(chitancaLabel, gridBagConstraints);

		chitancaPanel.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.CENTER, 0, 0));

		chitancaGroup.add(chitancaYesRadio);
		// Yes is the initial choice, so the constructor's updateFormatIcons call first shows the
		// invoice-plus-receipt thumbnails.
		chitancaYesRadio.setSelected(true);
		chitancaYesRadio.setText("Da   ");
		chitancaYesRadio.setBorder(javax.swing.BorderFactory.
										createEmptyBorder(0, 0, 0, 0));
		chitancaYesRadio.setName("rbDaChit"); // NOI18N
		// Only the Yes radio has a listener. Both radios share chitancaGroup, so choosing No
		// deselects Yes, and the resulting DESELECTED event still refreshes the thumbnails.
		chitancaYesRadio.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				updateFormatIcons(evt);
			}
		});
		chitancaPanel.add(chitancaYesRadio);

		chitancaGroup.add(chitancaNoRadio);
		chitancaNoRadio.setText("Nu");
		chitancaNoRadio.setBorder(javax.swing.BorderFactory.
								  createEmptyBorder(0, 0, 0, 0));
		chitancaNoRadio.setName("rbNuChit"); // NOI18N
		chitancaPanel.add(chitancaNoRadio);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(8, 0, 0, 0);
		mainPanel.add(chitancaPanel, gridBagConstraints);

		modelLabel.setText("Model");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(23, 10, 0, 10);
		mainPanel.add(modelLabel, gridBagConstraints);

		formatsPanel
				.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		formatsPanel.setLayout(new java.awt.GridBagLayout());

		formatGroup.add(format1Radio);
		// Format 1 is the default layout that onChooseClicked reads.
		format1Radio.setSelected(true);
		format1Radio
				.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0,
						0));
		format1Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		format1Radio.setName("rbFormat1"); // NOI18N
		format1Radio.setOpaque(false);
		format1Radio.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onFormatSelected(evt);
			}
		});
		// The three format radios sit in grid columns 1, 3 and 5 of row 0, next to their model
		// icons in columns 0, 2 and 4. Each thumbnail panel below spans two columns in row 1 so it
		// sits under its icon and radio pair.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formatsPanel.add(format1Radio, gridBagConstraints);

		formatGroup.add(format2Radio);
		format2Radio
				.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0,
						0));
		format2Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		format2Radio.setName("rbFormat2"); // NOI18N
		format2Radio.setOpaque(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formatsPanel.add(format2Radio, gridBagConstraints);

		formatGroup.add(format3Radio);
		format3Radio
				.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0,
						0));
		format3Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
		format3Radio.setName("rbFormat3"); // NOI18N
		format3Radio.setOpaque(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formatsPanel.add(format3Radio, gridBagConstraints);

		format1Panel.setOpaque(false);
		format1Panel.setLayout(new java.awt.GridBagLayout());

		format1Label.setBackground(new java.awt.Color(255, 255, 255));
		format1Label.setMinimumSize(new java.awt.Dimension(186, 261));
		format1Label.setPreferredSize(new java.awt.Dimension(205, 270));
		format1Label
				.setIcon(new javax.swing.ImageIcon(
						"./images/icons/alege_format1_thumb.jpg")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		format1Panel.add(format1Label, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 8, 3);
		formatsPanel.add(format1Panel, gridBagConstraints);

		format2Panel.setOpaque(false);
		format2Panel.setLayout(new java.awt.GridBagLayout());

		format2Label.setBackground(new java.awt.Color(255, 255, 255));
		format2Label.setMinimumSize(new java.awt.Dimension(205, 270));
		format2Label.setPreferredSize(new java.awt.Dimension(205, 270));
		format2Label
				.setIcon(new javax.swing.ImageIcon(
						"./images/icons/alege_format2_thumb.jpg")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		format2Panel.add(format2Label, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 8, 3);
		formatsPanel.add(format2Panel, gridBagConstraints);

		format3Panel.setOpaque(false);
		format3Panel.setLayout(new java.awt.GridBagLayout());

		format3Label.setBackground(new java.awt.Color(255, 255, 255));
		format3Label.setMinimumSize(new java.awt.Dimension(205, 270));
		format3Label.setPreferredSize(new java.awt.Dimension(205, 270));
		format3Label
				.setIcon(new javax.swing.ImageIcon(
						"./images/icons/alege_format3_thumb.jpg")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		format3Panel.add(format3Label, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.insets = new java.awt.Insets(3, 3, 8, 3);
		formatsPanel.add(format3Panel, gridBagConstraints);

		model1Label.setBackground(new java.awt.Color(255, 255, 255));
		model1Label.setMinimumSize(new java.awt.Dimension(50, 50));
		model1Label.setOpaque(true);
		model1Label.setPreferredSize(new java.awt.Dimension(16, 16));
		model1Label.setIcon(new javax.swing.ImageIcon(
				"./images/buttons/ico_model_1.png")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formatsPanel.add(model1Label, gridBagConstraints);

		model2Label.setBackground(new java.awt.Color(255, 255, 255));
		model2Label.setMinimumSize(new java.awt.Dimension(50, 50));
		model2Label.setOpaque(true);
		model2Label.setPreferredSize(new java.awt.Dimension(16, 16));
		model2Label.setIcon(new javax.swing.ImageIcon(
				"./images/buttons/ico_model_2.png")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formatsPanel.add(model2Label, gridBagConstraints);

		model3Label.setBackground(new java.awt.Color(255, 255, 255));
		model3Label.setMinimumSize(new java.awt.Dimension(50, 50));
		model3Label.setOpaque(true);
		model3Label.setPreferredSize(new java.awt.Dimension(16, 16));
		model3Label.setIcon(new javax.swing.ImageIcon(
				"./images/buttons/ico_model_3.png")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formatsPanel.add(model3Label, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		// Non-zero weights let the formats panel take up extra space when the dialog is resized.
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(20, 0, 0, 10);
		mainPanel.add(formatsPanel, gridBagConstraints);

		// A single-space label in row 6 whose weights absorb leftover space below the formats
		// panel.
		spacerLabel.setText(" ");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		mainPanel.add(spacerLabel, gridBagConstraints);

		chooseButton.setText("Alege");
		chooseButton.setName("bAlege"); // NOI18N
		chooseButton.setIcon(new javax.swing.ImageIcon(
				"./images/buttons/documents.gif")); // NOI18N
		// The only path to printing: onChooseClicked sets confirmed and dispatches on the selected
		// type.
		chooseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onChooseClicked(evt);
			}
		});
		buttonsPanel.add(chooseButton);

		exitButton.setText("Iesire");
		exitButton.setIcon(new javax.swing.ImageIcon(
				"./images/buttons/ico_iesire.png")); // NOI18N
		// Exit disposes the dialog without touching confirmed.
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeDialog(evt);
			}
		});
		buttonsPanel.add(exitButton);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		mainPanel.add(buttonsPanel, gridBagConstraints);

		infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		infoPanel.setLayout(new java.awt.GridBagLayout());

		// Must be text/html for the tags in NOTICE_HTML to render. setOpaque(false) lets the
		// gradient background of infoPanel show through.
		infoPane.setContentType("text/html");
		infoPane.setEditable(false);
		infoPane.setMinimumSize(new java.awt.Dimension(350, 120));
		infoPane.setOpaque(false);
		infoPane.setPreferredSize(new java.awt.Dimension(350, 120));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		infoPanel.add(infoPane, gridBagConstraints);

		infoIconLabel.setPreferredSize(new java.awt.Dimension(64, 64));
		infoIconLabel.setIcon(new javax.swing.ImageIcon(
				"./images/dialogs/info_64.png")); // NOI18N
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		infoPanel.add(infoIconLabel, gridBagConstraints);

		// The info panel takes row 0 across both columns, above the type row at gridy 1.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(10, 8, 10, 10);
		mainPanel.add(infoPanel, gridBagConstraints);

		getContentPane().add(mainPanel);

		// Sizes the dialog to the preferred sizes of its components. The constructor later centres
		// it with setLocationRelativeTo.
		pack();
	}

	/**
	 * Shows or hides the currency, receipt and layout controls for the selected type. The type
	 * name maps to an index: Factura 0, Chitanta 1, Proforma 2, Aviz 3. The mapping yields only
	 * these values, and any other name stays at 0. Example: "Aviz" gives 3, which shows the
	 * layouts, hides the receipt row and resets the thumbnails to the plain ones.
	 */
	private void updateDocTypeVisibility(java.awt.event.ItemEvent evt) {

		String document = (String) docTypeCombo.getSelectedItem();
		int doc = 0;
		if (document.equals("Factura")) {
			doc = 0;
		} else if (document.equals("Chitanta")) {
			doc = 1;
		} else if (document.equals("Proforma")) {
			doc = 2;
		} else if (document.equals("Aviz")) {
			doc = 3;
		}
		
		switch (doc) {
			case 0: // factura
				// The receipt row is offered only when canAddDocument accepts code 99, the same
				// check that put Chitanta in the type list. Without it, No is forced so
				// onChooseClicked passes cuChit false, and the thumbnails are refreshed to match.
				if (UserRightsCheck.canAddDocument(99)) {
					chitancaLabel.setVisible(true);
					chitancaPanel.setVisible(true);
					updateFormatIcons(null);
				} else {
					chitancaLabel.setVisible(false);
					chitancaPanel.setVisible(false);
					chitancaNoRadio.setSelected(true);
					updateFormatIcons(null);
				}
				modelLabel.setVisible(true);
				formatsPanel.setVisible(true);
				currencyLabel.setVisible(true);
				currencyCombo.setVisible(true);
				break;
			// A receipt has no layout choice and no receipt option, so only the currency stays
			// visible.
			case 1: // chitanta
				modelLabel.setVisible(false);
				formatsPanel.setVisible(false);
				currencyLabel.setVisible(true);
				currencyCombo.setVisible(true);
				chitancaLabel.setVisible(false);
				chitancaPanel.setVisible(false);
				break;
			case 2: // proforma
			case 3: // aviz
				modelLabel.setVisible(true);
				formatsPanel.setVisible(true);
				chitancaLabel.setVisible(false);
				chitancaPanel.setVisible(false);
				// For proforma and aviz the plain thumbnails are set directly, whatever the
				// receipt radio holds, because the receipt choice does not apply to them.
				format1Label
						.setIcon(new javax.swing.ImageIcon(
								"./images/icons/alege_format1_thumb.jpg"));
				format2Label
						.setIcon(new javax.swing.ImageIcon(
								"./images/icons/alege_format2_thumb.jpg"));
				format3Label
						.setIcon(new javax.swing.ImageIcon(
								"./images/icons/alege_format3_thumb.jpg"));
				currencyLabel.setVisible(true);
				currencyCombo.setVisible(true);
				break;

			// These branches hide every option, currency included.
			case 4:	// NIR magazin
			case 5: // Bon consum
			case 6: // Bon transfer
				currencyLabel.setVisible(false);
				currencyCombo.setVisible(false);
				modelLabel.setVisible(false);
				formatsPanel.setVisible(false);
				chitancaLabel.setVisible(false);
				chitancaPanel.setVisible(false);
				break;		
		}
	}

	/**
	 * Reads the chosen layout (1 to 3 from the radios, 3 when neither of the first two is
	 * selected), the symbol of the selected currency and the type name. It then calls the matching
	 * print method. The name-to-index mapping duplicates updateDocTypeVisibility, so both must
	 * change together. Example: "Proforma" with the second radio calls printDocument(false, 'p',
	 * 2, mon).
	 */
	private void onChooseClicked(java.awt.event.ActionEvent evt) {
		// Set before printing, so it is true even if building or showing the report fails.
		confirmed = true;
		int format = 1;
		if (format1Radio.isSelected()) {
			format = 1;
		} else if (format2Radio.isSelected()) {
			format = 2;
		} else {
			format = 3;
		}
		// Requires a selected currency. An empty currency list would leave getSelectedItem null
		// here.
		String mon = ((Moneda) currencyCombo.getSelectedItem()).getSimbol();

		String document = (String) docTypeCombo.getSelectedItem();
		int doc = 0;
		if (document.equals("Factura")) {
			doc = 0;
		} else if (document.equals("Chitanta")) {
			doc = 1;
		} else if (document.equals("Proforma")) {
			doc = 2;
		} else if (document.equals("Aviz")) {
			doc = 3;
		}
		switch (doc) {
			case 0: // Factura
				boolean cuChit = false;
				// The radio is read even when its row is hidden. updateDocTypeVisibility forces No
				// in that case, so the value is still meaningful.
				if (chitancaYesRadio.isSelected()) {
					cuChit = true;
				}
				// Factura is sent with 'n', which falls through printDocument's proforma and aviz
				// tests into its invoice branch.
				printDocument(cuChit, 'n', format, mon);
				break;

			case 1: // Chitanta
				// Receipts ignore the selected layout and use only the currency symbol.
				printReceipt(mon);
				break;

			case 2: // Proforma
				printDocument(false, 'p', format, mon);
				break;

			case 3: // Aviz
				printDocument(false, 'z', format, mon);
				break;
			case 4:	// NIR magazin
				printNirMagazin();
				break;
			case 5:	// Bon consum
				printBonConsum();
				break;
			case 6:	// Bon transfer
				printBonTransfer();
				break;
			}
		}

	/**
	 * Disposes without changing confirmed, so a caller sees false unless "Alege" was pressed
	 * earlier.
	 */
	private void closeDialog(java.awt.event.ActionEvent evt) {
		dispose();
	}

	/**
	 * Picks thumbnail images from the receipt radio alone: the invoice-plus-receipt previews when
	 * Yes is selected, the plain format previews otherwise. It runs from the constructor, from the
	 * Yes radio listener and from the Factura branch of updateDocTypeVisibility.
	 */
	private void updateFormatIcons(java.awt.event.ItemEvent evt) {
		if (chitancaYesRadio.isSelected()) {
			format1Label
					.setIcon(new javax.swing.ImageIcon(
							"./images/icons/1fact1chit_mic.jpg"));
			format2Label
					.setIcon(new javax.swing.ImageIcon(
							"./images/icons/1fact1chit_mic_f2.jpg"));
			format3Label
					.setIcon(new javax.swing.ImageIcon(
							"./images/icons/1fact1chit_mic_f3.jpg"));
		} else {
			format1Label
					.setIcon(new javax.swing.ImageIcon(
							"./images/icons/alege_format1_thumb.jpg"));
			format2Label
					.setIcon(new javax.swing.ImageIcon(
							"./images/icons/alege_format2_thumb.jpg"));
			format3Label
					.setIcon(new javax.swing.ImageIcon(
							"./images/icons/alege_format3_thumb.jpg"));
		}
	}

	private void onFormatSelected(java.awt.event.ItemEvent evt) {
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Runs on the Swing event thread. It selects the company through DBAccess before building
		// the dialog, whose constructor already reads currencies and user rights. Closing the
		// window ends the process with System.exit.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				norsatro.Common.selectFirma(norsatro.db.DBAccess.getFirmakey());
				JDialogEmitereInAlb dialog = new JDialogEmitereInAlb(null, true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	private javax.swing.ButtonGroup formatGroup;
	private javax.swing.ButtonGroup chitancaGroup;
	private javax.swing.JButton chooseButton;
	private javax.swing.JButton exitButton;
	/**
	 * Filled from Common.getMonede in the constructor. Its selection supplies the currency symbol
	 * passed to every receipt, proforma, aviz and invoice placeholder.
	 */
	private javax.swing.JComboBox<Moneda> currencyCombo;
	/**
	 * Raw type. Its model is replaced in initComponents with the rights-filtered String names,
	 * which both updateDocTypeVisibility and onChooseClicked cast back to String.
	 */
	private javax.swing.JComboBox docTypeCombo;
	private javax.swing.JEditorPane infoPane;
	private javax.swing.JLabel chitancaLabel;
	private javax.swing.JLabel modelLabel;
	private javax.swing.JLabel format1Label;
	private javax.swing.JLabel format2Label;
	private javax.swing.JLabel format3Label;
	private javax.swing.JLabel infoIconLabel;
	private javax.swing.JLabel currencyLabel;
	private javax.swing.JLabel docTypeLabel;
	private javax.swing.JLabel model1Label;
	private javax.swing.JLabel spacerLabel;
	private javax.swing.JLabel model2Label;
	private javax.swing.JLabel model3Label;
	private javax.swing.JPanel chitancaPanel;
	private javax.swing.JPanel formatsPanel;
	private javax.swing.JPanel mainPanel;
	private javax.swing.JPanel buttonsPanel;
	private javax.swing.JPanel infoPanel;
	private javax.swing.JPanel format1Panel;
	private javax.swing.JPanel format2Panel;
	private javax.swing.JPanel format3Panel;
	/**
	 * Its selection state, not an event, drives both updateFormatIcons and the cuChit value in
	 * onChooseClicked.
	 */
	private javax.swing.JRadioButton chitancaYesRadio;
	private javax.swing.JRadioButton format1Radio;
	private javax.swing.JRadioButton format2Radio;
	private javax.swing.JRadioButton format3Radio;
	private javax.swing.JRadioButton chitancaNoRadio;
}
