/*
 * Extends frReport to build HTML documents about the persons in an application's categories. It
 * shows them in the inherited editorPane and keeps the last HTML in sHtml. With an empty report
 * code, the constructor renders the full list of one category and returns before building any
 * table. Otherwise it fills a checkbox table from ListsForImportReport.ReadRows. MakeDocuments
 * then takes each checked row's person ID and category from hidden model columns, reads that
 * person's data again, and joins one HTML fragment per person. For DI and the 33FZ reports, AddDI
 * adds rows from the T_DI tables.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.kdService;
import reports.ListsForImportReport;
import reports.frReport;

/**
 * Заявления и справки по лицам категории: пользователь отмечает лиц, кнопка "Сформировать" строит
 * документ для каждого. При пустом коде отчета сразу строится список лиц категории.
 */
@SuppressWarnings("serial")
public class frViewOtchetShifrByFIO extends frReport {

	/**
	 * Pairs of report code and title. A code that is not listed leaves the title empty unless the
	 * report code is empty.
	 */
	private static final String[][] sMasReports = {
			{"SOGL", "Заявление о согласии баллотироваться"},
			{"33FZ_UVED", "Уведомление по п. 3.3 ст. 33 67-ФЗ"},
			{"33FZ_IM", "Справка об имуществе и обязательствах за пределами территории РФ"},
			{"33FZ_TRADE", "Справка о расходах по сделкам"},
			{"DI", "Сведения о доходах и имуществе"},
			{"ZayavDoverPP", "Заявление о согласии быть доверенным лицом избирательного объединения"},
			{"ZayavDoverKand", "Заявление о согласии быть доверенным лицом кандидата"},
			{"ZayavUpolPP", "Заявление о согласии быть уполномоченным представителем избирательного объединения"},
			{"ZayavUpolPPFV", "Заявление о согласии быть уполномоченным представителем избирательного объединения по финансовым вопросам"},
			{"ZayavUpolKand", "Заявление о согласии быть уполномоченным представителем кандидата"},
			{"ZayavUpolRegO", "Заявление о согласии быть уполномоченным представителем регионального отделения избирательного объединения"},
			{"ZayavSF", "Заявление кандидатуры в сенаторы Российской Федерации"},
			{"20", "Электронные образы документов"}};

	/** Категории кандидатов заявки: им одним предлагаются документы кандидата. */
	private static final List<String> sCandShifrs = Arrays.asList("137", "148", "189", "316", "317");

	public JTable table;
	public JButton btnMake;
	/**
	 * Built only when a report code is given. It stays null in list mode.
	 */
	private DefaultTableModel tm;
	private Connection DBConn;
	private String sReportShifr;
	private String sIdUnion;
	private String sPath;
	/**
	 * Used as the window title and as the heading of each generated document.
	 */
	private String sTitleReport = "";
	private kdService Service = new kdService();

	public frViewOtchetShifrByFIO(Connection DBConnPrm, String sReportShifrPrm, String sShifr, String sIdUnionPrm, String sPath, String sMode,
			String[] sMasShifrs) {
		super("", "", sPath);
		DBConn = DBConnPrm;
		sReportShifr = sReportShifrPrm;
		sIdUnion = sIdUnionPrm;
		this.sPath = sPath;
		// Looks up the title by exact code match.
		for (String[] report : sMasReports) {
			if (report[0].equals(sReportShifr)) sTitleReport = report[1];
		}
		// An empty report code takes the category's display name as the title instead.
		if ("".equals(sReportShifr)) sTitleReport = Service.GetNameFromShifr(sShifr, "0");
		setTitle(sTitleReport);

		List<String> shifrs = new ArrayList<String>();
		// A given category is used on its own. Otherwise the application's codes are scanned up to
		// the first empty entry, and a code is kept when it is a person category and either the
		// report is "20" or the code is in sCandShifrs. For example, for any report other than
		// "20", a person code outside sCandShifrs is skipped.
		if (!"".equals(sShifr)) {
			shifrs.add(sShifr);
		} else {
			for (String s : sMasShifrs) {
				if ("".equals(s)) break;
				if (ControlShifrFields.sPersonShifrs.contains(s) && ("20".equals(sReportShifr) || sCandShifrs.contains(s))) shifrs.add(s);
			}
		}
		try {
			if ("".equals(sReportShifr)) {
				// List mode: a single table of all sShifr rows under the application header. The
				// early return means table, btnMake and the top panel are never set up in this
				// mode.
				sHtml = frReport.Html(sTitleReport, ListsForImportReport.Header(DBConn, sIdUnion), ListsForImportReport.ReadRows(DBConn, sShifr, sIdUnion, false, "", null));
				editorPane.setText(sHtml);
				return;
			}
			// Column 0 is the checkbox, 1 the name, 2 the birth date and 3 the category name.
			// Column 4 is the row's last value, used later as the person ID, and 5 is the category
			// code. Columns 4 and 5 are removed from the view below but stay in the model, where
			// MakeDocuments reads them.
			tm = new DefaultTableModel(new Object[0][], new String[] {"", "Фамилия, имя, отчество", "Дата рождения", "Категория", "", ""}) {
				// Reporting Boolean for column 0 makes JTable draw and edit it as a checkbox. Only
				// that column is editable.
				public Class<?> getColumnClass(int column) {
					return column == 0 ? Boolean.class : String.class;
				}

				public boolean isCellEditable(int row, int column) {
					return column == 0;
				}
			};
			for (String s : shifrs) {
				List<String[]> rows = ListsForImportReport.ReadRows(DBConn, s, sIdUnion, false, "", new ArrayList<String>());
				// The first entry of the ReadRows result is skipped as the header row;
				// MakeDocuments uses the same entry as labels.
				for (String[] row : rows.subList(1, rows.size())) {
					tm.addRow(new Object[] {Boolean.FALSE, row[0], row[1], Service.GetNameFromShifr(s, "0"), row[row.length - 1], s});
				}
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_FIO_001", "frViewOtchetShifrByFIO", e.getMessage());
			e.printStackTrace();
		}

		panelTop.setVisible(true);
		GridBagLayout gbl_panelTop = new GridBagLayout();
		gbl_panelTop.columnWeights = new double[]{1.0, 0.0};
		gbl_panelTop.rowWeights = new double[]{1.0};
		panelTop.setLayout(gbl_panelTop);
		table = new JTable(tm);
		table.setRowHeight(25);
		// The higher index is removed first. Removing 4 first would leave five columns, and index
		// 5 would no longer exist.
		table.removeColumn(table.getColumnModel().getColumn(5));
		table.removeColumn(table.getColumnModel().getColumn(4));
		table.getColumnModel().getColumn(0).setMaxWidth(30);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(600, 200));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 5);
		panelTop.add(scrollPane, gbc_scrollPane);

