/*
 * Builds a Swing dialog for one of five stock reports, chosen by the tip constant, filtered by a
 * date period and a gestiune. The constructor sets up the filters, the buttons and one paging
 * model. On filter, getQueryResult resolves the selected gestiune, runs interogare and hands the
 * open ResultSet to that model before closing it. interogare builds most reports on the MISCARI
 * subquery, which yields the per-gestiune movement rows. updateTotals then fits the last column
 * with the document-preview button that matches the report kind.
 */
package norsatro.frames.reports;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.db.OneStringResultSetHandler;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.NIR;
import norsatro.db.beans.StocArticol;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelEvolutieStoc;
import norsatro.frames.reports.pm.PagingModelNIR;
import norsatro.frames.reports.pm.PagingModelRaportGestiune;
import norsatro.frames.reports.pm.PagingModelStocIntrariIesiri;
import norsatro.frames.reports.pm.PagingModelStocPret;
import norsatro.frames.reports.pm.RecordNIR;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.ButtonColumn;
import norsatro.swingutils.ButtonColumnVizualizareDocStoc;
import norsatro.swingutils.ButtonColumnVizualizareDocStocRapGest;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBSwingUtils;

/**
 * The stock reports: one kind per constant, each over a period and a gestiune (optional for NIR).
 */
public class JDialogRaportStoc extends JDialogRaport {
    /**
     * The constants index both TITLURI and the paging-model array in the constructor, so the three
     * must stay in the same order.
     */
    public static final int STOC_PRET = 0;
    public static final int STOC_INTRARI_IESIRI = 1;
    public static final int EVOLUTIE_STOC = 2;
    public static final int RAPORT_GESTIUNE = 3;
    public static final int NIR = 4;

    /**
     * One title per report kind, at the position of its constant.
     */
    static final String[] TITLURI = {"Raport stoc pe preturi", "Raport stoc intrari-iesiri", "Raport evolutie stoc",
        "Raport de gestiune", "Raport NIR"};

    /**
     * The movements of one gestiune (the single ?): a row per real detail, its quantity as entry when
     * the gestiune receives and as exit when it gives. Of a transfer (a predator gestiune too) only the
     * receiving detail, written last for its line, enters, with the line's quantity: the issuing details
     * are the predator's lots. Price changes (article 0) have no article.
     */
    static final String MISCARI = "SELECT t.tranzactie_id id, t.data data, t.tip_doc tip_doc, IFNULL(s.serie, '') serie, t.nr_doc nr_doc, "
            + "t.precizie precizie, t.furnizor_id furnizor_id, g.gestiune_id gid, td.articol_id articol_id, a.denumire denumire, a.um um, "
            + "IFNULL(a.cod, '') cod_produs, CASE WHEN t.primitor_gestiune_id <> g.gestiune_id THEN 0 WHEN t.predator_gestiune_id <= 0 "
            + "THEN tdr.cantitate WHEN tdr.tranzactie_detaliu_r_id = (SELECT MAX(tranzactie_detaliu_r_id) FROM tranzactii_detalii_reale "
            + "WHERE tranzactie_detaliu_id = td.tranzactie_detaliu_id) THEN td.cantitate ELSE 0 END intrare, "
            + "CASE WHEN t.primitor_gestiune_id = g.gestiune_id THEN 0 ELSE tdr.cantitate END iesire, tdr.pret_intrare pret_intrare, "
            + "tdr.pret_iesire pret_iesire, tdr.data_intrarii data_intrarii FROM tranzactii t "
            + "JOIN gestiuni g ON g.gestiune_id = ? AND g.gestiune_id IN (t.primitor_gestiune_id, t.predator_gestiune_id) "
            + "JOIN tranzactii_detalii td ON td.tranzactie_id = t.tranzactie_id "
            + "JOIN tranzactii_detalii_reale tdr ON tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id "
            + "JOIN articole a ON a.articol_id = td.articol_id LEFT JOIN serii s ON s.serie_id = t.serie_id";

    /**
     * The report kind; it is set once in the constructor and steers the query, the filters and the
     * last column.
     */
    int tip;
    /**
     * It holds gestiune names, not ids; getQueryResult maps the chosen name back to a Gestiune.
     */
    JComboBox gestiuneCombo;

