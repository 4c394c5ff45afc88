/*
 * Shows a popup with cut, copy, paste and select-all for the text component that was
 * right-clicked. One listener instance remembers the last clicked component in a field, and the
 * four actions act on that component.
 */
package dorleRo;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Контекстное меню текстового поля: Вырезать, Копировать, Вставить, Выделить всё.
 */
public class ContextMenuMouseListener extends MouseAdapter {

	/**
	 * Set on each right-click. The popup actions use whichever component was clicked most
	 * recently.
	 */
	private JTextComponent textComponent;
	private JPopupMenu popup = new JPopupMenu();

	@SuppressWarnings("serial")
	public ContextMenuMouseListener() {
		popup.add(new AbstractAction("Вырезать") {
			public void actionPerformed(ActionEvent e) {
				textComponent.cut();
			}
		});
		popup.add(new AbstractAction("Копировать") {
			public void actionPerformed(ActionEvent e) {
				textComponent.copy();
			}
		});
		popup.add(new AbstractAction("Вставить") {
			public void actionPerformed(ActionEvent e) {
				textComponent.paste();
			}
		});
		popup.addSeparator();
		popup.add(new AbstractAction("Выделить всё") {
			public void actionPerformed(ActionEvent e) {
				textComponent.selectAll();
			}
		});
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e) && e.getSource() instanceof JTextComponent) {
			textComponent = (JTextComponent) e.getSource();
			textComponent.requestFocus();
			boolean bEdit = textComponent.isEditable() && textComponent.isEnabled();
			// Items 0 and 2 are Cut and Paste; the separator is item 3. They are disabled on
			// read-only or disabled fields, while Copy and Select all stay available.
			popup.getComponent(0).setEnabled(bEdit);
			popup.getComponent(2).setEnabled(bEdit);
			popup.show(textComponent, e.getX(), e.getY());
		}
	}
}
