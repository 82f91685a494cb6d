/*
 * Shows the first conflicting entry of the local sync queue (table tabele, conflict = 1) as two
 * lists, the local copy beside the copy sent by the server, and lets the user keep one side. The
 * constructor runs loadConflict, which reads the queue row and the stored server JSON and calls
 * loadEntities to fill both list models, before initComponents builds the widgets over those
 * models. acceptLocal queues the local version for upload through the main frame's backupThread
 * and rewrites queue rows; acceptServer writes the server entity into the local database and
 * realigns article ids from a server reply. Both use one transaction with triggers off, then
 * journal the choice, commit and wake the sync thread.
 */
package norsatro.frames.cloud;

import java.awt.Color;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.html.HTMLDocument;
import javax.xml.bind.JAXBException;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.CompareEntities;
import norsatro.cloud.EntityFromDatabase;
import norsatro.cloud.EntityToDatabase;
import norsatro.cloud.PathToEntities;
import norsatro.cloud.NorsaTroJSONJAXBConverter;
import norsatro.cloud.backup.Tabele;
import norsatro.cloud.servicebeans.CoreClient;
import norsatro.cloud.servicebeans.CoreDelegate;
import norsatro.cloud.servicebeans.CoreDocumentseries;
import norsatro.cloud.servicebeans.CoreIssuer;
import norsatro.cloud.servicebeans.CoreProduct;
import norsatro.cloud.servicebeans.CoreTranslation;
import norsatro.cloud.servicebeans.CoreUser;
import norsatro.cloud.servicebeans.CoreVatcode;
import norsatro.cloud.servicebeans.DocumentsAviz;
import norsatro.cloud.servicebeans.DocumentsCashoperations;
import norsatro.cloud.servicebeans.DocumentsInvoice;
import norsatro.cloud.servicebeans.DocumentsProforma;
import norsatro.cloud.servicebeans.PaymentsInvoicepayment;
import norsatro.cloud.servicebeans.PaymentsPayment;
import norsatro.cloud.servicebeans.props.EntityProperties;
import norsatro.db.DBAccess;
import norsatro.db.OneIntegerResultSetHandler;
import norsatro.db.beans.Articol;
import norsatro.db.beans.AvizFacturat;
import norsatro.db.beans.Incasare;
import norsatro.db.beans.Operatiune;
import norsatro.db.beans.OperatiuneException;
import norsatro.db.beans.OperatiuneJurnal;
import norsatro.swingutils.autosuggesters.LineListRenderer;
import norsatro.util.SBObservable;

/**
 * The dialog's state is filled once, in the constructor; both accept buttons act on the fields
 * loaded there. acceptServer disposes the dialog whether it commits or rolls back, while
 * acceptLocal disposes it only after a commit. The unchecked suppression covers the raw
 * DefaultListModel and JList types used below.
 */
@SuppressWarnings("unchecked")
public class JDialogConflicteCloud extends javax.swing.JDialog {

    /**
     * Exposed through addChangeObserver and getObservable so callers can attach observers to this
     * dialog.
     */
    private SBObservable observable;
    /**
     * Company key from DBAccess.getFirmakey(); passed together with the connection name "server"
     * to the transaction calls and prepared queries, so they address the same company database.
     */
    private String currentFirma;
    /**
     * Local table of the conflicting record; it picks the service bean type in loadEntities, the
     * server path in pushToServer and requestSync, and the article table for documents.
     */
    private String tableName;
    /**
     * Rowid of the local record, -1 until a conflict row is loaded.
     */
    private int localId;
    /**
     * Id of the conflicting row in tabele; acceptLocal clears its flag by this id and uses it as
     * the lower bound when checking for pending article inserts.
     */
    private int tabeleId;
    /**
     * The server's id for the record (tabela_id_confirmat), sent with every server request and
     * stored in tabele_ids when the local id is mapped.
     */
    private int serverId;
    /**
     * Queued operation letter of the conflict row; the code acts on "i", "u" and "d". It stays
     * null when no conflict row was found.
     */
    private String operation;

    /**
     * Copied from the server entity in loadConflict. Being static, both values keep whatever an
     * earlier instance set when the current one loads no server entity.
     */
    private static String clientKey = "key";
    private static String stationName = "";

    /**
     * Service bean parsed from the server JSON; the accept methods cast it to EntityProperties.
     * Null when there was no entity text, the table is not handled, or parsing failed.
     */
    private Object serverEntity;
    /**
     * Both JSON texts go into the journal entry; localJson is empty when no local record could be
     * read.
     */
    private String localJson;
    private String serverJson;

    /**
     * Filled side by side by CompareEntities; the dialog mirrors selection and scrolling between
     * the two lists by index.
     */
    private DefaultListModel localListModel;
    private DefaultListModel serverListModel;

    /**
     * Static HTML built at the end of loadConflict and read by initComponents, which is why
     * loadConflict has to run first.
     */
    private static String messageHtml = "";

    /**
     * Set by the constructor when the queued operation is "d" and the record is not the last
     * document, at the same time as the Accept Server button is disabled.
     */
    private boolean lastDocLocked;

