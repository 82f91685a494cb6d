/*
 * Shows a modal warning dialog that tells the user where their free trial or licence stands and
 * lets them enter an activation code. The constructor picks one of four states from the days used,
 * the documents issued and the days left before expiry. updateTrialMessage then fills the message,
 * shows or hides the Continue and Exit buttons, and builds link buttons from Common.cachedValues.
 * Activation runs through activateCode, which treats the visibility of the expiry-date and
 * client-count rows as a record of what the user has supplied so far. It then calls
 * checkActivationCode, which compares the typed code with computed keys and stores licence data on
 * the first match. The title-bar close does nothing, so the dialog closes through Continue, a
 * successful activation or the exit path.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.swingutils.GradientTitledBorder;
import norsatro.swingutils.SBDatePicker;
import norsatro.util.Modules;
import norsatro.util.SBSwingUtils;

/**
 * The state is decided once, in the constructor, and nothing in this class changes it afterwards.
 * Every text and button visibility that depends on it is set during construction.
 */
public class JDialogTrial extends javax.swing.JDialog {
 
    /**
     * Values for mode. In the trial state Continue stays available. The expired and
     * licence-expired states hide Continue, so the user can only order, activate or exit. The
     * expiring state keeps Continue but hides Exit.
     */
    public static final int STATE_TRIAL = 0;
    public static final int STATE_EXPIRED = 1;
    public static final int STATE_LICENSE_EXPIRED = 2;
    public static final int STATE_EXPIRING = 3;

    /**
     * Starts as trial. The constructor's checks may overwrite it one after another, so a later
     * check replaces an earlier result.
     */
    int mode = STATE_TRIAL;
    
    /**
     * How many documents a user may still issue after the first 30 days before the trial counts as
     * expired. The constructor uses it in its expiry test, and updateTrialMessage uses it to
     * compute how many documents are left.
     */
    public static final int MAX_FREE_DOCUMENTS = 3;

    private static final String ACTIVATION_HINT_HTML = "<div style=\"font-family:Verdana;font-size:10;text-align:justify\">Pentru a comanda codul de activare va rugam sa apasati butonul de 'Comanda cod' sau sa ne contactati pe adresa de email orders@shop.example trimitandu-ne datele complete de facturare ale firmei dumneavoastra precum si versiunea pentru care doriti activarea (Standard, Profesional, Profesional Plus). Atentie! Codul de activare este valabil doar pentru firma care cumpara programul. </div>";
    private static final String NOT_CONVINCED_HTML = "<div style=\"font-family:Verdana;font-size:10;text-align:justify\">Nu v-ati convins inca? </div>";

    /**
     * These are static, so all instances share them and overwrite each other's values. Each
     * construction rebuilds both in updateTrialMessage before they are read.
     */
    private static String trialMessage;
    private static String activationText;

    /**
     * Copied from the constructor arguments. The trial text uses them to compute the days or
     * documents left.
     */
    int
    daysUsed = 0,
    documentsIssued = 0;

    /**
     * Created with the current date. It sits in a panel that starts hidden, and activateCode reads
     * its date only while that panel is visible.
     */
    SBDatePicker expiryDatePicker = new SBDatePicker(new Date());
    /**
     * Stays -1 except in the expiring state, where it holds the non-negative number of days left
     * that the message reports.
     */
    int daysToExpiry = -1;

    /**
     * Passes -1 as the days to expiry. The expiring test needs a value of 0 or more, so a dialog
     * built through this constructor never reaches the expiring state.
     */
    public JDialogTrial(java.awt.Frame parent, boolean modal, int nr_zile, int nrDocumente) {
        this(parent, modal, nr_zile, nrDocumente, -1);
    }