    public JDialogRaportStoc(Frame parent, boolean modal, int tip) {
        super(parent, modal);
        this.tip = tip;
        setTitle(TITLURI[tip]);
        // The default period runs from the first of the current month up to today.
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
        startPicker = new SBDatePicker(gc.getTime());
        endPicker = new SBDatePicker(new Date());
        startPicker.setPreferredSize(new Dimension(130, 20));
        endPicker.setPreferredSize(new Dimension(130, 20));
        Vector<String> gestiuni = new Vector<String>();
        // Only the NIR report may span every gestiune; "Toate" matches no gestiune, so it ends up
        // as id 0.
        if (tip == NIR) {
            gestiuni.add("Toate");
        }
        try {
            // Deleted gestiuni are left out. If the read fails, the trace is printed and the combo
            // keeps whatever was added before the failure.
            for (Gestiune g : Gestiune.get()) {
                if (!"y".equals(g.getDeleted())) {
                    gestiuni.add(g.getDenumire());
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        gestiuneCombo = new JComboBox(gestiuni);
        JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 5));
        JLabel startLabel = new JLabel("De la data");
        // the stock at a price is the stock at the end date
        startLabel.setVisible(tip != STOC_PRET);
        startPicker.setVisible(tip != STOC_PRET);
        filterPanel.add(startLabel);
        filterPanel.add(startPicker);
        filterPanel.add(new JLabel(tip == STOC_PRET ? "La data" : "Pana la data"));
        filterPanel.add(endPicker);
        filterPanel.add(new JLabel("Gestiune"));
        filterPanel.add(gestiuneCombo);
        JButton filterButton = new JButton("Filtreaza");
        Common.setupSearchButton(filterButton);
        filterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                initialLoad();
            }
        });
        JButton closeButton = new JButton("Iesire", new ImageIcon("./images/buttons/ico_iesire.png"));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(filterButton);
        buttonPanel.add(closeButton);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        getContentPane().add(filterPanel, gbc);
        gbc.gridy = 1;
        getContentPane().add(buttonPanel, gbc);
        setJBSearchButton(filterButton);
        exitButton = closeButton;
        // All five models are built, but only the one at index tip is used; a tip outside 0-4
        // would already have failed at TITLURI.
        setupFilters(null, null, null, new PagingModel[]{new PagingModelStocPret(), new PagingModelStocIntrariIesiri(),
            new PagingModelEvolutieStoc(), new PagingModelRaportGestiune(), new PagingModelNIR()}[tip], null, null);
        noResultsPanel.setLabel("Nu exista nicio inregistrare care sa corespunda criteriilor de cautare!");
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * The rows that the model of kind tip reads, for the ISO period and the gestiune (0: all, NIR
     * only). The caller closes the result.
     */
    public static ResultSet interogare(int tip, String inceput, String sfarsit, int gestiuneId) throws SQLException {
        // Each MISCARI copy holds one placeholder for the gestiune id, so every parameter array
        // lists its values in the order the ? marks appear in the final SQL.
        switch (tip) {
            case STOC_PRET:
                // The parameters are the gestiune for MISCARI, then the end date. Grouping by
                // article, entry price and entry date gives one line per lot, and HAVING drops
                // lots whose entries and exits cancel out. For example, 10 received and 10 issued
                // give 0, so the lot is not shown.
                return DBAccess.selectRowsWithParams("SELECT denumire, ROUND(TOTAL(intrare - iesire), 4) cantitate, pret_intrare pret, data_intrarii "
                        + "FROM (" + MISCARI + ") WHERE data <= ? GROUP BY articol_id, pret_intrare, data_intrarii HAVING cantitate <> 0 "
                        + "ORDER BY denumire, data_intrarii", new Object[]{gestiuneId, sfarsit});
            case STOC_INTRARI_IESIRI:
                // the opening stock starts from the newest month-closing snapshot before the period
                Object salvat = DBAccess.queryWithHandler("SELECT MAX(data) FROM stoc_articole_salvate WHERE gestiune_id = ? AND data < ?",
                        new Object[]{gestiuneId, inceput}, new OneStringResultSetHandler());
                // When no snapshot exists before the start, MAX yields NULL and an empty string is
                // passed instead of a date.
                return StocArticol.getStockReport(salvat == null ? "" : salvat.toString(), inceput, sfarsit, gestiuneId, 0);
            case EVOLUTIE_STOC:
                // a "_.SI._" row per article and entry price carries the stock before the period
                return DBAccess.selectRowsWithParams("SELECT denumire articol, articol_id, um, cod_produs, pret_intrare, ? data, '' serie, "
                        + "'_.SI._' nr_doc, '' tip_doc, ROUND(TOTAL(intrare - iesire), 4) stoc_initial, 0 intrari, 0 iesiri, "
                        + "ROUND(TOTAL((intrare - iesire) * pret_intrare), 4) stoc_initial_valoric, 0 intrari_valoric, 0 iesiri_valoric, "
                        + "0 profit_iesiri_valoric, 0 ord, 0 id FROM (" + MISCARI + ") WHERE data < ? GROUP BY articol_id, pret_intrare "
                        + "UNION ALL SELECT denumire, articol_id, um, cod_produs, pret_intrare, data, serie, nr_doc, tip_doc, 0, TOTAL(intrare), "
                        + "TOTAL(iesire), 0, TOTAL(intrare * pret_intrare), TOTAL(iesire * pret_intrare), TOTAL(iesire * (pret_iesire - pret_intrare)), "
                        + "1, id FROM (" + MISCARI + ") WHERE data BETWEEN ? AND ? GROUP BY id, articol_id, pret_intrare "
                        + "ORDER BY articol, articol_id, data, ord, id", new Object[]{inceput, gestiuneId, inceput, gestiuneId, inceput, sfarsit});
            case RAPORT_GESTIUNE:
                // One row per transaction; the parameters are the gestiune, then the period. Both
                // sides are valued at entry price. The document code becomes a label, and for NIR
                // the supplier's name is appended. For example, 'BT' reads "Bon transfer" and an
                // unknown code is shown as it is.
                return DBAccess.selectRowsWithParams("SELECT id, data data_io, gid, precizie, serie || nr_doc nr_doc, CASE tip_doc "
                        + "WHEN 'NIR' THEN 'NIR ' || IFNULL(f.denumire, '') WHEN 'BC' THEN 'Bon consum' WHEN 'BT' THEN 'Bon transfer' "
                        + "WHEN 'BF' THEN 'Bon fiscal' WHEN 'FCT' THEN 'Factura' WHEN 'AV' THEN 'Aviz' ELSE tip_doc END explicatie, "
                        + "TOTAL(intrare * pret_intrare) intrare, TOTAL(iesire * pret_intrare) iesire FROM (" + MISCARI + ") m "
                        + "LEFT JOIN furnizori f ON f.furnizor_id = m.furnizor_id WHERE data BETWEEN ? AND ? GROUP BY id ORDER BY data, id",
                        new Object[]{gestiuneId, inceput, sfarsit});
            default:
                // It serves NIR and any other tip value. It does not use MISCARI, so it works
                // straight on the transaction tables. The gestiune id is bound twice: 0 disables
                // the filter, and any other id matches either side of the transaction. VAT is the
                // value times the rate; 100 at 19 % gives 19, and a detail without a rate adds 0.
                // The primitor column falls back to the predator when the receiving gestiune is
                // missing.
                return DBAccess.selectRowsWithParams("SELECT IFNULL(f.denumire, '') furnizor, IFNULL(t.serie_factura, '') || IFNULL(t.numar_factura, '') factura, "
                        + "IFNULL(s.serie, '') serie_nir, t.nr_doc numar_nir, t.data data, IFNULL(gprim.denumire, gpred.denumire) primitor, "
                        + "t.precizie precizie, t.tip_operatie tip_operatie, TOTAL(tdr.cantitate * tdr.pret_intrare) valoare, "
                        + "TOTAL(tdr.cantitate * tdr.pret_intrare * IFNULL(c.procent, 0) / 100) valoare_tva FROM tranzactii t "
                        + "LEFT JOIN furnizori f ON f.furnizor_id = t.furnizor_id LEFT JOIN serii s ON s.serie_id = t.serie_id "
                        + "LEFT JOIN gestiuni gprim ON gprim.gestiune_id = t.primitor_gestiune_id "
                        + "LEFT JOIN gestiuni gpred ON gpred.gestiune_id = t.predator_gestiune_id "
                        + "JOIN tranzactii_detalii td ON td.tranzactie_id = t.tranzactie_id "
                        + "JOIN tranzactii_detalii_reale tdr ON tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id "
                        + "LEFT JOIN cote_tva c ON c.tva_id = td.tva_id WHERE t.tip_doc = 'NIR' AND t.data BETWEEN ? AND ? "
                        + "AND (? = 0 OR ? IN (t.primitor_gestiune_id, t.predator_gestiune_id)) "
                        + "GROUP BY t.tranzactie_id ORDER BY t.data, t.tranzactie_id", new Object[]{inceput, sfarsit, gestiuneId, gestiuneId});
        }
    }

    /** The query runs in interogare. */
    @Override
    protected String buildQuery() {
        return "";
    }

    @Override
    protected void getQueryResult() {
        // When the lookup yields null, as with "Toate", the id passed is 0.
        Gestiune g = Gestiune.findByDenumire(String.valueOf(gestiuneCombo.getSelectedItem()));
        try {
            // Dates go to SQL as ISO strings, so the text comparisons and BETWEEN in the queries
            // order them correctly.
            ResultSet rs = interogare(tip, Common.isoDateFormat.format(startPicker.getDate()), Common.isoDateFormat.format(endPicker.getDate()),
                    g == null ? 0 : g.getId());
            try {
                // The result is closed in finally as soon as loadData returns, so the model must
                // copy every row it needs during loadData.
                pagingModel.resultSet = rs;
                pagingModel.loadData();
            } finally {
                rs.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, "Eroare la citirea datelor: " + ex.getMessage(), "Eroare", JOptionPane.ERROR_MESSAGE);
        }
    }

    @Override
    protected void configureTable() {
        // A fresh RaportTable is created here, and its name identifies it as the stock-report
        // table.
        table = new RaportTable();
        table.setName("rStocTable");
    }

    /** The document button of the last column (" "). */
    @Override
    public void updateTotals() {
        ImageIcon icon = new ImageIcon("./images/buttons/ico_document_preview.png");
        // The button always sits in the model's last column. STOC_PRET gets no button, so its last
        // column stays as it is.
        int col = pagingModel.getColumnCount() - 1;
        if (tip == EVOLUTIE_STOC) {
            new ButtonColumnVizualizareDocStoc(table, col, "", icon);
        } else if (tip == RAPORT_GESTIUNE) {
            new ButtonColumnVizualizareDocStocRapGest(table, col, "", icon);
        } else if (tip == NIR) {
            new ButtonColumnVizualizareNIR(table, col, icon);
        } else if (tip == STOC_INTRARI_IESIRI) {
            // a product row has no document to open
            table.removeColumn(table.getColumnModel().getColumn(col));
        }
    }

    /** Opens the NIR of the row, found by its series and number. */
    class ButtonColumnVizualizareNIR extends ButtonColumn {
        ButtonColumnVizualizareNIR(SBJTable table, int col, ImageIcon icon) {
            super(table, col, "", icon);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The cell editor is stopped first, so the button cell does not stay in edit mode
            // while the document opens.
            fireEditingStopped();
            // The selected row index is read straight from the PagingModelNIR's records.
            RecordNIR r = ((PagingModelNIR) table.getModel()).getRecord(table.getSelectedRow());
            // The record keeps the NIR series at index 9 and its number at index 10; the series is
            // also resolved to its id under the 'n' kind.
            String serie = (String) r.getValueAt(9);
            try {
                NIR nir = norsatro.db.beans.NIR.load(Common.getSerieId('n', serie), (String) r.getValueAt(10), serie);
                // If no NIR matches the series and number, nothing opens and nothing is reported.
                if (nir != null) {
                    new ReportGenerator(nir).showDocument();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(JDialogRaportStoc.this, "Eroare la afisarea NIR: " + ex.getMessage(), "Eroare",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
