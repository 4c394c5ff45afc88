/*
 * Shows a small wait window for a running data import, with a status label, a progress bar and a
 * "Отменить" button. The caller drives the public progressBar and btnCancel fields. Pressing the
 * button only sets the shared static flag clMergeDataToMainDB.bCancel and changes the label text;
 * stopping the import depends on code that reads that flag.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

/**
 * Окно ожидания импорта и сохранения данных; "Отменить" прерывает идущий импорт. Вызывающий
 * закрывает окно, установив bClose.
 */
@SuppressWarnings("serial")
public class frWaitControl extends JFrame {

	public JProgressBar progressBar;
	public JButton btnCancel;
	public boolean bClose = false;

	public frWaitControl() {
		setTitle("Подождите");
		setBounds(100, 100, 500, 150);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Column 0 with the progress bar takes all extra width, and column 1 keeps the button at
		// its preferred size.
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		final JLabel lblWait = new JLabel("Выполняется обработка данных...");
		GridBagConstraints gbc_lblWait = new GridBagConstraints();
		gbc_lblWait.anchor = GridBagConstraints.WEST;
		gbc_lblWait.insets = new Insets(0, 0, 10, 0);
		// The label spans both columns of row 0, above the bar and the button.
		gbc_lblWait.gridwidth = 2;
		contentPane.add(lblWait, gbc_lblWait);

		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(300, 25));
		GridBagConstraints gbc_progressBar = new GridBagConstraints();
		gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar.insets = new Insets(0, 0, 0, 5);
		gbc_progressBar.gridy = 1;
		contentPane.add(progressBar, gbc_progressBar);

		btnCancel = new JButton("Отменить");
		btnCancel.setPreferredSize(new Dimension(110, 30));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This static flag is shared with the import code, and setting it only requests a
				// stop; the new label text shows the user that the request was taken.
				clMergeDataToMainDB.bCancel = true;
				lblWait.setText("Импорт прерывается...");
			}
		});
		GridBagConstraints gbc_btnCancel = new GridBagConstraints();
		gbc_btnCancel.gridx = 1;
		gbc_btnCancel.gridy = 1;
		contentPane.add(btnCancel, gbc_btnCancel);
		// Called last, after every component is in the content pane.
		new kdService().SetCustomControlView(this);
	}
}
