/*
 * Drives the candidate questionnaire form in the running program. The first test fills it in, goes
 * through the criminal-record and territory pickers, attaches a file and saves. It then checks the
 * database and, after a restart, the reloaded form. The second test sets district mode and saves
 * two majoritarian forms. It then checks the save and exit questions asked when the tree selection
 * changes or Esc is pressed with unsaved edits. Each test starts the program through the shared
 * MainWindowTest, and @After closes its windows before the next test starts.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

/** The questionnaire: category 137 and the lists of the candidate module, from the program's start. */
public class AnketaTest {

	private MainWindowTest main = new MainWindowTest();
	/**
	 * Assigned by each test from Start; Node reads it, so Start must come first.
	 */
	private dlgKDList frame;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/**
	 * Opens the tree node with this text in the current frame and returns its panel as a
	 * pnlAnketa.
	 */
	private pnlAnketa Node(String sText) throws Exception {
		return MainWindowTest.OpenNode(frame, sText, pnlAnketa.class);
	}

	private static Runnable OnEdt(Runnable r) {
		return MainWindowTest.OnEdt(r);
	}

	/** Fills the person data of a questionnaire. */
	static void Fill(pnlAnketa anketa, String sFam) throws Exception {
		// Only sets the fields and never saves; callers press btnOK themselves. The first name is
		// typed in lower case, and the reloaded form in the first test shows it capitalized, so
		// saving normalizes case.
		anketa.textFieldFam.setText(sFam);
		anketa.textFieldImia.setText("иван");
		anketa.textFieldOtch.setText("петрович");
		anketa.dateChooserDR.setDate(new SimpleDateFormat("dd.MM.yyyy").parse("12.04.1975"));
		anketa.addPanelAdr.textFieldSubjRF.setText("99");
		anketa.addPanelAdr.textAreaNekonfAdr.setText("Тестовая область, Город Северск");
	}

