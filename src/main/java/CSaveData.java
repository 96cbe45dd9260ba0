/*
 * Holds the golf game's resumable state and settings and converts them to and from one byte
 * record. The record holds a header string, an id, fixed four-byte integers, score bytes, flag
 * bytes and a footer string. ReadFile walks the record in the same field order SaveFile writes it,
 * and any mismatch or exception resets the game fields to defaults. NFileRead supplies the file
 * access and the int and byte conversions.
 */
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.ByteArrayOutputStream;

// ゲームデータセーブ用
public class CSaveData
{
	// データヘッダ
	byte[] m_header;
	byte[] m_footer;

	/**
	 * Id read from the last file; ReadFile rejects a file whose id differs from the caller's.
	 */
	int m_man_id;

    // セーブ変数
    public int shot_count;      // 打った回数
    public Vector3D ball_pos;      // ボールの座標
    public int w_power;        // 風の強さ
    public int w_angle;        // 風の向き
    public int g_power;        // 傾斜の強さ
    public int g_angle;        // 傾斜の向き
	public int last_hole;			// 最終ホール番号
	public byte[] score;		// 暫定スコア
	public byte[] best_score;	// ベストスコア

    public boolean sound_mute;
    public boolean f_vibration;  // 振動
    public boolean f_backlingt;  // バックライト
	/**
	 * Read from the file's flag byte and combined with load success to set flg_save.
	 */
	public byte save_onoff;			// セーブのon/off

	public boolean flg_save;	// セーブが有効か
	public boolean flg_thisfile;	// ロードが成功したか

	public int play_count;		// プレイ回数

	public int power_count;		// パワー回数

	public CSaveData()
	{
		// セーブデータ
		m_header = (new String("GOLF_SAVE_DATA_")).getBytes();
		m_footer = (new String("_ATAD_EVAS_FLOG")).getBytes();
		shot_count = 0;
		ball_pos = new Vector3D(0,0,0);
		w_power = 0;
		w_angle = 0;
		g_power = 0;
		g_angle = 0;
		last_hole = 0;
		score = new byte[]{0,0,0,0,0,0,0,0,0,0};
		// The ReadFile failure reset sets best scores to 100 instead of these zeros.
		best_score = new byte[]{0,0,0};
		sound_mute = false;
		f_vibration = false;
		f_backlingt = false;
		play_count = 0;
		power_count = 5;
			
	}

	// ファイルの読み込み
	boolean ReadFile( String path ,int man_id )
	{
		boolean ret = false;
		int i;

		try{
			// Each later stage runs only while ret is still true, so a failed check skips all
			// further parsing.
			byte[] tmp_dat = NFileRead.LoadFile( path,1 );
			if( tmp_dat!=null )
				ret = true;
			i = 0;
			// ヘッダ
			if(ret)
			{
				ret = NFileRead.lstr_memcmp( tmp_dat, i, m_header, 0 );
				i += m_header.length;
			}
			// ユニークIDチェック
			if(ret)
			{
				m_man_id = NFileRead.byte2int( tmp_dat, i );
				i += 4;
				if( m_man_id != man_id )
					ret = false;
			}
			// 実際の情報を読み込む
			if(ret)
			{
				shot_count = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				ball_pos.x = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				ball_pos.y = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				ball_pos.z = NFileRead.byte2int( tmp_dat, i );
				i+=4;

				w_power = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				w_angle       = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				g_power         = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				g_angle         = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				last_hole       = NFileRead.byte2int( tmp_dat, i );
				i+=4;
				// スコア
				{
					// Lengths come from the current arrays, 10 and 3 bytes as constructed,
					// matching what SaveFile writes.
					System.arraycopy( tmp_dat , i , score , 0 , score.length );
					i += score.length;
					// ベストスコア
					System.arraycopy( tmp_dat , i , best_score , 0 , best_score.length );
					i += best_score.length;
				}
				// Any non-zero byte reads as true.
				sound_mute = ((tmp_dat[i] != (byte)0 )?true:false);
				i++;
				f_vibration = ((tmp_dat[i] != (byte)0 )?true:false);
				i++;
				f_backlingt = ((tmp_dat[i] != (byte)0 )?true:false);
				i++;
				save_onoff = tmp_dat[i];
				i++;

				play_count = NFileRead.byte2int( tmp_dat, i ); i+=4;
				power_count = NFileRead.byte2int( tmp_dat, i ); i+=4;
			}
			if(ret)
			{
				// The footer must follow the last field directly, so a record with a different
				// layout fails here or throws and is caught below.
				ret = NFileRead.lstr_memcmp( tmp_dat, i, m_footer, 0 );
			}
		}catch(Exception ex){
			ret = false;
		}

		// エラーの場合、ゲームデータ初期化
		if( ! ret ) {
			// f_vibration, f_backlingt and save_onoff are not reset and keep their earlier values.
			m_man_id = man_id;
			shot_count = 0;
			ball_pos.set(0,0,0);
			w_power = 0;
			w_angle    = 0;
			g_power      = 0;
			g_angle      = 0;
			last_hole    = 0;
			score = new byte[]{0,0,0,0,0,0,0,0,0,0};
			best_score = new byte[]{100,100,100};
			sound_mute   = false;
			play_count = 0;
			power_count = 5;
		}
		
		flg_thisfile = ret;
		// Saving is enabled only when the file loaded and its flag byte was non-zero.
		flg_save = ( save_onoff!=0 && ret );
		return ret;
	}


