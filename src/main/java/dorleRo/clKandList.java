package dorleRo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import kdFuncLbr.DBfunctions;
import reports.ListsForImportReport;

/**
 * Файлы для комиссии: каталог KandList, в нем по файлу UTF-8 на таблицу (строка имен столбцов,
 * затем строки заявки через табуляцию) и тела прикрепленных документов в файлах по их
 * идентификатору.
 */
public class clKandList {

	public static final String sCatalog = "KandList";
	private DBfunctions DBfunctions = new DBfunctions();

	/**
	 * Записывает данные заявки в каталог folder/KandList: при sShifr null - все таблицы заявки,
	 * лица и тела вложений, иначе - записи категории sShifr и их лица.
	 */
	public File Write(Connection DBConn, Connection DB_Attach, String sIdUnion, String sShifr, File folder) throws SQLException, IOException {
		File fCatalog = new File(folder, sCatalog);
		fCatalog.mkdirs();
		List<String> personas = new ArrayList<String>();
		List<String> tables = new ArrayList<String>();
		String sShifrObj = null;
		if (sShifr == null) {
			tables = DBfunctions.GetTablesWithColumn(DBConn, "IDUNION");
			personas = DBfunctions.GetUnionPersonas(DBConn, sIdUnion);
		} else {
			String[] table = ListsForImportReport.TableOf(sShifr);
			tables.add(table[0]);
			sShifrObj = table[1];
		}
		for (String sTable : tables) {
			String sSQL = "Select * From " + sTable + " Where IDUNION = ?" + (sShifrObj != null ? " and SHIFROBJ = ?" : "");
			personas.addAll(WriteTable(DBConn, sSQL, Arrays.asList(sIdUnion, sShifrObj), new File(fCatalog, sTable + ".txt")));
		}
		StringBuilder sIn = new StringBuilder("Select * From PERSONA Where IDPERSONA in (NULL");
		for (int i = 0; i < personas.size(); i++) sIn.append(", ?");
		WriteTable(DBConn, sIn + ")", personas, new File(fCatalog, "PERSONA.txt"));
		if (sShifr == null) {
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ?");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			PreparedStatement pBody = DB_Attach.prepareStatement("Select BODY From ATTACH_BODY Where IDATTACH = ?");
			while (rs.next()) {
				pBody.setString(1, rs.getString(1));
				ResultSet rsBody = pBody.executeQuery();
				if (rsBody.next()) FileUtils.writeByteArrayToFile(new File(fCatalog, rs.getString(1)), rsBody.getBytes(1));
				rsBody.close();
			}
			pBody.close();
			rs.close();
			pSQL.close();
		}
		return fCatalog;
	}

	/** Пишет строки запроса в файл; возвращает лиц, на которых они ссылаются. */
	private List<String> WriteTable(Connection DBConn, String sSQL, List<String> params, File file) throws SQLException, IOException {
		List<String> personas = new ArrayList<String>();
		PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
		for (int i = 0; i < params.size() && params.get(i) != null; i++) pSQL.setString(i + 1, params.get(i));
		ResultSet rs = pSQL.executeQuery();
		int nCols = rs.getMetaData().getColumnCount();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= nCols; i++) sb.append(i == 1 ? "" : "\t").append(rs.getMetaData().getColumnName(i));
		sb.append("\n");
		while (rs.next()) {
			for (int i = 1; i <= nCols; i++) {
				String s = rs.getString(i);
				sb.append(i == 1 ? "" : "\t").append(s == null ? "\\N" : s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r"));
				String sCol = rs.getMetaData().getColumnName(i);
				if (s != null && ("IDPERSONA".equals(sCol) || "IDPERSONACAND".equals(sCol)) && !personas.contains(s)) personas.add(s);
			}
			sb.append("\n");
		}
		rs.close();
		pSQL.close();
		FileUtils.writeStringToFile(file, sb.toString(), StandardCharsets.UTF_8);
		return personas;
	}

	/** Каталог с файлами таблиц: folder/KandList или сам folder; null, если файлов нет. */
	public File Find(File folder) {
		for (File f : new File[] {new File(folder, sCatalog), folder}) {
			if (new File(f, "T_UNION.txt").exists() || new File(f, "PERSONA.txt").exists()) return f;
		}
		return null;
	}

	/** Строки файла таблицы: первая - имена столбцов; значения раскодированы, \N - null. */
	public List<String[]> ReadFile(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String sLine : FileUtils.readLines(file, StandardCharsets.UTF_8)) {
			if (sLine.isEmpty()) continue;
			String[] vals = sLine.split("\t", -1);
			for (int i = 0; i < vals.length; i++) {
				vals[i] = "\\N".equals(vals[i]) ? null
						: vals[i].replace("\\\\", "\u0000").replace("\\t", "\t").replace("\\n", "\n").replace("\\r", "\r").replace("\u0000", "\\");
			}
			rows.add(vals);
		}
		return rows;
	}

	/**
	 * Заменяет данные заявки выборов файлов каталога fCatalog их данными (без фиксации); возвращает
	 * число загруженных строк. Без этих выборов в БД - SQLException.
	 */
	public int Load(Connection DBConn, Connection DB_Attach, String sIdUnion, File fCatalog) throws SQLException, IOException {
		int nRows = 0;
		List<String[]> union = ReadFile(new File(fCatalog, "T_UNION.txt"));
		List<String> unionCols = Arrays.asList(union.get(0));
		sIdUnion = DBfunctions.GetUnionOfElection(DBConn, union.get(1)[unionCols.indexOf("IDVBR")], union.get(1)[unionCols.indexOf("IDUNION")]);
		DBfunctions.DeleteUnionData(DBConn, DB_Attach, sIdUnion);
		List<String> tables = DBfunctions.GetTablesWithColumn(DBConn, "IDUNION");
		tables.add("PERSONA");
		for (File file : fCatalog.listFiles()) {
			String sName = FilenameUtils.getBaseName(file.getName());
			if ("txt".equals(FilenameUtils.getExtension(file.getName())) && tables.contains(sName)) {
				List<String[]> rows = ReadFile(file);
				for (String[] row : rows.subList(1, rows.size())) {
					DBfunctions.PutRow(DBConn, sName, Arrays.asList(rows.get(0)), new ArrayList<Object>(Arrays.asList((Object[]) row)), sIdUnion);
					nRows++;
				}
			} else if ("".equals(FilenameUtils.getExtension(file.getName()))) {
				PreparedStatement pSQL = DB_Attach.prepareStatement("Merge Into ATTACH_BODY (IDATTACH, BODY) Values (?, ?)");
				pSQL.setString(1, sName);
				pSQL.setBytes(2, FileUtils.readFileToByteArray(file));
				pSQL.executeUpdate();
				pSQL.close();
			}
		}
		return nRows;
	}
}
