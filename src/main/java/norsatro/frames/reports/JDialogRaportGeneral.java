package norsatro.frames.reports;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

import net.sf.jasperreports.engine.JasperPrintManager;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponseException;
import norsatro.cloud.servicebeans.DocumentObservation;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.OneStringResultSetHandler;
import norsatro.db.beans.Client;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.db.beans.UserRightsCheck;
import norsatro.frames.JDialogAnulareEditareStergere;
import norsatro.frames.JDialogDateContactClienti;
import norsatro.frames.JDialogFacturaNormala;
import norsatro.frames.JDialogIncaseazaAcum;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelGeneral;
import norsatro.frames.reports.pm.Record;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.JDialogPrintAll;
import norsatro.swingutils.MultiButtonCell;
import norsatro.swingutils.MultiLineCellEditor;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.util.Ciel;
import norsatro.util.ContabSQL;
import norsatro.util.SBSwingUtils;

public class JDialogRaportGeneral extends JDialogRaport {

    /**
     * ToolTipManager's initial delay from before a hover listener set it to zero, kept so the exit
     * handler can put it back; it is only overwritten with a positive value, so a second enter
     * that finds zero keeps the first saved delay.
     */
    int savedInitialDelay;
    /**
     * View row of the last preview or gear button press, or -1 before any press; the popup menu
     * handlers look up the invoice through this row.
     */
    int selectedRow = -1;
    /**
     * Only created when the exportContabSQL config flag reads "true"; otherwise it stays null and
     * nothing else in this class touches it.
     */
    private JButton exportContabSqlButton;
    private javax.swing.JButton resetButton7;
    private javax.swing.JButton filterButton;
    private javax.swing.JPanel clientSearchPanel;
    private javax.swing.JPanel advancedInvoicePanel;
    private javax.swing.JLabel advancedSerieLabel;
    private javax.swing.JLabel numarLabel;
    private javax.swing.JLabel simpleSerieLabel;
    private javax.swing.JMenuItem clientDataMenuItem;
    private javax.swing.JMenuItem editMenuItem;
    private javax.swing.JMenuItem collectMenuItem;
    private javax.swing.JMenuItem stornoMenuItem;
    private javax.swing.JPanel advancedTabPanel;
    private javax.swing.JPanel startDatePanel;
    private javax.swing.JPanel simpleStartDatePanel;
    private javax.swing.JPanel endDatePanel;
    private javax.swing.JPanel simpleEndDatePanel;
    private javax.swing.JPopupMenu optionsPopupMenu;
    private javax.swing.JPanel simpleSearchPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel simpleSearchTab;
    private javax.swing.JPanel advancedFiltersPanel;
    private javax.swing.JTabbedPane searchTabs;
    private javax.swing.JButton exportExcelButton;
    private javax.swing.JButton printAllButton;
    private javax.swing.JButton closeButton;
    /**
     * Filled by configureTable with "Toate" at index 0 followed by Moneda objects; buildQuery
     * filters only when the selection is a Moneda, and hides or shows the currency column by
     * whether the index is above 0.
     */
    private javax.swing.JComboBox monedaComboBox;
    /**
     * Holds "Toate" followed by Serie objects after configureTable; the simple tab's combo is
     * given this same model, so the two always show the same series.
     */
    private javax.swing.JComboBox serieComboBox;
    private javax.swing.JComboBox simpleSerieComboBox;
    private javax.swing.JComboBox tipFacturaComboBox;
    private javax.swing.JLabel cifLabel;
    private javax.swing.JLabel codClientLabel;
    private javax.swing.JLabel containsProductLabel;
    private javax.swing.JLabel startDateLabel;
    private javax.swing.JLabel simpleStartDateLabel;
    private javax.swing.JLabel endDateLabel;
    private javax.swing.JLabel simpleEndDateLabel;
    private javax.swing.JLabel clientLabel;
    private javax.swing.JLabel simpleClientLabel;
    private javax.swing.JLabel monedaLabel;
    private javax.swing.JLabel tipFacturaLabel;
    /**
     * CIF filter, handed to setupFilters and applied by buildQuery only on the advanced tab.
     */
    private javax.swing.JTextField cifField4;
    /**
     * Client code filter, handed to setupFilters and applied by buildQuery only on the advanced
     * tab.
     */
    private javax.swing.JTextField codClientField2;
    private javax.swing.JTextField containsProductField;
    private javax.swing.JTextField numarField;
    /**
     * Client name filter; buildQuery reads its text whichever tab is selected.
     */
    private SBACPanel advancedClientPicker;
    /**
     * Client picker on the simple tab, passed to JDialogRaport as simpleClientPanel in
     * configureTable.
     */
    private SBACPanel simpleClientSearchPanel;

