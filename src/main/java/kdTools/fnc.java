package kdTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kdFuncLbr.kdService;

/**
 * Функции над данными избирательной кампании.
 */
public class fnc {

	private kdService Service = new kdService();

	/** Значение норматива sCode выборов sIdVbr; "" если норматива нет. */
	public String GETNORMIZB(Connection DBConn, String sIdVbr, String sCode) {
		String sValue = "";
		if (sIdVbr == null) return sValue;
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select VALNORM From NORMIZB Where IDVBR = ? and CODENORM = ?");
			pSQL.setString(1, sIdVbr);
			pSQL.setString(2, sCode);
			ResultSet rs = pSQL.executeQuery();
			if (rs.next() && rs.getString(1) != null) sValue = rs.getString(1);
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_FNC_001", "fnc GETNORMIZB " + sCode, e.getMessage());
			e.printStackTrace();
		}
		return sValue;
	}

	/** Удаляет символы, недопустимые в имени файла или каталога. */
	public String ReplaceNotAllowedPathCharacter(String s) {
		return s.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1F]", "");
	}
}
