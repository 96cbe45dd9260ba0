import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CGame
{
	GolfCanvas		m_golf_canvas;

	CM2D			C2DVIEW;
	public CM3D		C3DVIEW;

	public NewAppSound	CSOUND;


	int				m_rect_w;
	int				m_rect_h;
	int				m_rect_sines_w;
	int				m_rect_sines_h;


	CMapRead	m_p_Map = new CMapRead();						// マップ情報


	public	int		m_Seen;								/* 画面状態 */

	int		m_anim_end_no;							//	スイングアニメーションを指定した数で止める為に使用する
	/**
	 * Per-hole distance factors in 12-bit fixed point; 4096 leaves the distance unchanged.
	 * m_hole_no must stay within 0..8.
	 */
	int[]	m_dmy_hole_differ = {	4096, 4096, 4096, 4096, 4096, 4096,4096,4096,4096};
	int		m_hole_no;			//	ホールＮＯ
	int		m_swing_power_dec;	//	スイング下限値
	int		m_f_niceshot;
	int		m_shot_pinlong;		//	打った場所からピンまでの距離

	int		m_fly_flag;

	int		m_CameraAngle;		/* カメラアングル */

	public boolean	m_ball_f_thread	= false;		//	ボール飛翔処理スレッドファンクション
	int[]	m_ball_posbuf;
	int[]	m_ball_heibuf;
	byte[]	m_ball_flgbuf;
	int		m_ball_setcnt;
	int		m_ball_bufcnt;
	int		m_ball_state;

	CBall	m_ball			= new CBall();

	Vector3D	m_start_pos		= new Vector3D();
	Vector3D	[] m_max_height_pos = new Vector3D[2];
	Vector3D	m_end_pos		= new Vector3D();
	int 	m_max_height_idx=0;

	CMan	m_man = new CMan();

	int 	m_buf[] = new int[4];

	Thread	thread_ballfly;

	int		m_demo_f = 0;

	void GolfBallFlying_PosInput_SetPos(int idx,Vector3D p_pos,int ball_hei)
	{
		// Positions are packed as x,y,z triples, so slot idx uses entries idx*3 to idx*3+2.
		m_ball_heibuf[idx] = ball_hei;
		m_ball_posbuf[idx*3+0] = p_pos.x;
		m_ball_posbuf[idx*3+1] = p_pos.y;
		m_ball_posbuf[idx*3+2] = p_pos.z;
	}

	/**
	 * Writes three slots at the cup position and returns the next free index; flag 3 plays the
	 * landing sound, the middle slot keeps whatever flag it already had, and flag 2 starts the
	 * cup-in on the third.
	 */
	int GolfBallFlying_PosInput_SetCupinInput(int i0,Vector3D p_pos,int ball_hei)
	{
		m_ball_flgbuf[i0] = 3; //ボール音鳴らす
		GolfBallFlying_PosInput_SetPos(i0, p_pos, ball_hei);	//ﾎｰﾙ
		i0++;
		
		GolfBallFlying_PosInput_SetPos(i0, p_pos, ball_hei);	//ﾎｰﾙ
		i0++;
		
		
		m_ball_flgbuf[i0] = 2; //カップイン
		GolfBallFlying_PosInput_SetPos(i0, p_pos, ball_hei);	//ﾎｰﾙ
		i0++;

		return(i0);
	}
	
	
	/*******************************************************************************
		ＦＵＮＣＴＩＯＮ
		バッファにためたボール位置を１つ進めて再生する
		ﾊﾟﾗﾒﾀﾆﾝ			： なし
		ﾘﾀｰﾝ				： なし
	*******************************************************************************/
	void GolfBallFlying_Play()
	{
		
		// Nothing is played until the buffer holds slots past the current one.
		if(m_ball_bufcnt>=m_ball_setcnt){	return; }
		
		{
			//  ターゲットを合わせる
			Vector3D p_target_pos,target_pos = new Vector3D();
			Vector3D p_pos,pos = new Vector3D();
			int ball_hei;
			
			m_ball_bufcnt++;
			//target_pos
			{
				// The step reads two slots: the previous one (bufcnt-1) as the camera target and
				// the new one (bufcnt) as the ball position, so the buffers need m_ball_setcnt+1
				// entries; with setcnt 10, the last call reads slot 10.
				int i0=(m_ball_bufcnt-1)*3;//target_pos
				target_pos.x = m_ball_posbuf[i0+0];
				target_pos.y = m_ball_posbuf[i0+1];
				target_pos.z = m_ball_posbuf[i0+2];
			}
			
			p_target_pos = target_pos;
			
			//pos
			{
				int i0=(m_ball_bufcnt-0)*3;
				pos.x = m_ball_posbuf[i0+0];
				pos.y = m_ball_posbuf[i0+1];
				pos.z = m_ball_posbuf[i0+2];
			}
			p_pos = pos;
			
			C3DVIEW.GetObjCoordinate(5).SetPos(p_pos);
			
			ball_hei = m_ball_heibuf[this.m_ball_bufcnt];
			if(m_CameraAngle==1)	{	
				GolfBallFlying_CameraEye(5);
			}
			else if(m_CameraAngle==6)	{	
				GolfBallFlying_CameraEye(5,ball_hei); 
			}
			else if(m_CameraAngle==7)	{	/*	なにもしない	*/	}
			else	{

				//	まず一番高い場所を表示するカメラ
				if( (m_ball_bufcnt==4)&&((p_pos.y-ball_hei)>=100) )
				{
					C3DVIEW.SetObjPrioryty(5, 1);
				}
				
				//	打ってからの視点移動カメラ
				_GolfBallFlying_CameraMove(5, p_target_pos, ball_hei);
			}
			
			
			
			
			// Case 6 falls through into 7 and case 1 falls through into 4, so OB and flag 1 also
			// drop the ball priority, and flag 1 also freezes the camera at angle 7.
			switch(this.m_ball_flgbuf[m_ball_bufcnt])
			{	   
				case	5: //	終わり
					m_Seen					= 11;
					_ClearGeneralBuffer();
					_GolfBallFlying_MoveEnd(1);
					break;
				case	3: //	ボール落下音
					CSOUND.WaveON(3, true);
					break;
				case	2:
					//カップイン演出用
					GolfAnimation_CupIn_Init1();
					// Mode 0 makes _GolfBallFlying_MoveEnd store 0 in m_buf[3], the same count
					// GolfAnimation_CupIn_Init1 just reset; another mode would shift where the
					// cup-in count starts.
					_GolfBallFlying_MoveEnd(0);
					C2DVIEW.SetAllFlg(CObjTable.Otbl_View, false, 31, 34);
					C3DVIEW.SetObjPrioryty(5, 0);
					break;

				case 	6:
					//OB判定
					GolfAnimation_OB_Init();
					_GolfBallFlying_MoveEnd(1);
				case 	7:
					C3DVIEW.SetObjPrioryty(5, 0);
					break;
					
				case 	1:
					Vector3D tpos = _PCV.m3d_transform(C3DVIEW.GetCameraTrans(),new Vector3D(0,0,4096));
					CVec3iUtil.VectorUnit(tpos);
					C3DVIEW.SetObjPrioryty(5, 0);
				case 	4:	m_CameraAngle = 7;				break;
				default:
					break;
			}
		}
	}

	/*******************************************************************************
		ＦＵＮＣＴＩＯＮ
		ボール飛翔の終了処理（落下地点の地形で演出を切り替える）
		ﾘﾀｰﾝ				： 落下地点の地形種別
	*******************************************************************************/
	int _GolfBallFlying_MoveEnd(int mode)
	{
		int 	hei;

		thread_ballfly = null;	//	スレッド終了

		//	最後に打つアニメを終了する
		C3DVIEW.SetActionFrame(6, -1);
		

		
		// Sets bit 0 and clears bit 1; other bits are kept.
		m_fly_flag	|= 1;
		m_fly_flag	&= ~2;

		Vector3D p_ball_pos = C3DVIEW.GetObjCoordinate(5).GetPos();


		
		// m_buf[3] is also the cup-in counter, so mode becomes its starting value.
		m_buf[3] =	mode;
		hei	= this.m_p_Map.GetLand_Type(p_ball_pos);

		// The land type at the landing point picks the effect: 5 rough, 7 bunker, 8 water, 9 and
		// 10 OB. Other types show only the distance.
		switch(hei)
		{
			case	5: 
				GolfAnimation_Hazard_Init("rough");
				break;
			case	7:
				GolfAnimation_Hazard_Init("bunk");
				break;
			case	8:
				//	沼地だけ特別扱いにする
				GolfAnimation_WaterHazard_Init();
				break;
			case	9:
			case  10:
				//OB判定
				GolfAnimation_OB_Init();
				C3DVIEW.SetObjPrioryty(5, 0);
				C3DVIEW.CalcBeforDrawAffine();
				break;

			default:
				break;
		}
		
		
		GolfAnimation_NowDistanceShow_Init();

		return(hei);
	}
	

	// カメラアングル１
	void GolfBallFlying_CameraEye(int cnt)
		{
			C3DVIEW.LookAtObj(cnt);
			_GolfClubSelect_DrawWindowArrow();					//スイングパワーのウィンドウを動かす
			GolfBallFlying_SetNiceShot();		//ナイスショットの判定を行う
		}
	void GolfBallFlying_CameraEye(int cnt,int obj_hei)
		{
			this._GolfBallFlying_CameraStabilize(cnt,obj_hei);		// 一定の距離・高さから地形を避けて動くカメラ
			_GolfClubSelect_DrawWindowArrow();							//スイングパワーのウィンドウを動かす
			GolfBallFlying_SetNiceShot();			//ナイスショットの判定を行う
		}
	void GolfBallFlying_CameraFollow(int cnt,Vector3D target,int mx,int my,int mz)
		{
			C3DVIEW.SetCameraPos(new Vector3D(target.x+mx,target.y+my,target.z+mz));
			C3DVIEW.LookAtObj(cnt);
		}
	void GolfBallFlying_CameraFollow(int cnt,int target_cnt,int mx,int my,int mz)
		{
			GolfBallFlying_CameraFollow(cnt, C3DVIEW.GetObjCoordinate(target_cnt).GetPos(), mx, my, mz);
		}
	void GolfBallFlying_ObjFollow(int cnt,Vector3D target,int mx,int my,int mz)
		{
			C3DVIEW.GetObjCoordinate(cnt).SetPos(new Vector3D(target.x+mx,target.y+my,target.z+mz));
		}

		
	//　ナイスショットの判定   
	void	GolfBallFlying_SetNiceShot()
	{
		//	ナイスショットの判定（表示の命令）
		if(m_f_niceshot==1)
		{
			if(!GolfAnimation_2DSprite_StrSet(0, 0, "nice"))
			{
				m_Seen = 24; 
			}
			startVibrator();
			CSOUND.WaveON(0, true); //ナイスショット
			
		}
		
		//	非表示
		else if(m_f_niceshot== -10)//ややこしいからマイナス値にも注意していこうね
		{
			CObjTable	obj_tbl;
			obj_tbl = C2DVIEW.GetObjTbl(0);
			if(obj_tbl != null)
			{obj_tbl.FlagInput(CObjTable.Otbl_View, false);}
		}
		
		// Counts down on every call. At 1 the nice-shot sprite is shown; 11 calls later the value
		// reaches -10 and the sprite is hidden. Other values do nothing.
		m_f_niceshot -- ;
		
		return;
	}
	
	void _GolfBallFlying_CamMovSub(Vector3D ppt,int flag,Vector3D p_out)
	{
		Vector3D m0=new Vector3D();
		if(flag==0)
		{
			m0.x = ppt.z;
			m0.y = 0;
			m0.z = ppt.y;
		}
		else{m0.x = ppt.x;m0.y = 0;m0.z = ppt.y;}
	}

	/***************************************************** 
		打ってからの視点移動カメラ
	*****************************************************/ 
	void	_GolfBallFlying_CameraMove(int cnt,Vector3D target_pos,int ball_hei)
	{

			boolean camera_ymove;

			int				csVZ,csVX;

			Vector3D	pos = new Vector3D(),pos1,pos2,pos3;

			camera_ymove	=	false;	//	ｶﾒﾗを振り向かせるかどうか

			//クラブの種類
			short club_no = m_man.club_type[m_ball.swing_club];
			
			
		{
			pos1			=	C3DVIEW.GetObjCoordinate(cnt).GetPos();
			
			pos.x			=	target_pos.x;
			pos.y			=	target_pos.y;
			pos.z			=	target_pos.z;
			
			// True while the ball is at or above its previous buffered position. The camera then
			// keeps turning, and the method returns early.
			if(pos1.y	>=	pos.y)
			{
				//	パッティングの時は長い過ぎて邪魔なのでカメラを移動しない
				if(club_no!=18)
				{
					pos2			=	C3DVIEW.GetCameraPos();
					pos3			=	C3DVIEW.GetObjCoordinate(3).GetPos();

					csVX=0;

					if(Math.abs(pos1.x-pos.x)<Math.abs(pos1.z-pos.z)){	csVX = 1;	}

					csVZ=pos1.y-pos2.y;
					
					_GolfBallFlying_CamMovSub(pos2,csVX,pos2);
					_GolfBallFlying_CamMovSub(pos3,csVX,pos3);
					_GolfBallFlying_CamMovSub(pos,csVX,pos);
					_GolfBallFlying_CamMovSub(pos1,csVX,pos1);
					
					m_buf[0]	=	1;
					camera_ymove	=	true;
					
					GolfBallFlying_SetNiceShot();
					_GolfClubSelect_DrawWindowArrow();					//スイングパワーのウィンドウを動かす
				}
			}
			
			if( camera_ymove )
			{
				//	ｶﾒﾗを振り向かせたらここから抜ける
				return;
			}
			// On the first frame where the ball is lower, the state becomes 3 and the angle 6, so
			// later frames take the stabilizing path in GolfBallFlying_Play.
			m_buf[0]	=	3;
		}
		_GolfBallFlying_CameraStabilize(cnt,ball_hei);						// 一定の距離・高さから地形を避けて動くカメラ
		m_CameraAngle	=	6;
		C2DVIEW.GetObjTbl(0).FlagInput(CObjTable.Otbl_View, false);
		_GolfClubSelect_DrawWindowArrow();							//スイングパワーのウィンドウを動かす
	}

	// カメラアングル　for ボール追跡
	//---------------------------------------------------------------------------
	//カメラをいったん上に退避し、落下地点に向けて高さを調整
	void _GolfBallFlying_CameraStabilize(int cnt,int obj_hei)
	{

		Vector3D pos_para,pos		=	C3DVIEW.GetObjCoordinate(cnt).GetPos();
		Vector3D targ				=	null;
		Vector3D	pos2			=	null;		// 新しいカメラのポジション情報
		Vector3D	pos3			=	null,pos4;	
		AffineTrans	trans;
		int chk_ball_hei		=	0;

		//	カメラの高さ（地形によって変える）
		int camera_height;
		
		// The camera height above the ball depends on land_no: 226 for land 3, 240 otherwise.
		if(m_ball.land_no==3){	camera_height	= 226;	}
		else{					camera_height	= 240;	}

		//	一定の距離・高さから地形を避けて動くカメラ
		//	落下地点の高さによって一番高い場所を見定める
				
				chk_ball_hei	=	m_max_height_pos[0].y;
				
				
				// m_buf[0] holds the camera state. 0 moves to the apex view and becomes 3. 3
				// becomes 4 once the buffer passes m_max_height_idx. 4 becomes 5 when the ball
				// drops below camera_height over the landing height. -1 is the close follow used
				// when the apex is less than camera_height above the landing point.
				if((chk_ball_hei-obj_hei)<camera_height)
				{
					//	カメラ追従処理をカメラ用とか設定する
					if((m_CameraAngle!=6)&&(m_buf[0]==3)){m_buf[0]	=	0;}
					if(m_buf[0]==0)
					{
						//	ボール表示のﾌﾟﾗｲｵﾘﾃｨを上げる
						C3DVIEW.SetObjPrioryty(5, 2);
						C3DVIEW.SetObjPrioryty(6, 2);
						
						//	ｶﾒﾗの追従処理番号を変更
						m_buf[0]		=	-1;
					}
					
					
					//	ここで角度計算をする！！！
					pos_para = new Vector3D(0,camera_height+50,150);
					trans = C3DVIEW.GetObjCoordinate(6).GetAtrans();
					// Clearing the translation column makes the transform only rotate the offset,
					// so pos4 stays relative to m_end_pos.
					trans.m03=0;trans.m13=0;trans.m23=0;
					pos4 = _PCV.m3d_transform(trans, pos_para);
					pos2 = CVec3iUtil.Add(m_end_pos, pos4);
					//ここでカメラの高度を変える
					if( (pos2.y) < (obj_hei+camera_height))
					{	
						// Keeps the camera at least camera_height above the landing height.
						pos2.y = (obj_hei+camera_height);	
					}
					targ		= pos;
					
					C3DVIEW.SetObjShadingMode(4, false, null);
				}
				
				else if(m_buf[0]==0)
				{
					//	一番高い場所へ移動する
					pos3	= CVec3iUtil.Sub(m_max_height_pos[0], m_start_pos);
					// A zero vector cannot be normalized, so a fixed diagonal direction is used
					// when the apex equals the start point.
					if((pos3.x==0)&&(pos3.y==0)&&(pos3.z==0))	{	pos3.set(0, 2048, 2048); }
					CVec3iUtil.Unit(pos3);
					// Unit vectors are scaled by 4096; multiplying by camera_height and shifting
					// right by 12 gives a vector of that length, e.g. 4096*240>>12 = 240.
					pos3.x	=	(pos3.x*camera_height)>>12;
					pos3.y	=	(pos3.y*camera_height)>>12;
					pos3.z	=	(pos3.z*camera_height)>>12;
			
					//カメラの移動先　高い場所+camera_height
					pos2	= CVec3iUtil.Add(m_max_height_pos[0] , pos3);
					
					targ		=	m_start_pos;
					
					C3DVIEW.SetObjShadingMode(4, false, null);
					
					//	追従用ﾌﾗｸﾞ
					m_buf[0]		=	3;
					
					//	表示しないオブジェクトの設定
					this._GolfBallFlying_AfterTopCameraFunc();
				}
				
				//	落ちてくる下から一定の距離
				else if( (m_buf[0]==3) && (m_max_height_idx<m_ball_bufcnt) )
				{
					//ここではもう一番高い場所は越えてしまったので
					//一番高い場所の高さを使って計算をする
					pos3= CVec3iUtil.Sub(m_max_height_pos[0], m_end_pos);
					if( (pos3.x==0)&&(pos3.y==0)&&(pos3.z==0) )
					{pos3.set(0,2048,2048);}
					CVec3iUtil.Unit(pos3);
					pos3.x	=(pos3.x*camera_height)>>12;
					pos3.y	=(pos3.y*camera_height)>>12;
					pos3.z	=(pos3.z*camera_height)>>12;
					
					//カメラの移動先　高い場所+camera_height
					pos2	= CVec3iUtil.Add(m_max_height_pos[0] ,pos3);
					//ここでカメラの高度を変える
					if( (pos2.y) < (obj_hei+camera_height) )
					{	pos2.y =	(obj_hei+camera_height);	}
					
					targ=	m_end_pos;
					
					//カメラ追従用フラグ
					m_buf[0]++;
					
					C3DVIEW.SetObjShadingMode(4, false, null);
					//ｶﾒﾗ処理
					_GolfBallFlying_AfterTopCameraFunc();
				}
				
				//	ここから先はボールが落下地点の高さよりも低い場所
				if( (m_buf[0]==4)&&((pos.y-obj_hei)<camera_height) )
				{
					//最大値とX,Zが同じで高さが調度良いところ
					//ここでの処理=ボールと最大値のXZのみの方向で計算する。
					pos = new Vector3D(pos.x, m_max_height_pos[1].y, pos.z );
					pos = CVec3iUtil.Sub(pos, m_end_pos);
					pos.y += camera_height;
					pos2 = CVec3iUtil.Add(m_max_height_pos[1], pos);
					//ここでカメラの高度を変える
					if( (pos2.y-obj_hei) < camera_height )
					{	pos2.y =	(obj_hei+camera_height);	}
					
					targ=	m_end_pos;
					
					C3DVIEW.SetObjShadingMode(4, false, null);
					//カメラ追従用フラグ
					m_buf[0]++;
				}
		if(targ!=null&&pos2!=null)
		{
				Vector3D pt;
				pt=	C3DVIEW.GetCameraPos();

				C3DVIEW.SetCameraPos(pos2);
				C3DVIEW.LookAt(targ);

				
				//スイングパワーのウィンドウを動かす
				_GolfClubSelect_DrawWindowArrow();
		}

		return;
	}

	//	ｶﾒﾗを一番上に上げている時の描画優先度の設定
	void _GolfBallFlying_UpperCameraFunc(boolean flag)
	{
		int 		flag2;

		// true gives objects 7, 3 and 4 priority 0, false gives them 1; object 1 always gets 0.
		if(flag){flag2=0;	}
		else{	flag2=1;	}
		
		C3DVIEW.SetObjPrioryty(1, 0);
		C3DVIEW.SetObjPrioryty(7, flag2);
		C3DVIEW.SetObjPrioryty(3, flag2);
		C3DVIEW.SetObjPrioryty(4, flag2);
	
	}

	/*********************************************************** 
		頂点を越えた後のカメラ用に描画優先度を変更し、
		オブジェクト３を非表示にする
	***********************************************************/
	void _GolfBallFlying_AfterTopCameraFunc()
	{
		C3DVIEW.SetObjPrioryty(5, 2);
		C3DVIEW.SetObjPrioryty(6, 2);
		C3DVIEW.SetObjPrioryty(7, 2);
		C3DVIEW.SetObjPrioryty(4, 2);
		C3DVIEW.SetObjPrioryty(9, 2);
		C3DVIEW.SetObjPrioryty(10, 2);
		
		C3DVIEW.SetVisibleFlg(3, false);
		
		return;
	}
	
	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
		２ＤＳＰＲＩＴＥ　表示
	*****************************************************/
	void GolfAnimation_2DSprite_ShotShow(boolean onFlag)
	{
		C2DVIEW.SetAllFlg(CObjTable.Otbl_View, onFlag, 10, 15);
		C2DVIEW.SetAllFlg(CObjTable.Otbl_View, onFlag, 20, 40);
		Golf_RestDistance_Release();
	}

	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
		２ＤＳＰＲＩＴＥ　表示
	*****************************************************/
	void GolfAnimation_2DSprite_AllShow(boolean onFlag)
	{
		C2DVIEW.SetAllFlg(CObjTable.Otbl_View, onFlag, -1, -1);
	}

	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
			@note	リリースと使う場所の設定（マルチで使い回す場所）の設定
	*****************************************************/
	boolean GolfAnimation_2DSprite_Mgr(int spriteno,boolean def_flag,int obj_no_start,int obj_no_end)
//	int		spriteno		: スプライト番号
//	boolean	def_flag		: デフォルトに戻すフラグ
//	int		obj_no_start	: デフォルトに戻すフラグtrue時に使用
//	int		obj_no_end		: デフォルトに戻すフラグtrue時に使用
	{
		String			[] g_spr_path;
		short				[] g_spr_objtbl;

		//	スプライトパス番号の取得
		g_spr_path	=	C2DVIEW.GetSpritePath(spriteno);
		g_spr_objtbl		=	C2DVIEW.GetSpriteObjTbl(spriteno);
		
		System.gc();

		
		if(def_flag)
		{
			// Takes the larger of obj_no_end and the last path index, so the path list is reloaded
			// from obj_no_start up to that point.
			obj_no_end = g_spr_path.length-1>obj_no_end?(g_spr_path.length-1):obj_no_end;
			for(;obj_no_start<=obj_no_end;obj_no_start++)
			{
				C2DVIEW.ReleaseImage(obj_no_start);

				// Returns on the first failed reload. Images already reloaded stay loaded, and the
				// object table is not set.
				if(!C2DVIEW.ResetView_Bmp(obj_no_start, g_spr_path[obj_no_start]))
				{return false;/*failure*/}
			}
		}
		
		//-------------------------------------------------
		// ＣＬＥＡＲ〜ＳＥＴ
		//-------------------------------------------------
		if(!C2DVIEW.SetView_ObjTbl(g_spr_objtbl))
			{return false;/*failure*/}
		
		//-------------------------------------------------
		// ＳＰＲＩＴＥ　変数開放
		//-------------------------------------------------
		g_spr_path	=	null;
		g_spr_objtbl=	null;

		System.gc();
 		
		return true;
      }
	/***************************************************** 
		ＦＵＮＣＴＩＯＮ	:   @breif	リロード
	*****************************************************/
	boolean GolfAnimation_2DSprite_StrSet( int buf, int obj_no, String string)
//	int buf			: 画像番号
//	int obj_no		: オブジェクト番号
//	String string	: 画像名
	{
		
		//	リソースを一度解放する
		C2DVIEW.ReleaseImage(buf);

		//	リロード
		if(!C2DVIEW.ResetView_Bmp(buf,string))
		{
			// On failure the image stays released and the object is not shown.
			return false;/*FAILURE*/
		}
		
		//	メモリかいほう
		System.gc();

		C2DVIEW.SetPos_CenterX(obj_no);
		C2DVIEW.GetObjTbl(obj_no).FlagInput(CObjTable.Otbl_View, true);	//表示ＯＮ
		
		return true;

	}

	// 打つ前にボールの表示などを行う処理
	// シーンＩＮＩＴ
	void GolfAnimation_swing_Init()
	{
		if( m_swing_power_dec < 54 )
		{
			// On a failed model change, the method returns before the swing frame is reset and the
			// flight thread is started.
			if(!_GolfClubSelect_ModelChange(m_ball.swing_club, -1, 1)) {
				Error(90);
				return;
			}
		}

		
		C3DVIEW.SetActionFrame(6, 0);
		C3DVIEW.CalcBeforDrawAffine();

		System.gc();

		//	ボール飛翔処理スレッド
		thread_ballfly = new Thread()
		{
			public void run()
			{
				int wait_cnt=2;

				// These are busy-wait counts, not timed pauses.
				while(wait_cnt-- > 0){	/*****WAIT*****/	}
				
				// Replays one buffered slot per pass until m_ball_state is 0 or below;
				// GolfBallFlying_Play returns at once when nothing new is buffered.
				while(m_ball_state>0)
				{
					//------------------------------------------------------
					// バッファにためてあるデータを随時再生する
					//------------------------------------------------------
					GolfBallFlying_Play();
					wait_cnt  = 1;
					while(wait_cnt-- > 0){	/*****WAIT*****/	}
				}
				return;
			}
		};
		thread_ballfly.setPriority(Thread.MAX_PRIORITY);
		thread_ballfly.start();
		
		return;
	}


	/*********************************************************** 
		ＧＯＬＦ２
		ＳＷＩＮＧ中の無限ﾙｰﾌﾟ
		>>ボールが飛んでいるシーンへ
	***********************************************************/
	//------------------------------------------------------------
	// スイングモデルを管理する
	//------------------------------------------------------------
	void GolfAnimation_swing()
	{

		// The action frame carries 16 fraction bits; the shift keeps the whole frame number.
		int Frame = C3DVIEW.GetActionFrame(6) >> 16;
		
		if( Frame == 0 )
		{
			if( m_ball_state > 0 )
			{
				// スイングのアクションを開始する
				C3DVIEW.SetActionFlg(6,true,CModel.ACTIONTYPE_ONCE);
				C3DVIEW.SetActionFrame(6, 0);
				C3DVIEW.ReleaseObj(2);
				GolfAnimation_2DSprite_ShotShow(false);
			}
		}
		else if( m_anim_end_no >= 0 )
		{
			// A non-negative m_anim_end_no stops the swing at that frame and ends the flight at
			// once, skipping scene 16.
			if( Frame >= m_anim_end_no ) 
			{	//	アニメーションが終わったかな?
				C3DVIEW.setClip( (m_rect_w-m_rect_sines_w)/2, (m_rect_h-m_rect_sines_h)/2 , m_rect_sines_w, m_rect_sines_h);
				m_Seen	= 11;
				_ClearGeneralBuffer();
				_GolfBallFlying_MoveEnd(1);
			}
		}
		else if (Frame >= m_ball.swing_anim)
		{
			if(m_anim_end_no < 0)
			{
				// Club 18 is the putting club (see _GolfBallFlying_CameraMove), so no swing sound
				// plays for it.
				short sw_club =m_man.club_type[m_ball.swing_club];
				if(sw_club!=18)
					CSOUND.WaveON(2, true);
				
			}
			_ClearGeneralBuffer();
			if(m_ball_f_thread==false){	thread_ballfly	=	null;	}
			
			// Centers the clip; a 240-wide rect with a 200-wide view gives x = 20.
			C3DVIEW.setClip( (m_rect_w-m_rect_sines_w)/2, (m_rect_h-m_rect_sines_h)/2 , m_rect_sines_w, m_rect_sines_h);

			m_Seen	= 16;
		}

		return;
	}

	/***************************************************** 
		ＦＵＮＣＴＩＯＮ
			@note	カップイン演出
	*****************************************************/
	boolean GolfAnimation_CupIn_Init1()
	{
		if(!GolfAnimation_2DSprite_StrSet(0, 0, "cupin")){return Error(100);}

		GolfAnimation_2DSprite_ShotShow(false);
		
		m_Seen=17;

		m_buf[3]=0;//	カップイン演出用カウント初期化
		return true;
	}

	boolean GolfAnimation_CupIn_Init2()
	{
		int shot_cnt = _GolfAnimation_CupIn_ScoreSwitch(m_ball.max_bat,m_ball.swing_bat);
		
		if(!GolfAnimation_2DSprite_StrSet(3, 40, "cup_"+Integer.toString(shot_cnt))){return Error(101);}
		
		// Sound 0 plays for a count of 4 or less, sound 1 otherwise.
		if(shot_cnt<=4)
		{
			CSOUND.WaveON(0, true);
		}
		else
		{
			CSOUND.WaveON(1, true);
		}
		
		SetKeyWaitString(12);
		
		m_Seen  =  17;
		
		m_buf[3]=100;
		
		return true;
	}
	/*
	   ＬＯＵＰ的
	*/
	void GolfAnimation_CupIn()
	{
		//	カップインアニメーション用のカウント
		if(m_buf[3]>8)
			{	m_demo_f	=	1;	}
		else
			{
				// The count runs 0..8, one step per call. At 8, GolfAnimation_CupIn_Init2 sets it
				// to 100, so the next call sets m_demo_f.
				if(m_buf[3]==8)
				{	GolfAnimation_CupIn_Init2();		}
				m_buf[3]++;
			}
	}

	boolean GolfAnimation_OB_Init()
	{
		/**************************************************************
			２次画像設定
		**************************************************************/
		if(!GolfAnimation_Hazard_Init("ob")){ return false;}

		SetKeyWaitString(12);
			
		m_Seen	=	18;

		return true;
	}
	//
	void GolfAnimation_OB()
	{
		// The penalty stroke and the return to m_ball.now_pos happen only once OK is pressed;
		// scene 11 follows.
		if( KEY_STATE(CKeyUtil.KEY_OK, 1) )
		{

			//ペナルティストローク
			m_ball.swing_bat++;
			//打つ前の位置に戻す
			C3DVIEW.GetObjCoordinate(5).SetPos(m_ball.now_pos);
			
			//------------------------------------------------------
			// ＰＡＩＮＴ
			//------------------------------------------------------
			CBmpPaint.SetText(null,null,null,null);
			m_Seen	= 11;
		}

		return;
		}

	/*
		２Ｄ距離表示
		今回のショットの飛距離を表示する
	*/
	boolean GolfAnimation_NowDistanceShow_Init()
	{	
		int range,dist;
		Vector3D	dir,p_ball_pos;
		
		p_ball_pos	=	C3DVIEW.GetObjCoordinate(5).GetPos();
		
		dir = p_ball_pos;
		CVec3iUtil.Sub(dir, dir, m_ball.now_pos);
		// Only horizontal distance counts toward the shot length.
		dir.y = 0;
		dist= CVec3iUtil.Norm(dir);
		// Scales the distance by the hole factor; with 4096, a distance of 300 stays 300.
		dist = (CFix12Util.Fix12Mul(dist,m_dmy_hole_differ[m_hole_no]));
	 	
		//---------------------------------------------------
		// Greenだったらその範囲表記で表記
		//---------------------------------------------------
		range = (m_p_Map.Green_GetGreenRange_Dist(dist,m_shot_pinlong));
		
		Golf_NowDistance_Set(m_p_Map.ChangeBallDistance(range),(short)(52),(short)(66) );

		
		return true;
	}


	boolean GolfAnimation_Hazard_Init(String img_name)
	{
		if(!GolfAnimation_2DSprite_StrSet(0, 0, img_name)){	return Error(103);}

		GolfAnimation_2DSprite_ShotShow(false);
		return true;
	}
	
	boolean GolfAnimation_WaterHazard_Init()
	{
		if(!GolfAnimation_Hazard_Init("water")){return false;}
		
		// The ball stays hidden until the thread below has moved it onto land.
		C3DVIEW.SetVisibleFlg(5, false);
		m_Seen=19;

		m_golf_canvas.setCommand("","Next");

		//	ボールを陸地に戻すスレッド
		thread_ballfly = new Thread()
		{
			public void run()
			{
				//	表示以外の待ちを行う
				int cnt = 6;
				while(cnt-->0){ }

				cnt = 12;
				while(cnt-->0){ }
				
				cnt =	8;
				while(cnt-->0){ }
				
				//	水地帯に落としたボールを近い陸地の場所に移す
				GolfAnimation_WaterHazard_BallReset();
				
				//	ボールを表示
				C3DVIEW.SetVisibleFlg(5, true);
				
				
				return;
			}
		};
		
		thread_ballfly.setPriority(Thread.MAX_PRIORITY);
		thread_ballfly.start();
			
		SetKeyWaitString(12);
		return true;
	}

	
			
	
	boolean GolfAnimation_WaterHazard_BallReset()
	{
		Vector3D dir;
		Vector3D ball_pos;
		Vector3D hole_pos=null;
		Vector3D water_pos=new Vector3D();

		int len		= 8;
		int land;

		ball_pos = C3DVIEW.GetObjCoordinate(5).GetPos();

		hole_pos	=	m_p_Map.Position_Hole();

		dir		=	CVec3iUtil.Sub(ball_pos,hole_pos);
		dir.y	=	0;
		CVec3iUtil.Unit(dir);

		//	ホールと反対の方向へ陸地を探す
		int cnt =	0;
		
		while(true)
		{
			// Steps away from the hole 8 units further on each pass; dir is a unit vector at scale
			// 4096, so dir.x 4096 gives offsets of 8, then 16, and so on.
			water_pos.x	= ((dir.x*len)/4096);
			water_pos.z	= ((dir.z*len)/4096);
			CVec3iUtil.Add(water_pos, water_pos, ball_pos);
			
			//地形判定
			this.m_p_Map.InputPolygonInfomation(water_pos.x, water_pos.z, true);
			land = m_p_Map.GetLand_Type();
			// Accepts a point only if its land type is not 8, 9 or 10 and its normal's y is at
			// least 3891 of 4096 (about 0.95), so steep ground is skipped.
			if( land != 8 &&
				land != 9 &&
				land != 10 &&
				m_p_Map.GetLand_nVect().y >= 3891
			)
			{
				// Qualifying points need not be consecutive. The loop ends only at the fifth one,
				// where the ball is placed 12 above the ground.
				if(cnt>=4)
				{
					// 条件を満たす５点目の陸地にボールを移動する
					
					water_pos.y =	m_p_Map.GetLand_Height(true);
					water_pos.y +=	12;
					break;
				}
				else
				{
					cnt++;	
				}
			}
			len += 8;
		}
			
		C3DVIEW.GetObjCoordinate(5).SetPos(water_pos);
		
		return true;	
	}
		
	/*
	   ＬＯＵＰ的処理
		ウォーターハザード後のキー待ち
	*/
	void GolfAnimation_WaterHazard()
	{
		if( KEY_STATE(CKeyUtil.KEY_OK, 1) )
		{
			// The penalty and the move to scene 11 wait until m_ball_f_thread is false. The text
			// is still cleared and key -5 released on every OK press.
			if(!m_ball_f_thread)
			{
				thread_ballfly = null;

				//ペナルティストローク
				m_ball.swing_bat++;
				
				m_Seen	= 11;
			}
			
			//------------------------------------------------------
			// ＰＡＩＮＴ
			//------------------------------------------------------
			CBmpPaint.SetText(null,null,null,null);
			
			//	ＣａｎｃｅｌＫｅｙ
			m_golf_canvas.keyReleased(-5);
		}
		return;
	}

}
