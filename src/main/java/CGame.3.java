import com.mascotcapsule.micro3d.v3.Light;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Date;
import java.util.Random;
import javax.microedition.lcdui.Image;

/**
 * CGame.java
 * [対象] ゲーム管理クラス
 */
public class CGame
{
	//******************************
	// メンバ変数
	//******************************
	/** ゲームメインクラス */
	GolfCanvas m_golf_canvas;
	//** スクリーンバッファ */
	Image backbuffer;
	/** 2D管理クラス
	 * @see	CM2D　*/
	CM2D C2DVIEW;
	/** 3D管理クラス
	 * @see	CM3D　*/
	public CM3D C3DVIEW;
	/** フェード管理クラス
	 * @see	CFade　*/
	CFade iFade;
	/** キーユーティリティクラス
	 * @see	CKeyUtil　*/
	public CKeyUtil	m_oKeyUtil = new CKeyUtil();

	// 乱数発生器
	Random m_rand = new Random((int)(new Date()).getTime());
	
	// マップクラス
	CMapRead m_p_Map = new CMapRead();
	
	/** ビューカウンター */
	public int m_Seen;
	
	/** セーブデータ */
	CSaveData m_savedat = new CSaveData();	
	
	// コンティニューフラグ
	boolean m_flg_continue;

	// ホール毎の距離補正係数(Fix12)
	int m_dmy_hole_differ[]	= {4096,4096,4096,4096,4096,4096,4096,4096,4096};	
	int m_hole_no;																// HOLE番号
	byte m_score_par[] = new byte[3];											// パー
	byte m_hole_data_no[] = new byte[3];										// データNo
	byte m_hole_revflg[] = new byte[3];											// データ読み込みフラグ(左右反転、障害物データ)
	byte m_hole_windflg[] = new byte[3];										// 風向
	byte m_hole_grassflg[] = new byte[3];										// 芝目
	
	// 風関係パラメータ
	int m_wind_power;															// 風の強さ
	int m_wind_angle;															// 風方向
	int m_grass_power;															// 芝目の強さ
	int m_grass_grain;															// 芝目方向
	
	/**
	 * Sixteen entries; index 15 holds the strength drawn last time.
	 */
	int m_wind_random[] = {1,1,1,1,1,2,2,2,2,2,3,3,3,3,4,4};					// 風ランダム
	
	Vector3D m_cuparrow_pos;													// カップ矢印の位置
	
	int m_swing_power;							/* パワー */
	int	m_CameraAngle;
	// スイング関係
	// スィング時のボールの向きについての変数
	// (奥行き:m_ball_rot_x 横幅:m_ball_rot_y)
	int m_ball_rot_x;
	int m_ball_rot_y;
	int m_ball_rotx_speed;
	
	// 文字列スタイル
	int[] m_str_styles = new int[] {40};
	
	//******************************
	// ボール
	//******************************
	CBall	m_ball	 = new CBall();
	
	// 表示状態バッファ
	int[] m_buf = new int[4];
	
