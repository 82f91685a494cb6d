/*
 * A Swing dialog adds, edits or deletes an Articol, which may be a product or a service, and hands
 * the entered data back to its caller instead of saving the article itself. The constructor builds
 * the widgets in initComponents, relabels and hides them according to service mode, licence
 * restrictions and VAT-payer status, adds one translation row per language for edit and delete,
 * and then fills the values through fillForm. The OK handler onOk validates the input for the
 * chosen operation and builds either a row array (add) or a translations map (edit). It then marks
 * the dialog confirmed and hides it, so a caller can still read isConfirmed, getRow, getArticol
 * and getTraduceriMap, and can call saveTranslations. The Back button and closing the window
 * dispose the dialog without confirming it.
 */
package norsatro.frames;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.db.beans.Articol;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.Moneda;
import norsatro.util.SBSwingUtils;

public class JDialogAddEditDeleteProdus extends javax.swing.JDialog {

    /**
     * Operation codes passed as tipOperatie and switched on in the constructor, in initComponents
     * and in onOk. Any other value falls to the default branches: no title or button text is set,
     * and onOk confirms without running any checks.
     */
    public static final int OPERATION_ADD=1;
    public static final int OPERATION_EDIT=2;
    public static final int OPERATION_DELETE=3;

    /**
     * Set to true only at the end of onOk, after the active operation's checks have passed. Every
     * early return in onOk, and every path through onBack, leaves it false.
     */
    private boolean confirmed=false;
    private int operationType;
    /**
     * Id of the article being edited or deleted. It keys the translation queries, is passed to the
     * duplicate checks in edit mode and is copied into every Articol built by getArticol.
     */
    private int articleId;
    /**
     * Language code to translated name, as loaded from traduceri_articole when the dialog opened.
     * It pre-fills the translation fields, and in saveTranslations it decides between an update
     * and an insert.
     */
    private HashMap<String,String> existingTranslations=new HashMap<String, String>();
    /**
     * Stays null in add mode, because buildTranslationFields returns before creating it. Otherwise
     * it holds one field per non-RO language, and is empty when FACTURI_EXTERNE is not allowed or
     * the language query fails at once.
     */
    private HashMap<String,JTextField> translationFields;
    /**
     * Filled only by collectTranslations, which onOk calls in edit mode, and returned as-is by
     * getTraduceriMap.
     */
    private HashMap<String,String> translations=new HashMap<String, String>();
        
    /*alegeti produsele coordonate dupa cod sau dupa denumire*/
    private boolean productCodeEnabled;
    /**
     * Read only by onOk to choose between the product and service wording of a message. The
     * constructor works from its isServiciu parameter directly.
     */
    private boolean serviceMode=false;
    
    /** Creates new form JDialogAddEditDeleteProdus */
    public JDialogAddEditDeleteProdus(Dialog parent, boolean modal, int tipOperatie, Articol articol,
            int id,
            CotaTva []cote, Moneda monede[], boolean isServiciu) {

        super(parent, modal);       
        // The code field is shown only when the cod_produs flag is exactly "true". Any other value
        // hides it, and onOk then checks for duplicate names instead of duplicate codes.
        productCodeEnabled = new Config().getFlagValue("cod_produs").equals("true");

        // Both fields must be set before initComponents and buildTranslationFields run, because
        // both branch on operationType, and buildTranslationFields also queries by articleId.
        this.operationType=tipOperatie;
        this.articleId=id;

        this.serviceMode=isServiciu;

        // All widget fields are null until this call, so every widget access below must come after
        // it.
        initComponents();

        vatRateCombo.setRenderer(new CoteListCellRenderer());
        norsatro.Common.addTabFocusHandler(nameTextArea);
        
        // Services never use a product code: productCodeEnabled becomes false, fillForm hides the
        // code widgets, and onOk falls back to checking name uniqueness.
        if(isServiciu){
           productCodeEnabled=false; 
           nameLabel.setText("Denumire serviciu");
        }

        // Only the currency widgets are hidden here. fillForm still gives the combo a model, so
        // onOk and getArticol still read its selected currency.
        if(Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)){
           currencyLabel.setVisible(false);
           currencyCombo.setVisible(false);
        }

