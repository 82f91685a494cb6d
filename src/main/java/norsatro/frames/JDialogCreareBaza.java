/*
 * Provides the shared shell for dialogs that pick records to build a new document from. It lays
 * out a grid of filters on top, a results area that swaps between a scrolling table and a
 * no-results panel, and Create and Cancel buttons. A subclass must assign resultsTable first and
 * then call configureFilters, which installs the combo and table models, wires the currency and
 * language combos to reloadResults and runs the first search. Create commits any open cell edit,
 * hands control to the subclass's createRecords, and closes the dialog only if that call set
 * confirmed. Callers read confirmed, returnIds and totalValue through the getters once the dialog
 * is gone.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;

/**
 * Base of the "create from ..." dialogs: a filter panel (series, number, period, currency,
 * language), a results table with check boxes and a "Creeaza" button that runs createRecords().
 * The subclass sets resultsTable and the titles, then calls configureFilters.
 */
public abstract class JDialogCreareBaza extends JDialog {

    SBJTable resultsTable;
    JPanel resultsPanel, filterPanel, actionPanel, sidePanel;
    JButton filterButton, createButton, cancelButton;
    JPanelNoResults noResultsPanel;
    JComboBox currencyCombo, languageCombo, seriesCombo;
    JLabel seriesLabel, numberLabel, startLabel, endLabel, currencyLabel, languageLabel;
    JTextField numberField;
    SBDatePicker startDatePicker, endDatePicker;
    /**
     * Defaults used until the first reloadResults replaces them with the selected currency symbol
     * and language code; a null selection falls back to these same values.
     */
    String languageCode = "RO", currencyCode = "RON";
    /**
     * Results for the caller, filled by the subclass in createRecords; the base class only exposes
     * them.
     */
    ArrayList<Integer> returnIds = new ArrayList<Integer>();
    BigDecimal totalValue = BigDecimal.ZERO;
    /**
     * Set only by the subclass; Cancel resets it to false, and Create closes the dialog only when
     * it is true.
     */
    boolean confirmed = false;
    JScrollPane resultsScroll;

