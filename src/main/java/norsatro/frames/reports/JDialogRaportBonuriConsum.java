/*
 * Builds a search dialog for consumption vouchers, which are transactions of type BC, and shows
 * matches in a paged table with a button on each row that opens the voucher report. The
 * constructor first creates every widget through runQueryAsync, then bindPagingModel installs the
 * date pickers, result panels and page-size listener, and finally calls initialLoad to run the
 * first search. The simple and advanced tabs share the text documents of their predator and
 * recipient fields, so both tabs always show the same text. buildQuery reads the active tab and
 * fills queryParams as a side effect, and getQueryResult depends on that before it runs the query
 * and loads the paging model.
 */
package norsatro.frames.reports;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.BonConsum;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Serie;
import norsatro.db.beans.Tranzactie;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelBonTransfer;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.util.SBSwingUtils;

/**
 * Fereastra de raport bonuri de consum.
 */
public class JDialogRaportBonuriConsum extends JDialogRaport {
    private JPanel buttonPanel;

    private JButton searchButton2;

    private JButton closeButton;

    private JButton resetButton3;

    private JPanel advancedPredatorRecipientPanel;

    private JLabel numberLabel;

    private JLabel serieLabel;

    private JPanel advancedDatePanel;

    private JPanel advancedPanel;

    private JPanel advancedStartDatePanel;

    private JPanel simpleStartDatePanel;

    private JPanel advancedEndDatePanel;

    private JPanel simpleEndDatePanel;

    private JPanel simplePanel;

    private JPanel simpleGridPanel;

    private JPanel advancedGridPanel;

    private JPanel advancedFieldsPanel;

    private SBACPanel advancedPredatorField;

    private SBACPanel simplePredatorField;

    private SBACPanel advancedRecipientField;

    private SBACPanel simpleRecipientField;

    private JTabbedPane searchTabs;

    private JButton exportButton;

    private JComboBox serieCombo;

    private JLabel productLabel;

    private JLabel advancedStartDateLabel;

    private JLabel simpleStartDateLabel;

    private JLabel advancedEndDateLabel;

    private JLabel simpleEndDateLabel;

    private JLabel advancedPredatorLabel;

    private JLabel simplePredatorLabel;

    private JLabel advancedRecipientLabel;

    private JLabel simpleRecipientLabel;

    private JTextField productField;

    private JTextField numberField;

    /**
     * Creeaza o noua instanta.
     *
     * @param parent Fereastra parinte
     * @param modal Daca dialogul este modal
     */
        public JDialogRaportBonuriConsum(Frame parent,
			boolean modal)
	{
		super(parent, modal);
	       // Creates all the panels, fields and buttons. This call must come first, because
	       // setJBSearchButton receives searchButton2 and bindPagingModel adds pickers into panels
	       // that this method creates, and both would be null before it.
	       runQueryAsync();
		setJBSearchButton(searchButton2);

		// Besides installing the model, this call wires up the pickers, results layout and
		// page-size listener, and then runs the first query.
		this.bindPagingModel(new PagingModelBonTransfer());
		// bindPagingModel replaces noResultsPanel with a new instance, so the label has to be set
		// after that call or it would be lost.
		noResultsPanel.setLabel("Nu exista nici un document care sa corespunda criteriilor de cautare!");
		// The export button sits in the inherited paging panel, next to the page navigation.
		pagingPanel.add(exportButton);
		setLocationRelativeTo(parent);
		SBSwingUtils.setupDialog(this);
	}

