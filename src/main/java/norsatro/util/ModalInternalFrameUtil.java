/*
 * Shows a JInternalFrame as a modal dialog over a JFrame. It puts the internal frame in its own
 * desktop pane inside a ModalJPanel, which is added to the frame's layered pane at the modal
 * layer. A component listener keeps the panel's size matched to the layered pane. When the
 * internal frame closes, the panel is marked closed and removed, and the resize listener is
 * detached. Mouse listeners on the title bar's label and menu button are removed before showing,
 * and iconifying the internal frame iconifies the whole JFrame.
 */
package norsatro.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyVetoException;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import norsatro.swingutils.ModalJPanel;

public class ModalInternalFrameUtil {
	public static void showModalInternalFrame(final JFrame frame, final JInternalFrame modal, LinkedHashMap<Component, Point> drawComponents) throws PropertyVetoException {
		ModalJPanel panel = new ModalJPanel(drawComponents);
		
		panel.setOpaque(true);
		final JDesktopPane desktopPane = new JDesktopPane();
		// Not opaque, so the ModalJPanel behind it shows through everywhere except where the
		// internal frame is drawn.
		desktopPane.setOpaque(false);
		desktopPane.add(modal);
		
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// Fill BOTH with non-zero weights lets the desktop pane stretch over the whole cell
		// instead of keeping its preferred size.
		gridBagConstraints.weightx = 0.1;
		gridBagConstraints.weighty = 0.1;
		panel.add(desktopPane, gridBagConstraints);

		// build frame
		panel.setBounds(0, 0, 1000, 1000);
		panel.setVisible(true);
		panel.revalidate();
		
		removeTitleBarMouseListeners(modal);
		
		final JLayeredPane layeredPane = frame.getLayeredPane();
		final ModalComponentAdapter resizeAdapter = new ModalComponentAdapter(panel);
		layeredPane.addComponentListener(resizeAdapter);
		// Gives the panel its starting bounds, matching the layered pane; later size changes are
		// applied by ModalComponentAdapter.
		panel.setBounds(layeredPane.getX(), layeredPane.getY(), layeredPane.getWidth(), layeredPane.getHeight());
		
		modal.addInternalFrameListener(new ModalInternalFrameAdapter(frame, panel));
		// A second close listener detaches the resize adapter, so the layered pane stops resizing
		// a panel that has already been removed.
		modal.addInternalFrameListener(new InternalFrameAdapter() {
			public void internalFrameClosed(InternalFrameEvent e) {
				layeredPane.removeComponentListener(resizeAdapter);
			}
		});
		
		Rectangle rectangle = layeredPane.getBounds();
		// Centers the frame using its current size. For example, a 1000x800 layered pane and a
		// 400x300 frame give location (300, 250); a frame whose size is still zero gets its
		// top-left corner at the center.
		modal.setLocation(rectangle.width / 2 - modal.getSize().width / 2, rectangle.height / 2 - modal.getSize().height / 2);
		
		// prepare for modal
		
		layeredPane.add(panel, JLayeredPane.MODAL_LAYER);
		layeredPane.revalidate();
		modal.setVisible(true);
		// A vetoed selection throws PropertyVetoException out to the caller after the frame is
		// already visible.
		modal.setSelected(true);
	}

	public static class ModalComponentAdapter extends ComponentAdapter {
		JPanel panel;
		public ModalComponentAdapter(JPanel component) {
			panel = component;
		}

		public void componentResized(ComponentEvent e) {
			super.componentResized(e);
			// Always places the panel at 0,0 and uses only the resized component's width and
			// height, not its position.
			panel.setBounds(0, 0, e.getComponent().getWidth(), e.getComponent().getHeight());
			panel.revalidate();
		}
	}

	public static class ModalInternalFrameAdapter extends InternalFrameAdapter {
		private JFrame frame;
		ModalJPanel modalPanel;
		public ModalInternalFrameAdapter(JFrame frame, ModalJPanel modalJPanel) {
			this.frame = frame;
			this.modalPanel = modalJPanel;
		}

		public void internalFrameClosed(InternalFrameEvent e) {
			super.internalFrameClosed(e);
			modalPanel.setClosed(true);
			if(frame != null && modalPanel != null) {
				// Removing the panel and repainting clears the overlay from the frame.
				frame.getLayeredPane().remove(modalPanel);
				frame.repaint();
			}
			modalPanel = null;
		}

		public void internalFrameIconified(InternalFrameEvent e) {
			super.internalFrameIconified(e);
			if(frame != null) {
				// OR-ing ICONIFIED into the current state keeps any other state bits, such as
				// maximized, that were already set.
				frame.setExtendedState(JFrame.ICONIFIED | frame.getExtendedState());
			}
		}
	}
	
	private static void removeTitleBarMouseListeners(JInternalFrame modal) {
		modal.getActionMap();
		// The cast requires a BasicInternalFrameUI or subclass; any other UI delegate throws
		// ClassCastException here.
		final BasicInternalFrameUI ui = (BasicInternalFrameUI) modal.getUI();
		final JComponent titleBar = ui.getNorthPane();
		for (Component c : titleBar.getComponents()) {
		    // Only JLabel children and the child named "InternalFrameTitlePane.menuButton" lose
		    // their mouse listeners; the other title-bar buttons keep theirs.
		    if (c instanceof JLabel 
		    		|| "InternalFrameTitlePane.menuButton".equals(c.getName())) {
		    	for(MouseListener ml : c.getMouseListeners()) {
		    		((JComponent) c).removeMouseListener(ml);
		    	}
		    }
		}
	}
}
