package dorleRo;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;
import org.apache.commons.io.FilenameUtils;
import org.h2.tools.RunScript;

/**
 * Frame for working with the KDLg H2 database: it runs SQL scripts against it and exports its data
 * to a .kdi transfer file.
 */
public class dlgKDList extends JFrame {

	private kdService kdService_2 = new kdService();
	private String sPath;  //путь к каталогу БД
	private String sNameBD = "KDLg"; //имя БД
	private DBfunctions DBfunctions = new DBfunctions();
	
	//признаки изменений, выставляются перед перезаполнением дерева
	public static boolean bChange245;
	/**
	 * The change flags are static, so every instance of this frame shares them.
	 */
	public static boolean bChange16;
	public static boolean bChange148;
	public static boolean bChange189;
	public static boolean bChange316;
	public static boolean bChangeDI;
	private int offsetUTC;  //смещение времени в часах для имени файла экспорта
	private ResultSet rsTemp;
	private PreparedStatement statementTemp;
	
	private Connection DB_Attach = null;
	private Connection DBconnection = null;	
	private Connection DB_new = null;
	
	private frWaitExport frameWaitExport; // окно ожидания формирования файла экспорта
	private boolean bContinueWaitExpBD = true; //признак отсутствия ошибок при экспорте
	private boolean bDB_exp = false; //производился ли экспорт
	