	/*==========================================================================
	 * Procedure Name:		GolfOn_HoleInit
     * 【対象】メイン処理[画像ロード・データ初期化等]
	========================================================================*/
	boolean GolfOn_HoleInit()
	{
		// Recorded before loading, so it stays set even if the hole fails to load.
		m_savedat.last_hole = m_hole_no;
		
		//　初期化フラグON
		m_golf_canvas.SetNowLoading(true, 11);
		
		// マップ初期化
		if(GolfOn_Init_hole(m_hole_no)==false) return false;
		m_golf_canvas.AddLoadCounter();
		
		// --------- 位置計算 ----------		
		Vector3D obj_pos = null;
		Vector3D tee_ball = m_p_Map.Position_Tee(0);				// ティーショットの位置
		Vector3D	hole_ball = m_p_Map.Position_Hole();			// ホールカップの位置
		hole_ball.y = hole_ball.y + m_p_Map.m_hole_height;
		m_golf_canvas.AddLoadCounter();

		int get_distance = m_p_Map.Hata_GetDistance(tee_ball.x, tee_ball.z);
		// A factor of 4096 is 1.0 in Fix12 and leaves the green range unchanged. m_hole_no must
		// also stay within 0..2 for the three-entry per-hole byte arrays.
		int m_rest_ball_distance = CFix12Util.Fix12Mul(m_p_Map.Green_GetGreenRange(get_distance), m_dmy_hole_differ[m_hole_no]);

		// ロングヤード
		m_ball.long_yard = m_p_Map.ChangeBallDistance(m_rest_ball_distance);
		m_golf_canvas.AddLoadCounter();

		
		// -------- カメラ初期化 --------
		GolfBallFlying_CameraFollow(0, 0, 0, tee_ball.z+2000, tee_ball.z+1600);

		C3DVIEW.LookAtObj(0);
	
		// -------- オブジェクト初期化 --------

		Vector3D pos;
		if(m_flg_continue==false)	pos = m_p_Map.Position_Tee(0);
		else						pos = m_savedat.ball_pos;
		// obj_pos, m_cuparrow_pos and hole_ball are one object, so changing one moves all three.
		obj_pos = hole_ball;							// カップの矢印
		
		m_cuparrow_pos = hole_ball;
		
		// 表示優先順位をリセット
		C3DVIEW.SetObjPrioryty_AllReset(1);
		_GolfBallFlying_UpperCameraFunc(false);

		// オブジェクトの位置設定
		C3DVIEW.GetObjCoordinate(5).SetPos(pos);
		C3DVIEW.GetObjCoordinate(7).SetPos(obj_pos);			// カップの矢印
		C3DVIEW.GetObjCoordinate(9).SetPos(m_p_Map.Position_Tee(1));
		C3DVIEW.GetObjCoordinate(10).SetPos(m_p_Map.Position_Tee(2));

		// オブジェクトの表示設定
		C3DVIEW.SetVisibleFlg(5, false);
		C3DVIEW.SetVisibleFlg(6, false);

		C3DVIEW.SetVisibleFlg(7, true);			// カップの矢印
		C3DVIEW.SetVisibleFlg(8, false);
		
		C3DVIEW.SetDrawBGFlg(false);
		C3DVIEW.SetVisibleFlg(2, false);
		C3DVIEW.SetVisibleFlg(9, true);
		C3DVIEW.SetVisibleFlg(10, true);
		m_golf_canvas.AddLoadCounter();
				
		Vector3D[] hindrance = m_p_Map.GetObstaclePos();		//障害物オブジェクト
		if( hindrance.length > 0)
		{
			C3DVIEW.SetPluralObj(4, hindrance, hindrance.length);
			C3DVIEW.SetVisibleFlg(4, true);
			C3DVIEW.SetObjShadingMode(4, false, null);
		}
		else
		{
			C3DVIEW.SetVisibleFlg(4, false);
		}
		m_golf_canvas.AddLoadCounter();

		// ---------- パラメータ設定 ----------
		C3DVIEW.SetVisibleFlg(3, false);
		
		// The stroke count is kept when continuing and zeroed only for a new hole.
		if(m_flg_continue==false) m_ball.swing_bat	= 0;
		m_ball.swing_club = 0;						/* スイングクラブ */
		m_swing_power	= 0;						/* パワー */
		m_ball_rot_x	= 0;
		m_ball_rot_y	= 0;
		m_ball_rotx_speed = 0;
		m_golf_canvas.AddLoadCounter();

		// ---------- 環境設定 ----------
		// パースを設定します
		C3DVIEW.SetPerspective(-1, -1, -1, 12288, -1);

		// ライトを設定します
		Light light = new Light(new Vector3D(0, -4096, 0), 4096, 4096);
		C3DVIEW.SetLightParam(light);
		// 背景を設定します
		C3DVIEW.SetBgColor(0x1262C1);
		m_golf_canvas.AddLoadCounter();

		// -------- 風設定 --------
		if(m_flg_continue && m_savedat.w_power >= 0)		// コンティニュー
		{
			m_wind_power = m_savedat.w_power;
			m_wind_angle = m_savedat.w_angle;
			m_grass_power = m_savedat.g_power;
			m_grass_grain = m_savedat.g_angle;
		}
		else												// 新規
		{
			// 風の強さ
			int i = (m_rand.nextInt()&0xffff)%15;
			// Only slots 0 to 14 can be drawn, and the drawn value is swapped into slot 15, so the
			// entry just used sits out the next draw. Equal values elsewhere in the table can
			// still repeat.
			m_wind_power = m_wind_random[i];
			m_wind_random[i] = m_wind_random[15];
			m_wind_random[15] = m_wind_power;

			// 風方向
			if((int)m_hole_windflg[m_hole_no] == 0) m_wind_angle = m_rand.nextInt()&0xfff;
			else
			{
				// The flag is scaled by 16 and the angle is drawn within -16..15 of it, then
				// wrapped into 0..4095. For example, flag 64 gives 1008..1039.
				m_wind_angle = m_rand.nextInt()&0x1f;
				m_wind_angle -= 16;
				m_wind_angle += ((int)m_hole_windflg[m_hole_no])<<4;
				m_wind_angle &= 0xfff;
			}
			
			// 芝目強さ
			m_grass_power = 2;

			// 芝目方向
			if((int)m_hole_grassflg[m_hole_no] == 0) m_grass_grain = m_rand.nextInt()&0xfff;
			else
			{				
				// This is the same scheme as the wind with a narrower spread of -4..3 around
				// flag*16. For example, flag 64 gives 1020..1027.
				m_grass_grain = m_rand.nextInt()&0x7;
				m_grass_grain -= 4;
				m_grass_grain += ((int)m_hole_grassflg[m_hole_no])<<4;
				m_grass_grain &= 0xfff;
			}
		}
		m_golf_canvas.AddLoadCounter();

		/* 風ベクトル作成 */
		Vector3D wvec;
		// Strength 1..4 shifted left by 13 gives a z length of 8192..32768 before turning by the
		// wind angle.
		wvec = new Vector3D(0,0,(m_wind_power<<13));
		CVec3iUtil.Vector_RotateY(wvec,m_wind_angle);
		m_ball.SetWind(wvec);
		
		/* 芝目ベクトル作成 */
		Vector3D	wvec2;
		// With grass power fixed at 2, the grain vector is (0, -256, 5632) before rotation.
		wvec2 = new Vector3D(0,-256,2816 * m_grass_power);
		CVec3iUtil.Vector_RotateY(wvec2,m_grass_grain);
		
		m_ball.SetGrass(wvec2);

		// Reset first so the two rotations below do not pile onto the previous hole's angle.
		C3DVIEW.GetObjCoordinate(7).Identity();										// 単位化
		C3DVIEW.GetObjCoordinate(7).RotateY(-1024);
		C3DVIEW.GetObjCoordinate(7).RotateY(m_wind_angle);							// 風向に合わせる
		m_golf_canvas.AddLoadCounter();
				
		GolfAnimation_2DSprite_AllShow(false);			// スプライト
		C2DVIEW.ReleaseImage(1);
		C2DVIEW.ChangeImage(1, "hole", m_hole_no*8, 0, 8, 10);
		
		m_CameraAngle = 0;		// カメラ角度初期化
		
		// シーン切り替え
		m_Seen = 10;

		//フェードフラグOFF
		if( iFade != null ) iFade.SetFadeFlag(false);		
		m_golf_canvas.AddLoadCounter();

		// バッファ更新
		C3DVIEW.CalcBeforDrawAffine();
		SetDrawData();
		Switcher_Draw_3DRendering(backbuffer.getGraphics());

		// ローディングフラグを解除
		m_golf_canvas.SetNowLoading(false,0);
		m_golf_canvas.setCommand("Title", "Next");
        
		// Marks the hole intro text as still to be built; GolfOn_Play checks this exact value.
		m_buf[0] = 17320508;
		return true;
	}
	
