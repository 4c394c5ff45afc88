/*
 * Lists the documents attached to one owner under category sShifr and lets the user queue
 * additions and removals, which Save later applies to the database. The constructor reads the
 * existing ATTACH_DOCS rows into tmAttachModel. A stored row has its id and an empty directory
 * column; a queued file has an empty id and its parent directory. The Add and Delete buttons
 * change only the model, and nothing reaches the database until the caller runs Save. Save uses
 * the directory column to tell stored rows from new ones. When the owner id equals sIdUnion, the
 * rows read are those with neither IDPERSONA nor IDDOVERUPOL; otherwise they are the rows whose
 * IDPERSONA or IDDOVERUPOL equals the owner.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FilenameUtils;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

/**
 * Прикрепленные документы владельца (заявки или лица) категории sShifr. Модель tmAttachModel:
 * 0 - идентификатор ("" для новой строки), 1 - описание документа, 2 - каталог файла (пусто для
 * сохраненной строки), 3 - имя файла, 4 - расширение. Сохраняет строки вызывающий.
 */
@SuppressWarnings("serial")
public class pnlAttach extends JPanel {

	public JButton btnAdd;
	public JButton btnDel;
	public boolean bSystematicaFontSettings = false;
	public DefaultTableModel tmAttachModel;
	public JTable table;
	private kdService Service = new kdService();
	/**
	 * These are kept from the constructor because Save repeats the lookup with the same union,
	 * owner and category.
	 */
	private String sIdUnion;
	private String sIdOwner;
	private String sShifr;

