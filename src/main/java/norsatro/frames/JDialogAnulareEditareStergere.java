/*
 * Shows a modal dialog that lists factura, incasare, aviz, proforma and stock-transaction
 * documents from the local database, filtered by date range, serie, numar, type and anulat flag,
 * and offers edit, delete and cancel or restore actions per row. search builds a WHERE fragment
 * and hands it to AnulareTableModel, whose getData runs one SQL query for the chosen table, or a
 * UNION of the viewable ones, and fills row-index sets that decide which actions each row allows.
 * AnulareTable maps view rows to model rows through tablePanel before it asks the model or calls
 * cancelDocument, deleteDocument or the edit dialogs. canCancel and canDelete confirm with the
 * user and check linked records first. cancelDocument and deleteDocument then open a transaction
 * and either call the online operations, when cloud online mode is configured, or run local SQL
 * and write a journal entry before committing. Closing the dialog notifies observers when data
 * changed, and online data notifications trigger a reload.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineNotification;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreCashRegister;
import norsatro.cloud.servicebeans.online.DocumentAnnulled;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.Aviz;
import norsatro.db.beans.AvizFacturat;
import norsatro.db.beans.BonECR;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneException;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.db.beans.Proforma;
import norsatro.db.beans.Serie;
import norsatro.db.beans.StocException;
import norsatro.db.beans.Tranzactie;
import norsatro.db.beans.TranzactieDetaliuReala;
import norsatro.db.beans.UserRightsCheck;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.EditDeleteCancelButtonCell;
import norsatro.swingutils.JPanelNoResults;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.PMJPanel;
import norsatro.swingutils.SBAbstractTableModel;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;
import norsatro.utils.Ajutor;
import norsatro.utils.SBExceptionManager;

public class JDialogAnulareEditareStergere extends javax.swing.JDialog implements Observer{
    SimpleDateFormat dateFormat = Common.isoDateFormat;
    SimpleDateFormat displayDateFormat = Common.slashDateFormat;
    
    AnulareTable documentTable;
    /**
     * View column titles. Column 0 is a counter computed in getValueAt and the last column holds
     * the action buttons, so title i shows dbColumnNames[i-1]. For example, title 7 "Valoare
     * (RON)" shows data[6], which is "valoare". The trailing id and tranzactie_id values are kept
     * in each row but no title points at them.
     */
    List<String> columnTitles = Arrays.asList("Nr. crt.", "Denumire client", "Tip doc.", "Cif", "Serie", "Numar", "Data", "Valoare (RON)", "");
    /**
     * Result-set column aliases read by getData in this order; every query in tableQueries must
     * return each of these aliases, plus anulat and tip_doc, which getData reads directly.
     */
    List<String> dbColumnNames = Arrays.asList("client", "tip_document", "cif", "serie", "numar", "datadoc", "valoare", "id", "tranzactie_id");
    /**
     * Preferred widths by view column; applyColumnWidths uses them only while their count equals
     * the table's current column count.
     */
    private static int[] columnWidths = {10, 120, 60, 60, 60, 60, 90, 60, 50};
    /**
     * Foreground used by both cell renderers for rows whose anulat value is 'y'.
     */
    private Color anulatColor = Color.RED;
    /**
     * Key into tableQueries chosen by search from the type combo; "Toate" has no labelToTable
     * entry, so this becomes null and getData unions every viewable table.
     */
    private String currentTable = "";
    PMJPanel tablePanel;
    AnulareTableModel tableModel;
    SBDatePicker startDatePicker;
    SBDatePicker endDatePicker;
    TreeSet<Integer> selectedIds = new TreeSet<Integer>();
    /**
     * Model column indexes that getData always adds to the hidden set, on top of the columns it
     * hides because they are empty in every row.
     */
    TreeSet<Integer> extraHiddenColumns = new TreeSet<Integer>();
    /**
     * Receives the value 1 in onWindowClosed, and only when dataChanged is set, so callers can
     * refresh their own views.
     */
    SBObservable observable = new SBObservable();
    /**
     * Set after an edit dialog returns, after a committed local cancel or delete, and when an
     * online notification reloads the table.
     */
    boolean dataChanged = false;
    /**
     * Maps the labels shown in tipDocComboBox to tableQueries keys; both incasare labels lead to
     * the same query, since the combo shows one or the other depending on the CASE_MARCAT
     * facility.
     */
    HashMap<String, String> labelToTable = new HashMap<String, String>();
    /**
     * Maps the tip_document value that each query produces to the physical table it came from.
     * Stock documents all map to "tranzactii", which has no query of its own but decides
     * deletability, serie type and the refusal to cancel in stock mode.
     */
    HashMap<String, String> docToTable;
    /**
     * SQL fragments appended after the WHERE clause, limiting each table to the series ids the
     * user may use; an empty id list gives an empty fragment, meaning no serie limit.
     */
    HashMap<String, String> tableSerieFilters;
    /**
     * Edit rights keyed by tip_document value; getData and editSelectedRow unbox these directly,
     * so a key read there must be present.
     */
    HashMap<String, Boolean> rightsByDocType;
    /**
     * One SELECT per table key. Each returns the same aliases so the results can be joined with
     * UNION and filtered by the shared WHERE fragment.
     */
    HashMap<String, String> tableQueries;
    HashMap<String, Serie> seriesByName = new HashMap<String, Serie>();
    /**
     * Set by canDelete when the user agrees to delete a factura's incasari, read by
     * deleteDocument, and reset in its finally block so the choice never carries over to the next
     * deletion.
     */
    boolean deleteIncasari = false;
    /**
     * When true, search matches numar exactly instead of with a contains pattern.
     */
    private boolean fromCashRegister = false;
    /**
     * Holds the shared tooltip initial delay while the pointer is over numarField, so mouseExited
     * can restore it after it was forced to zero.
     */
    int savedTooltipDelay;
    /**
     * Incasari chosen by canDelete for the pending factura deletion; deleteDocument deletes the
     * qualifying ones and clears the list.
     */
    ArrayList<Incasare> incasariToDelete = new ArrayList<Incasare>();
            
        /**
         * Convenience constructor with no document to prefill and no cash-register mode.
         */
        public JDialogAnulareEditareStergere(java.awt.Window parent, boolean modal) {
            this(parent, modal, null, false);
            
            numarField.addMouseListener(new MouseAdapter() {
        
            @Override
            public void mouseClicked(MouseEvent e) {
                Component component = getComponentAt(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Keeps the old saved value when the current delay is already zero, so a second
                // mouseEntered without a mouseExited cannot overwrite the real delay with zero.
                savedTooltipDelay = ToolTipManager.sharedInstance().getInitialDelay()>0?ToolTipManager.sharedInstance().getInitialDelay():savedTooltipDelay;
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                // Restores only a positive saved delay; a zero here means no real delay was ever
                // captured.
                if (savedTooltipDelay > 0){
                    ToolTipManager.sharedInstance().setInitialDelay(savedTooltipDelay);
                }
            }      
        });
     
            SBSwingUtils.setupDialog(this);
                  
        }

    /**
     * Fills the lookup maps, sizes the dialog to the screen, builds the components and date
     * pickers, wires the table, prefills the filters from doc when one is given, runs the first
     * search and registers with the backup thread. The dialog is application-modal whatever modal
     * says.
     */
    public JDialogAnulareEditareStergere(java.awt.Window parent, boolean modal, Object doc, boolean dinRegCasa) {
        super(parent, ModalityType.APPLICATION_MODAL);
        
        labelToTable.put("Factura", "facturi");
        labelToTable.put("Incasare (bonuri,chitante)", "incasari");
        labelToTable.put("Incasare", "incasari");
        labelToTable.put("Aviz", "avize");
        labelToTable.put("Proforma", "proforme");
        labelToTable.put("NIR", "niruri");
        labelToTable.put("Bon consum", "bonuri consum");
        labelToTable.put("Bon transfer (restituire)", "bonuri transfer");
        
        docToTable = new HashMap<String, String>();
        docToTable.put("factura", "facturi");
        docToTable.put("aviz", "avize");
        docToTable.put("proforma", "proforme");
        docToTable.put("chitanta", "incasari");
        docToTable.put("incasare", "incasari");
        docToTable.put("bon fiscal", "incasari");
        docToTable.put("bon transfer", "tranzactii");
        docToTable.put("NIR", "tranzactii");
        docToTable.put("bon consum", "tranzactii");

        tableSerieFilters = new HashMap<String, String>();
        // Series id lists per serie type; the same type letters appear in getSerieType, 'f' for
        // facturi, 'c' for incasari, 'p' for proforme and 'a' for avize.
        String seriiFacturi = UserRightsCheck.getSeriesIds('f');
        String seriiChitante = UserRightsCheck.getSeriesIds('c');
        String seriiProforme = UserRightsCheck.getSeriesIds('p');
        String seriiAvize = UserRightsCheck.getSeriesIds('a');
        tableSerieFilters.put("facturi", seriiFacturi.isEmpty()?"":(" AND serieId IN (" + seriiFacturi + ") "));
        // The incasari fragment also admits rows with serieId 0 or null, which covers bonuri and
        // plain incasari that carry no serie.
        tableSerieFilters.put("incasari", seriiChitante.isEmpty()?"":(" AND serieId IN (" + seriiChitante + ") OR serieId = 0 OR serieId is null "));
        tableSerieFilters.put("proforme", seriiProforme.isEmpty()?"":(" AND serieId IN (" + seriiProforme + ") "));
        tableSerieFilters.put("avize",  seriiAvize.isEmpty()?"":(" AND serieId IN (" + seriiAvize + ") ")); 

        rightsByDocType = new HashMap<String, Boolean>();
        // Each entry answers whether the user may edit that document type; editSelectedRow also
        // uses the "chitanta" entry to decide if an already paid factura can be edited.
        rightsByDocType.put("factura", UserRightsCheck.canEditDocument(102));
        rightsByDocType.put("chitanta", UserRightsCheck.canEditDocument(99));
        rightsByDocType.put("proforma", UserRightsCheck.canEditDocument(112));
        rightsByDocType.put("aviz", UserRightsCheck.canEditDocument(97));

        tableQueries = new HashMap<String, String>();
        // The left join links a factura to its stock transaction by the concatenated serie id and
        // number, and the grouping by factura_id keeps one row per factura even if several
        // transactions match.
        tableQueries.put("facturi", "select * from ("
                                    + "select f.client_denumire client, f.client_cif cif, f.serie serie, f.serie_id serieId, f.numar numar, f.data_emiterii datadoc,"
                                    + "f.v_valoare_totala valoare, f.factura_id id,'factura' tip_document,t.tranzactie_id tranzactie_id,f.anulata anulat,f.tip_factura tip_doc from facturi f "
                                    + "left join tranzactii t on f.serie_id||f.numar=t.serie_id||t.nr_doc group by f.factura_id)"
                            );
        // numar falls back to the bon number when the incasare has none. tip_document is
        // 'chitanta' when a serie exists, otherwise 'bon fiscal' when a bon row exists, otherwise
        // 'incasare'. The transaction join matches 0 followed by bon_id against serie_id followed
        // by nr_doc, so bon 57 builds "057" and matches a transaction with serie_id 0 and nr_doc
        // 57.
        tableQueries.put("incasari", "select * from ("
                                    + "select i.denumire_client client, i.cif_client cif, i.serie serie, i.serie_id serieId, case when i.numar!='' then i.numar else b.numar end as numar, "
                                    + "i.data_incasare datadoc, i.v_valoare_incasata as valoare,i.incasare_id id, "
                                    + "case when i.serie!='' then 'chitanta' else case when b.bon_id is null then 'incasare' else 'bon fiscal' end end tip_document,t.tranzactie_id tranzactie_id,i.anulata anulat,'c' as tip_doc "
                                    + "from incasari i "
                                    + "left join bonuri b on b.incasare_id=i.incasare_id "
                                    + "left join tranzactii t on 0||b.bon_id= t.serie_id||t.nr_doc group by i.incasare_id) "
                            );
        // Same shape as the facturi query, with tip_doc fixed to 'z', the letter editSelectedRow
        // also passes when opening an aviz.
        tableQueries.put("avize", "select * from ("
                                    + "select a.client_denumire client, a.client_cif cif, a.serie serie, a.serie_id serieId, a.numar numar, a.data_emiterii datadoc,"
                                    + "a.v_valoare_totala valoare, a.aviz_id id,'aviz' tip_document,t.tranzactie_id tranzactie_id,a.anulata anulat,'z' tip_doc from avize a "
                                    + " left join tranzactii t on a.serie_id||a.numar=t.serie_id||t.nr_doc group by a.aviz_id)"
                            );        
        // tranzactie_id is an empty string here, so getTranzactieId returns 0 and proforme never
        // take the stock-transaction branches.
        tableQueries.put("proforme", "select client_denumire client, p.client_cif cif, p.serie serie, p.serie_id serieId, p.numar numar, p.data_emiterii datadoc,"
                                    + "p.v_valoare_totala valoare, p.proforma_id id,'proforma' tip_document,'' tranzactie_id,p.anulata anulat,'p' tip_doc from proforme p"
                            );
        
        // A NIR's value is the sum of quantity times entry price over its real details, negated
        // when tip_operatie is 'Z'; anulat is fixed at 'n', so NIRs never count as cancelled, and
        // the client column shows the furnizor name.
        tableQueries.put("niruri",  "select * from ("
                                    + "SELECT IFNULL(f.denumire, '') AS client, IFNULL(f.cif, '') AS cif, s.serie AS serie, s.serie_id serieId, "
                                    + "t.nr_doc AS numar, t.data AS datadoc, case when t.tip_operatie='Z' then SUM(tdr.cantitate * -1 * tdr.pret_intrare)"
                                    + " else SUM(tdr.cantitate * tdr.pret_intrare) end AS valoare, t.tranzactie_id AS id, 'NIR' tip_document,t.tranzactie_id tranzactie_id ,'n' AS anulat,'n' tip_doc"
                                    + " FROM tranzactii AS t INNER JOIN tranzactii_detalii AS td ON(td.tranzactie_id = t.tranzactie_id) INNER JOIN "
                                    + "tranzactii_detalii_reale AS tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) LEFT JOIN furnizori AS f"
                                    + " ON(f.furnizor_id = t.furnizor_id) INNER JOIN serii AS s ON(s.serie_id = t.serie_id)"
                                    + " where t.tip_doc='NIR'" 
                                    + "GROUP BY t.tranzactie_id) "                            
                                    );

       // Bon transfer rows show the handing gestiune as client and leave cif empty; value is the
       // sum of quantity times entry price.
       tableQueries.put("bonuri transfer", "select * from ("
                                    + "SELECT IFNULL(g.denumire, '') AS client, '' AS cif, s.serie AS serie, s.serie_id serieId, "
                                    + "t.nr_doc AS numar, t.data AS datadoc, SUM(tdr.cantitate * tdr.pret_intrare) AS valoare,"
                                    + " t.tranzactie_id AS id, 'bon transfer' tip_document,t.tranzactie_id tranzactie_id,'n' AS anulat,'t' tip_doc"
                                    + " FROM tranzactii AS t INNER JOIN tranzactii_detalii AS td ON(td.tranzactie_id = t.tranzactie_id) INNER JOIN "
                                    + "tranzactii_detalii_reale AS tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) LEFT JOIN gestiuni AS g"
                                    + " ON(g.gestiune_id = t.predator_gestiune_id) INNER JOIN serii AS s ON(s.serie_id = t.serie_id)"
                                    + " where t.tip_doc='BT'" 
                                    + "GROUP BY t.tranzactie_id) "                            
                                    );
            
       // Same shape as the bon transfer query, for BC transactions.
       tableQueries.put("boncuri consum", "select * from ("
                                    + "SELECT IFNULL(g.denumire, '') AS client, '' AS cif, s.serie AS serie, s.serie_id serieId, "
                                    + "t.nr_doc AS numar, t.data AS datadoc, SUM(tdr.cantitate * tdr.pret_intrare) AS valoare,"
                                    + " t.tranzactie_id AS id, 'bon consum' tip_document,t.tranzactie_id tranzactie_id,'n' AS anulat,'c' tip_doc"
                                    + " FROM tranzactii AS t INNER JOIN tranzactii_detalii AS td ON(td.tranzactie_id = t.tranzactie_id) INNER JOIN "
                                    + "tranzactii_detalii_reale AS tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) LEFT JOIN gestiuni AS g"
                                    + " ON(g.gestiune_id = t.predator_gestiune_id) INNER JOIN serii AS s ON(s.serie_id = t.serie_id)"
                                    + " where t.tip_doc='BC'" 
                                    + "GROUP BY t.tranzactie_id) "                            
                                    );     
        
        this.fromCashRegister = dinRegCasa;
        // daca rezolutia ecranului este 1024x768 se aplica 90% din dim ecranului
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // A 1024x768 screen gets 90 percent of each side; any other screen gets 80 percent, for
        // example 1920x1080 gives 1536x864.
        if(dim.width == 1024 && dim.height == 768){
            this.setPreferredSize(new java.awt.Dimension(90*dim.width/100, dim.height*90/100));
        } else this.setPreferredSize(new java.awt.Dimension(8*dim.width/10, dim.height*8/10));

        // Must run before anything below touches the combos, fields or panels it creates.
        initComponents();
        helpButton.setVisible(Ajutor.isCloudDisabled());
        this.setLocationRelativeTo(parent);
        // The start date defaults to the first day of the month of the activity date, so a
        // mid-month activity date shows that whole month up to today.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(Common.getFacturiActivityDate());
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
        startDatePicker = new SBDatePicker(gc.getTime());
        endDatePicker = new SBDatePicker(new Date());
        fromDatePanel.add(startDatePicker);
        toDatePanel.add(endDatePicker);

        // The model is built before PMJPanel, which wraps both, and widths are applied only after
        // the panel has attached the model to the table.
        documentTable = new AnulareTable();
        tableModel = new AnulareTableModel(dbColumnNames, columnTitles, columnWidths);
        tablePanel = new PMJPanel(tableModel, documentTable);
        tableContainer.add(tablePanel);
        documentTable.applyColumnWidths();
        
        // Prefills the filter from the given document: the type combo, serie, numar and a start
        // date at the first of the document's month. Because numar is set, search then ignores the
        // dates anyway. A label missing from the combo, because the user cannot view that type,
        // leaves the combo selection unchanged.
        if(doc != null){
            if(doc instanceof Factura){
                try {
                    Factura factura = (Factura)doc;
                    tipDocComboBox.setSelectedItem("Factura");
                    serieField.setText(factura.getSerie());
                    numarField.setText(factura.getNumar());

                    // A parse failure is only printed; serie and numar stay filled and the default
                    // start date remains.
                    Date ds = Common.isoDateFormat.parse(factura.getData_emiterii());
                    GregorianCalendar tmpgc = new GregorianCalendar();
                    tmpgc.setTime(ds);
                    tmpgc.set(GregorianCalendar.DAY_OF_MONTH, 1);
                    startDatePicker.setDate(tmpgc.getTime());
                } catch (PropertyVetoException ex) {
                    ex.printStackTrace();
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            } else if(doc instanceof Incasare){
                try {
                    Incasare incasare = (Incasare)doc;
                    tipDocComboBox.setSelectedItem(Versiuni.isAllowed(Facilitate.CASE_MARCAT) ? "Incasare (bonuri,chitante)" : "Incasare");
                    serieField.setText(incasare.getSerie());
                    numarField.setText(incasare.getNumar());

                    Date ds = Common.isoDateFormat.parse(incasare.getData_incasare());
                    GregorianCalendar tmpgc = new GregorianCalendar();
                    tmpgc.setTime(ds);
                    tmpgc.set(GregorianCalendar.DAY_OF_MONTH, 1);
                    startDatePicker.setDate(tmpgc.getTime());
                } catch (PropertyVetoException ex) {
                    ex.printStackTrace();
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            } else if(doc instanceof Aviz){
                try {
                    Aviz aviz = (Aviz)doc;
                    tipDocComboBox.setSelectedItem("Aviz");
                    serieField.setText(aviz.getSerie());
                    numarField.setText(aviz.getNumar());

                    Date ds = Common.isoDateFormat.parse(aviz.getData_emiterii());
                    GregorianCalendar tmpgc = new GregorianCalendar();
                    tmpgc.setTime(ds);
                    tmpgc.set(GregorianCalendar.DAY_OF_MONTH, 1);
                    startDatePicker.setDate(tmpgc.getTime());
                } catch (PropertyVetoException ex) {
                    ex.printStackTrace();
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            } else if(doc instanceof Proforma){
                try {
                    Proforma proforma = (Proforma)doc;
                    tipDocComboBox.setSelectedItem("Proforma");
                    serieField.setText(proforma.getSerie());
                    numarField.setText(proforma.getNumar());

                    Date ds = Common.isoDateFormat.parse(proforma.getData_emiterii());
                    GregorianCalendar tmpgc = new GregorianCalendar();
                    tmpgc.setTime(ds);
                    tmpgc.set(GregorianCalendar.DAY_OF_MONTH, 1);
                    startDatePicker.setDate(tmpgc.getTime());
                } catch (PropertyVetoException ex) {
                    ex.printStackTrace();
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Wraps the whole content pane in a scroll pane with a 30-pixel scroll step, so the table
        // stays reachable on screens smaller than the minimum size.
        JPanel main = (JPanel)getContentPane();
        JScrollPane mainJsp = new JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        setContentPane(mainJsp);
        if(Common.isStocMode()){
        }
    // Loads the first page of results with the defaults or the prefilled filter.
    search();
    
    numarField.addMouseListener(new MouseAdapter() {
        
            @Override
            public void mouseClicked(MouseEvent e) {
                Component component = getComponentAt(e.getPoint());
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                
                savedTooltipDelay = ToolTipManager.sharedInstance().getInitialDelay()>0?ToolTipManager.sharedInstance().getInitialDelay():savedTooltipDelay;
                ToolTipManager.sharedInstance().setInitialDelay(0);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (savedTooltipDelay > 0){
                    ToolTipManager.sharedInstance().setInitialDelay(savedTooltipDelay);
                }
            }      
        });
        
            SBSwingUtils.setupDialog(this);
            // Registers for online notifications handled in update; onWindowClosed removes this
            // observer again.
            Common.getMainFrame().backupThread.addObserver(this);
    }

    /**
     * External observers added here are told about changes only when the dialog closes.
     */
    public void addObserver(Observer observer) {
        observable.addObserver(observer);
    }
    
    
    
    /**
     * Builds the filter panel, button bar, table container and no-results panel on a GridBagLayout
     * and wires every button and window event to the handlers below.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        filterPanel = new javax.swing.JPanel();
        //catch escape to be able to exit modal state too
	KeyStroke stroke = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE,0);
        filterPanel.registerKeyboardAction(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                dispose();
            }
        }, stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
        datesPanel = new javax.swing.JPanel();
        fromDateLabel = new javax.swing.JLabel();
        fromDatePanel = new javax.swing.JPanel();
        toDateLabel = new javax.swing.JLabel();
        toDatePanel = new javax.swing.JPanel();
        seriePanel = new javax.swing.JPanel();
        serieLabel = new javax.swing.JLabel();
        serieField = new javax.swing.JTextField();
        numarLabel = new javax.swing.JLabel();
        numarField = new javax.swing.JTextField();
        tipPanel = new javax.swing.JPanel();
        tipDocLabel = new javax.swing.JLabel();
        tipDocComboBox = new javax.swing.JComboBox();
        anulatComboBox = new javax.swing.JComboBox();
        anulatLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        // The same Escape binding is registered on the button and documents panels as well; with
        // WHEN_IN_FOCUSED_WINDOW any of them fires while the dialog has focus.
        buttonPanel.registerKeyboardAction(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    dispose();
                }
            }, stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
        filterButton = new javax.swing.JButton();
        resetButton = new javax.swing.JButton();
        helpButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        documentsPanel = new javax.swing.JPanel();
        documentsPanel.registerKeyboardAction(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    dispose();
                }
            }, stroke,JComponent.WHEN_IN_FOCUSED_WINDOW);
        tableContainer = new javax.swing.JPanel();
        noResultsPanel = new norsatro.swingutils.JPanelNoResults();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Editare, stergere, anulare documente");
        setMinimumSize(new java.awt.Dimension(780, 600));
        // windowOpened runs the rights check after the dialog shows; windowClosed sends the change
        // notice and detaches from the backup thread.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
            public void windowOpened(java.awt.event.WindowEvent evt) {
                onWindowOpened(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        filterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        filterPanel.setPreferredSize(new java.awt.Dimension(659, 80));
        filterPanel.setLayout(new java.awt.GridBagLayout());

        datesPanel.setLayout(new java.awt.GridBagLayout());

        fromDateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        fromDateLabel.setText("De la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        datesPanel.add(fromDateLabel, gridBagConstraints);

        fromDatePanel.setMinimumSize(new java.awt.Dimension(150, 20));
        fromDatePanel.setName("tfDataInc");
        fromDatePanel.setPreferredSize(new java.awt.Dimension(150, 20));
        fromDatePanel.setLayout(new javax.swing.BoxLayout(fromDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        datesPanel.add(fromDatePanel, gridBagConstraints);

        toDateLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        toDateLabel.setText("Pana la data");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        datesPanel.add(toDateLabel, gridBagConstraints);

        toDatePanel.setMinimumSize(new java.awt.Dimension(150, 20));
        toDatePanel.setName("tfDataFin");
        toDatePanel.setPreferredSize(new java.awt.Dimension(150, 20));
        toDatePanel.setLayout(new javax.swing.BoxLayout(toDatePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        datesPanel.add(toDatePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        filterPanel.add(datesPanel, gridBagConstraints);

        seriePanel.setLayout(new java.awt.GridBagLayout());

        serieLabel.setText("   Serie document  ");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        seriePanel.add(serieLabel, gridBagConstraints);

        serieField.setMinimumSize(new java.awt.Dimension(150, 20));
        serieField.setName("tfSerie");
        serieField.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        seriePanel.add(serieField, gridBagConstraints);

        numarLabel.setText("   Numar document");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        seriePanel.add(numarLabel, gridBagConstraints);

        // The tooltip states a real rule of search: a non-empty numar drops both date conditions.
        numarField.setToolTipText("Filtrarea dupa numar nu tine cont de data!");
        numarField.setMinimumSize(new java.awt.Dimension(150, 20));
        numarField.setName("tfNumar");
        numarField.setPreferredSize(new java.awt.Dimension(150, 20));
        // Showing the tooltip on focus makes the numar rule visible when the field is reached by
        // keyboard.
        numarField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onFocusGained(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        seriePanel.add(numarField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        filterPanel.add(seriePanel, gridBagConstraints);

        tipPanel.setLayout(new java.awt.GridBagLayout());

        tipDocLabel.setText("Tip document");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        tipPanel.add(tipDocLabel, gridBagConstraints);

        // "Toate" always comes first and has no table mapping, which makes getData union all
        // viewable tables; each other type is listed only if the user has the matching view right,
        // the same codes getData checks.
        java.util.ArrayList<String> list = new java.util.ArrayList();
        list.add("Toate");
        if(UserRightsCheck.canViewDocument(102)){
            list.add("Factura");
        }
        if(UserRightsCheck.canViewDocument(99)){
            list.add(Versiuni.isAllowed(Facilitate.CASE_MARCAT) ? "Incasare (bonuri,chitante)" : "Incasare");
        }
        if(UserRightsCheck.canViewDocument(97)){
            list.add("Aviz");
        }
        if(UserRightsCheck.canViewDocument(112)){
            list.add("Proforma");
        }
        tipDocComboBox.setModel(new javax.swing.DefaultComboBoxModel(list.toArray()));
        tipDocComboBox.setMinimumSize(new java.awt.Dimension(150, 20));
        tipDocComboBox.setName("cbTipDoc");
        tipDocComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        tipPanel.add(tipDocComboBox, gridBagConstraints);

        // search turns these into an anulat condition: "Oricare" adds none, "Da" adds 'y' and "Nu"
        // adds 'n'.
        anulatComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {"Oricare", "Da", "Nu"}));
        anulatComboBox.setMinimumSize(new java.awt.Dimension(150, 20));
        anulatComboBox.setName("cbAnulat");
        anulatComboBox.setPreferredSize(new java.awt.Dimension(150, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        tipPanel.add(anulatComboBox, gridBagConstraints);

        anulatLabel.setText("Anulat?");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        tipPanel.add(anulatLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 2.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        filterPanel.add(tipPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(filterPanel, gridBagConstraints);

        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));

        filterButton.setText("Filtreaza");
        filterButton.setName("bFiltreaza");
        Common.setupSearchButton(filterButton);
        filterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFilter(evt);
            }
        });

        buttonPanel.add(filterButton);

        resetButton.setText("Reseteaza filtru");
        resetButton.setName("bReset");
        // ImageIcon with a file name resolves this relative path against the working directory, so
        // the icon appears only when the program runs from its install folder.
        resetButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_reset_filtru.png"));
        resetButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onReset(evt);
            }
        });

        buttonPanel.add(resetButton);

        helpButton.setText("Ajutor Modificare documente");
        helpButton.setName("bAjutor");
        helpButton.setIcon(new javax.swing.ImageIcon("./images/buttons/help.png"));
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHelp(evt);
            }
        });

        buttonPanel.add(helpButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExit(evt);
            }
        });

        buttonPanel.add(exitButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(buttonPanel, gridBagConstraints);

        documentsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Documente"));
        documentsPanel.setLayout(new java.awt.GridBagLayout());

        tableContainer.setName("tTable");
        tableContainer.setLayout(new javax.swing.BoxLayout(tableContainer, javax.swing.BoxLayout.Y_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        documentsPanel.add(tableContainer, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(documentsPanel, gridBagConstraints);

        // showResults shows this panel in place of the table whenever a search returns no rows.
        noResultsPanel.setLabel("Nu exista nici un document care sa corespunda criteriilor de cautare!");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        getContentPane().add(noResultsPanel, gridBagConstraints);

        // pack uses the preferred size the constructor set before calling this method.
        pack();
    }

    private void onFilter(java.awt.event.ActionEvent evt) {
        search();
    }

    private void onReset(java.awt.event.ActionEvent evt) {
        resetFilter();
    }

    private void onExit(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * A failure to open the help page is only printed; the dialog stays open.
     */
    private void onHelp(java.awt.event.ActionEvent evt) {
        try {
            Ajutor.openHelpPage("Cum_modific_un_document.htm");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first search has already run by this point; a user with no edit right on any document
     * gets an error and the dialog closes.
     */
    private void onWindowOpened(java.awt.event.WindowEvent evt) {
        if(!UserRightsCheck.canEditAnyDocument()) {
            Messages.showError(this, "Nu aveti dreptul de a edita documente!", "Atentie");
            dispose();
        }
    }

    /**
     * Fires the "postTip" action that Swing's ToolTipManager places in the action map of
     * components with a tooltip, so the tooltip appears at once; components without that action
     * are skipped.
     */
    private void onFocusGained(java.awt.event.FocusEvent evt) {
        JComponent component = (JComponent) evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if(toolTipAction != null){
            ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
            toolTipAction.actionPerformed(postTip);
        }
    }

    /**
     * Observers hear about changes only if something was edited, cancelled, deleted or reloaded
     * from a notification, and the backup-thread registration made in the constructor is removed.
     */
    private void onWindowClosed(java.awt.event.WindowEvent evt) {
        if(dataChanged)
            observable.notifyObservers(1);
        Common.getMainFrame().backupThread.removeObserver(this);
    }
    
    
    /**
     * View-side table: every row predicate and action first turns the view row into a model row
     * through tablePanel.getRealRow, because the model's row sets and data use model indexes.
     */
    public class AnulareTable extends SBJTable{

        public AnulareTable() {
            addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    super.mouseClicked(e);
                    // A double click edits only rows the model marked editable; editSelectedRow
                    // then acts on the selected row, which the first click of the double click has
                    // already selected.
                    if (e.getClickCount() == 2) {
                        Point p = e.getPoint();
                        int row = rowAtPoint(p);
                        if (isEditable(row)) {
                            editSelectedRow();
                        }
                    }
                }
            });
        }    

        
        
        /**
         * Column 1 (client) wraps long names with a multi-line renderer; other columns except the
         * button column use a single-line label; both colour cancelled rows red.
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (column == 1) {
                return new ColoredMultiLineCellRenderer(this);
            } else if (column != getColumnCount() - 1) {
                return new ColoredCellLabel();
            }
            return super.getCellRenderer(row, column);
        }

        @Override
        public TableCellEditor getCellEditor(int row, int col) {
            // The last view column holds the edit, delete and cancel buttons, so its editor is the
            // button cell bound to this table.
            if(col == getColumnCount()-1) // Edit/Delete cancel column
                return new EditDeleteCancelButtonCell(documentTable);
            return super.getCellEditor(row, col);
        }

        /**
         * These five checks only convert the row index and delegate to the matching model set.
         */
        public boolean isCancelable(int row){
            row = tablePanel.getRealRow(row);
            return tableModel.isCancelable(row);
        }
        public boolean isUnCancelable(int row){
            row = tablePanel.getRealRow(row);
            return tableModel.isUnCancelable(row);
        }
        public boolean isAnulat(int row){
            row = tablePanel.getRealRow(row);
            return tableModel.isAnulat(row);
        }
        public boolean isDeleteable(int row){
            row = tablePanel.getRealRow(row);
            return tableModel.isDeleteable(row);
        }
        public boolean isEditable(int row){
            row = tablePanel.getRealRow(row);
            return tableModel.isEditable(row);
        }
        
        
        /**
         * cancelDocument expects a model index, hence the conversion before the call.
         */
        @Override
        public void cancelSelectedRow() {
            int row = tablePanel.getRealRow(getSelectedRow()); 
            cancelDocument(row);
        }

        @Override
        public void deleteSelectedRow() {
            int row = tablePanel.getRealRow(getSelectedRow()); 
            deleteDocument(row);
        }

        /**
         * Before editing it confirms the document still exists and reloads when it does not, then
         * refuses documents issued under a different VAT payer status than the current one. After
         * that it opens the editor for the row's table and reloads the table once the modal editor
         * closes.
         */
        @Override
        public void editSelectedRow() {
            int realRow = tablePanel.getRealRow(getSelectedRow());
            int id = tableModel.getId(realRow);
            String tipDoc = tableModel.getTipDocument(realRow);
            String table = docToTable.get(tipDoc);
            if(!Factura.existsInTable(id, table)){
                Messages.showError(this, "Nu puteti edita acest document fiindca a fost sters !", "Eroare");
                tableModel.loadData();
                tablePanel.refreshPages();
                showResults(tableModel.getRowCount() > 0);
                return;
            }
            if(Common.getPlatitorTva() != Common.getPlatitorTvaForFactura(id, table)) {
                // The message names the status the document was issued under, the opposite of the
                // current one: when the current status is 'y' it says "neplatitor".
                Messages.showError(this, "Nu puteti edita acest document fiindca a fost emis ca "+ ((Common.getPlatitorTva() == 'y') ?  "neplatitor" : "platitor") + " TVA!", "Eroare");
                return;
            }
            if("facturi".equals(table)){
                try {
                    // In stock mode a factura that has facturate avize is never opened for
                    // editing.
                    if(Common.isStocMode() && !AvizFacturat.getByFactura(id).isEmpty()) {
                        Messages.showError(JDialogAnulareEditareStergere.this, "Nu puteti edita acest document!", "Eroare");
                        return;
                    }
                    ResultSet rstip = DBAccess.selectRows("select tip_factura from facturi where factura_id="+id);
                    // Defaults to a blank when the factura row is gone; otherwise only the first
                    // character of tip_factura is passed on to the editor.
                    char tip_factura = ' ';
                    if(rstip.next()){
                        tip_factura = rstip.getString("tip_factura").charAt(0);
                    }
                    rstip.close();
                    
                    ResultSet rs = DBAccess.selectRowsWithParams("SELECT incasare_id FROM incasari_facturi WHERE factura_id=?", new Object[]{id});
                    ArrayList<Integer> incasariId = new ArrayList<Integer>();
                    while(rs.next()) {
                        incasariId.add(rs.getInt("incasare_id"));
                    }
                    rs.close();
                    // Editing a paid factura also touches its incasari, so the user needs the
                    // chitanta edit right, and in limited mode every linked incasare that has a
                    // serie must belong to the user's chitanta series.
                    if(incasariId != null && incasariId.size() > 0){
                        if(!rightsByDocType.get("chitanta")){
                            Messages.showError(JDialogAnulareEditareStergere.this,
                                "Incercati sa editati o factura care a fost incasata, iar dv nu aveti dreptul de a edita incasari.", "Eroare editare factura");
                            return;
                        } else if(UserRightsCheck.getMod() == UserRightsCheck.MODE_LIMITED) {
                            String seriiChitante = UserRightsCheck.getSeriesIds('c');
                            for (Integer incasareId : incasariId) {
                                Incasare incasare = Incasare.get(incasareId);
                                if(incasare != null) {
                                    int idSerie = incasare.getSerie_id();
                                    if (idSerie > 0 && seriiChitante.contains(idSerie + "") == false) {
                                        Messages.showError(JDialogAnulareEditareStergere.this, "Incercati sa editati o factura care a fost incasata, iar dv nu aveti acces la seria incasarii.", "Eroare editare factura");
                                        return;                    
                                    }                    
                                }
                            }
                        }
                    }
                    // The last editor argument is true when the factura's payments are shared:
                    // more than one linked incasare, or a single incasare that pays several
                    // facturi. For example, one incasare with positive val_factura on two facturi
                    // gives count 2 and passes true; an incasare paying only this factura gives 1
                    // and passes false.
                    if(incasariId.size() > 1){
                        JDialogEditareFactura jf = new JDialogEditareFactura(JDialogAnulareEditareStergere.this, true, tip_factura, id, true);
                        jf.setVisible(true);
                    } else if(incasariId.isEmpty()) {
                        JDialogEditareFactura jf = new JDialogEditareFactura(JDialogAnulareEditareStergere.this, true, tip_factura, id, false);
                        jf.setVisible(true);
                    } else if(incasariId.size() == 1) {
                        ResultSet r  = DBAccess.selectRowsWithParams("SELECT count(*) as count_incasari FROM incasari_facturi WHERE incasare_id = ? AND val_factura >0", new Object[]{incasariId.get(0)});
                        if(r.next()) {
                            JDialogEditareFactura jf = new JDialogEditareFactura(JDialogAnulareEditareStergere.this, true, tip_factura, id, r.getInt("count_incasari")>1);
                            jf.setVisible(true);
                        } else {
                            JDialogEditareFactura jf = new JDialogEditareFactura(JDialogAnulareEditareStergere.this, true, tip_factura, id, false);
                            jf.setVisible(true);
                        }                        
                    }

                    // setVisible on the modal editor blocks until it closes, so the change flag is
                    // set only after editing is done.
                    dataChanged = true;
                    
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            } else if("avize".equals(table)){
                // In stock mode avize are never opened for editing.
                if(Common.isStocMode()) {
                    Messages.showError(JDialogAnulareEditareStergere.this, "Nu puteti edita acest document!", "Eroare");
                    return;
                }
                JDialogEditareFactura jf = new JDialogEditareFactura(JDialogAnulareEditareStergere.this, true, 'z', id, false);
                jf.setVisible(true);
            } else if("proforme".equals(table)){
                JDialogEditareFactura jf = new JDialogEditareFactura(JDialogAnulareEditareStergere.this, true, 'p', id, false);
                jf.setVisible(true);
            } else if("incasari".equals(table)){
                // Incasari of any kind open in the chitanta dialog by id.
                JDialogChitanta jf = new JDialogChitanta(JDialogAnulareEditareStergere.this,id);
                jf.setVisible(true);
                
                dataChanged = true;
            }
            
            // Reloads after every branch that opened an editor, so the row sets reflect the new
            // state.
            tableModel.loadData();
        }        

        /**
         * Skips the update when the model has no widths or when their count differs from the
         * visible column count, for example eight visible columns against nine widths, so widths
         * never shift onto the wrong columns.
         */
        @Override
        public void applyColumnWidths() {
            SBAbstractTableModel model = tableModel;
            if(model == null){
                return;
            }
            if(model.getPreferredColumnWidths() == null
                || model.getPreferredColumnWidths().length != getColumnCount()){
                return;
            }
            for (int i = 0; i < getColumnCount(); i++) {
                getColumnModel().getColumn(i).setPreferredWidth(model.getPreferredColumnWidths()[i]);
            }
        }    
    }    
    
    /**
     * Holds rows in dbColumns order in data. View column 0 is a computed counter and the last view
     * column is the button column, so view columns 1 to n map to data indexes 0 to n-1 after
     * hidden columns are skipped. getData rebuilds the five row-index sets that the table's action
     * checks read.
     */
    public class AnulareTableModel extends SBAbstractTableModel {

        /**
         * Set by search and appended to every query; it filters on the aliases in the outer
         * select.
         */
        public String whereClause = "";
        public String tableName = "";
        HashSet<Integer> anulatRows;
        HashSet<Integer> cancelableRows;
        HashSet<Integer> unCancelableRows;
        HashSet<Integer> deletableRows;
        HashSet<Integer> editableRows;
        private List<String> dbColumns;
        private List<String> columnTitles;
        public String searchClause = "";
        /**
         * Full-model column indexes not shown; getColumnCount subtracts them and getRealCol skips
         * them.
         */
        TreeSet<Integer> hiddenColumnIndexes = new TreeSet<Integer>();
        /**
         * Full-model column indexes whose values getData compares across rows; a column whose only
         * value is the empty string ends up hidden.
         */
        TreeSet<Integer> commonColumns = new TreeSet<Integer>();
        /**
         * The last SQL built by getData; the union branch grows it one subquery at a time.
         */
        private String query = null;
        
        
        /**
         * Titles become the base model's column names, and the widths array is handed over as is.
         */
        public AnulareTableModel(List<String> columns, List<String> columnNames, int[] preferredColumnWidths) {
            dbColumns = columns;
            columnTitles = columnNames;
            this.columnNames = columnTitles.toArray(new String[]{});
            this.preferredColumnWidths = preferredColumnWidths;
        }

        /**
         * Maps a visible column to its full-model index by counting hidden columns before it, then
         * stepping past any hidden ones it lands on. With {2} hidden, visible 2 maps to 3 and
         * visible 3 maps to 4; with nothing hidden the index is returned unchanged.
         */
        public int getRealCol(int col) {
            int realCol = col;
            int idx = 0;
            do {
                if (hiddenColumnIndexes.contains(new Integer(idx))) {
                    realCol++;
                }
                idx++;
            } while (idx < realCol);
            while (hiddenColumnIndexes.contains(new Integer(realCol))) {
                realCol++;
            }
            return realCol;
        }
        
        @Override
        public boolean isCellEditable(int row, int col) {
            // Only the button column is editable, so clicks there reach the button cell editor;
            // all other cells are read-only.
            if(col == getColumnCount()-1) // Edit/Delete column
                return true;
            return false;
        }
        
        @Override
        public Object getValueAt(int row, int col) {
            if(col == getColumnCount()-1) // Edit/Delete cancel column
                return "";
            // The counter column has no slot in data, so after resolving hidden columns the data
            // index is one less: view column 7 reads data[6], the BigDecimal valoare.
            col = getRealCol(col); // coloanele din model si cele din JTable pot sa nu corespunda
            if (col == 0) {
                return row + 1;
            }
            return data.get(row)[col - 1];
        }        

        /**
         * Runs the query built from currentTable, whereClause and the serie filters, converts each
         * result row, and records by model index which rows are cancelled, cancelable, restorable,
         * deletable and editable. Finally it recomputes hidden columns and announces a structure
         * change.
         */
        @Override
        public ArrayList<Object[]> getData() {
            anulatRows = new HashSet<Integer>();
            cancelableRows = new HashSet<Integer>();
            unCancelableRows = new HashSet<Integer>();
            deletableRows = new HashSet<Integer>();
            editableRows = new HashSet<Integer>();
            tableName = currentTable;
            // An empty or null table key becomes null, and looking up null in tableQueries finds
            // no query, which sends control to the union branch.
            if (tableName == null || tableName.equals("")) {
                tableName = null;
            }

            ArrayList<Object[]> results = new ArrayList<Object[]>();
            try {
                // rowid-ul ultimului document (numarul maxim) din fiecare serie
                HashMap <String, Integer> maxIds = new HashMap<String, Integer>(); // key = tip_serie
                // For every serie of chitante, avize and facturi this gets the rowid of the
                // highest-numbered document. The SQLite max() aggregate takes the bare rowid from
                // the row that holds the maximum, and the CAST makes "10" rank above "9". Keys
                // look like "factura_ab", lowercased so serie case does not matter.
                String queryIds = "SELECT rowid, incasare_id, max(CAST(numar as integer)) AS max_nr, serie AS serie, 'chitanta' AS expl  , serie_id FROM incasari WHERE chitanta='y'  GROUP BY serie "
                                + "UNION ALL  SELECT rowid, aviz_id, max(CAST(numar as integer)) AS max_nr, serie AS serie, 'aviz' AS expl , serie_id FROM avize GROUP BY serie "
                                + "UNION ALL  SELECT rowid, factura_id, max(CAST(numar as integer)) AS max_nr, serie AS serie, 'factura' AS expl , serie_id FROM facturi  GROUP BY serie "
                                ;
                ResultSet rsIds = DBAccess.selectRows(queryIds);
                while(rsIds.next()){
                    maxIds.put(rsIds.getString("expl").toLowerCase()+"_"+rsIds.getString("serie").toLowerCase(), new Integer(rsIds.getInt(1)));
                }
                rsIds.close();
                // These view rights remove tables from the union; the single-table path relies on
                // the combo offering only viewable types.
                boolean viewFacturi = UserRightsCheck.canViewDocument(102);
                boolean viewIncasari = UserRightsCheck.canViewDocument(99);
                boolean viewProforme = UserRightsCheck.canViewDocument(112);
                boolean viewAvize = UserRightsCheck.canViewDocument(97);
                
                query = tableQueries.get(tableName);
                String whereSerii = tableSerieFilters.get(tableName);
                ResultSet rs = null;
                if(query != null){ // user selecteaza un tip doc
                    rs = DBAccess.selectRows(query + whereClause + whereSerii + " order by id desc");
                } else {
                    // Each viewable subquery receives the shared WHERE fragment and its own serie
                    // filter, and the parts are joined with UNION, which also drops exact
                    // duplicate rows. The outer ORDER BY sets the final order, newest date then
                    // highest id, since the map gives no fixed order.
                    for(String key : tableQueries.keySet()){
                        if((!viewFacturi && key.equals("facturi")) || (!viewIncasari && key.equals("incasari"))
                            || (!viewProforme && key.equals("proforme")) || (!viewAvize && key.equals("avize"))
                                ){
                            continue;
                        }
                        String subQuery = tableQueries.get(key);
                        String whSerie = tableSerieFilters.get(key);
                        subQuery += whereClause + (whSerie != null ? whSerie : "");
                        query = (query == null ? subQuery : query + " UNION " + subQuery);
                    }
                    query = "select * from ("+query+") order by datadoc desc, id desc";
                    rs = DBAccess.selectRows(query);                    
                }
                
                
                int cols = getDBColumnCount();
                HashMap<Integer, String> commonColumnValue = new HashMap<Integer, String>();
                int lastTranzactieId = Common.getLastTranzactieId();
                while (rs.next()) {
                    // One slot more than the DB columns; getRowId reads that extra slot.
                    Object[] row = new Object[cols + 1];
                    for (int i = 0; i < cols; i++) {
                        if (this.dbColumns.get(i).equals("valoare")) {
                            // Values become BigDecimal at two decimals, half up: 12.345 shows as
                            // 12.35.
                            BigDecimal val = new BigDecimal(rs.getString(this.dbColumns.get(i)));
                            val = val.setScale(2, RoundingMode.HALF_UP);                            
                            row[i] = val;
                        } else if (this.dbColumns.get(i).equals("datadoc")) {
                            try {                            
                                // ISO dates from the database are shown in the slash display
                                // format; an unparsable date shows as an empty cell.
                                row[i] = Common.slashDateFormat.format(Common.isoDateFormat.parse(rs.getString(this.dbColumns.get(i))));
                            } catch (ParseException ex) {
                                row[i] = "";
                            }
                        } else {
                            row[i] = rs.getString(this.dbColumns.get(i));
                            // Nulls become empty strings, which is why getTranzactieId treats ""
                            // as no transaction.
                            row[i] = (row[i] == null ? "" : row[i]);
                            // Tracks whether a tracked column holds a single value in every row:
                            // the first value is stored, and any different later value turns the
                            // marker into "%". A column left holding "" is hidden after the loop,
                            // for example a cif column that is empty in all rows.
                            if (commonColumns.contains(new Integer(i + 1))) {
                                Integer colKey = new Integer(i + 1);
                                if (commonColumnValue.get(colKey) == null) {
                                    commonColumnValue.put(colKey, row[i] != null ? row[i].toString(): null);
                                } else if (commonColumnValue.get(colKey).equals("%") || commonColumnValue.get(colKey).equals(row[i] != null ? row[i].toString() : null)) {
                                    // nothing to do here   
                                } else {
                                    commonColumnValue.put(colKey, "%");
                                }
                            }
                        }
                    }
                    String tipDocument = rs.getString("tip_document");
                    String anulat = rs.getString("anulat");
                    if("y".equals(anulat)){
                        // results.size() is the model index this row will get when it is added at
                        // the end of the loop body, so every set below uses the same index.
                        anulatRows.add(results.size());
                    }
                    // Facturi, avize, proforme and chitante with the edit right are deletable only
                    // when they hold the highest number in their serie, while proforme are
                    // deletable whenever the right is present. A row that is not cancelled and has
                    // the right becomes editable and cancelable. Otherwise it is marked
                    // restorable, except a storno factura, tip_doc 's'.
                    if(tipDocument.equals("factura") || tipDocument.equals("aviz") || tipDocument.equals("proforma") || tipDocument.equals("chitanta")){
                        Integer deletableId = maxIds.get(tipDocument.toLowerCase()+"_"+rs.getString("serie").toLowerCase());
                        if(deletableId != null && (rs.getInt("id") == deletableId.intValue())
                            && (rightsByDocType.get(tipDocument))) {
                            deletableRows.add(results.size());
                        }
                        if(tipDocument.toLowerCase().equals("proforma")) {
                            if(rightsByDocType.get(tipDocument)) {
                                deletableRows.add(results.size());
                            }
                        }
                        if(anulat.equals("n") && rightsByDocType.get(tipDocument)){
                            editableRows.add(results.size());
                            cancelableRows.add(results.size());
                        } else {
                            if(!("factura".equals(tipDocument) && rs.getString("tip_doc").equals("s")))
                                unCancelableRows.add(results.size());
                        }
                    }
                    // A NIR, bon transfer or bon consum is deletable only when it is the last stock
                    // transaction, as canDelete and deleteDocument expect.
                    if("tranzactii".equals(docToTable.get(tipDocument)) && rs.getInt("tranzactie_id") == lastTranzactieId
                            && UserRightsCheck.canEditAnyDocument()){
                        deletableRows.add(results.size());
                    }
                    // A bon fiscal that is not cancelled can be cancelled by users with the
                    // chitanta right.
                    if(tipDocument.equals("bon fiscal") && anulat.equals("n") && rightsByDocType.get("chitanta")){
                        cancelableRows.add(results.size());
                    }
                    // Among payment rows that are not cancelled, chitante and bonuri fiscale
                    // become cancelable, only chitante become editable, and plain incasari become
                    // deletable, all under the chitanta right.
                    if((tipDocument.equals("chitanta") || tipDocument.equals("incasare") || tipDocument.equals("bon fiscal")) && anulat.equals("n")) {
                        if((tipDocument.equals("chitanta") || tipDocument.equals("bon fiscal")) && rightsByDocType.get("chitanta")){
                            cancelableRows.add(results.size());
                            // doar chitantele din incasari 
                            if(tipDocument.equals("chitanta"))
                                editableRows.add(results.size());
                        }
                        if(tipDocument.equals("incasare") && rightsByDocType.get("chitanta")){
                            deletableRows.add(results.size());
                        }
                    }
                    // Cancelled chitante and plain incasari are offered for restoring under the
                    // chitanta right.
                    if((tipDocument.equals("chitanta") || tipDocument.equals("incasare")) && anulat.equals("y") && rightsByDocType.get("chitanta")){
                        unCancelableRows.add(results.size());
                    }
                    
                    results.add(row);
                    
                }
                rs.close();
                // Hidden columns are recomputed on every load, and the structure event makes the
                // table rebuild its columns, since the visible count may have changed.
                hiddenColumnIndexes.clear();
                for (Integer colKey : commonColumnValue.keySet()) {
                    if (commonColumnValue.get(colKey).equals("")) {
                        hiddenColumnIndexes.add(colKey);
                    }
                }
                hiddenColumnIndexes.addAll(extraHiddenColumns);
                
                fireTableStructureChanged();
                if(tablePanel != null){                
                    tablePanel.refreshColumns();
                }
                
                if(tableModel != null && tableModel.getColumnCount() > 0) {
                    EditDeleteCancelButtonCell editDeleteCellButton = new EditDeleteCancelButtonCell(documentTable, tableModel.getColumnCount() - 1);
                }
                
                if(this != null){
                    for (int i = 0; i < getColumnCount()-1; i++) {
                    }
                    documentTable.applyColumnWidths();
                }
            } catch (SQLException sqlexc) {
                sqlexc.printStackTrace();
            }
            return results;
        }

        @Override
        public int getColumnCount() {
            // The view never sees hidden columns; getRealCol translates indexes back.
            return super.getColumnCount() - hiddenColumnIndexes.size();
        }

        @Override
        public String getColumnName(int col) {
            col = getRealCol(col); // coloanele din model si cele din JTable pot sa nu corespunda
            return super.getColumnName(col);
        }

        public int getRowId(Object[] row) {
            return (Integer)row[getDBColumnCount()];
        }

        public String getTableName() {
            return tableName;
        }

        /**
         * Returns the column titles, not the DB aliases.
         */
        public String[] getDBColumnNames() {
            return columnTitles.toArray(new String[]{});
        }

        public void setSearchWhereClause(String wc) {
            searchClause = wc;
        }

        public String getWhereClause() {
            return searchClause;
        }

        public int getDBColumnCount() {
            return dbColumns.size();
        }

        @Override
        public int getId(int row) {
            // id is stored as text because getData reads non-numeric columns with getString, so it
            // is parsed back here.
            return Integer.valueOf((String)data.get(row)[dbColumns.indexOf("id")]);
        }

        public String getIdName() {
            return "id";
        }

        public void setWhereClause(String wc) {
            whereClause = wc;
        }

        public Object[] getRow(int index) {
            return data.get(index);
        }

        /**
         * Sorts data in place by the text form of the column, ignoring case; descending order just
         * negates the comparison, and nulls count as empty strings.
         */
        public void sortByColumn(final int column, final boolean isAscent) {
            Collections.sort(data, new Comparator<Object[]>() {

                @Override
                public int compare(Object[] o1, Object[] o2) {
                    return compareRows(o1, o2);
                }

                public int compareRows(Object[] row1, Object[] row2) {
                    String s1 = row1[column] == null ? "" : row1[column].toString();
                    String s2 = row2[column] == null ? "" : row2[column].toString();
                    return isAscent ? s1.compareToIgnoreCase(s2) : -s1.compareToIgnoreCase(s2);
                }
            });
        }

        public int getIndex(int id) {
            for (int i = 0; i < data.size(); i++) {
                Object[] row = (Object[]) data.get(i);
                if ((Integer) row[0] == id) {
                    return i;
                }
            }
            return -1;

        }

        /**
         * These lookups use the model indexes recorded by the last getData; AnulareTable converts
         * view rows before calling them.
         */
        public boolean isCancelable(int row){
            if(cancelableRows.contains(row)) {
                return true;
            }
            return false;
        }
        public boolean isUnCancelable(int row){
            if(unCancelableRows.contains(row)) {
                return true;
            }
            return false;
        }
        public boolean isAnulat(int row) {
            // anulat = 'y'
            if(anulatRows.contains(row)) {
                return true;
            }
            return false;
        }

        public String getTable() {
            return tableName;
        }

         /**
          * Writes straight into the data row and repaints only that row.
          */
         public void setCellValue(int row, int col, Object value){
            data.get(row)[col] = value;
            fireTableRowsUpdated(row, row);
        }

        public boolean isDeleteable(int row) {
            return deletableRows.contains(row);
        }
        
        public boolean isEditable(int row) {
            return editableRows.contains(row);
        }
        
        public String getTipDocument(int row) {            
            return (String)data.get(row)[dbColumns.indexOf("tip_document")];
        }
                
        /**
         * tablePanel sees each change before the base class notifies the table, so its paging and
         * row mapping are already updated when the table repaints.
         */
        @Override
        public void fireTableChanged(TableModelEvent e){
            if(tablePanel != null){                
                tablePanel.onTableChanged(e);
            }
            super.fireTableChanged(e);
        }

        /**
         * Returns 0 when the row has no linked transaction: proforme carry an empty string, and
         * unmatched joins become "" in getData.
         */
        private int getTranzactieId(int row) {
            String tranzactieIdStr = (String)data.get(row)[dbColumns.indexOf("tranzactie_id")];
            if(tranzactieIdStr != null && !tranzactieIdStr.isEmpty()) {
                return Integer.valueOf(tranzactieIdStr);
            }
            return 0;
        }
    
    }

    /**
     * Resets every filter to its default without searching; the user applies it with Filtreaza.
     */
    public void resetFilter(){
        anulatComboBox.setSelectedIndex(0);
        tipDocComboBox.setSelectedIndex(0);
        numarField.setText("");
        serieField.setText("");
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(Common.getFacturiActivityDate());
        gc.set(GregorianCalendar.DAY_OF_MONTH, 1);
        try {
            startDatePicker.setDate(gc.getTime());
            endDatePicker.setDate(new Date());
        } catch (PropertyVetoException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Builds the WHERE fragment from the filters and reloads. It starts with "where 1=1" so each
     * condition can begin with "and". For example, "Da" with serie "AB" gives anulat='y', serie
     * like the contains pattern for AB, and the two date bounds. A non-empty numar drops the date
     * bounds, and a date that cannot be formatted drops both bounds.
     */
    public void search(){
        String anulat = anulatComboBox.getSelectedItem().toString().equals("Oricare") ? "" :
                          ( anulatComboBox.getSelectedItem().toString().equals("Da") ? "y" : "n");
        String serie = serieField.getText().trim();
        String numar = numarField.getText().trim();
        String dataInceput = null;
        String dataSfarsit = null;
        String tipDocument = tipDocComboBox.getSelectedItem().toString().trim();

        try{
            dataInceput = Common.isoDateFormat.format(startDatePicker.getDate());
            dataSfarsit = Common.isoDateFormat.format(endDatePicker.getDate());
        }catch(Exception e){
            dataInceput = null;
            dataSfarsit = null;
        }
        
        String whc = " where 1=1 ";
        
        // Labels missing from labelToTable, such as "Toate", give null here, which makes getData
        // union all viewable tables.
        currentTable = labelToTable.get(tipDocument);
        
        if(!anulat.equals("")){
            whc += " and anulat="+Common.quoteSql(anulat);
        }
        if(!serie.equals("")){
            whc += " and serie like "+Common.containsPattern(serie);
        }
        if (!numar.equals("")) {
            // In cash-register mode numar must match exactly, since LIKE with a quoted value and
            // no wildcards compares the whole text.
            whc += " and numar LIKE " + (fromCashRegister ? Common.quoteSql(numar) : Common.containsPattern(numar));
        }
        if (numar.equals("")) {
            if (dataInceput != null) {
                whc += " and (datadoc) >= " + "date('" + dataInceput + "')";
            }

            if (dataSfarsit != null) {
                whc += " and (datadoc) <= " + "date('" + dataSfarsit + "')";
            }
        }
        // After the reload, refreshPages and showResults switch between the table and the
        // no-results panel.
        tableModel.setWhereClause(whc);
        tableModel.loadData();
        tablePanel.refreshPages();
        showResults(tableModel.getRowCount() > 0);
    }

    /**
     * Asks for confirmation and checks linked records before a cancel, when anulat is true, or a
     * restore, when it is false. It returns false when the user declines or a check fails. valoare
     * is the row's displayed value, and row is a model index.
     */
    public boolean canCancel(int id, boolean anulat, BigDecimal valoare, int row){

        String tipDoc = tableModel.getTipDocument(row);
        String table = docToTable.get(tipDoc);

        if (Messages.showConfirm(this, "Sunteti sigur ca doriti " + (anulat ? "anularea" : "restaurarea") + " acestui document?", "Atentie ") != JOptionPane.YES_OPTION) {
            return false;
        }
        if("incasari".equals(table) ) {
            // Restoring an incasare is refused if all payments would exceed the linked facturi.
            // RON facturi count valoare_totala and others v_valoare_totala, while payments sum the
            // other non-cancelled incasari of the same factura. With a total of 100, other
            // payments of 70 and this incasare at 40, 40+70-100=10 is above zero, so it is
            // refused.
            if(!anulat) {
                BigDecimal valoareTotala = BigDecimal.ZERO;
                BigDecimal incasat = BigDecimal.ZERO;
                try {
                    Boolean areFactura = false;
                    ResultSet rs = DBAccess.selectRows("select valoare_totala, v_valoare_totala, moneda from facturi where anulata!='y' and factura_id IN (select factura_id from incasari_facturi where incasare_id=" + id + ")");
                    while (rs.next()) {
                        String moneda = rs.getString("moneda");
                        if(moneda != null && moneda.equals("RON")) {
                            valoareTotala = valoareTotala.add(BigDecimal.valueOf(rs.getDouble("valoare_totala")));
                        } else {
                            valoareTotala = valoareTotala.add(BigDecimal.valueOf(rs.getDouble("v_valoare_totala")));
                        }
                        areFactura = true;
                    }
                    rs.close();
                    ResultSet rsi = DBAccess.selectRows("select total(valoare) from"
                            + " incasari where anulata!='y' and"
                            + " incasare_id in (select incasare_id from incasari_facturi where factura_id =(select factura_id from incasari_facturi where incasare_id="+id+")"
                            + ")");
                    if (rsi.next()) {
                        incasat = BigDecimal.valueOf(rsi.getDouble(1));
                    }
                    rsi.close();
                    boolean existaFacturiAnulate = false;
                    rs = DBAccess.selectRows("select factura_id from facturi where anulata='y' and factura_id = (select factura_id from incasari_facturi where incasare_id="+id+")");
                    if(rs.next()) {
                        existaFacturiAnulate = true;
                    }
                    rs.close();
                    // When the linked factura is itself cancelled its total counts as zero, so any
                    // positive payment trips this check first and the user is told to restore the
                    // factura.
                    if(valoare.add(incasat).subtract(valoareTotala).compareTo(BigDecimal.ZERO) > 0 && existaFacturiAnulate) {
                        Messages.showWarning(this, "Pentru a restaura aceasta incasare trebuie sa restaurati intai factura corespunzatoare ei!", "Eroare restaurare document");
                        return false;                        
                    }
                    if(valoare.add(incasat).subtract(valoareTotala).compareTo(BigDecimal.ZERO) > 0 && areFactura) {
                        Messages.showWarning(this, "Aceasta incasare nu se poate restaura fiindca valoarea tuturor incasarilor ar depasi valoarea facturii!", "Eroare restaurare document");
                        return false;
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
            else {
                try {
                    // Cancelling an incasare that pays facturi needs a second confirmation;
                    // agreeing returns true at once and skips the bon and stock checks further
                    // down.
                    ResultSet rs = DBAccess.selectRows("select count(distinct factura_id) from facturi where factura_id in (select factura_id from incasari_facturi where incasare_id="+id+")");
                    if(rs.next()){
                        int ct = rs.getInt(1);
                        rs.close();
                        if(ct > 0){
                            if(Messages.showConfirm(this, "Atentie! Exista facturi incasate pe aceasta chitanta (incasare), iar in urma anularii se va pierde legatura dintre acestea.\n"
                                    +"Sunteti sigur ca doriti sa anulati aceasta chitanta (incasare)?", "Anulare chitanta (incasare)") != JOptionPane.YES_OPTION) {
                                return false;
                            }
                            return true;
                        }                        
                    }
                } catch (HeadlessException ex) {
                    ex.printStackTrace();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
        if("facturi".equals(table)){
            // Defaults to "n" when the factura cannot be read, which sends it through the ordinary
            // checks.
            String tipFactura = "n";
            try {
                ResultSet rstip = DBAccess.selectRows("select tip_factura from facturi where factura_id="+id);
                if(rstip.next()){
                    tipFactura = rstip.getString("tip_factura");
                }
                rstip.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // A storno factura can always be cancelled. Otherwise existing stornari or
            // non-cancelled payments each need one more confirmation, with the bon wording added
            // when a fiscal bon exists for the factura. An SQL error here falls through to the
            // final true.
            if(anulat){
                try {
                    if("s".equals(tipFactura)){
                        return true;
                    }
                    ResultSet rs = DBAccess.selectRows("select stornata from facturi where anulata!='y' and factura_id ="+id);
                    String stornata = "n";
                    if(rs.next()){
                        stornata = rs.getString(1);
                    }
                    rs.close();
                    if(!"n".equals(stornata)){
                        if(Messages.showConfirm(this, "Atentie! Exista stornari efectuate pentru aceasta factura.\nSunteti sigur ca doriti sa anulati aceasta factura?", "Anulare factura") == JOptionPane.YES_OPTION){
                            return true;
                        }
                        return false;
                    }
                    rs = DBAccess.selectRows("select count(*) from"
                            + " incasari where anulata!='y' and"
                            + " incasare_id in (select incasare_id from incasari_facturi where factura_id ="+id+")");
                    int count = 0;
                    if(rs.next()){
                        count = rs.getInt(1);
                    }
                    rs.close();
                    boolean hasBon = BonECR.getBonECR(id) != null;
                    if(count > 0){
                        if(Messages.showConfirm(this, "Atentie! Exista incasari " + ( hasBon ? "cu bon" : "" ) + " efectuate pentru aceasta factura. In\n"
                                + "urma anularii legatura dintre factura si incasare se va pierde.\nSunteti sigur ca doriti sa anulati aceasta factura?", "Anulare factura") == JOptionPane.YES_OPTION){
                            return true;
                        }                        
                        return false;
                    }
                    
                    return true;                
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            } else {
                // Restoring a storno factura is allowed while it, together with the non-cancelled
                // stornari and their VAT, stays within the original total. A storno valued -300
                // against stornari of 600 and 0 VAT on a 1000 original gives 300+600-1000=-100, so
                // it is allowed. An SQL error allows the restore.
                if("s".equals(tipFactura)){
                    BigDecimal valoareTotala = BigDecimal.ZERO;
                    BigDecimal stornat = BigDecimal.ZERO;
                    BigDecimal tva_stornat = BigDecimal.ZERO;
                    try {
                        ResultSet rs = DBAccess.selectRows("select valoare_totala from facturi where anulata!='y' and "
                                + " factura_id = (select factura_id from stornari where factura_storno_id="+id+")");
                        if (rs.next()) {
                            valoareTotala = BigDecimal.valueOf(rs.getDouble("valoare_totala"));
                        }
                        rs.close();
                        ResultSet rsi = DBAccess.selectRows("select total(valoare_stornata),total(tva_stornat) from"
                                                            + " stornari where factura_id in"
                                                            + " (select factura_id sfid from stornari where factura_storno_id="+id+")"
                                                            + " and ((select anulata from facturi where factura_id = factura_storno_id) !='y')");
                        if (rsi.next()) {
                            stornat = BigDecimal.valueOf(rsi.getDouble(1));
                            tva_stornat = BigDecimal.valueOf(rsi.getDouble(2));
                        }
                        rsi.close();
                        if (valoare.negate().add(stornat).add(tva_stornat).subtract(valoareTotala).compareTo(BigDecimal.ZERO) <= 0) {
                            return true;
                        }
                        Messages.showWarning(this, "Aceasta factura storno nu se poate restaura fiindca valoarea tuturor stornarilor ar depasi valoarea facturii!", "Eroare restaurare document");
                        return false;
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        return true;
                    }
                }
            }
        } else if(table.equals("incasari")) {
            // For payments the bon linked to the incasare is loaded along with its articles, in
            // both directions when the earlier confirmation did not already return.
            int bonId = (Integer) DBAccess.queryWithHandler("select bon_id from bonuri where incasare_id=?",new Object[]{id}, new OneIntegerResultSetHandler());
            List<Articol> articole = Articol.getArticole(bonId);
            for (Articol articol : articole) {
                // When the bon has a stock transaction, each article is set up as a reversal:
                // gestiune taken from its sale line, quantity negated, the sold line recorded as
                // stornata, and the price with margin read from the real transaction detail.
                if(tableModel.getTranzactieId(row) > 0) {
                
                    Gestiune gestiune = Gestiune.findByDenumire(Common.getGestiune(articol.getFaId()));
                    articol.setGestiunePredatoare(gestiune.getDenumire());
                    articol.setCantitate(articol.getCantitate().negate());
                    articol.setFaStornataId(articol.getFaId());
                    articol.setPretCuAdaos((BigDecimal) DBAccess.queryWithHandler("select tdr.pret_cu_adaos from tranzactii_detalii_reale tdr left join tranzactii_detalii td on td.tranzactie_detaliu_id=tdr.tranzactie_detaliu_id where td.fa_id=?", new Object[]{articol.getFaId()}, new ResultSetHandler(){

                        @Override
                        public Object handle(ResultSet rs) throws SQLException {
                            if(rs.next()){
                                return rs.getBigDecimal(1);
                            }
                            return null;
                        }
                    }));

                    // For a TIP_PRIMUL gestiune with no margin price, the price is rebuilt from
                    // the net price plus VAT at two decimals, for example 10.00 at 19 percent
                    // gives 11.90. If the store's current price differs, the user must accept a
                    // price change or the cancel stops.
                    if (gestiune.getTip() == Gestiune.TIP_PRIMUL) {
                        if(articol.getPretCuAdaos() == null || articol.getPretCuAdaos().compareTo(BigDecimal.ZERO) == 0){
                            articol.setPretCuAdaos(articol.getPretFaraTva().multiply((articol.getCotaTva().add(BigDecimal.valueOf(100))),MathContext.DECIMAL64).divide(BigDecimal.valueOf(100), MathContext.DECIMAL64));
                            articol.setPretCuAdaos(articol.getPretCuAdaos().setScale(2, BigDecimal.ROUND_HALF_UP));                        
                        }    

                        // se verifica daca pretul cu adaos din magazin e diferit de cel al articolului
                        BigDecimal pretCuAdaos = Common.getArticlePriceByGestiune("" + articol.getArticol_id(), gestiune.getDenumire());
                        // sunt diferite
                        if (pretCuAdaos.compareTo(articol.getPretCuAdaos()) != 0) {
                            if (Messages.showConfirm(this, "Produsul "+articol.getDenumire()+" are un pret diferit in magazin.\n"
                                    + "Produsul va reintra in magazin cu pretul nou. Se va efectua o modificare de pret.\nDoriti sa continuati?", "Atentie") != JOptionPane.YES_OPTION) {
                                return false;
                            }
                        } // magazin
                    }
                }
            }
            // Bonuri with a stock transaction only get a reminder about the papers the return
            // needs; the method still returns true.
            if(tableModel.getTranzactieId(row) > 0) {
                Messages.showWarning(this, "Bonul anulat (returnat) trebuie sa fie insotit de un dosar care contine un proces verbal al intocmitorului, o decizie de aprobare a celui care raspunde de gesiune,"
                        + "\n copii dupa notele de receptie corespunzatoare produselor de pe bon si nota de contabilitate care reflecta operatiunea efectuata.", "Atentie");
            } 
        }
        
        return true;
    }
    
    /**
     * row is a model index. Toggles the cancelled state of the row's document: 'y' when it is
     * active, 'n' when it is cancelled. Online mode sends the change to the server; locally it
     * updates linked payments, cash operations and aviz links, writes a journal entry, reloads and
     * commits, rolling back on any error.
     */
    public void cancelDocument(int row) {        
        
        String tipDoc = tableModel.getTipDocument(row);
        String table = docToTable.get(tipDoc);
        String numeDoc = "";
        // View columns 4 and 5 hold serie and numar while no column is hidden, so "AB" and "12"
        // give "AB12" for the journal.
        String serieNumar = "" + tableModel.getValueAt(row, 4) + tableModel.getValueAt(row, 5);
        String serie = "" + tableModel.getValueAt(row, 4);
        int id = tableModel.getId(row);
        if(Common.isStocMode()) {
            // In stock mode NIRs, bonuri transfer and bonuri consum cannot be cancelled.
            if(table.equals("tranzactii")) {
                Messages.showError(JDialogAnulareEditareStergere.this, "Acest document nu poate fi anulat!", "Eroare");
                return;
            }
        }                
        String anulat = !tableModel.isAnulat(row) ? "'y'" : "'n'";
        BigDecimal value = BigDecimal.ZERO;
        try {
            // valoare sits at view column 7, its data index plus one for the counter column.
            value = (BigDecimal)tableModel.getValueAt(row, dbColumnNames.indexOf("valoare")+1);
        } catch (NumberFormatException ex) {
            value = BigDecimal.ZERO;
        }
        if(!canCancel(id, !tableModel.isAnulat(row), value, row)){
            return;
        }
        try {
            boolean isCloudOnline = Common.isCloudOnlineConfigured();
            // Online mode looks up the server id recorded for this local id and table, and a
            // missing mapping throws, so the generic handler rolls back and shows the error. The
            // server then cancels the document through the entity path of its table; payments also
            // carry the current cash register id.
            if(isCloudOnline) {
                DBAccess.beginTransaction();
                DocumentAnnulled da = new DocumentAnnulled();
                da.setIsAnnulled(!tableModel.isAnulat(row));
                int serverId = 0;
                String query = "SELECT tabela_id_confirmat AS id FROM tabele_ids AS tids WHERE tids.tabela_id = ? AND tids.tabela = ? ";
                ResultSet rs1 = DBAccess.executePreparedQuery(query, new Object[]{id,table}, "server", DBAccess.getFirmakey());
                if(rs1.next()) {
                    serverId = rs1.getInt("id");
                } else {
                    throw new Exception("Nu s-a gasit id-ul pentru " + table);
                }
                rs1.close();
                da.setId(serverId);
                if("facturi".equals(table)) {                                           
                    OnlineOperations.cancelEntity(da, PathToEntities.invoicePath);                    
                } else if ("incasari".equals(table)) {
                    CoreCashRegister cashRegister = EntityFromObject.buildCashRegister("server", DBAccess.getFirmakey(), false);
                    da.setCashRegisterId(cashRegister.getId());
                    OnlineOperations.cancelEntity(da, PathToEntities.paymentsPaymentPath);                    
                } else if ("avize".equals(table)) {
                    OnlineOperations.cancelEntity(da, PathToEntities.avizPath);                    
                } else if("proforme".equals(table)) {
                    OnlineOperations.cancelEntity(da, PathToEntities.proformaPath);                    
                }
                DBAccess.commitTransaction();
                Messages.showInfo(JDialogAnulareEditareStergere.this, (tableModel.isAnulat(row) ? "Restaurarea" : "Anularea")+" a fost efectuata cu succes!", "Anulare documente");     
            } else {
            
                // Local mode: the flag goes on the document row, and a bon fiscal also flags its
                // bonuri row so both stay in step.
                DBAccess.beginTransaction();
                try {
                    DBAccess.selectUid("update "+table+" set anulata="+anulat+" where rowid="+id);
                    if(tipDoc.equals("bon fiscal")) {
                        DBAccess.selectUid("update bonuri set anulata="+anulat+" where incasare_id="+id);
                    }
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                if("incasari".equals(table)){
                    if (serie.equals("")) {
                        numeDoc = "incasare";
                    } else {
                        numeDoc = "chitanta";
                    }
                    // Recomputes the invoice state while the links still exist; the payment is already marked.
                    Common.updateIncasataFromIncasare(id);
                    // sterge doar relatiile dintre factura si incasare/chitanta
                    if(anulat.equals("'y'"))
                        DBAccess.selectUidWithParams("delete from incasari_facturi where incasare_id = ?", new Object[]{id});
                    
                    // With the cash register active, cancelling removes the first cash operation
                    // matching this incasare and a name starting with its type. Restoring instead
                    // inserts a fresh operation built from the reloaded incasare, labelled
                    // "Chitanta" or "Bon fiscal".
                    if(Common.isRegCasaActiv() && ("chitanta".equals(tipDoc) || "bon fiscal".equals(tipDoc))) {
                        if(anulat.equals("'y'")) {
                            // sterge inregistrarile in operatiuni casa, jurnal casa pe Nume_operatiune ("chitanta", "bon fiscal") si pe fk_id (incasare_id)
                            List operatiuni = Operatiune.queryOperatiuni("select * from operatiuni_casa where fk_id=? and nume_operatiune like ?", new Object[] {id, tipDoc+"%"});
                            if(operatiuni.size() > 0 )
                                Operatiune.deleteOperatiune((Operatiune)operatiuni.get(0));                                          
                        } else {
                            Incasare chit = Incasare.get(id);
                            Operatiune newop = null;
                            try {
                                newop = new Operatiune(0, 0, "", "", "", "incasare", numeDoc.equals("chitanta")?"Chitanta":"Bon fiscal", 
                                        chit.getSerie()+chit.getNumar(),"", chit.getMoneda(), BigDecimal.valueOf(chit.getValoare()),
                                        BigDecimal.valueOf(chit.getV_valoare_incasata()), BigDecimal.valueOf(chit.getCurs()),
                                        Common.isoDateFormat.parse(chit.getData_incasare()), 
                                        chit.getIncasare_id());
                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }
                            Operatiune.insertOperatiune(newop);
                        }
                    }
                } else if("facturi".equals(table)) {
                    // Factura linked avize are detached in both directions, and each aviz's
                    // transaction real details get their exit price set back to the aviz article
                    // price.
                    ArrayList<AvizFacturat> avizeFacturate = AvizFacturat.getByFactura(id);
                    if(avizeFacturate != null) {
                        for (AvizFacturat af : avizeFacturate) {
                            AvizFacturat.delete(af.getId(), af.getFacturaId());
                            // updatare in avize_articole pret
                            String query = "SELECT * FROM avize_articole WHERE aviz_id = ?";
                            ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{af.getAvizId()});
                            while(rs.next()) {
                                Vector<TranzactieDetaliuReala> tdrs = TranzactieDetaliuReala.getTranzactiiByAaId(rs.getInt("aa_id"));
                                for (Iterator<TranzactieDetaliuReala> it = tdrs.iterator(); it.hasNext();) {
                                    TranzactieDetaliuReala tdr = it.next();
                                    TranzactieDetaliuReala.updateExitPrice(BigDecimal.valueOf(rs.getDouble("pret")), tdr.getId());
                                }
                            }
                            rs.close();
                        }                                               
                    }
                    numeDoc = "factura";
                    
                    ResultSet rstip = DBAccess.selectRows("select tip_factura from facturi where factura_id="+id);
                    String tipFactura = "";
                    if(rstip.next()){
                        tipFactura = rstip.getString("tip_factura");
                    }
                    rstip.close();                    
                                        
                    // Toggling a storno factura makes the stornata status of the related factura
                    // be recomputed.
                    if("s".equals(tipFactura)){ // e stornare
                        // storno pt. factura storno
                        Common.updateStornataStatus(id);
                    }
                    
                    // Cancelling an ordinary factura removes its payment links and recomputes its
                    // paid state; restoring leaves payments unlinked.
                    if(!"s".equals(tipFactura)) {
                        if(!tableModel.isAnulat(row)) {
                            // sterge doar relatiile dintre factura si incasare/chitanta
                            try {
                                DBAccess.selectUid("delete from incasari_facturi where factura_id =" + id);
                                Common.updateFacturaIncasata(id);
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else if ("avize".equals(table)) {
                    numeDoc = "aviz";
                    if (Common.isStocMode()) {
                        // un aviz facturat nu poate fi anulat
                        if(AvizFacturat.getByAviz(id) != null) {
                            throw new StocException("Un aviz facturat nu poate fi anulat!");
                        }
                    }
                } else if ("proforme".equals(table)) {
                    numeDoc = "proforma";
                }
                // isAnulat still reads the row as loaded before this change, so "Restaurare" or
                // "Anulare" and the later success message name the action just taken; this must
                // stay before loadData.
                OperatiuneJurnal jurnal = new OperatiuneJurnal((tableModel.isAnulat(row) ? "Restaurare" : "Anulare") + " " + numeDoc + " ", 
                                serieNumar, tipDoc, Common.getServerDate(), Common.getLoggedUser().getUserName(), DBAccess.getCurrentLock(DBAccess.getFirmakey()));
                OperatiuneJurnal.insertJurnal(jurnal);
            
                Messages.showInfo(JDialogAnulareEditareStergere.this, (tableModel.isAnulat(row) ? "Restaurarea" : "Anularea")+" a fost efectuata cu succes!", "Anulare documente");     

                // The reload runs inside the open transaction, before the commit.
                tableModel.loadData();
                DBAccess.commitTransaction();
                dataChanged = true;
                // Starts the shared refresh timer so other views pick up the change.
                Common.startRefreshTimer();
            }
        } catch (SQLException ex) {
            DBAccess.rollbackTransaction();
            ex.printStackTrace();
        } catch (StocException e) {
            DBAccess.rollbackTransaction();
            e.printStackTrace();
            Messages.showError(JDialogAnulareEditareStergere.this, e.getMessage(), "Eroare");
        } catch (OperatiuneException e) {
            DBAccess.rollbackTransaction();
            e.printStackTrace();
            Messages.showError(JDialogAnulareEditareStergere.this, e.getMessage(), "Eroare");
        } catch (Exception e) {
            DBAccess.rollbackTransaction();
            e.printStackTrace();
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(JDialogAnulareEditareStergere.this, e.getMessage(), "Eroare");
            }
        }
    }
    
    /**
     * Confirms a deletion and, for facturi, settles what happens to linked stornari, bonuri and
     * incasari. It resets deleteIncasari and may fill incasariToDelete and set deleteIncasari for
     * deleteDocument. It returns false only when the user declines.
     */
    public boolean canDelete(int id, int tid, int row){
        deleteIncasari = false;
        String tipDoc = tableModel.getTipDocument(row);
        String table = docToTable.get(tipDoc);
        if (Messages.showConfirm(this, "Sunteti sigur ca doriti stergerea acestui document?", "Atentie ") != JOptionPane.YES_OPTION) {
            return false;
        }
        // tranzactia curenta
        if(tid > 0 && tid == Common.getLastTranzactieId()) {
            return true;
        }
        
        if("facturi".equals(table)){
            try {
                ResultSet rstip = DBAccess.selectRows("select tip_factura from facturi where factura_id="+id);
                String tipFactura = "";
                if(rstip.next()){
                    tipFactura = rstip.getString("tip_factura");
                }
                rstip.close();       
                
                // Deleting a storno factura needs no further confirmation.
                if("s".equals(tipFactura)){ // stergere stornare nu necesita alta macheta de mesaj/confirmare
                    return true;
                }
                ResultSet rs = DBAccess.selectRows("select stornata from facturi where factura_id ="+id);
                String stornata = "n";
                if(rs.next()){
                    stornata = rs.getString(1);
                }
                rs.close();
                if(!"n".equals(stornata)){
                    if(Messages.showConfirm(this, "Atentie! Exista stornari efectuate pentru aceasta factura.\nSunteti sigur ca doriti sa stergeti aceasta factura?", "Stergere factura") == JOptionPane.YES_OPTION){
                        return true;
                    }
                    return false;
                }
                boolean hasBon = BonECR.getBonECR(id) != null;

                // Proceeds when the factura has no fiscal bon, or when the user accepts that the
                // bon stays. Only incasari without a bon that are not cancelled are candidates for
                // deletion with the factura.
                if (!hasBon || (hasBon && Messages.showConfirm(this, "Atentie! Exista incasari cu bon fiscal efectuate pentru aceasta factura.\n"
                        + "Bonul fiscal aferent facturii nu poate fi sters.\n"
                            + "Sunteti sigur ca doriti sa stergeti aceasta factura?", 
                        "Stergere factura") == JOptionPane.YES_OPTION)) {
                    // incasari care nu sunt cu bon
                    incasariToDelete = Incasare.loadIncasari(
                            "select * from incasari i left join bonuri b on (i.incasare_id = b.incasare_id) where b.bon_id isnull and i.anulata!='y' and i.incasare_id in (select incasare_id from incasari_facturi where factura_id =?)", 
                                new Object[]{id});

                    if(incasariToDelete.size() > 0 && Messages.showConfirm(this, "Atentie! Exista incasari efectuate pentru aceasta factura.\nDoriti sa stergeti"
                                +" incasarile acestei facturi odata cu factura?", "Stergere factura") == JOptionPane.YES_OPTION) { 
                        deleteIncasari = true;
                    }
                    // Each candidate chitanta is checked: the last in its serie and paying only
                    // this factura is deleted silently. The last one paying several facturi, or
                    // any that is not the last, only produces a warning, and deleteDocument skips
                    // it. Plain incasari need no check.
                    if(deleteIncasari && incasariToDelete.size() > 0) {
                        for (Incasare incasare : incasariToDelete) {
                            if(incasare.getChitanta() == 'y') {
                                boolean chitMultipla = Common.isChitPtMaiMulteFacturi(incasare.getIncasare_id());
                                boolean isLastChitanta = Common.isLastDocumentNumber("chitanta", incasare.getSerie(), incasare.getIncasare_id());
                                incasare.setIncasareMultipla(chitMultipla);
                                if(isLastChitanta && !chitMultipla) {
                                    continue;
                                } else if(isLastChitanta && chitMultipla) {
                                    Messages.showWarning(this, "Aceasta factura a fost incasata cu chitanta " + incasare.getSerie() + incasare.getNumar() +
                                        " care nu poate fi stearsa\ndeoarece incaseaza mai multe facturi.", "Atentie");
                                }
                                if(!isLastChitanta) {
                                    Messages.showWarning(this, "Aceasta factura a fost incasata cu chitanta " + incasare.getSerie() + incasare.getNumar() +
                                        " care nu poate fi stearsa!\nAceasta chitanta poate fi anulata ulterior.", "Atentie");
                                }
                            }
                        }

                    }
                    return true;
                }
                else return false;
            } catch (SQLException ex) {
                ex.printStackTrace();
            }            
        }
        // Other tables, and facturi after an SQL error, proceed without more questions.
        return true;
    }
    
    /**
     * row is a model index. After canDelete, online mode asks the server to delete the record,
     * passing deleteIncasari for facturi. Local mode reverses the linked stock transaction,
     * deletes the document with its dependent rows, steps its serie counter back, writes a journal
     * entry and commits.
     */
    public void deleteDocument(int row) {        
        String table = null;
        int id = tableModel.getId(row);
        int tid = tableModel.getTranzactieId(row);
        if(!canDelete(id, tid, row)){
            return;
        }
        
        try {
            table = docToTable.get(tableModel.getTipDocument(row));
            String tipDoc = "";
            boolean isCloudOnline = Common.isCloudOnlineConfigured();
            if (isCloudOnline) {
                DBAccess.beginTransaction();
                if ("facturi".equals(table)) {
                    OnlineOperations.deleteTableRecord(id, "facturi", PathToEntities.invoicePath, new Object[]{deleteIncasari});
                } else if ("incasari".equals(table)) {
                    OnlineOperations.deleteTableRecord(id, "incasari", PathToEntities.paymentsPaymentPath, new Object[0]);
                } else if ("avize".equals(table)) {
                    OnlineOperations.deleteTableRecord(id, "avize", PathToEntities.avizPath, new Object[0]);
                } else if ("proforme".equals(table)) {
                    OnlineOperations.deleteTableRecord(id, "proforme", PathToEntities.proformaPath, new Object[0]);
                }
                DBAccess.commitTransaction();
                Messages.showInfo(JDialogAnulareEditareStergere.this, "Stergerea a fost efectuata cu succes!", "Stergere documente");
            } else {
            
                DBAccess.beginTransaction();
                String numeDoc = "";
                String numarSerieFactura = "";
                String serieNumar = "" + tableModel.getValueAt(row, dbColumnNames.indexOf("serie") + 1) + tableModel.getValueAt(row, dbColumnNames.indexOf("numar") + 1);

                
                // Stock effects go first: a transaction that reverses another has its movements
                // cancelled, any other has them removed. For NIR, BT and BC the transaction's own
                // serie counter is stepped back, and a NIR also loses its avize_nir links.
                if(tid > 0) {
                    Tranzactie tranzactie = Tranzactie.get(tid);
                    if(tranzactie.getTranzactieStornataId() > 0) {
                        Tranzactie.cancelStockMovements(tranzactie);
                    } else {
                        Tranzactie.removeStockMovements(tranzactie);
                    }
                    tipDoc = tranzactie.getTipDoc();
                    if(tipDoc.equals("NIR") || tipDoc.equals("BT") || tipDoc.equals("BC")) {
                        // decrementeaza seria
                        DBAccess.selectUidWithParams("update serii set increment=increment-1 where serie =? and tip_serie=?", new Object[] {String.valueOf(tableModel.getValueAt(row, dbColumnNames.indexOf("serie") + 1)), Character.valueOf(getSerieType(table, tipDoc))});
                        if("BT".equals(tipDoc)) {
                            numeDoc = "bon transfer";
                        } else if ("BC".equals(tipDoc)) {
                            numeDoc = "bon consum";
                        } else {
                            numeDoc = "NIR";
                        }
                        // se sterge avize_nir
                        if("NIR".equals(tipDoc)) {
                            DBAccess.selectUid("delete from avize_nir where tranzactie_id="+tid);
                        }
                    }
                }
                // Factura deletion order: detach avize and reset their exit prices, drop its
                // stornari, delete the chosen incasari, clear article references and discounts,
                // delete the articles, undo storno effects, remove the remaining links and finally
                // the factura, then step back the 'f' serie counter.
                if ("facturi".equals(table)) {
                    ArrayList<AvizFacturat> avizeFacturate = AvizFacturat.getByFactura(id);
                    if(avizeFacturate != null) {
                        for (AvizFacturat af : avizeFacturate) {
                            AvizFacturat.delete(af.getId(), af.getFacturaId());
                            // updatare in avize_articole pret
                            String query = "SELECT * FROM avize_articole WHERE aviz_id = ?";
                            ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{af.getAvizId()});
                            while(rs.next()) {
                                Vector<TranzactieDetaliuReala> tdrs = TranzactieDetaliuReala.getTranzactiiByAaId(rs.getInt("aa_id"));
                                for (Iterator<TranzactieDetaliuReala> it = tdrs.iterator(); it.hasNext();) {
                                    TranzactieDetaliuReala tdr = it.next();
                                    TranzactieDetaliuReala.updateExitPrice(BigDecimal.valueOf(rs.getDouble("pret")), tdr.getId());
                                }
                            }
                            rs.close();
                        }                                               
                    }                    
                    
                    ResultSet rstip = DBAccess.selectRows("select tip_factura from facturi where factura_id="+id);
                    String tipFactura = "n";
                    if(rstip.next()){
                        tipFactura = rstip.getString("tip_factura");
                    }
                    rstip.close();                    
                    numeDoc = "factura";
                    DBAccess.selectUid("delete from stornari where factura_id="+id);   
                    // A chitanta is deleted only if it pays this factura alone and is still the
                    // last in its serie, together with its links, cash operation and serie step. A
                    // plain incasare loses only its link to this factura and is then deleted.
                    if(deleteIncasari && incasariToDelete.size() > 0) {
                        for (Incasare incasare : incasariToDelete) {
                            if(incasare.getChitanta() == 'y' && !incasare.isIncasareMultipla()) {
                                if(Common.isLastDocumentNumber("chitanta", incasare.getSerie(), incasare.getIncasare_id())) {
                                    DBAccess.selectUid("delete from incasari_facturi where incasare_id=" + incasare.getIncasare_id());
                                    removeCashOperation(incasare.getIncasare_id(), "chitanta");
                                    DBAccess.selectUidWithParams("delete from incasari where anulata!='y' and incasare_id =? ", new Object[] {incasare.getIncasare_id()});
                                    // decrementeaza seria ultimei chitante
                                    DBAccess.selectUidWithParams("update serii set increment=increment-1 where serie =? and tip_serie=?", new Object[] {incasare.getSerie(), Character.valueOf('c') });
                                }
                            } else if (incasare.getChitanta() == 'n') {
                                DBAccess.selectUidWithParams("delete from incasari_facturi where incasare_id=? and factura_id =?", new Object[] { incasare.getIncasare_id(), id });
                                DBAccess.selectUidWithParams("delete from incasari where anulata!='y' and incasare_id =? ", new Object[] {incasare.getIncasare_id()});
                            }
                        }
                        incasariToDelete.clear();
                    }
                                       
                    ArrayList<Articol> articole = Articol.queryArticole("SELECT * FROM facturi_articole WHERE factura_id=?", new Object[]{id});
                    // References to these article lines from storno lines are set to -1 instead of
                    // left dangling, and their discount rows for types 'n' and 's' are deleted.
                    for (Articol articol : articole) {
                        // integritate referentiala
                        DBAccess.selectUidWithParams("update facturi_articole set fa_stornata_id = -1 where fa_stornata_id = ?", new Object[]{articol.getFaId()});
                        DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE pt_xa_id = ? AND tip_doc IN ('n', 's')", new Object[] { articol.getFaId() });
                    }
                    DBAccess.selectUid("delete from facturi_articole where factura_id=" + id);
                    
                    // When the deleted factura was a storno, its stornari amounts are zeroed
                    // before the status update so the original factura is recomputed without them;
                    // only then are those rows removed.
                    if("s".equals(tipFactura)){
                        // factura stearsa era stornare
                        // update valoarea stornata 
                        DBAccess.selectUid("update stornari set valoare_stornata=0, tva_stornat =0 where factura_storno_id ="+id);
                        Common.updateStornataStatus(id);
                        DBAccess.selectUid("delete from stornari where factura_storno_id="+id);
                    }
                    
                    DBAccess.selectUid("delete from incasari_facturi where factura_id="+id);
                    DBAccess.selectUid("delete from incasari_proforme where factura_id="+id+" AND tip_doc='F'");

                    DBAccess.selectUid("delete from avize_facturate where factura_id="+id);
                    // integritate referentiala
                    DBAccess.selectUidWithParams("update facturi_articole set storno_pt_factura_id = -1 where storno_pt_factura_id = ?", new Object[] { id });
                    DBAccess.selectUid("delete from facturi where factura_id="+id);
                    DBAccess.selectUidWithParams("update serii set increment=increment-1 where serie =? and tip_serie=?", new Object[] {String.valueOf(tableModel.getValueAt(row, dbColumnNames.indexOf("serie") + 1)), Character.valueOf(getSerieType(table, tipDoc))});
                    
                } else if ("incasari".equals(table)) {
                    // View column 2 holds tip_document; only plain incasari look up the factura
                    // they paid, so the journal can name it.
                    numeDoc = "incasare".equals(tableModel.getValueAt(row, 2)) ? "incasare" : "chitanta";
                    if (numeDoc.equals("incasare")) {
                        String query = "SELECT serie_numar_factura FROM incasari where incasare_id=? and chitanta = 'n' and anulata ='n'";
                        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{id});
                        if (rs.next()) {
                            numarSerieFactura = "factura " + rs.getString("serie_numar_factura");
                        }
                        rs.close();
                    }
                    // The cash operation, bon and incasare rows go, and the 'c' serie counter
                    // steps back for any payment type.
                    removeCashOperation(id, numeDoc);
                    DBAccess.selectUid("delete from bonuri where incasare_id="+id);
                    DBAccess.selectUid("delete from incasari where incasare_id=" + id);
                    DBAccess.selectUidWithParams("update serii set increment=increment-1 where serie =? and tip_serie=?", new Object[] {String.valueOf(tableModel.getValueAt(row, dbColumnNames.indexOf("serie") + 1)), Character.valueOf(getSerieType(table, tipDoc))});
                    // The links are still there, so the invoices they name are recomputed without this payment.
                    Common.updateIncasataFromIncasare(id);
                    DBAccess.selectUid("delete from incasari_facturi where incasare_id=" + id);
                    
                } else if ("avize".equals(table)) {
                    numeDoc = "aviz";   
                    // In stock mode an aviz linked to a factura cannot be deleted and must have
                    // the factura cancelled first; the exception rolls back.
                    if (Common.isStocMode()) {
                        // un aviz facturat nu poate fi sters
                        if(AvizFacturat.getByAviz(id) != null) {
                            throw new StocException("Un aviz facturat nu poate fi sters!\nPentru a putea fi sters trebuie anulata factura respectiva.");
                        }
                    }
                    // integritate referentiala
                    ResultSet rs = DBAccess.selectRowsWithParams("SELECT aa_id FROM avize_articole WHERE aviz_id=?", new Object[]{id});

                    while (rs.next()) {
                        DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE pt_xa_id = ? AND tip_doc IN ('z')", new Object[]{rs.getInt("aa_id")});
                    }
                    // stergerea articolelor din aviz
                    DBAccess.selectUid("delete from avize_articole where aviz_id=" + id);
                    // The factura id is read before avize_facturate is deleted; after the deletion
                    // that factura's aviz text is rebuilt from its remaining avize, and -1 when
                    // there was none makes the update match nothing.
                    AvizFacturat avFacturat = AvizFacturat.getByAviz(id);
                    int facturaId = avFacturat != null ? avFacturat.getFacturaId() : -1;
                    DBAccess.selectUid("delete from avize_facturate where aviz_id=" + id);
                    DBAccess.selectUid("delete from incasari_proforme where factura_id="+id+" AND tip_doc='Z'");
                    DBAccess.selectUidWithParams("update facturi set aviz=( select group_concat(a.serie||a.numar, ', ') from facturi AS f inner join avize_facturate AS fa on(fa.factura_id = f.factura_id) inner join avize as a on(fa.aviz_id = a.aviz_id) where f.factura_id=? ) where factura_id=? ", new Object[] {facturaId, facturaId});
                    DBAccess.selectUid("delete from avize_nir where aviz_id="+id);
                    // stergerea avizului
                    DBAccess.selectUid("delete from avize where aviz_id=" + id);
                    DBAccess.selectUidWithParams("update serii set increment=increment-1 where serie =? and tip_serie=?", new Object[] {String.valueOf(tableModel.getValueAt(row, dbColumnNames.indexOf("serie") + 1)), Character.valueOf(getSerieType(table, tipDoc))});
                } else if ("proforme".equals(table)) {
                    numeDoc = "proforma";
                    // integritate referentiala
                    ResultSet rs = DBAccess.selectRowsWithParams("SELECT pa_id FROM proforme_articole WHERE proforma_id=?", new Object[]{id});

                    while (rs.next()) {
                        DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE pt_xa_id = ? AND tip_doc IN ('p')", new Object[]{rs.getInt("pa_id")});
                    }
                    
                    DBAccess.selectUid("delete from proforme_articole where proforma_id="+id);
                    DBAccess.selectUid("delete from incasari_proforme where proforma_id="+id);
                    DBAccess.selectUid("delete from proforme where proforma_id=" + id);
                    // The proforma serie counter steps back only when it equals this numar plus
                    // one, for example numar 15 with counter 16 gives 15, while a counter of 20
                    // stays.
                    DBAccess.selectUidWithParams("update serii set increment=case when increment = ? then increment-1 else increment end where tip_serie = 'p' and serie = ?", new Object[] {Integer.valueOf(Integer.parseInt(tableModel.getValueAt(row, dbColumnNames.indexOf("numar") + 1).toString()) + 1), String.valueOf(tableModel.getValueAt(row, dbColumnNames.indexOf("serie") + 1))});
                }
                // Plain incasari are journaled with "-" as their type.
                OperatiuneJurnal jurnal = new OperatiuneJurnal("Stergere " + numeDoc + " " + numarSerieFactura,
                        serieNumar, numeDoc.equals("incasare") ? "-" : numeDoc, Common.getServerDate(), Common.getLoggedUser().getUserName(), DBAccess.getCurrentLock(DBAccess.getFirmakey()));
                OperatiuneJurnal.insertJurnal(jurnal);

                DBAccess.commitTransaction();
                dataChanged = true;
                Messages.showInfo(JDialogAnulareEditareStergere.this, "Stergerea a fost efectuata cu succes!", "Stergere documente");
                Common.startRefreshTimer();
           
                // The reload follows the commit, so the table shows the database after deletion.
                tableModel.loadData();
                tablePanel.refreshPages();
                showResults(tableModel.getRowCount() > 0);
            }
        } catch (SQLException ex) {
            DBAccess.rollbackTransaction();
            ex.printStackTrace();
        } catch (StocException e) {
            DBAccess.rollbackTransaction();
            e.printStackTrace();
            Messages.showError(JDialogAnulareEditareStergere.this, e.getMessage(), "Eroare");
        } catch (OperatiuneException e) {
            DBAccess.rollbackTransaction();
            e.printStackTrace();
            Messages.showError(JDialogAnulareEditareStergere.this, e.getMessage(), "Eroare");
        } catch (Exception e) {
            DBAccess.rollbackTransaction();
            e.printStackTrace();
            if(!SBExceptionManager.handleConnectionException(e)){
                Messages.showError(JDialogAnulareEditareStergere.this, e.getMessage(), "Eroare");
            }
        } finally {
            // reseteaza flag-ul
            deleteIncasari = false;
        }
    }
    
    /**
     * Deletes only the first cash operation whose fk_id is this incasare and whose name starts
     * with numeDoc, such as "chitanta%"; nothing happens while the cash register is inactive.
     */
    private void removeCashOperation(int id, String numeDoc) throws OperatiuneException {
        if (Common.isRegCasaActiv()) {
            // sterge inregistrarile in operatiuni casa, jurnal casa pe Nume_operatiune ("chitanta", "bon fiscal") si pe fk_id (incasare_id)
            List operatiuni = Operatiune.queryOperatiuni("select * from operatiuni_casa where fk_id=? and nume_operatiune like ?", new Object[]{id, numeDoc + "%"});
            if (operatiuni.size() > 0) {
                Operatiune.deleteOperatiune((Operatiune) operatiuni.get(0));
            }
        }
    }

    /**
     * r is a view row; documentTable.isAnulat converts it before checking the model's cancelled
     * set, and only cancelled rows get the red foreground.
     */
    public class ColoredCellLabel extends CellLabel {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c) {
            CellLabel cl = (CellLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            if(documentTable.isAnulat(r)){
                cl.setForeground(anulatColor);
            }
            return cl;
        }        
    }
    
    /**
     * For cancelled rows the pane's "selected" style gets the red foreground and is applied to the
     * whole text as paragraph attributes, replacing the attributes already there.
     */
    public class ColoredMultiLineCellRenderer extends MultiLineCellRenderer {

        public ColoredMultiLineCellRenderer(SBJTable t) {
            super(t);
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int r, int c) {
            JTextPane mcr = (JTextPane)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            if(documentTable.isAnulat(r)){
                Style style = mcr.getStyle("selected");
                StyleConstants.setForeground(style,anulatColor);
                mcr.getStyledDocument().setParagraphAttributes(0,mcr.getStyledDocument().getLength(),style,true);
            }
            return mcr;
        }        
    }
    
    /**
     * Switches between the results table and the no-results message; the documents panel is hidden
     * with the table so no empty frame remains.
     */
    public void showResults(boolean areResults){
        if(areResults){
            tablePanel.setVisible(true);
            documentsPanel.setVisible(true);
            noResultsPanel.setVisible(false);
        } else {
            tablePanel.setVisible(false);
            documentsPanel.setVisible(false);
            noResultsPanel.setVisible(true);
        }
    }
    
    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        
        // Standalone launch: a firma must be selected before the dialog reads rights, series and
        // documents.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                Common.selectFirma(DBAccess.getFirmakey());
                new JDialogAnulareEditareStergere(null, true).setVisible(true);
            }
        });
    }
    
    /**
     * Maps a table and transaction type to the serie type letter used in serii.tip_serie. Stock
     * documents get 'n', 'b' or 't' only in stock mode, and tipDoc may be the short code or the
     * spelled name, so ("tranzactii", "BT") gives 't'. Anything unmatched gives 'x'.
     */
    public static char getSerieType(String table, String tipDoc){
        if("facturi".equals(table)){
                return 'f';
        } else if ("proforme".equals(table)){
            return 'p';
        } else if ("avize".equals(table)){
            return 'a';
        } else if ("incasari".equals(table)){
            return 'c';
        } else if (Common.isStocMode() && table.equals("tranzactii")) {
            if(tipDoc.equals("NIR")) {
                return 'n';
            } else if(tipDoc.equals("Bon Consum") || tipDoc.equals("BC")) {
                return 'b';
            } else if(tipDoc.equals("Bon Transfer") || tipDoc.equals("BT")) {
                return 't';
            }
        }
        
        return 'x';
    }

    /**
     * Reacts only to data-received notifications whose lowercased text begins with factura,
     * proforma, aviz or incasare. The reload is posted to the event dispatch thread because Swing
     * components must be changed there, and it marks the data as changed for the close notice.
     */
    @Override
    public void update(Observable o, Object arg) {
        if(arg instanceof OnlineNotification) {
            OnlineNotification notify = (OnlineNotification)arg;
            String receivedMsg = notify.getReceivedData().toLowerCase();
            if(notify.getType() == OnlineNotification.TYPE_DATA_RECEIVED && (receivedMsg.startsWith("factura") ||
                receivedMsg.startsWith("proforma") || receivedMsg.startsWith("aviz") || receivedMsg.startsWith("incasare"))) {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        dataChanged = true;
                        tableModel.loadData();
                        tablePanel.refreshPages();
                        showResults(tableModel.getRowCount() > 0);
                    }
                });
            }
        }
    }

    /**
     * Components created in initComponents; the constructor adds the date pickers and the table to
     * the panels declared here.
     */
    private javax.swing.JComboBox anulatComboBox;
    private javax.swing.JLabel anulatLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel datesPanel;
    private javax.swing.JPanel documentsPanel;
    private javax.swing.JButton exitButton;
    private javax.swing.JButton filterButton;
    private javax.swing.JPanel filterPanel;
    private javax.swing.JLabel fromDateLabel;
    private javax.swing.JPanel fromDatePanel;
    private javax.swing.JButton helpButton;
    private JPanelNoResults noResultsPanel;
    private javax.swing.JTextField numarField;
    private javax.swing.JLabel numarLabel;
    private javax.swing.JButton resetButton;
    private javax.swing.JLabel serieLabel;
    private javax.swing.JTextField serieField;
    private javax.swing.JPanel seriePanel;
    private javax.swing.JPanel tableContainer;
    private javax.swing.JComboBox tipDocComboBox;
    private javax.swing.JLabel tipDocLabel;
    private javax.swing.JPanel tipPanel;
    private javax.swing.JLabel toDateLabel;
    private javax.swing.JPanel toDatePanel;

}
