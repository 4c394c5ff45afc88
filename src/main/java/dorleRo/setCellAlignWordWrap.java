/*
 * Renders a JTable cell as a styled text pane so long text wraps, with paragraph alignment fixed
 * once at construction. Every render call reuses this one component and refills its text, colours
 * and font from the table and the cell's selection state.
 */
package dorleRo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Отрисовка ячейки таблицы с переносом слов и выравниванием "CENTER" или "LEFT".
 */
@SuppressWarnings("serial")
public class setCellAlignWordWrap extends JTextPane implements TableCellRenderer {

	public setCellAlignWordWrap(String sAlign) {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		// Any value other than CENTER in any letter case, null included, gives left alignment.
		StyleConstants.setAlignment(attr, "CENTER".equalsIgnoreCase(sAlign) ? StyleConstants.ALIGN_CENTER : StyleConstants.ALIGN_LEFT);
		setParagraphAttributes(attr, true);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setText(value == null ? "" : value.toString());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setFont(table.getFont());
		return this;
	}
}
