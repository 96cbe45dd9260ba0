import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Vector3D;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import javax.microedition.lcdui.Canvas;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Behind the demo limit: putting, cup-in, scoreboard, next hole, ranking, score upload.
 * The program stops a player at the green; these tests set up the state past its notice
 * themselves (under the game lock), never the program. Each test sets out from wherever the
 * last one left the game; the order only saves starting a second game (the ranking ends at the title).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest
{
	static CGame g;
	static final int HOLE_Z = -2087;	// the hole of g1.gmp, world (0, 0, -2087); its green is +-250

	/** From the title, a hole intro or any point of a hole: the club select with the ball 200
	 * short of the cup on the green after `strokes` strokes, the grain along the line. */
	static void onGreen(int strokes) throws Exception
	{
		g = Golf.start().m_game;
		if (g.m_Seen <= 6 || g.m_Seen == 23)
			Golf.newGame();
		if (g.m_Seen != 12 && g.m_Seen != 17 && g.m_Seen != 30)
		{
			Golf.waitFor(() -> g.m_Seen == 10 && !g.iFade.IsFade());
			Golf.press(-5);
		}
		Golf.waitFor(() -> g.m_Seen == 12 || g.m_Seen == 17 || g.m_Seen == 30);
		synchronized (g)
		{
			g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).SetPos(new Vector3D(0, 12, HOLE_Z + 200));
			g.m_ball.swing_bat = strokes;
			g.GolfClubSelect_Init();
			pastNotice();
			// the grain (random per hole) pushes back along the line, as it does at angle 0
			g.m_ball.SetGrass(new Vector3D(0, -256, 2816 * 2));
		}
		Golf.waitFor(() -> g.m_Seen == 12);
	}

	/** Under the lock: takes back the demo notice where the program would show it (test code only). */
	static void pastNotice()
	{
		g.m_demo_f = 0;
		g.m_select_mode[2] = 0;
		g.setFillRect(0, 0, 0, 0, 0);
		CBmpPaint.SetText(null, null, null, null);
	}

	/** Putts from the club select with the gauge between 84 and 96 (70 to 100 hole out). */
	static void putt() throws Exception
	{
		Golf.press(-5);
		Golf.waitFor(() -> {
			if (g.m_Seen != 13 || g.m_swing_power < 84 || g.m_swing_power > 96)
				return false;
			Golf.canvas.keyPressed(-5);
			return true;
		});
		Golf.waitFor(() -> g.m_Seen != 13);
		Golf.canvas.keyReleased(-5);
	}

	/** Putts into the cup; the cup-in runs to its score notice, past which the program would show
	 * the demo notice: there, the game goes on to the scoreboard (scene 20). */
	static void holeOut() throws Exception
	{
		putt();
		Golf.waitFor(() -> {
			if (g.m_Seen == 30 && g.m_BeforSeen == 17 || g.m_Seen == 17 && g.m_buf[3] > 8)
			{
				pastNotice();
				Golf.canvas.setCommand("", "");
				g.m_Seen = 20;
				return true;
			}
			return false;
		});
	}

	static void at(int s) throws Exception
	{
		Golf.waitFor(() -> g.m_Seen == s);
	}

	static boolean shown(int obj)
	{
		return g.C2DVIEW.GetObjTbl(obj).FlagConfirm(CObjTable.Otbl_View);
	}

	/** The number the score board shows on plates obj.. obj+n-1 (ones first; 11 plus, 12 minus). */
	static String plates(int obj, int n)
	{
		String s = "";
		for (int i = n - 1; i >= 0; i--)
			if (shown(obj + i))
			{
				int k = g.C2DVIEW.GetObjTbl(obj + i).GetImageNo();
				s += k == 11 ? "+" : k == 12 ? "-" : "" + k;
			}
		return s;
	}

	@Test
	public void puttingPowerModeAndRollToCup() throws Exception
	{
		onGreen(1);
		assertEquals(13, g.m_ball.swing_club);		// the putter
		assertEquals(100, g.m_shot_aboutlong);
		int near = g.m_shot_nowlong;
		Golf.press(Canvas.KEY_NUM3);
		assertEquals(300, g.m_shot_aboutlong);		// power mode: triple distance, its notice
		assertTrue(shown(35));
		assertTrue(g.m_shot_nowlong > near);
		Golf.press(Canvas.KEY_NUM3);
		assertEquals(100, g.m_shot_aboutlong);
		assertFalse(shown(35));
		assertEquals(near, g.m_shot_nowlong);

		putt();
		Golf.waitFor(() -> g.m_Seen == 17 || g.m_Seen == 30);
		Vector3D b = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).GetPos();
		assertEquals(0, b.x);
		assertEquals(HOLE_Z, b.z);
	}

	@Test
	public void cupInShowsNoticeThenScore() throws Exception
	{
		onGreen(4);
		putt();
		Golf.waitFor(() -> g.m_Seen == 17);
		assertTrue(shown(0));						// "cupin"
		Golf.waitFor(() -> g.m_buf[3] > 8);
		assertTrue(shown(40));						// cup_5: a bogey, 5 on par 4
		assertEquals(1, g.CSOUND.m_play_no);		// its sound (over par)
		assertEquals("Next with center key", CBmpPaint.m_mess[0]);
		// the demo limit stays in force after a cup-in
		Golf.waitFor(() -> g.m_Seen == 30 && g.m_demo_f == 1);
	}

	@Test
	public void scoreBoardThenNextHole() throws Exception
	{
		onGreen(2);
		assertEquals(0, g.m_hole_no);
		holeOut();									// 3 on the first hole, par 4
		at(22);
		// per hole: par, score, difference; holes not played are blank
		assertEquals("4 3 -1", plates(0, 1) + " " + plates(1, 2) + " " + plates(3, 2));
		assertEquals("4  ", plates(5, 1) + " " + plates(6, 2) + " " + plates(8, 2));
		// totals: par, score, difference
		assertEquals("12 3 -1", plates(15, 2) + " " + plates(17, 2) + " " + plates(19, 3));
		CSaveData s = new CSaveData();
		assertTrue(s.ReadFile("g_save", g.m_man.man_id));
		assertEquals(3, s.score[0]);
		assertEquals(0, s.shot_count);

		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 10 && CBmpPaint.m_mess != null);
		assertEquals(1, g.m_hole_no);
		assertEquals("No.2 Hole 350Yards Par4", CBmpPaint.m_mess[2]);	// its map loaded
	}

	/** A best-score line as the ranking writes it: two digit glyphs. */
	static String best(int n)
	{
		return "\uff63" + (char) (0xff70 + n / 10) + "\uff63" + (char) (0xff70 + n % 10);
	}

	@Test
	public void thirdHoleKeepsBestScoresThenRanking() throws Exception
	{
		onGreen(3);
		synchronized (g)
		{
			// the third hole, after 3 and 4 on the first two
			g.m_hole_no = 2;
			g.m_savedat.score[0] = 3;
			g.m_savedat.score[1] = 4;
			g.m_savedat.best_score = new byte[] { 10, 14, 100 };
			g.m_savedat.play_count = 4;
		}
		holeOut();									// 4: 11 in all, one under par
		at(22);
		assertEquals("12 11 -1", plates(15, 2) + " " + plates(17, 2) + " " + plates(19, 3));
		CSaveData s = new CSaveData();
		assertTrue(s.ReadFile("g_save", g.m_man.man_id));
		assertArrayEquals(new byte[] { 10, 11, 14 }, s.best_score);
		assertEquals(6, s.play_count);				// 5, lifted to 6 after an under-par round
		assertEquals(0, s.score[0]);

		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 26 && g.m_select_mode[2] == 10);
		assertEquals(best(10) + best(11) + best(14), CBmpPaint.m_mess[4] + CBmpPaint.m_mess[5] + CBmpPaint.m_mess[6]);
		// the new one (second) blinks: its outline turns yellow and dark by turns
		Golf.waitFor(() -> CBmpPaint.m_edge_col[5] == 0xFFFF00);
		Golf.waitFor(() -> CBmpPaint.m_edge_col[5] == 0x404000);
		assertEquals(0, CBmpPaint.m_edge_col[4]);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_select_mode[2] == 21);
		assertEquals("Thank you for playing", CBmpPaint.m_mess[0] + " " + CBmpPaint.m_mess[1]);
		Golf.press(-5);
		Golf.waitFor(() -> g.m_Seen == 6);
	}

	@Test
	public void scoreUploadAnswersByReply() throws Exception
	{
		g = Golf.start().m_game;
		String[] reply = { "" }, query = { null };
		HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		srv.createContext("/", ex -> {
			query[0] = ex.getRequestURI().getQuery();
			byte[] b = reply[0].getBytes();
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		srv.start();
		String url = "http://127.0.0.1:" + srv.getAddress().getPort() + "/score";
		synchronized (g)
		{
			byte[] keep = g.m_savedat.score;
			g.m_savedat.score = new byte[] { 3, 4, 1, 0, 0, 0, 0, 0, 0, 0 };	// a hole-in-one on the third
			try
			{
				String[] replies = { "0 ok", "1", "2", "x" };
				for (int i = 0; i < 4; i++)
				{
					reply[0] = replies[i];
					assertEquals(i, g.Http_SendData_Connect(url));
				}
				assertEquals("uid=1&sid=SID_PLACEHOLDER&s=-4&h=4", query[0]);
				srv.stop(0);
				assertEquals(-1, g.Http_SendData_Connect(url));
			}
			finally
			{
				g.m_savedat.score = keep;
				srv.stop(0);
			}
		}
	}
}
