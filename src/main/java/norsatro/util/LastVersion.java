package norsatro.util;

/**
 * Holds the image, link, button image and version strings.
 */
public class LastVersion {
   String image;
   String link;
   String imageBtn;
   String version;
    
   public LastVersion() {
       // The default instance has empty image and link fields.
       this("", "", "", "2011");
   }
    
    public LastVersion(String image, String link, String imageBtn, String version) {
       this.image = image;
       this.link = link;
       this.imageBtn = imageBtn;
       this.version = version;
   }

    /**
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * @return the link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link the link to set
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @return the imageBtn
     */
    public String getImageBtn() {
        return imageBtn;
    }

    /**
     * @param imageBtn the imageBtn to set
     */
    public void setImageBtn(String imageBtn) {
        this.imageBtn = imageBtn;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }
    
    /**
     * Compares strings, not numbers. "2011" vs "2012" is negative, but "999" vs "2011" is
     * positive. Only the sign is meaningful. A null version throws NullPointerException.
     */
    public int compareVersion(String year) {
        return version.compareTo(year);
    }
   
}
