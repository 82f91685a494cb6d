/*
 * Exports one half-year of invoice totals per client, either as a comma-separated text file or as
 * XML, from a modal Swing dialog. The user picks a semester and a four-digit year. The Save button
 * proposes a file name, asks for a target through a file chooser and calls generateReport.
 * generateReport queries the invoices table grouped by client, writes a header line followed by
 * one line per client, and fills three lists of client CIFs for a conclusions dialog. The XML
 * button instead works through Utils and Info, after asking for the declarant's details. The lists
 * and the reportWritten flag are instance state: generateReport sets them and onSaveClicked reads
 * them right after it returns.
 */
package norsatro.frames;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Client;
import norsatro.frames.declaratia394.Info;
import norsatro.frames.declaratia394.JDialogConcluziiDecl394;
import norsatro.frames.declaratia394.Utils;
import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;

/**
 * Dialog holding the semester and year choice; it opens on the current year and on the half that
 * contains today, and closes by Escape, the exit button or the window close box.
 */
public class JDialogDecl394 extends javax.swing.JDialog {

    /**
     * Intro shown in introPane; it is HTML so the program name and the ministry can appear in bold
     * orange.
     */
    private static String introHtml = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">" +
            "Din aceasta sectiune puteti genera un fisier cu extensia .txt, pe care va trebui sa il importati in programul <span style=\"" +
            "color:#ff4800; font-weight:bold;\">'Declaratia 394'</span>, oferit de <span style=\"" + "color:#ff4800; font-weight:bold;\">Ministerul Finantelor</span>." +
            "</div></html>";
    /**
     * Note shown in notePane saying that the export covers sales only, not purchases.
     */
    private static String servicesNoteHtml = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Acest fisier va include doar " +
            "datele legate de serviciile / bunurile prestate / oferite. <br/><br/>Programul Contabix <span style=\"" +
            "color:#ff4800; font-weight:bold;\">nu realizeaza rapoarte privind achizitiile</span> efectuate de firma dumneavoastra.</div></html>";
    /**
     * Chooser for the text export only; the constructor gives it the txt filter, while the XML
     * export builds its own chooser on each click.
     */
    private JFileChooser fileChooser = new JFileChooser();
    /**
     * Cleared by the exit button and returned by isConfirmed.
     */
    private boolean confirmed;
    /**
     * Original CIFs whose cleaned form fails Common.isValidCif; like the two lists below, null
     * until generateReport first runs and rebuilt on every call.
     */
    private ArrayList<String> invalidCifs;
    /**
     * Clients with RO in the CIF whose rounded half-year total is zero, so they get no #L# line.
     */
    private ArrayList<String> zeroTotalCifs;
    /**
     * Clients without RO in the CIF for which Client.isPlatitorTva is true; they are left out of
     * the file and shown only in the conclusions dialog.
     */
    private ArrayList<String> foreignVatPayerCifs;
    /**
     * Outcome of the last generateReport call, read by onSaveClicked because generateReport
     * returns nothing.
     */
    private boolean reportWritten;

    public JDialogDecl394(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // initComponents must run first, because it creates every widget that the following lines
        // use.
        initComponents();
        createRootPane();
        introPane.setText(introHtml);
        notePane.setText(servicesNoteHtml);
        setLocationRelativeTo(parent);
        fileChooser.setFileFilter(new TxtFileFilter());
        // The group makes the two radios mutually exclusive; one of them is then selected below.
        semesterGroup.add(semester1Radio);
        semesterGroup.add(semester2Radio);

        SimpleDateFormat yearDF = new SimpleDateFormat("yyyy");
        GregorianCalendar gc = new GregorianCalendar();

        yearField.setText(yearDF.format(gc.getTime()));
        // Calendar.MONTH is zero-based, so months 0 to 5 (January to June) select semester 1; a
        // dialog opened in July selects semester 2.
        if (gc.get(Calendar.MONTH) < 6) {
            semester1Radio.setSelected(true);
        } else {
            semester2Radio.setSelected(true);
        }

        // register ESCAPE key
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus; it disposes the
        // dialog without touching confirmed.
        mainPanel.registerKeyboardAction(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        }, stroke,
                javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);

