/*
 * Builds an HTML report for one list code. Run looks the code up in sMasLists, and ReadRows
 * fetches a header row plus data rows from the category's table. frReport.Html combines these with
 * the election header from Header, and for ATTACH codes the attached documents from Images are
 * appended. The page is either shown in a frReport window or written as a UTF-8 file named after
 * the title into sFolder. ReadRows, TableOf and Images are static and take the connection as a
 * parameter.
 */
package reports;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;
import kdTools.fnc;

/**
 * Списки категорий заявки (печать): документ HTML со сведениями о лицах категории и строками ее
 * таблицы; показывается в окне или записывается в каталог.
 */
public class ListsForImportReport {

	/** Код списка: шифр категории (или ATTACH+шифр для образов документов), полные данные, заголовок. */
	private static final String[][] sMasLists = {
			{"1", "148", "0", "Пропорциональный список"},
			{"2", "305", "0", "Список лиц, поддержавших кандидата (краткий)"},
			{"3", "16", "0", "Региональные группы"},
			{"5", "17", "0", "Список уполномоченных представителей избирательного объединения"},
			{"6", "203", "0", "Список уполномоченных представителей региональных отделений избирательного объединения"},
			{"8", "144", "0", "Список доверенных лиц избирательного объединения"},
			{"9", "189", "0", "Мажоритарный список"},
			{"15", "148", "0", "Список членов политической партии, включенных в список кандидатов в депутаты"},
			{"18", "ATTACH148", "0", "Электронные образы кандидатов пропорционального списка"},
			{"19", "ATTACH189", "0", "Электронные образы кандидатов мажоритарного списка"},
			{"34", "376", "0", "Список кандидатур в сенаторы Российской Федерации"},
			{"40", "148", "1", "Пропорциональный список (полные данные)"},
			{"41", "189", "1", "Мажоритарный список (полные данные)"},
			{"42", "305", "1", "Список лиц, поддержавших кандидата (полный)"},
			{"44", "376", "1", "Список кандидатур в сенаторы Российской Федерации (табличный)"}};

	private static final List<String> sPersonCols = Arrays.asList("FAM", "IMIA", "OTCH", "DATEROJ");

	private Connection DBConn;
	private String sIdUnion;
	private String sCode;
	private boolean bView;
	private String sFolder;
	private String sPath;
	public String sHtml;
	public String sTitle = "";
	private kdService Service = new kdService();

	public ListsForImportReport(Connection DBConn, String sIdUnion, String sCode, String sIdPersona, boolean bView, String sFolder, String sMode,
			String sPath, String sTemplates) {
		this.DBConn = DBConn;
		this.sIdUnion = sIdUnion;
		this.sCode = sCode;
		this.bView = bView;
		this.sFolder = sFolder;
		this.sPath = sPath;
	}

	public void Run() {
		String sShifr = "";
		boolean bFull = false;
		for (String[] list : sMasLists) {
			if (list[0].equals(sCode)) {
				sShifr = list[1];
				bFull = "1".equals(list[2]);
				sTitle = list[3];
			}
		}
		try {
			// Code 15 shares category 148 with code 1 but keeps only persons with PRPARTY '1'. The
			// condition starts with " and" because ReadRows appends it after its own where clause.
			List<String[]> rows = ReadRows(DBConn, sShifr, sIdUnion, bFull, "15".equals(sCode) ? " and P.PRPARTY = '1'" : "", null);
			sHtml = frReport.Html(sTitle, Header(DBConn, sIdUnion), rows);
			// The prefix ATTACH is six characters, so substring(6) yields the category code, for
			// example "ATTACH148" gives "148". The attachment markup is spliced in just before the
			// closing body tag.
			if (sShifr.startsWith("ATTACH")) sHtml = sHtml.replace("</body>", Images(DBConn, sPath, sIdUnion, sShifr.substring(6), null) + "</body>");
			if (bView) {
				frReport frame = new frReport(sTitle, sHtml, sPath);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			} else {
				FileUtils.writeStringToFile(new File(sFolder, new fnc().ReplaceNotAllowedPathCharacter(sTitle) + ".html"), sHtml, StandardCharsets.UTF_8);
			}
		} catch (SQLException | IOException e) {
			Service.WriteLog("KDL_RPT_002", "ListsForImportReport " + sCode, e.getMessage());
			e.printStackTrace();
		}
	}

