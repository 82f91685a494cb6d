/*
 * Builds product suggestions from the articole table for the typed text. searchItems assembles one
 * SQL query piece by piece and adds to params in the same order the '?' marks appear: first the
 * store id for the stock column, then the store id again for the hide-if-zero filter, then the
 * like pattern. Each row becomes an HTML item with the matched part in bold and, when a store is
 * set, its stock in grey. The setters only change fields that the next search reads.
 */
package norsatro.swingutils.autosuggesters;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import norsatro.db.DBAccess;

/**
 * Product names (articole) as suggestions. With a store set (setGestiuneId) each suggestion also
 * shows the quantity in stock there, and with hideIfZero the products with no stock there are
 * left out. Services are offered only when includeServices is set.
 */
public class SBAutoSuggesterJTextFieldProduse extends SBAutoSuggesterJTextField {

    private boolean includeServices;
    private boolean hideIfZero = false;
    /**
     * A value of 0 or less means no store: the query gets no stock column and no stock filter,
     * whatever hideIfZero says.
     */
    private int gestiuneId = 0;

    public SBAutoSuggesterJTextFieldProduse(boolean showDeleteButton, boolean includeServices) {
        super();
        this.tableName = "articole";
        this.columnName = "denumire";
        this.idColumn = "articol_id";
        this.includeServices = includeServices;
        setShowDeleteButton(showDeleteButton);
        init();
    }

    public void setHideIfZero(boolean hideIfZero) {
        this.hideIfZero = hideIfZero;
    }

    public void setGestiuneId(int gestiuneId) {
        this.gestiuneId = gestiuneId;
    }

    @Override
    protected synchronized Object[] searchItems(String in) {
        ArrayList<Object> items = new ArrayList<Object>();
        in = in.replace('\0', '\n');
        ArrayList<Object> params = new ArrayList<Object>();
        String stock = "";
        if (gestiuneId > 0) {
            // This placeholder comes first in the query text, so its parameter has to be added
            // first.
            stock = ", (select ifnull(sum(s.cantitate), 0) from stoc_articole s where s.articol_id = a.articol_id and s.gestiune_id = ?) as stoc";
            params.add(gestiuneId);
        }
        String query = "select a.articol_id, a.denumire" + stock + " from articole a where a.deleted!='y' "
                + (includeServices ? "" : " and ifnull(a.is_serviciu, 0) = 0 ");
        if (gestiuneId > 0 && hideIfZero) {
            query += " and (select ifnull(sum(s.cantitate), 0) from stoc_articole s where s.articol_id = a.articol_id and s.gestiune_id = ?) > 0 ";
            params.add(gestiuneId);
        }
        // With empty input no name filter is added, so any non-deleted product can be listed, up
        // to maxListSize.
        if (!in.isEmpty()) {
            query += " and a.denumire like ? ";
            params.add("%" + in + "%");
        }
        query += getGlobalWhereClause() + " limit " + maxListSize;
        ResultSet rs = null;
        try {
            rs = DBAccess.selectRowsWithParams(query, params.toArray());
            if (rs == null) {
                return items.toArray();
            }
            while (rs.next()) {
                String found = rs.getString("denumire");
                if (found == null || found.trim().isEmpty()) {
                    continue;
                }
                String extra = "";
                if (gestiuneId > 0) {
                    BigDecimal qty = rs.getBigDecimal("stoc");
                    // Rows with a null or non-positive stock are dropped here as well, in line
                    // with the SQL filter.
                    if (hideIfZero && (qty == null || qty.signum() <= 0)) {
                        continue;
                    }
                    // stripTrailingZeros with toPlainString shows 12.500 as "12.5" and 100.00 as
                    // "100" rather than "1E+2".
                    extra = "<font color=\"gray\"> (stoc: " + (qty == null ? "0" : qty.stripTrailingZeros().toPlainString()) + ")</font>";
                }
                // Example: found "Surub M6" and input "m6" give i = 6 and "Surub <b>M6</b>"; the
                // match ignores case but keeps the product's own letters.
                int i = found.toLowerCase().indexOf(in.toLowerCase());
                if (i >= 0 && !in.isEmpty()) {
                    found = found.substring(0, i) + "<b>" + found.substring(i, i + in.length()) + "</b>" + found.substring(i + in.length());
                }
                items.add(createItem(rs.getString("articol_id"), "<html>" + found + extra + "</html>", true));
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
}
