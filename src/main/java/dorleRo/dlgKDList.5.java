package dorleRo;
import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Formatter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.kdService;

import reports.ListsForImportReport;

public class dlgKDList extends JFrame
{
    private JTextField textField_SearchTree;
    /**
     * The scheduled backup runs only while this is true; AutoSaver sets it before scheduling and
     * each tick sets it again after running.
     */
    private boolean bCanSave = false;
    /**
     * Set by the report window's listener: true on windowOpened, false on windowClosed;
     * ReportStart reads it to decide whether to dispose an old window first.
     */
    private boolean bFrameViewOtchetShifrByFIO = false;

    private String sPath;

    /**
     * Hours added to the current time when the autosave file name is built.
     */
    private int offsetUTC;

    private String sBackupCatalog = "backups";
    private String sRptTemplatesCatalog = "Templates";

    public static String sDistrMode ;
    private String sVidVibRefCurrent = "";

    SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");

    private frViewOtchetShifrByFIO frameViewOtchetShifrByFIO;

    private kdService kdService_2 = new kdService();
    private DBfunctions DBfunctions = new DBfunctions();

    /**
     * Shared by all instances and passed to every report window; ReportStart checks it for the
     * codes "316", "148" and "189" before a report is allowed to open.
     */
    private static String[] sMasShifrs = new String[dlgKDList.nMaxShifrs];

    private ScheduledExecutorService service;
    private ScheduledFuture<?> rt;

