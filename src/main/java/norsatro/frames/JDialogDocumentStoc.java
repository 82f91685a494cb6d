/*
 * Builds a stock document from a header form and a list of product lines, then hands the finished
 * bean to the report preview. The document type chosen at construction decides which header fields
 * and line inputs are laid out, which series type is offered and which gestiune is the source or
 * the destination. Lines are typed in one at a time or, for an NIR, replaced by the
 * still-returnable lines of an earlier NIR, which turns it into a return. All amounts are rounded
 * to precizie decimals. Emite checks the header, builds the transaction and the matching NIR,
 * BonConsum or BonTransfer, and closes the dialog only when the preview reports it finalized.
 */
package norsatro.frames;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.Angajat;
import norsatro.db.beans.Articol;
import norsatro.db.beans.BonConsum;
import norsatro.db.beans.BonTransfer;
import norsatro.db.beans.CotaTva;
import norsatro.db.beans.DocumentStoc;
import norsatro.db.beans.Furnizor;
import norsatro.db.beans.Gestiune;
import norsatro.db.beans.NIR;
import norsatro.db.beans.Serie;
import norsatro.db.beans.StocArticol;
import norsatro.db.beans.Tranzactie;
import norsatro.jasper.ReportGenerator;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBACPanelProduse;
import norsatro.util.SBSwingUtils;

/**
 * Emits a stock document: "NIR" (goods received into a gestiune from a supplier; a return NIR
 * when built on an earlier NIR), "BC" (bon de consum, goods used up from a gestiune) or "BT"
 * (bon de transfer between two gestiuni). The bean goes to ReportGenerator.showDocument(), whose
 * "Finalizare" saves it (DocumentStoc.save).
 */
public class JDialogDocumentStoc extends JDialog {

    final String tipDoc;
    /**
     * Decimal places for every rounded amount in the dialog, always rounded HALF_UP.
     */
    int precizie = 2;
    /**
     * The document's lines in table order; LinesModel reads this list directly, so every change is
     * followed by refresh().
     */
    ArrayList<Articol> articole = new ArrayList<Articol>();
    /** The NIR a return NIR is built on (null for a normal NIR). */
    Tranzactie nirBaza = null;
    /**
     * The product last picked in the suggester; -1 and empty strings mean none, and all three are
     * cleared after each added line.
     */
    int articolId = -1;
    String articolCod = "";
    String articolDen = "";

    JComboBox<Serie> serieCombo;
    JComboBox<Gestiune> predatorCombo, primitorCombo;
    JComboBox<CotaTva> cotaCombo;
    JTextField numarField, furnizorCifField, serieFacturaField, numarFacturaField, comisieField, gestionarField, delegatField, autoField,
            mentiuniField, umField, cantitateField, cantitateDocField, pretField, pretVanzareField;
    SBACPanel furnizorField;
    SBACPanelProduse produsField;
    SBDatePicker datePicker;
    JTable table;
    JLabel totalLabel;
    JButton bazaNirButton;

