/*
 * Runs the main window dlgKDList on a data folder made for each test and drives its menus, tree
 * and dialogs on the Swing event thread, checking results both through the GUI and by querying the
 * databases over JDBC. Besides its own tests it supplies the helpers other test classes build on:
 * starting the window and choosing a campaign, polling for a window or panel of a class, finding
 * menu items by text, reading private fields by reflection, and wrapping event-thread work as
 * Runnables that another thread can run while TestData answers the modal messages. Start sets the
 * frame every instance helper searches, and CloseWindows disposes all windows after each test.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuKeyEvent;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/** The jobs of the main window, run from the program's start on a data folder made for each test. */
public class MainWindowTest {

	/**
	 * Set by Start on the event thread and reassigned in saveForOtherCampaigns; Item and the
	 * reflective reads go through it.
	 */
	private dlgKDList frame;

	@After
	public void CloseWindows() throws Exception {
		// Disposes every window of the JVM, including those opened by other classes' tests; tests
		// also call it midway before starting over on a second folder.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) w.dispose();
			}
		});
	}

	/** Starts the main window as StartKDList does; with several elections picks the one in row nRow. */
	dlgKDList Start(final String sPath, int nRow) throws Exception {
		// The window is built and shown on the event thread, and waiting for that runnable means
		// frame is set before the chooser is looked for.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new dlgKDList(sPath, TestData.Open(sPath, "KDLg"), 0);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setVisible(true);
			}
		});
		// A negative row skips the chooser, for a database with a single campaign, where none
		// appears.
		if (nRow >= 0) {
			final frChangeVib chooser = WaitFor(frChangeVib.class);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// nRow is captured without a final modifier, which Java 8 allows since it is
					// never reassigned.
					chooser.table.setRowSelectionInterval(nRow, nRow);
					chooser.btnOK.doClick();
				}
			});
		}
		// Flushes events posted while the chosen campaign is loaded, before the caller reads the
		// window.
		Idle();
		return frame;
	}

	/**
	 * Posting an empty runnable and waiting for it means every event queued before it has been
	 * handled.
	 */
	static void Idle() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T extends Window> T WaitFor(Class<T> cls) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (cls.isInstance(w) && w.isShowing()) return (T) w;
			}
			Thread.sleep(50);
		}
		return null;
	}

	static Object Get(Object o, String sField) throws Exception {
		Class<?> c = o.getClass();
		while (c.getSuperclass() != null && !HasField(c, sField)) c = c.getSuperclass();
		Field f = c.getDeclaredField(sField);
		// Lets private fields of the window be read.
		f.setAccessible(true);
		return f.get(o);
	}

	private static boolean HasField(Class<?> c, String sField) {
		for (Field f : c.getDeclaredFields()) if (f.getName().equals(sField)) return true;
		return false;
	}

	/** The menu item of that text in the menu bar or the toolbar's menus. */
	JMenuItem Item(String sText) {
		return Item(frame, sText);
	}

	static JMenuItem Item(dlgKDList frame, String sText) {
		// Searches the menu bar first, then six popup menus in this order; the first match wins,
		// and null comes back when no root holds the text.
		for (MenuElement root : new MenuElement[] {frame.getJMenuBar(), frame.popupMenuAction, frame.popupMenuReports, frame.popupMenuImport,
				frame.popupMenuExport, frame.popupMenuSettings, frame.popupMenuExternal}) {
			JMenuItem item = Find(root, sText);
			if (item != null) return item;
		}
		return null;
	}

	private static JMenuItem Find(MenuElement e, String sText) {
		// Depth-first by exact text; a JMenu is also a JMenuItem, so a menu title can match as
		// well.
		if (e instanceof JMenuItem && sText.equals(((JMenuItem) e).getText())) return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem item = Find(sub, sText);
			if (item != null) return item;
		}
		return null;
	}

	/** Clicks the item on the event thread (from another thread, so that its messages can be answered). */
	static Runnable Click(final JMenuItem item) {
		// The click happens only when the Runnable runs, and invokeAndWait blocks that thread
		// until the handler returns, including any modal dialog it opens.
		return new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							item.doClick();
						}
					});
				} catch (Exception e) {
					// Checked exceptions of invokeAndWait are rethrown unchecked so they fit
					// Runnable.run.
					throw new RuntimeException(e);
				}
			}
		};
	}

	/** Selects the tree node whose text starts with sText and returns the showing panel of that class. */
	static <T extends java.awt.Component> T OpenNode(final dlgKDList frame, final String sText, Class<T> cls) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				javax.swing.JTree tree = TestData.Find(frame.getContentPane(), javax.swing.JTree.class);
				// getRowCount is reread on each pass, so rows uncovered by an expansion are
				// expanded too and nested nodes become visible.
				for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
				// The loop does not stop at a match: of several nodes starting with the text, the
				// last one is selected.
				for (int i = 0; i < tree.getRowCount(); i++) {
					if (tree.getPathForRow(i).getLastPathComponent().toString().startsWith(sText)) tree.setSelectionRow(i);
				}
			}
		});
		Idle();
		// Lets the selection listener swap in its panel before looking for the showing one; null
		// when no component of the class is showing.
		return Showing(frame.getContentPane(), cls);
	}

	@SuppressWarnings("unchecked")
	static <T extends java.awt.Component> T Showing(java.awt.Container c, Class<T> cls) {
		for (java.awt.Component comp : c.getComponents()) {
			if (cls.isInstance(comp) && comp.isShowing()) return (T) comp;
			if (comp instanceof java.awt.Container) {
				T found = Showing((java.awt.Container) comp, cls);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Runs r on the event thread when the returned action runs (in another thread, for messages). */
	static Runnable OnEdt(final Runnable r) {
		return new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(r);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	static String Value(Connection conn, String sSQL) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery(sSQL);
		// Returns the first column of the first row as text, or null for an empty result.
		return rs.next() ? rs.getString(1) : null;
	}

	@Test
	public void chooseCampaignAmongSeveralOrTheOnlyOne() throws Exception {
		String sPath = TestData.CreateDataFolder();
		// Row 1 of the chooser is the second campaign, IDUNION2.
		Start(sPath, 1);
		assertEquals(TestData.IDUNION2, Get(frame, "sIdUnion"));
		assertEquals("Выборы депутатов Совета Северного района", ((javax.swing.JTextPane) Get(frame, "textPaneVib")).getText());
		assertTrue(frame.getTitle().contains("Избирательное объединение"));
		// the income menus follow the campaign chosen next
		assertFalse(Item("Справки").isVisible());
		// Switching to row 0 through the menu must make the income menus visible.
		Click(Item("Выбрать/сменить избирательную кампанию")).run();
		final frChangeVib chooser = WaitFor(frChangeVib.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.table.setRowSelectionInterval(0, 0);
				chooser.btnOK.doClick();
			}
		});
		Idle();
		assertTrue(Item("Справки").isVisible() && Item("Доходы и имущество").isVisible());
		CloseWindows();

		sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// The second folder keeps only the first campaign and election, so Start with -1 finds no
		// chooser.
		conn.createStatement().execute("Delete From T_UNION Where IDUNION <> '" + TestData.IDUNION1 + "'; Delete From VBRS Where IDVBR <> '" + TestData.IDVBR1 + "'");
		conn.commit();
		Start(sPath, -1);
		assertEquals(TestData.IDUNION1, Get(frame, "sIdUnion"));
	}

	@Test
	public void categoryWithoutPanelShowsNone() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// Norm 321 is turned on for the first election, adding a category to the tree.
		conn.createStatement().executeUpdate("Insert Into NORMIZB (IDVBR, CODENORM, VALNORM) Values ('" + TestData.IDVBR1 + "', '321', 'да')");
		conn.commit();
		Start(sPath, 0);
		// Selecting that node must go through, and the next node still opens its panel.
		OpenNode(frame, "Пропорциональный список единого округа", JComponent.class);
		assertNotNull(OpenNode(frame, "Доверенные лица избирательного объединения", pnl_DoverUpol.class));
	}

	@Test
	public void electionDetailsShowAndHide() throws Exception {
		Start(TestData.CreateDataFolder(), 0);
		// The private button and panel are read by reflection; each click toggles the text and the
		// visibility.
		final JButton btn = (JButton) Get(frame, "btnSubjVidvDetail");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				btn.doClick();
			}
		});
		assertEquals("Скрыть сведения", btn.getText());
		assertTrue(((JComponent) Get(frame, "panel_SubjVidvDetail")).isVisible());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				btn.doClick();
			}
		});
		assertEquals("Показать сведения", btn.getText());
	}

	@Test
	public void transferFileExportThenImportIntoSecondFolder() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = ReportsTest.TwoCandidates(sPath);
		Attachment(conn, TestData.Open(sPath, "kdli"));
		Start(sPath, 0);
		// The target is a new name in a fresh temporary directory.
		File kdi = new File(Files.createTempDirectory("kdi").toFile(), "transfer.kdi");
		// Answer runs the click off the test thread, gives kdi to the file chooser and confirms
		// the message with OK.
		List<String> messages = TestData.Answer(Click(Item("Формирование данных для переноса на основную машину")), kdi, "OK");
		assertTrue(messages.toString(), messages.get(0).startsWith("Данные для переноса на основную машину сформированы в файле"));
		assertTrue(kdi.exists());
		// a transfer file that can't take its name is an error
		File busy = new File(kdi.getParentFile(), "busy.kdi");
		// A directory named busy.kdi, holding a file, occupies the name the export must write to.
		new File(busy, "x").mkdirs();
		messages = TestData.Answer(Click(Item("Формирование данных для переноса на основную машину")), busy, "OK");
		assertEquals("Ошибки в процессе экспортирования файлов.\n", messages.get(0));
		CloseWindows();

		// the second folder keeps its own candidate and name; the rows go to their own campaign,
		// not to the governor election chosen there, and a second import adds nothing
		String sPath2 = TestData.CreateDataFolder();
		Connection conn2 = TestData.Open(sPath2, "KDLg");
		conn2.createStatement().execute("Insert Into PERSONA (IDPERSONA, FAM, IMIA) Values ('55555555-0000-0000-0000-000000000003', 'Козлов', 'Иван'); "
				+ "Insert Into T_148 (ID, IDUNION, IDPERSONA, NUMPP) Values (RANDOM_UUID(), '" + TestData.IDUNION1 + "', '55555555-0000-0000-0000-000000000003', 3); "
				+ "Update T_UNION Set NAMEIZBIROBJ = 'Партия Б' Where IDUNION = '" + TestData.IDUNION1 + "'");
		conn2.commit();
		// Row 2, the governor election, is chosen in the second folder.
		Start(sPath2, 2);
		// Both imports must report success; the counts checked after them show the second added
		// nothing.
		for (int i = 0; i < 2; i++) {
			messages = TestData.Answer(Click(Item("Импортировать данные других машин")), kdi, "Нет");
			assertTrue(messages.toString(), messages.get(0).startsWith("Сведения загружены в базу данных."));
		}
		// Three rows in the file's campaign, Козлов plus the two imported, none elsewhere, and the
		// local association name is kept.
		assertEquals("3|0|Партия Б", Value(conn2, "Select (Select Count(*) From T_148 Where IDUNION = '" + TestData.IDUNION1 + "') || '|' || "
				+ "(Select Count(*) From T_148 Where IDUNION <> '" + TestData.IDUNION1 + "') || '|' || NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'"));
		assertTrue(kdi.exists());
		// Concatenates the imported rows ordered by ID, so both folders must hold the same values
		// for the same IDs; Козлов is left out.
		String sRows = "Select GROUP_CONCAT(T.ID || T.NUMPP || P.FAM || P.IMIA || P.OTCH || P.DATEROJ || P.PRPARTY || P.SUBJRF || P.NEKONFADR ORDER BY T.ID) "
				+ "From T_148 T, PERSONA P Where P.IDPERSONA = T.IDPERSONA and P.FAM <> 'Козлов'";
		assertEquals(Value(conn, sRows), Value(conn2, sRows));
		// The attachment body arrives byte for byte, shown as hex text, along with its document
		// name.
		assertEquals("0102ff|Паспорт", Value(TestData.Open(sPath2, "kdli"), "Select BODY From ATTACH_BODY") + "|" + Value(conn2, "Select NAMEDOC From ATTACH_DOCS"));
		// without that campaign in the database nothing is loaded
		conn2.createStatement().execute("Delete From T_148; Delete From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'");
		conn2.commit();
		// With the campaign deleted, three messages are answered and nothing is loaded.
		messages = TestData.Answer(Click(Item("Импортировать данные других машин")), kdi, "OK", "OK", "OK");
		assertEquals("В базе данных нет избирательной кампании, к которой относятся загружаемые сведения", messages.get(0));
		assertEquals("0", Value(conn2, "Select Count(*) From T_148"));
		// a file that is no database keeps its name
		File bad = new File(kdi.getParentFile(), "bad.kdi");
		// A text file given the transfer extension is not an H2 database.
		FileUtils.writeStringToFile(bad, "не база данных", "UTF-8");
		messages = TestData.Answer(Click(Item("Импортировать данные других машин")), bad, "OK");
		assertTrue(messages.toString(), messages.get(0).startsWith("Невозможно выполнить подключение к БД"));
		assertTrue(bad.exists());
	}

	@Test
	public void saveForOtherCampaigns() throws Exception {
		Start(TestData.CreateDataFolder(), 0);
		File folder = Files.createTempDirectory("other").toFile();
		// The item text has two spaces before "кампаний" and must match exactly.
		List<String> messages = TestData.Answer(Click(Item("Сохранение данных для других избирательных  кампаний")), folder, "OK");
		assertTrue(messages.toString(), messages.get(0).startsWith("Сведения сохранены в файл"));
		// The copy is written under the database's own file name.
		assertTrue(new File(folder, "KDLg.h2.db").exists());
		// the program goes on working on its reopened database
		assertEquals(TestData.IDUNION1, Value((Connection) Get(frame, "DBconnection"), "Select IDUNION From T_UNION Where IDVBR = '" + TestData.IDVBR1 + "'"));

		// not into the program's own folder, started as the README starts it, by a relative path
		CloseWindows();
		// A data folder copied under target and started through StartKDList.main by a relative
		// path; picking the absolute form of that folder must still be refused.
		File own = new File("target", "kdl-own");
		FileUtils.deleteQuietly(own);
		FileUtils.copyDirectory(new File(TestData.CreateDataFolder()), own);
		StartKDList.main(new String[] {"target/kdl-own"});
		final frChangeVib chooser = WaitFor(frChangeVib.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.table.setRowSelectionInterval(0, 0);
				chooser.btnOK.doClick();
			}
		});
		// The window started by main is taken into frame, so Item searches it.
		frame = WaitFor(dlgKDList.class);
		messages = TestData.Answer(Click(Item("Сохранение данных для других избирательных  кампаний")), own.getAbsoluteFile(), "OK");
		assertEquals("Каталог не может совпадать с каталогом размещения программы.", messages.get(0));
	}

	@Test
	public void checkOfAllData() throws Exception {
		Start(TestData.CreateDataFolder(), 0);
		Click(Item("Проверка введенных данных")).run();
		frControlAllSved control = WaitFor(frControlAllSved.class);
		assertNotNull(control);
		assertTrue(control.textAreaResult.getText().contains("Не заполнено поле «Наименование избирательного объединения»"));
		// The election text fills in later, so it is polled up to about five seconds.
		for (int i = 0; i < 100 && control.textPane.getText().isEmpty(); i++) Thread.sleep(50);
		assertEquals("Выборы депутатов Законодательного Собрания Тестовой области", control.textPane.getText());
	}

	@Test
	public void commissionFilesExportThenImportInCommissionMode() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn1 = ReportsTest.TwoCandidates(sPath);
		// A tab and a newline in the name must come back unchanged after the text files.
		conn1.createStatement().executeUpdate("Update T_UNION Set NAMEIZBIROBJ = 'Партия\tс табуляцией\nи строкой' Where IDUNION = '" + TestData.IDUNION1 + "'");
		Attachment(conn1, TestData.Open(sPath, "kdli"));
		Start(sPath, 0);
		Click(Item("Экспортирование файлов в комиссию")).run();
		final frControlAllSved control = WaitFor(frControlAllSved.class);
		File folder = Files.createTempDirectory("komiss").toFile();
		// Answers the question with Да, picks the folder in the chooser and confirms with OK; the
		// second message reports the folder.
		List<String> messages = TestData.Answer(new Runnable() {
			public void run() {
				control.btnExport.doClick();
			}
		}, "Да", folder, "OK");
		assertTrue(messages.toString(), messages.get(1).startsWith("Файлы для комиссии записаны в каталог"));
		CloseWindows();

		String sPath2 = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath2, "KDLg");
		// DISTRMODE '1' starts the window in commission mode, as the title check shows.
		conn.createStatement().executeUpdate("Update KD_CONFIG Set DISTRMODE = '1'");
		conn.commit();
		// the files' own campaign, whichever is chosen
		Start(sPath2, 2);
		assertTrue(frame.getTitle().contains("режим комиссии"));
		// The chooser is given the KandList subfolder of the export.
		TestData.Answer(Click(Item("Импортировать данные из подготовленых файлов")), new File(folder, "KandList"));
		final frLoadTxtFiles load = WaitFor(frLoadTxtFiles.class);
		TestData.AnswerMessage(new Runnable() {
			public void run() {
				load.btnLoad.doClick();
			}
		}, "OK");
		assertTrue(load.bOK);
		assertEquals("2", Value(conn, "Select Count(*) From T_148 Where IDUNION = '" + TestData.IDUNION1 + "'"));
		assertEquals("Партия\tс табуляцией\nи строкой|0102ff", Value(conn, "Select NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'") + "|"
				+ Value(TestData.Open(sPath2, "kdli"), "Select BODY From ATTACH_BODY"));
	}

	/** An attachment of the first candidate with its body, committed. */
	static void Attachment(Connection conn, Connection attach) throws Exception {
		// One fixed id links the document row in the main database to its body in the attachments
		// database; both connections are committed.
		conn.createStatement().executeUpdate("Insert Into ATTACH_DOCS (IDATTACH, IDUNION, SHIFROBJ, IDPERSONA, NAMEDOC) Values ('44444444-0000-0000-0000-000000000001', '"
				+ TestData.IDUNION1 + "', '148', '55555555-0000-0000-0000-000000000001', 'Паспорт')");
		attach.createStatement().executeUpdate("Insert Into ATTACH_BODY Values ('44444444-0000-0000-0000-000000000001', X'0102FF')");
		conn.commit();
		attach.commit();
	}

	@Test
	public void backupThenRestore() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Start(sPath, 0);
		// The window's own attachments connection, so the row is visible to the backup.
		Connection attach = (Connection) Get(frame, "DB_Attach");
		attach.createStatement().executeUpdate("Insert Into ATTACH_BODY Values ('44444444-0000-0000-0000-000000000001', X'0102')");
		attach.commit();
		String sMessage = TestData.AnswerMessage(Click(Item("Создание резервной копии БД")), "OK");
		assertTrue(sMessage, sMessage.startsWith("Резервная копия БД создана в файле"));
		// The message carries the backup's path after its first newline.
		File backup = new File(sMessage.substring(sMessage.indexOf('\n') + 1));
		Connection conn = (Connection) Get(frame, "DBconnection");
		// Changes made after the copy must be undone by the restore.
		conn.createStatement().executeUpdate("Update T_UNION Set NAMEIZBIROBJ = 'после копии'");
		conn.commit();
		attach.createStatement().executeUpdate("Delete From ATTACH_BODY");
		attach.commit();
		List<String> messages = TestData.Answer(Click(Item("Восстановление из резервной копии")), backup, "OK");
		assertEquals("База данных восстановлена из резервной копии.", messages.get(0));
		conn = (Connection) Get(frame, "DBconnection");
		// The name, empty in a new folder, is empty again, and the attachment deleted after the
		// copy is back.
		assertNull(Value(conn, "Select NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'"));
		assertEquals("0102", Value((Connection) Get(frame, "DB_Attach"), "Select BODY From ATTACH_BODY"));
		// The restore leaves files in the restore folder of the data folder.
		assertTrue(new File(sPath, "restore").list().length > 0);
		// the attachments database can't be stopped: the main one, stopped, works again
		((Connection) Get(frame, "DB_Attach")).close();
		// With the attachments connection closed, the restore reports that the database was not
		// stopped, and the main connection still answers queries.
		messages = TestData.Answer(Click(Item("Восстановление из резервной копии")), backup, "OK");
		assertEquals("База данных не была остановлена", messages.get(0));
		assertEquals(TestData.IDUNION1, Value((Connection) Get(frame, "DBconnection"), "Select IDUNION From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'"));
	}

	@Test
	public void autosaveSettings() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Start(sPath, 0);
		Click(Item("Дополнительные настройки")).run();
		final frAutoSave settings = WaitFor(frAutoSave.class);
		// Zero minutes is refused with a message and the window stays open.
		settings.textFieldDelay.setText("0");
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				settings.btnOK.doClick();
			}
		}, "OK");
		assertEquals("Период автосохранения должен быть целым положительным числом минут", sMessage);
		settings.textFieldDelay.setText("15");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				settings.btnOK.doClick();
			}
		});
		assertTrue(settings.bOK);
		assertEquals("15", Value(TestData.Open(sPath, "KDLg"), "Select AUTODELAY From KD_CONFIG"));
		// the autosave restarted with the new period writes its first backup at once
		Thread.sleep(1500);
		// Waits before this check, so the first file of the backups folder is an autosave.
		assertTrue(new File(sPath, "backups").list()[0].startsWith("backup_a_"));
	}

	@Test
	public void districtCommissionViewInCommissionMode() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		conn.createStatement().executeUpdate("Update KD_CONFIG Set DISTRMODE = '1'");
		conn.commit();
		Start(sPath, 0);
		// In commission mode the settings item asks a question instead; Да stores PRKOMISSOKRVIEW
		// as '1'.
		String sMessage = TestData.AnswerMessage(Click(Item("Дополнительные настройки")), "Да");
		assertTrue(sMessage.startsWith("Вы хотите установить режим окружной комиссии?"));
		assertEquals("1", Value(conn, "Select PRKOMISSOKRVIEW From KD_CONFIG"));
	}

	@Test
	public void deleteAllData() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = ReportsTest.TwoCandidates(sPath);
		// The second campaign gets a name and a T_189 row that must survive the deletion.
		conn.createStatement().execute("Update T_UNION Set NAMEIZBIROBJ = 'Партия'; Insert Into PERSONA (IDPERSONA, FAM) Values ('55555555-0000-0000-0000-000000000009', "
				+ "'Петров'); Insert Into T_189 (ID, IDUNION, IDPERSONA) Values (RANDOM_UUID(), '" + TestData.IDUNION2 + "', '55555555-0000-0000-0000-000000000009')");
		Attachment(conn, TestData.Open(sPath, "kdli"));
		Start(sPath, 0);
		// Two confirmations, both Да.
		List<String> messages = TestData.Answer(Click(Item("Удалить все данные")), "Да", "Да");
		assertEquals(2, messages.size());
		assertEquals("0", Value(conn, "Select Count(*) From T_148"));
		assertNull(Value(conn, "Select NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'"));
		assertEquals("Партия", Value(conn, "Select NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION2 + "'"));
		// The count of attachment bodies, read from the second database first, is spliced into the
		// query as a literal; only Петров, of the other campaign, remains, with his T_189 row.
		assertEquals("0|0|Петров|1", Value(conn, "Select (Select Count(*) From ATTACH_DOCS) || '|' || " + Value(TestData.Open(sPath, "kdli"), "Select Count(*) From ATTACH_BODY")
				+ " || '|' || GROUP_CONCAT(FAM) || '|' || (Select Count(*) From T_189) From PERSONA"));
	}

	@Test
	public void bankDirectoryAboutAndHelp() throws Exception {
		Start(TestData.CreateDataFolder(), 0);
		Click(Item("Справочник банковских (кредитных) организаций")).run();
		frClsOrg banks = WaitFor(frClsOrg.class);
		// Opened from the menu, the directory has no select button; the search text narrows its
		// two banks to one.
		assertFalse(banks.btnSel.isVisible());
		assertEquals(2, banks.table.getRowCount());
		banks.textFieldSearch.setText("южн");
		assertEquals(1, banks.table.getRowCount());

		final JButton btnAbout = (JButton) Get(frame, "btnMenuAbout");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// A bare MOUSE_PRESSED event is dispatched to the button, and that press alone
				// must open the about window.
				btnAbout.dispatchEvent(new java.awt.event.MouseEvent(btnAbout, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
			}
		});
		frAbout about = WaitFor(frAbout.class);
		assertTrue(about.lblVib.getText().contains("Выборы депутатов Совета Северного района"));

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Looks up the action bound to F1 in the root pane's window-wide input map and
				// invokes it with a null event.
				frame.getRootPane().getActionMap().get(frame.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke("F1")))
						.actionPerformed(null);
			}
		});
		boolean bHelp = false;
		// The help window is found among all windows by its title.
		for (Window w : Window.getWindows()) bHelp |= w.isShowing() && w instanceof JFrame && "Помощь".equals(((JFrame) w).getTitle());
		assertTrue(bHelp);
	}

	@Test
	public void escapeAsksBeforeExit() throws Exception {
		Start(TestData.CreateDataFolder(), 0);
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							// The "ClickESC" action is invoked directly; the answer string is
							// padded exactly as the button text.
							frame.getRootPane().getActionMap().get("ClickESC").actionPerformed(null);
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, "     Нет     ");
		assertEquals("Выйти из приложения?", sMessage);
		// Answering Нет leaves the window open.
		assertTrue(frame.isShowing());
	}

	@Test
	public void scriptOnF12AndDatesOnF10() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Start(sPath, 0);
		// A one-line script adding a bank to the directory.
		File script = new File(sPath, "add.sql");
		FileUtils.writeStringToFile(script, "Insert Into CLSORG (IDORG, BIK, NAMEORG) Values ('77777777-0000-0000-0000-000000000009', '049900009', 'Новый банк');", "UTF-8");
		final JMenuItem item = Item("Создание резервной копии БД");
		// F12 over the backup item runs the script picked in the file chooser.
		List<String> messages = TestData.Answer(KeyOn(item, KeyEvent.VK_F12), script, "OK");
		assertEquals("Скрипт выполнен.", messages.get(0));
		assertEquals("Новый банк", Value((Connection) Get(frame, "DBconnection"), "Select NAMEORG From CLSORG Where BIK = '049900009'"));

		// F10 takes the election dates from kdobezlich.h2.db beside the database
		String sOther = TestData.CreateDataFolder();
		Connection other = TestData.Open(sOther, "KDLg");
		other.createStatement().executeUpdate("Update VBRS Set DATEGOL = DATE '2027-04-04'");
		other.commit();
		// SHUTDOWN closes the other database, so its file can be copied whole under the name F10
		// reads.
		other.createStatement().execute("SHUTDOWN");
		FileUtils.copyFile(new File(sOther, "KDLg.h2.db"), new File(sPath, "kdobezlich.h2.db"));
		KeyOn(item, KeyEvent.VK_F10).run();
		assertEquals("2027-04-04", Value((Connection) Get(frame, "DBconnection"), "Select DATEGOL From VBRS Where IDVBR = '" + TestData.IDVBR1 + "'"));
	}

	/** A key pressed while the menu item is under the mouse, as the menu passes it on. */
	private Runnable KeyOn(final JMenuItem item, final int nKey) {
		// The event's path holds just the item and uses the default selection manager; it goes
		// straight to processMenuKeyEvent, as the menu passes keys to an item.
		return new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							item.processMenuKeyEvent(new MenuKeyEvent(item, KeyEvent.KEY_PRESSED, 0, 0, nKey, KeyEvent.CHAR_UNDEFINED,
									new MenuElement[] {item}, MenuSelectionManager.defaultManager()));
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	@Test
	public void candidateModeStarts() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// the candidate's birth date is not entered yet
		conn.createStatement().execute("Update KD_CONFIG Set DISTRMODE = '2'; Insert Into PERSONA (IDPERSONA, FAM, IMIA, OTCH) Values ('55555555-0000-0000-0000-000000000007', "
				+ "'Сидоров', 'Иван', ''); Update T_UNION Set IDPERSONA = '55555555-0000-0000-0000-000000000007' Where IDUNION = '" + TestData.IDUNION1 + "'");
		// DISTRMODE '2' is the candidate mode; the association's person is Сидоров with an empty
		// patronymic.
		conn.commit();
		Start(sPath, 0);
		assertTrue(frame.getTitle(), frame.getTitle().contains("Кандидат"));
		// An empty patronymic leaves no trailing space; textPaneIZO is a static field of
		// dlgKDList.
		assertEquals("Сидоров Иван", dlgKDList.textPaneIZO.getText());
		// Import of prepared files is hidden in candidate mode.
		assertFalse(Item("Импортировать данные из подготовленых файлов").isVisible());
	}

}
