/*
 * Exercises two commission-facing windows built directly, without the main window: the data check
 * of frControlAllSved over a database seeded by ReportsTest.TwoCandidates, and frLoadTxtFiles
 * opened on a folder that holds no prepared files. Both tests make their own data folder through
 * TestData and pass the same category array.
 */
package dorleRo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;

import org.junit.Test;

public class ControlAndFilesTest {

	/**
	 * Category codes handed to both windows; it ends with an empty entry, as the arrays
	 * LibraryTest expects from clUseShifr do.
	 */
	private static final String[] sMasShifrs = {"245", "148", ""};

	@Test
	public void checkReportsBrokenRecordAndPassesCleanOne() throws Exception {
		Connection conn = ReportsTest.TwoCandidates(TestData.CreateDataFolder());
		// A digit in the surname and a birth date a year ahead break one record on two fields at
		// once, so the report must list both messages under that person; the other candidate,
		// Иванов, is left intact and must not appear at all.
		conn.createStatement().executeUpdate("Update PERSONA Set FAM = 'Петр0ва', DATEROJ = DATEADD('YEAR', 1, CURRENT_DATE()) Where FAM = 'Петрова'");
		frControlAllSved frame = new frControlAllSved(conn, null, sMasShifrs, TestData.IDUNION1, false);
		// The check is started explicitly on the frame just built, and runs again on the same
		// frame for the second campaign, so the result area is rewritten per call.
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
	public void folderWithoutFilesIsRefused() throws Exception {
		final String sPath = TestData.CreateDataFolder();
		final Connection conn = TestData.Open(sPath, "KDLg");
		// A one-element array lets the anonymous Runnable hand the constructed frame back to the
		// test, since a local captured by an inner class must be final.
		final frLoadTxtFiles[] frame = new frLoadTxtFiles[1];
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				frame[0] = new frLoadTxtFiles(conn, null, sMasShifrs, TestData.IDUNION1, sPath + File.separator + "backups");
			}
		}, "OK");
		// The refusal comes as a message during construction, so the load button and the frame's
		// success flag are both checked afterwards.
		assertTrue(sMessage, sMessage.contains("нет подготовленных файлов"));
		assertFalse(frame[0].btnLoad.isEnabled());
		assertFalse(frame[0].bOK);
	}
}
