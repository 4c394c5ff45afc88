/*
 * Lists the T_148 rows of one application, joined to PERSONA and ordered by list number and then
 * surname, in a read-only table so the user can pick a candidate. No listener is attached to the
 * select button here: the caller adds its own to btnOK and reads the selected row from table. Exit
 * only disposes the window.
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
 * Выбор кандидата пропорционального списка заявки (столбец 0 - идентификатор строки, 2 -
 * идентификатор лица). Выбор читает и окно закрывает обработчик вызывающего на btnOK.
 */
@SuppressWarnings("serial")
public class frGetInitCand extends JFrame {

	public JTable table;
	public JButton btnOK;
	public String sIDCandCopy = null;
	public String sIDPersona = null;
	public boolean bOK = false;
	private kdService Service = new kdService();

	public frGetInitCand(Connection DBConn, String sIdUnion, String sShifr) {
		setTitle("Выберите кандидата пропорционального списка");
		setBounds(100, 100, 700, 450);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		// Column 0 holds the row ID, 1 the list number, 2 the person ID, and 3 the name and birth
		// date as one string. Columns 0 and 2 are hidden by giving them zero width rather than
		// removing them, so view and model column indices stay equal for the caller.
		DefaultTableModel tm = new DefaultTableModel(new Object[0][], new String[] {"", "№ в списке", "", "Фамилия, имя, отчество, дата рождения"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		try {
			// The SQL builds the display string: surname, first name and optional patronymic,
			// trimmed, then a comma and the birth date as dd.MM.yyyy, or nothing. For example,
			// surname A, name B, no patronymic and no birth date give "A B, ".
			PreparedStatement pSQL = DBConn.prepareStatement("Select T.ID, T.NUMPP, T.IDPERSONA, TRIM(P.FAM || ' ' || P.IMIA || ' ' || NVL(P.OTCH, '')) || ', ' || "
					+ "NVL(FORMATDATETIME(P.DATEROJ, 'dd.MM.yyyy'), '') From T_148 T, PERSONA P Where P.IDPERSONA = T.IDPERSONA and T.IDUNION = ? Order By T.NUMPP, P.FAM");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tm.addRow(new Object[] {rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2), rs.getString(3), rs.getString(4)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_INITCAND_001", "frGetInitCand", e.getMessage());
			e.printStackTrace();
		}
		table = new JTable(tm);
		table.setRowHeight(25);
		// Both columns are narrowed to zero width. They stay in the view and keep their indices
		// while showing nothing.
		for (int nCol : new int[] {0, 2}) {
			table.getColumnModel().getColumn(nCol).setMinWidth(0);
			table.getColumnModel().getColumn(nCol).setMaxWidth(0);
		}
		table.getColumnModel().getColumn(1).setMaxWidth(90);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		contentPane.add(scrollPane, gbc_scrollPane);

		// No action listener is attached in this class; the caller supplies one.
		btnOK = new JButton("Выбрать");
		btnOK.setPreferredSize(new Dimension(110, 30));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.anchor = GridBagConstraints.EAST;
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 1;
		contentPane.add(btnOK, gbc_btnOK);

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
