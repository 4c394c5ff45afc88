package dorleRo;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Locale;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import kdFuncLbr.kdService;

public class dlgKDList extends JFrame {

	public JPanel panel_OWN;

	/**
	 * There is one flag per code. ShifrPanel redraws a reused panel only when its flag is true,
	 * then clears it.
	 */
	public static boolean bChange245 = false;
	public static boolean bChange137 = false;
	public static boolean bChange16 = false;
	public static boolean bChange148 = false;
	public static boolean bChange189 = false;
	public static boolean bChange316 = false;
	public static boolean bChangeDI = false;
	public static boolean bChange144 = false;
	public static boolean bChange311 = false;
	public static boolean bChange145 = false;

	//Passing parameters
	private String sUser = "kdl";
	public static String sDistrMode ;
	private String sModeFillShifr = "";
	private String sIdUnion = "";

	//Nodes Tree Parametr
	private String sShifrNode;

	//BD
	private Connection DB_Attach = null;
	private Connection DBconnection = null;

	private kdFuncLbr.kdService kdService= new kdService();

	/**
	 * Maps a node code to a panel name and returns null for an unknown code. For 148, 189, 316 and
	 * 317, a sModeFillShifr of "2" selects the pnlAnketa variant.
	 */
	protected String GetNameShifrPanel (String sShifr){
		String sReturn = null;

		if ("245".equals(sShifr)){
			sReturn = "pnl_UnionEx";
		}

		if ("137".equals(sShifr)){
			sReturn = "pnlAnketa";
		}

		if ("16".equals(sShifr)){
			sReturn = "pnl_RG";
		}

		if ("148".equals(sShifr)){
			if ("2".equals(sModeFillShifr)){sReturn = "pnlAnketa148";}
			else {sReturn = "pnl_CandPR";}
		}

		if ("189".equals(sShifr)){
			if ("2".equals(sModeFillShifr)){sReturn = "pnlAnketa189";}
			else {sReturn = "pnl_CandMJ";}
		}

		if ("316".equals(sShifr)){

			if ("2".equals(sModeFillShifr)){sReturn = "pnlAnketa316";}
			else {sReturn = "pnl_CandMJOkr";}
		}

		if ("317".equals(sShifr)){
			if ("2".equals(sModeFillShifr)){sReturn = "pnlAnketa317";}
			else {sReturn = "pnl_CandEokr";}
		}

		if ("305".equals(sShifr)){
			sReturn = "pnl_Podp";
		}
		
		if (("DI".equals(sShifr)) || ("331".equals(sShifr)) || ("332".equals(sShifr)) || 
				("333".equals(sShifr)) || ("334".equals(sShifr)) || ("335".equals(sShifr)) || ("337".equals(sShifr)) || ("339".equals(sShifr)) || ("345".equals(sShifr))){
			sReturn = "pnl_DI";
		}

		if ("203".equals(sShifr)){
			sReturn = "pnl_DoverUpol203";
		}
		if ("17".equals(sShifr)){
			sReturn = "pnl_DoverUpol17";
		}
		if ("311".equals(sShifr)){
			sReturn = "pnl_DoverUpol311";
		}
		if ("144".equals(sShifr)){
			sReturn = "pnl_DoverUpol144";
		}
		if ("145".equals(sShifr)){
			sReturn = "pnl_DoverUpol145";
		}
		if ("29".equals(sShifr)){
			sReturn = "pnl_DoverUpol29";
		}
		if ("376".equals(sShifr)){
			sReturn = "pnl_DoverUpol376";
		}
		return sReturn;
	}

