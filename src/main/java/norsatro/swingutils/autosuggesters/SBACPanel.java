package norsatro.swingutils.autosuggesters;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.Document;

import norsatro.Common;

/**
 * SBACPanel defines a class that uses the same functionality as
 * SBAutoSuggesterJTextField, but this class has extra feature : a button
 * (arrow-down) that displays the available values in a dropdown listbox
 *
 */
public class SBACPanel extends JPanel {
    private SBAutoSuggesterJTextField sbTextField;
    private JButton arrowButton;
    private JLabel busyLabel = new JLabel(new ImageIcon("./images/icons/busy2.gif"));

    /**
     * No args constructor
     */
    public SBACPanel() {

        // Set up the busy label
        busyLabel.setSize(new java.awt.Dimension(20, 16));
        busyLabel.setBorder(null);
        busyLabel.setBackground(java.awt.Color.red);
        busyLabel.setVisible(false);
        busyLabel.setFocusable(false);

        // Create the textfield
        this.setSbTextField(new SBAutoSuggesterJTextField());
        initGridLayout();
    }

    /**
     * Argument-based constructor
     *
     * @param table
     * @param column
     * @param idName
     * @param whc
     */
    public SBACPanel(String table, String column, String idName, String whc) {

        // Set up the busy label
        busyLabel.setSize(new java.awt.Dimension(20, 16));
        busyLabel.setBorder(null);
        busyLabel.setBackground(java.awt.Color.red);
        busyLabel.setVisible(false);
        busyLabel.setFocusable(false);

        // Create the textfield
        this.setSbTextField(new SBAutoSuggesterJTextField(table, column, idName, false, whc));
        layoutComponents();
    }

    /**
     * Argument-based constructor
     *
     * @param table
     * @param column
     * @param idName
     * @param whc
     * @param showDeleteButton
     */
    public SBACPanel(String table, String column, String idName, String whc, boolean showDeleteButton) {

        // Set up the busy label
        busyLabel.setSize(new java.awt.Dimension(20, 16));
        busyLabel.setBorder(null);
        busyLabel.setBackground(java.awt.Color.red);
        busyLabel.setVisible(false);
        busyLabel.setFocusable(false);

        // Create the textfield
        this.setSbTextField(new SBAutoSuggesterJTextField(table, column, idName, false, whc, showDeleteButton));
        layoutComponents();
    }

    /**
     * Argument based-constructor
     *
     * @param table
     * @param column
     * @param idName
     */
    public SBACPanel(String table, String column, String idName) {

        // Set up the busy label
        busyLabel.setSize(new java.awt.Dimension(20, 16));
        busyLabel.setBorder(null);
        busyLabel.setBackground(java.awt.Color.red);
        busyLabel.setVisible(false);
        busyLabel.setFocusable(false);

        // Create the textfield
        this.setSbTextField(new SBAutoSuggesterJTextField(table, column, idName));
        layoutComponents();
    }

    /**
     * Argument-based constructor
     *
     * @param table
     * @param column
     * @param idName
     * @param showDeleteButton
     */
    public SBACPanel(String table, String column, String idName, boolean showDeleteButton) {

        // Set up the busy label
        busyLabel.setSize(new java.awt.Dimension(20, 16));
        busyLabel.setBorder(null);
        busyLabel.setBackground(java.awt.Color.red);
        busyLabel.setVisible(false);
        busyLabel.setFocusable(false);

        // Create the textfield
        this.setSbTextField(new SBAutoSuggesterJTextField(table, column, idName, showDeleteButton));
        layoutComponents();
    }

    /**
     * Argument-based constructor
     *
     * @param sbTf
     */
    public SBACPanel(SBAutoSuggesterJTextField sbTf) {

        // Set up the busy label
        busyLabel.setSize(new java.awt.Dimension(20, 16));
        busyLabel.setBorder(null);
        busyLabel.setBackground(java.awt.Color.red);
        busyLabel.setVisible(false);
        busyLabel.setFocusable(false);

        // Set the textfield
        this.setSbTextField(sbTf);
        layoutComponents();
    }

    /**
     * something like a main method
     */
    private static void createDemoFrame() {
        // Create the frame
        final javax.swing.JFrame frame = new javax.swing.JFrame();
        frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);

        // Create a panel and the component on it
        frame.getContentPane().add(new SBACPanel(new SBAutoSuggesterJTextField(
                "facturi", "client_denumire", "rowid", false, false)));

