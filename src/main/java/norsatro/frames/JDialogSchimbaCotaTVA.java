/*
 * Moves every non-deleted product and service from one VAT rate to another. When cloud online is
 * configured it sends a request to the online service; otherwise it runs two updates in one local
 * transaction. The dialog collects the source and target rates, whether prices that include VAT
 * are recomputed, and the number of decimals. The apply button closes the dialog only when
 * changeVatRate reports success; the back button or closing the window just disposes it.
 */
package norsatro.frames;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.online.OnlineOperations;
import norsatro.db.DBAccess;
import norsatro.db.beans.CotaTva;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * Trece toate produsele si serviciile de pe o cota TVA pe alta. Optionally the prices that
 * include VAT are recomputed so that the price without VAT stays the same, rounded to the chosen
 * number of decimals.
 */
public class JDialogSchimbaCotaTVA extends JDialog {

    /**
     * Both combos list the same rates from Common.getCoteTva(). Picking the same rate in each is
     * refused later by comparing the ids.
     */
    private JComboBox fromCombo = new JComboBox(Common.getCoteTva());
    private JComboBox toCombo = new JComboBox(Common.getCoteTva());
    private JCheckBox changePricesCheckBox = new JCheckBox("Recalculeaza preturile care contin TVA (pretul fara TVA ramane acelasi)");
    /**
     * Decimals for the recomputed price: 0 to 4, step 1, starting at 2. Its value is read and
     * passed on even when the check box is off.
     */
    private JSpinner precisionSpinner = new JSpinner(new SpinnerNumberModel(2, 0, 4, 1));

    public JDialogSchimbaCotaTVA(JDialog parent) {
        super(parent, true);
        setTitle("Schimbare cota TVA");
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder("Schimbare cota TVA pentru produse si servicii"));
        addRow(mainPanel, 0, "Cota TVA actuala", fromCombo);
        addRow(mainPanel, 1, "Cota TVA noua", toCombo);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        mainPanel.add(changePricesCheckBox, gbc);
        addRow(mainPanel, 3, "Numar zecimale pret", precisionSpinner);
        // Starts disabled to match the unticked check box; the listener below keeps the two in
        // step.
        precisionSpinner.setEnabled(false);
        changePricesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                precisionSpinner.setEnabled(changePricesCheckBox.isSelected());
            }
        });

        JButton applyButton = new JButton("Schimba cota", new ImageIcon("./images/buttons/documents.gif"));
        JButton backButton = new JButton("Inapoi", new ImageIcon("./images/buttons/ico_iesire.png"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (changeVatRate()) {
                    dispose();
                }
            }
        });
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(applyButton);
        buttonPanel.add(backButton);
        gbc = new GridBagConstraints();
        gbc.gridy = 4;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(10, 5, 5, 5);
        mainPanel.add(buttonPanel, gbc);

        getContentPane().add(mainPanel);
        pack();
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Puts a left-aligned label in column 0 and the component in column 1 of row y, each with a
     * 5-pixel inset, so the rows line up as a two-column form.
     */
    private static void addRow(JPanel panel, int y, String label, java.awt.Component c) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        panel.add(new JLabel(label), gbc);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 5, 5);
        panel.add(c, gbc);
    }

    /** Returns true when the change was made (or sent to the cloud). */
    private boolean changeVatRate() {
        // An empty selection (null) or the same id on both sides shows a warning and leaves the
        // dialog open.
        CotaTva from = (CotaTva) fromCombo.getSelectedItem();
        CotaTva to = (CotaTva) toCombo.getSelectedItem();
        if (from == null || to == null || from.getTvaId() == to.getTvaId()) {
            Messages.showWarning(this, "Alegeti doua cote TVA diferite!", "Atentie");
            return false;
        }
        // Nothing is changed unless the user answers Yes.
        if (Messages.showConfirm(this, "Toate produsele si serviciile cu cota TVA " + from + " vor trece pe cota " + to
                + ".\nDoriti sa continuati?", "Schimbare cota TVA") != JOptionPane.YES_OPTION) {
            return false;
        }
        boolean changePrices = changePricesCheckBox.isSelected();
        int precision = (Integer) precisionSpinner.getValue();
        try {
            // In cloud online mode the rates, decimals and flag go to OnlineOperations and no
            // local row is touched; the dialog still reports success and closes.
            if (Common.isCloudOnlineConfigured()) {
                OnlineOperations.changeVatRates(from.getTvaId(), to.getTvaId(), precision, changePrices);
                Messages.showInfo(this, "Cererea de schimbare a cotei TVA a fost trimisa.", "Schimbare cota TVA");
                return true;
            }
            int count;
            DBAccess.beginTransaction();
            try {
                // The price update must run before the rate update, because it selects rows by the
                // old tva_id; after the second statement it would match none. Example with 2
                // decimals, from 19 to 9: a price of 119.00 becomes round(119*109/119, 2) =
                // 109.00, so the price without VAT stays 100. Only rows with cu_tva='y' change;
                // prices without VAT are left alone.
                if (changePrices) {
                    DBAccess.selectUidWithParams("update articole set pret=round(pret*(100+?)/(100+?), ?) where tva_id=? and cu_tva='y' and deleted!='y'",
                            new Object[]{to.getProcent().doubleValue(), from.getProcent().doubleValue(), precision, from.getTvaId()});
                }
                // Its result is what the final message reports as the number of products and
                // services moved. Deleted rows keep their old rate.
                count = DBAccess.selectUidWithParams("update articole set tva_id=? where tva_id=? and deleted!='y'",
                        new Object[]{to.getTvaId(), from.getTvaId()});
                DBAccess.commitTransaction();
            } catch (SQLException ex) {
                // Any SQL failure undoes both updates and is then rethrown to the outer catch,
                // which shows it and keeps the dialog open.
                DBAccess.rollbackTransaction();
                throw ex;
            }
            // The refresh timer is started only after a successful commit.
            Common.startRefreshTimer();
            Messages.showInfo(this, "Cota TVA a fost schimbata pentru " + count + " produse/servicii.", "Schimbare cota TVA");
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The error message is shown only when SBExceptionManager.handleConnectionException
            // returns false.
            if (!SBExceptionManager.handleConnectionException(ex)) {
                Messages.showError(this, ex.getMessage(), "Eroare");
            }
            return false;
        }
    }
}
