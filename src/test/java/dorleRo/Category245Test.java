/*
 * Tests the electoral association panel (pnl_UnionEx, category 245) from the program's start. It
 * covers saving the name when the field loses focus, picking an association from frGetIZO, date
 * and number validation, save, cancel and reload, attachments stored in two databases, the help
 * page, view-only mode and the fields shown for a presidential election. Open starts the program
 * and assigns frame and panel, which Get and Button read, so every test calls it first.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

import com.toedter.calendar.JDateChooser;

import kdsys.frGetIZO;

/** Category 245, the electoral association, from the program's start. */
public class Category245Test {

	private MainWindowTest main = new MainWindowTest();
	private dlgKDList frame;
	private pnl_UnionEx panel;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/** Starts the program on the first election and opens node 245. */
	private void Open(String sPath) throws Exception {
		// Each test starts on the first election, and tree row 0 is the category 245 node.
		frame = main.Start(sPath, 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				TestData.Find(frame.getContentPane(), JTree.class).setSelectionRow(0);
			}
		});
		MainWindowTest.Idle();
		// The panel is found after the tree selection has drawn it in the content pane.
		panel = TestData.Find(frame.getContentPane(), pnl_UnionEx.class);
	}

	private Object Get(String sField) throws Exception {
		return MainWindowTest.Get(panel, sField);
	}

	/**
	 * Calls focusLost on every listener on the event thread without moving real focus, so code
	 * that runs when focus leaves the field runs here too.
	 */
	private void LoseFocus(final JTextComponent field) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (FocusListener l : field.getFocusListeners()) l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			}
		});
	}

	/**
	 * Returned unrun so TestData.Answer can run it and answer its dialogs. The checked exceptions
	 * of invokeAndWait are wrapped because Runnable.run cannot throw them.
	 */
	private Runnable Press(final JButton btn) {
		return new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							btn.doClick();
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}

	private JButton Button(String sText) {
		return TestData.FindButton(panel, sText);
	}

	@Test
	public void editNameThenPickParty() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Open(sPath);
		JTextArea textArea = (JTextArea) Get("textArea");
		textArea.setText("«Новая партия»");
		// Losing focus alone stores the name in T_UNION and updates the main window's textPaneIZO,
		// without pressing save.
		LoseFocus(textArea);
		Connection conn = TestData.Open(sPath, "KDLg");
		assertEquals("«Новая партия»", MainWindowTest.Value(conn, "Select NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'"));
		assertEquals("«Новая партия»", ((JTextPane) MainWindowTest.Get(frame, "textPaneIZO")).getText());

		Press(Button("Выбрать")).run();
		final frGetIZO izo = MainWindowTest.WaitFor(frGetIZO.class);
		// The picker lists the two associations of the test data.
		assertEquals(2, izo.table.getRowCount());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				izo.table.setRowSelectionInterval(0, 0);
				izo.btnOK.doClick();
			}
		});
		MainWindowTest.Idle();
		// The chosen association's name replaces the typed one, in the field and in the database.
		assertEquals("Партия тестовых избирателей", textArea.getText());
		assertEquals("Партия тестовых избирателей", MainWindowTest.Value(conn, "Select NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'"));
	}

	@Test
	public void wrongDateSaveReopenAndCancel() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Open(sPath);
		final JDateChooser dtPR = (JDateChooser) Get("dtPR");
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							try {
								// The date is set inside the runnable handed to AnswerMessage
								// because setDate itself opens the validation dialog.
								dtPR.setDate(new SimpleDateFormat("dd.MM.yyyy").parse("01.01.2020"));
							} catch (java.text.ParseException e) {
								throw new RuntimeException(e);
							}
						}
					});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, "OK");
		assertEquals("Поле «Дата принятия решения (пропорциональная система)»: дата не может быть меньше 01.12.2026", sMessage);
		// the count of the proportional list takes only a whole number up to 1000
		JComponent ftfCountPR = (JComponent) Get("ftfCountPR");
		((JTextComponent) ftfCountPR).setText("abc");
		// Letters are rejected, so the field stays empty.
		assertEquals("", ((JTextComponent) ftfCountPR).getText());
		TestData.AnswerMessage(Press(Button("Отменить")), "OK");
		// Cancelling shows a message, answered "OK", and leaves the rejected date unset.
		assertNull(dtPR.getDate());

		String[][] values = {{"textArea", "«Партия»"}, {"textFieldVidOrg", "Съезд"}, {"ftfCountPR", "10"}, {"textAreaDoljPR", "Председатель"},
				{"textAreaFIOPR", "И.И. Иванов"}, {"ftfCountMJ", "2"}, {"textAreaDoljMJ", "Секретарь"}, {"textAreaFIOMJ", "П.П. Петров"}};
		for (String[] v : values) {
			((JTextComponent) Get(v[0])).setText(v[1]);
			// Each value is typed and then its field loses focus, the way a user would leave it.
			LoseFocus((JTextComponent) Get(v[0]));
		}
		// The current date passes the lower bound that the earlier date failed.
		dtPR.setDate(new java.util.Date());
		((JDateChooser) Get("dtMJ")).setDate(new java.util.Date());
		sMessage = TestData.AnswerMessage(Press(Button("Сохранить")), "OK");
		assertEquals("Сведения сохранены", sMessage);

		CloseWindows();
		Open(sPath);
		// After a restart every field reads back the value typed before the save.
		for (String[] v : values) assertEquals(v[1], ((JTextComponent) Get(v[0])).getText());
		((JTextComponent) Get("textFieldVidOrg")).setText("Конференция");
		Press(Button("Отменить")).run();
		// Cancel restores the saved value over the unsaved edit.
		assertEquals("Съезд", ((JTextComponent) Get("textFieldVidOrg")).getText());
	}

	@Test
	public void attachmentAddedSavedAndDeleted() throws Exception {
		String sPath = TestData.CreateDataFolder();
		File doc = new File(sPath, "Решение съезда.pdf");
		FileUtils.writeByteArrayToFile(doc, new byte[] {1, 2, 3});
		Open(sPath);
		pnlAttach attach = TestData.Find(panel, pnlAttach.class);
		// The file chooser gets doc; the name prompt, answered "OK", is pre-filled with the file
		// name without its extension.
		List<String> messages = TestData.Answer(Press(attach.btnAdd), doc, "OK");
		assertEquals("Наименование документа:", messages.get(0));
		assertEquals("Решение съезда", attach.tmAttachModel.getValueAt(0, 1));
		// "Да" confirms the save and "OK" closes the result message.
		TestData.Answer(Press(Button("Сохранить")), "Да", "OK");
		Connection conn = TestData.Open(sPath, "KDLg");
		assertEquals("Решение съезда|pdf", MainWindowTest.Value(conn, "Select NAMEFILE || '|' || EXTFILE From ATTACH_DOCS Where SHIFROBJ = '245'"));
		// The body goes to the separate "kdli" database, and the query returns its three bytes as
		// the hex text "010203".
		assertEquals("010203", MainWindowTest.Value(TestData.Open(sPath, "kdli"), "Select BODY From ATTACH_BODY"));
		// saved rows are kept on the next save, even with the file gone
		doc.delete();
		TestData.Answer(Press(Button("Сохранить")), "Да", "OK");
		assertEquals("010203", MainWindowTest.Value(TestData.Open(sPath, "kdli"), "Select BODY From ATTACH_BODY"));

		CloseWindows();
		Open(sPath);
		attach = TestData.Find(panel, pnlAttach.class);
		assertEquals(1, attach.tmAttachModel.getRowCount());
		attach.table.setRowSelectionInterval(0, 0);
		// The deletion takes effect on the next save, which removes both the document row and its
		// body.
		Press(attach.btnDel).run();
		TestData.Answer(Press(Button("Сохранить")), "Да", "OK");
		assertEquals("0", MainWindowTest.Value(conn, "Select Count(*) From ATTACH_DOCS"));
		assertEquals("0", MainWindowTest.Value(TestData.Open(sPath, "kdli"), "Select Count(*) From ATTACH_BODY"));
	}

	@Test
	public void helpOpensPageOfCategory() throws Exception {
		Open(TestData.CreateDataFolder());
		Press(Button("Помощь")).run();
		String sPage = null;
		for (Window w : Window.getWindows()) {
			// Scans all windows for a showing JFrame titled "Помощь" and reads the page URL of its
			// editor pane.
			if (w.isShowing() && w instanceof JFrame && "Помощь".equals(((JFrame) w).getTitle())) sPage = TestData.Find((JFrame) w, JEditorPane.class).getPage().toString();
		}
		assertTrue(sPage, sPage.endsWith("/KdlHelp/shifr_245.html"));
	}

	@Test
	public void readOnlyInCommissionMode() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// Mode '1' opens the panel view-only: the name cannot be edited and adding attachments is
		// hidden.
		conn.createStatement().executeUpdate("Update KD_CONFIG Set DISTRMODE = '1'");
		conn.commit();
		Open(sPath);
		assertFalse(((JTextArea) Get("textArea")).isEditable());
		assertFalse(TestData.Find(panel, pnlAttach.class).btnAdd.isVisible());
	}

	@Test
	public void partyOrVoterGroupForPresidentialElection() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// These election settings show the initiative panel and the voter group choice, and hide
		// the field for the kind of party body.
		conn.createStatement().executeUpdate("Update VBRS Set VIDVIBREF = '1', UROVPROVED = '1' Where IDVBR = '" + TestData.IDVBR1 + "'");
		conn.commit();
		Open(sPath);
		assertTrue(((JComponent) Get("panel_Iniciative")).isVisible());
		assertTrue(((JComponent) Get("rdbtnIG")).isVisible());
		assertFalse(((JComponent) Get("textFieldVidOrg")).isVisible());
	}
}
