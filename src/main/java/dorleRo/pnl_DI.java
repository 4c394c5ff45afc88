/*
 * Edits the declared income and property records of the candidates of one application (sIdUnion)
 * and of their relatives. ReDraw fills the candidate combo, whose selection triggers FillPersons.
 * The person combo's selection triggers ShowSection, which rebuilds the pnlSigns flags and the
 * record table for the current section code sShifr; CallDIshifr changes that code. Selecting a
 * record runs ShowEntry to fill the edit fields and the co-owner list. Relatives, flags, records
 * and co-owners are written straight through DBConn and committed at once, after which the
 * affected view is reloaded. Section 332 shows the co-owner panel and 334 the bank panel, and the
 * code also names the record table T_DI_<code>.
 */
package dorleRo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.kdService;

/**
 * Сведения о доходах и имуществе кандидата заявки и его родственников (PERSONA_RO): отметки о
 * представленных документах (pnlSigns, T_DI) и записи выбранного раздела (T_DI_<код>), для
 * недвижимости - совладельцы (frEditOwn, T_DI_332DETAIL), для счетов - банк (frClsOrg).
 */
@SuppressWarnings("serial")
public class pnl_DI extends JPanel {

	public JComboBox<String> comboBoxCand;
	public JComboBox<String> comboBoxPerson;
	public JComboBox<String> comboBoxVidRO;
	public JTextField textFieldFIORO;
	public JButton btnAddRO;
	public JLabel lblSection;
	public JPanel panelSigns;
	public pnlSigns addPanelSigns;
	public JTable table;
	public JTextField textFieldName;
	public JTextField textFieldSum;
	public JTextField textFieldPrim;
	public JTextField textFieldBank;
	public JButton btnBank;
	public JTable tableOwn;
	public JButton btnAddOwn;
	public JButton btnAdd;
	public JButton btnSave;
	public JButton btnDel;
	private DefaultTableModel tm;
	private DefaultTableModel tmOwn;
	private JPanel panelBank;
	private JPanel panelOwn;
	/**
	 * Each list is parallel to its combo by index. personIds holds null at index 0 for the
	 * candidate, followed by relative ids.
	 */
	private List<String> candIds = new ArrayList<String>();
	private List<String> personIds = new ArrayList<String>();
	private Connection DBConn;
	private String sIdUnion;
	/**
	 * Defaults to 331 until CallDIshifr sets another code. It is spliced into T_DI_<code> table
	 * names and decides which of the bank and co-owner panels show.
	 */
	private String sShifr = "331";
	/**
	 * The BIK of the bank for the record being edited. It is set from a loaded row or from the
	 * bank dialog, reset by ClearEntry, and written only for section 334.
	 */
	private String sBik = "";
	private frClsOrg frameClsOrg;
	private frEditOwn frameEditOwn;
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private kdService Service = new kdService();

