/*
 * Shows a modal error dialog for a Throwable: it builds a text report from a header plus the stack
 * trace, picks help text for the user and offers buttons to send, close or quit the application.
 * During construction the report goes into errorText and the XML-RPC cause check sets serverError.
 * The solution pane is then filled from one of three sources: the erori table in the company
 * database (matched by a normalized message key, with unknown errors inserted), fixed
 * server-connection help, or static help steps. The Send button copies the report to the
 * clipboard, appends it to the log file, zips the user data folder into ./reports and opens a
 * prefilled mail through the desktop. Hyperlinks in the HTML panes route back through
 * hyperlinkUpdate, and closing the dialog after a server error with no parent dialog name ends the
 * process.
 */
package norsatro.frames;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.xmlrpc.XmlRpcException;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Messages;
import norsatro.Updates;
import norsatro.Versiuni;
import norsatro.Ziper;
import norsatro.db.DBAccess;
import norsatro.db.DBConnection;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * The dialog is its own HyperlinkListener, so every HTML pane that registers it shares the same
 * link routing in hyperlinkUpdate.
 */
public class JDialogError extends javax.swing.JDialog implements HyperlinkListener {

    private final static String tahomaStyle = "style=\"font-family:Tahoma;font-size:11;\"";
    private final static String verdanaStyle = "style=\"font-family:Verdana;font-size:11;\"";
    /**
     * Header HTML shown in messagePane for a general failure. Its mail link reaches
     * hyperlinkUpdate with a URL containing the support mailto prefix, which opens the prefilled
     * error mail instead of a plain mail client.
     */
    private final static String operationFailedHtml = "<div style=\"font-family:Tahoma;font-size:11;\">Nu s-a putut efectua operatia! Pentru a putea rezolva problema va rugam sa urmati cu atentie instructiunile de mai jos. In cazul in care intampinati in continuare dificultati va rugam sa ne trimiteti (<b>Apasati butonul de trimite</b>) eroarea la adresa <a href='mailto:suport@billing-suite.example'>suport@billing-suite.example</a> impreuna cu alte detalii legate de actiunea efectuata in momentul aparitiei erorii. Va multumim!</div>";
    /**
     * Replaces the header only when getServerNetworkSolution runs, that is for XML-RPC failures
     * that are not a response parse error.
     */
    private final static String serverFailedHtml = "<div style=\"font-family:Tahoma;font-size:11;\">Legatura cu server-ul nu a reusit! <br/>Pentru a putea rezolva problema va rugam sa urmati cu atentie instructiunile de mai jos. In cazul in care intampinati in continuare dificultati va rugam sa ne trimiteti (<b>Apasati butonul de trimite</b>) eroarea la adresa <a href='mailto:suport@billing-suite.example'>suport@billing-suite.example</a> impreuna cu alte detalii legate de actiunea efectuata in momentul aparitiei erorii. <br/>Va multumim!</div>";
    /**
     * Fallback solution text used when the erori table is not available. Its link is an absolute
     * http address, so hyperlinkUpdate opens it in the browser.
     */
    private final static String helpStepsHtml = "<div style=\"font-family:Verdana;font-size:11;\">1 - Apasati butonul de trimitere, se va deschide mailul precompletat cu datele despre eroarea aparuta.<br/>2 - Apasati butonul de iesire din mesajul de eroare si reveniti in programul Smart Bill.<br/>3 - Va rugam sa ne trimiteti atasat mailului si <a href=\"http://billing-suite.example/ajutor/\"> baza dumneavoastra de date</a>. <br/>4 - De asemenea va rugam sa ne dati mai multe detalii cu privire la aparitia acestei erori. apare in urma actualizarii programului ? cand anume apare? (la emitere documente, modificare, filtre doc. etc.). </div>";
    private final static String closingHtml = "<div style=\"font-family:Verdana;font-size:11;\">Asteptam mailul dumneavoastra. <br/>Cu Stima, <br/>Echipa Smart Bill!</div>";
    
    /**
     * Tracks whether the stack-trace area is shown. toggleDetails flips it, and showErrorSolution
     * reapplies it to the scroll pane and editor pane. It starts false, so the trace is hidden
     * until the user asks for it.
     */
    boolean detailsVisible = false;

    /**
     * Stays empty unless the three-argument constructor sets it. exitIfServerError ends the JVM
     * only while this is null or empty.
     */
    private String dialogName = "";
    /**
     * Full report text: the header from Common.getAntetEroare followed by the stack trace. It is
     * shown in detailsPane and stored as the Java error column when an unknown error is inserted
     * into erori.
     */
    private String errorText = "";
    /**
     * True when the Throwable's direct cause is an XmlRpcException. It steers the title, the
     * solution text and the exit on close.
     */
    private boolean serverError = false;

