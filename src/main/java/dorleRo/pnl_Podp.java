/*
 * Manages the T_305 rows of one union in a single panel, with a sortable and searchable table
 * above and edit fields below it. Selecting a table row loads that row from the database into the
 * fields. Save validates the fields, inserts a new row when nothing is selected or updates the
 * selected one, and then reloads the list and reselects the saved row. The add button only clears
 * the selection and the fields, so the table selection alone switches Save between insert and
 * update. Delete removes the selected row by ID and reloads.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import com.toedter.calendar.JDateChooser;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.kdService;

/**
 * Лица, поддержавшие кандидата (T_305): список с поиском; выбранная строка редактируется в полях
 * под списком, "Добавить" готовит новую строку, "Сохранить" проверяет поля и записывает.
 */
@SuppressWarnings("serial")
public class pnl_Podp extends JPanel {

	public JTable table;
	public JTextField textFieldSearch;
	public JTextField textFieldFam;
	public JTextField textFieldImia;
	public JTextField textFieldOtch;
	public JDateChooser dateChooserDR;
	public JTextField textAreaAdr;
	public JDateChooser dateChooserPodp;
	public JLabel label;
	public JButton btnAdd;
	public JButton btnSave;
	public JButton btnDel;
	private DefaultTableModel tm;
	private TableRowSorter<DefaultTableModel> sorter;
	private Connection DBConn;
	private String sIdUnion;
	/**
	 * One pattern serves the table display, the strings handed to validation and the parsing back
	 * in Save, so the strings shown and the strings parsed always use the same layout.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private kdService Service = new kdService();

	public pnl_Podp(Connection DBConn_prm, Connection DB_Attach, String sIdUnion_prm, String sUser) {
		DBConn = DBConn_prm;
		sIdUnion = sIdUnion_prm;
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		setLayout(gridBagLayout);

		label = new JLabel("Лиц в списке: 0");
		add(label, Cell(0, 0, 4));
		// Model column 0 holds the row ID and is hidden from the view; the other columns hold
		// display strings, dates included.
		tm = new DefaultTableModel(new Object[0][], new String[] {"", "Фамилия, имя, отчество", "Дата рождения", "Дата внесения подписи"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(tm);
		table.setRowHeight(25);
		// Single selection keeps SelectedId and the edit fields tied to exactly one row.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		sorter = new TableRowSorter<DefaultTableModel>(tm);
		table.setRowSorter(sorter);
		table.removeColumn(table.getColumnModel().getColumn(0));
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped so that a mouse drag loads the row once. An empty
				// selection, after Add or a reload, leaves the fields as they are.
				if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0) ShowRow(tm.getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString());
			}
		});
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		GridBagConstraints gbc_scrollPane = Cell(0, 1, 4);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		add(scrollPane, gbc_scrollPane);

		add(new JLabel("Поиск:"), Cell(0, 2, 1));
		textFieldSearch = new JTextField();
		textFieldSearch.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				Filter();
			}

			public void removeUpdate(DocumentEvent e) {
				Filter();
			}

			public void changedUpdate(DocumentEvent e) {
				Filter();
			}
		});
		add(textFieldSearch, Cell(1, 2, 3));

		// Field takes the row first and the column second, so Field(3, 2, ...) puts the label at
		// column 2 and the text field at column 3 of row 3. The numbers are length limits passed
		// to DocumentSizeFilter, and the flag is true for the three name fields only.
		textFieldFam = Field(3, 0, "Фамилия:", 70, true);
		textFieldImia = Field(3, 2, "Имя:", 20, true);
		textFieldOtch = Field(4, 0, "Отчество:", 20, true);
		add(new JLabel("Дата рождения:"), Cell(2, 4, 1));
		dateChooserDR = new JDateChooser();
		add(dateChooserDR, Cell(3, 4, 1));
		textAreaAdr = Field(5, 0, "Адрес:", 254, false);
		add(new JLabel("Дата внесения подписи:"), Cell(2, 5, 1));
		dateChooserPodp = new JDateChooser();
		add(dateChooserPodp, Cell(3, 5, 1));

		JPanel panelButtons = new JPanel();
		add(panelButtons, Cell(0, 6, 4));
		btnAdd = new JButton("Добавить");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clearing the selection makes the next Save insert instead of update. The
				// selection listener ignores the empty selection, so the fields are not refilled.
				table.clearSelection();
				for (JTextComponent field : new JTextComponent[] {textFieldFam, textFieldImia, textFieldOtch, textAreaAdr}) field.setText("");
				dateChooserDR.setDate(null);
				dateChooserPodp.setDate(null);
			}
		});
		panelButtons.add(btnAdd);
		btnSave = new JButton("Сохранить");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Save();
			}
		});
		panelButtons.add(btnSave);
		btnDel = new JButton("Удалить");
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Delete();
			}
		});
		panelButtons.add(btnDel);

		ReDraw("");
		// в режиме комиссии - только просмотр
		if ("1".equals(dlgKDList.sDistrMode)) panelButtons.setVisible(false);
	}

	/**
	 * Every cell gets a 5-pixel gap below and to the right and fills horizontally; the constructor
	 * overrides fill for the table, which must grow both ways.
	 */
	private static GridBagConstraints Cell(int x, int y, int nWidth) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = nWidth;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		return gbc;
	}

	private JTextField Field(int y, int x, String sLabel, int nMax, boolean bFIO) {
		add(new JLabel(sLabel), Cell(x, y, 1));
		JTextField field = new JTextField();
		((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentSizeFilter(nMax, bFIO, false, false));
		add(field, Cell(x + 1, y, 1));
		return field;
	}

	private void Filter() {
		String sText = textFieldSearch.getText().trim();
		// Matches the quoted text case-insensitively in the name column only; empty text removes
		// the filter and shows all rows.
		sorter.setRowFilter("".equals(sText) ? null : RowFilter.<DefaultTableModel, Integer>regexFilter("(?iu)" + Pattern.quote(sText), 1));
	}

	private String SelectedId() {
		// Converts the view row through the sorter before reading the hidden ID column, and
		// returns null when nothing is selected.
		return table.getSelectedRow() < 0 ? null : tm.getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString();
	}

	private void ShowRow(String sId) {
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select FAM, IMIA, OTCH, DATEROJ, ADRPODP, DATEPODP From T_305 Where ID = ?");
			pSQL.setString(1, sId);
			ResultSet rs = pSQL.executeQuery();
			// If no row has this ID, the fields keep their previous contents.
			if (rs.next()) {
				textFieldFam.setText(rs.getString(1));
				textFieldImia.setText(rs.getString(2));
				textFieldOtch.setText(rs.getString(3));
				dateChooserDR.setDate(rs.getDate(4));
				textAreaAdr.setText(rs.getString(5));
				dateChooserPodp.setDate(rs.getDate(6));
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_PODP_002", "pnl_Podp", e.getMessage());
		}
	}

	/** Проверяет поля по правилам шифра 305 и записывает новую или выбранную строку. */
	private void Save() {
		// The field order fixes both the validation indexes and the statement parameters: 0 to 2
		// are name parts, 3 is the birth date, 4 the trimmed address and 5 the signature date. A
		// missing date becomes "" rather than null.
		String[] sMasFields = {textFieldFam.getText(), textFieldImia.getText(), textFieldOtch.getText(),
				dateChooserDR.getDate() == null ? "" : formatDate.format(dateChooserDR.getDate()), textAreaAdr.getText().trim(),
				dateChooserPodp.getDate() == null ? "" : formatDate.format(dateChooserPodp.getDate())};
		// Only the three name parts go through CONTROLRULEFIO, which writes into sOut; that output
		// replaces the entered text before validation and saving.
		for (int i = 0; i < 3; i++) {
			StringBuilder sOut = new StringBuilder();
			CntrlShifr.CONTROLRULEFIO(sMasFields[i], sOut);
			sMasFields[i] = sOut.toString();
		}
		String sErrMessage = "";
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDVBR From T_UNION Where IDUNION = ?");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			// sIdVib stays null when the union has no T_UNION row and is passed to validation as
			// it is.
			String sIdVib = rs.next() ? rs.getString(1) : null;
			rs.close();
			pSQL.close();
			for (int i = 0; i < sMasFields.length; i++) {
				String sTemp = CntrlShifr.ControlShifrFields(sMasFields, "305", i, DBConn, sIdVib, false);
				// Messages from all six fields are collected and joined with ";\n", so the user
				// sees every problem at once, for example "A;\nB" followed by a final period.
				if (!"".equals(sTemp)) sErrMessage = "".equals(sErrMessage) ? sTemp : sErrMessage + ";\n" + sTemp;
			}
			if (!"".equals(sErrMessage)) {
				JOptionPane.showMessageDialog(null, "Обнаружены ошибки заполнения сведений:\n" + sErrMessage + ".", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			String sId = SelectedId();
			// Both statements list the six fields in the same order, then IDUNION as parameter 7
			// and ID as parameter 8, so one binding loop serves both insert and update.
			pSQL = DBConn.prepareStatement(sId == null ? "Insert Into T_305 (FAM, IMIA, OTCH, DATEROJ, ADRPODP, DATEPODP, IDUNION, ID) Values (?, ?, ?, ?, ?, ?, ?, ?)"
					: "Update T_305 Set FAM = ?, IMIA = ?, OTCH = ?, DATEROJ = ?, ADRPODP = ?, DATEPODP = ? Where IDUNION = ? and ID = ?");
			for (int i = 0; i < sMasFields.length; i++) {
				// Indexes 3 and 5 are parsed back to dates. An empty date string cannot be parsed
				// and throws ParseException, which ends in the catch below, so a row is written
				// only when both dates are set.
				if (i == 3 || i == 5) pSQL.setDate(i + 1, new java.sql.Date(formatDate.parse(sMasFields[i]).getTime()));
				else pSQL.setString(i + 1, sMasFields[i]);
			}
			pSQL.setString(7, sIdUnion);
			// A new row gets a random UUID, while an update keeps the selected ID; either way the
			// row can be found again after the reload.
			String sIdRow = sId == null ? UUID.randomUUID().toString() : sId;
			pSQL.setString(8, sIdRow);
			pSQL.executeUpdate();
			pSQL.close();
			DBConn.commit();
			// Clearing the search first drops the filter, so the saved row cannot be hidden when
			// it is reselected.
			textFieldSearch.setText("");
			ReDraw("");
			// The model index is converted to a view index because the sorter may order rows
			// differently. Selecting the row fires the listener, which reloads the fields from the
			// database.
			for (int i = 0; i < tm.getRowCount(); i++) if (sIdRow.equals(tm.getValueAt(i, 0))) table.setRowSelectionInterval(table.convertRowIndexToView(i), table.convertRowIndexToView(i));
			// Returning here skips the reload below, which therefore runs only after a failure.
			return;
		} catch (SQLException | ParseException e) {
			Service.WriteLog("KDL_PODP_003", "pnl_Podp", e.getMessage());
			JOptionPane.showMessageDialog(null, "Ошибка записи в БД " + e.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
		}
		ReDraw("");
	}

	private void Delete() {
		String sId = SelectedId();
		if (sId == null) {
			JOptionPane.showMessageDialog(null, "Выберите строку для удаления", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object[] options = {"Да", "Нет"};
		if (JOptionPane.showOptionDialog(null, "Удалить " + tm.getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 1) + "?", "Подтверждение",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != 0) return;
		try {
			// Deletion matches the row ID alone, not the union.
			PreparedStatement pSQL = DBConn.prepareStatement("Delete From T_305 Where ID = ?");
			pSQL.setString(1, sId);
			pSQL.executeUpdate();
			pSQL.close();
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_PODP_004", "pnl_Podp", e.getMessage());
		}
		ReDraw("");
	}

	/** Перечитывает список лиц, поддержавших кандидата. */
	public void ReDraw(String s) {
		tm.setRowCount(0);
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select ID, TRIM(FAM || ' ' || IMIA || ' ' || NVL(OTCH, '')), DATEROJ, DATEPODP From T_305 Where IDUNION = ? Order By FAM, IMIA, OTCH");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) {
				// Dates are stored in the model as dd.MM.yyyy strings, so sorting by a date column
				// compares text: "02.01.2000" sorts before "15.12.1990".
				tm.addRow(new Object[] {rs.getString(1), rs.getString(2), rs.getDate(3) == null ? "" : formatDate.format(rs.getDate(3)),
						rs.getDate(4) == null ? "" : formatDate.format(rs.getDate(4))});
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_PODP_005", "pnl_Podp", e.getMessage());
		}
		label.setText("Лиц в списке: " + tm.getRowCount());
	}
}
