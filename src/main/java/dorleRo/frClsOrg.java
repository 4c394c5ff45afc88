/*
 * Loads every bank from CLSORG, ordered by name, into a read-only table with a live search box,
 * and hands the user's decision back through public fields once the window is disposed. Typing in
 * the search box replaces the sorter's row filter, which matches the text case-insensitively
 * anywhere in the BIK, name or address columns. The select button copies the BIK and name of the
 * chosen row. The "not specified" button only sets bOK. Exit changes none of the fields, so a
 * caller can tell a cancel from a decision by bOK alone.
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.kdService;

/**
 * Справочник банковских (кредитных) организаций с поиском. "Выбрать" оставляет выбранный банк в
 * sBik, sNameOrg; "Не указывать" - пустые значения; в обоих случаях bOK = true.
 */
@SuppressWarnings("serial")
public class frClsOrg extends JFrame {

	public JButton btnSel;
	public JButton btnSel_1;
	public JTable table;
	public JTextField textFieldSearch;
	/**
	 * False by default, so the exit button, or closing the window, reads as a cancel.
	 */
	public boolean bOK = false;
	/**
	 * Initialised to empty strings rather than null, so the "not specified" path hands back
	 * empties.
	 */
	public String sBik = "";
	public String sNameOrg = "";
	private kdService Service = new kdService();

	public frClsOrg(Connection DBConn, String sIdUnion) {
		setTitle("Справочник банковских (кредитных) организаций");
		setBounds(100, 100, 800, 450);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0, 0.0, 0.0};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		JLabel lblSearch = new JLabel("Поиск:");
		GridBagConstraints gbc_lblSearch = new GridBagConstraints();
		gbc_lblSearch.insets = new Insets(0, 0, 5, 5);
		contentPane.add(lblSearch, gbc_lblSearch);

		textFieldSearch = new JTextField();
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.gridwidth = 3;
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldSearch.gridx = 1;
		contentPane.add(textFieldSearch, gbc_textFieldSearch);

		final DefaultTableModel tm = new DefaultTableModel(new Object[0][], new String[] {"БИК", "Наименование", "Адрес"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select BIK, NAMEORG, ADRORG From CLSORG Order By NAMEORG");
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tm.addRow(new Object[] {rs.getString(1), rs.getString(2), rs.getString(3)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_ORG_001", "frClsOrg", e.getMessage());
			e.printStackTrace();
		}
		table = new JTable(tm);
		table.setRowHeight(25);
		table.getColumnModel().getColumn(0).setMaxWidth(100);
		// The sorter wraps the same model. Once a filter is set, view row indices no longer equal
		// model row indices, which is why the select handler converts them.
		final TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(tm);
		table.setRowSorter(sorter);
		// All three document events call the same method, so every insertion, deletion or
		// attribute change rebuilds the filter from the whole current text.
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

			private void Filter() {
				// The trimmed text goes through Pattern.quote, so characters such as dots or
				// brackets match literally. The (?iu) flags make the match case-insensitive with
				// Unicode case folding, so Cyrillic letters match in either case. regexFilter
				// looks for the pattern anywhere inside a cell, and the indices 0, 1, 2 limit the
				// search to the three columns. An empty search text matches every row.
				sorter.setRowFilter(RowFilter.regexFilter("(?iu)" + java.util.regex.Pattern.quote(textFieldSearch.getText().trim()), 0, 1, 2));
			}
		});
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 4;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridy = 1;
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		contentPane.add(scrollPane, gbc_scrollPane);

		btnSel = new JButton("Выбрать");
		btnSel.setPreferredSize(new Dimension(110, 30));
		btnSel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(frClsOrg.this, "Выберите организацию из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// Converts from the filtered view to the model. For example, if the filter leaves
				// only model rows 4 and 9, selecting view row 1 reads model row 9.
				int nRow = table.convertRowIndexToModel(table.getSelectedRow());
				sBik = tm.getValueAt(nRow, 0).toString();
				sNameOrg = tm.getValueAt(nRow, 1).toString();
				bOK = true;
				dispose();
			}
		});
		GridBagConstraints gbc_btnSel = new GridBagConstraints();
		gbc_btnSel.anchor = GridBagConstraints.EAST;
		gbc_btnSel.insets = new Insets(0, 0, 0, 5);
		gbc_btnSel.gridx = 1;
		gbc_btnSel.gridy = 2;
		contentPane.add(btnSel, gbc_btnSel);

		btnSel_1 = new JButton("Не указывать");
		btnSel_1.setPreferredSize(new Dimension(130, 30));
		btnSel_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sets bOK without touching sBik or sNameOrg, so they keep their initial empty
				// strings.
				bOK = true;
				dispose();
			}
		});
		GridBagConstraints gbc_btnSel_1 = new GridBagConstraints();
		gbc_btnSel_1.insets = new Insets(0, 0, 0, 5);
		gbc_btnSel_1.gridx = 2;
		gbc_btnSel_1.gridy = 2;
		contentPane.add(btnSel_1, gbc_btnSel_1);

		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 3;
		gbc_btnExit.gridy = 2;
		contentPane.add(btnExit, gbc_btnExit);
		Service.SetCustomControlView(this);
	}
}
