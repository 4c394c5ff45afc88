package kdFuncLbr;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

/**
 * Общие функции панелей: места полей в списке контроля, отметка меток полей.
 */
public class frameFunctions {

	public static Color colorCheck = new Color(220, 20, 60);
	public static Color colorRequared = new Color(0, 90, 200);

	/** Место поля категории 245 в списке полей контроля. */
	public int GetNumFieldByName_245(String sName) {
		return ControlShifrFields.GetNumField("245", sName);
	}

	/** Метка поля с ошибкой. */
	public void SetCheckControl(JLabel label) {
		label.setForeground(colorCheck);
	}

	/** Метка поля без ошибки. */
	public void SetUnCheckControl(JLabel label) {
		label.setForeground(Color.BLACK);
	}

	/** Метка обязательного, еще не заполненного поля (при загрузке панели). */
	public void SetCheckInitRequared(Component comp) {
		comp.setForeground(colorRequared);
	}
}
