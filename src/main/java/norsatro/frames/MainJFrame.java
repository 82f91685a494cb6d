/*
 * Main window: builds the menus, tool bar, left side bar (INFO, suggestions and cloud tabs), right
 * cloud panel and sync thread, and drives opening a company. Each menu item and button is
 * registered in gates with a condition. refresh re-evaluates these, the side bars and the INFO
 * values when the open company or its settings change. MainWindowListener runs the opening flow
 * once (wizard or import, selection, log-in, licence dialogs) and ends the thread and program on
 * close. The sync thread and the dialogs opened here report back through update, which moves the
 * work onto the Swing event thread.
 */
package norsatro.frames;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import norsatro.Common;
import norsatro.Config;
import norsatro.Facilitate;
import norsatro.Firma;
import norsatro.Messages;
import norsatro.Versiuni;
import norsatro.cloud.DateSBC;
import norsatro.cloud.backup.BackupNotification;
import norsatro.cloud.backup.BackupThread;
import norsatro.cloud.online.OnlineNotification;
import norsatro.cloudExternalNotification.CloudExternalManager;
import norsatro.cloudRightSidePanel.CloudConflictWidget;
import norsatro.cloudRightSidePanel.CloudConstants;
import norsatro.cloudRightSidePanel.CloudDoneWidget;
import norsatro.cloudRightSidePanel.CloudDwlUpWidget;
import norsatro.db.DBAccess;
import norsatro.db.DBConnection;
import norsatro.db.RESTfulConnection;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.User;
import norsatro.db.beans.UserRightsCheck;
import norsatro.frames.SalvareRestaurare.SalvareRestaurare;
import norsatro.frames.cloud.JDialogConflicteCloud;
import norsatro.frames.reports.JDialogRaportBonuriConsum;
import norsatro.frames.reports.JDialogRaportBonuriECR;
import norsatro.frames.reports.JDialogRaportFisaClient;
import norsatro.frames.reports.JDialogRaportFisaOper;
import norsatro.frames.reports.JDialogRaportIncasari;
import norsatro.frames.reports.JDialogRaportJurnal;
import norsatro.frames.reports.JDialogRaportOperatiuni;
import norsatro.frames.reports.JDialogRaportStoc;
import norsatro.frames.reports.JDialogRaportTabs;
import norsatro.mainLeftSidePanel.CloudContentPanel;
import norsatro.mainLeftSidePanel.InfoContentPanel;
import norsatro.mainLeftSidePanel.SideBarAction;
import norsatro.mainLeftSidePanel.SideBarTabPanel;
import norsatro.mainLeftSidePanel.SugestiiContentPanel;
import norsatro.utils.Ajutor;

/**
 * Main window of the open company: the menus and tool bar that open every screen, the left side
 * bar (INFO totals and activity, suggestions, cloud state), the right cloud panel, and the cloud
 * sync thread. At open it leads to the company (new-company wizard, or the choice among several),
 * then shows the trial dialog while the copy is not licensed.
 */
public class MainJFrame extends JFrame implements SideBarAction, Observer {

    /**
     * The company list, refreshed in place by Firma.refreshFirme; reloadFirme builds the Firma
     * menu from it.
     */
    public Vector<Firma> firme;
    public BackupThread backupThread;
    /** Set by the new-company wizard before it loads the company it created. */
    public boolean newCompanyCreated = false;
    /**
     * This class only clears it, at the end of the opening flow and after the menu's new-company
     * wizard.
     */
    public boolean newCompanyLoading = false;

    private final BarManager barManager = new BarManager();
    /**
     * One instance, also handed out by getMainWindowListener so windowOpened(null) can rerun the
     * opening flow.
     */
    private final WindowListener mainWindowListener = new MainWindowListener();
    /** Menu items and buttons, each with the condition that enables it for the open company. */
    private final Map<AbstractButton, BooleanSupplier> gates = new LinkedHashMap<AbstractButton, BooleanSupplier>();
    private final JMenu firmaMenu = new JMenu("Firma");
    private final JLabel firmaLabel = new JLabel("", JLabel.CENTER);
    /**
     * Set once the flow gets past the no-company stage, so later window-opened calls return at
     * once.
     */
    private boolean startDone = false;
    /**
     * Recomputed by refresh and set by setEcrEnabled; the cash-register conditions read it.
     */
    private boolean ecrEnabled = false;

    private final InfoContentPanel infoPanel;
    private final SugestiiContentPanel sugestiiPanel = new SugestiiContentPanel();
    private final CloudContentPanel cloudPanel = new CloudContentPanel(this);
    private final norsatro.cloudRightSidePanel.CloudContentPanel rightPanel = new norsatro.cloudRightSidePanel.CloudContentPanel();
    private final JPanel leftBar = new JPanel(new BorderLayout());
    private final JPanel leftCards = new JPanel(new CardLayout());
    private final JPanel tabColumn = new JPanel();
    private final List<SideBarTabPanel> tabs = new ArrayList<SideBarTabPanel>();
    /**
     * Kept so their counters can be set and, for the cloud tab, its visibility.
     */
    private final SideBarTabPanel sugestiiTab, cloudTab;
    /**
     * At most one upload/download progress widget per company name. It stays in the right panel
     * until sync ends, an error arrives or the user closes it.
     */
    private final Map<String, CloudDwlUpWidget> progressWidgets = new HashMap<String, CloudDwlUpWidget>();

