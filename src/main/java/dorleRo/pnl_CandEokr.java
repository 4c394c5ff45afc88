package dorleRo;

import java.sql.Connection;

/**
 * Кандидаты единого мажоритарного округа (T_317): список кандидатов pnl_CandMJ для шифра 317.
 */
@SuppressWarnings("serial")
public class pnl_CandEokr extends pnl_CandMJ {

	public pnl_CandEokr(Connection DBConn, Connection DB_Attach, String sIdUnion, String sUser) {
		super(DBConn, DB_Attach, sIdUnion, "317", sUser);
	}
}
