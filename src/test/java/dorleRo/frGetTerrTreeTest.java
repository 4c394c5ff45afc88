/*
 * Tests the territory tree picker frGetTerrTree on the test database. The checks cover the tree's
 * root and top-level children, the total label, stepping through matches with "Найти далее", and
 * choosing with "Выбрать". Choosing fills sId6/sName6 for the picked node and sId4/sName4 for its
 * territory. The second test preselects a node by id through SetSelectNode before choosing.
 */
package dorleRo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

public class frGetTerrTreeTest {

	@Test
	public void browseFindAndChooseSettlement() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		frGetTerrTree frame = new frGetTerrTree(conn, TestData.IDUNION1);
		JTree tree = TestData.Find(frame.getContentPane(), JTree.class);
		TreeModel model = tree.getModel();
		assertEquals("Тестовая область", model.getRoot().toString());
		assertEquals(2, model.getChildCount(model.getRoot()));
		assertEquals("Всего: 6", TestData.Find(frame.getContentPane(), JLabel.class).getText());

		// The lowercase "южн" is expected to match "Село Южное" and "Южный район", so the search
		// ignores case.
		TestData.Find(frame.getContentPane(), JTextField.class).setText("южн");
		TestData.FindButton(frame.getContentPane(), "Найти далее").doClick();
		assertEquals("Село Южное", tree.getLastSelectedPathComponent().toString());
		// The first press lands on the settlement and this one on the district, so each press
		// moves on from the current match rather than restarting.
		TestData.FindButton(frame.getContentPane(), "Найти далее").doClick();
		assertEquals("Южный район", tree.getLastSelectedPathComponent().toString());
		// Moves one visible row below the selected district. The expected result is "Село Южное",
		// so the district must be expanded with the settlement directly under it.
		tree.setSelectionRow(tree.getRowForPath(tree.getSelectionPath()) + 1);
		TestData.FindButton(frame.getContentPane(), "Выбрать").doClick();
		assertTrue(frame.bOk);
		assertEquals("1210", frame.sId6);
		assertEquals("Село Южное", frame.sName6);
		// a settlement's territory is its nearest ancestor of level 4 or less
		assertEquals("1200", frame.sId4);
		assertEquals("Южный район", frame.sName4);
	}

	@Test
	public void setSelectNodeThenChoose() throws Exception {
		Connection conn = TestData.Open(TestData.CreateDataFolder(), "KDLg");
		frGetTerrTree frame = new frGetTerrTree(conn, TestData.IDUNION1);
		// 1111 is a settlement whose territory resolves to 1110, "Город Северск".
		frame.SetSelectNode("1111");
		TestData.FindButton(frame.getContentPane(), "Выбрать").doClick();
		assertEquals("Поселок Лесной", frame.sName6);
		assertEquals("1110", frame.sId4);
		assertEquals("Город Северск", frame.sName4);

		frame = new frGetTerrTree(conn, TestData.IDUNION1);
		// Choosing a level-4-or-less node gives its own id as sId4 and leaves sId6 empty.
		frame.SetSelectNode("1100");
		TestData.FindButton(frame.getContentPane(), "Выбрать").doClick();
		assertEquals("1100", frame.sId4);
		assertEquals("", frame.sId6);
		// the title-bar close button closes the picker alone
		assertEquals(javax.swing.WindowConstants.DISPOSE_ON_CLOSE, frame.getDefaultCloseOperation());
	}
}