    // ファイルの書き出し
    boolean SaveFile( String path, int man_id, boolean flg )
    {
	ByteArrayOutputStream	byte_array;
	// With four-byte ints the record is 15 header + 4 id + 36 for nine ints + 13 score bytes + 4
	// flag bytes + 8 for two ints + 15 footer = 95 bytes, within this initial capacity.
	byte_array = new ByteArrayOutputStream( 96 );
	byte[] buffer = null;

	// ファイル書き出し
	byte_array.write( m_header, 0, m_header.length );

	// ユニークID
	buffer = NFileRead.int2bytes( man_id );
	byte_array.write( buffer, 0, buffer.length );
	// 他データ
	buffer = NFileRead.int2bytes( shot_count );
	byte_array.write( buffer, 0, buffer.length );
	buffer = NFileRead.int2bytes( ball_pos.x );
	byte_array.write( buffer, 0, buffer.length );
	buffer = NFileRead.int2bytes( ball_pos.y );
	byte_array.write( buffer, 0, buffer.length );
	buffer = NFileRead.int2bytes( ball_pos.z );
	byte_array.write( buffer, 0, buffer.length );

	buffer = NFileRead.int2bytes( w_power );
	byte_array.write( buffer, 0, buffer.length );
	buffer = NFileRead.int2bytes( w_angle );
	byte_array.write( buffer, 0, buffer.length );
	buffer = NFileRead.int2bytes( g_power );
	byte_array.write( buffer, 0, buffer.length );
	buffer = NFileRead.int2bytes( g_angle );
	byte_array.write( buffer, 0, buffer.length );
	buffer = NFileRead.int2bytes( last_hole );
	byte_array.write( buffer, 0, buffer.length );

	byte_array.write( score, 0, score.length );
	byte_array.write( best_score, 0, best_score.length );

	byte_array.write((sound_mute==true?1:0));
	byte_array.write((f_vibration==true?1:0));
	byte_array.write((f_backlingt==true?1:0));
	// flg_save is written at the position ReadFile reads into save_onoff.
	byte_array.write((flg_save==true?1:0));
	
	buffer = NFileRead.int2bytes( play_count );
	byte_array.write( buffer, 0, buffer.length );

	buffer = NFileRead.int2bytes( power_count );
	byte_array.write( buffer, 0, buffer.length );

	// フッター
	byte_array.write( m_footer, 0, m_footer.length );

	// データをファイルに保存
	if( -1 == NFileRead.SaveFile( path, byte_array.toByteArray() ,1) )
	    {
		// Failure is reported only when NFileRead.SaveFile returns -1.
		return false;
	    }
	return true;
	}

	/**
	 * Copies out.length bytes starting at dot and returns the advanced offset; if too few bytes
	 * remain, it zero-fills out and returns dot unchanged. Example: with a 20-byte array and an
	 * 8-byte out, dot 12 copies bytes 12 to 19 and returns 20, while dot 13 zero-fills and returns
	 * 13.
	 */
	int HoleData_Read(byte[] array,int dot,byte[] out)
	{
		if(dot<= array.length - out.length)
		{
			System.arraycopy( array, dot, out, 0, out.length );
			dot += out.length;
		}
		else
		{
			// 初期化
			for(int i=0;i<out.length;i++)
				out[i] = 0;
		}
		return dot;
	}

}
