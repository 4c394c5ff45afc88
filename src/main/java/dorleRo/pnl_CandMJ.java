/*
 * Swing panel that lists the candidates of one union from table T_<sShifr> joined with PERSONA,
 * and lets the user search, add, edit, delete and copy them. ReDraw fills the shared model tm from
 * the query built by GetSQLPopulate. The constructor builds the layout, installs tm through the
 * first ReDraw, then puts a TableRowSorter over it, and the search field filters that sorter on
 * the hidden lowercase key in column 1. Add, edit and copy open separate windows on the event
 * queue and act in their window listeners: after an add or a copy the whole list is reloaded and
 * the new row selected, and after an edit only that row is re-queried and patched in tm. The flags
 * bFrameInitCand and bFrameT189Edit are set when a window is activated and cleared when it closes,
 * so the copy and edit buttons bring an open window to front instead of opening a second one.
 */
package dorleRo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import kdTools.fnc;

public class pnl_CandMJ extends JPanel{

	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JLabel label_1;
	private JPanel panel;
	private JPanel panel_1;
	private JTextField textFieldSearch;
	private JPanel panel_2;
	protected JButton btnAddFromPR;
	private JButton btnDel;

	private JButton btnEdit;
	private JButton btnAdd;
	private JScrollPane scrollPane;
	protected JTable table;
	/**
	 * Union key, bound as the first parameter of every list query and handed to every child window
	 * and helper call.
	 */
	private String  sIDUnion;
	private Connection DBConn;
	/**
	 * Only passed on to child windows and to the copy and attachment-delete helpers; the panel
	 * never runs a query on it itself.
	 */
	private Connection DB_Attach;
	private kdService Service = new kdService();
	private DBfunctions DBfunctionsKdLbr = new DBfunctions();
	private fnc DBFunc = new fnc();
	/**
	 * Turns the date chooser's value into the string form kept in sMasFields, e.g. 5 March 1990
	 * becomes "05.03.1990", so it can be compared with the stored start values.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private TableRowSorter<DefaultTableModel> sorter;
	/**
	 * Column order that the rest of the class relies on by index: 0 row id and 1 search key (both
	 * shrunk to zero width in the constructor), 2 number, 3 name, 4 name-and-birth-date line.
	 */
	private String[] ColTitles = {"id", "Search", "<html><center>№<br>окр.</center></html>", 
								  "<html><center>Наименование<br>округа</center></html>", 
								  "ФИО, дата рождения"};
	/**
	 * Created in the constructor before the first ReDraw; ReDraw only guards the clearing step
	 * against null, so it must not be called before this is assigned.
	 */
	private DefaultTableModel tm=null;
	/**
	 * Holds the editor opened most recently by add, add-from-list or edit; the edit button brings
	 * this one to front while bFrameT189Edit is set.
	 */
	private frCandPR_MJ_Ex frameCandPR_MJ_Ex;
	private frGetInitCand frameGetInitCand;
	private CandCopyList candCopyList;
	private frAttachDocs frameAttachDocs;
	
	public  String sNameIZO;
	/**
	 * Names the list table T_<sShifr> in every query; the values "148", "316" and "317" switch
	 * columns, labels and buttons below.
	 */
	private String sShifr;
	private String sUser;
	/**
	 * Id of the row chosen at the last Edit press; it is reset to "" at every press before the
	 * selection is read.
	 */
	private String sIDCand = "";
	/**
	 * Read once in the constructor; "1" makes the panel view-only at the end of the constructor,
	 * and it stays null if the read fails.
	 */
	private String sDistrMode;

	/**
	 * True while a copy-source window is active; it is shared by the checkbox list (316) and the
	 * single-pick window (all other lists).
	 */
	private boolean bFrameInitCand = false;
	private boolean bFrameAttachDocs = false;
	/**
	 * True from the editor's first activation until it closes; it guards only the edit button.
	 */
	private boolean bFrameT189Edit = false;
	
	/**
	 * With an empty or null sID the query has one parameter (union) and returns the whole list;
	 * otherwise it also filters on T.id, and the caller must bind the id as the second parameter.
	 * For "148" the numpp column is read under the alias numokr, so callers always read NUMOKR.
	 * FIO is built as "fam imia otch, dd.MM.yyyy г.р.", with the patronymic and its leading space
	 * dropped when it is null or empty.
	 */
	private String GetSQLPopulate(String sID){
		String sSQL = "";

		sSQL = "Select T.id, T." + ("148".equals(sShifr) ? "numpp" : "numokr") + " numokr, NVL(T.NAMEOKR, '') NAMEOKR, P.fam ||' '|| P.imia || NVL2(NULLIF(P.OTCH, ''),  ' '||P.OTCH, '') ||', '||FORMATDATETIME(P.dateroj, 'dd.MM.yyyy') || ' г.р.' as FIO, P.fam , P.imia , NVL(P.otch, '') otch , P.dateroj, P.idpersona " +
			"From T_"+sShifr + " T, "+ "PERSONA P "+
			"where T.idpersona = P.idpersona "+
			"and T.idunion = ? ";
		if(!"".equals(sID) && sID != null) sSQL+="and T.id = ? ";
		// Rows come sorted by number, then position, then surname, name, patronymic and birth
		// date; the table shows this order until the user clicks a header.
		sSQL+="Order By T.numokr, T.numpp, P.fam, P.imia, P.otch, P.dateroj ";
		
		return sSQL;
	}
	
