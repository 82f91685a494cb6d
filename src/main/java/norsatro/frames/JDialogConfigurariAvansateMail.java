/*
 * A Swing dialog for editing the subject and body template of outgoing emails, with clickable
 * labels that insert placeholder tokens at the caret. The constructor builds the widgets through
 * initComponents, fills the two fields from its arguments, then wraps the content pane in a
 * JPMainPane so a help area can show context text. Focus listeners on the subject field and
 * message area keep a hidden radio pair pointing at whichever field was focused last, and
 * insertPlaceholder writes into that field. Saving stores both texts through Config under the keys
 * "subiect" and "mesaj" and raises a flag that callers read with isFinalizat after the dialog
 * closes.
 */
package norsatro.frames;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;

import norsatro.Config;
import norsatro.Messages;
import norsatro.swingutils.JPMainPane;

/**
 * Modal or modeless depending on the constructor argument; the caller owns the parent frame and
 * decides when to show the dialog.
 */
public class JDialogConfigurariAvansateMail extends JDialog
{
    /**
     * HTML shown in the help pane when neither the subject field nor the message area has focus;
     * both focus-lost handlers restore it.
     */
    static final String introText="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+
                                  "In aceasta sectiune va puteti customiza emailurile care le trimiteti din NorsaTro."+
                                  "</div></hmtl>";

    /**
     * HTML help text swapped in while the subject field has focus.
     */
    static final String subjectHelpText="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+
                                        "Introduceti subiectul emailurilor.Nu uitati sa va folositi de placeholderele din dreapta."+
                                        "</div></hmtl>";

    /**
     * HTML help text swapped in while the message area has focus.
     */
    static final String bodyHelpText="<html><div style=\"font-family:Tahoma;font-size:11;margin:5px;\">"+
                                     "Introduceti continutul emailurilor.Nu uitati sa va folositi de placeholderele din dreapta."+
                                     "</div></hmtl>";
    
    /**
     * Becomes true after the first successful call to saveSettings and is never reset, so later
     * edits or closing without saving again leave it true.
     */
    private boolean saved=false;

    /**
     * Wrapper around the original content pane; the focus handlers call setText on it, so it must
     * be assigned in the constructor before any field can gain focus.
     */
    JPMainPane helpPane=null;
    
    /**
     * The subiect and mesaj arguments are the current templates and are placed in the fields as
     * given.
     */
    public JDialogConfigurariAvansateMail(java.awt.Frame parent, boolean modal,String subiect,String mesaj)
    {
        super(parent, modal);
        // Must run first, because every widget field used below is still null until initComponents
        // creates it.
        initComponents();
        // The radios stay hidden but remain in the button group; their selection is the only
        // record of which field a placeholder click should edit.
        subjectRadio.setVisible(false);
        messageRadio.setVisible(false);

        // Each placeholder label gets the same arrow icon, loaded from a path relative to the
        // working directory, so a missing file leaves the label with an empty icon.
        docTypeLabel.setIcon(new ImageIcon("./images/buttons/arrow-curve-180-left.png"));
        docSeriesLabel.setIcon(new ImageIcon("./images/buttons/arrow-curve-180-left.png"));
        issueDateLabel.setIcon(new ImageIcon("./images/buttons/arrow-curve-180-left.png"));
        clientNameLabel.setIcon(new ImageIcon("./images/buttons/arrow-curve-180-left.png"));
        dueDateLabel.setIcon(new ImageIcon("./images/buttons/arrow-curve-180-left.png"));
        contactPersonLabel.setIcon(new ImageIcon("./images/buttons/arrow-curve-180-left.png"));
        setResizable(false);
        // Setting text here does not fire the focus listeners, so the subject radio chosen in
        // initComponents stays selected until a field is focused.
        subjectField.setText(subiect);
        messageArea.setText(mesaj);
        setResizable(true);


        
        // The content pane built by initComponents is passed into JPMainPane and then replaced by
        // it, so mainPanel ends up nested inside the wrapper.
        JPanel main=(JPanel) getContentPane();
        helpPane=new JPMainPane(main);
        setContentPane(helpPane);
        // The help area from the wrapper goes into helpPanel, which initComponents placed at row 3
        // of mainPanel below the buttons.
        helpPanel.add(helpPane.getHelpPane());

        setIconImage(new ImageIcon("./images/icons/icon.png").getImage());
        // Packing again after the content pane swap sizes the window for the wrapper, and it must
        // precede setLocationRelativeTo, which centres using the final size.
        pack();
        setLocationRelativeTo(parent);
        norsatro.util.SBSwingUtils.setupDialog(this);
    }

