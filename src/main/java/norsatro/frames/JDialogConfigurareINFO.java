/*
 * Builds a dialog where the user picks which sidebar INFO blocks and totals rows to show, previews
 * them live with placeholder values, and saves the choices as configuration flags. initComponents
 * loads each flag from Config into a checkbox or the days spinner, and into the matching show*
 * field. Item listeners then copy each change back into those fields and into the demo
 * TotalsWidget, and call refreshPreview, which asks getTipPreview which widgets to stack in the
 * preview column. The constructor must run initComponents before the widget setup and before
 * wrapping the content pane in a JPMainPane, because later steps read the spinner and the help
 * handlers write through mainPane. Saving writes every flag through one Config and then notifies
 * the observers registered through addSettingsObserver.
 */
package norsatro.frames;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.mainLeftSidePanel.ActivityWidget;
import norsatro.mainLeftSidePanel.TotalsWidget;
import norsatro.swingutils.JPMainPane;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;
import norsatro.utils.Ajutor;

/**
 * The show* fields mirror the checkboxes and drive the preview. The generated Swing fields at the
 * end are created in initComponents, so none of them may be touched before it runs.
 */
public class JDialogConfigurareINFO extends JDialog {

	/**
	 * Each field mirrors the selection of its checkbox. The false defaults are replaced from
	 * Config in initComponents, and the item handlers keep them in step after that. getTipPreview
	 * reads exactly these seven values.
	 */
	private boolean showDueTodayInvoices = false;
	private boolean showDueInPeriodInvoices = false;
	private boolean showTodayCollections = false;
	private boolean showMonthCollections = false;
	private boolean showCashBalance = false;
	private boolean showTotalsWidget = false;
	private boolean showActivityWidget = false;
	
	/**
	 * Preview-only widgets that hold 0.00 placeholder amounts. refreshPreview adds them to
	 * previewPanel and removes them again.
	 */
	private TotalsWidget totalsWidget = new TotalsWidget();
	private ActivityWidget activityWidget = new ActivityWidget();
	
	/**
	 * Holds the observers added through addSettingsObserver. Within this class only saveSettings
	 * notifies them.
	 */
	private java.util.Observable settingsObservable = new SBObservable();
	
	/**
	 * Each spacer is a single instance reused on every refreshPreview call. This works because
	 * previewPanel.removeAll detaches them first, since a Swing component can have only one
	 * parent.
	 */
	private Component previewTopSpacer = Box.createRigidArea(new Dimension(10, 20));
	private Component previewSmallSpacer = Box.createRigidArea(new Dimension(10, 5));
	
	/**
	 * layoutNotePanel places this label at the bottom of notePanel, and refreshPreview shows it
	 * under whichever widgets the preview holds.
	 */
	private JLabel demoNoteLabel = new JLabel("*Model demonstrativ");
	private JPanel notePanel = new JPanel();
	
	/**
	 * Null until the constructor wraps the content pane. The constructor and the hover handlers
	 * set help text through it, so those handlers depend on the constructor having finished.
	 */
	JPMainPane mainPane=null;
	
	// Constanta pentru tipul de previzualizare
	private static final int PREVIEW_NONE = 0;
	/**
	 * getTipPreview returns one of these four codes and refreshPreview switches on them.
	 * PREVIEW_NONE leaves the preview column empty.
	 */
	private static final int PREVIEW_TOTALS = 1;
	private static final int PREVIEW_ACTIVITY = 2;
	private static final int PREVIEW_BOTH = 3;
	
	/**
	 * Default help text. The constructor sets it, and it is restored whenever the mouse leaves
	 * either checkbox that has its own hover text.
	 */
	String helpText = 
		"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
		"In aceasta fereastra puteti selecta informatiile pe care doriti sa le vizualizati " +
		"in tab-ul INFO al panoului lateral; aveti astfel acces rapid la informatii utile pentru " +
		"activitatea dumneavoastra. Bifati <b>Afiseaza Totaluri</b> pentru a afisa valori actualizate dupa " +
		"fiecare operatiune efectuata in program. Bifati <b>Afiseaza Activitate</b> pentru informatii " +
		"privind evolutia operatiunilor in ultimele 3 luni." +
		"</div></hmtl>";
			