	/** Сведения о выборах и избирательном объединении под заголовком документа. */
	public static String Header(Connection DBConn, String sIdUnion) throws SQLException {
		PreparedStatement pSQL = DBConn.prepareStatement("Select V.NAMEVIB, U.NAMEIZBIROBJ From VBRS V, T_UNION U Where U.IDUNION = ? and V.IDVBR = U.IDVBR");
		pSQL.setString(1, sIdUnion);
		ResultSet rs = pSQL.executeQuery();
		String sHeader = rs.next() ? "<p>" + frReport.Esc(rs.getString(1)) + "<br>" + frReport.Esc(rs.getString(2)) + "</p>" : "";
		rs.close();
		pSQL.close();
		return sHeader;
	}

	/** Таблица и отбор по SHIFROBJ, в которых хранятся записи категории. */
	public static String[] TableOf(String sShifr) {
		// The rules are checked in order. Attachments and the listed person categories share one
		// table each, and the second element carries the SHIFROBJ value that separates them. All
		// other categories have their own table and get no SHIFROBJ filter. For example, "333"
		// matches 33\d and gives T_DI_333, while "148" falls through to T_148.
		if (sShifr.startsWith("ATTACH")) return new String[] {"ATTACH_DOCS", sShifr.substring(6)};
		if (Arrays.asList("144", "145", "17", "203", "311", "29", "376").contains(sShifr)) return new String[] {"T_DOVERUPOL", sShifr};
		if ("137".equals(sShifr) || "245".equals(sShifr)) return new String[] {"T_UNION", null};
		if ("16".equals(sShifr)) return new String[] {"REGGR", null};
		if (sShifr.matches("33\\d|345")) return new String[] {"T_DI_" + sShifr, null};
		return new String[] {"T_" + sShifr, null};
	}

