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
import java.awt.CardLayout;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;
import javax.swing.text.NumberFormatter;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;
import kdTools.fnc;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.h2.tools.DeleteDbFiles;
import org.h2.tools.Restore;
import org.h2.tools.RunScript;
import reports.ListsForImportReport;

/**
 * The frame's state lives in fields that all its listeners share: the keys of the current
 * election, the static redraw flags read by ShifrPanel, and the connections DBconnection and
 * DB_Attach, which restore and the save for other campaigns close and replace at run time.
 * Anonymous listeners read these fields through the enclosing instance, so they see the reopened
 * connections. Form panels get a connection when they are created, which is why those handlers
 * call FillTree: it removes the old panels, and later selections create new ones.
 */
public class dlgKDList extends JFrame {

	//------------------------------------------------------------
	// Блок переменных
	//------------------------------------------------------------
	
	private static final long serialVersionUID = 4069837715927590440L;
	
	private JPanel contentPane;
	private JPanel panel_SubjVidvOwn;
	private JPanel panel_ParentOWN;
	/**
	 * Card-layout host for the per-code form panels. Each child is named by GetNameShifrPanel and
	 * found again by that name in ShifrPanel and GetComponentPanel_OWN, so every child added here
	 * must carry a non-null name.
	 */
	public JPanel panel_OWN;
	/**
	 * Holds one node per used category code under RootTree; its selection listener shows the
	 * matching form panel and highlights the matching toggle button in the row above.
	 */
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
	/**
	 * Static because the static SetMenuItem shows or hides this export item; it is assigned in the
	 * constructor, so SetMenuItem only works once a dlgKDList has been built.
	 */
	private static JMenuItem mntmNewMenuItem_8;
	private JMenuItem mntmNewMenuItem_9;
	/**
	 * Static for the same reason: SetMenuItem makes this consent report item visible on every
	 * call.
	 */
	private static JMenuItem mntmNewMenuItem_10;
	private JMenu menu_6;
	private JMenuItem mntmSP_PP;
	private JMenuItem mntmZayavDoverCand;
	private JMenuItem mntmZayavDoverPP;
	private JMenuItem mntmZayavUpolPP;
	private JMenuItem mntmZayavUpolCand;
	private JMenuItem mntmZayavUpolRegO;
	/**
	 * Static so SetMenuItem can hide it; FillTree first shows it when code 144 is used and
	 * SetMenuItem may then hide it again.
	 */
	private static JMenu mnDoverPP;
	private JMenu mnDoverKand;
	private JMenu mnUpolPP;
	private JMenu mnUpolKand;
	private JMenu mnUpolRegO;
	/**
	 * Static so SetMenuItem can hide the financial representative item for certain kinds of
	 * election.
	 */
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
	/**
	 * Header text written by the static ChangeSubjVidv with the association name or the
	 * candidate's details; it stays null until the constructor has created it.
	 */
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
	/**
	 * Result of the save-for-other-campaigns thread. The wait window's close handlers read it to
	 * choose between a wait message while saving runs and an error message after a failure.
	 */
	private boolean bContinueSaveDB = true; 
	/**
	 * Copied from clMergeDataToMainDB.bCancel after a merge; when true, the import skips its pause
	 * and suppresses its error messages because the user stopped it.
	 */
	private boolean bCancelUser = false;
	/**
	 * Set when the user agrees to include the attachments database in the save for other
	 * campaigns; it decides whether DB_Attach is shut down, copied and reopened as well.
	 */
	private boolean bExpAttaches=false;
	/**
	 * Export status shared between ExpBD's background thread and its wait window listeners; any
	 * failure clears it, so closing the window then reports an error instead of asking to wait.
	 */
	private boolean bContinueWaitExpBD = true;
	/**
	 * Set only after the exported file has been renamed to .kdi; together with bContinueWaitExpBD
	 * it gates the success message.
	 */
	private boolean bDB_exp = false;
	
	/**
	 * Category flags filled by createNodes from fixed indices of arrUseShifr; each one marks a
	 * code as used in the current election and decides whether its tree node and toggle button are
	 * created.
	 */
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
	private boolean bPodp=false;
	/**
	 * False while the constructor performs its own click on the election item and set true at the
	 * constructor's end. With a single election in the database this makes the first click load it
	 * and later clicks only show a message.
	 */
	private boolean bShow=false;
	/**
	 * Set true by AutoSaver before scheduling and again after every autosave run; the scheduled
	 * task checks it before each backup.
	 */
	private boolean bCanSave=false;
	private boolean bFrameContolStart = false; // для открытия окна настроек выполнения
	private boolean bFrameAutoSave = false; // для открытия окна справочника авто дополнений
	private boolean bFrameOtchetMach = false; // для открытия окна отчета по машинам
	private boolean bFrameViewOtchetShifrByFIO = false; // для открытия окна отчета по шифрам по ФИО
	private boolean bClsOrg = false; // для открытия окна классификатора организаций
	private boolean bLoadTxtFiles = false; // для открытия окна загрузки TXT файлов
	private boolean bAbout = false; // для открытия окна О программе

	/**
	 * Set by createNodes to 245 or 137, whichever union code is used; 137 is assigned second, so
	 * it wins when both are used.
	 */
	public static String sShifrUnion = "";
	
	/**
	 * Program folder from the constructor; the database files, the backups, tmp and restore
	 * folders and the report templates are all resolved under it.
	 */
	private String sPath;
	/**
	 * Number of hours added to the current time when export and autosave file names are built.
	 */
	private int offsetUTC;
	
	private String sNameBD="KDLg"; //имя БД с данными
	private String sNameBDAttach="kdli"; //имя БД для хранения бинарных файлов
	private String sUser="kdl"; //имя пользователя БД
	private String sBackupCatalog="backups"; //имя папки для хранения бекапов
	private String sCatalogTmpAttach="tmp"; //имя папки для хранения загруженных файлов для печати
	private String sRptTemplatesCatalog="Templates"; //имя папки для сохранения шаблонов отчетов

	/**
	 * DISTRMODE from KD_CONFIG: 0, 1 or 2 selects IZORegim, KomissRegim or CandidateRegim and the
	 * window title. It is static because the static ChangeSubjVidv and SetMenuItem read it.
	 */
	public static String sDistrMode;
	/**
	 * Result of GetMode, 0 or 2, or empty when DISTRMODE holds another value. It is passed to
	 * clUseShifr and to kdService.GetNameFromShifr, and GetNameShifrPanel uses it to pick
	 * pnlAnketa panels in mode 2.
	 */
	private String sModeFillShifr="";
	/**
	 * VIDVIBREF of the selected election; ReportStart checks apply only when it is 2, and the tree
	 * listener's save prompt skips elections where it is 1.
	 */
	private String sVidVibRefCurrent="";
	/**
	 * UROVPROVED of the selected election; with VIDVIBREF 2 and a value of 1 or 2 it makes
	 * FillTree show the internal-check menu outside mode 2.
	 */
	private String sUrovProvedCurrent = "";
	
	private String sPathFileImpDB=null; //имя файла для импорта
	private String sPathSave="";
	private String sNameVib="";
	private String sIdVib_Old=""; //сохраняем код старого вида (для расчета денежных средств при возврате в список видов с окна суб'ектов и видов данного шифра)

	/**
	 * IDUNION of the T_UNION row for the current election; nearly every report, form panel, import
	 * and export call receives it.
	 */
	private String sIdUnion="";
	private String sShifrNode; //Шифр раздела выбранный в Общем списке видов
	/**
	 * IDVBR of the selected election; it is empty until one is chosen, and several handlers refuse
	 * to act or skip the tree rebuild while it is empty.
	 */
	private String sIdCurrentVib="";

	private String sTemp="";
	
	/**
	 * Folder chosen for the import of prepared files; it is handed to frLoadTxtFiles.
	 */
	private String sPathLoadFiles=null;
	/**
	 * Export target path without extension: ExpBD strips a .kdi suffix, and the background thread
	 * appends .h2.db, .kdi and .trace.db to this base name.
	 */
	private String sPathCreateBackupToImp=null;

	/**
	 * Static hidden root of the tree model; FillTree empties and refills this same node rather
	 * than creating a new root.
	 */
	private static DefaultMutableTreeNode RootTree = new DefaultMutableTreeNode("Категории сведений");
	private DefaultMutableTreeNode nodeSelected; //выделенная нода
	private DefaultMutableTreeNode nodeSelected_old; //ранее выделенная нода

    /**
     * Shared scratch result set and statement used by the constructor, the election-selection
     * handler and checkKosyakFCI. They are fields rather than locals, so these users must not run
     * at the same time.
     */
    private ResultSet rsTemp;
	private PreparedStatement statementTemp;
	
	/**
	 * Connection to the imported .kdi file, opened read-only by ImpOtherComp and set to null after
	 * its SHUTDOWN.
	 */
	private Connection DB_add = null;
	/**
	 * Connection to the attachments database named by sNameBDAttach, opened near the end of the
	 * constructor.
	 */
	private Connection DB_Attach = null;
	
	/**
	 * Main data connection passed in by the caller; restore and the save for other campaigns
	 * replace it with a new connection after SHUTDOWN.
	 */
	private Connection DBconnection = null;
	/**
	 * Database created by ExpBD at the chosen export path; it receives the copied data and is shut
	 * down before its file is renamed.
	 */
	private Connection DB_new = null;	
	
	SimpleDateFormat formatDate=new SimpleDateFormat("dd.MM.yyyy");

	/**
	 * Child windows. Each has a matching b flag that its window listener sets and clears, so a
	 * second request brings the open window to front instead of creating another.
	 */
	private frAutoSave frameAutoSave;
	private frViewOtchetMach frameViewOtchetMach;
	private frViewOtchetShifrByFIO frameViewOtchetShifrByFIO;
	private frChangeVib frameChangeVib;
	private frClsOrg frameClsOrg;
	private frAbout frameAbout;
	private frLoadTxtFiles frameLoadTxtFiles;
	private frWaitExport frameWaitExport;


	private clStartHelp kdlHelp=new clStartHelp();
	/**
	 * This field has the same name as its class kdFuncLbr.DBfunctions; Java resolves a simple name
	 * to the variable first, so every DBfunctions.X call in this class goes through this instance.
	 */
	private DBfunctions DBfunctions=new DBfunctions();
	
	/**
	 * Size of the sMasShifrs array created when the class loads; createNodes blanks this many
	 * entries before replacing the array.
	 */
	private static int nMaxShifrs=30;
	private int nTemp;
	private int nCountCateg;
	private static int nMaxIndex=55; //максимальный индекс в списке видов/разделов (НЕ обносить, если не добавили!!)
	private int widthCheckScrollButton = 100; //ширина кнопок Scroll Check 

	private String sFP1031 = "";

	/**
	 * Codes of the categories in use, filled by createNodes from clUseShifr. Readers such as
	 * FillTree stop at the first empty or null entry.
	 */
	private static String[] sMasShifrs = new String[nMaxShifrs];
	/**
	 * Genitive month names indexed by month number minus one; f_GetTextDateGolVib uses them, so
	 * month 3 gives марта.
	 */
	static final String[] RU_MONTHS_ROD = {"января", "февраля", "марта","апреля","мая", "июня", "июля", "августа","сентября", "октября", "ноября","декабря"};
	/**
	 * Nominative month names used by f_GetTextDatePublicVib for the month-and-year text.
	 */
	static final String[] RU_MONTHS_IM = {"январь", "февраль", "март","апрель","май", "июнь", "июль", "август","сентябрь", "октябрь", "ноябрь","декабрь"};
	
	/**
	 * Arrow icons for the details toggle: down while the details row is collapsed, up while it is
	 * shown.
	 */
	private ImageIcon imgArrowDown = new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/down20.png"));
	private ImageIcon imgArrowUp = new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/up20.png"));

	/**
	 * Single-thread scheduler of the autosave task; AutoSaver shuts the old one down and waits for
	 * it before creating a new one.
	 */
	private ScheduledExecutorService service;
	/**
	 * Handle of the scheduled autosave task; AutoSaver cancels it before scheduling again.
	 */
	private ScheduledFuture<?> rt;

	/**
	 * Usage entries returned by clUseShifr.f_InitUseShifr; createNodes reads bUse at fixed
	 * indices, such as 0 for 137, 1 for 245 and 5 for DI.
	 */
	clUseShifr.UseShifr[] arrUseShifr;
	
	/**
	 * Key listener attached to the backup menu item; it carries the F10 and F12 shortcuts.
	 */
	MyMenuKeyListener myMenuKeyListener = new MyMenuKeyListener();
	private JMenu menu_CandSF;
	private JMenuItem menuItemRptSF;
	private JMenu mnNewMenu_InsideTest;
	private JMenuItem mntmInsideAllProp;
	private JMenuItem mntmInsideAllMaj;
	/**
	 * Viewport of the toggle-button row. Both scroll bars are hidden, so the row scrolls only when
	 * code sets the horizontal bar's value.
	 */
	private JScrollPane scrollPane_Buttons;
	/**
	 * One-row GridLayout holding the leading strut horizontalStrut_1, one toggle button per
	 * top-level code and a trailing strut. GridLayout gives every cell the same width, which
	 * setCheckScrollButtonAdjustable relies on.
	 */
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

	/**
	 * Popup menus opened by the toolbar buttons; they hold the items and submenus the constructor
	 * builds, while the menu bar itself stays hidden.
	 */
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
	 * Shows the wait cursor over the whole window by making the top-level glass pane visible with
	 * WAIT_CURSOR. The component must already sit in a window whose top-level ancestor is a
	 * RootPaneContainer, otherwise the cast or the call fails. Each call should be paired with
	 * stopWaitCursor.
	 */
	public static void startWaitCursor(JComponent component) {
		// component - component to get its top level container
		RootPaneContainer root = ((RootPaneContainer) component
				.getTopLevelAncestor());
		Component glassPane = root.getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		glassPane.setVisible(true);

	}

	/**
	 * Undoes startWaitCursor by restoring the default cursor and hiding the glass pane of the same
	 * top-level window.
	 */
	public static void stopWaitCursor(JComponent component) {
		// component - top level container
		RootPaneContainer root = ((RootPaneContainer) component
				.getTopLevelAncestor());
		Component glassPane = root.getGlassPane();
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		glassPane.setVisible(false);

	}

	/**
	 * Walks up the parent chain from the given component and returns the first JOptionPane it
	 * meets, or the component itself when it is one.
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
	
	/**
	 * Border that draws a rounded rectangle with the given corner arc; the toggle buttons use it
	 * with radius 15.
	 */
	private static class RoundedBorder implements Border { 
	    private int radius; 

	    RoundedBorder(int radius) { 
	        this.radius = radius; 
	    }

	    /**
	     * Insets grow with the radius so the text clears the curve: radius 15 gives top 16, left
	     * 16, bottom 17 and right 15.
	     */
	    public Insets getBorderInsets(Component c) {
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
	        // Width and height are reduced by one so the right and bottom strokes fall inside the
	        // component's bounds.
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
	 * Returns the y offset, relative to the pressed button, at which a toolbar popup opens: the
	 * button's y minus the heights of the buttons above it. With btnMenuAction visible and every
	 * button 40 high, Export sits at y 120 and gets 120 - 40*3 = 0; with btnMenuAction hidden,
	 * Export sits at y 80 and the multiplier drops one button, giving 80 - 40*2 = 0. An unknown
	 * name returns 0.
	 */
	private int PopupOffsetGetY(JButton btnMenu){
		int offsetY=0;
		int multiplier=0; //поправка смещения, когда кнопка btnMenuAction скрыта
		
		// btnMenuAction is hidden when the database holds a single election, which moves every
		// other button up one slot.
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
	
	/**
	 * Adds one toggle button for a category code to panel_Buttons. It is labelled with the same
	 * name the tree node shows and named tglbtnCheck plus the code, so the click handler can
	 * recover the code from the name. A click deselects the other toggles, keeps the clicked one
	 * selected, selects the matching tree node and scrolls the row to centre the button.
	 */
	private void createCheckScrollButton(final String shifr) {
		// A NodeInfo is built only for its display name, so the label follows sModeFillShifr and
		// the suffixes added for 148, 189 and 316.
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
            	  // Every selected button, the clicked one included, is deselected here;
            	  // selectedIndex records the clicked button's position in panel order.
            	  for (JToggleButton btn : list) {
            	          if ( btn.isSelected() ) {
            	           btn.setSelected(false);
            	         }
            	          if (b==btn) selectedIndex=i; 
            	         i++;
            	  }
            	  // Reselects the clicked button, which is needed because clicking an already
            	  // selected toggle deselects it; exactly one button ends up selected.
            	  if ( ! b.isSelected() ) b.setSelected(true);
            	  
            	  // The DI button stands for the DI parent node, whose id is not numeric.
            	  if (b.getName().endsWith("DI")){ //сведения из ИЗО
            		  treeNodeSetSelect("DI");  
            	  }
            	  else{
            		  // The code is taken from the end of the name: tglbtnCheck245 yields 245,
            		  // while tglbtnCheck16 yields k16, which fails to parse, so the last two
            		  // characters, 16, are used instead.
            		  String shifrClick = b.getName().substring(b.getName().length() - 3, b.getName().length());
            		  try{
            		      Integer.parseInt(shifrClick);
              			} catch( NumberFormatException ee )  // шифр из двух символов
              			{
              				shifrClick = b.getName().substring(b.getName().length() - 2, b.getName().length());
              			}
            		  treeNodeSetSelect(shifrClick);
            	  }
            	  
            	  // Recentres the row on the clicked button.
            	  setCheckScrollButtonAdjustable(selectedIndex, list);
	          }
        });
        
		panel_Buttons.add(tglbtnCreate);
	}


	/**
	 * Finishes the toggle row after createNodes: it appends a trailing strut, stores the widest
	 * button's preferred width in widthCheckScrollButton and sets the hidden horizontal bar's
	 * maximum to that width times the number of buttons, so 8 buttons at 150 give 1200. Nothing
	 * happens when no button was added.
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

			horizontal.setMaximum((widthMax)
					* list.size());

			scrollPane_Buttons.validate();

		}
	}

	/**
	 * Returns the toggle buttons of panel_Buttons in panel order, skipping the struts, so each
	 * index matches the order in which createNodes added the codes.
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
	 * Index of the first selected button in the list, or -1 when none is selected.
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

	/**
	 * Moves the selection one button to the right by clicking the next button, whose own handler
	 * selects the tree node and recentres the row. Nothing happens on the last button or when no
	 * button is selected.
	 */
	private void clickCheckScrollToRight() {
		List<JToggleButton> list = getListCheckScrollButtons();
		int selectedIndex = getSelectedCheckScrollButton(list);

		if (selectedIndex != -1 && selectedIndex < list.size() - 1) {
			JToggleButton b = list.get(selectedIndex);
			b.setSelected(false);

			list.get(selectedIndex + 1).doClick();
		}

	}

	/**
	 * Mirror of clickCheckScrollToRight: clicks the previous button, and does nothing on the first
	 * button or when no button is selected.
	 */
	private void clickCheckScrollToLeft() {
		List<JToggleButton> list = getListCheckScrollButtons();
		int selectedIndex = getSelectedCheckScrollButton(list);

		if (selectedIndex != -1 && selectedIndex > 0) {
			JToggleButton b = list.get(selectedIndex);
			b.setSelected(false);

			list.get(selectedIndex - 1).doClick();
		}
	}

	/**
	 * Scrolls the row so the button at selectedIndex sits in the middle of the view. One cell is
	 * added for the leading strut, then half of the view width minus one cell is subtracted: with
	 * cells 150 wide, a 950-pixel view and index 3, 450 + 150 + (150 - 950) / 2 = 200. Before the
	 * pane is laid out its width is 0, and 950 is assumed.
	 */
	private void setCheckScrollButtonAdjustable(int selectedIndex, List<JToggleButton> list) {

		JScrollBar horizontal = scrollPane_Buttons.getHorizontalScrollBar();
		//выставление по середине !

		int widthFrameVisibleScrollButtons = 950;
		if (scrollPane_Buttons.getWidth() > 0) {
			widthFrameVisibleScrollButtons = scrollPane_Buttons.getWidth();
		}
		horizontal.setValue((widthCheckScrollButton) * selectedIndex
				+ widthCheckScrollButton
				+ (widthCheckScrollButton - widthFrameVisibleScrollButtons) / 2);

	}
	
	/**
	 * Searches the tree in preorder from the first node after RootTree, then selects and scrolls
	 * to the first node whose nodeId equals the given code. An unknown code leaves the selection
	 * as it was. Every node below the root must carry a NodeInfo for the cast to succeed.
	 */
	private void treeNodeSetSelect(String shifrToSelect){
		
		DefaultMutableTreeNode currentNode=(DefaultMutableTreeNode) RootTree.getNextNode();
		String sShifrNodeTmp="";

		while(currentNode != null){
				Object nodeInfo = currentNode.getUserObject();
				NodeInfo TreeNode = (NodeInfo) nodeInfo;
				sShifrNodeTmp=TreeNode.nodeId;
				if (sShifrNodeTmp.equals(shifrToSelect)){
					tree.setSelectionPath(new TreePath(currentNode.getPath()));
					tree.scrollPathToVisible(new TreePath(currentNode.getPath()));
					break;
				}				
			currentNode = (DefaultMutableTreeNode) currentNode.getNextNode();
		}

	}



	/**
	 * Logging, name lookup and shared colours; it is declared here between methods but, like every
	 * field initialiser, runs before the constructor body.
	 */
	private kdService kdService = new kdService();
	
	
	/**
	 * Seeds OKRUGS_MAKET for the current election once. When no row exists for sIdCurrentVib, the
	 * rows of TVD with VIDTVD 3 and a district number are copied in NUMOKR order, with ROWNUM
	 * supplying NUMPP. SQL errors are printed and logged, not shown to the user.
	 */
	private void fillDefaultOkrugs() {
		try {
			PreparedStatement stSQL = DBconnection.prepareStatement("Select Count(1) From OKRUGS_MAKET where IDVBR = ? ");
			stSQL.setString(1, this.sIdCurrentVib);
			ResultSet rs = stSQL.executeQuery();
			rs.next();
			int nCount = rs.getInt(1);
			rs.close();
			stSQL.close();
			// Because of the count check, repeated calls for the same election insert nothing, and
			// rows the user already has are left as they are.
			if (nCount == 0) {
				stSQL = DBconnection
						.prepareStatement("Insert Into OKRUGS_MAKET (IDVBR, NUMOKR, NAMEOKR, KOLMAN, "
								+ "KOKR, SUBJCODE, NUMPP) "
								+ "Select IDVBR, NUMOKR, NAMOKR, KOLMAN, KOKR, SUBJCODE, ROWNUM "
								+ "From TVD"
								+ " where IDVBR = ? and VIDTVD = 3 and NUMOKR is not null Order By NUMOKR");
				stSQL.setString(1, sIdCurrentVib);
				stSQL.executeUpdate();
				stSQL.close();
				DBconnection.commit();
			}
		} catch (SQLException se) {
			se.printStackTrace();
			System.out.println("H2 SQL Exception: " + se);
			kdService.WriteLog("KDL_KDList_014_zzz", "dlgKDList", se.getMessage());
		}
	}

	/**
	 * Opens the About window, or brings it to front when bAbout says it is open. The window is
	 * created on the event thread; its listener sets bAbout when it is activated, clears it when
	 * it is closed and brings the window back to front each time it loses focus.
	 */
	private void RunMenuAbout() {
		if (bAbout) {
			frameAbout.toFront();
			frameAbout.repaint();
			}
		if (!bAbout) {
			  EventQueue.invokeLater(new Runnable() {
			   public void run() {
			    try {
			     frameAbout = new frAbout( DBconnection);
			     frameAbout.setLocationRelativeTo(null);
			     frameAbout.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					
			     frameAbout.setVisible(true);
			     frameAbout.addWindowListener(new WindowListener() {
					@Override
					public void windowActivated(WindowEvent event) {
						bAbout = true;
					}
			
					@Override
					public void windowClosed(WindowEvent event) {
						bAbout = false;
					}
			
					@Override
					public void windowClosing(WindowEvent arg0) {
					}
			
					@Override
					public void windowDeactivated(WindowEvent arg0) {
						frameAbout.toFront();
					}
			
					@Override
					public void windowDeiconified(WindowEvent arg0) {
					}
			
					@Override
					public void windowIconified(WindowEvent arg0) {
					}
			
					@Override
					public void windowOpened(WindowEvent arg0) {
					}
				});

			    } catch (Exception e) {
			           e.printStackTrace();
			    }
			   }
			  });
			  
		}
	}
	
	/**
	 * Checks that every core table can be read by running one UNION of count(*) queries. The
	 * counts are not read; the query only has to execute. Any SQLException, such as a missing or
	 * unreadable table, shows a message that points to restoring from the backups folder and
	 * returns false, and the constructor then does not start autosave.
	 */
	private boolean TestDB() {
		boolean bOK = true;
    	try {
			PreparedStatement stSQL = DBconnection.prepareStatement("select count(*) from t_union where rownum>0 "
					+ "union "
					+ "select count(*) from persona where rownum>0 "
					+ "union "
					+ "select count(*) from persona_ro where rownum>0 "
					+ "union "
					+ "select count(*) from reggr where rownum>0 "
					+ " union "
					+ "select count(*) from reggrterr where rownum>0 "
					+ " union "
					+ "select count(*) from t_189 where rownum>0 "
					+ " union "
					+ "select count(*) from t_316 where rownum>0 "
					+ " union "
					+ "select count(*) from t_148 where rownum>0 "
					+ " union "
					+ "select count(*) from persona_obr where rownum>0 "
					+ " union "
					+ "select count(*) from persona_sudim where rownum>0 "
					+ " union "
					+ "select count(*) from t_di where rownum>0 "
					+ " union "
					+ "select count(*) from t_di_331 where rownum>0"
					+ " union"
					+ " select count(*) from t_di_332 where rownum>0 "
					+ " union "
					+ "select count(*) from t_di_333 where rownum>0"
					+ " union "
					+ "select count(*) from t_di_334 where rownum>0 "
					+ " union "
					+ "select count(*) from t_di_335 where rownum>0"
					+ " union "
					+ "select count(*) from t_di_339 where rownum>0 "
					+ "union "
					+ "select count(*) from t_di_345 where rownum>0 "
					+ " union "
					+ "select count(*) from t_di_332detail where rownum>0 "
					+ " union "
					+ "select count(*) from t_305 where rownum>0 "
					+ " union "
					+ "select count(*) from t_doverupol where rownum>0"
					+ " union "
					+ "select count(*) from attach_docs where rownum>0");
    		// Executing the query is the test; the result set is closed without reading a row.
    		ResultSet rs = stSQL.executeQuery();
    		
    		rs.close();
			
			stSQL.close();
		} catch (SQLException se) {
			se.printStackTrace();
			bOK = false;
			JOptionPane.showMessageDialog(null,
					"Обнаружено нарушение целостности базы данных из-за внутреннего сбоя. "
							+ "\n"
							+ "Выполните восстановление из резервной копии (каталог \\"
							+ sBackupCatalog
							+ ", пункт меню Настройки). "
							+ "\n" + "Продолжение работы может привести к потере данных.",
					"Проверка БД", JOptionPane.INFORMATION_MESSAGE);
		}
		return bOK;
	}

	/**
	 * Keeps a copy of an H2 data file before a restore replaces it, then deletes that database's
	 * files from sPath with DeleteDbFiles so Restore starts from a clean folder. The copy is
	 * written to sPath/sCatalogRestore/restore_<name>_<ddMMyyyy_HH_mm_ss>.h2.db. A missing source
	 * file returns at once and deletes nothing, and an IOException while copying skips the delete,
	 * because both steps sit in the same try block.
	 */
	private void CopyFileToRestore(File fileDB_old, String sNameDB,
			String sCatalogRestore) {

		if (!fileDB_old.exists()) {
			return;
		}

		InputStream inStream = null;
		OutputStream outStream = null;

		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy_HH_mm_ss");
			String sNameFile = "restore_" + sNameDB + "_" + formatDate.format(new Date()) + ".h2.db";
			
			inStream = new FileInputStream(fileDB_old);
			outStream = new FileOutputStream(new File(sPath + File.separator + sCatalogRestore + File.separator
					+ sNameFile));

			// Copy buffer of 100*1024*1000 = 102,400,000 bytes, allocated on each call.
			byte[] buffer = new byte[100 * 1024 * 1000];
			int length;
			// копируем байты из входного потока в выходной
			while ((length = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}

			inStream.close();
			outStream.close();

			// DeleteDbFiles removes all files of the named database in the folder, so it runs only
			// after the copy has finished and both streams are closed.
			String[] clearDB = { "-dir", sPath, "-db", sNameDB };

			try {
				DeleteDbFiles.main(clearDB);

			} catch (SQLException e1) {
				e1.printStackTrace();
				kdService.WriteLog("KDL_dlgKDList_025", "dlgKDList DeleteDbFiles " + sNameDB, e1.getMessage());
			}

		} catch (IOException e1) {
			e1.printStackTrace();
			kdService.WriteLog("KDL_dlgKDList_024", "dlgKDList restore move file db " + sNameDB, e1.getMessage());
		}

	}

	
	/**
	 * Shortcuts on the backup menu item: F10 and F12 act on key press, while typed and released
	 * events only print the key and the item text to the console.
	 */
	private class MyMenuKeyListener implements MenuKeyListener
	{

