package dorleRo;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;
import kdFuncLbr.kdService;

public class dlgKDList extends JFrame {
	public static boolean bChange245 				=false;
	public static boolean bChange16 				=false;
	public static boolean bChange148 				=false;
	public static boolean bChange189 				=false;
	public static boolean bChange316 				=false;
	public static boolean bChangeDI 				=false;

	private boolean bContinueImpDB                  =true;      // признак продолжения импорта из БД
	private boolean bCancelUser                     =false;     
	private boolean bFrameContolStart               =false;     // признак открытия диалогового окна контроля введенных данных
	private String  sPathFileImpDB                  =null;      // путь к файлу БД
	private String  sIdUnion                        ="";        // код объединения файлов
	
	private Connection DB_add                       =null;      // БД, из которой вносим данные в основную БД
	private Connection DB_Attach                    =null;
	private Connection DBconnection                 =null;

	private kdFuncLbr.kdService kdService_2         =new kdService();

	private static String[] sMasShifrs              =new String[dlgKDList.nMaxShifrs];

//======================================================================================

	private void ImpOtherComp() {
			// The cancel flag is reset so an earlier cancelled import does not suppress this
			// import's error messages.
			bCancelUser=false;
			// These labels are set before the chooser is created so that it picks them up.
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
		    kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","path APPROVE_OPTION");
		    int ret = fileopen.showDialog(null,  "Выбрать");
		    if (ret == JFileChooser.APPROVE_OPTION) {
		        File file = fileopen.getSelectedFile();
		        sPathFileImpDB = file.getPath();
		    } else {
		    	sPathFileImpDB = "";
		    }
		    // An empty path means the chooser was cancelled, and nothing is imported.
		    if (!"".equals(sPathFileImpDB) && sPathFileImpDB != null) {
		    	final File FileAdded =new File(sPathFileImpDB);
		        //расширение файла БД
		        if (sPathFileImpDB.endsWith(".kdi")) {
		        	// Strips the 4-character ".kdi" suffix, e.g. "D:\in\data.kdi" becomes
		        	// "D:\in\data", so the same base path serves the H2 URL and both renames.
		        	sPathFileImpDB = sPathFileImpDB.substring(0,sPathFileImpDB.length()-4); 
		        }
		        try {
		        	// переименование в файл БД H2 для подключения
		        	FileAdded.renameTo(new File(sPathFileImpDB+".h2.db"));
				} finally {
					try {
		            	Class.forName("org.h2.Driver");
		            } catch (ClassNotFoundException e1) {
		                JOptionPane.showMessageDialog(null, "Невозможно подключиться к БД (org.h2.Driver). (каталог: "+sPathFileImpDB+")"+": "+e1.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
		            }
		            try {
		            	// DB_CLOSE_DELAY=-1 keeps the database open after connections close, so it
		            	// stays in use until the SHUTDOWN in the import thread. ACCESS_MODE_DATA=r
		            	// opens the data read-only.
		            	DB_add = DriverManager.getConnection(
		            		"jdbc:h2:"+sPathFileImpDB+";DB_CLOSE_DELAY=-1;"+
		            		  "ACCESS_MODE_DATA=r;LOCK_MODE=1",
		            		"sa", "");
		            } catch (Exception e1) {
		            	kdService_2.WriteLog ( "KDL_dlgKDList_imp1","dlgKDList import",e1.getMessage());
		            	JOptionPane.showMessageDialog(null, "Невозможно выполнить подключение к БД (каталог: "+sPathFileImpDB+")"+": "+e1.getMessage()+".\n"+"Проверьте, выставлены ли атрибуты каталога на запись.", "Ошибка", JOptionPane.PLAIN_MESSAGE);
		            	JOptionPane.showMessageDialog(null, "Невозможно выполнить подключение к БД (каталог: "+sPathFileImpDB+")"+": "+e1.getMessage()+".\n"+"Проверьте, выставлены ли атрибуты каталога на запись.", "Ошибка", JOptionPane.PLAIN_MESSAGE);
		            }
	    	        
		            kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","подключено к БД");
		          	if (DB_add != null) {
		          		//импорт данных из локальной БД
		          		try {
		          			// инициализация прогрессбар
		          			kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","before progress");
		          			final frWaitControl frameWaitControl = new frWaitControl();
		          			//      do not close the progress bar window
		          			frameWaitControl.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		          			frameWaitControl.setLocationRelativeTo(null);
		          			frameWaitControl.setExtendedState(MAXIMIZED_BOTH);
		          			frameWaitControl.progressBar.setIndeterminate(true);
		          			frameWaitControl.setTitle("Импорт сведений");
		          			kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","after progress");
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
		          					if (bContinueImpDB) {
		          						kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","tree");
				          				FillTree(); 
		          					} else {
		          						if (!bCancelUser) {
		          							JOptionPane.showMessageDialog(null, "Ошибки в процессе импорта сведений.\nШифр ", "Внимание", JOptionPane.INFORMATION_MESSAGE);
		          						}
		          					}      						
		          				}
		          			
		          				@Override
		          				public void windowClosing(WindowEvent event) { 
		          					// bClose is set just before the import thread disposes the
		          					// window, so this branch only reacts to the user closing it.
		          					// DO_NOTHING_ON_CLOSE keeps the window open.
		          					if (!frameWaitControl.bClose) {
			          					if (bContinueImpDB) {
			          						// необходимо дождаться конца импорта
			          						JOptionPane.showMessageDialog(null, "Подождите окончания импорта сведений", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			          					} else {
			          						// Disposes this list frame, not the wait window.
			          						dispose(); // закрываю диалоговое окно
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
		          					// The merge runs off the event thread so the wait window stays
		          					// responsive. It starts from windowOpened, so it begins only
		          					// after that window is shown.
		          					Thread ThreadImpDB = new Thread(new Runnable() {
		          					
		          						public void run() {
		          							kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","thread 1");
				          					clMergeDataToMainDB MergeDatas=new clMergeDataToMainDB();
				          					bContinueImpDB=MergeDatas.MergeDataToMainDB(
				          							DBconnection, DB_Attach, DB_add, sIdUnion, frameWaitControl, sMasShifrs);
				          					// The cancel state is read from a static field of
				          					// clMergeDataToMainDB after the merge returns.
				          					bCancelUser=clMergeDataToMainDB.bCancel;
				          					if (bCancelUser) {
				          						frameWaitControl.setVisible(false);
				          					}
					          				try {
		          								try {
		          	            					// SHUTDOWN is needed because DB_CLOSE_DELAY=-1 keeps
		          	            					// the database open. Clearing DB_add afterwards
		          	            					// means a later import starts without it.
		          	            					PreparedStatement stmShutdown=DB_add.prepareStatement("SHUTDOWN");
													stmShutdown.execute();
													stmShutdown.close();
													DB_add=null;
		          								} catch (SQLException e1) {
		          									// A failed shutdown counts as a failed import.
		          									bContinueImpDB=false;
		          									e1.printStackTrace();
		          									kdService_2.WriteLog ( "KDL_dlgKDList_027_2","dlgKDList import",e1.getMessage());
		          								}
		          							} finally {
		          								if (!bCancelUser) {
		          									try {
		          										// The pause runs before the file is renamed back and
		          										// is skipped when the user cancelled.
		          										TimeUnit.SECONDS.sleep(4);
		          									} catch (InterruptedException e1) {
		          										bContinueImpDB=false;
		          										e1.printStackTrace();
		          	        	   						kdService_2.WriteLog ( "KDL_dlgKDList_031","dlgKDList delay",e1.getMessage());
		          									}
		          								}
		          								// The ".kdi" name is restored whatever the merge
		          								// result.
		          								File FileDB_tmp=new File(sPathFileImpDB+".h2.db");
		          								FileDB_tmp.renameTo(new File(sPathFileImpDB+".kdi"));
		          								
		          								// dispose() fires windowClosed, which fills the tree
		          								// only when bContinueImpDB is still true. Hiding the
		          								// window on cancel at line 166 does not fire it.
		          								frameWaitControl.bClose=true;
		          								frameWaitControl.dispose();
		          								if (bContinueImpDB && !bCancelUser) {
		                    	            		Object[] options = {"Да", "Нет"};
		          									try {
		    											// The merged data is committed only on this success
		    											// path.
		    											DBconnection.commit();
		    										} catch (SQLException e) {
		    											e.printStackTrace();
		    										}
		                    						int n = JOptionPane.showOptionDialog(null,
		    								    		   	"Сведения загружены в базу данных.\n"
			    								    	   	+"Необходимо выполнить проверку всех объединенных данных. Выполнить проверку сейчас?", "Внимание",
		    					    							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
		    											                    options, options[0]);
		    						    			// All change flags are raised whether or not the
		    						    			// user agrees to the check now.
		    						    			bChange245=true;
		    									    bChange16=true;
		    									    bChange148=true;
		    									    bChange189=true;
		    									    bChange316=true;
		    									    bChangeDI=true;
		    								    	ChangeSubjVidv(DBconnection, sIdUnion);
		    					    				if (n==JOptionPane.YES_OPTION) {
		    					    					// The control window is not started a second time if
		    					    					// it is already open.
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

		          					kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","thread start");
		          					ThreadImpDB.start();
		          					kdService_2.WriteLog ( "импорт .kdi","dlgKDList import","after thread start");
		          						
		          				}
		          			}
		          			);
		          		} catch(Exception e1) {
		          			kdService_2.WriteLog ( "KDL_ContrS_002","frControlAllSved",e1.getMessage());
		          		    JOptionPane.showMessageDialog(null, "ошибка импорта "+e1.getMessage(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
		          		    e1.printStackTrace();
		          		}
		          } else {
		        	  // This message is also reached when the H2 driver was missing, because the
		        	  // connection attempt then fails and DB_add stays null.
		        	  JOptionPane.showMessageDialog(null, "Отсутствует подключение к БД для считывания данных", "Внимание", JOptionPane.INFORMATION_MESSAGE);
		          }
				}
		}
	}
}
