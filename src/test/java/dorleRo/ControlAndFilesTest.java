package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.Test;

public class ControlAndFilesTest {

	private static final String[] sMasShifrs = {"245", "148", ""};

	private String Rows(Connection conn, String sSQL) throws Exception {
		ResultSet rs = conn.createStatement().executeQuery(sSQL);
		StringBuilder sb = new StringBuilder();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) sb.append(rs.getString(i)).append("|");
			sb.append("\n");
		}
		return sb.toString();
	}

	@Test
	public void checkReportsBrokenRecordAndPassesCleanOne() throws Exception {
		Connection conn = ReportsTest.TwoCandidates(TestData.CreateDataFolder());
		conn.createStatement().executeUpdate("Update PERSONA Set FAM = 'Петр0ва', DATEROJ = DATEADD('YEAR', 1, CURRENT_DATE()) Where FAM = 'Петрова'");
		frControlAllSved frame = new frControlAllSved(conn, null, sMasShifrs, TestData.IDUNION1, false);
		frame.ControlStart(conn, sMasShifrs, TestData.IDUNION1);
		String sResult = frame.textAreaResult.getText();
		assertTrue(sResult, sResult.contains("Не заполнено поле «Наименование избирательного объединения»"));
		assertTrue(sResult, sResult.contains("Петр0ва Анна:\n    Поле «Фамилия» может содержать только буквы, дефис, пробел и апостроф;\n    Поле «Дата рождения»: дата не может быть больше"));
		assertFalse(sResult, sResult.contains("Иванов"));
		// the second election uses no proportional system: its decision fields are not checked
		frame.ControlStart(conn, sMasShifrs, TestData.IDUNION2);
		assertFalse(frame.textAreaResult.getText().contains("пропорциональная система"));
		assertTrue(frame.textAreaResult.getText().contains("мажоритарная система"));
	}

	@Test
	public void exportThenImportIntoEmptyDatabase() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = ReportsTest.TwoCandidates(sPath);
		Connection attach = TestData.Open(sPath, "kdli");
		conn.createStatement().executeUpdate("Update T_UNION Set NAMEIZBIROBJ = 'Партия\tс табуляцией\nи строкой', COUNTCANDPR = 2 Where IDUNION = '" + TestData.IDUNION1 + "'");
		conn.createStatement().executeUpdate("Insert Into ATTACH_DOCS (IDATTACH, IDUNION, SHIFROBJ, IDPERSONA, NAMEDOC) Values ('44444444-0000-0000-0000-000000000001', '" + TestData.IDUNION1 + "', '148', '55555555-0000-0000-0000-000000000001', 'Паспорт')");
		attach.createStatement().executeUpdate("Insert Into ATTACH_BODY Values ('44444444-0000-0000-0000-000000000001', X'0102FF')");
		conn.commit();
		attach.commit();
		final frControlAllSved frame = new frControlAllSved(conn, attach, sMasShifrs, TestData.IDUNION1, true);
		frame.ControlStart(conn, sMasShifrs, TestData.IDUNION1);
		File folder = Files.createTempDirectory("komiss").toFile();
		List<String> messages = TestData.Answer(new Runnable() {
			public void run() {
				frame.btnExport.doClick();
			}
		}, "Да", folder, "OK");
		assertTrue(messages.get(0).startsWith("В сведениях обнаружены ошибки"));
		assertTrue(messages.get(1).startsWith("Файлы для комиссии записаны в каталог"));

		String sPath2 = TestData.CreateDataFolder();
		final Connection conn2 = TestData.Open(sPath2, "KDLg");
		final Connection attach2 = TestData.Open(sPath2, "kdli");
		final frLoadTxtFiles frameLoad = new frLoadTxtFiles(conn2, attach2, sMasShifrs, TestData.IDUNION1, folder.getPath());
		assertTrue(frameLoad.textAreaFiles.getText().contains("T_148.txt: строк 2"));
		TestData.AnswerMessage(new Runnable() {
			public void run() {
				frameLoad.btnLoad.doClick();
			}
		}, "OK");
		assertTrue(frameLoad.bOK);
		for (String sSQL : new String[] {"Select * From T_UNION Order By IDUNION", "Select * From T_148 Order By ID", "Select * From PERSONA Order By IDPERSONA",
				"Select * From ATTACH_DOCS"}) {
			assertEquals(Rows(conn, sSQL), Rows(TestData.Open(sPath2, "KDLg"), sSQL));
		}
		assertEquals("0102ff|\n", Rows(TestData.Open(sPath2, "kdli"), "Select BODY From ATTACH_BODY"));
	}

	@Test
	public void folderWithoutFilesIsRefused() throws Exception {
		final String sPath = TestData.CreateDataFolder();
		final Connection conn = TestData.Open(sPath, "KDLg");
		final frLoadTxtFiles[] frame = new frLoadTxtFiles[1];
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				frame[0] = new frLoadTxtFiles(conn, null, sMasShifrs, TestData.IDUNION1, sPath + File.separator + "backups");
			}
		}, "OK");
		assertTrue(sMessage, sMessage.contains("нет подготовленных файлов"));
		assertFalse(frame[0].btnLoad.isEnabled());
		assertFalse(frame[0].bOK);
	}
}
