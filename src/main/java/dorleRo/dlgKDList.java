package dorleRo;

import KdlHelp.clStartHelp;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import kdTools.clUseShifr;

public class dlgKDList extends JFrame {

	//------------------------------------------------------------
	// Блок переменных
	//------------------------------------------------------------
	
	private static final long serialVersionUID = 4069837715927590440L;
	
	private JPanel contentPane;
	private JPanel panel_SubjVidvOwn;
	private JPanel panel_ParentOWN;
	public JPanel panel_OWN;
	private static JTree tree;
	private JSplitPane splitPane;
	private JMenuBar menuBar;
	private JMenu mnNewMenu;
	private JMenuItem mntmMenuItemSelVib;
	private JMenu mnNewMenu_1;
	private JMenu menu;
	private JMenu menu_1;
	private JMenu menu_3;
	private JMenu mnNewMenu_2;
	private JMenuItem mntmNewMenuItem_1;
	private JMenuItem mntmNewMenuItem_4;
	private JMenuItem mntmNewMenuItem_2;
	private JMenu menu_4;
	private JMenu mnNewMenu_Otchet;
	private JMenuItem mnItem_16;
	private JMenuItem mnItem_148;
	private JMenuItem mnItem_189;
	private JMenuItem mnItem_DI;
	private JMenuItem mnItem_144;
	private JMenuItem mnItem_145;
	private JMenuItem mnItem_29;
	private JMenuItem mnItem_17;
	private JMenuItem mnItem_203;
	private JMenuItem mnItem_305short;
	private JMenuItem mnItem_316;
	private JMenuItem mnItem_317;
	private JMenuItem mnItem_311;
	private JMenu mnNewMenu_3;
	private JMenuItem mntmExportFiles;
	private JMenuItem mntmNewMenuItem_DopNastr;
	private static JMenuItem mntmNewMenuItem_8;
	private JMenuItem mntmNewMenuItem_9;
	private static JMenuItem mntmNewMenuItem_10;
	private JMenu menu_6;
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
	private static JMenuItem mntmZayavUpolPP_FV;
	private JMenu mnNewMenu_4;
	private JMenuItem mntmAttach148;
	private JMenuItem mntmAttach189;
	private JMenuItem mntmAttach137;
	private JMenuItem mntmAttach316;
	private JMenuItem mntmClear;
	private JMenuItem mntmNewMenuItem_11;
	private JTextPane textPaneVib;
	private JTextField textField_SearchTree;
	private JPanel panel_1;
	public static JTextPane textPaneIZO;
	private GridBagLayout gbl_panel_2;
	private JPanel panel_SearchTree;
	private GridBagLayout gbl_panel_SubjVidvOwn;
	
	//Признак изменения в данной сессии общего спписка видов/разделов для установки Полноты выполнения
	public static boolean bChange245 = false;
	//Признак изменения Самообследования
	public static boolean bChange137 = false;
	//Признак изменения Общего списка видов
	public static boolean bChange16 = false;
	//Признак изменения Обеспечения лицензиата
	public static boolean bChange148 = false;
	//Признак изменения Образования
	public static boolean bChange189 = false;
	//Признак изменения Кадрового состава
	public static boolean bChange316 = false;
	//Признак изменения Сведений из ИЗО
	public static boolean bChangeDI = false;
	//Признак изменения Выписка из Госреестра МЧС
	public static boolean bChange144 = false;
	//Признак изменения Оборона и безопасность
	public static boolean bChange311 = false;
	//Признак изменения ПНГЭ
	public static boolean bChange145 = false;
	
	//НАСТРОЙКА отступа всплывающих меню от левого края приложения
	private static int popupOffsetHorizontal = 4;
	//------------------------------------------------------------------------------
	//Параметры и атрибуты запуска
	//------------------------------------------------------------------------------
	private boolean bContinueImpDB = true;
	private boolean bContinueSaveDB = true; 
	private boolean bCancelUser = false;
	private boolean bExpAttaches=false;
	private boolean bContinueWaitExpBD = true;
	private boolean bDB_exp = false;
	
