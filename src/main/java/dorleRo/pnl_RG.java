/*
 * Edits the REGGR groups of one union and, for the selected group, its REGGRTERR territories.
 * Selecting a group in the left table copies its number and name into the fields and loads its
 * territories into the right table. Save inserts or updates the group from those fields and
 * reselects it after the reload. Territories are added through a frGetTerrTree window and removed
 * one at a time. Every write goes through Execute, which commits each statement on its own.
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
import java.util.UUID;

import javax.swing.JButton;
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
import javax.swing.text.AbstractDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.kdService;

/**
 * Региональные группы пропорционального списка (REGGR) и территории каждой группы (REGGRTERR,
 * выбираются в frGetTerrTree).
 */
@SuppressWarnings("serial")
public class pnl_RG extends JPanel {

	public JTable tableRG;
	public JTable tableTerr;
	public JTextField textFieldNumRG;
	public JTextField textFieldNameRG;
	public JLabel label;
	public JButton btnAdd;
	public JButton btnSave;
	public JButton btnDel;
	public JButton btnAddTerr;
	public JButton btnDelTerr;
	/**
	 * Neither table has a row sorter, so view row indexes equal model row indexes. The code reads
	 * the models with getSelectedRow directly and would need index conversion if a sorter were
	 * added.
	 */
	private DefaultTableModel tmRG;
	private DefaultTableModel tmTerr;
	private Connection DBConn;
	private String sIdUnion;
	/**
	 * Holds the latest territory window; its close listener reads bOk and the chosen IDs and names
	 * from it.
	 */
	private frGetTerrTree frameGetTerrTree;
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private kdService Service = new kdService();

	public pnl_RG(Connection DBConn_prm, Connection DB_Attach, String sIdUnion_prm, String sUser) {
		DBConn = DBConn_prm;
		sIdUnion = sIdUnion_prm;
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWeights = new double[]{1.0, 1.0};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, 0.0};
		setLayout(gridBagLayout);

		label = new JLabel("Региональных групп: 0");
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.WEST;
		gbc_label.insets = new Insets(0, 0, 5, 5);
		add(label, gbc_label);
		JLabel lblTerr = new JLabel("Территории группы:");
		GridBagConstraints gbc_lblTerr = new GridBagConstraints();
		gbc_lblTerr.anchor = GridBagConstraints.WEST;
		gbc_lblTerr.insets = new Insets(0, 0, 5, 0);
		gbc_lblTerr.gridx = 1;
		add(lblTerr, gbc_lblTerr);

