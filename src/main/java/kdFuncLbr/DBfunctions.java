/*
 * Helpers for H2 databases that work in pairs: a main database and a separate attachment database
 * holding file bodies keyed by IDATTACH. Connections are opened with autocommit off, so changes
 * stay pending until a commit. Some methods commit here, either both databases or only the
 * attachment one, and the rest leave committing to the caller. Deleting or copying a union's data
 * finds its tables through JDBC metadata, by looking for IDUNION, IDPERSONA or IDPERSONACAND
 * columns, instead of a fixed table list. Writes go through the private Execute, which binds
 * values to placeholders in list order.
 */
package kdFuncLbr;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Работа с базами данных H2: соединение, резервные копии, очистка данных заявки.
 */
public class DBfunctions {

	/**
	 * Every catch block in this class logs through this object with its own code; it also turns a
	 * category code into a display name.
	 */
	private kdService Service = new kdService();

	/** Соединение с БД H2 по пути без суффикса .h2.db; null, если соединиться не удалось. */
	public Connection GetH2Connection(String sUser, String sPassword, String sPath) {
		try {
			Class.forName("org.h2.Driver");
			Connection conn = DriverManager.getConnection("jdbc:h2:" + sPath, sUser, sPassword);
			// With autocommit off, nothing done through this connection is stored until someone
			// calls commit.
			conn.setAutoCommit(false);
			return conn;
		} catch (ClassNotFoundException | SQLException e) {
			Service.WriteLog("KDL_DBF_001", "DBfunctions GetH2Connection " + sPath, e.getMessage());
			e.printStackTrace();
			// A missing driver and a refused connection both end here, so callers only see null.
			return null;
		}
	}