    /**
     * Face bind la pagingModel.
     *
     * @param pm Modelul de paginare folosit de raport
     */
	public void bindPagingModel(PagingModel pm) {
		// The page-size listener below uses the pm parameter directly, while the other methods
		// reach the same object through the pagingModel field.
		pagingModel = pm;
		GregorianCalendar gcs = new GregorianCalendar();

		/* data inceput advanced */
		Date ds = Common.getLastTranzactieDate("BC");
		// The default start is day 1 of the month of the latest BC transaction. For example, a
		// latest voucher on day 17 gives day 1 of that same month.
		gcs.setTime(ds);
		gcs.set(GregorianCalendar.DAY_OF_MONTH, 1);

		startPicker = new SBDatePicker(gcs.getTime());
		// The same first-of-month date seeds both the advanced start picker here and the simple
		// start picker below, while both end pickers default to today.
		this.startDate = gcs.getTime();

		/* data sfarsit advanced */
		endPicker = new SBDatePicker(new Date());

		/* pickers */
		advancedStartDatePanel.add(startPicker);
		advancedEndDatePanel.add(endPicker);

		/* data inceput simplu */
		this.startDate = gcs.getTime();

		/* pickers */
		simpleStartPicker = new SBDatePicker(gcs.getTime());
		simpleEndPicker = new SBDatePicker(new Date());

		simpleStartDatePanel.add(simpleStartPicker);
		simpleEndDatePanel.add(simpleEndPicker);

		// Points the inherited exitButton and resetButton fields at this dialog's own buttons, so
		// inherited logic and resetFilters work on the buttons the user sees.
		this.exitButton = closeButton;
		this.resetButton = resetButton3;

		/* adaugarea componentelor comune */
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		// The results panel sits in row 2 with weighty 10, against 0.1 for the button and
		// no-results rows, so it takes almost all spare vertical space.
		gridBagConstraints.weighty = 10.0;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		getContentPane().add(resultsPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		// A fresh no-results panel goes into row 3, directly under the results panel.
		noResultsPanel = new JPanelNoResults();
		getContentPane().add(noResultsPanel, gridBagConstraints);

		// The default JDialog content pane is a JPanel, so the cast holds. It is then wrapped in a
		// scroll pane so the whole form scrolls, moving 30 pixels per scroll step.
		JPanel main = (JPanel) getContentPane();
		JScrollPane mainJsp = new JScrollPane(main);
		mainJsp.getVerticalScrollBar().setUnitIncrement(30);
		mainJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		setContentPane(mainJsp);

		// Creates the table and fills the series combo, which must happen before initialLoad at
		// the end of this method.
		configureTable();
		// Pressing Enter in the page-size field and clicking the apply button share this listener.
		ActionListener pageNumberListener =
			new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {

 				int parsedSize;
 				try {
 					// Non-numeric input returns at once and leaves the page size unchanged. A
 					// value of 0 is also ignored by the check below.
 					parsedSize = Integer.parseInt(pageSizeField.getText());
 				} catch(NumberFormatException ex) {
 					return;
 				}
 				if (parsedSize != 0) {
					int ps = 0;
					try {
						ps = Integer.parseInt(pageSizeField.getText());
						try {
							// Stores the new size in rez_pagina on the flags row with the highest
							// rowid. An SQL failure is only printed, and the new size still
							// applies to the table.
							DBAccess.selectUid("update flags set rez_pagina = " + ps + " where rowid = (select rowid from flags order by rowid desc limit 1)");
						} catch(SQLException ex) {
							ex.printStackTrace();
						}
					} catch(NumberFormatException ex) {
						return;
					}

					// Changing the page size changes the page count, so the count label and the
					// navigation buttons are refreshed from the model.
					pm.setPageSize(ps);
					pageCount = pm.getPageCount();
					pageCountLabel.setText(pageCount.toString());

					// With one page or none, both navigation buttons are disabled. With more
					// pages, both are enabled.
					if (pm.getPageCount() <= 1) {
						nextButton.setEnabled(false);
						prevButton.setEnabled(false);
					} else {
						nextButton.setEnabled(true);
						prevButton.setEnabled(true);
					}
					if (pm.getPageCount() > 1) {
						nextButton.setEnabled(true);
					} else {
						nextButton.setEnabled(false);
					}
					updatePagination();
 				}
			}
		};
		pageSizeField.addActionListener(pageNumberListener);
		applyButton.addActionListener(pageNumberListener);

		// Puts initial focus on the simple predator field, since the simple tab is selected first.
		simplePredatorField.requestFocus();

		// Runs the first search only after the table, pickers and listeners all exist.
		initialLoad();
	}

