package dorleRo;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;
import org.h2.tools.DeleteDbFiles;

public class dlgKDList extends JFrame {

	private boolean bFrameContolStart = false;
	private boolean bAbout = false;
	private String sPath;
	private String sBackupCatalog = "backups";
	public static String sDistrMode;
	private String sNameVib = "";
	private String sIdUnion = "";
	private String sIdCurrentVib = "";
	
	private ResultSet rsTemp;
	private PreparedStatement statementTemp;

	private Connection DB_Attach = null;
	private Connection DBconnection = null;

	SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy") ;
	private frAbout frameAbout;

	private kdService kdService = new kdService();
	private DBfunctions DBfunctions = new DBfunctions();

	private static String[] sMasShifrs = new String[dlgKDList.nMaxShifrs];
	
	
	/**
	 * Seeds the district list for the current election from TVD rows of kind 3, and only when it
	 * has no districts yet. A second call adds no duplicates.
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
				// Commits on the shared connection, which also commits any other pending work on
				// it.
				DBconnection.commit();
			}
		} catch (SQLException se) {
			se.printStackTrace();
			System.out.println("H2 SQL Exception: " + se);
			kdService.WriteLog("KDL_KDList_014_zzz", "dlgKDList", se.getMessage());
		}
	}

	/**
	 * bAbout is true from first activation until the frame is closed. While it is true, a call
	 * raises the existing frame instead of opening a new one.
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
						// Pulls the About frame back in front whenever it loses focus, so it stays
						// on top until closed.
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
	 * Runs a count over every required table in one statement, so a missing or unreadable table
	 * fails the whole query. The rows are never read; only whether execution succeeds matters.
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
	 * Moves a database out of the way. It first copies the .h2.db file into the restore catalog,
	 * then deletes the database files. A missing source file means neither step runs.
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
			// The name looks like restore_<name>_ddMMyyyy_HH_mm_ss.h2.db. Two calls within the
			// same second write the same name, and the later one overwrites the earlier copy.
			String sNameFile = "restore_" + sNameDB + "_" + formatDate.format(new java.util.Date()) + ".h2.db";
			
			inStream = new FileInputStream(fileDB_old);
			outStream = new FileOutputStream(new File(sPath + File.separator + sCatalogRestore + File.separator
					+ sNameFile));

			// 100 * 1024 * 1000 = 102,400,000 bytes per read.
			byte[] buffer = new byte[100 * 1024 * 1000];
			int length;
			// копируем байты из входного потока в выходной
			while ((length = inStream.read(buffer)) > 0) {
				outStream.write(buffer, 0, length);
			}

			inStream.close();
			outStream.close();

			// The delete runs only after the copy has completed. An IOException during the copy
			// skips it, so the database stays in place.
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

	
	private class MyMenuKeyListener implements MenuKeyListener
	{

	    @Override
	    public void menuKeyTyped(MenuKeyEvent e)
	    {

	        MenuElement []path = e.getPath();
	        JMenuItem item = (JMenuItem)path[path.length - 1];
	        System.out.println("Key typed 1: " + e.getKeyChar() + ", " + MenuKeyEvent.getKeyText(e.getKeyCode())
	                    + " on " + item.getText());
	    }

	    @Override
	    public void menuKeyPressed(MenuKeyEvent e)
	    {

	    	// F10 runs only when kdobezlich.h2.db exists in sPath. It passes both connections to
	    	// ChangeDates, then closes the temporary one and rebuilds the tree.
	    	if ("F10".equals(MenuKeyEvent.getKeyText(e.getKeyCode()))) {
		    	String sNameDBtmp = "kdobezlich"; 
				java.io.File fFileKdl = new java.io.File (sPath + File.separator +  sNameDBtmp + ".h2.db");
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
	    	
	    	
	    	// F12 opens the script runner.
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
		// && binds tighter than ||, so this reads as "persona set, or electoral object name set".
		if (!"".equals(sIdPersona_) && sIdPersona_ != null || !"".equals(sNameIzbirObj_) && sNameIzbirObj_ != null) {
			if ("2".equals(sDistrMode_) && !"ПП".equals(sCodeSubjVidv_)
					&& ("".equals(sNameIzbirObj_) || sNameIzbirObj_ == null) && !"2".equals(sVidVibRef_)) {
				sModeFillShifr_ = "2";
			} else {
				// Only this branch switches the working regime. DISTRMODE "0" and "1" both give
				// fill mode "0", but they call different regime methods.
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
	
	private void StartControlAllSved() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					final frControlAllSved frameControlAllSved = new frControlAllSved(
							DBconnection, DB_Attach, sMasShifrs, sIdUnion, false);

					frameControlAllSved.setLocationRelativeTo(null);

					frameControlAllSved
							.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					// Starts the control run before the frame is shown.
					frameControlAllSved.ControlStart(DBconnection, sMasShifrs, sIdUnion);

					frameControlAllSved.setVisible(true);
					frameControlAllSved.addWindowListener(new WindowListener() {
						@Override
						public void windowActivated(WindowEvent event) {
							bFrameContolStart = true;
							// The election name is written again on every activation.
							frameControlAllSved.textPane.setText(sNameVib);
						}

						@Override
						public void windowClosed(WindowEvent event) {
							bFrameContolStart = false;
							// Reads the static sDistrMode at close time, not the value it had when
							// the frame opened.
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

	private String f_GetTextAddNameVib(Date dtDateGol, Date dtDateOBK, Date dtDateObeav){
		String sReturn = "";
		sReturn = "Дата голосования: " + f_GetTextDateGolVib(dtDateGol);
		
		sReturn = sReturn + "\nМесяц опубликования решения о назначении выборов: " + f_GetTextDatePublicVib(dtDateObeav);
		return sReturn;
	}

	private String f_GetTextDateGolVib(Date dtDateGol){
		String sReturn = "";

		SimpleDateFormat formatDateYear = new SimpleDateFormat("yyyy") ;
		SimpleDateFormat formatDateMonth = new SimpleDateFormat("MM") ;
		SimpleDateFormat formatDateDay = new SimpleDateFormat("dd") ;
		
		// Formatting with "MM" or "dd" and then parsing drops the leading zero, e.g. "07" becomes
		// 7.
		int nYearGol = Integer.parseInt(formatDateYear.format(dtDateGol));
		int nMonthGol = Integer.parseInt(formatDateMonth.format(dtDateGol));
		int nDayGol = Integer.parseInt(formatDateDay.format(dtDateGol));
		
		// The month index is shifted by one because "MM" yields 1–12 while the array starts at 0.
		sReturn = nDayGol + " " + RU_MONTHS_ROD[nMonthGol-1] + " " + nYearGol + " года";

		return sReturn;
	}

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
}
