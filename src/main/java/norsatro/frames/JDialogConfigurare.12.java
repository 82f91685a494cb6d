package norsatro.frames;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Observer;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Firma;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.db.beans.Moneda;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.ImagePreview;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;

/**
 * <p>
 * Fereastra pentru introducerea datelor referitoare la firma
 * </p>
 */
public class JDialogConfigurare extends JDialog implements Observer {
    /**
     * True runs the dialog as the first-time setup wizard. False edits the existing company's
     * settings.
     */
    private boolean companyTypeValidated = false;
    String titleText = "";
    String subtitleText = "";

    Dimension buttonSize = new Dimension(100, 70);
    private JFileChooser fileChooser = new JFileChooser();
    public static final String JPEG_EXT = "jpeg";
    public static final String FORMAT_JPG = "jpg";
    public static final String FORMAT_GIF = "gif";
    public static final String FORMAT_TIFF = "tiff";
    public static final String FORMAT_TIF = "tif";
    private ArrayList<JCheckBox> checkBoxes;
    boolean enabled = true;
    public static long counterN = 0L;
    public static long counterO = 0L;
    public static long completionTime = 0L;
    public static final int ACTION_ONE = 1;
    public static final int ACTION_TWO = 2;
    public static final int ACTION_TWELVE = 12;
    public static final int ACTION_FOURTEEN = 14;
    public static final int DEFAULT_KIND = 1;
    static final String CIF_TOOLTIP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Codul de Inregistrare Fiscala al Firmei (CIF , fost CUI). Inclusiv RO dupa caz. <br/> <b>ATENTIE! Acesta nu poate fi modificat ulterior!!!</b> </div></hmtl>";
    static final String REG_COM_TOOLTIP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Numarul de Inregistrare la Registrul Comertului (J). <br/> Scrieti-l asa cum doriti sa apara pe documente. In mod uzual este de forma: J32/1472/2004</div></hmtl>";
    static final String ADDRESS_TOOLTIP = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresa unde este inregistrata firma. Fara oras si judet.</div></hmtl>";

    private class ImageFilter extends FileFilter {
	@Override
	public boolean accept(File f) {
	    // Directories are always accepted so the chooser can browse into them.
	    if (f.isDirectory()) {
		return true;
	    }

	    String extension = Common.getFileExtension(f);
	    // The extension must match one of the listed lowercase names exactly. A file with no
	    // extension is rejected.
	    if (extension != null) {
		if (extension.equals(FORMAT_TIFF) || extension.equals(FORMAT_TIF)
		        || extension.equals(FORMAT_GIF)
		        || extension.equals(JPEG_EXT)
		        || extension.equals(FORMAT_JPG)
		        || extension.equals("png")) {
		    return true;
		} else {
		    return false;
		}
	    }

	    return false;
	}

	@Override
	public String getDescription() {
	    return "Imagini";
	}
    }

    public class LimbiTableModel extends SBAbstractTableModel {
	public LimbiTableModel() {
	    initialize();

	    columnNames = new String[] {
			      "Nr. crt.", "Cod limba", "Denumire", ""
	    };
	    columnWidths = new int[] {
			   100, 100, 100, 60
	    };
	}

	@Override
	public boolean isCellEditable(int row, int col) {
	    // Only column 3, the button column, can be edited.
	    if (col >= 3) {
		return true;
	    } else {
		return false;
	    }
	}

	@Override
	public ArrayList<Object[]> getData() {
	    ArrayList<Object[]> results = new ArrayList<Object[]>();

	    try {
		ResultSet rs = DBAccess.selectRows("select * from limbi ");
		// The "Nr. crt." cell is 0 for every row.
		while (rs.next()) {
		    Object row[] = {
				    0, rs.getString("cod_limba"), rs.getString("denumire"), ""
		    };
		    // limba romana nu apare in lista
		    if (row[1].equals("RO")) {
			continue;
		    }
		    results.add(row);
		}
		rs.close();
	    } catch (SQLException sqlexc) {
		// On a database error the rows read so far are returned, and the trace is printed.
		sqlexc.printStackTrace();
	    }
	    return results;
	}
    }

    private ButtonGroup ibanButtonGroupA;

