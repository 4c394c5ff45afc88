/*
 * Tests the district picker frGetOkr against a freshly created test database. Each case builds the
 * picker for an election union and a code, selects a table row and clicks OK, then reads the
 * public result fields. The tests also check the table's row counts for two unions, the number of
 * OKRUGS_MAKET rows after the picker is opened twice, and the prompt shown when OK is pressed with
 * no row selected.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.swing.JTable;

import org.junit.Test;

public class frGetOkrTest {

	/**
	 * Selects only row nRow, then clicks OK, and returns the frame so the caller can read bOk,
	 * sNumOkr, sNameOkr and sSubjCode. The selection must come before the click for a row to be
	 * chosen. nRow must be inside the table's row range, or setRowSelectionInterval throws.
	 */
	private frGetOkr Choose(Connection conn, String sIdUnion, String sShifr, int nRow) {
		frGetOkr frame = new frGetOkr(conn, sIdUnion, sShifr);
		JTable table = TestData.Find(frame.getContentPane(), JTable.class);
		table.setRowSelectionInterval(nRow, nRow);
		TestData.FindButton(frame.getContentPane(), "OK").doClick();
		return frame;
	}

	@Test
	public void choosesDistrictOfSampleElection() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		// For code 189, row 1 is expected to hold district 2 of subject 99.
		frGetOkr frame = Choose(conn, TestData.IDUNION1, "189", 1);
		assertTrue(frame.bOk);
		assertEquals("2", frame.sNumOkr);
		assertEquals("Южный одномандатный избирательный округ № 2", frame.sNameOkr);
		assertEquals("99", frame.sSubjCode);
		// the first opening copied the two districts of kind 3 from TVD, a second one adds none
		Choose(conn, TestData.IDUNION1, "189", 0);
		// Count(*) has no filter, so it counts every row in the table; the expected 2 relies on
		// the fresh data folder this test opened.
		ResultSet rs = conn.createStatement().executeQuery("Select Count(*) From OKRUGS_MAKET");
		rs.next();
		assertEquals(2, rs.getInt(1));
	}

	@Test
	public void noDistrictAndSingleDistrictRows() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		// scheme 4: for 316 the single district row stands before the blank one
		frGetOkr frame = Choose(conn, TestData.IDUNION1, "316", 2);
		assertEquals("0", frame.sNumOkr);
		assertEquals("Единый мажоритарный округ", frame.sNameOkr);
		// Row 3 is the blank row: it still sets bOk, with an empty district number, so "no
		// district" counts as a confirmed choice.
		frame = Choose(conn, TestData.IDUNION1, "316", 3);
		assertTrue(frame.bOk);
		assertEquals("", frame.sNumOkr);
		// scheme 1: no single district row
		frame = new frGetOkr(conn, TestData.IDUNION2, "316");
		// Two rows here, so union 2 gets the ordinary rows and no single-district row.
		assertEquals(2, TestData.Find(frame.getContentPane(), JTable.class).getRowCount());
	}

	@Test
	public void okWithoutRowAsksForOne() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		final frGetOkr frame = new frGetOkr(conn, TestData.IDUNION1, "189");
		// AnswerMessage performs the click and answers the dialog with the button labelled "OK",
		// returning the dialog's text.
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				TestData.FindButton(frame.getContentPane(), "OK").doClick();
			}
		}, "OK");
		assertEquals("Выберите строку из списка", sMessage);
		// bOk stays false, so callers can tell that nothing was chosen.
		assertFalse(frame.bOk);
		// the title-bar close button closes the picker alone
		assertEquals(javax.swing.WindowConstants.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());
	}
}
