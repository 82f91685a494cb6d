/*
 * Shows light-grey hint text inside a text component while its document is empty. The label is
 * added over the component's center with the component's font and insets, and hides itself as soon
 * as the document holds any text. Focus changes and document inserts and removals all re-run the
 * same length check, while attribute changes are ignored.
 */
package norsatro.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class Placeholder extends JLabel implements FocusListener, DocumentListener {

    private JTextComponent component;
    private Document document;

    public Placeholder(String s, JTextComponent c) {
        component = c;
        document = c.getDocument();

        setText(s);
        setFont(c.getFont());
        setForeground(Color.lightGray);
        setBorder(new EmptyBorder(c.getInsets()));
        c.addFocusListener(this);
        document.addDocumentListener(this);

        // Replaces the component's own layout with BorderLayout so the label fills the component's
        // area.
        c.setLayout(new BorderLayout());
        c.add(this, BorderLayout.CENTER);
        updateVisibility();
    }
    
    public void setAlpha(float alpha) {
    	// Maps 0.0–1.0 onto 0–255; for example, 0.5 becomes 127 after truncation.
    	setAlpha((int)(alpha * 255));
    }
    
    public void setAlpha(int alpha) {
    	// Clamps to 0..255 because Color rejects component values outside that range.
    	alpha = (alpha > 255 ? 255 : (alpha < 0 ? 0 : alpha));
    	
    	Color foreground = getForeground();
    	int red = foreground.getRed();
    	int green = foreground.getGreen();
    	int blue = foreground.getBlue();
    	 
    	Color withAlpha = new Color(red, green, blue, alpha);
    	super.setForeground(withAlpha);
    	
    }
    
    public void setFontStyle(int style) {
    	setFont(getFont().deriveFont(style));
    }

    private void updateVisibility() {
        // Visibility depends only on document length, not on focus, so a focused empty field still
        // shows the hint.
        if (document.getLength() > 0) {
            setVisible(false);
        } else {
            setVisible(true);
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        updateVisibility();
    }

    @Override
    public void focusLost(FocusEvent e) {
        updateVisibility();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateVisibility();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateVisibility();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }
}
