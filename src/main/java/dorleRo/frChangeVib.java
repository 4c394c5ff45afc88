/*
 * Reads every row of VBRS, ordered by voting date and then by name, into a read-only table so the
 * user can pick one election. Either the select button or a double click on a row stores that
 * row's hidden IDVBR value and closes the window. A caller shows the frame and reads sIdVibSelect
 * once it has closed. A database error is logged and printed, and the table then holds only the
 * rows read before the error.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.kdService;

/**
 * Выбор избирательной кампании из VBRS. После выбора sIdVibSelect - IDVBR выбранных выборов;
 * null, если окно закрыто без выбора.
 */
@SuppressWarnings("serial")
public class frChangeVib extends JFrame {

	/**
	 * Assigned in one place only, the select handler, which copies model column 2, the IDVBR text
	 * returned by getString. The exit button leaves it unchanged.
	 */
	public String sIdVibSelect = null;
	public JTable table;
	public JButton btnOK;
	private kdService Service = new kdService();

	public frChangeVib(Connection DBConn) {
		setTitle("Выберите избирательную кампанию");
		setBounds(100, 100, 700, 350);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		// Column 2 holds IDVBR. It stays in the model but is removed from the view below, so the
		// handler reads it back through the model and not through the table.
		final DefaultTableModel tm = new DefaultTableModel(new Object[0][], new String[] {"Наименование выборов", "Дата голосования", ""}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select NAMEVIB, DATEGOL, IDVBR From VBRS Order By DATEGOL, NAMEVIB");
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) {
				// A null DATEGOL shows as an empty string. Any other value is formatted with the
				// dd.MM.yyyy pattern: two-digit day and month, four-digit year.
				tm.addRow(new Object[] {rs.getString(1), rs.getDate(2) == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(rs.getDate(2)), rs.getString(3)});
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_VIB_001", "frChangeVib", e.getMessage());
			e.printStackTrace();
		}
		table = new JTable(tm);
		table.setRowHeight(25);
		// removeColumn hides the column from the view only. The view is left with two columns, so
		// indices 1 and 0 below mean the date and the name.
		table.removeColumn(table.getColumnModel().getColumn(2));
		table.getColumnModel().getColumn(1).setMaxWidth(130);
		table.getColumnModel().getColumn(0).setCellRenderer(new setCellAlignWordWrap("LEFT"));
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click reuses the button's handler, so the no-selection warning and the
				// model lookup apply here as well. btnOK is assigned later in this constructor,
				// but the listener runs only after construction has finished.
				if (e.getClickCount() == 2) btnOK.doClick();
			}
		});
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		contentPane.add(scrollPane, gbc_scrollPane);

		btnOK = new JButton("Выбрать");
		btnOK.setPreferredSize(new Dimension(110, 30));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(frChangeVib.this, "Выберите избирательную кампанию из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// Maps the selected view row to a model row before reading the hidden column 2. No
				// sorter is installed, so both indices are currently the same.
				sIdVibSelect = tm.getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 2).toString();
				dispose();
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 1;
		contentPane.add(btnOK, gbc_btnOK);

		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Closes without touching sIdVibSelect, so it keeps whatever value it already had.
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 1;
		contentPane.add(btnExit, gbc_btnExit);
	}
}
