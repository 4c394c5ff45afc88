/*
 * Builds a wait window shown while a data transfer file is written. It has a read-only field for
 * the file name and a full-width progress bar below it. It has no buttons or listeners; the caller
 * fills textField1 and drives progressBar through the public fields.
 */
package dorleRo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import kdFuncLbr.kdService;

/**
 * Окно ожидания формирования файла переноса данных; вызывающий закрывает его, установив bClose.
 */
@SuppressWarnings("serial")
public class frWaitExport extends JFrame {

	public JProgressBar progressBar;
	public JTextField textField1;
	public boolean bClose = false;

	public frWaitExport() {
		setTitle("Формирование данных");
		setBounds(100, 100, 600, 150);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Column 0 keeps the "Файл:" label at its natural width, and column 1 with the field
		// absorbs the extra width.
		gbl_contentPane.columnWeights = new double[]{0.0, 1.0};
		contentPane.setLayout(gbl_contentPane);

		JLabel lblFile = new JLabel("Файл:");
		GridBagConstraints gbc_lblFile = new GridBagConstraints();
		gbc_lblFile.insets = new Insets(0, 0, 10, 5);
		contentPane.add(lblFile, gbc_lblFile);

		textField1 = new JTextField();
		// Read-only, so the file path shown comes only from code.
		textField1.setEditable(false);
		GridBagConstraints gbc_textField1 = new GridBagConstraints();
		gbc_textField1.fill = GridBagConstraints.HORIZONTAL;
		gbc_textField1.insets = new Insets(0, 0, 10, 0);
		gbc_textField1.gridx = 1;
		contentPane.add(textField1, gbc_textField1);

		progressBar = new JProgressBar();
		progressBar.setPreferredSize(new Dimension(400, 25));
		GridBagConstraints gbc_progressBar = new GridBagConstraints();
		// Spanning both columns lets the bar run under both the label and the field.
		gbc_progressBar.gridwidth = 2;
		gbc_progressBar.fill = GridBagConstraints.HORIZONTAL;
		gbc_progressBar.gridy = 1;
		contentPane.add(progressBar, gbc_progressBar);
		new kdService().SetCustomControlView(this);
	}
}
