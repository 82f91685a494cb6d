/*
 * Lets the user share a document quantity among stock lots. Each StocArticol lot is wrapped in an
 * ArticoleStoc whose chosen quantity starts at zero and is edited in the table's last column.
 * "Alege" is accepted only when the chosen quantities add up exactly to the document quantity. The
 * dialog ends in one of three ways: a manual choice (exit false, fifo false), FIFO (exit false,
 * fifo true), or cancel (exit true). The caller reads isExit, isFifo and getArticole once the
 * dialog closes.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.beans.StocArticol;
import norsatro.util.SBSwingUtils;

/**
 * Manual choice of the stock lots an article leaves from: one row per lot (entry date, price,
 * quantity on stock) with the quantity to take. "FIFO" lets the program take the oldest lots,
 * "Renunta" stops the save.
 */
public class JDialogAlegeStocArticol extends JDialog {

    /** A lot and the quantity chosen from it. */
    public static class ArticoleStoc {
        StocArticol stocArticol;
        /**
         * Starts at zero, so lots left unedited add nothing to the total.
         */
        BigDecimal cantitateSelectata = BigDecimal.ZERO;

        public ArticoleStoc(StocArticol stocArticol) {
            this.stocArticol = stocArticol;
        }

        public BigDecimal getCantitateSelectata() {
            return cantitateSelectata;
        }

        public StocArticol getStocArticol() {
            return stocArticol;
        }
    }

    /**
     * A row index in the table is the index in this vector; getArticole returns this same vector,
     * not a copy.
     */
    private final Vector<ArticoleStoc> articole = new Vector<ArticoleStoc>();
    private final BigDecimal cantitate;
    /**
     * Defaults to true, so closing the window counts as a cancel; fifo keeps its default of true
     * then.
     */
    private boolean exit = true;
    private boolean fifo = true;
    private JTable table;

    public JDialogAlegeStocArticol(Window parent, String denumire, BigDecimal cantitate, Vector<StocArticol> stoc) {
        // With application modality, showing the dialog blocks the caller until dispose.
        super(parent, ModalityType.APPLICATION_MODAL);
        this.cantitate = cantitate;
        for (StocArticol s : stoc) {
            articole.add(new ArticoleStoc(s));
        }
        initComponents(denumire);
    }

    private void initComponents(String denumire) {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Alegere stoc " + denumire);
        table = new JTable(new AbstractTableModel() {
            final String[] cols = {"Data intrarii", "Pret intrare", "Cantitate pe stoc", "Cantitate aleasa"};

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
            public boolean isCellEditable(int r, int c) {
                // Only "Cantitate aleasa" can be edited; the lot's own data is read-only.
                return c == 3;
            }

            @Override
            public Object getValueAt(int r, int c) {
                ArticoleStoc a = articole.get(r);
                switch (c) {
                    case 0:
                        // A lot with no entry date shows an empty cell instead of failing.
                        return a.stocArticol.getDataIntrarii() == null ? "" : Common.slashDateFormat.format(a.stocArticol.getDataIntrarii());
                    case 1:
                        return a.stocArticol.getPret();
                    case 2:
                        return a.stocArticol.getCantitate();
                    default:
                        return a.cantitateSelectata;
                }
            }

            @Override
            public void setValueAt(Object v, int r, int c) {
                try {
                    // A decimal comma is accepted: " 1,5 " is trimmed, becomes "1.5" and parses to
                    // 1.5.
                    BigDecimal b = new BigDecimal(v.toString().trim().replace(',', '.'));
                    // A value below zero or above the lot's stock is rejected, and the previous
                    // choice stays; e.g. 4 on a lot of 3 shows the warning.
                    if (b.signum() < 0 || b.compareTo(articole.get(r).stocArticol.getCantitate()) > 0) {
                        Messages.showWarning(JDialogAlegeStocArticol.this, "Cantitate invalida pentru acest lot!", "Atentie");
                        return;
                    }
                    articole.get(r).cantitateSelectata = b;
                } catch (NumberFormatException e) {
                    Messages.showWarning(JDialogAlegeStocArticol.this, "Introduceti un numar!", "Atentie");
                }
            }
        });
        JButton alegeButton = new JButton("Alege");
        JButton fifoButton = new JButton("FIFO");
        JButton renuntaButton = new JButton("Renunta");
        alegeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Commits a value still being typed in a cell; without this the last edit would be
                // left out of the total.
                if (table.getCellEditor() != null) {
                    table.getCellEditor().stopCellEditing();
                }
                BigDecimal total = BigDecimal.ZERO;
                for (ArticoleStoc a : articole) {
                    total = total.add(a.cantitateSelectata);
                }
                // compareTo ignores scale, so 2.50 matches 2.5. Example: for a quantity of 5, lots
                // of 3 and 2 pass, while 3 and 1 (total 4) warn and keep the dialog open.
                if (total.compareTo(cantitate) != 0) {
                    Messages.showWarning(JDialogAlegeStocArticol.this, "Totalul ales (" + total + ") trebuie sa fie egal cu cantitatea documentului ("
                            + cantitate + ")!", "Atentie");
                    return;
                }
                exit = false;
                fifo = false;
                dispose();
            }
        });
        fifoButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                exit = false;
                fifo = true;
                dispose();
            }
        });
        renuntaButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only exit is set, so fifo keeps whatever value it had.
                exit = true;
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(alegeButton);
        buttons.add(fifoButton);
        buttons.add(renuntaButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel(" Cantitate de descarcat: " + cantitate), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
        SBSwingUtils.setupDialog(this);
    }

    public boolean isExit() {
        return exit;
    }

    public boolean isFifo() {
        return fifo;
    }

    public Vector<ArticoleStoc> getArticole() {
        return articole;
    }
}
