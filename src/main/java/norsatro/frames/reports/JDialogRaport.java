/*
 * Shared base for paged report dialogs: a subclass supplies the SQL through buildQuery, the table
 * through configureTable and the totals through updateTotals, and this class runs the query, fills
 * a PagingModel and drives the paging controls. A subclass calls setupFilters once its filter
 * widgets exist. That call places the results area, wraps the content pane in a scroll pane, sets
 * up the table, optionally starts the first load and installs header sorting. Each load runs
 * getQueryResult on a SwingWorker. Its done step binds the model to the table on first use and
 * calls updatePagination, which returns to page one and recomputes every navigation control, panel
 * visibility and the totals. The top and bottom navigation bars mirror each other and share one
 * listener object per action, so both drive the same pagingModel.
 */
package norsatro.frames.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.db.ResultSetHandler;
import norsatro.excel.Export;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.JPanelBusyTable;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.swingutils.cellspan.CellSpan;
import norsatro.util.SBSwingUtils;

/**
 * Subclasses must leave table non-null after configureTable and must set searchButton before the
 * first load, because setupFilters and the load path dereference both without null checks.
 */
public abstract class JDialogRaport extends JDialog
{
    /**
     * SQL from the most recent getQueryResult run, including any default ordering appended there;
     * each load overwrites it.
     */
    protected String query;
    /**
     * One-based page number shown in the page fields; updatePagination derives it as the model's
     * page offset plus one.
     */
    protected Integer currentPage;
    /**
     * Page count copied from pagingModel by updatePagination and the page-size listener; it
     * decides whether the navigation bars and first/last buttons are shown.
     */
    protected Integer pageCount;
    protected JLabel resultsLabel;
    protected JLabel summaryLabel;
    protected JLabel totalPageLabel;
    protected JLabel totalGeneralLabel;
    protected JPanel totalsPanel;
    protected JPanel navPanel;
    protected JButton nextButton;
    protected JButton prevButton;
    protected JLabel topSeparatorLabel;
    protected JLabel pageNumberLabel;
    protected JButton nextDownButton;
    protected JButton prevDownButton;
    protected JLabel bottomSeparatorLabel;
    protected JLabel rowCountLabel;
    protected JLabel pageCountLabel;
    protected JPanel resultsPanel;
    protected JPanel tablePanel;
    protected JPanel pagingPanel;
    protected JTextField pageTotalField;
    protected JTextField generalTotalField;
    protected JPanelNoResults noResultsPanel;
    /**
     * The one model shared by the table, every navigation listener, the renderers and
     * HeaderListener. setupFilters stores it, and it must be non-null before any load, navigation
     * or rendering.
     */
    protected PagingModel pagingModel;
    protected HeaderListener headerListener;
    protected SortButtonRenderer sortRenderer;
    /**
     * Created by the subclass in configureTable; its renderers and span geometry read the dialog's
     * pagingModel rather than the model argument passed to them.
     */
    RaportTable table;
    SBACPanel clientPanel;
    JTextField cifField;
    JTextField codClientField;
    /**
     * Shown only after a load whose model reports hasCancelled; runQueryAsync hides it whenever a
     * new load starts.
     */
    public JLabel errorLabel = new JLabel("");
    /**
     * Holds errorLabel and sits in pagingPanel to the right of the top navigation bar.
     */
    JPanel extraPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

    /**
     * Rows per page typed by the user; PageNumberActionListener applies it, and bindTableModel
     * prefills it with the saved size when that size is positive.
     */
    JTextField pageSizeField = new JTextField(3);
    JButton applyButton = new JButton("Aplica");
    /**
     * Lets fallbackQuery be tried only once per dialog: getQueryResult clears it the first time
     * the main query returns no rows, so any later empty load shows the no-results panel.
     */
    boolean fallbackPending = true;
    SBDatePicker startPicker;
    SBDatePicker endPicker;
    SBDatePicker simpleStartPicker;
    SBDatePicker simpleEndPicker;
    /**
     * Start of the initial range computed by initDatePickers; resetDatePickers and setDefaultRange
     * put the start pickers back on it.
     */
    Date startDate;
    JLabel pagePositionLabel;
    JPanel bottomNavPanel;
    JPanel bottomPanel;
    SBACPanel simpleClientPanel;
    SBACPanel advancedClientPanel;
    /**
     * Optional second query that subclasses may set. getQueryResult wraps it in a count that
     * selects moneda and start_date, so it must yield both columns, with start_date in
     * Common.isoDateFormat.
     */
    protected String fallbackQuery;
    /**
     * Raised by onFilterChanged and cleared only through setChangedFilter.
     */
    boolean filterChanged = false;
    boolean reserved = false;
    JButton searchButton;
    JButton resetButton;
    JButton exitButton;
    
    JPanel busyHolderPanel;
    /**
     * Occupies the top of tablePanel and is shown in place of the table while a load runs.
     */
    JPanelBusyTable busyPanel = new JPanelBusyTable();
    
    protected Window owner = null;
    /**
     * Bind values used only by exportToExcel; getQueryResult runs its query through selectRows
     * without parameters.
     */
    protected Object[] queryParams = null;
    protected SwingWorker<Void, String> worker = null;

    protected JButton firstButton;
    protected JButton lastButton;
    /**
     * Editable page entry; pressing Enter runs goToPage with this field, and the bottom twin
     * always receives the same number.
     */
    protected JTextField topCurrentPageField;
    protected JTextField topTotalPagesField;

    protected JButton firstDownButton;
    protected JButton lastDownButton;
    protected JTextField bottomCurrentPageField;
    protected JTextField bottomTotalPagesField;

    /**
     * One listener object per action serves both the top and the bottom button of that action.
     */
    protected ActionListener firstListener = new ButtonFirstActionListener();
    protected ActionListener lastListener = new ButtonLastActionListener();
    protected ActionListener nextListener = new ButtonNextActionListener();
    protected ActionListener prevListener = new ButtonPrevActionListener();
    protected ActionListener currentPageListener = new PaginaCurentaActionListener();

    boolean extraAdded = true;
    /**
     * When true, setupFilters starts the first query right after configureTable; a subclass that
     * clears it must start loading itself.
     */
    protected boolean loadOnShow = true;
    protected String dateColumn = "data_emiterii";
    protected String tableName = "facturi";
    /**
     * dateColumn, tableName and extraCondition are concatenated into the SQL of initDatePickers,
     * so subclasses change them before that call. A non-empty extraCondition is appended directly
     * after the anulata test and must begin with its own spacing and connector.
     */
    protected String extraCondition = "";

    /**
     * buildLayout must run before the setName calls below, because it creates every button and
     * field they name.
     */
    public JDialogRaport(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        owner = parent;
        buildLayout();
        Common.setMinimumSize(this);
        nextButton.setName("bNext");
        prevButton.setName("bPrev");
        nextDownButton.setName("bNextDown");
        prevDownButton.setName("bPrevDown");
        pageTotalField.setName("tfTotalpag");
        generalTotalField.setName("tfToatal");

        firstButton.setName("bFirst");
        lastButton.setName("bLast");
        topCurrentPageField.setName("tfNrPaginaCurenta");
        topTotalPagesField.setName("tfNrToatalPagini");

        firstDownButton.setName("bFirstDown");
        lastDownButton.setName("bLastDown");
        bottomCurrentPageField.setName("tfNrPaginaCurenta");
        bottomTotalPagesField.setName("tfNrToatlPagini");

        pageSizeField.setName("tfPageNumber");
        applyButton.setName("tfAplica");

        SBSwingUtils.setupDialog(this);
    }