	    @Override
	    public void menuKeyTyped(MenuKeyEvent e)
	    {

	        // The last element of the menu path is the item that receives the key event.
	        MenuElement []path = e.getPath();
	        JMenuItem item = (JMenuItem)path[path.length - 1];
	        System.out.println("Key typed 1: " + e.getKeyChar() + ", " + MenuKeyEvent.getKeyText(e.getKeyCode())
	                    + " on " + item.getText());
	    }

	    @Override
	    public void menuKeyPressed(MenuKeyEvent e)
	    {

	    	// F10: when kdobezlich.h2.db exists in the program folder, it is opened as sa and
	    	// passed with the main connection to kdService.ChangeDates; afterwards the temporary
	    	// connection is closed and the tree rebuilt.
	    	if ("F10".equals(MenuKeyEvent.getKeyText(e.getKeyCode()))) {
		    	String sNameDBtmp = "kdobezlich"; 
				File fFileKdl = new File (sPath + File.separator +  sNameDBtmp + ".h2.db");
				if (fFileKdl.getAbsoluteFile().exists()) {
			    	Connection DBconnTmp = DBfunctions.GetH2Connection("sa", "", sPath + File.separator +  sNameDBtmp);
				if (DBconnTmp != null) {
					try {
						kdService.ChangeDates( DBconnection, DBconnTmp);
						DBconnTmp.close();
						FillTree();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					
				}
				}
	    	}
	    	
	    	
	    	// F12 lets the user pick an SQL script and runs it against the main database.
	    	if ("F12".equals(MenuKeyEvent.getKeyText(e.getKeyCode()))) {
	       		MenuRunScript();
	    	}
	    }

	    @Override
	    public void menuKeyReleased(MenuKeyEvent e)
	    {
	    	
	        MenuElement []path = e.getPath();
	        JMenuItem item = (JMenuItem)path[path.length - 1];
	        System.out.println("Key typed 3: " + e.getKeyChar() + ", " + MenuKeyEvent.getKeyText(e.getKeyCode())
	                    + " on " + item.getText());
	    }

		
	}
	
	// Determines the cipher fill mode of the current election and switches the working regime
	private String GetMode(String sIdUnion) {
		String sModeFillShifr_ = "";
		String sVidVibRef_ = "";
		String sCodeSubjVidv_ = "";
		String sDistrMode_ = "";
		String sIdPersona_ = "";
		String sNameIzbirObj_ = "";
		// The row is looked up by the field sIdCurrentVib. If no row exists, next() returns false
		// and the first getString throws, so every value stays empty and the method falls through
		// to its last branch, returning 0.
		try {
			PreparedStatement statementTemp = DBconnection.prepareStatement("SELECT V.NAMEVIB, U.IDUNION, U.IDPERSONA, V.VIDVIBREF, "
					+ "(Select DISTRMODE From KD_CONFIG) DISTRMODE, U.CODESUBJVIDV, U.NAMEIZBIROBJ "
					+ "FROM VBRS V,T_UNION U where U.IDVBR=V.IDVBR and V.IDVBR=?");
			statementTemp.setString(1, sIdCurrentVib);
			ResultSet rsTemp = statementTemp.executeQuery();
			rsTemp.next();
			sVidVibRef_ = rsTemp.getString("VIDVIBREF");
			sCodeSubjVidv_ = rsTemp.getString("CODESUBJVIDV");
			sDistrMode_ = rsTemp.getString("DISTRMODE");
			sIdPersona_ = rsTemp.getString("IDPERSONA");
			sNameIzbirObj_ = rsTemp.getString("NAMEIZBIROBJ");
			rsTemp.close();
			statementTemp.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
			kdService.WriteLog("KDL_dlgKDList_026", "GetMode", e1.getMessage());
		}
		// First case, the union already names a candidate (IDPERSONA) or an association
		// (NAMEIZBIROBJ). In mode 2, with a nominating subject other than ПП, no association name
		// and VIDVIBREF other than 2, the fill mode is 2. Otherwise mode 0 gives 0 and switches to
		// IZORegim, mode 1 gives 0 and switches to KomissRegim, mode 2 gives 2, and any other
		// DISTRMODE leaves the result empty.
		if (!"".equals(sIdPersona_) && sIdPersona_ != null || !"".equals(sNameIzbirObj_) && sNameIzbirObj_ != null) {
			if ("2".equals(sDistrMode_) && !"ПП".equals(sCodeSubjVidv_)
					&& ("".equals(sNameIzbirObj_) || sNameIzbirObj_ == null) && !"2".equals(sVidVibRef_)) {
				sModeFillShifr_ = "2";
			} else {
				if ("0".equals(sDistrMode_)) {
					sModeFillShifr_ = "0";
					IZORegim();
				}
				if ("1".equals(sDistrMode_)) {
					sModeFillShifr_ = "0";
					KomissRegim();
				}
				if ("2".equals(sDistrMode_)) {
					sModeFillShifr_ = "2";
				}
			}
		} else if ("1".equals(sVidVibRef_)) {
			if (!"2".equals(sDistrMode_) && !"1".equals(sDistrMode_)) {
				sModeFillShifr_ = "0";
			} else {
				sModeFillShifr_ = "2";
			}
		} else if ("2".equals(sDistrMode_)) {
			sModeFillShifr_ = "2";
		} else {
			sModeFillShifr_ = "0";
		}
		return sModeFillShifr_;
	}
	
	/**
	 * Opens the data check window on the event thread with the current codes and union, calling
	 * ControlStart before it is shown. bFrameContolStart is set while the window is active and
	 * cleared when it closes; callers test it so a second check window is not started, and in mode
	 * 2 closing the window refreshes the header through ChangeSubjVidv.
	 */
	private void StartControlAllSved() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					final frControlAllSved frameControlAllSved = new frControlAllSved(
							DBconnection, DB_Attach, sMasShifrs, sIdUnion, false);

					frameControlAllSved.setLocationRelativeTo(null);

					frameControlAllSved
							.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					frameControlAllSved.ControlStart(DBconnection, sMasShifrs, sIdUnion);

					frameControlAllSved.setVisible(true);
					frameControlAllSved.addWindowListener(new WindowListener() {
						@Override
						public void windowActivated(WindowEvent event) {
							bFrameContolStart = true;
							// The check window shows the election name each time it is activated.
							frameControlAllSved.textPane.setText(sNameVib);
						}

						@Override
						public void windowClosed(WindowEvent event) {
							bFrameContolStart = false;
							// Checks may change the candidate's data in mode 2, so the header and
							// menus are refreshed after closing.
							if ("2".equals(sDistrMode)) {
								ChangeSubjVidv(DBconnection, sIdUnion);
							}
						}

						@Override
						public void windowClosing(WindowEvent arg0) {
						}

						@Override
						public void windowDeactivated(WindowEvent arg0) {
						}

						@Override
						public void windowDeiconified(WindowEvent arg0) {
						}

						@Override
						public void windowIconified(WindowEvent arg0) {
						}

						@Override
						public void windowOpened(WindowEvent arg0) {
						}
					});

				} catch (Exception e) {
					kdService.WriteLog("KDL_KDList_018", "dlgKDList", e.getMessage());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a two-line text from the voting date and the publication date, using the two
	 * formatters below.
	 */
	private String f_GetTextAddNameVib(Date dtDateGol, Date dtDateOBK, Date dtDateObeav){
		String sReturn = "";
		sReturn = "Дата голосования: " + f_GetTextDateGolVib(dtDateGol);
		
		sReturn = sReturn + "\nМесяц опубликования решения о назначении выборов: " + f_GetTextDatePublicVib(dtDateObeav);
		return sReturn;
	}

	/**
	 * Formats a date as day, genitive month name and year followed by года, so day 7 of month 3
	 * gives "7 марта <year> года". The parts are taken by formatting the date with yyyy, MM and dd
	 * and parsing the digits back to int, which drops leading zeros.
	 */
	private String f_GetTextDateGolVib(Date dtDateGol){
		String sReturn = "";

		SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy") ;
		SimpleDateFormat formatDateMonth = new SimpleDateFormat("MM") ;
		SimpleDateFormat formatDateDay = new SimpleDateFormat("dd") ;
		
		int nYearGol = Integer.parseInt(formatDateYear.format(dtDateGol));
		int nMonthGol = Integer.parseInt(formatDateMonth.format(dtDateGol));
		int nDayGol = Integer.parseInt(formatDateDay.format(dtDateGol));
		
		sReturn = nDayGol + " " + RU_MONTHS_ROD[nMonthGol-1] + " " + nYearGol + " года";

		return sReturn;
	}

	/**
	 * Formats only the month and year with the nominative month name, so month 3 gives "март
	 * <year> года".
	 */
	private String f_GetTextDatePublicVib(Date dtDateObeav){
		String sReturn = "";

		SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy") ;
		SimpleDateFormat formatDateMonth = new SimpleDateFormat("MM") ;
		SimpleDateFormat formatDateDay = new SimpleDateFormat("dd") ;
		
		int nYearResh = Integer.parseInt(formatDateYear.format(dtDateObeav));
		int nMonthResh = Integer.parseInt(formatDateMonth.format(dtDateObeav));
		
		sReturn = RU_MONTHS_IM[nMonthResh-1] + " " + nYearResh  + " года";

		return sReturn;
	}

  //идентификаторы данных для экспорта
	
private void MenuRunScript(){  //обработчик меню выполнения SQL-скрипта над БД
     String sUserBD = "sa";
     String sPathScriptFile;
     String sPassBD = "";
     boolean bContinue = true;
     
     // The file chooser captions are written into UIManager before the chooser is created, because
     // JFileChooser reads these defaults when it builds its UI; the same block is repeated before
     // each chooser in this class.
     UIManager.put ("FileChooser.cancelButtonText", "Отмена");
     UIManager.put ("FileChooser.cancelButtonToolTipText", "");
     UIManager.put ("FileChooser.lookInLabelText", "Каталог:");
     UIManager.put ("FileChooser.folderNameLabelText", "Путь:");
     UIManager.put ("FileChooser.filesOfTypeLabelText", " ");
     UIManager.put ("FileChooser.acceptAllFileFilterText", " ");
     UIManager.put ("FileChooser.fileNameLabelText", "Имя файла:");
     UIManager.put ("FileChooser.upFolderToolTipText", "Вверх");
     UIManager.put ("FileChooser.newFolderToolTipText", "Создать новый каталог");
     UIManager.put ("FileChooser.listViewButtonToolTipText", "Список");
     UIManager.put ("FileChooser.detailsViewButtonToolTipText", "Подробно");
     
     JFileChooser fileopen = new JFileChooser();
     fileopen.setCurrentDirectory(new File(sPath));
     fileopen.setDialogTitle("Выберите файл скрипта");
     FileNameExtensionFilter filter = new FileNameExtensionFilter("скрипты, *.sql","sql");
     fileopen.setFileFilter(filter);
     sPathScriptFile = null;
     	
     if (fileopen.showDialog(null, "Выбрать") == JFileChooser.APPROVE_OPTION){
           sPathScriptFile = fileopen.getSelectedFile().getPath();
           }

     // A cancelled dialog leaves the path null, and nothing runs.
     if ( !("".equals(sPathScriptFile)) && (sPathScriptFile != null)){
         try {
            // RunScript opens its own connection as sa with an empty password to the main database
            // file under sPath and executes the script there. On success every change flag is
            // raised so each panel redraws on its next display, and the tree is rebuilt.
            RunScript.execute("jdbc:h2:" + sPath + File.separator + sNameBD, sUserBD, sPassBD, sPathScriptFile, Charset.defaultCharset(), false);
		} catch (SQLException e1) {
			e1.printStackTrace();
			bContinue = false;
			kdService.WriteLog("KDL_dlgKDList_026", "dlgKDList restore from backup", e1.getMessage());
		}
        if (bContinue){
        	JOptionPane.showMessageDialog(null, "Скрипт выполнен.", "Внимание", JOptionPane.INFORMATION_MESSAGE);
        	bChange245 = true;
        	bChange16 = true;
        	bChange148 = true;
        	bChange189 = true;
        	bChange316 = true;
        	bChangeDI = true;
        	FillTree();
        }
     }
}
   
/**
 * Returns PATHDBEXP from KD_CONFIG, or an empty string when the column is null or empty, the table
 * has no row or the query fails; ExpBD uses it as the starting folder of its chooser.
 */
private String getPathExpDB(Connection DBconnection){   //get path to export DBconnection base
	PreparedStatement SQLtmp;
	ResultSet RSqr;
	String sPath = "";
		
	try {
			SQLtmp = DBconnection.prepareStatement("select PATHDBEXP from KD_CONFIG ");
			RSqr=SQLtmp.executeQuery();
			if (RSqr.next()){
				if ( !(("".equals(RSqr.getString("PATHDBEXP")))) && (RSqr.getString("PATHDBEXP") != null)) {
						sPath = RSqr.getString("PATHDBEXP");
				}
			}
			RSqr.close();
			SQLtmp.close();
	} catch (SQLException e1) {
		e1.printStackTrace();
		kdService.WriteLog("KDL_005", "{dlgKDList.getPathExpDB} get PATHDBEXP", e1.getMessage());
	}
	return sPath;
}

/**
 * Stores the folder of the last export in PATHDBEXP and commits; the update has no WHERE clause,
 * so it writes that value into every KD_CONFIG row.
 */
private void setPathExpDB(Connection DBconnection, String sPath){   //set path to export DBconnection base
	PreparedStatement SQLpath;
		
	try {
		SQLpath = DBconnection.prepareStatement("Update KD_CONFIG Set PATHDBEXP = ?");
		SQLpath.setString(1, sPath);
		SQLpath.executeUpdate();
		SQLpath.close();
		DBconnection.commit();
	} catch (SQLException e1) {
		e1.printStackTrace();
		kdService.WriteLog("KDL_005", "{dlgKDList.setPathExpDB} set PATHDBEXP", e1.getMessage());
	}
}

/**
 * Adjusts print settings in INFOBJECT_TXT when the first VBRS row has VIDVIBREF 2 and UROVPROVED
 * 1: it enables printing of numfil 45 of code 189, turns off the application flag for numfil 3, 4
 * and 5 of code 203, and sets the printed label of numfil 6 of 203 and numfil 5 of 17. It reads
 * through the shared statementTemp and rsTemp fields and commits once after all six updates.
 */
private void checkKosyakFCI(Connection DBconnection){   //correct INFOBJECT_TXT print settings when VIDVIBREF=2 and UROVPROVED=1
	PreparedStatement SQLpath;
	String sTmp1 = "";
	String sTmp2 = "";
		
	try {
		// With no ORDER BY the first row returned decides, which, with a single election stored,
		// is that election.
		statementTemp = DBconnection.prepareStatement("SELECT V.VIDVIBREF, V.UROVPROVED FROM VBRS V");
		rsTemp = statementTemp.executeQuery();
		if (rsTemp.next()){
			sTmp1 = rsTemp.getString("VIDVIBREF");
			sTmp2 = rsTemp.getString("UROVPROVED");
		}
		rsTemp.close();
		statementTemp.close();
	} catch (SQLException e1) {
		e1.printStackTrace();
		kdService.WriteLog("KDL_005_fci", "{dlgKDList.check...FCI} load settings", e1.getMessage());
	}
	
	if (("2".equals(sTmp1)) && ("1".equals(sTmp2))){
		try {
			SQLpath = DBconnection.prepareStatement("Update INFOBJECT_TXT set prprint=1 where shifrobj=189 and numfil=45");
			SQLpath.executeUpdate();
			SQLpath = DBconnection.prepareStatement("update  INFOBJECT_TXT set prprintzayav=0 where shifrobj=203 and numfil=3");
			SQLpath.executeUpdate();
			SQLpath = DBconnection.prepareStatement("update  INFOBJECT_TXT set prprintzayav=0 where shifrobj=203 and numfil=4");
			SQLpath.executeUpdate();
			SQLpath = DBconnection.prepareStatement("update  INFOBJECT_TXT set prprintzayav=0 where shifrobj=203 and numfil=5");
			SQLpath.executeUpdate();
			SQLpath = DBconnection.prepareStatement("update  INFOBJECT_TXT set nameprintzayav='дата рождения ' where shifrobj=203 and numfil=6");
			SQLpath.executeUpdate();
			SQLpath = DBconnection.prepareStatement("update  INFOBJECT_TXT set nameprintzayav='дата рождения ' where shifrobj=17 and numfil=5");
			SQLpath.executeUpdate();
			SQLpath.close();
			DBconnection.commit();
		} catch (SQLException e1) {
			e1.printStackTrace();
			kdService.WriteLog("KDL_005_fci", "{dlgKDList.check...FCI} set INFOBJECT_TXT.prprint", e1.getMessage());
		}
	}
}

/**
 * Exports the current union's data into a new H2 file with the .kdi extension. It proposes
 * KDtransfer_<ddMMyyyy_HH_mm>.kdi in the last export folder, creates an H2 database at the chosen
 * path without its extension and copies the data on a background thread started when the wait
 * window opens; that thread shuts the new database down, waits 5 seconds, renames its .h2.db file
 * to .kdi and deletes the trace file. Choosing dir/KDtransfer_a.kdi creates
 * dir/KDtransfer_a.h2.db, which becomes dir/KDtransfer_a.kdi.
 */
private void ExpBD() {  //обработчик выгрузки БД для передачи на основную машину
	boolean bContinue = true;
	bContinueWaitExpBD = true;
	
	UIManager.put ("FileChooser.cancelButtonText", "Отмена");
	UIManager.put ("FileChooser.openButtonText", "Выбрать");
	UIManager.put ("FileChooser.cancelButtonToolTipText", "");
	UIManager.put ("FileChooser.lookInLabelText", "Каталог:");
	UIManager.put ("FileChooser.folderNameLabelText", "Путь:");
	UIManager.put ("FileChooser.filesOfTypeLabelText", " ");
	UIManager.put ("FileChooser.acceptAllFileFilterText", " ");
	UIManager.put ("FileChooser.fileNameLabelText", "Имя файла:");
	UIManager.put ("FileChooser.upFolderToolTipText", "Вверх");
	UIManager.put ("FileChooser.newFolderToolTipText", "Создать новый каталог");
	UIManager.put ("FileChooser.listViewButtonToolTipText", "Список");
	UIManager.put ("FileChooser.detailsViewButtonToolTipText", "Подробно");
			
	SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy_HH_mm");
	// The time in the proposed name is the local time shifted by offsetUTC hours.
	String sNameFile = "KDtransfer_" + formatDate.format(new Date().getTime() + TimeUnit.HOURS.toMillis(offsetUTC));
	JFileChooser fileopen = new JFileChooser();
	fileopen.setDialogTitle("Выберите каталог для сохранения данных для переноса на основную машину");
	FileNameExtensionFilter filter = new FileNameExtensionFilter("файлы переноса данных, *.kdi","kdi");
	fileopen.setFileFilter(filter);
	String sExpFile = getPathExpDB(DBconnection);
	// Without a stored folder the chooser starts with the bare file name in its default folder.
	if ( !("".equals(sExpFile)) && (sExpFile != null)) sExpFile += File.separator + sNameFile + ".kdi";
		else sExpFile = sNameFile + ".kdi"; 
	fileopen.setSelectedFile(new File(sExpFile));
	sPathCreateBackupToImp = null;
	String sPathCreateBackupToImp_tmp = null;
	if (fileopen.showDialog(null, "Выбрать") == JFileChooser.APPROVE_OPTION){
		sPathCreateBackupToImp_tmp = fileopen.getSelectedFile().getPath();
    }
	if ( !("".equals(sPathCreateBackupToImp_tmp)) && (sPathCreateBackupToImp_tmp != null)) sPathCreateBackupToImp = sPathCreateBackupToImp_tmp;
	else bContinue = false;
       
    //создание новой БД и копирование в нее данных из текущей
    if (bContinue){
        // H2 adds its own .h2.db suffix to the database name, so the .kdi suffix is removed before
        // connecting and restored by the rename at the end.
        if (sPathCreateBackupToImp.endsWith(".kdi")){
            String fileName = sPathCreateBackupToImp.substring(0, sPathCreateBackupToImp.length()-4);
            sPathCreateBackupToImp = fileName;
        }
        System.out.println("GetH2Connection="+sPathCreateBackupToImp);
        bDB_exp = false;
        // GetH2Connection creates the database file at this path; a null result means nothing was
        // created and the export stops with a message.
        DB_new = DBfunctions.GetH2Connection("sa","", sPathCreateBackupToImp);
        //БД сначала сохраняется с расширением h2.db, потом файл переименовывается в .kdi
        if (DB_new != null){
        	// Only the folder part of the selection is stored, as the default for the next export.
        	setPathExpDB(DBconnection, FilenameUtils.getFullPathNoEndSeparator(fileopen.getSelectedFile().getPath()));  //сохраняем для дальнейших выборов
	      	frameWaitExport =  new frWaitExport();
        	// With DO_NOTHING_ON_CLOSE the wait window stays open on its close box; windowClosing
        	// then uses bClose and bContinueWaitExpBD to decide between a wait message and closing
        	// with an error.
        	frameWaitExport.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        	frameWaitExport.progressBar.setIndeterminate(true);
			frameWaitExport.setTitle("Формирование данных экспорта...");
			frameWaitExport.textField1.setText(sPathCreateBackupToImp + ".kdi");
			frameWaitExport.addWindowListener(new WindowListener(){
        		public void windowActivated(WindowEvent arg0) {}
        		// After the wait window is closed, a failed export is reported once more.
        		public void windowClosed(WindowEvent arg0) {if (!bContinueWaitExpBD) JOptionPane.showMessageDialog(null, "Ошибки в процессе экспортирования файлов.\n", "Внимание", JOptionPane.INFORMATION_MESSAGE);}

        		public void windowClosing(WindowEvent arg0) {
        			// bClose is set by the background thread when it ends; until then a close
        			// attempt either asks the user to wait or, after a failure, disposes the
        			// window with an error.
        			if (!frameWaitExport.bClose){
        				if (bContinueWaitExpBD){
        					JOptionPane.showMessageDialog(null, "Подождите окончания экспортирования файлов", "Внимание", JOptionPane.INFORMATION_MESSAGE);
        				} else {
        					frameWaitExport.dispose();
        					JOptionPane.showMessageDialog(null, "Ошибки в процессе экспортирования файлов" , "Внимание", JOptionPane.INFORMATION_MESSAGE);
        				}
        			}
        		}

        		public void windowDeactivated(WindowEvent arg0){}
        		public void windowDeiconified(WindowEvent arg0) {}
        		public void windowIconified(WindowEvent arg0) {}

        		// The copy starts only when the wait window is on screen, so the progress bar is
        		// visible while the thread runs.
        		public void windowOpened(WindowEvent arg0) {
        			//копирование данных выполняется в отдельном потоке, пока открыто окно ожидания
        			Thread ThreadSQLExec = new Thread(new Runnable(){
        				public void run(){
        					clCopyDataToNewDB CopyDatas = new clCopyDataToNewDB();
        					if (CopyDatas.CopyDataToNewDB(DBconnection, DB_Attach, DB_new, sIdUnion)){
        						try {
            						// SHUTDOWN closes the new database so its file is released and
            						// can be renamed.
            						PreparedStatement stmShutdown = DB_new.prepareStatement("SHUTDOWN");
            						stmShutdown.execute();
            						stmShutdown.close();
            						DB_new = null;
								} catch (SQLException e1) {
									bContinueWaitExpBD = false;
									frameWaitExport.bClose = true;
									e1.printStackTrace();
									kdService.WriteLog("KDL_dlgKDList_028", "dlgKDList shutdowned", e1.getMessage());
								}
        						// The pause and the rename run only when SHUTDOWN succeeded; after
        						// a failure the .h2.db file keeps its name.
        						if (bContinueWaitExpBD){
            						try {  //пауза после SHUTDOWN перед переименованием файла БД
										TimeUnit.SECONDS.sleep(5);
									} catch (InterruptedException e1) {
										frameWaitExport.bClose = true;
										e1.printStackTrace();
										kdService.WriteLog("KDL_dlgKDList_029", "dlgKDList delay", e1.getMessage());
									}
            						// The H2 data file name.h2.db becomes name.kdi; a failed rename
            						// fails the export. The trace file H2 may leave next to it is deleted.
            						File FileDB_tmp = new File(sPathCreateBackupToImp + ".h2.db");
            						if (!FileDB_tmp.renameTo(new File(sPathCreateBackupToImp + ".kdi"))) bContinueWaitExpBD = false;
        			              	File fileDBtrace = new File(sPathCreateBackupToImp + ".trace.db");
        		            		fileDBtrace.delete();
        		            		bDB_exp = true;
        						}
        		            	frameWaitExport.bClose = true;
        		            	frameWaitExport.dispose();
        		            	if ((bContinueWaitExpBD) && (bDB_exp)) JOptionPane.showMessageDialog(null, "Данные для переноса на основную машину сформированы в файле " + sPathCreateBackupToImp + ".kdi", "Внимание", JOptionPane.PLAIN_MESSAGE);
        					} else {
        						// A failed copy closes the new database without renaming it, so
        						// the partly written .h2.db file stays at the chosen path.
        						bContinueWaitExpBD = false;
        						try {
        							DB_new.close();
        						} catch (SQLException e1) {
        							kdService.WriteLog("KDL_dlgKDList_028", "dlgKDList close", e1.getMessage());
        						}
        						frameWaitExport.bClose = true;
        						frameWaitExport.dispose();
        					}
        				}
        			});
        			ThreadSQLExec.start();
        		}
        	});//конец frameWaitExport.addWindowListener
			frameWaitExport.setLocationRelativeTo(null);
			frameWaitExport.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH); 
			// The wait window is shown through invokeLater; its windowOpened handler then starts
			// the copy thread.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					frameWaitExport.setVisible(true);
				}
			});
		} else {
			// GetH2Connection returned null, so no database was created and the export folder is
			// not stored.
			bContinueWaitExpBD = false;
			JOptionPane.showMessageDialog(null, "Не удалось создать БД для копирования данных", "Внимание", JOptionPane.PLAIN_MESSAGE);
		}
	}//конец if bContinue
}  //********************************************** конец метода ExpBD



