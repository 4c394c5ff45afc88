package dorleRo;
import java.awt.Component;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.UUID;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import kdFuncLbr.kdService;

import kdTools.clUseShifr;
import kdTools.fnc;

public class dlgKDList extends JFrame
{
	private static JTree tree;
	
	private JMenuItem mnItem_DI;

	// признак, выставляемый в ChangeSubjVidv при VIDVIBREF = 1 и UROVPROVED = 1
	public static boolean bChange144 = false;

	private static JMenuItem mntmNewMenuItem_8;

	private static JMenuItem mntmNewMenuItem_10;
	
	private JMenu mnNewMenu_3;
	
	private static JMenu mnDoverPP;
	
	private static JMenuItem mntmZayavUpolPP_FV;

	public boolean bMJ = false, bMJ_O = false, bPR = false;

	private boolean bRegGr = false, bMJ_EO = false, bPR_EO = false,  bKandSovetFed = false,  bDI = false, bDI_331 = false, bDI_332 = false, bDI_333 = false, bDI_334 = false, bDI_335 = false, bDI_337 = false, bDI_339 = false, bDI_345 = false, bDoverKand = false, bDoverIO = false, bUpoln = false, bUpolnRegO = false, bUpolnF = false;

	private Boolean bPodp = false;

	/**
	 * Static, so one value is shared by all instances of the frame.
	 */
	public static String sShifrUnion = "";

	// режим работы формы
	public static String sDistrMode;

	private String sModeFillShifr = "";
	public static JTextPane textPaneIZO;
	// переменная содержит идентификатор текущего выборного мероприятия выбранной заявки
	private String sIdCurrentVib = "";
	
	private ResultSet rsTemp;	 
	private PreparedStatement statementTemp;	
	private Connection DBconnection = null;
	
	private kdService kdService_2 = new kdService();
	/**
	 * Initial size of sMasShifrs only; createNodes replaces the array, so its length may differ.
	 */
	private static int nMaxShifrs = 30;
	private int nCountCateg;
	private String sFP1031 = "";
	
	// массив для хранения шифров, составляющих заявку
	private static String[] sMasShifrs = new String[nMaxShifrs];
	
	clUseShifr.UseShifr []arrUseShifr;