    public JDialogRaportGeneral(java.awt.Frame parent, boolean modal, boolean cauta) {
        super(parent, modal);
        // The cauta flag is stored in JDialogRaport's loadOnShow field.
        loadOnShow = cauta;
        // Must run before setupFilters, because it creates the picker, fields and combo passed
        // there; before this call those fields are null.
        bindTableModel();
        setupFilters(advancedClientPicker, cifField4, codClientField2, new PagingModelGeneral(), monedaComboBox, monedaLabel);
        noResultsPanel.setLabel("Nu exista nicio factura care sa corespunda criteriilor de cautare!");
        errorLabel.setText("* Facturile anulate sunt marcate cu rosu. Ele nu sunt luate in calcul la total.");
        // The Excel export button goes on the paging panel built by JDialogRaport, so it is added
        // only after the base constructor has run.
        pagingPanel.add(exportExcelButton);
        // Bulk printing depends on the licensed facility; without it the button is created but
        // never shown.
        if (Versiuni.isAllowed(Facilitate.PRINT_ALL_DOCUMENTS)) {
            pagingPanel.add(printAllButton,
                    new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        }
        // Only the exact string "true" enables the ContabSQL export; its button runs buildLayout,
        // which writes that CSV.
        if (new Config().getFlagValue("exportContabSQL").equals("true")) {
            exportContabSqlButton = new JButton("export ContabSQL");
            pagingPanel.add(exportContabSqlButton);
            exportContabSqlButton.addActionListener(
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            buildLayout();
                        }
                    });
        }
        // Same rule for the Ciel export: the button exists only when the flag under
        // Config.exportCielKey reads "true".
        if (new Config().getFlagValue(Config.exportCielKey).equals("true")) {
            JButton exportCielButton = new JButton("export Ciel");
            pagingPanel.add(exportCielButton);
            exportCielButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    exportCiel();
                }
            });
        }
        // Placed relative to the parent after all optional buttons are added, then given the
        // shared dialog setup.
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Writes the invoices of the list, cancelled ones left out, as Ciel entries in RON: client 4111,
     * revenue 704, VAT 4427, sales journal.
     */
    private void exportCiel() {
        JFileChooser fc = new JFileChooser();
        // The suggested name combines the company key with the issue date range in ISO form, so
        // exports of different periods do not collide.
        fc.setSelectedFile(new File(DBAccess.getFirmakey() + " -ciel- " + Common.isoDateFormat.format(startPicker.getDate()) + " - "
                + Common.isoDateFormat.format(endPicker.getDate()) + ".csv"));
        // Returns without writing when the chooser is cancelled, or when the file exists and the
        // user does not confirm; the short-circuit means the overwrite question is only asked for
        // an existing file.
        if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION || (fc.getSelectedFile().exists()
                && Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") != JOptionPane.YES_OPTION)) {
            return;
        }
        // OutputStreamWriter without a charset uses the platform default encoding;
        // try-with-resources closes the file on success and on failure.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fc.getSelectedFile())))) {
            // Advanced only when an entry is written, so the sequence stays consecutive across
            // skipped cancelled or missing invoices.
            int nrCrt = 1;
            for (Record r : pagingModel.records) {
                // Null slots in the records array and cancelled invoices are skipped; the
                // cancelled ones are also excluded from the report totals.
                if (r == null || r.isAnulat()) {
                    continue;
                }
                // One query per invoice; IFNULL turns a missing due date, client name or CIF into
                // an empty string, so the getString calls below do not return null for those
                // columns, and date() drops the time part before parsing.
                ResultSet rs = DBAccess.selectRowsWithParams("SELECT date(data_emiterii) data_em, IFNULL(date(data_scadentei), '') data_scad, "
                        + "serie || numar serie_numar, IFNULL(client_denumire, '') client, IFNULL(client_cif, '') cif, v_valoare, v_valoare_tva, "
                        + "v_valoare_totala FROM facturi WHERE factura_id = ?", new Object[]{r.getId()});
                // An invoice id with no row (for example one deleted after the search) writes
                // nothing and does not consume a sequence number.
                if (rs.next()) {
                    // An empty due date is passed as null; each amount is read as a double and
                    // rounded HALF_UP to two decimals, so 12.345 becomes 12.35 and 7.5 becomes
                    // 7.50.
                    Ciel.writeEntries(writer, nrCrt++, "VNZ", Common.isoDateFormat.parse(rs.getString("data_em")),
                            rs.getString("data_scad").isEmpty() ? null : Common.isoDateFormat.parse(rs.getString("data_scad")),
                            rs.getString("serie_numar"), rs.getString("client"), rs.getString("cif"), "704", "4427", "",
                            BigDecimal.valueOf(rs.getDouble("v_valoare")).setScale(2, RoundingMode.HALF_UP),
                            BigDecimal.valueOf(rs.getDouble("v_valoare_tva")).setScale(2, RoundingMode.HALF_UP),
                            BigDecimal.valueOf(rs.getDouble("v_valoare_totala")).setScale(2, RoundingMode.HALF_UP));
                }
                // Closed per invoice, so only one result set is open at a time during the loop.
                rs.close();
            }
        } catch (Exception e) {
            // Any failure, including a date that does not parse, ends the export at that invoice;
            // entries already written stay in the file and no success message is shown.
            e.printStackTrace();
            Messages.showError(this, e.getMessage(), "Eroare");
            return;
        }
        // after the file is closed, so what the message announces is on disk
        Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
    }

    /**
     * Writes the ContabSQL CSV: one row per invoice line for every loaded record, using a built-in
     * query or the text of ./contabSQL.sql, with CIF and product-code problems gathered into the
     * final message instead of stopping the export.
     */
    public void buildLayout() {
        try {
            String dataInceput;
            String dataSfarsit;
            // The dates are formatted before the file chooser opens; a picker without a date makes
            // format throw, which ends the method with an error message.
            try {
                dataInceput = Common.isoDateFormat.format(startPicker.getDate());
                dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
            } catch (Exception e) {
                Messages.showError(this, "Eroare determnare data inceput sau sfarsit", "Eroare");
                return;
            }
            // Common.getCif() is passed unchanged on every row, separate from the client CIF read
            // per line.
            String cif = Common.getCif();

            // Default name uses the company key and the ISO date range, like the Ciel export.
            File file = new File(DBAccess.getFirmakey() + " -contabsql- " + dataInceput + " - " + dataSfarsit + ".csv");
            JFileChooser fc = new JFileChooser();
            fc.setSelectedFile(file);
            if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
                return;
            }

            file = fc.getSelectedFile();

            // An existing file is replaced only after an explicit YES.
            if (file.exists()) {
                if (Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // Collects one line per problem; rows with a problem are still written, and the text
            // is only shown at the end.
            String errors = "";

            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)))) {
            // Returns one row per invoice line through the join with facturi_articole, with a
            // single parameter for the invoice id; the CASE picks the first WHEN that matches, so
            // reordering branches changes the code assigned, and a name no branch matches gets an
            // empty code.
            String query =
                    "SELECT "
                    + "date(f.data_emiterii) AS data_em, "
                    + "f.anulata AS anulata, "
                    + "ifnull(f.client_cif, '') AS cif_client,"
                    + "ifnull(f.client_denumire, '') AS denumire_client, "
                    + "ifnull(f.client_adresa, '') AS adresa_client, "
                    + "f.serie || f.numar AS serie_numar, "
                    + "CASE WHEN f.data_scadentei IS NULL THEN '' ELSE date(f.data_scadentei) END AS data_scadentei, "
                    + "fa.cantitate AS cantitate, "
                    + "fa.pret AS pret, "
                    + "fa.valoare AS valoare, "
                    + "fa.tva AS valoare_tva, "
                    + "fa.denumire AS denumire, "
                    //cod produs
                    + "CASE "
                    + " WHEN fa.denumire LIKE '%facebook%' THEN '00001'"
                    + " WHEN fa.denumire LIKE 'discount%' THEN '00002'"
                    + " WHEN fa.denumire LIKE '%webbi%' AND fa.denumire NOT LIKE 'discount%' THEN '00003'"
                    + " WHEN (fa.denumire LIKE 'suport%tehnic%actualizari%nova%books%gestiune%' OR fa.denumire LIKE 'reinnoire%licenta%nova%books%gestiune%') AND fa.denumire NOT LIKE 'discount%' THEN '00004'"
                    + " WHEN fa.denumire LIKE 'pachet%ultra%upgrade%' AND fa.denumire NOT LIKE 'discount%' THEN '00005'"
                    + " WHEN fa.denumire LIKE 'serviciu%backup%rapoarte%online%' AND fa.denumire NOT LIKE 'discount%' THEN '00006'"
                    + " WHEN fa.denumire LIKE 'punct%lucru%nova%books%gestiune%' AND fa.denumire NOT LIKE 'discount%' THEN '00007'"
                    + " WHEN fa.denumire LIKE 'trecere%' AND fa.denumire NOT LIKE 'discount%' THEN '00008'"
                    + " WHEN fa.denumire LIKE 'upgrade%nova%books%' AND fa.denumire NOT LIKE 'discount%' THEN '00009'"
                    + " WHEN fa.denumire LIKE 'modul%registru%casa%' AND fa.denumire NOT LIKE 'discount%' THEN '00010'"
                    + " WHEN fa.denumire LIKE '%pfa%' AND fa.denumire NOT LIKE 'discount%' THEN '00011'"
                    + " WHEN fa.denumire LIKE 'licenta%nova%books%profesional%plus%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00012'"
                    + " WHEN fa.denumire LIKE 'licenta%nova%books%standard%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00013'"
                    + " WHEN fa.denumire LIKE 'licenta%nova%books%profesional%' AND fa.denumire NOT LIKE '%plus%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00014'"
                    + " WHEN fa.denumire LIKE 'licenta%nova%books%gestiune%plus%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00015'"
                    + " WHEN fa.denumire LIKE 'licenta%nova%books%gestiune%magazin%' AND fa.denumire NOT LIKE 'discount%' AND fa.denumire NOT LIKE '%pfa%' THEN '00016'"
                    + " WHEN fa.denumire LIKE 'serviciu%schimbare%cif%' AND fa.denumire NOT LIKE 'discount%' THEN '00017'"
                    + " WHEN fa.denumire LIKE 'inregistrare%domeniu%' AND fa.denumire NOT LIKE 'discount%' THEN '00018'"
                    + " ELSE ''"
                    + " END AS cod "
                    + "FROM facturi AS f "
                    + "INNER JOIN facturi_articole AS fa ON(fa.factura_id = f.factura_id) "
                    + "WHERE f.factura_id = ? "; //where clause
            
            // When ./contabSQL.sql exists in the working directory its lines replace the built-in
            // query completely; they are joined with spaces so a line break never glues two
            // tokens, and the replacement must still take one parameter and return the column
            // names read below.
            File fSql = new File("./contabSQL.sql");
            if (fSql.exists()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(fSql))) {
                String line = "";
                query = "";
                while ((line = reader.readLine()) != null) {
                    query += (" " + line + " ");
                }
                }
            }
            
            // Walks indexes 0 to getRealRowCount() minus 1 of the table model, and takes each
            // invoice id from pagingModel's record at that index.
            PagingModelGeneral pagingModelGeneral = (PagingModelGeneral) table.getModel();
            for (int i = 0; i < pagingModelGeneral.getRealRowCount(); i++) {
                int facturaId = ((PagingModelGeneral) pagingModel).getRecord(i).getId();
                // Line number within one invoice, restarting at 1 for each invoice and passed to
                // writeRow.
                int index = 1;
                ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{facturaId});
                while (rs.next()) {
                    Date dataEmiterii = Common.isoDateFormat.parse(rs.getString("data_em"));
                    boolean anulat = false;
                    // Cancelled invoices are written here with the flag set, unlike the Ciel
                    // export, which skips them.
                    if (rs.getString("anulata").equals("y")) {
                        anulat = true;
                    }

                    String cifClient = rs.getString("cif_client");
                    // A "-" CIF is swapped for the fixed constant before validation, so it is
                    // checked and written as that constant.
                    if (cifClient.equals("-")) {
                        cifClient = "1111111111111";
                    }

                    // An invalid CIF only adds a message; the row is still written with that CIF.
                    if (!Common.isValidCif(cifClient)) {
                        errors += "Ciful " + cifClient + " nu este corect!\n";
                    }

                    String denClient = rs.getString("denumire_client");
                    String adresaClient = rs.getString("adresa_client");
                    String serieNumarFactura = rs.getString("serie_numar");
                    String dataScadenteiS = rs.getString("data_scadentei");
                    // When the invoice has no due date the issue date is used, since the query
                    // returns an empty string for a null due date.
                    Date dataScadentei = dataEmiterii;
                    if (dataScadenteiS != null && dataScadenteiS.length() > 0) {
                        dataScadentei = Common.isoDateFormat.parse(dataScadenteiS);
                    }

                    String denProdus = rs.getString("denumire");
                    String codProdus = rs.getString("cod");
                    // An empty code means no CASE branch matched the line name; the row is still
                    // written with the empty code.
                    if (codProdus.isEmpty()) {
                        errors += "Codul produsului '" + denProdus + "' nu putut fi generat!\n";
                    }

                    // Amounts are taken as stored, with no rounding, unlike the Ciel export.
                    BigDecimal cantitate = rs.getBigDecimal("cantitate");
                    BigDecimal pret = rs.getBigDecimal("pret");
                    BigDecimal valoare = rs.getBigDecimal("valoare");
                    BigDecimal valoareTva = rs.getBigDecimal("valoare_tva");

                    ContabSQL.writeRow(
                            writer,
                            startPicker.getDate(),
                            endPicker.getDate(),
                            cif,
                            dataEmiterii,
                            anulat,
                            cifClient,
                            denClient,
                            adresaClient,
                            serieNumarFactura,
                            dataScadentei,
                            index,
                            codProdus,
                            cantitate,
                            pret,
                            valoare,
                            valoareTva);

                    index++;
                }
                rs.close();
            }
            }
            
            // The header is added only when there are problems, so a clean export shows only the
            // success text.
            if (errors.length() != 0) {
                errors = "Erori:\n" + errors;
            }
            
            Messages.showInfo(this, "Exportul a fost realizat cu succes!" + errors, "Export");
        } catch (Exception e) {
            e.printStackTrace();
            Messages.showError(this, e.getMessage(), "Eroare");
        }
    }

    /**
     * Builds the report SQL: every filter part falls back to an always-true condition, so all
     * parts can be joined with " and " without checking which are active. The simple tab (index 0)
     * ignores CIF, client code, type, number, currency and product, but still applies client name,
     * date range and series.
     */
    @Override
    public String buildQuery() {
        // Index 0 is "Cautare simpla", the first tab added in bindTableModel.
        boolean simpleSearch = searchTabs.getSelectedIndex() == 0;

        String whereDenumireClient;
        // Only the advanced picker's text is read, whichever tab is selected.
        if (!"".equals(advancedClientPicker.getText())) {
            whereDenumireClient = " A.client_denumire LIKE" + Common.containsPattern(advancedClientPicker.getText());
        } else {
            whereDenumireClient = "1=1";
        }
        String whereCifClient;
        if (simpleSearch || "".equals(cifField4.getText())) {
            whereCifClient = " 1=1 ";
        } else {
            whereCifClient = " A.client_cif LIKE" + Common.containsPattern(cifField4.getText());
        }
        String whereCodClient;
        if (simpleSearch || "".equals(codClientField2.getText())) {
            whereCodClient = " 1=1 ";
        } else {
            whereCodClient = " A.cod_client LIKE " + Common.containsPattern(codClientField2.getText());
        }

        String dataInceput;
        String dataSfarsit;
        // If either date cannot be formatted, both become empty and the date filter is dropped
        // below.
        try {
            dataInceput = Common.isoDateFormat.format(startPicker.getDate());
            dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
        } catch (Exception e) {
            dataInceput = "";
            dataSfarsit = "";
        }


        String numarFactura = numarField.getText().trim();

        // filtering by number in the advanced search ignores the date range
        String whereData;
        // On the simple tab the date range always applies when both dates are present; on the
        // advanced tab a non-empty number drops it, so a number "12" matches invoices of any date
        // whose number contains 12.
        if (simpleSearch || "".equals(numarFactura)) {
            if (("".equals(dataInceput)) || ("".equals(dataSfarsit))) {
                whereData = "5=5";
            } else {
                // Both bounds are inclusive, and date() drops the time, so an invoice issued late
                // on the end day is still included.
                whereData = "2=2 and date(A.data_emiterii) >= date('" + dataInceput + "') AND date(A.data_emiterii) <= date('" + dataSfarsit + "') and 3=3";
             
            }
        } else {
            whereData = "5=5";
        }

        // "Toate" or the simple tab leaves the type unfiltered; otherwise the type becomes the
        // letter 'n', 'a' or 's', and setDontHideTipFactura tells the paging model whether a
        // single type is being filtered.
        String whereTipFactura = "1=1";
        String tip = tipFacturaComboBox.getSelectedItem().toString();
        if (("Toate".equals(tip)) || (simpleSearch)) {
            ((PagingModelGeneral) pagingModel).setDontHideTipFactura(false);
        } else {
            if ("Normala".equals(tip)) {
                whereTipFactura = " A.tip_factura like 'n' ";
            }
            if ("Avans".equals(tip)) {
                whereTipFactura = " A.tip_factura like 'a' ";
            }
            if ("Storno".equals(tip)) {
                whereTipFactura = " A.tip_factura like 's' ";
            }
            ((PagingModelGeneral) pagingModel).setDontHideTipFactura(true);
        }
        // Series ids the user has rights to for invoices; an empty result adds no restriction,
        // otherwise serie_id must be in that list.
        String serii = UserRightsCheck.getSeriesIds('f');
        // Only a Serie selection filters, by its text quoted through sqlLiteral; the "Toate" entry
        // is a String and gives no filter.
        String whereSeria = serieComboBox.getSelectedItem() instanceof Serie
                ? " A.serie = " + sqlLiteral(String.valueOf(((Serie) serieComboBox.getSelectedItem()).getSerie())) : " 1=1 ";
        whereSeria += (serii.isEmpty() ? "" : " AND A.serie_id IN (" + serii + ") ");
        String whereMoneda;
        if (simpleSearch) {
            whereMoneda = "1=1";
        } else {
            // Currency filters only on the advanced tab and only when a Moneda is selected,
            // matched on its symbol.
            whereMoneda = monedaComboBox.getSelectedItem() instanceof Moneda
                    ? " A.moneda =" + sqlLiteral(String.valueOf(((Moneda) monedaComboBox.getSelectedItem()).getSimbol())) : "  1=1 ";
        }

        // The currency column flag is set only for an advanced search with an entry other than
        // "Toate", the first item, chosen.
        if ((monedaComboBox.getSelectedIndex() > 0) && (!simpleSearch)) {
            ((PagingModelGeneral) pagingModel).setDontHideMoneda(true);
        } else {
            ((PagingModelGeneral) pagingModel).setDontHideMoneda(false);
        }

        String whereNumar;
        // The number is matched as a substring, only on the advanced tab and only when the trimmed
        // text is not empty.
        if ((simpleSearch) || (numarFactura == null) || ("".equals(numarFactura))) {
            whereNumar = "1=1";
        } else {
            whereNumar = " A.numar LIKE" + Common.containsPattern(numarFactura);
        }

        String whereContine;
        // Only a null text skips this filter, so an empty field still produces a LIKE built from
        // the empty text; since B is joined in every query, invoices without lines never appear
        // either way.
        if (simpleSearch || containsProductField.getText() == null) {
            whereContine = "1=1";
        } else {
            whereContine = " B.denumire LIKE " + Common.containsPattern(containsProductField.getText());
        }

        // The join yields one row per invoice line; group by A.factura_id folds them back to one
        // row per invoice, and the id alias exposes the key under that name.
        String sqlQuery = "SELECT A.factura_id id,"
                + "A.* FROM facturi_articole B, facturi A "
                + " WHERE A.factura_id=B.factura_id and "
                + whereDenumireClient + " and "
                + whereCifClient + " and "
                + whereData + " and "
                + whereTipFactura + " and "
                + whereSeria + " and "
                + whereNumar + " and "
                + whereMoneda + " and "
                + whereContine + " and "
                + whereCodClient + " group by A.factura_id";
        
        // The finished query is printed to standard output on every search.
        System.out.println("sqlQuery");
        System.out.println(sqlQuery);
        
        return sqlQuery;
    }

    /**
     * Wraps a value in single quotes and doubles any embedded quote, so O'Neil becomes 'O''Neil'.
     */
    private static String sqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }
    
    /**
     * Table whose editable column uses a multi-line editor that saves the edited observations text
     * for the invoice in that row.
     */
    public class RaportGeneralTable extends RaportTable {
        
        public RaportGeneralTable() {
        }
        
        /**
         * A new editor with its own listener is built on every call for any column, but it is only
         * returned for the model's editable column; other columns use RaportTable's editor.
         */
        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            final MultiLineCellEditor mle = new MultiLineCellEditor(table);
            mle.addCellEditorListener(new CellEditorListener() {
                @Override
                public void editingStopped(ChangeEvent e) {
                    System.out.println("source: " + e.getSource());
                    MultiLineCellEditor mle = (MultiLineCellEditor) e.getSource();

                    // The visible row is mapped to the invoice id through the paging model.
                    int facturaId = ((PagingModelGeneral) pagingModel).getId(mle.getRow());
                    System.out.println("factura id" + facturaId);
                    try {
                        String obs = (String) DBAccess.queryWithHandler("SELECT observatii FROM facturi WHERE factura_id = ?", new Object[]{facturaId}, new OneStringResultSetHandler());

                        boolean cloudOnline = false;
                        // If the cloud check throws, the message is shown and cloudOnline stays
                        // false, so the text is saved to the local database.
                        try {
                            cloudOnline = Common.isCloudOnlineConfigured();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Messages.showError(JDialogRaportGeneral.this, ex.getMessage(), "Atentie");
                        }

                        // First case: no observations stored yet; a blank edit on such an invoice
                        // writes nothing.
                        if (obs == null && !mle.getCellEditorValue().toString().trim().isEmpty()) {
                            if (cloudOnline) {
                                try {
                                    // In cloud mode the text goes to the invoice path with the
                                    // "setobservation" action; a failure is only shown, and the
                                    // table row below still takes the new text.
                                    DocumentObservation doc = EntityFromObject.buildDocumentObservation(facturaId, mle.getCellEditorValue().toString(), "facturi", "server", DBAccess.getFirmakey(), true);
                                    OnlineOperations.pushEntityAtPath(doc, PathToEntities.invoicePath, "setobservation");
                                } catch (OnlineResponseException ex) {
                                    Messages.showError(JDialogRaportGeneral.this, ex.getMessage(), "Atentie");
                                } catch (Exception ex) {
                                    Messages.showError(JDialogRaportGeneral.this, ex.getMessage(), "Atentie");
                                }
                            } else {
                                // Local mode writes the column directly and refreshes the main
                                // window without a full reload.
                                DBAccess.selectUidWithParams(
                                        "update facturi set observatii = ? where factura_id = ?",
                                        new Object[]{mle.getCellEditorValue().toString(), facturaId});
                                Common.refreshMain(false);
                            }
                        }

                        // Second case: stored text exists and differs from the edit once both are
                        // trimmed.
                        if (obs != null && !obs.trim().equals(mle.getCellEditorValue().toString().trim())) {
                            if (cloudOnline) {
                                try {
                                    DocumentObservation doc = EntityFromObject.buildDocumentObservation(facturaId, mle.getCellEditorValue().toString(), "facturi", "server", DBAccess.getFirmakey(), true);
                                    OnlineOperations.pushEntityAtPath(doc, PathToEntities.invoicePath, "setobservation");
                                } catch (OnlineResponseException ex) {
                                    Messages.showError(JDialogRaportGeneral.this, ex.getMessage(), "Atentie");
                                } catch (Exception ex) {
                                    Messages.showError(JDialogRaportGeneral.this, ex.getMessage(), "Atentie");
                                }
                            } else {
                                DBAccess.selectUidWithParams(
                                        "update facturi set observatii = ? where factura_id = ?",
                                        new Object[]{mle.getCellEditorValue().toString(), facturaId});
                                Common.refreshMain(false);
                            }
                        }

                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        Messages.showError(JDialogRaportGeneral.this, ex.getMessage(), "Eroare");
                        // A database error returns before the table is touched, so the cell keeps
                        // its old text.
                        return;
                    }
                    // The record shown in the table takes the edited text after the save attempt,
                    // unless reading or updating the database failed.
                    // getRealRow maps the visible row to its index in records.
                    pagingModel.records[pagingModel.getRealRow(mle.getRow())].setValueAt(
                            pagingModel.getColumnRecordIndex("Observatii"),
                            mle.getCellEditorValue().toString());
                    // Only the edited row is repainted.
                    pagingModel.fireTableRowsUpdated(mle.getRow(), mle.getRow());

                }

                @Override
                public void editingCanceled(ChangeEvent e) {
                }
            });
            // Only the model's editableColumn gets the observations editor.
            if (column == pagingModel.editableColumn) {
                return mle;
            }
            return super.getCellEditor(row, column);
        }
    }

    @Override
    protected void configureTable() {
        // RaportGeneralTable replaces the base table so the editable column saves observations.
        table = new RaportGeneralTable();
        table.setName("rFacturi");

        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // A double click behaves like pressing button 0 of the row, which opens the
                // invoice preview.
                if (e.getClickCount() == 2) {
                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    table.fireButtonAction(0, row, 0, 0);
                }
            }
        });
        // Creates the four pickers, which must exist before they are added to their panels below.
        initDatePickers();

        startDatePanel.add(startPicker);
        endDatePanel.add(endPicker);

        simpleStartDatePanel.add(simpleStartPicker);
        simpleEndDatePanel.add(simpleEndPicker);

        searchTabs.setIconAt(0, new ImageIcon("./images/buttons/ico_tab_cautare.png"));
        searchTabs.setIconAt(1, new ImageIcon("./images/buttons/ico_tab_cautare_avansata.png"));

        // Builds the currency combo as "Toate" followed by each Moneda; with two currencies it
        // holds "Toate", m0, m1, and buildQuery's index check depends on "Toate" staying first.
        Moneda[] monede = Common.getMonede();
        Object[] strMonede = new Object[monede.length + 1];
        int i = 0;
        strMonede[i++] = "Toate";
        for (int limit = monede.length + 1; i < limit; i++) {
            strMonede[i] = monede[i - 1];
        }
        monedaComboBox.setModel(new DefaultComboBoxModel<Object>(strMonede));

        // Same layout for invoice series: "Toate" first, then each Serie shifted by one.
        Serie[] serii = Common.getSerii('f');
        Object[] strSerii = new Object[serii.length + 1];
        int k = 0;
        strSerii[k++] = "Toate";
        for (int slimit = serii.length + 1; k < slimit; k++) {
            strSerii[k] = serii[k - 1];
        }
        serieComboBox.setModel(new DefaultComboBoxModel<Object>(strSerii));

        // Sharing the model keeps the simple and advanced series selections in step.
        simpleSerieComboBox.setModel(serieComboBox.getModel());
        
        // Hands the local widgets to the fields JDialogRaport works with.
        simpleClientPanel = simpleClientSearchPanel;
        advancedClientPanel = advancedClientPicker;

        searchButton = filterButton;
        resetButton = resetButton7;
        exitButton = closeButton;

        // Lowers the tooltip delay while the pointer enters the table at the editable column.
        table.addMouseListener(new MouseAdapter() {

            // show the tool-tip instantly while hovering the editable column

            @Override
            public void mouseClicked(MouseEvent e) {
                getComponentAt(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                Point p = e.getPoint();
                table.rowAtPoint(p);
                // mouseEntered fires when the pointer crosses into the table, so the column tested
                // is the one it enters through.
                int column = table.columnAtPoint(p);

                if (column == pagingModel.editableColumn) {
                    // Saves the current delay only if it is positive, so with a 750 ms delay the
                    // first enter saves 750 and sets 0, and a second enter sees 0 and keeps 750.
                    savedInitialDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance().getInitialDelay() : savedInitialDelay;
                    ToolTipManager.sharedInstance().setInitialDelay(0);
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                Point p = e.getPoint();
                table.rowAtPoint(p);
                int column = table.columnAtPoint(p);

                // The delay is restored only when the exit point lies in the editable column and a
                // positive delay was saved.
                if (column == pagingModel.editableColumn) {
                    if (savedInitialDelay > 0) {
                        ToolTipManager.sharedInstance().setInitialDelay(savedInitialDelay);
                    }
                }
            }
        });

        numarField.addMouseListener(new MouseAdapter() {

            // show the tool-tip instantly while hovering the field

            @Override
            public void mouseClicked(MouseEvent e) {
                getComponentAt(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {

                // The number field always drops the delay to zero on enter, saving the previous
                // positive delay the same way as the table.
                savedInitialDelay = ToolTipManager.sharedInstance().getInitialDelay() > 0 ? ToolTipManager.sharedInstance().getInitialDelay() : savedInitialDelay;
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Put back only if a positive delay was saved.
                if (savedInitialDelay > 0) {
                    ToolTipManager.sharedInstance().setInitialDelay(savedInitialDelay);
                }
            }
        });
    }

    /**
     * Installs the last column's buttons: rb holds the rendered buttons and eb the editor buttons,
     * and their order in each list gives the buttonIndex the listener receives, 0 for preview and
     * 1 for the gear menu.
     */
    @Override
    public void updateTotals() {
        ArrayList<JButton> rb = new ArrayList<JButton>();
        ArrayList<JButton> eb = new ArrayList<JButton>();
        JButton prb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        prb.setName("jbRPreview");
        prb.setOpaque(false);
        prb.setBorder(null);
        prb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        prb.setContentAreaFilled(false);
        rb.add(prb);

        JButton peb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        peb.setName("jbEPreview");
        peb.setBorder(null);
        peb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        peb.setContentAreaFilled(false);
        eb.add(peb);

        JButton rrb = new JButton(new ImageIcon("./images/buttons/gear-arrow-down.png"));
        rrb.setName("jbRGear");
        rrb.setOpaque(false);
        rrb.setBorder(null);
        rrb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        rrb.setContentAreaFilled(false);
        rb.add(rrb);

        JButton reb = new JButton(new ImageIcon("./images/buttons/gear-arrow-down.png"));
        reb.setName("jbEGear");
        reb.setBorder(null);
        reb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        reb.setContentAreaFilled(false);
        eb.add(reb);

        // Binds the button cell to the last model column.
        new MultiButtonCell(table, rb, eb, pagingModel.getColumnCount() - 1);
        table.setSBButtonActionListener(new SBJTable.SBButtonActionListener() {

            @Override
            public void buttonPressed(int buttonIndex, int row, int x, int y) {

                try {
                    PagingModel tm = (PagingModel) table.getModel();
                    Integer id = tm.getId(row);

                    // Stored before the invoice is loaded, so the popup menu handlers act on this
                    // row.
                    selectedRow = row;
                    Factura factura = Factura.getFactura(id);
                    // An invoice that no longer exists triggers a message and a new search through
                    // the filter button.
                    if (factura == null) {
                        Messages.showError(JDialogRaportGeneral.this,"Documentul a fost sters !", "Eroare");
                        filterButton.doClick();
                        return;
                    }
                    switch (buttonIndex) {
                        case 0:
                            // Button 0 opens the invoice preview.
                            ReportGenerator r = new ReportGenerator(factura);
                            r.showPreview();
                            break;
                        case 1:
                            // Button 1 places the options menu at the click offset inside the gear
                            // cell.
                            final int col = pagingModel.getColumnCount() - 1;
                            Rectangle rect = table.getCellRect(selectedRow, col, false);

    						boolean enableIncaseaza = true;
				    		boolean enableStorneaza = true;

					    	// Collection is disabled for a negative invoice value, or when the
					    	// total minus collections is zero or less, as with a total of 100 and
					    	// 100 collected.
					    	if (factura.getValoare() < 0) {
						    	enableIncaseaza = false;
						    }
						    if (factura.getValoare_totala() - Factura.getIncasariFactura(factura.getFactura_id()) <= 0) {
								enableIncaseaza = false;
    						}
		    				// Both storno amounts are added and negated: parts of -60 and -40 give
		    				// 100, which equals a total of 100, so stornare is disabled; it is
		    				// also disabled for an invoice already marked 'y', a negative total,
		    				// or a stornoed amount above the total, since compareTo returning 1
		    				// means greater.
		    				BigDecimal totalStornat = Common.getValoareStornata(id)[0].add(Common.getValoareStornata(id.intValue())[1]).negate();

				    		if (factura.getStornata() == 'y' || factura.getValoare_totala() < 0 || totalStornat.compareTo(BigDecimal.valueOf(factura.getValoare_totala())) == 0 || totalStornat.compareTo(BigDecimal.valueOf(factura.getValoare_totala())) == 1){
						    	enableStorneaza = false;
						    }

                            // Each item is enabled only when the matching user right holds and,
                            // for storno and collection, the conditions above also hold; the
                            // client data item is never disabled here.
                            boolean dreptEditare = UserRightsCheck.canEditDocument(102);
						    boolean dreptEmitereFactura = UserRightsCheck.canAddDocument(102);
						    boolean dreptEmitereIncasare = UserRightsCheck.canAddDocument(99);

					    	editMenuItem.setEnabled(dreptEditare);
		                    stornoMenuItem.setEnabled(dreptEmitereFactura && enableStorneaza);
		                    collectMenuItem.setEnabled(dreptEmitereIncasare && enableIncaseaza);

                            // Coordinates are relative to the table, the cell origin plus the
                            // click offset inside it.
                            optionsPopupMenu.show(table, x + rect.x, y + rect.y);
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Messages.showError(JDialogRaportGeneral.this, ex.getMessage(), "Eroare");
                }
            }
        });
    }

    /**
     * Creates every widget, wires each listener to its handler method, lays out the two search
     * tabs, the button row and the popup menu, then packs the dialog.
     */
    private void bindTableModel() {//component creation
        this.exportExcelButton = new javax.swing.JButton();
        this.printAllButton = new javax.swing.JButton();
        this.optionsPopupMenu = new javax.swing.JPopupMenu();
        this.editMenuItem = new javax.swing.JMenuItem();
        this.clientDataMenuItem = new javax.swing.JMenuItem();
        this.stornoMenuItem = new javax.swing.JMenuItem();
        this.collectMenuItem = new javax.swing.JMenuItem();
        this.searchTabs = new javax.swing.JTabbedPane();
        this.simpleSearchTab = new javax.swing.JPanel();
        this.simpleSearchPanel = new javax.swing.JPanel();
        this.simpleClientLabel = new javax.swing.JLabel();
        this.simpleStartDateLabel = new javax.swing.JLabel();
        this.simpleEndDateLabel = new javax.swing.JLabel();
        this.simpleEndDatePanel = new javax.swing.JPanel();
        this.simpleStartDatePanel = new javax.swing.JPanel();
        this.simpleSerieLabel = new javax.swing.JLabel();
        this.simpleSerieComboBox = new javax.swing.JComboBox();
        this.simpleClientSearchPanel = new norsatro.swingutils.autosuggesters.SBACPanel("clienti", "denumire", "client_id", true);
        this.advancedTabPanel = new javax.swing.JPanel();
        this.clientSearchPanel = new javax.swing.JPanel();
        this.codClientLabel = new javax.swing.JLabel();
        this.advancedClientPicker = new norsatro.swingutils.autosuggesters.SBACPanel("clienti", "denumire", "client_id", true);
        this.cifLabel = new javax.swing.JLabel();
        this.cifField4 = new javax.swing.JTextField();
        this.clientLabel = new javax.swing.JLabel();
        this.codClientField2 = new javax.swing.JTextField();
        this.advancedFiltersPanel = new javax.swing.JPanel();
        this.startDateLabel = new javax.swing.JLabel();
        this.endDateLabel = new javax.swing.JLabel();
        this.startDatePanel = new javax.swing.JPanel();
        this.endDatePanel = new javax.swing.JPanel();
        this.monedaLabel = new javax.swing.JLabel();
        this.monedaComboBox = new javax.swing.JComboBox();
        this.advancedInvoicePanel = new javax.swing.JPanel();
        this.tipFacturaLabel = new javax.swing.JLabel();
        this.tipFacturaComboBox = new javax.swing.JComboBox();
        this.containsProductLabel = new javax.swing.JLabel();
        this.containsProductField = new norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField("articole", "denumire", "articol_id");
        this.advancedSerieLabel = new javax.swing.JLabel();
        this.serieComboBox = new javax.swing.JComboBox();
        this.numarLabel = new javax.swing.JLabel();
        this.numarField = new javax.swing.JTextField();
        this.buttonPanel = new javax.swing.JPanel();
        this.filterButton = new javax.swing.JButton();
        this.resetButton7 = new javax.swing.JButton();
        this.closeButton = new javax.swing.JButton();

        this.exportExcelButton.setText("Export Excel");
        this.exportExcelButton.setIcon(new ImageIcon("./images/buttons/excel.gif"));
        this.exportExcelButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportExcelButtonActionPerformed(evt);
            }
        });

        this.printAllButton.setText("Tipareste toate doc.");
        this.printAllButton.setIcon(new ImageIcon("./images/buttons/printer.gif"));
        this.printAllButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printAllButtonActionPerformed(evt);
            }
        });

        this.optionsPopupMenu.setToolTipText("Click pentru optiuni");
        // The popup menu is set as its own component popup menu.
        this.optionsPopupMenu.setComponentPopupMenu(this.optionsPopupMenu);
        this.editMenuItem.setIcon(new ImageIcon("./images/buttons/ico_edit.png"));
        this.editMenuItem.setText("Editare");
        this.editMenuItem.setName("creeazaBazaAvize");
        this.editMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                editMenuItemActionPerformed(evt);
            }
        });
        this.optionsPopupMenu.add(this.editMenuItem);

        this.clientDataMenuItem.setIcon(new ImageIcon("./images/buttons/ico_client_view.png"));
        this.clientDataMenuItem.setText("Date client");
        this.clientDataMenuItem.setName("creeazaBazaBon");
        this.clientDataMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clientDataMenuItemActionPerformed(evt);
            }
        });
        this.optionsPopupMenu.add(this.clientDataMenuItem);

        this.stornoMenuItem.setIcon(new ImageIcon("./images/buttons/document-invoice-storno.png"));
        this.stornoMenuItem.setText("Storneaza factura");
        this.stornoMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                stornoMenuItemActionPerformed(evt);
            }
        });
        this.optionsPopupMenu.add(this.stornoMenuItem);

        this.collectMenuItem.setIcon(new ImageIcon("./images/buttons/coins.gif"));
        this.collectMenuItem.setText("Incaseaza factura");
        this.collectMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                collectMenuItemActionPerformed(evt);
            }
        });
        this.optionsPopupMenu.add(this.collectMenuItem);

        // Disposed on close and modal, so callers of setVisible(true) block until the dialog
        // closes.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        this.setTitle("Raport facturi");
        this.setModal(true);
        this.setName("JDialogRaportGeneral");
        this.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        this.getContentPane().setLayout(new java.awt.GridBagLayout());

        this.simpleSearchPanel.setLayout(new java.awt.GridBagLayout());

        this.simpleClientLabel.setText("Client");
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleClientLabel, gridBagConstraints);

        this.simpleStartDateLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleStartDateLabel, gridBagConstraints);

        this.simpleEndDateLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleEndDateLabel, gridBagConstraints);

        this.simpleEndDatePanel.setName("tfDataSfarsitSimplu");   // NOI18N
        this.simpleEndDatePanel.setPreferredSize(new java.awt.Dimension(180, 20));
        this.simpleEndDatePanel.setLayout(new javax.swing.BoxLayout(this.simpleEndDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleEndDatePanel, gridBagConstraints);

        this.simpleStartDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        this.simpleStartDatePanel.setName("tfDataInceputSimplu");   // NOI18N
        this.simpleStartDatePanel.setPreferredSize(new java.awt.Dimension(180, 20));
        this.simpleStartDatePanel.setLayout(new javax.swing.BoxLayout(this.simpleStartDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleStartDatePanel, gridBagConstraints);

        this.simpleSerieLabel.setText("Serie");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleSerieLabel, gridBagConstraints);

        // The initial items are replaced in configureTable by the shared series model.
        this.simpleSerieComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "(wew)", "Toate" }));
        this.simpleSerieComboBox.setName("cbSeriaSimple");   // NOI18N
        this.simpleSerieComboBox.setPreferredSize(new java.awt.Dimension(180, 20));
        this.simpleSerieComboBox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                simpleSerieComboBoxItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleSerieComboBox, gridBagConstraints);

        this.simpleClientSearchPanel.setName("sbClientSimplu");   // NOI18N
        this.simpleClientSearchPanel.setPreferredSize(new java.awt.Dimension(180, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        // No grid position is set, so GridBagLayout places the picker relative to the component
        // added just before it.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.simpleSearchPanel.add(this.simpleClientSearchPanel, gridBagConstraints);

        this.simpleSearchTab.add(this.simpleSearchPanel);

        this.searchTabs.addTab("Cautare simpla", this.simpleSearchTab);

        this.advancedTabPanel.setLayout(new java.awt.GridBagLayout());

        this.clientSearchPanel.setLayout(new java.awt.GridBagLayout());

        this.codClientLabel.setText("Cod client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.clientSearchPanel.add(this.codClientLabel, gridBagConstraints);

        this.advancedClientPicker.setName("sbClient");   // NOI18N
        this.advancedClientPicker.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.clientSearchPanel.add(this.advancedClientPicker, gridBagConstraints);

        this.cifLabel.setText("CIF");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.clientSearchPanel.add(this.cifLabel, gridBagConstraints);

        this.cifField4.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        this.cifField4.setName("tfCif");   // NOI18N
        this.cifField4.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.clientSearchPanel.add(this.cifField4, gridBagConstraints);

        this.clientLabel.setText("Client");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.clientSearchPanel.add(this.clientLabel, gridBagConstraints);

        this.codClientField2.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        this.codClientField2.setName("tfCif");   // NOI18N
        this.codClientField2.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.clientSearchPanel.add(this.codClientField2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        this.advancedTabPanel.add(this.clientSearchPanel, gridBagConstraints);
        this.clientSearchPanel.getAccessibleContext().setAccessibleParent(this);

        this.advancedFiltersPanel.setLayout(new java.awt.GridBagLayout());

        this.startDateLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedFiltersPanel.add(this.startDateLabel, gridBagConstraints);

        this.endDateLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedFiltersPanel.add(this.endDateLabel, gridBagConstraints);

        this.startDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        this.startDatePanel.setName("tfDataInceput");   // NOI18N
        this.startDatePanel.setPreferredSize(new java.awt.Dimension(150, 20));
        this.startDatePanel.setLayout(new javax.swing.BoxLayout(this.startDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedFiltersPanel.add(this.startDatePanel, gridBagConstraints);

        this.endDatePanel.setName("tfDataInceput");   // NOI18N
        this.endDatePanel.setPreferredSize(new java.awt.Dimension(150, 20));
        this.endDatePanel.setLayout(new javax.swing.BoxLayout(this.endDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedFiltersPanel.add(this.endDatePanel, gridBagConstraints);

        this.monedaLabel.setText("Moneda");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedFiltersPanel.add(this.monedaLabel, gridBagConstraints);

        // The initial items are replaced by the currency list in configureTable.
        this.monedaComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Toate", "RON" }));
        this.monedaComboBox.setName("cbMoneda");   // NOI18N
        this.monedaComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedFiltersPanel.add(this.monedaComboBox, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        this.advancedTabPanel.add(this.advancedFiltersPanel, gridBagConstraints);

        this.advancedInvoicePanel.setLayout(new java.awt.GridBagLayout());

        this.tipFacturaLabel.setText("Tip Factura");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.tipFacturaLabel, gridBagConstraints);

        // buildQuery matches these texts and the Excel title uses their indexes 0 to 3, so order
        // and wording must stay in step.
        this.tipFacturaComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Toate", "Normala", "Avans", "Storno" }));
        this.tipFacturaComboBox.setName("cbTipFactura");   // NOI18N
        this.tipFacturaComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.tipFacturaComboBox, gridBagConstraints);

        this.containsProductLabel.setText("Contine Produsul");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.containsProductLabel, gridBagConstraints);
        this.containsProductField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        this.containsProductField.setName("tfCOntineProdusul");   // NOI18N
        this.containsProductField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.containsProductField, gridBagConstraints);

        this.advancedSerieLabel.setText("Serie");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.advancedSerieLabel, gridBagConstraints);
        this.advancedSerieLabel.getAccessibleContext().setAccessibleName("jlblSeria");

        this.serieComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "(wew)", "Toate" }));
        this.serieComboBox.setName("cbSeria");   // NOI18N
        this.serieComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        this.serieComboBox.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                serieComboBoxItemStateChanged(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.serieComboBox, gridBagConstraints);

        this.numarLabel.setText("Numar");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.numarLabel, gridBagConstraints);
        this.numarLabel.getAccessibleContext().setAccessibleName("jlblNumar");

        this.numarField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        // The focus listener below shows this hint as soon as the field gets focus.
        this.numarField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        this.numarField.setName("tfNumar");   // NOI18N
        this.numarField.setPreferredSize(new java.awt.Dimension(150, 20));
        this.numarField.addFocusListener(new java.awt.event.FocusAdapter() {

            @Override
            public void focusGained(java.awt.event.FocusEvent evt) {
              numarFieldFocusGained(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        this.advancedInvoicePanel.add(this.numarField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.weightx = 0.1;
        this.advancedTabPanel.add(this.advancedInvoicePanel, gridBagConstraints);

        this.searchTabs.addTab("Cautare avansata", this.advancedTabPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 0, 10);
        this.getContentPane().add(this.searchTabs, gridBagConstraints);

        this.filterButton.setText("Filtreaza");
    this.filterButton.setName("bCauta");
        // Common.setupSearchButton gives the filter button its shared look.
        Common.setupSearchButton(filterButton);

    this.filterButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                filterButtonActionPerformed(evt);
            }
        });
        this.buttonPanel.add(this.filterButton);

    this.resetButton7.setText("Reseteaza filtru");
    this.resetButton7.setName("bReset");
        this.resetButton7.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png"));
    this.resetButton7.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resetButtonActionPerformed(evt);
            }
        });
        this.buttonPanel.add(this.resetButton7);

    this.closeButton.setText("Iesire");
    this.closeButton.setName("bClose");
        this.closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
    this.closeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        this.buttonPanel.add(this.closeButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 0.1;
        this.getContentPane().add(this.buttonPanel, gridBagConstraints);

        // Sizes the dialog to the preferred sizes set above.
        this.pack();
    }

    private void closeButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Builds the Excel title from the current filters and delegates to exportToExcel. With the
     * advanced tab, type Avans, series AB and currency RON it reads "Raport facturi de avans
     * pentru perioada d1 - d2%Serie: AB      Moneda: RON".
     */
    private void exportExcelButtonActionPerformed(ActionEvent evt) {
        boolean simpleSearch = searchTabs.getSelectedIndex() == 0;
        DateFormat d = new SimpleDateFormat("dd-MM-yyyy");
        // Dates are shown as dd.MM.yyyy by formatting with dashes and replacing them; a missing
        // date gives an empty string.
        String dataInceput = startPicker.getDate() == null ? "" : d.format(startPicker.getDate()).replace("-", ".");
        String dataSfarsit = endPicker.getDate() == null ? "" : d.format(endPicker.getDate()).replace("-", ".");
        String serie = serieComboBox.getSelectedItem().toString();
        String moneda = monedaComboBox.getSelectedItem().toString();
        String tipFactura = "";
        int idTipFactura = tipFacturaComboBox.getSelectedIndex();
        String excelTitle = "Raport facturi ";
        // Type text is added only for the advanced tab; index 1 (Normala) adds nothing, index 2
        // adds "de avans", index 3 "storno".
        if ((simpleSearch == false) && (idTipFactura != 0)) {
            switch (idTipFactura) {
                case 1:
                    break;
                case 2:
                    tipFactura = "de avans";
                    break;
                case 3:
                    tipFactura = "storno";
                    break;
            }
            excelTitle += tipFactura;
        }
        excelTitle = excelTitle + " pentru perioada "
                + dataInceput + " - " + dataSfarsit + "%";
        // The simple tab shows only the series; the advanced tab also shows the currency, each
        // only when it is not "Toate".
        if (simpleSearch) {
            if (!serie.equals("Toate")) {
                excelTitle += "Serie: " + serie;
            }
        } else {
            if (!serie.equals("Toate")) {
                excelTitle += "Serie: " + serie + "      ";
            }
            if (!moneda.equals("Toate")) {
                excelTitle += "Moneda: " + moneda;
            }
        }
        exportToExcel("Raport general ", excelTitle);
    }

    private void filterButtonActionPerformed(ActionEvent evt) {
        // Filtreaza
        initialLoad();
        // Sorting is reset after the new load, so the fresh rows appear in query order.
        headerListener.resetSort();
    }
    /**
     * Both series combos share one model and both trigger the base class's filter-change handling.
     */
    private void simpleSerieComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        onFilterChanged(evt);
    }

    private void serieComboBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        onFilterChanged(evt);
    }

    private void resetButtonActionPerformed(ActionEvent evt) {
        // Reseteaza filtre
        Common.clearPanel(simpleSearchPanel);
        Common.clearPanel(advancedTabPanel);
        advancedClientPicker.requestFocus();
        simpleClientSearchPanel.requestFocus();
        resetButton7.requestFocus();
    }

    private void printAllButtonActionPerformed(ActionEvent evt) {
        // Printing starts only after an explicit YES, because it sends every filtered invoice to
        // the printer.
        if (Messages.showConfirm(JDialogRaportGeneral.this, "Ati ales sa printati toate facturile care corespund filtrarii \nefectuate in raport! Doriti sa continuati? ", "Atentie!") != JOptionPane.YES_OPTION) {
            return;
        }

        // The worker prints in the background, one invoice at a time, over the real rows of the
        // paging model; JDialogPrintAll receives the worker and its progress events.
        worker = new SwingWorker() {

            protected Void printAllDocuments() throws Exception {
                for (int i = 0; i < pagingModel.getRealRowCount(); i++) {
                    Factura f = Factura.getFactura(pagingModel.getId(i));
                    // The old value is a constant that differs from each message, so a "printing"
                    // event is sent for every invoice.
                    firePropertyChange("printing", "old", "Se tipareste factura nr. " + f.getSerie() + f.getNumar());
                    ReportGenerator r = new ReportGenerator(f);
                    System.out.println("Se tipareste factura nr. " + f.getSerie() + f.getNumar());
                    // Passing false to printReport prints without a print dialog; an exception
                    // stops the loop at that invoice.
                    JasperPrintManager.printReport(r.printWithColor(f.getPrint_id(), f.getLayout_id(), f.getColor(), true), false);
                }
                return null;
            }

            @Override
            protected Object doInBackground() throws Exception {
                return printAllDocuments();
            }
        };

        new JDialogPrintAll(JDialogRaportGeneral.this, worker).setVisible(true);
    }

    /**
     * Opens the edit dialog for the selected row, then reloads; if the reload changed the column
     * count the table structure, button column and column widths are rebuilt before the selection
     * is restored.
     */
    private void editMenuItemActionPerformed(ActionEvent evt) {
        // Editare
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRow);

        Factura factura = Factura.getFactura(id);
        // The dialog is modal, so the reload below runs only after it closes.
        new JDialogAnulareEditareStergere(owner, true, factura, false).setVisible(true);

        int colCount = ((PagingModelGeneral) table.getModel()).columnNames.length;
        getQueryResult();
        int colCount1 = ((PagingModelGeneral) table.getModel()).columnNames.length;
        // A different column count means the old columns are stale, so the structure event is
        // fired and the button column is installed again on the new last column.
        if (colCount != colCount1) {
            pagingModel.fireTableStructureChanged();
            updateTotals();
            Common.sizeTableColumns(table, 2);
        }

         pagingModel.fireTableDataChanged();

         // The row is selected again only if it still exists after the reload.
         if (selectedRow < pagingModel.getRowCount()) {
             table.setRowSelectionInterval(selectedRow, selectedRow);
         }
    }

    /**
     * Opens the contact dialog with CIF and email from the client record and the contact person
     * and phone stored on the invoice.
     */
    private void clientDataMenuItemActionPerformed(ActionEvent evt) {
        // Date client
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRow);

        Factura factura = Factura.getFactura(id);
        Client client = factura.getClient();
        new JDialogDateContactClienti(owner, true, client.getCif(), factura.getClient().getEmail(), 
                factura.getClient_pers_contact(), factura.getClient_telefon()).setVisible(true);
    }

    /**
     * Runs three checks before opening the storno form: a storno invoice is rejected, existing
     * collections need confirmation, and a partial storno made by the other storno method blocks
     * the action; afterwards the results are reloaded.
     */
    private void stornoMenuItemActionPerformed(ActionEvent evt) {
        // Stornare
        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRow);

        Factura factura = Factura.getFactura(id);

        if (factura.getValoare() < 0) {
            Messages.showWarning(owner, "Aceasta este o factura storno!", "Atentie");
            return;
        }
        //testeaza daca exista incasari
        int r = (Integer) DBAccess.queryWithHandler(
                "SELECT count(*) "
                + "FROM incasari_facturi AS inc_f "
                + "INNER JOIN incasari AS inc ON(inc_f.incasare_id = inc.incasare_id) "
                + "WHERE inc_f.factura_id = ? AND inc.anulata = ?",
                new Object[]{id, 'n'}, new OneIntegerResultSetHandler());
        if (r > 0) {
            Object[] options = {"Da", "Nu", "Detalii document"};
            // Returns the index of the chosen option: 0 goes on, 1 stops, 2 opens the client sheet
            // and stops, and any other result stops as well.
            int result = Messages.showOptions(this,
                    "Atentie! Exista incasari efectuate pentru aceasta factura.\nSunteti sigur ca doriti sa stornati aceasta factura?",
                    "Stornare factura",
                    options,
                    "Detalii document");
            if (result == 0) {
                //pass through
            } else if (result == 1) {
                return;//exit method
            } else if (result == 2) {
                //afiseaza detalii document
                if (Common.getVersiune().equals("1")) {
                    Messages.showError(this, "Aceasta facilitate este valabila doar pentru Profesional Plus.", "Atentie!");
                } else {
                    JDialogRaportFisaClient jdrfc = new JDialogRaportFisaClient(null, true, factura);
                    jdrfc.setVisible(true);
                }
                return;
            } else {
                return;
            }
        }

        boolean areStornoPartialDiferit = false;
        boolean storneazaPePozitii = Common.isStornoPePozitii();
        String sQuery;
        try {
            // The union gives a zero row that always exists for the invoice, the value stornoed
            // through the stornari table, and the value of storno lines that point to this invoice
            // through storno_pt_factura_id; the outer query sums them and HAVING drops the invoice
            // when its value equals either total with the sign flipped. All three parameters are
            // the same id.
            sQuery = "SELECT vt.factura_id, "
                    + "f.valoare_TVA AS valoare_TVA, "
                    + "f.valoare AS valoare, "
                    + "f.valoare_totala AS valoare_totala, "
                    + "f.factura_id AS factura_id, "
                    + "  TOTAL( vt.valoare_stornata_valoric ) AS valoare_stornata_valoric_h, "
                    + "TOTAL( vt.valoare_stornata_pozitii ) AS valoare_stornata_pozitii_h "
                    + "FROM "
                    + "( "
                    + " SELECT "
                    + "f.factura_id AS factura_id, "
                    + "0 AS valoare_stornata_valoric, "
                    + "0 AS tva_stornat_valoric, 0 AS valoare_stornata_pozitii, "
                    + "0 AS tva_stornat_pozitii FROM facturi AS f WHERE f.factura_id = ? GROUP BY f.factura_id "
                    + "UNION "
                    + "SELECT "
                    + "f.factura_id, "
                    + "TOTAL( s.valoare_stornata *-1 )  AS valoare_stornata_valoric, "
                    + "TOTAL( s.tva_stornat *-1 )  AS tva_stornat_valoric, "
                    + "0 AS valoare_stornata_pozitii, "
                    + "0 AS tva_stornat_pozitii "
                    + "FROM facturi AS f "
                    + "INNER JOIN stornari AS s ON ( s.factura_id = f.factura_id )  "
                    + "INNER JOIN facturi AS f_storno ON ( s.factura_storno_id = f_storno.factura_id )  "
                    + "WHERE f.factura_id = ? GROUP BY f.factura_id "
                    + "UNION "
                    + "SELECT "
                    + "f.factura_id, "
                    + "0 AS valoare_stornata_valoric, "
                    + "0 AS tva_stornat_valoric, "
                    + "TOTAL( fa.valoare ) AS valoare_stornata_pozitii, "
                    + "TOTAL( fa.tva ) AS tva_stornat_pozitii "
                    + "FROM facturi AS f "
                    + "INNER JOIN facturi_articole AS fa ON ( fa.storno_pt_factura_id = f.factura_id )  "
                    + "INNER JOIN facturi AS f_storno ON ( fa.factura_id = f_storno.factura_id ) "
                    + "WHERE f.factura_id = ? GROUP BY f.factura_id  "
                    + ")  AS vt "
                    + "INNER JOIN facturi AS f ON ( f.factura_id = vt.factura_id )  "
                    + "WHERE vt.factura_id IS NOT NULL "
                    + "GROUP BY vt.factura_id "
                    + "HAVING valoare <> valoare_stornata_valoric_h *-1  AND valoare <> valoare_stornata_pozitii_h *-1 "
                    + "ORDER BY vt.factura_id DESC";
            ResultSet rs = DBAccess.selectRowsWithParams(sQuery, new Object[]{id, id, id});
            while (rs.next()) {
                BigDecimal valoare = rs.getBigDecimal("valoare");
                BigDecimal val_stornata_valoric = rs.getBigDecimal("valoare_stornata_valoric_h");
                BigDecimal val_stornata_pozitii = rs.getBigDecimal("valoare_stornata_pozitii_h");
                // For an invoice of 100 with storno lines totalling -40, the flipped sum is 40, so
                // it is not fully reversed and the method check below runs.
                if (valoare.compareTo(val_stornata_valoric.add(val_stornata_pozitii).negate()) <= 0) {//compareTo returneaza 3 variante: 1 (este mai mare), -1 (mai mic), 0 (egale)
                    continue;
                } else {
                    // A partial storno counts as the other method when the current setting
                    // stornoes by lines but a value storno exists, or the reverse; with the value
                    // setting, the -40 of lines above triggers the warning.
                    if (storneazaPePozitii && val_stornata_valoric.compareTo(BigDecimal.ZERO) != 0) {
                        areStornoPartialDiferit = true;
                    } else if (!storneazaPePozitii && val_stornata_pozitii.compareTo(BigDecimal.ZERO) != 0) {
                        areStornoPartialDiferit = true;
                    }
                }
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            Messages.showError(this, ex.getMessage(), "Eroare");
            return;
        }

        if (areStornoPartialDiferit) {
            Messages.showWarning(this,
                    "Aceasta factura a fost stornata partial prin alta metoda.\n"
                    + "Pentru a putea storna aceasta factura va trebui sa schimbati modul de stornare sau sa stergeti stornarea respectiva.",
                    "Atentie");
            return;
        }

        // The report's date range goes to initStornare, and the form is shown only when
        // initStornare returns true.
        String dataInceput = Common.isoDateFormat.format(startPicker.getDate());
        String dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());
        JDialogFacturaNormala jdfn = new JDialogFacturaNormala(owner, true, 'n');
        jdfn.selectTab(0);
        jdfn.setMonedaLimba(factura.getMoneda(), factura.getCod_limba());
        if (jdfn.initStornare(factura.getClient(), factura.getSerie(), factura.getNumar(), dataInceput, dataSfarsit, id.intValue())) {
            jdfn.setVisible(true);
        }

        // Reloads and repaginates after the modal form closes, so a new storno invoice appears in
        // the list.
        getQueryResult();
        updatePagination();

    }

    private void formMouseClicked(MouseEvent evt) {

    }

    /**
     * Runs the field's "postTip" action, if its ActionMap has one, with a synthetic
     * ACTION_PERFORMED event, so the number hint appears on focus as well as on hover.
     */
    private void numarFieldFocusGained(FocusEvent evt) {
        JComponent component = (JComponent) evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component,
                    ActionEvent.ACTION_PERFORMED,
                    "");
            toolTipAction.actionPerformed(postTip);
        }

    }

    /**
     * Opens the collection dialog for the selected invoice when something is left to collect,
     * after rejecting storno invoices and asking for confirmation on stornoed ones.
     */
    private void collectMenuItemActionPerformed(ActionEvent evt) {

        PagingModel tm = (PagingModel) table.getModel();
        Integer id = tm.getId(selectedRow);
        Factura factura = Factura.getFactura(id);

        if (factura.getValoare() < 0) {
            Messages.showWarning(owner, "Nu puteti incasa o factura storno.", "Atentie");
            return;
        }
        
        // A negative first storno amount means the invoice has been stornoed, which needs an
        // explicit YES before collecting.
        if (id > 0 && Common.getValoareStornata(id)[0].compareTo(BigDecimal.ZERO) < 0) {
            if (Messages.showConfirm(this, "Factura " + factura.getSerie() + factura.getNumar() + " a fost stornata. Sunteti sigur ca doriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
                return;
            }
        }

        factura.setTotalIncasat(Factura.getIncasariFactura(factura.getFactura_id()));
        // new BigDecimal(double) keeps the exact binary value; rounding to the client's precision
        // then removes the noise, so a total of 100 with 99.999 collected and precision 2 leaves
        // 0.00 and shows the fully collected warning.
        BigDecimal restDeIncasat = new BigDecimal(factura.getValoare_totala()).subtract(new BigDecimal(factura.getTotalIncasat()));
        restDeIncasat = restDeIncasat.setScale(factura.getClient().getPrecizie(), RoundingMode.HALF_UP);
        factura.setRestDeIncasat(restDeIncasat.doubleValue());
        if (factura.getRestDeIncasat() > 0) {
            JDialogIncaseazaAcum i = new JDialogIncaseazaAcum(owner, true, factura);
            i.setVisible(true);
            // The refresh timer starts after the modal collection dialog closes.
            Common.startRefreshTimer();
        } else {
            Messages.showWarning((this), "Factura selectata este incasata in intregime.", "Atentie!");
        }
    }

    /**
     * Opens the report dialog for the current company.
     */
    public static void main(String args[]) {
        // Runs on the event dispatch thread, where Swing components are created.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The company for the current key is selected before the dialog is built, with
                // loadOnShow set to true.
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogRaportGeneral(null, true, true).setVisible(true);
            }
        });
    }
}
