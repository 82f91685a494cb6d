/*
 * Shows a system tray icon whose balloon text and HTML text depend on how many days have been used
 * and on whether a company is configured. It also lets the user open a single, lazily built
 * JFSysTray window or exit the process. The first constructor picks the texts, builds the popup
 * menu and listeners, adds the icon, and schedules one balloon three seconds later. Left clicks,
 * the icon's action and the first menu item all lead to openMainWindow, which reads the fields the
 * constructor stored. The second constructor only shows a given dialog and ends the JVM once that
 * dialog is closed.
 */
package norsatro.systray;

import java.awt.AWTException;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import norsatro.Common;

public class SysTray {

    /**
     * HTML handed to the JFSysTray window. It stays empty if the first constructor stops before
     * choosing a message, for example when setting the look and feel fails.
     */
    String trayHtml = "";
    /**
     * Built on the first openMainWindow call and reused afterwards, so its window listener is
     * attached only once.
     */
    JFSysTray mainWindow = null;
    int daysUsed = 0;
    SystemTray systemTray = null;
    boolean companyConfigured = false;

    /**
     * The listeners registered here call openMainWindow or System.exit. The RuntimeException for
     * an unsupported tray, a NumberFormatException from Integer.parseInt and the wrapped
     * AWTException are not among the caught exceptions, so they leave the constructor.
     */
    public SysTray(int daysUsed, boolean areFirmaConfigurata)  {

        try {

            this.daysUsed = daysUsed;
            this.companyConfigured = areFirmaConfigurata;

            // If this throws one of the four exceptions caught at the end, only the stack trace is
            // printed. The rest of setup is skipped, so no tray icon is added.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            if (!SystemTray.isSupported()) {
                throw new RuntimeException("No system tray supported");
            }

            // Every branch below assigns it exactly once, so the TimerTask can capture it as
            // effectively final.
            String trayMessage;

            // Remaining days are 31 minus daysUsed: 25 used days give 6 and 0 give 31. A value of
            // 31 or more selects the expired texts.
            if (daysUsed < 31) {
                if (areFirmaConfigurata) {

                    // Integer.parseInt throws NumberFormatException when Common.getVersiune() is
                    // not a decimal integer.
                    trayHtml = "<html>"
                            + " <div style='font-family:Verdana;text-decoration:none;font-size:8.5px;padding-top:5px'>Smart Bill <b style='color:#FE4800;'>" + Common.getVersionName(Integer.parseInt(Common.getVersiune())) + " </b> expira in  <b style='color:#FE4800;'>" + (31 - daysUsed) + "</b> zile!</div>"
                            + "<p style='font-family:Verdana;text-decoration:none;font-size:8.5px;'>Un numar impresionant de firme va <b style='color:#FE4800;'>garanteaza</b> ca Smart Bill este <b style='color:#FE4800;'>alegerea corecta</b>.</p>"
                            + "<p style='font-family:Verdana;text-decoration:none;font-size:8.5px;'>Misiunea Smart Bill este de a va oferi mult mai mult decat o solutie de facturare.</p>"
                            + "</html>";

                    // Plain-text counterpart of trayHtml, used as the balloon body; the \n splits
                    // it into two lines.
                    trayMessage = "Va reamintim ca aveti instalat Smart Bill " + Common.getVersionName(Integer.parseInt(Common.getVersiune())) + "." +
                            "\nAcesta expira in " + (31 - daysUsed) + " zile!";

                } else {

                    trayHtml = "<html>"
                            + " <div style='font-family:Verdana;text-decoration:none;font-size:8.5px;padding-top:5px'>Va <b style='color:#FE4800;'>recomandam</b> cu caldura sa utilizati Smart Bill pentru <b style='color:#FE4800;'>facturare</b>.</div>"
                            + "<p style='font-family:Verdana;text-decoration:none;font-size:8.5px;'>Un numar impresionant de firme va <b style='color:#FE4800;'>garanteaza</b> ca Smart Bill este <b style='color:#FE4800;'>alegerea corecta</b>.</p>"
                            + "<p style='font-family:Verdana;text-decoration:none;font-size:8.5px;'>Misiunea Smart Bill este de a va oferi mult mai mult decat o solutie de facturare.</p>"
                            + "</html>";
                    trayMessage = "Va reamintim ca aveti instalat Smart Bill " + Common.getVersionName(Integer.parseInt(Common.getVersiune())) + "." +
                            "\nVa recomandam cu caldura sa utilizati Smart Bill pentru facturare.";

                }
            } else {
                // versiunea trial a expirat
                trayHtml = "<html>"
                        + " <div style='font-family:Verdana;text-decoration:none;font-size:8.5px;padding-top:5px'>Smart Bill <b style='color:#FE4800;'>" + Common.getVersionName(Integer.parseInt(Common.getVersiune())) + " </b> a expirat!</div>"
                        + "<p style='font-family:Verdana;text-decoration:none;font-size:8.5px;'>Daca aveti nelamuriri nu ezitati sa ne contactati la <b style='color:#FE4800;'>contact@invoicing.example</b>.</p>"
                        + "<p style='font-family:Verdana;text-decoration:none;font-size:8.5px;'>Un numar impresionant de firme va <b style='color:#FE4800;'>garanteaza</b> ca Smart Bill este <b style='color:#FE4800;'>alegerea corecta</b>.</p>"
                        + "<p style='font-family:Verdana;text-decoration:none;font-size:8.5px;'>Misiunea Smart Bill este de a va oferi mult mai mult decat o solutie de facturare.</p>"
                        + "</html>";
                // Expired case: the balloon carries no day count, unlike the two branches above.
                trayMessage = "Va reamintim ca Smart Bill " + Common.getVersionName(Integer.parseInt(Common.getVersiune())) + " a expirat." +
                        "\nUn numar impresionant de firme recomanda Smart Bill pentru facturare!";

            }

            // get the SystemTray instance
            systemTray = SystemTray.getSystemTray();

            // load an image
            ImageIcon trayImg = new ImageIcon("./images/icons/icon_mic.gif");

            // mouse listener that opens the main window on click
            MouseListener mouseListener = new MouseAdapter() {
                @Override
                public void mouseClicked(
                        MouseEvent event) {
                    // BUTTON1 is the primary button, and any positive click count passes, so
                    // single and double clicks both open the window.
                    if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() > 0) {
                        openMainWindow();
                    }
                }
            };

