package dorleRo;

import java.sql.Connection;

/**
 * Пропорциональный список (T_148): список кандидатов pnl_CandMJ для шифра 148, в порядке номеров в
 * списке. Копирования из пропорционального списка в него же нет.
 */
@SuppressWarnings("serial")
public class pnl_CandPR extends pnl_CandMJ {

	public pnl_CandPR(Connection DBConn, Connection DB_Attach, String sIdUnion, String sUser) {
		super(DBConn, DB_Attach, sIdUnion, "148", sUser);
		btnAddFromPR.setVisible(false);
	}
}
