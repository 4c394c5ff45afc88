/*
 * Builds a tabbed Swing panel that edits one T_UNION row, chosen by the union id given to the
 * constructor. It covers the union name, the deciding body, and for each electoral system
 * (proportional and majority) the decision date, candidate count and signer; the voter-group
 * layout covers genitive name parts instead; a second tab holds a pnlAttach table of attachments.
 * The constructor reads KD_CONFIG.DISTRMODE and the election's VBRS flags, then clicks the reload
 * button to fill every field, and only afterwards sets bShow and bStopMessage so that checks may
 * report. Field listeners copy their text into the shared sMasFields array and call ControlFields,
 * which marks each label with an error or clears it. The union name is written to the database on
 * focus loss by IzoAutoSave; the save button validates everything, updates T_316, T_UNION and the
 * attachments, then commits on the one connection.
 */
package dorleRo;

import KdlHelp.clStartHelp;

import com.toedter.calendar.JDateChooser;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.NumberFormatter;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.frameFunctions;
import kdFuncLbr.kdService;

import kdTools.fnc;

import kdsys.frGetIZO;

import org.dts.spell.SpellChecker;
import org.dts.spell.dictionary.SpellDictionary;
import org.dts.spell.dictionary.openoffice.OpenOfficeSpellDictionary;
import org.dts.spell.swing.JTextComponentSpellChecker;
import org.dts.spell.swing.event.ErrorMarkerListener;
import org.dts.spell.swing.finder.DocumentWordFinder;

/** Panel for T_Union **/

