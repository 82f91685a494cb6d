package norsatro.swingutils.autosuggesters;


public class SBAutoSuggesterJTextFieldProduse extends SBAutoSuggesterJTextField {
}