//======================================================================================

	private void ImpOtherComp() {
			// Merges data from a .kdi file made by ExpBD into the main databases. The file is
			// renamed to .h2.db so H2 can open it, opened read-only, merged by clMergeDataToMainDB
			// on a background thread while a wait window shows, then shut down and renamed back;
			// after that both main connections are committed and the user may start the data
			// check.
			bCancelUser=false;
			UIManager.put("FileChooser.cancelButtonText", "Отмена");
			UIManager.put("FileChooser.cancelButtonToolTipText", "");
			UIManager.put("FileChooser.lookInLabelText", "Каталог:");
			UIManager.put("FileChooser.folderNameLabelText", "Путь:");
			UIManager.put("FileChooser.filesOfTypeLabelText", " ");
			UIManager.put("FileChooser.acceptAllFileFilterText", " ");
			UIManager.put("FileChooser.fileNameLabelText", "Имя файла:");
			UIManager.put("FileChooser.upFolderToolTipText", "Вверх");
			UIManager.put("FileChooser.newFolderToolTipText", "Создать новый каталог");
			UIManager.put("FileChooser.listViewButtonToolTipText", "Список");
			UIManager.put("FileChooser.detailsViewButtonToolTipText", "Подробно");		
			
		    final JFileChooser fileopen = new JFileChooser();
		    fileopen.setDialogTitle("Выберите файл для импорта данных с другой машины");
		    FileNameExtensionFilter filter = new FileNameExtensionFilter("файлы импорта, *.kdi", "kdi");
		    fileopen.setFileFilter(filter);
		    kdService.WriteLog ( "импорт .kdi","dlgKDList import","path APPROVE_OPTION");
		    // Only APPROVE_OPTION yields a path; cancel and errors leave sPathFileImpDB empty, and
		    // nothing happens.
		    int ret = fileopen.showDialog(null,  "Выбрать");
		    if (ret == JFileChooser.APPROVE_OPTION) {
		        File file = fileopen.getSelectedFile();
		        sPathFileImpDB = file.getPath();
		    } else {
		    	sPathFileImpDB = "";
		    }
		    if (!"".equals(sPathFileImpDB) && sPathFileImpDB != null) {
		    	final File FileAdded =new File(sPathFileImpDB);
		        //расширение файла БД
		        if (sPathFileImpDB.endsWith(".kdi")) {
		        	// dir/a.kdi becomes the database name dir/a and the file dir/a.h2.db; a file
		        	// without the .kdi suffix keeps its whole name, so dir/a.dat is opened as
		        	// dir/a.dat and renamed to dir/a.dat.h2.db.
		        	sPathFileImpDB = sPathFileImpDB.substring(0,sPathFileImpDB.length()-4); 
		        }
		        try {
		        	// переименование в файл БД H2 для подключения
		        	FileAdded.renameTo(new File(sPathFileImpDB+".h2.db"));
				} finally {
					try {
		            	// Loads the H2 driver explicitly before DriverManager is asked for a
		            	// connection.
		            	Class.forName("org.h2.Driver");
		            } catch (ClassNotFoundException e1) {
		                JOptionPane.showMessageDialog(null, "Невозможно подключиться к БД (org.h2.Driver). (каталог: "+sPathFileImpDB+")"+": "+e1.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
		            }
		            try {
		            	// ACCESS_MODE_DATA=r opens the imported file read-only, and
		            	// DB_CLOSE_DELAY=-1 keeps the database open until SHUTDOWN, which is why
		            	// the merge thread issues SHUTDOWN before it renames the file back.
		            	DB_add = DriverManager.getConnection(
		            		"jdbc:h2:"+sPathFileImpDB+";DB_CLOSE_DELAY=-1;"+
		            		  "ACCESS_MODE_DATA=r;LOCK_MODE=1",
		            		"sa", "");
		            } catch (Exception e1) {
		            	kdService.WriteLog ( "KDL_dlgKDList_imp1","dlgKDList import",e1.getMessage());
		            	// When the connection fails the file gets its own name back at once.
		            	new File(sPathFileImpDB+".h2.db").renameTo(FileAdded);
		            	JOptionPane.showMessageDialog(null, "Невозможно выполнить подключение к БД (каталог: "+sPathFileImpDB+")"+": "+e1.getMessage()+".\n"+"Проверьте, выставлены ли атрибуты каталога на запись.", "Ошибка", JOptionPane.PLAIN_MESSAGE);
		            }
	    	        
		            kdService.WriteLog ( "импорт .kdi","dlgKDList import","подключено к БД");
		          	// DB_add is still null when connecting failed, and the else branch only shows
		          	// a message.
		          	if (DB_add != null) {
		          		//импорт данных из локальной БД
		          		try {
		          			// инициализация прогрессбар
		          			kdService.WriteLog ( "импорт .kdi","dlgKDList import","before progress");
		          			final frWaitControl frameWaitControl = new frWaitControl();
		          			//      do not close the progress bar window
		          			frameWaitControl.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		          			frameWaitControl.setLocationRelativeTo(null);
		          			frameWaitControl.setExtendedState(MAXIMIZED_BOTH);
		          			frameWaitControl.progressBar.setIndeterminate(true);
		          			frameWaitControl.setTitle("Импорт сведений");
		          			kdService.WriteLog ( "импорт .kdi","dlgKDList import","after progress");
		          			//     set the progress bar window visible
		          			SwingUtilities.invokeLater(new Runnable() {
		          			      public void run() {
		          			    	frameWaitControl.setVisible(true);
		          			      }
		          			});
		          			frameWaitControl.addWindowListener(new WindowListener() {
		          				@Override
		          				public void windowActivated(WindowEvent event) { }

		          				@Override
		          				public void windowClosed(WindowEvent event) { 
		          					// The tree is rebuilt only after a successful merge;
		          					// otherwise, unless the user cancelled, an error message is
		          					// shown.
		          					if (bContinueImpDB) {
		          						kdService.WriteLog ( "импорт .kdi","dlgKDList import","tree");
				          				FillTree(); 
		          					} else {
		          						if (!bCancelUser) {
		          							JOptionPane.showMessageDialog(null, "Ошибки в процессе импорта сведений.\nШифр ", "Внимание", JOptionPane.INFORMATION_MESSAGE);
		          						}
		          					}      						
		          				}
		          			
		          				@Override
		          				public void windowClosing(WindowEvent event) { 
		          					if (!frameWaitControl.bClose) {
			          					if (bContinueImpDB) {
			          						// необходимо дождаться конца импорта
			          						JOptionPane.showMessageDialog(null, "Подождите окончания импорта сведений", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			          					} else {
			          						frameWaitControl.dispose(); // закрываю диалоговое окно
			          						JOptionPane.showMessageDialog(null, "Ошибки в процессе импорта сведений", "Внимание", JOptionPane.INFORMATION_MESSAGE);

			          					}
		          					}
		          				}
		          			
		          				@Override
		          				public void windowDeactivated(WindowEvent event) { }

		          				@Override
		          				public void windowDeiconified(WindowEvent event) { }

		          				@Override
		          				public void windowIconified(WindowEvent event) { }

		          				@Override
		          				public void windowOpened(WindowEvent event) {
		          					// The merge runs on its own thread, started from windowOpened
		          					// so the window is already on screen; until bClose is set, the
		          					// close box only shows messages.
		          					Thread ThreadImpDB = new Thread(new Runnable() {
		          					
		          						public void run() {
		          							kdService.WriteLog ( "импорт .kdi","dlgKDList import","thread 1");
				          					clMergeDataToMainDB MergeDatas=new clMergeDataToMainDB();
				          					// The merge receives the wait window and the current
				          					// codes; its boolean result and the static
				          					// clMergeDataToMainDB.bCancel decide every later step.
				          					bContinueImpDB=MergeDatas.MergeDataToMainDB(
				          							DBconnection, DB_Attach, DB_add, sIdUnion, frameWaitControl, sMasShifrs);
				          					bCancelUser=clMergeDataToMainDB.bCancel;
				          					if (bCancelUser) {
				          						frameWaitControl.setVisible(false);
				          					}
					          				try {
		          								try {
		          	            					PreparedStatement stmShutdown=DB_add.prepareStatement("SHUTDOWN");
													stmShutdown.execute();
													stmShutdown.close();
													DB_add=null;
		          								} catch (SQLException e1) {
		          									bContinueImpDB=false;
		          									e1.printStackTrace();
		          									kdService.WriteLog ( "KDL_dlgKDList_027_2","dlgKDList import",e1.getMessage());
		          								}
		          							} finally {
		          								if (!bCancelUser) {
		          									try {
		          										// The pause lets H2 release the file after SHUTDOWN
		          										// before the rename below; it is skipped when the
		          										// user cancelled.
		          										TimeUnit.SECONDS.sleep(4);
		          									} catch (InterruptedException e1) {
		          										bContinueImpDB=false;
		          										e1.printStackTrace();
		          	        	   						kdService.WriteLog ( "KDL_dlgKDList_031","dlgKDList delay",e1.getMessage());
		          									}
		          								}
		          								// The file's own name is restored whatever the merge
		          								// result.
		          								File FileDB_tmp=new File(sPathFileImpDB+".h2.db");
		          								FileDB_tmp.renameTo(FileAdded);
		          								
		          								// dispose() fires windowClosed, which fills the tree
		          								// only when bContinueImpDB is still true. Hiding the
		          								// window on cancel above does not fire it.
		          								frameWaitControl.bClose=true;
		          								frameWaitControl.dispose();
		          								if (bContinueImpDB && !bCancelUser) {
		                    	            		Object[] options = {"Да", "Нет"};
		          									// The merged rows are committed on both connections
		          									// only here, after the wait window has been
		          									// disposed; a failed commit ends the thread after a
		          									// message.
		          									try {
		    											DBconnection.commit();
		    											DB_Attach.commit();
		    										} catch (SQLException e) {
		    											e.printStackTrace();
		    											JOptionPane.showMessageDialog(null, "Ошибка копирования данных", "Внимание", JOptionPane.INFORMATION_MESSAGE);
		    											return;
		    										}
		                    						int n = JOptionPane.showOptionDialog(null,
		    								    		   	"Сведения загружены в базу данных.\n"
			    								    	   	+"Необходимо выполнить проверку всех объединенных данных. Выполнить проверку сейчас?", "Внимание",
		    					    							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
		    											                    options, options[0]);
		    						    			// Raising the change flags makes every panel reload
		    						    			// on its next display, and ChangeSubjVidv refreshes
		    						    			// the header and menus for the merged union before
		    						    			// the optional check window opens.
		    						    			bChange245=true;
		    									    bChange16=true;
		    									    bChange148=true;
		    									    bChange189=true;
		    									    bChange316=true;
		    									    bChangeDI=true;
		    								    	ChangeSubjVidv(DBconnection, sIdUnion);
		    					    				if (n==JOptionPane.YES_OPTION) {
		    					    					if (!bFrameContolStart) {
			          										StartControlAllSved();
		    					    					}
		    					    				}
		          								} else {
		          									if (!bCancelUser) {
		          										JOptionPane.showMessageDialog(null, "Ошибка копирования данных", "Внимание", JOptionPane.INFORMATION_MESSAGE);
		          									}
		          								}
		          					    	}
		          				    	}
		          					}
		          				
		          					);

		          					kdService.WriteLog ( "импорт .kdi","dlgKDList import","thread start");
		          					ThreadImpDB.start();
		          					kdService.WriteLog ( "импорт .kdi","dlgKDList import","after thread start");
		          						
		          				}
		          			}
		          			);
		          		} catch(Exception e1) {
		          			kdService.WriteLog ( "KDL_ContrS_002","frControlAllSved",e1.getMessage());
		          		    JOptionPane.showMessageDialog(null, "ошибка импорта "+e1.getMessage(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
		          		    e1.printStackTrace();
		          		}
		          } else {
		        	  JOptionPane.showMessageDialog(null, "Отсутствует подключение к БД для считывания данных", "Внимание", JOptionPane.INFORMATION_MESSAGE);
		          }
				}
		}
	}



    // Asks the user for a directory; returns an empty string if the dialog is cancelled
    private String GetExportPath()
    {
        String sPath = "";
        UIManager.put("FileChooser.cancelButtonText", "\u041e\u0442\u043c\u0435\u043d\u0430");
        UIManager.put("FileChooser.cancelButtonToolTipText", "");
        UIManager.put("FileChooser.lookInLabelText", "\u041a\u0430\u0442\u0430\u043b\u043e\u0433:");
        UIManager.put("FileChooser.folderNameLabelText", "\u041f\u0443\u0442\u044c:");
        UIManager.put("FileChooser.filesOfTypeLabelText", " ");
        UIManager.put("FileChooser.acceptAllFileFilterText", " ");
        UIManager.put("FileChooser.upFolderToolTipText", "\u0412\u0432\u0435\u0440\u0445");
        UIManager.put("FileChooser.newFolderToolTipText",
                "\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043d\u043e\u0432\u044b\u0439 \u043a\u0430\u0442\u0430\u043b\u043e\u0433");
        UIManager.put("FileChooser.listViewButtonToolTipText", "\u0421\u043f\u0438\u0441\u043e\u043a");
        UIManager.put("FileChooser.detailsViewButtonToolTipText", "\u041f\u043e\u0434\u0440\u043e\u0431\u043d\u043e");
        JFileChooser fileopen = new JFileChooser();
        fileopen.setDialogTitle("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043a\u0430\u0442\u0430\u043b\u043e\u0433 \u0434\u043b\u044f \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u0438\u044f \u043e\u0442\u0447\u0435\u0442\u0430");
        // Only folders can be selected; updateUI reinstalls the chooser's UI so the captions set
        // above are read.
        fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileopen.updateUI();
        if (fileopen.showDialog(null, "\u0412\u044b\u0431\u0440\u0430\u0442\u044c") == JFileChooser.APPROVE_OPTION) {
            sPath = fileopen.getSelectedFile().getPath();
        }
        return sPath;
    }

    /**
     * Creates the report window on the event thread. bFrameViewOtchetShifrByFIO is set when the
     * window opens and cleared when it closes, and ReportStart reads it to replace an open window
     * rather than open a second one.
     */
    private void StartFrViewOtchetShifrByFIO(final Connection DBConn, final String sReportShifr, final String sShifr,
            final String sIdUnion, final String sPath)
    {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                try {
                    frameViewOtchetShifrByFIO = new frViewOtchetShifrByFIO(DBConn, sReportShifr, sShifr,
                            sIdUnion, sPath, "", sMasShifrs);
                    frameViewOtchetShifrByFIO.setLocationRelativeTo(null);
                    frameViewOtchetShifrByFIO.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                    frameViewOtchetShifrByFIO.setVisible(true);
                    frameViewOtchetShifrByFIO.addWindowListener(new WindowListener() {
                        @Override
                        public void windowActivated(WindowEvent event) {}

                        @Override
                        public void windowClosed(WindowEvent event) {
                            bFrameViewOtchetShifrByFIO = false;
                        }

                        @Override
                        public void windowClosing(WindowEvent event) {}

                        @Override
                        public void windowDeactivated(WindowEvent event) {}

                        @Override
                        public void windowDeiconified(WindowEvent event) {}

                        @Override
                        public void windowIconified(WindowEvent event) {}

                        @Override
                        public void windowOpened(WindowEvent event) {
                            bFrameViewOtchetShifrByFIO = true;
                        }
                    });
                } catch (Exception e) {
                    kdService.WriteLog("KDL_KDList_018", "dlgKDList", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks report preconditions, then runs the report. The checks apply only when VIDVIBREF is
     * 2; each failed check shows a message and blocks the report. Code 16 asks for a folder and
     * runs ListsForImportReport with list type 3; any other code opens the report window, closing
     * an already open one first.
     */
    private void ReportStart(final Connection DBConn, String sReportShifr, String sShifr, final String sIdUnion)
    {
        boolean bViewReport = true;
        if ("2".equals(sVidVibRefCurrent)) {
            String sNameIZO = null;
            try {
                // NAMEIZBIROBJ of the union; a missing row makes getString throw, leaving the name
                // null, which the checks below treat like an empty name.
                PreparedStatement pstSQL1 = DBConn.prepareStatement("Select U.NAMEIZBIROBJ From T_Union U Where U.IdUnion = ? ");
                pstSQL1.setString(1, sIdUnion);
                ResultSet rs = pstSQL1.executeQuery();
                rs.next();
                sNameIZO = rs.getString("NAMEIZBIROBJ");
                rs.close();
                pstSQL1.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Mode 0: every report other than the 33FZ notices and DI needs the association name,
            // so ZayavDoverPP with an empty name is blocked.
            if ("0".equals(sDistrMode) && !"33FZ_IM".equalsIgnoreCase(sReportShifr)
                    && !"33FZ_IM".equalsIgnoreCase(sReportShifr) && !"33FZ_TRADE".equalsIgnoreCase(sReportShifr)
                    && !"33FZ_UVED".equalsIgnoreCase(sReportShifr) && !"DI".equalsIgnoreCase(sReportShifr)
                    && ("".equals(sNameIZO) || sNameIZO == null)) {
                JOptionPane.showOptionDialog(this,
                        "\u041f\u0435\u0440\u0435\u0434 \u0444\u043e\u0440\u043c\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435\u043c \u043e\u0442\u0447\u0435\u0442\u0430 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0437\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u043f\u043e\u043b\u0435 \u041d\u0430\u0438\u043c\u0435\u043d\u043e\u0432\u0430\u043d\u0438\u0435 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043b\u044c\u043d\u043e\u0433\u043e \u043e\u0431\u044a\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u044f",
                        "\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null, new Object[]{"OK"}, null);
                bViewReport = false;
            }
            // Mode 2 with code 316 in use: when the union has candidates in T_316 and neither 148
            // nor 189 is used, any candidate without a nominating subject code blocks the report;
            // when no candidate exists, reports for codes 145 and 311 are blocked.
            if ("2".equals(sDistrMode) && !"33FZ_IM".equalsIgnoreCase(sReportShifr)
                    && !"33FZ_IM".equalsIgnoreCase(sReportShifr) && !"33FZ_UVED".equalsIgnoreCase(sReportShifr)
                    && !"DI".equalsIgnoreCase(sReportShifr) && Arrays.asList(sMasShifrs).contains("316")) {
                int nCount316 = 0;
                try {
                    PreparedStatement SQLtmp = DBConn.prepareStatement("Select count(*) From T_316 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=?");
                    SQLtmp.setString(1, sIdUnion);
                    ResultSet rs1 = SQLtmp.executeQuery();
                    rs1.next();
                    nCount316 = rs1.getInt(1);
                    rs1.close();
                    SQLtmp.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (nCount316 > 0) {
                    if (!Arrays.asList(sMasShifrs).contains("148") && !Arrays.asList(sMasShifrs).contains("189")) {
                        // Candidates whose nomination subject code is empty
                        try {
                            PreparedStatement SQLtmp = DBConn.prepareStatement("Select count(*) From T_316 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? and DECODE(T.CODESUBJVIDV, null, '0', '', '0') = '0'");
                            SQLtmp.setString(1, sIdUnion);
                            ResultSet rs1 = SQLtmp.executeQuery();
                            rs1.next();
                            nCount316 = rs1.getInt(1);
                            rs1.close();
                            SQLtmp.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (nCount316 > 0) {
                            JOptionPane.showOptionDialog(this,
                                    "\u041f\u0435\u0440\u0435\u0434 \u0444\u043e\u0440\u043c\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435\u043c \u043e\u0442\u0447\u0435\u0442\u0430 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0437\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u043f\u043e\u043b\u0435 \"\u041a\u043e\u0434 \u043e\u0440\u0433\u0430\u043d.-\u043f\u0440\u0430\u0432. \u0444\u043e\u0440\u043c\u044b \u0441\u0443\u0431\u044a\u0435\u043a\u0442\u0430 \u0432\u044b\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u044f\" \u0432 \u0430\u043d\u043a\u0435\u0442\u043d\u044b\u0445 \u0434\u0430\u043d\u043d\u044b\u0445 \u043a\u0430\u043d\u0434\u0438\u0434\u0430\u0442\u0430 (\u0432\u043a\u043b\u0430\u0434\u043a\u0430 \"\u0412\u044b\u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435\")",
                                    "\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435", JOptionPane.YES_NO_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE, null, new Object[]{"OK"}, null);
                            bViewReport = false;
                        }
                    }
                } else if ("145".equals(sShifr) || "311".equals(sShifr)) {
                    JOptionPane.showOptionDialog(this,
                            "\u041f\u0435\u0440\u0435\u0434 \u0444\u043e\u0440\u043c\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435\u043c \u043e\u0442\u0447\u0435\u0442\u0430 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u0437\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0441\u0432\u0435\u0434\u0435\u043d\u0438\u044f \u043e \u043a\u0430\u043d\u0434\u0438\u0434\u0430\u0442\u0435 \u043c\u0430\u0436\u043e\u0440\u0438\u0442\u0430\u0440\u043d\u043e\u0433\u043e \u043e\u043a\u0440\u0443\u0433\u0430",
                            "\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                            null, new Object[]{"OK"}, null);
                    bViewReport = false;
                }
            }
        }
        if (bViewReport) {
            if ("16".equals(sShifr)) {
                final String sPath = GetExportPath();
                // The folder dialog returns an empty string on cancel, and then no report runs.
                if (!"".equals(sPath) && sPath != null) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The report runs on a later event-thread turn with the chosen folder
                            // passed as both the output folder and the path argument.
                            new ListsForImportReport(DBConn, sIdUnion, "3", null, false, sPath, "ORG", sPath,
                                    sRptTemplatesCatalog).Run();
                        }
                    });
                }
            } else if (!bFrameViewOtchetShifrByFIO) {
                StartFrViewOtchetShifrByFIO(DBConn, sReportShifr, sShifr, sIdUnion, this.sPath);
            } else {
                // The report window is already open: close it and open a new one
                System.out.println("\u041e\u043a\u043d\u043e \u0443\u0436\u0435 \u043e\u0442\u043a\u0440\u044b\u0442\u043e");
                // An open report window is disposed and its flag cleared before the window for the
                // new report is opened.
                frameViewOtchetShifrByFIO.dispose();
                bFrameViewOtchetShifrByFIO = false;
                StartFrViewOtchetShifrByFIO(DBConn, sReportShifr, sShifr, sIdUnion, this.sPath);
            }
        }
    }

    /**
     * Schedules periodic online backups of DBConn from KD_CONFIG settings: PRNOTSAVE 1 or an empty
     * AUTODELAY disables them, otherwise AUTODELAY is the period in minutes. An earlier scheduler
     * is shut down and its task cancelled first, so calling this again after a settings change
     * replaces the schedule. If the query fails, the default of 999 minutes stays and autosave
     * still starts. The first backup runs at once, since the initial delay is 0.
     */
    private void AutoSaver(final Connection DBConn)
    {
        int nMinutes = 999;
        boolean bStart=true;

        PreparedStatement SQLtmp = null;
        ResultSet rs1 = null;
        String sQuery;
        sQuery = "select AUTODELAY,PRNOTSAVE from KD_CONFIG";
        try {
            SQLtmp = DBConn.prepareStatement(sQuery);
		    rs1 = SQLtmp.executeQuery();
        	rs1.next();
        	// PRNOTSAVE 1 turns autosave off whatever AUTODELAY holds.
        	if (!"1".equals(rs1.getString("PRNOTSAVE"))) {
                if (!"".equals(rs1.getString("AUTODELAY")) && rs1.getString("AUTODELAY")!= null) {
                    nMinutes = rs1.getInt("AUTODELAY");
                } else {
                    bStart = false;
                }
        	} else {
                bStart = false;
            }
            rs1.close();
            SQLtmp.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		}


    	// Waits in a loop until the previous scheduler has terminated, so a backup still running
    	// finishes before the new scheduler starts.
    	if(service!= null && !service.isTerminated())
    	{
    	  service.shutdown();
    	  while(!service.isTerminated());
    	}
    	if(rt != null) {
            rt.cancel(true);
        }
    	bCanSave = true;

    	// A period of 0 or less is not scheduled; scheduleAtFixedRate would reject it with
    	// IllegalArgumentException.
    	if (bStart && nMinutes > 0) {
            service = Executors.newSingleThreadScheduledExecutor();
            rt = service.scheduleAtFixedRate(new Runnable(){
                @Override
                public void run()
                {
                    if (bCanSave)
                        DBfunctions.OnlineBackup(DBConn, GetPathAutoSave());
                    bCanSave = true;
                }

                // Builds sPath/backups/backup_a_<ddMMyyyy_HH_mm_ss>.kdl with the time shifted by
                // offsetUTC hours, creating the backups folder when it is missing. If the folder
                // still does not exist a message is shown, but the path is returned anyway.
                private String GetPathAutoSave()
                {
                    String sPathBackup = sPath +
                            File.separator + sBackupCatalog;
                    File fCatalog = new File(sPath +
                            File.separator + sBackupCatalog);

                    if (!fCatalog.exists()) {
                        fCatalog.mkdir();
                        fCatalog = new File(sPath + File.separator + sBackupCatalog);

                        if (!fCatalog.exists()) {
                            // The message separates missing write permission on the program folder
                            // from other reasons the folder could not be created.
                            if (!new File(sPath).canWrite()) {
                                JOptionPane.showMessageDialog(null, "\u041e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u044e\u0442 \u043f\u0440\u0430\u0432\u0430 \u043d\u0430 \u0437\u0430\u043f\u0438\u0441\u044c \u0432 \u043a\u0430\u0442\u0430\u043b\u043e\u0433 " + sPath + File.separator + sBackupCatalog + ". \u0414\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0443\u044e\u0449\u0438\u0435 \u043f\u0440\u0430\u0432\u0430.", "\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435", JOptionPane.INFORMATION_MESSAGE);
                            } else {
                                JOptionPane.showMessageDialog(null, "\u041a\u0430\u0442\u0430\u043b\u043e\u0433 " + sPath + File.separator + sBackupCatalog + " \u043d\u0435 \u0441\u043e\u0437\u0434\u0430\u043d.", "\u041e\u0448\u0438\u0431\u043a\u0430", JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                    }

                    SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy_HH_mm_ss");
                    sPathBackup = sPathBackup + File.separator + "backup_a_" + formatDate.format(new Date().getTime() +
                            TimeUnit.HOURS.toMillis(offsetUTC)) + ".kdl";
                    return sPathBackup;
                }
            }, 0, nMinutes, TimeUnit.MINUTES);
        }
    }

    /**
     * Writes the given text followed by " k" into the tree search field.
     */
    private void SetFmt(String s)
    {
    	String sNew;

		Formatter fmt = new Formatter();
		sNew = fmt.format("%s k", s).toString();
		textField_SearchTree.setText(sNew);
    }

    // Integer formatter for 1..9999999; empty text maps to null, null or -1 to empty text
    protected NumberFormatter createDocFormatter(String s) {

        // The pattern has no grouping separators, so values are shown as plain digits such as
        // 1234567.
        DecimalFormat df = new DecimalFormat("#######");
        NumberFormatter nf = new NumberFormatter(df) {
            private static final long serialVersionUID = 1L;

            @Override
            public String valueToString(Object value) throws ParseException {
                // -1 is treated like null and shown as an empty field.
                if (value == null || (Integer) value == -1) {
                    return "";
                }
                return super.valueToString(value);
            }

            @Override
            public Object stringToValue(String text) throws ParseException {
                // Empty text becomes null instead of a parse error, so the field can be cleared.
                if ("".equals(text)) {
                    return null;
                }
                return super.stringToValue(text);
            }

        };
        nf.setMinimum(1);
        nf.setMaximum(9999999);
        nf.setValueClass(Integer.class);
        // With allowsInvalid false, an edit that would make the text unparseable or put the value
        // outside 1..9999999 is refused as it is typed.
        nf.setAllowsInvalid(false);
        return nf;
    }

    public void SetMenuTestVisible(boolean bVisible)
    {
    }

    public void SetMenuDoverPPVisible(boolean bVisible)
    {
    }


	

  /**
   * Shows in textPaneIZO who or what the current union stands for, stores a folder name for its
   * attachments in T_UNION.CATALOGATTACH1 and then refreshes menus through SetMenuItem. It is
   * static so listeners and child windows can call it, but it writes textPaneIZO and the static
   * menu items, so a dlgKDList must have been built first.
   */
  public static void ChangeSubjVidv(Connection DBConn, String sIdUnion)
  {
      SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
      String s = "", sNameCatalog = "";
      String sVidVib = null, sUrVib = null, sCodeIniciativeGroup = null;
      fnc Tools = new fnc();
      ResultSet rsTemp;
      PreparedStatement statementTemp;

      // The LEFT JOIN keeps the union row when no candidate is linked; cntPers counts linked
      // candidates, and NVL turns a missing initiative group code into 9.
      String sTemp = "SELECT V.VIDVIBREF, U.NAMEIZBIROBJ, U.CODESUBJVIDV, NVL(U.CODEINICIATIVEGROUP, '9') CODEINICIATIVEGROUP, nvl(count(U.IDPERSONA), 0) cntPers, P.FAM, P.IMIA, P.OTCH, P.DATEROJ, U.CATALOGATTACH1, V.UROVPROVED FROM VBRS V inner join T_UNION U on U.IDVBR=V.IDVBR LEFT JOIN PERSONA P ON U.IDPERSONA =P.IDPERSONA where U.IDUNION=?";

      try
      {
          statementTemp = DBConn.prepareStatement(sTemp);
          statementTemp.setString(1, sIdUnion);
          rsTemp = statementTemp.executeQuery();

          // The union row is expected to exist; if it does not, the first getString throws, the
          // update is skipped and textPaneIZO is set to an empty text.
          rsTemp.next();
          sVidVib = rsTemp.getString("VIDVIBREF");
          sUrVib = rsTemp.getString("UROVPROVED");

          sCodeIniciativeGroup = rsTemp.getString("CODEINICIATIVEGROUP");

          // The association name is shown when the election's VIDVIBREF is not 1 and no candidate
          // is linked, or always in mode 0. Otherwise, with a linked candidate, the text is
          // surname, first name, patronymic when present and birth date, plus a second line naming
          // the nomination: code СМ adds "(самовыдвижение)" and the folder name Самовыдвижение,
          // any other code adds the association name, which also becomes the folder name.
          if ((!"1".equals(sVidVib)) && (rsTemp.getInt("cntPers") <= 0) || ("0".equals(sDistrMode))) {
              s = rsTemp.getString("NAMEIZBIROBJ");
              sNameCatalog = rsTemp.getString("NAMEIZBIROBJ");
          } else if (rsTemp.getInt("cntPers") != 0) {
              s = rsTemp.getString("FAM") + " " + rsTemp.getString("IMIA");
              if ((!"".equals(rsTemp.getString("OTCH"))) && (rsTemp.getString("OTCH") != null)) {
                  s = s + " " + rsTemp.getString("OTCH");
              }
              if (rsTemp.getDate("DATEROJ") != null) s = s + ", " + formatDate.format(rsTemp.getDate("DATEROJ")) + " г.р.";

              if ((!"".equals(rsTemp.getString("CODESUBJVIDV"))) && (rsTemp.getString("CODESUBJVIDV") != null)) {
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

          // For VIDVIBREF 1 at UROVPROVED 1 the 144 panel is marked for redraw.
          if (("1".equals(sVidVib)) && ("1".equals(sUrVib))) {
              bChange144 = true;
          }

          // Without any name, a random UUID becomes the folder name, so every union still gets a
          // folder.
          if (("".equals(sNameCatalog)) || (sNameCatalog == null)) {
              sNameCatalog = UUID.randomUUID().toString();
          }

          // The name is made path-safe, then underscores are removed and runs of whitespace
          // collapsed: "A_B   C " becomes "AB C" when no character needs replacing.
          sNameCatalog = Tools.ReplaceNotAllowedPathCharacter(sNameCatalog);
          sNameCatalog = sNameCatalog.replace("_", "");
          sNameCatalog = sNameCatalog.replaceAll("\\s+", " ").trim();
          try {
              // The stored CATALOGATTACH1 is only checked for UUID form and reported on the
              // console; the update below overwrites it either way.
              UUID.fromString(rsTemp.getString("CATALOGATTACH1"));
          } catch (IllegalArgumentException | NullPointerException exception) {
              System.out.println("is NOT bUUID " + rsTemp.getObject("CATALOGATTACH1"));
          }
          rsTemp.close();
          statementTemp.close();

          if (("".equals(sNameCatalog)) || (sNameCatalog == null)) {
          } else {
              // Writes the trimmed folder name to the union row and commits.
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

      // The header text is set even after an SQL error, in that case with whatever had been built
      // so far.
      textPaneIZO.setText(s);
      SetMenuItem(DBConn, sIdUnion);
  }

  /**
   * Adjusts menu items that depend on the kind of election and the nomination. It runs at the end
   * of FillTree and ChangeSubjVidv and each time the reports popup opens, so these rules override
   * the per-code visibility FillTree sets. Like ChangeSubjVidv it is static and needs the menu
   * items the constructor creates.
   */
  public static void SetMenuItem(Connection DBConn, String sIdUnion)
  {
      String sVidVib = null, sUrVib = null, sVidGol = "",sTipVib1 = "", sCodeIniciativeGroup = null;

      ResultSet rsTemp;
      PreparedStatement statementTemp;

      // The consent report item is made visible on every call.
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
              // Mode 2, VIDVIBREF 2 at UROVPROVED 1: only when the union has no candidates in
              // T_189 and T_148 does the first T_316 candidate decide the association export item,
              // hiding it for self-nomination (СМ or самовыдвижение in any case), showing it for
              // any other non-empty code and leaving it unchanged for an empty one.
              if (("1".equals(sUrVib)) && ("2".equals(sVidVib)))
              {
                  statementTemp = DBConn.prepareStatement("Select (Select Count(*) cnt1 From T_189 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) +(Select Count(*) cnt2 From T_148 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=? ) From Dual");
                  statementTemp.setString(1, sIdUnion);
                  statementTemp.setString(2, sIdUnion);
                  rsTemp = statementTemp.executeQuery();
                  int nCount = 0;
                  if (rsTemp.next()) nCount = rsTemp.getInt(1);
                  rsTemp.close();
                  statementTemp.close();

                  if (nCount == 0)
                  {
                      statementTemp = DBConn.prepareStatement("Select CODESUBJVIDV From T_316 T, PERSONA P where T.IDPERSONA = P.IDPERSONA and T.IDUNION=?");
                      statementTemp.setString(1, sIdUnion);
                      rsTemp = statementTemp.executeQuery();

                      if (rsTemp.next())
                      {
                          if (("СМ".equalsIgnoreCase(rsTemp.getString("CODESUBJVIDV")))
                          || ("самовыдвижение".equalsIgnoreCase(rsTemp.getString("CODESUBJVIDV"))))
                          {
                              mntmNewMenuItem_8.setVisible(false);
                          } else
                          if ((!"".equals(rsTemp.getString("CODESUBJVIDV"))) && (rsTemp.getString("CODESUBJVIDV") != null))
                          {
                        	  mntmNewMenuItem_8.setVisible(true); 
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

          // Other modes, same kind of election: the financial representative item is hidden when
          // VIDGOL or TIPVIB1 is 2.
          if (("1".equals(sUrVib)) && ("2".equals(sVidVib))) {
              if (("2".equals(sVidGol)) || ("2".equals(sTipVib1))) {
                  mntmZayavUpolPP_FV.setVisible(false);
              }
          }
      }

      // VIDVIBREF 1 at UROVPROVED 1 hides the financial item; the trusted-persons submenu is
      // hidden in mode 2 and otherwise shown unless the initiative group code is 2, and a missing
      // code, mapped to 9 by NVL, shows it.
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
   * User object of every tree node. The display name comes from kdService.GetNameFromShifr for the
   * current sModeFillShifr, with a note of the receiving commission appended for 148, 189 and 316,
   * while nodeId keeps the raw code that the rest of the class compares against; toString supplies
   * the text JTree draws.
   */
  private class NodeInfo 
  {

	    public String nodeName;
	    public String nodeId;
	    
	    public NodeInfo(String sShifr) 
	    {
	    	// The name depends on sModeFillShifr, so nodes built after GetMode has run show that
	    	// mode's names.
	    	nodeName = kdService.GetNameFromShifr(sShifr, sModeFillShifr);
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
	   * Rebuilds the category list for an election. clUseShifr decides which codes are used, fixed
	   * indices of arrUseShifr are copied into the b flags, and for each used code, in a fixed
	   * order, a tree node under top and a toggle button are added. DI becomes a parent node with
	   * one child per used code from 331 to 345 and a single button. Finally the references menu
	   * and the DI report item are shown only when DI is used.
	   */
	  private void createNodes(DefaultMutableTreeNode top, String sIdVib) 
	  {
	        DefaultMutableTreeNode category = null;
	        DefaultMutableTreeNode catChild = null;		            
	        
	        // The static array is blanked first and then replaced by the array clUseShifr returns.
	        for (int i = 0; i < nMaxShifrs; i++) sMasShifrs[i] = "";

		    clUseShifr 	initShifrs = new clUseShifr();
		    
		    arrUseShifr = initShifrs.f_InitUseShifr(DBconnection, sIdVib, sModeFillShifr);
		    sMasShifrs = initShifrs.GetMasCategoryShifrs(arrUseShifr);
		    
		    // Index 1 stands for code 245 and index 0 for 137; 137 is tested second, so it wins
		    // when both are used.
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

		    // nCountCateg counts top-level nodes and DI children but not the DI node itself: 245,
		    // DI with 331 and 332, and 144 give 4.
		    nCountCateg = 0;

		    // The order of these blocks fixes the order of tree nodes and toggle buttons, which is
		    // also the index order used by the scroll buttons.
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
		    	// The DI node gets a toggle button but its children do not; that button selects
		    	// the DI node, and the tree listener maps a selected child back to it.
		    	category = new DefaultMutableTreeNode(new NodeInfo("DI"));
		    	top.add(category); 
		    	createCheckScrollButton("DI");
		    
		    	// Children are added only under the DI node, so a code from 331 to 345 appears
		    	// only when DI itself is used.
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
			// GETNORMIZB for norm 1031 of the election; with DI in use, the text да in any case
			// makes the references menu visible.
			sFP1031 = ToolsFunc.GETNORMIZB(DBconnection, sIdCurrentVib, "1031");
          // Without DI both the references menu and the DI report item are hidden.
          if (!bDI)
          {
              mnNewMenu_3.setVisible(false);
              mnItem_DI.setVisible(false);
          } else {

              mnNewMenu_3.setVisible("да".equalsIgnoreCase(sFP1031));
              mnItem_DI.setVisible(true);
          }
	}

	// return image icon
	protected static ImageIcon createImageIcon(String path) 
	{
		// Resolves the path relative to this class's package, so images/Act2_16.gif means
		// /dorleRo/images/Act2_16.gif; a missing resource prints the path and returns null.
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
	 * Replaces the default tree icons: leaves get the category icon, or its selected variant while
	 * selected, and a node with children, which in createNodes can only be the DI node, gets the
	 * third icon.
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
			// The superclass call sets the text, colours and default icon first; the icon is then
			// overridden.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			// A DI node without children counts as a leaf and gets the category icons.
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



	/**
	 * Maps a category code to the name of its form panel, which is also its card name in
	 * panel_OWN; null means the code has no panel. Codes 148, 189, 316 and 317 pick a pnlAnketa
	 * panel when sModeFillShifr is 2, so 148 gives pnlAnketa148 there and pnl_CandPR otherwise,
	 * while DI and every DI child share pnl_DI.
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
	 * Creates a form panel by reflection from class dorleRo.<name> and adds it as a card of
	 * panel_OWN under the full panel name. Names with the prefixes pnlAnketa, pnl_CandMJ and
	 * pnl_DoverUpol share one class each, and the code passed as sShifrSpis tells the shared class
	 * which category to show: pnlAnketa316 is built from pnlAnketa and pnl_CandMJOkr from
	 * pnl_CandMJ, both with 316. It returns null after logging when the class is missing or
	 * construction fails.
	 */
	protected JPanel addShifrPanel (String sPanelName, String sShifrSpis){
		Class c = null;
		JPanel addPanel = null;
		String sPanelNameTmp = sPanelName;

		// The length checks keep substring from throwing on short names.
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
			// Only the first declared constructor is used; reflection returns constructors in no
			// particular order, so each panel class needs exactly one, taking the argument list
			// chosen below.
			Constructor[] construct = c.getDeclaredConstructors();

			try {
				if ("pnlAnketa".equalsIgnoreCase(sPanelName)){

					// pnlAnketa takes nine arguments, the shared CandMJ and DoverUpol classes five
					// including the code, and every other panel four.
					addPanel = (JPanel)construct[0].newInstance(DBconnection, DB_Attach, sIdUnion, null, null, "", sUser, sShifrSpis, "1");
				} else {

					if (("pnl_CandMJ".equalsIgnoreCase(sPanelName)) || ("pnl_DoverUpol".equalsIgnoreCase(sPanelName))){
						addPanel = (JPanel)construct[0].newInstance(DBconnection, DB_Attach, sIdUnion, sShifrSpis, sUser);
					} else {
						addPanel = (JPanel)construct[0].newInstance(DBconnection, DB_Attach, sIdUnion, sUser);
					}
				}

				// The panel keeps its full name so ShifrPanel and GetComponentPanel_OWN can tell
				// pnlAnketa148 from pnlAnketa316 although both come from one class.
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
				// The card is added under its full name, sized to panel_OWN at once, and the whole
				// container is restyled through SetCustomControlView.
				panel_OWN.add(addPanel, sPanelNameTmp);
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

	/**
	 * Returns the child of panel_OWN whose name equals sNamePanel ignoring case, or null; when
	 * several match, the last one wins. Every child must have a name, as addShifrPanel gives it.
	 */
	protected JPanel GetComponentPanel_OWN(String sNamePanel){
		JPanel JPanelReturn = null;
		Component[] components = panel_OWN.getComponents();

		for (int i = 0; i < components.length; i++) {
			if (components[i].getName().equalsIgnoreCase(sNamePanel)){
				JPanelReturn =(JPanel)components[i];
			}
		}
		return JPanelReturn;
	}

	//Function for panel download of the considered node_______________________________________________
	protected JPanel ShifrPanel(DefaultMutableTreeNode node){
		// Shows the form panel for a tree node: every other card is hidden, an existing panel is
		// reused and redrawn through its ReDraw(String) method when the code's change flag is set,
		// and a missing one is created by addShifrPanel. The node's code is stored in sShifrNode.
		// Returns the shown panel, or null for a null node or a failed creation.
		JPanel JPanelReturn = null;
		boolean bCreatePanel=true;

		if (node == null) return null;

		Object nodeInfo = node.getUserObject();
		NodeInfo TreeNode = (NodeInfo)nodeInfo;
		sShifrNode = TreeNode.nodeId;
		String sNamePanel = GetNameShifrPanel(sShifrNode);

		//Define the availability of the desired panel
		Component[] components = panel_OWN.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i].getName().equalsIgnoreCase(sNamePanel)){
				bCreatePanel = false;
				JPanelReturn =(JPanel)components[i];
			}
			else{
				components[i].setVisible(false);
			}

		}

		if (bCreatePanel && sNamePanel != null){
			// A panel that is not yet present is created and added. It is visible because the
			// other panels were hidden above. A code without a panel shows none.
			JPanelReturn = addShifrPanel(sNamePanel, sShifrNode);
			if (JPanelReturn != null) JPanelReturn.getInputContext().selectInputMethod( new Locale("ru", "RU"));

		} else if (JPanelReturn != null){
			JPanelReturn.setVisible(true);
			JPanelReturn.getInputContext().selectInputMethod( new Locale("ru", "RU"));

			// A panel is redrawn once per change: the flag for its code is cleared after a
			// successful ReDraw, so later visits reuse the panel as it is. Every DI code shares
			// bChangeDI because they share pnl_DI.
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
					// The class is found from the panel name as addShifrPanel maps it, so that
					// pnlAnketa148, pnl_CandMJOkr and pnl_DoverUpol144 find their classes.
					String sClassName = sNamePanel;
					if (sClassName.startsWith("pnlAnketa")) sClassName = "pnlAnketa";
					if (sClassName.startsWith("pnl_CandMJ")) sClassName = "pnl_CandMJ";
					if (sClassName.startsWith("pnl_DoverUpol")) sClassName = "pnl_DoverUpol";
					c = Class.forName("dorleRo." + sClassName);                
				} catch (ClassNotFoundException e) {
					kdService.WriteLog("KDL_KDList_008", "dlgKDList", e.getMessage());
					System.out.println("Ошибка Перерисовка! Отсутствует class с именем ("+sNamePanel+")\n"+e.getMessage());
				}

				if (c != null) {
					try {

						// ReDraw must be a public method taking the code; when it is missing the
						// error is logged and the flag stays set, so the next visit tries again.
						Method m = c.getMethod("ReDraw", String.class);
						m.invoke(JPanelReturn, sShifrNode);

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

			// The reused panel is repainted whether or not it was redrawn.
			JPanelReturn.repaint();
		}

		
	    // For a DI child the shared pnl_DI panel is then told which section to show through
	    // CallDIshifr with the code: selecting 333 shows pnl_DI and calls CallDIshifr("333"). The
	    // DI parent gets no such call.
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


	
    /**
     * Rebuilds everything that depends on the election: it empties RootTree and panel_OWN, removes
     * the toggle buttons and the trailing strut, lets createNodes refill them, installs the
     * renderer, finishes the button row, selects the first row and recomputes menu visibility from
     * sMasShifrs before SetMenuItem applies its election rules. Because the panels are removed,
     * each is created again on its next selection with the current sIdUnion and connections.
     */
    protected void FillTree() {
		// The first call comes from the constructor after setModel(null), so there is nothing to
		// clear yet.
		if ( tree.getModel() != null ) {
			DefaultTreeModel tm = (DefaultTreeModel)tree.getModel();
			// Removing the first leaf repeatedly also empties DI: with nodes 245 and DI holding
			// 331 and 332, the leaves 245, 331 and 332 go first, then DI once it has become a
			// leaf.
			while (RootTree.getChildCount() > 0) {
			    tm.removeNodeFromParent(RootTree.getFirstLeaf());
			}
			DelChildsOwnPanel();
			// Only horizontalStrut_1, the leading strut, survives; the trailing strut added by
			// initCheckScrollButtons has no name and is removed with the buttons.
			Component[] components = panel_Buttons.getComponents();
			for(int i = 0;i<components.length;i++) {
				if(components[i] instanceof JToggleButton) {
					panel_Buttons.remove(components[i]);
				}else if (!"horizontalStrut_1".equalsIgnoreCase(components[i].getName())) {
					panel_Buttons.remove(components[i]);
				}
			}
		}
		createNodes(RootTree,sIdCurrentVib);
		// A new model over the same root makes the tree show the rebuilt nodes.
		tree.setModel(new DefaultTreeModel(RootTree));
		ImageIcon ShiftIcon = createImageIcon("images/Act2_16.gif");
		ImageIcon ShiftIconSelect = createImageIcon("images/Act2_16_sel.gif");
		ImageIcon ShiftDI = createImageIcon("images/Add2_16.gif");
		if (ShiftIcon != null && ShiftIconSelect != null && ShiftDI != null) {
			tree.setCellRenderer(new ShifresTreeRenderer(ShiftIcon, ShiftIconSelect, ShiftDI));
		} else {
		    System.err.println("node icon missing; using default.");
		}
		initCheckScrollButtons();
		// Selecting row 0 fires the selection listener, which shows the first category's panel and
		// highlights its button.
		tree.addSelectionRow(0);
		
		int i=0;
		
		// Every code-dependent item is hidden first; the loop below shows only the ones whose
		// codes are present.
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
		
		// The internal check menu appears for VIDVIBREF 2 at UROVPROVED 1 or 2 outside mode 2.
		if (("2".equals(sVidVibRefCurrent)) && (("1".equals(sUrovProvedCurrent)) || ("2".equals(sUrovProvedCurrent))) 
				&& (!("2".equals(sDistrMode)))) {
			mnNewMenu_InsideTest.setVisible(true);
		}
		// показать пункты меню для шифров текущего набора (до первого пустого элемента)
		while (!("".equals(sMasShifrs[i])) && sMasShifrs[i] != null) {
			// The loop needs an empty or null entry after the last code to stop. The 137
			// attachment item is shown in mode 2 or for VIDVIBREF 1 as soon as any code is
			// present.
			if ("2".equals(sDistrMode) || "1".equals(sVidVibRefCurrent)) {
				mntmAttach137.setVisible(true);
			}
			
			if ("16".equals(sMasShifrs[i])) {
				mnItem_16.setVisible(true);
			}
			// The items for 148, 189 and 316 stay hidden in mode 2.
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
		// SetMenuItem runs last so its election rules win, for example hiding mnDoverPP in mode 2
		// even when 144 is present.
		SetMenuItem(DBconnection,sIdUnion);
		
	}

	/**
	 * Removes every form panel from panel_OWN so the next ShifrPanel call builds fresh ones.
	 */
	protected void DelChildsOwnPanel() {
		Component[] components = panel_OWN.getComponents();
		for (int i = 0; i < components.length; i++) {
			panel_OWN.remove(components[i]);
		}

	}
	
	/**
	 * Disables menu_1, mnNewMenu_1 and menu; it is used while no election has been chosen, and
	 * SetEnableMenu reverses it.
	 */
	protected void SetDisableMenu() {
		menu_1.setEnabled(false);
		mnNewMenu_1.setEnabled(false);
		menu.setEnabled(false);
		
		
	}

	/**
	 * Menu set for mode 1: shows the item that loads prepared files through frLoadTxtFiles and
	 * hides both ImpOtherComp items, both ExpBD items, menu_4, the frControlAllSved export item
	 * and the delete-all item.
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
	
	/**
	 * Mode 2 hides the second ImpOtherComp item.
	 */
	protected void CandidateRegim() {
		mntmNewMenuItem_9.setVisible(false);
	}
	
	/**
	 * Mode 0 hides the ExpBD item for the association module and the delete-all item.
	 */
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
	 * Tells whether the pnlAnketa form for a code holds unsaved edits. It needs a created panel
	 * named pnlAnketa<code> and at least one row in table T_<code> for the union; then it
	 * compares, through reflection on pnlAnketa, the arrays from GetChangeOutArrays and
	 * GetChangeInitArrays with Arrays.equals. Any element difference counts as a change, while a
	 * missing panel, no rows or a reflection error count as none.
	 */
	private boolean IsChange(String sShifr) {
		boolean bChange = false;
		boolean bContinue = false;
		JPanel JPanelReturn = null;
		JPanelReturn = GetComponentPanel_OWN("pnlAnketa"+sShifr);
		try {
			// The table name is built from the code, so only codes that have a T_<code> table,
			// such as 148, 189 and 316, may be passed.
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
			kdService.WriteLog("KDL_A_005", "{dlgKDList.IsClose} 316", e.getMessage());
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
					sArrOut = (String[]) mOut.invoke(JPanelReturn);
					sArrInit = (String[]) mInit.invoke(JPanelReturn);
					// Arrays.equals compares element by element, so a null against an empty string
					// in one position already counts as a change.
					if(!Arrays.equals(sArrOut, sArrInit)) {
						bChange = true;
					}
				}
			} catch (IllegalArgumentException e) {
				kdService.WriteLog("KDL_KDstart_009", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				kdService.WriteLog("KDL_KDstart_010", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				kdService.WriteLog("KDL_KDstart_011", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (SecurityException e) {
				kdService.WriteLog("KDL_KDstart_012", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				kdService.WriteLog("KDL_KDstart_013", "KDstart", e.getMessage());
				e.printStackTrace();
			}
		}
		return(bChange);
	}

	/**
	 * Asks before leaving the program; Esc, menu_5 and the exit button call it, while the window's
	 * own close box exits directly through EXIT_ON_CLOSE. In mode 2 it first offers to save each
	 * changed candidate form, then asks whether to exit and calls System.exit(0) on Да; answering
	 * no returns and the window stays.
	 */
	public boolean IsClose() {
		boolean bClose = true;boolean bSave = false;
		// These locals shadow the static flags of the same names, so the prompts here leave the
		// redraw flags untouched.
		boolean bChange316 = false;boolean bChange189 = false;boolean bChange148 = false;
		int n;
		// Option 0 is Да, so n == 0 means yes; closing a dialog returns -1, which counts as no.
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
			// Each changed form, in the order 316, 189, 148, gets its own save prompt.
			if(bChange316 && !bSave) {
				n = JOptionPane.showOptionDialog(null,"В данные были внесены изменения. Сохранить изменения?","Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				if(n == 0) {
					SavePanelChange("316");
				}
				bSave = true;
				bClose=true;
			}
			if(bChange189) {
				n = JOptionPane.showOptionDialog(null,"В данные были внесены изменения. Сохранить изменения?","Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				if(n == 0) {
					SavePanelChange("189");
				}
				bSave = true;
				bClose=true;
			}
			if(bChange148) {
				n = JOptionPane.showOptionDialog(null,"В данные были внесены изменения. Сохранить изменения?","Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				if(n == 0) {
					SavePanelChange("148");
				}
				bSave = true;
				bClose=true;
			}
		}
		if(bClose) {//отроется диалог с просьбой подтвердить
				n = JOptionPane.showOptionDialog(null,"Выйти из приложения?","   Подтверждение",JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
		                null, options, options[0]);
				
				if(n == 0) {
					// System.exit ends the JVM here, without stopping the autosave scheduler or
					// closing the connections first.
					System.exit(0);
				}
		}
		return bClose;
	}

	/**
	 * Saves the pnlAnketa<code> form by calling its public no-argument Save method through
	 * reflection; nothing happens when that panel has not been created. Errors are printed and
	 * logged, not shown to the user.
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
				kdService.WriteLog("KDL_KDstart_009", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				kdService.WriteLog("KDL_KDstart_010", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				kdService.WriteLog("KDL_KDstart_011", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (SecurityException e) {
				kdService.WriteLog("KDL_KDstart_012", "KDstart", e.getMessage());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				kdService.WriteLog("KDL_KDstart_013", "KDstart", e.getMessage());
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Asks whether to use the district commission view and stores 1 for Да, or 0 for any other
	 * answer including closing the dialog, in PRKOMISSOKRVIEW through the DBconnection field; the
	 * caller then rebuilds the tree.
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
			PreparedStatement SQLMode = DBconnection	.prepareStatement("Update KD_CONFIG Set PRKOMISSOKRVIEW = ?");
			SQLMode.setString(1, sOkrKomiss);
			SQLMode.executeUpdate();
			SQLMode.close();
			DBconnection.commit();
		} catch (SQLException e1) {
			e1.printStackTrace();
			kdService.WriteLog("KDL_005", "{dlgKDList.ChangeKomissMode} set KOMISSOKR",e1.getMessage());
		}
	}


	
	/**
	 * Builds the main window for the given program folder and open main connection. The order
	 * matters: menus, toolbar and panels are created first, then the attachments database is
	 * opened and DISTRMODE applied, and only then is the election item clicked, which loads data
	 * and calls FillTree on the finished components. Autosave starts only if TestDB succeeds, and
	 * bShow is set last so the first election click counts as the initial load.
	 */
	public dlgKDList(String sPath_prm,Connection DBconnection_prm,int offsetTimeZone) {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent arg0) {
				System.out.println("formActivated");
			}
		});
		addWindowStateListener(new WindowStateListener() {
			public void windowStateChanged(WindowEvent e) {
			}
		});
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent arg0) {
			}
			@Override
			public void componentShown(ComponentEvent e) {
				
			}
		});
	
		this.setFont(new Font("Calibri", Font.BOLD, 16));
		
		sPath = sPath_prm;
		DBconnection=DBconnection_prm;
		offsetUTC = offsetTimeZone;
		
		//вешаем закрытие окна на клавишу Esc
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
		// Esc in any part of the window goes through IsClose, like the exit button.
		this.getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;
			@Override
			public void actionPerformed(ActionEvent e) {
				
				IsClose();
			}
		});
		// The F1 action is created here but bound to the key near the end of the constructor.
		AbstractAction transferF1 = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				kdlHelp.ViewKdlHelp("");
			}
		};
		//очищаем каталог от остатков работы с вложениями
		File fCatalogTmpAttach = new File(sPath+File.separator+sCatalogTmpAttach);
		// Files left in the tmp folder from an earlier run are deleted at start; subfolders are
		// not entered.
		if(fCatalogTmpAttach.exists()){
			String[] fileNames = fCatalogTmpAttach.list();
			for (String fileName: fileNames) {
		        File fileDelete = new File(fCatalogTmpAttach, fileName);
		        fileDelete.delete();
		    }
		}
		
		
		setTitle("Подготовка сведений");
		setIconImage(Toolkit.getDefaultToolkit().getImage(dlgKDList.class.getResource("/dorleRo/images/pfr64.jpg")));
		//Закрываем без вопросов
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		setBounds(100, 100, 1400,800);
		
		// The menu bar is built but hidden; its items reach the user through the toolbar popup
		// menus added further down.
		menuBar = new JMenuBar();
		menuBar.setVisible(false);
		menuBar.setFont(menuBar.getFont().deriveFont(menuBar.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		setJMenuBar(menuBar);
		
		mnNewMenu = new JMenu("Действия");
		mnNewMenu.setFont(new Font("Calibri", Font.PLAIN, 16));
		menuBar.add(mnNewMenu);
		
		mntmMenuItemSelVib = new JMenuItem("\u0412\u044B\u0431\u0440\u0430\u0442\u044C/\u0441\u043C\u0435\u043D\u0438\u0442\u044C \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u0443\u044E \u043A\u0430\u043C\u043F\u0430\u043D\u0438\u044E");
		//открытие списка избирательных кампаний
		mntmMenuItemSelVib.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				try {
					// The number of elections decides the path: none shows a message, one loads
					// that election directly and hides the Action button, and more opens
					// frChangeVib. When the count query fails, nTemp keeps its earlier value.
					sTemp="SELECT count(1) FROM VBRS";
					statementTemp = DBconnection.prepareStatement(sTemp);
					rsTemp = statementTemp.executeQuery();
					rsTemp.next();
					
					nTemp=rsTemp.getInt(1);
					
					rsTemp.close();
					statementTemp.close();
				} catch (SQLException se) {
					System.out.println("H2 SQL Exception: " + se);
					kdService.WriteLog("KDL_KDList_014","dlgKDList",se.getMessage());
				}
				if(nTemp==0){
					JOptionPane.showMessageDialog(null,"База данных пуста, либо в ней отсутствует информация о выборах.\n(Внимание: перед инсталляцией необходимо вначале распаковать архив (zip, rar...))\nБаза данных:"+sPath+File.separator+sNameBD+".", "Внимание", JOptionPane.DEFAULT_OPTION);
				}else if(nTemp==1){
					panel_1.setVisible(true);
					btnMenuAction.setVisible(false);
					// Only the constructor's own click, made while bShow is false, loads the
					// single election; later clicks show a message that it is the only one.
					if(bShow){
						JOptionPane.showMessageDialog(null,"Представлены единственные выборы из списка.", "Внимание", JOptionPane.DEFAULT_OPTION);
					}else{
						try {
							// The query has no filter, so with a single election it reads that
							// election's union row.
							sTemp="SELECT V.IDVBR, V.NAMEVIB, U.IDUnion, V.VIDVIBREF, V.UROVPROVED, U.IDPERSONA,"
									+ " (Select DISTRMODE From KD_CONFIG) DISTRMODE,"
									+ " U.CODESUBJVIDV, U.NAMEIZBIROBJ, V.DATEGOL, V.DATEOBEAV, V.DATEOBK"
									+ " FROM VBRS V, T_UNION U where U.IDVBR =V.IDVBR";
							
							statementTemp = DBconnection.prepareStatement(sTemp);
							rsTemp = statementTemp.executeQuery();
							rsTemp.next();
							sNameVib=rsTemp.getString("NAMEVIB");
							sIdCurrentVib=rsTemp.getString("IDVBR");
							sVidVibRefCurrent=rsTemp.getString("VIDVIBREF");
							sUrovProvedCurrent=rsTemp.getString("UROVPROVED");
							sIdUnion=rsTemp.getString("IDUnion");
							sDistrMode=rsTemp.getString("DISTRMODE");
							System.err.println("{dlgKDList} set vbr ok1");
							System.err.println("{dlgKDList} set vbr ok2 sNameVib="+sNameVib);
							textPaneVib.setText(sNameVib);
							textFieldDetailDateGol.setText(f_GetTextDateGolVib(rsTemp.getDate("DATEGOL")));
							textFieldDetailObeavVib.setText(f_GetTextDatePublicVib(rsTemp.getDate("DATEOBEAV")));
							
							System.err.println("{dlgKDList} set vbr ok3");
							//Проверка режима формирования шифров св-ва к предмету выдвижения
							sModeFillShifr=GetMode(sIdUnion);
							if("2".equals(sModeFillShifr)){
								CandidateRegim();
							}
							ChangeSubjVidv(DBconnection,sIdUnion);
							fillDefaultOkrugs();
							rsTemp.close();
							statementTemp.close();
							// The tree is rebuilt only when the election differs from the one
							// loaded last; on the first call sIdVib_Old is empty.
							if(!Objects.equals(sIdCurrentVib, sIdVib_Old)){
								//Заполнение дерева
								FillTree();
							}
							sIdVib_Old=sIdCurrentVib;
							
							// Raising every redraw flag makes each panel reload on its next
							// display.
							bChange148=true;
							bChange189=true;
							bChange316=true;
							bChange245=true;
							bChange16=true;
							bChangeDI=true;
							
						} catch (SQLException se) {
							kdService.WriteLog("KDL_KDList_015","dlgKDList",se.getMessage());
							System.out.println("H2 SQL Exception: " + se);
						}
					}
				}else{
					
					// With several elections the selection window opens on the event thread, and
					// everything else happens in its windowClosed handler.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								frameChangeVib = new frChangeVib(DBconnection);
								kdService.SetCustomControlView(frameChangeVib);
								
								frameChangeVib.setLocationRelativeTo(null);
								frameChangeVib.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameChangeVib.setVisible(true);
								frameChangeVib.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent arg0) {
									}
									public void windowClosed(WindowEvent arg0) {
										// sIdVibSelect is null when the window was closed without
										// a choice.
										if(frameChangeVib.sIdVibSelect!=null){
											sIdCurrentVib=frameChangeVib.sIdVibSelect;
											panel_1.setVisible(true);
											//Если повторно выбрана та же избирательная кампания, то ничего не делаем
											if(!Objects.equals(sIdCurrentVib, sIdVib_Old)){
												if(sIdCurrentVib!=null){
													try {
														sTemp="SELECT V.NAMEVIB, U.IDUNION, U.IDPERSONA, V.VIDVIBREF, V.UROVPROVED,"
																+ " (Select DISTRMODE From KD_CONFIG) DISTRMODE,"
																+ " U.CODESUBJVIDV, U.NAMEIZBIROBJ, V.DATEGOL, V.DATEOBEAV, V.DATEOBK"
																+ " FROM VBRS V,T_UNION U where U.IDVBR=V.IDVBR and V.IDVBR=?";
														statementTemp = DBconnection.prepareStatement(sTemp);
														statementTemp.setString(1, sIdCurrentVib);
														rsTemp = statementTemp.executeQuery();
														rsTemp.next();
														sNameVib=rsTemp.getString("NAMEVIB");
														sIdUnion=rsTemp.getString("IDUNION");
														sVidVibRefCurrent=rsTemp.getString("VIDVIBREF");
														sUrovProvedCurrent=rsTemp.getString("UROVPROVED");
														sDistrMode=rsTemp.getString("DISTRMODE");
														textPaneVib.setText(sNameVib);
														textFieldDetailDateGol.setText(f_GetTextDateGolVib(rsTemp.getDate("DATEGOL")));
														textFieldDetailObeavVib.setText(f_GetTextDatePublicVib(rsTemp.getDate("DATEOBEAV")));
														
														//Проверка режима формирования шифров св-ва к предмету выдвижения
														sModeFillShifr=GetMode(sIdUnion);
														// This path applies the menu sets again after
														// GetMode: fill mode 2 gives CandidateRegim, and
														// fill mode 0 gives KomissRegim in mode 1 and
														// IZORegim otherwise.
														if("2".equals(sModeFillShifr)){
															CandidateRegim();
														}else if("0".equals(sModeFillShifr)){
															if("1".equals(sDistrMode)){
																KomissRegim();
															}else{
																IZORegim();
															}
														}
														
														ChangeSubjVidv(DBconnection,sIdUnion);
														fillDefaultOkrugs();
														rsTemp.close();
														statementTemp.close();
													} catch (SQLException se) {
														System.out.println("H2 SQL Exception: " + se);
														kdService.WriteLog("KDL_KDList_016","dlgKDList",se.getMessage());
														// the election that failed to load is not taken as loaded
														sIdCurrentVib=sIdVib_Old;
													}
													
													//Заполнение дерева
													FillTree();
												}
												
											}
											// The chosen id becomes the last loaded one, and the
											// main menus are enabled.
											sIdVib_Old=sIdCurrentVib;
											SetEnableMenu();
										}else{
											// Without any earlier election the main menus are
											// disabled until one is chosen.
											if("".equals(sIdVib_Old) || sIdVib_Old==null){
												SetDisableMenu();
											}
											
										}
									}
									public void windowClosing(WindowEvent arg0) {
									}
									public void windowDeactivated(WindowEvent arg0) {
									}
									public void windowDeiconified(WindowEvent arg0) {
									}
									public void windowIconified(WindowEvent arg0) {
									}
									public void windowOpened(WindowEvent arg0) {
									}
								});
								
							} catch (Exception e) {
								kdService.WriteLog("KDL_KDList_017","dlgKDList",e.getMessage());
								System.err.println("KDL_KDList_017 Exception: " + e);
								e.printStackTrace();
							}
						}
					});
				}
				
			}
		});
		
		mnNewMenu_1 = new JMenu("Выходные формы документов");
		mnNewMenu_1.setFont(new Font("Calibri", Font.PLAIN, 16));
		menuBar.add(mnNewMenu_1);
		
		JMenuItem mntmNewMenuItem_3 = new JMenuItem("Машиночитаемые формы");
		mntmNewMenuItem_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A second request brings the open window to front; the flag is set when the
				// window is activated and cleared when it closes.
				if(bFrameOtchetMach==false){
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								frameViewOtchetMach = new frViewOtchetMach(DBconnection,sMasShifrs,sIdUnion,sPath);
								frameViewOtchetMach.setLocationRelativeTo(null);
								frameViewOtchetMach.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameViewOtchetMach.setVisible(true);
								frameViewOtchetMach.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent arg0) {
										bFrameOtchetMach=true;
									}
									public void windowClosed(WindowEvent arg0) {
										bFrameOtchetMach=false;
									}
									public void windowClosing(WindowEvent arg0) {
									}
									public void windowDeactivated(WindowEvent arg0) {
									}
									public void windowDeiconified(WindowEvent arg0) {
									}
									public void windowIconified(WindowEvent arg0) {
									}
									public void windowOpened(WindowEvent arg0) {
									}
								});
							} catch (Exception e) {
								kdService.WriteLog("KDL_KDList_018","dlgKDList",e.getMessage());
								e.printStackTrace();
							}
						}
					});
				}else{
					frameViewOtchetMach.toFront();
					frameViewOtchetMach.repaint();
				}
			}
		});
		
		mnNewMenu_2 = new JMenu("Заявления");
		
		JMenuItem mntmNewMenuItem_5 = new JMenuItem("\u0423\u0432\u0435\u0434\u043E\u043C\u043B\u0435\u043D\u0438\u0435 \u043F\u043E \u043F. 3.3 \u0441\u0442. 33 67-\u0424\u0417");
		mntmNewMenuItem_5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// ReportStart takes the report code, the category code and the union; this notice
				// has no category code, so the 316 candidate check in ReportStart is not tied to
				// it.
				ReportStart(DBconnection, "33FZ_UVED","",sIdUnion);
			}
		});
		
		mntmNewMenuItem_10 = new JMenuItem("\u041e \u0441\u043e\u0433\u043b\u0430\u0441\u0438\u0438 \u0431\u0430\u043b\u043b\u043e\u0442\u0438\u0440\u043e\u0432\u0430\u0442\u044c\u0441\u044f");
		mntmNewMenuItem_10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "SOGL","",sIdUnion);
			}
		});
		mnNewMenu_2.add(mntmNewMenuItem_10);
		mnNewMenu_2.add(mntmNewMenuItem_5);
		
		mnNewMenu_3 = new JMenu("\u0421\u043F\u0440\u0430\u0432\u043A\u0438");
		
		JMenuItem mntmNewMenuItem_6 = new JMenuItem("...\u043E\u0431 \u0438\u043C\u0443\u0449\u0435\u0441\u0442\u0432\u0435 \u0438 \u043E\u0431\u044F\u0437\u0430\u0442\u0435\u043B\u044C\u0441\u0442\u0432\u0430\u0445 \u0437\u0430 \u043F\u0440\u0435\u0434\u0435\u043B\u0430\u043C\u0438 \u0442\u0435\u0440\u0440\u0438\u0442\u043E\u0440\u0438\u0438 \u0420\u0424");
		mntmNewMenuItem_6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "33FZ_IM","",sIdUnion);
			}
		});
		mnNewMenu_3.add(mntmNewMenuItem_6);
		
		JMenuItem mntmNewMenuItem_7 = new JMenuItem("... \u043E \u0440\u0430\u0441\u0445\u043E\u0434\u0430\u0445 \u043F\u043E \u0441\u0434\u0435\u043B\u043A\u0430\u043C");
		mntmNewMenuItem_7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "33FZ_TRADE","",sIdUnion);
			}
		});
		mnNewMenu_3.add(mntmNewMenuItem_7);
		
		mnNewMenu_Otchet = new JMenu("\u041F\u0435\u0447\u0430\u0442\u044C");
		
		mnItem_16 = new JMenuItem("\u0420\u0435\u0433\u0438\u043E\u043D\u0430\u043B\u044C\u043D\u044B\u0435 \u0433\u0440\u0443\u043F\u043F\u044B");
		//Отчеты по шифрам
		mnItem_16.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// ListsForImportReport gets a list type as its third argument, 3 here; the
						// print items below differ mainly in that value and all pass the templates
						// folder.
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "3",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnItem_16.setVisible(false);
		mnNewMenu_Otchet.add(mnItem_16);
		
		mnItem_148 = new JMenuItem("\u041F\u0440\u043E\u043F\u043E\u0440\u0446\u0438\u043E\u043D\u0430\u043B\u044C\u043D\u044B\u0439 \u0441\u043F\u0438\u0441\u043E\u043A");
		mnItem_148.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "1",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnItem_148.setVisible(false);
		mnItem_148.setSelected(false);
		mnNewMenu_Otchet.add(mnItem_148);
		
		mnItem_189 = new JMenuItem("\u041C\u0430\u0436\u043E\u0440\u0438\u0442\u0430\u0440\u043D\u044B\u0439 \u0441\u043F\u0438\u0441\u043E\u043A");
		mnItem_189.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "9",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
				
			}
		});
		mnItem_189.setVisible(false);
		mnNewMenu_Otchet.add(mnItem_189);
		
		mnItem_316 = new JMenuItem("\u041A\u0430\u043D\u0434\u0438\u0434\u0430\u0442 \u043C\u0430\u0436\u043E\u0440\u0438\u0442\u0430\u0440\u043D\u043E\u0433\u043E \u043E\u043A\u0440\u0443\u0433\u0430");
		mnItem_316.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		mnItem_316.setVisible(false);
		mnNewMenu_Otchet.add(mnItem_316);
		
		mnItem_317 = new JMenuItem("\u041A\u0430\u043D\u0434\u0438\u0434\u0430\u0442 \u0435\u0434\u0438\u043D\u043E\u0433\u043E \u043C\u0430\u0436\u043E\u0440\u0438\u0442\u0430\u0440\u043D\u043E\u0433\u043E \u043E\u043A\u0440\u0443\u0433\u0430");
		mnItem_317.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "","317",sIdUnion);
			}
		});
		mnItem_317.setVisible(false);
		mnNewMenu_Otchet.add(mnItem_317);
		
		mnItem_DI = new JMenuItem("\u0414\u043E\u0445\u043E\u0434\u044B \u0438 \u0438\u043C\u0443\u0449\u0435\u0441\u0442\u0432\u043E");
		mnItem_DI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ReportStart(DBconnection, "DI","",sIdUnion);
			}
		});
		mnNewMenu_Otchet.add(mnItem_DI);
		
		//Доверенные лица избирательного объединения
		mnDoverPP = new JMenu("\u0414\u043E\u0432\u0435\u0440\u0435\u043D\u043D\u044B\u0435 \u043B\u0438\u0446\u0430 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnNewMenu_Otchet.add(mnDoverPP);
		
		mntmZayavDoverPP = new JMenuItem("\u0417\u0430\u044F\u0432\u043B\u0435\u043D\u0438\u0435 \u043E \u0441\u043E\u0433\u043B\u0430\u0441\u0438\u0438 \u0431\u044B\u0442\u044C \u0434\u043E\u0432\u0435\u0440\u0435\u043D\u043D\u044B\u043C \u043B\u0438\u0446\u043E\u043C \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnDoverPP.add(mntmZayavDoverPP);
		mnItem_144 = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u0434\u043E\u0432\u0435\u0440\u0435\u043D\u043D\u044B\u0445 \u043B\u0438\u0446 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnDoverPP.add(mnItem_144);
		
		mnItem_144.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// The wait cursor is set and cleared around the synchronous Run call, all
						// within one event-thread task.
						startWaitCursor(contentPane);
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "8",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
						stopWaitCursor(contentPane);
					}
				});
			}
		});
		mnItem_144.setVisible(false);
		mntmZayavDoverPP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "ZayavDoverPP","144",sIdUnion);
			}
		});
		
		//Доверенные лица кандидата
		mnDoverKand = new JMenu("\u0414\u043E\u0432\u0435\u0440\u0435\u043D\u043D\u044B\u0435 \u043B\u0438\u0446\u0430 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mnNewMenu_Otchet.add(mnDoverKand);
		mntmZayavDoverCand = new JMenuItem("\u0417\u0430\u044F\u0432\u043B\u0435\u043D\u0438\u0435 \u043E \u0441\u043E\u0433\u043B\u0430\u0441\u0438\u0438 \u0431\u044B\u0442\u044C \u0434\u043E\u0432\u0435\u0440\u0435\u043D\u043D\u044B\u043C \u043B\u0438\u0446\u043E\u043C \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mnDoverKand.add(mntmZayavDoverCand);
		mnItem_145 = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u0434\u043E\u0432\u0435\u0440\u0435\u043D\u043D\u044B\u0445 \u043B\u0438\u0446 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mnDoverKand.add(mnItem_145);
		mnItem_145.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "","145",sIdUnion);
			}
		});
		mnItem_145.setVisible(false);
		mntmZayavDoverCand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "ZayavDoverKand","145",sIdUnion);
			}
		});
		
		mnItem_29 = new JMenuItem("\u0414\u043E\u0432\u0435\u0440\u0435\u043D\u043D\u044B\u0435 \u043B\u0438\u0446\u0430 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430 \u043C\u0430\u0436\u043E\u0440\u0438\u0442\u0430\u0440\u043D\u043E\u0433\u043E \u043E\u043A\u0440\u0443\u0433\u0430");
		mnItem_29.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "","29",sIdUnion);
			}
		});
		mnItem_29.setVisible(false);
		mnNewMenu_Otchet.add(mnItem_29);
		
		//Уполномоченные представители избирательного объединения
		mnUpolPP = new JMenu("\u0423\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u0435 \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0438 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnNewMenu_Otchet.add(mnUpolPP);
		mntmZayavUpolPP = new JMenuItem("\u0417\u0430\u044F\u0432\u043B\u0435\u043D\u0438\u0435 \u043E \u0441\u043E\u0433\u043B\u0430\u0441\u0438\u0438 \u0431\u044B\u0442\u044C \u0443\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u043C \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0435\u043C \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnUpolPP.add(mntmZayavUpolPP);
		mntmZayavUpolPP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "ZayavUpolPP","17",sIdUnion);
			}
		});
		mntmZayavUpolPP_FV = new JMenuItem("\u0417\u0430\u044F\u0432\u043B\u0435\u043D\u0438\u0435 \u043E \u0441\u043E\u0433\u043B\u0430\u0441\u0438\u0438 \u0431\u044B\u0442\u044C \u0443\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u043C \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0435\u043C \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F \u043F\u043E \u0444\u0438\u043D\u0430\u043D\u0441\u043E\u0432\u044B\u043C \u0432\u043E\u043F\u0440\u043E\u0441\u0430\u043C");
		mntmZayavUpolPP_FV.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "ZayavUpolPPFV","17",sIdUnion);
			}
		});
		mnUpolPP.add(mntmZayavUpolPP_FV);
		
		mnItem_17 = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u0443\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u0445 \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0435\u0439 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnUpolPP.add(mnItem_17);
		mnItem_17.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						startWaitCursor(contentPane);
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "5",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
						stopWaitCursor(contentPane);
					}
				});
			}
		});
		mnItem_17.setVisible(false);
		
		//Уполномоченные представители кандидата
		mnUpolKand = new JMenu("\u0423\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u0435 \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0438 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mnNewMenu_Otchet.add(mnUpolKand);
		mntmZayavUpolCand = new JMenuItem("\u0417\u0430\u044F\u0432\u043B\u0435\u043D\u0438\u0435 \u043E \u0441\u043E\u0433\u043B\u0430\u0441\u0438\u0438 \u0431\u044B\u0442\u044C \u0443\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u043C \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0435\u043C \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mnItem_311 = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u0443\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u0445 \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0435\u0439 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mnItem_311.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "","311",sIdUnion);
			}
		});
		mnItem_311.setVisible(false);
		mnUpolKand.add(mntmZayavUpolCand);
		mnUpolKand.add(mnItem_311);
		mntmZayavUpolCand.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "ZayavUpolKand","311",sIdUnion);
			}
		});
		
		mntmSP_PP = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u0447\u043B\u0435\u043D\u043E\u0432 \u043F\u043E\u043B\u0438\u0442\u0438\u0447\u0435\u0441\u043A\u043E\u0439 \u043F\u0430\u0440\u0442\u0438\u0438, \u0432\u043A\u043B\u044E\u0447\u0435\u043D\u043D\u044B\u0445 \u0432 \u0441\u043F\u0438\u0441\u043E\u043A \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u043E\u0432 \u0432 \u0434\u0435\u043F\u0443\u0442\u0430\u0442\u044B");
		mntmSP_PP.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "15",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
				
			}
		});
		
		mnUpolRegO = new JMenu("\u0423\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u0435 \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0438 \u0440\u0435\u0433\u0438\u043E\u043D\u0430\u043B\u044C\u043D\u044B\u0445 \u043E\u0442\u0434\u0435\u043B\u0435\u043D\u0438\u0439 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnNewMenu_Otchet.add(mnUpolRegO);
		mntmZayavUpolRegO = new JMenuItem("\u0417\u0430\u044F\u0432\u043B\u0435\u043D\u0438\u0435 \u043E \u0441\u043E\u0433\u043B\u0430\u0441\u0438\u0438 \u0431\u044B\u0442\u044C \u0443\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u043C \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0435\u043C \u0440\u0435\u0433\u0438\u043E\u043D\u0430\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0442\u0434\u0435\u043B\u0435\u043D\u0438\u044F \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnUpolRegO.add(mntmZayavUpolRegO);
		mnItem_203 = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u0443\u043F\u043E\u043B\u043D\u043E\u043C\u043E\u0447\u0435\u043D\u043D\u044B\u0445 \u043F\u0440\u0435\u0434\u0441\u0442\u0430\u0432\u0438\u0442\u0435\u043B\u0435\u0439 \u0440\u0435\u0433\u0438\u043E\u043D\u0430\u043B\u044C\u043D\u044B\u0445 \u043E\u0442\u0434\u0435\u043B\u0435\u043D\u0438\u0439 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0433\u043E \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u044F");
		mnUpolRegO.add(mnItem_203);
		mnItem_203.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "6",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnItem_203.setVisible(false);
		
		mntmZayavUpolRegO.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "ZayavUpolRegO","203",sIdUnion);
			}
		});
		
		mnMenu_305 = new JMenu("\u041B\u0438\u0441\u0442\u044B \u043F\u043E\u0434\u0434\u0435\u0440\u0436\u043A\u0438 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mnNewMenu_Otchet.add(mnMenu_305);
		mnItem_305short = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u043B\u0438\u0446, \u043F\u043E\u0434\u0434\u0435\u0440\u0436\u0430\u0432\u0448\u0438\u0445 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430 (\u043A\u0440\u0430\u0442\u043A\u0438\u0439)");
		mnMenu_305.add(mnItem_305short);
		mnItem_305full = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u043B\u0438\u0446, \u043F\u043E\u0434\u0434\u0435\u0440\u0436\u0430\u0432\u0448\u0438\u0445 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430 (\u043F\u043E\u043B\u043D\u044B\u0439)");
		mnMenu_305.add(mnItem_305full);
		mnItem_305short.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "2",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnItem_305full.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "42",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnNewMenu_Otchet.add(mntmSP_PP);
		
		//сканобразы
		mnNewMenu_4 = new JMenu("\u041F\u0440\u0438\u0441\u043E\u0435\u0434\u0438\u043D\u0435\u043D\u043D\u044B\u0435 \u043E\u0431\u0440\u0430\u0437\u044B \u0434\u043E\u043A\u0443\u043C\u0435\u043D\u0442\u043E\u0432");
		mnNewMenu_Otchet.add(mnNewMenu_4);
		mntmAttach148 = new JMenuItem("\u042D\u043B\u0435\u043A\u0442\u0440\u043E\u043D\u043D\u044B\u0435 \u043E\u0431\u0440\u0430\u0437\u044B \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u043E\u0432 \u043F\u0440\u043E\u043F\u043E\u0440\u0446\u0438\u043E\u043D\u0430\u043B\u044C\u043D\u043E\u0433\u043E \u0441\u043F\u0438\u0441\u043A\u0430 ");
		mntmAttach148.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "18",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnNewMenu_4.add(mntmAttach148);
		mntmAttach189 = new JMenuItem("\u042D\u043B\u0435\u043A\u0442\u0440\u043E\u043D\u043D\u044B\u0435 \u043E\u0431\u0440\u0430\u0437\u044B \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u043E\u0432 \u043C\u0430\u0436\u043E\u0440\u0438\u0442\u0430\u0440\u043D\u043E\u0433\u043E \u0441\u043F\u0438\u0441\u043A\u0430 ");
		mntmAttach189.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "19",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnNewMenu_4.add(mntmAttach189);
		mntmAttach316 = new JMenuItem("\u042D\u043B\u0435\u043A\u0442\u0440\u043E\u043D\u043D\u044B\u0435 \u043E\u0431\u0440\u0430\u0437\u044B \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430 \u043C\u0430\u0436\u043E\u0440\u0438\u0442\u0430\u0440\u043D\u043E\u0433\u043E \u043E\u043A\u0440\u0443\u0433\u0430");
		mntmAttach316.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Attachment images use report code 20 with category 316 here, and the 137 item
				// below uses the same report code with no category.
				ReportStart(DBconnection, "20","316",sIdUnion);
			}
		});
		mnNewMenu_4.add(mntmAttach316);
		mntmAttach137 = new JMenuItem("\u042D\u043B\u0435\u043A\u0442\u0440\u043E\u043D\u043D\u044B\u0435 \u043E\u0431\u0440\u0430\u0437\u044B \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0430");
		mntmAttach137.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReportStart(DBconnection, "20","",sIdUnion);
			}
		});
		mnNewMenu_4.add(mntmAttach137);
		
		//заявление и сведения о кандидатах в сенаторы РФ
		menu_CandSF = new JMenu("\u041A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0443\u0440\u044B \u0432 \u0441\u0435\u043D\u0430\u0442\u043E\u0440\u044B \u0420\u043E\u0441\u0441\u0438\u0439\u0441\u043A\u043E\u0439 \u0424\u0435\u0434\u0435\u0440\u0430\u0446\u0438\u0438");
		mnNewMenu_Otchet.add(menu_CandSF);
		
		menuItemRptSF = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0443\u0440 \u0432 \u0441\u0435\u043D\u0430\u0442\u043E\u0440\u044B \u0420\u043E\u0441\u0441\u0438\u0439\u0441\u043A\u043E\u0439 \u0424\u0435\u0434\u0435\u0440\u0430\u0446\u0438\u0438");
		menuItemRptSF.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "34",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		
		menuItemRptSFzayav = new JMenuItem("\u0417\u0430\u044f\u0432\u043B\u0435\u043D\u0438\u0435 \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0443\u0440\u044B \u0432 \u0441\u0435\u043D\u0430\u0442\u043E\u0440\u044B \u0420\u043E\u0441\u0441\u0438\u0439\u0441\u043A\u043E\u0439 \u0424\u0435\u0434\u0435\u0440\u0430\u0446\u0438\u0438");
		menuItemRptSFzayav.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// This item goes through ReportStart on a later event-thread turn, so its
						// mode checks apply.
						ReportStart(DBconnection, "ZayavSF","376",sIdUnion);
					}
				});
			}
		});
		
		menu_CandSF.add(menuItemRptSFzayav);
		menu_CandSF.add(menuItemRptSF);
		
		menuItemRptSFTable = new JMenuItem("\u0421\u043F\u0438\u0441\u043E\u043A \u043A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\u0443\u0440 \u0432 \u0441\u0435\u043D\u0430\u0442\u043E\u0440\u044B \u0420\u043E\u0441\u0441\u0438\u0439\u0441\u043A\u043E\u0439 \u0424\u0435\u0434\u0435\u0440\u0430\u0446\u0438\u0438 (\u0442\u0430\u0431\u043B\u0438\u0447\u043D\u044B\u0439)");
		menuItemRptSFTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "44",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		menu_CandSF.add(menuItemRptSFTable);
		
		mnNewMenu_InsideTest = new JMenu("\u0414\u043B\u044F \u0432\u043D\u0443\u0442\u0440\u0435\u043D\u043D\u0435\u0439 \u043F\u0440\u043E\u0432\u0435\u0440\u043A\u0438");
		mntmInsideAllProp = new JMenuItem("\u041F\u0440\u043E\u043F\u043E\u0440\u0446\u0438\u043E\u043D\u0430\u043B\u044C\u043D\u044B\u0439 \u0441\u043F\u0438\u0441\u043E\u043A (\u043F\u043E\u043B\u043D\u044B\u0435 \u0434\u0430\u043D\u043D\u044B\u0435)");
		mntmInsideAllProp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "40",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnNewMenu_InsideTest.add(mntmInsideAllProp);
		
		mntmInsideAllMaj = new JMenuItem("\u041C\u0430\u0436\u043E\u0440\u0438\u0442\u0430\u0440\u043D\u044B\u0439 \u0441\u043F\u0438\u0441\u043E\u043A (\u043F\u043E\u043B\u043D\u044B\u0435 \u0434\u0430\u043D\u043D\u044B\u0435)");
		mntmInsideAllMaj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						ListsForImportReport lbrReports=new ListsForImportReport(DBconnection,sIdUnion, "41",null,true,"","ORG",sPath,sRptTemplatesCatalog);
				        lbrReports.Run();
					}
				});
			}
		});
		mnNewMenu_InsideTest.add(mntmInsideAllMaj);
		
		menu = new JMenu("\u0418\u043C\u043F\u043E\u0440\u0442");
		menu.setFont(new Font("Calibri", Font.PLAIN, 16));
		menuBar.add(menu);
		
		mntmNewMenuItem_1 = new JMenuItem("\u0418\u043C\u043F\u043E\u0440\u0442\u0438\u0440\u043E\u0432\u0430\u0442\u044C \u0434\u0430\u043D\u043D\u044B\u0435 \u0434\u0440\u0443\u0433\u0438\u0445 \u043C\u0430\u0448\u0438\u043D");
		mntmNewMenuItem_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ImpOtherComp();
			}
		});
		
		mntmNewMenuItem_2 = new JMenuItem("\u0418\u043C\u043F\u043E\u0440\u0442\u0438\u0440\u043E\u0432\u0430\u0442\u044C \u0434\u0430\u043D\u043D\u044B\u0435 \u0438\u0437 \u043F\u043E\u0434\u0433\u043E\u0442\u043E\u0432\u043B\u0435\u043D\u044B\u0445 \u0444\u0430\u0439\u043B\u043E\u0432");
		mntmNewMenuItem_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Requires a chosen election, asks for the folder of prepared files and opens
				// frLoadTxtFiles unless it is already open.
				boolean bContinue;
				bContinue=true;
				sPathLoadFiles="";
				if("".equals(sIdCurrentVib)||sIdCurrentVib==null){
					bContinue=false;
					JOptionPane.showMessageDialog(null,"Необходимо выбрать избирательную кампанию.", "Внимание", JOptionPane.DEFAULT_OPTION);
				}
				
				if(bContinue){
					//отсюда будут загружаться файлы обмена
					
					UIManager.put("FileChooser.cancelButtonText", "Отмена");
					UIManager.put("FileChooser.cancelButtonToolTipText", "");
					UIManager.put("FileChooser.lookInLabelText", "Каталог:");
					UIManager.put("FileChooser.folderNameLabelText", "Путь:");
					UIManager.put("FileChooser.filesOfTypeLabelText", " ");
					UIManager.put("FileChooser.acceptAllFileFilterText", " ");
					UIManager.put("FileChooser.fileNameLabelText","Имя файла:");
					UIManager.put("FileChooser.upFolderToolTipText","Вверх");
					UIManager.put("FileChooser.newFolderToolTipText","Создать новый каталог");
					UIManager.put("FileChooser.listViewButtonToolTipText","Список");
					UIManager.put("FileChooser.detailsViewButtonToolTipText","Подробно");
					
					
					JFileChooser fileopen = new JFileChooser();
					fileopen.setDialogTitle("Выберите любой из подготовленных файлов в папке KandList");
					fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
					int ret = fileopen.showDialog(null, "Выбрать");                
		            if (ret==JFileChooser.APPROVE_OPTION) {
		            	sPathLoadFiles = fileopen.getSelectedFile().getPath();
		            }
		            
					// The load window opens only for a chosen folder and when no load window is
					// open.
					if("".equals(sPathLoadFiles)==false && sPathLoadFiles != null && bLoadTxtFiles==false){
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									frameLoadTxtFiles = new frLoadTxtFiles(DBconnection, DB_Attach, sMasShifrs, sIdUnion,sPathLoadFiles);
									frameLoadTxtFiles.setLocationRelativeTo(null);
									frameLoadTxtFiles.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
									frameLoadTxtFiles.setVisible(true);
									frameLoadTxtFiles.addWindowListener(new WindowListener() {
										public void windowActivated(WindowEvent arg0) {
											bLoadTxtFiles=true;
											System.out.println("windowActivated");
										}
										public void windowClosed(WindowEvent arg0) {
											bLoadTxtFiles=false;
											// Only when the load window reports bOK are the tree
											// and header rebuilt.
											if(frameLoadTxtFiles.bOK){
												FillTree();
												ChangeSubjVidv(DBconnection,sIdUnion);
											}
										}
										public void windowClosing(WindowEvent arg0) {
										}
										public void windowDeactivated(WindowEvent arg0) {
										}
										public void windowDeiconified(WindowEvent arg0) {
										}
										public void windowIconified(WindowEvent arg0) {
										}
										public void windowOpened(WindowEvent arg0) {
										}
									});
								} catch (Exception e) {
									kdService.WriteLog("KDL_KDList_018","dlgKDList",e.getMessage());
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		});
		mntmNewMenuItem_2.setVisible(false);
		
		mntmNewMenuItem_9 = new JMenuItem("\u0418\u043C\u043F\u043E\u0440\u0442\u0438\u0440\u043E\u0432\u0430\u0442\u044C \u0434\u0430\u043D\u043D\u044B\u0435 \u0438\u0437 \u043C\u043E\u0434\u0443\u043B\u044F \"\u041A\u0430\u043D\u0434\u0438\u0434\u0430\u0442\"");
		mntmNewMenuItem_9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				ImpOtherComp();
			}
		});
		
		menu_1 = new JMenu("\u042D\u043A\u0441\u043F\u043E\u0440\u0442");
		menu_1.setFont(new Font("Calibri", Font.PLAIN, 16));
		menuBar.add(menu_1);
		
		JMenuItem mntmControlAll = new JMenuItem("\u041F\u0440\u043E\u0432\u0435\u0440\u043A\u0430 \u0432\u0432\u0435\u0434\u0435\u043D\u043D\u044B\u0445 \u0434\u0430\u043D\u043D\u044B\u0445");
		mntmControlAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// bFrameContolStart keeps a second check window from being started.
				if(!bFrameContolStart){
					StartControlAllSved();
				}
			}
		});
		
		mntmExportFiles = new JMenuItem("\u042D\u043A\u0441\u043F\u043E\u0440\u0442\u0438\u0440\u043E\u0432\u0430\u043D\u0438\u0435 \u0444\u0430\u0439\u043B\u043E\u0432 \u0432 \u043A\u043E\u043C\u0438\u0441\u0441\u0438\u044E");
		mntmExportFiles.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!bFrameContolStart){
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								// Same as StartControlAllSved but with true as the last
								// constructor argument, and ControlStart is called before the
								// window is placed.
								final frControlAllSved frameControlAllSved = new frControlAllSved(DBconnection, DB_Attach, sMasShifrs, sIdUnion,true);
								frameControlAllSved.ControlStart(DBconnection, sMasShifrs, sIdUnion);
								frameControlAllSved.setLocationRelativeTo(null);
								frameControlAllSved.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameControlAllSved.setVisible(true);
								frameControlAllSved.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent arg0) {
										bFrameContolStart=true;
										frameControlAllSved.textPane.setText(sNameVib);
									}
									public void windowClosed(WindowEvent arg0) {
										bFrameContolStart=false;
										if("2".equals(sDistrMode)){
											ChangeSubjVidv(DBconnection, sIdUnion);
										}
									}
									public void windowClosing(WindowEvent arg0) {
									}
									public void windowDeactivated(WindowEvent arg0) {
									}
									public void windowDeiconified(WindowEvent arg0) {
									}
									public void windowIconified(WindowEvent arg0) {
									}
									public void windowOpened(WindowEvent arg0) {
									}
								});
							} catch (Exception e) {
								kdService.WriteLog("KDL_KDList_019","dlgKDList",e.getMessage());
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		
		menu_1.addSeparator();
		
		
		mntmNewMenuItem_4 = new JMenuItem("\u0424\u043E\u0440\u043C\u0438\u0440\u043E\u0432\u0430\u043D\u0438\u0435 \u0434\u0430\u043D\u043D\u044B\u0445 \u0434\u043B\u044F \u043F\u0435\u0440\u0435\u043D\u043E\u0441\u0430 \u043D\u0430 \u043E\u0441\u043D\u043E\u0432\u043D\u0443\u044E \u043C\u0430\u0448\u0438\u043D\u0443");
		
		
		mntmNewMenuItem_4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// ExpBD runs on a later event-thread turn.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						ExpBD();
					}
				});
			}
		});
		

		mntmNewMenuItem_8 = new JMenuItem("\u0424\u043E\u0440\u043C\u0438\u0440\u043E\u0432\u0430\u043D\u0438\u0435 \u0434\u0430\u043D\u043D\u044B\u0445 \u0434\u043B\u044F \u043C\u043E\u0434\u0443\u043B\u044F \"\u0418\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0435 \u043E\u0431\u044A\u0435\u0434\u0438\u043D\u0435\u043D\u0438\u0435\"");
		mntmNewMenuItem_8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				// Only in mode 2: a candidate in T_316 with the subject text Самовыдвижение blocks
				// the export, otherwise ExpBD runs; in other modes the item does nothing.
				if("2".equals(sDistrMode)){
					try {
						PreparedStatement SQLtmp = DBconnection.prepareStatement("select count(1) from T_316 WHERE CODESUBJVIDV='Самовыдвижение' and IDUNION = ?");
						SQLtmp.setString(1, sIdUnion);
						ResultSet rs1;
						rs1 = SQLtmp.executeQuery();
						rs1.next();
						if(rs1.getInt(1)>0){
							JOptionPane.showMessageDialog(null,"Кандидат выдвинут в порядке самовыдвижения, экспорт в модуль «Избирательное объединение» невозможен.", "Внимание", JOptionPane.DEFAULT_OPTION);
						}else{
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									ExpBD();
								}
							});
						}
						rs1.close();
						SQLtmp.close();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
					
				}
			}
		});
		menu_1.addSeparator();

		
		mntmNewMenuItem_11 = new JMenuItem("\u0421\u043E\u0445\u0440\u0430\u043D\u0435\u043D\u0438\u0435 \u0434\u0430\u043D\u043D\u044B\u0445 \u0434\u043B\u044F \u0434\u0440\u0443\u0433\u0438\u0445 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u044B\u0445  \u043A\u0430\u043C\u043F\u0430\u043D\u0438\u0439");
		// Copies the main database file, and on request the attachments database file, to a chosen
		// folder for use in other campaigns. The databases are shut down so their files are
		// complete, copied on a background thread behind a wait window, and reopened from sPath
		// afterwards.
		mntmNewMenuItem_11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						UIManager.put("FileChooser.cancelButtonText", "Отмена");
						UIManager.put("FileChooser.cancelButtonToolTipText", "");
						UIManager.put("FileChooser.lookInLabelText", "Каталог:");
						UIManager.put("FileChooser.folderNameLabelText", "Путь:");
						UIManager.put("FileChooser.filesOfTypeLabelText", " ");
						UIManager.put("FileChooser.acceptAllFileFilterText", " ");
						UIManager.put("FileChooser.upFolderToolTipText","Вверх");
						UIManager.put("FileChooser.newFolderToolTipText","Создать новый каталог");
						UIManager.put("FileChooser.listViewButtonToolTipText","Список");
						UIManager.put("FileChooser.detailsViewButtonToolTipText","Подробно");
						
						final JFileChooser fileopen = new JFileChooser();
						fileopen.setDialogTitle("Выберите каталог для сохранения данных и использования в других избирательных кампаниях");
						fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
						fileopen.updateUI();
						int ret = fileopen.showDialog(null, "Выбрать");            
			            if (ret==JFileChooser.APPROVE_OPTION) {
			            	sPathSave = fileopen.getSelectedFile().getPath();
			            	System.out.println("path="+sPathSave);
			            	
			            	// Copying into the program folder itself would copy each file onto
			            	// itself, so that folder is refused.
			            	if(sPathSave.equals(sPath)){
			            		JOptionPane.showMessageDialog(null,"Каталог не может совпадать с каталогом размещения программы.", "Внимание", JOptionPane.DEFAULT_OPTION);
					    	}else{
			            		// The attachments question is asked only when ATTACH_DOCS has
			            		// rows; otherwise only the main file is copied.
			            		boolean bExistAttach=false;
			            		try {
			            			PreparedStatement SQLtmp = DBconnection.prepareStatement("select count(1) from ATTACH_DOCS");
			            			ResultSet rs1;
			            			rs1 = SQLtmp.executeQuery();
			            			rs1.next();
			            			if(rs1.getInt(1)>0){
			            				bExistAttach=true;
				            		}
	            					rs1.close();
	            					SQLtmp.close();
			            		} catch (SQLException e) {
			            			e.printStackTrace();
			            		}
			            		bExpAttaches=false;
			            		if(bExistAttach){
			            			Object[] options = {"Да", "Нет"};
				                	int n = JOptionPane.showOptionDialog(null,
				                	    "Сохранить электронные образы присоединяемых документов?",
				                	    "Внимание",
				                	    JOptionPane.YES_NO_OPTION,
				                	    JOptionPane.QUESTION_MESSAGE,
				                	    null,     //do not use a custom Icon
				                	    options,  //the titles of buttons
				                	    options[0]); //default button title
			                	   if(n==JOptionPane.YES_OPTION)
			                	   {
			                		   bExpAttaches=true;
			                	   }
			            		}
			                	
			                	// The wait window cannot be closed by its close box; its
			                	// windowOpened handler starts the save thread.
			                	final frWaitControl frameWaitControl = new frWaitControl();
			                	frameWaitControl.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			            		frameWaitControl.setLocationRelativeTo(null);
			            		frameWaitControl.setExtendedState(JFrame.MAXIMIZED_BOTH);
				            	frameWaitControl.progressBar.setIndeterminate(true);
				            	frameWaitControl.setTitle("Сохранение данных");
			            		kdService.WriteLog("сохранение данных для других кампаний", "dlgKDList import", "after progress");
			            		bContinueSaveDB=true;
			            		SwingUtilities.invokeLater(new Runnable() {
			            			public void run() {
			            				frameWaitControl.setVisible(true);
			            			}
			            		});
			            		frameWaitControl.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent arg0) {
									}
									public void windowClosed(WindowEvent arg0) {
										if(bContinueSaveDB){
											kdService.WriteLog("сохранение для иных избирательных кампаний", "dlgKDList save", "wait windowClosed");
										}else{
											if(bCancelUser==false){
												JOptionPane.showMessageDialog(null,"Ошибки в процессе сохранения для иных избирательных кампаний.\n", "Внимание", JOptionPane.INFORMATION_MESSAGE);
											}
										}
									}
									// While saving is in progress (bClose false, bContinueSaveDB
									// true), a close attempt only shows a wait message, and
									// DO_NOTHING_ON_CLOSE keeps the window open. After a failure,
									// the wait window is closed.
									public void windowClosing(WindowEvent arg0) {
										if(frameWaitControl.bClose==false){
											if(bContinueSaveDB){
												JOptionPane.showMessageDialog(null,"Подождите окончания сохранения сведений для иных избирательных кампаний", "Внимание", JOptionPane.INFORMATION_MESSAGE);
											}else{
												frameWaitControl.dispose();
												JOptionPane.showMessageDialog(null,"Ошибки в процессе сохранение для иных избирательных кампаний", "Внимание", JOptionPane.INFORMATION_MESSAGE);
											}
										}
									}
									public void windowDeactivated(WindowEvent arg0) {
									}
									public void windowDeiconified(WindowEvent arg0) {
									}
									public void windowIconified(WindowEvent arg0) {
									}
									public void windowOpened(WindowEvent arg0) {
										Thread ThreadSaveDB = new Thread(new Runnable() {
											public void run() {
												boolean bContinue=true;
												//сначала нужно закрыть соединение/я и сохранить базу данных с заменой
												try {
													// SHUTDOWN closes the main database so its file can
													// be copied; everything later goes through the
													// reconnection in finally.
													PreparedStatement stmShutdownMain = DBconnection.prepareStatement("SHUTDOWN");
													stmShutdownMain.execute();
													stmShutdownMain.close();
													DBconnection=null;
													// The attachments database is shut down only when it
													// is copied as well.
													if(bExpAttaches){
														PreparedStatement stmShutdown = DB_Attach.prepareStatement("SHUTDOWN");
														stmShutdown.execute();
														stmShutdown.close();
														DB_Attach=null;
													}
													// The 5-second pause gives H2 time to release the
													// files before copying.
													if(bContinue){
														try {
															TimeUnit.SECONDS.sleep(5);
														} catch (InterruptedException e) {
															e.printStackTrace();
															kdService.WriteLog("KDL_dlgKDList_029_", "dlgKDList delay", e.getMessage());
															bContinueSaveDB=false;
														}
														
													}
													// FileUtils.copyFile writes over a file of the same
													// name in the target folder.
													try {
														FileUtils.copyFile(new File(sPath + File.separator + sNameBD + ".h2.db"), new File(sPathSave + File.separator + sNameBD + ".h2.db"));
														if(bExpAttaches){
															FileUtils.copyFile(new File(sPath + File.separator + sNameBDAttach + ".h2.db"), new File(sPathSave + File.separator + sNameBDAttach + ".h2.db"));
														}
													} catch (IOException e) {
														e.printStackTrace();
														bContinue=false;
													}
												} catch (SQLException e) {
													bContinue=false;
													e.printStackTrace();
													kdService.WriteLog("KDL_dlgKDList_028_", "dlgKDList shutdowned", e.getMessage());
													// This return still runs the finally block, so the
													// connections are reopened after a failed SHUTDOWN.
													return;
												}finally {
													// The main database, and the attachments database
													// when it was closed, are reopened from sPath
													// whatever happened above; a null connection shows
													// an error and marks the save as failed.
													DBconnection = DBfunctions.GetH2Connection("sa", "",sPath + File.separator + sNameBD);
													if(bExpAttaches){
														DB_Attach = DBfunctions.GetH2Connection("sa", "",sPath + File.separator + sNameBDAttach);
														if(DB_Attach==null){
			    											JOptionPane.showMessageDialog(null,"БД H2 attach_images", "Ошибка", JOptionPane.PLAIN_MESSAGE);
			    											bContinue=false;
			    										}
													}
													if(DBconnection==null){
		    											JOptionPane.showMessageDialog(null,"БД H2 ", "Ошибка", JOptionPane.PLAIN_MESSAGE);
		    											bContinue=false;
		    										}
													
													// bContinueSaveDB feeds the wait window's close
													// handlers: after a failure the window stays open
													// with bClose false, and closing it then reports the
													// error.
													bContinueSaveDB=bContinue;
													if(bContinue){
														// FillTree rebuilds the panels, since the existing
														// ones were created with the connections that were
														// just shut down.
														FillTree();
														frameWaitControl.bClose=true;
														String sTmp=sPathSave + File.separator + sNameBD + ".h2.db";
														if(bExpAttaches){
															sTmp="Сведения сохранены в файлах:"+
								            	    				"\nперсональные данные-" + sTmp + ","+
								            	    				"\nэлектронные образы документов-" + sPathSave + File.separator + sNameBDAttach + ".h2.db" +
								            	    				".";
														}else{
															sTmp="\u0421\u0432\u0435\u0434\u0435\u043d\u0438\u044f \u0441\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u044b \u0432 \u0444\u0430\u0439\u043be\n" + sTmp + ".";
														}
														frameWaitControl.dispose();
														JOptionPane.showMessageDialog(null,sTmp, "Внимание", JOptionPane.INFORMATION_MESSAGE);
													}
												}
				                			}
				                		});
				                		kdService.WriteLog("save other vib", "dlgKDList import", "thread start");
				                		ThreadSaveDB.start();
				                		kdService.WriteLog("save other vib", "dlgKDList import", "after thread start");
				            		}
									});
			            		
			            	}
		        		}
					}
				});
			}
		});
		
		
		menu_3 = new JMenu("Настройки");
		menu_3.setFont(new Font("Calibri", Font.PLAIN, 16));
		menuBar.add(menu_3);
		
		JMenuItem mntmBackup = new JMenuItem("Создание резервной копии БД");
		mntmBackup.getModel().addChangeListener(new ChangeListener() 
	    { 
	        @Override 
	        public void stateChanged(ChangeEvent e) 
	        { 
	            ButtonModel model = (ButtonModel)e.getSource(); 
	            if (!model.isArmed() && !model.isEnabled() && !model.isPressed() && !model.isRollover())
	            {
	                model.isSelected();
	            }
	        } 
	    });
		// Attaches the F10 and F12 shortcuts to this item.
		mntmBackup.addMenuKeyListener(myMenuKeyListener);
		
		mntmBackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// CreateBackup gets both connections, the program folder and the backups folder
				// name.
				DBfunctions.CreateBackup(DBconnection, DB_Attach, sPath, sBackupCatalog);
			}
		});
		
		JMenuItem mntmRestore = new JMenuItem("Восстановление из резервной копии");
		// Restores the main database, and the attachments database when a matching archive exists,
		// from a backup file. Both databases are shut down with 3-second pauses, the current files
		// are copied into the restore folder and deleted, H2 Restore unpacks the archives into
		// sPath, and both connections are reopened; on success every redraw flag is raised and the
		// tree and header are rebuilt.
		mntmRestore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean bContinue=true;
				UIManager.put("FileChooser.cancelButtonText", "Отмена");
				UIManager.put("FileChooser.cancelButtonToolTipText", "");
				UIManager.put("FileChooser.lookInLabelText", "Каталог:");
				UIManager.put("FileChooser.folderNameLabelText", "Путь:");
				UIManager.put("FileChooser.filesOfTypeLabelText", " ");
				UIManager.put("FileChooser.acceptAllFileFilterText", " ");
				UIManager.put("FileChooser.fileNameLabelText","Имя файла:");
				UIManager.put("FileChooser.upFolderToolTipText","Вверх");
				UIManager.put("FileChooser.newFolderToolTipText","Создать новый каталог");
				UIManager.put("FileChooser.listViewButtonToolTipText","Список");
				UIManager.put("FileChooser.detailsViewButtonToolTipText","Подробно");
				
				JFileChooser fileopen = new JFileChooser();
				fileopen.setCurrentDirectory(new File(sPath+File.separator+sBackupCatalog));
				fileopen.setDialogTitle("Выберите файл с резервной копией БД");
				// Both .kdl and .zip archives are offered.
				FileNameExtensionFilter filter = new FileNameExtensionFilter("файлы резервных копий, *.kdl", "kdl","zip");
				fileopen.setFileFilter(filter);
				fileopen.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES );
				int ret;
				String sPathRestoreFile = null,sPathRestoreFileAttach = null;
				ret = fileopen.showDialog(null, "Выбрать");            
	            if (ret==JFileChooser.APPROVE_OPTION) {
	            	sPathRestoreFile = fileopen.getSelectedFile().getPath();
	            	// The attachments archive has the same name with .kda in place of the last
	            	// four characters, so backup_a_x.kdl gives backup_a_x.kda.
	            	sPathRestoreFileAttach=sPathRestoreFile.substring(0,sPathRestoreFile.length()-4)+".kda";
	            }
	            if("".equals(sPathRestoreFile)==false && sPathRestoreFile != null){
	            	
	            	startWaitCursor(contentPane);
	            	
	            	//проверяем на наличие архива БД attach_images
	            	boolean bExistArchiveAttachDB=false;
	            	File fileDBattachTmp = new File(sPathRestoreFileAttach);
	            	
	            	// The attachments database is replaced only when that archive exists.
	            	if(fileDBattachTmp.exists()){
	            		bExistArchiveAttachDB=true;
	            	}
	            	//первым шагом отсоединим текущую базу данных H2, если она была присоединена
	            	PreparedStatement stmShutdown = null;
	            	try {
	            		// The main database is shut down first so its file is free for the copy
	            		// and the restore.
	            		stmShutdown = DBconnection.prepareStatement("SHUTDOWN");
	            		stmShutdown.execute();
	            		stmShutdown.close();
						DBconnection=null;
					} catch (SQLException e3) {
						bContinue=false;
						e3.printStackTrace();
						kdService.WriteLog("KDL_dlgKDList_022", "dlgKDList restore from backup", e3.getMessage());
					}
	            	//Пауза 3 сек для освобождение ресурсов
            		try {
            			TimeUnit.SECONDS.sleep(3);
            		} catch (InterruptedException ex) {
            			ex.printStackTrace();
            			kdService.WriteLog("KDL_dlgKDList_030", "dlgKDList delay", ex.getMessage());
            		}
					try {
						// The attachments database is always shut down, even when no attachments
						// archive exists.
						stmShutdown = DB_Attach.prepareStatement("SHUTDOWN");
						stmShutdown.execute();
						stmShutdown.close();
						DB_Attach=null;
					} catch (SQLException e3) {
						bContinue=false;
						e3.printStackTrace();
						kdService.WriteLog("KDL_dlgKDList_022", "dlgKDList restore from backup DB_Attach", e3.getMessage());	
					}
					//Пауза 3 сек для освобождение ресурсов
            		try {
            			TimeUnit.SECONDS.sleep(3);
            		} catch (InterruptedException ex) {
            			ex.printStackTrace();
            			kdService.WriteLog("KDL_dlgKDList_030", "dlgKDList delay DB_Attach", ex.getMessage());
            		}
            		
					stopWaitCursor(contentPane);
					
					// If either shutdown failed, nothing is restored: connections set to null are
					// reopened and, when an election is loaded, the tree is rebuilt.
					if(bContinue==false){
						// the database that was shut down is opened again, and the panels with it
						if(DBconnection==null) DBconnection = DBfunctions.GetH2Connection("sa", "",sPath+File.separator+sNameBD);
						if(DB_Attach==null) DB_Attach = DBfunctions.GetH2Connection("sa", "",sPath+File.separator+sNameBDAttach);
						if("".equals(sIdCurrentVib)==false && sIdCurrentVib!=null) FillTree();
						JOptionPane.showMessageDialog(null,"База данных не была остановлена", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					}else{
						startWaitCursor(contentPane);
						String sCatalogTmp="restore";
						File fCatalog;
						fCatalog = new File(sPath+File.separator+sCatalogTmp);
						if(!fCatalog.exists()){
							fCatalog.mkdir();
						}
						File fileDB_old = new File(sPath+File.separator+sNameBD+".h2.db");
						File fileDBattach_old = new File(sPath+File.separator+sNameBDAttach+".h2.db");
						// The current files are copied into the restore folder and deleted before
						// Restore writes new ones; the attachments database is touched only when
						// its archive is present.
						CopyFileToRestore(fileDB_old,sNameBD,sCatalogTmp);
						if(bExistArchiveAttachDB){
							CopyFileToRestore(fileDBattach_old,sNameBDAttach,sCatalogTmp);
						}
						// Restore.main takes command-line options: the target folder, the archive
						// file and the database name.
						String[] RestoreDB = new String[]{"-dir", sPath, "-file", sPathRestoreFile,"-db",sNameBD};
						String[] RestoreDBattach = new String[]{"-dir", sPath, "-file", sPathRestoreFileAttach,"-db",sNameBDAttach};
						try {
							Restore.main(RestoreDB);
							if(bExistArchiveAttachDB){
								Restore.main(RestoreDBattach);
							}
						} catch (SQLException e1) {
							e1.printStackTrace();
							bContinue=false;
							kdService.WriteLog("KDL_dlgKDList_023", "dlgKDList restore from backup", e1.getMessage());
						}finally{
							// Reconnection happens in finally, so the program gets connections
							// back even after a failed restore.
							DBconnection = DBfunctions.GetH2Connection("sa", "",sPath+File.separator+sNameBD);
		            		DB_Attach = DBfunctions.GetH2Connection("sa", "",sPath+File.separator+sNameBDAttach);
							stopWaitCursor(contentPane);
							if(DB_Attach==null){
    							JOptionPane.showMessageDialog(null,"БД H2 attach_images", "Ошибка", JOptionPane.PLAIN_MESSAGE);
    							bContinue=false;
    						}
    						
    						if(DBconnection==null){
    							JOptionPane.showMessageDialog(null,"БД H2 ", "Ошибка", JOptionPane.PLAIN_MESSAGE);
    							bContinue=false;
    						}
    						if(bContinue==false){
    							
    						}else{
    							JOptionPane.showMessageDialog(null,"База данных восстановлена из резервной копии.", "Внимание", JOptionPane.INFORMATION_MESSAGE);
    							
    							//обновляем дерево
    							bChange245=true;
    							bChange16=true;
    							bChange148=true;
    							bChange189=true;
    							bChange316=true;
    							bChangeDI=true;
    							if("".equals(sIdCurrentVib)==false && sIdCurrentVib!=null){
	    							FillTree();
	    							ChangeSubjVidv(DBconnection,sIdUnion);
    							}
    						}
						}
					}
				}else{
					JOptionPane.showMessageDialog(null,"Не выбран файл с резервной копией БД.", "Внимание", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		
		menu_3.addSeparator();
		
		mntmNewMenuItem_DopNastr = new JMenuItem("Дополнительные настройки");
		mntmNewMenuItem_DopNastr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {	
				// Mode 1 asks for the district commission view and rebuilds the tree; other modes
				// open the autosave settings window, and when it closes with bOK the autosave
				// schedule is rebuilt from the new settings.
				if("1".equals(sDistrMode)){
					ChangeKomissMode(DBconnection);
					FillTree();
				}else{
					if(!bFrameAutoSave){
						EventQueue.invokeLater(new Runnable() {
							public void run() {
								try {
									frameAutoSave = new frAutoSave(DBconnection,sPath + File.separator + sBackupCatalog);
									frameAutoSave.setLocationRelativeTo(null);
									frameAutoSave.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
									frameAutoSave.setVisible(true);
									frameAutoSave.addWindowListener(new WindowListener() {
										public void windowActivated(WindowEvent arg0) {
											bFrameAutoSave=true;
										}
										public void windowClosed(WindowEvent arg0) {
											bFrameAutoSave=false;
											// AutoSaver replaces the running schedule with one
											// read from the saved settings.
											if(frameAutoSave.bOK){
												AutoSaver(DBconnection);
											}
										}
										public void windowClosing(WindowEvent arg0) {
										}
										public void windowDeactivated(WindowEvent arg0) {
										}
										public void windowDeiconified(WindowEvent arg0) {
										}
										public void windowIconified(WindowEvent arg0) {
										}
										public void windowOpened(WindowEvent arg0) {
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}else{
						frameAutoSave.toFront();
						frameAutoSave.repaint();
					}
				}
			}
		});
		
		mntmClear = new JMenuItem("Удалить все данные");
		mntmClear.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Two confirmations are required before ClearDB deletes the union's data; the tree
				// and header are rebuilt afterwards.
				Object[] options = {"Да", "Нет"};
            	int n = JOptionPane.showOptionDialog(null,
            	"\u0412\u0441\u044F \u0438\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F (\u043F\u0440\u0438 \u043D\u0430\u043B\u0438\u0447\u0438\u0438), \u0438\u043C\u0435\u044E\u0449\u0430\u044F\u0441\u044F \u0432 \u0431\u0430\u0437\u0435 \u0434\u0430\u043D\u043D\u044B\u0445\n\u043E\u0442 \u043F\u0440\u0435\u0434\u044B\u0434\u0443\u0449\u0435\u0433\u043E \u0441\u0443\u0431\u044A\u0435\u043A\u0442\u0430 \u0432\u044B\u0434\u0432\u0438\u0436\u0435\u043D\u0438\u044F \u0431\u0443\u0434\u0435\u0442 \u0443\u0434\u0430\u043B\u0435\u043D\u0430 \u0434\u043B\u044F \u0432\u044B\u0431\u0440\u0430\u043D\u043D\u043E\u0439 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0439 \u043A\u0430\u043C\u043F\u0430\u043D\u0438\u0438.\n\u041F\u0440\u043E\u0434\u043E\u043B\u0436\u0438\u0442\u044C?",
            	    "\u0412\u043D\u0438\u043C\u0430\u043D\u0438\u0435",
            	    JOptionPane.YES_NO_OPTION,
            	    JOptionPane.QUESTION_MESSAGE,
            	    null,     //do not use a custom Icon
            	    options,  //the titles of buttons
            	    options[0]); //default button title
            	   if(n==JOptionPane.YES_OPTION)
            	   {
            		   n = JOptionPane.showOptionDialog(null,
                           	"Подтвердите удаление содержимого базы данных.\n" +
                           	"Продолжить?",
                           	    "Внимание",
                           	    JOptionPane.YES_NO_OPTION,
                           	    JOptionPane.QUESTION_MESSAGE,
                           	    null,     //do not use a custom Icon
                           	    options,  //the titles of buttons
                           	    options[0]); //default button title
                           	   if(n==JOptionPane.YES_OPTION)
                           	   {
                           		   // ClearDB gets both connections and the current union.
                           		   DBfunctions.ClearDB(DBconnection, DB_Attach, sIdUnion);
                           		   FillTree();
                           		   ChangeSubjVidv(DBconnection,sIdUnion);
                           	   }
            	   }
				
			}
		});
		
		JMenu menu_5 = new JMenu("\u0412\u044B\u0445\u043E\u0434");
		menu_5.setFont(new Font("Calibri", Font.PLAIN, 16));
		// menu_5 goes through IsClose, like Esc and the exit button.
		menu_5.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				IsClose();
			}
		});
		
		JMenu menu_2 = new JMenu("\u041E \u043F\u0440\u043E\u0433\u0440\u0430\u043C\u043C\u0435");
		menu_2.setFont(new Font("Calibri", Font.PLAIN, 16));
		// menu_2 opens the About window on a mouse click, like the About toolbar button.
		menu_2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				RunMenuAbout();
			}
		});
		
		menu_4 = new JMenu("\u0414\u043E\u043F\u043E\u043B\u043D\u0438\u0442\u0435\u043B\u044C\u043D\u043E");
		menu_4.setFont(new Font("Calibri", Font.PLAIN, 16));
		menuBar.add(menu_4);

		JMenuItem mntmOrg = new JMenuItem("\u0421\u043F\u0440\u0430\u0432\u043E\u0447\u043D\u0438\u043A \u0431\u0430\u043D\u043A\u043E\u0432\u0441\u043A\u0438\u0445 (\u043A\u0440\u0435\u0434\u0438\u0442\u043D\u044B\u0445) \u043E\u0440\u0433\u0430\u043D\u0438\u0437\u0430\u0446\u0438\u0439");
		mntmOrg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!bClsOrg){
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								frameClsOrg = new frClsOrg(DBconnection,sIdUnion);
								frameClsOrg.setLocationRelativeTo(null);
								frameClsOrg.btnSel.setVisible(false);
								frameClsOrg.btnSel_1.setVisible(false);
								frameClsOrg.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameClsOrg.setVisible(true);
								frameClsOrg.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent arg0) {
										bClsOrg=true;
									}
									public void windowClosed(WindowEvent arg0) {
										bClsOrg=false;
									}
									public void windowClosing(WindowEvent arg0) {
									}
									public void windowDeactivated(WindowEvent arg0) {
									}
									public void windowDeiconified(WindowEvent arg0) {
									}
									public void windowIconified(WindowEvent arg0) {
									}
									public void windowOpened(WindowEvent arg0) {
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}else{
					frameClsOrg.toFront();
					frameClsOrg.repaint();
				}
			}
		});
		
		menuBar.add(menu_2);
		
		menu_6 = new JMenu("\u041F\u043E\u043C\u043E\u0449\u044C");
		menu_6.setFont(new Font("Calibri", Font.PLAIN, 16));
		
		menu_6.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				kdlHelp.ViewKdlHelp("");
			}
		});
		
		menuBar.add(menu_6);
		
		menuBar.add(menu_5);
		
		mnNewMenu_5 = new JMenu("\u0422\u0435\u0441\u0442");
		menuBar.add(mnNewMenu_5);
		
		mntmNewMenuItem = new JMenuItem("New menu item");
		mntmNewMenuItem.setBackground(Color.WHITE);
		mntmNewMenuItem.setSelected(true);
		mntmNewMenuItem.setPreferredSize(new Dimension(135, 35));
		mnNewMenu_5.add(mntmNewMenuItem);
		
		mntmNewMenuItem_12 = new JMenuItem("New menu item");
		mnNewMenu_5.add(mntmNewMenuItem_12);
		
		mnNewMenu_6 = new JMenu("New menu");
		mnNewMenu_6.setForeground(Color.BLACK);
		mnNewMenu_6.setBackground(Color.WHITE);
		mnNewMenu_6.setOpaque(true);
		mnNewMenu_5.add(mnNewMenu_6);
		
		mntmNewMenuItem_13 = new JMenuItem("New menu item");
		mnNewMenu_6.add(mntmNewMenuItem_13);
		
		mnNewMenu_7 = new JMenu("New menu");
		mnNewMenu_7.setBackground(Color.WHITE);
		mnNewMenu_5.add(mnNewMenu_7);
		contentPane = new JPanel();
		contentPane.setBackground(new Color(240, 240, 240));
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		
		
		// Grid of the content pane: column 0 holds the toolbar, column 1 a vertical line, and
		// columns 2 and 3 the checks row, a horizontal line and the main split; row 2 takes all
		// extra height and column 3 all extra width.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{40, 0, 93, 262, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 97, 0};
		gbl_contentPane.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		panel_Toolbar = new JPanel();
		panel_Toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel_Toolbar.setAlignmentY(Component.TOP_ALIGNMENT);
		panel_Toolbar.setBorder(new MatteBorder(1, 0, 0, 0, kdService.colorDrawLines));
		GridBagConstraints gbc_panel_Toolbar = new GridBagConstraints();
		gbc_panel_Toolbar.gridheight = 3;
		gbc_panel_Toolbar.fill = GridBagConstraints.BOTH;
		gbc_panel_Toolbar.gridx = 0;
		gbc_panel_Toolbar.gridy = 0;
		contentPane.add(panel_Toolbar, gbc_panel_Toolbar);
		GridBagLayout gbl_panel_Toolbar = new GridBagLayout();
		gbl_panel_Toolbar.columnWidths = new int[]{0, 0};
		gbl_panel_Toolbar.rowHeights = new int[]{0, 0, 0, 0};
		gbl_panel_Toolbar.columnWeights = new double[]{0.0, Double.MIN_VALUE};
		// Row 1 stretches, which pushes the bottom toolbar to the bottom of the column.
		gbl_panel_Toolbar.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_Toolbar.setLayout(gbl_panel_Toolbar);
		
		toolBarMenu = new JToolBar();
		toolBarMenu.setBorder(null);
		toolBarMenu.setBorderPainted(false);
		toolBarMenu.setFloatable(false);
		toolBarMenu.setOrientation(SwingConstants.VERTICAL);
		GridBagConstraints gbc_toolBarMenu = new GridBagConstraints();
		gbc_toolBarMenu.insets = new Insets(0, 0, 5, 0);
		gbc_toolBarMenu.gridx = 0;
		gbc_toolBarMenu.gridy = 0;
		panel_Toolbar.add(toolBarMenu, gbc_toolBarMenu);
		
		// Toolbar buttons carry names because PopupOffsetGetY identifies them by name.
		btnMenuAction = new JButton("");
		btnMenuAction.setName("btnMenuAction");
		btnMenuAction.setBorderPainted(false);
		btnMenuAction.setToolTipText("\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u044F");
		btnMenuAction.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/action-change32.png")));
		toolBarMenu.add(btnMenuAction);
		
		popupMenuAction.add(mntmMenuItemSelVib);
		
		
		// Popups open on mouse press, next to the right edge of the button and overlapping it by
		// popupOffsetHorizontal; the Action button passes btnMenuReports to PopupOffsetGetY.
		btnMenuAction.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popupMenuAction.show(e.getComponent(),
						btnMenuAction.getX() + btnMenuAction.getWidth() - popupOffsetHorizontal, 
						PopupOffsetGetY(btnMenuReports));
				SetCustomControlView(popupMenuAction);
			}
		});
		
		btnMenuReports = new JButton("");
		btnMenuReports.setName("btnMenuReports");
		btnMenuReports.setBorderPainted(false);
		btnMenuReports.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/list-doc32.png")));
		btnMenuReports.setToolTipText("\u0412\u044B\u0445\u043E\u0434\u043D\u044B\u0435 \u0444\u043E\u0440\u043C\u044B \u0434\u043E\u043A\u0443\u043C\u0435\u043D\u0442\u043E\u0432");
		toolBarMenu.add(btnMenuReports);
		
		popupMenuReports.add(mntmNewMenuItem_3);
		popupMenuReports.add(mnNewMenu_2);
		popupMenuReports.add(mnNewMenu_3);
		popupMenuReports.add(mnNewMenu_Otchet);
		popupMenuReports.add(mnNewMenu_InsideTest);
		
		
		btnMenuReports.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popupMenuReports.show(e.getComponent(),
						btnMenuReports.getX() + btnMenuReports.getWidth() - popupOffsetHorizontal, 
						PopupOffsetGetY(btnMenuReports));
				// Opening the reports popup runs SetMenuItem again, so its items follow the
				// current union.
				SetMenuItem(DBconnection, sIdUnion);
			}
		});
		
		btnMenuImport = new JButton("");
		btnMenuImport.setName("btnMenuImport");
		btnMenuImport.setBorderPainted(false);
		btnMenuImport.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/imp32.png")));
		btnMenuImport.setToolTipText("\u0418\u043C\u043F\u043E\u0440\u0442");
		toolBarMenu.add(btnMenuImport);
		
		popupMenuImport.add(mntmNewMenuItem_1);
		popupMenuImport.add(mntmNewMenuItem_9);
		popupMenuImport.add(mntmNewMenuItem_2);
		
		btnMenuImport.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popupMenuImport.show(e.getComponent(),
						btnMenuImport.getX() + btnMenuImport.getWidth() - popupOffsetHorizontal, 
						PopupOffsetGetY(btnMenuImport));
				SetCustomControlView(popupMenuImport);
			}
		});
		
		btnMenuExport = new JButton("");
		btnMenuExport.setName("btnMenuExport");
		btnMenuExport.setBorderPainted(false);
		btnMenuExport.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/exp32.png")));
		btnMenuExport.setToolTipText("\u042D\u043A\u0441\u043F\u043E\u0440\u0442");
		toolBarMenu.add(btnMenuExport);
		
		popupMenuExport.add(mntmControlAll);
		popupMenuExport.add(mntmExportFiles);
		popupMenuExport.addSeparator();
		popupMenuExport.add(mntmNewMenuItem_4);
		popupMenuExport.add(mntmNewMenuItem_8);
		popupMenuExport.addSeparator();
		popupMenuExport.add(mntmNewMenuItem_11);
		
		btnMenuExport.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popupMenuExport.show(e.getComponent(),
						btnMenuExport.getX() + btnMenuExport.getWidth() - popupOffsetHorizontal, 
						PopupOffsetGetY(btnMenuExport));
				SetCustomControlView(popupMenuExport);
				
			}
		});
		
		btnMenuSettings = new JButton("");
		btnMenuSettings.setName("btnMenuSettings");
		btnMenuSettings.setBorderPainted(false);
		btnMenuSettings.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/settings32.png")));
		btnMenuSettings.setToolTipText("\u041D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0438");
		toolBarMenu.add(btnMenuSettings);
		
		popupMenuSettings.add(mntmBackup);
		popupMenuSettings.add(mntmRestore);
		popupMenuSettings.addSeparator();
		popupMenuSettings.add(mntmNewMenuItem_DopNastr);
		popupMenuSettings.add(mntmClear);
		
		btnMenuSettings.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popupMenuSettings.show(e.getComponent(),
						btnMenuSettings.getX() + btnMenuSettings.getWidth() - popupOffsetHorizontal, 
						PopupOffsetGetY(btnMenuSettings));
				SetCustomControlView(popupMenuSettings);
				
			}
		});
		
		btnMenuExternal = new JButton("");
		btnMenuExternal.setName("btnMenuExternal");
		btnMenuExternal.setBorderPainted(false);
		btnMenuExternal.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/more32.png")));
		btnMenuExternal.setToolTipText("\u0414\u043E\u043F\u043E\u043B\u043D\u0438\u0442\u0435\u043B\u044C\u043D\u043E");
		toolBarMenu.add(btnMenuExternal);
		
		popupMenuExternal.add(mntmOrg);
		
		btnMenuExternal.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				popupMenuExternal.show(e.getComponent(),
						btnMenuExternal.getX() + btnMenuExternal.getWidth() - popupOffsetHorizontal, 
						PopupOffsetGetY(btnMenuExternal));
				SetCustomControlView(popupMenuExternal);
				
			}
		});
		
		btnMenuAbout = new JButton("");
		btnMenuAbout.setBorderPainted(false);
		btnMenuAbout.setToolTipText("\u041E \u043F\u0440\u043E\u0433\u0440\u0430\u043C\u043C\u0435");
		btnMenuAbout.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/about32.png")));
		toolBarMenu.add(btnMenuAbout);
		
		btnMenuHelp = new JButton("");
		toolBarMenu.add(btnMenuHelp);
		btnMenuHelp.setBorderPainted(false);
		btnMenuHelp.setToolTipText("\u041F\u043E\u043C\u043E\u0449\u044C");
		btnMenuHelp.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/help32.png")));
		
		btnMenuHelp.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				kdlHelp.ViewKdlHelp("");
			}
		});
		
		btnMenuAbout.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent arg0) {
				RunMenuAbout();
			}
		});
		
		// The bottom toolbar with the exit button is hidden.
		toolBarMenuBottom = new JToolBar();
		toolBarMenuBottom.setVisible(false);
		toolBarMenuBottom.setBorder(null);
		toolBarMenuBottom.setBorderPainted(false);
		toolBarMenuBottom.setFloatable(false);
		toolBarMenuBottom.setOrientation(SwingConstants.VERTICAL);
		GridBagConstraints gbc_toolBarMenuBottom = new GridBagConstraints();
		gbc_toolBarMenuBottom.gridx = 0;
		gbc_toolBarMenuBottom.gridy = 2;
		panel_Toolbar.add(toolBarMenuBottom, gbc_toolBarMenuBottom);
		
		btnMenuExit = new JButton("");
		btnMenuExit.setBorderPainted(false);
		toolBarMenuBottom.add(btnMenuExit);
		btnMenuExit.setToolTipText("\u0412\u044B\u0445\u043E\u0434");
		btnMenuExit.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/exit32.png")));
		btnMenuExit.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				IsClose();
			}
		});
		
		
		// The checks row with the toggle buttons is built but hidden, and the constructor sets its
		// row height to 0 at the end.
		panelChecks = new JPanel();
		panelChecks.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		
		
		panelChecks.setVisible(false);
		GridBagConstraints gbc_panelChecks = new GridBagConstraints();
		gbc_panelChecks.anchor = GridBagConstraints.NORTH;
		gbc_panelChecks.gridwidth = 2;
		gbc_panelChecks.insets = new Insets(0, 0, 5, 0);
		gbc_panelChecks.fill = GridBagConstraints.HORIZONTAL;
		gbc_panelChecks.gridx = 2;
		gbc_panelChecks.gridy = 0;
		contentPane.add(panelChecks, gbc_panelChecks);
		GridBagLayout gbl_panelChecks = new GridBagLayout();
		gbl_panelChecks.columnWidths = new int[]{0, 0, 0};
		gbl_panelChecks.rowHeights = new int[]{0, 0};
		gbl_panelChecks.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panelChecks.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelChecks.setLayout(gbl_panelChecks);
		
		scrollPane_Buttons = new JScrollPane();
		scrollPane_Buttons.setMinimumSize(new Dimension(23, 0));
		// Without scroll bars the row moves only through setCheckScrollButtonAdjustable and the
		// two arrow buttons.
		scrollPane_Buttons.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane_Buttons.setViewportBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		GridBagConstraints gbc_scrollPane_Buttons = new GridBagConstraints();
		gbc_scrollPane_Buttons.fill = GridBagConstraints.BOTH;
		gbc_scrollPane_Buttons.insets = new Insets(0, 0, 0, 5);
		gbc_scrollPane_Buttons.gridx = 0;
		gbc_scrollPane_Buttons.gridy = 0;
		panelChecks.add(scrollPane_Buttons, gbc_scrollPane_Buttons);
		scrollPane_Buttons.setBorder(new EtchedBorder(BevelBorder.LOWERED, null, null));
		 
		
		scrollPane_Buttons.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		
		panel_Buttons = new JPanel();
		
		scrollPane_Buttons.setViewportView(panel_Buttons);
		// One row with as many columns as components, each of equal width.
		panel_Buttons.setLayout(new GridLayout(1, 0, 0, 0));
		
		// The leading strut is named so FillTree can keep it when it clears the row.
		horizontalStrut_1 = Box.createHorizontalStrut(20);
		horizontalStrut_1.setMaximumSize(new Dimension(200, 50));
		horizontalStrut_1.setName("horizontalStrut_1");
		horizontalStrut_1.setMinimumSize(new Dimension(200, 0));
		horizontalStrut_1.setPreferredSize(new Dimension(200, 0));
		panel_Buttons.add(horizontalStrut_1);
		
		panelBtnLeftRight = new JPanel();
		panelBtnLeftRight.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		GridBagConstraints gbc_panelBtnLeftRight = new GridBagConstraints();
		gbc_panelBtnLeftRight.fill = GridBagConstraints.BOTH;
		gbc_panelBtnLeftRight.gridx = 1;
		gbc_panelBtnLeftRight.gridy = 0;
		panelChecks.add(panelBtnLeftRight, gbc_panelBtnLeftRight);
		panelBtnLeftRight.setLayout(new GridLayout(1, 0, 0, 0));
		
		btnToLeft = new JButton("<<");
		btnToLeft.setMinimumSize(new Dimension(49, 60));
		btnToLeft.setMaximumSize(new Dimension(49, 60));
		btnToLeft.setPreferredSize(new Dimension(60, 49));
		btnToLeft.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		btnToLeft.setForeground(SystemColor.textHighlight);
		btnToLeft.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnToLeft.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
		btnToLeft.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				clickCheckScrollToLeft();
			}
		});
		panelBtnLeftRight.add(btnToLeft);
		
		btnToRight = new JButton(">>");
		btnToRight.setMinimumSize(new Dimension(60, 49));
		btnToRight.setMaximumSize(new Dimension(60, 49));
		btnToRight.setPreferredSize(new Dimension(49, 49));
		btnToRight.setBorder(new EtchedBorder(EtchedBorder.RAISED, null, null));
		btnToRight.setForeground(SystemColor.textHighlight);
		btnToRight.setFont(new Font("Tahoma", Font.BOLD, 14));
		btnToRight.setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
		btnToRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				clickCheckScrollToRight();
			}
		});
		panelBtnLeftRight.add(btnToRight);
		
		panel_DrawLine = new JPanel();
		panel_DrawLine.setAlignmentY(1.0f);
		panel_DrawLine.setMaximumSize(new Dimension(32767, 1));
		panel_DrawLine.setMinimumSize(new Dimension(10, 1));
		panel_DrawLine.setBorder(new LineBorder(kdService.colorDrawLines));
		panel_DrawLine.setPreferredSize(new Dimension(10, 1));
		GridBagConstraints gbc_panel_DrawLine = new GridBagConstraints();
		gbc_panel_DrawLine.gridwidth = 2;
		gbc_panel_DrawLine.fill = GridBagConstraints.BOTH;
		gbc_panel_DrawLine.gridx = 2;
		gbc_panel_DrawLine.gridy = 1;
		contentPane.add(panel_DrawLine, gbc_panel_DrawLine);
		
		panel_drawLineVertical = new JPanel();
		panel_drawLineVertical.setMinimumSize(new Dimension(1, 10));
		panel_drawLineVertical.setPreferredSize(new Dimension(1, 10));
		panel_drawLineVertical.setBorder(new LineBorder(kdService.colorDrawLines));
		GridBagConstraints gbc_panel_drawLineVertical = new GridBagConstraints();
		gbc_panel_drawLineVertical.gridheight = 2;
		gbc_panel_drawLineVertical.fill = GridBagConstraints.BOTH;
		gbc_panel_drawLineVertical.gridx = 1;
		gbc_panel_drawLineVertical.gridy = 1;
		contentPane.add(panel_drawLineVertical, gbc_panel_drawLineVertical);

		
		// panel_1 holds the split pane and stays hidden until an election is loaded.
		panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.gridwidth = 2;
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 2;
		gbc_panel_1.gridy = 2;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{934, 0};
		gbl_panel_1.rowHeights = new int[]{174, 0};
		gbl_panel_1.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		splitPane = new JSplitPane();
		splitPane.setBorder(null);
		// A one-pixel divider; its position is set to 370 at the end of the constructor.
		splitPane.setDividerSize(1);
		splitPane.setOneTouchExpandable(true);
		splitPane.setContinuousLayout(true);
		splitPane.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		GridBagConstraints gbc_splitPane = new GridBagConstraints();
		gbc_splitPane.insets = new Insets(0, 10, 0, 0);
		gbc_splitPane.fill = GridBagConstraints.BOTH;
		gbc_splitPane.gridx = 0;
		gbc_splitPane.gridy = 0;
		panel_1.add(splitPane, gbc_splitPane);
		
		JPanel panel_2 = new JPanel();
		panel_2.setMinimumSize(new Dimension(200, 100));
		panel_2.setPreferredSize(new Dimension(200, 300));
		panel_2.setBorder(null);
		splitPane.setLeftComponent(panel_2);
		gbl_panel_2 = new GridBagLayout();
		gbl_panel_2.columnWidths = new int[]{86, 0, 0};
		gbl_panel_2.rowHeights = new int[]{328, 6, 0};
		gbl_panel_2.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_2.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		panel_2.setLayout(gbl_panel_2);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 2;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.gridx = 0;
		gbc_scrollPane.gridy = 0;
		panel_2.add(scrollPane, gbc_scrollPane);
		tree = new JTree();
		tree.setRowHeight(40);
		tree.setFont(new Font("Calibri", Font.PLAIN, 16));
		// Single selection, so the listener deals with one node at a time.
		tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
		// On each selection change: in mode 2, for elections whose VIDVIBREF is not 1, leaving a
		// 316, 189 or 148 form with unsaved edits offers to save it; then the new node's panel is
		// shown and its toggle button selected and centred, with DI children mapped to the DI
		// button.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent arg0) {
				nodeSelected = (DefaultMutableTreeNode) tree
						.getLastSelectedPathComponent();
				
				//если ручной режим, то проверяем изменения
				if("2".equals(sDistrMode) && "1".equals(sVidVibRefCurrent)==false && nodeSelected_old!=null){
					
					// nodeSelected_old is the node shown before this change; its form is checked
					// before the new one replaces it.
					Object nodeInfo = nodeSelected_old.getUserObject();
					NodeInfo TreeNode = (NodeInfo) nodeInfo;
					String sShifrNodeTmp=TreeNode.nodeId;
					if("316".equals(sShifrNodeTmp) ||"189".equals(sShifrNodeTmp) ||"148".equals(sShifrNodeTmp)){
						if("1".equals(sDistrMode)){
							
						}else{
							if(IsChange(sShifrNodeTmp)){
								Object[] options = {"Да", "Нет"};
								int n = JOptionPane.showOptionDialog(null,
										"В данные были внесены изменения. Сохранить изменения?",
										"Подтверждение",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE,
										null,     	//do not use a custom Icon
										options,  	//the titles of buttons
										options[0]); //default button title
								if(n==JOptionPane.YES_OPTION)
								{
									SavePanelChange(sShifrNodeTmp);
								}
							}
						}
					}
				}
				
				// nodeSelected is null when the selection is cleared, for example while FillTree
				// removes nodes; ShifrPanel then returns null and no button is selected.
				ShifrPanel(nodeSelected);
				nodeSelected_old=nodeSelected;
				
				//Обработка кнопки
				if (nodeSelected!=null){
					
					NodeInfo TreeNodeBtnSet = (NodeInfo) nodeSelected.getUserObject();
					String sShifrNodeBtnSet =TreeNodeBtnSet.nodeId;
					
					int selectedIndex = 0;
					
					// Every toggle is deselected, and the one named after the node's code is
					// selected and centred.
					List<JToggleButton> list = getListCheckScrollButtons();
					for (JToggleButton btn : list) {
						//снимаем текущую кнопку,если она была нажата
						if (btn.isSelected()) {
							btn.setSelected(false);
						}
						
						// A DI child has no button of its own, so the DI button is selected for
						// it.
						if("331".equals(sShifrNodeBtnSet)||
								"332".equals(sShifrNodeBtnSet)||
								"333".equals(sShifrNodeBtnSet)||
								"334".equals(sShifrNodeBtnSet)||
								"335".equals(sShifrNodeBtnSet)||
								"337".equals(sShifrNodeBtnSet)||
								"339".equals(sShifrNodeBtnSet)||
								"345".equals(sShifrNodeBtnSet)){
							sShifrNodeBtnSet="DI";
						}
						if (("tglbtnCheck"+sShifrNodeBtnSet).equalsIgnoreCase(btn.getName())) {
							btn.setSelected(true);
							setCheckScrollButtonAdjustable(selectedIndex,list);
						}
						selectedIndex++;
					}
				}
			}
		});
		
		// No model until FillTree sets one, so the first FillTree skips clearing.
		tree.setModel(null);
		tree.setRootVisible(false);
		scrollPane.setViewportView(tree);
		
		panel_SearchTree = new JPanel();
		// The search panel is hidden, and its row height is set to 0 at the end of the
		// constructor.
		panel_SearchTree.setVisible(false);
		panel_SearchTree.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		GridBagConstraints gbc_panel_SearchTree = new GridBagConstraints();
		gbc_panel_SearchTree.fill = GridBagConstraints.BOTH;
		gbc_panel_SearchTree.gridwidth = 2;
		gbc_panel_SearchTree.gridx = 0;
		gbc_panel_SearchTree.gridy = 1;
		panel_2.add(panel_SearchTree, gbc_panel_SearchTree);
		GridBagLayout gbl_panel_SearchTree = new GridBagLayout();
		gbl_panel_SearchTree.columnWidths = new int[]{0, 0, 0};
		gbl_panel_SearchTree.rowHeights = new int[]{0, 0, 0};
		gbl_panel_SearchTree.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		gbl_panel_SearchTree.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
		panel_SearchTree.setLayout(gbl_panel_SearchTree);
		
		textField_SearchTree = new JTextField();
		textField_SearchTree.setVisible(false);
		GridBagConstraints gbc_textField_SearchTree = new GridBagConstraints();
		gbc_textField_SearchTree.anchor = GridBagConstraints.NORTH;
		gbc_textField_SearchTree.insets = new Insets(0, 0, 5, 5);
		gbc_textField_SearchTree.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField_SearchTree.gridx = 0;
		gbc_textField_SearchTree.gridy = 0;
		panel_SearchTree.add(textField_SearchTree, gbc_textField_SearchTree);
		textField_SearchTree.setColumns(10);
		
		JButton button = new JButton("New button");
		button.setBorder(new LineBorder(new Color(0, 0, 0), 1, true));
		button.setVisible(false);
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		});
		GridBagConstraints gbc_button = new GridBagConstraints();
		gbc_button.insets = new Insets(0, 0, 0, 5);
		gbc_button.gridx = 0;
		gbc_button.gridy = 1;
		panel_SearchTree.add(button, gbc_button);
		
		
		panel_ParentOWN = new JPanel();
		panel_ParentOWN.setBorder(null);
		splitPane.setRightComponent(panel_ParentOWN);
		GridBagLayout gbl_panel_OWN = new GridBagLayout();
		gbl_panel_OWN.columnWidths = new int[]{0, 0};
		gbl_panel_OWN.rowHeights = new int[]{50, 0, 0};
		gbl_panel_OWN.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_OWN.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panel_ParentOWN.setLayout(gbl_panel_OWN);
		
		panel_SubjVidvOwn = new JPanel();
		GridBagConstraints gbc_panel_SubjVidvOwn = new GridBagConstraints();
		gbc_panel_SubjVidvOwn.insets = new Insets(0, 0, 5, 0);
		gbc_panel_SubjVidvOwn.fill = GridBagConstraints.BOTH;
		gbc_panel_SubjVidvOwn.gridx = 0;
		gbc_panel_SubjVidvOwn.gridy = 0;
		panel_ParentOWN.add(panel_SubjVidvOwn, gbc_panel_SubjVidvOwn);
		gbl_panel_SubjVidvOwn = new GridBagLayout();
		gbl_panel_SubjVidvOwn.columnWidths = new int[]{0, 0};
		gbl_panel_SubjVidvOwn.rowHeights = new int[]{50, 0, 100, 0};
		gbl_panel_SubjVidvOwn.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_panel_SubjVidvOwn.rowWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_SubjVidvOwn.setLayout(gbl_panel_SubjVidvOwn);
		
		panel_SubjVidvTitle = new JPanel();
		panel_SubjVidvTitle.setPreferredSize(new Dimension(10, 50));
		panel_SubjVidvTitle.setMinimumSize(new Dimension(10, 50));
		GridBagConstraints gbc_panel_SubjVidvTitle = new GridBagConstraints();
		gbc_panel_SubjVidvTitle.insets = new Insets(0, 0, 5, 0);
		gbc_panel_SubjVidvTitle.fill = GridBagConstraints.BOTH;
		gbc_panel_SubjVidvTitle.gridx = 0;
		gbc_panel_SubjVidvTitle.gridy = 0;
		panel_SubjVidvOwn.add(panel_SubjVidvTitle, gbc_panel_SubjVidvTitle);
		GridBagLayout gbl_panel_SubjVidvTitle = new GridBagLayout();
		gbl_panel_SubjVidvTitle.columnWidths = new int[]{63, 186, 0};
		gbl_panel_SubjVidvTitle.rowHeights = new int[]{41, 0};
		gbl_panel_SubjVidvTitle.columnWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		gbl_panel_SubjVidvTitle.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_SubjVidvTitle.setLayout(gbl_panel_SubjVidvTitle);
		
		// Header text written by ChangeSubjVidv.
		textPaneIZO = new JTextPane();
		textPaneIZO.setAlignmentY(Component.TOP_ALIGNMENT);
		GridBagConstraints gbc_textPaneIZO = new GridBagConstraints();
		gbc_textPaneIZO.insets = new Insets(0, 5, 0, 5);
		gbc_textPaneIZO.fill = GridBagConstraints.BOTH;
		gbc_textPaneIZO.gridx = 0;
		gbc_textPaneIZO.gridy = 0;
		panel_SubjVidvTitle.add(textPaneIZO, gbc_textPaneIZO);
		textPaneIZO.setFont(new Font("Calibri", Font.PLAIN, 18));
		textPaneIZO.setBackground(UIManager.getColor("Button.background"));
		textPaneIZO.setEditable(false);
		
		
		panel_buttonDetailSubjVidv = new JPanel();
		panel_buttonDetailSubjVidv.setMaximumSize(new Dimension(32767, 30));
		panel_buttonDetailSubjVidv.setMinimumSize(new Dimension(10, 30));
		panel_buttonDetailSubjVidv.setPreferredSize(new Dimension(10, 30));
		GridBagConstraints gbc_panel_buttonDetailSubjVidv = new GridBagConstraints();
		gbc_panel_buttonDetailSubjVidv.insets = new Insets(0, 5, 0, 0);
		gbc_panel_buttonDetailSubjVidv.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_buttonDetailSubjVidv.gridx = 1;
		gbc_panel_buttonDetailSubjVidv.gridy = 0;
		panel_SubjVidvTitle.add(panel_buttonDetailSubjVidv, gbc_panel_buttonDetailSubjVidv);
		GridBagLayout gbl_panel_buttonDetailSubjVidv = new GridBagLayout();
		gbl_panel_buttonDetailSubjVidv.columnWidths = new int[]{143, 20, 0};
		gbl_panel_buttonDetailSubjVidv.rowHeights = new int[]{38, 0};
		gbl_panel_buttonDetailSubjVidv.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_buttonDetailSubjVidv.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_buttonDetailSubjVidv.setLayout(gbl_panel_buttonDetailSubjVidv);
		
		btnSubjVidvDetail = new JButton("\u041F\u043E\u043A\u0430\u0437\u0430\u0442\u044C \u0441\u0432\u0435\u0434\u0435\u043D\u0438\u044F");
		btnSubjVidvDetail.setMaximumSize(new Dimension(131, 25));
		btnSubjVidvDetail.setMinimumSize(new Dimension(131, 25));
		btnSubjVidvDetail.setPreferredSize(new Dimension(131, 25));
		btnSubjVidvDetail.setBackground(new Color(203, 220, 240));
		btnSubjVidvDetail.setAlignmentY(0.0f);
		btnSubjVidvDetail.setAlignmentX(0.5f);
		btnSubjVidvDetail.setName("btnSubjVidvDetail");
		btnSubjVidvDetail.setFont(new Font("Calibri", Font.PLAIN, 14));
		// Toggles row 2 of panel_SubjVidvOwn between height 0 and 100 together with the details
		// panel's visibility, the button caption and the arrow. The rowHeights array is changed in
		// place; the constructor clicks the button once, so the initial 100 becomes 0 and the
		// details start hidden.
		btnSubjVidvDetail.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				//переключение видимости панели сведений
				GridBagConstraints gbc = gbl_panel_SubjVidvOwn.getConstraints(panel_SubjVidvDetail);
	    		int[] ar2 = gbl_panel_SubjVidvOwn.rowHeights;
	    		if(ar2[gbc.gridy]>0)
	    		{
	    			ar2[gbc.gridy]=0;
	    			panel_SubjVidvDetail.setVisible(false);
	    			btnSubjVidvDetail.setText("\u041F\u043E\u043A\u0430\u0437\u0430\u0442\u044C \u0441\u0432\u0435\u0434\u0435\u043D\u0438\u044F");
	    			lblArrow.setIcon(imgArrowDown);
	    		}else{
	    			ar2[gbc.gridy]=100;
	    			panel_SubjVidvDetail.setVisible(true);
	    			btnSubjVidvDetail.setText("\u0421\u043A\u0440\u044B\u0442\u044C \u0441\u0432\u0435\u0434\u0435\u043D\u0438\u044F");
	    			lblArrow.setIcon(imgArrowUp);
	    		}
	    		gbl_panel_SubjVidvOwn.rowHeights = ar2;
			}
		});
		
		btnSubjVidvDetail.setBorder(null);
		GridBagConstraints gbc_btnSubjVidvDetail = new GridBagConstraints();
		gbc_btnSubjVidvDetail.insets = new Insets(0, 0, 0, 5);
		gbc_btnSubjVidvDetail.fill = GridBagConstraints.HORIZONTAL;
		gbc_btnSubjVidvDetail.gridx = 0;
		gbc_btnSubjVidvDetail.gridy = 0;
		panel_buttonDetailSubjVidv.add(btnSubjVidvDetail, gbc_btnSubjVidvDetail);
		
		lblArrow = new JLabel("");
		lblArrow.setIcon(imgArrowDown);
		lblArrow.setFont(lblArrow.getFont().deriveFont(lblArrow.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblArrow = new GridBagConstraints();
		gbc_lblArrow.gridx = 1;
		gbc_lblArrow.gridy = 0;
		panel_buttonDetailSubjVidv.add(lblArrow, gbc_lblArrow);
		
		textPaneIZO.addMouseListener(new ContextMenuMouseListener());
		
		panel_OWN = new JPanel();
		panel_OWN.setBorder(null);
		GridBagConstraints gbc_panel_childOWN = new GridBagConstraints();
		gbc_panel_childOWN.fill = GridBagConstraints.BOTH;
		gbc_panel_childOWN.gridx = 0;
		gbc_panel_childOWN.gridy = 1;
		panel_ParentOWN.add(panel_OWN, gbc_panel_childOWN);
		// CardLayout: panels are added under their names, and ShifrPanel shows one by hiding the
		// others.
		panel_OWN.setLayout(new CardLayout(0, 0));
		
		panel_DrawLine2 = new JPanel();
		panel_DrawLine2.setBorder(new LineBorder(kdService.colorDrawLines));
		panel_DrawLine2.setMaximumSize(new Dimension(32767, 1));
		panel_DrawLine2.setMinimumSize(new Dimension(10, 1));
		panel_DrawLine2.setPreferredSize(new Dimension(10, 1));
		GridBagConstraints gbc_panel_DrawLine2 = new GridBagConstraints();
		gbc_panel_DrawLine2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_DrawLine2.fill = GridBagConstraints.BOTH;
		gbc_panel_DrawLine2.gridx = 0;
		gbc_panel_DrawLine2.gridy = 1;
		panel_SubjVidvOwn.add(panel_DrawLine2, gbc_panel_DrawLine2);
		
		panel_SubjVidvDetail = new JPanel();
		panel_SubjVidvDetail.setBorder(null);
		GridBagConstraints gbc_panel_SubjVidvDetail = new GridBagConstraints();
		gbc_panel_SubjVidvDetail.insets = new Insets(0, 5, 0, 0);
		gbc_panel_SubjVidvDetail.fill = GridBagConstraints.BOTH;
		gbc_panel_SubjVidvDetail.gridx = 0;
		gbc_panel_SubjVidvDetail.gridy = 2;
		panel_SubjVidvOwn.add(panel_SubjVidvDetail, gbc_panel_SubjVidvDetail);
		panel_SubjVidvDetail.setLayout(new CardLayout(0, 0));
		
		scrollPane_SubjVidvDetail = new JScrollPane();
		scrollPane_SubjVidvDetail.setBorder(null);
		scrollPane_SubjVidvDetail.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		panel_SubjVidvDetail.add(scrollPane_SubjVidvDetail, "name_2067140732695800");
		
		
		panel_VibDetail = new JPanel();
		GridBagLayout gbl_panel_VibDetail = new GridBagLayout();
		gbl_panel_VibDetail.columnWidths = new int[]{117, 151, 74, 150, 77, 0};
		gbl_panel_VibDetail.rowHeights = new int[]{38, 0, 0, 0};
		gbl_panel_VibDetail.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_VibDetail.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		panel_VibDetail.setLayout(gbl_panel_VibDetail);
		scrollPane_SubjVidvDetail.setViewportView(panel_VibDetail);
		
		    
		textPaneVib = new JTextPane();
		textPaneVib.setBorder(null);
		GridBagConstraints gbc_textPaneVib = new GridBagConstraints();
		gbc_textPaneVib.gridwidth = 5;
		gbc_textPaneVib.insets = new Insets(0, 0, 5, 0);
		gbc_textPaneVib.fill = GridBagConstraints.BOTH;
		gbc_textPaneVib.gridx = 0;
		gbc_textPaneVib.gridy = 0;
		panel_VibDetail.add(textPaneVib, gbc_textPaneVib);
		textPaneVib.setAlignmentX(Component.LEFT_ALIGNMENT);
		textPaneVib.setFont(new Font("Calibri", Font.BOLD, 18));
		textPaneVib.setBackground(UIManager.getColor("Button.background"));
		textPaneVib.setEditable(false);
		
		lblNewLabel = new JLabel("\u0414\u0430\u0442\u0430 \u0433\u043E\u043B\u043E\u0441\u043E\u0432\u0430\u043D\u0438\u044F:");
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 1;
		panel_VibDetail.add(lblNewLabel, gbc_lblNewLabel);
		lblNewLabel.setFont(new Font("Calibri", Font.PLAIN, 14));
		
		textFieldDetailDateGol = new JTextField();
		textFieldDetailDateGol.setEditable(false);
		textFieldDetailDateGol.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_textFieldDetailDateGol = new GridBagConstraints();
		gbc_textFieldDetailDateGol.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldDetailDateGol.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldDetailDateGol.gridx = 1;
		gbc_textFieldDetailDateGol.gridy = 1;
		panel_VibDetail.add(textFieldDetailDateGol, gbc_textFieldDetailDateGol);
		textFieldDetailDateGol.setBackground(new Color(152, 251, 152));
		textFieldDetailDateGol.setBorder(new LineBorder(new Color(0, 0, 0), 0, true));
		textFieldDetailDateGol.setFont(new Font("Calibri", Font.PLAIN, 14));
		textFieldDetailDateGol.setPreferredSize(new Dimension(50, 19));
		textFieldDetailDateGol.setColumns(10);
		
		lblNewLabel_1 = new JLabel("\u041C\u0435\u0441\u044F\u0446 \u043E\u043F\u0443\u0431\u043B\u0438\u043A\u043E\u0432\u0430\u043D\u0438\u044F \u0440\u0435\u0448\u0435\u043D\u0438\u044F \u043E \u043D\u0430\u0437\u043D\u0430\u0447\u0435\u043D\u0438\u0438 \u0432\u044B\u0431\u043E\u0440\u043E\u0432:");
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.fill = GridBagConstraints.HORIZONTAL;
		gbc_lblNewLabel_1.gridwidth = 3;
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 2;
		panel_VibDetail.add(lblNewLabel_1, gbc_lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Calibri", Font.PLAIN, 14));
		
		textFieldDetailObeavVib = new JTextField();
		textFieldDetailObeavVib.setEditable(false);
		textFieldDetailObeavVib.setHorizontalAlignment(SwingConstants.CENTER);
		GridBagConstraints gbc_textFieldDetailObeavVib = new GridBagConstraints();
		gbc_textFieldDetailObeavVib.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldDetailObeavVib.insets = new Insets(0, 0, 0, 5);
		gbc_textFieldDetailObeavVib.gridx = 3;
		gbc_textFieldDetailObeavVib.gridy = 2;
		panel_VibDetail.add(textFieldDetailObeavVib, gbc_textFieldDetailObeavVib);
		textFieldDetailObeavVib.setPreferredSize(new Dimension(50, 19));
		textFieldDetailObeavVib.setFont(new Font("Calibri", Font.PLAIN, 14));
		textFieldDetailObeavVib.setBackground(new Color(152, 251, 152));
		textFieldDetailObeavVib.setBorder(new LineBorder(new Color(0, 0, 0), 0, true));
		textFieldDetailObeavVib.setColumns(10);
		
		//подключение БД вложений
		DB_Attach = DBfunctions.GetH2Connection("sa", "",sPath+File.separator+sNameBDAttach);
		try {
			// DISTRMODE chooses the menu set and window title: 0 IZORegim, 1 KomissRegim, 2
			// CandidateRegim; modes 0 and 2 also hide the machine-readable forms item.
			statementTemp = DBconnection.prepareStatement("SELECT DISTRMODE,PRKOMISSOKRVIEW FROM KD_CONFIG");
			rsTemp = statementTemp.executeQuery();
			rsTemp.next();
			sDistrMode=rsTemp.getString("DISTRMODE");
			rsTemp.close();
			statementTemp.close();
			if("0".equals(sDistrMode)){
				IZORegim();
				setTitle("Подготовка сведений (модуль \"Избирательное объединение\")");
				mntmNewMenuItem_3.setVisible(false);
			}
			if("1".equals(sDistrMode)){
				KomissRegim();
				setTitle("Подготовка сведений (режим комиссии)");
			}
			if("2".equals(sDistrMode)){
				CandidateRegim();
				setTitle("Подготовка сведений (модуль \"Кандидат\")");
				mntmNewMenuItem_3.setVisible(false);
			}
		} catch (SQLException se) {
			se.printStackTrace();
			System.out.println("H2 SQL Exception: " + se);
			kdService.WriteLog("KDL_KDList_014_kms","dlgKDList",se.getMessage());
		}
		// The main panel stays hidden until the click below loads an election.
		panel_1.setVisible(false);
		// The click runs the handler at once: with one election it loads the data and calls
		// FillTree, with several it opens the selection window.
		mntmMenuItemSelVib.doClick();
		// Each change to the hidden search field passes its text to SetFmt.
		textField_SearchTree.getDocument().addDocumentListener(new DocumentListener() {
		    public void insertUpdate(DocumentEvent evt) {
		    	SetFmt(textField_SearchTree.getText());
		    }

		    public void removeUpdate(DocumentEvent evt) {
		    	SetFmt(textField_SearchTree.getText());
		    }

		    public void changedUpdate(DocumentEvent evt) {
		    	SetFmt(textField_SearchTree.getText());
		    }
		});
		
		//автоматически сохраняем БД
		if(TestDB()){
			// AutoSaver starts only after TestDB found every table readable.
			AutoSaver(DBconnection);
		}
		
		ActionMap actionMap1 = getRootPane().getActionMap();
		InputMap inputMap1 = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// F1 opens help from anywhere in the window.
		inputMap1.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap1.put("transferF1", transferF1);
		
		// Rows of hidden panels get height 0: row 0 of the content pane and row 1 of panel_2,
		// whose 6 becomes 0.
		GridBagLayout layout = (GridBagLayout) contentPane.getLayout();
	    GridBagConstraints gbc = layout.getConstraints(panelChecks);
	    int[] ar = layout.rowHeights;
	    ar[gbc.gridy]=0;
	    
	    GridBagConstraints gbc_panel_2 = gbl_panel_2.getConstraints(panel_SearchTree);
	    int[] ar2 = gbl_panel_2.rowHeights;
	    ar2[gbc_panel_2.gridy]=0;
	    
	    // The tree column starts 370 pixels wide.
	    splitPane.setDividerLocation(370);
	    // Collapses the election details, as described at the button's listener.
	    btnSubjVidvDetail.doClick();
		
		// Styles the whole window, then the popup menus and the UIManager defaults used by dialogs
		// created later.
		SetCustomControlView(this);
		SetManualChangeBackground();
		
		// From here on the election item loads data only through the selection window, or shows a
		// message when there is a single election.
		bShow=true;
	}


    
    /**
     * На основе контейнера поиск всех его компонентов включая вложенные
     * (рекурсив)
     *
     * @param c - исходный контейнер
     * @return List<Component> список всех компонентов
     */
    public List<Component> getAllComponents(final Container c) {
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<>();
        for (Component comp : comps) {
            compList.add(comp);
            // Every Swing component is a Container, so the walk reaches all nested components,
            // depth first, with a parent listed before its children.
            if (comp instanceof Container) {
                compList.addAll(getAllComponents((Container) comp));
            }
        }
        return compList;
    }

    /**
     * Изменение цвета фона для котекстного меню
     *
     * @param popupMenu - ссылка на исходное котекстное меню
     */
    private void PopupMenuSetBackground(JPopupMenu popupMenu) {

        // Besides the colour, items get a height of 35 pixels at their preferred width, down to
        // three menu levels.
        int menuHeigth = 35;

        popupMenu.setBackground(colorBackground);
        MenuElement[] popupMenus = popupMenu.getSubElements();
        for (MenuElement menu : popupMenus) {
            if (menu instanceof JMenu) {
                ((JMenu) menu).setPreferredSize(new Dimension(((JMenu) menu).getPreferredSize().width, menuHeigth));

                ((JMenu) menu).setBackground(colorBackground);
                MenuElement[] subMenu = ((JMenu) menu).getPopupMenu().getSubElements();

                for (MenuElement menuChilds : subMenu) {

                    // At the second level a child counts as a submenu only when its class is
                    // exactly JMenu, so a subclass of JMenu is styled as a plain item.
                    if ("javax.swing.JMenu".equalsIgnoreCase(menuChilds.getClass().getName())) {
                        ((JMenu) menuChilds).setPreferredSize(new Dimension(((JMenu) menuChilds).getPreferredSize().width, menuHeigth));

                        ((JMenu) menuChilds).setBackground(colorBackground);
                        ((JMenu) menuChilds).setOpaque(true);
                        MenuElement[] subMenu2 = ((JMenu) menuChilds).getPopupMenu().getSubElements();

                        for (MenuElement menuChilds2 : subMenu2) {

                            if (menuChilds2 instanceof JMenuItem) {

                                ((JMenuItem) menuChilds2).setBackground(colorBackground);
                                ((JMenuItem) menuChilds2).setPreferredSize(new Dimension(((JMenuItem) menuChilds2).getPreferredSize().width, menuHeigth));

                            } else {
                                ((JMenu) menuChilds2).setBackground(colorBackground);
                                ((JMenu) menuChilds2).setPreferredSize(new Dimension(((JMenu) menuChilds2).getPreferredSize().width, menuHeigth));
                            }
                        }

                    } else {
                        ((JMenuItem) menuChilds).setBackground(colorBackground);
                        ((JMenuItem) menuChilds).setPreferredSize(new Dimension(((JMenuItem) menuChilds).getPreferredSize().width, menuHeigth));
                    }
                }

            } else {
                ((JMenuItem) menu).setBackground(colorBackground);
                ((JMenuItem) menu).setPreferredSize(new Dimension(((JMenuItem) menu).getPreferredSize().width, menuHeigth));
            }
        }
    }

    /**
     * Установка цветовых настроек
     */
    private void SetManualChangeBackground() {

        //цвет фона для всплюывающих окон(popup)
        PopupMenuSetBackground(popupMenuAction);
        PopupMenuSetBackground(popupMenuReports);
        PopupMenuSetBackground(popupMenuImport);
        PopupMenuSetBackground(popupMenuExport);
        PopupMenuSetBackground(popupMenuExternal);
        PopupMenuSetBackground(popupMenuSettings);

        // These UIManager defaults affect components whose UI is installed after this call, such
        // as later option dialogs, not the components already built.
        UIManager.put("OptionPane.background", colorBackground);
        UIManager.put("Panel.background", colorBackground);
        UIManager.put("Button.background", colorBackground);
        UIManager.put("Button.foreground", SystemColor.textHighlight);
        UIManager.put("OptionPane.buttonFont", new FontUIResource(new Font("Tahoma", Font.PLAIN, 14)));
        UIManager.getLookAndFeelDefaults().put("OptionPane.sameSizeButtons", true);

    }

    /**
     * Изменение внешнего вида контролов на базовой форме
     *
     * @param c - контейнер для поиска всех контроллов
     */
    private void SetCustomControlView(Container c) {

        // Refreshes the layout of the header panel before styling.
        panel_SubjVidvOwn.revalidate();

        final List<Component> l = getAllComponents(c);

        for (int i = 0; i < l.size(); i++) {

            String sClassName1 = l.get(i).getClass().getName();
            // Each component is matched by its own class name or its direct superclass name, so a
            // subclass one level below JTextField is styled and one two levels below is not.
            String sClassName2 = l.get(i).getClass().getSuperclass().getName();

            if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) {
                ((JTextField) l.get(i)).setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
            }

            if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)) {
                ((JTextArea) l.get(i)).setBackground(colorBackground);
                ((JTextArea) l.get(i)).setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
            }

            if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)) {
                ((JFormattedTextField) l.get(i)).setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
            }

            if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1) || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2)) {
                ((JCheckBox) l.get(i)).setBackground(colorBackground);
            }

            if ("javax.swing.JPanel".equalsIgnoreCase(sClassName1) || "javax.swing.JPanel".equalsIgnoreCase(sClassName2)) {
                ((JPanel) l.get(i)).setBackground(colorBackground);
            }

            if ("javax.swing.JTextPane".equalsIgnoreCase(sClassName1) || "javax.swing.JTextPane".equalsIgnoreCase(sClassName2)) {
                ((JTextPane) l.get(i)).setBackground(colorBackground);
            }

            if ("javax.swing.JTable".equalsIgnoreCase(sClassName1) || "javax.swing.JTable".equalsIgnoreCase(sClassName2)) {
                ((JTable) l.get(i)).setGridColor(kdService.colorBorderField);
                ((JTable) l.get(i)).setShowVerticalLines(false);
            }

            if ("javax.swing.JTabbedPane".equalsIgnoreCase(sClassName1) || "javax.swing.JTabbedPane".equalsIgnoreCase(sClassName2)) {

                if (!((JTabbedPane) l.get(i)).isValid()) {
                    ((JTabbedPane) l.get(i)).validate();
                }

                try {

                    ((JTabbedPane) l.get(i)).setUI(new BasicTabbedPaneUI() {
                        @Override
                        protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
                            // Every styled tab pane gets a fixed tab height of 32 pixels.
                            return 32;
                        }
                    });

                } catch (Exception e) {
                    System.err.println("~~~~JTabbedPane setUI Exception = " + e);
                }

                ((JTabbedPane) l.get(i)).setBackground(new Color(255, 255, 255));
            }

            if ("javax.swing.JButton".equalsIgnoreCase(sClassName1) || "javax.swing.JButton".equalsIgnoreCase(sClassName2)) {

                // Toolbar buttons, whose grandparent is panel_Toolbar, only get the background
                // colour; other buttons get a white background, a rounded line border and, when
                // shorter than 30 and wider than 30, a height of 35.
                if (((JButton) l.get(i)).getParent().getParent() != panel_Toolbar) {

                    if (((JButton) l.get(i)).getPreferredSize().height < 30 && ((JButton) l.get(i)).getPreferredSize().width > 30) {
                        ((JButton) l.get(i)).setPreferredSize(new Dimension(((JButton) l.get(i)).getPreferredSize().width, 35));
                    }

                    if (!"btnSubjVidvDetail".equals(((JButton) l.get(i)).getName())) {
                        ((JButton) l.get(i)).setBackground(Color.WHITE);
                        
                        // Buttons titled Удалить get a red caption and border.
                        if ("Удалить".equalsIgnoreCase(((JButton) l.get(i)).getText())) {
                            ((JButton) l.get(i)).setForeground(new Color(220, 20, 60));
                            ((JButton) l.get(i)).setBorder(new LineBorder(new Color(220, 20, 60),1, true));

                        } else {
                            ((JButton) l.get(i)).setForeground(SystemColor.textHighlight);
                            ((JButton) l.get(i)).setBorder(new LineBorder(kdService.colorBorderField, 1, true));
                        }
                        
                    }
                    
                } else {
                    ((JButton) l.get(i)).setBackground(colorBackground);
                }
            }
        }
    }

    /**
     * Replaces every FontUIResource in the UIManager defaults with the given font; fonts set
     * directly on components keep their value.
     */
    private static void setUIFont(FontUIResource f) {
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                UIManager.put(key, f);
            }
        }
    }
}
