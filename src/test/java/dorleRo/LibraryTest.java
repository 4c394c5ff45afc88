package dorleRo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.Test;

import kdFuncLbr.DBfunctions;
import kdFuncLbr.DocumentSizeFilter;
import kdTools.clUseShifr;

public class LibraryTest {

	private int Count(Connection conn, String sSQL) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery(sSQL);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void clearDBRemovesOnlyTheApplicationsData() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		Connection attach = TestData.Open(sPath, "kdli");
		conn.createStatement().executeUpdate("Insert Into PERSONA (IDPERSONA, FAM) Values ('55555555-0000-0000-0000-000000000001', 'Иванов'), ('55555555-0000-0000-0000-000000000002', 'Петров')");
		conn.createStatement().executeUpdate("Update T_UNION Set IDPERSONA = '55555555-0000-0000-0000-000000000001', NAMEIZBIROBJ = 'Партия' Where IDUNION = '" + TestData.IDUNION1 + "'");
		conn.createStatement().executeUpdate("Insert Into T_189 (ID, IDUNION, IDPERSONA) Values ('66666666-0000-0000-0000-000000000001', '" + TestData.IDUNION2 + "', '55555555-0000-0000-0000-000000000002')");
		conn.createStatement().executeUpdate("Insert Into ATTACH_DOCS (IDATTACH, IDUNION, SHIFROBJ) Values ('44444444-0000-0000-0000-000000000001', '" + TestData.IDUNION1 + "', '245')");
		attach.createStatement().executeUpdate("Insert Into ATTACH_BODY Values ('44444444-0000-0000-0000-000000000001', X'01')");
		conn.commit();
		attach.commit();
		new DBfunctions().ClearDB(conn, attach, TestData.IDUNION1);
		assertEquals(0, Count(attach, "Select Count(*) From ATTACH_BODY"));
		assertEquals(0, Count(conn, "Select Count(*) From ATTACH_DOCS"));
		assertEquals(1, Count(conn, "Select Count(*) From PERSONA"));
		assertEquals(1, Count(conn, "Select Count(*) From T_189"));
		ResultSet rs = conn.createStatement().executeQuery("Select NAMEIZBIROBJ, IDVBR From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'");
		rs.next();
		assertNull(rs.getString(1));
		assertEquals(TestData.IDVBR1, rs.getString(2));
	}

	@Test
	public void categoriesFollowNormsInTreeOrder() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		conn.createStatement().executeUpdate("Delete From NORMIZB Where IDVBR = '" + TestData.IDVBR2 + "'");
		conn.createStatement().executeUpdate("Insert Into NORMIZB Values ('" + TestData.IDVBR2 + "', '148', 'да'), ('" + TestData.IDVBR2 + "', '245', 'ДА'), ('" + TestData.IDVBR2 + "', '305', 'да'), ('" + TestData.IDVBR2 + "', '16', 'нет')");
		clUseShifr initShifrs = new clUseShifr();
		String[] sMas = initShifrs.GetMasCategoryShifrs(initShifrs.f_InitUseShifr(conn, TestData.IDVBR2, "0"));
		assertEquals(30, sMas.length);
		assertArrayEquals(new String[] {"245", "148", "305", ""}, Arrays.copyOf(sMas, 4));
		// the view for the district commission leaves out the categories for the organising one
		conn.createStatement().executeUpdate("Update KD_CONFIG Set PRKOMISSOKRVIEW = '1'");
		sMas = initShifrs.GetMasCategoryShifrs(initShifrs.f_InitUseShifr(conn, TestData.IDVBR2, "0"));
		assertArrayEquals(new String[] {"245", "305", ""}, Arrays.copyOf(sMas, 3));
	}

	@Test
	public void documentSizeFilterRules() throws Exception {
		JTextField fam = new JTextField();
		((AbstractDocument) fam.getDocument()).setDocumentFilter(new DocumentSizeFilter(10, true, false, false));
		fam.setText("Иванов-Петров");
		assertEquals("Иванов-Пет", fam.getText());
		fam.setText("Иван0в");
		assertEquals("Иванов-Пет", fam.getText());
		JTextField subj = new JTextField();
		((AbstractDocument) subj.getDocument()).setDocumentFilter(new DocumentSizeFilter(2, false, false, true));
		subj.setText("7a");
		assertEquals("", subj.getText());
		subj.setText("778");
		assertEquals("77", subj.getText());
	}
}
