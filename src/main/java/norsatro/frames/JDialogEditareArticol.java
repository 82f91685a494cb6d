/*
 * Shows a modal dialog that edits one document line, an Articol, in place and writes the results
 * back into the same object. The constructor builds the widgets through initComponents, copies the
 * line's name, unit, quantity and prices into the fields, and picks the VAT rate, which widgets
 * are shown and whether prices are locked. Typing in a price field, or changing the rate, runs
 * updatePrices, which keeps net price, unit VAT and gross price consistent. Leaving a product or
 * service suggest panel runs loadArticol, which reloads the defaults from the articole table.
 * Modifica runs saveArticol, which validates the input, computes line totals by calc mode, sets
 * finalized and disposes; the caller then reads isFinalized and getArticol.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.ModificarePret;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBACPanelProduse;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.util.SBSwingUtils;

// dialog pentru editarea unui articol

/**
 * Clasa care gestioneaza fereastra de modificare a unui articol
 */
public class JDialogEditareArticol extends JDialog {
	/**
	 * Initialised to "RO" and never reassigned in this class, so loadArticol always takes its
	 * SELECT * branch and never runs the translation query.
	 */
	private Object limbaCurenta = "RO";

	/**
	 * The caller's line object. saveArticol mutates it directly, so getArticol hands back the same
	 * instance the constructor received.
	 */
	Articol articol = null;
	/**
	 * Number of decimals used by every setScale in the dialog, for quantities, unit prices, unit
	 * VAT and totals. The constructor argument overwrites the initial 2.
	 */
	int precizie = 2;
	/**
	 * Chooses which suggest panel is shown and which one saveArticol reads the name from.
	 */
	boolean serviciu;
	char tipDocument;
	// flag configurare pentru cod articol
	boolean codProdusActiv = new Config().getFlagValue("cod_produs").equals("true");

	/**
	 * True when the parent window's class name contains "JDialogEditareFactura". saveArticol then
	 * takes the storno limit from getCantitateDeStornat instead of getCantitateRamasa.
	 */
	boolean editingFactura = false;
	
	int precisionDefault = 2;

	/**
	 * Set to true only at the very end of a successful saveArticol. Closing through Inapoi or the
	 * window frame leaves it false, which is how a caller tells a save from a cancel.
	 */
	boolean finalized = false;

	/**
	 * Set for storno lines that are not in manual mode. Both radio handlers consult it, so
	 * toggling Da/Nu cannot make the price fields editable again.
	 */
	boolean preturiBlocate = false;

