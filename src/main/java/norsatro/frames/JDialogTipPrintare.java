/*
 * Lets the user pick a print variant and keeps its print_id for the caller. Each constructor fills
 * two parallel lists, ids and radio buttons, in display order. initComponents then groups the
 * radios, preselects the first and, when asked, shows the dialog. The OK button copies the
 * selected radio's id into tipPrint and disposes the dialog. Because both constructors are
 * application-modal, a caller that lets the dialog show itself can read getTipPrint() once the
 * constructor returns.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import norsatro.util.SBSwingUtils;

/**
 * Asks for the print variant of a document (print_id). Receipts: 6 one receipt, 1 two, 2 three,
 * 4 one A5. Documents: 1 and 2 carry a receipt (one or two copies on A4); 3 one A4, 4 two, 5
 * three, 6 one A5. Built modal, it shows itself and getTipPrint() is read afterwards; closing it
 * keeps the first variant.
 */
public class JDialogTipPrintare extends JDialog {

    /**
     * Holds the id of the first option from the moment the dialog is built, so closing the window
     * without OK returns that one.
     */
    private int tipPrint;
    /**
     * Parallel lists: radios.get(i) is the button for ids.get(i), and add keeps them the same
     * length.
     */
    private final ArrayList<JRadioButton> radios = new ArrayList<JRadioButton>();
    private final ArrayList<Integer> ids = new ArrayList<Integer>();

    /** Print variant of a receipt. */
    public JDialogTipPrintare(Window parent, boolean modal) {
        // Modality is application-modal whatever modal says; modal only decides whether
        // initComponents shows the dialog.
        super(parent, ModalityType.APPLICATION_MODAL);
        add(6, "1 chitanta");
        add(1, "2 chitante");
        add(2, "3 chitante");
        add(4, "1 chitanta A5");
        initComponents("Tipul printarii", "Continua", modal);
    }

    public JDialogTipPrintare(Window parent, boolean modal, boolean cuChitanta, boolean dubluCuChitanta, char tipDoc,
            String buttonText) {
        this(parent, modal, cuChitanta, dubluCuChitanta, tipDoc, buttonText, false);
    }

    /** layout2: the layout 2 model has no three-copy variant. */
    public JDialogTipPrintare(Window parent, boolean modal, boolean cuChitanta, boolean dubluCuChitanta, char tipDoc,
            String buttonText, boolean layout2) {
        super(parent, ModalityType.APPLICATION_MODAL);
        // The document noun follows tipDoc: 'p' gives proforma, 'z' gives aviz, any other value
        // gives factura, with the plural in mai.
        String unu = tipDoc == 'p' ? "proforma" : tipDoc == 'z' ? "aviz" : "factura";
        String mai = tipDoc == 'p' ? "proforme" : tipDoc == 'z' ? "avize" : "facturi";
        // With a receipt only ids 1 and 2 are offered, and 2 only when dubluCuChitanta is set.
        // Without a receipt ids 3, 4, 5 and 6 are offered, leaving out 5 for layout2.
        if (cuChitanta) {
            add(1, "1 " + unu + " si 1 chitanta");
            if (dubluCuChitanta) {
                add(2, "2 " + mai + " si 2 chitante");
            }
        } else {
            add(3, "1 " + unu);
            add(4, "2 " + mai);
            if (!layout2) {
                add(5, "3 " + mai);
            }
            add(6, "1 " + unu + " A5");
        }
        initComponents("Tipul printarii", buttonText, modal);
    }

    private void add(int id, String text) {
        ids.add(id);
        radios.add(new JRadioButton(text));
    }

    private void initComponents(String title, String buttonText, boolean show) {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(title);
        JPanel optionsPanel = new JPanel(new GridLayout(0, 1));
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Alegeti modul de printare"));
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton r : radios) {
            group.add(r);
            optionsPanel.add(r);
        }
        // The first option is preselected, so initComponents needs at least one option added; each
        // constructor adds at least one.
        radios.get(0).setSelected(true);
        tipPrint = ids.get(0);
        JButton okButton = new JButton(buttonText);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The ButtonGroup lets only one radio be selected, so the loop sets tipPrint at
                // most once.
                for (int i = 0; i < radios.size(); i++) {
                    if (radios.get(i).isSelected()) {
                        tipPrint = ids.get(i);
                    }
                }
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(optionsPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
        SBSwingUtils.setupDialog(this);
        if (show) {
            setVisible(true);
        }
    }

    public int getTipPrint() {
        return tipPrint;
    }
}
