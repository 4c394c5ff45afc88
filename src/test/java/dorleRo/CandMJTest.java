/*
 * Tests the majoritarian list panel for categories 189 and 316. It covers adding and editing
 * through frCandPR_MJ_Ex, search, sorting, a second editor window, copying from the proportional
 * and majoritarian lists, deletion with dependent trustee rows, and view-only mode.
 * ReportsTest.TwoCandidates seeds each data folder. The helpers all act on the panel field, which
 * a test must assign with OpenNode before calling them, and again whenever it reopens a node.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Categories 189 and 316, the majoritarian lists, from the program's start. */
public class CandMJTest {

	private MainWindowTest main = new MainWindowTest();
	private pnl_CandMJ panel;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/**
	 * The button is looked up by its text when the runnable runs. The runnable is either run at
	 * once or given to TestData.Answer, which answers the dialogs it opens.
	 */
	private Runnable Press(final String sButton) {
		return MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				TestData.FindButton(panel, sButton).doClick();
			}
		});
	}

	/**
	 * Looked up again on each call, so it follows panel when a test reassigns it.
	 */
	private JTable Table() {
		return TestData.Find(panel, JTable.class);
	}

	/** Opens the editor with the button, fills it through fill and saves it. */
	private void Edit(String sButton, final String sFam, final String sNumOkr) throws Exception {
		Press(sButton).run();
		final frCandPR_MJ_Ex editor = MainWindowTest.WaitFor(frCandPR_MJ_Ex.class);
		if (sFam != null) AnketaTest.Fill(editor.addPanelAnketa, sFam);
		editor.addPanelAnketa.textFieldNumOkr.setText(sNumOkr);
		editor.addPanelAnketa.textFieldNameOkr.setText("Округ № " + sNumOkr);
		editor.addPanelAnketa.comboBoxCodeSubjVidv.setSelectedItem("Политическая партия");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor.addPanelAnketa.btnOK.doClick();
			}
		});
		MainWindowTest.Idle();
		assertFalse(editor.isShowing());
	}

	/**
	 * The row count is checked right after this returns, so the filter has to apply within the
	 * text change on the event thread.
	 */
	private void Search(final JTextField search, final String sText) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				search.setText(sText);
			}
		});
	}

	/**
	 * Clears the selection first, then adds each index as a one-row interval, so Select(0, 1)
	 * selects exactly two rows.
	 */
	private void Select(final int... rows) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				Table().clearSelection();
				for (int r : rows) Table().addRowSelectionInterval(r, r);
			}
		});
	}

	@Test
	public void majoritarianList189() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = ReportsTest.TwoCandidates(sPath);
		// The declared count 3 is what label_1 reports, while label counts the rows actually
		// saved.
		conn.createStatement().executeUpdate("Update T_UNION Set COUNTCANDMJ = 3 Where IDUNION = '" + TestData.IDUNION1 + "'");
		conn.commit();
		dlgKDList frame = main.Start(sPath, 0);
		panel = MainWindowTest.OpenNode(frame, "Мажоритарный список", pnl_CandMJ.class);
		Edit("Добавить", "Сидоров", "1");
		Edit("Добавить", "Орлов", "2");
		assertEquals(2, Table().getRowCount());
		assertEquals("Кандидатов в списке: 2", ((JLabel) MainWindowTest.Get(panel, "label")).getText());
		assertEquals("Заявлено в списке: 3", ((JLabel) MainWindowTest.Get(panel, "label_1")).getText());

		// edit the second row, then find it by its district number and by surname
		Select(1);
		// Only the district fields are rewritten; the person stays as loaded.
		Edit("Редактировать", null, "2");
		final JTextField search = (JTextField) MainWindowTest.Get(panel, "textFieldSearch");
		// "2 " with a trailing space matches only the row of district 2, which belongs to the
		// second candidate added.
		Search(search, "2 ");
		assertEquals(1, Table().getRowCount());
		assertTrue(Table().getValueAt(0, 4).toString().startsWith("Орлов"));
		// A lower-case fragment of a surname finds its row, so the search ignores case.
		Search(search, "сидор");
		assertEquals(1, Table().getRowCount());
		Search(search, "");
		// sort by district, descending
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The first toggle sorts column 2 ascending and the second descending, so district
				// 2 comes first; the Integer compared shows the column holds numbers.
				Table().getRowSorter().toggleSortOrder(2);
				Table().getRowSorter().toggleSortOrder(2);
			}
		});
		assertEquals(2, Table().getValueAt(0, 2));

		// with the editor open Добавить opens another window; the editor's Выход closes the editor
		Select(0);
		Press("Редактировать").run();
		final frCandPR_MJ_Ex edit = MainWindowTest.WaitFor(frCandPR_MJ_Ex.class);
		Press("Добавить").run();
		MainWindowTest.Idle();
		// The new editor is read from the panel's frameCandPR_MJ_Ex field and differs from the
		// edit window, so Добавить opens a second editor instead of reusing the one already open.
		final frCandPR_MJ_Ex add = (frCandPR_MJ_Ex) MainWindowTest.Get(panel, "frameCandPR_MJ_Ex");
		assertTrue(add != edit && add.isShowing());
		for (final frCandPR_MJ_Ex window : new frCandPR_MJ_Ex[] {edit, add}) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					window.addPanelAnketa.btnExit.doClick();
				}
			});
			assertFalse(window.isShowing());
		}

		// copy a candidate of the proportional list
		Press("Добавить из пропорционального списка").run();
		final frGetInitCand init = MainWindowTest.WaitFor(frGetInitCand.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				init.table.setRowSelectionInterval(0, 0);
				init.btnOK.doClick();
			}
		});
		final frCandPR_MJ_Ex editor = MainWindowTest.WaitFor(frCandPR_MJ_Ex.class);
		// The editor arrives pre-filled from the chosen proportional candidate; only the district
		// number is added before saving.
		assertEquals("Петрова", editor.addPanelAnketa.textFieldFam.getText());
		editor.addPanelAnketa.textFieldNumOkr.setText("1");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor.addPanelAnketa.btnOK.doClick();
			}
		});
		MainWindowTest.Idle();
		assertEquals(3, Table().getRowCount());

		Select(0);
		// The first dialog is the delete confirmation, answered "Да".
		List<String> messages = TestData.Answer(Press("Удалить"), "Да");
		assertTrue(messages.get(0).startsWith("Продолжить удаление"));
		assertEquals(2, Table().getRowCount());
		Select(0, 1);
		TestData.Answer(Press("Удалить"), "Да");
		assertEquals(0, Table().getRowCount());
		// Deleting both remaining rows at once empties the database table too, not only the view.
		assertEquals("0", MainWindowTest.Value(conn, "Select Count(*) From T_189"));
		// a candidate without patronymic
		conn.createStatement().execute("Insert Into PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ) Values ('55555555-0000-0000-0000-000000000008', 'Лебедев', 'Ян', NULL, DATE '1980-01-02'); "
				+ "Insert Into T_189 (ID, IDUNION, IDPERSONA, NUMOKR) Values (RANDOM_UUID(), '" + TestData.IDUNION1 + "', '55555555-0000-0000-0000-000000000008', 1)");
		conn.commit();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// ReDraw("") reloads from the database; the single row shows that a null
				// patronymic still lists the candidate.
				panel.ReDraw("");
			}
		});
		assertEquals(1, Table().getRowCount());
	}

	@Test
	public void candidatesOfDistrict316() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = ReportsTest.TwoCandidates(sPath);
		// Copies every T_148 row into T_189, using the list position as the district number, so
		// the 189 list has rows to copy from later.
		conn.createStatement().executeUpdate("Insert Into T_189 (ID, IDUNION, IDPERSONA, NUMOKR, NAMEOKR) Select RANDOM_UUID(), IDUNION, IDPERSONA, NUMPP, 'Округ' From T_148");
		conn.commit();
		dlgKDList frame = main.Start(sPath, 0);
		// the trustee and income panels, opened before, offer the candidate added later
		pnl_DoverUpol trustees = MainWindowTest.OpenNode(frame, "Доверенные лица кандидата", pnl_DoverUpol.class);
		pnl_DI income = MainWindowTest.OpenNode(frame, "Сведения о доходах", pnl_DI.class);
		panel = MainWindowTest.OpenNode(frame, "Кандидат мажоритарного округа", pnl_CandMJ.class);
		Edit("Добавить", "Сидоров", "1");
		assertEquals(1, Table().getRowCount());
		MainWindowTest.OpenNode(frame, "Доверенные лица кандидата", pnl_DoverUpol.class);
		// Checked on the panel objects kept from before, so those same instances now offer the
		// newly added candidate.
		assertEquals(3, trustees.comboBoxCand.getItemCount());
		MainWindowTest.OpenNode(frame, "Сведения о доходах", pnl_DI.class);
		assertEquals(3, income.comboBoxCand.getItemCount());
		panel = MainWindowTest.OpenNode(frame, "Кандидат мажоритарного округа", pnl_CandMJ.class);

		Press("Копировать из мажоритарного списка").run();
		final CandCopyList copy = MainWindowTest.WaitFor(CandCopyList.class);
		List<String> messages = TestData.Answer(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				// Column 4 is the copy mark; the first two rows of the copy window are marked.
				copy.table.setValueAt(Boolean.TRUE, 0, 4);
				copy.table.setValueAt(Boolean.TRUE, 1, 4);
				TestData.FindButton(copy.getContentPane(), "Копировать").doClick();
			}
		}), "OK");
		assertEquals("Данные успешно скопированы.", messages.get(0));
		// One added candidate plus the two copied ones.
		assertEquals(3, Table().getRowCount());

		// a candidate with a trustee: "Нет" keeps both, "Да" deletes both
		conn.createStatement().executeUpdate("Insert Into T_DOVERUPOL (ID, IDUNION, SHIFROBJ, IDPERSONACAND) Values (RANDOM_UUID(), '" + TestData.IDUNION1
				+ "', '145', '55555555-0000-0000-0000-000000000001')");
		conn.commit();
		int nRow = -1;
		// The row is found by surname because sorting can place it anywhere; the last match wins,
		// and nRow stays -1 if none matches.
		for (int i = 0; i < Table().getRowCount(); i++) if (Table().getValueAt(i, 4).toString().startsWith("Иванов")) nRow = i;
		Select(nRow);
		// "Да" confirms the delete; "Нет" to the trustee question cancels it, so all three rows
		// remain.
		messages = TestData.Answer(Press("Удалить"), "Да", "Нет");
		assertTrue(messages.get(1), messages.get(1).contains("Доверенные лица кандидата"));
		assertEquals(3, Table().getRowCount());
		Select(nRow);
		// Answering "Да" twice deletes the candidate and its trustee row together.
		TestData.Answer(Press("Удалить"), "Да", "Да");
		assertEquals(2, Table().getRowCount());
		assertEquals("0", MainWindowTest.Value(conn, "Select Count(*) From T_DOVERUPOL"));

		// a change flag makes the tree redraw the 316 list when its node is chosen again
		conn.createStatement().executeUpdate("Insert Into T_316 (ID, IDUNION, IDPERSONA, NUMOKR, NAMEOKR) Select RANDOM_UUID(), IDUNION, IDPERSONA, 1, 'Округ' From T_148");
		conn.commit();
		// Choosing another node first makes the next OpenNode a new selection of the 316 node.
		MainWindowTest.OpenNode(frame, "Мажоритарный список", pnl_CandMJ.class);
		dlgKDList.bChange316 = true;
		panel = MainWindowTest.OpenNode(frame, "Кандидат мажоритарного округа", pnl_CandMJ.class);
		// The two rows left after the deletion plus the rows inserted from T_148.
		assertEquals(4, Table().getRowCount());
	}

	@Test
	public void readOnlyInCommissionMode() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		// Mode '1' opens the list view-only: adding is hidden and the edit button becomes a view
		// button.
		conn.createStatement().executeUpdate("Update KD_CONFIG Set DISTRMODE = '1'");
		conn.commit();
		dlgKDList frame = main.Start(sPath, 0);
		panel = MainWindowTest.OpenNode(frame, "Мажоритарный список", pnl_CandMJ.class);
		assertFalse(((JButton) MainWindowTest.Get(panel, "btnAdd")).isVisible());
		assertEquals("Просмотр", ((JButton) MainWindowTest.Get(panel, "btnEdit")).getText());
	}
}