    // Asks the user for a directory; returns an empty string if the dialog is cancelled
    private String GetExportPath()
    {
        String sPath = "";
        // UIManager keys are global, so these labels also apply to any file chooser created later
        // in the application.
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
        fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Makes the chooser pick up the labels just put into UIManager.
        fileopen.updateUI();
        // Any result other than approve, including closing the dialog, leaves the empty string.
        if (fileopen.showDialog(null, "\u0412\u044b\u0431\u0440\u0430\u0442\u044c") == JFileChooser.APPROVE_OPTION) {
            sPath = fileopen.getSelectedFile().getPath();
        }
        return sPath;
    }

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
                    // DISPOSE_ON_CLOSE is what makes windowClosed fire, which clears
                    // bFrameViewOtchetShifrByFIO.
                    frameViewOtchetShifrByFIO.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                    frameViewOtchetShifrByFIO.setVisible(true);
                    // Added after setVisible but still sees windowOpened, because that event is
                    // posted to the queue and handled after this task returns.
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
                    // On failure the flag stays false, so the next ReportStart tries to open a new
                    // window.
                    kdService_2.WriteLog("KDL_KDList_018", "dlgKDList", e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Validation runs only when sVidVibRefCurrent is "2". Mode "0" requires a non-empty union name
     * unless the report code is excluded. Mode "2" with "316" in sMasShifrs checks T_316 rows for
     * the union. Code "16" exports to a chosen directory instead of opening a window.
     */
    private void ReportStart(final Connection DBConn, String sReportShifr, String sShifr, final String sIdUnion)
    {
        boolean bViewReport = true;
        if ("2".equals(sVidVibRefCurrent)) {
            String sNameIZO = null;
            try {
                PreparedStatement pstSQL1 = DBConn.prepareStatement("Select U.NAMEIZBIROBJ From T_Union U Where U.IdUnion = ? ");
                pstSQL1.setString(1, sIdUnion);
                ResultSet rs = pstSQL1.executeQuery();
                // If the query fails, sNameIZO stays null, which the mode "0" check treats as
                // empty and blocks the report.
                rs.next();
                sNameIZO = rs.getString("NAMEIZBIROBJ");
                rs.close();
                pstSQL1.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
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
            if ("2".equals(sDistrMode) && !"33FZ_IM".equalsIgnoreCase(sReportShifr)
                    && !"33FZ_IM".equalsIgnoreCase(sReportShifr) && !"33FZ_UVED".equalsIgnoreCase(sReportShifr)
                    && !"DI".equalsIgnoreCase(sReportShifr) && Arrays.asList(sMasShifrs).contains("316")) {
                // A failed count leaves 0, which takes the branch for a union with no T_316 rows.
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
                            // DECODE gives '0' only for a null or empty code and null otherwise,
                            // so only rows missing the code are counted.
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
                // Final so the Runnable below can capture it; this local hides the field of the
                // same name.
                final String sPath = GetExportPath();
                // An empty path means the chooser was cancelled, so nothing is exported.
                if (!"".equals(sPath) && sPath != null) {
                    EventQueue.invokeLater(new Runnable() {
                        @Override
                        public void run()
                        {
                            new ListsForImportReport(DBConn, sIdUnion, "3", null, false, sPath, "ORG", sPath,
                                    sRptTemplatesCatalog);
                        }
                    });
                }
            } else if (!bFrameViewOtchetShifrByFIO) {
                StartFrViewOtchetShifrByFIO(DBConn, sReportShifr, sShifr, sIdUnion, this.sPath);
            } else {
                // The report window is already open: close it and open a new one
                System.out.println("\u041e\u043a\u043d\u043e \u0443\u0436\u0435 \u043e\u0442\u043a\u0440\u044b\u0442\u043e");
                // dispose queues windowClosed, which would clear the flag only later, so it is
                // cleared here at once.
                frameViewOtchetShifrByFIO.dispose();
                bFrameViewOtchetShifrByFIO = false;
                // The new window is built later on the event thread; the flag becomes true only
                // when its windowOpened arrives.
                StartFrViewOtchetShifrByFIO(DBConn, sReportShifr, sShifr, sIdUnion, this.sPath);
            }
        }
    }

    /**
     * Reads the first KD_CONFIG row. PRNOTSAVE "1" or an empty AUTODELAY disables autosave;
     * otherwise AUTODELAY is the period in minutes and must be positive, since scheduleAtFixedRate
     * rejects zero or less. If the query fails, backups still start with a 999 minute period.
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


    	// shutdown drops further periodic runs but lets a backup already in progress finish; the
    	// loop spins until it does, so two backups never overlap.
    	if(service!= null && !service.isTerminated())
    	{
    	  service.shutdown();
    	  while(!service.isTerminated());
    	}
    	if(rt != null) {
            rt.cancel(true);
        }
    	// Set before scheduling so the first tick, which runs at once with delay 0, does save.
    	bCanSave = true;

    	if (bStart) {
            service = Executors.newSingleThreadScheduledExecutor();
            // Runs on the executor's single thread, not the event thread, so any dialog below is
            // shown from that thread.
            rt = service.scheduleAtFixedRate(new Runnable(){
                @Override
                public void run()
                {
                    if (bCanSave)
                        DBfunctions.OnlineBackup(DBConn, GetPathAutoSave());
                    bCanSave = true;
                }

                private String GetPathAutoSave()
                {
                    // Uses the frame's sPath field; backups go to sPath/backups.
                    String sPathBackup = sPath +
                            File.separator + sBackupCatalog;
                    File fCatalog = new File(sPath +
                            File.separator + sBackupCatalog);

                    // mkdir creates only the last directory level. If it still does not exist, a
                    // message is shown but the path is returned anyway and the backup is
                    // attempted.
                    if (!fCatalog.exists()) {
                        fCatalog.mkdir();
                        fCatalog = new File(sPath + File.separator + sBackupCatalog);

                        if (!fCatalog.exists()) {
                            if (!fCatalog.canWrite()) {
                                JOptionPane.showMessageDialog(null, "\u041e\u0442\u0441\u0443\u0442\u0441\u0442\u0432\u0443\u044e\u0442 \u043f\u0440\u0430\u0432\u0430 \u043d\u0430 \u0437\u0430\u043f\u0438\u0441\u044c \u0432 \u043a\u0430\u0442\u0430\u043b\u043e\u0433 " + sPath + File.separator + sBackupCatalog + ". \u0414\u043e\u0431\u0430\u0432\u044c\u0442\u0435 \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0443\u044e\u0449\u0438\u0435 \u043f\u0440\u0430\u0432\u0430.", "\u0412\u043d\u0438\u043c\u0430\u043d\u0438\u0435", JOptionPane.INFORMATION_MESSAGE);
                            } else {
                                JOptionPane.showMessageDialog(null, "\u041a\u0430\u0442\u0430\u043b\u043e\u0433 " + sPath + File.separator + sBackupCatalog + " \u043d\u0435 \u0441\u043e\u0437\u0434\u0430\u043d.", "\u041e\u0448\u0438\u0431\u043a\u0430", JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                    }

                    // Local format hides the field. With offsetUTC 3, a clock reading 22_15_00
                    // gives 01_15_00 in the name, with the next day's date.
                    SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy_HH_mm_ss");
                    sPathBackup = sPathBackup + File.separator + "backup_a_" + formatDate.format(new Date().getTime() +
                            TimeUnit.HOURS.toMillis(offsetUTC)) + ".kdl";
                    return sPathBackup;
                }
            }, 0, nMinutes, TimeUnit.MINUTES);
        }
    }

    /**
     * Puts the text followed by " k" into the search field, e.g. "12" becomes "12 k".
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

        // No grouping separators, so 1234567 is shown as 1234567.
        DecimalFormat df = new DecimalFormat("#######");
        NumberFormatter nf = new NumberFormatter(df) {
            private static final long serialVersionUID = 1L;

            @Override
            public String valueToString(Object value) throws ParseException {
                // -1 is shown as empty text; any non-null value must be an Integer or the cast
                // throws.
                if (value == null || ((Integer)value).intValue() == -1) {
                    return "";
                }
                return super.valueToString(value);
            }

            @Override
            public Object stringToValue(String text) throws ParseException {
                // Empty text maps to null so the field can be cleared even though the minimum is
                // 1.
                if ("".equals(text)) {
                    return null;
                }
                return super.stringToValue(text);
            }

        };
        nf.setMinimum(Integer.valueOf(1));
        nf.setMaximum(Integer.valueOf(9999999));
        nf.setValueClass(Integer.class);
        // Edits whose result is not an integer in 1..9999999 are rejected as they are typed.
        nf.setAllowsInvalid(false);
        return nf;
    }

    public void SetMenuTestVisible(boolean bVisible)
    {
    }

    public void SetMenuDoverPPVisible(boolean bVisible)
    {
    }

}
