/*
 * Shows a modal Swing dialog that collects a document type, a series code, an optional description
 * and a first number, checks them, and stores a new document series. Storage goes either to the
 * online service or, through a SQL insert, to the local serii table; afterwards a row is added to
 * the caller's series table. The constructor builds the widgets through initComponents, then sets
 * up help icons, tooltips and a help panel whose text changes as fields gain and lose focus. The
 * template field is state shared by the template dialog handler and saveSerie.
 * nextButtonActionPerformed runs every check in a fixed order before it calls saveSerie.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ToolTipManager;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.online.OnlineResponse;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.db.DBAccess;
import norsatro.db.beans.Serie;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.SBJTable;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Dialog care permite definirea unei serii de documente.
 */
public class JDialogDefinireSerie extends JDialog {

	/**
	 * Each help text wraps its wording in a div with Tahoma 11 and a 5px margin. Swing draws a
	 * tooltip or label string as HTML when the string begins with "<html>".
	 */
	private static final String helpAdd = "<html>"
		        + "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
		        + "<b>Adaugare</b>: "
		        + "Dupa ce ati completat toate campurile apasati butonul \"Adauga\""
		        + "</div></hmtl>";
	/**
	 * Used twice: as the tooltip of docTypeHelpButton, and as the help panel text while
	 * docTypeCombo has focus.
	 */
	private static final String helpDocType = "<html>"
        + "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\"> "
        + "<b>Tipul documentului</b> : alegeti tipul documentului pentru care "
        + "definiti noua serie (factura, chitanta, proforma, aviz)."
        + "</div></hmtl>";
	
	/**
	 * Shown as the tooltip of nameHelpButton and in the help panel while nameField has focus.
	 */
	private static final String helpDescription = "<html>"
        + "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
        + "<b>Optional</b>: "
        + "Denumirea data de Dvs seriei. NU e afisata pe documente "
        + "fiind doar pentru uzul Dvs intern."
        + "</div></hmtl>";

	/**
	 * Shown as the tooltip of seriesHelpButton and in the help panel while serieField has focus.
	 */
	private static final String helpSeries = "<html>"
        + "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
        + "<b>Seria</b> : este seria care va aparea pe documentul tiparit.<br/>"  
        + "  De exemplu in \"Factura seria <b>EXT</b> nr. 0001\" <b>EXT</b> "
        + "reprezinta seria."
        + "</div></hmtl>";

	/**
	 * Shown as the tooltip of numberHelpButton and in the help panel while firstNumberField has
	 * focus.
	 */
	private static final String helpFirstNumber = "<html>"
        + "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
        + "Numarul de la care doriti sa inceapa numerotarea pt noua serie. "
        +"Poate fi orice numar doriti. De exemplu in \"Factura seria "
        +"<b>EXT</b> nr. 0001\" <b>0001</b> reprezinta primul numar. "
        + "</div></hmtl>";	

	/**
	 * Set only as the tooltip of templateHelpButton. No focus handler puts it in the help panel.
	 */
	private static final String helpTemplate 	= "<html>"
        + "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
        + "<b>Sablonul de numerotare</b>: "
        + "este modelul dupa care programul va genera automat numerele "
        + "documentelor.<br/> De exemplu:\"Factura seria SB "
        + "Nr. <b><u>0001</u></b>\".<br/>"
        + "Pentru a defini un sablon apasati butonul \"Definire Sablon\""
        + "</div></hmtl>";
	
	private static final String helpIntro =
		 "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
		+"- Al doilea pas al configurarii initiale este configurarea regulilor <br/>"
		+"de inseriere ale documentelor pe care le veti intocmi. Scopul acestei<br/>"
		+" etape este de a stabili modalitatile de inseriere si numerotare a documentelor.<br/>"
		+" O regula de inseriere stabileste un model (un tipar)<br/> de inseriere a documentelor: serie si numar. <br>"
		+"- Exemple de reguli de inseriere: Facturile sa aiba Seria SB si sa fie numerotate de la 0001 la 9999"
		+"<br>- Chitantele sa aiba Seria SB si sa fie numerotate de la 0001 la 9999 <br>"
		+"- Pentru a adauga o serie completati cu grija campurile si apasati butonul <b>\"Adauga\"</b>. <br>"
		+"- Dupa ce ati terminat cu configurarea seriilor apasati butonul <b>\"Inainte\"</b>."
		+ "</div> ";
	/**
	 * Default help panel text. The constructor sets it, and each of the four input fields puts it
	 * back when it loses focus.
	 */
	private static final String helpFinal  = "<html>"
        + "<div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"
        + "Urmarind pasii de mai sus alegeti tipul de document dorit si definiti "
        + "noua serie."
        + "</div></hmtl>";
	