	/*==========================================================================
	 * Procedure Name:		GolfOn_Init_hole
     * 【対象】ホールの初期化
	========================================================================*/
	boolean GolfOn_Init_hole(int hole_no)
	{
		// -------- マップ --------
		if(m_p_Map.DataLoad("/g"+m_hole_data_no[hole_no]+".gmp", (m_hole_revflg[hole_no]&1)==1)==false) return Error(50);
		m_golf_canvas.AddLoadCounter();
		// Bit 0 of the flag selects the mirrored load; bit 0x10 adds a second, obstacle-only file
		// with the "_t" suffix.
		if((m_hole_revflg[hole_no]&0x10)!=0)
		{
			if(m_p_Map.DataLoad_OnlyObstacle("/g"+m_hole_data_no[hole_no]+"_t.gmp")==false) return Error(51);
		}
		m_golf_canvas.AddLoadCounter();
		
		System.gc();
		// Null corners skip the tree and tee removal, so the full map is built.
		if(GolfOn_MakeMapModel_Divide(hole_no, null, null)==false) return false;
		
		m_ball.max_bat = (int)m_score_par[hole_no];
		m_ball.max_bat = (int)m_score_par[hole_no];
		
		return true;
	}

	// マップモデルを2つのオブジェクトに作成する(範囲指定時は木・ティーを除外)
	boolean GolfOn_MakeMapModel_Divide(int hole_no, Vector3D tl, Vector3D br)
	{
		if(tl!=null && br!=null)
		{
			m_p_Map.Map_Create_Divide_SetFlag(tl, br);
			
			m_p_Map.Map_Create_Remove_Tree();
			m_p_Map.Map_Create_Remove_TeeBall(1);
			m_p_Map.Map_Create_Remove_TeeBall(2);
		}
		
		// Only the second build passes flush, so object 1 must be built before object 0.
		if(GolfOn_MakeMapModel(hole_no, 1, 1, false)==false) return Error(3000);									// 第 1 グループ
		if(GolfOn_MakeMapModel(hole_no, 0, 1, true)==false)  return Error(3001);									// 第 2 グループ
		
		C3DVIEW.SetVisibleFlg(0, true);
		C3DVIEW.SetVisibleFlg(1, true);

		return true;
	}
	/**
	 * Unlike the first variant, the removals run even without a range, and no model is built.
	 */
	boolean GolfOn_MakeMapModel_Divide2(int hole_no, Vector3D tl, Vector3D br)
	{
		if(tl!=null)
		{
			m_p_Map.Map_Create_Divide_SetFlag(tl, br);
		}
		
		m_p_Map.Map_Create_Remove_TeeBall(1);
		m_p_Map.Map_Create_Remove_TeeBall(2);
		m_p_Map.Map_Create_Remove_Pin();
		m_p_Map.Map_Create_Remove_Tree();

		return true;
	}
	