	public pnlAttach(Connection DBConn, Connection DB_Attach, String sIdUnion, String sIdOwner, String s, String sShifr, String sMode) {
		this.sIdUnion = sIdUnion;
		this.sIdOwner = sIdOwner;
		this.sShifr = sShifr;
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Only column 0 and row 0 take extra space, so the list grows with the panel and the two
		// buttons are pushed to the right at their preferred size.
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, 0.0};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0};
		setLayout(gridBagLayout);

		tmAttachModel = new DefaultTableModel(new Object[0][], new String[] {"", "Документ", "", "Файл", "Тип"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		try {
			// Both queries bind the owner as parameter 3. In the union-level query it appears only
			// in "? is not null", so the same three setString calls serve both branches; parameter
			// 4 exists only in the person query.
			PreparedStatement pSQL = DBConn.prepareStatement(sIdOwner.equals(sIdUnion)
					? "Select IDATTACH, NAMEDOC, NAMEFILE, EXTFILE From ATTACH_DOCS Where IDUNION = ? and SHIFROBJ = ? and IDPERSONA is null and IDDOVERUPOL is null and ? is not null"
					: "Select IDATTACH, NAMEDOC, NAMEFILE, EXTFILE From ATTACH_DOCS Where IDUNION = ? and SHIFROBJ = ? and (IDPERSONA = ? or IDDOVERUPOL = ?)");
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, sShifr);
			pSQL.setString(3, sIdOwner);
			if (!sIdOwner.equals(sIdUnion)) pSQL.setString(4, sIdOwner);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tmAttachModel.addRow(new Object[] {rs.getString(1), rs.getString(2), "", rs.getString(3), rs.getString(4)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_ATTACH_001", "pnlAttach", e.getMessage());
			e.printStackTrace();
		}
		table = new JTable(tmAttachModel);
		table.setRowHeight(25);
		// Column 2 is removed before column 0 because removing 0 first would shift the directory
		// column to view index 1, and getColumn(2) would then remove the file name instead.
		table.removeColumn(table.getColumnModel().getColumn(2));
		table.removeColumn(table.getColumnModel().getColumn(0));
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(300, 150));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		add(scrollPane, gbc_scrollPane);

		btnAdd = new JButton("Добавить");
		btnAdd.setPreferredSize(new Dimension(110, 30));
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileopen = new JFileChooser();
				fileopen.setDialogTitle("Выберите файл документа");
				if (fileopen.showDialog(pnlAttach.this, "Выбрать") != JFileChooser.APPROVE_OPTION) return;
				File file = fileopen.getSelectedFile();
				// The description defaults to the file name without its extension, e.g. "scan" for
				// "scan.pdf"; cancelling the prompt returns null and adds nothing.
				String sNameDoc = JOptionPane.showInputDialog(pnlAttach.this, "Наименование документа:", FilenameUtils.getBaseName(file.getName()));
				if (sNameDoc == null) return;
				// A new row has an empty id and a non-empty directory, which marks it for upload.
				// FilenameUtils splits only at the last dot, so "report.v2.pdf" becomes
				// "report.v2" and "pdf".
				tmAttachModel.addRow(new Object[] {"", sNameDoc.trim(), file.getParent(), FilenameUtils.getBaseName(file.getName()),
						FilenameUtils.getExtension(file.getName())});
			}
		});
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.anchor = GridBagConstraints.EAST;
		gbc_btnAdd.insets = new Insets(0, 0, 0, 5);
		gbc_btnAdd.gridx = 1;
		gbc_btnAdd.gridy = 1;
		add(btnAdd, gbc_btnAdd);

		btnDel = new JButton("Удалить");
		btnDel.setPreferredSize(new Dimension(110, 30));
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(pnlAttach.this, "Выберите документ в списке", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The view row is mapped to the model row before removal. Dropping a stored row
				// only removes its id from the model; Save then deletes that id because it is no
				// longer in the kept list.
				tmAttachModel.removeRow(table.convertRowIndexToModel(table.getSelectedRow()));
			}
		});
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.gridx = 2;
		gbc_btnDel.gridy = 1;
		add(btnDel, gbc_btnDel);
		// Mode "VIEW" hides both buttons and leaves a read-only list; any other mode, including
		// null, shows them.
		btnAdd.setVisible(!"VIEW".equals(sMode));
		btnDel.setVisible(!"VIEW".equals(sMode));
	}

	/**
	 * Сохраняет документы лица-владельца: удаленные из списка удаляются, новые (с путем к файлу)
	 * загружаются. Фиксирует вызывающий.
	 */
	public void Save(Connection DBConn, Connection DB_Attach) throws SQLException {
		DBfunctions DBfunctions = new DBfunctions();
		// kept collects the ids of rows still marked as stored (empty directory), i.e. the ones
		// the user did not delete.
		List<String> kept = new ArrayList<String>();
		for (int i = 0; i < tmAttachModel.getRowCount(); i++) {
			if ("".equals(tmAttachModel.getValueAt(i, 2))) kept.add(tmAttachModel.getValueAt(i, 0).toString());
		}
		// Stored ids are read before any upload. If they were read afterwards, the freshly
		// uploaded rows would appear here with ids missing from kept and be deleted at once.
		PreparedStatement pSQL = DBConn.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ? and SHIFROBJ = ? and IDPERSONA = ?");
		pSQL.setString(1, sIdUnion);
		pSQL.setString(2, sShifr);
		pSQL.setString(3, sIdOwner);
		ResultSet rs = pSQL.executeQuery();
		List<String> stored = new ArrayList<String>();
		while (rs.next()) stored.add(rs.getString(1));
		rs.close();
		pSQL.close();
		for (String sId : stored) {
			// Each stored id absent from kept is deleted, e.g. stored {a, b, c} and kept {a, c}
			// deletes only b.
			if (!kept.contains(sId)) DBfunctions.DelAttach(DBConn, DB_Attach, sId);
		}
		for (int i = 0; i < tmAttachModel.getRowCount(); i++) {
			// Stored rows are skipped; only rows that still carry a directory are uploaded.
			if ("".equals(tmAttachModel.getValueAt(i, 2))) continue;
			UUID IDAttach = UUID.randomUUID();
			// The full path is rebuilt from the three columns, e.g. "/home/u" + separator + "scan"
			// + "." + "pdf" gives "/home/u/scan.pdf".
			DBfunctions.LoadImageToBD(DBConn, DB_Attach, IDAttach, tmAttachModel.getValueAt(i, 1).toString(), sIdOwner, null, sIdUnion, sShifr,
					tmAttachModel.getValueAt(i, 2) + File.separator + tmAttachModel.getValueAt(i, 3) + "." + tmAttachModel.getValueAt(i, 4));
			// The new id is written and the directory cleared, so the row now counts as stored and
			// a repeated Save does not upload it again. If LoadImageToBD throws, the loop stops:
			// earlier rows are already marked stored and the exception goes to the caller.
			tmAttachModel.setValueAt(IDAttach.toString(), i, 0);
			tmAttachModel.setValueAt("", i, 2);
		}
	}
}
