/*
 * Shows a modal dialog that lists firms, each in a selectable JPanelFirmaImport, and copies the
 * selected ones into the local firme folder. The dialog observes every firm panel; each
 * notification recounts the selection and shows, hides or rewords the confirmation strip above the
 * yes/no buttons. The yes button needs at least one selection, then starts an ImportTask worker
 * that copies firms one by one off the event thread. The worker publishes busy/idle chunks that
 * process() applies on the event thread, collecting failed names for done() to report before
 * disposing. The no button cancels any running worker and disposes at once.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import norsatro.Common;
import norsatro.Firma;
import norsatro.Messages;
import norsatro.swingutils.JGradientPanel;
import norsatro.swingutils.JPanelFirmaImport;
import norsatro.util.SBSwingUtils;

/**
 * The Class JDialogImportFirme.
 */
public class JDialogImportFirme extends JDialog implements Observer {

	/**
	 * Panels in the order the firms were added; the same list object is handed to ImportTask, so
	 * this order is also the copy order.
	 */
	ArrayList<JPanelFirmaImport> firmPanels = new ArrayList<JPanelFirmaImport>();

	/**
	 * Null until the yes button is pressed with at least one firm selected, which is why
	 * cancelImport checks it before cancelling.
	 */
	ImportTask importTask;

	private static String infoMessage = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;color:#111111;\">"
			+ "<b>Smart Bill 2017</b> poate copia <b>automat baza de date</b> din<br>"
			+ "versiunea Dvs de Smart Bill!<br><br>"
			+ "E important sa stiti ca <b>baza de date</b> din <b>Smart Bill 2017<br>" + "nu poate fi restaurata</b> ulterior in versiunea Dvs de Smart Bill.</html>";

	private static String singleFirmMessage = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;color:#111111;\">"
			+ "Doriti sa copiati si sa folositi baza de date pentru firma selectata?</html>";

	private static String multiFirmMessage = "<html><div style=\"font-family:Verdana;font-size:11;margin:5px;color:#111111;\">"
			+ "Doriti sa copiati si sa folositi baza de date pentru firmele selectate?</html>";

	private JButton noButton;
	private JButton yesButton;
	private JEditorPane infoPane;
	private JLabel confirmIcon;
	private JLabel infoIcon;
	private JEditorPane confirmPane;
	private JPanel confirmArea;
	private JPanel firmsPanel;
	private JPanel infoPanel;
	private JPanel mainPanel;
	private JPanel confirmPanel;
	private JPanel buttonPanel;

