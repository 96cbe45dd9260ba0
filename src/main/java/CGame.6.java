import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CGame
{
	GolfCanvas m_golf_canvas;
	CM2D C2DVIEW;
	public CM3D C3DVIEW;

	CMapRead m_p_Map = new CMapRead();
	public int m_Seen;
	int m_wind_angle;
	int m_grass_grain; 
	int[] m_eyeAddY = new int[2];
	CPoint m_bar_pos = new CPoint(0, 0);
	int m_swing_power;
	int m_swing_power_add;
	int m_swing_power_add_sav;
	int m_swing_power_dec;
	int m_shot_angle;
	int m_shot_cameralong;
	int m_shot_cameralong_sv;
	boolean m_power_mode;
	int	m_power_count;
	int	m_ball_rot_x;
	int	m_ball_rot_y;
	CBall m_ball = new CBall();
	CMan m_man = new CMan();
	int[] m_buf = new int[4];

	void _GolfClubSelect_ChangeZoom_Reset(int objNo, int shotCameraLongAdd, int pos, int mode) {
		Vector3D sub;
		Vector3D vec1;
		Vector3D vec2;
		int n2;
		int lx0;
		int n3 = (mode <= 1) ? 1 : 2;
		if (this.m_eyeAddY[0] == 0) {
			vec1 = CVec3iUtil.Add(this.C3DVIEW.GetObjCoordinate(5).GetPos(), this.C3DVIEW.GetObjCoordinate(3).GetPos());
			CVec3iUtil.Div(vec1, vec1, 2);
			sub = CVec3iUtil.Sub(this.C3DVIEW.GetObjCoordinate(5).GetPos(), this.C3DVIEW.GetObjCoordinate(3).GetPos());
			if (this.m_ball.power_on != 0) {
				CVec3iUtil.Div(sub, sub, 3);
				sub.y = 5;
			} 
			else {
				CVec3iUtil.Div(sub, sub, 2);
				sub.y = 3;
			}
			// The lift is 800 when power_on is set, else 480.
			sub.y *= 160;
			this.GolfBallFlying_CameraFollow(3, 5, sub.x, sub.y, sub.z);
			this.C3DVIEW.LookAt(vec1);
			sub.y = 0;
			// Moves the camera a further third of the horizontal offset.
			CVec3iUtil.Div(sub, sub, 3);
			CVec3iUtil.Add(sub, sub, this.C3DVIEW.GetCameraPos());
			this.C3DVIEW.SetCameraPos(sub);
			_GolfClubSelect_DrawWindowArrow();
		} 
		else {
			// With n3=1 and shotCameraLongAdd=200, a non-5 pos gets 320-200+80=200.
			lx0 = (pos == 5) ? (320 * n3) : (320 * n3 - shotCameraLongAdd + 80);
			this.m_shot_angle = 0;
			this.m_shot_cameralong = lx0;
			this.GolfClubSelect_ChangeAngle(objNo, 5);
			this.GolfClubSelect_SetCameraHeight(0);
			if (mode == 0) {
				vec1 = this.C3DVIEW.GetCameraPos();
				vec2 = this.C3DVIEW.GetObjCoordinate(5).GetPos();
				lx0 = vec1.y - vec2.y;
				// Pulls the camera back by 5/8 of its height above object 5: 64 gives 40.
				n2 = 40 * lx0 / 64;
				if (this.m_eyeAddY[0] != 0) {
					this.m_eyeAddY[0] = this.m_eyeAddY[1] - 4 * lx0;
				}
				this.m_shot_angle = 0;
				this.m_shot_cameralong += n2;
				this.m_shot_cameralong_sv = this.m_shot_cameralong;
				this.GolfClubSelect_ChangeAngle(objNo, 5);
				this.GolfClubSelect_SetCameraHeight(320);
			}
			this.C3DVIEW.LookAtObj_XZ(3, this.m_eyeAddY[0] - 7168);
			_GolfClubSelect_DrawWindowArrow();
		}
	}

	/**
	 * Also true when object 5 is within limit of the camera horizontally.
	 */
	boolean _GolfClubSelect_ChangeZoom_Near(int limit) {
		Vector3D dummy = new Vector3D();
		if (this._GolfClubSelect_ChangeZoom_Near(dummy)) {
			return true;
		}
		if (limit - CVec3iUtil.Norm(dummy) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Heights are zeroed so the test is horizontal only; calDirection gets the XZ vector from
	 * camera to object 5. A -8192 result also counts as true.
	 */
	boolean _GolfClubSelect_ChangeZoom_Near(Vector3D calDirection) {
		Vector3D vec1 = this.C3DVIEW.GetCameraPos();
		Vector3D vec2 = this.C3DVIEW.GetObjCoordinate(5).GetPos();
		Vector3D vec3 = this.C3DVIEW.GetObjCoordinate(3).GetPos();
		vec1.y = 0;
		vec2.y = 0;
		vec3.y = 0;
		Vector3D sub = CVec3iUtil.Sub(vec2, vec1);
		calDirection.set(sub.x, 0, sub.z);
		int lx0 = CVec3iUtil.Vector_Cos(vec2, vec1, vec3);
		if (lx0 == -8192) {
			return true;
		}
		if (lx0 <= 0) {
			return false;
		}
		return true;
	}

	void _GolfClubSelect_DrawWindowArrow() {
		Vector3D pos = new Vector3D(98, -35, -180);
		Vector3D on = _PCV.m3d_transform(this.C3DVIEW.GetCameraTrans(), pos);
		this.C3DVIEW.GetObjCoordinate(8).SetPos(on);
		if (this.m_ball.land_no == 3) {
			this._GolfClubSelect_DrawWindowArrow_Rotate(8, on, 30, this.m_grass_grain);
			this.C2DVIEW.SetAllFlg(CObjTable.Otbl_View, false, 18, 19);
		} 
		else {
			this._GolfClubSelect_DrawWindowArrow_Rotate(8, on, 30, this.m_wind_angle);
			this.C2DVIEW.SetAllFlg(CObjTable.Otbl_View, true, 18, 19);
		}
	}

	void _GolfClubSelect_DrawWindowArrow_Rotate(int objno, Vector3D pos, int xa, int ya) {
		int lx0;
		Vector3D sub = CVec3iUtil.Sub(pos, this.C3DVIEW.GetCameraPos());
		int n = Util3D.sqrt(sub.x * sub.x + sub.z * sub.z);
		// Skips atan2 when the horizontal or vertical offset is zero.
		if (n * sub.y == 0)  {
			lx0 = 0;
		}
		else {
			lx0 = CVec3iUtil.atan2(n, sub.y);
		}
		CCoordinateSystem objCoordinate = this.C3DVIEW.GetObjCoordinate(objno);
		objCoordinate.Identity();
		Vector3D nVector = CVec3iUtil.Vector_NVector(new Vector3D(0, 4096, 0), sub);
		// Angles run 4096 to a turn, so xa is in degrees: 30 gives 341; 2048 is half a turn.
		objCoordinate.RotateV(nVector, lx0 + 4096 * xa / 360);
		objCoordinate.RotateY(2048);
		objCoordinate.RotateY(ya);
	}

	boolean _GolfClubSelect_MakeLine(int objno, Vector3D pos, int color) {
		Object point = new int[]{
			0,
			0,
			0,
			pos.x,
			pos.y,
			pos.z
		};
		Object color2 = new int[] {
			color
		};
		return this.C3DVIEW.SetPrimitiveData(objno, 33555456, (int[])point, null, null, (int[])color2);
	}

	boolean _GolfClubSelect_MakeGrid(int objno, Vector3D pos, Vector3D vec, int xNum, int zNum, int x_step, int z_step) {
		if (xNum < 1 || zNum < 1) {
			return false;
		}
		// Each row of xNum+1 vertices gives xNum segments and each column of zNum+1 gives zNum, so
		// 2*xNum*zNum+xNum+zNum segments of two 3-int points; xNum=2, zNum=3 gives 17 segments,
		// 102 ints. Slots left by skipped segments stay zero.
		int[] array = new int[(xNum * zNum * 2 + zNum + xNum) * 2 * 3];
		int[] IntArray = new int[] { 0xFFFFFF };
		int set_p_type = 33555456;
		int[] IntArray2 = new int[(xNum + 1) * (zNum + 1) * 3];
		this.C3DVIEW.ReleaseObj(objno);
		Vector3D sub = CVec3iUtil.NewV(vec);
		sub.y = 0;
		CVec3iUtil.Unit(sub);
		// lx0/lz0 step at right angles to vec in XZ by z_step and sub steps along vec by x_step;
		// the /4096 treats the unit vector as 4096-scaled.
		int lx0 = sub.z * z_step / 4096;
		int lz0 = -sub.x * z_step / 4096;
		sub.x = sub.x * x_step / 4096;
		sub.z = sub.z * x_step / 4096;
		int lx1 = 0;
		int lz2 = 0;
		int n7 = 0;
		// sample the land height at every grid vertex; -5000 marks a point off the map
		for (int i = 0; i <= zNum; ++i) {
			// Each row starts half its width to one side, so the grid is centred on the line
			// through pos.
			lx1 = pos.x + sub.x * i - xNum * lx0 / 2;
			lz2 = pos.z + sub.z * i - xNum * lz0 / 2;
			for (int j = 0; j <= xNum; ++j) {
				if (this.m_p_Map.InputPolygonInfomation(lx1, lz2, true)) {
					// Land type 0 also adds the hole height.
					IntArray2[n7 + 1] = this.m_p_Map.GetLand_Height(true) + ((this.m_p_Map.GetLand_Type() == 0) ? this.m_p_Map.m_hole_height : 0);
				} 
				else {
					IntArray2[n7 + 1] = -5000;
				}
				IntArray2[n7 + 0] = lx1;
				IntArray2[n7 + 2] = lz2;
				n7 += 3;
				lx1 += lx0;
				lz2 += lz0;
			}
		}
		// line segments along each row
		int n = 0;
		int n2 = 0;
		for (int n8 = 0; n8 <= zNum; ++n8) {
			for (int n9 = 0; n9 < xNum; ++n9) {
				// A segment whose start is off the map is dropped; if only its end is off, the
				// start is repeated, giving a zero-length segment.
				if (IntArray2[n + 1] > -5000) {
					System.arraycopy(IntArray2, n, array, n2, 3);
					n2 += 3;
					n += 3;
					if (IntArray2[n + 1] > -5000) {
						System.arraycopy(IntArray2, n, array, n2, 3);
					} 
					else {
						System.arraycopy(array, n2 - 3, array, n2, 3);
					}
					n2 += 3;
				} 
				else {
					n += 3;
				}
			}
			// Skips the row's last vertex, which only ends a segment, so n lands on the next row.
			n += 3;
		}
		// line segments along each column
		int n10 = (xNum + 1) * 3;
		for (int n11 = 0; n11 <= xNum; ++n11) {
			n = n11 * 3;
			for (int i = 0; i < zNum; ++i) {
				if (IntArray2[n + 1] > -5000) {
					System.arraycopy(IntArray2, n, array, n2, 3);
					n2 += 3;
					n += n10;
					if (IntArray2[n + 1] > -5000) {
						System.arraycopy(IntArray2, n, array, n2, 3);
					} 
					else { 
						System.arraycopy(array, n2 - 3, array, n2, 3);
					}
					n2 += 3;
				} 
				else {
					n += n10;
				}
			}
		}
		if (this.C3DVIEW.SetPrimitiveData(objno, set_p_type, array, null, null, IntArray)) {
			this.C3DVIEW.SetVisibleFlg(objno,true);
			this.C3DVIEW.SetObjPrioryty(objno,2);
			this.C3DVIEW.GetObjCoordinate(objno).SetPos(this.C3DVIEW.GetObjCoordinate(objno).GetPos());
			return true;
		}
		return false;
	}

	void GolfPower_Play() {
		int n = 0;
		short get_struct = this.m_man.club_type[this.m_ball.swing_club];
		int lx0 = 0;
		// m_buf[0] ignores OK for the one frame after the rising gauge reaches zero.
		if (this.m_buf[0] == 0) {
			if (this.KEY_STATE(CKeyUtil.KEY_OK, 1)) {
				lx0 = this.m_swing_power;
				// Club type 18 fires on the first press: power is zeroed and dec set, so the else
				// branch below runs at once.
				if (get_struct == 18) {
					this.m_swing_power_dec = this.m_swing_power;
					this.m_swing_power_add = 0;
					this.m_swing_power = 0;
				}
				// First press records the power in m_swing_power_dec and reverses the gauge; bar
				// 27 marks it. The next press fires.
				if (this.m_swing_power_dec == 0 && this.m_swing_power > 0) {
					this.m_swing_power_dec = this.m_swing_power;
					this.m_swing_power_add = -this.m_swing_power_add_sav;
					lx0 = this.m_swing_power_dec;
					if (lx0 > 105) {
						lx0 = 105;
					}
					this.C2DVIEW.GetObjTbl(27).SetPos((short)(this.m_bar_pos.x - lx0 / 2), (short)this.m_bar_pos.y);
					CObjTable c2DObjTable = this.C2DVIEW.GetObjTbl(27);
					short otblView = CObjTable.Otbl_View;
					boolean b = get_struct != 18;
					c2DObjTable.FlagInput(otblView, b);
				} 
				else {
					if (this.m_power_mode) {
						this.m_power_count--;
					}
					if (this.m_swing_power > 17) {
						this.m_Seen = 15;
						this._Golf_SwingWideShotParam();
						// n=1 stops the gauge moving in the frame the shot is taken.
						n = 1;
					} 
					else {
						this.m_Seen = 15;
						this._Golf_DeterminateShotParam();
						n = 1;
					}
				}
			}
		} 
		else {
			this.m_buf[0] = 0;
		}
		if (get_struct != 18) {
			int lx2 = this.m_ball_rot_x;
			int lx3 = this.m_ball_rot_y;
 			// Each spin axis stays within -1..1; indicators are redrawn only on a change.
 			if (this.KEY_STATE(CKeyUtil.KEY_UP, 1) && this.m_ball_rot_x < 1) {
				this.m_ball_rot_x += 1;
			}
			if (this.KEY_STATE(CKeyUtil.KEY_DOWN, 1) && this.m_ball_rot_x > -1) {
				this.m_ball_rot_x -= 1;
			}
			if (this.KEY_STATE(CKeyUtil.KEY_LEFT, 1) && this.m_ball_rot_y < 1) {
				this.m_ball_rot_y += 1;
			}
			if (this.KEY_STATE(CKeyUtil.KEY_RIGHT, 1) && this.m_ball_rot_y > -1) {
				this.m_ball_rot_y -= 1;
			}
			if (lx2 != this.m_ball_rot_x || lx3 != this.m_ball_rot_y) {
				this.C2DVIEW.GetObjTbl(22).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_x > 0);
				this.C2DVIEW.GetObjTbl(21).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_x < 0);
				this.C2DVIEW.GetObjTbl(20).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_y < 0);
				this.C2DVIEW.GetObjTbl(23).FlagInput(CObjTable.Otbl_View, this.m_ball_rot_y > 0);
			}
		}
		if (n == 0) {
			this.m_swing_power += this.m_swing_power_add;
			lx0 = this.m_swing_power;
		}
		// The gauge turns back at 108 but is drawn at most 105.
		if (this.m_swing_power >= 108) {
			this.m_swing_power = 108;
			this.m_swing_power_add = -this.m_swing_power_add_sav;
			lx0 = 105;
		}
		if (lx0 > 105) {
			lx0 = 105;
		}
		if (this.m_swing_power_dec == 0) {
			if (this.m_swing_power <= 0) {
				this.m_buf[0] = 1;
			}
			// Falling below zero before the first press cancels the swing and clears the spin.
			if (this.m_swing_power < 0) {
				this.m_Seen = 12;
				this.m_swing_power = 0;
				this.m_swing_power_add = this.m_swing_power_add_sav;
				lx0 = 0;
				this.m_ball_rot_y = 0;
				this.m_ball_rot_x = 0;
				this.C2DVIEW.SetAllFlg(CObjTable.Otbl_View, false, 20, 23);
				m_golf_canvas.setCommand("Pause", "Help");
			}
		} 
		else if (this.m_swing_power < -17) {
			if (this.m_power_mode) {
				this.m_power_count--;
			}
			this.m_Seen = 15;
			this._Golf_SwingWideShotParam();
			lx0 = -16;
			n = 1;
		}
		this.C2DVIEW.GetObjTbl(28).SetPos((short)(this.m_bar_pos.x - lx0 / 2), (short)this.m_bar_pos.y);
	}
}