        // Must run after initComponents, because it copies the grid constraints of vatRateLabel
        // and vatRateCombo. It must also run before the delete branch below so that the
        // translation fields it adds get locked too.
        buildTranslationFields();

        switch(tipOperatie)
        {
            case OPERATION_ADD: //ADAUGARE
                fieldsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Adaugare produs/serviciu:"));
                setTitle(     (isServiciu==false) ?  "Adaugare produs" : "Adaugare serviciu"  );
                
                okButton.setIcon(new ImageIcon("./images/buttons/ico_add_prod.png"));
                okButton.setText("Adauga "+( !isServiciu ? "produs" : "serviciu"));
                break;

            case OPERATION_EDIT: // EDITARE

                fieldsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Ati ales sa schimbati datele urmatorului produs/serviciu:"));
                okButton.setText("Schimba date");
                okButton.setIcon(new ImageIcon("./images/buttons/documents.gif"));
                setTitle((!isServiciu) ?  "Editare produs":"Editare serviciu");
                break;

            case OPERATION_DELETE: // STERGERE
                fieldsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Ati ales sa stergeti urmatorul produs/serviciu:"));

                if(!isServiciu){
                   okButton.setText("Sterge produs");
                }else{
                   okButton.setText("Sterge serviciu");
                }

                okButton.setIcon(new ImageIcon("./images/buttons/sterge.gif"));
                if(!isServiciu){
                   setTitle("Stergere produs");
                }else{
                   setTitle("Stergere serviciu");
                }
                
                // Locks every direct child of fieldsPanel. Text fields, including the translation
                // fields, become read-only, and the name area is reached through its scroll pane's
                // viewport. Combos are disabled. The Da/Nu radio buttons sit inside vatPanel
                // rather than directly in fieldsPanel, so this loop leaves them enabled.
                for(int i=0;i<fieldsPanel.getComponents().length;i++)
                {
                    java.awt.Component c = fieldsPanel.getComponent(i);
                    if(c instanceof JTextComponent){
                        ((JTextComponent)c).setEditable(false);
                    }
                    
                    if(c instanceof JScrollPane){
                        java.awt.Component t = ((JScrollPane)c).getViewport().getView();
                        if(t instanceof JTextComponent)((JTextComponent)t).setEditable(false);
                    }
                    
                    if(c instanceof JComboBox) {
                        ((JComboBox)c).setEnabled(false);
                    }
                            
                }
                break;

            default:
                break;
        }

