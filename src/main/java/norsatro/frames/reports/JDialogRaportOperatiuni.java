/*
 * Shows the cash-register operations stored in operatiuni_casa, in RON, for one day or for a date
 * range, in a paged table. Each row is coloured by its payment value and has view and edit
 * buttons; the dialog also offers an Excel export and a Jasper register print with three layouts.
 * The constructors run bindTableModel to create and lay out the components, then buildLayout to
 * choose the default dates and register id, then hand a PagingModelOperatiuni to the base class.
 * buildQuery turns the radio and picker state into SQL for both the on-screen model and the fresh
 * export models, and the inner renderers read that model back by column index 0, 1, 4 and 6.
 * Option check boxes and the period mode are written to Config flags as they change, and closing
 * the window passes a notification to registered observers.
 */
package norsatro.frames.reports;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.ResultSetHandler;
import norsatro.db.beans.DocumentPlati;
import norsatro.db.beans.Factura;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.UserRightsCheck;
import norsatro.excel.Export;
import norsatro.frames.JDialogAnulareEditareStergere;
import norsatro.frames.JDialogError;
import norsatro.frames.JDialogOperatiuniCasa;
import norsatro.frames.reports.pm.PagingModel;
import norsatro.frames.reports.pm.PagingModelOperatiuni;
import norsatro.jasper.FType;
import norsatro.jasper.JRViewerPlus;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.CellLabel;
import norsatro.swingutils.MultiButtonCell;
import norsatro.swingutils.MultiLineCellRenderer;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.SBJTable;
import norsatro.swingutils.SortButtonRenderer;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;
import norsatro.utils.Ajutor;

/**
 * Report dialog built on JDialogRaport. It overrides buildQuery, configureTable, getQueryResult,
 * updateTotals and exportToExcel, so the base class's paging and filter machinery runs against
 * cash operations instead of its default source.
 */
public class JDialogRaportOperatiuni extends JDialogRaport {

    private static final String CLIENT_NAME_LABEL = "Denumirea clientului";
    private static final String OPERATION_TYPE_LABEL = "Tip operatiune";
    private static final String INVOICE_NUMBER_LABEL = "Nr. si serie fact.";
    /**
     * Always the last segment of the text updateExplanationLabel builds, whichever boxes are
     * checked.
     */
    private static final String EXPLANATION_TEXT_LABEL = "Text explicatie";
    /**
     * Holds the date used in single-day mode. buildLayout creates it, set to the date of the
     * latest non-deleted operation on or before today, and resetFilter later overwrites it with
     * startDate.
     */
    private SBDatePicker singleDayPicker;
    // permite salvarea optiunii de "intre perioada" de la apasarea butonului "inapoi la operatiuni casa"
    // daca nu se face modificarea locala, daca se schimba optiunea in raport si se apasa buton "inapoi..." se salveaza "pentru o perioada"
    private boolean savedPeriodMode = "true".equals((new Config()).getFlagValue("rap_reg_casa_perioada"));
    private String currency = "RON";
    /**
     * Stays -1 until buildLayout stores Operatiune.getRegistruIdImplicit() here, so the
     * constructors' checks of it after buildLayout see the looked-up value. The model receives it
     * as selectedRow before each load.
     */
    private int registerId = -1;
    /**
     * Observers added through addObserver are handed Integer 1 by notifyClosed when the window is
     * closed.
     */
    SBObservable observable = new SBObservable();
    /**
     * Package-visible so code in the same package can turn off the close notification. Nothing in
     * this class changes it.
     */
    boolean notifyOnClose = true;
    
    /**
     * Default-range constructor. bindTableModel must run before buildLayout, because buildLayout
     * adds the pickers to panels that bindTableModel creates, and updateDateFields reads the radio
     * buttons created there.
     */
    public JDialogRaportOperatiuni(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        bindTableModel();
        buildLayout();
        // The base class receives a fresh PagingModelOperatiuni. The cell renderers below read
        // this model through the pagingModel field.
        setupFilters(null, null, null, new PagingModelOperatiuni(), null, null);
        // The base class's header mouse listener is detached, so header clicks no longer reach it,
        // and the header cursor is reset to the default.
        table.getTableHeader().removeMouseListener(headerListener);
        table.getTableHeader().setCursor(null);            
        noResultsPanel.setLabel("Nu exista nicio operatiune care sa corespunda criteriilor de cautare!");
        errorLabel.setText(""); 
        setLocationRelativeTo(parent);
        // In this constructor the dialog starts as a report, so it offers "Operatiuni casa" and
        // hides the back button; the range constructor does the opposite.
        cashOperationsButton.setVisible(true);
        backButton.setVisible(false);
        try {
            // Equivalent to showing the Raport Z box only when Common.isECRSetup() is true and the
            // CASE_MARCAT facility is allowed.
            raportZCheckBox.setVisible( !Common.isECRSetup() || !Versiuni.isAllowed(Facilitate.CASE_MARCAT) ? false : true);
            // Without a default register (registerId 0 or -1), the Raport Z option is unchecked,
            // disabled and written back to Config as "false". Any exception in this block is
            // swallowed and leaves the box as configureTable set it.
            if (registerId <= 0) {
                raportZCheckBox.setSelected(false);
                raportZCheckBox.setEnabled(false);
                saveRaportZOption((MouseEvent)null);
                raportZCheckBox.setToolTipText("Registru de casa implicit nu a fost gasit");
            }
        } catch (Exception e) {
        }
        // Replaces the placeholder text set in bindTableModel with text that matches the loaded
        // check-box states.
        updateExplanationLabel();
        SBSwingUtils.setupDialog(this);
    }
    
    /**
     * Range constructor used when returning to a given period. The start and end pickers are
     * created before buildLayout, so buildLayout's null check skips the default month range and
     * keeps these dates. startDate is set to inceput for the base class.
     */
    public JDialogRaportOperatiuni(java.awt.Frame parent, boolean modal, Date inceput, Date sfarsit ) {
        super(parent, modal);
        bindTableModel();   
        startPicker = new SBDatePicker(inceput);
        startDate = inceput;
        endPicker = new SBDatePicker(sfarsit);
        startDatePanel.add(startPicker);
        endDatePanel.add(endPicker);
        buildLayout();
        // Period mode is forced here whatever the saved flag says. updateDateFields then writes
        // "true" to rap_reg_casa_perioada, which is why backToCashOperations restores
        // savedPeriodMode.
        periodRadio.setSelected(true);
        singleDayRadio.setSelected(false);
        updateDateFields((ItemEvent)null);
        periodRadio.requestFocus();
        setupFilters(null, null, null, new PagingModelOperatiuni(), null, null);
        table.getTableHeader().removeMouseListener(headerListener);
        table.getTableHeader().setCursor(null);            
        noResultsPanel.setLabel("Nu exista nicio operatiune care sa corespunda criteriilor de cautare!");
        errorLabel.setText("");
        setLocationRelativeTo(parent);
        // Opened from the cash-operations flow, so the "back" button replaces the "Operatiuni
        // casa" button.
        cashOperationsButton.setVisible(false);
        backButton.setVisible(true);
        try {
            raportZCheckBox.setVisible( !Common.isECRSetup() || !Versiuni.isAllowed(Facilitate.CASE_MARCAT) ? false : true);
            if (registerId <= 0) {
                raportZCheckBox.setSelected(false);
                raportZCheckBox.setEnabled(false);
                saveRaportZOption((MouseEvent)null);
                raportZCheckBox.setToolTipText("Registru de casa implicit nu a fost gasit");
            }
        } catch (Exception e) {
        }
        updateExplanationLabel();
        SBSwingUtils.setupDialog(this);
    }
    
    /**
     * Delegates to the SBObservable field; these observers are the ones notified from
     * notifyClosed.
     */
    public void addObserver(Observer o) {
        observable.addObserver(o);
    }
    