    /**
     * initComponents must run before updateTrialMessage, because updateTrialMessage writes into
     * the components it creates. The mode must also be settled before updateTrialMessage, which
     * branches on it.
     */
    public JDialogTrial(java.awt.Frame parent, boolean modal, int nr_zile, int nrDocumente, int zilePanaLaExpirare) {
        super(parent, modal);
        initComponents();

        daysUsed = nr_zile;
        documentsIssued = nrDocumente;
        // The trial ends after day 60 whatever the document count, or after day 30 once the free
        // document limit is used up. Since && binds tighter than ||, 40 days with 2 documents
        // stays in the trial state. 40 days with 3 documents, or 61 days with any count, becomes
        // expired.
        if(nr_zile > 30 && documentsIssued >= MAX_FREE_DOCUMENTS || nr_zile > 60)
            mode = STATE_EXPIRED;
        // This exact day count selects the licence-expired state. Because the check comes after
        // the expiry test, it replaces that test's result.
        if(nr_zile == 23833)
            mode = STATE_LICENSE_EXPIRED;
        // A day count of -1 together with a days-to-expiry of 0 or more selects the expiring
        // state, and the days left are kept for the message.
        if(nr_zile == -1 && zilePanaLaExpirare >= 0) {
            mode = STATE_EXPIRING;
            daysToExpiry = zilePanaLaExpirare;
        }

        updateTrialMessage();

        // The holder panel exists only once initComponents has run, so the picker is added here
        // rather than at construction of the field.
        expiryDateHolderPanel.add(expiryDatePicker);
        
        // The expiry-date and client-count rows start hidden. activateCode reads their visibility
        // as the stage the user has reached and reveals them after failed attempts.
        expiryDateLabel.setVisible(false);
        expiryDateHolderPanel.setVisible(false);
        networkClientsLabel.setVisible(false);
        networkClientsSpinner.setVisible(false);

        // Replaces the plain titled border set in initComponents with a gradient border that has
        // the same title.
        GradientTitledBorder border = new GradientTitledBorder("Atentionare");
        border.setStartColor(new java.awt.Color(249, 250, 252));
        border.setEndColor(new java.awt.Color(240, 246, 255));
        messagePanel.setBorder(border);

        // Repeats the setting from initComponents. With it, the window's close control does
        // nothing and the dialog closes only through its own buttons or a successful activation.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        // Packs again after rows were hidden, so the dialog is sized to the components that are
        // actually visible.
        pack();

        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Sets the Continue/Exit visibility and builds the message and activation texts for the
     * current mode. It then adds one link button per key of Common.cachedValues and writes the
     * message area last.
     */
    private void updateTrialMessage() {

        Date dataExp;

        switch(mode) {
            case STATE_EXPIRED:
                continueButton.setVisible(false);
                exitButton.setVisible(true);

                // Common.getVersiune() must hold a decimal integer string here. Otherwise parseInt
                // throws NumberFormatException, and the exception propagates out of the
                // constructor.
                trialMessage = "Versiunea gratuita Smart Bill "+ Common.getAn() +" "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) + " a expirat! "
                               +"Pentru a comanda o licenta va rugam sa apasati butonul de 'Comanda cod' de mai jos.";

                activationText = "Pentru a activa Smart Bill "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) +" este nevoie sa cumparati o licenta. Daca aveti deja codul de activare va rugam sa-l introduceti aici: ";
                activationTextArea.setText(activationText);

                break;
            case STATE_LICENSE_EXPIRED:
                continueButton.setVisible(false);
                exitButton.setVisible(true);

                // Looks up the expiry date for the current company key and formats it with
                // slashDateFormat inside the message.
                dataExp = Common.getExpirationDate(DBAccess.getFirmakey());
                trialMessage = "Licenta Dvs. de Smart Bill "+ Common.getAn() +" "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) + " a expirat la data de "+ Common.slashDateFormat.format(dataExp) +"! "
                               +"Pentru a comanda o licenta va rugam sa apasati butonul de 'Comanda cod' de mai jos.";