        // Runs after the delete lock because setText still works on non-editable fields, so the
        // locked form still shows the article's values.
        fillForm(articol,cote,monede);
        setLocationRelativeTo(parent);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Edit and delete only. It loads the article's saved translations, and when FACTURI_EXTERNE is
     * allowed it adds a label and text-field pair below the VAT rows for each language in the
     * limbi table except RO.
     */
    private void buildTranslationFields(){
    
        // Add mode returns here, leaving translationFields null, so collectTranslations and
        // saveTranslations depend on the dialog not being in add mode.
        if(operationType==OPERATION_ADD) return;

        //construim panel de traduceri
        try{
            // Keyed by cod_limba, so if two rows share a language code the later one overwrites
            // the earlier one in the map.
            ResultSet rs = DBAccess.selectRows("select * from traduceri_articole where " +
                    "articol_id="+articleId);
            while(rs.next()) existingTranslations.put(rs.getString("cod_limba"),rs.getString("denumire"));
            rs.close();
        }catch(SQLException se){
            se.printStackTrace();
            // After the warning, the method still goes on to build the translation fields, which
            // then start blank.
            Messages.showInfo(this,"Traducerile existente nu au putut fi incarcate!","Eroare date produs/serviciu");
        }

        translationFields = new HashMap<String, JTextField>();

        
        // GridBagLayout.getConstraints returns a copy, so changing gridy on these copies below
        // does not move the VAT label or the VAT combo.
        GridBagConstraints labelConstraints = ((GridBagLayout)fieldsPanel.getLayout()).getConstraints(vatRateLabel);
        GridBagConstraints textFieldConstraints = ((GridBagLayout)fieldsPanel.getLayout()).getConstraints(vatRateCombo);
        
        // Both copies move from row 5 to row 6, which is the row that holds the price-includes-VAT
        // widgets.
        labelConstraints.gridy++;
        textFieldConstraints.gridy++;

        if(Versiuni.isAllowed(Facilitate.FACTURI_EXTERNE)){
        try{
            ResultSet rs = DBAccess.selectRows("select * from limbi");
            // The row offset starts at 3, so the first language lands on row 6+3=9 and the next on
            // row 10. The skipped rows 7 and 8 hold no components, so GridBagLayout gives them no
            // height.
            int ct = 3;
            while(rs.next()){
               String codLimba = rs.getString("cod_limba");
               // RO gets no field, so it never becomes a key of translationFields.
               if(codLimba.equals("RO")) {continue;}
               JTextField jtf = new JTextField();
                jtf.setPreferredSize(new Dimension(200,20));
                jtf.setMinimumSize(new Dimension(200,20));
               GridBagConstraints gbc = (GridBagConstraints)textFieldConstraints.clone();
               gbc.gridy = textFieldConstraints.gridy+ct;
               // If the language has no saved translation, get returns null, and setText(null)
               // simply leaves the field empty.
               jtf.setText(existingTranslations.get(codLimba));
               fieldsPanel.add(jtf,gbc);
               translationFields.put(codLimba, jtf);
               JLabel jlabel = new JLabel("Traducere ("+codLimba+")");
               gbc = (GridBagConstraints)labelConstraints.clone();
               gbc.gridy= labelConstraints.gridy+ct;
               fieldsPanel.add(jlabel,gbc);

               ct++;
            }

            // An empty label with a vertical weight is placed one row below the last translation
            // row (row 9 when there are no other languages). It takes up the panel's spare height,
            // so the rows above it stay packed at the top.
            GridBagConstraints gbc;
            gbc = (GridBagConstraints)labelConstraints.clone();
            gbc.gridy = textFieldConstraints.gridy+ct;
            gbc.weighty=0.1;
            fieldsPanel.add(new JLabel(),gbc);
            // Re-packing and revalidating are needed because the translation rows were added after
            // initComponents had already packed the dialog.
            pack();
            mainPanel.revalidate();
            rs.close();
        }catch(SQLException se){
            // A failure partway through keeps the rows added so far and skips the trailing filler
            // and the re-pack.
            se.printStackTrace();
        }
        }//@END ALLOWED
    }


    /*
     * Nu trebuie ca parametrul 'cote' sa fie null.
     */
    private void fillForm(Articol articol,
                             CotaTva []cote,
                             Moneda monede[]
                                 ){

        // DefaultComboBoxModel selects the first element of a non-empty array, so in add mode the
        // first VAT rate and the first currency start out selected.
        vatRateCombo.setModel(new DefaultComboBoxModel<CotaTva>(cote));
        currencyCombo.setModel(new DefaultComboBoxModel<Moneda>(monede));

        // A null articol leaves every field blank, as when adding. Otherwise the form shows the
        // article's stored values.
        if(articol!=null){

            nameTextArea.setText(articol.getDenumire());
            nameTextArea.setCaretPosition(0);
            // toPlainString never uses exponent notation, so a price such as 1E+3 appears as 1000,
            // and onOk and getArticol can parse it back with new BigDecimal.
            priceField.setText(articol.getPretFaraTva().toPlainString());
            umField.setText(articol.getUM());
            productCodeField.setText(articol.getCod());
            
            if(Common.getPlatitorTva()=='y')
            {
               // The rate is matched by VAT id. If no rate matches, the combo keeps its first
               // element as set by the new model.
               for(CotaTva c : cote)
                    if(c.getTvaId()==articol.getTva_id())
                    { vatRateCombo.setSelectedItem(c); break;}
            }

            // The currency is matched by symbol. There is no break, so if several symbols match,
            // the last one stays selected. With no match, the first currency stays selected.
            for(int i=0;i<monede.length;i++)
                    if(monede[i].getSimbol().equals(articol.getMoneda()))
                        currencyCombo.setSelectedItem(monede[i]);

            // By Java's rule the else binds to the inner if. For non-payers neither radio button
            // is touched, so vatNoButton keeps the selection it was given in initComponents.
            if(Common.getPlatitorTva()=='y')
            if(articol.getCuTva()=='y') vatYesButton.setSelected(true);
            else vatNoButton.setSelected(true);
            }

        // onOk tests productCodeField.isVisible(), so hiding the field here is what switches its
        // uniqueness check from code to name.
        if(productCodeEnabled==false){
            productCodeField.setVisible(false);
            productCodeLabel.setVisible(false);
        }

        // With these widgets hidden, getArticol skips the rate fields, and onOk's add branch puts
        // "" and -1 in the VAT slots of row.
        if(Common.getPlatitorTva()!='y'){
            vatRateLabel.setVisible(false);
            vatRateCombo.setVisible(false);
            priceIncludesVatLabel.setVisible(false);
            vatPanel.setVisible(false);
        }

    }

