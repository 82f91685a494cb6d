/*
 * A Swing side panel for choosing how a document is printed, with a column of four layout
 * thumbnails ("models") above a grid of six page-format tiles. Each tile is a JSelectFormatPanel
 * made of bordered labels, and its tooltip text is the page-format string that is matched and sent
 * to observers. Mouse releases on thumbnails, tiles or their child components are turned into
 * notifications on three CustomObservable instances, carrying the chosen model tooltip, the chosen
 * page-format tooltip, or the collapse state. The panel does not move its own selection highlight
 * in response to a release, so a listener has to call back setFormatSelected or
 * setPageFormatSelected. The setEnable* methods rename all six tiles for one document family and
 * then grey out the formats left out of the list. The shared arrays unavailableFormats and
 * disabledPagesFormats decide how refreshFormatPanels repaints the tiles each time a page format
 * is selected.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import norsatro.Common;
import norsatro.Config;
import norsatro.swingutils.balloons.SBBalloonTip;

/**
 * Builds its components in initComponents, which the constructor calls first, and keeps the
 * current selection only as component state (setSelected and borders), not in separate fields.
 */
public class JLeftSidePanelJasper extends JPanel {

    /**
     * Tooltip texts for the four layout thumbnails. setFormatSelected matches against them, and
     * the model observers receive them as the notification argument.
     */
    public static final String model1 = "Model 1";
    public static final String model2 = "Model 2";
    public static final String model3 = "Model 3";
    public static final String model4 = "Model 4";
    /**
     * Page-format tooltip strings, in three families of six (invoice, proforma, notice) that line
     * up tile by tile. setEnableFacturi, setEnableProforme and setEnableAvize write one family
     * into the tiles, and every later match by tooltip compares against the family that is
     * currently written.
     */
    public static final String oneInvoice = "1 factura";
    public static final String oneInvoiceA5 = "1 factura A5";
    public static final String threeInvoices = "3 facturi";
    public static final String twoInvoices = "2 facturi";
    public static final String oneInvoiceOneReceipt = "1 factura si 1 chitanta";
    public static final String twoInvoicesTwoReceipts = "2 facturi si 2 chitante";
    public static final String oneProforma = "1 proforma";
    public static final String oneProformaA5 = "1 proforma A5";
    public static final String threeProformas = "3 proforme";
    public static final String twoProformas = "2 proforme";
    public static final String oneProformaOneReceipt = "1 proforma si 1 chitanta";
    public static final String twoProformasTwoReceipts = "2 proforme si 2 chitante";
    public static final String oneNotice = "1 aviz";
    public static final String oneNoticeA5 = "1 aviz A5";
    public static final String threeNotices = "3 avize";
    public static final String twoNotices = "2 avize";
    public static final String oneNoticeOneReceipt = "1 aviz si 1 chitanta";
    public static final String twoNoticesTwoReceipts = "2 avize si 2 chitante";
    /**
     * The six page-format tiles in a fixed order, filled by the constructor. Only these tiles are
     * reset by refreshFormatPanels, renamed indirectly through the tooltip checks, and searched by
     * setPageFormatSelected, so a new tile has to be added here as well as to the layout.
     */
    private ArrayList<JSelectFormatPanel> formatPanels = new ArrayList<JSelectFormatPanel>();
    /**
     * Border for the child labels of an available tile. refreshFormatPanels puts it back on every
     * label before it applies the grey states.
     */
    private LineBorder blackBorder = new LineBorder(Color.BLACK);
    /**
     * Border for an available tile that is not selected. It is one instance shared by all six
     * tiles.
     */
    private SBDashedBorder dashedBlackBorder = new SBDashedBorder(Color.BLACK,
            1, false);
    /**
     * Two-pixel blue border that selectFormatPanel puts on the chosen tile after the refresh has
     * reset every border.
     */
    private LineBorder selectedBorder = new LineBorder(
            new Color(0, 141, 240), 2);
    /**
     * Border used for a tile that is unavailable or whose page format is disabled.
     */
    private SBDashedBorder dashedGrayBorder = new SBDashedBorder(new Color(
            192, 192, 192), 1, false);
    /**
     * Grey border for the labels inside an unavailable or disabled tile, the counterpart of
     * blackBorder.
     */
    private LineBorder grayBorder = new LineBorder(new Color(192, 192, 192), 1);
    /**
     * Relative image paths for the normal and selected thumbnails of the four models. The
     * constructor passes them to setImage and setImageSelection.
     */
    public static final String thumbImage1 = "./images/icons/alege_format1_thumb.jpg";
    public static final String thumbImage2 = "./images/icons/alege_format2_thumb.jpg";
    public static final String thumbImage3 = "./images/icons/alege_format3_thumb.jpg";
    public static final String thumbImage4 = "./images/icons/alege_format4_thumb.jpg";
    public static final String selectedThumbImage1 = "./images/icons/alege_format1_thumb_selected.jpg";
    public static final String selectedThumbImage2 = "./images/icons/alege_format2_thumb_selected.jpg";
    public static final String selectedThumbImage3 = "./images/icons/alege_format3_thumb_selected.jpg";
    public static final String selectedThumbImage4 = "./images/icons/alege_format4_thumb_selected.jpg";
    /**
     * Icons for the collapse toggle. ImageIcon(String) loads them as file paths, so they resolve
     * against the process working directory. The close arrow is shown while the options are
     * expanded, and the show arrow while they are collapsed.
     */
    public static final String closeArrowIcon = "./images/buttons/viewer-sidebar2-arrow-close.png";
    public static final String showArrowIcon = "./images/buttons/viewer-sidebar2-arrow-show.png";
    /**
     * Observers receive the tooltip of the model thumbnail that was released on, or of the
     * thumbnail passed to selectImagePanel with notify set to true.
     */
    private Observable formatObservable = new CustomObservable();
    /**
     * Observers receive the tooltip string of the page-format tile that the user chose, or of the
     * tile passed to selectFormatPanel with notify set to true.
     */
    private Observable pageFormatObservable = new CustomObservable();
    /**
     * Notified only from the toggle button, with Boolean.TRUE when the options end up expanded and
     * Boolean.FALSE when they end up collapsed.
     */
    private Observable collapseObservable = new CustomObservable();
    /**
     * True while the thumbnails and tiles are hidden. refreshFormatPanels reads it so that a
     * refresh while collapsed keeps the tiles hidden.
     */
    private boolean collapsed = false;
    /**
     * Tooltips of the tiles that the last setEnable* call left out of its list. It starts empty so
     * that refreshFormatPanels and setCollapsed work before any call. It holds the text that each
     * tile had when it was marked.
     */
    private String[] unavailableFormats = new String[0];
    /**
     * Page formats that stay visible but are drawn greyed. It is set from outside and is only
     * applied by the next refreshFormatPanels, which runs when a page format is selected.
     */
    private String[] disabledPagesFormats = new String[0];

