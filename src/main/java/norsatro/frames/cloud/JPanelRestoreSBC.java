package norsatro.frames.cloud;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Body of the progress dialog of RestoreSBCWorker while the company's backup file is fetched from
 * the cloud; the size is not known beforehand, so the bar runs without an end.
 */
public class JPanelRestoreSBC extends JPanel {

    public JPanelRestoreSBC() {
        super(new GridBagLayout());
        setBackground(new Color(248, 249, 251));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 5);
        add(new JLabel("<html><b>Restaurare date din Cloud</b><br>Se descarca baza de date a firmei de pe server, va rugam asteptati...</html>"), c);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        c = new GridBagConstraints();
        c.gridy = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.1;
        c.insets = new Insets(5, 5, 5, 5);
        add(progressBar, c);
    }
}
