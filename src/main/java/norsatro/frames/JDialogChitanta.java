/*
 * Swing dialog that issues a new receipt or edits a stored one. It gathers client data, series and
 * number, currency and exchange rate, language, date, amount and description, then hands an
 * Incasare and a Client to ReportGenerator for preview and finalization. The (Window, boolean)
 * constructor builds the form with initComponents, fills the combos and date picker in initData
 * and picks a default series. The id-taking constructor runs that one first, then overwrites the
 * form from the stored receipt and reads the invoice ids linked to it. A single clientPanel is
 * moved between the existing-client and new-client tabs by setClientMode, while tab component
 * listeners keep a per-tab snapshot in existingClient and newClient. submitReceipt validates the
 * input, builds the objects and, in edit mode, checks value changes against the linked invoices
 * through confirmValueChange; once the report is finalized, closing the dialog notifies observers
 * registered with addObserver.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.frames.reports.JDialogRaportFisaClient;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.EditablePropertyChangeListener;
import norsatro.swingutils.JDialogMessageWithCheck;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;

/**
 * Implements Observer so the text field inside clientSearch can call update, which shows or hides
 * clientReportButton; initComponents registers this dialog with that field.
 */
public class JDialogChitanta extends javax.swing.JDialog implements Observer {

	/**
	 * Decimal places used when rounding amounts. It starts at 2 and is replaced by the selected or
	 * stored client's precizie, never going below 2: a client value of 0 gives 2, a value of 4
	 * gives 4.
	 */
	int precision = 2;
	/**
	 * Stays -1 for a new receipt. The edit constructor stores the receipt id here, and
	 * submitReceipt treats any value above 0 as an edit.
	 */
	int incasareId = -1;
	/**
	 * Stored value of the edited receipt, rounded to precision. Only the edit constructor sets it,
	 * and submitReceipt and confirmDiscard read it only on their edit paths.
	 */
	BigDecimal initialValue;
	/**
	 * Created in initData and placed in dataPanel; submitReceipt reads its date and the edit
	 * constructor sets it from the stored receipt.
	 */
	SBDatePicker datePicker;
	boolean loaded = false;
	/**
	 * Snapshots of the shared client form, taken when each tab is hidden. They are used to refill
	 * the form when that tab is shown again, since both tabs display the same clientPanel.
	 */
	Client existingClient, newClient;
	/**
	 * Result of the last online lookup. fetchClientData resets it to an empty Client before each
	 * attempt, and submitReceipt copies its VAT, postal code, state, turnover, staff and activity
	 * fields into the clients it builds for a new client.
	 */
	Client fetchedClient = new Client();
	/**
	 * Filled only by the edit constructor from incasari_facturi. facturaIds holds the linked
	 * invoice ids in ascending order, and multipleInvoices is true when there are two or more; for
	 * a new receipt facturaIds stays null.
	 */
	boolean multipleInvoices = false;
	ArrayList<Integer> facturaIds = null;
	/**
	 * Carries the close notifications that onWindowClosed sends to observers added through
	 * addObserver.
	 */
	SBObservable observable = new SBObservable();
	/**
	 * Set by submitReceipt just before dispose when the report was finalized; onWindowClosed sends
	 * notifications only when it is true.
	 */
	boolean finalized = false;
	/**
	 * Baseline texts for the two description areas. They start as placeholders and the edit
	 * constructor replaces them with the stored texts, so confirmDiscard and the focus handlers
	 * compare against whatever the form was loaded with. onLimbaChanged appends the language name
	 * to tradusText.
	 */
	String reprezentandText = "Aici scrieti ce reprezinta chitanta (ex: avans excursie Grecia)";
	String tradusText = "Aici scrieti ce reprezinta chitanta in limba ";

