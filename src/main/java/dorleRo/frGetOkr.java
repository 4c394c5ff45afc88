/*
 * Builds a window that lists the districts of the election linked to a given union id and lets the
 * user pick one. The constructor first resolves the union id to an election id and scheme through
 * VBRS and T_Union. It then makes sure OKRUGS_MAKET holds district rows for that election, copying
 * them from TVD when none exist, and loads them into a read-only table. OK, or a double click on a
 * row, copies the chosen row's values into public fields and sets bOk before closing. Exit, Escape
 * and the close box only dispose the window. SQL errors are logged through kdService and printed,
 * and the constructor then carries on.
 */
package dorleRo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import kdFuncLbr.kdService;

@SuppressWarnings("serial")
public class frGetOkr extends JFrame {

	private JPanel contentPane;
	private JButton btnOk;
	/**
	 * Set from columns 0, 1 and 3 of the selected row when OK succeeds; they stay null if the
	 * window is closed any other way.
	 */
	public String sNumOkr;
	public String sNameOkr;
	public String sSubjCode;
	/**
	 * Becomes true only through OK with a row selected, so a caller can tell a confirmed choice
	 * from a cancel.
	 */
	public boolean bOk = false;
	private JTable table;
	private kdService Service = new kdService(); //Создаем экземпляр класса обслуживания

	/**
	 * Column 2 holds the mandate count; it is loaded but later shrunk to zero width, so it stays
	 * in the model without being shown.
	 */
	private String[] ColTitles = {"<html><center>№<br>округа</center></html>", "<html><center>Наименование округа</center></html>", "<html><center>Количество<br>замещаемых<br>мандатов</center></html>", "<html><center>Код<br>субъекта</center></html>"}; //Заголовки столбцов таблицы 
	private DefaultTableModel tm = null;
	/**
	 * Election id taken from VBRS; if that lookup fails it stays empty and is still bound into the
	 * later district queries.
	 */
	private String sIdVib = "";
	/**
	 * Compared with "316" to decide whether the single-district row is added.
	 */
	private String sShifr = "";
	/**
	 * Scheme value from VBRS; with code "316", only "4", "5" or "7" add the single-district row.
	 */
	private String sShemaVib = "";
	
