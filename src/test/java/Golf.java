import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game as the README does (MicroEmulator headless), in this JVM, once for all tests. */
class Golf
{
	static GolfCanvas canvas;
	static CGame game;

	interface Cond { boolean ok(); }

	static synchronized GolfCanvas start() throws Exception
	{
		if (canvas == null)
		{
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GolfMIDlet" });
			waitFor(() -> current() instanceof GolfCanvas);
			canvas = (GolfCanvas) current();
			game = canvas.m_game;
		}
		return canvas;
	}

	static Object current()
	{
		MIDlet m = MIDletBridge.getCurrentMIDlet();
		return m instanceof GolfMIDlet ? Display.getDisplay(m).getCurrent() : null;
	}

	/** Waits up to 30 s for c, seen between two frames, failing the test when it never holds. */
	static void waitFor(Cond c) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 30000;
		while (!holds(c))
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static boolean holds(Cond c)
	{
		if (game == null)
			return c.ok();
		synchronized (game)
		{
			return c.ok();
		}
	}

	/** Waits until the frame loop has run n more frames. */
	static void frames(int n) throws InterruptedException
	{
		long t = game.m_golf_timer + n;
		waitFor(() -> game.m_golf_timer >= t);
	}

	/** A key press and release, each seen by the game. */
	static void press(int key) throws InterruptedException
	{
		canvas.keyPressed(key);
		frames(2);
		canvas.keyReleased(key);
		frames(2);
	}

	/** The title menu, scrolled in and taking keys. */
	static CGame title() throws InterruptedException
	{
		waitFor(() -> game.m_Seen == 6 && game.m_buf[2] == 10);
		return game;
	}

	/** From the title menu, start and new game: the first hole's intro, its text up and its fade done (keys during a fade are not seen). */
	static CGame newGame() throws InterruptedException
	{
		title();
		press(-5);
		waitFor(() -> game.m_buf[2] == 11);
		press(-5);
		waitFor(() -> game.m_Seen == 10 && game.m_buf[0] == 24360679 && !game.iFade.IsFade());
		return game;
	}

	/** Presses the soft key labelled s, as the phone's soft key gives it. */
	static void soft(String s)
	{
		synchronized (game)
		{
			for (Command c : canvas.m_cmd)
				if (c != null && c.getLabel().equals(s))
				{
					canvas.commandAction(c, canvas);
					return;
				}
		}
		fail("no soft key " + s);
	}

	static void softKeys(String left, String right)
	{
		assertArrayEquals(new String[] { left, right }, canvas.m_label);
	}

	/** The MIDlet has ended: its loop stopped and the emulator's launcher in its place. */
	static void quit() throws InterruptedException
	{
		waitFor(() -> !canvas.m_run && !(MIDletBridge.getCurrentMIDlet() instanceof GolfMIDlet));
	}
}
