/*
 * Downloads one server backup, chosen by its id, on a SwingWorker started from the constructor,
 * then restores it as the current database. DownloadTask posts the stored account and the id to
 * the service's restore/ address and streams the reply into a temporary .sbf file while reporting
 * percentages. A listener in startDownload moves the bar from those percentages. When the task
 * ends without being cancelled, the listener disposes the dialog, hands the file to restore() and
 * deletes it. restore() backs up the current data, restores the file, writes a journal entry and
 * loads the restored company; the cancel button stops the task and closes the dialog with no
 * restore.
 */
package norsatro.frames.SalvareRestaurare;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.json.JSONObject;

import norsatro.Common;
import norsatro.Messages;
import norsatro.db.DBAccess;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.util.SBSwingUtils;

/**
 * Downloads the chosen server backup (id from the service's list) as soon as it is constructed,
 * then restores it like a local .sbf file and opens the restored company.
 */
public class JDialogRestaurareServerProgress extends JDialog {

    /**
     * Id of the backup in the service's list, sent as the id form field.
     */
    private final int idSalvare;
    private JProgressBar progressBar;
    private JLabel infoLabel;
    private JButton cancelButton;

    public JDialogRestaurareServerProgress(Window parent, boolean modal, int idSalvare) {
        super(parent, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        this.idSalvare = idSalvare;
        initComponents();
        setLocationRelativeTo(parent);
        // initComponents has to run before this, since startDownload uses both progressBar and
        // cancelButton.
        startDownload();
        SBSwingUtils.setupDialog(this);
    }

    private void startDownload() {
        final DownloadTask task = new DownloadTask();
        // The listener runs on the event thread: progress events move the bar, and the DONE state
        // finishes the work. A cancelled task also reaches DONE, which is why it is skipped; the
        // cancel button has already closed the dialog.
        task.addPropertyChangeListener(evt -> {
            if ("progress".equals(evt.getPropertyName())) {
                progressBar.setValue((Integer) evt.getNewValue());
            } else if ("state".equals(evt.getPropertyName()) && SwingWorker.StateValue.DONE == evt.getNewValue() && !task.isCancelled()) {
                File file = null;
                try {
                    // get() returns null when the task already showed its own message or was
                    // stopped. An exception that escaped doInBackground arrives here wrapped, and
                    // the generic failure message is shown instead.
                    file = task.get();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Messages.showError(JDialogRestaurareServerProgress.this,
                            "Restaurarea datelor nu a fost efectuata!\nDatele dumneavoastra NU au fost restaurate.", "Atentie!");
                }
                // The dialog closes before restore runs, so restore shows its messages on the
                // owner window.
                dispose();
                if (file != null) {
                    restore(file);
                    // The temporary file is removed once restore returns, whether or not the
                    // restore succeeded.
                    file.delete();
                }
            }
        });
        task.execute();
        cancelButton.addActionListener(evt -> {
            task.cancel(true);
            dispose();
        });
    }

    /**
     * Returns the downloaded temporary file, or null after a refusal, a connection failure or a
     * cancel. Every null path deletes the file first, and the first two also show a message.
     */
    class DownloadTask extends SwingWorker<File, Void> {

        @Override
        protected File doInBackground() throws Exception {
            // Created before the try so that the catch can delete it.
            File file = File.createTempFile("restaurareServer", ".sbf");
            try {
                Object[] cont = Common.getDateContPremium();
                // Credentials come from the account stored at login: email, password and
                // workstation at indices 0, 1 and 2, each URL-encoded. The id is an int and needs
                // no encoding.
                String form = "username=" + enc(cont[0]) + "&password=" + enc(cont[1]) + "&workstation=" + enc(cont[2]) + "&id=" + idSalvare;
                HttpURLConnection con = (HttpURLConnection) new URL(Common.premiumServiceUrl() + "restore/").openConnection();
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
                // The content type decides how the body is read. JSON is a message from the
                // service; anything else is the backup itself.
                String type = con.getContentType();
                try (InputStream in = con.getInputStream()) {
                    if (type != null && type.contains("json")) {
                        // The service answers with a JSON message instead of the file when it refuses.
                        JSONObject message = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        // doInBackground runs off the event thread, so the warning is shown there
                        // with invokeAndWait. This also keeps the task from finishing until the
                        // user has closed the message.
                        SwingUtilities.invokeAndWait(() -> Messages.showWarning(JDialogRestaurareServerProgress.this, message.optString("error_msg"), "Atentie!"));
                        file.delete();
                        return null;
                    }
                    // The content length is -1 when the server does not send it, and the bar then
                    // stays at 0 for the whole download.
                    long size = con.getContentLengthLong();
                    long read = 0;
                    byte[] buffer = new byte[65536];
                    try (OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            // The flag is checked after each read, so a cancel takes effect at the
                            // next block of up to 65536 bytes.
                            if (isCancelled()) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            read += n;
                            if (size > 0) {
                                // Percentage of bytes received, capped at 100 in case more arrives
                                // than announced. For example, 500000 of 2000000 bytes gives
                                // 500000 * 100 / 2000000 = 25. setProgress only accepts 0 to 100,
                                // and the long arithmetic keeps large files from overflowing.
                                setProgress((int) Math.min(100, read * 100L / size));
                            }
                        }
                    }
                    // A partial file left by a cancel is deleted rather than returned.
                    if (isCancelled()) {
                        file.delete();
                        return null;
                    }
                }
                return file;
            } catch (IOException ex) {
                ex.printStackTrace();
                file.delete();
                SwingUtilities.invokeAndWait(() -> Messages.showError(JDialogRestaurareServerProgress.this,
                        "Legatura cu serverul nu s-a putut realiza.\nDatele dumneavoastra NU au fost restaurate.", "Atentie!"));
                return null;
            }
        }
    }