	/**
	 * Строки записей категории заявки: первая - заголовки столбцов, затем сведения о лице (ФИО,
	 * дата рождения, при bFull - остальные сведения) и собственные столбцы строки категории. При
	 * sIds не null в конце строки стоит ключ записи (идентификатор лица, а без лица - строки); если
	 * sIds не пуст, берутся только записи с этими ключами.
	 */
	public static List<String[]> ReadRows(Connection DBConn, String sShifr, String sIdUnion, boolean bFull, String sWhere, List<String> sIds)
			throws SQLException {
		DBfunctions DBf = new DBfunctions();
		String[] table = TableOf(sShifr);
		List<String> cols = DBf.GetColumns(DBConn, table[0]);
		// The person key column decides the query shape. With a person key, the name and birth
		// date come from a left-joined PERSONA row (alias P). Without one, they are read from the
		// table itself (alias T), and only if that table has FAM.
		String sPersonCol = cols.contains("IDPERSONA") ? "IDPERSONA" : cols.contains("IDPERSONACAND") ? "IDPERSONACAND" : null;
		List<String> personCols = sPersonCol != null ? DBf.GetColumns(DBConn, "PERSONA") : new ArrayList<String>();
		String sAlias = sPersonCol != null ? "P." : "T.";
		List<String> header = new ArrayList<String>();
		List<String> select = new ArrayList<String>();
		if (sPersonCol != null || cols.contains("FAM")) {
			header.add("Фамилия, имя, отчество");
			header.add("Дата рождения");
			select.add("TRIM(" + sAlias + "FAM || ' ' || " + sAlias + "IMIA || ' ' || NVL(" + sAlias + "OTCH, ''))");
			select.add(sAlias + "DATEROJ");
		}
		if (bFull) {
			for (String sCol : personCols) {
				// With bFull, every PERSONA column is added except keys (names starting with ID)
				// and the four columns already shown, each headed by its caption from Label.
				if (!sCol.startsWith("ID") && !sPersonCols.contains(sCol)) {
					header.add(Label(sCol));
					select.add("P." + sCol);
				}
			}
		}
		// For T_UNION only the person data is shown. For other tables, keys, SHIFROBJ and person
		// columns are left out, and address columns (names starting with ADR) appear only in the
		// full variant.
		if (!"T_UNION".equals(table[0])) {
			for (String sCol : cols) {
				if (!sCol.startsWith("ID") && !"SHIFROBJ".equals(sCol) && !sPersonCols.contains(sCol) && (bFull || !sCol.startsWith("ADR"))) {
					header.add(Label(sCol));
					select.add("T." + sCol);
				}
			}
		}
		// For these categories a scalar subquery adds the name of the person referenced by
		// T.IDPERSONACAND as an extra column.
		if (Arrays.asList("145", "311", "29").contains(sShifr)) {
			header.add("Кандидат");
			select.add("(Select TRIM(C.FAM || ' ' || C.IMIA || ' ' || NVL(C.OTCH, '')) From PERSONA C Where C.IDPERSONA = T.IDPERSONACAND)");
		}
		if ("REGGR".equals(table[0])) {
			header.add("Территории");
			// The territories column first holds the group's first column as the group key. After
			// each row is read, that key is replaced with the joined territory text.
			select.add("T." + cols.get(0));
		}
		// This trailing key column is always selected. It is copied into a row only when sIds is
		// not null, because only then does the row get one slot beyond the header.
		select.add("T." + (sPersonCol != null ? sPersonCol : cols.get(0)));
		StringBuilder sSQL = new StringBuilder("Select ");
		for (int i = 0; i < select.size(); i++) sSQL.append(i == 0 ? "" : ", ").append(select.get(i));
		sSQL.append(" From ").append(table[0]).append(" T");
		if (sPersonCol != null) sSQL.append(" Left Join PERSONA P on P.IDPERSONA = T.").append(sPersonCol);
		// sWhere is appended as raw SQL after the bound conditions, so it must be empty or start
		// with " and".
		sSQL.append(" Where T.IDUNION = ?").append(table[1] != null ? " and T.SHIFROBJ = ?" : "").append(sWhere);
		if ("T_UNION".equals(table[0])) sSQL.append(" and T.IDPERSONA is not null");
		sSQL.append(" Order By ").append(cols.contains("NUMPP") ? "T.NUMPP, " : "").append(select.isEmpty() ? "1" : select.get(0));
		PreparedStatement pSQL = DBConn.prepareStatement(sSQL.toString());
		pSQL.setString(1, sIdUnion);
		if (table[1] != null) pSQL.setString(2, table[1]);
		ResultSet rs = pSQL.executeQuery();
		List<String[]> rows = new ArrayList<String[]>();
		rows.add(header.toArray(new String[0]));
		SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
		while (rs.next()) {
			// The key is the last selected column, number select.size() in JDBC's 1-based
			// numbering. An empty sIds means no filtering. For example, sIds = ["7"] keeps only
			// records whose key is 7.
			if (sIds != null && !sIds.isEmpty() && !sIds.contains(rs.getString(select.size()))) continue;
			String[] row = new String[header.size() + (sIds != null ? 1 : 0)];
			for (int i = 0; i < row.length; i++) {
				Object o = rs.getObject(i + 1);
				// SQL dates and timestamps are java.util.Date subclasses and are formatted as
				// dd.MM.yyyy. Nulls become empty strings, and any other value uses toString.
				row[i] = o == null ? "" : o instanceof java.util.Date ? formatDate.format(o) : o.toString();
			}
			if ("REGGR".equals(table[0])) row[header.size() - 1] = Territories(DBConn, row[header.size() - 1]);
			rows.add(row);
		}
		rs.close();
		pSQL.close();
		return rows;
	}

	private static String Territories(Connection DBConn, String sIdGroup) throws SQLException {
		StringBuilder sb = new StringBuilder();
		List<String> cols = new DBfunctions().GetColumns(DBConn, "REGGRTERR");
		PreparedStatement pSQL = DBConn.prepareStatement("Select * From REGGRTERR Where IDREGGR = ?");
		pSQL.setString(1, sIdGroup);
		ResultSet rs = pSQL.executeQuery();
		while (rs.next()) {
			// Every non-key, non-null column of each territory row is added, separated by "; ".
			// For example, two rows with one name each give "A; B".
			for (String sCol : cols) {
				if (!sCol.startsWith("ID") && rs.getString(sCol) != null) sb.append(sb.length() == 0 ? "" : "; ").append(rs.getString(sCol));
			}
		}
		rs.close();
		pSQL.close();
		return sb.toString();
	}

