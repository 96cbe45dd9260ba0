import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The canvas's soft keys and dialogs that keep the MIDlet running (quitting ones have their own classes). */
public class DialogTest
{
	static CGame g;

	/** Presses the soft key labelled s, as the device would. */
	static void soft(String s)
	{
		for (Command c : Golf.canvas.m_cmd)
			if (c != null && c.getLabel().equals(s))
			{
				Golf.canvas.commandAction(c, Golf.canvas);
				return;
			}
		fail("no soft key " + s);
	}

	static void keys(String left, String right)
	{
		String[] l = new String[2];
		for (int i = 0; i < 2; i++)
			l[i] = Golf.canvas.m_cmd[i] == null ? "" : Golf.canvas.m_cmd[i].getLabel();
		assertArrayEquals(new String[] { left, right }, l);
	}

	/** Waits for scene s's dialog to wait for its answer. */
	static void dialog(int s) throws Exception
	{
		Golf.waitFor(() -> Golf.game.m_Seen == s && Golf.game.m_select_mode[2] == 10);
	}

	/** The title menu, waiting for keys. */
	static void title() throws Exception
	{
		Golf.waitFor(() -> Golf.game.m_Seen == 6 && Golf.game.m_buf[2] == 10);
	}

	/** A new game from the title: its hole intro, ready. */
	static void newGame() throws Exception
	{
		Golf.press(-5);
		Golf.waitFor(() -> Golf.game.m_buf[2] == 11);
		Golf.press(-5);
		Golf.waitFor(() -> Golf.game.m_Seen == 10 && Golf.game.m_buf[0] == 24360679);
	}

	/** The MIDlet has ended: its loop stopped and the emulator's launcher in its place. */
	static void quit() throws Exception
	{
		Golf.waitFor(() -> !Golf.canvas.m_run && !(MIDletBridge.getCurrentMIDlet() instanceof GolfMIDlet));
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
		title();
	}

	/** Title: Back (key 2) leaves the start menu; Exit asks to quit (scene 30), its No goes back. */
	@Test
	public void titleBackAndExitNo() throws Exception
	{
		Golf.press(-5);
		Golf.waitFor(() -> g.m_buf[2] == 11);
		keys("Exit", "Back");
		soft("Back");
		title();
		keys("Exit", "");

		soft("Exit");
		dialog(30);
		assertEquals("Yes", CBmpPaint.m_mess[1]);	// the quit question, not the purchase notice
		assertEquals(0x6ec8, pixel(paint(), 10, 30));	// inside the dialog's frame
		Golf.press(-5);	// No is the one marked at first
		title();
		keys("Exit", "");
	}

	/** Title (hole intro) and Pause (club select) ask to go back (scene 27): No returns with its soft keys, Yes to the title. Next is the centre key. */
	@Test
	public void holeDialogsNextAndHelp() throws Exception
	{
		newGame();
		keys("Title", "Next");
		soft("Title");
		dialog(27);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 10);
		keys("Title", "Next");

		soft("Next");
		Golf.waitFor(() -> g.m_Seen == 12);
		keys("Pause", "Help");

		// help: drawn over the game, scrolled by up and down, the game standing still, Back closes it
		soft("Help");
		keys("", "Back");
		assertEquals(0, pixel(paint(), Golf.canvas.getWidth() - 1, Golf.canvas.getHeight() - 1));
		Golf.canvas.keyPressed(-2);
		Golf.canvas.keyPressed(-2);
		Golf.canvas.keyPressed(-1);
		assertEquals(10, g.m_help_y);
		still();
		soft("Back");
		assertFalse(Golf.canvas.m_help);
		keys("Pause", "Help");
		Golf.frames(2);

		soft("Pause");
		dialog(27);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 12);
		keys("Pause", "Help");
		soft("Pause");
		dialog(27);
		Golf.press(-3);	// to Yes
		Golf.press(-5);
		title();
		keys("Exit", "");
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
		keys("Yes", "No");
		assertTrue(CBmpPaint.m_mess[0].startsWith("Thank you"));
		Golf.press(-3);
		Golf.press(-5);
		Golf.press(50);	// key 2
		assertEquals(30, g.m_Seen);
		assertEquals(10, g.m_select_mode[2]);
		soft("No");
		Golf.waitFor(() -> g.m_Seen == 6);
		assertEquals(0, g.m_demo_f);
		keys("Exit", "");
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