	/**
	 * Create the frame.
	 */
	public frGetOkr(final Connection DBConn, String sIDUnion, String shifrPrm) {
		sShifr = shifrPrm;
		
		// Bound for the whole window, so Escape closes it wherever focus is, without setting bOk.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction()
		{
			private static final long serialVersionUID = 9163713956259398035L;
			public void actionPerformed(ActionEvent e)
			{
				dispose();
				
			}
		});	
		setIconImage(Toolkit.getDefaultToolkit().getImage(frGetOkr.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Выберите округ");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 524, 453);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{26, 0, 40, 0};
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		Component verticalStrut = Box.createVerticalStrut(20);
		GridBagConstraints gbc_verticalStrut = new GridBagConstraints();
		gbc_verticalStrut.insets = new Insets(0, 0, 5, 5);
		gbc_verticalStrut.gridx = 0;
		gbc_verticalStrut.gridy = 0;
		contentPane.add(verticalStrut, gbc_verticalStrut);
		
		
		
		JScrollPane scrollPane = new JScrollPane();
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.insets = new Insets(0, 0, 10, 0);
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 1;
		contentPane.add(scrollPane, gbc_scrollPane);
		
		table = new JTable();
		table.setRowHeight(25);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		
		// A double click reuses the OK handler, so the selection check and the result fields stay
		// identical for both paths.
		table.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent e) {
		        if (e.getClickCount() == 2){
		        	btnOk.doClick();
		        }
		    }
		});

		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(5, 0, 0, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 1;
		gbc_panel.gridy = 2;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		
		btnOk = new JButton("OK");
		btnOk.setMaximumSize(new Dimension(90, 30));
		btnOk.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				
				// getSelectedRow returns -1 when nothing is selected; then a message is shown and
				// the window stays open.
				int SelectedRow = table.getSelectedRow();
				if(SelectedRow != -1){	
					
					if (table.isRowSelected(table.getSelectedRow())) {
						// Picking the trailing blank row yields an empty number, name and subject
						// code.
						sNumOkr = table.getValueAt(SelectedRow, 0).toString();
						sNameOkr = table.getValueAt(SelectedRow, 1).toString();
						sSubjCode = table.getValueAt(SelectedRow, 3).toString();
					}
					bOk = true;
					dispose();
				}else{
					JOptionPane.showMessageDialog(null, "Выберите строку из списка", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				}
				
			}
		});
		btnOk.setPreferredSize(new Dimension(90, 30));
		btnOk.setMinimumSize(new Dimension(90, 30));
		btnOk.setFont(btnOk.getFont().deriveFont(btnOk.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOk = new GridBagConstraints();
		gbc_btnOk.insets = new Insets(0, 0, 0, 5);
		gbc_btnOk.gridx = 1;
		gbc_btnOk.gridy = 0;
		panel.add(btnOk, gbc_btnOk);
		
		JButton btnExit = new JButton("Выход");
		btnExit.setMinimumSize(new Dimension(90, 30));
		btnExit.setMaximumSize(new Dimension(90, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnExit.setPreferredSize(new Dimension(90, 30));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel.add(btnExit, gbc_btnExit);
		// With a null union id nothing is queried, a message is shown, and the table keeps no
		// rows.
		if(sIDUnion != null){
			try {
				PreparedStatement pSQLtmp = DBConn.prepareStatement("Select V.idVBR, U.NAMEIZBIROBJ, V.SCHEMAVIB FROM VBRS V, T_Union U where U.IDunion = ? and V.idVBR = U.idVBR");
				pSQLtmp.setString(1, sIDUnion);
				ResultSet rs1 = pSQLtmp.executeQuery();
				// The result of next() is not checked; if no row matches, getString throws
				// SQLException, which is caught below and leaves sIdVib empty.
				rs1.next();
				sIdVib = rs1.getString("idVBR");
				sShemaVib = rs1.getString("SCHEMAVIB");
				rs1.close();
				pSQLtmp.close();

			} catch (SQLException e) {
				Service.WriteLog("KDL_OKR_001", "frGetOkr", e.getMessage()); //Пишем сообщение об ошибке в лог
				e.printStackTrace();
			}	
			
			// Starts with zero rows; overriding isCellEditable to false keeps cells read-only, so
			// a double click reaches the mouse listener instead of opening an editor.
			Object[][] RowsData = new Object[0][ColTitles.length];
			tm = new DefaultTableModel (RowsData, ColTitles){
				public boolean isCellEditable(int row, int column){
					return false;
				}
			};
			int nCount = 0; 

			try {

			// Counts rows already prepared for this election, so the copy below runs only on first
			// use and repeated openings do not duplicate districts.
			PreparedStatement stSQL = DBConn.prepareStatement("Select Count(1) "
														         + "From OKRUGS_MAKET "
														        + "where IDVBR = ? ");
			stSQL.setString(1, sIdVib);
			ResultSet rs = stSQL.executeQuery();
			rs.next();
			nCount = rs.getInt(1);

			rs.close();
			stSQL.close();
				if (nCount == 0){
					// Copies this election's TVD rows with VIDTVD '3' and a non-null NUMOKR;
					// ROWNUM over the NUMOKR-ordered subquery fills NUMPP with 1, 2, 3 in that
					// order. The commit keeps the copy even if later steps fail.
					stSQL = DBConn.prepareStatement("Insert Into OKRUGS_MAKET "
												           + "(IDVBR, NUMOKR, NAMEOKR, KOLMAN, KOKR, SUBJCODE, NUMPP) "
															+ "Select IDVBR, NUMOKR, NAMOKR, KOLMAN, KOKR, SUBJCODE, ROWNUM From (Select IDVBR, NUMOKR, NAMOKR, KOLMAN, KOKR, SUBJCODE "
															+ "From TVD where IDVBR = ? "
									                    		+ "and VIDTVD = '3' and NUMOKR is not null Order By NUMOKR)");
					stSQL.setString(1, sIdVib);
					stSQL.executeUpdate();
					stSQL.close();
					DBConn.commit();
				}
			/*Выбираем все данные для округов*/
			
			stSQL = DBConn.prepareStatement("Select R.NUMOKR, NVL(R.NAMEOKR, '') NAMEOKR,R.KOLMAN, NVL(R.SUBJCODE, '') SUBJCODE "
													+ "From OKRUGS_MAKET R where R.IDVBR = ? Order By R.NUMOKR");
			stSQL.setString(1, sIdVib);
			rs = stSQL.executeQuery();
			nCount = 0;
			while (rs.next()) {
				nCount = nCount + 1;
				String sKolMan = "";
				// A null KOLMAN is shown as an empty string.
				if(rs.getString("KOLMAN") == null){
					sKolMan = "";
				}else{
					sKolMan = rs.getString("KOLMAN");
				}
				tm.addRow(new Object [] {rs.getString("NUMOKR"), rs.getString("NAMEOKR"), sKolMan, rs.getString("SUBJCODE")});
			}
			
			rs.close();
			stSQL.close();
			//если шифр = 316, то добавляем 0 строку - единый округ - 
			if("316".equals(sShifr)){
				if("4".equals(sShemaVib) || "5".equals(sShemaVib) || "7".equals(sShemaVib)){
					tm.addRow(new Object [] {"0", "Единый мажоритарный округ", "0", ""});
				}
			}
			
			// Always appended last, with empty text and mandates "0", giving the user a row that
			// selects no district.
			tm.addRow(new Object [] {"", "", "0", ""});

			table.setModel(tm);
			// Min and max width 0 on both the body and header column models hide column 2
			// completely.
			table.getColumnModel().getColumn(2).setMaxWidth(0);
			table.getColumnModel().getColumn(2).setMinWidth(0);
			table.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(0);
			table.getTableHeader().getColumnModel().getColumn(2).setMinWidth(0);
			// Height 48 leaves room for the three-line HTML titles.
			table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 48));
			table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(50);
			table.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(120);

			table.getColumnModel().getColumn(0).setCellRenderer(new setCellAlignWordWrap("CENTER"));
			table.getColumnModel().getColumn(3).setCellRenderer(new setCellAlignWordWrap("CENTER"));
			table.getColumnModel().getColumn(1).setCellRenderer(new setCellAlignWordWrap("LEFT"));
			} catch (SQLException e) {
				Service.WriteLog("KDL_OKR_002", "frGetOKr", e.getMessage()); //Пишем сообщение об ошибке в лог
				e.printStackTrace();
			}
		}else{
			JOptionPane.showMessageDialog(null, "Ошибка определения идентификатора. Возможно из-зи отсутствие наполнения БД.", "Внимание", JOptionPane.PLAIN_MESSAGE);
		}
		Service.SetCustomControlView(this); //Вызываем метод установки цвета и шрифтов
	}

}
