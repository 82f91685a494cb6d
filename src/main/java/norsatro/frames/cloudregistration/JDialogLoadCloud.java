/*
 * Shows an undecorated, modal progress screen while the local company database is uploaded to the
 * cloud, after preparing that database for the upload. The constructor builds the form and then
 * runs configureCloud. If the "cloud_registered" flag is already set, it re-activates the existing
 * date_sbc row. Otherwise it upgrades the tables, installs triggers and inserts a new date_sbc row
 * in one transaction. Either way, it registers this dialog as an observer of the main frame's
 * backupThread, so update() can drive the progress bar and react to errors or to the end of the
 * first sync. The close label, the stop label and Escape all go through confirmStopTransfer, which
 * deactivates the upload, detaches the observer and opens JDialogGoCloud.
 */
package norsatro.frames.cloudregistration;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import norsatro.Common;
import norsatro.Config;
import norsatro.Messages;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.backup.BackupNotification;
import norsatro.cloud.backup.Tabele;
import norsatro.cloud.online.OnlineOperations;
import norsatro.db.DBAccess;
import norsatro.frames.JDialogError;
import norsatro.swingutils.MediaProgressBarUI;
import norsatro.utils.SBDesktop;
import norsatro.utils.SBExceptionManager;

/**
 * Observes the main frame's backupThread; update() receives BackupNotification objects and ignores
 * any other argument type.
 */
public class JDialogLoadCloud extends javax.swing.JDialog implements Observer {

    /**
     * Creates new form JDialogLoadCloud
     *
     * @param parent
     * @param modal
     */
    public JDialogLoadCloud(java.awt.Frame parent, boolean modal, String user, String password, String ukey) throws Exception {
        super(parent, modal);
        initComponents();
        setLocationRelativeTo(parent);
        // The custom progress bar UI must be installed after initComponents has created
        // progressBar; the bar starts at 0 until the first progress notification arrives.
        progressBar.setUI(new MediaProgressBarUI());
        progressBar.setValue(0);
        // Any exception from configureCloud propagates out of the constructor, so the caller gets
        // no dialog when registration, re-activation or the size check fails.
        configureCloud(user, password, ukey);
        // Escape is bound last, once the root pane exists and configuration has succeeded.
        bindEscapeKey(this);
    }