    /**
     * Builds the results area: the paging bar on row 0 of resultsPanel, the table holder on row 1
     * and the bottom bar with the page-size entry on row 2. Nothing is added to the content pane
     * here; setupFilters places resultsPanel later.
     */
    private void buildLayout()
    {
        errorLabel.setForeground(Color.RED);
        extraPanel.add(errorLabel);
        setResizable(false);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // A screen exactly 1024 pixels wide gets a fixed 990-pixel width; any other width gets 80
        // percent, e.g. 1920 gives 1536. The height is 95 percent in both cases, e.g. 1080 gives
        // 1026.
        if (dim.width == 1024)
        {
            setPreferredSize(new Dimension(990, dim.height * 95 / 100));
        }
        else
        {
            setPreferredSize(new Dimension(dim.width * 80 / 100, dim.height * 95 / 100));
        }
        setResizable(true);
        resultsPanel = new JPanel();
        resultsLabel = new JLabel();

        tablePanel = new JPanel();
        // busyPanel goes in first, so it stays above the spacer, header and table that
        // bindTableModel appends later with a vertical BoxLayout.
        tablePanel.add(busyPanel);
        pagingPanel = new JPanel();

        navPanel = new JPanel();
        prevButton = new JButton();
        summaryLabel = new JLabel();
        pageNumberLabel = new JLabel();
        topSeparatorLabel = new JLabel();
        bottomSeparatorLabel = new JLabel();
        pageCountLabel = new JLabel();
        nextButton = new JButton();
        
        totalsPanel = new JPanel();
        totalPageLabel = new JLabel();
        pageTotalField = new JTextField();
        totalGeneralLabel = new JLabel();
        generalTotalField = new JTextField();

        firstButton = new JButton();
        lastButton = new JButton();
        topCurrentPageField = new JTextField();
        firstDownButton = new JButton();
        lastDownButton = new JButton();
        bottomCurrentPageField = new JTextField();
        topTotalPagesField = new JTextField();
        bottomTotalPagesField = new JTextField();

        prevDownButton = new JButton(" ");
        prevDownButton.setIcon(new ImageIcon("./images/buttons/arrowNavLeft.png"));
        nextDownButton = new JButton(" ");
        nextDownButton.setIcon(new ImageIcon("./images/buttons/arrowNavRight.png"));
        pagePositionLabel = new JLabel("Pagina .../...");
        bottomNavPanel = new JPanel();
        bottomNavPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 5));

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        resultsPanel.setLayout(new BoxLayout(resultsPanel, BoxLayout.Y_AXIS));

        resultsPanel.setBorder(BorderFactory.createTitledBorder("Rezultate"));
        resultsPanel.setLayout(new java.awt.GridBagLayout());

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        resultsPanel.add(tablePanel, gridBagConstraints);

        pagingPanel.setLayout(new java.awt.GridBagLayout());
        
        // Row holding the page-size label, field and apply button; it ends up on the right of
        // bottomPanel.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 0));

        p.add(new JLabel("Numarul de inregistrari afisate pe pagina : "));
        p.add(pageSizeField);
        p.add(applyButton);
        
        GridBagConstraints gcs = new GridBagConstraints();
        gcs.anchor = GridBagConstraints.NORTHWEST;
        gcs.weightx = 0.1;
        navPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 5, 0));

        // Every top navigation control gets a twin in bottomNavPanel with the same icon and size;
        // the listeners update both so the two bars show the same state.
        firstButton.setText("");
        firstButton.setPreferredSize(new Dimension(25, 20));
        firstButton.setIcon(new ImageIcon("./images/buttons/arrow-180-medium-first.png"));
        navPanel.add(firstButton);
        
        firstDownButton.setText("");
        firstDownButton.setPreferredSize(new Dimension(25, 20));
        firstDownButton.setIcon(new ImageIcon("./images/buttons/arrow-180-medium-first.png"));
        bottomNavPanel.add(firstDownButton);

        prevButton.setText("");
        prevButton.setPreferredSize(new Dimension(25, 20));
        prevButton.setIcon(new ImageIcon("./images/buttons/arrow-180-medium.png"));
        navPanel.add(prevButton);
        
        prevDownButton.setText("");
        prevDownButton.setPreferredSize(new Dimension(25, 20));
        prevDownButton.setIcon(new ImageIcon("./images/buttons/arrow-180-medium.png"));
        bottomNavPanel.add(prevDownButton);

        topCurrentPageField.setText(" ");
        navPanel.add(topCurrentPageField);
        bottomCurrentPageField.setText(" ");
        bottomNavPanel.add(bottomCurrentPageField);
        topSeparatorLabel.setText("/");
        navPanel.add(topSeparatorLabel);
        bottomSeparatorLabel.setText("/");
        bottomNavPanel.add(bottomSeparatorLabel);
        topTotalPagesField.setText(" ");
        // Total-page fields are display only; only the current-page fields take typed input.
        topTotalPagesField.setEnabled(false);
        navPanel.add(topTotalPagesField);
        bottomTotalPagesField.setText(" ");
        bottomTotalPagesField.setEnabled(false);
        bottomNavPanel.add(bottomTotalPagesField);

        nextButton.setText("");
        nextButton.setPreferredSize(new Dimension(25, 20));
        nextButton.setIcon(new ImageIcon("./images/buttons/arrow-000-medium.png"));
        navPanel.add(nextButton);
        
        nextDownButton.setText("");
        nextDownButton.setPreferredSize(new Dimension(25, 20));
        nextDownButton.setIcon(new ImageIcon("./images/buttons/arrow-000-medium.png"));
        bottomNavPanel.add(nextDownButton);

        lastButton.setText("");
        lastButton.setPreferredSize(new Dimension(25, 20));
        lastButton.setIcon(new ImageIcon("./images/buttons/arrow-000-medium-last.png"));
        navPanel.add(lastButton);
        
        lastDownButton.setText("");
        lastDownButton.setPreferredSize(new Dimension(25, 20));
        lastDownButton.setIcon(new ImageIcon("./images/buttons/arrow-000-medium-last.png"));
        bottomNavPanel.add(lastDownButton);

        gcs.anchor = GridBagConstraints.CENTER;
        gcs.weightx = 0.0;
        pagingPanel.add(navPanel, gcs);

        // extraAdded starts true and is cleared here, so extraPanel is added to pagingPanel at
        // most once.
        if (extraAdded)
        {
            GridBagConstraints gcs1 = new GridBagConstraints();
            gcs1.anchor = GridBagConstraints.WEST;
            gcs1.weightx = 1.01;
            gcs1.insets = new Insets(0, 10, 0, 10);
            pagingPanel.add(extraPanel, gcs1);
            extraAdded = false;
        }

        // Totals grid: labels in column 0 and read-only, borderless fields in column 1, with the
        // page total on row 0 and the general total on row 1.
        totalsPanel.setLayout(new GridBagLayout());

        totalPageLabel.setText("Total Pagina:");
        totalsPanel.add(totalPageLabel, new GridBagConstraints());

        pageTotalField.setEditable(false);
        pageTotalField.setBorder(null);
        pageTotalField.setPreferredSize(new Dimension(55, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(6, 6, 5, 6);
        totalsPanel.add(pageTotalField, gridBagConstraints);

        totalGeneralLabel.setText("Total General:");

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        totalsPanel.add(totalGeneralLabel, gridBagConstraints);

        generalTotalField.setEditable(false);
        generalTotalField.setBorder(null);
        generalTotalField.setPreferredSize(new Dimension(55, 20));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(6, 6, 5, 6);
        totalsPanel.add(generalTotalField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        resultsPanel.add(pagingPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weighty = 0.00;
        gridBagConstraints.weightx = 1.00;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        
        bottomPanel = new JPanel(new GridBagLayout());
        bottomPanel.add(bottomNavPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weighty = 0.0;
        // The page-size row gets almost no extra width, so the navigation twin at gridx 0, with
        // weight 1, takes the slack and stays on the left.
        gridBagConstraints.weightx = 0.001;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        bottomPanel.add(p, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weighty = 5.0;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        resultsPanel.add(bottomPanel, gridBagConstraints);
        // Starts hidden; updatePagination shows it only for multi-page results whose current page
        // is long.
        bottomNavPanel.setVisible(false);

    }

    /**
     * Must be called only once: afterwards the content pane is a JScrollPane, not the JPanel this
     * method casts it to. A null cif leaves out the focus hook, while codClient is stored either
     * way.
     */
    public void setupFilters(SBACPanel denumire, JTextField cif, JTextField codClient, PagingModel pm, JComboBox monedaCombo, JLabel monedaLabel)
    {
        // When Versiuni reports this facility restricted, the currency selector and its label are
        // hidden; either argument may be null.
        if(Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)) {
            if(monedaCombo != null) {
                monedaCombo.setVisible(false);
            }
            if(monedaLabel != null) {
                monedaLabel.setVisible(false);
            }
        }
        pagingModel = pm;
        clientPanel = denumire;
        // The focus hook is installed only when a client panel and a CIF field both exist, because
        // onClientFocusLost writes into the CIF field.
        if (clientPanel != null && cif != null)
        {
            clientPanel.addFocusListener(new FocusListener()
            {
                @Override
                public void focusGained(FocusEvent e)
                {
                }

                @Override
                public void focusLost(FocusEvent e)
                {
                    onClientFocusLost(e);
                }
            });
        }
        cifField = cif;
        codClientField = codClient;

        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 10.0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // resultsPanel goes on row 2 and noResultsPanel on row 3; once a load finishes,
        // setResultsVisible shows exactly one of the two.
        getContentPane().add(resultsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        noResultsPanel = new JPanelNoResults();
        getContentPane().add(noResultsPanel, gridBagConstraints);
        // The already filled content pane is wrapped in a scroll pane, so a tall filter and
        // results area can scroll; a unit increment of 30 moves the view 30 pixels per wheel step.
        JPanel main = (JPanel) getContentPane();
        JScrollPane mainJsp = new JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        mainJsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setContentPane(mainJsp);

        // configureTable must create table here, before the header renderer and listener lines
        // below use it.
        configureTable();
        // initialLoad only starts the worker and returns. If this runs on the event thread, the
        // worker's done step cannot run until the header setup below has finished.
        if (loadOnShow)
        {
            initialLoad();
        }

        ActionListener pageNumberListener = new PageNumberActionListener();
        pageSizeField.addActionListener(pageNumberListener);
        applyButton.addActionListener(pageNumberListener);
        // This renderer replaces the one set in RaportTable's constructor, so HeaderListener,
        // getQueryResult and updatePagination all work on this single instance.
        sortRenderer = new SortButtonRenderer();
        table.getTableHeader().setDefaultRenderer(sortRenderer);

        // All columns but the last get it as an explicit header renderer; the last one uses the
        // header default, which is the same renderer, and HeaderListener never sorts it.
        for (int i = 0; i < table.getColumnCount() - 1; i++)
        {
            table.getColumnModel().getColumn(i).setHeaderRenderer(sortRenderer);
        }

        headerListener = new HeaderListener(table.getTableHeader(), sortRenderer);
        table.getTableHeader().addMouseListener(headerListener);
    }

    /**
     * Handles Enter in the page-size field and the apply button. A non-zero integer becomes the
     * new page size, is saved through Common.setRezPePagina and sends the view back to page one
     * via updatePagination. Zero, blank or non-numeric text does nothing.
     */
    class PageNumberActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent ae)
        {
            // parseOrZero maps unparsable text to 0, so this one test rejects blank input, garbage
            // and a literal 0 alike.
            if (parseOrZero(pageSizeField.getText()) != 0)
            {
                int ps;
                try
                {
                    ps = Integer.parseInt(pageSizeField.getText());
                    // The size is saved before it is applied; bindTableModel reads the saved value
                    // through Common.getRezPerPagina the next time a model is bound.
                    Common.setRezPePagina(ps);
                }
                catch (NumberFormatException ex)
                {
                    return;
                }
                pagingModel.setPageSize(ps);
                pageCount = pagingModel.getPageCount();
                pageCountLabel.setText(pageCount.toString());
                // updatePagination at the end of this method recomputes every button from page
                // one, so its result is what the user sees after the button states set here.
                if (pagingModel.getPageCount() <= 1)
                {
                    nextButton.setEnabled(false);
                    prevButton.setEnabled(false);
                    nextDownButton.setEnabled(false);
                    prevDownButton.setEnabled(false);
                }
                else
                {
                    nextButton.setEnabled(true);
                    prevButton.setEnabled(true);
                    nextDownButton.setEnabled(true);
                    prevDownButton.setEnabled(true);
                }
                if (pagingModel.getPageCount() > 1)
                {
                    nextButton.setEnabled(true);
                    nextDownButton.setEnabled(true);
                }
                else
                {
                    nextButton.setEnabled(false);
                    nextDownButton.setEnabled(false);
                }
                updatePagination();
            }
        }
    }

    /**
     * Returns the full SELECT for the current filters. getQueryResult wraps it as a subquery in
     * FROM ( ... ), so it must work there and must yield a moneda column.
     */
    protected abstract String buildQuery();

    /**
     * Runs on the worker thread. It counts rows and distinct currencies over the query, repeats
     * the count over fallbackQuery when the first is empty and a fallback is still allowed, then
     * loads the rows into pagingModel. Being synchronized, two calls on the same dialog never run
     * at once.
     */
    protected synchronized void getQueryResult()
    {
        ResultSet rset = null;
        // Any exception in this block, including a start_date that fails to parse, is printed and
        // shown, and the remaining steps of this run are skipped.
        try
        {
            query = buildQuery();
            // A query with its own "order" after the last quoted literal gets no default ordering
            // appended, so filter text does not count. Any other query gets its rows newest id first.
            if (query.lastIndexOf("order") <= query.lastIndexOf('\''))
            {
                // Worked cases: a query ending in nume = 'order' has its last order before the
                // closing quote, so it gets the clause; a query with no quote and no order
                // compares -1 with -1 and also gets it; a query without quotes ending in order by
                // data keeps its own order.
                query = query + "  order by id desc";
            }

            // With one distinct currency the model records it, e.g. three rows all in EUR give
            // EUR; with several currencies, or none on an empty result, it gets an empty string.
            // row_count becomes the model's total row count.
            rset = DBAccess.selectRows("select count(distinct(moneda)) count_types,moneda,count(*) row_count from (" + query + ")");
            if (rset.next())
            {
                if (rset.getInt("count_types") == 1)
                {
                    pagingModel.currency = rset.getString("moneda");
                }
                else
                {

                    pagingModel.currency = "";
                }
                pagingModel.rowCount = rset.getInt("row_count");
                rset.close();

                // Runs at most once per dialog, only when the main query counted zero rows and a
                // fallbackQuery exists. It replaces the currency and row count and moves the
                // model's start date to the fallback's start_date.
                if (pagingModel.rowCount == 0 && fallbackPending && fallbackQuery != null)
                {
                    fallbackPending = false;

                    rset = DBAccess.selectRows("select count(distinct(moneda)) count_types,moneda,count(*) row_count,start_date from (" + fallbackQuery + ")");
                    if (rset.next())
                    {
                        if (rset.getInt("count_types") == 1)
                        {
                            pagingModel.currency = rset.getString("moneda");
                        }
                        else
                        {

                            pagingModel.currency = "";
                        }
                        pagingModel.rowCount = rset.getInt("row_count");
                        pagingModel.setStartDate(Common.isoDateFormat.parse(rset.getString("start_date")));
                        rset.close();
                    }
                }
            }
            rset.close();

            // The row query runs after the counts, so rowCount comes from the count query.
            // loadData must finish with the result set before the close that follows.
            rset = DBAccess.selectRows(query);
            pagingModel.resultSet = rset;
            pagingModel.loadData();
                    ((SortButtonRenderer)table.getTableHeader().getDefaultRenderer()).setDefaultSortedColumn(pagingModel.columnOffset, true);
            table.getTableHeader().repaint();
            rset.close();

        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            Messages.showError(this, "Eroare la interogarea bazei de date!", "Eroare");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Messages.showError(this, "Eroare la interogarea bazei de date!", "Eroare");
        }
        finally
        {
            // rset may already be closed on the normal path; by the JDBC contract, closing an
            // already closed ResultSet does nothing.
            if (rset != null)
            {
                try
                {
                    rset.close();
                }
                catch (SQLException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Must leave table non-null and set up for the report's columns; setupFilters calls it before
     * the first load and before it touches the header.
     */
    protected abstract void configureTable();

    /**
     * Builds the four date pickers from the data in tableName. It must run before
     * addDateListeners, resetDatePickers, setDefaultRange or the picker getters, which all use
     * these pickers without null checks.
     */
    protected void initDatePickers() {
        // determina data cea mai recenta valida pentru fix standard
        String today = Common.isoDateFormat.format(new Date());
        // inceput is the first of the month of the latest dateColumn on or before the bound date
        // (today); sfarsit is the latest dateColumn among rows whose anulata is not 'y'. Only
        // today is bound, the other parts are concatenated.
        String queryDate = "SELECT ("
            + "          SELECT DATE( MAX( " + dateColumn + " ) , 'start of month' )"
            + "             FROM " + tableName
            + "            WHERE date( " + dateColumn + " ) <= date( ? )"
            + "         ) AS inceput,"
            + "         DATE( MAX( " + dateColumn + " ) ) AS sfarsit"
            + "     FROM " + tableName
            + "    WHERE anulata != 'y'"
            + extraCondition;
        HashMap<String, Date> initdate = (HashMap<String, Date>) DBAccess.queryWithHandler(queryDate, new Object[] { today }, new ResultSetHandler()
                {
                    @Override
                    public Object handle(ResultSet rs) throws SQLException
                    {
                        // The default range runs from the first of the current month to now; it is
                        // used when there is no row, or when either date is null or unparsable.
                        HashMap<String, Date> result = new HashMap<String, Date>();
                        Date azi = new Date();
                        GregorianCalendar gc = new GregorianCalendar();
                        gc.setTime(new Date());
                        gc.set(Calendar.DAY_OF_MONTH, 1);
                        if (rs.next())
                        {
                            try
                            {
                                Date date = Common.isoDateFormat.parse(rs.getString("sfarsit"));
                                // A row dated today parses to midnight, which is before now, so it
                                // is not future. If the newest date lies ahead, e.g. next week,
                                // the range becomes first of this month up to that date; otherwise
                                // it runs from inceput up to now.
                                boolean viitor = date.compareTo(azi) > 0;
                                result.put("inceput", viitor ? gc.getTime() : Common.isoDateFormat.parse(rs.getString("inceput")));
                                result.put("sfarsit", viitor ? date : azi);
                                return result;
                            }
                            catch (ParseException ex)
                            {
                                System.out.println("no date found " + ex.getMessage());
                            }
                            catch(NullPointerException e)
                            {
                                System.out.println("no date found " + e.getMessage());                                
                            }
                        }
                        // Reached when there is no row, or when parsing failed because a date was
                        // missing (parse throws NullPointerException on null) or malformed.
                        result.put("inceput", gc.getTime());
                        result.put("sfarsit", new Date());
                        return result;
                    }
                });
        // setare date picker pentru fix standard
        startDate = initdate.get("inceput");
        Date initSfarsitDate = initdate.get("sfarsit");
        // The advanced and simple pickers start from the same two dates but are separate
        // instances, so each pair can change on its own afterwards.
        startPicker = new SBDatePicker(startDate);
        endPicker = new SBDatePicker(initSfarsitDate);
        simpleStartPicker = new SBDatePicker(startDate);
        simpleEndPicker = new SBDatePicker(initSfarsitDate);
    }

    /**
     * Overridable hook that setupFilters calls when loadOnShow is true; here it only starts the
     * asynchronous load.
     */
    protected void initialLoad()
    {
        runQueryAsync();
    }

    /**
     * When focus leaves the client field with a client chosen, fills the CIF and client-code
     * fields from that client's row and moves focus on past the code field. The selected id is
     * read from the field that lost focus.
     */
    protected void onClientFocusLost(FocusEvent evt)
    {
        String id = ((SBAutoSuggesterJTextField) evt.getSource()).getIdOfSelectedItem();
        // Checked first, so clearing the client with the panel's delete button never refills the
        // fields; an empty id also leaves them alone.
        boolean deletePressed = clientPanel.isDeleteButtonPressed();
        if (deletePressed)
        {
            return;
        }
        if (!id.equals(""))
        {
            String sql = "SELECT * FROM clienti WHERE client_id = ?";
            try
            {
                // Runs on the event thread with the id bound as a parameter. If no row matches, or
                // the query fails, both fields keep their text and focus still moves on.
                ResultSet rs = DBAccess.selectRowsWithParams(sql, new Object[] { id });
                if (rs.next())
                {
                    cifField.setText(rs.getString("cif"));
                    codClientField.setText(rs.getString("cod_client"));
                }
                rs.close();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
            // Focus goes to the code field and then on to the component after it in focus order.
            codClientField.requestFocus();
            codClientField.transferFocus();
        }
    }

    /**
     * Runs from the worker's done step while the table is not yet on pagingModel. It sets the page
     * size to 50, or to the saved size when positive, attaches the model, appends header and table
     * under busyPanel and wires navigation. E.g. saved 20 gives size 20 with the field showing 20;
     * saved 0 keeps 50 and leaves the field blank.
     */
    private synchronized void bindTableModel()
    {
        tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
        pagingModel.setPageSize(50);
        
        topCurrentPageField.setMinimumSize(new Dimension(40,20));
        topTotalPagesField.setMinimumSize(new Dimension(40,20));
        
        topCurrentPageField.setPreferredSize(new Dimension(40,20));
        topTotalPagesField.setPreferredSize(new Dimension(40,20));
        
        bottomCurrentPageField.setMinimumSize(new Dimension(40,20));
        bottomTotalPagesField.setMinimumSize(new Dimension(40,20));
        
        bottomCurrentPageField.setPreferredSize(new Dimension(40,20));
        bottomTotalPagesField.setPreferredSize(new Dimension(40,20));

        int r = Common.getRezPerPagina();
        if (r > 0)
        {
            pagingModel.setPageSize(r);
            pageSizeField.setText(r + "");
        }
        table.setModel(pagingModel);

        // An empty flow panel between busyPanel and the header works as a spacer.
        tablePanel.add(new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)));

        tablePanel.add(table.getTableHeader());
        tablePanel.add(table);
        // Only the top total field is filled here; updatePagination, which done calls right after,
        // fills both.
        int nrPagini = pagingModel.getPageCount();
        topTotalPagesField.setText(nrPagini + "");

        // Removing before adding keeps each listener attached only once to each button and field,
        // even if this method runs again.
        firstButton.removeActionListener(firstListener);
        firstButton.addActionListener(firstListener);
        firstDownButton.removeActionListener(firstListener);
        firstDownButton.addActionListener(firstListener);

        lastButton.removeActionListener(lastListener);
        lastButton.addActionListener(lastListener);
        lastDownButton.removeActionListener(lastListener);
        lastDownButton.addActionListener(lastListener);

        nextButton.removeActionListener(nextListener);
        nextButton.addActionListener(nextListener);
        nextDownButton.removeActionListener(nextListener);
        nextDownButton.addActionListener(nextListener);

        prevButton.removeActionListener(prevListener);
        prevButton.addActionListener(prevListener);
        prevDownButton.removeActionListener(prevListener);
        prevDownButton.addActionListener(prevListener);

        topCurrentPageField.removeActionListener(currentPageListener);
        topCurrentPageField.addActionListener(currentPageListener);
        bottomCurrentPageField.removeActionListener(currentPageListener);
        bottomCurrentPageField.addActionListener(currentPageListener);
    }

    /**
     * Stops any open cell edit, which commits its value, before moving one page forward. Both page
     * fields then show the one-based page, and reaching the last page disables next and last.
     * Previous and first are enabled because a page now lies behind.
     */
    class ButtonNextActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent ae)
        {
            if (table.getCellEditor() != null)
            {
                table.getCellEditor().stopCellEditing();
            }
            pagingModel.nextPage();
            int nrPaginaCurenta = pagingModel.getPageOffset() + 1;
            topCurrentPageField.setText(nrPaginaCurenta + "");
            bottomCurrentPageField.setText(nrPaginaCurenta + "");
            // Example with 4 pages: moving from offset 2 to 3 makes 3 equal 4 minus 1, so next and
            // last become disabled in both bars.
            if (pagingModel.getPageOffset() == pagingModel.getPageCount() - 1)
            {
                nextButton.setEnabled(false);
                lastButton.setEnabled(false);
                nextDownButton.setEnabled(false);
                lastDownButton.setEnabled(false);
            }
            prevButton.setEnabled(true);
            firstButton.setEnabled(true);
            prevDownButton.setEnabled(true);
            firstDownButton.setEnabled(true);
        }
    }

    /**
     * Goes to the first page; offset 0 disables first and previous in both bars, while next and
     * last are enabled without checking the page count.
     */
    class ButtonFirstActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (table.getCellEditor() != null)
            {
                table.getCellEditor().stopCellEditing();
            }
            pagingModel.firstPage();
            int nrPaginaCurenta = pagingModel.getPageOffset() + 1;
            topCurrentPageField.setText(nrPaginaCurenta + "");
            bottomCurrentPageField.setText(nrPaginaCurenta + "");
            if (pagingModel.getPageOffset() == 0)
            {
                prevButton.setEnabled(false);
                firstButton.setEnabled(false);
                prevDownButton.setEnabled(false);
                firstDownButton.setEnabled(false);
            }
            nextButton.setEnabled(true);
            lastButton.setEnabled(true);
            nextDownButton.setEnabled(true);
            lastDownButton.setEnabled(true);

        }
    }

    /**
     * Goes to the last page and disables next and last once the offset equals page count minus
     * one; first and previous are then enabled.
     */
    class ButtonLastActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            if (table.getCellEditor() != null)
            {
                table.getCellEditor().stopCellEditing();
            }
            pagingModel.lastPage();
            int nrPaginaCurenta = pagingModel.getPageOffset() + 1;
            topCurrentPageField.setText(nrPaginaCurenta + "");
            bottomCurrentPageField.setText(nrPaginaCurenta + "");
            if (pagingModel.getPageOffset() == pagingModel.getPageCount() - 1)
            {
                nextButton.setEnabled(false);
                lastButton.setEnabled(false);
                nextDownButton.setEnabled(false);
                lastDownButton.setEnabled(false);
            }
            prevButton.setEnabled(true);
            firstButton.setEnabled(true);
            prevDownButton.setEnabled(true);
            firstDownButton.setEnabled(true);
        }
    }

    /**
     * Moves one page back; arriving at offset 0 disables previous and first, and next and last are
     * enabled again. Example: from offset 1, previous reaches 0 and greys out both.
     */
    class ButtonPrevActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent ae)
        {
            if (table.getCellEditor() != null)
            {
                table.getCellEditor().stopCellEditing();
            }
            pagingModel.previousPage();
            int nrPaginaCurenta = pagingModel.getPageOffset() + 1;
            topCurrentPageField.setText(nrPaginaCurenta + "");
            bottomCurrentPageField.setText(nrPaginaCurenta + "");
            if (pagingModel.getPageOffset() == 0)
            {
                prevButton.setEnabled(false);
                firstButton.setEnabled(false);
                prevDownButton.setEnabled(false);
                firstDownButton.setEnabled(false);
            }
            nextButton.setEnabled(true);
            lastButton.setEnabled(true);
            nextDownButton.setEnabled(true);
            lastDownButton.setEnabled(true);
        }
    }

    /**
     * Shared by both current-page fields; goToPage reads the field that fired the event.
     */
    class PaginaCurentaActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            goToPage((JTextField) e.getSource());
        }
    }

    /**
     * Any unparsable text, including blank and the single space the page fields start with,
     * becomes 0, which every caller treats as no action.
     */
    private static int parseOrZero(String text)
    {
        try
        {
            return Integer.parseInt(text);
        }
        catch (NumberFormatException ex)
        {
            return 0;
        }
    }

    /**
     * Jumps to the typed page; zero and non-numbers do nothing. A number above the page count is
     * replaced by the last page number, and the method calls itself once with it. Example with 7
     * pages: typing 12 rewrites the field to 7, the call sets offset 6, disables next and last and
     * enables first and previous.
     */
    private void goToPage(JTextField pageField)
    {
        if (parseOrZero(pageField.getText()) != 0)
        {
            if (table.getCellEditor() != null)
            {
                table.getCellEditor().stopCellEditing();
            }
            int ps;
            try
            {
                ps = Integer.parseInt(pageField.getText());
                // Both fields show the typed number before it is checked against the page count;
                // in the clamping case, the recursive call overwrites them with the last page
                // number.
                topCurrentPageField.setText(ps + "");
                bottomCurrentPageField.setText(ps + "");
            }
            catch (NumberFormatException ex)
            {
                return;
            }
            // With zero pages, the field is set to 0 and the recursive call stops at the zero
            // check without moving.
            if (ps > pagingModel.getPageCount())
            {
                pageField.setText(pagingModel.getPageCount() + "");
                goToPage(pageField);
                return;
            }
            pagingModel.setPageOffset(ps - 1);
            // With exactly one page, typing 1 matches the page count, so this first branch wins
            // and next and last are disabled.
            if (ps == pagingModel.getPageCount())
            {
                nextButton.setEnabled(false);
                lastButton.setEnabled(false);
                firstButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextDownButton.setEnabled(false);
                lastDownButton.setEnabled(false);
                firstDownButton.setEnabled(true);
                prevDownButton.setEnabled(true);
            }
            else if (ps == 1)
            {
                nextButton.setEnabled(true);
                lastButton.setEnabled(true);
                firstButton.setEnabled(false);
                prevButton.setEnabled(false);
                nextDownButton.setEnabled(true);
                lastDownButton.setEnabled(true);
                firstDownButton.setEnabled(false);
                prevDownButton.setEnabled(false);
            }
            else if (ps > 1 && ps < pagingModel.getPageCount())
            {
                nextButton.setEnabled(true);
                lastButton.setEnabled(true);
                firstButton.setEnabled(true);
                prevButton.setEnabled(true);
                nextDownButton.setEnabled(true);
                lastDownButton.setEnabled(true);
                firstDownButton.setEnabled(true);
                prevDownButton.setEnabled(true);

            }
            // Makes the table redraw with the rows of the newly selected page.
            pagingModel.fireTableDataChanged();
        }
    }

    /**
     * Sends the view back to page one after a load or a page-size change, recomputes every
     * navigation control from the page count, then refreshes headers, column sizes, totals and the
     * results or no-results switch. Both callers run on the event thread.
     */
    protected synchronized void updatePagination()
    {
        pageCount = pagingModel.getPageCount();
        pagingModel.setPageOffset(0);
        // Offsets start at 0, so the page number shown is offset plus one.
        currentPage = pagingModel.getPageOffset() + 1;

        topTotalPagesField.setText(pageCount + "");
        bottomTotalPagesField.setText(pageCount + "");
        topCurrentPageField.setText(currentPage + "");
        bottomCurrentPageField.setText(currentPage + "");
        if (currentPage <= 1)
        {
            prevButton.setEnabled(false);
            firstButton.setEnabled(false);
            prevDownButton.setEnabled(false);
            firstDownButton.setEnabled(false);
        }
        else
        {
            prevButton.setEnabled(true);
            firstButton.setEnabled(true);
            prevDownButton.setEnabled(true);
            firstDownButton.setEnabled(true);
        }

        // Example: 3 pages on page 1 enables next and last; a single page disables them.
        if (pagingModel.getPageCount() > 1 && currentPage < pagingModel.getPageCount())
        {
            nextButton.setEnabled(true);
            lastButton.setEnabled(true);
            nextDownButton.setEnabled(true);
            lastDownButton.setEnabled(true);
        }
        else
        {
            nextButton.setEnabled(false);
            lastButton.setEnabled(false);
            nextDownButton.setEnabled(false);
            lastDownButton.setEnabled(false);
        }
        // A single page hides the whole top bar. First and last appear only with more than 5
        // pages, e.g. 6 pages shows them and 5 pages does not.
        if (pageCount <= 1)
        {
            navPanel.setVisible(false);
        }
        else
        {
            navPanel.setVisible(true);
            if (pageCount > 5)
            {
                firstButton.setVisible(true);
                lastButton.setVisible(true);
            }
            else
            {
                firstButton.setVisible(false);
                lastButton.setVisible(false);
            }
        }
        // The bottom bar needs at least 25 rows on the current page and more than one page; e.g. a
        // 30-row page out of 2 shows it, a 24-row page does not.
        bottomNavPanel.setVisible(pagingModel.getPageRowCount() >= 25 && pageCount > 1);
        final int r = 15;
        // bottomPanel, with the page-size entry, shows when there are several pages or more than
        // 15 real rows; e.g. one page of 16 rows shows it, one page of 15 hides it.
        boolean flag = pageCount > 1 || pagingModel.getRealRowCount() > r;
        bottomPanel.setVisible(flag);
        if (bottomNavPanel.isVisible())
        {
            if (pageCount > 5)
            {
                firstDownButton.setVisible(true);
                lastDownButton.setVisible(true);
            }
            else
            {
                firstDownButton.setVisible(false);
                lastDownButton.setVisible(false);
            }
        }
        if (table != null)
        {
            // Reapplies sortRenderer to every column but the last, as setupFilters does.
            for (int i = 0; i < table.getColumnCount() - 1; i++)
                {
                    table.getColumnModel().getColumn(i).setHeaderRenderer(sortRenderer);
                }
            table.refreshLayout();
        }
        pagingModel.fireTableStructureChanged();
        updateTotals();
        // Whether the current page has any rows decides which of resultsPanel and noResultsPanel
        // is shown.
        setResultsVisible(pagingModel.getRowCount() > 0);
        Common.sizeTableColumns(table, 2);
    }

    /**
     * With rows, resultsPanel shows, the no-results panel hides, and errorLabel appears only when
     * the model reports hasCancelled. Without rows, the panels swap and errorLabel is left as it
     * was.
     */
    public void setResultsVisible(boolean areResults)
    {
        if (areResults)
        {
            resultsPanel.setVisible(true);
            noResultsPanel.setVisible(false);
            if (pagingModel.hasCancelled())
            {
                errorLabel.setVisible(true);
            }
            else
            {
                errorLabel.setVisible(false);
            }
        }
        else
        {
            resultsPanel.setVisible(false);
            noResultsPanel.setVisible(true);
        }
    }
    
    /**
     * Rebuilds the query into a new model of pagingModel's class with queryParams bound, copies
     * the currency and the getIncasata value, loads and shows every row, then lets the user choose
     * an .xls file for Export. The displayed model stays untouched. The model class needs an
     * accessible no-argument constructor, otherwise newInstance fails and the error message is
     * shown.
     */
    public void exportToExcel(String numeRaport, String excelTitle)
    {   
        PagingModel pmExport = null;
        try
        {
            pmExport = pagingModel.getClass().newInstance();
            String q = buildQuery();
            pmExport.resultSet = DBAccess.selectRowsWithParams(q, queryParams);
            // The row count uses the same query and parameters as the rows, wrapped as a subquery.
            ResultSet rset = DBAccess.selectRowsWithParams("select count(*) row_count from (" + q + ")", queryParams);
            if (rset.next())
            {
                pmExport.rowCount = rset.getInt("row_count");
            }
            rset.close();
            pmExport.currency = pagingModel.currency;
            pmExport.setIncasata(pagingModel.getIncasata());
            // The export model is flagged as exporting before loadData, and showAll follows it so
            // the whole result is exported rather than one page.
            pmExport.setExporting(true);
            pmExport.loadData();
            pmExport.showAll();
            pmExport.resultSet.close();
        }
        catch (InstantiationException ex)
        {
            ex.printStackTrace();
            Messages.showError(this, "Fisierul nu a fost salvat!", "Eroare");
            return;
        }
        catch (IllegalAccessException ex)
        {
            ex.printStackTrace();
            Messages.showError(this, "Fisierul nu a fost salvat!", "Eroare");
            return;
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            Messages.showError(this, "Fisierul nu a fost salvat!", "Eroare");
            return;
        }
        try
        {
            Date data = new Date();
            DateFormat zi = new SimpleDateFormat("dd");
            DateFormat luna = new SimpleDateFormat("MM");
            DateFormat an = new SimpleDateFormat("yyyy");

            // The suggested name is the report name followed by the day, month and four-digit year
            // in dd-MM-yyyy form and the .xls extension; the user can change it in the chooser.
            File file = new File(numeRaport + zi.format(data).toString() + "-"
                    + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls");
            JFileChooser fc = new JFileChooser();
            fc.setSelectedFile(file);
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            {
                return;
            }
            file = fc.getSelectedFile();
            // Overwriting an existing file needs an explicit Yes; any other answer cancels without
            // writing.
            if (file.exists() && Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") != JOptionPane.YES_OPTION)
            {
                return;
            }
            // The success message appears only if the Export constructor returns without throwing;
            // any exception leads to the error message instead.
            Export ex = new Export(pmExport, file, new Font("Arial", Font.PLAIN, 10), excelTitle);
            Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
        }
        catch (Exception e)
        {
            Messages.showError(this, "Fisierul nu a fost salvat!", "Eroare");
            e.printStackTrace();
        }
    }

    /**
     * This local worker is separate from the worker field, which this method leaves unassigned.
     * searchButton must be set through setJBSearchButton before the first load, since this method
     * and done() dereference it. Call it on the event thread: it hides the table and shows the
     * busy panel before the worker starts.
     */
    private synchronized void runQueryAsync()
    {
        SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
        {
            @Override
            protected Object doInBackground() throws Exception
            {
                // Runs off the event thread; getQueryResult catches its own exceptions and reports
                // them.
                getQueryResult();
                return null;
            }

            @Override
            protected void done()
            {
                // get() is called only so worker exceptions are printed; the UI is restored in
                // every case below.
                try
                {
                    get();
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
                catch (ExecutionException ex)
                {
                    ex.printStackTrace();
                }
                // Binding happens on the first finished load only; later loads keep the binding
                // and only repaginate.
                if (table.getModel() != pagingModel)
                {
                    bindTableModel();
                }
                updatePagination();
                busyPanel.setVisible(false);
                table.setVisible(true);
                table.getTableHeader().setVisible(true);
                searchButton.setEnabled(true);
            }
        };
        // These steps run on the calling thread before execute, so the search button stays
        // disabled until done re-enables it.
        searchButton.setEnabled(false);
        errorLabel.setVisible(false);
        busyPanel.setVisible(true);
        bottomNavPanel.setVisible(false);
        table.setVisible(false);
        table.getTableHeader().setVisible(false);
        worker.execute();
    }

    /**
     * Called at the end of every updatePagination, that is after each load and each page-size
     * change.
     */
    public abstract void updateTotals();

    /**
     * An extended {@code SBJTable} class that supports spanned cells.
     */
    public class RaportTable extends SBJTable
    {
        /**
         * The popup offers copying the right-clicked cell or the whole selection.
         */
        JPopupMenu popupMenu;
        /**
         * selectedRow and selectedColumn hold the cell under the last right-click, -1 until one
         * happens, for the copy-cell item.
         */
        int selectedRow = -1;
        int selectedColumn = -1;

        public RaportTable()
        {
            super();
            // Whole rows are selected. The header gets a hand cursor and a fixed 30-pixel height,
            // and columns cannot be dragged, which keeps view and model column order aligned for
            // sorting.
            setRowSelectionAllowed(true);
            setColumnSelectionAllowed(false);
            JTableHeader nheader = getTableHeader();
            nheader.setDefaultRenderer(new SortButtonRenderer());
            nheader.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            nheader.setPreferredSize(new Dimension(10, 30));
            nheader.setMinimumSize(new Dimension(10, 30));
            nheader.setReorderingAllowed(false);
            popupMenu = new JPopupMenu();
            JMenuItem item = new JMenuItem();
            item.setText("Copiaza celula");
            item.addActionListener(new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    Clipboard clipboard = getToolkit().getSystemClipboard();
                    // Copies the toString form of the value at the right-clicked cell as plain
                    // text.
                    StringSelection content = new StringSelection(getValueAt(selectedRow, selectedColumn).toString());
                    clipboard.setContents(content, null);
                }
            });
            popupMenu.add(item);
            item = new JMenuItem();
            item.setText("Copiaza selectia");
            item.addActionListener(new AbstractAction()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // Reuses the table's built-in copy action, which copies the current selection
                    // to the system clipboard through the table's transfer handler.
                    Action copy = getActionMap().get("copy");
                    ActionEvent ae = new ActionEvent(RaportTable.this, ActionEvent.ACTION_PERFORMED, "");
                    copy.actionPerformed(ae);
                }
            });
            popupMenu.add(item);
        }

        @Override
        protected void processMouseEvent(MouseEvent e)
        {
            super.processMouseEvent(e);
            // Any right-button event, press, release or click, records the cell under the pointer
            // and opens the popup there, after normal mouse handling.
            if (e.getButton() == MouseEvent.BUTTON3)
            {
                selectedRow = table.rowAtPoint(e.getPoint());
                selectedColumn = table.columnAtPoint(e.getPoint());
                popupMenu.show(table, e.getPoint().x, e.getPoint().y);
            }
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column)
        {
            // The order of tests matters. Column 1 is checked first: rows past the page's data
            // rows get bold text, other rows red text when cancelled. Then the editable column,
            // then past-data rows bold, then red labels for every column but the last, which keeps
            // the default. Example: on a page with 10 data rows, row 10 gives 11 > 10, so it is
            // bold. Each call creates a new renderer.
            if(column == 1 && row + 1 > pagingModel.getPageRowCount()) {
                return new BoldMultiLineCellRenderer(this);
            }
            if(column == 1) {
                return new ColoredMultiLineCellRenderer(this);
            }
            if(column == pagingModel.editableColumn) {
                return new ObservatiiColoredMultiLineCellRenderer(this);
            }
            if (row + 1 > pagingModel.getPageRowCount())
            {
                return new BoldCellLabel();
            }
            else if (column < pagingModel.getColumnCount() - 1)
            {
                return new ColoredCellLabel();
            }
            return super.getCellRenderer(row, column);
        }

        /**
         * Without a PagingModel holding a CellSpan, this is plain JTable geometry. Otherwise a
         * covered cell is redirected to its anchor, and the rectangle grows by the widths of the
         * spanned columns and the heights of spanned rows that are visible. Spans are kept per
         * real row, translated with getRealRow and getVisibleRow.
         */
        @Override
        public Rectangle getCellRect(int row, int column, boolean includeSpacing)
        {
            TableModel model = getModel();
            if (!(model instanceof PagingModel))
            {
                return super.getCellRect(row, column, includeSpacing);
            }
            if (model instanceof PagingModel && ((PagingModel) model).getCellAttribute() == null)
            {
                return super.getCellRect(row, column, includeSpacing);
            }

            Rectangle sRect = super.getCellRect(row, column, includeSpacing);

            if ((row < 0) || (column < 0) || (getRowCount() <= row) || (getColumnCount() <= column))
            {
                return sRect;
            }

            PagingModel pagingModel = (PagingModel) model;
            CellSpan cellAtt = (CellSpan) pagingModel.getCellAttribute();
            int realRow = pagingModel.getRealRow(row);
            // For a covered cell, getSpan gives the offset from it to its anchor; adding it moves
            // row and column onto the anchor.
            if (!cellAtt.isVisible(realRow, column))
            {
                int[] span = cellAtt.getSpan(realRow, column);
                realRow += span[0];
                column += span[1];
            }

            // n[0] is the anchor's row span and n[1] its column span; e.g. an anchor spanning 2
            // rows and 3 columns adds two more column widths and one more row height.
            int n[] = cellAtt.getSpan(realRow, column);

            int columnMargin = getColumnModel().getColumnMargin();
            // Widths are joined with no column margin between them.
            columnMargin = 0;
            int visibleRow = pagingModel.getVisibleRow(realRow);
            Rectangle cellFrame = new Rectangle(super.getCellRect(visibleRow, column, includeSpacing));

            Rectangle cellFrame1;
            for (int i = 0; i < n[1] - 1; i++)
            {
                if (pagingModel.isRealRowVisible(realRow))
                {
                    cellFrame1 = super.getCellRect(realRow, column + i + 1, includeSpacing);
                    cellFrame.width += cellFrame1.width + columnMargin;
                }
            }

            for (int i = 0; i < n[0] - 1; i++)
            {
                // Spanned rows that isRealRowVisible rejects add no height.
                if (pagingModel.isRealRowVisible(realRow + i + 1))
                {
                    visibleRow = pagingModel.getVisibleRow(realRow + i + 1);
                    cellFrame1 = super.getCellRect(visibleRow, column, includeSpacing);
                    cellFrame.height += cellFrame1.height;
                }
            }

            // Without spacing, the frame shrinks by half the intercell spacing on each side; e.g.
            // spacing 1 by 1 gives x and y unchanged, because 1 / 2 is 0, and width and height
            // each 1 smaller.
            if (!includeSpacing)
            {
                Dimension spacing = getIntercellSpacing();
                cellFrame.setBounds(cellFrame.x + spacing.width / 2, cellFrame.y + spacing.height / 2, cellFrame.width - spacing.width, cellFrame.height - spacing.height);
            }
            return cellFrame;
        }

        /**
         * Maps a point to the visible row and the column of the cell that owns it, following spans
         * to their anchor; returns {-1, -1} when the point lies outside every row.
         */
        private int[] getSpanCellAt(Point point)
        {
            int[] retValue = new int[]{-1, -1};
            int row = super.rowAtPoint(point);
            if ((row >= 0) && (getRowCount() > row))
            {
                int column = getColumnModel().getColumnIndexAtX(point.x);
                PagingModel pagingModel = (PagingModel) getModel();
                CellSpan cellAtt = (CellSpan) pagingModel.getCellAttribute();
                int realRow = pagingModel.getRealRow(row);
                if (cellAtt.isVisible(realRow, column))
                {
                    retValue[1] = column;
                    retValue[0] = pagingModel.getValidVisibleRow(realRow); // visible_row;
                }
                else
                {
                    int[] span = cellAtt.getSpan(realRow, column);
                    retValue[1] = column + span[1];
                    retValue[0] = realRow + span[0];
                    retValue[0] = pagingModel.getValidVisibleRow(retValue[0]); // visible_row;
                }
            }
            return retValue;
        }

        /**
         * With span data, a point anywhere in a merged cell reports the anchor's row; without it,
         * this is the plain JTable lookup. columnAtPoint below does the same for columns.
         */
        public int rowAtPoint(Point point)
        {
            TableModel model = getModel();
            if (!(model instanceof PagingModel))
            {
                return super.rowAtPoint(point);
            }
            if (model instanceof PagingModel && ((PagingModel) model).getCellAttribute() == null)
            {
                return super.rowAtPoint(point);
            }
            return getSpanCellAt(point)[0];
        }

        public int columnAtPoint(Point point)
        {
            TableModel model = getModel();
            if (!(model instanceof PagingModel))
            {
                return super.columnAtPoint(point);
            }
            if (model instanceof PagingModel && ((PagingModel) model).getCellAttribute() == null)
            {
                return super.columnAtPoint(point);
            }
            return getSpanCellAt(point)[1];
        }

        /**
         * With span data, any change in column selection repaints the whole table.
         */
        public void columnSelectionChanged(ListSelectionEvent e)
        {
            TableModel model = getModel();
            if (!(model instanceof PagingModel))
            {
                super.columnSelectionChanged(e);
                return;
            }
            if (model instanceof PagingModel && ((PagingModel) model).getCellAttribute() == null)
            {
                super.columnSelectionChanged(e);
                return;
            }
            repaint();
        }

        /**
         * With span data, repaints the union of the full-width rectangles of the first and last
         * changed rows, measured with the span-aware getCellRect so merged cells are covered.
         */
        public void valueChanged(ListSelectionEvent e)
        {
            TableModel model = getModel();
            if (!(model instanceof PagingModel))
            {
                super.valueChanged(e);
                return;
            }
            if (model instanceof PagingModel && ((PagingModel) model).getCellAttribute() == null)
            {
                super.valueChanged(e);
                return;
            }
            int firstIndex = e.getFirstIndex();
            int lastIndex = e.getLastIndex();
            if ((firstIndex == -1) && (lastIndex == -1))
            { // Selection cleared.
                repaint();
            }

            Rectangle dirtyRegion = getCellRect(firstIndex, 0, false);

            int numColumns = getColumnCount();
            int index = firstIndex;

            for (int i = 0; i < numColumns; i++)
            {
                dirtyRegion.add(getCellRect(index, i, true));
            }
            index = lastIndex;
            for (int i = 0; i < numColumns; i++)
            {
                dirtyRegion.add(getCellRect(index, i, true));
            }

            repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
        }
    }

    /**
     * Paints the text red when pagingModel.isAnulat is true for the view row r.
     */
    public class ColoredCellLabel extends CellLabel
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c)
        {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            if (pagingModel.isAnulat(r))
            {
                cl.setForeground(Color.RED);
            }
            return cl;
        }
    }

    /**
     * For a row where isAnulat is true, sets red on the pane's selected style and applies it over
     * the whole text.
     */
    public class ColoredMultiLineCellRenderer extends MultiLineCellRenderer
    {
        public ColoredMultiLineCellRenderer(SBJTable t)
        {
            super(t);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c)
        {
            JTextPane mcr = (JTextPane) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            if (pagingModel.isAnulat(r))
            {
                Style style = mcr.getStyle("selected");
                StyleConstants.setForeground(style, Color.RED);
                mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);
            }
            return mcr;
        }
    }

    /**
     * Same red marking as ColoredMultiLineCellRenderer, plus a tooltip on the model's editable
     * column.
     */
    public class ObservatiiColoredMultiLineCellRenderer extends MultiLineCellRenderer
    {

        public ObservatiiColoredMultiLineCellRenderer(SBJTable t)
        {
            super(t);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c)
        {
            JTextPane mcr = (JTextPane) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            if (pagingModel.isAnulat(r))
            {
                Style style = mcr.getStyle("selected");
                StyleConstants.setForeground(style, Color.RED);
                mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);;
            }
            mcr.setToolTipText("Dati click pentru a nota observatiile");
            return mcr;
        }
    }

    /**
     * Uses a bold font with the label's current font name and size.
     */
    public class BoldCellLabel extends CellLabel
    {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c)
        {
            CellLabel cl = (CellLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            cl.setFont(new Font(cl.getFont().getName(), Font.BOLD, cl.getFont().getSize()));
            return cl;
        }
    }

    /**
     * Sets bold on the pane's selected style and applies it over the whole text of every cell it
     * renders.
     */
    public class BoldMultiLineCellRenderer extends MultiLineCellRenderer
    {

        public BoldMultiLineCellRenderer(SBJTable t)
        {
            super(t);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c)
        {
            JTextPane mcr = (JTextPane) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            Style style = mcr.getStyle("selected");
            StyleConstants.setBold(style, true);
            mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);
            return mcr;
        }
    }

    /**
     * These return the panels a subclass stored; resetFilters clears both, so both must be set
     * before it runs.
     */
    public SBACPanel getSbClientAdvanced()
    {
        return advancedClientPanel;
    }

    public SBACPanel getSbClientSimple()
    {
        return simpleClientPanel;
    }

    public SBDatePicker getInceputDp()
    {
        return startPicker;
    }

    public SBDatePicker getInceputDpSimplu()
    {
        return simpleStartPicker;
    }

    public SBDatePicker getSfarsitDp()
    {
        return endPicker;
    }

    public SBDatePicker getSfarsitDpSimplu()
    {
        return simpleEndPicker;
    }

    public boolean isChangedFilter()
    {
        return filterChanged;
    }

    public void setChangedFilter(boolean b)
    {
        filterChanged = b;
    }
    
    /**
     * Only the SELECTED half of an item change counts, so switching a combo box, which fires
     * DESELECTED for the old item and SELECTED for the new one, raises the flag once.
     */
    public void onFilterChanged(ItemEvent evt)
    {
        if (evt.getStateChange() != ItemEvent.SELECTED)
        {
            return;
        }
        filterChanged = true;
    }

    public JButton getJBSearchButton()
    {
        return searchButton;
    }

    public void setJBSearchButton(JButton jBSearchButton)
    {
        this.searchButton = jBSearchButton;
    }

    public JButton getJBResetButton()
    {
        return resetButton;
    }

    public JButton getJBExitButton()
    {
        return exitButton;
    }

    public void setJBExitButton(JButton jBExitButton)
    {
        this.exitButton = jBExitButton;
    }

    /**
     * The start listener goes on both start pickers and the end listener on both end pickers, for
     * the date property only; removeDateListeners must receive the same two objects to undo this.
     */
    public void addDateListeners(PropertyChangeListener pclstart, PropertyChangeListener pclend)
    {
        startPicker.addPropertyChangeListener("date", pclstart);
        simpleStartPicker.addPropertyChangeListener("date", pclstart);
        endPicker.addPropertyChangeListener("date", pclend);
        simpleEndPicker.addPropertyChangeListener("date", pclend);
    }

    public void removeDateListeners(PropertyChangeListener pclstart, PropertyChangeListener pclend)
    {
        startPicker.removePropertyChangeListener("date", pclstart);
        simpleStartPicker.removePropertyChangeListener("date", pclstart);
        endPicker.removePropertyChangeListener("date", pclend);
        simpleEndPicker.removePropertyChangeListener("date", pclend);
    }

    /**
     * Start pickers return to startDate and end pickers to the current moment, which can differ
     * from the initial end when that lay in the future. A veto is printed, and the pickers after
     * it in this block keep their dates.
     */
    public void resetDatePickers()
    {
        try
        {
            startPicker.setDate(startDate);
            simpleStartPicker.setDate(startDate);
            endPicker.setDate(new Date());
            simpleEndPicker.setDate(new Date());
        }
        catch (PropertyVetoException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Resets only startPicker and endPicker, to startDate and now; the simple pair keeps its
     * dates.
     */
    public void setDefaultRange()
    {
        try
        {
            startPicker.setDate(startDate);
            endPicker.setDate(new Date());
        }
        catch (PropertyVetoException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Empties both client fields and puts all four date pickers back on the initial range.
     */
    public void resetFilters()
    {
        simpleClientPanel.setText("");
        advancedClientPanel.setText("");
        resetDatePickers();
    }

    /**
     * Sorts the model when a header is clicked: clicks on column 0 and on the last column are
     * ignored, and other clicks sort by the renderer's new state.
     */
    public class HeaderListener extends MouseAdapter
    {
        JTableHeader header;

        SortButtonRenderer renderer;

        HeaderListener(JTableHeader header, SortButtonRenderer renderer)
        {
            this.header = header;
            this.renderer = renderer;
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            int col = header.columnAtPoint(e.getPoint());
            if (col == 0)
            {
                return;
            }
            sortByColumn(col);
        }

        public void sortByColumn(int col)
        {
            // col is the view index, used for the renderer and the last-column test; sortCol, its
            // model index, goes to sortRecords.
            int sortCol = header.getTable().convertColumnIndexToModel(col);
            if (col == pagingModel.getColumnCount() - 1)
            {
                return;
            }
            renderer.setPressedColumn(col);
            renderer.setSelectedColumn(col);
            header.repaint();
            // An open editor is stopped first, so its value is committed before the rows move.
            if (header.getTable().isEditing())
            {
                header.getTable().getCellEditor().stopCellEditing();
            }
            boolean isAscent;
            // Renderer state 1 means ascending; any other state sorts descending.
            if (1 == renderer.getState(col))
            {
                isAscent = true;
            }
            else
            {
                isAscent = false;
            }
            pagingModel.sortRecords(renderer.getState(), sortCol, isAscent);
            pagingModel.fireTableDataChanged();
            renderer.setPressedColumn(-1); // clear
            header.repaint();
        }

        /**
         * Clears the pressed and selected columns and marks columnOffset as the default sorted
         * column, the same header state getQueryResult sets after a load.
         */
        public void resetSort()
        {
            renderer.setPressedColumn(-1); // clear
            renderer.setSelectedColumn(-1); // clear
            renderer.setDefaultSortedColumn(pagingModel.columnOffset, true);
            header.revalidate();
            header.repaint();
        }
    }

    /**
     * Standalone start: on the event thread, calls Common.selectFirma with the key from DBAccess
     * and opens a JDialogRaportTabs with no parent frame.
     */
    public static void main(String args[])
    {
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogRaportTabs(null, 0).setVisible(true);
            }
        });
    }
}