    /**
     * Preia rezultatul interogarii bazei de date.
     */
	@Override
	protected void getQueryResult() {
		ResultSet rset = null;
		try {
			// buildQuery also sets queryParams, so it must run before selectRowsWithParams, which
			// takes the SQL together with those parameters.
			query = buildQuery();
			rset = DBAccess.selectRowsWithParams(query, queryParams);
			// loadData reads from the result set held by the model, so the set is closed only
			// after loadData returns.
			pagingModel.resultSet = rset;
			pagingModel.loadData();
			rset.close();
		} catch(Exception ex) {
			ex.printStackTrace();
			Messages.showError(this, "Eroare la interogarea bazei de date!", "Eroare");
		}
	}

    /**
     * Realizeaza partea grafica a tabelului.
     */
	private void buildLayout() {
		tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
		// The page size starts at 50 and is replaced by the stored value from
		// Common.getRezPerPagina when that value is greater than 0. The stored value is also shown
		// in the page-size field.
		pagingModel.setPageSize(50);
		int rezPerPagina = Common.getRezPerPagina();
		if (rezPerPagina > 0) {
			pagingModel.setPageSize(rezPerPagina);
			pageSizeField.setText(rezPerPagina + "");
		}
		 table.setModel(pagingModel);

		 // The extra panel, the header and the table are stacked vertically. The header is added
		 // by hand because a JTable shows its header on its own only inside a JScrollPane.
		 tablePanel.add(extraPanel);
		 tablePanel.add(table.getTableHeader());
		 tablePanel.add(table);

		 /* page label */
		 pageCount = pagingModel.getPageCount();
		 pageCountLabel.setText(pageCount.toString());
		 // The page offset is zero-based and the label is one-based, so offset 0 shows page "1".
		 currentPage = pagingModel.getPageOffset() + 1;
		 pageNumberLabel.setText(this.currentPage.toString());

		 /* navPanel */
		 prevButton.setEnabled(false);
		 if (pagingModel.getPageCount() <= 1) {
			nextButton.setEnabled(false);
		 }

		 prevButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					pagingModel.previousPage();
					currentPage = pagingModel.getPageOffset() + 1;
					pageNumberLabel.setText(currentPage.toString());
					// Going back to offset 0 disables Previous. Any backward step leaves a later
					// page, so Next is re-enabled.
					if (pagingModel.getPageOffset() == 0) {
						prevButton.setEnabled(false);
					}
					nextButton.setEnabled(true);
				}
		});
		nextButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent ae) {
					pagingModel.nextPage();
					currentPage = pagingModel.getPageOffset() + 1;
					pageNumberLabel.setText(currentPage.toString());
					// The last page has offset pageCount - 1. For example, with 3 pages, reaching
					// offset 2 disables Next.
					if (pagingModel.getPageOffset() ==
						pagingModel.getPageCount() - 1)
					{
						nextButton.setEnabled(false);
					}

					prevButton.setEnabled(true);
				}
		});
	}

    /**
     * Face bind la table model, adica la PagingModel.
     */
	private void bindTableModel() {
		pageCount = pagingModel.getPageCount();
		pageCountLabel.setText(pageCount.toString());
		// Every rebind returns to the first page, and the buttons and labels are recomputed from
		// that offset.
		pagingModel.setPageOffset(0);
		currentPage = pagingModel.getPageOffset() + 1;
		pageNumberLabel.setText(this.currentPage.toString());
		if(currentPage <= 1) {
			prevButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
		}
		// Next is enabled only when there are several pages and the current page is before the
		// last. For example, page 1 of 3 enables it.
		if (pagingModel.getPageCount() > 1 &&
			currentPage < pagingModel.getPageCount())
		{
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
		// The whole navigation panel is hidden when the results fit on one page.
		if(pageCount <= 1) {
			navPanel.setVisible(false);
		} else {
			navPanel.setVisible(true);
		}
		// A structure change makes JTable rebuild its columns, which drops the button column.
		// updateTotals then adds it again on the last column.
		pagingModel.fireTableStructureChanged();
		updateTotals();
		// Shows either the results panel or the no-results panel, depending on whether any row was
		// loaded.
		setResultsVisible( pagingModel.getRowCount() > 0 );
		Common.sizeTableColumns(table, 2);
	}

    /**
     * Construieste query-ul.
     *
     * @return query-ul
     */
	@Override
	public String buildQuery() {
		String lquery = "";
		// Tab index 0 is the simple search. Only the advanced tab applies the product and number
		// filters.
		boolean simpleSearch = searchTabs.getSelectedIndex() == 0;
		String dataInceput, dataSfarsit;
		try {
			// Takes the dates from the pickers of the active tab. If formatting fails, both dates
			// become empty strings, which still fill the two BETWEEN placeholders.
			dataInceput = Common.isoDateFormat.format((simpleSearch ? simpleStartPicker : startPicker).getDate());
			dataSfarsit = Common.isoDateFormat.format((simpleSearch ? simpleEndPicker : endPicker).getDate());
		} catch (Exception e) {
			dataInceput = "";
			dataSfarsit = "";
		}
		// Parameters are added in the same order as the placeholders appear in the SQL: start,
		// end, predator, recipient, product, series, number. Any new filter must keep this order.
		Vector<Object> params = new Vector<Object>();
		params.add(dataInceput);
		params.add(dataSfarsit);

		// The predator name is always read from the simple field. This also covers the advanced
		// tab, because both fields share one document. When no warehouse is found, no predator
		// filter is added.
		Gestiune gestiunePred = Gestiune.findByDenumire(simplePredatorField.getText());
		int gestiunePredId = -1;
		String wherePredator = "";
		if (gestiunePred != null) {
			gestiunePredId = gestiunePred.getId();
			wherePredator = "AND t.predator_gestiune_id = ? ";
			params.add(new Integer(gestiunePredId));
		}
		// An empty selection leaves the id at -1. The recipient filter is added only if
		// Angajat.get returns an employee. A non-numeric id throws NumberFormatException out of
		// this method.
		String id = simpleRecipientField.getIdOfSelectedItem();
		int angajatId = -1;
		if (id.length() > 0 ) {
			angajatId = Integer.parseInt(id);
		}
		Angajat angajat = Angajat.get(angajatId);
		String whereAngajat = "";
		if (angajat != null) {
			angajatId = angajat.getAngajat_id();
			whereAngajat = "AND t.angajat_id = ? ";
			params.add(new Integer(angajatId));
		}
		String wProdus = "";
		String denProdus = productField.getText();
		// The product text matches anywhere in the article name. For example, "cap" becomes
		// "%cap%".
		if (denProdus.length() != 0 && !simpleSearch) {
			wProdus = "AND ar.denumire like ? ";
			params.add("%" + denProdus + "%");
		}
		String wSerie = "";
		Object s = serieCombo.getSelectedItem();
		// The series filter applies on both tabs. The first combo entry is the string "Toate", not
		// a Serie, so selecting it adds no series condition.
		if (s instanceof Serie) {
			wSerie = "AND s.serie = ? ";
			params.add(((Serie) s).getSerie());
		}
		String wNumar = "";
		String numar = numberField.getText();
		if (numar.length() != 0 && !simpleSearch) {
			wNumar = "AND t.nr_doc like ? ";
			params.add("%" + numar + "%");
		}
		// Produces one row per voucher, ordered from the highest transaction id. Quantity and
		// value (quantity times entry price) are summed over the real detail rows. The inner joins
		// drop vouchers that have no such rows, while the left join on employees keeps vouchers
		// that have no recipient.
		lquery = "SELECT t.data AS data, s.serie AS serie, t.nr_doc AS nr_doc, "
		+ "gpred.denumire AS predator, a.nume AS primitor, SUM(tdr.cantitate) AS cantitate, "
		+ "SUM(tdr.cantitate * tdr.pret_intrare) AS valoare, t.precizie AS precizie "
		+ "FROM tranzactii AS t INNER JOIN tranzactii_detalii AS td ON(t.tranzactie_id = td.tranzactie_id) "
		+ "INNER JOIN tranzactii_detalii_reale AS tdr ON(td.tranzactie_detaliu_id = tdr.tranzactie_detaliu_id) "
		+ "INNER JOIN serii as s ON(s.serie_id = t.serie_id) "
		+ "INNER JOIN gestiuni as gpred ON(gpred.gestiune_id = t.predator_gestiune_id) "
		+ "LEFT JOIN angajati as a ON(a.angajat_id = t.angajat_id) "
		+ "LEFT JOIN articole AS ar ON(ar.articol_id = td.articol_id) "
		+ "WHERE  t.tip_doc = 'BC' AND t.data BETWEEN ? AND ?" + wherePredator + whereAngajat + wProdus + wSerie + wNumar +
				"GROUP BY t.tranzactie_id order by t.tranzactie_id desc ";

		// Stores the parameters that match the SQL returned below. getQueryResult passes them to
		// the database together with that SQL.
		this.queryParams = params.toArray();
		return lquery;
	}

	@Override
	protected void configureTable() {
		table = new RaportTable();
		table.setName("rBonuriConsumTable");
		// Each advanced field takes over the simple field's document, so text typed in either tab
		// shows in both. layoutComponents is called again after the document is swapped.
		advancedPredatorField.setDocument(simplePredatorField.getDocument());
		advancedPredatorField.layoutComponents();

		advancedRecipientField.setDocument(simpleRecipientField.getDocument());
		advancedRecipientField.layoutComponents();
		// Index 0 of the combo holds "Toate", and the 'b' series are shifted one slot up. For
		// example, 2 series give an array of length 3, where slot k holds serii[k - 1].
		Serie[] serii = Common.getSerii('b');
		Object[] strSerii = new Object[serii.length + 1];
		int k = 0;
		strSerii[k] = "Toate";
		k++;
		for (int slimit = serii.length + 1; k < slimit; k++) {
			strSerii[k] = serii[k - 1];
		}
		serieCombo.setModel(new DefaultComboBoxModel(strSerii));
	}

	@Override
	public void updateTotals() {
		// Creates a new button column on the last model column each time it is called, after every
		// structure change.
		new ButtonColumnVizualizareBC( table,
									  	pagingModel.getColumnCount() - 1,
	  									"",
	  									new ImageIcon("./images/buttons/ico_filtrare.png"));
	}

    /**
     * Coloana cu buton folosita pentru vizualizarea unui bon de consum.
     */
	public class ButtonColumnVizualizareBC extends ButtonColumn {
		/**
		 * Construieste o instanta.
		 *
		 * @param table Tabelul pe care va fi redata coloana
		 * @param column Indexul coloanei
		 * @param text Textul coloanei
		 * @param icon Pictograma coloanei
		 */
		public ButtonColumnVizualizareBC(SBJTable table, int column, String text, ImageIcon icon) {
			super(table, column, text, icon);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
    			// Ends the cell edit before the selected row is read.
    			fireEditingStopped();
	    		int row = table.getSelectedRow();
	    		PagingModel pm = (PagingModel) table.getModel();
	    		// Model columns 2 and 3 are read as the series and the document number of the
	    		// clicked row.
	    		Object serie = pm.getValueAt(row, 2);
	    		Object nrDoc = pm.getValueAt(row, 3);
	    		try {
					// The series id is resolved among the 'b' series from the series text, and the
					// first matching BC transaction is used.
					Tranzactie tranzactie = (Tranzactie) Tranzactie.getByDocument(Common.getSerieId('b', serie.toString()), nrDoc.toString(), "BC").get(0);
					try {
						BonConsum bonConsum;

						// When no voucher matches, the exception is only printed, and nothing is
						// shown to the user.
						if ((bonConsum = BonConsum.getBonConsum(tranzactie.getSerieId(), tranzactie.getNrDoc(), serie.toString())) == null) {
							throw new Exception("Documentul nu a fost introdus!");
						}
						ReportGenerator report = new ReportGenerator(bonConsum);
	    				report.showDocument();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}
		}
	}

    /**
     * Construieste componentele grafice ale dialogului.
     */
	    private void runQueryAsync() {
		// Creates and lays out every widget. The content pane uses a grid with the search tabs in
		// row 0 and the buttons in row 1. bindPagingModel later adds the results in row 2 and the
		// no-results panel in row 3.
		exportButton = new JButton();
		buttonPanel = new JPanel();
		searchButton2 = new JButton();
		resetButton3 = new JButton();
		closeButton = new JButton();
		searchTabs = new JTabbedPane();
		simplePanel = new JPanel();
		simpleGridPanel = new JPanel();
		simpleStartDateLabel = new JLabel();
		simpleEndDateLabel = new JLabel();
		simpleEndDatePanel = new JPanel();
		simpleStartDatePanel = new JPanel();
		simplePredatorLabel = new JLabel();
		simpleRecipientLabel = new JLabel();
		simpleRecipientField = new SBACPanel("angajati", "nume", "angajat_id");
		// Only the simple predator suggester orders warehouses by descending id.
		simplePredatorField = new SBACPanel("gestiuni", "denumire", "gestiune_id", " order by gestiune_id desc");
		advancedPanel = new JPanel();
		advancedGridPanel = new JPanel();
		advancedDatePanel = new JPanel();
		advancedStartDateLabel = new JLabel();
		advancedStartDatePanel = new JPanel();
		advancedEndDateLabel = new JLabel();
		advancedEndDatePanel = new JPanel();
		advancedPredatorRecipientPanel = new JPanel();
		advancedRecipientLabel = new JLabel();
		advancedPredatorLabel = new JLabel();
		advancedPredatorField = new SBACPanel("gestiuni", "denumire", "gestiune_id");
		advancedRecipientField = new SBACPanel("angajati", "nume", "angajat_id");
		advancedFieldsPanel = new JPanel();
		numberLabel = new JLabel();
		numberField = new JTextField();
		serieLabel = new JLabel();
		serieCombo = new JComboBox();
		productLabel = new JLabel();
		// Declared as a plain JTextField but built as an auto-suggester over article names. Its
		// text is used as a LIKE filter.
		productField = new SBAutoSuggesterJTextField("articole", "denumire", "articol_id");
		GridBagConstraints gridBagConstraints;

		exportButton.setText("Export Excel");
		exportButton.setIcon(new ImageIcon("./images/buttons/excel.gif"));
		exportButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		exportExcel(evt);
		    }
		});

		// Closing the window disposes of the dialog rather than hiding it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Raport Bonuri Transfer");
		getContentPane().setLayout(new GridBagLayout());

		searchButton2.setText("Filtreaza");
		searchButton2.setName("bCauta");
		Common.setupSearchButton(searchButton2);
		searchButton2.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		onSearch(evt);
		    }
		});

		buttonPanel.add(searchButton2);

		resetButton3.setText("Reseteaza filtru");
		resetButton3.setName("bReset");
		resetButton3.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png"));
		resetButton3.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		resetFilters(evt);
		    }
		});

		buttonPanel.add(resetButton3);

		closeButton.setText("Iesire");
		closeButton.setName("bClose");
		closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
		closeButton.addActionListener(new java.awt.event.ActionListener() {
		    @Override
		    public void actionPerformed(java.awt.event.ActionEvent evt) {
		closeDialog(evt);
		    }
		});

		buttonPanel.add(closeButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weighty = 0.1;
		getContentPane().add(buttonPanel, gridBagConstraints);

		// The simple grid has the predator in row 0, the recipient in row 1, the start date in row
		// 2 and the end date in row 3. Labels are in column 0 and inputs in column 1.
		simplePanel.setLayout(new GridBagLayout());

		simpleGridPanel.setLayout(new GridBagLayout());

		simpleStartDateLabel.setText("Data inceput");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		simpleGridPanel.add(simpleStartDateLabel, gridBagConstraints);

		simpleEndDateLabel.setText("Data sfarsit");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		simpleGridPanel.add(simpleEndDateLabel, gridBagConstraints);

		simpleEndDatePanel.setName("tfDataSfarsitSimplu");
		simpleEndDatePanel.setPreferredSize(new java.awt.Dimension(180,20));
		simpleEndDatePanel.setLayout(new BoxLayout(simpleEndDatePanel,BoxLayout.LINE_AXIS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		simpleGridPanel.add(simpleEndDatePanel, gridBagConstraints);

		simpleStartDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
		simpleStartDatePanel.setName("tfDataInceputSimplu");
		simpleStartDatePanel.setPreferredSize(new java.awt.Dimension(180, 20));
		simpleStartDatePanel.setLayout(new BoxLayout(simpleStartDatePanel,BoxLayout.LINE_AXIS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		simpleGridPanel.add(simpleStartDatePanel, gridBagConstraints);

		simplePredatorLabel.setText("Gestiune predatoare");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		simpleGridPanel.add(simplePredatorLabel, gridBagConstraints);

		simpleRecipientLabel.setText("Primitor");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		simpleGridPanel.add(simpleRecipientLabel, gridBagConstraints);

		simpleRecipientField.setName("sbPrimitorSimplu");
		simpleRecipientField.setPreferredSize(new java.awt.Dimension(180,20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		simpleGridPanel.add(simpleRecipientField, gridBagConstraints);

		simplePredatorField.setName("sbPredatorSimplu");
		simplePredatorField.setPreferredSize(new java.awt.Dimension(180,20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		simpleGridPanel.add(simplePredatorField, gridBagConstraints);

		simplePanel.add(simpleGridPanel, new GridBagConstraints());

		searchTabs.addTab("Cautare simpla", simplePanel);

		// The advanced grid places predator and recipient in column 0, the dates in column 1, and
		// series, number and product in column 2.
		advancedPanel.setLayout(new GridBagLayout());

		advancedGridPanel.setLayout(new GridBagLayout());

		advancedDatePanel.setLayout(new GridBagLayout());

		advancedStartDateLabel.setText("Data inceput");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedDatePanel.add(advancedStartDateLabel, gridBagConstraints);

		advancedStartDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
		advancedStartDatePanel.setName("tfDataInceput");
		advancedStartDatePanel.setPreferredSize(new java.awt.Dimension(180, 20));
		advancedStartDatePanel.setLayout(new BoxLayout(advancedStartDatePanel,BoxLayout.LINE_AXIS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedDatePanel.add(advancedStartDatePanel, gridBagConstraints);

		advancedEndDateLabel.setText("Data sfarsit");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedDatePanel.add(advancedEndDateLabel, gridBagConstraints);

		advancedEndDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
		advancedEndDatePanel.setName("tfDataSfarsit");
		advancedEndDatePanel.setPreferredSize(new java.awt.Dimension(180,20));
		advancedEndDatePanel.setLayout(new BoxLayout(advancedEndDatePanel,BoxLayout.LINE_AXIS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedDatePanel.add(advancedEndDatePanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		advancedGridPanel.add(advancedDatePanel, gridBagConstraints);

		advancedPredatorRecipientPanel.setLayout(new GridBagLayout());

		advancedRecipientLabel.setText("Primitor");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedPredatorRecipientPanel.add(advancedRecipientLabel, gridBagConstraints);

		advancedPredatorLabel.setText("Gestiune predatoare");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedPredatorRecipientPanel.add(advancedPredatorLabel, gridBagConstraints);

		advancedPredatorField.setMinimumSize(new java.awt.Dimension(180, 20));
		advancedPredatorField.setName("tfPredator");
		advancedPredatorField.setPreferredSize(new java.awt.Dimension(180,20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		advancedPredatorRecipientPanel.add(advancedPredatorField, gridBagConstraints);

		advancedRecipientField.setName("tfPrimitor");
		advancedRecipientField.setPreferredSize(new java.awt.Dimension(180,20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		advancedPredatorRecipientPanel.add(advancedRecipientField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		advancedGridPanel.add(advancedPredatorRecipientPanel, gridBagConstraints);

		advancedFieldsPanel.setLayout(new GridBagLayout());

		numberLabel.setText("Numar:");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedFieldsPanel.add(numberLabel, gridBagConstraints);

		numberField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		numberField.setName("tfNumar");
		numberField.setPreferredSize(new java.awt.Dimension(180,20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedFieldsPanel.add(numberField, gridBagConstraints);

		serieLabel.setText("Serie");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedFieldsPanel.add(serieLabel, gridBagConstraints);

		serieCombo.setName("cbSeria");
		serieCombo.setPreferredSize(new java.awt.Dimension(180, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedFieldsPanel.add(serieCombo, gridBagConstraints);

		productLabel.setText("Contine Produsul");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedFieldsPanel.add(productLabel, gridBagConstraints);

		productField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		productField.setName("tfContineProdusul");
		productField.setPreferredSize(new java.awt.Dimension(180,20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		advancedFieldsPanel.add(productField, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		advancedGridPanel.add(advancedFieldsPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		advancedPanel.add(advancedGridPanel, gridBagConstraints);

		searchTabs.addTab("Cautare avansata", advancedPanel);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(10, 10, 0, 10);
		getContentPane().add(searchTabs, gridBagConstraints);

		// Sizes the dialog to the search area and buttons. The results panels are added later, in
		// bindPagingModel.
		pack();
	    }

    /**
     * Reseteaza filtrele panourilor de cautare simpla si avansata.
     *
     * @param evt Argumentul evenimentului
     */
	private void resetFilters(ActionEvent evt) {
		// Clears the fields of both tabs. Because the predator and recipient documents are shared,
		// clearing one tab also empties those fields in the other.
		Common.clearPanel(simplePanel);
		Common.clearPanel(advancedPanel);
		advancedRecipientField.requestFocus();
		resetButton.requestFocus();
	}

    /**
     * Metoda ce face exportul in excel.
     *
     * @param evt Argumentul evenimentului
     */
	private void exportExcel(ActionEvent evt) {
		// Exports using the inherited exportToExcel, passing a file name and a sheet title.
		exportToExcel("Raport bonuri consum ", "Raport bonuri consum");
	}

    /**
     * Metoda ce inchide dialogul.
     *
     * @param evt Argumentul evenimentului
     */
	private void closeDialog(ActionEvent evt) {
		dispose();
	}

    /**
     * Metoda ce declanseaza cautarea.
     *
     * @param evt Argumentul evenimentului
     */
	private void onSearch(ActionEvent evt) {
		// Re-runs the search with whatever the widgets hold at the moment of the click, since
		// buildQuery reads them each time.
		initialLoad();
	}

    /**
     * Punctul de intrare in aplicatie.
     *
     * @param args Argumentele din linia de comanda
     */
	public static void main(String args[]) {
		// Builds the dialog on the event dispatch thread. With a null parent,
		// setLocationRelativeTo centers it on the screen.
		java.awt.EventQueue.invokeLater(new Runnable() {
		    @Override
		    public void run() {
			new JDialogRaportBonuriConsum(null, true).setVisible(true);
		    }
		});
	}
}
