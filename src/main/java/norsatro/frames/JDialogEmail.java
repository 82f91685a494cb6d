/*
 * Shows a modal Swing dialog that sends a document by email over SMTP through JavaMail, with an
 * optional PDF attached, and then saves the recipient addresses it has not seen before. The
 * thirteen-argument constructor fills the subject and message from configured templates, replacing
 * document placeholders. The seven-argument constructor shows the caller's own subject and message
 * instead. Pressing Trimite calls sendMail, which builds a session from Config flags and calls
 * buildMessage. buildMessage parses the "alias<address>" entries, separated by ';', from the form
 * fields and records them in aliasEmails and bareEmails as it goes. After a successful send the
 * button handler stores those entries either in the local alias_email table or on the cloud
 * service.
 */
package norsatro.frames;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.Action;
import javax.swing.JComponent;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.SBConstants;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreAliasEmail;
import norsatro.db.DBAccess;
import norsatro.db.beans.User;
import norsatro.swingutils.JPMainPane;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextFieldEmail;
import norsatro.util.SBSwingUtils;
import norsatro.utils.crypt.SBAESCrypt;

public class JDialogEmail extends javax.swing.JDialog {

    
    /**
     * Each help string is used twice: as the tooltip of its help button, and as the text of
     * helpPane while the matching field has focus. helpWindow is the general text that the
     * focus-lost handlers put back.
     */
    static final String helpAlias = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Este completata automat adresa de email introdusa de dvs. la configurarea optiunii de trimitere email din program, pentru alias este preluat numele firmei sau numele utilizatorului logat in program. Alias-ul poate fi modificat manual la fiecare trimitere de email.</div></hmtl>";
    static final String helpRecipient = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresa Destinatarului.</div></hmtl>";
    static final String helpCc = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresele de email introduse aici pot fi vizualizate de catre toti destinatarii acestui mesaj.</div></hmtl>";
    static final String helpBcc = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Adresele de email introduse aici NU pot fi vizualizate de catre toti destinatarii acestui mesaj.</div></hmtl>";
    static final String helpSubject = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Subiectul/Titlul e-mailului.</div></hmtl>";
    static final String helpMessage = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">Mesajul Dvs. </div></hmtl>";
    static final String helpWindow = "<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">In aceasta fereastra puteti trimite prin email documentele emise. </div></hmtl>";
    /**
     * Holds the file sent as the second MIME part. Only the seven-argument constructor accepts
     * null, which gives a text-only message. The other constructor reads attach.getName() without
     * a check.
     */
    File attachment;
    /**
     * Filled by buildMessage from entries of the form "alias<address>", keyed by the text before
     * '<'. A repeated alias overwrites the earlier address. sendButtonActionPerformed reads it
     * after a successful send and does not clear it.
     */
    HashMap<String, String> aliasEmails = new HashMap<String, String>();
    /**
     * Entries that could not be split into alias and address are added whole, including
     * duplicates. It is cleared after each successful send.
     */
    ArrayList<String> bareEmails = new ArrayList<String>();
    String documentType = "";
    String documentNumber = "";
    String issueDate = "";
    String dueDate = "";
    String clientName = "";
    String contactPerson = "";
    String documentTotal = "";
    /**
     * Written as client_id when aliased recipients are saved after sending. It stays -1 unless the
     * thirteen-argument constructor sets it.
     */
    int clientId = -1;
    /**
     * When true, loadTemplates leaves the subject and message fields as they are.
     */
    boolean hideText = false;
    boolean simpleMode = false;
    boolean confirmRequested = false;
    String fromAddress = "";
    String toAddress = "";
    String subject = "";
    String body = "";

