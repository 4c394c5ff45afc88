/*
 * Builds a bordered panel of up to three checkboxes for documents on a candidate's property,
 * foreign property and transaction expenses, whose visibility, wording and availability depend on
 * the election and the list code. The constructor reads the election id, kind and level for the
 * union, hides boxes by sShifr, and places the visible ones on consecutive grid rows through the
 * gridy counter. It then adds footnote stars when sPrStar is "1". Finally it loads election norms
 * through fnc.GETNORMIZB and disables boxes by those norms and by the relation kind stored for
 * sIDPersonaRO.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import kdFuncLbr.kdService;

import kdTools.fnc;

public class pnlSigns extends JPanel {
	public JCheckBox chckbxFZ67;
	public JCheckBox chckbxNotRF;
	public JCheckBox chckbxTrade;
	
	private kdService kdService = new kdService();
	private String sTextFZ67 = "Форма об имуществе и доходах, приложение к Федеральному закону №67-ФЗ";
	private String sTextFZ20 = "Форма об имуществе и доходах, приложение к Федеральному закону №20-ФЗ";
	private String sTextFZ19 = "Форма об имуществе и доходах, приложение к Федеральному закону №19-ФЗ";
	
	
	//Все данные по выборам
	private String sVidVibRef;
	private String sIdVib;
	private String sUrProved;
	
	
	/**
	 * Norm values from GETNORMIZB; a box governed by a norm stays enabled only when the value
	 * equals "да" ignoring case, so null or any other text disables it.
	 */
	private String sFP1005 = "";
	private String sFP1004 = "";
	private String sFP1031 = "";
	private String sFP1032 = "";
	
	//Размер пнл определяется по количеству видимых элементов
	//Стартовая точка размещения
	public boolean bIsVisibleFZ67 = true;
	public boolean bIsVisibleNotRF = true;
	private boolean bIsVisibleTrade = true;
	/**
	 * Next free grid row; it is incremented after each visible box, so hidden boxes leave no gap.
	 */
	private int gridy = 0;

	public pnlSigns(Connection DBConn, String sIDUnion, String sShifr, String sPrStar, String sIDPersonaRO	)  	{
			super();

			try
			{
				PreparedStatement pSQLtmp=DBConn.prepareStatement("Select V.idVBR, V.VIDVIBREF, V.UROVPROVED, (SELECT DISTRMODE FROM KD_CONFIG) DISTRMODE FROM VBRS V, T_Union U "+
														 "where U.IDunion =? and V.idVBR =U.idVBR");
				pSQLtmp.setString(1, sIDUnion);
				ResultSet rs1=pSQLtmp.executeQuery();
				// If the union has no row, next() returns false and the getString calls throw
				// SQLException, which is logged below; the three election fields then stay null.
				rs1.next();
			  this.sIdVib = rs1.getString("idVBR");	
			  this.sVidVibRef = rs1.getString("VIDVIBREF");	
			  this.sUrProved = rs1.getString("UROVPROVED");
			  
				rs1.close();		
				pSQLtmp.close();
			}
			catch (SQLException e1) {
					this.kdService.WriteLog("KDL_Signs_001","pnlSigns",e1.getMessage());	
					e1.printStackTrace();
			}
			
			
			// Visibility by list code: 335DV hides the property form, 334, 335, 335DV and 337 hide
			// the foreign-property box, and 339 hides the transactions box.
			if ("335DV".equals(sShifr))this.bIsVisibleFZ67=false;	
			
			if ("334".equals(sShifr) || "335".equals(sShifr) || "335DV".equals(sShifr) || "337".equals(sShifr)) this.bIsVisibleNotRF=false;
			if ("339".equals(sShifr))this.bIsVisibleTrade=false;	
	
			this.setFont(this.getFont().deriveFont(this.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		  // Width is effectively unbounded while height is capped at 50 pixels.
		  this.setMaximumSize(new Dimension(32767, 50));
		  this.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		  GridBagLayout gridBagLayout = new GridBagLayout();
		  gridBagLayout.columnWidths = new int[]{549, 0};
		  gridBagLayout.rowHeights = new int[]{21, 14, 0, 0};
		  gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		  gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
		  this.setLayout(gridBagLayout);
	
		  // Created even when hidden so the later setText and setEnabled calls always have an
		  // object; the label given here is replaced only when the box is shown.
		  this.chckbxFZ67 = new JCheckBox("Форма об имуществе и доходах, приложение к Федеральному закону №19-ФЗ");
		  if (this.bIsVisibleFZ67) {	
		  	// UROVPROVED "1" with VIDVIBREF "1" gives the 19-FZ text, UROVPROVED "1" with any
		  	// other kind gives 20-FZ, and any other level gives 67-FZ.
		  	if ("1".equals(this.sUrProved)) {
	
		  		if ("1".equals(this.sVidVibRef))
		  			chckbxFZ67.setText(sTextFZ19);
		  		else 
		  			chckbxFZ67.setText(sTextFZ20);
		  		
		  	} else {
		  		this.chckbxFZ67.setText(sTextFZ67);
		  	}
		
			  this.chckbxFZ67.setFont(this.chckbxFZ67.getFont().deriveFont(this.chckbxFZ67.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			  this.chckbxFZ67.setMaximumSize(new Dimension(800, 18));
			  this.chckbxFZ67.setMinimumSize(new Dimension(600, 18));
			  this.chckbxFZ67.setPreferredSize(new Dimension(600, 18));
			  GridBagConstraints gbc_chckbxFZ67 = new GridBagConstraints();
			  gbc_chckbxFZ67.fill = GridBagConstraints.HORIZONTAL;
			  gbc_chckbxFZ67.insets = new Insets(0, 0, 5, 0);
			  gbc_chckbxFZ67.gridx = 0;
			  gbc_chckbxFZ67.gridy = this.gridy;
			  this.gridy ++;
			  this.add(this.chckbxFZ67, gbc_chckbxFZ67);
		  }
		  // Only has an effect on a hidden box, which was also never added to the panel.
		  this.chckbxFZ67.setVisible(this.bIsVisibleFZ67);
		  
		  this.chckbxNotRF = new JCheckBox("Справка об имуществе и обязательствах имущественного характера за пределами Российской Федерации");
		  if (this.bIsVisibleNotRF) {	
			  this.chckbxNotRF.setFont(this.chckbxNotRF.getFont().deriveFont(this.chckbxNotRF.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
			  this.chckbxNotRF.setPreferredSize(new Dimension(750, 18));
			  this.chckbxNotRF.setMinimumSize(new Dimension(300, 18));
			  this.chckbxNotRF.setMaximumSize(new Dimension(800, 18));
			  
			  GridBagConstraints gbc_chckbxNotRF = new GridBagConstraints();
			  gbc_chckbxNotRF.fill = GridBagConstraints.HORIZONTAL;
			  gbc_chckbxNotRF.insets = new Insets(0, 0, 5, 0);
			  gbc_chckbxNotRF.gridx = 0;
			  gbc_chckbxNotRF.gridy = this.gridy;
			  this.add(this.chckbxNotRF, gbc_chckbxNotRF);
			  this.gridy ++;
		  }
		  
		  this.chckbxTrade = new JCheckBox("Справка о расходах по сделкам кандидата, его супруга и несовершеннолетних детей");
		  this.chckbxTrade.setFont(this.chckbxTrade.getFont().deriveFont(this.chckbxTrade.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		  this.chckbxTrade.setMaximumSize(new Dimension(800, 20));
		  this.chckbxTrade.setMinimumSize(new Dimension(300, 18));
		  this.chckbxTrade.setPreferredSize(new Dimension(600, 18));
		  GridBagConstraints gbc_chckbxTrade = new GridBagConstraints();
		  gbc_chckbxTrade.fill = GridBagConstraints.HORIZONTAL;
		  gbc_chckbxTrade.gridx = 0;
		  gbc_chckbxTrade.gridy = this.gridy;
		  // Example: for code 335DV both boxes above are hidden and gridy is still 0, so this box
		  // takes row 0 with a 15-pixel top inset instead of none.
		  if (this.bIsVisibleTrade && ! this.bIsVisibleNotRF && ! this.bIsVisibleFZ67)
			  gbc_chckbxTrade.insets = new Insets(15, 0, 5, 0);
		  
		  this.add(this.chckbxTrade, gbc_chckbxTrade);
	
			//Пометки сносок для приложения
		  if ("1".equals(sPrStar))
		  	this.chckbxFZ67.setText(this.chckbxFZ67.getText() + "*");
	
		  // Footnote marks: one star for the property form, two for the foreign-property box only
		  // when it is visible, three for the transactions box; the property form gets its star
		  // even when hidden.
		  if ("1".equals(sPrStar) && this.bIsVisibleNotRF)
		  	this.chckbxNotRF.setText(this.chckbxNotRF.getText() + "**");
	
		  if ("1".equals(sPrStar))
		  	this.chckbxTrade.setText(this.chckbxTrade.getText() + "***");
		  
		  // This box is always added to the panel, so when its list code hides it, it is made
		  // invisible and disabled here instead of being left out of the layout.
		  if (! this.bIsVisibleTrade) {
			  this.chckbxTrade.setEnabled(false);
			  this.chckbxTrade.setVisible(false);
		  }

		
			fnc ToolsFunc = new fnc();
			
			//Нормативы выборов, определяющие доступность чекбоксов
			this.sFP1005 = ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1005");
			this.sFP1031 = ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1031");
			this.sFP1032 = ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1032");
			String sVidRO = "";
					
			// Relation-based checks run only for a non-empty persona id; if the lookup fails,
			// sVidRO stays empty and matches none of the relation values below.
			if (!"".equals(sIDPersonaRO) && sIDPersonaRO != null) {
				try {

						PreparedStatement pSQLtmp=DBConn.prepareStatement("Select VIDRO FROM PERSONA_RO where IDPERSONARO =? ");
																
						pSQLtmp.setObject(1, sIDPersonaRO);

					  ResultSet rs1=pSQLtmp.executeQuery();
						rs1.next();
						
						sVidRO = rs1.getString("VIDRO");	

						rs1.close();		
						pSQLtmp.close();	
				} catch (SQLException e) {
						this.kdService.WriteLog("KDL_Signs_002","pnlSigns",e.getMessage());	
						e.printStackTrace();
				}
				
				//1005 - включен ли супруг (да - не отключать)
				if (("СУПРУГА".equalsIgnoreCase(sVidRO) || "СУПРУГ".equalsIgnoreCase(sVidRO) || "МУЖ".equalsIgnoreCase(sVidRO) || "ЖЕНА".equalsIgnoreCase(sVidRO))
						&& ! "да".equalsIgnoreCase(this.sFP1005))
					chckbxFZ67.setEnabled(false);
				
				//1032 - включены ли несовершеннолетние дети (да - не отключать)
				if (("ДОЧЬ".equalsIgnoreCase(sVidRO) || "СЫН".equalsIgnoreCase(sVidRO))
						&&  ! "да".equalsIgnoreCase(this.sFP1032))
					chckbxFZ67.setEnabled(false);

			}
			
			// Unless norm 1031 is "да", both the foreign-property and the transactions boxes are
			// disabled, even when they are hidden.
			if (! "да".equalsIgnoreCase(this.sFP1031)) {
				//  FP="1031" TITLE="Вкл. в перечень на имущ. обязат. ? (При установке - доступна СПРАВКА об имуществе и обяз. имущ. хар-ра за пределами РФ, иначе нет)"
				this.chckbxNotRF.setEnabled(false);
				//TITLE="ОБЯЗАТЕЛЬНО - При условии ВНЕСЕНИЯ В ПЕРЕЧЕНЬ гос. долж. в в соответствии с FP=1031"
				this.chckbxTrade.setEnabled(false);
			} 
			
	
			{	
				// Norm 1004 is read only here and only matters for list code 339.
				this.sFP1004 = ToolsFunc.GETNORMIZB(DBConn, sIdVib, "1004");	
				//Для шифра 339 форма недоступна, если норматив 1004 не "да"
				if ("339".equals(sShifr)  &&  ! "да".equalsIgnoreCase(this.sFP1004))
					chckbxFZ67.setEnabled(false);
			}

	 }

}