    private ButtonGroup ibanButtonGroupB;

    private JButton actionButton004;

    private JButton exitButton;

    private JButton fetchButton;

    private JButton actionButton032;

    private JButton actionButton033;

    private JButton actionButton034;

    private JButton actionButton039;

    private JButton actionButton041;

    private JButton actionButton048;

    private JCheckBox autoCurrencyCheckBox;

    private JCheckBox exchangeRateCheckBox;

    private JCheckBox generalReferenceCurrency;

    private JComboBox currencyCombo;

    private JEditorPane finishHelpPane;

    private JEditorPane accountsHelpPane;

    private JEditorPane templateEditor06;

    private JEditorPane gestiuneHelpPane;

    private JEditorPane accountsHintPane;

    private JEditorPane languagesHelpPane;

    private JEditorPane currenciesHelpPane;

    private JEditorPane templateEditor11;

    private JPanel finalStepPanel;

    private JPanel firstStepPanel;

    private JPanel optionalFieldsPanel;

    private JPanel secondStepPanel;

    private JPanel invoiceOptionPanelP;

    private JPanel invoiceOptionPanelQ;

    private JPanel invoiceOptionPanelR;

    private JPanel invoiceOptionPanelS;

    private JPanel invoiceOptionPanelT;

    private JPanel invoiceOptionPanelU;

    private JPanel invoiceOptionPanelV;

    private JPanel invoiceOptionPanelW;

    private JPanel invoiceOptionPanelX;

    private JPanel invoiceOptionPanelY;

    private JPanel invoiceOptionPanelZ;

    private JPanel invoiceOptionPanelA;

    private JPanel currencyStepPanel;

    private JRadioButton bankAccountRadioOne;

    private JRadioButton bankAccountRadioTwo;

    private JRadioButton bankAccountRadioThree;

    private JRadioButton bankAccountRadioFour;
    private JRadioButton tvaPayerRadio;
    private JRadioButton nonTvaPayerRadio;
    private JTextArea addressArea;

    private JEditorPane hiddenHelpPane;

    private JTextField generalMarkupField;

    private JTextField ibanFieldTwo;

    private JTextField cifField;

    private JTextField capitalField;

    private JTextField companyNameField;

    private JTextField countyField;

    private JTextField cityField;

    private JTextField firstNumberField;

    private JTextField regComField;

    private JTextField seriesNameField;

    private JTabbedPane tabbedPane;

    private JTable accountsTable;

    private JTable gestiuneTable;

    private JTable languagesTable;

    private JTable seriesTable;

    private JTable vatTable;

