/*
 * Builds a panel whose only child is a scroll pane holding the caller's content above a help
 * strip, which is a toggle button next to a rounded, yellow-tinted box with a question icon and
 * the help text. Whether the help box starts open comes from the show_bottom_help flag in Config.
 * Each toggle click flips the visible state and writes the new value back to that flag, and the
 * next click reads the flag to decide which way to go. Help text arrives through setText or, from
 * other threads, setTextLater. setHelpInsets, setHelpSize and stretchHelpPane adjust the
 * components that initComponents laid out.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import norsatro.Config;

/**
 * Main pane with a scrollable content area, a collapsible help pane
 * and an optional button panel
 */

public class JPMainPane extends javax.swing.JPanel {

    protected JButton toggleButton;
    /**
     * Read-only HTML editor that receives the same text as helpLabel; the toggle code adds and
     * removes only helpLabel in helpContentPanel.
     */
    protected JEditorPane helpEditor;
    protected JLabel helpIcon;
    /**
     * Label that shows the help text inside helpContentPanel; collapsing removes it, and
     * isHelpCollapsed tests whether it is showing.
     */
    protected JLabel helpLabel;
    protected JPanel buttonPanel;
    /**
     * Rounded box holding the question icon and helpContentPanel; it is hidden as a whole while
     * the help is collapsed.
     */
    protected JPanel helpBorderPanel;
    /**
     * Grid-bag strip below the content, holding the toggle button and helpBorderPanel at cell
     * (1,1).
     */
    protected JPanel helpPane;
    protected JPanel helpContentPanel;
    protected JPanel contentWrapper;
    /**
     * Receives the caller's panel, added in the constructor.
     */
    protected JPanel mainPanel;
    protected JScrollPane scrollPane;

    /** Creates new form JPMainPane */
    public JPMainPane() {
        // Uses an empty panel as content and, through the next constructor, no button, so the
        // button panel ends up hidden.
        this(new JPanel());
    }

    public JPMainPane(JPanel panel) {
        this(panel, null);
    }

