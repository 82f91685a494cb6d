/*
 * Test table model over fixed rows of name, amount and id: getData counts its calls in loads and
 * returns a copy of source, and reapplySort orders data by name only while sortByName is set.
 */
package norsatro.swingutils;

import java.util.ArrayList;
import java.util.Comparator;

/** A model over fixed rows {name, amount, id}; sortable by name like the dialogs' models. */
class SBTableModelTestSupport extends SBAbstractTableModel {

    ArrayList<Object[]> source = new ArrayList<Object[]>();
    boolean sortByName = false;
    int loads = 0;

    SBTableModelTestSupport(int rows) {
        columnNames = new String[]{"Denumire", "Valoare"};
        preferredColumnWidths = new int[]{120, 60};
        for (int i = 0; i < rows; i++) {
            // Names run backwards: with 3 rows they are r3, r2, r1 against amounts 0, 10, 20, so a
            // sort by name reverses the order.
            source.add(new Object[]{"r" + (rows - i), i * 10, 1000 + i});
        }
    }

    @Override
    public ArrayList<Object[]> getData() {
        loads++;
        return new ArrayList<Object[]>(source);
    }

    @Override
    public void reapplySort() {
        if (sortByName) {
            data.sort(Comparator.comparing((Object[] r) -> (String) r[0]));
        }
    }
}