	private String sPathCreateBackupToImp = null;
	private String sIdUnion = "";  //идентификаторы данных для экспорта
	
private void MenuRunScript(){  //обработчик меню выполнения SQL-скрипта над БД
     String sScript = "sa";
     String sPathScriptFile;
     String sPassBD = "";
     boolean bContinue = true;
     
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
     
     javax.swing.JFileChooser fileopen = new javax.swing.JFileChooser();
     fileopen.setCurrentDirectory(new File(sPath));
     fileopen.setDialogTitle("Выберите файл скрипта");
     javax.swing.filechooser.FileNameExtensionFilter filter = new javax.swing.filechooser.FileNameExtensionFilter("скрипты, *.sql","sql");
     fileopen.setFileFilter(filter);
     sPathScriptFile = null;
     	
     if (fileopen.showDialog(null, "Выбрать") == JFileChooser.APPROVE_OPTION){
           sPathScriptFile = fileopen.getSelectedFile().getPath();
           }

     // A cancelled chooser leaves the path null, and nothing is run.
     if ( !("".equals(sPathScriptFile)) && (sPathScriptFile != null)){
         try {
            // The URL is the directory plus the database name, opened as user sa with an empty
            // password. The final false stops the script at the first failing statement.
            RunScript.execute("jdbc:h2:" + sPath + File.separator + sNameBD, sScript, sPassBD, sPathScriptFile, Charset.defaultCharset(), false);
		} catch (SQLException e1) {
			e1.printStackTrace();
			bContinue = false;
			kdService_2.WriteLog("KDL_dlgKDList_026", "dlgKDList restore from backup", e1.getMessage());
		}
        if (bContinue){
        	JOptionPane.showMessageDialog(null, "Скрипт выполнен.", "Внимание", JOptionPane.INFORMATION_MESSAGE);
        	// Every change flag is set because a script can touch any table, so FillTree rebuilds
        	// each branch of the tree.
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
   
private String getPathExpDB(Connection DBconnection){   //get path to export DBconnection base
	PreparedStatement SQLtmp;
	ResultSet RSqr;
	String sPath = "";
		
	try {
			SQLtmp = DBconnection.prepareStatement("select PATHDBEXP from KD_CONFIG ");
			RSqr=SQLtmp.executeQuery();
			if (RSqr.next()){
				// An empty string is returned when there is no row, the value is null or empty, or
				// the query fails. Callers treat empty as no saved folder.
				if ( !(("".equals(RSqr.getString("PATHDBEXP")))) && (RSqr.getString("PATHDBEXP") != null)) {
						sPath = RSqr.getString("PATHDBEXP");
				}
			}
			RSqr.close();
			SQLtmp.close();
	} catch (SQLException e1) {
		e1.printStackTrace();
		kdService_2.WriteLog("KDL_005", "{dlgKDList.getPathExpDB} get PATHDBEXP", e1.getMessage());
	}
	return sPath;
}

private void setPathExpDB(Connection DBconnection, String sPath){   //set path to export DBconnection base
	PreparedStatement SQLpath;
		
	try {
		// There is no WHERE clause, so every row of KD_CONFIG gets the path. If the table has no
		// rows, nothing is stored.
		SQLpath = DBconnection.prepareStatement("Update KD_CONFIG Set PATHDBEXP = ?");
		SQLpath.setString(1, sPath);
		SQLpath.executeUpdate();
		SQLpath.close();
		DBconnection.commit();
	} catch (SQLException e1) {
		e1.printStackTrace();
		kdService_2.WriteLog("KDL_005", "{dlgKDList.setPathExpDB} set PATHDBEXP", e1.getMessage());
	}
}

private void checkKosyakFCI(Connection DBconnection){   //correct INFOBJECT_TXT print settings when VIDVIBREF=2 and UROVPROVED=1
	PreparedStatement SQLpath;
	String sTmp1 = "";
	String sTmp2 = "";
		
	try {
		// Only the first VBRS row is read. With no row or an error, both values stay empty and no
		// update runs.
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
		kdService_2.WriteLog("KDL_005_fci", "{dlgKDList.check...FCI} load settings", e1.getMessage());
	}
	
	if (("2".equals(sTmp1)) && ("1".equals(sTmp2))){
		// The six updates are committed together. An exception skips the rest and the commit.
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
			kdService_2.WriteLog("KDL_005_fci", "{dlgKDList.check...FCI} set INFOBJECT_TXT.prprint", e1.getMessage());
		}
	}
}

private void ExpBD() {  //обработчик выгрузки БД для передачи на основную машину
	boolean bContinue = true;
	// The flag is reset because it stays false after a failed earlier export.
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
	// Local time is shifted by offsetUTC hours before formatting. With an offset of 3, a clock at
	// 22:10 gives a name with the next day's date and 01_10.
	String sNameFile = "KDtransfer_" + formatDate.format(new Date().getTime() + TimeUnit.HOURS.toMillis(offsetUTC));
	JFileChooser fileopen = new JFileChooser();
	fileopen.setDialogTitle("Выберите каталог для сохранения данных для переноса на основную машину");
	FileNameExtensionFilter filter = new FileNameExtensionFilter("файлы переноса данных, *.kdi","kdi");
	fileopen.setFileFilter(filter);
	String sExpFile = getPathExpDB(DBconnection);
	// With no saved export folder, only a bare file name is suggested.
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
        // The suffix is cut so H2 can add its own file extension to the base name. "name.kdi"
        // becomes "name", and 4 is the length of ".kdi".
        if (sPathCreateBackupToImp.endsWith(".kdi")){
            String fileName = sPathCreateBackupToImp.substring(0, sPathCreateBackupToImp.length()-4);
            sPathCreateBackupToImp = fileName;
        }
        System.out.println("GetH2Connection="+sPathCreateBackupToImp);
        bDB_exp = false;
        DB_new = DBfunctions.GetH2Connection("sa","", sPathCreateBackupToImp);
        //БД сначала сохраняется с расширением h2.db, потом файл переименовывается в .kdi
        if (DB_new != null){
        	// Only the folder is stored, without the file name, so the next export suggests the
        	// same folder.
        	setPathExpDB(DBconnection, FilenameUtils.getFullPathNoEndSeparator(fileopen.getSelectedFile().getPath()));  //сохраняем для дальнейших выборов
	      	frameWaitExport =  new frWaitExport();
        	// Closing is left to windowClosing. It refuses while the export runs, unless an error
        	// has been flagged or the worker has set bClose.
        	frameWaitExport.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        	frameWaitExport.progressBar.setIndeterminate(true);
			frameWaitExport.setTitle("Формирование данных экспорта...");
			frameWaitExport.textField1.setText(sPathCreateBackupToImp + ".kdi");
			frameWaitExport.addWindowListener(new WindowListener(){
        		public void windowActivated(WindowEvent arg0) {}
        		public void windowClosed(WindowEvent arg0) {if (!bContinueWaitExpBD) JOptionPane.showMessageDialog(null, "Ошибки в процессе экспортирования файлов.\n", "Внимание", JOptionPane.INFORMATION_MESSAGE);}

        		public void windowClosing(WindowEvent arg0) {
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

        		// The copy starts only when the wait window opens, so it depends on the setVisible
        		// call queued below.
        		public void windowOpened(WindowEvent arg0) {
        			//копирование данных выполняется в отдельном потоке, пока открыто окно ожидания
        			Thread ThreadSQLExec = new Thread(new Runnable(){
        				public void run(){
        					clCopyDataToNewDB CopyDatas = new clCopyDataToNewDB();
        					if (CopyDatas.CopyDataToNewDB(DBconnection, DB_Attach, DB_new, sIdUnion)){
        						try {
            						// SHUTDOWN closes the new database, which releases its file so
            						// it can be renamed.
            						PreparedStatement stmShutdown = DB_new.prepareStatement("SHUTDOWN");
            						stmShutdown.execute();
            						stmShutdown.close();
            						DB_new = null;
								} catch (SQLException e1) {
									bContinueWaitExpBD = false;
									frameWaitExport.bClose = true;
									e1.printStackTrace();
									kdService_2.WriteLog("KDL_dlgKDList_028", "dlgKDList shutdowned", e1.getMessage());
								}
        						if (bContinueWaitExpBD){
            						try {  //пауза после SHUTDOWN перед переименованием файла БД
										// If the sleep is interrupted, the rename still goes
										// ahead.
										TimeUnit.SECONDS.sleep(5);
									} catch (InterruptedException e1) {
										frameWaitExport.bClose = true;
										e1.printStackTrace();
										kdService_2.WriteLog("KDL_dlgKDList_029", "dlgKDList delay", e1.getMessage());
									}
            						// The H2 data file name.h2.db becomes name.kdi. The trace file
            						// H2 may leave next to it is deleted.
            						File FileDB_tmp = new File(sPathCreateBackupToImp + ".h2.db");
            						FileDB_tmp.renameTo(new File(sPathCreateBackupToImp + ".kdi"));
        			              	File fileDBtrace = new File(sPathCreateBackupToImp + ".trace.db");
        		            		fileDBtrace.delete();
        		            		bDB_exp = true;
        						}
        		            	// bClose is set before dispose so that windowClosing does not show
        		            	// its wait prompt.
        		            	frameWaitExport.bClose = true;
        		            	frameWaitExport.dispose();
        		            	// The success message appears only when SHUTDOWN succeeded and the
        		            	// rename step was reached.
        		            	if ((bContinueWaitExpBD) && (bDB_exp)) JOptionPane.showMessageDialog(null, "Данные для переноса на основную машину сформированы в файле " + sPathCreateBackupToImp + ".kdi", "Внимание", JOptionPane.PLAIN_MESSAGE);
        					}
        				}
        			});
        			ThreadSQLExec.start();
        		}
        	});//конец frameWaitExport.addWindowListener
			frameWaitExport.setLocationRelativeTo(null);
			frameWaitExport.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH); 
			// The window is shown through the event queue, and opening it is what triggers the
			// copy thread.
			SwingUtilities.invokeLater(new Runnable(){
				public void run(){
					frameWaitExport.setVisible(true);
				}
			});
		} else {
			// This failure flag makes the wait window's close handlers report an error.
			bContinueWaitExpBD = false;
			JOptionPane.showMessageDialog(null, "Не удалось создать БД для копирования данных", "Внимание", JOptionPane.PLAIN_MESSAGE);
		}
	}//конец if bContinue
}  //********************************************** конец метода ExpBD

}  //************************************** конец класса
