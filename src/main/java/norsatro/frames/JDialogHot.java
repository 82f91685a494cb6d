/*
 * Internal frame that shows company data taken from the newest date_firma row, namely name, CIF
 * and a shortened address. For an admin user whose last name, first name and CNP are all filled
 * in, it also shows that user. The constructor stores name, CIF and the full address in fields.
 * handleMouseClick later sends them as query parameters to a web page opened when the image panel
 * is pressed. The order button hands off to Common.openPurchasePage.
 */
package norsatro.frames;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import norsatro.Common;
import norsatro.Messages;
import norsatro.cloud.DateSBC;
import norsatro.db.DBAccess;
import norsatro.db.beans.User;
import norsatro.swingutils.JImagePanel;
import norsatro.util.SBSwingUtils;
import norsatro.utils.SBDesktop;

public class JDialogHot extends javax.swing.JInternalFrame {

    /**
     * Must be set before initComponents, which builds the JImagePanel from it.
     */
    String imagePath = "";
    /**
     * These stay empty if the query finds no row or fails, and then the browser link carries empty
     * values.
     */
    String cif = "";
    String firmaName = "";
    String address = "";

    public JDialogHot(java.awt.Frame parent, boolean modal, String image) {
        try {
            imagePath = image;
            initComponents();
            String style = "font-family:Verdana;text-decoration:none;color:black;font-size: 12;";
            // Sorting descending on configuratie_id with limit 1 selects the row with the highest
            // id.
            ResultSet rs = DBAccess.selectRows("select * from date_firma order by configuratie_id desc limit 1");
            if (rs.next()) {
                nameLabel.setText("<html><div style='" + style + "'><b>" + rs.getString("denumire") + "</b></div></html>");
                this.firmaName = rs.getString("denumire");
                cifLabel.setText("<html><div style='" + style + "'>CIF: " + rs.getString("cif") + "</div></html>");
                this.cif = rs.getString("cif");
                
                String adr = rs.getString("adresa");
                // An empty address hides the label and leaves the address field empty.
                if (!adr.isEmpty()) {
                    StringTokenizer st = new StringTokenizer(adr, " ");
                    String newAdr = "";
                    while (st.hasMoreTokens()) {
                        String token = st.nextToken();
                        // A token is added only while the text so far plus the token stays under
                        // 50 characters, counting the trailing spaces; at length 45, a 4-character
                        // token gives 49 and is kept, but a 9-character one gives 54 and is
                        // skipped, though later short tokens can still fit.
                        if (newAdr.length() + token.length() < 50) {
                            newAdr += token + " ";
                        }
                    }
                    addressLabel.setText("<html><div style='" + style + "'>Adr: " + newAdr + "</div></html>");                    
                    // The field keeps the full address, not the shortened text, for the link.
                    this.address = rs.getString("adresa");
                }
                else addressLabel.setVisible(false);

                User user = Common.getLoggedUser();
                // The user line needs an admin with non-empty last name, first name and CNP; in
                // every other case the label is hidden.
                if (user.isAdmin() && !user.getNume().isEmpty() && !user.getPrenume().isEmpty() && !user.getCnp().isEmpty()){
                    userLabel.setText("<html><div style='" + style + "'>Nume: " + user.getNume() + " " + user.getPrenume() + " " + user.getCnp() + "</div></html>");
                }else userLabel.setVisible(false);
            }

            rs.close();
            setFrameIcon(new ImageIcon("./images/icons/icon.png"));
            pack();
        } catch (SQLException ex) {
            // On a database error the labels keep their defaults and the icon and pack steps are
            // skipped; setupDialog below still runs because it is outside the try.
            Logger.getLogger(JDialogHot.class.getName()).log(Level.SEVERE, null, ex);
        }
        SBSwingUtils.setupDialog(this);
    }

