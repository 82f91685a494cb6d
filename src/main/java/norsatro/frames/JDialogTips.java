/*
 * Shows a modal dialog that holds a random tip, a tip picked by id, or a free-text alert, drawn as
 * HTML in a read-only editor pane. Each constructor builds the widgets through initComponents,
 * centers on the parent, fills the pane and calls applyStyle to switch icons and colors between
 * the tip scheme and the alert scheme. For alerts it also hides the next-tip button and the
 * startup checkbox. The checkbox stores the "tips" flag through Config, the next button asks Tip
 * for another text, and activated links in the HTML are passed to SBDesktop.browse as URIs.
 */
package norsatro.frames;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import norsatro.Config;
import norsatro.Messages;
import norsatro.db.beans.Tip;
import norsatro.swingutils.RoundLineBorder;
import norsatro.util.SBSwingUtils;

/**
 * This dialog window displays a tip of the day whenever it´s called.
 *  
 */
public class JDialogTips extends javax.swing.JDialog implements HyperlinkListener
{

    /**
     * Shows a tip from Tip.getTip(). applyStyle is called after that call, with whatever value
     * Tip.lastTipId holds at that point, so the colors follow the id of the tip being shown.
     */
    public JDialogTips(java.awt.Frame parent, boolean modal)
    {
        super(parent, true);
        initComponents();
        this.setLocationRelativeTo(parent);
        tipEditorPane.setText(Tip.getTip());
        // The stored flag is compared with the literal "true". Any other value clears the box,
        // overriding the selected default set in initComponents.
        showTipsCheckBox.setSelected(new Config().getFlagValue("tips").equals("true"));
        // Asks for keyboard focus on the close button rather than on the editor pane or the
        // next-tip button.
        closeButton.requestFocusInWindow();
        applyStyle(Tip.lastTipId);
        
        SBSwingUtils.setupDialog(this);
    }

    /**
     * Constructor for displaying the tip with the given id.
     * @param id tip id; ids below 1 are shown as an alert, without the tip controls.
     */
    public JDialogTips(java.awt.Window parent, int id)
    {
        super(parent, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        initComponents();
        this.setLocationRelativeTo(parent);
       
        // Here the colors come from the id argument itself. For example, id 0 gives the blue alert
        // scheme and id 5 the green tip scheme, whatever text Tip.getTip(id) returns.
        applyStyle(id);
        tipEditorPane.setText(Tip.getTip(id));
        // applyStyle has already chosen the alert colors for these same ids. This block only hides
        // the two tip controls and replaces the title set in initComponents.
        if (id < 1)
        {
        nextTipButton.setVisible(false);
        showTipsCheckBox.setVisible(false);
        this.setTitle("Atentie");
        }
        
        SBSwingUtils.setupDialog(this);

    }

    /**
     * Constructor for displaying a custom message as an alert.
     * @param message the text to display
     */
    public JDialogTips(java.awt.Window parent, String message)
    {
        super(parent, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
        initComponents();
        this.setLocationRelativeTo(parent);
     
        // -1 forces the alert scheme, because applyStyle treats any id below 1 as an alert.
        applyStyle(-1);
        // The pane's content type is HTML, so markup in the message is rendered and any links in
        // it are handled by hyperlinkUpdate.
        tipEditorPane.setText(message);
        nextTipButton.setVisible(false);
        showTipsCheckBox.setVisible(false);   
        this.setTitle("Atentie");

        SBSwingUtils.setupDialog(this);
    }

    /**
     * Method for customizing the look-n-feel of the dialog window.
     * @param id tip id; ids below 1 use the alert color scheme, others the tip color scheme
     */
    public void applyStyle(int id)
    {
        // Both branches replace the icons set in initComponents and swap the empty titled border
        // for a RoundLineBorder. The image paths are relative to the working directory, and
        // ImageIcon yields an empty image rather than an exception when a file is missing.
        if (id < 1)
        {
            infoIconLabel.setIcon(new ImageIcon("./images/dialogs/info_64.png"));
            tipImageLabel.setIcon(new ImageIcon("./images/dialogs/errorDialog_check.jpg"));
            contentPanel.setBorder(new RoundLineBorder(new Color(179, 205, 218)));
            contentPanel.setBackground(new Color(239, 246, 255));
        } else
        {
            infoIconLabel.setIcon(new ImageIcon("./images/dialogs/icon_tick.png"));
            tipImageLabel.setIcon(new ImageIcon("./images/dialogs/tips-green.png"));
            contentPanel.setBorder(new RoundLineBorder(new Color(158, 215, 164)));
            contentPanel.setBackground(new Color(234, 249, 230));
        }
    }

    /**
     * Builds the fixed layout: the button panel in grid row 2, the checkbox in row 1, and the
     * content panel added last at the default grid position. pack() then sizes the dialog from the
     * preferred sizes, chiefly the 580 by 175 content panel.
     */
    private void initComponents()
    {
        buttonPanel = new javax.swing.JPanel();
        nextTipButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        showTipsCheckBox = new javax.swing.JCheckBox();
        contentPanel = new javax.swing.JPanel();
        infoIconLabel = new javax.swing.JLabel();
        tipEditorPane = new javax.swing.JEditorPane();
        tipImageLabel = new javax.swing.JLabel();
      
        // Closing the window frees it the same way as the close button's dispose().
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Sfaturi de folosire a programului");
        getContentPane().setLayout(new java.awt.GridBagLayout());

     
        nextTipButton.setText("Alt sfat");
        nextTipButton.setIcon(new javax.swing.ImageIcon("./images/buttons/add.gif"));
        nextTipButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onNextTipClicked(evt);
            }
        });
        buttonPanel.add(nextTipButton);

