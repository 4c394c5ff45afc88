/*
 * Opens a help window showing an HTML page from the /KdlHelp/ resources chosen by key. An empty or
 * null key, or a key with no such page, falls back to index.html. A page that fails to load is
 * logged, and the window still opens.
 */
package KdlHelp;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import kdFuncLbr.kdService;

/**
 * Окно помощи: страница HTML из ресурсов /KdlHelp/ по ключу ("" - общая страница).
 */
public class clStartHelp {

	private kdService Service = new kdService();

	public JFrame ViewKdlHelp(String sKey) {
		// The key becomes a resource path, so "lists" gives "/KdlHelp/lists.html". Both the
		// empty-string test and the null test lead to "index".
		String sPage = "/KdlHelp/" + ("".equals(sKey) || sKey == null ? "index" : sKey) + ".html";
		URL url = clStartHelp.class.getResource(sPage);
		if (url == null) url = clStartHelp.class.getResource("/KdlHelp/index.html");
		JFrame frame = new JFrame("Помощь");
		// Closing the help window releases only this frame and leaves the rest of the program
		// running.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setBounds(150, 150, 600, 450);
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		try {
			editorPane.setPage(url);
		} catch (IOException e) {
			Service.WriteLog("KDL_HELP_001", "clStartHelp " + sPage, e.getMessage());
		}
		frame.getContentPane().add(new JScrollPane(editorPane), BorderLayout.CENTER);
		frame.setVisible(true);
		return frame;
	}
}