    private void initComponents() {
        floppyLabel = new javax.swing.JLabel();
        breadLabel = new javax.swing.JLabel();
        clockLabel = new javax.swing.JLabel();
        imagePanel = new JImagePanel(imagePath);
        infoPane = new javax.swing.JEditorPane();
        labelPanel = new javax.swing.JPanel();
        nameLabel = new javax.swing.JLabel();
        cifLabel = new javax.swing.JLabel();
        addressLabel = new javax.swing.JLabel();
        userLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        orderCodeButton = new javax.swing.JButton();

        floppyLabel.setIcon(new javax.swing.ImageIcon("./images/icons/floppy.jpg"));
        breadLabel.setIcon(new javax.swing.ImageIcon("./images/icons/roti.jpg"));
        clockLabel.setIcon(new javax.swing.ImageIcon("./images/icons/ceas.jpg"));

        // With the cloud activated the title is "Invoice Desk Cloud" plus the year; otherwise the
        // version name comes from Common.getVersiune parsed as an int, which throws if that string
        // is not numeric.
        setTitle(DateSBC.isCloudActivated("server", DBAccess.getFirmakey()) ? "Invoice Desk Cloud " + Common.getAn(): ("Invoice Desk " + Common.getAn() + " " + Common.getVersionName(Integer.parseInt(Common.getVersiune()))));
        getContentPane().setLayout(new java.awt.GridBagLayout());

        imagePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        imagePanel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        imagePanel.addMouseListener(new java.awt.event.MouseAdapter() {
            // Reacts on mouse press, not on a full click.
            public void mousePressed(java.awt.event.MouseEvent evt) {
                handleMouseClick(evt);
            }
        });
        imagePanel.setLayout(new java.awt.GridBagLayout());

        infoPane.setContentType("text/html");
        infoPane.setEditable(false);
        infoPane.setMinimumSize(new java.awt.Dimension(300, 70));
        infoPane.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 0.1;
        // The left inset of 70 shifts the HTML pane right inside the image panel.
        gridBagConstraints.insets = new java.awt.Insets(5, 70, 0, 0);
        imagePanel.add(infoPane, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 0.1;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        getContentPane().add(imagePanel, gridBagConstraints);

        labelPanel.setMaximumSize(new java.awt.Dimension(100, Integer.MAX_VALUE));
        labelPanel.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.01;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        labelPanel.add(nameLabel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        labelPanel.add(cifLabel, gridBagConstraints1);

        addressLabel.setMaximumSize(new java.awt.Dimension(200, 30));
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        labelPanel.add(addressLabel, gridBagConstraints1);

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        // Row 3 has nothing in it, and GridBagLayout gives an empty row no height, so the user
        // line sits right under the address.
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints1.insets = new java.awt.Insets(3, 0, 3, 0);
        labelPanel.add(userLabel, gridBagConstraints1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The left inset of 150 indents the company labels under the image.
        gridBagConstraints.insets = new java.awt.Insets(5, 150, 5, 5);
        getContentPane().add(labelPanel, gridBagConstraints);

        orderCodeButton.setText("Comanda cod");
        orderCodeButton.setIcon(new javax.swing.ImageIcon("./images/buttons/lock.png"));
        orderCodeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                handleOrderCode(evt);
            }
        });
        buttonPanel.add(orderCodeButton);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHEAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        getContentPane().add(buttonPanel, gridBagConstraints);

          pack();
    }

    private void handleWindowClosing(java.awt.event.WindowEvent evt) {
        // Any answer other than OK turns off closing for this close event only; the queued task
        // sets DISPOSE_ON_CLOSE again on the next event cycle, so a later close can proceed.
        if (Messages.showConfirm(this, "Sunteti sigur ca vreti sa inchideti aplicatia?", "Atentie ") != javax.swing.JOptionPane.OK_OPTION) {
            setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                }
            });
        }
    }

    private void handleOrderCode(java.awt.event.ActionEvent evt) {
        Common.openPurchasePage();
    }

    private void handleMouseClick(java.awt.event.MouseEvent evt) {
        // Without Desktop support a press does nothing.
        if (Desktop.isDesktopSupported()) {
            try {
                // deschide in browser pagina de raportare cu datele firmei
                String data = URLEncoder.encode("cif", "UTF-8") + "=" + URLEncoder.encode( this.cif , "UTF-8") + "&" +
                        URLEncoder.encode("firma", "UTF-8") + "=" + URLEncoder.encode(this.firmaName, "UTF-8") + "&" +
                        URLEncoder.encode("adresa", "UTF-8") + "=" + URLEncoder.encode(this.address, "UTF-8");
                SBDesktop.browse(new URI("http://www.billing-vendor.example/ilegal/?" + data));
            } catch (Exception ex) {
                Logger.getLogger(JDialogHot.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new JDialogInitial(null, true).setVisible(true);
            }
        });
    }

    private javax.swing.JButton orderCodeButton;
    private javax.swing.JEditorPane infoPane;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JLabel cifLabel;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel clockLabel;
    private javax.swing.JLabel breadLabel;
    private javax.swing.JLabel floppyLabel;
    private javax.swing.JLabel userLabel;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel labelPanel;
    private javax.swing.JPanel imagePanel;
}
