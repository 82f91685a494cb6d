/*
 * Swing internal frame for issuing a cash receipt, or for correcting an existing one, and sending
 * it to a report preview. One panel of client fields (clientTabPanel) is shared by two tabs,
 * picking an existing client or typing a new one, and showClientTab physically moves it between
 * them; component listeners save each tab's contents when it is hidden and put them back when it
 * is shown. Client data comes from the database when a stored client is picked, or from a web
 * lookup by CIF for a new client. nextButtonActionPerformed validates everything, builds an
 * Incasare and a Client and hands both to ReportGenerator; the frame closes only when the preview
 * reports the document finalized. The editing constructor runs the blank-form constructor first
 * and then overwrites the form with the stored receipt, so setupForm's defaults are always applied
 * before any loaded values.
 */
package norsatro.frames;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norsatro.Common;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Limba;
import norsatro.db.beans.Moneda;
import norsatro.db.beans.Serie;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.EditablePropertyChangeListener;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.util.SBSwingUtils;

/**
 * Internal frame with two constructors sharing one form: the (Window, boolean) one builds a blank
 * receipt, and the (Window, int) one chains to it and then loads a stored receipt for correction.
 */
public class JDialogChitanta1 extends javax.swing.JInternalFrame {

    /**
     * Scale used when rounding the collected amount, and also passed into both Client records. It
     * starts at 2 and is replaced by the client's precision when a client is loaded, with values
     * below 2 raised to 2 in each place that sets it.
     */
    int decimals=2;
    /**
     * -1 for a new receipt; the editing constructor stores the receipt id here, and
     * nextButtonActionPerformed treats any value above 0 as edit mode.
     */
    int incasareId=-1;
    /**
     * Original receipt value, rounded to decimals by the editing constructor and compared with the
     * newly typed value to decide whether confirmValueChange has to ask. It stays null for new
     * receipts, and it is read only inside the incasareId>0 branch.
     */
    BigDecimal receiptValue;
    /**
     * Created and placed into datePanel by setupForm, which runs inside the first constructor, so
     * it exists before the editing constructor sets the stored date on it.
     */
    SBDatePicker datePicker;
    boolean skipCifLookup=false;
    /**
     * existingClient and newClientSnapshot hold what the shared fields contained when each tab was
     * last hidden, so switching tabs can restore them. fetchedClient holds the result of the last
     * web lookup and supplies the extra company details copied onto a new client at save time; it
     * starts as an empty Client so it is non-null before any lookup.
     */
    Client existingClient,newClientSnapshot,fetchedClient=new Client();

