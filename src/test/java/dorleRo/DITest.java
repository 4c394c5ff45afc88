/*
 * Drives the income and property panel pnl_DI through the real main window: a relative, entries in
 * several sections, a co-owner, a bank account from the directory, then the printed documents and
 * the cascade of deletion from the majority-district candidate list. The panel field is shared
 * state that each opened section replaces, so every later step acts on the section opened last.
 * Work that opens a modal message or another window is wrapped with MainWindowTest.OnEdt or Click
 * and run from the test thread, so TestData can answer it or WaitFor can find it.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/** Income and property (DI, 331…345) of a candidate, from the program's start. */
public class DITest {

	private MainWindowTest main = new MainWindowTest();
	private dlgKDList frame;
	private pnl_DI panel;

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/**
	 * Stores the showing panel in the field, so Entry and the assertions that follow work against
	 * the section just opened.
	 */
	private void Section(String sNode) throws Exception {
		panel = MainWindowTest.OpenNode(frame, sNode, pnl_DI.class);
	}

	/**
	 * All four clicks run in one invokeAndWait, so add, fill and save happen in order on the event
	 * thread and the call returns only after the save handler has finished.
	 */
	private void Entry(final String sName, final String sSum) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.btnAdd.doClick();
				panel.textFieldName.setText(sName);
				panel.textFieldSum.setText(sSum);
				panel.btnSave.doClick();
			}
		});
	}

	/** Prints the document of the menu item for the candidate Иванов. */
	static String Print(MainWindowTest main, final String sItem) throws Exception {
		// Click runs the menu item on the event thread and returns once its handler does; WaitFor
		// then polls for the report's person chooser.
		MainWindowTest.Click(main.Item(sItem)).run();
		final frViewOtchetShifrByFIO report = MainWindowTest.WaitFor(frViewOtchetShifrByFIO.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Ticks column 0 of each row exactly when column 1 starts with Иванов and clears
				// it otherwise, so only his document is made whatever the rows were before.
				for (int i = 0; i < report.table.getRowCount(); i++) report.table.setValueAt(report.table.getValueAt(i, 1).toString().startsWith("Иванов"), i, 0);
				report.btnMake.doClick();
				report.dispose();
			}
		});
		// The HTML field is read after dispose, as btnMake has already filled it.
		return report.sHtml;
	}

	@Test
	public void declarationOfCandidateAndSpouse() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = ReportsTest.TwoCandidates(sPath);
		// Gives every candidate of T_148 a row in T_316 with the district number taken from NUMPP,
		// so both show up in the majority-district list used at the end.
		conn.createStatement().executeUpdate("Insert Into T_316 (ID, IDUNION, IDPERSONA, NUMOKR, NAMEOKR) Select RANDOM_UUID(), IDUNION, IDPERSONA, NUMPP, 'Округ' From T_148");
		// A spouse of the second person is inserted directly, so Петрова has a relative but no
		// declaration; the final deletion must still ask about her.
		conn.createStatement().executeUpdate("Insert Into PERSONA_RO (IDPERSONARO, IDUNION, IDPERSONA, VIDRO, FIORO) Values (RANDOM_UUID(), '" + TestData.IDUNION1
				+ "', '55555555-0000-0000-0000-000000000002', 'СУПРУГ', 'Петров Петр')");
		conn.commit();
		// Row 0 of the campaign chooser.
		frame = main.Start(sPath, 0);
		Section("Сведения о доходах");
		panel.comboBoxCand.setSelectedItem("Иванов Иван Иванович");
		// a spouse: with norm 1005 not "да" her form box is disabled
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.comboBoxVidRO.setSelectedItem("СУПРУГА");
				panel.textFieldFIORO.setText("Иванова Мария Петровна");
				panel.btnAddRO.doClick();
			}
		});
		// The candidate himself plus the spouse just added.
		assertEquals(2, panel.comboBoxPerson.getItemCount());
		assertFalse(panel.addPanelSigns.chckbxFZ67.isEnabled());
		// Index 0 is the candidate himself, for whom the form box is enabled.
		panel.comboBoxPerson.setSelectedIndex(0);
		assertTrue(panel.addPanelSigns.chckbxFZ67.isEnabled());
		Entry("Заработная плата", "500000");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.addPanelSigns.chckbxFZ67.doClick();
			}
		});
		// The tick is saved at once: the 331 row with no relative id, the candidate's own, holds
		// TRUE.
		assertEquals("TRUE", MainWindowTest.Value(conn, "Select PRFZ67 From T_DI Where SHIFROBJ = '331' and IDPERSONARO is null"));

		// real estate with a co-owner
		Section("Недвижимое имущество");
		// In this section the second field takes the share, not a sum.
		Entry("Квартира, 50 кв. м", "1/2");
		// The editor of co-owners opens as a separate window, which WaitFor looks up once the
		// click has returned.
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnAddOwn.doClick();
			}
		}).run();
		final frEditOwn own = MainWindowTest.WaitFor(frEditOwn.class);
		// its title-bar close button closes this window alone
		assertEquals(javax.swing.WindowConstants.DISPOSE_ON_CLOSE, new frEditOwn(conn, TestData.IDUNION1, null).getDefaultCloseOperation());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				own.rdbtnPhiz.doClick();
				own.textFieldFam.setText("Иванова");
				own.textFieldImia.setText("Мария");
				own.addPanelAdr.textFieldSubjRF.setText("99");
				own.addPanelAdr.textAreaNekonfAdr.setText("Тестовая область, Город Северск");
				own.addPanelAdr.textAreaKonfAdr.setText("ул. Лесная, 1");
				TestData.FindButton(own.getContentPane(), "OK").doClick();
			}
		});
		// Lets events queued by the OK handler run before the table of co-owners is counted.
		MainWindowTest.Idle();
		assertEquals(1, panel.tableOwn.getRowCount());
		// The stored address joins the subject code and both address parts with ", ", in the order
		// they were typed.
		assertEquals("Ф|Иванова|99, Тестовая область, Город Северск, ул. Лесная, 1", MainWindowTest.Value(conn, "Select TYPEOWN || '|' || FAM || '|' || ADROWN From T_DI_332DETAIL"));
		// the flat goes into the certificate of property abroad, not into the form
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				panel.addPanelSigns.chckbxNotRF.doClick();
			}
		});

		// a bank account with a bank of the directory; edit it, then delete it
		Section("Денежные средства в банках");
		// Opening another section starts with an empty name field.
		assertEquals("", panel.textFieldName.getText());
		MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnAdd.doClick();
				panel.textFieldName.setText("Счет 40817810");
				panel.btnBank.doClick();
			}
		}).run();
		// The first row of the bank directory is chosen, and its name must reach the account.
		final frClsOrg banks = MainWindowTest.WaitFor(frClsOrg.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				banks.table.setRowSelectionInterval(0, 0);
				banks.btnSel.doClick();
			}
		});
		MainWindowTest.Idle();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Saving twice with different sums must update the same row: the query below
				// expects the bank and the second sum, 2500, from a single row.
				panel.textFieldSum.setText("1000");
				panel.btnSave.doClick();
				panel.textFieldSum.setText("2500");
				panel.btnSave.doClick();
				panel.addPanelSigns.chckbxFZ67.doClick();
			}
		});
		assertEquals("Тестовый региональный банк|2500", MainWindowTest.Value(conn, "Select NAMEBANK || '|' || SUMDI From T_DI_334"));

		// each income document prints the sections ticked for it, an account with its bank
		String sHtml = Print(main, "Доходы и имущество");
		// The wage is printed while the flat is left out, because chckbxNotRF moved it to the
		// certificate of property abroad.
		assertTrue(sHtml, sHtml.contains("Заработная плата 500000") && !sHtml.contains("Квартира, 50 кв. м"));
		assertTrue(sHtml, sHtml.contains("Счет 40817810, банк: Тестовый региональный банк 2500"));
		// The column is printed under its label, not under the database column name.
		assertTrue(sHtml, sHtml.contains("Код субъекта РФ") && !sHtml.contains("SUBJRF"));
		sHtml = Print(main, "...об имуществе и обязательствах за пределами территории РФ");
		assertTrue(sHtml, !sHtml.contains("Заработная плата") && sHtml.contains("Квартира, 50 кв. м"));
		assertTrue(sHtml, sHtml.contains("99, Тестовая область, Город Северск, ул. Лесная, 1"));
		// Answer runs the click off the test thread and confirms its question with Да; the deleted
		// row is the account saved above.
		TestData.Answer(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				panel.btnDel.doClick();
			}
		}), "Да");
		assertEquals("0", MainWindowTest.Value(conn, "Select Count(*) From T_DI_334"));

		// deleting the candidates in 316 with "Да" removes their declarations, relatives and co-owners;
		// Петрова has a relative only, and is asked about too
		final pnl_CandMJ list316 = MainWindowTest.OpenNode(frame, "Кандидат мажоритарного округа", pnl_CandMJ.class);
		// The first JTable found in the panel is its list of candidates.
		final javax.swing.JTable table = TestData.Find(list316, javax.swing.JTable.class);
		List<String> messages = TestData.Answer(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				// Selects every row, so both candidates are deleted at once.
				table.setRowSelectionInterval(0, table.getRowCount() - 1);
				TestData.FindButton(list316, "Удалить").doClick();
			}
		}), "Да", "Да", "Да");
		// Exactly three questions were asked and answered Да, none more.
		assertEquals(3, messages.size());
		// The five counts are added in one query, so any leftover row in declarations, sections,
		// co-owners or relatives makes the sum non-zero.
		assertEquals("0", MainWindowTest.Value(conn, "Select (Select Count(*) From T_DI) + (Select Count(*) From T_DI_331) + (Select Count(*) From T_DI_332) "
				+ "+ (Select Count(*) From T_DI_332DETAIL) + (Select Count(*) From PERSONA_RO)"));
	}
}