    // Variables declaration - do not modify
    private javax.swing.JButton showDetailsButton;
    private javax.swing.JButton exitAppButton;
    private javax.swing.JButton exitButton;
    private javax.swing.JButton sendButton;
    private javax.swing.JEditorPane detailsPane;
    private javax.swing.JEditorPane messagePane;
    private javax.swing.JEditorPane solutionPane;
    private javax.swing.JLabel errorIconLabel;
    private javax.swing.JLabel infoIconLabel;
    private javax.swing.JLabel checkIconLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel detailsPanel;
    private javax.swing.JPanel detailsContainer;
    private javax.swing.JPanel solutionContainer;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel infoPanel;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JScrollPane detailsScrollPane;
    // End of variables declaration

    public JDialogError(java.awt.Window parent, Throwable e) {
        // The dialog is owned by the application's main frame and blocks the application's other
        // windows until it is closed.
        super(Common.getMainFrame(), ModalityType.APPLICATION_MODAL);
        initComponents();
        setLocationRelativeTo(Common.getMainFrame()); // Focus to Main app

        messagePane.setText(operationFailedHtml);
        messagePane.setEditable(false);
        messagePane.addHyperlinkListener(this);
        try{
            // A failure in the cause check is swallowed and leaves serverError false, so the
            // dialog takes the ordinary error path.
            serverError = isXmlRpcError(e);
        }catch (Exception ex){
            
        }
        // The trace is built before the solution lookup, so errorText is already filled while the
        // solution is searched.
        try {
            // For a null Throwable the trace step is skipped, and the report holds only the
            // header.
            setMesajDinConsola(e);
        } catch (Exception ex) {
            Logger.getLogger(JDialogError.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (errorTableExists()) { // error table available: look up the solution there
            try {
                // Any exception from the lookup is only logged. Depending on where it happened,
                // the solution pane can stay empty and the title can stay at its default.
                showErrorSolution(e);
            } catch (Exception ex) {
                Logger.getLogger(JDialogError.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            // Without the erori table a server error still gets its connection help, because
            // getServerSolution does not query the database. Every other error gets the static
            // help steps.
            if (serverError) {
                setTitle("Eroare - Legatura cu server-ul nu a reusit!");                
                try {
                    showErrorSolution(e);
                } catch (Exception ex) {
                    Logger.getLogger(JDialogError.class.getName()).log(Level.SEVERE, null, ex);
                }

            } else {
                solutionPane.setText(helpStepsHtml);
                solutionPane.addHyperlinkListener(this);
            }            
        }
        // This is set after the solution step, so the pane shows the complete report built by
        // setMesajDinConsola.
        detailsPane.setText(errorText);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Follows the same flow as the two-argument constructor but records the caller's window name,
     * so that a non-empty name keeps a server error from ending the application on close. When the
     * erori table is missing, this version shows the static help steps even for server errors.
     */
    public JDialogError(java.awt.Window parent, Throwable e, String fereastra) {
        super(Common.getMainFrame(), ModalityType.APPLICATION_MODAL);
        initComponents();
        setLocationRelativeTo(Common.getMainFrame()); // Focus to Main app
        messagePane.setText(operationFailedHtml);
        messagePane.setEditable(false);
        messagePane.addHyperlinkListener(this);
        dialogName = fereastra;        
        try{
            serverError = isXmlRpcError(e);
        }catch (Exception ex){
            
        }
        try {
            setMesajDinConsola(e);
        } catch (Exception ex) {
            Logger.getLogger(JDialogError.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (errorTableExists()) { // error table available: look up the solution there
            try {
                showErrorSolution(e);
            } catch (Exception ex) {
                Logger.getLogger(JDialogError.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            solutionPane.setText(helpStepsHtml);
            solutionPane.addHyperlinkListener(this);
        }        
        detailsPane.setText(errorText);
        // Moves the caret to the start so the report is shown from its first line.
        detailsPane.setCaretPosition(0);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Lays out mainPanel with GridBagLayout: the message row with the error icon in row 0, the
     * solution box in row 1, the details toggle and holder in row 2 and the buttons in row 3. The
     * details scroll pane is created here but is only placed into detailsPanel by toggleDetails.
     */
    private void initComponents() {
        // Create components
        detailsScrollPane = new javax.swing.JScrollPane();
        detailsPane = new javax.swing.JEditorPane();
        mainPanel = new javax.swing.JPanel();
        messagePanel = new javax.swing.JPanel();
        messagePane = new javax.swing.JEditorPane();
        errorIconLabel = new javax.swing.JLabel();
        solutionContainer = new javax.swing.JPanel();
        infoPanel = new javax.swing.JPanel();
        infoIconLabel = new javax.swing.JLabel();
        solutionPane = new javax.swing.JEditorPane();
        checkIconLabel = new javax.swing.JLabel();
        detailsContainer = new javax.swing.JPanel();
        showDetailsButton = new javax.swing.JButton();
        detailsPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        sendButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        exitAppButton = new javax.swing.JButton();

        // toggleDetails adds or removes this preferred height, plus 10 pixels, from the dialog
        // height.
        detailsScrollPane.setPreferredSize(new java.awt.Dimension(520, 160));

        detailsScrollPane.setViewportView(detailsPane);

        // With DISPOSE_ON_CLOSE, windowClosed fires both for the title-bar close and for
        // closeDialog, so exitIfServerError runs on either path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Eroare");
        setMinimumSize(new java.awt.Dimension(770, 400));
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                onWindowClosed(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        messagePanel.setPreferredSize(new java.awt.Dimension(600, 100));
        messagePanel.setLayout(new java.awt.GridBagLayout());

        // The HTML content type is needed for the message strings to render and for links to fire
        // events. JEditorPane fires hyperlink events only while it is not editable, which is why
        // each pane is set read-only.
        messagePane.setContentType("text/html");
        messagePane.setEditable(false);
        messagePane.setPreferredSize(new java.awt.Dimension(200, 80));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        messagePanel.add(messagePane, gridBagConstraints);

        errorIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        // Icons are read from paths relative to the working directory. A missing file gives an
        // empty icon rather than an exception.
        errorIconLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/icon_x.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 5, 5);
        messagePanel.add(errorIconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.01;
        mainPanel.add(messagePanel, gridBagConstraints);

        solutionContainer.setLayout(new java.awt.GridBagLayout());

        infoPanel.setBackground(new java.awt.Color(239, 246, 255));
        infoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 11), new java.awt.Color(207, 220, 228))); // NOI18N
        infoPanel.setLayout(new java.awt.GridBagLayout());

        infoIconLabel.setBackground(new java.awt.Color(244, 252, 255));
        infoIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        infoIconLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/icon_info.png")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        infoPanel.add(infoIconLabel, gridBagConstraints);

        solutionPane.setBackground(new java.awt.Color(244, 252, 255));
        solutionPane.setBorder(null);
        solutionPane.setContentType("text/html");
        solutionPane.setEditable(false);
        // The pane is not opaque, so it shows infoPanel's light blue background instead of its
        // own.
        solutionPane.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.05;
        gridBagConstraints.weighty = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(3, 0, 3, 5);
        infoPanel.add(solutionPane, gridBagConstraints);

        checkIconLabel.setBackground(new java.awt.Color(255, 255, 204));
        checkIconLabel.setPreferredSize(new java.awt.Dimension(144, 125));
        checkIconLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/errorDialog_check.jpg")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 0.01;
        infoPanel.add(checkIconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        // infoPanel fills the solution container, which sits in row 1 of mainPanel under the
        // message row.
        solutionContainer.add(infoPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.01;
        mainPanel.add(solutionContainer, gridBagConstraints);

        detailsContainer.setMinimumSize(new java.awt.Dimension(532, 200));
        detailsContainer.setOpaque(false);
        detailsContainer.setLayout(new java.awt.GridBagLayout());

        showDetailsButton.setMnemonic('a');
        showDetailsButton.setText("Afiseaza Erorile");
        showDetailsButton.setMinimumSize(new java.awt.Dimension(120, 10));
        showDetailsButton.setIcon(new javax.swing.ImageIcon("./images/buttons/arrow_down_ico.png")); // NOI18N
        showDetailsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toggleDetails(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 0.02;
        gridBagConstraints.weighty = 0.02;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 0, 5);
        detailsContainer.add(showDetailsButton, gridBagConstraints);

        detailsPanel.setLayout(new java.awt.GridBagLayout());

        // detailsPanel spans both columns below the toggle button and starts empty. toggleDetails
        // is the only place that puts content in it.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        detailsContainer.add(detailsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.5;
        // The larger vertical weight gives this row most of the extra height when the dialog grows
        // to show the trace.
        mainPanel.add(detailsContainer, gridBagConstraints);

        sendButton.setMnemonic('T');
        sendButton.setText("Trimite");
        sendButton.setMargin(new java.awt.Insets(2, 25, 2, 25));
        sendButton.setMinimumSize(new java.awt.Dimension(120, 10));
        sendButton.setName("btTrimite"); // NOI18N
        sendButton.setSelected(true);
        sendButton.setIcon(new javax.swing.ImageIcon("./images/buttons/email.gif")); // NOI18N
        // The Send button runs the whole chain in copyToClipboard, not only the mail step.
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                copyToClipboard(evt);
            }
        });
        buttonPanel.add(sendButton);

        exitButton.setMnemonic('e');
        exitButton.setText("Iesire");
        exitButton.setMinimumSize(new java.awt.Dimension(120, 10));
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        exitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeDialog(evt);
            }
        });
        buttonPanel.add(exitButton);

        exitAppButton.setText("Iesire din aplicatie");
        exitAppButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        // The application-exit button leaves the decision to Common.confirmExit rather than
        // exiting directly.
        exitAppButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitApplication(evt);
            }
        });
        buttonPanel.add(exitAppButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        mainPanel.add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.01;
        getContentPane().add(mainPanel, gridBagConstraints);

        // pack sizes the dialog without the trace area, because the scroll pane has not been added
        // yet.
        pack();
    }

    private void exitApplication(java.awt.event.ActionEvent evt) {
        // Passes this dialog as the owner of the confirmation, so the confirmation shows above the
        // error dialog.
        Common.confirmExit(this, 0);
    }

    /**
     * Disposing fires windowClosed, so a server error can still end the application from this
     * button.
     */
    private void closeDialog(java.awt.event.ActionEvent evt) {
        // dispose this
        dispose();
    }

    /**
     * Send action: puts the report on the system clipboard, selects it in detailsPane, appends it
     * to the log file, zips the company data, opens a prefilled mail and finally tells the user
     * which files were written.
     */
    private void copyToClipboard(java.awt.event.ActionEvent evt) {
        StringSelection stringSelection = new StringSelection(detailsPane.getText());
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The empty owner callback means that losing the clipboard to another application needs no
        // handling here.
        clipboard.setContents(
                stringSelection,
                new ClipboardOwner() {

                    public void lostOwnership(Clipboard clipboard, Transferable contents) {
                    }
                }
        );
        // Focus and selection leave the report highlighted so it can be copied again by hand.
        detailsPane.requestFocus();
        detailsPane.selectAll();

        // the report is kept in the log file, and the company data zipped in ./reports, to go with the mail
        boolean logSalvat = true;
        try {
            appendToLogFile(Common.logFilePath, detailsPane.getText());
        } catch (Exception ex) {
            logSalvat = false;
        }
        // Returns null for the default company key, and in that case the message leaves out the
        // data path.
        File raport = createReportFile();
        sendErrorEmail();
        // Both paths are shown made absolute and normalized, so a relative path such as ./reports
        // is shown resolved against the working directory.
        Messages.showInfo(this, "Raportul erorii " + (logSalvat ? "a fost salvat" : "nu a putut fi salvat") + " in " + new File(Common.logFilePath).toPath().toAbsolutePath().normalize()
                + (raport != null && raport.isFile() ? "\nsi datele firmei in " + raport.toPath().toAbsolutePath().normalize() : ""), "Eroare");
    }

    /**
     * Shows or hides the trace by adding or removing the scroll pane in detailsPanel and growing
     * or shrinking the dialog by the scroll pane's preferred height plus 10. With the 160-pixel
     * preferred height set in initComponents, each click changes the height by 170 pixels.
     */
    private void toggleDetails(java.awt.event.ActionEvent evt) {
        detailsVisible = !detailsVisible;
        detailsScrollPane.setVisible(detailsVisible);
        detailsPane.setVisible(detailsVisible);

        if (detailsVisible) {
            showDetailsButton.setIcon(new javax.swing.ImageIcon("./images/buttons/arrow_up_ico.png"));
            // The height is adjusted by hand because the panel changes after pack. The dialog is
            // then re-centred on the main frame so the taller window stays in view.
            setSize(getWidth(), getHeight() + (detailsScrollPane.getPreferredSize().height + 10));
            setLocationRelativeTo(Common.getMainFrame()); // Focus to Main app 
            java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 0.1;
            gridBagConstraints.weighty = 0.1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
            // A fresh constraints object with the default grid position puts the pane at the top
            // left of detailsPanel, filling it in both directions.
            detailsPanel.add(detailsScrollPane, gridBagConstraints);
        } else {
            showDetailsButton.setIcon(new javax.swing.ImageIcon("./images/buttons/arrow_down_ico.png"));
            setSize(getWidth(), getHeight() - (detailsScrollPane.getPreferredSize().height + 10));
            setLocationRelativeTo(Common.getMainFrame()); // Focus to Main app
            // Removing the pane mirrors the add above, so the panel's content always matches the
            // detailsVisible flag and the height change.
            detailsPanel.remove(detailsScrollPane);
        }
    }

    private void onWindowClosed(java.awt.event.WindowEvent evt) {
        // Runs after every close, whichever button or window control caused it.
        exitIfServerError();
    }

    /**
     * Ends the JVM only for a server error when no parent dialog name was given, that is from the
     * two-argument constructor or with an empty name. In every other case closing only disposes
     * the dialog.
     */
    private void exitIfServerError() {
        if (serverError) {
            if(dialogName == null || dialogName.isEmpty()) {
                // Server unreachable and no parent dialog: close the application
                System.exit(0);
            }
        }
    }

    @Override
    public void hyperlinkUpdate(HyperlinkEvent event) {
        // The tooltip is cleared on every event, including hover enter and exit, so a tooltip
        // shown by showSaveTooltip goes away once the mouse moves over a link again.
        solutionPane.setToolTipText("");
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {            
            if  (event.getURL() != null) {
                if (event.getURL().toString().contains("mailto:suport@")) { //$NON-NLS-1$
                    sendErrorEmail();
                } else if (event.getURL().toString().contains("http://")) {
                    openUrl(event.getURL().toString());
                } else {
                    showSaveTooltip(); // Only message show
                }
            } else if (event.getDescription() != null && event.getDescription().contains("./ajutor")) {
                openUrl(event.getDescription().toString());
            } else {
                showSaveTooltip(); // Only message show
            }
            
        }
    }
    
    /**
     * Checks only the direct cause. An XmlRpcException thrown itself, or nested deeper, does not
     * count, and a null Throwable gives false.
     */
    private boolean isXmlRpcError(Throwable error){
        return (error != null ? error.getCause() instanceof XmlRpcException : false);
    }
    
    /**
     * Prints the stack trace into a StringWriter and prefixes the header from
     * Common.getAntetEroare; the result replaces errorText.
     */
    private void setMesajDinConsola(Throwable e) throws Exception {
        // get stack trace
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (e != null) {
            e.printStackTrace(pw);
        }
        String titlu = " ";
        try {
            titlu = Common.getWindowTitle(false);
        } catch (Exception e1) {
        }
        String antet = Common.getAntetEroare();
        errorText = antet + sw.toString();
    }

    /**
     * Tells the user how to make a data backup through a tooltip on solutionPane, shown at once
     * rather than after the usual hover delay.
     */
    private void showSaveTooltip(){
        solutionPane.setToolTipText("Salvarea acesteia se face din Unelte- Salvare/Restaurare date-Salvare Date. \nVeti obtine un fisier cu numele firmei dumneavostra, data la care a fost salvat si extensia \".sbf\".");
        
        // postTip action needs to be performed for the tool tip to appear.
        Action toolTipAction = solutionPane.getActionMap().get("postTip");
        // postTip comes from the look and feel's action map. If it is absent, the tooltip is only
        // set and appears on the next hover.
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(solutionPane, ActionEvent.ACTION_PERFORMED, "");
            toolTipAction.actionPerformed(postTip);
        }
    }
    
    /**
     * Zips Common.userDataDir into ./reports under a name built from the company key, the word
     * EROARE and the sanitized current date. It returns the target File, or null for the default
     * company key. If a file with that name already exists, it is returned without zipping again,
     * so two reports with the same formatted date share one archive.
     */
    public File createReportFile() {
        File file = null;
        final String fkey = DBAccess.getFirmakey();
        final String den = fkey + "_EROARE_" + Common.sanitizeFileName(Common.slashDateFormat.format(new Date()));
        if (!fkey.equals("__default__")) {
            String fn = "./reports/" + den + ".sbf";
            // If no ./reports entry named after the company key exists, the whole file name is
            // sanitized. Otherwise den is used as built.
            if (!new File("./reports/" + Common.sanitizeFileName(fkey)).exists()) {
                fn = "./reports/" + Common.sanitizeFileName(den + ".sbf");
            }
            file = new File(fn);
            if (!file.exists()) {
                try {
                    // mkdirs creates ./reports when it is missing. A zip failure is only logged,
                    // so the caller's isFile check decides whether the path is reported.
                    file.getParentFile().mkdirs();
                    Ziper.zipFolder(Common.userDataDir, new File(fn));
                } catch (Exception ex) {
                    Logger.getLogger(Common.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        return file;
    }

    public boolean isMailConfigured() {
        // Requires a non-empty smtp_host flag and Versiuni.isAllowed approving Facilitate.EMAIL.
        return !"".equals(new Config().getFlagValue("smtp_host")) && Versiuni.isAllowed(Facilitate.EMAIL);
    }

    /**
     * Appends one block with a dated separator to the file. A failure to write is passed on to
     * the caller.
     */
    public void appendToLogFile(String path, String err) throws Exception {
        PrintStream printStream = null;
        try {
            // Attaching the pstream to the file..
            FileOutputStream archivo = new FileOutputStream(path, true);
            printStream = new PrintStream(archivo);
            // The leading blank line and the dated dashed header separate this block from earlier
            // entries in the same file, since the stream opens in append mode.
            printStream.println();
            printStream.println("-----" + Common.slashDateFormat.format(new Date()) + "-----");
            printStream.println(err);
            printStream.println("-----------------------------------------------------------------------------------");
            printStream.flush();
            printStream.close();
        } catch (Exception x) {
            // Rethrown unchanged, so copyToClipboard can report the log as not saved.
            throw x;
        } finally {
            // The finally block also closes the stream when a println fails before the close
            // above.
            if (printStream != null) {
                printStream.flush();
                printStream.close();
            }
        }
    }

    public void sendErrorEmail() {
        // Opens the system mail client through SBDesktop.browse with a mailto URI. The subject is
        // the dialog title and the body is the report, both percent-encoded by urlEncode. Nothing
        // happens when the desktop API is unavailable.
        if (Desktop.isDesktopSupported()) {
            try {
                String body = urlEncode(detailsPane.getText());
                URI uri = new URI("mailto:suport@billing-suite.example?subject=" + urlEncode(getTitle()) + "&body=" + body);
                SBDesktop.browse(uri);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    public void openUrl(String adresa) {
        // Opens the address through SBDesktop.browse. A malformed address or a browse failure only
        // prints a stack trace, and nothing happens without desktop support.
        if (Desktop.isDesktopSupported()) {
            try {
                URI uri = new URI(adresa);
                SBDesktop.browse(uri);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * URLEncoder produces form encoding, in which spaces become '+', while mailto bodies need %20,
     * so each '+' token is replaced. A literal plus in the input is already %2B and is left alone.
     * Example: 'a b+c' encodes to 'a+b%2Bc' and becomes 'a%20b%2Bc'.
     */
    public static String urlEncode(String toEncode) {

        try {
            String urlEncoded = URLEncoder.encode(toEncode, "UTF-8");
            // The third argument true returns the delimiters as tokens, which lets the loop see
            // each '+' on its own.
            StringTokenizer tokenizer = new StringTokenizer(urlEncoded, "+", true); //$NON-NLS-1$

            StringBuffer buffer = new StringBuffer();

            while (tokenizer.hasMoreTokens()) {
                String token = tokenizer.nextToken();
                buffer.append(token.equals("+") ? "%20" : token); //$NON-NLS-1$
            }

            return buffer.toString();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return ""; //$NON-NLS-1$
    }

    /**
     * Manual test entry: on the event thread it shows the dialog for a sample NullPointerException
     * with a parent name.
     */
    public static void main(final String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                JDialogError dialog = new JDialogError(new javax.swing.JFrame(), new NullPointerException("null test"), "Parent_Dialog_ERROR");
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Sets the title and fills solutionPane. Server errors get getServerSolution, other errors get
     * the erori lookup, and a null Throwable gets an unknown-error title with an empty solution.
     * For a Throwable with no message, the title reads with the word null.
     */
    private void showErrorSolution(Throwable eroare) throws Exception {
        String solutie = "";
        if (eroare != null) {
            if (serverError) {
                setTitle("Eroare - Legatura cu server-ul nu a reusit!");
                solutie = getServerSolution(eroare);
            } else {
                setTitle("Eroare - " + eroare.getMessage());
                if (eroare.toString().startsWith("java.lang.RuntimeException:")) {
                    solutie = findErrorSolution(eroare);
                } else {
                    solutie = findErrorSolution(eroare);
                }
            }
        } else {
            setTitle("Eroare - NECUNOSCUT -");
        }
        solutionPane.setText(solutie);
        solutionPane.setEditable(false);
        solutionPane.addHyperlinkListener(this);

        // Reapplies the current details state. While detailsVisible is still false, the trace
        // stays hidden until the toggle is used.
        detailsScrollPane.setVisible(detailsVisible);
        detailsPane.setVisible(detailsVisible);
    }
    
    /**
     * Called with serverError true, so the cause here is an XmlRpcException. A cause message that
     * starts with the parse-failure text gets the steps for client and server running different
     * program versions. Anything else is treated as a network problem, which also opens the client
     * configuration dialog.
     */
    public String getServerSolution(Throwable eroare){
        String solutie = "";
        String err = eroare.getCause().getLocalizedMessage();
        if (err.startsWith("Failed to parse servers response: Failed to read result object:")) {
            solutie = "<div style=\"font-family:Verdana;font-size:11;\">Pe calculatorul server ruleaza o versiune diferita a programului.<br/>"
                    + "1 - Savlati baza/bazele de date de pe server. <br/>"
                    + "2 - Va rugam accesati <a href='http://billing-suite.example/client-retea/'>www.billing-suite.example</a> si descarcati atat pentru server cat si pentru client versiunea de program achizionata.<br/>"
                    + "3 - Dezinstalati serverul vechi. Instalati serverul nou. Restaurati baza/bazele de date salvate.<br/>"
                    + "4 - Dezinstalati clientul vechi. Instalati clientul nou. </div>";
        } else {
            // Network problems: Try to change the Client Server config
            solutie = getServerNetworkSolution();
            // Opened with a null owner while the error dialog is still being built, so it appears
            // before this dialog is made visible.
            new JDialogClientConfig(null).setVisible(true);
        }
        return solutie;
    }

    private String findErrorSolution(Throwable err) {
        // Looks up the solution text in the erori table; unknown errors are
        // inserted into the table and the default ('implicit') message is returned.
        String mesajul = classifyErrorMessage(err.getMessage());
        String sol = "";
        err.getCause();

        boolean gasit = false;
        // The normalized key is matched with LIKE against active rows and quoted through
        // Common.quoteSql. An unrecognized message gives an empty key, so only a row whose name is
        // empty can match.
        String query = "SELECT * FROM erori WHERE nume like " + Common.quoteSql(mesajul.toString()) + " AND activ = 'y'";
        try {
            ResultSet rs = DBAccess.selectRows(query);
            // Only the first matching row is used.
            if (rs.next()) {
                sol = rs.getString("mesaj");
                gasit = true;
            }
            rs.close();
        } catch (SQLException e) {     
            e.printStackTrace();
            // On a query failure the text becomes a database-communication notice and gasit stays
            // false, so the insert and the default lookup below still run and replace it.
            sol = "Problema de comunicare cu daza de date.";
        }
        if (gasit) {
            // For file errors the stored text may hold NUME_FOLDER and NUME_FISIER placeholders,
            // which are filled from the exception message. If parsing fails they become x.
            if (mesajul.contains("java.io.FileNotFoundException") || mesajul.contains("Could not load object from location")) {
                String nume_folder = "x";
                String nume_fisier = "x";
                try{ 
                    // Example: './templates/inv.jasper (missing)' becomes '.\templates\inv.jasper
                    // (missing)'. Splitting on '.\' leaves 'templates\inv.jasper (missing)', and
                    // splitting that on '\' gives folder "templates" and file "inv.jasper
                    // (missing)", each quoted.
                    String text = err.getMessage().replace("/", "\\");
                    String[] split = text.split("\\.\\\\");
                    String[] split1 = split[split.length-1].split("\\\\");
                    nume_folder = "\"" + split1[0] + "\"";
                    nume_fisier = "\"" + split1[split1.length - 1] + "\"";                    
                }catch (Exception e){}
                sol = sol.replace("NUME_FOLDER", nume_folder);
                sol = sol.replace("NUME_FISIER", nume_fisier);
            }
        } else {// Message was not found in the erori table
            // Insert new Error Code in DB  
            logErrorToDatabase(err);

            //Get message text for ('IMPLICIT') record_
            sol = getMesajImplicit();
        }
        // Client installations get a prefix saying the error appeared on the client. The result is
        // always wrapped in the Verdana HTML div.
        sol = "<div style=\"font-family:Verdana;font-size:11;\">" + (Common.isClient() ? " Eroare aparuta pe client" : "") + sol + " </div>";
        return sol;
    }

    /**
     * Reads the fallback text from the row with code 1 named implicit. It returns an empty string
     * if that row is absent, or a notice if the query fails.
     */
    private String getMesajImplicit() {
        String query = "SELECT * FROM erori WHERE cod = '1' AND nume like 'implicit' ";
        String sol = "";
        try {
            ResultSet rs = DBAccess.selectRows(query);
            if (rs.next()) {
                sol = rs.getString("mesaj");
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
            sol = "('IMPLICIT') - Problema de comunicare cu daza de date.";
        }
        return sol;
    }

    /**
     * Inserts the raw message, the full report and the program version (with the minor part
     * appended when set) into erori. It is skipped when the table is missing or the message is
     * null, and an SQL failure is ignored. The returned string is always empty.
     */
    private String logErrorToDatabase(Throwable eroare) {
        String mesaj = eroare.getMessage();
        String nume = "";
        if (errorTableExists() && mesaj != null) {
            mesaj = eroare.getMessage();
            String query = "INSERT INTO erori(nume,eroare_java,versiune,mesaj)  VALUES (?, ?, ?, ?)";
            try {
                DBAccess.selectUidWithParams(query, new Object[]{mesaj, errorText, Common.getVersiune() + (Common.versionMinor != null ? "." + Common.versionMinor : ""), "mesaj e.getMessage"});
            } catch (SQLException e) {
            }
        }
        return nume;
    }

    /**
     * Maps a raw message to the first known fragment it contains, checked in the order below, and
     * that fragment becomes the key looked up in erori. Example: 'java.sql.SQLException: no such
     * table: facturi' gives 'java.sql.SQLException: no such table'. A null message, or one with
     * none of the fragments, maps to an empty string.
     */
    private String classifyErrorMessage(String mesajul) {
        String nume = "";
        if (mesajul != null) {
            if(mesajul.contains("java.sql.SQLException: no such table")){
                nume = "java.sql.SQLException: no such table";
            }else    if(mesajul.contains("java.sql.SQLException: no such column")){
                nume = "java.sql.SQLException: no such column";
            }else    if(mesajul.contains("syntax error")){
                nume = "syntax error";
            }else    if(mesajul.contains("java.io.FileNotFoundException")){
                nume = "java.io.FileNotFoundException";
            }else    if(mesajul.contains("java.lang.IllegalArgumentException: the value should be from 0 to 100")){
                nume = "java.lang.IllegalArgumentException: the value should be from 0 to 100";
            }else    if(mesajul.contains("java.sql.SQLException: attempt to write a readonly database")){
                nume = "java.sql.SQLException: attempt to write a readonly database";
            }else    if(mesajul.contains("java.lang.IllegalArgumentException: protocol = http host = null")){
                nume = "java.lang.IllegalArgumentException: protocol = http host = null";
            }else    if(mesajul.contains("java.sql.SQLException: disk I/O error")){
                nume = "java.sql.SQLException: disk I/O error";
            }else    if(mesajul.contains("java.net.SocketException: Unrecognized Windows Sockets error: 0: JVM_Bind")){
                nume = "java.net.SocketException: Unrecognized Windows Sockets error: 0: JVM_Bind";
            }else    if(mesajul.contains("java.sql.SQLException: table istoric_curs has no column named")){
                nume = "java.sql.SQLException: table istoric_curs has no column named";
            }else    if(mesajul.contains("java.sql.SQLException: database in auto-commit mode")){
                nume = "java.sql.SQLException: database in auto-commit mode";
            }else    if(mesajul.contains("Could not load object from location")){
                nume = "Could not load object from location";
            }
        }
        return nume;
    }

    /**
     * Opens a connection labelled _TEMPERORI_ for the current company key and checks its metadata
     * for an erori table through Updates.tableExists. It then closes the connection returned by a
     * second openConnection call with the same arguments. Any failure, including a connection
     * error, yields false.
     */
    private boolean errorTableExists() {
        try {
            boolean existeTabela = false;
            DatabaseMetaData dbmd = null;
            try {
                dbmd = DBConnection.openConnection("_TEMPERORI_", DBAccess.getFirmakey()).getMetaData();
            } catch (SQLException ex) {
                ex.printStackTrace();
                // Wrapped, so the outer catch turns it into false.
                throw new RuntimeException(ex);
            }
            existeTabela = Updates.tableExists("erori", dbmd);
            DBConnection.openConnection("_TEMPERORI_", DBAccess.getFirmakey()).close();
            return existeTabela;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * As a side effect, replaces the header in messagePane with the server-failure text. It
     * returns restart, address, port and firewall advice with a help link, wrapped in the Verdana
     * div.
     */
    public String getServerNetworkSolution() {
        messagePane.setText(serverFailedHtml);
        // Being an http link, it is opened in the browser by hyperlinkUpdate when clicked.
        String url = "http://billing-suite.example/ajutor/program-facturare-retea-windows-linux/?s=119";
        String sol = "Reporniti programul Smart Bill Profesional Plus instalat pe calculatorul \u201eserver\u201d si incercati din nou."
                + "<br/>Daca acesta este pornit deja si conexiunea cu statiile \u201eClient\u201d nu s-a realizat este posibil ca adresa IP "
                + "introdusa (a calculatorului server) sau portul sa fie configurate gresit."
                + "<br/>De asemenea asigutati-va ca antivirusul si firewallul atat de pe server cat si de pe statiile client permit aceasta conexiune."
                + " Port-ul ales trebuie sa fie permis de catre firewall/antivirus/alte soft-uri/setari. "
                + "<br/>In cazul in care intampinati in continuare dificultati pentru mai multe detalii va rugam accesati linkul urmator: <a href=\"" + url
                + "\"> Instructiuni pt utilizare Smart Bill in retea</a>";
        sol = "<div style=\"font-family:Verdana;font-size:11;\">" + sol + " </div>";
        return sol;
    }

}