	@Test
	public void candidateQuestionnaire137() throws Exception {
		// Every test gets its own new data folder, so the database rows checked below come from
		// that test alone.
		String sPath = TestData.CreateDataFolder();
		File doc = new File(sPath, "Паспорт.pdf");
		// A one-byte file is enough content to attach and to be stored.
		FileUtils.writeByteArrayToFile(doc, new byte[] {7});
		frame = main.Start(sPath, 2);
		final pnlAnketa anketa = Node("Анкета кандидата");
		// Two days ahead (86400000 ms per day) with no surname, so one validation message reports
		// both errors, and one "OK" closes it.
		anketa.dateChooserDR.setDate(new java.util.Date(System.currentTimeMillis() + 86400000L * 2));
		String sMessage = TestData.AnswerMessage(OnEdt(new Runnable() {
			public void run() {
				anketa.btnOK.doClick();
			}
		}), "OK");
		// The message is the assertion text, so a failure prints what the dialog actually said.
		assertTrue(sMessage, sMessage.contains("Не заполнено поле «Фамилия»") && sMessage.contains("Поле «Дата рождения»: дата не может быть больше"));

		// A lower-case surname with spaces around it; the check after saving shows it stored
		// trimmed and capitalized.
		Fill(anketa, "  сидоров ");
		// a criminal record through frSudim
		OnEdt(new Runnable() {
			public void run() {
				anketa.btnSudimAdd.doClick();
			}
		}).run();
		// Fields of the picker window are set on the event thread, then its OK both closes it and
		// hands the text back to the form.
		final frSudim sudim = MainWindowTest.WaitFor(frSudim.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				sudim.textAreaSudimText.setText("ст. 158 УК РФ");
				TestData.FindButton(sudim.getContentPane(), "OK").doClick();
			}
		});
		MainWindowTest.Idle();
		// The record from the picker arrives as exactly one row of the form's criminal-record
		// model.
		assertEquals(1, anketa.tmSudim.getRowCount());
		// the address territory through frGetTerrTree
		OnEdt(new Runnable() {
			public void run() {
				anketa.addPanelAdr.btnTerr.doClick();
			}
		}).run();
		final frGetTerrTree terr = MainWindowTest.WaitFor(frGetTerrTree.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Choosing node "1111" replaces the address text that Fill set with the full
				// territory path asserted below.
				terr.SetSelectNode("1111");
				TestData.FindButton(terr.getContentPane(), "Выбрать").doClick();
			}
		});
		MainWindowTest.Idle();
		assertEquals("Тестовая область, Северный район, Город Северск, Поселок Лесной", anketa.addPanelAdr.textAreaNekonfAdr.getText());
		// an attached document
		List<String> messages = TestData.Answer(OnEdt(new Runnable() {
			public void run() {
				anketa.addPanelAttach.btnAdd.doClick();
			}
		}), doc, "OK");
		assertEquals(1, messages.size());
		sMessage = TestData.AnswerMessage(OnEdt(new Runnable() {
			public void run() {
				anketa.btnOK.doClick();
			}
		}), "OK");
		// null means no dialog opened, so the form passed validation and saved.
		assertEquals(null, sMessage);
		Connection conn = TestData.Open(sPath, "KDLg");
		// The union id is the fixed row the test data folder provides.
		assertEquals("Сидоров", MainWindowTest.Value(conn, "Select P.FAM From T_UNION U, PERSONA P Where U.IDUNION = '22222222-0000-0000-0000-000000000003' and P.IDPERSONA = U.IDPERSONA"));

		// A restart on the same folder shows the values came from the database, not from the old
		// form.
		main.CloseWindows();
		frame = main.Start(sPath, 2);
		final pnlAnketa reopened = Node("Анкета кандидата");
		// the tree's redraw reads it again
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// ReDraw("") reloads the form from the database, as the tree does when the node is
				// drawn.
				reopened.ReDraw("");
			}
		});
		assertEquals("Сидоров", reopened.textFieldFam.getText());
		assertEquals("Иван", reopened.textFieldImia.getText());
		assertEquals("12.04.1975", new SimpleDateFormat("dd.MM.yyyy").format(reopened.dateChooserDR.getDate()));
		assertEquals("ст. 158 УК РФ", reopened.tmSudim.getValueAt(0, 0));
		// Column 1 holds the document name taken from the file name without its extension.
		assertEquals("Паспорт", reopened.addPanelAttach.tmAttachModel.getValueAt(0, 1));
	}

	@Test
	public void candidateModuleListsWithDistrictAndUnsavedChanges() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// Committed before Start, so the database the program opens already holds district mode
		// '2'.
		conn.createStatement().executeUpdate("Update KD_CONFIG Set DISTRMODE = '2'");
		conn.commit();
		frame = main.Start(sPath, 0);
		final pnlAnketa anketa316 = Node("Кандидат мажоритарного округа");
		Fill(anketa316, "Орлов");
		OnEdt(new Runnable() {
			public void run() {
				anketa316.btnOkr.doClick();
			}
		}).run();
		final frGetOkr okr = MainWindowTest.WaitFor(frGetOkr.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The second row of the district picker is chosen; the saved row below shows
				// district 2 with its name.
				TestData.Find(okr.getContentPane(), javax.swing.JTable.class).setRowSelectionInterval(1, 1);
				TestData.FindButton(okr.getContentPane(), "OK").doClick();
			}
		});
		MainWindowTest.Idle();
		anketa316.comboBoxCodeSubjVidv.setSelectedItem("Самовыдвижение");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				anketa316.btnOK.doClick();
			}
		});
		// Three columns joined with '|' let one value check cover district number, district name
		// and nomination.
		assertEquals("2|Южный одномандатный избирательный округ № 2|Самовыдвижение", MainWindowTest.Value(conn, "Select NUMOKR || '|' || NAMEOKR || '|' || CODESUBJVIDV From T_316"));

		// leaving the node with an unsaved change asks, and "Да" saves it
		anketa316.textFieldFam.setText("Орлова");
		List<String> messages = TestData.Answer(OnEdt(new Runnable() {
			public void run() {
				// Selecting tree row 0 leaves the node; the form with a pending edit asks first,
				// and "Да" saves before leaving.
				TestData.Find(frame.getContentPane(), JTree.class).setSelectionRow(0);
			}
		}), "Да");
		assertEquals("В данные были внесены изменения. Сохранить изменения?", messages.get(0));
		assertEquals("Орлова", MainWindowTest.Value(conn, "Select P.FAM From T_316 T, PERSONA P Where P.IDPERSONA = T.IDPERSONA"));

		final pnlAnketa anketa189 = Node("Мажоритарный список");
		Fill(anketa189, "Зайцев");
		anketa189.textFieldNumOkr.setText("1");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				anketa189.btnOK.doClick();
			}
		});
		assertEquals("1", MainWindowTest.Value(conn, "Select NUMOKR From T_189"));
		// Esc with an unsaved change: the save question, then the exit question
		anketa189.textFieldImia.setText("Пётр");
		messages = TestData.Answer(OnEdt(new Runnable() {
			public void run() {
				// Calls the root pane's "ClickESC" action directly. The padded "Нет" must match
				// the button text exactly, and it keeps the program running after the save was
				// accepted.
				frame.getRootPane().getActionMap().get("ClickESC").actionPerformed(null);
			}
		}), "Да", "     Нет     ");
		assertEquals("Выйти из приложения?", messages.get(1));
		assertEquals("Пётр", MainWindowTest.Value(conn, "Select P.IMIA From T_189 T, PERSONA P Where P.IDPERSONA = T.IDPERSONA"));
		// both forms changed: each is asked about
		anketa316.textFieldFam.setText("Смирнова");
		anketa189.textFieldImia.setText("Павел");
		// The first question gets "Да" and the rest "Нет"; the check below shows the first
		// question was the 316 form's, whose surname change was saved.
		messages = TestData.Answer(OnEdt(new Runnable() {
			public void run() {
				frame.getRootPane().getActionMap().get("ClickESC").actionPerformed(null);
			}
		}), "Да", "     Нет     ", "     Нет     ");
		assertEquals("[В данные были внесены изменения. Сохранить изменения?, В данные были внесены изменения. Сохранить изменения?, Выйти из приложения?]", messages.toString());
		assertEquals("Смирнова", MainWindowTest.Value(conn, "Select P.FAM From T_316 T, PERSONA P Where P.IDPERSONA = T.IDPERSONA"));
	}
}
