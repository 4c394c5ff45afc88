/*
 * Decides which application categories apply to an election and lists them in tree order.
 * f_InitUseShifr builds one flag per code in sMasShifrIndex from the election's norm values.
 * GetMasCategoryShifrs then reads those flags through the indices in nTreeOrder, so both arrays
 * must stay aligned with sMasShifrIndex.
 */
package kdTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import kdFuncLbr.kdService;

/**
 * Категории (шифры), которые использует заявка на выборах.
 */
public class clUseShifr {

	/** Шифры по индексам признаков использования. */
	public static final String[] sMasShifrIndex = {"137", "245", "16", "148", "189", "DI", "331", "332", "333", "334", "335", "337", "339", "345",
			"29", "144", "145", "17", "203", "311", "305", "316", "317", "321", "376"};
	/** Индексы в порядке узлов дерева. */
	private static final int[] nTreeOrder = {1, 0, 2, 4, 21, 22, 3, 23, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 19, 20, 24};

	public class UseShifr {
		public String sShifr;
		public boolean bUse = false;
	}

	private kdService Service = new kdService();

	/**
	 * Признаки использования категорий по нормативам выборов (значение "да"). При
	 * KD_CONFIG.PRKOMISSOKRVIEW = 1 категории для организующей комиссии (148, 189) не используются.
	 */
	public UseShifr[] f_InitUseShifr(Connection DBConn, String sIdVbr, String sModeFill) {
		fnc ToolsFunc = new fnc();
		String sKomissView = "";
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select PRKOMISSOKRVIEW From KD_CONFIG");
			ResultSet rs = pSQL.executeQuery();
			if (rs.next()) sKomissView = rs.getString(1);
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_USESHIFR_001", "clUseShifr", e.getMessage());
			e.printStackTrace();
		}
		UseShifr[] arrUseShifr = new UseShifr[sMasShifrIndex.length];
		for (int i = 0; i < sMasShifrIndex.length; i++) {
			arrUseShifr[i] = new UseShifr();
			arrUseShifr[i].sShifr = sMasShifrIndex[i];
			// Only a norm value of "да", in any letter case, enables a category. A missing norm or
			// a failed query yields "" and leaves the category off.
			arrUseShifr[i].bUse = "да".equalsIgnoreCase(ToolsFunc.GETNORMIZB(DBConn, sIdVbr, sMasShifrIndex[i]));
			// If reading KD_CONFIG failed, sKomissView stays "" and this override does not apply.
			if ("1".equals(sKomissView) && ("148".equals(sMasShifrIndex[i]) || "189".equals(sMasShifrIndex[i]))) arrUseShifr[i].bUse = false;
		}
		return arrUseShifr;
	}

	/** Используемые шифры в порядке дерева, дополненные "" до 30 элементов. */
	public String[] GetMasCategoryShifrs(UseShifr[] arrUseShifr) {
		String[] sMas = new String[30];
		int n = 0;
		for (int i : nTreeOrder) {
			// Unused categories leave no gap. For example, if only indices 1 and 0 are used, the
			// result starts with "245", "137" and the remaining 28 slots hold "".
			if (arrUseShifr[i].bUse) sMas[n++] = arrUseShifr[i].sShifr;
		}
		while (n < sMas.length) sMas[n++] = "";
		return sMas;
	}
}
