import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The canvas's soft keys and dialogs that keep the MIDlet running (quitting ones have their own classes). */
public class DialogTest
{
	static CGame g;

	/** Waits for scene s's dialog to wait for its answer. */
	static void dialog(int s) throws Exception
	{
		Golf.waitFor(() -> Golf.game.m_Seen == s && Golf.game.m_select_mode[2] == 10);
	}

	/** The screen as the canvas paints it now. */
	static Image paint()
	{
		Image img = Image.createImage(Golf.canvas.getWidth(), Golf.canvas.getHeight());
		synchronized (Golf.game)
		{
			Golf.canvas.paint(img.getGraphics());
		}
		return img;
	}

	static int pixel(Image img, int x, int y)
	{
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0] & 0xffffff;
	}

	/** The frame loop stands still: no frame runs in a while. */
	static void still() throws Exception
	{
		Thread.sleep(200);
		long t = Golf.game.m_golf_timer;
		Thread.sleep(300);
		assertEquals(t, Golf.game.m_golf_timer);
	}

	@Before
	public void start() throws Exception
	{
		Golf.start();
		g = Golf.game;
		Golf.title();
	}

	/** Title: Back (key 2) leaves the start menu; Exit asks to quit (scene 30), its No goes back. */
	@Test
	public void titleBackAndExitNo() throws Exception
	{
		Golf.press(-5);
		Golf.waitFor(() -> g.m_buf[2] == 11);
		Golf.softKeys("Exit", "Back");
		Golf.soft("Back");
		Golf.title();
		Golf.softKeys("Exit", "");

		Golf.soft("Exit");
		dialog(30);
		assertEquals("Yes", CBmpPaint.m_mess[1]);	// the quit question, not the purchase notice
		assertEquals(0x6ec8, pixel(paint(), 10, 30));	// inside the dialog's frame
		Golf.press(-5);	// No is the one marked at first
		Golf.title();
		Golf.softKeys("Exit", "");
	}

	/** Title (hole intro) and Pause (club select) ask to go back (scene 27): No returns with its soft keys, Yes to the title. Next is the centre key. */
	@Test
	public void holeDialogsNextAndHelp() throws Exception
	{
		Golf.newGame();
		Golf.softKeys("Title", "Next");
		Golf.soft("Title");
		dialog(27);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 10);
		Golf.softKeys("Title", "Next");

		Golf.soft("Next");
		Golf.waitFor(() -> g.m_Seen == 12);
		Golf.softKeys("Pause", "Help");

		// help: drawn over the game, scrolled by up and down, the game standing still, Back closes it
		Golf.soft("Help");
		Golf.softKeys("", "Back");
		assertEquals(0, pixel(paint(), Golf.canvas.getWidth() - 1, Golf.canvas.getHeight() - 1));
		Golf.canvas.keyPressed(-2);
		Golf.canvas.keyPressed(-2);
		Golf.canvas.keyPressed(-1);
		assertEquals(10, g.m_help_y);
		still();
		Golf.soft("Back");
		assertFalse(Golf.canvas.m_help);
		Golf.softKeys("Pause", "Help");
		Golf.frames(2);

		Golf.soft("Pause");
		dialog(27);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 12);
		Golf.softKeys("Pause", "Help");
		Golf.soft("Pause");
		dialog(27);
		Golf.press(-3);	// to Yes
		Golf.press(-5);
		Golf.title();
		Golf.softKeys("Exit", "");
	}

	/** The demo limit from the title: continue gives the purchase notice; keys pass nothing; No goes back. */
	@Test
	public void demoNoticeFromTitle() throws Exception
	{
		Golf.press(-5);
		Golf.waitFor(() -> g.m_buf[2] == 11);
		Golf.press(-2);
		Golf.press(-5);	// continue
		dialog(30);
		Golf.softKeys("Yes", "No");
		assertTrue(CBmpPaint.m_mess[0].startsWith("Thank you"));
		Golf.press(-3);
		Golf.press(-5);
		Golf.press(Canvas.KEY_NUM2);	// key 2
		assertEquals(30, g.m_Seen);
		assertEquals(10, g.m_select_mode[2]);
		Golf.soft("No");
		Golf.waitFor(() -> g.m_Seen == 6);
		assertEquals(0, g.m_demo_f);
		Golf.softKeys("Exit", "");
		Golf.press(-3);	// back to the menu
	}

	/** Pause stops the game and its sound; resume brings the screen and the title music back. */
	@Test
	public void pauseAndResume() throws Exception
	{
		MIDletAccess m = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		m.pauseApp();
		assertTrue(g.f_pouse);
		assertEquals(-1, g.CSOUND.m_play_no);
		still();
		m.startApp();
		assertFalse(g.f_pouse);
		assertEquals(4, g.CSOUND.m_play_no);
		Golf.frames(1);
	}
}