	/**
	 * Creates the panel by reflection and adds it to panel_OWN under sPanelName. Returns null if
	 * the class is missing or construction fails.
	 */
	protected JPanel addShifrPanel (String sPanelName, String sShifrSpis){
		Class c = null;
		JPanel addPanel = null;
		String sPanelNameTmp = sPanelName;

		// Every name starting with "pnlAnketa" (for example "pnlAnketa148") maps to the single
		// class pnlAnketa. The length check keeps substring from throwing on short names.
		if ((sPanelName.length()>=9) && "pnlAnketa".equalsIgnoreCase(sPanelName.substring(0, 9))){ // все  pnlAnketa..
			sPanelName = "pnlAnketa";
		}

		if ((sPanelName.length()>=10) && "pnl_CandMJ".equalsIgnoreCase(sPanelName.substring(0, 10))){
			sPanelName = "pnl_CandMJ";
		}

		if ((sPanelName.length()>=13) && "pnl_DoverUpol".equalsIgnoreCase(sPanelName.substring(0, 13))){
			sPanelName = "pnl_DoverUpol";
		}

		try {
			c = Class.forName("dorleRo."+sPanelName);
		} catch (ClassNotFoundException e) {
			kdService.WriteLog("KDL_KDList_003", "dlgKDList", e.getMessage());
			System.out.println("Отсутствует class с именем dorleRo."+sPanelName);
		}

		if (c != null) {
			Constructor[] construct = c.getDeclaredConstructors();

			try {
				if ("pnlAnketa".equalsIgnoreCase(sPanelName)){

					// The first declared constructor must accept these nine arguments in this
					// order. A mismatch throws IllegalArgumentException, which is logged and
					// leaves addPanel null.
					addPanel = (JPanel)construct[0].newInstance(DBconnection, DB_Attach, sIdUnion, null, null, "", sUser, sShifrSpis, "1");
				} else {

					if (("pnl_CandMJ".equalsIgnoreCase(sPanelName)) || ("pnl_DoverUpol".equalsIgnoreCase(sPanelName))){
						addPanel = (JPanel)construct[0].newInstance(DBconnection, DB_Attach, sIdUnion, sShifrSpis, sUser);
					} else {
						addPanel = (JPanel)construct[0].newInstance(DBconnection, DB_Attach, sIdUnion, sUser);
					}
				}

				// The panel keeps the full name, not the class name, so each code gets its own
				// instance and the name lookups in ShifrPanel find it.
				addPanel.setName(sPanelNameTmp);
				addPanel.addComponentListener(new ComponentListener(){

					@Override
					public void componentResized(ComponentEvent e) {

					}

					@Override
					public void componentHidden(ComponentEvent e) {

					}

					@Override
					public void componentMoved(ComponentEvent e) {

					}

					@Override
					public void componentShown(ComponentEvent e) {

					}
				});

			} catch (IllegalArgumentException e) {
				kdService.WriteLog("KDL_KDList_004", "dlgKDList", e.getMessage());
				e.printStackTrace();

			} catch (InstantiationException e) {
				kdService.WriteLog("KDL_KDList_005", "dlgKDList", e.getMessage());
				e.printStackTrace();

			} catch (IllegalAccessException e) {
				kdService.WriteLog("KDL_KDList_006", "dlgKDList", e.getMessage());
				e.printStackTrace();

			} catch (InvocationTargetException e) {
				kdService.WriteLog("KDL_KDList_007", "dlgKDList", e.getMessage());
				e.printStackTrace();
			}

			if (addPanel!= null){
				panel_OWN.add(addPanel, sPanelNameTmp);
				// The new panel takes the current size of panel_OWN.
				addPanel.setSize(panel_OWN.getWidth(), panel_OWN.getHeight());
				addPanel.setVisible(true);
				addPanel.validate();

				SetCustomControlView (panel_OWN);
			}

		} else{
			System.out.println("Не найден class dorleRo."+sPanelNameTmp);
		}

		return addPanel;
	}

	protected JPanel GetComponentPanel_OWN(String sNamePanel){
		JPanel JPanelReturn = null;
		Component[] components = panel_OWN.getComponents();

		for (int i = 0; i < components.length; i++) {
			// The match ignores case. If several components match, the last one wins.
			if (components[i].getName().toString().equalsIgnoreCase(sNamePanel)){
				JPanelReturn =(JPanel)components[i];
			}
		}
		return JPanelReturn;
	}

