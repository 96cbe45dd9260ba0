import static org.junit.Assert.assertTrue;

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

	/** Waits up to 30 s for c, failing the test when it never holds. */
	static void waitFor(Cond c) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 30000;
		while (!c.ok())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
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
}