  /**
   * Static method, so it relies on the static textPaneIZO and menu items having been created
   * beforehand. It builds the header text for union sIdUnion, stores a catalog name for it in
   * T_UNION, then always calls SetMenuItem.
   */
  public static void ChangeSubjVidv(Connection DBConn, String sIdUnion)
  {
      SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
      String s = "", sNameCatalog = "";
      String sVidVib = null, sUrVib = null, sCodeIniciativeGroup = null;
      fnc Tools = new fnc();
      ResultSet rsTemp;
      PreparedStatement statementTemp;

      String sTemp = "SELECT V.VIDVIBREF, U.NAMEIZBIROBJ, U.CODESUBJVIDV, NVL(U.CODEINICIATIVEGROUP, '9') CODEINICIATIVEGROUP, nvl(count(U.IDPERSONA), 0) cntPers, P.FAM, P.IMIA, P.OTCH, P.DATEROJ, U.CATALOGATTACH1, V.UROVPROVED FROM VBRS V inner join T_UNION U on U.IDVBR=V.IDVBR LEFT JOIN PERSONA P ON U.IDPERSONA =P.IDPERSONA where U.IDUNION=?";

      try
      {
          statementTemp = DBConn.prepareStatement(sTemp);
          statementTemp.setString(1, sIdUnion);
          rsTemp = statementTemp.executeQuery();

          rsTemp.next();
          sVidVib = rsTemp.getString("VIDVIBREF");
          sUrVib = rsTemp.getString("UROVPROVED");

          sCodeIniciativeGroup = rsTemp.getString("CODEINICIATIVEGROUP");

          // && binds tighter than ||, so the object name is used whenever sDistrMode is "0", or
          // when VIDVIBREF is not "1" and no person is linked.
          if ((!"1".equals(sVidVib)) && (rsTemp.getInt("cntPers") <= 0) || ("0".equals(sDistrMode))) {
              s = rsTemp.getString("NAMEIZBIROBJ");
              sNameCatalog = rsTemp.getString("NAMEIZBIROBJ");
          } else if (rsTemp.getInt("cntPers") != 0) {
              s = rsTemp.getString("FAM") + " " + rsTemp.getString("IMIA");
              if ((!"".equals(rsTemp.getString("OTCH"))) && (rsTemp.getString("OTCH") != null)) {
                  s = s + " " + rsTemp.getString("OTCH");
              }
              // Produces e.g. "FAM IMIA OTCH, 05.03.1970 г.р."; the patronymic is added only when
              // it is neither null nor empty.
              s = s + ", " + formatDate.format(rsTemp.getDate("DATEROJ")) + " г.р.";

              if ((!"".equals(rsTemp.getString("CODESUBJVIDV"))) && (rsTemp.getString("CODESUBJVIDV") != null)) {
                  // The code "СМ" marks self-nomination; the catalog is then named
                  // "Самовыдвижение" instead of the object name.
                  if (("СМ").equals(rsTemp.getString("CODESUBJVIDV"))) {
                      s = s + "\n" + "(самовыдвижение)";
                      sNameCatalog = "Самовыдвижение";
                  } else {
                      if ((!"".equals(rsTemp.getString("NAMEIZBIROBJ"))) && (rsTemp.getString("NAMEIZBIROBJ") != null)) {
                          s = s + "\n" + "(" + rsTemp.getString("NAMEIZBIROBJ") + ")";
                      }
                      sNameCatalog = rsTemp.getString("NAMEIZBIROBJ");
                  }
              }
          }

          // The flag is only ever set here, never cleared, so it stays true for later unions in
          // the same run.
          if (("1".equals(sVidVib)) && ("1".equals(sUrVib))) {
              bChange144 = true;
          }

          // A null or empty name becomes a random UUID, so the update below always has a non-empty
          // value.
          if (("".equals(sNameCatalog)) || (sNameCatalog == null)) {
              sNameCatalog = UUID.randomUUID().toString();
          }

          // Example: "  A_B   C " becomes "AB C" after underscores are removed and whitespace is
          // collapsed.
          sNameCatalog = Tools.ReplaceNotAllowedPathCharacter(sNameCatalog);
          sNameCatalog = sNameCatalog.replace("_", "");
          sNameCatalog = sNameCatalog.replaceAll("\\s+", " ").trim();
          // The current CATALOGATTACH1 is only checked and printed; it is overwritten below either
          // way.
          try {
              UUID.fromString(rsTemp.getString("CATALOGATTACH1"));
          } catch (IllegalArgumentException exception) {
              System.out.println("is NOT bUUID " + rsTemp.getObject("CATALOGATTACH1"));
          }
          rsTemp.close();
          statementTemp.close();

          if (("".equals(sNameCatalog)) || (sNameCatalog == null)) {
          } else {
              // The commit makes the catalog name visible to other sessions at once.
              statementTemp = DBConn.prepareStatement("Update T_UNION Set CATALOGATTACH1 = ? Where IDUNION = ?");
              statementTemp.setString(1, sNameCatalog.trim());
              statementTemp.setString(2, sIdUnion);
              statementTemp.executeUpdate();
              statementTemp.close();
              DBConn.commit();
          }
      }
      catch (SQLException e1)
      {
          e1.printStackTrace();
      }

      // Runs even after an SQLException, in which case the pane shows whatever s held, possibly
      // "".
      textPaneIZO.setText(s);
      SetMenuItem(DBConn, sIdUnion);
  }

