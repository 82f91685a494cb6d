/*
 * Renders table cells as padded text labels, formatting the value by type. Boxed Doubles get two
 * decimals, and dates use the slash date or date-time format. An SBDate flagged by isLinie shows
 * "-", and any other value uses toString with line breaks turned into commas. Numbers are
 * right-aligned and everything else centred. The text is repeated as the tooltip, and unselected
 * rows are striped with the look-and-feel's even/odd colours when both are defined.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import norsatro.Common;

@SuppressWarnings("serial")
public class CellLabel extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected, boolean hasFocus,
												   int row, int column) {

		// A null value shows as empty text. Multi-line text stays on one line, so "a\nb" shows as
		// "a,b".
		String t = value == null ? "" : value.toString().replace("\n", ",");

		// Only a boxed Double is reformatted. Integer and BigDecimal values keep their toString
		// text, though they are still right-aligned below.
		if (value != null && value.getClass() == Double.class) {
			t = Common.formatDecimal((double) value, 2);
		}
		else if (value instanceof Date
				&& !(value instanceof SBDateTime || value instanceof SBDate)) {
			t = Common.slashDateFormat.format(value);
		}
		else if (value instanceof SBDateTime) {
			t = Common.slashDateTimeFormat.format(value);
		}
		else if (value instanceof SBDate) {
			// An SBDate marked as a line shows a dash instead of a date.
			if (((SBDate) value).isLinie()) {
				t = "-";
			}
			else {
				t = Common.slashDateFormat.format(value);
			}
		}


		if (value instanceof Double || value instanceof Integer || value instanceof BigDecimal) {
			// aliniere CELULA la dreapta
			setHorizontalAlignment(RIGHT);
		}
		else {
			// aliniere celula centrata
			setHorizontalAlignment(CENTER);
		}
		// Keeps 5 pixels of padding left and right.
		setBorder(new EmptyBorder(0, 5, 0, 5));
		setText(t);
		setToolTipText(t);
		setFont(table.getFont());

		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());

			// Striping applies only when both UIManager keys hold Colors. Row 0 takes the even
			// colour; otherwise the table background is used.
			if ((UIManager.get("Table.evenRowColor") instanceof Color && UIManager
					.get("Table.oddRowColor") instanceof Color)) {
				Color rc = row % 2 == 0 ? (Color) UIManager
						.get("Table.evenRowColor") : (Color) UIManager
						.get("Table.oddRowColor");
				setBackground(rc);
			} else {
				setBackground(table.getBackground());
			}
		}

		return this;
	}
}