	/**
	 * Shown in the help area while the mouse is over includeDueDateCheckBox.
	 */
	String dueDateHelpText = 
			"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
			"Aceasta optiune va permite sa includeti in valoarea afisata in sectiunea <b>\"De incasat\"</b> " +
			"numai facturile care au mentionata o data scadenta. Atentie! Facturile scadente in ziua " +
			"curenta <b>nu vor fi incluse</b> in totalul afisat!" +
			"</div></hmtl>";
	
	/**
	 * Shown in the help area while the mouse is over autoRefreshCheckBox.
	 */
	String autoRefreshHelpText = 
			"<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
			"Aceasta optiune va permite sa actualizati manual valorile din panoul lateral. "+ 
			"Astfel, actualizarea valorilor nu se va mai face la fiecare emitere. Este recomandat" +
			" sa debifati aceasta optiune doar in situatia in care volumul de documente este foarte mare. " +
			"</div></hmtl>";

	
	/** Creates new form JDialogConfigurareINFO */
	public JDialogConfigurareINFO(java.awt.Frame parent, boolean modal) {
		super(parent, modal);
		// Must come first: it creates every component and loads the show* fields and the spinner
		// from Config, and the widget setup and refreshPreview below depend on both.
		initComponents();
		// The help button is shown only when Ajutor.isCloudDisabled returns true.
		helpButton.setVisible(Ajutor.isCloudDisabled());
		this.setResizable(false);
		// Preferred size is 830 by 650 pixels, which the pack call below takes into account when
		// sizing the dialog.
		this.setPreferredSize(new Dimension(830, 650));
		this.setResizable(true);
		// configureTotalsWidget reads daysSpinner, so it needs the Config value already loaded
		// into the spinner.
		configureTotalsWidget();
		configureActivityWidget();
		layoutNotePanel();
		// A single initial rebuild of the preview. Each checkbox was set before its listener was
		// attached, so loading ran no handler and the preview is still empty at this point.
		refreshPreview();
		
		// The content pane that initComponents filled is wrapped in a JPMainPane, which becomes
		// the new content pane. The cast relies on JDialog's default content pane being a JPanel.
		JPanel main = (JPanel)getContentPane();
		mainPane = new JPMainPane(main);
		setContentPane(mainPane);
		
		// The help component supplied by mainPane goes into helpPanel, which is the bottom row of
		// mainContentPanel.
		helpPanel.add(mainPane.getHelpPane());
		// Packed again after the wrap and the help pane are in place, so the size reflects the
		// final component tree. Centering comes after pack so it uses that final size.
		pack();
		setLocationRelativeTo(parent);
		// mainPane exists only from this point, so this is the first place the default help text
		// can be shown.
		mainPane.setText(helpText);
		SBSwingUtils.setupDialog(this);
	}
	

	
	/**
	 * Fills the demo totals widget with 0.00 placeholders and the current day count, then shows
	 * each row only if its show* field is set. The fields already hold the loaded Config values
	 * because the constructor calls this after initComponents.
	 */
	private void configureTotalsWidget() {
		totalsWidget.setTitle("Totaluri");
		// Day count for the period row, for example "7" while the spinner holds its default of 7.
		// onDaysChanged keeps it updated after that.
		totalsWidget.setScadentPerioadaZile(this.daysSpinner.getModel().getValue().toString());
		totalsWidget.setScadentAzi("0.00");
		totalsWidget.setScadentPerioada("0.00");
		totalsWidget.setIncasatAzi("0.00");
		totalsWidget.setIncasatPerioada("0.00");
		totalsWidget.setSoldCasa("0.00");
		
		totalsWidget.setScadentAziVisible(showDueTodayInvoices);
		totalsWidget.setScadentPerioadaVisible(showDueInPeriodInvoices);
		totalsWidget.setIncasatAziVisible(showTodayCollections);
		totalsWidget.setIncasatPerioadaVisible(showMonthCollections);
		totalsWidget.setSoldCasaVisible(showCashBalance);
	}
	
