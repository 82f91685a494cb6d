/*
 * Shows, in a read-only table, the operations recorded in a backup kept on the server, one row per
 * element of the JSON array. The title carries the backup's name and date. The table is filled
 * once in the constructor, a label above says whether there are any operations, and the exit
 * button disposes the dialog.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.json.JSONArray;
import org.json.JSONObject;

import norsatro.util.SBSwingUtils;

/**
 * Journal of a backup kept on the server ("vezi detalii" in the list of server backups): the
 * operations the saved database had recorded, one row per jurnal entry. A null list (no answer
 * from the service) shows an empty table.
 */
public class JDialogUltimeleOperatiiServer extends JDialog {

    private static final String[] COLUMNS = {"Nr. crt.", "Data", "Utilizator", "Operatie", "Tip document", "Document"};
    /**
     * Field names read from each operation, in the order of COLUMNS after the first; KEYS[k] fills
     * column k+1.
     */
    private static final String[] KEYS = {"data", "user", "descriere", "tip_document", "document"};

    public JDialogUltimeleOperatiiServer(Window parent, Dialog.ModalityType modalityType, JSONArray operatii, String denumire, String data) {
        super(parent, "Jurnal activitate - salvarea " + denumire + " din " + data, modalityType);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Cells cannot be edited, so the table only displays.
        DefaultTableModel model = new DefaultTableModel(COLUMNS, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        // A null array gives zero rows and the label saying there are no operations.
        int n = operatii == null ? 0 : operatii.length();
        for (int i = 0; i < n; i++) {
            // optJSONObject yields null for an element that is not an object; such a row keeps its
            // number and gets empty strings. optString yields an empty string for a missing key.
            JSONObject op = operatii.optJSONObject(i);
            Object[] row = new Object[COLUMNS.length];
            // Rows are numbered from 1, so element 0 shows "1".
            row[0] = (i + 1) + "";
            for (int k = 0; k < KEYS.length; k++) {
                row[k + 1] = op == null ? "" : op.optString(KEYS[k]);
            }
            model.addRow(row);
        }
        JTable table = new JTable(model);
        table.setName("tOperatii"); // NOI18N
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A fixed preferred size of 800 by 450, so pack() sizes the dialog to it whatever the
        // number of rows.
        mainPanel.setPreferredSize(new Dimension(800, 450));
        mainPanel.add(new JLabel(n == 0 ? "Nu exista operatii inregistrate in aceasta salvare." : "Operatiile inregistrate in salvarea " + denumire + ":"),
                BorderLayout.NORTH);
        mainPanel.add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton exitButton = new JButton("Iesire", new ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.setName("bIesire"); // NOI18N
        exitButton.setPreferredSize(new Dimension(120, 23));
        exitButton.addActionListener(evt -> dispose());
        buttonPanel.add(exitButton);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel);
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }
}
