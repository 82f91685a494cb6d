/*
 * Square icon that reserves size pixels each way and draws only an outline, and only when a color
 * is set.
 */
package norsatro.swingutils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class BlankIcon implements Icon {
	private Color color;

	private int size;

	public BlankIcon() {
		this(null, 11);
	}

	public BlankIcon(Color color, int size) {
		this.color = color;
		this.size = size;
	}

	@Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
		if (color != null) {
			g.setColor(color);
			// Subtracting one keeps the outline within size pixels, since drawRect covers width
			// plus one.
			g.drawRect(x, y, size - 1, size - 1);
		}
	}

	@Override
  public int getIconWidth() {
		return size;
	}

	@Override
  public int getIconHeight() {
		return size;
	}
}
