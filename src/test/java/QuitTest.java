import org.junit.Test;

/** Exit on the title, then Yes: the MIDlet ends. */
public class QuitTest
{
	@Test
	public void titleExitYesQuits() throws Exception
	{
		Golf.start();
		Golf.title();
		Golf.soft("Exit");
		DialogTest.dialog(30);
		Golf.press(-3);	// to Yes
		Golf.press(-5);
		Golf.quit();
	}
}
