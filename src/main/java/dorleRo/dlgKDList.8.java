package dorleRo;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import kdFuncLbr.kdService;

public class dlgKDList extends JFrame {
	public JPanel panel_OWN;
	private static JTree tree;
	private JMenu mnNewMenu_1;
	private JMenu menu;
	private JMenu menu_1;
	private JMenuItem mntmNewMenuItem_1;
	private JMenuItem mntmNewMenuItem_4;
	private JMenuItem mntmNewMenuItem_2;
	private JMenu menu_4;
	private JMenuItem mnItem_16;
	private JMenuItem mnItem_148;
	private JMenuItem mnItem_189;
	private JMenuItem mnItem_DI;
	private JMenuItem mnItem_144;
	private JMenuItem mnItem_145;
	private JMenuItem mnItem_29;
	private JMenuItem mnItem_17;
	private JMenuItem mnItem_203;
	private JMenuItem mnItem_316;
	private JMenuItem mnItem_317;
	private JMenuItem mnItem_311;
	private JMenuItem mntmExportFiles;
	private static JMenuItem mntmNewMenuItem_8;
	private JMenuItem mntmNewMenuItem_9;
	private JMenuItem mntmSP_PP;
	private JMenuItem mntmZayavDoverCand;
	private JMenuItem mntmZayavDoverPP;
	private JMenuItem mntmZayavUpolPP;
	private JMenuItem mntmZayavUpolCand;
	private JMenuItem mntmZayavUpolRegO;
	private static JMenu mnDoverPP;
	private JMenu mnDoverKand;
	private JMenu mnUpolPP;
	private JMenu mnUpolKand;
	private JMenu mnUpolRegO;
	private JMenuItem mntmAttach148;
	private JMenuItem mntmAttach189;
	private JMenuItem mntmAttach137;
	private JMenuItem mntmAttach316;
	private JMenuItem mntmClear;
	public boolean bMJ=false;
	public boolean bMJ_O=false;
	public boolean bPR=false;
	public static String sDistrMode;
	private String sVidVibRefCurrent = "";
	private String sUrovProvedCurrent = "";
	private String sIdUnion = "";
	private String sIdCurrentVib="";
 	
	private static DefaultMutableTreeNode RootTree = new DefaultMutableTreeNode("Категории сведений");

	private Connection DBconnection = null;
	
	private kdService kdService_2 = new kdService();
	private static int nMaxIndex=55;
	private static String[] sMasShifrs = new String[dlgKDList.nMaxShifrs];

	private JMenu menu_CandSF;
	private JMenu mnNewMenu_InsideTest;
	private JMenuItem mntmInsideAllProp;
	private JMenuItem mntmInsideAllMaj;
	private JPanel panel_Buttons;
	private JMenu mnMenu_305;
	
	private class ShifresTreeRenderer extends DefaultTreeCellRenderer  {
		private static final long serialVersionUID = 4513687519211590370L;
		Icon CategoryIcon;
		Icon CategoryIconSel;
		Icon CategoryDI;

		public ShifresTreeRenderer(Icon icon, Icon iconSel, Icon iconCat) {
		   this.CategoryIcon = icon;
		   this.CategoryIconSel = iconSel;
		   this.CategoryDI = iconCat;
		}
		
		public Component getTreeCellRendererComponent(
							JTree tree,
							Object value,
							boolean sel,
							boolean expanded,
							boolean leaf,
							int row,
							boolean hasFocus) {
	       // The super call sets the text and the selection colours. The icon it picks is then
	       // replaced: leaves get the selected or plain icon, and other nodes get CategoryDI.
	       super.getTreeCellRendererComponent(tree, value, sel,
	              						   expanded, leaf, row,
	              						   hasFocus);
	       if (leaf) {
	    	   if (sel) {
	    		   setIcon(CategoryIconSel);
	    	   } else {
	    		   setIcon(CategoryIcon);
	    	   }
	       } else {
	    	   setIcon(CategoryDI);
	       }
	       return this;
	   }
	}
	