        javax.swing.JPanel main = (javax.swing.JPanel) frame.getContentPane();
        javax.swing.JScrollPane mainJsp = new javax.swing.JScrollPane(main);
        mainJsp.getVerticalScrollBar().setUnitIncrement(30);
        mainJsp.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        frame.setContentPane(mainJsp);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Get the textfield component of this combobox
     *
     * @return
     */
    public SBAutoSuggesterJTextField getSbTextField() {
        return sbTextField;
    }

    /**
     * Set the textfield of this combobox
     *
     * @param sbTextField
     */
    public void setSbTextField(SBAutoSuggesterJTextField sbTextField) {
        this.sbTextField = sbTextField;
    }

    /**
     * Get the ID of the selected item
     *
     * @return
     */
    public String getIdOfSelectedItem() {
        return sbTextField.getIdOfSelectedItem();
    }

    /**
     * Was the delete button from SBAutoSuggesterJTextField pressed
     *
     * @return
     */
    public boolean isDeleteButtonPressed() {
        return sbTextField.isDeleteButtonPressed();
    }

    /**
     * Get the minimum popup size of popups
     *
     * @return
     */
    public Dimension getMinimumPopupSize() {
        return sbTextField.getMinimumPopupSize();
    }

    /**
     * Set the minimum popup size of popups
     *
     * @param minimumPopupSize
     */
    public void setMinimumPopupSize(Dimension minimumPopupSize) {
        sbTextField.setMinimumPopupSize(minimumPopupSize);
    }

    /**
     * Get the maximum popup size of popups
     *
     * @return
     */
    public Dimension getMaximumPopupSize() {
        return sbTextField.getMaximumPopupSize();
    }

    /**
     * Set the maximum popup size of popups
     *
     * @param maximumPopupSize
     */
    public void setMaximumPopupSize(Dimension maximumPopupSize) {
        sbTextField.setMaximumPopupSize(maximumPopupSize);
    }

    /**
     * main method
     *
     * @param args
     */
    public static void main(String[] args) {
        // first select correct firma
        Common.selectFirma(norsatro.db.DBAccess.getFirmakey());
        SBACPanel.createDemoFrame();
    }

    /**
     * Add a focus listener - add it to the encapsulated SBAutoSuggesterJTextField
     *
     * @param l
     */
    @Override
    public void addFocusListener(FocusListener l) {
        sbTextField.addFocusListener(l);
    }

    /**
     * Set the text of the encapsulated text field
     *
     * @param text
     */
    public void setText(String text) {
        text = text.replace('\n', '\u0000');// set only one line
        sbTextField.setText(text);
        sbTextField.setCaretPosition(0);// set caret for textfield to start
    }

    /**
     * Get the text of the encapsulated text field
     *
     * @return
     */
    public String getText() {
        return sbTextField.getText();
    }

    /**
     * Layout components
     */
    public void layoutComponents() {

        // Set size
        setPreferredSize(new java.awt.Dimension(120, 20));

        // Layout constraints - not used below
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.1, 0.1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0);

        gbc = new GridBagConstraints(1, 0, 1, 1, 0.1, 0.1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0);

        // Set up button and text field
        arrowButton = getArrowButton();
        arrowButton.setFocusable(false);
        sbTextField.setBorder(null);

