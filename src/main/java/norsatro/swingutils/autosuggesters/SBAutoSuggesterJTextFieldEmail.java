/*
 * Suggests address-book rows for the last entry of a semicolon-separated address field.
 * searchItems splits the input at the last ';' and queries rows whose alias or e-mail contains the
 * typed part. It builds one EmailItem per row that has an e-mail. The item's name is the full
 * field text to apply, and its display is the HTML that the renderer set in the constructor shows
 * in the list.
 */
package norsatro.swingutils.autosuggesters;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import norsatro.db.DBAccess;

/**
 * Address field ("alias<email>;" entries) that suggests saved aliases for the entry being typed,
 * the text after the last ';'. Picking one completes that entry as "alias<email>;".
 */
public class SBAutoSuggesterJTextFieldEmail extends SBAutoSuggesterJTextField {

    protected String emailColumn;

    /** An address book row: shown as "alias <email>", applied as the whole field text. */
    static class EmailItem extends IdAndName {
        final String display;

        EmailItem(String id, String fieldText, String display) {
            super(id, fieldText, true);
            this.display = display;
        }
    }

    public SBAutoSuggesterJTextFieldEmail(String table, String aliasColumn, String emailColumn, String idName) {
        super();
        this.tableName = table;
        this.columnName = aliasColumn;
        this.emailColumn = emailColumn;
        this.idColumn = idName;
        init();
        // An EmailItem is shown by its display HTML instead of its toString; any other value
        // reaches DefaultListCellRenderer unchanged.
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList l, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object shown = (value instanceof EmailItem) ? ((EmailItem) value).display : value;
                return super.getListCellRendererComponent(l, shown, index, isSelected, cellHasFocus);
            }
        });
    }

    @Override
    protected synchronized Object[] searchItems(String in) {
        ArrayList<Object> items = new ArrayList<Object>();
        int cut = in.lastIndexOf(';') + 1;
        String prefix = in.substring(0, cut);
        String typed = in.substring(cut).trim();
        ResultSet rs = null;
        try {
            // Table and column names go into the SQL text, while the typed part is bound to both
            // like parameters; an empty typed part gives "%%", which matches every non-null value,
            // so up to maxListSize rows come back.
            rs = DBAccess.selectRowsWithParams("select " + idColumn + ", " + columnName + ", " + emailColumn
                    + " from " + tableName + " where " + columnName + " like ? or " + emailColumn + " like ? limit " + maxListSize,
                    new Object[]{"%" + typed + "%", "%" + typed + "%"});
            if (rs == null) {
                return items.toArray();
            }
            while (rs.next()) {
                // A null alias becomes an empty string, so the entry is applied as "<email>;".
                String alias = rs.getString(columnName) == null ? "" : rs.getString(columnName);
                String email = rs.getString(emailColumn);
                if (email == null || email.trim().isEmpty()) {
                    continue;
                }
                // Alias and e-mail are escaped so that their '<', '>' and '&' stay literal inside
                // the HTML shown in the list.
                String display = "<html>" + escape(alias) + " &lt;" + escape(email) + "&gt;</html>";
                // The applied text keeps every earlier entry in prefix and replaces only the entry
                // being typed.
                items.add(new EmailItem(rs.getString(idColumn), prefix + alias + "<" + email + ">;", display));
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return items.toArray();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