    /**
     * Encodes the value's text as UTF-8. The declared IOException comes from the checked
     * UnsupportedEncodingException of this encode overload.
     */
    private static String enc(Object value) throws IOException {
        return URLEncoder.encode(value.toString(), "UTF-8");
    }

    /** Same steps as a local restore from file (SalvareRestaurare.restoreFromFile). */
    private void restore(File file) {
        // The owner window is used for messages because the progress dialog has already been
        // disposed.
        Window parent = getOwner();
        // Built before the restore from the server date and the user logged in at that moment. Its
        // address is filled in only after a successful restore.
        OperatiuneJurnal operatiuneJurnal = new OperatiuneJurnal("Restaurare date de pe server", "", "", Common.getServerDate(),
                Common.getLoggedUser().getUserName(), null);
        // The current data are backed up under ./reports/ before the downloaded file is restored.
        Common.backupDatabase("./reports/");
        // Returns the restored company's name, or null when nothing was restored. On null no
        // journal entry is written and no company is loaded.
        String restoredFirma = Common.restoreDatabase(file, false);
        if (restoredFirma == null) {
            Messages.showWarning(parent, "Restaurarea datelor nu a fost efectuata! ", "Restaurare date");
            return;
        }
        // The journal insert runs in its own transaction, with the entry's address set to the
        // current lock of the firm key.
        DBAccess.beginTransaction();
        operatiuneJurnal.setAdresa(DBAccess.getCurrentLock(DBAccess.getFirmakey()));
        OperatiuneJurnal.insertJurnal(operatiuneJurnal);
        DBAccess.commitTransaction();

        // The restored company becomes the active one. The main frame's bar is refreshed only when
        // a main frame exists.
        Common.loadFirma(restoredFirma);
        if (Common.getMainFrame() != null) {
            Common.getMainFrame().getBarManager().reloadFirme();
            Common.getMainFrame().getBarManager().refreshButtons();
        }
        Messages.showInfo(parent, "Restaurarea datelor a fost efectuata cu succes!\n" + restoredFirma + " este firma activa.", "Restaurare date");
    }

    /**
     * Builds three grid rows: the info text, the progress bar, and the right-aligned cancel
     * button. The bar keeps its default range of 0 to 100, which matches the percentages sent by
     * setProgress.
     */
    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Restaurare date server");
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder(""));
        mainPanel.setPreferredSize(new Dimension(500, 150));

        infoLabel = new JLabel("Va rugam asteptati cat timp este descarcata de pe server salvarea selectata...");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 0.1;
        gbc.insets = new Insets(10, 10, 10, 10);
        mainPanel.add(infoLabel, gbc);

        progressBar = new JProgressBar();
        progressBar.setName("pbUpdate");
        gbc = new GridBagConstraints();
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.1;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(10, 10, 10, 10);
        mainPanel.add(progressBar, gbc);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        cancelButton = new JButton("Anuleaza");
        cancelButton.setName("bIesire");
        cancelButton.setPreferredSize(new Dimension(120, 23));
        cancelButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        buttonPanel.add(cancelButton);
        gbc = new GridBagConstraints();
        gbc.gridy = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weighty = 0.1;
        gbc.insets = new Insets(10, 10, 10, 10);
        mainPanel.add(buttonPanel, gbc);

        getContentPane().add(mainPanel);
        pack();
    }
}
