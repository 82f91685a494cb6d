package norsatro.swingutils.autosuggesters;


public class FastListUI extends javax.swing.plaf.basic.BasicListUI {
}
