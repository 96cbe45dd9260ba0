import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CGame
{

	GolfCanvas m_golf_canvas;		// gameアプリケーション構造体
	CM2D C2DVIEW;				// 2D描画クラス
	public CM3D C3DVIEW;				// 3D描画クラス
	CMapRead m_p_Map = new CMapRead();				// マップ読み込みクラス
	public int m_Seen;				// 内部シーン
	int m_game_mode;		// ゲームモード

	// dmy_hole_differ[]はホールごとにクラブの飛距離を補正する(Fix12)
	int[] m_dmy_hole_differ = {		// ホールの距離 
		4096,		// 1ホール
		4096,		// 2ホール
		4096,		// 3ホール
		4096,		// 4ホール
		4096,		// 5ホール
		4096,		// 6ホール
		4096,		// 7ホール
		4096,		// 8ホール
		4096,		// 9ホール
	};
	int m_hole_no;				// ホール番号
	int m_pin_exist;		// ピンの有無
	int m_f_eye;
	int m_f_chara;

	int m_search_cnt;

	int[] m_eyeAddY = new int[2];
	CPoint m_bar_pos = new CPoint(0, 0);
	int m_swing_power_add;
	int m_swing_power_add_sav;
	int m_shot_angle;
	int m_shot_nowlong;
	int m_shot_pinlong;
	int m_shot_aboutlong;
	int m_shot_hoseilong;
	int m_shot_cameralong;
	int m_shot_cameralong_sv;
	boolean m_power_mode;
	int m_hit_length;
	CBall m_ball = new CBall();
	CMan m_man = new CMan();

	int[] m_buf = new int[4];


	void GolfClubSelect_Play()
	{
		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(5).GetPos();
		Vector3D cameraPos = new Vector3D();

		boolean redraw_f = false;

		if(KEY_STATE(CKeyUtil.KEY_OK, 1))
		{
			_ClearGeneralBuffer();
			m_golf_canvas.setCommand("","");

			m_Seen = 13;
			m_buf[0] = 1;			// フラグセット

			// キャラの表示切替
			if(m_f_chara==0)
			{
				C3DVIEW.SetVisibleFlg(6, true);
				C3DVIEW.GetObjCoordinate(6).SetPos(C3DVIEW.GetObjCoordinate(6).GetPos());
				m_f_chara = 1;
				m_f_eye = 1;
			}
			// 影
			if(C3DVIEW.GetVisibleFlg(2))
			{
				C3DVIEW.SetVisibleFlg(2, false);
				m_f_eye = 1;
			}
			// カメラが近すぎる場合も設定し直す
			if(_GolfClubSelect_ChangeZoom_Near(m_shot_cameralong_sv))
				m_f_eye = 1;
			
			// When the view had to be restored, this press only resets the camera and redraws. The
			// power gauge is entered directly only when nothing changed.
			if(m_f_eye!=0)
			{
				_GolfBallFlying_UpperCameraFunc(true);
				// 影の階層設定
				C3DVIEW.SetObjShadingMode(4, true, plBallPos);
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_hoseilong, 5, 0);

				m_f_eye = 0;
				// 影の再設定と階層の設定を行う。
				C3DVIEW.CalcBeforDrawAffine();
				C3DVIEW.SetObjPrioryty(0, 1);
				SetDrawData();
			}
			else
			{
				// ショットパワーゲージへ
				GolfPower_Play();
				NonRendr();
			}

			return;
		}
		// Toggling the character is ignored while the top view is on.
		if((m_f_eye==0) && KEY_STATE(CKeyUtil.KEY_6, 1))
		{
			if(C3DVIEW.GetVisibleFlg(6))
			{
				m_f_chara = 0;
				C3DVIEW.SetVisibleFlg(6, false);
			}
			else
			{
				m_f_chara = 1;
				C3DVIEW.SetVisibleFlg(6, true);
				C3DVIEW.GetObjCoordinate(6).SetPos(C3DVIEW.GetObjCoordinate(6).GetPos());
			}
			redraw_f = true;
		}
		int bat_keep = m_ball.swing_club;
		int power_tmp = m_ball.power_on;
		// アプローチのときには、打ち分けだけ受け付ける。
		if(m_ball.land_no != 3)
		{
			// swing_club stays between swing_club_max and 13.
			if(KEY_STATE(CKeyUtil.KEY_1, 1) && (m_ball.swing_club > m_ball.swing_club_max))
			{
				m_ball.swing_club--;
			}
			if(KEY_STATE(CKeyUtil.KEY_2, 1) && (m_ball.swing_club < 13))
			{
				m_ball.swing_club++;
			}
		}
		else
		{
			// 打ち分け
			if(KEY_STATE(CKeyUtil.KEY_3, 1))
			{
					m_ball.power_on ^= 1;
			}
		}

		// クラブがかわったかを調べる。
		if(m_ball.swing_club != bat_keep)
		{
			m_power_mode = false;
			m_shot_aboutlong = _GolfClubSelect_ClubApproachDistance(m_ball.swing_club);
			// m_hole_no must be 0 to 8 to index this table. With every entry at 4096 (1.0 in
			// Fix12), the club distance passes through unchanged.
			int length_r = CFix12Util.Fix12Div(m_shot_aboutlong, m_dmy_hole_differ[m_hole_no]);
			GolfClubSelect_ChangeDistance(m_shot_angle, m_p_Map.Green_GetGreenRange_Long(length_r, m_shot_pinlong), 0);
			_GolfClubSelect_ClubHitRangeChange(m_ball.swing_club, m_power_mode);
			_GolfClubSelect_ModelChange( m_ball.swing_club, bat_keep, 0);
			_GolfClubSelect_ClubStrChange(m_ball.swing_club);
			// 距離のセット
			Golf_RestDistance_Set(m_ball.swing_bat, m_ball.rest_yard, m_ball.shot_yard);

			redraw_f = true;
			C2DVIEW.GetObjTbl(35).FlagInput(CObjTable.Otbl_View, m_power_mode);
			if(m_game_mode != 0)
			{
				C2DVIEW.GetObjTbl(36).FlagInput(CObjTable.Otbl_View, m_power_mode);
			}
		}
		// ぱわーキーの変化
		if(m_ball.power_on != power_tmp)
		{
			{
				// power_on toggles between 0 and 1 here; nonzero triples the distance.
				if(m_ball.power_on != 0)
				{
					// 飛距離を3倍にする
					m_shot_aboutlong = m_man.about_long[m_ball.swing_club]*3;
				}
				else
				{
					m_shot_aboutlong = m_man.about_long[m_ball.swing_club];
				}
				int length_r = CFix12Util.Fix12Div(m_shot_aboutlong, m_dmy_hole_differ[m_hole_no]);
				GolfClubSelect_ChangeDistance(m_shot_angle, m_p_Map.Green_GetGreenRange_Long(length_r, m_shot_pinlong), 0);
				_GolfClubSelect_ModelChange(m_ball.swing_club, bat_keep, 0);
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
				// 距離のセット
				Golf_RestDistance_Set(m_ball.swing_bat, m_ball.rest_yard, m_ball.shot_yard);
			}

			redraw_f = true;
			C2DVIEW.GetObjTbl(35).FlagInput(CObjTable.Otbl_View, m_ball.power_on != 0);
			C2DVIEW.GetObjTbl(36).FlagInput(CObjTable.Otbl_View, false);
		}

		// 方向変更(左、右)
		if(KEY_STATE(CKeyUtil.KEY_LEFT, 1))
		{
			// A fresh press starts the turn speed at 16.
			m_buf[0] = 16;
		}
		if(KEY_STATE(CKeyUtil.KEY_RIGHT, 1))
		{
			m_buf[0] = 16;
		}
		int left_f = 0;
		if(KEY_STATE(CKeyUtil.KEY_LEFT, 0))
		{
			left_f = m_buf[0];
		}
		// Right is checked last, so it wins when both keys are held.
		if(KEY_STATE(CKeyUtil.KEY_RIGHT, 0))
		{
			left_f = -m_buf[0];
		}
		// カメラ移動
		if(left_f!=0)
		{
			// While the key is held the speed grows by 1 per frame, up to 48.
			if(m_buf[0] < 48)
			{
				m_buf[0]++;
			}

			GolfClubSelect_ChangeAngle(left_f, m_shot_hoseilong);

			if(m_eyeAddY[0] != 0)
			{
				_GolfClubSelect_ChangeZoom_Revise(m_shot_nowlong);
				C3DVIEW.LookAtObj_XZ(3, m_eyeAddY[0]-7168);
				_GolfClubSelect_DrawWindowArrow();
			}
			redraw_f = true;
		}


		// カメラ拡大縮小
		// アプローチショットステージの際変更点
		if(m_ball.land_no != 3)
		{
			if(KEY_STATE(CKeyUtil.KEY_UP, 0))
			{
				GolfClubSelect_ChangeZoom(40, m_shot_hoseilong);
				redraw_f = true;
			}
			if(KEY_STATE(CKeyUtil.KEY_DOWN, 0))
			{
				GolfClubSelect_ChangeZoom(-40, m_shot_hoseilong);
				redraw_f = true;
			}
		}
		if(KEY_STATE(CKeyUtil.KEY_8, 1))
		{
			_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
			redraw_f = true;
		}

		// 影表示、非表示
		if(KEY_STATE(CKeyUtil.KEY_5, 1))
		{
			if(C3DVIEW.GetVisibleFlg(2))
			{
				C3DVIEW.SetVisibleFlg(2, false);
			}
			else
			{
				C3DVIEW.SetVisibleFlg(2, true);
				C3DVIEW.GetObjCoordinate(2).SetPos(C3DVIEW.GetObjCoordinate(2).GetPos());
			}
			redraw_f = true;
		}

		// 上からカメラ
		if(KEY_STATE(CKeyUtil.KEY_4, 1))
		{
			if(m_ball.land_no != 3)
			{
				m_f_eye ^= 1;
				if(m_f_eye==0)
				{
					_GolfBallFlying_UpperCameraFunc(true);
					// 影の階層設定
					C3DVIEW.SetObjShadingMode(4, true, plBallPos);
					_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
					if(m_f_chara==0)
					{
						C3DVIEW.SetVisibleFlg(6, false);
					}
				}
				else
				{
					_GolfBallFlying_UpperCameraFunc(false);
					// 影の階層設定
					C3DVIEW.SetObjShadingMode(4, false, null);
					C3DVIEW.SetVisibleFlg(6, true);
					C3DVIEW.GetObjCoordinate(6).SetPos(C3DVIEW.GetObjCoordinate(6).GetPos());
				}
			}
			else
			{
				// In approach play the top-view key toggles the eye offset between 0 and
				// m_eyeAddY[1] instead.
				m_eyeAddY[0] = (m_eyeAddY[0]==0)?m_eyeAddY[1]:0;
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 0);
			}
			redraw_f = true;
		}
		if(m_f_eye!=0)
		{
			// 上からの場合のカメラ操作
			_GolfClubSelect_ChangeZoom_Upper();
		}

		// 再描画のないときにマップモデルを作る
		if(!redraw_f)
		{
			// The map model is built only on the first frame without a redraw. The counter keeps
			// rising until the next redraw resets it.
			if(m_search_cnt == 0)
			{
				GolfOn_MakeMapModel_Divide2(m_hole_no,
					C3DVIEW.GetObjCoordinate(3).GetPos(),
					plBallPos);
				System.gc();
			}
			m_search_cnt++;
			NonRendr();
		}
		else
		{
			m_search_cnt = 0;
		}

	}

	void GolfClubSelect_ChangeZoom(int zoom, int _long)
	{
		Vector3D cameraPos = C3DVIEW.GetCameraPos();

		C3DVIEW.LookAtObj(3);
		C3DVIEW.MoveCamera( new Vector3D(0, 0,zoom));		// 拡大縮小

		// When revise reports a reset, the position saved before the zoom is restored.
		if(_GolfClubSelect_ChangeZoom_Revise(_long))
		{
			C3DVIEW.SetCameraPos(cameraPos);
		}

		// カメラの距離を決める
		boolean bNear = _GolfClubSelect_ChangeZoom_Near(cameraPos);
		int cameralong = CFix12Util.Fix12VecNorm(cameraPos);
		// A negative distance marks a camera judged near the target.
		m_shot_cameralong = ( bNear )?-cameralong:cameralong;

		C3DVIEW.LookAtObj_XZ(3, m_eyeAddY[0]-7168);
		_GolfClubSelect_DrawWindowArrow();

	}

	void GolfClubSelect_ChangeAngle(int angle, int _long)
	{
		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(5).GetPos();

		m_shot_angle += angle;

		GolfBallFlying_CameraFollow(3, 5, 0, 320, m_shot_cameralong);
		C3DVIEW.RotateMoveCamera(plBallPos, 0, m_shot_angle, 0);

		// 傾斜角度対応
		C3DVIEW.GetObjCoordinate(6).Identity();
		C3DVIEW.GetObjCoordinate(6).RotateX( m_ball.slope_ang_x);
		C3DVIEW.GetObjCoordinate(6).RotateZ( m_ball.slope_ang_z );
		// Wraps the yaw to 0..4095, the 4096-per-turn angle unit, with a quarter-turn offset. For
		// example, 1024+3500=4524 becomes 428.
		C3DVIEW.GetObjCoordinate(6).RotateY((1024+m_shot_angle)&0x00000fff);


		GolfClubSelect_ChangeDistance(m_shot_angle, m_shot_hoseilong, 1);
	}

	void GolfClubSelect_ChangeDistance(int angle, int _long, int zoom_nothing_revise_f)
	{
		int i;
		int len = _long;

		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(5).GetPos();

		GolfBallFlying_ObjFollow(3, plBallPos, 0, 0, -len);
		C3DVIEW.GetObjCoordinate(3).RotateMove(plBallPos, 0, angle, 0);

		// どこまでが届くかの検索
		Vector3D plPinPos = C3DVIEW.GetObjCoordinate(3).GetPos();
		// A result below 4096 (Fix12 1.0) means the target falls outside the map. The distance is
		// scaled by that fraction and kept at least 1, so the target never sits on the ball.
		if((i=m_p_Map.MapLimit_Out(plPinPos, plBallPos))<4096)
		{
			if(i==0)i=1;
			// For example, _long 1000 with i 2048 gives len 500.
			len = CFix12Util.Fix12Mul(_long, i);
			if(len==0)len=1;

			GolfBallFlying_ObjFollow(3, plBallPos, 0, 0, -len);
			C3DVIEW.GetObjCoordinate(3).RotateMove(plBallPos, 0, angle, 0);

			plPinPos = C3DVIEW.GetObjCoordinate(3).GetPos();
		}

		m_p_Map.InputPolygonInfomation(plPinPos.x, plPinPos.z, true);
		int pin_height = m_p_Map.GetLand_Height(true);
		int land_type = m_p_Map.GetLand_Type();
		if(land_type == 0)
		{
			pin_height += m_p_Map.m_hole_height;
		}
		if(m_pin_exist == 0)
		{
			if(land_type == 3)
			{
				C3DVIEW.SetObjPrioryty(3, 1);
			}
			else
			{
				C3DVIEW.SetObjPrioryty(3, 0);
			}
		}
		// Raises the target 12 above the ground height.
		plPinPos.y = pin_height + 12;
		C3DVIEW.GetObjCoordinate(3).SetPos(plPinPos);

		m_shot_hoseilong = _long;

		// 飛距離のセット
		m_ball.shot_yard = m_p_Map.ChangeBallDistance(m_shot_aboutlong);

		m_shot_nowlong = len;

		if(m_eyeAddY[0]==0)
		{
			_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_hoseilong, 5, 0);
		}
		else
		{
			if(zoom_nothing_revise_f==0)
				_GolfClubSelect_ChangeZoom_Revise(_long);

			C3DVIEW.LookAtObj_XZ(3, m_eyeAddY[0]-7168);
			_GolfClubSelect_DrawWindowArrow();

		}
	}

	void GolfClubSelect_SetCameraHeight(int zoom_nothing_revise_f)
	{
		int pin_height;
		Vector3D cameraPos = C3DVIEW.GetCameraPos();
		Vector3D plBallPos = C3DVIEW.GetObjCoordinate(5).GetPos();

		if((zoom_nothing_revise_f==0))
		{
			cameraPos.y = cameraPos.y;
		}

		if(m_p_Map.InputPolygonInfomation(cameraPos.x, cameraPos.z, true)==false)
		{
			// 検索失敗
			cameraPos.y = plBallPos.y + 320;
			C3DVIEW.SetCameraPos(cameraPos);

			return;
		}

		pin_height = m_p_Map.GetLand_Height(true);
		// Ground heights of zero or below are treated as 0, so the camera sits at least 320 up.
		if(pin_height>0)
			pin_height += 320;
		else
			pin_height = 320;

		cameraPos.y = pin_height;
		// カメラのY座標調整
		if(_GolfClubSelect_ChangeZoom_Near(0))
		{
			int sabun_pin_height = C3DVIEW.GetObjCoordinate(3).GetPos().y - plBallPos.y;
			// Guards the division below against zero.
			if(m_shot_nowlong==0)m_shot_nowlong=1;
			// Fraction of the pin height gap, in Fix12, clamped to 0..4096. For example,
			// cameralong 192 and nowlong 512 give 256*4096/512=2048, which is half the gap.
			int i = (448-m_shot_cameralong)*4096/m_shot_nowlong;
			if(i<0)i=0;
			if(i>4096)i = 4096;
			// 高さの計算
			sabun_pin_height = sabun_pin_height*i/4096;
			plBallPos.y += sabun_pin_height;
		}
		// The camera is never lower than 320 above the (possibly raised) ball height.
		if(cameraPos.y < plBallPos.y + 320)
		{
			cameraPos.y = plBallPos.y + 320;
		}

		C3DVIEW.SetCameraPos(cameraPos);
	}

	// クラブのモデルを変更する。失敗した場合はfalse
	boolean _GolfClubSelect_ModelChange(int ball, int ball_sav, int reload)
	{
		int nowType = _GolfClubSelect_ModelChange_Num(ball);
		int oldType = _GolfClubSelect_ModelChange_Num(ball_sav);
		// Same model type below 2 needs no work at all. Otherwise the bitmap is swapped when
		// reload is 0, and the model is loaded only on a type change.
		if(nowType == oldType)
		{
			if(nowType<2)
				return true;
		}

		if(reload == 0)
		{
			// bmpのみとりかえ
			C2DVIEW.ReleaseImage(2);
			if(C2DVIEW.ResetView_Bmp(2, "club_" + nowType)==false)
				return false;
			System.gc();

		}
		if(nowType == oldType)
			return true;

		// nowTypeとoldTypeが異なる場合のモデル読み込み
		String modelName;
		switch(nowType)
		{
		default:
			// 知らない打ち方
			return false;

		case 0:
			modelName = "driv_1";
			m_ball.swing_anim = m_man.hit_timing_w;
			m_swing_power_add = 6;
			m_swing_power_add_sav = 6;
			break;
		case 1:
			modelName = "iron_3";
			m_ball.swing_anim = m_man.hit_timing_a;
			m_swing_power_add = 6;
			m_swing_power_add_sav = 6;
			break;
		case 2:
		case 3:
			modelName = "patter_";
			m_ball.swing_anim = m_man.hit_timing_p;
			m_swing_power_add = 2;
			m_swing_power_add_sav = 2;
			break;

		}

		// modelを変更する
		String traName;
		String bacName;

		boolean retflg = false;
		if(reload == 0)
		{
			traName = modelName + "a" +".mtra";
			bacName = modelName + "a" + ".mbac";
			retflg = C3DVIEW.LoadModel(6, 0, bacName, traName, null);
			// swing_anim packs two timings: the "a" model uses the low byte, and the "b" reload
			// uses bits 16 to 23.
			m_ball.swing_anim &= 0xff;
		}
		else
		{
			traName = modelName + "b" + ".mtra";
			retflg = C3DVIEW.LoadModel(6, 0, null, traName, null);
			// Shift first so the byte in bits 16 to 23 ends up in the low byte.
			m_ball.swing_anim >>=16;
			m_ball.swing_anim &= 0xff;
		}

		if(retflg)
		{
			C3DVIEW.SetVisibleFlg(6, true);
			C3DVIEW.GetObjCoordinate(6).SetPos(C3DVIEW.GetObjCoordinate(6).GetPos());
			C3DVIEW.SetObjPrioryty(6, 2);
		}

		return retflg;

	}

	// クラブの種類からモデルごとのタイプを抽出する。
	int _GolfClubSelect_ModelChange_Num(int bal_no)
	{
		if(bal_no<0){return -1;}
		// club_type up to 4 maps to type 0, up to 17 to type 1, and higher to type 2. A negative
		// club gives -1, which makes the caller return false.
		if(m_man.club_type[bal_no]<=4)return 0;
		if(m_man.club_type[bal_no]<=17){return 1;}
		else								{return 2;}
	}

	// クラブ名表示の更新
	void _GolfClubSelect_ClubStrChange(int club)
	{
		// The picture table holds two entries per club type.
		C2DVIEW.GetObjTbl(38).SetState_BmpNo(m_man.CMAN_CLUB_PNG_NO[m_man.club_type[club]*2]);
		C2DVIEW.GetObjTbl(39).SetState_BmpNo(m_man.CMAN_CLUB_PNG_NO[m_man.club_type[club]*2+1]);
	}

	// アプローチの場合のみ別の距離を使う
	int _GolfClubSelect_ClubApproachDistance(int club)
	{
		if((m_ball.approach_on==1) && (club==12))
		{
			return m_man.about_long[14];
		}
		else
		{
			return m_man.about_long[club];
		}
	}

	// 打ち分け画面を変更する
	void _GolfClubSelect_ClubHitRangeChange(int club, boolean power_mode)
	{
		// hit_length 変更
		if(m_man.club_type[club]==18)
		{
			m_hit_length = 216;
			_GolfClubSelect_HitLenght(0);
		}
		else
		{
			// difficult scales the length as Fix12, clamped to 4..26 and halved in power mode. For
			// example, 20 at 6144 gives 30, which is clamped to 26.
			m_hit_length = m_man.hit_length[club]*m_ball.difficult/4096;
			if(m_hit_length<4)m_hit_length=4;
			else if(m_hit_length > 26)m_hit_length = 26;
			if(power_mode)	m_hit_length = m_hit_length/2;
			_GolfClubSelect_HitLenght(m_hit_length);
		}
	}

	void _GolfClubSelect_HitLenght(int hit_length)
	{
		// The bar is 13 wide and the filled part is centred. For example, 26 gives length 13 at x
		// 0, and 0 gives length 0 at x 6.
		int length = hit_length/2;
		CPoint point = new CPoint((13-length)/2,1);
		C2DVIEW.ChangeImage(43,"bar_2",point.x,point.y,length+1,6);
		point.x += m_bar_pos.x-6;
		point.y += m_bar_pos.y ;
		C2DVIEW.Obj_SetPos(29, point);

	}

	// カメラの挙動を修正する
	boolean _GolfClubSelect_ChangeZoom_Revise(int _long)
	{
		Vector3D cameraPos = new Vector3D();

		boolean bNear = _GolfClubSelect_ChangeZoom_Near(cameraPos);
		int cameralong = CFix12Util.Fix12VecNorm(cameraPos);
		if(m_ball.land_no != 3 && m_f_eye==0)
			C3DVIEW.SetObjPrioryty(3, 0);

		// 近場にカメラがある場合
		if(bNear)
		{

			// 近場過ぎて
			if(m_shot_nowlong<320)
			{
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 1);

				return true;
			}

			{
				// A near camera within 320 of the target is pulled back by 40.
				if(cameralong >= m_shot_nowlong-320)
				{
					_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong-40, 3, 1);
				}
				else
				{
					bNear = false;
				}
				// Within 540 of the target the target object's priority is raised.
				if(m_shot_nowlong-cameralong < 540)
				{
					C3DVIEW.SetObjPrioryty(3, 1);
				}
				if(bNear)
				{
					return true;
				}
			}
		}
		else
		{
			// 近場過ぎて
			if((m_shot_nowlong<320) && (cameralong<=320))
			{
				_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 1);
				return true;

			}

			// カメラが遠すぎる
			{
				// Cameras 960 or more away are reset.
				if(cameralong>=960)
				{
					_GolfClubSelect_ChangeZoom_Reset(m_shot_angle, m_shot_nowlong, 5, 3);
					return true;
				}
			}
		}

		GolfClubSelect_SetCameraHeight(0);
		return false;
	}

	// 上からカメラ補正版
	void _GolfClubSelect_ChangeZoom_Upper()
	{
		Vector3D plHyouziPos;

		// ボールとピンの中間点
		plHyouziPos = CVec3iUtil.Add(C3DVIEW.GetObjCoordinate(5).GetPos(), C3DVIEW.GetObjCoordinate(3).GetPos());
		// Midpoint of ball and target.
		CVec3iUtil.Div(plHyouziPos, plHyouziPos, 2);

		Vector3D plDiffPos = CVec3iUtil.Sub(C3DVIEW.GetObjCoordinate(5).GetPos(), C3DVIEW.GetObjCoordinate(3).GetPos());
		// Height follows the horizontal ball-to-target distance plus 1280, so both stay in view.
		GolfBallFlying_CameraFollow(3, plHyouziPos, 0, Util3D.sqrt(plDiffPos.x*plDiffPos.x + plDiffPos.z*plDiffPos.z) + 1280, 8);

		C3DVIEW.LookAt( plHyouziPos );

		_GolfClubSelect_DrawWindowArrow();

	}

};
