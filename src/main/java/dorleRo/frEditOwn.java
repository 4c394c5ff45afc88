/*
 * Builds a window for entering one co-owner's details. It switches between a person form and a
 * legal-entity form through two grouped radio buttons. The person form holds surname, first name,
 * patronymic and an address panel; the legal-entity form holds a single name-and-details area. The
 * constructor lays out every component, then selects the person form and calls ChangePane, which
 * is the one place that shows or hides the two forms and where both radio buttons route their
 * clicks. The window closes through OK, Exit, Escape or the close box, and only OK sets bOK before
 * disposing.
 */
package dorleRo;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.kdService;

/**
 * Edit form whose input controls are public fields, so code holding the frame can fill them before
 * showing it or read them after it closes.
 */
public class frEditOwn extends JFrame {

	private JPanel contentPane;
	public JTextField textFieldFam;
	public JTextField textFieldImia;
	public JTextField textFieldOtch;
	public JRadioButton rdbtnPhiz;
	public JRadioButton rdbtnUr;
	public JTextArea textAreaName;
	public JLayeredPane layeredPane;
	public JPanel panelPhiz;
	public JPanel panelUr;
	public JPanel panel_Adr;
	public pnlAddress addPanelAdr;

	/**
	 * Set to true only by the OK button, just before dispose; Escape, Exit and the close box all
	 * leave it false, so it records which way the window was closed.
	 */
	public boolean bOK = false;
	public String sIdOwn_ADD;
	/**
	 * Used once, at the end of the constructor, to apply SetCustomControlView to this frame.
	 */
	private kdService Service = new kdService();

	/**
	 * Shows the form matching the selected radio button and hides the other. Because both buttons
	 * share a ButtonGroup, at most one branch runs; if neither is selected, nothing is switched
	 * and only the relayout happens. The shown panel is also moved to position 0, the front of its
	 * layer in the JLayeredPane.
	 */
	public void ChangePane(){
		
		if(rdbtnUr.isSelected()){
			
			panelUr.setVisible(true);
			panelPhiz.setVisible(false);
			
			layeredPane.setPosition(panelUr, 0);
			layeredPane.setPosition(panelPhiz, 1);
		}
		
		if(rdbtnPhiz.isSelected()){
			
			panelPhiz.setVisible(true);
			panelUr.setVisible(false);
			
			layeredPane.setPosition(panelPhiz, 0);
			layeredPane.setPosition(panelUr, 1);
		}
		
		// The visibility change alters which card occupies the space, so the pane is laid out
		// again and redrawn; without this the previous form could stay on screen until the next
		// resize.
		layeredPane.revalidate();
		layeredPane.repaint();
	}
	
	/**
	 * DBConn and sIdUnion are handed on to the pnlAddress built for the person form.
	 */
	public frEditOwn(Connection DBConn, String sIdUnion, String sIdEdit) {
		
        // Binding Escape with WHEN_IN_FOCUSED_WINDOW on the root pane makes it work whichever
        // child control has focus; the name "ClickESC" links this input-map entry to the action
        // registered next.
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).
                        put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
            