	/**
	 * Gives the demo activity widget three zero entries for invoiced, collected and outstanding
	 * amounts, one per month: the first day of the current month and of the two months before it.
	 */
	private void configureActivityWidget() {
		activityWidget.setTitle("Activitate");
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		// Moving to day 1 first means each later step of minus one month lands on a distinct month
		// with no day clamping. Stepping back from January moves to December of the previous year.
		c.set(Calendar.DATE, 1);
		activityWidget.setInvoiced(c.getTime(), "0.00");
		activityWidget.setCollected(c.getTime(), "0.00");
		activityWidget.setOutstanding(c.getTime(), "0.00");
		c.add(Calendar.MONTH, -1);
		activityWidget.setInvoiced(c.getTime(), "0.00");
		activityWidget.setCollected(c.getTime(), "0.00");
		activityWidget.setOutstanding(c.getTime(), "0.00");
		c.add(Calendar.MONTH, -1);
		activityWidget.setInvoiced(c.getTime(), "0.00");
		activityWidget.setCollected(c.getTime(), "0.00");
		activityWidget.setOutstanding(c.getTime(), "0.00");
	}
	
	/**
	 * Lays out notePanel as one column with two rows: an empty filler panel in row 0 and the demo
	 * note label in row 1.
	 */
	private void layoutNotePanel() {
		notePanel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0; gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 0.1; gc.weighty = 0.1;
		gc.anchor = GridBagConstraints.CENTER;
		// Because gc is reused, both rows keep weighty 0.1 and share the spare height. The label
		// row is anchored SOUTH, so the label sits at the bottom of its cell below the filler.
		notePanel.add(new JPanel(), gc);
		gc.gridx = 0; gc.gridy = 1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 0.1;
		gc.anchor = GridBagConstraints.SOUTH;
		notePanel.add(this.demoNoteLabel, gc);
	}
	
