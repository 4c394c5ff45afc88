/*
 * Drives the supporters panel through its own buttons, starting from a freshly built data folder.
 * The test adds three people and checks that a birth date in the future is rejected with a
 * message. It then edits one person, deletes another and filters by search, and finally opens the
 * full and the brief reports to compare their HTML. The helpers Add and Report act on the shared
 * panel field, so they work only after the test has opened the node.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import reports.frReport;

/** Category 305, supporters of a candidate, from the program's start. */
public class PodpTest {

	private MainWindowTest main = new MainWindowTest();
	/**
	 * Stays null until the test opens the panel's node; Add dereferences it.
	 */
	private pnl_Podp panel;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/** Adds a supporter; with a wrong field returns the message shown, else null. */
	private String Add(final String sFam, final Date dDR, boolean bMessage) throws Exception {
		// The form is filled after btnAdd and before btnSave, so each call adds exactly one record
		// unless validation stops the save.
		Runnable add = MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnAdd.doClick();
				panel.textFieldFam.setText(sFam);
				panel.textFieldImia.setText("Анна");
				panel.dateChooserDR.setDate(dDR);
				panel.textAreaAdr.setText("Тестовая область, Город Северск, ул. Лесная, 1");
				panel.dateChooserPodp.setDate(new Date());
				panel.btnSave.doClick();
			}
		});
		// AnswerMessage runs the action on another thread and presses "OK" in the message it
		// shows; without bMessage no message is answered.
		if (bMessage) return TestData.AnswerMessage(add, "OK");
		add.run();
		return null;
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, for a showing frReport titled like the
	 * menu item; a null result makes the caller fail on sHtml.
	 */
	private frReport Report(final String sItem) throws Exception {
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				main.Item(sItem).doClick();
			}
		}).run();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof frReport && w.isShowing() && sItem.equals(((frReport) w).getTitle())) return (frReport) w;
			}
		}
		return null;
	}

	@Test
	public void supporters() throws Exception {
		String sPath = TestData.CreateDataFolder();
		dlgKDList frame = main.Start(sPath, 0);
		panel = MainWindowTest.OpenNode(frame, "Листы поддержки кандидата", pnl_Podp.class);
		Date dDR = new java.text.SimpleDateFormat("dd.MM.yyyy").parse("01.02.1980");
		Add("Кузнецова", dDR, false);
		Add("Смирнова", dDR, false);
		Add("Попова", dDR, false);
		// The count stays 3 afterwards, so this second save updated the open record instead of
		// adding one.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.textFieldOtch.setText("Петровна");
				panel.btnSave.doClick();
			}
		});
		assertEquals("Лиц в списке: 3", panel.label.getText());
		// The button's bounds are turned into panel coordinates so they can be compared with the
		// panel's visible area.
		java.awt.Rectangle rDel = SwingUtilities.convertRectangle(panel.btnDel.getParent(), panel.btnDel.getBounds(), panel);
		assertTrue(panel.getVisibleRect().contains(rDel) && panel.table.getVisibleRect().height > 50);
		// 86400000 ms is one day, so the date is five days ahead.
		String sMessage = Add("Будущева", new Date(System.currentTimeMillis() + 86400000L * 5), true);
		assertTrue(sMessage, sMessage.contains("Поле «Дата рождения»: дата не может быть больше"));
		assertEquals("Лиц в списке: 3", panel.label.getText());

		panel.table.setRowSelectionInterval(0, 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.textFieldOtch.setText("Ивановна");
				panel.btnSave.doClick();
			}
		});
		Connection conn = TestData.Open(sPath, "KDLg");
		// Confirms that the edit of row 0 reached Кузнецова's record.
		assertEquals("Ивановна", MainWindowTest.Value(conn, "Select OTCH From T_305 Where FAM = 'Кузнецова'"));
		panel.table.setRowSelectionInterval(1, 1);
		TestData.Answer(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnDel.doClick();
			}
		}), "Да");
		assertEquals(2, panel.table.getRowCount());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.textFieldSearch.setText("кузн");
			}
		});
		// "кузн" is lowercase and "Кузнецова" starts with a capital, so one match shows the search
		// ignores case.
		assertEquals(1, panel.table.getRowCount());

		frReport full = Report("Список лиц, поддержавших кандидата (полный)");
		assertTrue(full.sHtml.contains("Кузнецова Анна Ивановна") && full.sHtml.contains("ул. Лесная"));
		frReport brief = Report("Список лиц, поддержавших кандидата (краткий)");
		assertTrue(brief.sHtml.contains("Кузнецова Анна Ивановна"));
		// Only the full report carries the address.
		assertFalse(brief.sHtml.contains("ул. Лесная"));
	}
}
