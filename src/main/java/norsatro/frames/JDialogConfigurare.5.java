package norsatro.frames;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Observer;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import norsatro.Config;
import norsatro.Messages;
import norsatro.db.beans.Articol;
import norsatro.ecr.ActivaECR;
import norsatro.ecr.DatecsECR;
import norsatro.ecr.ECREvent;
import norsatro.ecr.ECRListener;
import norsatro.ecr.EltradeECR;
import norsatro.ecr.Partner500ejECR;
import norsatro.ecr.SapelECR;

public class JDialogConfigurare extends JDialog implements Observer
{
  String titleText = "";
  String subtitleText = "";
  Dimension buttonSize = new Dimension(100, 70);
  public static final String FORMAT_GIF = "gif";
  public static final String FORMAT_TIFF = "tiff";
  public static final String FORMAT_TIF = "tif";
  public static final String FORMAT_PNG = "png";
  protected static String premiumExpiredMessage =
          "<div style=\"font-family:Tahoma;font-size:14;color:red\" align=\"center\">Contul dumneavoastra premium a expirat.</div>";

  boolean enabled = true;
  public static long lastSaveTime = 0L;
  public static long lastCheckTime = 0L;
  public static long lastUpdateTime = 0L;
  public static long lastSyncTime = 0L;
  public static long lastRefreshTime = 0L;

  private JCheckBox ecrFullNamesCheckBox;
  private JCheckBox articleCheckBox;
  private JComboBox ecrModelCombo;
  private JTextArea addressArea2;
  private JTextField ecrPathField;
  private JTextField ecrFileField;


  /**
   * Prints a three-item test receipt with a fixed document name on the device chosen in
   * ecrModelCombo, using the path, header text and options currently typed in the dialog rather
   * than saved settings.
   */
  private void printTestReceipt(ActionEvent evt)
  {
    ArrayList<Articol> list = new ArrayList<>();
    // In each test item the third amount is the product of the two before it: 2 × 3 = 6, 2.25 × 3
    // = 6.75 and 2.25 × 0.61 = 1.3725. Changing one amount without the others breaks that
    // relation.
    list.add(new Articol("Articol 1", "buc", "RON", new BigDecimal(2), new BigDecimal(3), new BigDecimal(6), ' '));
    list.add(new Articol("Articol 2", "buc", "RON", new BigDecimal("2.25"), new BigDecimal("3"), new BigDecimal("6.75"), ' '));
    // The long name in this item exercises how a long article name is sent to the device, together
    // with the full-names checkbox.
    list.add(new Articol("Articol 3 denumire articol trei ....", "buc", "RON", new BigDecimal("2.25"), new BigDecimal("0.61"), new BigDecimal("1.3725"), ' '));


    new ECRListener()
            {

              @Override
              public void onEcrEvent(ECREvent event)
              {
                if (!isVisible())
                  return;
                if (event.getId() == 0)
                {
                  if (isVisible())
                    Messages.showInfo(JDialogConfigurare.this, "Bonul a fost tiparit cu succes!", "Bon");
                } else if (isVisible())
                  Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
              }
            };
    // parseInt runs before any try block, so a missing or non-numeric "ecr_logical_number" flag
    // throws NumberFormatException out of this method and nothing is printed.
    int ln = Integer.parseInt(new Config().getFlagValue("ecr_logical_number"));


    // The combo index picks the device class. Index 0 and any index above 5 fall to the default
    // branch and print nothing, without a message.
    switch (ecrModelCombo.getSelectedIndex())
    {
      case 1: // Datecs
        try
        {
          DatecsECR eecr;

          // Only DatecsECR takes the extra BigDecimal.ZERO argument. Datecs and Sapel take the
          // file name from ecrFileField, EltradeECR takes none, and Activa and Partner500ej use
          // the fixed names "bon.txt" and "bon.inp".
          eecr = new DatecsECR(list, null, "test", ecrPathField.getText(), addressArea2.getText(), "", ecrFullNamesCheckBox.isSelected(), ecrFileField.getText(), ln, 1, BigDecimal.ZERO);

          // checkTotals runs before print. In every branch a RuntimeException from either call is
          // shown with its message, while an IOException gets only the generic text.
          eecr.checkTotals();
          eecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 2: // Eltrade
        try
        {
          EltradeECR eecr;

          eecr = new EltradeECR(list, null, "test", ecrPathField.getText(), addressArea2.getText(), "", ecrFullNamesCheckBox.isSelected(), ln, 1);

          eecr.checkTotals();
          eecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 3: // Sapel
        try
        {
          SapelECR secr;

          secr = new SapelECR(list, null, "test", ecrPathField.getText(), addressArea2.getText(), "", ecrFullNamesCheckBox.isSelected(), ecrFileField.getText(), ln, 1);

          secr.checkTotals();
          secr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 4:
        try
        {
          ActivaECR aecr;

          aecr = new ActivaECR(list, null, "test", ecrPathField.getText(), addressArea2.getText(), "", ecrFullNamesCheckBox.isSelected(), "bon.txt", ln, 1);

          aecr.checkTotals();
          aecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      case 5:
        try
        {
          Partner500ejECR pecr;

          pecr = new Partner500ejECR(list, null, "test", ecrPathField.getText(), addressArea2.getText(), "", ecrFullNamesCheckBox.isSelected(), "bon.inp", ln, 1);

          pecr.checkTotals();
          pecr.print();
        } catch (IOException ex)
        {
          ex.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!", "Eroare tiparire bon");
        } catch(RuntimeException rte)
        {
          rte.printStackTrace();
          Messages.showError(JDialogConfigurare.this, "Bonul nu a fost tiparit!\n"+rte.getMessage(), "Eroare tiparire bon");
        }
        break;
      default:
        break;
    }
  }

  private void onEcrModelChanged(ItemEvent evt)
  {
    applyInvoiceType(ecrModelCombo.getSelectedIndex());
  }

  // Shows the component's tooltip right away through its "postTip" action
  private void postToolTipOnPress(MouseEvent evt)
  {
    // The cast assumes this handler is only attached to JComponents; any other event source throws
    // ClassCastException.
    JComponent component = (JComponent) evt.getSource();
    // Swing's ToolTipManager registers "postTip" in the action map of components that have a
    // tooltip. Without one the lookup returns null and the event is ignored.
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      // The component is the event source so the action shows that component's tooltip. The
      // command string is left empty.
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  /**
   * Same as postToolTipOnPress; each postToolTipOn method handles a different mouse event with
   * identical logic.
   */
  private void postToolTipOnRelease(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnEnter(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnExit(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void ignoreMouseEnter(MouseEvent evt)
  {
  }
  private void ignoreMouseExit(MouseEvent evt)
  {
  }
  private void postToolTipOnMove(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnDrag(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnClick(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnWheel(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }
  private void postToolTipOnHover(MouseEvent evt)
  {
    JComponent component = (JComponent) evt.getSource();
    Action toolTipAction = component.getActionMap().get("postTip");
    if (toolTipAction != null)
    {
      ActionEvent postTip = new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "");
      toolTipAction.actionPerformed(postTip);
    }
  }

}
