/*
 * Lays out one question in a one-column grid: the question text, an optional answer text, and
 * eleven radio buttons in a single button group for the marks -5 to +5. getRaspuns reads the mark
 * back from the buttons. The database id and the read flag are kept exactly as given.
 */
package norsatro.swingutils;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * One question of the questionnaire, answered on the scale -5 .. +5 (0 until answered).
 */
public class JPanelQuestion extends JPanel {

    private int dbId;
    private char citita = 'n';
    private final ButtonGroup group = new ButtonGroup();
    /**
     * Index i holds the mark i - 5, so index 0 is -5, index 5 is 0 and index 10 is +5.
     */
    private final JRadioButton[] choices = new JRadioButton[11];

    public JPanelQuestion() {
        super(new GridBagLayout());
        setOpaque(false);
    }

    /** A panel with only a text (an empty questionnaire). */
    public JPanelQuestion(String text) {
        this();
        add(new JLabel(text), constraints(0));
    }

    public JPanelQuestion(int dbId, int numar, String intrebareHtml, String textRaspuns, BigDecimal raspuns, char citita) {
        this();
        this.dbId = dbId;
        this.citita = citita;
        setBorder(BorderFactory.createTitledBorder("Intrebarea " + numar));
        add(new JLabel(intrebareHtml), constraints(0));
        if (textRaspuns != null && !textRaspuns.trim().isEmpty()) {
            add(new JLabel(textRaspuns), constraints(1));
        }
        JPanel scale = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
        scale.setOpaque(false);
        // A null answer preselects 0. intValue drops any fraction, so 2.7 selects +2, and a value
        // outside -5..+5, such as 7, selects no button.
        int chosen = (raspuns == null) ? 0 : raspuns.intValue();
        for (int i = 0; i < choices.length; i++) {
            int value = i - 5;
            // Positive marks get a plus sign, giving the labels "-5" through "0" to "+5".
            choices[i] = new JRadioButton((value > 0 ? "+" : "") + value);
            choices[i].setOpaque(false);
            choices[i].setSelected(value == chosen);
            group.add(choices[i]);
            scale.add(choices[i]);
        }
        add(scale, constraints(2));
    }

    private static GridBagConstraints constraints(int row) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = row;
        c.weightx = 0.1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 5, 2, 5);
        return c;
    }

    /** The chosen mark, -5 .. +5. */
    public BigDecimal getRaspuns() {
        // The null check covers panels built with the text-only constructor, which have no
        // buttons. Those panels, and panels with no selected button, answer 0.
        for (int i = 0; i < choices.length; i++) {
            if (choices[i] != null && choices[i].isSelected()) {
                return BigDecimal.valueOf(i - 5);
            }
        }
        return BigDecimal.ZERO;
    }

    public int getDbId() {
        return dbId;
    }

    /** 'y' once the question was shown, 'n' before. */
    public char getCitita() {
        return citita;
    }

    public void setCitita(char citita) {
        this.citita = citita;
    }
}
