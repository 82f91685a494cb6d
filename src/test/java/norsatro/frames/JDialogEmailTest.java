/*
 * Checks that the e-mail dialog sends documents through SMTP using the settings kept in Config.
 * Before each test a GreenMail SMTP server starts on a free loopback port, and the smtp_* flags
 * and the subject and message templates are pointed at it. Each test drives the Swing dialogs
 * through SwingTestSupport, then reads what the server received. The invoice test goes from the
 * preview to the dialog and checks subject, sender, recipient, body, PDF attachment and the saved
 * address alias. The other two check template filling with a '$' in the client name, and a general
 * message that skips the templates.
 */
package norsatro.frames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import norsatro.Config;
import norsatro.db.DBAccess;
import norsatro.db.beans.Factura;
import norsatro.jasper.PrintTestSupport;
import norsatro.jasper.ReportGenerator;
import norsatro.utils.crypt.SBAESCrypt;

/** An invoice sent from its preview (the viewer's "E-Mail" button, then "Trimite") to a loopback SMTP server (GreenMail). */
class JDialogEmailTest {

    /**
     * JUnit gives each test a new temporary directory; it holds the saved attachment and the file
     * path passed to the dialog.
     */
    @TempDir
    Path dir;
    /**
     * Started before each test and stopped after it, so one test never sees messages received in
     * another.
     */
    GreenMail smtp;

    @BeforeEach
    void start() throws Exception {
        PrintTestSupport.firmaCuDocumente();
        // Port 0 lets the system pick a free port, so the real port is read back once the server
        // runs.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        // The login the dialog must use; the password matches the value encrypted into smtp_pass
        // below.
        smtp.setUser("test@example.com", "parola secreta");
        Config c = new Config();
        c.updateFlag("smtp_host", "127.0.0.1");
        c.updateFlag("smtp_port", String.valueOf(smtp.getSmtp().getPort()));
        // The GreenMail server here speaks plain SMTP, so TLS stays off.
        c.updateFlag("smtp_tls", "false");
        c.updateFlag("smtp_user", "test@example.com");
        // stored as the settings window (JDialogConfigurare.saveSmtpSettings) stores it
        c.updateFlag("smtp_pass", SBAESCrypt.bytesToHex(new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__").encrypt("parola secreta")));
        // Each #...# marker is replaced by the dialog; for the invoice test the subject becomes
        // "Factura FT41 din 05/03/2024".
        c.updateFlag("subiect", "#tip document# #serie numar document# din #data emiterii#");
        c.updateFlag("mesaj", "Buna ziua,\nva transmitem #tip document# in valoare de #total document#, scadenta #data scadentei#.");
    }

    @AfterEach
    void stop() {
        smtp.stop();
    }

    @Test
    void invoiceGoesOutFromItsPreviewWithItsPdf() throws Exception {
        // the preview as the invoice report's row opens it
        SwingTestSupport.later(() -> new ReportGenerator(Factura.getFactura(PrintTestSupport.FACTURI[0])).showPreview());
        // The invoice preview, found through SwingTestSupport once it shows.
        Dialog viewer = SwingTestSupport.dialog("Previzualizare", "Finalizare");
        SwingTestSupport.click(viewer, "E-Mail");
        JDialogEmail d = SwingTestSupport.shown(JDialogEmail.class);
        // The "Name<address>" form is split: the address becomes the recipient, and the name is
        // stored as an alias, checked at the end.
        SwingTestSupport.type(d, "toField", "Client Test<client@example.com>");
        SwingTestSupport.click(d, "Trimite");
        // The text of the next message box confirms the send before the server's mailbox is read.
        assertEquals("Mesajul a fost trimis cu succes!", SwingTestSupport.closeNext());
        SwingTestSupport.onEdt(() -> {
            d.dispose();
            return null;
        });
        // Closes the preview so no window from this test stays showing.
        SwingTestSupport.click(viewer, "Iesire");

        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(1, got.length);
        MimeMessage m = got[0];
        assertEquals("Factura FT41 din 05/03/2024", m.getSubject());
        assertEquals("test@example.com", ((InternetAddress) m.getFrom()[0]).getAddress());
        assertEquals("client@example.com", ((InternetAddress) m.getAllRecipients()[0]).getAddress());
        // Two parts: the filled message text first, then the PDF.
        Multipart mp = (Multipart) m.getContent();
        assertEquals(2, mp.getCount());
        // Mail transport uses CRLF line ends, so they are turned back into '\n' before comparing
        // with the template.
        assertEquals("Buna ziua,\nva transmitem Factura in valoare de 292.5 Lei, scadenta 05/03/2024.",
                ((String) mp.getBodyPart(0).getContent()).replace("\r\n", "\n"));
        assertEquals("facturaFT41.pdf", mp.getBodyPart(1).getFileName());
        assertTrue(mp.getBodyPart(1).getContentType().startsWith("application/pdf"));
        // pdfText reads from a file, so the attachment is copied into the temporary directory
        // first.
        File pdf = dir.resolve("primit.pdf").toFile();
        try (InputStream in = mp.getBodyPart(1).getInputStream()) {
            Files.copy(in, pdf.toPath());
        }
        String text = PrintTestSupport.pdfText(pdf);
        assertTrue(text.contains("FT nr. 41") && text.contains("292.50"), text);
        assertEquals(1, DBAccess.selectInt("SELECT count(*) FROM alias_email WHERE alias = 'Client Test' AND email = 'client@example.com'", null));
    }

    @Test
    void clientNameWithADollarSignFillsTheMessage() throws Exception {
        // Only this test's template; the next @BeforeEach writes the full one again.
        new Config().updateFlag("mesaj", "Stimate #nume client#,");
        // The dialog is built directly with the client name. In String.replaceAll or
        // Matcher.replaceAll a '$' in the replacement refers to a group, so this name checks that
        // the text goes in literally.
        JDialogEmail d = SwingTestSupport.onEdt(() -> new JDialogEmail(null, dir.resolve("f.pdf").toFile(), "", "", "factura", "FT41", "", "",
                "Alfa $ Beta SRL", "", "", -1, false));
        assertEquals("Stimate Alfa $ Beta SRL,", SwingTestSupport.onEdt(() -> ((javax.swing.JTextArea) SwingTestSupport.get(d, "messageArea")).getText()));
        SwingTestSupport.onEdt(() -> {
            d.dispose();
            return null;
        });
    }

    /** A general message goes out with the subject and text its caller gave, not the document templates. */
    @Test
    void generalMessageGoesOutWithItsOwnSubjectAndText() throws Exception {
        // The general-message constructor takes the recipient, text and subject directly;
        // setVisible runs later on the EDT, because a modal dialog would block there.
        SwingTestSupport.later(() -> new JDialogEmail(null, null, "", "client@example.com", "Textul meu", "Subiectul meu", false).setVisible(true));
        JDialogEmail d = SwingTestSupport.shown(JDialogEmail.class);
        SwingTestSupport.click(d, "Trimite");
        assertEquals("Mesajul a fost trimis cu succes!", SwingTestSupport.closeNext());
        SwingTestSupport.onEdt(() -> {
            d.dispose();
            return null;
        });
        MimeMessage m = smtp.getReceivedMessages()[0];
        assertEquals("Subiectul meu", m.getSubject());
        // Only the first part is read; it must equal the given text unchanged.
        assertEquals("Textul meu", ((Multipart) m.getContent()).getBodyPart(0).getContent());
    }
}