    /**
     * Creates new form JDialogConflicteCloud
     */
    public JDialogConflicteCloud(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        observable = new SBObservable();
        currentFirma = "";
        tableName = "";
        localId = -1;
        tabeleId = -1;
        serverId = -1;
        serverEntity = null;
        localListModel = new DefaultListModel();
        serverListModel = new DefaultListModel();
        lastDocLocked = false;
        // Order matters here: initComponents builds the JLists over the models loadConflict fills
        // and gives messagePane the messageHtml it builds, so calling them the other way round
        // would show empty lists and an old message.
        loadConflict();
        initComponents();

        // With more than one row on each side, both panes end up sharing one scroll bar model: the
        // first call gives the local bar the server bar's model, the second hands that same model
        // back to the server bar, so scrolling either list moves both.
        if (localList.getModel().getSize() > 1 && serverList.getModel().getSize() > 1) {
            localScrollPane.getVerticalScrollBar().setModel(serverScrollPane.getVerticalScrollBar().getModel());
            serverScrollPane.getVerticalScrollBar().setModel(localScrollPane.getVerticalScrollBar().getModel());
        }

        localList.setSelectionBackground(Color.LIGHT_GRAY);
        serverList.setSelectionBackground(Color.LIGHT_GRAY);

        try {
            // getLastDocument is asked, for the local record, whether it is the last document. For
            // a queued "d" that is not the last, Accept Server is disabled. An SQLException here
            // is only printed and leaves the button enabled.
            EntityToDatabase.RetLastDoc retLastDoc = EntityToDatabase.getLastDocument(tableName, localId, "server", currentFirma);
            if (operation != null) {
                if (operation.equals("d")) {
                    if (!retLastDoc.isLast()) {
                        acceptServerButton.setEnabled(false);
                        lastDocLocked = true;
                    }
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        setLocationRelativeTo(this);
    }

    private void loadConflict() {
        // The key is read again at load time; every later call in this dialog passes the value
        // taken here.
        currentFirma = DBAccess.getFirmakey();
        
        // The LEFT JOIN keeps a conflict row that has no stored entity, in which case entitate is
        // null and nothing is compared. Only the first returned row is read, so any other flagged
        // rows remain flagged for a later dialog.
        final String sql = "SELECT t.tabela AS tabela, t.tabela_id_confirmat AS idServer, t.tabela_id AS idLocal, t.id AS idTabele, "
                + "t.operatie AS operatie, te.entity AS entitate FROM tabele t LEFT JOIN tabele_entities te ON (t.id = te.tabele_id) WHERE "
                + "t.conflict = 1 ";
        try {
            ResultSet rs = DBAccess.selectRows(sql);
            if (rs.next()) {
                String entityText = rs.getString("entitate");
                tableName = rs.getString("tabela"); // table name
                localId = rs.getInt("idLocal"); // rowid from which we get the entity
                tabeleId = rs.getInt("idTabele");
                serverId = rs.getInt("idServer");
                operation = rs.getString("operatie");

                if (entityText != null) {
                    loadEntities(tableName, entityText);
                }

                // When loadEntities has set serverEntity, the key and station name are taken
                // from the server copy, and the station name is embedded in the message below.
                if (serverEntity != null) {
                    clientKey = ((EntityProperties) serverEntity).getClientKey();
                    stationName = ((EntityProperties) serverEntity).getCn();
                }

            }

            rs.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        // we init the message
        messageHtml = "<html><div style=\"font-family:Verdana;font-size:16;font-weight:900;color:#646464;\">Rezolva Conflicte"
                + "<br><br></div>Incercati sa salvati pe server date care exista deja introduse de un alt client al serviciului nostru. "
                + "Pentru a putea continua, va rugam rezolvati conflictul de mai jos, acceptand fie varianta d-vostra, fie varianta "
                + "introdusa de clientul cu <b>Statia " + stationName + "</b>.</html>";
    }

    /**
     * Dispatches on the table name. Each branch parses entityText into the matching service bean
     * and keeps it as serverEntity, loads the local bean for localId through EntityFromDatabase,
     * stores both JSON texts and passes both beans with the operation to the matching
     * CompareEntities method, which fills the two list models. A table name not listed here leaves
     * all of that unset. Any caught exception is printed and stops the branch at that point, so
     * serverEntity may already be set while the lists stay empty.
     */
    private void loadEntities(String tabela, String entityText) {
        try {
            if (tabela.equals("articole")) {
                CoreProduct produsServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreProduct.class);
                serverEntity = produsServer;
                // The local bean is read over the same "server"/currentFirma connection; when it
                // is null it is still handed to the comparison, and localJson becomes empty for
                // the journal.
                CoreProduct produsLocal = EntityFromDatabase.getCoreProduct(localId, "server", currentFirma, false);

                if (produsLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(produsLocal);
                } else {
                    localJson = "";
                }

                // serverJson keeps the stored text as it was received instead of serialising
                // serverEntity again.
                serverJson = entityText;
                CompareEntities.compareProduct(localListModel, serverListModel, produsLocal, produsServer, operation, false);

            } else if (tabela.equals("serii")) {
                CoreDocumentseries serieServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreDocumentseries.class);
                serverEntity = serieServer;
                CoreDocumentseries serieLocal = EntityFromDatabase.getCoreDocumentseries(localId, "server", currentFirma, false);

                if (serieLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(serieLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareDocumentSeries(localListModel, serverListModel, serieLocal, serieServer, operation, false);

            } else if (tabela.equals("facturi")) {
                DocumentsInvoice facturaServer = NorsaTroJSONJAXBConverter.fromJson(entityText, DocumentsInvoice.class);
                serverEntity = facturaServer;
                DocumentsInvoice facturaLocal = EntityFromDatabase.getDocumentsInvoice(localId, "server", currentFirma, false);

                if (facturaLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(facturaLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareInvoice(localListModel, serverListModel, facturaLocal, facturaServer, operation, false);

            } else if (tabela.equals("proforme")) {
                DocumentsProforma proformaServer = NorsaTroJSONJAXBConverter.fromJson(entityText, DocumentsProforma.class);
                serverEntity = proformaServer;
                DocumentsProforma proformaLocal = EntityFromDatabase.getDocumentsProforma(localId, "server", currentFirma, false);

                if (proformaLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(proformaLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareProforma(localListModel, serverListModel, proformaLocal, proformaServer, operation, false);

            } else if (tabela.equals("avize")) {
                DocumentsAviz avizServer = NorsaTroJSONJAXBConverter.fromJson(entityText, DocumentsAviz.class);
                serverEntity = avizServer;
                DocumentsAviz avizLocal = EntityFromDatabase.getDocumentsAviz(localId, "server", currentFirma, false);

                if (avizLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(avizLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareAviz(localListModel, serverListModel, avizLocal, avizServer, operation, false);

            } else if (tabela.equals("incasari")) {
                PaymentsPayment incasareServer = NorsaTroJSONJAXBConverter.fromJson(entityText, PaymentsPayment.class);
                serverEntity = incasareServer;
                PaymentsPayment incasareLocal = EntityFromDatabase.getPaymentsPayment(localId, "server", currentFirma, false);

                if (incasareLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(incasareLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.comparePayment(localListModel, serverListModel, incasareLocal, incasareServer, operation, false);

            } else if (tabela.equals("operatiuni_casa")) {
                DocumentsCashoperations opServer = NorsaTroJSONJAXBConverter.fromJson(entityText, DocumentsCashoperations.class);
                serverEntity = opServer;
                DocumentsCashoperations opLocal = EntityFromDatabase.getDocumentsCashoperations(localId, "server", currentFirma, false);

                if (opLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(opLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareCashOperation(localListModel, serverListModel, opLocal, opServer, operation, false);

            } else if (tabela.equals("clienti")) {
                CoreClient clientServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreClient.class);
                serverEntity = clientServer;
                CoreClient clientLocal = EntityFromDatabase.getCoreClient(localId, "server", currentFirma, false);

                if (clientLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(clientLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareClient(localListModel, serverListModel, clientLocal, clientServer, operation, false);

            } else if (tabela.equals("traduceri")) {
                CoreTranslation traducereServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreTranslation.class);
                serverEntity = traducereServer;
                CoreTranslation traducereLocal = EntityFromDatabase.getCoreTranslation(localId, "server", currentFirma, false);

                if (traducereLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(traducereLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareTranslation(localListModel, serverListModel, traducereLocal, traducereServer, operation, false);

            } else if (tabela.equals("users")) {
                CoreUser userServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreUser.class);
                serverEntity = userServer;
                CoreUser userLocal = EntityFromDatabase.getCoreUser(localId, "server", currentFirma, false);

                if (userLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(userLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareUser(localListModel, serverListModel, userLocal, userServer, operation, false);

            } else if (tabela.equals("cote_tva")) {
                CoreVatcode vatCodeServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreVatcode.class);
                serverEntity = vatCodeServer;
                CoreVatcode vatCodeLocal = EntityFromDatabase.getCoreVatcode(localId, "server", currentFirma, false);

                if (vatCodeLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(vatCodeLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareVatCode(localListModel, serverListModel, vatCodeLocal, vatCodeServer, operation, false);

            } else if (tabela.equals("incasari_facturi")) {
                PaymentsInvoicepayment invoicePaymentServer = NorsaTroJSONJAXBConverter.fromJson(entityText, PaymentsInvoicepayment.class);
                serverEntity = invoicePaymentServer;
                PaymentsInvoicepayment invoicePaymentLocal = EntityFromDatabase.getPaymentsInvoicepayment(localId, "server", currentFirma, false);

                if (invoicePaymentLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(invoicePaymentLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                // The invoice-payment, issuer and delegate comparisons are also given the
                // connection name and company key, unlike the other branches.
                CompareEntities.compareInvoicePayment(localListModel, serverListModel, invoicePaymentLocal, invoicePaymentServer, operation, 
                        false, "server", currentFirma);

            } else if (tabela.equals("intocmitori")) {
                CoreIssuer issuerServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreIssuer.class);
                serverEntity = issuerServer;
                CoreIssuer issuerLocal = EntityFromDatabase.getCoreIssuer(localId, "server", currentFirma, false);

                if (issuerLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(issuerLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareIssuer(localListModel, serverListModel, issuerLocal, issuerServer, operation, false, "server", currentFirma);

            } else if (tabela.equals("delegati")) {
                CoreDelegate delegateServer = NorsaTroJSONJAXBConverter.fromJson(entityText, CoreDelegate.class);
                serverEntity = delegateServer;
                CoreDelegate delegateLocal = EntityFromDatabase.getCoreDelegate(localId, "server", currentFirma, false);

                if (delegateLocal != null) {
                    localJson = NorsaTroJSONJAXBConverter.toJson(delegateLocal);
                } else {
                    localJson = "";
                }

                serverJson = entityText;
                CompareEntities.compareDelegate(localListModel, serverListModel, delegateLocal, delegateServer, operation, false, "server", 
                        currentFirma);

            }

        } catch (JAXBException ex) {
            ex.printStackTrace();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } catch (Tabele.BackupIdException ex) {
            ex.printStackTrace();
        } catch (Tabele.BackupException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Lays out mainPanel with a GridBagLayout: row 0 holds the message across both columns, row 1
     * a separator, row 2 the local panel in column 0 and the server panel in column 1. Inside each
     * side panel the label and icon sit on top, the list spans both columns in the middle, and the
     * accept button sits at the bottom right. The JLists are built over the models already filled
     * by loadConflict.
     */
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        messagePanel = new javax.swing.JPanel();
        messagePane = new javax.swing.JEditorPane();
        separator = new javax.swing.JSeparator();
        localPanel = new javax.swing.JPanel();
        localScrollPane = new javax.swing.JScrollPane();
        localList = new javax.swing.JList(localListModel);
        localLabel = new javax.swing.JLabel();
        acceptLocalButton = new javax.swing.JButton();
        localIconLabel = new javax.swing.JLabel();
        serverPanel = new javax.swing.JPanel();
        serverScrollPane = new javax.swing.JScrollPane();
        serverList = new javax.swing.JList(serverListModel);
        serverLabel = new javax.swing.JLabel();
        acceptServerButton = new javax.swing.JButton();
        serverIconLabel = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Rezolva conflictele");
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setBackground(new java.awt.Color(248, 249, 251));
        mainPanel.setPreferredSize(new java.awt.Dimension(800, 400));
        mainPanel.setLayout(new java.awt.GridBagLayout());

        messagePanel.setOpaque(false);
        messagePanel.setLayout(new java.awt.GridBagLayout());

        // Read-only, borderless and transparent, so the HTML message shows as text on the panel
        // background rather than as an input field.
        messagePane.setEditable(false);
        messagePane.setBorder(null);
        messagePane.setContentType("text/html");
        // An HTML document renders in its own default font; this body rule copies the look and
        // feel's label font family and size into the style sheet so the message matches the other
        // labels.
        Font font = UIManager.getFont("Label.font");
        String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " + font.getSize() + "pt; }";
        ((HTMLDocument) messagePane.getDocument()).getStyleSheet().addRule(bodyRule);
        messagePane.setName(""); // NOI18N
        messagePane.setOpaque(false);
        messagePane.setText(messageHtml);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        messagePanel.add(messagePane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(10, 25, 2, 25);
        mainPanel.add(messagePanel, gridBagConstraints);

        separator.setForeground(new java.awt.Color(233, 233, 233));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 10);
        mainPanel.add(separator, gridBagConstraints);

        localPanel.setOpaque(false);
        localPanel.setLayout(new java.awt.GridBagLayout());

        localList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Selecting a row on one side selects the same index on the other. The echo back asks this
        // list for the index it already holds, which DefaultListSelectionModel does not report as
        // a change, so the pair settles after one round.
        localList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                mirrorLocalSelection(evt);
            }
        });
        localScrollPane.setViewportView(localList);
        localList.setCellRenderer(new LineListRenderer(false));
        localList.setFont(UIManager.getFont("TextField.font"));
        localList.setForeground(UIManager.getColor("TextField.foreground"));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        localPanel.add(localScrollPane, gridBagConstraints);

        localLabel.setText("<html> <div style=\\\"font-family:Verdana;font-size:12;font-weight:500;color:#646464;\\\">"
                + "Local: </html>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        localPanel.add(localLabel, gridBagConstraints);

        acceptLocalButton.setText("Accepta Local   ");
        acceptLocalButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        // The icons are read from paths relative to the working directory; a missing file gives an
        // empty icon, not an exception.
        acceptLocalButton.setIcon(new javax.swing.ImageIcon("./images/icons/mini1.png"));

        acceptLocalButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acceptLocal(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        localPanel.add(acceptLocalButton, gridBagConstraints);

        localIconLabel.setMinimumSize(new java.awt.Dimension(23, 22));
        localIconLabel.setPreferredSize(new java.awt.Dimension(23, 22));

        localIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/1.png"));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        localPanel.add(localIconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 10, 30);
        mainPanel.add(localPanel, gridBagConstraints);

        serverPanel.setOpaque(false);
        serverPanel.setLayout(new java.awt.GridBagLayout());

        serverList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        serverList.setCellRenderer(new LineListRenderer(false));
        serverList.setFont(UIManager.getFont("TextField.font"));
        serverList.setForeground(UIManager.getColor("TextField.foreground"));
        serverList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                mirrorServerSelection(evt);
            }
        });
        serverScrollPane.setViewportView(serverList);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serverPanel.add(serverScrollPane, gridBagConstraints);

        serverLabel.setText("<html>\n<div style=\\\"font-family:Verdana;font-size:12;font-weight:500;color:#646464;\\\">Server:\n</html>");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serverPanel.add(serverLabel, gridBagConstraints);

        acceptServerButton.setText("Accepta Server   ");
        acceptServerButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);

        acceptServerButton.setIcon(new javax.swing.ImageIcon("./images/icons/mini2.png"));

        acceptServerButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                acceptServer(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LAST_LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serverPanel.add(acceptServerButton, gridBagConstraints);

        serverIconLabel.setMinimumSize(new java.awt.Dimension(30, 21));
        serverIconLabel.setPreferredSize(new java.awt.Dimension(30, 21));

        serverIconLabel.setIcon(new javax.swing.ImageIcon("./images/icons/2.png"));

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        serverPanel.add(serverIconLabel, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_END;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(0, 30, 10, 10);
        mainPanel.add(serverPanel, gridBagConstraints);

        getContentPane().add(mainPanel);

        // pack sizes the dialog from mainPanel's 800x400 preferred size and the preferred sizes of
        // its children.
        pack();
    }

    /**
     * Keeps the local version. The conflict flag is cleared, the server is told through
     * backupThread what to drop or refresh, and the queue rows in tabele and the id map in
     * tabele_ids are rewritten so the next sync uploads the local record again. All writes share
     * one transaction; on any exception it is rolled back, the message is shown, and the dialog
     * stays open for another try.
     */
    private void acceptLocal(java.awt.event.ActionEvent evt) {
        try {
            DBAccess.beginTransactionFor("server", currentFirma);
            // With triggers off, none of the queue and id-map writes below fires the database
            // triggers; they are switched on again just before the journal entry and the commit.
            Tabele.setTriggersEnabled(false, "server", currentFirma);

            // In SQLite's SET clause the right-hand columns still hold their old values, so log
            // gains "c=1" while conflict becomes 0. The other log updates in this class record
            // previous values the same way.
            DBAccess.executePreparedUpdate("UPDATE tabele SET conflict = 0, log=log||'c='||conflict WHERE rowid = ?", new Object[]{tabeleId}, 
                    "server", currentFirma);

            // Insert conflict: pushToServer is called with the cash-operation flag set and "-1"
            // for both id lists. The local insert still pending (confirmed id -1) then becomes an
            // update and localId is mapped to serverId, so the upload targets the record the
            // server already has.
            if (operation.equals("i")) {
                pushToServer(tableName, serverId, localId, serverEntity.getClass().getSimpleName(), true, "-1", "-1");

                DBAccess.executePreparedUpdate("UPDATE tabele SET operatie = ?, log=log||'o='||operatie WHERE tabela = ? AND operatie = ? AND "
                        + "tabela_id = ? AND tabela_id_confirmat=-1 ", new Object[]{"u", tableName, "i", localId}, "server", currentFirma);

                DBAccess.executePreparedUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)", new Object[]{tableName, localId, serverId}, "server", currentFirma);
            }

            // Update conflict: the server ids of the document's articles and discounts, as comma
            // lists read from tabele_ids, go with the request, and the cash-operation flag is off.
            if (operation.equals("u")) {
                pushToServer(tableName, serverId, localId, serverEntity.getClass().getSimpleName(), false, 
                        getServerArticleIds(tableName, localId), getServerDiscountIds(tableName, localId));
                // If any article of the document lacks a pending insert queued after this conflict
                // row, all articles and their discounts are queued again as inserts.
                if (!shouldInsertArticles(tableName, localId, tabeleId)) {
                    queueArticleChanges(tableName, localId);
                }
            }

            // Delete conflict: backupThread.markDeleted receives the server ids of the linked cash
            // operations, articles and discounts, and an update of the document's series is queued
            // as well.
            if (operation.equals("d")) {
                pushCashOperationsToServer(tableName, serverId, localId, serverEntity.getClass().getSimpleName(), getServerCashOpIds(tableName, localId), 
                        getServerArticleIds(tableName, localId), getServerDiscountIds(tableName, localId));
                queueSerieUpdate(tableName, localId);

                // For a payment, the earliest pending entry of its cash operation is turned from
                // an update into an insert and loses its id mapping, so that operation is sent
                // again as a new record.
                if (tableName.equals("incasari")) {
                    // OneIntegerResultSetHandler reduces the SELECT * result to one Integer, used
                    // here as the operatiuni_casa id; null means no linked cash operation and the
                    // block is skipped.
                    Integer operatiuneId = (Integer) DBAccess.queryWithHandler("SELECT * FROM operatiuni_casa WHERE fk_id = ?",
                            new Object[]{localId}, new OneIntegerResultSetHandler());

                    if (operatiuneId != null) {
                        ResultSet rs = DBAccess.executePreparedQuery("SELECT id, operatie FROM tabele WHERE tabela = ? AND tabela_id = ? AND "
                                + "tabela_id_confirmat=-1 ORDER BY id LIMIT 1", new Object[]{"operatiuni_casa", operatiuneId}, "server", currentFirma);

                        if (rs.next()) {
                            if (rs.getString("operatie").equals("u")) {
                                DBAccess.executePreparedUpdate("UPDATE tabele SET operatie = ?, log=log||'o='||operatie WHERE rowid = ?", 
                                        new Object[]{"i", rs.getInt("id")}, "server", currentFirma);
                                DBAccess.executePreparedUpdate("DELETE FROM tabele_ids WHERE tabela = ? AND tabela_id = ?", 
                                        new Object[]{"operatiuni_casa", operatiuneId}, "server", currentFirma);
                            }
                        }

                        rs.close();
                    }
                }

                // The record itself is re-queued as an insert: its earliest pending entry is
                // converted when it is an update, otherwise a new insert entry is added, and in
                // both cases the mapping to serverId is removed. Example: pending entry 57 with
                // operatie 'u' becomes 'i' and its log gains "o=u".
                boolean found = false;

                ResultSet rs = DBAccess.executePreparedQuery("SELECT id, operatie FROM tabele WHERE tabela = ? AND tabela_id = ? AND "
                        + "tabela_id_confirmat=-1 ORDER BY id LIMIT 1", new Object[]{tableName, localId}, "server", currentFirma);
                if (rs.next()) {
                    if (rs.getString("operatie").equals("u")) {
                        DBAccess.executePreparedUpdate("UPDATE tabele SET operatie = ?, log=log||'o='||operatie WHERE rowid = ?", 
                                new Object[]{"i", rs.getInt("id")}, "server", currentFirma);
                        DBAccess.executePreparedUpdate("DELETE FROM tabele_ids WHERE tabela_id_confirmat =? AND tabela = ? AND tabela_id = ?", 
                                new Object[]{serverId, tableName, localId}, "server", currentFirma);

                        found = true;
                    }
                }
                rs.close();

                if (!found) {
                    DBAccess.executePreparedUpdate("INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, "
                            + "server_table_clients_id) VALUES (?, ?, ?, -1, 0, -1)", new Object[]{"i", tableName, localId}, "server", currentFirma);
                    DBAccess.executePreparedUpdate("DELETE FROM tabele_ids WHERE tabela_id_confirmat =? AND tabela = ? AND tabela_id = ?", 
                            new Object[]{serverId, tableName, localId}, "server", currentFirma);
                }

                // Same article check as for updates, with this conflict row's id as the lower
                // bound.
                if (!shouldInsertArticles(tableName, localId, tabeleId)) {
                    queueArticleChanges(tableName, localId);
                }
            }

            Tabele.setTriggersEnabled(true, "server", currentFirma);

            // The journal entry carries the table label, for documents the series and number taken
            // from serverEntity, the server date, user, current lock, operation, queue row id and
            // both JSON texts.
            OperatiuneJurnal o = new OperatiuneJurnal("Acceptare " + tableLabels.get(tableName) + " local", getDocumentLabel(tableName, serverEntity),
                    tableLabels.get(tableName), Common.getServerDate(), Common.getLoggedUser().getUserName(), DBAccess.getCurrentLock(DBAccess.getFirmakey()), operation, tabeleId, localJson, serverJson);
            OperatiuneJurnal.insertJurnal(o);

            // The commit comes before dispose and before waking the sync thread, so that thread
            // starts from the committed queue.
            DBAccess.commitTransactionFor("server", currentFirma);
            dispose();

            Common.getMainFrame().backupThread.wakeSyncThread();

        } catch (Exception ex) {
            DBAccess.rollbackTransactionFor("server", currentFirma);
            Logger.getLogger(JDialogConflicteCloud.class.getName()).log(Level.SEVERE, null, ex);

            Messages.showError(this, ex.getMessage(), "Eroare");

        }
    }

    /**
     * Keeps the server version. Local dependent rows are cleared, the server entity is written
     * into the local table, conflict flags are cleared, and pending queue entries for the row are
     * closed by moving tabela_id_confirmat from -1 to 0. Errors roll the transaction back and are
     * only logged; the dialog is disposed either way.
     */
    private void acceptServer(java.awt.event.ActionEvent evt) {
        try {
            DBAccess.beginTransactionFor("server", currentFirma);
            Tabele.setTriggersEnabled(false, "server", currentFirma);

            if (operation.equals("i")) {
                // Insert conflict: deleteLocalRecord clears the local row's dependents, then the
                // server entity is saved with localId as its client id and localId is mapped to
                // serverId.
                deleteLocalRecord(tableName, localId);

                ((EntityProperties) serverEntity).setClientDbId(localId);
                EntityToDatabase.saveEntity((EntityProperties) serverEntity, "server", currentFirma);

                DBAccess.executePreparedUpdate("INSERT OR REPLACE INTO tabele_ids (tabela, tabela_id, tabela_id_confirmat) VALUES(?, ?, ?)", new Object[]{tableName, localId, serverId}, "server", currentFirma);
                // Clears every conflict row still flagged for this table and local id, not only
                // the row tabeleId points to.
                DBAccess.executePreparedUpdate("UPDATE tabele SET conflict = 0, log=log||'c='||conflict WHERE tabela = ? AND tabela_id = ? AND conflict=1",
                        new Object[]{tableName, localId}, "server", currentFirma);
            } else if (operation.equals("u")) {

                // Update conflict: what follows depends on whether the local row still exists
                // under localId.
                String sql = "SELECT rowid AS id FROM " + tableName + " WHERE rowid = ?";
                ResultSet rs1 = DBAccess.executePreparedQuery(sql, new Object[]{localId}, "server", currentFirma); // verificam daca inregistrarea exista

                if (rs1.next()) {

                    // A positive client id already carried by the server entity is kept; only a
                    // missing or non-positive one is replaced by localId before saving.
                    if (((EntityProperties) serverEntity).getClientDbId() <= 0) {
                        ((EntityProperties) serverEntity).setClientDbId(localId);
                    }

                    EntityToDatabase.saveEntity((EntityProperties) serverEntity, "server", currentFirma);

                    DBAccess.executePreparedUpdate("UPDATE tabele SET conflict = 0, log=log||'c='||conflict WHERE tabela = ? AND tabela_id = ? AND conflict=1",
                            new Object[]{tableName, localId}, "server", currentFirma);

                    // First requestSync without article inserts. A reply with more than one ';'
                    // group, or local articles that all have pending inserts, leads to deleting
                    // the local articles and asking again with insertXa set.
                    String[] replyGroups = requestSync(tableName, serverId, false, false).split(";");

                    boolean isLocalEdited = shouldInsertArticles(tableName, localId, 0);

                    if (replyGroups.length > 1 || isLocalEdited) { // am modificat un articol
                        deleteLocalArticles(tableName, localId);

                        String[] idParts = requestSync(tableName, serverId, true, false).split(";");

                        String xaIds = "";
                        String discArtIds = "";
                        String discStornoIds = "";

                        // The reply holds up to three ';' groups: article ids, article discount
                        // ids and storno ids, each a comma list of server ids. split drops
                        // trailing empty groups, so a missing group raises
                        // ArrayIndexOutOfBoundsException, caught as an empty list. Example:
                        // "12,13;40" gives articles "12,13", discounts "40" and no stornos.
                        try {
                            xaIds = idParts[0];
                        } catch (Exception e) { // doar discount la articol
                            xaIds = "";
                        }

                        try {
                            discArtIds = idParts[1];
                        } catch (Exception e) { // doar articol
                            discArtIds = "";
                        }

                        try {
                            discStornoIds = idParts[2];
                        } catch (Exception e) { // doar articol
                            discStornoIds = "";
                        }

                        System.out.println("xa ids server : " + xaIds);
                        System.out.println("disc art ids server : " + discArtIds);
                        System.out.println("disc storno ids server : " + discStornoIds);

                        // Each server id is looked up in tabele_ids; the pending queue entries
                        // (confirmed id -1) of the matching local article are set to 0, so the -1
                        // filters used for pending entries no longer match them. An empty list
                        // still yields one empty id, which is looked up like any other.
                        for (String id : xaIds.split(",")) {
                            String newTableName = getArticleTable(tableName);
                            ResultSet rs = DBAccess.executePreparedQuery("SELECT tabela_id FROM tabele_ids WHERE tabela_id_confirmat = ? AND tabela = ? ",
                                    new Object[]{id, newTableName}, "server", currentFirma);
                            if (rs.next()) {
                                DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id_confirmat = 0 WHERE tabela_id = ? AND tabela_id_confirmat = ? "
                                        + "AND tabela = ? ", new Object[]{rs.getInt("tabela_id"), -1, newTableName}, "server", currentFirma);
                                System.out.println("id local : " + rs.getInt("tabela_id"));
                            }
                            rs.close();
                        }

                        // Same step for article discounts, filed under discount_articole.
                        for (String id : discArtIds.split(",")) {
                            ResultSet rs = DBAccess.executePreparedQuery("SELECT tabela_id FROM tabele_ids WHERE tabela_id_confirmat = ? AND tabela = ? ",
                                    new Object[]{id, "discount_articole"}, "server", currentFirma);
                            if (rs.next()) {
                                DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id_confirmat = 0 WHERE tabela_id = ? AND tabela_id_confirmat = ? AND "
                                        + "tabela = ? ", new Object[]{rs.getInt("tabela_id"), -1, "discount_articole"}, "server", currentFirma);
                                System.out.println("id local : " + rs.getInt("tabela_id"));
                            }
                            rs.close();
                        }

                        // Same step for stornos, filed under stornari.
                        for (String id : discStornoIds.split(",")) {
                            ResultSet rs = DBAccess.executePreparedQuery("SELECT tabela_id FROM tabele_ids WHERE tabela_id_confirmat = ? AND tabela = ? ",
                                    new Object[]{id, "stornari"}, "server", currentFirma);
                            if (rs.next()) {
                                DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id_confirmat = 0 WHERE tabela_id = ? AND tabela_id_confirmat = ? "
                                        + "AND tabela = ? ", new Object[]{rs.getInt("tabela_id"), -1, "stornari"}, "server", currentFirma);
                                System.out.println("id local : " + rs.getInt("tabela_id"));
                            }
                            rs.close();
                        }
                    }
                } else {

                    // insert the table with server ids
                    int lastInsertId = EntityToDatabase.insertEntity((EntityProperties) serverEntity, "server", currentFirma);

                    // The local row is gone, so insertEntity gave the entity a new rowid; the id
                    // map and the flagged queue rows move to it, and log records the old tabela_id
                    // as "tid=". Example: localId 7 reinserted as 31 changes the queue row's
                    // tabela_id from 7 to 31.
                    DBAccess.executePreparedUpdate("UPDATE tabele_ids SET tabela_id =? WHERE tabela_id_confirmat=? AND tabela = ? AND tabela_id = ?",
                            new Object[]{lastInsertId, serverId, tableName, localId}, "server", currentFirma);

                    DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id=?, conflict = 0, log=log||'c='||conflict||', tid='||tabela_id WHERE tabela = "
                            + "? AND tabela_id = ? AND conflict=1", new Object[]{lastInsertId, tableName, localId}, "server", currentFirma);

                    // handle articles
                    String[] idParts = requestSync(tableName, serverId, true, true).split(";");

                    // This time requestSync asks for article inserts and series updates together;
                    // the reply is split and applied as in the branch above.
                    String xaIds = "";
                    String discArtIds = "";
                    String discStornoIds = "";

                    try {
                        xaIds = idParts[0];
                    } catch (Exception e) { // doar discount la articol
                        xaIds = "";
                    }

                    try {
                        discArtIds = idParts[1];
                    } catch (Exception e) { // doar articol
                        discArtIds = "";
                    }

                    try {
                        discStornoIds = idParts[2];
                    } catch (Exception e) { // doar articol
                        discStornoIds = "";
                    }

                    System.out.println("xa ids server : " + xaIds);
                    System.out.println("disc art ids server : " + discArtIds);
                    System.out.println("disc storno ids server : " + discStornoIds);

                    for (String id : xaIds.split(",")) {
                        String newTableName = getArticleTable(tableName);
                        ResultSet rs = DBAccess.executePreparedQuery("SELECT tabela_id FROM tabele_ids WHERE tabela_id_confirmat = ? AND tabela = ? ",
                                new Object[]{id, newTableName}, "server", currentFirma);

                        if (rs.next()) {
                            DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id_confirmat = 0 WHERE tabela_id = ? AND tabela_id_confirmat = ? "
                                    + "AND tabela = ? ", new Object[]{rs.getInt("tabela_id"), -1, newTableName}, "server", currentFirma);
                            System.out.println("id local : " + rs.getInt("tabela_id"));
                        }
                        rs.close();
                    }

                    for (String id : discArtIds.split(",")) {
                        ResultSet rs = DBAccess.executePreparedQuery("SELECT tabela_id FROM tabele_ids WHERE tabela_id_confirmat = ? AND tabela = ? ",
                                new Object[]{id, "discount_articole"}, "server", currentFirma);
                        if (rs.next()) {
                            DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id_confirmat = 0 WHERE tabela_id = ? AND tabela_id_confirmat = ? "
                                    + "AND tabela = ? ", new Object[]{rs.getInt("tabela_id"), -1, "discount_articole"}, "server", currentFirma);
                            System.out.println("id local : " + rs.getInt("tabela_id"));
                        }
                        rs.close();
                    }

                    for (String id : discStornoIds.split(",")) {
                        ResultSet rs = DBAccess.executePreparedQuery("SELECT tabela_id FROM tabele_ids WHERE tabela_id_confirmat = ? AND tabela = ? ",
                                new Object[]{id, "stornari"}, "server", currentFirma);
                        if (rs.next()) {
                            DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id_confirmat = 0 WHERE tabela_id = ? AND tabela_id_confirmat = ? "
                                    + "AND tabela = ? ", new Object[]{rs.getInt("tabela_id"), -1, "stornari"}, "server", currentFirma);
                            System.out.println("id local : " + rs.getInt("tabela_id"));
                        }
                        rs.close();
                    }
                }

                rs1.close();

            } else if (operation.equals("d")) {
                // Delete conflict: the dependents go first, then the row itself, then the conflict
                // flag.
                deleteLocalRecord(tableName, localId);

                DBAccess.executePreparedUpdate("DELETE FROM " + tableName + " WHERE rowid = ? ", new Object[]{localId}, "server", currentFirma);

                DBAccess.executePreparedUpdate("UPDATE tabele SET conflict = 0, log=log||'c='||conflict WHERE tabela = ? AND tabela_id = ? AND conflict=1", 
                        new Object[]{tableName, localId}, "server", currentFirma);
            }

            // Runs after all three operations: pending entries still filed under localId are
            // closed by setting their confirmed id to 0, with "tidc=-1" added to their log.
            DBAccess.executePreparedUpdate("UPDATE tabele SET tabela_id_confirmat = 0, log=log||'tidc='||tabela_id_confirmat WHERE tabela = ? "
                    + "AND tabela_id = ? AND tabela_id_confirmat=-1", new Object[]{tableName, localId}, "server", currentFirma);

            Tabele.setTriggersEnabled(true, "server", currentFirma);

            // The journal text ends in " server" instead of " local"; the other fields are the
            // same as in acceptLocal.
            OperatiuneJurnal o = new OperatiuneJurnal("Acceptare " + JDialogConflicteCloud.tableLabels.get(tableName) + " server",
                    getDocumentLabel(tableName, serverEntity), JDialogConflicteCloud.tableLabels.get(tableName), Common.getServerDate(),
                    Common.getLoggedUser().getUserName(), DBAccess.getCurrentLock(DBAccess.getFirmakey()), operation, tabeleId, localJson, serverJson);
            OperatiuneJurnal.insertJurnal(o);

            DBAccess.commitTransactionFor("server", currentFirma);
            
            Common.getMainFrame().backupThread.wakeSyncThread();

        } catch (Exception ex) {
            DBAccess.rollbackTransactionFor("server", currentFirma);
            Logger.getLogger(JDialogConflicteCloud.class.getName()).log(Level.SEVERE, null, ex);
        }

        dispose();
    }

    /**
     * Copies the local selection index to the server list; JList ignores an index at or beyond its
     * own size, so when the local list is longer its extra rows select nothing on the server side.
     */
    private void mirrorLocalSelection(javax.swing.event.ListSelectionEvent evt) {
        serverList.setSelectedIndex(localList.getSelectedIndex());
    }

    /**
     * Mirror of mirrorLocalSelection in the other direction.
     */
    private void mirrorServerSelection(javax.swing.event.ListSelectionEvent evt) {
        localList.setSelectedIndex(serverList.getSelectedIndex());
    }

    /**
     * Returns the server ids of a document's articles as a comma list, through the article rows'
     * tabele_ids entries. Unmapped articles give NULL, which group_concat skips; when none is
     * mapped the aggregate is NULL and ifnull returns -1. Example: two articles mapped to 101 and
     * 102 give "101,102". Tables other than facturi, proforme and avize give "-1".
     */
    private String getServerArticleIds(String tabela, int idLocal) throws Exception {
        String result = "-1";

        if (tabela.equals("facturi")) {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT ifnull(group_concat(tids.tabela_id_confirmat, ','), -1) AS idsServer "
                    + "FROM facturi f LEFT JOIN facturi_articole fa ON (f.factura_id = fa.factura_id) "
                    + "LEFT JOIN tabele_ids tids ON (fa.fa_id = tids.tabela_id AND tids.tabela = 'facturi_articole') "
                    + "WHERE f.factura_id = ? ", new Object[]{idLocal}, "server", currentFirma);
            if (rs.next()) {
                result = rs.getString("idsServer");
            }
            rs.close();
        } else if (tabela.equals("proforme")) {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT ifnull(group_concat(tids.tabela_id_confirmat, ','), -1) AS idsServer "
                    + "FROM proforme p LEFT JOIN proforme_articole pa ON (p.proforma_id = pa.proforma_id) "
                    + "LEFT JOIN tabele_ids tids ON (pa.pa_id = tids.tabela_id AND tids.tabela = 'proforme_articole') "
                    + "WHERE p.proforma_id = ? ", new Object[]{idLocal}, "server", currentFirma);
            if (rs.next()) {
                result = rs.getString("idsServer");
            }
            rs.close();
        } else if (tabela.equals("avize")) {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT ifnull(group_concat(tids.tabela_id_confirmat, ','), -1) AS idsServer "
                    + "FROM avize a LEFT JOIN avize_articole aa ON (a.aviz_id = aa.aviz_id) "
                    + "LEFT JOIN tabele_ids tids ON (aa.aa_id = tids.tabela_id AND tids.tabela = 'avize_articole') "
                    + "WHERE a.aviz_id = ? ", new Object[]{idLocal}, "server", currentFirma);
            if (rs.next()) {
                result = rs.getString("idsServer");
            }
            rs.close();
        }

        return result;
    }

    /**
     * Same shape for the discounts on the document's articles, filtered by discount type: 'n' or
     * 's' for facturi, 'p' for proforme, 'z' for avize. A document with no mapped discounts, or
     * another table, gives "-1".
     */
    private String getServerDiscountIds(String tabela, int idLocal) throws Exception {
        String result = "-1";

        if (tabela.equals("facturi")) {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT ifnull(group_concat(tids.tabela_id_confirmat, ','), -1) AS idsServer "
                    + "FROM facturi f LEFT JOIN facturi_articole fa ON (f.factura_id = fa.factura_id) "
                    + "LEFT JOIN discount_articole da ON (fa.fa_id = da.pt_xa_id AND tip_doc IN ('n', 's')) "
                    + "LEFT JOIN tabele_ids tids ON (da.id_disc_art = tids.tabela_id AND tids.tabela = 'discount_articole') "
                    + "WHERE f.factura_id = ? ", new Object[]{idLocal}, "server", currentFirma);
            if (rs.next()) {
                result = rs.getString("idsServer");
            }
            rs.close();
        } else if (tabela.equals("proforme")) {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT ifnull(group_concat(tids.tabela_id_confirmat, ','), -1) AS idsServer "
                    + "FROM proforme p LEFT JOIN proforme_articole pa ON (p.proforma_id = pa.proforma_id) "
                    + "LEFT JOIN discount_articole da ON (pa.pa_id = da.pt_xa_id AND tip_doc = 'p') "
                    + "LEFT JOIN tabele_ids tids ON (da.id_disc_art = tids.tabela_id AND tids.tabela = 'discount_articole') "
                    + "WHERE p.proforma_id = ? ", new Object[]{idLocal}, "server", currentFirma);
            if (rs.next()) {
                result = rs.getString("idsServer");
            }
            rs.close();
        } else if (tabela.equals("avize")) {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT ifnull(group_concat(tids.tabela_id_confirmat, ','), -1) AS idsServer "
                    + "FROM avize a LEFT JOIN avize_articole aa ON (a.aviz_id = aa.aviz_id) "
                    + "LEFT JOIN discount_articole da ON (aa.aa_id = da.pt_xa_id AND tip_doc = 'z') "
                    + "LEFT JOIN tabele_ids tids ON (da.id_disc_art = tids.tabela_id AND tids.tabela = 'discount_articole') "
                    + "WHERE a.aviz_id = ? ", new Object[]{idLocal}, "server", currentFirma);
            if (rs.next()) {
                result = rs.getString("idsServer");
            }
            rs.close();
        }

        return result;
    }

    /**
     * Server ids of the cash operations linked to a payment by fk_id; only incasari is handled,
     * any other table gives "-1".
     */
    private String getServerCashOpIds(String tabela, int idLocal) throws Exception {
        String result = "-1";

        if (tabela.equals("incasari")) {
            ResultSet rs = DBAccess.executePreparedQuery("SELECT ifnull(group_concat(tids.tabela_id_confirmat, ','), -1) AS idsServer "
                    + "FROM incasari i LEFT JOIN operatiuni_casa op ON (i.incasare_id = op.fk_id) "
                    + "LEFT JOIN tabele_ids tids ON (op.operatiune_id = tids.tabela_id AND tids.tabela = 'operatiuni_casa') "
                    + "WHERE i.incasare_id = ? ", new Object[]{idLocal}, "server", currentFirma);
            if (rs.next()) {
                result = rs.getString("idsServer");
            }
            rs.close();
        }

        return result;
    }

    /**
     * Maps a document table to its article table; any other table gives an empty name.
     */
    private String getArticleTable(String table) {
        if (table.equals("facturi")) {
            return "facturi_articole";
        } else if (table.equals("proforme")) {
            return "proforme_articole";
        } else if (table.equals("avize")) {
            return "avize_articole";
        }

        return "";
    }

    /**
     * Clears the rows hanging off a local record before acceptServer replaces or deletes it: for
     * facturi its links, credit notes, payments, articles and discounts; for avize its articles,
     * discounts and invoice link; for proforme its articles, discounts and payment links; for
     * incasari its cash operation, invoice links and bonuri. The record's own row is left to the
     * caller. The facturi path can stop to ask the user and show warnings.
     */
    private void deleteLocalRecord(String tabela, int id) throws Exception {
        // delete locally the 'client' record

        if (tabela.equals("facturi")) {

            DBAccess.selectUidWithParams("DELETE FROM avize_facturate WHERE factura_id = ?", new Object[]{id});

            //sterg notele de credit ale facturii, daca s-au facut
            String crit = "SELECT storno_id FROM stornari WHERE factura_id=?";
            // Each credit note of the invoice is unlinked from the invoice articles (storno_id
            // back to -1) before the stornari rows themselves are deleted.
            ResultSet rsStorno = DBAccess.selectRowsWithParams(crit, new Object[]{id});
            while (rsStorno.next()) {
                //linkul spre ID-ul notelui de credit
                DBAccess.selectUidWithParams("update facturi_articole set storno_id = -1 where storno_id = ?",
                        new Object[]{rsStorno.getInt("storno_id")});
            }
            rsStorno.close();
            DBAccess.selectUid("delete from stornari where factura_id=" + id);

            //stergerea/anularea chitantelor facturii
            boolean deleteIncasariCuFactura = false;
            // Only payments that are not cancelled and have no bon are offered for deletion, found
            // through incasari_facturi.
            ArrayList<Incasare> incasariFactura
                    = Incasare.loadIncasari("select * from incasari i left join bonuri b on "
                            + "(i.incasare_id = b.incasare_id) where b.bon_id isnull and i.anulata!='y' and i.incasare_id in "
                            + "(select incasare_id from incasari_facturi where factura_id =?)", new Object[]{id});
            // Only Yes counts as consent; any other answer keeps the payments. With no
            // payments, the question is not asked.
            if (incasariFactura.size() > 0 && Messages.showConfirm(this, "Atentie! Exista incasari efectuate pentru aceasta factura.\n"
                            + "Doriti sa stergeti incasarile acestei facturi odata cu factura?", "Stergere factura") == javax.swing.JOptionPane.YES_OPTION) {
                deleteIncasariCuFactura = true;
            }
            if (deleteIncasariCuFactura && incasariFactura.size() > 0) {
                // First pass only reports: for each receipt it records whether it pays several
                // invoices, and warns when it cannot be deleted, either because it is the last in
                // its series but pays several invoices or because it is not the last in its
                // series.
                for (Incasare c : incasariFactura) {
                    if (c.getChitanta() == 'y') {
                        boolean chitMultipla = Common.isChitPtMaiMulteFacturi(c.getIncasare_id());
                        boolean isLastChitanta = Common.isLastDocumentNumber("chitanta", c.getSerie(), c.getIncasare_id());
                        c.setIncasareMultipla(chitMultipla);
                        if (isLastChitanta && !chitMultipla) {
                            //poate fi stearsa
                        } else if (isLastChitanta && chitMultipla) {
                            Messages.showWarning(this, "Aceasta factura a fost incasata cu chitanta " + c.getSerie() + c.getNumar()
                                            + " care nu poate fi stearsa\ndeoarece incaseaza mai multe facturi.", "Atentie");
                        }
                        if (!isLastChitanta) //not last
                        {
                            Messages.showWarning(this, "Aceasta factura a fost incasata cu chitanta " + c.getSerie() + c.getNumar()
                                            + " care nu poate fi stearsa!\nAceasta chitanta poate fi anulata ulterior.", "Atentie");

                        }
                    }
                }
            }
            if (deleteIncasariCuFactura && incasariFactura.size() > 0) {
                for (Incasare c : incasariFactura) {
                    // Second pass deletes: a receipt paying only this invoice is removed with all
                    // its links and its cash operation, but only while it is still last in its
                    // series, and that series counter drops by one, e.g. increment 15 becomes 14.
                    // A non-receipt payment loses its link to this invoice and is deleted.
                    if (c.getChitanta() == 'y' && !c.isIncasareMultipla()) { //facturi incasate pe chitanta - doar stergeri
                        if (Common.isLastDocumentNumber("chitanta", c.getSerie(), c.getIncasare_id())) {
                            //sterg doar daca se poate
                            DBAccess.selectUid("delete from incasari_facturi where incasare_id=" + c.getIncasare_id());

                            deleteCashOperation(c.getIncasare_id(), "chitanta");

                            DBAccess.selectUidWithParams("delete from incasari where anulata!='y' and incasare_id =? ",
                                    new Object[]{c.getIncasare_id()}); //stergerea incasarii
                            DBAccess.selectUidWithParams("update serii set increment=increment-1 where serie =? and tip_serie=?",
                                    new Object[]{c.getSerie(), 'c'}); //actualizarea numaratorului
                        }
                    } else if (c.getChitanta() == 'n') { //facturi incasate pe bon. Se sterg pe bon
                        DBAccess.selectUidWithParams("delete from incasari_facturi where incasare_id=? and factura_id =?",
                                new Object[]{c.getIncasare_id(), id});

                        DBAccess.selectUidWithParams("delete from incasari where anulata!='y' and incasare_id =? ",
                                new Object[]{c.getIncasare_id()}); //stergerea incasarii
                    }
                }
                incasariFactura.clear();
            }

            // For each article, credit-note links pointing at it are reset and its 'n' or 's'
            // discounts deleted; then all articles of the invoice are deleted at once.
            ArrayList<Articol> articole = Articol.queryArticole("SELECT * FROM facturi_articole WHERE factura_id=?", new Object[]{id});
            for (Articol articol : articole) {
                //notele de credit ale articolului, daca s-au facut
                DBAccess.selectUidWithParams("update facturi_articole set fa_stornata_id = -1 where fa_stornata_id = ?",
                        new Object[]{articol.getFaId()});

                //stergerea discount articol
                DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE pt_xa_id = ? AND tip_doc IN ('n', 's')",
                        new Object[]{articol.getFaId()});
            }

            //gestionare stornari facturi
            DBAccess.selectUid("delete from facturi_articole where factura_id=" + id);
            // tip_factura defaults to "n" when the row is missing. For a storno invoice ("s") the
            // stornari it created are zeroed first, so Common.updateStornataStatus, called with
            // the invoice id, sees no stornoed value from it, and are then deleted.
            ResultSet rstip = DBAccess.selectRows("select tip_factura from facturi where factura_id=" + id);
            String tipF = "n";
            if (rstip.next()) {
                tipF = (rstip.getString("tip_factura"));
            }
            rstip.close();
            if ("s".equals(tipF)) {
                DBAccess.selectUid("update stornari set valoare_stornata=0, tva_stornat =0 where factura_storno_id =" + id);
                Common.updateStornataStatus(id);
                DBAccess.selectUid("delete from stornari where factura_storno_id=" + id);
            }

            DBAccess.selectUid("delete from incasari_facturi where factura_id=" + id);
            DBAccess.selectUid("delete from incasari_proforme  where factura_id=" + id);

            DBAccess.selectUid("delete from avize_facturate where factura_id=" + id);

        } else if (tabela.equals("avize")) {
            ResultSet rs1 = DBAccess.selectRowsWithParams("SELECT aa_id FROM avize_articole WHERE aviz_id=?", new Object[]{id});
            while (rs1.next()) {
                //stergerea discount articol
                DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE pt_xa_id = ? AND tip_doc IN ('z')",
                        new Object[]{rs1.getInt("aa_id")});
            }
            rs1.close();

            DBAccess.selectUid("delete from avize_articole where aviz_id=" + id);

            // The invoice this aviz was attached to is read before its avize_facturate row goes,
            // then that invoice's aviz text is rebuilt from the links left, as series plus number
            // joined by ", ". Without an attached invoice the id used is -1.
            AvizFacturat avFacturat = AvizFacturat.getByAviz(id);
            int facturaId = avFacturat != null ? avFacturat.getFacturaId() : -1;

            DBAccess.selectUid("delete from avize_facturate where aviz_id=" + id);

            //actualizare avize facturate in factura la care era ataşate
            DBAccess.selectUidWithParams("update facturi set aviz=( select group_concat(a.serie||a.numar, ', ')"
                    + " from facturi AS f inner join avize_facturate AS fa on(fa.factura_id = f.factura_id) inner "
                    + "join avize as a on(fa.aviz_id = a.aviz_id) where f.factura_id=? ) where factura_id=? ", new Object[]{facturaId, facturaId});
        } else if (tabela.equals("proforme")) {
            ResultSet rs1 = DBAccess.selectRowsWithParams("SELECT pa_id FROM proforme_articole WHERE proforma_id=?", new Object[]{id});
            while (rs1.next()) {
                //stergerea discount articol
                DBAccess.selectUidWithParams("DELETE FROM discount_articole WHERE pt_xa_id = ? AND tip_doc IN ('p')",
                        new Object[]{rs1.getInt("pa_id")});
            }
            rs1.close();

            DBAccess.selectUid("delete from proforme_articole where proforma_id=" + id);
            DBAccess.selectUid("delete from incasari_proforme where proforma_id=" + id);

        } else if (tabela.equals("incasari")) {
            // numeDoc picks the cash operation to delete: "chitanta" for receipts, "incasare"
            // otherwise. With no payment row it stays empty and the LIKE pattern then matches any
            // operation name for that fk_id.
            String numeDoc = "";

            ResultSet rs = DBAccess.selectRowsWithParams("SELECT * FROM incasari WHERE incasare_id=?", new Object[]{id});
            if (rs.next()) {
                numeDoc = rs.getString("chitanta").equals("y") ? "chitanta" : "incasare";
            }
            rs.close();

            deleteCashOperation(id, numeDoc);

            DBAccess.selectUid("delete from incasari_facturi where incasare_id=" + id);
            DBAccess.selectUid("delete from bonuri where incasare_id=" + id);
        }

    }

    /**
     * Deletes at most one cash operation, the first whose fk_id matches and whose name starts with
     * numeDoc, and only while the cash register is active.
     */
    private void deleteCashOperation(int id, String numeDoc) throws OperatiuneException {
        if (Common.isRegCasaActiv()) {
            //si cea din registrul de casa, daca facturile se trec in registrul de casa
            List operatiuni = Operatiune.queryOperatiuni("select * from operatiuni_casa where fk_id=? and nume_operatiune like ?",
                    new Object[]{id, numeDoc + "%"});
            if (operatiuni.size() > 0) {
                Operatiune.deleteOperatiune((Operatiune) operatiuni.get(0));
            }
        }
    }

    /**
     * Removes a document's articles together with the discounts that reference them either as the
     * discount line (xa_id_discount) or as the discounted article (pt_xa_id). The discounts go
     * first because their subqueries look the ids up in the article table.
     */
    private void deleteLocalArticles(String tabela, int id) throws SQLException {
        if (tabela.equals("facturi")) {
            // delete discount articole before article
            DBAccess.selectUidWithParams("delete from discount_articole where xa_id_discount IN (SELECT fa_id FROM facturi_articole WHERE "
                    + "factura_id = ?) AND tip_doc IN ('n', 's')", new Object[]{id});
            DBAccess.selectUidWithParams("delete from discount_articole where pt_xa_id IN (SELECT fa_id FROM facturi_articole WHERE "
                    + "factura_id = ?) AND tip_doc IN ('n', 's')", new Object[]{id});

            DBAccess.selectUid("delete from facturi_articole where factura_id=" + id);

        } else if (tabela.equals("avize")) {

            DBAccess.selectUidWithParams("delete from discount_articole where xa_id_discount IN (SELECT aa_id FROM avize_articole WHERE aviz_id = ?) "
                    + "AND tip_doc = 'z'", new Object[]{id});
            DBAccess.selectUidWithParams("delete from discount_articole where pt_xa_id IN (SELECT aa_id FROM avize_articole WHERE aviz_id = ?) "
                    + "AND tip_doc = 'z'", new Object[]{id});

            DBAccess.selectUid("delete from avize_articole where aviz_id=" + id);
        } else if (tabela.equals("proforme")) {
            // delete discount articole before article
            DBAccess.selectUidWithParams("delete from discount_articole where xa_id_discount IN (SELECT pa_id FROM proforme_articole WHERE "
                    + "proforma_id = ?) AND tip_doc = 'p'", new Object[]{id});
            DBAccess.selectUidWithParams("delete from discount_articole where pt_xa_id IN (SELECT pa_id FROM proforme_articole WHERE "
                    + "proforma_id = ?) AND tip_doc = 'p'", new Object[]{id});

            DBAccess.selectUid("delete from proforme_articole where proforma_id=" + id);
        }

    }

    /**
     * Queues an update of the document's series (a serii entry with confirmed id -1) when the
     * document has a positive serie_id; for incasari only receipts qualify.
     */
    private void queueSerieUpdate(String tabela, int id) throws SQLException {
        if (tabela.equals("facturi")) {
            int serieId = -1;
            ResultSet rs = DBAccess.selectRows("SELECT serie_id FROM facturi WHERE factura_id=" + id);
            if (rs.next()) {
                serieId = rs.getInt("serie_id");
            }
            rs.close();

            if (serieId > 0) {
                DBAccess.selectUidWithParams(" INSERT INTO tabele (operatie, tabela, tabela_id, tabela_id_confirmat ) VALUES(?, ?, ?, ?)", 
                        new Object[]{"u", "serii", serieId, -1});
            }

        } else if (tabela.equals("avize")) {
            int serieId = -1;
            ResultSet rs = DBAccess.selectRows("SELECT serie_id FROM avize WHERE aviz_id=" + id);
            if (rs.next()) {
                serieId = rs.getInt("serie_id");
            }
            rs.close();

            if (serieId > 0) {
                DBAccess.selectUidWithParams(" INSERT INTO tabele (operatie, tabela, tabela_id, tabela_id_confirmat ) VALUES(?, ?, ?, ?)", 
                        new Object[]{"u", "serii", serieId, -1});
            }
        } else if (tabela.equals("proforme")) {
            int serieId = -1;
            ResultSet rs = DBAccess.selectRows("SELECT serie_id FROM proforme WHERE proforma_id=" + id);
            if (rs.next()) {
                serieId = rs.getInt("serie_id");
            }
            rs.close();
            if (serieId > 0) {
                DBAccess.selectUidWithParams(" INSERT INTO tabele (operatie, tabela, tabela_id, tabela_id_confirmat ) VALUES(?, ?, ?, ?)", 
                        new Object[]{"u", "serii", serieId, -1});
            }
        } else if (tabela.equals("incasari")) {
            int serieId = -1;
            ResultSet rs = DBAccess.selectRows("SELECT serie_id FROM incasari WHERE chitanta='y' AND incasare_id=" + id);
            if (rs.next()) {
                serieId = rs.getInt("serie_id");
            }
            rs.close();
            if (serieId > 0) {
                DBAccess.selectUidWithParams(" INSERT INTO tabele (operatie, tabela, tabela_id, tabela_id_confirmat ) VALUES(?, ?, ?, ?)", 
                        new Object[]{"u", "serii", serieId, -1});
            }
        }
    }

    /**
     * Reads the sync credentials and calls one of three backupThread methods chosen by table:
     * deleteDetails with the article and discount ids for facturi, avize and proforme;
     * deleteDetailsForOperation with the cash-operation flag for incasari; markModified with the
     * entity's simple class name on the synchronize path for any other table. Nothing is sent when
     * the credentials query returns no row.
     */
    private void pushToServer(String tabela, int serverId, int localId, String simpleClassName, boolean stergeOperatiuneCasa, String idsXaServer, String idsDiscArtServer)
            throws Exception {
        int type = 0; // 1 = document, 2 = adaugare incasare, 3 = alta entitate
        String path = "";

        // set path
        if (tabela.equals("facturi")) {
            path = PathToEntities.invoicePath;
            type = 1;
        } else if (tabela.equals("avize")) {
            path = PathToEntities.avizPath;
            type = 1;
        } else if (tabela.equals("proforme")) {
            path = PathToEntities.proformaPath;
            type = 1;
        } else if (tabela.equals("incasari")) { // type: 2
            path = PathToEntities.paymentsPaymentPath;
            type = 2;
        } else {
            path = PathToEntities.synchronizePath;
            type = 3;
        }

        // read credentials
        switch (type) {
            case 1:
                // Takes the cif of the date_firma row with the highest configuratie_id, joins it
                // by a LEFT JOIN without ON to the date_sbc rows, newest first, and to a count of
                // flagged conflicts; only the first row is read. User name and password are stored
                // encrypted and pass through Common.createDesEncrypter() before use.
                final String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, ifnull(tbl.c, 0) AS conf, "
                        + "cp.uk AS uk FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( "
                        + "SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN ( SELECT count(*) AS c FROM tabele "
                        + "WHERE conflict <> 0 ) AS tbl ";
                ResultSet rs = DBAccess.selectRows(query);
                if (rs.next()) {
                    String cif = rs.getString("cif");
                    String utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
                    String parola = Common.createDesEncrypter().decrypt(rs.getString("parola"));
                    String locationKey = rs.getString("locationKey");
                    String ukey = rs.getString("uk");

                    Common.getMainFrame().backupThread.deleteDetails(cif, utilizator, parola, ukey, serverId,
                            path, locationKey, localId, idsXaServer, idsDiscArtServer);
                }
                break;
            case 2:
                final String query2 = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, ifnull(tbl.c, 0) AS conf, "
                        + "cp.uk AS uk FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( "
                        + "SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN ( SELECT count(*) AS c FROM tabele "
                        + "WHERE conflict <> 0 ) AS tbl ";
                // Only payments get the cash-operation flag through; acceptLocal sets it for
                // inserts and clears it for updates.
                ResultSet rs2 = DBAccess.selectRows(query2);
                if (rs2.next()) {
                    String cif = rs2.getString("cif");
                    String utilizator = Common.createDesEncrypter().decrypt(rs2.getString("utilizator"));
                    String parola = Common.createDesEncrypter().decrypt(rs2.getString("parola"));
                    String locationKey = rs2.getString("locationKey");
                    String ukey = rs2.getString("uk");

                    Common.getMainFrame().backupThread.deleteDetailsForOperation(cif, utilizator, parola, ukey, serverId, path, locationKey, localId, stergeOperatiuneCasa);
                }
                break;
            default:
                final String query3 = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, ifnull(tbl.c, 0) AS conf, "
                        + "cp.uk AS uk FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( "
                        + "SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN ( SELECT count(*) AS c FROM tabele "
                        + "WHERE conflict <> 0 ) AS tbl ";
                ResultSet rs3 = DBAccess.selectRows(query3);
                if (rs3.next()) {
                    String cif = rs3.getString("cif");
                    String utilizator = Common.createDesEncrypter().decrypt(rs3.getString("utilizator"));
                    String parola = Common.createDesEncrypter().decrypt(rs3.getString("parola"));
                    String locationKey = rs3.getString("locationKey");
                    String ukey = rs3.getString("uk");

                    Common.getMainFrame().backupThread.markModified(cif, utilizator, parola, ukey, serverId, path, locationKey, simpleClassName);
                }
                break;
        }
    }

    /**
     * Same credentials lookup, then backupThread.markDeleted on the synchronize path with the
     * entity class name and the server ids of cash operations, articles and discounts. Nothing is
     * sent when no credentials row exists.
     */
    private void pushCashOperationsToServer(String tabela, int serverId, int localId, String simpleClassName, String cashOpIdsServer,
            String idsXaServer, String idsDiscArtServer) throws Exception {

        // read credentials
        final String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, ifnull(tbl.c, 0) AS conf, "
                + "cp.uk AS uk FROM ( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( "
                + "SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp LEFT JOIN ( SELECT count(*) AS c FROM tabele "
                + "WHERE conflict <> 0 ) AS tbl ";
        ResultSet rs = DBAccess.selectRows(query);
        if (rs.next()) {
            String cif = rs.getString("cif");
            String utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
            String parola = Common.createDesEncrypter().decrypt(rs.getString("parola"));
            String locationKey = rs.getString("locationKey");
            String ukey = rs.getString("uk");

            Common.getMainFrame().backupThread.markDeleted(cif, utilizator, parola, ukey, serverId,
                    PathToEntities.synchronizePath, locationKey, simpleClassName, cashOpIdsServer, idsXaServer, idsDiscArtServer);
        }

    }

    /**
     * Journal label: series name followed by number, e.g. series "AB" and number 42 give "AB42".
     * obj has to be the service bean matching tabela; other tables get an empty label.
     */
    private String getDocumentLabel(String tabela, Object obj) throws SQLException {
        if (tabela.equals("facturi")) {
            DocumentsInvoice invoice = (DocumentsInvoice) obj;
            return invoice.getDocumentSeriesName() + invoice.getDocumentNumber();
        } else if (tabela.equals("avize")) {
            DocumentsAviz aviz = (DocumentsAviz) obj;
            return aviz.getDocumentSeriesName() + aviz.getDocumentNumber();
        } else if (tabela.equals("proforme")) {
            DocumentsProforma proforma = (DocumentsProforma) obj;
            return proforma.getDocumentSeriesName() + proforma.getDocumentNumber();
        }

        return "";
    }

    /**
     * Re-queues a document's articles and their discounts as new inserts. Each article gets an 'i'
     * entry with confirmed id -1 and loses its tabele_ids mapping; then the discounts of the
     * document's type on each article are queued the same way. Other tables return at once.
     */
    private void queueArticleChanges(String tabela, int id) throws SQLException {
        String query = "";
        String tabela_articole = "";
        String tip_doc = "";

        if (tabela.equals("facturi")) {
            query = "SELECT fa_id AS xaId, tip_factura FROM facturi_articole INNER JOIN facturi USING(factura_id) WHERE factura_id = ? ORDER"
                    + " BY fa_id";
            tabela_articole = "facturi_articole";
        } else if (tabela.equals("proforme")) {
            query = "SELECT pa_id AS xaId, 'p' AS tip_factura FROM proforme_articole WHERE proforma_id = ? ORDER BY pa_id";
            tabela_articole = "proforme_articole";
        } else if (tabela.equals("avize")) {
            query = "SELECT aa_id AS xaId, 'z' AS tip_factura FROM avize_articole WHERE aviz_id = ? ORDER BY aa_id";
            tabela_articole = "avize_articole";
        } else {
            return;
        }

        // Articles are read in id order, so their insert entries are added in that order.
        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{id});
        ArrayList<Integer> xaIdsList = new ArrayList<Integer>();
        while (rs.next()) {
            xaIdsList.add(rs.getInt("xaId"));
            tip_doc = rs.getString("tip_factura"); // retrieve from a single row, no matter the article
        }
        rs.close();

        // reset articles
        for (Integer xaId : xaIdsList) {
            DBAccess.executePreparedUpdate("INSERT INTO tabele(operatie, tabela, tabela_id, tabela_id_confirmat, conflict, "
                    + "server_table_clients_id) VALUES (?, ?, ?, -1, 0, -1)", new Object[]{"i", tabela_articole, xaId}, "server", currentFirma);
            DBAccess.executePreparedUpdate("DELETE FROM tabele_ids WHERE tabela = ? AND tabela_id = ?", new Object[]{tabela_articole, xaId}, 
                    "server", currentFirma);
        }

        // reset discounts
        for (Integer xaId : xaIdsList) {
            // tip_doc comes from the loop above: for facturi the invoice's tip_factura, for
            // proforme 'p', for avize 'z'. With no articles neither loop runs.
            DBAccess.executePreparedUpdate("INSERT INTO tabele (operatie, tabela, tabela_id, tabela_id_confirmat, conflict, server_table_clie"
                    + "nts_id) SELECT ?, 'discount_articole', id_disc_art AS idDiscArt, -1, 0, -1  FROM discount_articole WHERE pt_xa_id = ?"
                    + " AND tip_doc = ? AND id_disc_art IS NOT NULL", new Object[]{"i", xaId, tip_doc}, "server", currentFirma);
        }
    }

    // true unless some article of the document has no pending insert queued after idTabele
    private boolean shouldInsertArticles(String tabela, int idLocal, int idTabele) throws SQLException {
        // Example: with idTabele 80, an article with pending insert entry 83 passes, while a
        // second article with none makes the result false. A document without articles, or a table
        // other than the three, gives true; acceptServer passes 0, which counts any pending
        // insert.
        boolean insertXaToFollow = true;
        String query = "";
        String tabela_articole = "";

        if (tabela.equals("facturi")) {
            query = "SELECT fa_id AS xaId FROM facturi_articole WHERE factura_id = ?";
            tabela_articole = "facturi_articole";
        } else if (tabela.equals("proforme")) {
            query = "SELECT pa_id AS xaId FROM proforme_articole WHERE proforma_id = ?";
            tabela_articole = "proforme_articole";
        } else if (tabela.equals("avize")) {
            query = "SELECT aa_id AS xaId FROM avize_articole WHERE aviz_id = ?";
            tabela_articole = "avize_articole";
        } else {
            return insertXaToFollow;
        }

        ResultSet rs = DBAccess.selectRowsWithParams(query, new Object[]{idLocal});
        while (rs.next()) {
            ResultSet resultSet = DBAccess.selectRowsWithParams("SELECT count(*) ct FROM tabele WHERE tabela = ? AND tabela_id = ? AND "
                    + "tabela_id_confirmat = ? AND operatie = ? AND id > ? ", new Object[]{tabela_articole, rs.getInt("xaId"),
                        -1, "i", idTabele});
            if (resultSet.next()) {
                if (resultSet.getInt("ct") == 0) {
                    insertXaToFollow = false;
                }
            }
            resultSet.close();
        }
        rs.close();

        return insertXaToFollow;
    }

    /**
     * Asks the server through backupThread.getXaIdToFollow for the ids the local document should
     * follow and returns the raw reply. Only facturi, avize and proforme, plus incasari when
     * updateSeries is set, get a path; anything else, or missing credentials, returns an empty
     * string, which callers split into one empty group.
     */
    private String requestSync(String tabela, int idServer, boolean insertXa, boolean updateSeries) throws Exception {
        // set path attribute
        String path = "";

        if (tabela.equals("facturi")) {
            path = PathToEntities.invoicePath;
        } else if (tabela.equals("avize")) {
            path = PathToEntities.avizPath;
        } else if (tabela.equals("proforme")) {
            path = PathToEntities.proformaPath;
        } else if (tabela.equals("incasari") && updateSeries) {
            path = PathToEntities.paymentsPaymentPath;
        } else {
            return path;
        }

        // read credentials
        final String query = "SELECT df.cif AS cif, cp.u AS utilizator, cp.p AS parola, cp.k AS locationKey, cp.uk AS uk FROM "
                + "( SELECT cif FROM date_firma ORDER BY configuratie_id DESC LIMIT 1 ) AS df LEFT JOIN ( "
                + "SELECT u, p, k, uk FROM date_sbc ORDER BY id DESC ) AS cp ";
        ResultSet rs = DBAccess.selectRows(query);
        if (rs.next()) {
            String cif = rs.getString("cif");
            String utilizator = Common.createDesEncrypter().decrypt(rs.getString("utilizator"));
            String parola = Common.createDesEncrypter().decrypt(rs.getString("parola"));
            String locationKey = rs.getString("locationKey");
            String ukey = rs.getString("uk");

            return Common.getMainFrame().backupThread.getXaIdToFollow(cif, utilizator, parola, ukey, idServer, path, locationKey, tabela, insertXa, updateSeries);
        }

        return "";
    }

    /**
     * Registers an Observer on the dialog's SBObservable, the same instance getObservable returns.
     */
    public void addChangeObserver(Observer o) {
        observable.addObserver(o);
    }

    public SBObservable getObservable() {
        return observable;
    }

    /**
     * Standalone launch: uses Nimbus when it is installed, builds the dialog on the event thread
     * with a new frame that is never shown as parent, and ends the JVM when the dialog window is
     * closed. Look-and-feel failures are only logged.
     */
    public static void main(String args[]) {
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(JDialogConflicteCloud.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(JDialogConflicteCloud.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(JDialogConflicteCloud.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(JDialogConflicteCloud.class.getName()).log(Level.SEVERE, null, ex);
        }

        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                JDialogConflicteCloud dialog = new JDialogConflicteCloud(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    // Variables declaration - do not modify
    public static final HashMap<String, String> tableLabels = new HashMap<String, String>() {
        {
            // Maps local table names to the labels used in journal entries; get returns null for a
            // table not listed, and discount_articole has an empty label.
            put("monede", "moneda");
            put("cote_tva", "cota tva");
            put("articole", "produs");
            put("clienti", "client");
            put("serii", "serie");
            put("limbi", "limba");
            put("ibans", "iban");
            put("banci", "banca");
            put("date_firma", "date firma");
            put("incasari", "incasare");
            put("delegati", "delegat");
            put("intocmitori", "intocmitor");
            put("flags", "optiuni");
            put("proforme", "proforma");
            put("proforme_articole", "produs proforma");
            put("facturi", "factura");
            put("facturi_articole", "produs factura");
            put("stornari", "stornari");
            put("incasari_facturi", "incasari_facturi");
            put("incasari_proforme", "incasari_proforme");
            put("traduceri", "traducere");
            put("traduceri_articole", "traducere articol");
            put("avize", "aviz");
            put("avize_articole", "produs aviz");
            put("avize_facturate", "avize_facturate");
            put("bonuri", "bon");
            put("bonuri_articole", "articol bon");
            put("users", "utilizator");
            put("angajati", "angajat");
            put("jurnal", "jurnal");
            put("discount_articole", "");
            put("mentiuni", "mentiune");
            put("tipuri_incasari", "tip incasare");
            put("config", "configurare");
            put("tips", "sfat");
            put("erori", "eroare");
            put("intrebari", "intrebare");
            put("chestionare", "chestionar");
            put("leg_chest_intreb", "leg_chest_intr");
            put("alias_email", "alias email");
            put("salvare", "salvare");
            put("versiune", "versiune");
            put("info_decl394", "informatie declaratia 394");
            put("registre_casa", "registru casa");
            put("facturi_stornate", "factura stornata");
            put("tipuri_plati_incasari", "tip plata incasare");
            put("valori_generale", "valoare generala");
            put("operatiuni_casa", "operatiune casa");
            put("tipuri_operatiuni", "tip operatiune");
        }
    };

    /**
     * Widgets created in initComponents; the constructor also disables acceptServerButton for a
     * delete of a document that is not the last.
     */
    private javax.swing.JButton acceptLocalButton;
    private javax.swing.JButton acceptServerButton;
    private javax.swing.JEditorPane messagePane;
    private javax.swing.JLabel localIconLabel;
    private javax.swing.JLabel localLabel;
    private javax.swing.JLabel serverLabel;
    private javax.swing.JLabel serverIconLabel;
    private javax.swing.JList localList;
    private javax.swing.JList serverList;
    private javax.swing.JPanel messagePanel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel localPanel;
    private javax.swing.JPanel serverPanel;
    private javax.swing.JScrollPane localScrollPane;
    private javax.swing.JScrollPane serverScrollPane;
    private javax.swing.JSeparator separator;
    // End of variables declaration
}
