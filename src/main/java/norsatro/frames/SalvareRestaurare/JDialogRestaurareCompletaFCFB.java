/*
 * Builds a dialog that explains three ways to restore a saved database (a local file, a remote
 * server, the cloud) and sends each choice to the SalvareRestaurare object passed in at
 * construction. The constructor builds the whole component tree in buildUi, then places the packed
 * window and hands it to SBSwingUtils.setupDialog. Each of the three buttons forwards its click to
 * a different handler method, so the dialog itself restores nothing. The cloud section also holds
 * an HTML link whose clicks reach hyperlinkUpdate and are opened through SBDesktop.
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
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.swingutils.JGradientPanel;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * Implements HyperlinkListener itself so the link pane in the cloud section can register the
 * dialog directly as its listener.
 */
public class JDialogRestaurareCompletaFCFB extends JDialog implements HyperlinkListener{
	
	/**
	 * Each text block is a complete HTML document with an inline Verdana style and a 5px margin.
	 * It renders as markup only because its target pane gets the content type text/html before
	 * setText is called.
	 */
	private static final String titleHtml = "<html><div style=\"font-family:Verdana;font-size:15;margin:5px;\">Restaurati o baza de date salvata anterior</html>";
	private static final String introHtml = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Smart Bill ofera <b>trei moduri de a va restaura</b> datele: </html>";
	/**
	 * The numbers inside the three subtitles (1 local, 2 server, 3 cloud) follow the rows the
	 * sections occupy in mainPanel (gridy 2, 3 and 4), not the order the constants are declared
	 * in.
	 */
	private static final String localSubtitleHtml ="<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">1. Restaurare date salvate local</span></div></html>";
	private static final String cloudSubtitleHtml ="<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">3. Preluare date din Cloud</span> - doar pentru utilizatorii <span style=\"color:#ff4800; font-weight:bold;\">Noului Smart Bill CLOUD</span></div></html>";
	private static final String serverSubtitleHtml = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><span style=\"color:#ff4800; font-weight:bold;\">2. Restaurare de pe serverul Smart Bill</span> - doar pentru clientii <span style=\"color:#ff4800; font-weight:bold;\">Serviciului Backup si Rapoarte Online</span></div></html>";
	private static final String localText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Presupune operatiunea de restaurare a unui fisier salvat manual de catre Dvs pe computer. Apasati butonul corespunzator de mai jos si selectati fisierul cu salvarea datelor pe care doriti sa-l restaurati.</html>";
	private static final String cloudText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Preluarea bazei de date se face cu toate datele aflate in Cloud la momentul realizarii acesteia. <br>Cu Smart Bill CLOUD poti factura <b>oricand, oriunde, de pe orice dispozitiv</b>. Simultan!</div></html>";
	private static final String serverText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\">Presupune operatiunea de restaurare a unui fisier salvat manual de Dvs sau automat de catre program de pe serverul Smart Bill. Apasati butonul corespunzator de mai jos si selectati de pe server fisierul dorit.<br>Veti gasi de asemenea detalii legate de documentele continute in acest fisier pentru a va asigura ca restaurati fisierul corect!</html>";
	private static final String warningText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><b>Atentie!</b> Aceasta operatiune presupune stergerea si inlocuirea bazei de date curente cu cea existenta in salvarea restaurata! </div></html>";
	/**
	 * The href in this markup is read back in hyperlinkUpdate through the event's URL, so editing
	 * it changes what gets opened.
	 */
	private static final String linkText = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;\"><a href=\"http://www.cloud-info.example\">Smart Bill CLOUD este revolutionar pentru facturare. Pentru detalii apasati aici.</a></div></html>";
	
	
	
	/**
	 * Set once by the constructor and read only by the three button handlers; the dialog never
	 * calls any other method on it.
	 */
	SalvareRestaurare restoreHandler = null;
	/**
	 * Every component is kept as a field, but after buildUi nothing reads these fields again; each
	 * is created once and never replaced.
	 */
	private JButton localButton;
	private JButton cloudButton;
	private JButton serverButton;
	private JEditorPane linkPane;
	private JEditorPane introPane;
	private JEditorPane cloudSubtitlePane;
	private JEditorPane localSubtitlePane;
	private JEditorPane serverSubtitlePane;
	private JEditorPane warningPane;
	private JEditorPane localTextPane;
	private JEditorPane serverTextPane;
	private JEditorPane cloudTextPane;
	private JEditorPane titlePane;
	private JLabel localIcon;
	private JLabel serverIcon;
	private JLabel warningIcon;
	private JLabel cloudIcon;
	private JLabel pcIcon;
	private JLabel syncIcon;
	private JLabel hddIcon;
	private JPanel serverPanel;
	private JPanel buttonPanel;
	private JPanel cloudPanel;
	private JPanel localPanel;
	private JPanel warningPanel;
	private JPanel headerPanel;
	private JPanel mainPanel;