  public static void SetMenuItem(Connection DBConn, String sIdUnion)
  {
      String sVidVib = null, sUrVib = null, sVidGol = "",sTipVib1 = "", sCodeIniciativeGroup = null;

      ResultSet rsTemp;
      PreparedStatement statementTemp;

      // Item 10 is shown again on every call; the branches below only decide the other items.
      if (!mntmNewMenuItem_10.isVisible())
      {
          mntmNewMenuItem_10.setVisible(true);
      }

      String sTemp = "SELECT V.VIDVIBREF, V.UROVPROVED, NVL(U.CODEINICIATIVEGROUP, '9') CODEINICIATIVEGROUP, VIDGOL, TIPVIB1,TIPVIB2,TIPVIB3 FROM VBRS V, T_UNION U where U.IDUNION=? and U.IDVBR=V.IDVBR";

      try
      {
          statementTemp = DBConn.prepareStatement(sTemp);
          statementTemp.setString(1, sIdUnion);
          rsTemp = statementTemp.executeQuery();

          rsTemp.next();
          sVidVib = rsTemp.getString("VIDVIBREF");
          sUrVib = rsTemp.getString("UROVPROVED");

          sCodeIniciativeGroup = rsTemp.getString("CODEINICIATIVEGROUP");
          sVidGol = rsTemp.getString("VIDGOL");
          sTipVib1 = rsTemp.getString("TIPVIB1");

          rsTemp.close();
          statementTemp.close();
      }
      catch (SQLException e1)
      {
          e1.printStackTrace();
      }

      if ("2".equals(sDistrMode))
      {
          try
          {
              if (("1".equals(sUrVib)) && ("2".equals(sVidVib)))
              {
                  // Oracle-style sum of persons linked to this union through T_189 and T_148, read
                  // from DUAL.
                  statementTemp = DBConn.prepareStatement("Select (Select Count(*) cnt1 From T_189 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) +(Select Count(*) cnt2 From T_148 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) From Dual");
                  statementTemp.setString(1, sIdUnion);
                  statementTemp.setString(2, sIdUnion);
                  rsTemp = statementTemp.executeQuery();
                  int nCount = 0;
                  if (rsTemp.next()) nCount = rsTemp.getInt(1);
                  rsTemp.close();
                  statementTemp.close();

                  // T_316 is consulted only when neither T_189 nor T_148 has a person for the
                  // union.
                  if (nCount == 0)
                  {
                      statementTemp = DBConn.prepareStatement("Select CODESUBJVIDV From T_316 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=?");
                      statementTemp.setString(1, sIdUnion);
                      rsTemp = statementTemp.executeQuery();

                      if (rsTemp.next())
                      {
                          // Self-nomination is recognised by the code "СМ" or the full word,
                          // ignoring case.
                          if (("СМ".equalsIgnoreCase(rsTemp.getString("CODESUBJVIDV")))
                          || ("самовыдвижение".equalsIgnoreCase(rsTemp.getString("CODESUBJVIDV"))))
                          {
                              mntmNewMenuItem_8.setVisible(false);
                          } else
                          if ((!"".equals(rsTemp.getString("CODESUBJVIDV"))) && (rsTemp.getString("CODESUBJVIDV") != null))
                          {
                        	  mntmNewMenuItem_10.setVisible(true); 
                          }
                      }
                      rsTemp.close();
                      statementTemp.close();
                  }
              }
          }
          catch (SQLException e1)
          {
              e1.printStackTrace();
          }
      } else {

          // Outside mode "2", VIDGOL or TIPVIB1 equal to "2" hides the FV power-of-attorney item.
          if (("1".equals(sUrVib)) && ("2".equals(sVidVib))) {
              if (("2".equals(sVidGol)) || ("2".equals(sTipVib1))) {
                  mntmZayavUpolPP_FV.setVisible(false);
              }
          }
      }

      // If the first query failed, sVidVib and sUrVib are null and this block is skipped. A null
      // initiative group reads as '9' through NVL, so mnDoverPP stays visible.
      if (("1".equals(sVidVib)) && ("1".equals(sUrVib)))
      {

        mntmZayavUpolPP_FV.setVisible(false);
        if ("2".equals(sDistrMode))
        {        	
        	mnDoverPP.setVisible(false);
        }
        else
        {
          mnDoverPP.setVisible(!("2".equals(sCodeIniciativeGroup)));
        }
      }
  }

  /**
   * Tree node label for one shifr; toString supplies the text the tree shows.
   */
  private class NodeInfo 
  {

	    public String nodeName;
	    public String nodeId;
	    
	    public NodeInfo(String sShifr) 
	    {
	    	nodeName = kdService_2.GetNameFromShifr(sShifr, sModeFillShifr);
          // Literal-first equals keeps these checks working when sShifr is null.
          if (("148".equals(sShifr)) || ("189".equals(sShifr)))
          {
        	  nodeName = nodeName + " (для представления в организующую комиссию)";
          }
          // для шифра 316 к наименованию добавляется комиссия, в которую он представляется
          if ("316".equals(sShifr))
          {
        	  nodeName = nodeName + " (для представления в окружную комиссию)";
          }
	      nodeId = sShifr;	      
	      if (nodeId == null)
	      {
	    	  System.err.println("Couldn't find id: " + nodeName);	        
	      }
	    }

	    public String toString() {
	      return nodeName;
	    }
  }

