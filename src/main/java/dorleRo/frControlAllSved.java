/*
 * Runs the field checks on every record of each category code of one application (IDUNION) and
 * shows a report grouped by category; in export mode it also offers to write the files for the
 * commission. The constructor only builds the window. ControlStart fills textAreaResult and sets
 * nErrors, and Export reads nErrors to decide whether to ask before writing. If no check has run,
 * Export writes without asking. Each category's query is built from its
 * ControlShifrFields.GetFields list: a column is read from the category table when that table has
 * it, and from the joined PERSONA row otherwise.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;
import reports.ListsForImportReport;

/**
 * Проверка всех сведений заявки по правилам контроля полей; в режиме экспорта - запись файлов
 * для комиссии.
 */
@SuppressWarnings("serial")
public class frControlAllSved extends JFrame {

	public JTextPane textPane;
	public JTextArea textAreaResult;
	public JButton btnExport;
	/**
	 * Number of failed field checks from the last ControlStart run, one per failing field per
	 * record. Export asks for confirmation only when it is above zero.
	 */
	public int nErrors = 0;
	private kdService Service = new kdService();
	/**
	 * A single checker instance, reused for every field of every record.
	 */
	private ControlShifrFields CntrlShifr = new ControlShifrFields();

	public frControlAllSved(final Connection DBConn, final Connection DB_Attach, String[] sMasShifrs, final String sIdUnion, boolean bExport) {
		setTitle(bExport ? "Экспортирование файлов в комиссию" : "Проверка введенных данных");
		setBounds(100, 100, 800, 600);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		textPane = new JTextPane();
		textPane.setEditable(false);
		GridBagConstraints gbc_textPane = new GridBagConstraints();
		gbc_textPane.gridwidth = 3;
		gbc_textPane.fill = GridBagConstraints.HORIZONTAL;
		gbc_textPane.insets = new Insets(0, 0, 5, 0);
		contentPane.add(textPane, gbc_textPane);

		textAreaResult = new JTextArea();
		textAreaResult.setEditable(false);
		textAreaResult.setLineWrap(true);
		textAreaResult.setWrapStyleWord(true);
		JScrollPane scrollPane = new JScrollPane(textAreaResult);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridy = 1;
		contentPane.add(scrollPane, gbc_scrollPane);

		btnExport = new JButton("Записать файлы");
		btnExport.setPreferredSize(new Dimension(150, 30));
		// Hidden unless bExport is true, so Export can only be reached in export mode.
		btnExport.setVisible(bExport);
		btnExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Export(DBConn, DB_Attach, sIdUnion);
			}
		});
		GridBagConstraints gbc_btnExport = new GridBagConstraints();
		gbc_btnExport.insets = new Insets(0, 0, 0, 5);
		gbc_btnExport.gridx = 1;
		gbc_btnExport.gridy = 2;
		contentPane.add(btnExport, gbc_btnExport);

		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 2;
		contentPane.add(btnExit, gbc_btnExit);
		Service.SetCustomControlView(this);
	}

	/** Проверяет каждую запись каждой категории заявки и показывает ошибки по категориям. */
	public void ControlStart(Connection DBConn, String[] sMasShifrs, String sIdUnion) {
		StringBuilder sb = new StringBuilder();
		// Reset at the start of each run so that repeated checks do not add up.
		nErrors = 0;
		SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
		DBfunctions DBf = new DBfunctions();
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDVBR From T_UNION Where IDUNION = ?");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			// IDVBR of the application's election, passed to every field check. It is null when no
			// T_UNION row matches.
			String sIdVib = rs.next() ? rs.getString(1) : null;
			rs.close();
			pSQL.close();
			for (String sShifr : sMasShifrs) {
				// An empty code ends the list, so any entries after the first empty string are
				// ignored.
				if ("".equals(sShifr)) break;
				// Index 1 of each entry is the column name used in the query; the entry's position
				// is the field index passed to the check.
				String[][] fields = ControlShifrFields.GetFields(sShifr);
				StringBuilder sbShifr = new StringBuilder();
				// A category with no fields runs no query and is reported as having no errors.
				if (fields.length > 0) {
					// table[0] is the table name. table[1], when it is not null, is bound to
					// T.SHIFROBJ to narrow the rows.
					String[] table = ListsForImportReport.TableOf(sShifr);
					List<String> cols = DBf.GetColumns(DBConn, table[0]);
					// Links to PERSONA through IDPERSONA when the table has that column, otherwise
					// through IDPERSONACAND. If it has neither, no join is added.
					String sPersonCol = cols.contains("IDPERSONA") ? "IDPERSONA" : cols.contains("IDPERSONACAND") ? "IDPERSONACAND" : null;
					StringBuilder sSQL = new StringBuilder("Select ");
					// Columns present in the category table are prefixed with T, all others with
					// P. For example, fields FAM then NUMPP on a table that has only NUMPP give
					// "Select P.FAM, T.NUMPP, '' From …". The trailing empty literal absorbs the
					// last comma.
					for (String[] field : fields) sSQL.append(cols.contains(field[1]) ? "T." : "P.").append(field[1]).append(", ");
					sSQL.append("'' From ").append(table[0]).append(" T");
					if (sPersonCol != null) sSQL.append(" Left Join PERSONA P on P.IDPERSONA = T.").append(sPersonCol);
					sSQL.append(" Where T.IDUNION = ?").append(table[1] != null ? " and T.SHIFROBJ = ?" : "");
					// For code 137, only rows with a non-null IDPERSONA are checked.
					if ("137".equals(sShifr)) sSQL.append(" and T.IDPERSONA is not null");
					pSQL = DBConn.prepareStatement(sSQL.toString());
					pSQL.setString(1, sIdUnion);
					if (table[1] != null) pSQL.setString(2, table[1]);
					rs = pSQL.executeQuery();
					while (rs.next()) {
						String[] sMasFields = new String[fields.length];
						for (int i = 0; i < fields.length; i++) {
							Object o = rs.getObject(i + 1);
							// Values are converted in field order: null becomes an empty string,
							// any java.util.Date (including java.sql.Date and Timestamp) is
							// formatted as dd.MM.yyyy, and anything else uses toString.
							sMasFields[i] = o == null ? "" : o instanceof java.util.Date ? formatDate.format(o) : o.toString();
						}
						StringBuilder sbRecord = new StringBuilder();
						for (int i = 0; i < fields.length; i++) {
							// Each check receives the whole record together with a field index, so
							// a rule can look at other fields of the same record. An empty result
							// means the field passed.
							String sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, i, DBConn, sIdVib, false);
							if (!"".equals(sTemp)) {
								// The messages for one record are joined with a semicolon and an
								// indented new line, and each message adds one to nErrors.
								sbRecord.append(sbRecord.length() == 0 ? "" : ";\n    ").append(sTemp);
								nErrors++;
							}
						}
						if (sbRecord.length() > 0) {
							// A record is labelled by its first one to three values joined with
							// spaces; code 245 uses a fixed label instead. For example, values [X,
							// Y, Z, W] give "X Y Z". Math.min keeps copyOf from padding with nulls
							// when there are fewer than three fields.
							String sName = "245".equals(sShifr) ? "Заявка" : String.join(" ", java.util.Arrays.copyOf(sMasFields, Math.min(3, sMasFields.length))).trim();
							sbShifr.append("  ").append(sName).append(":\n    ").append(sbRecord).append(".\n");
						}
					}
					rs.close();
					pSQL.close();
				}
				// Every category gets a heading with its display name, followed by either "no
				// errors" or its list of records.
				sb.append(Service.GetNameFromShifr(sShifr, "0")).append(sbShifr.length() == 0 ? ": ошибок нет.\n" : ":\n" + sbShifr).append("\n");
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_CTRL_002", "frControlAllSved", e.getMessage());
			e.printStackTrace();
			// A database error ends the loop and appends its message. The summary still reports
			// the errors counted up to that point.
			sb.append("Ошибка проверки: ").append(e.getMessage());
		}
		// The error count is put in front of the report, and the caret is moved back to 0 so the
		// view opens at the top.
		textAreaResult.setText((nErrors == 0 ? "Ошибок не обнаружено.\n\n" : "Обнаружено ошибок: " + nErrors + "\n\n") + sb);
		textAreaResult.setCaretPosition(0);
	}

	/** Запись файлов для комиссии в каталог, выбранный пользователем. */
	private void Export(Connection DBConn, Connection DB_Attach, String sIdUnion) {
		Object[] options = {"Да", "Нет"};
		// Asks only when errors were found. "No" is the default button, and any answer other than
		// Yes, including closing the dialog, cancels. "Да" is option index 0, which equals
		// YES_OPTION.
		if (nErrors > 0 && JOptionPane.showOptionDialog(this, "В сведениях обнаружены ошибки.\nЗаписать файлы для комиссии?", "Внимание",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[1]) != JOptionPane.YES_OPTION) return;
		JFileChooser fileopen = new JFileChooser();
		fileopen.setDialogTitle("Выберите каталог для файлов в комиссию");
		fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fileopen.showDialog(this, "Выбрать") != JFileChooser.APPROVE_OPTION) return;
		try {
			// The File returned by Write is the path shown to the user.
			File fCatalog = new clKandList().Write(DBConn, DB_Attach, sIdUnion, null, fileopen.getSelectedFile());
			JOptionPane.showMessageDialog(this, "Файлы для комиссии записаны в каталог\n" + fCatalog.getPath(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
		} catch (SQLException | IOException e) {
			Service.WriteLog("KDL_CTRL_003", "frControlAllSved", e.getMessage());
			JOptionPane.showMessageDialog(this, "Файлы не записаны: " + e.getMessage(), "Ошибка", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