    public JPMainPane(JPanel panel, JButton button) {
        // Must run first, because every field used below is created there.
        initComponents();

        toggleButton.setBorder(null);
        // Detaching the caret removes its listeners from the read-only editor, so clicks there
        // place no caret and select no text.
        helpEditor.getCaret().deinstall(helpEditor);
        // Each wheel notch or arrow click scrolls 20 pixels instead of 1; content wider than the
        // viewport is cut off, never scrolled sideways.
        scrollPane.getVerticalScrollBar().setUnitIncrement(20);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        mainPanel.add(panel);

        // Only the exact string "true" counts; a missing (null) flag or any other value starts the
        // help collapsed.
        boolean isHelpVisible = "true".equals(new Config().getFlagValue("show_bottom_help"));

        toggleButton.setIcon(new ImageIcon("./images/buttons/toggle.png"));
        setFocusCycleRoot(false);
        setFocusable(false);

        // Runs after initComponents, so this rounded border replaces the titled border set there.
        helpBorderPanel.setBorder(new RoundLineBorder(new Color(248, 231, 188)));

        // Collapsed start gives the same widget state a collapsing click produces: expand icon, no
        // help label, box hidden.
        if (!isHelpVisible) {
            toggleButton.setIcon(new ImageIcon("./images/buttons/toggle-expand.png"));
            helpContentPanel.remove(helpEditor);
            helpContentPanel.remove(helpLabel);
            helpIcon.setVisible(false);
            helpBorderPanel.setVisible(false);
        }

        helpEditor.setFocusable(false);

        toggleButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The flag, not the widgets, decides the direction: "true" means the help is open
                // now, so this branch collapses it and the else branch re-adds helpLabel and
                // reopens the box.
                if ("true".equals(new Config().getFlagValue("show_bottom_help"))) {
                    toggleButton.setIcon(new ImageIcon("./images/buttons/toggle-expand.png"));
                    helpContentPanel.remove(helpLabel);
                    helpIcon.setVisible(false);
                    helpBorderPanel.setVisible(false);

                    // Writing the flag back is what sends the next click into the other branch.
                    new Config().updateFlag("show_bottom_help", "false");
                }
                else {
                    toggleButton.setIcon(new ImageIcon("./images/buttons/toggle.png"));
                    helpContentPanel.add(helpLabel);
                    helpIcon.setVisible(true);
                    helpBorderPanel.setVisible(true);

                    new Config().updateFlag("show_bottom_help", "true");
                }
            }
        });

        // Without a button the button panel is hidden.
        if (button != null) {
            buttonPanel.add(button);
        }
        else {
            buttonPanel.setVisible(false);
        }
    }

    public JPMainPane(JPanel panel, JButton button, Dimension d) {
        this(panel, button);
        // Replaces the 776x90 preferred size from initComponents; the 702x80 minimum stays.
        helpPane.setSize(d);
        helpPane.setPreferredSize(d);
    }

    public void setHelpInsets(int top, int left, int bottom, int right) {
        // The box is removed and added again with fresh constraints. Cell (1,1), fill and weights
        // match initComponents, so only the spacing changes; setHelpInsets(5, 10, 0, 0) restores
        // the original insets.
        helpPane.remove(helpBorderPanel);

        //add helpborderpane inside
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new Insets(top, left, bottom, right);
        helpPane.add(helpBorderPanel, gridBagConstraints);
    }

    public void setText(String text) {
        helpEditor.setText(text);
        helpLabel.setText(text);
    }

    /**
     * Defers both updates to the event dispatch thread for callers on other threads; the final
     * parameter lets the Runnable capture the text.
     */
    public void setTextLater(final String text) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                helpEditor.setText(text);
                helpLabel.setText(text);
            }
        });
    }

    public Component getHelpPane() {
        return helpPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    /**
     * Lets callers react to the help opening or closing, in addition to the constructor's own
     * listener that does the switching.
     */
    public void addToggleListener(ActionListener al) {
        toggleButton.addActionListener(al);
    }

    /**
     * True after a collapse removes helpLabel and hides its box. It is also true while the pane is
     * not yet displayed or is hidden through setHelpVisible, because isShowing needs every
     * ancestor to be visible and on screen.
     */
    public boolean isHelpCollapsed() {
        return !helpLabel.isShowing();
    }

    /**
     * Hides or shows the whole strip, toggle button included, without touching the config flag.
     */
    public void setHelpVisible(boolean show) {
        helpPane.setVisible(show);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        buttonPanel = new javax.swing.JPanel();
        // Revalidating after each setText lets the layout pick up the preferred size of the new
        // HTML content.
        helpEditor = new javax.swing.JEditorPane()
        {
            public void setText(String t){
                super.setText(t);
                revalidate();
            }
        };
        scrollPane = new javax.swing.JScrollPane(){

            public Dimension getPreferredScrollableViewportSize() {
                return null;
            }

            boolean getScrollableTracksViewportHeight() {
                return false;
            }

            boolean getScrollableTracksViewportWidth() {
                return false;
            }
        };
        contentWrapper = new javax.swing.JPanel();
        mainPanel = new javax.swing.JPanel();
        helpPane = new javax.swing.JPanel();
        toggleButton = new javax.swing.JButton();
        helpBorderPanel = new javax.swing.JPanel();
        helpIcon = new javax.swing.JLabel();
        helpContentPanel = new javax.swing.JPanel();
        helpLabel = new javax.swing.JLabel();

        helpEditor.setBackground(new java.awt.Color(255, 255, 204));
        helpEditor.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(153, 0, 153)));
        helpEditor.setContentType("text/html");
        helpEditor.setEditable(false);
        helpEditor.setAutoscrolls(false);
        helpEditor.setFocusable(false);
        // The form lays out its single child, the scroll pane, along a horizontal box axis.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.LINE_AXIS));

        scrollPane.setBorder(null);
        scrollPane.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                onScrollPropertyChange(evt);
            }
        });

        contentWrapper.setLayout(new java.awt.GridBagLayout());

        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.LINE_AXIS));

        // mainPanel takes the first cell of contentWrapper; gridx and gridy are left relative, so
        // it lands in row 0, above helpPane at (0,1).
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        contentWrapper.add(mainPanel, gridBagConstraints);

        // By default the strip prefers 776x90 and never shrinks below 702x80; the Dimension
        // constructor and setHelpSize replace the preferred size.
        helpPane.setMinimumSize(new java.awt.Dimension(702, 80));
        helpPane.setPreferredSize(new java.awt.Dimension(776, 90));
        helpPane.setLayout(new java.awt.GridBagLayout());

        toggleButton.setOpaque(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.05;
        gridBagConstraints.insets = new java.awt.Insets(0, 0, 0, 5);
        helpPane.add(toggleButton, gridBagConstraints);

        helpBorderPanel.setBackground(new java.awt.Color(255, 255, 204));
        helpBorderPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, new java.awt.Color(248, 231, 188)));
        helpBorderPanel.setLayout(new java.awt.GridBagLayout());

        helpIcon.setBackground(new java.awt.Color(255, 255, 255));
        helpIcon.setIcon(new javax.swing.ImageIcon("./images/icons/ico_intrebare.png"));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new java.awt.Insets(5, 15, 5, 5);
        helpBorderPanel.add(helpIcon, gridBagConstraints);

        helpContentPanel.setBackground(new java.awt.Color(255, 255, 204));
        helpContentPanel.setLayout(new javax.swing.BoxLayout(helpContentPanel, javax.swing.BoxLayout.LINE_AXIS));

        // The label prefers 650x70 until setHelpSize replaces that size.
        helpLabel.setPreferredSize(new java.awt.Dimension(650, 70));
        helpContentPanel.add(helpLabel);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.01;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        helpBorderPanel.add(helpContentPanel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.insets = new java.awt.Insets(5, 10, 0, 0);
        helpPane.add(helpBorderPanel, gridBagConstraints);

        // A weighty of 0.5 against mainPanel's 0.1 gives the help strip most of any extra height.
        // Fill HORIZONTAL keeps its height fixed until stretchHelpPane switches it to BOTH.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.5;
        contentWrapper.add(helpPane, gridBagConstraints);

        // contentWrapper, not mainPanel, is the scrolled view, so the help strip scrolls together
        // with the content.
        scrollPane.setViewportView(contentWrapper);

        add(scrollPane);
    }//GEN-END:initComponents

    private void onScrollPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_onScrollPropertyChange
}//GEN-LAST:event_onScrollPropertyChange

    /**
     * Gives the editor, the label and the whole strip one preferred size; for example, 700x120
     * lifts the label off its 650x70 default.
     */
    public void setHelpSize(Dimension dimension) {
        helpEditor.setPreferredSize(dimension);
        helpLabel.setPreferredSize(dimension);
        helpPane.setPreferredSize(dimension);
    }

    public void stretchHelpPane() {
        // GridBagLayout.getConstraints returns a copy, so the changed copy has to be passed back
        // through setConstraints. After that, helpPane fills its cell vertically as well as
        // horizontally.
        GridBagConstraints gbc = ((GridBagLayout) contentWrapper.getLayout()).getConstraints(helpPane);
        gbc.fill = GridBagConstraints.BOTH;
        ((GridBagLayout) contentWrapper.getLayout()).setConstraints(helpPane, gbc);
    }

}
