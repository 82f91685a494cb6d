package norsatro.cloudRightSidePanel;

/**
 * A widget of the cloud side panel; each belongs to one company.
 */
public interface CloudWidget {
    String getCompanyNane();

    void setCompanyName(String name);
}