    /** tipDoc: "NIR", "BC" or "BT". */
    public JDialogDocumentStoc(Window owner, boolean modal, String tipDoc) {
        super(owner, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        this.tipDoc = tipDoc;
        // initData fills the combos and fields that initComponents creates, so this order is
        // required.
        initComponents();
        initData();
        pack();
        SBSwingUtils.setupDialog(this);
    }

    boolean isNir() {
        return "NIR".equals(tipDoc);
    }

    /**
     * Shared constraints: left-aligned, filling horizontally, small insets, spanning w columns.
     */
    private static GridBagConstraints gbc(int x, int y, int w) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.gridwidth = w;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 4, 2, 4);
        return c;
    }

    private static void row(JPanel p, String label, Component c, int x, int y) {
        p.add(new JLabel(label), gbc(x, y, 1));
        p.add(c, gbc(x + 1, y, 1));
    }

    private void initComponents() {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(isNir() ? "Nota de intrare receptie (NIR)" : "BC".equals(tipDoc) ? "Bon de consum" : "Bon de transfer");
        JPanel head = new JPanel(new GridBagLayout());
        head.setBorder(BorderFactory.createTitledBorder("Document"));
        serieCombo = new JComboBox<Serie>();
        numarField = new JTextField(8);
        numarField.setEditable(false);
        datePicker = new SBDatePicker(new Date());
        predatorCombo = new JComboBox<Gestiune>();
        primitorCombo = new JComboBox<Gestiune>();
        furnizorField = new SBACPanel("furnizori", "denumire", "furnizor_id", " and deleted!='y'");
        furnizorField.setPreferredSize(new Dimension(180, 22));
        furnizorCifField = new JTextField(10);
        serieFacturaField = new JTextField(5);
        numarFacturaField = new JTextField(8);
        comisieField = new JTextField(20);
        gestionarField = new JTextField(12);
        delegatField = new JTextField(12);
        autoField = new JTextField(8);
        mentiuniField = new JTextField(20);
        row(head, "Serie", serieCombo, 0, 0);
        row(head, "Numar", numarField, 2, 0);
        row(head, "Data", datePicker, 0, 1);
        // Row counter for the type-specific header rows. An NIR uses rows 2 to 4 and puts
        // Gestionar on row 5, a BT uses rows 2 and 3 and puts it on row 4, and a BC uses row 2 and
        // puts it on row 3.
        int y = 2;
        if (isNir()) {
            row(head, "Furnizor", furnizorField, 0, y);
            row(head, "CIF furnizor", furnizorCifField, 2, y++);
            row(head, "Serie factura", serieFacturaField, 0, y);
            row(head, "Numar factura", numarFacturaField, 2, y++);
            row(head, "Gestiune", primitorCombo, 0, y);
            row(head, "Comisie receptie", comisieField, 2, y++);
        } else {
            row(head, "BT".equals(tipDoc) ? "Din gestiunea" : "Gestiune", predatorCombo, 0, y);
            if ("BT".equals(tipDoc)) {
                row(head, "In gestiunea", primitorCombo, 2, y++);
                row(head, "Delegat", delegatField, 0, y);
                row(head, "Mijloc transport", autoField, 2, y);
            }
            y++;
        }
        row(head, "Gestionar", gestionarField, 0, y);
        row(head, "Mentiuni", mentiuniField, 2, y);

        JPanel lines = new JPanel(new java.awt.BorderLayout());
        lines.setBorder(BorderFactory.createTitledBorder("Produse"));
        produsField = new SBACPanelProduse();
        produsField.setPreferredSize(new Dimension(220, 22));
        umField = new JTextField(4);
        cantitateField = new JTextField(5);
        cantitateDocField = new JTextField(5);
        pretField = new JTextField(7);
        pretVanzareField = new JTextField(7);
        cotaCombo = new JComboBox<CotaTva>(Common.getCoteTva());
        JButton addButton = new JButton("Adauga");
        cotaCombo.setPreferredSize(new Dimension(110, 22));
        // Two rows of inputs; the fields for document quantity, VAT rate and sale price are
        // created for every type but added only where they apply, so the hidden ones stay empty.
        JPanel entry = new JPanel(new java.awt.GridLayout(2, 1));
        JPanel entry1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        JPanel entry2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        entry.add(entry1);
        entry.add(entry2);
        entry1.add(new JLabel("Produs"));
        entry1.add(produsField);
        entry1.add(new JLabel("U.M."));
        entry1.add(umField);
        entry1.add(new JLabel("Cantitate"));
        entry1.add(cantitateField);
        if (isNir()) {
            entry1.add(new JLabel("Cant. document"));
            entry1.add(cantitateDocField);
        }
        entry2.add(new JLabel(isNir() ? "Pret intrare" : "Pret"));
        entry2.add(pretField);
        if (isNir()) {
            entry2.add(new JLabel("Cota TVA"));
            entry2.add(cotaCombo);
        }
        if (!"BC".equals(tipDoc)) {
            entry2.add(new JLabel("Pret vanzare"));
            entry2.add(pretVanzareField);
        }
        entry2.add(addButton);
        table = new JTable(new LinesModel());
        JScrollPane sp = new JScrollPane(table);
        sp.setPreferredSize(new Dimension(700, 200));
        JButton deleteButton = new JButton("Sterge");
        // Created for every type but placed only on an NIR, so the return flow is reachable only
        // there.
        bazaNirButton = new JButton("Retur pe baza de NIR");
        totalLabel = new JLabel();
        JPanel lineButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        lineButtons.add(deleteButton);
        if (isNir()) {
            lineButtons.add(bazaNirButton);
        }
        lineButtons.add(totalLabel);
        lines.add(entry, java.awt.BorderLayout.NORTH);
        lines.add(sp, java.awt.BorderLayout.CENTER);
        lines.add(lineButtons, java.awt.BorderLayout.SOUTH);

        JButton emiteButton = new JButton("Emite");
        JButton iesireButton = new JButton("Iesire");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(emiteButton);
        buttons.add(iesireButton);

        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(head, java.awt.BorderLayout.NORTH);
        getContentPane().add(lines, java.awt.BorderLayout.CENTER);
        getContentPane().add(buttons, java.awt.BorderLayout.SOUTH);

        // When a supplier is picked in the suggester, it is read by id and its tax id is copied
        // into the CIF field; a read error is only printed and leaves the field as it was.
        furnizorField.getSbTextField().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                String id = furnizorField.getIdOfSelectedItem();
                if (id != null && !id.isEmpty()) {
                    try {
                        Furnizor f = Furnizor.get(Integer.parseInt(id));
                        furnizorCifField.setText(f != null ? f.getCif() : "");
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        // Picking a product loads its data into the line inputs.
        produsField.getSbTextField().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                String id = produsField.getIdOfSelectedItem();
                if (id != null && !id.isEmpty()) {
                    loadProdus(Integer.parseInt(id));
                }
            }
        });
        // The product suggester is given the source gestiune's id each time the source changes.
        predatorCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Gestiune g = (Gestiune) predatorCombo.getSelectedItem();
                if (g != null) {
                    produsField.setGestiuneId(g.getId());
                }
            }
        });
        // The number field is read-only and follows the selected series.
        serieCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Serie s = (Serie) serieCombo.getSelectedItem();
                numarField.setText(s == null ? "" : Common.getNrFactura(s.getSerieId()));
            }
        });
        ActionListener add = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                adaugaProdus();
            }
        };
        addButton.addActionListener(add);
        // Enter in the price field adds the line, the same as the Add button.
        pretField.addActionListener(add);
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The table has no row sorter, so the selected view row is also the index in
                // articole.
                int r = table.getSelectedRow();
                if (r >= 0) {
                    articole.remove(r);
                    refresh();
                }
            }
        });
        bazaNirButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                returPeBazaDeNir();
            }
        });
        emiteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                emite();
            }
        });
        iesireButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
    }

    private void initData() {
        // Series types: 'n' for NIR, 'b' for BC, 't' for BT.
        char tipSerie = isNir() ? 'n' : "BC".equals(tipDoc) ? 'b' : 't';
        serieCombo.setModel(new DefaultComboBoxModel<Serie>(Common.getSerii(tipSerie)));
        try {
            int id = Common.getDefaultSerieId(tipSerie);
            // Selects the series whose id matches the default; if none matches, or the lookup
            // fails, the combo keeps its initial selection.
            for (int i = 0; i < serieCombo.getItemCount(); i++) {
                if (serieCombo.getItemAt(i).getSerieId() == id) {
                    serieCombo.setSelectedIndex(i);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        Serie s = (Serie) serieCombo.getSelectedItem();
        numarField.setText(s == null ? "" : Common.getNrFactura(s.getSerieId()));
        // Only gestiuni not flagged as deleted are offered; if reading them fails, the lists stay
        // empty and emite asks for a gestiune.
        Vector<Gestiune> gest = new Vector<Gestiune>();
        try {
            for (Gestiune g : Gestiune.get()) {
                if (!"y".equals(g.getDeleted())) {
                    gest.add(g);
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // Shows each gestiune by its name instead of by its toString.
        DefaultListCellRenderer r = new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object v, int i, boolean sel, boolean f) {
                return super.getListCellRendererComponent(l, v instanceof Gestiune ? ((Gestiune) v).getDenumire() : v, i, sel, f);
            }
        };
        // Each combo gets its own vector and model so the two selections are independent, yet both
        // hold the same Gestiune objects, which the BT check in emite relies on when it compares
        // them with ==.
        predatorCombo.setModel(new DefaultComboBoxModel<Gestiune>(new Vector<Gestiune>(gest)));
        primitorCombo.setModel(new DefaultComboBoxModel<Gestiune>(new Vector<Gestiune>(gest)));
        predatorCombo.setRenderer(r);
        primitorCombo.setRenderer(r);
        if (predatorCombo.getItemCount() > 0) {
            predatorCombo.setSelectedIndex(0);
        }
        // Preselects the default VAT rate when one is defined.
        CotaTva impl = Common.getCotaTvaImplicita();
        for (int i = 0; i < cotaCombo.getItemCount(); i++) {
            if (impl != null && cotaCombo.getItemAt(i).getTvaId() == impl.getTvaId()) {
                cotaCombo.setSelectedIndex(i);
            }
        }
        Angajat a = Common.getLoggedAngajat();
        // The storekeeper defaults to the logged-in employee's name.
        gestionarField.setText(a != null && a.getNume() != null ? a.getNume() : "");
        refresh();
    }

    /**
     * Accepts a comma as decimal separator, so ' 12,5 ' gives 12.5; empty, malformed or null text
     * gives null instead of an exception.
     */
    private static BigDecimal parse(String s) {
        try {
            return new BigDecimal(s.trim().replace(',', '.'));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void loadProdus(int id) {
        try {
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT * FROM articole WHERE articol_id = ?", new Object[]{id});
            // If no article has this id nothing is stored, and articolId keeps its earlier value.
            if (rs.next()) {
                articolId = id;
                articolCod = rs.getString("cod") == null ? "" : rs.getString("cod");
                // The trimmed name is what adaugaProdus later compares with the suggester text to
                // decide whether this pick still applies.
                articolDen = rs.getString("denumire") == null ? "" : rs.getString("denumire").trim();
                umField.setText(rs.getString("um"));
                int tvaId = rs.getInt("tva_id");
                // The product's own VAT rate replaces the current choice when it is in the list.
                for (int i = 0; i < cotaCombo.getItemCount(); i++) {
                    if (cotaCombo.getItemAt(i).getTvaId() == tvaId) {
                        cotaCombo.setSelectedIndex(i);
                    }
                }
            }
            rs.close();
            Gestiune g = (Gestiune) predatorCombo.getSelectedItem();
            // Outgoing documents price the line at the article's minimum price in the source
            // gestiune, rounded to precizie; an NIR keeps the typed entry price.
            if (!isNir() && g != null) {
                pretField.setText(StocArticol.getMinPrice(g.getId(), id).setScale(precizie, RoundingMode.HALF_UP).toPlainString());
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        cantitateField.requestFocusInWindow();
    }

    private void adaugaProdus() {
        String den = produsField.getText().trim();
        BigDecimal cant = parse(cantitateField.getText());
        // An empty price means zero on BC and BT but is invalid on an NIR, where parse of empty
        // text is null and the warning below is shown. A blank sale price always counts as zero.
        BigDecimal pret = pretField.getText().trim().isEmpty() && !isNir() ? BigDecimal.ZERO : parse(pretField.getText());
        BigDecimal pretVanzare = pretVanzareField.getText().trim().isEmpty() ? BigDecimal.ZERO : parse(pretVanzareField.getText());
        // Quantity must be above zero and price zero or more, so '0', '-1' or 'abc' as quantity
        // are all refused.
        if (den.isEmpty() || cant == null || cant.signum() <= 0 || pret == null || pret.signum() < 0 || pretVanzare == null) {
            Messages.showWarning(this, "Completati produsul, o cantitate pozitiva si un pret valid!", "Atentie");
            return;
        }
        // If the name was edited after a product was picked, that pick is dropped and the article
        // is looked up again by name.
        if (!den.equals(articolDen)) {
            articolId = -1;
            articolCod = "";
        }
        // On BC and BT the article must exist; an NIR may bring in a product not found by name,
        // whose line then carries 'y' instead of 'n'.
        int id = articolId > 0 ? articolId : Articol.findArticolId(den, articolCod);
        if (id <= 0 && !isNir()) {
            Messages.showWarning(this, "Produsul nu exista in nomenclator!", "Atentie");
            return;
        }
        // Only an NIR carries VAT; other documents use a rate of zero.
        CotaTva cota = isNir() ? (CotaTva) cotaCombo.getSelectedItem() : null;
        BigDecimal procent = cota != null ? cota.getProcent() : BigDecimal.ZERO;
        // Worked example: 3 units at 12.50 with 19% VAT give a value of 37.50, VAT of 7.125
        // rounded to 7.13, and a price with VAT of 12.50 × 119 / 100 = 14.875, rounded to 14.88.
        BigDecimal valoare = cant.multiply(pret).setScale(precizie, RoundingMode.HALF_UP);
        BigDecimal tva = valoare.multiply(procent).divide(BigDecimal.valueOf(100), precizie, RoundingMode.HALF_UP);
        BigDecimal pretCuTva = pret.multiply(BigDecimal.valueOf(100).add(procent)).divide(BigDecimal.valueOf(100), precizie, RoundingMode.HALF_UP);
        // the price with VAT of a stock line is its shop price (getPretCuAdaos): none for a depot;
        // a line typed into a return is returned from the base NIR too (NIR.save books the list by its first line)
        Articol a = new Articol(den, umField.getText().trim(), den, umField.getText().trim(), "RO", "RON", 'n', cota != null ? cota.getTvaId() : -1,
                -1, pret, pretVanzare, cant, valoare, tva, id > 0 ? 'n' : 'y', nirBaza != null ? "baza_nir" : "articol", -1);
        a.setArticol_id(id);
        a.setCod(articolCod);
        a.setCotaTva(procent);
        a.setPretReferintaFaraTva(pret);
        a.setPretReferintaCuTva(pretCuTva);
        // The supplier's document quantity falls back to the received quantity when the field is
        // blank, which is always the case outside an NIR since the field is not shown there.
        BigDecimal cantDoc = parse(cantitateDocField.getText());
        a.setCantitateConfDoc(cantDoc != null ? cantDoc : cant);
        // Markup percent over the price with VAT: a sale price of 17.00 over 14.88 gives 2.12 ×
        // 100 / 14.88 = 14.247…, kept as 14.25; skipped when either price is zero.
        if (pretVanzare.signum() > 0 && pretCuTva.signum() > 0) {
            a.setAdaosProcent(pretVanzare.subtract(pretCuTva).multiply(BigDecimal.valueOf(100))
                    .divide(pretCuTva, new MathContext(20, RoundingMode.HALF_UP)).setScale(2, RoundingMode.HALF_UP));
        }
        // After adding, the inputs and the remembered pick are cleared so the next line starts
        // fresh.
        articole.add(a);
        produsField.setText("");
        umField.setText("");
        cantitateField.setText("");
        cantitateDocField.setText("");
        pretField.setText("");
        pretVanzareField.setText("");
        articolId = -1;
        articolCod = "";
        articolDen = "";
        refresh();
        produsField.requestFocus();
    }

    /** Return NIR: the lines still returnable of the chosen NIR, back from its gestiune. */
    private void returPeBazaDeNir() {
        // The picker is shown only when it has rows to choose from; otherwise it is only queried
        // for a confirmed choice.
        JDialogCreareBazaNir d = new JDialogCreareBazaNir(this, true);
        if (d.resultsTable.getRowCount() > 0) {
            d.setVisible(true);
        }
        // Nothing changes unless a base NIR was confirmed; only the first chosen transaction is
        // used.
        if (!d.isConfirmed() || d.getTranzactie().isEmpty()) {
            return;
        }
        nirBaza = d.getTranzactie().get(0);
        // Choosing a base replaces every line entered so far.
        articole.clear();
        try {
            Gestiune prim = Gestiune.get(nirBaza.getPrimitorGestiuneId());
            Furnizor f = Furnizor.get(nirBaza.getFurnizorId());
            if (f != null) {
                furnizorField.setText(f.getDenumire());
                furnizorCifField.setText(f.getCif());
            }
            // The destination combo is set to the base NIR's gestiune when that gestiune is in the
            // list.
            for (int i = 0; i < primitorCombo.getItemCount(); i++) {
                if (prim != null && primitorCombo.getItemAt(i).getId() == prim.getId()) {
                    primitorCombo.setSelectedIndex(i);
                }
            }
            // One row per article of the base NIR, with its highest recorded entry price and its
            // VAT rate; the inner join leaves out detail rows with no recorded entry.
            ResultSet rs = DBAccess.selectRowsWithParams("SELECT td.articol_id, td.tva_id, a.denumire, a.um, a.cod, c.procent, "
                    + "max(tdr.pret_intrare) AS pret FROM tranzactii_detalii td "
                    + "INNER JOIN tranzactii_detalii_reale tdr ON(tdr.tranzactie_detaliu_id = td.tranzactie_detaliu_id) "
                    + "LEFT JOIN articole a ON(a.articol_id = td.articol_id) LEFT JOIN cote_tva c ON(c.tva_id = td.tva_id) "
                    + "WHERE td.tranzactie_id = ? GROUP BY td.articol_id", new Object[]{nirBaza.getId()});
            while (rs.next()) {
                // Each article's remaining quantity is read; articles already fully returned are
                // skipped, and 4.005 left, for example, is rounded to 4.01.
                BigDecimal cant = Tranzactie.getCantitateRamasa(nirBaza.getId(), rs.getInt("articol_id"));
                if (cant == null || cant.signum() <= 0) {
                    continue;
                }
                cant = cant.setScale(precizie, RoundingMode.HALF_UP);
                BigDecimal pret = BigDecimal.valueOf(rs.getDouble("pret")).setScale(precizie, RoundingMode.HALF_UP);
                BigDecimal procent = rs.getBigDecimal("procent") == null ? BigDecimal.ZERO : rs.getBigDecimal("procent");
                BigDecimal valoare = cant.multiply(pret).setScale(precizie, RoundingMode.HALF_UP);
                Articol a = new Articol(rs.getString("denumire"), rs.getString("um"), rs.getString("denumire"), rs.getString("um"), "RO", "RON",
                        'n', rs.getInt("tva_id"), -1, pret, BigDecimal.ZERO, cant, valoare,
                        valoare.multiply(procent).divide(BigDecimal.valueOf(100), precizie, RoundingMode.HALF_UP), 'n', "baza_nir", -1);
                a.setArticol_id(rs.getInt("articol_id"));
                a.setCod(rs.getString("cod") == null ? "" : rs.getString("cod"));
                a.setCotaTva(procent);
                a.setCantitateConfDoc(cant);
                // The 'baza_nir' tag is what makes the quantity cell editable in LinesModel.
                a.setDontSave(true);
                a.setGestiunePrimitoare(prim != null ? prim.getDenumire() : null);
                articole.add(a);
            }
            rs.close();
        } catch (SQLException ex) {
            // On a read error the dialog goes back to a plain NIR with no lines.
            ex.printStackTrace();
            nirBaza = null;
            articole.clear();
            Messages.showWarning(this, "Produsele NIR-ului ales nu au putut fi citite!", "Atentie");
        }
        refresh();
    }

    private BigDecimal total() {
        BigDecimal t = BigDecimal.ZERO;
        for (Articol a : articole) {
            t = t.add(a.getValoare());
        }
        return t.setScale(precizie, RoundingMode.HALF_UP);
    }

    /**
     * Called after every change to articole so the table and the total stay in step.
     */
    private void refresh() {
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        totalLabel.setText("   Total: " + total().toPlainString());
    }

    /** The document bean; the transaction carries the header and is the model of the save. */
    DocumentStoc buildDocument() {
        // emite checks that a series is selected before calling this, so s is not null below.
        Serie s = (Serie) serieCombo.getSelectedItem();
        Gestiune pred = (Gestiune) predatorCombo.getSelectedItem();
        Gestiune prim = (Gestiune) primitorCombo.getSelectedItem();
        // Without a logged-in employee, a blank employee with id 0 is used.
        Angajat angajat = Common.getLoggedAngajat();
        if (angajat == null) {
            angajat = new Angajat(0, "", "", "");
        }
        Furnizor furnizor;
        if (isNir()) {
            // The CIF is normalised before lookup, so ' ro 123 ' becomes 'RO123'; with no CIF the
            // supplier is looked up by name, and if neither finds one a new supplier with id -1 is
            // built from the typed name and CIF.
            String cif = furnizorCifField.getText().trim().toUpperCase().replace(" ", "");
            furnizor = cif.isEmpty() ? Furnizor.findByDenumire(furnizorField.getText().trim()) : Furnizor.findByCif(cif);
            if (furnizor == null) {
                furnizor = new Furnizor(-1, furnizorField.getText().trim(), cif, "", "", "", "", "", "", "", "", "", "n");
            }
        } else {
            // BC and BT have no supplier, so an empty one with id -1 flagged 'y' is used.
            furnizor = new Furnizor(-1, "", "", "", "", "", "", "", "", "", "", "", "y");
        }
        // Direction code: 'Z' for a return NIR, 'I' for a normal NIR, 'O' for BC and BT; an NIR
        // gets source id 0 and a BC gets destination id 0.
        boolean retur = isNir() && nirBaza != null;
        int predId = isNir() ? 0 : (pred != null ? pred.getId() : 0);
        int primId = "BC".equals(tipDoc) ? 0 : (prim != null ? prim.getId() : 0);
        Tranzactie t = new Tranzactie(-1, s.getSerieId(), numarField.getText(), tipDoc, retur ? "Z" : isNir() ? "I" : "O",
                new java.sql.Date(datePicker.getDate().getTime()), 0, furnizor.getId(), predId, primId, serieFacturaField.getText().trim(),
                numarFacturaField.getText().trim(), precizie, angajat.getAngajat_id(), retur ? nirBaza.getId() : -1, delegatField.getText(),
                autoField.getText(), comisieField.getText(), mentiuniField.getText(), gestionarField.getText());
        // the lines leave and enter the gestiuni chosen when the document is issued
        for (Articol a : articole) {
            if (!isNir() && pred != null) {
                a.setGestiunePredatoare(pred.getDenumire());
            }
            if (!"BC".equals(tipDoc) && prim != null) {
                a.setGestiunePrimitoare(prim.getDenumire());
            }
        }
        // A new list is handed over, though it holds the same Articol objects as articole; the
        // same list is passed twice to the constructors.
        ArrayList<Articol> linii = new ArrayList<Articol>(articole);
        if (isNir()) {
            // An NIR's source gestiune is an empty one with id 0 flagged 'y'; a BC gets the same
            // kind of gestiune as its destination.
            return new NIR(t, linii, linii, s.getSerie(), numarField.getText(), new Gestiune(0, "", "y", 0), prim, angajat, furnizor, 3,
                    total(), precizie);
        }
        Gestiune primitor = prim != null && "BT".equals(tipDoc) ? prim : new Gestiune(0, "", "y", 0);
        if ("BC".equals(tipDoc)) {
            return new BonConsum(t, linii, linii, s.getSerie(), numarField.getText(), pred, primitor, angajat, furnizor, 4);
        }
        return new BonTransfer(t, linii, linii, s.getSerie(), numarField.getText(), pred, primitor, angajat, furnizor, 4);
    }

    private void emite() {
        // The checks run in this order and stop at the first warning.
        if (serieCombo.getSelectedItem() == null) {
            Messages.showWarning(this, "Definiti o serie pentru acest tip de document (Configurari - Serii)!", "Atentie");
            return;
        }
        if (datePicker.getDate() == null) {
            Messages.showWarning(this, "Trebuie sa introduceti o data valida!", "Atentie");
            return;
        }
        if (articole.isEmpty()) {
            Messages.showWarning(this, "Adaugati cel putin un produs!", "Atentie");
            return;
        }
        if (isNir() && furnizorField.getText().trim().isEmpty()) {
            Messages.showWarning(this, "Introduceti furnizorul!", "Atentie");
            return;
        }
        // && binds tighter than ||: an NIR or BT needs a destination, and a BC or BT needs a
        // source.
        if ((isNir() || "BT".equals(tipDoc)) && primitorCombo.getSelectedItem() == null
                || !isNir() && predatorCombo.getSelectedItem() == null) {
            Messages.showWarning(this, "Alegeti gestiunea!", "Atentie");
            return;
        }
        // Both combos hold the same Gestiune objects, so == tells whether one gestiune was picked
        // on both sides.
        if ("BT".equals(tipDoc) && predatorCombo.getSelectedItem() == primitorCombo.getSelectedItem()) {
            Messages.showWarning(this, "Gestiunea care preda trebuie sa fie alta decat cea care primeste!", "Atentie");
            return;
        }
        // The dialog stays open unless the preview reports the document finalized, so the user can
        // correct it and issue again.
        ReportGenerator r = new ReportGenerator(buildDocument());
        r.showDocument();
        if (r.isFinalized()) {
            dispose();
        }
    }

    /**
     * Table view of articole whose first column is the 1-based row number; only the quantity of
     * return lines can be edited.
     */
    class LinesModel extends AbstractTableModel {
        final String[] cols = {"Nr.", "Produs", "U.M.", "Cantitate", "Pret", "Valoare", "Pret vanzare"};

        @Override
        public int getRowCount() {
            return articole.size();
        }

        @Override
        public int getColumnCount() {
            return cols.length;
        }

        @Override
        public String getColumnName(int c) {
            return cols[c];
        }

        @Override
        public Object getValueAt(int r, int c) {
            Articol a = articole.get(r);
            switch (c) {
                case 0: return r + 1;
                case 1: return a.getDenumire();
                case 2: return a.getUM();
                case 3: return a.getCantitate();
                case 4: return a.getPretFaraTva();
                case 5: return a.getValoare();
                // Column 6 shows the price with markup.
                default: return a.getPretCuAdaos();
            }
        }

        /** A return's line: its quantity can be lowered, not above what remains of the base NIR. */
        @Override
        public boolean isCellEditable(int r, int c) {
            return c == 3 && "baza_nir".equals(articole.get(r).getTip_pozitie());
        }

        @Override
        public void setValueAt(Object v, int r, int c) {
            Articol a = articole.get(r);
            // Editable lines exist only while nirBaza is set, so it is not null here; the
            // remaining quantity is read again for each edit.
            BigDecimal cant = parse(String.valueOf(v));
            BigDecimal ramas = Tranzactie.getCantitateRamasa(nirBaza.getId(), a.getArticol_id());
            ramas = (ramas == null ? BigDecimal.ZERO : ramas).setScale(precizie, RoundingMode.HALF_UP);
            // With 5.00 remaining, for example, 6 is refused while '2,5' is accepted as 2.50.
            if (cant == null || cant.signum() <= 0 || cant.compareTo(ramas) > 0) {
                Messages.showWarning(JDialogDocumentStoc.this, "Cantitatea trebuie sa fie pozitiva si cel mult " + ramas.toPlainString() + "!", "Atentie");
                return;
            }
            cant = cant.setScale(precizie, RoundingMode.HALF_UP);
            // Value and VAT are recomputed from the stored price and rate: 2.50 at 12.00 with 19%
            // gives 30.00 and 5.70.
            BigDecimal valoare = cant.multiply(a.getPretFaraTva()).setScale(precizie, RoundingMode.HALF_UP);
            a.setCantitate(cant);
            // The document quantity follows the returned quantity.
            a.setCantitateConfDoc(cant);
            a.setValoare(valoare);
            a.setValoareTva(valoare.multiply(a.getCotaTva()).divide(BigDecimal.valueOf(100), precizie, RoundingMode.HALF_UP));
            refresh();
        }
    }
}
