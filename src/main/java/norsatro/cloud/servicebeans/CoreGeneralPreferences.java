/*
 * Combines DocumentsDocumentflags and CoreCompanyconfigs into one serializable JAXB object for
 * transfer. With no id and no equals or hashCode override, two instances are equal only when they
 * are the same object.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.multi.CoreCompanyconfigs;
import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreGeneralPreferences extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private DocumentsDocumentflags flags;
    /**
     * Null until setConfigs is called; no default is built here.
     */
    private CoreCompanyconfigs configs;

    public CoreGeneralPreferences() {
    }

    public DocumentsDocumentflags getFlags() {
        return flags;
    }

    public void setFlags(DocumentsDocumentflags flags) {
        this.flags = flags;
    }

    public CoreCompanyconfigs getConfigs() {
        return configs;
    }

    public void setConfigs(CoreCompanyconfigs configs) {
        this.configs = configs;
    }
}