		// Model column 0 holds the group ID and is hidden, so view column 0 becomes the number
		// column, which is capped at 50 pixels wide.
		tmRG = new DefaultTableModel(new Object[0][], new String[] {"", "№", "Наименование региональной группы"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		tableRG = new JTable(tmRG);
		tableRG.setRowHeight(25);
		tableRG.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableRG.removeColumn(tableRG.getColumnModel().getColumn(0));
		tableRG.getColumnModel().getColumn(0).setMaxWidth(50);
		tableRG.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Every settled selection change, including the empty selection left after a
				// reload, calls ShowGroup, which first clears the territory table.
				if (!e.getValueIsAdjusting()) ShowGroup();
			}
		});
		add(Scroll(tableRG), Cell(0, 1, 5));

		tmTerr = new DefaultTableModel(new Object[0][], new String[] {"", "Территория"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		tableTerr = new JTable(tmTerr);
		tableTerr.setRowHeight(25);
		tableTerr.removeColumn(tableTerr.getColumnModel().getColumn(0));
		add(Scroll(tableTerr), Cell(1, 1, 0));

		JPanel panelRG = new JPanel();
		GridBagLayout gbl_panelRG = new GridBagLayout();
		gbl_panelRG.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0};
		panelRG.setLayout(gbl_panelRG);
		GridBagConstraints gbc_panelRG = Cell(0, 2, 5);
		gbc_panelRG.fill = GridBagConstraints.HORIZONTAL;
		add(panelRG, gbc_panelRG);
		panelRG.add(new JLabel("№ группы:"), Cell(0, 0, 5));
		textFieldNumRG = new JTextField();
		textFieldNumRG.setPreferredSize(new Dimension(50, 25));
		((AbstractDocument) textFieldNumRG.getDocument()).setDocumentFilter(new DocumentSizeFilter(4, false, false, true));
		panelRG.add(textFieldNumRG, Cell(1, 0, 5));
		panelRG.add(new JLabel("Наименование:"), Cell(2, 0, 5));
		textFieldNameRG = new JTextField();
		((AbstractDocument) textFieldNameRG.getDocument()).setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		GridBagConstraints gbc_textFieldNameRG = Cell(3, 0, 0);
		gbc_textFieldNameRG.fill = GridBagConstraints.HORIZONTAL;
		panelRG.add(textFieldNameRG, gbc_textFieldNameRG);

		JPanel panelButtons = new JPanel();
		add(panelButtons, Cell(0, 3, 5));
		btnAdd = new JButton("Добавить");
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tableRG.clearSelection();
				// Suggests the next number from the row count, so with 3 groups listed the field
				// gets "4". The code here does not compare it with the numbers already in use.
				textFieldNumRG.setText(String.valueOf(tmRG.getRowCount() + 1));
				textFieldNameRG.setText("");
				textFieldNameRG.requestFocus();
			}
		});
		panelButtons.add(btnAdd);
		btnSave = new JButton("Сохранить");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SaveGroup();
			}
		});
		panelButtons.add(btnSave);
		btnDel = new JButton("Удалить");
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DeleteGroup();
			}
		});
		panelButtons.add(btnDel);

		JPanel panelButtonsTerr = new JPanel();
		add(panelButtonsTerr, Cell(1, 3, 0));
		btnAddTerr = new JButton("Добавить территорию");
		btnAddTerr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddTerritory();
			}
		});
		panelButtonsTerr.add(btnAddTerr);
		btnDelTerr = new JButton("Удалить территорию");
		btnDelTerr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Deletes the selected territory by ID at once, without confirmation, and then
				// reloads the group's territories.
				if (tableTerr.getSelectedRow() < 0) return;
				Execute("Delete From REGGRTERR Where ID = ?", tmTerr.getValueAt(tableTerr.getSelectedRow(), 0).toString());
				ShowGroup();
			}
		});
		panelButtonsTerr.add(btnDelTerr);

		ReDraw("");
		// в режиме комиссии - только просмотр
		if ("1".equals(dlgKDList.sDistrMode)) {
			panelButtons.setVisible(false);
			panelButtonsTerr.setVisible(false);
			textFieldNumRG.setEditable(false);
			textFieldNameRG.setEditable(false);
		}
	}

	private static JScrollPane Scroll(JTable table) {
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(100, 100));
		return scrollPane;
	}

	/**
	 * The third argument is the right inset, not a width: Cell(0, 1, 5) leaves a 5-pixel gap to
	 * the next column and Cell(1, 1, 0) leaves none. Row 1, which holds the tables, is the only
	 * row filled both ways.
	 */
	private static GridBagConstraints Cell(int x, int y, int nRight) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.insets = new Insets(0, 0, 5, nRight);
		if (y == 1) gbc.fill = GridBagConstraints.BOTH;
		return gbc;
	}

	private String SelectedGroup() {
		return tableRG.getSelectedRow() < 0 ? null : tmRG.getValueAt(tableRG.getSelectedRow(), 0).toString();
	}

	/**
	 * Binds every parameter as a string, in order, and commits after each statement. Failures are
	 * only logged; callers are not told and go on to reload.
	 */
	private void Execute(String sSQL, String... params) {
		try {
			PreparedStatement pSQL = DBConn.prepareStatement(sSQL);
			for (int i = 0; i < params.length; i++) pSQL.setString(i + 1, params[i]);
			pSQL.executeUpdate();
			pSQL.close();
			DBConn.commit();
		} catch (SQLException e) {
			Service.WriteLog("KDL_RG_002", "pnl_RG", e.getMessage());
			e.printStackTrace();
		}
	}

	/** Записывает группу из полей (новую или выбранную) после проверки полей. */
	private void SaveGroup() {
		String[] sMasFields = {textFieldNumRG.getText().trim(), textFieldNameRG.getText().trim()};
		String sErrMessage = "";
		for (int i = 0; i < sMasFields.length; i++) {
			// Both fields are validated under code "16" with no election ID, and their messages
			// are joined with ";\n".
			String sTemp = CntrlShifr.ControlShifrFields(sMasFields, "16", i, DBConn, null, false);
			if (!"".equals(sTemp)) sErrMessage = "".equals(sErrMessage) ? sTemp : sErrMessage + ";\n" + sTemp;
		}
		if (!"".equals(sErrMessage)) {
			JOptionPane.showMessageDialog(null, "Обнаружены ошибки заполнения сведений о региональной группе:\n" + sErrMessage + ".", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		String sId = SelectedGroup();
		// No selection means an insert with a fresh UUID; otherwise the selected group is updated.
		// The ID is kept so the group can be reselected after the reload, which fires ShowGroup
		// and refills the fields and the territories.
		if (sId == null) {
			sId = UUID.randomUUID().toString();
			Execute("Insert Into REGGR (ID, IDUNION, NUMRG, NAMERG) Values (?, ?, ?, ?)", sId, sIdUnion, sMasFields[0], sMasFields[1]);
		} else {
			Execute("Update REGGR Set NUMRG = ?, NAMERG = ? Where ID = ?", sMasFields[0], sMasFields[1], sId);
		}
		ReDraw("");
		for (int i = 0; i < tmRG.getRowCount(); i++) if (sId.equals(tmRG.getValueAt(i, 0))) tableRG.setRowSelectionInterval(i, i);
	}

	private void DeleteGroup() {
		String sId = SelectedGroup();
		if (sId == null) {
			JOptionPane.showMessageDialog(null, "Выберите региональную группу", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object[] options = {"Да", "Нет"};
		if (JOptionPane.showOptionDialog(null, "Удалить региональную группу «" + tmRG.getValueAt(tableRG.getSelectedRow(), 2) + "» и ее территории?", "Подтверждение",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) != 0) return;
		// Territories are deleted first, then the group. Each delete commits separately, so if the
		// second one fails the territories are already gone.
		Execute("Delete From REGGRTERR Where IDREGGR = ?", sId);
		Execute("Delete From REGGR Where ID = ?", sId);
		ReDraw("");
	}

	private void AddTerritory() {
		// The group ID is captured when the window opens, so the territory is attached to that
		// group even if the selection changes while the window is open.
		final String sId = SelectedGroup();
		if (sId == null) {
			JOptionPane.showMessageDialog(null, "Выберите региональную группу", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		frameGetTerrTree = new frGetTerrTree(DBConn, sIdUnion);
		frameGetTerrTree.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frameGetTerrTree.setLocationRelativeTo(null);
		frameGetTerrTree.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				// Nothing is written unless the window set bOk.
				if (!frameGetTerrTree.bOk) return;
				// When sId6 is non-empty, the sId6 and sName6 pair is stored; otherwise the sId4
				// and sName4 pair is.
				boolean bSettlement = !"".equals(frameGetTerrTree.sId6);
				Execute("Insert Into REGGRTERR (ID, IDUNION, IDREGGR, IDTERR, NAMETERR) Values (?, ?, ?, ?, ?)", UUID.randomUUID().toString(), sIdUnion, sId,
						bSettlement ? frameGetTerrTree.sId6 : frameGetTerrTree.sId4, bSettlement ? frameGetTerrTree.sName6 : frameGetTerrTree.sName4);
				ShowGroup();
			}
		});
		frameGetTerrTree.setVisible(true);
	}

	/** Поля и территории выбранной группы. */
	private void ShowGroup() {
		tmTerr.setRowCount(0);
		String sId = SelectedGroup();
		// With no selection only the territory table is cleared; the number and name fields keep
		// their last values.
		if (sId == null) return;
		textFieldNumRG.setText(tmRG.getValueAt(tableRG.getSelectedRow(), 1).toString());
		textFieldNameRG.setText(tmRG.getValueAt(tableRG.getSelectedRow(), 2).toString());
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select ID, NAMETERR From REGGRTERR Where IDREGGR = ? Order By NAMETERR");
			pSQL.setString(1, sId);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tmTerr.addRow(new Object[] {rs.getString(1), rs.getString(2)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_RG_003", "pnl_RG", e.getMessage());
		}
	}

	/** Перечитывает региональные группы заявки. */
	public void ReDraw(String s) {
		tmRG.setRowCount(0);
		// Territories are cleared as well, because reloading the groups drops the selection they
		// belonged to.
		tmTerr.setRowCount(0);
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select ID, NUMRG, NVL(NAMERG, '') From REGGR Where IDUNION = ? Order By NUMRG");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tmRG.addRow(new Object[] {rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2), rs.getString(3)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_RG_004", "pnl_RG", e.getMessage());
		}
		label.setText("Региональных групп: " + tmRG.getRowCount());
	}
}
