/*
 * Looks for the prepared-files directory under a given folder and, if one is found, lists its
 * files and lets the user load them into the application over two connections. After Load returns,
 * the handler commits DB_Attach and then DBConn. Any SQL or I/O failure along the way triggers a
 * rollback of both. bOK tells the caller that a load went through.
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

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.FilenameUtils;

import kdFuncLbr.kdService;

/**
 * Импорт данных заявки из подготовленных файлов (каталог KandList).
 */
@SuppressWarnings("serial")
public class frLoadTxtFiles extends JFrame {

	/**
	 * Set only after both commits have succeeded.
	 */
	public boolean bOK = false;
	public JButton btnLoad;
	public JTextArea textAreaFiles;
	private kdService Service = new kdService();
	private clKandList KandList = new clKandList();

	public frLoadTxtFiles(final Connection DBConn, final Connection DB_Attach, String[] sMasShifrs, final String sIdUnion, String sFolder) {
		setTitle("Импорт данных из подготовленных файлов");
		setBounds(100, 100, 600, 400);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0};
		gbl_contentPane.rowWeights = new double[]{1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		textAreaFiles = new JTextArea();
		textAreaFiles.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textAreaFiles);
		scrollPane.setPreferredSize(new Dimension(200, 100));
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		contentPane.add(scrollPane, gbc_scrollPane);

		// A null result disables the load button, and the constructor then stops after reporting
		// that no prepared files exist.
		final File fCatalog = KandList.Find(new File(sFolder));
		btnLoad = new JButton("Загрузить");
		btnLoad.setPreferredSize(new Dimension(110, 30));
		btnLoad.setEnabled(fCatalog != null);
		btnLoad.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The row count returned by Load appears in the confirmation message.
					int nRows = KandList.Load(DBConn, DB_Attach, sIdUnion, fCatalog);
					// The commits run only after Load returns, the attached database first. An
					// exception from Load or from either commit falls through to the rollbacks.
					DB_Attach.commit();
					DBConn.commit();
					bOK = true;
					JOptionPane.showMessageDialog(frLoadTxtFiles.this, "Данные загружены, строк: " + nRows, "Внимание", JOptionPane.INFORMATION_MESSAGE);
					dispose();
				} catch (SQLException | IOException ex) {
					// Both rollbacks share one try, so if the first one throws, the second is
					// skipped and the error is only printed.
					try {
						DBConn.rollback();
						DB_Attach.rollback();
					} catch (SQLException ex2) {
						ex2.printStackTrace();
					}
					Service.WriteLog("KDL_LOAD_001", "frLoadTxtFiles", ex.getMessage());
					JOptionPane.showMessageDialog(frLoadTxtFiles.this, "Данные не загружены: " + ex.getMessage(), "Ошибка", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		GridBagConstraints gbc_btnLoad = new GridBagConstraints();
		gbc_btnLoad.insets = new Insets(0, 0, 0, 5);
		gbc_btnLoad.gridx = 1;
		gbc_btnLoad.gridy = 1;
		contentPane.add(btnLoad, gbc_btnLoad);

		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 1;
		contentPane.add(btnExit, gbc_btnExit);
		Service.SetCustomControlView(this);

		// With no directory, both the text area and a message box say so, and the file listing is
		// skipped. A null parent centres the dialog on the screen.
		if (fCatalog == null) {
			textAreaFiles.setText("В каталоге " + sFolder + " нет подготовленных файлов.");
			JOptionPane.showMessageDialog(null, "В каталоге " + sFolder + " нет подготовленных файлов (каталог KandList).", "Внимание", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		StringBuilder sb = new StringBuilder("Будут загружены данные из каталога " + fCatalog.getPath() + ":\n");
		try {
			// For each .txt file, the count shown is one less than the number of entries ReadFile
			// returns, so a file read as 11 entries shows 10. The extension test is
			// case-sensitive, so a file ending in TXT is listed as an attached document.
			for (File file : fCatalog.listFiles()) {
				if ("txt".equals(FilenameUtils.getExtension(file.getName()))) {
					sb.append(file.getName()).append(": строк ").append(KandList.ReadFile(file).size() - 1).append("\n");
				} else {
					sb.append(file.getName()).append(": прикрепленный документ\n");
				}
			}
		} catch (IOException e) {
			// A read error ends the listing and appends its message. Files listed before the error
			// stay in the text.
			sb.append(e.getMessage());
		}
		textAreaFiles.setText(sb.toString());
	}
}
