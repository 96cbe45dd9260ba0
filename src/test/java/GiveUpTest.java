import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the title's "start" and "new": after par+6 strokes the club select gives up the hole. */
public class GiveUpTest
{
	@Test
	public void afterParPlusSixStrokesTheClubSelectGivesUp() throws Exception
	{
		CGame g = Shots.clubSelect();
		assertEquals(4, g.m_ball.max_bat);
		Shots.lie(0, 2087, 9);
		Shots.shoot(0, 60, 0);			// the 9th stroke: the 10th may still be played
		assertEquals(12, g.m_Seen);
		assertEquals(10, g.m_ball.swing_bat);
		Shots.shoot(0, 60, 0);			// the 10th
		assertEquals(17, g.m_Seen);
		// the give-up notice, then its score notice with its sound, then the demo limit
		Golf.waitFor(() -> g.m_Seen == 30);
		int i = Shots.shown.indexOf("giveup");
		assertTrue(Shots.shown.toString(), i >= 0 && Shots.shown.indexOf("cup_10") > i);
		assertEquals(1, g.CSOUND.m_play_no);
		assertEquals(10, g.m_ball.swing_bat);
	}
}