		btnMake = new JButton("Сформировать");
		btnMake.setPreferredSize(new Dimension(130, 30));
		btnMake.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MakeDocuments();
			}
		});
		GridBagConstraints gbc_btnMake = new GridBagConstraints();
		gbc_btnMake.anchor = GridBagConstraints.NORTH;
		gbc_btnMake.gridx = 1;
		panelTop.add(btnMake, gbc_btnMake);
		Service.SetCustomControlView(this);
	}

	/** Документ для каждого отмеченного лица: заголовок, сведения о лице (для "20" - его документы). */
	private void MakeDocuments() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < tm.getRowCount(); i++) {
				// Only checked rows are used. They are read from the model directly, so view
				// column removal and row order do not matter.
				if (!Boolean.TRUE.equals(tm.getValueAt(i, 0))) continue;
				String sId = tm.getValueAt(i, 4).toString();
				// Reads this one person again by ID, with the true flag where the constructor
				// passes false. The result again starts with the header row.
				List<String[]> rows = ListsForImportReport.ReadRows(DBConn, tm.getValueAt(i, 5).toString(), sIdUnion, true, "", Arrays.asList(sId));
				List<String[]> data = new ArrayList<String[]>();
				data.add(new String[] {"Сведения", ""});
				// Pairs each header label with the person's value at the same index, using empty
				// values if no data row came back. For example, header [Name, Date] and row [X, Y]
				// give the rows Name|X and Date|Y below the "Сведения" heading row.
				for (int j = 0; j < rows.get(0).length; j++) data.add(new String[] {rows.get(0)[j], rows.size() > 1 ? rows.get(1)[j] : ""});
				// DI and every report code starting with 33FZ get the extra AddDI rows.
				if ("DI".equals(sReportShifr) || sReportShifr.startsWith("33FZ")) AddDI(sId, data);
				// Each page from frReport.Html has its html and body tags and its head section
				// stripped, so the fragments can sit under one body, separated by hr.
				sb.append(sb.length() == 0 ? "" : "<hr>").append(frReport.Html(sTitleReport, ListsForImportReport.Header(DBConn, sIdUnion), data)
						.replaceAll("</?(html|body)>|<head>.*</head>", ""));
				// For report "20", the person's images follow that person's fragment.
				if ("20".equals(sReportShifr)) sb.append(ListsForImportReport.Images(DBConn, sPath, sIdUnion, null, sId));
			}
		} catch (SQLException | IOException e) {
			Service.WriteLog("KDL_FIO_002", "frViewOtchetShifrByFIO", e.getMessage());
			e.printStackTrace();
		}
		// An empty result is taken to mean that no person was checked.
		if (sb.length() == 0) {
			JOptionPane.showMessageDialog(this, "Отметьте в списке лиц, для которых формируется документ", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// Wrapped with a UTF-8 meta tag and stored in sHtml as well as shown.
		sHtml = "<html><head><meta charset=\"UTF-8\"></head><body>" + sb + "</body></html>";
		editorPane.setText(sHtml);
		editorPane.setCaretPosition(0);
	}

	/**
	 * Сведения о доходах и имуществе кандидата и его родственников и отметки о документах; в форму и
	 * в каждую справку - записи разделов, в которых отмечен этот документ (T_DI).
	 */
	private void AddDI(String sId, List<String[]> data) throws SQLException {
		// sBox names the T_DI flag column for the report: DI uses PRFZ67, 33FZ_IM uses PRNOTRF and
		// 33FZ_TRADE uses PRTRADE. For any other report, such as 33FZ_UVED, it is null, and
		// records are listed without that filter.
		String sBox = "DI".equals(sReportShifr) ? "PRFZ67" : "33FZ_IM".equals(sReportShifr) ? "PRNOTRF" : "33FZ_TRADE".equals(sReportShifr) ? "PRTRADE" : null;
		// Each code selects table T_DI_ plus the code, and the code's display name labels the rows
		// it adds.
		for (String sCode : new String[] {"331", "332", "333", "334", "335", "337", "339", "345"}) {
			// Result column 1 is the item name, with the bank appended for 334. Columns 2 to 4 are
			// the sum, the note and the relative, each empty when null. Column 5 lists co-owners
			// for 332 from T_DI_332DETAIL, using NAMEOWN when TYPEOWN is "Ю" and the full name
			// otherwise, each followed by its address if one is set, all joined with "; ".
			PreparedStatement pSQL = DBConn.prepareStatement("Select D.NAMEDI" + ("334".equals(sCode) ? " || NVL2(D.NAMEBANK, ', банк: ' || D.NAMEBANK, '')" : "") + ", NVL(D.SUMDI, ''), NVL(D.PRIMDI, ''), NVL(R.VIDRO || ' ' || R.FIORO, ''), " + ("332".equals(sCode)
					? "NVL((Select GROUP_CONCAT(Case When O.TYPEOWN = 'Ю' Then O.NAMEOWN Else TRIM(O.FAM || ' ' || O.IMIA || ' ' || NVL(O.OTCH, '')) End "
					+ "|| NVL2(O.ADROWN, ', ' || O.ADROWN, '') SEPARATOR '; ') From T_DI_332DETAIL O Where O.IDDI = D.ID), '')" : "''") + " From T_DI_" + sCode
					+ " D Left Join PERSONA_RO R on R.IDPERSONARO = D.IDPERSONARO Where D.IDUNION = ? and D.IDPERSONACAND = ?" + (sBox == null ? ""
					: " and Exists (Select 1 From T_DI S Where S.IDUNION = D.IDUNION and S.IDPERSONACAND = D.IDPERSONACAND and S.SHIFROBJ = ? and S." + sBox
					+ " and NVL(CAST(S.IDPERSONARO AS VARCHAR), '') = NVL(CAST(D.IDPERSONARO AS VARCHAR), ''))"));
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, sId);
			// The third parameter exists only when sBox adds the Exists clause. A record is then
			// kept only if T_DI has a row for the same application, candidate and code with that
			// flag set and the same relative. Through NVL of the casts, two null relatives count
			// as equal.
			if (sBox != null) pSQL.setString(3, sCode);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) {
				// The text is relative, name, sum and note, trimmed so that empty parts leave no
				// spaces at the ends. For example, no relative, name X, sum 100 and no note give
				// "X 100". Co-owners are added in parentheses only when column 5 is non-empty.
				data.add(new String[] {Service.GetNameFromShifr(sCode, "0"), (rs.getString(4) + " " + rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3)).trim()
						+ ("".equals(rs.getString(5)) ? "" : " (совладельцы: " + rs.getString(5) + ")")});
			}
			rs.close();
			pSQL.close();
		}
		// After the tables comes one row per T_DI entry of the candidate, ordered by code, stating
		// whether each of the three flags is set.
		PreparedStatement pSQL = DBConn.prepareStatement("Select D.SHIFROBJ, D.PRFZ67, D.PRNOTRF, D.PRTRADE, NVL(R.VIDRO || ' ' || R.FIORO, '') From T_DI D "
				+ "Left Join PERSONA_RO R on R.IDPERSONARO = D.IDPERSONARO Where D.IDUNION = ? and D.IDPERSONACAND = ? Order By D.SHIFROBJ");
		pSQL.setString(1, sIdUnion);
		pSQL.setString(2, sId);
		ResultSet rs = pSQL.executeQuery();
		while (rs.next()) {
			// getBoolean returns false for SQL NULL, so an unset flag prints as "нет".
			data.add(new String[] {"Документы: " + Service.GetNameFromShifr(rs.getString(1), "0"), (rs.getString(5) + " форма о доходах и имуществе - "
					+ (rs.getBoolean(2) ? "да" : "нет") + "; справка об имуществе за пределами РФ - " + (rs.getBoolean(3) ? "да" : "нет")
					+ "; справка о расходах по сделкам - " + (rs.getBoolean(4) ? "да" : "нет")).trim()});
		}
		rs.close();
		pSQL.close();
	}
}