    protected void FillTree() {
		if ( tree.getModel() != null ) {
			DefaultTreeModel tm = (DefaultTreeModel)tree.getModel();
			while (RootTree.getChildCount() > 0) {
			    // With children present, getFirstLeaf() always returns a node below the root, so
			    // each pass removes one leaf until the root is bare. The loop guard matters: on a
			    // childless root, getFirstLeaf() returns the root itself.
			    tm.removeNodeFromParent(RootTree.getFirstLeaf());
			}
			DelChildsOwnPanel();
			Component[] components = panel_Buttons.getComponents();
			// The array was copied before the loop, so removing components does not shift the
			// indices being walked. Every component except the one named "horizontalStrut_1" is
			// removed, toggle buttons included.
			for(int i = 0;i<components.length;i++) {
				if(components[i] instanceof JToggleButton) {
					panel_Buttons.remove(components[i]);
				}else if (!"horizontalStrut_1".equalsIgnoreCase(components[i].getName())) {
					panel_Buttons.remove(components[i]);
				}
			}
		}
		createNodes(RootTree,sIdCurrentVib);
		tree.setModel(new DefaultTreeModel(RootTree));
		ImageIcon ShiftIcon = createImageIcon("images/Act2_16.gif");
		ImageIcon ShiftIconSelect = createImageIcon("images/Act2_16_sel.gif");
		ImageIcon ShiftDI = createImageIcon("images/Add2_16.gif");
		if (ShiftIcon != null && ShiftIconSelect != null && ShiftDI != null) {
			tree.setCellRenderer(new ShifresTreeRenderer(null, null,null));
		} else {
		    System.err.println("node icon missing; using default.");
		}
		initCheckScrollButtons();
		// Row 0 is the root, so the root starts out selected.
		tree.addSelectionRow(0);
		
		int i=0;
		
		// Every code-specific menu is hidden first, so afterwards only the items matching codes in
		// the current set are visible.
		mnItem_16.setVisible(false);
		mnItem_148.setVisible(false);
		mnItem_189.setVisible(false);
		mnItem_316.setVisible(false);
		mnItem_317.setVisible(false);
		mnItem_DI.setVisible(false);
		mnItem_144.setVisible(false);
		mnItem_145.setVisible(false);
		mnItem_29.setVisible(false);
		mnItem_17.setVisible(false);
		mnItem_311.setVisible(false);
		mnItem_203.setVisible(false);
		
		mnMenu_305.setVisible(false);
		mntmSP_PP.setVisible(false);
		mntmZayavDoverCand.setVisible(false);
		mntmZayavDoverPP.setVisible(false);
		mntmZayavUpolCand.setVisible(false);
		mntmZayavUpolPP.setVisible(false);
		mntmZayavUpolRegO.setVisible(false);
		mnDoverKand.setVisible(false); 
		mnDoverPP.setVisible(false); 
		mnUpolKand.setVisible(false); 
		mnUpolPP.setVisible(false); 
		mnUpolRegO.setVisible(false); 
		
		mntmAttach148.setVisible(false); 
		mntmAttach189.setVisible(false); 
		mntmAttach316.setVisible(false); 
		mntmAttach137.setVisible(false);
		menu_CandSF.setVisible(false); 
		mnNewMenu_InsideTest.setVisible(false);
		mntmInsideAllProp.setVisible(false);
		mntmInsideAllMaj.setVisible(false);
		
		// The "inside test" menu appears only for kind "2" at level "1" or "2", and never when
		// sDistrMode is "2".
		if (("2".equals(sVidVibRefCurrent)) && (("1".equals(sUrovProvedCurrent)) || ("2".equals(sUrovProvedCurrent))) 
				&& (!("2".equals(sDistrMode)))) {
			mnNewMenu_InsideTest.setVisible(true);
		}
		// показать пункты меню для шифров текущего набора (до первого пустого элемента)
		while (!("".equals(sMasShifrs[i])) && sMasShifrs[i] != null) {
			// This check does not depend on the code, but it sits inside the loop, so it needs at
			// least one code in the set.
			if ("2".equals(sDistrMode) || "1".equals(sVidVibRefCurrent)) {
				mntmAttach137.setVisible(true);
			}
			
			if ("16".equals(sMasShifrs[i])) {
				mnItem_16.setVisible(true);
			}
			// Items for codes 148, 189 and 316 stay hidden when sDistrMode is "2".
			if (("148".equals(sMasShifrs[i])) && !"2".equals(sDistrMode)) {
				mnItem_148.setVisible(true);
				mntmSP_PP.setVisible(true);
				mntmAttach148.setVisible(true);
				mntmInsideAllProp.setVisible(true);
			}
			if (("189".equals(sMasShifrs[i])) && !"2".equals(sDistrMode)) {
				mnItem_189.setVisible(true);
				mntmAttach189.setVisible(true);
				mntmInsideAllMaj.setVisible(true);
			}
			if ("316".equals(sMasShifrs[i])&& !"2".equals(sDistrMode)) {
				mntmAttach316.setVisible(true);
			}
			if ("317".equals(sMasShifrs[i])) {
				mnItem_317.setVisible(true);
			}
			
			if ("331".equals(sMasShifrs[i])||"332".equals(sMasShifrs[i])||"333".equals(sMasShifrs[i])||"334".equals(sMasShifrs[i])||
					"335".equals(sMasShifrs[i])||"337".equals(sMasShifrs[i])||"339".equals(sMasShifrs[i])||"345".equals(sMasShifrs[i])) {
				mnItem_DI.setVisible(true);
			}
			if ("144".equals(sMasShifrs[i])) {
				mnDoverPP.setVisible(true);
				mnItem_144.setVisible(true);
				mntmZayavDoverPP.setVisible(true);
			}
			if ("145".equals(sMasShifrs[i])) {
				mnDoverKand.setVisible(true);
				mnItem_145.setVisible(true);
				mntmZayavDoverCand.setVisible(true);
			}
			if ("29".equals(sMasShifrs[i])) {
				mnItem_29.setVisible(true);
			}
			if ("17".equals(sMasShifrs[i])) {
				mnUpolPP.setVisible(true);
				mnItem_17.setVisible(true);
				mntmZayavUpolPP.setVisible(true);
			}
			if ("203".equals(sMasShifrs[i])) {
				mnUpolRegO.setVisible(true);
				mnItem_203.setVisible(true);
				mntmZayavUpolRegO.setVisible(true);
			}
			if ("311".equals(sMasShifrs[i])) {
				mnUpolKand.setVisible(true);
				mnItem_311.setVisible(true);
				mntmZayavUpolCand.setVisible(true);
			}
			if ("305".equals(sMasShifrs[i])) {
				mnMenu_305.setVisible(true);
			}
			if ("376".equals(sMasShifrs[i])) {
				menu_CandSF.setVisible(true);
			}
			
			i++;
		}
		// Runs after the code-based visibility pass, so it sees the menus in their final state
		// from this method.
		SetMenuItem(DBconnection,sIdUnion);
		
	}

