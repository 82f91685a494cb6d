/*
 * Wraps a SwingWorker in a blocking progress dialog. The constructor lays out the window,
 * subscribes to the worker's property changes, then starts the worker. The DONE state closes the
 * dialog and calls get to learn how the worker ended; only a failure thrown by the worker is
 * reported, while a cancellation or interrupt closes silently.
 */
package norsatro.swingutils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import norsatro.Messages;

/**
 * Runs a printing worker and shows, while it runs, the text of its "printing" property; closes
 * when the worker is done, telling why when it failed. "Anuleaza" cancels the worker.
 */
public class JDialogPrintAll extends JDialog {

    private final JLabel statusLabel = new JLabel("Se pregateste tiparirea...");

    public JDialogPrintAll(Window owner, final SwingWorker worker) {
        super(owner, "Tiparire", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JButton cancelButton = new JButton("Anuleaza");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // cancel(true) also interrupts the worker thread. The worker then reaches DONE,
                // and get throws CancellationException, which the listener ignores.
                worker.cancel(true);
                dispose();
            }
        });
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(statusLabel, BorderLayout.NORTH);
        content.add(bar, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(380, 140);
        setLocationRelativeTo(owner);

        worker.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("printing".equals(evt.getPropertyName())) {
                    statusLabel.setText(String.valueOf(evt.getNewValue()));
                } else if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
                    dispose();
                    try {
                        // Since the worker is done, get returns at once; it is called only to
                        // surface how the worker ended.
                        worker.get();
                    } catch (CancellationException | InterruptedException ex) {
                    } catch (ExecutionException ex) {
                        // ExecutionException wraps what the worker's background code threw, so the
                        // message shown is the one from that cause.
                        Messages.showError(getOwner(), "Tiparirea nu s-a incheiat: " + ex.getCause().getMessage(), "Eroare tiparire");
                    }
                }
            }
        });
        // The listener is added before execute, so no state change or "printing" update can be
        // missed.
        worker.execute();
    }
}