	// 木ビルボード上の画像作成
	boolean GolfOn_MakeTreeModel(int tree_id)
	{
		int[][] tex_shape,tex_coord;// テクスチャ情報
		int[] material;
		tex_shape = new int[1][];
		tex_coord = new int[1][];
		// One quad billboard: four xyz vertices, 367 wide by 598 tall, with its base on y = 0.
		tex_shape[0] = new int[]{
			-184,598,0,183,598,0,183,0,0,-184,0,0
		};
		tex_coord[0] = new int[]{
			2,1,81,1,81,127,2,127
		};
		material = new int[]{
			0x4003210
		};
			int[][] normal = new int[1][];
			// A single face normal pointing toward -z.
			normal[0] = new int[]{
				0,0,-4096
			};
		
		C3DVIEW.SetPrimitiveData(tree_id, material, tex_shape, 
				     normal, tex_coord, (int[][])null);
		
		return true;
	}
	
	// マップモデル作成
	boolean GolfOn_MakeMapModel(int hole_no, int disp_obj, int textureslot, boolean flush)
	{
		
		int[][][] tex_shape = new int[2][1][];
		int[][][] normal = new int[2][1][];
		int[][][] tex_coord = new int[2][1][];
		int i,j;

		int[] material;// マテリアル
		material = new int[]{0x3201}; 
		int[][] alpha_data = (int[][])null;
		int primitive_sort = 0;

		// マップモデル取り出し
		Texture texture = C3DVIEW.GetTexture(textureslot);
		C3DVIEW.ReleaseObj(disp_obj);
		// Type 3 polygons take 9 shape, 3 normal and 6 texture values each (3 vertices); type 4
		// below takes 12, 3 and 8 (4 vertices).
		m_p_Map.Map_Create(3, tex_shape[0], tex_coord[0], normal[0], (short)4, flush);
		tex_shape[0] = GolfOn_MakeMapModel_Split255(tex_shape[0], 9);
		normal[0] = GolfOn_MakeMapModel_Split255(normal[0], 3);
		tex_coord[0] = GolfOn_MakeMapModel_Split255(tex_coord[0], 6);
		
		m_p_Map.Map_Create(4, tex_shape[1], tex_coord[1], normal[1], (short)4, flush);
		tex_shape[1] = GolfOn_MakeMapModel_Split255(tex_shape[1], 12);
		normal[1] = GolfOn_MakeMapModel_Split255(normal[1], 3);
		tex_coord[1] = GolfOn_MakeMapModel_Split255(tex_coord[1], 8);
		System.gc();
		
		// マテリアルの指定をポリゴンの数に合わせる
		int number_of_data = (tex_shape[0].length + tex_shape[1].length);
		int[] temp_mt = new int[number_of_data];
		int[][] temp_s = new int[number_of_data][];
		int[][] temp_n = new int[number_of_data][];
		int[][] temp_c = new int[number_of_data][];
		int size = 15;
		
		for(i=0; i<tex_shape.length; i++)
		{
			for(j=0; j<tex_shape[i].length; j++)
			{
				temp_mt[primitive_sort] = material[0];
				// Triangles get 3 in bits 24 and up and quads get 4, giving 0x3003201 and
				// 0x4003201.
				temp_mt[primitive_sort] |= (i<1)?(0x3<<24):(0x4<<24);
				temp_s[primitive_sort] = tex_shape[i][j];
				temp_n[primitive_sort] = normal[i][j];
				temp_c[primitive_sort] = tex_coord[i][j];
				size += temp_s[primitive_sort].length+temp_n[primitive_sort].length+temp_c[primitive_sort].length+1;
				primitive_sort++;
			}
		}
		
		// プリミティブデータを設定します
		C3DVIEW.SetPrimitiveData(disp_obj, temp_mt, temp_s, 
				     temp_n, temp_c, alpha_data);

		// 常に描画する
		C3DVIEW.SetAllwaysRenderFlg(disp_obj, true);

		// テクスチャを設定します
		if(texture == null) // テクスチャが取得できなかった場合
		{
			// テクスチャを読み込んで張り付ける
			if(C3DVIEW.SetPrimitiveTexture(disp_obj, 0, "mp.bmp")==null)
			{
				C3DVIEW.ReleaseObj(disp_obj);
				return false;
			}
			
			// 他のオブジェクトにも同じテクスチャを設定
			C3DVIEW.SetObjTexture(9, disp_obj);
			C3DVIEW.SetObjTexture(10, disp_obj);
		}
		else
		{
			C3DVIEW.SetPrimitiveTexture(disp_obj, texture);
		}

		// 不要になったクラス
		material = (int[])null;
		tex_shape = (int[][][])null;
		tex_coord = (int[][][])null;
		alpha_data = (int[][])null;
		normal = (int[][][])null;
		texture = (Texture)null;

		System.gc();
		return true;
	}
	/*****************************************************************
	* Procedure Name:	GolfOn_MakeMapModel_Split255
	*
	* Arguments:	入力データ
	*				1ポリゴン当たりのデータ数
	*
	* Return:		240ポリゴンを超える場合は2つに分割したデータ : null(Error)
	*
	******************************************************************/
	int[][] GolfOn_MakeMapModel_Split255(int[][] data, int size)
	{
		// ----------------
		if(data==null) return null;
		if(data[0]==null) return null;

		// Keeps 240 polygons in the first chunk. For example, size 9 with 2500 values gives 2160 +
		// 340. Only data[0] is read, and the remainder is not split again.
		int range = 240* size;
		if(data[0].length>range)
		{
			int	num_2 = data[0].length - range;
			// ------------------------------------
			// データをコピー
			int[][] temp1 = new int[2][];
			temp1[0] = new int[range];
			temp1[1] = new int[num_2];

			System.arraycopy(data[0], 0, temp1[0], 0, range);
			System.arraycopy(data[0], range, temp1[1], 0, num_2);
			data = temp1;
		}

		return data;
	}
	