	//Function for panel download of the considered node_______________________________________________
	protected JPanel ShifrPanel(DefaultMutableTreeNode node){
		JPanel JPanelReturn = null;
		Boolean bCreatePanel=true;

		// A null node returns null and leaves sShifrNode unchanged.
		if (node == null) return null;

		Object nodeInfo = node.getUserObject();
		// The node's user object must be a NodeInfo, and its nodeId is the code used for every
		// lookup below.
		NodeInfo TreeNode = (NodeInfo)nodeInfo;
		sShifrNode = TreeNode.nodeId;
		String sNamePanel = GetNameShifrPanel(sShifrNode);

		//Define the availability of the desired panel
		Component[] components = panel_OWN.getComponents();
		// Every panel whose name differs from the wanted one is hidden, so at most the matching
		// panel stays visible.
		for (int i = 0; i < components.length; i++) {
			if (components[i].getName().toString().equalsIgnoreCase(sNamePanel)){
				bCreatePanel = false;
				JPanelReturn =(JPanel)components[i];
			}
			else{
				components[i].setVisible(false);
			}

		}

		if (bCreatePanel){
			// A panel that is not yet present is created and added. It is visible because the
			// other panels were hidden above.
			JPanelReturn = addShifrPanel(sNamePanel, sShifrNode);
			JPanelReturn.getInputContext().selectInputMethod( new Locale("ru", "RU"));

		} else if (JPanelReturn != null){
			JPanelReturn.setVisible(true);
			JPanelReturn.getInputContext().selectInputMethod( new Locale("ru", "RU"));

			// An existing panel is redrawn only when its code's flag is set. All DI codes share
			// the one flag bChangeDI.
			if ((("148".equals(sShifrNode)) && bChange148) ||
					(("189".equals(sShifrNode)) && bChange189) ||
					(("316".equals(sShifrNode)) && bChange316) ||
					(("245".equals(sShifrNode)) && bChange245) ||
					(("137".equals(sShifrNode)) && bChange137) ||
					(("16".equals(sShifrNode)) && bChange16) ||
					(("144".equals(sShifrNode)) && bChange144) ||
					(("145".equals(sShifrNode)) && bChange145) ||
					(("311".equals(sShifrNode)) && bChange311) ||
					( ("DI".equals(sShifrNode)) || ("331".equals(sShifrNode)) || ("332".equals(sShifrNode)) || 
							("333".equals(sShifrNode)) || ("334".equals(sShifrNode)) || ("335".equals(sShifrNode)) || ("337".equals(sShifrNode)) || ("339".equals(sShifrNode)) || ("345".equals(sShifrNode))) && bChangeDI
					)
			{
				Class<?> c = null;
				try {
					// When sDistrMode is "2", ReDraw is looked up on pnlAnketa. JPanelReturn must
					// be an instance of the class found here, or invoke throws
					// IllegalArgumentException.
					if 	(("2".equals(sDistrMode)) && (("137".equals(sShifrNode)) || ("316".equals(sShifrNode)) || ("189".equals(sShifrNode)) || ("148".equals(sShifrNode)))){
						//анкета
						c = Class.forName("dorleRo.pnlAnketa");
					} else {
						// Panels for 144, 145 and 311 are built from pnl_DoverUpol, so their panel
						// names are not class names.
						if ( ("144".equals(sShifrNode)) || ("145".equals(sShifrNode)) || ("311".equals(sShifrNode)) ){
							c = Class.forName("dorleRo.pnl_DoverUpol");
						} else {
							c = Class.forName("dorleRo."+sNamePanel);
						}                 
					}                
				} catch (ClassNotFoundException e) {
					kdService.WriteLog("KDL_KDList_008", "dlgKDList", e.getMessage());
					System.out.println("Ошибка Перерисовка! Отсутствует class с именем ("+sNamePanel+")\n"+e.getMessage());
				}

				if (c != null) {
					try {

						Method m = c.getMethod("ReDraw", String.class);
						m.invoke(JPanelReturn, sShifrNode);

						// Each flag is cleared only after ReDraw returns normally. If ReDraw
						// throws, the flag stays set and the next selection of the node tries
						// again.
						if ("245".equals(sShifrNode)){bChange245=false;}
						if ("137".equals(sShifrNode)){bChange137=false;}
						if ("16".equals(sShifrNode)){bChange16=false;}
						if ("148".equals(sShifrNode)){bChange148=false;}
						if ("189".equals(sShifrNode)){bChange189=false;}
						if ("316".equals(sShifrNode)){bChange316=false;}
						if ("144".equals(sShifrNode)){bChange144=false;}
						if ("145".equals(sShifrNode)){bChange145=false;}
						if ("311".equals(sShifrNode)){bChange311=false;}
						if (("DI".equals(sShifrNode)) || ("331".equals(sShifrNode)) || ("332".equals(sShifrNode)) || 
							("333".equals(sShifrNode)) || ("334".equals(sShifrNode)) || ("335".equals(sShifrNode)) || ("337".equals(sShifrNode)) || ("339".equals(sShifrNode)) || ("345".equals(sShifrNode))){bChangeDI=false;}

					} catch (IllegalArgumentException e) {
						kdService.WriteLog("KDL_KDList_009", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (IllegalAccessException e) {
						kdService.WriteLog("KDL_KDList_010", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (InvocationTargetException e) {
						kdService.WriteLog("KDL_KDList_011", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (SecurityException e) {
						kdService.WriteLog("KDL_KDList_012", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (NoSuchMethodException e) {
						kdService.WriteLog("KDL_KDList_013", "dlgKDList", e.getMessage());
						e.printStackTrace();
					}
				}
			}

			JPanelReturn.repaint();
		}

		
	    // These codes, but not "DI" itself, get CallDIshifr on every selection, whether the panel
	    // was just created or reused. For them sNamePanel is always "pnl_DI".
	    if (("331".equals(sShifrNode)) || ("332".equals(sShifrNode)) || 
				("333".equals(sShifrNode)) || ("334".equals(sShifrNode)) || ("335".equals(sShifrNode)) || ("337".equals(sShifrNode)) || ("339".equals(sShifrNode)) || ("345".equals(sShifrNode))){
			
			Class<?> cDI = null;

			try {
				cDI = Class.forName("dorleRo."+sNamePanel);
				if (cDI != null) {
					try {

						Method mDI = cDI.getMethod("CallDIshifr", String.class);
						mDI.invoke(JPanelReturn, sShifrNode);

					} catch (IllegalArgumentException e) {
						kdService.WriteLog("KDL_KDList_009", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (IllegalAccessException e) {
						kdService.WriteLog("KDL_KDList_010", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (InvocationTargetException e) {
						kdService.WriteLog("KDL_KDList_011", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (SecurityException e) {
						kdService.WriteLog("KDL_KDList_012", "dlgKDList", e.getMessage());
						e.printStackTrace();

					} catch (NoSuchMethodException e) {
						kdService.WriteLog("KDL_KDList_013", "dlgKDList", e.getMessage());
						e.printStackTrace();
					}


				}


			} catch (ClassNotFoundException e) {
				kdService.WriteLog("KDL_KDList_008", "dlgKDList", e.getMessage());
				System.out.println("Ошибка Перерисовка! Отсутствует class с "+sNamePanel+"\n"+e.getMessage());
			}

		}

		return JPanelReturn;
	}

	
}
