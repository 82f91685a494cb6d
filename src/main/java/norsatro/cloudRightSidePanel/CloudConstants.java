package norsatro.cloudRightSidePanel;

/**
 * modele pentru info tabul buton
 */
public class CloudConstants {

    /**
     * Mode codes passed as the last argument of onSideBarItemClick.
     */
    public static final int MODE_CLOSE = 1;//close button mode
    public static final int MODE_ITEM = 2;//item mode
    public static final int MODE_THREE = 3;

    public CloudConstants() {
    }
}