	/*===============================================================
	 * Procedure Name:		GolfOn_Play
     * 【対象】メイン処理
	================================================================*/
	void GolfOn_Play()
	{
		//2Dオブジェクトデータ
		String str[];
		
		if (m_buf[0] == 17320508)
		{
			str = new String[3];
			//スコアなど
			str[0] = "Royal Green Club Golf";	//クラブ名
			str[1] = "Course";
			str[2] = "No." + (m_hole_no+1) + " Hole " + m_ball.long_yard +  "Yards Par" + m_ball.max_bat;
			CBmpPaint.SetText(str, new int[]{4,2,4,18,4,34}, new int[]{0xffffff,0xffffff,0xffffff}, m_str_styles);
			CBmpPaint.SetEdgeColor(new int[]{0,0,0});
			CBmpPaint.SetFlush(new int[]{0,0,0});
			// The marker is changed so the intro text is built only once per hole.
			m_buf[0] = 24360679;
		}
		
		if(KEY_STATE(CKeyUtil.KEY_OK,1))
		{
			m_golf_canvas.setCommand("", "");
			// シーン切り替え
			m_Seen = 11;
			if( iFade != null ) iFade.SetFadeParameters(0,0);
			if( iFade != null ) iFade.SetFadeFlag(true);
			CBmpPaint.SetText(null, null, null, null);
			m_oKeyUtil.InputState(false, -5);
		}
		else
		{
			//******************************
			// カメラの移動
			//******************************
			Vector3D now;
			C3DVIEW.RotateMoveCamera(C3DVIEW.GetObjCoordinate(0).GetPos(),0,32,0);
			C3DVIEW.RotateMoveCamera(C3DVIEW.GetObjCoordinate(1).GetPos(),0,32,0);
			int func;
			now = C3DVIEW.GetCameraPos();						// 現在のカメラの位置
			Vector3D camera = new Vector3D(0,0,0);
			boolean flg=false;
			// Height is dropped so the zoom limits apply to horizontal distance only.
			now.y = 0;
			func = CFix12Util.Fix12VecNorm(now);					// カメラの距離
			// Zooming in stops once the distance is at most 1680, and zooming out stops at 5000 or
			// more.
			if(KEY_STATE(CKeyUtil.KEY_UP,0) && func > 1680){camera.z=20;flg=true;}
			if(KEY_STATE(CKeyUtil.KEY_DOWN,0) && func < 5000){camera.z=-20;flg=true;}
			if(flg==true) C3DVIEW.MoveCamera(camera);
			
			C3DVIEW.LookAtObj(0);
		}
	}	
	