	/**
	 * Creeaza o noua instanta de <code>JDialogEditareArticol</code>, la editarea unui articol existent.
	 * @param parent a window parent for the dialog
	 * @param art a {@link Articol} instance
	 */
	public JDialogEditareArticol(Window parent, Articol art, int precizie, char tipDocument) {
		// APPLICATION_MODAL makes setVisible(true) block the caller until dispose, so the caller
		// can read getArticol right after showing the dialog.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// Must run first, because every statement below uses fields that initComponents creates.
		// The parent must be non-null, since its class name is read two lines down.
		initComponents();
		setLocationRelativeTo(parent);
		editingFactura = parent.getClass().getName().contains("JDialogEditareFactura");
		articol = art;
		this.precizie = precizie;
		this.serviciu = art.isServiciu();
		this.tipDocument = tipDocument;
		// produsul se alege din panoul de produse, serviciul din cel de servicii
		produsPanel.setVisible(!serviciu);

		// disable alteration of value of calculated tva field - by default
		tvaUnitarField.setEditable(false);
		tvaUnitarField.setFocusable(false);
		// A line that carries a discount keeps its VAT rate fixed.
		cotaTvaCombo.setEnabled(!art.getHasDiscount());

		// Calc mode 1 means manual entry. The check box is marked and the toggle handler runs with
		// a null event.
		if (art.getCalcMode() == 1) {
			manualEditCheck.setSelected(true);
			onManualToggle(null);
		}
		serviciuPanel.setVisible(serviciu);

		// determine if the tradus fields are enabled
		boolean altaLimba = !"RO".equals(art.getCod_limba());
		// Translation fields appear only for a language other than "RO". A null cod_limba also
		// counts as another language, because "RO".equals(null) is false.
		if (altaLimba) {
			umTradusField.setVisible(true);
			denumireTradusaLabel.setVisible(true);
			denumireTradusField.setVisible(true);
			umTradusLabel.setVisible(true);
		} else {
			umTradusField.setVisible(false);
			denumireTradusaLabel.setVisible(false);
			denumireTradusField.setVisible(false);
			umTradusLabel.setVisible(false);
		}

		// build cote combo model
		if (Common.getPlatitorTva() == 'y') {
			CotaTva[] cote = Common.getCoteTva();
			cotaTvaCombo.setModel(new DefaultComboBoxModel<CotaTva>(cote));
			cotaTvaCombo.setRenderer(new CoteListCellRenderer());
			// select the tva that is default for the company
			for (CotaTva c : cote) {
				if (c.getImplicit() == 'y') {
					cotaTvaCombo.setSelectedItem(c);
					break;
				}
			}

		} else {
			cotaTvaLabel.setVisible(false);
			tvaUnitarLabel.setVisible(false);
			pretCuTvaLabel.setVisible(false);
			cotaTvaCombo.setVisible(false);
			tvaUnitarField.setVisible(false);
			pretCuTvaField.setVisible(false);
			pretFaraTvaLabel.setText("Pret");
			radioPanel.setVisible(false);
			pretIncludeTvaLabel.setVisible(false);
		}

		// special cases
		if (art.getTip_pozitie() != null && !art.getTip_pozitie().equals("storno_avans")
				&& !art.getTip_pozitie().equals("baza_aviz") && !art.getTip_pozitie().equals("baza_bon")
				&& !art.getTip_pozitie().equals("baza_proforma") && !art.getTip_pozitie().equals("storno_articol")
				&& art.getTip_pozitie().equals("storno_total")) {

		}

		// sets the dialog title and selects the respective add panel
		if (serviciu) {
			// The name goes into whichever suggest panel is visible for this line kind.
			serviciuPanel.setText(art.getDenumire());
			setTitle("Modifica serviciu");
		} else {
			produsPanel.setText(art.getDenumire());
			setTitle("Modifica produs");
		}

		denumireTradusField.setText(art.getArticol_tradus());
		umField.setText(art.getUM());
		umTradusField.setText(art.getUm_tradus());

		// toPlainString keeps values such as 1E+2 displayed as 100.
		cantitateField.setText(art.getCantitate().toPlainString());
		pretFaraTvaField.setText(art.getPretFaraTva().toPlainString());
		pretCuTvaField.setText(art.getPretCuTva().toPlainString());
		// Unit VAT is rebuilt as total VAT divided by quantity and rounded to precizie. For
		// example, 19.00 over 4 gives 4.75. The quantity must be non-zero, because
		// BigDecimal.divide throws ArithmeticException on a zero divisor.
		tvaUnitarField
		.setText(
				art.getValoareTva()
				.divide(art.getCantitate(), MathContext.DECIMAL64)
				.setScale(precizie, RoundingMode.HALF_UP).toPlainString());

		// set tva selection
		int tva_id = art.getTva_id();
		// Selects the rate whose id equals the line's tva_id. If no rate matches, the company
		// default chosen above stays selected.
		for (int i = 0; i < cotaTvaCombo.getItemCount(); i++) {
			if (((CotaTva) cotaTvaCombo.getItemAt(i)).getTvaId() == tva_id) {
				cotaTvaCombo.setSelectedItem(((CotaTva) cotaTvaCombo.getItemAt(i)));
				break;
			}
		}
		// Storno lines outside manual mode get both price fields and both name panels locked. This
		// runs before the radio buttons are set below, so their item handlers already see
		// preturiBlocate and keep the fields read-only.
		if (art.getTip_pozitie() != null && art.getTip_pozitie().startsWith("storno") && art.getCalcMode() != 1) {
			preturiBlocate = true;
			pretFaraTvaField.setEditable(false);
			produsPanel.setEnabled(false);
			serviciuPanel.setEnabled(false);
			pretCuTvaField.setEditable(false);
		}


		codField.setVisible(codProdusActiv);
		codProdusLabel.setVisible(codProdusActiv);
		if (codProdusActiv) {
			codField.setText(articol.getCod());
			// When the line has no code of its own, the code is read from the articole row with
			// the same id. Only the first row is used, and an SQL error just leaves the field
			// empty.
			if (codField.getText().equals("")) {
				try {
					ResultSet rs = DBAccess.selectRows("SELECT cod FROM articole WHERE articol_id = " + articol.getId());

					if (rs.next()) {
						codField.setText(rs.getString("cod"));
					}
					rs.close();
				} catch (SQLException ex) {
					ex.printStackTrace();

				}

			}
		}

		// keyTyped fires before the typed character reaches the field's document. invokeLater
		// defers the recalculation so that updatePrices reads the text including the new
		// character.
		KeyListener kl = new KeyAdapter() {
			// track all keys typed
			@Override
			public void keyTyped(KeyEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						updatePrices(e.getSource());
					}
				});
			}
		};

		pretFaraTvaField.addKeyListener(kl);
		pretCuTvaField.addKeyListener(kl);
		tvaUnitarField.addKeyListener(kl);

		// cota is null when the combo has no selection, for example for a non-payer whose combo
		// model is empty.
		BigDecimal cota = (cotaTvaCombo.getSelectedIndex()) < 0 ? null
				: Common.getProcentCota(((CotaTva) cotaTvaCombo.getSelectedItem()).getTvaId());
		// detects calc mode based on calculated values
		if (articol.getCalcMode() == 0) {
			articol.setCalcMode(Articol.detectCuTvaMode(articol, precizie, cota));
		}
		yesRadio.setSelected(articol.getCalcMode() == 3);
		noRadio.setSelected(articol.getCalcMode() != 3);

		SBSwingUtils.setupDialog(this);
	}

	/**
	 * Recalculeaza preturile si TVA-ul unitar pornind de la campul modificat
	 * @param source either pret cu Tva or Pret fara Tva field
	 */
	private void updatePrices(Object source) {
		// In manual mode the three price fields keep exactly what the user typed.
		if (articol.getCalcMode() == 1) {
			// do nothing if manual editing
			return;
		}
		// Item events fired while the constructor selects a VAT rate reach here before the dialog
		// is visible. This guard keeps them from overwriting the loaded prices.
		if (!isShowing()) {
			// nothing to recalculate before the dialog is shown
			return;
		}
		// use a fixed decimal precision
		MathContext mc = new MathContext(10, RoundingMode.HALF_UP);
		BigDecimal cota = (cotaTvaCombo.getSelectedIndex()) < 0 ? null
				: Common.getProcentCota(((CotaTva) cotaTvaCombo.getSelectedItem()).getTvaId());
		// values to be set
		BigDecimal pret = null;
		BigDecimal tvaUnitar = null;
		BigDecimal pretCuAdaos = null;
		BigDecimal tmp;

		// An empty or unparsable field leaves its value null instead of failing. A comma is
		// accepted as the decimal separator.
		try {
			pret = new BigDecimal(pretFaraTvaField.getText().replaceAll(",", "."));
		} catch (Exception ex) {
			// do nothing
		}

		try {
			pretCuAdaos = new BigDecimal(pretCuTvaField.getText().replaceAll(",", "."));
		} catch (Exception ex) {
			// do nothing
		}

		// taxpayers not subject to tax
		if (Common.getPlatitorTva() != 'y') {
			cota = BigDecimal.ZERO;
		}
		// From a gross price, VAT = gross × rate / (100 + rate). Example: gross 119.00 at 19%
		// gives 119 × 19 / 119 = 19.00 and a net price of 100.00.
		if (source == pretCuTvaField) {
			// if VAT included is updated, recalculating the rest
			if ((pretCuAdaos != null) && (cota != null)) {
				pretCuAdaos = pretCuAdaos.setScale(precizie, RoundingMode.HALF_UP);
				tmp = (pretCuAdaos.multiply(cota).divide(BigDecimal.valueOf(100).add(cota), mc));
				tvaUnitar = tmp;
				tvaUnitar = tvaUnitar.setScale(precizie, RoundingMode.HALF_UP);

				pret = pretCuAdaos.subtract(tvaUnitar);
			}

		} else if (source == pretFaraTvaField) {
			// updates the field accordingly for either of both cases
			if ((pret != null) && (cota != null)) {
				pret = pret.setScale(precizie, RoundingMode.HALF_UP);
				tmp = pret.multiply(cota)
						.divide(BigDecimal.valueOf(100), mc);
				tvaUnitar = tmp;
				tvaUnitar = tvaUnitar.setScale(precizie, RoundingMode.HALF_UP);
				pretCuAdaos = pret.add(tvaUnitar);
			}
		}
		// special cases
		if (cota == null && Common.getPlatitorTva() == 'y') {
			pretCuAdaos = null;
			tvaUnitar = null;
		}

		// This is reached only when the source is neither price field, for example the unit VAT
		// field, and a net price parsed. The method reruns as if the net price had been edited.
		// That call always computes tvaUnitar, so the recursion stops after one level.
		if (pret != null && cota != null && tvaUnitar == null && source != pretCuTvaField) {
			updatePrices(pretFaraTvaField);
			return;
		}
		// set values that will be shown on the interface
		tvaUnitarField.setText(tvaUnitar == null ? "" : tvaUnitar.toPlainString());
		if (source != pretCuTvaField) {
			pretCuTvaField.setText(pretCuAdaos == null ? "" : pretCuAdaos.toPlainString());
		}
		if (source != pretFaraTvaField) {
			pretFaraTvaField.setText(pret == null ? "" : pret.toPlainString());
		}
	}

	/**
	 * Incarca in aplicatie articolul identificat prin id din baza de date
	 * 
	 * @param id
	 *            ID-ul articolului din baza de date, dupa care se face cautarea
	 */
	public void loadArticol(String id) {
		// An empty id means nothing was chosen in the suggest panel, so the fields are left alone.
		// The id must not be null.
		if (!id.equals("")) {
			String query;
			if (!limbaCurenta.equals("RO")) {
				query = "SELECT articole.denumire as denumire,"
						+ "articole.um as um," + "articole.pret as pret," + "moneda,tva_id,cu_tva, cod" + " FROM articole "
						+ " WHERE articole.articol_id = " + id;
			} else {
				query = "SELECT * FROM articole WHERE articol_id = " + id;
			}
			// Clears the fields before the query so a missing row leaves them empty. The gross
			// field is not cleared here; it is refilled only when the row's price is stored as
			// gross.
			umField.setText("");
			umTradusField.setText("");
			denumireTradusField.setText("");
			pretFaraTvaField.setText("");
			try {
				ResultSet rs = DBAccess.selectRows(query);
				if (rs.next()) {
					if (codProdusActiv) {
						codField.setText(rs.getString("cod"));
					}
					umField.setText(rs.getString("um"));
					((SBAutoSuggesterJTextField) umField).updateSuggestions(false);
					int tva_id = rs.getInt("tva_id");
					// Unlike the constructor, this loop has no break, so if several rates share an
					// id the last one wins.
					for (int i = 0; i < cotaTvaCombo.getItemCount(); i++) {
						if (((CotaTva) cotaTvaCombo.getItemAt(i)).getTvaId() == tva_id) {
							cotaTvaCombo.setSelectedItem(((CotaTva) cotaTvaCombo.getItemAt(i)));
						}
					}
					// The cu_tva column must hold at least one character, or charAt(0) throws.
					char cu_tva = rs.getString("cu_tva").charAt(0);

					if (!limbaCurenta.equals("RO")) {
						query = "SELECT * FROM traduceri_articole " + "WHERE articol_id=" + id + " "
								+ "AND cod_limba ='" + limbaCurenta + "'";
						try {
							ResultSet rs2 = DBAccess.selectRows(query);

							if (rs2.next()) {
								denumireTradusField.setText(rs2.getString("denumire"));
								umTradusField.setText(rs2.getString("um"));
							}
							rs2.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					// 'n' means the stored price is net: it goes into the net field with Nu
					// selected. Any other flag treats it as gross with Da selected. A null price
					// becomes 0. updatePrices then derives the other two fields. The dialog is
					// showing at this point, because this is reached from a focus-lost event.
					if (cu_tva == 'n') {
						BigDecimal p = BigDecimal.ZERO;
						p = rs.getBigDecimal("pret");
						if (p == null) {
							p = BigDecimal.ZERO;
						}
						pretFaraTvaField.setText(p.toString());
						noRadio.setSelected(true);
						updatePrices(pretFaraTvaField);
					} else {
						BigDecimal p = BigDecimal.ZERO;
						p = rs.getBigDecimal("pret");
						if (p == null) {
							p = BigDecimal.ZERO;
						}
						pretCuTvaField.setText(p.toString());
						yesRadio.setSelected(true);
						updatePrices(pretCuTvaField);
					}

					// Once a catalogue article has loaded, the product help icon is hidden.
					productHelpButton.setVisible(false);
				}
				// Focus moves to the quantity field whether or not a row was found.
				cantitateField.requestFocus();
				rs.close();
			} catch (SQLException ex1) {
				ex1.printStackTrace();

			}
		}
	}

	private void initComponents() {//GEN-BEGIN:initComponents
		auxGroup = new ButtonGroup();
		manualEditCheck = new JCheckBox();
		calcModeGroup = new ButtonGroup();
		outerPanel = new JPanel();
		gridPanel = new JPanel();
		produsPanel = new SBACPanelProduse();
		// The service panel suggests only articole rows that are services (is_serviciu>0) and not
		// deleted.
		serviciuPanel = new SBACPanel("articole", "denumire", "articol_id", " and is_serviciu>0 and deleted!='y'");
		denumireTradusaLabel = new JLabel();
		denumireTradusField = new JTextField();
		umTradusLabel = new JLabel();
		umTradusField = new JTextField();
		// Unit of measure suggestions come from the existing um values in articole.
		umField = new SBAutoSuggesterJTextField("articole", "um", true);
		umLabel = new JLabel();
		cantitateLabel = new JLabel();
		cantitateField = new JTextField();
		pretFaraTvaLabel = new JLabel();
		pretFaraTvaField = new JTextField();
		cotaTvaLabel = new JLabel();
		cotaTvaCombo = new JComboBox();
		productHelpButton = new JButton();
		tableHelpButton = new JButton();
		denumireLabel = new JLabel();
		buttonPanel = new JPanel();
		modificaButton = new JButton();
		backButton = new JButton();
		codField = new JTextField();
		codProdusLabel = new JLabel();
		tvaUnitarLabel = new JLabel();
		tvaUnitarField = new JTextField();
		pretCuTvaLabel = new JLabel();
		pretCuTvaField = new JTextField();
		pretIncludeTvaLabel = new JLabel();
		radioPanel = new JPanel();
		yesRadio = new JRadioButton();
		noRadio = new JRadioButton();

		manualEditCheck.setText("Doresc sa editez valorile manual");
		manualEditCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onManualToggle(evt);
			}
		});

		// Closing the window only disposes it, so finalized stays false.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

		outerPanel.setLayout(new GridBagLayout());

		gridPanel.setLayout(new GridBagLayout());

		produsPanel.setMaximumPopupSize(new Dimension(600, 600));
		produsPanel.setMinimumPopupSize(new Dimension(350, 30));
		produsPanel.setPreferredSize(new Dimension(250, 20));
		// Leaving the product panel loads the chosen article's defaults through loadArticol.
		produsPanel.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				onProdusFocusLost(evt);
			}
		});

		// Grid rows, top to bottom: 0 name, 1 code, 2 translated name, 3 unit, 4 translated unit,
		// 5 quantity, 6 Da/Nu radios, 7 net price, 8 unit VAT, 9 gross price, 10 VAT rate, 12 help
		// icon, 13 buttons.
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 9);
		gridPanel.add(produsPanel, gridBagConstraints1);

		serviciuPanel.setMaximumPopupSize(new Dimension(600, 600));
		serviciuPanel.setMinimumPopupSize(new Dimension(350, 30));
		serviciuPanel.setPreferredSize(new Dimension(250, 20));
		serviciuPanel.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				onServiciuFocusLost(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 10);
		// Shares cell (1,0) with the product panel; the constructor makes only one of the two
		// visible.
		gridPanel.add(serviciuPanel, gridBagConstraints1);

		denumireTradusaLabel.setText("Denumire tradusa");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(denumireTradusaLabel, gridBagConstraints1);

		denumireTradusField.setPreferredSize(new Dimension(250, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.weightx = 0.1;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(denumireTradusField, gridBagConstraints1);

		umTradusLabel.setText("U.M. tradus");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(umTradusLabel, gridBagConstraints1);

		umTradusField.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 4;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(umTradusField, gridBagConstraints1);

		umField.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(umField, gridBagConstraints1);

		umLabel.setText("U.M.");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 3;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(umLabel, gridBagConstraints1);

		cantitateLabel.setText("Cantitate");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(cantitateLabel, gridBagConstraints1);

		cantitateField.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 5;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(cantitateField, gridBagConstraints1);

		pretFaraTvaLabel.setText("Pret fara TVA ");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(pretFaraTvaLabel, gridBagConstraints1);

		pretFaraTvaField.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(pretFaraTvaField, gridBagConstraints1);

		cotaTvaLabel.setText("Cota TVA");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(cotaTvaLabel, gridBagConstraints1);

		cotaTvaCombo.setPreferredSize(new Dimension(100, 20));
		// A selection change fires both a deselect and a select event. Each one recomputes from
		// the same gross text, so the result is the same.
		cotaTvaCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				onCotaItemChanged(evt);
			}
		});
		cotaTvaCombo.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				onCotaFocusLost(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 10;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(cotaTvaCombo, gridBagConstraints1);

		productHelpButton.setBorder(null);
		productHelpButton.setFocusable(false);
		productHelpButton.setOpaque(false);
		productHelpButton.setRequestFocusEnabled(false);
		productHelpButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				showProductTip(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 2;
		gridBagConstraints1.gridy = 7;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
		gridPanel.add(productHelpButton, gridBagConstraints1);

		tableHelpButton
		.setToolTipText("<html><b>Atentie</b><p>Apasati click dreapta pe tabelul de mai jos pentru mai multe optiuni.</p></html>");
		tableHelpButton.setBorder(null);
		tableHelpButton.setFocusable(false);
		tableHelpButton.setOpaque(false);
		tableHelpButton.setRequestFocusEnabled(false);
		tableHelpButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				onTableHelpClicked(evt);
			}
		});

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 12;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
		gridPanel.add(tableHelpButton, gridBagConstraints1);

		denumireLabel.setText("Denumire");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.ipadx = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(denumireLabel, gridBagConstraints1);

		modificaButton.setText("Modifica");
		// The icon path is relative to the process working directory.
		modificaButton.setIcon(new ImageIcon("./images/buttons/ico_edit.png"));
		modificaButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveArticol(evt);
			}
		});

		buttonPanel.add(modificaButton);

		backButton.setText("Inapoi");
		backButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onBack(evt);
			}
		});

		buttonPanel.add(backButton);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 13;
		gridBagConstraints1.gridwidth = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTH;
		gridBagConstraints1.weighty = 0.1;
		gridBagConstraints1.insets = new Insets(10, 0, 0, 0);
		gridPanel.add(buttonPanel, gridBagConstraints1);

		codField.setPreferredSize(new Dimension(80, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(codField, gridBagConstraints1);

		codProdusLabel.setText("Cod produs");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(codProdusLabel, gridBagConstraints1);

		tvaUnitarLabel.setText("TVA unitar");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(tvaUnitarLabel, gridBagConstraints1);

		tvaUnitarField.setEditable(false);
		tvaUnitarField.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 8;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(tvaUnitarField, gridBagConstraints1);

		pretCuTvaLabel.setText("Pret cu TVA ");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(pretCuTvaLabel, gridBagConstraints1);

		pretCuTvaField.setPreferredSize(new Dimension(100, 20));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 9;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(pretCuTvaField, gridBagConstraints1);

		pretIncludeTvaLabel.setText("Pretul include TVA?");
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(pretIncludeTvaLabel, gridBagConstraints1);

		this.radioPanel.setLayout(new BoxLayout(radioPanel, BoxLayout.LINE_AXIS));
		// Both radios are in one group, so selecting one deselects the other, and each fires its
		// own item event.
		calcModeGroup.add(yesRadio);
		yesRadio.setText("Da");
		yesRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				onDaItemChanged(evt);
			}
		});

		radioPanel.add(yesRadio);

		calcModeGroup.add(noRadio);
		noRadio.setText("Nu");
		noRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				onNuItemChanged(evt);
			}
		});

		radioPanel.add(noRadio);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 6;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridPanel.add(radioPanel, gridBagConstraints1);

		outerPanel.add(gridPanel, new GridBagConstraints());

		getContentPane().add(outerPanel);

		// pack sizes the dialog before the constructor centres it with setLocationRelativeTo.
		pack();
	}//GEN-END:initComponents

	private void onProdusFocusLost(FocusEvent evt) {
		String id = produsPanel.getIdOfSelectedItem();
		loadArticol(id);
	}

	private void onCotaFocusLost(FocusEvent evt) {
	}

	/**
	 * Runs the component's "postTip" action from its action map, so a click shows the tooltip at
	 * once instead of waiting for hover. Nothing happens if no such action is registered.
	 */
	private void showProductTip(MouseEvent evt) {
		JComponent component = (JComponent) evt.getSource();
		Action toolTipAction = component.getActionMap().get("postTip");
		if (toolTipAction == null) {
			return; // No tip is registered
		}
		ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
		toolTipAction.actionPerformed(postTip);
	}

	private void onTableHelpClicked(MouseEvent evt) {
	}

	/**
	 * Same flow as the product panel: the chosen service's defaults are loaded through
	 * loadArticol.
	 */
	private void onServiciuFocusLost(FocusEvent evt) {
		String id = serviciuPanel.getIdOfSelectedItem();
		loadArticol(id);
	}

	/**
	 * Disposes without touching finalized or articol, so the caller treats this as a cancel.
	 */
	private void onBack(ActionEvent evt) {
		dispose();
	}

	private void saveArticol(ActionEvent evt) {
		// get relevant values : denumire
		String den = serviciu ? serviciuPanel.getText() : produsPanel.getText();
		if (den.trim().equals("")) {
			Messages.showInfo(this, "Introduceti denumirea articolului!",
					"Atentie");
			if (serviciu) {
				serviciuPanel.requestFocusInWindow();
			} else {
				produsPanel.requestFocusInWindow();
			}
			return;
		}

		String um = umField.getText();
		if (um.trim().equals("")) {
			Messages.showInfo(this, "Introduceti unitatea de masura a articolului!",
					"Atentie");
			umField.requestFocusInWindow();
			return;
		}

		if (cantitateField.getText().trim().equals("")) {
			Messages.showInfo(this, "Introduceti cantitatea!", "Atentie");
			cantitateField.requestFocusInWindow();
			return;
		}

		// field value parsing
		BigDecimal cantitate = BigDecimal.ZERO;
		try {
			cantitate = new BigDecimal(cantitateField.getText().replaceAll(",", "."));
			cantitate = cantitate.setScale(precizie, RoundingMode.HALF_UP);
			cantitateField.requestFocusInWindow();
			cantitateField.selectAll();
		} catch (NumberFormatException e) {
			Messages.showInfo(this, "Introduceti un numar valid pentru cantitate!",
					"Atentie");
			cantitateField.requestFocusInWindow();
			cantitateField.selectAll();
			return;
		}

		// storno calculation check
		if (articol.getTip_pozitie() != null && articol.getTip_pozitie().startsWith("storno_articol")) {
			// set the max stornable for a given product
			BigDecimal cantMaxStornabila = Articol.getCantitateRamasa(articol.getArticol_id(),
					(articol.getCuTva() != 'y' ? articol.getPretFaraTva() : articol.getPretFaraTva()),
					articol.getStorno_pt_factura_id());

			if (editingFactura) {
				cantMaxStornabila = Articol.getCantitateDeStornat(articol.getArticol_id(),
						(articol.getCuTva() != 'y' ? articol.getPretFaraTva() : articol.getPretFaraTva()),
						articol.getStorno_pt_factura_id());
			}

			if (cantMaxStornabila.compareTo(BigDecimal.ZERO) == 0) {
				cantMaxStornabila = Articol.sumCantitateStornata(articol.getArticol_id(),
						(articol.getCuTva() != 'y' ? articol.getPretFaraTva() : articol.getPretFaraTva()),
						articol.getStorno_pt_factura_id()).negate();
			}

			// negate() <= 0 is the same as cantitate >= 0; a storno quantity must be strictly
			// negative.
			if (cantitate.negate().compareTo(BigDecimal.ZERO) <= 0) {
				Messages.showInfo(this, "Nu puteti storna o cantitate mai mare sau egala cu 0!", "Eroare");
				cantitateField.requestFocusInWindow();
				cantitateField.selectAll();
				return;
			}
			if (cantitate.negate().compareTo(cantMaxStornabila) > 0) {
				Messages.showInfo(this, "Nu puteti storna o cantitate mai mare decat a fost pe factura emisa!", "Eroare");
				cantitateField.requestFocusInWindow();
				cantitateField.selectAll();
				return;
			}
		}
		// retrieve prices from the interface
		BigDecimal pretFaraTva = BigDecimal.ZERO;
		BigDecimal pretCuTva = BigDecimal.ZERO;
		BigDecimal tvaUnitar = BigDecimal.ZERO;

		// mesaj flags a zero price. When the gross field is visible, its check overwrites the net
		// one, so VAT payers are warned only on a zero gross price and non-payers only on a zero
		// net price. An empty net field stays 0 without setting the flag.
		boolean mesaj = false;
		if (!pretFaraTvaField.getText().equals("")) {
			try {
				pretFaraTva = new BigDecimal(pretFaraTvaField.getText().replaceAll(",", "."));
				pretFaraTva = pretFaraTva.setScale(precizie, RoundingMode.HALF_UP);
				mesaj = pretFaraTva.compareTo(BigDecimal.ZERO) == 0 ? true : false;
			} catch (NumberFormatException e) {
				Messages.showInfo(this, "Introduceti un numar valid pentru pret fara TVA!",
						"Atentie");
				pretFaraTvaField.requestFocusInWindow();
				pretFaraTvaField.selectAll();
				return;
			}
		}

		// The gross price is parsed only for VAT payers, where the field is visible. An empty
		// field fails parsing there and is reported as an invalid number.
		if (pretCuTvaField.isVisible()) {
			try {
				pretCuTva = new BigDecimal(pretCuTvaField.getText().replaceAll(",", "."));
				pretCuTva = pretCuTva.setScale(precizie, RoundingMode.HALF_UP);
				mesaj = pretCuTva.compareTo(BigDecimal.ZERO) == 0 ? true : false;
			} catch (NumberFormatException e) {
				Messages.showInfo(this, "Introduceti un numar valid pentru pret cu TVA!",
						"Atentie");
				pretCuTvaField.requestFocusInWindow();
				pretCuTvaField.selectAll();
				return;
			}
		}
		// Any answer other than Yes aborts the save, leaving articol unchanged.
		if (mesaj && Messages.showConfirm(this,
				"Pentru a ascunde preturile pe aviz puteti sa bifati dupa finalizare 'ascunde preturile' pe fereastra de tiparire.\n"
						+ "Nu este recomandat sa vindeti produse cu pretul 0.\nDoriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
			return;
		}

		// Unit VAT matters only for payers and is used just in manual mode.
		if (tvaUnitarField.isVisible()) {
			try {
				tvaUnitar = new BigDecimal(tvaUnitarField.getText().replaceAll(",", "."));
				tvaUnitar = tvaUnitar.setScale(precizie , RoundingMode.HALF_UP);
			} catch (NumberFormatException e) {
				Messages.showInfo(this, "Introduceti un numar valid pentru TVA unitar!",
						"Atentie");
				tvaUnitarField.requestFocusInWindow();
				tvaUnitarField.selectAll();
				return;
			}
		}

		// check quantity sign depending on article type
		if ("storno_articol".equals(articol.getTip_pozitie())) {
			if (cantitate.compareTo(BigDecimal.ZERO) >= 0) {
				Messages.showInfo(this, "Cantitatea pentru articolele storno trebuie sa fie negativa!", "Atentie");
				cantitateField.requestFocusInWindow();
				cantitateField.selectAll();
				return;
			}
		} else if ("storno_total".equals(articol.getTip_pozitie()) ||
				"storno_avans".equals(articol.getTip_pozitie()) ||
				"storno_partial".equals(articol.getTip_pozitie())) {
			if (cantitate.negate().compareTo(BigDecimal.ONE) != 0) {
				Messages.showInfo(this, "Cantitatea trebuie sa fie -1!", "Atentie");
				cantitateField.requestFocusInWindow();
				cantitateField.selectAll();
				return;
			}
		} else {
			if (cantitate.compareTo(BigDecimal.ZERO) <= 0) {
				Messages.showInfo(this, "Cantitatea trebuie sa fie mai mare decat 0!", "Atentie");
				cantitateField.requestFocusInWindow();
				cantitateField.selectAll();
				return;
			}
		}

		// try to match incoming articol in base of the name and of the product code
		int articolId = (Integer) DBAccess.queryWithHandler("select articol_id from articole where denumire like ? and cod like ?",
				new Object[] { den, codField.getText() }, new OneIntegerResultSetHandler());

		// order Price modification object
		ModificarePret modificarePret = null;
		// From here on articol is modified in place; a later exception leaves these assignments on
		// the caller's object.
		if (!serviciu) {
			articol.setDenumire(produsPanel.getText());
		} else {
			articol.setDenumire(serviciuPanel.getText());
		}
		// Translations are saved only when their fields are shown, that is, for a language other
		// than "RO".
		if (denumireTradusField.isVisible()) {
			articol.setArticol_tradus(denumireTradusField.getText());
		}
		articol.setUM(umField.getText());
		if (umTradusField.isVisible()) {
			articol.setUm_tradus(umTradusField.getText());
		}
		articol.setCantitate(cantitate);
		articol.setPretFaraTva(pretFaraTva);
		
		if (articolId>0 && articolId!=articol.getArticol_id()) {
			articol.setArticol_id(articolId);
		}

		if (modificarePret != null) {
			articol.setModificarePret(modificarePret);
		}
		// The rate is taken from the combo only for VAT payers; non-payers keep the line's
		// previous tva_id.
		if (cotaTvaCombo.isVisible()) {
			CotaTva c = (CotaTva) cotaTvaCombo.getItemAt(cotaTvaCombo.getSelectedIndex());
			articol.setTva_id((c.getTvaId()));
		}
		// The radio choice counts only when it is on screen, that is, for VAT payers, and the
		// line is not in manual mode. Otherwise the previous mode is kept.
		if (yesRadio.isShowing() && articol.getCalcMode() != 1) {
			if (yesRadio.isSelected()) {
				articol.setCalcMode(3);
			} else if (noRadio.isSelected()) {
				articol.setCalcMode(2);
			}
		}

		// calculation based on row mode
		cantitate = articol.getCantitate();
		BigDecimal valoare = BigDecimal.ZERO;
		BigDecimal valoare_tva = BigDecimal.ZERO;

		char cuTva = 'n';

		// The rate percent is looked up from the line's tva_id; a negative percent aborts the save
		// with a RuntimeException.
		if (Common.getPlatitorTva() == 'y') {
			BigDecimal procent = Common.getProcentCota(articol.getTva_id());

			// the negative VAT tax is not allowed
			if (procent.compareTo(BigDecimal.ZERO) < 0) {
				throw new RuntimeException("cota <0");
			}
			// generic calculation approach on fields updated

			switch (articol.getCalcMode()) {
			// Manual mode multiplies the typed unit values by the quantity. Example: unit VAT 4.75
			// × 4 = 19.00 and net 25.00 × 4 = 100.00.
			case 1:
				// manual calculation mode
				valoare_tva = tvaUnitar.multiply(cantitate);
				valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
				valoare = pretFaraTva.multiply(cantitate);
				valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
				break;

			// Gross-entry mode rounds the gross total first, extracts the VAT from it, and takes
			// net as the remainder. Example: 3 × 11.90 = 35.70, VAT 35.70 × 19 / 119 = 5.70, net
			// 30.00.
			case 3:
				// prices including VAT are entered in the application
				BigDecimal val_tot_emp = cantitate.multiply(pretCuTva);
				val_tot_emp = val_tot_emp.setScale(precizie, RoundingMode.HALF_UP);
				valoare_tva = val_tot_emp.multiply(procent).divide(
						BigDecimal.valueOf(100).add(procent), new MathContext(20, RoundingMode.HALF_UP));
				valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
				valoare = val_tot_emp.subtract(valoare_tva);
				valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
				cuTva = 'y';
				break;

			// Net-entry mode, used for mode 2 and any other non-manual mode, rounds the net total
			// and adds VAT on the total. Example: 3 × 10.00 = 30.00 and VAT 30.00 × 19% = 5.70.
			// Rounding happens on totals, not unit prices.
			default:
				// prices without VAT are entered in the application
				valoare = articol.getCantitate().multiply(articol.getPretFaraTva());
				valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
				valoare_tva = valoare.multiply(procent).divide(BigDecimal.valueOf(100),
						new MathContext(20, RoundingMode.HALF_UP));
				valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
				cuTva = 'n';

				break;
			}

		} else {
			// Non-payers get VAT 0 and cu_tva 'n'. pretCuTva stays 0, because the gross field was
			// never parsed for them.
			valoare = cantitate.multiply(pretFaraTva);
			valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
		}

		articol.setCu_tva(cuTva);
		articol.setValoare(valoare);
		articol.setValoareTva(valoare_tva);
		articol.setPretCuTva(pretCuTva);
		if (codProdusActiv) {
			articol.setCod(codField.getText());
		}
		// Set before dispose, so once the modal call returns the caller already sees a completed
		// save.
		finalized = true;
		dispose();
	}

	/**
	 * A rate change keeps the gross price and recomputes the rest. Example: 119.00 switched to 9%
	 * gives VAT 119 × 9 / 109 = 9.83 and net 109.17.
	 */
	private void onCotaItemChanged(ItemEvent evt) {
		updatePrices(pretCuTvaField);
	}

	private void onManualToggle(ActionEvent evt) {
	}

	/**
	 * Both radio handlers apply the same rule: only the price field that matches the chosen mode
	 * is editable, unless the prices are locked.
	 */
	private void onDaItemChanged(ItemEvent evt) {
		// Exactly one price field is editable: Da opens the gross field and Nu opens the net
		// field. When prices are locked, both stay read-only.
		pretCuTvaField.setEditable(!preturiBlocate && yesRadio.isSelected());
		pretFaraTvaField.setEditable(!preturiBlocate && !yesRadio.isSelected());
	}

	private void onNuItemChanged(ItemEvent evt) {
		pretCuTvaField.setEditable(!preturiBlocate && yesRadio.isSelected());
		pretFaraTvaField.setEditable(!preturiBlocate && !yesRadio.isSelected());
	}

	/**
	 * Returns instance created by interaction in the dialog.
	 * @return an instance of {@link Articol}
	 */
	public Articol getArticol() {
		// The same object that was passed to the constructor. It holds saved values only when
		// isFinalized is true, although the constructor may have set its calc mode either way.
		return articol;
	}

	public boolean isFinalized() {
		return finalized;
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone launch for manual testing: selects the company, opens the first line returned
		// by Articol.getArticole(1) with precision 2 and type 'n', and exits the process when the
		// window closes.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				Common.selectFirma(DBAccess.getFirmakey());
				JDialogEditareArticol dialog = new JDialogEditareArticol(new JFrame(), (Articol) Articol.getArticole(1).get(0), 2, 'n');
				dialog.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	/**
	 * Afiseaza cu gri cotele TVA care nu se folosesc, in functie de cota implicita din configurare
	 */
	public class CoteListCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			// The superclass call resets colours for every cell, so greying one rate never carries
			// over to the next rendered row.
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// The config flags are reread on each cell render. With is_vatcode19_default, the 20%
			// and 24% rates are greyed; with is_vatcode20_default, only 24% is greyed. Greyed
			// rates can still be selected.
			if (new Config().getFlagValue("is_vatcode19_default").equals("true")) {
				if (value != null && (value instanceof CotaTva)
						&& (((CotaTva) value).getProcent().compareTo(BigDecimal.valueOf(20)) == 0
						|| ((CotaTva) value).getProcent().compareTo(BigDecimal.valueOf(24)) == 0)) {
					Color fc = c.getForeground();
					try {
						fc = Color.GRAY;
					} catch (Exception e) {
						e.printStackTrace();
						fc = Color.GRAY;
					}
					c.setForeground(fc);
				}
			} else if (new Config().getFlagValue("is_vatcode20_default").equals("true")) {
				if (value != null && (value instanceof CotaTva)
						&& (((CotaTva) value).getProcent().compareTo(BigDecimal.valueOf(24)) == 0)) {
					Color fc = c.getForeground();
					try {
						fc = Color.GRAY;
					} catch (Exception e) {
						e.printStackTrace();
						fc = Color.GRAY;
					}
					c.setForeground(fc);
				}
			}

			return c;
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	protected ButtonGroup calcModeGroup;
	protected ButtonGroup auxGroup;
	protected JButton modificaButton;
	protected JButton backButton;
	protected JButton productHelpButton;
	protected JButton tableHelpButton;
	/**
	 * Raw combo that holds CotaTva items for VAT payers and stays empty for non-payers.
	 */
	protected JComboBox cotaTvaCombo;
	protected JCheckBox manualEditCheck;
	protected JLabel codProdusLabel;
	protected JLabel pretIncludeTvaLabel;
	protected JLabel umLabel;
	protected JLabel cantitateLabel;
	protected JLabel pretFaraTvaLabel;
	protected JLabel cotaTvaLabel;
	protected JLabel denumireTradusaLabel;
	protected JLabel umTradusLabel;
	protected JLabel tvaUnitarLabel;
	protected JLabel pretCuTvaLabel;
	protected JLabel denumireLabel;
	protected JPanel radioPanel;
	protected JPanel outerPanel;
	protected JPanel gridPanel;
	protected JPanel buttonPanel;
	protected JRadioButton yesRadio;
	protected JRadioButton noRadio;
	protected JTextField cantitateField;
	protected JTextField codField;
	/**
	 * Holds an SBACPanelProduse instance created in initComponents.
	 */
	protected SBACPanel produsPanel;
	protected JTextField denumireTradusField;
	protected SBACPanel serviciuPanel;
	protected JTextField pretCuTvaField;
	protected JTextField pretFaraTvaField;
	protected JTextField tvaUnitarField;
	/**
	 * Actually an SBAutoSuggesterJTextField; loadArticol relies on that when it casts the field.
	 */
	protected JTextField umField;
	protected JTextField umTradusField;
	// End of variables declaration//GEN-END:variables

}