	protected void DelChildsOwnPanel() {
		// The children are copied into an array before removal, so the loop's indices stay valid
		// as the panel shrinks.
		Component[] components = panel_OWN.getComponents();
		for (int i = 0; i < components.length; i++) {
			panel_OWN.remove(components[i]);
		}

	}
	
	/**
	 * This is the reverse of SetEnableMenu; both toggle the same three menus.
	 */
	protected void SetDisableMenu() {
		menu_1.setEnabled(false);
		mnNewMenu_1.setEnabled(false);
		menu.setEnabled(false);
		
		
	}

	/**
	 * This mode keeps only mntmNewMenuItem_2 among the items listed here and hides the export,
	 * clear and menu_4 entries.
	 */
	protected void KomissRegim() {
		mntmNewMenuItem_2.setVisible(true);
		mntmNewMenuItem_1.setVisible(false);
		mntmNewMenuItem_9.setVisible(false);
		mntmNewMenuItem_4.setVisible(false);
		mntmNewMenuItem_8.setVisible(false);
		menu_4.setVisible(false);
		mntmExportFiles.setVisible(false);
		mntmClear.setVisible(false);
	}
	
	protected void CandidateRegim() {
		mntmNewMenuItem_9.setVisible(false);
	}
	
	protected void IZORegim() {
		mntmNewMenuItem_8.setVisible(false);
		mntmClear.setVisible(false);
	}

