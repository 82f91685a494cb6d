/*
 * Shows a small always-on-top frame with the given HTML and a start button whose label depends on
 * whether a company is configured. From 31 days of use it also shows a purchase button. After pack
 * the frame is placed 10 pixels in from the bottom-right corner of the usable screen area.
 * startMainApplication launches Main in a new JVM process and then ends the current one.
 */
package norsatro.systray;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;

import norsatro.Common;
import norsatro.Main;

/**
 * The tray's window (/s): the reminder text, a button that starts the program and, once the
 * trial is over, one for the purchase page. It sits above the tray, in the bottom right corner.
 */
public class JFSysTray extends JFrame {

    public JFSysTray(String html, int daysUsed, boolean companyConfigured) {
        setTitle("Atentie");
        setIconImage(new ImageIcon("./images/icons/icon_mic.gif").getImage());
        // Closing only hides the frame; the process keeps running.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setAlwaysOnTop(true);
        JEditorPane pane = new JEditorPane("text/html", html);
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setPreferredSize(new Dimension(300, 130));

        JPanel buttons = new JPanel();
        JButton startButton = new JButton(companyConfigured ? "Porneste programul" : "Configureaza firma");
        startButton.addActionListener(e -> startMainApplication());
        buttons.add(startButton);
        // Example: daysUsed 30 shows one button, while 31 shows two.
        if (daysUsed >= 31) {
            JButton buyButton = new JButton("Comanda licenta");
            buyButton.addActionListener(e -> Common.openPurchasePage());
            buttons.add(buyButton);
        }

        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        content.add(pane, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // getMaximumWindowBounds leaves out the taskbar area, and pack must run first so that
        // getWidth and getHeight hold the final size.
        setLocation(screen.x + screen.width - getWidth() - 10, screen.y + screen.height - getHeight() - 10);
    }

    /**
     * Starts the program in a new process with this process's JVM and options, then ends the
     * tray.
     */
    public static void startMainApplication() {
        try {
            List<String> cmd = new ArrayList<String>();
            // Uses the current process's executable, or "java" from the PATH when that is unknown.
            cmd.add(ProcessHandle.current().info().command().orElse("java"));
            // This process's JVM options are passed on, followed by its class path and Main as the
            // class to run.
            cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
            cmd.add("-cp");
            cmd.add(System.getProperty("java.class.path"));
            cmd.add(Main.class.getName());
            new ProcessBuilder(cmd).inheritIO().start();
            // Exit comes only after start returns; if starting fails, the exception is printed and
            // this process keeps running.
            System.exit(0);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