	public pnl_DI(Connection DBConn_prm, Connection DB_Attach, String sIdUnion_prm, String sUser) {
		DBConn = DBConn_prm;
		sIdUnion = sIdUnion_prm;
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The two field columns (1 and 3) share extra width, and row 4, holding the record table,
		// takes extra height.
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 0.0};
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0};
		setLayout(gridBagLayout);

		add(new JLabel("Кандидат:"), Cell(0, 0, 1));
		comboBoxCand = new JComboBox<String>();
		add(comboBoxCand, Cell(0, 1, 1));
		add(new JLabel("Сведения о лице:"), Cell(0, 2, 1));
		comboBoxPerson = new JComboBox<String>();
		add(comboBoxPerson, Cell(0, 3, 2));
		add(new JLabel("Родственник:"), Cell(1, 0, 1));
		comboBoxVidRO = new JComboBox<String>(new String[] {"СУПРУГА", "СУПРУГ", "СЫН", "ДОЧЬ"});
		add(comboBoxVidRO, Cell(1, 1, 1));
		textFieldFIORO = new JTextField();
		add(textFieldFIORO, Cell(1, 2, 2));
		btnAddRO = new JButton("Добавить родственника");
		btnAddRO.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddRelative();
			}
		});
		add(btnAddRO, Cell(1, 4, 1));
		lblSection = new JLabel();
		add(lblSection, Cell(2, 0, 5));
		panelSigns = new JPanel(new BorderLayout());
		add(panelSigns, Cell(3, 0, 5));

		tm = new DefaultTableModel(new Object[0][], new String[] {"", "Наименование (вид, источник)", "Сумма (размер, количество)", "Примечание", "Банк", ""}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table = new JTable(tm);
		table.setRowHeight(25);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Model column 5 is removed before column 0 because removing 0 first would leave only
		// indices 0–3, and getColumn(5) would throw. The view then reads name, sum, note, bank,
		// and ShowSection relies on the bank being view column 3.
		table.removeColumn(table.getColumnModel().getColumn(5));
		table.removeColumn(table.getColumnModel().getColumn(0));
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Acts only once a selection settles. Clearing the selection also lands here, and
				// ShowEntry then just empties the co-owner list.
				if (!e.getValueIsAdjusting()) ShowEntry();
			}
		});
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		GridBagConstraints gbc_scrollPane = Cell(4, 0, 5);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		add(scrollPane, gbc_scrollPane);

		add(new JLabel("Наименование:"), Cell(5, 0, 1));
		textFieldName = new JTextField();
		add(textFieldName, Cell(5, 1, 4));
		add(new JLabel("Сумма:"), Cell(6, 0, 1));
		textFieldSum = new JTextField();
		add(textFieldSum, Cell(6, 1, 1));
		add(new JLabel("Примечание:"), Cell(6, 2, 1));
		textFieldPrim = new JTextField();
		add(textFieldPrim, Cell(6, 3, 2));

		panelBank = new JPanel(new BorderLayout(5, 0));
		panelBank.add(new JLabel("Банк:"), BorderLayout.WEST);
		textFieldBank = new JTextField();
		// Not editable, so the bank can only come from the dialog, which also supplies the
		// matching BIK.
		textFieldBank.setEditable(false);
		panelBank.add(textFieldBank, BorderLayout.CENTER);
		btnBank = new JButton("Выбрать банк");
		btnBank.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A frame's setVisible returns at once, so the choice is picked up in
				// windowClosed, which fires after the dispose set here; it applies only when the
				// dialog reports bOK.
				frameClsOrg = new frClsOrg(DBConn, sIdUnion);
				frameClsOrg.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frameClsOrg.setLocationRelativeTo(null);
				frameClsOrg.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent ev) {
						if (frameClsOrg.bOK) {
							textFieldBank.setText(frameClsOrg.sNameOrg);
							sBik = frameClsOrg.sBik;
						}
					}
				});
				frameClsOrg.setVisible(true);
			}
		});
		panelBank.add(btnBank, BorderLayout.EAST);
		add(panelBank, Cell(7, 0, 5));

		panelOwn = new JPanel(new BorderLayout(5, 0));
		tmOwn = new DefaultTableModel(new Object[0][], new String[] {"", "Совладелец"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		tableOwn = new JTable(tmOwn);
		tableOwn.removeColumn(tableOwn.getColumnModel().getColumn(0));
		JScrollPane scrollPaneOwn = new JScrollPane(tableOwn);
		scrollPaneOwn.setPreferredSize(new Dimension(100, 70));
		panelOwn.add(scrollPaneOwn, BorderLayout.CENTER);
		btnAddOwn = new JButton("Добавить совладельца");
		btnAddOwn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddOwner();
			}
		});
		panelOwn.add(btnAddOwn, BorderLayout.EAST);
		add(panelOwn, Cell(8, 0, 5));

		JPanel panelButtons = new JPanel();
		add(panelButtons, Cell(9, 0, 5));
		btnAdd = new JButton("Добавить");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no selection, Entry() returns null, so the next SaveEntry inserts a new
				// record instead of updating one.
				table.clearSelection();
				ClearEntry();
			}
		});
		panelButtons.add(btnAdd);
		btnSave = new JButton("Сохранить");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SaveEntry();
			}
		});
		panelButtons.add(btnSave);
		btnDel = new JButton("Удалить");
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DeleteEntry();
			}
		});
		panelButtons.add(btnDel);

		comboBoxCand.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) FillPersons();
			}
		});
		comboBoxPerson.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) ShowSection();
			}
		});
		// Runs last because it reaches the table columns and panels built above; it fills
		// candidates and, through FillPersons, the rest of the view.
		ReDraw("");
		// в режиме комиссии - только просмотр
		if ("1".equals(dlgKDList.sDistrMode)) {
			panelButtons.setVisible(false);
			btnAddRO.setEnabled(false);
			btnAddOwn.setEnabled(false);
			btnBank.setEnabled(false);
		}
	}

	/**
	 * Takes the row before the column. Cells stretch horizontally and keep 5 pixels of space below
	 * and to the right.
	 */
	private static GridBagConstraints Cell(int y, int x, int nWidth) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = nWidth;
		gbc.insets = new Insets(0, 0, 5, 5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		return gbc;
	}

	private String Cand() {
		// Returns null when the combo is empty (index -1).
		return comboBoxCand.getSelectedIndex() < 0 ? null : candIds.get(comboBoxCand.getSelectedIndex());
	}

	/** Родственник, сведения которого показаны; null - сам кандидат. */
	private String PersonRO() {
		// Index 0 is the candidate's own entry and -1 means an empty combo; both give null.
		return comboBoxPerson.getSelectedIndex() <= 0 ? null : personIds.get(comboBoxPerson.getSelectedIndex());
	}

	private String Entry() {
		// The record id comes from the hidden model column 0 of the selected row.
		return table.getSelectedRow() < 0 ? null : tm.getValueAt(table.getSelectedRow(), 0).toString();
	}

	private void Execute(String sSQL, Object... params) throws SQLException {
		PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
		// Parameters bind in order, e.g. Execute(sql, a, b) gives setObject(1, a) and setObject(2,
		// b). No commit is made here, so a caller's consecutive statements are committed together.
		for (int i = 0; i < params.length; i++) pSQL.setObject(i + 1, params[i]);
		pSQL.executeUpdate();
		pSQL.close();
	}

	/** Раздел сведений, выбранный в дереве. */
	public void CallDIshifr(String sShifrDI) {
		sShifr = sShifrDI;
		ShowSection();
	}

	/** Перечитывает кандидатов заявки и сведения выбранного лица. */
	public void ReDraw(String s) {
		// The current candidate id is remembered so the same person can be reselected after the
		// reload.
		String sOld = Cand();
		comboBoxCand.removeAllItems();
		candIds.clear();
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select Distinct P.IDPERSONA, TRIM(P.FAM || ' ' || P.IMIA || ' ' || NVL(P.OTCH, '')) From PERSONA P Where P.IDPERSONA in "
					+ "(Select IDPERSONA From T_316 Where IDUNION = ? Union Select IDPERSONA From T_189 Where IDUNION = ? Union Select IDPERSONA From T_148 Where IDUNION = ? "
					+ "Union Select IDPERSONA From T_UNION Where IDUNION = ?) Order By 2");
			// The same union id fills all four placeholders, one per source table; Union and
			// Distinct merge people listed in several tables.
			for (int i = 1; i <= 4; i++) pSQL.setString(i, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) {
				// The id is added before the item because adding to an empty combo selects that
				// item and fires the listener. FillPersons then calls Cand(), which must find
				// candIds already holding this index.
				candIds.add(rs.getString(1));
				comboBoxCand.addItem(rs.getString(2));
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DI_002", "pnl_DI", e.getMessage());
		}
		// If the old candidate is gone, the first one stays selected.
		if (sOld != null && candIds.contains(sOld)) comboBoxCand.setSelectedIndex(candIds.indexOf(sOld));
		// Also covers an empty candidate list, where no item event fires and the view still has to
		// be cleared.
		FillPersons();
	}

	/** Кандидат и его родственники. */
	private void FillPersons() {
		comboBoxPerson.removeAllItems();
		personIds.clear();
		if (Cand() != null) {
			// The null entry for the candidate goes in before its item for the same reason:
			// selecting the first item runs ShowSection, which calls PersonRO().
			personIds.add(null);
			comboBoxPerson.addItem("Кандидат: " + comboBoxCand.getSelectedItem());
			try {
				PreparedStatement pSQL = DBConn.prepareStatement("Select IDPERSONARO, VIDRO, NVL(FIORO, '') From PERSONA_RO Where IDUNION = ? and IDPERSONA = ? Order By VIDRO");
				pSQL.setString(1, sIdUnion);
				pSQL.setString(2, Cand());
				ResultSet rs = pSQL.executeQuery();
				while (rs.next()) {
					personIds.add(rs.getString(1));
					comboBoxPerson.addItem(rs.getString(2) + ": " + rs.getString(3));
				}
				rs.close();
				pSQL.close();
			} catch (SQLException e) {
				Service.WriteLog("KDL_DI_003", "pnl_DI", e.getMessage());
			}
		}
		ShowSection();
	}

	private void AddRelative() {
		// Needs a selected candidate and a non-blank name; the relation comes from comboBoxVidRO.
		if (Cand() == null || "".equals(textFieldFIORO.getText().trim())) {
			JOptionPane.showMessageDialog(null, "Выберите кандидата и укажите ФИО родственника", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		try {
			Execute("Insert Into PERSONA_RO (IDPERSONARO, IDUNION, IDPERSONA, VIDRO, FIORO) Values (?, ?, ?, ?, ?)", UUID.randomUUID().toString(), sIdUnion, Cand(),
					comboBoxVidRO.getSelectedItem(), textFieldFIORO.getText().trim());
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DI_004", "pnl_DI", e.getMessage());
		}
		// The field is cleared and the list reloaded even when the insert failed, since the
		// failure is only logged.
		textFieldFIORO.setText("");
		FillPersons();
		// Selects the last entry of the list, which is ordered by VIDRO.
		comboBoxPerson.setSelectedIndex(comboBoxPerson.getItemCount() - 1);
	}

	/** Отметки pnlSigns и записи раздела для выбранного лица. */
	private void ShowSection() {
		lblSection.setText(Service.GetNameFromShifr(sShifr, "0"));
		panelBank.setVisible("334".equals(sShifr));
		// View column 3 (bank) is squeezed to zero width outside section 334; in 334 it may grow
		// and starts at 150.
		table.getColumnModel().getColumn(3).setMinWidth(0);
		table.getColumnModel().getColumn(3).setMaxWidth("334".equals(sShifr) ? Integer.MAX_VALUE : 0);
		table.getColumnModel().getColumn(3).setPreferredWidth("334".equals(sShifr) ? 150 : 0);
		panelOwn.setVisible("332".equals(sShifr));
		// The old flag panel, records, fields and co-owners are cleared before reloading, so a
		// missing candidate or a failed query leaves them empty.
		panelSigns.removeAll();
		tm.setRowCount(0);
		ClearEntry();
		tmOwn.setRowCount(0);
		if (Cand() == null) return;
		addPanelSigns = new pnlSigns(DBConn, sIdUnion, sShifr, "0", PersonRO());
		// The order matches the selected columns PRFZ67, PRNOTRF, PRTRADE and the values SaveSigns
		// writes.
		final JCheckBox[] boxes = {addPanelSigns.chckbxFZ67, addPanelSigns.chckbxNotRF, addPanelSigns.chckbxTrade};
		try {
			// The relative's id, or null for the candidate, is matched through NVL on both sides,
			// so a single query serves both cases.
			PreparedStatement pSQL = DBConn.prepareStatement("Select PRFZ67, PRNOTRF, PRTRADE From T_DI Where IDUNION = ? and IDPERSONACAND = ? and SHIFROBJ = ? and "
					+ "NVL(CAST(IDPERSONARO AS VARCHAR), '') = NVL(?, '')");
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, Cand());
			pSQL.setString(3, sShifr);
			pSQL.setString(4, PersonRO());
			ResultSet rs = pSQL.executeQuery();
			// Only the first row is read; with no row, the boxes keep their initial state from
			// pnlSigns.
			if (rs.next()) for (int i = 0; i < 3; i++) boxes[i].setSelected(rs.getBoolean(i + 1));
			rs.close();
			pSQL.close();
			// Other sections select two empty literals so every row fills all six model columns;
			// the code picks the table, e.g. 332 gives T_DI_332.
			pSQL = DBConn.prepareStatement("Select ID, NAMEDI, NVL(SUMDI, ''), NVL(PRIMDI, ''), " + ("334".equals(sShifr) ? "NVL(NAMEBANK, ''), NVL(BIK, '')" : "'', ''")
					+ " From T_DI_" + sShifr + " Where IDUNION = ? and IDPERSONACAND = ? and NVL(CAST(IDPERSONARO AS VARCHAR), '') = NVL(?, '') Order By NAMEDI");
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, Cand());
			pSQL.setString(3, PersonRO());
			rs = pSQL.executeQuery();
			while (rs.next()) tm.addRow(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DI_005", "pnl_DI", e.getMessage());
			e.printStackTrace();
		}
		// Listeners are attached only after loading, so the setSelected calls above do not write
		// back. Any change then stores all three flags.
		for (JCheckBox box : boxes) {
			box.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					SaveSigns(boxes);
				}
			});
		}
		panelSigns.add(addPanelSigns, BorderLayout.CENTER);
		panelSigns.revalidate();
		panelSigns.repaint();
	}

	/** Отметки о представленных документах лица по разделу (T_DI). */
	private void SaveSigns(JCheckBox[] boxes) {
		try {
			// Delete then insert keeps one flag row per candidate, section and person. For
			// example, ticking only the second box stores false, true, false.
			Execute("Delete From T_DI Where IDUNION = ? and IDPERSONACAND = ? and SHIFROBJ = ? and NVL(CAST(IDPERSONARO AS VARCHAR), '') = NVL(?, '')", sIdUnion, Cand(),
					sShifr, PersonRO());
			Execute("Insert Into T_DI (ID, IDUNION, IDPERSONACAND, IDPERSONARO, SHIFROBJ, PRFZ67, PRNOTRF, PRTRADE) Values (?, ?, ?, ?, ?, ?, ?, ?)",
					UUID.randomUUID().toString(), sIdUnion, Cand(), PersonRO(), sShifr, boxes[0].isSelected(), boxes[1].isSelected(), boxes[2].isSelected());
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DI_006", "pnl_DI", e.getMessage());
		}
	}

	/** Пустые поля записи раздела. */
	private void ClearEntry() {
		for (JTextField field : new JTextField[] {textFieldName, textFieldSum, textFieldPrim, textFieldBank}) field.setText("");
		sBik = "";
	}

	private void ShowEntry() {
		// Co-owners are cleared first, so an empty selection shows none.
		tmOwn.setRowCount(0);
		if (Entry() == null) return;
		int nRow = table.getSelectedRow();
		textFieldName.setText(tm.getValueAt(nRow, 1).toString());
		textFieldSum.setText(tm.getValueAt(nRow, 2).toString());
		textFieldPrim.setText(tm.getValueAt(nRow, 3).toString());
		textFieldBank.setText(tm.getValueAt(nRow, 4).toString());
		// The BIK comes from hidden model column 5 and stays with the record until the next save.
		sBik = tm.getValueAt(nRow, 5).toString();
		try {
			// Legal entities ('Ю') show NAMEOWN, others the full name; NVL2 appends ", " and the
			// address only when an address exists.
			PreparedStatement pSQL = DBConn.prepareStatement("Select ID, Case When TYPEOWN = 'Ю' Then NAMEOWN Else TRIM(FAM || ' ' || IMIA || ' ' || NVL(OTCH, '')) End "
					+ "|| NVL2(ADROWN, ', ' || ADROWN, '') From T_DI_332DETAIL Where IDDI = ?");
			pSQL.setString(1, Entry());
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tmOwn.addRow(new Object[] {rs.getString(1), rs.getString(2)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DI_007", "pnl_DI", e.getMessage());
		}
	}

	/** Проверяет поля записи раздела и записывает новую или выбранную запись. */
	private void SaveEntry() {
		if (Cand() == null) return;
		String[] sMasFields = {textFieldName.getText().trim(), textFieldSum.getText().trim(), textFieldPrim.getText().trim()};
		String sErrMessage = "";
		for (int i = 0; i < sMasFields.length; i++) {
			// Each field is checked by its index against the section's rules. Messages are joined
			// with ";\n", e.g. "A" and "B" give "A;\nB", and the dialog shows them with a final
			// ".".
			String sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, i, DBConn, null, false);
			if (!"".equals(sTemp)) sErrMessage = "".equals(sErrMessage) ? sTemp : sErrMessage + ";\n" + sTemp;
		}
		if (!"".equals(sErrMessage)) {
			JOptionPane.showMessageDialog(null, "Обнаружены ошибки заполнения сведений:\n" + sErrMessage + ".", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String sId = Entry();
		try {
			// A new record is first inserted with an empty NAMEDI, so the same update below fills
			// both new and existing records.
			if (sId == null) {
				sId = UUID.randomUUID().toString();
				Execute("Insert Into T_DI_" + sShifr + " (ID, IDUNION, IDPERSONACAND, IDPERSONARO, NAMEDI) Values (?, ?, ?, ?, '')", sId, sIdUnion, Cand(), PersonRO());
			}
			Execute("Update T_DI_" + sShifr + " Set NAMEDI = ?, SUMDI = ?, PRIMDI = ? Where ID = ?", sMasFields[0], sMasFields[1], sMasFields[2], sId);
			// Bank name and BIK are written only for 334, the only section whose select reads
			// them.
			if ("334".equals(sShifr)) Execute("Update T_DI_334 Set NAMEBANK = ?, BIK = ? Where ID = ?", textFieldBank.getText(), sBik, sId);
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DI_008", "pnl_DI", e.getMessage());
			JOptionPane.showMessageDialog(null, "Ошибка записи в БД " + e.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
		}
		// The reload clears the selection. The loop then reselects the saved row by id, which
		// fires ShowEntry and refills the fields.
		ShowSection();
		for (int i = 0; i < tm.getRowCount(); i++) if (sId.equals(tm.getValueAt(i, 0))) table.setRowSelectionInterval(i, i);
	}

	private void DeleteEntry() {
		if (Entry() == null) {
			JOptionPane.showMessageDialog(null, "Выберите строку для удаления", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object[] options = {"Да", "Нет"};
		// Option 0 is "Да"; "Нет" or closing the dialog (-1) cancels.
		if (JOptionPane.showOptionDialog(null, "Удалить запись «" + tm.getValueAt(table.getSelectedRow(), 1) + "»?", "Подтверждение", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != 0) return;
		try {
			// Co-owner rows go first, for any section, and are committed together with the
			// record's own deletion.
			Execute("Delete From T_DI_332DETAIL Where IDDI = ?", Entry());
			Execute("Delete From T_DI_" + sShifr + " Where ID = ?", Entry());
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_DI_009", "pnl_DI", e.getMessage());
		}
		ShowSection();
	}

	/** Совладелец выбранной записи о недвижимости (физическое или юридическое лицо). */
	private void AddOwner() {
		// The id is captured before the dialog opens, so the co-owner joins the record selected at
		// click time even if the selection changes meanwhile.
		final String sIdDI = Entry();
		if (sIdDI == null) {
			JOptionPane.showMessageDialog(null, "Сохраните и выберите запись о недвижимом имуществе", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		frameEditOwn = new frEditOwn(DBConn, sIdUnion, null);
		frameEditOwn.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frameEditOwn.setLocationRelativeTo(null);
		frameEditOwn.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (!frameEditOwn.bOK) return;
				frEditOwn f = frameEditOwn;
				String sAdr = "";
				// The address is built from the non-empty parts joined by ", ", e.g. "X", "" and
				// "Y" give "X, Y".
				for (String s : new String[] {f.addPanelAdr.textFieldSubjRF.getText().trim(), f.addPanelAdr.textAreaNekonfAdr.getText().trim(), f.addPanelAdr.textAreaKonfAdr.getText().trim()})
					if (!"".equals(s)) sAdr = "".equals(sAdr) ? s : sAdr + ", " + s;
				try {
					// TYPEOWN is 'Ю' when the legal-entity option is chosen, otherwise 'Ф'; the
					// personal name fields and the organisation name are stored in either case.
					Execute("Insert Into T_DI_332DETAIL (ID, IDUNION, IDDI, TYPEOWN, FAM, IMIA, OTCH, NAMEOWN, ADROWN) Values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
							UUID.randomUUID().toString(), sIdUnion, sIdDI, f.rdbtnUr.isSelected() ? "Ю" : "Ф", f.textFieldFam.getText().trim(), f.textFieldImia.getText().trim(),
							f.textFieldOtch.getText().trim(), f.textAreaName.getText().trim(), sAdr);
					DBConn.commit();
				} catch (SQLException ex) {
					Service.WriteLog("KDL_DI_010", "pnl_DI", ex.getMessage());
				}
				// Reloads the co-owner list of the currently selected record.
				ShowEntry();
			}
		});
		frameEditOwn.setVisible(true);
	}
}
