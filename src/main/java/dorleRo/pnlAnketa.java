/*
 * Edits one person's questionnaire for category sShifr and writes it to the database.
 * ControlShifrFields.GetFields supplies the field list: component name, column and type flags, and
 * sMasFields holds one text value per entry in the same order. The constructor builds the tabs,
 * then Load fills sMasFields from the database and WriteFields pushes it into the components.
 * After that, listeners call ReadFields on every edit to copy the components back. Save validates
 * sMasFields and writes PERSONA, the category table, convictions and attachments in one
 * transaction.
 */
package dorleRo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import com.toedter.calendar.JDateChooser;

import kdFuncLbr.ControlShifrFields;
import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.kdService;
import reports.ListsForImportReport;

/**
 * Анкета лица категории sShifr: ФИО, дата рождения, адрес, поля категории (номер в списке, округ,
 * выдвижение), судимости и прикрепленные документы. В режиме "1" (главное окно) сохраняет по своей
 * кнопке "Сохранить"; в режиме "0" сохранение и закрытие делает окно, в котором она лежит.
 */
@SuppressWarnings("serial")
public class pnlAnketa extends JPanel {

	public JButton btnOK;
	public JButton btnExit;
	/**
	 * Holds the record id after each successful Save; it is null until then.
	 */
	public String sIdCandADD = null;
	/**
	 * Holds one value per entry of fields, at the same index; dates are stored as dd.MM.yyyy, and
	 * a check box as "1" or empty.
	 */
	public String[] sMasFields;
	/**
	 * Copy of sMasFields taken at the end of Load and after each successful Save.
	 */
	public String[] sMasInitStart;
	public JDateChooser dateChooserDR;
	public JTextField textFieldFam;
	public JTextField textFieldImia;
	public JTextField textFieldOtch;
	public JTextField textFieldNumPP;
	public JCheckBox checkBoxParty;
	public JTextField textFieldNumOkr;
	public JTextField textFieldNameOkr;
	public JButton btnOkr;
	public JComboBox<String> comboBoxCodeSubjVidv;
	public JTextField textFieldNameSubjVidv;
	public pnlAddress addPanelAdr;
	public pnlAttach addPanelAttach;
	public DefaultTableModel tmSudim;
	public JTable tableSudim;
	public JButton btnSudimAdd;
	public JButton btnSudimDel;

	private Connection DBConn;
	private Connection DB_Attach;
	private String sIdUnion;
	private String sIdCand;
	/**
	 * PERSONA key. Load reads it, or it becomes a fresh UUID when none is found; the person row,
	 * the convictions and the attachment panel all share it.
	 */
	private String sIdPersona;
	private String sIdPersonaCand;
	private String sShifr;
	private String sMode;
	/**
	 * Field descriptions for sShifr: [0] is the component name that Field resolves, [1] is the
	 * database column, and [3] holds type flags tested for "DR" and "FIO".
	 */
	private String[][] fields;
	/**
	 * True while WriteFields fills the components, so the listeners' calls to ReadFields return at
	 * once instead of reading half-filled components.
	 */
	private boolean bWriting = false;
	/**
	 * table[0] is the category table. table[1] is the SHIFROBJ value for its rows; when it is
	 * null, SHIFROBJ and IDPERSONACAND are neither filtered nor written.
	 */
	private String[] table;
	private frGetOkr frameGetOkr;
	private frSudim frameSudim;
	/**
	 * Single format for every date held as text here, both in sMasFields and in the conviction
	 * table; Save parses the text back with it.
	 */
	private SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy");
	private ControlShifrFields CntrlShifr = new ControlShifrFields();
	private DBfunctions DBfunctions = new DBfunctions();
	private kdService Service = new kdService();

	public pnlAnketa(Connection DBConn_prm, Connection DB_Attach_prm, String sIdUnion_prm, String sIdCand_prm, String sIdCandCopy, String sIdPersonaCand_prm,
			String sUser, String sShifr_prm, String sMode_prm) {
		DBConn = DBConn_prm;
		DB_Attach = DB_Attach_prm;
		sIdUnion = sIdUnion_prm;
		sIdCand = sIdCand_prm;
		sIdPersonaCand = sIdPersonaCand_prm;
		sShifr = sShifr_prm;
		sMode = sMode_prm;
		// The field list decides the order and size of sMasFields, so the array is sized from it
		// right here.
		fields = ControlShifrFields.GetFields(sShifr);
		table = ListsForImportReport.TableOf(sShifr);
		sMasFields = new String[fields.length];

		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWeights = new double[]{1.0, 0.0, 0.0};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0};
		setLayout(gridBagLayout);

		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		GridBagConstraints gbc_tabbedPane = new GridBagConstraints();
		gbc_tabbedPane.gridwidth = 3;
		gbc_tabbedPane.fill = GridBagConstraints.BOTH;
		gbc_tabbedPane.insets = new Insets(0, 0, 5, 0);
		add(tabbedPane, gbc_tabbedPane);

