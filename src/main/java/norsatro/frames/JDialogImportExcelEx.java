/*
 * A modal dialog that helps the user prepare and pick an Excel (.xls) file for importing clients,
 * products, suppliers, warehouses, employees or services. The constructor takes one of the TYPE_
 * constants and stores it in importType. That value picks the help text shown in helpPane and the
 * columns and sample row that exportTemplate writes when the user asks for a template. The upload
 * button stores the chosen file, sets confirmed to true and disposes the dialog, while the exit
 * button sets confirmed to false and disposes it. Because the dialog is modal, callers show it,
 * then read isConfirmed and getFile once it closes; reading the spreadsheet is left to them.
 */
package norsatro.frames;

import java.io.File;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.excel.Export;
import norsatro.util.SBSwingUtils;

public class JDialogImportExcelEx extends javax.swing.JDialog {

    /**
     * HTML help for the client import, shown in helpPane, which is set to text/html. It tells the
     * user to back up the data first, download the template, fill it in with the same column
     * order, and upload it. It also says the first row holds column names and is skipped, and that
     * empty columns must still be kept in place.
     */
    private static String clientImportHelp =
            "<div style='font-family:Verdana;font-size:10px;'>"
            + ""
            + "Puteti  <span style=\"color:#FF7F2A; font-weight:bold;\"> Importa Clientii Dvs</span> in program  dintr-un fisier Excel (.xls) <br/> <br/>"
            + "<b>Pentru aceasta urmati pasii de mai jos: </b> <br/>"
            + "1 Efectuati pentru siguranta o Salvare a Datelor accesand din meniu: Operatiuni -> Salvare/Restaurare Date -> Salvare Date <br/>"
            + "2 Descarcati pe Computerul Dvs Modelul Fisierului Excel apasand butonul \"Descarca Model \" <br/>"
            + "3 Pregatiti Fisierul cu datele de import conform Modelului. Atentie sa nu incurcati coloanele! <br/>"
            + "4 Incarcati Fisierul Excel pregatit apasand butonul \"Incarca Fisier \" <br/>"
            + "<br/><b>IMPORTANT : </b> <br/>"
            + "- Primul rand este rezervat</span> numelor coloanelor si nu este luat in considerare.<br/>"
            + " - Este obligatoriu sa pastrati ordinea coloanelor din model<br/>"
            + "- Chiar daca nu completati datele unei coloane(camp), el <b>trebuie</b> sa exsite in pozitia corespunzatoare fie si gol!<br/>"
            + "</div>";

    /**
     * Product help, with the same steps and rules as the client text; only the highlighted subject
     * differs.
     */
    private static String productImportHelp =
            "<div style='font-family:Verdana;font-size:10px;'>"
            + "Puteti  <span style=\"color:#FF7F2A; font-weight:bold;\"> Importa Produsele Dvs</span> in program  dintr-un fisier Excel (.xls) <br/> <br/>"
            + "<b>Pentru aceasta urmati pasii de mai jos: </b> <br/>"
            + "1 Efectuati pentru siguranta o Salvare a Datelor accesand din meniu: Operatiuni -> Salvare/Restaurare Date -> Salvare Date <br/>"
            + "2 Descarcati pe Computerul Dvs Modelul Fisierului Excel apasand butonul \"Descarca Model \" <br/>"
            + "3 Pregatiti Fisierul cu datele de import conform Modelului. Atentie sa nu incurcati coloanele! <br/>"
            + "4 Incarcati Fisierul Excel pregatit apasand butonul \"Incarca Fisier \" <br/>"
            + "<br/><b>IMPORTANT : </b> <br/>"
            + "- Primul rand este rezervat</span> numelor coloanelor si nu este luat in considerare.<br/>"
            + " - Este obligatoriu sa pastrati ordinea coloanelor din model<br/>"
            + "- Chiar daca nu completati datele unei coloane(camp), el <b>trebuie</b> sa exsite in pozitia corespunzatoare fie si gol!<br/>"
            + "</div>";

