/*
 * Shows a single sliding notification inside a cloud panel when backup events arrive while the
 * main window is minimized. update receives BackupNotification values as an Observer, sets the
 * text and colour of the one JPanelNotification, and starts AnimationUp. AnimationUp grows the
 * panel from zero height on a worker thread that posts each size change to the Swing event thread.
 * hideTimer later runs AnimationDown, and so does a click on the close icon that comes back
 * through onSideBarItemClick. newDocuments and canShowNotification carry state between events:
 * received data changes the next sync-done message, and allowTimer limits plain sync-done messages
 * to one per timeout period.
 */
package norsatro.cloudExternalNotification;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import norsatro.Common;
import norsatro.cloud.backup.BackupNotification;
import norsatro.frames.cloud.JDialogConflicteCloud;
import norsatro.mainLeftSidePanel.SideBarAction;

public class CloudExternalManager implements Observer, SideBarAction {

    /**
     * Time in ms from the start of a show until hideTimer slides the notification back down, so 10
     * 000 ms keeps a panel that opens in about 300 ms fully open for roughly 9.7 s.
     */
    public static final int HIDE_DELAY_MS = 10000;
    //create empty panel used to push top panels (notifications) at top of the list.
    private Component glue = Box.createVerticalGlue();
    /**
     * The one panel reused for every event; its text, colour and click handling are set again
     * before each show.
     */
    JPanelNotification notification;
    Timer hideTimer;
    Timer allowTimer;
    JPanel container;
    /**
     * Set by a data-received event and cleared on each show, so only the next sync-done message
     * reports new documents and bypasses the throttle.
     */
    boolean newDocuments = false;
    /**
     * Cleared when a plain sync-done message is shown and set back by allowTimer, so further plain
     * sync-done events are dropped until then.
     */
    boolean canShowNotification = true;

    public CloudExternalManager(JPanel cloudPanel) {
        container = cloudPanel;
        cloudPanel.setLayout(new BoxLayout(cloudPanel, BoxLayout.Y_AXIS));

        cloudPanel.add(glue);
        notification = new JPanelNotification(this);
        // The panel starts hidden; AnimationUp makes it visible on the event thread.
        notification.setVisible(false);

        // Both timers are only created here and started by update. Swing timers repeat, so each
        // action stops its own timer on the first tick to make it fire once.
        hideTimer = new Timer(HIDE_DELAY_MS, new HidePanelAction(notification));
        allowTimer = new Timer(Common.sessionTimeoutMs, new AllowShowAction());

        cloudPanel.add(notification);
    }

