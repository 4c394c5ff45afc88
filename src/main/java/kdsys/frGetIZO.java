/*
 * Shows a searchable, read-only list of names loaded from CLSIZO and lets the user pick one.
 * Typing in the search field narrows the table through the row sorter's filter. A double-click or
 * the choose button maps the selected view row back to its model row, copies that name into
 * sNamIZO, sets bOk and disposes the window. Callers read these public fields once the window is
 * gone. The exit button disposes it with bOk still false.
 */
package kdsys;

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
 * Справочник избирательных объединений (политических партий) с поиском; выбор оставляет
 * наименование в sNamIZO и bOk = true.
 */
@SuppressWarnings("serial")
public class frGetIZO extends JFrame {

	public boolean bOk = false;
	public String sNamIZO = "";
	public JTable table;
	public JTextField textFieldSearch;
	public JButton btnOK;

	public frGetIZO(Connection DBConn, String sIdUnion, boolean b1, boolean b2, boolean b3, boolean b4) {
		setTitle("Избирательные объединения");
		setBounds(100, 100, 700, 450);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Column 1 and row 1 take all the extra space, so the search field widens and the table
		// grows with the window while the label and buttons keep their size.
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

		final DefaultTableModel tm = new DefaultTableModel(new Object[0][], new String[] {"Наименование избирательного объединения"}) {
			// Cells are read-only, so a double-click selects a row instead of opening a cell
			// editor.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select NAMEIZO From CLSIZO Order By NAMEIZO");
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) tm.addRow(new Object[] {rs.getString(1)});
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			new kdService().WriteLog("KDL_IZO_001", "frGetIZO", e.getMessage());
			e.printStackTrace();
		}
		table = new JTable(tm);
		table.setRowHeight(25);
		final TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>(tm);
		table.setRowSorter(sorter);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click reuses the button's handler, so both paths go through the same
				// empty-selection check.
				if (e.getClickCount() == 2) btnOK.doClick();
			}
		});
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
				// The trimmed text is quoted, so characters such as "(" or "." match literally.
				// (?iu) makes the match case-insensitive for Cyrillic letters too. The regex
				// filter finds the text anywhere in a cell, so an empty field shows every row.
				sorter.setRowFilter(RowFilter.regexFilter("(?iu)" + java.util.regex.Pattern.quote(textFieldSearch.getText().trim())));
			}
		});
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 4;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridy = 1;
		contentPane.add(scrollPane, gbc_scrollPane);

		btnOK = new JButton("Выбрать");
		btnOK.setPreferredSize(new Dimension(110, 30));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (table.getSelectedRow() < 0) {
					JOptionPane.showMessageDialog(frGetIZO.this, "Выберите избирательное объединение из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The selected index refers to the sorted, filtered view. Converting it to the
				// model index reads the right name once a filter hides rows, for example when view
				// row 0 is model row 5.
				sNamIZO = tm.getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 0).toString();
				bOk = true;
				dispose();
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.anchor = GridBagConstraints.EAST;
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 2;
		gbc_btnOK.gridy = 2;
		contentPane.add(btnOK, gbc_btnOK);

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
	}
}
