/*
 * Checks the D394 declaration output in three ways. The first loads a semester straight from rows
 * written into a new company database and saves the XML. The second writes the text file from
 * operations added to Info by hand, and the third goes through the main window's report dialog for
 * both files. Info's static fields carry the loaded operations and the declarant between the Utils
 * calls, so Utils.loadDeclaration or Info.reset runs first and the save calls read what it left.
 * The XML is parsed back with the JDK DOM parser and compared element by element.
 */
package norsatro.frames.declaratia394;

import static norsatro.frames.SwingTestSupport.alege;
import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closeNext;
import static norsatro.frames.SwingTestSupport.find;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.onEdt;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.salveaza;
import static norsatro.frames.SwingTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import norsatro.Common;
import norsatro.Updates;
import norsatro.db.DBAccess;
import norsatro.frames.JDialogDecl394;
import norsatro.frames.MainJFrame;

/**
 * Each test works on its own company or temporary folder; the first sets the active company key
 * and restores the previous key afterwards.
 */
class Declaratie394XmlTest {

    @TempDir
    File dir;

    /**
     * Runs a parameterised update on the named company's database as the server user, so inserts
     * can reach a company other than the active one.
     */
    private static void run(String firma, String sql, Object... params) throws Exception {
        DBAccess.executePreparedUpdate(sql, params, DBAccess.SERVER_USER, firma);
    }

    /**
     * Inserts one invoice with series F, number equal to its id and client name "Client " plus the
     * tax id; anulata 'y' marks it cancelled.
     */
    private static void factura(String firma, int id, String data, String cif, double cota, double baza, double tva, String anulata) throws Exception {
        run(firma, "INSERT INTO facturi (factura_id, serie, numar, data_emiterii, client_denumire, client_cif, cota_tva, v_valoare, v_valoare_tva, anulata)"
                + " VALUES (?, 'F', ?, ?, ?, ?, ?, ?, ?, ?)", id, String.valueOf(id), data, "Client " + cif, cif, cota, baza, tva, anulata);
    }

