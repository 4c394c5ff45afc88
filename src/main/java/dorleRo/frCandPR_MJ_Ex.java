/*
 * Hosts a pnlAnketa for candidate sIdCand of list sShifr. OK closes the window only when the
 * panel's Save returns true. Escape presses the panel's own "Выход" button, so closing is left to
 * the listeners on that button.
 */
package dorleRo;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.sql.Connection;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

/**
 * Анкета кандидата списка sShifr в отдельном окне: "Сохранить" сохраняет анкету и закрывает окно;
 * "Выход" окно не закрывает - это делает вызывающий, спросив о несохраненных изменениях.
 */
@SuppressWarnings("serial")
public class frCandPR_MJ_Ex extends JFrame {

	public pnlAnketa addPanelAnketa;

	public frCandPR_MJ_Ex(Connection DBConn, Connection DB_Attach, String sIdUnion, String sIdCand, String sIdCandCopy, String sUser, String sShifr) {
		setIconImage(Toolkit.getDefaultToolkit().getImage(frCandPR_MJ_Ex.class.getResource("/dorleRo/images/pfr64.jpg")));
		setTitle(new kdService().GetNameFromShifr(sShifr, "0") + ": анкета кандидата");
		setBounds(100, 100, 950, 670);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPane.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPane);
		addPanelAnketa = new pnlAnketa(DBConn, DB_Attach, sIdUnion, sIdCand, sIdCandCopy, "", sUser, sShifr, "0");
		contentPane.add(addPanelAnketa, BorderLayout.CENTER);
		addPanelAnketa.btnOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// A failed save keeps the window open, so the entered data is not lost.
				if (addPanelAnketa.Save()) dispose();
			}
		});
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has focus. doClick runs the
		// same listeners as a mouse press on "Выход".
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ClickESC");
		getRootPane().getActionMap().put("ClickESC", new AbstractAction() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				addPanelAnketa.btnExit.doClick();
			}
		});
	}
}
