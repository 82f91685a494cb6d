/*
 * Lets the user pick delivery notes (avize) of one client, in the invoice's currency and language,
 * and turns the ticked ones into invoice articles. getData builds an SQL query from the client's
 * CIF, the language and currency codes stored by refreshColumns, the date pickers, the series
 * combo and the number field. It skips notes that are cancelled or already have an AvizFacturat
 * record. Ticking a row checks that the note was issued under the same VAT-payer status as now.
 * createRecords then reads the article lines of each ticked note, merges equal articles, and fills
 * articole, the series/number and date lists, the earliest note date and totalValue, which the
 * getters expose after the dialog closes.
 */
package norsatro.frames;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.AvizFacturat;
import norsatro.db.beans.Client;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.CheckBoxCellEditor;
import norsatro.swingutils.CheckBoxCellRenderer;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBSwingUtils;

/**
 * Dialogul de cautare a avizelor pentru care se emite o factura.
 *
 */
public class JDialogCreareBazaAvize extends JDialogCreareBaza {

    /**
     * Client whose CIF filters the query; the Frame constructor keeps this fixed value, while the
     * main constructor replaces it with the caller's client.
     */
    Client client = new Client("Firma Demo", "", "", "", "RO12344121", 2, "123");
    ArrayList<Articol> articole = new ArrayList<>();
    /**
     * Read once at construction; when the company pays VAT the table gains a 'Valoare TVA' column,
     * which moves the checkbox from column 5 to 6 and the hidden id from element 6 to 7.
     */
    boolean platitorTva = Common.getPlatitorTva() == 'y';
    int tvaColumnOffset = platitorTva ? 1 : 0;
    /**
     * Built by createRecords as comma-separated text, e.g. serie "AV" and numbers 12 and 15 give
     * "AV12, AV15".
     */
    String serieNumarAvize = "";
    String dateAvize = "";
    /**
     * Starts at the moment of construction, so only note dates earlier than that can lower it.
     */
    Date minDataAviz = new Date();