	public boolean bMJ=false;
	public boolean bMJ_O=false;
	public boolean bPR=false;
	public static boolean bSystematicaFontSettings=true;
	private boolean bRegGr=false;
	private boolean bMJ_EO=false;
	private boolean bPR_EO=false;
	private boolean bKandSovetFed=false;
	private boolean bDI=false; //проверяем корректность сведений из ИЗО
	private boolean bDI_331=false;
	private boolean bDI_332=false;
	private boolean bDI_333=false;
	private boolean bDI_334=false;
	private boolean bDI_335=false;
	private boolean bDI_337=false;
	private boolean bDI_339=false;
	private boolean bDI_345=false;
	private boolean bDoverKand=false;
	private boolean bDoverIO=false;
	private boolean bUpoln=false;
	private boolean bUpolnRegO=false;
	private boolean bUpolnF=false;
	private Boolean bPodp=false;
	private boolean bShow=false;
	private boolean bCanSave=false;
	private boolean bFrameContolStart = false; // для открытия окна настроек выполнения
	private boolean bFrameAutoSave = false; // для открытия окна справочника авто дополнений
	private boolean bFrameOtchetMach = false; // для открытия окна отчета по машинам
	private boolean bFrameViewOtchetShifrByFIO = false; // для открытия окна отчета по шифрам по ФИО
	private boolean bClsOrg = false; // для открытия окна классификатора организаций
	private boolean bLoadTxtFiles = false; // для открытия окна загрузки TXT файлов
	private boolean bAbout = false; // для открытия окна О программе

	public static String sShifrUnion = "";
	
	private String sPath;
	private int offsetUTC;
	
	private String sNameBD="KDLg"; //имя БД с данными
	private String sNameBDAttach="kdli"; //имя БД для хранения бинарных файлов
	private String sUser="kdl"; //имя пользователя БД
	private String sBackupCatalog="backups"; //имя папки для хранения бекапов
	private String sCatalogTmpAttach="tmp"; //имя папки для хранения загруженных файлов для печати
	private String sRptTemplatesCatalog="Templates"; //имя папки для сохранения шаблонов отчетов

	public static String sDistrMode;
	private String sModeFillShifr="";
	private String sVidVibRefCurrent="";
	private String sUrovProvedCurrent = "";
	
	private String sPathFileImpDB=null; //имя файла для импорта
	private String sPathSave="";
	private String sNameVib="";
	private String sIdVib_Old=""; //сохраняем код старого вида (для расчета денежных средств при возврате в список видов с окна суб'ектов и видов данного шифра)

	private String sIdUnion="";
	private String sShifrNode; //Шифр раздела выбранный в Общем списке видов
	private String sIdCurrentVib="";

	private String sTemp="";
	
	private String sPathLoadFiles=null;
	private String sPathCreateBackupToImp=null;

	/**
	 * This is static, so all instances share one root. Its user object is a String, unlike the
	 * nodes below it, and treeNodeSetSelect skips it for that reason.
	 */
	private static DefaultMutableTreeNode RootTree = new DefaultMutableTreeNode("Категории сведений");
	private DefaultMutableTreeNode nodeSelected; //выделенная нода
	private DefaultMutableTreeNode nodeSelected_old; //ранее выделенная нода

    private ResultSet rsTemp;
	private PreparedStatement statementTemp;
	
	private Connection DB_add = null;
	private Connection DB_Attach = null;
	
	private Connection DBconnection = null;
	private Connection DB_new = null;	
	
	/**
	 * SimpleDateFormat is not thread-safe, so use this instance from only one thread at a time.
	 */
	SimpleDateFormat formatDate=new SimpleDateFormat("dd.MM.yyyy");

