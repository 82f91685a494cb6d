package norsatro.frames;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import norsatro.Common;
import norsatro.Config;
import norsatro.Updates;
import norsatro.db.DBAccess;
import norsatro.utils.crypt.SBAESCrypt;

/** An invoice PDF sent through JDialogEmail's send button to a loopback SMTP server (GreenMail). */
class JDialogEmailTest {

    @TempDir
    File dir;
    GreenMail smtp;

    @BeforeEach
    void start() throws Exception {
        String firma = "test_email_" + System.nanoTime();
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        Common.selectFirma(firma);
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
        smtp.setUser("test@example.com", "parola secreta");
        Config c = new Config();
        c.updateFlag("smtp_host", "127.0.0.1");
        c.updateFlag("smtp_port", String.valueOf(smtp.getSmtp().getPort()));
        c.updateFlag("smtp_tls", "false");
        c.updateFlag("smtp_user", "test@example.com");
        // stored as the settings window (JDialogConfigurare.saveSmtpSettings) stores it
        c.updateFlag("smtp_pass", SBAESCrypt.bytesToHex(new SBAESCrypt("KEY_PLACEHOLDER_", "IV_PLACEHOLDER__").encrypt("parola secreta")));
        c.updateFlag("subiect", "#tip document# #serie numar document# din #data emiterii#");
        c.updateFlag("mesaj", "Buna ziua #persoana contact#,\nva transmitem #tip document# in valoare de #total document#, scadenta #data scadentei#.");
    }

    @AfterEach
    void stop() {
        smtp.stop();
    }

    @Test
    void invoiceGoesOutWithItsPdfAndTheRecipientIsRemembered() throws Exception {
        File pdf = new File(dir, "Factura FCT0001.pdf");
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(pdf));
        doc.open();
        doc.add(new Paragraph("Factura FCT0001 - Client Test SRL - 119.00 RON"));
        doc.close();

        JDialogEmail d = SwingTestSupport.onEdt(() -> new JDialogEmail(null, pdf, "", "Client Test<client@example.com>", "factura",
                "FCT0001", "2024-03-15", "2024-04-14", "Client Test SRL", "Ion Pop", "119.00 RON", -1, false));
        JButton send = SwingTestSupport.onEdt(() -> SwingTestSupport.button(d, "Trimite"));
        SwingUtilities.invokeLater(send::doClick);
        assertEquals("Mesajul a fost trimis cu succes!", SwingTestSupport.closeNext());
        SwingTestSupport.onEdt(() -> {
            d.dispose();
            return null;
        });

        MimeMessage[] got = smtp.getReceivedMessages();
        assertEquals(1, got.length);
        MimeMessage m = got[0];
        assertEquals("Factura FCT0001 din 15/03/2024", m.getSubject());
        assertEquals("test@example.com", ((InternetAddress) m.getFrom()[0]).getAddress());
        assertEquals("client@example.com", ((InternetAddress) m.getAllRecipients()[0]).getAddress());
        Multipart mp = (Multipart) m.getContent();
        assertEquals(2, mp.getCount());
        assertEquals("Buna ziua Ion Pop,\nva transmitem Factura in valoare de 119.00 RON, scadenta 14/04/2024.",
                ((String) mp.getBodyPart(0).getContent()).replace("\r\n", "\n"));
        assertEquals("Factura FCT0001.pdf", mp.getBodyPart(1).getFileName());
        assertTrue(mp.getBodyPart(1).getContentType().startsWith("application/pdf"));
        try (InputStream in = mp.getBodyPart(1).getInputStream()) {
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
        }
        assertEquals(1, DBAccess.selectInt("SELECT count(*) FROM alias_email WHERE alias = 'Client Test' AND email = 'client@example.com'", null));
    }
}
