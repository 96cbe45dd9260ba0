import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Test;

/** Without the score file Initize answers false: the canvas shows the error screen instead of loading the game. */
public class NoScoreTest
{
	@Test
	public void noScoreFileShowsErrorScreen() throws Exception
	{
		File f = new File(GolfMIDlet.class.getResource("/golf_score.bin").toURI());
		File aside = new File(f.getPath() + ".aside");
		assertTrue(f.renameTo(aside));
		try
		{
			Golf.start();
		}
		finally
		{
			assertTrue(aside.renameTo(f));
		}
		CGame g = Golf.game;
		Golf.waitFor(() -> g.m_Seen == 24);
		Golf.softKeys("Exit", "");
		Golf.frames(3);
		assertEquals(24, g.m_Seen);		// nothing loads
		assertEquals(null, g.CSOUND.m_player);
	}
}