	/** Резервная копия основной БД (.kdl) и БД вложений (.kda) в каталоге sPath/sCatalog. */
	public String CreateBackup(Connection DBConn, Connection DB_Attach, String sPath, String sCatalog) {
		File fCatalog = new File(sPath + File.separator + sCatalog);
		fCatalog.mkdirs();
		String sFile = fCatalog.getPath() + File.separator + "backup_"
				+ new SimpleDateFormat("ddMMyyyy_HH_mm_ss").format(new Date());
		// The && short-circuits: if the main backup fails, the attachment backup is not tried. If
		// only the second one fails, the .kdl file stays on disk but the method reports failure.
		boolean bOK = OnlineBackup(DBConn, sFile + ".kdl") && OnlineBackup(DB_Attach, sFile + ".kda");
		if (bOK) {
			JOptionPane.showMessageDialog(null, "Резервная копия БД создана в файле\n" + sFile + ".kdl", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return sFile + ".kdl";
		}
		JOptionPane.showMessageDialog(null, "Резервная копия БД не создана.", "Ошибка", JOptionPane.INFORMATION_MESSAGE);
		return null;
	}

	/** Копия работающей БД в архив sFile (BACKUP TO). */
	public boolean OnlineBackup(Connection DBConn, String sFile) {
		try {
			// BACKUP TO is an H2 statement that archives the open database while it is in use; the
			// target file name is bound as a parameter.
			PreparedStatement pSQL = DBConn.prepareStatement("BACKUP TO ?");
			pSQL.setString(1, sFile);
			pSQL.execute();
			pSQL.close();
			return true;
		} catch (SQLException e) {
			Service.WriteLog("KDL_DBF_002", "DBfunctions OnlineBackup " + sFile, e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/** Таблицы БД, в которых есть столбец sColumn. */
	public List<String> GetTablesWithColumn(Connection DBConn, String sColumn) throws SQLException {
		List<String> tables = new ArrayList<String>();
		DatabaseMetaData md = DBConn.getMetaData();
		ResultSet rs = md.getColumns(null, "PUBLIC", "%", sColumn);
		while (rs.next()) {
			tables.add(rs.getString("TABLE_NAME"));
		}
		rs.close();
		return tables;
	}

	/**
	 * Удаляет все данные заявки sIdUnion: строки всех таблиц со столбцом IDUNION, лица, на которые
	 * они ссылаются, и тела вложений. Сама строка T_UNION остается, ее сведения очищаются.
	 */
	public void ClearDB(Connection DBConn, Connection DB_Attach, String sIdUnion) {
		try {
			// On an exception nothing is committed or rolled back here, so the deletes stay
			// pending on both connections. The attachment database commits first, so a failure in
			// the main commit leaves the bodies gone while their ATTACH_DOCS rows remain.
			DeleteUnionData(DBConn, DB_Attach, sIdUnion);
			DB_Attach.commit();
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DBF_003", "DBfunctions ClearDB", e.getMessage());
			e.printStackTrace();
		}
	}

	/** Идентификаторы лиц, на которых ссылаются строки заявки (IDPERSONA, IDPERSONACAND). */
	public List<String> GetUnionPersonas(Connection DBConn, String sIdUnion) throws SQLException {
		List<String> personas = new ArrayList<String>();
		// Person columns are read only from tables that also have IDUNION, because the query
		// filters on it.
		List<String> tables = GetTablesWithColumn(DBConn, "IDUNION");
		for (String sColumn : new String[] {"IDPERSONA", "IDPERSONACAND"}) {
			for (String sTable : GetTablesWithColumn(DBConn, sColumn)) {
				if (!tables.contains(sTable)) continue;
				PreparedStatement pSQL = DBConn.prepareStatement("Select " + sColumn + " From " + sTable + " Where IDUNION = ? and " + sColumn + " is not null");
				pSQL.setString(1, sIdUnion);
				ResultSet rs = pSQL.executeQuery();
				while (rs.next()) {
					// The contains check keeps each id once across all tables and both columns.
					if (!personas.contains(rs.getString(1))) personas.add(rs.getString(1));
				}
				rs.close();
				pSQL.close();
			}
		}
		return personas;
	}

	/** Удаление данных заявки без фиксации (см. ClearDB). */
	public void DeleteUnionData(Connection DBConn, Connection DB_Attach, String sIdUnion) throws SQLException {
		// Person ids are collected before any delete, because the rows that reference them are
		// removed below.
		List<String> personas = GetUnionPersonas(DBConn, sIdUnion);
		// Attachment ids are read from the main database to drive deletes in the attachment
		// database. This must run before the loop below, which empties ATTACH_DOCS because that
		// table has an IDUNION column.
		PreparedStatement pSQL = DBConn.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ?");
		pSQL.setString(1, sIdUnion);
		ResultSet rs = pSQL.executeQuery();
		PreparedStatement pDel = DB_Attach.prepareStatement("Delete From ATTACH_BODY Where IDATTACH = ?");
		while (rs.next()) {
			pDel.setString(1, rs.getString(1));
			pDel.executeUpdate();
		}
		pDel.close();
		rs.close();
		pSQL.close();
		for (String sTable : GetTablesWithColumn(DBConn, "IDUNION")) {
			// T_UNION is skipped so the union's row survives; its columns are nulled at the end.
			if ("T_UNION".equals(sTable)) continue;
			pDel = DBConn.prepareStatement("Delete From " + sTable + " Where IDUNION = ?");
			pDel.setString(1, sIdUnion);
			pDel.executeUpdate();
			pDel.close();
		}
		// Persons are deleted after the rows that point at them are already gone.
		pDel = DBConn.prepareStatement("Delete From PERSONA Where IDPERSONA = ?");
		for (String sId : personas) {
			pDel.setString(1, sId);
			pDel.executeUpdate();
		}
		pDel.close();
		StringBuilder sSet = new StringBuilder();
		for (String sCol : GetColumns(DBConn, "T_UNION")) {
			// Every column except IDUNION and IDVBR is set to NULL. For example, columns IDUNION,
			// IDVBR, NAMEORG and FIOPR give "NAMEORG = NULL, FIOPR = NULL".
			if (!"IDUNION".equals(sCol) && !"IDVBR".equals(sCol)) sSet.append(sSet.length() == 0 ? "" : ", ").append(sCol).append(" = NULL");
		}
		pSQL = DBConn.prepareStatement("Update T_UNION Set " + sSet + " Where IDUNION = ?");
		pSQL.setString(1, sIdUnion);
		pSQL.executeUpdate();
		pSQL.close();
	}

	/**
	 * Заявка этой БД на выборах sIdVbr (при нескольких - с идентификатором sIdUnion); SQLException,
	 * если этих выборов в БД нет.
	 */
	public String GetUnionOfElection(Connection DBConn, String sIdVbr, String sIdUnion) throws SQLException {
		// CASEWHEN sorts the row whose IDUNION equals sIdUnion first, so that union wins when
		// present. Otherwise the first union of the election that the database returns is taken.
		PreparedStatement pSQL = DBConn.prepareStatement("Select IDUNION From T_UNION Where IDVBR = ? Order By CASEWHEN(IDUNION = ?, 0, 1)");
		pSQL.setString(1, sIdVbr);
		pSQL.setString(2, sIdUnion);
		ResultSet rs = pSQL.executeQuery();
		String sIdUnionVbr = rs.next() ? rs.getString(1) : null;
		rs.close();
		pSQL.close();
		// A missing election is signalled by this exception; the method never returns null.
		if (sIdUnionVbr == null) throw new SQLException("В базе данных нет избирательной кампании, к которой относятся загружаемые сведения");
		return sIdUnionVbr;
	}

	/** Столбцы таблицы в порядке их определения. */
	public List<String> GetColumns(Connection DBConn, String sTable) throws SQLException {
		List<String> cols = new ArrayList<String>();
		// The JDBC getColumns result is ordered by table and then ordinal position, which gives
		// the definition order. sTable is matched as a name pattern, as the database stores it.
		ResultSet rs = DBConn.getMetaData().getColumns(null, "PUBLIC", sTable, "%");
		while (rs.next()) cols.add(rs.getString("COLUMN_NAME"));
		rs.close();
		return cols;
	}

	/**
	 * Записывает строку таблицы в БД заявки sIdUnion (столбец IDUNION получает sIdUnion). Строка
	 * T_UNION обновляется переданными столбцами (кроме IDUNION и IDVBR), а если ее нет -
	 * добавляется; строки других таблиц заменяются по первичному ключу.
	 */
	public void PutRow(Connection DBConn, String sTable, List<String> cols, List<Object> vals, String sIdUnion) throws SQLException {
		// A copy, so the caller's list is unchanged when IDUNION is overwritten.
		List<Object> values = new ArrayList<Object>(vals);
		// The row is rebound to the target union whatever IDUNION value it carried.
		if (cols.contains("IDUNION")) values.set(cols.indexOf("IDUNION"), sIdUnion);
		StringBuilder sCols = new StringBuilder(), sParams = new StringBuilder(), sSet = new StringBuilder();
		List<Object> setValues = new ArrayList<Object>();
		for (int i = 0; i < cols.size(); i++) {
			sCols.append(i == 0 ? "" : ", ").append(cols.get(i));
			sParams.append(i == 0 ? "?" : ", ?");
			// For example, cols IDUNION, IDVBR, NAMEORG give sCols "IDUNION, IDVBR, NAMEORG",
			// sParams "?, ?, ?" and sSet "NAMEORG = ?", with one value in setValues.
			if (!"IDUNION".equals(cols.get(i)) && !"IDVBR".equals(cols.get(i))) {
				sSet.append(sSet.length() == 0 ? "" : ", ").append(cols.get(i)).append(" = ?");
				setValues.add(values.get(i));
			}
		}
		if ("T_UNION".equals(sTable)) {
			// The id is appended last to match the trailing placeholder of the UPDATE.
			setValues.add(sIdUnion);
			// Trying UPDATE first keeps the existing row's IDVBR. MERGE runs only when no row was
			// updated or there was nothing to set.
			if (sSet.length() > 0 && Execute(DBConn, "Update T_UNION Set " + sSet + " Where IDUNION = ?", setValues) > 0) return;
			Execute(DBConn, "Merge Into T_UNION (" + sCols + ") Values (" + sParams + ")", values);
			return;
		}
		// H2 MERGE replaces the row with the same primary key or inserts a new one.
		Execute(DBConn, "Merge Into " + sTable + " (" + sCols + ") Values (" + sParams + ")", values);
	}

	/**
	 * Сохраняет прикрепленный документ: тело файла sFile в БД вложений (фиксируется сразу), строку в
	 * ATTACH_DOCS (при IDAttach null - с новым идентификатором, иначе заменяет прежнюю).
	 */
	public void LoadImageToBD(Connection DBConn, Connection DB_Attach, UUID IDAttach, String sNameDoc, String sIdPersona, String sIdDoverUpol,
			String sIdUnion, String sShifr, String sFile) throws SQLException {
		// A new id is made only when none is given, so passing an existing id overwrites both the
		// body and its ATTACH_DOCS row.
		if (IDAttach == null) IDAttach = UUID.randomUUID();
		try {
			// The whole file is read into memory and bound as the BODY value.
			Execute(DB_Attach, "Merge Into ATTACH_BODY (IDATTACH, BODY) Values (?, ?)",
					Arrays.<Object>asList(IDAttach.toString(), FileUtils.readFileToByteArray(new File(sFile))));
		} catch (IOException e) {
			// Wrapping the IOException lets callers handle a single exception type.
			throw new SQLException("Файл не прочитан: " + sFile, e);
		}
		Execute(DBConn, "Merge Into ATTACH_DOCS (IDATTACH, IDUNION, SHIFROBJ, IDPERSONA, IDDOVERUPOL, NAMEDOC, NAMEFILE, EXTFILE) Values (?, ?, ?, ?, ?, ?, ?, ?)",
				Arrays.<Object>asList(IDAttach.toString(), sIdUnion, sShifr, sIdPersona, sIdDoverUpol, sNameDoc, FilenameUtils.getBaseName(sFile),
						FilenameUtils.getExtension(sFile)));
		// Only the attachment database is committed here; the ATTACH_DOCS row waits for the caller
		// to commit DBConn.
		DB_Attach.commit();
	}

	/** Удаляет прикрепленный документ (строку и тело; удаление тела фиксируется сразу). */
	public void DelAttach(Connection DBConn, Connection DB_Attach, String sIdAttach) throws SQLException {
		// The body delete is committed below; the ATTACH_DOCS delete stays pending on DBConn.
		Execute(DB_Attach, "Delete From ATTACH_BODY Where IDATTACH = ?", Arrays.<Object>asList(sIdAttach));
		Execute(DBConn, "Delete From ATTACH_DOCS Where IDATTACH = ?", Arrays.<Object>asList(sIdAttach));
		DB_Attach.commit();
	}

	/** Удаляет прикрепленные документы лица (или доверенного лица) категории sShifr заявки. */
	public void DelAllAttaches(Connection DBConn, Connection DB_Attach, String sIdUnion, String sIdPersona, String sIdDoverUpol, String sShifr)
			throws SQLException {
		// A row matches through either id. A null argument makes its side of the OR unknown, so
		// only the other side can match.
		PreparedStatement pSQL = DBConn.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ? and SHIFROBJ = ? and (IDPERSONA = ? or IDDOVERUPOL = ?)");
		pSQL.setString(1, sIdUnion);
		pSQL.setString(2, sShifr);
		pSQL.setString(3, sIdPersona);
		pSQL.setString(4, sIdDoverUpol);
		ResultSet rs = pSQL.executeQuery();
		List<String> ids = new ArrayList<String>();
		while (rs.next()) ids.add(rs.getString(1));
		rs.close();
		pSQL.close();
		// Ids are collected and the cursor closed before any delete. Each DelAttach commits the
		// attachment database separately.
		for (String sId : ids) DelAttach(DBConn, DB_Attach, sId);
	}

	/** Число мандатов единственного мажоритарного округа выборов; 0, если округов не один. */
	public int GetKolManOnlySingleOkrMJ(Connection DBConn, String sIdVib) {
		int nKolMan = 0;
		try {
			// Counts numbered districts with VIDTVD 3. MAX only matters when there is exactly one
			// such row, where it equals that row's KOLMAN.
			PreparedStatement pSQL = DBConn.prepareStatement("Select Count(*), Max(KOLMAN) From TVD Where IDVBR = ? and VIDTVD = 3 and NUMOKR is not null");
			pSQL.setString(1, sIdVib);
			ResultSet rs = pSQL.executeQuery();
			// Two matching districts give a count of 2, so the result stays 0; an SQL error also
			// gives 0.
			if (rs.next() && rs.getInt(1) == 1) nKolMan = rs.getInt(2);
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DBF_004", "DBfunctions GetKolManOnlySingleOkrMJ", e.getMessage());
		}
		return nKolMan;
	}

	/**
	 * Копирует кандидата строки idRowFrom списка T_<sShifrFrom> в список T_<sShifrTo> той же заявки:
	 * то же лицо, общие столбцы строки, его судимости и прикрепленные документы категории; фиксирует.
	 */
	public void copyCand(Connection DBConn, Connection DB_Attach, String sIdUnion, String sShifrFrom, String sShifrTo, String sIdRowFrom) {
		try {
			// Only columns found in both tables are copied, minus ID; the new row gets a fresh
			// random ID.
			List<String> colsTo = GetColumns(DBConn, "T_" + sShifrTo);
			List<String> cols = new ArrayList<String>();
			for (String sCol : GetColumns(DBConn, "T_" + sShifrFrom)) {
				if (colsTo.contains(sCol) && !"ID".equals(sCol)) cols.add(sCol);
			}
			String sIdPersona = null;
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDPERSONA From T_" + sShifrFrom + " Where ID = ?");
			pSQL.setString(1, sIdRowFrom);
			ResultSet rs = pSQL.executeQuery();
			// If the source row is missing, sIdPersona stays null and every copy below matches
			// nothing.
			if (rs.next()) sIdPersona = rs.getString(1);
			rs.close();
			pSQL.close();
			Execute(DBConn, "Insert Into T_" + sShifrTo + " (ID, " + String.join(", ", cols) + ") Select ?, " + String.join(", ", cols) + " From T_" + sShifrFrom
					+ " Where ID = ?", Arrays.<Object>asList(UUID.randomUUID().toString(), sIdRowFrom));
			// Conviction rows are duplicated with new RANDOM_UUID() ids and SHIFROBJ switched to
			// the target category.
			Execute(DBConn, "Insert Into PERSONA_SUDIM (ID, IDUNION, IDPERSONA, SHIFROBJ, SUDIMTEXT, SUDIMTYPE, SUDIMDATE) Select RANDOM_UUID(), IDUNION, IDPERSONA, ?, "
					+ "SUDIMTEXT, SUDIMTYPE, SUDIMDATE From PERSONA_SUDIM Where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?", Arrays.<Object>asList(sShifrTo, sIdUnion, sIdPersona, sShifrFrom));
			pSQL = DBConn.prepareStatement("Select IDATTACH, NAMEDOC, NAMEFILE, EXTFILE From ATTACH_DOCS Where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?");
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, sIdPersona);
			pSQL.setString(3, sShifrFrom);
			rs = pSQL.executeQuery();
			// Each document gets one new id used in both databases. The body is copied inside the
			// attachment database by INSERT ... SELECT from the old id.
			while (rs.next()) {
				String sIdNew = UUID.randomUUID().toString();
				Execute(DBConn, "Insert Into ATTACH_DOCS (IDATTACH, IDUNION, SHIFROBJ, IDPERSONA, NAMEDOC, NAMEFILE, EXTFILE) Values (?, ?, ?, ?, ?, ?, ?)",
						Arrays.<Object>asList(sIdNew, sIdUnion, sShifrTo, sIdPersona, rs.getString(2), rs.getString(3), rs.getString(4)));
				Execute(DB_Attach, "Insert Into ATTACH_BODY (IDATTACH, BODY) Select ?, BODY From ATTACH_BODY Where IDATTACH = ?", Arrays.<Object>asList(sIdNew, rs.getString(1)));
			}
			rs.close();
			pSQL.close();
			// The attachment database commits before the main one. On an exception neither is
			// committed or rolled back here.
			DB_Attach.commit();
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DBF_005", "DBfunctions copyCand", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Записи, принадлежащие кандидату idPersona (DI и родственники, доверенные лица и представители кандидата):
	 * при их наличии спрашивает, удалить ли их; "Да" удаляет и дает true, "Нет" - false. Без
	 * записей - true.
	 */
	public boolean DelDI_DoverUpolFromCand(Connection DBConn, String sIdUnion, String sIdPersona, String sFIO) {
		try {
			List<String> tables = GetTablesWithColumn(DBConn, "IDPERSONACAND");
			StringBuilder sNames = new StringBuilder();
			List<String> checked = new ArrayList<String>(tables);
			// PERSONA_RO is checked as well, but it is filtered on IDPERSONA instead of
			// IDPERSONACAND.
			checked.add("PERSONA_RO");
			for (String sTable : checked) {
				// T_DOVERUPOL rows are named by their SHIFROBJ. Every other table returns the
				// constant 'DI', so all of them collapse into a single entry.
				PreparedStatement pSQL = DBConn.prepareStatement("Select Distinct " + ("T_DOVERUPOL".equals(sTable) ? "SHIFROBJ" : "'DI'") + " From " + sTable
						+ " Where IDUNION = ? and " + ("PERSONA_RO".equals(sTable) ? "IDPERSONA" : "IDPERSONACAND") + " = ?");
				pSQL.setString(1, sIdUnion);
				pSQL.setString(2, sIdPersona);
				ResultSet rs = pSQL.executeQuery();
				while (rs.next()) {
					String sName = Service.GetNameFromShifr(rs.getString(1), "0");
					// Each name is listed once, on its own line after a dash.
					if (sNames.indexOf(sName) < 0) sNames.append("\n - ").append(sName);
				}
				rs.close();
				pSQL.close();
			}
			if (sNames.length() == 0) return true;
			Object[] options = {"Да", "Нет"};
			int n = JOptionPane.showOptionDialog(null, "У кандидата " + sFIO + " есть сведения:" + sNames + "\nУдалить их вместе с кандидатом?", "Подтверждение",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
			// Any answer other than the first option, including closing the dialog (result -1),
			// returns false without deleting anything.
			if (n != 0) return false;
			// Detail rows are removed through their parent T_DI_332 ids before the parents are
			// deleted in the loop below.
			Execute(DBConn, "Delete From T_DI_332DETAIL Where IDDI in (Select ID From T_DI_332 Where IDUNION = ? and IDPERSONACAND = ?)", Arrays.<Object>asList(sIdUnion, sIdPersona));
			Execute(DBConn, "Delete From PERSONA_RO Where IDUNION = ? and IDPERSONA = ?", Arrays.<Object>asList(sIdUnion, sIdPersona));
			for (String sTable : tables) {
				Execute(DBConn, "Delete From " + sTable + " Where IDUNION = ? and IDPERSONACAND = ?", Arrays.<Object>asList(sIdUnion, sIdPersona));
			}
			// Nothing is committed here; these deletes stay pending until DBConn is committed.
			return true;
		} catch (SQLException e) {
			Service.WriteLog("KDL_DBF_006", "DBfunctions DelDI_DoverUpolFromCand", e.getMessage());
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Binds the values to the placeholders in list order with setObject and returns the update
	 * count. Each SQL string built in this class relies on its values list matching its
	 * placeholders one for one.
	 */
	private int Execute(Connection DBConn, String sSQL, List<Object> values) throws SQLException {
		PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
		for (int i = 0; i < values.size(); i++) pSQL.setObject(i + 1, values.get(i));
		int n = pSQL.executeUpdate();
		pSQL.close();
		return n;
	}
}