	private static String Label(String sCol) {
		String[][] labels = {{"NUMPP", "№ в списке"}, {"NUMOKR", "№ округа"}, {"NAMEOKR", "Наименование округа"}, {"NAMEDOC", "Документ"},
				{"NAMEFILE", "Файл"}, {"EXTFILE", "Тип файла"}, {"PRPARTY", "Член партии (1 - да)"}, {"NUMRG", "№ группы"}, {"ADRPODP", "Адрес места жительства"},
				{"DATEPODP", "Дата внесения подписи"},
				{"NAMERG", "Наименование группы"}};
		// Fixed captions are tried first, then the three ControlShifrFields arrays, where element
		// 1 is the column name and element 2 its caption. An unmatched column is shown under its
		// own name.
		for (String[] label : labels) {
			if (label[0].equals(sCol)) return label[1];
		}
		for (String[][] fields : new String[][][] {ControlShifrFields.sAddressFields, ControlShifrFields.sFields316, ControlShifrFields.sFields245}) {
			for (String[] field : fields) if (field[1].equals(sCol)) return field[2];
		}
		return sCol;
	}

	/**
	 * Прикрепленные документы заявки (категории sShifr, лица sIdPersona; null - любые): тела из БД
	 * вложений записываются в каталог sPath/tmp, изображение показывается в документе, иной файл -
	 * ссылкой на него.
	 */
	public static String Images(Connection DBConn, String sPath, String sIdUnion, String sShifr, String sIdPersona) throws SQLException, IOException {
		StringBuilder sb = new StringBuilder();
		// Attachment bodies come from a separate connection opened at sPath/kdli. When
		// GetH2Connection returns null, the method returns "" and the report gets no attachments.
		Connection DB_Attach = new DBfunctions().GetH2Connection("sa", "", sPath + File.separator + "kdli");
		if (DB_Attach == null) return "";
		// Each filter value is bound twice, so a null disables it: "(col = ? or ? is null)"
		// matches every row when the value is null. Rows are sorted by the person's full name
		// (column 5), then by document name.
		PreparedStatement pSQL = DBConn.prepareStatement("Select D.IDATTACH, D.NAMEDOC, D.NAMEFILE, D.EXTFILE, TRIM(NVL(P.FAM, '') || ' ' || NVL(P.IMIA, '') || ' ' || NVL(P.OTCH, '')) "
				+ "From ATTACH_DOCS D Left Join PERSONA P on P.IDPERSONA = D.IDPERSONA Where D.IDUNION = ? and (D.SHIFROBJ = ? or ? is null) "
				+ "and (D.IDPERSONA = ? or ? is null) Order By 5, D.NAMEDOC");
		pSQL.setString(1, sIdUnion);
		pSQL.setString(2, sShifr);
		pSQL.setString(3, sShifr);
		pSQL.setString(4, sIdPersona);
		pSQL.setString(5, sIdPersona);
		ResultSet rs = pSQL.executeQuery();
		PreparedStatement pBody = DB_Attach.prepareStatement("Select BODY From ATTACH_BODY Where IDATTACH = ?");
		while (rs.next()) {
			pBody.setString(1, rs.getString(1));
			ResultSet rsBody = pBody.executeQuery();
			if (rsBody.next()) {
				// Each file is named from the attachment id and extension and overwrites any
				// earlier copy in tmp. The page can then refer to it by file URI.
				File file = new File(sPath + File.separator + "tmp", rs.getString(1) + "." + rs.getString(4));
				FileUtils.writeByteArrayToFile(file, rsBody.getBytes(1));
				sb.append("<p>").append(frReport.Esc((rs.getString(5) + " " + rs.getString(2)).trim())).append("<br>");
				// Only the extensions jpg, jpeg, png and gif, in any letter case, are embedded as
				// images. For example, "PDF" becomes a link labelled with the file name and
				// extension.
				if (rs.getString(4).toLowerCase().matches("jpe?g|png|gif")) sb.append("<img src=\"").append(file.toURI()).append("\">");
				else sb.append("<a href=\"").append(file.toURI()).append("\">").append(frReport.Esc(rs.getString(3) + "." + rs.getString(4))).append("</a>");
				sb.append("</p>");
			}
			rsBody.close();
		}
		pBody.close();
		rs.close();
		pSQL.close();
		DB_Attach.close();
		return sb.toString();
	}
}
