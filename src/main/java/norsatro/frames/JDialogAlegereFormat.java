/*
 * A dialog for picking one of up to four document models, shown as clickable thumbnail labels with
 * a zoom button under each and a confirm button below. The constructor builds the widgets, stores
 * the starting choice, paints the thumbnails and attaches click listeners. A click only changes
 * selectedFormat and repaints the icons so the chosen one uses its "_selected" image. A zoom
 * button opens JDialogFormatView for that model number. The confirm button sets confirmed and
 * disposes the dialog, so a caller shows it, then reads isConfirmed and getSelectedFormat.
 */
package norsatro.frames;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import norsatro.Common;
import norsatro.util.SBSwingUtils;

public class JDialogAlegereFormat extends JDialog {

   private JButton confirmButton;
   /**
    * Set to true only by confirm(); closing the window through DISPOSE_ON_CLOSE leaves it false,
    * which is how a caller tells a confirmed choice from a cancelled one.
    */
   private boolean confirmed = false;
   private JButton zoomFormat1Button;
   private JButton zoomFormat2Button;
   private JButton zoomFormat3Button;
   private JButton zoomFormat4Button;
   private JLabel format1Label;
   private JLabel format2Label;
   private JLabel format3Label;
   private JLabel format4Label;
   private JLabel titleLabel;
   private JPanel thumbnailPanel;
   private JPanel modelPanel;
   private JPanel buttonPanel;
   private JSeparator firstSeparator;
   private JSeparator secondSeparator;
   private JSeparator thirdSeparator;

   /**
    * One-based model number, 1 to 4, matching the case labels in updateThumbnails and the number
    * passed to JDialogFormatView. It changes on every thumbnail click, before any confirmation, so
    * after a cancel it can hold a value the user only clicked.
    */
   private int selectedFormat = 1;

   /** Creates new form JDialogAlegereFormat */
   public JDialogAlegereFormat(Dialog parent, boolean modal, int formatSelected) {
      super(parent, modal);
      // Must run first: it creates every label, button and panel, and the removal and listener
      // code below dereferences those fields.
      initComponents();
      selectedFormat = formatSelected;
      // Runs after selectedFormat is set so the starting model is the one drawn with its selected
      // image.
      updateThumbnails();

      // the fourth model is only offered when enabled
      if (Common.isFourthFormatEnabled() == false) {
         thumbnailPanel.remove(thirdSeparator);
         thumbnailPanel.remove(format4Label);
         thumbnailPanel.remove(zoomFormat4Button);
         pack();
      }

      // Each thumbnail label acts as a click target, so it gets the hand cursor like the zoom
      // buttons.
      format1Label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      format2Label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      format3Label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      format4Label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

      // Each of the four listeners hard-codes its own model number and repaints, so a click
      // highlights the new thumbnail and un-highlights the previous one at once.
      format1Label.addMouseListener(new MouseAdapter() {

         @Override
         public void mouseClicked(MouseEvent evt) {
            selectedFormat = 1;
            updateThumbnails();
         }
      });

      format2Label.addMouseListener(new MouseAdapter() {

         @Override
         public void mouseClicked(MouseEvent evt) {
            selectedFormat = 2;
            updateThumbnails();
         }
      });

      format3Label.addMouseListener(new MouseAdapter() {

         @Override
         public void mouseClicked(MouseEvent evt) {
            selectedFormat = 3;
            updateThumbnails();
         }
      });

      format4Label.addMouseListener(new MouseAdapter() {

         @Override
         public void mouseClicked(MouseEvent evt) {
            selectedFormat = 4;
            updateThumbnails();
         }
      });

      // Comes after every pack() call so the dialog is centred using its final size; with a null
      // parent it is centred on the screen.
      setLocationRelativeTo(parent);

      SBSwingUtils.setupDialog(this);
   }

