/**
 * Player stats from man.dat and one 32-byte settings record per club from cset.dat, stored as
 * parallel arrays indexed by club slot.
 */
public class CMan {
	public final short CT_1W           = 0;	// 1w
	public final short CT_5W           = 4;	// 5w
	public final short CT_7A           = 11;	// 7a
	public final short CT_8A           = 12;	// 8a
	public final short CT_9A           = 13;	// 9a
	public final short CT_PW           = 15;	// pw
	public final short CT_SW           = 17;	// sw
	public final short CT_PT           = 18;	// pt

	public final short[] CMAN_CLUB_PNG_NO = {
		20, 27, 20, 28, 20, 29, 20, 30, 20, 31,
		21, 27, 21, 28, 21, 29, 21, 30, 21, 31,
		21, 32, 21, 33, 21, 34, 21, 35, 20, 21,
		20, 23, 20, 21, 20, 22, 24, 23
	};
	public final int CMAN_CLUB_NUM = 14;
	/**
	 * Slot 14 sits one past the 14 regular clubs, so every per-club array is sized
	 * CMAN_CLUB_SWADD_NUM = 15 to hold it.
	 */
	public final int CMAN_CLUB_SWADD_NO = CMAN_CLUB_NUM;

	public final int CMAN_CLUB_SWADD_NUM = CMAN_CLUB_NUM+1;
	
	public int man_id;
	public String name;
	public int power;
	public int habit_angle;
	public int back_spin;
	public int side_spin;
	public int hit_timing_w;
	public int hit_timing_a;
	public int hit_timing_p;
	public int man_resurve0;
	public int man_resurve1;

	// cset.dat
	public short[] club_no;			// ebt 2byte
	public short[] club_type;			// 飛距離設定 0=FIX 1=LONG 2=SHOT ebt=1byte+ 1byte
	public int[] power_rate;			// パワー乗算率
	public int[] loft_angle;			// 打ち出し角 x=400 -> z=1 で構成角度
	public int[] about_long;			// 打ちやすい飛距離(v=100 ->100yd) ヘッドスイング速度
	public int[] hit_length;			// 通常飛距離(x)
	public int[] missshot_angle;		// ミスショット時の軌道角度(csv=100~10000 random=50 ->x±50/100)
	public int[] bspin_rate;			// けん引力
	public byte[] flg_use;


	/**
	 * コンストラクタ
	 */
	public CMan() {
		club_no = new short[CMAN_CLUB_SWADD_NUM];
		club_type = new short[CMAN_CLUB_SWADD_NUM];
		power_rate = new int[CMAN_CLUB_SWADD_NUM];
		loft_angle = new int[CMAN_CLUB_SWADD_NUM];
		about_long = new int[CMAN_CLUB_SWADD_NUM];
		hit_length = new int[CMAN_CLUB_SWADD_NUM];
		missshot_angle = new int[CMAN_CLUB_SWADD_NUM];
		bspin_rate = new int[CMAN_CLUB_SWADD_NUM];
		flg_use = new byte[CMAN_CLUB_SWADD_NUM];
	}

	
	/**
	 * man.dat と cset.dat を読み込んで初期化する
	 * @param path_man  未使用
	 * @param path_cset 未使用
	 * @return 読み込みに成功した場合 true
	 */
	boolean Init(String path_man, String path_cset) {
		byte[] bf_man = null;
		byte[] bf_cset = null;
	
		bf_man = NFileRead.LoadFile("/man.dat", 0);
		if (bf_man == null) {
			return false;
		}
		bf_cset = NFileRead.LoadFile("/cset.dat", 0);
		if (bf_cset == null) {
			// On either load failure the fields keep their previous values and false is returned.
			bf_man = null;
			return false;
		}
	
		// man.datのロード
		man_id        = NFileRead.byte2int(bf_man , 0x0);		// マンデータの番号
		power         = NFileRead.byte2int(bf_man , 0x14);		// パワー	= ヘッドの速度」である。
		habit_angle   = NFileRead.byte2int(bf_man , 0x18);		// 癖の角度
		back_spin     = NFileRead.byte2int(bf_man , 0x1c);		// 縦スピン（スピンのかかり具合）
		side_spin     = NFileRead.byte2int(bf_man , 0x20);		// 横スピン（軌道の曲がり具合）
		hit_timing_w  = NFileRead.byte2int(bf_man , 0x24);		// ウッドのミスヒットタイミングずれ値（0〜)
		hit_timing_a  = NFileRead.byte2int(bf_man , 0x28);		// アイアンののミスヒットタイミングずれ値（0〜)
		hit_timing_p  = NFileRead.byte2int(bf_man , 0x2c);		// パターのミスヒットタイミングずれ値（0〜)
	
		// cset.datのロード
		for (int lp=0; lp<club_no.length; lp++) {
			// Little-endian 16 bits; masking the low byte stops sign extension, so bytes 0x34,
			// 0x12 give 0x1234.
			club_no[lp]        = (short)((bf_cset[0+lp*32])&0xff | (bf_cset[1+lp*32]<<8));		// 00h -02h	文字コード
			club_type[lp]      = (short)((bf_cset[2+lp*32])&0xff | (bf_cset[3+lp*32]<<8));		// 02h -04h	飛距離設定 0=FIX 1=LONG 2=SHOT ebt=1byte+ 1byte
			power_rate[lp]     = NFileRead.byte2int(bf_cset , 4+lp*32);		// 04h -08h	パワー乗算率
			loft_angle[lp]     = NFileRead.byte2int(bf_cset , 8+lp*32);		// 08h -0Ch	打ち出し角 x=400 -> z=1 で構成角度
			about_long[lp]     = NFileRead.byte2int(bf_cset , 12+lp*32);	// 0Ch -10h	打ちやすい飛距離(v=100 ->100yd) ヘッドスイング速度
			hit_length[lp]     = NFileRead.byte2int(bf_cset , 16+lp*32);	// 10h -14h	通常飛距離
			missshot_angle[lp] = NFileRead.byte2int(bf_cset , 20+lp*32);	// 14h -18h	ミスショット時の軌道角度(csv=100~10000 random=50 ->x±50/100)
			bspin_rate[lp]     = NFileRead.byte2int(bf_cset , 24+lp*32);	// 18h -1Ch	けん引力
			// Only the single byte at 0x1C is used; 0x1D to 0x1F are skipped.
			flg_use[lp]        = bf_cset[28+lp*32];								// 1Ch -20h	使用可クラブ1 不可=0
		}
		
		return true;
	}

}
