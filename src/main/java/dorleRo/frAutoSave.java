/*
 * Edits the autosave settings in KD_CONFIG. The first row's AUTODELAY fills the minutes field and
 * PRNOTSAVE sets the check box, where "1" means autosave is off. On OK the input is checked, both
 * values are written back and committed, bOK is set and the window closes. "Выход" closes without
 * writing.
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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AbstractDocument;

import kdFuncLbr.DocumentSizeFilter;
import kdFuncLbr.kdService;

/**
 * Настройки автосохранения: период (минуты) и отключение (KD_CONFIG.AUTODELAY, PRNOTSAVE).
 */
@SuppressWarnings("serial")
public class frAutoSave extends JFrame {

	/**
	 * Becomes true only after the update is committed.
	 */
	public boolean bOK = false;
	public JTextField textFieldDelay;
	public JCheckBox chckbxNotSave;
	public JButton btnOK;
	private kdService Service = new kdService();

	public frAutoSave(final Connection DBConn, String sBackupCatalog) {
		setTitle("Дополнительные настройки");
		setBounds(100, 100, 560, 200);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// The middle column takes the extra width, so the field stays left-aligned and OK sits at
		// its right edge next to "Выход".
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		JLabel lblDelay = new JLabel("Период автосохранения, мин.:");
		GridBagConstraints gbc_lblDelay = new GridBagConstraints();
		gbc_lblDelay.anchor = GridBagConstraints.EAST;
		gbc_lblDelay.insets = new Insets(0, 0, 5, 5);
		contentPane.add(lblDelay, gbc_lblDelay);

		textFieldDelay = new JTextField();
		textFieldDelay.setPreferredSize(new Dimension(80, 25));
		((AbstractDocument) textFieldDelay.getDocument()).setDocumentFilter(new DocumentSizeFilter(5, false, false, true));
		GridBagConstraints gbc_textFieldDelay = new GridBagConstraints();
		gbc_textFieldDelay.anchor = GridBagConstraints.WEST;
		gbc_textFieldDelay.insets = new Insets(0, 0, 5, 0);
		gbc_textFieldDelay.gridx = 1;
		contentPane.add(textFieldDelay, gbc_textFieldDelay);

		chckbxNotSave = new JCheckBox("Не выполнять автосохранение");
		GridBagConstraints gbc_chckbxNotSave = new GridBagConstraints();
		gbc_chckbxNotSave.anchor = GridBagConstraints.WEST;
		gbc_chckbxNotSave.gridwidth = 2;
		gbc_chckbxNotSave.insets = new Insets(0, 0, 5, 0);
		gbc_chckbxNotSave.gridy = 1;
		contentPane.add(chckbxNotSave, gbc_chckbxNotSave);

		// The backup catalog is shown for information only; nothing here writes it.
		JLabel lblCatalog = new JLabel("Каталог резервных копий: " + sBackupCatalog);
		GridBagConstraints gbc_lblCatalog = new GridBagConstraints();
		gbc_lblCatalog.anchor = GridBagConstraints.WEST;
		gbc_lblCatalog.gridwidth = 3;
		gbc_lblCatalog.insets = new Insets(0, 0, 10, 0);
		gbc_lblCatalog.gridy = 2;
		contentPane.add(lblCatalog, gbc_lblCatalog);

		try {
			// Only the first row is read. With an empty table the field stays blank and the box
			// unticked.
			PreparedStatement pSQL = DBConn.prepareStatement("Select AUTODELAY, PRNOTSAVE From KD_CONFIG");
			ResultSet rs = pSQL.executeQuery();
			if (rs.next()) {
				// A null AUTODELAY shows as an empty field.
				textFieldDelay.setText(rs.getString(1) == null ? "" : rs.getString(1));
				// Any value other than "1", including null, leaves the box unticked.
				chckbxNotSave.setSelected("1".equals(rs.getString(2)));
			}
			rs.close();
			pSQL.close();
		} catch (SQLException e) {
			Service.WriteLog("KDL_AUTOSAVE_001", "frAutoSave", e.getMessage());
		}

		btnOK = new JButton("OK");
		btnOK.setPreferredSize(new Dimension(110, 30));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String sDelay = textFieldDelay.getText().trim();
				// While autosave is on, the period must be non-empty and above zero: "0" and ""
				// are rejected, "15" is accepted. With the box ticked, any period passes,
				// including an empty one.
				if (!chckbxNotSave.isSelected() && ("".equals(sDelay) || Integer.parseInt(sDelay) <= 0)) {
					JOptionPane.showMessageDialog(frAutoSave.this, "Период автосохранения должен быть целым положительным числом минут", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				try {
					// The update has no WHERE clause, so it sets these two columns in every
					// KD_CONFIG row.
					PreparedStatement pSQL = DBConn.prepareStatement("Update KD_CONFIG Set AUTODELAY = ?, PRNOTSAVE = ?");
					// An empty field is stored as NULL, otherwise as an integer: "15" becomes 15.
					// A ticked box with an empty field stores NULL and "1".
					pSQL.setObject(1, "".equals(sDelay) ? null : Integer.valueOf(sDelay));
					pSQL.setString(2, chckbxNotSave.isSelected() ? "1" : "0");
					pSQL.executeUpdate();
					pSQL.close();
					// The commit precedes setting bOK, so the flag is set only once the change is
					// committed.
					DBConn.commit();
					bOK = true;
					dispose();
				} catch (SQLException ex) {
					Service.WriteLog("KDL_AUTOSAVE_002", "frAutoSave", ex.getMessage());
					// On failure the window stays open with the entered values, so the user can
					// retry.
					JOptionPane.showMessageDialog(frAutoSave.this, "Настройки не сохранены: " + ex.getMessage(), "Ошибка", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnOK = new GridBagConstraints();
		gbc_btnOK.anchor = GridBagConstraints.EAST;
		gbc_btnOK.insets = new Insets(0, 0, 0, 5);
		gbc_btnOK.gridx = 1;
		gbc_btnOK.gridy = 3;
		contentPane.add(btnOK, gbc_btnOK);

		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 3;
		contentPane.add(btnExit, gbc_btnExit);
		Service.SetCustomControlView(this);
	}
}
