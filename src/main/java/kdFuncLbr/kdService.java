/*
 * Collects helper routines used across windows. WriteLog appends tab-separated lines to a log file
 * in the working directory. SetCustomControlView restyles every component of a frame.
 * GetNameFromShifr maps category codes to display names, and ChangeDates copies election dates
 * from one database connection to another. The methods share only the static colours, and
 * ChangeDates reports its SQL failures through WriteLog.
 */
package kdFuncLbr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.SystemColor;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

/**
 * Служебные функции: журнал, общий вид окон, наименования категорий, перенос дат выборов.
 */
public class kdService {

	public static Color colorBorderField = new Color(160, 180, 210);
	public static Color colorDrawLines = new Color(120, 150, 200);
	public static Color colorAlternateRowTable = new Color(235, 242, 252);

	/** Добавляет в журнал kdlist.log рабочего каталога строку: время, код, место, сообщение. */
	public void WriteLog(String sCode, String sWhere, String sMessage) {
		// The file is opened in append mode, so earlier entries are kept, and try-with-resources
		// closes the writer even when the write fails. An IOException is only printed to the error
		// stream and is not passed to the caller.
		try (FileWriter fw = new FileWriter("kdlist.log", true)) {
			fw.write(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new Date()) + "\t" + sCode + "\t" + sWhere + "\t"
					+ (sMessage == null ? "" : sMessage) + System.lineSeparator());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Общий вид элементов окна: рамки полей, белый фон, цвета кнопок и таблиц. */
	public void SetCustomControlView(JFrame frame) {
		SetView(frame.getContentPane());
	}

	/**
	 * Walks the container tree depth-first. One component can match several checks: a JTextArea
	 * gets both a white background and the border. Every Container, which includes every Swing
	 * component, is descended into in turn.
	 */
	private void SetView(Container c) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextField) {
				((JTextField) comp).setBorder(new MatteBorder(1, 1, 1, 1, colorBorderField));
			}
			if (comp instanceof JTextArea) {
				((JTextArea) comp).setBackground(Color.WHITE);
				((JTextArea) comp).setBorder(new MatteBorder(1, 1, 1, 1, colorBorderField));
			}
			if (comp instanceof JPanel || comp instanceof JCheckBox) {
				comp.setBackground(Color.WHITE);
			}
			if (comp instanceof JTable) {
				((JTable) comp).setGridColor(colorBorderField);
				((JTable) comp).setShowVerticalLines(false);
			}
			if (comp instanceof JButton) {
				JButton btn = (JButton) comp;
				btn.setBackground(Color.WHITE);
				// Buttons labelled "Удалить", compared ignoring case, get red text and a red
				// rounded border. All other buttons use the system highlight colour with the usual
				// field-border colour.
				if ("Удалить".equalsIgnoreCase(btn.getText())) {
					btn.setForeground(new Color(220, 20, 60));
					btn.setBorder(new LineBorder(new Color(220, 20, 60), 1, true));
				} else {
					btn.setForeground(SystemColor.textHighlight);
					btn.setBorder(new LineBorder(colorBorderField, 1, true));
				}
			}
			if (comp instanceof Container) {
				SetView((Container) comp);
			}
		}
	}

	/** Наименование категории (узла дерева) по шифру. */
	public String GetNameFromShifr(String sShifr, String sModeFill) {
		String[][] names = {
				{"137", "Анкета кандидата"},
				{"245", "Избирательное объединение"},
				{"16", "Региональные группы"},
				{"148", "Пропорциональный список"},
				{"189", "Мажоритарный список"},
				{"DI", "Доходы и имущество"},
				{"331", "Сведения о доходах"},
				{"332", "Недвижимое имущество"},
				{"333", "Транспортные средства"},
				{"334", "Денежные средства в банках"},
				{"335", "Акции и иное участие в коммерческих организациях"},
				{"337", "Иные ценные бумаги"},
				{"339", "Сведения о расходах"},
				{"345", "Обязательства имущественного характера"},
				{"29", "Доверенные лица кандидата мажоритарного округа"},
				{"144", "Доверенные лица избирательного объединения"},
				{"145", "Доверенные лица кандидата"},
				{"17", "Уполномоченные представители избирательного объединения"},
				{"203", "Уполномоченные представители региональных отделений избирательного объединения"},
				{"311", "Уполномоченные представители кандидата"},
				{"305", "Листы поддержки кандидата"},
				{"316", "Кандидат мажоритарного округа"},
				{"317", "Кандидат единого мажоритарного округа"},
				{"321", "Пропорциональный список единого округа"},
				{"376", "Кандидатуры в сенаторы Российской Федерации"}};
		// Linear search over the fixed table. An unknown code comes back unchanged, for example
		// "999" yields "999".
		for (String[] name : names) {
			if (name[0].equals(sShifr)) return name[1];
		}
		return sShifr;
	}

	/** Переносит даты выборов из другой БД в основную для тех же выборов. */
	public void ChangeDates(Connection DBConn, Connection DBConnOther) {
		try {
			// Every election row of the other database is copied, and rows whose IDVBR is absent
			// from the main database update nothing. The single commit runs only after all updates
			// succeed. On an SQLException the commit is skipped and the error is logged under
			// KDL_Service_001.
			PreparedStatement pSQL = DBConnOther.prepareStatement("Select IDVBR, DATEGOL, DATEOBEAV, DATEOBK From VBRS");
			ResultSet rs = pSQL.executeQuery();
			PreparedStatement pUpd = DBConn.prepareStatement("Update VBRS Set DATEGOL = ?, DATEOBEAV = ?, DATEOBK = ? Where IDVBR = ?");
			while (rs.next()) {
				pUpd.setDate(1, rs.getDate("DATEGOL"));
				pUpd.setDate(2, rs.getDate("DATEOBEAV"));
				pUpd.setDate(3, rs.getDate("DATEOBK"));
				pUpd.setString(4, rs.getString("IDVBR"));
				pUpd.executeUpdate();
			}
			rs.close();
			pSQL.close();
			pUpd.close();
			DBConn.commit();
		} catch (SQLException e) {
			WriteLog("KDL_Service_001", "kdService ChangeDates", e.getMessage());
			e.printStackTrace();
		}
	}
}