                activationText = "Pentru a activa Smart Bill "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) +" este nevoie sa cumparati o licenta. Daca aveti deja codul de activare va rugam sa-l introduceti aici: ";
                activationTextArea.setText(activationText);
                break;
            case STATE_EXPIRING:
                // Fetches the expiry date for the current company key before the message is built.
                // Exit is hidden, but Continue stays visible.
                dataExp = Common.getExpirationDate(DBAccess.getFirmakey());
                exitButton.setVisible(false);

                // The wording depends on daysToExpiry. A value of 1 gives the singular "zi"
                // followed by the date, and 5 gives the plural "zile" with the date. A value of 0
                // drops the date and the day count and says it expires today.
                trialMessage = "Licenta Dvs. de Smart Bill "+ Common.getAn() +" "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) +
                               (daysToExpiry > 0 ? " va expira peste "+ daysToExpiry +(daysToExpiry > 1 ? " zile" : " zi")+", la data de "+ Common.slashDateFormat.format(dataExp) : " expira azi") +"! "
                               +"Pentru a comanda o licenta va rugam sa apasati butonul de 'Comanda cod' de mai jos.";

                activationText = "Pentru a activa Smart Bill "+ Common.getAn() +" "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) +" este nevoie sa cumparati o licenta. Daca aveti deja codul de activare va rugam sa-l introduceti aici: ";
                activationTextArea.setText(activationText);

                break;
            case STATE_TRIAL:
            default:

                // Continue stays visible in the trial state, so the user can go on using the
                // program.
                exitButton.setVisible(false);

                trialMessage = "Momentan folositi versiunea gratuita a Smart Bill "+ Common.getAn() +" "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) +". ";
                // The count of days left includes the current day. Day 0 shows 31, day 10 shows 21
                // and day 30 shows 1.
                if (daysUsed <= 30 ) {
                    trialMessage+= " Mai aveti " + (31 - daysUsed) + " zile pana la expirarea acesteia. ";
                } else if(documentsIssued < MAX_FREE_DOCUMENTS) {
                    trialMessage+= "Programul a expirat deoarece au trecut cele 30 de zile Gratuite! Mai puteti insa emite "+ (MAX_FREE_DOCUMENTS - documentsIssued) +(MAX_FREE_DOCUMENTS - documentsIssued > 1 ? " documente " : " document ")+"pana la expirarea sa definitiva!";
                }

                activationText = "Pentru a activa Smart Bill "+ Common.getAn() +" "+ Common.getVersionName(Integer.parseInt(Common.getVersiune())) +" este nevoie sa cumparati o licenta. Daca aveti deja codul de activare va rugam sa-l introduceti aici: ";
                activationTextArea.setText(activationText);

                break;
        }

        // A single constraints object is reused for every link button and only gridy changes per
        // button. The buttons therefore stack in one column, in the map's key iteration order.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        int i = 0;
        
        try {
            // When there are no cached entries, the whole alternative section is hidden rather
            // than shown empty.
            if(Common.cachedValues != null && !Common.cachedValues.isEmpty()) {
                for(String title : Common.cachedValues.keySet()) {
                    JButton jBLink = new JButton(title);
                    jBLink.setForeground(new Color(51, 153, 255));
                    jBLink.setBorder(null);
                    jBLink.setBorderPainted(false);
                    jBLink.setContentAreaFilled(false);
                    jBLink.setFocusPainted(false);
                    jBLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                    gridBagConstraints.gridx = 0;
                    gridBagConstraints.gridy = i;
                    i++;

                    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

                    // The listener looks the URL up again when clicked. It therefore uses whatever
                    // value the map holds for that title at click time, not at creation.
                    jBLink.addActionListener(new ActionListener(){
                        public void actionPerformed(ActionEvent evt)  {
                            openUrl(Common.cachedValues.get(title));
                        }
                    });

                    linkButtonsPanel.add(jBLink, gridBagConstraints);
                }
            }
            else
                alternativePanel.setVisible(false);
        }
        catch(Exception ex) {
            // Any exception while building the links hides the whole section, including buttons
            // already added. The stack trace goes to standard error.
            alternativePanel.setVisible(false);
            ex.printStackTrace();
        }

        // Written after the switch, so every branch, including the default one, ends with its
        // message shown.
        this.messageArea.setText(trialMessage);
    }

    /**
     * Builds the component tree. mainPanel stacks the message panel, the activation panel and the
     * alternative section in rows 0 to 2, each with 25-pixel side insets. The activation text set
     * here is replaced later by updateTrialMessage.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        mainPanel = new javax.swing.JPanel();
        messagePanel = new javax.swing.JPanel();
        messageArea = new javax.swing.JTextArea();
        iconLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        orderCodeButton = new javax.swing.JButton();
        continueButton = new javax.swing.JButton();
        buttonSpacerPanel = new javax.swing.JPanel();
        activationPanel = new javax.swing.JPanel();
        exitPanel = new javax.swing.JPanel();
        exitButton = new javax.swing.JButton();
        exitSpacerPanel = new javax.swing.JPanel();
        activationFormPanel = new javax.swing.JPanel();
        networkClientsLabel = new javax.swing.JLabel();
        networkClientsSpinner = new javax.swing.JSpinner();
        expiryDateLabel = new javax.swing.JLabel();
        expiryDateHolderPanel = new javax.swing.JPanel();
        activationCodeLabel = new javax.swing.JLabel();
        activationCodeField = new javax.swing.JTextField();
        activateButton = new javax.swing.JButton();
        activationTextPanel = new javax.swing.JPanel();
        activationTextArea = new javax.swing.JTextArea();
        alternativePanel = new javax.swing.JPanel();
        linkButtonsPanel = new javax.swing.JPanel();
        questionArea = new javax.swing.JTextArea();
        separator = new javax.swing.JSeparator();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Atentie!");
        setModal(true);
        // A LINE_AXIS box holding only mainPanel, so mainPanel determines the content size.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        // pack uses this preferred size for mainPanel, so the dialog comes out at about 500 by 500
        // pixels plus its frame.
        mainPanel.setPreferredSize(new java.awt.Dimension(500, 500));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        messagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Atentionare"));
        messagePanel.setLayout(new java.awt.GridBagLayout());

        // This text area is read-only, non-focusable and transparent and wraps at word boundaries.
        // It works as a multi-line label, letting the panel background and border show through.
        messageArea.setEditable(false);
        messageArea.setFont(new java.awt.Font("Verdana", 0, 10));
        messageArea.setForeground(new java.awt.Color(0, 0, 1));
        messageArea.setLineWrap(true);
        messageArea.setRows(3);
        messageArea.setWrapStyleWord(true);
        messageArea.setAutoscrolls(false);
        messageArea.setFocusable(false);
        messageArea.setOpaque(false);
        messageArea.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        messagePanel.add(messageArea, gridBagConstraints);

        // The icon is loaded from a path relative to the working directory. The fixed 64-by-64
        // preferred size keeps the layout stable even if the image does not load.
        iconLabel.setPreferredSize(new java.awt.Dimension(64, 64));
        iconLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/info_64.png"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        messagePanel.add(iconLabel, gridBagConstraints);

        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new java.awt.GridBagLayout());

        orderCodeButton.setText("Comanda cod");
        orderCodeButton.setIcon(new javax.swing.ImageIcon("./images/buttons/lock.png"));
        orderCodeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buyCode(evt);
            }
        });

        // In buttonPanel, the spacer at column 0 takes the spare width (weightx 0.1), which pushes
        // Order code and Continue to the right edge.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        buttonPanel.add(orderCodeButton, gridBagConstraints);

        continueButton.setText("Continuare");
        continueButton.setIcon(new javax.swing.ImageIcon("./images/buttons/inainte.gif"));
        continueButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                continueTrial(evt);
            }
        });

        // Places the text to the left of the icon, so the forward arrow image follows the label.
        continueButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        buttonPanel.add(continueButton, gridBagConstraints);

        buttonSpacerPanel.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        buttonPanel.add(buttonSpacerPanel, gridBagConstraints);

        // The button row sits under the message text in column 1, leaving column 0 to the icon.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        messagePanel.add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 25, 10, 25);
        mainPanel.add(messagePanel, gridBagConstraints);

        // The activation panel holds the explanation text in row 0, the form in row 1 and the exit
        // row in row 2.
        activationPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Activare produs"));
        activationPanel.setLayout(new java.awt.GridBagLayout());

        exitPanel.setLayout(new java.awt.GridBagLayout());

        exitButton.setText("Iesire din aplicatie");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitApplication(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        exitPanel.add(exitButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        exitPanel.add(exitSpacerPanel, gridBagConstraints);

        // The Exit row goes below the form. Its spacer at column 0 takes the width and pushes the
        // button to the right.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationPanel.add(exitPanel, gridBagConstraints);

        // The form rows are: activation code 1, expiry date 2, client count 3 and the Activate
        // button 4. Rows 2 and 3 are hidden by the constructor.
        activationFormPanel.setLayout(new java.awt.GridBagLayout());

        networkClientsLabel.setText("Numar clienti retea");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationFormPanel.add(networkClientsLabel, gridBagConstraints);

        // A JSpinner built without a model uses a SpinnerNumberModel starting at 0, so
        // activateCode reads an Integer from it and can parse its text form.
        networkClientsSpinner.setPreferredSize(new java.awt.Dimension(51, 20));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationFormPanel.add(networkClientsSpinner, gridBagConstraints);

        expiryDateLabel.setText("Data expirarii");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationFormPanel.add(expiryDateLabel, gridBagConstraints);

        expiryDateHolderPanel.setLayout(new javax.swing.BoxLayout(expiryDateHolderPanel, javax.swing.BoxLayout.LINE_AXIS));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationFormPanel.add(expiryDateHolderPanel, gridBagConstraints);

        activationCodeLabel.setText("Cod activare");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationFormPanel.add(activationCodeLabel, gridBagConstraints);

        // Every typed key re-evaluates whether Activate is enabled. This listener is the only
        // place after setup that changes that state.
        activationCodeField.setColumns(14);
        activationCodeField.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                updateActivateButton(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationFormPanel.add(activationCodeField, gridBagConstraints);

        activateButton.setText("Activeaza");
        // Starts disabled, so the code cannot be submitted until a key has been typed into the
        // field.
        activateButton.setEnabled(false);
        activateButton.setIcon(new javax.swing.ImageIcon("./images/buttons/key.gif"));
        activateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                activateCode(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationFormPanel.add(activateButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationPanel.add(activationFormPanel, gridBagConstraints);

        activationTextPanel.setLayout(new java.awt.GridBagLayout());

        activationTextArea.setEditable(false);
        activationTextArea.setFont(new java.awt.Font("Verdana", 0, 10));
        activationTextArea.setForeground(new java.awt.Color(0, 0, 1));
        activationTextArea.setLineWrap(true);
        activationTextArea.setRows(3);
        activationTextArea.setText("Pentru a activa Smart Bill 2009 este nevoie sa cumparati o licenta. Daca aveti deja codul de activare va rugam sa-l introduceti aici: ");
        activationTextArea.setWrapStyleWord(true);
        activationTextArea.setAutoscrolls(false);
        activationTextArea.setFocusable(false);
        activationTextArea.setOpaque(false);
        activationTextArea.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationTextPanel.add(activationTextArea, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        activationPanel.add(activationTextPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 25, 10, 25);
        mainPanel.add(activationPanel, gridBagConstraints);

        // The alternative section holds a separator, the question text in row 1 and, in row 2, the
        // link-button panel that updateTrialMessage fills.
        alternativePanel.setLayout(new java.awt.GridBagLayout());

        linkButtonsPanel.setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        alternativePanel.add(linkButtonsPanel, gridBagConstraints);

        questionArea.setEditable(false);
        questionArea.setFont(new java.awt.Font("Verdana", 0, 10));
        questionArea.setForeground(new java.awt.Color(0, 0, 1));
        questionArea.setRows(1);
        questionArea.setText("Aveti inca indoieli ca Smart Bill este solutia potrivita pentru Dvs?");
        questionArea.setWrapStyleWord(true);
        questionArea.setAutoscrolls(false);
        questionArea.setFocusable(false);
        questionArea.setOpaque(false);
        questionArea.setRequestFocusEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        alternativePanel.add(questionArea, gridBagConstraints);

        separator.setForeground(new java.awt.Color(204, 204, 204));
        separator.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        alternativePanel.add(separator, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 25, 10, 25);
        mainPanel.add(alternativePanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // Packed here once, and again in the constructor after the hidden rows are set.
        pack();
    }
    // Variables declaration
    private javax.swing.JButton activateButton;
    private javax.swing.JButton orderCodeButton;
    private javax.swing.JButton continueButton;
    private javax.swing.JButton exitButton;
    private javax.swing.JLabel networkClientsLabel;
    private javax.swing.JLabel expiryDateLabel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel activationCodeLabel;
    private javax.swing.JPanel activationFormPanel;
    private javax.swing.JPanel expiryDateHolderPanel;
    private javax.swing.JPanel linkButtonsPanel;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JPanel activationPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel exitPanel;
    private javax.swing.JPanel alternativePanel;
    private javax.swing.JPanel activationTextPanel;
    private javax.swing.JPanel exitSpacerPanel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel buttonSpacerPanel;
    private javax.swing.JSeparator separator;
    private javax.swing.JSpinner networkClientsSpinner;
    private javax.swing.JTextArea messageArea;
    private javax.swing.JTextArea activationTextArea;
    private javax.swing.JTextArea questionArea;
    private javax.swing.JTextField activationCodeField;
    // End of variables declaration

    private void activateCode(java.awt.event.ActionEvent evt) {
        // The code is upper-cased and trimmed, and the computed keys are compared against it in
        // that form.
        String cif = Common.getCif(), cod = this.activationCodeField.getText().toUpperCase().trim(),
                vesiune = Common.getVersiune(), an = String.valueOf(Common.getAn()), nrClients = this.networkClientsSpinner.getValue().toString();

        Date data = null;
        String os;

        // Hidden expiry rows mean the user has not supplied a date, so a fixed far-future date is
        // passed as the licence date instead of the picker's value.
        if (!this.expiryDateLabel.isVisible() && !this.expiryDateHolderPanel.isVisible()) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(9999, 11, 31); // valoare care inseamna semnificativ ca licenta nu expira
            data = new Date(calendar.getTimeInMillis());
        } else
            data = this.expiryDatePicker.getDate();

        // The spinner value is the first client count tried. While the client row is hidden, the
        // search runs up to 10 clients. Once the row is shown, maxClients equals the entered
        // count. In both cases checkActivationCode also tries 99.
        int nrClients1 = Integer.valueOf(nrClients), maxClients = 10;

        if(this.networkClientsLabel.isVisible() && this.networkClientsSpinner.isVisible())
            maxClients = nrClients1;

        if(checkActivationCode(cod, data, nrClients1, maxClients)) {
            Messages.showInfo(this, "Programul a fost activat cu succes!", "Felicitari!");
            dispose();
            return ;
        }

        String message = "<html>Codul introdus nu este corect! Va rugam sa verificati daca <b>versiunea folosita</b> este<br/> cea achizitionata iar <b>CIF-ul introdus</b> in program este cel pentru care v-a fost generat codul.";

        // Failures are handled in stages. The first failure asks whether the user has an expiry
        // date and shows the date row if showConfirm returns 0. A failure with the date shown
        // reveals the client count with an error. Later failures only show the error. Declining
        // the first prompt keeps the dialog at the first stage.
        if(!this.expiryDateLabel.isVisible() && !this.expiryDateHolderPanel.isVisible()) {
            message += "\nAveti data de expirare a licentei?";

            if(Messages.showConfirm(this, message, "Eroare") == 0) {
                this.expiryDateLabel.setVisible(true);
                this.expiryDateHolderPanel.setVisible(true);
            }
        }
        else if(!this.networkClientsLabel.isVisible() && !this.networkClientsSpinner.isVisible()) {
            this.networkClientsLabel.setVisible(true);
            this.networkClientsSpinner.setVisible(true);

            message += "\nDaca aveti si un numar de clienti retea il puteti completa in campul aparut.";

            Messages.showError(this, message, "Eroare!");
        }
        else
            Messages.showError(this, message, "Eroare!");
    }

    /**
     * Compares the code with the key computed for the current company, version and year, for
     * every module combination and client count tried, and saves the licence on the first match.
     * Used by this dialog and by JDialogActiveaza.
     */
    static boolean checkActivationCode(String cod, Date data, int nrClients1, int maxClients) {
        // The company code, version and year are read fresh on every call, so both callers check
        // against the current values.
        String cif = Common.getCif(), vesiune = Common.getVersiune(), an = String.valueOf(Common.getAn()), os;
        // 99 is the highest client count tried. Reaching maxClients moves the counter so that the
        // next pass uses 99.
        int defMaxClients = 99, oldModule;

        // With nrClients1 0 and maxClients 10, counts 0 to 10 are tried. At 10 the counter is set
        // to 98 and incremented to 99 for one last pass, and 100 ends the loop. With nrClients1
        // and maxClients both 3, only counts 3 and 99 are tried.
        for(int i = nrClients1; i <= defMaxClients; i++) {
            // Each client count restarts from the modules reported by a new Modules instance. The
            // inner loop then steps through Modules.incrementModule until it returns the value it
            // was given.
            int module = new Modules().getModules();
            oldModule = module;
            // se incearca toate combinatiile de module, cu si fara tipul sistemului de operare
            do {
                // Each module value is tried twice, first with "-" as the OS field and then with
                // Common.getOsType(). os keeps whichever one matched, so the saved record uses
                // that value.
                os = "-";
                String cf = Common.computeLicenseKey(cif, vesiune, an, os, Common.isoDateFormat.format(data), String.valueOf(module), i +"");

                boolean isEqual = cf.equals(cod);
                if(!isEqual) {
                    os = Common.getOsType();
                    cf = Common.computeLicenseKey(cif, vesiune, an, os, Common.isoDateFormat.format(data), String.valueOf(module), i +"");
                    isEqual = cf.equals(cod);
                }

                if(isEqual) {
                    // On a match, the computed key and the exact parameters that produced it are
                    // saved under the current company key. The search stops at this first match.
                    Common.saveLicenseData(cf, DBAccess.getFirmakey(), vesiune, an, os, data, String.valueOf(module), "0", i +"");
                    return true;
                }

                oldModule = module;
                module = Modules.incrementModule(module);
            } while(module != oldModule);

            if(i == maxClients)
                i = defMaxClients-1;
        }
        return false;
    }

    /**
     * Hands off to Common.openPurchasePage; the dialog itself stays open.
     */
    private void buyCode(java.awt.event.ActionEvent evt) {
        Common.openPurchasePage();
    }

    /**
     * Passes this dialog and 0 to Common.confirmExit. The dialog is not disposed here.
     */
    private void exitApplication(java.awt.event.ActionEvent evt) {
        Common.confirmExit(this, 0);
    }

    /**
     * Closes the dialog without activating. The button is visible only in the trial and expiring
     * states.
     */
    private void continueTrial(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Enables Activate whenever the field holds any text, including only spaces, which
     * activateCode then trims away before comparing.
     */
    private void updateActivateButton(java.awt.event.KeyEvent evt) {
        activateButton.setEnabled(!this.activationCodeField.getText().isEmpty());
    }

    /**
     * Opens the URL in the default browser when the platform supports browsing, and does nothing
     * otherwise. A malformed or null URL, or a failed browse, is caught, and its stack trace goes
     * to standard error prefixed with "Error".
     */
    private void openUrl(String url) {
        if (java.awt.Desktop.isDesktopSupported()) {
            java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
            if (desktop.isSupported(java.awt.Desktop.Action.BROWSE)) {
                try {
                    java.net.URI uri = new java.net.URI(url);
                    desktop.browse(uri);
                } catch (Exception ex) {
                    java.io.StringWriter sw = new java.io.StringWriter();
                    java.io.PrintWriter pw = new java.io.PrintWriter(sw);
                    ex.printStackTrace(pw);
                    System.err.println("Error " +sw.toString());
                }
            }
        }
    }
}