    public MainJFrame(Vector<Firma> firme) {
        this.firme = firme;
        // The version string is parsed as an int; a non-number gives 0.
        setTitle(Common.getVersionName(parseInt(Common.getVersiune(), 0)));
        setIconImage(new ImageIcon("./images/icons/icon.png").getImage());
        // Closing goes through windowClosing, which asks for confirmation first.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setMinimumSize(new Dimension(1000, 650));
        addWindowListener(mainWindowListener);

        backupThread = new BackupThread(RESTfulConnection.getResource(null));
        backupThread.addObserver(this);
        final JWindow notificationWindow = new JWindow();
        final JPanel notifications = new JPanel();
        // The external notification manager also watches the thread and drives the notifications
        // panel.
        backupThread.addObserver(new CloudExternalManager(notifications));
        notificationWindow.setContentPane(notifications);
        notificationWindow.setAlwaysOnTop(true);
        // A showNotification value of true shows the pop-up; any other value hides it. The window
        // is 330 by 60, placed 10 pixels in from the right and bottom edges of the usable screen.
        // invokeLater keeps the window work on the event thread.
        notifications.addPropertyChangeListener("showNotification", e -> SwingUtilities.invokeLater(() -> {
            Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
            notificationWindow.setBounds(screen.x + screen.width - 340, screen.y + screen.height - 70, 330, 60);
            notificationWindow.setVisible(Boolean.TRUE.equals(e.getNewValue()));
        }));

        // The panel's two actions are its configure and refresh controls.
        infoPanel = new InfoContentPanel(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                configurareInfo();
            }
        }, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                refreshInfo();
            }
        });
        infoPanel.addTotalsSection("Totaluri", this, null);
        infoPanel.addActivitySection("Activitate", this, null);

        tabColumn.setLayout(new BoxLayout(tabColumn, BoxLayout.Y_AXIS));
        // Registration order is the tab order; the INFO tab is first and is selected at start.
        tab("INFO", "info", infoPanel);
        sugestiiTab = tab("Sugestii", "sugestii", sugestiiPanel);
        cloudTab = tab("Cloud", "cloud", cloudPanel);
        selectTab(tabs.get(0), "info");
        leftCards.setPreferredSize(new Dimension(290, 400));
        leftBar.add(tabColumn, BorderLayout.WEST);
        leftBar.add(leftCards, BorderLayout.CENTER);
        rightPanel.setPreferredSize(new Dimension(230, 400));
        rightPanel.setBorder(BorderFactory.createTitledBorder("Cloud"));

        buildMenus();
        firmaLabel.setFont(firmaLabel.getFont().deriveFont(Font.BOLD, 22f));
        JPanel center = new JPanel(new BorderLayout());
        center.add(firmaLabel, BorderLayout.CENTER);
        JPanel content = new JPanel(new BorderLayout());
        content.add(buildToolBar(), BorderLayout.NORTH);
        content.add(leftBar, BorderLayout.WEST);
        content.add(center, BorderLayout.CENTER);
        content.add(rightPanel, BorderLayout.EAST);
        setContentPane(content);

        // Common.refreshMain puts a new value under this key.
        getRootPane().addPropertyChangeListener("refreshMain", e -> refresh(Boolean.TRUE.equals(((Object[]) e.getNewValue())[0])));
        // At JVM shutdown, whether normal or through System.exit, the stop time is saved in the
        // properties.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            Common.properties.setProperty(Config.lastStopKey, String.valueOf(System.currentTimeMillis()));
            Common.saveProperties();
        }));
        // The first refresh uses whatever company DBAccess has. With none open, the gated items
        // are disabled and the side panels hidden.
        refresh(false);
        new File(Common.companiesDir).mkdirs(); // the thread lists it at its start, before the first-start wizard makes a company
        // Started after the observers are attached and the companies folder exists.
        backupThread.start();
        pack();
        setLocationRelativeTo(null);
    }

    public BarManager getBarManager() {
        return barManager;
    }

    /** The cash register items follow the ECR settings. */
    public void setEcrEnabled(boolean enabled) {
        ecrEnabled = enabled;
        // Re-evaluates the conditions so the cash-register items follow at once.
        barManager.refreshButtons();
    }

    /** The open-flow listener; windowOpened(null) runs the flow again (wizard closed without a company). */
    public WindowListener getMainWindowListener() {
        return mainWindowListener;
    }

    /** The company list and the buttons that depend on the open company. */
    public class BarManager {

        /**
         * Rebuilds the Firma menu from firme on each call: one radio item per company, checked for
         * the active one, then the fixed items. It also resets the title and the centred company
         * name and logo.
         */
        public void reloadFirme() {
            firmaMenu.removeAll();
            ButtonGroup group = new ButtonGroup();
            for (final Firma f : firme) {
                JRadioButtonMenuItem mi = new JRadioButtonMenuItem(f.getDenumire(), f.isActive());
                mi.addActionListener(e -> selecteazaFirma(f.getDenumire()));
                group.add(mi);
                firmaMenu.add(mi);
            }
            if (!firme.isEmpty()) {
                firmaMenu.addSeparator();
            }
            // The company key is read before and after the chooser; the after-open routine runs
            // only if it changed.
            item(firmaMenu, "Selecteaza firma activa...", null, () -> {
                String inainte = DBAccess.getFirmakey();
                new JDialogFirme(MainJFrame.this, false).setVisible(true);
                if (!inainte.equals(DBAccess.getFirmakey())) {
                    firmaDeschisa();
                }
            });
            // firmaNoua clears newCompanyCreated first, so this check sees only the result of this
            // run of the wizard.
            item(firmaMenu, "Adauga firma noua...", null, () -> {
                firmaNoua();
                if (newCompanyCreated) {
                    newCompanyLoading = false;
                    firmaDeschisa();
                }
            });
            item(firmaMenu, "Import firme din alta instalare...", null, MainJFrame.this::importFirme);
            firmaMenu.addSeparator();
            item(firmaMenu, "Iesire", null, () -> dispatchEvent(new WindowEvent(MainJFrame.this, WindowEvent.WINDOW_CLOSING)));

            // No company is open while the key equals DBConnection.DEFAULT_FIRMA.
            boolean deschisa = firmaDeschisa(DBAccess.getFirmakey());
            setTitle(deschisa ? Common.getWindowTitle(false) : Common.getVersionName(parseInt(Common.getVersiune(), 0)));
            firmaLabel.setText(deschisa ? Common.getDenumireFirma() : "");
            firmaLabel.setIcon(null);
            // When several active companies have a logo, the last one's logo is shown; without
            // any, the icon stays cleared.
            for (Firma f : firme) {
                if (f.isActive() && !f.getLogoPath().isEmpty()) {
                    firmaLabel.setIcon(new ImageIcon(f.getLogoPath()));
                }
            }
        }

        /**
         * Each gated control is enabled only when a company is open and its condition holds; a
         * condition that throws disables its control. Controls registered without a condition are
         * never in gates and stay enabled.
         */
        public void refreshButtons() {
            boolean deschisa = firmaDeschisa(DBAccess.getFirmakey());
            for (Map.Entry<AbstractButton, BooleanSupplier> g : gates.entrySet()) {
                boolean enabled = deschisa;
                try {
                    enabled = enabled && g.getValue().getAsBoolean();
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    enabled = false;
                }
                g.getKey().setEnabled(enabled);
            }
        }
    }

    private class MainWindowListener extends WindowAdapter {

        @Override
        public void windowOpened(WindowEvent e) {
            // With no company yet, exitOnClose is true while the import dialog or wizard runs and
            // is reset afterwards.
            if (Firma.getFirmeList().isEmpty()) {
                Common.exitOnClose = true;
                Vector<Firma> altele = firmeAlteInstalari();
                // The import offer comes at most once, because the flag is set to false before the
                // dialog shows.
                if (!altele.isEmpty() && "true".equals(new Config().getFlagValue(Config.showImportFirmeKey))) {
                    new Config().updateFlag(Config.showImportFirmeKey, "false");
                    new JDialogImportFirme(MainJFrame.this, altele).setVisible(true);
                }
                if (Firma.getFirmeList().isEmpty()) {
                    firmaNoua();
                }
                Common.exitOnClose = false;
                // Still no company after import and wizard: it returns without setting startDone,
                // so a later windowOpened(null) runs the flow again.
                if (Firma.getFirmeList().isEmpty()) {
                    return;
                }
            }
            if (startDone) {
                return;
            }
            startDone = true;
            Firma.refreshFirme(firme);
            // A company the wizard just created is already selected. Otherwise a single company
            // opens directly and several go through the chooser.
            if (!newCompanyCreated) {
                if (firme.size() == 1) {
                    Common.selectFirma(firme.get(0).getDenumire());
                } else {
                    new JDialogFirme(MainJFrame.this, true).setVisible(true);
                }
            }
            newCompanyLoading = false;
            // With users and "Un singur utilizator, fara autentificare" unticked, the company is
            // opened only for a user who logs in; leaving the log-in ends the program.
            if (!"true".equals(new Config().getFlagValue("one_user_no_login")) && !User.getUsers().isEmpty()) {
                JDialogLogin login = new JDialogLogin(MainJFrame.this);
                login.setVisible(true);
                if (!login.isLoggedIn()) {
                    dispose();
                    return;
                }
            }
            // The after-open routine runs once a company is selected and any log-in has passed.
            firmaDeschisa();
            if ("true".equals(new Config().getFlagValue("tips"))) {
                new JDialogTips(MainJFrame.this, true).setVisible(true);
            }
        }

        @Override
        public void windowClosing(WindowEvent e) {
            if (Messages.showConfirm(MainJFrame.this, "Sunteti sigur ca doriti sa iesiti din program?", "Iesire") == JOptionPane.YES_OPTION) {
                dispose();
            }
        }

        @Override
        public void windowClosed(WindowEvent e) {
            // The stop flag is set before the thread is woken, so the woken thread finds it set;
            // then the program exits.
            backupThread.setStop(true);
            backupThread.wakeSyncThread();
            System.exit(0);
        }
    }

    /**
     * Items given () -> true still go into gates, so they too are disabled while no company is
     * open. Only those given null stay enabled always: the Firma menu items and Ajutor.
     */
    private void buildMenus() {
        JMenuBar bar = new JMenuBar();
        bar.add(firmaMenu);

        JMenu m = new JMenu("Documente");
        // drept passes every right check when no user is logged in.
        item(m, "Emitere factura", () -> drept(UserRightsCheck::canAddAnyDocument), () -> document('n'));
        item(m, "Emitere proforma", () -> drept(UserRightsCheck::canAddAnyDocument), () -> document('p'));
        item(m, "Emitere aviz", () -> drept(UserRightsCheck::canAddAnyDocument), () -> document('z'));
        item(m, "Emitere chitanta", () -> drept(UserRightsCheck::canAddAnyDocument), this::chitanta);
        item(m, "Emitere NIR", Common::isStocMode, () -> new JDialogDocumentStoc(this, true, "NIR").setVisible(true));
        item(m, "Emitere bon de consum", Common::isStocMode, () -> new JDialogDocumentStoc(this, true, "BC").setVisible(true));
        item(m, "Emitere bon de transfer", Common::isStocMode, () -> new JDialogDocumentStoc(this, true, "BT").setVisible(true));
        m.addSeparator();
        item(m, "Chitanta pentru facturi emise", () -> drept(UserRightsCheck::canAddAnyDocument), () -> incasari(true, false));
        item(m, "Alte incasari pentru facturi emise", () -> drept(UserRightsCheck::canAddAnyDocument), () -> incasari(false, false));
        // The cash-register entry needs both the ECR setup (ecrEnabled) and the edition facility.
        item(m, "Incasare cu bon fiscal", () -> ecrEnabled && Versiuni.isAllowed(Facilitate.CASE_MARCAT), () -> incasari(false, true));
        m.addSeparator();
        item(m, "Anulare / editare / stergere documente", () -> drept(UserRightsCheck::canEditAnyDocument), () -> {
            JDialogAnulareEditareStergere d = new JDialogAnulareEditareStergere(this, true);
            d.addObserver(this);
            d.setVisible(true);
        });
        item(m, "Emitere documente in alb", allowed(Facilitate.EMITERE_IN_ALB), () -> new JDialogEmitereInAlb(this, true).setVisible(true));
        bar.add(m);

        m = new JMenu("Nomenclatoare");
        item(m, "Clienti", () -> drept(UserRightsCheck::canAccessLists), () -> new JDialogNomenclatorClienti(this, true).setVisible(true));
        item(m, "Produse", () -> drept(UserRightsCheck::canAccessLists), () -> new JDialogNomenclatorProduse(this, true).setVisible(true));
        item(m, "Servicii", () -> drept(UserRightsCheck::canAccessLists), () -> new JDialogNomenclatorProduse(this, false).setVisible(true));
        item(m, "Delegati / angajati", () -> drept(UserRightsCheck::canAccessLists), () -> new JDialogNomenclatorAngajati(this, true).setVisible(true));
        item(m, "Gestiuni", Common::isStocMode, () -> configurare(JDialogConfigurare.MODE_GESTIUNI));
        bar.add(m);

        m = new JMenu("Rapoarte");
        item(m, "Facturi", () -> drept(UserRightsCheck::canAccessReports), () -> raport(JDialogRaportTabs.TAB_FACTURI));
        item(m, "Chitante", () -> drept(UserRightsCheck::canAccessReports), () -> raport(JDialogRaportTabs.TAB_CHITANTE));
        item(m, "Proforme", () -> drept(UserRightsCheck::canAccessReports), () -> raport(JDialogRaportTabs.TAB_PROFORME));
        item(m, "Avize", () -> drept(UserRightsCheck::canAccessReports), () -> raport(JDialogRaportTabs.TAB_AVIZE));
        m.addSeparator();
        item(m, "Incasari", () -> Versiuni.isAllowed(Facilitate.RAPORT_INCASARI) && drept(UserRightsCheck::canAccessReports), () -> {
            JDialogRaportIncasari d = new JDialogRaportIncasari(this, true);
            d.addChangeObserver(this);
            d.setVisible(true);
        });
        item(m, "Registru de casa", () -> Versiuni.isAllowed(Facilitate.REGISTRU_CASA) && Common.isRegCasaActiv() && drept(UserRightsCheck::canAccessCashRegister), () -> {
            JDialogRaportOperatiuni d = new JDialogRaportOperatiuni(this, true);
            d.addObserver(this);
            d.setVisible(true);
        });
        item(m, "Jurnal operatiuni", allowed(Facilitate.JURNAL_OPERATIUNI), () -> new JDialogRaportJurnal(this, true).setVisible(true));
        item(m, "Fisa operatiuni", allowed(Facilitate.FISA_OPERATIUNI), () -> new JDialogRaportFisaOper(this, true).setVisible(true));
        item(m, "Fisa client", () -> drept(UserRightsCheck::canAccessReports), () -> new JDialogRaportFisaClient(this, true).setVisible(true));
        item(m, "Bonuri fiscale", () -> ecrEnabled && Versiuni.isAllowed(Facilitate.CASE_MARCAT), () -> new JDialogRaportBonuriECR(this, true).setVisible(true));
        item(m, "Bonuri transfer", Common::isStocMode, () -> new JDialogRaportBonuriConsum(this, true).setVisible(true));
        item(m, "Stoc pe preturi", Common::isStocMode, () -> new JDialogRaportStoc(this, true, JDialogRaportStoc.STOC_PRET).setVisible(true));
        item(m, "Stoc intrari-iesiri", Common::isStocMode, () -> new JDialogRaportStoc(this, true, JDialogRaportStoc.STOC_INTRARI_IESIRI).setVisible(true));
        item(m, "Evolutie stoc", Common::isStocMode, () -> new JDialogRaportStoc(this, true, JDialogRaportStoc.EVOLUTIE_STOC).setVisible(true));
        item(m, "Raport de gestiune", Common::isStocMode, () -> new JDialogRaportStoc(this, true, JDialogRaportStoc.RAPORT_GESTIUNE).setVisible(true));
        item(m, "NIR-uri", Common::isStocMode, () -> new JDialogRaportStoc(this, true, JDialogRaportStoc.NIR).setVisible(true));
        m.addSeparator();
        item(m, "Declaratia 394", allowed(Facilitate.DECLARATIA_394), () -> new JDialogDecl394(this, true).setVisible(true));
        bar.add(m);

        m = new JMenu("Operatiuni");
        item(m, "Operatiuni casa", () -> Versiuni.isAllowed(Facilitate.REGISTRU_CASA) && Common.isRegCasaActiv() && drept(UserRightsCheck::canAccessCashRegister), () -> {
            // The cash operations dialog opens on the period from the first day of the current
            // month to now.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            new JDialogOperatiuniCasa(this, true, c.getTime(), new Date(), -1, "", "", "").setVisible(true);
        });
        JMenu salvare = new JMenu("Salvare/Restaurare Date");
        // Backup and restore use the same class; the third argument is true for "Salvare Date" and
        // false for "Restaurare Date".
        item(salvare, "Salvare Date", () -> true, () -> new SalvareRestaurare(this, Dialog.ModalityType.APPLICATION_MODAL, true, false));
        item(salvare, "Restaurare Date", () -> true, () -> new SalvareRestaurare(this, Dialog.ModalityType.APPLICATION_MODAL, false, false));
        m.add(salvare);
        item(m, "Serviciu Backup si Rapoarte Online", () -> true, () -> new JDialogContPremium(this, Dialog.ModalityType.APPLICATION_MODAL).setVisible(true));
        bar.add(m);

        m = new JMenu("Configurare");
        item(m, "Date firma", () -> true, () -> configurare(JDialogConfigurare.MODE_DATE_FIRMA));
        item(m, "Emitere documente", () -> true, () -> configurare(JDialogConfigurare.MODE_EMITERE_DOCUMENTE));
        item(m, "Configurari program", () -> true, () -> configurare(JDialogConfigurare.MODE_CONFIGURARE_PROGRAM));
        item(m, "ID-uri casa de marcat", () -> ecrEnabled && Versiuni.isAllowed(Facilitate.CASE_MARCAT), () -> configurare(JDialogConfigurare.MODE_ID_CASA_MARCAT));
        item(m, "Configurari avansate e-mail", allowed(Facilitate.EMAIL), () -> {
            Config c = new Config();
            new JDialogConfigurariAvansateMail(this, true, c.getFlagValue("subiect"), c.getFlagValue("mesaj")).setVisible(true);
        });
        item(m, "Panou lateral INFO", () -> true, this::configurareInfo);
        item(m, "Utilizatori", () -> Versiuni.isAllowed(Facilitate.ADAUGARE_MODIFICARE_STERGERE_UTILIZATORI) && drept(UserRightsCheck::canAdminister),
                () -> new JDialogUtilizatori(this, true).setVisible(true));
        bar.add(m);

        m = new JMenu("Cloud");
        item(m, "Sincronizare in Cloud", () -> true, DateSBC::showCloudDialog);
        item(m, "Conflicte sincronizare", () -> true, () -> new JDialogConflicteCloud(this, true).setVisible(true));
        item(m, "Sincronizeaza acum", () -> true, () -> backupThread.wakeSyncThread());
        bar.add(m);

        m = new JMenu("Ajutor");
        item(m, "Ajutor", null, () -> Ajutor.openHelpIndex(Ajutor.PAGE_INDEX));
        item(m, "Sfatul zilei", () -> true, () -> new JDialogTips(this, true).setVisible(true));
        // Opens the suggestions dialog as if from the side bar, with -1 as the question.
        item(m, "Sugestii si chestionare", () -> true, () -> onSideBarItemClick(sugestiiPanel, null, -1));
        item(m, "Despre program", () -> true, () -> {
            boolean showCloud = false;
            // The About dialog is told to show cloud details when any active company has showCloud
            // set.
            for (Firma f : firme) {
                showCloud |= f.isActive() && f.isShowCloud();
            }
            new JDialogDespreProgram(this, true, showCloud).setVisible(true);
        });
        bar.add(m);
        setJMenuBar(bar);
    }

    private JToolBar buildToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        button(toolBar, "Factura", "ico_factura", () -> drept(UserRightsCheck::canAddAnyDocument), () -> document('n'));
        button(toolBar, "Proforma", "ico_proforma", () -> drept(UserRightsCheck::canAddAnyDocument), () -> document('p'));
        button(toolBar, "Aviz", "ico_aviz", () -> drept(UserRightsCheck::canAddAnyDocument), () -> document('z'));
        button(toolBar, "Chitanta", "ico_chitanta", () -> drept(UserRightsCheck::canAddAnyDocument), this::chitanta);
        button(toolBar, "Incasari", "ico_incasari", () -> drept(UserRightsCheck::canAddAnyDocument), () -> incasari(false, false));
        toolBar.addSeparator();
        button(toolBar, "Clienti", "ico_clienti", () -> drept(UserRightsCheck::canAccessLists), () -> new JDialogNomenclatorClienti(this, true).setVisible(true));
        button(toolBar, "Produse", "ico_produse", () -> drept(UserRightsCheck::canAccessLists), () -> new JDialogNomenclatorProduse(this, true).setVisible(true));
        button(toolBar, "Rapoarte", "ico_rapoarte", () -> drept(UserRightsCheck::canAccessReports), () -> raport(JDialogRaportTabs.TAB_FACTURI));
        return toolBar;
    }

    /**
     * Adds the item to the menu, then wires its action and condition through gated.
     */
    private JMenuItem item(JMenu menu, String text, BooleanSupplier gate, Runnable action) {
        JMenuItem mi = new JMenuItem(text);
        menu.add(mi);
        return (JMenuItem) gated(mi, gate, action);
    }

    private void button(JToolBar toolBar, String text, String icon, BooleanSupplier gate, Runnable action) {
        JButton b = new JButton(text, new ImageIcon("./images/buttons/" + icon + ".png"));
        b.setFocusable(false);
        toolBar.add(b);
        gated(b, gate, action);
    }

    /** Errors of the screens opened go to the error dialog. */
    private AbstractButton gated(AbstractButton b, BooleanSupplier gate, Runnable action) {
        b.addActionListener(e -> {
            try {
                action.run();
            } catch (Exception ex) {
                ex.printStackTrace();
                new JDialogError(this, ex).setVisible(true);
            }
        });
        if (gate != null) {
            gates.put(b, gate);
        }
        return b;
    }

    private static BooleanSupplier allowed(Facilitate f) {
        return () -> Versiuni.isAllowed(f);
    }

    /** A right of the logged user; with no user logged in nothing is restricted. */
    private static boolean drept(BooleanSupplier right) {
        // The right's supplier is called only when a user is logged in.
        return Common.getLoggedUser() == null || right.getAsBoolean();
    }

    private static boolean firmaDeschisa(String firmakey) {
        return !DBConnection.DEFAULT_FIRMA.equals(firmakey);
    }

    /**
     * Trims before parsing; null or text that is not an int gives implicit. For example, " 12 "
     * gives 12 and "abc" gives implicit.
     */
    private static int parseInt(String s, int implicit) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException ex) {
            return implicit;
        }
    }

    private void document(char tip) {
        new JDialogFacturaNormala(this, true, tip).setVisible(true);
    }

    private void chitanta() {
        JDialogChitanta d = new JDialogChitanta(this, true);
        d.addObserver(this);
        d.setVisible(true);
    }

    private void incasari(boolean cuChitanta, boolean cuBon) {
        JDialogIncasariPaginare d = new JDialogIncasariPaginare(this, cuChitanta, cuBon);
        d.addObserver(this);
        d.setVisible(true);
    }

    private void raport(int tab) {
        JDialogRaportTabs d = new JDialogRaportTabs(this, tab);
        d.addObserver(this);
        d.setVisible(true);
    }

    private void configurare(int mode) {
        new JDialogConfigurare(this, mode).setVisible(true);
        // A full refresh after the configuration dialog returns, so changed settings show in the
        // menus, side bars and INFO.
        refresh(true);
    }

    private void configurareInfo() {
        JDialogConfigurareINFO d = new JDialogConfigurareINFO(this, true);
        d.addSettingsObserver(this);
        d.setVisible(true);
    }

    /** The new-company wizard; a company it creates is selected (newCompanyCreated). */
    private void firmaNoua() {
        newCompanyCreated = false;
        // Common.initialConfiguration is true only while the wizard is open.
        Common.initialConfiguration = true;
        new JDialogConfigurare(this, JDialogConfigurare.MODE_FIRMA_NOUA).setVisible(true);
        Common.initialConfiguration = false;
    }

    private void selecteazaFirma(String denumire) {
        // Choosing the company already open does nothing.
        if (!denumire.equals(DBAccess.getFirmakey())) {
            Common.selectFirma(denumire);
            firmaDeschisa();
        }
    }

    /** After a company is opened: its data on screen, then its licence state. */
    private void firmaDeschisa() {
        Firma.refreshFirme(firme);
        // The sync thread is told to reload its company list.
        backupThread.setRefreshCompanies(true);
        refresh(true);
        // No licence dialog without an open company or for the test company.
        if (!firmaDeschisa(DBAccess.getFirmakey()) || Common.isFirmaTest()) {
            return;
        }
        int nrZile = Common.getCurrentConfig();
        // Any value other than -1 shows the trial dialog with that number and the documents issued
        // so far.
        if (nrZile != -1) {
            new JDialogTrial(this, true, nrZile, Common.getNrDocEmise()).setVisible(true);
        } else {
            // Whole days left until expiry, truncated toward zero: 10.5 days gives 10, and an
            // expiry less than a day past also gives 0. The reminder shows for 0 to 30 days.
            long zile = (Common.getExpirationDate(DBAccess.getFirmakey()).getTime() - System.currentTimeMillis()) / 86400000L;
            if (zile >= 0 && zile <= 30) {
                new JDialogTrial(this, true, -1, Common.getNrDocEmise(), (int) zile).setVisible(true);
            }
        }
    }

    private void importFirme() {
        JFileChooser fc = new JFileChooser();
        fc.setDialogTitle("Alegeti directorul instalarii din care importati firmele");
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        Vector<Firma> v = new Vector<Firma>();
        // addFirme looks in the firme folder under the chosen directory.
        addFirme(v, fc.getSelectedFile());
        if (v.isEmpty()) {
            Messages.showWarning(this, "In directorul ales nu exista firme.", "Import firme");
            return;
        }
        new JDialogImportFirme(this, v).setVisible(true);
        // The list and the Firma menu are reloaded after the import dialog returns.
        Firma.refreshFirme(firme);
        barManager.reloadFirme();
    }

    /** The companies of the earlier editions installed on this computer (Windows registry). */
    private static Vector<Firma> firmeAlteInstalari() {
        Vector<Firma> v = new Vector<Firma>();
        // Nothing is searched on Unix-like systems or when there are no start-up arguments.
        // Otherwise each argument is a registry key queried with reg.
        if (Common.isUnixLike || Common.startupArgs == null) {
            return v;
        }
        for (String key : Common.startupArgs) {
            try {
                Process p = Runtime.getRuntime().exec("reg query " + key + " /v InstallPath");
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
                for (String line; (line = br.readLine()) != null; ) {
                    // The path is the text after REG_SZ, trimmed: from "InstallPath    REG_SZ
                    // D:\Prog" it takes "D:\Prog". A key that fails is logged and skipped, keeping
                    // the companies already found.
                    if (line.contains("InstallPath") && line.contains("REG_SZ")) {
                        addFirme(v, new File(line.substring(line.indexOf("REG_SZ") + 6).trim()));
                    }
                }
                br.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return v;
    }

    /** The companies under installDir/./firme (the path form the import dialog expects). */
    private static void addFirme(Vector<Firma> v, File installDir) {
        // A company folder counts only if it holds dbfile/facturi.db as a file. listFiles returns
        // null when the firme folder is missing, and then nothing is added.
        File[] foldere = new File(new File(installDir, "."), "firme").listFiles(f -> new File(f, "dbfile/facturi.db").isFile());
        if (foldere != null) {
            for (File f : foldere) {
                v.add(new Firma(f));
            }
        }
    }

    /** The open company's data on screen; the INFO values only on a full refresh or with auto refresh on. */
    private void refresh(boolean full) {
        Config c = new Config();
        boolean deschisa = firmaDeschisa(DBAccess.getFirmakey());
        // ecrEnabled is set before refreshButtons, so the cash-register conditions read the new
        // value.
        ecrEnabled = deschisa && Common.isECRSetup();
        barManager.reloadFirme();
        barManager.refreshButtons();
        leftBar.setVisible(deschisa && "true".equals(c.getFlagValue(Config.enableLeftSidebarKey)));
        boolean cloud = false;
        try {
            // A failure while checking cloud activation counts as not activated.
            cloud = deschisa && DateSBC.isCloudActivated(DBAccess.SERVER_USER, DBAccess.getFirmakey());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cloudTab.setVisible(cloud);
        // For an open company, the right panel shows when cloud is on or when the setting asks for
        // it.
        rightPanel.setVisible(deschisa && (cloud || "true".equals(c.getFlagValue(Config.showRightSidebarKey))));
        if (deschisa) {
            refreshSugestii();
            // Suggestions are always reloaded for an open company; the INFO queries run only on a
            // full refresh or with auto refresh on.
            if (full || "true".equals(c.getFlagValue(Config.autoRefreshSidebarKey))) {
                refreshInfo();
            }
        }
        getContentPane().revalidate();
        repaint();
    }

    /**
     * card names the panel in the card layout and also picks the tab's icon file.
     */
    private SideBarTabPanel tab(String text, final String card, Component panel) {
        final SideBarTabPanel t = new SideBarTabPanel(text, new ImageIcon("./images/sidebar/tab_" + card + ".png").getImage(), "");
        t.setToolTipText(text);
        t.setPreferredSize(new Dimension(34, 110));
        t.setMaximumSize(new Dimension(34, 110));
        t.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                selectTab(t, card);
            }
        });
        tabs.add(t);
        tabColumn.add(t);
        leftCards.add(panel, card);
        return t;
    }

    private void selectTab(SideBarTabPanel selected, String card) {
        for (SideBarTabPanel t : tabs) {
            t.setSelected(t == selected);
            t.repaint();
        }
        ((CardLayout) leftCards.getLayout()).show(leftCards, card);
    }

    /** The unread questions, newest first. */
    private void refreshSugestii() {
        // Removes the previous suggestions, iterating over a copy of the keys rather than the live
        // set.
        for (Object c : new ArrayList<Object>(sugestiiPanel.getComponentsHashMap().keySet())) {
            sugestiiPanel.remove((Component) c);
        }
        int count = 0;
        try {
            ResultSet rs = DBAccess.selectRows("SELECT id_intrebare, text_intrebare FROM intrebari WHERE citita = 'n' ORDER BY id_intrebare DESC");
            while (rs != null && rs.next()) {
                // HTML tags become spaces and the text is trimmed. Text longer than 90 characters
                // is cut to 90, followed by "...". A null text gives an empty entry.
                String text = rs.getString("text_intrebare") == null ? "" : rs.getString("text_intrebare").replaceAll("<[^>]*>", " ").trim();
                sugestiiPanel.addSuggestion(text.length() > 90 ? text.substring(0, 90) + "..." : text, this, rs.getInt("id_intrebare"));
                count++;
            }
        } catch (Exception ex) {
            // On a read error, the suggestions read so far stay and are counted.
            ex.printStackTrace();
        }
        // The tab shows the count, or nothing for zero.
        sugestiiTab.setCount(count > 0 ? String.valueOf(count) : "");
        sugestiiPanel.revalidate();
        sugestiiPanel.repaint();
    }

    /**
     * The unpaid rest of invoice f: its total minus what incasari_facturi holds for it. SQLite
     * TOTAL gives 0.0 when there are no payments, so an unpaid invoice keeps its full value.
     */
    private static final String REST_FACTURA = "f.valoare_totala - (SELECT TOTAL(inf.val_factura) FROM incasari_facturi inf WHERE inf.factura_id = f.factura_id)";

    /** Totals (RON) and the activity of the last three months, read in the background. */
    private void refreshInfo() {
        final Config c = new Config();
        // Days ahead for the due-soon total; 7 when the setting is missing or not a number.
        final int zile = parseInt(c.getFlagValue("sidebar_facturi_scadente_nzile"), 7);
        // Storno invoices (tip_factura 's') are left out of the monthly invoice queries unless the
        // setting includes them.
        final String storno = "true".equals(c.getFlagValue("sidebar_include_storno")) ? "" : " AND f.tip_factura != 's'";
        final boolean cuScadenta = "true".equals(c.getFlagValue("sidebar_include_data_scadentei"));
        infoPanel.setTotalsVisible("true".equals(c.getFlagValue("sidebar_show_widget_totaluri")));
        infoPanel.setActivityVisible("true".equals(c.getFlagValue("sidebar_show_widget_activitate")));
        infoPanel.setScadentAziVisible("true".equals(c.getFlagValue("sidebar_show_facturi_scadente_azi")));
        infoPanel.setScadentPerioadaVisible("true".equals(c.getFlagValue("sidebar_facturi_scadente_perioada")));
        infoPanel.setIncasatAziVisible("true".equals(c.getFlagValue("sidebar_show_incasari_azi")));
        infoPanel.setIncasatPerioadaVisible("true".equals(c.getFlagValue("sidebar_show_incasari_luna")));
        infoPanel.setVisiblePanelRefresh(true);
        infoPanel.setScadentPerioadaZile(String.valueOf(zile));
        // The cash balance needs both the setting and an active cash register.
        final boolean soldCasa = "true".equals(c.getFlagValue("sidebar_show_sold_casa")) && Common.isRegCasaActiv();
        infoPanel.setSoldCasaVisible(soldCasa);
        infoPanel.setBusyTotals(true);
        infoPanel.setBusyActivity(true);

        final Calendar luna = Calendar.getInstance();
        // Day 1 is set before going back two months, so a date such as the 31st does not roll into
        // the next month. In May the three columns are March, April and May, and start falls on 1
        // March.
        luna.set(Calendar.DAY_OF_MONTH, 1);
        luna.add(Calendar.MONTH, -2);
        infoPanel.setMonth1Label(luna.getTime());
        final Date start = luna.getTime();
        luna.add(Calendar.MONTH, 1);
        infoPanel.setMonth2Label(luna.getTime());
        luna.add(Calendar.MONTH, 1);
        infoPanel.setMonth3Label(luna.getTime());

        new SwingWorker<Map<String, Object>, Void>() {
            // Used for the date parameters and for parsing the month keys.
            final SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");

            @Override
            protected Map<String, Object> doInBackground() throws Exception {
                Map<String, Object> r = new HashMap<String, Object>();
                Calendar cal = Calendar.getInstance();
                String azi = iso.format(cal.getTime());
                String scadente = "SELECT TOTAL(" + REST_FACTURA + ") FROM facturi f WHERE f.anulata != 'y' AND f.incasata != 'y' "
                        + "AND date(f.data_scadentei) BETWEEN date(?) AND date(?)";
                String incasate = "SELECT TOTAL(valoare) FROM incasari WHERE anulata != 'y' AND date(data_incasare) BETWEEN date(?) AND date(?)";
                // Due today: invoices that are not cancelled or collected and whose due date is
                // today.
                r.put("scadentAzi", suma(scadente, azi, azi));
                cal.add(Calendar.DAY_OF_MONTH, 1);
                String maine = iso.format(cal.getTime());
                // The range runs from tomorrow to today plus zile: with zile 7 on the 10th, it
                // covers the 11th to the 17th. With zile 0 the end is before the start and the
                // total is 0.00.
                cal.add(Calendar.DAY_OF_MONTH, zile - 1);
                r.put("scadentPerioada", suma(scadente, maine, iso.format(cal.getTime())));
                r.put("incasatAzi", suma(incasate, azi, azi));
                cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, 1);
                // Collected this month: from the 1st to today.
                r.put("incasatLuna", suma(incasate, iso.format(cal.getTime()), azi));
                // Balance for today in RON, or an empty string when hidden.
                r.put("soldCasa", soldCasa ? String.format("%.2f", Operatiune.getSoldLaData(new Date(), "RON")) : "");

                String inceput = iso.format(start);
                // Each month key is the first day of the month from strftime, parsed by iso to
                // midnight of that day.
                r.put("facturat", pe_luni("SELECT strftime('%Y-%m-01', f.data_emiterii) AS luna, TOTAL(f.valoare_totala) AS val FROM facturi f "
                        + "WHERE f.anulata != 'y' AND date(f.data_emiterii) >= date(?)" + storno + " GROUP BY luna", inceput));
                r.put("incasat", pe_luni("SELECT strftime('%Y-%m-01', data_incasare) AS luna, TOTAL(valoare) AS val FROM incasari "
                        + "WHERE anulata != 'y' AND date(data_incasare) >= date(?) GROUP BY luna", inceput));
                // With cuScadenta, the outstanding column counts only invoices that have a due
                // date before today; the second parameter is today.
                r.put("deIncasat", cuScadenta
                        ? pe_luni("SELECT strftime('%Y-%m-01', f.data_emiterii) AS luna, TOTAL(" + REST_FACTURA + ") AS val FROM facturi f "
                                + "WHERE f.anulata != 'y' AND f.incasata != 'y' AND date(f.data_emiterii) >= date(?)" + storno
                                + " AND ifnull(f.data_scadentei, '') != '' AND date(f.data_scadentei) < date(?) GROUP BY luna", inceput, azi)
                        : pe_luni("SELECT strftime('%Y-%m-01', f.data_emiterii) AS luna, TOTAL(" + REST_FACTURA + ") AS val FROM facturi f "
                                + "WHERE f.anulata != 'y' AND f.incasata != 'y' AND date(f.data_emiterii) >= date(?)" + storno + " GROUP BY luna", inceput));
                return r;
            }

            private String suma(String query, Object... params) throws Exception {
                ResultSet rs = DBAccess.selectRowsWithParams(query, params);
                // One value per query, with two decimals; no row gives 0.00.
                return String.format("%.2f", rs != null && rs.next() ? rs.getDouble(1) : 0.0);
            }

            private Map<Date, String> pe_luni(String query, Object... params) throws Exception {
                Map<Date, String> m = new HashMap<Date, String>();
                ResultSet rs = DBAccess.selectRowsWithParams(query, params);
                while (rs != null && rs.next()) {
                    // Rows with a null month, from a missing date, are skipped.
                    if (rs.getString("luna") != null) {
                        m.put(iso.parse(rs.getString("luna")), String.format("%.2f", rs.getDouble("val")));
                    }
                }
                return m;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void done() {
                // Busy markers are cleared first, so they go away even when the queries failed; in
                // that case the previous values stay.
                infoPanel.setBusyTotals(false);
                infoPanel.setBusyActivity(false);
                Map<String, Object> r;
                try {
                    r = get();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                infoPanel.setScadentAzi((String) r.get("scadentAzi"));
                infoPanel.setScadentPerioada((String) r.get("scadentPerioada"));
                infoPanel.setIncasatAzi((String) r.get("incasatAzi"));
                infoPanel.setIncasatPerioada((String) r.get("incasatLuna"));
                infoPanel.setSoldCasa((String) r.get("soldCasa"));
                // The activity columns are reset before filling, so a month without rows keeps no
                // old value.
                infoPanel.resetActivityInvoiced();
                infoPanel.resetActivityCollected();
                infoPanel.resetActivityOutstanding();
                ((Map<Date, String>) r.get("facturat")).forEach(infoPanel::setActivityInvoiced);
                ((Map<Date, String>) r.get("incasat")).forEach(infoPanel::setActivityCollected);
                ((Map<Date, String>) r.get("deIncasat")).forEach(infoPanel::setActivityOutstanding);
                infoPanel.revalidate();
                infoPanel.repaint();
            }
        }.execute();
    }

    /**
     * Notifications of the sync thread (cloud state, right panel) and of the dialogs this window
     * opens (data changed: the INFO values; 200: the suggestions were read).
     */
    @Override
    public void update(Observable o, final Object arg) {
        // Notifications come from the sync thread or from dialogs; invokeLater moves the handling
        // onto the event thread.
        SwingUtilities.invokeLater(() -> {
            // 200 and 400 are tested before the generic Integer case, which would otherwise take
            // them and do a plain refresh.
            if (arg instanceof BackupNotification) {
                onSync((BackupNotification) arg);
            } else if (arg instanceof OnlineNotification) {
                Common.refreshMain(false);
            } else if (Integer.valueOf(200).equals(arg)) {
                refreshSugestii();
            } else if (Integer.valueOf(400).equals(arg)) {
                refreshInfo();
            } else if (arg instanceof Integer) {
                refresh(false);
            }
        });
    }

    private void onSync(BackupNotification n) {
        String firma = n.getCompanyName();
        switch (n.getType()) {
            case BackupNotification.TYPE_CONFLICT:
                cloudPanel.setConflict(true);
                cloudTab.setCount("!");
                // One conflict widget per company, added at the top.
                if (findWidget(CloudConflictWidget.class, firma) == null) {
                    CloudConflictWidget w = new CloudConflictWidget(this);
                    w.setCompanyName(firma);
                    rightPanel.add(w, 0);
                }
                break;
            case BackupNotification.TYPE_ERROR:
                cloudPanel.setError(n.getMessage() == null || n.getMessage().isEmpty() ? "Eroare Cloud" : n.getMessage());
                // An error drops that company's progress widget.
                removeWidget(progressWidgets.remove(firma));
                break;
            case BackupNotification.TYPE_DATA_RECEIVED:
                Common.refreshMain(false);
                break;
            case BackupNotification.TYPE_DOWNLOAD_PROGRESS:
            case BackupNotification.TYPE_UPLOAD_PROGRESS:
                // The progress widget is created on a company's first progress notification and
                // then reused. The percentage is the message parsed as an int, 0 when it is not a
                // number.
                CloudDwlUpWidget w = progressWidgets.get(firma);
                if (w == null) {
                    w = new CloudDwlUpWidget(this);
                    w.setCompanyName(firma);
                    w.setTitle2(firma);
                    progressWidgets.put(firma, w);
                    rightPanel.add(w, 0);
                }
                w.setTitle(n.getType() == BackupNotification.TYPE_DOWNLOAD_PROGRESS ? "Descarcare date" : "Incarcare date");
                w.setPercentage(parseInt(n.getMessage(), 0));
                break;
            case BackupNotification.TYPE_DATA_SENT:
                // Sent items are listed only while a progress widget exists for the company.
                if (progressWidgets.containsKey(firma)) {
                    progressWidgets.get(firma).addItem(n.getMessage(), null);
                }
                break;
            case BackupNotification.TYPE_SYNC_DONE:
                // Sync done replaces the company's progress, done and conflict widgets with a
                // fresh done widget, and clears the conflict and error state.
                removeWidget(progressWidgets.remove(firma));
                removeWidget(findWidget(CloudDoneWidget.class, firma));
                removeWidget(findWidget(CloudConflictWidget.class, firma));
                CloudDoneWidget done = new CloudDoneWidget(this);
                done.setCompanyName(firma);
                rightPanel.add(done, 0);
                cloudPanel.setConflict(false);
                cloudPanel.setError("");
                cloudTab.setCount("");
                break;
            default:
                // Unknown types return without revalidating the panel.
                return;
        }
        rightPanel.revalidate();
        rightPanel.repaint();
    }

    private void removeWidget(Component c) {
        if (c != null) {
            rightPanel.remove(c);
        }
    }

    /**
     * Matches only CloudDoneWidget and CloudConflictWidget by company name; any other type returns
     * null.
     */
    private Component findWidget(Class<?> type, String firma) {
        for (Component c : rightPanel.getComponents()) {
            if (type == CloudDoneWidget.class && c instanceof CloudDoneWidget && firma.equals(((CloudDoneWidget) c).getCompanyNane())
                    || type == CloudConflictWidget.class && c instanceof CloudConflictWidget && firma.equals(((CloudConflictWidget) c).getCompanyNane())) {
                return c;
            }
        }
        return null;
    }

    @Override
    public void onSideBarItemClick(Object source, Component c, Object userData) {
        if (source == cloudPanel) {
            // Cloud panel buttons open the conflicts dialog, show the error text, or start a sync
            // at once.
            if (cloudPanel.isConflictButton(c)) {
                new JDialogConflicteCloud(this, true).setVisible(true);
            } else if (cloudPanel.isErrorButton(c)) {
                Messages.showError(this, cloudPanel.getErrorText(), "Eroare Cloud");
            } else if (cloudPanel.isSyncButton(c)) {
                backupThread.wakeSyncThread();
            }
        } else if (source == sugestiiPanel) {
            JDialogSugestii d = new JDialogSugestii(this, Dialog.ModalityType.APPLICATION_MODAL, userData instanceof Integer ? (Integer) userData : -1);
            d.addObserver(this);
            d.setVisible(true);
            // Reloaded after the dialog returns, so questions read there disappear.
            refreshSugestii();
        } else if (source instanceof CloudConflictWidget && Integer.valueOf(CloudConstants.MODE_ITEM).equals(userData)) {
            new JDialogConflicteCloud(this, true).setVisible(true);
        } else if (source instanceof Component && Integer.valueOf(CloudConstants.MODE_CLOSE).equals(userData)) {
            // A closed widget also leaves progressWidgets, so the next progress notification
            // builds a new one.
            rightPanel.remove((Component) source);
            progressWidgets.values().remove(source);
            rightPanel.revalidate();
            rightPanel.repaint();
        }
    }
}