public class pnl_UnionEx extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds two tabs: the union form (panel_Union) and the attachments tab (panel_AttachDocs). The
	 * attachments tab is removed in distribution mode "2" when VIDVIBREF is "2".
	 */
	private JTabbedPane tabbedPane;
	private JPanel  panel_Union;
	private JPanel panel_AttachDocs;
	
	
	
	 /**
	  * Save button: runs the optional T_316 warning, full validation, the T_UNION update and the
	  * attachment sync, all in one listener set up in the constructor.
	  */
	 private JButton btnOK;
	 /**
	  * Labelled as cancel. It re-reads the T_UNION row and overwrites every field, so unsaved
	  * edits are lost. The constructor also clicks it once to load the form.
	  */
	 private JButton btnReload;
	 private JLabel lblNewLabel;
	 /**
	  * Union name. It is kept in sync with the "textArea" slot of sMasFields and is saved directly
	  * by IzoAutoSave on focus loss. While the voter-group radio is selected it holds the fixed
	  * text sNameIzbGroup and cannot be edited.
	  */
	 private JTextArea textArea;
	 /**
	  * Opens the frGetIZO picker. Only visible while the political-party radio is selected, and
	  * hidden entirely in view mode.
	  */
	 private JButton btnIZO;
	 private JLabel label_1;
	 /**
	  * Deciding body, stored as NAMEORG. It is hidden together with its label when both VBRS flags
	  * are "1" or when DISTRMODE is "2".
	  */
	 private JTextField textFieldVidOrg;
	 private JLabel lblNewLabel_1;
	 /**
	  * Proportional-system block. It is hidden when GETNORMIZB does not answer "да" for "PR", or
	  * when DISTRMODE is "2".
	  */
	 private JPanel panelPR;
	 private JLabel lblNewLabel_2;
	 private JLabel label_2;
	 /**
	  * Its date is written to sMasFields as dd.MM.yyyy text by a property listener, and is saved
	  * as DATERESHPR.
	  */
	 private JDateChooser dtPR;
	 private Component horizontalStrut;
	 private JLabel label_3;
	 /**
	  * Candidate count for the proportional list. It uses the nfPR formatter, so it only takes
	  * integers in ConstMinCand..ConstMaxCand, or nothing at all.
	  */
	 private JFormattedTextField ftfCountPR;
	 private JLabel label_4;
	 private JTextArea textAreaDoljPR;
	 private JLabel lblNewLabel_3;
	 private JTextArea textAreaFIOPR;

	 // Мажоритарная система
	 private JPanel panelMJ;
	 private JLabel lblNewLabel_4;
	 private JLabel label_5;
	 private JDateChooser dtMJ;
	 private Component horizontalStrut_2;
	 private JLabel label_6;
	 private JFormattedTextField ftfCountMJ;
	 private JLabel label_7;
	 private JTextArea textAreaDoljMJ;
	 private JLabel label_8;
	 private JTextArea textAreaFIOMJ;
	 /**
	  * Card holder that pnlAttach is placed in; it then becomes the single card of
	  * panel_AttachDocs.
	  */
	 private JPanel panel_Attach;

	 private JButton btnHelp;

	
	 /** Panel from package dorleRo for attach **/
	 private pnlAttach addPanelAttach; 

	 /** Formatter for count of candidates (proportional system) **/
	 private NumberFormatter nfPR;
	 /**
	  * Inclusive lower and upper bounds for both candidate-count formatters. Because invalid edits
	  * are refused, a keystroke that would make 1000 into 10000 is simply not accepted.
	  */
	 private final  int ConstMinCand=0;
	 private final  int ConstMaxCand=1000;
	 
	 /**
	  * Rebuilt from empty on every ControlFields call, so after a single-field call it holds only
	  * that field's message. Messages from several fields are joined with ";\n".
	  */
	 private String sErrMessage; // control errors from fields
	 /**
	  * First DISTRMODE value from KD_CONFIG. "1" makes the panel read-only and stops IzoAutoSave
	  * from writing. "2" hides the system blocks and runs the T_316 check on save. "0" makes
	  * IzoAutoSave also set CODESUBJVIDV.
	  */
	 private String sDistrMode;
	 /**
	  * VIDVIBREF of the election. Together with sUrProved it chooses the layout: when both are
	  * "1", the radio buttons and the genitive-name card are used.
	  */
	 private String sVidVibRef;
	 private String sUrProved;
	 /**
	  * Start as true and are replaced in the constructor by the GETNORMIZB answers. ControlFields,
	  * the save and the reload skip a system's fields while its flag is false.
	  */
	 private boolean bMJ = true; //   мажоритарная система
	 private boolean bPR = true; //   пропорциональная система
	 /**
	  * False while the constructor loads data. During that time failing fields are only marked
	  * through CheckInitRequared, and the date listeners show no dialogs.
	  */
	 private boolean bShow = false; // показывать ли ошибки при изменении
	 /**
	  * True until the constructor finishes. While it is set, ExecuteControlFields does nothing and
	  * the save button writes nothing, because it starts with bContinue = !bStopMessage.
	  */
	 private boolean bStopMessage = true;
	 /**
	  * Election id (idVBR) of this union. It is passed to every ControlShifrFields call and to the
	  * GETNORMIZB and GetKolManOnlySingleOkrMJ lookups.
	  */
	 private String sIdVib="";
	 /**
	  * Union id used only by ReDraw. The constructor and its listeners use the sIDUnion argument
	  * directly.
	  */
	 private String prmsIdUnion;

	 /**
	  * Remembers the party name typed by the user while the voter-group radio replaces it, and is
	  * refreshed by the reload and the save.
	  */
	 private String sNameIZO_old="";
	 /**
	  * Fixed name put into textArea when the voter-group radio is chosen. ChangeRbtns compares
	  * against it so that this text is never restored as a party name.
	  */
	 private static String  sNameIzbGroup="Группа избирателей, созданная для поддержки самовыдвижения кандидата на должность Президента Российской Федерации";
	 /**
	  * Uses CardLayout with two cards, panel_Dolj and panel_Dep. The end of the constructor
	  * chooses which one is shown.
	  */
	 private JLayeredPane layeredPane;
	 /**
	  * Holds the two exclusive radio buttons. It is hidden unless both VIDVIBREF and UROVPROVED
	  * are "1".
	  */
	 private JPanel panel_Iniciative;
	 private JRadioButton rdbtnPP;
	 private JRadioButton rdbtnIG;
	 private JLabel label_FamilRP;
	 private JTextField textFieldFamRP;
	 private JLabel label_ImiaRP;
	 private JLabel label_OtchRP;
	 private JTextField textFieldImiaRP;
	 private JTextField textFieldOtchRP;

	 /**
	  * Set to true when the picker window is activated and back to false when it closes. While it
	  * is true, the picker button only raises the existing window.
	  */
	 private boolean bFrameGetIzoStart = false;

	 /**
	  * Picker window. The button listener creates it on the event thread, and its close listener
	  * reads bOk and sNamIZO.
	  */
	 private frGetIZO frameGetIzo;

	 /** Connection **/
	 private Connection prmDBConnect; 
	 /** Formatter date **/
	 private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	 /** Control of fields by shifr **/
	 private ControlShifrFields   CntrlShifr = new ControlShifrFields();
	 
	 /** For frames routine **/
	 private frameFunctions frameFunctions = new frameFunctions();

	 /** Object with service routine **/
	 private kdService Service = new kdService();

	 private DBfunctions DBfunctions = new DBfunctions();
	 
	 /** Start HELP  **/
	 private  clStartHelp kdlHelp = new   clStartHelp();
	 
	 /** Shifr of page **/
	 private String sShifr = "245"; 
	 
	 /** Array of massive fields **/
	 private String[] sMasFields = new String[55];
	 
	 /**
	  * Null until initCheckGrammar loads the dictionary. The dictionary path is relative to the
	  * working directory.
	  */
	 private SpellDictionary  dict = null;
	 static final String pathGrammaDictionary=".\\kdchecker.zip";
	 static final boolean bGrammaCheck= false;
	 
	 private SpellChecker checkerGrammar;
	 private JTextComponentSpellChecker textChecker;

	 /**
	  * Builds the checker only when the dictionary zip exists; otherwise it prints a message and
	  * checkerGrammar stays null. An IOException while opening the zip is printed and the checker
	  * is still built.
	  */
	 private void initCheckGrammar() {
		 File fFileKdl = new File(pathGrammaDictionary);		 
		 if (fFileKdl.getAbsoluteFile().exists()) { 
			try {
				dict = new OpenOfficeSpellDictionary(new ZipFile(pathGrammaDictionary));
			} catch (IOException e) {
				e.printStackTrace();
			}
		  
			checkerGrammar = new SpellChecker(dict);
			textChecker = new JTextComponentSpellChecker(checkerGrammar);		
			textChecker.setErrorToolTips(null);
		 }
		 else System.err.println("отсутствует файл проверки орфографии");
	 }
	 
	 /**
	  * Delegates with caseSensitive set to true.
	  */
	 private void checkGrammarText(JTextComponent textField)
	 {
		 checkGrammarText(textField, true);
	 }

	 /**
	  * Runs the spell checker over the whole document of the component, with a marker listener
	  * bound to that component. It needs checkerGrammar, so it relies on the dictionary file
	  * having been found.
	  */
	 private void checkGrammarText2(JTextComponent textField, boolean caseSensitive)
	 {
			Document doc = textField.getDocument();
			ErrorMarkerListener listener = new ErrorMarkerListener();
			listener.setTextComponent(textField);
			checkerGrammar.check(new DocumentWordFinder(doc), listener);
	 }
	 
	 private void checkGrammarText(JTextComponent textField, boolean caseSensitive)
	 {
	 }
	 
	 
	 
	 
	 
 /**
  * Перечитать из БД наименование избирательного объединения в поле textArea
 */	  
 	public void ReDraw(String s)
 	{
 		try {
 			PreparedStatement SQLtmp =prmDBConnect.prepareStatement("select NVL(NAMEIZBIROBJ, '') NAMEIZBIROBJ from T_UNION Where idUnion = ?");
 			SQLtmp.setString(1, prmsIdUnion);
 			ResultSet rs1= SQLtmp.executeQuery();
 			rs1.next();
 			if (!"".equals(rs1.getString("NAMEIZBIROBJ").trim()) && rs1.getString("NAMEIZBIROBJ")!=null )
 			{
 				textArea.setText(rs1.getString("NAMEIZBIROBJ").trim());
 				
 			}
 			else textArea.setText("");
 			rs1.close();
 			SQLtmp.close();
 		} catch (SQLException e1) {
 			e1.printStackTrace();
 			Service.WriteLog("KDL_U_006/2", "pnlUnionEX "+sShifr, e1.getMessage());
 		}
 		
 		
 	}


	/**
	 * Get number of an array by field's name.
	 * @param sNameField
	 * @return
	 */
	private int GetNumFieldByName(String sNameField)
	{
		return  frameFunctions.GetNumFieldByName_245(sNameField);
	}


	 
	
	
	/**
	 * Получить массив всех компонентов контейнера
	 * @param c
	 * @return List<Component>
	 */
	public static List<Component> getAllComponents(final Container c) {
	    Component[] comps = c.getComponents();
	    List<Component> compList = new ArrayList<Component>();
	    for (Component comp : comps) {
	        compList.add(comp);
	        if (comp instanceof Container)
	            compList.addAll(getAllComponents((Container) comp));
	    }
	    return compList;
	}
	

	
	
	/**
	 * Режим просмотра Изменения не разрешить  влияют на форму поля ввода, кнопки, списки
	 * @param c
	 */
	private void ViewMode(Container c)
	{

		List<Component> l = getAllComponents(c);
		for(int i = 0; i < l.size(); i++) {			
			
		    String sClassName1 = l.get(i).getClass().getName();
		    String sClassName2 = l.get(i).getClass().getSuperclass().getName();
		    
		    if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1)  || "javax.swing.JTextField".equalsIgnoreCase(sClassName2) )
		    {
		    	((JTextField)l.get(i)).setEditable(false);
			    ((JTextField)l.get(i)).setBackground(new Color(255, 255, 255));
		    }

		    if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1)  || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2) )
		    {
		    	((JTextArea)l.get(i)).setEditable(false);
		    }

		    if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1)  || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2) )
		    {
		    	((JFormattedTextField)l.get(i)).setEditable(false);
		    }
		    
		    if ("javax.swing.JComboBox".equalsIgnoreCase(sClassName1)  || "javax.swing.JComboBox".equalsIgnoreCase(sClassName2) )
		    {
		    	((JComboBox)l.get(i)).setEditable(false);
		    	((JComboBox)l.get(i)).setEnabled(false);
		    }

		    if ("javax.swing.JCheckBox".equalsIgnoreCase(sClassName1)  || "javax.swing.JCheckBox".equalsIgnoreCase(sClassName2) )
		    {
		    	((JCheckBox)l.get(i)).setEnabled(false);
		    }
		    
		    if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1)  || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2) )
		    {
		    	((JDateChooser)l.get(i)).setEnabled(false);
		    }

		    if ("javax.swing.JButton".equalsIgnoreCase(sClassName1)  || "javax.swing.JButton".equalsIgnoreCase(sClassName2) )
		    {
		    	((JButton)l.get(i)).setVisible(false);
		    }
		}		
		
		panel_Iniciative.setVisible(false);
		btnIZO.setVisible(false);
		
		btnReload.setVisible(false);
		btnIZO.setVisible(false);
		btnOK.setVisible(false);
		addPanelAttach.btnAdd.setVisible(false);
		addPanelAttach.btnDel.setVisible(false);
	}
	
	


	/**
	 * Fills the group-code slot and the three genitive-name slots before a save. Unless both VBRS
	 * flags are "1", it stores "9" and blanks the names; for example VIDVIBREF "1" with UROVPROVED
	 * "0" still gives "9". Otherwise it stores "2" for the voter group and "1" when the party
	 * radio is selected or when neither radio is selected.
	 */
	private void InitMasIniciativeGroup()
	{
		if ( !"1".equalsIgnoreCase(sVidVibRef) || !"1".equalsIgnoreCase(sUrProved)  )
		{
			sMasFields[GetNumFieldByName("cIniciativeGroup")]="9";
			sMasFields[GetNumFieldByName("textFieldFamRP")]="";
			sMasFields[GetNumFieldByName("textFieldImiaRP")]="";
			sMasFields[GetNumFieldByName("textFieldOtchRP")]="";
		}
		else
		{
			if (rdbtnIG.isSelected()) {sMasFields[GetNumFieldByName("cIniciativeGroup")]="2";} else {sMasFields[GetNumFieldByName("cIniciativeGroup")]="1";}
			sMasFields[GetNumFieldByName("textFieldFamRP")]=textFieldFamRP.getText();
			sMasFields[GetNumFieldByName("textFieldImiaRP")]=textFieldImiaRP.getText();
			sMasFields[GetNumFieldByName("textFieldOtchRP")]=textFieldOtchRP.getText();
		}
	}


	
	/**
	 * Handles a radio click. Choosing the voter group saves the current text to sNameIZO_old and
	 * locks in the fixed name; choosing the party restores sNameIZO_old. A second click on the
	 * voter group stores the fixed name itself into sNameIZO_old, so the equality test turns that
	 * case into an empty field instead. The slot is then synced and the name is checked again.
	 */
	private void ChangeRbtns()
	{
		
		btnIZO.setVisible(rdbtnPP.isSelected());
		
		if (rdbtnPP.isSelected())
		{
			textArea.setEditable(true);
			if (sNameIzbGroup.equalsIgnoreCase(sNameIZO_old))
			{
				textArea.setText("");
			}
			else
			{
				textArea.setText(sNameIZO_old);
			}

		}
		if (rdbtnIG.isSelected())
		{
			sNameIZO_old=textArea.getText();
			textArea.setText(sNameIzbGroup);
			textArea.setEditable(false);
		}
		sMasFields[GetNumFieldByName("textArea")]=textArea.getText().trim();
		ExecuteControlFields("textArea");
	}
	
	/** Execute Control Fields   **/
	private void  ExecuteControlFields(String sNameField)
	{
		if (!bStopMessage)
		{
	    	if (ControlFields(sNameField))
	    	{
	    		bStopMessage=true;
	        	bStopMessage=false;	            	
	    	}
		}
	}

	
	/**
	 * Marks a label the way it is marked during the initial load, while bShow is false, in place
	 * of SetCheckControl.
	 */
	private void CheckInitRequared(Component comp)
	{
		frameFunctions.SetCheckInitRequared(comp);
	}	
	
	/**
	 * Checks one field by name, or every field when given "". Proportional checks run only when
	 * bPR is set, and majority checks only when bMJ is set. Each failing field appends its text to
	 * sErrMessage and marks its label; each passing field clears its mark. The method returns true
	 * if any checked field failed. For example, "" with failures A on dtPR and B on ftfCountPR
	 * leaves "A;\nB".
	 */
	private boolean ControlFields(String sNameField)
	{
		boolean bExistErrors=false;
		sErrMessage="";
		String sTemp="";
		
		// The name check uses the trimmed text that callers place in the "textArea" slot, not the
		// text currently in the widget.
		if (sNameField.equalsIgnoreCase("textArea")  || "".equals(sNameField) )
		{
		//  проверка Наименование избирательного объединения:		
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textArea"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(lblNewLabel); else CheckInitRequared(lblNewLabel);
    	}
    	else
    	{
    		frameFunctions.SetUnCheckControl(lblNewLabel);
    	}
		}

		if (sNameField.equalsIgnoreCase("textFieldVidOrg")  || "".equals(sNameField) )
		{
		//  проверка Вид органа полит.партии:		
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldVidOrg"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(label_1); else CheckInitRequared(label_1);
    	}
    	else
    	{
    		frameFunctions.SetUnCheckControl(label_1);
    	}
		}
		
		
	  // Пропорциональная система
		
		if (bPR)
		{
		
		if (sNameField.equalsIgnoreCase("dtPR")  || "".equals(sNameField) )
		{
		//  проверка "Дата принятия решения":		
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("dtPR"), prmDBConnect,sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    		// On failure the error text becomes the tooltip of the date chooser; on success the
    		// tooltip goes back to the format hint.
    		dtPR.setToolTipText(sTemp);
    	 	if (bShow) frameFunctions.SetCheckControl(label_2); else CheckInitRequared(label_2);
    	}
    	else
    	{
    		dtPR.setToolTipText("dd.MM.yyyy");
    		frameFunctions.SetUnCheckControl(label_2);
    	}
		}

		if (sNameField.equalsIgnoreCase("ftfCountPR")  || "".equals(sNameField) )
		{
		//  "Число кандидатов в списке"
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("ftfCountPR"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(label_3); else CheckInitRequared(label_3);
    	}
    	else
    	{
	    	frameFunctions.SetUnCheckControl(label_3);
    	}
		}

		if (sNameField.equalsIgnoreCase("textAreaDoljPR")  || "".equals(sNameField) )
		{
		// "textAreaDoljPR"
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaDoljPR"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(label_4); else CheckInitRequared(label_4);
    	}
    	else
    	{
	    	frameFunctions.SetUnCheckControl(label_4);
    	}
		}

		if (sNameField.equalsIgnoreCase("textAreaFIOPR")  || "".equals(sNameField) )
		{
		// "textAreaFIOPR"
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaFIOPR"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(lblNewLabel_3); else CheckInitRequared(lblNewLabel_3);
    	}
    	else
    	{
	    	frameFunctions.SetUnCheckControl(lblNewLabel_3);
    	}
		}
		
		}
    	
		
    	// Мажоритарная система
		
		if (bMJ)
		{
		// Same pattern as the proportional block, applied to the majority widgets and labels 5 to
		// 8.
		if (sNameField.equalsIgnoreCase("dtMJ")  || "".equals(sNameField) )
		{
		//  проверка "Дата принятия решения":		
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("dtMJ"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    		dtMJ.setToolTipText(sTemp);
    	 	if (bShow) frameFunctions.SetCheckControl(label_5); else CheckInitRequared(label_5);
    	}
    	else
    	{
    		dtMJ.setToolTipText("dd.MM.yyyy");
        	frameFunctions.SetUnCheckControl(label_5);
    	}
		}

		if (sNameField.equalsIgnoreCase("ftfCountMJ")  || "".equals(sNameField) )
		{
		
		//  "Число кандидатов в списке"
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("ftfCountMJ"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(label_6); else CheckInitRequared(label_6);
    	}
    	else
    	{
	    	frameFunctions.SetUnCheckControl(label_6);
    	}
		}

		if (sNameField.equalsIgnoreCase("textAreaDoljMJ")  || "".equals(sNameField) )
		{
		// "Должность"
    	sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaDoljMJ"), prmDBConnect, sIdVib, false);
    	if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(label_7); else CheckInitRequared(label_7);
    	}
    	else
    	{
    		frameFunctions.SetUnCheckControl(label_7);
    	}
		}

		if (sNameField.equalsIgnoreCase("textAreaFIOMJ")  || "".equals(sNameField) )
		{
			// "textAreaFIOMJ"
			sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textAreaFIOMJ"), prmDBConnect, sIdVib, false);
			if (!"".equals(sTemp))
    	{
    		if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
    	 	if (bShow) frameFunctions.SetCheckControl(label_8); else CheckInitRequared(label_8);
    	}
			else
			{
			    	frameFunctions.SetUnCheckControl(label_8);
			}
			
		}
		}
		
		
		// The genitive-name checks also normalise the value. CONTROLRULEFIO rewrites the slot
		// text, which is then put back into the field and the slot. The validator has already seen
		// the text as it was before normalising.
		if (sNameField.equalsIgnoreCase("textFieldFamRP")  || "".equals(sNameField) )
		{
			sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldFamRP"), prmDBConnect, sIdVib, false);
			StringBuilder sTextOut = new StringBuilder();
			CntrlShifr.CONTROLRULEFIO(sMasFields[GetNumFieldByName("textFieldFamRP")],sTextOut);
			textFieldFamRP.setText(sTextOut.toString());
			sMasFields[GetNumFieldByName("textFieldFamRP")]=textFieldFamRP.getText();
			if (!"".equals(sTemp))
			{
		    	if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
		    	if (bShow) frameFunctions.SetCheckControl(label_FamilRP); else CheckInitRequared(label_FamilRP);
			}
			else
			{
		    	frameFunctions.SetUnCheckControl(label_FamilRP);
			}			
		}
		
		
		if (sNameField.equalsIgnoreCase("textFieldImiaRP")  || "".equals(sNameField) )
		{
			sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldImiaRP"), prmDBConnect, sIdVib, false);
			StringBuilder sTextOut = new StringBuilder();
			CntrlShifr.CONTROLRULEFIO(sMasFields[GetNumFieldByName("textFieldImiaRP")],sTextOut);
			textFieldImiaRP.setText(sTextOut.toString());
			sMasFields[GetNumFieldByName("textFieldImiaRP")]=textFieldImiaRP.getText();
			if (!"".equals(sTemp))
			{
		    	if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
		    	if (bShow) frameFunctions.SetCheckControl(label_ImiaRP); else CheckInitRequared(label_ImiaRP);
			}
			else
			{
		    	frameFunctions.SetUnCheckControl(label_ImiaRP);
			}			
		}
		if (sNameField.equalsIgnoreCase("textFieldOtchRP")  || "".equals(sNameField) )
		{
			sTemp= CntrlShifr.ControlShifrFields(sMasFields, sShifr, GetNumFieldByName("textFieldOtchRP"), prmDBConnect, sIdVib, false);
			StringBuilder sTextOut = new StringBuilder();
			CntrlShifr.CONTROLRULEFIO(sMasFields[GetNumFieldByName("textFieldOtchRP")],sTextOut);
			textFieldOtchRP.setText(sTextOut.toString());
			sMasFields[GetNumFieldByName("textFieldOtchRP")]=textFieldOtchRP.getText();
			if (!"".equals(sTemp))
			{
		    	if ("".equals(sErrMessage)) sErrMessage=sTemp; else sErrMessage=sErrMessage+";\n"+sTemp;
		    	if (bShow) frameFunctions.SetCheckControl(label_OtchRP); else CheckInitRequared(label_OtchRP);
			}
			else
			{
		    	frameFunctions.SetUnCheckControl(label_OtchRP);
			}
			
		}
		
		if (!"".equals(sErrMessage)) bExistErrors=true;
		
		return 	bExistErrors;
	}
	
	/**
	 * Writes the union name and the group code right away, outside the save button, and then calls
	 * ChangeSubjVidv. All of this is skipped in DISTRMODE "1". In mode "0" with VIDVIBREF "1", a
	 * second update also sets CODESUBJVIDV to 'ПП'. Each commit also commits anything else still
	 * pending on this shared connection. Whatever the mode, the method ends by syncing and
	 * checking the name.
	 */
	private void IzoAutoSave(String sIDUnion)
	{
		if (!"1".equals(sDistrMode))
		{
			// Refreshes the group-code slot first, because the update below reads it from
			// sMasFields.
			InitMasIniciativeGroup();
			try {
				PreparedStatement SQLupd;
				SQLupd = prmDBConnect.prepareStatement("Update T_Union Set NAMEIZBIROBJ = ?, CODEINICIATIVEGROUP=? where IDUNION = ?");
				SQLupd.setString(1, textArea.getText().trim());				
				SQLupd.setString(2, sMasFields[GetNumFieldByName("cIniciativeGroup")]);
				SQLupd.setString(3, sIDUnion);
				SQLupd.executeUpdate();
				SQLupd.close();
				prmDBConnect.commit();				
				dlgKDList.ChangeSubjVidv(prmDBConnect, sIDUnion);
			} catch (SQLException e1) {
				Service.WriteLog("KDL_Union", "pnlUnionEx", e1.getMessage());
				e1.printStackTrace();
			}
			
			if ("0".equals(sDistrMode))
			{
				if ("1".equals(sVidVibRef))
				{
					try {
						PreparedStatement SQLupd;
						SQLupd = prmDBConnect.prepareStatement("Update T_Union Set CODESUBJVIDV='ПП' where IDUNION = ?");
						SQLupd.setString(1, sIDUnion);
						SQLupd.executeUpdate();
						SQLupd.close();
						prmDBConnect.commit(); 
					} catch (SQLException e1) {
						Service.WriteLog("KDL_Union", "pnlUnionEx", e1.getMessage());
						e1.printStackTrace();
					}
					
				}
			}			
		}
		sMasFields[GetNumFieldByName("textArea")]=textArea.getText().trim();
		ExecuteControlFields("textArea");
	}
	
	/**
	 * Create the panel.
	 * @param DB_Attach_prm 
	 */
	public pnl_UnionEx( final Connection  DBConn, Connection DB_Attach_prm,
						final String sIDUnion, final String sUser ) {
		
		setBorder(null);
		
		
		//IDUNION	
				prmDBConnect=DBConn; // Connection
				prmsIdUnion = sIDUnion;
				
				initCheckGrammar();
		
				// Text areas would otherwise insert a tab character. This action is bound to both
				// Tab and Shift+Tab, and it checks the SHIFT modifier to move focus forward or
				// backward.
				AbstractAction transferFocus = new AbstractAction() {
					private static final long serialVersionUID = 1L;
									
					@Override
					public void actionPerformed(ActionEvent e) {
						if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0) {
							((Component)e.getSource()).transferFocusBackward();
						} else {
							((Component)e.getSource()).transferFocus();
						}
					}
				};
				// Two rows: row 0 holds the tabs and takes all extra height, and row 1 holds the
				// button bar.
				GridBagLayout gridBagLayout = new GridBagLayout();
				gridBagLayout.columnWidths = new int[]{0, 0};
				gridBagLayout.rowHeights = new int[]{0, 0, 0};
				gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
				gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
				
				setLayout(gridBagLayout);
				
				tabbedPane = new JTabbedPane(JTabbedPane.TOP);
				
				tabbedPane.setBorder(null);
				
				tabbedPane.setFont(tabbedPane.getFont().deriveFont(tabbedPane.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
				gbc_tabbedPane.insets = new Insets(0, 0, 5, 0);
				gbc_tabbedPane.fill = GridBagConstraints.BOTH;
				gbc_tabbedPane.gridx = 0;
				gbc_tabbedPane.gridy = 0;
				add(tabbedPane, gbc_tabbedPane);
				
				panel_Union = new JPanel();
				panel_Union.setBorder(null);
				
				
				tabbedPane.addTab("Сведения об избирательном объединении", null, panel_Union, null);

				
				GridBagLayout gbl_panel_Union = new GridBagLayout();
				gbl_panel_Union.columnWidths = new int[]{348, 156, 109, 0};
				// Rows of the form: 0 holds the radio panel, 1 the name label, 2 the name area and
				// picker button, 3 and 4 the deciding-body label and field, and 5 the card pane,
				// which takes the extra height.
				gbl_panel_Union.rowHeights = new int[]{0, 0, 30, 0, 20, 239, 0};
				gbl_panel_Union.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
				gbl_panel_Union.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
				panel_Union.setLayout(gbl_panel_Union);
				
				panel_Iniciative = new JPanel();
				panel_Iniciative.setPreferredSize(new Dimension(10, 45));
				panel_Iniciative.setMinimumSize(new Dimension(10, 45));
				
				
				panel_Iniciative.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Вид избирательного объединения", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(51, 153, 255)));
				GridBagConstraints gbc_panel_Iniciative = new GridBagConstraints();
				gbc_panel_Iniciative.gridwidth = 3;
				gbc_panel_Iniciative.insets = new Insets(0, 0, 5, 0);
				gbc_panel_Iniciative.fill = GridBagConstraints.BOTH;
				gbc_panel_Iniciative.gridx = 0;
				gbc_panel_Iniciative.gridy = 0;
				panel_Union.add(panel_Iniciative, gbc_panel_Iniciative);
				GridBagLayout gbl_panel_Iniciative = new GridBagLayout();
				gbl_panel_Iniciative.columnWidths = new int[]{0, 0, 0};
				gbl_panel_Iniciative.rowHeights = new int[]{15, 0};
				gbl_panel_Iniciative.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
				gbl_panel_Iniciative.rowWeights = new double[]{0.0, Double.MIN_VALUE};
				panel_Iniciative.setLayout(gbl_panel_Iniciative);
				
				// One listener is shared by both radios, because ChangeRbtns reads the selection
				// itself.
				ActionListener actionListenerRDbtns = new ActionListener() {
					 public void actionPerformed(ActionEvent e) {
						 ChangeRbtns();
					 }
				};
				
				
				rdbtnPP = new JRadioButton("Политическая партия");
				rdbtnPP.setForeground(Color.BLACK);
				rdbtnPP.setMinimumSize(new Dimension(150, 20));
				rdbtnPP.setPreferredSize(new Dimension(150, 20));
				
				rdbtnPP.setFont(rdbtnPP.getFont().deriveFont(rdbtnPP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_rdbtnPP = new GridBagConstraints();
				gbc_rdbtnPP.anchor = GridBagConstraints.NORTH;
				gbc_rdbtnPP.insets = new Insets(0, 0, 0, 5);
				gbc_rdbtnPP.gridx = 0;
				gbc_rdbtnPP.gridy = 0;
				panel_Iniciative.add(rdbtnPP, gbc_rdbtnPP);
				
				rdbtnIG = new JRadioButton("Группа избирателей");
				rdbtnIG.setForeground(Color.BLACK);
				rdbtnIG.setPreferredSize(new Dimension(150, 20));
				rdbtnIG.setMinimumSize(new Dimension(150, 20));
				rdbtnIG.setFont(rdbtnIG.getFont().deriveFont(rdbtnIG.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_rdbtnIG = new GridBagConstraints();
				gbc_rdbtnIG.anchor = GridBagConstraints.NORTH;
				gbc_rdbtnIG.gridx = 1;
				gbc_rdbtnIG.gridy = 0;
				panel_Iniciative.add(rdbtnIG, gbc_rdbtnIG);
				
				// Makes the radios exclusive. Neither is selected until the reload selects one
				// from CODEINICIATIVEGROUP.
				ButtonGroup  bg = new ButtonGroup();
				bg.add(rdbtnPP);
				bg.add(rdbtnIG);
					
				rdbtnPP.addActionListener(actionListenerRDbtns);
				rdbtnIG.addActionListener(actionListenerRDbtns);
				
				
				lblNewLabel = new JLabel("Наименование избирательного объединения:");
				
				lblNewLabel.setForeground(Color.BLACK);
				lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
				gbc_lblNewLabel.anchor = GridBagConstraints.WEST;
				gbc_lblNewLabel.insets = new Insets(5, 5, 2, 5);
				gbc_lblNewLabel.gridx = 0;
				gbc_lblNewLabel.gridy = 1;
				
				panel_Union.add(lblNewLabel, gbc_lblNewLabel);
				
				textArea = new JTextArea();
				textArea.setPreferredSize(new Dimension(5, 35));
				AbstractDocument pDocNameIzo = (AbstractDocument) textArea.getDocument();
				pDocNameIzo.setDocumentFilter(new DocumentSizeFilter(200, false, true, false));
				
				
				textArea.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
				textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
				textArea.getActionMap().put("transferFocus", transferFocus);
				textArea.getActionMap().put("BackTab", transferFocus);
				// On focus loss the name goes to the spelling hook and then to IzoAutoSave, so
				// leaving the field already writes the name to T_UNION.
				textArea.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						checkGrammarText(textArea);
						IzoAutoSave(sIDUnion);
						
					}
				});
				textArea.setWrapStyleWord(true);
				textArea.setToolTipText("<html>краткое наименование политической партии, избирательного объединения, заключенное в кавычки</html>\r\n");
				
				textArea.setMinimumSize(new Dimension(50, 35));
				textArea.setLineWrap(true);		
				textArea.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField)); 
				
				GridBagConstraints gbc_textArea = new GridBagConstraints();
				gbc_textArea.ipadx = 5;
				gbc_textArea.gridwidth = 2;
				gbc_textArea.insets = new Insets(4, 5, 5, 15);
				gbc_textArea.fill = GridBagConstraints.BOTH;
				gbc_textArea.gridx = 0;
				gbc_textArea.gridy = 2;
				panel_Union.add(textArea, gbc_textArea);
				
				
				
				btnIZO = new JButton("Выбрать");
				
				btnIZO.setPreferredSize(new Dimension(77, 30));
				btnIZO.setMaximumSize(new Dimension(77, 30));
				btnIZO.setMinimumSize(new Dimension(77, 30));
				
				btnIZO.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorDrawLines));
				// Creates one picker at a time. If none is active, it is built later on the event
				// thread; if one is active, the existing window is raised instead.
				btnIZO.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						if (!bFrameGetIzoStart) 
						{
							EventQueue.invokeLater(new Runnable() {
								@Override
								public void run() {
									try {
										
										frameGetIzo = new frGetIZO(DBConn, sIDUnion, false, false, true, false);
										
										Service.SetCustomControlView(frameGetIzo); 										
										    										
										frameGetIzo.setLocationRelativeTo(null); // Устанавливаем диалоговое окно по центру экрана
										frameGetIzo.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
										frameGetIzo.setVisible(true);
										frameGetIzo.addWindowListener(new WindowListener() {
											@Override
											public void windowOpened(WindowEvent arg0) {}
											@Override
											public void windowIconified(WindowEvent arg0) {}
											@Override
											public void windowDeiconified(WindowEvent arg0) {}
											@Override
											public void windowDeactivated(WindowEvent arg0) {}
											@Override
											public void windowClosing(WindowEvent arg0) {}
											// On close the name is taken only when the picker
											// reports bOk. It is then synced, checked and written
											// at once by IzoAutoSave; the active flag is cleared
											// in every case.
											@Override
											public void windowClosed(WindowEvent event) {
												bFrameGetIzoStart = false;
												if (frameGetIzo.bOk) {
													textArea.setText(frameGetIzo.sNamIZO);
													sMasFields[GetNumFieldByName("textArea")]=textArea.getText();
													ExecuteControlFields("textArea");
													IzoAutoSave(sIDUnion);
												}
											}
											@Override
											public void windowActivated(WindowEvent event) {
												bFrameGetIzoStart = true;
											}
										});										
									} 
									catch (Exception e) {
										Service.WriteLog("KDL_UNG_001", "pnl_Union", e.getMessage());
										e.printStackTrace();
									}
								}
							});
						} else {
							frameGetIzo.toFront();
							frameGetIzo.repaint();
						}
					}
				});
				btnIZO.setToolTipText("Выбрать из справочника");
				btnIZO.setFont(btnIZO.getFont().deriveFont(btnIZO.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_btnIZO = new GridBagConstraints();
				gbc_btnIZO.fill = GridBagConstraints.BOTH;
				gbc_btnIZO.insets = new Insets(4, 0, 5, 5);
				gbc_btnIZO.gridx = 2;
				gbc_btnIZO.gridy = 2;
				panel_Union.add(btnIZO, gbc_btnIZO);
				
				
				label_1 = new JLabel(
								"<html>Наименование органа политической партии, принявшего решение (в родительном падеже):</html>");
				label_1.setAlignmentY(Component.BOTTOM_ALIGNMENT);
				label_1.setForeground(Color.BLACK);
				label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_1 = new GridBagConstraints();
				gbc_label_1.gridwidth = 3;
				gbc_label_1.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_1.insets = new Insets(5, 5, 2, 5);
				gbc_label_1.gridx = 0;
				gbc_label_1.gridy = 3;
				panel_Union.add(label_1, gbc_label_1);
				
				textFieldVidOrg = new JTextField();
				textFieldVidOrg.setMinimumSize(new Dimension(7, 23));
				textFieldVidOrg.setPreferredSize(new Dimension(7, 23));
				textFieldVidOrg.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
				
				AbstractDocument pDocVidOrg = (AbstractDocument) textFieldVidOrg.getDocument();
				pDocVidOrg.setDocumentFilter(new DocumentSizeFilter(100, false, false, false));
				
				
				textFieldVidOrg.addFocusListener(new FocusAdapter() {
					
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						checkGrammarText(textFieldVidOrg, false);
						
						sMasFields[GetNumFieldByName("textFieldVidOrg")]=textFieldVidOrg.getText().trim();
						ExecuteControlFields("textFieldVidOrg");
					}
				});
				textFieldVidOrg.setToolTipText("<html>Указывается в родительном падеже с маленькой буквы вид органа, <br> принявшего решение о выдвижении списка кандидатов, например: съезда; конференции</html>");
				textFieldVidOrg.setColumns(10);
				
				GridBagConstraints gbc_textFieldVidOrg = new GridBagConstraints();
				gbc_textFieldVidOrg.gridwidth = 3;
				gbc_textFieldVidOrg.insets = new Insets(4, 5, 5, 5);
				gbc_textFieldVidOrg.fill = GridBagConstraints.HORIZONTAL;
				gbc_textFieldVidOrg.gridx = 0;
				gbc_textFieldVidOrg.gridy = 4;
				panel_Union.add(textFieldVidOrg, gbc_textFieldVidOrg);
				
				// Both cards go into one cell that spans all three columns. The choice made at the
				// end of the constructor decides which card's fields are used.
				layeredPane = new JLayeredPane();
				GridBagConstraints gbc_layeredPane = new GridBagConstraints();
				gbc_layeredPane.gridwidth = 3;
				gbc_layeredPane.fill = GridBagConstraints.BOTH;
				gbc_layeredPane.gridx = 0;
				gbc_layeredPane.gridy = 5;
				panel_Union.add(layeredPane, gbc_layeredPane);
				layeredPane.setLayout(new CardLayout(0, 0));
				
				// Card used when both VBRS flags are "1". It holds the candidate's surname, first
				// name and patronymic in the genitive case, which are saved as FAMILROD, IMIAROD
				// and OTCHROD.
				JPanel panel_Dolj = new JPanel();
				layeredPane.add(panel_Dolj, "name_417015095152243");
				
				
				GridBagLayout gbl_panel_Dolj = new GridBagLayout();
				gbl_panel_Dolj.columnWidths = new int[]{244, 164, 0};
				gbl_panel_Dolj.rowHeights = new int[]{0, 0, 0, 0, 0};
				gbl_panel_Dolj.columnWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
				gbl_panel_Dolj.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
				panel_Dolj.setLayout(gbl_panel_Dolj);
				
				label_FamilRP = new JLabel("<html>Фамилия кандидата в родительном падеже:</html>");
				label_FamilRP.setForeground(Color.BLACK);
				label_FamilRP.setFont(label_FamilRP.getFont().deriveFont(label_FamilRP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_FamilRP = new GridBagConstraints();
				gbc_label_FamilRP.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_FamilRP.insets = new Insets(0, 5, 5, 5);
				gbc_label_FamilRP.gridx = 0;
				gbc_label_FamilRP.gridy = 0;
				panel_Dolj.add(label_FamilRP, gbc_label_FamilRP);
				
				// The surname field has no focus listener. It is checked and normalised only by
				// the full validation on save and by the reload.
				textFieldFamRP = new JTextField();
				
				AbstractDocument pDocFam = (AbstractDocument) textFieldFamRP.getDocument();
				pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
				
				textFieldFamRP.setPreferredSize(new Dimension(120, 20));
				textFieldFamRP.setMinimumSize(new Dimension(120, 20));
				textFieldFamRP.setColumns(10);
				GridBagConstraints gbc_textFieldFamRP = new GridBagConstraints();
				gbc_textFieldFamRP.fill = GridBagConstraints.HORIZONTAL;
				gbc_textFieldFamRP.insets = new Insets(0, 0, 5, 0);
				gbc_textFieldFamRP.gridx = 1;
				gbc_textFieldFamRP.gridy = 0;
				panel_Dolj.add(textFieldFamRP, gbc_textFieldFamRP);
				
				label_ImiaRP = new JLabel("<html>Имя кандидата в родительном падеже:</html>");
				
				label_ImiaRP.setForeground(Color.BLACK);
				label_ImiaRP.setFont(label_ImiaRP.getFont().deriveFont(label_ImiaRP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_ImiaRP = new GridBagConstraints();
				gbc_label_ImiaRP.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_ImiaRP.insets = new Insets(0, 5, 5, 5);
				gbc_label_ImiaRP.gridx = 0;
				gbc_label_ImiaRP.gridy = 1;
				panel_Dolj.add(label_ImiaRP, gbc_label_ImiaRP);
				
				textFieldImiaRP = new JTextField();
				
				AbstractDocument pDocImia = (AbstractDocument) textFieldImiaRP.getDocument();
				pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
				
				textFieldImiaRP.setMaximumSize(new Dimension(150, 20));
				textFieldImiaRP.setMinimumSize(new Dimension(120, 20));
				textFieldImiaRP.setPreferredSize(new Dimension(120, 20));
				GridBagConstraints gbc_textFieldImiaRP = new GridBagConstraints();
				gbc_textFieldImiaRP.fill = GridBagConstraints.HORIZONTAL;
				gbc_textFieldImiaRP.insets = new Insets(0, 0, 5, 0);
				gbc_textFieldImiaRP.gridx = 1;
				gbc_textFieldImiaRP.gridy = 1;
				panel_Dolj.add(textFieldImiaRP, gbc_textFieldImiaRP);
				textFieldImiaRP.setColumns(10);
				
				// Syncs the trimmed text and runs the check, which also normalises the text
				// through CONTROLRULEFIO.
				textFieldImiaRP.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						sMasFields[GetNumFieldByName("textFieldImiaRP")]=textFieldImiaRP.getText().trim();
						ExecuteControlFields("textFieldImiaRP");
					}
				});
				
				label_OtchRP = new JLabel("<html>Отчество кандидата в родительном падеже:</html>");
				
				label_OtchRP.setForeground(Color.BLACK);
				label_OtchRP.setFont(label_OtchRP.getFont().deriveFont(label_OtchRP.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_OtchRP = new GridBagConstraints();
				gbc_label_OtchRP.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_OtchRP.insets = new Insets(0, 5, 5, 5);
				gbc_label_OtchRP.gridx = 0;
				gbc_label_OtchRP.gridy = 2;
				panel_Dolj.add(label_OtchRP, gbc_label_OtchRP);
				
				textFieldOtchRP = new JTextField();
				
				AbstractDocument pDocOtch = (AbstractDocument) textFieldOtchRP.getDocument();
				pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
				
				textFieldOtchRP.setMinimumSize(new Dimension(120, 20));
				textFieldOtchRP.setPreferredSize(new Dimension(120, 20));
				GridBagConstraints gbc_textFieldOtchRP = new GridBagConstraints();
				gbc_textFieldOtchRP.insets = new Insets(0, 0, 5, 0);
				gbc_textFieldOtchRP.fill = GridBagConstraints.HORIZONTAL;
				gbc_textFieldOtchRP.gridx = 1;
				gbc_textFieldOtchRP.gridy = 2;
				panel_Dolj.add(textFieldOtchRP, gbc_textFieldOtchRP);
				textFieldOtchRP.setColumns(10);
				
				lblNewLabel_2 = new JLabel("отсутствует в словаре");
				lblNewLabel_2.setVisible(false);
				GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
				gbc_lblNewLabel_2.insets = new Insets(0, 0, 0, 5);
				gbc_lblNewLabel_2.gridx = 0;
				gbc_lblNewLabel_2.gridy = 3;
				panel_Dolj.add(lblNewLabel_2, gbc_lblNewLabel_2);
				
				textFieldOtchRP.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						sMasFields[GetNumFieldByName("textFieldOtchRP")]=textFieldOtchRP.getText().trim();
						ExecuteControlFields("textFieldOtchRP");
					}
				});
				
				

				
				// Card used in every other case. It stacks panelPR above panelMJ.
				JPanel panel_Dep = new JPanel();
				
				layeredPane.add(panel_Dep, "name_417041384792198");
				GridBagLayout gbl_panel_Dep = new GridBagLayout();
				gbl_panel_Dep.columnWidths = new int[]{0, 0};
				gbl_panel_Dep.rowHeights = new int[]{128, 110, 0};
				gbl_panel_Dep.columnWeights = new double[]{1.0, Double.MIN_VALUE};
				gbl_panel_Dep.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
				panel_Dep.setLayout(gbl_panel_Dep);
				
				panelPR = new JPanel();
				GridBagConstraints gbc_panelPR = new GridBagConstraints();
				gbc_panelPR.fill = GridBagConstraints.HORIZONTAL;
				gbc_panelPR.insets = new Insets(5, 5, 5, 0);
				gbc_panelPR.gridx = 0;
				gbc_panelPR.gridy = 0;
				panel_Dep.add(panelPR, gbc_panelPR);
				
				
				
				panelPR.setBorder(null);
				GridBagLayout gbl_panelPR = new GridBagLayout();
				gbl_panelPR.columnWidths = new int[]{200, 30, 170, 0};
				
				gbl_panelPR.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
				
				gbl_panelPR.columnWeights = new double[]{1.0, 0.0, 1.0, Double.MIN_VALUE};
				gbl_panelPR.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
				panelPR.setLayout(gbl_panelPR);
				
				
				lblNewLabel_1 = new JLabel("Пропорциональная система");
				lblNewLabel_1.setFont(new Font("Tahoma", Font.BOLD, 13));
				GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
				gbc_lblNewLabel_1.anchor = GridBagConstraints.WEST;
				gbc_lblNewLabel_1.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_1.gridx = 0;
				gbc_lblNewLabel_1.gridy = 0;
				panelPR.add(lblNewLabel_1, gbc_lblNewLabel_1);
				
				
				label_2 = new JLabel("Дата принятия решения:");
				
				label_2.setForeground(Color.BLACK);
				label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_2 = new GridBagConstraints();
				gbc_label_2.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_2.insets = new Insets(0, 0, 5, 5);
				gbc_label_2.gridx = 0;
				gbc_label_2.gridy = 1;
				panelPR.add(label_2, gbc_label_2);
				
				horizontalStrut = Box.createHorizontalStrut(20);
				GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
				gbc_horizontalStrut.insets = new Insets(0, 0, 5, 5);
				gbc_horizontalStrut.gridx = 1;
				gbc_horizontalStrut.gridy = 1;
				
				panelPR.add(horizontalStrut, gbc_horizontalStrut);
				
				label_3 = new JLabel("Число кандидатов в списке:");
				label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_3 = new GridBagConstraints();
				gbc_label_3.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_3.insets = new Insets(0, 0, 5, 0);
				gbc_label_3.gridx = 2;
				gbc_label_3.gridy = 1;
				
				panelPR.add(label_3, gbc_label_3);
				
				dtPR = new JDateChooser();
				dtPR.getCalendarButton().setMaximumSize(new Dimension(21, 20));
				dtPR.getCalendarButton().setMinimumSize(new Dimension(21, 20));
				dtPR.getCalendarButton().setPreferredSize(new Dimension(21, 20));
				// Reacts only to the "date" property. The slot gets the dd.MM.yyyy text, or ""
				// when the date is cleared. ControlFields is called directly, not through
				// ExecuteControlFields, so it also runs during loading; the dialog appears only
				// once bShow is true.
				dtPR.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent e) {
						if ("date".equals(e.getPropertyName())) {
							sMasFields[GetNumFieldByName("dtPR")]= dtPR.getDate()==null ? "" : formatDate.format(dtPR.getDate());
							if (ControlFields("dtPR") && bShow)
							{
								JOptionPane.showMessageDialog(pnl_UnionEx.this, sErrMessage, "Внимание",JOptionPane.PLAIN_MESSAGE);
							}
						}
					}
				});
				GridBagConstraints gbc_dtPR = new GridBagConstraints();
				gbc_dtPR.fill = GridBagConstraints.HORIZONTAL;
				gbc_dtPR.insets = new Insets(0, 0, 5, 5);
				gbc_dtPR.gridx = 0;
				gbc_dtPR.gridy = 2;
				panelPR.add(dtPR, gbc_dtPR);
				
				// Up to five integer digits. valueToString shows null or -1 as empty, and
				// stringToValue turns "" into null, so the field can be left blank.
				DecimalFormat dfPR = new DecimalFormat( "#####" );
			    nfPR = new NumberFormatter( dfPR )
			    {
			      private static final long serialVersionUID = 1L;
			      public String valueToString( Object iv ) throws ParseException
			      {
			    	  if( iv == null || (Integer)iv == -1)
			              return ( "" );
			    	  else
			              return ( super.valueToString( iv ) );
			      }
			      public Object stringToValue( String text ) throws ParseException
			      {
			          if( "".equals( text) )
			        	  return( null );
			          else
			        	  return (super.stringToValue(text));
			       }
			    };
			    
			    nfPR.setMinimum( ConstMinCand );
			    nfPR.setMaximum( ConstMaxCand );
			    nfPR.setValueClass( Integer.class );
			    // Refuses any edit that cannot be parsed or that leaves 0..1000. Typing a letter
			    // or making the value 1001 is rejected as it is typed.
			    nfPR.setAllowsInvalid( false );

				ftfCountPR = new JFormattedTextField(nfPR);
				ftfCountPR.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
				
				ftfCountPR.setAlignmentX(0.0f);
				
				ftfCountPR.setMinimumSize(new Dimension(45, 20));
				ftfCountPR.setPreferredSize(new Dimension(50, 20));
				ftfCountPR.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						// Copies the raw text, not the formatter value, so an empty field gives ""
						// in the slot.
						sMasFields[GetNumFieldByName("ftfCountPR")]=ftfCountPR.getText();
						ExecuteControlFields("ftfCountPR");
					}
				});
				// With PERSIST, focus loss keeps the typed text as it is instead of reverting it,
				// so the listener above reads what the user sees.
				ftfCountPR.setFocusLostBehavior(JFormattedTextField.PERSIST);
				GridBagConstraints gbc_ftfCountPR = new GridBagConstraints();
				gbc_ftfCountPR.fill = GridBagConstraints.HORIZONTAL;
				gbc_ftfCountPR.insets = new Insets(0, 0, 5, 5);
				gbc_ftfCountPR.gridx = 2;
				gbc_ftfCountPR.gridy = 2;
				
				panelPR.add(ftfCountPR, gbc_ftfCountPR);
				
				label_4 = new JLabel("Должность лица, подписавшего список:");
				label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_4 = new GridBagConstraints();
				gbc_label_4.gridwidth = 3;
				gbc_label_4.fill = GridBagConstraints.BOTH;
				gbc_label_4.insets = new Insets(0, 0, 5, 5);
				gbc_label_4.gridx = 0;
				gbc_label_4.gridy = 3;
				
				panelPR.add(label_4, gbc_label_4);
				
				textAreaDoljPR = new JTextArea();
				textAreaDoljPR.setPreferredSize(new Dimension(5, 20));
				
				// The filter for this document is installed further down, once all four signer
				// documents exist.
				AbstractDocument pDocDoljPR = (AbstractDocument) textAreaDoljPR.getDocument();
				textAreaDoljPR.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
				textAreaDoljPR.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
				textAreaDoljPR.getActionMap().put("transferFocus", transferFocus);
				textAreaDoljPR.getActionMap().put("BackTab", transferFocus);
				textAreaDoljPR.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						sMasFields[GetNumFieldByName("textAreaDoljPR")]=textAreaDoljPR.getText().trim();
						ExecuteControlFields("textAreaDoljPR");
					}
				});
				textAreaDoljPR.setWrapStyleWord(true);
				textAreaDoljPR.setMinimumSize(new Dimension(50, 20));
				textAreaDoljPR.setLineWrap(true);
				textAreaDoljPR.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField)); 
				
				GridBagConstraints gbc_textAreaDoljPR = new GridBagConstraints();
				gbc_textAreaDoljPR.fill = GridBagConstraints.BOTH;
				gbc_textAreaDoljPR.gridwidth = 3;
				gbc_textAreaDoljPR.insets = new Insets(0, 0, 5, 5);
				gbc_textAreaDoljPR.gridx = 0;
				gbc_textAreaDoljPR.gridy = 4;
				panelPR.add(textAreaDoljPR, gbc_textAreaDoljPR);
				
				lblNewLabel_3 = new JLabel("Инициалы и фамилия лица, подписавшего список:");
				lblNewLabel_3.setFont(lblNewLabel_3.getFont().deriveFont(lblNewLabel_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_lblNewLabel_3 = new GridBagConstraints();
				gbc_lblNewLabel_3.gridwidth = 3;
				gbc_lblNewLabel_3.fill = GridBagConstraints.BOTH;
				gbc_lblNewLabel_3.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_3.gridx = 0;
				gbc_lblNewLabel_3.gridy = 5;
				
				panelPR.add(lblNewLabel_3, gbc_lblNewLabel_3);
				
				textAreaFIOPR = new JTextArea();
				textAreaFIOPR.setPreferredSize(new Dimension(5, 20));
				
				AbstractDocument pDocFIOPR = (AbstractDocument) textAreaFIOPR.getDocument();
				textAreaFIOPR.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
				textAreaFIOPR.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
				textAreaFIOPR.getActionMap().put("transferFocus", transferFocus);
				textAreaFIOPR.getActionMap().put("BackTab", transferFocus);
				textAreaFIOPR.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						sMasFields[GetNumFieldByName("textAreaFIOPR")]=textAreaFIOPR.getText().trim();
						ExecuteControlFields("textAreaFIOPR");
					}
				});
				textAreaFIOPR.setWrapStyleWord(true);
				textAreaFIOPR.setMinimumSize(new Dimension(50, 20));
				textAreaFIOPR.setLineWrap(true);
				textAreaFIOPR.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField)); 
				
				GridBagConstraints gbc_textAreaFIOPR = new GridBagConstraints();
				gbc_textAreaFIOPR.insets = new Insets(0, 0, 0, 5);
				gbc_textAreaFIOPR.fill = GridBagConstraints.BOTH;
				gbc_textAreaFIOPR.gridwidth = 3;
				gbc_textAreaFIOPR.gridx = 0;
				gbc_textAreaFIOPR.gridy = 6;
				
				panelPR.add(textAreaFIOPR, gbc_textAreaFIOPR);
				
				
				panelMJ = new JPanel();
				GridBagConstraints gbc_panelMJ = new GridBagConstraints();
				gbc_panelMJ.insets = new Insets(10, 5, 0, 0);
				gbc_panelMJ.fill = GridBagConstraints.HORIZONTAL;
				gbc_panelMJ.gridx = 0;
				gbc_panelMJ.gridy = 1;
				panel_Dep.add(panelMJ, gbc_panelMJ);
				
				panelMJ.setBorder(null);
				GridBagLayout gbl_panelMJ = new GridBagLayout();
				gbl_panelMJ.columnWidths = new int[]{200, 30, 170, 0};
				gbl_panelMJ.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
				gbl_panelMJ.columnWeights = new double[]{1.0, 0.0, 1.0, Double.MIN_VALUE};
				gbl_panelMJ.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
				
				panelMJ.setLayout(gbl_panelMJ);
				
				lblNewLabel_4 = new JLabel("Мажоритарная система ");
				lblNewLabel_4.setFont(new Font("Tahoma", Font.BOLD, 13));
				GridBagConstraints gbc_lblNewLabel_4 = new GridBagConstraints();
				gbc_lblNewLabel_4.anchor = GridBagConstraints.WEST;
				gbc_lblNewLabel_4.insets = new Insets(0, 0, 5, 5);
				gbc_lblNewLabel_4.gridx = 0;
				gbc_lblNewLabel_4.gridy = 0;
				panelMJ.add(lblNewLabel_4, gbc_lblNewLabel_4);
				
				label_5 = new JLabel("Дата принятия решения:");
				label_5.setFont(label_5.getFont().deriveFont(label_5.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_5 = new GridBagConstraints();
				gbc_label_5.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_5.insets = new Insets(0, 0, 5, 5);
				gbc_label_5.gridx = 0;
				gbc_label_5.gridy = 1;
				panelMJ.add(label_5, gbc_label_5);
				
				horizontalStrut_2 = Box.createHorizontalStrut(20);
				GridBagConstraints gbc_horizontalStrut_2 = new GridBagConstraints();
				gbc_horizontalStrut_2.insets = new Insets(0, 0, 5, 5);
				gbc_horizontalStrut_2.gridx = 1;
				gbc_horizontalStrut_2.gridy = 1;
				panelMJ.add(horizontalStrut_2, gbc_horizontalStrut_2);
				
				label_6 = new JLabel("Число кандидатов в списке:");
				label_6.setFont(label_6.getFont().deriveFont(label_6.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_6 = new GridBagConstraints();
				gbc_label_6.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_6.insets = new Insets(0, 0, 5, 0);
				gbc_label_6.gridx = 2;
				gbc_label_6.gridy = 1;
				panelMJ.add(label_6, gbc_label_6);
				
				// A separate formatter instance with the same rules as nfPR, used by ftfCountMJ.
				DecimalFormat df = new DecimalFormat( "#####" );
			    NumberFormatter nf = new NumberFormatter( df )
			    {
			      private static final long serialVersionUID = 1L;
			      public String valueToString( Object iv ) throws ParseException
			      {
			    	  if( iv == null || (Integer)iv == -1)
			              return ( "" );
			    	  else
			              return ( super.valueToString( iv ) );
			      }
			      public Object stringToValue( String text ) throws ParseException
			      {
			          if( "".equals( text) )
			        	  return( null );
			          else
			        	  return (super.stringToValue(text));
			       }
			    };
			    
			    nf.setMinimum( ConstMinCand );
			    nf.setMaximum( ConstMaxCand );
			    nf.setValueClass( Integer.class );			    
			    nf.setAllowsInvalid( false );
				
				dtMJ = new JDateChooser();				
				dtMJ.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent e) {
						if ("date".equals(e.getPropertyName())) {
							sMasFields[GetNumFieldByName("dtMJ")]= dtMJ.getDate()==null ? "" : formatDate.format(dtMJ.getDate());							
							if (ControlFields("dtMJ")&& bShow)
							{
								JOptionPane.showMessageDialog(pnl_UnionEx.this, sErrMessage, "Внимание",JOptionPane.PLAIN_MESSAGE);
							}
							
						}
					}
				});
				GridBagConstraints gbc_dtMJ = new GridBagConstraints();
				gbc_dtMJ.fill = GridBagConstraints.BOTH;
				gbc_dtMJ.insets = new Insets(0, 0, 5, 5);
				gbc_dtMJ.gridx = 0;
				gbc_dtMJ.gridy = 2;
				panelMJ.add(dtMJ, gbc_dtMJ);
				
				ftfCountMJ = new JFormattedTextField(nf);
				ftfCountMJ.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
				ftfCountMJ.setPreferredSize(new Dimension(50, 20));
				ftfCountMJ.setMinimumSize(new Dimension(45, 20));
				ftfCountMJ.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						sMasFields[GetNumFieldByName("ftfCountMJ")]=ftfCountMJ.getText();
						ExecuteControlFields("ftfCountMJ");
					}
				});
				ftfCountMJ.setFocusLostBehavior(JFormattedTextField.PERSIST);
				GridBagConstraints gbc_ftfCountMJ = new GridBagConstraints();
				gbc_ftfCountMJ.fill = GridBagConstraints.HORIZONTAL;
				gbc_ftfCountMJ.insets = new Insets(0, 0, 5, 5);
				gbc_ftfCountMJ.gridx = 2;
				gbc_ftfCountMJ.gridy = 2;
				panelMJ.add(ftfCountMJ, gbc_ftfCountMJ);
				
				label_7 = new JLabel("Должность лица, подписавшего список:");
				label_7.setFont(label_7.getFont().deriveFont(label_7.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_7 = new GridBagConstraints();
				gbc_label_7.gridwidth = 3;
				gbc_label_7.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_7.insets = new Insets(0, 0, 5, 5);
				gbc_label_7.gridx = 0;
				gbc_label_7.gridy = 3;
				panelMJ.add(label_7, gbc_label_7);
				
				textAreaDoljMJ = new JTextArea();
				textAreaDoljMJ.setPreferredSize(new Dimension(5, 20));
				AbstractDocument pDocDoljMJ = (AbstractDocument) textAreaDoljMJ.getDocument();
				textAreaDoljMJ.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
				textAreaDoljMJ.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
				textAreaDoljMJ.getActionMap().put("transferFocus", transferFocus);
				textAreaDoljMJ.getActionMap().put("BackTab", transferFocus);
				textAreaDoljMJ.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						sMasFields[GetNumFieldByName("textAreaDoljMJ")]=textAreaDoljMJ.getText().trim();
						ExecuteControlFields("textAreaDoljMJ");
					}
				});
				textAreaDoljMJ.setWrapStyleWord(true);
				textAreaDoljMJ.setMinimumSize(new Dimension(50, 20));
				textAreaDoljMJ.setLineWrap(true);
				textAreaDoljMJ.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField)); 
				
				GridBagConstraints gbc_textAreaDoljMJ = new GridBagConstraints();
				gbc_textAreaDoljMJ.gridwidth = 3;
				gbc_textAreaDoljMJ.fill = GridBagConstraints.BOTH;
				gbc_textAreaDoljMJ.insets = new Insets(0, 0, 5, 5);
				gbc_textAreaDoljMJ.gridx = 0;
				gbc_textAreaDoljMJ.gridy = 4;
				panelMJ.add(textAreaDoljMJ, gbc_textAreaDoljMJ);
				
				label_8 = new JLabel("Инициалы и фамилия лица, подписавшего список:");
				label_8.setFont(label_8.getFont().deriveFont(label_8.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_label_8 = new GridBagConstraints();
				gbc_label_8.gridwidth = 3;
				gbc_label_8.fill = GridBagConstraints.HORIZONTAL;
				gbc_label_8.insets = new Insets(0, 0, 5, 5);
				gbc_label_8.gridx = 0;
				gbc_label_8.gridy = 5;
				panelMJ.add(label_8, gbc_label_8);
				
				textAreaFIOMJ = new JTextArea();
				textAreaFIOMJ.setPreferredSize(new Dimension(5, 20));
				AbstractDocument pDocFIOMJ = (AbstractDocument) textAreaFIOMJ.getDocument();
				textAreaFIOMJ.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
				textAreaFIOMJ.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "BackTab");
				textAreaFIOMJ.getActionMap().put("transferFocus", transferFocus);
				textAreaFIOMJ.getActionMap().put("BackTab", transferFocus);
				textAreaFIOMJ.addFocusListener(new FocusAdapter() {
					@Override
					public void focusGained(FocusEvent e) {
					}
					@Override
					public void focusLost(FocusEvent e) {
						sMasFields[GetNumFieldByName("textAreaFIOMJ")]=textAreaFIOMJ.getText().trim();
						ExecuteControlFields("textAreaFIOMJ");
					}
				});
				textAreaFIOMJ.setWrapStyleWord(true);
				textAreaFIOMJ.setMinimumSize(new Dimension(50, 20));
				textAreaFIOMJ.setLineWrap(true);
				textAreaFIOMJ.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField)); 
				
				
				
				GridBagConstraints gbc_textAreaFIOMJ = new GridBagConstraints();
				gbc_textAreaFIOMJ.gridwidth = 3;
				gbc_textAreaFIOMJ.insets = new Insets(0, 0, 0, 5);
				gbc_textAreaFIOMJ.fill = GridBagConstraints.BOTH;
				gbc_textAreaFIOMJ.gridx = 0;
				gbc_textAreaFIOMJ.gridy = 6;
				panelMJ.add(textAreaFIOMJ, gbc_textAreaFIOMJ);
				
				
				// Пропорциональная система

				

				// Document filter sizes input symbols
				pDocDoljPR.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
				pDocFIOPR.setDocumentFilter(new DocumentSizeFilter(254, false, true, false));
				
				pDocDoljMJ.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
				pDocFIOMJ.setDocumentFilter(new DocumentSizeFilter(254, false, true, false));
				
				
				panel_AttachDocs = new JPanel();
				panel_AttachDocs.setForeground(SystemColor.info);		
				
				tabbedPane.addTab("Прикрепленные документы", null, panel_AttachDocs, null);
				
				
				panel_AttachDocs.setLayout(new CardLayout(0, 0));				
				
				
				panel_Attach = new JPanel();
				panel_Attach.setMinimumSize(new Dimension(10, 300));
				
				
				// Its table model drives the attachment sync in the save handler.
				addPanelAttach = new pnlAttach(DBConn, DB_Attach_prm, sIDUnion, sIDUnion, "", sShifr, "EDIT");
				
				addPanelAttach.bSystematicaFontSettings =dlgKDList.bSystematicaFontSettings;
				
				
				if (addPanelAttach != null) {
					panel_Attach.add(addPanelAttach, "pnlAttach");	
					addPanelAttach.setSize(panel_Attach.getWidth(), panel_Attach.getHeight());
					addPanelAttach.setVisible(true); 
					addPanelAttach.validate();
					// The listener body is empty, so table edits alone trigger no save.
					addPanelAttach.tmAttachModel.addTableModelListener(new TableModelListener(){
						@Override
						public void tableChanged(TableModelEvent ev) {
						}
					});							
				} 
				else {System.err.println("Panel dorleRo.pnlAttach not created"); }				
				
				panel_AttachDocs.add(panel_Attach, "name_24044186393801");
				panel_Attach.setLayout(new CardLayout(0, 0));
				

				// Button bar in row 1: help on the left (the column that takes extra width), then
				// save, then reload.
				JPanel panel = new JPanel();
				GridBagConstraints gbc_panel = new GridBagConstraints();
				gbc_panel.insets = new Insets(0, 5, 0, 0);
				gbc_panel.fill = GridBagConstraints.BOTH;
				gbc_panel.gridx = 0;
				gbc_panel.gridy = 1;
				add(panel, gbc_panel);
				GridBagLayout gbl_panel = new GridBagLayout();
				gbl_panel.columnWidths = new int[]{309, 0, 0, 0};
				gbl_panel.rowHeights = new int[]{0, 0};
				gbl_panel.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
				gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
				panel.setLayout(gbl_panel);
				
				 btnOK = new JButton("Сохранить");
				 btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				
				
				btnOK.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Stays false until the constructor has finished, so clicking the button
						// too early, or after loading stopped early, does nothing.
						boolean bContinue =!bStopMessage;
						 
						 // Re-reads both dates into their slots, so the full validation below sees
						 // the chooser values even if a date event was missed.
						 if (bPR)
						 {
							 if  (dtPR.getDate()==null)	{ sMasFields[GetNumFieldByName("dtPR")]=""; } else	{ sMasFields[GetNumFieldByName("dtPR")]=formatDate.format(dtPR.getDate()); }							
						 }
						 if (bMJ)
						 {
							 if  (dtMJ.getDate()==null)	{sMasFields[GetNumFieldByName("dtMJ")]=""; } else	{sMasFields[GetNumFieldByName("dtMJ")]=formatDate.format(dtMJ.getDate()); }
						 }

						 // Sets the group-code and genitive slots from the radios, because the
						 // T_UNION update reads those four values from sMasFields.
						 InitMasIniciativeGroup();

						 boolean bWarningVidv=false;
						if (bContinue)
						{
							String sWarningMessage="";
							// DISTRMODE "2" only. T_316 rows of this union with an empty
							// CODESUBJVIDV raise bWarningVidv without adding any text.
							// Self-nomination rows ('самовыдвижение' or 'см', matched
							// case-insensitively) raise it and add a message. Both checks apply
							// only when the union name is not empty.
							if ("2".equals(sDistrMode))
							{
								try {
									PreparedStatement SQLtmp =prmDBConnect.prepareStatement("select Count(1) from T_316 Where idUnion = ? and NVL(CODESUBJVIDV, '') = ''");
									SQLtmp.setString(1, sIDUnion);
									ResultSet rs1= SQLtmp.executeQuery();
									if (rs1.next() && rs1.getInt(1)>0 && textArea.getText().length()>0)
									{
										bWarningVidv=true;
									}
									rs1.close();
									SQLtmp.close();

									SQLtmp =prmDBConnect.prepareStatement("select Count(1) from T_316 Where idUnion = ?"+ " " +
										"and (LOWER(CODESUBJVIDV) = 'самовыдвижение' or LOWER(CODESUBJVIDV) = 'см')");
									
									SQLtmp.setString(1, sIDUnion);
									rs1= SQLtmp.executeQuery();
									rs1.next();
									if (rs1.getInt(1)>0 && textArea.getText().length()>0)
									{
										bWarningVidv=true;
										String sTemp="На вкладке Выдвижение указано Самовыдвижение, однако заполнены сведения об избирательном объединении.\nПри сохранении субъект выдвижения для кандидата мажоритарного округа будет изменён на \"политическая партия\"";
										
										if ("".equals(sWarningMessage))	sWarningMessage=sTemp; else sWarningMessage=sWarningMessage+";\n"+sTemp;
									}
									rs1.close();
									SQLtmp.close();
								} catch (SQLException e1) {
									e1.printStackTrace();
									Service.WriteLog("KDL_PR_006/2", "pnl_UnionEx "+sShifr, e1.getMessage());
								}
								
							}
							
							// Option 0 ("Да") is the only answer that continues. "Нет", "Отменить"
							// and closing the dialog (which returns -1) all stop the save.
							if (! "".equals(sWarningMessage) && sWarningMessage!=null)
							{
					        	int n = JOptionPane.showOptionDialog(pnl_UnionEx.this, sWarningMessage+".\n\n"+
												 			"Продолжить сохранение?", "Внимание", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
												 			new Object[] { "Да", "Нет", "Отменить" }	, "Да");	        	
					        	if (n != 0 )  bContinue=false;
							}
						}
						
						
						if (bContinue)
						{
					    	// Runs every check with bShow already true, so failing labels get the
					    	// full error mark. Saving with errors is still allowed if the user
					    	// chooses "Да".
					    	if (ControlFields(""))
					    	{
					        	int n = JOptionPane.showOptionDialog(pnl_UnionEx.this, "Обнаружены ошибки заполнения свеления об избирательном коллективе:\n"+sErrMessage+".\n\nПродолжить сохранение?", "Подтверждение", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
												 null, new Object[] { "Да", "Нет","Отменить" }	,"Да");	        	
					        	if (n != 0 )  bContinue=false;
					    	}
						}
						
						if (bContinue)
						{
							// If the user accepted, every T_316 row of this union is switched to
							// the party with this union's name. This update is not committed here.
							// It is committed below together with the T_UNION update, because
							// prmDBConnect and DBConn are the same connection. A failure is only
							// logged and the main save still goes on.
							if (bWarningVidv)
							{
								try {
									PreparedStatement SQLtmp =prmDBConnect.prepareStatement("Update T_316 SET CODESUBJVIDV = ?, CODEINICIATIVEGROUP = '1', NAMESUBJVIDV = ? Where idUnion = ?");
									
									SQLtmp.setString(1, "Политическая партия");
									SQLtmp.setString(2, textArea.getText());
									SQLtmp.setString(3, sIDUnion);
									SQLtmp.executeUpdate();
									SQLtmp.close();
									
									dlgKDList.bChange316=true;									
								} catch (SQLException e1) {									
									e1.printStackTrace();
									Service.WriteLog("KDL_PR_006/1", "pnl_UnionEx "+sShifr, e1.getMessage());
								}								
							}
						}
						
						if (bContinue)
						{
							try {
								PreparedStatement SQLins;
								// Fifteen placeholders, filled in order by nParamIndex. For
								// example: 1 is the name, 2 the deciding body, 3 to 6 the
								// proportional date, count, position and FIO, 7 to 10 the same for
								// the majority system, 11 the group code, 12 to 14 the genitive
								// parts and 15 the id. Any new column must keep the increments in
								// step with this order.
								SQLins= DBConn.prepareStatement("Update T_UNION Set NAMEIZBIROBJ=?, NAMEORG=?, CODESUBJVIDV='ПП', DATERESHPR=PARSEDATETIME(?,'dd.MM.yyyy'), COUNTCANDPR=?, DOLJPR=?,FIOPR=?,DATERESHMJ=PARSEDATETIME(?,'dd.MM.yyyy'), COUNTCANDMJ=?,DOLJMJ=?,FIOMJ=?,PRIM=null, CODEINICIATIVEGROUP=?, FAMILROD=?, IMIAROD=?, OTCHROD=? Where IDUNION=?");
								// After a save, ChangeRbtns restores the saved name when the party
								// radio is chosen again.
								sNameIZO_old=textArea.getText().trim();
								int nParamIndex=1;
								SQLins.setString(nParamIndex, textArea.getText().trim());								
								nParamIndex++;
								SQLins.setString(nParamIndex, textFieldVidOrg.getText().trim());									
								nParamIndex++;
								
								if (bPR)
								{
									// The date is sent as dd.MM.yyyy text and turned back into a
									// date by PARSEDATETIME with the same pattern; a missing date
									// is sent as NULL.
									if (dtPR.getDate()==null) {SQLins.setString(nParamIndex, null); } else {SQLins.setString(nParamIndex, formatDate.format(dtPR.getDate()));}
									nParamIndex++;
									
									if( !"".equalsIgnoreCase(ftfCountPR.getText()) ) {SQLins.setString(nParamIndex, ftfCountPR.getText()); } else {SQLins.setString(nParamIndex, null); }									
									nParamIndex++;
									
									SQLins.setString(nParamIndex, textAreaDoljPR.getText().trim());
									nParamIndex++;
									SQLins.setString(nParamIndex, textAreaFIOPR.getText().trim());
									nParamIndex++;
								}
								else
								{
									
									SQLins.setString(nParamIndex, null);
									nParamIndex++;
									
									SQLins.setString(nParamIndex, null);									
									nParamIndex++;
									
									SQLins.setString(nParamIndex, null);
									nParamIndex++;
									SQLins.setString(nParamIndex, null);
									nParamIndex++;
									
								}
								
								
								if (bMJ)
								{
									if (dtMJ.getDate()==null) {SQLins.setString(nParamIndex, null); } else {SQLins.setString(nParamIndex, formatDate.format(dtMJ.getDate()));}
									nParamIndex++;
									
									if( !"".equalsIgnoreCase(ftfCountMJ.getText())) {SQLins.setString(nParamIndex, ftfCountMJ.getText()); } else {SQLins.setString(nParamIndex, null); }
									nParamIndex++;
									
									SQLins.setString(nParamIndex, textAreaDoljMJ.getText().trim());
									nParamIndex++;
									SQLins.setString(nParamIndex, textAreaFIOMJ.getText().trim());									
									nParamIndex++;
								}
								else
								{
									
									SQLins.setString(nParamIndex, null);
									nParamIndex++;
									
									SQLins.setString(nParamIndex, null);									
									nParamIndex++;
									
									SQLins.setString(nParamIndex, null);
									nParamIndex++;
									
									SQLins.setString(nParamIndex, null);
									nParamIndex++;
									
								}

								SQLins.setString(nParamIndex, sMasFields[GetNumFieldByName("cIniciativeGroup")]);
								nParamIndex++;
								SQLins.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldFamRP")]);
								nParamIndex++;
								SQLins.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldImiaRP")]);
								nParamIndex++;
								SQLins.setString(nParamIndex, sMasFields[GetNumFieldByName("textFieldOtchRP")]);
								
								nParamIndex++;
								SQLins.setString(nParamIndex, sIDUnion);
								
								SQLins.executeUpdate();
								
								SQLins.close(); 
								
								if (bContinue)
								{
									// Загрузка или добавление приложения
									
									ArrayList<String>	arIdAttachNotEdit = new ArrayList<String>();
									// вложения, которые уже есть в БД и не изменялись (есть id, нет пути к файлу)
									for (int i=0; i<addPanelAttach.tmAttachModel.getRowCount(); i++)
									{ 
										if ( !"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 0)) && !(addPanelAttach.tmAttachModel.getValueAt(i, 0)==null))
										{
											if ( "".equals(addPanelAttach.tmAttachModel.getValueAt(i, 2)) || addPanelAttach.tmAttachModel.getValueAt(i, 2)==null )
											{ 
												arIdAttachNotEdit.add(addPanelAttach.tmAttachModel.getValueAt(i, 0).toString());
												System.err.println("не удаляются, остаются в БД вложения idattach="+addPanelAttach.tmAttachModel.getValueAt(i, 0).toString());
											}
										}
									}
									
									//Удаление вложений которые есть в базе, но нет в таблице
									SQLins =	prmDBConnect.prepareStatement("Select IDATTACH From ATTACH_DOCS Where IDUNION = ? and ShifrObj = ? and IDPERSONA is NULL and IDDOVERUPOL is NULL");
									SQLins.setString(1, sIDUnion);
									SQLins.setString(2, sShifr);
									ResultSet rs =	SQLins.executeQuery();
									while (rs.next())
									{
										if (arIdAttachNotEdit.indexOf(rs.getString("IDATTACH"))==-1)
										{
											DBfunctions.DelAttach(prmDBConnect, DB_Attach_prm, rs.getString("IDATTACH"));
											System.err.println("предудаление с idattach="+rs.getString("IDATTACH"));
										}
									}
									rs.close();
									SQLins.close(); 

									UUID IDAttach = null;
									String sAttachPath="";
									String sAttachNameFile="";
									String sAttachExtFile="";
									
									// Only rows with a directory, name and extension are loaded.
									// Column 1 must be non-null for these rows. The file path is
									// built as directory + separator + name + "." + extension.
									for (int i=0; i<addPanelAttach.tmAttachModel.getRowCount() && bContinue; i++)
									{ 
										if ( !"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 2)) && !(addPanelAttach.tmAttachModel.getValueAt(i, 2)==null ) // not in arIdAttachNotEdit
											 && !"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 3)) && !(addPanelAttach.tmAttachModel.getValueAt(i, 3)==null ) // is name of file
											 && !"".equals (addPanelAttach.tmAttachModel.getValueAt(i, 4)) && !(addPanelAttach.tmAttachModel.getValueAt(i, 4)==null ) ) // is ext of file
										{
											sAttachPath=addPanelAttach.tmAttachModel.getValueAt(i, 2).toString();  
											sAttachNameFile=addPanelAttach.tmAttachModel.getValueAt(i, 3).toString();
											sAttachExtFile=addPanelAttach.tmAttachModel.getValueAt(i, 4).toString();
											
											if (!"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 0)) && !(addPanelAttach.tmAttachModel.getValueAt(i, 0)==null ))
											{
												IDAttach=UUID.fromString(addPanelAttach.tmAttachModel.getValueAt(i, 0).toString());
												System.err.println("обновляется образ="+sAttachPath+File.separator+sAttachNameFile+"."+sAttachExtFile);
											}
											if (("".equals(addPanelAttach.tmAttachModel.getValueAt(i, 0)) || (addPanelAttach.tmAttachModel.getValueAt(i, 0)==null ) ) && !"".equals(addPanelAttach.tmAttachModel.getValueAt(i, 2)) && !(addPanelAttach.tmAttachModel.getValueAt(i, 2)==null )) 
											{												
												// A row without an id gets a new id here, so the
												// table row can hold it after the load.
												IDAttach=UUID.randomUUID();
												System.err.println("добавляется файл="+sAttachPath+File.separator+sAttachNameFile+"."+sAttachExtFile);
											}
											// Loads the file at directory + separator + name + "."
											// + extension under IDAttach. The id is then written
											// into column 0 and the directory is cleared, so the
											// next save treats the row as unchanged.
											DBfunctions.LoadImageToBD(prmDBConnect,DB_Attach_prm, IDAttach, 
													addPanelAttach.tmAttachModel.getValueAt(i, 1).toString(), 
													null, null, 
													sIDUnion, sShifr, sAttachPath+File.separator+sAttachNameFile+"."+sAttachExtFile);	
											addPanelAttach.tmAttachModel.setValueAt(IDAttach.toString(), i, 0);
											addPanelAttach.tmAttachModel.setValueAt("", i, 2);
										}	
									}
								}
								
								
								
								// One commit covers the T_316 update, the T_UNION update and the
								// attachment work done through prmDBConnect, because that is the
								// same connection object as DBConn.
								DBConn.commit();								
								
								// Runs only after the commit, so ChangeSubjVidv reads the saved
								// T_UNION row.
								dlgKDList.ChangeSubjVidv(DBConn, sIDUnion);
								
								JOptionPane.showMessageDialog(pnl_UnionEx.this, "Сведения сохранены", "Внимание", JOptionPane.PLAIN_MESSAGE);
								
								
								// Static flags in dlgKDList are raised only after a successful
								// save.
								dlgKDList.bChange148=true;
								dlgKDList.bChange189=true;
								dlgKDList.bChange137=true;
								
							} 
							catch (SQLException ee) 
							{
								// Any SQL failure from the main update onward ends up here. It is
								// logged under KDL_UNG_002 and shown to the user with the driver
								// message.
								Service.WriteLog("KDL_UNG_002", "pnl_Union", ee.getMessage());
								ee.printStackTrace();
								JOptionPane.showMessageDialog(null, "Ошибка записи в БД "+ee.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
							}
						}
					}
				});
				
				
				btnHelp = new JButton("Помощь");
				btnHelp.setPreferredSize(new Dimension(100, 23));
				btnHelp.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {	
						// Opens the help topic built from the page code, which is "shifr_245".
						kdlHelp.ViewKdlHelp("shifr_"+sShifr);
					}
				});
				btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				GridBagConstraints gbc_btnHelp = new GridBagConstraints();
				gbc_btnHelp.anchor = GridBagConstraints.SOUTHWEST;
				gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
				gbc_btnHelp.gridx = 0;
				gbc_btnHelp.gridy = 0;
				panel.add(btnHelp, gbc_btnHelp);
				GridBagConstraints gbc_btnOK = new GridBagConstraints();
				gbc_btnOK.anchor = GridBagConstraints.NORTHEAST;
				gbc_btnOK.insets = new Insets(0, 0, 0, 5);
				gbc_btnOK.gridx = 1;
				gbc_btnOK.gridy = 0;
				panel.add(btnOK, gbc_btnOK);
				
				 btnReload = new JButton("Отменить");
				 btnReload.setFont(btnReload.getFont().deriveFont(btnReload.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
				 // Fills every widget and its slot from the row, for the systems that are switched
				 // on. Slots get the raw column values, so a NULL column leaves a null slot. Then
				 // the radio state, the genitive names, the group slots and per-field checks are
				 // refreshed.
				 btnReload.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							PreparedStatement pSQL= DBConn.prepareStatement("Select NAMEIZBIROBJ, NAMEORG, CODESUBJVIDV, DATERESHPR, COUNTCANDPR,DOLJPR,FIOPR,DATERESHMJ,COUNTCANDMJ,DOLJMJ,FIOMJ,CATALOGATTACH1, CODEINICIATIVEGROUP, NVL(FAMILROD, '') FAMILROD,NVL(IMIAROD, '') IMIAROD,NVL(OTCHROD, '') OTCHROD From T_UNION Where IDUNION=?");
							pSQL.setString(1, sIDUnion);
							ResultSet	rs = pSQL.executeQuery();
							rs.next();
							textFieldVidOrg.setText(rs.getString("NAMEORG"));
							sMasFields[GetNumFieldByName("textFieldVidOrg")]=rs.getString("NAMEORG");
							textArea.setText(rs.getString("NAMEIZBIROBJ"));

							sMasFields[GetNumFieldByName("textArea")]=rs.getString("NAMEIZBIROBJ");
							
							sNameIZO_old=sMasFields[GetNumFieldByName("textArea")];
							

							if (bPR)
							{
								// setDate fires the date listener, which fills the slot and runs
								// the check. The call is skipped only when both the stored date
								// and the shown date are null.
								if (rs.getDate("DATERESHPR")!=null || dtPR.getDate()!=null) dtPR.setDate(rs.getDate("DATERESHPR"));
								ftfCountPR.setText(rs.getString("COUNTCANDPR"));
								sMasFields[GetNumFieldByName("ftfCountPR")]=rs.getString("COUNTCANDPR");

								textAreaDoljPR.setText(rs.getString("DOLJPR"));
								sMasFields[GetNumFieldByName("textAreaDoljPR")]=rs.getString("DOLJPR");

								textAreaFIOPR.setText(rs.getString("FIOPR"));
								sMasFields[GetNumFieldByName("textAreaFIOPR")]=rs.getString("FIOPR");
								
							}
							if (bMJ)
							{
								if (rs.getDate("DATERESHMJ")!=null || dtMJ.getDate()!=null) dtMJ.setDate(rs.getDate("DATERESHMJ"));
								ftfCountMJ.setText(rs.getString("COUNTCANDMJ"));
								sMasFields[GetNumFieldByName("ftfCountMJ")]=rs.getString("COUNTCANDMJ");

								textAreaDoljMJ.setText(rs.getString("DOLJMJ"));
								sMasFields[GetNumFieldByName("textAreaDoljMJ")]=rs.getString("DOLJMJ");

								textAreaFIOMJ.setText(rs.getString("FIOMJ"));
								sMasFields[GetNumFieldByName("textAreaFIOMJ")]=rs.getString("FIOMJ");
								
							}
							
							
							// Code "2" means voter group, and any other value means political
							// party. setSelected does not fire action listeners, so ChangeRbtns is
							// called explicitly to swap in the name.
							if ("2".equals(rs.getString("CODEINICIATIVEGROUP")))
							{
								rdbtnIG.setSelected(true);
								ChangeRbtns();
							}
							else
							{
								rdbtnPP.setSelected(true);
								ChangeRbtns();
							}
							// The genitive names are set after ChangeRbtns. InitMasIniciativeGroup
							// then copies them into their slots, or blanks the slots when the
							// flags do not use them.
							textFieldFamRP.setText(rs.getString("FAMILROD"));
							textFieldImiaRP.setText(rs.getString("IMIAROD"));
							textFieldOtchRP.setText(rs.getString("OTCHROD"));
									
							
							
							InitMasIniciativeGroup();		
							
							// Each field is checked separately so that every label gets marked.
							// The system checks still do nothing while bPR or bMJ is false. During
							// the constructor's click, bShow is false, so only the initial marks
							// are used.
							ControlFields("textArea");
							ControlFields("textFieldVidOrg");
							
							ControlFields("dtPR");
							ControlFields("ftfCountPR");
							ControlFields("textAreaDoljPR");
							ControlFields("textAreaFIOPR");
							
							ControlFields("dtMJ");
							ControlFields("ftfCountMJ");
							ControlFields("textAreaDoljMJ");
							ControlFields("textAreaFIOMJ");
							
							
							ControlFields("textFieldFamRP");
							ControlFields("textFieldImiaRP");
							ControlFields("textFieldOtchRP");
							
							rs.close();	
							pSQL.close(); 
						} catch (SQLException ee) {
							Service.WriteLog("KDL_UNG_003", "pnl_Union", ee.getMessage());
							ee.printStackTrace();
						}
					}
				});
				GridBagConstraints gbc_btnReload = new GridBagConstraints();
				gbc_btnReload.anchor = GridBagConstraints.NORTHEAST;
				gbc_btnReload.gridx = 2;
				gbc_btnReload.gridy = 0;
				panel.add(btnReload, gbc_btnReload);
				
				
			    // Without an id nothing is loaded, no data is filled in and messages stay
			    // disabled; only the layout choice below still runs.
			    if (sIDUnion!=null)	{
					
					try {
				        PreparedStatement statementTemp = null;
				        ResultSet rsTemp = null;
				        // Only the first KD_CONFIG row is read. An SQL error is printed and
				        // logged, and sDistrMode stays null, which matches none of the modes.
				        String sTemp="SELECT DISTRMODE FROM KD_CONFIG";
				        statementTemp = prmDBConnect.prepareStatement(sTemp);
				        rsTemp = statementTemp.executeQuery();
				        rsTemp.next();
				        sDistrMode=rsTemp.getString("DISTRMODE");
				        rsTemp.close();
				        statementTemp.close();
				    	} catch(SQLException se) {
				    		System.out.println("H2 SQL Exception: " + se);
				    		Service.WriteLog("KDL_KDList_014_kms", "pnl_Union", se.getMessage());
				    	}	
			    	try {
				      // Joins VBRS to this union's election. Only idVBR, VIDVIBREF and UROVPROVED
				      // are read from the result.
				      PreparedStatement pSQLtmp= DBConn.prepareStatement("Select V.idVBR, V.dateOBEAV, V.dateGOL, CURRENT_DATE(), V.VIDVIBREF, V.UROVPROVED FROM VBRS V, T_Union U where U.IDunion =? and V.idVBR =U.idVBR");
					  pSQLtmp.setString(1,sIDUnion);
					  ResultSet rs1 =pSQLtmp.executeQuery();
					   
					  rs1.next();
					  sIdVib = rs1.getString("idVBR");
					  sVidVibRef =rs1.getString("VIDVIBREF");
					  sUrProved =rs1.getString("UROVPROVED");
					  
					  rs1.close();						
					  pSQLtmp.close();
					  
					  fnc DBFunc = new fnc();
					  // A system is on only when GETNORMIZB answers "да", compared without regard
					  // to case; any other answer hides its block.
					  bPR="да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVib, "PR") );
					  if (!bPR) panelPR.setVisible(false);
					  bMJ="да".equalsIgnoreCase(DBFunc.GETNORMIZB(DBConn, sIdVib, "MJ") );
					  if (!bMJ) panelMJ.setVisible(false);
					  
					} catch (SQLException e) {
						Service.WriteLog("KDL_UNG_004", "pnl_Union", e.getMessage());
						e.printStackTrace();
					} 
				
			    	// Loads the row synchronously while bShow is false and bStopMessage is true.
			    	// The check run by ChangeRbtns through ExecuteControlFields is therefore
			    	// skipped, and the direct checks only mark fields as required.
			    	btnReload.doClick();
					
					// Applied after the reload, so hiding the system blocks does not change the
					// values already loaded into their fields.
					if ( "2".equals(sDistrMode) ) 
					{
						panelPR.setVisible(false);
						panelMJ.setVisible(false);
						label_1.setVisible(false);textFieldVidOrg.setVisible(false);
						btnReload.setVisible(false);
						if ("2".equals(sVidVibRef)) tabbedPane.remove(panel_AttachDocs);
					}					
					
					// DISTRMODE "1" turns the whole panel read-only after loading; IzoAutoSave
					// also skips its writes in this mode.
					if ( "1".equals(sDistrMode) ) ViewMode(pnl_UnionEx.this);
					// Pre-fills a majority count of 1, but only for an empty form: the block is
					// visible, there is no name and no date, GetKolManOnlySingleOkrMJ returns 1
					// and the count is empty. Only the field and its slot change; the value
					// reaches the database on save.
					if ( bMJ && panelMJ.isVisible() && textArea.getText().length()==0 &&  dtMJ.getDate()==null && DBfunctions.GetKolManOnlySingleOkrMJ(DBConn, sIdVib)==1 && ftfCountMJ.getText().length()==0 )
					{
						ftfCountMJ.setText("1");
						sMasFields[GetNumFieldByName("ftfCountMJ")]=ftfCountMJ.getText();
					}
					
					// Enabled last, so every check and dialog above stayed quiet while the data
					// was loading.
					bShow=true;
					bStopMessage=false;					
				} else JOptionPane.showMessageDialog(null, "Ошибка определения идентификатора. Возможно из-зи отсутствие наполнения БД.",
						                             "Внимание", JOptionPane.PLAIN_MESSAGE);

			    
			textArea.addMouseListener(new ContextMenuMouseListener());	
			    
			    // When both flags are "1", the genitive-name card and the radios are used and the
			    // deciding-body field is hidden. In any other case, including null flags when no
			    // id was given, the radios are hidden and the proportional and majority card is
			    // used.
			    if (	"1".equalsIgnoreCase(sVidVibRef) && "1".equalsIgnoreCase(sUrProved) )
			    {
			    	label_1.setVisible(false);
			    	textFieldVidOrg.setVisible(false);
			    	
			    	panel_Dep.setVisible(false);
			    	panel_Dolj.setVisible(true);
			    	
			    	layeredPane.setPosition(panel_Dolj, 0);
			    	layeredPane.setPosition(panel_Dep, 1);
			    	
			    }
			    else
			    {			    	
			    	panel_Iniciative.setVisible(false);
					
					panel_Dep.setVisible(true);
					panel_Dolj.setVisible(false);
					
					layeredPane.setPosition(panel_Dep, 0);
					layeredPane.setPosition(panel_Dolj, 1);
					
			    }
			    
			    
			    
		// Applied to the whole panel once every field exists.
		clFunctions clF= new clFunctions();
		clF.FieldsSetPopup(this);
		
		// Clears the date chooser borders at the very end, after all layout and mode changes.
		dtPR.setBorder(null);
		dtMJ.setBorder(null);
	}
}