    /**
     * True only after onOk has accepted the input. Because onOk hides the dialog instead of
     * disposing it, the widgets are still readable through getArticol afterwards.
     */
    public boolean isConfirmed(){
        return confirmed;
    }

    /**
     * Assigned only in onOk's add branch, so it is null after an edit, after a delete or after
     * Back.
     */
    private Object []row;
    public Object[] getRow(){
        return row;
    }

    public Articol getArticol(){

        // Builds a new Articol from the current widget contents on every call. The price is parsed
        // straight from the field text, without the four-decimal rounding that onOk applies in add
        // mode.
        Articol art = new Articol();
        art.setDenumire(nameTextArea.getText().trim());
        art.setCod(productCodeField.getText().trim());
        art.setPretFaraTva(new BigDecimal(priceField.getText()));
        // Taken from the radio buttons even for non-payers, where vatNoButton stays selected and
        // the value is 'n'.
        art.setCu_tva( vatYesButton.isSelected() ? 'y':'n');
        art.setUM(umField.getText().trim());
        // Requires the currency combo to have a Moneda selected, because the cast and the
        // getSimbol call have no null check.
        art.setMoneda(((Moneda)currencyCombo.getSelectedItem()).getSimbol());

        if(Common.getPlatitorTva()=='y')
        {
            art.setCotaTva( ((CotaTva)vatRateCombo.getSelectedItem()).getProcent());
            art.setTva_id(Integer.valueOf(((CotaTva)vatRateCombo.getSelectedItem()).getTvaId()));  
        }

        // The special code is reset to "" and -1 on every call, whatever the article held before.
        art.setCodSpecial("");
        art.setCodSpecialId(-1);
        // Carries the id given to the constructor, including in add mode.
        art.setArticol_id(articleId);
        
        return art;
    }

    @SuppressWarnings("unchecked")
    
    private void initComponents() {//GEN-BEGIN:initComponents
        // Creates every widget and places it on fieldsPanel's grid: name on row 0, code on 1,
        // price on 2, UM on 3, currency on 4, VAT rate on 5 and the includes-VAT radio buttons on
        // 6, with labels in column 0 and inputs in column 1.
        vatButtonGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        fieldsPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        umLabel = new javax.swing.JLabel();
        umField = new javax.swing.JTextField();
        priceLabel = new javax.swing.JLabel();
        priceField = new javax.swing.JTextField();
        currencyLabel = new javax.swing.JLabel();
        currencyCombo = new javax.swing.JComboBox();
        vatRateLabel = new javax.swing.JLabel();
        vatRateCombo = new javax.swing.JComboBox();
        priceIncludesVatLabel = new javax.swing.JLabel();
        vatPanel = new javax.swing.JPanel();
        vatYesButton = new javax.swing.JRadioButton();
        vatNoButton = new javax.swing.JRadioButton();
        nameScrollPane = new javax.swing.JScrollPane();
        nameTextArea = new javax.swing.JTextArea();
        productCodeLabel = new javax.swing.JLabel();
        productCodeField = new javax.swing.JTextField();
        buttonsPanel = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        backButton = new javax.swing.JButton();
        footerPanel = new javax.swing.JPanel();

        // Closing the window disposes it just as Back does, so confirmed stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        getContentPane().setLayout(new java.awt.GridBagLayout());

        mainPanel.setLayout(new java.awt.GridBagLayout());

        fieldsPanel.setLayout(new java.awt.GridBagLayout());

        nameLabel.setText("Denumire produs");
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(15, 40, 6, 0);
        fieldsPanel.add(nameLabel, gridBagConstraints1);

        umLabel.setText("UM");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 40, 0, 0);
        fieldsPanel.add(umLabel, gridBagConstraints1);