    public JDialogChitanta1(java.awt.Window parent, boolean modal) {
        // The preferred size is set before initComponents so that its pack call sizes the frame to
        // 1021x610 rather than to the layout's computed size; the frame is then made resizable.
        setResizable(false);
        this.setPreferredSize(new Dimension(1021,610));
        this.setResizable(true);
        initComponents(); 
        // The correction warning belongs to edit mode only; the editing constructor makes it
        // visible again.
        warningPanel.setVisible(false);
        // Edition limits hide the language and currency selectors. The combos are still filled by
        // setupForm and nextButtonActionPerformed still reads their selections, so the default
        // first entry of each is what gets saved.
        if (Versiuni.isRestricted(Facilitate.FACTURI_EXTERNE)){
            languageLabel.setVisible(false);
            languageCombo.setVisible(false);
        }
        if (Versiuni.isRestricted(Facilitate.POSIBILITATE_EVIDENTA_PRETURI_IN_ALTE_MONEDE)){
            currencyLabel.setVisible(false);
            currencyCombo.setVisible(false);
        }
        
        // Moves the shared client panel into the newly selected tab. initComponents registers
        // clientTabsStateChanged too, which makes the same call; the parent check at the top of
        // each showClientTab branch turns the second call into an early return.
        clientTabs.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    showClientTab(clientTabs.getSelectedIndex());
                }
            });
        // Hiding the existing-client tab captures the shared fields into existingClient and clears
        // them, so the other tab starts empty; showing it again puts the capture back, or clears
        // the fields when there is none. cifFieldFocusLost relies on this by setting
        // existingClient just before switching to this tab.
        existingClientPanel.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    existingClient=buildClientFromPanel(existingClientPanel);
                    Common.clearPanel(existingClientPanel);
                }

                @Override
                public void componentShown(ComponentEvent e) {
                    if (existingClient!=null)
                        fillClientFields(existingClient);
                    else
                        Common.clearPanel(existingClientPanel);
                }
            });
        
        // Same save-and-restore for the new-client tab through newClientSnapshot; the isShowing
        // check restores the snapshot only when the panel is actually on screen, otherwise the
        // fields are cleared.
        newClientPanel.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(ComponentEvent e) {
                    newClientSnapshot=buildClientFromPanel(newClientPanel);
                    Common.clearPanel(newClientPanel);
                }

                @Override
                public void componentShown(ComponentEvent e) {
                    if (newClientSnapshot!=null && newClientPanel.isShowing())
                        fillClientFields(newClientSnapshot);
                    else
                        Common.clearPanel(newClientPanel);
                }
            });
        existingClientPicker.setAlertIfNoMatch(true);

        // setupForm has to run before the editable check below: it calls showClientTab and may
        // select the new-client tab, which decides which panel now holds clientTabPanel.
        setupForm();
        // clientTabPanel sits in newClientPanel only when setupForm selected the new-client tab
        // (repeated client CIFs, or no stored clients); then every detail field is opened for
        // typing. Otherwise they stay read-only until an existing client is picked in
        // existingClientPickerFocusLost.
        if (clientTabPanel.getParent()==newClientPanel){
            cifField.setEditable(true);
            regComField.setEditable(true);
            clientCodeField.setEditable(true);
            localityField.setEditable(true);
            countyPicker.setEnabled(true);
            addressArea.setEditable(true);
            countryField.setEditable(true);
            ibanField.setEditable(true);
            bankField.setEditable(true);
            emailField.setEditable(true);
            persContactField.setEditable(true);
            phoneField.setEditable(true);
        }
        else{
            cifField.setEditable(false);
            regComField.setEditable(false);
            clientCodeField.setEditable(false);
            localityField.setEditable(false);
            countyPicker.setEnabled(false);
            addressArea.setEditable(false);
            countryField.setEditable(false);
            ibanField.setEditable(false);
            bankField.setEditable(false);
            emailField.setEditable(false);
            persContactField.setEditable(false);
            phoneField.setEditable(false);
        }
        // Names are given to the inner text fields of both pickers and to the new-name field; the
        // editing constructor sets them again at its end.
        existingClientPicker.getSbTextField().setName("tbClientExistent");
        countyPicker.getSbTextField().setName("sbJudet");
        newClientNameField.setName("tfClientNou");
        // The icon path is relative, so it is resolved against the process working directory.
        this.setFrameIcon(new ImageIcon("./images/icons/icon.png"));
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Opens a stored receipt for correction. It first builds the blank form through the other
     * constructor, then loads the Incasare by id and copies its client, combo selections, number,
     * rate, value, texts and date into the form. When no receipt is found the frame is disposed
     * and the constructor returns with the blank form.
     */
    public JDialogChitanta1(java.awt.Window parent, int id) {
        this(parent, true);
        // Stored before the lookup so that the save path in nextButtonActionPerformed takes the
        // edit branch for this frame.
        incasareId=id;

        Incasare incasare=Incasare.get(id);
        if (incasare==null)
        {
            dispose();
            return;
        }
        warningPanel.setVisible(true);
        // Precision comes from the receipt's client with a floor of 2: a client precision of 0 or
        // 1 becomes 2, while 4 stays 4.
        decimals=incasare.getClient().getPrecizie();
        decimals=decimals<2?2:decimals;
        // Original value kept for the change check on save; with decimals 2 a stored 149.995
        // becomes 150.00 under HALF_UP.
        receiptValue=BigDecimal.valueOf(incasare.getValoare());
        receiptValue = receiptValue.setScale(decimals, RoundingMode.HALF_UP);
        BigDecimal fechivalent=BigDecimal.valueOf(incasare.getV_valoare_incasata());
        fechivalent = fechivalent.setScale(decimals, RoundingMode.HALF_UP);

        Client cl=incasare.getClient();
            existingClientPicker.setText(cl.getDenumire());
            cifField.setText(cl.getCif());
            regComField.setText(cl.getReg_com());
            clientCodeField.setText(cl.getCod_client());
            addressArea.setText(cl.getAdresa());
            localityField.setText(cl.getLocalitate());
            countyPicker.setText(cl.getJudet());
            // A null or empty stored country falls back to Romania, the same default text the
            // field is created with.
            countryField.setText((cl.getTara()!=null && !cl.getTara().equals("")?cl.getTara():"Romania"));
            ibanField.setText(cl.getIBAN());
            bankField.setText(cl.getBanca());
            emailField.setText(cl.getEmail());
            // Contact person and phone are taken from the receipt itself, not from its client
            // record.
            persContactField.setText(incasare.getClient_pers_contact());
            phoneField.setText(incasare.getClient_telefon());

        // setSelectedItem fires the combo's action listener, so currencyComboActionPerformed shows
        // or hides the rate and fills in the current rate; the stored rate written to rateField
        // further down overwrites that. The loop has no break, so if several entries share a
        // symbol the last one ends up selected.
        for (int i=0;i<currencyCombo.getItemCount();i++){
           if ( ((Moneda)currencyCombo.getItemAt(i)).getSimbol().equals(incasare.getMoneda()) ) {
               currencyCombo.setSelectedItem( (Moneda) currencyCombo.getItemAt(i) );
           }
        }
        // Selecting a non-RO language makes languageComboActionPerformed reset the translated text
        // to its placeholder; translatedArea.setText below then replaces it with the stored
        // translation, so that line has to stay after this loop.
        for (int i=0;i<languageCombo.getItemCount();i++){
           if ( ((Limba)languageCombo.getItemAt(i)).getCodLimba().equals(incasare.getCod_limba()) ) {
               languageCombo.setSelectedItem( (Limba) languageCombo.getItemAt(i) );
           }
        }

        // Selecting the series makes serieComboActionPerformed write the next free number for that
        // series into numberField, so the stored number must be written afterwards, as the next
        // line does.
        for (int i=0;i<serieCombo.getItemCount();i++){
           if ( ((Serie)serieCombo.getItemAt(i)).getSerie().equals(incasare.getSerie()) ) {
               serieCombo.setSelectedItem( (Serie) serieCombo.getItemAt(i) );
           }
        }
        numberField.setText( incasare.getNumar() );
        // Rate and value are written with Double.toString, so 4.97 shows as 4.97, while very large
        // or very small numbers appear in exponent form; new BigDecimal in
        // nextButtonActionPerformed still parses that form.
        rateField.setText( ((Double)incasare.getCurs()).toString() );
        valueField.setText( ((Double)incasare.getValoare()).toString() );
        representativeArea.setText(incasare.getText());
        translatedArea.setText(incasare.getText_tradus());
        // The stored date is parsed with the same ISO format used when saving; if parsing fails
        // the trace is printed and the picker keeps today's date from setupForm.
        try{
            datePicker.setDate(Common.isoDateFormat.parse(incasare.getData_incasare()));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        // The series is locked because changing it would replace the kept number through
        // serieComboActionPerformed; every client field is opened for editing whichever tab holds
        // them.
        serieCombo.setEnabled(false);
        cifField.setEditable(true);
        regComField.setEditable(true);
        clientCodeField.setEditable(true);
        localityField.setEditable(true);
        countyPicker.setEnabled(true);
        addressArea.setEditable(true);
        countryField.setEditable(true);
        ibanField.setEditable(true);
        bankField.setEditable(true);
        emailField.setEditable(true);
        persContactField.setEditable(true);
        phoneField.setEditable(true);
        // Only the wording changes; the button still runs nextButtonActionPerformed, where
        // incasareId>0 selects the edit path.
        nextButton.setText("Salvare date chitanta");
        this.setTitle("Editare chitanta");
        existingClientPicker.getSbTextField().setName("tfClientExistent");
        countyPicker.getSbTextField().setName("sbJudet");
        newClientNameField.setName("tfClientNou");
        SBSwingUtils.setupDialog(this);

    }


    /**
     * Builds the widget tree: a receipt box with the two text areas, date, language, value,
     * series, currency, number, rate and the two buttons; a warning box; and a tabbed pane whose
     * first tab holds the shared client field panel and whose second tab starts empty. Each widget
     * is wired to its handler method below, and nested GridBagLayouts place everything before pack
     * sizes the frame.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        mainPanel = new javax.swing.JPanel();
        receiptPanel = new javax.swing.JPanel();
        contentPanel = new javax.swing.JPanel();
        representativePanel = new javax.swing.JPanel();
        representativeLabel = new javax.swing.JLabel();
        representativeScroll = new javax.swing.JScrollPane();
        representativeArea = new javax.swing.JTextArea();
        translatedPanel = new javax.swing.JPanel();
        translatedLabel = new javax.swing.JLabel();
        translatedScroll = new javax.swing.JScrollPane();
        translatedArea = new javax.swing.JTextArea();
        rightFieldsPanel = new javax.swing.JPanel();
        dateLanguageValuePanel = new javax.swing.JPanel();
        datePanel = new javax.swing.JPanel();
        dateLabel = new javax.swing.JLabel();
        languageLabel = new javax.swing.JLabel();
        valueLabel = new javax.swing.JLabel();
        valueField = new javax.swing.JTextField();
        languageCombo = new javax.swing.JComboBox<>();
        languageRedMarkPanel = new javax.swing.JPanel();
        currencySeriePanel = new javax.swing.JPanel();
        currencyCombo = new javax.swing.JComboBox<>();
        currencyLabel = new javax.swing.JLabel();
        serieLabel = new javax.swing.JLabel();
        serieCombo = new javax.swing.JComboBox<>();
        numberRatePanel = new javax.swing.JPanel();
        numberField = new javax.swing.JTextField();
        numberLabel = new javax.swing.JLabel();
        rateLabel = new javax.swing.JLabel();
        rateField = new javax.swing.JTextField();
        buttonPanel = new javax.swing.JPanel();
        nextButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        warningPanel = new javax.swing.JPanel();
        warningArea = new javax.swing.JTextArea();
        clientTabs = new javax.swing.JTabbedPane();
        existingClientPanel = new javax.swing.JPanel();
        clientTabPanel = new javax.swing.JPanel();
        nameFieldsPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        cifLabel = new javax.swing.JLabel();
        cifField = new javax.swing.JTextField();
        regComLabel = new javax.swing.JLabel();
        regComField = new javax.swing.JTextField();
        clientCodeLabel = new javax.swing.JLabel();
        clientCodeField = new javax.swing.JTextField();
        newClientNameField = new javax.swing.JTextField();
        // The arguments name the clienti table, the denumire column shown to the user, the
        // client_id key and a trailing SQL condition that drops rows marked deleted and sorts by
        // lower-cased name; getIdOfSelectedItem later returns that key.
        existingClientPicker = new SBACPanel("clienti","denumire","client_id"," and deleted!='y' order by lower(denumire) asc");
        netButton = new javax.swing.JButton();
        clientRedMarkPanel = new javax.swing.JPanel();
        addressPanel = new javax.swing.JPanel();
        addressLabel = new javax.swing.JLabel();
        addressScroll = new javax.swing.JScrollPane();
        addressArea = new javax.swing.JTextArea();
        addressArea.addPropertyChangeListener(new EditablePropertyChangeListener());
        localityLabel = new javax.swing.JLabel();
        localityField = new javax.swing.JTextField();
        countyLabel = new javax.swing.JLabel();
        countryLabel = new javax.swing.JLabel();
        // Country suggestions are drawn from the tara column of the clienti table.
        countryField = new SBAutoSuggesterJTextField("clienti","tara",true);
        // County choices come from valori_generale rows whose key is 'judet', showing the value
        // column.
        countyPicker = new SBACPanel("valori_generale","value","id"," and key='judet'");
        bankPanel = new javax.swing.JPanel();
        ibanLabel = new javax.swing.JLabel();
        ibanField = new javax.swing.JTextField();
        bankLabel = new javax.swing.JLabel();
        bankField = new javax.swing.JTextField();
        emailLabel = new javax.swing.JLabel();
        emailField = new javax.swing.JTextField();
        persContactField = new javax.swing.JTextField();
        persContactLabel = new javax.swing.JLabel();
        phoneField = new javax.swing.JTextField();
        phoneLabel = new javax.swing.JLabel();
        newClientPanel = new javax.swing.JPanel();

        setClosable(true);
        setTitle("Emitere chitanta");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setLayout(new java.awt.GridBagLayout());

        receiptPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Chitanta"));
        receiptPanel.setLayout(new java.awt.GridBagLayout());

        contentPanel.setLayout(new java.awt.GridBagLayout());

        representativePanel.setLayout(new java.awt.GridBagLayout());

        representativeLabel.setText("Reprezentand");
        representativeLabel.setPreferredSize(new java.awt.Dimension(80, 14));
        // One GridBagConstraints variable is reused, but each block assigns a fresh instance
        // before setting cells, so no setting carries over from one component to the next.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
        representativePanel.add(representativeLabel, gridBagConstraints);

        representativeScroll.setName("taReprezentand"); // NOI18N

        representativeArea.setColumns(79);
        representativeArea.setLineWrap(true);
        representativeArea.setRows(3);
        // Placeholder text for what the receipt is for; whatever remains in the area at save time,
        // placeholder included, becomes the receipt text.
        representativeArea.setText("Aici scrieti ce reprezinta chitanta (ex: avans excursie Grecia)");
        representativeArea.setWrapStyleWord(true);
        representativeArea.setName("taReprezentand"); // NOI18N
        representativeScroll.setViewportView(representativeArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        representativePanel.add(representativeScroll, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 3.0;
        gridBagConstraints.insets = new java.awt.Insets(12, 0, 0, 0);
        contentPanel.add(representativePanel, gridBagConstraints);

        translatedPanel.setLayout(new java.awt.GridBagLayout());

        translatedLabel.setText("Tradus");
        translatedLabel.setPreferredSize(new java.awt.Dimension(80, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
        translatedPanel.add(translatedLabel, gridBagConstraints);

        translatedScroll.setName("taReprezentandTradus"); // NOI18N

        translatedArea.setColumns(79);
        translatedArea.setLineWrap(true);
        translatedArea.setRows(3);
        // languageComboActionPerformed replaces this with the language name appended whenever a
        // non-RO language is chosen; setupForm hides the whole translated block at start.
        translatedArea.setText("Aici scrieti ce reprezinta chitanta in limba ");
        translatedArea.setWrapStyleWord(true);
        translatedArea.setName("taReprezentandTradus"); // NOI18N
        translatedScroll.setViewportView(translatedArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        translatedPanel.add(translatedScroll, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 3.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 0, 0, 0);
        contentPanel.add(translatedPanel, gridBagConstraints);

        rightFieldsPanel.setLayout(new java.awt.GridBagLayout());

        dateLanguageValuePanel.setLayout(new java.awt.GridBagLayout());

        datePanel.setMinimumSize(new java.awt.Dimension(80, 20));
        datePanel.setName("tfDataInceput"); // NOI18N
        datePanel.setPreferredSize(new java.awt.Dimension(200, 20));
        datePanel.setLayout(new javax.swing.BoxLayout(datePanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 20, 4, 4);
        dateLanguageValuePanel.add(datePanel, gridBagConstraints);

        dateLabel.setText("Data");
        dateLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 1, 4, 4);
        dateLanguageValuePanel.add(dateLabel, gridBagConstraints);

        languageLabel.setText("Limba");
        languageLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 1, 4, 4);
        dateLanguageValuePanel.add(languageLabel, gridBagConstraints);

        valueLabel.setText("Valoare");
        valueLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 1, 4, 4);
        dateLanguageValuePanel.add(valueLabel, gridBagConstraints);

        valueField.setName("tfValoare"); // NOI18N
        valueField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 20, 4, 4);
        dateLanguageValuePanel.add(valueField, gridBagConstraints);

        languageCombo.setName("cbLimba"); // NOI18N
        languageCombo.setPreferredSize(new java.awt.Dimension(200, 20));
        languageCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                languageComboActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 20, 4, 4);
        dateLanguageValuePanel.add(languageCombo, gridBagConstraints);

        // The red mark panels are non-opaque, so their red background is not painted and they only
        // reserve a 49x23 cell beside their neighbours.
        languageRedMarkPanel.setBackground(new java.awt.Color(255, 51, 51));
        languageRedMarkPanel.setOpaque(false);
        languageRedMarkPanel.setPreferredSize(new java.awt.Dimension(49, 23));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        dateLanguageValuePanel.add(languageRedMarkPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        rightFieldsPanel.add(dateLanguageValuePanel, gridBagConstraints);

        currencySeriePanel.setLayout(new java.awt.GridBagLayout());

        currencyCombo.setName("cbMoneda"); // NOI18N
        currencyCombo.setPreferredSize(new java.awt.Dimension(200, 20));
        currencyCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                currencyComboActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 9, 4, 0);
        currencySeriePanel.add(currencyCombo, gridBagConstraints);

        currencyLabel.setText("Moneda");
        currencyLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 10, 4, 4);
        currencySeriePanel.add(currencyLabel, gridBagConstraints);

        serieLabel.setText("Serie      ");
        serieLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 10, 4, 4);
        currencySeriePanel.add(serieLabel, gridBagConstraints);

        serieCombo.setName("cbSerie"); // NOI18N
        serieCombo.setPreferredSize(new java.awt.Dimension(200, 20));
        serieCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                serieComboActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 9, 4, 0);
        currencySeriePanel.add(serieCombo, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        rightFieldsPanel.add(currencySeriePanel, gridBagConstraints);

        numberRatePanel.setLayout(new java.awt.GridBagLayout());

        // The receipt number cannot be typed; setupForm and serieComboActionPerformed fill it from
        // the selected series, and the editing constructor from the stored receipt.
        numberField.setEditable(false);
        numberField.setBackground(new java.awt.Color(235, 235, 235));
        numberField.setToolTipText("Nu puteti modifica aceasta valoare!");
        numberField.setName("tfNumar"); // NOI18N
        numberField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 10, 4, 17);
        numberRatePanel.add(numberField, gridBagConstraints);

        numberLabel.setText("Numar ");
        numberLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 14, 4, 4);
        numberRatePanel.add(numberLabel, gridBagConstraints);

        rateLabel.setText("Curs");
        rateLabel.setPreferredSize(new java.awt.Dimension(60, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 14, 4, 4);
        numberRatePanel.add(rateLabel, gridBagConstraints);

        rateField.setName("tfCurs"); // NOI18N
        rateField.setPreferredSize(new java.awt.Dimension(200, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 10, 4, 17);
        numberRatePanel.add(rateField, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 3);
        rightFieldsPanel.add(numberRatePanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        contentPanel.add(rightFieldsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        receiptPanel.add(contentPanel, gridBagConstraints);

        nextButton.setText("Spre finalizare chitanta");
        nextButton.setName("bSpreFinalizareChitanta"); // NOI18N
        nextButton.setPreferredSize(new java.awt.Dimension(190, 23));
        nextButton.setIcon(new javax.swing.ImageIcon("./images/buttons/inainte.gif")); // NOI18N
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(nextButton);

        exitButton.setText("Iesire");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(exitButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        receiptPanel.add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(receiptPanel, gridBagConstraints);

        // Shown only in edit mode, where the editing constructor makes warningPanel visible.
        warningPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        warningPanel.setLayout(new javax.swing.BoxLayout(warningPanel, javax.swing.BoxLayout.LINE_AXIS));

        warningArea.setColumns(20);
        warningArea.setEditable(false);
        warningArea.setForeground(new java.awt.Color(255, 0, 51));
        warningArea.setLineWrap(true);
        warningArea.setRows(2);
        warningArea.setText("Aceste facilitati sunt pentru a va ajuta la corectarea unor greseli. Recomandam modificarea documentelor doar in cazul schimbarilor minore. Pentru schimbari majore va sugeram anularea.");
        warningArea.setWrapStyleWord(true);
        warningArea.setOpaque(false);
        warningPanel.add(warningArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(warningPanel, gridBagConstraints);

        clientTabs.setName("pClient"); // NOI18N
        clientTabs.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                clientTabsStateChanged(evt);
            }
        });

        existingClientPanel.setLayout(new javax.swing.BoxLayout(existingClientPanel, javax.swing.BoxLayout.LINE_AXIS));

        clientTabPanel.setLayout(new java.awt.GridBagLayout());

        nameFieldsPanel.setLayout(new java.awt.GridBagLayout());

        nameLabel.setText("Denumire");
        nameLabel.setPreferredSize(new java.awt.Dimension(67, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 2, 4, 4);
        nameFieldsPanel.add(nameLabel, gridBagConstraints);

        cifLabel.setText("CIF/CNP");
        cifLabel.setPreferredSize(new java.awt.Dimension(67, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 2, 4, 4);
        nameFieldsPanel.add(cifLabel, gridBagConstraints);

        cifField.setEditable(false);
        cifField.setMinimumSize(new java.awt.Dimension(200, 20));
        cifField.setName("tfCIF"); // NOI18N
        cifField.setPreferredSize(new java.awt.Dimension(200, 20));
        cifField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cifFieldActionPerformed(evt);
            }
        });
        cifField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                cifFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                cifFieldFocusLost(evt);
            }
        });
        cifField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                cifFieldKeyTyped(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 16, 4, 0);
        nameFieldsPanel.add(cifField, gridBagConstraints);

        regComLabel.setText("Reg com");
        regComLabel.setPreferredSize(new java.awt.Dimension(67, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 2, 4, 4);
        nameFieldsPanel.add(regComLabel, gridBagConstraints);

        regComField.setEditable(false);
        regComField.setMinimumSize(new java.awt.Dimension(200, 20));
        regComField.setName("tfRegCom"); // NOI18N
        regComField.setPreferredSize(new java.awt.Dimension(200, 20));
        regComField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                regComFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                regComFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 16, 4, 4);
        nameFieldsPanel.add(regComField, gridBagConstraints);

        clientCodeLabel.setText("Cod client   ");
        clientCodeLabel.setPreferredSize(new java.awt.Dimension(67, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 2, 4, 4);
        nameFieldsPanel.add(clientCodeLabel, gridBagConstraints);

        clientCodeField.setEditable(false);
        clientCodeField.setMinimumSize(new java.awt.Dimension(200, 20));
        clientCodeField.setName("tfCodClient"); // NOI18N
        clientCodeField.setPreferredSize(new java.awt.Dimension(200, 20));
        clientCodeField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                clientCodeFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                clientCodeFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 16, 4, 4);
        nameFieldsPanel.add(clientCodeField, gridBagConstraints);

        newClientNameField.setMinimumSize(new java.awt.Dimension(200, 20));
        newClientNameField.setName("tfClientNou"); // NOI18N
        newClientNameField.setPreferredSize(new java.awt.Dimension(200, 20));
        newClientNameField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                newClientNameFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                newClientNameFieldFocusLost(evt);
            }
        });
        newClientNameField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                newClientNameFieldKeyTyped(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 16, 4, 4);
        nameFieldsPanel.add(newClientNameField, gridBagConstraints);

        existingClientPicker.setMaximumPopupSize(new java.awt.Dimension(400, 500));
        existingClientPicker.setMinimumSize(new java.awt.Dimension(200, 20));
        existingClientPicker.setName("sbClient"); // NOI18N
        existingClientPicker.setPreferredSize(new java.awt.Dimension(200, 20));
        existingClientPicker.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                existingClientPickerFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                existingClientPickerFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 16, 4, 0);
        nameFieldsPanel.add(existingClientPicker, gridBagConstraints);

        // The lookup button starts disabled. Typing in the CIF or new-name field enables it,
        // entering the new-client tab disables it again, and it is hidden on the existing-client
        // tab.
        netButton.setText("Net");
        netButton.setToolTipText("Preia datele de pe datefirme");
        netButton.setEnabled(false);
        netButton.setIcon(new javax.swing.ImageIcon("./images/buttons/refresh.png")); // NOI18N
        netButton.setContentAreaFilled(false);
        netButton.setBorder(null);
        netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        netButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                netButtonMouseEntered(evt);
            }
        });
        netButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                netButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
        nameFieldsPanel.add(netButton, gridBagConstraints);

        clientRedMarkPanel.setBackground(new java.awt.Color(255, 51, 51));
        clientRedMarkPanel.setOpaque(false);
        clientRedMarkPanel.setPreferredSize(new java.awt.Dimension(49, 23));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.ipadx = 1;
        gridBagConstraints.ipady = 1;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 0, 4);
        nameFieldsPanel.add(clientRedMarkPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 4, 0, 0);
        clientTabPanel.add(nameFieldsPanel, gridBagConstraints);

        addressPanel.setLayout(new java.awt.GridBagLayout());

        addressLabel.setText("Adresa");
        addressLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 4);
        addressPanel.add(addressLabel, gridBagConstraints);

        addressScroll.setPreferredSize(new java.awt.Dimension(200, 48));

        addressArea.setEditable(false);
        addressArea.setLineWrap(true);
        addressArea.setName("tfAdresa"); // NOI18N
        addressArea.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                addressAreaFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                addressAreaFocusLost(evt);
            }
        });
        addressArea.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                addressAreaKeyPressed(evt);
            }
        });
        addressScroll.setViewportView(addressArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        addressPanel.add(addressScroll, gridBagConstraints);

        localityLabel.setText("Localitate");
        localityLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 4);
        addressPanel.add(localityLabel, gridBagConstraints);

        localityField.setEditable(false);
        localityField.setMinimumSize(new java.awt.Dimension(200, 20));
        localityField.setName("tfLocalitate"); // NOI18N
        localityField.setPreferredSize(new java.awt.Dimension(200, 20));
        localityField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                localityFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                localityFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        addressPanel.add(localityField, gridBagConstraints);

        countyLabel.setText("Judet");
        countyLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 4);
        addressPanel.add(countyLabel, gridBagConstraints);

        countryLabel.setText("Tara");
        countryLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        countryLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        countryLabel.setVerifyInputWhenFocusTarget(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 8, 4, 4);
        addressPanel.add(countryLabel, gridBagConstraints);

        countryField.setEditable(false);
        countryField.setText("Romania");
        countryField.setMinimumSize(new java.awt.Dimension(200, 20));
        countryField.setName("tfTara"); // NOI18N
        countryField.setPreferredSize(new java.awt.Dimension(200, 20));
        countryField.setText("Romania");
        countryField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                countryFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                countryFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        addressPanel.add(countryField, gridBagConstraints);

        countyPicker.setMaximumPopupSize(new java.awt.Dimension(400, 500));
        countyPicker.setName("sbJudet"); // NOI18N
        countyPicker.setPreferredSize(new java.awt.Dimension(200, 20));
        countyPicker.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                countyPickerFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                countyPickerFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        addressPanel.add(countyPicker, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 0);
        clientTabPanel.add(addressPanel, gridBagConstraints);

        bankPanel.setLayout(new java.awt.GridBagLayout());

        ibanLabel.setText("IBAN");
        ibanLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        ibanLabel.setVerifyInputWhenFocusTarget(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        bankPanel.add(ibanLabel, gridBagConstraints);

        ibanField.setEditable(false);
        ibanField.setMinimumSize(new java.awt.Dimension(200, 20));
        ibanField.setName("tfIBAN"); // NOI18N
        ibanField.setPreferredSize(new java.awt.Dimension(200, 20));
        ibanField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                ibanFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                ibanFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 10);
        bankPanel.add(ibanField, gridBagConstraints);

        bankLabel.setText("Banca");
        bankLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        bankLabel.setVerifyInputWhenFocusTarget(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        bankPanel.add(bankLabel, gridBagConstraints);

        bankField.setEditable(false);
        bankField.setMinimumSize(new java.awt.Dimension(200, 20));
        bankField.setName("tfBanca"); // NOI18N
        bankField.setPreferredSize(new java.awt.Dimension(200, 20));
        bankField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                bankFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                bankFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 10);
        bankPanel.add(bankField, gridBagConstraints);

        emailLabel.setText("E-mail");
        emailLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        emailLabel.setVerifyInputWhenFocusTarget(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        bankPanel.add(emailLabel, gridBagConstraints);

        emailField.setEditable(false);
        emailField.setMinimumSize(new java.awt.Dimension(200, 20));
        emailField.setName("tfEmail"); // NOI18N
        emailField.setPreferredSize(new java.awt.Dimension(200, 20));
        emailField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                emailFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                emailFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 10);
        bankPanel.add(emailField, gridBagConstraints);

        persContactField.setEditable(false);
        persContactField.setMinimumSize(new java.awt.Dimension(200, 20));
        persContactField.setName("tfContact"); // NOI18N
        persContactField.setPreferredSize(new java.awt.Dimension(200, 20));
        persContactField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                persContactFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                persContactFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 10);
        bankPanel.add(persContactField, gridBagConstraints);

        persContactLabel.setText("Pers contact");
        persContactLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        persContactLabel.setVerifyInputWhenFocusTarget(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.ipadx = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        bankPanel.add(persContactLabel, gridBagConstraints);

        phoneField.setEditable(false);
        phoneField.setMinimumSize(new java.awt.Dimension(200, 20));
        phoneField.setName("tfTelefon"); // NOI18N
        phoneField.setPreferredSize(new java.awt.Dimension(200, 20));
        phoneField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                phoneFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                phoneFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 10);
        bankPanel.add(phoneField, gridBagConstraints);

        phoneLabel.setText("Telefon");
        phoneLabel.setPreferredSize(new java.awt.Dimension(65, 14));
        phoneLabel.setVerifyInputWhenFocusTarget(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        bankPanel.add(phoneLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 4, 12);
        clientTabPanel.add(bankPanel, gridBagConstraints);

        // clientTabPanel starts inside the existing-client tab; showClientTab moves this single
        // panel between the two tabs, so both tabs work on the same field instances.
        existingClientPanel.add(clientTabPanel);

        // Tab order matters: index 0 is the existing-client tab and index 1 the new-client tab,
        // the numbers used by showClientTab, setupForm and cifFieldFocusLost.
        clientTabs.addTab("Client existent", existingClientPanel);

        newClientPanel.setLayout(new javax.swing.BoxLayout(newClientPanel, javax.swing.BoxLayout.LINE_AXIS));
        clientTabs.addTab("Client nou", newClientPanel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(clientTabs, gridBagConstraints);

        getContentPane().add(mainPanel);

        pack();
    }//GEN-END:initComponents

    /**
     * Closes without saving; nothing typed into the form is kept.
     */
    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Validates the form in a fixed order, stopping at the first failure with a message and focus
     * on the relevant field: client name, empty CIF, natural-person confirmation, rate presence,
     * date, licence limit, rate parsing, value parsing and sign, then the 5000 RON confirmation.
     * It then builds the receipt and the full client record, asks for the print type and opens the
     * report preview. Nothing is written here directly; the frame closes only after the preview
     * reports the document finalized.
     */
    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // Reads the three combos' current selections; when edition limits hide the language or
        // currency combo, their default first entries are used.
        String limba=((Limba) languageCombo.getItemAt(languageCombo.getSelectedIndex())).getCodLimba();
        String mon=((Moneda) currencyCombo.getItemAt(currencyCombo.getSelectedIndex())).getSimbol();
        int serie_id=((Serie) serieCombo.getItemAt(serieCombo.getSelectedIndex())).getSerieId();
        String serie=((Serie) serieCombo.getItemAt(serieCombo.getSelectedIndex())).getSerie();
        BigDecimal curs=BigDecimal.ZERO;
        // New-client mode is read from the name field's visibility, which showClientTab keeps in
        // step with the selected tab.
        boolean clientNou=newClientNameField.isVisible();
        // The required name comes from whichever name widget is active: the picker text for an
        // existing client, the typed name for a new one.
        if ( (existingClientPicker.getText().equals("") && !clientNou) || (clientNou && newClientNameField.getText().isEmpty()) ){
             Messages.showWarning(this, "Trebuie introdusa denumirea clientului!", "Atentie");
             existingClientPicker.requestFocus();
             return;
        }
        // An empty CIF is accepted only after confirmation, and is then replaced by '-' so the
        // document gets a dash instead of a blank.
        if (cifField.getText().equals("")){
            if (Messages.showConfirm(this, "Nu ati introdus CIF-ul/CNP-ul clientului! Daca veti continua acesta va fi inlocuit pe document cu '-'.\nDoriti sa continuati?","Atentie")!=JOptionPane.YES_OPTION){
                cifField.requestFocusInWindow();
                return;
            }
            cifField.setText("-");
        }
        // Both '-' and any 13-character value count as a natural person here, as the confirm text
        // says, and continuing needs a Yes. A '-' set by the previous step therefore leads to a
        // second confirmation.
        if ((cifField.getText().equals("-") || cifField.getText().length()==13)  && Messages.showConfirm(this, "Emiterea de chitante catre persoane fizice este interzisa \n(cu exceptia anumitor profesii/domenii de activitate)\nsi trebuie in schimb sa utilizati o casa de marcat! \nDoriti totusi sa continuati?","Atentie")!=JOptionPane.YES_OPTION){
             cifField.requestFocusInWindow();
             return;
        }

        // Only non-RON currencies need a rate; for RON the rate field is hidden and cleared, and 1
        // is used further down.
        if (rateField.getText().equals("") && !mon.equals("RON")){
            Messages.showWarning(this, "Nu exista un curs de schimb!", "Atentie");
            rateField.requestFocus();
            return;
        }

        // A null date means the picker could not read what was typed; the chosen date is stored as
        // ISO text.
        java.util.Date data = datePicker.getDate();
        if (data==null){
            Messages.showWarning(this, "Trebuie sa introduceti o data valida!", "Atentie");
            datePicker.requestFocus();
            return;
        }
        String data_incasarii = Common.isoDateFormat.format(data);

        // Without a licence, issuing stops when the value from getCurrentConfig exceeds 60, or
        // exceeds 30 while more than 3 documents have already been issued; for example 40 with 2
        // issued passes, while 40 with 4 issued stops.
        int nrFacturiAvizeProformeEmise= Common.getNrDocEmise();
        int nz= Common.getCurrentConfig();
        if (!Common.licensed && ( (nz > 30 && nrFacturiAvizeProformeEmise>3) || nz>60) ){
            Messages.showInfo(this, "Pentru a putea emite documente la distanta mai mare de 45 zile de la instalare trebuie cumparata o licenta!", "Atentie");
            return;
        }

        // The rate is parsed as BigDecimal so the product below carries no floating-point error;
        // text such as '4,97' with a comma fails and stops with a warning.
        if ( !mon.equals("RON")){
            try{
                curs= new BigDecimal(rateField.getText());
            }
            catch(NumberFormatException ex){
                Messages.showWarning(this, "Trebuie sa introduceti un curs valid!", "Atentie");
                return;
            }
        }
        else curs=BigDecimal.ONE;

        BigDecimal valoare=BigDecimal.ZERO;
        BigDecimal v_valoare_incasata=BigDecimal.ZERO;

        // The value must parse and be strictly positive: '0' or '-5' stops with the first warning,
        // 'abc' with the second.
        try{
            valoare=new BigDecimal(valueField.getText());
            if (valoare.compareTo(BigDecimal.ZERO)<=0){
                Messages.showWarning(this, "Valoarea trebuie sa fie mai mare decat 0!", "Atentie");
                valueField.requestFocus();
                return;
            }
        }
        catch (NumberFormatException ex){
                Messages.showWarning(this, "Nu ati introdus o valoare valida!", "Atentie");
                valueField.requestFocus();
                return;
        }
        // Collected amount = value x rate, rounded to the client's precision; for example 100.50
        // at a rate of 4.9735 gives 499.83675, which becomes 499.84 with decimals 2.
        v_valoare_incasata=valoare.multiply(curs);
        v_valoare_incasata=v_valoare_incasata.setScale(decimals, RoundingMode.HALF_UP);
        // The 5000 limit applies only to RON receipts and to the rounded amount: 5000.00 passes
        // silently, while 5000.01 asks. showConfirm is compared with 0, the YES_OPTION value, so
        // any other answer cancels.
        if ( v_valoare_incasata.compareTo(new BigDecimal(5000))>0 && "RON".equals(mon) &&
             Messages.showConfirm(this, "Valoarea unei chitante nu ar trebui sa depaseasca 5000 RON.\nDoriti sa continuati?",
                    "Atentie")!=0)
            return;

        // Only the first entry returned by getIbans is attached to the receipt.
        int ibans[] = Common.getIbans();
        
        String text          = representativeArea.getText();
        String text_tr       = translatedArea.getText();
        Serie s =  (Serie)serieCombo.getItemAt(serieCombo.getSelectedIndex());
        String numarChitanta =  numberField.getText();
        // The print type is chosen in a dialog built with the modal flag before the preview opens,
        // and that dialog is disposed once its answer has been read.
        JDialogTipPrintare tip_printare=new JDialogTipPrintare(null,true);
        int print_id=tip_printare.getTipPrint();
        tip_printare.dispose();

        // Digits only are kept for the client record, so '+40 (721) 000-111' becomes
        // '40721000111'; the receipt itself gets the phone text exactly as typed.
        String telefon=phoneField.getText();
        telefon=telefon.replaceAll("[^\\d]", ""); //strip non numeric characters!

        // cl is the client embedded in the receipt and carries only name, address, locality,
        // county, CIF, precision and registry number. The CIF is upper-cased with spaces removed,
        // so 'ro 123 45' becomes 'RO12345'.
        Client cl = new Client( clientNou? newClientNameField.getText() : existingClientPicker.getText(), addressArea.getText(), localityField.getText(),
                               countyPicker.getText(), cifField.getText().toUpperCase().replace(" ",""), decimals, regComField.getText() );
        // For a new client, the extra company details come from the last web lookup; when no
        // lookup succeeded, fetchedClient is an empty Client, either the initial one or the one a
        // failed lookup reset it to.
        if (clientNou)
        {
            cl.setClientNou(1);
            cl.setPlatitorTVA(fetchedClient.getPlatitorTVA());
            cl.setCodPostal(fetchedClient.getCodPostal());
            cl.setStareSocietate(fetchedClient.getStareSocietate());
            cl.setCifraAfaceriNeta(fetchedClient.getCifraAfaceriNeta());
            cl.setNrAngajati(fetchedClient.getNrAngajati());
            cl.setTipActivitate(fetchedClient.getTipActivitate());
        }

        // The receipt is assembled from the validated values; the amounts and rate enter as
        // doubles after the BigDecimal checks, with fixed 'y' and 'n' flags and the constant
        // document kind "Chitanta".
        Incasare chitanta = new Incasare(serie_id,data_incasarii,serie,numarChitanta,mon,limba,'y','n',
                                         valoare.doubleValue(), v_valoare_incasata.doubleValue(), curs.doubleValue(),
                                         Common.getLastConfiguratieId(), Common.getLastFlagId(),
                                         ibans[0], cl, text, text_tr, print_id , "Chitanta", emailField.getText(), persContactField.getText(), phoneField.getText() );
        
        // client is the full record handed to the report: every shared field, the chosen language
        // and currency, the client's precision and the digit-only phone.
        Client client=new Client(   clientNou? newClientNameField.getText() : existingClientPicker.getText(),
                                    cifField.getText().toUpperCase().replace(" ",""), regComField.getText(), clientCodeField.getText(),
                                    addressArea.getText(), localityField.getText(),countyPicker.getText(), countryField.getText(),
                                    bankField.getText(), ibanField.getText(),
                                    limba,mon, -1, 'i', 'n', decimals, emailField.getText(),
                                    persContactField.getText(), telefon);
        if (clientNou)
        {
            client.setClientNou(1);
            client.setPlatitorTVA(fetchedClient.getPlatitorTVA());
            client.setCodPostal(fetchedClient.getCodPostal());
            client.setStareSocietate(fetchedClient.getStareSocietate());
            client.setCifraAfaceriNeta(fetchedClient.getCifraAfaceriNeta());
            client.setNrAngajati(fetchedClient.getNrAngajati());
            client.setTipActivitate(fetchedClient.getTipActivitate());
        }

        // In edit mode the receipt keeps its id and is flagged dirty, and the client record is
        // marked not to be saved. A changed value first goes through confirmValueChange; declining
        // there returns with nothing passed to the report and the frame still open.
        if (incasareId>0){
            chitanta.setIncasare_id(incasareId);
            chitanta.setDirty(true);
            client.setDontSave(true);
            if (valoare.compareTo(receiptValue)!=0){
               if (!confirmValueChange(incasareId, valoare, receiptValue)) return;
            }
        }
        // The preview decides whether the document is finalized; if it is not, the frame stays
        // open with all input in place so the user can adjust it and try again.
        ReportGenerator r = new ReportGenerator(chitanta, client);
        r.showPreview2();
        if (r.isFinalized()){
            try{
                // After an edit is finalized, the collected status of the linked invoices is
                // recomputed. A failure there is reported to the user, and the frame still closes.
                if (incasareId>0)
                    Common.updateIncasataFromIncasare(incasareId);
            }
            catch(Exception ex){
                ex.printStackTrace();
                Messages.showWarning(this, "Actualizarea statutului de 'incasata' a facturilor aferente nu a reusit!", "Atentie");
            }
            this.dispose();
        }
    }

    /**
     * RON needs no rate, so the field and label are hidden and the text is cleared; any other
     * currency shows them and loads the current rate as text from Common.getCurs, replacing
     * whatever was typed.
     */
    private void currencyComboActionPerformed(java.awt.event.ActionEvent evt) {
        Moneda mon=(Moneda) currencyCombo.getItemAt(currencyCombo.getSelectedIndex());
        if ( mon.getSimbol().equals("RON") ){
            rateField.setText("");
            rateField.setVisible(false);
            rateLabel.setVisible(false);
        }
        else{
            rateField.setVisible(true);
            rateLabel.setVisible(true);
            rateField.setText( Common.getCurs(mon.getSimbol()) );
        }
    }

    /**
     * For RO the translated text block is hidden; any other language shows it and resets its text
     * to the placeholder naming that language, discarding any earlier translation.
     */
    private void languageComboActionPerformed(java.awt.event.ActionEvent evt) {
        if ( ((Limba)languageCombo.getItemAt(languageCombo.getSelectedIndex())).getCodLimba().equals("RO") ){
            translatedLabel.setVisible(false);
            translatedScroll.setVisible(false);
        }
        else{
            translatedLabel.setVisible(true);
            translatedScroll.setVisible(true);
            translatedArea.setText("Aici scrieti ce reprezinta chitanta in limba " + ((Limba)languageCombo.getItemAt(languageCombo.getSelectedIndex())).getDenumire());
        }
    }

    /**
     * Every series change recomputes the receipt number from Common.getNrFactura for the new
     * series id.
     */
    private void serieComboActionPerformed(java.awt.event.ActionEvent evt) {
        Serie s =  (Serie)serieCombo.getItemAt(serieCombo.getSelectedIndex());
        numberField.setText(Common.getNrFactura(s.getSerieId()));
    }

    private void cifFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * Does nothing when the frame is not visible. The check is queued after the focus change
     * completes and runs only on the new-client tab (index 1). The lookup gets the CIF, the new
     * name and the address; on a match, the result is stored in existingClient before the tab
     * switch, so the existing tab's shown-handler fills the fields from it.
     */
    private void cifFieldFocusLost(java.awt.event.FocusEvent evt) {
        if (!isVisible()) return;
        // if the typed CIF belongs to a known client, switch to the existing-client tab
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (clientTabs.getSelectedIndex()==1 && null != Client.findByCifOrName(cifField.getText(), newClientNameField.getText(), addressArea.getText())){
                    Messages.showWarning(JDialogChitanta1.this, "Clientul cu CIF-ul acesta exista deja. Datele se vor completa automat.", "Atentie");
                    Client c=Client.findByCifOrName(cifField.getText(), newClientNameField.getText(), addressArea.getText());
                    if (c!=null) existingClient=c;
                    clientTabs.setSelectedComponent(existingClientPanel);
                }
            }
        });
    }

    /**
     * Same lookup as pressing Enter in the CIF field; the button is only visible while the fields
     * sit in the new-client tab.
     */
    private void netButtonActionPerformed(java.awt.event.ActionEvent evt) {
        fetchClientFromWeb();
    }

    private void addressAreaFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void addressAreaFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void addressAreaKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void localityFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void localityFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void ibanFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    /**
     * Spaces are ignored and an empty IBAN is allowed; an invalid one only produces a warning and
     * the text is left as typed.
     */
    private void ibanFieldFocusLost(java.awt.event.FocusEvent evt) {
       String iban=ibanField.getText();
       iban=iban.replace(" ", "");
       if ( !iban.isEmpty() && !Common.isValidIban(iban)) {
              Messages.showWarning(this, "IBAN-ul introdus nu pare a fi valid!", "Atentie!");
       }
    }

    private void countryFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void countryFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void bankFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void bankFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void emailFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void emailFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void clientTabsStateChanged(javax.swing.event.ChangeEvent evt) {

        showClientTab(clientTabs.getSelectedIndex());
    }

    /**
     * Any keystroke in the new-client name enables the lookup button; cifFieldKeyTyped does the
     * same for the CIF.
     */
    private void newClientNameFieldKeyTyped(java.awt.event.KeyEvent evt) {
        netButton.setEnabled(true);
    }

    private void cifFieldKeyTyped(java.awt.event.KeyEvent evt) {
        netButton.setEnabled(true);
    }

    private void netButtonMouseEntered(java.awt.event.MouseEvent evt) {
        Common.postToolTip( (javax.swing.JComponent) evt.getSource());
    }

    private void regComFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void regComFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void clientCodeFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void clientCodeFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void newClientNameFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void newClientNameFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    /**
     * Opens the suggestion list on entry only when the picker is empty and its text field is not
     * already busy; a filled picker is left alone.
     */
    private void existingClientPickerFocusGained(java.awt.event.FocusEvent evt) {
        SBACPanel sp=existingClientPicker;

       if (!sp.getSbTextField().isWorking()){
           if (sp.getText().isEmpty())
                sp.getSbTextField().showSuggestions();
       }
    }

    /**
     * When the picker holds a selected stored client, that client's row is loaded and copied into
     * the shared fields, which are opened for editing. An empty id (nothing selected) skips
     * everything; a missing row changes nothing, and an SQL failure only prints its trace.
     */
    private void existingClientPickerFocusLost(java.awt.event.FocusEvent evt) {
        String cid=existingClientPicker.getIdOfSelectedItem();
        if (!cid.equals("")){
            String query="SELECT * FROM clienti WHERE client_id = "+cid;
            int client_id= Integer.parseInt(cid);
            try {
                java.sql.ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {

                    cifField.setEditable(true);
                    regComField.setEditable(true);
                    clientCodeField.setEditable(true);
                    localityField.setEditable(true);
                    countyPicker.setEnabled(true);
                    addressArea.setEditable(true);
                    countryField.setEditable(true);
                    ibanField.setEditable(true);
                    bankField.setEditable(true);
                    emailField.setEditable(true);
                    persContactField.setEditable(true);
                    phoneField.setEditable(true);

                    // All detail fields are overwritten from the row; null columns become empty
                    // text, since JTextComponent.setText treats null as removing the old text.
                    String cif = rs.getString("cif");
                    cifField.setText(cif);
                    regComField.setText(rs.getString("reg_com"));
                    clientCodeField.setText(rs.getString("cod_client"));
                    addressArea.setText(rs.getString("adresa"));
                    localityField.setText(rs.getString("localitate"));
                    countyPicker.setText(rs.getString("judet"));
                    countryField.setText(rs.getString("tara"));
                    bankField.setText(rs.getString("banca"));
                    ibanField.setText(rs.getString("IBAN"));

                    String limba=rs.getString("cod_limba");
                    String moneda=rs.getString("moneda");
                    char tip_operatiune=rs.getString("tip_operatiune").charAt(0);
                    // Precision is read from the row with a floor of 2, so the rounding in
                    // nextButtonActionPerformed uses the picked client's scale.
                    decimals=rs.getInt("precizie");
                    decimals=decimals<2?2:decimals;
                    emailField.setText(rs.getString("email"));
                    persContactField.setText(rs.getString("pers_contact"));
                    phoneField.setText(rs.getString("telefon"));

                    // Focus jumps to the value field once a client has been loaded.
                    valueField.requestFocus();
                }
                rs.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void persContactFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void persContactFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    private void phoneFieldFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void phoneFieldFocusLost(java.awt.event.FocusEvent evt) {
    }

    /**
     * Opens the county suggestion list as soon as the picker gets focus.
     */
    private void countyPickerFocusGained(java.awt.event.FocusEvent evt) {
        SBAutoSuggesterJTextField countyTextField=countyPicker.getSbTextField();
        countyTextField.showSuggestions();
    }

    private void countyPickerFocusLost(java.awt.event.FocusEvent evt) {
    }

    /**
     * Enter in the CIF field runs the web lookup, but only while the fields are showing in the
     * new-client tab.
     */
    private void cifFieldActionPerformed(java.awt.event.ActionEvent evt) {
        if (newClientPanel.isShowing())
            fetchClientFromWeb();
    }

    /**
     * Looks up the typed CIF through Common.fetchClientFromSbService and fills the new-client
     * fields from the result. Any failure clears every client field except the CIF and reports it,
     * leaving fetchedClient empty. On success it also offers to add or remove the RO prefix to
     * match the fetched VAT status, and moves focus to the first empty address field.
     */
    private void fetchClientFromWeb() {
        // Reset first so that a failed lookup leaves an empty record, and no older result is
        // copied onto the new client at save time.
        fetchedClient=new Client();
        String cif;
        cif=cifField.getText();

        // An invalid CIF only warns and the lookup still runs; a 13-character value skips the
        // warning, since that length is accepted elsewhere in this frame as a personal number.
        if (! Common.isValidCif(cif) && cif.length()!=13)
            Messages.showWarning(this, "CIF-ul nu pare a fi valid.", "Atentie");
        try {
            // The finally block restores the frame, button and CIF field cursors on every exit,
            // including the early returns.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            netButton.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            cifField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Client c=null;
            try{
                c=Common.fetchClientFromSbService(cif);
            }
            catch(MalformedURLException ex){
                ex.printStackTrace();
                ArrayList<java.awt.Component> list=new ArrayList<>();
                list.add(cifField);
                Common.clearPanelExcept(clientTabPanel, list);
                Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
                return;

            }
            catch (java.io.IOException ex){
                // Connection failures are recognised whether thrown directly or wrapped as the
                // cause, and open a tips dialog about the missing Internet connection; any other
                // I/O failure gets the generic warning. Both paths then clear every field except
                // the CIF.
                if (ex instanceof UnknownHostException || ex instanceof ConnectException ||
                    ex.getCause() instanceof UnknownHostException || ex.getCause() instanceof ConnectException )
                {
                    String message="<html><body>"
                           +"<div style=\"font-family:Verdana;font-size:12;margin:5px;\">"
                           +"<p style=''text-decoration:none;'' align=''center''>Datele clientului nu pot fi preluate deoarece Ledgerly nu este conectat la Internet!"
                           +"</p> <p style=''text-decoration:none;'' align=''center''>Recomandam sa va conectati la Internet sau sa setati din Firewall sau Antivirus acest lucru pentru a beneficia de numeroase facilitati! "
                           +"</p></body></html>";
                    new JDialogTips(Common.getMainFrame(), message).setVisible(true);
                }
                else
                    Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");

                ArrayList<java.awt.Component> list=new ArrayList<>();
                list.add(cifField);
                Common.clearPanelExcept(clientTabPanel, list);
                return;
            }
            // A result without a name counts as a failed lookup, with the same clearing and
            // warning.
            if (c.getDenumire()==null || c.getDenumire().isEmpty()){
                ArrayList<java.awt.Component> list=new ArrayList<>();
                list.add(cifField);
                Common.clearPanelExcept(clientTabPanel, list);
                Messages.showWarning(this, "Preluarea datelor de pe internet nu a reusit!", "Atentie");
                return;
            }
            // Only name, address, locality, county, registry number and phone are copied into the
            // form, and the country is forced to Romania; the remaining company details wait in
            // fetchedClient until save.
            fetchedClient=c;
            newClientNameField.setText(c.getDenumire());
            addressArea.setText(c.getAdresa());
            localityField.setText(c.getLocalitate());
            countyPicker.setText(c.getJudet());
            countryField.setText("Romania");
            regComField.setText(c.getReg_com());
            phoneField.setText(c.getTelefon());

            // The prefix checks use the CIF as it was when the lookup started. A VAT payer typed
            // as '12345678' becomes 'RO12345678' after a Yes.
            if ( c.getPlatitorTVA()=='y' && !cif.substring(0, 2).equals("RO") && Messages.showConfirm(this,
                        "Clientul pe care doriti sa-l adaugati figureaza ca platitor de TVA pe mfinante.ro,\niar CIF-ul introdus de d-voastra nu contine 'RO'!\nDoriti sa corectati ciful?", "Atentie")==JOptionPane.YES_OPTION)
                cifField.setText("RO"+cifField.getText().trim());

            // For a non-payer typed as 'RO123', a Yes strips every occurrence of 'RO' in any
            // letter case and trims, giving '123'.
            if ( c.getPlatitorTVA()=='n' && cif.substring(0, 2).equals("RO") && Messages.showConfirm(this,
                        "Clientul pe care doriti sa-l adaugati figureaza ca neplatitor de TVA pe mfinante.ro,\niar CIF-ul introdus de d-voastra contine 'RO'!\nDoriti sa corectati ciful?", "Atentie")==JOptionPane.YES_OPTION)
                cifField.setText(cifField.getText().replaceAll("RO", "").replaceAll("ro", "").
                                 replaceAll("Ro", "").replaceAll("rO", "").trim());

            // Focus goes to the address when it came back empty, otherwise to the locality when
            // that is empty; with both filled, focus stays where it was.
            if (addressArea.getText().equals("")) { addressArea.requestFocus(); return;}
            if (!localityField.getText().equals("")) return;

            localityField.requestFocus();
            return;
        } finally {
            setCursor(null);
            netButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            cifField.setCursor(null);
        }
    }

    /**
     * Moves the shared client panel into the tab with the given index and rearranges it for that
     * tab: the name widget, CIF field and their labels swap grid cells, the lookup button is shown
     * or hidden, and the field editability is set. Both branches require that the panel is
     * currently in the other tab, otherwise they return at once.
     */
    public void showClientTab(int tabIndex) {
        GridBagConstraints gbc1, gbc2;
        switch (tabIndex){
            case 0: //existent
            {
                // Returning when the panel is already here stops repeated calls, from the two tab
                // listeners or from setupForm, from swapping the rows back.
                if (clientTabPanel.getParent()==existingClientPanel) return;
                existingClientPanel.add(clientTabPanel);
                netButton.setVisible(false);

                // getConstraints returns copies, so both cells are read before either is written.
                // Worked from the new-client layout: CIF at (1,0) and name field at (1,1) become
                // name at (1,0) and CIF at (1,1), and the two labels trade places the same way.
                gbc1=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(newClientNameField);
                gbc2=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(cifField);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(cifField, gbc1);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(newClientNameField, gbc2);

                gbc1=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(nameLabel);
                gbc2=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(cifLabel);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(cifLabel, gbc1);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(nameLabel, gbc2);
                // Fields are locked only when no usable client was restored for this tab, meaning
                // none at all or one with an empty name or CIF; otherwise they stay editable as
                // the new-client branch left them.
                if (existingClient==null || existingClient.getDenumire().isEmpty() || existingClient.getCif().isEmpty()){
                    cifField.setEditable(false);
                    regComField.setEditable(false);
                    clientCodeField.setEditable(false);
                    localityField.setEditable(false);
                    countyPicker.setEnabled(false);
                    addressArea.setEditable(false);
                    countryField.setEditable(false);
                    ibanField.setEditable(false);
                    bankField.setEditable(false);
                    emailField.setEditable(false);
                    persContactField.setEditable(false);
                    phoneField.setEditable(false);
                }
                break;
            }

            case 1: //new
            {
                // Shows the lookup button but keeps it disabled until the user types in the CIF or
                // name field.
                if (clientTabPanel.getParent()==newClientPanel) return;
                newClientPanel.add(clientTabPanel);
                netButton.setVisible(true);
                netButton.setEnabled(false);

                // The CIF takes the picker's cell (1,0), next to the lookup button at (2,0), and
                // the name field takes the CIF's former cell (1,1), so on this tab the CIF is
                // entered first; the labels are swapped to match.
                gbc1=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(existingClientPicker);
                gbc2=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(cifField);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(cifField, gbc1);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(newClientNameField, gbc2);
                gbc1=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(nameLabel);
                gbc2=((GridBagLayout)nameFieldsPanel.getLayout()).getConstraints(cifLabel);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(cifLabel, gbc1);
                ((GridBagLayout)nameFieldsPanel.getLayout()).setConstraints(nameLabel, gbc2);
                // revalidate applies the swapped constraints to the layout.
                nameFieldsPanel.revalidate();

                // A new client is typed in full, so every detail field is opened.
                cifField.setEditable(true);
                regComField.setEditable(true);
                clientCodeField.setEditable(true);
                localityField.setEditable(true);
                countyPicker.setEnabled(true);
                addressArea.setEditable(true);
                countryField.setEditable(true);
                ibanField.setEditable(true);
                bankField.setEditable(true);
                emailField.setEditable(true);
                persContactField.setEditable(true);
                phoneField.setEditable(true);

                break;
            }
        }
        // Exactly one name widget is visible at a time; nextButtonActionPerformed and
        // fillClientFields use that visibility to tell which mode is active. An index other than 0
        // or 1 matches no case but still reaches here and shows the picker.
        boolean clientNou=(tabIndex == 1);
        newClientNameField.setVisible(clientNou);
        existingClientPicker.setVisible(!clientNou);
    }

    /**
     * One-time form setup called from the first constructor: tab handling for the text areas, the
     * date picker, the series, language and currency models, the initial number and rate, the
     * initial client tab, and the IBAN-to-bank key listener.
     */
    private void setupForm(){
        Common.addTabFocusHandler(addressArea);
        Common.addTabFocusHandler(representativeArea);
        translatedLabel.setVisible(false);
        translatedScroll.setVisible(false);
        java.util.Date data=new java.util.Date();
        datePicker=new SBDatePicker(data);
        datePanel.add(datePicker) ;

        // Assumes Common.getSerii('c') returns at least one series, since the model's selected
        // index, the first entry, is used to index the array.
        Serie[] serii = Common.getSerii('c');
        serieCombo.setModel( new DefaultComboBoxModel(serii) );
        int index = serieCombo.getSelectedIndex();
        int serie_id = serii[index].getSerieId();

        String no = Common.getNrFactura(serie_id);
        numberField.setText(no);

        Limba[] limbi = Common.getLimbi();
        languageCombo.setModel(new DefaultComboBoxModel(limbi));

        Moneda[] monede = Common.getMonede();
        currencyCombo.setModel(new DefaultComboBoxModel(monede));

        // Same RON rule as currencyComboActionPerformed, applied to the model's default first
        // currency because setting a model does not run that handler here.
        Moneda mon=(Moneda) currencyCombo.getItemAt(currencyCombo.getSelectedIndex());
        if ( mon.getSimbol().equals("RON") ){
            rateField.setVisible(false);
            rateLabel.setVisible(false);
            rateField.setText("");
        }
        else{
            rateField.setVisible(true);
            rateLabel.setVisible(true);
            rateField.setText( Common.getCurs(mon.getSimbol()) );
        }

        // Running the new-client branch and then the existing-client branch applies both row swaps
        // once, leaving the name on the first row, the panel in the existing tab and the lookup
        // button hidden. The first call is needed because the parent check would make a lone call
        // with index 0 return at once.
        showClientTab(1);
        showClientTab(0);

        // Selecting tab 1 fires the change listeners, which move the panel to the new-client tab;
        // with no stored clients the existing-client tab is also disabled, so only the new-client
        // tab can be used.
        if (Common.hasRepeatedClientCif('c')) clientTabs.setSelectedIndex(1);
        if (!Common.hasClienti()) {             //we have no client records. Hide 'existingClient' panel
            clientTabs.setSelectedIndex(1);
            clientTabs.setEnabledAt(0, false);
        }
        existingClientPicker.setAlertIfNoMatch(true);
        // fills in the bank name from the IBAN as the user types
        KeyListener kl = new KeyAdapter() {
                @Override
                public void keyTyped(final KeyEvent e) {
                    // Deferred because keyTyped fires before the typed character reaches the
                    // document; running later lets the IBAN text include it.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            JDialogChitanta1.this.updateBankFromIban(e.getSource());
                        }
                    });

                }
            };
        // The same listener is put on the bank field, but updateBankFromIban acts only when the
        // keystroke came from the IBAN field.
        ibanField.addKeyListener(kl);
          bankField.addKeyListener(kl);

    }

    /**
     * Looks up the bank name from the IBAN typed so far and writes it to the bank field. It acts
     * only for keystrokes in the IBAN field and once at least 8 characters remain after removing
     * spaces and upper-casing.
     */
    public void updateBankFromIban(Object source){
        String iban = ibanField.getText().replace(" ", "");
        iban=iban.toUpperCase();
        if (source==ibanField && iban.length()>7){
            String banca="";
            String swift="";
            // Takes the four characters after the country code and check digits; for
            // 'RO12ABCD0000' the bank code is 'ABCD', which is looked up in the banci table.
            iban = iban.substring(4, 8);
            String query = "SELECT * FROM banci where cod = ?";
            try {
                ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{iban});
                if (rs.next()) {
                    banca = rs.getString("denumire");
                    swift = rs.getString("swift");
                }
                rs.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            // The bank field is overwritten even when no bank matches or the query fails, leaving
            // it empty.
            bankField.setText(banca);
        }
    }

    /**
     * Asks before a value change on a receipt linked to invoices. More than one distinct invoice
     * always asks; exactly one asks only when the value goes down, so 500 to 450 asks while 500 to
     * 550 passes. No linked invoice, or an SQL failure, returns true without asking.
     */
    public boolean confirmValueChange(int id,BigDecimal valNoua,BigDecimal valInit){
         try {
             ResultSet r=DBAccess.selectRows("select count(distinct factura_id) from incasari_facturi where incasare_id="+id);
             int ri=0;
             if(r.next()) ri=r.getInt(1);
             r.close();
             if (ri>1) {
                 int opt=Messages.showConfirm(this,"Aceasta chitanta este comuna mai multor facturi.\n" +
                                                       "Schimband valoarea chitantei se poate schimba statutul de 'incasata' a facturilor aferente.\n" +
                                                       "Doriti sa continuati?","Atentie ");

                return opt == JOptionPane.YES_OPTION;
             }
             else if (ri==1){
                 if (valNoua.compareTo(valInit)<0){
                    int opt=Messages.showConfirm(this,"Schimband valoarea chitantei se poate schimba statutul de 'incasata' a facturii aferente\n" +
                                                           "Doriti sa continuati?","Atentie ");

                    return opt == JOptionPane.YES_OPTION;
                 }
             }
         }
         catch(java.sql.SQLException ex){ ex.printStackTrace();}
        return true;
     }

    /**
    * @param args the command line arguments
    */
    public static void main(String args[]) {
        // Standalone entry point: on the event thread it selects the company given by
        // DBAccess.getFirmakey() and then shows a JDialogChitanta frame.
        java.awt.EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Common.selectFirma(DBAccess.getFirmakey());
                    new JDialogChitanta(null, true).setVisible(true);
                }//run
            });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel addressLabel;
    private javax.swing.JScrollPane addressScroll;
    private javax.swing.JPanel addressPanel;
    private javax.swing.JTextArea addressArea;
    private javax.swing.JLabel bankLabel;
    private javax.swing.JPanel bankPanel;
    private javax.swing.JTextField bankField;
    private javax.swing.JPanel buttonPanel;
    /**
     * The single panel of client fields that showClientTab moves between existingClientPanel and
     * newClientPanel.
     */
    private javax.swing.JPanel clientTabPanel;
    private javax.swing.JLabel cifLabel;
    private javax.swing.JTextField cifField;
    /**
     * Raw combo types; their items are cast to Moneda here, Limba for languageCombo and Serie for
     * serieCombo wherever they are read.
     */
    private javax.swing.JComboBox currencyCombo;
    private javax.swing.JLabel currencyLabel;
    private javax.swing.JPanel currencySeriePanel;
    private javax.swing.JLabel clientCodeLabel;
    private javax.swing.JTextField clientCodeField;
    private javax.swing.JLabel countyLabel;
    private SBACPanel countyPicker;
    private javax.swing.JLabel countryLabel;
    private javax.swing.JTextField countryField;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JLabel dateLabel;
    private javax.swing.JPanel datePanel;
    private javax.swing.JLabel emailLabel;
    private javax.swing.JTextField emailField;
    private javax.swing.JButton exitButton;
    private javax.swing.JTextField ibanField;
    private javax.swing.JLabel ibanLabel;
    private javax.swing.JComboBox languageCombo;
    private javax.swing.JLabel languageLabel;
    private javax.swing.JPanel languageRedMarkPanel;
    private javax.swing.JTextField localityField;
    private javax.swing.JLabel localityLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel clientRedMarkPanel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JPanel nameFieldsPanel;
    private javax.swing.JLabel numberLabel;
    private javax.swing.JTextField numberField;
    private javax.swing.JPanel numberRatePanel;
    private javax.swing.JButton nextButton;
    private javax.swing.JLabel persContactLabel;
    private javax.swing.JTextField persContactField;
    private javax.swing.JLabel phoneLabel;
    private javax.swing.JTextField phoneField;
    private javax.swing.JLabel rateLabel;
    private javax.swing.JTextField rateField;
    private javax.swing.JPanel receiptPanel;
    private javax.swing.JLabel regComLabel;
    private javax.swing.JTextField regComField;
    private javax.swing.JLabel representativeLabel;
    private javax.swing.JPanel representativePanel;
    private javax.swing.JScrollPane representativeScroll;
    private javax.swing.JTextArea representativeArea;

    private javax.swing.JLabel serieLabel;
    private javax.swing.JComboBox serieCombo;
    private javax.swing.JPanel dateLanguageValuePanel;
    private javax.swing.JPanel rightFieldsPanel;
    private javax.swing.JTextArea translatedArea;
    private javax.swing.JLabel translatedLabel;
    private javax.swing.JPanel translatedPanel;
    private javax.swing.JScrollPane translatedScroll;
    private javax.swing.JLabel valueLabel;
    private javax.swing.JTextField valueField;
    private javax.swing.JTabbedPane clientTabs;
    private javax.swing.JPanel existingClientPanel;
    private javax.swing.JPanel newClientPanel;
    private javax.swing.JButton netButton;
    /**
     * Picker for stored clients, visible only on the existing-client tab; newClientNameField takes
     * its place on the new-client tab.
     */
    private SBACPanel existingClientPicker;
    private javax.swing.JTextField newClientNameField;
    private javax.swing.JPanel warningPanel;
    private javax.swing.JTextArea warningArea;
    // End of variables declaration//GEN-END:variables

     public Client buildClientFromPanel(JPanel fromPanel){
         // Snapshots the shared fields into a Client for the panel being hidden. The name comes
         // from the picker for the existing-client panel and from the typed field for the
         // new-client panel, and stays empty for any other panel. Language, currency and precision
         // are left blank or zero; null is returned only if building the Client throws.
         try{
            Client c=new Client("", cifField.getText(), regComField.getText(), clientCodeField.getText(),
                                addressArea.getText(), localityField.getText(),countyPicker.getText(), countryField.getText(),
                                bankField.getText(), ibanField.getText(), "", "", 0 , ' ', ' ', 0, emailField.getText(),
                                persContactField.getText(), phoneField.getText());
            String den="";
            int client_id=0;
            if (fromPanel==existingClientPanel) den=existingClientPicker.getText();
            if (fromPanel==newClientPanel) den=newClientNameField.getText();

            c.setDenumire(den);
            return c;
         }
         catch(Exception e){
           e.printStackTrace();
         }
         return null;
     }

    /**
     * Writes a snapshot back into the shared fields. The name goes to whichever name widget is
     * visible, so the tab's visibility must already be set by showClientTab; a failure while
     * setting the name is printed and the remaining fields are still filled.
     */
    public void fillClientFields(Client c){
        try{
            if (existingClientPicker.isVisible()) existingClientPicker.setText(c.getDenumire());
            else newClientNameField.setText(c.getDenumire());
        }
        catch(Exception e){
            e.printStackTrace();
        }

        cifField.setText(c.getCif());
        regComField.setText(c.getReg_com());
        clientCodeField.setText(c.getCod_client());
        addressArea.setText(c.getAdresa());
        localityField.setText(c.getLocalitate());
        countyPicker.setText(c.getJudet());
        countryField.setText(c.getTara());
        bankField.setText(c.getBanca());
        ibanField.setText(c.getIBAN());
        emailField.setText(c.getEmail());
        persContactField.setText(c.getPers_contact());
        phoneField.setText(c.getTelefon());
    }
}
