import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Date;
import java.util.Random;

public class CGame {

	public CM3D			C3DVIEW;
	CMapRead			m_p_Map						= new CMapRead();

	int					m_anim_end_no;
	int					m_pin_exist;

	int					m_swing_power;
	int					m_swing_power_add;
	int					m_swing_power_add_sav;
	int					m_swing_power_dec;

	int					m_f_niceshot;
	int					m_f_backspin;
	int					m_shot_angle, m_pin_angle, m_shot_aboutlong, m_shot_hoseilong;

	boolean					m_power_mode;
	int					m_fly_flag;

	int			m_CameraAngle;

	int m_ball_rot_x;
	int m_ball_rot_y;
	int m_ball_rotx_speed;

	int m_hit_length;

	int [] m_ball_heibuf;

	byte [] m_ball_flgbuf;

	int m_ball_setcnt;
	int m_ball_bufcnt;
	int m_ball_state;

	int[] m_variations = {0, 0, 0, 0};

	CBall		m_ball = new CBall();

	Random m_rand = new Random((int)(new Date().getTime()));

	Vector3D m_start_pos = new Vector3D();
	Vector3D[] m_max_height_pos = new Vector3D[2];
	Vector3D m_end_pos = new Vector3D();
	int m_max_height_idx = 0;

	CMan m_man = new CMan();

	int MAX_ANGLE = 80;

