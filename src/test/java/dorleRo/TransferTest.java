package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

public class TransferTest {

	private String Rows(Connection conn, String sSQL) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery(sSQL);
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) sb.append(rs.getString(i)).append("|");
			sb.append("\n");
		}
		return sb.toString();
	}

	/** A .kdi file made from the first application as the export of the main window makes it. */
	private String MakeKdi(String sPath) throws Exception {
		Connection conn = ReportsTest.TwoCandidates(sPath);
		Connection attach = TestData.Open(sPath, "kdli");
		conn.createStatement().executeUpdate("Update T_UNION Set NAMEIZBIROBJ = 'Партия' Where IDUNION = '" + TestData.IDUNION1 + "'");
		conn.createStatement().executeUpdate("Insert Into ATTACH_DOCS (IDATTACH, IDUNION, SHIFROBJ, IDPERSONA, NAMEDOC) Values ('44444444-0000-0000-0000-000000000001', '" + TestData.IDUNION1 + "', '148', '55555555-0000-0000-0000-000000000001', 'Паспорт')");
		attach.createStatement().executeUpdate("Insert Into ATTACH_BODY Values ('44444444-0000-0000-0000-000000000001', X'0102FF')");
		conn.commit();
		attach.commit();
		Connection DB_new = TestData.Open(sPath, "transfer");
		assertTrue(new clCopyDataToNewDB().CopyDataToNewDB(conn, attach, DB_new, TestData.IDUNION1));
		DB_new.createStatement().execute("SHUTDOWN");
		assertTrue(new File(sPath, "transfer.h2.db").renameTo(new File(sPath, "transfer.kdi")));
		return sPath;
	}

	private boolean Merge(String sKdiPath, Connection conn, Connection attach) throws Exception {
		new File(sKdiPath, "transfer.kdi").renameTo(new File(sKdiPath, "transfer.h2.db"));
		Connection DB_add = DriverManager.getConnection("jdbc:h2:" + sKdiPath + "/transfer;DB_CLOSE_DELAY=-1;ACCESS_MODE_DATA=r;LOCK_MODE=1", "sa", "");
		boolean bOK = new clMergeDataToMainDB().MergeDataToMainDB(conn, attach, DB_add, TestData.IDUNION1, null, new String[] {"245", "148", ""});
		DB_add.createStatement().execute("SHUTDOWN");
		conn.commit();
		attach.commit();
		return bOK;
	}

	@Test
	public void copyThenMergeIntoEmptyMainPair() throws Exception {
		String sKdiPath = MakeKdi(TestData.CreateDataFolder());
		Connection source = TestData.Open(sKdiPath, "KDLg");
		String sPath = TestData.CreateDataFolder();
		Connection conn = TestData.Open(sPath, "KDLg");
		Connection attach = TestData.Open(sPath, "kdli");
		assertTrue(Merge(sKdiPath, conn, attach));
		for (String sSQL : new String[] {"Select * From T_UNION Order By IDUNION", "Select * From T_148 Order By ID", "Select * From PERSONA Order By IDPERSONA",
				"Select * From ATTACH_DOCS"}) {
			assertEquals(Rows(source, sSQL), Rows(conn, sSQL));
		}
		assertEquals("0102ff|\n", Rows(attach, "Select BODY From ATTACH_BODY"));
	}
}
