/*
 * Edits the stored translations of one language. Each row of the traduceri table for the language
 * code becomes an LBPanel that pairs the source text with an editable field, and these are stacked
 * in a scrolled panel. The constructor builds the layout and then calls loadTranslations to fill
 * it. saveTranslations walks the panels and acts only on the edited ones: with cloud online
 * configured it collects CoreTranslation entities and sends them in one updateEntity call;
 * otherwise it issues one UPDATE per row and starts the refresh timer. Success and failure are
 * both reported through Messages.
 */
package norsatro.frames;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.EntityFromObject;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.online.OnlineOperations;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.multi.CoreTranslations;
import norsatro.db.DBAccess;
import norsatro.db.beans.Traducere;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBExceptionManager;

/**
 * UI component to define the translation for a given language
 */
public class JDialogTraduceri extends JDialog {
    private String languageCode;
    private String languageName;
    /**
     * loadTranslations multiplies this by 3, so the default of 3 gives a vertical unit increment
     * of 9 pixels.
     */
    private int scrollSpeed = 3;

    private JButton exitButton;
    private JButton saveButton;
    private JPanel containerPanel;
    private JPanel buttonPanel;
    private JPanel translationsPanel;
    private JPanel bottomPanel;
    private JScrollPane scrollPane;

    /**
     * @param parent dialogWindow's parent
     * @param modal is modal or not
     * @param codLimba language code
     * @param denumireLimba language name
     */
    public JDialogTraduceri(Dialog parent, boolean modal, String codLimba, String denumireLimba) {
        super(parent, modal);
        // Both language fields must be set before loadTranslations runs, because it builds its
        // query and border title from them.
        languageCode = codLimba;
        languageName = denumireLimba;
        initComponents();
        loadTranslations();
        SBSwingUtils.setupDialog(this);
    }

