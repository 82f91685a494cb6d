/*
 * Builds a discount line for a document's lines in a Swing dialog. The user picks a percent or a
 * fixed amount, and whether it covers only the last line or every line after the most recent
 * discount. applyDiscount turns that into an Articol with negative amounts, split into net and VAT
 * when Common.getPlatitorTva() is 'y'. One constructor starts a new discount; the others reopen an
 * existing discount and work on the lines it covered. computeCommonTvaId finds the single VAT rate
 * those lines share, which the VAT preview and the all-lines path need. Callers read isFinalized
 * and getDisc once the modal dialog closes.
 */
package norsatro.frames;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.beans.Articol;
import norsatro.util.SBSwingUtils;

public class JDialogAplicaDiscount extends javax.swing.JDialog {

    /**
     * Discount lines stored by setDisc. onExit replaces it with an empty list, so a cancelled
     * dialog hands back nothing.
     */
    private ArrayList<Articol> discounts = new ArrayList<Articol>();
    private String limba, moneda;
    /**
     * Scratch totals for the lines being discounted. Each branch of applyDiscount sets the ones it
     * reads before reading them, so a click never reuses values from an earlier click. In the
     * non-VAT all-lines branch totalValoareTva holds a net sum, not a gross one.
     */
    private BigDecimal totalValoare=BigDecimal.ZERO,totalTva=BigDecimal.ZERO,totalValoareTva=BigDecimal.ZERO;
    /**
     * VAT rate id shared by every line after the last discount, or -1 when those lines differ,
     * when there are none, or when the company is not a VAT payer; set by computeCommonTvaId.
     */
    private int commonTvaId;
   
    /**
     * precizie is the number of decimal places used in every rounding; factura_id is passed into
     * each discount line built here.
     */
    private int precizie, factura_id;
    /**
     * In new mode this holds the document's lines; in edit mode it holds the lines the edited
     * discount covers. Lines are flagged in place through setHasDiscount.
     */
    private ArrayList<Articol> articole;
    /**
     * Only the value 'b' is checked, in hideUnusedFields, where it hides the fixed-value option.
     */
    private char tip_document;