	/**
	 * saveSettings passes Integer 1 and then Integer 400 to every observer registered here. An
	 * observer added after a save is told only of later saves.
	 */
	public void addSettingsObserver(java.util.Observer observer) {
		settingsObservable.addObserver(observer);
	}
	
	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents() {//GEN-BEGIN:initComponents
		// All components are created before any is configured. This way the
		// setCheckTotaluriEnabled and setCheckActivitateEnabled calls further down find all their
		// checkboxes already built.
		mainContentPanel = new javax.swing.JPanel();
		optionsPanel = new javax.swing.JPanel();
		previewPanel = new javax.swing.JPanel();
		totalsPanel = new javax.swing.JPanel();
		dueTodayCheckBox = new javax.swing.JCheckBox();
		dueInPeriodCheckBox = new javax.swing.JCheckBox();
		todayCollectionsCheckBox = new javax.swing.JCheckBox();
		monthCollectionsCheckBox = new javax.swing.JCheckBox();
		daysSpinner = new javax.swing.JSpinner();
		daysLabel = new javax.swing.JLabel();
		cashBalanceCheckBox = new javax.swing.JCheckBox();
		totalsCheckBox = new javax.swing.JCheckBox();
		activityPanel = new javax.swing.JPanel();
		stornoCheckBox = new javax.swing.JCheckBox();
		activityCheckBox = new javax.swing.JCheckBox();
		includeDueDateCheckBox = new javax.swing.JCheckBox();
		autoRefreshPanel = new javax.swing.JPanel();
		autoRefreshCheckBox = new javax.swing.JCheckBox();
		buttonPanel = new javax.swing.JPanel();
		saveButton = new javax.swing.JButton();
		helpButton = new javax.swing.JButton();
		exitButton = new javax.swing.JButton();
		helpPanel = new javax.swing.JPanel();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Configurare INFO");
		// The content pane lays out along X and holds only mainContentPanel, until the constructor
		// wraps the whole pane.
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.X_AXIS));

		mainContentPanel.setLayout(new java.awt.GridBagLayout());
		optionsPanel.setLayout(new java.awt.GridBagLayout());

		// The preview column is pinned at 220 by 420 pixels by setting the same minimum, maximum
		// and preferred size, so it keeps that size as refreshPreview swaps widgets in and out.
		previewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Previzualizare"));
		previewPanel.setMaximumSize(new java.awt.Dimension(220, 420));
		previewPanel.setMinimumSize(new java.awt.Dimension(220, 420));
		previewPanel.setPreferredSize(new java.awt.Dimension(220, 420));
		
		
		
		// A Y_AXIS BoxLayout stacks whatever refreshPreview adds from top to bottom, in the order
		// it is added.
		previewPanel.setLayout(new javax.swing.BoxLayout(previewPanel, javax.swing.BoxLayout.Y_AXIS));
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Column 1 spanning three rows places the preview beside the totals, activity and
		// auto-refresh panels, which fill rows 0 to 2 of column 0.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 0, 4, 10);
		optionsPanel.add(previewPanel, gridBagConstraints);

		totalsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		totalsPanel.setLayout(new java.awt.GridBagLayout());

		dueTodayCheckBox.setText("Afiseaza toate facturile care au data scadentei azi");
		dueTodayCheckBox.setName("cbFacturiScadenteAzi");
		// Only the exact string "true" selects the option, and any other stored value leaves it
		// off. The field takes the same value, so getTipPreview and configureTotalsWidget agree
		// with the checkbox.
		showDueTodayInvoices = new Config().getFlagValue("sidebar_show_facturi_scadente_azi").equals("true") ? true : false;
		// Selection is set before the listener is added, so loading does not run
		// onDueTodayToggled. The other checkboxes below follow the same order.
		dueTodayCheckBox.setSelected(showDueTodayInvoices);
		dueTodayCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onDueTodayToggled(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		// A left inset of 25 indents the sub-options under the bold master checkbox in row 0,
		// which uses an inset of 5.
		gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
		totalsPanel.add(dueTodayCheckBox, gridBagConstraints);

		dueInPeriodCheckBox.setText("Afiseaza toate facturile care au data scadentei in urmatoarele");
		dueInPeriodCheckBox.setName("cbFacturiScadenteNZile");

		showDueInPeriodInvoices = new Config().getFlagValue("sidebar_facturi_scadente_perioada").equals("true") ? true : false;
		dueInPeriodCheckBox.setSelected(showDueInPeriodInvoices);
		dueInPeriodCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onDueInPeriodToggled(evt);
			}
		});
		dueInPeriodCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onDueInPeriodAction(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
		totalsPanel.add(dueInPeriodCheckBox, gridBagConstraints);

		todayCollectionsCheckBox.setText("Afiseaza toate incasarile de azi");
		todayCollectionsCheckBox.setName("cbIncasari");

		showTodayCollections = new Config().getFlagValue("sidebar_show_incasari_azi").equals("true") ? true : false;
		todayCollectionsCheckBox.setSelected(showTodayCollections);
		todayCollectionsCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onTodayCollectionsToggled(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
		totalsPanel.add(todayCollectionsCheckBox, gridBagConstraints);

		monthCollectionsCheckBox.setText("Afiseaza toate incasarile din luna curenta");
		monthCollectionsCheckBox.setName("cbIncasariLuna");
		
		showMonthCollections = new Config().getFlagValue("sidebar_show_incasari_luna").equals("true") ? true : false;
		monthCollectionsCheckBox.setSelected(showMonthCollections);
		monthCollectionsCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onMonthCollectionsToggled(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
		totalsPanel.add(monthCollectionsCheckBox, gridBagConstraints);

		daysSpinner.setModel(new javax.swing.SpinnerNumberModel(7, 2, 99, 1));
		daysSpinner.setName("sSpinner");
		// The stored flag replaces the model default of 7 on the 2 to 99 range. The flag must be
		// an integer string, because Integer.parseInt throws NumberFormatException for anything
		// else.
		daysSpinner.getModel().setValue(Integer.parseInt(new Config().getFlagValue("sidebar_facturi_scadente_nzile")));
		// Each spinner change updates the day count in the demo totals widget. saveSettings later
		// writes the value back in its string form, for example "14".
		daysSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent evt) {
				onDaysChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		// Column weights of 0.1, 3.0 and 50.0 give nearly all spare width to the label column.
		// With WEST anchors, the spinner and the "zile" label therefore stay next to the checkbox
		// text in row 2.
		gridBagConstraints.weightx = 3.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		totalsPanel.add(daysSpinner, gridBagConstraints);

		daysLabel.setText("zile");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 50.0;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		totalsPanel.add(daysLabel, gridBagConstraints);

		cashBalanceCheckBox.setText("Afiseaza soldul din casa");
		cashBalanceCheckBox.setName("cbSoldCasa");
		
		showCashBalance = new Config().getFlagValue("sidebar_show_sold_casa").equals("true") ? true : false;
		// Without an active cash register the option is forced off and hidden, so it never appears
		// in the preview, and saving then writes "false" for it whatever was stored before.
		if (!Common.isRegCasaActiv()) showCashBalance = false;
		cashBalanceCheckBox.setSelected(showCashBalance);
		cashBalanceCheckBox.setVisible(Common.isRegCasaActiv());
		cashBalanceCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onCashBalanceToggled(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
		totalsPanel.add(cashBalanceCheckBox, gridBagConstraints);

		totalsCheckBox.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		totalsCheckBox.setText("Afiseaza INFO Totaluri");
		totalsCheckBox.setName("cbTotaluri");
		
		showTotalsWidget = new Config().getFlagValue("sidebar_show_widget_totaluri").equals("true") ? true : false;
		totalsCheckBox.setSelected(showTotalsWidget);
		// The five totals sub-options are enabled only while this master box is checked;
		// onTotalsToggled repeats this on every change.
		setCheckTotaluriEnabled(showTotalsWidget);
		totalsCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onTotalsToggled(evt);
			}
		});
		totalsCheckBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				onTotalsAction(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		totalsPanel.add(totalsCheckBox, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(7, 5, 5, 5);
		// The totals panel is row 0 of column 0 in optionsPanel, and the activity panel follows in
		// row 1.
		optionsPanel.add(totalsPanel, gridBagConstraints);

		activityPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		activityPanel.setLayout(new java.awt.GridBagLayout());

		stornoCheckBox.setText("Include si facturile storno");
		stornoCheckBox.setName("cbFacturiStorno");
		// The storno and due-date options are saved by saveSettings but play no part in choosing
		// or filling the preview.
		stornoCheckBox.setSelected(new Config().getFlagValue("sidebar_include_storno").equals("true") ? true : false);
		stornoCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onStornoToggled(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
		activityPanel.add(stornoCheckBox, gridBagConstraints);

		activityCheckBox.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 13));
		activityCheckBox.setText("Afiseaza INFO Activitate");
		activityCheckBox.setName("cbActivitate");
		
		showActivityWidget = new Config().getFlagValue("sidebar_show_widget_activitate").equals("true") ? true : false;
		activityCheckBox.setSelected(showActivityWidget);
		// The two activity sub-options are enabled only while the activity master box is checked;
		// onActivityToggled repeats this on every change.
		setCheckActivitateEnabled(showActivityWidget);
		activityCheckBox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				onActivityToggled(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		activityPanel.add(activityCheckBox, gridBagConstraints);

		includeDueDateCheckBox.setText("Tine cont de data scadentei la 'De incasat'");
		includeDueDateCheckBox.setName("cbIncludeFacturiScadente");
		includeDueDateCheckBox.setSelected(new Config().getFlagValue("sidebar_include_data_scadentei").equals("true") ? true : false);
		// Hovering switches the help text to the due-date explanation, and leaving restores the
		// default. Both go through mainPane, which the constructor sets before the dialog can be
		// shown.
		includeDueDateCheckBox.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				showDueDateHelp(evt);
			}

			public void mouseExited(java.awt.event.MouseEvent evt) {
				restoreDefaultHelp(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
		activityPanel.add(includeDueDateCheckBox, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		optionsPanel.add(activityPanel, gridBagConstraints);

		autoRefreshPanel.setLayout(new java.awt.GridBagLayout());

		autoRefreshCheckBox.setText("Actualizeaza automat valorile dupa emitere documente");
		autoRefreshCheckBox.setName("cbAutoRefresh");
		autoRefreshCheckBox.setSelected(new Config().getFlagValue("auto_refresh_sidebar").equals("true") ? true : false);
		autoRefreshCheckBox.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				showAutoRefreshHelp(evt);
			}

			public void mouseExited(java.awt.event.MouseEvent evt) {
				showDefaultHelpOnExit(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
		autoRefreshPanel.add(autoRefreshCheckBox, gridBagConstraints);

		// No gridy is set, so it stays RELATIVE, and GridBagLayout places this panel just below
		// the component added before it: the activity panel in row 1.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		optionsPanel.add(autoRefreshPanel, gridBagConstraints);

		// mainContentPanel rows are options in row 0, buttons in row 1 and the help area in row 2.
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		mainContentPanel.add(optionsPanel, gridBagConstraints);

		buttonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		buttonPanel.setPreferredSize(new java.awt.Dimension(165, 36));
		buttonPanel.setLayout(new java.awt.GridBagLayout());

		saveButton.setText("Salveaza");
		saveButton.setName("bSalveaza");
		// ImageIcon treats these as file paths resolved against the process working directory, not
		// as classpath resources.
		saveButton.setIcon(new javax.swing.ImageIcon("./images/buttons/disks.gif"));
		saveButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveSettings(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
		buttonPanel.add(saveButton, gridBagConstraints);

		helpButton.setText("Ajutor Configurare");
		helpButton.setName("bAjutorConfig");
		helpButton.setIcon(new javax.swing.ImageIcon("./images/buttons/help.png"));
		helpButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openHelp(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
		buttonPanel.add(helpButton, gridBagConstraints);

		exitButton.setText("Iesire");
		exitButton.setName("bIesire");
		exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exitDialog(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.insets = new java.awt.Insets(10, 5, 10, 5);
		buttonPanel.add(exitButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 10, 9);
		mainContentPanel.add(buttonPanel, gridBagConstraints);

		
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		// With weighty 0.5, this row takes the extra height. The NORTHWEST anchor and the absence
		// of fill keep the help area pinned to the top left of the row.
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(0, 5, 0, 0);
		mainContentPanel.add(helpPanel,gridBagConstraints);	
		
		getContentPane().add(mainContentPanel);
		pack();
	}//GEN-END:initComponents

	/**
	 * Opens the help page by name. Any exception is printed to standard error and the dialog stays
	 * open.
	 */
	private void openHelp(java.awt.event.ActionEvent evt) {
		try {
			Ajutor.openHelpPage("Panou_lateral_interactiv.htm");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Writes eleven flags: ten checkbox states as "true" or "false", and the day count as its
	 * number string. It then notifies observers and shows a confirmation. The wait cursor covers
	 * the writes, and setCursor(null) afterwards restores the inherited cursor.
	 */
	private void saveSettings(java.awt.event.ActionEvent evt) {
		this.setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));		
		Config config = new Config();		
		config.updateFlag("sidebar_show_facturi_scadente_azi", (dueTodayCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_show_incasari_azi", (todayCollectionsCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_show_incasari_luna", (monthCollectionsCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_facturi_scadente_nzile", (daysSpinner.getModel().getValue().toString()));
		config.updateFlag("sidebar_facturi_scadente_perioada", (dueInPeriodCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_show_sold_casa", (cashBalanceCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_include_storno", (stornoCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_include_data_scadentei", (includeDueDateCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_show_widget_totaluri", (totalsCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("sidebar_show_widget_activitate", (activityCheckBox.isSelected() ? "true" : "false"));
		config.updateFlag("auto_refresh_sidebar", (autoRefreshCheckBox.isSelected() ? "true" : "false"));
		// Observers receive Integer 1 and then Integer 400, in that order, only after every flag
		// above has been passed to updateFlag.
		settingsObservable.notifyObservers(Integer.valueOf(1));
		settingsObservable.notifyObservers(Integer.valueOf(400));
		this.setCursor(null);
		Messages.showInfo(this, "Salvarile au fost efectuate cu succes!", "Atentie!");
	}
	
	/**
	 * Closing the dialog drops unsaved changes, since only saveSettings writes to Config.
	 */
	private void exitDialog(java.awt.event.ActionEvent evt) {
		dispose();
		java.lang.System.gc();
	}

	/**
	 * Each item handler copies its checkbox into the matching field, toggles the matching row of
	 * the demo totals widget and rebuilds the preview. A rebuild is needed because a row change
	 * can switch the mode: with totals on, activity off and all rows off the mode is PREVIEW_NONE,
	 * and checking this row turns it into PREVIEW_TOTALS.
	 */
	private void onDueTodayToggled(java.awt.event.ItemEvent evt) {
		showDueTodayInvoices = dueTodayCheckBox.isSelected();
		totalsWidget.setScadentAziVisible(showDueTodayInvoices);
		refreshPreview();
	}
	
	private void onDueInPeriodToggled(java.awt.event.ItemEvent evt) {
		showDueInPeriodInvoices = dueInPeriodCheckBox.isSelected();
		totalsWidget.setScadentPerioadaVisible(showDueInPeriodInvoices);
		refreshPreview();
	}
	
	private void onTodayCollectionsToggled(java.awt.event.ItemEvent evt) {
		showTodayCollections = todayCollectionsCheckBox.isSelected();
		totalsWidget.setIncasatAziVisible(showTodayCollections);
		refreshPreview();
	}
	
	private void onMonthCollectionsToggled(java.awt.event.ItemEvent evt) {
		showMonthCollections = monthCollectionsCheckBox.isSelected();
		totalsWidget.setIncasatPerioadaVisible(showMonthCollections);
		refreshPreview();
	}
	
	private void onCashBalanceToggled(java.awt.event.ItemEvent evt) {
		showCashBalance = cashBalanceCheckBox.isSelected();
		totalsWidget.setSoldCasaVisible(showCashBalance);
		refreshPreview();
	}
	
	/**
	 * Updates the day count shown in the demo period row and rebuilds the preview so the widget is
	 * laid out again with the new text.
	 */
	private void onDaysChanged(javax.swing.event.ChangeEvent evt) {
		totalsWidget.setScadentPerioadaZile(daysSpinner.getModel().getValue().toString());
		refreshPreview();
	}
	
	private void onDueInPeriodAction(java.awt.event.ActionEvent evt) {
		
	}
	
	private void onStornoToggled(java.awt.event.ItemEvent evt) {
		
	}
	
	private void onTotalsAction(java.awt.event.ActionEvent evt) {
		
	}
	
	/**
	 * The master toggle rebuilds the preview and enables or disables the five totals sub-options.
	 * Their selections are kept, so checking the master box again restores the same rows.
	 */
	private void onTotalsToggled(java.awt.event.ItemEvent evt) {
		showTotalsWidget = totalsCheckBox.isSelected();
		refreshPreview();
		setCheckTotaluriEnabled(showTotalsWidget);
	}
	
	/**
	 * Works like onTotalsToggled but for activity: it rebuilds the preview and enables or disables
	 * the storno and due-date options.
	 */
	private void onActivityToggled(java.awt.event.ItemEvent evt) {
		showActivityWidget = activityCheckBox.isSelected();
		refreshPreview();
		setCheckActivitateEnabled(showActivityWidget);
	}
	
	/**
	 * Switches the help area to the due-date text on hover.
	 */
	private void showDueDateHelp(java.awt.event.MouseEvent evt) {
		mainPane.setText(dueDateHelpText);
	}
	
	private void restoreDefaultHelp(java.awt.event.MouseEvent evt) {
		mainPane.setText(helpText);
	}
	
	/**
	 * Switches the help area to the auto-refresh text on hover.
	 */
	private void showAutoRefreshHelp(java.awt.event.MouseEvent evt) {
		mainPane.setText(autoRefreshHelpText);
	}
	
	private void showDefaultHelpOnExit(java.awt.event.MouseEvent evt) {
		mainPane.setText(helpText);
	}
	
	/**
	 * Clears previewPanel and re-adds components in a fixed top-to-bottom order for the code from
	 * getTipPreview: the top spacer, then the widget or widgets with the small spacer between two
	 * widgets, then the note. Removing first is required because the same spacer, widget and note
	 * instances are reused each time.
	 */
	private void refreshPreview() {
		previewPanel.removeAll();
		// For PREVIEW_NONE this repaint is what erases the previously drawn widgets, since that
		// case adds nothing.
		previewPanel.repaint();
		switch (getTipPreview()) {
			case PREVIEW_NONE:
				break;
			case PREVIEW_TOTALS:
				previewPanel.add(previewTopSpacer);
				previewPanel.add(totalsWidget);
				previewPanel.add(notePanel);
				previewPanel.repaint();
				// revalidate makes the BoxLayout recompute positions for the newly added children.
				previewPanel.revalidate();
				break;
			case PREVIEW_ACTIVITY:
				previewPanel.add(previewTopSpacer);
				previewPanel.add(activityWidget);
				previewPanel.add(notePanel);
				previewPanel.repaint();
				previewPanel.revalidate();
				break;
			case PREVIEW_BOTH:
				previewPanel.add(previewTopSpacer);
				previewPanel.add(totalsWidget);
				previewPanel.add(previewSmallSpacer);
				previewPanel.add(activityWidget);
				previewPanel.add(notePanel);
				previewPanel.repaint();
				previewPanel.revalidate();
				break;
		}
	}
	
	/**
	 * Enables or disables the five totals sub-options together and leaves their selection states
	 * as they are.
	 */
	private void setCheckTotaluriEnabled(boolean enabled) {
		todayCollectionsCheckBox.setEnabled(enabled);
		monthCollectionsCheckBox.setEnabled(enabled);
		dueTodayCheckBox.setEnabled(enabled);
		dueInPeriodCheckBox.setEnabled(enabled);
		cashBalanceCheckBox.setEnabled(enabled);
	}
	
	/**
	 * Enables or disables the two activity sub-options together.
	 */
	private void setCheckActivitateEnabled(boolean enabled) {
		stornoCheckBox.setEnabled(enabled);
		includeDueDateCheckBox.setEnabled(enabled);
	}
	
	/**
	 * Maps the seven show* fields to a preview code. The totals widget counts only when at least
	 * one of its five rows is on, while the activity widget counts on its own. For example, both
	 * masters on with only cash balance checked gives PREVIEW_BOTH, and both masters on with all
	 * five rows off gives PREVIEW_ACTIVITY. Totals alone with all rows off gives PREVIEW_NONE, and
	 * with neither master on the result is also PREVIEW_NONE.
	 */
	private int getTipPreview() {
		if (showTotalsWidget && showActivityWidget) {
			if (showDueTodayInvoices || showDueInPeriodInvoices ||
					showTodayCollections || showMonthCollections ||
					showCashBalance) {
				return PREVIEW_BOTH;
			} else {
				// Doar widget-ul activitate
				return PREVIEW_ACTIVITY;
			}
		} else if (showTotalsWidget) {
			if (showDueTodayInvoices || showDueInPeriodInvoices ||
					showTodayCollections || showMonthCollections ||
					showCashBalance) {
				return PREVIEW_TOTALS;
			} else {
				return PREVIEW_NONE;
			}
		} else if (showActivityWidget) {
			return PREVIEW_ACTIVITY;
		}
		return PREVIEW_NONE;
	}
	
	/**
	 * @param args the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone launch on the event dispatch thread, with a fresh JFrame as owner. Closing
		// the window ends the JVM through System.exit.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				JDialogConfigurareINFO dialog = new JDialogConfigurareINFO(new javax.swing.JFrame(), true);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	
	// Variables declaration - do not modify//GEN-BEGIN:variables
	protected javax.swing.JButton helpButton;
	/**
	 * Generated component fields, each assigned only in initComponents.
	 */
	protected javax.swing.JButton exitButton;
	protected javax.swing.JButton saveButton;
	protected javax.swing.JCheckBox activityCheckBox;
	protected javax.swing.JCheckBox autoRefreshCheckBox;
	protected javax.swing.JCheckBox dueTodayCheckBox;
	protected javax.swing.JCheckBox dueInPeriodCheckBox;
	protected javax.swing.JCheckBox stornoCheckBox;
	protected javax.swing.JCheckBox todayCollectionsCheckBox;
	protected javax.swing.JCheckBox monthCollectionsCheckBox;
	protected javax.swing.JCheckBox includeDueDateCheckBox;
	protected javax.swing.JCheckBox cashBalanceCheckBox;
	protected javax.swing.JCheckBox totalsCheckBox;
	protected javax.swing.JLabel daysLabel;
	protected javax.swing.JPanel activityPanel;
	protected javax.swing.JPanel buttonPanel;
	protected javax.swing.JPanel helpPanel;
	protected javax.swing.JPanel autoRefreshPanel;
	protected javax.swing.JPanel totalsPanel;
	protected javax.swing.JPanel mainContentPanel;
	protected javax.swing.JPanel previewPanel;
	protected javax.swing.JPanel optionsPanel;
	/**
	 * Holds the day count for the period row, bounded by a model range of 2 to 99.
	 */
	protected javax.swing.JSpinner daysSpinner;
	// End of variables declaration//GEN-END:variables
	
}
