/*
 * Checks the main window's INFO side panel and a side-bar box header with Swing steps run on the
 * event thread. The first test makes a new company, opens the main window without showing it, and
 * saves invoices through SwingTestSupport. It then polls two panel labels with shows until they
 * read the expected totals. The second test shows a bare frame, presses the box header and
 * compares screen captures of its right edge. Each test disposes its window in finally.
 */
package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.salveaza;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.mainLeftSidePanel.InfoContentPanel;
import norsatro.mainLeftSidePanel.SideBarWidget;

/** The INFO side panel of the main window: its totals and activity after an invoice, on "actualizeaza". */
class SidePanelsTest {

    @Test
    void totalsAndActivityChangeAfterAnInvoice() throws Exception {
        firmaNoua("test_info_");
        // salveaza reads MAX(configuratie_id) from date_firma for the invoice, so this company row
        // must exist before any invoice is saved.
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Info SRL', 'RO18547290', 'y')", null);
        MainJFrame main = openMain();
        try {
            InfoContentPanel info = get(main, "infoPanel");
            JLabel scadentAzi = get(get(info, "totalsWidget"), "scadentAziValue");
            JLabel facturatLuna = get(get(info, "activityWidget"), "invoicedMonth3Label");
            // String.format follows the default locale, so the expected text carries the same
            // decimal separator as a locale-formatted label, e.g. "0.00" or "0,00".
            String zero = String.format("%.2f", 0.0);
            // shows polls instead of reading once, so the check waits for the panel's first load
            // rather than failing on its initial text.
            assertEquals(zero + "|" + zero, shows(scadentAzi, facturatLuna, zero + "|" + zero));

            String azi = Common.isoDateFormat.format(new Date());
            // The invoice is dated today, so its issue and due dates both count: 100 net plus 19%
            // VAT gives 119 gross.
            salveaza("Client SRL", "RO14399840", azi, "100");
            JLabel refresh = get(info, "refreshLabel");
            SwingTestSupport.onEdt(() -> {
                // A MOUSE_PRESSED event sent to the label stands in for the user's click; it is
                // sent inside onEdt so the listener runs on the event thread.
                refresh.dispatchEvent(new MouseEvent(refresh, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
                return null;
            });
            // One invoice: 100 + 19 = 119.00 expected in both labels.
            String total = String.format("%.2f", 119.0);
            assertEquals(total + "|" + total, shows(scadentAzi, facturatLuna, total + "|" + total));

            // the invoice window asks for the refresh after its save; the panel refreshes itself (auto refresh)
            salveaza("Client SRL", "RO14399840", azi, "100");
            // No click this time; the timer alone must bring the panel up to two invoices, 2 × 119
            // = 238.00.
            Common.startRefreshTimer();
            total = String.format("%.2f", 238.0);
            assertEquals(total + "|" + total, shows(scadentAzi, facturatLuna, total + "|" + total));
        } finally {
            // closeMain waits for the pending refresh, stops the backup thread and disposes the
            // window, so later tests start without it.
            closeMain(main);
        }
    }

    /** The arrow of a box that keeps its size, pressed: the header on screen shows the arrow turned. */
    @Test
    void headerArrowTurnsWhenPressed() throws Exception {
        JFrame f = SwingTestSupport.onEdt(() -> {
            JFrame w = new JFrame();
            SideBarWidget box = new SideBarWidget();
            box.addContent(new JLabel("continut"));
            w.add(box);
            w.setSize(300, 200);
            w.setVisible(true);
            return w;
        });
        try {
            // Component 0 of the content pane is the box, and the box's component 0 is taken as
            // its header.
            Component header = SwingTestSupport.onEdt(() -> ((Container) f.getContentPane().getComponent(0)).getComponent(0));
            Robot robot = new Robot();
            robot.waitForIdle();
            // waitForIdle and the pause let the frame paint first, otherwise the "before" capture
            // could miss the arrow.
            Thread.sleep(500);
            Rectangle r = SwingTestSupport.onEdt(() -> new Rectangle(header.getLocationOnScreen(), header.getSize()));
            BufferedImage inainte = robot.createScreenCapture(r);
            SwingTestSupport.onEdt(() -> {
                // The press lands 12 px from the header's right edge at y 14, where the arrow is
                // drawn; for a 284 px wide header, x is 272.
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, r.width - 12, 14, 1, false));
                return null;
            });
            robot.waitForIdle();
            Thread.sleep(500);
            BufferedImage dupa = robot.createScreenCapture(r);
            boolean schimbat = false;
            // Only the rightmost 20 pixel columns are compared, over the full height, and the scan
            // stops at the first differing pixel.
            for (int x = r.width - 20; x < r.width && !schimbat; x++) {
                for (int y = 0; y < r.height && !schimbat; y++) {
                    schimbat = inainte.getRGB(x, y) != dupa.getRGB(x, y);
                }
            }
            assertTrue(schimbat, "the arrow is drawn anew");
        } finally {
            SwingTestSupport.onEdt(() -> {
                f.dispose();
                return null;
            });
        }
    }

    /** "due today|invoiced this month" as shown, once it reads expected or after 10 s. */
    private static String shows(JLabel scadentAzi, JLabel facturatLuna, String expected) throws Exception {
        String s = null;
        // 100 tries of 100 ms give the 10 s limit; s starts null, so the labels are read at least
        // once.
        for (int i = 0; i < 100 && !expected.equals(s); i++) {
            Thread.sleep(100);
            // HTML tags are stripped from the month label, e.g. "<html><b>119.00</b></html>"
            // becomes "119.00".
            s = SwingTestSupport.onEdt(() -> scadentAzi.getText() + "|" + facturatLuna.getText().replaceAll("<[^>]*>", ""));
        }
        return s;
    }
}
