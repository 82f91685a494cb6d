/*
 * Pairs one CoreLanguage with a list of CoreTranslation entries in a serializable JAXB root
 * element, so a language and its translations marshal together. It defines no equals or hashCode,
 * so instances compare by reference.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreLanguageTranslation extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private CoreLanguage language;
    private ArrayList<CoreTranslation> translationList;

    public CoreLanguageTranslation() {
    }

    public CoreLanguage getLanguage() {
        return language;
    }

    public void setLanguage(CoreLanguage language) {
        this.language = language;
    }

    public ArrayList<CoreTranslation> getTranslationList() {
        // Returns the stored list itself, so changes made to it change this bean; null until set.
        return translationList;
    }

    public void setTranslationList(ArrayList<CoreTranslation> translationList) {
        this.translationList = translationList;
    }
}