	/**
	 * Reloads all rows for the current union into tm and updates the counter label. For lists 316
	 * and 317 the declared-count label is hidden; otherwise it is read from T_UNION.COUNTCANDMJ
	 * (COUNTCANDPR for 148).
	 */
	public void ReDraw(String s){
		int iRow = 0;
		
		// Rows are removed one by one instead of replacing the model, so the same tm object, with
		// its sorter, filter, column widths and renderers, stays in use.
		if(this.tm!=null){
			while (tm.getRowCount()>0){
				tm.removeRow(tm.getRowCount()-1);
			}
		}
		
		iRow = 0;
		try{
			// An empty id gives the one-parameter form of the query, so only the union is bound.
			PreparedStatement statement = DBConn.prepareStatement(GetSQLPopulate(""));
			statement.setString(1,this.sIDUnion);
			ResultSet rs = statement.executeQuery();
	        while(rs.next())
	        {
	        	iRow = iRow+1;
	        	String sNumOkr = "";
	        	// A null or empty number becomes "" in the search key and null in the Integer
	        	// column, which renders as a blank cell rather than 0.
	        	if(!"".equals(rs.getString("NUMOKR")) && rs.getString("NUMOKR") != null) sNumOkr = rs.getString("NUMOKR");
	        	Number nNumOkr = null;
	        	if(rs.getString("NUMOKR") != null && !"".equals(rs.getString("NUMOKR"))) nNumOkr = rs.getInt("NUMOKR");
	        	
	        	// The search key joins the number, a space, then the lowercase name, surname,
	        	// first name and patronymic with no separators, e.g. number 3, name "North",
	        	// "Ivanov", "Ivan", no patronymic give "3 northivanovivan".
	        	tm.addRow(new Object[]{
	        			rs.getString("ID"),
						sNumOkr + " "+ rs.getString("NAMEOKR").toLowerCase() + rs.getString("FAM").toLowerCase() + rs.getString("IMIA").toLowerCase() + rs.getString("OTCH").toLowerCase(), 
	                    nNumOkr,
	                    rs.getString("NAMEOKR"),
	                    rs.getString("FIO")
	               });
	        }
	        // The counter is the number of rows fetched, not the number left visible after a
	        // search filter.
	        label.setText("Кандидатов в списке: "+iRow);
	        rs.close();
	        statement.close();
	        
	        // The constructor's first ReDraw installs tm here, which rebuilds the table's columns
	        // from the model; later calls pass the model that is already installed.
	        table.setModel(tm);  
	        
	        // Lists 316 and 317 hide the declared-count label entirely; the others read it from
	        // T_UNION on every reload.
	        if("316".equals(sShifr) || "317".equals(sShifr)){
	        	this.label_1.setVisible(false);
	        }else{
		        statement = DBConn.prepareStatement("Select " + ("148".equals(sShifr) ? "COUNTCANDPR" : "COUNTCANDMJ") + " From T_UNION " +
		        		                            "Where IDUNION = ? ");
				statement.setString(1,this.sIDUnion);
				rs = statement.executeQuery();
				rs.next();
				// A null or empty declared count leaves the label without a number.
				if(!"".equals(rs.getString(1)) && rs.getString(1) != null)
					this.label_1.setText("Заявлено в списке: "+rs.getString(1));
				else
					this.label_1.setText("Заявлено в списке: ");
				rs.close();
		        statement.close();
	        }
		} catch (SQLException e) {
			// Any SQL error is logged and printed; rows already added before the failure stay in
			// the table.
			Service.WriteLog("KDL_pnMJ_001", "pnl_CandMJ", e.getMessage()); //$NON-NLS-1$
			e.printStackTrace();
		}	
	}
	
	/**
	 * The typed text is lowercased and used as a case-insensitive regular expression on model
	 * column 1, the joined search key. The match is a substring search, so "ivan" finds "3
	 * northivanovivan", and because fields are joined without separators a query like "ovi" can
	 * match across the surname and first name. Text that is not a valid pattern, such as a lone
	 * "(", raises PatternSyntaxException, which is logged and reported while the previous filter
	 * stays in place. An empty field removes the filter.
	 */
	private void searchField(DocumentEvent evt) {

	    String text = textFieldSearch.getText().toLowerCase();
	    if (text.length() == 0) {
	        this.sorter.setRowFilter(null);
	    } else {
	        try {
	            this.sorter.setRowFilter(RowFilter.regexFilter("(?i)" + text, 1));
	        } catch (PatternSyntaxException pse) {
	    		Service.WriteLog("KDL_pnlMJ_002","pnl_CandMJ",  pse.getMessage()); //$NON-NLS-1$
	            JOptionPane.showMessageDialog(null, "Bad regex pattern", "Bad regex pattern", JOptionPane.ERROR_MESSAGE);
	        }
	    }
	}

	/**
	 * Opens the checkbox copy list for list 316 with "189" as the source list; the actual copying
	 * happens only when that window closes with its start flag set.
	 */
	private void copyFromMJ(){
        EventQueue.invokeLater(new Runnable(){
        	public void run(){
        		try{
        			
					candCopyList = new CandCopyList(DBConn, "189", sShifr, sIDUnion);
					candCopyList.setLocationRelativeTo(null);
					candCopyList.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					candCopyList.setVisible(true);
					candCopyList.addWindowListener(new WindowListener(){

						public void windowActivated(WindowEvent event) {
							// Marks the copy window as open, so btnAddFromPR brings it to front
							// instead of opening another.
							bFrameInitCand = true;
						}

						public void windowClosed(WindowEvent event) {
							// Each row whose column 4 checkbox is ticked is copied by the id in
							// its column 0, then the list is reloaded once and a single success
							// message is shown after the loop.
							if(candCopyList.bStartCopy){
								for(int i=0; i<candCopyList.table.getRowCount(); i++){
									if((Boolean)candCopyList.table.getValueAt(i, 4) == true) {
										DBfunctionsKdLbr.copyCand(DBConn, DB_Attach, sIDUnion, "189", sShifr, candCopyList.table.getValueAt(i, 0).toString());
									}
								}
								ReDraw("");
		        				JOptionPane.showMessageDialog(null, "Данные успешно скопированы." ,"Внимание",JOptionPane.INFORMATION_MESSAGE);
							}
							
							// The flag is cleared whether or not a copy ran, so closing without
							// copying re-enables the button.
							bFrameInitCand = false;
						}

						public void windowClosing(WindowEvent event) {
						}

						public void windowDeactivated(WindowEvent event) {
						}

						public void windowDeiconified(WindowEvent event) {
						}

						public void windowIconified(WindowEvent event) {
						}

						public void windowOpened(WindowEvent event) {
						}
						
					});
        		}catch (Exception e){
        			e.printStackTrace();
        		}
        	}
        });
	}
	
