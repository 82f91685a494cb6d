/*
 * Holds an item's ID and display name plus a deletable flag; toString gives the name, with line
 * feeds turned into spaces once setRemoveLineFeed(true) has been called.
 */
package norsatro.swingutils.autosuggesters;

/**
 * Class for holding an ID and value (name) for an item
 */
public class IdAndName {
    private String itemId;
    private String itemName;
    private boolean deletable;
    private boolean removeLineFeed = false;

    public IdAndName(String id, String name, boolean deletable) {
        this.itemId = id;
        this.itemName = name;
        this.deletable = deletable;
    }

    public String getId() {
        return itemId;
    }

    @Override
    public String toString() {
        if (removeLineFeed) {
            // Only "\n" is matched, so "a\nb" becomes "a b", while a "\r" is kept.
            return itemName.replaceAll("\n", " ");
        }
        return itemName;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public String getName() {
        return itemName;
    }

    public boolean isRemoveLineFeed() {
        return removeLineFeed;
    }

    public void setRemoveLineFeed(boolean removeLineFeed) {
        this.removeLineFeed = removeLineFeed;
    }
}