	/**
	 * The parent and modality go straight to JDialog; with APPLICATION_MODAL, setVisible(true)
	 * blocks the caller until the dialog is disposed.
	 */
	public JDialogRestaurareCompletaFCFB(Window parent,Dialog.ModalityType mt,SalvareRestaurare restoreHandler){
		super(parent,mt);
		this.restoreHandler = restoreHandler;
		
		// Must run before setLocationRelativeTo, because buildUi ends with pack(); centring uses
		// the current window size, which is still zero before packing.
		buildUi();
		// With a null parent, as main passes, the window is centred on the screen instead of over
		// another window.
		setLocationRelativeTo(parent);
		
		// Runs last, so it receives a dialog that is already laid out and positioned.
		SBSwingUtils.setupDialog(this);
	}
	
	/**
	 * Creates every component first, then configures and adds them section by section into a
	 * single-column GridBagLayout on mainPanel: header at row 0, intro 1, local 2, server 3, cloud
	 * 4, warning 5, buttons 6. It finishes with pack(), so the window size comes from the
	 * preferred sizes set here.
	 */
	private void buildUi(){
		mainPanel = new JPanel();
		headerPanel = new JPanel();
		titlePane = new JEditorPane();
		pcIcon = new JLabel();
		syncIcon = new JLabel();
		hddIcon = new JLabel();
		introPane = new JEditorPane();
		localPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,new Color(249,250,252),new Color(240,246,255));
		localSubtitlePane = new JEditorPane();
		localTextPane = new JEditorPane();
		localIcon = new JLabel();
		serverPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,new Color(249,250,252),new Color(240,246,255));
		serverTextPane = new JEditorPane();
		serverIcon = new JLabel();
		serverSubtitlePane = new JEditorPane();		
		cloudPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL,new Color(249,250,252),new Color(240,246,255));
		cloudTextPane = new JEditorPane();
		cloudIcon = new JLabel();
		cloudSubtitlePane = new JEditorPane();
		linkPane = new JEditorPane();
		warningPanel = new JPanel();
		warningPane = new JEditorPane();
		warningIcon = new JLabel();
		buttonPanel = new JPanel();
		localButton = new JButton();
		serverButton = new JButton();
		cloudButton = new JButton();

		// Closing the window disposes the dialog, which also releases a modal setVisible(true)
		// call waiting in the caller.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Restaurare");
		// A horizontal BoxLayout holding only mainPanel, so mainPanel's preferred size largely
		// sets the packed window size.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

		mainPanel.setBorder(BorderFactory.createTitledBorder(""));
		// The 740x680 preferred size is what pack() mostly works from; the rows inside are
		// arranged within this area.
		mainPanel.setPreferredSize(new Dimension(740, 680));
		mainPanel.setLayout(new GridBagLayout());

		headerPanel.setLayout(new GridBagLayout());

		titlePane.setEditable(false);
		titlePane.setBorder(null);
		// setContentType must come before setText; in the other order the HTML editor kit is not
		// yet installed and the tags would show as literal text. The same order is kept for every
		// pane below.
		titlePane.setContentType("text/html");
		titlePane.setFont(new Font("Verdana", Font.PLAIN, 11));
		titlePane.setName("epTitle"); 
		
		titlePane.setText(titleHtml);
		// A fresh GridBagConstraints is created for each add, so no fields such as fill, weight or
		// insets carry over from the previous component.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		// Only the title column has a nonzero weightx, so extra header width goes to the title and
		// the three icons stay packed against the right.
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(5, 0, 5, 5);
		headerPanel.add(titlePane, gridBagConstraints);

		// A fixed preferred size keeps the layout the same even if the image file fails to load.
		// The path is resolved against the process working directory, not the classpath.
		pcIcon.setPreferredSize(new Dimension(42, 31));
		pcIcon.setIcon(new ImageIcon("./images/icons/pc.png"));     
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		headerPanel.add(pcIcon, gridBagConstraints);

		syncIcon.setPreferredSize(new Dimension(24, 23));
		syncIcon.setIcon(new ImageIcon("./images/icons/sync.png"));   
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		// Wider left and right insets (15) set the sync icon apart from the icons on either side.
		gridBagConstraints.insets = new Insets(5, 15, 5, 15);
		headerPanel.add(syncIcon, gridBagConstraints);

		hddIcon.setPreferredSize(new Dimension(32, 30));
		hddIcon.setIcon(new ImageIcon("./images/icons/hdd.png"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		headerPanel.add(hddIcon, gridBagConstraints);

		// All mainPanel rows use gridx 0 and weightx 0.1, so the single column takes all extra
		// width and every section stretches to the same width.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(2, 25, 2, 25);
		mainPanel.add(headerPanel, gridBagConstraints);

		introPane.setContentType("text/html");
		introPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		introPane.setName("epMiddle"); 
		
		introPane.setText(introHtml);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(2, 25, 2, 25);
		mainPanel.add(introPane, gridBagConstraints);

		// The empty titled border draws only a frame around the section, with no caption.
		localPanel.setBorder(BorderFactory.createTitledBorder("")); 
		localPanel.setLayout(new GridBagLayout());

		localSubtitlePane.setEditable(false);
		localSubtitlePane.setContentType("text/html");
		localSubtitlePane.setFont(new Font("Verdana", Font.PLAIN, 11));
		localSubtitlePane.setName("epSubtitluLocal");
		// Non-opaque panes let the gradient background of the section panel show through behind
		// the text.
		localSubtitlePane.setOpaque(false); 
		
		localSubtitlePane.setText(localSubtitleHtml);
		gridBagConstraints = new GridBagConstraints();
		// With gridx and gridy left at RELATIVE and nothing yet in row 0, the subtitle lands on
		// the top row spanning both the icon column and the text column.
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		localPanel.add(localSubtitlePane, gridBagConstraints);

		localTextPane.setEditable(false);
		localTextPane.setBorder(null);
		localTextPane.setContentType("text/html");
		localTextPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		localTextPane.setName("epText4"); 
		localTextPane.setOpaque(false);
		
		localTextPane.setText(	localText);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		// fill BOTH with weightx and weighty 0.1 lets the text take the space beside the fixed
		// 90x90 icon in column 0.
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		localPanel.add(localTextPane, gridBagConstraints);

		localIcon.setPreferredSize(new Dimension(90, 90));
		localIcon.setIcon(new ImageIcon("./images/icons/sync-hdd.png")); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		localPanel.add(localIcon, gridBagConstraints);

		// Row 2 of mainPanel; the server and cloud sections below use rows 3 and 4 with slightly
		// larger vertical insets.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(2, 25, 2, 25);
		mainPanel.add(localPanel, gridBagConstraints);

		serverPanel.setBorder(BorderFactory.createTitledBorder(""));
		serverPanel.setLayout(new GridBagLayout());

		serverTextPane.setEditable(false);
		serverTextPane.setBorder(null);
		serverTextPane.setContentType("text/html");
		serverTextPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		serverTextPane.setName("epText5"); 
		serverTextPane.setOpaque(false);
		
		serverTextPane.setText(serverText);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		serverPanel.add(serverTextPane, gridBagConstraints);

		serverIcon.setPreferredSize(new Dimension(90, 90));
		serverIcon.setIcon(new ImageIcon("./images/icons/sync-pc.png")); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		serverPanel.add(serverIcon, gridBagConstraints);

		serverSubtitlePane.setEditable(false);
		serverSubtitlePane.setContentType("text/html");
		serverSubtitlePane.setFont(new Font("Verdana", Font.PLAIN, 11));
		serverSubtitlePane.setName("epSubtitluPremium"); 
		serverSubtitlePane.setOpaque(false);
		
		serverSubtitlePane.setText(serverSubtitleHtml);
		// Added after the icon and text, but with RELATIVE coordinates it still takes row 0 across
		// both columns because that row is still empty. It has no weightx, unlike the local
		// subtitle.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		serverPanel.add(serverSubtitlePane, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(5, 25, 5, 25);
		mainPanel.add(serverPanel, gridBagConstraints);

		cloudPanel.setBorder(BorderFactory.createTitledBorder(""));
		cloudPanel.setLayout(new GridBagLayout());

		cloudTextPane.setEditable(false);
		cloudTextPane.setBorder(null);
		cloudTextPane.setContentType("text/html");
		cloudTextPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		// The cloud text pane is given the same component name as the server text pane.
		cloudTextPane.setName("epText5"); 
		cloudTextPane.setOpaque(false);
		
		cloudTextPane.setText(cloudText);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		cloudPanel.add(cloudTextPane, gridBagConstraints);

		cloudIcon.setPreferredSize(new Dimension(90, 90));
		cloudIcon.setIcon(new ImageIcon("./images/icons/cloud_r.png")); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		cloudPanel.add(cloudIcon, gridBagConstraints);

		cloudSubtitlePane.setEditable(false);
		cloudSubtitlePane.setContentType("text/html");
		cloudSubtitlePane.setFont(new Font("Verdana", Font.PLAIN, 11));
		cloudSubtitlePane.setName("epSubtitluPremium"); 
		cloudSubtitlePane.setOpaque(false);
		
		cloudSubtitlePane.setText(cloudSubtitleHtml);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		cloudPanel.add(cloudSubtitlePane, gridBagConstraints);

		// Hyperlink events are delivered only while a JEditorPane is not editable, so this line is
		// needed for hyperlinkUpdate to receive clicks.
		linkPane.setEditable(false);
		linkPane.setBorder(null);
		linkPane.setContentType("text/html");
		linkPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		linkPane.setName("epLink"); 
		linkPane.setOpaque(false);
		
		linkPane.setText(linkText);
		// Registers the dialog itself; hyperlinkUpdate then gets enter, exit and click events from
		// this pane.
		linkPane.addHyperlinkListener(this);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		// Row 2, column 1 places the link under the cloud text, aligned with it and not under the
		// icon.
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(0, 5, 5, 5);
		cloudPanel.add(linkPane, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(5, 25, 5, 25);
		mainPanel.add(cloudPanel, gridBagConstraints);

		// A pale yellow background sets the warning apart from the gradient sections; the
		// non-opaque pane inside lets it show through.
		warningPanel.setBackground(new Color(255, 250, 234));
		warningPanel.setBorder(BorderFactory.createTitledBorder("")); 
		warningPanel.setLayout(new GridBagLayout());

		warningPane.setEditable(false);
		warningPane.setBorder(null);
		warningPane.setContentType("text/html");
		warningPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		warningPane.setName("epText3"); 
		warningPane.setOpaque(false);
		
		warningPane.setText(warningText);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		warningPanel.add(warningPane, gridBagConstraints);

		// This icon has no preferred size, unlike the others, so its cell follows the loaded
		// image's own size.
		warningIcon.setIcon(new ImageIcon("./images/icons/ico_problema.png")); 
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		warningPanel.add(warningIcon, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(2, 25, 2, 25);
		mainPanel.add(warningPanel, gridBagConstraints);

		// buttonPanel keeps JPanel's default FlowLayout, so the three buttons sit centred side by
		// side with their fixed preferred widths (200, 250, 200).
		localButton.setText("Restaurare salvare locala");  
		localButton.setName("bOK"); 
		localButton.setPreferredSize(new Dimension(200, 23));
		localButton.setIcon(new ImageIcon("./images/buttons/disks.gif")); 
		// Each listener only forwards the event to a private method, which in turn calls one
		// method on restoreHandler.
		localButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onLocalRestore(evt);
			}
		});
		buttonPanel.add(localButton);

		serverButton.setText("Restaurare Backup si Rapoarte"); 
		serverButton.setName("bOKServer"); 
		serverButton.setPreferredSize(new Dimension(250, 23));
		serverButton.setIcon(new ImageIcon("./images/buttons/server-download.png")); 
		serverButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onServerRestore(evt);
			}
		});
		buttonPanel.add(serverButton);

		cloudButton.setText("Preluare din Cloud");
		cloudButton.setName("bIesire");  
		cloudButton.setPreferredSize(new Dimension(200, 23));
		cloudButton.setIcon(new ImageIcon("./images/buttons/cloudy.png")); 
		cloudButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onCloudRestore(evt);
			}
		});
		buttonPanel.add(cloudButton);

		// Last row of mainPanel; the 20px top inset separates the buttons from the warning above
		// them.
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.SOUTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(20, 25, 2, 25);
		mainPanel.add(buttonPanel, gridBagConstraints);

		getContentPane().add(mainPanel);

		// Sizes the window from the preferred sizes of the finished tree; components added after
		// this point would not be included until another pack or validate.
		pack();
		
	}
	
	/**
	 * The event is not used; the call goes straight to the handler on the event dispatch thread,
	 * so the dialog stays unresponsive until runOperation returns.
	 */
	private void onLocalRestore(ActionEvent evt){
		restoreHandler.runOperation();
	}
	
	/**
	 * Delegates to performAction on the same handler, also synchronously on the event dispatch
	 * thread.
	 */
	private void onServerRestore(ActionEvent evt){
		restoreHandler.performAction();
	}
	
	/**
	 * Delegates to restoreFromCloud on the same handler; the dialog is left open after it returns,
	 * as with the other two buttons.
	 */
	private void onCloudRestore(ActionEvent evt){
		restoreHandler.restoreFromCloud();
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		// Only ACTIVATED (a click) is handled; ENTERED and EXITED events from hovering over the
		// link fall through and do nothing.
		if(e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
			try{
				// getURL returns null when the href cannot be formed into a URL, and the URI
				// constructor can throw on malformed text; both cases end in the catch below.
				SBDesktop.browse(new URI(e.getURL().toString()));
			}catch(Exception ex){
				// Every failure, including one from SBDesktop.browse, is printed and swallowed, so
				// a link that fails to open leaves the dialog open and working.
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens the dialog on its own with no parent and no handler. Being application-modal,
	 * setVisible(true) blocks here until the window is closed.
	 */
	public static void main(String args[]){
		(new JDialogRestaurareCompletaFCFB(null, ModalityType.APPLICATION_MODAL,null)).setVisible(true);
	}

}
