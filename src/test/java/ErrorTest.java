import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import org.junit.Test;

/** A resource that fails to load: the error screen with its number; Exit asks to quit (scene 29), No back, Yes quits. */
public class ErrorTest
{
	@Test
	public void errorScreenExitDialog() throws Exception
	{
		Golf.start();
		CGame g = Golf.game;
		Golf.title();
		synchronized (g)
		{
			g.m_hole_data_no[0] = 9;	// a map that is not there
		}
		Golf.press(-5);
		Golf.waitFor(() -> g.m_buf[2] == 11);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 24);
		assertEquals(50, g.err_no);
		Golf.softKeys("Exit", "");
		StringBuilder text = new StringBuilder();
		synchronized (g)
		{
			Golf.canvas.paint(new Graphics()
			{
				public void setColor(int c) {}
				public void fillRect(int x, int y, int w, int h) {}
				public void drawString(String s, int x, int y, int a) { text.append(s).append('|'); }
			});
		}
		assertTrue(text.toString(), text.toString().contains("error no :50|"));

		Golf.soft("Exit");
		DialogTest.dialog(29);
		assertEquals(0x6ec8, DialogTest.pixel(DialogTest.paint(), 10, 30));	// the dialog shows
		Golf.press(-5);	// No
		Golf.waitFor(() -> g.m_Seen == 24);
		Golf.softKeys("Exit", "");
		Golf.soft("Exit");
		DialogTest.dialog(29);
		Golf.press(-3);	// to Yes
		Golf.press(-5);
		Golf.quit();
	}
}
