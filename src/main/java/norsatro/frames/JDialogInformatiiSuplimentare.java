/*
 * Shows a dialog where the user picks which extra details go on an invoice and edits them: the
 * delivery date, the advance collection date, the VAT-on-collection mention, and the base and VAT
 * amounts collected in cash. The constructor builds the form with initComponents, adds two date
 * pickers, fills the amount fields, and wraps the content pane in a JPMainPane that shows HTML
 * hints. When the firm is not a VAT payer, the constructor also hides the VAT panel and rearranges
 * the layout. While the dialog is open, focus and hover handlers swap the hint text, document
 * listeners keep the read-only total equal to base plus VAT, and the check boxes enable or hide
 * the widgets that depend on them. Only onSave copies widget state into the fields behind the
 * getters and sets isModified, so the getters report the user's choices only after a successful
 * Save.
 */
package norsatro.frames;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.net.URI;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;

import norsatro.Config;
import norsatro.Messages;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.SBDatePicker;
import norsatro.util.SBSwingUtils;
import norsatro.utils.Ajutor;

/**
 * The dialog's results live in the package-private fields below, not in the widgets. Only onSave
 * or the public setters write them, so widget state the user never saves is lost when the dialog
 * is disposed.
 */
public class JDialogInformatiiSuplimentare extends javax.swing.JDialog {

