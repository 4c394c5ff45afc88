/*
 * Loads one request from a transfer database DB_add into the main databases. It picks the request
 * row of the file and maps it to the request of the same election in DBConn through
 * GetUnionOfElection. It then copies, with CopyRows in request mode, the file's IDUNION tables
 * that also exist in DBConn, the referenced persons, and the attachment bodies into DB_Attach. The
 * cancel flag is checked before each table, each person and each attachment.
 */
package dorleRo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

/**
 * Загрузка данных заявки из файла переноса (.kdi) в основные БД: строки заявки файла добавляются к
 * заявке тех же выборов этой БД или заменяют ее строки с теми же идентификаторами, остальные ее
 * строки остаются. Фиксирует изменения вызывающий; при ошибке или отмене изменения откатываются.
 */
public class clMergeDataToMainDB {

	/** Пользователь прервал импорт в окне ожидания. */
	public static boolean bCancel = false;
	private DBfunctions DBfunctions = new DBfunctions();
	private kdService Service = new kdService();

	public boolean MergeDataToMainDB(Connection DBConn, Connection DB_Attach, Connection DB_add, String sIdUnion, frWaitControl frameWait, String[] sMasShifrs) {
		// Reset here, so that a cancel left over from an earlier import does not stop this one.
		bCancel = false;
		try {
			// The row whose IDUNION equals the given one sorts first. Among the others, rows with
			// a name or a person sort before rows where both are null. For example, with no match,
			// a filled row is chosen over an empty one.
			PreparedStatement pSQL = DB_add.prepareStatement("Select IDUNION, IDVBR From T_UNION Order By CASEWHEN(IDUNION = ?, 0, 1), "
					+ "CASEWHEN(NAMEIZBIROBJ is null and IDPERSONA is null, 1, 0)");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			String sIdUnionAdd = rs.next() ? rs.getString(1) : null;
			String sIdVbrAdd = sIdUnionAdd == null ? null : rs.getString(2);
			rs.close();
			pSQL.close();
			// A file with no T_UNION rows ends the import before anything is written.
			if (sIdUnionAdd == null) return false;
			try {
				sIdUnion = DBfunctions.GetUnionOfElection(DBConn, sIdVbrAdd, sIdUnionAdd);
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			clCopyDataToNewDB Copy = new clCopyDataToNewDB();
			for (String sTable : DBfunctions.GetTablesWithColumn(DB_add, "IDUNION")) {
				if (bCancel) break;
				// Tables that the main database does not have (no columns) are skipped.
				if (DBfunctions.GetColumns(DBConn, sTable).isEmpty()) continue;
				Copy.CopyRows(DB_add, "Select * From " + sTable + " Where IDUNION = ?", sIdUnionAdd, DBConn, sTable, sIdUnion);
			}
			for (String sId : DBfunctions.GetUnionPersonas(DB_add, sIdUnionAdd)) {
				if (bCancel) break;
				Copy.CopyRows(DB_add, "Select * From PERSONA Where IDPERSONA = ?", sId, DBConn, "PERSONA", sIdUnion);
			}
			// Attachment bodies are copied only when the file database has an ATTACH_BODY table.
			if (!DBfunctions.GetColumns(DB_add, "ATTACH_BODY").isEmpty()) {
				pSQL = DB_add.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ?");
				pSQL.setString(1, sIdUnionAdd);
				rs = pSQL.executeQuery();
				while (rs.next() && !bCancel) Copy.CopyRows(DB_add, "Select * From ATTACH_BODY Where IDATTACH = ?", rs.getString(1), DB_Attach, "ATTACH_BODY", sIdUnion);
				rs.close();
				pSQL.close();
			}
			// A cancel undoes everything written to both main connections so far.
			if (bCancel) {
				DBConn.rollback();
				DB_Attach.rollback();
				return false;
			}
			return true;
		} catch (SQLException e) {
			Service.WriteLog("KDL_MERGE_001", "clMergeDataToMainDB", e.getMessage());
			e.printStackTrace();
			try {
				DBConn.rollback();
				DB_Attach.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return false;
		}
	}
}
