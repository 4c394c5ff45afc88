/*
 * Tests how pnlSigns enables, labels and shows its checkboxes, given a union, a code, a flag and a
 * person id. The first test inserts a spouse into PERSONA_RO on the same connection before
 * building the panel. The second compares two unions whose norm settings differ.
 */
package dorleRo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.Test;

public class pnlSignsTest {

	@Test
	public void spouseWithoutNorm1005() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		// VIDRO 'СУПРУГА' makes this person a spouse. The fixed id is passed to the panel below.
		PreparedStatement pSQL = conn.prepareStatement("Insert Into PERSONA_RO (IDPERSONARO, IDUNION, VIDRO) Values (?, ?, 'СУПРУГА')");
		pSQL.setString(1, "33333333-0000-0000-0000-000000000001");
		pSQL.setString(2, TestData.IDUNION1);
		pSQL.executeUpdate();
		conn.commit();
		pnlSigns pnl = new pnlSigns(conn, TestData.IDUNION1, "331", "1", "33333333-0000-0000-0000-000000000001");
		// For a spouse with code 331, the 67-FZ form box is disabled and its label gains one
		// asterisk, while the foreign-assets label ends with two.
		assertFalse(pnl.chckbxFZ67.isEnabled());
		assertTrue(pnl.chckbxFZ67.getText().startsWith("Форма об имуществе и доходах, приложение к Федеральному закону №67-ФЗ*"));
		assertTrue(pnl.chckbxNotRF.isEnabled());
		assertTrue(pnl.chckbxNotRF.getText().endsWith("**"));
		assertTrue(pnl.chckbxTrade.isEnabled());
	}

	@Test
	public void code339HidesExpensesAndFollowsNorm1004() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		pnlSigns pnl = new pnlSigns(conn, TestData.IDUNION1, "339", "0", "");
		// Code 339 hides the trade box rather than disabling it.
		assertFalse(pnl.chckbxTrade.isVisible());
		assertFalse(pnl.chckbxFZ67.isEnabled());
		assertTrue(pnl.chckbxNotRF.isEnabled());
		// the second election has 1004 "да" and 1031 "нет"
		pnl = new pnlSigns(conn, TestData.IDUNION2, "339", "0", "");
		// Union 2 reverses union 1's states: FZ67 becomes enabled and NotRF disabled.
		assertTrue(pnl.chckbxFZ67.isEnabled());
		assertFalse(pnl.chckbxNotRF.isEnabled());
	}
}