    /**
     * Multi-line renderer for column 1 of ordinary rows (column 0 not null), chosen by
     * OperatiuniRaportTable.getCellRenderer. It colours the text by the payment value in column 6.
     */
    public class ColoredMultiLineCellRenderer extends MultiLineCellRenderer {
        
        public ColoredMultiLineCellRenderer(SBJTable t) {
            super(t);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, 
                Object value, boolean isSelected, boolean hasFocus, int r, int c) {
            // The base renderer returns a JTextPane. Its "selected" style is edited below and then
            // applied to the whole document.
            JTextPane mcr = (JTextPane)super.getTableCellRendererComponent(table, 
                value, isSelected, hasFocus, r, c);
            
            // Selection colours win, so a selected row never shows the green or error colouring.
            if (isSelected) {
                mcr.setForeground(table.getSelectionForeground());
                mcr.setBackground(table.getSelectionBackground());
            } else {
                mcr.setBackground((Color)UIManager.get("Table.evenRowColor"));
                Style style = mcr.getStyle("selected");
                // Column 6 must hold text BigDecimal can parse. A null value leaves only the
                // even-row background.
                if (pagingModel.getValueAt(r, 6) != null) {
                    // compareTo treats scale-only differences as equal: "0.00" compares equal to
                    // ZERO, so such a row still counts as fully paid, whereas equals would say
                    // otherwise.
                    BigDecimal val_plati = new BigDecimal( pagingModel.getValueAt(r, 6).toString());
                    if (val_plati.compareTo(BigDecimal.ZERO) ==  0 )
                    {
                        // Rows whose column 4 starts with Common.raportZTitle get dark green;
                        // other zero rows get success green.
                        if(pagingModel.getValueAt(r, 4) != null && pagingModel.getValueAt(r, 4).toString().startsWith(Common.raportZTitle)) {
                            
                            StyleConstants.setForeground(style, Common.darkGreen );
                            mcr.setForeground(Common.darkGreen);
                            // The style change only affects the text once it is pushed into the
                            // document's paragraph attributes, which is why setForeground alone is
                            // not enough.
                            mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);
                        } else {
                            StyleConstants.setForeground(style, Common.successGreen );
                            mcr.setForeground(Common.successGreen);
                            mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);
                        }
                    } else {
                        // A non-zero payment value paints the error background on both the style
                        // and the pane.
                        StyleConstants.setBackground(style, norsatro.swingutils.balloons.SBBalloonTip.errorBackground);
                        mcr.setBackground(norsatro.swingutils.balloons.SBBalloonTip.errorBackground);
                    }
                }
            }
            return mcr;
        }
    }


    /**
     * Renderer for column 1 of rows whose column 0 is null and column 1 is not. The text is always
     * bold at size 12, and the row colouring follows the same column 6 rule as the other
     * renderers.
     */
    public class BoldMultiLineCellRenderer extends MultiLineCellRenderer {
        
        public BoldMultiLineCellRenderer(SBJTable t) {
            super(t);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, 
                Object value, boolean isSelected, boolean hasFocus, int r, int c) {
            JTextPane mcr = (JTextPane)super.getTableCellRendererComponent(table, 
                value, isSelected, hasFocus, r, c);
            // Bold and size are applied before the selection check, so they hold for selected rows
            // too.
            Style style = mcr.getStyle("selected");
            StyleConstants.setBold(style, true);
            StyleConstants.setFontSize(style, 12);
            mcr.getStyledDocument().setParagraphAttributes(0, mcr.getStyledDocument().getLength(), style, true);

            if (isSelected) {
                mcr.setForeground(table.getSelectionForeground());
                mcr.setBackground(table.getSelectionBackground());
            } else {
                // Rows with a null column 0 get no payment colouring. They are told apart only by
                // whether column 1 has non-empty text (odd-row colour) or not (even-row colour).
                if (pagingModel.getValueAt(r, 0) == null) {
                    if (pagingModel.getValueAt(r, 1) != null && !pagingModel.getValueAt(r, 1).toString().isEmpty()) {
                        mcr.setBackground((Color)UIManager.get("Table.oddRowColor"));
                    } else {
                        mcr.setBackground((Color)UIManager.get("Table.evenRowColor"));
                    }
                } else {
                    mcr.setBackground((Color)UIManager.get("Table.evenRowColor"));
                    // Ordinary rows: a zero payment gives green text, and any other value gives
                    // the error background, as in ColoredMultiLineCellRenderer.
                    if (pagingModel.getValueAt(r, 6) != null) {
                        BigDecimal val_plati = new BigDecimal( pagingModel.getValueAt(r, 6).toString());
                        if (val_plati.compareTo(BigDecimal.ZERO) ==  0 )
                        {
                            if(pagingModel.getValueAt(r, 4) != null && pagingModel.getValueAt(r, 4).toString().startsWith(Common.raportZTitle)) {
                               StyleConstants.setForeground(style, Common.darkGreen );
                               mcr.setForeground(Common.darkGreen);
                            }
                            else {
                               StyleConstants.setForeground(style, Common.successGreen );
                               mcr.setForeground(Common.successGreen);                         
                            }
                        } else {
                            StyleConstants.setBackground(style, norsatro.swingutils.balloons.SBBalloonTip.errorBackground);
                            mcr.setBackground(norsatro.swingutils.balloons.SBBalloonTip.errorBackground);
                        }
                    }
                }
            }
            return mcr;
        }
    }

    /**
     * Single-line label renderer used for every cell that is not column 1 and not the last column,
     * and for all cells of rows with a null column 0 unless column 1 of such a row has text.
     */
    public class ColoredCellLabel extends CellLabel {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int r, int c) {        
            CellLabel cl = (CellLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, r, c);
            if (isSelected) {
                cl.setForeground(table.getSelectionForeground());
                cl.setBackground(table.getSelectionBackground());
            } else {
                // Same background rule as BoldMultiLineCellRenderer: column 1 text picks the
                // odd-row colour, otherwise the even-row colour.
                if (pagingModel.getValueAt(r, 0) == null) {
                    if (pagingModel.getValueAt(r, 1) != null && !pagingModel.getValueAt(r, 1).toString().isEmpty()) {
                        cl.setBackground((Color)UIManager.get("Table.oddRowColor"));
                    } else {
                        cl.setBackground((Color)UIManager.get("Table.evenRowColor"));
                    }
                } else {
                    cl.setBackground((Color)UIManager.get("Table.evenRowColor"));
                    if (pagingModel.getValueAt(r, 6) != null) {
                        BigDecimal val_plati = new BigDecimal( pagingModel.getValueAt(r, 6).toString());
                        if (val_plati.compareTo(BigDecimal.ZERO) ==  0 )
                        {
                            if(pagingModel.getValueAt(r, 4) != null && pagingModel.getValueAt(r, 4).toString().startsWith(Common.raportZTitle))
                                cl.setForeground(Common.darkGreen);
                            else                      
                                cl.setForeground(Common.successGreen);
                        } else {
                            cl.setBackground(norsatro.swingutils.balloons.SBBalloonTip.errorBackground);
                        }
                    }
                }
            }
            // Checked after all other branches, so a row the model reports as cancelled shows red
            // text even when it is selected or green.
            if (pagingModel.isAnulat(r)) {
                cl.setForeground(Color.RED);
            }
            return cl;
        }        
    }
 
    /**
     * Button cell for the last column. Render and edit buttons come from updateTotals in view and
     * edit order, and whether each button is visible or enabled is decided per row from the row's
     * Operatiune.
     */
    public class ButtonColumnVizualizareOperatiuni extends MultiButtonCell {

        public ButtonColumnVizualizareOperatiuni(SBJTable table, ArrayList<JButton> renderButtons, ArrayList<JButton> editButtons,
                int column) {
            super(table, renderButtons, editButtons, column);
        }
        
        /**
         * Index 0 is the view button and index 1 the edit button, in the order built in
         * updateTotals. A Bon fiscal row with an incasare but no linked invoice cannot be viewed.
         * A row whose operatiune_id equals Common.raportZOperatiuneId can never be edited, and can
         * be viewed only through the Bon fiscal branch.
         */
        @Override
        public boolean isButtonEnabled(int row, int index) {        
            // Reads the model through the dialog's own table, not a table argument, because
            // isButtonEnabled has no table parameter.
            PagingModelOperatiuni tm = (PagingModelOperatiuni) JDialogRaportOperatiuni.this.table.getModel();
            Operatiune op = tm.getOperatiune(row);
            op.getOperatiune_id();
            int incasareId = op.getFkId();
            // The operation type is recognised only by the prefix of its name: "Dispozitie" or
            // "Bon fiscal".
            boolean disp = op.getNume_operatiune().startsWith("Dispozitie");
            boolean bon = op.getNume_operatiune().startsWith("Bon fiscal");
            switch (index) {
            case 0: // afisare document
                if (bon) {
                    // This query runs on each call for Bon fiscal rows, and the renderer calls
                    // this method for every button each time a cell is painted.
                    int facturaId = ((Integer)DBAccess.queryWithHandler("select factura_id from incasari_facturi where incasare_id=?", 
                        new Object []{incasareId}, new OneIntegerResultSetHandler())).intValue();
                    if (incasareId > 0 && facturaId <= 0) return false;
                    if (op.getOperatiune_id() == Common.raportZOperatiuneId) {
                        return true;
                    }
                }
                // Any other non-Dispozitie row needs an incasare to show. For example, incasareId
                // 0 on a Chitanta row gives false, while a Dispozitie row with incasareId 0
                // continues to the final check.
                if (incasareId <= 0 && !disp) {
                    return false;
                }
                break;
            case 1: // editare
                break;
            // Indexes beyond the two known buttons are always enabled.
            default:
                return true;
            }
            // Edit is enabled, and so is view when no early return happened, for every row except
            // one whose operatiune_id equals Common.raportZOperatiuneId.
            return op.getOperatiune_id() != Common.raportZOperatiuneId;            
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Sets visibility, enabled state and colours on the shared render panel for the given
            // row before returning it.
            PagingModelOperatiuni pm = (PagingModelOperatiuni) table.getModel();
            boolean isViewable =  pm.getOperatiune(row)!=null;
            // Overridden by the loop below, which sets every button's visibility from the
            // "Preluare sold initial" check alone.
            renderButtons.get(0).setVisible(isViewable);
            if (isSelected) {
                renderPanel.setForeground(table.getSelectionForeground());
                renderPanel.setBackground(table.getSelectionBackground());
            } else {
                // For a row with null columns 0 and 1 the background is left unchanged.
                if (pm.getValueAt(row, 0) == null) {
                    if (pm.getValueAt(row, 1) != null) {
                        renderPanel.setBackground((Color) UIManager.get("Table.oddRowColor"));
                    }
                } else {
                    renderPanel.setBackground((Color) UIManager.get("Table.evenRowColor"));
                    if (pm.getValueAt(row, 6) != null) {
                        // Same zero-payment test as the other renderers: zero gives a green
                        // foreground and any other value the error background.
                        BigDecimal val_plati = new BigDecimal((String)pm.getValueAt(row, 6).toString());
                        if (val_plati.compareTo(BigDecimal.ZERO) == 0) {
                            if(pm.getValueAt(row, 4) != null && pm.getValueAt(row, 4).toString().startsWith(Common.raportZTitle)) {
                                renderPanel.setForeground(Common.darkGreen );
                            
                            } else { 
                                renderPanel.setForeground(Common.successGreen);
                                
                            }
                        }
                        else
                        {
                            renderPanel.setBackground(norsatro.swingutils.balloons.SBBalloonTip.errorBackground);
                        }
                    }
                }
            }
            // Opening-balance rows ("Preluare sold initial") hide both buttons, whatever
            // isButtonEnabled returns.
            Operatiune op = pm.getOperatiune(row);
            boolean isSold = op.getNume_operatiune().startsWith("Preluare sold initial");
            for(JButton rb: renderButtons) {
                // indexOf gives the button's position, 0 for view and 1 for edit, which is the
                // index isButtonEnabled switches on.
                if (isButtonEnabled(row, renderButtons.indexOf(rb))) {
                    rb.setEnabled(true);
                } else {
                    rb.setEnabled(false);
                }
                if (isSold) {
                    rb.setVisible(false);
                } else {
                    rb.setVisible(true);
                }
            }
            return renderPanel;
        }
        
        /**
         * Editor counterpart: it only hides the edit-panel buttons on opening-balance rows. Clicks
         * reach the listener set in updateTotals.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
            Component editPanel =  super.getTableCellEditorComponent(table, value, isSelected, row, column);
            PagingModelOperatiuni pm = (PagingModelOperatiuni) table.getModel();
            Operatiune op = pm.getOperatiune(row);
            boolean isSold = op.getNume_operatiune().startsWith("Preluare sold initial");
            for (JButton eb: editButtons) {
                if (isSold) {
                    eb.setVisible(false);
                } else {
                    eb.setVisible(true);
                }
            }
            return editPanel;
        }
        
    }
           
    /**
     * Sets registerId, the edit-rights restriction, the three date pickers and the selected period
     * radio, and reads the saved period mode from Config.
     */
    private void buildLayout() {
        // Read here, before updateDateFields below rewrites the same flag.
        boolean rbPerioda = "true".equals((new Config()).getFlagValue("rap_reg_casa_perioada"));
        String today = Common.isoDateFormat.format(new Date());
        
        registerId = Operatiune.getRegistruIdImplicit();
        // Without the right to add documents, owner mode disables the cash-operations button.
        if (!UserRightsCheck.canAddAnyDocument() && UserRightsCheck.getMod() == UserRightsCheck.MODE_OWNER) {
            cashOperationsButton.setEnabled(false);
        }

        // Looks up the date of an operation on the latest non-deleted day on or before today. If
        // there is no such row, or its text does not parse as an ISO date, the handler returns the
        // current date.
        Date ds = (Date)(DBAccess.queryWithHandler(
            "select data from operatiuni_casa where date(data) = " +
            "(select max(date(data)) from operatiuni_casa where deleted!='y' "
            + "AND date(data)<=date(?))", new Object []{today}, 
            new ResultSetHandler() {
            @Override
            public Object handle(ResultSet rs) throws SQLException {
                if (rs.next()) {
                    try {
                      return Common.isoDateFormat.parse(rs.getString(1));
                    } catch (ParseException ex) {
                        System.out.println("no date found " + ex.getMessage());
                    }
                }  
                return new Date();
            }}));
        
        // The calendar starts on that latest operation date, so single-day mode opens on the last
        // day with operations rather than on today.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(ds);
        singleDayPicker = new SBDatePicker(gc.getTime());
        if (startPicker == null ) {  // no range given: from the first day of the month up to today
            // The month start is taken from the latest operation's month. With no operations that
            // is the current month, and the end picker is always today.
            gc.set(Calendar.DATE, 1);
            startDate=gc.getTime();
            startPicker = new SBDatePicker(gc.getTime());
            endPicker= new SBDatePicker(new Date());
            startDatePanel.add(startPicker);
            endDatePanel.add(endPicker);
        }
        // The single-day picker exists for both constructors; the range pickers were added above
        // only when none were supplied.
        singleDayPanel.add(singleDayPicker);
 
        // The radios form a ButtonGroup, so selecting one deselects the other. updateDateFields
        // then enables the matching pickers.
        periodRadio.setSelected(rbPerioda);
        singleDayRadio.setSelected(!rbPerioda);
        updateDateFields((ItemEvent)null);
        if (rbPerioda) {
            periodRadio.requestFocus();
        } else {
            singleDayRadio.requestFocus();
        }
    }    

    /**
     * Builds the SQL for the current filter state. The date values are formatted into the string,
     * and the moneda filter is fixed to RON.
     */
    @Override
    protected String buildQuery() {
        
        String dataInceput = "";
        String dataSfarsit = "";
        // In single-day mode the start value is replaced by the single-day picker's date, and the
        // end value is ignored further down.
        try {
            dataInceput = Common.isoDateFormat.format(startPicker.getDate());
            dataSfarsit = Common.isoDateFormat.format(endPicker.getDate());         
            if (singleDayRadio.isSelected()) {
                dataInceput = Common.isoDateFormat.format(singleDayPicker.getDate());
            }
        } catch (Exception e) {
            // Any failure while reading or formatting a picker date clears both values, so the
            // query then has no date condition at all.
            dataInceput = "";
            dataSfarsit = "";
        }
        String whereMoneda = "RON";
        String sqlQuery = "select operatiune_id id, * from operatiuni_casa where deleted='n' ";
            // The literal comparisons 2=2, 3=3, 22=22 and 33=33 are always true and do not change
            // the result. Period mode with both dates gives "date(data) >= date(start) ...
            // date(data) <= date(end)".
            if (singleDayRadio.isSelected()) {
                if (!dataInceput.equals("")) {
                    sqlQuery += " and 2=2 and date(data) = date('" + dataInceput + "') and 3=3 ";
                }
            } else {
                if (!dataInceput.equals("")) {
                    sqlQuery += " and 2=2 and date(data) >= date('" + dataInceput + "') and 3=3 ";
                }
                if (!dataSfarsit.equals("")) {
                    sqlQuery += " and 22=22 and date(data) <= date('" + dataSfarsit + "') and 33=33 ";
                }
            }       
        
        if (!whereMoneda.equals("")) 
            sqlQuery += " and moneda = " + Common.quoteSql(whereMoneda);
        // None of the fragments built above contains "order", so the ascending sort by data is
        // appended.
        if (sqlQuery.indexOf("order") < 0) {
            sqlQuery += "  order by data asc";
        }
        return sqlQuery;
    }

    /**
     * Replaces the base table with OperatiuniRaportTable and adapts the paging bar. It needs
     * bindTableModel to have run first, because it dereferences the buttons and check boxes
     * created there.
     */
    @Override
    protected void configureTable() {
        table = new OperatiuniRaportTable();   
        table.setName("rOperatiuniTable");
        invoiceCheckBox.setVisible(false);
        // The print button opens the cash-register print (printRegister) and sits at column 4 of
        // the paging panel, with the export button after it.
        printButton.setText("Registru casa");
        pagingPanel.add(printButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
            java.awt.GridBagConstraints.NORTHWEST, java.awt.GridBagConstraints.NONE, new java.awt.Insets(10, 5, 10, 5), 0, 0));
        pagingPanel.add(exportButton);
        // Points the base class's search, reset and exit references at this dialog's buttons.
        searchButton = filterButton;
        resetButton = resetButton11;
        exitButton = closeButton;
        // Restores the four option boxes from their Config flags, so they reopen as the user last
        // left them.
        clientCheckBox.setSelected("true".equals((new Config()).getFlagValue("raport_op_client_explicatie")));
        typeCheckBox.setSelected("true".equals((new Config()).getFlagValue("raport_op_tip_op_explicatie")));
        invoiceCheckBox.setSelected("true".equals((new Config()).getFlagValue("raport_op_facturi_explicatie")));
        raportZCheckBox.setSelected("true".equals((new Config()).getFlagValue("raport_op_raport_z")));
        // The help button is shown only when Ajutor.isCloudDisabled() is true.
        helpButton.setVisible(Ajutor.isCloudDisabled());
    }

    /**
     * Runs a summary query over buildQuery's SQL to size the model, then the data query itself,
     * and has the model load it. Errors are only printed.
     */
    @Override
    protected void getQueryResult() {
        ResultSet rset = null;
        try {
            query = buildQuery();
            // Wraps the report query as a subquery and counts, in one row, the distinct
            // currencies, all rows and the distinct data values.
            String countQuery = "select count(distinct(moneda)) count_types,"
                + "moneda,count(*) row_count,count(distinct(data)) zile_count from ("+query+")";
            rset = DBAccess.selectRows(countQuery);
            if (rset.next()) {
                 // A single currency is passed to the model; zero or several give an empty
                 // currency.
                 if (rset.getInt("count_types") == 1 ) {
                    pagingModel.currency = rset.getString("moneda");
                 } else {
                     pagingModel.currency = "";
                 }
                 // The model carries the register id in its selectedRow field.
                 pagingModel.selectedRow = registerId;
                 // Example: 10 operations over 2 distinct data values give 10 + 2*3 - 1 = 15 rows.
                 pagingModel.rowCount = rset.getInt("row_count") + rset.getInt("zile_count")*3-1;
                 // An empty result gives 0 + 0 - 1 = -1, which is clamped to 0 here.
                 pagingModel.rowCount = pagingModel.rowCount > 0? pagingModel.rowCount : 0; 
                 rset.close();
            }
            rset.close();

            // A second query fetches the rows themselves. loadData reads them before the result
            // set is closed.
            rset = DBAccess.selectRows(query);
            pagingModel.resultSet = rset;
            pagingModel.loadData();
            rset.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Table used by this report: fixed column order, row selection only, a taller header with
     * SortButtonRenderer, and a black border.
     */
    public class OperatiuniRaportTable extends JDialogRaport.RaportTable {
        public OperatiuniRaportTable() {
            super();
            setRowSelectionAllowed(true);
            setColumnSelectionAllowed(false);
            JTableHeader nheader = getTableHeader();
            nheader.setDefaultRenderer(new SortButtonRenderer());
            nheader.setPreferredSize(new Dimension(10,30));
            nheader.setMinimumSize(new Dimension(10,30));
            nheader.setReorderingAllowed(false);
            setBorder(new LineBorder(Color.BLACK));
        }
        
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // A new renderer object is created on every call. Rows with null column 0 use the bold
            // renderer only for column 1 when that cell is non-null.
            if ( pagingModel.getValueAt(row, 0)== null) {
                if ( pagingModel.getValueAt(row, 1) != null && column==1)
                    return new BoldMultiLineCellRenderer(this);
                else
                    return new ColoredCellLabel();
            } else {
               // Ordinary rows: column 1 gets the multi-line coloured renderer, and every other
               // column except the last gets ColoredCellLabel.
               if (column < getColumnCount() - 1 && column!=1) {
                    return new ColoredCellLabel();
                } else if (column==1) {
                    return new ColoredMultiLineCellRenderer(this);
                } else {
                    // The last column, which holds the button cell, falls back to the base table's
                    // renderer lookup.
                    return super.getCellRenderer(row, column);
                }
            }
        }
    }
    
    /**
     * Creates every component of the dialog, attaches the event handlers and lays out the filter
     * and button panels, then packs. The date pickers are added later by buildLayout or the range
     * constructor.
     */
    private void bindTableModel() {
        printButton = new JButton();
        exportButton = new JButton();
        periodButtonGroup = new ButtonGroup();
        filtersPanel = new JPanel();
        periodPanel = new JPanel();
        startDateLabel = new JLabel();
        endDateLabel = new JLabel();
        startDatePanel = new JPanel();
        endDatePanel = new JPanel();
        singleDayRadio = new JRadioButton();
        periodRadio = new JRadioButton();
        singleDayPanel = new JPanel();
        optionsPanel = new JPanel();
        typeCheckBox = new JCheckBox();
        invoiceCheckBox = new JCheckBox();
        clientCheckBox = new JCheckBox();
        explanationEditor = new JEditorPane();
        raportZCheckBox = new JCheckBox();
        buttonsPanel = new JPanel();
        filterButton = new JButton();
        resetButton11 = new JButton();
        cashOperationsButton = new JButton();
        backButton = new JButton();
        helpButton = new JButton();
        closeButton = new JButton();

        printButton.setText("Tipareste");
        printButton.setIcon(new ImageIcon("./images/buttons/printer.gif")); // NOI18N
        // The "Registru casa" print runs through runQueryAsync.
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                printRegister(evt);
            }
        });

        exportButton.setText("Export excel");
        exportButton.setIcon(new ImageIcon("./images/buttons/excel.gif")); // NOI18N
        exportButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exportExcel(evt);
            }
        });

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Vizualizare Registru de casa - Raport operatiuni");
        // windowActivated fires on each activation. showInitialPopup itself decides from a Config
        // flag whether to show anything.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                showInitialPopup(evt);
            }

            // windowClosed follows dispose, which the default close, closeDialog and
            // backToCashOperations all lead to.
            public void windowClosed(java.awt.event.WindowEvent evt) {
                notifyClosed(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        filtersPanel.setLayout(new java.awt.GridBagLayout());

        periodPanel.setBorder(BorderFactory.createTitledBorder(""));
        periodPanel.setLayout(new java.awt.GridBagLayout());

        startDateLabel.setText("Data Inceput"); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 10, 0, 11);
        periodPanel.add(startDateLabel, gridBagConstraints);

        endDateLabel.setText("Data Sfarsit"); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 10, 0, 11);
        periodPanel.add(endDateLabel, gridBagConstraints);

        startDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        startDatePanel.setName("tfDataInceput"); // NOI18N
        startDatePanel.setPreferredSize(new java.awt.Dimension(140, 20));

        startDatePanel.setLayout(new BoxLayout(startDatePanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 11);
        periodPanel.add(startDatePanel, gridBagConstraints);

        endDatePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        endDatePanel.setName("tfDataSfarsit"); // NOI18N
        endDatePanel.setPreferredSize(new java.awt.Dimension(140, 20));

        endDatePanel.setLayout(new BoxLayout(endDatePanel, BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(12, 10, 0, 11);
        periodPanel.add(endDatePanel, gridBagConstraints);

        // Only singleDayRadio has an item listener. Because both radios share the group, switching
        // either way changes this button's state, so updateDateFields runs for both directions.
        periodButtonGroup.add(singleDayRadio);
        singleDayRadio.setText("In data de"); // NOI18N
        singleDayRadio.setName("rbToData"); // NOI18N
        singleDayRadio.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            updateDateFields(evt);
        }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(32, 10, 5, 11);
    periodPanel.add(singleDayRadio, gridBagConstraints);

    // The period radio sits in row 0 beside the start date, the end date is in row 1, and
    // single-day mode is in row 2.
    periodButtonGroup.add(periodRadio);
    periodRadio.setText("Pentru o perioda"); // NOI18N
    periodRadio.setName("rbBetween"); // NOI18N
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(4, 10, 0, 11);
    periodPanel.add(periodRadio, gridBagConstraints);

    singleDayPanel.setMinimumSize(new java.awt.Dimension(80, 20));
    singleDayPanel.setName("tfData"); // NOI18N
    singleDayPanel.setPreferredSize(new java.awt.Dimension(140, 20));

    singleDayPanel.setLayout(new BoxLayout(singleDayPanel, BoxLayout.LINE_AXIS));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
    gridBagConstraints.insets = new java.awt.Insets(32, 10, 5, 11);
    periodPanel.add(singleDayPanel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    filtersPanel.add(periodPanel, gridBagConstraints);

    optionsPanel.setBorder(BorderFactory.createTitledBorder(""));
    optionsPanel.setLayout(new java.awt.GridBagLayout());

    typeCheckBox.setText("Afiseaza tipul operatiunii pe coloana de explicatie."); // NOI18N
    typeCheckBox.setName("cbTipOpera"); // NOI18N
    // The option boxes are saved from mouseClicked handlers, which fire for mouse clicks only.
    typeCheckBox.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
            saveTypeOption(evt);
        }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(9, 5, 0, 11);
    optionsPanel.add(typeCheckBox, gridBagConstraints);

    // Laid out at row 4 of the options panel, but configureTable hides it.
    invoiceCheckBox.setBackground(new java.awt.Color(204, 255, 204));
    invoiceCheckBox.setText("Afiseaza facturile aferente pe coloana de explicatie."); // NOI18N
    invoiceCheckBox.setName("cbFacturi"); // NOI18N
    invoiceCheckBox.setPreferredSize(new java.awt.Dimension(275, 10));
    invoiceCheckBox.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
            saveInvoiceOption(evt);
        }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(2, 5, 0, 11);
    optionsPanel.add(invoiceCheckBox, gridBagConstraints);

    clientCheckBox.setText("Afiseaza denumirea clientului pe coloana de explicatie."); // NOI18N
    clientCheckBox.setName("cbClientul"); // NOI18N
    clientCheckBox.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
            saveClientOption(evt);
        }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(3, 5, 0, 11);
    optionsPanel.add(clientCheckBox, gridBagConstraints);

    // Read-only pane that shows which parts make up the explanation column. updateExplanationLabel
    // replaces this initial text and makes the pane opaque.
    explanationEditor.setBackground(new java.awt.Color(255, 255, 204));
    explanationEditor.setEditable(false);
    explanationEditor.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 10)); // NOI18N
    explanationEditor.setText("Denumirea clientului  Tip operatiune  Nr. si serie fact.  Text explicatie"); // NOI18N
    explanationEditor.setDisabledTextColor(new java.awt.Color(255, 255, 204));
    explanationEditor.setMinimumSize(new java.awt.Dimension(106, 18));
    explanationEditor.setOpaque(false);
    explanationEditor.setPreferredSize(new java.awt.Dimension(98, 22));
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 7, 11);
    optionsPanel.add(explanationEditor, gridBagConstraints);

    // Placed first in the options panel (row 1). Its saved flag is also forced to "false" by the
    // constructors when no default register exists.
    raportZCheckBox.setText("Afiseaza cumulat valoarea bonurilor fiscale(Raport Z)."); // NOI18N
    raportZCheckBox.setName("cbCumulareaBonuri"); // NOI18N
    raportZCheckBox.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent evt) {
            saveRaportZOption(evt);
        }
    });
    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 11);
    optionsPanel.add(raportZCheckBox, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.VERTICAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    filtersPanel.add(optionsPanel, gridBagConstraints);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.weightx = 0.1;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    // Filters go in the first content-pane row and the buttons in the second (gridy 1).
    getContentPane().add(filtersPanel, gridBagConstraints);

    filterButton.setText("Filtreaza");
    filterButton.setName("bCauta"); // NOI18N
    Common.setupSearchButton(filterButton);
    // Filtering reruns the base class's initialLoad, which uses buildQuery for the current dates.
    filterButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            onFilterClicked(evt);
        }
    });
    buttonsPanel.add(filterButton);

    resetButton11.setText("Reseteaza filtru"); // NOI18N
    resetButton11.setName("bReset"); // NOI18N
    resetButton11.setIcon(new ImageIcon("./images/buttons/ico_reset_filtru.png")); // NOI18N
    resetButton11.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
           resetFilter(evt);
        }
    });
    buttonsPanel.add(resetButton11);

    cashOperationsButton.setText("Operatiuni casa"); // NOI18N
    cashOperationsButton.setName("bOperatiuniCasa"); // NOI18N
    cashOperationsButton.setIcon(new ImageIcon("./images/buttons/add.gif")); // NOI18N
    cashOperationsButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            onOperationsClicked(evt);
        }
    });
    buttonsPanel.add(cashOperationsButton);

    backButton.setText("Inapoi la Operatiuni casa"); // NOI18N
    backButton.setName("bInapoi"); // NOI18N
    backButton.setIcon(new ImageIcon("./images/buttons/arrowNavLeft.png")); // NOI18N
    backButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            backToCashOperations(evt);
        }
    });
    buttonsPanel.add(backButton);

    helpButton.setText("Ajutor raport"); // NOI18N
    helpButton.setName("bAjutorRaportIntrariIesiri"); // NOI18N
    helpButton.setIcon(new ImageIcon("./images/buttons/help.png")); // NOI18N
    helpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            showHelp(evt);
        }
    });
    buttonsPanel.add(helpButton);

    closeButton.setText("Iesire");
    closeButton.setName("bClose");
    closeButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
    closeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            closeDialog(evt);
        }
    });
    buttonsPanel.add(closeButton);

    gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
    gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
    getContentPane().add(buttonsPanel, gridBagConstraints);

    // pack sizes the dialog to the components added so far. The date pickers added afterwards go
    // into panels that already have fixed preferred sizes.
    pack();
}

    /**
     * The file name and the sheet title both carry the period text from getNumefisier.
     */
    private void exportExcel(ActionEvent evt) {

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        
        exportToExcel("Raport operatiuni casa " + getNumefisier(),"Raport operatiuni casa");
    }

    /**
     * dispose triggers windowClosed, so observers are notified on this path too.
     */
    private void closeDialog(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void onFilterClicked(ActionEvent evt) {
        initialLoad();
    }
    
    /**
     * Clears the filter panel, lets the base class restore the default range, then copies
     * startDate into the single-day picker. A vetoed date change is only logged.
     */
    private void resetFilter(ActionEvent evt) {
        Common.clearPanel(filtersPanel);
        setDefaultRange();
        try {
            singleDayPicker.setDate(startDate);
        } catch (PropertyVetoException ex) {
            Logger.getLogger(JDialogRaportOperatiuni.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Despite the callee's name, the print runs on the calling thread, the event thread for a
     * button click, under a wait cursor.
     */
    private void printRegister(ActionEvent evt) {
        runQueryAsync();
    }

    private void onOperationsClicked(ActionEvent evt) {
        openCashOperations();
    }

    /**
     * Opens the "Operatiuni casa" help page; failures are only printed.
     */
    private void showHelp(ActionEvent evt) {
        try {
           Ajutor.openHelpPage("Operatiuni_casa.htm");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Writes the flag and refreshes the explanation text. Nothing is reloaded, so the table
     * changes only on the next query.
     */
    private void saveClientOption(MouseEvent evt) {
        Config config = new Config(true);
        config.updateFlag("raport_op_client_explicatie", clientCheckBox.isSelected() ? "true" : "false");
        updateExplanationLabel();
    }

    private void saveTypeOption(MouseEvent evt) {
        Config config = new Config(true);
        config.updateFlag("raport_op_tip_op_explicatie", typeCheckBox.isSelected() ? "true" : "false");
        updateExplanationLabel();
    }

    /**
     * Persists the invoice option even though the box is hidden in this report.
     */
    private void saveInvoiceOption(MouseEvent evt) {
        Config config = new Config(true);
        config.updateFlag("raport_op_facturi_explicatie", invoiceCheckBox.isSelected() ? "true" : "false");
        updateExplanationLabel();
    }

    /**
     * Writes back the period mode captured when the field was initialised. Field initialisers run
     * before the constructor body, so savedPeriodMode holds the flag before updateDateFields
     * overwrote it.
     */
    private void backToCashOperations(ActionEvent evt) {
        (new Config()).updateFlag("rap_reg_casa_perioada", savedPeriodMode ? "true" : "false");
        dispose();
    }
    
    /**
     * Shown only while the flag is the string "false". The flag is set to "true" before the
     * question appears, so the popup is offered once however the user answers.
     */
    private void showInitialPopup(WindowEvent evt) {
        if ((new Config()).getFlagValue("hide_popup_initial_Reg_casa").equals("false")) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        (new Config()).updateFlag("hide_popup_initial_Reg_casa", "true");
                        // A yes answer opens the cash-operations dialog for the current dates, and
                        // the report reloads afterwards.
                        if (Messages.showConfirm(JDialogRaportOperatiuni.this, "Accesand sectiunea \"Operatiuni casa\" din meniul programului puteti\n"
                            +"introduce in Registrul de casa operatiunile cu numerar: incasari si plati. \n"
                            + "Doriti sa incepeti acum introducerea operatiunilor de casa?", "Atentie") == JOptionPane.YES_OPTION) {
                            openCashOperations();
                        }
                    } catch (Exception e) {
                        new JDialogError(JDialogRaportOperatiuni.this, e, "JDialogRaportOperatiuni").setVisible(true);
                    }
                }
            });
        }
    }
    
    /**
     * Enables either the range pickers or the single-day picker, and saves the chosen mode on
     * every call, including the calls made during construction.
     */
    private void updateDateFields(ItemEvent evt) {
        startPicker.setEnabled(!singleDayRadio.isSelected());
        endPicker.setEnabled(!singleDayRadio.isSelected());
        singleDayPicker.setEnabled(singleDayRadio.isSelected());
        (new Config()).updateFlag("rap_reg_casa_perioada", !singleDayRadio.isSelected() ? "true" : "false");
    }

    /**
     * Writes the Raport Z option flag only; no explanation text depends on it.
     */
    private void saveRaportZOption(MouseEvent evt) {
        Config config = new Config(true);
        config.updateFlag("raport_op_raport_z", raportZCheckBox.isSelected() ? "true" : "false");
    }
    
    /**
     * Components created by bindTableModel. Several are protected so code sharing the package or
     * subclasses can reach them.
     */
    protected ButtonGroup periodButtonGroup;
    protected JButton helpButton;
    protected JButton resetButton11;
    protected JButton backButton;
    protected JButton cashOperationsButton;
    protected JButton printButton;
    protected JButton filterButton;
    protected JCheckBox clientCheckBox;
    protected JCheckBox raportZCheckBox;
    protected JCheckBox invoiceCheckBox;
    protected JCheckBox typeCheckBox;
    protected JEditorPane explanationEditor;
    protected JLabel endDateLabel;
    protected JLabel startDateLabel;
    protected JPanel singleDayPanel;
    protected JPanel startDatePanel;
    protected JPanel endDatePanel;
    protected JPanel buttonsPanel;
    protected JPanel periodPanel;
    protected JPanel optionsPanel;
    protected JPanel filtersPanel;
    protected JRadioButton periodRadio;
    protected JRadioButton singleDayRadio;
    protected JButton exportButton;
    protected JButton closeButton;
    
    /**
     * Sends Integer 1 through the observable, so an opener can refresh after this dialog closes.
     */
    private void notifyClosed(java.awt.event.WindowEvent e) {
        if (notifyOnClose) {
            observable.notifyObservers(Integer.valueOf(1));
        }
    }
    
    /**
     * Builds a separate export model filled with all rows, fills three Jasper templates from it
     * and shows them in a modal viewer sized to the screen. The wait cursor is reset in the
     * finally block or on the early return.
     */
    private void runQueryAsync() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        int rezultate = 0;
        PagingModelOperatiuni pmExport = null;
        try {
            // A new instance of the live model's class keeps the on-screen paging model untouched.
            // That class needs an accessible no-argument constructor.
            pmExport = (PagingModelOperatiuni) pagingModel.getClass().newInstance();
            pmExport.currency = "RON";
            pmExport.selectedRow = registerId;
            
            String q = buildQuery();
            pmExport.resultSet = DBAccess.selectRowsWithParams(q,queryParams);

            ResultSet dataRs = pmExport.resultSet;
            // The row count wraps the same query and the base class's queryParams.
            ResultSet rset = DBAccess.selectRowsWithParams("select count(*) row_count from (" + q + ")",queryParams);
            if (rset.next()) {
                rezultate = rset.getInt("row_count");
                pmExport.rowCount = rezultate;
            }
            rset.close();
            // With no rows it closes the data set, reruns the on-screen load and returns without
            // opening the viewer.
            if (rezultate==0){
                dataRs.close();
                initialLoad();
                setCursor(null);
                return;
            }
            // Exporting and Jasper mode are set before loadData, and showAll then exposes every
            // row instead of one page.
            pmExport.setExporting(true);
            pmExport.setToJasper(true);
            pmExport.loadData();
            pmExport.showAll();
            dataRs.close();
        }  catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } 
        
        try {
            // The period shown on the report always comes from the start and end pickers in
            // dd-MM-yyyy form.
            final Date data = endPicker.getDate();
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            String perioada = df.format(startPicker.getDate()).toString() + " - " + df.format(data).toString();
            final File file = new File("Registru casa pe perioada " + getNumefisier() + ".xls");   
            final JFileChooser fc = new JFileChooser();        
            fc.setSelectedFile(file);             
            // incarcare template jasper 
            HashMap<String, Object> hm = new HashMap<String, Object>();
            // Parameters shared by all three templates. casier and comp_financiar_contabil are
            // empty, and the initial balance comes from the loaded export model.
            final String denumire = Common.getDenumireFirma();
            String mon = "RON";
            pmExport.currency = mon;   
            pmExport.selectedRow = registerId;
            hm.put("nume_firma", denumire);
            hm.put("perioada", perioada);
            hm.put("sold_initial", pmExport.getSoldInitial());
            hm.put("casier", "");   
            hm.put("comp_financiar_contabil", "");
            hm.put("data_sold_initial", "  ");
            // The account text depends on the currency; mon is set to "RON" just above.
            if (mon.equals("RON"))
                hm.put("contul_casa", "5311");
            else 
                hm.put("contul_casa", "5314");       
            JasperPrint jasperPrintA;
            JasperPrint jasperPrintBAGrup = null; 
            // Each fill gets its own JRTableModelDataSource over the same model, so every template
            // reads the rows from the start.
            jasperPrintA = JasperFillManager.fillReport(FType.compiled("./template/14_4_7A.jasper"), hm, new JRTableModelDataSource(pmExport));
            jasperPrintBAGrup = JasperFillManager.fillReport(FType.compiled("./template/14_4_7BA.jasper"), hm, new JRTableModelDataSource(pmExport));
            JasperPrint jasperPrintBA = JasperFillManager.fillReport(FType.compiled("./template/EX 14_4_7BA.jasper"), hm, new JRTableModelDataSource(pmExport));
            final JDialog viewer = new JDialog(Common.getMainFrame(), "Registru casa", true);            
            perioada = getNumefisier();
            perioada = perioada.replace("-", "_");
            String dateSuffix = " (" + df.format(new Date()).toString() +")";
            dateSuffix = dateSuffix.replace("-", "_");
            // getNumefisier's text has every "-" replaced by "_", including the " - " between
            // dates. All three viewer titles are identical.
            final String[] title_pdf = {"Registru casa" + Common.sanitizeFileName(perioada) + dateSuffix, 
                "Registru casa" + Common.sanitizeFileName(perioada) + dateSuffix,
                "Registru casa" + Common.sanitizeFileName(perioada) + dateSuffix
            };

            Common.setTipDoc('x');

            // The last used print layout index comes from the ultim_jarper_registru_casa_folosit
            // flag, which must hold an integer for parseInt.
            final JRViewerPlus jasperViewer = new JRViewerPlus(
                    new JasperPrint[] {jasperPrintA,jasperPrintBAGrup,jasperPrintBA}, viewer, title_pdf,
                    Integer.parseInt((new Config()).getFlagValue("ultim_jarper_registru_casa_folosit")));

            // Zoom and the chosen layout are saved only when the window is closed from its frame.
            viewer.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent evt) {
                    jasperViewer.saveZoomPreference();
                    jasperViewer.saveLastPrintModule();
                }
            });

            Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
            // The first size is replaced right away. Example: a 1920x1080 screen gives 1824x972,
            // capped to 1400x900; 1280x720 gives 1216x648, which stays.
            Dimension viewer_dim = new Dimension(dim.width * 7 / 10, dim.height * 9 / 10);
            viewer.getContentPane().add(jasperViewer);
            viewer_dim.height = dim.height * 90 / 100;
            viewer_dim.width = dim.width * 95 / 100;
    
            // maximum size
            int maxWidth = 1400;
            int maxHeight = 900;
            if (viewer_dim.width > maxWidth) {
                viewer_dim.width = maxWidth;
            }
            if (viewer_dim.height > maxHeight) {
                viewer_dim.height = maxHeight;
            }
            viewer.setSize(viewer_dim);
            viewer.setPreferredSize(viewer_dim);
            viewer.pack();
            viewer.setLocationRelativeTo(Common.getMainFrame());
            // The viewer dialog is modal, so this call blocks until it closes, and only then does
            // the finally block restore the cursor.
            viewer.setVisible(true);
           
            
        } catch (JRException ex) {
            ex.printStackTrace();             
            new JDialogError(this, ex, "JDialogRaportOperatiuni").setVisible(true);
        }
        finally {
            // Reached after the viewer closes or after a JasperReports error has been reported in
            // an error dialog.
            setCursor(null);
        }
    }
    
    /**
     * Loads every row into a fresh model, then asks where to save and writes it through Export.
     * Any failure while choosing or writing the file shows an error message.
     */
    @Override
    public void exportToExcel(String numeRaport, String excelTitle) {

        PagingModel pmExport = null;
        
        try {
            // Same fresh-model pattern as the register print, but it keeps the live model's
            // currency and sets no Jasper mode.
            pmExport = pagingModel.getClass().newInstance();
            
            String q = buildQuery();
            pmExport.resultSet = DBAccess.selectRowsWithParams(q,queryParams);

            ResultSet dataRs = pmExport.resultSet;
            ResultSet rset = DBAccess.selectRowsWithParams("select count(*) row_count from (" + q + ")",queryParams);
            if (rset.next()) {
                pmExport.rowCount = rset.getInt("row_count");
            }
            rset.close();
            pmExport.currency = pagingModel.currency;
            pmExport.selectedRow = registerId;
            pmExport.setExporting(true);
            pmExport.loadData();
            pmExport.showAll();
            dataRs.close();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } 

        try {
            final Date data=new Date();
            final java.text.DateFormat zi = new java.text.SimpleDateFormat("dd");
            final java.text.DateFormat luna = new java.text.SimpleDateFormat("MM");
            final java.text.DateFormat an = new java.text.SimpleDateFormat("yyyy");

            // The suggested name is the report name followed by today's date in parentheses as
            // dd-MM-yyyy, with the .xls extension.
            File file = new File(numeRaport + " ("+zi.format(data).toString()+"-"+luna.format(data).toString()+"-"+an.format(data).toString()+").xls");   
            JFileChooser fc = new JFileChooser();        
            fc.setSelectedFile(file);
            if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
            {
                file = fc.getSelectedFile();
                // An existing file is overwritten only after a yes in the confirm dialog; a no
                // writes nothing and shows no message.
                if(!file.exists() || Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") == JOptionPane.YES_OPTION){
                    new Export(pmExport,file, new Font("Arial",Font.PLAIN,10),excelTitle);
                    Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
                }
            }
        } catch(Exception e){
            // Covers export and message failures alike; the exception is also printed.
            Messages.showError(this, "Fisierul nu a fost salvat!", "Eroare");
            e.printStackTrace();
        }

    }
    
    /**
     * Opens the cash-operations dialog for the visible dates, with no operation preselected (id
     * -1), and reloads the report once it returns.
     */
    private void openCashOperations(){
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        // In single-day mode both ends of the range are that one day.
        Date di = singleDayRadio.isSelected() ? singleDayPicker.getDate() : startPicker.getDate();
        Date df = singleDayRadio.isSelected() ? singleDayPicker.getDate() : endPicker.getDate();
        new JDialogOperatiuniCasa(Common.getMainFrame(), true, di, df, -1, "", "", "").setVisible(true);
        initialLoad();
        setCursor(null);    
    }
    
    /**
     * Opens the cash-operations dialog on one operation's date with its id, name, type and number,
     * then reloads the report.
     */
    private void openOperationEdit(Date inceput, int id, String numeOp, String tipOp, String nr) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        new JDialogOperatiuniCasa(Common.getMainFrame(), true, inceput, inceput, id, numeOp, tipOp, nr).setVisible(true);
        initialLoad();
        setCursor(null);    

    }
    
    /**
     * Opens the cash-operations dialog as an "incasare" for the given dates, used for rows that
     * carry the Raport Z id.
     */
    private void openIncomeDialog(Date inceput, Date sfarsit, String numeOp, String tipOp) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        // The id passed is Common.raportZOperatiuneId, the same value that marks the rows the button
        // column sends here.
        new JDialogOperatiuniCasa(Common.getMainFrame(), true, inceput, sfarsit, Common.raportZOperatiuneId, numeOp,tipOp,"").setVisible(true);
        initialLoad();
        setCursor(null);    
    }
    
    /**
     * Rebuilds the last-column button cell and its click handler. The render list and the edit
     * list each hold a view button then an edit button, and the order is the index used by
     * isButtonEnabled and buttonPressed.
     */
    @Override
    public void updateTotals() {
        
        ArrayList<JButton>rb =  new ArrayList<JButton>();
        ArrayList<JButton>eb =  new ArrayList<JButton>();

        // Render buttons are flat, borderless and show a hand cursor; only these two carry
        // tooltips.
        final JButton prb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        prb.setName("jRBDocumentPreview");
        prb.setOpaque(false);
        prb.setBorder(null);
        prb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        prb.setContentAreaFilled(false);
        prb.setToolTipText("vizualizeaza");
        rb.add(prb);
        final JButton erb = new JButton(new ImageIcon("./images/buttons/ico_edit.png"));
        erb.setName("jRBEdit");
        erb.setOpaque(false);
        erb.setBorder(null);
        erb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        erb.setContentAreaFilled(false);
        erb.setToolTipText("editeaza");
        rb.add(erb);
        
        // Separate button instances are used for the editor, so render and edit states do not
        // share components.
        final JButton peb = new JButton(new ImageIcon("./images/buttons/ico_document_preview.png"));
        peb.setName("jEBDocumentPreview");
        peb.setBorder(null);
        peb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        peb.setContentAreaFilled(false);
        eb.add(peb);
        final JButton eeb = new JButton(new ImageIcon("./images/buttons/ico_edit.png"));
        eeb.setBorder(null);
        eeb.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        eeb.setContentAreaFilled(false);
        eb.add(eeb);
        
        // The button cell is bound to the model's last column index.
        ButtonColumnVizualizareOperatiuni tbc = new ButtonColumnVizualizareOperatiuni(table, rb, eb, pagingModel.getColumnCount()-1);

        // Handles clicks on the button cell. The row's Operatiune is read again from the model,
        // and its type is told apart by name prefix or by "plata" anywhere in the name.
        table.setSBButtonActionListener(new SBJTable.SBButtonActionListener() {
          
            @Override
            public void buttonPressed(int buttonIndex, int row, int x, int y) {
                PagingModelOperatiuni tm = (PagingModelOperatiuni) table.getModel();
                Operatiune op = tm.getOperatiune(row);
                // When the operation-type option is on, the description is refreshed from the
                // stored explanation before any document is built. Errors are printed and the
                // press continues.
                if ("true".equals((new Config()).getFlagValue("raport_op_tip_op_explicatie"))) {
                    try {
                        op.setDescriere(Operatiune.getExplicatie(op.getOperatiune_id()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                int incasareId = op.getFkId();                
                boolean chitanta = op.getNume_operatiune().startsWith("Chitanta");
                boolean bon = op.getNume_operatiune().startsWith("Bon fiscal");
                boolean plata = op.getNume_operatiune().contains("plata");
                boolean disp = op.getNume_operatiune().startsWith("Dispozitie");
                Incasare chit;
                // The linked invoice is looked up on every press, whether or not the chosen branch
                // uses it.
                int facturaId = ((Integer) DBAccess.queryWithHandler("select factura_id from incasari_facturi where incasare_id=?",
                    new Object[]{incasareId}, new OneIntegerResultSetHandler())).intValue();
                switch (buttonIndex) {
                case 0: // afisare document
                    // Branches are tried in order: receipt preview, invoice preview, nothing for a
                    // Bon fiscal without an invoice, payment document, Dispozitie report, then the
                    // Raport Z income dialog.
                    if (incasareId > 0 && chitanta) {
                        chit = Incasare.get(incasareId);
                        ReportGenerator r = new ReportGenerator(chit);
                        r.showPreview2();
                    } else if (incasareId > 0 && facturaId > 0) {
                        Factura factura = Factura.getFactura(facturaId);
                        ReportGenerator r = new ReportGenerator(factura);
                        r.showPreview();
                    } else if (incasareId > 0 && facturaId <= 0 && bon) {
                        return;
                    }  else if (incasareId > 0 && facturaId <= 0 && plata) {
                        
                          DocumentPlati doc;
                        try {
                            doc = DocumentPlati.getDocumentPlatite(incasareId);
                             ReportGenerator r = new ReportGenerator(doc);
                             r.showPaymentDocument(false);
                        } catch (SQLException ex) {
                           ex.printStackTrace();
                        }
                      

                    } else if (disp) {
                        // Dispozitie rows print from the operation itself, with or without a
                        // linked incasare.
                        ReportGenerator r = new ReportGenerator(op);
                        r.showReport(false);
                    } else if (op.getOperatiune_id() == Common.raportZOperatiuneId) {
                        // Raport Z rows open the income dialog for that single day.
                        openIncomeDialog(op.getData(), op.getData(), op.getNume_operatiune(),"incasare");
                    }
                    break;
                case 1: // editare
                    // A Chitanta opens the cancel/edit/delete dialog and then reloads. A row whose
                    // operatiune_id equals Common.raportZOperatiuneId opens the income dialog. All
                    // other rows open the operation editor.
                    if (incasareId > 0 && chitanta) {
                        chit = Incasare.get(incasareId);
                        java.awt.Dialog dv = new JDialogAnulareEditareStergere(JDialogRaportOperatiuni.this,  
                            true, chit, true);
                        dv.setVisible(true);
                        initialLoad();
                    } else if (bon && op.getNumar_document().isEmpty()) {
                        openOperationEdit(op.getData(), op.getOperatiune_id(), op.getNume_operatiune(), op.getTip_operatiune(), op.getNumar_document());
                    } else if (op.getOperatiune_id()==Common.raportZOperatiuneId) {
                        openIncomeDialog(op.getData(), op.getData(), op.getNume_operatiune(),"incasare");
                    } else {
                        openOperationEdit(op.getData(), op.getOperatiune_id(), op.getNume_operatiune(), op.getTip_operatiune(), op.getNumar_document());
                    }
                    break;
                }
            }
        });
    }
    
    /**
     * Builds the explanation text from the type and client boxes, in that order. With both checked
     * it reads "Tip operatiune; Denumirea clientului; Text explicatie", and with neither just
     * "Text explicatie".
     */
    private void updateExplanationLabel() {
        explanationEditor.setOpaque(true);
        try {
            explanationEditor.setText(
                (typeCheckBox.isSelected() ? "Tip operatiune; " : "") +
                (clientCheckBox.isSelected() ? "Denumirea clientului; " : "")  +
                EXPLANATION_TEXT_LABEL);
        } catch (Exception e) {
            
        }
    }

    /**
     * Returns the period text with a leading space: " dd-MM-yyyy" for one day, or " dd-MM-yyyy -
     * dd-MM-yyyy" for a range.
     */
    private String getNumefisier() {
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String perioada = singleDayRadio.isSelected()?" "+df.format(singleDayPicker.getDate()).toString() :
                       " " + df.format(startPicker.getDate()).toString() + " - " + df.format(endPicker.getDate()).toString();
        return perioada;
    }
    /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // Starts the dialog on the event thread for standalone use.
    java.awt.EventQueue.invokeLater(new Runnable() {

        public void run() {
            // The company must be selected before the dialog is built, because construction
            // already runs database queries.
            Common.selectFirma(DBAccess.getFirmakey());                           
            new JDialogRaportOperatiuni(null, true).setVisible(true);
                   
           }
    });
  }
}
