/*
 * Checks report outputs built from two candidates written straight into the database rather than
 * through the UI. The tests cover the proportional list file, a run that keeps only the party
 * member and the empty-list text. Further tests cover statements for ticked persons, attached
 * document images copied into tmp, and the machine-readable export read back. Each test builds its
 * own data folder.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

import reports.ListsForImportReport;

public class ReportsTest {

	private MainWindowTest main = new MainWindowTest();

	@After
	public void CloseWindows() throws Exception {
		main.CloseWindows();
	}

	/** Two candidates of the proportional list of the first application; the second is a party member. */
	static Connection TwoCandidates(String sPath) throws Exception {
		// The connection is returned open, so callers reuse it. NUMPP is reversed on purpose:
		// Петрова is 1 and Иванов is 2, so a list in NUMPP order puts Петрова first.
		Connection conn = TestData.Open(sPath, "KDLg");
		conn.createStatement().executeUpdate("Insert Into PERSONA (IDPERSONA, FAM, IMIA, OTCH, DATEROJ, PRPARTY, SUBJRF, NEKONFADR) Values "
				+ "('55555555-0000-0000-0000-000000000001', 'Иванов', 'Иван', 'Иванович', DATE '1970-05-01', '0', '99', 'Тестовая область, Южный район'), "
				+ "('55555555-0000-0000-0000-000000000002', 'Петрова', 'Анна', '', DATE '1985-12-31', '1', '99', 'Тестовая область')");
		conn.createStatement().executeUpdate("Insert Into T_148 (ID, IDUNION, IDPERSONA, NUMPP) Values "
				+ "('66666666-0000-0000-0000-000000000001', '" + TestData.IDUNION1 + "', '55555555-0000-0000-0000-000000000001', 2), "
				+ "('66666666-0000-0000-0000-000000000002', '" + TestData.IDUNION1 + "', '55555555-0000-0000-0000-000000000002', 1)");
		// The commit makes the rows visible to other connections, such as the one the started
		// program opens.
		conn.commit();
		return conn;
	}

	@Test
	public void listReportOfCategoryAndOfEmptyOne() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TwoCandidates(sPath);
		ListsForImportReport report = new ListsForImportReport(conn, TestData.IDUNION1, "1", null, false, sPath, "ORG", sPath, "Templates");
		report.Run();
		String sHtml = FileUtils.readFileToString(new File(sPath, "Пропорциональный список.html"), StandardCharsets.UTF_8);
		assertTrue(sHtml.contains("Выборы депутатов Законодательного Собрания Тестовой области"));
		// in the order of the list, person data first
		assertTrue(sHtml, sHtml.matches("(?s).*<td>1</td><td>Петрова Анна</td><td>31.12.1985</td>.*<td>2</td><td>Иванов Иван Иванович</td><td>01.05.1970</td>.*"));
		report = new ListsForImportReport(conn, TestData.IDUNION1, "15", null, false, sPath, "ORG", sPath, "Templates");
		report.Run();
		// Петрова is the only row with PRPARTY '1', and she is the only one kept.
		assertTrue(report.sHtml.contains("Петрова") && !report.sHtml.contains("Иванов"));
		report = new ListsForImportReport(conn, TestData.IDUNION1, "9", null, true, "", "ORG", sPath, "Templates");
		report.Run();
		// No candidate rows exist for category "9", so the report prints its empty-list text.
		assertTrue(report.sHtml.contains("Мажоритарный список") && report.sHtml.contains("Список пуст."));
	}

	@Test
	public void statementForTwoChosenPersons() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TwoCandidates(sPath);
		final frViewOtchetShifrByFIO frame = new frViewOtchetShifrByFIO(conn, "SOGL", "", TestData.IDUNION1, sPath, "", new String[] {"245", "148", ""});
		assertEquals(2, frame.table.getRowCount());
		// Pressing the button with nothing ticked has to show a message rather than build a
		// document.
		String sMessage = TestData.AnswerMessage(new Runnable() {
			public void run() {
				frame.btnMake.doClick();
			}
		}, "OK");
		assertEquals("Отметьте в списке лиц, для которых формируется документ", sMessage);
		frame.table.setValueAt(Boolean.TRUE, 0, 0);
		frame.table.setValueAt(Boolean.TRUE, 1, 0);
		frame.btnMake.doClick();
		// Splitting on the heading and subtracting one counts its occurrences: two ticked persons
		// give two statements.
		assertEquals(2, frame.sHtml.split("Заявление о согласии баллотироваться").length - 1);
		assertTrue(frame.sHtml.contains("Иванов Иван Иванович") && frame.sHtml.contains("Петрова Анна"));
		// «Сохранить» offers the data folder, not its tmp that the start empties
		new Thread(MainWindowTest.OnEdt(new Runnable() {
			public void run() {
				TestData.FindButton(frame.getContentPane(), "Сохранить").doClick();
			}
		})).start();
		final JFileChooser chooser = TestData.Find(MainWindowTest.WaitFor(JDialog.class), JFileChooser.class);
		// Only the parent folder is compared, so the suggested file name may be anything.
		assertEquals(new File(sPath).getAbsoluteFile(), chooser.getSelectedFile().getParentFile().getAbsoluteFile());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.cancelSelection();
			}
		});
	}

	@Test
	public void documentImagesOfCandidate() throws Exception {
		String sPath = TestData.CreateDataFolder();
		Connection conn = TwoCandidates(sPath);
		// Each T_148 row is copied into T_316 with NUMOKR taken from NUMPP.
		conn.createStatement().executeUpdate("Insert Into T_316 (ID, IDUNION, IDPERSONA, NUMOKR, NAMEOKR) Select RANDOM_UUID(), IDUNION, IDPERSONA, NUMPP, 'Округ' From T_148");
		conn.createStatement().executeUpdate("Insert Into ATTACH_DOCS (IDATTACH, IDUNION, SHIFROBJ, IDPERSONA, NAMEDOC, NAMEFILE, EXTFILE) Values "
				+ "('99999999-0000-0000-0000-000000000001', '" + TestData.IDUNION1 + "', '316', '55555555-0000-0000-0000-000000000001', 'Паспорт', 'passport', 'png'), "
				+ "('99999999-0000-0000-0000-000000000002', '" + TestData.IDUNION1 + "', '316', '55555555-0000-0000-0000-000000000001', 'Диплом', 'diploma', 'pdf')");
		conn.commit();
		// The bodies live in the separate kdli database, keyed by IDATTACH, two bytes each.
		Connection attach = TestData.Open(sPath, "kdli");
		attach.createStatement().executeUpdate("Insert Into ATTACH_BODY (IDATTACH, BODY) Values ('99999999-0000-0000-0000-000000000001', X'0102'), "
				+ "('99999999-0000-0000-0000-000000000002', X'0304')");
		attach.commit();
		main.Start(sPath, 0);
		String sHtml = DITest.Print(main, "Электронные образы кандидата мажоритарного округа");
		File image = new File(sPath, "tmp/99999999-0000-0000-0000-000000000001.png");
		File pdf = new File(sPath, "tmp/99999999-0000-0000-0000-000000000002.pdf");
		// The png is shown inline, while the pdf becomes a link labelled NAMEFILE.EXTFILE.
		assertTrue(sHtml, sHtml.contains("<img src=\"" + image.toURI() + "\">") && sHtml.contains("<a href=\"" + pdf.toURI() + "\">diploma.pdf</a>"));
		// The two bodies are two bytes each, 2 + 2 = 4, which proves both were written to tmp.
		assertEquals(4, image.length() + pdf.length());
	}

	@Test
	public void machineReadableFileReadsBack() throws Exception {
		final String sPath = TestData.CreateDataFolder();
		Connection conn = TwoCandidates(sPath);
		final frViewOtchetMach frame = new frViewOtchetMach(conn, new String[] {"148", ""}, TestData.IDUNION1, sPath);
		final File folder = Files.createTempDirectory("mach").toFile();
		// The answers come in order: the folder goes to the chooser, then "OK" closes the message.
		List<String> messages = TestData.Answer(new Runnable() {
			public void run() {
				frame.btnSave.doClick();
			}
		}, folder, "OK");
		assertTrue(messages.get(0), messages.get(0).startsWith("Файлы сохранены в каталоге"));
		List<String[]> rows = new clKandList().ReadFile(new File(folder, "KandList/T_148.txt"));
		// One header row plus the two candidates makes three rows.
		assertEquals(3, rows.size());
		assertEquals("ID", rows.get(0)[0]);
		assertEquals(3, new clKandList().ReadFile(new File(folder, "KandList/PERSONA.txt")).size());
	}
}