    @Override
    public void onSideBarItemClick(Object source, Component component, Object userData) {
        // JPanelNotification reports a close-icon click with userData 1; any other source or value
        // is ignored.
        if (userData instanceof Integer && ((Integer) userData).intValue() == 1 && source instanceof JPanelNotification) {
            JPanelNotification panel = (JPanelNotification) source;
            new AnimationDown(panel).start();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any exception thrown while handling an event is printed and the event is dropped, so the
        // notifying code is not interrupted.
        try {
            // notifications are only shown while the main frame is minimized
            if (arg instanceof BackupNotification && (Common.getMainFrame().getExtendedState() & Common.getMainFrame().ICONIFIED) != 0) {
                BackupNotification notify = (BackupNotification) arg;

                // Each show branch requires the panel to be hidden, so an event that arrives while
                // a notification is on screen does not replace it. Only the conflict message makes
                // the text label clickable.
                if (notify.getType() == BackupNotification.TYPE_CONFLICT && !notification.isVisible()) {
                    notification.setType(NotificationType.CONFLICT);
                    notification.setText("In urma sincronizarii a aparut un conflict! Vezi detalii.");
                    setClickable(notification, true);
                    applySize(notification);
                    updateHeight();
                    new AnimationUp(notification).start();
                    newDocuments = false;
                    hideTimer.start();
                }

                if (notify.getType() == BackupNotification.TYPE_ERROR && !notification.isVisible()) {
                    notification.setType(NotificationType.ERROR);
                    notification.setText("Sincronizarea a fost intrerupta in urma unei erori.");
                    setClickable(notification, false);
                    applySize(notification);
                    updateHeight();
                    new AnimationUp(notification).start();
                    newDocuments = false;
                    hideTimer.start();
                }

                if (notify.getType() == BackupNotification.TYPE_SYNC_DONE && !notification.isVisible()) {

                    notification.setType(NotificationType.DONE);
                    notification.setText("Sincronizare completa. " + (newDocuments ? "Au fost emise documente noi." : ""));

                    // Example: a sync-done with no received data is shown and sets
                    // canShowNotification to false; a second one before allowTimer fires fails
                    // this test and shows nothing, while one preceded by a data-received event is
                    // still shown and leaves the throttle as it is.
                    if (newDocuments || canShowNotification) {
                        if (!newDocuments && canShowNotification) {
                            canShowNotification = false;
                            allowTimer.start();
                        }

                        setClickable(notification, false);
                        applySize(notification);
                        updateHeight();

                        new AnimationUp(notification).start();
                        newDocuments = false;
                        hideTimer.start();
                    }
                }

                // Not gated on visibility, so data that arrives while a notification is showing
                // still counts for the next sync-done.
                if (notify.getType() == BackupNotification.TYPE_DATA_RECEIVED) {
                    newDocuments = true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes the notification at 330 by 60 so AnimationUp reads 60 as the height to open to.
     */
    public void applySize(JPanel panel) {
        notification.setPreferredSize(new Dimension(330, 60));
        notification.setMinimumSize(new Dimension(330, 60));
        notification.setMaximumSize(new Dimension(330, 60));
    }

    public void setClickable(JPanelNotification panel, boolean clickable) {
        if (clickable) {
            panel.getjLabelText().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Removing first keeps at most one copy of the listener when conflicts are shown
            // repeatedly; a second copy would open the dialog twice per click.
            panel.getjLabelText().removeMouseListener(conflictClickListener);
            panel.getjLabelText().addMouseListener(conflictClickListener);
        } else {
            // A null cursor makes the label use its parent's cursor again.
            panel.getjLabelText().setCursor(null);
            panel.getjLabelText().removeMouseListener(conflictClickListener);
        }
    }

    MouseAdapter conflictClickListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            // Each click builds a new conflict dialog owned by the main frame.
            JDialogConflicteCloud cloud = new JDialogConflicteCloud(Common.getMainFrame(), true);
            cloud.setVisible(true);
        }
    };

    class HidePanelAction implements ActionListener {

        JPanel panel;

        public HidePanelAction(JPanel panel) {
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent evt) {
            // Stops the repeating timer so the slide-down runs once per show.
            hideTimer.stop();
            new AnimationDown(panel).start();
        }
    }

    class AllowShowAction implements ActionListener {

        public AllowShowAction() {
        }

        public void actionPerformed(ActionEvent evt) {
            // One tick re-enables plain sync-done messages and stops the timer until update starts
            // it again.
            allowTimer.stop();
            canShowNotification = true;
        }
    }

    /**
     * Sums the preferred heights of the visible children and keeps the container's width. Example:
     * glue (preferred height 0) plus the open 60 px notification gives 60; with the notification
     * hidden it gives 0.
     */
    private void updateHeight() {
        int height = 0;
        for (Component c : container.getComponents()) {
            if (c.isVisible()) {
                height += c.getPreferredSize().getHeight();
            }
        }
        container.setPreferredSize(new Dimension(container.getPreferredSize().width, height));
    }

    /**
     * Runs on its own thread, which has the event thread grow the panel by step pixels every delay
     * ms: 60 px takes 30 steps, about 300 ms.
     */
    class AnimationUp extends Thread {

        JPanel panel;
        int step = 2;
        int delay = 10;

        public AnimationUp(JPanel panel) {
            this.panel = panel;
        }

        protected void slideOpen(int from) throws InterruptedException {
            int i = step;
            // Posts heights step, 2*step, up to from; for 60 that is 2, 4, ..., 60. A target below
            // step posts nothing.
            while (i <= from) {
                int h = i;
                // h is copied per pass because the lambda needs an effectively final value and
                // runs later on the event thread.
                SwingUtilities.invokeLater(() -> {
                    panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, h));
                    panel.setMinimumSize(new Dimension(panel.getPreferredSize().width, h));
                    panel.setMaximumSize(new Dimension(panel.getPreferredSize().width, h));
                });
                Thread.sleep(delay);
                i += step;
                container.revalidate();
            }
        }

        public void run() {
            try {
                // The target height must be read before the posted task below collapses the panel
                // to 0; reading it afterwards would make slideOpen do nothing.
                int height = panel.getPreferredSize().height;
                SwingUtilities.invokeLater(() -> {
                    // Listeners on the container get showNotification false to true before the
                    // panel appears.
                    container.firePropertyChange("showNotification", false, true);

                    container.setVisible(true);

                    // The panel takes the container's preferred width and starts at height 0 so
                    // the slide grows from nothing.
                    panel.setPreferredSize(new Dimension(container.getPreferredSize().width, 0));
                    panel.setMinimumSize(new Dimension(container.getPreferredSize().width, 0));
                    panel.setMaximumSize(new Dimension(container.getPreferredSize().width, 0));
                    panel.setVisible(true);
                    container.revalidate();
                });

                slideOpen(height);

                // Runs after the last posted size change, so the container's preferred height
                // matches the fully open panel.
                SwingUtilities.invokeLater(() -> updateHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has the event thread shrink the panel by step pixels every delay ms, then hide it and the
     * container.
     */
    class AnimationDown extends Thread {

        JPanel panel;
        int step = 2;
        int delay = 10;

        public AnimationDown(JPanel panel) {
            this.panel = panel;
        }

        protected void slideClosed() throws InterruptedException {
            // Starts from the current height and subtracts step until it reaches exactly 0; from
            // 60 it posts 60, 58, ..., 2 and exits when i becomes 0.
            int i = panel.getPreferredSize().height;
            while (i != 0) {
                int h = i;
                SwingUtilities.invokeLater(() -> {
                    panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, h));
                    panel.setMinimumSize(new Dimension(panel.getPreferredSize().width, h));
                    panel.setMaximumSize(new Dimension(panel.getPreferredSize().width, h));
                });
                Thread.sleep(delay);
                i -= step;
                container.revalidate();
            }
        }

        public void run() {
            try {

                slideClosed();

                // Posted after every shrink step, so the panel and container are hidden only after
                // the last height change has been applied.
                SwingUtilities.invokeLater(() -> {
                    panel.setVisible(false);

                    container.setVisible(false);
                    // The container is zeroed and hidden, and listeners get showNotification true
                    // to false, the reverse of AnimationUp's event.
                    container.setPreferredSize(new Dimension(container.getPreferredSize().width, 0));
                    container.firePropertyChange("showNotification", true, false);
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
