package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.h2.tools.Restore;
import org.junit.Test;

import kdFuncLbr.DBfunctions;

public class BackupTest {

	private String Name(Connection conn) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery("Select NAMEIZBIROBJ From T_UNION Where IDUNION = '" + TestData.IDUNION1 + "'");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void backupPairIsRestored() throws Exception {
		final String sPath = TestData.CreateDataFolder();
		final Connection conn = TestData.Open(sPath, "KDLg");
		final Connection attach = TestData.Open(sPath, "kdli");
		conn.createStatement().executeUpdate("Update T_UNION Set NAMEIZBIROBJ = 'Партия до копии'");
		attach.createStatement().executeUpdate("Insert Into ATTACH_BODY Values ('44444444-0000-0000-0000-000000000001', X'0102')");
		conn.commit();
		attach.commit();
		final String[] sFile = new String[1];
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				sFile[0] = new DBfunctions().CreateBackup(conn, attach, sPath, "backups");
			}
		}, "OK");
		assertTrue(sMessage, sMessage.startsWith("Резервная копия БД создана"));
		String sAttachFile = sFile[0].substring(0, sFile[0].length() - 4) + ".kda";
		assertTrue(new File(sFile[0]).exists() && new File(sAttachFile).exists());

		conn.createStatement().executeUpdate("Update T_UNION Set NAMEIZBIROBJ = 'после копии'");
		attach.createStatement().executeUpdate("Delete From ATTACH_BODY");
		conn.commit();
		attach.commit();
		conn.createStatement().execute("SHUTDOWN");
		attach.createStatement().execute("SHUTDOWN");
		// as the restore job of the main window calls it
		Restore.main(new String[] {"-dir", sPath, "-file", sFile[0], "-db", "KDLg"});
		Restore.main(new String[] {"-dir", sPath, "-file", sAttachFile, "-db", "kdli"});
		assertEquals("Партия до копии", Name(TestData.Open(sPath, "KDLg")));
		ResultSet rs = TestData.Open(sPath, "kdli").createStatement().executeQuery("Select Count(*) From ATTACH_BODY");
		rs.next();
		assertEquals(1, rs.getInt(1));
	}
}