    public JDialogCreareBaza(Window parent, boolean modal) {
        // The boolean maps to application-wide modality or to none at all.
        super(parent, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        initComponents();
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The start date is the first day of the year of the activity date, so any activity date
        // in a year gives the first of January of that year; the end date is today.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(Common.getFacturiActivityDate());
        gc.set(GregorianCalendar.DAY_OF_YEAR, 1);
        startDatePicker = new SBDatePicker(gc.getTime());
        endDatePicker = new SBDatePicker(new Date());
        filterPanel = new JPanel(new GridBagLayout());
        sidePanel = new JPanel();
        resultsPanel = new JPanel(new BorderLayout());
        actionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        noResultsPanel = new JPanelNoResults();
        seriesLabel = new JLabel("Serie");
        numberLabel = new JLabel("Numar");
        startLabel = new JLabel("De la data");
        endLabel = new JLabel("Pana la data");
        currencyLabel = new JLabel("Moneda");
        languageLabel = new JLabel("Limba");
        seriesCombo = new JComboBox();
        currencyCombo = new JComboBox();
        languageCombo = new JComboBox();
        numberField = new JTextField(8);
        filterButton = new JButton("Filtreaza");
        createButton = new JButton("Creeaza");
        cancelButton = new JButton("Renunta");
        startDatePicker.setPreferredSize(new Dimension(110, 22));
        endDatePicker.setPreferredSize(new Dimension(110, 22));

        // Labels sit in even columns with their field in the next column, two label/field pairs
        // per row over columns 0 to 3; the filter button takes column 4 of the last row.
        addFilter(seriesLabel, seriesCombo, 0, 0);
        addFilter(numberLabel, numberField, 2, 0);
        addFilter(startLabel, startDatePicker, 0, 1);
        addFilter(endLabel, endDatePicker, 2, 1);
        addFilter(currencyLabel, currencyCombo, 0, 2);
        addFilter(languageLabel, languageCombo, 2, 2);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 4;
        c.gridy = 2;
        c.insets = new Insets(3, 10, 3, 5);
        filterPanel.add(filterButton, c);

        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reloadResults();
            }
        });
        createButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An edit still open in the table, such as a ticked check box, is committed first
                // so createRecords reads the final cell values.
                if (resultsTable.getCellEditor() != null) {
                    resultsTable.getCellEditor().stopCellEditing();
                }
                createRecords();
                // createRecords may leave confirmed false to keep the dialog open, and the
                // isDisplayable test skips dispose when the window is already gone.
                if (confirmed && isDisplayable()) {
                    dispose();
                }
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                confirmed = false;
                dispose();
            }
        });
        actionPanel.add(createButton);
        actionPanel.add(cancelButton);

        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEFT));
        north.add(filterPanel);
        north.add(sidePanel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(resultsPanel, BorderLayout.CENTER);
        getContentPane().add(actionPanel, BorderLayout.SOUTH);
        setPreferredSize(new Dimension(760, 520));
    }

    /**
     * Puts the label at column x and its field at x+1 in row y; only the field stretches
     * horizontally.
     */
    private void addFilter(JLabel l, java.awt.Component field, int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(3, 5, 3, 5);
        filterPanel.add(l, c);
        c = new GridBagConstraints();
        c.gridx = x + 1;
        c.gridy = y;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(3, 0, 3, 5);
        filterPanel.add(field, c);
    }

    /**
     * Fills the filters (the invoice's currency and language models when given, otherwise all
     * currencies and languages; the series of type tip with "Toate" first), puts the model on
     * resultsTable and runs the first search. Returns false, after telling the user, when that
     * search finds nothing.
     */
    boolean configureFilters(ComboBoxModel moneda, ComboBoxModel limba, SBAbstractTableModel model, char tip) {
        // A null model argument means the full lists from Common are offered.
        currencyCombo.setModel(moneda != null ? moneda : new DefaultComboBoxModel(Common.getMonede()));
        languageCombo.setModel(limba != null ? limba : new DefaultComboBoxModel(Common.getLimbi()));
        Serie[] serii = Common.getSerii(tip);
        // Slot 0 holds a 'Toate' entry with id -1 ahead of the real series, so n series give a
        // list of n+1 items.
        Serie[] lista = new Serie[serii.length + 1];
        lista[0] = new Serie("", "Toate", -1, "");
        System.arraycopy(serii, 0, lista, 1, serii.length);
        seriesCombo.setModel(new DefaultComboBoxModel(lista));
        // resultsTable must already be set here; the scroll pane is built once and reused by every
        // reloadResults.
        resultsTable.setModel(model);
        resultsScroll = new JScrollPane(resultsTable);
        ActionListener refresh = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                reloadResults();
            }
        };
        // The listeners are attached only after both combo models are in place; each call of this
        // method adds another pair.
        currencyCombo.addActionListener(refresh);
        languageCombo.addActionListener(refresh);
        reloadResults();
        pack();
        setLocationRelativeTo(getOwner());
        // With no rows after the first search the user gets the no-results text in a message and
        // the caller gets false.
        if (model.getRowCount() == 0) {
            Messages.showInfo(getOwner(), noResultsLabel(), getTitle());
            return false;
        }
        return true;
    }

    /**
     * Takes the text of the first JLabel inside the no-results panel, or an empty string if the
     * panel holds none.
     */
    private String noResultsLabel() {
        for (java.awt.Component c : noResultsPanel.getComponents()) {
            if (c instanceof JLabel) {
                return ((JLabel) c).getText();
            }
        }
        return "";
    }

    /** Reads the filters again: columns (currency and language codes), rows, and the view. */
    void reloadResults() {
        SBAbstractTableModel model = (SBAbstractTableModel) resultsTable.getModel();
        Moneda m = (Moneda) currencyCombo.getSelectedItem();
        Limba l = (Limba) languageCombo.getSelectedItem();
        // The codes are stored before the model refreshes, so anything reading them during
        // refreshColumns or loadData sees the current selection.
        currencyCode = m != null ? m.getSimbol() : "RON";
        languageCode = l != null ? l.getCodLimba() : "RO";
        model.refreshColumns();
        model.loadData();
        resultsPanel.removeAll();
        // The centre swaps after the dialog may already be showing, so revalidate and repaint are
        // needed for the change to appear.
        resultsPanel.add(model.getRowCount() > 0 ? resultsScroll : noResultsPanel, BorderLayout.CENTER);
        resultsPanel.revalidate();
        resultsPanel.repaint();
    }

    abstract void createRecords();

    public boolean isConfirmed() {
        return confirmed;
    }

    public ArrayList<Integer> getReturnIds() {
        return returnIds;
    }

    public BigDecimal getTotalValue() {
        return totalValue;
    }
}
