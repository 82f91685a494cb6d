package norsatro.mainLeftSidePanel;

import java.awt.Component;

/**
 * Told of a click inside a side bar panel: the panel, the component clicked and the data the
 * panel keeps for it.
 */
public interface SideBarAction {
    void onSideBarItemClick(Object source, Component component, Object userData);
}