		JPanel panelMain = new JPanel();
		tabbedPane.addTab("Анкетные данные", null, panelMain, null);
		GridBagLayout gbl_panelMain = new GridBagLayout();
		gbl_panelMain.columnWeights = new double[]{0.0, 0.0, 1.0, 0.0};
		gbl_panelMain.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
		panelMain.setLayout(gbl_panelMain);

		textFieldFam = AddField(panelMain, 0, "Фамилия:", 70, true);
		textFieldImia = AddField(panelMain, 1, "Имя:", 20, true);
		textFieldOtch = AddField(panelMain, 2, "Отчество:", 20, true);
		AddLabel(panelMain, 3, "Дата рождения:");
		dateChooserDR = new JDateChooser();
		dateChooserDR.setPreferredSize(new Dimension(120, 25));
		GridBagConstraints gbc_dateChooserDR = new GridBagConstraints();
		gbc_dateChooserDR.anchor = GridBagConstraints.WEST;
		gbc_dateChooserDR.insets = new Insets(0, 0, 5, 5);
		gbc_dateChooserDR.gridx = 1;
		gbc_dateChooserDR.gridy = 3;
		panelMain.add(dateChooserDR, gbc_dateChooserDR);

		// These components are created even when they are not shown, so the listener loop and
		// Field always find a component; only the Has blocks place them in the panel.
		textFieldNumPP = new JTextField();
		textFieldNumOkr = new JTextField();
		textFieldNameOkr = new JTextField();
		checkBoxParty = new JCheckBox("Член политической партии");
		// Has reports whether the category's field list names this component.
		if (Has("textFieldNumPP")) {
			textFieldNumPP = AddField(panelMain, 4, "Номер в списке:", 4, false);
			((AbstractDocument) textFieldNumPP.getDocument()).setDocumentFilter(new DocumentSizeFilter(4, false, false, true));
			GridBagConstraints gbc_checkBoxParty = new GridBagConstraints();
			gbc_checkBoxParty.anchor = GridBagConstraints.WEST;
			gbc_checkBoxParty.insets = new Insets(0, 0, 5, 5);
			gbc_checkBoxParty.gridx = 2;
			gbc_checkBoxParty.gridy = 4;
			panelMain.add(checkBoxParty, gbc_checkBoxParty);
		}
		if (Has("textFieldNumOkr")) {
			textFieldNumOkr = AddField(panelMain, 4, "Округ:", 5, false);
			// The district number and name are only set from the frGetOkr window and cannot be
			// typed.
			textFieldNumOkr.setEditable(false);
			textFieldNameOkr.setEditable(false);
			textFieldNameOkr.setPreferredSize(new Dimension(200, 25));
			GridBagConstraints gbc_textFieldNameOkr = new GridBagConstraints();
			gbc_textFieldNameOkr.fill = GridBagConstraints.HORIZONTAL;
			gbc_textFieldNameOkr.insets = new Insets(0, 0, 5, 5);
			gbc_textFieldNameOkr.gridx = 2;
			gbc_textFieldNameOkr.gridy = 4;
			panelMain.add(textFieldNameOkr, gbc_textFieldNameOkr);
			btnOkr = new JButton("Выбрать округ");
			btnOkr.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frameGetOkr = new frGetOkr(DBConn, sIdUnion, sShifr);
					// Values are copied into the two district fields only when the window is
					// disposed with bOk set.
					frameGetOkr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					frameGetOkr.setLocationRelativeTo(null);
					frameGetOkr.addWindowListener(new WindowAdapter() {
						public void windowClosed(WindowEvent ev) {
							if (frameGetOkr.bOk) {
								textFieldNumOkr.setText(frameGetOkr.sNumOkr);
								textFieldNameOkr.setText(frameGetOkr.sNameOkr);
							}
						}
					});
					frameGetOkr.setVisible(true);
				}
			});
			GridBagConstraints gbc_btnOkr = new GridBagConstraints();
			gbc_btnOkr.insets = new Insets(0, 0, 5, 0);
			gbc_btnOkr.gridx = 3;
			gbc_btnOkr.gridy = 4;
			panelMain.add(btnOkr, gbc_btnOkr);
		}
		// The mode argument is passed as null.
		addPanelAdr = new pnlAddress(DBConn, sIdUnion, null);
		GridBagConstraints gbc_addPanelAdr = new GridBagConstraints();
		gbc_addPanelAdr.gridwidth = 4;
		gbc_addPanelAdr.fill = GridBagConstraints.HORIZONTAL;
		gbc_addPanelAdr.anchor = GridBagConstraints.NORTH;
		gbc_addPanelAdr.insets = new Insets(10, 0, 5, 0);
		gbc_addPanelAdr.gridy = 5;
		// After placement, document filters cap both address areas at 254 characters.
		panelMain.add(addPanelAdr, gbc_addPanelAdr);
		((AbstractDocument) addPanelAdr.textAreaNekonfAdr.getDocument()).setDocumentFilter(new DocumentSizeFilter(254, false, false, false));
		((AbstractDocument) addPanelAdr.textAreaKonfAdr.getDocument()).setDocumentFilter(new DocumentSizeFilter(254, false, false, false));

		JPanel panelSudim = new JPanel();
		tabbedPane.addTab("Сведения о судимости", null, panelSudim, null);
		GridBagLayout gbl_panelSudim = new GridBagLayout();
		gbl_panelSudim.columnWeights = new double[]{1.0, 0.0, 0.0};
		gbl_panelSudim.rowWeights = new double[]{1.0, 0.0};
		panelSudim.setLayout(gbl_panelSudim);
		// Rows come only from Load or the frSudim window and are never edited in place. All three
		// columns hold strings, with empty text for a missing type or date.
		tmSudim = new DefaultTableModel(new Object[0][], new String[] {"Сведения о судимости", "Снята / погашена", "Дата"}) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		tableSudim = new JTable(tmSudim);
		tableSudim.setRowHeight(25);
		JScrollPane scrollPaneSudim = new JScrollPane(tableSudim);
		scrollPaneSudim.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints gbc_scrollPaneSudim = new GridBagConstraints();
		gbc_scrollPaneSudim.gridwidth = 3;
		gbc_scrollPaneSudim.fill = GridBagConstraints.BOTH;
		gbc_scrollPaneSudim.insets = new Insets(0, 0, 5, 0);
		panelSudim.add(scrollPaneSudim, gbc_scrollPaneSudim);
		btnSudimAdd = new JButton("Добавить");
		btnSudimAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameSudim = new frSudim();
				frameSudim.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frameSudim.setLocationRelativeTo(null);
				frameSudim.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent ev) {
						if (frameSudim.bOK) {
							// The date is stored as dd.MM.yyyy text, because Save parses it back
							// with formatDate.
							tmSudim.addRow(new Object[] {frameSudim.textAreaSudimText.getText(),
									frameSudim.comboBoxSudimType.getSelectedItem() == null ? "" : frameSudim.comboBoxSudimType.getSelectedItem().toString(),
									frameSudim.dateChooserSudimDate.getDate() == null ? "" : formatDate.format(frameSudim.dateChooserSudimDate.getDate())});
						}
					}
				});
				frameSudim.setVisible(true);
			}
		});
		GridBagConstraints gbc_btnSudimAdd = new GridBagConstraints();
		gbc_btnSudimAdd.insets = new Insets(0, 0, 0, 5);
		gbc_btnSudimAdd.gridx = 1;
		gbc_btnSudimAdd.gridy = 1;
		panelSudim.add(btnSudimAdd, gbc_btnSudimAdd);
		btnSudimDel = new JButton("Удалить");
		btnSudimDel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Without a selection, getSelectedRow returns -1 and nothing is removed.
				if (tableSudim.getSelectedRow() >= 0) tmSudim.removeRow(tableSudim.getSelectedRow());
			}
		});
		GridBagConstraints gbc_btnSudimDel = new GridBagConstraints();
		gbc_btnSudimDel.gridx = 2;
		gbc_btnSudimDel.gridy = 1;
		panelSudim.add(btnSudimDel, gbc_btnSudimDel);

		// Created with fixed choices even when the tab is not shown. WriteFields selects by exact
		// text, so a stored value is displayed only if it equals one of these strings.
		comboBoxCodeSubjVidv = new JComboBox<String>(new String[] {"", "Политическая партия", "Региональное отделение политической партии", "Самовыдвижение"});
		textFieldNameSubjVidv = new JTextField();
		if (Has("comboBoxCodeSubjVidv")) {
			JPanel panelVidv = new JPanel();
			tabbedPane.addTab("Выдвижение", null, panelVidv, null);
			GridBagLayout gbl_panelVidv = new GridBagLayout();
			gbl_panelVidv.columnWeights = new double[]{0.0, 1.0};
			gbl_panelVidv.rowWeights = new double[]{0.0, 0.0, 1.0};
			panelVidv.setLayout(gbl_panelVidv);
			AddLabel(panelVidv, 0, "Код организ.-прав. формы субъекта выдвижения:");
			GridBagConstraints gbc_comboBoxCodeSubjVidv = new GridBagConstraints();
			gbc_comboBoxCodeSubjVidv.fill = GridBagConstraints.HORIZONTAL;
			gbc_comboBoxCodeSubjVidv.insets = new Insets(0, 0, 5, 0);
			gbc_comboBoxCodeSubjVidv.gridx = 1;
			panelVidv.add(comboBoxCodeSubjVidv, gbc_comboBoxCodeSubjVidv);
			AddLabel(panelVidv, 1, "Наименование субъекта выдвижения:");
			GridBagConstraints gbc_textFieldNameSubjVidv = new GridBagConstraints();
			gbc_textFieldNameSubjVidv.fill = GridBagConstraints.HORIZONTAL;
			gbc_textFieldNameSubjVidv.gridx = 1;
			gbc_textFieldNameSubjVidv.gridy = 1;
			panelVidv.add(textFieldNameSubjVidv, gbc_textFieldNameSubjVidv);
		}

		btnOK = new JButton("Сохранить");
		btnOK.setPreferredSize(new Dimension(110, 30));
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.anchor = GridBagConstraints.EAST;
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 1;
		add(btnOK, gbc_btnOK);
		btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 1;
		add(btnExit, gbc_btnExit);
		// In mode "1" the panel saves through its own button and hides Exit. In other modes
		// neither button gets a listener here.
		if ("1".equals(sMode)) {
			btnExit.setVisible(false);
			btnOK.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Save();
				}
			});
		}

		// Load must run before pnlAttach is created, because it sets sIdPersona, which the
		// attachment panel receives.
		Load(sIdCandCopy);
		addPanelAttach = new pnlAttach(DBConn, DB_Attach, sIdUnion, sIdPersona, "", sShifr, "EDIT");
		tabbedPane.addTab("Прикрепленные документы", null, addPanelAttach, null);

		// The listeners are attached after Load, so the initial fill does not trigger them; later
		// WriteFields calls are guarded by bWriting.
		DocumentListener docListener = new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				ReadFields();
			}

			public void removeUpdate(DocumentEvent e) {
				ReadFields();
			}

			public void changedUpdate(DocumentEvent e) {
				ReadFields();
			}
		};
		for (JTextComponent field : new JTextComponent[] {textFieldFam, textFieldImia, textFieldOtch, textFieldNumPP, textFieldNumOkr, textFieldNameOkr,
				textFieldNameSubjVidv, addPanelAdr.textFieldSubjRF, addPanelAdr.textAreaNekonfAdr, addPanelAdr.textAreaKonfAdr}) {
			field.getDocument().addDocumentListener(docListener);
		}
		dateChooserDR.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// JDateChooser reports changes through its "date" property rather than through a
				// document.
				if ("date".equals(e.getPropertyName())) ReadFields();
			}
		});
		ActionListener readListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ReadFields();
			}
		};
		comboBoxCodeSubjVidv.addActionListener(readListener);
		checkBoxParty.addActionListener(readListener);
		new clFunctions().FieldsSetPopup(this);
		// When dlgKDList.sDistrMode is "1", every control inside this panel is made read-only or
		// disabled, and Save is hidden.
		if ("1".equals(dlgKDList.sDistrMode)) ViewMode(this);
	}

	/**
	 * A negative index means the category does not list the name.
	 */
	private boolean Has(String sName) {
		return ControlShifrFields.GetNumField(sShifr, sName) >= 0;
	}

	/**
	 * Puts a right-aligned label in column 0 of the given row.
	 */
	private void AddLabel(JPanel panel, int nRow, String sText) {
		GridBagConstraints gbc_label = new GridBagConstraints();
		gbc_label.anchor = GridBagConstraints.EAST;
		gbc_label.insets = new Insets(0, 5, 5, 5);
		gbc_label.gridy = nRow;
		panel.add(new JLabel(sText), gbc_label);
	}

	/**
	 * Adds a label and a left-aligned field in column 1 of row nRow, with a filter capping input
	 * at nMax characters. bFIO sets the width to 300 instead of 60 and is also passed to the
	 * filter.
	 */
	private JTextField AddField(JPanel panel, int nRow, String sLabel, int nMax, boolean bFIO) {
		AddLabel(panel, nRow, sLabel);
		JTextField field = new JTextField();
		field.setPreferredSize(new Dimension(bFIO ? 300 : 60, 25));
		((AbstractDocument) field.getDocument()).setDocumentFilter(new DocumentSizeFilter(nMax, bFIO, false, false));
		GridBagConstraints gbc_field = new GridBagConstraints();
		gbc_field.anchor = GridBagConstraints.WEST;
		gbc_field.insets = new Insets(0, 0, 5, 5);
		gbc_field.gridx = 1;
		gbc_field.gridy = nRow;
		panel.add(field, gbc_field);
		return field;
	}

	/** Значение поля панели по имени из списка полей. */
	private Object Field(String sName) {
		// Address components live in addPanelAdr, so they are mapped by name. Any other name
		// beginning with textArea falls through to textAreaKonfAdr.
		if ("dateChooserDR".equals(sName)) return dateChooserDR;
		if (sName.startsWith("textFieldSubjRF") || sName.startsWith("textArea")) {
			return "textFieldSubjRF".equals(sName) ? addPanelAdr.textFieldSubjRF : "textAreaNekonfAdr".equals(sName) ? addPanelAdr.textAreaNekonfAdr : addPanelAdr.textAreaKonfAdr;
		}
		try {
			// Other names are looked up among the public fields of pnlAnketa, so the name must
			// match one exactly. An unknown name gives null, and ReadFields and WriteFields then
			// leave that entry alone.
			return pnlAnketa.class.getField(sName).get(this);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/** Переносит значения полей панели в sMasFields (даты - дд.мм.гггг). */
	private void ReadFields() {
		// Skipped while WriteFields fills the components, because each setText fires the document
		// listeners.
		if (bWriting) return;
		for (int i = 0; i < fields.length; i++) {
			Object o = Field(fields[i][0]);
			// Each branch matches one component type: text is trimmed, a date becomes dd.MM.yyyy
			// or empty, a combo gives its item text, and a check box gives "1" or empty. An entry
			// with no matching component keeps its old value.
			if (o instanceof JDateChooser) sMasFields[i] = ((JDateChooser) o).getDate() == null ? "" : formatDate.format(((JDateChooser) o).getDate());
			if (o instanceof JTextComponent) sMasFields[i] = ((JTextComponent) o).getText().trim();
			if (o instanceof JComboBox) sMasFields[i] = ((JComboBox<?>) o).getSelectedItem() == null ? "" : ((JComboBox<?>) o).getSelectedItem().toString();
			if (o instanceof JCheckBox) sMasFields[i] = ((JCheckBox) o).isSelected() ? "1" : "";
		}
	}

	/**
	 * Reverse of ReadFields, with bWriting set so the listeners ignore the resulting events. An
	 * unparseable date clears the chooser, and a combo value that is not among the items leaves
	 * the selection unchanged.
	 */
	private void WriteFields() {
		bWriting = true;
		for (int i = 0; i < fields.length; i++) {
			Object o = Field(fields[i][0]);
			try {
				if (o instanceof JDateChooser) ((JDateChooser) o).setDate("".equals(sMasFields[i]) ? null : formatDate.parse(sMasFields[i]));
			} catch (ParseException e) {
				((JDateChooser) o).setDate(null);
			}
			if (o instanceof JTextComponent) ((JTextComponent) o).setText(sMasFields[i]);
			if (o instanceof JComboBox) ((JComboBox<?>) o).setSelectedItem(sMasFields[i]);
			if (o instanceof JCheckBox) ((JCheckBox) o).setSelected("1".equals(sMasFields[i]));
		}
		bWriting = false;
	}

	/** Только просмотр (режим комиссии). */
	private void ViewMode(Container c) {
		// Recurses through every nested container: text components become read-only, and buttons,
		// combos and date choosers are disabled. JDateChooser is itself a Container, so its inner
		// parts are visited too.
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextComponent) ((JTextComponent) comp).setEditable(false);
			if (comp instanceof JButton || comp instanceof JComboBox || comp instanceof JDateChooser) comp.setEnabled(false);
			if (comp instanceof Container) ViewMode((Container) comp);
		}
		btnOK.setVisible(false);
	}

	/**
	 * Читает запись: sIdCand (в режиме "1" - запись заявки), при новой записи - сведения лица из
	 * записи sIdCandCopy пропорционального списка.
	 */
	private void Load(String sIdCandCopy) {
		// Starts every entry as "", so an entry the query does not fill is never null.
		Arrays.fill(sMasFields, "");
		String sTable = table[0];
		String sRowId = sIdCand;
		// A new record with a source to copy from reads from T_148 instead of the category table.
		if (sRowId == null && sIdCandCopy != null) sTable = "T_148";
		try {
			List<String> cols = DBfunctions.GetColumns(DBConn, sTable);
			// The first column of the table is taken as its key. Each field is read from T when
			// the table has that column, and otherwise from the joined PERSONA row.
			StringBuilder sSQL = new StringBuilder("Select T.IDPERSONA, T." + cols.get(0));
			for (String[] field : fields) sSQL.append(", ").append(cols.contains(field[1]) ? "T." : "P.").append(field[1]);
			sSQL.append(" From ").append(sTable).append(" T Left Join PERSONA P on P.IDPERSONA = T.IDPERSONA Where T.IDUNION = ?");
			// For T_UNION and for a new record in mode "1", only IDUNION filters, and the second
			// parameter (sRowId) must be null for any row to match; in mode "1", SHIFROBJ is also
			// matched when table[1] is set. Otherwise the key column must equal sRowId, which
			// falls back to sIdCandCopy.
			if ("T_UNION".equals(sTable)) {
				sSQL.append(" and ? is null");
			} else if ("1".equals(sMode) && sIdCand == null) {
				sSQL.append(" and ? is null").append(table[1] != null ? " and T.SHIFROBJ = ?" : "");
			} else {
				sSQL.append(" and T.").append(cols.get(0)).append(" = ?");
				if (sRowId == null) sRowId = sIdCandCopy;
			}
			PreparedStatement pSQL = DBConn.prepareStatement(sSQL.toString());
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, sRowId);
			// A third parameter exists only in the mode "1" branch when table[1] is set.
			if (sSQL.indexOf("T.SHIFROBJ = ?") > 0) pSQL.setString(3, table[1]);
			// Outside mode "1" with no id, the query is skipped and every entry stays "".
			ResultSet rs = sRowId == null && !"1".equals(sMode) ? null : pSQL.executeQuery();
			if (rs != null && rs.next()) {
				sIdPersona = rs.getString(1);
				// The key in column 2 is taken unless a copy is being made for a new record or the
				// table is T_UNION. In those cases sIdCand stays null, and Save either creates a
				// new id or uses the union id.
				if ((sIdCandCopy == null || sIdCand != null) && !"T_UNION".equals(sTable)) sIdCand = rs.getString(2);
				for (int i = 0; i < fields.length; i++) {
					Object o = rs.getObject(i + 3);
					// DATE values become dd.MM.yyyy text, and other values use toString.
					sMasFields[i] = o == null ? "" : o instanceof java.util.Date ? formatDate.format(o) : o.toString();
				}
				// A copied person drops the source's PERSONA id, so the id assigned below is new
				// and the source person's convictions are not loaded.
				if (sIdCandCopy != null && sIdCand == null) sIdPersona = null;
			}
			if (rs != null) rs.close();
			pSQL.close();
			// Convictions are read only when a person id is known, filtered by union, person and
			// category.
			if (sIdPersona != null) {
				pSQL = DBConn.prepareStatement("Select SUDIMTEXT, SUDIMTYPE, SUDIMDATE From PERSONA_SUDIM Where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?");
				pSQL.setString(1, sIdUnion);
				pSQL.setString(2, sIdPersona);
				pSQL.setString(3, sShifr);
				rs = pSQL.executeQuery();
				while (rs.next()) tmSudim.addRow(new Object[] {rs.getString(1), rs.getString(2) == null ? "" : rs.getString(2), rs.getDate(3) == null ? "" : formatDate.format(rs.getDate(3))});
				rs.close();
				pSQL.close();
			}
		} catch (SQLException e) {
			Service.WriteLog("KDL_ANK_001", "pnlAnketa " + sShifr, e.getMessage());
			e.printStackTrace();
		}
		// A new person gets an id here, before Save and pnlAttach use it.
		if (sIdPersona == null) sIdPersona = UUID.randomUUID().toString();
		// WriteFields followed by ReadFields turns sMasFields into exactly what the components
		// show (trimmed text, reformatted dates). The snapshot taken next therefore matches an
		// untouched form.
		WriteFields();
		ReadFields();
		sMasInitStart = sMasFields.clone();
	}

	/** Перечитать анкету из БД. */
	public void ReDraw(String s) {
		// Clears the conviction rows first, because Load only appends them.
		tmSudim.setRowCount(0);
		Load(null);
	}

	/**
	 * Returns the index of the named component in the category's field list, or a negative value
	 * when it is absent.
	 */
	public int GetNumFieldByName(String sName) {
		return ControlShifrFields.GetNumField(sShifr, sName);
	}

	/**
	 * Refreshes sMasFields and returns the live array, so the caller sees later edits through it.
	 */
	public String[] GetChangeOutArrays() {
		ReadFields();
		return sMasFields;
	}

	/**
	 * Returns the snapshot from the last Load or successful Save.
	 */
	public String[] GetChangeInitArrays() {
		return sMasInitStart;
	}

	/** Проверяет поля, записывает лицо, запись категории, судимости и документы; true при успехе. */
	public boolean Save() {
		// Takes the latest component values before any check.
		ReadFields();
		for (String sName : new String[] {"textFieldFam", "textFieldImia", "textFieldOtch"}) {
			StringBuilder sOut = new StringBuilder();
			// CONTROLRULEFIO writes its result into sOut, which replaces the stored value. All
			// three name fields must be in the category's field list, or the index lookup fails.
			CntrlShifr.CONTROLRULEFIO(sMasFields[GetNumFieldByName(sName)], sOut);
			sMasFields[GetNumFieldByName(sName)] = sOut.toString();
		}
		String sIdVib = null;
		String sErrMessage = "";
		try {
			// The union's IDVBR is passed to the field checks; if it cannot be read, the checks
			// get null.
			PreparedStatement pSQL = DBConn.prepareStatement("Select IDVBR From T_UNION Where IDUNION = ?");
			pSQL.setString(1, sIdUnion);
			ResultSet rs = pSQL.executeQuery();
			if (rs.next()) sIdVib = rs.getString(1);
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_ANK_002", "pnlAnketa " + sShifr, e.getMessage());
		}
		// Every field is checked, and all messages are joined with ";\n" so the user sees every
		// problem at once. Any message stops the save before the database is touched.
		for (int i = 0; i < fields.length; i++) {
			String sTemp = CntrlShifr.ControlShifrFields(sMasFields, sShifr, i, DBConn, sIdVib, false);
			if (!"".equals(sTemp)) sErrMessage = "".equals(sErrMessage) ? sTemp : sErrMessage + ";\n" + sTemp;
		}
		if (!"".equals(sErrMessage)) {
			JOptionPane.showMessageDialog(this, "Обнаружены ошибки заполнения анкеты:\n" + sErrMessage + ".", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		try {
			List<String> colsPersona = new ArrayList<String>(Arrays.asList("IDPERSONA"));
			List<Object> valsPersona = new ArrayList<Object>(Arrays.<Object>asList(sIdPersona));
			// A new category record gets a fresh id, while T_UNION rows are keyed by the union id.
			if (sIdCand == null && !"T_UNION".equals(table[0])) sIdCand = UUID.randomUUID().toString();
			// Every category row starts with its key column, IDUNION and IDPERSONA.
			List<String> colsRow = new ArrayList<String>(Arrays.asList(DBfunctions.GetColumns(DBConn, table[0]).get(0), "IDUNION", "IDPERSONA"));
			List<Object> valsRow = new ArrayList<Object>(Arrays.<Object>asList("T_UNION".equals(table[0]) ? sIdUnion : sIdCand, sIdUnion, sIdPersona));
			if (table[1] != null) {
				colsRow.addAll(Arrays.asList("SHIFROBJ", "IDPERSONACAND"));
				valsRow.addAll(Arrays.<Object>asList(table[1], "".equals(sIdPersonaCand) ? null : sIdPersonaCand));
			}
			List<String> colsTable = DBfunctions.GetColumns(DBConn, table[0]);
			for (int i = 0; i < fields.length; i++) {
				// Empty text is stored as NULL. Fields flagged DR are parsed from dd.MM.yyyy into
				// SQL dates, and a bad date throws ParseException, which aborts the save.
				Object value = "".equals(sMasFields[i]) ? null : sMasFields[i];
				if (value != null && fields[i][3].contains("DR")) value = new java.sql.Date(formatDate.parse(sMasFields[i]).getTime());
				// Columns present in table[0] go to the category row, and all others go to
				// PERSONA.
				if (colsTable.contains(fields[i][1])) {
					colsRow.add(fields[i][1]);
					valsRow.add(value);
				} else {
					colsPersona.add(fields[i][1]);
					// An empty FIO field is written to PERSONA as "" rather than NULL.
					valsPersona.add(value == null && fields[i][3].contains("FIO") ? "" : value);
				}
			}
			// Both rows are written through PutRow with the union id; nothing is committed until
			// the attachments are saved too.
			DBfunctions.PutRow(DBConn, "PERSONA", colsPersona, valsPersona, sIdUnion);
			DBfunctions.PutRow(DBConn, table[0], colsRow, valsRow, sIdUnion);
			// Convictions are replaced as a whole: the old rows for this person and category are
			// deleted, then every table row is inserted with a new id.
			PreparedStatement pSQL = DBConn.prepareStatement("Delete From PERSONA_SUDIM Where IDUNION = ? and IDPERSONA = ? and SHIFROBJ = ?");
			pSQL.setString(1, sIdUnion);
			pSQL.setString(2, sIdPersona);
			pSQL.setString(3, sShifr);
			pSQL.executeUpdate();
			pSQL.close();
			pSQL = DBConn.prepareStatement("Insert Into PERSONA_SUDIM (ID, IDUNION, IDPERSONA, SHIFROBJ, SUDIMTEXT, SUDIMTYPE, SUDIMDATE) Values (?, ?, ?, ?, ?, ?, ?)");
			for (int i = 0; i < tmSudim.getRowCount(); i++) {
				pSQL.setString(1, UUID.randomUUID().toString());
				pSQL.setString(2, sIdUnion);
				pSQL.setString(3, sIdPersona);
				pSQL.setString(4, sShifr);
				pSQL.setString(5, tmSudim.getValueAt(i, 0).toString());
				pSQL.setString(6, tmSudim.getValueAt(i, 1).toString());
				// An empty date cell becomes NULL; any other cell must be dd.MM.yyyy, as the add
				// dialog and Load write it.
				pSQL.setDate(7, "".equals(tmSudim.getValueAt(i, 2)) ? null : new java.sql.Date(formatDate.parse(tmSudim.getValueAt(i, 2).toString()).getTime()));
				pSQL.executeUpdate();
			}
			pSQL.close();
			addPanelAttach.Save(DBConn, DB_Attach);
			// One commit covers the person, the record, the convictions and the attachments; the
			// rollback below can undo them all only if DBConn has auto-commit off.
			DBConn.commit();
		} catch (SQLException | ParseException e) {
			Service.WriteLog("KDL_ANK_003", "pnlAnketa " + sShifr, e.getMessage());
			try {
				DBConn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			JOptionPane.showMessageDialog(this, "Ошибка записи в БД " + e.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
			return false;
		}
		// After success the record id is published, the components are refreshed from the
		// normalised values, and the snapshot is reset so the form counts as unchanged.
		sIdCandADD = sIdCand;
		WriteFields();
		sMasInitStart = sMasFields.clone();
		// In mode "1", dlgKDList.ChangeSubjVidv is called with the same connection and union; the
		// three static change flags are raised in every mode.
		if ("1".equals(sMode)) dlgKDList.ChangeSubjVidv(DBConn, sIdUnion);
		dlgKDList.bChangeDI = true;
		dlgKDList.bChange145 = true;
		dlgKDList.bChange311 = true;
		return true;
	}
}