    /** Creates a new instance of JLeftSidePanelJasper */
    public JLeftSidePanelJasper() {
        // Every component field is null until this call, so all the configuration below depends on
        // running it first.
        initComponents();

        // With the fourth format turned off, the thumbnail and its separator are removed from the
        // grid. The field still holds the component, so the calls below that configure or hide
        // model4ImagePanel still work on it.
        if (!Common.isFourthFormatEnabled()) {
            imagesPanel.remove(model4ImagePanel);
            imagesPanel.remove(model4Separator);
        }

        // Each thumbnail gets its normal image, its selected image and a tooltip equal to its
        // model constant. That tooltip is what the release handlers send to observers.
        model1ImagePanel.setImage(thumbImage1);
        model1ImagePanel.setImageSelection(selectedThumbImage1);
        model1ImagePanel.setToolTipText(model1);

        model2ImagePanel.setImage(thumbImage2);
        model2ImagePanel.setImageSelection(selectedThumbImage2);
        model2ImagePanel.setToolTipText(model2);

        model3ImagePanel.setImage(thumbImage3);
        model3ImagePanel.setImageSelection(selectedThumbImage3);
        model3ImagePanel.setToolTipText(model3);

        model4ImagePanel.setImage(thumbImage4);
        model4ImagePanel.setImageSelection(selectedThumbImage4);
        model4ImagePanel.setToolTipText(model4);

        // The panel starts expanded, so the toggle shows the close arrow, which matches the
        // initial tooltip set in initComponents.
        toggleButton.setIcon(new ImageIcon(closeArrowIcon));

        // Highlights the first model without notifying, since no observer could have been added
        // yet inside the constructor.
        setFormatSelected(model1);

        // formatPanels has to be filled before setEnableFacturi runs, because
        // updateUnavailableFormats walks this list. With an empty list, nothing would be marked
        // unavailable.
        formatPanels.add((JSelectFormatPanel) singleInvoicePanel);
        formatPanels.add((JSelectFormatPanel) singleInvoiceA5Panel);
        formatPanels.add((JSelectFormatPanel) threeInvoicesPanel);
        formatPanels.add((JSelectFormatPanel) twoInvoicesPanel);
        formatPanels.add((JSelectFormatPanel) invoiceReceiptPanel);
        formatPanels.add((JSelectFormatPanel) twoInvoicesReceiptsPanel);
        // Starts with the invoice family and all six formats available, so unavailableFormats ends
        // up empty.
        setEnableFacturi(new String[]{oneInvoice, oneInvoiceA5, threeInvoices, twoInvoices, oneInvoiceOneReceipt, twoInvoicesTwoReceipts});

        // Runs the first refreshFormatPanels, which applies the normal borders, and puts the blue
        // selection border on the single-invoice tile, without notifying.
        setPageFormatSelected(oneInvoice);

        // only model 1 is available for version "1"
        if (Common.getVersiune().equals("1")) {

            // Disabling a thumbnail replaces its model tooltip with a fixed message.
            // setFormatSelected still works because it compares against the constants and not
            // against the panel tooltips, but onImageReleased returns early for these panels.
            setImagePanelEnabled(model2ImagePanel, false);
            setImagePanelEnabled(model3ImagePanel, false);
            setImagePanelEnabled(model4ImagePanel, false);

        }
        // Any failure while reading or updating the configuration is swallowed, so the panel is
        // still built. If getFlagValue returns null, the equals call throws and this catch absorbs
        // that as well.
        try {
            Config config = new Config();

            if (config.getFlagValue("show_balloon_format_factura").equals("true")) {
                String mesajul = "<html>Smart Bill va ofera posibilitatea de a alege formatul potrivit pentru a tipari documentul.<br/>Selectati in aceasta coloana modelul dorit si numarul de documente tiparite pe o pagina.</html>";

                // The flag is cleared before the balloon is shown, so the hint appears on a single
                // construction only, even if showing it then fails. A fresh Config instance is
                // used for the update.
                new Config().updateFlag("show_balloon_format_factura", "false");
                SBBalloonTip.show(formatsPanel, mesajul);

            }
        } catch (Exception e) {
        }


    }

    /**
     * Writes the invoice-family tooltips and the "F" letters into the six tiles, then marks every
     * tile whose new tooltip is missing from tooltips. The argument has to hold strings from this
     * same family, otherwise every tile would be greyed. Tiles are not re-enabled here; that only
     * happens at the next refreshFormatPanels.
     */
    public void setEnableFacturi(String[] tooltips) {


        singleInvoicePanel.setToolTipText(oneInvoice);
        singleInvoiceLabel.setText("F");


        singleInvoiceA5Panel.setToolTipText(oneInvoiceA5);
        singleInvoiceA5Label.setText("F");

        threeInvoicesPanel.setToolTipText(threeInvoices);
        threeInvoicesTopLabel.setText("F");
        threeInvoicesMiddleLabel.setText("F");
        threeInvoicesBottomLabel.setText("F");

        twoInvoicesPanel.setToolTipText(twoInvoices);
        twoInvoicesTopLabel.setText("F");
        twoInvoicesBottomLabel.setText("F");


        invoiceReceiptPanel.setToolTipText(oneInvoiceOneReceipt);
        invoiceReceiptTopLabel.setText("F");

        twoInvoicesReceiptsPanel.setToolTipText(twoInvoicesTwoReceipts);
        twoInvoicesTopLeftLabel.setText("F");
        twoInvoicesBottomLeftLabel.setText("F");


        // This call has to come after the tooltips are rewritten, because unavailability is
        // decided by comparing each tile's current tooltip with the list.
        updateUnavailableFormats(tooltips);

    }