    /**
     * Builds the dialog for an issued document. The document fields become the placeholder values
     * for loadTemplates. The sender alias is the logged user's full name or the company name.
     * hideText decides whether the configured templates replace the empty subject and message.
     */
    public JDialogEmail(java.awt.Window parent, File attach, String from, String to, String tipDocument,
            String serieNrFactura, String dataEmiterii, String dataScadentei, String numeClient, String persoanaContact,
            String totalDocument, int clientId, boolean hideText) {

        super(parent, java.awt.Dialog.ModalityType.APPLICATION_MODAL);

        // Upper-cases only the first character, so "factura" becomes "Factura". An empty type
        // stays "" so that substring(0, 1) is never called on it.
        documentType = tipDocument.isEmpty() ? "" :
                tipDocument.substring(0, 1).toUpperCase() + tipDocument.substring(1);
        documentNumber = serieNrFactura;
        try {
            // Both dates arrive in isoDateFormat and are shown in slashDateFormat. Both parses
            // share one try block, so if the issue date fails to parse, the due date is not set
            // and stays "". An empty input skips parsing.
            issueDate = dataEmiterii.isEmpty() ? "" :
                    SBConstants.slashDateFormat.format(SBConstants.isoDateFormat.parse(dataEmiterii));
            dueDate = dataScadentei.isEmpty() ? "" :
                    SBConstants.slashDateFormat.format(SBConstants.isoDateFormat.parse(dataScadentei));
        } catch (java.text.ParseException ex) {ex.printStackTrace();}
        clientName = numeClient;
        contactPerson = persoanaContact;
        documentTotal = totalDocument;
        this.clientId = clientId;
        this.hideText = hideText;

        // Every Swing component used below is created in initComponents, so nothing may touch them
        // before this call.
        initComponents();

        setResizable(false);
        // pack() further down uses this 700x600 preferred size to set the initial window size.
        setPreferredSize(new java.awt.Dimension(700, 600));
        setResizable(true);
        // The label shows the file name with the PDF icon. revalidate relays out the panel after
        // the label's text and icon change its size.
        attachment = attach;
        attachmentLabel.setText("Atasat: " + attach.getName());
        attachmentLabel.setIcon(new javax.swing.ImageIcon("./images/buttons/pdf.gif"));
        mainPanel.revalidate();
        // An empty sender falls back to the configured SMTP user. A null sender does not match ""
        // and is used as given.
        if("".equals(from))
            from = new Config().getFlagValue("smtp_user");
        String alias = "";
        User user = Common.getLoggedUser();
        // The name is used only when both surname and first name are non-empty; otherwise the
        // company name is the alias.
        if(user != null && !user.getNume().isEmpty() && !user.getPrenume().isEmpty())
            alias = user.getNume() + " " + user.getPrenume();
        else
            alias = Common.getDenumireFirma();
        // buildMessage reads this format back: the alias is the text before '<' and the address is
        // the text between '<' and '>'. The trailing ';' comes after '>' and is not used.
        fromField.setText(alias + "<" + from + ">" + ";");
        toField.setText(to);

        // initComponents makes these help buttons invisible. The icon, tooltip and hand cursor
        // take effect only if they are shown, and the visible help comes from helpPane.
        fromHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        fromHelpButton.setToolTipText(helpAlias);
        fromHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        toHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        toHelpButton.setToolTipText(helpRecipient);
        toHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        ccHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        ccHelpButton.setToolTipText(helpCc);
        ccHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        bccHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        bccHelpButton.setToolTipText(helpBcc);
        bccHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        subjectHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        subjectHelpButton.setToolTipText(helpSubject);
        subjectHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        bodyHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        bodyHelpButton.setToolTipText(helpMessage);
        bodyHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));

        // Runs after the fields exist and after hideText is set. With hideText false it overwrites
        // the subject and message with the filled templates.
        loadTemplates();

        // Only this constructor adds helpPane to the dialog. With the seven-argument constructor
        // helpPanel stays empty, and the focus handlers update a pane that is not shown.
        helpPane.setHelpSize(new java.awt.Dimension(650, 70));
        helpPanel.add(helpPane.getHelpPane());

        // pack sizes the window from the preferred sizes, and setLocationRelativeTo centres it
        // over parent, or on screen when parent is null.
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Builds the dialog for a message whose subject and body come from the caller. attach may be
     * null. The sender alias is always the company name. confirmare is only stored in
     * confirmRequested; the receipt headers follow confirmCheckBox, which starts ticked.
     */
    public JDialogEmail(java.awt.Window parent, File attach, String from, String to, String body,
            String subject, boolean confirmare) {

        super(parent, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        simpleMode = true;

        initComponents();

        setResizable(false);
        setPreferredSize(new java.awt.Dimension(700, 600));
        setResizable(true);
        attachment = attach;
        // With no file, the attachment label is hidden and buildMessage adds no second MIME part.
        if(attach != null) {
            attachmentLabel.setText("Atasat: " + attach.getName());
            attachmentLabel.setIcon(new javax.swing.ImageIcon("./images/buttons/document-invoice.png"));
            mainPanel.revalidate();
        } else
            attachmentLabel.setVisible(false);
        // As in the other constructor, an empty sender is replaced by the smtp_user flag before
        // the "alias<address>;" text is built.
        if("".equals(from))
            from = new Config().getFlagValue("smtp_user");
        fromField.setText(Common.getDenumireFirma() + "<" + from + ">" + ";");
        toField.setText(to);

        fromHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        fromHelpButton.setToolTipText(helpAlias);
        fromHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        toHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        toHelpButton.setToolTipText(helpRecipient);
        toHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        ccHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        ccHelpButton.setToolTipText(helpCc);
        ccHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        bccHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        bccHelpButton.setToolTipText(helpBcc);
        bccHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        subjectHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        subjectHelpButton.setToolTipText(helpSubject);
        subjectHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
        bodyHelpButton.setIcon(new javax.swing.ImageIcon("./images/icons/icon_question_mark.jpg"));
        bodyHelpButton.setToolTipText(helpMessage);
        bodyHelpButton.setCursor(
                java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));

        confirmRequested = confirmare;
        fromAddress = from;
        toAddress = to;
        this.subject = subject;
        this.body = body;
        // The caller's subject and message are shown; hideText keeps loadTemplates from
        // replacing them with the configured templates.
        subjectField.setText(subject);
        messageArea.setText(body);
        hideText = true;

        loadTemplates();

        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Fills the subject and message from the "subiect" and "mesaj" configuration flags. The
     * constructors call it, and configButtonActionPerformed calls it again after the configuration
     * dialog, so edited templates show up at once unless hideText is set.
     */
    public void loadTemplates() {

        // When hideText is true, the subject and message fields keep whatever text they already
        // hold. The simple constructor sets it, so its fields keep the caller's subject and
        // message.
        if(!hideText) {

            String subiect = new Config().getFlagValue("subiect");
            // replaceAll treats each placeholder as a regex, but '#' and spaces are literal here.
            // quoteReplacement keeps a '$' or '\' in a value, such as a total written "100$", from
            // being read as a group reference. For example, "#tip document# #serie numar
            // document#" with "Factura" and "AB 12" gives "Factura AB 12". #link_document# is
            // always removed.
            subiect = subiect.replaceAll("#tip document#", Matcher.quoteReplacement(documentType))
                    .replaceAll("#serie numar document#", Matcher.quoteReplacement(documentNumber))
                    .replaceAll("#data emiterii#", Matcher.quoteReplacement(issueDate))
                    .replaceAll("#data scadentei#", Matcher.quoteReplacement(dueDate))
                    .replaceAll("#nume client#", Matcher.quoteReplacement(clientName))
                    .replaceAll("#persoana contact#", Matcher.quoteReplacement(contactPerson))
                    .replaceAll("#total document#", Matcher.quoteReplacement(documentTotal))
                    .replaceAll("#link_document#", "");
            subjectField.setText(subiect);

            String msj = new Config().getFlagValue("mesaj");
            // Same replacements as the subject. Removing '\r' turns CRLF line breaks in the stored
            // template into the plain '\n' that JTextArea uses.
            msj = msj.replaceAll("#tip document#", Matcher.quoteReplacement(documentType))
                    .replaceAll("#serie numar document#", Matcher.quoteReplacement(documentNumber))
                    .replaceAll("#data emiterii#", Matcher.quoteReplacement(issueDate))
                    .replaceAll("#data scadentei#", Matcher.quoteReplacement(dueDate))
                    .replaceAll("#nume client#", Matcher.quoteReplacement(clientName))
                    .replaceAll("#persoana contact#", Matcher.quoteReplacement(contactPerson))
                    .replaceAll("#total document#", Matcher.quoteReplacement(documentTotal))
                    .replaceAll("#link_document#", "")
                    .replaceAll("\r", "");
            messageArea.setText(msj);
        }
    }

    /**
     * Sends the message on the calling thread, which blocks the dialog until the transport
     * finishes or times out. It returns true after a successful send and the success dialog. It
     * returns false after showing an error for any MessagingException, and wraps an IOException in
     * a RuntimeException. The finally block always restores the cursor.
     */
    public boolean sendMail() {

        try {
            Properties props = new Properties();
            Config config = new Config();
            // TLS mode is chosen only when the flag is exactly "true"; any other value, including
            // null, means plain SMTP.
            boolean isTls =  "true".equals(config.getFlagValue("smtp_tls"));
            String user = config.getFlagValue("smtp_user");
            // The stored smtp_pass flag is decrypted with SBAESCrypt. Any failure, such as a
            // missing or malformed value, leaves an empty password and the send goes on.
            SBAESCrypt mcrypt = new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
            String pass = "";
            try {
                pass = new String(mcrypt.decrypt(config.getFlagValue("smtp_pass")));
                // String.trim removes every leading and trailing char at or below ' ', so control
                // characters around the decrypted text are dropped as well.
                pass = pass.trim();
            } catch(Exception ex) {
                pass = "";
            }

            // Connecting and each read wait at most 5000 ms. A read timeout becomes the "try
            // again" message below.
            props.put("mail.smtp.connectiontimeout", "5000");
            props.put("mail.smtp.timeout", "5000");
            props.put("mail.smtp.port", config.getFlagValue("smtp_port"));
            props.put("mail.smtp.host", config.getFlagValue("smtp_host"));
            props.put("mail.mime.multipart.ignoremissingendboundary", "false");
            // Plain SMTP asks for authentication only when a user is configured. getFlagValue
            // returning null leaves the connection unauthenticated.
            if(!isTls) {
                props.put("mail.smtp.host", config.getFlagValue("smtp_host"));
                props.put("mail.smtp.port", config.getFlagValue("smtp_port"));
                if(user != null)
                    props.put("mail.smtp.auth", "true");
            } else {
                // TLS mode switches the transport protocol to smtps and sets the mail.smtps socket
                // factory properties for smtp_port with no plain fallback. Authentication is
                // always requested in this mode.
                props.put("mail.transport.protocol", "smtps");
                props.put("mail.smtp.ssl", "true");
                props.put("mail.smtp.starttls.enable", "true");
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtps.socketFactory.port", config.getFlagValue("smtp_port"));
                props.put("mail.smtps.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                props.put("mail.smtps.socketFactory.fallback", "false");
            }

            Session session = null;
            // The condition reduces to "TLS on, or a user is set". In that case MailAuthenticator
            // supplies the user and the decrypted password when the server asks; otherwise the
            // session has no authenticator.
            if(isTls || (!isTls && user != null))
                session = Session.getInstance(props, new MailAuthenticator(user, pass));
            else
                session = Session.getInstance(props, null);

            // buildMessage fills aliasEmails and bareEmails even if the send below fails.
            // saveChanges updates the message headers before sending.
            MimeMessage message = buildMessage(session);
            message.saveChanges();

            // The wait cursor appears only during the network send, not while the message is
            // built.
            setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
            Transport.send(message);
            Messages.showInfo(JDialogEmail.this, "Mesajul a fost trimis cu succes!", "Succes");

            return true;
        } catch(IOException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } catch(MessagingException ex) {
            ex.printStackTrace();
            // The error is classified by substrings of its text, tested in order, and the first
            // match wins. For example, an unknown host gives the server-address hint. "port:"
            // matches many connection errors, so they share the port hint. Text matching none of
            // them gives the general configuration message.
            String errorText = ex.toString();
            System.out.println(errorText);
            if(errorText.contains("Unknown SMTP host:")) {
                Messages.showError(JDialogEmail.this,
                        "Nu s-a trimis mesajul! Verificati ca adresa serverului sa fie corecta!", "Eroare");
                return false;
            } else if(errorText.contains("port out of range")) {
                Messages.showError(JDialogEmail.this,
                        "Nu s-a trimis mesajul! Verificati configurarile portului!", "Eroare");
                return false;
            } else if(errorText.contains("Could not connect to SMTP host") ||
                    errorText.contains("port:")) {
                Messages.showError(JDialogEmail.this,
                        "Nu s-a trimis mesajul! Verificati configurarile portului!", "Eroare");
                return false;
            } else if(errorText.contains("javax.mail.AuthenticationFailedException")) {
                Messages.showError(JDialogEmail.this,
                        "Nu s-a trimis mesajul! Verificati ca utilizator si parola sa fie corecte!", "Eroare");
                return false;
            } else if(errorText.contains("No recipient addresses")) {
                Messages.showError(JDialogEmail.this, "Nu s-a trimis mesajul! Nu ati specificat adresa destinatarului!", "Eroare");
                return false;
            } else if(errorText.contains("Read timed out")) {
                Messages.showError(JDialogEmail.this, "Nu s-a trimis mesajul! Mai incercati odata!", "Eroare");
                return false;
            } else {
                Messages.showError(JDialogEmail.this, "Nu s-a trimis mesajul! Verificati ca datele de configurare sa fie corecte!", "Eroare");
                return false;
            }
        } finally {
            // Runs on every exit path, including the RuntimeException. A null cursor makes the
            // dialog use its parent's cursor again.
            setCursor(null);
        }
    }

    /**
     * Builds the message from the current form contents in this order: receipt headers, To, CC,
     * BCC, From, subject, then the body and attachment. As a side effect it adds parsed recipients
     * to aliasEmails and bareEmails. An address that InternetAddress cannot parse throws out of
     * this method.
     */
    public MimeMessage buildMessage(Session session)
            throws IOException, MessagingException {

        MimeMessage mesg = new MimeMessage(session);

        // When the box is ticked, both read-receipt headers point at the sender address between
        // '<' and '>'. Without brackets, indexOf returns -1, substring(0, -1) throws, and the
        // whole field text is used.
        if(confirmCheckBox.isSelected()) {
            String fromText = fromField.getText();
            String email = "";
            try {
                email = fromText.substring(fromText.indexOf('<') + 1, fromText.indexOf('>'));
            } catch(Exception ex) {email = fromText;};
            mesg.addHeader("Disposition-Notification-To", email);
            mesg.addHeader("Return-Receipt-To", email);
        }

        if(toField.getText() != null && !toField.getText().isEmpty()) {
            // Each entry is "alias<address>" or a bare address. For "Ion<name@host>" the alias is
            // "Ion" and the address is "name@host". An entry with no '<' or no '>' makes substring
            // throw, and the catch uses the whole entry as a bare address. Blank entries leave
            // null slots in the array.
            String[] ToAdr = splitAddresses(toField.getText());
            InternetAddress[] toAddresses = new InternetAddress[ToAdr.length];
            for(int idx = 0; idx < ToAdr.length; ++idx) {
                String address = ToAdr[idx];
                if(address != null && !address.trim().isEmpty()) {
                    try {
                        String alias = address.substring(0, address.indexOf('<'));
                        String email = address.substring(address.indexOf('<') + 1, address.indexOf('>'));
                        toAddresses[idx] = new InternetAddress(email, alias);
                        // Only the alias form is recorded here, keyed by the text before '<',
                        // including any spaces next to it.
                        aliasEmails.put(alias, email);
                    } catch(Exception ex) {
                        String email = address;
                        if(email != null && !email.isEmpty()) {
                            bareEmails.add(email);
                            toAddresses[idx] = new InternetAddress(email);
                        }
                    }
                }
            }
            // The array is never null and has at least one slot, because splitAddresses always
            // returns one or more entries. nonNullAddresses drops the slots left empty by blank or
            // skipped entries.
            if(toAddresses != null && toAddresses.length > 0)
                mesg.addRecipients(Message.RecipientType.TO, nonNullAddresses(toAddresses));
        }

        if(ccField.getText() != null && !ccField.getText().isEmpty()) {
            // Same parsing as the To field. CC entries are recorded in the same aliasEmails and
            // bareEmails collections.
            String[] CCAdr = splitAddresses(ccField.getText());
            InternetAddress[] CCAddresses = new InternetAddress[CCAdr.length];
            for(int idx = 0; idx < CCAdr.length; ++idx) {
                String address = CCAdr[idx];
                if(address != null && !address.trim().isEmpty()) {
                    try {
                        String alias = address.substring(0, address.indexOf('<'));
                        String email = address.substring(address.indexOf('<') + 1, address.indexOf('>'));
                        CCAddresses[idx] = new InternetAddress(email, alias);
                        aliasEmails.put(alias, email);
                    } catch(Exception ex) {
                        String email = address;
                        if(email != null && !email.isEmpty()) {
                            bareEmails.add(email);
                            CCAddresses[idx] = new InternetAddress(email);
                        }
                    }
                }
            }
            if(CCAddresses != null && CCAddresses.length > 0)
                mesg.addRecipients(Message.RecipientType.CC, nonNullAddresses(CCAddresses));
        }

        if(bccField.getText() != null && !bccField.getText().isEmpty()) {
            // Same parsing as To and CC. BCC recipients also end up in the alias collections.
            String[] BCCAdr = splitAddresses(bccField.getText());
            InternetAddress[] BCCAddresses = new InternetAddress[BCCAdr.length];
            for(int idx = 0; idx < BCCAdr.length; ++idx) {
                String address = BCCAdr[idx];
                if(address != null && !address.trim().isEmpty()) {
                    try {
                        String alias = address.substring(0, address.indexOf('<'));
                        String email = address.substring(address.indexOf('<') + 1, address.indexOf('>'));
                        BCCAddresses[idx] = new InternetAddress(email, alias);
                        aliasEmails.put(alias, email);
                    } catch(Exception ex) {
                        String email = address;
                        if(email != null && !email.isEmpty()) {
                            bareEmails.add(email);
                            BCCAddresses[idx] = new InternetAddress(email);
                        }
                    }
                }
            }
            if(BCCAddresses != null && BCCAddresses.length > 0)
            mesg.addRecipients(Message.RecipientType.BCC, nonNullAddresses(BCCAddresses));
        }

        // The sender is parsed the same way. An empty field sets no From address, so the message
        // goes out without one from this method.
        String fromText = fromField.getText();
        try {
            String alias = fromText.substring(0, fromText.indexOf('<'));
            String email = fromText.substring(fromText.indexOf('<') + 1, fromText.indexOf('>'));
            mesg.setFrom(new InternetAddress(email, alias));
        } catch(Exception ex) {
            String email = fromText;
            if(email != null && !email.isEmpty())
                mesg.setFrom(new InternetAddress(email));
        }
        mesg.setSubject(subjectField.getText());

        // Create a multi-part to combine the parts
        Multipart mp = new MimeMultipart();
        
        // The first part of this "multi-part" is the body of the message
        MimeBodyPart textPart = new MimeBodyPart();
        // The first part is the message area's text as plain text.
        textPart.setText(messageArea.getText());

        // The second part of the multi-part is the file attachment
        MimeBodyPart pdfPart = null;
        if(attachment != null) {
            pdfPart = new MimeBodyPart();
            // InputStreamDataSource copies the whole file into memory before try-with-resources
            // closes the stream. This matters because JavaMail reads the attachment later, during
            // saveChanges and the send, when this stream is already closed. The content type is
            // application/pdf whatever the file is.
            try(InputStream attachmentStream = new FileInputStream(attachment)) {
                pdfPart.setDataHandler(new DataHandler(new InputStreamDataSource(
                        "name", "application/pdf", attachmentStream)));
            }
            // setFileName sets the name recipients see. The data source's own "name" is not shown
            // to them.
            pdfPart.setFileName(attachment.getName());
        }

        // Add BodyParts to Multipart
        mp.addBodyPart(textPart);
        if(pdfPart != null)
            mp.addBodyPart(pdfPart);

        // Place the parts into the message
        mesg.setContent(mp);

        return mesg;
    }

    /**
     * Splits on ';' but first cuts off a tail after the last ';' that is empty or only whitespace.
     * For example, "A<p@q>; B<r@s>;  " gives ["A<p@q>", " B<r@s>"], and the second alias keeps its
     * leading space. With no ';', or with ';' only at index 0, the whole line is returned as a
     * single entry.
     */
    public String[] splitAddresses(String line) {

        String[] adrese;
        int index = line.lastIndexOf(";");
        if(index > 0) {
            if(line.substring(index+1).trim().isEmpty())
                adrese = line.substring(0, index).split(";");
            else
                adrese = line.split(";");
        } else
            adrese = new String[]{ line };
        return adrese;
    }

    /**
     * Compacts the array so that addRecipients gets only real addresses. If every slot is null the
     * result is empty and no recipient of that type is added.
     */
    private InternetAddress[] nonNullAddresses(InternetAddress[] addresses) {

        ArrayList<InternetAddress> list = new ArrayList<InternetAddress>();
        for(InternetAddress address : addresses)
            if(address != null)
                list.add(address);
        return list.toArray(new InternetAddress[list.size()]);
    }

    /**
     * A read-only DataSource that buffers its whole input in the constructor. Each getInputStream
     * call returns a new stream over the same bytes, so JavaMail can read the attachment more than
     * once.
     */
    private class InputStreamDataSource implements DataSource {

        private String name;
        private String contentType;
        private ByteArrayOutputStream buffer;

        InputStreamDataSource(String name, String contentType, InputStream inputStream)
                throws IOException {

            this.name = name;
            this.contentType = contentType;
            buffer = new ByteArrayOutputStream();

            // Copies in 256-byte chunks until read returns -1 at end of stream. An empty file
            // gives an empty buffer.
            byte[] buff = new byte[256];
            int read;
            while((read = inputStream.read(buff)) != -1)
                buffer.write(buff, 0, read);
        }

        public String getContentType() {

            return contentType;
        }

        public InputStream getInputStream() throws IOException {

            return new ByteArrayInputStream(buffer.toByteArray());
        }

        public String getName() {

            return name;
        }

        public OutputStream getOutputStream() throws IOException {

            throw new IOException("Cannot write to this read-only resource");
        }
    }

    /**
     * Hands JavaMail the same user and password on every request. In TLS mode the user may be
     * null, because the authenticator is installed without checking it.
     */
    public class MailAuthenticator extends Authenticator {

        String user, password;

        public MailAuthenticator(String user, String pass) {

            this.user = user;
            this.password = pass;
        }

        public PasswordAuthentication getPasswordAuthentication()
        {
            return new PasswordAuthentication(user, password);
        }
    }

    /**
     * As a field initializer it runs before the constructor body, so helpPane exists before the
     * constructors call setHelpSize and before any focus handler can fire.
     */
    JPMainPane helpPane = new JPMainPane();

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The auto-suggest fields are built with the same alias_email, alias and email names that
        // the INSERT in sendButtonActionPerformed uses, along with "alias_email_id".
        java.awt.GridBagConstraints gridBagConstraints;

        mainPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        sendButton = new javax.swing.JButton();
        configButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        fieldsPanel = new javax.swing.JPanel();
        fromLabel = new javax.swing.JLabel();
        messageLabel = new javax.swing.JLabel();
        ccLabel = new javax.swing.JLabel();
        ccField = new SBAutoSuggesterJTextFieldEmail("alias_email", "alias", "email", "alias_email_id");
        bccLabel = new javax.swing.JLabel();
        toField = new SBAutoSuggesterJTextFieldEmail("alias_email", "alias", "email", "alias_email_id");
        attachmentLabel = new javax.swing.JLabel();
        subjectLabel = new javax.swing.JLabel();
        confirmCheckBox = new javax.swing.JCheckBox();
        fromHelpButton = new javax.swing.JButton();
        fromField = new javax.swing.JTextField();
        subjectField = new javax.swing.JTextField();
        toHelpButton = new javax.swing.JButton();
        toLabel = new javax.swing.JLabel();
        ccHelpButton = new javax.swing.JButton();
        bccField = new SBAutoSuggesterJTextFieldEmail("alias_email", "alias", "email", "alias_email_id");
        messageScrollPane = new javax.swing.JScrollPane();
        messageArea = new javax.swing.JTextArea();
        bccHelpButton = new javax.swing.JButton();
        subjectHelpButton = new javax.swing.JButton();
        bodyHelpButton = new javax.swing.JButton();
        helpPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Trimite email");
        // Opening the window triggers formWindowOpened, which shows the notice for the demo
        // company.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("")));
        mainPanel.setMinimumSize(new java.awt.Dimension(380, 262));
        mainPanel.setPreferredSize(new java.awt.Dimension(410, 362));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        buttonPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        buttonPanel.setMinimumSize(new java.awt.Dimension(273, 36));
        buttonPanel.setPreferredSize(new java.awt.Dimension(165, 36));
        buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 5, 0));

        sendButton.setText("Trimite");
        sendButton.setIcon(new javax.swing.ImageIcon("./images/buttons/mail.png"));
        sendButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(sendButton);

        configButton.setIcon(new javax.swing.ImageIcon("./images/buttons/roti.png"));
        configButton.setText("Configurare email");
        configButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                configButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(configButton);

        exitButton.setText("Iesire");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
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
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(buttonPanel, gridBagConstraints);

        fieldsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        fieldsPanel.setLayout(new java.awt.GridBagLayout());

        fromLabel.setText("De la");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(fromLabel, gridBagConstraints);

        messageLabel.setText("Mesaj");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(messageLabel, gridBagConstraints);

        ccLabel.setText("CC");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(ccLabel, gridBagConstraints);

        ccField.setMinimumSize(new java.awt.Dimension(400, 20));
        ccField.setPreferredSize(new java.awt.Dimension(400, 20));
        ccField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ccFieldActionPerformed(evt);
            }
        });
        ccField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                ccFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                ccFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(ccField, gridBagConstraints);

        bccLabel.setText("BCC");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(bccLabel, gridBagConstraints);

        toField.setMinimumSize(new java.awt.Dimension(400, 20));
        toField.setPreferredSize(new java.awt.Dimension(400, 20));
        toField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                toFieldActionPerformed(evt);
            }
        });
        toField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                toFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                toFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(toField, gridBagConstraints);

        attachmentLabel.setText("Atasat fisierul...");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 18, 7);
        fieldsPanel.add(attachmentLabel, gridBagConstraints);

        subjectLabel.setText("Subiect");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(subjectLabel, gridBagConstraints);

        // Starts ticked, so buildMessage adds the read-receipt headers unless the user unticks the
        // box.
        confirmCheckBox.setSelected(true);
        confirmCheckBox.setText("Vreau sa primesc confirmare de primire");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        fieldsPanel.add(confirmCheckBox, gridBagConstraints);

        fromHelpButton.setBorder(null);
        fromHelpButton.setFocusable(false);
        fromHelpButton.setOpaque(false);
        fromHelpButton.setRequestFocusEnabled(false);
        // The help buttons start hidden. Their click handlers call Swing's "postTip" action to
        // show the tooltip at once.
        fromHelpButton.setVisible(false);
        fromHelpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                fromHelpButtonMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(fromHelpButton, gridBagConstraints);

        fromField.setMinimumSize(new java.awt.Dimension(400, 20));
        fromField.setPreferredSize(new java.awt.Dimension(400, 20));
        fromField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                fromFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                fromFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(fromField, gridBagConstraints);

        subjectField.setMinimumSize(new java.awt.Dimension(400, 20));
        subjectField.setPreferredSize(new java.awt.Dimension(400, 20));
        subjectField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                subjectFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                subjectFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(subjectField, gridBagConstraints);

        toHelpButton.setBorder(null);
        toHelpButton.setFocusable(false);
        toHelpButton.setOpaque(false);
        toHelpButton.setRequestFocusEnabled(false);
        toHelpButton.setVisible(false);
        toHelpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                toHelpButtonMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(toHelpButton, gridBagConstraints);

        toLabel.setText("Catre");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(toLabel, gridBagConstraints);

        ccHelpButton.setBorder(null);
        ccHelpButton.setFocusable(false);
        ccHelpButton.setOpaque(false);
        ccHelpButton.setRequestFocusEnabled(false);
        ccHelpButton.setVisible(false);
        ccHelpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                ccHelpButtonMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(ccHelpButton, gridBagConstraints);

        bccField.setMinimumSize(new java.awt.Dimension(400, 20));
        bccField.setPreferredSize(new java.awt.Dimension(400, 20));
        bccField.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                bccFieldFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                bccFieldFocusLost(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(bccField, gridBagConstraints);

        messageScrollPane.setMinimumSize(new java.awt.Dimension(400, 150));
        messageScrollPane.setPreferredSize(new java.awt.Dimension(400, 150));

        // Word wrapping keeps long template lines inside the 400-pixel-wide scroll pane, with no
        // horizontal scrolling.
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        messageArea.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                messageAreaFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                messageAreaFocusLost(evt);
            }
        });
        messageScrollPane.setViewportView(messageArea);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(messageScrollPane, gridBagConstraints);

        bccHelpButton.setBorder(null);
        bccHelpButton.setFocusable(false);
        bccHelpButton.setOpaque(false);
        bccHelpButton.setRequestFocusEnabled(false);
        bccHelpButton.setVisible(false);
        bccHelpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                bccHelpButtonMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(bccHelpButton, gridBagConstraints);

        subjectHelpButton.setBorder(null);
        subjectHelpButton.setFocusable(false);
        subjectHelpButton.setOpaque(false);
        subjectHelpButton.setRequestFocusEnabled(false);
        subjectHelpButton.setVisible(false);
        subjectHelpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                subjectHelpButtonMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(subjectHelpButton, gridBagConstraints);

        bodyHelpButton.setBorder(null);
        bodyHelpButton.setFocusable(false);
        bodyHelpButton.setOpaque(false);
        bodyHelpButton.setRequestFocusEnabled(false);
        bodyHelpButton.setVisible(false);
        bodyHelpButton.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                bodyHelpButtonMouseClicked(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(bodyHelpButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(fieldsPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
        // helpPanel sits below the buttons. Only the thirteen-argument constructor puts helpPane
        // into it.
        mainPanel.add(helpPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        pack();
    }
    // </editor-fold>//GEN-END:initComponents

    private void sendButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_sendButtonActionPerformed
        
        // Runs only after a successful send. Each aliased recipient not already known by alias is
        // saved with clientId. Each bare address not already known is saved with client -1 and an
        // empty alias. If the lookup throws, both flags stay false, so the code tries a local
        // INSERT. Each failure is printed, and the loop moves on to the next entry.
        if(sendMail()) {
            for(String key : aliasEmails.keySet()) {
                boolean existaAlias = false;
                boolean cloudOnline = false;
                try {
                    existaAlias = Common.hasEmailAlias(-1, key);
                    cloudOnline = Common.isCloudOnlineConfigured();
                } catch(Exception ex) {ex.printStackTrace();}
                if(existaAlias)
                    continue;
                // With a cloud connection configured, the alias is pushed to the service as a
                // CoreAliasEmail rather than inserted locally.
                if(cloudOnline) {
                    try {
                        CoreAliasEmail obj = EntityFromObject.buildAliasEmail(clientId, aliasEmails.get(key), key,
                                "server", DBAccess.getFirmakey(), true);
                        OnlineOperations.pushEntity(obj, PathToEntities.aliasEmailPath);
                    } catch(Exception ex) {ex.printStackTrace();}
                } else {
                    try {
                        // selectUidWithParams runs the INSERT with positional parameters bound in
                        // this order: client id, alias, address.
                        DBAccess.selectUidWithParams("INSERT INTO alias_email (client_id, alias, email) VALUES (?,?,?)",
                                new Object[] { clientId, key, aliasEmails.get(key) });
                    } catch(SQLException ex) {ex.printStackTrace();}
                }
            }
            for(String email : bareEmails) {
                boolean existaAlias = false;
                boolean cloudOnline = false;
                try {
                    existaAlias = Common.aliasExistsForEmail(email, "");
                    cloudOnline = Common.isCloudOnlineConfigured();
                } catch(Exception ex) {ex.printStackTrace();}
                if(existaAlias)
                    continue;
                if(cloudOnline) {
                    try {
                        // Bare addresses are pushed with client -1 and an empty alias, the same
                        // values the local INSERT below uses.
                        CoreAliasEmail obj = EntityFromObject.buildAliasEmail(-1, email, "",
                                "server", DBAccess.getFirmakey(), true);
                        OnlineOperations.pushEntity(obj, PathToEntities.aliasEmailPath);
                    } catch(Exception ex) {ex.printStackTrace();}
                } else {
                    try {
                        DBAccess.selectUidWithParams("INSERT INTO alias_email (client_id, alias, email) VALUES (?,?,?)",
                                new Object[] { -1, "", email });
                    } catch(SQLException ex) {ex.printStackTrace();}
                }
            }
            // Clearing stops the next send from this dialog from saving these addresses again.
            // aliasEmails is not cleared here.
            bareEmails.clear();
        }
    }//GEN-LAST:event_sendButtonActionPerformed

    private void exitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitButtonActionPerformed
        
        // Closes the dialog without sending. DISPOSE_ON_CLOSE in initComponents makes the window's
        // close button do the same.
        dispose();
    }//GEN-LAST:event_exitButtonActionPerformed

    private void fromHelpButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_fromHelpButtonMouseClicked
        
        // Swing's ToolTipManager puts a "postTip" action into the ActionMap of a component with a
        // registered tooltip. Running it shows the tooltip at once instead of after the hover
        // delay. The null check covers a component that has none.
        JComponent component = (JComponent)evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component,
                ActionEvent.ACTION_PERFORMED,
                "");
            toolTipAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_fromHelpButtonMouseClicked

    private void toHelpButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_toHelpButtonMouseClicked
        
        JComponent component = (JComponent)evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component,
                ActionEvent.ACTION_PERFORMED,
                "");
            toolTipAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_toHelpButtonMouseClicked

    private void subjectHelpButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_subjectHelpButtonMouseClicked
        
        JComponent component = (JComponent)evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component,
                ActionEvent.ACTION_PERFORMED,
                "");
            toolTipAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_subjectHelpButtonMouseClicked

    private void bodyHelpButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_bodyHelpButtonMouseClicked
        
        JComponent component = (JComponent)evt.getSource();
        Action toolTipAction = component.getActionMap().get("postTip");
        if (toolTipAction != null) {
            ActionEvent postTip = new ActionEvent(component,
                ActionEvent.ACTION_PERFORMED,
                "");
            toolTipAction.actionPerformed(postTip);
        }
    }//GEN-LAST:event_bodyHelpButtonMouseClicked

    private void formWindowOpened(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowOpened
        // Runs once when the window first opens. For the "_FIRMATEST_" company key it tells the
        // user to enter their own address as the recipient.
        if(DBAccess.getFirmakey().equals("_FIRMATEST_"))
            Messages.showInfo(this, "Pentru a testa aceasta facilitate completati cu adresa Dvs. de email la destinatar.",
                    "Atentie");
    }//GEN-LAST:event_formWindowOpened

    private void toFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toFieldActionPerformed
    }//GEN-LAST:event_toFieldActionPerformed

    private void configButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_configButtonActionPerformed
        
        // After the configuration dialog, fromField is replaced with the bare smtp_user value,
        // with no alias or brackets, so buildMessage uses the whole text as the From address.
        // loadTemplates then reapplies the templates unless hideText is set.
        JDialogConfigurare jd_conf = new JDialogConfigurare(this, JDialogConfigurare.TAB_EMAIL, JDialogConfigurare.MODE_CONFIGURARE_PROGRAM);
        jd_conf.setVisible(true);
        fromField.setText(new Config().getFlagValue("smtp_user"));
        loadTemplates();
    }//GEN-LAST:event_configButtonActionPerformed

    private void ccFieldActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ccFieldActionPerformed
    }//GEN-LAST:event_ccFieldActionPerformed

    private void ccHelpButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_ccHelpButtonMouseClicked
    }//GEN-LAST:event_ccHelpButtonMouseClicked

    private void bccHelpButtonMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_bccHelpButtonMouseClicked
    }//GEN-LAST:event_bccHelpButtonMouseClicked

    /**
     * Each focus-gained handler shows the help for its field, and the matching focus-lost handler
     * puts back helpWindow.
     */
    private void fromFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_fromFieldFocusGained
        
        helpPane.setText(helpAlias);
    }//GEN-LAST:event_fromFieldFocusGained

    private void toFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_toFieldFocusGained
        
        helpPane.setText(helpRecipient);
    }//GEN-LAST:event_toFieldFocusGained

    /**
     * Unlike the other fields, CC leaves its help text in helpPane when it loses focus, until
     * another field takes focus.
     */
    private void ccFieldFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_ccFieldFocusLost
    }//GEN-LAST:event_ccFieldFocusLost

    private void bccFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_bccFieldFocusGained
        
        helpPane.setText(helpBcc);
    }//GEN-LAST:event_bccFieldFocusGained

    private void subjectFieldFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_subjectFieldFocusLost
        
        helpPane.setText(helpWindow);
    }//GEN-LAST:event_subjectFieldFocusLost

    private void subjectFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_subjectFieldFocusGained
        
        helpPane.setText(helpSubject);
    }//GEN-LAST:event_subjectFieldFocusGained

    private void messageAreaFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_messageAreaFocusGained
        
        helpPane.setText(helpMessage);
    }//GEN-LAST:event_messageAreaFocusGained

    private void ccFieldFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_ccFieldFocusGained
        
        helpPane.setText(helpCc);
    }//GEN-LAST:event_ccFieldFocusGained

    private void fromFieldFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_fromFieldFocusLost
        
        helpPane.setText(helpWindow);
    }//GEN-LAST:event_fromFieldFocusLost

    private void toFieldFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_toFieldFocusLost
        
        helpPane.setText(helpWindow);
    }//GEN-LAST:event_toFieldFocusLost

    private void bccFieldFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_bccFieldFocusLost
        
        helpPane.setText(helpWindow);
    }//GEN-LAST:event_bccFieldFocusLost

    private void messageAreaFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_messageAreaFocusLost
        
        helpPane.setText(helpWindow);
    }//GEN-LAST:event_messageAreaFocusLost

    /**
     * Starts the dialog alone on the Swing event thread, with no parent, a fixed file path and a
     * literal recipient. Closing the window ends the JVM through System.exit.
     */
    public static void main(String args[]) {

        java.awt.EventQueue.invokeLater(new Runnable() {
            
            public void run() {
                // The empty document fields make every template placeholder resolve to "", and
                // clientId -1 is used for any aliases saved after sending.
                JDialogEmail dialog = new JDialogEmail(null, new File("c:/yserver.pdf"),
                        "", "catre", "", "", "", "", "", "", "", -1, false);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bccHelpButton;
    /**
     * bccField, ccField and toField are declared as JTextField but hold the
     * SBAutoSuggesterJTextFieldEmail instances created in initComponents. buildMessage needs only
     * their getText().
     */
    private javax.swing.JTextField bccField;
    private javax.swing.JLabel bccLabel;
    private javax.swing.JButton bodyHelpButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JLabel attachmentLabel;
    private javax.swing.JButton ccHelpButton;
    private javax.swing.JTextField ccField;
    private javax.swing.JLabel ccLabel;
    private javax.swing.JCheckBox confirmCheckBox;
    private javax.swing.JButton configButton;
    private javax.swing.JButton exitButton;
    private javax.swing.JPanel fieldsPanel;
    private javax.swing.JButton fromHelpButton;
    private javax.swing.JTextField fromField;
    private javax.swing.JLabel fromLabel;
    private javax.swing.JPanel helpPanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JScrollPane messageScrollPane;
    /**
     * Holds the message body. loadTemplates and the seven-argument constructor set its text, and
     * buildMessage sends it as the plain-text part.
     */
    private javax.swing.JTextArea messageArea;
    private javax.swing.JButton sendButton;
    private javax.swing.JButton subjectHelpButton;
    private javax.swing.JTextField subjectField;
    private javax.swing.JLabel subjectLabel;
    private javax.swing.JButton toHelpButton;
    private javax.swing.JTextField toField;
    private javax.swing.JLabel toLabel;
    // End of variables declaration//GEN-END:variables
 
}