	protected void SetEnableMenu() {
		menu_1.setEnabled(true);
		mnNewMenu_1.setEnabled(true);
		menu.setEnabled(true);
	}

	/**
	 * Reports a change only when three things hold: a panel named "pnlAnketa" + sShifr is in
	 * panel_OWN, table T_<sShifr> has rows for sIdUnion, and the panel's current and initial
	 * arrays differ. A SQL error is logged and counts as "no rows", which yields false.
	 */
	private boolean IsChange(String sShifr) {
		boolean bChange = false;
		boolean bContinue = false;
		JPanel JPanelReturn = null;
		JPanelReturn = GetComponentPanel_OWN("pnlAnketa"+sShifr);
		try {
			// The table name is built by concatenation, so sShifr must name an existing T_ table.
			// Callers here pass only "316", "189" or "148".
			PreparedStatement pSQLtmp = DBconnection.prepareStatement("Select count(*) From T_"+sShifr+" Where IDUNION = ? ");
			pSQLtmp.setString(1, sIdUnion);
			ResultSet rs = pSQLtmp.executeQuery();
			if(rs.next()) {
				if(rs.getInt(1) > 0) {
					bContinue = true;
				}
			}
			rs.close();
			pSQLtmp.close();
		} catch (SQLException e) {
			kdService_2.WriteLog("KDL_A_005", "{dlgKDList.IsClose} 316", e.getMessage());
			e.printStackTrace();
		}
		if(JPanelReturn!= null && bContinue) {
			String [] sArrInit = new String[nMaxIndex];
			String [] sArrOut = new String[nMaxIndex];
			try {
				Class<?> c = null;
				try {
					c = Class.forName("dorleRo.pnlAnketa");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (c != null) {
					// сравнение исходных и текущих значений анкеты
					Method mOut = c.getMethod("GetChangeOutArrays");
					Method mInit = c.getMethod("GetChangeInitArrays");
					Object valueMasOut;
					Object valueMasInit;
					valueMasOut = mOut.invoke(JPanelReturn);
					valueMasInit = mInit.invoke(JPanelReturn);
					sArrOut = (String[]) valueMasOut;
					sArrInit = (String[]) valueMasInit;
					// Arrays.equals compares element by element and treats two nulls as equal, so
					// if both methods return null, no change is reported.
					if(!Arrays.equals(sArrOut, sArrInit)) {
						bChange = true;
					}
				}
			} catch (IllegalArgumentException e) {
				kdService_2.WriteLog("KDL_KDstart_009", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				kdService_2.WriteLog("KDL_KDstart_010", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				kdService_2.WriteLog("KDL_KDstart_011", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (SecurityException e) {
				kdService_2.WriteLog("KDL_KDstart_012", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				kdService_2.WriteLog("KDL_KDstart_013", "KDstart", e.getMessage());
				e.printStackTrace();
			}
		}
		return(bChange);
	}

	public boolean IsClose() {
		boolean bClose = true;boolean bSave = false;
		boolean bChange316 = false;boolean bChange189 = false;boolean bChange148 = false;
		int n;
		Object[] options = {"Да",
              "     Нет     "};
		if("2".equals(sDistrMode)) {
			
			if(bMJ_O) {
				bChange316 = IsChange("316");
			}
			if(bMJ) {
				bChange189=IsChange("189");
			}
			if(bPR) {
				bChange148=IsChange("148");
			}
			// Only the first changed form, checked in the order 316, 189, 148, gets a save prompt.
			// bSave becomes true whatever the answer, so later changed forms are neither asked
			// about nor saved.
			if(bChange316 && !bSave) {
				n = JOptionPane.showOptionDialog(null,"В данные были внесены изменения. Сохранить изменения?","Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				if(n == 0) {
					SavePanelChange("316");
				}
				bSave = true;
				bClose=true;
			}
			if(bChange189 && !bSave) {
				n = JOptionPane.showOptionDialog(null,"В данные были внесены изменения. Сохранить изменения?","Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				if(n == 0) {
					SavePanelChange("189");
				}
				bSave = true;
				bClose=true;
			}
			if(bChange148 && !bSave) {
				n = JOptionPane.showOptionDialog(null,"В данные были внесены изменения. Сохранить изменения?","Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				if(n == 0) {
					SavePanelChange("148");
				}
				bSave = true;
				bClose=true;
			}
		}
		// bClose is never set to false, so the exit prompt always follows. Choosing "Да" (index 0)
		// ends the process, so this method returns only after the user declines.
		if(bClose) {//отроется диалог с просьбой подтвердить
				n = JOptionPane.showOptionDialog(null,"Выйти из приложения?","   Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				
				if(n == 0) {
					System.exit(0);
				}
		}
		return bClose;
	}

	/**
	 * Does nothing when the panel is missing. Save is found and called by reflection on pnlAnketa,
	 * and failures are only logged.
	 */
	private void SavePanelChange(String sShifr) {
		JPanel JPanelReturn = null;
		boolean bFindPanel = false;
		JPanelReturn = GetComponentPanel_OWN("pnlAnketa"+sShifr);
		if(JPanelReturn != null) {
			bFindPanel = true;
		}
		if(bFindPanel){
			System.out.println("components "+"pnlAnketa"+sShifr+" определен");
			Class<?> c = null;
			try {
				
				try {
					c = Class.forName("dorleRo.pnlAnketa");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				if (c != null) {
					
					Method m = c.getMethod("Save");
					m.invoke(JPanelReturn);
					System.out.println("сохранено");
				}
			} catch (IllegalArgumentException e) {
				kdService_2.WriteLog("KDL_KDstart_009", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				kdService_2.WriteLog("KDL_KDstart_010", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				kdService_2.WriteLog("KDL_KDstart_011", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (SecurityException e) {
				kdService_2.WriteLog("KDL_KDstart_012", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				kdService_2.WriteLog("KDL_KDstart_013", "KDstart", e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * The Dbconn argument is not used; the update and commit go through the DBconnection field.
	 */
	private void ChangeKomissMode(Connection Dbconn) {
		Object[] options = {"Да",
              "Нет"};
		int n = JOptionPane.showOptionDialog(null,
				"Вы хотите установить режим окружной комиссии? \nПри выборе режима окружной комиссии будут скрыты категории организующей комиссии.","Внимание",
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                null, options, options[0]);
		String sOkrKomiss = "0";
		if (n == 0) {
			sOkrKomiss = "1";
		}
		try {
			// The statement has no WHERE clause, so every row of KD_CONFIG gets the flag. It is
			// "1" only for "Да"; "Нет" and closing the dialog (index -1) both store "0".
			PreparedStatement SQLMode = DBconnection	.prepareStatement("Update KD_CONFIG Set PRKOMISSOKRVIEW = ?");
			SQLMode.setString(1, sOkrKomiss);
			SQLMode.executeUpdate();
			SQLMode.close();
			// The update is committed explicitly right after it runs.
			DBconnection.commit();
		} catch (SQLException e1) {
			e1.printStackTrace();
			kdService_2.WriteLog("KDL_005", "{dlgKDList.ChangeKomissMode} set KOMISSOKR",e1.getMessage());
		}
	}

	
}