	/*===============================================================
	 * Procedure Name:		GolfDistance_Set
     * 【対象】得点・距離を表示
	================================================================*/
	 void GolfDistance_Set(int score, int distance)
	{
		_MakeNumberScriptDat(score, 1, 5, 10);
		_MakeNumberScriptDat(distance, 3, 2, 10);
	}
	
	/*===============================================================
	 * Procedure Name:		Golf_RestDistance_Set
     * 【対象】残り飛距離を表示
	================================================================*/
	 void Golf_RestDistance_Set(int distance, int lefthandpower, int righthandpower)
	{
		_MakeNumberScriptDat(distance, 2, 16, 10);
		_MakeNumberScriptDat(lefthandpower, 3, 11, 10);
		_MakeNumberScriptDat(righthandpower, 3, 32, 10);
	}
	
	/*===============================================================
	 * Procedure Name:		Golf_NowDistance_Set
	 * 【対象】現在の飛距離を表示
	 ================================================================*/
	void Golf_NowDistance_Set(int distance, short x, short y)
	{
		int i = 31;

		_MakeNumberScriptDat(distance, 3, 32, 10);
		//**フラグON-表示
		C2DVIEW.Obj_FlagInput(i, CObjTable.Otbl_View, true);

		// 右端から7ドットずつ左へ並べる
		short pos_x = (short)(x + 21);
		// Plate 31 sits at x+21 and the digits go leftward 7 apart: the ones digit (plate 32) at
		// x+14, the hundreds at x.
		for(; i <= 34; i++)
		{
			C2DVIEW.GetObjTbl(i).SetPos(pos_x, y);
			pos_x -= 7;
		}
	}

	
	
