/*
 * Tests the proportional list (category 148) and the single-district candidate (category 317) from
 * the program's start. It covers adding through frCandPR_MJ_Ex, ordering by position, editing,
 * deletion, search, the declared count that category 245 saves, and the printed reports that open
 * in frReport. The Press and Table helpers act on the panel field, which each test assigns from
 * OpenNode.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import reports.frReport;

/** Categories 148 (proportional list) and 317 (single district), from the program's start. */
public class CandPRTest {

	private MainWindowTest main = new MainWindowTest();
	private pnl_CandMJ panel;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	private Runnable Press(final String sButton) {
		return MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				TestData.FindButton(panel, sButton).doClick();
			}
		});
	}

	private JTable Table() {
		return TestData.Find(panel, JTable.class);
	}

	/**
	 * Presses the button and returns the editor window it opens.
	 */
	private frCandPR_MJ_Ex Editor(String sButton) throws Exception {
		Press(sButton).run();
		return MainWindowTest.WaitFor(frCandPR_MJ_Ex.class);
	}

	/**
	 * Clicks OK on the event thread and waits; unlike CandMJTest.Edit, it does not check that the
	 * editor closed.
	 */
	private void Save(final frCandPR_MJ_Ex editor) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor.addPanelAnketa.btnOK.doClick();
			}
		});
		MainWindowTest.Idle();
	}

	@Test
	public void proportionalList148() throws Exception {
		String sPath = TestData.CreateDataFolder();
		dlgKDList frame = main.Start(sPath, 0);
		panel = MainWindowTest.OpenNode(frame, "Пропорциональный список", pnl_CandPR.class);
		// The button that copies from the proportional list is hidden on the proportional list
		// itself.
		assertFalse(TestData.FindButton(panel, "Добавить из пропорционального списка").isVisible());
		// Positions are entered out of order, and only the third candidate is marked as a party
		// member, which the last report checks.
		String[][] candidates = {{"Сидоров", "2"}, {"Орлов", "1"}, {"Зайцев", "3"}};
		for (String[] c : candidates) {
			frCandPR_MJ_Ex editor = Editor("Добавить");
			AnketaTest.Fill(editor.addPanelAnketa, c[0]);
			editor.addPanelAnketa.textFieldNumPP.setText(c[1]);
			editor.addPanelAnketa.checkBoxParty.setSelected("Зайцев".equals(c[0]));
			Save(editor);
		}
		assertEquals(3, Table().getRowCount());
		// the list follows the position numbers
		assertTrue(Table().getValueAt(0, 4).toString().startsWith("Орлов"));
		assertTrue(Table().getValueAt(2, 4).toString().startsWith("Зайцев"));
		// Compared through String.valueOf so the check holds whatever type column 2 returns.
		assertEquals("3", String.valueOf(Table().getValueAt(2, 2)));

		Table().setRowSelectionInterval(2, 2);
		frCandPR_MJ_Ex editor = Editor("Редактировать");
		editor.addPanelAnketa.textFieldNumPP.setText("4");
		editor.addPanelAnketa.textFieldImia.setText("Олег");
		Save(editor);
		Connection conn = TestData.Open(sPath, "KDLg");
		// Both the new position and the new first name reach the database row.
		assertEquals("4|Олег", MainWindowTest.Value(conn, "Select T.NUMPP || '|' || P.IMIA From T_148 T, PERSONA P Where P.IDPERSONA = T.IDPERSONA and P.FAM = 'Зайцев'"));

		Table().setRowSelectionInterval(0, 0);
		// Row 0 is the candidate at position 1; "Да" confirms the delete.
		TestData.Answer(Press("Удалить"), "Да");
		assertEquals(2, Table().getRowCount());
		final JTextField search = (JTextField) MainWindowTest.Get(panel, "textFieldSearch");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.setText("зайц");
			}
		});
		assertEquals(1, Table().getRowCount());
		// The count label still reports both candidates while the filter shows one row.
		assertEquals("Кандидатов в списке: 2", ((JLabel) MainWindowTest.Get(panel, "label")).getText());

		// the declared count of 245, saved there, shows here when the list redraws
		final pnl_UnionEx union = MainWindowTest.OpenNode(frame, "Избирательное объединение", pnl_UnionEx.class);
		((JTextComponent) MainWindowTest.Get(union, "ftfCountPR")).setText("5");
		final JTextComponent count = (JTextComponent) MainWindowTest.Get(union, "ftfCountPR");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Calls focusLost on every listener on the event thread, as if the user left the
				// field, so the panel takes the typed value before saving.
				for (java.awt.event.FocusListener l : count.getFocusListeners()) l.focusLost(new java.awt.event.FocusEvent(count, java.awt.event.FocusEvent.FOCUS_LOST));
			}
		});
		TestData.Answer(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				TestData.FindButton(union, "Сохранить").doClick();
			}
		}), "Да", "OK");
		panel = MainWindowTest.OpenNode(frame, "Пропорциональный список", pnl_CandPR.class);
		assertEquals("Заявлено в списке: 5", ((JLabel) MainWindowTest.Get(panel, "label_1")).getText());

		// print the proportional list
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				main.Item("Пропорциональный список").doClick();
			}
		}).run();
		frReport report = MainWindowTest.WaitFor(frReport.class);
		// The report shows the edited candidate's full name with the new first name; the deleted
		// candidate is absent.
		assertTrue(report.sHtml.contains("Зайцев Олег Петрович"));
		assertFalse(report.sHtml.contains("Орлов"));
		// Disposed before the next report opens, so only one report window is showing.
		report.dispose();
		// the party members of the list
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				main.Item("Список членов политической партии, включенных в список кандидатов в депутаты").doClick();
			}
		}).run();
		report = MainWindowTest.WaitFor(frReport.class);
		// Only the candidate marked as a party member is in this report.
		assertTrue(report.sHtml.contains("Зайцев Олег Петрович") && !report.sHtml.contains("Сидоров"));
	}

	@Test
	public void singleDistrictCandidate317() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// One person and one T_317 row with a long district name for the second association.
		conn.createStatement().execute("Insert Into PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) Values ('55555555-0000-0000-0000-000000000001', 'Волков', 'Иван', "
				+ "'Сергеевич', DATE '1970-03-03'); Insert Into T_317 (ID, IDUNION, IDPERSONA, NUMOKR, NAMEOKR) Values (RANDOM_UUID(), '" + TestData.IDUNION2
				+ "', '55555555-0000-0000-0000-000000000001', 1, 'Северный многомандатный избирательный округ № 1')");
		conn.commit();
		dlgKDList frame = main.Start(sPath, 1);
		panel = MainWindowTest.OpenNode(frame, "Кандидат единого мажоритарного округа", pnl_CandEokr.class);
		// The declared-count label is hidden for this category.
		assertFalse(((JLabel) MainWindowTest.Get(panel, "label_1")).isVisible());
		Table().setRowSelectionInterval(0, 0);
		// the long district name leaves the fields their width
		assertTrue(Editor("Редактировать").addPanelAnketa.textFieldFam.getWidth() > 100);
		MainWindowTest.Click(main.Item("Кандидат единого мажоритарного округа")).run();
		// The report printed from the menu lists the inserted candidate's full name.
		assertTrue(MainWindowTest.WaitFor(frReport.class).sHtml.contains("Волков Иван Сергеевич"));
	}
}
