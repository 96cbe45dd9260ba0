import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class CGame
{
	//ゴルフ
	GolfCanvas	m_golf_canvas;
	CM2D C2DVIEW;
	public CM3D C3DVIEW;
	public NewAppSound CSOUND;
	CFade iFade;
	
	int m_rect_x;
	int m_rect_y;
	int m_rect_w;
	int m_rect_h;
	
	public boolean f_pouse;
	public int m_Seen;
	public int m_BeforSeen;
	int m_game_mode;
	CSaveData m_savedat = new CSaveData();
	int[] m_fillRect = new int[5];
	int m_hole_no;
	byte[] m_score_par = new byte[3];
	int[] m_str_styles = {40};
	int[] m_select_mode = {0,0,0,0};	//[0]:現在の選択 [1]:使用していいカウンタ [2]:処理モード 
	CBall m_ball = new CBall();
	CMan m_man = new CMan();
	int[] m_buf = new int[4];//3:ランキング順位
	int m_help_y = 0;
	int m_demo_f = 0;
	
//メッセージ退避用
	String[] m_mess ;
	int[] m_pos ;
	int[] m_col ;
	int[] m_edge_col ;
	int[] m_styles ;

/**
 * Shows the "giveup" hazard animation and marks the result as unranked (m_buf[3] is 0 here, not
 * 100); returns false if that animation fails to start.
 */
boolean GolfAnimation_6Over_Init()
{
	
	if(GolfAnimation_Hazard_Init("giveup")==false){
		return false;
	}
	
	m_Seen = 17;
	
	m_buf[3] = 0;
	return true;
}

int _GolfAnimation_CupIn_ScoreSwitch(int par,int in_score)
{
	if(in_score==1){	//ホールイン
		return 0;
	}
	// Hole-in-one maps to 0; otherwise the result is offset by par, e.g. par 4 with score 3 gives
	// 3-4+3+1 = 3, and par with score 4 gives 4.
	return in_score-par+3+1;
}

	///////////////////////////////////////////////////////////////////////////////////////
	// ゴルフスコアボード初期化
	///////////////////////////////////////////////////////////////////////////////////////
	boolean GolfScoreBoard_Init()
	{
		
		System.gc();
		// Only the low byte of the stroke count is kept for this hole.
		m_savedat.score[m_hole_no] = (byte)(m_ball.swing_bat&0xff);
		
		C3DVIEW.SetVisibleFlg(8,false);
		System.gc();
		C2DVIEW.Release();

		m_Seen = 22;
		String[] mes_set = C2DVIEW.GetSpritePath(3);
		short[] tbl_arry = C2DVIEW.GetSpriteObjTbl(3);
		byte[] t0 = new byte[10];
		int i;
		int par,sco,min;
		int pp = 0,mmax;

		//解放処理を先に入れる
		System.gc();

		SetKeyWaitString();

		if(!C2DVIEW.SetData(mes_set,tbl_arry)){
			return(Error(2000));
		}
		//表示反映
		GolfAnimation_2DSprite_AllShow(true);
		par = sco = min = 0;
		// Each hole takes 5 number slots: 1 for par, 2 for score and 2 for the signed difference.
		// Holes not yet played get -1 in both 2-slot fields.
		for(i=0;i<3;i++){
			_MakeNumberScriptDat(m_score_par[i],1,pp, 0);
			pp++;
			t0[i]=0;
			if(i<=m_hole_no){
				t0[i]=(byte)(m_savedat.score[i]-m_score_par[i]);
				
				// A one-digit score is nudged 2 left to centre it, or 3 left for a score of 1.
				if(_MakeNumberScriptDat(m_savedat.score[i],2,pp, 0)==1){	//１コの時はセンター揃えにする
					mmax = -2;
					if(m_savedat.score[i]==1)	mmax--;
					C2DVIEW.GetObjTbl(pp).MovePos((short)mmax, (short)0);
				}
				pp+=2;
				
				if(_MakeSignedNumberScriptDat(t0[i],2,pp,0,11,12)==1){	//符号を合わせる為１コの時とする
					C2DVIEW.GetObjTbl(pp).MovePos((short)-2, (short)0);
				}
				pp+=2;

			}else{
				_MakeNumberScriptDat(-1,2,pp, 0);
				pp+=2;
				_MakeNumberScriptDat(-1,2,pp, 0);
				pp+=2;
			}

			par+=m_score_par[i];
			sco+=m_savedat.score[i];
			min+=t0[i];
		}
		t0[3] = (byte)min;
		_MakeNumberScriptDat(par,2,pp, 0);
		pp+=2;
		m_savedat.score[3] = (byte)sco;
		_MakeNumberScriptDat(sco,2,pp, 0);
		pp+=2;
		// The total difference takes 3 slots: sign, tens and units.
		i = _MakeSignedNumberScriptDat(min,3,pp,0,11,12);
		
		//2桁目の補正はここで（左シフトする必要あり）
		short shift=0;
		mmax=10;
		int abs_min = min<0?-min:min;
		// Walks tens then units, and the shift accumulates. With min = -11 the tens slot moves -3
		// and the units slot moves -6, closing the gap left by each narrow "1".
		for(int k=1;k>=0;--k){
			if(abs_min/mmax%10==1)		shift-=3;
			C2DVIEW.GetObjTbl(pp+k).MovePos(shift, (short)0);
			mmax/=10;
		}
		
		//符号合わせて移動
		if(i<=2){
			//符号以外移動
			if(i==2)	C2DVIEW.GetObjTbl(pp+1).MovePos((short)-5, (short)0);
			C2DVIEW.GetObjTbl(pp).MovePos((short)-5, (short)0);
		}
		pp += 3;

		CSOUND.StopL();
		
		//ゲームモード0以外はセーブしない
		if(m_game_mode!=0){	return true;}
		//セーブ処理
		m_savedat.flg_save = true;
		m_savedat.shot_count = 0;							//ショット数カウントリセット
		// 100 means not ranked. It is overwritten with the rank index only if this round enters
		// the table.
		m_buf[3] = 100;
		if(m_hole_no >= 2){//全ホール終了

			//ベストスコア更新
			for(int rank=0;rank<m_savedat.best_score.length;rank++){
				if(sco>=m_savedat.best_score[rank]){
					continue;
				}
				for(i=m_savedat.best_score.length-1;i>rank;i--){//後ろへ詰める
					m_savedat.best_score[i] = m_savedat.best_score[i-1];
				}
				m_savedat.best_score[rank] = (byte)sco;
				m_buf[3] = rank;
				break;
			}
			
			//次回へ向けて処理
			m_savedat.score = new byte[]{0,0,0,0,0,0,0,0,0,0};	
			m_savedat.flg_save = false;
			m_savedat.play_count++;
			
			// An under-par round raises play_count to at least 3, or to 6 if it was already 3 to
			// 5.
			if(min<0){
				if(m_savedat.play_count<3){
					m_savedat.play_count =3;
				}else if(m_savedat.play_count<6){
					m_savedat.play_count =6;
				}
			}
		}
		m_savedat.w_power = -1;						//倍率リセット
		m_savedat.SaveFile("g_save", m_man.man_id, true);
		return true;
	}

	boolean GolfScoreBoard_Release()
	{
		C2DVIEW.Release();

		String[] mes_set = C2DVIEW.GetSpritePath(2);
		short[] tbl_arry = C2DVIEW.GetSpriteObjTbl(2);
		
		System.gc();
		if(!C2DVIEW.SetData(mes_set,tbl_arry)){
			return(Error(2001));
		}
		GolfAnimation_2DSprite_AllShow(false);

		System.gc();
		return true;
	}

	void GolfScoreBoard_Play()
	{
		if(KEY_STATE(CKeyUtil.KEY_OK ,1))
		{
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			
			GolfScoreBoard_Release();
			m_hole_no++;	
			// After the third hole the index wraps to 0, and the next scene depends on the game
			// mode.
			if(m_hole_no>=3)
			{
				m_hole_no=0;
				if(m_game_mode==0)		m_Seen = 26;
				else if(m_game_mode==1)		m_Seen = 25;
				else										m_Seen = 23;
			}
			else
			{
				//フェードアウト

				iFade.FadeReset(0, 0,true);
				m_Seen = 9;
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// ゴルフ操作説明
	///////////////////////////////////////////////////////////////////////////////////////

	public void GolfHelp_Key(int flg)
	{
		// -1 scrolls up and -2 scrolls down in steps of 10, keeping m_help_y within 0 to 140.
		if(flg == -1)
		{
			//縦軸に伝えて動かす
			if(m_help_y >0)
			{
				m_help_y-=10;
			}
			else m_help_y =0;
		}
		if(flg == -2)
		{
			//縦軸に伝えて動かす
			if(m_help_y <140)
			{
				m_help_y+=10;
			}
			else m_help_y =140;
		}
	}

	public void GolfHelp_Draw(Graphics g)
	{
		String[] title = new String[]
		{
			"Help"
		};
		String[] st = new String[]
		{
			"(scroll down to view)","",
			"","", 
			"Center Key",":Start swing",
			"",":Set power",
			"",":Set accuracy", 
			"","",
			"Up",":Zoom in",
			"Down",":Zoom out",
			"Left",":Aim left",
			"Right",":Aim right",
			"1 Key",":Select club",
			"2 Key",":Select club",
			"4 Key",":Top view",
			"5 Key",":Show grid",
			"6 Key",":Hide player",
			"8 Key",":Reset view"
		};
		//パットの場合
		String[] st0 = new String[]
		{
			"(scroll down to view)","",
			"","", 
			"Center Key",":Start putting",
			"",":Set power",
			"Left",":Aim left",
			"Right",":Aim right",
			"3 Key",":Power mode",
			"4 Key",":Top view",
			"5 Key",":Show grid",
			"6 Key",":Hide player"
		};
		int h =  g.getFont().getHeight(),i;
		int LINE_X = 5;
		
		//パット時はパット用の説明
		if(m_ball.land_no == 3)	st = st0;

		g.setColor(0);
		///背景表示
		g.fillRect(m_rect_x,m_rect_y,m_rect_w,m_rect_h);
		g.setColor(0xffffff);

		int y = m_help_y*-1;
		for(i=0;i<title.length;i++)
		{				
			g.drawString(title[i],0,y,16|4);
			y+=h+5;
		}

		// Entries are read in pairs: key name, then its description.
		for(i=0;i<st.length>>1;i++)
		{
			g.drawString(st[(i<<1)+0],0,y,16|4);
			g.drawString(st[(i<<1)+1],LINE_X+50,y,16|4);
			y+=h;
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// ランキング表示
	///////////////////////////////////////////////////////////////////////////////////////

	public void Title_Returen(int Seen){
		m_golf_canvas.setCommand("", "");
		m_BeforSeen = m_Seen;
		m_Seen = Seen;
		NonRendr();
	}	
	
	boolean Ranking_Show()
	{
		int i;
		switch(m_select_mode[2])
		{
		case 0://初めの処理
			m_select_mode[0] = 0;//選択項目
			m_select_mode[1] = 0;//使用数
			m_select_mode[2] = 1;//進行モード
			// Ranks 0 to 2 are stored for blinking. Anything else becomes 100, so the blink loop
			// in case 10 never runs.
			m_select_mode[3] = m_buf[3]<3?m_buf[3]:100;
			
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			
			//各リセット
			_ClearGeneralBuffer();
			return false;
		case 1://フェードイン
			m_select_mode[1]+=8;
			// Grows by 8 per frame up to 88, so the fade-in takes 11 frames.
			if(m_select_mode[1]>88)
			{
				m_select_mode[1]=88;
				setFillRect(1,m_select_mode[1],m_select_mode[1],0x6EC8,0xAFB9DD);
				m_select_mode[1]=0;
				m_select_mode[2]=10;
				//ランキングの準備
				GameDemo_SetBestScoreString("Next");
				return false;
			}
			setFillRect(1,m_select_mode[1],m_select_mode[1],0x6EC8,0xAFB9DD);
			return false;
		case 2://フェードアウト
			m_select_mode[1] = 88;
			m_select_mode[2] = 3;
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			return false;
		case 3://フェードアウト中
			m_select_mode[1]-=8;
			if(m_select_mode[1]<0){
				m_select_mode[1]=0;
				m_select_mode[2]=30;//終了へ
			}
			setFillRect(m_select_mode[1],m_select_mode[1],m_select_mode[1],0x6EC8,0xAFB9DD);
			return false;
		case 10://ランキング点滅表示
			if(KEY_STATE(CKeyUtil.KEY_OK, 1) || KEY_STATE(CKeyUtil.KEY_2, 1))
			{
				m_select_mode[2] = 20;
			}
			m_select_mode[1]++;
			// The counter cycles 0 to 7. Colour changes only at 4 (yellow) and at 8 (dark), giving
			// an 8-frame blink.
			if(m_select_mode[1]>=8){
				i = 0x404000;
				m_select_mode[1]=0;
			}else if(m_select_mode[1]!=4)	return false;
			else							i = 0xFFFF00;
			// Recolours text entries rank+1, rank+4 and rank+7, which are below 10.
			for(int j = m_select_mode[3]+1;j<10;j+=3)
				CBmpPaint.ChangeColor(j, 0xffffff, i);
			return false;
		case 20:
			//エンディング的なもの
			CBmpPaint.SetText(new String[]{
					"Thank you for",
					"playing",
					"Next with center key"
			},new int[]{80,(m_rect_y+m_rect_h>>1)-16,98,m_rect_y+m_rect_h>>1,54,225},
					new int[]{0xffffff,0xffffff, 0xffffff},
					m_str_styles);
			CBmpPaint.SetEdgeColor(new int[]{0xF04800, 0xF04800, 0x0});
			CBmpPaint.SetFlush(new int[]{0,0,24});
			m_select_mode[1]=0xFFF;
			m_select_mode[2]=21;
			return false;
		case 21:
			if(KEY_STATE(CKeyUtil.KEY_OK, 1))
			{
				//フェードアウト
				m_select_mode[2] = 2;
			}
			return false;
		default:
			CBmpPaint.SetText(null,null,null,null);
			setFillRect(0, 0, 0, 0, 0);
			//画面解放
			m_select_mode[2] = 0;
			return true;
		}
	}

	boolean Http_SendData(){
		return false;
	}
	
	int Http_SendData_Connect(String url){
		String send_url,return_url;
		short sendscore = 0;
		short bestcup = 0;
		// Cleared before the request so that, if it fails, a set flag shows a pause happened
		// meanwhile and gives 4 instead of -1.
		f_pouse = false;
		
		for(int i=0;i<3;i++){
			sendscore += m_savedat.score[i]-m_score_par[i];	//パーとの差
			// Bit i is set for a hole-in-one on hole i, e.g. holes 0 and 2 give 5.
			if(m_savedat.score[i]==1) bestcup|=(1<<i);
		}
		
		send_url = url +"?uid=1"
			+"&sid=SID_PLACEHOLDER"
			+"&s="+sendscore
			+"&h="+bestcup
			;
		
		try{
			return_url = NFileRead.Send_Http(send_url);
		}catch(IOException e){
			
			//PAUSE中は変わるので、キャンセルなら抜ける
			if(f_pouse)	return 4;
			
			return -1; 	//接続無
		}
		
		// Only the first character of the reply is read. An unknown reply gives 3.
		if(return_url.startsWith("0"))	return 0; 
		if(return_url.startsWith("1"))	return 1; 
		if(return_url.startsWith("2"))	return 2; 
		return 3; 
	}
	
	//リターンした時の画面構成
	int ReturnStart_Show(String message,int ran)
	{
		switch(m_select_mode[2])
		{
		case 0:		//初めの処理
			if(m_demo_f == 0)	m_golf_canvas.setCommand("","");
			m_select_mode[0] = 1;//選択項目（NO）
			m_select_mode[1] = 0;//使用数
			m_select_mode[2] = 1;//進行モード
			// Keeps the current message so it can be restored if No is chosen.
			m_mess = CBmpPaint.m_mess;
			m_pos = CBmpPaint.m_pos;
			m_col = CBmpPaint.m_col;
			m_edge_col = CBmpPaint.m_edge_col;
			m_styles = CBmpPaint.m_styles;
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			return -1;//フェードインからスタート
		case 1://フェードイン
			m_select_mode[1]+=2;
			if(m_select_mode[1]>20)
			{
				m_select_mode[1]=20;
				m_select_mode[2]=10;
				// Breaks out so the Yes/No prompt or demo text below is set once, on the frame the
				// fade-in completes.
				break;
			}
			setFillRect(1,m_select_mode[1]*3,m_select_mode[1]*2,0x6EC8,0xAFB9DD);
			return -1;
		case 2://フェードアウト
			m_select_mode[1] = 20;
			m_select_mode[2] = 3;
			//メッセージを消す
			CBmpPaint.SetText(null,null,null,null);
			return -1;
		case 3://フェードアウト中
			m_select_mode[1]-=2;
			if(m_select_mode[1]>0){
				setFillRect(1,m_select_mode[1]*3,m_select_mode[1]*2,0x6EC8,0xAFB9DD);
				return -1;
			}
			m_select_mode[1]=0;
			// Waits one more frame after clearing the fill before reporting the choice.
			if(m_fillRect[0]!=0){
				setFillRect(0, 0, 0, 0, 0);
				return -1;
			}
			//共通の解放処理
			m_select_mode[2] = 0;
			if(m_select_mode[0]!=0)//NOの時のみ元のメッセージを戻す
			{
				CBmpPaint.m_mess = m_mess;
				CBmpPaint.m_pos = m_pos;
				CBmpPaint.m_col = m_col;
				CBmpPaint.m_edge_col = m_edge_col;
				CBmpPaint.m_styles = m_styles;
			}
			// Returns 0 for Yes or 1 for No. Every other path returns -1 while still in progress.
			return m_select_mode[0];
		case 10://モード選択
			if(m_demo_f == 0)
			{
				if(KEY_STATE(CKeyUtil.KEY_OK, 1))
				{
					//メッセージを消す
					CBmpPaint.SetText(null,null,null,null);
					
					//フェードアウト
					m_select_mode[2] = 2;
					return -1;
				}
				if(KEY_STATE(CKeyUtil.KEY_LEFT,3)|| KEY_STATE(CKeyUtil.KEY_RIGHT,3))
				{
					//選択項目を切り替えて色を入れ替える
					CBmpPaint.ChangeColor(1+m_select_mode[0], 0x808080, 0);
					// Toggles between 0 and 1. Text entries 1 and 2 are Yes and No, so 1+selection
					// picks the highlighted one.
					m_select_mode[0] ^= 1;
					CBmpPaint.ChangeColor(1+m_select_mode[0], 0xffffff, 0);
				}
			}
			return -1;
		default:
			break;
		}
		if(m_demo_f>=1)
		{
			CBmpPaint.SetText(new String[]
			                              {
					"Thank you for playing",
					"3D Field Golf Demo!",
					"To purchase the full",
					"version please press",
					"the Yes key.Select No",
					"to exit this demo."
			},
			new int[]{13,27, 13,38, 13,49,13,60, 13,71, 13,82},
			new int[]{0xffffff,0xffffff,0xffffff,0xffffff,0xffffff,0xffffff},m_str_styles);
		}else{
			CBmpPaint.SetText(new String[]{message,"Yes","No","Navigate :Left/Right","Select   :Center Key"},
					new int[]{20,44, 30,56, 84,56, 20,68, 20,78},
					new int[]{0xffffff ,0x808080, 0xffffff, 
							0xF8F080, 0xF8F080}
					
					, m_str_styles);
			
			CBmpPaint.SetEdgeColor(new int[]{0, 0, 0, 0x080F8F, 0x080F8F});
		}
		
		return -1;
	}

	//キー待ちメッセージ表示
	void SetKeyWaitString(){
		SetKeyWaitString(36);
	}
	void SetKeyWaitString(int flush){
		CBmpPaint.SetText(new String[]{"Next with center key"},new int[]{56,225},new int[]{0xffffff}, m_str_styles);
		CBmpPaint.SetFlush(new int[]{flush});
	}
}