	/**
	 * Caller's table of series. nextButtonActionPerformed casts its model to
	 * JDialogConfigurare.SeriiTableModel and the table itself to SBJTable, so the caller must pass
	 * a table of those types.
	 */
	JTable seriesTable;
	/**
	 * Layout id stored with the series, as layout_id locally or as the Serie format online. It
	 * stays 1 unless the format chooser in nextButtonActionPerformed replaces it.
	 */
	int format = 1;
	/**
	 * Help pane that shows the field-specific help text. It is sized and added to helpContainer in
	 * the constructor.
	 */
	JPMainPane helpPanel = new JPMainPane();
    /** Creeaza o instanta a dialogului *
    * @param parent - fereastra parinte
    * @param jTableSerii - tabela serii
    */
    public JDialogDefinireSerie(Dialog parent, JTable jTableSerii) {
        
        // The true argument makes the dialog modal, so the parent window waits until this dialog
        // is disposed.
        super(parent, true);
        seriesTable=jTableSerii;
        // initComponents must run first, because the help buttons configured below are null until
        // it creates them.
        initComponents();
       
        // Icon paths are relative, so they resolve against the process working directory.
        docTypeHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.png"));
        docTypeHelpButton.setToolTipText(helpDocType );
        docTypeHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );

        templateHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.png"));
        templateHelpButton.setToolTipText(helpTemplate );
        templateHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );

        nameHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.png"));
        nameHelpButton.setToolTipText(helpDescription);
        nameHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );
        
        numberHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.png"));
        numberHelpButton.setToolTipText(helpFirstNumber);
        numberHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );

        seriesHelpButton.setIcon(new ImageIcon("./images/icons/icon_question_mark.png"));
        seriesHelpButton.setToolTipText(helpSeries);
        seriesHelpButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) );

        // ToolTipManager is shared by the whole application, so these settings affect every
        // tooltip, not only this dialog's. A dismiss delay of 100000000 ms (about 27.8 hours)
        // keeps a tooltip up until the mouse leaves its component.
        ToolTipManager.sharedInstance().setReshowDelay(0);
        ToolTipManager.sharedInstance().setDismissDelay(100000000);

        // The help pane is added after initComponents has already packed the dialog, so pack runs
        // again to include it in the size.
        helpPanel.setHelpSize(new Dimension(330,90));
        helpContainer.add(helpPanel.getHelpPane());
        pack();
        
        // Centering happens after pack so that it uses the final size. The help text then starts
        // at helpFinal.
        setLocationRelativeTo(parent);
        helpPanel.setText(helpFinal);
        SBSwingUtils.setupDialog(this);
    }
    /** Creeaza o instanta a dialogului
     * @param parent - fereastra parinte
     * @param jTableSerii - tabela serii
     * @param tipDocument - tipul documentului 
     */
     public JDialogDefinireSerie(Dialog parent, JTable jTableSerii,char tipDocument) {
         // Builds the full dialog first, then preselects the combo entry that JDialogConfigurare
         // maps from the one-character document type. The mapped index must fall within the
         // combo's item list.
         this(parent,jTableSerii);
         docTypeCombo.setSelectedIndex(JDialogConfigurare.getDocumentTypeIndex(tipDocument));
         // Requests focus for the series field, so the help panel shows helpSeries once the window
         // is displayed.
         serieField.requestFocusInWindow();
     }

     /**Metoda care creeaza componentele vizuale ale dialogului.
      */
    private void initComponents() {
        // Creates every widget before any of them is configured or laid out. The constructor then
        // relies on these fields being non-null.
        templateHelpButton=new JButton();
        nameHelpButton=new JButton();
        seriesHelpButton=new JButton();
        numberHelpButton=new JButton();
        docTypeHelpButton=new JButton();
        templateTextArea=new JTextArea();
        defineTemplateButton=new JButton();
        exitButton=new JButton();
        seriesNameLabel=new JLabel();
        serieButton=new JButton();
        numberButton=new JButton();
        templateButton=new JButton();
        nameButton=new JButton();
        mainPanel=new JPanel();
        formPanel=new JPanel();
        docTypeLabel=new JLabel();
        descriptionLabel=new JLabel();
        serieLabel=new JLabel();
        firstNumberLabel=new JLabel();
        docTypeCombo=new JComboBox();
        nameField=new JTextField();
        serieField=new JTextField();
        firstNumberField=new JTextField();
        previewLabel=new JLabel();
        buttonPanel=new JPanel();
        nextButton=new JButton();
        helpContainer=new JPanel();
        // Help buttons have no border and cannot take focus, so Tab moves only between the input
        // fields.
        templateHelpButton.setBorder(null);
        templateHelpButton.setFocusable(false);
        templateHelpButton.setOpaque(false);
        // A click shows the tooltip at once through showComponentTooltip, instead of waiting for
        // the hover delay.
        templateHelpButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                templateHelpButtonMouseClicked(evt);
            }
        });
        nameHelpButton.setBorder(null);
        nameHelpButton.setFocusable(false);
        nameHelpButton.setOpaque(false);
        nameHelpButton.setRequestFocusEnabled(false);
        nameHelpButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                showComponentTooltip(evt);
            }
        });
        seriesHelpButton.setBorder(null);
        seriesHelpButton.setFocusable(false);
        seriesHelpButton.setOpaque(false);
        seriesHelpButton.setRequestFocusEnabled(false);
        seriesHelpButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                seriesHelpButtonMouseClicked(evt);
            }
        });
        numberHelpButton.setBorder(null);
        numberHelpButton.setFocusable(false);
        numberHelpButton.setOpaque(false);
        numberHelpButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                numberHelpButtonMouseClicked(evt);
            }
        });
        // This action listener is bound to an empty handler, so the click behaviour comes only
        // from the mouse listener above.
        numberHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                numberHelpButtonActionPerformed(evt);
            }
        });
        docTypeHelpButton.setBorder(null);
        docTypeHelpButton.setFocusable(false);
        docTypeHelpButton.setOpaque(false);
        docTypeHelpButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                docTypeHelpButtonMouseClicked(evt);
            }
        });
        templateTextArea.setColumns(20);
        templateTextArea.setEditable(false);
        templateTextArea.setFont(new Font("Verdana", Font.PLAIN, 10));
        templateTextArea.setForeground(new Color(0, 0, 1));
        templateTextArea.setLineWrap(true);
        templateTextArea.setRows(2);
        templateTextArea.setText("Daca doriti un sablon al numarului mai sofisticat apasati butonul de mai jos.");
        templateTextArea.setWrapStyleWord(true);
        templateTextArea.setBorder(null);
        templateTextArea.setFocusable(false);
        templateTextArea.setMinimumSize(new Dimension(160, 40));
        templateTextArea.setOpaque(false);
        templateTextArea.setPreferredSize(new Dimension(230, 40));
        defineTemplateButton.setText("Definire sablon");
        defineTemplateButton.setPreferredSize(new Dimension(145, 23));
        defineTemplateButton.setIcon(new ImageIcon("./images/buttons/definire_sablon.gif"));
        defineTemplateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defineTemplateButtonActionPerformed(evt);
            }
        });
        exitButton.setText("Iesire");
        exitButton.setIcon(new ImageIcon("./images/buttons/arrow_left.gif"));
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                exitButtonActionPerformed(evt);
            }
        });
        seriesNameLabel.setText("Seria dvs");
        serieButton.setBorder(null);
        serieButton.setFocusable(false);
        serieButton.setOpaque(false);
        serieButton.setRequestFocusEnabled(false);
        serieButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                serieButtonMouseClicked(evt);
            }
        });
        numberButton.setBorder(null);
        numberButton.setFocusable(false);
        numberButton.setOpaque(false);
        numberButton.setRequestFocusEnabled(false);
        numberButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                numberButtonMouseClicked(evt);
            }
        });
        templateButton.setBorder(null);
        templateButton.setFocusable(false);
        templateButton.setOpaque(false);
        templateButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                templateButtonMouseClicked(evt);
            }
        });
        templateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                templateButtonActionPerformed(evt);
            }
        });
        nameButton.setBorder(null);
        nameButton.setFocusable(false);
        nameButton.setOpaque(false);
        nameButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                nameButtonMouseClicked(evt);
            }
        });
        // Closing the window disposes the dialog, just like the Iesire handler, and nothing is
        // saved.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Definire serii");
        getContentPane().setLayout(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder("Definire serie"));
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new GridBagLayout());
        formPanel.setLayout(new GridBagLayout());
        docTypeLabel.setText("Tip document");
        // Layout of formPanel: labels sit in column 0 (row 0 type, 1 series, 2 first number, 3
        // description), inputs in column 2 on the same rows, and the preview in row 4.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 5, 5);
        formPanel.add(docTypeLabel,gridBagConstraints);
        descriptionLabel.setText("Descriere");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 5, 5);
        formPanel.add(descriptionLabel,gridBagConstraints);
        serieLabel.setText("Seria        ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 5, 5);
        formPanel.add(serieLabel,gridBagConstraints);
        firstNumberLabel.setText("Primul numar");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 5, 5);
        formPanel.add(firstNumberLabel,gridBagConstraints);
        // Combo indexes are meaningful. JDialogConfigurare.getShortTipDocument maps them to type
        // codes, and nextButtonActionPerformed tests indexes 1, 4, 5 and 6, so reordering items
        // changes both.
        docTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Factura", "Chitanta", "Proforma", "Aviz" }));
        // In stock mode the model is replaced with seven entries. The first four keep the same
        // positions, so index 0 to 3 still mean the same types.
        if(Common.isStocMode())
            docTypeCombo.setModel(new DefaultComboBoxModel(new String[] { "Factura", "Chitanta", "Proforma", "Aviz","NIR","Bon Transfer","Bon Consum"}));
        docTypeCombo.setMinimumSize(new Dimension(50, 20));
        docTypeCombo.setPreferredSize(new Dimension(145, 20));
        docTypeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                docTypeComboActionPerformed(evt);
            }
        });
        docTypeCombo.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                docTypeComboFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                docTypeComboFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(2, 0, 10, 5);
        formPanel.add(docTypeCombo,gridBagConstraints);

        nameField.setPreferredSize(new Dimension(145, 20));
        nameField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                nameFieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                nameFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(2, 0, 10, 5);
        formPanel.add(nameField,gridBagConstraints);
        
        serieField.setPreferredSize(new Dimension(145, 20));
        serieField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                serieFieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                serieFieldFocusLost(evt);
            }
        });
        serieField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                serieFieldKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(2, 0, 10, 5);
        formPanel.add(serieField,gridBagConstraints);
        
        // The default "0001" is compared literally in defineTemplateButtonActionPerformed to
        // decide whether to derive a template from the field.
        firstNumberField.setText("0001");
        firstNumberField.setPreferredSize(new Dimension(145, 20));
        firstNumberField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                firstNumberFieldFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                firstNumberFieldFocusLost(evt);
            }
        });
        firstNumberField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                firstNumberFieldKeyReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new Insets(2, 0, 10, 5);
        formPanel.add(firstNumberField,gridBagConstraints);
        
        // A single space gives the preview label a non-zero height, so its row is kept before any
        // text is typed.
        previewLabel.setText(" ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(2, 0, 10, 5);
        formPanel.add(previewLabel,gridBagConstraints);
        // mainPanel stacks formPanel in row 0, buttonPanel in row 1 and helpContainer in row 2.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.6;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        mainPanel.add(formPanel,gridBagConstraints);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        nextButton.setText("Continua");
        nextButton.setIcon(new ImageIcon("./images/buttons/inainte.gif"));
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });
        nextButton.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                nextButtonFocusGained(evt);
            }
        });
        buttonPanel.add(nextButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(0, 6, 6, 5);
        mainPanel.add(buttonPanel,gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        mainPanel.add(helpContainer,gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Packs to the preferred sizes. The constructor packs again after the help pane is added.
        getContentPane().add(mainPanel,gridBagConstraints);
        pack();
    }

    private void seriesHelpButtonMouseClicked(MouseEvent evt) {
        showComponentTooltip(evt);

    }

    private void docTypeHelpButtonMouseClicked(MouseEvent evt) {
        showComponentTooltip(evt);
    }

    private void templateHelpButtonMouseClicked(MouseEvent evt) {
        showComponentTooltip(evt);
    }

    private void numberHelpButtonMouseClicked(MouseEvent evt) {
        showComponentTooltip(evt);
    }

    /**
     * The event source is one of the help buttons registered in initComponents, so the cast to
     * JComponent holds. Common.postToolTip receives that component, whose tooltip text was set in
     * the constructor.
     */
    private void showComponentTooltip(MouseEvent evt) {
        JComponent component = (JComponent) evt.getSource();
        Common.postToolTip(component);
    }

    
    private void nextButtonFocusGained(FocusEvent evt) {
    }

    /**
     * Checks run in order, and the first failure shows an error and returns with the dialog still
     * open. Order: series not blank, no forbidden characters, first number not blank, no duplicate
     * of the same type, and an optional layout choice. Only after saveSerie returns true are the
     * table updated and the dialog disposed.
     */
    private void nextButtonActionPerformed(ActionEvent evt) {
        if( serieField.getText().trim().equals("")){
            Messages.showError(this,
                      "Va rugam sa introduceti seria!", "Eroare adaugare serie");
            return;
        }
        // The whole untrimmed text must be one or more characters, none of them / \ * ? : | < > or
        // ". For example, "EXT" passes and "EX/T" fails. Spaces are allowed.
        if( ! serieField.getText().matches("[^/\\\\*?:|<>\"]+") ){
            Messages.showError(this,"Seria nu poate contine caracterele / \\ * ? : | < > \"", "Eroare adaugare serie");
            return;
        }
        // Only emptiness is checked here. Non-numeric text reaches saveSerie, where a failed parse
        // makes the first number 1.
        if( firstNumberField.getText().trim().equals("")){
            Messages.showError(this,
                      "Va rugam sa introduceti un prim numar valid!", "Eroare adaugare serie");
            return;
        }
        // Duplicate lookup by series text and the short type code. serieExists compares the series
        // without regard to case, so "ext" counts as a duplicate of "EXT".
        if( serieExists(serieField.getText(),JDialogConfigurare.getShortTipDocument(docTypeCombo.getSelectedIndex())) ){
            Messages.showError(this,
                    "Seria exista deja in baza de date! Nu puteti adauga 2 serii identice de acelasi tip!", "Eroare adaugare serie");
            return;
        }
        // The format chooser appears only when the facility is allowed and the index is not 1, 4,
        // 5 or 6. That leaves Factura, Proforma and Aviz (0, 2, 3). Cancelling the chooser aborts
        // the add before anything is saved.
        if(Versiuni.isAllowed(Facilitate.MODEL_FACTURI_2A4_2A5) && docTypeCombo.getSelectedIndex() != 1
        		&& docTypeCombo.getSelectedIndex() != 4 && docTypeCombo.getSelectedIndex() != 5
        		&& docTypeCombo.getSelectedIndex() != 6) {
        	JDialogAlegereFormat dlg = new JDialogAlegereFormat(this, true, 1);
            dlg.setVisible(true);            
            if (! dlg.isConfirmed()) return;         
            format = dlg.getSelectedFormat();
        }        
        // When saving fails, saveSerie has already shown an error and reset the fields, so the
        // dialog stays open for a new attempt.
        if(! saveSerie() ) return;
        // successMessage may hold the online service's response text instead of the default,
        // because saveSerie replaces it.
        Messages.showInfo(this,
                successMessage, "Adaugare serie");
        // Requires seriesTable to be non-null and of the expected model and table types.
        // JDialogConfigurare.addRowAndSelect receives both.
        JDialogConfigurare.SeriiTableModel tableModel = (JDialogConfigurare.SeriiTableModel) seriesTable.getModel();
        JDialogConfigurare.addRowAndSelect((SBJTable)seriesTable,tableModel);
        
        this.dispose();
        
    }

    /**
     * Numbering template in which each 'n' marks a digit position. It is null until either the
     * template dialog or saveSerie sets it. For example, "SB0042" leads to "SBnnnn".
     */
    String template;
    /**
     * Opens the template dialog, seeded with a template and a numeric start, then rewrites the
     * first number field from the template the dialog returns.
     */
    private void defineTemplateButtonActionPerformed(ActionEvent evt) {

        int firstNum;
        try{
            // Blank text gives 1, and non-numeric text falls back to 1. For example, "0042" parses
            // to 42, while "A-007" throws and gives 1.
            firstNum = firstNumberField.getText().equals("")?1:Integer.parseInt(firstNumberField.getText());
        } catch(NumberFormatException nfe)  {
            firstNum = 1;
        }
        
    // When the field differs from "0001", a template is rebuilt by turning each digit into 'n'.
    // For example, "A-007" becomes "A-nnn". For "0001" the existing template is kept, which on
    // first use is null, so "nnnn" is passed.
    if( ! "0001".equals(firstNumberField.getText()) ){
            String patternStr = "([0-9])";
            Pattern pattern = Pattern.compile(patternStr);
            String primuNumar = firstNumberField.getText();
            Matcher matcher = pattern.matcher(primuNumar);
            StringBuffer buf = new StringBuffer();
            boolean found = false;
            // Every digit match is replaced by the literal "n". The replacement has no $ or
            // backslash, so appendReplacement copies it unchanged, and appendTail adds the text
            // after the last digit.
            while(found = matcher.find()) {
                // Get the match result
                String replaceStr = matcher.group();
                replaceStr = "n";
                // Insert replacement 
                matcher.appendReplacement(buf, replaceStr);
            }
            matcher.appendTail(buf);
            template = buf.toString();
        }
        // The dialog is modal, so getSablon below runs only after the user closes it.
        JDialogDefinireSablon dialog = new JDialogDefinireSablon(this,true,template!=null?template:"nnnn",firstNum);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        // A null result leaves the first number field unchanged. Otherwise the field is rebuilt
        // with Common.buildInvoiceNumber from the returned template and firstNum.
        template=dialog.getSablon();
        if(template!=null){
            firstNumberField.setText(Common.buildInvoiceNumber(template, firstNum));
        }
    }

    /**
     * The four focus-gained handlers swap the help panel to the text for the focused field. The
     * matching focus-lost handlers restore helpFinal.
     */
    private void firstNumberFieldFocusGained(FocusEvent evt) {
        helpPanel.setText(helpFirstNumber);
    }

    private void serieFieldFocusGained(FocusEvent evt) {
        helpPanel.setText(helpSeries);
    }

    private void nameFieldFocusGained(FocusEvent evt) {
        helpPanel.setText(helpDescription);
    }

    private void docTypeComboFocusGained(FocusEvent evt) {
        helpPanel.setText(helpDocType);
    }

    private void docTypeComboActionPerformed(ActionEvent evt) {
    }

    private void numberHelpButtonActionPerformed(ActionEvent evt) {
    }

    /**
     * The preview is rebuilt from both fields on every key release. For example, "EXT" and "0001"
     * give "Seria EXT nr. 0001".
     */
    private void serieFieldKeyReleased(KeyEvent evt) {
        
        
        previewLabel.setText("Seria "+serieField.getText()+" nr. "+firstNumberField.getText());
    }

    /**
     * Closes without saving and without touching the caller's table.
     */
    private void exitButtonActionPerformed(ActionEvent evt) {
        this.dispose();
    }

   

    /**
     * Same preview as serieFieldKeyReleased, refreshed when the number changes, so the label
     * always reflects both fields.
     */
    private void firstNumberFieldKeyReleased(KeyEvent evt) {
        
        
        previewLabel.setText("Seria "+serieField.getText()+" nr. "+firstNumberField.getText());
    }

    /**
     * Losing focus from any input resets the help panel to the general guidance text.
     */
    private void docTypeComboFocusLost(FocusEvent evt) {
        helpPanel.setText(helpFinal);
    }

    private void serieFieldFocusLost(FocusEvent evt) {
        helpPanel.setText(helpFinal);
    }

    private void firstNumberFieldFocusLost(FocusEvent evt) {
        helpPanel.setText(helpFinal);
    }

    private void nameFieldFocusLost(FocusEvent evt) {
        helpPanel.setText(helpFinal);
    }

    private void serieButtonMouseClicked(MouseEvent evt) {
    }

    private void numberButtonMouseClicked(MouseEvent evt) {
    }

    private void templateButtonMouseClicked(MouseEvent evt) {
    }

    private void templateButtonActionPerformed(ActionEvent evt) {
    }

    private void nameButtonMouseClicked(MouseEvent evt) {
    }

    /**
     * Standalone launch on the event thread, with no parent, no series table and document type
     * 'a'.
     */
    public static void main(String args[]) {

        EventQueue.invokeLater(new Runnable() {
                public void run() { new JDialogDefinireSerie(null,null,'a').setVisible(true); }
            });
    }

    /**
     * Text shown after a successful add. saveSerie resets it to this default each time and may
     * replace it with the online service's message.
     */
    String successMessage="Seria a fost adaugata cu succes!";
    private JButton nextButton;
    private JButton defineTemplateButton;
    private JButton exitButton;
    private JButton templateHelpButton;
    private JButton nameHelpButton;
    private JButton serieButton;
    private JButton numberHelpButton;
    private JButton templateButton;
    private JButton seriesHelpButton;
    private JButton numberButton;
    private JButton docTypeHelpButton;
    private JButton nameButton;
    private JComboBox docTypeCombo;
    private JLabel previewLabel;
    private JLabel seriesNameLabel;
    private JLabel docTypeLabel;
    private JLabel descriptionLabel;
    private JLabel serieLabel;
    private JLabel firstNumberLabel;
    private JPanel buttonPanel;
    private JPanel formPanel;
    private JPanel mainPanel;
    private JPanel helpContainer;
    private JTextField nameField;
    private JTextField firstNumberField;
    private JTextField serieField;
    private JTextArea templateTextArea;
    
    /** Salveza datele serie in baza de date.
     * @return true daca salvarea a avut loc cu succes, false altfel
     */
    public boolean saveSerie( ) {
        // Works out the starting number and the template first, then the type code and default
        // flag, then stores the series online or locally.
        String primuNumar = firstNumberField.getText();
        int firstNum =1;

        // With a template from the template dialog: k is the index of the first 'n', and i moves
        // past the run of consecutive 'n's. Those positions are parsed only if the field and the
        // template have the same length. For example, template "SBnnnn" with field "SB0042" gives
        // k=2, i=6, substring "0042", so firstNum is 42. A length mismatch leaves firstNum at 1.
        if( template!=null ) {  
            int k = template.indexOf("n");
            int i = k + 1;
            while( i < template.length() && template.charAt(i) == 'n'  ) {
                i++;
            }
            if( firstNumberField.getText().length() == template.length() ) {
                String firstNumStr = firstNumberField.getText().substring(k,i);
                try {
                    firstNum = Integer.parseInt(firstNumStr);
                } catch( NumberFormatException nef ) {
                    firstNum = 1;
                }
            }
        } else {
            // Without a template, each digit of the field becomes 'n'. For example, "0100" gives
            // "nnnn" and "A12" gives "Ann". Because one digit becomes one character, the lengths
            // match, so the whole field is parsed: "0100" gives 100, and "A12" fails and gives 1.
            String patternStr = "([0-9])";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(primuNumar);
            StringBuffer buf = new StringBuffer();
            boolean found = false;
            while(found = matcher.find()) {
                String replaceStr = matcher.group();
                replaceStr = "n";
                matcher.appendReplacement(buf, replaceStr);
            }
            matcher.appendTail(buf);
            template = buf.toString();
            if( firstNumberField.getText().length() == template.length() ) {
                String firstNumStr = firstNumberField.getText();
                try {
                    firstNum = Integer.parseInt(firstNumStr);
                } catch( NumberFormatException nef ) {
                    firstNum = 1;
                }
            }
        }
        
        
        
        // implicitFlag becomes 'y' when JDialogConfigurare.countDefaultSeries returns 0 for the
        // type code. Type code "a" is counted under "z". If any call here throws, docType stays
        // empty and the flag stays 'n'.
        String docType = "";
        char implicitFlag='n';
        try {
            docType = JDialogConfigurare.getShortTipDocument(docTypeCombo.getSelectedIndex());
            String docTypeCode = docType;
            if( docTypeCode.equals("a") )
                docTypeCode = "z";
            implicitFlag=(JDialogConfigurare.countDefaultSeries(docTypeCode)==0)?'y':'n';
        } catch( Exception e ) { }
        // The message is reset before each save, so a server message from an earlier attempt is
        // not shown again.
        successMessage="Seria a fost adaugata cu succes!";
        try {
        	// Online mode builds a Serie with id -1 and passes firstNum twice, as the initial
        	// number and as the increment value, matching the two columns of the local insert. The
        	// color comes from the last_invoice_color config flag.
        	if (Common.isCloudOnlineConfigured()) {
                Serie newSerie = new Serie(-1, nameField.getText(), serieField.getText(),
                        template, firstNum, firstNum, docType.charAt(0), format, new Config().getFlagValue("last_invoice_color"));
                newSerie.setImplicit(implicitFlag);
                CoreDocumentseries newEntity =
                        EntityFromObject.convertDocumentSeries(newSerie, "server", DBAccess.getFirmakey(), true);
        	    // A non-empty message in the response replaces the default success text that
        	    // nextButtonActionPerformed shows.
        	    OnlineResponse response = OnlineOperations.pushEntity(newEntity, PathToEntities.documentSeriesPath);
        	    if (!response.getMessage().isEmpty()) {
                    successMessage = response.getMessage();
        	    }
        	} else {
        	    // The local insert quotes text values with Common.quoteSql. Numbers go in
        	    // unquoted, the flag goes in as 'y' or 'n', and the color is fixed at 36A7EB.
        	    String query = "insert into serii(denumire,serie,sablon,nr_initial,increment,tip_serie,layout_id,implicit, color) values("
                    + Common.quoteSql(nameField.getText())+ "," + Common.quoteSql(serieField.getText()) + "," + Common.quoteSql(template) + "," + firstNum + ","
                    + firstNum + "," + Common.quoteSql(docType) + "," + format + "," + "\'" + implicitFlag + "\', "+ "'" + "36A7EB" + "')";
        	    DBAccess.selectUid(query);
        	}

        } catch( Exception e ) {
        	if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(this,
                     "Eroare SQL!", "Eroare adaugare serie!");
        	}
            e.printStackTrace();
            // The form is reset and template cleared, so the next attempt derives a fresh template
            // instead of reusing this one.
            nameField.setText("");
            serieField.setText("");
            firstNumberField.setText("0001");
            template=null;
            docTypeCombo.setSelectedIndex(0);
            return false;
        }
        return true;
    }
    /** Verifica daca o serie a mai fost adaugata in baza de date.
     * @param serie - seria
     * @param tip - tipul documentului 
     * @return true daca tupla exista
     */
    public boolean serieExists(String serie,String tip ){
        try{
            ResultSet rs = DBAccess.selectRows("select * from serii where serie = "+Common.quoteSql(serie)+" COLLATE NOCASE and tip_serie="+Common.quoteSql(tip));
            // One matching row is enough. The result set is closed before returning in both the
            // found and the not-found paths.
            if(rs.next()){
                rs.close();
                return true;
            }
            rs.close();
        } catch(SQLException sqle){
            sqle.printStackTrace();
        }
        return false;
    }
}
