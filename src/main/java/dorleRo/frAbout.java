/*
 * Shows the program title, the version string and the election campaigns stored in VBRS, ordered
 * by voting date. The campaign list is built as a single HTML label. A query failure is logged,
 * and the label then shows only its heading.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

/**
 * О программе: наименование, версия и избирательные кампании в БД.
 */
@SuppressWarnings("serial")
public class frAbout extends JFrame {

	/**
	 * Version text shown in the window.
	 */
	public static final String sVersion = "1.0";
	public JLabel lblVib;

	public frAbout(Connection DBConn) {
		setTitle("О программе");
		setBounds(100, 100, 560, 260);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{1.0};
		// Only row 2, the campaign list, takes extra height, which keeps the close button at the
		// bottom of the window.
		gbl_contentPane.rowWeights = new double[]{0.0, 0.0, 1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		// The HTML label lets the long title be centered and bold.
		JLabel lblName = new JLabel("<html><center><b>Подготовка документов для выдвижения кандидатов</b></center></html>");
		GridBagConstraints gbc_lblName = new GridBagConstraints();
		gbc_lblName.insets = new Insets(0, 0, 10, 0);
		contentPane.add(lblName, gbc_lblName);

		JLabel lblVersion = new JLabel("Версия " + sVersion);
		GridBagConstraints gbc_lblVersion = new GridBagConstraints();
		gbc_lblVersion.insets = new Insets(0, 0, 10, 0);
		gbc_lblVersion.gridy = 1;
		contentPane.add(lblVersion, gbc_lblVersion);

		StringBuilder sb = new StringBuilder("<html>Избирательные кампании в базе данных:");
		try {
			PreparedStatement pSQL = DBConn.prepareStatement("Select NAMEVIB From VBRS Order By DATEGOL");
			ResultSet rs = pSQL.executeQuery();
			while (rs.next()) sb.append("<br>").append(rs.getString(1));
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			new kdService().WriteLog("KDL_ABOUT_001", "frAbout", e.getMessage());
		}
		lblVib = new JLabel(sb.append("</html>").toString());
		GridBagConstraints gbc_lblVib = new GridBagConstraints();
		// The list is pinned to the top left of its stretched cell.
		gbc_lblVib.anchor = GridBagConstraints.NORTHWEST;
		gbc_lblVib.gridy = 2;
		contentPane.add(lblVib, gbc_lblVib);

		JButton btnClose = new JButton("Закрыть");
		btnClose.setPreferredSize(new Dimension(110, 30));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnClose = new GridBagConstraints();
		gbc_btnClose.anchor = GridBagConstraints.EAST;
		gbc_btnClose.gridy = 3;
		contentPane.add(btnClose, gbc_btnClose);
		new kdService().SetCustomControlView(this);
	}
}