    /**
     * Service help, the same HTML layout as the client and product texts.
     */
    private static String serviceImportHelp =
            "<div style='font-family:Verdana;font-size:10px;'>"
            + ""
            + "Puteti  <span style=\"color:#FF7F2A; font-weight:bold;\"> Importa Lista Dvs cu Servicii</span> in program  dintr-un fisier Excel (.xls) <br/> <br/>"
            + "<b>Pentru aceasta urmati pasii de mai jos: </b> <br/>"
            + "1 Efectuati pentru siguranta o Salvare a Datelor accesand din meniu: Operatiuni -> Salvare/Restaurare Date -> Salvare Date <br/>"
            + "2 Descarcati pe Computerul Dvs Modelul Fisierului Excel apasand butonul \"Descarca Model \" <br/>"
            + "3 Pregatiti Fisierul cu datele de import conform Modelului. Atentie sa nu incurcati coloanele! <br/>"
            + "4 Incarcati Fisierul Excel pregatit apasand butonul \"Incarca Fisier \" <br/>"
            + "<br/><b>IMPORTANT : </b> <br/>"
            + "- Primul rand este rezervat</span> numelor coloanelor si nu este luat in considerare.<br/>"
            + " - Este obligatoriu sa pastrati ordinea coloanelor din model<br/>"
            + "- Chiar daca nu completati datele unei coloane(camp), el <b>trebuie</b> sa exsite in pozitia corespunzatoare fie si gol!<br/>"
            + "</div>";

    /**
     * Supplier help, the same HTML layout as the other import texts.
     */
    private static String supplierImportHelp =
            "<div style='font-family:Verdana;font-size:10px;'>"
            + ""
            + "Puteti  <span style=\"color:#FF7F2A; font-weight:bold;\"> Importa Furnizorii Dvs</span> in program  dintr-un fisier Excel (.xls) <br/> <br/>"
            + "<b>Pentru aceasta urmati pasii de mai jos: </b> <br/>"
            + "1 Efectuati pentru siguranta o Salvare a Datelor accesand din meniu: Operatiuni -> Salvare/Restaurare Date -> Salvare Date <br/>"
            + "2 Descarcati pe Computerul Dvs Modelul Fisierului Excel apasand butonul \"Descarca Model \" <br/>"
            + "3 Pregatiti Fisierul cu datele de import conform Modelului. Atentie sa nu incurcati coloanele! <br/>"
            + "4 Incarcati Fisierul Excel pregatit apasand butonul \"Incarca Fisier \" <br/>"
            + "<br/><b>IMPORTANT : </b> <br/>"
            + "- Primul rand este rezervat</span> numelor coloanelor si nu este luat in considerare.<br/>"
            + " - Este obligatoriu sa pastrati ordinea coloanelor din model<br/>"
            + "- Chiar daca nu completati datele unei coloane(camp), el <b>trebuie</b> sa exsite in pozitia corespunzatoare fie si gol!<br/>"
            + "</div>";

    /**
     * Employee help, the same HTML layout as the other import texts.
     */
    private static String employeeImportHelp =
            "<div style='font-family:Verdana;font-size:10px;'>"
            + ""
            + "Puteti  <span style=\"color:#FF7F2A; font-weight:bold;\"> Importa Angajatii Dvs</span> in program  dintr-un fisier Excel (.xls) <br/> <br/>"
            + "<b>Pentru aceasta urmati pasii de mai jos: </b> <br/>"
            + "1 Efectuati pentru siguranta o Salvare a Datelor accesand din meniu: Operatiuni -> Salvare/Restaurare Date -> Salvare Date <br/>"
            + "2 Descarcati pe Computerul Dvs Modelul Fisierului Excel apasand butonul \"Descarca Model \" <br/>"
            + "3 Pregatiti Fisierul cu datele de import conform Modelului. Atentie sa nu incurcati coloanele! <br/>"
            + "4 Incarcati Fisierul Excel pregatit apasand butonul \"Incarca Fisier \" <br/>"
            + "<br/><b>IMPORTANT : </b> <br/>"
            + "- Primul rand este rezervat</span> numelor coloanelor si nu este luat in considerare.<br/>"
            + " - Este obligatoriu sa pastrati ordinea coloanelor din model<br/>"
            + "- Chiar daca nu completati datele unei coloane(camp), el <b>trebuie</b> sa exsite in pozitia corespunzatoare fie si gol!<br/>"
            + "</div>";

