package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.salveaza;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;
import norsatro.mainLeftSidePanel.InfoContentPanel;

/** The INFO side panel of the main window: its totals and activity after an invoice, on "actualizeaza". */
class SidePanelsTest {

    @Test
    void totalsAndActivityChangeAfterAnInvoice() throws Exception {
        firmaNoua("test_info_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Info SRL', 'RO18547290', 'y')", null);
        MainJFrame main = openMain();
        try {
            InfoContentPanel info = get(main, "infoPanel");
            JLabel scadentAzi = get(get(info, "totalsWidget"), "scadentAziValue");
            JLabel facturatLuna = get(get(info, "activityWidget"), "invoicedMonth3Label");
            String zero = String.format("%.2f", 0.0);
            assertEquals(zero + "|" + zero, shows(scadentAzi, facturatLuna, zero + "|" + zero));

            String azi = Common.isoDateFormat.format(new Date());
            salveaza("Client SRL", "RO14399840", azi, "100");
            JLabel refresh = get(info, "refreshLabel");
            SwingTestSupport.onEdt(() -> {
                refresh.dispatchEvent(new MouseEvent(refresh, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
                return null;
            });
            String total = String.format("%.2f", 119.0);
            assertEquals(total + "|" + total, shows(scadentAzi, facturatLuna, total + "|" + total));

            // the invoice window asks for the refresh after its save; the panel refreshes itself (auto refresh)
            salveaza("Client SRL", "RO14399840", azi, "100");
            Common.startRefreshTimer();
            total = String.format("%.2f", 238.0);
            assertEquals(total + "|" + total, shows(scadentAzi, facturatLuna, total + "|" + total));
        } finally {
            closeMain(main);
        }
    }

    /** "due today|invoiced this month" as shown, once it reads expected or after 10 s. */
    private static String shows(JLabel scadentAzi, JLabel facturatLuna, String expected) throws Exception {
        String s = null;
        for (int i = 0; i < 100 && !expected.equals(s); i++) {
            Thread.sleep(100);
            s = SwingTestSupport.onEdt(() -> scadentAzi.getText() + "|" + facturatLuna.getText().replaceAll("<[^>]*>", ""));
        }
        return s;
    }
}
