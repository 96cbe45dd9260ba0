/*
 * Turns key events into per-frame key states. InputState, fed from press and release events, sets
 * or clears one bit per key in m_nbitBuf. Poll, called once a frame, shifts the last snapshot into
 * m_nbitOldKey and copies the buffer into m_nbitKey. IsHit then compares the two snapshots to
 * report held keys or edges, and each KEY_ index stands for bit 1 << index.
 */
import javax.microedition.lcdui.Canvas;

//======================================================================================
//	CKeyUtil
//======================================================================================
public class CKeyUtil {

	//////////////////////////////////
	//	定数
	//////////////////////////////////
	public static final int INPUT_NORMAL = 0;	//	押されている間のみ
	public static final int INPUT_ON = 1;	//	押された
	public static final int INPUT_OFF = 2;	//	離された
	public static final int INPUT_TIMES = 3;	//	押された(INPUT_ONと同じ判定)
	public static final int INPUT_ALL = 4;	//	押された又は離された

	/**
	 * These indexes are bit positions, and KEY_MAX sizes the per-key arrays.
	 */
	public static int KEY_0 = 0;
	public static int KEY_1 = 1;
	public static int KEY_2 = 2;
	public static int KEY_3 = 3;
	public static int KEY_4 = 4;
	public static int KEY_5 = 5;
	public static int KEY_6 = 6;
	public static int KEY_7 = 7;
	public static int KEY_8 = 8;
	public static int KEY_9 = 9;
	public static int KEY_UP = 10;
	public static int KEY_DOWN = 11;
	public static int KEY_RIGHT = 12;
	public static int KEY_LEFT = 13;
	public static int KEY_OK = 14;
	public static int KEY_STAR = 15;
	public static int KEY_POUND = 16;
	public static int KEY_MAX = 17;
	
	public static int KEY_UNKNOWN = 18;

	int m_nbitKey;		//	現在の押しキー
	int m_nbitOldKey;	//	前回の押しキー
	int m_nbitBuf;		//	入力バッファ

	//	キーごとのワーク
	byte m_acKey[] = new byte[KEY_MAX];
	byte m_acOldKey[] = new byte[KEY_MAX];
	byte m_acKeyBuf[] = new byte[KEY_MAX];

	//	＝＝＝キーの処理＝＝＝
	//	コンストラクタ
	public CKeyUtil() {
		m_nbitKey = 0;
		m_nbitOldKey = 0;
		m_nbitBuf = 0;
	}

	void Initize() {
	}

	//	＝＝＝入力取得処理＝＝＝
	//	キーコード(端末固有値)・ゲームアクションのどちらでも受け付ける
	public int InputState(boolean pressed, int keyCode) {
		// Accepts a raw key code or a game action. pressed true records a press and false a release.
		// Unlisted codes give bit 0 and leave the buffer unchanged.
		int nbit = 0;
		switch (keyCode) {
		case Canvas.KEY_NUM0:
			nbit = _getKeyBit(KEY_0);
			break;
		case Canvas.KEY_NUM1:
			nbit = _getKeyBit(KEY_1);
			break;
		case Canvas.KEY_NUM2:
			nbit = _getKeyBit(KEY_2);
			break;
		case Canvas.KEY_NUM3:
			nbit = _getKeyBit(KEY_3);
			break;
		case Canvas.KEY_NUM4:
			nbit = _getKeyBit(KEY_4);
			break;
		case Canvas.KEY_NUM5:
			nbit = _getKeyBit(KEY_5);
			break;
		case Canvas.KEY_NUM6:
			nbit = _getKeyBit(KEY_6);
			break;
		case Canvas.KEY_NUM7:
			nbit = _getKeyBit(KEY_7);
			break;
		case Canvas.KEY_NUM8:
			nbit = _getKeyBit(KEY_8);
			break;
		case Canvas.KEY_NUM9:
			nbit = _getKeyBit(KEY_9);
			break;
		case Canvas.KEY_STAR:
			nbit = _getKeyBit(KEY_STAR);
			break;
		case Canvas.KEY_POUND:
			nbit = _getKeyBit(KEY_POUND);
			break;
		// Each direction key and the select key are matched by a raw code, a Canvas game action
		// and a further code, all giving the same bit.
		case -1:
		case Canvas.UP:
		case 255:
			nbit = _getKeyBit(KEY_UP);
			break;
		case -2:
		case Canvas.DOWN:
		case 254:
			nbit = _getKeyBit(KEY_DOWN);
			break;
		case -3:
		case Canvas.LEFT:
		case 253:
			nbit = _getKeyBit(KEY_LEFT);
			break;
		case -4:
		case Canvas.RIGHT:
		case 252:
			nbit = _getKeyBit(KEY_RIGHT);
			break;
		case -5:
		case Canvas.FIRE:
		case 251:
			nbit = _getKeyBit(KEY_OK);
			break;
		default:
			break;
		}

		// Keys are tracked independently, so holding two keys keeps both bits set until each is
		// released.
		if (pressed) {
			m_nbitBuf |= nbit;
		} else {
			m_nbitBuf &= ~nbit;
		}

		return nbit;
	}
	
	/**
	 * Call once per frame: edges are measured between consecutive calls, so a press and a release
	 * that both land between two calls never show.
	 */
	public void Poll() {
		m_nbitOldKey = m_nbitKey;
		m_nbitKey = m_nbitBuf;
	}

	/**
	 * key is a KEY_ index, not a key code.
	 */
	public boolean IsHit(int key, int stat) {
		int nbit = _getKeyBit(key);

		switch (stat) {
		case INPUT_NORMAL:
			if ((m_nbitKey & nbit) != 0) {
				return true;
			}
			break;
		case INPUT_ON:
			// The bit must be set now and clear last frame. Example: key 10 pressed gives old 0
			// and now 1024, so this is true for one frame only.
			if (((m_nbitKey & ~m_nbitOldKey) & nbit) != 0) {
				return true;
			}
			break;
		case INPUT_OFF:
			if (((~m_nbitKey & m_nbitOldKey) & nbit) != 0) {
				return true;
			}
			break;
		case INPUT_TIMES:

			if (((m_nbitKey & ~m_nbitOldKey) & nbit) != 0) {
				return true;
			}
			break;
		case INPUT_ALL:
			// Any change between the two snapshots, in either direction.
			if (((m_nbitKey ^ m_nbitOldKey) & nbit) != 0) {
				return true;
			}
			break;
		// An unknown stat reports false.
		default:
			break;
		}
		return false;
	}

	/**
	 * Indexes 0 to 16 fit easily in an int mask.
	 */
	int _getKeyBit(int key) {
		return (1 << key);
	}
}

// end of CKeyUtil