    /**
     * Same steps as setEnableFacturi, but with the proforma strings and the letter "P". The
     * receipt labels keep their "C" text, since only the document-family labels are rewritten.
     */
    public void setEnableProforme(String[] tooltips) {
        singleInvoicePanel.setToolTipText(oneProforma);
        singleInvoiceLabel.setText("P");


        singleInvoiceA5Panel.setToolTipText(oneProformaA5);
        singleInvoiceA5Label.setText("P");

        threeInvoicesPanel.setToolTipText(threeProformas);
        threeInvoicesTopLabel.setText("P");
        threeInvoicesMiddleLabel.setText("P");
        threeInvoicesBottomLabel.setText("P");

        twoInvoicesPanel.setToolTipText(twoProformas);
        twoInvoicesTopLabel.setText("P");
        twoInvoicesBottomLabel.setText("P");


        invoiceReceiptPanel.setToolTipText(oneProformaOneReceipt);
        invoiceReceiptTopLabel.setText("P");

        twoInvoicesReceiptsPanel.setToolTipText(twoProformasTwoReceipts);
        twoInvoicesTopLeftLabel.setText("P");
        twoInvoicesBottomLeftLabel.setText("P");


        updateUnavailableFormats(tooltips);

    }

    /**
     * Same steps as setEnableFacturi, but with the notice strings and the letter "A". As with the
     * other families, the tooltips argument has to come from this family for the tiles to match.
     */
    public void setEnableAvize(String[] tooltips) {

        singleInvoicePanel.setToolTipText(oneNotice);
        singleInvoiceLabel.setText("A");


        singleInvoiceA5Panel.setToolTipText(oneNoticeA5);
        singleInvoiceA5Label.setText("A");

        threeInvoicesPanel.setToolTipText(threeNotices);
        threeInvoicesTopLabel.setText("A");
        threeInvoicesMiddleLabel.setText("A");
        threeInvoicesBottomLabel.setText("A");

        twoInvoicesPanel.setToolTipText(twoNotices);
        twoInvoicesTopLabel.setText("A");
        twoInvoicesBottomLabel.setText("A");


        invoiceReceiptPanel.setToolTipText(oneNoticeOneReceipt);
        invoiceReceiptTopLabel.setText("A");

        twoInvoicesReceiptsPanel.setToolTipText(twoNoticesTwoReceipts);
        twoInvoicesTopLeftLabel.setText("A");
        twoInvoicesBottomLeftLabel.setText("A");


        updateUnavailableFormats(tooltips);

    }

    /**
     * Rebuilds unavailableFormats from the tiles whose tooltip is not in tooltips, and greys each
     * of them (grey dashed border, disabled, grey label borders). For example, after
     * setEnableProforme with {oneProforma, threeProformas}, four tiles are marked: "1 proforma
     * A5", "2 proforme", "1 proforma si 1 chitanta" and "2 proforme si 2 chitante". An empty array
     * marks all six tiles.
     */
    private void updateUnavailableFormats(String[] tooltips) {
        List<String> t = Arrays.asList(tooltips);

        ArrayList<String> arr = new ArrayList<String>();
        for (JSelectFormatPanel p : formatPanels) {
            // Arrays.asList gives a fixed-size view, and contains uses String.equals, so an exact
            // case-sensitive match is required.
            if (!t.contains(p.getToolTipText())) {

                arr.add(p.getToolTipText());
                p.setBorder(dashedGrayBorder);
                p.setEnabled(false);
                // Only the direct children are disabled. The A5 tile's filler panels are included,
                // and because they are not JLabels their borders are left untouched.
                Component[] components = p.getComponents();

                for (Component component : components) {
                    component.setEnabled(false);
                    if (component instanceof JLabel) {
                        ((JLabel) component).setBorder(grayBorder);
                    }
                }

            }
        }
        // The previous list is replaced, not merged, so a format that is available again drops out
        // here. Its appearance, however, is only restored by the next refresh.
        unavailableFormats = arr.toArray(new String[0]);
    }

    /**
     * Resets every tile to the available look, then applies the unavailable and disabled states on
     * top, in that order. A tile that appears in both arrays ends up enabled with a grey look but
     * still hidden. It also clears every tile's selected flag, which is why selectFormatPanel
     * calls it before marking the new choice.
     */
    private void refreshFormatPanels() {
        List<String> unavailableArray = Arrays.asList(unavailableFormats);
        List<String> disabledArray = Arrays.asList(disabledPagesFormats);
        
        for (JSelectFormatPanel p : formatPanels) {
            p.setBorder(dashedBlackBorder);
            p.setSelected(false);
            p.setEnabled(true);
            // Visibility follows the collapse state here, so refreshing while collapsed does not
            // bring tiles back.
            p.setVisible(!collapsed);
            Component[] components = p.getComponents();
            
            // enable all components
            for (Component component : components) {
                component.setEnabled(true);
                if (component instanceof JLabel) {
                    ((JLabel) component).setBorder(blackBorder);
                }
            }
            
            // hide and disable unavailable components
            if (unavailableArray.contains(p.getToolTipText())) {
                // Hidden here; the reset above shows it again once it is available and the
                // options are expanded. setCollapsed decides visibility for the two receipt layouts.
                p.setVisible(false);
                p.setBorder(dashedGrayBorder);
                p.setEnabled(false);
                components = p.getComponents();
                for (Component component : components) {
                    component.setEnabled(false);
                    if (component instanceof JLabel) {
                        ((JLabel) component).setBorder(grayBorder);
                    }
                }
            }
            
            // A disabled page format keeps the tile itself enabled and visible, and greys only its
            // border and children. Because the tile stays enabled, the isEnabled check in
            // notifyPageFormatSelected passes for it.
            if (disabledArray.contains(p.getToolTipText())) {
                p.setBorder(dashedGrayBorder);
                p.setEnabled(true);
                components = p.getComponents();
                for (Component component : components) {
                    component.setEnabled(false);
                    if (component instanceof JLabel) {
                        ((JLabel) component).setBorder(grayBorder);
                    }
                }
            }
        }
    }

    /**
     * The observable for model changes. Callers add their observers here, and the argument they
     * receive is a model tooltip string.
     */
    public Observable getFormatObservable() {
        return formatObservable;
    }

    /**
     * The observable for page-format changes. The argument is the tooltip of the chosen tile, in
     * the family that was last set by a setEnable* method.
     */
    public Observable getPageFormatObservable() {
        return pageFormatObservable;
    }

    /**
     * The observable for the toggle button. The argument is a Boolean that is true when the
     * options are now shown.
     */
    public Observable getCollapseObservable() {
        return collapseObservable;
    }

    /**
     * A standard Observable only delivers notifyObservers after setChanged has been called.
     * Overriding it here makes every notification reach the observers without callers having to
     * mark a change. Only the one-argument form is overridden, and it is the only form this class
     * calls.
     */
    class CustomObservable extends Observable {

