/*
 * Paints a cell-by-cell transition over a rectangle. The constructor splits the rectangle into
 * square cells, ten across with enough rows to cover the height, and centres the grid vertically.
 * SetFadeFlag starts a transition, ChangeParameters advances m_count once per frame, and
 * FadeEnforce paints the cells that m_count selects as a two-colour checkerboard. The painted area
 * moves diagonally from the top-left corner: flag 1 covers the area and flag 0 uncovers it.
 */
import javax.microedition.lcdui.Graphics;

public class CFade {

	int m_w_num, m_h_num, m_grid_num;

	// クリッピング範囲
	int m_clip_l, m_clip_t, m_clip_r, m_clip_b;

	int m_x, m_y;
	int m_w, m_h;
	int m_count;
	int m_flg_inout;// 0:終了 1:開始 -1:なし
	boolean m_f_change;

	int m_col0, m_col1;

	//====================================================================
	//	機能		コンストラクタ
	//	引数		/ x,y   : 画面左上の矩形座標
	//				/ w     : 画面の横幅
	//				/ h     : 画面の高さ
	//	返却値		CFade   : 作成オブジェクト
	//	備考		CFadeクラスの作成
	//====================================================================
	public CFade(int x, int y, int w, int h) {
		m_x = x;
		m_clip_l = x;
		m_y = y;
		m_clip_t = y;
		m_clip_r = x + w;
		m_clip_b = y + h;

		// Cell side is the width over ten, rounded up, and the row count is rounded up too.
		// Example w=240, h=320: side 24 and 14 rows (336 px), so the grid overhangs by 8 px at top
		// and bottom and FadeEnforce clips it.
		m_w = (w + 9) / 10;
		m_w_num = 10;
		m_h_num = (h + (m_w - 1)) / m_w;
		m_h = m_w;

		// Centring can put m_y above y, which is why FadeEnforce clips at the top as well.
		m_y = y + h / 2 - m_h * m_h_num / 2;

		// Number of diagonals in the grid; 14 rows give 23. m_count runs up to this value to sweep
		// every cell.
		m_grid_num = m_w_num + (m_h_num - 1);

		FadeReset(0x00ffffff, 0x00ffffff, false);
	}

	//====================================================================
	//	機能		フェードパラメータのセット
	//	引数		/ col0  : フェード時のグリッド色
	//				/ col1  : フェード時のグリッド色
	//	返却値		-
	//	備考		
	//====================================================================
	public void SetFadeParameters(int col0, int col1) {
		m_col0 = col0 & 0x00ffffff;
		m_col1 = col1 & 0x00ffffff;
	}

	//====================================================================
	//	機能		フェードフラグの設定
	//	引数		/ fn    : true=フェードイン,false=フェードアウト
	//	返却値		-
	//	備考		現在と同じ状態を設定しても無視される
	//====================================================================
	public void SetFadeFlag(boolean fn) {
		// A request for the state already in m_flg_inout is ignored, while from -1 either
		// direction starts; a new transition restarts m_count at 0.
		if ((fn == true && m_flg_inout != 1)
				|| (fn == false && m_flg_inout != 0)) {
			m_f_change = true;
			m_flg_inout = (fn != false) ? (1) : (0);
			m_count = 0;
		}
	}

	//====================================================================
	//	機能		フェード中かどうかの判定
	//	引数		-
	//	返却値		ture=フェード中,false=なし
	//	備考		
	//====================================================================
	public boolean IsFade() {
		return m_f_change;
	}

	//====================================================================
	//	機能		フェード状態の参照
	//	引数		-
	//	返却値		フェード状態
	//					0以下はフェードなし、1以上はフェード処理あり
	//	備考		
	//====================================================================
	public int GetFadeState() {
		return m_flg_inout;
	}

	//====================================================================
	//	機能		フェードパラメータの計算処理
	//	引数		-
	//	返却値		true=フェード継続中,false=フェードなし・終了
	//	備考		処理は行わなくても表示タイミングのワークを処理するので必ず毎フレーム呼ぶ
	//====================================================================
	public boolean ChangeParameters() {
		if (!m_f_change) {
			return false;
		}

		// From m_count 0 this returns true m_grid_num + 1 times. The next call pins m_count at
		// m_grid_num + 1, clears m_f_change and returns false; with a grid of 23 that is 24 true
		// calls.
		if (m_count > m_grid_num) {
			m_count = m_grid_num + 1;
			m_f_change = false;
			return false;
		} else {
			m_count++;
		}
		return true;
	}

	//====================================================================
	//	機能		フェードの描画処理
	//	引数		/g       : 表示先Graphicsオブジェクト
	//	返却値		-
	//	備考		
	//====================================================================
	public void FadeEnforce(Graphics g) {
		// 0xffffffff is -1. Flag 1 keeps painting after its transition ends, so the cover stays;
		// flags 0 and -1 paint only while m_f_change is set.
		if ((m_flg_inout != 0 && m_flg_inout != 0xffffffff) || m_f_change) {
			int ii, jj;
			int count = m_count;
			int kk = 0;

			if (count > m_grid_num) {
				count = m_grid_num;
			}

			for (ii = 0; ii < m_h_num; ii++) {
				for (jj = 0; jj < m_w_num; jj++) {
					// Row ii's threshold is count - ii because count drops by one per row. Flag 1
					// paints the columns left of the threshold and flag 0 paints the rest; example
					// count 5, flag 1: row 0 gets columns 0-4 and row 2 gets columns 0-2.
					if (m_flg_inout == 1 && count <= jj) {
						break;
					}

					if (m_flg_inout == 0 && count > jj) {
						continue;
					}

					int x = m_x;
					int y = m_y;
					int w = m_w;
					int h = m_h;

					x += jj * m_w;
					y += ii * m_h;

					// クリッピング処理
					if (x < m_clip_l) {
						w -= m_clip_l - x;
						x = m_clip_l;
					}
					if (y < m_clip_t) {
						h -= m_clip_t - y;
						y = m_clip_t;
					}
					if ((x + w) > m_clip_r) {
						w = m_clip_r - x;
					}
					if ((y + h) > m_clip_b) {
						h = m_clip_b - y;
					}

					g.setColor((0 == ((ii + jj) % 2)) ? (m_col0) : (m_col1));
					g.fillRect(x, y, w, h);

					kk++;
				}
				count -= 1;
			}
		}
	}

	//====================================================================
	//	機能		フェードのリセット
	//	引数		/ col0  : フェード時のグリッド色
	//				/ col1  : フェード時のグリッド色
	//				/ fn0   : true=フェードイン,false=フェードアウト
	//	返却値		-
	//	備考		
	//====================================================================
	public void FadeReset(int col0, int col1, boolean fn0) {
		// true gives flag 1 with m_count of m_w_num squared (100), which in the 14-row example
		// exceeds m_grid_num and so covers every cell with no transition running. false gives -1,
		// which paints nothing.
		m_flg_inout = (fn0 != false) ? (1) : (-1);
		m_flg_inout = (fn0 != false) ? (1) : (-1);
		m_f_change = false;
		m_count = (fn0 != false) ? (m_w_num * m_w_num) : (0);
		m_count = (fn0 != false) ? (m_w_num * m_w_num) : (0);
		m_col0 = col0;
		m_col1 = col1;
	}

	//====================================================================
	//	機能		フェードフレーム処理
	//	引数		-
	//	返却値		-
	//	備考		
	//====================================================================
	public void Poll() {
	}

}
