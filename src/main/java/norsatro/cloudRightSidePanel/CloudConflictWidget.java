/*
 * Shows a conflict status card: an icon, a red label reading "Conflict" plus a company name, and a
 * borderless close button, all in one GridBagLayout row. A click on the card and a press of the
 * close button both call SideBarAction.onSideBarItemClick with this widget as the first argument.
 * The third argument, CloudConstants.MODE_ITEM or MODE_CLOSE, tells the receiver which of the two
 * was hit. Only the one-argument constructor sets the action, so a widget built without it ignores
 * both kinds of click.
 */
package norsatro.cloudRightSidePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norsatro.Common;
import norsatro.mainLeftSidePanel.SideBarAction;

public class CloudConflictWidget extends JPanel implements CloudWidget {
  /**
   * Receiver for both click paths. It stays null unless the one-argument constructor was used, and
   * both handlers check for null before calling it.
   */
  private SideBarAction action;

    
  private JButton closeButton;
  private JLabel iconLabel;
  private JLabel statusLabel;

  /**
   * Starts as the empty string, so getCompanyNane returns "" until setCompanyName is called.
   */
  String companyName = "";

  public CloudConflictWidget() {
    initComponents();
  }

  public CloudConflictWidget(SideBarAction barAction) {
    // Delegates to the no-argument constructor so the child components and listeners exist first.
    // The listeners read action only when an event fires, so assigning it afterwards still takes
    // effect.
    this();
    this.action = barAction;
  }
   
  @Override
  public String getCompanyNane() {
    return companyName;
  }

  @Override
  public void setCompanyName(String name) {
    this.companyName = name;
    // Overwrites the whole label on each call rather than appending. For example,
    // setCompanyName("North") followed by setCompanyName("South") leaves "Conflict South".
    this.statusLabel.setText("Conflict " + name);
  }

  
  private void initComponents() {//GEN-BEGIN:initComponents
    iconLabel = new JLabel();
    statusLabel = new JLabel();
    closeButton = new JButton();

    setBackground(new Color(247, 249, 250));
    setBorder(BorderFactory.createTitledBorder(""));
    setCursor(new Cursor(Cursor.HAND_CURSOR));
    // This listener is on the panel itself, so it reports MODE_ITEM. Clicks on the close button go
    // to the button's action listener instead.
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent evt) {
        handleMouseClicked(evt);
      }
    });
    setLayout(new GridBagLayout());

    iconLabel.setIcon(new ImageIcon("./images/icons/cross-small-r.png")); // NOI18N
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.LINE_START;
    add(iconLabel, gridBagConstraints);

    statusLabel.setForeground(new Color(255, 0, 0));
    statusLabel.setText("Conflict");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    // Only the status label has a non-zero weightx, so all spare width goes to its column and the
    // close button ends up at the right edge.
    gridBagConstraints.weightx = 0.01;
    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
    add(statusLabel, gridBagConstraints);

    closeButton.setBackground(new Color(247, 249, 250));
    closeButton.setIcon(new ImageIcon("./images/buttons/close.png")); // NOI18N
    closeButton.setToolTipText("");
    closeButton.setMargin(new Insets(0, 0, 0, 0));
    closeButton.setName("refreshCloud"); // NOI18N
    // With no content fill and no border, only the close icon is drawn over the panel background.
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
    // Column 2 places the button after the icon and the label, which take columns 0 and 1 through
    // the default relative placement.
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
    add(closeButton, gridBagConstraints);
  }//GEN-END:initComponents
  
   private void handleMouseEntered(MouseEvent evt) {//GEN-FIRST:event_closeButtonMouseEntered
     // The cast holds because this handler is only reached from the listener registered on
     // closeButton.
     Common.postToolTip((JComponent)evt.getSource());
   }//GEN-LAST:event_closeButtonMouseEntered

   private void handleAction(ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
     if(this.action != null) {
       // The source is the close button. MODE_CLOSE marks a close-button click.
       this.action.onSideBarItemClick(this, (Component)evt.getSource(), CloudConstants.MODE_CLOSE);
     }
   }//GEN-LAST:event_closeButtonActionPerformed

  /**
   * This handler and the focus-lost one are empty, so focus changes on the close button do
   * nothing.
   */
  private void handleFocusGained(FocusEvent evt) {//GEN-FIRST:event_closeButtonFocusGained
  }//GEN-LAST:event_closeButtonFocusGained

  private void handleFocusLost(FocusEvent evt) {//GEN-FIRST:event_closeButtonFocusLost
  }//GEN-LAST:event_closeButtonFocusLost

  private void handleMouseClicked(MouseEvent evt) {//GEN-FIRST:event_handleMouseClicked
    if(this.action != null) {
      // The source is this panel. MODE_ITEM marks a click on the item itself.
      this.action.onSideBarItemClick(this, (Component)evt.getSource(), CloudConstants.MODE_ITEM);
    }
  }//GEN-LAST:event_handleMouseClicked

}