    private void initComponents() {
        containerPanel = new JPanel();
        scrollPane = new JScrollPane();
        translationsPanel = new JPanel();
        bottomPanel = new JPanel();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        exitButton = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Definire traduceri");
        setResizable(false);
        getContentPane().setLayout(new GridBagLayout());

        containerPanel.setLayout(new GridBagLayout());

        // Horizontal scrolling is never needed: rows have a preferred width of 600 inside a
        // 620-wide viewport.
        scrollPane.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(new Dimension(620, 400));

        // Rows are stacked top to bottom in the order they are added.
        translationsPanel.setLayout(new BoxLayout(translationsPanel, BoxLayout.Y_AXIS));
        scrollPane.setViewportView(translationsPanel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 0.9;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        containerPanel.add(scrollPane, gridBagConstraints);

        bottomPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        bottomPanel.setLayout(new GridBagLayout());

        saveButton.setText("Salveaza traduceri");
        saveButton.setIcon(new javax.swing.ImageIcon("./images/buttons/documents.gif"));
        saveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSaveClicked(evt);
            }
        });
        buttonPanel.add(saveButton);

        exitButton.setText("Iesire");
        exitButton.setIcon(new javax.swing.ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onExitClicked(evt);
            }
        });
        buttonPanel.add(exitButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.05;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        bottomPanel.add(buttonPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        containerPanel.add(bottomPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(containerPanel, gridBagConstraints);

        pack();
    }

    private void onSaveClicked(java.awt.event.ActionEvent evt) {
        saveTranslations();
    }

    private void onExitClicked(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    public static void main(String args[]) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new JDialogTraduceri(null, true, "SP", "Spaniola").setVisible(true);
            }
        });
    }

    /**
     * Appends one LBPanel per matching row, in result-set order. If an SQLException occurs, rows
     * added before the failure stay in the panel and the error text is shown.
     */
    public void loadTranslations() {
        ResultSet rs = null;
        try {
            rs = DBAccess.selectRows("select * from traduceri where cod_limba=" + Common.quoteSql(languageCode));
            while (rs.next()) {
                // text_romana becomes the fixed label and text_tradus the editable text.
                translationsPanel.add(new LBPanel(rs.getString("text_romana"), rs.getString("text_tradus")), "North");
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            Messages.showError(this, sqle.getMessage(), "Atentie");
        } finally {
            // rs stays null when selectRows did not return a result set. Otherwise it is closed
            // here, whether or not reading failed.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        scrollPane.getVerticalScrollBar().setUnitIncrement(3 * scrollSpeed);
        // The language name is lowercased for the title, so "Spaniola" gives "Traduceri limba
        // spaniola".
        containerPanel.setBorder(new TitledBorder("Traduceri limba " + languageName.toLowerCase()));
    }

    /**
     * One editor row: the fixed source text on the left and the editable translation on the right
     * in a two-column GridLayout. It also tracks whether the field was edited, which lets
     * saveTranslations skip untouched rows.
     */
    private class LBPanel extends JPanel {
        /** Text in romana */
        private JLabel romanLabel = new JLabel();

        /** Text in the language selected*/
        private JTextField translationField = new JTextField();

        /**
         * Set on the first insert or removal and never reset. A text retyped back to its original
         * still counts as changed, and so does a row that was already saved.
         */
        private boolean changed = false;

        LBPanel(String label, String textfield) {
            this.romanLabel.setText(label);
            // The text is set before the listener is attached, so filling the field during loading
            // does not mark the row changed.
            this.translationField.setText(textfield);
            this.translationField.getDocument().addDocumentListener(new DocumentListener() {

                // Attribute changes do not alter the text, so only inserts and removals set the
                // flag.
                public void changedUpdate(DocumentEvent e) {
                }

                public void insertUpdate(DocumentEvent e) {
                    changed = true;
                }

                public void removeUpdate(DocumentEvent e) {
                    changed = true;
                }
            });

            this.setPreferredSize(new Dimension(600, 20));
            this.setLayout(new GridLayout(1, 2, 1, 1));
            add(this.romanLabel);
            add(this.translationField);
        }

        public String getTextRomana() {
            return romanLabel.getText();
        }

        public String getTextTradus() {
            return translationField.getText();
        }

        public boolean isChanged() {
            return changed;
        }
    }

    public void saveTranslations() {

        try {
            ArrayList<CoreTranslation> list = new ArrayList<CoreTranslation>();
            // Every child is cast to LBPanel; loadTranslations adds only LBPanel instances to this
            // panel.
            for (int i = 0; i < translationsPanel.getComponents().length; i++) {
                LBPanel lbp = (LBPanel)translationsPanel.getComponent(i);
                if (lbp.isChanged()) {
                    if (Common.isCloudOnlineConfigured()) {
                        // The id passed to the constructor is overwritten at once with the id
                        // findId returns for the same source text and language code.
                        Traducere traducere = new Traducere(-1, lbp.getTextRomana(), lbp.getTextTradus(), languageCode);
                        traducere.setId(Traducere.findId(lbp.getTextRomana(), languageCode));
                        CoreTranslation coreTranslation =
                            EntityFromObject.convertTranslation(traducere, "server", DBAccess.getFirmakey(),
                                                                true);
                        list.add(coreTranslation);
                    } else {
                        // Rows are matched by source text plus language code, not by id. Each
                        // changed row is its own statement, and the refresh timer is started after
                        // each one.
                        String query =
                            "UPDATE traduceri SET text_tradus= " + Common.quoteSql(lbp.getTextTradus()) +
                            " WHERE text_romana = " + Common.quoteSql(lbp.getTextRomana()) + " AND cod_limba = " +
                            Common.quoteSql(languageCode);
                        DBAccess.selectUid(query);
                        Common.startRefreshTimer();
                    }
                }
            }

            //an empty list means nothing changed or cloud is not configured, so there is nothing to send to cloud
            if (list != null && list.size() > 0) {
                // a single translation is sent together with the CIF translation
                if (list.size() == 1) {
                    Traducere traducere;

                    // With one changed row the list grows to two entries. The extra entity uses
                    // "CIF" as both source and translated text in language "RO", with its id
                    // looked up the same way.
                    traducere = new Traducere(-1, "CIF", "CIF", "RO");
                    traducere.setId(Traducere.findId("CIF", "RO"));
                    CoreTranslation coreTranslation =
                        EntityFromObject.convertTranslation(traducere, "server", DBAccess.getFirmakey(),
                                                            true);
                    list.add(coreTranslation);
                }
                // All collected entities travel in a single CoreTranslations wrapper to the
                // translation path.
                CoreTranslations t = new CoreTranslations();
                t.setEntities(list);
                OnlineOperations.updateEntity(t, PathToEntities.translationPath);

            }
        } catch (Exception e) {
            // Any exception, local or online, ends the save before the success message. Offline
            // rows updated before the failure stay updated. The raw message is shown only when
            // SBExceptionManager reports that it did not handle the exception as a connection
            // problem.
            e.printStackTrace();
            if (!SBExceptionManager.handleConnectionException(e)) {
                Messages.showError(this, e.getMessage(), "Atentie");
            }

            return;
        }
        // Reached even when no row changed, so the message also appears after saving with no
        // edits.
        Messages.showInfo(this, "Traducerile pentru limba " + languageName.toLowerCase() + " au fost salvate cu succes!",
                   "Salvare traduceri");
    }
}
