/*
 * Hosts several report dialogs as tabs of one modal window, building each report only when its tab
 * is first selected and moving that report's content pane into the tab. The client fields and
 * start and end date pickers of every registered report are linked through shared listeners. A
 * value entered in one report is copied to the matching widgets of all the others and marks every
 * report's filter as changed. Tab selection flows from onTabChanged to selectTab to
 * registerReport, which either wires in a new report and runs its search or re-runs an existing
 * report's search when its filter changed. Closing the dialog passes a value to observers added
 * through addObserver.
 */
package norsatro.frames.reports;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import norsatro.Common;
import norsatro.db.beans.UserRightsCheck;
import norsatro.swingutils.SBDatePicker;
import norsatro.swingutils.autosuggesters.SBACPanel;
import norsatro.swingutils.autosuggesters.SBAutoSuggesterJTextField;
import norsatro.util.SBObservable;
import norsatro.util.SBSwingUtils;

public class JDialogRaportTabs extends javax.swing.JDialog
{
    /**
     * One report per tab, created on first selection and reused on later selections of the same
     * tab.
     */
    JDialogRaportProforme proformaReport = null;
    JDialogRaportAvize avizeReport = null;
    JDialogRaportChitante receiptReport = null;
    JDialogRaportGeneral generalReport = null;

    /**
     * Reports in registration order; registerReport adds each report once.
     */
    ArrayList<JDialogRaport> reports = new ArrayList();
    /**
     * Holds two entries per registered report, simple then advanced; index 0 is the source copied
     * into a newly registered report when filters have changed.
     */
    ArrayList<SBACPanel> clientPanels = new ArrayList();
    ArrayList<SBDatePicker> startPickers = new ArrayList();
    ArrayList<SBDatePicker> endPickers = new ArrayList();
    ArrayList<JButton> searchButtons = new ArrayList();
    ArrayList<JButton> resetButtons = new ArrayList();
    ArrayList<JButton> exitButtons = new ArrayList();

    /**
     * These indices match the order of the addTab calls in the constructor: facturi 0, chitante 1,
     * proforme 2, avize 3.
     */
    public static final int TAB_FACTURI = 0;
    public static final int TAB_AVIZE = 3;
    public static final int TAB_PROFORME = 2;
    public static final int TAB_CHITANTE = 1;
    public static final int TAB_PANE_1 = 4;
    public static final int TAB_PANE_2 = 5;
    public static final int TAB_PANE_3 = 6;

    PropertyChangeListener startListener;
    PropertyChangeListener endListener;
    JScrollPane facturiPane = null;
    JScrollPane avizePane = null;
    JScrollPane chitantePane = null;
    JScrollPane proformaPane = null;
    JScrollPane extraPane1;
    JScrollPane extraPane2;
    JScrollPane extraPane3;

    FocusListener clientFocusListener;
    ActionListener searchListener;
    ActionListener resetListener;
    ActionListener exitListener;

    Frame parentFrame;
    boolean initialized = false;
    SBObservable observable = new SBObservable();
    boolean notifyOnClose = true;

    /**
     * Swallows the change event that JTabbedPane fires when the first tab is added and it selects
     * index 0 by itself, before the requested tab is applied.
     */
    boolean skipFirstChange = true;

    /**
     * Tab requested by the caller, later moved to the first permitted tab at or after it, or -1
     * when there is none.
     */
    int selectedTab = -1;

    private JTabbedPane tabbedPane;

