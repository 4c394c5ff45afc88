/*
 * Offers the categories of one application in a combo box and writes the records of the chosen
 * category, through clKandList.Write, into a directory the user picks. The shifrs list runs
 * parallel to the combo box: item i shows the display name of shifrs.get(i), so the selected index
 * maps back to its code.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

/**
 * Машиночитаемые формы: записи выбранной категории заявки в файлах каталога KandList.
 */
@SuppressWarnings("serial")
public class frViewOtchetMach extends JFrame {

	public JComboBox<String> comboBoxShifr;
	public JButton btnSave;
	/**
	 * Holds the codes in the same order as the combo box items. Both are filled in one loop and
	 * must stay aligned.
	 */
	private List<String> shifrs = new ArrayList<String>();
	private kdService Service = new kdService();

	public frViewOtchetMach(final Connection DBConn, String[] sMasShifrs, final String sIdUnion, final String sPath) {
		setTitle("Машиночитаемые формы");
		setBounds(100, 100, 600, 160);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0};
		contentPane.setLayout(gbl_contentPane);

		JLabel lblShifr = new JLabel("Категория:");
		GridBagConstraints gbc_lblShifr = new GridBagConstraints();
		gbc_lblShifr.insets = new Insets(0, 0, 10, 5);
		contentPane.add(lblShifr, gbc_lblShifr);

		comboBoxShifr = new JComboBox<String>();
		for (String s : sMasShifrs) {
			// An empty code ends the list, and code DI is left out of both the list and the combo
			// box, so their indices shift together. For example, codes [137, DI, 148, ""] give
			// items for 137 and 148 at indices 0 and 1.
			if ("".equals(s)) break;
			if ("DI".equals(s)) continue;
			shifrs.add(s);
			comboBoxShifr.addItem(Service.GetNameFromShifr(s, "0"));
		}
		GridBagConstraints gbc_comboBoxShifr = new GridBagConstraints();
		gbc_comboBoxShifr.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBoxShifr.insets = new Insets(0, 0, 10, 0);
		gbc_comboBoxShifr.gridx = 1;
		contentPane.add(comboBoxShifr, gbc_comboBoxShifr);

		btnSave = new JButton("Сохранить");
		btnSave.setPreferredSize(new Dimension(110, 30));
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// An index of -1 means the combo box is empty, for example when the list held only
				// DI or began with an empty code.
				if (comboBoxShifr.getSelectedIndex() < 0) {
					JOptionPane.showMessageDialog(frViewOtchetMach.this, "Нет категорий для сохранения", "Внимание", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The chooser opens at sPath.
				JFileChooser fileopen = new JFileChooser(sPath);
				fileopen.setDialogTitle("Выберите каталог для сохранения файлов");
				fileopen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fileopen.showDialog(frViewOtchetMach.this, "Выбрать") != JFileChooser.APPROVE_OPTION) return;
				try {
					// Passes null as the second connection, along with the chosen category code.
					// The returned File is the path reported to the user.
					File fCatalog = new clKandList().Write(DBConn, null, sIdUnion, shifrs.get(comboBoxShifr.getSelectedIndex()), fileopen.getSelectedFile());
					JOptionPane.showMessageDialog(frViewOtchetMach.this, "Файлы сохранены в каталоге\n" + fCatalog.getPath(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
				} catch (SQLException | IOException ex) {
					// Logged and reported, and the window stays open.
					Service.WriteLog("KDL_MACH_001", "frViewOtchetMach", ex.getMessage());
					JOptionPane.showMessageDialog(frViewOtchetMach.this, "Файлы не сохранены: " + ex.getMessage(), "Ошибка", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnSave = new GridBagConstraints();
		gbc_btnSave.anchor = GridBagConstraints.EAST;
		gbc_btnSave.gridx = 1;
		gbc_btnSave.gridy = 1;
		contentPane.add(btnSave, gbc_btnSave);
		Service.SetCustomControlView(this);
	}
}
