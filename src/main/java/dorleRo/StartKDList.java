package dorleRo;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Paths;
import java.sql.Connection;

import kdFuncLbr.DBfunctions;

/**
 * Запуск программы: каталог данных - первый аргумент (по умолчанию рабочий каталог), передается
 * главному окну полным путем.
 */
public class StartKDList {

	public static void main(final String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				String sPath = Paths.get(args.length > 0 ? args[0] : System.getProperty("user.dir")).toAbsolutePath().normalize().toString();
				Connection DBconnection = new DBfunctions().GetH2Connection("sa", "", sPath + File.separator + "KDLg");
				dlgKDList frame = new dlgKDList(sPath, DBconnection, 0);
				frame.setVisible(true);
			}
		});
	}
}
