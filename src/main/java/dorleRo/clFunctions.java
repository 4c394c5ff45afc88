package dorleRo;

import java.awt.Component;
import java.awt.Container;

import javax.swing.text.JTextComponent;

/**
 * Общие функции окон.
 */
public class clFunctions {

	/** Контекстное меню для всех текстовых компонентов контейнера. */
	public void FieldsSetPopup(Container c) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextComponent) comp.addMouseListener(new ContextMenuMouseListener());
			if (comp instanceof Container) FieldsSetPopup((Container) comp);
		}
	}
}