	private frAutoSave frameAutoSave;
	private frViewOtchetMach frameViewOtchetMach;
	private frViewOtchetShifrByFIO frameViewOtchetShifrByFIO;
	private frChangeVib frameChangeVib;
	private frClsOrg frameClsOrg;
	private frAbout frameAbout;
	private frLoadTxtFiles frameLoadTxtFiles;
	private frWaitExport frameWaitExport;


	private clStartHelp kdlHelp=new clStartHelp();
	private kdService kdService_2=new kdService();
	private DBfunctions DBfunctions=new DBfunctions();
	
	private static int nMaxShifrs=30;
	private int nTemp;
	private int nCountCateg;
	private static int nMaxIndex=55; //максимальный индекс в списке видов/разделов (НЕ обносить, если не добавили!!)
	private int widthCheckScrollButton = 100; //ширина кнопок Scroll Check 

	private String sFP1031 = "";

	/**
	 * Must stay below nMaxShifrs. Static fields are initialized in text order and nMaxShifrs is
	 * not final, so if this line came first the array would get length 0.
	 */
	private static String[] sMasShifrs = new String[nMaxShifrs];
	/**
	 * Index 0 is January, so a zero-based month such as Calendar.MONTH can index directly. _ROD
	 * holds genitive forms ("1 января") and _IM holds nominative ones.
	 */
	static final String[] RU_MONTHS_ROD = {"января", "февраля", "марта","апреля","мая", "июня", "июля", "августа","сентября", "октября", "ноября","декабря"};
	static final String[] RU_MONTHS_IM = {"январь", "февраль", "март","апрель","май", "июнь", "июль", "август","сентябрь", "октябрь", "ноябрь","декабрь"};
	
	/**
	 * The leading slash makes the path absolute on the classpath. If the image is missing,
	 * getResource returns null and the ImageIcon constructor throws, so the frame cannot be built.
	 */
	private ImageIcon imgArrowDown = new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/down20.png"));
	private ImageIcon imgArrowUp = new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/up20.png"));

	private ScheduledExecutorService service;
	private ScheduledFuture<?> rt;

	clUseShifr.UseShifr[] arrUseShifr;
	
	MyMenuKeyListener myMenuKeyListener = new MyMenuKeyListener();
	private JMenu menu_CandSF;
	private JMenuItem menuItemRptSF;
	private JMenu mnNewMenu_InsideTest;
	private JMenuItem mntmInsideAllProp;
	private JMenuItem mntmInsideAllMaj;
	private JScrollPane scrollPane_Buttons;
	private JPanel panel_Buttons;
	private JPanel panelChecks;
	private JPanel panelBtnLeftRight;
	private JButton btnToLeft;
	private JButton btnToRight;
	private Component horizontalStrut_1;
	private Color colorBackground = new Color(255,255,255); // цвет фона основной формы
	private JMenu mnMenu_305;
	private JMenuItem mnItem_305full;
	private JMenuItem menuItemRptSFzayav;
	private JMenuItem menuItemRptSFTable;

	final JPopupMenu popupMenuAction = new JPopupMenu();
	final JPopupMenu popupMenuReports = new JPopupMenu();
	final JPopupMenu popupMenuImport = new JPopupMenu();
	final JPopupMenu popupMenuExport = new JPopupMenu();
	final JPopupMenu popupMenuSettings = new JPopupMenu();
	final JPopupMenu popupMenuExternal = new JPopupMenu();
	
