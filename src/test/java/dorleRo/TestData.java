package dorleRo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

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
	 * Runs the action in another thread and answers the modal dialogs it shows in turn: a File
	 * is chosen in a file chooser, a String is the button pressed in a message. Returns the
	 * messages shown.
	 */
	public static List<String> Answer(final Runnable action, Object... answers) throws Exception {
		Thread t = new Thread(action);
		t.start();
		List<String> messages = new ArrayList<String>();
		int n = 0;
		long end = System.currentTimeMillis() + 30000;
		long dead = Long.MAX_VALUE;
		// a message may come from a thread the action started: wait a while after the action ends
		while (n < answers.length && System.currentTimeMillis() < end && System.currentTimeMillis() - dead < 10000) {
			if (!t.isAlive() && dead == Long.MAX_VALUE) dead = System.currentTimeMillis();
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing()) continue;
				final JFileChooser chooser = Find((Container) w, JFileChooser.class);
				final JOptionPane pane = Find((Container) w, JOptionPane.class);
				final Object answer = answers[n];
				if (chooser != null && answer instanceof File) {
					// the chooser reads its folder in the background first: choosing before that ends can lose the choice
					Thread.sleep(500);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							chooser.setSelectedFile((File) answer);
							chooser.approveSelection();
						}
					});
				} else if (pane != null && answer instanceof String) {
					messages.add(String.valueOf(pane.getMessage()));
					final JButton btn = FindButton(pane, (String) answer);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							btn.doClick();
						}
					});
				} else {
					continue;
				}
				n++;
				Thread.sleep(300);
				break;
			}
			Thread.sleep(50);
		}
		t.join(15000);
		return messages;
	}

	/** The message of the one modal message the action shows, answered with sButton; null if none. */
	public static String AnswerMessage(Runnable action, String sButton) throws Exception {
		List<String> messages = Answer(action, sButton);
		return messages.isEmpty() ? null : messages.get(0);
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
