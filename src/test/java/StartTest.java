/*
 * Starts the game and checks the title scene: sprites 2 to 4 visible with the title music on, then
 * key -2 moves the selection to 1 and key -1 brings it back to 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startReachesTitleMenuAndCursorMoves() throws Exception
	{
		Golf.start();
		CGame g = Golf.game;
		// the title scene, its menu scrolled in and waiting for keys
		Golf.title();
		for (int i = 2; i <= 4; i++)
			assertTrue(g.C2DVIEW.GetObjTbl(i).FlagConfirm(CObjTable.Otbl_View));
		assertEquals(4, g.CSOUND.m_play_no);	// the title music

		// Sprite 4's y before any key: it must change with the selection and return when the
		// selection goes back to 0.
		int y = g.C2DVIEW.GetObjTbl(4).GetPos().y;
		Golf.press(-2);
		assertEquals(1, g.m_buf[0]);
		assertNotEquals(y, g.C2DVIEW.GetObjTbl(4).GetPos().y);
		Golf.press(-1);
		assertEquals(0, g.m_buf[0]);
		assertEquals(y, g.C2DVIEW.GetObjTbl(4).GetPos().y);
	}
}