    public JDialogRaportTabs(java.awt.Frame parent, int tab)
    {
        super(parent, true);
        this.parentFrame = parent;
        this.selectedTab = tab;
        initComponents();
        tabbedPane.addChangeListener(
                new ChangeListener()
                {
                    public void stateChanged(ChangeEvent e)
                    {
                        onTabChanged(e);
                    }
                });

        // These listeners must exist before the tabs are added and selected at the end of this
        // constructor, because registerReport attaches them to each report's widgets.
        exitListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                for (JDialogRaport rap : reports)
                {
                    rap.dispose();
                }
                // Disposing fires windowClosed, which reaches onWindowClosed and the observers.
                dispose();
                System.gc();
            }
        };

        // Forwards the event to the listener at index 1 of whichever search button fired it, so
        // that button needs at least two listeners.
        searchListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                for (JButton sb : searchButtons)
                {
                    if (e.getSource() == sb)
                    {
                        sb.getActionListeners()[1].actionPerformed(e);
                    }
                }
            }
        };

        resetListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                for (JDialogRaport rap : reports)
                {
                    // The listeners are detached while filters reset, so date changes made by the
                    // reset don't mark every filter changed or push dates into the other reports'
                    // pickers.
                    rap.removeDateListeners(startListener, endListener);
                    rap.resetFilters();
                    rap.addDateListeners(startListener, endListener);
                }
            }
        };

        clientFocusListener = new FocusListener()
        {
            public void focusGained(FocusEvent e)
            {
            }

            public void focusLost(FocusEvent e)
            {
                for (JDialogRaport rap : reports)
                {
                    rap.setChangedFilter(true);
                }
                // The source must be an SBAutoSuggesterJTextField whose parent is an SBACPanel,
                // otherwise this cast throws.
                SBACPanel sbac = (SBACPanel) ((SBAutoSuggesterJTextField) e.getSource()).getParent();
                for (SBACPanel sb : clientPanels)
                {
                    if (sb == sbac)
                    {
                        continue;
                    }
                    // Copies the text of the panel that lost focus into every other client panel,
                    // simple and advanced, across all reports.
                    sb.setText(sbac.getText());
                }
            }
        };

        startListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                SBDatePicker sbdp = (SBDatePicker) evt.getSource();
                for (JDialogRaport rap : reports)
                {
                    rap.setChangedFilter(true);
                }

                // Copies the new start date to every other start picker. Because each report
                // contributes two pickers, both views of every report stay in step.
                for (SBDatePicker sb : startPickers)
                {
                    if (sb == sbdp)
                    {
                        continue;
                    }

                    try
                    {
                        sb.setDate(sbdp.getDate());
                    }
                    catch (PropertyVetoException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        };

        endListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                SBDatePicker sbdp = (SBDatePicker) evt.getSource();
                for (JDialogRaport rap : reports)
                {
                    rap.setChangedFilter(true);
                }
                for (SBDatePicker sb : endPickers)
                {
                    if (sb == sbdp)
                    {
                        continue;
                    }
                    try
                    {
                        sb.setDate(sbdp.getDate());
                    }
                    catch (PropertyVetoException ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        };

        tabbedPane.addTab("Raport facturi", facturiPane);
        tabbedPane.addTab("Raport chitante", chitantePane);
        tabbedPane.addTab("Raport proforme", proformaPane);
        tabbedPane.addTab("Raport avize", avizePane);

        // Each tab is enabled only when UserRightsCheck.canViewDocument returns true for its
        // document code.
        boolean enableTabFacturi = UserRightsCheck.canViewDocument(102);
        boolean enableTabChitante = UserRightsCheck.canViewDocument(99);
        boolean enableTabProforme = UserRightsCheck.canViewDocument(112);
        boolean enableTabAvize = UserRightsCheck.canViewDocument(97);

        tabbedPane.setEnabledAt(TAB_FACTURI, enableTabFacturi);
        tabbedPane.setEnabledAt(TAB_CHITANTE, enableTabChitante);
        tabbedPane.setEnabledAt(TAB_PROFORME, enableTabProforme);
        tabbedPane.setEnabledAt(TAB_AVIZE, enableTabAvize);

        // advance to the first tab the user is allowed to see
        boolean cautaTab = true;
        // For a requested tab from 0 to 3, this steps forward past disabled tabs without ever
        // wrapping to earlier ones. With a request of 1, chitante disabled and proforme enabled,
        // the result is 2. With a request of 2, proforme and avize disabled and facturi enabled,
        // the result is -1.
        while (cautaTab)
        {
            if (selectedTab == TAB_FACTURI)
            {
                if (enableTabFacturi)
                {
                    cautaTab = false;
                    continue;
                }
                else
                {
                    selectedTab++;
                }
            }
            if (selectedTab == TAB_CHITANTE)
            {
                if (enableTabChitante)
                {
                    cautaTab = false;
                    continue;
                }
                else
                {
                    selectedTab++;
                }
            }
            if (selectedTab == TAB_PROFORME)
            {
                if (enableTabProforme)
                {
                    cautaTab = false;
                    continue;
                }
                else
                {
                    selectedTab++;
                }
            }
            if (selectedTab == TAB_AVIZE)
            {
                if (enableTabAvize)
                {
                    cautaTab = false;
                    continue;
                }
                else
                {
                    selectedTab++;
                }
            }
            // no allowed tab at or after the requested one: leave no tab selected
            if (selectedTab > TAB_AVIZE)
            {
                selectedTab = -1;
                cautaTab = false;
            }
        }

        // Selecting the index that is already selected fires no change event, so the handler is
        // called directly to build the report for that tab.
        if (tabbedPane.getSelectedIndex() == selectedTab)
        {
            onTabChanged((ChangeEvent) null);
        }
        else
        {
            tabbedPane.setSelectedIndex(selectedTab);
        }

        setResizable(false);
        java.awt.Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();

        // A width of exactly 1024 gives 990, any width above 1280 gives 1150, and other widths get
        // 85 percent, e.g. 1280 gives 1088. The height is always 95 percent, e.g. 768 gives 729.
        if (dim.width == 1024)
        {
            setPreferredSize(new Dimension(990, dim.height * 95 / 100));
        }
        else if (dim.width > 1280)
        {
            setPreferredSize(new Dimension(1150, dim.height * 95 / 100));
        }
        else
        {
            setPreferredSize(new Dimension(dim.width * 85 / 100, dim.height * 95 / 100));
        }
        setResizable(true);
        JPanel glassPane = new JPanel();
        glassPane.setOpaque(false);
        glassPane.setLayout(null);

        pack();
        setLocationRelativeTo(parent);

        SBSwingUtils.setupDialog(this);
    }

    public void addObserver(Observer observer)
    {
        observable.addObserver(observer);
    }

    /**
     * The event is not read, so null is accepted here. Apart from the swallowed first event, every
     * selection change, including a change to -1, is forwarded to selectTab.
     */
    private void onTabChanged(javax.swing.event.ChangeEvent evt)
    {
        if (skipFirstChange)
        {
            skipFirstChange = false;
            return;
        }
        selectTab(tabbedPane.getSelectedIndex());
    }

    /**
     * Tabs 0 to 3 create their report if needed and register it. Tabs 4 to 6 only select their
     * pane. Any other value, including -1, does nothing.
     */
    public void selectTab(int tab)
    {
        switch (tab)
        {
            case TAB_FACTURI:
                generalReport = (generalReport == null) ? new JDialogRaportGeneral(parentFrame, true, false) : generalReport;
                registerReport(generalReport, facturiPane, TAB_FACTURI);
                break;
            case TAB_CHITANTE:
                receiptReport = (receiptReport == null) ? new JDialogRaportChitante(parentFrame, true, false) : receiptReport;
                registerReport(receiptReport, chitantePane, TAB_CHITANTE);
                break;
            case TAB_PROFORME:
                proformaReport = (proformaReport == null) ? new JDialogRaportProforme(parentFrame, true, false) : proformaReport;
                registerReport(proformaReport, proformaPane, TAB_PROFORME);
                break;
            case TAB_AVIZE:
                avizeReport = (avizeReport == null) ? new JDialogRaportAvize(parentFrame, true, false) : avizeReport;
                registerReport(avizeReport, avizePane, TAB_AVIZE);
                break;
            case TAB_PANE_1:
                tabbedPane.setSelectedComponent(extraPane1);
                break;
            case TAB_PANE_2:
                tabbedPane.setSelectedComponent(extraPane2);
                break;
            case TAB_PANE_3:
                tabbedPane.setSelectedComponent(extraPane3);
                break;
        }
    }

    /**
     * A new report gets its exit and reset buttons, client panels and date pickers joined to the
     * shared listeners and lists, inherits the current filters if any report's filter changed,
     * runs its search and has its content moved into the tab. An already registered report only
     * re-runs its search when its filter changed and it is not reserved.
     */
    public void registerReport(JDialogRaport raport, JScrollPane panel, int tab)
    {
        if (!reports.contains(raport))
        {
            boolean isFiltruChanged = false;
            // Checked before the new report is added, so only earlier reports count. On the very
            // first registration the list is empty and nothing is inherited.
            for (JDialogRaport r : reports)
            {
                if (r.filterChanged)
                {
                    isFiltruChanged = true;
                }
            }
            reports.add(raport);

            JButton exitButton = raport.getJBExitButton();
            exitButton.addActionListener(exitListener);
            exitButtons.add(exitButton);

            JButton resetButton = raport.getJBResetButton();
            resetButton.addActionListener(resetListener);
            resetButtons.add(resetButton);

            SBACPanel simpleClientPanel = raport.getSbClientSimple();
            SBACPanel advancedClientPanel = raport.getSbClientAdvanced();

            // Example: after a facturi report is registered and its start date is edited, every
            // report's filter is marked changed. Registering chitante then copies the client text
            // from clientPanels index 0 and the dates from index 0 of the picker lists.
            if (!clientPanels.isEmpty() && isFiltruChanged)
            {
                simpleClientPanel.setText(clientPanels.get(0).getText());
                advancedClientPanel.setText(clientPanels.get(0).getText());
            }

            simpleClientPanel.addFocusListener(clientFocusListener);
            advancedClientPanel.addFocusListener(clientFocusListener);

            clientPanels.add(simpleClientPanel);
            clientPanels.add(advancedClientPanel);

            SBDatePicker dataIncFact = raport.getInceputDp();
            SBDatePicker dataIncSpFact = raport.getInceputDpSimplu();
            // Listeners are attached before the dates are copied, so any "date" change the copy
            // fires goes through startListener like a user edit.
            dataIncFact.addPropertyChangeListener("date", startListener);
            dataIncSpFact.addPropertyChangeListener("date", startListener);

            if (!startPickers.isEmpty() && isFiltruChanged)
            {
                try
                {
                    dataIncFact.setDate(startPickers.get(0).getDate());
                    dataIncSpFact.setDate(startPickers.get(0).getDate());
                }
                catch (PropertyVetoException ex)
                {
                    ex.printStackTrace();
                }
            }

            startPickers.add(dataIncFact);
            startPickers.add(dataIncSpFact);

            SBDatePicker dataSfFact = raport.getSfarsitDp();
            SBDatePicker dataSfSpFact = raport.getSfarsitDpSimplu();
            dataSfFact.addPropertyChangeListener("date", endListener);
            dataSfSpFact.addPropertyChangeListener("date", endListener);

            if (!endPickers.isEmpty() && isFiltruChanged)
            {
                try
                {
                    dataSfFact.setDate(endPickers.get(0).getDate());
                    dataSfSpFact.setDate(endPickers.get(0).getDate());
                }
                catch (PropertyVetoException ex)
                {
                    ex.printStackTrace();
                }
            }

            endPickers.add(dataSfFact);
            endPickers.add(dataSfSpFact);

            // Runs the new report's query at once, so the tab shows results as soon as it is first
            // opened.
            raport.getJBSearchButton().doClick();

            // Every registered report is flagged reserved after a registration. Reserved reports
            // skip the re-run branch below.
            for (JDialogRaport r : reports)
            {
                r.reserved = true;
            }
            // move the report's content into the tab and discard the report window
            panel = (panel == null) ? (JScrollPane) raport.getContentPane() : panel;
            tabbedPane.setComponentAt(tab, panel);
            // The report window gets an empty content pane before it is disposed. Its widgets keep
            // working inside the tab, and the report object stays in reports.
            raport.setContentPane(new JPanel());
            raport.dispose();
        }
        else if (raport.filterChanged && !raport.reserved)
        {
            // A re-run clears reserved on every other report, so each of them re-runs on its next
            // selection if its own filter changed. This report's flag is then cleared so it
            // doesn't re-run again until a filter changes.
            raport.getJBSearchButton().doClick();

            for (JDialogRaport r : reports)
            {
                if (!r.equals(raport))
                {
                    r.reserved = false;
                }
            }
            raport.filterChanged = false;
        }
    }

    private void initComponents()
    {
        tabbedPane = new JTabbedPane();

        // DISPOSE_ON_CLOSE lets the window's close button end in windowClosed, the same path the
        // exit buttons take.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rapoarte documente emise");
        addWindowListener(new java.awt.event.WindowAdapter()
        {
            public void windowClosed(java.awt.event.WindowEvent evt)
            {
                onWindowClosed(evt);
            }
        });

        // The tabbed pane is the only child, laid out along the line axis to fill the content
        // pane.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        getContentPane().add(tabbedPane);

        pack();
    }

    private void onWindowClosed(java.awt.event.WindowEvent evt)
    {
        if (notifyOnClose)
        {
            // Skipped when notifyOnClose is false. Otherwise Integer 1 is passed to
            // notifyObservers on every close, whether through an exit button or the window's close
            // button.
            observable.notifyObservers(Integer.valueOf(1));
        }
    }

    /**
     * Standalone launcher: calls Common.selectFirma with the key from DBAccess.getFirmakey before
     * building the dialog, then opens it on the facturi tab with no parent frame.
     */
    public static void main(String args[])
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                Common.selectFirma(norsatro.db.DBAccess.getFirmakey());
                JDialogRaportTabs dialog = new JDialogRaportTabs(null, TAB_FACTURI);
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
