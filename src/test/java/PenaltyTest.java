import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/** Water and OB, from the title's "start" and "new": the ball put back and a penalty stroke, once the player goes on. */
public class PenaltyTest
{
	@Test
	public void waterPutsTheBallOnLandBehindItAndAddsAStrokeAfterNext() throws Exception
	{
		CGame g = Shots.clubSelect();
		Shots.lie(0, 2087, 2);
		Golf.press(Canvas.KEY_NUM1);			// key 1: the driver
		Shots.shoot(80, 100, 0);		// left of the fairway, into the water (world z -762..-162)
		assertEquals(19, g.m_Seen);
		Golf.waitFor(() -> Shots.shown.contains("water") && g.C3DVIEW.GetVisibleFlg(CGame.GOLFOBJ_BALL));	// the ball shown again, on land
		assertEquals("Next", Golf.canvas.m_label[1]);
		assertEquals(2, g.m_ball.swing_bat);	// no penalty before Next
		Vector3D in = g.m_end_pos, hole = g.m_p_Map.Position_Hole();
		assertEquals(CMapRead.ELANDTYPE_WATER, g.m_p_Map.GetLand_Type(in));

		Golf.canvas.commandAction(Golf.canvas.m_cmd[1], Golf.canvas);	// Next
		Golf.waitFor(() -> g.m_Seen == 12);
		assertEquals(4, g.m_ball.swing_bat);	// the penalty stroke, then the 4th to play
		assertEquals(CMapRead.ELANDTYPE_ROUGH, g.m_ball.land_no);
		// just past the water's far edge, on the line from the hole through where it went in
		Vector3D p = g.m_ball.now_pos;
		assertTrue(p.z + "", p.z > -162 && p.z < -162 + 48);
		double ux = in.x - hole.x, uz = in.z - hole.z;
		assertEquals(0, ((p.x - in.x) * uz - (p.z - in.z) * ux) / Math.hypot(ux, uz), 2);
	}

	@Test
	public void obAddsAStrokeAndPutsTheBallBackAfterTheCentreKey() throws Exception
	{
		CGame g = Shots.clubSelect();
		// the 3-wood onto the OB ground right of the rough, then the driver off the course in flight
		int[][] shots = { { 0, -260, 80 }, { 1, -300, 100 } };
		for (int[] s : shots)
		{
			Shots.lie(100, 2000, 2);
			if (s[0] == 1)
				Golf.press(Canvas.KEY_NUM1);
			Shots.shoot(s[1], s[2], 0);
			assertEquals(18, g.m_Seen);
			Golf.waitFor(() -> Shots.shown.contains("ob"));
			Golf.frames(2);
			assertEquals(18, g.m_Seen);			// waits for the centre key
			assertEquals(2, g.m_ball.swing_bat);
			Golf.press(-5);
			Golf.waitFor(() -> g.m_Seen == 12);
			assertEquals(4, g.m_ball.swing_bat);
			assertEquals(CMapRead.ELANDTYPE_TEE, g.m_ball.land_no);		// back on the tee, where it was hit from
			Vector3D p = g.C3DVIEW.GetObjCoordinate(CGame.GOLFOBJ_BALL).GetPos();
			assertEquals("100,12,2000", p.x + "," + p.y + "," + p.z);
		}
	}
}
