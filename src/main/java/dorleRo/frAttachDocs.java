/*
 * Wraps a pnlAttach in EDIT mode for one person's attached documents of category sShifr. "OK"
 * saves through the panel, commits DBConn, sets bOK and closes. "Выход" closes without saving.
 */
package dorleRo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

/**
 * Прикрепленные документы лица категории sShifr: "OK" сохраняет изменения (bOK = true).
 */
@SuppressWarnings("serial")
public class frAttachDocs extends JFrame {

	/**
	 * True only after both Save and the commit succeed. Callers check it once the window is
	 * closed.
	 */
	public boolean bOK = false;
	public pnlAttach addPanelAttach;
	public JButton btnOK;
	private kdService Service = new kdService();

	public frAttachDocs(final Connection DBConn, final Connection DB_Attach, String sIdUnion, String sShifr, String sIdDoverUpol, UUID IdPersona, String sMode) {
		setTitle("Прикрепленные документы");
		setBounds(100, 100, 800, 450);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 5));
		setContentPane(contentPane);
		// A null person is passed to the panel as an empty string.
		addPanelAttach = new pnlAttach(DBConn, DB_Attach, sIdUnion, IdPersona == null ? "" : IdPersona.toString(), "", sShifr, "EDIT");
		contentPane.add(addPanelAttach, BorderLayout.CENTER);
		JPanel panelButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		contentPane.add(panelButtons, BorderLayout.SOUTH);
		btnOK = new JButton("OK");
		btnOK.setPreferredSize(new Dimension(110, 30));
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Save runs before the commit, so if either throws, bOK stays false. The
					// window then stays open and the error text is shown.
					addPanelAttach.Save(DBConn, DB_Attach);
					DBConn.commit();
					bOK = true;
					dispose();
				} catch (SQLException ex) {
					Service.WriteLog("KDL_ATTDOCS_001", "frAttachDocs", ex.getMessage());
					JOptionPane.showMessageDialog(frAttachDocs.this, "Ошибка записи в БД " + ex.getMessage(), "Ошибка", JOptionPane.PLAIN_MESSAGE);
				}
			}
		});
		panelButtons.add(btnOK);
		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		panelButtons.add(btnExit);
		Service.SetCustomControlView(this);
	}
}
