import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A new game played from the title: the hole intro, the club select, the power gauge and a drive.
 * The tests run in name order, each going on from where the one before left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest
{
	static CGame g;

	/** A key held for n frames. */
	static void hold(int key, int n) throws InterruptedException
	{
		Golf.canvas.keyPressed(key);
		Golf.frames(n);
		Golf.canvas.keyReleased(key);
		Golf.frames(1);
	}

	/** A key pressed between two frames once c holds: the next frame sees it, before anything else moves. */
	static void pressWhen(Golf.Cond c, int key) throws InterruptedException
	{
		Golf.waitFor(() -> {
			if (c.ok())
				Golf.canvas.keyPressed(key);
			return c.ok();
		});
		Golf.frames(2);
		Golf.canvas.keyReleased(key);
	}

	/** The number shown on the digit plates start.. (ones first), drawn from image bmp on. */
	static int shown(int start, int size, int bmp)
	{
		int n = 0;
		for (int i = start + size - 1; i >= start; i--)
		{
			CObjTable t = g.C2DVIEW.GetObjTbl(i);
			n = n * 10 + (t.FlagConfirm(CObjTable.Otbl_View) ? t.m_image_no - bmp : 0);
		}
		return n;
	}

	static int flat(Vector3D a, Vector3D b)
	{
		return (int) Math.sqrt((double) (a.x - b.x) * (a.x - b.x) + (double) (a.z - b.z) * (a.z - b.z));
	}

	static Vector3D cam()
	{
		return g.C3DVIEW.GetCameraPos();
	}

	static Figure player()
	{
		return ((CModel) g.C3DVIEW.m_obj[CGame.GOLFOBJ_MAN]).m_p_figure;
	}

	@Test
	public void a_holeIntroShowsTheHoleZoomsAndNextOpensClubSelect() throws Exception
	{
		Golf.start();
		g = Golf.newGame();
		assertArrayEquals(new String[] { "Royal Green Club Golf", "Course", "No.1 Hole 350Yards Par4" }, CBmpPaint.m_mess);
		Golf.softKeys("Title", "Next");

		// the camera circles the hole; up brings it in, down takes it out
		Vector3D c = cam();
		hold(-1, 4);
		int in = flat(cam(), new Vector3D());
		assertTrue(in < flat(c, new Vector3D()));
		hold(-2, 8);
		assertTrue(flat(cam(), new Vector3D()) > in);

		Golf.soft("Next");
		Golf.waitFor(() -> g.m_Seen == 12);
		Golf.softKeys("Pause", "Help");
		assertEquals(1, g.m_ball.swing_bat);
	}

	@Test
	public void b_clubSelectChangesClubAimViewAndShowsWind() throws Exception
	{
		// on the tee with the driver, its distance shown; the wind's strength shown, its arrow up when it blows
		assertEquals(0, g.m_ball.swing_club);
		assertEquals(250, shown(32, 3, 10));
		assertEquals(g.m_wind_power, shown(19, 1, 26));
		assertEquals(g.m_wind_power != 0, g.C3DVIEW.GetVisibleFlg(CGame.GOLFOBJ_WINDARROW));
		Vector3D ball = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).GetPos();
		Figure wood = player();

		// 1 stops at the driver; 2 goes down the bag: the 3 wood (same swing model), then to the irons' model
		Golf.press(Canvas.KEY_NUM1);
		assertEquals(0, g.m_ball.swing_club);
		Golf.press(Canvas.KEY_NUM2);
		assertEquals(1, g.m_ball.swing_club);
		assertEquals(230, shown(32, 3, 10));
		assertEquals(2300, flat(ball, g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_ARROW).GetPos()), 2);
		assertSame(wood, player());
		Golf.press(Canvas.KEY_NUM2);
		Golf.press(Canvas.KEY_NUM2);
		assertEquals(190, shown(32, 3, 10));
		assertNotSame(wood, player());

		// left turns the aim to the left of the hole (-x), right turns it back and on to the right
		hold(-3, 2);
		assertTrue(g.m_shot_angle > 0);
		assertTrue(g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_ARROW).GetPos().x < 0);
		hold(-4, 5);
		assertTrue(g.m_shot_angle < 0);
		assertTrue(g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_ARROW).GetPos().x > 0);

		// up zooms in, down out, 8 puts the view back
		Vector3D view = cam();
		int d = flat(view, ball);
		hold(-1, 2);
		assertTrue(flat(cam(), ball) < d);
		hold(-2, 4);
		assertTrue(flat(cam(), ball) > d);
		Golf.press(Canvas.KEY_NUM8);
		assertEquals(d, flat(cam(), ball), 2);

		// 5 the grid, 4 the view from above, 6 the player: each on and off
		Golf.press(Canvas.KEY_NUM5);
		assertTrue(g.C3DVIEW.GetVisibleFlg(CGame.GOLFOBJ_GRID));
		Golf.press(Canvas.KEY_NUM5);
		assertFalse(g.C3DVIEW.GetVisibleFlg(CGame.GOLFOBJ_GRID));
		Golf.press(Canvas.KEY_NUM4);
		assertTrue(cam().y > view.y + 1000);
		Golf.press(Canvas.KEY_NUM4);
		assertEquals(view.y, cam().y, 2);
		Golf.press(Canvas.KEY_NUM6);
		assertFalse(g.C3DVIEW.GetVisibleFlg(CGame.GOLFOBJ_MAN));
		Golf.press(Canvas.KEY_NUM6);
		assertTrue(g.C3DVIEW.GetVisibleFlg(CGame.GOLFOBJ_MAN));
	}

	@Test
	public void c_gaugeFallingBelowZeroCancelsAndALatePressWhiffs() throws Exception
	{
		Vector3D ball = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).GetPos();
		Golf.press(-5);
		assertEquals(13, g.m_Seen);
		Golf.softKeys("", "");
		// no press: the gauge rises, turns and falls below zero, back to the club select
		Golf.waitFor(() -> g.m_Seen == 12);
		Golf.softKeys("Pause", "Help");
		assertEquals(1, g.m_ball.swing_bat);

		Golf.press(-5);
		pressWhen(() -> g.m_Seen == 13 && g.m_swing_power == 60, -5);
		assertEquals(60, g.m_swing_power_dec);
		assertTrue(g.m_swing_power_add < 0);
		// no second press: past -17 the club swings through and misses
		Golf.waitFor(() -> g.m_Seen == 15);
		assertTrue(g.m_swing_power < -17);
		assertTrue(g.m_anim_end_no >= 0);
		Golf.waitFor(() -> g.m_Seen == 12);
		assertEquals(2, g.m_ball.swing_bat);
		Vector3D now = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).GetPos();
		assertArrayEquals(new int[] { ball.x, ball.y, ball.z }, new int[] { now.x, now.y, now.z });
	}

	@Test
	public void d_driveFliesWithTheWindBouncesOnRestsAndIsPlayedFromThere() throws Exception
	{
		Golf.press(Canvas.KEY_NUM1);		// from the 3 wood the tee offers after a stroke, to the driver
		assertEquals(0, g.m_ball.swing_club);
		Vector3D tee;
		synchronized (g)
		{
			tee = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).GetPos();
			// the strongest wind, blowing across the hole toward +x
			g.m_ball.SetWind(new Vector3D(4 << 13, 0, 0));
		}
		// centre, centre at 102 on the way up, centre right at zero on the way down: a straight drive
		Golf.press(-5);
		pressWhen(() -> g.m_Seen == 13 && g.m_swing_power == 102, -5);
		pressWhen(() -> g.m_swing_power_dec > 0 && g.m_swing_power == 0, -5);
		Golf.waitFor(() -> g.m_Seen == 16 && g.m_ball_state == 2);
		Vector3D rest;
		synchronized (g)
		{
			int n = g.m_ball_setcnt, first = 0, after = 0;
			int[] p = g.m_ball_posbuf;
			for (int i = 1; i < n; i++)
			{
				assertTrue("back toward the tee at " + i, p[i * 3 + 2] <= p[i * 3 - 1]);
				boolean ground = p[i * 3 + 1] <= g.m_ball_heibuf[i] + CMapRead.BALL_OFSET;
				if (ground && first == 0)
					first = i;
				if (!ground && first != 0)
					after++;
				assertEquals(i == n - 1 ? 5 : 0, g.m_ball_flgbuf[i]);
			}
			assertTrue("no bounce", first > 0 && after > 0);
			rest = new Vector3D(p[n * 3 - 3], p[n * 3 - 2], p[n * 3 - 1]);
			assertTrue(rest.x > tee.x);
			assertTrue(tee.z - rest.z > 2000);
		}
		// as the flight ends, the shot's distance in yards
		int[] yards = { -1 };
		Golf.waitFor(() -> {
			if (g.m_Seen == 16)
				return false;
			assertEquals(11, g.m_Seen);
			assertTrue(g.C2DVIEW.GetObjTbl(31).FlagConfirm(CObjTable.Otbl_View));
			yards[0] = shown(32, 3, 10);
			return true;
		});
		assertEquals(flat(tee, rest), yards[0] * 10, 10);

		// the next club select where the ball lies, one stroke on, the progress saved
		Golf.waitFor(() -> g.m_Seen == 12);
		assertEquals(3, g.m_ball.swing_bat);
		Vector3D now = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).GetPos();
		assertArrayEquals(new int[] { rest.x, rest.y, rest.z }, new int[] { now.x, now.y, now.z });
		CSaveData s = new CSaveData();
		assertTrue(s.ReadFile("g_save", g.m_man.man_id));
		assertEquals(2, s.shot_count);
		assertArrayEquals(new int[] { rest.x, rest.y, rest.z }, new int[] { s.ball_pos.x, s.ball_pos.y, s.ball_pos.z });
	}

	/** One frame of the gauge, key (0 for none) pressed in it; run holding the game's lock. */
	static void gauge(int key)
	{
		if (key != 0)
			g.m_oKeyUtil.InputState(true, key);
		g.m_oKeyUtil.Poll();
		g.GolfPower_Play();
		if (key != 0)
		{
			g.m_oKeyUtil.InputState(false, key);
			g.m_oKeyUtil.Poll();
		}
	}

	static boolean shows(int plate)
	{
		return g.C2DVIEW.GetObjTbl(plate).FlagConfirm(CObjTable.Otbl_View);
	}

	@Test
	public void e_gaugeKeepsSpinWithinOneTurnsAt108AndAnEarlyPressWhiffs() throws Exception
	{
		Golf.press(-5);
		synchronized (g)
		{
			// the gauge from its start, frame by frame
			g.m_swing_power = g.m_swing_power_dec = g.m_ball_rot_x = g.m_ball_rot_y = g.m_buf[0] = 0;
			g.m_swing_power_add = g.m_swing_power_add_sav;
			// up/down: top/back spin, left/right: side spin, one step each way at most, each with its mark
			gauge(-1);
			gauge(-1);
			assertEquals(1, g.m_ball_rot_x);
			assertTrue(shows(22) && !shows(21));
			for (int i = 0; i < 3; i++)
				gauge(-2);
			assertEquals(-1, g.m_ball_rot_x);
			assertTrue(shows(21) && !shows(22));
			gauge(-3);
			gauge(-3);
			assertEquals(1, g.m_ball_rot_y);
			assertTrue(shows(23) && !shows(20));
			for (int i = 0; i < 3; i++)
				gauge(-4);
			assertEquals(-1, g.m_ball_rot_y);
			assertTrue(shows(20) && !shows(23));

			// the power climbs to 108 and turns back; unpressed, below zero it cancels and clears the spin
			int top = 0;
			for (int i = 0; i < 40 && g.m_swing_power_add > 0; i++)
			{
				gauge(0);
				top = Math.max(top, g.m_swing_power);
			}
			assertEquals(108, top);
			for (int i = 0; i < 40 && g.m_Seen == 13; i++)
				gauge(0);
			assertEquals(12, g.m_Seen);
			assertEquals(0, g.m_ball_rot_x | g.m_ball_rot_y | g.m_swing_power);
			assertFalse(shows(20) || shows(21) || shows(22) || shows(23));

			// the first press sets the power; a second before the gauge is back within 17 of zero misses
			g.m_Seen = 13;
			for (int i = 0; i < 10; i++)
				gauge(0);
			gauge(-5);
			assertEquals(60, g.m_swing_power_dec);
			gauge(-5);
			assertEquals(15, g.m_Seen);
			assertTrue(g.m_anim_end_no >= 0);
		}
		Golf.waitFor(() -> g.m_Seen == 12);
	}

	@Test
	public void f_trajectoryEndsFlaggedOffTheMapAndWhenTheBufferIsFull() throws Exception
	{
		synchronized (g)
		{
			Vector3D lie = g.m_ball.now_pos;
			// a ball leaving the map: 6 (off the map), then 5 (the end) where it left
			g.m_ball.now_pos = new Vector3D(900, 12, 0);
			g.m_ball.SetShotParam(g.m_ball.now_pos, 1 << 20, new Vector3D(4096, 1024, 0), new Vector3D(), 2500, 0);
			g.GolfBallFlying_ValueReset();
			g.GolfBallFlying_PosInput();
			int n = g.m_ball_setcnt;
			assertEquals(6, g.m_ball_flgbuf[n - 2]);
			assertEquals(5, g.m_ball_flgbuf[n - 1]);
			assertFalse(g.m_p_Map.InputPolygonInfomation(g.m_ball_posbuf[n * 3 - 3], g.m_ball_posbuf[n * 3 - 1], true));

			// a fall longer than the buffer: cut at entry 79, flagged 5 and put on the ground
			g.m_ball.now_pos = new Vector3D(0, 30000, 0);
			g.m_ball.SetShotParam(g.m_ball.now_pos, 100 << 12, new Vector3D(0, -4096, 0), new Vector3D(), 2500, 0);
			g.GolfBallFlying_ValueReset();
			g.GolfBallFlying_PosInput();
			assertEquals(80, g.m_ball_setcnt);
			assertTrue(g.m_ball_posbuf[78 * 3 + 1] > 1000);
			assertEquals(5, g.m_ball_flgbuf[79]);
			assertEquals(g.m_ball_heibuf[79] + CMapRead.BALL_OFSET, g.m_ball_posbuf[79 * 3 + 1]);
			g.m_ball.now_pos = lie;
		}
	}
}