    /**
     * Lists only the element children, skipping the whitespace text nodes between them.
     */
    private static List<Element> children(Element e) {
        List<Element> l = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                l.add((Element) n);
            }
        }
        return l;
    }

    @Test
    void semesterWithTwoClientsGivesTheD394Structure() throws Exception {
        String firma = "decl394_" + System.nanoTime();
        // The new company is made active by its key so the Utils calls read its data; the old key
        // is restored in finally.
        Updates.createDatabase(new File(Common.getDbPath(firma)));
        String previous = DBAccess.getFirmakey();
        DBAccess.setFirmakey(firma);
        try {
            run(firma, "INSERT INTO date_firma (denumire, cif, adresa, oras, judet, telefon, email) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    "Firma Test SRL", "RO18547290", "Str. Lunga 1", "Brasov", "Brasov", "0268000000", "office@firma.example");
            // client A: two invoices in the first half of 2031, one cancelled and one in the second half left out
            factura(firma, 9001, "2031-02-10", "RO14399840", 19, 1000.40, 190.08, "n");
            factura(firma, 9002, "2031-05-20", "RO14399840", 19, 500.20, 95.04, "n");
            factura(firma, 9003, "2031-03-01", "RO14399840", 19, 50, 9.5, "y");
            factura(firma, 9004, "2031-07-01", "RO14399840", 19, 999, 189.81, "n");
            // client B: reverse charge (VAT id 5) on a product with a special code
            factura(firma, 9005, "2031-06-30", "RO 16341004", 5, 2000, 380, "n");
            run(firma, "INSERT INTO nomenclator_cereale (nomenclator_cereale_id, cod, denumire) VALUES (9100, '10011000', 'Grau')");
            run(firma, "INSERT INTO articole (articol_id, denumire, tva_id, nomenclator_cereale_id) VALUES (9200, 'Grau', 5, 9100)");
            run(firma, "INSERT INTO facturi_articole (factura_id, articol_id, cantitate, pret, tva, tva_id) VALUES (9005, 9200, 10, 200, 380, 5)");

            // Loads the semester (type S) ending in month 6 into Info; the declarant fields are
            // set afterwards, before saving.
            Utils.loadDeclaration("S", 6, 2031);
            Info.numeDeclarant = "Popescu";
            Info.prenumeDeclarant = "Ion";
            Info.functieDeclarant = "Administrator";
            File xml = new File(dir, "394.xml");
            assertTrue(Utils.saveXmlDeclaration(xml));

            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml);
            Element root = doc.getDocumentElement();
            assertEquals("declaratie394", root.getTagName());
            assertEquals("mfp:anaf:dgti:d394:declaratie:v1", root.getAttribute("xmlns"));
            assertEquals("mfp:anaf:dgti:d394:declaratie:v1 D394.xsd", root.getAttribute("xsi:schemaLocation"));
            assertEquals("6", root.getAttribute("luna"));
            assertEquals("2031", root.getAttribute("an"));
            assertEquals("S", root.getAttribute("tip_D394"));
            assertEquals("Popescu", root.getAttribute("nume_declar"));
            assertEquals("Ion", root.getAttribute("prenume_declar"));
            assertEquals("Administrator", root.getAttribute("functie_declar"));

            List<Element> parts = children(root);
            // no representative saved, so identificare, rezumat and one op1 per client
            assertEquals(4, parts.size());
            Element id = parts.get(0);
            assertEquals("identificare", id.getTagName());
            // The company's tax id is written without its RO prefix.
            assertEquals("18547290", id.getAttribute("cui"));
            assertEquals("Firma Test SRL", id.getAttribute("den"));
            assertEquals("Str. Lunga 1, Brasov, Brasov", id.getAttribute("adresa"));
            assertEquals("0268000000", id.getAttribute("telefon"));
            assertEquals("office@firma.example", id.getAttribute("mail"));
            assertEquals("6548", id.getAttribute("totalPlata_A"));

            Element rez = parts.get(1);
            assertEquals("rezumat", rez.getTagName());
            assertEquals("2", rez.getAttribute("nrCui"));
            // bazaL 1501 sums client A's two kept invoices, 1000.40 + 500.20 = 1500.60, rounded to
            // whole units; tvaL 285 comes from 190.08 + 95.04 = 285.12, rounded the same way.
            assertEquals("1501", rez.getAttribute("bazaL"));
            assertEquals("285", rez.getAttribute("tvaL"));
            assertEquals("2000", rez.getAttribute("bazaV"));
            assertEquals("380", rez.getAttribute("tvaV"));
            // The reverse-charge sale also appears in the Vc totals, with the same base of 2000
            // and VAT of 380.
            assertEquals("2000", rez.getAttribute("bazaVc"));
            assertEquals("380", rez.getAttribute("tvaVc"));
            assertEquals("0", rez.getAttribute("bazaA"));

            Element opL = parts.get(2);
            assertEquals("op1", opL.getTagName());
            assertEquals("L", opL.getAttribute("tip"));
            assertEquals("14399840", opL.getAttribute("cuiP"));
            assertEquals("Client RO14399840", opL.getAttribute("denP"));
            assertEquals("1501", opL.getAttribute("baza"));
            assertEquals("285", opL.getAttribute("tva"));
            // A plain delivery carries no product lines, while the reverse-charge one below gets
            // an op11 for its special product code.
            assertTrue(children(opL).isEmpty());

            Element opV = parts.get(3);
            assertEquals("op1", opV.getTagName());
            assertEquals("V", opV.getAttribute("tip"));
            // The space in "RO 16341004" is dropped along with the prefix.
            assertEquals("16341004", opV.getAttribute("cuiP"));
            assertEquals("2000", opV.getAttribute("baza"));
            List<Element> inv = children(opV);
            assertEquals(1, inv.size());
            assertEquals("op11", inv.get(0).getTagName());
            assertEquals("10011000", inv.get(0).getAttribute("codPR"));
            assertEquals("2000", inv.get(0).getAttribute("bazaPR"));
            assertEquals("380", inv.get(0).getAttribute("tvaPR"));

            assertTrue(Info.cifuriInvalide.isEmpty());
            // the declarant is kept for the next declaration
            ResultSet rs = DBAccess.selectRows("SELECT value FROM info_decl394 WHERE key = 'decl_nume'");
            assertTrue(rs.next());
            assertEquals("Popescu", rs.getString(1));
        } finally {
            DBAccess.setFirmakey(previous);
        }
    }

    /** A partner whose operations were removed is left out of the text file, as it is of the XML and the totals. */
    @Test
    void textFileLeavesOutRemovedOperations() throws Exception {
        // Clears the operations held in Info so the test starts from only the two added here.
        Info.reset();
        Info.operatiuniL.add(new Operatiune('L', "14399840", "Alfa SRL", 2, 1501, 285, null));
        Info.operatiuniV.add(new Operatiune('V', "16341004", "Beta SRL", 1, 2000, 380, null));
        // Removing partner 16341004 from the V list leaves only Alfa's line.
        Utils.removeOperations("16341004", Info.operatiuniV, 'V');
        File txt = new File(dir, "394.txt");
        assertTrue(Utils.writeTextFile(txt));
        // Lines are split on CRLF; the first line is the header and is skipped, and the rest must
        // be exactly the one L operation with its count, base and VAT.
        String[] lines = new String(Files.readAllBytes(txt.toPath()), Charset.defaultCharset()).split("\r\n");
        assertEquals(List.of("#L#,14399840,#Alfa SRL#,2,1501,285"), List.of(lines).subList(1, lines.length));
    }

    /** Rapoarte > Declaratia 394 from the main window: the TXT, then the XML, of a semester with invoices to two clients. */
    @Test
    void fromTheMainWindowTheTxtAndTheXml() throws Exception {
        String firma = firmaNoua("decl394_ecran_");
        // The company is recorded as a VAT payer.
        run(firma, "INSERT INTO date_firma (denumire, cif, adresa, oras, judet, telefon, fax, email, platitor_tva) VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'y')",
                "Firma Test SRL", "RO18547290", "Str. Lunga 1", "Brasov", "Brasov", "0268000000", "", "office@firma.example");
        // Invoices are saved through salveaza, so both clients come out as plain deliveries (L) in
        // the files below.
        salveaza("Alfa SRL", "RO14399840", "2031-02-10", "1000.40");
        salveaza("Alfa SRL", "RO14399840", "2031-05-20", "500.20");
        salveaza("Beta SRL", "RO16341004", "2031-06-30", "2000");
        salveaza("Beta SRL", "RO16341004", "2031-07-01", "999"); // second semester: left out
        MainJFrame main = openMain();
        try {
            menu(main, "Rapoarte", "Declaratia 394");
            JDialogDecl394 d = shown(JDialogDecl394.class);
            // The year and the first-semester choice are set on the event thread before the save
            // button reads them.
            onEdt(() -> {
                ((JTextField) get(d, "yearField")).setText("2031");
                ((JRadioButton) get(d, "semester1Radio")).setSelected(true);
                return null;
            });

            // The save dialog opened by the button gets the file chosen by alege.
            press(d, "saveButton");
            File txt = new File(dir, "394_s131_J18547290.txt");
            alege(txt);
            assertEquals("Fisierul a fost salvat cu succes!", closeNext());
            // The header ends with 2 partners, base 3501 = 1501 + 2000 and VAT 665 = 285 + 380,
            // then one CRLF-separated line per partner; Beta's second-semester invoice is absent.
            assertEquals("394,18547290,#S1#,2031,#Firma Test SRL#,#Brasov Brasov#,#0268000000#,##,#office@firma.example#,,##,##,##,##,##,2,3501,665,0,0"
                    + "\r\n#L#,14399840,#Alfa SRL#,1501,285\r\n#L#,16341004,#Beta SRL#,2000,380",
                    new String(Files.readAllBytes(txt.toPath()), Charset.defaultCharset()));

            press(d, "saveXmlButton");
            // The XML button first asks for the declarant's last name, first name and role.
            declarant("Popescu", "Ion", "Administrator");
            File xml = new File(dir, "394.xml");
            alege(xml);
            assertEquals("Fisierul a fost salvat cu succes!", closeNext());
            onEdt(() -> {
                d.dispose();
                return null;
            });

            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
            assertEquals("declaratie394", root.getTagName());
            assertEquals("mfp:anaf:dgti:d394:declaratie:v1", root.getAttribute("xmlns"));
            assertEquals("6|2031|S|Popescu|Ion|Administrator", String.join("|", root.getAttribute("luna"), root.getAttribute("an"),
                    root.getAttribute("tip_D394"), root.getAttribute("nume_declar"), root.getAttribute("prenume_declar"), root.getAttribute("functie_declar")));
            List<String> parts = new ArrayList<String>();
            for (Element e : children(root)) {
                // Each child is reduced to one string; attributes an element lacks read as empty,
                // so one format covers identificare, rezumat and op1.
                parts.add(e.getTagName() + ":" + e.getAttribute("cui") + e.getAttribute("nrCui") + e.getAttribute("tip") + e.getAttribute("cuiP")
                        + ":" + e.getAttribute("bazaL") + e.getAttribute("baza") + ":" + e.getAttribute("tvaL") + e.getAttribute("tva")
                        + ":" + e.getAttribute("totalPlata_A") + e.getAttribute("denP") + ":" + children(e).size());
            }
            assertEquals(List.of("identificare:18547290:::4168:0", "rezumat:2:3501:665::0", "op1:L14399840:1501:285:Alfa SRL:0",
                    "op1:L16341004:2000:380:Beta SRL:0"), parts);
        } finally {
            closeMain(main);
        }
    }

    /** Types the declarant into the question the XML button asks, and answers OK. */
    private static void declarant(String... values) throws Exception {
        // Polls up to 200 times at 100 ms, about twenty seconds, for a showing window that holds a
        // JOptionPane.
        for (int i = 0; i < 200; i++) {
            boolean done = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    JOptionPane p = w.isShowing() ? find(w, JOptionPane.class) : null;
                    if (p != null) {
                        List<JTextField> fields = new ArrayList<JTextField>();
                        // Fields are gathered depth-first in component order and filled in the
                        // order of the values given, so the order of the question's fields must
                        // match.
                        collect(p, fields);
                        for (int k = 0; k < values.length; k++) {
                            fields.get(k).setText(values[k]);
                        }
                        // Setting OK as the pane's value and disposing its window answers the
                        // question as if OK had been pressed.
                        p.setValue(JOptionPane.OK_OPTION);
                        w.dispose();
                        return true;
                    }
                }
                return false;
            });
            if (done) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no declarant question");
    }

    /**
     * Recursively gathers the text fields under a container, without descending into a text field
     * itself.
     */
    private static void collect(java.awt.Container c, List<JTextField> l) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JTextField) {
                l.add((JTextField) k);
            } else if (k instanceof java.awt.Container) {
                collect((java.awt.Container) k, l);
            }
        }
    }
}