        umField.setMinimumSize(new java.awt.Dimension(200, 20));
        umField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 9, 4, 40);
        fieldsPanel.add(umField, gridBagConstraints1);

        // In add mode the input is removed and added again with a bottom inset of 8 instead of 4,
        // which spaces the rows further apart. The price, currency, VAT-rate, name and code inputs
        // below repeat the same pattern.
        if(operationType==OPERATION_ADD){
            fieldsPanel.remove(umField);
            gridBagConstraints1.insets = new java.awt.Insets(0, 9, 8, 40);
            fieldsPanel.add(umField,gridBagConstraints1);
        }

        priceLabel.setText("Pret");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 40, 0, 0);
        fieldsPanel.add(priceLabel, gridBagConstraints1);

        priceField.setMinimumSize(new java.awt.Dimension(200, 20));
        priceField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 9, 4, 40);
        fieldsPanel.add(priceField, gridBagConstraints1);

        if(operationType==OPERATION_ADD){
            fieldsPanel.remove(priceField);
            gridBagConstraints1.insets = new java.awt.Insets(0, 9, 8, 40);
            fieldsPanel.add(priceField,gridBagConstraints1);
        }

        currencyLabel.setText("Moneda");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 40, 0, 0);
        fieldsPanel.add(currencyLabel, gridBagConstraints1);

        currencyCombo.setMinimumSize(new java.awt.Dimension(200, 20));
        currencyCombo.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 9, 4, 40);
        fieldsPanel.add(currencyCombo, gridBagConstraints1);

        if(operationType==OPERATION_ADD){
            fieldsPanel.remove(currencyCombo);
            gridBagConstraints1.insets = new java.awt.Insets(0, 9, 8, 40);
            fieldsPanel.add(currencyCombo,gridBagConstraints1);
        }

        vatRateLabel.setText("Cota TVA");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 40, 0, 0);
        fieldsPanel.add(vatRateLabel, gridBagConstraints1);

        vatRateCombo.setMinimumSize(new java.awt.Dimension(200, 20));
        vatRateCombo.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 9, 4, 40);
        fieldsPanel.add(vatRateCombo, gridBagConstraints1);

        if(operationType==OPERATION_ADD){
            fieldsPanel.remove(vatRateCombo);
            gridBagConstraints1.insets = new java.awt.Insets(0, 9, 8, 40);
            fieldsPanel.add(vatRateCombo,gridBagConstraints1);
        }

        priceIncludesVatLabel.setText("Pretul include TVA");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 40, 10, 0);
        fieldsPanel.add(priceIncludesVatLabel, gridBagConstraints1);

        vatPanel.setPreferredSize(new java.awt.Dimension(100, 20));
        vatPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 1));

        // The group makes Da and Nu mutually exclusive. Nu starts selected, so unless fillForm or
        // the user changes it, onOk records "Nu" and getArticol records 'n'.
        vatButtonGroup.add(vatYesButton);
        vatYesButton.setText(" Da   ");
        vatYesButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        vatYesButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        vatPanel.add(vatYesButton);

        vatButtonGroup.add(vatNoButton);
        vatNoButton.setSelected(true);
        vatNoButton.setText("Nu");
        vatNoButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        vatNoButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        vatPanel.add(vatNoButton);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 9, 10, 40);
        fieldsPanel.add(vatPanel, gridBagConstraints1);

        // The name is a multi-line text area inside a scroll pane. The delete lock reaches it
        // through the pane's viewport.
        nameScrollPane.setMinimumSize(new java.awt.Dimension(150, 50));
        nameScrollPane.setPreferredSize(new java.awt.Dimension(200, 50));

        nameScrollPane.setViewportView(nameTextArea);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(10, 9, 4, 40);
        fieldsPanel.add(nameScrollPane, gridBagConstraints1);

        // In add mode the name's re-added constraints also drop the top inset from 10 to 0, not
        // only change the bottom inset.
        if(operationType==OPERATION_ADD){
            fieldsPanel.remove(nameScrollPane);
            gridBagConstraints1.insets = new java.awt.Insets(0, 9, 8, 40);
            fieldsPanel.add(nameScrollPane,gridBagConstraints1);
        }

        productCodeLabel.setText("Cod produs");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridheight = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 40, 0, 0);
        fieldsPanel.add(productCodeLabel, gridBagConstraints1);

        productCodeField.setMinimumSize(new java.awt.Dimension(200, 20));
        productCodeField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(0, 9, 4, 40);
        fieldsPanel.add(productCodeField, gridBagConstraints1);

        if(operationType==OPERATION_ADD){
            fieldsPanel.remove(productCodeField);
            gridBagConstraints1.insets = new java.awt.Insets(0, 9, 8, 40);
            fieldsPanel.add(productCodeField,gridBagConstraints1);
        }

        // Only fieldsPanel gets a vertical weight inside mainPanel, so it takes all extra height,
        // while the buttons row below only stretches sideways.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        mainPanel.add(fieldsPanel, gridBagConstraints1);

        okButton.setText("Ok");
        // OK runs the operation-specific validation in onOk. Back, wired below, only disposes the
        // dialog.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOk(evt);
            }
        });

        buttonsPanel.add(okButton);

        backButton.setText("Inapoi");
        backButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        backButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onBack(evt);
            }
        });

        buttonsPanel.add(backButton);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(5, 0, 5, 0);
        mainPanel.add(buttonsPanel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.weighty = 0.1;
        getContentPane().add(mainPanel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.VERTICAL;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints1.weightx = 0.1;
        getContentPane().add(footerPanel, gridBagConstraints1);

        // This first pack covers only the fixed rows. The constructor packs again after the
        // translation rows are added.
        pack();
    }//GEN-END:initComponents

    /**
     * Each failed check shows a message and returns, leaving the dialog open and unconfirmed.
     * Delete and unknown operations skip every check and are confirmed at once.
     */
    private void onOk(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onOk
            
        // Starts at zero, so an add with an empty or hidden price field records a price of 0.
        java.math.BigDecimal pretArt=BigDecimal.ZERO;

        switch(operationType){

           case OPERATION_ADD:

                if(nameTextArea.getText().trim().equals("")) {
                    Messages.showInfo(this,"Va rugam sa introduceti denumirea "+(!serviceMode ? "produsului" : "serviciului") +"!","Eroare date produs/serviciu");
                    return;
                }

                // Rounded half-up to four decimals, so "12.34567" becomes 12.3457 and "12.5"
                // becomes 12.5000. Text that is not a number is rejected with a message.
                if(!priceField.getText().trim().equals("") && priceField.isVisible()){
                try{
                    pretArt = new BigDecimal(priceField.getText());
                    pretArt = pretArt.setScale(4,RoundingMode.HALF_UP);
                }catch(NumberFormatException nfe){
                    Messages.showInfo(this,"Va rugam sa introduceti un pret valid!","Eroare date produs/serviciu");
                    return;
                }
                }

                // When the code field is visible, the code is required and must not already belong
                // to an article. When it is hidden, the name is checked for duplicates instead,
                // using its untrimmed text.
                if (productCodeField.isVisible()) {
                    String codProd = productCodeField.getText().trim();
                    if (codProd.isEmpty()) {
                        Messages.showInfo(this, "Trebuie sa introduceti un cod produs.", "Atentie");
                        productCodeField.requestFocus();
                        return;
                    }
                    if (Common.existsArticolByCod(codProd)) {
                        Messages.showInfo(this, "Exista deja un produs cu acest cod. Va rugam introduceti un alt cod produs.", "Atentie");
                        productCodeField.requestFocus();
                        return;
                    }
                }else{
                    if(Common.existsArticolWithName(nameTextArea.getText())){
                        Messages.showInfo(this, "Exista deja un produs cu aceasta denumire. Va rugam introduceti o alta denumire.", "Atentie");
                        nameTextArea.requestFocus();
                        return;
                    }
                }

                // Falls back to "" when no Moneda is selected, for example when the currency array
                // was empty.
                String moneda = currencyCombo.getSelectedItem() instanceof Moneda ?
                    ((Moneda)currencyCombo.getSelectedItem()).getSimbol() : "";
                    
                // A nine-slot row: name, code, price, VAT flag, UM, currency, VAT rate, then -1
                // and 0. For non-payers the name is left untrimmed, the flag is "" and the rate
                // slot holds -1. Anything that reads row depends on this slot order.
                row = (Common.getPlatitorTva()=='y') ?
                        new Object[]{
                            nameTextArea.getText().trim(),
                            productCodeField.getText(),
                            pretArt,
                            vatYesButton.isSelected() ? "Da" : "Nu",
                            umField.getText(),
                            moneda,
                            vatRateCombo.getSelectedItem(),
                            Integer.valueOf(-1),
                            Integer.valueOf(0)}
                    :new Object[]{
                            nameTextArea.getText(),
                            productCodeField.getText(),
                            pretArt,
                            "",
                            umField.getText(),
                            moneda,
                            Integer.valueOf(-1),
                            Integer.valueOf(-1),
                            Integer.valueOf(0)};

                break;

            case JDialogAddEditDeleteProdus.OPERATION_EDIT:

                // Unlike add, an empty visible price field fails here, because new BigDecimal("")
                // throws NumberFormatException and the price message is shown. The parsed value
                // only serves as a check, and the price reaches callers through getArticol.
                if(priceField.isVisible()){
                    try{
                        pretArt = new BigDecimal(priceField.getText());
                    }catch(NumberFormatException nfe){
                        Messages.showInfo(this,"Va rugam sa introduceti un pret valid!","Eroare date produs/serviciu");
                        return;
                    }
                }

                if (nameTextArea.getText().trim().isEmpty()) {
                    Messages.showInfo(this, "Trebuie sa introduceti o denumire a produsului.", "Atentie");
                    nameTextArea.requestFocus();
                    return;
                }

                // The code is trimmed, but the name passed to the duplicate checks below is not.
                String codProd = productCodeField.getText().trim();
                
                if (productCodeField.isVisible()) {
                    if (codProd.isEmpty()) {
                        Messages.showInfo(this, "Trebuie sa introduceti un cod produs.", "Atentie");
                        productCodeField.requestFocus();
                        return;
                    }

                    // check the product code
                    if (Common.existsDuplicateArticol(nameTextArea.getText(), codProd, articleId)) {
                        Messages.showInfo(this, "Exista deja un produs cu acest cod!", "Atentie");
                        productCodeField.requestFocus();
                        return;
                    }
                } else {

                    // Without a code field, only the name is checked, again passing the edited
                    // article's id.
                    if (Common.existsArticolWithNameExcludingId(nameTextArea.getText(), articleId)) {
                        Messages.showInfo(this, "Exista deja un produs cu aceasta denumire!", "Atentie");
                        nameTextArea.requestFocus();
                        return;
                    }
                }

                // Copies the translation texts into the translations map. Nothing is written to
                // the database here; saveTranslations does that separately, working from the
                // fields.
                collectTranslations();
                 
              break;

            default:
            break;
        }

        // The dialog is hidden rather than disposed, so the caller can still read the form through
        // the getters after it returns.
        confirmed=true;
        this.setVisible(false);

}//GEN-LAST:event_onOk


    private void onBack(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_onBack
        // Disposes the dialog without touching confirmed, so the caller sees false and row stays
        // null.
        dispose();      
    }//GEN-LAST:event_onBack
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup vatButtonGroup;
    private JButton backButton;
    private JButton okButton;
    private JComboBox vatRateCombo;
    private JComboBox currencyCombo;
    private JLabel productCodeLabel;
    private JLabel vatRateLabel;
    private JLabel nameLabel;
    private JLabel priceIncludesVatLabel;
    private JLabel currencyLabel;
    private JLabel priceLabel;
    private JLabel umLabel;
    private JPanel mainPanel;
    private JPanel fieldsPanel;
    private JPanel vatPanel;
    private JPanel footerPanel;
    private JPanel buttonsPanel;
    private JRadioButton vatYesButton;
    private JRadioButton vatNoButton;
    private JScrollPane nameScrollPane;
    private JTextArea nameTextArea;
    private JTextField productCodeField;
    private JTextField priceField;
    private JTextField umField;
    // End of variables declaration//GEN-END:variables

    public HashMap<String,String> getTraduceriMap(){
        // Returns the live map itself. It is empty until onOk has run in edit mode.
        return translations;
    }

    /**
     * Overwrites every language entry with the field's current text, blank text included. It
     * requires translationFields, which exists only outside add mode.
     */
    public void collectTranslations(){
        Iterator it = translationFields.keySet().iterator();
        String codLimba,denumire;
        while(it.hasNext()){
            codLimba = (String)it.next();
            denumire = translationFields.get(codLimba).getText();
            translations.put(codLimba,denumire);
        }
    }

    /**
     * Writes each translation field's current text to traduceri_articole for articleId, blank text
     * included. It reads the fields directly rather than the translations map.
     */
    public void saveTranslations(){
        try{
            Iterator it = translationFields.keySet().iterator();
            String codLimba,denumire;
            while(it.hasNext()){
                codLimba = (String)it.next();
                if(codLimba.equals("RO"))continue;
                denumire = translationFields.get(codLimba).getText();
                // Languages loaded when the dialog opened get an update, and all others get an
                // insert or replace. The map is not refreshed afterwards, so saving twice repeats
                // the same choice for each language.
                if(existingTranslations.containsKey(codLimba)){
                    DBAccess.selectUid(
                        "update traduceri_articole set denumire ="+ norsatro.Common.quoteSql(denumire)+
                        " where cod_limba="+norsatro.Common.quoteSql(codLimba)+" and articol_id="+articleId);
                }else{
                    DBAccess.selectUid("insert or replace into traduceri_articole"+
                            "(denumire,cod_limba,articol_id) values(" +
                            norsatro.Common.quoteSql(denumire)+","+norsatro.Common.quoteSql(codLimba)+","+articleId+")");
                }
            }
        }catch(SQLException se){
            se.printStackTrace();
        }
    }

    
    /**
     * Combo renderer for VAT rates that greys out certain percentages depending on two
     * configuration flags. It changes only their colour, so greyed rates can still be selected.
     */
    public class CoteListCellRenderer extends DefaultListCellRenderer {

        public CoteListCellRenderer(){
            super();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                   int index, boolean isSelected, boolean cellHasFocus){
            // The default renderer sets the text and the selection colours. Only the foreground
            // colour is changed afterwards.
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Both flags are read from Config again for every rendered cell. When
            // is_vatcode19_default is "true", rates of exactly 20 or 24 are greyed. compareTo
            // ignores scale, so 20.00 also counts as 20.
            if(new Config().getFlagValue("is_vatcode19_default").equals("true")) {
                if (
                (value!=null && value instanceof CotaTva) &&
                ((((CotaTva)value).getProcent().compareTo(BigDecimal.valueOf(20))==0)
                 || (((CotaTva)value).getProcent().compareTo(BigDecimal.valueOf(24))==0))){

                    java.awt.Color fc = c.getForeground();
                    try{
                        fc = java.awt.Color.GRAY;
                    }catch(Exception e){
                        e.printStackTrace();
                        fc = java.awt.Color.GRAY;
                    }
                    c.setForeground(fc);
                  }
            } else if (new Config().getFlagValue("is_vatcode20_default").equals("true")
                    && value != null && value instanceof CotaTva
                    && ((CotaTva) value).getProcent().compareTo(BigDecimal.valueOf(24)) == 0) {

                java.awt.Color fc = c.getForeground();
                try {
                    fc = java.awt.Color.GRAY;
                } catch (Exception e) {
                    e.printStackTrace();
                    fc = java.awt.Color.GRAY;
                }
                c.setForeground(fc);
            }
            // Rates that are not greyed keep the foreground chosen by the default renderer.
            return c;
        }
    }

}
