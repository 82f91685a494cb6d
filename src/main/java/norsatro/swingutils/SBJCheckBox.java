package norsatro.swingutils;

import javax.swing.JCheckBox;

/**
 * Check box that remembers the state it was created with.
 */
public class SBJCheckBox extends JCheckBox {

    private final boolean initialState;

    public SBJCheckBox(String text, boolean selected) {
        super(text, selected);
        initialState = selected;
    }

    /** True when the state differs from the one it was created with. */
    public boolean isChanged() {
        return isSelected() != initialState;
    }
}