        this.getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
    		private static final long serialVersionUID = 9163713956259398035L;
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Escape closes the window without touching bOK, the same as the Exit button.
            	dispose();
            }
        });

		setIconImage(Toolkit.getDefaultToolkit().getImage(frEditOwn.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Сведения о совладельце");

		// Disposing rather than exiting closes only this window and leaves the rest of the program
		// running.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 701, 416);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// Two rows: a top strip and panel_1, whose row weight of 1.0 makes it take all extra
		// height when the window grows.
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWidths = new int[]{0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 0};
		gbl_contentPane.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 0;
		contentPane.add(panel, gbc_panel);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBorder(null);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 1;
		contentPane.add(panel_1, gbc_panel_1);
		// Rows of panel_1: 0 holds the caption and the legal-entity button, 1 the person button, 2
		// the card pane, the only weighted row and so the one absorbing extra height, and 3 the
		// 40-pixel button bar.
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0, 0, 40, 0};
		gbl_panel_1.columnWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JLabel label = new JLabel("Совладельцем является:");
		// Clearing the BOLD and ITALIC bits leaves a plain style: for a bold default font, style 1
		// & ~1 & ~2 gives 0, which is Font.PLAIN. The same idiom is repeated on every label and
		// button.
		label.setFont(label.getFont().deriveFont(label.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.insets = new Insets(0, 0, 5, 5);
		gbc_label.gridx = 0;
		gbc_label.gridy = 0;
		panel_1.add(label, gbc_label);
		
		rdbtnUr = new JRadioButton("юридическое лицо");
		rdbtnUr.setFont(rdbtnUr.getFont().deriveFont(rdbtnUr.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnUr = new GridBagConstraints();
		gbc_rdbtnUr.anchor = GridBagConstraints.WEST;
		gbc_rdbtnUr.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnUr.gridx = 1;
		gbc_rdbtnUr.gridy = 0;
		panel_1.add(rdbtnUr, gbc_rdbtnUr);
		
		rdbtnPhiz = new JRadioButton("физическое лицо");
		
		// One listener serves both buttons; it ignores the event details and just lets ChangePane
		// read which button is now selected.
		ActionListener actionListenerRDbtns = new ActionListener(){
	        public void actionPerformed(ActionEvent e){
	        	ChangePane();
	        }
		};
		
		// Grouping makes the two buttons mutually exclusive, which ChangePane relies on to pick a
		// single form.
		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnUr);
		bg.add(rdbtnPhiz);
		
		rdbtnUr.addActionListener(actionListenerRDbtns);
		rdbtnPhiz.addActionListener(actionListenerRDbtns);
		

		rdbtnPhiz.setFont(rdbtnPhiz.getFont().deriveFont(rdbtnPhiz.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_rdbtnPhiz = new GridBagConstraints();
		gbc_rdbtnPhiz.anchor = GridBagConstraints.WEST;
		gbc_rdbtnPhiz.insets = new Insets(0, 0, 5, 5);
		gbc_rdbtnPhiz.gridx = 1;
		gbc_rdbtnPhiz.gridy = 1;
		panel_1.add(rdbtnPhiz, gbc_rdbtnPhiz);
		
		layeredPane = new JLayeredPane();
		GridBagConstraints gbc_layeredPane = new GridBagConstraints();
		gbc_layeredPane.insets = new Insets(5, 0, 5, 0);
		gbc_layeredPane.fill = GridBagConstraints.BOTH;
		gbc_layeredPane.gridwidth = 3;
		gbc_layeredPane.gridx = 0;
		gbc_layeredPane.gridy = 2;
		panel_1.add(layeredPane, gbc_layeredPane);
		// CardLayout gives both forms the full pane area. Which one is seen is decided by the
		// visibility flags set in ChangePane rather than by CardLayout.show, so the card names
		// given below are not looked up by this class.
		layeredPane.setLayout(new CardLayout(0, 0));
		
		panelPhiz = new JPanel();
		layeredPane.add(panelPhiz, "name_10924395018081");
		GridBagLayout gbl_panelPhiz = new GridBagLayout();
		gbl_panelPhiz.columnWidths = new int[]{0, 139, 56, 133, 90, 144, -41, 0};
		gbl_panelPhiz.rowHeights = new int[]{0, 0, 0};
		gbl_panelPhiz.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		gbl_panelPhiz.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		panelPhiz.setLayout(gbl_panelPhiz);
		
		JLabel label_1 = new JLabel("Фамилия:");
		label_1.setFont(label_1.getFont().deriveFont(label_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_1 = new GridBagConstraints();
		gbc_label_1.anchor = GridBagConstraints.EAST;
		gbc_label_1.insets = new Insets(0, 0, 5, 5);
		gbc_label_1.gridx = 0;
		gbc_label_1.gridy = 0;
		panelPhiz.add(label_1, gbc_label_1);
		
		textFieldFam = new JTextField();
		AbstractDocument pDocFam = (AbstractDocument)textFieldFam.getDocument();
		// The surname document gets a DocumentSizeFilter built with 70. The first-name and
		// patronymic fields get 20, and the address text areas and the legal-entity name get 254.
		// All of these share the flags of their group; only the region field differs.
		pDocFam.setDocumentFilter(new DocumentSizeFilter(70, true, false, false));
		textFieldFam.setColumns(10);
		GridBagConstraints gbc_textFieldFam = new GridBagConstraints();
		gbc_textFieldFam.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldFam.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldFam.gridx = 1;
		gbc_textFieldFam.gridy = 0;
		panelPhiz.add(textFieldFam, gbc_textFieldFam);
		
		JLabel label_2 = new JLabel("Имя:");
		label_2.setFont(label_2.getFont().deriveFont(label_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_2 = new GridBagConstraints();
		gbc_label_2.anchor = GridBagConstraints.EAST;
		gbc_label_2.insets = new Insets(0, 0, 5, 5);
		gbc_label_2.gridx = 2;
		gbc_label_2.gridy = 0;
		panelPhiz.add(label_2, gbc_label_2);
		
		textFieldImia = new JTextField();
		AbstractDocument pDocImia = (AbstractDocument)textFieldImia.getDocument();
		pDocImia.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldImia.setColumns(10);
		GridBagConstraints gbc_textFieldImia = new GridBagConstraints();
		gbc_textFieldImia.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldImia.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldImia.gridx = 3;
		gbc_textFieldImia.gridy = 0;
		panelPhiz.add(textFieldImia, gbc_textFieldImia);
		
		JLabel label_3 = new JLabel("Отчество:");
		label_3.setFont(label_3.getFont().deriveFont(label_3.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_3 = new GridBagConstraints();
		gbc_label_3.anchor = GridBagConstraints.EAST;
		gbc_label_3.insets = new Insets(0, 0, 5, 5);
		gbc_label_3.gridx = 4;
		gbc_label_3.gridy = 0;
		panelPhiz.add(label_3, gbc_label_3);
		
		textFieldOtch = new JTextField();
		AbstractDocument pDocOtch = (AbstractDocument)textFieldOtch.getDocument();
		pDocOtch.setDocumentFilter(new DocumentSizeFilter(20, true, false, false));
		textFieldOtch.setColumns(10);
		GridBagConstraints gbc_textFieldOtch = new GridBagConstraints();
		gbc_textFieldOtch.fill = GridBagConstraints.HORIZONTAL;
		gbc_textFieldOtch.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldOtch.gridx = 5;
		gbc_textFieldOtch.gridy = 0;
		panelPhiz.add(textFieldOtch, gbc_textFieldOtch);
		
		panel_Adr = new JPanel();
		// The address box spans all seven columns of row 1, the only weighted row of panelPhiz, so
		// it fills the person form's remaining height under the name fields.
		panel_Adr.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "\u0410\u0434\u0440\u0435\u0441 \u043C\u0435\u0441\u0442\u0430 \u0436\u0438\u0442\u0435\u043B\u044C\u0441\u0442\u0432\u0430 (\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0430\u0446\u0438\u0438)", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(49, 106, 197)));
		GridBagConstraints gbc_panel_Adr = new GridBagConstraints();
		gbc_panel_Adr.insets = new Insets(0, 0, 0, 5);
		gbc_panel_Adr.fill = GridBagConstraints.BOTH;
		gbc_panel_Adr.gridwidth = 7;
		gbc_panel_Adr.gridx = 0;
		gbc_panel_Adr.gridy = 1;
		panelPhiz.add(panel_Adr, gbc_panel_Adr);
		panel_Adr.setLayout(new CardLayout(0, 0));
		
	      // The address panel gets the same connection, sIdUnion and a null third argument, then
	      // becomes the single card of panel_Adr; its sub-fields are reached directly through its
	      // public members to attach the filters below.
	      addPanelAdr = new pnlAddress(DBConn, sIdUnion, null);  
	      if(addPanelAdr != null ){     	  
	    	 panel_Adr.add(addPanelAdr, "pnlAddress");
	    	 addPanelAdr.setSize(panel_Adr.getWidth(),panel_Adr.getHeight());
	    	 addPanelAdr.setVisible(true);
	    	 addPanelAdr.validate();	    	 
	      	  AbstractDocument pDocSubjRF = (AbstractDocument)addPanelAdr.textFieldSubjRF.getDocument();
	      	  // The region field is the only one filtered with 2 and the flags false, false, true.
	      	  pDocSubjRF.setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
	      	  
	      	  addPanelAdr.textFieldSubjRF.addFocusListener(new FocusAdapter() {
	      		  @Override
	  	          public void focusGained(FocusEvent e) {
	  	          }

	  	         public void focusLost(FocusEvent e) {

	  	          }
	  	      });
	      	  
	      	  AbstractDocument pDocNekonfAdr = (AbstractDocument)addPanelAdr.textAreaNekonfAdr.getDocument();
		      pDocNekonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		      
		      addPanelAdr.textAreaNekonfAdr.addFocusListener(new FocusAdapter() {
		    	  @Override
		          public void focusGained(FocusEvent e) {
		          }
		         public void focusLost(FocusEvent e) {
		          }
		      });
		      
		      AbstractDocument pDocKonfAdr = (AbstractDocument)addPanelAdr.textAreaKonfAdr.getDocument();
		      pDocKonfAdr.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		      
		      addPanelAdr.textAreaKonfAdr.addFocusListener(new FocusAdapter() {
		    	  @Override
		          public void focusGained(FocusEvent e) {
		          }
		         public void focusLost(FocusEvent e) {
		          }
		      });

	      }else{
	    	  System.out.println("Panel pnlAddress not created");
	      }
		
		// The legal-entity form is one row with a caption and textAreaName. The text area carries
		// the column weight, so it widens with the window, while the row keeps a fixed 46-pixel
		// height with no row weight.
		panelUr = new JPanel();
		layeredPane.add(panelUr, "name_10925716399710");
		GridBagLayout gbl_panelUr = new GridBagLayout();
		gbl_panelUr.columnWidths = new int[]{0, 0, 0};
		gbl_panelUr.rowHeights = new int[]{46, 0};
		gbl_panelUr.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_panelUr.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panelUr.setLayout(gbl_panelUr);
		
		JLabel label_4 = new JLabel("Наименование и реквизиты:");
		label_4.setFont(label_4.getFont().deriveFont(label_4.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_label_4 = new GridBagConstraints();
		gbc_label_4.insets = new Insets(0, 0, 0, 5);
		gbc_label_4.gridx = 0;
		gbc_label_4.gridy = 0;
		panelUr.add(label_4, gbc_label_4);
		
		textAreaName = new JTextArea();
		AbstractDocument pDocName = (AbstractDocument)textAreaName.getDocument();
		pDocName.setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		textAreaName.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaName = new GridBagConstraints();
		gbc_textAreaName.fill = GridBagConstraints.BOTH;
		gbc_textAreaName.gridx = 1;
		gbc_textAreaName.gridy = 0;
		panelUr.add(textAreaName, gbc_textAreaName);
		
		JPanel panel_3 = new JPanel();
		GridBagConstraints gbc_panel_3 = new GridBagConstraints();
		gbc_panel_3.gridwidth = 3;
		gbc_panel_3.fill = GridBagConstraints.HORIZONTAL;
		gbc_panel_3.gridx = 0;
		gbc_panel_3.gridy = 3;
		panel_1.add(panel_3, gbc_panel_3);
		// Column 0 has weight 1.0 and holds nothing, so it takes up the spare width and pushes OK
		// and Exit to the right edge.
		GridBagLayout gbl_panel_3 = new GridBagLayout();
		gbl_panel_3.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_3.rowHeights = new int[]{0, 0};
		gbl_panel_3.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_3.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel_3.setLayout(gbl_panel_3);
		
		JButton btnOK = new JButton("OK");
		// Preferred, minimum and maximum sizes are all set to 100 by 30, so the layout keeps both
		// buttons at one identical fixed size.
		btnOK.setPreferredSize(new Dimension(100, 30));
		btnOK.setMinimumSize(new Dimension(100, 30));
		btnOK.setMaximumSize(new Dimension(100, 30));
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// The flag is set before dispose, so it is already true by the time the window is
				// gone.
				bOK = true;
				dispose();
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_3.add(btnOK, gbc_btnOK);
		
		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(100, 30));
		btnExit.setMinimumSize(new Dimension(100, 30));
		btnExit.setMaximumSize(new Dimension(100, 30));
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_3.add(btnExit, gbc_btnExit);
		
		// setSelected does not fire ActionEvents, so the radio listener does not run here; the
		// direct ChangePane call is what makes the person form the one shown at start.
		rdbtnPhiz.setSelected(true);
		ChangePane();
		clFunctions clF = new clFunctions();
		// Both helpers are called last, once every control and the starting card exist, and each
		// receives the whole frame.
		clF.FieldsSetPopup(this);
		
		Service.SetCustomControlView(this);
		
	}

}
