import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CGame
{
    //--------------------------------------------
    //	要素定義
    //--------------------------------------------
    //今何処か
    public int m_Seen;
    //マップ読み込みオブジェクト
    CMapRead m_p_Map = new CMapRead();
    //メイン3Dオブジェクト
    public CM3D C3DVIEW;
    //メイン2Dオブジェクト
    CM2D C2DVIEW;
    //キャンバスオブジェクト
    GolfCanvas m_golf_canvas;
    //バックバッファ
    Image backbuffer;
    //フェードオブジェクト
    CFade iFade;
    //ゲームモード
    int m_game_mode;
    //セーブオブジェクト
    CSaveData m_savedat = new CSaveData();
    //オートデモフラグ
    int m_demo_f = 0;
    //コンティニューフラグ
    boolean m_flg_continue;
    //アニメーション終了番号
    int m_anim_end_no;
    //ホール数値
    int[] m_dmy_hole_differ = { 4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096, 4096 };
    int m_hole_no;
    byte[] m_hole_revflg = new byte[ 3 ];
    byte[] m_hole_clubnoflg = new byte[ 3 ];
    int m_wind_power;
    int m_wind_angle;
    int m_grass_power;
    int m_grass_grain;
    //ゴールアロー
    int m_cuparrow_pos_height;
    int m_cuparrow_exist;
    int m_pin_exist;
    //カメラの注視点Y座標追加値
    int m_f_eye;
    int m_f_chara;
    int m_search_cnt;
    int[] m_eyeAddY = new int[ 2 ];
    //ゲーム		///////////////////////////////////////////////////////////////////////////
    //ShortCut
    int[] m_buf = new int[ 4 ];
    int m_swing_power_dec;
    int m_f_backspin;
    int m_clubsel_wait;
    CPoint m_bar_pos = new CPoint( 0, 0 );
    int m_swing_power;
    int m_shot_angle;
    int m_shot_nowlong;
    int m_shot_aboutlong;
    int m_shot_pinlong;
    int m_pin_angle;
    int m_shot_hoseilong;
    boolean m_power_mode;
    CBall m_ball = new CBall();
    CMan m_man = new CMan();

    //ボール飛び撃ちフラグ
    int m_fly_flag;
    int m_CameraAngle;
    int m_ball_rot_x;
    int m_ball_rot_y;

    boolean GolfClubSelect_Init() {
        m_CameraAngle = 0;
        m_buf[0] = m_buf[1] = 16;
        m_eyeAddY[0] = m_eyeAddY[1] = 6880;
        m_f_eye = 0;
        m_f_chara = 1;
        m_power_mode = false;
        m_swing_power = 0;
        m_swing_power_dec = 0;
        m_f_backspin = 0;
        m_shot_angle = 0;
        //ボール飛び撃ちフラグ
        m_fly_flag = 0;
        m_ball_rot_x = 0;
        m_ball_rot_y = 0;
        m_search_cnt = 0;
        //ボールの高さオフセット
        int ball_ofs_y = 12;
        System.gc();
        GolfBallFlying_ValueReset();
        //ボール座標
        Vector3D pos;
        //規定打数+6以上になったときの特殊処理
        if( m_ball.swing_bat >= m_ball.max_bat + 6 )
        {
            m_ball.swing_bat = m_ball.max_bat + 6;
            GolfAnimation_6Over_Init();
            return true;
        }
        m_clubsel_wait = 0;
        //ティーなのかフェアウェイなのか(0の時ティーショット)
        if( m_ball.swing_bat > 0 )
        {
            //コンティニューバックアップが無い時
            if( m_flg_continue == false)
                //オブジェクト5の座標取得
                pos = C3DVIEW.GetObjCoordinate( 5 ).GetPos();
            else
                //座標を元に戻す
                pos = CVec3iUtil.NewV( m_ball.now_pos );
        } else
        {
            //ティー座標の少し上
            ball_ofs_y *= 2;
            pos = m_p_Map.Position_Tee( 0 );
            pos.y += ball_ofs_y;
        }
        //カップイン状態初期化
        m_p_Map.CupIn_ValueReset();
        //ポリゴン選択
        m_p_Map.InputPolygonInfomation( pos.x, pos.z, true );
        //高さ設定
        m_p_Map.GetLand_Height( true );
        //地形
        m_ball.land_no = m_p_Map.GetLand_Type();
        //法線ベクトル
        m_ball.nVect = m_p_Map.GetLand_nVect();
        //打ちにくさ
        m_ball.difficult = m_p_Map.GetLand_Difficult( m_ball.land_no );
        //パワーオン状態の初期化
        //アプローチ状態の初期化
        m_ball.power_on = m_ball.approach_on = 0;
        //地形のパワー率
        m_ball.power_rate = m_p_Map.GetLand_PowerRate( m_ball.land_no );
        //斜面角度計算
        m_ball.slope_ang_x = -( m_p_Map.GetLand_SlopeAngle( m_ball.nVect, 1 ) >> 2 );
        // Both slope angles are divided by 4, and the x angle has its sign flipped.
        m_ball.slope_ang_z = m_p_Map.GetLand_SlopeAngle( m_ball.nVect, 0 ) >> 2;
        //ボールの現在座標設定
        m_ball.now_pos = CVec3iUtil.NewV( pos );
        //カップ表示関係の変数
        m_cuparrow_pos_height = 32;
        m_cuparrow_exist = -4;
        //最後のアニメーション
        m_anim_end_no = -1;
        //クラブ初期化
        m_ball.swing_club_max = 0;
        //旗までの距離
        int pin_dist = m_p_Map.Hata_GetDistance( pos.x, pos.z );
        m_shot_pinlong = pin_dist;
        //グリーンに乗っている場合には調整
        m_shot_pinlong = m_p_Map.Green_GetGreenRange( m_shot_pinlong );
        //残りヤード計算
        m_ball.rest_yard = m_p_Map.ChangeBallDistance( CFix12Util.Fix12Mul( m_shot_pinlong, m_dmy_hole_differ[ m_hole_no ] ) );
        if( m_ball.land_no == 3 )
            m_demo_f = 1;
        int club;
        if( m_ball.swing_bat == 0 )
            //ティーではホール毎の初期クラブ
            club = m_hole_clubnoflg[ m_hole_no ] & 0xf;
        else
        {
            //地形ごとの初期クラブ
            switch( m_ball.land_no )
            {
                case 5:
                    club = 6;
                    break;

                case 7:
                    club = 9;
                    break;

                default:
                    club = 1;
                    break;
            }
            //距離が３０y以下ならクラブ12でアプローチ
            if( m_ball.rest_yard <= 30 )
            {
                club = 12;
                m_ball.approach_on = 1;
            }
        }
        int sel_club;
        int shot_dist;
        if( m_ball.land_no != 3 )
        {
            //届かなくなる手前のクラブまで進める
            sel_club = club;
            // Walks from the default club toward club 12 and stops at the first club whose range
            // falls short of the pin. sel_club keeps the last club that still reached; if even the
            // starting club falls short, it stays selected. Club 13 is only chosen in the green
            // branch below.
            for( ; club < 13; club++ )
            {
                // Dividing by the per-hole Fix12 factor gives a club range in that hole's scale.
                // With the default factor 4096 (1.0 in 12-bit fixed point) the range is unchanged.
                int fix_long = CFix12Util.Fix12Div( m_man.about_long[ club ], m_dmy_hole_differ[ m_hole_no ] );
                if( m_p_Map.Green_GetGreenRange_Long( fix_long, m_shot_pinlong ) < pin_dist )
                    break;
                sel_club = club;
            }

            m_shot_aboutlong = _GolfClubSelect_ClubApproachDistance( sel_club );
            int fix_long = CFix12Util.Fix12Div( m_shot_aboutlong, m_dmy_hole_differ[ m_hole_no ] );
            shot_dist = m_p_Map.Green_GetGreenRange_Long( fix_long, m_shot_pinlong );
            // m_eyeAddY[0] was set to 6880 at the start of this method.
            m_pin_exist = m_eyeAddY[ 0 ];
            C3DVIEW.SetVisibleFlg( 7, true );
            // The previous model in slot 8 is released and memory collected before the replacement
            // loads. A failed load returns error 81.
            C3DVIEW.ReleaseObj( 8 );
            System.gc();
            boolean flag = C3DVIEW.LoadModel( 8, 0, "kaze.mbac", null, null );
            //風の強さが0じゃなければ風モデルを表示
            if( m_wind_power != 0 )
                C3DVIEW.SetVisibleFlg( 8, true );
            if( !flag )
            {
                return Error( 81 );
            }
        } else
        //パター選択
        {
            sel_club = 13;
            m_ball.swing_club_max = sel_club;
            m_shot_aboutlong = m_man.about_long[ sel_club ];
            int fix_long = CFix12Util.Fix12Div( m_shot_aboutlong, m_dmy_hole_differ[ m_hole_no ] );
            //パターで届かなければパワーオン
            if( m_p_Map.Green_GetGreenRange_Long( fix_long, m_shot_pinlong ) >= pin_dist )
                m_ball.power_on = 0;
            else
            {
                m_ball.power_on = 1;
                // If the putter cannot reach, power-on triples the aim distance used for the yard
                // display below.
                m_shot_aboutlong *= 3;
            }
            //クラブヤード表示計算
            int fix_long2 = CFix12Util.Fix12Div( m_shot_aboutlong, m_dmy_hole_differ[ m_hole_no ] );
            shot_dist = m_p_Map.Green_GetGreenRange_Long( fix_long2, m_shot_pinlong );
            m_pin_exist = 0;
            C3DVIEW.SetVisibleFlg( 7, false );
            C3DVIEW.ReleaseObj( 8 );
            System.gc();
            // A failed load of the grass model returns error 82.
            boolean flag = C3DVIEW.LoadModel( 8, 0, "siba.mbac", null, null );
            //芝モデルを表示
            C3DVIEW.SetVisibleFlg( 8, true );
            if( !flag )
            {
                return Error( 82 );
            }
        }
        m_ball.swing_club = sel_club;
        _GolfClubSelect_ClubHitRangeChange( sel_club, m_power_mode );
        //カップの角度(未取得)
        m_pin_angle = -1;
        if( m_ball.swing_bat == 0 && shot_dist < pin_dist )
            //ティーからの方向角度取得
            m_pin_angle = m_p_Map.Tee_GetAngle() & 0xfff;
        //取得できていない場合には旗から出す
        if( m_pin_angle < 0 )
            //旗の方向角度取得
            m_pin_angle = m_p_Map.Hata_GetAngle( pos.x, pos.z );
        // When bit 0x40 of the hole flag is set, aiming along the fairway is skipped.
        if( ( m_hole_revflg[ m_hole_no ] & 0x40 ) == 0 && shot_dist < pin_dist )
            //届かない場合はフェアウェイに沿った角度取得
            m_pin_angle = m_p_Map.Fairway_GetAngle( m_pin_angle, m_shot_aboutlong, pos );
        System.gc();
        GolfAnimation_2DSprite_AllShow( true );
        //ヤード表示
        GolfDistance_Set( m_ball.max_bat, m_ball.long_yard );
        //風
        _MakeNumberScriptDat( m_wind_power, 1, 19, 26 );
        //地形ＢＭＰの張替え
        int bmp_no = m_p_Map.GetLand_BmpNo( m_ball.land_no );
        C2DVIEW.ReleaseImage( 3 );
        if( !C2DVIEW.ResetView_Bmp( 3, "j_" + bmp_no ) )
        {
            return Error( 83 );
        }
        //クラブ表示
        _GolfClubSelect_ClubStrChange( m_ball.swing_club );
        C2DVIEW.GetObjTbl( 0 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.GetObjTbl( 27 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.GetObjTbl( 35 ).FlagInput( CObjTable.Otbl_View, m_ball.power_on != 0 );
        C2DVIEW.GetObjTbl( 36 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.GetObjTbl( 40 ).FlagInput( CObjTable.Otbl_View, false );
        C2DVIEW.SetAllFlg( CObjTable.Otbl_View, false, 20, 23 );
        C2DVIEW.GetObjTbl( 28 ).SetPos( (short)m_bar_pos.x, (short)m_bar_pos.y );
        System.gc();
        if( !_GolfClubSelect_ModelChange( m_ball.swing_club, -1, 0 ) )
        {
            return Error( 84 );
        }
        //座標系リセット
        CCoordinateSystem coord0 = C3DVIEW.GetObjCoordinate( 0 );
        // Either coordinate system may be absent, so each is reset only when present.
        if( coord0 != null )
            coord0.Identity();
        CCoordinateSystem coord1 = C3DVIEW.GetObjCoordinate( 1 );
        if( coord1 != null )
            coord1.Identity();
        //ボール
        C3DVIEW.GetObjCoordinate( 5 ).SetPos( pos );
        GolfBallFlying_ObjFollow( 6, pos, 0, -ball_ofs_y, 0 );
        C3DVIEW.SetActionFlg( 6, false, CModel.ACTIONTYPE_ONCE );
        C3DVIEW.SetActionFrame( 6, 0 );
        C3DVIEW.GetObjCoordinate( 6 ).RotateY( 1024 );
        //影
        C3DVIEW.SetObjShadingMode( 4, true, pos );
        C3DVIEW.SetVisibleFlg( 5, true );
        C3DVIEW.SetVisibleFlg( 6, true );
        C3DVIEW.SetVisibleFlg( 3, true );
        //背景表示
        C3DVIEW.SetDrawBGFlg( true );
        C3DVIEW.SetObjPrioryty_AllReset( 1 );
        _GolfBallFlying_UpperCameraFunc( true );
        C3DVIEW.SetObjPrioryty( 6, 2 );
        if( m_ball.land_no != 7 )
            C3DVIEW.SetObjPrioryty( 5, 2 );
        if( m_ball.land_no == 3 )
            C3DVIEW.SetObjPrioryty( 3, 2 );
        else if( m_ball.land_no == 4 )
        {
            C3DVIEW.SetObjPrioryty( 9, 2 );
            C3DVIEW.SetObjPrioryty( 10, 2 );
        }
        if( m_wind_power != 0 )
        {
            C3DVIEW.SetVisibleFlg( 8, true );
            C3DVIEW.SetObjPrioryty( 8, 2 );
        }
        C3DVIEW.SetBgColor( 11003134 );
        // The current and corrected shot lengths both start from the computed club distance.
        m_shot_nowlong = m_shot_hoseilong = shot_dist;
        _GolfClubSelect_ChangeZoom_Reset( m_pin_angle, shot_dist, 5, 0 );
        _GolfClubSelect_DrawWindowArrow();
        System.gc();
        //透明ボード生成
        Vector3D gridpos = C3DVIEW.GetObjCoordinate( 3 ).GetPos();
        Vector3D gridpos2 = CVec3iUtil.NewV( pos );
        Vector3D gridpos3 = new Vector3D( 0, 0, 4096 );
        int grid_size = 100;
        int grid_num = 4;
        //グリーンではカップ方向のグリッド
        if( m_ball.land_no == 3 )
        {
            // On the green the grid is aimed from the ball toward object 3, with 8x8 cells of 60.
            // Elsewhere it is 4x4 cells of 100, shifted 200 along z.
            gridpos3.set( gridpos.x - pos.x, 0, gridpos.z - pos.z );
            grid_num = 8;
            grid_size = 60;
        } else
        {
            gridpos2.z -= 200;
        }
        System.gc();
        _GolfClubSelect_MakeGrid( 2, gridpos2, gridpos3, grid_num, grid_num, grid_size, grid_size );
        C3DVIEW.SetAllwaysRenderFlg( 2, true );
        C3DVIEW.SetObjPrioryty( 2, 2 );
        C3DVIEW.SetVisibleFlg( 2, false );
        C3DVIEW.SetPerspective( -1, -1, -1, 8192, -1 );
        //メインゲームのとき
        if( m_game_mode == 0 )
        {
            // Only the main game saves. The continue flag is cleared so the next setup reads the
            // ball from object 5. The saved shot count is taken before the increment below, so
            // restoring repeats this shot.
            m_flg_continue = false;
            m_savedat.shot_count = m_ball.swing_bat;
            m_savedat.ball_pos = CVec3iUtil.NewV( m_ball.now_pos );
            m_savedat.w_power = m_wind_power;
            m_savedat.w_angle = m_wind_angle;
            m_savedat.g_power = m_grass_power;
            m_savedat.g_angle = m_grass_grain;
            m_savedat.flg_save = true;
            //セーブ実施
            m_savedat.SaveFile( "g_save", m_man.man_id, true );
        }
        //打数を加算
        m_ball.swing_bat++;
        //現在距離表示設定
        Golf_NowDistance_Set( m_ball.shot_yard, (short)1, (short)90 );
        //打数と現在残飛距離
        Golf_RestDistance_Set( m_ball.swing_bat, m_ball.rest_yard, m_ball.shot_yard );
        m_Seen = 28;
        if( iFade != null )
            iFade.SetFadeFlag( false );
        System.gc();
        //絶対座標を生成
        C3DVIEW.CalcBeforDrawAffine();
        SetDrawData();
        //3D描画
        Graphics g3 = backbuffer.getGraphics();
        Switcher_Draw_3DRendering( g3 );
        m_golf_canvas.setCommand( "Pause", "Help" );
        return true;
    }

    //========================================================
    //	クラブ選択待ち
    //========================================================
    void GolfClubSelect_Wait() {
        // Counts down each call. OK skips the rest of the wait.
        m_clubsel_wait--;
        //OK押下で
        if( KEY_STATE( CKeyUtil.KEY_OK, 1 ) != false )
            m_clubsel_wait = 0;
        if( m_clubsel_wait <= 0 )
        {
            // Clamped so the counter never stays negative once the scene changes to 12.
            m_clubsel_wait = 0;
            m_Seen = 12;
        }
    }

}
