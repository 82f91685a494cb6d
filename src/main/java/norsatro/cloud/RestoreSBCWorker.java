/*
 * Runs a backup export for one company on a SwingWorker thread while a modal, undecorated dialog
 * shows a progress panel and a cancel button. The exported file, or null, becomes the worker's
 * result, and error messages are published and gathered on the event thread into a log. Because
 * the dialog is modal, setVisible(true) blocks the caller until done or the cancel button disposes
 * it, so execute must be called first. Afterwards getFile and getError give the outcome.
 */
package norsatro.cloud;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import norsatro.Common;
import norsatro.frames.cloud.JPanelRestoreSBC;

/**
 * Background task that fetches a company's backup file from the cloud while
 * showing a modal progress dialog with a cancel button.
 */
public class RestoreSBCWorker extends SwingWorker {

    private JDialog dialog;
    private File file;
    /**
     * Its listener cancels with interruption and closes the dialog; done still runs afterwards and
     * sees a CancellationException.
     */
    JButton cancelButton = new JButton("Anulare");
    private String cif;
    private String user;
    private String pass;
    private StringBuilder errorLog;

    public RestoreSBCWorker(JFrame frame, String cif, String user, String pass) {
        cancelButton.setPreferredSize(new Dimension(100, 23));
        cancelButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png")); // NOI18N
        this.cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                cancel(true);
                dialog.dispose();
            }
        });
        errorLog = new StringBuilder();
        this.cif = cif;
        this.user = user;
        this.pass = pass;

        // The title is never shown because the dialog is made undecorated.
        dialog = new JDialog(frame, "Swingworker test", true);
        dialog.setUndecorated(true);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(new Color(248, 249, 251));
        panel.setBorder(BorderFactory.createTitledBorder(""));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        panel.add(new JPanelRestoreSBC(), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 0.1;
        panel.add(cancelButton, gridBagConstraints);

        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
    }

    /**
     * Shows or hides the progress dialog.
     */
    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    /**
     * Fetches the backup file; returns null if none was obtained or the task
     * was cancelled. Errors are published as text instead of being thrown.
     */
    protected File fetchFile() throws Exception {
        try {
            File sbfFile = Common.getMainFrame().backupThread.exportBackup(cif, user, pass);
            // A cancellation during the export is noticed only here, after exportBackup returns,
            // and turns any file into null.
            if (sbfFile == null || isCancelled()) {
                return null;
            }
            return sbfFile;
        } catch (Exception e) {
            // The message reaches process on the event thread, and the task then ends with a null
            // result rather than an ExecutionException.
            publish(e.getMessage());
            return null;
        }
    }

    /**
     * Collects the published error messages.
     */
    @Override
    protected void process(List chunks) {
        for (String string : (List<String>) chunks) {
            // Messages are joined with no separator, so "a" and "b" give "ab".
            errorLog.append(string);
        }
    }

    @Override
    protected void done() {
        System.out.println("done");
        try {
            // After a cancel, get throws CancellationException and file stays null.
            this.file = (File) get();
        } catch (CancellationException e) {
            dialog.dispose();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (ExecutionException ex) {
            ex.printStackTrace();
        }
        // Runs on every path, so the dialog closes even when get failed.
        dialog.dispose();
    }

    /**
     * Valid only after done has run; it is null on cancel, on failure or when no file was
     * produced.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Holds whatever messages process has appended so far; empty when no error was published.
     */
    public String getError() {
        return errorLog.toString();
    }

    @Override
    protected Object doInBackground() throws Exception {
        return fetchFile();
    }
}
