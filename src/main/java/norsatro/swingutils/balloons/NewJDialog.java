/*
 * Shows a dialog with an HTML message, a grey separator and an unbolded checkbox, stacked in a
 * blue-bordered panel. The constructor builds these parts through initComponents, puts the
 * caller's text in place of the sample message, and caps the panel's width. It then adds filler
 * below the panel and packs. getPanelSize reports the panel's size after that layout. main tries
 * to switch to Nimbus, then on the event thread opens a modal dialog 350 wide with sample text,
 * and ends the process when the window is closed.
 */
package norsatro.swingutils.balloons;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JDialog;

public class NewJDialog extends JDialog {

    /**
     * Creates new form NewJDialog
     */
    public NewJDialog(java.awt.Frame parent, String text,
	    int panelWidth, boolean modal) {
	super(parent, modal);
	initComponents();
	
	// Both fillers go below contentPanel, which initComponents already added to the vertical
	// content pane; the glue takes spare height and the 10x1000 rigid area pushes the pane's
	// preferred height past the dialog's 300.
	this.getContentPane().add( Box.createVerticalGlue() );
	this.getContentPane().add( Box.createRigidArea(new Dimension(10, 1000)) );
	
	// Replaces the sample message set in initComponents; the pane's type is already text/html, so
	// this text is rendered as HTML.
	messagePane.setText(text);
	// A Y_AXIS BoxLayout widens a child only up to its maximum size, so the panel stops at
	// panelWidth (e.g. 350 inside the 500-wide dialog) while its height stays unbounded.
	contentPanel.setMaximumSize(new Dimension(panelWidth, Integer.MAX_VALUE));
	// Since initComponents fixed the dialog's preferred size, pack lays out the children but keeps
	// the window at 500x300.
	pack();
	// Read after pack, because before any layout the panel's size is 0x0.
	Dimension d = contentPanel.getSize();
	int zz = 0;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

	contentPanel = new javax.swing.JPanel();
	messagePane = new javax.swing.JEditorPane();
	separator = new javax.swing.JSeparator();
	dontShowAgainCheckBox = new javax.swing.JCheckBox();

	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	// Fixes the dialog's preferred size, so every later pack keeps it at 500x300 whatever the
	// content needs.
	setPreferredSize(new java.awt.Dimension(500, 300));
	getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.Y_AXIS));

	contentPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 255)));
	contentPanel.setLayout(new javax.swing.BoxLayout(contentPanel, javax.swing.BoxLayout.Y_AXIS));

	messagePane.setEditable(false);
	// The content type must be set before setText so the following markup is parsed as HTML rather
	// than shown as plain text.
	messagePane.setContentType("text/html");
	messagePane.setText("<html>\nBonurile fiscale de pana la 100 de euro, inclusiv TVA, pot fi utilizate \nde contribuabili pentru deducerea taxei pe valoarea adaugata, fara sa mai \nfie necesara si factura fiscala, daca pe bon este tiparit si cif-ul clientului.<br/>\nPentru mai multe detalii click <a href='http://www.billing.example/deducere-tva-bonuri-fiscale/'> aici</a></html>\n");
	messagePane.setPreferredSize(new java.awt.Dimension(34, 34));
	contentPanel.add(messagePane);

	separator.setForeground(new java.awt.Color(153, 153, 153));
	separator.setPreferredSize(new java.awt.Dimension(200, 2));
	contentPanel.add(separator);

	// Clears only the bold bit of the current font style, so an italic flag is kept.
	dontShowAgainCheckBox.setFont(dontShowAgainCheckBox.getFont().deriveFont(dontShowAgainCheckBox.getFont().getStyle() & ~java.awt.Font.BOLD));
	dontShowAgainCheckBox.setForeground(new java.awt.Color(153, 153, 153));
	dontShowAgainCheckBox.setText("Nu mai afisa mesajul");
	// Not opaque, so the panel behind the checkbox shows through.
	dontShowAgainCheckBox.setOpaque(false);
	contentPanel.add(dontShowAgainCheckBox);

	getContentPane().add(contentPanel);

	pack();
    }

    /**
     * Gives the size from the last layout; the constructor's pack means a newly built dialog
     * already returns a real size rather than 0x0.
     */
    public Dimension getPanelSize(){
	return contentPanel.getSize();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
	/* Set the Nimbus look and feel */
	/* If Nimbus is not available, stay with the default look and feel. */
	try {
	    // Picks the first installed look and feel named Nimbus; if none matches, the loop ends and
	    // the default stays.
	    for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
		if ("Nimbus".equals(info.getName())) {
		    javax.swing.UIManager.setLookAndFeel(info.getClassName());
		    break;
		}
	    }
	} catch (ClassNotFoundException ex) {
	    // Each failure is only logged at SEVERE, so the dialog still opens with the current look
	    // and feel.
	    java.util.logging.Logger.getLogger(NewJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
	} catch (InstantiationException ex) {
	    java.util.logging.Logger.getLogger(NewJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
	} catch (IllegalAccessException ex) {
	    java.util.logging.Logger.getLogger(NewJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
	} catch (javax.swing.UnsupportedLookAndFeelException ex) {
	    java.util.logging.Logger.getLogger(NewJDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
	}

	/* Create the dialog */
	java.awt.EventQueue.invokeLater(new Runnable() {
	    @Override
	    public void run() {
		String t =  "<html>"
			+"Bonurile fiscale de pana la 100 de euro, inclusiv TVA, "
			+ "pot fi utilizate de contribuabili pentru deducerea taxei "
			+ "pe valoarea adaugata, fara sa mai fie necesara si factura fiscala, "
			+ "daca pe bon este tiparit si cif-ul clientului.<br/>"
			+ "Pentru mai multe detalii click <a href='http://www.billing.example/deducere-tva-bonuri-fiscale/'> aici</a></html>"; 
		
		// The owner is a new JFrame that is never shown; with modal set to true, the setVisible
		// call below blocks until the dialog is hidden.
		NewJDialog dialog = new NewJDialog(new javax.swing.JFrame(), t, 350, true);
		dialog.addWindowListener(new java.awt.event.WindowAdapter() {
		    @Override
		    public void windowClosing(java.awt.event.WindowEvent e) {
			// Closing the dialog from its title bar ends the whole process.
			System.exit(0);
		    }
		});
		
		Dimension d = dialog.getPanelSize();
		int zz = 0;
		// Because the dialog is modal, this call returns only after the dialog is hidden.
		dialog.setVisible(true);
	    }
	});
    }

    private javax.swing.JCheckBox dontShowAgainCheckBox;
    private javax.swing.JEditorPane messagePane;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JSeparator separator;

}
