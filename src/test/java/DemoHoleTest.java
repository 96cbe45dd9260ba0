import org.junit.Test;

/** The demo limit reached on a hole: the purchase notice, and No quits (there is no title to go back to). */
public class DemoHoleTest
{
	@Test
	public void demoNoticeNoQuitsFromHole() throws Exception
	{
		Golf.start();
		Golf.title();
		Golf.newGame();
		Golf.soft("Next");
		Golf.waitFor(() -> Golf.game.m_Seen == 12);
		// the ball on the green: CGame sets the flag there
		synchronized (Golf.game)
		{
			Golf.game.m_demo_f = 1;
		}
		DialogTest.dialog(30);
		Golf.softKeys("Yes", "No");
		Golf.soft("No");
		Golf.quit();
	}
}