    /**
     * Warehouse help is plain text with newline characters rather than an HTML fragment. It names
     * a single expected column, the warehouse name.
     */
    private static String warehouseImportHelp =
            "Cu ajutorul acestei sectiuni puteti importa gestiunile dumneavoastra in baza de date a programului Facturix.\n"
            + " Tot ceea ce aveti de facut este sa selectati fisierul in format Excel (.xls) si apoi sa apasati butonul \"Importa\". Trebuie insa"
            + " ca ordinea coloanelor din fisier sa fie urmatoarea: Denumire gestiune. Este important ca datele sa fie in aceasta ordine.\n Primul rand "
            + "este rezervat numelor coloanelor, si nu este luat in considerare.\n Este recomandat sa faceti un backup inainte de a merge mai departe.";
    /**
     * The type codes are passed to the constructor and compared in both switches; a value outside
     * 1 to 6 gives an empty help pane and an empty template.
     */
    public final static int TYPE_CLIENT = 1;
    public final static int TYPE_PRODUCT = 2;
    public final static int TYPE_SUPPLIER = 3;
    public final static int TYPE_WAREHOUSE = 4;
    public final static int TYPE_EMPLOYEE = 5;
    public final static int TYPE_SERVICE = 6;
    /**
     * Assigned only when the user approves a file in chooseFile.
     */
    private File chosenFile;
    /**
     * Kept for the whole life of the dialog, so getFile can read its selection after the dialog
     * has been disposed; the constructor limits it to .xls files.
     */
    private JFileChooser fileChooser = new JFileChooser();
    /**
     * True only after a file was approved; it stays false if the user presses exit or closes the
     * window, because closing only disposes the dialog.
     */
    private boolean confirmed;
    /**
     * Read once, when the dialog is built, from the cod_produs configuration flag; only the exact
     * string "true" turns on the product-code column in the product template.
     */
    boolean productCodeEnabled = new Config().getFlagValue("cod_produs").equals("true");
    /**
     * Starts as TYPE_CLIENT and is replaced in the constructor before any button can be pressed.
     */
    int importType = TYPE_CLIENT;

    public JDialogImportExcelEx(java.awt.Dialog parent, int type) {
        // The dialog is modal, so showing it blocks the caller until chooseFile or cancel disposes
        // it.
        super(parent, true);
        // Must run before the switch, because helpPane is created inside initComponents.
        initComponents();
        importType = type;
        switch (type) {
            case JDialogImportExcelEx.TYPE_PRODUCT:
                helpPane.setText(productImportHelp);
                break;
            case JDialogImportExcelEx.TYPE_CLIENT:
                helpPane.setText(clientImportHelp);
                break;
            case JDialogImportExcelEx.TYPE_SUPPLIER:
                helpPane.setText(supplierImportHelp);
                break;
            case JDialogImportExcelEx.TYPE_WAREHOUSE:
                helpPane.setText(warehouseImportHelp);
                break;
            case JDialogImportExcelEx.TYPE_EMPLOYEE:
                helpPane.setText(employeeImportHelp);
                break;
            case JDialogImportExcelEx.TYPE_SERVICE:
                helpPane.setText(serviceImportHelp);
                break;
            // Unknown types get an empty help pane instead of an exception.
            default:
                helpPane.setText("");
                break;
        }
        // Runs after initComponents has called pack, so the dialog size is known when it is
        // centred on the parent.
        setLocationRelativeTo(parent);
        fileChooser.setFileFilter(new ExcelFileFilter());
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Reads the chooser directly rather than chosenFile, so callers should check isConfirmed
     * first; before any selection JFileChooser returns null.
     */
    public File getFile() {
        return fileChooser.getSelectedFile();
    }

    /**
     * Builds the layout: a FlowLayout content pane holding one GridBag panel. The icon sits at
     * cell (0,0), the help pane at (1,0), and the row of three buttons at (0,1) across both
     * columns.
     */
    private void initComponents() {

        descriptionArea = new javax.swing.JTextArea();
        contentPanel = new javax.swing.JPanel();
        buttonPanel = new javax.swing.JPanel();
        downloadTemplateButton = new javax.swing.JButton();
        uploadFileButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        iconLabel = new javax.swing.JLabel();
        helpPane = new javax.swing.JEditorPane();

        descriptionArea.setColumns(25);
        descriptionArea.setEditable(false);
        descriptionArea.setForeground(new java.awt.Color(0, 0, 1));
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(12);
        descriptionArea.setText("Cu ajutorul acestei sectiuni puteti importa produsele dumneavoastra in baza de date a programului Facturix."
                + " Tot ceea ce aveti de facut este sa selectati fisierul in format Excel (.xls) sau orice alt tip de fisier in care datele sunt separate prin 'Tab'"
                + " si apoi sa apasati butonul \"Importa\". Trebuie insa ca ordinea coloanelor"
                + " din fisier sa fie urmatoarea: Denumire produs / Pret / UM / Cota TVA. Este important ca datele sa fie in aceasta ordine. "
                + "Daca de exemplu nu completati datele referitoare la Pret dar completati campul Cota TVA,"
                + " atunci trebuie sa lasati o coloana libera pentru campul respectiv. Este recomandat sa faceti un backup inainte"
                + " de a merge mai departe. ");
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setOpaque(false);
        descriptionArea.setPreferredSize(new java.awt.Dimension(300, 190));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Import excel");
        getContentPane().setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 10));

        contentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        contentPanel.setPreferredSize(new java.awt.Dimension(600, 400));
        contentPanel.setLayout(new java.awt.GridBagLayout());

        buttonPanel.setPreferredSize(new java.awt.Dimension(357, 33));

        // Icon paths are relative, so they are resolved against the working directory the program
        // was started from.
        downloadTemplateButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_doc_excel_import.png")); // NOI18N
        downloadTemplateButton.setText("Descarca Model");
        downloadTemplateButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportTemplate(evt);
            }
        });
        buttonPanel.add(downloadTemplateButton);

        uploadFileButton.setText("Incarca Fisier");
        // A null preferred size lets the look and feel size the button from its text and icon.
        uploadFileButton.setPreferredSize(null);
        uploadFileButton.setIcon(new javax.swing.ImageIcon("./images/buttons/page_add.gif"));
        uploadFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chooseFile(evt);
            }
        });
        buttonPanel.add(uploadFileButton);

        exitButton.setText("Iesire");
        exitButton.setPreferredSize(new java.awt.Dimension(100, 23));
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancel(evt);
            }
        });
        buttonPanel.add(exitButton);

        // gridwidth 2 makes the button row span both the icon column and the help column.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        contentPanel.add(buttonPanel, gridBagConstraints);

        iconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        iconLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/icon_exclamare.png"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        contentPanel.add(iconLabel, gridBagConstraints);

        helpPane.setBorder(null);
        // The HTML content type must be set before the constructor calls setText, otherwise the
        // help markup would be shown as raw text.
        helpPane.setContentType("text/html");
        helpPane.setEditable(false);
        helpPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        // Together with weightx and weighty on BOTH fill, the help pane takes any extra space in
        // the 600 by 400 panel.
        helpPane.setPreferredSize(new java.awt.Dimension(350, 200));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        contentPanel.add(helpPane, gridBagConstraints);

        getContentPane().add(contentPanel);

        // Sizes the window from the preferred sizes set above; the constructor relies on this when
        // it centres the dialog.
        pack();
    }

    /**
     * Builds an in-memory table of column headers plus at most one sample row for the current
     * importType. It then asks for a save location and writes the table as an .xls file through
     * Export.
     */
    private void exportTemplate(java.awt.event.ActionEvent evt) {
        String filename = "";
        Date data = new Date();
        // The three formats build a suggested file name from the type word and the current date,
        // day-month-year, with two-digit day and month and a four-digit year, ending in .xls.
        DateFormat zi = new SimpleDateFormat("dd");
        DateFormat luna = new SimpleDateFormat("MM");
        DateFormat an = new SimpleDateFormat("yyyy");
        // Stays empty for suppliers and employees, so their templates hold only the header row.
        Object[][] rowData = new Object[][]{};
        ArrayList<String> columns;
        switch (importType) {
            case TYPE_CLIENT:
                // The client sample row has 13 values, one for each of the 13 column names, in the
                // same order.
                columns = new ArrayList(Arrays.asList(new String[]{"Denumire client", "CIF", "Reg com", "Cod client", "Adresa", "Localitate", "Judet", "Banca", "IBAN", "Tara", "Email", "Pers contact", "Telefon"}));
                ArrayList row1 = new ArrayList();
                row1.add("Client exemplu");
                row1.add("1");
                row1.add("J32/XX/2000");
                row1.add("");
                row1.add("str. Lunga");
                row1.add("Bucuresti");
                row1.add("Bucuresti");
                row1.add("");
                row1.add("");
                row1.add("Romania");
                row1.add("");
                row1.add("");
                row1.add("");
                rowData = new Object[][]{row1.toArray()};
                filename = "Clienti " + zi.format(data).toString() + "-" + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls";
                break;
            case TYPE_PRODUCT:
                // The base product layout is name, price, unit, currency; the optional columns
                // below are inserted into columns and row2 at the same indices, so the headers and
                // the sample values stay aligned.
                columns = new ArrayList(Arrays.asList(new String[]{"Denumire produs", "Pret", "Unitate masura", "Moneda"}));
                ArrayList<Object> row2 = new ArrayList();
                row2.add("Produs exemplu");
                row2.add(BigDecimal.valueOf(10.00));
                row2.add("buc");
                row2.add("RON");
                // Index 1 puts the code right after the name, giving name, code, price, unit,
                // currency.
                if (productCodeEnabled) {
                    row2.add(1, "0001");
                    columns.add(1, "Cod produs");
                }
                // For a VAT payer ('y'), the "price includes VAT" column goes two places before
                // the end, that is before unit and currency. Without a code, size 4 gives index 2:
                // name, price, VAT flag, unit, currency. With a code, size 5 gives index 3: name,
                // code, price, VAT flag, unit, currency.
                if (Common.getPlatitorTva() == 'y') {
                    row2.add(row2.size() - 2, "Da");
                    columns.add(columns.size() - 2, "Pretul contine TVA");
                    // The sample rate comes from the configuration flags: the 19 flag is checked
                    // first, then the 20 flag, and otherwise 24 is used. The rate is added at the
                    // end of the row, after currency.
                    if(new Config().getFlagValue("is_vatcode19_default").equals("true")){
                    row2.add(row2.size(), "19");
                    }else if(new Config().getFlagValue("is_vatcode20_default").equals("true")) {
                        row2.add(row2.size(), "20");
                    }else
                    row2.add(row2.size(), "24");

                    // Added after the row value so both lists end with the VAT rate.
                    columns.add(columns.size(), "Cota TVA");
                }
                rowData = new Object[][]{row2.toArray()};
                filename = "Produse " + zi.format(data).toString() + "-" + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls";
                break;
            case TYPE_SUPPLIER:
                columns = new ArrayList(Arrays.asList(new String[]{"Denumire furnizor", "CIF", "Reg com", "Cod furnizor", "Adresa", "Localitate", "Judet", "Tara", "IBAN", "Banca", "Email"}));
                filename = "Furnizori " + zi.format(data).toString() + "-" + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls";
                break;
            case TYPE_EMPLOYEE:
                columns = new ArrayList(Arrays.asList(new String[]{"Denumire angajat", "Functie", "Cod angajat"}));
                filename = "Angajati " + zi.format(data).toString() + "-" + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls";
                break;
            case TYPE_SERVICE:
                // The service template always includes the VAT flag and rate columns, whatever the
                // VAT payer setting. The price is written as the text "14.00", not as a number.
                // The rate uses the same flag order as the product case.
                columns = new ArrayList(Arrays.asList(new String[]{"Denumire serviciu", "Pret", "Pretul include TVA", "Unitate masura", "Moneda", "Cota TVA"}));
                if(new Config().getFlagValue("is_vatcode19_default").equals("true"))
                rowData = new Object[][]{{"Serviciu exemplu", "14.00", "Da", "-", "RON", "19"}};
                else if(new Config().getFlagValue("is_vatcode20_default").equals("true"))      
                rowData = new Object[][]{{"Serviciu exemplu", "14.00", "Da", "-", "RON", "20"}};
                else
                   rowData = new Object[][]{{"Serviciu exemplu", "14.00", "Da", "-", "RON", "24"}};
                filename = "Servicii " + zi.format(data).toString() + "-" + luna.format(data).toString() + "-" + an.format(data).toString() + ".xls";
                break;
            // Any other type, TYPE_WAREHOUSE included, gets no columns and keeps the empty file
            // name, so the save dialog starts with no suggested name.
            default:
                columns = new ArrayList(Arrays.asList(new String[]{}));
                break;
        }
        // JTable is used only to wrap the arrays in a TableModel for Export; it is never shown.
        JTable jt = new JTable(rowData, columns.toArray());
        File file = new File(filename);
        // A new chooser without the .xls filter is used, so the save dialog offers the file name
        // built above and any folder.
        JFileChooser efc = new JFileChooser();
        efc.setSelectedFile(file);
        if (efc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            file = efc.getSelectedFile();
            // Overwriting needs an explicit Yes; any other answer, including closing the prompt,
            // stops without writing.
            if (file.exists()) {
                if (Messages.showConfirm(this, "Fiserul exista deja! Doriti sa suprascrieti?", "Salvare fisier") != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            try {
                // Export gets the model, the target file and a 10-point Arial font. Any exception
                // it throws ends in the error message, which suggests the target file may still be
                // open in another program.
                new Export(jt.getModel(), file, new java.awt.Font("Arial", java.awt.Font.PLAIN, 10));
                Messages.showInfo(this, "Exportul a fost realizat cu succes!", "Export");
            } catch (Exception e) {
                Messages.showError(this, "Exportul nu a fost realizat!\nDaca incercati sa suprascrieti un fisier, verificati ca acesta sa fie inchis!", "Eroare");
            }
        }
    }

    /**
     * The chooser's approve button reads "Alege"; cancelling it leaves the dialog open and
     * confirmed unchanged.
     */
    private void chooseFile(java.awt.event.ActionEvent evt) {
        if (fileChooser.showDialog(this, "Alege") == JFileChooser.APPROVE_OPTION) {
            chosenFile = fileChooser.getSelectedFile();
            confirmed = true;
            // Disposing ends the modal wait, so the caller continues and can read isConfirmed and
            // getFile.
            this.dispose();
        }
    }

    /**
     * Clears confirmed, so the caller can tell a cancelled dialog from a chosen file.
     */
    private void cancel(java.awt.event.ActionEvent evt) {
        confirmed = false;
        this.dispose();
    }
    // Variables declaration - do not modify
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JTextArea descriptionArea;
    private javax.swing.JButton downloadTemplateButton;
    private javax.swing.JButton exitButton;
    private javax.swing.JEditorPane helpPane;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JButton uploadFileButton;

    // End of variables declaration

    private class ExcelFileFilter extends FileFilter {

        /**
         * Folders are always accepted so the user can move through the file tree. Files pass only
         * when Common.getFileExtension returns exactly "xls", so .xlsx files and files without an
         * extension are hidden. Whether upper-case names pass depends on what that helper returns.
         */
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String extension = Common.getFileExtension(f);

            if (extension != null) {

                if (extension.equals("xls")) {
                    return true;
                } else {
                    return false;
                }

            }

            return false;
        }

        /**
         * The label the chooser shows for this filter in its file type list.
         */
        public String getDescription() {
            return "Fisiere Excel";
        }
    }

    /**
     * Meaningful only after the dialog has closed: true means a file was approved in chooseFile,
     * false means exit was pressed or no file was picked.
     */
    public boolean isConfirmed() {
        return confirmed;
    }
}