	/**
	 * Opens a single-pick window over the source list; choosing a row and pressing OK opens a
	 * new-candidate editor prefilled from that row.
	 */
	private void copyFromPR(){
        EventQueue.invokeLater(new Runnable(){
        	public void run(){
        		try{
					frameGetInitCand = new frGetInitCand(DBConn, sIDUnion, sShifr);
					frameGetInitCand.setLocationRelativeTo(null);
					frameGetInitCand.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					frameGetInitCand.setVisible(true);
					frameGetInitCand.btnOK.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent arg0) {
							// With no selection getSelectedRow is -1 and isRowSelected(-1) is
							// false, so the ids are left as they were and the empty-id check below
							// decides.
							if(frameGetInitCand.table.isRowSelected(frameGetInitCand.table.getSelectedRow()))
							{
								frameGetInitCand.sIDCandCopy = frameGetInitCand.table.getValueAt(frameGetInitCand.table.getSelectedRow(), 0).toString();
								// Column 0 of the pick window is the source row id and column 2
								// the person id, read from the selected view row.
								frameGetInitCand.sIDPersona = frameGetInitCand.table.getValueAt(frameGetInitCand.table.getSelectedRow(), 2).toString();
							}						
							if("".equals(frameGetInitCand.sIDCandCopy) || frameGetInitCand.sIDCandCopy == null){
								JOptionPane.showMessageDialog(null, "Выберите строку из списка" ,"Внимание",JOptionPane.INFORMATION_MESSAGE);
		            		}else{
		            			// bOK is set before dispose so that windowClosed, which runs after
		            			// disposal, knows a row was chosen.
		            			frameGetInitCand.bOK = true;
		            			frameGetInitCand.dispose();
		            		}
						}
					});
					
					frameGetInitCand.addWindowListener(new WindowListener(){

						public void windowActivated(WindowEvent event) {
							bFrameInitCand = true;
						}

						public void windowClosed(WindowEvent event) {
							bFrameInitCand = false;

							// Closing the pick window any other way leaves bOK false and no editor
							// is opened.
							if (frameGetInitCand.bOK){
								EventQueue.invokeLater(new Runnable() {
									public void run() {
										try {
											// each window's listeners keep to that window
											final frCandPR_MJ_Ex frameCandPR_MJ_Ex = pnl_CandMJ.this.frameCandPR_MJ_Ex = new frCandPR_MJ_Ex(DBConn, DB_Attach, sIDUnion, null, frameGetInitCand.sIDCandCopy, sUser, sShifr);
											frameCandPR_MJ_Ex.getInputContext().selectInputMethod(new java.util.Locale("ru", "RU"));
											
											// The exit button raises a window-closing event, so
											// leaving by button goes through the same
											// unsaved-changes check as the close box.
											frameCandPR_MJ_Ex.addPanelAnketa.btnExit.addActionListener(new ActionListener(){
							    				public void actionPerformed(ActionEvent ae) {
							    					frameCandPR_MJ_Ex.dispatchEvent(new WindowEvent(frameCandPR_MJ_Ex, WindowEvent.WINDOW_CLOSING));
							    				}
							    			});

											frameCandPR_MJ_Ex.setLocationRelativeTo(null);
											// With DO_NOTHING_ON_CLOSE the window only goes away
											// when windowClosing calls dispose or the save path
											// closes it.
											frameCandPR_MJ_Ex.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
											frameCandPR_MJ_Ex.setVisible(true);
											
											frameCandPR_MJ_Ex.addWindowListener(new WindowListener(){
												public void windowActivated(WindowEvent event) {}
												public void windowClosed(WindowEvent event) {
													int nSelectedRow = 0;
													boolean bExist = false;
													
													// An empty or null added id means nothing was saved,
													// so the list is not reloaded.
													if("".equals(frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD) || frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD == null) return;
													
													ReDraw("");
													
													// After the reload the new row is looked up by its
													// id in column 0 through the table, so nSelectedRow
													// is a view index usable for scrolling and selecting
													// even under sort or filter.
													for(int iRow=0; iRow<table.getRowCount() && !bExist; iRow++)
													{
														if(frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD.equals(table.getValueAt(iRow, 0)))
														{
															nSelectedRow = iRow;
															bExist = true;
														}
													}
													
													if(bExist)
													{
														table.scrollRectToVisible(table.getCellRect(nSelectedRow, 4, true));
														// addRowSelectionInterval adds the row to the
														// current selection instead of replacing it.
														table.addRowSelectionInterval(nSelectedRow, nSelectedRow);
													}
												}

												public void windowClosing(WindowEvent event) {
													frameCandPR_MJ_Ex.addPanelAnketa.btnOK.grabFocus();
													// Arrays.equals compares the current field values
													// with the start values element by element; any
													// difference triggers the save prompt.
													if (!Arrays.equals(frameCandPR_MJ_Ex.addPanelAnketa.sMasFields, frameCandPR_MJ_Ex.addPanelAnketa.sMasInitStart))
													{
														Object [] options = {"Да","Нет"};
														int n = JOptionPane.showOptionDialog(event.getWindow(), "В данные были внесены изменения. Сохранить изменения?", "Подтверждение", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
														if(n==0)
														{
															// Choosing the first option clicks OK, which runs
															// the editor's save path; this branch does not
															// dispose the window itself.
															frameCandPR_MJ_Ex.addPanelAnketa.btnOK.doClick();
														}else{
															frameCandPR_MJ_Ex.dispose();
														}
													}else{
														frameCandPR_MJ_Ex.dispose();
													}
												}

												public void windowDeactivated(WindowEvent event) {}
												public void windowDeiconified(WindowEvent event) {}
												public void windowIconified(WindowEvent event) {}
												public void windowOpened(WindowEvent event) {}
											});
											
										} catch (Exception e) {
											Service.WriteLog("KDL_pnMJ_003", "pnl_CandMJ", e.getMessage()); //$NON-NLS-1$
											e.printStackTrace();
										}
									}
								});
							}
						}

						public void windowClosing(WindowEvent event) {
						}

						public void windowDeactivated(WindowEvent event) {
						}

						public void windowDeiconified(WindowEvent event) {
						}

						public void windowIconified(WindowEvent event) {
						}

						public void windowOpened(WindowEvent event) {
						}
						
					});
        		}catch (Exception e){
        			e.printStackTrace();
        		}
        	}
        });
	}
	
	/**
	 * Stores the connections and keys, reads the distribution mode, builds the layout and buttons,
	 * creates tm and loads it, then adds the sorter, search listener, column settings and button
	 * visibility rules. The order matters: ReDraw needs tm, and the sorter and column settings
	 * need the columns that the first ReDraw creates.
	 */
	public pnl_CandMJ(Connection DBConn_prm, Connection DB_Attach, String sIDUnion_prm, String sShifr_prm, String sUser) {
				
		setBorder(null);
		this.DBConn = DBConn_prm;
		this.sIDUnion = sIDUnion_prm;
		this.sShifr = sShifr_prm;
		this.sUser = sUser;
		this.DB_Attach = DB_Attach;
		
		try {
			// Only the first KD_CONFIG row is read; if the query fails, sDistrMode stays null and
			// the panel keeps its editing buttons.
			PreparedStatement pSQLtmp = DBConn.prepareStatement("Select DISTRMODE FROM KD_CONFIG");
			ResultSet rs1=pSQLtmp.executeQuery();	
			rs1.next();		
			this.sDistrMode = rs1.getString("DISTRMODE");
			rs1.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_PDP_007", "frPodp", e.getMessage()); //$NON-NLS-1$
			e.printStackTrace();
		}

		// Two columns, the first 168 px wide, and three rows; only row 1 (the table) and column 1
		// take extra space when the panel grows.
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {168, 0, 0};
		gridBagLayout.rowHeights = new int[] {0, 207, 70, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		
		label = new JLabel("Кандидатов в списке: 0");
		label.setPreferredSize(new Dimension(50, 16));
		label.setMinimumSize(new Dimension(50, 14));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.fill = GridBagConstraints.HORIZONTAL;
		gbc_label.insets = new Insets(0, 5, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		add(label, gbc_label);
		
		label_1 = new JLabel("Заявлено кандидатов: ");
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.anchor = GridBagConstraints.EAST;
		gbc_label_1.insets = new Insets(0, 0, 5, 0);
		gbc_label_1.gridx = 1;
		gbc_label_1.gridy = 0;
		add(label_1, gbc_label_1);
		
		panel = new JPanel();
		panel.setBorder(null);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.gridwidth = 2;
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		gbl_panel.columnWidths = new int[]{0, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel.add(scrollPane, gbc_scrollPane);
		
		// When the global setting is on, unselected rows are striped: even view rows get the
		// service's alternate color, odd rows white. Since row is the view index, the stripes stay
		// regular after sorting or filtering.
		table = new JTable(){
			public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {

				Component comp = super.prepareRenderer(renderer, row, column);
				if(dlgKDList.bSystematicaFontSettings){
					Color alternateColor = kdService.colorAlternateRowTable;
					Color whiteColor = Color.WHITE;
			    
					// A cell whose background already equals the selection color is left alone, so
					// selected rows keep their highlight.
					if (!comp.getBackground().equals(getSelectionBackground()))
					{
						Color c = (row % 2 == 0 ? alternateColor : whiteColor);
						comp.setBackground(c);
					}
				}
				return comp;
			}
		};
		table.setRowHeight(25);
		table.setBorder(null);
		table.setFillsViewportHeight(true);
		scrollPane.setViewportView(table);
		table.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) 
			{

					// A double click runs the edit button's handler, so it gets the same selection
					// check, single-editor guard and view-only relabeling as the button.
					if (evt.getClickCount() == 2){
						btnEdit.doClick();
					}
                	int row = table.rowAtPoint(evt.getPoint());
                    int col = table.columnAtPoint(evt.getPoint());
                    
                    if (row >= 0 && col == 9) {
                    	if (!bFrameAttachDocs){
	    					try{
	    	    				UUID IdPers = null;
	    	    				
	    	    				try {
	    	    					PreparedStatement pSQLtmp = DBConn.prepareStatement("Select IdPersona From " +
									"T_"+sShifr +" " +
									"Where id = ?");
	    	    		
	    	    					pSQLtmp.setString(1,table.getValueAt(table.getSelectedRow(), 0).toString());
	    	    					ResultSet rs1=pSQLtmp.executeQuery();	
	    	    		
	    	    					rs1.next();
	    	    		
	    	    					IdPers = (UUID) rs1.getObject("IdPersona");
	    	    					
	    	    					rs1.close();
	    	    					pSQLtmp.close();
	    	    				} catch (SQLException e) {
	    	    					Service.WriteLog("KDL_PDP_007", "frAttachDocs", e.getMessage()); //$NON-NLS-1$
	    	    					e.printStackTrace();
	    	    				}
	    	    				frameAttachDocs = new frAttachDocs(DBConn, DB_Attach, sIDUnion, sShifr, null, IdPers, null);
	    	    				frameAttachDocs.setLocationRelativeTo(null);
	    	    				frameAttachDocs.setExtendedState(frameAttachDocs.getExtendedState() | JFrame.MAXIMIZED_BOTH);
	    	    				frameAttachDocs.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	    	    				frameAttachDocs.setVisible(true);
	    	    				frameAttachDocs.addWindowListener(new WindowListener(){

	    								public void windowActivated(WindowEvent event) {
	    									
	    								}

	    								public void windowClosed(WindowEvent event) {
	    									if(frameAttachDocs.bOK) {
	    									}
	    								}

	    								public void windowClosing(WindowEvent event) {
	    								}

	    								public void windowDeactivated(WindowEvent event) {
	    									frameAttachDocs.toFront();
	    								}

	    								public void windowDeiconified(WindowEvent event) {
	    									
	    								}

	    								public void windowIconified(WindowEvent event) {
	    									
	    								}

	    								public void windowOpened(WindowEvent event) {
	    									
	    								}
	    						});
	        				}catch(Exception se) {
	        					Service.WriteLog("KDL_cMJ_002", "pnl_CandMJ", se.getMessage());
	        					se.printStackTrace();
	    					}
        					
        				}else{
        					frameAttachDocs.toFront();
        					frameAttachDocs.repaint();
        				}
                    }
			}
		});
		
		// Search box below the table in column 0; every change to its text refilters through
		// searchField.
		panel_1 = new JPanel();
		panel_1.setPreferredSize(new Dimension(50, 30));
		panel_1.setMinimumSize(new Dimension(50, 60));
		panel_1.setBorder(new TitledBorder(null, "Поиск", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 0, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 2;
		add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{210, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		textFieldSearch = new JTextField();
		textFieldSearch.setPreferredSize(new Dimension(100, 20));
		textFieldSearch.setMinimumSize(new Dimension(100, 20));
		textFieldSearch.setColumns(10);
		GridBagConstraints gbc_textFieldSearch = new GridBagConstraints();
		gbc_textFieldSearch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldSearch.gridx = 0;
		gbc_textFieldSearch.gridy = 0;
		panel_1.add(textFieldSearch, gbc_textFieldSearch);
		
		// Button area: the copy button spans all three columns of the first row, and delete, edit
		// and add share the second row.
		panel_2 = new JPanel();
		panel_2.setPreferredSize(new Dimension(200, 10));
		panel_2.setMinimumSize(new Dimension(200, 40));
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 1;
		gbc_panel_2.gridy = 2;
		add(panel_2, gbc_panel_2);

		GridBagLayout gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_2.rowHeights = new int[]{35, 35, 0};
		gbl_panel_2.columnWeights = new double[]{1.0, 1.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		btnAddFromPR = new JButton("Добавить из пропорционального списка");
		// Checks that the source list has at least one candidate in this union before opening a
		// copy window, or brings the already open copy window to front.
		btnAddFromPR.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				PreparedStatement SQLtmp;
				ResultSet rs1;
				
				int nCount = 0;
				boolean bCheck = true;
				// The source table defaults to T_148; for list 316 it is T_189, and the message
				// word changes with it.
				String tblPostfix = "148";
				String tmpMessage = "пропорциональном";
				
				if(!bFrameInitCand){
					if("316".equals(sShifr)){
						tblPostfix = "189";
						tmpMessage = "мажоритарном";
					}
					
					try {
						// Counts only source rows that have a matching PERSONA row, the same join
						// the copy windows list.
						SQLtmp = DBConn.prepareStatement("Select count(1) From T_"+tblPostfix+" T, "+ "PERSONA P "+
									   "where T.IDPERSONA = P.IDPERSONA "+
									   "and T.IDUNION=?");
						SQLtmp.setString(1,sIDUnion);
						rs1 = SQLtmp.executeQuery();
						rs1.next();
						nCount = rs1.getInt(1);
						
						rs1.close();
						SQLtmp.close();
						
						// An empty source list shows a message and opens no window.
						if(nCount == 0) {
							bCheck = false;
							JOptionPane.showMessageDialog(null, "Отсутствуют кандидаты в " +tmpMessage + " списке", "Внимание",JOptionPane.INFORMATION_MESSAGE);
						}
									
						
					}catch(SQLException e1) {
						e1.printStackTrace();
					}
					
					if(bCheck) {
						if("316".equals(sShifr)){
							copyFromMJ();
						}else{
							copyFromPR();
						}
					}
				}else{
					// Which window comes to front follows the same 316 rule that chose which one
					// to open.
					if("316".equals(sShifr)){
						candCopyList.toFront();
						candCopyList.repaint();
					}else{
						frameGetInitCand.toFront();
						frameGetInitCand.repaint();
					}
				}
				
			}
		});
		btnAddFromPR.setPreferredSize(new Dimension(3200, 30));
		btnAddFromPR.setMinimumSize(new Dimension(320, 30));
		btnAddFromPR.setMaximumSize(new Dimension(400, 35));
		
		// Clearing the BOLD and ITALIC bits gives a plain face: a style of BOLD|ITALIC (1|2 = 3)
		// becomes 3 & ~1 & ~2 = 0, which is PLAIN.
		btnAddFromPR.setFont(btnAddFromPR.getFont().deriveFont(btnAddFromPR.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnAddFromPR = new GridBagConstraints();
		gbc_btnAddFromPR.anchor = GridBagConstraints.EAST;
		gbc_btnAddFromPR.gridwidth = 3;
		gbc_btnAddFromPR.insets = new Insets(0, 0, 5, 0);
		gbc_btnAddFromPR.gridx = 0;
		gbc_btnAddFromPR.gridy = 0;
		panel_2.add(btnAddFromPR, gbc_btnAddFromPR);
				
		btnDel = new JButton("Удалить");
		// Deletes every selected row after one confirmation, then reloads the list once and sets
		// the change flags of other lists.
		btnDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				int[] selected = null;
				int i=0;
				// These are view indices, valid for table.getValueAt, and they stay valid through
				// the loop because the table is reloaded only after the loop.
				selected = table.getSelectedRows();
				i=selected.length-1;
				if(i>=0)
				{
					int n = -1;
					Object [] options = {"Да","Нет"};
					String sMessageTemp;
					// One row gives a bare question; several rows add the count, e.g. 3 rows give
					// "3 строк".
					if(selected.length == 1){
						sMessageTemp = "";
					}else{
						sMessageTemp = String.valueOf(selected.length) + " строк";
					}
					n = JOptionPane.showOptionDialog(null, "Продолжить удаление " + sMessageTemp +"?","Подтверждение",JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
					if(n==0)
					{
						// Rows are handled from the last selected to the first, each in its own
						// try, so a failure on one row is logged and the loop goes on with the
						// next.
						while (i>=0)
						{
							boolean bSuccess = true;
							
							try{
								String sIdPersona = "";
								// The person id is looked up by the row id, since the dependent
								// deletes below are keyed on union, person and list.
								PreparedStatement SQLtmp = DBConn.prepareStatement("Select IDPERSONA From T_"+sShifr+" Where ID = ?");
								SQLtmp.setString(1,table.getValueAt(selected[i],0).toString());
								ResultSet rsTmp = SQLtmp.executeQuery();
								rsTmp.next();
								
								sIdPersona = rsTmp.getString("IDPERSONA");
								
								rsTmp.close();
								SQLtmp.close();
								
								// For list 316 a helper runs first with the name text from column
								// 4; if it returns false, this row is skipped and nothing below
								// runs for it.
								if("316".equals(sShifr)){
									bSuccess = DBfunctionsKdLbr.DelDI_DoverUpolFromCand(DBConn, sIDUnion, sIdPersona, table.getValueAt(selected[i],4).toString());
								}
								
								if(bSuccess){
									// Per row: attachments, then PERSONA_OBR and PERSONA_SUDIM
									// rows for this list, then the list row, then a commit. If an
									// SQL error occurs partway, the commit for that row is not
									// reached.
									DBfunctionsKdLbr.DelAllAttaches(DBConn, DB_Attach, sIDUnion, sIdPersona, null, sShifr);
									PreparedStatement SQLdel = DBConn.prepareStatement("Delete From PERSONA_OBR where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = '"+sShifr+"'");
									SQLdel.setString(1,sIDUnion);
									SQLdel.setString(2,sIdPersona);
									SQLdel.executeUpdate();									
									SQLdel.close();
								
									SQLdel = DBConn.prepareStatement("Delete From PERSONA_SUDIM where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = '"+sShifr+"'");
									SQLdel.setString(1,sIDUnion);
									SQLdel.setString(2,sIdPersona);
									SQLdel.executeUpdate();									
									SQLdel.close();
									
									SQLdel = DBConn.prepareStatement("Delete From T_"+sShifr+" " +
																	 "where ID = ?");
									SQLdel.setString(1,table.getValueAt(selected[i],0).toString());
									SQLdel.executeUpdate();
									SQLdel.close();
									
									DBConn.commit();
								}
								
							} catch (SQLException e){
								Service.WriteLog("KDL_pnMJ_004", "pnl_CandMJ", e.getMessage()); //$NON-NLS-1$
								e.printStackTrace();
							}
							
		        			
							i-=1;
						}
	    				ReDraw("");
	    				
	       				// Set only when the user confirmed, even if some rows failed, so other
	       				// lists know to refresh.
	       				dlgKDList.bChangeDI	= true;
	       				dlgKDList.bChange145 = true;
	       				dlgKDList.bChange311 = true;
					}
				}else{
					// With no selected row only a notice is shown.
					Object [] options = {"OK"};
		       		JOptionPane.showOptionDialog(null, 
		       				"Выберите строку для удаления",
		       				"Внимание",
		       				JOptionPane.YES_NO_OPTION,
		       				JOptionPane.QUESTION_MESSAGE,
		       				null,
		       				options,
		       				options[0]);
				}
			}
		});
		btnDel.setPreferredSize(new Dimension(67, 30));
		btnDel.setMinimumSize(new Dimension(67, 30));
		btnDel.setMaximumSize(new Dimension(67, 35));
		btnDel.setFont(btnDel.getFont().deriveFont(btnDel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnDel = new GridBagConstraints();
		gbc_btnDel.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnDel.insets = new Insets(0, 0, 0, 5);
		gbc_btnDel.gridx = 0;
		gbc_btnDel.gridy = 1;
		panel_2.add(btnDel, gbc_btnDel);
		
		btnEdit = new JButton("Редактировать");
		// Opens the editor for the selected row, or brings the open editor to front; on close,
		// only that row is re-queried and patched in tm.
		btnEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sIDCand = "";
			
				// isRowSelected(-1) is false when nothing is selected, so sIDCand stays "" and the
				// notice below is shown.
				if(table.isRowSelected(table.getSelectedRow())){
					sIDCand = table.getValueAt(table.getSelectedRow(), 0).toString();
				}		
				
				if("".equals(sIDCand) || sIDCand == null){
					JOptionPane.showMessageDialog(null, "Выберите строку из списка" ,"Внимание",JOptionPane.INFORMATION_MESSAGE);
				}else{
					
					if (!bFrameT189Edit){
				        EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									// the editor's listeners keep to its window and its row
									final String sIDCand = pnl_CandMJ.this.sIDCand;
									// An existing row is passed as the edit id with no copy
									// source, unlike add (both null) and add-from-list (copy
									// source only).
									final frCandPR_MJ_Ex frameCandPR_MJ_Ex = pnl_CandMJ.this.frameCandPR_MJ_Ex = new frCandPR_MJ_Ex(DBConn, DB_Attach, sIDUnion, sIDCand, null, sUser, sShifr);
									frameCandPR_MJ_Ex.getInputContext().selectInputMethod(new java.util.Locale("ru", "RU"));
									
									frameCandPR_MJ_Ex.addPanelAnketa.btnExit.addActionListener(new ActionListener(){
					    				public void actionPerformed(ActionEvent ae) {
					    					frameCandPR_MJ_Ex.dispatchEvent(new WindowEvent(frameCandPR_MJ_Ex, WindowEvent.WINDOW_CLOSING));
					    				}
									});
									
									frameCandPR_MJ_Ex.setLocationRelativeTo(null);
									frameCandPR_MJ_Ex.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
									frameCandPR_MJ_Ex.setVisible(true);
									
									frameCandPR_MJ_Ex.addWindowListener(new WindowListener(){
										// The guard flag is set on activation, not on creation, so
										// a second press before the window is first activated can
										// still open another editor.
										public void windowActivated(WindowEvent event) {
											bFrameT189Edit = true;
										}

										public void windowClosed(WindowEvent event) {
											bFrameT189Edit = false;
		
											int nRowTm = 0;
											boolean bExist = false;
											PreparedStatement statement;
											
											// The row is searched in tm by model index, because
											// tm.setValueAt below takes model rows, not view rows.
											for(int iRow=0; iRow<tm.getRowCount() && !bExist; iRow++)
											{
												if(sIDCand.equals(tm.getValueAt(iRow, 0).toString())){
													nRowTm = iRow;
												 	bExist = true;
												}
											}
												
											if(bExist) {
												try {
													// The two-parameter form of the query returns just
													// the edited row, so one row is refreshed instead of
													// reloading the whole list.
													statement = DBConn.prepareStatement(GetSQLPopulate(sIDCand));
													statement.setString(1,sIDUnion);
													statement.setString(2,sIDCand);		
													ResultSet rs = statement.executeQuery();
	
													rs.next();
													
													// The search key is rebuilt in the same format as in
													// ReDraw, so searching still finds the edited
													// values.
													tm.setValueAt((rs.getString("NUMOKR") == null ? "" : rs.getString("NUMOKR")) + " " + rs.getString("NAMEOKR").toLowerCase() + rs.getString("FAM").toLowerCase() + rs.getString("IMIA").toLowerCase() + rs.getString("OTCH").toLowerCase(), nRowTm, 1);
										        	Number nNumOkr = null;
										        	if(rs.getString("NUMOKR") != null && !"".equals(rs.getString("NUMOKR"))) nNumOkr = rs.getInt("NUMOKR");
													tm.setValueAt(nNumOkr, nRowTm, 2);
													tm.setValueAt(rs.getString("NAMEOKR"), nRowTm, 3);
													tm.setValueAt(rs.getString("FIO"), nRowTm, 4);
													
													rs.close();
													statement.close();
													
												} catch (SQLException e) {
													Service.WriteLog("KDL_pnMJ_005", "pnl_CandMJ", e.getMessage()); //$NON-NLS-1$
													e.printStackTrace();
												}
											}
										}

										public void windowClosing(WindowEvent event) {
											
											// The date chooser's current value is first written
											// into its sMasFields slot as dd.MM.yyyy, or "" when
											// empty, so a changed birth date counts as a change in
											// the comparison below.
											if(frameCandPR_MJ_Ex.addPanelAnketa.dateChooserDR.getDate() != null) frameCandPR_MJ_Ex.addPanelAnketa.sMasFields[frameCandPR_MJ_Ex.addPanelAnketa.GetNumFieldByName("dateChooserDR")] = formatDate.format(frameCandPR_MJ_Ex.addPanelAnketa.dateChooserDR.getDate());
											else frameCandPR_MJ_Ex.addPanelAnketa.sMasFields[frameCandPR_MJ_Ex.addPanelAnketa.GetNumFieldByName("dateChooserDR")] = "";
											
											frameCandPR_MJ_Ex.addPanelAnketa.btnOK.grabFocus();
											if (!Arrays.equals(frameCandPR_MJ_Ex.addPanelAnketa.sMasFields, frameCandPR_MJ_Ex.addPanelAnketa.sMasInitStart))
											{
												Object [] options = {"Да","Нет"};
												int n = JOptionPane.showOptionDialog(event.getWindow(), "В данные были внесены изменения. Сохранить изменения?", "Подтверждение", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
												if(n == 0)
												{
													frameCandPR_MJ_Ex.addPanelAnketa.btnOK.doClick();
												}else{
													frameCandPR_MJ_Ex.dispose();
												}
											}else{
												frameCandPR_MJ_Ex.dispose();
											}
										}

										public void windowDeactivated(WindowEvent event) {}
										public void windowDeiconified(WindowEvent event) {}
										public void windowIconified(WindowEvent event) {}
										public void windowOpened(WindowEvent event) {}
									});
								} catch (Exception e) {
									Service.WriteLog("KDL_pnMJ_006", "pnl_CandMJ", e.getMessage()); //$NON-NLS-1$
									e.printStackTrace();
								}
							}
						});
					}else{
						// While an editor is open another Edit press only brings it to front, even
						// if a different row is selected.
						frameCandPR_MJ_Ex.toFront();
						frameCandPR_MJ_Ex.repaint();
					}
				}
			}
		});
		
		btnEdit.setPreferredSize(new Dimension(70, 30));
		btnEdit.setMinimumSize(new Dimension(70, 30));
		btnEdit.setMaximumSize(new Dimension(70, 35));
		btnEdit.setFont(btnEdit.getFont().deriveFont(btnEdit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnEdit = new GridBagConstraints();
		gbc_btnEdit.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnEdit.insets = new Insets(0, 0, 0, 5);
		gbc_btnEdit.gridx = 1;
		gbc_btnEdit.gridy = 1;
		panel_2.add(btnEdit, gbc_btnEdit);
		
		btnAdd = new JButton("Добавить");
		// Each press opens a new blank editor; there is no open-window guard here, and the latest
		// editor replaces the one held in frameCandPR_MJ_Ex.
		btnAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						try {
							final frCandPR_MJ_Ex frameCandPR_MJ_Ex = pnl_CandMJ.this.frameCandPR_MJ_Ex = new frCandPR_MJ_Ex(DBConn, DB_Attach, sIDUnion, null, null, sUser, sShifr);
							frameCandPR_MJ_Ex.getInputContext().selectInputMethod(new java.util.Locale("ru", "RU"));
							
							frameCandPR_MJ_Ex.addPanelAnketa.btnExit.addActionListener(new ActionListener(){
			    				public void actionPerformed(ActionEvent ae) {
			    					frameCandPR_MJ_Ex.dispatchEvent(new WindowEvent(frameCandPR_MJ_Ex, WindowEvent.WINDOW_CLOSING));
			    				}
							});

							frameCandPR_MJ_Ex.setLocationRelativeTo(null);
							frameCandPR_MJ_Ex.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
							frameCandPR_MJ_Ex.setVisible(true);
							
							frameCandPR_MJ_Ex.addWindowListener(new WindowListener(){
								public void windowActivated(WindowEvent event) {}
								public void windowClosed(WindowEvent event) {
									int nSelectedRow = 0;
									boolean bExist = false;
									
									// Closing without saving leaves the added id empty, so the
									// list is not reloaded.
									if("".equals(frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD) || frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD == null) return;
									
									ReDraw("");
									
									for(int iRow=0; iRow<table.getRowCount() && !bExist; iRow++)
									{
										if(frameCandPR_MJ_Ex.addPanelAnketa.sIdCandADD.equals(table.getValueAt(iRow, 0)))
										{
											nSelectedRow = iRow;
											bExist = true;
										}
									}
									
									if(bExist)
									{
										table.scrollRectToVisible(table.getCellRect(nSelectedRow, 4, true));
										table.addRowSelectionInterval(nSelectedRow, nSelectedRow);
									}
								}

								public void windowClosing(WindowEvent event) {
									frameCandPR_MJ_Ex.addPanelAnketa.btnOK.grabFocus();
									if (!Arrays.equals(frameCandPR_MJ_Ex.addPanelAnketa.sMasFields, frameCandPR_MJ_Ex.addPanelAnketa.sMasInitStart))
									{
										Object [] options = {"Да","Нет"};
										int n = JOptionPane.showOptionDialog(event.getWindow(), "В данные были внесены изменения. Сохранить изменения?", "Подтверждение", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
										if(n == 0)
										{
											frameCandPR_MJ_Ex.addPanelAnketa.btnOK.doClick();
										}else{
											frameCandPR_MJ_Ex.dispose();
										}
									}else{
										frameCandPR_MJ_Ex.dispose();
									}
								}

								public void windowDeactivated(WindowEvent event) {}
								public void windowDeiconified(WindowEvent event) {}
								public void windowIconified(WindowEvent event) {}
								public void windowOpened(WindowEvent event) {}
							});
							
						} catch (Exception e) {
							Service.WriteLog("KDL_pnMJ_003", "pnl_CandMJ", e.getMessage()); //$NON-NLS-1$
							e.printStackTrace();
						}
					}
				});
			}
		});
		btnAdd.setPreferredSize(new Dimension(70, 30));
		btnAdd.setMinimumSize(new Dimension(70, 30));
		btnAdd.setMaximumSize(new Dimension(70, 35));
		btnAdd.setFont(btnAdd.getFont().deriveFont(btnAdd.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnAdd = new GridBagConstraints();
		gbc_btnAdd.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnAdd.gridx = 2;
		gbc_btnAdd.gridy = 1;
		panel_2.add(btnAdd, gbc_btnAdd);
		
		//!!!Шапка и размеры колонок в теле таблицы
		Object[][] RowsData = new Object[][] {};

        tm = new DefaultTableModel(RowsData, ColTitles)
        {
        	// No cell is editable in place; all changes go through the editor windows.
        	public boolean isCellEditable(int row, int column)
            {
        		return false;
            }
        	
            // Column 2 is reported as Integer so the sorter compares numbers: 2 sorts before 10,
            // where a string comparison would put "10" first.
            public Class getColumnClass(int column) {
            	switch (column) {
                case 2:
                    return Integer.class;
            	default:
            		return String.class;
            	}
            }
        };
        
        // This first load installs tm in the table; the sorter and the column settings below must
        // follow it because installing the model rebuilds the columns.
        pnl_CandMJ.this.ReDraw("");
        
	    // row sorter
	    sorter = new TableRowSorter<DefaultTableModel>(this.tm);
	    this.table.setRowSorter(sorter);

	    // Insert, remove and attribute changes all re-run the filter, so it follows every
	    // keystroke.
	    this.textFieldSearch.getDocument().addDocumentListener(
        	new DocumentListener() {
            	public void insertUpdate(DocumentEvent evt) {
                	pnl_CandMJ.this.searchField(evt);
                }
            	
            	public void removeUpdate(DocumentEvent evt) {
                	pnl_CandMJ.this.searchField(evt);
                }
            	
            	public void changedUpdate(DocumentEvent evt) {
                	pnl_CandMJ.this.searchField(evt);
                }
        	}
    	);
	    
	    // Columns 0 and 1 are squeezed to zero width but stay in the model, where the id lookups
	    // and the search filter still read them.
	    table.getColumnModel().getColumn(0).setMaxWidth(0);
        table.getColumnModel().getColumn(0).setMinWidth(0);
        table.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
        table.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
        
	    table.getColumnModel().getColumn(1).setMaxWidth(0);
        table.getColumnModel().getColumn(1).setMinWidth(0);
        table.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(0);
        table.getTableHeader().getColumnModel().getColumn(1).setMinWidth(0);
        
        // A 32 px header gives room for the two-line HTML titles of columns 2 and 3.
        table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 32));
        table.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(50);
        table.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(30);        
        table.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(200);
        table.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(200);
        
        // Custom renderers for the visible columns: centered numbers, left-aligned name and
        // name-and-birth-date text.
        table.getColumnModel().getColumn(2).setCellRenderer(new setCellAlignWordWrap("center"));
        table.getColumnModel().getColumn(3).setCellRenderer(new setCellAlignWordWrap("LEFT"));
        table.getColumnModel().getColumn(4).setCellRenderer(new setCellAlignWordWrap("LEFT"));

        try {
			// The union's IDVBR is passed to GETNORMIZB twice, once with "PR" and once with "MJ";
			// the two answers decide whether the copy button is shown.
			PreparedStatement SQLtmp = DBConn.prepareStatement("select IDVBR from T_UNION where IDUNION=?");
			SQLtmp.setString(1,this.sIDUnion);
			ResultSet rs1=SQLtmp.executeQuery();	
			rs1.next();
			
			String sFP_PR = DBFunc.GETNORMIZB(DBConn, rs1.getString(1),"PR");
			String sFP_MJ = DBFunc.GETNORMIZB(DBConn, rs1.getString(1),"MJ");
			
			rs1.close();
			SQLtmp.close();
			
			// Outside list 316 the button stays only when the PR answer is "да", ignoring case.
			if(!"да".equalsIgnoreCase(sFP_PR) && !"316".equals(sShifr)) this.btnAddFromPR.setVisible(false);
			
			// For list 316 the button is relabeled for copying from the majoritarian list when the
			// MJ answer is "да", and hidden otherwise.
			if("316".equals(sShifr)){
				if("да".equalsIgnoreCase(sFP_MJ)) this.btnAddFromPR.setText("Копировать из мажоритарного списка");
				else this.btnAddFromPR.setVisible(false);
			}
			
		}catch (SQLException e) {
			Service.WriteLog("KDL_pnMJ_007", "pnl_CandMJ", e.getMessage()); //$NON-NLS-1$
			e.printStackTrace();
		}
		
        // Mode "1" hides add, copy and delete and renames edit to view, so only the editor can be
        // opened; this check runs after the rules above, so it always wins.
        if("1".equals(sDistrMode)) {
			this.btnAdd.setVisible(false);
			this.btnAddFromPR.setVisible(false);
			this.btnDel.setVisible(false);
			this.btnEdit.setText("Просмотр");
		}
        
        //Нажатие Enter в Grid для редактирования строки 
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ClickENTER");
		// Binding Enter in the ancestor-of-focused map replaces the table's own Enter action
		// there, so Enter opens the selected row through the edit button instead of moving the
		// selection down.
		table.getActionMap().put("ClickENTER", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;

			public void actionPerformed(ActionEvent e) {
				btnEdit.doClick();
			}
		});
	}
}
