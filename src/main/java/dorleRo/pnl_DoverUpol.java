/*
 * Shows the T_DOVERUPOL rows of one union and object code as a searchable table, and lets the user
 * add, edit and delete them. ReDraw fills the table model. When the code is 145, 311 or 29, ReDraw
 * also fills a candidate combo whose items run parallel to candIds. The add and edit buttons pass
 * a row ID and a candidate ID to a frUpolDover_Ex window, and the list is reloaded when that
 * window closes. Delete removes the attachments and database rows of the selected person, commits
 * and reloads, while the search field narrows the visible rows through the sorter without touching
 * the model.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

/**
 * Доверенные лица, уполномоченные представители и кандидатуры в сенаторы (T_DOVERUPOL с шифром
 * sShifr): список, поиск, добавление и изменение через frUpolDover_Ex, удаление. Для 145, 311 и 29
 * новое лицо относится к кандидату, выбранному в панели.
 */
@SuppressWarnings("serial")
public class pnl_DoverUpol extends JPanel {

	public JTable table;
	public JTextField textFieldSearch;
	public JComboBox<String> comboBoxCand;
	public JLabel label;
	public JButton btnAdd;
	public JButton btnEdit;
	public JButton btnDel;
	private DefaultTableModel tm;
	private TableRowSorter<DefaultTableModel> sorter;
	/**
	 * Candidate person IDs in the same order as comboBoxCand's items, so a combo index is also an
	 * index here; ReDraw rebuilds both together and they must never be filled separately.
	 */
	private List<String> candIds = new ArrayList<String>();
	private Connection DBConn;
	private String sIdUnion;
	private String sShifr;
	private boolean bCand;
	/**
	 * Holds only the most recently opened editor window; each OpenEditor call replaces it with a
	 * new one.
	 */
	private frUpolDover_Ex frameUpolDover;
	private kdService Service = new kdService();

	public pnl_DoverUpol(final Connection DBConn_prm, final Connection DB_Attach, String sIdUnion_prm, String sShifr_prm, final String sUser) {
		DBConn = DBConn_prm;
		sIdUnion = sIdUnion_prm;
		sShifr = sShifr_prm;
		// True only for codes 145, 311 and 29. It decides whether the candidate label, combo and
		// column are shown, whether candidates are loaded in ReDraw, and whether adding requires a
		// chosen candidate.
		bCand = Arrays.asList("145", "311", "29").contains(sShifr);
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0};
		setLayout(gridBagLayout);

		JLabel lblCand = new JLabel("Кандидат:");
		lblCand.setVisible(bCand);
		GridBagConstraints gbc_lblCand = new GridBagConstraints();
		gbc_lblCand.anchor = GridBagConstraints.EAST;
		gbc_lblCand.insets = new Insets(0, 0, 5, 5);
		add(lblCand, gbc_lblCand);
		comboBoxCand = new JComboBox<String>();
		comboBoxCand.setVisible(bCand);
		GridBagConstraints gbc_comboBoxCand = new GridBagConstraints();
		gbc_comboBoxCand.gridwidth = 4;
		gbc_comboBoxCand.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxCand.insets = new Insets(0, 0, 5, 0);
		gbc_comboBoxCand.gridx = 1;
		add(comboBoxCand, gbc_comboBoxCand);

		label = new JLabel("Всего: 0");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.gridwidth = 5;
		gbc_label.insets = new Insets(0, 0, 5, 0);
		gbc_label.gridy = 1;
		add(label, gbc_label);

