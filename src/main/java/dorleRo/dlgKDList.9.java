package dorleRo;

import KdlHelp.clStartHelp;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import org.apache.commons.io.FileUtils;
import org.h2.tools.Restore;

import reports.ListsForImportReport;

@SuppressWarnings({ "unused", "unchecked", "rawtypes" })
public class dlgKDList extends JFrame {
	//Поля управляющих элементов
	
	//MenuItem Действия
	private JMenuItem mntmMenuItemSelVib;

	private JPanel contentPane;
	private JPanel panel_SubjVidvOwn;
	private JPanel panel_ParentOWN;
	public JPanel panel_OWN;
	private static JTree tree;
	private JSplitPane splitPane;
	
	private JMenuBar menuBar;
	
	private JMenu mnNewMenu;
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
	//сканобразы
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
	
	// Public static flags, so all frames share one copy. They are raised together whenever the
	// loaded data is replaced.
	public static boolean bChange245=false;
	public static boolean bChange16=false;
	public static boolean bChange148=false;
	public static boolean bChange189=false;
	public static boolean bChange316=false;
	public static boolean bChangeDI=false;
	
	// Horizontal overlap in pixels between a toolbar button and the popup it opens.
	private static int popupOffsetHorizontal = 4;
	private boolean bContinueSaveDB = true;
	private boolean bCancelUser = false;
	private boolean bExpAttaches = false;
	// False only while the constructor runs. It changes what the single-election path of the
	// selection item does.
	private boolean bShow = false;
	private boolean bFrameContolStart = false;
	private boolean bFrameAutoSave = false;
	private boolean bFrameOtchetMach = false;
	private boolean bClsOrg = false;
	private boolean bLoadTxtFiles = false;
	private String sPath;
	private int offsetUTC;
	// Base names of the two H2 databases. On disk they are these names plus ".h2.db" inside sPath.
	private String sNameBD = "KDLg";
	private String sNameBDAttach = "kdli";
	// Subfolders of sPath used for backups, temporary attachment files and report templates.
	private String sBackupCatalog = "backups";
	private String sCatalogTmpAttach = "tmp";
	private String sRptTemplatesCatalog = "Templates";
	public static String sDistrMode;
	private String sModeFillShifr = "";
	private String sVidVibRefCurrent = "";
	private String sUrovProvedCurrent = "";
	private String sPathSave = "";
	private String sNameVib = "";
	// Id of the election whose tree is currently built. A newly chosen id is compared with it to
	// skip rebuilding.
	private String sIdVib_Old = "";
	private String sIdUnion = "";
	private String sIdCurrentVib = "";
	private String sTemp = "";
	private String sPathLoadFiles = null;
	private DefaultMutableTreeNode nodeSelected;
	private DefaultMutableTreeNode nodeSelected_old;
	private ResultSet rsTemp;
	private PreparedStatement statementTemp;
	private Connection DB_Attach = null;
	private Connection DBconnection = null;
	private frAutoSave frameAutoSave;
	private frViewOtchetMach frameViewOtchetMach;
	private frChangeVib frameChangeVib;
	private frClsOrg frameClsOrg;
	private frLoadTxtFiles frameLoadTxtFiles;
	private clStartHelp kdlHelp = new clStartHelp();
	private kdService kdService_2 = new kdService();
	private DBfunctions DBfunctions = new DBfunctions();
	private int nTemp;
	private static String[] sMasShifrs = new String[dlgKDList.nMaxShifrs];
	private JMenu menu_CandSF;
	
