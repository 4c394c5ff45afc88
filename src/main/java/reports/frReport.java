/*
 * Shows an HTML string read-only in a scrollable editor pane, with a button that writes that same
 * string to a file as UTF-8 and a button that disposes the window. The save action reads the
 * public sHtml field and the window title when clicked, not when the window is built. The static
 * Html builds a document of this kind from a title, a header fragment and rows, and Esc escapes
 * the text placed in it. The top panel starts hidden, so by default the window shows the document
 * and the two buttons.
 */
package reports;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.FileUtils;

import kdFuncLbr.kdService;
import kdTools.fnc;

/**
 * Окно просмотра документа HTML с сохранением в файл (по умолчанию в каталог данных sPath).
 */
@SuppressWarnings("serial")
public class frReport extends JFrame {

	public JEditorPane editorPane;
	public JPanel panelTop = new JPanel();
	/**
	 * The save action writes this field as it stands at click time, not the pane's text, which
	 * JEditorPane would return regenerated by its HTML kit. A value assigned here after
	 * construction is saved while the pane still shows the original.
	 */
	public String sHtml;
	private kdService Service = new kdService();

	public frReport(final String sTitle, String sHtmlPrm, final String sPath) {
		sHtml = sHtmlPrm;
		setTitle(sTitle);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 900, 650);
		JPanel contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		GridBagLayout gbl_contentPane = new GridBagLayout();
		// Only column 0 and row 1 take extra space, so the scroll pane stretches and the two
		// buttons stay packed at the bottom right in columns 1 and 2.
		gbl_contentPane.columnWeights = new double[]{1.0, 0.0, 0.0};
		gbl_contentPane.rowWeights = new double[]{0.0, 1.0, 0.0};
		contentPane.setLayout(gbl_contentPane);

		// Row 0 has weight 0, so once shown this panel takes only its preferred height above the
		// document.
		panelTop.setVisible(false);
		GridBagConstraints gbc_panelTop = new GridBagConstraints();
		gbc_panelTop.gridwidth = 3;
		gbc_panelTop.fill = GridBagConstraints.BOTH;
		contentPane.add(panelTop, gbc_panelTop);

		editorPane = new JEditorPane("text/html", sHtml);
		editorPane.setEditable(false);
		// Moves the caret to the start so the view opens at the top of the document rather than
		// wherever setting the text left it.
		editorPane.setCaretPosition(0);
		GridBagConstraints gbc_scrollPane = new GridBagConstraints();
		gbc_scrollPane.gridwidth = 3;
		gbc_scrollPane.fill = GridBagConstraints.BOTH;
		gbc_scrollPane.insets = new Insets(0, 0, 5, 0);
		gbc_scrollPane.gridy = 1;
		JScrollPane scrollPane = new JScrollPane(editorPane);
		// A small preferred size keeps a long document from driving the layout; the weights then
		// stretch the pane over whatever space the window has.
		scrollPane.setPreferredSize(new Dimension(200, 100));
		contentPane.add(scrollPane, gbc_scrollPane);

		JButton btnSave = new JButton("Сохранить");
		btnSave.setPreferredSize(new Dimension(110, 30));
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File fCatalog = new File(sPath);
				JFileChooser fileSave = new JFileChooser(fCatalog);
				// The suggested name is the current title after ReplaceNotAllowedPathCharacter,
				// plus ".html", inside sPath; a title changed after construction therefore changes
				// the name.
				fileSave.setSelectedFile(new File(fCatalog, new fnc().ReplaceNotAllowedPathCharacter(getTitle()) + ".html"));
				if (fileSave.showSaveDialog(frReport.this) == JFileChooser.APPROVE_OPTION) {
					try {
						// Commons IO overwrites an existing file and creates missing parent
						// folders; the chooser does not ask before replacing.
						FileUtils.writeStringToFile(fileSave.getSelectedFile(), sHtml, StandardCharsets.UTF_8);
						JOptionPane.showMessageDialog(frReport.this, "Документ сохранен в файле\n" + fileSave.getSelectedFile().getPath(), "Внимание", JOptionPane.INFORMATION_MESSAGE);
					} catch (IOException ex) {
						// On failure the error is logged under a fixed code and shown, and the
						// window stays open so the user can pick another file.
						Service.WriteLog("KDL_RPT_001", "frReport", ex.getMessage());
						JOptionPane.showMessageDialog(frReport.this, "Документ не сохранен: " + ex.getMessage(), "Ошибка", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		});
		GridBagConstraints gbc_btnSave = new GridBagConstraints();
		gbc_btnSave.insets = new Insets(0, 0, 0, 5);
		gbc_btnSave.gridx = 1;
		gbc_btnSave.gridy = 2;
		contentPane.add(btnSave, gbc_btnSave);

		JButton btnExit = new JButton("Выход");
		btnExit.setPreferredSize(new Dimension(110, 30));
		btnExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		GridBagConstraints gbc_btnExit = new GridBagConstraints();
		gbc_btnExit.gridx = 2;
		gbc_btnExit.gridy = 2;
		contentPane.add(btnExit, gbc_btnExit);
		Service.SetCustomControlView(this);
	}

	/** Документ HTML: заголовок, строки сведений, таблица (или слова о пустом списке). */
	public static String Html(String sTitle, String sHeader, java.util.List<String[]> rows) {
		// The first row is the column header row and each later row is a data row, numbered by its
		// index in the list: rows {"Name","Age"}, {"A","3"} give a header "№ п/п | Name | Age" and
		// one line "1 | A | 3". The title is escaped, but sHeader is appended as given so callers
		// can pass markup. Cells are not padded, so rows of different lengths give ragged lines.
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>" + Esc(sTitle) + "</title></head><body>");
		sb.append("<h3 align=\"center\">").append(Esc(sTitle)).append("</h3>").append(sHeader);
		// An empty list and a list holding only the header row both produce the empty-list
		// paragraph instead of a table.
		if (rows.size() < 2) {
			sb.append("<p>Список пуст.</p>");
		} else {
			sb.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">");
			for (int i = 0; i < rows.size(); i++) {
				// The header row gets the numbering column heading; each data row gets its own
				// index, which starts at 1 because the header has index 0.
				sb.append("<tr>").append(i == 0 ? "<th>№ п/п</th>" : "<td>" + i + "</td>");
				for (String s : rows.get(i)) sb.append(i == 0 ? "<th>" : "<td>").append(Esc(s)).append(i == 0 ? "</th>" : "</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
		}
		return sb.append("</body></html>").toString();
	}

	public static String Esc(String s) {
		// "&" is replaced first so the entities produced by the later replacements are not escaped
		// again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". Quotes are left unchanged, and every
		// value escaped here goes into element text. Line breaks become <br>, and null becomes the
		// empty string.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
	}
}
