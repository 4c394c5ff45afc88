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
		// номер в списке - на месте столбцов округа
		table.getColumnModel().getColumn(2).setHeaderValue("<html><center>№ в<br>списке</center></html>");
		table.getColumnModel().getColumn(2).setPreferredWidth(50);
		table.getColumnModel().getColumn(3).setMinWidth(0);
		table.getColumnModel().getColumn(3).setMaxWidth(0);
	}
}