    /**
     * Null for a new discount, set only by the edit constructor and read by fillFromDiscount.
     */
    private Articol discountEditat = null;
    /**
     * Starts a new discount over the document's lines. tip_document must be stored before
     * hideUnusedFields, which reads it, and articole before computeCommonTvaId, which walks it.
     */
    public JDialogAplicaDiscount(java.awt.Window parent, boolean modal,
            String _limba, String _moneda, int precizie, int factura_id,
            ArrayList<Articol> articole, char tip_document) {
        super(parent, ModalityType.APPLICATION_MODAL);
        initComponents();
        this.limba = _limba;
        this.moneda = _moneda;
        this.precizie = precizie;
        this.factura_id = factura_id;
        this.articole = articole;
        this.tip_document = tip_document;
        hideUnusedFields();
        computeCommonTvaId();
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Edit form that keeps the fixed-value option visible; it delegates with hideValoare false.
     */
    public JDialogAplicaDiscount(java.awt.Dialog parent, boolean modal,
            String _limba, String _moneda, int precizie, Articol discountEditat,
            ArrayList<Articol> articole) {
        this(parent, modal, _limba, _moneda, precizie, discountEditat, articole, false);
    }

    /**
     * Reopens discountEditat for editing. When hideValoare is true the fixed-value radio is hidden
     * after fillFromDiscount has set up the fields.
     */
    public JDialogAplicaDiscount(java.awt.Window parent, boolean modal,
            String _limba, String _moneda, int precizie, Articol discountEditat,
            ArrayList<Articol> articole, boolean hideValoare) {
        super(parent, ModalityType.APPLICATION_MODAL);
        initComponents();
        this.limba = _limba;
        this.moneda = _moneda;
        this.precizie = precizie;
        this.discountEditat = discountEditat;
        // An edited discount is computed again on the lines it covers, not on the document's
        // last lines, which would be the discount itself.
        this.articole = discountEditat.getArticoleDiscount();
        // Needs discountEditat already stored. It runs before pack so that the window is sized for
        // the fields it chooses to show.
        fillFromDiscount();
        if (hideValoare) {
            fixedValueRadio.setVisible(false);
        }
        pack();
        // Runs after articole was replaced with the covered lines, so the common rate is the one
        // those lines share.
        computeCommonTvaId();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }


    /**
     * Builds the widgets and wires their listeners. percentPanel and valueFieldLabel share grid
     * cell (1, 1), and valueLabel spans rows 1 and 2. onPercentSelected and onFixedValueSelected
     * toggle visibility so that only one set shows in that cell at a time.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        typeGroup = new javax.swing.ButtonGroup();
        scopeGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        fieldsPanel = new javax.swing.JPanel();
        typeLabel = new javax.swing.JLabel();
        percentRadio = new javax.swing.JRadioButton();
        typeGroup.add(percentRadio);
        fixedValueRadio = new javax.swing.JRadioButton();
        typeGroup.add(fixedValueRadio);
        valueLabel = new javax.swing.JLabel();
        valueFieldLabel = new javax.swing.JLabel();
        valueField = new javax.swing.JTextField();
        vatLabel = new javax.swing.JLabel();
        vatField = new javax.swing.JTextField();
        percentPanel = new javax.swing.JPanel();
        percentField = new javax.swing.JTextField();
        percentLabel = new javax.swing.JLabel();
        scopePanel = new javax.swing.JPanel();
        allProductsRadio = new javax.swing.JRadioButton();
        lastProductRadio = new javax.swing.JRadioButton();
        buttonPanel = new javax.swing.JPanel();
        applyButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Introduceti discountul");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("Aplica discount")));
        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.Y_AXIS));

        fieldsPanel.setLayout(new java.awt.GridBagLayout());

        typeLabel.setText("Tip discount");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(typeLabel, gridBagConstraints);

        // Percent is the default type, matching hideUnusedFields, which shows only the percent
        // field at start.
        percentRadio.setSelected(true);
        percentRadio.setText("Procent      ");
        percentRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        percentRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        percentRadio.setName("rbPorcent");
        percentRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPercentSelected(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(percentRadio, gridBagConstraints);

        fixedValueRadio.setText("Valoare fixa");
        fixedValueRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        fixedValueRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        fixedValueRadio.setName("rbValoareFixa");
        fixedValueRadio.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onFixedValueSelected(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(fixedValueRadio, gridBagConstraints);

        valueLabel.setText("Valoare discount");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(valueLabel, gridBagConstraints);

        valueFieldLabel.setText("Valoare");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(valueFieldLabel, gridBagConstraints);

        // Enter here runs applyDiscount, and each key release recomputes the VAT field from the
        // value typed so far.
        valueField.setName("tbValoareDiscount");
        valueField.setPreferredSize(new java.awt.Dimension(80, 20));
        valueField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onValueAction(evt);
            }
        });
        valueField.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyReleased(java.awt.event.KeyEvent evt) {
                updateVatFromValue(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(valueField, gridBagConstraints);

        vatLabel.setText("Din care TVA");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(vatLabel, gridBagConstraints);

        // Filled by updateVatFromValue but still editable; applyDiscount reads whatever it holds
        // as the VAT part of a fixed amount.
        vatField.setName("tbAdaosTVA");
        vatField.setPreferredSize(new java.awt.Dimension(80, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(vatField, gridBagConstraints);

        percentPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        percentField.setName("tfValoareDiscount");
        percentField.setPreferredSize(new java.awt.Dimension(50, 20));
        percentField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onPercentAction(evt);
            }
        });

        percentPanel.add(percentField);

        percentLabel.setText("%");
        percentPanel.add(percentLabel);

        // Placed in the same cell as valueFieldLabel; only one of them is visible at a time.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 3, 1, 3);
        fieldsPanel.add(percentPanel, gridBagConstraints);

        mainPanel.add(fieldsPanel);

        scopePanel.setLayout(new java.awt.GridBagLayout());

        // All products is preselected. Both scope radios share scopeGroup, so applyDiscount finds
        // exactly one of them selected.
        scopeGroup.add(allProductsRadio);
        allProductsRadio.setSelected(true);
        allProductsRadio.setText("Aplica discount pentru toate produsele de mai sus");
        allProductsRadio.setName("discountToateProdusele");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        scopePanel.add(allProductsRadio, gridBagConstraints);

        scopeGroup.add(lastProductRadio);
        lastProductRadio.setText("Aplica discount pentru ultimul produs introdus");
        lastProductRadio.setName("discountUltimulProdus");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        scopePanel.add(lastProductRadio, gridBagConstraints);

        mainPanel.add(scopePanel);

        getContentPane().add(mainPanel);

        applyButton.setText("Aplica discount");
        applyButton.setName("bAplicaDiscount");
        // ImageIcon treats the string as a file path resolved against the working directory; a
        // missing file gives an empty icon, not an exception.
        applyButton.setIcon(new javax.swing.ImageIcon("./images/buttons/coins.gif"));
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyDiscount(evt);
            }
        });

        buttonPanel.add(applyButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExit(evt);
            }
        });

        buttonPanel.add(exitButton);

        getContentPane().add(buttonPanel);

        pack();
    }

    /**
     * Live VAT preview for fixed-value mode. It reads the typed value as a gross amount and
     * extracts the VAT it contains at the common rate. Empty text is skipped. Text that is not a
     * number makes the BigDecimal constructor throw NumberFormatException out of the key handler.
     */
    private void updateVatFromValue(KeyEvent evt) {
        if (valueField.getText().length() == 0) {
            return;
        }
        BigDecimal cota = Common.getProcentCota(commonTvaId);
        // A negative rate leaves the VAT field untouched for the user to fill by hand.
        if(cota.compareTo(BigDecimal.ZERO)<0){
            //if there are discounts from different TVA categories don't update
            return;
        }
        // VAT inside a gross amount is gross × rate / (100 + rate), kept to 20 digits and then
        // rounded to precizie places. For example, 119 at a 19% rate gives 119 × 19 / 119 = 19.00
        // with precizie 2.
        BigDecimal valoareTva = new BigDecimal(valueField.getText()).multiply(cota).divide(BigDecimal.valueOf(100).add(cota), new MathContext(20, RoundingMode.HALF_UP));
        valoareTva = valoareTva.setScale(precizie, RoundingMode.HALF_UP);
        vatField.setText(valoareTva + "");
    }

    /**
     * Builds the discount from the chosen scope and type, stores it with setDisc, sets finalized
     * and closes the dialog. All amounts on the discount line are negative and its quantity is
     * one, so its price equals its net amount. When a field is missing or the case is blocked, it
     * shows a message and returns with the dialog still open and nothing stored.
     */
    private void applyDiscount(java.awt.event.ActionEvent evt) {
        String den = "Discount", um = "buc", articol_tradus = "", um_tradus = "";
        ArrayList<Articol> articoleDiscount = new ArrayList<Articol>();
        // Reset so that a click which stops at a validation message reports not finalized.
        finalized=false;
        // For any language other than Romanian the translated name and unit are filled; the
        // percent branches later append the percent text to the translated name.
        if (!limba.toLowerCase().equals("ro")) {
            articol_tradus = Common.translate("Discount", limba);
            um_tradus = Common.translate("Buc", limba);
        }
        // Zero defaults with two decimals. valoare_tva keeps this 0.00 in the non-VAT branches,
        // where it is still added to form the gross amount.
        BigDecimal pret = BigDecimal.valueOf(0, 2);
        BigDecimal valoare = BigDecimal.valueOf(0, 2);
        BigDecimal valoare_tva = BigDecimal.valueOf(0, 2);
        BigDecimal valoare_cu_tva = BigDecimal.valueOf(0, 2);
        // VAT-paying company: every discount is split into a net part and a VAT part.
        if (Common.getPlatitorTva() == 'y') {
            // Last-line scope. Every access goes to index size()-1, so an empty articole throws
            // IndexOutOfBoundsException.
            if(this.lastProductRadio.isSelected()){
                // Uses the last line's own VAT rate, not commonTvaId, so this scope works even
                // when the lines carry mixed rates.
                BigDecimal cota = Common.getProcentCota(articole.get(articole.size()-1).getTva_id());

                // totalValoareTva starts as the line's gross unit price. It becomes the gross line
                // total after the quantity multiply below.
                totalValoare = articole.get(articole.size() - 1).getValoare();
                totalTva = articole.get(articole.size() - 1).getValoareTva();
                totalValoareTva = articole.get(articole.size() - 1).getPretCuAdaos();

                // A null gross price blocks the discount with a message before anything is flagged
                // or stored.
                if(totalValoareTva==null){
                    Messages.showInfo(this, "Nu puteti aplica acum un alt discount!", "Atentie!");
                    return;
                }

                // A zero gross price on a line whose cuTva is 'y' falls back to getPretFaraTva as
                // the gross unit price.
                if (totalValoareTva.compareTo(BigDecimal.ZERO) == 0 && articole.get(articole.size() - 1).getCuTva() == 'y') {
                    totalValoareTva = articole.get(articole.size() - 1).getPretFaraTva();
                }
                // Turns the unit gross into the line total; a quantity of 2 at 119.00 gives
                // 238.00.
                totalValoareTva = totalValoareTva.multiply(articole.get(articole.size() - 1).getCantitate());

                if (percentRadio.isSelected()) {
                    if (percentField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea discountului in procente!", "Atentie");
                        return;
                    }
                    den += " " + percentField.getText() + "% " + articole.get(articole.size() - 1).getDenumire();
                    if (!limba.toLowerCase().equals("ro")) {
                        articol_tradus += " " + percentField.getText() + "% ";
                    }
                    // An empty field was caught above. Text that is not a number throws
                    // NumberFormatException here.
                    BigDecimal procent = new BigDecimal(percentField.getText());
                    // When the last line has no gross total, the discount is computed from its
                    // stored net and VAT separately, and its gross is their sum. For example, a
                    // net of 100.00 with 19.00 VAT at 5% gives -5.00, -0.95 and -5.95.
                    if (totalValoareTva.compareTo(BigDecimal.ZERO) == 0) {
                        valoare = BigDecimal.valueOf(-1).multiply(totalValoare).multiply(procent).divide(BigDecimal.valueOf(100), new MathContext(20, RoundingMode.HALF_UP));
                        valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                        pret = valoare;
                        valoare_tva = BigDecimal.valueOf(-1).multiply(totalTva).multiply(procent).divide(BigDecimal.valueOf(100), new MathContext(20, RoundingMode.HALF_UP));
                        valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                        valoare_cu_tva = valoare.add(valoare_tva);
                    } else {
                        // Gross discount first, then its VAT at the line's rate, then net as the
                        // difference, so net plus VAT equals the gross exactly after rounding. For
                        // example, a gross total of 238.00 at 10% with a 19% rate gives 23.80, VAT
                        // 23.80 × 19 / 119 = 3.80 and net 20.00, stored as -23.80, -3.80 and
                        // -20.00.
                        valoare_cu_tva = totalValoareTva.multiply(procent, MathContext.DECIMAL64).divide(BigDecimal.valueOf(100), MathContext.DECIMAL64);
                        valoare_cu_tva = valoare_cu_tva.setScale(precizie, RoundingMode.HALF_UP);
                        valoare_tva = valoare_cu_tva.multiply(cota, MathContext.DECIMAL64).divide(cota.add(BigDecimal.valueOf(100)), MathContext.DECIMAL64);
                        valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                        valoare = valoare_cu_tva.subtract(valoare_tva);
                        valoare_cu_tva = valoare_cu_tva.negate();
                        valoare_tva = valoare_tva.negate();
                        valoare = valoare.negate();
                        pret = valoare;
                    }

                    // The line is flagged only after validation has passed, and it becomes the
                    // discount's single covered line.
                    articole.get(articole.size()-1).setHasDiscount(true);
                    articoleDiscount.add(articole.get(articole.size()-1));
                    Articol ldisc = new Articol(den,
                            um, articol_tradus, um_tradus, limba, moneda, 'n',
                            articole.get(articole.size() - 1).getTva_id(), -1, pret, valoare_cu_tva, BigDecimal.ONE.setScale(precizie),
                            valoare, valoare_tva, 'n', "discount", factura_id, articoleDiscount, procent);
                    // Only percent discounts get calc mode 3; the fixed-value branches never call
                    // setCalcMode.
                    ldisc.setCalcMode(3);
                    this.setDisc(ldisc);
                    finalized=true;
                    dispose();
                } else if (fixedValueRadio.isSelected()) {
                    if (valueField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea!", "Atentie");
                        return;
                    }
                    if (vatField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti tva!", "Atentie");
                        return;
                    }
                    // The typed value is the gross amount and the VAT field is the part of it that
                    // is VAT. With 119 and 19, VAT becomes -19.00 and net becomes -119 - (-19) =
                    // -100.00, so the gross passed on as valoare + valoare_tva is -119.00.
                    valoare_tva = BigDecimal.valueOf(-1).multiply(new BigDecimal(vatField.getText()));
                    valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                    valoare = BigDecimal.valueOf(-1).multiply(new BigDecimal(valueField.getText()));
                    valoare = valoare.subtract(valoare_tva);
                    valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                    pret = valoare;

                    den += " - " + articole.get(articole.size() - 1).getDenumire();

                    articole.get(articole.size()-1).setHasDiscount(true);
                    articoleDiscount.add(articole.get(articole.size()-1));
                    Articol ldisc = new Articol(den,
                            um, articol_tradus, um_tradus, limba, moneda, 'n',
                            articole.get(articole.size() - 1).getTva_id(), -1, pret, valoare.add(valoare_tva), BigDecimal.ONE.setScale(precizie),
                            valoare, valoare_tva, 'n', "discount", factura_id,articoleDiscount, BigDecimal.ZERO);
                    this.setDisc(ldisc);
                    finalized=true;
                    dispose();
                }
            }else if(allProductsRadio.isSelected()){
                // When the covered lines have different rates, or there are none, commonTvaId is
                // -1. One shared discount can't take a single rate then, so the user is told and
                // nothing is stored.
                if(commonTvaId<0){
                    Messages.showInfo(this, "Nu puteti aplica un discount comun pentru produse cu cote TVA diferite!\n", "Atentie");
                    return;
                }
                BigDecimal cota = Common.getProcentCota(commonTvaId);
                Articol articol;
                // Index of the last discount line, or -1 when there is none, so the next loop then
                // starts at 0.
                int pozitieUltimulDiscount=-1;
                for(int i=0;i<articole.size();i++){
                    articol=articole.get(i);
                    if(articol.isDiscount()){
                        pozitieUltimulDiscount = i;
                    }
                }
                totalValoare=BigDecimal.ZERO;
                totalTva=BigDecimal.ZERO;
                totalValoareTva=BigDecimal.ZERO;
                BigDecimal pretCuTva=BigDecimal.ZERO;
                BigDecimal valCuTva=BigDecimal.ZERO;
                for(int i=pozitieUltimulDiscount+1;i<articole.size();i++) {
                    articol=articole.get(i);
                    pretCuTva=BigDecimal.ZERO;
                    valCuTva=BigDecimal.ZERO;
                    // Gross unit price is getPretCuAdaos when positive, else getPretFaraTva for a
                    // cuTva 'y' line at zero, else zero.
                    if(articol.getPretCuAdaos().compareTo(BigDecimal.ZERO)>0){
                        pretCuTva = articol.getPretCuAdaos();
                    }else if(articol.getPretCuAdaos().compareTo(BigDecimal.ZERO)==0 && articol.getCuTva()=='y'){
                        pretCuTva = articol.getPretFaraTva();
                    }
                    valCuTva = pretCuTva.multiply(articol.getCantitate());
                    // A line with a positive gross price has its gross total split into VAT and
                    // net at the common rate, with the VAT rounded. A line without one adds its
                    // stored net and VAT instead. For example, 3 × 11.90 at 19% adds gross 35.70,
                    // VAT 5.70 and net 30.00.
                    if(pretCuTva.compareTo(BigDecimal.ZERO)>0){
                        valoare_tva = valCuTva.multiply(cota,MathContext.DECIMAL64).divide(cota.add(BigDecimal.valueOf(100)),MathContext.DECIMAL64);
                        valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                        valoare = valCuTva.subtract(valoare_tva);
                        totalValoareTva=totalValoareTva.add(valCuTva);
                        System.out.println(valCuTva);
                        totalTva=totalTva.add(valoare_tva);
                        totalValoare=totalValoare.add(valoare);
                    }else{
                        totalValoare=totalValoare.add(articol.getValoare(),MathContext.DECIMAL64);
                        totalTva=totalTva.add(articol.getValoareTva(),MathContext.DECIMAL64);
                        totalValoareTva=totalValoareTva = totalValoareTva.add(articol.getValoare().add(articol.getValoareTva()));
                    }
                    // Every line after the last discount is collected, including lines that
                    // contributed only stored amounts.
                    articoleDiscount.add(articol);
                }

                if(percentRadio.isSelected()) {
                    if (percentField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea procentului!", "Atentie");
                        return;
                    }
                    // A single covered line lends its name to the discount; several lines are
                    // named Produse.
                    if(articoleDiscount.size()==1){
                        den += " "+ percentField.getText() + "% " + articoleDiscount.get(0).getDenumire();
                    }else{
                        den+=" "+ percentField.getText() + "% Produse";
                    }
                    if(!limba.toLowerCase().equals("ro")) {
                        articol_tradus+=" "+ percentField.getText() + "% ";
                    }
                    BigDecimal procent = new BigDecimal(percentField.getText());
                    // Same gross-first split as the last-line percent case, but on the summed
                    // gross total and at the common rate. Lines without a gross price are already
                    // in that total as net plus VAT, so no separate net-only path is needed.
                    valoare_cu_tva = totalValoareTva.multiply(procent,MathContext.DECIMAL64).divide(BigDecimal.valueOf(100),MathContext.DECIMAL64);
                    valoare_cu_tva = valoare_cu_tva.setScale(precizie, RoundingMode.HALF_UP);
                    valoare_tva = valoare_cu_tva.multiply(cota,MathContext.DECIMAL64).divide(cota.add(BigDecimal.valueOf(100)),MathContext.DECIMAL64);
                    valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                    valoare = valoare_cu_tva.subtract(valoare_tva);
                    valoare_cu_tva = valoare_cu_tva.negate();
                    valoare_tva = valoare_tva.negate();
                    valoare = valoare.negate();
                    pret = valoare;
                    Articol ldisc = new Articol(den,
                            um, articol_tradus, um_tradus, limba, moneda, 'n',
                            commonTvaId, -1, pret, valoare.add(valoare_tva), BigDecimal.ONE.setScale(precizie),
                            valoare, valoare_tva, 'n', "discount", factura_id,articoleDiscount,procent);
                    ldisc.setCalcMode(3);
                    this.setDisc(ldisc);
                    den="Discount "+ percentField.getText() + "% ";
                }else if (fixedValueRadio.isSelected()) {
                    if (valueField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea!", "Atentie");
                        return;
                    }
                    if (vatField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti tva!", "Atentie");
                        return;
                    }
                    if(articoleDiscount.size()==1){
                        den+=" "+ articoleDiscount.get(0).getDenumire();
                    }else{
                        den+=" Produse";
                    }
                    // Reads the two fields as gross and VAT, as in the last-line fixed case. The
                    // percent stored on the discount is BigDecimal.ZERO, which fillFromDiscount
                    // uses to reopen it in fixed mode.
                    valoare_tva = BigDecimal.valueOf(-1).multiply(new BigDecimal(vatField.getText()));
                    valoare_tva = valoare_tva.setScale(precizie, RoundingMode.HALF_UP);
                    valoare = BigDecimal.valueOf(-1).multiply(new BigDecimal(valueField.getText()));
                    valoare = valoare.subtract(valoare_tva);
                    valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                    pret = valoare;
                    this.setDisc(new Articol(den,
                            um, articol_tradus, um_tradus, limba, moneda, 'n',
                        commonTvaId, -1, pret,valoare.add(valoare_tva), BigDecimal.ONE.setScale(precizie),
                        valoare, valoare_tva, 'n', "discount", factura_id,articoleDiscount,BigDecimal.ZERO));
                }
                // The covered lines are flagged as discounted only once the discount is made.
                for(Articol a : articoleDiscount) a.setHasDiscount(true);
                finalized=true;
                dispose();
            }
        } else {//firma fara TVA

            // Non-VAT company: computeCommonTvaId returns early for non-payers, so commonTvaId is
            // -1 here and every discount made in this branch gets VAT id -1.
            if(this.lastProductRadio.isSelected()){
                totalValoare = articole.get(articole.size() - 1).getValoare();
                if (percentRadio.isSelected()) {
                    if (this.percentField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea procentului!", "Atentie");
                        return;
                    }
                    den += " " + percentField.getText() + "% " + articole.get(articole.size() - 1).getDenumire();
                    if (!limba.toLowerCase().equals("ro")) {
                        articol_tradus += " " + percentField.getText() + "% ";
                    }
                    BigDecimal procent = new BigDecimal(percentField.getText());
                    // Percent of the last line's stored net value, kept to 20 digits and then
                    // rounded; 10% of 250.00 gives -25.00.
                    valoare = BigDecimal.valueOf(-1).multiply(totalValoare).multiply(procent).divide(BigDecimal.valueOf(100), new MathContext(20, RoundingMode.HALF_UP));
                    valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                    pret = valoare;

                    articole.get(articole.size()-1).setHasDiscount(true);
                    articoleDiscount.add(articole.get(articole.size()-1));
                    // valoare_tva still holds its 0.00 default, so the gross equals the net and
                    // the VAT passed is zero.
                    this.setDisc(new Articol(den + " ", um, articol_tradus, um_tradus, limba, moneda, 'n',
                            commonTvaId, -1, pret, valoare.add(valoare_tva), BigDecimal.ONE.setScale(precizie), valoare, BigDecimal.ZERO, 'n', "discount", factura_id,articoleDiscount,procent));
                    finalized=true;
                    dispose();
                } else if (fixedValueRadio.isSelected()) {
                    if (valueField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea!", "Atentie");
                        return;
                    }
                    den += " " + articole.get(articole.size() - 1).getDenumire();
                    // The typed value is the whole discount; non-payers see no VAT field.
                    valoare = BigDecimal.valueOf(-1).multiply(new BigDecimal(valueField.getText()));
                    valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                    pret = valoare;

                    articole.get(articole.size()-1).setHasDiscount(true);
                    articoleDiscount.add(articole.get(articole.size()-1));
                    this.setDisc(new Articol(den + " ", um, articol_tradus, um_tradus, limba, moneda, 'n',
                            commonTvaId, -1, pret, valoare.add(valoare_tva), BigDecimal.ONE.setScale(precizie), valoare, BigDecimal.ZERO, 'n', "discount", factura_id,articoleDiscount, BigDecimal.ZERO));
                    finalized=true;
                    dispose();
                }
            }

            // A plain if, not an else-if. The scope radios share a group, so at most one of this
            // block and the last-line block runs.
            if(allProductsRadio.isSelected()){
                totalValoare = BigDecimal.ZERO;
                totalValoareTva = BigDecimal.ZERO;
                Articol articol;
                int pozitieUltimulDiscount=-1;
                for(int i=0;i<articole.size();i++){
                    articol=articole.get(i);
                    if(articol.isDiscount()){
                        pozitieUltimulDiscount = i;
                    }
                }
                for(int i=pozitieUltimulDiscount+1;i<articole.size();i++) {
                    articol=articole.get(i);
                    pret=BigDecimal.ZERO;
                    valoare=BigDecimal.ZERO;
                    // A line with a positive stored net contributes getPretFaraTva × quantity,
                    // rounded per line. Other lines contribute zero but are still covered. For
                    // example, 2 × 12.50 adds 25.00.
                    if(articol.getValoare().compareTo(BigDecimal.ZERO)>0){
                        pret = articol.getPretFaraTva();
                    }
                    valoare=pret.multiply(articol.getCantitate());
                    valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                    totalValoareTva=totalValoareTva.add(valoare,MathContext.DECIMAL64);
                    articoleDiscount.add(articol);
                }

                if (percentRadio.isSelected()) {
                    if (this.percentField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea procentului!", "Atentie");
                        return;
                    }
                    if(articoleDiscount.size()==1){
                        den += " " + percentField.getText() + "% " + articoleDiscount.get(0).getDenumire();
                    }else{
                        den += " " + percentField.getText() + "% Produse";
                    }
                    if (!limba.toLowerCase().equals("ro")) {
                        articol_tradus += " " + percentField.getText() + "% ";
                    }
                    BigDecimal procent = new BigDecimal(percentField.getText());
                    // Dividing by exactly 100 always terminates, so this divide without a
                    // MathContext can't throw. A 250.00 total at 10% gives -25.00 after rounding.
                    totalValoareTva = BigDecimal.valueOf(-1).multiply(totalValoareTva).multiply(procent).divide(BigDecimal.valueOf(100));
                    totalValoareTva = totalValoareTva.setScale(precizie, RoundingMode.HALF_UP);
                    pret = totalValoareTva;
                    this.setDisc(new Articol(den, um, articol_tradus, um_tradus, limba, moneda, 'n',
                            commonTvaId, -1, pret, totalValoareTva.add(valoare_tva), BigDecimal.ONE.setScale(precizie), totalValoareTva, valoare_tva, 'n', "discount", factura_id,articoleDiscount,procent));
                } else if (fixedValueRadio.isSelected()) {
                    if (valueField.getText().equals("")) {
                        Messages.showWarning(this, "Trebuie sa introduceti valoarea!", "Atentie");
                        return;
                    }
                    if(articoleDiscount.size()==1){
                        den += " " + articoleDiscount.get(0).getDenumire();
                    }else{
                        den += " Produse";
                    }
                    valoare = BigDecimal.valueOf(-1).multiply(new BigDecimal(valueField.getText()));
                    valoare = valoare.setScale(precizie, RoundingMode.HALF_UP);
                    pret = valoare;
                    this.setDisc(new Articol(den,
                            um, articol_tradus, um_tradus, limba, moneda, 'n',
                            commonTvaId, -1, pret, valoare.add(valoare_tva), BigDecimal.ONE.setScale(precizie),
                            valoare, valoare_tva, 'n', "discount", factura_id,articoleDiscount,BigDecimal.ZERO));
                }
                for(Articol a : articoleDiscount) a.setHasDiscount(true);
                finalized=true;
                dispose();
            }
        }
    }

    /**
     * Starting layout for a new discount: the value and VAT widgets are hidden and the percent
     * field is shown and focused. Document type 'b' hides the fixed-value radio, leaving percent
     * as the only choice.
     */
    private void hideUnusedFields(){
            valueFieldLabel.setVisible(false);
            vatLabel.setVisible(false);
            valueField.setVisible(false);
            vatField.setVisible(false);
            percentLabel.setVisible(true);
            percentField.setVisible(true);
            if(tip_document=='b'){
                fixedValueRadio.setVisible(false);
            }
            percentField.requestFocus();
    }

    /**
     * Returns the dialog's own list. It is empty after onExit or when no discount was applied.
     */
    public ArrayList<Articol> getDisc() {
        return discounts;
    }

    /**
     * Marks the line with setDiscount(true) before adding it, so every line handed back through
     * getDisc already carries that mark.
     */
    public void setDisc(Articol discount) {
        discount.setDiscount(true);
        this.discounts.add(discount);
    }

    /**
     * Swaps the percent panel for the value field, shows the VAT field only for VAT payers, and
     * repacks so the window fits. The event is never read, so fillFromDiscount calls this with
     * null.
     */
    private void onFixedValueSelected(java.awt.event.ActionEvent evt) {
        percentPanel.setVisible(false);
        valueFieldLabel.setVisible(true);
        valueLabel.setVisible(false);
        valueField.setVisible(true);
        if (Common.getPlatitorTva() == 'y') {
            vatLabel.setVisible(true);
            vatField.setVisible(true);
        }
        valueField.requestFocus();
        pack();
    }

    /**
     * Reverse of onFixedValueSelected: hides the value and VAT widgets, shows the percent panel,
     * and repacks.
     */
    private void onPercentSelected(java.awt.event.ActionEvent evt) {
            valueFieldLabel.setVisible(false);
            vatLabel.setVisible(false);
            valueField.setVisible(false);
            vatField.setVisible(false);
            valueLabel.setVisible(true);
            percentPanel.setVisible(true);
            percentField.requestFocus();
            pack();
    }

    /**
     * True only after applyDiscount has stored a discount; each applyDiscount call first resets it
     * to false.
     */
    private boolean finalized=false;

    /**
     * Lets the caller tell an applied discount apart from a closed or cancelled dialog.
     */
    public boolean isFinalized() {
        return finalized;
    }


    private javax.swing.JButton applyButton;
    private javax.swing.JRadioButton allProductsRadio;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.ButtonGroup scopeGroup;
    private javax.swing.ButtonGroup typeGroup;
    private javax.swing.JButton exitButton;
    private javax.swing.JPanel fieldsPanel;
    private javax.swing.JRadioButton fixedValueRadio;
    private javax.swing.JRadioButton lastProductRadio;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JTextField percentField;
    private javax.swing.JLabel percentLabel;
    private javax.swing.JPanel percentPanel;
    private javax.swing.JRadioButton percentRadio;
    private javax.swing.JPanel scopePanel;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JTextField valueField;
    private javax.swing.JLabel valueFieldLabel;
    private javax.swing.JLabel valueLabel;
    private javax.swing.JTextField vatField;
    private javax.swing.JLabel vatLabel;

    /**
     * Drops any stored discount so that getDisc returns an empty list; finalized is left
     * unchanged.
     */
    private void onExit(java.awt.event.ActionEvent evt) {
        discounts = new ArrayList<Articol>();
        dispose();
    }

    /**
     * Enter in the percent field applies the discount, as the button does.
     */
    private void onPercentAction(java.awt.event.ActionEvent evt) {
        applyDiscount(evt);
    }

    /**
     * Enter in the value field applies the discount, as the button does.
     */
    private void onValueAction(java.awt.event.ActionEvent evt) {
        applyDiscount(evt);
    }

    /**
     * Refills the dialog from discountEditat. A percent of null or BigDecimal.ZERO selects fixed
     * mode; any other percent reopens percent mode. Scope is locked to what the discount covered:
     * more than one line forces all lines, otherwise the last line, so an edit can't change scope.
     */
    private void fillFromDiscount() {
        setTitle("Modifica discount");
        BigDecimal procent = discountEditat.getProcent();
        if(procent==null) procent=BigDecimal.ZERO;
        if (procent.equals(BigDecimal.ZERO)) {
            onFixedValueSelected(null);
            fixedValueRadio.setSelected(true);
            // Stored amounts are negative, so they are negated back into the positive gross and
            // VAT the user would type.
            valueField.setText(discountEditat.getPretCuTva().negate() + "");
            valueField.selectAll();
            valueField.requestFocus();
            if (Common.getPlatitorTva() == 'y') {
                vatField.setText(discountEditat.getValoareTva().negate() + "");
            } else {
                vatField.setVisible(false);
                vatLabel.setVisible(false);
            }
        } else {
            hideUnusedFields();
            percentField.setText(discountEditat.getProcent() + "");
            percentField.selectAll();
            percentField.requestFocus();
        }
        if(discountEditat.getArticoleDiscount().size()>1){
            allProductsRadio.setSelected(true);
            lastProductRadio.setEnabled(false); //disable option "Last item"
        }else{
            lastProductRadio.setSelected(true);
            allProductsRadio.setEnabled(false);
        }
        
    }

  
    /**
     * Walks articole from the end back to the most recent discount line and keeps the VAT id that
     * all those lines share. The first line seen sets the id, and any different id resets it to -1
     * and stops. For ids 2, 1, 1 read from the end, 1 and 1 agree and then 2 differs, giving -1.
     * The id stays -1 for non-payers, for an empty list, or when the last line is itself a
     * discount.
     */
    public void computeCommonTvaId(){
        commonTvaId = -1;
        if(Common.getPlatitorTva()!='y') return;
        for(int i=articole.size()-1;i>=0;i--){
            if(articole.get(i).isDiscount()) break; //only the items after the last applied discount count
            if(commonTvaId==-1){
                commonTvaId = articole.get(i).getTva_id();
            }else if (commonTvaId>=0 && commonTvaId!=articole.get(i).getTva_id()){
                commonTvaId = -1;
                return;
            }
        }
    }
}
