/*
 * Lets the user edit a series numbering template and see, after each key release, the first number
 * it would produce for the given starting number. Save accepts the trimmed text only when it has
 * exactly one run of 'n' and then closes. Cancel or closing the window leaves the stored template
 * null.
 */
package norsatro.frames;

import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import norsatro.Common;
import norsatro.Messages;

/**
 * Definirea sablonului de numerotare al unei serii: fiecare 'n' este o cifra a numarului, restul
 * caracterelor apar ca atare (de ex. "SBnnnn" da SB0001). getSablon() intoarce null la renuntare.
 */
public class JDialogDefinireSablon extends JDialog {

    /**
     * Used only for the preview.
     */
    private final int firstNum;
    /**
     * Stays null until a valid template is saved.
     */
    private String sablon;
    private JTextField sablonField;
    private JLabel previewLabel;

    public JDialogDefinireSablon(Dialog owner, boolean modal, String template, int firstNum) {
        super(owner, modal);
        this.firstNum = firstNum;
        initComponents();
        // The field exists only after initComponents, and setText fires no keyReleased, so the
        // preview is computed once by hand after the initial template is filled in.
        sablonField.setText(template);
        refreshPreview();
        pack();
        setLocationRelativeTo(owner);
    }

    private void initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Definire sablon");
        setResizable(false);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        infoPanel.add(new JLabel("<html>Fiecare <b>n</b> din sablon reprezinta o cifra a numarului documentului.<br/>"
                + "Celelalte caractere apar neschimbate. De exemplu: SBnnnn -> SB0001</html>"));
        mainPanel.add(infoPanel);
        JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fieldPanel.add(new JLabel("Sablon"));
        sablonField = new JTextField(15);
        // keyReleased comes after the field's text has changed, so the preview reads the new text.
        sablonField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                refreshPreview();
            }
        });
        fieldPanel.add(sablonField);
        mainPanel.add(fieldPanel);
        JPanel previewPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        previewPanel.add(new JLabel("Primul numar va fi:"));
        previewLabel = new JLabel();
        previewPanel.add(previewLabel);
        mainPanel.add(previewPanel);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton("Salveaza");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton("Renunta");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        buttonPanel.add(cancelButton);
        mainPanel.add(buttonPanel);
        getContentPane().add(mainPanel);
        getRootPane().setDefaultButton(okButton);
    }

    private void refreshPreview() {
        previewLabel.setText(Common.buildInvoiceNumber(sablonField.getText(), firstNum));
    }

    /**
     * The series reads its number from the first run of 'n', so the template needs one run only.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        String text = sablonField.getText().trim();
        // The whole trimmed text must match: 'SBnnnn' and 'nnnSB' pass, while 'SBnnXnn' has two
        // runs and 'SB' has none, so both are refused. Only lowercase n counts, so 'N' is an
        // ordinary character.
        if (!text.matches("[^n]*n+[^n]*")) {
            Messages.showError(this, "Sablonul trebuie sa contina un singur grup de caractere 'n' (de ex. SBnnnn).", "Eroare sablon");
            return;
        }
        // The trimmed text is what is kept, so leading or trailing spaces never reach the caller.
        sablon = text;
        dispose();
    }

    public String getSablon() {
        return sablon;
    }
}
