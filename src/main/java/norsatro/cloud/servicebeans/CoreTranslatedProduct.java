/*
 * Carries one CoreProduct together with a list of CoreTranslationProduct entries, so a product and
 * its translated rows travel as one serializable, XML-root payload. The two fields are set
 * independently.
 */
package norsatro.cloud.servicebeans;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

import norsatro.cloud.servicebeans.props.EntityProperties;

@XmlRootElement
public class CoreTranslatedProduct extends EntityProperties implements Serializable {

    private static final long serialVersionUID = 1L;
    private CoreProduct coreProduct;
    /**
     * Null until setTrProductList runs. Nothing here checks that the entries' productId matches
     * coreProduct.
     */
    private ArrayList<CoreTranslationProduct> trProductList;

    public CoreTranslatedProduct() {
    }

    public CoreProduct getCoreProduct() {
        return coreProduct;
    }

    public void setCoreProduct(CoreProduct coreProduct) {
        this.coreProduct = coreProduct;
    }

    public ArrayList<CoreTranslationProduct> getTrProductList() {
        return trProductList;
    }

    public void setTrProductList(ArrayList<CoreTranslationProduct> trProductList) {
        this.trProductList = trProductList;
    }
}
