/*
 * Shows a transfer progress card. Its header holds a loader image overlaid by a percentage, a bold
 * title, a second title line and a close button; below it are a separator and a list of at most
 * three recent item rows. Callers drive the card through setPercentage, setTitle, setTitle2,
 * setLoaderImage and addItem. addItem drops the oldest row once three are shown and moves a
 * vertical glue to the end. Only the close button talks to the SideBarAction, sending this widget
 * with CloudConstants.MODE_CLOSE, and only when the one-argument constructor set the action.
 */
package norsatro.cloudRightSidePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import norsatro.Common;
import norsatro.mainLeftSidePanel.SideBarAction;

public class CloudDwlUpWidget extends JPanel implements CloudWidget {

  private SideBarAction action;
  /**
   * Added once by the constructor, after the grid rows are built.
   */
  private Component topGlue = Box.createVerticalGlue();
  /**
   * Shared glue that addItem removes and re-adds so that it always ends up as the last child of
   * this panel.
   */
  private Component bottomGlue = Box.createVerticalGlue();

  private JButton closeButton;
  private JLabel percentLabel;
  private JLabel loaderLabel;
  private JLabel titleLabel;
  private JLabel title2Label;
  private JPanel itemsPanel;
  private JPanel headerPanel;
  private JPanel progressPanel;
  private JSeparator separator;

  String companyName = "";

  public CloudDwlUpWidget() {
    initComponents();

    Font pFont = percentLabel.getFont();//scale font
    // Keeps the family and style but fixes the size at 8 for the percentage text drawn over the
    // loader image.
    percentLabel.setFont(new Font(pFont.getName(), pFont.getStyle(), 8));

    Font tFont = titleLabel.getFont();//scale font
    // Makes the title bold, keeping the size of the title's own font and taking the family from
    // percentLabel's original font.
    titleLabel.setFont(new Font(pFont.getName(), Font.BOLD, tFont.getSize()));

    add(topGlue);

    topGlue.setBackground(new Color(255,51,255));
    topGlue.setBackground(new Color(255,51,255));
  }

  public CloudDwlUpWidget(SideBarAction barAction) {
    this();
    this.action = barAction;
  }

  /**
   * Builds one row: gray text on the left that takes all spare width (weightx 1) and the icon on
   * the right. Both get a 5-pixel inset on the top and on the left.
   */
  public void addItem(String text, ImageIcon icon) {  
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    
    JLabel labelText = new JLabel(text);
    labelText.setForeground(new Color(0x969696));//gray
    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);//top 
    panel.add(labelText, gridBagConstraints);