        @Override
        public void notifyObservers(Object obj) {
            // setChanged has to come before the super call. Observable.notifyObservers checks the
            // flag, and it clears the flag once it has copied the observer list.
            setChanged();
            super.notifyObservers(obj);
        }
    }

    /**
     * Clears the selection on all four thumbnails, including a removed model 4, and then selects
     * the given one, so exactly one stays selected. It notifies only when asked to, which lets
     * programmatic selection avoid echoing back to the listeners.
     */
    public void selectImagePanel(JSelImagePanelEx panel, boolean notify) {
        model1ImagePanel.setSelected(false);
        model2ImagePanel.setSelected(false);
        model3ImagePanel.setSelected(false);
        model4ImagePanel.setSelected(false);
        // The tooltip is read from the panel itself, so a thumbnail disabled by
        // setImagePanelEnabled would send the availability message rather than a model name.
        String toolTip = panel.getToolTipText();
        panel.setSelected(true);
        if (notify) {
            formatObservable.notifyObservers(toolTip);
        }
    }

    /**
     * Toggles the enabled flag, which onImageReleased checks, and switches between a hand cursor
     * and a default cursor. Disabling also overwrites the tooltip with a fixed message, and
     * enabling does not set it back.
     */
    public void setImagePanelEnabled(JSelImagePanelEx jSelImage, boolean enabled) {
        jSelImage.setEnabled(enabled);
        if (enabled) {
            jSelImage.setCursor(new Cursor(Cursor.HAND_CURSOR));
        } else {
            jSelImage.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            jSelImage.setToolTipText("Acest model este disponibil doar pentru versiunile Profesional si Profesional Plus.");
        }
    }

    /**
     * Maps a model constant onto its thumbnail without notifying. The comparisons are independent,
     * so an unknown string changes nothing, and a null argument throws NullPointerException from
     * compareTo.
     */
    public void setFormatSelected(String toolTip) {
        if (toolTip.compareTo(model1) == 0) {
            selectImagePanel(model1ImagePanel, false);
        }
        if (toolTip.compareTo(model2) == 0) {
            selectImagePanel(model2ImagePanel, false);
        }
        if (toolTip.compareTo(model3) == 0) {
            selectImagePanel(model3ImagePanel, false);
        }
        if (toolTip.compareTo(model4) == 0) {
            selectImagePanel(model4ImagePanel, false);
        }
    }

    /**
     * Hides or shows the thumbnails, the separators and the tiles, and swaps the toggle icon.
     * Calling it with the current state returns at once. It does not notify collapseObservable;
     * only onToggleClicked does that.
     */
    public void setCollapsed(boolean collapse) {
        if (collapsed == collapse) {
            return;
        }
        // The tooltip is chosen from the old value, before collapsed is updated. Leaving a
        // collapsed state sets the text that the panel had at start-up while expanded.
        if (collapsed) {
            toggleButton.setToolTipText("Ascunde optiunile");
        } else {
            toggleButton.setToolTipText("Afiseaza optiunile");
        }
        collapsed = collapse;
        // show is the inverse of collapse. For example, collapse set to true gives show false and
        // the show-arrow icon.
        boolean show = false;
        if (collapse) {
            show = false;
            toggleButton.setIcon(new ImageIcon(showArrowIcon));
        } else {
            show = true;
            toggleButton.setIcon(new ImageIcon(closeArrowIcon));
        }
        model1ImagePanel.setVisible(show);
        firstImageSeparator.setVisible(show);
        model2ImagePanel.setVisible(show);
        secondImageSeparator.setVisible(show);
        model3ImagePanel.setVisible(show);
        model4ImagePanel.setVisible(show);
        bottomSeparator.setVisible(show);
        model4Separator.setVisible(show);
        singleInvoicePanel.setVisible(show);
        singleInvoiceA5Panel.setVisible(show);
        twoInvoicesPanel.setVisible(show);
        threeInvoicesPanel.setVisible(show);
        // Only the two receipt tiles are checked against unavailableFormats. The other four are
        // shown whenever the options are expanded, until the next refresh hides any unavailable
        // ones.
        invoiceReceiptPanel.setVisible(show && !Arrays.asList(unavailableFormats).contains(invoiceReceiptPanel.getToolTipText()));
        twoInvoicesReceiptsPanel.setVisible(show && !Arrays.asList(unavailableFormats).contains(twoInvoicesReceiptsPanel.getToolTipText()));
    }

    /**
     * Finds the tile whose current tooltip equals the argument and selects it silently. If nothing
     * matches, no refresh runs and the old highlight stays. A null argument throws from compareTo,
     * but only if formatPanels is not empty.
     */
    public void setPageFormatSelected(String toolTip) {
        for (JSelectFormatPanel panel : formatPanels) {
            if (toolTip.compareTo(panel.getToolTipText()) == 0) {
                selectFormatPanel(panel, false);
            }
        }
    }

    /**
     * Selects a tile for display and optionally notifies observers. There is no check for
     * availability here, so an unavailable tile can be given the selected border even though the
     * refresh has hidden it.
     */
    public void selectFormatPanel(JSelectFormatPanel panel, boolean notify) {
        // The refresh clears every border and selected flag, so it has to run before the new
        // selection is applied, or the blue border would be overwritten.
        refreshFormatPanels();
        panel.setBorder(selectedBorder);
        panel.setSelected(true);
        String toolTip = panel.getToolTipText();
        if (notify) {
            pageFormatObservable.notifyObservers(toolTip);
        }
    }
    
    /**
     * Stores the caller's array as it is. Nothing is repainted until a page format is next
     * selected, and a null array would make the next refreshFormatPanels throw inside
     * Arrays.asList.
     */
    public void setDisabledPagesFormats(String[] pageFormats) {
        disabledPagesFormats = pageFormats;
    }
    
