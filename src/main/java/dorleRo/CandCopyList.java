/*
 * Lists the candidates of one request (IDUNION) from list table T_<sShifrFrom>, each with the
 * person's full name and district, and lets the user tick rows in column 4. "Копировать" commits
 * any pending edit, sets bStartCopy and closes the window; the caller then reads the ticks and the
 * hidden IDs from table. "Выход" closes the window without setting the flag.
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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.kdService;

/**
 * Кандидаты списка T_<sShifrFrom> заявки с отметкой для копирования (столбец 4); "Копировать"
 * ставит bStartCopy и закрывает окно, копирует вызывающий.
 */
@SuppressWarnings("serial")
public class CandCopyList extends JFrame {

	public JTable table;
	/**
	 * Stays false when the window is closed by "Выход" or by the title bar, so the caller must
	 * check it after the window is gone.
	 */
	public boolean bStartCopy = false;
	private kdService Service = new kdService();

	public CandCopyList(Connection DBConn, String sShifrFrom, String sShifrTo, String sIdUnion) {
		setTitle("Копирование кандидатов: " + Service.GetNameFromShifr(sShifrFrom, "0"));
		setBounds(100, 100, 800, 450);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		// Column 4 is typed Boolean so JTable draws it as a check box. It is the only editable
		// column, so the IDs and names that the caller reads back cannot be altered.
		DefaultTableModel tm = new DefaultTableModel(new Object[0][], new String[] {"", "Фамилия, имя, отчество", "№ округа", "Наименование округа", "Копировать"}) {
			public Class<?> getColumnClass(int column) {
				return column == 4 ? Boolean.class : String.class;
			}

			public boolean isCellEditable(int row, int column) {
				return column == 4;
			}
		};
		try {
			// NVL turns a missing patronymic into an empty string, and TRIM drops the trailing
			// space: FAM "Ivanov", IMIA "Ivan", no OTCH gives "Ivanov Ivan " and then "Ivanov
			// Ivan". Rows are sorted by district number, then surname.
			PreparedStatement pSQL = DBConn.prepareStatement("Select T.ID, TRIM(P.FAM || ' ' || P.IMIA || ' ' || NVL(P.OTCH, '')), T.NUMOKR, T.NAMEOKR "
					+ "From T_" + sShifrFrom + " T, PERSONA P Where P.IDPERSONA = T.IDPERSONA and T.IDUNION = ? Order By T.NUMOKR, P.FAM");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) {
				// A null district number or name becomes "" so the String cells render blank.
				// Every row starts unticked.
				tm.addRow(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3) == null ? "" : rs.getString(3), rs.getString(4) == null ? "" : rs.getString(4),
						Boolean.FALSE});
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			// On a query error the window still opens, holding whatever rows were added before the
			// failure, possibly none.
			Service.WriteLog("KDL_COPYLIST_001", "CandCopyList", e.getMessage());
			e.printStackTrace();
		}
		table = new JTable(tm);
		table.setRowHeight(25);
		// Zero minimum and maximum width hide the ID column on screen, while its values stay in
		// the model for the caller.
		table.getColumnModel().getColumn(0).setMinWidth(0);
		table.getColumnModel().getColumn(0).setMaxWidth(0);
		table.getColumnModel().getColumn(2).setMaxWidth(80);
		table.getColumnModel().getColumn(4).setMaxWidth(90);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		contentPane.add(scrollPane, gbc_scrollPane);

		JButton btnCopy = new JButton("Копировать");
		btnCopy.setPreferredSize(new Dimension(120, 30));
		btnCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A check box still being edited is committed to the model first. Otherwise the
				// last click could be missing when the caller reads the ticks.
				if (table.isEditing()) table.getCellEditor().stopCellEditing();
				bStartCopy = true;
				dispose();
			}
		});
		GridBagConstraints gbc_btnCopy = new GridBagConstraints();
		gbc_btnCopy.anchor = GridBagConstraints.EAST;
		gbc_btnCopy.insets = new Insets(0, 0, 0, 5);
		gbc_btnCopy.gridx = 1;
		gbc_btnCopy.gridy = 1;
		contentPane.add(btnCopy, gbc_btnCopy);

		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 1;
		contentPane.add(btnExit, gbc_btnExit);
		Service.SetCustomControlView(this);
	}
}