    /**
     * Every hint is an HTML fragment with the same div styling. A focus or hover handler pushes it
     * into helpPane, which shows one hint at a time. Each group of related widgets maps to one
     * constant; for example, the base label and the base field both use hintBazaIncasata.
     */
    static final String hintCheckDataLivrarii = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Bifati daca doriti ca data livrarii sa apara pe factura.<br/>Factura trebuie sa cuprinda in mod <b>obligatoriu</b> 'data la care au fost livrate bunurile/prestate serviciile sau data incasarii unui avans, in masura in care aceasta data este <b>anterioara datei emiterii facturii</b>' (Cod Fiscal art 155 al.(19) lit c)) </div></html>";

    /**
     * Shown when the delivery-date panel or the picker inside it gains focus, or when the mouse
     * enters the panel.
     */
    static final String hintPanelDataLivrarii = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Conform noilor prevederi legale, pe facturi trebuie sa apara data la care au fost livrate bunurile/prestate serviciile, in masura in care aceasta data este anterioara datei emiterii facturii. Folositi butonul calendar pentru selectare rapida a datei."
            + "</div></html>";

    /**
     * Shown on focus or hover of checkDataIncasare, the counterpart of hintCheckDataLivrarii for
     * the collection date.
     */
    static final String hintCheckDataIncasarii = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Bifati daca doriti ca data incasarii avansului sa apara pe factura.<br/>Factura trebuie sa cuprinda in mod <b>obligatoriu</b> 'data la care au fost livrate bunurile/prestate serviciile sau data incasarii unui avans, in masura in care aceasta data este <b>anterioara datei emiterii facturii</b>' (Cod Fiscal art 155 al.(19) lit c)) </div></html>";

    /**
     * Shown when the collection-date panel or its picker gains focus, or when the mouse enters the
     * panel.
     */
    static final String hintPanelDataIncasarii = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Conform noilor prevederi legale, pe facturi trebuie sa apara data incasarii unui avans, in masura in care aceasta data este anterioara datei emiterii facturii. Folositi butonul calendar pentru selectare rapida a datei."
            + "</div></html>";

    /**
     * Shown on focus or hover of checkTvaIncasare.
     */
    static final String hintCheckTvaIncasare = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Debifati daca NU doriti sa apara mentiunea TVA la incasare pe factura (in cazul exceptiilor prevazute de lege)."
            + "</div></html>";

    /**
     * Shown on focus or hover of checkValoriIncasate.
     */
    static final String hintValoriIncasate = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Pe facturile incasate partial cu numerar trebuie detaliate valorile colectate si valorile ramase (cu TVA la incasare).<br>"
            + "De aici puteti modifica aceste valori daca este cazul."
            + "</div></html>";

    static final String hintBazaIncasata = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Valoarea fara TVA incasata in numerar (apare evidentiata pe factura)."
            + "</div></html>";

    static final String hintTvaIncasat = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Valoarea TVA incasata in numerar (apare evidentiata pe factura ca <b>TVA colectat</b>; TVA-ul neincasat apare ca <b>TVA la incasare</b>)" + "</div></html>";

    /**
     * Shown only when panelDateSuplimentare itself gains focus, not when one of its children does.
     */
    static final String hintDateGeneral = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Conform noilor prevederi legale, pe facturi trebuie sa apara data la care au fost livrate bunurile/prestate serviciile sau data incasarii unui avans, in masura in care aceasta data este anterioara datei emiterii facturii" + "</div></html>";

    /**
     * Goes into infoEditor for VAT payers. When cloud is active, the constructor removes its
     * closing sentence by exact string match, so that sentence must stay identical to the replace
     * target in the constructor or it will no longer be stripped.
     */
    static final String hintOgTvaIncasare = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Conform O.G. 15/2012 si Codului Fiscal art. 155 al. (19), pe facturi trebuie mentionate valorile TVA incasate, data la care au fost livrate"
            + "<br>bunurile/prestate serviciile sau data incasarii unui avans. Pentru mai multe detalii apasati <b>Ajutor</b>."
            + "</div></html>";

    /**
     * infoEditor text for non-payers. It ends with the same sentence as hintOgTvaIncasare, and
     * that sentence is stripped the same way when cloud is active.
     */
    static final String hintCodFiscal = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Conform Codului Fiscal art. 155 al. (19), pe facturi trebuie mentionate data la"
            + "<br>care au fost livrate bunurile/prestate serviciile sau data incasarii unui avans. "
            + "<br>Pentru mai multe detalii apasati <b>Ajutor</b>."
            + "</div></html>";

    /**
     * Shown when the mouse enters the total label or the total field.
     */
    static final String hintTotalIncasat = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Valoarea totala a incasarii in numerar."
            + "</div></html>";

    /**
     * Window-level hint for non-payers. showHintFereastra and hoverInfoEditor pick between this
     * and hintFereastraTva using payerTva.
     */
    static final String hintFereastraDate = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Din aceasta fereastra adaugati pe facturi data la care au fost livrate bunurile/prestate serviciile sau data incasarii unui avans, in masura in care aceasta data este anterioara datei emiterii facturii, conform prevederilor legale."
            + "</div></html>";

    /**
     * Default window-level hint, set in the constructor before the non-payer branch may replace
     * it.
     */
    static final String hintFereastraTva = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
            + "Din aceasta fereastra adaugati pe facturi valorile TVA incasate, data la care au fost livrate bunurile/prestate serviciile sau data incasarii unui avans, in masura in care aceasta data este anterioara datei emiterii facturii, conform prevederilor legale."
            + "</div></html>";

    /**
     * Created in the constructor after initComponents, so they are null while the form is being
     * built. The check-box handlers that enable them run only on user actions, which come after
     * construction.
     */
    SBDatePicker dataLivrarePicker;
    SBDatePicker dataIncasarePicker;

    /**
     * Becomes the dialog's content pane and wraps the form built by initComponents. Every hint
     * handler writes its text here.
     */
    JPMainPane helpPane;
    /**
     * Becomes true only at the end of a successful onSave. Back, closing the window, or a save
     * rejected for an invalid number all leave it false.
     */
    private boolean modified = false;
    /**
     * These start as false and are written by onSave. The constructor's u* arguments only preset
     * the check boxes and never reach these fields.
     */
    boolean useDataLivrarii, useDataIncasarii, useTvaIncasare, useValoriIncasare;
    /**
     * Fixed at construction. It decides the layout, the window-level hint, and whether onSave
     * forces both VAT flags back to false.
     */
    boolean payerTva;
    /**
     * These stay null until onSave or a setter assigns them. The dates passed to the constructor
     * go only into the pickers.
     */
    Date dataIncasare, dataLivrare;
    /**
     * Like the dates, these are null until onSave or a setter assigns them. The constructor's
     * amounts only fill fieldBaza and fieldTva.
     */
    BigDecimal bdTvaIncasare, bdBazaIncasare;
    /**
     * Fixed-size fillers built in initComponents as layout gaps: 5x5 between labels and fields,
     * 1x14 between the two date rows, and 175x30 in the VAT panel.
     */
    private Box.Filler spacerSmall;
    private Box.Filler spacerVertical;
    private Box.Filler spacerValues;
    private JButton saveButton;
    private JButton helpButton;
    private JButton backButton;
    private JCheckBox checkDataIncasare;
    private JCheckBox checkDataLivrarii;
    private JCheckBox checkTvaIncasare;
    private JCheckBox checkValoriIncasate;
    private JEditorPane infoEditor;
    private JLabel labelBaza;
    private JLabel labelTotal;
    private JLabel labelTva;
    private JPanel panelDataIncasare;
    private JPanel panelDataLivrare;
    private JPanel panelDateSuplimentare;
    private JPanel panelTvaIncasare;
    private JPanel panelCenter;
    private JPanel mainPanel;
    private JPanel panelValori;
    private JPanel panelButoane;
    private JPanel panelInfo;
    private JPanel panelDataCheckboxes;
    private JTextField fieldBaza;
    private JTextField fieldTotal;
    /**
     * fieldTotal is not editable. updateTotal is its only writer.
     */
    private JTextField fieldTva;

    /**
     * The accessors below only read or write the stored results. The setters don't touch any
     * widget, and onSave overwrites whatever they stored.
     */
    public boolean isUseDataLivrarii() {
        return useDataLivrarii;
    }

    public void setUseDataLivrarii(boolean useDataLivrarii) {
        this.useDataLivrarii = useDataLivrarii;
    }

    public boolean isUseDataIncasarii() {
        return useDataIncasarii;
    }

    public void setUseDataIncasarii(boolean useDataIncasarii) {
        this.useDataIncasarii = useDataIncasarii;
    }

    public boolean isUseTvaIncasare() {
        return useTvaIncasare;
    }

    public void setUseTvaIncasare(boolean useTvaIncasare) {
        this.useTvaIncasare = useTvaIncasare;
    }

    public boolean isUseValoriIncasare() {
        return useValoriIncasare;
    }

    public void setUseValoriIncasare(boolean useValoriIncasare) {
        this.useValoriIncasare = useValoriIncasare;
    }

    public Date getDataIncasare() {
        return dataIncasare;
    }

    public void setDataIncasare(Date dataIncasare) {
        this.dataIncasare = dataIncasare;
    }

    public Date getDataLivrare() {
        return dataLivrare;
    }

    public void setDataLivrare(Date dataLivrare) {
        this.dataLivrare = dataLivrare;
    }

    public BigDecimal getBdTvaIncasare() {
        return bdTvaIncasare;
    }

    public void setBdTvaIncasare(BigDecimal bdTvaIncasare) {
        this.bdTvaIncasare = bdTvaIncasare;
    }

    public BigDecimal getBdBazaIncasare() {
        return bdBazaIncasare;
    }

    public void setBdBazaIncasare(BigDecimal bdBazaIncasare) {
        this.bdBazaIncasare = bdBazaIncasare;
    }

    /**
     * Both BigDecimal amounts must be non-null because toPlainString is called on them. Null dates
     * are allowed and make the picker start at the current date. The parent frame is used both as
     * the owner and to center the dialog.
     */
    public JDialogInformatiiSuplimentare(Frame parent, boolean modal, boolean uDataLivrarii, boolean uDataIncasarii, boolean uTvaIncasare, boolean uValoriIncasate, Date dIncasare, Date dLivrare, BigDecimal bdBazaLaIncasare, BigDecimal bdTvaLaIncasare, boolean platitorTVA) {
        super(parent, modal);

        // Must run first: every panel, check box and field used below is created there.
        initComponents();

        // The help button is shown only when Ajutor.isCloudDisabled() returns true.
        helpButton.setVisible(Ajutor.isCloudDisabled());

        payerTva = platitorTVA;

        // Each picker fills its BoxLayout panel. A null argument falls back to new Date(), so the
        // picker never starts empty.
        dataLivrarePicker = new SBDatePicker(dLivrare != null ? dLivrare : new Date());
        panelDataLivrare.add(dataLivrarePicker);

        dataIncasarePicker = new SBDatePicker(dIncasare != null ? dIncasare : new Date());
        panelDataIncasare.add(dataIncasarePicker);

        // toPlainString avoids exponent notation. For example, new BigDecimal("1E+3") shows as
        // "1000", which updateTotal and onSave can read back.
        fieldBaza.setText(bdBazaLaIncasare.toPlainString());
        fieldTva.setText(bdTvaLaIncasare.toPlainString());

        // Can run only now, because it attaches listeners to the pickers created just above.
        addDateFocusListeners();

        // At this point the content pane holds the GridBagLayout form from initComponents. The
        // cast relies on Swing's default content pane being a JPanel.
        JPanel main = (JPanel) getContentPane();

        // The form moves inside helpPane, and helpPane becomes the new content pane, so hints show
        // alongside the form.
        helpPane = new JPMainPane(main);

        helpPane.setHelpSize(new Dimension(50, 75));

        setContentPane(helpPane);

        helpPane.setHelpInsets(5, 10, 0, 10);

        checkDataLivrarii.setSelected (uDataLivrarii);

        checkDataIncasare.setSelected (uDataIncasarii);

        checkTvaIncasare.setSelected (uTvaIncasare);

        // The four check boxes start from the caller's flags. Their enabled states and the widget
        // visibility are derived from them below.
        checkValoriIncasate.setSelected (uValoriIncasate);
        // Same rule as onCheckTvaIncasareChanged. For example, uTvaIncasare false with
        // uValoriIncasate true leaves the box checked but disabled.
        checkValoriIncasate.setEnabled (checkTvaIncasare.isSelected());

        // Each picker is enabled only while its check box is selected, the same rule the two date
        // check-box handlers apply.
        dataLivrarePicker.setEnabled(checkDataLivrarii.isSelected());
        dataIncasarePicker.setEnabled(checkDataIncasare.isSelected());

        // The three value fields and their labels are visible only when checkValoriIncasate is
        // selected, the same rule as onCheckValoriIncasateChanged.
        fieldBaza.setVisible(checkValoriIncasate.isSelected());
        fieldTva.setVisible(checkValoriIncasate.isSelected());
        fieldTotal.setVisible(checkValoriIncasate.isSelected());

        labelBaza.setVisible(checkValoriIncasate.isSelected());
        labelTotal.setVisible(checkValoriIncasate.isSelected());
        labelTva.setVisible(checkValoriIncasate.isSelected());

        helpPane.setText(hintFereastraTva);
        
        // The only use of areCloud is to decide whether the sentence about the Ajutor button is
        // removed from the infoEditor text in either branch.
        boolean areCloud = DateSBC.isCloudActivated("server", DBAccess.getFirmakey());

        // For non-payers, the VAT panel is hidden and the date panel is re-added so it fills the
        // form on its own.
        if (!platitorTVA) {
            panelTvaIncasare.setVisible(false);

            helpPane.setText(hintFereastraDate);
            // Removing the child, then its parent, and re-adding both in reverse order applies new
            // GridBagConstraints. Constraints take effect when a component is added, so this is
            // how the 25-pixel right inset and the 65-pixel bottom inset set in initComponents are
            // dropped.
            panelDateSuplimentare.remove(panelDataCheckboxes);
            panelCenter.remove(panelDateSuplimentare);

            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            // Keeps column 1 so the panel stays where it was. Column 0 holds the VAT panel, which
            // is now invisible.
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.anchor = GridBagConstraints.CENTER;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);
            panelCenter.add(panelDateSuplimentare, gridBagConstraints);

            // Default gridx and gridy place the check-box block as the only cell. With equal
            // insets it now sits at the panel's top center without extra space below.
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.anchor = GridBagConstraints.NORTH;
            gridBagConstraints.insets = new Insets(5, 5, 5, 5);

            panelDateSuplimentare.add(panelDataCheckboxes, gridBagConstraints);
            
            // String.replace removes only an exact match. If the sentence were missing, the text
            // would be shown unchanged.
            infoEditor.setText(areCloud ? hintCodFiscal.replace(
                    "Pentru mai multe detalii apasati <b>Ajutor</b>."
                    , "") : hintCodFiscal);

            // The dialog shrinks from the 760x420 set in initComponents, and the title changes.
            // pack applies the new preferred size.
            setPreferredSize(new java.awt.Dimension(520, 375));
            setTitle("Date aditionale");
            pack();
        } else {
            // VAT payers keep the full layout and get the longer text, which also mentions the
            // collected VAT values.
            infoEditor.setText(areCloud ? hintOgTvaIncasare.replace(
                    "Pentru mai multe detalii apasati <b>Ajutor</b>."
                    , "") : hintOgTvaIncasare);
        }

        // Called after the non-payer pack, so centering uses the final size.
        setLocationRelativeTo(parent);

        SBSwingUtils.setupDialog(JDialogInformatiiSuplimentare.this);

        // The listeners are attached only after fieldBaza and fieldTva hold their initial text.
        // Because of that, the explicit updateTotal call below is what fills the total on opening;
        // for example, base 100 and VAT 19 show "119".
        addValueDocumentListeners();

        updateTotal();

    }

    /**
     * AWT focus events go only to the component that gains focus, not to its parents. The
     * panel-level focus listeners from initComponents therefore don't fire when the picker inside
     * is focused, so each picker gets its own listener with the same hint.
     */
    private void addDateFocusListeners() {

        dataLivrarePicker.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent fe) {
                helpPane.setText(hintPanelDataLivrarii);
            }
        });

        dataIncasarePicker.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent fe) {
                helpPane.setText(hintPanelDataIncasarii);
            }
        });


    }

    /**
     * Every insert, removal or attribute change in either amount field recomputes the total. A
     * setText call arrives as a removal followed by an insert, so the total briefly reflects an
     * empty field, counted as 0, before the final value.
     */
    private void addValueDocumentListeners() {
        fieldBaza.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                updateTotal();
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                updateTotal();
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                updateTotal();
            }
        });

        fieldTva.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                updateTotal();
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                updateTotal();
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                updateTotal();
            }
        });
    }

    /**
     * Empty text counts as 0. For example, base "100.50" and VAT "19.1" give 119.60, since the sum
     * keeps the larger scale. Text that isn't a plain BigDecimal, such as "100,50", throws inside
     * the try; the stack trace is printed and fieldTotal keeps its previous value.
     */
    private void updateTotal() {
        try {
            BigDecimal baza = fieldBaza.getText() != null && !fieldBaza.getText().isEmpty() ? new BigDecimal(fieldBaza.getText()) : new BigDecimal(0);
            BigDecimal tva = fieldTva.getText() != null && !fieldTva.getText().isEmpty() ? new BigDecimal(fieldTva.getText()) : new BigDecimal(0);

            BigDecimal total = baza.add(tva);

            // toString may produce exponent notation for inputs written that way, such as "1E+3".
            // Plain decimal input comes back plain.
            fieldTotal.setText(total.toString());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The form is built here. Content pane row 0 holds panelInfo with infoEditor. Row 1 holds
        // mainPanel, whose panelCenter places the VAT panel in column 0 and the date panel in
        // column 1, with the buttons in the row below.
        java.awt.GridBagConstraints gridBagConstraints;

        panelCenter = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        panelDateSuplimentare = new javax.swing.JPanel();
        panelDataCheckboxes = new javax.swing.JPanel();
        panelDataLivrare = new javax.swing.JPanel();
        checkDataIncasare = new javax.swing.JCheckBox();
        checkDataLivrarii = new javax.swing.JCheckBox();
        panelDataIncasare = new javax.swing.JPanel();
        // Spacer of 1x14 placed between the delivery-date row and the collection-date row.
        spacerVertical = new javax.swing.Box.Filler(new java.awt.Dimension(1, 14), new java.awt.Dimension(1, 14), new java.awt.Dimension(1, 14));
        panelTvaIncasare = new javax.swing.JPanel();
        checkValoriIncasate = new javax.swing.JCheckBox();
        checkTvaIncasare = new javax.swing.JCheckBox();
        panelValori = new javax.swing.JPanel();
        labelTotal = new javax.swing.JLabel();
        labelBaza = new javax.swing.JLabel();
        fieldTva = new javax.swing.JTextField();
        fieldBaza = new javax.swing.JTextField();
        fieldTotal = new javax.swing.JTextField();
        labelTva = new javax.swing.JLabel();
        spacerSmall = new javax.swing.Box.Filler(new java.awt.Dimension(5, 5), new java.awt.Dimension(5, 5), new java.awt.Dimension(5, 5));
        spacerValues = new javax.swing.Box.Filler(new java.awt.Dimension(175, 30), new java.awt.Dimension(175, 30), new java.awt.Dimension(175, 30));
        panelButoane = new javax.swing.JPanel();
        helpButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();
        panelInfo = new javax.swing.JPanel();
        infoEditor = new javax.swing.JEditorPane();

        // Closing the window only disposes it, exactly like the Back button, so the stored results
        // and modified stay as they were.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("TVA la incasare si date aditionale");
        // Full size for VAT payers. The constructor replaces it with 520x375 for non-payers.
        setPreferredSize(new java.awt.Dimension(760, 420));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        mainPanel.setLayout(new java.awt.GridBagLayout());

        panelCenter.setLayout(new java.awt.GridBagLayout());

        panelDateSuplimentare.setBorder(javax.swing.BorderFactory.createTitledBorder("Date suplimentare"));
        // Fires only when the panel itself takes focus. Focus on its children is handled by their
        // own listeners.
        panelDateSuplimentare.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintDateGeneral(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                onPanelDateFocusLost(evt);
            }
        });
        panelDateSuplimentare.setLayout(new java.awt.GridBagLayout());

        panelDataCheckboxes.setLayout(new java.awt.GridBagLayout());

        panelDataLivrare.setMinimumSize(new java.awt.Dimension(80, 20));
        // Both date panels get the same component name; nothing in this dialog looks it up.
        panelDataLivrare.setName("tfData"); // NOI18N
        panelDataLivrare.setPreferredSize(new java.awt.Dimension(200, 20));
        panelDataLivrare.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverPanelDataLivrarii(evt);
            }
        });
        panelDataLivrare.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintPanelDataLivrarii(evt);
            }
        });
        // LINE_AXIS lets the picker added by the constructor fill the panel horizontally.
        panelDataLivrare.setLayout(new javax.swing.BoxLayout(panelDataLivrare, javax.swing.BoxLayout.LINE_AXIS));
        // Grid of panelDataCheckboxes: the delivery check box and panel sit in row 0, the spacer
        // in row 1, and the collection check box and panel in row 2.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
        panelDataCheckboxes.add(panelDataLivrare, gridBagConstraints);

        checkDataIncasare.setText("Data incasarii");
        checkDataIncasare.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverCheckDataIncasarii(evt);
            }
        });
        checkDataIncasare.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCheckDataIncasariiChanged(evt);
            }
        });
        checkDataIncasare.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintCheckDataIncasarii(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelDataCheckboxes.add(checkDataIncasare, gridBagConstraints);

        checkDataLivrarii.setText("Data livrarii");
        checkDataLivrarii.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverCheckDataLivrarii(evt);
            }
        });
        checkDataLivrarii.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCheckDataLivrariiChanged(evt);
            }
        });
        checkDataLivrarii.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintCheckDataLivrarii(evt);
            }

            // Losing focus restores the window-level hint, so the delivery-date hint doesn't
            // linger.
            public void focusLost(java.awt.event.FocusEvent evt) {
                showHintFereastra(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        panelDataCheckboxes.add(checkDataLivrarii, gridBagConstraints);

        panelDataIncasare.setMinimumSize(new java.awt.Dimension(80, 20));
        panelDataIncasare.setName("tfData"); // NOI18N
        panelDataIncasare.setPreferredSize(new java.awt.Dimension(200, 20));
        panelDataIncasare.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverPanelDataIncasarii(evt);
            }
        });
        panelDataIncasare.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintPanelDataIncasarii(evt);
            }
        });
        panelDataIncasare.setLayout(new javax.swing.BoxLayout(panelDataIncasare, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 4);
        panelDataCheckboxes.add(panelDataIncasare, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        panelDataCheckboxes.add(spacerVertical, gridBagConstraints);

        // The 65-pixel bottom inset keeps the date block near the top of the titled panel. The
        // non-payer branch of the constructor re-adds it without this inset.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 65, 0);
        panelDateSuplimentare.add(panelDataCheckboxes, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // The 25-pixel right inset mirrors the 25-pixel left inset of the VAT panel in column 0,
        // framing the two panels evenly.
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 25);
        panelCenter.add(panelDateSuplimentare, gridBagConstraints);

        panelTvaIncasare.setBorder(javax.swing.BorderFactory.createTitledBorder("TVA la  incasare"));
        panelTvaIncasare.setLayout(new java.awt.GridBagLayout());

        checkValoriIncasate.setText("Valori incasate numerar");
        checkValoriIncasate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverCheckValori(evt);
            }
        });
        checkValoriIncasate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCheckValoriIncasateChanged(evt);
            }
        });
        checkValoriIncasate.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintValoriIncasate(evt);
            }
        });
        // The small weightx values let column 0 of the VAT panel take a little of the spare width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.01;
        // The 65-pixel bottom inset keeps the VAT panel's rows as tall as the date block beside
        // it.
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 65, 0);
        panelTvaIncasare.add(checkValoriIncasate, gridBagConstraints);

        checkTvaIncasare.setText("Foloseste TVA incasare");
        checkTvaIncasare.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverCheckTva(evt);
            }
        });
        checkTvaIncasare.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCheckTvaIncasareChanged(evt);
            }
        });
        checkTvaIncasare.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintCheckTva(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        panelTvaIncasare.add(checkTvaIncasare, gridBagConstraints);

        // Grid of panelValori: labels in column 0 (base, VAT, total in rows 0 to 2), spacerSmall
        // in column 1, and the three fields in column 2 on the matching rows.
        panelValori.setLayout(new java.awt.GridBagLayout());

        labelTotal.setText("Total");
        labelTotal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverLabelTotal(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        panelValori.add(labelTotal, gridBagConstraints);

        labelBaza.setText("Baza incasata");
        labelBaza.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverLabelBaza(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        panelValori.add(labelBaza, gridBagConstraints);

        fieldTva.setPreferredSize(new java.awt.Dimension(70, 20));
        fieldTva.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverFieldTva(evt);
            }
        });
        fieldTva.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintFieldTva(evt);
            }
        });
        fieldTva.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
                onTvaCaretChanged(evt);
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
            }
        });
        fieldTva.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onTvaKeyTyped(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 3);
        panelValori.add(fieldTva, gridBagConstraints);

        fieldBaza.setPreferredSize(new java.awt.Dimension(70, 20));
        fieldBaza.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverFieldBaza(evt);
            }
        });
        fieldBaza.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                showHintFieldBaza(evt);
            }
        });
        fieldBaza.addInputMethodListener(new java.awt.event.InputMethodListener() {
            public void caretPositionChanged(java.awt.event.InputMethodEvent evt) {
                onBazaCaretChanged(evt);
            }
            public void inputMethodTextChanged(java.awt.event.InputMethodEvent evt) {
            }
        });
        fieldBaza.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                onBazaKeyTyped(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 3);
        panelValori.add(fieldBaza, gridBagConstraints);

        // Read-only so the total can only come from updateTotal. It still takes focus and hover
        // for its hint.
        fieldTotal.setEditable(false);
        fieldTotal.setName(""); // NOI18N
        fieldTotal.setPreferredSize(new java.awt.Dimension(70, 20));
        fieldTotal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverFieldTotal(evt);
            }
        });
        fieldTotal.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                onTotalFocus(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 3);
        panelValori.add(fieldTotal, gridBagConstraints);

        labelTva.setText("TVA incasat");
        labelTva.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverLabelTva(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 5, 0);
        panelValori.add(labelTva, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        panelValori.add(spacerSmall, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 0);
        panelTvaIncasare.add(panelValori, gridBagConstraints);

        // The 175x30 filler keeps column 1 of the VAT panel at least that wide, so hiding the
        // value fields doesn't collapse the panel.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        panelTvaIncasare.add(spacerValues, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 25, 5, 5);
        panelCenter.add(panelTvaIncasare, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        mainPanel.add(panelCenter, gridBagConstraints);

        // ImageIcon loads this path relative to the process working directory. A missing file
        // gives an empty icon, not an exception.
        helpButton.setIcon(new javax.swing.ImageIcon("./images/buttons/help.png")); // NOI18N
        helpButton.setText("Ajutor");
        helpButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openHelp(evt);
            }
        });
        panelButoane.add(helpButton);

        saveButton.setText("Salveaza");
        saveButton.setIcon(new javax.swing.ImageIcon("./images/buttons/check.png")); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });
        panelButoane.add(saveButton);

        backButton.setText("Inapoi");
        backButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });
        panelButoane.add(backButton);

        // The button row spans both columns and takes the vertical slack through weighty.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(15, 0, 20, 0);
        mainPanel.add(panelButoane, gridBagConstraints);

        // mainPanel sits below the info text and stretches horizontally with the dialog.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        getContentPane().add(mainPanel, gridBagConstraints);

        panelInfo.setLayout(new java.awt.GridBagLayout());

        // Hyperlink events are delivered only when a JEditorPane is not editable, so this line is
        // needed for openLegislativeLink to fire.
        infoEditor.setEditable(false);
        infoEditor.setBorder(null);
        infoEditor.setContentType("text/html");
        infoEditor.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        infoEditor.setName("epText4"); // NOI18N
        infoEditor.setOpaque(false);
        // Placeholder text only; the constructor replaces it in both branches.
        infoEditor.setText("<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Conform O.G. 15/2012 si Codului Fiscal art. 155 al. (19), pe facturi trebuie mentionate valorile TVA incasate, data la care au fost livrate<br>bunurile/prestate serviciile sau data incasarii unui avans. Pentru mai multe detalii apasati <b>Ajutor</b>.</div></html>");
        infoEditor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                hoverInfoEditor(evt);
            }
        });
        infoEditor.addHyperlinkListener(new javax.swing.event.HyperlinkListener() {
            public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent evt) {
                openLegislativeLink(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 25, 0, 25);
        panelInfo.add(infoEditor, gridBagConstraints);

        // The info row sits above mainPanel and fills its cell.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        getContentPane().add(panelInfo, gridBagConstraints);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on both checking and unchecking. The legal warning appears only while the config flag
     * reads "true", then the flag is written as "false", so later clicks skip it.
     */
    private void onCheckDataLivrariiChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCheckDataLivrariiChanged
        dataLivrarePicker.setEnabled(checkDataLivrarii.isSelected());

        Config c = new Config();

        if (c.getFlagValue("show_warning_data_livrarii_incasarii").equals("true")) {
            Messages.showWarning(this, "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Conform Codului Fiscal art 155 al.(19) lit c) factura trebuie sa cuprinda in mod <b>obligatoriu</b> 'data la care au fost livrate bunurile/prestate<br/> serviciile sau data incasarii unui avans, in masura in care aceasta data este <b>anterioara datei emiterii facturii</b>'</div></html>", "Atentie");

            c.updateFlag("show_warning_data_livrarii_incasarii", "false");
        }
    }//GEN-LAST:event_onCheckDataLivrariiChanged

    /**
     * Uses the same flag name as the delivery-date handler, so a warning shown by either check box
     * suppresses it for both.
     */
    private void onCheckDataIncasariiChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCheckDataIncasariiChanged
        dataIncasarePicker.setEnabled(checkDataIncasare.isSelected());

        Config c = new Config();

        if (c.getFlagValue("show_warning_data_livrarii_incasarii").equals("true")) {
            Messages.showWarning(this, "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Conform Codului Fiscal art 155 al.(19) lit c) factura trebuie sa cuprinda in mod <b>obligatoriu</b> 'data la care au fost livrate bunurile/prestate<br/> serviciile sau data incasarii unui avans, in masura in care aceasta data este <b>anterioara datei emiterii facturii</b>'</div></html>", "Atentie");

            c.updateFlag("show_warning_data_livrarii_incasarii", "false");
        }
    }//GEN-LAST:event_onCheckDataIncasariiChanged

    private void showHintCheckDataLivrarii(FocusEvent evt) {//GEN-FIRST:event_showHintCheckDataLivrarii
        helpPane.setText(hintCheckDataLivrarii);
    }//GEN-LAST:event_showHintCheckDataLivrarii

    private void showHintPanelDataLivrarii(FocusEvent evt) {//GEN-FIRST:event_showHintPanelDataLivrarii
        helpPane.setText(hintPanelDataLivrarii);
    }//GEN-LAST:event_showHintPanelDataLivrarii

    private void showHintPanelDataIncasarii(FocusEvent evt) {//GEN-FIRST:event_showHintPanelDataIncasarii
        helpPane.setText(hintPanelDataIncasarii);
    }//GEN-LAST:event_showHintPanelDataIncasarii

    private void showHintCheckDataIncasarii(FocusEvent evt) {//GEN-FIRST:event_showHintCheckDataIncasarii
        helpPane.setText(hintCheckDataIncasarii);
    }//GEN-LAST:event_showHintCheckDataIncasarii

    private void hoverPanelDataLivrarii(MouseEvent evt) {//GEN-FIRST:event_hoverPanelDataLivrarii
        helpPane.setText(hintPanelDataLivrarii);
    }//GEN-LAST:event_hoverPanelDataLivrarii

    private void hoverPanelDataIncasarii(MouseEvent evt) {//GEN-FIRST:event_hoverPanelDataIncasarii
        helpPane.setText(hintPanelDataIncasarii);
    }//GEN-LAST:event_hoverPanelDataIncasarii

    /**
     * Picks the window-level hint by payerTva, the same choice the constructor made.
     */
    private void showHintFereastra(FocusEvent evt) {//GEN-FIRST:event_showHintFereastra
        helpPane.setText(payerTva ? hintFereastraTva : hintFereastraDate);
    }//GEN-LAST:event_showHintFereastra

    private void showHintFieldBaza(FocusEvent evt) {//GEN-FIRST:event_showHintFieldBaza
        helpPane.setText(hintBazaIncasata);
    }//GEN-LAST:event_showHintFieldBaza

    private void showHintFieldTva(FocusEvent evt) {//GEN-FIRST:event_showHintFieldTva
        helpPane.setText(hintTvaIncasat);
    }//GEN-LAST:event_showHintFieldTva

    private void showHintCheckTva(FocusEvent evt) {//GEN-FIRST:event_showHintCheckTva
        helpPane.setText(hintCheckTvaIncasare);
    }//GEN-LAST:event_showHintCheckTva

    /**
     * setSelected does not fire ActionListeners, so onCheckValoriIncasateChanged does not run here
     * and the value fields keep their visibility. They are disabled by the lines below instead.
     */
    private void onCheckTvaIncasareChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCheckTvaIncasareChanged
        if (!checkTvaIncasare.isSelected()) {
            checkValoriIncasate.setSelected(false);
        }

        // Whatever the TVA check box's state, the values box and both amount fields follow it.
        // Rechecking TVA re-enables them but leaves the values box unchecked.
        checkValoriIncasate.setEnabled(checkTvaIncasare.isSelected());

        fieldBaza.setEnabled(checkTvaIncasare.isSelected());
        fieldTva.setEnabled(checkTvaIncasare.isSelected());
    }//GEN-LAST:event_onCheckTvaIncasareChanged

    private void showHintValoriIncasate(FocusEvent evt) {//GEN-FIRST:event_showHintValoriIncasate
        helpPane.setText(hintValoriIncasate);
    }//GEN-LAST:event_showHintValoriIncasate

    /**
     * Toggles the three fields and their labels together. The stored amounts are untouched until
     * onSave.
     */
    private void onCheckValoriIncasateChanged(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onCheckValoriIncasateChanged
        fieldBaza.setVisible(checkValoriIncasate.isSelected());
        fieldTva.setVisible(checkValoriIncasate.isSelected());
        fieldTotal.setVisible(checkValoriIncasate.isSelected());

        labelBaza.setVisible(checkValoriIncasate.isSelected());
        labelTotal.setVisible(checkValoriIncasate.isSelected());
        labelTva.setVisible(checkValoriIncasate.isSelected());
    }//GEN-LAST:event_onCheckValoriIncasateChanged

    private void onTotalFocus(FocusEvent evt) {//GEN-FIRST:event_onTotalFocus
    }//GEN-LAST:event_onTotalFocus

    private void onBazaKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onBazaKeyTyped
    }//GEN-LAST:event_onBazaKeyTyped

    private void onTvaKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_onTvaKeyTyped
    }//GEN-LAST:event_onTvaKeyTyped

    private void onBazaCaretChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_onBazaCaretChanged
    }//GEN-LAST:event_onBazaCaretChanged

    private void onTvaCaretChanged(java.awt.event.InputMethodEvent evt) {//GEN-FIRST:event_onTvaCaretChanged
    }//GEN-LAST:event_onTvaCaretChanged

    /**
     * Only ACTIVATED events open the browser; hover ENTERED and EXITED events are ignored. It
     * always opens one fixed address, whatever link was clicked. Any failure to browse is printed,
     * and the dialog stays open.
     */
    private void openLegislativeLink(HyperlinkEvent evt) {//GEN-FIRST:event_openLegislativeLink
        if (Desktop.isDesktopSupported() && evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            Desktop desktop = Desktop.getDesktop();

            if (desktop.isSupported(Desktop.Action.BROWSE)) {
                try {
                    URI uri = new URI("http://billing-app.example/modificari-legislative2013/");

                    desktop.browse(uri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }//GEN-LAST:event_openLegislativeLink

    private void showHintDateGeneral(FocusEvent evt) {//GEN-FIRST:event_showHintDateGeneral
        helpPane.setText(hintDateGeneral);
    }//GEN-LAST:event_showHintDateGeneral

    private void onPanelDateFocusLost(FocusEvent evt) {//GEN-FIRST:event_onPanelDateFocusLost
    }//GEN-LAST:event_onPanelDateFocusLost

    /**
     * Opens a named help page through Ajutor. Any exception is printed and the dialog stays as it
     * is.
     */
    private void openHelp(ActionEvent evt) {//GEN-FIRST:event_openHelp
        try {
            Ajutor.openHelpPage("TVA_la_incasare_Date_noi_factura.htm");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_openHelp

    /**
     * The hover handlers below mirror the focus handlers, so mouse and keyboard users see the same
     * hint for each widget.
     */
    private void hoverCheckTva(MouseEvent evt) {//GEN-FIRST:event_hoverCheckTva
        helpPane.setText(hintCheckTvaIncasare);
    }//GEN-LAST:event_hoverCheckTva

    private void hoverCheckValori(MouseEvent evt) {//GEN-FIRST:event_hoverCheckValori
        helpPane.setText(hintValoriIncasate);
    }//GEN-LAST:event_hoverCheckValori

    private void hoverLabelBaza(MouseEvent evt) {//GEN-FIRST:event_hoverLabelBaza
        helpPane.setText(hintBazaIncasata);
    }//GEN-LAST:event_hoverLabelBaza

    private void hoverLabelTva(MouseEvent evt) {//GEN-FIRST:event_hoverLabelTva
        helpPane.setText(hintTvaIncasat);
    }//GEN-LAST:event_hoverLabelTva

    private void hoverLabelTotal(MouseEvent evt) {//GEN-FIRST:event_hoverLabelTotal
        helpPane.setText(hintTotalIncasat);
    }//GEN-LAST:event_hoverLabelTotal

    private void hoverFieldBaza(MouseEvent evt) {//GEN-FIRST:event_hoverFieldBaza
        helpPane.setText(hintBazaIncasata);
    }//GEN-LAST:event_hoverFieldBaza

    private void hoverFieldTva(MouseEvent evt) {//GEN-FIRST:event_hoverFieldTva
        helpPane.setText(hintTvaIncasat);
    }//GEN-LAST:event_hoverFieldTva

    private void hoverFieldTotal(MouseEvent evt) {//GEN-FIRST:event_hoverFieldTotal
        helpPane.setText(hintTotalIncasat);
    }//GEN-LAST:event_hoverFieldTotal

    private void hoverCheckDataLivrarii(MouseEvent evt) {//GEN-FIRST:event_hoverCheckDataLivrarii
        helpPane.setText(hintCheckDataLivrarii);
    }//GEN-LAST:event_hoverCheckDataLivrarii

    private void hoverCheckDataIncasarii(MouseEvent evt) {//GEN-FIRST:event_hoverCheckDataIncasarii
        helpPane.setText(hintCheckDataIncasarii);
    }//GEN-LAST:event_hoverCheckDataIncasarii

    /**
     * Hovering over the info text restores the window-level hint chosen by payerTva.
     */
    private void hoverInfoEditor(MouseEvent evt) {//GEN-FIRST:event_hoverInfoEditor
        helpPane.setText(payerTva ? hintFereastraTva : hintFereastraDate);
    }//GEN-LAST:event_hoverInfoEditor

    /**
     * Both amounts are parsed before anything is stored, so an invalid entry shows a warning and
     * returns without changing any result, modified, or the dialog's visibility.
     */
    private void onSave(ActionEvent evt) {//GEN-FIRST:event_onSave
        BigDecimal valoareBaza = BigDecimal.ZERO;

        try{
            // Commas become dots before parsing: "119,60" is read as 119.60, but "1.234,5" becomes
            // "1.234.5" and is rejected. An empty field is rejected too, even when the value
            // fields are hidden.
            valoareBaza = new BigDecimal(fieldBaza.getText().replaceAll(",", "."));
        }catch (NumberFormatException e){
            Messages.showWarning(this, "Introduceti un numar valid pentru baza incasata!", "Atentie");
            return;
        }

        BigDecimal valoareTva = BigDecimal.ZERO;

        try{
            valoareTva = new BigDecimal(fieldTva.getText().replaceAll(",", "."));
        }catch (NumberFormatException e){
            Messages.showWarning(this, "Introduceti un numar valid pentru tva incasat!", "Atentie");
            return;
        }

        // All four flags are copied from the check boxes, whatever their enabled state.
        setUseDataLivrarii(checkDataLivrarii.isSelected());
        setUseDataIncasarii(checkDataIncasare.isSelected());
        setUseValoriIncasare(checkValoriIncasate.isSelected());
        setUseTvaIncasare(checkTvaIncasare.isSelected());

        // Both picker dates are stored even when their check boxes are off. The flags decide
        // whether they apply.
        setDataLivrare(dataLivrarePicker.getDate());
        setDataIncasare(dataIncasarePicker.getDate());

        setBdBazaIncasare(valoareBaza);
        setBdTvaIncasare(valoareTva);

        // Set before the non-payer override and before dispose, so isModified reports true for
        // every save that got past parsing.
        modified = true;

        // For non-payers, both VAT flags are forced to false after the copy, even if the hidden
        // check boxes were selected.
        if (!payerTva){
            setUseValoriIncasare(false);

            setUseTvaIncasare(false);
        }

        // Disposing ends a modal dialog's wait, after which the getters and isModified hold the
        // saved results.
        dispose();
    }//GEN-LAST:event_onSave

    /**
     * Nothing is stored, so all results keep their prior values and modified stays false.
     */
    private void onCancel(ActionEvent evt) {//GEN-FIRST:event_onCancel
        dispose();
    }//GEN-LAST:event_onCancel

    /**
     * True only after onSave has stored the results; false after Back or closing the window.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Uses Nimbus when it is installed; otherwise the default look and feel stays. The
            // catches below only log the failure.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(JDialogInformatiiSuplimentare.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(JDialogInformatiiSuplimentare.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(JDialogInformatiiSuplimentare.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(JDialogInformatiiSuplimentare.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the dialog */
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Sample arguments: delivery date and VAT mention checked, collection date and
                // cash values unchecked, both dates set to now, zero amounts, and a VAT payer.
                JDialogInformatiiSuplimentare dialog = new JDialogInformatiiSuplimentare(new javax.swing.JFrame(), true,true,false,true,false, new Date(), new Date(), new BigDecimal(0),new BigDecimal(0),true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // Closing the sample dialog ends the process, because nothing else keeps
                        // it running.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
