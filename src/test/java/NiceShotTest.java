import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** From the title's "start" and "new": a perfect power and accuracy is a nice shot. */
public class NiceShotTest
{
	@Test
	public void perfectShotShowsItsNoticePlaysItsSoundAndVibrates() throws Exception
	{
		CGame g = Shots.clubSelect();
		Shots.shoot(0, 105, 0);			// the first stroke, from the tee: full power, dead centre
		assertTrue(Shots.shown.contains("nice"));
		assertEquals(0, g.CSOUND.m_play_no);		// wo.mid
		assertEquals(Shots.vibrations.toString(), 0, Shots.vibrations.indexOf(1000));
		Golf.waitFor(() -> Shots.vibrations.contains(0));	// and stopped a little later

		// a step short of full power, or a step off the centre: no nice shot
		int[][] shots = { { 104, 0 }, { 105, 1 } };
		for (int[] s : shots)
		{
			Shots.lie(0, 2087, 2);
			Shots.shoot(0, s[0], s[1]);
			assertFalse(Shots.shown.contains("nice"));
			assertTrue(Shots.vibrations.isEmpty());
			assertEquals(2, g.CSOUND.m_play_no);	// only the swing's sound
		}
	}
}