	/** Creates new form JDialogChitanta */
	public JDialogChitanta(java.awt.Window parent, boolean modal) {
		// The modal argument is not consulted, so the dialog is always application-modal. The
		// preferred size set next is the one used by pack() at the end of initComponents.
		super(parent, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
		this.setPreferredSize(new java.awt.Dimension(1024, 610));
		this.setResizable(true);
		initComponents();
		// Hidden for new receipts; the edit constructor shows it again.
		warningPanel.setVisible(false);
		// Restricted features only hide the controls. initData still fills the combos, so
		// submitReceipt keeps using their default selections.
		if (Versiuni.isRestricted(Facilitate.FACTURI_EXTERNE)) {
			limbaLabel.setVisible(false);
			limbaComboBox.setVisible(false);
		}
		if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
			monedaLabel.setVisible(false);
			monedaComboBox.setVisible(false);
		}
		// initComponents already registers onTabChanged, which also calls setClientMode. The
		// second call for the same index returns early because clientPanel already sits in the
		// target tab.
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				setClientMode(tabbedPane.getSelectedIndex());
			}
		});
		// Snapshots the form when the existing-client tab is hidden. The panel is cleared only
		// when Client.findByCifOrName finds a stored client, and that client's id is kept in the
		// snapshot. On show, the snapshot is written back, or the panel is cleared when there is
		// none.
		existingClientTab.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				existingClient = buildClientFromPanel(existingClientTab);
				Client client = Client.findByCifOrName(existingClient.getCif(), existingClient.getDenumire(), existingClient.getAdresa());
				if (client != null) {
					existingClient.setClient_id(client.getClient_id());
					Common.clearPanel(existingClientTab);
				}
			}

			@Override
			public void componentShown(ComponentEvent e) {
				if (existingClient != null) {
					fillFormFromClient(existingClient);
				} else {
					Common.clearPanel(existingClientTab);
				}
			}
		});
		// The new-client snapshot is always taken and the panel always cleared on hide. On show,
		// the snapshot is restored only if the tab is actually on screen; otherwise the panel is
		// cleared.
		newClientTab.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentHidden(ComponentEvent e) {
				newClient = buildClientFromPanel(newClientTab);
				Common.clearPanel(newClientTab);
			}

			@Override
			public void componentShown(ComponentEvent e) {
				if (newClient != null && newClientTab.isShowing()) {
					fillFormFromClient(newClient);
				} else {
					Common.clearPanel(newClientTab);
				}
			}
		});

		clientSearch.setAlertIfNoMatch(true);
		// initData must run after initComponents, because it fills the combos and adds the date
		// picker to components created there. The series selection below also depends on the combo
		// model that initData sets.
		initData();
		setLocationRelativeTo(parent);
		// By now clientPanel sits in one tab. setClientMode(1) then (0) in initData leave it in
		// the existing-client tab, unless initData selected tab 1, whose change listener moved it
		// to the new-client tab. The fields are made editable only in that new-client case.
		if (clientPanel.getParent() == newClientTab) {
			// este on
			cifField.setEditable(true);
			regComField.setEditable(true);
			codClientField.setEditable(true);
			localitateField.setEditable(true);
			judetSearch.setEnabled(true);
			adresaArea.setEditable(true);
			taraField.setEditable(true);
			ibanField.setEditable(true);
			bancaField.setEditable(true);
			emailField.setEditable(true);
			persContactField.setEditable(true);
			telefonField.setEditable(true);
		} else {
			// este off
			cifField.setEditable(false);
			regComField.setEditable(false);
			codClientField.setEditable(false);
			localitateField.setEditable(false);
			judetSearch.setEnabled(false);
			adresaArea.setEditable(false);
			taraField.setEditable(false);
			ibanField.setEditable(false);
			bancaField.setEditable(false);
			emailField.setEditable(false);
			persContactField.setEditable(false);
			telefonField.setEditable(false);
		}
		clientSearch.getSbTextField().setName("tbClientExistent");
		judetSearch.getSbTextField().setName("sbJudet");
		newClientNameField.setName("tfClientNou");
		int serieId = 0;
		// Series choice for receipts: the configured default from Common.getDefaultSerieId('c'),
		// or 0 when that fails with a logged SQL error. 0 falls back to
		// Common.getLastClientSerieId('c'), and a final 0 keeps the first series that initData
		// selected.
		try {
			serieId = Common.getDefaultSerieId('c');
		} catch (SQLException ex1) {
			Logger.getLogger(JDialogChitanta.class.getName()).log(Level.SEVERE, null, ex1);
		}
		if (serieId == 0) {
			serieId = Common.getLastClientSerieId('c');
		}
		if (serieId != 0) {
			// Selecting the matching item fires onSerieChanged, which reloads the number field for
			// that series.
			for (int i = 0; i < serieComboBox.getItemCount(); i++) {
				if (serieComboBox.getItemAt(i).getSerieId() == serieId) {
					serieComboBox.setSelectedItem(serieComboBox.getItemAt(i));
					break;
				}
			}
		}
		SBSwingUtils.setupDialog(this);
	}

	public JDialogChitanta(java.awt.Window parent, int id) {
		// Builds the full new-receipt form first and then overwrites it with the stored receipt,
		// so every default set by the other constructor is in place before this one runs.
		this(parent, true); // default este modal
		this.incasareId = id;
		// May return null when the receipt no longer exists; that case is handled after the
		// invoice ids are read.
		Incasare c = Incasare.get(id);
		try {
			// Invoice ids linked to this receipt, in ascending order; submitReceipt and
			// confirmValueChange use facturaIds.get(0) for the single-invoice case. Zero rows
			// leave the list empty and multipleInvoices false.
			ResultSet rs = DBAccess.selectRowsWithParams("SELECT factura_id FROM incasari_facturi WHERE incasare_id=?"
					+ " order by factura_id asc", new Object[]{id});
			facturaIds = new ArrayList<Integer>();
			while (rs.next()) {
				facturaIds.add(rs.getInt("factura_id"));
			}
			rs.close();
			if (facturaIds.size() == 1) {
				multipleInvoices = false;
			} else if (facturaIds.size() > 1) {
				multipleInvoices = true;
			}
		} catch (SQLException ex) {
			// Without the invoice links the edit cannot be checked, so the dialog is disposed and
			// loading stops here.
			ex.printStackTrace();
			Messages.showError(this, "Facturile aferente chitantei nu au putut fi citite!", "Eroare");
			this.dispose();
			return;
		}
		if (c == null) {
			// nu mai exita in baza de date
			this.dispose();
			return;
		}
		warningPanel.setVisible(true);

		// Rounding uses the client's precision floored at 2. For a stored value of 100.005 with
		// precision 2, HALF_UP gives 100.01, which becomes the baseline later compared with the
		// typed value.
		precision = c.getClient().getPrecizie();
		precision = (precision < 2) ? 2 : precision;
		initialValue = BigDecimal.valueOf(c.getValoare());
		initialValue = initialValue.setScale(precision, RoundingMode.HALF_UP);

		Client cl = c.getClient();
		clientSearch.setText(cl.getDenumire());
		cifField.setText(cl.getCif());
		regComField.setText(cl.getReg_com());
		codClientField.setText(cl.getCod_client());
		adresaArea.setText(cl.getAdresa());
		localitateField.setText(cl.getLocalitate());
		judetSearch.setText(cl.getJudet());
		// An empty or null country is shown as Romania.
		taraField.setText((cl.getTara() == null || cl.getTara().equals("")) ? "Romania" : cl.getTara());
		ibanField.setText(cl.getIBAN());
		bancaField.setText(cl.getBanca());
		emailField.setText(cl.getEmail());
		// Contact person and telephone come from the receipt record, not from the client record.
		persContactField.setText(c.getClient_pers_contact());
		telefonField.setText(c.getClient_telefon());

		// These loops have no break, so the last matching item wins. Selecting items fires
		// onMonedaChanged and onLimbaChanged, which overwrite the rate and the translation area;
		// that is why the stored rate and texts are written afterwards.
		for (int i = 0; i < monedaComboBox.getItemCount(); i++) {
			if (monedaComboBox.getItemAt(i).getSimbol().equals(c.getMoneda())) {
				monedaComboBox.setSelectedItem(monedaComboBox.getItemAt(i));
			}
		}
		for (int i = 0; i < limbaComboBox.getItemCount(); i++) {
			if (limbaComboBox.getItemAt(i).getCodLimba().equals(c.getCod_limba())) {
				limbaComboBox.setSelectedItem(limbaComboBox.getItemAt(i));
			}
		}

		// Series are matched by their text. When none matches, an error is shown and the combo is
		// emptied.
		boolean found = false;
		for (int i = 0; i < serieComboBox.getItemCount(); i++) {
			if (serieComboBox.getItemAt(i).getSerie().equals(c.getSerie())) {
				serieComboBox.setSelectedItem(serieComboBox.getItemAt(i));
				found = true;
			}
		}

		if (!found) {
			Messages.showError(this, "Seria nu a fost gasita!", "Eroare");
			serieComboBox.removeAllItems();
		}

		// Stored number, rate, value and texts are set after the combo selections so they replace
		// anything the combo listeners wrote. Double.toString may produce exponent form, e.g.
		// 1.0E7, which new BigDecimal in submitReceipt still parses.
		numarField.setText(c.getNumar());
		cursField.setText(((Double) c.getCurs()).toString());
		valoareField.setText(((Double) c.getValoare()).toString());
		reprezentandArea.setText(c.getText());
		tradusArea.setText(c.getText_tradus());

		// A parse failure is only printed, which leaves the date picker on today's date.
		try {
			datePicker.setDate(Common.isoDateFormat.parse(c.getData_incasare()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// In edit mode the series is locked and every client field is editable.
		serieComboBox.setEnabled(false);
		cifField.setEditable(true);
		regComField.setEditable(true);
		codClientField.setEditable(true);
		localitateField.setEditable(true);
		judetSearch.setEnabled(true);
		adresaArea.setEditable(true);
		taraField.setEditable(true);
		ibanField.setEditable(true);
		bancaField.setEditable(true);
		emailField.setEditable(true);
		persContactField.setEditable(true);
		telefonField.setEditable(true);
		nextButton.setText("Salvare date chitanta");

		// confirmDiscard recognises edit mode by this exact title, so the two strings must stay in
		// step.
		this.setTitle("Editare chitanta");
		clientSearch.getSbTextField().setName("tfClientExistent");
		judetSearch.getSbTextField().setName("sbJudet");
		newClientNameField.setName("tfClientNou");

		// The baselines become the stored texts, so confirmDiscard asks for confirmation only if
		// those texts are changed.
		reprezentandText = c.getText();
		tradusText = c.getText_tradus();
		SBSwingUtils.setupDialog(this);
	}

	/**
	 * Observers added here receive the integers that onWindowClosed sends after a finalized
	 * receipt.
	 */
	public void addObserver(Observer o) {
		observable.addObserver(o);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Builds the component tree. mainPanel holds warningPanel, the client tabbedPane and
		// chitantaPanel, which contains the document fields and buttons. clientPanel starts inside
		// existingClientTab and newClientTab starts empty until setClientMode moves the panel.
		mainPanel = new JPanel();
		chitantaPanel = new JPanel();
		documentPanel = new JPanel();
		reprezentandPanel = new JPanel();
		reprezentandLabel = new JLabel();
		reprezentandScroll = new JScrollPane();
		reprezentandArea = new JTextArea();
		tradusPanel = new JPanel();
		tradusLabel = new JLabel();
		tradusScroll = new JScrollPane();
		tradusArea = new JTextArea();
		valuesPanel = new JPanel();
		dateLimbaPanel = new JPanel();
		dataPanel = new JPanel();
		dataLabel = new JLabel();
		limbaLabel = new JLabel();
		valoareLabel = new JLabel();
		valoareField = new JTextField();
		limbaComboBox = new JComboBox<>();
		valoareIndicatorPanel = new JPanel();
		monedaSeriePanel = new JPanel();
		monedaComboBox = new JComboBox<>();
		monedaLabel = new JLabel();
		serieLabel = new JLabel();
		serieComboBox = new JComboBox<>();
		numarPanel = new JPanel();
		numarField = new JTextField();
		numarLabel = new JLabel();
		cursLabel = new JLabel();
		cursField = new JTextField();
		buttonPanel = new JPanel();
		nextButton = new JButton();
		closeButton = new JButton();
		warningPanel = new JPanel();
		warningArea = new JTextArea();
		tabbedPane = new JTabbedPane();
		existingClientTab = new JPanel();
		clientPanel = new JPanel();
		clientFieldsPanel = new JPanel();
		denumireLabel = new JLabel();
		cifLabel = new JLabel();
		cifField = new JTextField();
		regComLabel = new JLabel();
		regComField = new JTextField();
		codClientLabel = new JLabel();
		codClientField = new JTextField();
		newClientNameField = new JTextField();
		// Suggests rows of clienti by denumire and returns client_id as the item id; the extra
		// clause skips deleted clients and sorts by lower-cased name.
		clientSearch = new SBACPanel("clienti", "denumire", "client_id", " and deleted!='y' order by lower(denumire) asc");
		fetchDataButton = new JButton();
		fetchIndicatorPanel = new JPanel();
		clientReportButton = new JButton();
		adresaPanel = new JPanel();
		adresaLabel = new JLabel();
		adresaScroll = new JScrollPane();
		adresaArea = new JTextArea();
		adresaArea.addPropertyChangeListener(
				new EditablePropertyChangeListener());
		localitateLabel = new JLabel();
		localitateField = new JTextField();
		judetLabel = new JLabel();
		taraLabel = new JLabel();
		// Country suggestions come from the tara column of clienti; the field starts as Romania.
		taraField = new SBAutoSuggesterJTextField("clienti", "tara", true);
		// County suggestions come from valori_generale rows whose key is judet.
		judetSearch = new SBACPanel("valori_generale", "value", "id", " and key='judet'");
		contactPanel = new JPanel();
		ibanLabel = new JLabel();
		ibanField = new JTextField();
		bancaLabel = new JLabel();
		bancaField = new JTextField();
		emailLabel = new JLabel();
		emailField = new JTextField();
		persContactField = new JTextField();
		persContactLabel = new JLabel();
		telefonField = new JTextField();
		telefonLabel = new JLabel();
		newClientTab = new JPanel();

		// DISPOSE_ON_CLOSE is the normal close behaviour; onWindowClosing swaps it temporarily to
		// cancel a close.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Emitere chitanta");
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent evt) {
				onWindowClosed(evt);
			}

			@Override
			public void windowClosing(WindowEvent evt) {
				onWindowClosing(evt);
			}
		});
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

		mainPanel.setLayout(new GridBagLayout());

		chitantaPanel.setBorder(BorderFactory.createTitledBorder("Chitanta"));
		chitantaPanel.setLayout(new GridBagLayout());

		documentPanel.setLayout(new GridBagLayout());

		reprezentandPanel.setLayout(new GridBagLayout());

		reprezentandLabel.setText("Reprezentand");
		reprezentandLabel.setPreferredSize(new Dimension(80, 14));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 0);
		reprezentandPanel.add(reprezentandLabel, gridBagConstraints);

		reprezentandArea.setColumns(79);
		reprezentandArea.setLineWrap(true);
		reprezentandArea.setRows(3);
		reprezentandArea.setText("Aici scrieti ce reprezinta chitanta (ex: avans excursie Grecia)");
		reprezentandArea.setWrapStyleWord(true);
		reprezentandArea.setName("taReprezentand");
		// Field initializers run before the constructor body, so at this point reprezentandText
		// still holds the placeholder. The edit constructor later writes the stored text into the
		// area directly.
		reprezentandArea.setText(reprezentandText);
		reprezentandArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				onReprezentandClicked(evt);
			}
		});
		reprezentandArea.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onReprezentandFocusGained(evt);
			}
		});
		reprezentandScroll.setViewportView(reprezentandArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		reprezentandPanel.add(reprezentandScroll, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 3.0;
		gridBagConstraints.insets = new Insets(12, 0, 0, 0);
		documentPanel.add(reprezentandPanel, gridBagConstraints);

		tradusPanel.setLayout(new GridBagLayout());

		tradusLabel.setText("Tradus");
		tradusLabel.setPreferredSize(new Dimension(80, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 0);
		tradusPanel.add(tradusLabel, gridBagConstraints);

		tradusArea.setColumns(79);
		tradusArea.setLineWrap(true);
		tradusArea.setRows(3);
		tradusArea.setText("Aici scrieti ce reprezinta chitanta in limba ");
		tradusArea.setWrapStyleWord(true);
		tradusArea.setName("taReprezentandTradus");
		tradusArea.setText(tradusText);
		tradusArea.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				onTradusClicked(evt);
			}
		});
		tradusArea.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onTradusFocusGained(evt);
			}
		});
		tradusScroll.setViewportView(tradusArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		tradusPanel.add(tradusScroll, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 3.0;
		gridBagConstraints.insets = new Insets(1, 0, 0, 0);
		documentPanel.add(tradusPanel, gridBagConstraints);

		valuesPanel.setLayout(new GridBagLayout());

		dateLimbaPanel.setLayout(new GridBagLayout());

		dataPanel.setMinimumSize(new Dimension(80, 20));
		dataPanel.setName("tfDataIInceput");
		dataPanel.setPreferredSize(new Dimension(200, 20));
		dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.LINE_AXIS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 20, 4, 4);
		dateLimbaPanel.add(dataPanel, gridBagConstraints);

		dataLabel.setText("Data");
		dataLabel.setPreferredSize(new Dimension(60, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 1, 4, 4);
		dateLimbaPanel.add(dataLabel, gridBagConstraints);

		limbaLabel.setText("Limba");
		limbaLabel.setPreferredSize(new Dimension(60, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 1, 4, 4);
		dateLimbaPanel.add(limbaLabel, gridBagConstraints);

		valoareLabel.setText("Valoare");
		valoareLabel.setPreferredSize(new Dimension(60, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 1, 4, 4);
		dateLimbaPanel.add(valoareLabel, gridBagConstraints);

		valoareField.setName("tfValoare");
		valoareField.setPreferredSize(new Dimension(200, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(4, 20, 4, 4);
		dateLimbaPanel.add(valoareField, gridBagConstraints);

		limbaComboBox.setName("cbLimba");
		limbaComboBox.setPreferredSize(new Dimension(200, 20));
		limbaComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onLimbaChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 20, 4, 4);
		dateLimbaPanel.add(limbaComboBox, gridBagConstraints);

		// The background is red, but the panel is not opaque, so the color is not painted while
		// opacity stays false.
		valoareIndicatorPanel.setBackground(new Color(255, 51, 51));
		valoareIndicatorPanel.setOpaque(false);
		valoareIndicatorPanel.setPreferredSize(new Dimension(49, 23));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		dateLimbaPanel.add(valoareIndicatorPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		valuesPanel.add(dateLimbaPanel, gridBagConstraints);

		monedaSeriePanel.setLayout(new GridBagLayout());

		monedaComboBox.setName("cbMoneda");
		monedaComboBox.setPreferredSize(new Dimension(200, 20));
		monedaComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onMonedaChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(4, 9, 4, 0);
		monedaSeriePanel.add(monedaComboBox, gridBagConstraints);

		monedaLabel.setText("Moneda");
		monedaLabel.setPreferredSize(new Dimension(60, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 10, 4, 4);
		monedaSeriePanel.add(monedaLabel, gridBagConstraints);

		serieLabel.setText("Serie      ");
		serieLabel.setPreferredSize(new Dimension(60, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 10, 4, 4);
		monedaSeriePanel.add(serieLabel, gridBagConstraints);

		serieComboBox.setName("cbSerie");
		serieComboBox.setPreferredSize(new Dimension(200, 20));
		serieComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onSerieChanged(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 9, 4, 0);
		monedaSeriePanel.add(serieComboBox, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		valuesPanel.add(monedaSeriePanel, gridBagConstraints);

		numarPanel.setLayout(new GridBagLayout());

		// The number is read-only; onSerieChanged and the edit constructor fill it.
		numarField.setEditable(false);
		numarField.setBackground(new Color(235, 235, 235));
		numarField.setToolTipText("Nu puteti modifica aceasta valoare!");
		numarField.setName("tfNumar");
		numarField.setPreferredSize(new Dimension(200, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 10, 4, 17);
		numarPanel.add(numarField, gridBagConstraints);

		numarLabel.setText("Numar ");
		numarLabel.setPreferredSize(new Dimension(60, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 14, 4, 4);
		numarPanel.add(numarLabel, gridBagConstraints);

		cursLabel.setText("Curs");
		cursLabel.setPreferredSize(new Dimension(60, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 14, 4, 4);
		numarPanel.add(cursLabel, gridBagConstraints);

		cursField.setName("tfCurs");
		cursField.setPreferredSize(new Dimension(200, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(4, 10, 4, 17);
		numarPanel.add(cursField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 6, 0, 3);
		valuesPanel.add(numarPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		documentPanel.add(valuesPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		chitantaPanel.add(documentPanel, gridBagConstraints);

		nextButton.setText("Spre finalizare chitanta");
		nextButton.setName("bSpreFinalizareChitanta");
		nextButton.setPreferredSize(new Dimension(190, 23));
		// Icon paths are relative, so they resolve against the process working directory.
		nextButton.setIcon(new ImageIcon("./images/buttons/inainte.gif"));
		nextButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				submitReceipt(evt);
			}
		});
		buttonPanel.add(nextButton);

		closeButton.setText("Iesire");
		closeButton.setName("bClose");
		closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onCloseClicked(evt);
			}
		});
		buttonPanel.add(closeButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		chitantaPanel.add(buttonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(chitantaPanel, gridBagConstraints);

		warningPanel.setBorder(BorderFactory.createTitledBorder(""));
		warningPanel.setLayout(new BoxLayout(warningPanel, BoxLayout.LINE_AXIS));

		warningArea.setColumns(20);
		warningArea.setEditable(false);
		warningArea.setForeground(new Color(255, 0, 51));
		warningArea.setLineWrap(true);
		warningArea.setRows(2);
		warningArea.setText("Aceste facilitati sunt pentru a va ajuta la corectarea unor greseli. Recomandam modificarea documentelor doar in cazul schimbarilor minore. Pentru schimbari majore va sugeram anularea.");
		warningArea.setWrapStyleWord(true);
		warningArea.setOpaque(false);
		warningPanel.add(warningArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(warningPanel, gridBagConstraints);

		tabbedPane.setName("pClient");
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt) {
				onTabChanged(evt);
			}
		});

		existingClientTab.setLayout(new BoxLayout(existingClientTab, BoxLayout.LINE_AXIS));

		clientPanel.setLayout(new GridBagLayout());

		clientFieldsPanel.setLayout(new GridBagLayout());

		denumireLabel.setText("Denumire");
		denumireLabel.setPreferredSize(new Dimension(67, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 2, 4, 4);
		clientFieldsPanel.add(denumireLabel, gridBagConstraints);

		cifLabel.setText("CIF/CNP");
		cifLabel.setPreferredSize(new Dimension(67, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 2, 4, 4);
		clientFieldsPanel.add(cifLabel, gridBagConstraints);

		cifField.setEditable(false);
		cifField.setMinimumSize(new Dimension(200, 20));
		cifField.setName("tfCIF");
		cifField.setPreferredSize(new Dimension(200, 20));
		// Enter triggers an online lookup in the new-client tab, losing focus checks for a stored
		// client with the same CIF, and typing enables the fetch button.
		cifField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onCifEntered(evt);
			}
		});
		cifField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onCifFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				checkExistingClient(evt);
			}
		});
		cifField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent evt) {
				onCifKeyTyped(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 16, 4, 0);
		clientFieldsPanel.add(cifField, gridBagConstraints);

		regComLabel.setText("Reg com");
		regComLabel.setPreferredSize(new Dimension(67, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 2, 4, 4);
		clientFieldsPanel.add(regComLabel, gridBagConstraints);

		regComField.setEditable(false);
		regComField.setMinimumSize(new Dimension(200, 20));
		regComField.setName("tfRegCom");
		regComField.setPreferredSize(new Dimension(200, 20));
		regComField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onRegComFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onRegComFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 16, 4, 4);
		clientFieldsPanel.add(regComField, gridBagConstraints);

		codClientLabel.setText("Cod client   ");
		codClientLabel.setPreferredSize(new Dimension(67, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 2, 4, 4);
		clientFieldsPanel.add(codClientLabel, gridBagConstraints);

		codClientField.setEditable(false);
		codClientField.setMinimumSize(new Dimension(200, 20));
		codClientField.setName("tfCodClient");
		codClientField.setPreferredSize(new Dimension(200, 20));
		codClientField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onCodClientFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onCodClientFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(4, 16, 4, 4);
		clientFieldsPanel.add(codClientField, gridBagConstraints);

		newClientNameField.setMinimumSize(new Dimension(200, 20));
		newClientNameField.setName("tfClientNou");
		newClientNameField.setPreferredSize(new Dimension(200, 20));
		newClientNameField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onNewNameFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onNewNameFocusLost(evt);
			}
		});
		newClientNameField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent evt) {
				onClientNameKeyTyped(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 16, 4, 4);
		clientFieldsPanel.add(newClientNameField, gridBagConstraints);

		clientSearch.setMaximumPopupSize(new Dimension(400, 500));
		clientSearch.setMinimumSize(new Dimension(200, 20));
		clientSearch.setName("sbClient");
		clientSearch.setPreferredSize(new Dimension(200, 20));
		clientSearch.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onClientSearchFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onClientSearchFocusLost(evt);
			}
		});
		// Lets the suggester text field notify this dialog; update reacts to 567 and 568 by hiding
		// or showing clientReportButton.
		clientSearch.getSbTextField().addObserver(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 16, 4, 0);
		clientFieldsPanel.add(clientSearch, gridBagConstraints);

		// Disabled until the user types in the CIF or new-name field; setClientMode(1) disables it
		// again.
		fetchDataButton.setText("<html> Preia<br>date</html>");
		fetchDataButton.setToolTipText("Preia datele de pe datefirme");
		fetchDataButton.setEnabled(false);
		fetchDataButton.setIcon(new ImageIcon("./images/icons/ico_client_net_enabled.png"));
		fetchDataButton.setDisabledIcon(new ImageIcon("./images/icons/ico_client_net_disabled.png")); // NOI18N
		fetchDataButton.setContentAreaFilled(false);
		fetchDataButton.setBorder(null);
		fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		fetchDataButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evt) {
				onFetchButtonHovered(evt);
			}
		});
		fetchDataButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onFetchClicked(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(0, 0, 4, 4);
		clientFieldsPanel.add(fetchDataButton, gridBagConstraints);

		fetchIndicatorPanel.setBackground(new Color(255, 51, 51));
		fetchIndicatorPanel.setOpaque(false);
		fetchIndicatorPanel.setPreferredSize(new Dimension(49, 23));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.ipadx = 1;
		gridBagConstraints.ipady = 1;
		gridBagConstraints.insets = new Insets(4, 4, 0, 4);
		clientFieldsPanel.add(fetchIndicatorPanel, gridBagConstraints);

		clientReportButton.setToolTipText("Vizualizare Raport Operatiuni Client");
		clientReportButton.setMargin(new Insets(0, 0, 0, 0));
		clientReportButton.setName(""); // NOI18N
		clientReportButton.setPreferredSize(new Dimension(20, 20));
		clientReportButton.setIcon(new ImageIcon("./images/buttons/user-medium.png")); // NOI18N
		clientReportButton.setContentAreaFilled(false);
		clientReportButton.setBorder(null);
		clientReportButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// Hidden until update receives 568; setClientMode(1) hides it again.
		clientReportButton.setVisible(false);
		clientReportButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent evt) {
				onClientReportHovered(evt);
			}
		});
		clientReportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				onClientReportClicked(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(4, 0, 4, 0);
		clientFieldsPanel.add(clientReportButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 4, 0, 0);
		clientPanel.add(clientFieldsPanel, gridBagConstraints);

		adresaPanel.setLayout(new GridBagLayout());

		adresaLabel.setText("Adresa");
		adresaLabel.setPreferredSize(new Dimension(65, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 8, 4, 4);
		adresaPanel.add(adresaLabel, gridBagConstraints);

		adresaScroll.setPreferredSize(new Dimension(200, 48));

		adresaArea.setEditable(false);
		adresaArea.setLineWrap(true);
		adresaArea.setName("tfAdresa");
		adresaArea.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onAdresaFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onAdresaFocusLost(evt);
			}
		});
		adresaArea.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent evt) {
				onAdresaKeyPressed(evt);
			}
		});
		adresaScroll.setViewportView(adresaArea);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		adresaPanel.add(adresaScroll, gridBagConstraints);

		localitateLabel.setText("Localitate");
		localitateLabel.setPreferredSize(new Dimension(65, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 8, 4, 4);
		adresaPanel.add(localitateLabel, gridBagConstraints);

		localitateField.setEditable(false);
		localitateField.setMinimumSize(new Dimension(200, 20));
		localitateField.setName("tfLocalitate");
		localitateField.setPreferredSize(new Dimension(200, 20));
		localitateField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onLocalitateFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onLocalitateFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		adresaPanel.add(localitateField, gridBagConstraints);

		judetLabel.setText("Judet");
		judetLabel.setPreferredSize(new Dimension(65, 14));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 8, 4, 4);
		adresaPanel.add(judetLabel, gridBagConstraints);

		taraLabel.setText("Tara");
		taraLabel.setVerticalAlignment(SwingConstants.TOP);
		taraLabel.setPreferredSize(new Dimension(65, 14));
		taraLabel.setVerifyInputWhenFocusTarget(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 8, 4, 4);
		adresaPanel.add(taraLabel, gridBagConstraints);

		taraField.setEditable(false);
		taraField.setText("Romania");
		taraField.setMinimumSize(new Dimension(200, 20));
		taraField.setName("tfTara");
		taraField.setPreferredSize(new Dimension(200, 20));
		taraField.setText("Romania");
		taraField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onTaraFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onTaraFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		adresaPanel.add(taraField, gridBagConstraints);

		judetSearch.setMaximumPopupSize(new Dimension(400, 500));
		judetSearch.setName("sbJudet");
		judetSearch.setPreferredSize(new Dimension(200, 20));
		judetSearch.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onJudetFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onJudetFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		adresaPanel.add(judetSearch, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 0, 4, 0);
		clientPanel.add(adresaPanel, gridBagConstraints);

		contactPanel.setLayout(new GridBagLayout());

		ibanLabel.setText("IBAN");
		ibanLabel.setPreferredSize(new Dimension(65, 14));
		ibanLabel.setVerifyInputWhenFocusTarget(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		contactPanel.add(ibanLabel, gridBagConstraints);

		ibanField.setEditable(false);
		ibanField.setMinimumSize(new Dimension(200, 20));
		ibanField.setName("tfIBAN");
		ibanField.setPreferredSize(new Dimension(200, 20));
		ibanField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onIbanFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				validateIban(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 10);
		contactPanel.add(ibanField, gridBagConstraints);

		bancaLabel.setText("Banca");
		bancaLabel.setPreferredSize(new Dimension(65, 14));
		bancaLabel.setVerifyInputWhenFocusTarget(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		contactPanel.add(bancaLabel, gridBagConstraints);

		bancaField.setEditable(false);
		bancaField.setMinimumSize(new Dimension(200, 20));
		bancaField.setName("tfBanca");
		bancaField.setPreferredSize(new Dimension(200, 20));
		bancaField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onBancaFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onBancaFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 10);
		contactPanel.add(bancaField, gridBagConstraints);

		emailLabel.setText("E-mail");
		emailLabel.setPreferredSize(new Dimension(65, 14));
		emailLabel.setVerifyInputWhenFocusTarget(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		contactPanel.add(emailLabel, gridBagConstraints);

		emailField.setEditable(false);
		emailField.setMinimumSize(new Dimension(200, 20));
		emailField.setName("tfEmail");
		emailField.setPreferredSize(new Dimension(200, 20));
		emailField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onEmailFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onEmailFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(4, 4, 4, 10);
		contactPanel.add(emailField, gridBagConstraints);

		persContactField.setEditable(false);
		persContactField.setMinimumSize(new Dimension(200, 20));
		persContactField.setName("tfContact");
		persContactField.setPreferredSize(new Dimension(200, 20));
		persContactField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onContactFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onContactFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 10);
		contactPanel.add(persContactField, gridBagConstraints);

		persContactLabel.setText("Pers contact");
		persContactLabel.setPreferredSize(new Dimension(65, 14));
		persContactLabel.setVerifyInputWhenFocusTarget(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.ipadx = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		contactPanel.add(persContactLabel, gridBagConstraints);

		telefonField.setEditable(false);
		telefonField.setMinimumSize(new Dimension(200, 20));
		telefonField.setName("tfTelefon");
		telefonField.setPreferredSize(new Dimension(200, 20));
		telefonField.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent evt) {
				onTelefonFocusGained(evt);
			}

			@Override
			public void focusLost(FocusEvent evt) {
				onTelefonFocusLost(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 10);
		contactPanel.add(telefonField, gridBagConstraints);

		telefonLabel.setText("Telefon");
		telefonLabel.setPreferredSize(new Dimension(65, 14));
		telefonLabel.setVerifyInputWhenFocusTarget(false);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.insets = new Insets(4, 4, 4, 4);
		contactPanel.add(telefonLabel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 0, 4, 12);
		clientPanel.add(contactPanel, gridBagConstraints);

		existingClientTab.add(clientPanel);

		// Tab index 0 is the existing-client tab and 1 the new-client tab. setClientMode,
		// checkExistingClient and initData rely on this order.
		tabbedPane.addTab("Client existent", existingClientTab);

		newClientTab.setLayout(new BoxLayout(newClientTab, BoxLayout.LINE_AXIS));
		tabbedPane.addTab("Client nou", newClientTab);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(tabbedPane, gridBagConstraints);

		getContentPane().add(mainPanel);

		pack();
	}// </editor-fold>//GEN-END:initComponents

    /**
     * Closing through the button asks confirmDiscard first. dispose then triggers onWindowClosed,
     * but not onWindowClosing, so the question is not asked twice.
     */
    private void onCloseClicked(ActionEvent evt) {//GEN-FIRST:event_onCloseClicked
	if (confirmDiscard()) {
	    dispose();
	}

    }//GEN-LAST:event_onCloseClicked

    /**
     * Validates the form in order, builds the Incasare and Client objects, lets the user choose a
     * print type and shows the report preview. Any failed check shows a message and returns with
     * nothing saved. The combos must have a selected item, since getItemAt is used directly on the
     * selected index.
     */
    private void submitReceipt(ActionEvent evt) {//GEN-FIRST:event_submitReceipt
	String limba = limbaComboBox.getItemAt(limbaComboBox.getSelectedIndex()).getCodLimba();
	String mon = monedaComboBox.getItemAt(monedaComboBox.getSelectedIndex()).getSimbol();

	int serie_id = serieComboBox.getItemAt(serieComboBox.getSelectedIndex()).getSerieId();
	String serie = serieComboBox.getItemAt(serieComboBox.getSelectedIndex()).getSerie();
	BigDecimal curs = BigDecimal.ZERO;

	// New-client mode is read from the visibility that setClientMode gives newClientNameField,
	// which is true only for tab 1.
	boolean clientNou = newClientNameField.isVisible();
	// verificam daca am completat numele
	if ((clientSearch.getText().equals("") && !clientNou) || (clientNou && newClientNameField.getText().isEmpty())) {
	    Messages.showWarning(this, "Trebuie introdusa denumirea clientului!", "Atentie");
	    clientSearch.requestFocus();
	    return;
	}

	// verificam daca am completat CIF-ul sau codul de inregistrare
	if (cifField.getText().equals("")) {
	    // An empty CIF is allowed only after confirmation and is then replaced by '-', which the
	    // next check treats like a personal code.
	    if (Messages.showConfirm(this, "Nu ati introdus CIF-ul/CNP-ul clientului! Daca veti continua acesta va fi inlocuit pe document cu '-'.\nDoriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
		cifField.requestFocusInWindow();
		return;
	    } else {
		cifField.setText("-");
	    }
	}

	// verificam daca se emite chitanta pe baza de CNP
	if ((cifField.getText().equals("-")) || (cifField.getText().length() == 13)) {
	    // A '-' or any 13-character value is treated as a personal identification number and needs
	    // an extra confirmation.
	    if (Messages.showConfirm(this, "Emiterea de chitante catre persoane fizice este interzisa \n(cu exceptia anumitor profesii/domenii de activitate)\nsi trebuie in schimb sa utilizati o casa de marcat! \nDoriti totusi sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
		cifField.requestFocusInWindow();
		return;
	    }
	}

	// verificam daca exista curs de schimb
	if (cursField.getText().equals("") && !mon.equals("RON")) {
	    // An exchange rate is required for any currency other than RON.
	    Messages.showWarning(this, "Nu exista un curs de schimb!", "Atentie");
	    cursField.requestFocus();
	    return;
	}

	// data incasarii
	Date data = datePicker.getDate();
	if (data == null) {
	    Messages.showWarning(this, "Trebuie sa introduceti o data valida!", "Atentie");
	    datePicker.requestFocus();
	    return;
	}
	String data_incasarii = Common.isoDateFormat.format(data);

	// versiuni demo
	int nz = Common.getCurrentConfig();
	// Without a licence, issuing is blocked when Common.getCurrentConfig returns more than 30 and
	// either more than 3 documents were issued or the value exceeds 60. For example, 40 with 2
	// documents passes; 40 with 4 documents, or 61 with any count, is blocked.
	if (!Common.licensed && nz > 30 && (Common.getNrDocEmise() > 3 || nz > 60)) {
	    Messages.showError(this, "Pentru a putea emite documente la distanta mai mare de 45 zile de la instalare trebuie cumparata o licenta!", "Atentie");
	    return;
	}

	// verificam daca putem converti cursul de schimb
	if (!mon.equals("RON")) {
	    // The rate must parse as a BigDecimal, e.g. '4.9731'; RON always uses a rate of 1.
	    try {
		curs = new BigDecimal(cursField.getText());
	    } catch (NumberFormatException ex) {
		Messages.showWarning(this, "Trebuie sa introduceti un curs valid!", "Atentie");
		return;
	    }
	} else {
	    curs = BigDecimal.ONE;
	}

	BigDecimal valoare = BigDecimal.ZERO, v_valoare_incasata = BigDecimal.ZERO;
	// verificam valoarea
	try {
	    // The value must parse and be above zero. '0' and '-5' are rejected, and so is '12,5',
	    // because BigDecimal accepts only a dot as the decimal separator.
	    valoare = new BigDecimal(valoareField.getText());
	    if (valoare.compareTo(BigDecimal.ZERO) <= 0) {
		Messages.showWarning(this, "Valoarea trebuie sa fie mai mare decat 0!", "Atentie");
		valoareField.requestFocus();
		return;
	    }
	} catch (NumberFormatException ex) {
	    Messages.showWarning(this, "Nu ati introdus o valoare valida!", "Atentie");
	    valoareField.requestFocus();
	    return;
	}

	// calculam valoarea totala incasata
	v_valoare_incasata = valoare.multiply(curs);
	// The collected amount is value times rate, rounded to the client's precision. For example,
	// 100 EUR at 4.9731 gives 497.3100, stored as 497.31 with precision 2.
	v_valoare_incasata = v_valoare_incasata.setScale(precision, RoundingMode.HALF_UP);

	// verificam daca cu suma incasata depaseste 5000 RON
	if (v_valoare_incasata.compareTo(new BigDecimal(5000)) > 0 && "RON".equals(mon)) {
	    // The 5000 limit is checked only for RON and compares the rounded amount, so 5000.00
	    // passes silently and 5000.01 asks for confirmation.
	    if (Messages.showConfirm(this, "Valoarea unei chitante nu ar trebui sa depaseasca 5000 RON.\nDoriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
		return;
	    }
	}

	// The first IBAN id returned for the currency is the one stored on the receipt.
	int[] ibans = Common.getIbanIds(mon);

	String text = reprezentandArea.getText();
	String text_tr = tradusArea.getText();

	Serie s = serieComboBox.getItemAt(serieComboBox.getSelectedIndex());
	String numarChitanta = numarField.getText();

	// The print type dialog is shown modally and disposed once its choice is read.
	JDialogTipPrintare tip_printare = new JDialogTipPrintare(this, true);
	int print_id = tip_printare.getTipPrint();
	tip_printare.dispose();

	//construim obiectul de tip chitanta
	String telefon = telefonField.getText();
	// Only digits are kept for the client records, e.g. '+40 (721) 000-000' becomes '40721000000';
	// the receipt itself is given the unstripped field text.
	telefon = telefon.replaceAll("[^\\d]", "");
	// The client embedded in the receipt carries name, address, CIF, precision, register number
	// and contacts. The CIF is upper-cased with spaces removed, so 'ro 123 45' becomes 'RO12345'.
	Client cl = new Client(clientNou ? newClientNameField.getText() : clientSearch.getText(), adresaArea.getText(), localitateField.getText(), judetSearch.getText(),
		cifField.getText().toUpperCase().replace(" ", ""), precision, regComField.getText());
	cl.setEmail(emailField.getText());
	cl.setPers_contact(persContactField.getText());
	cl.setTelefon(telefon);
	if (clientNou) {
	    cl.setClientNou(1);
	    cl.setPlatitorTVA(fetchedClient.getPlatitorTVA());
	    cl.setCodPostal(fetchedClient.getCodPostal());
	    cl.setStareSocietate(fetchedClient.getStareSocietate());
	    cl.setCifraAfaceriNeta(fetchedClient.getCifraAfaceriNeta());
	    cl.setNrAngajati(fetchedClient.getNrAngajati());
	    cl.setTipActivitate(fetchedClient.getTipActivitate());
	}

	// The receipt is built from the checked values. A second, fuller Client with country, bank,
	// IBAN, language and currency is built next for ReportGenerator, and both clients receive the
	// fetched attributes when the client is new.
	Incasare chitanta = new Incasare(serie_id, data_incasarii, serie, numarChitanta, mon, limba,
		'y', 'n', valoare.doubleValue(), v_valoare_incasata.doubleValue(), curs.doubleValue(),
		Common.getLastConfiguratieId(), Common.getLastFlagId(), ibans[0],
		cl, text, text_tr, print_id, "Chitanta",
		emailField.getText(), persContactField.getText(), telefonField.getText());

	// cream obiectul client
	Client client = new Client(clientNou ? newClientNameField.getText() : clientSearch.getText(), cifField.getText().toUpperCase().replace(" ", ""),
		regComField.getText(), codClientField.getText(), adresaArea.getText(), localitateField.getText(),
		judetSearch.getText(), taraField.getText(), bancaField.getText(),
		ibanField.getText(), limba, mon, -1, 'i', 'n', precision, emailField.getText(), persContactField.getText(), telefon);
	if (clientNou) {
	    client.setClientNou(1);
	    client.setPlatitorTVA(fetchedClient.getPlatitorTVA());
	    client.setCodPostal(fetchedClient.getCodPostal());
	    client.setStareSocietate(fetchedClient.getStareSocietate());
	    client.setCifraAfaceriNeta(fetchedClient.getCifraAfaceriNeta());
	    client.setNrAngajati(fetchedClient.getNrAngajati());
	    client.setTipActivitate(fetchedClient.getTipActivitate());
	}

	// aceasta este editare de chitanta
	if (incasareId > 0) {
	    // In edit mode the receipt keeps its id and is marked dirty, and the client is marked not
	    // to be saved. A changed value must pass confirmValueChange before any report is built.
	    chitanta.setIncasare_id(incasareId); // incasare edit
	    chitanta.setDirty(true); // se pune chitanta ca si dirty
	    client.setDontSave(true);
	    if (valoare.compareTo(initialValue) != 0) {
		if (!confirmValueChange(incasareId, valoare, initialValue)) {
		    return;
		}
	    }
	}

	// generam obiectul de tip raport generator
	ReportGenerator r = new ReportGenerator(chitanta, client);

	// For a receipt spread over several invoices, the change is recorded as a difference and a
	// kind. Initial 300 and new 250 give (id, 50.00, 1); new 350 gives (id, 50.00, 2); an
	// unchanged value records nothing.
	if (incasareId > 0) {
	    if (multipleInvoices) {
		if (valoare.compareTo(initialValue) < 0) {
		    chitanta.setIncasareMultiplaValue(
			    new Incasare.IncasareMultiplaValue(incasareId,
			    (initialValue.subtract(valoare)).setScale(precision, RoundingMode.HALF_UP), 1));
		} else if (valoare.compareTo(initialValue) > 0) {
		    chitanta.setIncasareMultiplaValue(
			    new Incasare.IncasareMultiplaValue(incasareId,
			    (valoare.subtract(initialValue)).setScale(precision, RoundingMode.HALF_UP), 2));
		}
	    }
	    if (!multipleInvoices && facturaIds.size() == 1) {
		// chitanta aferenta unei singure facturi
		Factura f = Factura.getFactura(facturaIds.get(0));
		// For a single invoice the allocation is capped at the invoice total. A 1200 receipt on a
		// 1000 invoice allocates 1000, while a 800 receipt allocates 800.
		ArrayList<JDialogIncasariPaginare.IncasarePerFactura> incFact = new ArrayList<JDialogIncasariPaginare.IncasarePerFactura>();
		if (f.getValoare_totala() > chitanta.getValoare()) {
		    incFact.add(new JDialogIncasariPaginare.IncasarePerFactura(facturaIds.get(0), chitanta.getValoare()));
		    chitanta.setIncFact(incFact);
		} else {
		    incFact.add(new JDialogIncasariPaginare.IncasarePerFactura(facturaIds.get(0), f.getValoare_totala()));
		    chitanta.setIncFact(incFact);
		}

	    }
	}

	// isFinalized and isNextDoc are read after showPreview2 returns.
	r.showPreview2();

	// finalized must be set before dispose, because dispose fires onWindowClosed, which notifies
	// observers only when it is true. When another document is requested, a new receipt dialog
	// opens with this disposed dialog as its parent.
	if (r.isFinalized()) {
	    finalized = true;
	    dispose();
	    // pornim iar timerul de refresh al bazei de date
	    Common.startRefreshTimer();
	    if (r.isNextDoc()) {
		JDialogChitanta inc = new JDialogChitanta(this, true);
		inc.setVisible(true);
	    }
	}

    }//GEN-LAST:event_submitReceipt

    private void onMonedaChanged(ActionEvent evt) {//GEN-FIRST:event_onMonedaChanged
	Moneda mon = monedaComboBox.getItemAt(monedaComboBox.getSelectedIndex());
	// RON needs no rate, so the field is hidden and cleared; any other currency shows the field
	// and fills it from Common.getCurs.
	if (mon.getSimbol().equals("RON")) {
	    cursField.setText("");
	    cursField.setVisible(false);
	    cursLabel.setVisible(false);
	} else {
	    cursField.setVisible(true);
	    cursLabel.setVisible(true);
	    cursField.setText(Common.getCurs(mon.getSimbol()));
	}
    }//GEN-LAST:event_onMonedaChanged

    private void onLimbaChanged(ActionEvent evt) {//GEN-FIRST:event_onLimbaChanged
	// Romanian hides the translation area. Any other language shows it and replaces its text with
	// tradusText followed by the language name, discarding what was typed there before.
	if (limbaComboBox.getItemAt(limbaComboBox.getSelectedIndex()).getCodLimba().equals("RO")) {
	    tradusLabel.setVisible(false);
	    tradusScroll.setVisible(false);
	} else {
	    tradusLabel.setVisible(true);
	    tradusScroll.setVisible(true);
	    tradusArea.setText(tradusText + limbaComboBox.getItemAt(limbaComboBox.getSelectedIndex()).getDenumire());
	}
    }//GEN-LAST:event_onLimbaChanged

    private void onSerieChanged(ActionEvent evt) {//GEN-FIRST:event_onSerieChanged
	Serie s = serieComboBox.getItemAt(serieComboBox.getSelectedIndex());
	// Each series has its own next number, taken from Common.getNrFactura.
	numarField.setText(Common.getNrFactura(s.getSerieId()));
	boolean showInfoSerii = new Config().getFlagValue("hide_info_serii").equals("false");
	// The tip about default series appears at most once. It is shown only while the flag
	// hide_info_serii is 'false', more than one receipt series exists and the dialog is on screen,
	// which keeps it silent during construction; the flag is then set to 'true'.
	if (showInfoSerii && JDialogConfigurare.countSeriesByType("c") > 1 && isShowing()) {
	    Messages.showInfo(this, "Programul va permite sa setati o serie implicita pentru fiecare tip de document. \nAccesati in meniu Configurare - Emitere documente - Serii pentru a alege seria \npe care o doriti implicita la emiterea documentelor.", "Atentie");
	    new Config().updateFlag("hide_info_serii", "true");
	}
    }//GEN-LAST:event_onSerieChanged

    private void onCifFocusGained(FocusEvent evt) {//GEN-FIRST:event_onCifFocusGained
    }//GEN-LAST:event_onCifFocusGained

    private void checkExistingClient(FocusEvent evt) {//GEN-FIRST:event_checkExistingClient
	// Focus events that arrive during construction or after hiding are ignored.
	if (!isVisible()) {
	    return;
	}
	// Deferred to the event queue so the check runs after the focus change has finished.
	SwingUtilities.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		// Applies only in the new-client tab, using Client.findByCifOrName with the CIF, new name
		// and address. A match is put in existingClient before the tab switch, because the
		// existing tab's componentShown listener fills the form from that field; hiding the new
		// tab also snapshots and clears its form.
		if (tabbedPane.getSelectedIndex() == 1 && null != Client.findByCifOrName(cifField.getText(), newClientNameField.getText(), adresaArea.getText())) {
		    Messages.showWarning(JDialogChitanta.this, "Clientul cu CIF-ul acesta exista deja. Datele se vor completa automat.", "Atentie");
		    Client c = Client.findByCifOrName(cifField.getText(), newClientNameField.getText(), adresaArea.getText());
		    if (c != null) {
			existingClient = c;
		    }
		    tabbedPane.setSelectedComponent(existingClientTab);
		}
	    }
	});
    }//GEN-LAST:event_checkExistingClient

    private void onRegComFocusGained(FocusEvent evt) {//GEN-FIRST:event_onRegComFocusGained
    }//GEN-LAST:event_onRegComFocusGained

    private void onRegComFocusLost(FocusEvent evt) {//GEN-FIRST:event_onRegComFocusLost
    }//GEN-LAST:event_onRegComFocusLost

    private void onCodClientFocusGained(FocusEvent evt) {//GEN-FIRST:event_onCodClientFocusGained
    }//GEN-LAST:event_onCodClientFocusGained

    private void onCodClientFocusLost(FocusEvent evt) {//GEN-FIRST:event_onCodClientFocusLost
    }//GEN-LAST:event_onCodClientFocusLost

    private void onNewNameFocusGained(FocusEvent evt) {//GEN-FIRST:event_onNewNameFocusGained
    }//GEN-LAST:event_onNewNameFocusGained

    private void onNewNameFocusLost(FocusEvent evt) {//GEN-FIRST:event_onNewNameFocusLost
    }//GEN-LAST:event_onNewNameFocusLost

    private void onClientNameKeyTyped(KeyEvent evt) {//GEN-FIRST:event_onClientNameKeyTyped
	// daca s-a scris in continuare si s-a modificat numele
	// activam butonul de preluare date
	fetchDataButton.setEnabled(true);
    }//GEN-LAST:event_onClientNameKeyTyped

	private void onClientSearchFocusGained(
	    FocusEvent evt) {//GEN-FIRST:event_onClientSearchFocusGained
	// Opens the suggestion list on entry only when the field is empty and the suggester is not
	// already busy.
	if (!clientSearch.getSbTextField().isWorking() && clientSearch.getText().isEmpty()) {
	    clientSearch.getSbTextField().showSuggestions();
	}
	}//GEN-LAST:event_onClientSearchFocusGained

	private void onClientSearchFocusLost(
	    FocusEvent evt) {//GEN-FIRST:event_onClientSearchFocusLost
	// An empty id means no client was picked from the suggestions, so the form is left as it is.
	String cid = clientSearch.getIdOfSelectedItem();
	if (cid.equals("")) {
	    return;
	}
	String query = "SELECT * FROM clienti WHERE client_id = "+cid;
	int codcl = Integer.parseInt(cid);
	try (ResultSet rs = DBAccess.selectRows(query)) {

	    // When the row exists, all client fields are unlocked and filled from it, precision is
	    // taken from the client with a floor of 2, and focus moves to the value field. SQL errors
	    // are only printed.
	    if (rs.next()) {
		cifField.setEditable(true);
		regComField.setEditable(true);
		codClientField.setEditable(true);
		localitateField.setEditable(true);
		judetSearch.setEnabled(true);
		adresaArea.setEditable(true);
		taraField.setEditable(true);
		ibanField.setEditable(true);
		bancaField.setEditable(true);
		emailField.setEditable(true);
		persContactField.setEditable(true);
		telefonField.setEditable(true);
		cifField.setText(rs.getString("cif"));
		regComField.setText(rs.getString("reg_com"));
		codClientField.setText(rs.getString("cod_client"));
		adresaArea.setText(rs.getString("adresa"));
		localitateField.setText(rs.getString("localitate"));
		judetSearch.setText(rs.getString("judet"));
		taraField.setText(rs.getString("tara"));
		bancaField.setText(rs.getString("banca"));
		ibanField.setText(rs.getString("IBAN"));
		String limba = (rs.getString("cod_limba"));
		String moneda = (rs.getString("moneda"));
		char operatiune = (rs.getString("tip_operatiune")).charAt(0);
		precision = rs.getInt("precizie");
		precision = (precision < 2) ? 2 : precision;
		emailField.setText(rs.getString("email"));
		persContactField.setText(rs.getString("pers_contact"));
		telefonField.setText(rs.getString("telefon"));

		valoareField.requestFocus();
	    }

	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }//GEN-LAST:event_onClientSearchFocusLost

    private void onFetchClicked(ActionEvent evt) {//GEN-FIRST:event_onFetchClicked
	fetchClientData();
    }//GEN-LAST:event_onFetchClicked

    private void onAdresaFocusGained(FocusEvent evt) {//GEN-FIRST:event_onAdresaFocusGained
    }//GEN-LAST:event_onAdresaFocusGained

    private void onAdresaFocusLost(FocusEvent evt) {//GEN-FIRST:event_onAdresaFocusLost
    }//GEN-LAST:event_onAdresaFocusLost

    private void onAdresaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_onAdresaKeyPressed
    }//GEN-LAST:event_onAdresaKeyPressed

    private void onLocalitateFocusGained(FocusEvent evt) {//GEN-FIRST:event_onLocalitateFocusGained
    }//GEN-LAST:event_onLocalitateFocusGained

    private void onLocalitateFocusLost(FocusEvent evt) {//GEN-FIRST:event_onLocalitateFocusLost
    }//GEN-LAST:event_onLocalitateFocusLost

    private void onIbanFocusGained(FocusEvent evt) {//GEN-FIRST:event_onIbanFocusGained
    }//GEN-LAST:event_onIbanFocusGained

    private void validateIban(FocusEvent evt) {//GEN-FIRST:event_validateIban
	// Spaces are ignored and an empty IBAN is accepted; an invalid one only triggers a warning and
	// the typed value is kept.
	String iban = ibanField.getText();
	iban = iban.replace(" ", "");
	if (!iban.isEmpty() && !Common.isValidIban(iban)) {
	    Messages.showWarning(this, "IBAN-ul introdus nu pare a fi valid!", "Atentie!");
	}
    }//GEN-LAST:event_validateIban

    private void onTaraFocusGained(FocusEvent evt) {//GEN-FIRST:event_onTaraFocusGained
    }//GEN-LAST:event_onTaraFocusGained

    private void onTaraFocusLost(FocusEvent evt) {//GEN-FIRST:event_onTaraFocusLost
    }//GEN-LAST:event_onTaraFocusLost

    private void onBancaFocusGained(FocusEvent evt) {//GEN-FIRST:event_onBancaFocusGained
    }//GEN-LAST:event_onBancaFocusGained

    private void onBancaFocusLost(FocusEvent evt) {//GEN-FIRST:event_onBancaFocusLost
    }//GEN-LAST:event_onBancaFocusLost

    private void onEmailFocusGained(FocusEvent evt) {//GEN-FIRST:event_onEmailFocusGained
    }//GEN-LAST:event_onEmailFocusGained

    private void onEmailFocusLost(FocusEvent evt) {//GEN-FIRST:event_onEmailFocusLost
    }//GEN-LAST:event_onEmailFocusLost

    private void onTabChanged(ChangeEvent evt) {//GEN-FIRST:event_onTabChanged
	// Same call as the change listener added in the constructor; setClientMode ignores the repeat.
	setClientMode(tabbedPane.getSelectedIndex());
    }//GEN-LAST:event_onTabChanged

    private void onCifKeyTyped(KeyEvent evt) {//GEN-FIRST:event_onCifKeyTyped
	// daca s-a scris in continuare si s-a modificat CIF-ul
	// activam butonul de preluare date
	fetchDataButton.setEnabled(true);
    }//GEN-LAST:event_onCifKeyTyped

    private void onFetchButtonHovered(MouseEvent evt) {//GEN-FIRST:event_onFetchButtonHovered
	Common.postToolTip((JComponent) evt.getSource());
    }//GEN-LAST:event_onFetchButtonHovered

    private void onContactFocusGained(FocusEvent evt) {//GEN-FIRST:event_onContactFocusGained
    }//GEN-LAST:event_onContactFocusGained

    private void onContactFocusLost(FocusEvent evt) {//GEN-FIRST:event_onContactFocusLost
    }//GEN-LAST:event_onContactFocusLost

    private void onTelefonFocusGained(FocusEvent evt) {//GEN-FIRST:event_onTelefonFocusGained
    }//GEN-LAST:event_onTelefonFocusGained

    private void onTelefonFocusLost(FocusEvent evt) {//GEN-FIRST:event_onTelefonFocusLost
    }//GEN-LAST:event_onTelefonFocusLost

    private void onJudetFocusGained(FocusEvent evt) {//GEN-FIRST:event_onJudetFocusGained
	judetSearch.getSbTextField().showSuggestions();
    }//GEN-LAST:event_onJudetFocusGained

    private void onJudetFocusLost(FocusEvent evt) {//GEN-FIRST:event_onJudetFocusLost
    }//GEN-LAST:event_onJudetFocusLost

    private void onCifEntered(ActionEvent evt) {//GEN-FIRST:event_onCifEntered
        // Enter in the CIF field fetches online data only in the new-client tab.
        if (newClientTab.isShowing()) {
			fetchClientData();
		}
    }//GEN-LAST:event_onCifEntered

	private void onWindowClosed(
	    WindowEvent evt) {//GEN-FIRST:event_onWindowClosed
            // Notifications go out only after a finalized receipt, passing 11, 21 and 12 in that
            // order as arguments.
            if (finalized) {
                observable.notifyObservers(11);
				observable.notifyObservers(21);
                observable.notifyObservers(12);
            }
	}//GEN-LAST:event_onWindowClosed

	private void onClientReportHovered(
	    MouseEvent evt) {//GEN-FIRST:event_onClientReportHovered
	    // ToolTipManager.sharedInstance is shared by the whole application, so this zero delay
	    // applies to every tooltip from then on.
	    ToolTipManager.sharedInstance().setInitialDelay(0);
	}//GEN-LAST:event_onClientReportHovered

	private void onClientReportClicked(
	    ActionEvent evt) {//GEN-FIRST:event_onClientReportClicked
	int idClient = -1;
	try {
	    // Any failure to read the selected id, including no selection, gives -1, and the report
	    // dialog is then opened with a null client.
	    idClient = Integer.parseInt(clientSearch.getSbTextField().getSelectedItem().getId());
	} catch (Exception ex) {
	    idClient = -1;
	}
		new JDialogRaportFisaClient(null, true, (idClient > 0) ? Client.findById(idClient + "") : null).setVisible(true);
	}//GEN-LAST:event_onClientReportClicked

	private void onWindowClosing(
	    WindowEvent evt) {//GEN-FIRST:event_onWindowClosing
            // JDialog applies its default close operation after the listeners run, so switching to
            // DO_NOTHING_ON_CLOSE here cancels the close the user declined. invokeLater restores
            // DISPOSE_ON_CLOSE afterwards so later closes still work.
            if (!confirmDiscard()) {
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultCloseOperation(
                                javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                    }
                });
            }
	}//GEN-LAST:event_onWindowClosing

	private void onReprezentandClicked(
	    MouseEvent evt) {//GEN-FIRST:event_onReprezentandClicked
	}//GEN-LAST:event_onReprezentandClicked

	private void onTradusClicked(
	    MouseEvent evt) {//GEN-FIRST:event_onTradusClicked
	}//GEN-LAST:event_onTradusClicked

	private void onReprezentandFocusGained(
	    FocusEvent evt) {//GEN-FIRST:event_onReprezentandFocusGained
	// Selecting the untouched baseline text lets the first keystroke replace it.
	if (reprezentandArea.getText().equals(reprezentandText)) {
	    reprezentandArea.selectAll();
	}
	}//GEN-LAST:event_onReprezentandFocusGained

	private void onTradusFocusGained(
	    FocusEvent evt) {//GEN-FIRST:event_onTradusFocusGained
	// Uses contains rather than equals, because onLimbaChanged appends the language name to
	// tradusText.
	if (tradusArea.getText().contains(tradusText)) {
	    tradusArea.selectAll();
	}
	}//GEN-LAST:event_onTradusFocusGained

	/**
	 * Metoda da pop-up pentru a confirma pierderea datelor
	 */
	private boolean confirmDiscard() {
	    // Returns true when the dialog may close, either because nothing counts as changed or
	    // because the user confirms. flag starts true, and any exception while computing it, such
	    // as a non-numeric value in edit mode, keeps it true so the user is asked.
	    Boolean flag = true;
	    try {
		if (getTitle().equals("Editare chitanta")) {
		    // In edit mode, recognised by the title, a change is text differing from the loaded
		    // baselines, an empty value, or a value whose number differs from initialValue.
		    // compareTo ignores scale, so '100.0' against 100.00 counts as no change.
		    flag = !reprezentandArea.getText().equals(reprezentandText) || !tradusArea.getText().equals(tradusText) || valoareField.getText().isEmpty()
			    || initialValue.compareTo(new BigDecimal(valoareField.getText())) != 0;
		} else {
		    // For a new receipt, a change is description text other than the placeholder,
		    // translation text other than the placeholder with or without the language name, or
		    // any typed value.
		    flag = (!reprezentandArea.getText().isEmpty() && !reprezentandArea.getText().equals(reprezentandText))
			    || (!tradusArea.getText().isEmpty() && !tradusArea.getText().equals(tradusText)
				    && !tradusArea.getText().equals(tradusText + limbaComboBox.getItemAt(limbaComboBox.getSelectedIndex()).getDenumire()))
			    || !valoareField.getText().isEmpty();
		}
	    } catch (Exception e) {
	    }

	    if (flag) {
		if (Messages.showConfirm(this, "Ati introdus deja date pe chitanta. Daca inchideti fereastra datele \nintroduse nu vor fi salvate.\nSunteti sigur ca vreti sa inchideti fereastra?", "Atentie ") == JOptionPane.YES_OPTION) {
		    return true;
		} else {
		    return false;
		}

	    } else {
		return true;
	    }
	}

	/**
	 * Preia de pe internet datele clientului dupa CIF si completeaza formularul
	 */
	private void fetchClientData() {
	    // Looks up the CIF online through Common.fetchClientFromSbService and fills the new-client
	    // form. A CIF rejected by Common.isValidCif stops the lookup, with a warning unless it has
	    // 13 characters.
	    fetchedClient = new Client();
	    String cif = cifField.getText();

	    //verificam daca cif-ul e valid
	    if (!Common.isValidCif(cif)) {
		if (cif.length() != 13) {
		    Messages.showWarning(this, "CIF-ul nu pare a fi valid.", "Atentie");
		}
		return;
	    }

	    try {
		// During the lookup the dialog shows a hand cursor, and the button and CIF field show a
		// wait cursor. The finally block always restores the button, sets the CIF field to the
		// default cursor and clears the dialog cursor, whichever return was taken.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		cifField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Client c = null;
		try {
		    c = Common.fetchClientFromSbService(cif);
		} catch (MalformedURLException ex) {
		    // A malformed service URL, like the other failures below, clears the client panel
		    // except the CIF, so no partial data remains.
		    ex.printStackTrace();
		    ArrayList<Component> list = new ArrayList<Component>();
		    list.add(cifField);
		    Common.clearPanelExcept(clientPanel, list);
		    Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
		    fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		    cifField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		    return;
		} catch (IOException ex) {
		    if (ex instanceof UnknownHostException
			    || ex instanceof ConnectException
			    || ex.getCause() instanceof UnknownHostException
			    || (ex.getCause() instanceof ConnectException)) {
			// afisam dialogul cu explicatii
			String message = "<html><body><div style=\"font-family:Verdana;font-size:12;margin:5px;\"><p style=''text-decoration:none;'' align=''center''>Datele clientului nu pot fi preluate deoarece Facturix nu este conectat la Internet!</p> <p style=''text-decoration:none;'' align=''center''>Recomandam sa va conectati la Internet sau sa setati din Firewall sau Antivirus acest lucru pentru a beneficia de numeroase facilitati! </p></body></html>";
			// IOExceptions caused by an unknown host or a refused connection, directly or as the
			// cause, get the explanatory tips dialog; other IOExceptions get a plain warning.
			new JDialogTips(Common.getMainFrame(), message).setVisible(true);
		    } else {
			Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
		    }
		    ArrayList<Component> list = new ArrayList<Component>();
		    list.add(cifField);
		    Common.clearPanelExcept(clientPanel, list);
		    fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		    cifField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		    return;
		}
		// A result without a name counts as a failed lookup.
		if (c.getDenumire() == null || c.getDenumire().isEmpty()) {
		    ArrayList<Component> list = new ArrayList<Component>();
		    list.add(cifField);
		    Common.clearPanelExcept(clientPanel, list);
		    Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
		    fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		    cifField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		    return;
		}

		// On success the result is kept for submitReceipt, the form is filled, and the country is
		// always set to Romania.
		fetchedClient = c;
		newClientNameField.setText(c.getDenumire());
		adresaArea.setText(c.getAdresa());
		localitateField.setText(c.getLocalitate());
		judetSearch.setText(c.getJudet());
		taraField.setText("Romania");
		regComField.setText(c.getReg_com());
		telefonField.setText(c.getTelefon());

		// Only results whose provider is '2' carry a VAT status that is checked against the 'RO'
		// prefix. JOptionPane.OK_OPTION and YES_OPTION share the value 0, so answering yes applies
		// the correction.
		if (c.getProvider().equals("2")) {
		    // A VAT payer whose CIF lacks the prefix can have 'RO' prepended, e.g. '12345' becomes
		    // 'RO12345'.
		    if (c.getPlatitorTVA() == 'y' && !cif.substring(0, 2).equalsIgnoreCase("RO")) {
			if (Messages.showConfirm(JDialogChitanta.this, "Clientul " + c.getDenumire() + " figureaza ca platitor de TVA, \n"
				+ "iar CIF-ul introdus de d-voastra nu contine atributul fiscal 'RO'!\n"
				+ "Doriti sa corectati CIF-ul?", "Atentie") == JOptionPane.OK_OPTION) {
			    cifField.setText("RO" + cifField.getText().trim());
			}
		    }
		    if (c.getPlatitorTVA() == 'n' && cif.substring(0, 2).equalsIgnoreCase("RO")) {
			if (Messages.showConfirm(JDialogChitanta.this, "Clientul " + c.getDenumire() + " nu figureaza ca platitor de TVA, \n"
				+ "iar CIF-ul introdus de d-voastra contine atributul fiscal 'RO'!\n"
				+ "Doriti sa corectati CIF-ul?", "Atentie") == JOptionPane.OK_OPTION) {
			    // Removes every case form of 'RO' from the CIF, e.g. 'ro12345' becomes '12345'.
			    cifField.setText(cifField.getText().replaceAll("RO", "").replaceAll("ro", "").replaceAll("Ro", "").replaceAll("rO", "").trim());
			}
		    }
		} else {
		    Config config = new Config();
		    // For other providers, a notice about unknown VAT status is shown when the flag
		    // show_unknown_tva is 'true' and Common.getCurrentConfig returns -1. Ticking the
		    // checkbox sets the flag to 'false' so the notice is not shown again.
		    if (("true".equals(config.getFlagValue("show_unknown_tva"))) && Common.getCurrentConfig() == -1) {
			String textQuestion = "Pentru clientul " + c.getDenumire() + " nu s-a putut determina daca este platitor de TVA sau nu. Va recomandam sa verificati si sa completati atributul fiscal 'RO' la CIF daca e cazul.";
			String textCombo = "Bifati daca doriti sa nu se mai afiseze acest dialog";
			JDialogMessageWithCheck dlg = new JDialogMessageWithCheck(JDialogChitanta.this, true, "Atentionare aducere date", textQuestion, textCombo);
			dlg.setVisible(true);
			if (dlg.isCheck()) {
			    config.updateFlag("show_unknown_tva", "false");
			}
		    }
		}

		// daca lipseste adresa sau localitatea, mutam focusul pe campul gol
		if (adresaArea.getText().equals("")) {
		    // Focus goes to the first empty field among address and locality so the user can
		    // complete it.
		    adresaArea.requestFocus();
		    fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		    cifField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		    return;
		}

		if (localitateField.getText().equals("")) {
		    localitateField.requestFocus();
		    fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		    cifField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		    return;
		}

		//readucem cursoarele la normal
		fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cifField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
	    } finally {
		fetchDataButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cifField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		setCursor(null);
	    }
	}

	/**
	 * Moves the single clientPanel into the tab for tabIndex (0 existing, 1 new); adding it to one
	 * tab removes it from the other, since a component has only one parent. When the panel is
	 * already there, the method returns early, including before the visibility toggles at its end.
	 */
	public void setClientMode(int tabIndex) {
	    GridBagConstraints gbc1, gbc2;
	    switch (tabIndex) {
		case 0:
		    if (clientPanel.getParent() == existingClientTab) {
			return;
		    }
		    existingClientTab.add(clientPanel);
		    fetchDataButton.setVisible(false);
		    // fields
		    gbc1 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(newClientNameField);
		    // Swaps grid cells so the name row is on top in existing-client mode. After case 1 the
		    // CIF field sits at row 0 and newClientNameField at row 1; this swap puts them back,
		    // while clientSearch stays at row 0. The early return keeps these swaps strictly
		    // alternating with case 1, and the labels are swapped the same way.
		    gbc2 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(cifField);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(cifField, gbc1);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(newClientNameField, gbc2);
		    // labels
		    gbc1 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(denumireLabel);
		    gbc2 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(cifLabel);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(cifLabel, gbc1);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(denumireLabel, gbc2);

		    // Fields stay read-only unless the stored snapshot has both a name and a CIF;
		    // onClientSearchFocusLost unlocks them once a client is picked.
		    if (existingClient == null || existingClient.getDenumire().isEmpty() || existingClient.getCif().isEmpty()) {
			cifField.setEditable(false);
			regComField.setEditable(false);
			codClientField.setEditable(false);
			localitateField.setEditable(false);
			judetSearch.setEnabled(false);
			adresaArea.setEditable(false);
			taraField.setEditable(false);
			ibanField.setEditable(false);
			bancaField.setEditable(false);
			emailField.setEditable(false);
			persContactField.setEditable(false);
			telefonField.setEditable(false);
		    }
		    break;
		case 1:
		    if (clientPanel.getParent() == newClientTab) {
			return;
		    }

		    newClientTab.add(clientPanel);

		    fetchDataButton.setVisible(true);
		    fetchDataButton.setEnabled(false);
		    clientReportButton.setVisible(false);
		    // fields
		    gbc1 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(clientSearch);
		    // Puts the CIF field in the top cell that clientSearch occupies and the name field in
		    // the CIF's old cell, with the labels swapped likewise, so a new client starts with
		    // the CIF that the fetch button looks up.
		    gbc2 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(cifField);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(cifField, gbc1);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(newClientNameField, gbc2);
		    // labels
		    gbc1 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(denumireLabel);
		    gbc2 = ((GridBagLayout) clientFieldsPanel.getLayout()).getConstraints(cifLabel);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(cifLabel, gbc1);
		    ((GridBagLayout) clientFieldsPanel.getLayout()).setConstraints(denumireLabel, gbc2);

		    clientFieldsPanel.revalidate();

		    cifField.setEditable(true);
		    regComField.setEditable(true);
		    codClientField.setEditable(true);
		    localitateField.setEditable(true);
		    judetSearch.setEnabled(true);
		    adresaArea.setEditable(true);
		    taraField.setEditable(true);
		    ibanField.setEditable(true);
		    bancaField.setEditable(true);
		    emailField.setEditable(true);
		    persContactField.setEditable(true);
		    telefonField.setEditable(true);
		    break;
		default:
		    break;
	    }
	    // submitReceipt decides between new and existing client from this visibility.
	    boolean clientNou = tabIndex == 1;
	    newClientNameField.setVisible(clientNou);
	    clientSearch.setVisible(!clientNou);
	}

	/**
	 * Functia initializeaza datele. Predefinite
	 */
	@SuppressWarnings("unchecked")
	private void initData() {
	    // Fills the combos, adds the date picker and chooses the starting tab; the translation
	    // area starts hidden.
	    Common.addTabFocusHandler(adresaArea);
	    Common.addTabFocusHandler(reprezentandArea);

	    tradusLabel.setVisible(false);
	    tradusScroll.setVisible(false);

	    //initializam data cu tipul data curenta
	    java.util.Date data = new java.util.Date();
	    // The picker starts on today's date.
	    datePicker = new SBDatePicker(data);
	    dataPanel.add(datePicker);

	    // preluare serii
	    Serie[] serii = Common.getSerii('c');
	    // A DefaultComboBoxModel built from a non-empty array selects its first item, so index is
	    // 0 and the first series supplies the initial number.
	    serieComboBox.setModel((new DefaultComboBoxModel<Serie>(serii)));
	    int index = serieComboBox.getSelectedIndex();
	    int serie_id = serii[index].getSerieId();

	    String no = Common.getNrFactura(serie_id);
	    numarField.setText(no);

	    //preluare limbi si valute
	    Limba[] limbi = Common.getLimbi();
	    limbaComboBox.setModel((new DefaultComboBoxModel(limbi)));

	    Moneda[] monede = Common.getMonede();
	    monedaComboBox.setModel((new DefaultComboBoxModel(monede)));

	    Moneda mon = monedaComboBox.getItemAt(monedaComboBox.getSelectedIndex());

	    // Rate visibility is set here to match the first currency, following the same rule as
	    // onMonedaChanged.
	    if (mon.getSimbol().equals("RON")) {
		cursField.setVisible(false);
		cursLabel.setVisible(false);
		cursField.setText("");
	    } else {
		cursField.setVisible(true);
		cursLabel.setVisible(true);
		cursField.setText(Common.getCurs(mon.getSimbol()));
	    }


	    // Going through tab 1 and back to 0 performs both constraint swaps and leaves the panel in
	    // the existing tab, with clientSearch visible and newClientNameField hidden. Calling only
	    // setClientMode(0) would return early, because the panel already starts there.
	    setClientMode(1); // client nou
	    setClientMode(0); // client existent
	    // The new-client tab is preselected when Common.hasRepeatedClientCif('c') is true. It is
	    // also preselected when there are no clients, and in that case the existing-client tab is
	    // disabled.
	    if (Common.hasRepeatedClientCif('c')) {
		tabbedPane.setSelectedIndex(1);
	    }
	    if (!Common.hasClienti()) {
		tabbedPane.setSelectedIndex(1);
		tabbedPane.setEnabledAt(0, false);
	    }

	    ((SBACPanel) clientSearch).setAlertIfNoMatch(true);
	    KeyListener kl = new KeyAdapter() {
		@Override
		public void keyTyped(KeyEvent e) {
		    // Deferred so the typed character is already in the field when the bank name is looked
		    // up.
		    SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    updateBancaFromIban(e.getSource());
			}
		    });
		}
	    };
	    ibanField.addKeyListener(kl);
	    bancaField.addKeyListener(kl);
	}

	public void updateBancaFromIban(Object source) {
	    // A lookup runs only for typing in the IBAN field, and only when the IBAN has more than 7
	    // characters after removing spaces and upper-casing; typing in the bank field does
	    // nothing.
	    String iban = ibanField.getText().replace(" ", "");
	    iban = iban.toUpperCase();

	    //banca se determina dupa codul din IBAN
	    if (source == ibanField && iban.length() > 7) {
		String denumire, swift, cod, banca = "";
		denumire = swift = "";
		// Characters 5 to 8 of the IBAN are the bank code looked up in banci, e.g. 'RO12ABCD...'
		// gives 'ABCD'.
		cod = iban.substring(4, 8);
		String query = "SELECT * FROM banci where cod = ?";
		ResultSet rs;
		try {
		    rs = DBAccess.selectRowsWithParams(query, new Object[]{cod});
		    if (rs.next()) {
			denumire = rs.getString("denumire");
			swift = rs.getString("swift");
		    }
		    rs.close();
		} catch (SQLException ex) {
		    ex.printStackTrace();
		}
		// The bank field is overwritten even when no row matches or the query fails, leaving it
		// empty in those cases.
		bancaField.setText(denumire);
	    }
	}

	/**
	 * Cere confirmarea modificarii valorii unei chitante deja emise,
	 * in functie de facturile pe care le acopera
	 */
	public boolean confirmValueChange(int id, BigDecimal valNoua, BigDecimal valInit) {
		// Counts the distinct invoices linked to the receipt and asks for confirmation according
		// to how the new value relates to them. It returns false only when the user declines, and
		// true on SQL errors or when no invoice is linked.
		try {
			ResultSet rs = DBAccess.selectRows("select count(distinct factura_id) as count_facturi from incasari_facturi where incasare_id=" + id);
			int ri = 0;
			if (rs.next()) {
				ri = rs.getInt("count_facturi");
			}
			rs.close();

			// chitanta comuna mai multor facturi
			if (ri > 1) {
				// For several invoices, a lower value needs a single confirmation.
				if (valNoua.compareTo(valInit) < 0) {
					return Messages.showConfirm(this, "Ati modificat valoarea incasata. Noua valoare este mai mica decat valoarea initiala\nsi va acoperi facturile in ordinea in care acestea au fost emise.Doriti sa continuati?", "Chitanta comuna mai multor facturi!") == JOptionPane.YES_OPTION;
				}
				if (valNoua.compareTo(valInit) > 0) {
					valNoua.subtract(valInit);
					// suma ramasa de incasat pe facturi, plus valoarea initiala
					BigDecimal sumaFacturi = BigDecimal.ZERO;
					// Covered amount is the sum over invoices of total minus collected, plus the
					// initial value, rounded. With remaining amounts of 0 and 200 and an initial
					// value of 300 it is 500; a new value of 450 or 500 asks the plain question,
					// while 600 reports 100.00 as not covered by any invoice.
					for (Integer facturaId : facturaIds) {
						sumaFacturi = sumaFacturi.add(new BigDecimal(Factura.getFactura(facturaId).getValoare_totala())
								.subtract(Factura.getTotalIncasariFactura(facturaId)));
					}
					sumaFacturi = sumaFacturi.add(valInit);
					sumaFacturi = sumaFacturi.setScale(precision, RoundingMode.HALF_UP);
					if (valNoua.compareTo(sumaFacturi) <= 0) {
						return Messages.showConfirm(this, "Ati modificat valoarea incasata. Noua valoare este mai mare decat valoarea initiala\nsi va acoperi facturile in ordinea in care acestea au fost emise.Doriti sa continuati?", "Chitanta comuna mai multor facturi!") == JOptionPane.YES_OPTION;
					}
					BigDecimal val = valNoua.subtract(sumaFacturi);
					val = val.setScale(precision, RoundingMode.HALF_UP);
					if (Messages.showConfirm(this, "Ati modificat valoarea incasata. Noua valoare este mai mare decat valoarea initiala.\nSuma de " + val
							+ " nu este acoperita de nicio factura. Aceasta suma poate fi facturata ulterior."
							+ "Doriti sa continuati?", "Chitanta comuna mai multor facturi!") != JOptionPane.YES_OPTION) {
						return false;
					}
				}
				return true;
			}
			if (ri != 1) {
				return true;
			}

			// chitanta aferenta unei singure facturi
			Factura factura = Factura.getFactura(facturaIds.get(0));
			// For a single invoice, lowering the value asks about the invoice's paid status.
			// Raising it passes silently up to the invoice total and asks once above it, e.g. a
			// total of 1000 and a new value of 1100.
			if (valNoua.compareTo(valInit) < 0) {
				return Messages.showConfirm(this, "Schimband valoarea chitantei se poate schimba statutul de 'incasata' a facturii aferente\nDoriti sa continuati?", "Atentie ") == JOptionPane.YES_OPTION;
			}
			return valNoua.compareTo(valInit) <= 0 || valNoua.compareTo(new BigDecimal(factura.getValoare_totala())) <= 0
					|| Messages.showConfirm(this, "Valoarea incasarii depaseste valoarea facturii incasate.\nDoriti sa continuati?", "Atentie ") == JOptionPane.YES_OPTION;
		} catch (SQLException ex) {
			ex.printStackTrace();
			return true;
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JButton fetchDataButton;
	/**
	 * All of these are created in initComponents; clientSearch and judetSearch are SBACPanel
	 * suggesters, and the rest are plain Swing components.
	 */
	private JButton clientReportButton;
	private JButton closeButton;
	private JButton nextButton;
	private JComboBox<Limba> limbaComboBox;
	private JComboBox<Moneda> monedaComboBox;
	private JComboBox<Serie> serieComboBox;
	private JLabel persContactLabel;
	private JLabel telefonLabel;
	private JLabel tradusLabel;
	private JLabel denumireLabel;
	private JLabel bancaLabel;
	private JLabel dataLabel;
	private JLabel valoareLabel;
	private JLabel serieLabel;
	private JLabel numarLabel;
	private JLabel limbaLabel;
	private JLabel monedaLabel;
	private JLabel cifLabel;
	private JLabel cursLabel;
	private JLabel reprezentandLabel;
	private JLabel regComLabel;
	private JLabel codClientLabel;
	private JLabel emailLabel;
	private JLabel adresaLabel;
	private JLabel localitateLabel;
	private JLabel judetLabel;
	private JLabel taraLabel;
	private JLabel ibanLabel;
	private JPanel buttonPanel;
	private JPanel clientPanel;
	private JPanel existingClientTab;
	private JPanel newClientTab;
	private JPanel dataPanel;
	private JPanel warningPanel;
	private JPanel mainPanel;
	private JPanel numarPanel;
	private JPanel reprezentandPanel;
	private JPanel tradusPanel;
	private JPanel valuesPanel;
	private JPanel clientFieldsPanel;
	private JPanel adresaPanel;
	private JPanel contactPanel;
	private JPanel chitantaPanel;
	private JPanel documentPanel;
	private JPanel dateLimbaPanel;
	private JPanel monedaSeriePanel;
	private JPanel fetchIndicatorPanel;
	private JPanel valoareIndicatorPanel;
	private JScrollPane reprezentandScroll;
	private JScrollPane tradusScroll;
	private JScrollPane adresaScroll;
	private JTextArea adresaArea;
	private JTextArea reprezentandArea;
	private JTextArea tradusArea;
	private JTextField bancaField;
	private JTextField cifField;
	private JTextField newClientNameField;
	private JTextField codClientField;
	private JTextField cursField;
	private SBACPanel clientSearch;
	private JTextField emailField;
	private JTextField ibanField;
	private SBACPanel judetSearch;
	private JTextField localitateField;
	private JTextField numarField;
	private JTextField persContactField;
	private JTextField regComField;
	private JTextField taraField;
	private JTextField telefonField;
	private JTextField valoareField;
	private JTabbedPane tabbedPane;
	private JTextArea warningArea;
	// End of variables declaration//GEN-END:variables

	public static void main(String args[]) {

		// Runs on the event thread and selects the company database from DBAccess.getFirmakey
		// before the constructor queries series, languages and currencies.
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
		Common.selectFirma(DBAccess.getFirmakey());
		JDialogChitanta inc = new JDialogChitanta(null, true);
		inc.setVisible(true);
	}
		});
	}

	public Client buildClientFromPanel(JPanel fromPanel) {
		try {
			// Copies the shared client fields into a new Client. The name comes from clientSearch
			// for the existing tab, from newClientNameField for the new tab, and is empty for any
			// other panel; any exception is printed and null returned.
			Client c = new Client("", cifField.getText(), regComField.getText(), codClientField.getText(), adresaArea.getText(), localitateField.getText(), judetSearch.getText(), taraField.getText(), bancaField.getText(), ibanField.getText(), "", "", 0, ' ', ' ', 0, emailField.getText(), persContactField.getText(), telefonField.getText());
			String den = "";
			if (fromPanel == existingClientTab) {
				den = clientSearch.getText();
			}
			if (fromPanel == newClientTab) {
				den = newClientNameField.getText();
			}
			c.setDenumire(den);
			return c;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void fillFormFromClient(Client c) {
		try {
			// The name goes to the suggester, selecting the item by client id, when it is visible,
			// and otherwise to the new-name field. A failure there is printed, and the remaining
			// fields are still filled.
			if (clientSearch.isVisible()) {
				clientSearch.getSbTextField().selectItem(c.getClient_id() + "", c.getDenumire(), true);
				clientSearch.setText(c.getDenumire());
			} else {
				newClientNameField.setText(c.getDenumire());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cifField.setText(c.getCif());
		regComField.setText(c.getReg_com());
		codClientField.setText(c.getCod_client());
		adresaArea.setText(c.getAdresa());
		localitateField.setText(c.getLocalitate());
		judetSearch.setText(c.getJudet());
		taraField.setText(c.getTara());
		bancaField.setText(c.getBanca());
		ibanField.setText(c.getIBAN());
		emailField.setText(c.getEmail());
		persContactField.setText(c.getPers_contact());
		telefonField.setText(c.getTelefon());
	}

	@Override
	public void update(Observable o, Object arg) {
		// 567 hides and 568 shows the client report button; any other argument is ignored.
		if (arg instanceof Integer && (Integer) arg == 567) {
			clientReportButton.setVisible(false);
		} else if (arg instanceof Integer && (Integer) arg == 568) {
			clientReportButton.setVisible(true);
		}
	}
}