            // action listener that exits the application
            ActionListener exitListener = new ActionListener() {

                @Override
                public void actionPerformed(
                        ActionEvent e) {
                    // System.exit ends the whole JVM, including any open JFSysTray window.
                    System.out.println("Exiting...");
                    System.exit(0);
                }
            };
            // create a popup menu
            PopupMenu popup = new PopupMenu();
            // create menu item for the default action
            MenuItem sb = new MenuItem("Smart Bill");
            // Same entry point as a tray click; openMainWindow decides whether to create, show or
            // raise a window.
            sb.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(
                        ActionEvent e) {

                    openMainWindow();
                }
            });
            popup.add(sb);

            popup.addSeparator();
            MenuItem defaultItem = new MenuItem("Iesire");
            defaultItem.addActionListener(exitListener);
            popup.add(defaultItem);

            // Declared final so the anonymous TimerTask below can use it.
            final TrayIcon trayIcon = new TrayIcon(trayImg.getImage(), "Smart Bill SysTray", popup);

            trayIcon.setToolTip("Smart Bill");
            trayIcon.setImageAutoSize(true);

            // The platform decides when a tray icon fires its action event, and it can fire
            // besides the mouse listener. openMainWindow copes with repeated calls because it
            // creates the window only once.
            trayIcon.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(
                        ActionEvent event) {

                    openMainWindow();
                }
            });

            // add a mouse listener for the trayIcon
            trayIcon.addMouseListener(mouseListener);
            // The balloon is scheduled only after the icon is actually in the tray. If adding
            // fails, the AWTException is printed and rethrown unchecked.
            try {
                // add the tray icon to the system tray
                systemTray.add(trayIcon);

                // The fire time is the current time plus three seconds.
                GregorianCalendar gc = new GregorianCalendar();
                // add 3 secunds
                gc.add(Calendar.SECOND, 3);

                // the update time
                Date timeToUpdate = gc.getTime();

                // bind the timer to fire an event
                Timer rateTimer = new Timer();

                // java.util.Timer runs the task once on its own background thread, not on the AWT
                // event thread.
                rateTimer.schedule(
                        new TimerTask() {

                            @Override
                            public void run() {

                                try {

                                    trayIcon.displayMessage("Atentie", trayMessage,
                                            TrayIcon.MessageType.INFO);

                                } catch (Exception ex) {
                                    // A failure to show the balloon is only printed; the icon
                                    // stays in the tray.
                                    ex.printStackTrace();
                                }
                            }
                        }, timeToUpdate);

            } catch (AWTException awtEx) {

                System.err.println("TrayIcon could not be added.");
                throw new RuntimeException(awtEx);
            }

        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        } catch (InstantiationException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (UnsupportedLookAndFeelException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds no tray icon and sets none of the fields.
     */
    public SysTray(final JDialog jDialog) {
        // exit the application when the dialog is closed
        jDialog.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent event) {
                // windowClosed fires when the dialog is disposed, not when it is merely hidden, so
                // whether the JVM exits depends on how the dialog is closed.
                System.exit(0);
            }
        });

        // show the GUI
        jDialog.setVisible(true);
    }

    public void showWindow() {

        // Static call; it uses none of this instance's state.
        JFSysTray.startMainApplication();
    }

    /**
     * Reached from the tray mouse listener, the icon's action listener and the first menu item.
     */
    private void openMainWindow() {

        if (mainWindow == null) {
            // Passes the values stored by the first constructor.
            mainWindow = new JFSysTray(trayHtml, daysUsed, companyConfigured);

            // add window listener
            mainWindow.addWindowListener(new WindowAdapter() {

                @Override
                public void windowClosed(WindowEvent e) {
                }
            });
        }

        // verificare daca aplicatia e deja pornita pentru a face focus

        if (Common.getMainFrame() != null && Common.getMainFrame().isShowing()) {
            // A showing main frame from Common.getMainFrame() takes priority and is raised instead
            // of the tray window.
            Common.getMainFrame().toFront();
        } else if (mainWindow != null && mainWindow.isShowing()) {
            mainWindow.toFront();
        } else {
            // Covers the first open and a tray window that was hidden or closed: it is made
            // visible again.
            mainWindow.setVisible(true);
        }
    }
}
