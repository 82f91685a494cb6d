package norsatro.frames;

import static norsatro.frames.SwingTestSupport.closeMain;
import static norsatro.frames.SwingTestSupport.closed;
import static norsatro.frames.SwingTestSupport.firmaNoua;
import static norsatro.frames.SwingTestSupport.get;
import static norsatro.frames.SwingTestSupport.menu;
import static norsatro.frames.SwingTestSupport.openMain;
import static norsatro.frames.SwingTestSupport.press;
import static norsatro.frames.SwingTestSupport.shown;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import javax.swing.JEditorPane;

import org.junit.jupiter.api.Test;

import norsatro.Common;
import norsatro.db.DBAccess;

/** Ajutor > Sfatul zilei, Sugestii si chestionare, Despre program: each opens its window, with its content, and closes. */
class AjutorMenuTest {

    @Test
    void tipsSuggestionsAndAboutOpen() throws Exception {
        firmaNoua("test_ajutor_");
        DBAccess.selectUidWithParams("INSERT INTO date_firma (denumire, cif, platitor_tva) VALUES ('Firma Ajutor SRL', 'RO18547290', 'y')", null);
        MainJFrame main = openMain();
        try {
            menu(main, "Ajutor", "Sfatul zilei");
            JDialogTips tips = shown(JDialogTips.class);
            String tip = text(get(tips, "tipEditorPane"));
            assertTrue(tip.length() > 20, tip);
            press(tips, "nextTipButton");
            for (int i = 0; i < 50 && tip.equals(text(get(tips, "tipEditorPane"))); i++) {
                Thread.sleep(100);
            }
            assertNotEquals(tip, text(get(tips, "tipEditorPane")), "Alt sfat shows another tip");
            press(tips, "closeButton");
            closed(tips);

            menu(main, "Ajutor", "Sugestii si chestionare");
            JDialogSugestii sugestii = shown(JDialogSugestii.class);
            press(sugestii, "exitButton");
            closed(sugestii);

            menu(main, "Ajutor", "Despre program");
            JDialogDespreProgram despre = shown(JDialogDespreProgram.class);
            String about = text(get(despre, "desprePane")) + text(get(despre, "messagePane"));
            assertTrue(about.contains(Common.getVersionName(Integer.parseInt(Common.getVersiune()))) && about.contains("zile"), about);
            SwingTestSupport.onEdt(() -> {
                despre.dispose();
                return null;
            });
            closed(despre);
        } finally {
            closeMain(main);
        }
    }

    private static String text(JEditorPane p) throws Exception {
        return SwingTestSupport.onEdt(() -> p.getDocument().getText(0, p.getDocument().getLength()).trim());
    }
}