        arrowButton.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                sbTextField.requestFocus();
                sbTextField.suggest("");
            }
        });

        // Add to component
        add(getSbTextField());

        if (sbTextField.getItemCount() > 0) {
            setLayout(this.new SBACComboBoxLayoutManager(SBACPanel.this, getSbTextField(), arrowButton));
            add(arrowButton);
            add(this.busyLabel);
        } else {
            this.setLayout(new BoxLayout(SBACPanel.this, BoxLayout.X_AXIS));
        }

        // Set borders
        this.setBorder(javax.swing.UIManager.getBorder("TextField.border") != null ? javax.swing.UIManager.getBorder("TextField.border") : (new JTextField()).getBorder());
        sbTextField.setBorder(null);
        this.setBackground(sbTextField.getBackground());

        sbTextField.setLoadingListener(new SBAutoSuggesterJTextField.SBLoadingListener() {
            @Override
            public void onSearchStarted() {
                busyLabel.setVisible(true);
            }

            @Override
            public void onSearchFinished() {
                busyLabel.setVisible(false);
            }
        });

        setFocusable(false);

        revalidate();
    }

    /**
     * Get the document of this component
     *
     * @return
     */
    public Document getDocument() {
        return sbTextField.getDocument();
    }

    /**
     * Set the document of this component
     *
     * @param document
     */
    public void setDocument(Document document) {
        sbTextField.setDocument(document);
    }

    /**
     * Get the arrow-down button of combobox
     *
     * @return
     */
    public static JButton getArrowButton() {
        if (!Common.isUnixLike) {
            try {
                // Let the current look and feel's combo box UI create the button
                String cbuiName = (String) UIManager.get("ComboBoxUI");
                Class<?> cBUIClass = Class.forName(cbuiName);
                Class[] paramTypes = new Class[]{};
                Method createArrowButton = cBUIClass.getDeclaredMethod("createArrowButton", paramTypes);
                Field field = cBUIClass.getSuperclass().getDeclaredField("comboBox");

                Object cbui = cBUIClass.newInstance();
                field.setAccessible(true);
                field.set(cbui, new JComboBox<String>());

                Object[] parameters = new Object[]{};
                createArrowButton.setAccessible(true);
                return (JButton) createArrowButton.invoke(cbui, parameters);
            } catch(Exception ex) {
                System.out.println("no arrow button: " + ex.getMessage());
            }
        }

        // Edit arrow-down button image
        JButton but = new JButton();
        but.setIcon(new ImageIcon("./images/buttons/arrow-down.png"));
        but.setBorder(null);
        but.setOpaque(false);
        return but;
    }

    /**
     * Layout manager used to lay out the combo-box arrow button
     * properly
     */
    private class SBACComboBoxLayoutManager implements LayoutManager {

        JPanel container = null;
        JTextField textField = null;
        JButton arrowButton = null;

        public SBACComboBoxLayoutManager(SBACPanel container, JTextField tf, JButton button) {
            this.container = container;
            this.textField = tf;
            this.arrowButton = button;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
        }

        @Override
        public void removeLayoutComponent(Component comp) {
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return getPreferredSize();
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return new Dimension(10, 10);
        }

        @Override
        public void layoutContainer(Container parent) {
            int width = getWidth();
            int height = getHeight();
            Insets insets = getInsets();

            int buttonSize = height - (insets.top + insets.bottom);
            if (arrowButton != null) {
                if (container.getComponentOrientation().isLeftToRight()) {
                    arrowButton.setBounds(width - (insets.right + buttonSize),
                            insets.top, buttonSize, buttonSize);
                } else {
                    arrowButton.setBounds(insets.left, insets.top,
                            buttonSize, buttonSize);
                }
            }

            if (textField != null) {
                Rectangle cvb = computeTextBounds();
                textField.setBounds(cvb);
            }

            if (busyLabel.isVisible()) {
                Rectangle r = new Rectangle(width - (insets.right + buttonSize + busyLabel.getWidth()), insets.top, busyLabel.getWidth(), height - (insets.top + insets.bottom));
                busyLabel.setBounds(r);
            }

        }

        protected Rectangle computeTextBounds() {

            int width = container.getWidth();
            int height = container.getHeight();
            Insets insets = getInsets();

            int buttonSize = height - (insets.top + insets.bottom);
            if (arrowButton != null) {
                buttonSize = arrowButton.getWidth();
            }
            if (container.getComponentOrientation().isLeftToRight()) {
                return new Rectangle(insets.left, insets.top,
                        width - (insets.left + insets.right + buttonSize + (busyLabel.isVisible() ? busyLabel.getWidth() : 0)),
                        height - (insets.top + insets.bottom));
            } else {
                return new Rectangle(insets.left + buttonSize, insets.top,
                        width - (insets.left + insets.right + buttonSize + (busyLabel.isVisible() ? busyLabel.getWidth() : 0)),
                        height - (insets.top + insets.bottom));
            }
        }
    }

    /**
     * Enable/disable the combobox
     *
     * @param e
     */
    @Override
    public void setEnabled(boolean e) {
        super.setEnabled(e);
        sbTextField.setEnabled(e);
        if (arrowButton != null) {
            arrowButton.setEnabled(e);
        }
    }

    /**
     * Request focus in this object. The focus is transferred to the
     * encapsulated SBAutoSuggesterJTextField
     */
    @Override
    public void requestFocus() {
        sbTextField.requestFocusInWindow();
    }

    @Override
    public boolean requestFocusInWindow() {
        return sbTextField.requestFocusInWindow();
    }

    public JButton getButton() {
        return arrowButton;
    }

    /**
     * Alerts if we have no match for the typed text or not
     *
     * @param alert
     */
    public void setAlertIfNoMatch(boolean alert) {
        sbTextField.setAlertIfNoMatch(alert);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        if (sbTextField != null) {
            sbTextField.setName("sbTf_" + getName());
        }
        if (arrowButton != null) {
            arrowButton.setName("button_" + getName());
        }
    }

    private void initGridLayout() {
        // Set size
        setPreferredSize(new java.awt.Dimension(120, 20));

        setLayout(new GridBagLayout());
    }

}