	void _Golf_DeterminateShotParam() {

		Vector3D ang = new Vector3D();
		AffineTrans mat_range = new AffineTrans();
		AffineTrans mat_slope = new AffineTrans();
		Vector3D slope_vec = new Vector3D(
				    0
				   ,0
				   ,-4096
				   );
		Vector3D	temp_v = new Vector3D();

		int power;
		int sqr;
		int seed;
		int loft;
		int slope;
		int range_angle;
		int air_angle;
		int target_angle;

		int slope_n;

		int s_club;
		short club_type = m_man.club_type[m_ball.swing_club];

		if(m_ball.approach_on==1){
			if(m_ball.swing_club==12){
				s_club=14;
			}else{
				s_club=m_ball.swing_club;
			}
		}else{
			s_club=m_ball.swing_club;
		}

		if (    club_type              !=18
			   && m_swing_power_dec      >=105
			   && m_swing_power          ==0
			   )
		{
			m_f_niceshot=8;
		}
		else{
			m_f_niceshot=0;
		}


		if(m_ball_rot_x<0){
			if(club_type>=11){
				m_f_backspin=1;
			}
		}

		// random scatter of the timing error
		if (m_swing_power                != 0)
		{
			// m_swing_power_add_sav must be non-zero. The error shrinks toward zero by up to that
			// amount and may cross it.
			seed= Math.abs(m_rand.nextInt() % m_swing_power_add_sav) ;
			m_swing_power -= (m_swing_power > 0) ? seed : -seed;
		}

		slope= m_p_Map.GetLand_SlopeRate(m_ball.nVect,m_shot_angle)/64*26/40;
		seed= m_rand.nextInt() % m_swing_power_add_sav;
		m_swing_power_dec -= (seed < 0) ? -seed : seed;

		if(m_swing_power_dec<4){
			m_swing_power_dec= 4;
		}

		if(m_ball.rest_yard<=1){
			if(m_swing_power_dec<8){
				m_swing_power_dec= 8;
			}
		}
	{
		int				   add_dec;
		int				   m_a;
		int				   sb_long;
		int				   sb;

		m_a =   m_swing_power >=0 ? m_swing_power : -m_swing_power;
		sb_long=m_hit_length/2;
		sb=8;
		if(m_swing_power_dec>4){
			add_dec=  m_a<sb_long ? m_a : sb_long;
			// The timing error takes up to 8 off the decay. With sb_long 20 and m_a 10 it takes 4;
			// the result is kept only while above zero. sb_long must be non-zero.
			add_dec=(sb*add_dec)/sb_long;
			add_dec=m_swing_power_dec-add_dec;
			if(add_dec>0){

				m_swing_power_dec=add_dec;

			}

			if(m_ball.power_on!=0){
				m_swing_power_dec*=3;
			}
		}


		// Java's % keeps the dividend's sign, hence the negation below. With power_rate 2048,
		// power lands in [2048,4096) and then halves to [1024,2048).
		power =  ((4096-m_ball.power_rate)>0)? (m_rand.nextInt() % (4096-m_ball.power_rate)) : 0;
		if(power<0){
			power=-power;
		}
		power += m_ball.power_rate;
		power= CFix12Util.Fix12Mul( power , m_ball.power_rate );


		if(club_type==18){
			m_a=0;
		}

		// timing error beyond half the hit length is a topped shot
		if(sb_long<m_a){
			loft=CBall.Dig2FixRad(6);
			m_a=0;

			if( m_swing_power_dec > 54)m_swing_power_dec = 54;
			// 3072 is 0.75 in 12-bit fixed point, so a topped shot keeps three quarters of its
			// power.
			power= CFix12Util.Fix12Mul( power , (1024+512)*2 );

			range_angle=4096;
		}
		else{
			loft=CBall.Dig2FixRad(m_man.loft_angle[s_club]);
			if(m_ball_rot_x>0){
				range_angle= (m_ball_rot_x > 0)? 4096+192 : 4096;
			}else{
				range_angle=4096;
			}
		}


		power     = CFix12Util.Fix12Mul(  m_man.power * m_man.power_rate[s_club]
										,power
										);

		// With 4096 as 1.0, m_swing_power_dec of 108 gives sqrt(65536)=256, shifted to 4096, so
		// launch speed equals power; lower values scale it by the square root.
		air_angle=CFix12Util.Fix12Mul( Util3D.sqrt((m_swing_power_dec<<16)/108)<<4 ,power );

		int rotxss;
		rotxss=  -(m_man.loft_angle[s_club]*m_man.bspin_rate[s_club]);
		temp_v.x= CFix12Util.Fix12Mul( rotxss, range_angle-4096 );

		if(temp_v.x<0 ){
			temp_v.x=temp_v.x*7;
		}

		// With range_angle 4096+192 and rotxss -4096, temp_v.x is -192, times 7 gives -1344,
		// leaving -2752: topspin weakens backspin. temp_v is only scratch here.
		rotxss   =  rotxss - temp_v.x;

		ang.x= CFix12Util.Fix12Mul(air_angle , rotxss   );


		// Dividing by power cancels the power already in air_angle, so backspin depends on timing
		// and club, not on strength.
		ang.x= CFix12Util.Fix12Div(ang.x , power);
		if(m_ball_rot_x>0){
			if(club_type<=4 ){
				m_ball_rotx_speed= 0;
			}else{
				m_ball_rotx_speed=ang.x;
			}
		}else{
			m_ball_rotx_speed=ang.x;
		}


		ang.y= (m_man.habit_angle<<12);

		// Side spin is full at perfect timing and falls to zero when m_a reaches sb_long.
		ang.y= ang.y+
				(
			    m_man.side_spin
				* m_ball_rot_y
				* (sb_long-m_a)
				)
	        	/ sb_long;

		// high lofts lose initial speed
		sqr = m_man.loft_angle[s_club] - 24;
		if(sqr<0){
			sqr=0;
		}
		// Lofts of 24 or less lose no speed; above that the loss is the sine of the excess.
		sqr = Util3D.sin(CBall.Dig2FixRad(sqr));
		if(sqr<0){
			sqr=-sqr;
		}
		air_angle = air_angle - CFix12Util.Fix12Mul(air_angle, sqr);

		// mis-hit direction from timing error and slope
		if(m_power_mode){
			slope/=2;
		}
		if(m_swing_power>0){
			m_a=-m_a;
		}
		slope_n = m_a + slope;
		target_angle = CBall.Dig2FixRad(m_man.missshot_angle[s_club]) * slope_n / sb_long;
		// Variation 0 or 2 adds a fixed bias of 23 in opposite directions; any other value adds
		// none.
		if(m_variations[2]==0){
			if(m_swing_power<0){
				target_angle-=23;
			}else{
				target_angle+=23;
			}
		}else if(m_variations[2]==2){
			if(m_swing_power>0){
				target_angle-=23;
			}else{
				target_angle+=23;
			}
		}
		// A bias that flips the curve against slope_n is dropped. With slope_n 0, only a positive
		// target_angle is zeroed.
		if((slope_n>0) != (target_angle>0)){
			target_angle=0;
		}

		CVec3iUtil.Identity(mat_range);
		AffineTrans affin_y = _PCV.m3d_setRotationY(
				mat_range,
				(m_shot_angle&0x0fff)+target_angle
			);

		// add the terrain slope along the shot direction to the launch angle
		slope_vec = _PCV.m3d_transform(affin_y, slope_vec);
		Vector3D gradient = m_p_Map.GetLand_Gradient(C3DVIEW.GetObjCoordinate(5).GetPos(), slope_vec.x, slope_vec.z);
		int land_angle;
		if(slope_vec.x==0 && slope_vec.z==0){
			land_angle=CBall.Dig2FixRad(90);
		}else{
			land_angle=CVec3iUtil.atan2(4096, gradient.y) & 0x0fff;
		}
		slope_vec.set(0,0,-4096);
		// Maps 0..4095 to -2048..2047 so a downhill slope lowers the loft.
		if(land_angle>2048){
			land_angle-=4096;
		}
		loft = loft + land_angle;

		if( loft > CBall.Dig2FixRad( MAX_ANGLE ) )
		{
			loft = CBall.Dig2FixRad( MAX_ANGLE );
		}

		// Set after the MAX_ANGLE clamp, so these low lofts are not clamped.
		if(m_ball.rest_yard<=0){
			loft=CBall.Dig2FixRad( -20 );
		}
		else if(m_ball.rest_yard<=1){
			loft=CBall.Dig2FixRad( -4 );
		}

		CVec3iUtil.Identity(mat_slope);
		slope_vec= _PCV.m3d_transform(
				affin_y,
				_PCV.m3d_transform(
						_PCV.m3d_setRotationX(
								mat_slope,
								loft
						),
						slope_vec
				)
		);

		if(slope_n<-4 || slope_n > 4){
			m_f_niceshot=0;
		}


		Vector3D ball_pos = C3DVIEW.GetObjCoordinate(5).GetPos();
		m_shot_aboutlong = m_man.about_long[s_club];
		if(m_ball.power_on!=0){
			m_shot_aboutlong*=3;
		}


		if(club_type<=4){
			if(m_variations[0]==1){
				m_shot_hoseilong*=103;
				m_shot_hoseilong/=100;
			}else if(m_variations[0]==2){
				m_shot_hoseilong*=97;
				m_shot_hoseilong/=100;
			}
		}
		int map_rate  = CFix12Util.Fix12Mul ( range_angle, (4096*m_shot_hoseilong)/m_shot_aboutlong);


		if(s_club==14){
			map_rate>>=1;
		}
		m_ball.SetMapRate(map_rate  );
		m_start_pos.set(ball_pos.x, ball_pos.y, ball_pos.z);
		// 105 maps to 4096, the same level the nice-shot test needs.
		int dec_rate = m_swing_power_dec*4096/105;
		m_ball.SetPTDTFlg(club_type==18);
		m_ball.SetShotParam(
	            ball_pos
			   ,air_angle
			   ,slope_vec
			   ,ang
			   ,m_shot_aboutlong
			   ,dec_rate
		   );

		int ss=m_shot_angle-m_pin_angle;
		ss&=0x0fff;

		if (    slope       == 3
			  || (m_rand.nextInt() & 0x0300)==0
				){
			m_CameraAngle=6;
		}
		m_swing_power_add=0;

		GolfAnimation_swing_Init();

		_ClearGeneralBuffer();

	}
	}

