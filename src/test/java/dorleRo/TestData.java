package dorleRo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.h2.tools.RunScript;

import kdFuncLbr.DBfunctions;

/** Test helpers: a data folder made from the schema scripts and the sample campaign; modal messages. */
public class TestData {

	public static final String IDVBR1 = "11111111-0000-0000-0000-000000000001";
	public static final String IDVBR2 = "11111111-0000-0000-0000-000000000002";
	public static final String IDUNION1 = "22222222-0000-0000-0000-000000000001";
	public static final String IDUNION2 = "22222222-0000-0000-0000-000000000002";

	/** A new data folder holding KDLg and kdli built as the README's start command builds them. */
	public static String CreateDataFolder() throws Exception {
		File dir = Files.createTempDirectory("kdl").toFile();
		String sMain = "jdbc:h2:" + dir.getPath() + File.separator + "KDLg";
		RunScript.execute(sMain, "sa", "", "src/main/resources/kdlg.sql", StandardCharsets.UTF_8, false);
		RunScript.execute(sMain, "sa", "", "stubs/campaign.sql", StandardCharsets.UTF_8, false);
		RunScript.execute("jdbc:h2:" + dir.getPath() + File.separator + "kdli", "sa", "", "src/main/resources/kdli.sql", StandardCharsets.UTF_8, false);
		return dir.getPath();
	}

	public static Connection Open(String sPath, String sName) {
		return new DBfunctions().GetH2Connection("sa", "", sPath + File.separator + sName);
	}

	/**
	 * Runs the action in another thread, waits for the modal message it shows, answers it with
	 * the button of that text and returns the message; null when no message came.
	 */
	public static String AnswerMessage(final Runnable action, String sButton) throws Exception {
		Thread t = new Thread(action);
		t.start();
		String sMessage = null;
		long end = System.currentTimeMillis() + 10000;
		while (sMessage == null && t.isAlive() && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = Find((Container) w, JOptionPane.class);
					if (pane == null) continue;
					sMessage = String.valueOf(pane.getMessage());
					final JButton btn = FindButton(pane, sButton);
					javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							btn.doClick();
						}
					});
					break;
				}
			}
			Thread.sleep(50);
		}
		t.join(10000);
		return sMessage;
	}

	@SuppressWarnings("unchecked")
	public static <T> T Find(Container c, Class<T> cls) {
		for (Component comp : c.getComponents()) {
			if (cls.isInstance(comp)) return (T) comp;
			if (comp instanceof Container) {
				T found = Find((Container) comp, cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static JButton FindButton(Container c, String sText) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JButton && (sText == null || sText.equals(((JButton) comp).getText()))) return (JButton) comp;
			if (comp instanceof Container) {
				JButton btn = FindButton((Container) comp, sText);
				if (btn != null) return btn;
			}
		}
		return null;
	}
}
