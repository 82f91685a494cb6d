/*
 * Builds the 330 by 60 notification box that CloudExternalManager shows and hides. An outer
 * GridBagLayout fills itself with contentPanel, which holds the icon and the close icon on the
 * first row and the text label across both columns below. Hovering the close icon swaps its image,
 * and clicking it is forwarded to the SideBarAction with userData 1. setType recolours the
 * background and a 5 px bottom border for each NotificationType.
 */
package norsatro.cloudExternalNotification;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norsatro.mainLeftSidePanel.SideBarAction;

public class JPanelNotification extends JPanel {

    private SideBarAction barAction;

    private JLabel closeIcon;
    private JLabel iconLabel;
    private JLabel textLabel;
    private JPanel contentPanel;

    public JPanelNotification(SideBarAction barAction) {
        // Starts empty with the DONE colours.
        this(barAction,"", NotificationType.DONE);
    }

    public JPanelNotification(SideBarAction barAction, String text, NotificationType nt) {
        // initComponents must run first because setText and setType use the labels and
        // contentPanel it creates.
        initComponents();
        setText(text);
        setType(nt);
        // Assigned after setup; onMouseClicked checks for null, so without a SideBarAction a close
        // click does nothing.
        this.barAction = barAction;
    }

    private void initComponents() {

        contentPanel = new JPanel();
        iconLabel = new JLabel();
        textLabel = new JLabel();
        closeIcon = new JLabel();

        setBackground(new Color(204, 204, 204));
        setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        setMaximumSize(new Dimension(330, 60));
        setMinimumSize(new Dimension(330, 60));
        setPreferredSize(new Dimension(330, 60));
        setLayout(new GridBagLayout());

        contentPanel.setLayout(new GridBagLayout());

        // ImageIcon with a file name loads from a path relative to the working directory, so the
        // images folder must sit beside where the program starts.
        iconLabel.setIcon(new ImageIcon("./images/icons/icon-mic.png")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(iconLabel, gridBagConstraints);

        textLabel.setFont(new Font("Tahoma", Font.PLAIN, 12)); // NOI18N
        textLabel.setForeground(new Color(103, 103, 103));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Spanning two columns lets the message run under both the icon and the close icon.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(textLabel, gridBagConstraints);

        closeIcon.setIcon(new ImageIcon("./images/buttons/cross-small-disable.png")); // NOI18N
        closeIcon.setCursor(new Cursor(Cursor.HAND_CURSOR));
        closeIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                onMouseEntered(evt);
            }

            public void mouseExited(java.awt.event.MouseEvent evt) {
                onMouseExited(evt);
            }

            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onMouseClicked(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // Anchored top-right so the close icon stays in the corner while the panel height changes
        // during a slide.
        gridBagConstraints.anchor = GridBagConstraints.NORTHEAST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        contentPanel.add(closeIcon, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.weighty = 0.1;
        // Fill BOTH with nonzero weights makes contentPanel take the whole notification, so its
        // border and background cover the box.
        add(contentPanel, gridBagConstraints);
    }

    private void onMouseEntered(MouseEvent evt) {
        closeIcon.setIcon(new ImageIcon("./images/buttons/cross-small-enable.png"));
    }

    private void onMouseExited(MouseEvent evt) {
        closeIcon.setIcon(new ImageIcon("./images/buttons/cross-small-disable.png"));
    }

    private void onMouseClicked(MouseEvent evt) {
        if (barAction != null) {
            // Sends 1 as userData, the value CloudExternalManager.onSideBarItemClick checks before
            // sliding the panel down.
            barAction.onSideBarItemClick(this, (Component) evt.getSource(), 1);
        }
    }

    /**
     * Exposes the text label so the manager can set its cursor and attach or remove its click
     * listener.
     */
    public JLabel getjLabelText() {
        return textLabel;
    }

    public void setText(String text) {
        textLabel.setText(text);
    }

    /**
     * A null type matches no branch and leaves the previous colours; each branch sets both the
     * border colour and the background.
     */
    public void setType(NotificationType nt) {

        if (nt == NotificationType.DONE) {
            contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 5, 0, new Color(132, 179, 19)));
            contentPanel.setBackground(new Color(251, 255, 241));
        }

        if (nt == NotificationType.ERROR) {
            contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 5, 0, new Color(255, 187, 2)));
            contentPanel.setBackground(new Color(255, 251, 240));
        }

        if (nt == NotificationType.CONFLICT) {
            contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 5, 0, new Color(199, 15, 15)));
            contentPanel.setBackground(new Color(255, 245, 244));
        }

        // Revalidate and repaint so the new border and background show on a panel that is already
        // visible.
        revalidate();
        repaint();
    }
}