	/**
	 * Creates new form JDialogImportFirme
	 */
	public JDialogImportFirme(java.awt.Frame parent, Vector<Firma> firme) {
		super(parent, true);
		// Must run before addFirms, which fills firmsPanel and then wraps the content pane that
		// initComponents filled with mainPanel.
		initComponents();
		addFirms(firme);
		setTitle("Import firme");
		setLocationRelativeTo(parent);
		pack();

		// Queued so it runs after the pending layout work, scrolling mainPanel's top-left corner
		// into view so the dialog opens at the top of the list.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				mainPanel.scrollRectToVisible(new Rectangle(0, 0, 1, 1));
			}
		});
		SBSwingUtils.setupDialog(this);
	}

	/**
	 * Call this only once: it casts the content pane to JPanel and replaces it with a JScrollPane,
	 * so a second call would fail on that cast.
	 */
	public void addFirms(Vector<Firma> firme) {
		for (Firma f : firme) {
			JPanelFirmaImport jpf = new JPanelFirmaImport(f);
			// Registers the dialog so each selection change on this panel reaches update().
			jpf.addObserver(this);
			String path = f.getPath();
			// The tooltip is the install folder, so "C:\SB\.\firme\Acme" shows "C:\SB\".
			jpf.setToolTipText(JPanelFirmaImport.getInstallPath(path));
			firmsPanel.add(jpf);
			// A 30x30 spacer after every firm panel in the vertical box keeps the entries apart.
			firmsPanel.add(Box.createRigidArea(new Dimension(30, 30)));
			firmPanels.add(jpf);
		}

		JPanel main = (JPanel) getContentPane();
		JScrollPane mainJsp = new JScrollPane(main);

		// One scroll-arrow click moves 30 pixels instead of the default single pixel.
		mainJsp.getVerticalScrollBar().setUnitIncrement(30);
		mainJsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// With no horizontal bar, content must fit the 500-pixel width set below; wider content is
		// clipped rather than scrolled.
		mainJsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		setContentPane(mainJsp);
		// The dialog may shrink to 500x400, where the vertical scroll bar takes over.
		setMinimumSize(new Dimension(500, 400));
		if (firme.size() < 4) {
			setPreferredSize(new Dimension(500, 710));
		} else {
			setPreferredSize(new Dimension(500, 710));
		}
		// Packs again so the new scroll pane and the preferred size take effect.
		pack();
	}

	@Override
	public void update(Observable o, Object arg) {
		// Recounts all panels on each notification instead of tracking a running total, so
		// repeated or out-of-order notifications cannot skew the count.
		int ct = 0;
		for (JPanelFirmaImport jPanelFirmaImport : firmPanels) {
			if (jPanelFirmaImport.isSelected()) {
				System.out.println("bufff" + jPanelFirmaImport.getPreferredSize().height + " " + jPanelFirmaImport.getPreferredSize().width);
				ct++;
			}
		}
		// Example: selecting two firms gives ct = 2 and the plural question; clearing both gives
		// ct = 0 and hides the strip, so no question shows without a selection.
		if (ct == 0) {
			confirmPanel.setVisible(false);
			return;
		} else if (ct == 1) {
			confirmPanel.setVisible(true);
			confirmPane.setText(singleFirmMessage);
		} else if (ct > 1) {
			confirmPanel.setVisible(true);
			confirmPane.setText(multiFirmMessage);
		}
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//
	// GEN-BEGIN:initComponents
	private void initComponents() {

		mainPanel = new JPanel();
		infoPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
		infoPane = new JEditorPane();
		infoIcon = new JLabel();
		firmsPanel = new JPanel();
		confirmArea = new JPanel();
		confirmPanel = new JGradientPanel(javax.swing.SwingConstants.VERTICAL, new Color(249, 250, 252), new Color(240, 246, 255));
		confirmPane = new JEditorPane();
		confirmIcon = new JLabel();
		buttonPanel = new JPanel();
		yesButton = new JButton();
		noButton = new JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The content pane lays mainPanel out horizontally; addFirms later moves this pane inside
		// a scroll pane.
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

		mainPanel.setBorder(BorderFactory.createTitledBorder(""));
		// mainPanel has three rows in column 0: info box at gridy 0, firm list at gridy 1,
		// confirmation area at gridy 2.
		mainPanel.setLayout(new GridBagLayout());

		infoPanel.setBorder(BorderFactory.createTitledBorder(""));
		// Fixed preferred size keeps the info box at 450x110 whatever the HTML text measures.
		infoPanel.setPreferredSize(new Dimension(450, 110));
		infoPanel.setLayout(new GridBagLayout());

		infoPane.setBorder(null);
		infoPane.setContentType("text/html");
		infoPane.setEditable(false);
		infoPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		infoPane.setOpaque(false);
		infoPane.setText(infoMessage);
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		infoPanel.add(infoPane, gridBagConstraints);

		infoIcon.setPreferredSize(new Dimension(16, 16));
		// The relative path resolves against the working directory, so the icons appear only when
		// the program is started from the folder that holds images.
		infoIcon.setIcon(new ImageIcon("./images/icons/information.png"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		infoPanel.add(infoIcon, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(10, 5, 5, 5);
		mainPanel.add(infoPanel, gridBagConstraints);

		firmsPanel.setMaximumSize(new Dimension(800, 600));
		firmsPanel.addMouseListener(new java.awt.event.MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent evt) {
				onMouseClicked(evt);
			}
		});
		firmsPanel.setLayout(new BoxLayout(firmsPanel, BoxLayout.Y_AXIS));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		// Gives the firm list the extra vertical space when the dialog is taller than its content.
		gridBagConstraints.weighty = 0.5;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(firmsPanel, gridBagConstraints);

		confirmArea.setLayout(new GridBagLayout());

		confirmPanel.setBorder(BorderFactory.createTitledBorder(""));
		confirmPanel.setLayout(new GridBagLayout());

		confirmPane.setBorder(null);
		confirmPane.setContentType("text/html");
		confirmPane.setEditable(false);
		confirmPane.setFont(new Font("Verdana", Font.PLAIN, 11));
		confirmPane.setOpaque(false);
		infoPane.setText(infoMessage);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		confirmPanel.add(confirmPane, gridBagConstraints);

		confirmIcon.setPreferredSize(new Dimension(16, 16));
		confirmIcon.setIcon(new ImageIcon("./images/icons/information.png"));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		confirmPanel.add(confirmIcon, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.insets = new Insets(0, 0, 10, 0);
		confirmArea.add(confirmPanel, gridBagConstraints);
		// Hidden until update() sees at least one selected firm.
		confirmPanel.setVisible(false);

		yesButton.setText("<html>\n<div style=\"font-family:Verdana;font-size:11;margin:1px;color:#111111;\">\n<b>DA</b>, copiaza\n</html>");
		yesButton.setName("iesireAplicatie"); // NOI18N
		yesButton.setIcon(new ImageIcon("./images/icons/tick.png"));
		yesButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				startImport(evt);
			}
		});
		buttonPanel.add(yesButton);

		noButton.setText("<html>\n<div style=\"font-family:Verdana;font-size:11;margin:1px;color:#111111;\">\n<b>NU</b>, sari la pasul urmator\n</html>");
		noButton.setName("iesireAplicatie"); // NOI18N
		noButton.setIcon(new ImageIcon("./images/icons/cross-small-r.png"));
		noButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelImport(evt);
			}
		});
		buttonPanel.add(noButton);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		// The buttons sit in row 1 of confirmArea, below the confirmation strip, and stay visible
		// even while the strip is hidden.
		confirmArea.add(buttonPanel, gridBagConstraints);

		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.insets = new Insets(5, 5, 5, 5);
		mainPanel.add(confirmArea, gridBagConstraints);

		getContentPane().add(mainPanel);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Works with or without a running task; cancel(true) may interrupt the worker thread, and the
	 * dialog closes without waiting for it to stop.
	 */
	private void cancelImport(ActionEvent evt) {// GEN-FIRST:event_cancelImport
		if (importTask != null) {
			importTask.cancel(true);
		}
		dispose();
	}// GEN-LAST:event_cancelImport

	private void startImport(ActionEvent evt) {// GEN-FIRST:event_startImport
		// Every panel is disabled before the selection check, so choices can't change once the
		// import is requested; with none selected they are enabled again for a new choice.
		boolean noneSelected = true;
		for (JPanelFirmaImport jPanelFirmaImport : firmPanels) {
			jPanelFirmaImport.setEnabled(false);
			if (jPanelFirmaImport.isSelected()) {
				noneSelected = false;
			}
		}
		if (noneSelected) {
			Messages.showWarning(this, "Nu ati selectat nicio firma pentru a fi importata in Smart Bill 2017!", "Atentie!");
			for (JPanelFirmaImport jPanelFirmaImport : firmPanels) {
				jPanelFirmaImport.setEnabled(true);
			}
			return;
		}
		// The yes button stays disabled while the worker runs, so a second press starts no second
		// import; done() or the no button then disposes the dialog.
		yesButton.setEnabled(false);
		// The worker reads the live panels, so the selection is read as the loop reaches each
		// panel, which is why the panels were disabled above.
		importTask = new ImportTask(firmPanels, mainPanel);
		importTask.execute();
	}// GEN-LAST:event_startImport

	private void onMouseClicked(MouseEvent evt) {// GEN-FIRST:event_onMouseClicked

	}// GEN-LAST:event_onMouseClicked

	/**
	 * One message from the worker to the event thread: which panel, whether it is now busy, and
	 * the failed firm's name or an empty string on success.
	 */
	class WorkPanel {
		JPanelFirmaImport panel;
		boolean busy;
		/**
		 * Defaults to empty so busy chunks and successful idle chunks pass process()'s isEmpty
		 * check without adding a failure.
		 */
		String errorMessage = "";

		public WorkPanel(JPanelFirmaImport panel, boolean busy) {
			this.panel = panel;
			this.busy = busy;
		}

		public boolean isBusy() {
			return busy;
		}

		public void setBusy(boolean busy) {
			this.busy = busy;
		}

		public JPanelFirmaImport getPanel() {
			return panel;
		}

		public void setPanel(JPanelFirmaImport panel) {
			this.panel = panel;
		}

		public String getErrorMesage() {
			return errorMessage;
		}

		public void setErrorMesage(String errorMesage) {
			errorMessage = errorMesage;
		}

	}

	/**
	 * Raw SwingWorker: importAll runs on a background thread, while process() and done() run on
	 * the event dispatch thread, so failedNames is only touched there.
	 */
	class ImportTask extends SwingWorker {

		ArrayList<JPanelFirmaImport> panels;
		JPanel mainPanel;
		/**
		 * Filled by process() from idle chunks and read by done() to pick the final message.
		 */
		ArrayList<String> failedNames = new ArrayList<>();

		public ImportTask(ArrayList<JPanelFirmaImport> panels, JPanel jPMain) {
			this.panels = panels;
			mainPanel = jPMain;
		}

		/**
		 * Each selected firm publishes two chunks: busy before the copy and idle after it. A
		 * failed copy does not stop the loop; a cancel stops it before the next firm. The firm's
		 * name is carried in the second chunk, and the method always returns true.
		 */
		protected Boolean importAll() throws Exception {
			for (JPanelFirmaImport jPanelFirmaImport : panels) {
				if (isCancelled()) {
					break;
				}
				if (jPanelFirmaImport.isSelected()) {
					// Sent before the copy so the panel can show its busy state while the files
					// are copied.
					publish(new WorkPanel(jPanelFirmaImport, true));
					String error = "";
					try {
						// Source is the firm's own path; the target is firme/<name> under the
						// working directory, so two firms with the same name write to the same
						// folder.
						Common.copyFiles(new File(jPanelFirmaImport.getFirma().getPath()), new File("./firme/" + jPanelFirmaImport.getFirma().getDenumire()));
					} catch (Exception ex) {
						ex.printStackTrace();
						// Records the firm's name, not the exception text, so the final warning
						// lists which firms failed.
						error = jPanelFirmaImport.getFirma().getDenumire();
					}
					WorkPanel wp = new WorkPanel(jPanelFirmaImport, false);
					wp.setErrorMesage(error);
					publish(wp);
				}
			}
			return true;
		}

		@Override
		protected void done() {
			// A cancel (the no button) reports nothing; cancelImport disposes the dialog.
			if (isCancelled()) {
				return;
			}
			if (failedNames.isEmpty()) {
				Messages.showInfo(JDialogImportFirme.this, "Firmele selectate au fost importate!", "Import");
			} else {
				String message = "";
				for (String m : failedNames) {
					// Example: failures A and B build "A\nB\n", one name per line under the
					// warning heading.
					message += m + "\n";
				}
				Messages.showWarning(JDialogImportFirme.this, "Urmatoarele firme nu au fost importate: \n" + message, "Import");
			}
			// The dialog closes after the message is acknowledged, whether every copy succeeded or
			// some failed.
			dispose();
		}

		@Override
		protected void process(List chunks) {
			for (Object chunk : chunks) {
				// Chunks may arrive batched, so a busy and an idle chunk for the same firm can be
				// applied in one call, in publish order.
				WorkPanel workPanel = (WorkPanel) chunk;
				// The busy flag is passed to the panel so it can show that its copy is running or
				// finished.
				workPanel.getPanel().setBusy(workPanel.isBusy());
				mainPanel.scrollRectToVisible(workPanel.getPanel().getBounds());
				if (!workPanel.getErrorMesage().isEmpty()) {
					failedNames.add(workPanel.getErrorMesage());
				}
			}
		}

		@Override
		protected Object doInBackground() throws Exception {
			// Runs on the worker thread; an exception thrown here is kept by SwingWorker, and
			// done() still runs.
			return importAll();
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		// Standalone launcher that builds the dialog on the event thread with an empty firm list,
		// so only the info box and buttons show.
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				JDialogImportFirme dialog = new JDialogImportFirme(null, new java.util.Vector<Firma>());
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					@Override
					public void windowClosing(java.awt.event.WindowEvent e) {
						// Closing the window ends the whole JVM, since nothing else keeps this
						// launcher running.
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

}