    /**
     * Creates every widget, wires each listener to the private handlers below, and lays the panels
     * out with GridBagLayout; the constructor relies on all fields being set when this returns.
     */
    private void initComponents()
    {
        selectionGroup = new javax.swing.ButtonGroup();
        mainPanel = new javax.swing.JPanel();
        buttonsPanel = new javax.swing.JPanel();
        helpButton = new javax.swing.JButton();
        saveButton = new javax.swing.JButton();
        exitButton = new javax.swing.JButton();
        settingsPanel = new javax.swing.JPanel();
        fieldsPanel = new javax.swing.JPanel();
        subjectLabel = new javax.swing.JLabel();
        subjectField = new javax.swing.JTextField();
        messageLabel = new javax.swing.JLabel();
        messageScroll = new javax.swing.JScrollPane();
        messageArea = new javax.swing.JTextArea();
        placeholdersPanel = new javax.swing.JPanel();
        docSeriesLabel = new javax.swing.JLabel();
        docTypeLabel = new javax.swing.JLabel();
        dueDateLabel = new javax.swing.JLabel();
        clientNameLabel = new javax.swing.JLabel();
        issueDateLabel = new javax.swing.JLabel();
        contactPersonLabel = new javax.swing.JLabel();
        subjectRadio = new javax.swing.JRadioButton();
        messageRadio = new javax.swing.JRadioButton();
        helpPanel = new javax.swing.JPanel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Configurari avansate");
        // The content pane holds only mainPanel, laid out on a horizontal BoxLayout.
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setLayout(new java.awt.GridBagLayout());

        // A titled border with empty text draws just the frame around the Help, Save and Exit
        // buttons.
        buttonsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        buttonsPanel.setLayout(new java.awt.GridBagLayout());

        // The help button is given an icon and a name but no action listener here.
        helpButton.setText("Ajutor");
        helpButton.setName("bAjutorConfigAvansate");
        helpButton.setIcon(new ImageIcon("./images/buttons/help.png"));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        buttonsPanel.add(helpButton, gridBagConstraints1);

        saveButton.setIcon(new ImageIcon("./images/buttons/disks.gif"));
        saveButton.setText("Salveaza");
        saveButton.setName("bSave");
        // Save writes the templates and keeps the dialog open; only Exit or the window close box
        // disposes it.
        saveButton.addActionListener(new java.awt.event.ActionListener ()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                saveSettings(evt);
            }
        }
                                    );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        buttonsPanel.add(saveButton, gridBagConstraints1);

        exitButton.setText("Iesire");
        exitButton.setName("bExit");
        exitButton.setIcon(new ImageIcon("./images/buttons/ico_iesire.png"));
        exitButton.addActionListener(new java.awt.event.ActionListener ()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                closeDialog(evt);
            }
        }
                                    );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        buttonsPanel.add(exitButton, gridBagConstraints1);

        // buttonsPanel sits at row 1 spanning two columns, under settingsPanel, which was added
        // with default constraints and so takes the first cell.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(buttonsPanel, gridBagConstraints1);

        // settingsPanel has two columns: the subject and message fields on the left and the
        // placeholder labels on the right.
        settingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Configurari avansate"));
        settingsPanel.setLayout(new java.awt.GridBagLayout());

        fieldsPanel.setLayout(new java.awt.GridBagLayout());

        subjectLabel.setText("Subiect");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        // The 25 pixel bottom inset separates the subject row from the message row.
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 25, 5);
        fieldsPanel.add(subjectLabel, gridBagConstraints1);

        // Minimum and preferred size are both pinned to 400 by 20 so GridBagLayout does not shrink
        // the field to its text width.
        subjectField.setMinimumSize(new java.awt.Dimension(400, 20));
        subjectField.setName("tfSubiect");
        subjectField.setPreferredSize(new java.awt.Dimension(400, 20));
        // Gaining focus selects the hidden subject radio and shows the subject help; losing it
        // restores the intro text.
        subjectField.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                onSubjectFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                onSubjectFocusLost(evt);
            }
        }
                                     );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 25, 5);
        fieldsPanel.add(subjectField, gridBagConstraints1);

        // The message label anchors top-left so it lines up with the top of the 150 pixel high
        // message area beside it.
        messageLabel.setText("Mesaj");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        fieldsPanel.add(messageLabel, gridBagConstraints1);

        // Horizontal scrolling is disabled because the area wraps at word boundaries, so long
        // lines flow down and only a vertical scroll bar can appear.
        messageScroll.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        messageScroll.setMinimumSize(new java.awt.Dimension(400, 150));
        messageScroll.setPreferredSize(new java.awt.Dimension(400, 150));
        messageArea.setColumns(20);
        messageArea.setLineWrap(true);
        messageArea.setRows(5);
        messageArea.setWrapStyleWord(true);
        messageArea.setName("taMesaj");
        // Mirrors the subject field: focus selects the hidden message radio and shows the body
        // help.
        messageArea.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                onMessageFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                onMessageFocusLost(evt);
            }
        }
                                    );
        messageScroll.setViewportView(messageArea);

        // Default fill keeps the scroll pane at its pinned 400 by 150 size at cell (1,1), beside
        // the message label.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        fieldsPanel.add(messageScroll, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        settingsPanel.add(fieldsPanel, gridBagConstraints1);

        // Placeholder labels are stacked in one column: doc type at row 1, issue date 2, doc
        // series 3, due date 4, client name 5, contact person 6; row 0 holds the two hidden
        // radios.
        placeholdersPanel.setLayout(new java.awt.GridBagLayout());

        docSeriesLabel.setText("#serie numar document#");
        // Each placeholder label uses the same pattern: a click inserts its own token, and
        // entering or leaving swaps the hand and default cursors to mark it as clickable.
        docSeriesLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                insertDocSeriesPlaceholder(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                showDocSeriesHandCursor(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                hideDocSeriesHandCursor(evt);
            }
        }
                                       );
        // Only the doc series and doc type labels get focus listeners, and all four of their
        // handlers are empty.
        docSeriesLabel.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                onDocSeriesFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                onDocSeriesFocusLost(evt);
            }
        }
                                       );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        placeholdersPanel.add(docSeriesLabel, gridBagConstraints1);

        docTypeLabel.setText("#tip document#");
        docTypeLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                insertDocTypePlaceholder(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                showDocTypeHandCursor(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                hideDocTypeHandCursor(evt);
            }
        }
                                     );
        docTypeLabel.addFocusListener(new java.awt.event.FocusAdapter()
        {
            public void focusGained(java.awt.event.FocusEvent evt)
            {
                onDocTypeFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt)
            {
                onDocTypeFocusLost(evt);
            }
        }
                                     );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        placeholdersPanel.add(docTypeLabel, gridBagConstraints1);

        dueDateLabel.setText("#data scadentei#");
        dueDateLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                insertDueDatePlaceholder(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                showDueDateHandCursor(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                hideDueDateHandCursor(evt);
            }
        }
                                    );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        placeholdersPanel.add(dueDateLabel, gridBagConstraints1);

        clientNameLabel.setText("#nume client#");
        clientNameLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                insertClientNamePlaceholder(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                showClientNameHandCursor(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                hideClientNameHandCursor(evt);
            }
        }
                                        );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 5;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        placeholdersPanel.add(clientNameLabel, gridBagConstraints1);

        issueDateLabel.setText("#data emiterii#");
        issueDateLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                insertIssueDatePlaceholder(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                showIssueDateHandCursor(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                hideIssueDateHandCursor(evt);
            }
        }
                                       );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        placeholdersPanel.add(issueDateLabel, gridBagConstraints1);

        contactPersonLabel.setText("#persoana contact#");
        contactPersonLabel.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                insertContactPlaceholder(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt)
            {
                showContactHandCursor(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt)
            {
                hideContactHandCursor(evt);
            }
        }
                                              );
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 6;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        placeholdersPanel.add(contactPersonLabel, gridBagConstraints1);

        // Joining the group and selecting the subject radio makes the subject field the default
        // target before any field is focused.
        selectionGroup.add(subjectRadio);
        subjectRadio.setSelected(true);
        subjectRadio.setText("Subiect");
        subjectRadio.setName("rbSubiect");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        placeholdersPanel.add(subjectRadio, gridBagConstraints1);

        // Both radios share cell (0,0); with both hidden, sharing the cell takes no visible space.
        selectionGroup.add(messageRadio);
        messageRadio.setText("Mesaj");
        messageRadio.setName("RbMesaj");
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        placeholdersPanel.add(messageRadio, gridBagConstraints1);

        // The placeholders column goes to the right of the fields at (1,0) and fills its cell in
        // both directions.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        settingsPanel.add(placeholdersPanel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 0.1;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        mainPanel.add(settingsPanel, gridBagConstraints1);

        // Row 3 of mainPanel receives the help area from the constructor; weighty 0.5 gives it
        // half of any extra height.
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 3;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weighty = 0.5;
        gridBagConstraints1.insets = new java.awt.Insets(0, 5, 5, 0);
        mainPanel.add(helpPanel, gridBagConstraints1);

        getContentPane().add(mainPanel);
        // This pack sizes the unwrapped layout; the constructor packs again once the help wrapper
        // is installed.
        pack();
    }

    /**
     * Each insert handler ignores the event and passes a fixed token that matches the text of its
     * label.
     */
    private void insertDocTypePlaceholder(MouseEvent evt)
    {
        insertPlaceholder("#tip document#");
    }

    private void insertDocSeriesPlaceholder(MouseEvent evt)
    {
        insertPlaceholder("#serie numar document#");
    }

    private void insertIssueDatePlaceholder(MouseEvent evt)
    {
        insertPlaceholder("#data emiterii#");
    }

    private void insertClientNamePlaceholder(MouseEvent evt)
    {
        insertPlaceholder("#nume client#");
    }

    private void insertDueDatePlaceholder(MouseEvent evt)
    {
        insertPlaceholder("#data scadentei#");
    }

    /**
     * A new Config is created on each save, and both fields are written even if only one changed.
     */
    private void saveSettings(ActionEvent evt)
    {
        Config config=new Config();
        config.updateFlag("subiect",subjectField.getText());
        config.updateFlag("mesaj",messageArea.getText());
        // The confirmation is shown before the flag is set, so the flag changes only after the
        // user dismisses the message.
        Messages.showInfo(this,"Configurarile au fost salvate cu succes.","Salvare");
        saved=true;
    }

    /**
     * Disposing does not touch saved, so callers can still read the outcome through isFinalizat.
     */
    private void closeDialog(ActionEvent evt)
    {
        dispose();
    }

    /**
     * Bound to the doc type label's focus listener.
     */
    private void onDocTypeFocusGained(FocusEvent evt)
    {
        // nothing to do
    }

    private void onDocTypeFocusLost(FocusEvent evt)
    {
        // nothing to do
    }

    /**
     * Bound to the doc series label's focus listener.
     */
    private void onDocSeriesFocusGained(FocusEvent evt)
    {
        // nothing to do
    }

    private void onDocSeriesFocusLost(FocusEvent evt)
    {
        // nothing to do
    }

    private void insertContactPlaceholder(MouseEvent evt)
    {
        insertPlaceholder("#persoana contact#");
    }

    /**
     * Selecting the radio here is what routes later placeholder clicks to the subject field even
     * after focus moves away.
     */
    private void onSubjectFocusGained(FocusEvent evt)
    {
        subjectRadio.setSelected(true);
        helpPane.setText(subjectHelpText);
    }

    /**
     * Only the help text is reset; the radio keeps pointing at the subject, so a following click
     * still inserts into it.
     */
    private void onSubjectFocusLost(FocusEvent evt)
    {
       helpPane.setText(introText);
    }

    private void onMessageFocusGained(FocusEvent evt)
    {
       messageRadio.setSelected(true);
       helpPane.setText(bodyHelpText);
    }

    /**
     * Like onSubjectFocusLost, the radio choice survives so the message area stays the insert
     * target.
     */
    private void onMessageFocusLost(FocusEvent evt)
    {
       helpPane.setText(introText);
    }

    /**
     * The hand cursor is set on entry and the default restored on exit; a label left with the hand
     * cursor keeps it until the mouse leaves.
     */
    private void showDocTypeHandCursor(MouseEvent evt)
    {
        docTypeLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void hideDocTypeHandCursor(MouseEvent evt)
    {
        docTypeLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showDocSeriesHandCursor(MouseEvent evt)
    {
        docSeriesLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void hideDocSeriesHandCursor(MouseEvent evt)
    {
        docSeriesLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showIssueDateHandCursor(MouseEvent evt)
    {
        issueDateLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void hideIssueDateHandCursor(MouseEvent evt)
    {
        issueDateLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showDueDateHandCursor(MouseEvent evt)
    {
        dueDateLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void hideDueDateHandCursor(MouseEvent evt)
    {
        dueDateLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showClientNameHandCursor(MouseEvent evt)
    {
        clientNameLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void hideClientNameHandCursor(MouseEvent evt)
    {
        clientNameLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void showContactHandCursor(MouseEvent evt)
    {
        contactPersonLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    private void hideContactHandCursor(MouseEvent evt)
    {
        contactPersonLabel.setCursor(java.awt.Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Splits the target text at its caret, puts the token between the two halves with one space on
     * each side, then returns focus to the field with the caret right after the token.
     */
    private void insertPlaceholder(String placeholder)
    {
         String beginText="",endText="";
         // One radio in the group is selected from initComponents onward, so one of the two
         // branches runs on every click.
         if(messageRadio.isSelected())
         {
            // The caret is read before setText, because replacing the text moves the caret.
            int caretPosition=messageArea.getCaretPosition();
            beginText=messageArea.getText().substring(0,caretPosition);
            endText=messageArea.getText().substring(caretPosition);          
            // Example: text "Factura" with caret 7 and token "#nume client#" (13 chars) gives
            // "Factura #nume client# ", adding the token length plus 2 characters.
            messageArea.setText(beginText+" "+placeholder+" "+endText);  
            messageArea.requestFocus();
            // The offset is token length plus 1 for the leading space, so in the example the caret
            // lands at 7+13+1=21, between the token and the trailing space.
            messageArea.setCaretPosition(caretPosition+placeholder.length()+1);      
                
         }
         else
         {
             // Same split and rebuild as the message branch, applied to the single-line subject
             // field.
             if(subjectRadio.isSelected())
             {
                 int caretPosition=subjectField.getCaretPosition();
                 beginText=subjectField.getText().substring(0,caretPosition);
                 endText=subjectField.getText().substring(caretPosition);
                 // Spaces are added even when the caret is at the start or end, so inserting into
                 // an empty subject gives " #tip document# ".
                 subjectField.setText(beginText+" "+placeholder+" "+endText);
                 subjectField.requestFocus();
                 subjectField.setCaretPosition(caretPosition+placeholder.length()+1);
                 
             }        
         }         
    }

    /**
     * Reports whether Save was pressed at least once during this dialog's life; it is meaningful
     * after a modal dialog returns from setVisible.
     */
    public boolean isFinalizat()
    {
        return saved;
    }

    /**
     * Runs the dialog on its own for manual testing, with an unshown JFrame as parent and empty
     * subject and body.
     */
    public static void main(String args[])
    {
        // Construction is queued on the event dispatch thread because Swing components must be
        // created and shown there.
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                JDialogConfigurariAvansateMail dialog = new JDialogConfigurariAvansateMail(new javax.swing.JFrame(),true,"","");
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {
                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        // Closing through the title bar ends the process, since nothing else keeps
                        // the test launch alive.
                        System.exit(0);
                    }
                }
                                        );
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Widget fields are assigned only in initComponents; they are protected, so subclasses in the
     * same package or elsewhere can reach them.
     */
    protected javax.swing.JLabel clientNameLabel;
    protected javax.swing.ButtonGroup selectionGroup;
    protected javax.swing.JPanel placeholdersPanel;
    protected javax.swing.JLabel dueDateLabel;
    protected javax.swing.JLabel contactPersonLabel;
    protected javax.swing.JLabel issueDateLabel;
    protected javax.swing.JLabel docTypeLabel;
    protected javax.swing.JButton helpButton;
    protected javax.swing.JButton exitButton;
    protected javax.swing.JLabel messageLabel;
    protected javax.swing.JButton saveButton;
    protected javax.swing.JTextField subjectField;
    protected javax.swing.JLabel subjectLabel;
    protected javax.swing.JScrollPane messageScroll;
    protected javax.swing.JPanel buttonsPanel;
    protected javax.swing.JLabel docSeriesLabel;
    protected javax.swing.JTextArea messageArea;
    protected javax.swing.JPanel helpPanel;
    protected javax.swing.JPanel mainPanel;
    protected javax.swing.JRadioButton messageRadio;
    protected javax.swing.JRadioButton subjectRadio;
    protected javax.swing.JPanel settingsPanel;
    protected javax.swing.JPanel fieldsPanel;
}
