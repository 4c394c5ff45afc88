/*
 * Tests the conviction dialog frSudim without a database. The tests set its public fields
 * directly, press OK through PressOK, and check the dialog text returned and the bOK flag. Valid
 * input is expected to produce no message. An empty text, a status without a date, and a future
 * date each produce a message.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class frSudimTest {

	/**
	 * Clicks OK and answers any message box with the Cyrillic "ОК" button. It returns the box's
	 * text; the valid case expects null.
	 */
	private String PressOK(final frSudim frame) throws Exception {
		return TestData.AnswerMessage(new Runnable() {
			public void run() {
				TestData.FindButton(frame.getContentPane(), "OK").doClick();
			}
		}, "ОК");
	}

	@Test
	public void validConvictionCloses() throws Exception {
		frSudim frame = new frSudim();
		frame.textAreaSudimText.setText("  ст. 158 УК РФ  ");
		frame.comboBoxSudimType.setSelectedItem("погашена");
		// This date is 400 days back at 86400000 ms a day. The L suffix keeps 86400000×400 =
		// 34,560,000,000 in long arithmetic; as an int product it would overflow.
		frame.dateChooserSudimDate.setDate(new Date(System.currentTimeMillis() - 86400000L * 400));
		assertEquals(null, PressOK(frame));
		assertTrue(frame.bOK);
		// the title-bar close button closes this window alone
		assertEquals(javax.swing.WindowConstants.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());
		// The surrounding spaces set earlier have been trimmed from the field itself by pressing
		// OK.
		assertEquals("ст. 158 УК РФ", frame.textAreaSudimText.getText());
	}

	@Test
	public void errorsAreReported() throws Exception {
		frSudim frame = new frSudim();
		String sMessage = PressOK(frame);
		assertTrue(sMessage, sMessage.contains("Поле сведения о судимости обязательно для заполнения"));
		assertFalse(frame.bOK);

		frame.textAreaSudimText.setText("ст. 158 УК РФ");
		// A status of "снята" with no date is expected to trigger the "both fields" error.
		frame.comboBoxSudimType.setSelectedItem("снята");
		sMessage = PressOK(frame);
		assertTrue(sMessage, sMessage.contains("должны быть заполнены оба поля"));

		// A date three days ahead is rejected as later than allowed, and bOK stays false.
		frame.dateChooserSudimDate.setDate(new Date(System.currentTimeMillis() + 86400000L * 3));
		sMessage = PressOK(frame);
		assertTrue(sMessage, sMessage.contains("Дата снятия/погашения судимости не может быть больше"));
		assertFalse(frame.bOK);
	}
}