    /**
     * Creates new form JDialogCreareBazaAvize
     */
    public JDialogCreareBazaAvize(Frame parent, boolean modal) {
        // Passes null as owner to the superclass and only positions the dialog relative to parent;
        // main uses this constructor with the fixed client.
        super(null, modal);
        setLocationRelativeTo(parent);
        resultsTable = new BazaAvizeTable(resultsPanel);
        filterButton.setText("Filtreaza");
        filterPanel.setBorder(BorderFactory.createTitledBorder("Avize"));
        setTitle("Creeaza pe baza de avize");
        actionPanel.setBorder(
                BorderFactory.createTitledBorder("Selectati avizele pe baza carora doriti sa emiteti factura."));
        noResultsPanel.setLabel("Nu exista nici un aviz care sa corespunda criteriilor de cautare!");
        configureFilters(null, null, new BazaAvizeTableModel(), 'a');
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Constructorul principal, caruia îi trimitem toate datele captate in
     * formularul de creare factura.
     *
     * @param parent parintele dialogului
     * @param modal true, daca este modal
     * @param moneda modelul cu simbolul monedei facturii
     * @param limba modelul cu codul limbii facturii
     * @param client clientul pentru a carui avize le afisam
     */
    public JDialogCreareBazaAvize(Window parent, boolean modal, ComboBoxModel moneda, ComboBoxModel limba, Client client) {
        super(parent, modal);
        setLocationRelativeTo(parent);
        // Must be set before configureFilters runs, since the table data is queried by this
        // client's CIF.
        this.client = client;
        resultsTable = new BazaAvizeTable(resultsPanel);
        filterButton.setText("Cauta avize");
        filterPanel.setBorder(BorderFactory.createTitledBorder("Cautare avize"));
        setTitle("Creeaza pe baza de avize");
        actionPanel.setBorder(
                BorderFactory.createTitledBorder("Selectati avizele pe baza carora doriti sa emiteti factura."));
        noResultsPanel.setLabel("Nu exista nici un aviz care sa corespunda criteriilor de cautare!");
        // The filters are seeded from the invoice's currency and language models; when
        // configureFilters reports failure the dialog is disposed without being shown.
        boolean filtersOk = configureFilters(moneda, limba, new BazaAvizeTableModel(), 'a');
        SBSwingUtils.setupDialog(this);
        if (filtersOk) {
            // When modal, setVisible blocks until the dialog closes, so the results can be read
            // once the constructor returns.
            setVisible(true);
        } else {
            dispose();
        }
    }

    private void initComponents() {
        getContentPane().setLayout(null);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        pack();
    }

    /**
     * Chooses renderers and editors by column: client names in column 0 wrap over several lines,
     * and the checkbox column (5, or 6 with the VAT column) gets a checkbox renderer and editor; a
     * new renderer object is made on every call.
     */
    private class BazaAvizeTable extends SBJTable {

        public BazaAvizeTable(JPanel p) {
            super(p);
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            //prima coloana
            if (column == 0) {
                return new MultiLineCellRenderer(this);
            }
            //ultima coloana
            if (column == 5 + tvaColumnOffset) {
                return new CheckBoxCellRenderer();
            }
            return new CellLabel();
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            //ultima coloana
            if (column == 5 + tvaColumnOffset) {
                return new CheckBoxCellEditor();
            }
            return super.getCellEditor(row, column);
        }

    }

    /**
     * Each row holds the visible columns plus the note id as a last, unshown element; columnOffset
     * shifts the checkbox and the id by one when the VAT column is present.
     */
    public class BazaAvizeTableModel extends SBAbstractTableModel {

        int columnOffset = platitorTva ? 1 : 0; //deoarce adaugam coloana 'Valoare TVA'

        //permitem editarea coloanei cu check-box-ul
        @Override
        public boolean isCellEditable(int row, int col) {
            if (col == 5 + columnOffset) {
                return true;
            } else {
                return false;
            }
        }

        //memoram valoarea check-box-ului
        @Override
        public void setValueAt(Object value, int row, int col) {
            if (col == 5 + columnOffset) {
                data.get(row)[col] = value;
            }
            // Only a tick is checked: the current VAT-payer flag must equal the one recorded for
            // the note, otherwise an error is shown and the cell is set back to false through this
            // same method, which then fires the update.
            if ((Boolean) value) {
                BazaAvizeTableModel tm = (BazaAvizeTableModel) resultsTable.getModel();
                int avizId = tm.getId(row);
                //criteriul de a putea factura, este sa aiba aceeasi valoare ca si platitor de TVA.
                if (Common.getPlatitorTva() != Common.getPlatitorTvaForFactura(avizId, "avize")) {
                    Messages.showError(JDialogCreareBazaAvize.this, "Nu puteti factura acest document fiindca a fost emis ca " + ((Common.getPlatitorTva() == 'y') ? "neplatitor" : "platitor") + " TVA!", "Eroare");
                    tm.setValueAt(false, row, 5 + columnOffset);
                    return;
                }
            }

            fireTableCellUpdated(row, col);
        }

        @Override
        public ArrayList<Object[]> getData() {
            // Falls back to RON when no currency is selected.
            String simbolMoneda = currencyCombo.getSelectedItem() != null ? ((Moneda) currencyCombo.getSelectedItem()).getSimbol() : "RON";
            ArrayList<Object[]> results = new ArrayList<>();
            String dataInceput = null;
            String dataSfarsit = null;
            try {
                // A picker that gives no usable date is dropped and does not limit the search.
                dataInceput = Common.isoDateFormat.format(startDatePicker.getDate());
            } catch (Exception e) {
                dataInceput = null;
            }
            try {
                dataSfarsit = Common.isoDateFormat.format(endDatePicker.getDate());
            } catch (Exception e) {
                dataSfarsit = null;

            }
            // The CIF is normalized the same way on both sides, upper-cased, every "RO" removed
            // and trimmed, so "ro 12344121" and "RO12344121" both compare as "12344121"; the date
            // is formatted as dd/mm/yyyy, which createRecords parses back.
            String query = "SELECT client_denumire,serie,numar,strftime('%d/%m/%Y',data_emiterii) as data,moneda,valoare,valoare_tva,aviz_id"
                    + " FROM avize WHERE trim(replace(upper(client_cif),'RO','')) like "
                    + Common.quoteSql(client.getCif().toUpperCase().replace("RO", "").trim())
                    + " AND anulata != 'y'" + " AND moneda = " + "'" + simbolMoneda + "'"
                    + " AND cod_limba = " + "'" + languageCode + "'"
                    + (dataInceput != null ? " AND date(data_emiterii) >= date(" + Common.quoteSql(dataInceput) + ")" : " ")
                    + (dataSfarsit != null ? " AND date(data_emiterii) <=date(" + Common.quoteSql(dataSfarsit) + ")" : " ");
            // Index 0 and no selection (-1) add no series condition; any other entry restricts the
            // notes to its serie_id.
            if (seriesCombo.getSelectedIndex() != 0 && seriesCombo.getSelectedIndex() != -1) {
                int serie_id = ((Serie) seriesCombo.getItemAt(seriesCombo.getSelectedIndex())).getSerieId();
                query = query + " AND serie_id = " + serie_id;
            }
            //drepturi pentru seriile de documente  
            String seriiAvize = UserRightsCheck.getSeriesIds('a');
            // An empty id list from the rights check adds no restriction; otherwise only notes in
            // the listed series are returned.
            query = query + (seriiAvize.isEmpty() ? "" : " AND serie_id IN (" + seriiAvize + ") ");

            if (!numberField.getText().equals("")) {
                query = query + " AND numar LIKE " + Common.containsPattern(numberField.getText());
            }
            try {
                ResultSet rs = DBAccess.selectRows(query);
                while (rs.next()) {
                    //caut daca avizul a fost deja facturat
                    if (AvizFacturat.getByAviz(rs.getInt("aviz_id")) != null) { //daca exista aviz - treaca la urmatorul aviz, ca ceste deja facturat
                        continue;
                    }
                    Object[] row = null;
                    // The two layouts differ only by valoare_tva; the checkbox starts unticked and
                    // aviz_id stays last, where getId reads it.
                    if (platitorTva) {
                        row = new Object[]{
                            rs.getString("client_denumire"),
                            rs.getString("serie"), //serie
                            rs.getString("numar"),
                            rs.getString("data"),
                            BigDecimal.valueOf(rs.getDouble("valoare")),
                            BigDecimal.valueOf(rs.getDouble("valoare_tva")),
                            false,
                            rs.getInt("aviz_id") // cu ajutorul aviz_id populez object-ul Articol
                        };
                    } else {
                        row = new Object[]{
                            rs.getString("client_denumire"),
                            rs.getString("serie"), //serie
                            rs.getString("numar"),
                            rs.getString("data"),
                            BigDecimal.valueOf(rs.getDouble("valoare")),
                            false,
                            rs.getInt("aviz_id") // cu ajutorul aviz_id populez object-ul Articol
                        };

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

            //codul limbii si simbolul monedei, preluate din combo-urile dialogului
            languageCode = languageCombo.getSelectedItem() != null ? ((Limba) languageCombo.getSelectedItem()).getCodLimba() : "RO";
            currencyCode = currencyCombo.getSelectedItem() != null ? ((Moneda) currencyCombo.getSelectedItem()).getSimbol() : "RON";

            // Each name list is one entry shorter than a row, so the trailing note id is never
            // displayed.
            columnNames = platitorTva
                    ? new String[]{"Client", "Serie", "Numar", "Data emiterii", "Valoare", "Valoare TVA", " "}
                    : new String[]{"Client", "Serie", "Numar", "Data emiterii", "Valoare", " "};
            preferredColumnWidths = platitorTva
                    ? new int[]{120, 70, 70, 80, 70, 80, 50}
                    : new int[]{120, 70, 70, 80, 70, 50};
            fireTableStructureChanged();
            // Widths are applied only after fireTableStructureChanged has rebuilt the columns.
            resultsTable.applyColumnWidths();
            super.refreshColumns();
        }

        @Override
        public int getId(int row) {
            return (Integer) data.get(row)[6 + columnOffset]; //returnam id-ul de aviz
        }

    }

    /**
     * Turns every ticked row into invoice data: note ids go to returnIds, the text lists and
     * earliest date are built, each note's lines from avize_articole become Articol objects merged
     * by name, code and net price, and totalValue grows by every line's value; confirmed is set
     * only when at least one article was collected.
     */
    @Override
    void createRecords() {
        BazaAvizeTableModel tm = (BazaAvizeTableModel) resultsTable.getModel();
        // In stock mode a second ticked note stops the whole method before anything is collected.
        if (Common.isStocMode()) { //verific sa fie 1 aviz doar selectat
            int countSel = 0;
            for (int i = 0; i < tm.getRowCount(); i++) {
                if ((Boolean) tm.getValueAt(i, 5 + tvaColumnOffset)) {
                    countSel++;
                }
            }
            if (countSel > 1) {
                Messages.showError(this, "Trebuie sa selectati doar un document!", "Eroare");
                return;
            }
        }
        for (int i = 0; i < tm.getRowCount(); i++) {
            if ((Boolean) tm.getValueAt(i, 5 + tvaColumnOffset)) {

                int avizId = tm.getId(i);

                returnIds.add(avizId);

                // Appends serie and number with no space between them plus ", ", e.g. "AV12, ";
                // the trailing separator is cut at the end.
                serieNumarAvize += (String) tm.getValueAt(i, 1) + (String) tm.getValueAt(i, 2) + ", ";
                //minimizam data
                String d = tm.getValueAt(i, 3).toString();
                Date newD = new Date();

                try {
                    // If parsing fails, newD stays the current time, which is never earlier than
                    // minDataAviz, so the minimum is unchanged.
                    newD = Common.slashDateFormat.parse(d);
                } catch (ParseException ex) {
                }
                dateAvize += d + ", ";
                if (minDataAviz.compareTo(newD) > 0) {
                    minDataAviz = newD;
                }
                try {
                    ResultSet rs = DBAccess.selectRows("select * from avize_articole where aviz_id =" + avizId);
                    while (rs.next()) {
                        int articolId = rs.getInt("articol_id");
                        /*client_precizie*/
                        int precizie = 2;
                        try {
                            ResultSet rsprecizie = DBAccess.selectRows("select client_precizie from AVIZE where aviz_id =" + avizId);
                            if (rsprecizie.next()) {
                                precizie = rsprecizie.getInt("client_precizie");
                            }
                            rsprecizie.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // First letter of the article's cu_tva flag, or 'n' when the article
                        // record is not found.
                        char cuTva = 'n';
                        ResultSet rsarticol = DBAccess.selectRows("select cu_tva from articole where articol_id =" + articolId);
                        if (rsarticol.next()) {
                            cuTva = rsarticol.getString("cu_tva").charAt(0);
                        }
                        rsarticol.close();

                        Articol art = new Articol(rs.getString("denumire"), rs.getString("um"),
                                rs.getString("articol_tradus"), rs.getString("um_tradus"), languageCode,
                                currencyCode, cuTva, rs.getInt("tva_id"),
                                -1, BigDecimal.valueOf(rs.getDouble("pret")),
                                BigDecimal.valueOf(rs.getDouble("pret_cu_tva")), //preturi cu/fara TVA
                                BigDecimal.valueOf(rs.getDouble("cantitate")),
                                BigDecimal.valueOf(rs.getDouble("valoare")),
                                BigDecimal.valueOf(rs.getDouble("tva")), //valoarea TVA
                                'y', "articol", -1);
                        //articolele preluate din avize nu se salveaza
                        art.setDontSave(true);
                        //codul articolului
                        art.setCod(rs.getString("cod"));
                        art.setArticol_id(rs.getInt("articol_id"));
                        art.setAvizArticolId(rs.getInt("aa_id"));
                        art.setCalcMode(rs.getInt("calc_mode"));
                        //ne asiguram ca si pretul cu tva e setat corespunzator
                        try {
                            art.setPretCuTva(BigDecimal.valueOf(rs.getDouble("pret_cu_tva")));
                            // When the stored gross price is zero but the net price is positive,
                            // it is rebuilt as net price plus VAT per unit rounded to 2 places:
                            // net 10.00 with VAT 5.70 on quantity 3 gives 10.00 + 1.90 = 11.90; a
                            // zero quantity throws and the error is only printed.
                            if (art.getPretFaraTva().compareTo(BigDecimal.ZERO) > 0 && art.getPretCuTva().compareTo(BigDecimal.ZERO) == 0) {
                                art.setPretCuTva(art.getPretFaraTva().add(art.getValoareTva().divide(art.getCantitate(), MathContext.DECIMAL64).setScale(2, RoundingMode.HALF_UP)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A null flag means no discount; "d" in any case marks a discount line,
                        // linked to already collected articles whose aviz-article id is listed for
                        // it in discount_articole, so only lines read before it can be linked.
                        if (rs.getString("isDiscount") == null) { // inseamna ca nu a fost setat niciodata pentru acest articol
                            art.setDiscount(false);
                        } else if (rs.getString("isDiscount").equalsIgnoreCase("d")) {
                            art.setProcent(rs.getBigDecimal("procent_discount"));
                            ArrayList<Articol> list = new ArrayList<>();
                            ResultSet resultSet = DBAccess.selectRows("SELECT * FROM discount_articole WHERE tip_doc='z' and xa_id_discount = " + rs.getInt("aa_id"));
                            while (resultSet.next()) {
                                int idArticolAlDiscountului = resultSet.getInt("pt_xa_id");
                                for (Articol existing : articole) {
                                    if (existing.getAvizArticolId() == idArticolAlDiscountului) {
                                        list.add(existing);
                                    }
                                }
                            }
                            resultSet.close();
                            art.setDiscount(true);
                            art.setArticoleDiscount(list);
                        }

                        //verific sa nu fi adaugat, acelasi articol
                        boolean esteInLista = false;
                        for (Articol existing : articole) {
                            if (existing.getDenumire().equals(art.getDenumire()) && existing.getCod().equals(art.getCod()) && existing.getPretFaraTva().equals(art.getPretFaraTva())) {
                                // Quantities of equal articles add up exactly, while value and VAT
                                // are summed and rounded to this note's precision, e.g. 10.005 +
                                // 2.000 with precision 2 gives 12.01.
                                BigDecimal cantitate = existing.getCantitate().add(art.getCantitate(), MathContext.DECIMAL64);
                                if (existing.getCalcMode() != art.getCalcMode()) {
                                    // An article merged from lines with different calculation
                                    // modes is marked with mode 4.
                                    existing.setCalcMode(4);
                                }
                                esteInLista = true;
                                // The merged article keeps every aa_id it was built from.
                                ArrayList aa_id = existing.getAvizeArticoleId();
                                aa_id.add(art.getAvizArticolId());
                                existing.setAvizeArticoleId(aa_id);
                                existing.setCantitate(cantitate);
                                BigDecimal valoareTVA = BigDecimal.ZERO;
                                BigDecimal valoare = BigDecimal.ZERO;
                                valoare = existing.getValoare().add(art.getValoare(), MathContext.DECIMAL64);
                                valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                                existing.setValoare(valoare);
                                valoareTVA = existing.getValoareTva().add(art.getValoareTva(), MathContext.DECIMAL64);
                                valoareTVA = valoareTVA.setScale(precizie, RoundingMode.HALF_UP);
                                existing.setValoareTva(valoareTVA);
                            }
                        }

                        if (!esteInLista) {// articolul nu a fost gasit in lista
                            // A new article starts its aa_id list with its own line, so later
                            // merges can append to it.
                            ArrayList aa_id = new ArrayList();
                            aa_id.add(rs.getInt("aa_id"));
                            art.setAvizeArticoleId(aa_id);
                            articole.add(art);
                        }
                        // totalValue grows by the raw line value whether or not the line was
                        // merged.
                        totalValue = totalValue.add(BigDecimal.valueOf(rs.getDouble("valoare")));
                    }
                    rs.close();

                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // With no articles the lists keep their trailing separators and confirmed stays false.
        if (articole.size() > 0) {
            serieNumarAvize = serieNumarAvize.substring(0, serieNumarAvize.length() - 2);//ignoram virgula de la sfarsit
            dateAvize = dateAvize.substring(0, dateAvize.length() - 2);//ignoram virgula de la sfarsit
            this.confirmed = true;
        }
    }

    public ArrayList<Articol> getArticole() {
        return articole;
    }

    public String getListaSerieNumarAvize() {
        return serieNumarAvize;
    }

    public String getListaDataAvize() {
        return dateAvize;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Opens the dialog through the Frame constructor, with its fixed client, on the event
        // thread.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new JDialogCreareBazaAvize(new JFrame(), true).setVisible(true);
            }
        });
    }

    public Date getMinDataAviz() {
        return minDataAviz;
    }
}