	void _Golf_SwingWideShotParam() {

		m_swing_power_add=0;
		m_ball.SetShotParam(
	            C3DVIEW.GetObjCoordinate(5).GetPos()
			   ,0
			   ,new Vector3D(0,4096,0)
			   ,new Vector3D(0,0,0)
			   ,m_shot_aboutlong
			   ,0
		   );

		GolfAnimation_swing_Init();
		m_anim_end_no = C3DVIEW.GetEndActionFrame(6)>>16;
		_ClearGeneralBuffer();
	}


	void GolfBallFlying_ValueReset() {

		m_ball_bufcnt=0;

		m_ball_state=0;

		for(int i=0;i<80;i++){
			m_ball_flgbuf[i]=0;
		}

	}

	void GolfBallFlying_PosInput(){

		Vector3D pos = new Vector3D();
		Vector3D pos_b = new Vector3D();
		Vector3D pin_cup = new Vector3D();
		Vector3D pin_v = new Vector3D();
		Vector3D pin_c = new Vector3D();
		short club_type= m_man.club_type[m_ball.swing_club];

		int[] pin_ret = {0};
		int rest_y = 0;
		CMapRead m_p_Map = this.m_p_Map;
		int land_type = 0;
		int power_adjust = 1024*4;
		int kururi_set = 0;

		boolean f_pin=false;
		boolean f_ct=true;
		boolean f_debug = true;

		Vector3D rot = new Vector3D();

	try{
		GolfBallFlying_PosInput_SetPos(0,
									   m_ball.now_pos,
									   m_ball.now_pos.y
									);


		if(m_ball_rot_x>0){
			if(club_type<=4){
				power_adjust=1024*6;
			}else if(club_type<=12){
				power_adjust=1024*5;
			}else{
				power_adjust=1024*4+256;
			}
		}
		if(m_ball.approach_on==1 && club_type==12){
			if(m_variations[1]==1){
				power_adjust-=512;
			}else if(m_variations[1]==2){
				power_adjust+=512;
			}
		}

		if( m_pin_exist!=0 ){
			f_pin = m_p_Map.Map_Create_Remove_Pin_GetFlg();
		}else{
			power_adjust=1024*4;
		}
		m_p_Map.m_f_near=m_ball.rest_yard>1;

		if(m_p_Map.m_f_near==false){
			// Only reached with rest_yard 0 or 1: 0 gives (512, 16384), 1 gives (1024, 8192).
			m_p_Map.CupIn_ChangeDifficult( 512*(m_ball.rest_yard+1), (1024*16)-((m_ball.rest_yard)*(1024*8))  );
		}else{
			m_p_Map.CupIn_ChangeDifficult(1024*4,1024*32);
		}

		// number of bounces so far
		int ct=0;

		m_max_height_pos[0].set(m_ball.now_pos.x,
								m_ball.now_pos.y,
								m_ball.now_pos.z);
		m_max_height_pos[1].set(m_ball.now_pos.x,
								m_ball.now_pos.y,
								m_ball.now_pos.z);

		m_ball_setcnt=1;
		while(true){
			// Stops at 79 so the finally block always has a free slot for the final entry; both
			// buffers need at least 80 entries.
			if(m_ball_setcnt>=79){
				break;
			}
			int f_bound=0;
			int touche=0;

			// Wind uses the previous entry's height; entry 0 is written before the loop.
			m_ball.MoveWind( m_ball_heibuf[m_ball_setcnt-1]);

			m_ball.Move();
			pos = m_ball.GetPos();
			pos_b = m_ball.GetBeforPos();

			if(m_p_Map.m_f_near==false && m_p_Map.Hata_GetDistance(pos.x,pos.z)>=90 && ( m_fly_flag & 4 ) == 0 ){
				m_p_Map.m_f_near=true;
			}

		    f_ct=m_p_Map.InputPolygonInfomation(pos.x,pos.z,true);
			land_type = m_p_Map.GetLand_Type();
            rest_y = m_p_Map.GetLand_Height( true );

			// ball stopped: rest on the ground or drop into the cup
		    if(      ( pos.x==pos_b.x )
		          && ( pos.y==pos_b.y )
				  && ( pos.z==pos_b.z )  )
			{
				// No movement: this slot is rewritten. Resting on land ends the flight; land type
				// 0 counts as the cup.
				m_ball_setcnt--;
				if( land_type!=0 ){
					pos.y=rest_y;
					break;
				}
				m_ball_flgbuf[m_ball_setcnt]=1;
				touche|=0x40000000;
				m_fly_flag |= 4;
				m_p_Map.m_f_cupin=true;
				pin_cup.set(pos.x,pos.y,pos.z);
				CVec3iUtil.Sub(pin_v, m_p_Map.Position_Hole(), pos);
			}

			if( !f_ct ){
				m_ball_flgbuf[m_ball_setcnt]=6;
				GolfBallFlying_PosInput_SetPos( m_ball_setcnt,pos,rest_y);
				m_ball_setcnt++;
				break;
			}

			if( ( m_fly_flag & 4 ) == 0 ){
				// Contact tests run pin, tee ball, obstacle, then terrain; the first hit wins.
				if( f_pin && ( touche & 0x70000000 ) == 0 ){
					touche = m_p_Map.PinHit_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
					if( ( touche & 0x70000000 ) != 0 ){
						m_ball_rotx_speed/=8;
					}
				}
				if( ( touche & 0x70000000 ) == 0 ){
					touche = m_p_Map.TeeBallHit_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
				}
				if( ( touche & 0x70000000 ) == 0 ){
					touche = m_p_Map.ObstacleHit_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
					if( ( touche & 0x70000000 ) != 0 ){
						m_f_niceshot=0;
					}
				}
			}

			if( ( touche & 0x70000000 ) == 0 ){
				touche = m_p_Map.Reflect_GetPos(pin_cup,pin_v,pin_ret,pos,pos_b);
				if(land_type==3){
					if( ( touche & 0x20000000 ) != 0 ){
						if(m_p_Map.m_f_near){
							m_ball.MoveGrass();
							pos = m_ball.GetPos();
							// Uses pin_c so the normal held in pin_v survives the second test.
							touche = m_p_Map.Reflect_GetPos(pin_cup,pin_c,pin_ret,pos,pos_b);
						}
					}else if( ( touche & 0x10000000 ) != 0 ){
						f_bound=1;
					}
				}
				if(m_p_Map.m_f_kururi && kururi_set==0){
					kururi_set=1;
					m_ball_flgbuf[m_ball_setcnt]=4;
				}
				if( ( touche & 0x4000000 ) != 0 ){
					m_ball_flgbuf[m_ball_setcnt]=1;
					touche|=0x40000000;
					m_fly_flag |= 4;
					m_p_Map.m_f_cupin=true;
				}
			}

			// contact: compute the new direction and speed of the ball
			if( ( touche & 0x70000000 ) != 0 ){
				Vector3D incidene_angle = m_ball.GetIncidenceAngle();
				rot.set(0,0,0);
				int velocity = m_ball.GetVelocity();
				if(land_type!=9){
					if(land_type==10){
						m_ball_flgbuf[m_ball_setcnt]=7;
					}
				}else{
					m_ball_flgbuf[m_ball_setcnt]=7;
				}
				pos.set(pin_cup.x,pin_cup.y,pin_cup.z);
				int speed;
				if( ( touche & 0x40000000 ) != 0 ){
					incidene_angle.set(pin_v.x,pin_v.y,pin_v.z);
					rot.x=0;
					rot.y=0;
					speed=204;
				}else{
					if( ( m_fly_flag & 4 ) != 0 ){
						pos = m_p_Map.Position_Hole();
						m_ball_setcnt = GolfBallFlying_PosInput_SetCupinInput(m_ball_setcnt,pos,pos.y);
						break;
					}
					if( velocity<=0 || incidene_angle.x==0 && incidene_angle.z==0 ){
						break;
					}
					incidene_angle.set(pin_v.x,pin_v.y,pin_v.z);
					rot.y=0;
					if( ( touche & 0x20000000 ) != 0 ){
						speed = m_ball.GetWintleV(incidene_angle,pin_ret[0],velocity);
						if(m_ball_rotx_speed!=0){
							if(m_f_backspin!=0){
								if(m_ball_rot_x>0){
									m_ball_rotx_speed=-m_ball_rotx_speed;
								}
								speed = m_ball.ChangeRot2V(speed,pin_v,m_ball_rotx_speed,m_shot_angle,incidene_angle);
							}
							m_ball_rotx_speed=0;
						}
					}else{
						if( ( m_fly_flag & 4 ) == 0 ){
							m_ball_rotx_speed = m_p_Map.Reflect_GetPos_Buoyancy(incidene_angle,m_ball_rotx_speed,pos.x,
									pos.z,m_ball.land_no);
						}else{
							m_ball_rotx_speed=0;
						}
						// power_adjust 4096 is 1.0. Topspin raises the rebound to 1.5, 1.25 or
						// 1.0625 by club; without a pin it stays at 1.0.
						pin_ret[0] = CFix12Util.Fix12Mul(pin_ret[0],power_adjust);
						speed = CFix12Util.Fix12Mul(velocity,pin_ret[0]);
						if(f_bound!=0){
							// 57344 is 14.0; clearing club_type makes the putter cap apply only on
							// the first bounce.
							if(club_type==18 && speed>57344){
								speed=57344;
								club_type=0;
							}
						}
					}
				}
				// m_max_height_pos[0] holds the peak before the first contact, [1] the peak
				// between the first and second.
				if(ct==0){
					m_max_height_pos[1].set(pos.x,pos.y,pos.z);
				}
				ct++;
				m_ball.SetShotParam(pos,speed,incidene_angle,rot,m_shot_aboutlong,0);
			}

			GolfBallFlying_PosInput_SetPos(m_ball_setcnt,pos,rest_y);
			if(ct==0){
				if(m_max_height_pos[0].y<pos.y){
					m_max_height_pos[0].set(pos.x,pos.y,pos.z);
					m_max_height_idx=m_ball_setcnt;
				}
			}else if(ct==1 && m_max_height_pos[1].y<pos.y){
				m_max_height_pos[1].set(pos.x,pos.y,pos.z);
			}
			m_ball_setcnt++;
		}

	} catch( Exception ee ){
		// Any exception ends the flight the same way as a full buffer: the ball is grounded at its
		// last position.
		f_debug = false;
	} finally{

		// close the trajectory buffer with the final position
		if(m_ball_setcnt>=79) m_ball_setcnt = 79;
		if(m_ball_setcnt==79){

			f_debug = false;
		}

		if(!f_debug){

			if(m_p_Map.InputPolygonInfomation(pos.x,pos.z,true)){
				land_type = m_p_Map.GetLand_Type();
				rest_y = m_p_Map.GetLand_Height( true );

			}
			// Rests the ball 12 above the ground; land type 0 sends it to the cup sequence.
			pos.y = rest_y+12;

			if(land_type==0){
				m_ball_setcnt = GolfBallFlying_PosInput_SetCupinInput(m_ball_setcnt,pos,rest_y);
			}
		}

		// Flag 5 marks the last entry.
		m_ball_flgbuf[m_ball_setcnt]=5;
		GolfBallFlying_PosInput_SetPos(m_ball_setcnt,pos,rest_y);
		m_ball_setcnt++;

		m_end_pos.set(pos.x,pos.y,pos.z);

		m_p_Map.Map_Create_Remove_Tree_Release();
	}
}


}
