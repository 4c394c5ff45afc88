/*
 * Drives the regional-groups panel from a fresh data folder. The test adds two groups, each with
 * one territory picked in the territory tree dialog. It then renames the first group, deletes the
 * second and checks both changes in the database. It also checks that a nameless group is
 * rejected, and that the report lists the remaining group and its territory.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import reports.frReport;

/** Category 16, regional groups, from the program's start. */
public class RGTest {

	private MainWindowTest main = new MainWindowTest();
	private pnl_RG panel;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/**
	 * Add, fill and save run in one EDT call, so the new group is saved before Territory opens its
	 * dialog.
	 */
	private void Group(final String sName) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.btnAdd.doClick();
				panel.textFieldNameRG.setText(sName);
				panel.btnSave.doClick();
			}
		});
	}

	/**
	 * The dialog is awaited after the click so that the node is selected in a window that is
	 * already shown.
	 */
	private void Territory(final String sIdNode) throws Exception {
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnAddTerr.doClick();
			}
		}).run();
		final frGetTerrTree terr = MainWindowTest.WaitFor(frGetTerrTree.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				terr.SetSelectNode(sIdNode);
				TestData.FindButton(terr.getContentPane(), "Выбрать").doClick();
			}
		});
		// Returns only after the selection has been applied, so the next Group call starts from a
		// settled panel.
		MainWindowTest.Idle();
	}

	@Test
	public void groupsWithTerritories() throws Exception {
		String sPath = TestData.CreateDataFolder();
		dlgKDList frame = main.Start(sPath, 0);
		panel = MainWindowTest.OpenNode(frame, "Региональные группы", pnl_RG.class);
		Group("Северная");
		Territory("1100");
		Group("Южная");
		Territory("1210");
		assertEquals("Региональных групп: 2", panel.label.getText());
		// The territory table shows the last group's territory, that of node "1210".
		assertEquals("Село Южное", panel.tableTerr.getValueAt(0, 0));

		panel.tableRG.setRowSelectionInterval(0, 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.textFieldNameRG.setText("Северная группа");
				panel.btnSave.doClick();
			}
		});
		Connection conn = TestData.Open(sPath, "KDLg");
		// The renamed first row is expected to be group number 1.
		assertEquals("Северная группа", MainWindowTest.Value(conn, "Select NAMERG From REGGR Where NUMRG = 1"));

		panel.tableRG.setRowSelectionInterval(1, 1);
		TestData.Answer(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnDel.doClick();
			}
		}), "Да");
		assertEquals("1", MainWindowTest.Value(conn, "Select Count(*) From REGGR"));
		// Only the remaining group's territory is left, so deleting a group also removed its
		// territory rows.
		assertEquals("Северный район", MainWindowTest.Value(conn, "Select GROUP_CONCAT(NAMETERR) From REGGRTERR"));

		String sMessage = TestData.AnswerMessage(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnAdd.doClick();
				panel.btnSave.doClick();
			}
		}), "OK");
		assertTrue(sMessage, sMessage.contains("Не заполнено поле «Наименование региональной группы»"));

		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				main.Item("Региональные группы").doClick();
			}
		}).run();
		frReport report = null;
		// The loop ends as soon as the report is found; if it never appears, report stays null and
		// the assertion below fails.
		for (int i = 0; i < 100 && report == null; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof frReport && w.isShowing() && "Региональные группы".equals(((frReport) w).getTitle())) report = (frReport) w;
			}
		}
		assertTrue(report.sHtml, report.sHtml.contains("Северная группа") && report.sHtml.contains("Северный район"));
	}
}
