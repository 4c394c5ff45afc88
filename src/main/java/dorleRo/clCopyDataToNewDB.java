/*
 * Builds a new database holding one request. It first runs two schema scripts from resources on
 * DB_new. It then copies the election-level rows of tables that have IDVBR but no IDUNION, every
 * IDUNION table's rows for the request, the persons those rows reference, and the document bodies
 * from DB_Attach. DB_new is committed once at the end. Any SQLException is logged and yields false
 * without that commit.
 */
package dorleRo;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.RunScript;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

/**
 * Перенос данных заявки в новую БД (файл .kdi): схема обеих БД, строки выборов заявки, все
 * строки заявки, лица, на которых они ссылаются, и тела прикрепленных документов.
 */
public class clCopyDataToNewDB {

	private DBfunctions DBfunctions = new DBfunctions();
	private kdService Service = new kdService();

	public boolean CopyDataToNewDB(Connection DBConn, Connection DB_Attach, Connection DB_new, String sIdUnion) {
		try {
			for (String sScript : new String[] {"/kdlg.sql", "/kdli.sql"}) {
				// Both schema scripts are applied before any copying, so the target tables exist
				// when CopyRows reads their columns.
				RunScript.execute(DB_new, new InputStreamReader(clCopyDataToNewDB.class.getResourceAsStream(sScript), StandardCharsets.UTF_8));
			}
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDVBR From T_UNION Where IDUNION = ?");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			// With no T_UNION row for the request, sIdVib is null. "IDVBR = ?" bound to null then
			// matches no rows under SQL comparison rules.
			String sIdVib = rs.next() ? rs.getString(1) : null;
			rs.close();
			pSQL.close();
			List<String> tablesUnion = DBfunctions.GetTablesWithColumn(DBConn, "IDUNION");
			for (String sTable : DBfunctions.GetTablesWithColumn(DBConn, "IDVBR")) {
				// Tables that also have IDUNION are skipped here, because the next loop copies
				// only this request's rows of them. A null sIdUnion makes CopyRows use plain
				// inserts.
				if (!tablesUnion.contains(sTable)) CopyRows(DBConn, "Select * From " + sTable + " Where IDVBR = ?", sIdVib, DB_new, sTable, null);
			}
			for (String sTable : tablesUnion) {
				CopyRows(DBConn, "Select * From " + sTable + " Where IDUNION = ?", sIdUnion, DB_new, sTable, sIdUnion);
			}
			for (String sId : DBfunctions.GetUnionPersonas(DBConn, sIdUnion)) {
				CopyRows(DBConn, "Select * From PERSONA Where IDPERSONA = ?", sId, DB_new, "PERSONA", sIdUnion);
			}
			pSQL = DBConn.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ?");
			pSQL.setString(1, sIdUnion);
			rs = pSQL.executeQuery();
			while (rs.next()) CopyRows(DB_Attach, "Select * From ATTACH_BODY Where IDATTACH = ?", rs.getString(1), DB_new, "ATTACH_BODY", sIdUnion);
			rs.close();
			pSQL.close();
			DB_new.commit();
			return true;
		} catch (SQLException e) {
			Service.WriteLog("KDL_COPY_001", "clCopyDataToNewDB", e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Переносит строки запроса (один параметр) в таблицу sTable БД DB_to: при sIdUnion - строками
	 * заявки sIdUnion (DBfunctions.PutRow), иначе простой вставкой. Берутся только столбцы,
	 * которые есть в обеих БД; пустые сведения строки T_UNION не заменяют имеющихся.
	 */
	public void CopyRows(Connection DB_from, String sSQL, String sParam, Connection DB_to, String sTable, String sIdUnion) throws SQLException {
		// Only columns present in the target table are taken. Source columns the target lacks are
		// dropped.
		List<String> colsTo = DBfunctions.GetColumns(DB_to, sTable);
		PreparedStatement pSQL = DB_from.prepareStatement(sSQL);
		pSQL.setString(1, sParam);
		ResultSet rs = pSQL.executeQuery();
		while (rs.next()) {
			List<String> cols = new ArrayList<String>();
			List<Object> vals = new ArrayList<Object>();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// Example: a T_UNION source row with columns A, B, C, D, where the target has A,
				// B, C and B is null, passes only A and C.
				if (!colsTo.contains(rs.getMetaData().getColumnName(i)) || ("T_UNION".equals(sTable) && rs.getObject(i) == null)) continue;
				cols.add(rs.getMetaData().getColumnName(i));
				vals.add(rs.getObject(i));
			}
			if (sIdUnion != null) {
				DBfunctions.PutRow(DB_to, sTable, cols, vals, sIdUnion);
			} else {
				StringBuilder sParams = new StringBuilder();
				// Builds one placeholder per kept column, for example "?, ?, ?" for three columns.
				for (int i = 0; i < cols.size(); i++) sParams.append(i == 0 ? "?" : ", ?");
				PreparedStatement pIns = DB_to.prepareStatement("Insert Into " + sTable + " (" + String.join(", ", cols) + ") Values (" + sParams + ")");
				for (int i = 0; i < vals.size(); i++) pIns.setObject(i + 1, vals.get(i));
				pIns.executeUpdate();
				pIns.close();
			}
		}
		rs.close();
		pSQL.close();
	}
}