	/*===============================================================
	 * Procedure Name:		Golf_RestDistance_Release
     * 【対象】残り距離を表示しない
	================================================================*/
	void Golf_RestDistance_Release()
	{
		// -1 hides every plate of all three fields.
		Golf_RestDistance_Set(-1, -1, -1);
	}
	
	/*===============================================================
	 * Procedure Name:		_MakeSignedNumberScriptDat
     * 【対象】指定枚数のプレートを符号付き数字に書き換え
	================================================================*/
	int _MakeSignedNumberScriptDat(int n, int size, int start_obj, int bmp_number, int pointID, int minusID)
	{
		int i,dig = n;
		
		// Integer.MIN_VALUE stays negative after negation, so its digits are hidden.
		if(n<0) dig = -dig;
		
		i=_MakeNumberScriptDat(dig, size, start_obj, bmp_number);
		// The sign plate goes just left of the last shown digit; zero gets none.
		if(n!=0)
		{
			C2DVIEW.GetObjTbl(start_obj+i).SetState_BmpNo((short)((n>0)?pointID:minusID));
			C2DVIEW.GetObjTbl(start_obj + i).FlagInput(CObjTable.Otbl_View, true);
			i++;
		}
		return i;
	}
	
	// 指定枚数のプレートを数字に書き換え、表示した桁数を返す
	int _MakeNumberScriptDat(int n, int size, int start_obj, int bmp_number)
	{
		// Plates run from the ones digit upward. Leading zeros are hidden, but inner zeros show,
		// because the whole remaining value is tested. Digits beyond size are dropped: 1234 with
		// size 3 shows 234.
		int i,dig = n;
		// The count starts at 1, so a negative n, which hides every plate, still returns 1.
		int count = 1;
		// 一桁目の数字
		if(dig>=0)
		{
			C2DVIEW.GetObjTbl(start_obj).SetState_BmpNo((short)((dig%10) + bmp_number));
			C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, true);
		}
		else
		{
			dig=0;
			C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, false);
		}
		for(i = 1; i<size; i++)
		{
			dig /= 10;
			start_obj++;
			if(dig!=0)
			{
				C2DVIEW.GetObjTbl(start_obj).SetState_BmpNo((short)((dig%10) + bmp_number));
				C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, true);
				count++;
			}
			else
			{
				C2DVIEW.GetObjTbl(start_obj).FlagInput(CObjTable.Otbl_View, false);
			}
		}
		
		return count;
	}
	

}
