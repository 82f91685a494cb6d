package norsatro.swingutils.autosuggesters;


public class SBAutoSuggesterJTextFieldEmail extends SBAutoSuggesterJTextField {
}