	// Main window. sPath_prm is the program folder holding the database files, the backup and
	// template subfolders and the temporary attachments folder. DBconnection_prm is the open main
	// H2 connection, and offsetTimeZone is stored as offsetUTC. The attachments database is opened
	// here from the same folder.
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
		// Esc anywhere in the window goes through IsClose, the same path as the exit button.
		this.getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			private static final long serialVersionUID = 9163713956259398035L;
			@Override
			public void actionPerformed(ActionEvent e) {
				
				IsClose();
			}
		});
		// Bound to F1 at the end of the constructor, together with the other root-pane key
		// bindings.
		AbstractAction transferF1 = new AbstractAction() {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				kdlHelp.ViewKdlHelp("");
			}
		};
		//очищаем каталог от остатков работы с вложениями
		File fCatalogTmpAttach = new File(sPath+File.separator+sCatalogTmpAttach);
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
		
		menuBar = new JMenuBar();
		// The menu bar is built but kept hidden. The vertical toolbar buttons on the left open
		// popup menus that carry the working items.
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
					sTemp="SELECT count(1) FROM VBRS";
					statementTemp = DBconnection.prepareStatement(sTemp);
					rsTemp = statementTemp.executeQuery();
					rsTemp.next();
					
					// nTemp is a field, not a local. If the count query fails, it keeps the value
					// from the previous run (0 on the first run), and the branch below is chosen
					// from that value.
					nTemp=rsTemp.getInt(1);
					
					rsTemp.close();
					statementTemp.close();
				} catch (SQLException se) {
					System.out.println("H2 SQL Exception: " + se);
					kdService_2.WriteLog("KDL_KDList_014","dlgKDList",se.getMessage());
				}
				// The election count picks one of three paths. 0 warns that the database is empty,
				// 1 loads that election directly, and anything larger opens the selection window.
				if(nTemp==0){
					JOptionPane.showMessageDialog(null,"База данных пуста, либо в ней отсутствует информация о выборах.\n(Внимание: перед инсталляцией необходимо вначале распаковать архив (zip, rar...))\nБаза данных:"+sPath+File.separator+sNameBD+".", "Внимание", JOptionPane.DEFAULT_OPTION);
				}else if(nTemp==1){
					panel_1.setVisible(true);
					btnMenuAction.setVisible(false);
					// bShow is false only during the call made from the constructor. Later clicks
					// with a single election just show a notice and leave the loaded data, tree
					// and flags as they are.
					if(bShow){
						JOptionPane.showMessageDialog(null,"Представлены единственные выборы из списка.", "Внимание", JOptionPane.DEFAULT_OPTION);
					}else{
						try {
							// This query has no filter on VBRS, so with a single election the
							// first joined row is taken. If T_UNION has no row for it, next()
							// returns false and the getString calls throw SQLException, which ends
							// in the catch below with nothing loaded.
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
							// sIdVib_Old starts as an empty string, so the first successful load
							// always builds the tree. After that, the tree is rebuilt only when
							// the election id actually changes.
							if(!Objects.equals(sIdCurrentVib, sIdVib_Old)){
								//Заполнение дерева
								FillTree();
							}
							sIdVib_Old=sIdCurrentVib;
							
							// All six change flags are raised together whenever the data behind
							// the panels has been replaced: here after loading an election, and
							// again after a restore from backup.
							bChange148=true;
							bChange189=true;
							bChange316=true;
							bChange245=true;
							bChange16=true;
							bChangeDI=true;
							
						} catch (SQLException se) {
							kdService_2.WriteLog("KDL_KDList_015","dlgKDList",se.getMessage());
							System.out.println("H2 SQL Exception: " + se);
						}
					}
				}else{
					
					// The selection window is built on the event queue after this handler returns.
					// The window listener is attached after setVisible. It still receives
					// windowClosed, because that event fires only once the window is disposed.
					EventQueue.invokeLater(new Runnable() {
						public void run() {
							try {
								frameChangeVib = new frChangeVib(DBconnection);
								kdService_2.SetCustomControlView(frameChangeVib);
								
								frameChangeVib.setLocationRelativeTo(null);
								frameChangeVib.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameChangeVib.setVisible(true);
								frameChangeVib.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent arg0) {
									}
									public void windowClosed(WindowEvent arg0) {
										// A null sIdVibSelect means the window was closed without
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
														// Layout selection: shifr mode "2" gives the
														// candidate layout. Mode "0" gives the commission
														// layout when DISTRMODE is "1" and the IZO layout
														// otherwise. Any other value keeps the current
														// layout.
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
														kdService_2.WriteLog("KDL_KDList_016","dlgKDList",se.getMessage());
													}
													
													//Заполнение дерева
													FillTree();
												}
												
											}
											sIdVib_Old=sIdCurrentVib;
											SetEnableMenu();
										}else{
											// Menus are disabled only when no election has ever
											// been loaded. Cancelling a later change keeps the
											// current election usable.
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
								kdService_2.WriteLog("KDL_KDList_017","dlgKDList",e.getMessage());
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
				// bFrameOtchetMach becomes true when the window is first activated and false when
				// it closes. While it is true, this item brings the existing window forward
				// instead of opening another.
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
								kdService_2.WriteLog("KDL_KDList_018","dlgKDList",e.getMessage());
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
				// ReportStart receives the connection, a form name, a code and the union id.
				// Either the name or the code may be empty, as in the items below.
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
						// Items that go through ListsForImportReport differ only in the code
						// passed as the third argument. The other arguments are the same for all
						// of them, and each report runs later on the event queue.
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
						// The wait cursor covers the report run. Run executes on the event thread,
						// so the cursor stays until it returns.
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
				ReportStart(DBconnection, "","294",sIdUnion);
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
						// Unlike the other ReportStart calls, this one is queued on the event
						// thread instead of running inside the handler.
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
				boolean bContinue;
				bContinue=true;
				sPathLoadFiles="";
				// Import needs a selected campaign. Without one the chooser is never shown.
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
					// Only folders can be picked, so sPathLoadFiles receives a folder, not a
					// single file.
					fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY );
					int ret = fileopen.showDialog(null, "Выбрать");                
		            if (ret==JFileChooser.APPROVE_OPTION) {
		            	sPathLoadFiles = fileopen.getSelectedFile().getPath();
		            }
		            
					// No second import window opens while bLoadTxtFiles is true, that is, while
					// the previous window has been activated and not yet closed.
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
											// The tree and the subject panel are rebuilt only when
											// the import window reports success through bOK.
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
									kdService_2.WriteLog("KDL_KDList_018","dlgKDList",e.getMessage());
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
				// Checking and exporting share bFrameContolStart, so neither opens while a control
				// window is active.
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
								// ControlStart is called on the event thread before setVisible, so
								// the window appears only after it returns.
								final frControlAllSved frameControlAllSved = new frControlAllSved(DBconnection, DB_Attach, sMasShifrs, sIdUnion,true);
								frameControlAllSved.ControlStart(DBconnection, sMasShifrs, sIdUnion);
								frameControlAllSved.setLocationRelativeTo(null);
								frameControlAllSved.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
								frameControlAllSved.setVisible(true);
								frameControlAllSved.addWindowListener(new WindowListener() {
									public void windowActivated(WindowEvent arg0) {
										bFrameContolStart=true;
										// The election name is written into the window again on
										// every activation.
										frameControlAllSved.textPane.setText(sNameVib);
									}
									public void windowClosed(WindowEvent arg0) {
										bFrameContolStart=false;
										// After export, the subject panel is refreshed only in
										// candidate mode ("2").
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
								kdService_2.WriteLog("KDL_KDList_019","dlgKDList",e.getMessage());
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
				// ExpBD is queued to run after this event has been handled.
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
				// Export to the IZO module works only in candidate mode ("2"); in other modes this
				// item does nothing. Any T_316 row for this union with the self-nomination value
				// in CODESUBJVIDV blocks the export. Otherwise ExpBD runs.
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
			            	
			            	// The target must differ from the program folder, because the copy
			            	// writes files with the same names as the live databases. The check
			            	// compares the chosen path string with sPath exactly.
			            	if(sPathSave.equals(sPath)){
			            		JOptionPane.showMessageDialog(null,"Каталог не может совпадать с каталогом размещения программы.", "Внимание", JOptionPane.DEFAULT_OPTION);
					    	}else{
			            		boolean bExistAttach=false;
			            		try {
			            			// Counts rows in ATTACH_DOCS on the main connection. Any row
			            			// means there are attachments to offer for saving. If the
			            			// query fails, bExistAttach stays false and the question is
			            			// skipped.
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
			            		// Reset on every save, so an earlier answer is never reused.
			            		// Without attachments no question is asked and only the main
			            		// database is copied.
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
			                	   // showOptionDialog returns the index of the pressed button. The
			                	   // first option has index 0, which equals YES_OPTION. The second
			                	   // option gives 1, and closing the dialog gives CLOSED_OPTION
			                	   // (-1); both count as no.
			                	   if(n==JOptionPane.YES_OPTION)
			                	   {
			                		   bExpAttaches=true;
			                	   }
			            		}
			                	
			                	// The user cannot close the wait window directly. All close
			                	// attempts go through windowClosing below.
			                	final frWaitControl frameWaitControl = new frWaitControl();
			                	frameWaitControl.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			            		frameWaitControl.setLocationRelativeTo(null);
			            		frameWaitControl.setExtendedState(JFrame.MAXIMIZED_BOTH);
				            	frameWaitControl.progressBar.setIndeterminate(true);
				            	frameWaitControl.setTitle("Сохранение данных");
			            		kdService_2.WriteLog("сохранение данных для других кампаний", "dlgKDList import", "after progress");
			            		bContinueSaveDB=true;
			            		// The save thread is started from windowOpened, so no file work
			            		// begins before the wait window is on screen. The listener below
			            		// is attached before this queued setVisible runs, because both run
			            		// on the event thread and this Runnable waits its turn.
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
											kdService_2.WriteLog("сохранение для иных избирательных кампаний", "dlgKDList save", "wait windowClosed");
										}else{
											if(bCancelUser==false){
												JOptionPane.showMessageDialog(null,"Ошибки в процессе сохранения для иных избирательных кампаний.\n", "Внимание", JOptionPane.INFORMATION_MESSAGE);
											}
										}
									}
									// While saving is in progress (bClose false, bContinueSaveDB
									// true), a close attempt only shows a wait message, and
									// DO_NOTHING_ON_CLOSE keeps the window open. After a failure,
									// dispose() here refers to this main frame, because
									// WindowListener declares no dispose method.
									public void windowClosing(WindowEvent arg0) {
										if(frameWaitControl.bClose==false){
											if(bContinueSaveDB){
												JOptionPane.showMessageDialog(null,"Подождите окончания сохранения сведений для иных избирательных кампаний", "Внимание", JOptionPane.INFORMATION_MESSAGE);
											}else{
												dispose();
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
										// The copy runs on its own thread so the wait window stays
										// responsive. Order matters here: each database is shut
										// down with SHUTDOWN before its file is copied, so the
										// copy is taken from a closed file and not from one the
										// engine is still writing.
										Thread ThreadSaveDB = new Thread(new Runnable() {
											public void run() {
												boolean bContinue=true;
												//сначала нужно закрыть соединение/я и сохранить базу данных с заменой
												try {
													PreparedStatement stmShutdownMain = DBconnection.prepareStatement("SHUTDOWN");
													stmShutdownMain.execute();
													stmShutdownMain.close();
													// DBconnection stays null from here until the
													// finally block below reopens it.
													DBconnection=null;
													// The attachments database is shut down only when
													// saving its images was requested. Otherwise it
													// stays open and only the main file is copied.
													if(bExpAttaches){
														PreparedStatement stmShutdown = DB_Attach.prepareStatement("SHUTDOWN");
														stmShutdown.execute();
														stmShutdown.close();
														DB_Attach=null;
													}
													// bContinue is always true at this point, so the
													// 5-second pause always runs. It gives the engine
													// time to release the files before they are copied.
													if(bContinue){
														try {
															TimeUnit.SECONDS.sleep(5);
														} catch (InterruptedException e) {
															e.printStackTrace();
															kdService_2.WriteLog("KDL_dlgKDList_029_", "dlgKDList delay", e.getMessage());
															bContinueSaveDB=false;
														}
														
													}
													try {
														// H2 keeps a database named X in the file X.h2.db,
														// so copying this file copies the whole database.
														// FileUtils.copyFile overwrites a file of the same
														// name in the target folder.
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
													kdService_2.WriteLog("KDL_dlgKDList_028_", "dlgKDList shutdowned", e.getMessage());
													return;
												}finally {
													// Connections are reopened whether or not the copy
													// succeeded, so the program carries on with the
													// files in sPath. GetH2Connection gets the path
													// without the .h2.db suffix.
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
													
													// bContinueSaveDB hands the result to the wait
													// window's handlers. When it is true, closing only
													// logs. When it is false, closing reports an error.
													bContinueSaveDB=bContinue;
													if(bContinue){
														FillTree();
														// bClose tells windowClosing that saving has
														// finished. It stays false on failure, and the wait
														// window then stays open until the user closes it.
														frameWaitControl.bClose=true;
														// sTmp first holds the saved main file path and is
														// then replaced by the message text shown to the
														// user.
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
				                		kdService_2.WriteLog("save other vib", "dlgKDList import", "thread start");
				                		ThreadSaveDB.start();
				                		kdService_2.WriteLog("save other vib", "dlgKDList import", "after thread start");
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
		mntmBackup.addMenuKeyListener(myMenuKeyListener);
		
		mntmBackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The backup covers both connections and is written under sPath into the backup
				// subfolder.
				DBfunctions.CreateBackup(DBconnection, DB_Attach, sPath, sBackupCatalog);
			}
		});
		
		JMenuItem mntmRestore = new JMenuItem("Восстановление из резервной копии");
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
				// Starts in the backup subfolder of the program folder, the same folder handed to
				// CreateBackup and to the autosave settings window.
				fileopen.setCurrentDirectory(new File(sPath+File.separator+sBackupCatalog));
				fileopen.setDialogTitle("Выберите файл с резервной копией БД");
				// Shows files ending in .kdl or .zip. FILES_AND_DIRECTORIES also allows choosing a
				// folder, whose path is then passed on as the backup file.
				FileNameExtensionFilter filter = new FileNameExtensionFilter("файлы резервных копий, *.kdl", "kdl","zip");
				fileopen.setFileFilter(filter);
				fileopen.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES );
				int ret;
				String sPathRestoreFile = null,sPathRestoreFileAttach = null;
				ret = fileopen.showDialog(null, "Выбрать");            
	            if (ret==JFileChooser.APPROVE_OPTION) {
	            	sPathRestoreFile = fileopen.getSelectedFile().getPath();
	            	// The attachments archive is expected next to the chosen backup, with the same
	            	// base name and the extension ".kda". The last four characters are replaced,
	            	// so "backups\x.kdl" becomes "backups\x.kda". A chosen ".zip" file maps to
	            	// ".kda" the same way.
	            	sPathRestoreFileAttach=sPathRestoreFile.substring(0,sPathRestoreFile.length()-4)+".kda";
	            }
	            // Cancelling the chooser leaves sPathRestoreFile null, which leads to the "no file
	            // chosen" message at the end.
	            if("".equals(sPathRestoreFile)==false && sPathRestoreFile != null){
	            	
	            	startWaitCursor(contentPane);
	            	
	            	//проверяем на наличие архива БД attach_images
	            	boolean bExistArchiveAttachDB=false;
	            	File fileDBattachTmp = new File(sPathRestoreFileAttach);
	            	
	            	// The attachments database is restored only if its .kda archive exists.
	            	// Otherwise the current attachments file is left in place.
	            	if(fileDBattachTmp.exists()){
	            		bExistArchiveAttachDB=true;
	            	}
	            	//первым шагом отсоединим текущую базу данных H2, если она была присоединена
	            	PreparedStatement stmShutdown = null;
	            	// Both databases are shut down before restoring, because Restore writes over
	            	// their files. Each shutdown is followed by a 3-second pause so the files can
	            	// be released. A failed shutdown sets bContinue to false, and the restore is
	            	// skipped.
	            	try {
	            		stmShutdown = DBconnection.prepareStatement("SHUTDOWN");
	            		stmShutdown.execute();
	            		stmShutdown.close();
						DBconnection=null;
					} catch (SQLException e3) {
						bContinue=false;
						e3.printStackTrace();
						kdService_2.WriteLog("KDL_dlgKDList_022", "dlgKDList restore from backup", e3.getMessage());
					}
	            	//Пауза 3 сек для освобождение ресурсов
            		try {
            			TimeUnit.SECONDS.sleep(3);
            		} catch (InterruptedException ex) {
            			ex.printStackTrace();
            			kdService_2.WriteLog("KDL_dlgKDList_030", "dlgKDList delay", ex.getMessage());
            		}
					// The attachments database is shut down even when no .kda archive was found.
					// The finally block below reopens it either way.
					try {
						stmShutdown = DB_Attach.prepareStatement("SHUTDOWN");
						stmShutdown.execute();
						stmShutdown.close();
						DB_Attach=null;
					} catch (SQLException e3) {
						bContinue=false;
						e3.printStackTrace();
						kdService_2.WriteLog("KDL_dlgKDList_022", "dlgKDList restore from backup DB_Attach", e3.getMessage());	
					}
					//Пауза 3 сек для освобождение ресурсов
            		try {
            			TimeUnit.SECONDS.sleep(3);
            		} catch (InterruptedException ex) {
            			ex.printStackTrace();
            			kdService_2.WriteLog("KDL_dlgKDList_030", "dlgKDList delay DB_Attach", ex.getMessage());
            		}
            		
					stopWaitCursor(contentPane);
					
					if(bContinue==false){
						JOptionPane.showMessageDialog(null,"База данных не была остановлена", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					}else{
						startWaitCursor(contentPane);
						// Before restoring, the current database files are handed to
						// CopyFileToRestore together with the name of the "restore" subfolder,
						// which is created here if missing. mkdir creates only this last level, so
						// sPath must already exist.
						String sCatalogTmp="restore";
						File fCatalog;
						fCatalog = new File(sPath+File.separator+sCatalogTmp);
						if(!fCatalog.exists()){
							fCatalog.mkdir();
						}
						File fileDB_old = new File(sPath+File.separator+sNameBD+".h2.db");
						File fileDBattach_old = new File(sPath+File.separator+sNameBDAttach+".h2.db");
						CopyFileToRestore(fileDB_old,sNameBD,sCatalogTmp);
						if(bExistArchiveAttachDB){
							CopyFileToRestore(fileDBattach_old,sNameBDAttach,sCatalogTmp);
						}
						// Arguments for H2's Restore tool: -file is the backup archive, -dir the
						// folder to write into, and -db the database name. The result is that
						// sNameBD's files in sPath are replaced from the archive.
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
							kdService_2.WriteLog("KDL_dlgKDList_023", "dlgKDList restore from backup", e1.getMessage());
						}finally{
							// Both connections are reopened whether or not Restore succeeded. A
							// null from GetH2Connection for either database marks the restore as
							// failed and shows an error.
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
    							// The tree and the subject panel are reloaded only if an election
    							// is selected. Otherwise the next selection loads the restored
    							// data.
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
				// In commission mode ("1") this item changes commission settings and rebuilds the
				// tree. In other modes it opens the autosave settings window.
				if("1".equals(sDistrMode)){
					ChangeKomissMode(DBconnection);
					FillTree();
				}else{
					// Same guard as the other tool windows: true from first activation until
					// close. AutoSaver runs only if the settings were confirmed with bOK.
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
				Object[] options = {"Да", "Нет"};
            	int n = JOptionPane.showOptionDialog(null,
            	"\u0412\u0441\u044F \u0438\u043D\u0444\u043E\u0440\u043C\u0430\u0446\u0438\u044F (\u043F\u0440\u0438 \u043D\u0430\u043B\u0438\u0447\u0438\u0438), \u0438\u043C\u0435\u044E\u0449\u0430\u044F\u0441\u044F \u0432 \u0431\u0430\u0437\u0435 \u0434\u0430\u043D\u043D\u044B\u0445\n\u043E\u0442 \u043F\u0440\u0435\u0434\u044B\u0434\u0443\u0449\u0435\u0433\u043E \u0441\u0443\u0431\u044A\u0435\u043A\u0442\u0430 \u0432\u044B\u0434\u0432\u0438\u0436\u0435\u043D\u0438\u044F \u0431\u0443\u0434\u0435\u0442 \u0443\u0434\u0430\u043B\u0435\u043D\u0430 \u0434\u043B\u044F \u0432\u044B\u0431\u0440\u0430\u043D\u043D\u043E\u0439 \u0438\u0437\u0431\u0438\u0440\u0430\u0442\u0435\u043B\u044C\u043D\u043E\u0439 \u043A\u0430\u043C\u043F\u0430\u043D\u0438\u0438.\n\u041F\u0440\u043E\u0434\u043E\u043B\u0436\u0438\u0442\u044C?",
            	    "\u0412\u043D\u0438\u043C\u0430\u043D\u0438\u0435",
            	    JOptionPane.YES_NO_OPTION,
            	    JOptionPane.QUESTION_MESSAGE,
            	    null,     //do not use a custom Icon
            	    options,  //the titles of buttons
            	    options[0]); //default button title
            	   // Two confirmations are required. Declining or closing either dialog leaves the
            	   // data untouched.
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
                           		   // ClearDB receives both connections and the current union id.
                           		   // Afterwards the tree and the subject panel are rebuilt from
                           		   // the cleared data.
                           		   DBfunctions.ClearDB(DBconnection, DB_Attach, sIdUnion);
                           		   FillTree();
                           		   ChangeSubjVidv(DBconnection,sIdUnion);
                           	   }
            	   }
				
			}
		});
		
		JMenu menu_5 = new JMenu("\u0412\u044B\u0445\u043E\u0434");
		menu_5.setFont(new Font("Calibri", Font.PLAIN, 16));
		// This menu has no items, so it reacts to a mouse click rather than opening a list.
		menu_5.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent arg0) {
				IsClose();
			}
		});
		
		JMenu menu_2 = new JMenu("\u041E \u043F\u0440\u043E\u0433\u0440\u0430\u043C\u043C\u0435");
		menu_2.setFont(new Font("Calibri", Font.PLAIN, 16));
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
				// While the bank directory window is open, this item brings it forward. Its
				// selection buttons are hidden because the window is opened for browsing only.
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
		
		
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Content grid: column 0 holds the toolbar across all three rows, and column 1 the
		// vertical line. Columns 2 and 3 hold the checks strip in row 0, the horizontal line in
		// row 1 and the main area in row 2. Only column 3 and row 2 receive extra space.
		gbl_contentPane.columnWidths = new int[]{40, 0, 93, 262, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 97, 0};
		gbl_contentPane.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		panel_Toolbar = new JPanel();
		panel_Toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
		panel_Toolbar.setAlignmentY(Component.TOP_ALIGNMENT);
		panel_Toolbar.setBorder(new MatteBorder(1, 0, 0, 0, (Color) kdService.colorDrawLines));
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
		
		btnMenuAction = new JButton("");
		btnMenuAction.setName("btnMenuAction");
		btnMenuAction.setBorderPainted(false);
		btnMenuAction.setToolTipText("\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u044F");
		btnMenuAction.setIcon(new ImageIcon(dlgKDList.class.getResource("/dorleRo/images/action-change32.png")));
		toolBarMenu.add(btnMenuAction);
		
		popupMenuAction.add(mntmMenuItemSelVib);
		
		
		btnMenuAction.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup opens beside its button at x = button x + width −
				// popupOffsetHorizontal, so it overlaps the button by 4 px. For example, a button
				// at x 0 that is 40 px wide gives x 36. The vertical position comes from
				// PopupOffsetGetY.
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
				// SetMenuItem runs after the popup is shown, using the current connection and
				// union id. The other toolbar popups call SetCustomControlView here instead.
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
		// GridLayout(1, 0) puts all children in one row with one column each, so the toggle
		// buttons form a single horizontal strip. Both scroll bars of its scroll pane are off, and
		// the << and >> buttons call the scroll handlers instead.
		panel_Buttons.setLayout(new GridLayout(1, 0, 0, 0));
		
		// The 200 px strut is the strip's first child, so the first toggle button starts 200 px
		// from the left edge.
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
		// A 1 px divider with one-touch arrows, so the tree can be collapsed or restored with one
		// click.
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
		// The left panel never shrinks below 200 px, which also stops the divider there.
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
		// Rows are 40 px high. Single selection means the listener below always deals with exactly
		// one node or none.
		tree = new JTree();
		tree.setRowHeight(40);
		tree.setFont(new Font("Calibri", Font.PLAIN, 16));
		tree.getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent arg0) {
				// getLastSelectedPathComponent returns null when the selection is cleared, for
				// example while the tree is being rebuilt.
				nodeSelected = (DefaultMutableTreeNode) tree
						.getLastSelectedPathComponent();
				
				//если ручной режим, то проверяем изменения
				if("2".equals(sDistrMode) && "1".equals(sVidVibRefCurrent)==false && nodeSelected_old!=null){
					
					// Every node's user object is expected to be a NodeInfo, and its nodeId is the
					// code compared below.
					Object nodeInfo = nodeSelected_old.getUserObject();
					NodeInfo TreeNode = (NodeInfo) nodeInfo;
					String sShifrNodeTmp=TreeNode.nodeId;
					// Only nodes 316, 189 and 148 are checked for unsaved edits.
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
				
				// ShifrPanel receives the new node even when it is null. nodeSelected_old then
				// follows it, so the next change checks this node.
				ShifrPanel(nodeSelected);
				nodeSelected_old=nodeSelected;
				
				//Обработка кнопки
				if (nodeSelected!=null){
					
					NodeInfo TreeNodeBtnSet = (NodeInfo) nodeSelected.getUserObject();
					String sShifrNodeBtnSet =TreeNodeBtnSet.nodeId;
					
					// selectedIndex counts buttons in list order. It is passed on so the button
					// strip can be adjusted to the matched button.
					int selectedIndex = 0;
					
					List<JToggleButton> list = getListCheckScrollButtons();
					// Every toggle is cleared first, so at most one button is selected after a
					// tree click. A node without a matching button leaves none selected.
					for (JToggleButton btn : list) {
						//снимаем текущую кнопку,если она была нажата
						if (btn.isSelected()) {
							btn.setSelected(false);
						}
						
						// Nodes 331, 332, 333, 334, 335, 337, 339 and 345 all select the single DI
						// button. For example, selecting node "337" looks for the button named
						// "tglbtnCheckDI", and node "148" looks for "tglbtnCheck148". The name
						// match ignores case.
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
		
		// The tree stays empty until FillTree sets a model. The root is hidden, so the top-level
		// nodes appear as the first rows.
		tree.setModel(null);
		tree.setRootVisible(false);
		scrollPane.setViewportView(tree);
		
		panel_SearchTree = new JPanel();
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
		// The search field is hidden, but its document listener stays attached and calls SetFmt on
		// every change.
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
		
		// Public static, so other classes can write the title text without this instance.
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
		// CardLayout shows one child of panel_OWN at a time, filling the whole area.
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
		// 31 is ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, so the detail view never scrolls
		// sideways.
		scrollPane_SubjVidvDetail.setHorizontalScrollBarPolicy(31);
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
			// DISTRMODE in KD_CONFIG sets the working mode: "0" gives the IZO layout, "1" the
			// commission layout and "2" the candidate layout, each with its own title. The
			// machine-readable forms item is hidden in modes "0" and "2". Only the first KD_CONFIG
			// row is read.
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
			kdService_2.WriteLog("KDL_KDList_014_kms","dlgKDList",se.getMessage());
		}
		// The work area stays hidden until an election is loaded. Both selection paths make it
		// visible again.
		panel_1.setVisible(false);
		// Runs the election selection flow once while the frame is still being built. bShow is
		// still false here, so if VBRS holds exactly one election, its data is loaded straight
		// away instead of showing the notice. bShow becomes true only as the last step of the
		// constructor.
		mntmMenuItemSelVib.doClick();
		// Every edit of the search field, including deletions, calls SetFmt with the field's full
		// current text.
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
			AutoSaver(DBconnection);
		}
		
		ActionMap actionMap1 = getRootPane().getActionMap();
		InputMap inputMap1 = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// F1 anywhere in the window opens help through the action defined at the top of the
		// constructor.
		inputMap1.put(KeyStroke.getKeyStroke("F1"), "transferF1");
		actionMap1.put("transferF1", transferF1);
		
		// rowHeights is the array the layout itself holds, so writing into it changes the layout
		// without a reassignment. A 0 here means the panelChecks row gets no fixed minimum height.
		// The panel itself is hidden as well.
		GridBagLayout layout = (GridBagLayout) contentPane.getLayout();
	    GridBagConstraints gbc = layout.getConstraints(panelChecks);
	    int[] ar = layout.rowHeights;
	    ar[gbc.gridy]=0;
	    
	    // Same technique for the search row of the left panel. Its 6 px minimum drops to 0, so the
	    // hidden search panel takes no space.
	    GridBagConstraints gbc_panel_2 = gbl_panel_2.getConstraints(panel_SearchTree);
	    int[] ar2 = gbl_panel_2.rowHeights;
	    ar2[gbc_panel_2.gridy]=0;
	    
	    // The tree side starts 370 px wide. panel_2's 200 px minimum width limits how far left the
	    // divider can be dragged.
	    splitPane.setDividerLocation(370);
	    // The detail row starts at 100 px, so this click collapses it to 0 and puts the button
	    // text and arrow into their collapsed state. That is the state the user first sees.
	    btnSubjVidvDetail.doClick();
		
		SetCustomControlView(this);
		SetManualChangeBackground();
		
		// From here on, the single-election branch of the selection item only shows a notice. The
		// direct load in that branch therefore happens exactly once, during construction.
		bShow=true;
	}
}