	private JPanel panel_Toolbar;
	private JToolBar toolBarMenu;
	private JButton btnMenuAction;
	private JButton btnMenuReports;
	private JButton btnMenuImport;
	private JButton btnMenuExport;
	private JButton btnMenuSettings;
	private JButton btnMenuExternal;
	private JButton btnMenuAbout;
	private JButton btnMenuHelp;
	private JButton btnMenuExit;
	private JToolBar toolBarMenuBottom;
	private JPanel panel_DrawLine;
	private JPanel panel_SubjVidvTitle;
	private JPanel panel_buttonDetailSubjVidv;
	private JButton btnSubjVidvDetail;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_1;
	private JTextField textFieldDetailObeavVib;
	private JTextField textFieldDetailDateGol;
	private JPanel panel_SubjVidvDetail;
	private JScrollPane scrollPane_SubjVidvDetail;
	private JPanel panel_VibDetail;
	private JPanel panel_DrawLine2;
	private JPanel panel_drawLineVertical;
	private JMenu mnNewMenu_5;
	public static JMenuItem mntmNewMenuItem;
	private JMenuItem mntmNewMenuItem_12;
	private JMenu mnNewMenu_6;
	private JMenuItem mntmNewMenuItem_13;
	private JMenu mnNewMenu_7;
	private JLabel lblArrow;


	/**
	 * The component must already be in a window whose top level is a RootPaneContainer, such as
	 * JFrame or JDialog. Otherwise the ancestor is null or the cast fails. Pair each call with
	 * stopWaitCursor, which hides the glass pane again.
	 */
	public static void startWaitCursor(JComponent component) {
		// component - component to get its top level container
		RootPaneContainer root = ((RootPaneContainer) component
				.getTopLevelAncestor());
		Component glassPane = root.getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.setVisible(true);

	}

	public static void stopWaitCursor(JComponent component) {
		// component - top level container
		RootPaneContainer root = ((RootPaneContainer) component
				.getTopLevelAncestor());
		Component glassPane = root.getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		glassPane.setVisible(false);

	}

	/**
	 * Walks up the parents until it finds a JOptionPane, so the component must sit inside one.
	 * Otherwise the walk reaches a container that is not a JComponent (ClassCastException) or a
	 * null parent (NullPointerException).
	 */
	protected JOptionPane getOptionPane(JComponent parent) {

			JOptionPane pane = null;
			if (!(parent instanceof JOptionPane)) {
				pane = getOptionPane((JComponent) parent.getParent());
			} else {
				pane = (JOptionPane) parent;
			}
			return pane;
		}
	
	private static class RoundedBorder implements Border { 
	    private int radius; 

	    RoundedBorder(int radius) { 
	        this.radius = radius; 
	    }

	    public Insets getBorderInsets(Component c) {
	        // Insets order is top, left, bottom, right, so radius 15 gives 16, 16, 17, 15.
	        return new Insets(this.radius+1, this.radius+1, this.radius+2, this.radius);
	    }

	    public boolean isBorderOpaque() { 
	        return true; 
	    }

	    public void paintBorder(
    		Component c, 
    		Graphics g, 
    		int x, 
    		int y, 
    		int width, 
    		int height) {
	        // drawRoundRect covers width+1 by height+1 pixels, so 1 is taken off to keep the
	        // outline inside the component.
	        g.drawRoundRect(
    			x, 
    			y, 
    			width-1, 
    			height-1, 
    			radius, 
    			radius
    		);
	    }
	}	
	
	/**
	 * Gives the Y offset for a toolbar button's popup by subtracting the button height once for
	 * each button stacked above it. It assumes equal heights and the order Action, Reports,
	 * Import, Export, Settings, External. With height 30 and Export at y 90: 90 - 30*3 = 0. With
	 * Action hidden, Export sits at 60 and 60 - 30*2 = 0. So every popup starts at the top of the
	 * first visible button. Buttons are matched by getName(), so each one needs setName; any other
	 * name gives 0.
	 */
	private int PopupOffsetGetY(JButton btnMenu){
		int offsetY=0;
		int multiplier=0; //поправка смещения, когда кнопка btnMenuAction скрыта
		
		if (btnMenuAction.isVisible()==false){
			multiplier=1;
		}
		
		if ("btnMenuAction".equalsIgnoreCase(btnMenu.getName())){
			offsetY=btnMenuImport.getY(); //вот эта кнопка находится под скрытой кнопкой в верхней панели
		} 
		else if ("btnMenuReports".equalsIgnoreCase(btnMenu.getName())){
			offsetY=btnMenu.getY()-btnMenu.getHeight()*(1-multiplier);
		}
		
		else if ("btnMenuImport".equalsIgnoreCase(btnMenu.getName())){
			offsetY=btnMenu.getY()-btnMenu.getHeight()*(2-multiplier);
		}
		
		else if ("btnMenuExport".equalsIgnoreCase(btnMenu.getName())){
			offsetY=btnMenu.getY()-btnMenu.getHeight()*(3-multiplier);
		}
		
		else if ("btnMenuSettings".equalsIgnoreCase(btnMenu.getName())){
			offsetY=btnMenu.getY()-btnMenu.getHeight()*(4-multiplier);
		}
		
		else if ("btnMenuExternal".equalsIgnoreCase(btnMenu.getName())){
			offsetY=btnMenu.getY()-btnMenu.getHeight()*(5-multiplier);
		}
		
		return offsetY;
	}
	
