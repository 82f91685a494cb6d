/*
 * Fills a SideBarWidget with a GridBag grid of up to five label and value rows, separated by
 * horizontal lines. Each row has a visibility flag, and every flag setter rebuilds the grid from
 * scratch through rebuildLayout and addRow. The value setters change only label text. Three shared
 * GridBagConstraints objects are adjusted before each add; GridBagLayout stores its own copy at
 * add time, so later changes do not move components already placed.
 */
package norsatro.mainLeftSidePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class TotalsWidget extends SideBarWidget {

    String labelStyle = "font-family:Verdana;text-decoration:none;color:black;font-size:8px;margin:0;padding:0;";
    private JLabel scadentAziLabel = new JLabel("<html><p style='" + labelStyle + "'>Total facturi scadente azi</p></html>");
    private JLabel scadentAziValue = new JLabel("");
    private JSeparator scadentAziSeparator = new JSeparator(SwingConstants.HORIZONTAL);
    /**
     * setScadentPerioadaZile places its value between this prefix and the suffix; the initial
     * label has nothing between them.
     */
    private String scadentPrefix = "<html><p style='" + labelStyle + "'>Total facturi scadente<br>" +
                                "in urmatoarele ";
    private String scadentSuffix = " zile</p></html>";
    private JLabel scadentPerioadaZileLabel = new JLabel(scadentPrefix + scadentSuffix);
    private JLabel scadentPerioadaValue = new JLabel("");
    private JSeparator scadentPerioadaSeparator = new JSeparator(SwingConstants.HORIZONTAL);

    private JLabel incasatAziLabel = new JLabel("<html><p style='" + labelStyle + "'>Total incasari azi</p></html>");
    private JLabel incasatAziValue = new JLabel("");
    private JSeparator incasatAziSeparator = new JSeparator(SwingConstants.HORIZONTAL);

    private JLabel incasatPerioadaLabel = new JLabel("<html><p style='" + labelStyle + "'>Total incasari luna curenta</p></html>");
    private JLabel incasatPerioadaValue = new JLabel("");
    private JSeparator incasatPerioadaSeparator = new JSeparator(SwingConstants.HORIZONTAL);

    private JLabel soldCasaLabel = new JLabel("<html><p style='" + labelStyle + "'>Sold Casa</p></html>");
    private JLabel soldCasaValue = new JLabel("");

    private Color panelColor = new Color(252, 252, 252);

    private Color alertColor = new Color(213, 0, 2);
    private Color okColor = new Color(10, 154, 41);
    private Color separatorColor = new Color(231, 231, 231);

    JPanel mainPanel = null;
    /**
     * These are shared and mutated per row in addRow, while fill, insets and anchor are set once
     * in init.
     */
    GridBagConstraints labelConstraints = new GridBagConstraints();
    GridBagConstraints valueConstraints = new GridBagConstraints();
    GridBagConstraints separatorConstraints = new GridBagConstraints();

    private boolean scadentAziVisible = true;
    private boolean scadentPerioadaVisible = true;
    private boolean incasatAziVisible = true;
    private boolean incasatPerioadaVisible = true;
    private boolean soldCasaVisible = true;

    /**
     * row counts the grid rows used in column 0 by labels and separators. valueRow is the grid row
     * for the next value label in column 1.
     */
    int row = 0, valueRow = 0;

    public TotalsWidget() {
        setOpaque(false);
        setMaximumSize(new Dimension(300, 50));

        scadentAziSeparator.setForeground(separatorColor);
        scadentPerioadaSeparator.setForeground(separatorColor);
        incasatAziSeparator.setForeground(separatorColor);
        incasatPerioadaSeparator.setForeground(separatorColor);

        mainPanel = new JPanel();
        mainPanel.setOpaque(true);
        mainPanel.setBackground(panelColor);
        mainPanel.setLayout(new GridBagLayout());

        scadentAziValue.setForeground(alertColor);
        scadentPerioadaValue.setForeground(alertColor);
        incasatAziValue.setForeground(okColor);
        incasatPerioadaValue.setForeground(okColor);
        soldCasaValue.setBackground(panelColor);
        soldCasaValue.setForeground(okColor);

        // This private init is separate from SideBarWidget's own, which already ran in the
        // superclass constructor. It must run before rebuildLayout, which adds components using
        // these constraints.
        init();
        rebuildLayout();
        addContent(mainPanel);
    }

    private void init() {
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.weightx = 0.01;
        labelConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        labelConstraints.anchor = java.awt.GridBagConstraints.WEST;

        valueConstraints.fill = GridBagConstraints.NONE;
        valueConstraints.anchor = java.awt.GridBagConstraints.EAST;
        valueConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        
        separatorConstraints.fill = GridBagConstraints.HORIZONTAL;
        // Separators span both the label and the value column.
        separatorConstraints.gridwidth = 2;
        separatorConstraints.anchor = java.awt.GridBagConstraints.CENTER;
        separatorConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
    }

    private void rebuildLayout() {
        // Starts from an empty grid and resets both counters, so rows are numbered from 0 for the
        // currently visible set.
        mainPanel.removeAll();
        row = 0;
        valueRow = 0;
        if (scadentAziVisible) {
            addRow(scadentAziLabel, scadentAziValue, scadentAziSeparator);
        }
        if (scadentPerioadaVisible) {
            addRow(scadentPerioadaZileLabel, scadentPerioadaValue, scadentPerioadaSeparator);
        }
        if (incasatAziVisible) {
            addRow(incasatAziLabel, incasatAziValue, incasatAziSeparator);
        }
        if (incasatPerioadaVisible) {
            addRow(incasatPerioadaLabel, incasatPerioadaValue, incasatPerioadaSeparator);
        }
        if (soldCasaVisible) {
            addRow(soldCasaLabel, soldCasaValue, null);
        }

        // Drops a separator left as the final child. With the last row hidden, the fourth row's
        // separator would otherwise sit under the last visible row.
        if (mainPanel.getComponentCount() > 0 &&
            mainPanel.getComponent(mainPanel.getComponentCount() - 1) instanceof JSeparator) {
            mainPanel.remove(mainPanel.getComponentCount() - 1);
        }


        mainPanel.revalidate();
    }

    /**
     * A row with a separator advances row by 2, matching the fixed step of 2 in valueRow, so each
     * value shares its label's grid row. With all rows visible, labels and values take rows 0, 2,
     * 4, 6 and 8, and separators take rows 1, 3, 5 and 7.
     */
    private void addRow(JLabel label, JLabel labelCant, JSeparator separator) {
        labelConstraints.gridx = 0;
        labelConstraints.gridy = row;
        ++row;
        mainPanel.add(label, labelConstraints);

        valueConstraints.gridx = 1;
        valueConstraints.gridy = valueRow;
        mainPanel.add(labelCant, valueConstraints);
        valueRow += 2;

        if (separator != null) {
            separator.setMaximumSize(new Dimension(300, 50));

            separatorConstraints.gridx = 0;
            separatorConstraints.gridy = row;

            mainPanel.add(separator, separatorConstraints);
            ++row;
        }
    }

    /**
     * Each visibility setter rebuilds the whole grid, while the value setters only change text and
     * need no rebuild.
     */
    public void setScadentAziVisible(boolean show) {
        scadentAziVisible = show;
        rebuildLayout();
    }

    public void setScadentAzi(String val) {
        scadentAziValue.setText(val);
    }

    public void setScadentPerioadaVisible(boolean show) {
        scadentPerioadaVisible = show;
        rebuildLayout();
    }

    public void setScadentPerioada(String val) {
        scadentPerioadaValue.setText(val);
    }

    public void setScadentPerioadaZile(String val) {
        // Rebuilds the whole label text from prefix, value and suffix; a value of 7 places 7
        // between them.
        scadentPerioadaZileLabel.setText(scadentPrefix + val + scadentSuffix);
    }

    public void setIncasatAziVisible(boolean show) {
        incasatAziVisible = show;
        rebuildLayout();
    }

    public void setIncasatAzi(String val) {
        incasatAziValue.setText(val);
    }

    public void setIncasatPerioadaVisible(boolean show) {
        incasatPerioadaVisible = show;
        rebuildLayout();
    }

    public void setIncasatPerioada(String val) {
        incasatPerioadaValue.setText(val);
    }

    public void setSoldCasaVisible(boolean show) {
        soldCasaVisible = show;
        rebuildLayout();
    }

    public void setSoldCasa(String val) {
        soldCasaValue.setText(val);
    }
}
