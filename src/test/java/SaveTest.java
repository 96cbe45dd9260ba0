import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/** The sound option and the progress, saved in RMS store g_save and read back at the next start. */
public class SaveTest
{
	/**
	 * Starts GolfMIDlet again on the same emulator, as Headless.main starts it (Common.initMIDlet):
	 * the old MIDlet is destroyed and the in-memory RMS stays. (Headless.main again would make a
	 * new emulator with an empty RMS.) Golf.canvas and Golf.game then point at the new start.
	 */
	static CGame restart() throws Exception
	{
		GolfCanvas old = Golf.canvas;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		Golf.waitFor(() -> Golf.current() instanceof GolfCanvas && Golf.current() != old);
		Golf.canvas = (GolfCanvas) Golf.current();
		Golf.game = Golf.canvas.m_game;
		return Golf.title();
	}

	/** A fresh start of the game (each test begins at the title, whatever ran before). */
	static CGame fresh() throws Exception
	{
		if (Golf.canvas == null)
		{
			Golf.start();
			return Golf.title();
		}
		return restart();
	}

	/** Title -> option, until its text is up. */
	static void option(CGame g) throws Exception
	{
		Golf.press(-2);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_buf[2] == 12);
	}

	/** Which of On (1) / Off (2) the option text highlights (white; the other is grey). */
	static int highlighted()
	{
		int[] c = CBmpPaint.m_col;
		assertTrue(c[1] != c[2]);
		return c[1] == 0xffffff ? 1 : 2;
	}

	@Test
	public void soundOffIsSavedAndHoldsAtNextStart() throws Exception
	{
		CGame g = fresh();
		assertEquals(4, g.CSOUND.m_play_no);
		option(g);
		assertEquals(1, highlighted());

		Golf.press(-4);		// right: off
		assertEquals(2, highlighted());
		assertEquals(-1, g.CSOUND.m_play_no);
		Golf.press(-5);		// centre: on, the title music again
		assertEquals(1, highlighted());
		assertEquals(4, g.CSOUND.m_play_no);
		Golf.press(-3);		// left: off
		assertEquals(2, highlighted());
		assertEquals(-1, g.CSOUND.m_play_no);
		Golf.press(Canvas.KEY_NUM2);		// 2: back, saved
		Golf.waitFor(() -> g.m_buf[2] == 10);

		CGame h = restart();
		assertEquals(-1, h.CSOUND.m_play_no);
		option(h);
		assertEquals(2, highlighted());
	}

	@Test
	public void clubSelectSavesProgressAndNextStartReadsIt() throws Exception
	{
		CGame g = fresh();
		Golf.newGame();
		Golf.soft("Next");
		Golf.waitFor(() -> g.m_Seen == 12);
		CSaveData d = new CSaveData();
		assertTrue(d.ReadFile("g_save", g.m_man.man_id));
		assertEquals(0, d.shot_count);
		assertEquals(g.m_ball.now_pos.z, d.ball_pos.z);

		// a shot: centre, centre near the top, centre near zero on the way back
		Golf.press(-5);
		Golf.waitFor(() -> g.m_swing_power > 40);
		Golf.press(-5);
		while (true)
		{
			synchronized (g)
			{
				if (g.m_swing_power < 10)
				{
					Golf.canvas.keyPressed(-5);
					break;
				}
			}
			Thread.sleep(1);
		}
		Golf.frames(2);
		Golf.canvas.keyReleased(-5);
		Golf.waitFor(() -> g.m_Seen == 12);
		int[] pos = { g.m_ball.now_pos.x, g.m_ball.now_pos.y, g.m_ball.now_pos.z };
		assertTrue(pos[2] != d.ball_pos.z);		// the ball flew
		int wp = g.m_wind_power, wa = g.m_wind_angle;

		CGame h = restart();
		CSaveData s = h.m_savedat;
		assertTrue(s.flg_thisfile);
		assertEquals(1, s.shot_count);
		assertArrayEquals(pos, new int[] { s.ball_pos.x, s.ball_pos.y, s.ball_pos.z });
		assertEquals(wp, s.w_power);
		assertEquals(wa, s.w_angle);
	}

	@Test
	public void readFileRefusesForeignBrokenOrShortRecords() throws Exception
	{
		Golf.start();
		int id = Golf.game.m_man.man_id;
		CSaveData w = new CSaveData();
		w.shot_count = 7;
		w.ball_pos.set(10, 20, 30);
		w.w_power = 3;
		w.best_score = new byte[] { 70, 80, 90 };
		assertTrue(w.SaveFile("g_save", id, true));
		byte[] good = NFileRead.LoadFile("g_save", 1);
		assertEquals(95, good.length);

		byte[] other = good.clone();
		other[15]++;							// another player id
		byte[] head = good.clone();
		head[0] ^= 1;							// header
		byte[] foot = good.clone();
		foot[94] ^= 1;							// footer
		byte[] shortRec = Arrays.copyOf(good, 94);	// too short
		for (byte[] rec : new byte[][] { other, head, foot, shortRec })
		{
			NFileRead.SaveFile("g_save", rec, 1);
			CSaveData r = new CSaveData();
			assertFalse(r.ReadFile("g_save", id));
			assertFalse(r.flg_thisfile);
			assertEquals(0, r.shot_count);
			assertEquals(0, r.ball_pos.z);
			assertEquals(0, r.w_power);
			assertArrayEquals(new byte[] { 100, 100, 100 }, r.best_score);
		}
	}
}