	private void createCheckScrollButton(final String shifr) {
		final JToggleButton tglbtnCreate = new JToggleButton(new NodeInfo(shifr).nodeName);
        tglbtnCreate.setName("tglbtnCheck" + shifr );
        tglbtnCreate.setBorder(new RoundedBorder(15));
        tglbtnCreate.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
            	  									
            	  JToggleButton b = (JToggleButton) e.getSource();
            	  System.out.println("click " + b.getName());
            	  int i=0;
            	  int selectedIndex=0;
            	  List<JToggleButton> list = getListCheckScrollButtons();
            	  for (JToggleButton btn : list) {
            	          if ( btn.isSelected() ) {
            	           btn.setSelected(false);
            	         }
            	          // selectedIndex stays 0 if the source is not found in the panel list.
            	          if (b==btn) selectedIndex=i; 
            	         i++;
            	  }
            	  // The loop above cleared every button, this one included, so this line always
            	  // reselects the clicked button and exactly one stays selected.
            	  if ( ! b.isSelected() ) b.setSelected(true);
            	  
            	  if (b.getName().endsWith("DI")){ //сведения из ИЗО
            		  treeNodeSetSelect("DI");  
            	  }
            	  else{
            		  // The shifr is read back from the name "tglbtnCheck" + shifr. The last three
            		  // characters are used if they parse as an integer, otherwise the last two.
            		  // So a shifr must be a 2-character code or a 3-digit number. For "16" the
            		  // tail "k16" fails to parse and "16" is used.
            		  String shifrClick = b.getName().substring(b.getName().length() - 3, b.getName().length());
            		  try{
            		      Integer.parseInt(shifrClick);
              			} catch( NumberFormatException ee )  // шифр из двух символов
              			{
              				shifrClick = b.getName().substring(b.getName().length() - 2, b.getName().length());
              			}
            		  treeNodeSetSelect(shifrClick);
            	  }
            	  
            	  setCheckScrollButtonAdjustable(selectedIndex, list);
	          }
        });
        
		panel_Buttons.add(tglbtnCreate);
	}


	/**
	 * Call this once, after all toggle buttons are added, because each call appends another
	 * 20-pixel strut after them. With no buttons the width stays at its default of 100.
	 */
	private void initCheckScrollButtons() {

		List<JToggleButton> list = getListCheckScrollButtons();

		
		if (list.size() > 0) {

			Component horizontalStrut_2 = Box.createHorizontalStrut(20);
			panel_Buttons.add(horizontalStrut_2);

			int widthMax = 0;
			for (JToggleButton b : list) {
				if (widthMax < b.getPreferredSize().width) {
					widthMax = b.getPreferredSize().width;
				}
			}

			widthCheckScrollButton = widthMax;

			JScrollBar horizontal = scrollPane_Buttons.getHorizontalScrollBar();

			// This treats every button as wide as the widest one, for example width 120 with 10
			// buttons gives a maximum of 1200.
			horizontal.setMaximum((widthMax)
					* list.size());

			scrollPane_Buttons.validate();

		}
	}

	/**
	 * Only toggle buttons are kept, in panel order, so struts are skipped and the indexes match
	 * the visual order used for scrolling.
	 */
	private List<JToggleButton> getListCheckScrollButtons() {
		List<JToggleButton> listScrollButtons = new ArrayList<JToggleButton>();
		Component[] components = panel_Buttons.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JToggleButton) {
				listScrollButtons.add((JToggleButton) components[i]);
			}
		}
		return listScrollButtons;
	}

	/**
	 * Returns the index of the first selected button, or -1 when none is selected.
	 */
	private int getSelectedCheckScrollButton(List<JToggleButton> list) {
		int selectedIndex = -1;
		for (int i = 0; i < list.size(); i++) {
			JToggleButton b = list.get(i);
			if (b.isSelected()) {
				System.out.println("button is selected: " + b.getName());
				selectedIndex = i;
				break;
			}
		}
		return selectedIndex;
	}

	private void clickCheckScrollToRight() {
		List<JToggleButton> list = getListCheckScrollButtons();
		int selectedIndex = getSelectedCheckScrollButton(list);

		if (selectedIndex != -1 && selectedIndex < list.size() - 1) {
			JToggleButton b = list.get(selectedIndex);
			b.setSelected(false);

			// doClick runs the neighbour's listener, which redoes the single-selection pass,
			// selects its tree node and scrolls the strip. On the last button nothing happens.
			list.get(selectedIndex + 1).doClick();
		}

	}

	private void clickCheckScrollToLeft() {
		List<JToggleButton> list = getListCheckScrollButtons();
		int selectedIndex = getSelectedCheckScrollButton(list);

		if (selectedIndex != -1 && selectedIndex > 0) {
			JToggleButton b = list.get(selectedIndex);
			b.setSelected(false);

			// Works like moving right; on the first button nothing happens.
			list.get(selectedIndex - 1).doClick();
		}
	}

	/**
	 * Worked example with button width 100, selected index 5 and view width 950: 500 + 100 + (100
	 * - 950) / 2 = 600 - 425 = 175. The division truncates, and the scroll bar model clamps the
	 * value into its range, so the negative values from the first buttons end up as 0.
	 */
	private void setCheckScrollButtonAdjustable(int selectedIndex, List<JToggleButton> list) {

		JScrollBar horizontal = scrollPane_Buttons.getHorizontalScrollBar();
		//выставление по середине !

		int widthFrameVisibleScrollButtons = 950;
		// The width is 0 until the pane is laid out, so the preset 950 is used before then.
		if (scrollPane_Buttons.getWidth() > 0) {
			widthFrameVisibleScrollButtons = scrollPane_Buttons.getWidth();
		}
		horizontal.setValue((widthCheckScrollButton) * selectedIndex
				+ widthCheckScrollButton
				+ (widthCheckScrollButton - widthFrameVisibleScrollButtons) / 2);

	}
	
	private void treeNodeSetSelect(String shifrToSelect){
		
		// The walk starts after the root because the root holds a String, not a NodeInfo. Every
		// other node must hold a NodeInfo or the cast throws ClassCastException. The order is
		// preorder.
		DefaultMutableTreeNode currentNode=(DefaultMutableTreeNode) RootTree.getNextNode();
		String sShifrNodeTmp="";

		while(currentNode != null){
				Object nodeInfo = currentNode.getUserObject();
				NodeInfo TreeNode = (NodeInfo) nodeInfo;
				sShifrNodeTmp=TreeNode.nodeId;
				// The first matching node wins. If none matches, the selection is left as it was.
				if (sShifrNodeTmp.equals(shifrToSelect)){
					tree.setSelectionPath(new TreePath(currentNode.getPath()));
					tree.scrollPathToVisible(new TreePath(currentNode.getPath()));
					break;
				}				
			currentNode = (DefaultMutableTreeNode) currentNode.getNextNode();
		}

	}

}
