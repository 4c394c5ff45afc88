/*
 * Tests pnl_DoverUpol in two of its tree nodes from the main window: trustees of the electoral
 * association, and trustees tied to a candidate chosen in the panel's combo box. Edit, the shared
 * helper, presses a named button of the panel, fills or amends the questionnaire in
 * frUpolDover_Ex, confirms and waits for the event queue. Each test then checks the table, the
 * printed lists and statements, and, for candidates, what happens to the trustees when their
 * candidate is deleted from the majority-district list.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import reports.frReport;

/** Trustees, representatives and senator candidates (pnl_DoverUpol), from the program's start. */
public class DoverUpolTest {

	/**
	 * Provides the window start and menu lookup; CloseWindows below disposes what it opened.
	 */
	private MainWindowTest main = new MainWindowTest();
	private dlgKDList frame;
	private pnl_DoverUpol panel;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/** Adds (or, with a selected row, edits) a person through frUpolDover_Ex. */
	private void Edit(final String sButton, String sFam) throws Exception {
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				TestData.FindButton(panel, sButton).doClick();
			}
		}).run();
		final frUpolDover_Ex editor = MainWindowTest.WaitFor(frUpolDover_Ex.class);
		// With a surname the whole questionnaire is filled by AnketaTest.Fill; with null only the
		// patronymic is changed, keeping the loaded fields of the selected person.
		if (sFam != null) AnketaTest.Fill(editor.addPanelAnketa, sFam);
		else editor.addPanelAnketa.textFieldOtch.setText("Олегович");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor.addPanelAnketa.btnOK.doClick();
			}
		});
		// Waits for events posted by OK, so the caller reads the refreshed table.
		MainWindowTest.Idle();
	}

	@Test
	public void trusteesOfAssociation144() throws Exception {
		String sPath = TestData.CreateDataFolder();
		frame = main.Start(sPath, 0);
		panel = MainWindowTest.OpenNode(frame, "Доверенные лица избирательного объединения", pnl_DoverUpol.class);
		Edit("Добавить", "Белов");
		Edit("Добавить", "Чернов");
		assertEquals(2, panel.table.getRowCount());
		// Row 0 is selected so the edit applies to it; the check after it expects Белов with the
		// new patronymic.
		panel.table.setRowSelectionInterval(0, 0);
		Edit("Редактировать", null);
		assertTrue(panel.table.getValueAt(0, 0).toString().startsWith("Белов Иван Олегович"));
		// Association trustees carry no candidate id; a fresh connection reads what the program
		// has committed.
		assertEquals("0", MainWindowTest.Value(TestData.Open(sPath, "KDLg"), "Select Count(*) From T_DOVERUPOL Where IDPERSONACAND is not null"));
		panel.table.setRowSelectionInterval(1, 1);
		// Row 1, Чернов, is deleted after Answer confirms with Да, and the label shows the new
		// total.
		TestData.Answer(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnDel.doClick();
			}
		}), "Да");
		assertEquals("Всего: 1", panel.label.getText());

		// a statement and a list of the code
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				main.Item("Список доверенных лиц избирательного объединения").doClick();
			}
		}).run();
		frReport list = MainWindowTest.WaitFor(frReport.class);
		// The list holds the remaining trustee only.
		assertTrue(list.sHtml.contains("Белов Иван Олегович") && !list.sHtml.contains("Чернов"));
		list.dispose();
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				main.Item("Заявление о согласии быть доверенным лицом избирательного объединения").doClick();
			}
		}).run();
		final frViewOtchetShifrByFIO statement = MainWindowTest.WaitFor(frViewOtchetShifrByFIO.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Ticks the first and only row before making the statement.
				statement.table.setValueAt(Boolean.TRUE, 0, 0);
				statement.btnMake.doClick();
			}
		});
		assertTrue(statement.sHtml.contains("Заявление о согласии быть доверенным лицом избирательного объединения") && statement.sHtml.contains("Белов"));
		assertTrue(statement.sHtml.contains("<meta charset=\"UTF-8\">"));
	}

	@Test
	public void trusteeOfCandidateAndItsDeletion() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = ReportsTest.TwoCandidates(sPath);
		conn.createStatement().executeUpdate("Insert Into T_316 (ID, IDUNION, IDPERSONA, NUMOKR, NAMEOKR) Select RANDOM_UUID(), IDUNION, IDPERSONA, NUMPP, 'Округ' From T_148");
		conn.commit();
		frame = main.Start(sPath, 0);
		panel = MainWindowTest.OpenNode(frame, "Доверенные лица кандидата", pnl_DoverUpol.class);
		// The combo box lists both candidates of the campaign.
		assertEquals(2, panel.comboBoxCand.getItemCount());
		panel.comboBoxCand.setSelectedIndex(1);
		// the second candidate stays chosen after a save: both trustees are his
		Edit("Добавить", "Белов");
		Edit("Добавить", "Чернов");
		// After two saves the choice of index 1 is kept rather than reset.
		assertEquals(1, panel.comboBoxCand.getSelectedIndex());
		String sCand = panel.comboBoxCand.getItemAt(1);
		// Column 2 of the model holds the candidate's text, which is a prefix of the combo item;
		// the item carries more after " (".
		for (int i = 0; i < 2; i++) assertTrue(sCand.startsWith(panel.table.getModel().getValueAt(i, 2).toString()));
		// the list names the trustee's candidate; the candidate's documents offer the candidates only
		MainWindowTest.Click(main.Item("Список доверенных лиц кандидата")).run();
		frReport list = MainWindowTest.WaitFor(frReport.class);
		// The list has a Кандидат column and names the candidate by the part of the combo item
		// before " (".
		assertTrue(list.sHtml.contains("<th>Кандидат</th>") && list.sHtml.contains(sCand.substring(0, sCand.indexOf(" ("))));
		list.dispose();
		MainWindowTest.Click(main.Item("О согласии баллотироваться")).run();
		frViewOtchetShifrByFIO statement = MainWindowTest.WaitFor(frViewOtchetShifrByFIO.class);
		// The consent statement offers only candidates, so no row starts with the trustee Белов.
		assertEquals(4, statement.table.getRowCount());
		for (int i = 0; i < 4; i++) assertFalse(statement.table.getValueAt(i, 1).toString().startsWith("Белов"));
		statement.dispose();

		// deleting the candidate in 316 asks about the trustee: "Нет" keeps both, "Да" removes both
		final pnl_CandMJ list316 = MainWindowTest.OpenNode(frame, "Кандидат мажоритарного округа", pnl_CandMJ.class);
		final JTable table = TestData.Find(list316, JTable.class);
		int nRow = 0;
		// Matches the part before the first comma of column 4 against the combo text; if several
		// rows matched, the last would win.
		for (int i = 0; i < table.getRowCount(); i++) if (sCand.startsWith(table.getValueAt(i, 4).toString().split(",")[0])) nRow = i;
		final int nSel = nRow;
		// The same action is run twice below; each run reselects the row and clicks Удалить.
		Runnable delete = MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(nSel, nSel);
				TestData.FindButton(list316, "Удалить").doClick();
			}
		});
		// The first answer confirms the deletion and the second one, Нет, declines removing his
		// trustees; the second message must name the trustee section.
		List<String> messages = TestData.Answer(delete, "Да", "Нет");
		assertTrue(messages.get(1).contains("Доверенные лица кандидата"));
		assertEquals("2", MainWindowTest.Value(conn, "Select Count(*) From T_DOVERUPOL"));
		TestData.Answer(delete, "Да", "Да");
		assertEquals("0", MainWindowTest.Value(conn, "Select Count(*) From T_DOVERUPOL"));
		// One row of T_316 remains: the other candidate, never selected here.
		assertEquals("1", MainWindowTest.Value(conn, "Select Count(*) From T_316"));
	}
}