        SBSwingUtils.setupDialog(this);
    }

    /**
     * mainPanel stacks the intro, the note, the semester and year box, and the buttons in grid
     * rows 0 to 3; pack then sizes the dialog from the 450x375 preferred size.
     */
    private void initComponents() {

        semesterGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        // Vertical gradient from near-white to pale blue, also used for the semester and year box.
        introPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,
                new java.awt.Color(249, 250, 252), new java.awt.Color(240, 246, 255));
        introPane = new javax.swing.JEditorPane();
        iconLabel = new javax.swing.JLabel();
        notePanel = new javax.swing.JPanel();
        notePane = new javax.swing.JEditorPane();
        semesterYearPanel = new javax.swing.JPanel();
        semesterAndYearPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,
                new java.awt.Color(249, 250, 252), new java.awt.Color(240, 246, 255));
        semester1Radio = new javax.swing.JRadioButton();
        semester2Radio = new javax.swing.JRadioButton();
        yearField = new javax.swing.JTextField();
        yearLabel = new javax.swing.JLabel();
        rightSpacerPanel = new javax.swing.JPanel();
        leftSpacerPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        saveButton = new javax.swing.JButton();
        saveXmlButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Declaratia 394");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        mainPanel.setPreferredSize(new java.awt.Dimension(450, 375));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        introPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        introPanel.setLayout(new java.awt.GridBagLayout());

        introPane.setBorder(null);
        introPane.setContentType("text/html");
        introPane.setEditable(false);
        introPane.setOpaque(false);
        GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        introPanel.add(introPane, gridBagConstraints);

        iconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        // Icon paths are relative to the working directory, so the images folder must sit where
        // the program is started.
        iconLabel.setIcon(new javax.swing.ImageIcon("./images/buttons/d394_icon.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        introPanel.add(iconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(introPanel, gridBagConstraints);

        notePanel.setLayout(new java.awt.GridBagLayout());

        notePane.setBorder(null);
        notePane.setContentType("text/html");
        notePane.setEditable(false);
        notePane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); // NOI18N
        notePane.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        notePanel.add(notePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(notePanel, gridBagConstraints);

        semesterYearPanel.setLayout(new java.awt.GridBagLayout());

        semesterAndYearPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        semesterAndYearPanel.setLayout(new java.awt.GridBagLayout());

        semester1Radio.setText("Semestru 1");
        semester1Radio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        semester1Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        semester1Radio.setName("rbSemestru1");
        semester1Radio.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(5, 5, 5, 25);
        semesterAndYearPanel.add(semester1Radio, gridBagConstraints);

        semester2Radio.setText("Semestru 2");
        semester2Radio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        semester2Radio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        semester2Radio.setName("rbSemestru1");
        semester2Radio.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 25);
        semesterAndYearPanel.add(semester2Radio, gridBagConstraints);

        // Four columns fit one year; gridheight 2 below makes the field span both radio rows.
        yearField.setColumns(4);
        yearField.setName("tfAn");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 20);
        semesterAndYearPanel.add(yearField, gridBagConstraints);

        yearLabel.setText("An");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.insets = new Insets(5, 25, 5, 5);
        semesterAndYearPanel.add(yearLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        semesterYearPanel.add(semesterAndYearPanel, gridBagConstraints);

        // The weighted spacers on both sides share the extra width equally, which keeps the
        // semester and year box centred.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        semesterYearPanel.add(rightSpacerPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        semesterYearPanel.add(leftSpacerPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(semesterYearPanel, gridBagConstraints);

        saveButton.setText("Salveaza");
        saveButton.setName("bSalveaza");
        saveButton.setPreferredSize(new java.awt.Dimension(120, 23));
        saveButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_salveaza.png")); // NOI18N
        saveButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        buttonPanel.add(saveButton);

        saveXmlButton.setText("Salveaza XML");
        saveXmlButton.setName("bSalveazaXml");
        saveXmlButton.setPreferredSize(new java.awt.Dimension(150, 23));
        saveXmlButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_salveaza.png")); // NOI18N
        saveXmlButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveXmlClicked(evt);
            }
        });
        buttonPanel.add(saveXmlButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire");
        exitButton.setPreferredSize(new java.awt.Dimension(100, 23));
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        exitButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExitClicked(evt);
            }
        });
        buttonPanel.add(exitButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        pack();
    }

    /**
     * Validates the year, proposes a file name, confirms any overwrite and runs generateReport.
     * When the file was written and any of the three lists is non-empty, it then opens the
     * conclusions dialog.
     */
    private void onSaveClicked(ActionEvent evt) {
        String semestru = semester1Radio.isSelected() ? "s1" : "s2";
        // Only exactly four digits pass, so surrounding spaces are rejected here, while the XML
        // export trims them first.
        if (!yearField.getText().matches("\\d{4}")) {
            Messages.showError(this, "Anul introdus nu este valid.", "Declaratie 394");
            return;
        }
        // The year field must hold four digits. "2024" gives "24".
        String lastTwoYearDigits = yearField.getText().substring(2, 4);
        // For semester 1, year 2024 and a CIF of RO123 the proposed name is 394_s124_J123.txt;
        // replaceAll drops every RO in the CIF.
        String fileName = "394_" + semestru + lastTwoYearDigits + "_"
                + "J" + Common.getCif().replaceAll("RO", "") + ".txt";

        // setting selected file
        fileChooser.setSelectedFile(new File(fileName));

        if (fileChooser.showDialog(this, "Alege") == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            if (selectedFile.exists()) {
                if (Messages.showConfirm(this, "Fisierul exista deja.\nDoriti sa suprascrieti fisierul?",
                        "Declaratie 394") != JOptionPane.OK_OPTION) {
                    return;
                }
            }
            // The semester goes in upper case, S1 or S2; generateReport writes it into the header
            // and uses its last character to pick the date range.
            generateReport(selectedFile, semestru.toUpperCase(), yearField.getText());

            // generateReport catches and prints its own SQL and IO errors and returns nothing; it
            // sets reportWritten only when the file was written.
            if (!reportWritten) {
                Messages.showError(this, "Fisierul nu a putut fi salvat.", "Declaratie 394");
                return;
            }
            Messages.showInfo(this, "Fisierul a fost salvat cu succes!", "Declaratie 394");
        } else {
            return;
        }
        // the lists exist only after a report was generated
        boolean reportHasContent = invalidCifs != null
                && (!invalidCifs.isEmpty() || !zeroTotalCifs.isEmpty() || !foreignVatPayerCifs.isEmpty());
        if (reportHasContent) {
            // The conclusions dialog gets the lower-case semester and the last two year digits.
            new JDialogConcluziiDecl394(this, true, invalidCifs, zeroTotalCifs, foreignVatPayerCifs,
                    semestru, lastTwoYearDigits).setVisible(true);
        }
    }

    /**
     * Writes the same semester as declaration 394 in XML (schema D394.xsd), after asking for the
     * declarant, who is kept for the next time.
     */
    private void onSaveXmlClicked(ActionEvent evt) {
        String semestru = semester1Radio.isSelected() ? "s1" : "s2";
        // Trims before checking, so " 2024 " is accepted and parsed as 2024.
        if (!yearField.getText().trim().matches("\\d{4}")) {
            Messages.showError(this, "Anul introdus nu este valid.", "Declaratie 394");
            return;
        }
        int an = Integer.parseInt(yearField.getText().trim());
        // Passes S, then 6 for semester 1 or 12 for semester 2, and the year, so that Utils loads
        // Info before the declarant fields are read from it.
        Utils.loadDeclaration("S", semester1Radio.isSelected() ? 6 : 12, an);

        // The fields start with the declarant kept in Info from the previous XML export.
        javax.swing.JTextField numeField = new javax.swing.JTextField(Info.numeDeclarant, 20);
        javax.swing.JTextField prenumeField = new javax.swing.JTextField(Info.prenumeDeclarant, 20);
        javax.swing.JTextField functieField = new javax.swing.JTextField(Info.functieDeclarant, 20);
        javax.swing.JPanel declarantPanel = new javax.swing.JPanel(new java.awt.GridLayout(3, 2, 5, 5));
        declarantPanel.add(new javax.swing.JLabel("Nume declarant"));
        declarantPanel.add(numeField);
        declarantPanel.add(new javax.swing.JLabel("Prenume declarant"));
        declarantPanel.add(prenumeField);
        declarantPanel.add(new javax.swing.JLabel("Functie declarant"));
        declarantPanel.add(functieField);
        if (JOptionPane.showConfirmDialog(this, declarantPanel, "Declaratie 394", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // All three fields are required; a blank one after trimming stops here, before Info is
        // changed.
        if (numeField.getText().trim().isEmpty() || prenumeField.getText().trim().isEmpty() || functieField.getText().trim().isEmpty()) {
            Messages.showError(this, "Completati numele, prenumele si functia declarantului.", "Declaratie 394");
            return;
        }
        Info.numeDeclarant = numeField.getText().trim();
        Info.prenumeDeclarant = prenumeField.getText().trim();
        Info.functieDeclarant = functieField.getText().trim();

        // A fresh chooser with no filter, so the txt filter of the shared chooser cannot hide XML
        // files.
        JFileChooser xmlChooser = new JFileChooser();
        // On a checked four-digit year, substring(2) gives the last two digits, e.g. 2024 gives
        // 24.
        xmlChooser.setSelectedFile(new File("394_" + semestru + yearField.getText().trim().substring(2) + "_J"
                + Common.getCif().replaceAll("RO", "") + ".xml"));
        if (xmlChooser.showDialog(this, "Alege") != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File selectedFile = xmlChooser.getSelectedFile();
        // The overwrite question is asked only when the file already exists.
        if (selectedFile.exists() && Messages.showConfirm(this, "Fisierul exista deja.\nDoriti sa suprascrieti fisierul?",
                "Declaratie 394") != JOptionPane.OK_OPTION) {
            return;
        }
        if (!Utils.saveXmlDeclaration(selectedFile)) {
            Messages.showError(this, "Fisierul nu a putut fi salvat.", "Declaratie 394");
            return;
        }
        Messages.showInfo(this, "Fisierul a fost salvat cu succes!", "Declaratie 394");
        // Zero-total clients are not tracked on this path, so an empty list takes their place in
        // the conclusions dialog.
        ArrayList<String> foreignVat = Utils.getNonRomanianClientCifs();
        if (!Info.cifuriInvalide.isEmpty() || !foreignVat.isEmpty()) {
            new JDialogConcluziiDecl394(this, true, Info.cifuriInvalide, new ArrayList<String>(), foreignVat,
                    semestru, yearField.getText().trim().substring(2)).setVisible(true);
        }
    }

    /**
     * Clears confirmed before closing, so a caller reading isConfirmed afterwards sees false.
     */
    private void onExitClicked(ActionEvent evt) {
        confirmed = false;
        dispose();
    }

    /**
     * Accepts directories so the user can browse into them, plus any file whose name ends with
     * txt.
     */
    private class TxtFileFilter extends javax.swing.filechooser.FileFilter {

        @Override
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }
            if (f.getName().endsWith("txt")) {
                return true;
            }
            return false;
        }

        @Override
        public String getDescription() {
            return "Fisiere text";
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Resets the three client lists on every call, then writes one header line followed by one
     * "#L#" line per reported client. Database and file errors are printed, not thrown. An error
     * reading the firm data stops the report; a later database error can still give a partial or
     * header-only file. reportWritten is set only when the file was written.
     */
    public void generateReport(File file, String semestru, String an) {
        String txt = "";

        // The CIF written in the header has every RO removed.
        String cif = Common.getCif().replaceAll("RO", "");
        String denumire = "";
        String judet = "";
        String localitate = "";
        String telefon = "";
        String fax = "";
        String email = "";
        String whc;
        int nr_clienti = 0;
        BigDecimal totaluri = BigDecimal.ZERO;
        BigDecimal totaluri_tva = BigDecimal.ZERO;
        invalidCifs = new ArrayList<String>();
        zeroTotalCifs = new ArrayList<String>();
        foreignVatPayerCifs = new ArrayList<String>();
        reportWritten = false;

        // Kept with RO for skipCNP. skipCNP compares the SQL condition (13 characters, first digit
        // 1 or 2) with 0, so such client_cif values are dropped, and it uses LIKE to exclude
        // invoices whose client_cif matches this CIF.
        String ownCif = Common.getCif();

        // select agregat
        whc = " where anulata!='y'";

        // skip cnp
        String skipCNP = " and (length(client_cif) = 13 and (substr(client_cif,1,1)='1' or substr(client_cif,1,1)='2'))"
                + "==0 and client_cif not like " + Common.quoteSql(ownCif);
        // whc starts by excluding rows whose anulata is 'y'. The date range, skipCNP and the
        // cota_tva test are appended inside this block, so the per-client query after it reuses
        // the finished filter.
        try {
            // Takes the date_firma row with the highest configuratie_id; with no row, the firm
            // fields stay empty strings.
            ResultSet rs = DBAccess.selectRows("select * from date_firma order by configuratie_id desc limit 1");
            if (rs.next()) {
                denumire = rs.getString("denumire");
                judet = rs.getString("judet");
                localitate = rs.getString("oras");
                telefon = rs.getString("telefon");
                fax = rs.getString("fax");
                email = rs.getString("email");
            }
            rs.close();
            // yyyy-MM-dd strings compare in date order, so the textual bounds on data_emiterii
            // select whole days, with both ends included.
            SimpleDateFormat sqlitedf = new SimpleDateFormat("yyyy-MM-dd");
            // If a parse fails, the bound keeps the current date.
            Date dataInceput = new Date();
            Date dataSfarsit = new Date();
            // S1 - first half of the year; S2 - second half
            if (semestru.endsWith("1")) {
                try {
                    dataInceput = sqlitedf.parse(an + "-01-01");
                    dataSfarsit = sqlitedf.parse(an + "-06-30");
                } catch (ParseException ex) {
                }
                // Semester 1 covers 1 January to 30 June, e.g. 2024-01-01 to 2024-06-30; semester
                // 2 runs from 1 July to 31 December.
                whc += " and data_emiterii >= " + Common.quoteSql(sqlitedf.format(dataInceput))
                        + " and data_emiterii <=" + Common.quoteSql(sqlitedf.format(dataSfarsit));
            } else {
                try {
                    dataInceput = sqlitedf.parse(an + "-07-01");
                    dataSfarsit = sqlitedf.parse(an + "-12-31");
                } catch (ParseException ex) {
                }
                whc += " and data_emiterii >= " + Common.quoteSql(sqlitedf.format(dataInceput))
                        + " and data_emiterii <=" + Common.quoteSql(sqlitedf.format(dataSfarsit));
            }
            // Added after the date range, completing whc.
            whc += skipCNP;
            // Excludes every invoice whose cota_tva is 5.
            whc += " and cota_tva!=5 ";


            // Sums the per-client totals over all selected invoices into totaluri and
            // totaluri_tva.
            rs = DBAccess.selectRows("select sum(totaluri),sum(totaluri_tva) from "
                    + "(select sum(v_valoare) as totaluri, sum(v_valoare_tva) as totaluri_tva from facturi "
                    + whc + " group by client_cif)");
            if (rs.next()) {
                totaluri = rs.getBigDecimal(1);
                totaluri_tva = rs.getBigDecimal(2);
            }
            rs.close();
        } catch (SQLException ex) {
            // A database error here ends the report with no file written, and reportWritten stays
            // false.
            ex.printStackTrace();
            return;
        } catch (NullPointerException npe) {
        }

        // A NullPointerException in the block above is swallowed, and the report continues with
        // whatever was read.
        String line = "";
        // Running sums of the rounded client totals. These go into the header, so the header
        // equals the sum of the #L# amounts.
        BigDecimal upTotal = BigDecimal.ZERO;
        BigDecimal upTva = BigDecimal.ZERO;
        try {
            ResultSet rs = DBAccess.selectRows("select sum(v_valoare) as totaluri, sum(v_valoare_tva) as totaluri_tva,"
                    + "client_denumire,client_cif from facturi "
                    + whc + " group by client_cif");
            char platitorTVA;
            while (rs.next()) {
                String c = rs.getString("client_cif");
                // we only process local clients
                if (!c.toUpperCase().contains("RO")) {
                    // foreign clients registered as VAT payers are reported separately
                    platitorTVA = Client.isPlatitorTva(c) ? 'y' : 'n';
                    // Either way, a client without RO adds nothing to the totals or to nr_clienti.
                    if (platitorTVA == 'y') {
                        foreignVatPayerCifs.add(c);
                    }
                    continue;
                }

                BigDecimal t = BigDecimal.ZERO;
                BigDecimal tva = BigDecimal.ZERO;
                t = rs.getBigDecimal("totaluri");
                // Rounds to whole units, half up: 1234.50 becomes 1235 and 1234.49 becomes 1234.
                t = t.setScale(0, RoundingMode.HALF_UP);
                tva = rs.getBigDecimal("totaluri_tva");
                tva = tva.setScale(0, RoundingMode.HALF_UP);
                // DECIMAL64 keeps sixteen significant digits in the running sum.
                upTotal = upTotal.add(t, MathContext.DECIMAL64);
                upTva = upTva.add(tva, MathContext.DECIMAL64);
                // Removes RO, hyphens and spaces, e.g. RO 12-34 becomes 1234; the cleaned value is
                // used both in the line and in the validity check.
                String clientCif = rs.getString("client_cif").replaceAll("RO", "").replaceAll("-", "").replaceAll(" ", "");

                // Only non-zero rounded totals get a line and count in nr_clienti; a client
                // totalling 0.40 rounds to 0 and goes to zeroTotalCifs.
                if (t.compareTo(BigDecimal.ZERO) != 0) {
                    // Each line starts with CRLF, so the file ends without a line break; the
                    // client name goes between # marks as read.
                    line += "\r\n#L#,"
                            + clientCif + ",#"
                            + rs.getString("client_denumire") + "#,"
                            + t + ","
                            + tva;
                    nr_clienti++;
                } else {
                    zeroTotalCifs.add(c);
                }
                // The check runs for every RO client, including zero-total ones, and the list
                // keeps the original CIF.
                if (!Common.isValidCif(clientCif)) {
                    invalidCifs.add(c);
                }
            }

            rs.close();
        } catch (SQLException ex) {
            // The error is only printed; the header is still built and written with the lines
            // gathered so far.
            ex.printStackTrace();
        }

        // With S1, 2024 and two client lines the header reads 394,CIF,#S1#,2024,#NAME#,#JUDET
        // ORAS#,#TEL#,#FAX#,#EMAIL#,,##,##,##,##,##,2,TOTAL,TVA,0,0.
        txt = "394," + cif + ",#"
                + semestru + "#," + an + ",#"
                + denumire + "#,#"
                + judet + " " + localitate + "#,#"
                + telefon + "#,#"
                + fax + "#,#"
                + email + "#,"
                + ",##,##,##,##,##,"
                + nr_clienti + ","
                + upTotal + ","
                + upTva + ","
                + "0,"
                + "0";
        txt += line;

        // write to file
        try {
            // FileWriter truncates an existing file and uses the platform default charset.
            BufferedWriter bfw = new BufferedWriter(new FileWriter(file));
            try {
                bfw.write(txt);
            } finally {
                // finally closes the writer even when write fails; the IOException still reaches
                // the catch below.
                bfw.close();
            }
            // Reached only after write and close both succeed.
            reportWritten = true;

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Shows the dialog on the event thread, with a new frame that is never shown as its
        // parent, so the dialog can run by itself.
        java.awt.EventQueue.invokeLater(new Runnable() {

            @Override
            public void run() {
                new JDialogDecl394(new javax.swing.JFrame(), true).setVisible(true);
            }
        });
    }

    private javax.swing.ButtonGroup semesterGroup;
    private javax.swing.JButton exitButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton saveXmlButton;
    private javax.swing.JEditorPane introPane;
    private javax.swing.JEditorPane notePane;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JLabel yearLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel semesterYearPanel;
    private javax.swing.JPanel introPanel;
    private javax.swing.JPanel notePanel;
    private javax.swing.JPanel semesterAndYearPanel;
    private javax.swing.JPanel rightSpacerPanel;
    private javax.swing.JPanel leftSpacerPanel;
    private javax.swing.JRadioButton semester1Radio;
    private javax.swing.JRadioButton semester2Radio;
    private javax.swing.JTextField yearField;
}
