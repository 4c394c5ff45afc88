/*
 * Checks two library classes without the main window: clUseShifr, which turns an election's norms
 * and the configuration into the ordered list of category codes, and DocumentSizeFilter, which
 * limits what a text field accepts by length and kind of character.
 */
package dorleRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.Test;

import kdFuncLbr.DocumentSizeFilter;
import kdTools.clUseShifr;

public class LibraryTest {

	@Test
	public void categoriesFollowNormsInTreeOrder() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		conn.createStatement().executeUpdate("Delete From NORMIZB Where IDVBR = '" + TestData.IDVBR2 + "'");
		// The election's norms are replaced by four rows; 245 is given as "ДА" in capitals and
		// still appears in the result, while 16 is "нет".
		conn.createStatement().executeUpdate("Insert Into NORMIZB Values ('" + TestData.IDVBR2 + "', '148', 'да'), ('" + TestData.IDVBR2 + "', '245', 'ДА'), ('" + TestData.IDVBR2 + "', '305', 'да'), ('" + TestData.IDVBR2 + "', '16', 'нет')");
		clUseShifr initShifrs = new clUseShifr();
		String[] sMas = initShifrs.GetMasCategoryShifrs(initShifrs.f_InitUseShifr(conn, TestData.IDVBR2, "0"));
		// Only the length and the first four codes are checked; the order follows the tree, not
		// the order of insertion.
		assertEquals(30, sMas.length);
		assertArrayEquals(new String[] {"245", "148", "305", ""}, Arrays.copyOf(sMas, 4));
		// the view for the district commission leaves out the categories for the organising one
		conn.createStatement().executeUpdate("Update KD_CONFIG Set PRKOMISSOKRVIEW = '1'");
		sMas = initShifrs.GetMasCategoryShifrs(initShifrs.f_InitUseShifr(conn, TestData.IDVBR2, "0"));
		assertArrayEquals(new String[] {"245", "305", ""}, Arrays.copyOf(sMas, 3));
	}

	@Test
	public void documentSizeFilterRules() throws Exception {
		// Limit 10 with the first flag on: a value too long is cut to ten characters, and a value
		// with a digit is refused as a whole, so the earlier text stays.
		JTextField fam = new JTextField();
		((AbstractDocument) fam.getDocument()).setDocumentFilter(new DocumentSizeFilter(10, true, false, false));
		fam.setText("Иванов-Петров");
		assertEquals("Иванов-Пет", fam.getText());
		fam.setText("Иван0в");
		assertEquals("Иванов-Пет", fam.getText());
		// Limit 2 with the last flag on: a value with a letter is refused, leaving the field
		// empty, and "778" is cut to "77".
		JTextField subj = new JTextField();
		((AbstractDocument) subj.getDocument()).setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
		subj.setText("7a");
		assertEquals("", subj.getText());
		subj.setText("778");
		assertEquals("77", subj.getText());
	}
}