    /**
     * Has two paths, chosen by the "cloud_registered" flag: re-activation of an existing
     * registration, which returns early, and first-time registration. Both paths end by attaching
     * this dialog to backupThread. Both can also abort with an exception when the count of
     * unconfirmed rows exceeds the threshold; in that case activated is first set back to "0".
     */
    private void configureCloud(String usr, String password, String ukey) throws Exception {
        // The credentials are passed through Common's DES encrypter before they reach the
        // database; only the encrypted forms are used below.
        final String user = Common.createDesEncrypter().encrypt(usr);
        final String pass = Common.createDesEncrypter().encrypt(password);
        // Always true, so the inserted remember column is always "1".
        final boolean rememberUser = true;
        Config config = new Config();
        if (config.getFlagValue("cloud_registered").equals("true")) {
            try {
                // The size check runs only while the "db_mare" flag is exactly "false"; any other
                // value skips it and goes straight to activation.
                if (config.getFlagValue("db_mare").equals("false")) {
                    // Threshold for the pending-row count; it is the product of two Common
                    // settings and 60, computed as a long.
                    long time = Common.dbUploadTime * 60 * Common.lengthB;
                    // Counts rows in tabele whose tabela_id_confirmat is -1; this count is
                    // compared with the threshold and reported in the message.
                    ResultSet rs = DBAccess.executeQuery("SELECT count(*) AS c FROM tabele WHERE tabela_id_confirmat =-1", "server", DBAccess.getFirmakey());
                    // A strictly greater count aborts: if the count equals the threshold, the
                    // upload goes ahead.
                    if (rs.next() && rs.getLong("c") > time) {
                        String denumire = "";
                        String cif = "";
                        String email = "";
                        String telefon = "";
                        try {
                            // Takes the company details from the date_firma row with the highest
                            // configuratie_id. If there is no row, or the query fails, the fields
                            // stay empty strings and the report is still sent.
                            ResultSet rsDF = DBAccess.selectRows("select * from date_firma order by configuratie_id desc limit 1");
                            if (rsDF.next()) {
                                denumire = rsDF.getString("denumire");
                                cif = rsDF.getString("cif");
                                email = rsDF.getString("email");
                                telefon = rsDF.getString("telefon");
                            }
                            rsDF.close();
                        } catch (SQLException ex) {
                            ex.printStackTrace();
                        }
                        java.io.File currentPath = new java.io.File(".");
                        // The report joins the company name, tax code, phone and e-mail with the
                        // Java version, the canonical working directory and the OS name, version
                        // and architecture, and ends with the pending-row count.
                        String message = denumire + " - " + cif + "\n"
                                + "Telefon: " + telefon + "\n"
                                + "E-mail: " + email + "\n"
                                + System.getProperty("java.version") + "\n"
                                + currentPath.getCanonicalPath() + "\n"
                                + System.getProperty("os.name") + "\n"
                                + System.getProperty("os.version") + "\n"
                                + System.getProperty("os.arch") + "\n"
                                + "id-uri de sincronizat: " + rs.getLong("c");
                        OnlineOperations.sendErrorReport(message, PathToEntities.companyPath);
                        rs.close();
                        // Marks the upload inactive before throwing, so the stored state does not
                        // claim an active cloud upload that never started.
                        DBAccess.executePreparedUpdate("UPDATE date_sbc SET activated=?", new Object[]{"0"}, "server", DBAccess.getFirmakey());
                        // A plain Exception, not an SQLException, so the catch below does not
                        // intercept it, and it reaches the constructor's caller.
                        throw new Exception("DB prea mare!!!");
                    }
                    rs.close();
                }
                // Re-activation path: sets activated to "1" on every date_sbc row, because the
                // update has no WHERE clause.
                DBAccess.executePreparedUpdate("UPDATE date_sbc SET activated=?", new Object[]{"1"}, "server", DBAccess.getFirmakey());
                // Asks the backup thread to reload its company list and starts the refresh timer.
                // Only then is this dialog added as an observer to follow the resulting upload.
                Common.getMainFrame().backupThread.setRefreshCompanies(true);
                Common.startRefreshTimer();
                Common.getMainFrame().backupThread.addObserver(this);
            } catch (SQLException ex) {
                ex.printStackTrace();
                // Connection errors are left to SBExceptionManager. Only when it reports that it
                // did not handle the error does this dialog show its own message, and the
                // exception is rethrown in both cases.
                if (!SBExceptionManager.handleConnectionException(ex)) {
                    Messages.showError(Common.getMainFrame(), "Eroare continuare configurare cloud", "Eroare");
                }
                throw ex;
            }
            // Ends the re-activation path, so the first-registration code below runs only when the
            // flag is not "true".
            return;
        }

        // The schema upgrade, trigger creation, date_sbc insert and flag updates share one
        // transaction on the "server" connection for the current company key, so an SQLException
        // rolls them back together.
        try {
            DBAccess.beginTransactionFor("server", DBAccess.getFirmakey());
            Tabele.upgradeDatabase("server", DBAccess.getFirmakey(), false);
            Tabele.createTriggers("server", DBAccess.getFirmakey());
            // Expiry is set to 30 days from now at 10:00:00.000 local time.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DATE, 30);
            c.set(Calendar.HOUR_OF_DAY, 10);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            // an expiry date falling on a weekend is moved to the following Monday
            if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                c.add(Calendar.DAY_OF_YEAR, 2);
            } else if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                c.add(Calendar.DAY_OF_YEAR, 1);
            }
            // Whole days left until expiry, using truncating division by 86,400,000 ms. For
            // example, registering at 09:00 gives an expiry at 10:00 thirty days later, which is
            // 30 days and 1 hour, so days = 30. Registering at 15:00 gives 29 days and 19 hours,
            // so days = 29. A weekend shift adds 1 or 2 more.
            int days = (int) ((c.getTimeInMillis() - System.currentTimeMillis()) / 86400000L);
            java.util.Date data = new java.util.Date(c.getTimeInMillis());
            // Stores the encrypted user and password, a literal "-" for k, activated "1", an empty
            // cn, trial "1", the formatted expiry, package "3", done_first_sync "0", the computed
            // day count and the caller's ukey.
            DBAccess.executePreparedUpdate("INSERT INTO date_sbc (u, p, k, activated, remember, cn, trial, exp_date, package, done_first_sync, r_days, uk) VALUES (?, ?, '-', ?, ?, ?, ?, ?, ?, ?, ?, ?) ",
                    new Object[]{user,
                        pass,
                        "1",
                        rememberUser ? "1" : "0",
                        "",
                        "1",
                        Common.dateTimeFormat.format(data),
                        "3",
                        "0",
                        days,
                        ukey}, "server", DBAccess.getFirmakey());
            // The flags are written before the commit; they come from Config, not from this
            // transaction, so a later rollback would not undo them.
            config.updateFlag("cloud_registered", "true");
            config.updateFlag("tips", "true");
            // Once the commit has succeeded, the backup thread is started the same way as in the
            // re-activation path and this dialog starts listening to it.
            DBAccess.commitTransactionFor("server", DBAccess.getFirmakey());
            Common.getMainFrame().backupThread.setRefreshCompanies(true);
            Common.startRefreshTimer();
            Common.getMainFrame().backupThread.addObserver(this);
            // Disposes the dialog while it is still registered as an observer, and before the size
            // check below runs.
            dispose();
        } catch (SQLException ex) {
            ex.printStackTrace();
            // The cleanup drops the triggers and rolls back. A failure while dropping triggers is
            // only printed, so the rollback still runs.
            try {
                Tabele.dropTriggers("server", DBAccess.getFirmakey());
            } catch (SQLException ex1) {
                ex1.printStackTrace();
            }
            DBAccess.rollbackTransactionFor("server", DBAccess.getFirmakey());
            // Offers to send the error. Choosing the first option, index 0, opens the default mail
            // client with a prefilled subject and a body made of the error header plus the
            // exception message. The original SQLException is rethrown whatever the choice.
            if (Messages.showOptions(this, ex.getMessage() + "\nTe rugam sa ne-o trimiti pentru a te putea scapa de ea.", "Eroare", new Object[]{"Trimite eroarea", "Nu trimite"}, new Object[]{"Trimite eroarea"}) == 0) {
                try {
                    String antet = Common.getAntetEroare();
                    java.net.URI uri = new java.net.URI("mailto:support@vendor.example?subject=" + JDialogError.urlEncode("eroare configurare cloud") + "&body=" + JDialogError.urlEncode(antet + ex.getMessage()));
                    SBDesktop.browse(uri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw ex;
        }
        // Same size check as in the re-activation path, run after the commit. This report has no
        // date_firma lookup: it uses the company key and Common.getCif instead.
        if (config.getFlagValue("db_mare").equals("false")) {
            long time = Common.dbUploadTime * 60 * Common.lengthB;
            ResultSet rs = DBAccess.executeQuery("SELECT count(*) AS c FROM tabele WHERE tabela_id_confirmat =-1", "server", DBAccess.getFirmakey());
            if (rs.next() && rs.getLong("c") > time) {
                java.io.File currentPath = new java.io.File(".");
                String message = DBAccess.getFirmakey() + " - " + Common.getCif() + "\n"
                        + System.getProperty("java.version") + "\n"
                        + currentPath.getCanonicalPath() + "\n"
                        + System.getProperty("os.name") + "\n"
                        + System.getProperty("os.version") + "\n"
                        + System.getProperty("os.arch") + "\n"
                        + "id-uri de sincronizat: " + rs.getLong("c");
                OnlineOperations.sendErrorReport(message, PathToEntities.companyPath);
                rs.close();
                // Here the observer was already added, so it is removed before the upload is
                // deactivated and the exception is thrown.
                Common.getMainFrame().backupThread.removeObserver(this);
                DBAccess.executePreparedUpdate("UPDATE date_sbc SET activated=?", new Object[]{"0"}, "server", DBAccess.getFirmakey());
                throw new Exception("DB prea mare!!!");
            }
            rs.close();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        borderPanel = new javax.swing.JPanel();
        closeLabel = new javax.swing.JLabel();
        contentPanel = new javax.swing.JPanel();
        image1Label = new javax.swing.JLabel();
        image2Label = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();
        loadingTextLabel = new javax.swing.JLabel();
        image3Label = new javax.swing.JLabel();
        siteLabel = new javax.swing.JLabel();
        logoLabel = new javax.swing.JLabel();
        stopLabel = new javax.swing.JLabel();

        // The window is undecorated, so it has no title-bar close; the close label and Escape are
        // the ways out, and both ask for confirmation first.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new java.awt.Dimension(800, 600));
        setModal(true);
        setUndecorated(true);
        setPreferredSize(new java.awt.Dimension(800, 600));
        setResizable(false);
        // Both window handlers have empty bodies, so closing the window triggers no extra cleanup.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                handleWindowClosed(evt);
            }
            public void windowClosing(java.awt.event.WindowEvent evt) {
                handleWindowClosing(evt);
            }
        });
        getContentPane().setLayout(new java.awt.GridBagLayout());

        borderPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        borderPanel.setLayout(new java.awt.GridBagLayout());

        // Images load from paths relative to the working directory; if a file is missing, the
        // label shows no icon and no exception is raised.
        closeLabel.setIcon(new javax.swing.ImageIcon("./images/buttons/x.png")); // NOI18N
        closeLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Pressing the close label does not close the window directly; it goes through the same
        // confirmation as the stop label.
        closeLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                onCloseClick(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                hideCloseHover(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                showCloseHover(evt);
            }
        });
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        borderPanel.add(closeLabel, gridBagConstraints);

        contentPanel.setBackground(new java.awt.Color(255, 255, 255));
        contentPanel.setForeground(new java.awt.Color(153, 153, 153));
        contentPanel.setLayout(new java.awt.GridBagLayout());

        image1Label.setIcon(new javax.swing.ImageIcon("./images/dialogs/1.jpg")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        contentPanel.add(image1Label, gridBagConstraints);

        image2Label.setIcon(new javax.swing.ImageIcon("./images/dialogs/2.jpg")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 20, 0);
        contentPanel.add(image2Label, gridBagConstraints);

        progressBar.setForeground(new java.awt.Color(204, 204, 204));
        progressBar.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        progressBar.setMinimumSize(new java.awt.Dimension(700, 35));
        progressBar.setPreferredSize(new java.awt.Dimension(700, 35));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 10, 0);
        contentPanel.add(progressBar, gridBagConstraints);

        loadingTextLabel.setForeground(new java.awt.Color(102, 102, 102));
        loadingTextLabel.setText("...se incarca baza de date in Cloud, te rugam sa astepti.");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 40, 0);
        contentPanel.add(loadingTextLabel, gridBagConstraints);

        image3Label.setIcon(new javax.swing.ImageIcon("./images/dialogs/3.jpg")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 20, 0);
        contentPanel.add(image3Label, gridBagConstraints);

        siteLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/site.png")); // NOI18N
        siteLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // Hovering swaps the site image for its highlighted version, and a click opens the
        // presentation site.
        siteLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                openSite(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                showSiteHover(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                hideSiteHover(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 20, 0);
        contentPanel.add(siteLabel, gridBagConstraints);

        logoLabel.setIcon(new javax.swing.ImageIcon("./images/dialogs/logo.jpg")); // NOI18N
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 30, 0);
        contentPanel.add(logoLabel, gridBagConstraints);

        stopLabel.setIcon(new javax.swing.ImageIcon("./images/buttons/cross-small.png")); // NOI18N
        stopLabel.setText("Opreste");
        stopLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        // The stop label reacts on mouse press rather than on click, like the close label.
        stopLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                stopTransfer(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        contentPanel.add(stopLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        borderPanel.add(contentPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        getContentPane().add(borderPanel, gridBagConstraints);

        // pack() sizes the dialog from the 800x600 preferred size. The constructor then centres it
        // on the parent.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void openSite(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_openSite
        Common.openPresentationSite();
    }//GEN-LAST:event_openSite

    private void showSiteHover(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_showSiteHover
        // The hover handlers replace the icon with a freshly loaded image on each mouse enter and
        // exit.
        siteLabel.setIcon(new ImageIcon("./images/dialogs/siteh.png"));
    }//GEN-LAST:event_showSiteHover

    private void hideSiteHover(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_hideSiteHover
        siteLabel.setIcon(new ImageIcon("./images/dialogs/site.png"));
    }//GEN-LAST:event_hideSiteHover

    private void handleWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_handleWindowClosing
    }//GEN-LAST:event_handleWindowClosing

    private void showCloseHover(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_showCloseHover
        closeLabel.setIcon(new ImageIcon("./images/buttons/xh.png"));
    }//GEN-LAST:event_showCloseHover

    private void hideCloseHover(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_hideCloseHover
        closeLabel.setIcon(new ImageIcon("./images/buttons/x.png"));
    }//GEN-LAST:event_hideCloseHover

    private void handleWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_handleWindowClosed
    }//GEN-LAST:event_handleWindowClosed

    /**
     * Stop label and close label share one confirmation flow.
     */
    private void stopTransfer(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_stopTransfer
        confirmStopTransfer();
    }//GEN-LAST:event_stopTransfer

    private void onCloseClick(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_onCloseClick
        confirmStopTransfer();
    }//GEN-LAST:event_onCloseClick

    /**
     * Shared by the close label, the stop label and Escape. Only the first option, "Opreste"
     * (index 0), stops the upload; "Continua Transferul" is the default choice and any other
     * result leaves everything as it is.
     */
    private void confirmStopTransfer() {
        int result = Messages.showOptions(this, "<html><center>Esti sigur ca doresti sa opresti transferul bazei de date in Cloud?<br>Esti la doar un minut distanta de a avea Facturix in Cloud !<br>Daca totusi doresti sa opresti transferul, il poti oricand reporni printr-un<br>click pe butonul <b>UPGRADE LA FACTURIX CLOUD</b> din program.</html>", "Opreste Transferul in Cloud", new Object[]{"Opreste", "Continua Transferul"}, "Continua Transferul");
        if (result == 0) {
            try {
                // If deactivation fails, the method returns after the error message: the dialog
                // stays open and stays registered, so progress updates keep arriving.
                DBAccess.executePreparedUpdate("UPDATE date_sbc SET activated=?", new Object[]{"0"}, "server", DBAccess.getFirmakey());
            } catch (SQLException ex) {
                ex.printStackTrace();
                Messages.showError(Common.getMainFrame(), "Eroare oprire transfer cloud", "Eroare");
                return;
            }
            // The observer is detached before dispose, so later notifications from backupThread no
            // longer reach this dialog. The modal JDialogGoCloud then opens so the user can
            // restart the upload.
            Common.getMainFrame().backupThread.removeObserver(this);
            dispose();
            new JDialogGoCloud(Common.getMainFrame(), true).setVisible(true);
        }
    }

    /**
     * Escape with no modifiers; used only as the input-map key in bindEscapeKey.
     */
    private final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    /**
     * Links the input-map entry to the action-map entry; the two puts in bindEscapeKey must use
     * the same key.
     */
    public final String windowClosingActionKey = "ro.norsatro.cloud.dispatch:WINDOW_CLOSING";

    /**
     * The root pane's WHEN_IN_FOCUSED_WINDOW map catches Escape whichever child has focus. The
     * bound action calls this instance's confirmStopTransfer, not the passed dialog's, so it is
     * meant to be called with this dialog.
     */
    public void bindEscapeKey(JDialog dialog) {

        Action dispatchClosing = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent event) {
                JDialogLoadCloud.this.confirmStopTransfer();
            }
        };

        JRootPane root = dialog.getRootPane();
        root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, windowClosingActionKey);
        root.getActionMap().put(windowClosingActionKey, dispatchClosing);
        // Making the root pane focusable and asking for focus lets Escape work even when no other
        // component in the dialog can take focus.
        root.setFocusable(true);
        root.requestFocusInWindow();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel image1Label;
    private javax.swing.JLabel image2Label;
    private javax.swing.JLabel loadingTextLabel;
    private javax.swing.JLabel image3Label;
    private javax.swing.JLabel siteLabel;
    private javax.swing.JLabel logoLabel;
    private javax.swing.JLabel closeLabel;
    private javax.swing.JLabel stopLabel;
    private javax.swing.JPanel contentPanel;
    private javax.swing.JPanel borderPanel;
    private javax.swing.JProgressBar progressBar;
    // End of variables declaration//GEN-END:variables

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        /* If Nimbus is not available, stay with the default look and feel. */
        try {
            // Switches to Nimbus if it is installed and keeps the default look and feel otherwise.
            // Each of the four reflective or unsupported-look-and-feel failures is logged at
            // SEVERE and not rethrown.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(JDialogLoadCloud.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(JDialogLoadCloud.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(JDialogLoadCloud.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(JDialogLoadCloud.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Runs on whichever thread calls notifyObservers on backupThread. The notification type picks
     * one of three branches, and any other type is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof BackupNotification) {
            BackupNotification notify = (BackupNotification) arg;
            // 21: progress update, 3: error, 40: cloud configured
            if (notify.getType() == BackupNotification.TYPE_UPLOAD_PROGRESS) {
                // A message that cannot be parsed as an integer leaves p at 0, so the bar drops to
                // 0 rather than keeping its last value.
                Integer p = new Integer(0);
                try {
                    p = Integer.parseInt(notify.getMessage());
                } catch (Exception e) {
                }

                // Clamps to the bar's 0..100 range: "-5" becomes 0, "150" becomes 100 and "42"
                // stays 42.
                p = p < 0 ? 0 : p;
                p = p > 100 ? 100 : p;
                progressBar.setValue(p);
            } else if (notify.getType() == BackupNotification.TYPE_ERROR) {
                // An error notification leaves the dialog open and the progress unchanged. It only
                // offers to open a mail with the error header and the notification message.
                if (Messages.showOptions(this, notify.getMessage() + "\nTe rugam sa ne-o trimiti pentru a te putea scapa de ea.", "Eroare", new Object[]{"Trimite eroarea", "Nu trimite"}, new Object[]{"Trimite eroarea"}) == 0) {
                    try {
                        String antet = Common.getAntetEroare();
                        java.net.URI uri = new java.net.URI("mailto:support@vendor.example?subject=" + JDialogError.urlEncode("eroare upgrade cloud") + "&body=" + JDialogError.urlEncode(antet + notify.getMessage()));
                        SBDesktop.browse(uri);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (notify.getType() == BackupNotification.TYPE_FIRST_SYNC_DONE) {
                // When the first sync is done, the dialog disposes itself and then opens a web
                // page whose query carries the "ic" flag value.
                dispose();
                try {
                    // A failure to build the URI or open the browser is only printed, so the
                    // success dialog is still shown.
                    SBDesktop.browse(new URI("http://www.vendor.example/cont-creat/?ic=" + new Config().getFlagValue("ic")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Shows the modal success dialog with the notification message. The observer is
                // not removed here, so later notifications still reach this disposed dialog.
                new JDialogSucces(Common.getMainFrame(), true, notify.getMessage()).setVisible(true);
            }
        }
    }
}
