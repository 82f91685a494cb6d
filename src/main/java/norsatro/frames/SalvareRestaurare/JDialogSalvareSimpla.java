/*
 * Shows a fixed information dialog urging the user to make a local save. Four read-only HTML panes
 * and two icons are stacked in a grid, followed by Save and Exit buttons. Save only forwards to
 * the SalvareRestaurare given to the constructor by calling runOperation, and the dialog stays
 * open. Exit disposes the dialog.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;

public class JDialogSalvareSimpla extends JDialog
{
	/**
	 * Rendered by JEditorPane as HTML. The &nbsp; entities indent the second line of the intro
	 * text.
	 */
	private static final String introText = "<html><div style=\"font-family:Verdana;font-size:14;margin:5px;color:#111111;\">Pentru a mentine o buna consistenta a datelor dvs.<br>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;este bine sa le protejati facand o salvare.</html>";
	/**
	 * The orange bold span highlights the key phrase. Like the other texts, it sets its own font
	 * inline in a div style.
	 */
	private static final String necessityText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">Salvarea este necesara</span> intrucat va va ajuta sa restaurati datele in cazul pierderii acestora</html>";
	private static final String frequencyText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Salvarea trebuie facuta pe <span style=\"color:#ff4800; font-weight:bold;\">cat se poate de des</span>, recomandat fiind sa se faca zilnic. Daca nu ati mai facut o salvare de mai mult de 7 zile veti fi atentionati de Smart Bill.<br><br>Dupa ce deveniti client Smart Bill veti putea avea acces la o metoda de salvare a datelor ce va ofera siguranta chiar si in caz de virusare sau distrugere a computerului personal.</html>";
	private static final String instructionText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Pentru a face o astfel de salvare trebuie doar sa apasati butonul <span style=\"color:#ff4800; font-weight:bold;\">'Salveaza'</span> de mai jos si sa puneti acest fisier intr-un <span style=\"color:#ff4800; font-weight:bold;\">loc sigur</span> pe calculatorul dumneavoastra, putand sa-l <span style=\"color:#ff4800; font-weight:bold;\">utilizati ulterior la restaurarea datelor</span> daca este nevoie.</html>";

	/**
	 * Used only to forward the Save click. The constructor stores it without a check, and main
	 * passes null.
	 */
	private SalvareRestaurare salvareRestaurare = null;

	// UI Variables
	private JButton exitButton;
	private JButton saveButton;
	private JEditorPane introPane;
	private JEditorPane necessityPane;
	private JEditorPane frequencyPane;
	private JEditorPane instructionPane;
	private JLabel firstIconLabel;
	private JLabel secondIconLabel;

	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel introPanel;
	private JPanel necessityPanel;
	private JPanel frequencyPanel;
	private JPanel instructionPanel;

    // End of variables declaration

	public JDialogSalvareSimpla(Window parent, Dialog.ModalityType mt, SalvareRestaurare salvareRestaurare)
	{
		// The owner may be any Window, frame or dialog, and the caller picks the modality type.
		super(parent, mt);
		this.salvareRestaurare = salvareRestaurare;
		initComponents();
		// This runs after initComponents because pack has then fixed the size that centering
		// needs.
		setLocationRelativeTo(parent);
		SBSwingUtils.setupDialog(this);
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        mainPanel = new JPanel();
        introPanel = new JPanel();
        introPane = new JEditorPane();
        necessityPanel = new JPanel();
        necessityPane = new JEditorPane();
        firstIconLabel = new JLabel();
        frequencyPanel = new JPanel();
        frequencyPane = new JEditorPane();
        // Vertical gradient from near-white to pale blue. instructionPane is made non-opaque below
        // so the gradient shows behind its text.
        instructionPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
        instructionPane = new JEditorPane();
        secondIconLabel = new JLabel();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        exitButton = new JButton();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Salvare");
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        // The fixed 650x450 preferred size sets the dialog size through pack, whatever the HTML
        // texts would ask for.
        mainPanel.setPreferredSize(new Dimension(650, 450));
        mainPanel.setLayout(new GridBagLayout());

        introPanel.setLayout(new GridBagLayout());

        introPane.setEditable(false);
        introPane.setBorder(null);
        introPane.setContentType("text/html");
        introPane.setText(introText);
        introPane.setName("epText");
        // No fill is set, so the intro pane keeps its preferred size and sits centred in its
        // panel.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        introPanel.add(introPane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 15, 2, 15);
        // mainPanel rows are 0 intro, 1 necessity, 2 frequency, 3 instructions and 4 buttons.
        // Every row has weighty 0.1, so extra height is shared evenly. The 15-pixel side insets
        // indent every row alike.
        mainPanel.add(introPanel, gridBagConstraints);

        necessityPanel.setLayout(new GridBagLayout());

        necessityPane.setEditable(false);
        necessityPane.setBorder(null);
        necessityPane.setContentType("text/html");
        necessityPane.setFont(new Font("Verdana", Font.PLAIN, 11));
        necessityPane.setText(necessityText);
        necessityPane.setName("epText1");
        gridBagConstraints = new GridBagConstraints();
        // The text sits in column 1 and takes the spare width (weightx 0.1). The icon sits in
        // column 0 to its left.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        necessityPanel.add(necessityPane, gridBagConstraints);

        // The 90x90 preferred size reserves the icon's column even before the image loads.
        firstIconLabel.setPreferredSize(new Dimension(90, 90));
        firstIconLabel.setIcon(new ImageIcon("./images/icons/salvare+simpla2_03.png"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // NORTH anchoring lines the icon up with the top of the text instead of centring it.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        necessityPanel.add(firstIconLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 15, 2, 15);
        mainPanel.add(necessityPanel, gridBagConstraints);

        frequencyPanel.setLayout(new GridBagLayout());

        frequencyPane.setEditable(false);
        frequencyPane.setBorder(null);
        frequencyPane.setContentType("text/html");
        frequencyPane.setFont(new Font("Verdana", Font.PLAIN, 11));
        frequencyPane.setName("epText2");
        frequencyPane.setText(frequencyText);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        // The zero top inset keeps this text close to the necessity row above.
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        frequencyPanel.add(frequencyPane, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 15, 2, 15);
        mainPanel.add(frequencyPanel, gridBagConstraints);

        // An empty-titled border draws a frame around the instruction block with no caption.
        instructionPanel.setBorder(BorderFactory.createTitledBorder(""));
        instructionPanel.setLayout(new GridBagLayout());

        instructionPane.setEditable(false);
        instructionPane.setBorder(null);
        instructionPane.setContentType("text/html");
        instructionPane.setFont(new Font("Verdana", Font.PLAIN, 11));
        instructionPane.setName("epText3");
        // Transparent, so the JGradientPanel background shows through the text.
        instructionPane.setOpaque(false);
        instructionPane.setText(instructionText);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        instructionPanel.add(instructionPane, gridBagConstraints);

        secondIconLabel.setIcon(new ImageIcon("./images/icons/salvare+simpla2_07.png"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        // This is the same cell (0,0) as instructionPane. With no fill and an EAST anchor, the
        // icon is drawn at its own size at the right edge of that cell.
        instructionPanel.add(secondIconLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 15, 2, 15);
        mainPanel.add(instructionPanel, gridBagConstraints);

        saveButton.setText("Salveaza");
        saveButton.setName("bOk");
        saveButton.setPreferredSize(new Dimension(200, 23));
        saveButton.setIcon(new ImageIcon("./images/buttons/disks.gif"));
        // Delegates to onSaveClicked, which passes control to SalvareRestaurare.
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        buttonPanel.add(saveButton);

        exitButton.setText("Iesire");
        exitButton.setName("bIesire");
        exitButton.setPreferredSize(new Dimension(100, 23));
        exitButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                onExitClicked(evt);
            }
        });
        buttonPanel.add(exitButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        // Row 4 puts the buttons under the instruction block. The panel's default FlowLayout
        // centres the two buttons.
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(2, 15, 2, 15);
        mainPanel.add(buttonPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        pack();
    }

    private void onSaveClicked(ActionEvent evt)
    {
    	// The dialog is not disposed here, so it stays open while and after the save runs.
    	salvareRestaurare.runOperation();
    }

    private void onExitClicked(ActionEvent evt)
    {
    	// Same effect as the title-bar close, given DISPOSE_ON_CLOSE set in initComponents.
    	dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Shows the dialog alone with no owner and no SalvareRestaurare. APPLICATION_MODAL makes
        // setVisible block until the dialog closes.
        new JDialogSalvareSimpla(null, Dialog.ModalityType.APPLICATION_MODAL, null).setVisible(true);
    }
}
