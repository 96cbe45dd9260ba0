// ボール飛行の処理
class CGameBallFlyThread extends Thread {
	private CGame game;
	
	CGameBallFlyThread(CGame game){
		this.game = game;
	}
	/**
	 * Holds game.m_ball_f_thread true while filling flight positions and setting m_ball_state to
	 * 2.
	 */
	public void run(){
		//開始
		this.game.m_ball_f_thread = true; 
    	this.game.GolfBallFlying_PosInput();  					//ボールの飛行位置を入力
    	this.game.m_ball_state = 2;    //ボール状態を更新
    	//終了
    	this.game.m_ball_f_thread = false;      
	}
}
