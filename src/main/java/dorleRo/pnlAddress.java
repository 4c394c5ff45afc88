/*
 * Collects a residence address in three inputs: a two-character subject code, a wrapping area for
 * the publishable part (subject, district, locality) and one for the rest. The button opens the
 * territory tree window frGetTerrTree. When that window closes with bOk set, SetTerritory queries
 * the database for the chosen territory and fills the code and the publishable address. The
 * street, house and flat part is only typed by hand.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.MatteBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.kdService;

/**
 * Адрес места жительства: код субъекта РФ, часть адреса, которую можно опубликовать (субъект,
 * район, населенный пункт), и остальная часть. Кнопка выбирает территорию из справочника.
 */
@SuppressWarnings("serial")
public class pnlAddress extends JPanel {

	public JTextField textFieldSubjRF;
	public JTextArea textAreaNekonfAdr;
	public JTextArea textAreaKonfAdr;
	public JButton btnTerr;
	public JLabel lblSubjRF;
	public JLabel lblNekonfAdr;
	public JLabel lblKonfAdr;
	/**
	 * Holds the most recently opened territory window; SetTerritory reads its selected ids, so it
	 * must be the window whose closing triggered the call.
	 */
	private frGetTerrTree frameGetTerrTree;
	private kdService Service = new kdService();

	public pnlAddress(final Connection DBConn, final String sIdUnion, String sMode) {
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Only the middle column with the inputs grows; the labels and the button keep their
		// width.
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0};
		setLayout(gridBagLayout);

		lblSubjRF = new JLabel("Код субъекта РФ:");
		GridBagConstraints gbc_lblSubjRF = new GridBagConstraints();
		gbc_lblSubjRF.anchor = GridBagConstraints.EAST;
		gbc_lblSubjRF.insets = new Insets(0, 0, 5, 5);
		add(lblSubjRF, gbc_lblSubjRF);

		textFieldSubjRF = new JTextField();
		// The filter set on the next line caps this field at 2 characters.
		textFieldSubjRF.setPreferredSize(new Dimension(40, 25));
		((AbstractDocument) textFieldSubjRF.getDocument()).setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
		GridBagConstraints gbc_textFieldSubjRF = new GridBagConstraints();
		gbc_textFieldSubjRF.anchor = GridBagConstraints.WEST;
		gbc_textFieldSubjRF.insets = new Insets(0, 0, 5, 5);
		gbc_textFieldSubjRF.gridx = 1;
		add(textFieldSubjRF, gbc_textFieldSubjRF);