   /** This method is called from within the constructor to
    * initialize the form.
    */
   private void initComponents() {
      // One constraints variable is reused, but a fresh GridBagConstraints is created for every
      // add so settings such as anchor or fill do not carry over from one component to the next.
      java.awt.GridBagConstraints gridBagConstraints;

      modelPanel = new JPanel();
      titleLabel = new JLabel();
      thumbnailPanel = new JPanel();
      format1Label = new JLabel();
      zoomFormat1Button = new JButton();
      firstSeparator = new JSeparator();
      format2Label = new JLabel();
      zoomFormat2Button = new JButton();
      secondSeparator = new JSeparator();
      format3Label = new JLabel();
      zoomFormat3Button = new JButton();
      thirdSeparator = new JSeparator();
      format4Label = new JLabel();
      zoomFormat4Button = new JButton();
      buttonPanel = new JPanel();
      confirmButton = new JButton();

      // Closing by the window button disposes the dialog without calling confirm, leaving
      // confirmed false.
      setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setTitle("Modele document");
      getContentPane().setLayout(new GridBagLayout());

      // modelPanel stacks three rows in a single column: title at gridy 0, thumbnails at gridy 1,
      // button panel at gridy 2.
      modelPanel.setBorder(BorderFactory.createTitledBorder("Alege modelul documentului"));
      modelPanel.setLayout(new GridBagLayout());

      titleLabel.setFont(new Font("Verdana", Font.PLAIN, 20)); // NOI18N
      titleLabel.setText("Alege modelul dorit");
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      modelPanel.add(titleLabel, gridBagConstraints);

      // Thumbnails go in even columns 0, 2, 4 and 6 with separators in odd columns 1, 3 and 5;
      // each zoom button sits in row 1 under its label. Removing column 5 and 6 components for the
      // disabled fourth model leaves the first three columns unchanged.
      thumbnailPanel.setLayout(new GridBagLayout());

      // setOpaque(true) is needed for the white background to be painted; a JLabel is transparent
      // by default.
      format1Label.setBackground(new Color(255, 255, 255));
      format1Label.setMinimumSize(new Dimension(205, 270));
      format1Label.setOpaque(true);
      format1Label.setPreferredSize(new Dimension(184, 260));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      thumbnailPanel.add(format1Label, gridBagConstraints);

      // Name, text and icon are identical for all four zoom buttons; only the action listener
      // tells them apart by calling its own previewFormatN.
      zoomFormat1Button.setText("zoom");
      zoomFormat1Button.setToolTipText("");
      zoomFormat1Button.setMargin(new Insets(0, 0, 0, 0));
      zoomFormat1Button.setName("net");
      // Relative image paths are resolved against the process working directory, so the images
      // folder must be reachable from where the program is started.
      zoomFormat1Button.setIcon(new ImageIcon("./images/buttons/alege_zoom_ico.png"));
      zoomFormat1Button.setContentAreaFilled(false);
      zoomFormat1Button.setBorder(null);
      zoomFormat1Button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      zoomFormat1Button.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            previewFormat1(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(4, 5, 4, 0);
      thumbnailPanel.add(zoomFormat1Button, gridBagConstraints);

      // fill VERTICAL stretches the vertical separator to the full height of row 0, the height of
      // the thumbnail labels.
      firstSeparator.setForeground(new Color(216, 225, 230));
      firstSeparator.setOrientation(SwingConstants.VERTICAL);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints.insets = new Insets(5, 10, 5, 10);
      thumbnailPanel.add(firstSeparator, gridBagConstraints);

      format2Label.setBackground(new Color(255, 255, 255));
      format2Label.setMinimumSize(new Dimension(205, 270));
      format2Label.setOpaque(true);
      format2Label.setPreferredSize(new Dimension(184, 260));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      thumbnailPanel.add(format2Label, gridBagConstraints);

      zoomFormat2Button.setText("zoom");
      zoomFormat2Button.setToolTipText("");
      zoomFormat2Button.setMargin(new Insets(0, 0, 0, 0));
      zoomFormat2Button.setName("net");
      zoomFormat2Button.setIcon(new ImageIcon("./images/buttons/alege_zoom_ico.png"));
      zoomFormat2Button.setContentAreaFilled(false);
      zoomFormat2Button.setBorder(null);
      zoomFormat2Button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      zoomFormat2Button.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            previewFormat2(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 2;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(4, 5, 4, 0);
      thumbnailPanel.add(zoomFormat2Button, gridBagConstraints);

      secondSeparator.setForeground(new Color(216, 225, 230));
      secondSeparator.setOrientation(SwingConstants.VERTICAL);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 3;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints.insets = new Insets(5, 10, 5, 10);
      thumbnailPanel.add(secondSeparator, gridBagConstraints);

      format3Label.setBackground(new Color(255, 255, 255));
      format3Label.setMinimumSize(new Dimension(205, 270));
      format3Label.setOpaque(true);
      format3Label.setPreferredSize(new Dimension(184, 260));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 4;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      thumbnailPanel.add(format3Label, gridBagConstraints);

      zoomFormat3Button.setText("zoom");
      zoomFormat3Button.setToolTipText("");
      zoomFormat3Button.setMargin(new Insets(0, 0, 0, 0));
      zoomFormat3Button.setName("net");
      zoomFormat3Button.setIcon(new ImageIcon("./images/buttons/alege_zoom_ico.png"));
      zoomFormat3Button.setContentAreaFilled(false);
      zoomFormat3Button.setBorder(null);
      zoomFormat3Button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      zoomFormat3Button.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            previewFormat3(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 4;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(4, 5, 4, 0);
      thumbnailPanel.add(zoomFormat3Button, gridBagConstraints);

      thirdSeparator.setForeground(new Color(216, 225, 230));
      thirdSeparator.setOrientation(SwingConstants.VERTICAL);
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 5;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.fill = GridBagConstraints.VERTICAL;
      gridBagConstraints.insets = new Insets(5, 10, 5, 10);
      thumbnailPanel.add(thirdSeparator, gridBagConstraints);

      format4Label.setBackground(new Color(255, 255, 255));
      format4Label.setMinimumSize(new Dimension(205, 270));
      format4Label.setOpaque(true);
      format4Label.setPreferredSize(new Dimension(184, 260));
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 6;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.anchor = GridBagConstraints.NORTH;
      gridBagConstraints.insets = new Insets(5, 5, 5, 5);
      thumbnailPanel.add(format4Label, gridBagConstraints);

      zoomFormat4Button.setText("zoom");
      zoomFormat4Button.setToolTipText("");
      zoomFormat4Button.setMargin(new Insets(0, 0, 0, 0));
      zoomFormat4Button.setName("net");
      zoomFormat4Button.setIcon(new ImageIcon("./images/buttons/alege_zoom_ico.png"));
      zoomFormat4Button.setContentAreaFilled(false);
      zoomFormat4Button.setBorder(null);
      zoomFormat4Button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      zoomFormat4Button.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            previewFormat4(evt);
         }
      });
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 6;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.insets = new Insets(4, 5, 4, 0);
      thumbnailPanel.add(zoomFormat4Button, gridBagConstraints);

      // Weights of 0.1 let this panel take extra space when the dialog is resized, and NORTHWEST
      // keeps the thumbnails pinned to the top-left corner.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 0.1;
      gridBagConstraints.weighty = 0.1;
      gridBagConstraints.insets = new Insets(0, 6, 6, 5);
      modelPanel.add(thumbnailPanel, gridBagConstraints);

      // An empty titled border is used to draw a frame around the button area without a caption.
      buttonPanel.setBackground(new Color(240, 252, 255));
      buttonPanel.setBorder(BorderFactory.createTitledBorder(""));
      buttonPanel.setLayout(new GridBagLayout());

      confirmButton.setText("Alege model");
      confirmButton.setIcon(new ImageIcon("./images/buttons/ico_alege_format.png"));
      confirmButton.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent evt) {
            confirm(evt);
         }
      });
      // Empty GridBagLayout rows take no space, so gridy 3 places the only component of
      // buttonPanel in its first visible row.
      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 3;
      gridBagConstraints.insets = new Insets(15, 15, 15, 15);
      buttonPanel.add(confirmButton, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 2;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weighty = 0.1;
      modelPanel.add(buttonPanel, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.weightx = 0.1;
      gridBagConstraints.weighty = 0.1;
      // fill BOTH with weights lets modelPanel grow with the dialog's content pane.
      getContentPane().add(modelPanel, gridBagConstraints);

      // The first pack sizes the dialog for all four thumbnails; the constructor packs again if
      // the fourth is removed.
      pack();
   }

   /**
    * Marks the choice as accepted and closes; selectedFormat already holds the last clicked model,
    * so nothing else has to be stored here.
    */
   private void confirm(ActionEvent evt) {
      confirmed = true;
      dispose();
   }

   /**
    * Each preview passes this dialog as owner together with its fixed model number; the previews
    * are independent of selectedFormat, so zooming never changes the current choice.
    */
   private void previewFormat1(ActionEvent evt) {
      new JDialogFormatView(this, 1).setVisible(true);
   }

   private void previewFormat2(ActionEvent evt) {
      new JDialogFormatView(this, 2).setVisible(true);
   }

   private void previewFormat3(ActionEvent evt) {
      new JDialogFormatView(this, 3).setVisible(true);
   }

   private void previewFormat4(ActionEvent evt) {
      new JDialogFormatView(this, 4).setVisible(true);
   }

   /**
    * Every case sets all four icons, one "_selected" and three plain, so no earlier highlight
    * survives a change. For example, going from 1 to 2 swaps label 1 back to its plain image and
    * label 2 to its selected one. Each call loads fresh ImageIcon objects from disk.
    */
   private void updateThumbnails() {
      // There is no default branch: a value outside 1 to 4 sets no icons, and on the constructor's
      // call the labels then stay without images.
      switch (selectedFormat) {
         case 1:
            format1Label.setIcon(new ImageIcon("./images/icons/alege_format1_thumb_selected.jpg"));
            format2Label.setIcon(new ImageIcon("./images/icons/alege_format2_thumb.jpg"));
            format3Label.setIcon(new ImageIcon("./images/icons/alege_format3_thumb.jpg"));
            format4Label.setIcon(new ImageIcon("./images/icons/alege_format4_thumb.jpg"));
            break;
         case 2:
            format2Label.setIcon(new ImageIcon("./images/icons/alege_format2_thumb_selected.jpg"));
            format1Label.setIcon(new ImageIcon("./images/icons/alege_format1_thumb.jpg"));
            format3Label.setIcon(new ImageIcon("./images/icons/alege_format3_thumb.jpg"));
            format4Label.setIcon(new ImageIcon("./images/icons/alege_format4_thumb.jpg"));
            break;
         case 3:
            format3Label.setIcon(new ImageIcon("./images/icons/alege_format3_thumb_selected.jpg"));
            format1Label.setIcon(new ImageIcon("./images/icons/alege_format1_thumb.jpg"));
            format2Label.setIcon(new ImageIcon("./images/icons/alege_format2_thumb.jpg"));
            format4Label.setIcon(new ImageIcon("./images/icons/alege_format4_thumb.jpg"));
            break;
         case 4:
            format4Label.setIcon(new ImageIcon("./images/icons/alege_format4_thumb_selected.jpg"));
            format1Label.setIcon(new ImageIcon("./images/icons/alege_format1_thumb.jpg"));
            format2Label.setIcon(new ImageIcon("./images/icons/alege_format2_thumb.jpg"));
            format3Label.setIcon(new ImageIcon("./images/icons/alege_format3_thumb.jpg"));
            break;
      }
   }

   /**
    * Returns the last model drawn as selected; callers should pair it with isConfirmed, since the
    * value also changes on clicks that were never confirmed.
    */
   public int getSelectedFormat() {
      return selectedFormat;
   }

   /**
    * @param args the command line arguments
    */
   public static void main(String args[]) {
      // Standalone launcher that builds and shows the dialog on the Swing event thread, as Swing
      // components require.
      EventQueue.invokeLater(new Runnable() {

         @Override
         public void run() {
            // Company selection runs before the dialog is created, because the constructor's
            // Common.isFourthFormatEnabled() check comes after it.
            Common.selectFirma(norsatro.db.DBAccess.getFirmakey());
            // A null parent and modal true make setVisible block until the dialog is disposed,
            // starting with model 1 selected.
            JDialogAlegereFormat dialog = new JDialogAlegereFormat(null, true, 1);
            dialog.setVisible(true);
         }
      });
   }

   /**
    * @return the confirmed
    */
   public boolean isConfirmed() {
      // True only after the confirm button was pressed; a dialog closed from the window frame
      // returns false.
      return confirmed;
   }
}