    /**
     * Returns false when pageFormat equals an entry of disabledPagesFormats, and true otherwise.
     * It checks only this array and ignores unavailableFormats, so a hidden tile still counts as
     * available here.
     */
    public boolean isPageFormatAvailable(String pageFormat) {
        try {
            for (int i = 0; i < disabledPagesFormats.length; i ++) {
                if (disabledPagesFormats[i].equals(pageFormat)) {
                    return false;
                }
            }
        } catch (Exception ex) {
            // A null array, or a null entry reached before a match, throws here and makes the
            // method report the format as unavailable.
            return false;
        }
        
        return true;
    }
    /** Called from within the constructor to create and lay out the components. */
    private void initComponents() {
        // Creates every component before any layout code, because the listeners and constraints
        // below refer to the fields directly.
        toggleButton = new JButton();
        imagesPanel = new JPanel();
        model1ImagePanel = new JSelImagePanelEx();
        firstImageSeparator = new JSeparator();
        model2ImagePanel = new JSelImagePanelEx();
        secondImageSeparator = new JSeparator();
        model3ImagePanel = new JSelImagePanelEx();
        model4ImagePanel = new JSelImagePanelEx();
        model4Separator = new JSeparator();
        bottomSeparator = new JSeparator();
        formatsPanel = new JPanel();
        singleInvoicePanel = new JSelectFormatPanel();
        singleInvoiceLabel = new JLabel();
        singleInvoiceA5Panel = new JSelectFormatPanel();
        singleInvoiceA5ClickPanel = new JPanel();
        singleInvoiceA5Label = new JLabel();
        singleInvoiceA5GapPanel = new JPanel();
        threeInvoicesPanel = new JSelectFormatPanel();
        threeInvoicesTopLabel = new JLabel();
        threeInvoicesMiddleLabel = new JLabel();
        threeInvoicesBottomLabel = new JLabel();
        twoInvoicesPanel = new JSelectFormatPanel();
        twoInvoicesTopLabel = new JLabel();
        twoInvoicesBottomLabel = new JLabel();
        invoiceReceiptPanel = new JSelectFormatPanel();
        invoiceReceiptTopLabel = new JLabel();
        invoiceReceiptBottomLabel = new JLabel();
        twoInvoicesReceiptsPanel = new JSelectFormatPanel();
        twoInvoicesTopLeftLabel = new JLabel();
        twoInvoicesBottomLeftLabel = new JLabel();
        twoInvoicesTopRightLabel = new JLabel();
        twoInvoicesBottomRightLabel = new JLabel();

        // A zero minimum width lets a parent layout squeeze the panel horizontally, while the
        // 464-pixel minimum height is meant to keep the thumbnails and tiles from being cut.
        setMinimumSize(new Dimension(0, 464));
        setLayout(new GridBagLayout());

        toggleButton.setToolTipText("Ascunde optiunile");
        toggleButton.setBorder(null);
        toggleButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        toggleButton.setFocusPainted(false);
        toggleButton.setMargin(new Insets(0, 0, 0, 0));
        toggleButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onToggleClicked(evt);
            }
        });
        // The toggle sits in column 1 next to the images panel, anchored to the top-right corner,
        // and the content stays in column 0.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new Insets(3, 0, 3, 0);
        add(toggleButton, gridBagConstraints);

        imagesPanel.setOpaque(false);
        imagesPanel.setLayout(new GridBagLayout());

        // The explicit sizes on each thumbnail override the preferred size that its GroupLayout
        // would compute, so the 299 by 150 gaps below only affect how the empty layout stretches.
        model1ImagePanel.setMaximumSize(new Dimension(116, 163));
        model1ImagePanel.setMinimumSize(new Dimension(116, 150));
        model1ImagePanel.setName("jSelImagePanelEx1");
        model1ImagePanel.setPreferredSize(new Dimension(116, 163));
        model1ImagePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onImageClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onImageReleased(evt);
            }
        });

        // The thumbnail has no child components. This layout only gives it a resizable empty area,
        // and the image itself is drawn by the panel.
        GroupLayout jSelImagePanelEx1Layout = new GroupLayout(model1ImagePanel);
        model1ImagePanel.setLayout(jSelImagePanelEx1Layout);
        jSelImagePanelEx1Layout.setHorizontalGroup(
                jSelImagePanelEx1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 299, Short.MAX_VALUE));
        jSelImagePanelEx1Layout.setVerticalGroup(
                jSelImagePanelEx1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 150, Short.MAX_VALUE));


        // gridx and gridy are left at RELATIVE, so model 1 takes cell (0,0) as the first component
        // added to imagesPanel. Row 1 holds a separator, row 2 model 2, row 3 a separator and row
        // 4 model 3.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        imagesPanel.add(model1ImagePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        imagesPanel.add(firstImageSeparator, gridBagConstraints);

        model2ImagePanel.setMaximumSize(new Dimension(116, 163));
        model2ImagePanel.setMinimumSize(new Dimension(116, 150));
        model2ImagePanel.setName("jSelImagePanelEx2");
        model2ImagePanel.setPreferredSize(new Dimension(116, 163));
        model2ImagePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onImageClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onImageReleased(evt);
            }
        });

        GroupLayout jSelImagePanelEx2Layout = new GroupLayout(model2ImagePanel);
        model2ImagePanel.setLayout(jSelImagePanelEx2Layout);
        jSelImagePanelEx2Layout.setHorizontalGroup(
                jSelImagePanelEx2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 299, Short.MAX_VALUE));
        jSelImagePanelEx2Layout.setVerticalGroup(
                jSelImagePanelEx2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 150, Short.MAX_VALUE));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        imagesPanel.add(model2ImagePanel, gridBagConstraints);

        secondImageSeparator.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        imagesPanel.add(secondImageSeparator, gridBagConstraints);

        model3ImagePanel.setMaximumSize(new Dimension(116, 163));
        model3ImagePanel.setMinimumSize(new Dimension(116, 150));
        model3ImagePanel.setName("jSelImagePanelEx3");
        model3ImagePanel.setPreferredSize(new Dimension(116, 163));
        model3ImagePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onImageClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onImageReleased(evt);
            }
        });
        GroupLayout jSelImagePanelEx3Layout = new GroupLayout(model3ImagePanel);
        model3ImagePanel.setLayout(jSelImagePanelEx3Layout);
        jSelImagePanelEx3Layout.setHorizontalGroup(
                jSelImagePanelEx3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 299, Short.MAX_VALUE));
        jSelImagePanelEx3Layout.setVerticalGroup(
                jSelImagePanelEx3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 150, Short.MAX_VALUE));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        imagesPanel.add(model3ImagePanel, gridBagConstraints);

        model4ImagePanel.setMaximumSize(new Dimension(116, 163));
        model4ImagePanel.setMinimumSize(new Dimension(116, 150));
        model4ImagePanel.setName("jSelImagePanelEx4");
        model4ImagePanel.setPreferredSize(new Dimension(116, 163));
        // Model 4 has its own handlers, but they behave like onImageReleased on a release, so it
        // notifies the same formatObservable.
        model4ImagePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onModel4Clicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onModel4Released(evt);
            }
        });

        GroupLayout jSelImagePanelEx4Layout = new GroupLayout(model4ImagePanel);
        model4ImagePanel.setLayout(jSelImagePanelEx4Layout);
        jSelImagePanelEx4Layout.setHorizontalGroup(
                jSelImagePanelEx4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 299, Short.MAX_VALUE));
        jSelImagePanelEx4Layout.setVerticalGroup(
                jSelImagePanelEx4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 150, Short.MAX_VALUE));

        // Model 4 goes in row 6 and its separator in row 5. The separator is added later but still
        // sits above the thumbnail, and both are removed together when the fourth format is turned
        // off.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 2, 5, 2);
        imagesPanel.add(model4ImagePanel, gridBagConstraints);

        model4Separator.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        imagesPanel.add(model4Separator, gridBagConstraints);

        // The images panel shares row 1 with the toggle button. weighty 0.5, against 0.1 for the
        // formats panel, gives it five sixths of any extra height.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(imagesPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        add(bottomSeparator, gridBagConstraints);

        formatsPanel.setOpaque(false);
        formatsPanel.setLayout(new GridBagLayout());

        // This initial border and tooltip match what refreshFormatPanels and setEnableFacturi set
        // later. The later calls are what count at runtime.
        singleInvoicePanel.setBorder(new SBDashedBorder(new Color(0, 0, 0),
                1, false));
        singleInvoicePanel.setToolTipText("1 factura");
        singleInvoicePanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        singleInvoicePanel.setMinimumSize(new Dimension(57, 68));
        singleInvoicePanel.setName("jPanel1FacturaA4");
        singleInvoicePanel.setOpaque(false);
        singleInvoicePanel.setPreferredSize(new Dimension(57, 68));
        // Every tile listens for releases on itself, and every child listens too and reports its
        // parent. This way a release anywhere inside a tile selects it.
        singleInvoicePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPanelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onPanelReleased(evt);
            }
        });
        singleInvoicePanel.setLayout(new GridBagLayout());

        singleInvoiceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        singleInvoiceLabel.setText("F");
        singleInvoiceLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        singleInvoiceLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        singleInvoiceLabel.setName("jLabel1FacturaA4");
        singleInvoiceLabel.setOpaque(true);
        singleInvoiceLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        singleInvoicePanel.add(singleInvoiceLabel, gridBagConstraints);

        // With RELATIVE gridx and gridy, the first tile goes to (0,0) and the A5 tile to (1,0),
        // after it in the same row. Together with the explicit cells below this gives a
        // two-column, three-row grid: single and A5, then three and two, then the two receipt
        // layouts.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        formatsPanel.add(singleInvoicePanel, gridBagConstraints);

        singleInvoiceA5Panel.setBorder(new SBDashedBorder(new Color(0, 0, 0),
                1, false));
        singleInvoiceA5Panel.setToolTipText("1 factura A5");
        singleInvoiceA5Panel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        singleInvoiceA5Panel.setMinimumSize(new Dimension(57, 68));
        singleInvoiceA5Panel.setName("jPanel1FacturaA5");
        singleInvoiceA5Panel.setOpaque(false);
        singleInvoiceA5Panel.setPreferredSize(new Dimension(57, 68));
        singleInvoiceA5Panel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPanelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onPanelReleased(evt);
            }
        });
        singleInvoiceA5Panel.setLayout(new GridBagLayout());

        // A transparent filler above the label. Its handlers report through onLabelReleased, so a
        // release on the blank part of the A5 tile still selects the tile.
        singleInvoiceA5ClickPanel.setName("jPanel2");
        singleInvoiceA5ClickPanel.setOpaque(false);
        singleInvoiceA5ClickPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        singleInvoiceA5Panel.add(singleInvoiceA5ClickPanel, gridBagConstraints);

        singleInvoiceA5Label.setHorizontalAlignment(SwingConstants.CENTER);
        singleInvoiceA5Label.setText("F");
        singleInvoiceA5Label.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        singleInvoiceA5Label.setName("jLabel1FacturaA5");
        singleInvoiceA5Label.setOpaque(true);
        singleInvoiceA5Label.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        // Of the three rows in the A5 tile, the label row gets 0.7 of the 0.9 total weight, so the
        // label takes about 78 percent of any extra height, with the fillers above and below it.
        gridBagConstraints.weighty = 0.7;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        singleInvoiceA5Panel.add(singleInvoiceA5Label, gridBagConstraints);

        // The filler below the label mirrors the one above it and forwards releases to the parent
        // tile in the same way.
        singleInvoiceA5GapPanel.setName("jPanel1");
        singleInvoiceA5GapPanel.setOpaque(false);
        singleInvoiceA5GapPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        singleInvoiceA5Panel.add(singleInvoiceA5GapPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        formatsPanel.add(singleInvoiceA5Panel, gridBagConstraints);

        threeInvoicesPanel.setBorder(new SBDashedBorder(new Color(0, 0, 0),
                1, false));
        threeInvoicesPanel.setToolTipText("3 facturi");
        threeInvoicesPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        threeInvoicesPanel.setMinimumSize(new Dimension(57, 68));
        threeInvoicesPanel.setName("jPanel3FacturiA4");
        threeInvoicesPanel.setOpaque(false);
        threeInvoicesPanel.setPreferredSize(new Dimension(57, 68));
        threeInvoicesPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPanelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onPanelReleased(evt);
            }
        });

        threeInvoicesPanel.setLayout(new GridBagLayout());

        threeInvoicesTopLabel.setHorizontalAlignment(SwingConstants.CENTER);
        threeInvoicesTopLabel.setText("F");
        threeInvoicesTopLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        threeInvoicesTopLabel.setName("jLabel3FacturiA41");
        threeInvoicesTopLabel.setOpaque(true);
        threeInvoicesTopLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 1, 5);
        threeInvoicesPanel.add(threeInvoicesTopLabel, gridBagConstraints);

        threeInvoicesMiddleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        threeInvoicesMiddleLabel.setText("F");
        threeInvoicesMiddleLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        threeInvoicesMiddleLabel.setName("jLabel3FacturiA42");
        threeInvoicesMiddleLabel.setOpaque(true);
        threeInvoicesMiddleLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        threeInvoicesPanel.add(threeInvoicesMiddleLabel, gridBagConstraints);

        threeInvoicesBottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
        threeInvoicesBottomLabel.setText("F");
        threeInvoicesBottomLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        threeInvoicesBottomLabel.setName("jLabel3FacturiA43");
        threeInvoicesBottomLabel.setOpaque(true);
        threeInvoicesBottomLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(1, 5, 5, 5);
        threeInvoicesPanel.add(threeInvoicesBottomLabel, gridBagConstraints);

        // The three-invoice tile is placed explicitly at (0,1), the first cell of the second row
        // of formatsPanel.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        formatsPanel.add(threeInvoicesPanel, gridBagConstraints);

        twoInvoicesPanel.setBorder(new SBDashedBorder(new Color(0, 0, 0), 1,
                false));
        twoInvoicesPanel.setToolTipText("2 facturi");
        twoInvoicesPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        twoInvoicesPanel.setMinimumSize(new Dimension(57, 68));
        twoInvoicesPanel.setName("jPanel2FacturiA4");
        twoInvoicesPanel.setOpaque(false);
        twoInvoicesPanel.setPreferredSize(new Dimension(57, 68));
        twoInvoicesPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPanelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onPanelReleased(evt);
            }
        });
        twoInvoicesPanel.setLayout(new GridBagLayout());

        twoInvoicesTopLabel.setHorizontalAlignment(SwingConstants.CENTER);
        twoInvoicesTopLabel.setText("F");
        twoInvoicesTopLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        twoInvoicesTopLabel.setName("jLabel2FacturiA41");
        twoInvoicesTopLabel.setOpaque(true);
        twoInvoicesTopLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 1, 5);
        twoInvoicesPanel.add(twoInvoicesTopLabel, gridBagConstraints);

        twoInvoicesBottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
        twoInvoicesBottomLabel.setText("F");
        twoInvoicesBottomLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        twoInvoicesBottomLabel.setName("jLabel2FacturiA42");
        twoInvoicesBottomLabel.setOpaque(true);
        twoInvoicesBottomLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(1, 5, 5, 5);
        twoInvoicesPanel.add(twoInvoicesBottomLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(10, 10, 5, 10);
        formatsPanel.add(twoInvoicesPanel, gridBagConstraints);

        invoiceReceiptPanel.setBorder(new SBDashedBorder(new Color(0, 0, 0),
                1, false));
        invoiceReceiptPanel.setToolTipText("1 factura si 1 chitanta");
        invoiceReceiptPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        invoiceReceiptPanel.setMinimumSize(new Dimension(57, 68));
        invoiceReceiptPanel.setName("jPanel1Factura1ChitA4");
        invoiceReceiptPanel.setOpaque(false);
        invoiceReceiptPanel.setPreferredSize(new Dimension(57, 68));
        invoiceReceiptPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPanelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onPanelReleased(evt);
            }
        });
        invoiceReceiptPanel.setLayout(new GridBagLayout());

        invoiceReceiptTopLabel.setHorizontalAlignment(SwingConstants.CENTER);
        invoiceReceiptTopLabel.setText("F");
        invoiceReceiptTopLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        invoiceReceiptTopLabel.setName("jLabel1Factura1ChitA41");
        invoiceReceiptTopLabel.setOpaque(true);
        invoiceReceiptTopLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        // In the invoice-and-receipt tile, the top label has weighty 0.5 and the bottom label 0.1,
        // so the top label gets five sixths of any extra height.
        gridBagConstraints.weighty = 0.5;
        gridBagConstraints.insets = new Insets(5, 5, 1, 5);
        invoiceReceiptPanel.add(invoiceReceiptTopLabel, gridBagConstraints);

        invoiceReceiptBottomLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // Receipt labels keep their "C" text in every family, because the setEnable* methods only
        // rewrite the document labels.
        invoiceReceiptBottomLabel.setText("C");
        invoiceReceiptBottomLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        invoiceReceiptBottomLabel.setName("jLabel1Factura1ChitA42");
        invoiceReceiptBottomLabel.setOpaque(true);
        invoiceReceiptBottomLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(1, 5, 5, 5);
        invoiceReceiptPanel.add(invoiceReceiptBottomLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        formatsPanel.add(invoiceReceiptPanel, gridBagConstraints);

        twoInvoicesReceiptsPanel.setBorder(new SBDashedBorder(new Color(0, 0,
                0), 1, false));
        twoInvoicesReceiptsPanel.setToolTipText("2 facturi si 2 chitante");
        twoInvoicesReceiptsPanel.setCursor(new Cursor(Cursor.HAND_CURSOR));
        twoInvoicesReceiptsPanel.setMinimumSize(new Dimension(57, 68));
        twoInvoicesReceiptsPanel.setName("jPanel2Facturi2ChitA4");
        twoInvoicesReceiptsPanel.setOpaque(false);
        twoInvoicesReceiptsPanel.setPreferredSize(new Dimension(57, 68));
        twoInvoicesReceiptsPanel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onPanelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onPanelReleased(evt);
            }
        });
        twoInvoicesReceiptsPanel.setLayout(new GridBagLayout());

        twoInvoicesTopLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        twoInvoicesTopLeftLabel.setText("F");
        twoInvoicesTopLeftLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        twoInvoicesTopLeftLabel.setName("jLabel2Facturi2ChitA41");
        twoInvoicesTopLeftLabel.setOpaque(true);
        twoInvoicesTopLeftLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // GridBagLayout uses the largest weight in each column, so the left column (0.5) gets five
        // sixths of the extra width and the right column (0.1) one sixth.
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 1, 1);
        twoInvoicesReceiptsPanel.add(twoInvoicesTopLeftLabel, gridBagConstraints);

        twoInvoicesBottomLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        twoInvoicesBottomLeftLabel.setText("F");
        twoInvoicesBottomLeftLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        twoInvoicesBottomLeftLabel.setName("jLabel2Facturi2ChitA42");
        twoInvoicesBottomLeftLabel.setOpaque(true);
        twoInvoicesBottomLeftLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(1, 5, 5, 1);
        twoInvoicesReceiptsPanel.add(twoInvoicesBottomLeftLabel, gridBagConstraints);

        twoInvoicesTopRightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        twoInvoicesTopRightLabel.setText("C");
        twoInvoicesTopRightLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        twoInvoicesTopRightLabel.setName("jLabel2Facturi2ChitA43");
        twoInvoicesTopRightLabel.setOpaque(true);
        twoInvoicesTopRightLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 1, 1, 5);
        twoInvoicesReceiptsPanel.add(twoInvoicesTopRightLabel, gridBagConstraints);

        twoInvoicesBottomRightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        twoInvoicesBottomRightLabel.setText("C");
        twoInvoicesBottomRightLabel.setBorder(BorderFactory.createLineBorder(new Color(
                0, 0, 0)));
        twoInvoicesBottomRightLabel.setName("jLabel2Facturi2ChitA44");
        twoInvoicesBottomRightLabel.setOpaque(true);
        twoInvoicesBottomRightLabel.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onLabelClicked(evt);
            }
            @Override
            public void mouseReleased(MouseEvent evt) {
                onLabelReleased(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(1, 1, 5, 5);
        twoInvoicesReceiptsPanel.add(twoInvoicesBottomRightLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 10, 10, 10);
        formatsPanel.add(twoInvoicesReceiptsPanel, gridBagConstraints);

        // The formats panel fills row 3 under the bottom separator, and its bottom inset of 10
        // keeps the last row of tiles off the panel edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 10, 5);
        add(formatsPanel, gridBagConstraints);
    }

    /**
     * Flips the state through setCollapsed and then reports the new expanded state. It sends true
     * when the options are now visible.
     */
    private void onToggleClicked(ActionEvent evt) {
        setCollapsed(!collapsed);
        // collapsed has already been updated here, so !collapsed is the state after the flip and
        // not the one before it.
        collapseObservable.notifyObservers(Boolean.valueOf(!collapsed));
    }

private void onImageClicked(MouseEvent evt) {
}

private void onPanelClicked(MouseEvent evt) {
}

private void onLabelClicked(MouseEvent evt) {
}

/**
 * Handles releases on a tile's children. The point is in the child's own coordinates, so the
 * bounds test accepts only a release that ends over the child. A release is reported even after
 * the pointer moves between press and release, and this test is what keeps drags that end
 * elsewhere out.
 */
private void onLabelReleased(MouseEvent evt) {
    Component component = evt.getComponent();
    Point p = evt.getPoint();
    // only react when the mouse is released inside the component
    if (p.x >= 0 && p.x < component.getWidth() && p.y >= 0
            && p.y < component.getHeight()) {
        // The source is a label or a filler panel inside a tile, so its parent is the
        // JSelectFormatPanel that gets reported.
        if (evt.getSource() instanceof Container) {
            Container c = (Container) evt.getSource();
            if (c.getParent() instanceof JPanel) {
                JPanel panel = (JPanel) c.getParent();
                notifyPageFormatSelected(panel);
            }
        }
    }
}

/**
 * Same bounds test as onLabelReleased, but for a release on the tile itself. The tile is reported
 * directly.
 */
private void onPanelReleased(MouseEvent evt) {
    Component component = evt.getComponent();
    Point p = evt.getPoint();
    if (p.x >= 0 && p.x < component.getWidth() && p.y >= 0
            && p.y < component.getHeight()) {
        if (evt.getSource() instanceof JPanel) {
            JPanel panel = (JPanel) evt.getSource();
            notifyPageFormatSelected(panel);
        }
    }
}

/**
 * Notifies observers with the thumbnail's tooltip, unless the thumbnail is disabled. There is no
 * bounds test, and the highlight is not moved here. An observer has to call setFormatSelected or
 * selectImagePanel for the selection to change on screen.
 */
private void onImageReleased(MouseEvent evt) {
    if (evt.getSource() instanceof JSelImagePanelEx) {
        JSelImagePanelEx panel = (JSelImagePanelEx) evt.getSource();
        if (!panel.isEnabled()) {
            return;
        }
        formatObservable.notifyObservers(panel.getToolTipText());
    }
}

private void onModel4Clicked(MouseEvent evt) {
}

/**
 * Applies the same logic as onImageReleased to model 4, which has its own listener.
 */
private void onModel4Released(MouseEvent evt) {
    if (evt.getSource() instanceof JSelImagePanelEx) {
        JSelImagePanelEx panel = (JSelImagePanelEx) evt.getSource();
        if (!panel.isEnabled()) {
            return;
        }
        formatObservable.notifyObservers(panel.getToolTipText());
    }
}

    /**
     * The single exit for page-format choices made with the mouse. It sends the tile's current
     * tooltip and leaves the highlight unchanged until a listener calls setPageFormatSelected. An
     * unavailable tile is disabled, so it sends nothing, while a disabled page format keeps its
     * tile enabled and so still notifies.
     */
    private void notifyPageFormatSelected(JPanel panel) {
        if (!panel.isEnabled()) {
            return;
        }
        pageFormatObservable.notifyObservers(panel.getToolTipText());
    }

    /**
     * Its icon and tooltip track the collapse state, and it is created enabled, with no border and
     * with a hand cursor.
     */
    private JButton toggleButton;
    private JSeparator bottomSeparator;
    /**
     * Holds the six tiles in a two-column grid. The one-time hint balloon is anchored to it.
     */
    private JPanel formatsPanel;
    private JSeparator firstImageSeparator;
    private JPanel imagesPanel;
    private JSelImagePanelEx model1ImagePanel;
    private JSelImagePanelEx model2ImagePanel;
    private JSelImagePanelEx model3ImagePanel;
    /**
     * May be detached from imagesPanel by the constructor, but it stays referenced and is still
     * selected, hidden and shown like the other thumbnails.
     */
    private JSelImagePanelEx model4ImagePanel;
    private JSeparator model4Separator;
    private JSeparator secondImageSeparator;
    private JPanel singleInvoiceA5GapPanel;
    /**
     * Fillers above and below the A5 label. They exist so that releases on the blank parts of that
     * tile reach onLabelReleased.
     */
    private JPanel singleInvoiceA5ClickPanel;
    private JLabel singleInvoiceA5Label;
    private JPanel singleInvoiceA5Panel;
    /**
     * Declared as JPanel but built as JSelectFormatPanel in initComponents. The constructor's
     * casts rely on that.
     */
    private JPanel invoiceReceiptPanel;
    private JLabel invoiceReceiptTopLabel;
    private JLabel invoiceReceiptBottomLabel;
    private JPanel singleInvoicePanel;
    private JLabel singleInvoiceLabel;
    private JPanel twoInvoicesReceiptsPanel;
    private JPanel twoInvoicesPanel;    
    private JPanel threeInvoicesPanel;
    private JLabel threeInvoicesTopLabel;
    private JLabel threeInvoicesMiddleLabel;
    private JLabel threeInvoicesBottomLabel;
    private JLabel twoInvoicesTopLeftLabel;
    private JLabel twoInvoicesBottomLeftLabel;
    private JLabel twoInvoicesTopRightLabel;
    private JLabel twoInvoicesBottomRightLabel;
    private JLabel twoInvoicesTopLabel;
    private JLabel twoInvoicesBottomLabel;
}