		// Model columns are 0 row ID, 1 name with birth date, 2 candidate name and 3 candidate ID.
		// The two IDs stay in the model for edit and delete but are removed from the view below.
		tm = new DefaultTableModel(new Object[0][], new String[] {"", "Фамилия, имя, отчество, дата рождения", "Кандидат", ""}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(tm);
		table.setRowHeight(25);
		sorter = new TableRowSorter<DefaultTableModel>(tm);
		table.setRowSorter(sorter);
		// Columns are removed from the view from the highest index down because each removal
		// shifts the later view indices; removing 0 first would move the candidate column from 2
		// to 1. After the removals, view column 0 is the name column in both modes, which is why
		// the word-wrap renderer is set there.
		table.removeColumn(table.getColumnModel().getColumn(3));
		if (!bCand) table.removeColumn(table.getColumnModel().getColumn(2));
		table.removeColumn(table.getColumnModel().getColumn(0));
		table.getColumnModel().getColumn(0).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 5;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridy = 2;
		add(scrollPane, gbc_scrollPane);

		JLabel lblSearch = new JLabel("Поиск:");
		GridBagConstraints gbc_lblSearch = new GridBagConstraints();
		gbc_lblSearch.insets = new Insets(0, 0, 0, 5);
		gbc_lblSearch.gridy = 3;
		add(lblSearch, gbc_lblSearch);
		textFieldSearch = new JTextField();
		// Every change to the search text, including a paste or clearing the field, reapplies the
		// filter at once.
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
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldSearch.gridx = 1;
		gbc_textFieldSearch.gridy = 3;
		add(textFieldSearch, gbc_textFieldSearch);

		btnDel = new JButton("Удалить");
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Delete(DB_Attach);
			}
		});
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.insets = new Insets(0, 0, 0, 5);
		gbc_btnDel.gridx = 2;
		gbc_btnDel.gridy = 3;
		add(btnDel, gbc_btnDel);

		btnEdit = new JButton("Редактировать");
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите строку для редактирования", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The selected row is a view index and is converted through the sorter, because
				// filtering and sorting make view rows differ from model rows.
				int nRow = table.convertRowIndexToModel(table.getSelectedRow());
				// Passes the row ID from model column 0 and the stored candidate ID from column 3,
				// which ReDraw guarantees is "" rather than null when the row has no candidate.
				OpenEditor(DB_Attach, sUser, tm.getValueAt(nRow, 0).toString(), tm.getValueAt(nRow, 3).toString());
			}
		});
		GridBagConstraints gbc_btnEdit = new GridBagConstraints();
		gbc_btnEdit.insets = new Insets(0, 0, 0, 5);
		gbc_btnEdit.gridx = 3;
		gbc_btnEdit.gridy = 3;
		add(btnEdit, gbc_btnEdit);

		btnAdd = new JButton("Добавить");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With candidates shown, adding needs a chosen candidate, whose ID is taken from
				// candIds at the combo's index. For other codes "" is passed, and in both cases
				// the row ID is null instead of an existing ID.
				if (bCand && comboBoxCand.getSelectedIndex() < 0) {
					JOptionPane.showMessageDialog(null, "Выберите кандидата", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				OpenEditor(DB_Attach, sUser, null, bCand ? candIds.get(comboBoxCand.getSelectedIndex()) : "");
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.gridx = 4;
		gbc_btnAdd.gridy = 3;
		add(btnAdd, gbc_btnAdd);

		// ReDraw must run only after comboBoxCand and label exist, since it reads and resets both.
		ReDraw("");
		// в режиме комиссии - только просмотр
		if ("1".equals(dlgKDList.sDistrMode)) {
			btnAdd.setVisible(false);
			btnDel.setVisible(false);
			btnEdit.setText("Просмотр");
		}
	}

	private void Filter() {
		String sText = textFieldSearch.getText().trim();
		// Empty text removes the filter so all rows show. Otherwise the text is quoted so
		// characters such as a dot or bracket match literally, and (?iu) makes the match
		// case-insensitive for Cyrillic as well. A row passes when model column 1 or 2 contains
		// the text, so candidate names are searched even when that column is hidden.
		sorter.setRowFilter("".equals(sText) ? null : RowFilter.<DefaultTableModel, Integer>regexFilter("(?iu)" + Pattern.quote(sText), 1, 2));
	}

	private void OpenEditor(Connection DB_Attach, String sUser, String sIdRow, String sIdPersonaCand) {
		frameUpolDover = new frUpolDover_Ex(DBConn, DB_Attach, sIdUnion, sIdRow, null, sIdPersonaCand, sUser, sShifr);
		frameUpolDover.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frameUpolDover.setLocationRelativeTo(null);
		// The window is disposed on close, which fires windowClosed, and the list is then reloaded
		// to show whatever the editor wrote.
		frameUpolDover.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				ReDraw("");
			}
		});
		frameUpolDover.setVisible(true);
	}

	private void Delete(Connection DB_Attach) {
		if (table.getSelectedRow() < 0) {
			JOptionPane.showMessageDialog(null, "Выберите строку для удаления", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		int nRow = table.convertRowIndexToModel(table.getSelectedRow());
		Object[] options = {"Да", "Нет"};
		if (JOptionPane.showOptionDialog(null, "Удалить " + tm.getValueAt(nRow, 1) + "?", "Подтверждение", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, options[0]) != 0) return;
		try {
			String sIdRow = tm.getValueAt(nRow, 0).toString();
			// The person ID is looked up from the selected row's ID; if no row matches, sIdPersona
			// is null and that null is passed on to the steps below.
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDPERSONA From T_DOVERUPOL Where ID = ?");
			pSQL.setString(1, sIdRow);
			ResultSet rs = pSQL.executeQuery();
			String sIdPersona = rs.next() ? rs.getString(1) : null;
			rs.close();
			pSQL.close();
			// Attachments are removed first, then the two deletes. Both deletes match by union,
			// person and object code rather than by row ID, so every row of this person under this
			// code is removed, not only the selected one.
			new DBfunctions().DelAllAttaches(DBConn, DB_Attach, sIdUnion, sIdPersona, null, sShifr);
			for (String sSQL : new String[] {"Delete From PERSONA_SUDIM Where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?", "Delete From T_DOVERUPOL Where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?"}) {
				pSQL = DBConn.prepareStatement(sSQL);
				pSQL.setString(1, sIdUnion);
				pSQL.setString(2, sIdPersona);
				pSQL.setString(3, sShifr);
				pSQL.executeUpdate();
				pSQL.close();
			}
			// The commit is reached only when every step succeeded; on an SQLException the error
			// is logged and the commit is skipped. The list is reloaded in both cases.
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DOVER_002", "pnl_DoverUpol " + sShifr, e.getMessage());
			e.printStackTrace();
		}
		ReDraw("");
	}

	/** Перечитывает список лиц и (для 145, 311, 29) кандидатов заявки. */
	public void ReDraw(String s) {
		tm.setRowCount(0);
		// The selected candidate ID is saved before the combo is emptied and reselected at the end
		// if the reloaded list still contains it, so a reload keeps the user's choice.
		String sOld = comboBoxCand.getSelectedIndex() < 0 ? null : candIds.get(comboBoxCand.getSelectedIndex());
		comboBoxCand.removeAllItems();
		candIds.clear();
		try {
			// The name column joins surname, name and patronymic and trims the result, adding ",
			// dd.MM.yyyy" only when a birth date exists; without patronymic or birth date it is
			// just "surname name". The candidate name and ID fall back to "" when the row has no
			// candidate.
			PreparedStatement pSQL = DBConn.prepareStatement("Select T.ID, TRIM(P.FAM || ' ' || P.IMIA || ' ' || NVL(P.OTCH, '')) || NVL2(P.DATEROJ, ', ' || FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy'), ''), "
					+ "NVL((Select TRIM(C.FAM || ' ' || C.IMIA || ' ' || NVL(C.OTCH, '')) From PERSONA C Where C.IDPERSONA = T.IDPERSONACAND), ''), NVL(CAST(T.IDPERSONACAND AS VARCHAR), '') "
					+ "From T_DOVERUPOL T Left Join PERSONA P on P.IDPERSONA = T.IDPERSONA Where T.IDUNION = ? and T.SHIFROBJ = ? Order By P.FAM, P.IMIA, P.OTCH");
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, sShifr);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tm.addRow(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)});
			rs.close();
			pSQL.close();
			if (bCand) {
				// Three sources are merged with Union All, each tagged with its own label that is
				// shown in brackets after the name, e.g. "name (Анкета кандидата)". The same
				// person can appear under more than one source; indexOf then restores the first
				// match.
				pSQL = DBConn.prepareStatement("Select P.IDPERSONA, TRIM(P.FAM || ' ' || P.IMIA || ' ' || NVL(P.OTCH, '')), 'Кандидат мажоритарного округа' From T_316 T, PERSONA P "
						+ "Where P.IDPERSONA = T.IDPERSONA and T.IDUNION = ? Union All Select P.IDPERSONA, TRIM(P.FAM || ' ' || P.IMIA || ' ' || NVL(P.OTCH, '')), 'Мажоритарный список' "
						+ "From T_189 T, PERSONA P Where P.IDPERSONA = T.IDPERSONA and T.IDUNION = ? Union All Select P.IDPERSONA, TRIM(P.FAM || ' ' || P.IMIA || ' ' || NVL(P.OTCH, '')), "
						+ "'Анкета кандидата' From T_UNION T, PERSONA P Where P.IDPERSONA = T.IDPERSONA and T.IDUNION = ?");
				// The same union ID fills all three placeholders, one for each branch of the
				// union.
				for (int i = 1; i <= 3; i++) pSQL.setString(i, sIdUnion);
				rs = pSQL.executeQuery();
				while (rs.next()) {
					candIds.add(rs.getString(1));
					comboBoxCand.addItem(rs.getString(2) + " (" + rs.getString(3) + ")");
				}
				rs.close();
				pSQL.close();
				if (candIds.contains(sOld)) comboBoxCand.setSelectedIndex(candIds.indexOf(sOld));
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_DOVER_003", "pnl_DoverUpol " + sShifr, e.getMessage());
			e.printStackTrace();
		}
		// The count is set even after a failed query and then shows only the rows loaded before
		// the failure.
		label.setText("Всего: " + tm.getRowCount());
	}
}
