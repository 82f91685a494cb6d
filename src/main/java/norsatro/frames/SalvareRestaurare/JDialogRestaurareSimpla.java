/*
 * Builds and shows a fixed dialog that explains how to restore previously saved data and offers
 * one button that starts the restore. The constructor stores the given SalvareRestaurare
 * controller, builds the whole component tree in initComponents, then positions the dialog and
 * hands it to SBSwingUtils.setupDialog. Every text block is a constant HTML string shown in a
 * read-only JEditorPane, paired with an icon inside a tinted sub-panel. The layout is a
 * single-column GridBagLayout with rows 0, 1 and 3 to 7. A click on the button is forwarded to the
 * controller, so the dialog holds no restore logic of its own.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.GridBagConstraints;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norsatro.util.SBSwingUtils;

public class JDialogRestaurareSimpla extends JDialog {

	/**
	 * Each HTML constant carries its own inline CSS for font family, size and margin, so the look
	 * of the text comes from these strings and not from the setFont calls made on the panes that
	 * show them.
	 */
	private static final String introHtml = "<html>" +
	                                          "<div style=\"font-family:Verdana;" +
	                                          "font-size:15;" +
	                                          "margin:5px;\">" +
	                                          "Aici puteti restaura datele pe care le-ati salvat anterior.</html>";
	
	private static final String clientPromoHtml = "<html>" +
                                                    "<div style=\"font-family:Verdana;" + 
                                                        "font-size:11;" +
                                                        "margin:5px;\">" +
                                                        "Dupa ce deveniti client Nordfact " +
                                                        "veti putea avea acces la o metoda de " +
                                                        "salvare a datelor ce va ofera " +
                                                        "siguranta chiar si in caz de " +
                                                        "virusare sau distrugere a " +
                                                        "computerului personal.</html>";
	
	/**
	 * Orange spans mark the two key instructions, picking the last saved file and the exact button
	 * caption, which must match the text given to restoreButton.
	 */
	private static final String selectFileHtml = "<html>" +
	                                               "<div style=\"font-family:Verdana;" +
	                                               "font-size:11;" +
	                                               "margin:5px;\">" +
	                                               "<br>" +
	                                                   "<b>Selectati</b> " +
	                                                   "<span style=\"color:#ff4800; font-weight:bold;\">" +
	                                                       "ultimul fisier salvat de dvs. " +
	                                                   "</span>" +
	                                               "<b>" +
	                                               " si apoi apasati butonul " +
	                                               "</b>" +
	                                               "<span style=\"color:#ff4800; font-weight:bold;\">" +
	                                                   "'Restaurare salvare locala'" +
	                                               "</span>" +
	                                               "<br><br>" +
	                                               "Nu folositi pentru restaurare alte " +
	                                               "fisiere decat cele " + 
	                                               "<span style=\"color:#ff4800;\">" +
	                                                   "salvate cu ajutorul lui Nordfact " +
	                                               "</span>.</div></html>";
	
	private static final String warningHtml = "<html>" +
                                                "<div style=\"font-family:Verdana;" +
                                                "font-size:11;" +
                                                "margin:5px;\">" +
                                                "<b>Atentie!</b> Toate modificarile facute de la respectiva " +
                                                "salvare vor fi pierdute!</div></html>";
			
	
	/**
	 * Set once in the constructor and read only when the button is clicked; it is package-private
	 * and may be null, as in main.
	 */
	SalvareRestaurare restoreController = null;
	
    private JButton restoreButton;
    private JEditorPane selectFileText;
    private JEditorPane warningText;
    private JEditorPane clientPromoText;
    private JEditorPane titleText;
    private JLabel selectIconLabel;
    private JLabel warningIconLabel;
    private JLabel clientPromoIconLabel;
    private JLabel imageLabel;
    private JPanel buttonPanel;
    private JPanel selectFilePanel;
    private JPanel clientPromoPanel;
    private JPanel warningPanel;
    private JPanel spacerPanel;
    private JPanel contentPanel;
    
	/**
	 * The parent may be null, which makes the dialog ownerless; ModalityType is inherited from
	 * java.awt.Dialog, so mt decides whether other windows stay usable while this one is open.
	 */
	public JDialogRestaurareSimpla(Window parent, ModalityType mt, SalvareRestaurare controller) {
		super(parent, mt);
		restoreController = controller;
		// Components must exist and pack() must have run before positioning, because
		// setLocationRelativeTo centres on the parent using the dialog's current size.
		initComponents();
		setLocationRelativeTo(parent);
		
        SBSwingUtils.setupDialog(this);
	}

	/**
	 * Builds the component tree in one pass and ends with pack(), so the dialog's size follows
	 * from the preferred sizes set here, mainly the 650 by 450 of contentPanel.
	 */
	private void initComponents() {
		contentPanel = new JPanel();
		titleText = new JEditorPane();
		imageLabel = new JLabel();
		selectFilePanel = new JPanel();
		selectFileText = new JEditorPane();
		selectIconLabel = new JLabel();
		warningPanel = new JPanel();
		warningText = new JEditorPane();
		warningIconLabel = new JLabel();
		clientPromoPanel = new JPanel();
		clientPromoText = new JEditorPane();
		clientPromoIconLabel = new JLabel();
		buttonPanel = new JPanel();
		restoreButton = new JButton();
		spacerPanel = new JPanel();
		GridBagConstraints gridBagConstraints;

		// Closing the window disposes the dialog and frees its native resources instead of only
		// hiding it, so a closed instance is not meant to be shown again.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Restaurare");
		// The content pane holds only contentPanel, so the horizontal BoxLayout simply lets that
		// one panel fill it.
		getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

		contentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
		contentPanel.setForeground(new java.awt.Color(255, 249, 242));
		contentPanel.setPreferredSize(new java.awt.Dimension(650, 450));
		contentPanel.setLayout(new java.awt.GridBagLayout());

		titleText.setEditable(false);
		titleText.setBorder(null);
		titleText.setContentType("text/html");
		titleText.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); 
		titleText.setName("epTitlu");
		// setText is called after setContentType("text/html"), so the string is parsed as HTML; in
		// the other order it would be shown as plain markup.
		titleText.setText(introHtml);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		// Only the title row and the spacer row have a vertical weight, so they share any extra
		// height: for example, with 90 extra pixels the title row gets 0.1/0.9 of it, 10 px, and
		// the spacer 80 px.
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 100, 5, 25);
		contentPanel.add(titleText, gridBagConstraints);

		imageLabel.setPreferredSize(new java.awt.Dimension(210, 90));
		// ImageIcon with a relative file name resolves against the process's working directory, so
		// the images appear only when the program runs from a directory that contains images/.
		imageLabel.setIcon(new ImageIcon("./images/icons/restaurare+date_03.png"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(0, 25, 5, 25);
		contentPanel.add(imageLabel, gridBagConstraints);

		// Each message sits in its own sub-panel whose background colour gives the message its
		// tint; the icon is placed in column 0 and the text in column 1.
		selectFilePanel.setBackground(new java.awt.Color(244, 252, 255));
		selectFilePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(239, 244, 247)));
		selectFilePanel.setLayout(new java.awt.GridBagLayout());

		selectFileText.setEditable(false);
		selectFileText.setBorder(null);
		selectFileText.setContentType("text/html");
		selectFileText.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); 
		selectFileText.setName("epText2");
		// A non-opaque pane lets the sub-panel's tinted background show through behind the text.
		selectFileText.setOpaque(false);
		selectFileText.setText(selectFileHtml);
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// Only the text column has horizontal weight, so widening the panel widens the text while
		// the icon column keeps its natural width.
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		selectFilePanel.add(selectFileText, gridBagConstraints);

		selectIconLabel.setIcon(new ImageIcon("./images/icons/information.png"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		selectFilePanel.add(selectIconLabel, gridBagConstraints);
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Row 2 of contentPanel is never filled; GridBagLayout gives an empty row zero height, so
		// the select panel sits directly below the image.
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(10, 45, 10, 45);
		contentPanel.add(selectFilePanel, gridBagConstraints);

		warningPanel.setBackground(new java.awt.Color(255, 250, 234));
		warningPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(255, 249, 242)));
		warningPanel.setLayout(new java.awt.GridBagLayout());

		warningText.setEditable(false);
		warningText.setBorder(null);
		warningText.setContentType("text/html");
		warningText.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11)); 
		warningText.setName("epText3");
		warningText.setOpaque(false);
		warningText.setText(warningHtml);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		warningPanel.add(warningText, gridBagConstraints);

		// The warning panel repeats the select panel's icon-plus-text pattern, with a warm
		// background and a warning icon instead of the information icon.
		warningIconLabel.setIcon(new ImageIcon("./images/icons/ico_problema.png"));
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		warningPanel.add(warningIconLabel, gridBagConstraints);
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		// Rows 3, 4 and 5 fix the top-to-bottom order: instructions, then the warning, then the
		// promotional note.
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 45, 5, 45);
		contentPanel.add(warningPanel, gridBagConstraints);

		clientPromoPanel.setBackground(new java.awt.Color(244, 252, 255));
		clientPromoPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(239, 244, 247)));
		clientPromoPanel.setLayout(new java.awt.GridBagLayout());

		clientPromoText.setEditable(false);
		clientPromoText.setBorder(null);
		clientPromoText.setContentType("text/html");
		clientPromoText.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
		clientPromoText.setName("epText2");
		clientPromoText.setOpaque(false);
		clientPromoText.setText(clientPromoHtml);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		clientPromoPanel.add(clientPromoText, gridBagConstraints);

		// Same information icon and same tint as the select panel, so both informational blocks
		// look alike and the warning stands out.
		clientPromoIconLabel.setIcon(new ImageIcon("./images/icons/information.png"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		clientPromoPanel.add(clientPromoIconLabel, gridBagConstraints);
	
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(10, 45, 10, 45);
		contentPanel.add(clientPromoPanel, gridBagConstraints);

		buttonPanel.setLayout(new java.awt.GridBagLayout());

		restoreButton.setText("Restaurare salvare locala");
		// When buttonPanel is narrower than the 230 px preferred width, GridBagLayout falls back
		// to this 180 px minimum before it starts clipping.
		restoreButton.setMinimumSize(new java.awt.Dimension(180, 23));
		restoreButton.setName("bOk");
		restoreButton.setPreferredSize(new java.awt.Dimension(230, 23));
		restoreButton.setIcon(new ImageIcon("./images/buttons/disks.gif"));
		restoreButton.setToolTipText("Restaurati un fisier salvat manual de catre dumneavoastra pe computer.");
		// The anonymous listener only forwards to restoreButtonActionPerformed, keeping the click
		// handling in a named method of this class.
		restoreButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				restoreButtonActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
		buttonPanel.add(restoreButton, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		// SOUTH anchoring keeps the button at the bottom of its row if that row ever gets taller
		// than the button panel.
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new java.awt.Insets(10, 45, 10, 45);
		contentPanel.add(buttonPanel, gridBagConstraints);

		// The empty spacer takes most of the extra height (weighty 0.8, fill BOTH), which keeps
		// the content rows packed near the top when the dialog is enlarged.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 0.8;
		contentPanel.add(spacerPanel, gridBagConstraints);

		getContentPane().add(contentPanel);
		pack();
	}

	/**
	 * Runs on the event dispatch thread and delegates the whole restore to runOperation on the
	 * controller given to the constructor; choosing the file and replacing the data are not done
	 * in this class.
	 */
	private void restoreButtonActionPerformed(ActionEvent evt) {
		restoreController.runOperation();
	}

	/**
	 * Opens the dialog on its own, with no owner and no controller; setLocationRelativeTo(null)
	 * centres it on the screen, and setVisible blocks until the modal dialog is closed.
	 */
	public static void main(String[] args) {
		new JDialogRestaurareSimpla(null, ModalityType.APPLICATION_MODAL, null).setVisible(true);
	}
}
