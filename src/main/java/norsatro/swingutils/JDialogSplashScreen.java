/*
 * Shows itself as soon as it is built; after that its step methods may be called from any thread.
 * Each method posts its change to the event thread with invokeLater, so updates apply in the order
 * they were posted. Each step advances the bar by one, so setBarMaximum should be given the number
 * of steps.
 */
package norsatro.swingutils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import norsatro.SBConstants;

/**
 * Start-up splash: the program image (the cloud one when a company uses the cloud), a progress
 * bar that advances one step per showStep, and the current step's text. Shown when built.
 */
public class JDialogSplashScreen extends JWindow {

    private JProgressBar progressBar = new JProgressBar();
    private JLabel stepLabel = new JLabel(" ");

    public JDialogSplashScreen(boolean areCloud) {
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        JLabel imageLabel = new JLabel(new ImageIcon(areCloud ? SBConstants.splashCloudImagePath : SBConstants.splashImagePath));
        // A width of zero or less means the image did not load, so a fixed 500x250 area keeps the
        // window from shrinking to the bar alone.
        if (imageLabel.getIcon().getIconWidth() <= 0) {
            imageLabel.setPreferredSize(new Dimension(500, 250));
        }
        content.add(imageLabel, BorderLayout.CENTER);

        JPanel bottom = new JPanel(new BorderLayout(0, 3));
        bottom.setBorder(BorderFactory.createEmptyBorder(5, 10, 8, 10));
        bottom.add(stepLabel, BorderLayout.NORTH);
        bottom.add(progressBar, BorderLayout.SOUTH);
        content.add(bottom, BorderLayout.SOUTH);

        setContentPane(content);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void setBarMaximum(final int max) {
        SwingUtilities.invokeLater(() -> progressBar.setMaximum(max));
    }

    public void showStep(String text) {
        showStepWithColor(text, Color.BLACK);
    }

    public void showStepWithColor(final String text, final Color color) {
        SwingUtilities.invokeLater(() -> {
            stepLabel.setForeground(color);
            stepLabel.setText(text);
            // The value is capped at the maximum, so extra steps leave the bar full: with a
            // maximum of 10, the eleventh step keeps it at 10.
            progressBar.setValue(Math.min(progressBar.getValue() + 1, progressBar.getMaximum()));
        });
    }
}
