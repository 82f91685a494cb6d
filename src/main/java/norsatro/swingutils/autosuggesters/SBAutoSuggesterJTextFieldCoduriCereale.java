package norsatro.swingutils.autosuggesters;

import java.awt.Color;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.UIManager;

import norsatro.Common;
import norsatro.db.DBAccess;

public class SBAutoSuggesterJTextFieldCoduriCereale extends SBAutoSuggesterJTextField
{

    public SBAutoSuggesterJTextFieldCoduriCereale()
    {
        this(false);
    }

    public SBAutoSuggesterJTextFieldCoduriCereale(boolean showDeleteButton) {
        //table,    column,         idName
        super("nomenclator_cereale", "cod", "nomenclator_cereale_id", showDeleteButton);
    }

    @Override
    protected synchronized Object[] searchItems(String in)
    {

        ArrayList<Object> newListItems = new ArrayList<>();
        try {

            String whc = "";
            in = in.replace('\u0000', '\n');
            if (!in.equals("")) {
                // match either the code or the name
                whc = " and " + columnName + " like " + Common.quoteSql("%" + in + "%") + " or denumire like " + Common.quoteSql("%" + in + "%");
            }
            
            ResultSet rs = DBAccess.selectRows(
                    "SELECT *, cod || '<font> - '||denumire||' </font>' as found FROM nomenclator_cereale WHERE 1=1 " + whc
            );

            if (rs != null) {
                while (rs.next()) {
                    String found = rs.getString("found");
                    
                    if (found == null || found.trim().equals(""))
                        continue;

                    String lowerFound = found.toLowerCase();
                    String lowerIn = in.toLowerCase();
                    int fontStart = lowerFound.indexOf("<font>");
                    int fontEnd = lowerFound.lastIndexOf("</font>");
                    int pos;
                    if (fontStart >= 0 && fontEnd > fontStart) {
                        // look in the code first, then in the name, never inside the markup
                        pos = lowerFound.substring(0, fontStart).indexOf(lowerIn);
                        if (pos < 0) {
                            int namePos = lowerFound.substring(fontStart + "<font>".length(), fontEnd).indexOf(lowerIn);
                            if (namePos >= 0)
                                pos = fontStart + "<font>".length() + namePos;
                        }
                    } else {
                        pos = lowerFound.indexOf(lowerIn);
                    }

                    if (pos >= 0 && !in.equals("")) {

                        found = found.substring(0, pos) + "<b>" +
                                found.substring(pos, pos + in.length()) +
                                "</b>" + found.substring(pos + in.length());
                    }
                    found = "<html>" + found + "</html>";
                    newListItems.add(createItem(rs.getString(idColumn), found, true));
                }
                rs.close();
            } else {
                System.err.println("rs null!");
            }
            
            if (newListItems.isEmpty() && alertIfNoMatch && (in != null) && (!in.isEmpty())) {
            	Toolkit.getDefaultToolkit().beep();
            	setBackground(UIManager.getColor("TextField.alertColor") != null ? UIManager.getColor("TextField.alertColor") : Color.PINK);
            	setForeground(UIManager.getColor("TextField.alertForegroundColor") != null ? UIManager.getColor("TextField.alertForegroundColor") : Color.BLACK);
            }
            else {
            	if (newListItems.size() > 0 && alertIfNoMatch) {
					setBackground(UIManager.getColor("TextField.background"));
					setForeground(UIManager.getColor("TextField.foreground"));
            	}
			}
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return newListItems.toArray();
    }

}