		btnTerr = new JButton("Выбрать территорию");
		btnTerr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				frameGetTerrTree = new frGetTerrTree(DBConn, sIdUnion);
				// DISPOSE_ON_CLOSE makes windowClosed fire when the user closes the window; a
				// window that is only hidden would never reach the listener below.
				frameGetTerrTree.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frameGetTerrTree.setLocationRelativeTo(null);
				frameGetTerrTree.addWindowListener(new WindowAdapter() {
					public void windowClosed(WindowEvent ev) {
						// Runs after the selection window is disposed, and only when the user
						// confirmed; cancelling leaves both fields unchanged.
						if (frameGetTerrTree.bOk) SetTerritory(DBConn, sIdUnion);
					}
				});
				frameGetTerrTree.setVisible(true);
			}
		});
		GridBagConstraints gbc_btnTerr = new GridBagConstraints();
		gbc_btnTerr.insets = new Insets(0, 0, 5, 0);
		gbc_btnTerr.gridx = 2;
		add(btnTerr, gbc_btnTerr);

		lblNekonfAdr = new JLabel("<html>Адрес (субъект, район,<br>населенный пункт):</html>");
		GridBagConstraints gbc_lblNekonfAdr = new GridBagConstraints();
		gbc_lblNekonfAdr.anchor = GridBagConstraints.EAST;
		gbc_lblNekonfAdr.insets = new Insets(0, 0, 5, 5);
		gbc_lblNekonfAdr.gridy = 1;
		add(lblNekonfAdr, gbc_lblNekonfAdr);

		textAreaNekonfAdr = new JTextArea(2, 30);
		textAreaNekonfAdr.setLineWrap(true);
		textAreaNekonfAdr.setWrapStyleWord(true);
		textAreaNekonfAdr.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
		GridBagConstraints gbc_textAreaNekonfAdr = new GridBagConstraints();
		// Spans columns 1 and 2, so the area also extends under the button.
		gbc_textAreaNekonfAdr.gridwidth = 2;
		gbc_textAreaNekonfAdr.fill = GridBagConstraints.BOTH;
		gbc_textAreaNekonfAdr.insets = new Insets(0, 0, 5, 0);
		gbc_textAreaNekonfAdr.gridx = 1;
		gbc_textAreaNekonfAdr.gridy = 1;
		add(textAreaNekonfAdr, gbc_textAreaNekonfAdr);

		lblKonfAdr = new JLabel("<html>Улица, дом,<br>квартира:</html>");
		GridBagConstraints gbc_lblKonfAdr = new GridBagConstraints();
		gbc_lblKonfAdr.anchor = GridBagConstraints.EAST;
		gbc_lblKonfAdr.insets = new Insets(0, 0, 0, 5);
		gbc_lblKonfAdr.gridy = 2;
		add(lblKonfAdr, gbc_lblKonfAdr);

		textAreaKonfAdr = new JTextArea(2, 30);
		textAreaKonfAdr.setLineWrap(true);
		textAreaKonfAdr.setWrapStyleWord(true);
		textAreaKonfAdr.setBorder(new MatteBorder(1, 1, 1, 1, kdService.colorBorderField));
		GridBagConstraints gbc_textAreaKonfAdr = new GridBagConstraints();
		gbc_textAreaKonfAdr.gridwidth = 2;
		gbc_textAreaKonfAdr.fill = GridBagConstraints.BOTH;
		gbc_textAreaKonfAdr.gridx = 1;
		gbc_textAreaKonfAdr.gridy = 2;
		add(textAreaKonfAdr, gbc_textAreaKonfAdr);
	}

	/** Код субъекта выборов и наименования всех уровней выбранной территории (субъект, район, населенный пункт). */
	private void SetTerritory(Connection DBConn, String sIdUnion) {
		try {
			// Goes from T_UNION to VBRS for SUBJCOD, takes NDNAME from the CLSTERR row with that
			// subject code, and takes NAME2..NAME6 from the CLSTERR row whose VRN is the chosen
			// territory id. Only the first result row is used.
			PreparedStatement pSQL = DBConn.prepareStatement("Select V.SUBJCOD, C.NDNAME, T.NAME2, T.NAME3, T.NAME4, T.NAME5, T.NAME6 From VBRS V, T_UNION U, CLSTERR C, "
					+ "CLSTERR T Where U.IDUNION = ? and V.IDVBR = U.IDVBR and C.SUBJCODE = V.SUBJCOD and T.VRN = ?");
			pSQL.setString(1, sIdUnion);
			// Binds the deepest chosen level: sId6, or sId4 when sId6 is empty.
			pSQL.setString(2, "".equals(frameGetTerrTree.sId6) ? frameGetTerrTree.sId4 : frameGetTerrTree.sId6);
			ResultSet rs = pSQL.executeQuery();
			// With no matching row, both fields keep their previous text.
			if (rs.next()) {
				textFieldSubjRF.setText(rs.getString(1));
				String sAdr = rs.getString(2);
				// Columns 3..7 (NAME2..NAME6) are appended with ", " only when they are non-null
				// and non-empty. Example: NDNAME "A", NAME2 "B", NAME3 null, NAME4 "C", NAME5 and
				// NAME6 empty gives "A, B, C".
				for (int i = 3; i <= 7; i++) if (rs.getString(i) != null && !"".equals(rs.getString(i))) sAdr += ", " + rs.getString(i);
				textAreaNekonfAdr.setText(sAdr);
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_ADR_001", "pnlAddress", e.getMessage());
			e.printStackTrace();
		}
	}
}