    JLabel labelIcon = new JLabel();
    labelIcon.setIcon(icon);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 0);//top 
    panel.add(labelIcon, gridBagConstraints);

    // Keeps at most three rows. With three already present, the oldest at index 0 is removed
    // first, so a fourth item replaces the first and the list shows items two to four.
    if(itemsPanel.getComponentCount() >= 3) {
      itemsPanel.remove(0);
    }

    itemsPanel.add(panel);

    this.remove(bottomGlue);
    this.add(bottomGlue);//centralizare pe verticala
    // Re-lays out the card so that rows added after it is on screen take their place.
    this.revalidate();
  }

  public void setLoaderImage(ImageIcon icon) {
    loaderLabel.setIcon(icon);
  }

  public void setPercentage(int p) {
    // There is no range check: 45 gives "45%", and values above 100 or below 0 are shown as given.
    percentLabel.setText(p + "%");
  }

  public void setTitle(String title) {
    titleLabel.setText(title);
  }

  public void setTitle2(String title) {
    title2Label.setText(title);
  }

  /**
   * Reads back the label text, so it returns "jLabel1" until setTitle2 is called.
   */
  public String getTitle2() {
    return title2Label.getText();
  }
 
  @Override
  public String getCompanyNane() {
    return companyName;
  }

  @Override
  public void setCompanyName(String name) {
    // Only stores the name; unlike the conflict and done widgets, no label text changes.
    this.companyName = name;
  }

  
  private void initComponents() {
    headerPanel = new JPanel();
    progressPanel = new JPanel();
    percentLabel = new JLabel();
    loaderLabel = new JLabel();
    titleLabel = new JLabel();
    title2Label = new JLabel();
    closeButton = new JButton();
    separator = new JSeparator();
    itemsPanel = new JPanel();

    setBackground(new Color(247, 249, 250));
    setBorder(BorderFactory.createTitledBorder(""));
    setLayout(new GridBagLayout());

    headerPanel.setOpaque(false);
    headerPanel.setLayout(new GridBagLayout());

    progressPanel.setLayout(new GridBagLayout());

    percentLabel.setText("12%");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // percentLabel and loaderLabel share cell 0,0 of progressPanel, so they overlap. Swing paints
    // earlier-added children on top, so the percentage appears over the loader image.
    progressPanel.add(percentLabel, gridBagConstraints);

    loaderLabel.setIcon(new ImageIcon("./images/icons/loader_cloud.png")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    progressPanel.add(loaderLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridheight = 2;
    // Spanning two rows lets titleLabel (row 0) and title2Label (row 1) stack to the right of the
    // progress indicator.
    headerPanel.add(progressPanel, gridBagConstraints);

    titleLabel.setBackground(new Color(247, 249, 250));
    titleLabel.setText("jLabel2");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.01;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    // Default relative placement puts the title in column 1 of row 0, beside progressPanel.
    headerPanel.add(titleLabel, gridBagConstraints);

    title2Label.setText("jLabel1");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.01;
    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
    headerPanel.add(title2Label, gridBagConstraints);

    closeButton.setBackground(new Color(247, 249, 250));
    closeButton.setIcon(new ImageIcon("./images/buttons/close.png")); // NOI18N
    closeButton.setToolTipText("");
    closeButton.setMargin(new Insets(0, 0, 0, 0));
    closeButton.setName("refreshCloud"); // NOI18N
    closeButton.setContentAreaFilled(false);
    closeButton.setBorder(null);
    closeButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    closeButton.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseEntered(MouseEvent evt) {
        handleMouseEntered(evt);
      }
    });
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        handleAction(evt);
      }
    });
    closeButton.addFocusListener(new FocusAdapter() {
      @Override
      public void focusGained(FocusEvent evt) {
        handleFocusGained(evt);
      }
      @Override
      public void focusLost(FocusEvent evt) {
        handleFocusLost(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    // Column 2 of row 0 puts the close button at the top right of the header.
    headerPanel.add(closeButton, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.01;
    // The header takes row 0 of the outer grid; the separator and the items follow in rows 1 and
    // 2.
    add(headerPanel, gridBagConstraints);

    separator.setForeground(new Color(216, 223, 229));
    // The preferred size keeps the separator 2 pixels high, and the horizontal fill stretches it
    // to the column width.
    separator.setPreferredSize(new Dimension(150, 2));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 0.01;
    gridBagConstraints.insets = new Insets(5, 0, 0, 0);
    add(separator, gridBagConstraints);

    itemsPanel.setOpaque(false);
    itemsPanel.setLayout(new BoxLayout(itemsPanel, BoxLayout.Y_AXIS));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    // Only the items panel has vertical weight and fill BOTH, so any extra height in the card goes
    // to the item list.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weightx = 0.01;
    gridBagConstraints.weighty = 0.01;
    add(itemsPanel, gridBagConstraints);
  }

  private void handleMouseEntered(MouseEvent evt) {//GEN-FIRST:event_closeButtonMouseEntered
    // The cast holds because this handler is only wired to closeButton.
    Common.postToolTip((JComponent)evt.getSource());
  }//GEN-LAST:event_closeButtonMouseEntered

  private void handleAction(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
    if(action != null) {
      // The source is the close button. MODE_CLOSE marks a close-button click.
      action.onSideBarItemClick(this, (Component)evt.getSource(), CloudConstants.MODE_CLOSE);
    }
  }//GEN-LAST:event_closeButtonActionPerformed

  /**
   * This handler and the focus-lost one are empty, so focus changes on the close button have no
   * effect.
   */
  private void handleFocusGained(FocusEvent evt) {//GEN-FIRST:event_closeButtonFocusGained
  }//GEN-LAST:event_closeButtonFocusGained

  private void handleFocusLost(FocusEvent evt) {//GEN-FIRST:event_closeButtonFocusLost
  }//GEN-LAST:event_closeButtonFocusLost

}
