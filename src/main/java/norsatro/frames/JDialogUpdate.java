/*
 * Offers a program update whose download address is Common.lastMessage. The update button disables
 * both buttons, shows the progress bar and runs a SwingWorker that saves the kit in the temporary
 * directory while publishing percentages. When the worker finishes, done() opens the kit and exits
 * the program, or shows the error and enables the buttons again. The later button disposes the
 * dialog, and also exits when obligatoriu is set.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import norsatro.Common;
import norsatro.Messages;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

/**
 * Offers the update whose link is in Common.lastMessage: downloads the kit with a progress bar,
 * starts it and ends the program so the kit can replace it. When obligatoriu is set, refusing the
 * update ends the program too.
 */
public class JDialogUpdate extends JDialog {

    private JProgressBar progressBar = new JProgressBar(0, 100);
    private JButton updateButton = new JButton("Descarca si instaleaza");
    private JButton laterButton = new JButton("Mai tarziu");

    public JDialogUpdate(Frame parent, boolean modal, final boolean obligatoriu) {
        super(parent, modal);
        setTitle("Actualizare program");
        // Closing the window does nothing, so the buttons are the only way out and a required
        // update cannot be skipped by closing it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        content.add(new JLabel("<html>Exista o actualizare pentru versiunea dvs.<br>Doriti sa o descarcati si sa o instalati acum?</html>"), BorderLayout.NORTH);
        progressBar.setStringPainted(true);
        progressBar.setVisible(false);
        content.add(progressBar, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(updateButton);
        buttons.add(laterButton);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        updateButton.addActionListener(e -> download());
        laterButton.addActionListener(e -> {
            dispose();
            if (obligatoriu) {
                System.exit(0);
            }
        });
        pack();
        setLocationRelativeTo(parent);
        SBSwingUtils.setupDialog(this);
    }

    private void download() {
        updateButton.setEnabled(false);
        laterButton.setEnabled(false);
        progressBar.setVisible(true);
        // Packs again because the progress bar was hidden when the dialog was first sized.
        pack();
        new SwingWorker<File, Integer>() {
            @Override
            protected File doInBackground() throws Exception {
                URLConnection con = new URL(Common.lastMessage).openConnection();
                // getContentLengthLong() returns -1 when the length is unknown; then no percentage
                // is published and the bar stays at 0.
                long total = con.getContentLengthLong();
                // The file name is the last segment of the final URL path; an empty name falls
                // back to "actualizare". An existing file of that name in the temporary directory
                // is overwritten.
                String name = new File(con.getURL().getPath()).getName();
                File kit = new File(System.getProperty("java.io.tmpdir"), name.isEmpty() ? "actualizare" : name);
                try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(kit)) {
                    byte[] buf = new byte[65536];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // Example: with 200000 bytes in all, after the first 65536 bytes it
                            // publishes 65536*100/200000 = 32. The multiplication is done in long,
                            // so large kits do not overflow.
                            publish((int) (done * 100 / total));
                        }
                    }
                }
                return kit;
            }

            @Override
            protected void process(java.util.List<Integer> chunks) {
                // Several published values may arrive together; only the last one is shown.
                progressBar.setValue(chunks.get(chunks.size() - 1));
            }

            @Override
            protected void done() {
                try {
                    // get() rethrows a download failure, which lands in the catch. The program
                    // exits only after the kit was opened.
                    SBDesktop.open(get().getPath());
                    System.exit(0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Messages.showError(JDialogUpdate.this, "Actualizarea nu a putut fi descarcata.\n" + ex.getMessage(), "Eroare");
                    updateButton.setEnabled(true);
                    laterButton.setEnabled(true);
                }
            }
        }.execute();
    }
}