	  /**
	   * Fills the tree from the shifr usage flags for sIdVib. The order of the ifs fixes the order
	   * of nodes in the tree.
	   */
	  private void createNodes(DefaultMutableTreeNode top, String sIdVib) 
	  {
	        DefaultMutableTreeNode category = null;
	        DefaultMutableTreeNode catChild = null;		            
	        
	        for (int i = 0; i < nMaxShifrs; i++) sMasShifrs[i] = "";

		    clUseShifr 	initShifrs = new clUseShifr();
		    
		    // arrUseShifr must hold at least 25 entries; indexes 0 to 24 are read, except 14.
		    arrUseShifr = initShifrs.f_InitUseShifr(DBconnection, sIdVib, sModeFillShifr);
		    sMasShifrs = initShifrs.GetMasCategoryShifrs(arrUseShifr);
		    
		    // When both flags are set, "137" wins because it is assigned last. When neither is
		    // set, sShifrUnion keeps its previous value.
		    if (arrUseShifr[1].bUse)
		    {
		    	sShifrUnion = "245";
		    }
		    if (arrUseShifr[0].bUse)
		    {
		    	sShifrUnion = "137";
		    }
		    // признаки использования шифров в заявке
		    bRegGr = arrUseShifr[2].bUse;
		    bPR    = arrUseShifr[3].bUse;
		    bMJ    = arrUseShifr[4].bUse;
		    bDI    = arrUseShifr[5].bUse;
		    bDI_331 = arrUseShifr[6].bUse;
		    bDI_332 = arrUseShifr[7].bUse;
		    bDI_333 = arrUseShifr[8].bUse;
		    bDI_334 = arrUseShifr[9].bUse;
		    bDI_335 = arrUseShifr[10].bUse;
		    bDI_337= arrUseShifr[11].bUse;
		    bDI_339 = arrUseShifr[12].bUse;
		    bDI_345 = arrUseShifr[13].bUse;
		    bDoverIO  = arrUseShifr[15].bUse;
		    bDoverKand = arrUseShifr[16].bUse;
		    bUpoln = arrUseShifr[17].bUse;
		    bUpolnRegO = arrUseShifr[18].bUse;
		    bUpolnF = arrUseShifr[19].bUse;
		    
		    bPodp = arrUseShifr[20].bUse;
		    bMJ_O = arrUseShifr[21].bUse;
		    bMJ_EO = arrUseShifr[22].bUse;
		    bPR_EO = arrUseShifr[23].bUse;
		    bKandSovetFed = arrUseShifr[24].bUse;

		    // Counts top-level categories plus DI children; the DI node itself is not counted.
		    // Example: 245 and DI with 331 and 332 gives 3.
		    nCountCateg = 0;

		    if (arrUseShifr[1].bUse)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("245"));
		    	top.add(category); 
		    	createCheckScrollButton("245");
		    	nCountCateg = nCountCateg + 1;
		    }

		    if (arrUseShifr[0].bUse)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("137"));
		    	top.add(category); 
		    	createCheckScrollButton("137");
		    	nCountCateg = nCountCateg + 1;
		    }

		    if (bRegGr) 
		    {		    	
		    	category = new DefaultMutableTreeNode(new NodeInfo("16"));
		    	top.add(category); 
		    	createCheckScrollButton("16");
		    	nCountCateg = nCountCateg + 1;		    		 
		    }
		    
		    if (bMJ)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("189"));
		    	top.add(category); 
		    	createCheckScrollButton("189");
		    	nCountCateg = nCountCateg + 1;		    		 
		    }
		    if (bMJ_O)
		    {		    	
		    	category = new DefaultMutableTreeNode(new NodeInfo("316"));
		    	top.add(category);
		    	createCheckScrollButton("316");
		    	nCountCateg = nCountCateg + 1;		    	
		    }
		    if (bMJ_EO)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("317"));
		    	top.add(category); 
		    	createCheckScrollButton("317");
		    	nCountCateg = nCountCateg + 1;		    		 
		    }
		    if (bPR)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("148"));
		    	top.add(category);
		    	createCheckScrollButton("148");
		    	nCountCateg = nCountCateg + 1;		    		 
		    }
		    if (bPR_EO)
		    {
			    	category = new DefaultMutableTreeNode(new NodeInfo("321"));
			    	top.add(category);
			    	createCheckScrollButton("321");
			    	nCountCateg = nCountCateg + 1;
						    
		    }
		    // узел DI с дочерними шифрами
		    if (bDI)
		    {
		    	// DI gets a scroll button, but its children do not.
		    	category = new DefaultMutableTreeNode(new NodeInfo("DI"));
		    	top.add(category); 
		    	createCheckScrollButton("DI");
		    
		    	if (bDI_331)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("331"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;
		    	}
		    	if (bDI_332)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("332"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;
		    	}
		    	if (bDI_333)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("333"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;
		    	}
		    	if (bDI_334)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("334"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;
		    	}
		    	if (bDI_335)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("335"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;
		    	}
		    	if (bDI_337)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("337"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;
		    	}
		    	if (bDI_339)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("339"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;
		    	}
		    	if (bDI_345)
		    	{
		    		catChild = new DefaultMutableTreeNode(new NodeInfo("345"));
		    		category.add(catChild); 
		    		 
		    		nCountCateg = nCountCateg + 1;	    		   	
		    	} 
		    }
		    
		    if (bDoverIO)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("144"));
		    	top.add(category); 
		    	createCheckScrollButton("144");
		    	nCountCateg = nCountCateg + 1;		    		 
		    }
		    if (bDoverKand)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("145"));
		    	top.add(category); 
		    	createCheckScrollButton("145");
		    	nCountCateg = nCountCateg + 1;
		    }
		    if (bUpoln)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("17"));
		    	top.add(category); 
		    	createCheckScrollButton("17");
		    	nCountCateg = nCountCateg + 1;
		    }

		    if (bUpolnRegO)
		    {

		    	category = new DefaultMutableTreeNode(new NodeInfo("203"));
		    	top.add(category); 
		    	createCheckScrollButton("203");
			
		    	nCountCateg = nCountCateg + 1;
		    }
		    if (bUpolnF)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("311"));
		    	top.add(category); 
		    	createCheckScrollButton("311");
		    	nCountCateg = nCountCateg + 1;
		    }
		    
		    if (bPodp)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("305"));
		    	top.add(category); 
		    	createCheckScrollButton("305");
		    	nCountCateg = nCountCateg + 1;
		    }  
		    
		    if (bKandSovetFed)
		    {
		    	category = new DefaultMutableTreeNode(new NodeInfo("376"));
		    	top.add(category); 
		    	createCheckScrollButton("376");
		    	nCountCateg = nCountCateg + 1;
		    }  
		    
		    fnc ToolsFunc = new fnc();
			// Uses the field sIdCurrentVib, not the sIdVib parameter.
			sFP1031 = ToolsFunc.GETNORMIZB(DBconnection, sIdCurrentVib, "1031");
          // Without DI both DI menus are hidden. With DI, only mnNewMenu_3 depends on the norm
          // value, which must equal "да" ignoring case.
          if (!bDI)
          {
              mnNewMenu_3.setVisible(false);
              mnItem_DI.setVisible(false);
          } else {

              if (!("да".equalsIgnoreCase(sFP1031)))
              {
                  mnNewMenu_3.setVisible(false);
              }
          }
	}

	// return image icon
	protected static ImageIcon createImageIcon(String path) 
	{
		// A path without a leading "/" resolves relative to this class's package. Callers get null
		// when the resource is missing.
		URL imgURL = dlgKDList.class.getResource(path);
		if (imgURL != null) 
		{
			return new ImageIcon(imgURL);
		} else 
		{
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}

	/**
	 * Leaves get the category icon, or its selected variant when selected. Nodes with children,
	 * including the root, get the DI icon. A DI node with no children is a leaf and so gets the
	 * category icon.
	 */
	private class ShifresTreeRenderer extends DefaultTreeCellRenderer 
	{
		private static final long serialVersionUID = 4513687519211590370L;
		Icon CategoryIcon;
		Icon CategoryIconSel;
		Icon CategoryDI;

		public ShifresTreeRenderer(Icon icon, Icon iconSel, Icon iconCat) 
		{
			CategoryIcon = icon;
			CategoryIconSel = iconSel;
			CategoryDI = iconCat;
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, 
				boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) 
		{
			// The super call sets the text and colours first; only the icon is replaced after it.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (leaf) 
			{			
				if (sel)  setIcon(CategoryIconSel);
				else  setIcon(CategoryIcon);
			} 
			else 
			{
				// иконка для узла, имеющего дочерние узлы
				setIcon(CategoryDI);
			}

			return this;
		}
	} 
}