        closeButton.setText("Inchide");
        closeButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        closeButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onCloseClicked(evt);
            }
        });
        buttonPanel.add(closeButton);

        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(0, 5, 5, 5);
        getContentPane().add(buttonPanel, gridBagConstraints);

        // Selected by default. Only the first constructor overwrites this from Config; the other
        // two hide the box.
        showTipsCheckBox.setSelected(true);
        showTipsCheckBox.setText("Afiseaza sfaturi la pornirea programului");
        showTipsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The flag is written from the action listener, which fires only on user clicks. The item
        // listener also fires when setSelected in a constructor changes the state.
        showTipsCheckBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {
                onShowTipsToggled(evt);
            }
        });
        showTipsCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onShowTipsAction(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 22, 10, 0);
        getContentPane().add(showTipsCheckBox, gridBagConstraints);

        contentPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        contentPanel.setPreferredSize(new java.awt.Dimension(580, 175));
        contentPanel.setLayout(new java.awt.GridBagLayout());

        infoIconLabel.setBackground(new java.awt.Color(255, 255, 255));
        infoIconLabel.setPreferredSize(new java.awt.Dimension(90, 90));
        infoIconLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/icon_info.png"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        contentPanel.add(infoIconLabel, gridBagConstraints);

        // Along with the HTML type, setEditable(false) matters because JEditorPane fires hyperlink
        // events only while it is not editable.
        tipEditorPane.setContentType("text/html");
        tipEditorPane.setEditable(false);
        tipEditorPane.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 11));
        // Transparent, so the background color chosen by applyStyle shows through behind the text.
        tipEditorPane.setOpaque(false);
        tipEditorPane.addHyperlinkListener(this);
        tipEditorPane.addKeyListener(new java.awt.event.KeyAdapter()
        {
            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                onKeyPressed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 15, 0);
        contentPanel.add(tipEditorPane, gridBagConstraints);

        // Shares cell (1,0) with the editor pane but is anchored southeast, so the image sits in
        // the bottom-right corner of the text's cell.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHEAST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 1, 1);
        contentPanel.add(tipImageLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 15, 10);
        getContentPane().add(contentPanel, gridBagConstraints);

        pack();
    }

    private void onCloseClicked(java.awt.event.ActionEvent evt)
    {
        this.dispose();
    }

    private void onShowTipsToggled(java.awt.event.ItemEvent evt)
    {

    }

    /**
     * Replaces only the text. The colors stay as they were because applyStyle is not called again.
     */
    private void onNextTipClicked(java.awt.event.ActionEvent evt)
    {
        tipEditorPane.setText(Tip.getTip());
    }

    /**
     * Reads the box state after the click. Clearing it shows a notice and stores "false"; ticking
     * it stores "true". Each click creates a fresh Config.
     */
    private void onShowTipsAction(java.awt.event.ActionEvent evt)
    {
        if (!showTipsCheckBox.isSelected())
        {
            Messages.showInfo(this, "Puteti reactiva afisarea sfaturilor" +
                    " din configurari generale!", "Atentie");
            new Config().updateFlag("tips", "false");
        } else
        {
            new Config().updateFlag("tips", "true");
        }
    }

    private void onKeyPressed(java.awt.event.KeyEvent evt)
    {

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Opens the random-tip dialog with no parent on the event dispatch thread, where Swing
        // components are meant to be created.
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new JDialogTips(null, true).setVisible(true);
            }
        });
    }

    /**
     * The widget fields are assigned only in initComponents, so they are null until a constructor
     * has called it.
     */
    private javax.swing.JButton closeButton;
    private javax.swing.JButton nextTipButton;
    private javax.swing.JCheckBox showTipsCheckBox;
    private javax.swing.JEditorPane tipEditorPane;
    private javax.swing.JLabel tipImageLabel;
    private javax.swing.JLabel infoIconLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel contentPanel;
   

    /**
     * Only ACTIVATED events open anything; hover events are ignored. getDescription returns the
     * raw href text, which is parsed as a URI. A malformed href only prints a stack trace, while
     * an IOException from browsing also shows a notice to the user.
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
    	if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
				java.net.URI uri = new java.net.URI(e.getDescription());
				norsatro.utils.SBDesktop.browse(uri);

            } catch (java.io.UnsupportedEncodingException ex) {
                ex.printStackTrace();
            } catch (java.io.IOException ioex) {
                ioex.printStackTrace();
                Messages.showInfo(this, "Adresa nu a putut fi deschisa!", "Atentie");
            	
            } catch(java.net.URISyntaxException ex){
            	ex.printStackTrace();
            }
        }
		
	}

}
