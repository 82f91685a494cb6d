/*
 * Shows a modal dialog for requesting a company risk-analysis report as a PDF and for reopening
 * past reports. The constructor fills an HTML message, the CIF and email fields and a history
 * table from a GetCompanyReportLicenseInfoResponse. It enables the fetch button only when the
 * response allows more reports. The fetch button runs fetchReport, which validates the CIF, saves
 * a changed email flag, reads credentials from the local database and asks the main frame's
 * backupThread to download a new report. The PDF button in a history row runs openReport with that
 * row's report id, and both paths save under ./reports/<firm key>/risco/ and open the file with
 * SBDesktop.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.cloud.servicebeans.GetCompanyReportLicenseInfoResponse;
import norsatro.cloud.servicebeans.GetCompanyReportLicenseInfoResponse.CompanyReport;
import norsatro.db.DBAccess;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

public class JDialogRisco extends javax.swing.JDialog
{
	JPMainPane mainPane = new JPMainPane();
	JTable table;
	/**
	 * Headers for the five history columns. The empty last header belongs to the PDF button column
	 * that ViewButtonCell takes over.
	 */
	private static String[] columnNames = { "Nr. crt", "Data", "CIF", "Utilizator", "" };
	DefaultTableModel tableModel;
	/**
	 * Preferred pixel widths, paired by index with columnNames, so the number column gets 30 and
	 * the button column 20.
	 */
	private static int[] columnWidths = { 30, 150, 70, 100, 20 };

	private JEditorPane messagePane;
	private JLabel cifLabel;
	private JLabel emailLabel;
	private JButton fetchButton;
	private JButton exitButton;
	private JTextField cifField;
	private JTextField emailField;
	private JPanelNoResults noResultsPanel;

	private JPanel buttonPanel;
	private JPanel contentPanel;
	private JPanel inputPanel;
	private JPanel messagePanel;
	private JPanel historyContainer;
	private JPanel historyPanel;
	private JPanel formPanel;

	/**
	 * Plain holder of one history entry's date, CIF and user, with getters and setters.
	 */
	public static class HistoryData {
		String data;
		String cif;
		String user;
		
		public HistoryData(String data, String cif, String user) {
			this.data = data;
			this.cif = cif;
			this.user = user;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getCif() {
			return cif;
		}

		public void setCif(String cif) {
			this.cif = cif;
		}

		public String getUser() {
			return user;
		}

		public void setUser(String user) {
			this.user = user;
		}
	}

	/** Creates new form JDialogRisco */
	public JDialogRisco(java.awt.Window parent, String cif, GetCompanyReportLicenseInfoResponse response) {
		// Application modality blocks input to the application's other windows until this dialog
		// is disposed.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		
		// Must run first, because the code below writes into messagePane, cifField, emailField,
		// fetchButton and historyPanel, which initComponents creates.
		initComponents();
		
		setResizable(false);

		setPreferredSize(new java.awt.Dimension(550, 600));
		
		setResizable(true);

		// The message is rendered as HTML, because initComponents set the pane's content type to
		// text/html.
		messagePane.setText(response.getMessage());
		
		messagePane.addHyperlinkListener(new HyperlinkListener()
		{
			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				try
				{
					// Only a click (ACTIVATED) opens a link. Hover events, links whose URL is null
					// and platforms without Desktop support are ignored. Any failure is only
					// printed, so the dialog stays open.
					if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED) && e.getURL() != null && Desktop.isDesktopSupported()) {
						SBDesktop.browse(e.getURL().toURI());
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		cifField.setText(cif);
		
		// The email defaults to the risco_mail flag and falls back to smtp_user when that flag is
		// blank. For example, a value of "  " trims to empty, so smtp_user is shown.
		Config config = new Config();
		String mail = config.getFlagValue("risco_mail");
		if ( mail.trim().isEmpty() ) {
			mail = config.getFlagValue("smtp_user");
		}
		emailField.setText(mail);
				
		ArrayList<CompanyReport> arr = response.getCompanyReportsHistory();
		
		// One row per report counted by response.getSize(), with five cells each matching
		// columnNames. When the size is above zero but the status is 3, the loop below is skipped
		// and the rows stay all null, so the table shows that many blank rows.
		Object[][] hdata = new Object[response.getSize()][5];
		
		if ( response.getSize() > 0 && response.getStatus() != 3) {
			int x = 0;
			for ( Iterator<CompanyReport> it = arr.iterator(); it.hasNext();) {
				CompanyReport cp = it.next();
				// Column 0 holds an NrCrtCell that displays the 1-based position but keeps the
				// report id, which ViewButtonCell.actionPerformed reads back. For example, the
				// third report with id 812 shows "3" and opens report 812.
				hdata[x][0] = new NrCrtCell(x+1, cp.getReportId());
				hdata[x][1] = cp.getReportDate();
				hdata[x][2] = cp.getReportCif();
				hdata[x][3] = cp.getUsername();
				hdata[x][4] = cp.getReportId();
				x++;
			}
		}
		
		// New reports can be fetched only when the status is exactly 1 and at least one report
		// remains. A remaining count of 0 or below disables the button.
		if ( response.getStatus() != 1 || response.getRemainingReports() <= 0 ) {
			fetchButton.setEnabled(false);
		}
		
		// The model is built only after hdata is filled, so the history rows are fixed once the
		// dialog is constructed.
		tableModel = new DefaultTableModel(hdata, columnNames);

		table = new JTable(tableModel);
		
		final Color borderHeaderColor = new Color(22,104,142);

		table.setRowSelectionAllowed(true); //tabel accept selectare rand
		table.setColumnSelectionAllowed(false); // nu permite selectie pe coloane
		
		// Header styling: a one-pixel blue border, the shared SortButtonRenderer and a 30-pixel
		// height.
		JTableHeader nheader = table.getTableHeader();
		nheader.setBorder(BorderFactory.createLineBorder(borderHeaderColor, 1));
		nheader.setDefaultRenderer(new SortButtonRenderer());
		nheader.setPreferredSize(new Dimension(10, 30));
		nheader.setMinimumSize(new Dimension(10, 30));
		
		// Turning off reordering keeps the button column at index 4, which ViewButtonCell and the
		// read-only loop below depend on.
		nheader.setReorderingAllowed(false);
		
		// Applies columnWidths by index. This relies on columnWidths having no more entries than
		// the table has columns.
		for (int i = 0; i < columnWidths.length; i++)
		{
			table.getColumnModel().getColumn(i).setPreferredWidth(columnWidths[i]);
		}
		
		table.setBorder(new LineBorder(Color.LIGHT_GRAY));
		table.setRowHeight(23);

		// The header is added to historyPanel directly, above the scroll pane, in the vertical
		// BoxLayout.
		historyPanel.add(table.getTableHeader());
		
		table.getTableHeader().setMinimumSize(new Dimension(10, 30));
		// This preferred height of 25 replaces the 30 set above, and the maximum height of 30
		// keeps the BoxLayout from stretching the header taller.
		table.getTableHeader().setPreferredSize(new Dimension(10, 25));
		table.getTableHeader().setMaximumSize(new Dimension(10000, 30));
		
		historyPanel.add(new JScrollPane(table));
		
		TableColumnModel columnModel = table.getColumnModel();
		
		// Every column first gets a CellLabel renderer. Column 4 is then overridden when
		// ViewButtonCell registers itself on the next statement, so this order matters.
		for (int i = 0; i < columnModel.getColumnCount(); i++)
		{
			TableColumn column = columnModel.getColumn(i);
			column.setCellRenderer(new CellLabel());
		}
		
		// The instance is not kept, because its constructor installs itself as both the renderer
		// and the editor of column 4.
		new ViewButtonCell(table, 4);

		table.addMouseMotionListener(new MouseMotionListener()
		{
			
			@Override
			public void mouseMoved(MouseEvent e) {
				// rowAtPoint and columnAtPoint return -1 when the point is outside any cell, for
				// example below the last row.
				int row = table.rowAtPoint(e.getPoint());
				int col = table.columnAtPoint(e.getPoint());
				if (row == -1 || col == -1)
					return;

				// hand cursor over the report button column
				if (table.getCellRenderer(row, col) instanceof JDialogRisco.ViewButtonCell)
				{
					// This is the dialog's own setCursor, so the hand appears over the whole
					// button cell and not only over the icon.
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else
				{
					setCursor(Cursor.getDefaultCursor());
				}

			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});

		// every column except the button column is read-only
		for (int i = 0; i < table.getColumnCount() - 1; i++)
		{
			// DefaultTableModel reports Object.class for every column, so this clears the table's
			// default Object editor and leaves the text cells uneditable. Column 4 still edits,
			// because JTable checks a column's own editor before the class defaults.
			Class<?> colClass = table.getColumnClass(i);
			table.setDefaultEditor(colClass, null);
		}

		mainPane.setHelpSize(new java.awt.Dimension(650, 70));

		// Packing after the table is added lets the dialog size include the history section.
		pack();
		
		setLocationRelativeTo(parent);		
		// Runs after centring, so the shared dialog setup sees the final size and position.
		SBSwingUtils.setupDialog(this);
	}

	/**
	 * Downloads the stored report with the given id and opens it. The wait cursor is set on the
	 * table and removed in finally, whether or not the download succeeds. The message of any
	 * exception is shown in an error box.
	 */
	public void openReport(int id) {
		try
		{
			table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			// When cloud online is configured, the user and the uk key come from the database, and
			// the stored user is decrypted through Common.createDesEncrypter(). Otherwise both
			// stay empty strings and only the version is read.
			boolean isClodOnline = Common.isCloudOnlineConfigured();
			String utilizator = "";
			String version = "";
			String ukey = "";
			
			if ( isClodOnline ) {
				// The date_firma subquery keeps only the latest configuration's CIF. The joins
				// have no ON clause, so rs.next() takes the first combined row. substr(versiune,
				// 3) drops the first two characters, so "ab123" becomes "123".
				String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey,"
						+ " substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk"
						+ " FROM ( "
						+ "SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1"
						+ " ) AS df"
						+ " LEFT JOIN ( "
						+ "SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC"
						+ " ) AS cp"
						+ " LEFT JOIN versiune AS v ";
				ResultSet rs = DBAccess.selectRows(query);
				if (rs.next()) {
					utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
					version = rs.getString("version");
					ukey = rs.getString("uk");
				}
			} else {
				String query = "SELECT substr(v.versiune, 3) as version FROM versiune AS v ";
				ResultSet rs = DBAccess.selectRows(query);
				if (rs.next()) {
					version = rs.getString("version");
				}
			}
			
			// Reports are stored in a separate folder for each firm, named by the firm key from
			// DBAccess.
			String riscoPath = "./reports/"+DBAccess.getFirmakey()+"/risco/" ;
			
			File dir = new File(riscoPath);
			// mkdirs also creates missing parent folders. If it fails, the user is told and the
			// method goes on to the download.
			if ( !dir.exists() && !dir.mkdirs()) {
				Messages.showInfo(this, "Nu s-a putut crea directorul "+riscoPath, "Eroare");
			}
			
			Config config = new Config();
			

			// The download is delegated to backupThread on the main frame, which returns the saved
			// file's path. The risco_key flag is read from the configuration on every call.
			String destFile = Common
					.getMainFrame()
					.backupThread
					.downloadHistoricalReport(isClodOnline, utilizator,
							ukey, version,
							config.getFlagValue("risco_key"),
							riscoPath, id);

			
			// Hands the saved PDF to the desktop's default application through SBDesktop.
			SBDesktop.open(destFile);
			
		} catch(Exception e) {
			Messages.showInfo(this, e.getMessage(), "Eroare");
			return;
		} finally {
			// Setting the cursor to null makes the table inherit its parent's cursor again, which
			// undoes the wait cursor.
			table.setCursor(null);
		}
	}
	
	/**
	 * Value for column 0 that pairs the row's display number with its report id. toString returns
	 * only nr, so the id does not appear in the displayed text.
	 */
	class NrCrtCell {
		int nr;
		int id;
		
		public NrCrtCell(int nr, int id) {
			this.nr = nr;
			this.id = id;
		}

		public int getNr() {
			return nr;
		}

		public void setNr(int nr) {
			this.nr = nr;
		}
		
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
		
		public String toString() {
			return String.valueOf(nr);
		}
	}
	
	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		java.awt.GridBagConstraints gridBagConstraints;

		contentPanel = new javax.swing.JPanel();
		messagePanel = new javax.swing.JPanel();
		messagePane = new javax.swing.JEditorPane();
		inputPanel = new javax.swing.JPanel();
		formPanel = new javax.swing.JPanel();
		cifLabel = new javax.swing.JLabel();
		cifField = new javax.swing.JTextField();
		emailLabel = new javax.swing.JLabel();
		emailField = new javax.swing.JTextField();
		fetchButton = new javax.swing.JButton();
		historyContainer = new javax.swing.JPanel();
		historyPanel = new javax.swing.JPanel();
		noResultsPanel = new JPanelNoResults();
		buttonPanel = new javax.swing.JPanel();
		exitButton = new javax.swing.JButton();
		
		// Closing the window disposes the dialog instead of hiding it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Preluare Raport Analiza de Risc");
		setMinimumSize(new java.awt.Dimension(550, 600));
		setPreferredSize(new java.awt.Dimension(550, 600));
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowOpened(java.awt.event.WindowEvent evt) {
				onWindowOpened(evt);
			}
		});
		// The single contentPanel fills the dialog along a horizontal BoxLayout.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

		contentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory
				.createTitledBorder("")));
		contentPanel.setMinimumSize(new java.awt.Dimension(550, 600));
		contentPanel.setPreferredSize(new java.awt.Dimension(410, 362));
		contentPanel.setLayout(new java.awt.GridBagLayout());

		messagePanel.setLayout(new java.awt.GridBagLayout());

		messagePane.setEditable(false);
		messagePane.setContentType("text/html");
		// Placeholder HTML that the constructor replaces with the response message.
		messagePane
				.setText("<html>\r\n  <head>\r\n\r\n  </head>\r\n  <body>\r\n    <p style=\"margin-top: 0\">\r\n      \raaaa\n    </p>\r\n  </body>\r\n</html>\r\n");
		messagePane.setOpaque(false);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.01;
		messagePanel.add(messagePane, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		// contentPanel rows run from top to bottom: message (1), input (2), history (3), buttons
		// (4).
		contentPanel.add(messagePanel, gridBagConstraints);

		inputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(
				"Introdu CIF pentru care doresti Analiza de Risc (in format PDF)"));
		inputPanel.setLayout(new java.awt.GridBagLayout());

		formPanel.setLayout(new java.awt.GridBagLayout());

		cifLabel.setText("CIF");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formPanel.add(cifLabel, gridBagConstraints);

		cifField.setMinimumSize(new java.awt.Dimension(250, 20));
		cifField.setPreferredSize(new java.awt.Dimension(250, 20));
		// The focus handlers below are empty methods, so these listeners currently have no effect.
		cifField.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				cifFocusGained(evt);
			}

			public void focusLost(java.awt.event.FocusEvent evt) {
				cifFocusLost(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formPanel.add(cifField, gridBagConstraints);

		emailLabel.setText("Trimite fisierul si pe email la adresa");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		formPanel.add(emailLabel, gridBagConstraints);

		emailField.setMinimumSize(new java.awt.Dimension(250, 20));
		emailField.setPreferredSize(new java.awt.Dimension(250, 20));
		emailField.addFocusListener(new java.awt.event.FocusAdapter() {
			public void focusGained(java.awt.event.FocusEvent evt) {
				emailFocusGained(evt);
			}

			public void focusLost(java.awt.event.FocusEvent evt) {
				emailFocusLost(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formPanel.add(emailField, gridBagConstraints);

		fetchButton.setText("Preia raport");
		fetchButton.setIcon(new javax.swing.ImageIcon("./images/icons/ico_risco_enabled.png"));
		// Clicking the fetch button runs fetchReport, which does the validation and the download.
		fetchButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fetchReport(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		formPanel.add(fetchButton, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		inputPanel.add(formPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contentPanel.add(inputPanel, gridBagConstraints);

		historyContainer.setBorder(javax.swing.BorderFactory.createTitledBorder(
				"Istoric accesari (atentie, datele pot fi invechite si sa nu reflecte prezentul)"));
		historyContainer.setLayout(new java.awt.GridBagLayout());

		// A vertical BoxLayout stacks the table header above the scroll pane that the constructor
		// adds later.
		historyPanel.setLayout(new BoxLayout(historyPanel, BoxLayout.Y_AXIS));
		
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.15;
		gridBagConstraints.weighty = 0.1;
		historyContainer.add(historyPanel, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contentPanel.add(historyContainer, gridBagConstraints);

		// The empty-results notice goes into the same grid cell as inputPanel (gridy 2).
		noResultsPanel.setLabel("Nu exista nici un client care sa corespunda criteriilor de cautare!");

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(0, 10, 3, 10);
		contentPanel.add(noResultsPanel, gridBagConstraints);

		buttonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		buttonPanel.setMinimumSize(new java.awt.Dimension(273, 36));
		buttonPanel.setPreferredSize(new java.awt.Dimension(165, 36));
		buttonPanel.setLayout(new java.awt.GridBagLayout());

		exitButton.setText("Iesire");
		exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
		// The exit button only disposes the dialog, like the window's close button.
		exitButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				closeDialog(evt);
			}
		});

		buttonPanel.add(exitButton, new java.awt.GridBagConstraints());

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		contentPanel.add(buttonPanel, gridBagConstraints);

		getContentPane().add(contentPanel);

		pack();
	}

	/**
	 * Validates the typed CIF, stores a changed email in the risco_mail flag, then downloads a new
	 * report for that CIF, opens it and closes the dialog. The email flag is saved before the
	 * download, so it is kept even when the download then fails.
	 */
	private void fetchReport(java.awt.event.ActionEvent evt) {
		String cif = cifField.getText();

		// An invalid CIF stops the method before any configuration write or download.
		if (!Common.isValidCif(cif))
		{
			Messages.showInfo(this, "CIF-ul nu este valid.", "Eroare");
			return;
		}

		final Config config = new Config();
		
		final String cMail = config.getFlagValue("risco_mail");
		final String newMail = emailField.getText(); 
		
		// The flag is written only when the typed address differs from the stored one.
		if ( !cMail.equals(newMail) ) {
			config.updateFlag("risco_mail", newMail);
		}
		
		try {
			
			// Only the button shows the wait cursor. It is reset in finally.
			fetchButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			boolean isClodOnline = Common.isCloudOnlineConfigured();
			String utilizator = "";
			String version = "";
			String ukey = "";
			
			// The same credential lookup as in openReport. Without cloud online, the user and the
			// uk key stay empty strings.
			if ( isClodOnline ) {
				String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey,"
						+ " substr(v.versiune, 3) as version, cp.sync_c AS sync_count, cp.uk AS uk"
						+ " FROM ( "
						+ "SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1"
						+ " ) AS df"
						+ " LEFT JOIN ( "
						+ "SELECT u, p, k, sync_c, uk FROM date_sbc ORDER BY id DESC"
						+ " ) AS cp"
						+ " LEFT JOIN versiune AS v ";
				ResultSet rs = DBAccess.selectRows(query);
				if (rs.next()) {
					utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
					version = rs.getString("version");
					ukey = rs.getString("uk");
				}
			} else {
				String query = "SELECT substr(v.versiune, 3) as version FROM versiune AS v ";
				ResultSet rs = DBAccess.selectRows(query);
				if (rs.next()) {
					version = rs.getString("version");
				}
			}
			
			String riscoPath = "./reports/"+DBAccess.getFirmakey()+"/risco/" ;
			
			File dir = new File(riscoPath);
			if ( !dir.exists() && !dir.mkdirs()) {
				Messages.showInfo(this, "Nu s-a putut crea directorul "+riscoPath, "Eroare");
			}
			
			// Unlike openReport, this passes the typed CIF and the email address the file should
			// also be sent to. It returns the path of the saved PDF.
			String destFile = Common
					.getMainFrame()
					.backupThread
					.downloadCompanyReport(isClodOnline,
							utilizator,
							ukey,
							version,
							cif,
							config.getFlagValue("risco_key"),
							emailField.getText(),
							riscoPath);
					
			SBDesktop.open(destFile);
			
			// The dialog closes only after the file has been opened. On an exception the error is
			// shown and the dialog stays open for another try.
			dispose();
		} catch(Exception e) {
			Messages.showInfo(this, e.getMessage(), "Eroare");
			return;
		} finally {
			fetchButton.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}

	private void closeDialog(java.awt.event.ActionEvent evt) {
		dispose();
	}

	/**
	 * Empty hooks wired up by the listeners in initComponents.
	 */
	private void onWindowOpened(java.awt.event.WindowEvent evt) {
	}

	private void emailFocusGained(java.awt.event.FocusEvent evt) {
	}

	private void emailFocusLost(java.awt.event.FocusEvent evt) {
	}

	private void cifFocusGained(java.awt.event.FocusEvent evt) {
	}

	private void cifFocusLost(java.awt.event.FocusEvent evt) {
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// The dialog is built on the Swing event dispatch thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				JDialogRisco dialog = new JDialogRisco(null, "", null);
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(java.awt.event.WindowEvent e) {
						// Closing the standalone dialog ends the JVM.
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}
	
	/**
	 * Serves as both the renderer and the editor of one button column. The renderer paints a PDF
	 * button that cannot be clicked, because JTable reuses one renderer component to paint every
	 * row. The editor supplies a second, live button whose click reaches actionPerformed.
	 */
	public class ViewButtonCell extends AbstractCellEditor implements ActionListener, TableCellEditor, TableCellRenderer
	{
		JPanel renderPanel;
		JPanel editorPanel;
		JButton renderButton;
		JButton editButton;

		String viewTooltip = "vizualizeaza";

		/**
		 * Values for align. VIEW_MODE centres an icon-only button. MODIFY_MODE anchors it top-left
		 * and adds the text "modifica" at a width of 100 pixels. Any other value gets the top-left
		 * placement without text.
		 */
		public static final int MODIFY_MODE = 1;
		public static final int VIEW_MODE = 2;
		
		public ViewButtonCell(JTable table, final int column) {
			this(table, column, VIEW_MODE, false);
		}

		
		public ViewButtonCell(JTable table, final int column, final int align, boolean iconSmall)
		{
			renderPanel = new JPanel()
			{
				// Returns the button's tooltip only when the mouse is inside the button's bounds
				// within the cell panel. Elsewhere in the cell it returns an empty string.
				public String getToolTipText(MouseEvent e) {
					if (renderButton.getBounds().contains(e.getPoint())) {
						return renderButton.getToolTipText();
					} else {
						return "";
					}
				}
			};
			
			renderPanel.setLayout(new GridBagLayout());

			renderButton = iconSmall ? new JButton(new javax.swing.ImageIcon("./images/buttons/pdf.gif")) : new JButton(new javax.swing.ImageIcon("./images/buttons/pdf.gif"));
			renderButton.setFocusPainted(false);
			renderButton.setPreferredSize(new Dimension(20, 17));
			renderButton.setToolTipText(viewTooltip);

			renderButton.setOpaque(false);
			renderButton.setBorder(new EmptyBorder(2, 0, 0, 0));
			renderButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			renderButton.setContentAreaFilled(false);

			if (align == VIEW_MODE) {
				renderPanel.add(renderButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 1), 0, 0));
			} else {
				renderPanel.add(renderButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
			}

			editorPanel = new JPanel();
			editorPanel.setLayout(new GridBagLayout());

			editButton = iconSmall ? new JButton(new javax.swing.ImageIcon("./images/buttons/pdf.gif")) : new JButton(new javax.swing.ImageIcon("./images/buttons/pdf.gif"));
			// Only the editor button has a listener. The rendered button is never clicked
			// directly.
			editButton.addActionListener(this);
			editButton.setFocusPainted(false);
			editButton.setPreferredSize(new Dimension(20, 17));
			editButton.setOpaque(false);
			editButton.setBorder(new EmptyBorder(2, 0, 0, 0));
			editButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			editButton.setContentAreaFilled(false);

			if (align == VIEW_MODE) {
				editorPanel.add(editButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 1), 0, 0));
			} else {
				editorPanel.add(editButton, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 1, 2, 1), 0, 0));
			}

			if (align == MODIFY_MODE) {
				editButton.setText("modifica");
				renderButton.setText("modifica");
				editButton.setForeground(Color.black);
				renderButton.setForeground(Color.black);
				editButton.setPreferredSize(new Dimension(100, 17));
				renderButton.setPreferredSize(new Dimension(100, 17));
			}

			// Registers this object as the column's renderer and editor, so constructing it is
			// enough to wire up the column.
			TableColumnModel columnModel = table.getColumnModel();
			columnModel.getColumn(column).setCellRenderer(this);
			columnModel.getColumn(column).setCellEditor(this);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The tooltip is set again on every paint, for both buttons.
			renderButton.setToolTipText(viewTooltip);
			editButton.setToolTipText(viewTooltip);

			if (table.getModel() instanceof JDialogUtilizatori.UtilizatoriTableModel)
				((JDialogUtilizatori.UtilizatoriTableModel) table.getModel()).isViewable(row);

			// Selected rows take the table's selection colours. Otherwise, when the look and feel
			// defines both Table.evenRowColor and Table.oddRowColor as Colors, rows alternate: row
			// 0 uses the even colour and row 3 the odd one. Failing both, the table's plain
			// colours apply.
			if (isSelected) {
				renderPanel.setForeground(table.getSelectionForeground());
				renderPanel.setBackground(table.getSelectionBackground());
			} else if (UIManager.get("Table.evenRowColor") instanceof Color &&	UIManager.get("Table.oddRowColor") instanceof Color) {
				Color rc = row % 2 == 0 ? (Color) UIManager.get("Table.evenRowColor") : (Color) UIManager.get("Table.oddRowColor");
				renderPanel.setForeground(rc);
				renderPanel.setBackground(rc);
			} else {
				renderPanel.setForeground(table.getForeground());
				renderPanel.setBackground(table.getBackground());
			}
			return renderPanel;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
			// The editor panel always uses the selection colours, whatever isSelected says.
			editorPanel.setForeground(table.getSelectionForeground());
			editorPanel.setBackground(table.getSelectionBackground());

			if (table.getModel() instanceof JDialogUtilizatori.UtilizatoriTableModel)
				((JDialogUtilizatori.UtilizatoriTableModel) table.getModel()).isViewable(row);

			return editorPanel;
		}

		/**
		 * The editor has no value of its own. The report id is taken from column 0 in
		 * actionPerformed.
		 */
		public Object getCellEditorValue() {
			return "";
		}

		public void actionPerformed(ActionEvent e) {
			// Here table is the dialog's field, not the constructor parameter. The id comes from
			// the NrCrtCell in column 0 of the selected row. Rows without one, such as the blank
			// rows left when the status is 3, are ignored.
			Object cell = table.getValueAt(table.getSelectedRow(), 0);
			if (!(cell instanceof NrCrtCell)) {
				return;
			}
			int id = ((NrCrtCell)cell).getId();
			openReport(id);
		}

		public JButton getEditButton() {
			return editButton;
		}

	}

}
