 /**
  * Runs the game's water hazard ball reset on its own thread, holding m_ball_f_thread true
  * meanwhile.
  */
 class CGameWaterThread extends Thread {

	 private CGame game;
	 
	 CGameWaterThread(CGame game){
		 this.game = game;
	 }
	
	public void run(){
		//開始
		this.game.m_ball_f_thread = true;      
        this.game.GolfAnimation_WaterHazard_BallReset();
        //終了
		this.game.m_ball_f_thread = false;      
	}
}
