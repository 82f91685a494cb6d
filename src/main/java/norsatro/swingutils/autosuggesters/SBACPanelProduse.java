package norsatro.swingutils.autosuggesters;

/**
 * SBACPanel variant that uses an SBAutoSuggesterJTextFieldProduse
 * as its text field
 *
 */
public class SBACPanelProduse extends SBACPanel {

    /**
     * Initializers run after the super constructor has set the text field; the cast holds because
     * every constructor passes an SBAutoSuggesterJTextFieldProduse.
     */
    SBAutoSuggesterJTextFieldProduse productTextField = (SBAutoSuggesterJTextFieldProduse) getSbTextField();

    /**
     * No args constructor
     */
    public SBACPanelProduse() {
        this("");
    }

    /**
     * Argument-based constructor
     * @param whc
     */
    public SBACPanelProduse(String whc) {
        super(new SBAutoSuggesterJTextFieldProduse(false, false));
        productTextField.setGlobalWhereClause(whc);
        layoutComponents();
    }

    /**
     * Set whether items with zero quantity are hidden
     * @param h
     */
    public void setHideIfZero(boolean h) {
        productTextField.setHideIfZero(h);
    }

    /**
     * Set the gestiune ID to which the popup
     * shows the quantities of the products when selected
     * @param gid
     */
    public void setGestiuneId(int gid) {
        productTextField.setGestiuneId(gid);
    }

    /**
     * Restart the suggestions if a search is running
     */
    public void refreshSuggestions() {
        // Only a running search is restarted; when idle, the call does nothing.
        if (productTextField.isWorking()) {
            productTextField.cancelSearch();
            productTextField.showSuggestions();
        }
    }

}
