/*
 * Shows a small form for entering conviction details: a required free-text description plus an
 * optional pair made of a lift/expire type and a date. The OK button checks every entry and
 * gathers all errors into one message. The errors are joined with ";\n" and shown together in one
 * dialog. Only when nothing fails does it set bOK and dispose the frame. Escape, the Exit button
 * and the window's close box also dispose it but leave bOK false. The input widgets and the two
 * flags are public fields, so the code that creates the frame can read them.
 */
package dorleRo;

import KdlHelp.clStartHelp;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.kdService;

/**
 * All building and wiring happens in the constructor, and the class declares no other methods.
 */
public class frSudim extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Its text is trimmed in place by the OK handler, so after a successful OK it holds no leading
	 * or trailing whitespace.
	 */
	public JTextArea textAreaSudimText;
	/**
	 * Holds "погашена", "снята" or an empty entry, and starts with no selection.
	 */
	public JComboBox comboBoxSudimType;
	public JDateChooser dateChooserSudimDate;
	/**
	 * Set to true only by the help button's listener (directly or through F1), and never reset in
	 * this class.
	 */
	public boolean bPressHelp = false;
	private JButton btnHelp;
	private JPanel contentPane;
	/**
	 * Becomes true only on the path where OK finds no errors. Every other way of closing the frame
	 * leaves it false.
	 */
	public boolean bOK = false;
	
	
	/**
	 * Used here only for GetDateMinByAge, which gives the lower bound for the date check.
	 */
	private ControlShifrFields CntrlShifr  = new ControlShifrFields();
	private clStartHelp kdlHelp = new clStartHelp();
	private kdService Service = new kdService();
	/**
	 * Formats the bound dates that are quoted in error messages, e.g. "05.03.2024".
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	/**
	 * Shared between the checks in the OK handler and cleared at the start of each click.
	 */
	private String sMessage;
	
	
	/**
	 * Builds a three-row grid on the content pane. Row 0 holds a label and the text area, row 1
	 * the titled type/date panel, and row 2 the help button plus a panel with OK and Exit. It then
	 * registers the key bindings.
	 */
	public frSudim() {
		// Переопределяем диспетчер фокуса по умолчанию: метод actionPerformed будет вызван, когда фокус попытаются передать через Tab, в нерешаемых ситуациях
				AbstractAction transferFocus = new AbstractAction(){
				  private static final long serialVersionUID = 1L;

				  @Override
				  public void actionPerformed(ActionEvent e)
				   {
				      ((Component)e.getSource()).transferFocus();
				   }
				};
				
				// Переопределяем диспетчер F1: метод actionPerformed будет вызван при нажатии F1
				AbstractAction transferF1 = new AbstractAction(){
				  private static final long serialVersionUID = 1L;

				  @Override
				  public void actionPerformed(ActionEvent e)
				   {
				      // вызываем нажатие на кнопку btnHelp
						btnHelp.doClick();
				   }
				};
				
		    // Переопределяем диспетчер ESC
				getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ClickESC");
				// Bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so Escape closes the frame
				// whichever child has focus.
				getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
					  private static final long serialVersionUID = 9163713956259398035L;

					  @Override
					  public void actionPerformed(ActionEvent arg0) {
		          // Закрываем
		          dispose();
					  }
					});
		
		setIconImage(Toolkit.getDefaultToolkit().getImage(frSudim.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle("Сведения о судимости");
		// Closing from the title bar therefore acts like Exit: the frame is disposed and bOK stays
		// false.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 478, 317);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Column 1 has weight 1.0, so it takes all extra width. Row 0 has weight 1.0, so the text
		// area takes all extra height. Row 2 keeps a 40-pixel minimum for the buttons.
		gbl_contentPane.columnWidths = new int[]{0, 0, 0};
		gbl_contentPane.rowHeights = new int[]{0, 0, 40, 0};
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		contentPane.setLayout(gbl_contentPane);
		
		JLabel lblNewLabel = new JLabel("<html><center>Сведения<br> о судимости:</center></html>");
		// Clears only the bold and italic bits and keeps any other style bits. For example,
		// BOLD|ITALIC (3) & ~1 & ~2 gives PLAIN (0). The same expression is repeated for every
		// label and button below.
		lblNewLabel.setFont(lblNewLabel.getFont().deriveFont(lblNewLabel.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel = new GridBagConstraints();
		gbc_lblNewLabel.anchor = GridBagConstraints.NORTH;
		gbc_lblNewLabel.insets = new Insets(0, 0, 5, 5);
		gbc_lblNewLabel.gridx = 0;
		gbc_lblNewLabel.gridy = 0;
		contentPane.add(lblNewLabel, gbc_lblNewLabel);
		
		textAreaSudimText = new JTextArea();
		// установим фильтр на задание длины не более 1000 символов
		AbstractDocument pDocSudimText = (AbstractDocument)textAreaSudimText.getDocument();
		pDocSudimText.setDocumentFilter(new DocumentSizeFilter(1000,false,false,false));
		
		// This goes in the text area's own focused input map. Tab then moves focus through the
		// shared transferFocus action instead of inserting a tab character.
		textAreaSudimText.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "transferFocus");
		textAreaSudimText.getActionMap().put("transferFocus", transferFocus);
		
		// Word wrapping keeps long descriptions inside the fixed width, since the area is not
		// placed in a scroll pane.
		textAreaSudimText.setLineWrap(true);
		textAreaSudimText.setWrapStyleWord(true);
		textAreaSudimText.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
		GridBagConstraints gbc_textAreaSudimText = new GridBagConstraints();
		gbc_textAreaSudimText.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaSudimText.fill = GridBagConstraints.BOTH;
		gbc_textAreaSudimText.gridx = 1;
		gbc_textAreaSudimText.gridy = 0;
		contentPane.add(textAreaSudimText, gbc_textAreaSudimText);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "Погашение / снятие судимости", TitledBorder.LEADING, TitledBorder.TOP, null, SystemColor.textHighlight));
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		// Spans both grid columns, so the type/date panel runs under the label and the text area.
		gbc_panel.gridwidth = 2;
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 1;
		contentPane.add(panel, gbc_panel);
		GridBagLayout gbl_panel = new GridBagLayout();
		// Column 2 has the only non-zero weight. The strut in that column absorbs spare width and
		// pushes the date label and chooser to the right edge.
		gbl_panel.columnWidths = new int[]{0, 137, 0, 0, 108, 0};
		gbl_panel.rowHeights = new int[]{0, 0};
		gbl_panel.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel.rowWeights = new double[]{0.0, Double.MIN_VALUE};
		panel.setLayout(gbl_panel);
		
		JLabel lblNewLabel_1 = new JLabel("<html><center>Судимость<br>снята / погашена:</center></html>");
		lblNewLabel_1.setFont(lblNewLabel_1.getFont().deriveFont(lblNewLabel_1.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_1 = new GridBagConstraints();
		gbc_lblNewLabel_1.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_1.anchor = GridBagConstraints.EAST;
		gbc_lblNewLabel_1.gridx = 0;
		gbc_lblNewLabel_1.gridy = 0;
		panel.add(lblNewLabel_1, gbc_lblNewLabel_1);
		
		comboBoxSudimType = new JComboBox();
		comboBoxSudimType.setBackground(Color.WHITE);
		comboBoxSudimType.setFont(comboBoxSudimType.getFont().deriveFont(comboBoxSudimType.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		// The small preferred size is widened by the HORIZONTAL fill up to the 137-pixel column
		// set above.
		comboBoxSudimType.setPreferredSize(new Dimension(28, 19));
		comboBoxSudimType.setMinimumSize(new Dimension(28, 19));
		GridBagConstraints gbc_comboBoxSudimType = new GridBagConstraints();
		gbc_comboBoxSudimType.insets = new Insets(0, 0, 0, 5);
		gbc_comboBoxSudimType.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxSudimType.gridx = 1;
		gbc_comboBoxSudimType.gridy = 0;
		panel.add(comboBoxSudimType, gbc_comboBoxSudimType);
		
		Component horizontalStrut = Box.createHorizontalStrut(20);
		GridBagConstraints gbc_horizontalStrut = new GridBagConstraints();
		gbc_horizontalStrut.insets = new Insets(0, 0, 0, 5);
		gbc_horizontalStrut.gridx = 2;
		gbc_horizontalStrut.gridy = 0;
		panel.add(horizontalStrut, gbc_horizontalStrut);
		
		JLabel lblNewLabel_2 = new JLabel("Дата:");
		lblNewLabel_2.setFont(lblNewLabel_2.getFont().deriveFont(lblNewLabel_2.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_lblNewLabel_2 = new GridBagConstraints();
		gbc_lblNewLabel_2.insets = new Insets(0, 0, 0, 5);
		gbc_lblNewLabel_2.gridx = 3;
		gbc_lblNewLabel_2.gridy = 0;
		panel.add(lblNewLabel_2, gbc_lblNewLabel_2);
		
		// Width is pinned to 100 pixels through the preferred, minimum and maximum sizes.
		dateChooserSudimDate = new JDateChooser();
		dateChooserSudimDate.setPreferredSize(new Dimension(100, 20));
		dateChooserSudimDate.setMinimumSize(new Dimension(100, 20));
		dateChooserSudimDate.setMaximumSize(new Dimension(100, 20));
		GridBagConstraints gbc_dateChooserSudimDate = new GridBagConstraints();
		gbc_dateChooserSudimDate.fill = GridBagConstraints.HORIZONTAL;
		gbc_dateChooserSudimDate.gridx = 4;
		gbc_dateChooserSudimDate.gridy = 0;
		panel.add(dateChooserSudimDate, gbc_dateChooserSudimDate);
		
		btnHelp = new JButton("Помощь");
		btnHelp.setPreferredSize(new Dimension(100, 30));
		btnHelp.setMinimumSize(new Dimension(100, 30));
		btnHelp.setMaximumSize(new Dimension(100, 30));
		// This listener also serves F1, because the transferF1 action calls doClick on this
		// button.
		btnHelp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Выставить флаг нажатия кнопки Help для правильного закрывания формы
		  	bPressHelp = true;
		  	// Вызвать окно Help
		  	kdlHelp.ViewKdlHelp("SDM");
			}
		});
		
		btnHelp.setFont(btnHelp.getFont().deriveFont(btnHelp.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnHelp = new GridBagConstraints();
		gbc_btnHelp.insets = new Insets(0, 0, 0, 5);
		gbc_btnHelp.gridx = 0;
		gbc_btnHelp.gridy = 2;
		contentPane.add(btnHelp, gbc_btnHelp);
		
		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(5, 0, 0, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 2;
		contentPane.add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		gbl_panel_1.columnWidths = new int[]{0, 0, 0, 0};
		gbl_panel_1.rowHeights = new int[]{0, 0};
		// Column 0 in the button panel is empty and has weight 1.0, so OK and Exit sit against the
		// right edge.
		gbl_panel_1.columnWeights = new double[]{1.0, 0.0, 0.0, Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);
		
		JButton btnOK = new JButton("OK");
		btnOK.setPreferredSize(new Dimension(100, 30));
		btnOK.setMinimumSize(new Dimension(100, 30));
		btnOK.setMaximumSize(new Dimension(100, 30));
		
		// Runs all checks before deciding, so the user sees every problem at once rather than only
		// the first.
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Clears errors left from an earlier click; without this, messages would pile up
				// across attempts.
				sMessage="";
				String sTypeSudim = "";
				
				// getSelectedItem is null while the index is -1, which is the initial state. In
				// that case sTypeSudim stays "", the same as choosing the empty entry.
				if (comboBoxSudimType.getSelectedItem()!=null){
					   sTypeSudim = comboBoxSudimType.getSelectedItem().toString().trim();
				   };
					   
			  // проверка обязательного текста сведений о судимости
				textAreaSudimText.setText(textAreaSudimText.getText().trim());
				// The trimmed text was written back into the area first, so input made only of
				// spaces or line breaks counts as empty here.
				if ("".equals(textAreaSudimText.getText())){
					sMessage = "Поле сведения о судимости обязательно для заполнения";
				};
			//------------------------------------------------------------------------------	
			// проверим дату погашения/снятия судимости, если она заполнена. Она не может быть меньше чем минимально допустимая дата исходя из возраста 100 лет и больше чем текущая
		  if(dateChooserSudimDate.getDate()!=null) {
					// проверка даты на минимально допустимый возраст 100 лет
					if (dateChooserSudimDate.getDate().before(CntrlShifr.GetDateMinByAge(new Date(),100)) ) {
						// Each later error is appended after ";\n". For example, empty text plus a
						// future date produces two lines in the dialog.
						if ("".equals(sMessage)) {
							sMessage = "Дата снятия/погашения судимости не может быть меньше "+formatDate.format(CntrlShifr.GetDateMinByAge(new Date(),100));
					  }
					  else{
								sMessage = sMessage+";\nДата снятия/погашения судимости не может быть меньше "+formatDate.format(CntrlShifr.GetDateMinByAge(new Date(),100));
							};
					};
					
					// проверка даты на превышение системной (текущей) даты
					if (dateChooserSudimDate.getDate().after(new Date())) {
						if ("".equals(sMessage)) {
							sMessage = "Дата снятия/погашения судимости не может быть больше "+formatDate.format(new Date());
					  }
					  else{
						  sMessage = sMessage+";\nДата снятия/погашения судимости не может быть больше "+formatDate.format(new Date());
							};
					};
				  
				};
			//------------------------------------------------------------------------------	
			  // проверим типы судимости и дату погашения судимости: либо одно и то же пустое, либо одно и то же непустое
				if ("".equals(sTypeSudim) && dateChooserSudimDate.getDate()==null
					||
					!"".equals(sTypeSudim) && dateChooserSudimDate.getDate()!=null
					){
					
				}
				else{
					// Reached when exactly one of the pair is filled, e.g. "снята" with no date,
					// or a date with the empty type. Both empty and both filled pass. The range
					// checks above run only when a date is present.
					if ("".equals(sMessage)) {
						sMessage = "В сведениях о погашении/снятии судимости должны быть заполнены оба поля, либо они должны быть пустыми";
				  }
				  else{
						sMessage = sMessage+";\nВ сведениях о погашении/снятии судимости должны быть заполнены оба поля, либо они должны быть пустыми";
						};
				};
				
				// Ошибок нет
				if ("".equals(sMessage)) {
					// Set before dispose, so the flag is already true by the time the frame is
					// released.
					bOK = true;
			  	// Закрываем
			  	dispose();
				}
				else{
					// The single "ОК" option replaces the YES/NO buttons, and the frame stays open
					// so the user can correct the fields.
					Object[] options = {"ОК"};
		  		JOptionPane.showOptionDialog(frSudim.this, 
				        "Обнаружены ошибки заполнения сведений о cудимости:\n"
				            +sMessage+".\n",
				            "Внимание",
				            JOptionPane.YES_NO_OPTION,
				            JOptionPane.QUESTION_MESSAGE,
				            null,     //do not use a custom Icon
				            options,  //the titles of buttons
				            options[0]); //default button title
					
				};
				
				
			}
		});
		btnOK.setFont(btnOK.getFont().deriveFont(btnOK.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 0;
		panel_1.add(btnOK, gbc_btnOK);
		
		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(100, 30));
		btnExit.setMinimumSize(new Dimension(100, 30));
		btnExit.setMaximumSize(new Dimension(100, 30));
		
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Закрываем
			  dispose();
			}
		});
		btnExit.setFont(btnExit.getFont().deriveFont(btnExit.getFont().getStyle() & ~Font.BOLD & ~Font.ITALIC));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 0;
		panel_1.add(btnExit, gbc_btnExit);
		
		 // заполним типы погашения судимости (сняты или погашены)
		comboBoxSudimType.addItem("погашена");
		// The empty entry lets the user clear a chosen type, which then counts as "no type" in the
		// OK checks.
		comboBoxSudimType.addItem("снята");
		comboBoxSudimType.addItem("");
		// Starting with no selection means the pair begins empty and therefore passes the paired
		// check.
		comboBoxSudimType.setSelectedIndex(-1);
		// select F1 сохраним в диспетчере и добавим действие transferF1
		 ActionMap actionMap = getRootPane().getActionMap();
		 // add the 'F1' key to the input map
		 InputMap inputMap = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		 // Uses the root pane's WHEN_IN_FOCUSED_WINDOW map, so F1 works from any focused
		 // component, the text area included.
		 inputMap.put(KeyStroke.getKeyStroke ("F1"), "transferF1");
		 // add the 'transferF1' action to the action map
		 actionMap.put("transferF1", transferF1);
		 
		 
			// установим всплывающее меню для обрабатываемых элементов
		  clFunctions clF = new clFunctions();
		  // Runs only after every component has been added to the frame.
		  clF.FieldsSetPopup(this);
		  
		  // Установим представление пользовательских элементов управления для корректого отображения на разных платфоормах.
				Service.SetCustomControlView(this);
				
				// Убираем рамку поля даты
				dateChooserSudimDate.setBorder(null);
		  
	};
}
