/*
 * Shows a modal search dialog listing NIR receipts, from which the user ticks one to base either a
 * return NIR or a delivery note on. The constructor reuses the parent dialog's filter and results
 * panels, places a supplier autosuggest field and the number field in the side panel, and installs
 * BazaTranzactiiTableModel. That model's getData builds an SQL query from the filters, totals each
 * receipt's lines and drops receipts that cannot serve as a base, while its setValueAt keeps at
 * most one checkbox ticked. createRecords loads the ticked transaction into selectedTranzactii,
 * adds its value to totalValue and closes the dialog, after which callers read the choice through
 * getTranzactie.
 */
package norsatro.frames;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Tranzactie;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.util.SBSwingUtils;

public class JDialogCreareBazaNir extends JDialogCreareBaza {

    /**
     * Holds the transaction chosen in createRecords; it is cleared before each add, so it keeps at
     * most one element, and getTranzactie hands out this same list.
     */
    ArrayList<Tranzactie> selectedTranzactii = new ArrayList<Tranzactie>();
    /**
     * True selects return-NIR mode (operation type I, with stock still reversible); false selects
     * delivery-note mode (operation type Z, not yet linked to an aviz). The constructor overwrites
     * this default.
     */
    boolean createNirRetur = true; 
    

    public JDialogCreareBazaNir(Dialog parent, boolean creeazaNirRetur) {
        super(parent, true);
        // Assigned before the model is created and passed to configureFilters, since getData reads
        // it to pick the operation type and the exclusion rule.
        createNirRetur = creeazaNirRetur;
        setLocationRelativeTo(parent);
        // Replaces the inherited table before configureFilters, because refreshColumns calls
        // resultsTable.applyColumnWidths on whichever table is set.
        resultsTable = new BazaTranzactiiTable(resultsPanel);
        filterButton.setText("Cauta NIR-uri");
        filterPanel.setBorder(BorderFactory.createTitledBorder("Cautare NIR-uri"));
        setTitle("Creeaza pe baza de nir");
        if (!creeazaNirRetur) {
            actionPanel.setBorder(BorderFactory.createTitledBorder("Bifati NIR-urile pe baza carora doriti sa emiteti avizul."));
        } else {
            actionPanel.setBorder(BorderFactory.createTitledBorder("Bifati NIR-ul pe baza caruia doriti sa emiteti NIR-ul retur."));
        }
        noResultsPanel.setLabel("Nu exista niciun NIR care sa corespunda criteriilor de cautare!");
        configureFilters(null, null, new BazaTranzactiiTableModel(), 'n');
        // The series filter is hidden; series and number are matched together through the
        // numar_nir text.
        seriesCombo.setVisible(false);
        seriesLabel.setVisible(false);

        furnizorLabel = new JLabel();
        // The autosuggester is given the furnizori table, its denumire and furnizor_id columns and
        // an extra condition excluding rows with deleted='y'.
        furnizorField = new SBACPanel("furnizori", "denumire", "furnizor_id", " and deleted!='y'");
        furnizorField.setPreferredSize(new Dimension(150, 20));

        furnizorLabel.setText("Furnizor");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The side panel becomes a two-row grid: supplier label and field in row 0, number label
        // and field in row 1, labels always in column 0.
        sidePanel.setLayout(new GridBagLayout());
        sidePanel.add(furnizorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        sidePanel.add(furnizorField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        sidePanel.add(numberLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        sidePanel.add(numberField, gridBagConstraints);
        SBSwingUtils.setupDialog(this);

    }

    // Builds a standalone supplier filter panel; the constructor lays out its own fields instead.
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        furnizorPanel = new javax.swing.JPanel();
        furnizorLabel = new javax.swing.JLabel();
        furnizorField = new SBACPanel("furnizori", "denumire", "furnizor_id", " and deleted!='y'");

        furnizorPanel.setLayout(new java.awt.GridBagLayout());

        furnizorLabel.setText("Furnizor");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        furnizorPanel.add(furnizorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        furnizorPanel.add(furnizorField, gridBagConstraints);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new GridBagLayout());

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Column indexes follow the model's row layout: 0 is the serial number and 5 the selection
     * checkbox.
     */
    private class BazaTranzactiiTable extends SBJTable {

        public BazaTranzactiiTable(JPanel p) {
            super(p);
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {

            // A new renderer is built on each call; column 0 gets the multi-line renderer, and
            // every column other than 0 and 5 a plain label.
            if (column == 0) {
                return new MultiLineCellRenderer(this);
            }
            if (column == 5) {
                return new CheckBoxCellRenderer();
            } else {
                return new CellLabel();
            }
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            // Only column 5 gets the checkbox editor; the others fall back to the default, though
            // isCellEditable keeps them read-only.
            if (column == 5) {
                return new CheckBoxCellEditor();
            } else {
                return super.getCellEditor(row, column);
            }
        }
    }

    public class BazaTranzactiiTableModel extends SBAbstractTableModel {

        /**
         * Index of the row whose checkbox is ticked, or -1 when none is.
         */
        int selectedRow = -1;

        @Override
        public boolean isCellEditable(int row, int col) {

            if (col == 5) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void setValueAt(Object value, int row, int col) {

            if (col == 5) {
                // Unticks the previously ticked row first, so the column acts like a radio group;
                // the range check guards against an index that no longer fits the current data.
                // Example: with row 2 ticked, ticking row 4 sets row 2 to false, row 4 to true and
                // selectedRow to 4; unticking row 4 then sets selectedRow to -1.
                if (selectedRow >= 0 && selectedRow < data.size()) {
                    data.get(selectedRow)[col] = false;
                }
                data.get(row)[col] = value;
                // A full data-changed event is needed because a row other than the edited one may
                // have changed.
                fireTableDataChanged();
                if ((Boolean) value) {
                    selectedRow = row;
                } else {
                    selectedRow = -1;
                }
            }
            this.fireTableRowsUpdated(row, row);
        }

        @Override
        public ArrayList<Object[]> getData() {

            ArrayList<Object[]> results = new ArrayList<Object[]>();
            String dataInceput = null;
            String dataSfarsit = null;
            // A missing or unparseable date leaves its bound null, so that side of the date range
            // adds no condition.
            try {
                dataInceput = Common.isoDateFormat.format(startDatePicker.getDate());
            } catch (Exception e) {
                dataInceput = null;
            }
            try {
                dataSfarsit = Common.isoDateFormat.format(endDatePicker.getDate());
            } catch (Exception e) {
                dataSfarsit = null;

            }


            // Joins each NIR to its supplier, series, warehouses and detail lines; valoare sums
            // quantity times entry price over the real detail lines, and valoare_tva applies each
            // line's VAT rate. primitor takes the receiving warehouse name and falls back to the
            // handing-over one when it is null.
            String query = "SELECT IFNULL(f.denumire, '') AS furnizor, (t.serie_factura || t.numar_factura) AS factura, "
                     + "s.serie||t.nr_doc AS numar_nir, t.data AS data, t.rowid AS id, t.precizie AS precizie, case when gprim.denumire!='' or gprim.denumire is not null "
                     + "then gprim.denumire else gpred.denumire end AS primitor, total(tdr.cantitate * tdr.pret_intrare) AS valoare, "
                     + "total(tdr.cantitate * tdr.pret_intrare * (0.0000 + ifnull(tva.procent, 0)) / 100) AS valoare_tva, t.precizie AS precizie FROM "
                     + "tranzactii AS t LEFT JOIN furnizori AS f ON(f.furnizor_id = t.furnizor_id) "
                     + "INNER JOIN serii as s ON(s.serie_id = t.serie_id) "
                     + "LEFT JOIN gestiuni as gprim ON(gprim.gestiune_id = t.primitor_gestiune_id) "
                     + "LEFT JOIN gestiuni as gpred ON(gpred.gestiune_id = t.predator_gestiune_id) "
                     + "INNER JOIN tranzactii_detalii AS td ON(t.tranzactie_id = td.tranzactie_id) "
                     + "INNER JOIN tranzactii_detalii_reale AS tdr ON(td.tranzactie_detaliu_id = tdr.tranzactie_detaliu_id) "
                     + "INNER JOIN cote_tva AS tva ON(td.tva_id = tva.tva_id) "
                     + "LEFT JOIN articole AS a ON(a.articol_id = td.articol_id) "
                     + "WHERE  1=1  and t.tip_doc='NIR' "   + (createNirRetur ? " and t.tip_operatie='I'" : " and t.tip_operatie='Z'") ;

            // Empty filter fields add no condition; the number filter matches the
            // series-plus-number alias as a contains-pattern.
            if (!numberField.getText().equals("")) {
                query += " AND numar_nir LIKE " + Common.containsPattern(numberField.getText());
            }
            if (!(furnizorField == null) && !furnizorField.getText().isEmpty()) {
                query = query + " AND f.denumire LIKE " + Common.containsPattern(furnizorField.getText());
            }
            
            // Both date bounds are optional and inclusive, compared through SQL date().
            query += (dataInceput != null ? " AND t.data >= date(" + Common.quoteSql(dataInceput) + ") " : " ");
            query += (dataSfarsit != null ? " AND t.data <=date(" + Common.quoteSql(dataSfarsit) + ")" : " ");
             // Grouping by rowid collapses the joined detail lines into one row per transaction,
             // so the total() sums apply per NIR.
             query += " group by t.rowid ";
            try {
                ResultSet rs = DBAccess.selectRows(query);
                String dataEmitere = "-";
                while (rs.next()) {            
                    try {
                        // Dates arrive as ISO text and are shown in slash format.
                        dataEmitere = Common.slashDateFormat.format(Common.isoDateFormat.parse(rs.getString("data")));
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    int precizie = rs.getInt("precizie");
                    // Precision below 2 is raised to 2; for example, a stored precision 0 with
                    // valoare 12.345 is shown as 12.35 after HALF_UP rounding.
                    precizie = precizie < 2 ? 2 : precizie;
                    // Row layout: serial number, NIR number, supplier, date, value, unticked
                    // checkbox, and the transaction id at index 6. The serial number comes from
                    // results.size() before the skip check, so kept rows are numbered 1, 2, 3
                    // without gaps.
                    Object[] row = new Object[]{results.size() + 1, rs.getString("numar_nir"), rs.getString("furnizor"), dataEmitere, rs.getBigDecimal("valoare").setScale(precizie, RoundingMode.HALF_UP),false, rs.getInt("id")};
               
                    // Return mode skips NIRs whose maximum reversible quantity is zero or less;
                    // aviz mode skips NIRs that already have an aviz_id in avize_nir. Each check
                    // costs one more query per row.
                    if (createNirRetur ? Tranzactie.getMaxCantitateStornabila(rs.getInt("id")).compareTo(BigDecimal.ZERO) <= 0
                            : ((Integer) DBAccess.queryWithHandler("select aviz_id from avize_nir where tranzactie_id=?", new Object[]{rs.getInt("id")}, new OneIntegerResultSetHandler()) > 0)
                            ) {
                        continue;
                    }
                    results.add(row);
                }
                rs.close();
            } catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }
            return results;
        }

        @Override
        public Object getValueAt(int row, int col) {
            return data.get(row)[col];
        }

        @Override
        public void refreshColumns() {
            // Only six headers are listed, so the id at row index 6 gets no visible column.
            columnNames = new String[]{
                        "Nr. crt.",
                        "Numar",
                        "Furnizor",
                        "Data",
                        "Valoare",
                        ""
                    };
            // Widths follow the same order as the headers.
            preferredColumnWidths = new int[]{30,//nr.crt.
                        30,//nr. nir
                        170,//furnizor
                        120,// data
                        60,//total
                        20//checkbox
                    };
            fireTableStructureChanged();
            resultsTable.applyColumnWidths();
            super.refreshColumns();

        }
        //@return the transaction id for the given visual row

        @Override
        public int getId(int row) {
            return (Integer) (data.get(row)[6]);
        }
    }

    @Override
    void createRecords() {
       
        // Scans every row; the model allows one ticked row, and because the list is cleared before
        // each add, only the last ticked row would remain anyway.
        BazaTranzactiiTableModel tm = (BazaTranzactiiTableModel) resultsTable.getModel();
        for (int i = 0; i < tm.getRowCount(); i++) {
            
            if ((Boolean) tm.getValueAt(i, 5)) {
                try {
                    selectedTranzactii.clear();
                    selectedTranzactii.add(Tranzactie.get(tm.getId(i)));
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                // The ticked row's rounded value, as displayed, is added to the inherited
                // totalValue.
                totalValue = totalValue.add((BigDecimal) tm.getValueAt(i, 4));
            }
        }
        // With no row ticked, the dialog stays open and confirmed is left unchanged.
        if (!selectedTranzactii.isEmpty()) {
            confirmed = true;
            this.dispose();
        }

    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<Tranzactie> getTranzactie() {
        return this.selectedTranzactii;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {

        // Opens the dialog on the event dispatch thread in return-NIR mode with no parent, after
        // selecting the firm from the database key.
        EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogCreareBazaNir(null, true).setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel furnizorLabel;
    private javax.swing.JPanel furnizorPanel;
    private SBACPanel furnizorField;
    // End of variables declaration//GEN-END:variables
}