    private void configureDialog() {
	companyNameField.requestFocus();
	int i;
	fileChooser.setFileFilter(new ImageFilter());
	fileChooser.setAccessory(new ImagePreview(fileChooser));
	fetchButton.setEnabled(false);
	if (Common.exitOnClose) {
	    // Replaces the first registered action listener with one that ends the whole program. The
	    // button must already have at least one listener, or this throws. The label reads "Iesire
	    // din aplicatie" only in wizard mode with an empty company list.
	    exitButton.removeActionListener(exitButton.getActionListeners()[0]);
	    exitButton
		    .setText(companyTypeValidated
			    && Firma.getFirmeList().size() == 0 ? "Iesire din aplicatie"
			    : "Iesire");
	    exitButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
		    System.exit(0);
		}
	    });
	}

	accountsHintPane.setBackground(new Color(255, 255, 204));
	autoCurrencyCheckBox.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		// A ChangeListener also fires on rollover, arm and press. Requiring the model to be
		// neither armed nor pressed makes the enable or disable run once, after the click has
		// finished. When the box is turned on and neither radio of the pair is picked, the first
		// one is selected so the pair is never left empty.
		ButtonModel model = ((AbstractButton) e.getSource()).getModel();

		if (!model.isArmed() && !model.isPressed() && model.isSelected()) {
		    bankAccountRadioOne.setEnabled(true);
		    bankAccountRadioThree.setEnabled(true);
		    generalMarkupField.setEnabled(true);
		    if (!bankAccountRadioOne.isSelected()
			    && !bankAccountRadioThree.isSelected()) {
			ibanButtonGroupA.setSelected(bankAccountRadioOne.getModel(),
			        true);
		    }
		} else if (!model.isArmed() && !model.isPressed()
		        && !model.isSelected()) {
		    bankAccountRadioOne.setEnabled(false);
		    bankAccountRadioThree.setEnabled(false);
		    generalMarkupField.setEnabled(false);
		}
	    }
	});

	exchangeRateCheckBox.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(ChangeEvent e) {
		// Same rules as the automatic currency box, applied to the second radio pair and the
		// second IBAN field.
		ButtonModel model = ((AbstractButton) e.getSource()).getModel();

		if (!model.isArmed() && !model.isPressed() && model.isSelected()) {
		    bankAccountRadioTwo.setEnabled(true);
		    bankAccountRadioFour.setEnabled(true);
		    ibanFieldTwo.setEnabled(true);
		    if (!bankAccountRadioTwo.isSelected()
			    && !bankAccountRadioFour.isSelected()) {
			ibanButtonGroupB.setSelected(bankAccountRadioTwo.getModel(),
			        true);
		    }
		} else if (!model.isArmed() && !model.isPressed()
		        && !model.isSelected()) {
		    bankAccountRadioTwo.setEnabled(false);
		    bankAccountRadioFour.setEnabled(false);
		    ibanFieldTwo.setEnabled(false);
		}
	    }
	});

	// The document is replaced before loadCompanyData runs and before any listener is attached,
	// because text or listeners given to the old document would be lost. Every insertion, whether
	// typed, pasted or loaded, is upper-cased, so the stored CIF never holds lowercase letters.
	cifField.setDocument(new PlainDocument() {
	    @Override
	    public void insertString(int offs, String text, AttributeSet attrs)
		    throws BadLocationException {
		if (text == null) {
		    return;
		}

		text = text.toUpperCase();
		super.insertString(offs, text, attrs);
	    }
	});

	// Same rule as the CIF field. For example, "j32/1472/2004" is stored as "J32/1472/2004".
	regComField.setDocument(new PlainDocument() {
	    @Override
	    public void insertString(int offs, String text, AttributeSet attrs)
		    throws BadLocationException {
		if (text == null) {
		    return;
		}

		text = text.toUpperCase();
		super.insertString(offs, text, attrs);
	    }
	});

	accountsHintPane
	        .setText("<div style=\"font-family:Tahoma;font-size:11;\">Doar conturile bifate ca 'folosit' vor aparea pe facturi. Puteti selecta ca 'folosite' un maxim de 4 conturi.</div>");

	updateSerieWarning();
	updateIbanWarning();

	loadConnectionSettings();

	loadSmtpSettings();

	loadEcrSettings();

	addIbanListeners();

	// Outside wizard mode the existing company is edited, and the extra option panels stay hidden.
	if (!companyTypeValidated) {

	    invoiceOptionPanelV.setVisible(false);
	    invoiceOptionPanelZ.setVisible(false);
	    invoiceOptionPanelU.setVisible(false);
	    invoiceOptionPanelA.setVisible(false);
	    invoiceOptionPanelX.setVisible(false);
	    invoiceOptionPanelY.setVisible(false);
	    invoiceOptionPanelP.setVisible(false);
	    invoiceOptionPanelQ.setVisible(false);
	    invoiceOptionPanelR.setVisible(false);
	    invoiceOptionPanelS.setVisible(false);
	    invoiceOptionPanelW.setVisible(false);
	    invoiceOptionPanelT.setVisible(false);

	    loadCompanyData();

	    // The CIF is locked only after loadCompanyData has filled it, since it cannot be changed
	    // once saved.
	    cifField.setEditable(false);
	    cifField.setFocusable(false);

	    updateTvaFlag();

	    // Afisez seriile existente in baza de date
	    seriesTable.setModel(new SeriiTableModel());

	    // currencies
	    // Afisez toate monedele
	    Moneda monede[] = Common.getAllMonede();
	    currencyCombo.setModel(new DefaultComboBoxModel<Moneda>(monede));
	    currencyCombo.addItem("Altele");
	    // Selects RON as the default currency. The loop stops at the first match.
	    for (i = 0; i < currencyCombo.getItemCount(); i++) {
		if (((Moneda) currencyCombo.getItemAt(i)).getSimbol().equals(
			"RON")) {
		    currencyCombo.setSelectedItem((Moneda) currencyCombo
			    .getItemAt(i));
		    break;
		}
	    }

	    // The combo is widened to 180 while its popup is being prepared and narrowed back to 110
	    // afterwards. On the first opening a cancel is fired; popupMenuCanceled sets the flag and
	    // shows the popup again, and the flag makes that nested opening skip the cancel. Without
	    // the flag these two methods would call each other without end.
	    currencyCombo.addPopupMenuListener(new PopupMenuListener() {
		boolean canceled = false;

		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		    JComboBox cmb = (JComboBox) e.getSource();
		    cmb.setSize(180, cmb.getHeight());
		    if (!canceled) {
			cmb.firePopupMenuCanceled();
		    }

		    canceled = false;
		    cmb.setSize(110, cmb.getHeight());
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		    canceled = false;
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
		    JComboBox cmb = (JComboBox) e.getSource();

		    canceled = true;
		    cmb.showPopup();
		}
	    });

	    accountsTable.setModel(new ConturiTableModel());
	    new ButtonColumn((SBJTable) accountsTable, accountsTable
			     .getColumnCount() - 1);

	    // Afisez TVA
	    vatTable.setModel(new TVATableModel());
	    new DeleteCell((SBJTable) vatTable, vatTable.getColumnCount() - 1, 4);

	    // adaugare limbi
	    languagesTable.setModel(new LimbiTableModel());
	    new ButtonColumn((SBJTable) languagesTable, 3, "modifica",
			     new ImageIcon("./images/buttons/ico_edit.png"));

	    // setari monede
	    checkBoxes = loadCurrencyCheckBoxes();

	    loadDocumentFlags();

	    loadGeneralPreferences();

	    loadGeneralSettings();

	    loadPersonalSettings();

	    loadProductCodeSetting();

	    gestiuneTable.setModel(new GestiuneTableModel());
	    new ButtonColumn((SBJTable) gestiuneTable, gestiuneTable
			     .getColumnCount() - 1);

	} else {
	    // the close window button does nothing
	    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

	    // Wizard mode: only the first tab stays enabled, so setup proceeds one step at a time.
	    for (i = 1; i < tabbedPane.getTabCount(); i++) {
		tabbedPane.setEnabledAt(i, false);
	    }

	    // CIF TAB
	    templateEditor06
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">-Inainte de a putea utiliza programul trebuie sa efectuati o scurta configurare a aplicatiei. Este necesar acest lucru pentru a putea incepe sa emiteti facturi.<br>"
			    + "- Primul pas al acestei configurari este introducerea datelor firmei dumneavoastra. Dupa ce ati completat cu atentie campurile apasati butonul <b>\"Inainte\"</b>.<br>"
			    + "- Atentie! Odata salvat, codul de identificare fiscala nu va mai putea fi modificat !</div>");
	    firstStepPanel.setVisible(false);
	    secondStepPanel.setVisible(false);

	    // SERIALS TAB
	    seriesTable.setModel(new SeriiTableModel());
	    if (Versiuni.isRestricted( Facilitate.MODEL_FACTURI_2A4_2A5 )) {
		new ButtonColumn((SBJTable) seriesTable, seriesTable
				 .getColumnCount() - 1);
	    } else {
		new ButtonColumn((SBJTable) seriesTable, seriesTable
				 .getColumnCount() - 1);
	    }

	    // ACCOUNTS TAB
	    accountsHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">- Al treilea pas al configurarii initiale este adaugarea conturilor bancare. "
			    + "Acestea reprezinta conturile care vor aparea pe factura in sectiunea furnizor. "
			    + "Din considerente estetice doar primele 4 conturi vor aparea pe factura. "
			    + "Va recomandam sa adaugati minim un cont. Pentru a adauga un cont completati cu grija campurile "
			    + "si apasati butonul <b>\"Adauga\"</b>.<br>"
			    + " - Dupa ce ati terminat cu configurarea conturilor apasati butonul <b>\"Inainte\"</b>.</div> ");
	    actionButton032.setVisible(false);

	    // Afisez toate monedele
	    Moneda monede[] = Common.getAllMonede();
	    currencyCombo.setModel(new DefaultComboBoxModel<Moneda>(monede));
	    currencyCombo.addItem("Altele");
	    for (i = 0; i < currencyCombo.getItemCount(); i++) {
		if (((Moneda) currencyCombo.getItemAt(i)).getSimbol().equals(
			"RON")) {
		    currencyCombo.setSelectedItem((Moneda) currencyCombo
			    .getItemAt(i));
		    break;
		}
	    }
	    accountsTable.setModel(new ConturiTableModel());
	    new ButtonColumn((SBJTable) accountsTable, accountsTable
			     .getColumnCount() - 1);

	    // VAT TAB
	    templateEditor11
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">- Acest pas al configurarii initiale reprezinta configurarea "
			    + "cotelor de TVA. Aveti deja adaugate cotele TVA standard, "
			    + "dar va lasam libertatea sa adaugati si alte cote de TVA."
			    + "<br> - Pentru a merge la urmatorul pas al configurarii apasati <b>\"Inainte\"</b>.</div>");
	    actionButton039.setVisible(false);

	    // Afisez TVA
	    vatTable.setModel(new TVATableModel());
	    new DeleteCell((SBJTable) vatTable, 4, 4);

	    // LANGUAGES TAB
	    languagesHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">- Acest pas al configurarii reprezinta configurarea limbilor in care "
			    + "veti emite facturi. Noi am adaugat deja pentru dumneavoastra cele mai folosite limbi, "
			    + "impreuna cu traducerile lor. "
			    + "Aveti libertatea sa adaugati si alte limbi precum si sa editati traducerile acestora. "
			    + "Va recomandam insa ca odata ce ati inceput sa emiteti facturi sa nu mai modificati traducerile."
			    + "<br>- Dupa ce ati terminat cu configurarea limbilor, apasati butonul <b>\"Inainte\"</b>.</div>");
	    actionButton034.setVisible(false);
	    languagesTable.setModel(new LimbiTableModel());
	    new ButtonColumn((SBJTable) languagesTable, 3, "editeaza",
			     new ImageIcon("./images/buttons/ico_edit.png"));

	    // currency steps
	    currenciesHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">"
			     + "- Penultimul pas al configurarii reprezinta configurarea monedelor. Aici "
			     + "puteti alege ce monede doriti sa folositi."
			     + "<br>"
			     + "-  Dupa ce ati selectat ce monede doriti sa folositi apasati butonul  <b>\"Inainte\"</b>."
			     + "</div>");
	    currencyStepPanel.setVisible(false);

	    checkBoxes = loadCurrencyCheckBoxes();

	    // final step
	    finishHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">"
			     + "- Ati ajuns la ultimul pas al configurarii initiale. "
			     + "Aici puteti alege ce doriti sa apara pe factura"
			     + "(telefon,email,etc). Toate acestea sunt optionale "
			     + "si veti putea reveni oricand asupra lor."
			     + "<br>"
			     + "- Pentru a finaliza configurarea initiala si a incepe sa emiteti facturi apasati "
			     + "butonul <b>\"Finalizare Configurare\"</b>. Ulterior veti putea "
			     + "reveni la aceste configurari cand doriti. ");
	    finalStepPanel.setVisible(false);
	    optionalFieldsPanel.setVisible(false);
	    actionButton041.setEnabled(false);
	    actionButton041
	            .setToolTipText("Trebuie sa completati campurile obligatorii inainte de a continua!");

	    gestiuneHelpPane
	            .setText("<div style=\"font-family:Tahoma;font-size:11;\">"
			     + "- help gestiune "
			     + "<br> "
			     + "- Pentru a merge la urmatorul pas al configurarii apasati <b>\"Inainte\"</b>.</div>");
	    actionButton033.setVisible(false);

	    gestiuneTable.setModel(new GestiuneTableModel());
	    new ButtonColumn((SBJTable) gestiuneTable, 3);

	    /*
	     * Listeneri ce verifica daca s-au completat campurile obligatorii
	     */

	    DocumentListener dl = new DocumentListener() {
		@Override
		public void insertUpdate(DocumentEvent e) {
		    if (companyNameField.getText().trim().equals("")) {
			return;
		    }
		    if (cifField.getText().trim().equals("")) {
			return;
		    }
		    if (addressArea.getText().trim().equals("")) {
			return;
		    }
		    if (cityField.getText().trim().equals("")) {
			return;
		    }
		    if (countyField.getText().trim().equals("")) {
			return;
		    }
		    if (tvaPayerRadio.isSelected() || nonTvaPayerRadio.isSelected()) {
			actionButton041.setEnabled(true);
		    } else {
			return;
		    }
		}

		@Override
		public void removeUpdate(DocumentEvent e) {

		}

		@Override
		public void changedUpdate(DocumentEvent e) {

		}
	    };

	    // These listeners go on the documents installed above. Calling setDocument on these fields
	    // later would detach them.
	    companyNameField.getDocument().addDocumentListener(dl);
	    cifField.getDocument().addDocumentListener(dl);
	    addressArea.getDocument().addDocumentListener(dl);
	    cityField.getDocument().addDocumentListener(dl);
	    capitalField.getDocument().addDocumentListener(dl);
	    countyField.getDocument().addDocumentListener(dl);

	    // The radio listeners repeat the same check, so choosing the VAT status after filling the
	    // text fields also enables the button.
	    tvaPayerRadio.addItemListener(new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
		    if (companyNameField.getText().trim().equals("")) {
			return;
		    }
		    if (cifField.getText().trim().equals("")) {
			return;
		    }
		    if (addressArea.getText().trim().equals("")) {
			return;
		    }
		    if (cityField.getText().trim().equals("")) {
			return;
		    }
		    if (countyField.getText().trim().equals("")) {
			return;
		    }
		    if (tvaPayerRadio.isSelected() || nonTvaPayerRadio.isSelected()) {
			actionButton041.setEnabled(true);
		    } else {
			return;
		    }
		}
	    });

	    nonTvaPayerRadio.addItemListener(new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
		    if (companyNameField.getText().trim().equals("")) {
			return;
		    }
		    if (cifField.getText().trim().equals("")) {
			return;
		    }
		    if (addressArea.getText().trim().equals("")) {
			return;
		    }
		    if (cityField.getText().trim().equals("")) {
			return;
		    }
		    if (countyField.getText().trim().equals("")) {
			return;
		    }
		    if (tvaPayerRadio.isSelected() || nonTvaPayerRadio.isSelected()) {
			actionButton041.setEnabled(true);
		    } else {
			return;
		    }
		}
	    });

	}
	hiddenHelpPane.setVisible(false);

	// Version "1" hides the general reference currency option.
	if (Common.getVersiune().equals("1")) {
	    generalReferenceCurrency.setVisible(false);
	}

	actionButton004.setEnabled(false);
	actionButton004
	        .setToolTipText("Trebuie sa completati campurile obligatorii inainte de a continua!");

	// The series button is enabled only while both the series name and the first number are
	// non-blank, and every kind of edit re-checks this. It starts disabled above to match the
	// empty fields.
	DocumentListener dlSerie = new DocumentListener() {
	    private Boolean valid = false;

	    @Override
	    public void insertUpdate(DocumentEvent e) {
		valid = !seriesNameField.getText().trim().equals("")
		        && !firstNumberField.getText().trim().equals("");
		actionButton004.setEnabled(valid);
	    }

	    @Override
	    public void removeUpdate(DocumentEvent e) {
		valid = !seriesNameField.getText().trim().equals("")
		        && !firstNumberField.getText().trim().equals("");
		actionButton004.setEnabled(valid);
	    }

	    @Override
	    public void changedUpdate(DocumentEvent e) {
		valid = !seriesNameField.getText().trim().equals("")
		        && !firstNumberField.getText().trim().equals("");
		actionButton004.setEnabled(valid);
	    }
	};

	seriesNameField.getDocument().addDocumentListener(dlSerie);
	firstNumberField.getDocument().addDocumentListener(dlSerie);
    }

}
