import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CMapRead {

  public static final int EMap_SLOPE_X = 0;
  public static final int EMap_SLOPE_Z = 1;

  /**
   * Union of the five result bits below: FLAG (0x70000000, itself BOUND | ROLL | OBSTACLE) plus
   * END and CUPIN; Reflect_GetPos returns the cup result at once whenever any of these bits
   * remains set.
   */
  public static final int DEF_REFLECT_ALL = 0x7C000000;
  public static final int DEF_REFLECT_FLAG = 0x70000000; // 反射情報ﾌﾗｸﾞ
  public static final int DEF_REFLECT_BOUND = 0x10000000;
  public static final int DEF_REFLECT_ROLL = 0x20000000;
  public static final int DEF_REFLECT_OBSTACLE = 0x40000000;
  public static final int DEF_REFLECT_END = 0x08000000;
  public static final int DEF_REFLECT_CUPIN = 0x04000000;

  /**
   * Used twice: CupIn_GetPos ignores balls more than this far from the hole, and MapLimit_Out
   * keeps the ball this far back inside the limit line.
   */
  private static final int LIMIT_OFSET = 96;// マップ外になる際の値(1 = 1/2^12)
  /**
   * Ground tests subtract this from the ball's y to get the point touching the ground, and contact
   * points add it back.
   */
  public static final int BALL_OFSET = 12; // ｵﾌﾞｼﾞｪｸﾄ処理時の球半径
  public static final int BALL_SLOPEPOWER = 1024 * 3 * 2; // 6144
  /**
   * Compared with a squared xz distance, so obstacles farther than 384 (384 * 384 = 147456) from
   * the ball's old position are skipped before any exact test.
   */
  private static final long OBSTACLE_MAX_SIZE_Db = 147456L;

  /**
   * Subtracted from both tee marker heights once they have been placed on the ground at load.
   */
  private static final int TEEBALL_HEIGHT = 44;

  /**
   * Default cup-in speed threshold (m_in_speed_set); half of it is used as the downward speed and
   * the adress value when the ball drops in.
   */
  private static final int CUP_IN_SPEED = 1024;// ｶｯﾌﾟｲﾝ判定流れ速度(1 = 1/2^12)

  /***** 地面条件 *****/
  /*
   * 0:表面色 1:回転用 2:ﾎｰﾙ入り速度 3:影番号 4:接地時後退力 5:接地時難易度 6:衝撃時動力変化
   */
  private static final int MAPTYPE_bound_co = 0x0001;
  private static final int MAPTYPE_roll_co = 0x0002;
  private static final int MAPTYPE_rot_sub = 0x0004;
  /**
   * Seven values per land type, read as mapType_Info[land_type * 7 + column] with the ELANDTYPE
   * value as the row; 77 entries give eleven rows, one per type below ELANDTYPE_TYPEMAX. Columns
   * 0, 5 and 6 feed the GetLand_* getters, 1 and 2 the reflect results, 4 the buoyancy result.
   */
  private static final int[] mapType_Info = { 0, 2048, 3712, 256, 0, 4096, 4096,
      2, 3584, 3584, 256, 163840, 2048, 2457,
      0, 2048, 3276, 1024, 0, 2048, 4075,
      4, 2176, 3840, 1024, 0, 2048, 4096,
      2, 2048, 3072, 1024, 81920, 4096, 4096,
      1, 256, 512, 2048, 163840, 819, 3276,
      5, 3584, 4080, 256, 163840, 2048, 2457,
      3, 512, 2048, 2048, 245760, 614, 3358,
      0, 128, 128, 3584, 163840, 0, 2048,
      5, 3584, 4096, 2048, 245760, 1228, 3481,
      1, 256, 512, 2048, 163840, 1228, 3481 };
  /**
   * Index 1 is reported through adress after a side hit on an obstacle or tee marker, index 2
   * after a hit on an obstacle's box or top.
   */
  private static final int[] mapType_objInfo = { 0, 0x0C00, 0x0200 };
  /************************************************/

  private Vector3D m_holePos; // カップ座標
  /**
   * Stored relative to the hole's ground height m_holePos.y, so it can be negative for a cup whose
   * rim vertices lie below the hole point.
   */
  public int m_hole_height; // ホールのカップ位置の高さ(ワールド)
  private boolean m_f_ok; // データは有効ですか？
  /**
   * m_f_cupin makes Reflect_GetPos skip the cup test; m_f_hane is set by every rim bounce and then
   * blocks further rim bounces; m_f_kururi marks the rim-circling case. CupIn_ValueReset clears
   * all three.
   */
  public boolean m_f_cupin, m_f_kururi, m_f_hane;
  /**
   * When true, Reflect_GetPos adds a push down the slope to a rolling ball's velocity.
   */
  public boolean m_f_near;
  /**
   * m_in_speed_set is the horizontal speed below which a ball on the cup polygon drops in;
   * m_in_speed_sub is reported through adress when the ball slides over the cup.
   */
  private int m_in_speed_sub, m_in_speed_set; // カップイン判定用の速度
  /**
   * World-coordinate cache key for InputPolygonInfomation with sw true; starts at
   * Integer.MAX_VALUE so the first lookup never matches.
   */
  private int m_last_x, m_last_z; // 前回処理した座標
  private int m_map_x, m_map_z; // 地面を読み取る座標
  private int m_poly_no; // 読み込んだポリゴンの番号
  /**
   * Written by polygon_pointInside with the fan triangle that held the point, so
   * _dividePolygon_Triangle can skip its own search; reset to -1 before each lookup and after each
   * use.
   */
  private int m_poly_div_no; // 存在する分割面の番号(-1は存在しない)
  private int m_land_type; // 地面の条件
  private int m_land_height; // 地面の高さ
  private Vector3D m_land_nvec; // 地面の法線
  /**
   * oPos and pPos define the dividing line: Map_Create keeps only polygons with a vertex on its
   * negative side.
   */
  private Vector3D m_divide_oPos, m_divide_pPos; // 分割面(oPos：基準、pPos：方向)
  /**
   * With m_divide_oPos these form the triangle that decides which tee markers, pin and obstacles
   * are kept.
   */
  private Vector3D m_divide_mPos, m_divide_nPos; // 分割面(mPos：基準、nPos：方向)
  private boolean m_divide_flg; // 分割するか否かのフラグ
  private int m_l_mapY; // 前回判定時の地面の高さ(マップ座標)
  /**
   * Ground height minus ball-bottom height in map units from the last stored test: negative means
   * the ball was above the ground.
   */
  private int m_l_ratY; // 前回判定時の地面とボールの高さの差分

  public static final int ELANDTYPE_CUP = 0;
  public static final int ELANDTYPE_TEE_POS = 1;
  public static final int ELANDTYPE_GREEN = 3;
  public static final int ELANDTYPE_TEE = 4;

  public static final int ELANDTYPE_ROUGH = 5;
  public static final int ELANDTYPE_BUNKER = 7;
  public static final int ELANDTYPE_WATER = 8;

  public static final int ELANDTYPE_KABE = 9;
  public static final int ELANDTYPE_OB = 10;
  public static final int ELANDTYPE_TYPEMAX = 11;

  public static final int DEF_LIMITOUT_INSIDE = 0;
  public static final int DEF_LIMITOUT_LEFT = 1;
  public static final int DEF_LIMITOUT_RIGHT = 2;
  public static final int DEF_LIMITOUT_TOP = 4;
  public static final int DEF_LIMITOUT_BOTTOM = 8;

  public static final int DEF_OUT_DISTANCE = 128 * 1024;// マップ外にする際の距離(1 = 1/2^12)

  private static final int m_CUPCOVER_KAZU = 8; // ｶｯﾌﾟ穴を構成する頂点の数

  /**
   * Scratch ints for the loader: [1] carries the read offset through the sections, [2] holds
   * counts, [3] rounded buffer sizes, and [0] receives the vertex count; Set_Secure(0) clears all
   * four.
   */
  private int[] m_secure; // 一時使用データ
  private Vector3D[] m_pVertex; // 頂点データ
  private int m_mapChipX; // チップの横分割数

  private int m_scale; // マップの拡大率
  private int m_mirror_flg; // 左右逆なら-1、そうでなければ1
  /**
   * Used in place of << 12 when converting x, so the sign flips x at the same time as scaling it.
   */
  private int m_mirror_mul; // 左右逆なら-4096、そうでなければ4096
  private int m_mapMaxX, m_mapMaxY; // 最大座標値
  private int m_mapCenterX, m_mapCenterY; // マップ上での基準座標
  private int m_mapCenterX_w, m_mapCenterY_w; // ワールド空間での基準座標
  /**
   * Cell size of the top chip grid; each deeper tree level in _Map_GetChipNo quarters it.
   */
  private int m_cutSizeX, m_cutSizeY; // 分割マップのサイズ

  private Vector3D[] m_tee; // ティー位置(0:中点、1,2:両端)
  /**
   * [0] enables collision with marker 1 and [1] with marker 2; written by
   * Map_Create_Remove_TeeBall(num) at num - 1.
   */
  private boolean[] m_tee_flg;
  private boolean m_pin_flg;
  private int[] m_obst_kazu; // 障害物の数(0:ｵﾌﾞｼﾞｪｸﾄ、1:立方体)
  /**
   * One flag per obstacle, objects first and cubes after them, set by Map_Create_Remove_Tree.
   */
  private boolean[] m_obst_flg; // ｵﾌﾞｼﾞｪｸﾄの描き方を決めるフラグ
  private Vector3D[][] m_pObstPos; // 障害物の座標
  /**
   * ObstacleHit_GetPos tests only this list, so collisions stay off until GetObstaclePos or
   * Map_Create_Remove_Tree fills it, and after Map_Create_Remove_Tree_Release.
   */
  private Vector3D[] m_pObstPos_cl; // 当たり判定に使う障害物の座標(複製)

  private int m_ver_kazu; // 頂点数の数
  private int m_pol_kazu; // ポリゴンの数
  private int m_polDataSize; // ポリゴンデータ全体のサイズ
  private int m_mapDataSize; // マップ分割情報全体のサイズ
  /**
   * Each 16-bit entry is tagged by its top two bits: 0x8000 links to a child grid whose base is
   * the low 14 bits, 0xC000 points to a list of overlapping polygons, 0x0000 holds a polygon
   * number directly.
   */
  private short[] m_pMapData; // マップの分割情報
  /**
   * Offset of each polygon's record in m_pPolygon; a record is a vertex count followed by that
   * many vertex indices.
   */
  private short[] m_pPolAddr; // ポリゴンデータの先頭アドレス
  private short[] m_pFace_no; // ポリゴンの地面条件
  /**
   * The vertex count, except that a polygon with more than three vertices whose first vertex lies
   * inside the triangle of its next three is marked 1, which Map_Create splits into two triangles.
   */
  private short[] m_pPoly_type; // ポリゴンの詳細分類
  private short[] m_pPolygon; // ポリゴンデータ

  private int m_uvSize; // UV値の数
  /**
   * One unsigned byte per polygon corner, indexed by a running corner slot that counts every
   * vertex of every polygon in record order.
   */
  private int[] m_pUV_u; // U値
  private int[] m_pUV_v; // V値

  /**
   * Filled at load with up to eight cup vertices in world coordinates; Map_Position_HoleHeight
   * uses it once and then drops it.
   */
  private Vector3D[] m_pCupCover; // カップの頂点
  private int m_cupV_kazu; // カップ頂点の数

  /**
   * Scale between ball distances and world distances: ChangeBallDistance multiplies by it in fixed
   * point and ChangeDistanceBall divides.
   */
  private static final int m_GMP_MAPCHANGE_DISTANCE = 410;
  public static final int m_GMP_MAPGREEN_BAI = 256 * 4; // グリーンの処理の倍数
  private static final int m_GMP_MAPGREEN_MAPSIZE = 899;
  /**
   * Starts at 899 on each load and is reduced by 16 when the map is mirrored.
   */
  private int m_GMP_MapGreen_size; // グリーンの大きさ

  /**
   * Collision shape and scratch: m_radius_2 is the radius squared in fixed point, m_height the
   * cylinder top, m_addY the height subtracted from positions before a test; every collision
   * routine overwrites m_ans, m_pVect and m_aVect.
   */
  private int m_radius;
  private int m_radius_2;
  private int m_height;
  private int m_addY;
  private int m_ans;
  private Vector3D m_pVect;
  private Vector3D m_aVect;

  /**
   * CMapTable must run first because _Data_Reset and the tee flags use arrays it allocates.
   */
  public CMapRead() {
    CMapTable();
    CObstacleHit();
    m_holePos = new Vector3D();
    m_land_nvec = new Vector3D();
    m_tee_flg = new boolean[2];
    m_tee_flg[0] = m_tee_flg[1] = true;
    m_pin_flg = true;
    m_last_x = m_last_z = Integer.MAX_VALUE;
    _Data_Reset();
  }

  /**
   * Returns false so a failed lookup can end with return _Data_Reset(), leaving flat ground: type
   * 0, height 0 and an upward normal of 4096.
   */
  public boolean _Data_Reset() {
    m_land_nvec.set(0, 4096, 0);
    m_f_ok = false;
    m_map_x = m_map_z = m_poly_no = m_land_type = m_land_height = 0;
    return false;
  }

  /**
   * After a successful read the hole, still in map coordinates from the header, gets its ground
   * height and is moved to world coordinates; only then can Map_Position_HoleHeight compare it
   * with the world-space cup vertices. Returns false with the previous tables in place if the file
   * fails.
   */
  public boolean DataLoad(String sFileName, boolean l_isMirror) {

    if (!gmpRead_DataRead(sFileName, l_isMirror)) { // マップデータを一括して読み出す
      return false;
    }

    m_divide_flg = false;
    m_poly_div_no = -1;
    m_holePos.y = Map_GetHeight(m_holePos.x, m_holePos.z);
    ChangeWorldPos(m_holePos);
    m_hole_height = Map_Position_HoleHeight(m_holePos);

    return true;
  }

  // マップからワールドへ…拡大率を反映させるだけの値
  public int ChangeMapDistance(int l_dist) {
    return l_dist * m_scale;
  }

  // ボールからワールドへ
  public int ChangeBallDistance(int l_dist) {
    int l_trueDist = CFix12Util.Fix12Mul(l_dist, m_GMP_MAPCHANGE_DISTANCE);
    // A ball distance above 10 that rounds to zero is lifted to 1 so it never vanishes; inputs of
    // 10 or less may still give 0.
    if (l_trueDist == 0 && l_dist > 10) {
      // 0にはならないようにする
      l_trueDist = 1;
    }
    return l_trueDist;
  }

  // ワールドからボールへ
  public int ChangeDistanceBall(int l_dist) {
    return CFix12Util.Fix12Div(l_dist, m_GMP_MAPCHANGE_DISTANCE);
  }

  /**
   * With sw true, x and z are world coordinates, cached by m_last_x/m_last_z and converted (off
   * the map resets and fails); with sw false they are already map coordinates, cached by
   * m_map_x/m_map_z. A cache hit returns the previous m_f_ok without any lookup.
   */
  public boolean InputPolygonInfomation(int x, int z, boolean sw) {

    if (sw) {
      if (m_last_x == x && m_last_z == z) {
        return m_f_ok;
      }
    } else {
      if (m_map_x == x && m_map_z == z) {
        return m_f_ok;
      }
    }

    short[] aFacePos = new short[4]; // 法線を計算するための頂点情報
    Vector3D posTmp = new Vector3D(x, 0, z);
    int sim_chk, sim_add;
    int count;

    if (sw == true) {
      m_last_x = x;
      m_last_z = z;
      if (ChangeMapPos(posTmp) != 0) {
        return _Data_Reset(); // 範囲外
      }
    }

    m_map_x = posTmp.x;
    m_map_z = posTmp.z;
    // When no polygon lies under the point, x is moved toward the map's middle in steps of 2048,
    // left half rightward and right half leftward, for up to 24 lookups (offsets 0 to 47104); z
    // never changes, and the moved x becomes the new m_map_x.
    sim_add = (m_map_x < (m_mapMaxX / 2)) ? 1024 * 2 : -1024 * 2;
    sim_chk = m_map_x;

    // ポリゴンが見つかるまでマップ中央方向へずらして探す
    for (count = 0; count < 12 * 2; count++) {
      m_poly_no = Map_GetPolygonIndex(m_map_x, m_map_z, 0);
      if (m_poly_no >= 0) {
        break;
      }
      sim_chk += sim_add;
      m_map_x = sim_chk;
    }

    if (m_poly_no < 0) {
      return _Data_Reset(); // 範囲外
    }

    // A land type outside 0 to ELANDTYPE_TYPEMAX - 1 would index past mapType_Info's rows, so it
    // is treated as no ground.
    m_land_type = m_pFace_no[m_poly_no];
    if (m_land_type < 0) {
      return _Data_Reset();
    }
    if (m_land_type >= ELANDTYPE_TYPEMAX) {
      return _Data_Reset();
    }

    // 頂点データへの変換
    _SearchTriangle_Diverge(aFacePos, null, m_poly_no, m_map_x, m_map_z);
    // Height and normal both come from the single triangle just picked out of the polygon, reusing
    // the fan index left by the polygon search.
    m_land_height = Map_GetHeight(aFacePos, m_map_x, m_map_z);
    m_land_nvec = Map_GetNVector(aFacePos); // 法線を求める

    m_f_ok = true;
    return true;
  }

  public int GetLand_PolygonNo() {
    return m_poly_no;
  }

  public int GetLand_Type() {
    return m_land_type;
  }

  public int GetLand_Type(Vector3D pos) {
    // Works on a copy so the caller's position is not converted, and leaves the cached land fields
    // untouched.
    Vector3D vect = new Vector3D(pos.x, pos.y, pos.z);

    // Off the map, or where no polygon is found, this returns 0, the same value as ELANDTYPE_CUP.
    if (ChangeMapPos(vect) != 0) {
      return 0;
    }

    int nPolyNo = Map_GetPolygonIndex(vect.x, vect.z, 0);
    if (nPolyNo < 0) {
      return 0;
    }
    return m_pFace_no[nPolyNo];
  }

  public int GetLand_BmpNo(int land_type) {
    if (land_type > ELANDTYPE_TYPEMAX)
      return 0;
    return mapType_Info[land_type * 7 + 0];
  }

  // 接地時の難易度
  public int GetLand_Difficult(int land_type) {
    if (land_type > ELANDTYPE_TYPEMAX)
      return 0;
    return mapType_Info[land_type * 7 + 5];
  }

  // 動力変化率
  public int GetLand_PowerRate(int land_type) {
    if (land_type > ELANDTYPE_TYPEMAX)
      return 0;
    return mapType_Info[land_type * 7 + 6];
  }

  // x方向とz方向の傾きの割合
  public int GetLand_SlopeRate(Vector3D l_vect, int l_angle) {
    // Rotates the caller's l_vect in place about Y by l_angle, then sums the recentred side-tilt
    // and forward-tilt angles and clamps the total to plus or minus 512.
    int l_result;
    CVec3iUtil.Vector_RotateY(l_vect, l_angle);
    l_result = GetLand_SlopeRate_Calculate(l_vect.y, -l_vect.x);
    l_result += GetLand_SlopeRate_Calculate(l_vect.y, l_vect.z);
    if (l_result > 4096 / 8) {
      l_result = 4096 / 8;
    }
    if (l_result < -4096 / 8) {
      l_result = -4096 / 8;
    }
    return l_result;
  }

  /**
   * Angles above half a turn are moved into the negative range before being multiplied by four;
   * for example 4000 becomes -96 and then -384.
   */
  private int GetLand_SlopeRate_Calculate(int l_x, int l_y) {
    int l_result = CVec3iUtil.atan2(l_x, l_y);
    if (l_result > (4096 / 2)) {
      l_result -= 4096;
    }
    l_result <<= 2;
    return l_result;
  }

  /**
   * Angles past half a turn are mirrored (4096 - a), so the result lies between 0 and 2048; any
   * mode other than the two slope constants gives 0.
   */
  public int GetLand_SlopeAngle(Vector3D l_nVect, int l_mode) {
    int l_x, l_y;
    switch (l_mode) {
    case EMap_SLOPE_X:
      l_x = l_nVect.x;
      l_y = l_nVect.y;
      break;
    case EMap_SLOPE_Z:
      l_x = l_nVect.z;
      l_y = l_nVect.y;
      break;
    default:
      return 0;
    }

    int l_result = CVec3iUtil.atan2(l_y, l_x);
    if (l_result > 2048) {
      l_result = 4096 - l_result;
    }
    return l_result;
  }

  /**
   * The cached height is in map units; sw converts it to world units with the map scale.
   */
  public int GetLand_Height(boolean sw) {
    int result = m_land_height;
    if (sw) {
      result = ChangeWorldPos_y(result);
    }
    return result;
  }

  /**
   * Looks the ground up afresh without touching the cache; off the map, or where no polygon is
   * found, it gives 0.
   */
  public int GetLand_Height(Vector3D pos) {
    Vector3D vect = new Vector3D(pos.x, pos.y, pos.z);
    if (ChangeMapPos(vect) != 0) {
      return 0;
    }

    vect.y = Map_GetHeight(vect.x, vect.z);
    return ChangeWorldPos_y(vect.y);
  }

  public Vector3D GetLand_nVect() {
    return new Vector3D(m_land_nvec.x, m_land_nvec.y, m_land_nvec.z);
  }

  public Vector3D GetLand_nVect(Vector3D pos) {
    Vector3D vect = new Vector3D(pos.x, pos.y, pos.z);

    // Off the map an upward normal is returned rather than a failure.
    if (ChangeMapPos(vect) != 0) {
      return new Vector3D(0, 4096, 0);
    }

    return Map_GetNVector(vect.x, vect.z);
  }

  /**
   * Returns the horizontal step (x, z) with y set to the height change across the triangle under
   * pos; off the map the step stays flat.
   */
  public Vector3D GetLand_Gradient(Vector3D pos, int x, int z) {
    Vector3D vect = new Vector3D(pos.x, pos.y, pos.z);

    if (ChangeMapPos(vect) != 0) {
      return new Vector3D(x, 0, z);
    }

    return Map_GetGradient(vect.x, vect.z, x, z);
  }

  public Vector3D GetLand_Gradient_nVect(Vector3D land_nvec, int x, int z) {
    Vector3D ret = new Vector3D(x, 0, z);

    // Solves n · (x, y, z) = 0 for y, so the step lies in the plane; a flat normal (0, 4096, 0)
    // gives y = 0, and a normal with y = 0 leaves y at 0.
    if (land_nvec.y != 0) {
      ret.y -= CFix12Util.Fix12Mul(land_nvec.x, x);
      ret.y -= CFix12Util.Fix12Mul(land_nvec.z, z);

      ret.y = CFix12Util.Fix12Div(ret.y, land_nvec.y);
    }
    return ret;
  }

  // 描画やＣＯＭなどで使用する局所的な障害物の座標を設定する
  public Vector3D[] GetObstaclePos() {
    // Objects are copied first and cubes after them: the second loop keeps counting i on from
    // where the first stopped. The copies become the list ObstacleHit_GetPos tests.
    m_pObstPos_cl = new Vector3D[m_obst_kazu[0] + m_obst_kazu[1]];
    int i, i2;
    for (i = 0; i < m_obst_kazu[0]; i++) {
      m_pObstPos_cl[i] = CVec3iUtil.NewV(m_pObstPos[0][i]);
    }
    for (i2 = 0; i2 < m_obst_kazu[1]; i2++) {
      m_pObstPos_cl[i] = CVec3iUtil.NewV(m_pObstPos[1][i2]);
      i++;
    }
    return m_pObstPos_cl;
  }

  // 地面との反射位置を求める
  public int Reflect_GetPos(Vector3D l_verge, Vector3D l_vec, int[] infoNo,
      Vector3D nowPos, Vector3D oldPos) {

    // Returns DEF_REFLECT bits with the ground gap in the low bits, sets l_verge to the contact
    // point and l_vec to the new velocity, and puts a mapType_Info value in infoNo[0]; nowPos and
    // oldPos are world positions of this and the previous frame.
    Vector3D posInfo = new Vector3D(nowPos.x, nowPos.y, nowPos.z);
    Vector3D l_linePos = new Vector3D();
    int l_mapY, l_ok, l_type;
    int l_above = 0;
    int[] l_infoNo = new int[1];
    Vector3D l_power = new Vector3D(0, 4096, 0);

    // A cup result other than END is final; END moves the test point to the edge point found by
    // the cup code and continues with the ground test from there.
    if (!m_f_cupin) {
      l_ok = CupIn_GetPos(l_verge, l_vec, infoNo, posInfo, oldPos);
      if ((l_ok & DEF_REFLECT_END) != 0) {
        posInfo.set(l_verge.x, l_verge.y, l_verge.z);
        l_ok &= ~DEF_REFLECT_END;
      }
      if ((l_ok & DEF_REFLECT_ALL) != 0) {
        return l_ok;
      }
    }

    // l_ok is ground height minus ball-bottom height in map units and l_linePos the ball bottom in
    // map coordinates; the call also refreshes the cached land fields at that point.
    l_ok = Reflect_GetPos_BallHeight(posInfo, 0, l_linePos, l_infoNo);
    l_mapY = l_infoNo[0];

    // Ball still above the ground: the gap is stored for the next frame and returned with the top
    // byte cleared, so no DEF_REFLECT bit is set.
    if (l_ok < 0) {
      Reflect_GetPos_SetLastValue(l_mapY, l_ok);
      return (l_ok & 0x00FFFFFF);
    }

    // The old position is lowered and converted the same way as l_linePos so both ends of the
    // interpolation below share map space; its off-map flags are ignored.
    Vector3D l_oldPos = new Vector3D(oldPos.x, oldPos.y - BALL_OFSET, oldPos.z);
    ChangeMapPos(l_oldPos);

    int l_lastRat = m_l_ratY;
    // The ball was not above the ground last frame either, so it is rolling: it is snapped onto
    // the ground and its velocity rebuilt from the snapped move. m_l_ratY starts at 0, so a first
    // contact with no stored negative gap also takes this branch.
    if (l_lastRat >= 0) {
      l_verge.x = posInfo.x;
      l_verge.y = ChangeWorldPos_y(l_mapY) + BALL_OFSET;
      l_verge.z = posInfo.z;
      InputPolygonInfomation(posInfo.x, posInfo.z, true);
      l_type = GetLand_Type();
      l_power = GetLand_nVect();
      // l_vec becomes the move from the old position to the snapped position.
      CVec3iUtil.Sub(l_vec, l_verge, oldPos);
      CVec3iUtil.Mul(l_vec, l_vec, 4096);

      if (l_type == ELANDTYPE_KABE && l_verge.y > nowPos.y) {
        posInfo.set(nowPos.x, nowPos.y, nowPos.z);
      }
      // The gradient is taken along the normal's own horizontal direction, made unit length and
      // scaled to BALL_SLOPEPOWER, so the push points downhill with a fixed size.
      if (m_f_near) {
        l_power = GetLand_Gradient_nVect(l_power, 256 * l_power.x,
            256 * l_power.z);
        CVec3iUtil.VectorUnit(l_power);
        l_power.x = CFix12Util.Fix12Mul(l_power.x, BALL_SLOPEPOWER);
        l_power.y = CFix12Util.Fix12Mul(l_power.y, BALL_SLOPEPOWER);
        l_power.z = CFix12Util.Fix12Mul(l_power.z, BALL_SLOPEPOWER);
        CVec3iUtil.Add(l_vec, l_vec, l_power);
      }

      // A small downward pull of 256 is added each rolling frame.
      l_vec.y -= 256;
      // Rolling reports column 2 of the land row; a bounce below reports column 1.
      infoNo[0] = mapType_Info[l_type * 7 + 2];

      Reflect_GetPos_SetLastValue(l_mapY, l_ok);
      return l_ok | DEF_REFLECT_ROLL;
    }

    // The ball crossed the ground this frame: it was -l_lastRat above and is l_ok below. The
    // contact lies l_above / (l_above + l_ok) of the way along. Example: 300 above and 100 below
    // gives 300/400, i.e. 3072.
    l_above = 0 - l_lastRat;
    // l_verge becomes the contact point between the two map-space positions; it is still in map
    // coordinates, hence the lookup with sw false.
    CVec3iUtil.Vector_DivideRatio(l_verge, l_oldPos, l_linePos,
        CFix12Util.Fix12Div(l_above, l_above + l_ok));
    InputPolygonInfomation(l_verge.x, l_verge.z, false);

    l_type = GetLand_Type();
    l_verge.y = GetLand_Height(false);
    l_power = GetLand_nVect();
    ChangeWorldPos(l_verge);
    l_verge.y += BALL_OFSET;
    // The contact height is taken from the cache filled by the lookup just above, then the point
    // goes to world space and is raised by the ball offset.
    infoNo[0] = mapType_Info[l_type * 7 + 1];

    Reflect_GetAngle(l_vec, l_power, posInfo, oldPos);
    // The stored gap is measured again at the contact point, so the next frame compares against
    // the bounce position.
    Reflect_GetPos_SetLastValue(l_verge);
    return l_ok | DEF_REFLECT_BOUND;
  }

  // ワールドの位置から高さを求める
  public int Reflect_GetPos_BallHeight(Vector3D l_now, int l_offset,
      Vector3D l_save, int[] l_saveMapY) {
    // Null outputs are replaced by locals, so callers that only want the gap can pass null.
    if (l_save == null) {
      l_save = new Vector3D();
    }
    if (l_saveMapY == null) {
      l_saveMapY = new int[1];
    }

    // The ball-bottom point is converted to map space in l_save; off-map flags are ignored, and
    // when no polygon is found the reset height 0 is used.
    l_save.set(l_now.x, (l_now.y + l_offset) - BALL_OFSET, l_now.z);
    ChangeMapPos(l_save);
    InputPolygonInfomation(l_save.x, l_save.z, false);
    l_saveMapY[0] = GetLand_Height(false);

    // Positive means the ball bottom is below the ground, negative above it.
    return l_saveMapY[0] - l_save.y;
  }

  /**
   * Stores the map ground height and gap for the next Reflect_GetPos call.
   */
  public void Reflect_GetPos_SetLastValue(int l_mapY, int l_ok) {
    m_l_mapY = l_mapY;
    m_l_ratY = l_ok;
  }

  /**
   * Recomputes both stored values by testing the ground at l_pos.
   */
  public void Reflect_GetPos_SetLastValue(Vector3D l_pos) {
    int[] l_mapY = new int[1];
    m_l_ratY = Reflect_GetPos_BallHeight(l_pos, 0, null, l_mapY);
    m_l_mapY = l_mapY[0];
  }

  /**
   * Refreshes the cache at world (l_x, l_z), replaces l_vec with its unit direction plus a push
   * along the ground normal, and returns l_brad reduced toward zero; l_vec's original length is
   * not kept.
   */
  public int Reflect_GetPos_Buoyancy(Vector3D l_vec, int l_brad, int l_x,
      int l_z, int l_info) {
    InputPolygonInfomation(l_x, l_z, true);
    int l_type = GetLand_Type(); // 複数回参照するもの
    Vector3D l_power = GetLand_nVect();
    Vector3D l_nVec = new Vector3D(l_vec.x, l_vec.y, l_vec.z);
    CVec3iUtil.VectorUnit(l_nVec);

    // Minus the dot product (Vector_Naiseki) of the unit velocity and the normal; a velocity along
    // the normal gives -4096.
    int l_dirty = -CVec3iUtil.Vector_Naiseki(l_nVec, l_power);
    int l_area = 4096 - -l_dirty;
    if (l_area < 0) {
      l_area = 0;
    }
    // l_area is 4096 minus the dot product, floored at 0, so it is 0 for motion along the normal
    // and largest for motion against it; the product feeds the reduction of the return value.
    int l_tempY = l_area * 33;

    // The normal push scales with the dot term, with l_brad / 200 and with 4096 minus column 1 of
    // the land row; 256 is subtracted, and a positive result is halved.
    int l_gap = CFix12Util.Fix12Mul(l_dirty, CFix12Util.Fix12Mul(l_brad / 200,
        4096 - mapType_Info[l_type * 7 + 1]) / 4) - 256;

    if (l_gap > 0) {
      l_gap /= 2;
    }
    l_power.x = CFix12Util.Fix12Mul(l_power.x, l_gap);
    l_power.y = CFix12Util.Fix12Mul(l_power.y, l_gap);
    l_power.z = CFix12Util.Fix12Mul(l_power.z, l_gap);

    CVec3iUtil.Add(l_vec, l_nVec, l_power);
    // l_brad is kept at 14/16 on the green and 8/16 elsewhere, then reduced toward zero by column
    // 4 of row l_info plus l_tempY, never past zero. For l_brad 1600 off the green: 800; with
    // l_info 0 (column 4 is 0) and motion along the normal (l_tempY 0) it stays 800, while l_info
    // 1 (column 4 is 163840) gives 0.
    l_dirty = l_brad * ((l_type == ELANDTYPE_GREEN) ? 14 : 8);
    l_dirty /= 16;

    if (l_dirty > 0) {
      l_dirty = l_dirty - mapType_Info[l_info * 7 + 4] - l_tempY;
      if (l_dirty < 0) {
        l_dirty = 0;
      }
    } else if (l_dirty < 0) {
      l_dirty = l_dirty + mapType_Info[l_info * 7 + 4] + l_tempY;
      if (l_dirty > 0) {
        l_dirty = 0;
      }
    }

    return l_dirty;
  }

  public void Reflect_GetAngle(Vector3D l_result, Vector3D l_nVect,
      Vector3D posNow, Vector3D posLast) {
    // Turns this frame's movement, reversed, half a turn (2048) about the normal: the movement
    // reflected off the surface, written to l_result.
    Vector3D l_flow = CVec3iUtil.Sub(posLast, posNow);
    CVec3iUtil.Vector_RotateVector(l_flow, l_nVect, 4096 / 2);
    l_result.set(l_flow.x, l_flow.y, l_flow.z);
  }

  /**
   * Tests the obstacles in list order and returns the first nonzero result; with no list there is
   * no collision.
   */
  public int ObstacleHit_GetPos(Vector3D l_verge, Vector3D l_vec, int[] adress,
      Vector3D l_now, Vector3D l_old) {
    if (m_pObstPos_cl == null) {
      return 0;
    }

    for (int count = 0; count < m_pObstPos_cl.length; count++) {
      int l_result = _ObstacleHit_Search(l_verge, l_vec, adress, l_now, l_old,
          m_pObstPos_cl[count]);
      if (l_result != 0) {
        return l_result;
      }
    }
    return 0;
  }

  /**
   * Three tests, in order: the tall cylinder for a side hit, the wider cylinder for a box hit,
   * then a sphere for a fall from above; the first that hits sets l_verge, l_vec and adress[0].
   */
  private int _ObstacleHit_Search(Vector3D l_verge, Vector3D l_vec, int[] adress,
      Vector3D l_now, Vector3D l_old, Vector3D l_objPos) {

    // 始めに当たりの範囲を判定しておく
    Vector3D l_oldVec = CVec3iUtil.Sub(l_old, l_objPos);
    // Coarse xz rejection using the old position only, before any scaling.
    if ((l_oldVec.x * l_oldVec.x + l_oldVec.z * l_oldVec.z) > OBSTACLE_MAX_SIZE_Db) {
      return 0;
    }

    Vector3D l_nVect = CVec3iUtil.Sub(l_now, l_objPos);

    // Both ends are taken relative to the obstacle and scaled to map units, so the obstacle's base
    // sits at the origin for the shape tests.
    ChangeMapPos_bai(l_oldVec);
    ChangeMapPos_bai(l_nVect);

    // Starting from all bits, the mask below leaves exactly the one bit of the kind of hit.
    int l_result = DEF_REFLECT_ALL;
    SetParameters(10752, 69632, 0);
    // On a side hit the normal is the horizontal direction from the cylinder axis to the hit
    // point, and the hit point is converted back to world space and offset by the obstacle
    // position.
    if ((CollisionCylinderToLine(l_verge, l_oldVec, l_nVect))) {
      l_nVect.set(l_verge.x, l_verge.y, l_verge.z);
      l_nVect.y = 0;
      Reflect_GetAngle(l_vec, l_nVect, l_now, l_old);

      ChangeWorldPos_bai(l_verge);
      CVec3iUtil.Add(l_verge, l_verge, l_objPos);
      l_result &= DEF_REFLECT_BOUND;
      adress[0] = mapType_objInfo[1];
    } else {
      // 立方体に対する当たり判定の処理
      SetParameters(4096 * 4, 55296, 4096 * 4);
      // A box hit sends the ball straight up and leaves it at its current position.
      if ((CollisionCylinderToLine(l_verge, l_oldVec, l_nVect))) {
        l_vec.set(0, 4096, 0);
        l_verge.set(l_now.x, l_now.y, l_now.z);

        l_result &= DEF_REFLECT_OBSTACLE;
        adress[0] = mapType_objInfo[2];
      } else {
        // 上から落ちた時
        SetParameters(4096 * 3, 0, 71680);
        // A hit on the sphere above the obstacle sends the ball straight down from its current
        // position.
        if ((SphereToLine(l_verge, l_oldVec, l_nVect))) {
          l_vec.set(0, -4096, 0);
          l_verge.set(l_now.x, l_now.y, l_now.z);

          l_result &= DEF_REFLECT_OBSTACLE;
          adress[0] = mapType_objInfo[2];
        } else {
          l_result = 0;
        }
      }
    }
    return l_result;
  }

  // ティーマーカーとボールの当たり判定
  public int TeeBallHit_GetPos(Vector3D l_verge, Vector3D l_vec, int[] adress,
      Vector3D l_now, Vector3D l_old) {

    // The ball's x times m_mirror_flg is compared with the midpoint's x: greater picks marker 1,
    // enabled by m_tee_flg[0], otherwise marker 2, enabled by m_tee_flg[1]; a disabled marker
    // means no hit.
    Vector3D l_tee;
    if (l_now.x * m_mirror_flg > m_tee[0].x) {
      if (m_tee_flg[0]) {
        l_tee = new Vector3D(m_tee[1].x, m_tee[1].y, m_tee[1].z);
      } else {
        return 0;
      }
    } else {
      if (m_tee_flg[1]) {
        l_tee = new Vector3D(m_tee[2].x, m_tee[2].y, m_tee[2].z);
      } else {
        return 0;
      }
    }
    // The marker's base is raised by 8 before the shape test.
    l_tee.y = l_tee.y + 8;

    Vector3D l_oldVec = CVec3iUtil.Sub(l_old, l_tee);
    Vector3D l_nVect = CVec3iUtil.Sub(l_now, l_tee);
    ChangeMapPos_bai(l_oldVec);
    ChangeMapPos_bai(l_nVect);
    int l_result = DEF_REFLECT_BOUND;
    // Radius 5632 and height 8192 in map units around the raised marker base; a side hit reflects
    // about the horizontal normal from the axis.
    SetParameters(5632, 8192, 0);

    if ((CollisionCylinderToLine(l_verge, l_oldVec, l_nVect))) {
      l_nVect.set(l_verge.x, l_verge.y, l_verge.z);
      l_nVect.y = 0;
      Reflect_GetAngle(l_vec, l_nVect, l_now, l_old);
      ChangeWorldPos_bai(l_verge);
      CVec3iUtil.Add(l_verge, l_verge, l_tee);
      adress[0] = mapType_objInfo[1];
    } else {
      l_result = 0;
    }
    return l_result;
  }

  // カップイン関連の値を初期化
  public void CupIn_ValueReset() {
    // Besides the cup flags this re-enables both tee markers and the pin, which
    // Map_Create_Remove_TeeBall and Map_Create_Remove_Pin may have turned off.
    m_f_cupin = m_f_kururi = m_f_hane = false;
    m_tee_flg[0] = m_tee_flg[1] = true;
    m_pin_flg = true;
    // Row 0 (ELANDTYPE_CUP), column 2 of the land table.
    m_in_speed_sub = mapType_Info[2];
    m_in_speed_set = CUP_IN_SPEED;
  }

  // ｶｯﾌﾟの難易度変化
  public void CupIn_ChangeDifficult(int sub, int set) {
    // sub is capped and set floored at 4096, so with 4096 as one the slide value can only shrink
    // and the threshold only grow; repeated calls compound until CupIn_ValueReset.
    if (sub > 4096) {
      sub = 4096;
    }
    if (set < 4096) {
      set = 4096;
    }
    m_in_speed_sub = CFix12Util.Fix12Mul(m_in_speed_sub, sub);
    m_in_speed_set = CFix12Util.Fix12Mul(m_in_speed_set, set);
  }

  // カップ付近でのボールの挙動
  public int CupIn_GetPos(Vector3D l_verge, Vector3D l_vec, int[] adress,
      Vector3D stock_pos, Vector3D oldPos) {
    /* 範囲外処理 */
    if (stock_pos.y - m_holePos.y > (m_hole_height + 16)) {
      // Too high above the cup rim level (hole height plus m_hole_height plus 16) for any cup
      // handling.
      return 0;
    }
    if (Hata_GetDistance(stock_pos.x, stock_pos.z) > LIMIT_OFSET) {
      return 0;
    }

    // Horizontal move of this frame, scaled to map units; its length is the speed compared with
    // the thresholds below.
    Vector3D l_saveVec = CVec3iUtil.Sub(stock_pos, oldPos);
    l_saveVec.y = 0;
    ChangeMapPos_bai(l_saveVec);
    int l_stcekTemp = CFix12Util.Fix12VecNorm(l_saveVec); // 移動速度

    // Refreshes the cache at the ball's world position to see whether it is over the cup polygon.
    InputPolygonInfomation(stock_pos.x, stock_pos.z, true);
    int l_pTemp = GetLand_Type();

    if (l_pTemp == ELANDTYPE_CUP) {
      // Slow enough on the cup polygon: the ball heads from its old position toward the hole
      // centre, drops at -512, and DEF_REFLECT_CUPIN is returned.
      if (l_stcekTemp < m_in_speed_set) {
        // カップインさせる
        l_vec.set(m_holePos.x - oldPos.x, 0, m_holePos.z - oldPos.z);
        CVec3iUtil.VectorUnit(l_vec);
        l_vec.y = (-CUP_IN_SPEED) >> 1;
        l_verge.set(stock_pos.x, stock_pos.y, stock_pos.z);
        adress[0] = CUP_IN_SPEED >> 1;
        return DEF_REFLECT_CUPIN;
      }
      // Too fast on the cup polygon: the slide or edge handling in CupIn_GetPos_Revise decides.
      return CupIn_GetPos_Revise(l_verge, l_vec, adress, stock_pos, oldPos);
    }

    // Both positions are taken relative to the hole and scaled, so the cup rim becomes a circle of
    // radius 4096 around the origin.
    Vector3D l_holeVec = CVec3iUtil.Sub(stock_pos, m_holePos);
    ChangeMapPos_bai(l_holeVec);
    Vector3D l_oldVec = CVec3iUtil.Sub(oldPos, m_holePos);
    ChangeMapPos_bai(l_oldVec);

    SetParameters(4096 * 1, 0, 0);
    Vector3D l_posVec = new Vector3D();
    // The segment runs from the current position back toward the old one; a hit needs the current
    // position outside the circle, and gives the first rim point in l_saveVec and the far one in
    // l_posVec.
    if (!CircleToLine(l_saveVec, l_posVec, l_holeVec, l_oldVec)) {
      return 0;
    }

    Vector3D l_nVect = new Vector3D(-l_saveVec.x, 0, -l_saveVec.z);
    // Length of the chord the path cuts through the rim circle; a short chord means the path only
    // grazes the rim.
    l_pTemp = CFix12Util.Fix12VecNorm(CVec3iUtil.Sub(l_saveVec, l_posVec));

    // l_verge is written here, before the m_f_hane test, so it is changed even when that test
    // returns 0.
    ChangeWorldPos_bai(l_saveVec);
    CVec3iUtil.Add(l_verge, l_saveVec, m_holePos);
    l_verge.y = m_holePos.y + m_hole_height;

    l_holeVec.set(stock_pos.x, 0, stock_pos.z);
    l_oldVec.set(oldPos.x, 0, oldPos.z);

    if (m_f_hane) {
      return 0;
    }

    // A grazing path (chord under 5632) at a speed above 1536 makes the ball circle the rim: its
    // horizontal move is reflected about the normal toward the centre.
    if ((l_pTemp < 4096 + 1024 + 512) && (l_stcekTemp > 1024 + 512)) {
      // カップの縁を回る処理に入る
      Reflect_GetAngle(l_vec, l_nVect, l_holeVec, l_oldVec);
      l_vec.y = 0;
      adress[0] = 4096 * 3 / 4;
      m_f_kururi = true;
      m_f_hane = true;
      return DEF_REFLECT_BOUND;
    }

    // Fast but not grazing: a move more than 120 degrees from the inward normal (cosine below
    // -1/2) keeps its direction, otherwise it is reflected; a slow ball is sent toward the centre
    // with a smaller adress value.
    if (l_stcekTemp > 1024 + 512) {
      Vector3D l_flow = CVec3iUtil.Sub(l_holeVec, l_oldVec);
      if (CVec3iUtil.Vector_Cos(l_flow, l_nVect) < -4096 / 2) {
        l_vec.set(l_flow.x, l_flow.y, l_flow.z);
      } else {
        Reflect_GetAngle(l_vec, l_nVect, l_holeVec, l_oldVec);
      }
      adress[0] = 4096 * 3 / 4;
    } else {
      l_vec.set(l_nVect.x, l_nVect.y, l_nVect.z);
      adress[0] = 4096 / 2;
    }
    CVec3iUtil.VectorUnit(l_vec);
    // Every such rim bounce ends with a unit horizontal direction and an upward y of 12288.
    l_vec.y = 4096 * 3;
    m_f_hane = true;
    return DEF_REFLECT_BOUND;
  }

  // カップの半径を越えた際の動き
  private int CupIn_GetPos_Revise(Vector3D l_verge, Vector3D l_vec,
      int[] adress, Vector3D l_now, Vector3D l_old) {
    // Handles a ball on the cup polygon that is too fast to drop in: if the old position was on
    // the cup or not above the ground, the ball slides across at rim height; otherwise the rim
    // entry point is returned with DEF_REFLECT_END.
    int l_result;

    // An old position on the cup polygon counts as level with the rim unless it is higher than the
    // rim plus the ball offset.
    if (GetLand_Type(l_old) == ELANDTYPE_CUP) {
      if (l_old.y - m_holePos.y > (m_hole_height + BALL_OFSET)) {
        return 0; // 位置が違いすぎる
      }
      l_result = 0;
    } else {
      // For other old positions the ground gap is used: 0 or more means the old position was not
      // above the ground.
      l_result = Reflect_GetPos_BallHeight(l_old, 0, new Vector3D(), null);
    }

    if (l_result >= 0) {
      // Slide: current position at rim height, horizontal move as velocity, and the adjustable
      // m_in_speed_sub as the adress value.
      l_verge.set(l_now.x, l_now.y, l_now.z);
      l_verge.y = m_holePos.y + m_hole_height;
      CVec3iUtil.Sub(l_vec, l_verge, l_old);
      l_vec.y = 0;
      adress[0] = m_in_speed_sub;

      return DEF_REFLECT_BOUND;
    }

    Vector3D l_verge2 = new Vector3D();
    Vector3D l_holePos = CVec3iUtil.Sub(l_now, m_holePos);
    ChangeMapPos_bai(l_holePos);
    Vector3D l_oldPos = CVec3iUtil.Sub(l_old, m_holePos);
    ChangeMapPos_bai(l_oldPos);

    // The old position was above the ground, so the path from old to current is intersected with
    // the rim circle; an old position already inside the circle gives no entry point and 0.
    SetParameters(4096 * 1, 0, 0);

    if (!CircleToLine(l_verge2, null, l_oldPos, l_holePos)) {
      return 0;
    }

    ChangeWorldPos_bai(l_verge2);
    CVec3iUtil.Add(l_verge, l_verge2, m_holePos);

    // Reflect_GetPos continues its ground test from the l_verge written here.
    return DEF_REFLECT_END;
  }

  // ｸﾞﾘｰﾝ距離変換
  public int Green_GetGreenRange(int l_dist) {
    // Distances inside the green size are scaled by 1024/4096, the rest are added unscaled. Taking
    // Fix12Mul as a product over 4096, with size 899: 400 becomes 100, and 1000 becomes 101 plus
    // about 224, so about 325.
    if (l_dist < m_GMP_MapGreen_size) {
      l_dist = CFix12Util.Fix12Mul(l_dist, m_GMP_MAPGREEN_BAI);
    } else {
      l_dist -= m_GMP_MapGreen_size;
      l_dist += CFix12Util.Fix12Mul(m_GMP_MapGreen_size, m_GMP_MAPGREEN_BAI);
    }
    return l_dist;
  }

  // ｸﾞﾘｰﾝ2点間距離の変換
  public int Green_GetGreenRange_Long(int l_dist1, int l_dist2) {
    // l_dist is the scaled green size, about 224 for size 899.
    int l_dist;

    l_dist = CFix12Util.Fix12Mul(m_GMP_MapGreen_size, m_GMP_MAPGREEN_BAI);
    // When l_dist2 exceeds l_dist1 by more than the scaled green, l_dist1 is returned unchanged.
    if (l_dist2 - l_dist1 > l_dist) {
      return l_dist1;
    }

    // l_dist2 inside the scaled green: both distances are unscaled (times 4) and only the part of
    // l_dist1 beyond size plus l_dist2 is scaled again. Example with size 899: both 100 give 400
    // and 400, the overshoot 400 - 1299 is negative, so 400 is returned.
    int l_base = l_dist2 - l_dist;
    if (l_base < 0) {
      int l_green2 = CFix12Util.Fix12Div(l_dist2, m_GMP_MAPGREEN_BAI);
      int l_green1 = CFix12Util.Fix12Div(l_dist1, m_GMP_MAPGREEN_BAI);
      int l_over = l_green1 - (m_GMP_MapGreen_size + l_green2);
      if (l_over < 0) {
        return l_green1;
      }
      return CFix12Util.Fix12Mul(l_over, m_GMP_MAPGREEN_BAI)
          + (m_GMP_MapGreen_size + l_green2);
    }

    // Otherwise the part of l_dist1 beyond l_base is unscaled; up to twice the green size it is
    // returned as is plus l_base, and any excess beyond that is scaled back down.
    l_dist2 = CFix12Util.Fix12Div(l_dist1 - l_base, m_GMP_MAPGREEN_BAI);

    if (l_dist2 <= m_GMP_MapGreen_size * 2) {
      return l_dist2 + l_base;
    }
    l_dist = m_GMP_MapGreen_size * 2;
    return CFix12Util.Fix12Mul(l_dist2 - l_dist, m_GMP_MAPGREEN_BAI) + l_dist + l_base;
  }

  // 到達地点判定ﾊﾞｰｼﾞｮﾝ
  public int Green_GetGreenRange_Dist(int l_dest, int l_now) {
    int l_dist, l_power;
    // Converts the current distance with both arguments equal, then maps l_dest according to how
    // far inside or outside the green range that result lies.
    l_dist = Green_GetGreenRange_Long(l_now, l_now);

    // The three cases compare l_dist - l_dest with the green size: at least the size leaves l_dest
    // as it is, within plus or minus the size scales the overlap, and below that scales twice the
    // size.
    if (l_dist > m_GMP_MapGreen_size) {
      l_power = l_dist - l_dest;
      if (l_power >= m_GMP_MapGreen_size) {
        // そのまま
      } else if (l_power > -m_GMP_MapGreen_size) {
        l_dist -= m_GMP_MapGreen_size;
        l_power = m_GMP_MapGreen_size - l_power;
        l_dest = l_dist + CFix12Util.Fix12Mul(l_power, m_GMP_MAPGREEN_BAI);
      } else {
        l_power = m_GMP_MapGreen_size * 2;
        l_dest -= l_power;
        l_dest += CFix12Util.Fix12Mul(l_power, m_GMP_MAPGREEN_BAI);
      }
    } else {
      // Near the hole: l_dest beyond l_dist plus the green size keeps its excess and scales the
      // rest. Example with size 899, l_now 100 (giving 400) and l_dest 2000: 701 plus about 324
      // gives about 1025.
      l_power = l_dist + m_GMP_MapGreen_size;
      l_dist = l_dest - l_power;
      if (l_dist < 0) {
        l_dist = 0;
        l_power = l_dest;
      }
      l_dest = l_dist + CFix12Util.Fix12Mul(l_power, m_GMP_MAPGREEN_BAI);
    }

    return l_dest;
  }

  // ピンとボールの当たり判定
  public int PinHit_GetPos(Vector3D l_verge, Vector3D l_vec, int[] adress,
      Vector3D l_now, Vector3D l_old) {
    // Only balls within 48 of the hole in world xz are tested.
    if (Hata_GetDistance(l_now.x, l_now.z) > 48) {
      return 0;
    }
    Vector3D l_holeVec = CVec3iUtil.Sub(l_now, m_holePos);
    ChangeMapPos_bai(l_holeVec);
    Vector3D l_oldVec = CVec3iUtil.Sub(l_old, m_holePos);
    ChangeMapPos_bai(l_oldVec);
    int l_result = 0;

    // Pin cylinder of radius 640 and height 32768 in map units, standing on the hole point.
    SetParameters(640, 32768, 0);
    if ((CollisionCylinderToLine(l_verge, l_oldVec, l_holeVec))) {
      // The normal points horizontally from the hit point back toward the old position, with a y
      // of the hit height divided by 32 still in map units.
      l_holeVec = CVec3iUtil.Sub(l_oldVec, l_verge);
      l_holeVec.y = 0;
      CVec3iUtil.VectorUnit(l_holeVec);
      l_holeVec.y = l_verge.y >> 5;
      Reflect_GetAngle(l_vec, l_holeVec, l_now, l_old);
      ChangeWorldPos_bai(l_verge);
      CVec3iUtil.Add(l_verge, l_verge, m_holePos);
      l_result = DEF_REFLECT_BOUND;

      // The adress value grows with the hit height, here in world units after the conversion
      // above.
      adress[0] = 1024 + (l_verge.y >> 5);
    }
    return l_result;
  }

  // マップの範囲内かどうかのチェック
  public int MapLimit_Out(Vector3D l_now, Vector3D l_old) {
    // Returns 4096 while the ball is inside the limits; otherwise the fraction of this frame's
    // move that keeps the ball LIMIT_OFSET inside the limit, taking the smaller of the x and z
    // fractions.
    Vector3D pos = new Vector3D(l_now.x, l_now.y, l_now.z);

    int[] x_z_lo = new int[2];
    if ((MapLimit_bool(pos.x, pos.z, x_z_lo))) {
      // mapに入っていたら
      return 4096;
    }
    long result, result2;

    Vector3D verge = CVec3iUtil.Sub(l_now, l_old);

    result = result2 = 4096;

    // Example: a move of 1000 in x that overshoots by 300 keeps 700, less the 96 margin gives 604,
    // and 604 * 4096 / 1000 = 2473; a negative result is floored at 0 and anything above 4096
    // capped.
    if (x_z_lo[0] != 0 && verge.x != 0) {
      int x = verge.x - x_z_lo[0]; // どれだけはみ出したか
      if (x > 0) {
        x -= LIMIT_OFSET;
      } else {
        x += LIMIT_OFSET;
      }

      result = x * 4096 / verge.x;
      if (result < 0) {
        result = 0;
      }
    }
    if (result > 4096) {
      result = 4096;
    }

    if (x_z_lo[1] != 0 && verge.z != 0) {
      int x = verge.z - x_z_lo[1]; // どれだけはみ出したか
      if (x > 0) {
        x -= LIMIT_OFSET;
      } else {
        x += LIMIT_OFSET;
      }

      result2 = x * 4096 / verge.z;
      if (result2 < 0) {
        result2 = 0;
      }
    }
    if (result2 > 4096) {
      result2 = 4096;
    }

    return (result <= result2) ? (int) result : (int) result2;
  }

  // マップの範囲内かどうかのチェック(範囲外ならはみ出した量を返す)
  public boolean MapLimit_bool(int x, int z, int[] x_z_lo) {
    // True inside the limit lines, which lie DEF_OUT_DISTANCE in from each map edge.
    Vector3D pos = new Vector3D(x, 0, z);
    int ret;

    if ((ret = ChangeMapPos(pos)) == 0) {
      return true;
    }

    // ワールド座標に戻す
    if (x_z_lo != null) {
      // Each entry is the signed distance past the limit line: negative beyond the left or top
      // line, positive beyond the right or bottom line, and 0 on an axis that is within range.
      x_z_lo[1] = x_z_lo[0] = 0;
      if ((ret & DEF_LIMITOUT_LEFT) != 0) {
        x_z_lo[0] = pos.x - DEF_OUT_DISTANCE;
      } else if ((ret & DEF_LIMITOUT_RIGHT) != 0) {
        x_z_lo[0] = pos.x - (m_mapMaxX - DEF_OUT_DISTANCE);
      }
      if ((ret & DEF_LIMITOUT_TOP) != 0) {
        x_z_lo[1] = pos.z - DEF_OUT_DISTANCE;
      } else if ((ret & DEF_LIMITOUT_BOTTOM) != 0) {
        x_z_lo[1] = pos.z - (m_mapMaxY - DEF_OUT_DISTANCE);
      }

      // Converted to world units by the map scale, with x also mirrored.
      x_z_lo[0] = ChangeWorldPos_y(x_z_lo[0]) * m_mirror_flg;
      x_z_lo[1] = ChangeWorldPos_y(x_z_lo[1]);
    }
    return false;
  }

  /********** マップ上でのﾎｰﾙ位置を返す **********/
  public Vector3D Position_Hole() {
    return CVec3iUtil.NewV(m_holePos);
  }

  public Vector3D Position_Tee(int i) {
    return CVec3iUtil.NewV(m_tee[i]);
  }

  /**
   * Takes world positions, converts them to map coordinates in place and stores the caller's
   * objects themselves, then moves the midpoint and puts all three back on the ground in world
   * coordinates.
   */
  public void Position_Tee_SetByForce(Vector3D l_tee1, Vector3D l_tee2) {
    ChangeMapPos(l_tee1);
    ChangeMapPos(l_tee2);
    m_tee[1] = l_tee1;
    m_tee[2] = l_tee2;
    m_tee[0] = CVec3iUtil.Add(m_tee[1], m_tee[2]);
    CVec3iUtil.Div(m_tee[0], m_tee[0], 2);

    // ﾃｨｰのｵﾌﾞｼﾞｪ設定を行う
    gmpRead_DataRead_ObstacleSetback(m_tee, false);
    // Heights are taken from the map and the positions converted back to world coordinates, so
    // they must still be in map coordinates here.
    gmpRead_DataRead_ObstacleHeight(m_tee, 3);
  }

  // 判定したい位置からのﾋﾟﾝ向き角度
  public int Hata_GetAngle(int x, int z) {
    // Angle of the point seen from the hole, in the same turn units as CVec3iUtil.atan2.
    return CVec3iUtil.atan2(z - m_holePos.z, x - m_holePos.x);
  }

  // ﾃｨｰ向き角度
  public int Tee_GetAngle() {
    Vector3D l_dir;
    // The marker order is swapped on a mirrored map, so the same physical direction is measured; a
    // quarter turn is then taken off.
    if (m_mirror_flg > 0) {
      l_dir = CVec3iUtil.Sub(m_tee[1], m_tee[2]);
    } else {
      l_dir = CVec3iUtil.Sub(m_tee[2], m_tee[1]);
    }
    return CVec3iUtil.atan2(l_dir.z, l_dir.x) - 4096 / 4;
  }

  // 判定したい地点からのﾎｰﾙ距離
  public int Hata_GetDistance(int x, int z) {
    // Horizontal distance only; y is ignored.
    return CVec3iUtil.Norm(new Vector3D(x - m_holePos.x, 0, z - m_holePos.z));
  }

  // 指定方向の先がﾌｪｱｳｪｲ以内になる角度を探す
  int Fairway_GetAngle(int l_angle, int l_dist, Vector3D l_start) {
    // Probes a point l_dist ahead along l_angle from l_start; while the ground there has a land
    // type above ELANDTYPE_TEE the angle turns by 128 and the probe is repeated, six probes in
    // all, and the original angle comes back if none fits or a probe is off the map.
    Vector3D l_now = new Vector3D();
    Vector3D l_def = new Vector3D(0, 0, -l_dist);
    int def = l_angle & 0x0FFF;
    CVec3iUtil.Vector_RotateY(l_def, def);
    CVec3iUtil.Add(l_now, l_def, l_start);

    // The turn direction follows the sign of the first probe's x times its z offset from the
    // start.
    int l_inc = (l_now.x * (l_now.z - l_start.z) >= 0) ? -128 : 128;
    int l_count = 0;
    while (true) {
      if (!InputPolygonInfomation(l_now.x, l_now.z, true)) {
        return l_angle;
      }
      if (GetLand_Type() <= ELANDTYPE_TEE) {
        break;
      }
      def += l_inc;
      l_def.set(0, 0, -l_dist);
      CVec3iUtil.Vector_RotateY(l_def, def);
      CVec3iUtil.Add(l_now, l_def, l_start);

      l_count++;
      if (l_count > 5) {
        return l_angle;
      }
    }

    return def;
  }

  /************************************************************************
   * 此処から先の記述は内部処理や前処理など・・・
   *****/

  private void CMapTable() {
    // 前処理
    m_secure = new int[4];
    // The cleared scratch array must exist before the loader and the constructor's reset use it.
    Set_Secure(0);

    m_tee = Vec3i_MemAlloc(3);

    m_obst_kazu = new int[2];
    m_pObstPos = new Vector3D[2][];
  }

  /**
   * Each slot gets its own zero vector, so later code can write fields without allocating.
   */
  public static Vector3D[] Vec3i_MemAlloc(int l_num) {
    Vector3D[] vec = new Vector3D[l_num];
    for (int i = 0; i < l_num; i++) {
      vec[i] = new Vector3D();
    }
    return vec;
  }

  /*********** ﾏｯﾌﾟﾃﾞｰﾀ読み込み部 ***********/

  // 小数部5bitの固定小数点から小数部12bitへ
  private int Fix5_2_Fix12(int x) {
    // Moves the binary point from 5 to 12 fraction bits: 3 (3/32) becomes 3 << 7 = 384 (3/32 of
    // 4096).
    return x << (12 - 5);
  }

  private void Set_Secure(int l_data) {
    m_secure[0] = l_data;
    m_secure[1] = l_data;
    m_secure[2] = l_data;
    m_secure[3] = l_data;
  }

  /**
   * Reads l_num 16-bit values with NFileRead.byte2short and returns the offset just past them, so
   * calls can be chained.
   */
  private int memcpy_short_fill(short[] dest, int l_num, byte[] baData,
      int count) {
    for (int i = 0; i < l_num; i++) {
      dest[i] = NFileRead.byte2short(baData, count);
      count += 2;
    }
    return count;
  }

  /**
   * Header layout after 10 skipped bytes: scale (short), max x and y, centre x and y, cut size x
   * and y (ints), hole x and z, then tee x1, x2, z1, z2 (shorts); starting from 0 the header ends
   * at offset 48. Hole and tee positions are in map coordinates with 5 fraction bits.
   */
  private int gmpRead_DataRead_Head(byte[] baData, int count) {
    // ヘッダー先頭をスキップ
    count += 4;
    count += 4;
    count += 2;

    // マップのヘッダーを上から順に解析
    m_scale = NFileRead.byte2short(baData, count);
    count += 2;
    m_mapMaxX = NFileRead.byte2int(baData, count);
    count += 4;
    m_mapMaxY = NFileRead.byte2int(baData, count);
    count += 4;

    m_mapCenterX = NFileRead.byte2int(baData, count);
    count += 4;
    m_mapCenterY = NFileRead.byte2int(baData, count);
    count += 4;
    m_cutSizeX = NFileRead.byte2int(baData, count);
    count += 4;
    m_cutSizeY = NFileRead.byte2int(baData, count);
    count += 4;

    // マップ上のﾎｰﾙの位置
    m_holePos.x = Fix5_2_Fix12(NFileRead.byte2short(baData, count));
    count += 2;
    m_holePos.z = Fix5_2_Fix12(NFileRead.byte2short(baData, count));
    count += 2;

    // ティーの位置
    m_tee[1].x = Fix5_2_Fix12(NFileRead.byte2short(baData, count));
    count += 2;
    m_tee[2].x = Fix5_2_Fix12(NFileRead.byte2short(baData, count));
    count += 2;
    m_tee[1].z = Fix5_2_Fix12(NFileRead.byte2short(baData, count));
    count += 2;
    m_tee[2].z = Fix5_2_Fix12(NFileRead.byte2short(baData, count));
    count += 2;

    // 変換後のﾃｨｰ位置を設定
    m_tee[0] = CVec3iUtil.Add(m_tee[1], m_tee[2]);
    CVec3iUtil.Div(m_tee[0], m_tee[0], 2);

    // ワールドでの中心点に
    m_mapCenterX_w = m_mapCenterX * m_scale;
    m_mapCenterY_w = m_mapCenterY * m_scale;

    return count;
  }

  // ｵﾌﾞｼﾞｪｸﾄの個数を読み込み、座標用のﾊﾞｯﾌｧの設定、座標の読み込み
  private int gmpRead_DataRead_ObstacleData(byte[] baData, int count, int skip,
      Vector3D[][] OBJPos, int[] OBJKazu, int i, int offsetMul) {
    Vector3D verge = new Vector3D(0, 0, 92160); // 複数頂点を持つ障害物の頂点間隔
    // skip bytes are skipped before the 4-byte count. Each entry is three shorts x, y, z, and the
    // low 12 bits of the y short also give the entry's turn angle. A final entry with x and z both
    // 0 is dropped.
    count += skip;

    // The entry count is read once into both places; m_secure[2] becomes the number of shorts to
    // read, three per entry.
    OBJKazu[i] = m_secure[2] = NFileRead.byte2int(baData, count);
    m_secure[2] *= 3;
    count += 4;

    // With a count of 0 or less nothing is read or allocated and the old array stays in OBJPos[i].
    if (OBJKazu[i] > 0) {
      OBJPos[i] = Vec3i_MemAlloc(OBJKazu[i] * offsetMul);
      if (OBJPos[i] == null) {
        return 0;
      }

      short[] stockData = new short[m_secure[2]];
      if (stockData == null) {
        return 0;
      }
      count = memcpy_short_fill(stockData, m_secure[2], baData, count);

      // 最後のデータが原点なら除外
      if (stockData[(OBJKazu[i] - 1) * 3] == 0
          && stockData[(OBJKazu[i] - 1) * 3 + 2] == 0) {
        // The dropped final entry has still been read, so the offset stays correct; only the count
        // used below shrinks.
        OBJKazu[i] -= 1;
      }

      // Each entry yields offsetMul vertices; Para spaces the extra vertices when offsetMul is
      // above 1.
      vertex_convertM3D(OBJPos[i], stockData, OBJKazu[i], verge, offsetMul);
    }

    // The returned count is in vertices, not entries: a cube entry counts as three.
    OBJKazu[i] *= offsetMul;
    return count;
  }

  // ティー位置の補正
  private void gmpRead_DataRead_ObstacleSetback(Vector3D[] OBJPos, boolean sw) {
    // Expects map coordinates; an exception from any step is caught and ignored, leaving whatever
    // shift has already been applied.
    try {
      // Ten ball units converted to world units and then to map units.
      int rangeDist = ChangeDistanceBall(10);
      rangeDist = (rangeDist * 4096) / m_scale;

      // The shift direction is the unit vector from marker 2 to marker 1 turned a quarter turn
      // back, so it runs across the line between the markers.
      Vector3D nVect = CVec3iUtil.Sub(OBJPos[1], OBJPos[2]);
      nVect.y = 0;
      CVec3iUtil.VectorUnit(nVect);

      nVect.x = CFix12Util.Fix12Mul(nVect.x, rangeDist);
      nVect.z = CFix12Util.Fix12Mul(nVect.z, rangeDist);

      CVec3iUtil.Vector_RotateY(nVect, -4096 / 4);

      // With sw all three positions shift by the full distance and the midpoint by half as much
      // again; without it only the midpoint moves, by half.
      if (sw) {
        for (int i = 0; i < 3; i++) {
          CVec3iUtil.Add(OBJPos[i], OBJPos[i], nVect);
        }
      }
      CVec3iUtil.Div(nVect, nVect, 2);
      CVec3iUtil.Add(OBJPos[0], OBJPos[0], nVect);
    } catch (Exception e) {
    }
  }

  /**
   * Takes map coordinates and leaves world coordinates in place, so each array must pass through
   * here once.
   */
  private void gmpRead_DataRead_ObstacleHeight(Vector3D[] OBJPos, int kazu) {
    for (int i = 0; i < kazu; i++) {
      OBJPos[i].y = Map_GetHeight(OBJPos[i].x, OBJPos[i].z);
      ChangeWorldPos(OBJPos[i]);
    }
  }

  // マップのブロック情報を読み込み
  private int gmpRead_DataRead_MapData(byte[] baData, int count) {
    // After a 4-byte skip the section gives its size in bytes, halved here into a count of shorts.
    count += 4;

    m_mapDataSize = m_secure[2] = NFileRead.byte2int(baData, count);
    m_mapDataSize /= 2;
    count += 4;

    // 地面情報バッファ確保
    m_secure[3] = ((m_mapDataSize + 4) & ~(4 - 1));
    // The buffer is rounded up to a multiple of four with at least one spare zero entry after the
    // data; for 12 entries it holds 16.
    m_pMapData = new short[m_secure[3]];

    if (m_pMapData == null) {
      return 0;
    }
    return memcpy_short_fill(m_pMapData, m_mapDataSize, baData, count);
  }

  // 面ごとのポリゴン数を読み込み
  private int gmpRead_DataRead_PolygonData_face(byte[] baData, int count) {
    // The section holds the polygon count, then a list of polygon counts, one per land type in
    // type order.
    count += 4;

    // ポリゴンの数を取得
    m_pol_kazu = NFileRead.byte2int(baData, count);
    count += 4;

    m_secure[2] = NFileRead.byte2int(baData, count);
    m_secure[2] /= 2;
    count += 4;

    m_pPolAddr = new short[m_pol_kazu];
    if (m_pPolAddr == null) {
      return 0;
    }

    m_pFace_no = new short[m_pol_kazu];
    if (m_pFace_no == null) {
      return 0;
    }

    m_secure[3] = ((m_secure[2] + 4) & ~(4 - 1));
    short[] stockData_face = new short[m_secure[3]];
    if (stockData_face == null) {
      return 0;
    }
    count = memcpy_short_fill(stockData_face, m_secure[2], baData, count);

    // 各ポリゴンに地面条件を割り当てる
    short face = 0;
    short polyNo = 0;
    // Polygons are numbered in land type order, so each takes the index of the list entry it falls
    // in; empty types are skipped. For counts {2, 0, 3}, polygons 0 and 1 get type 0 and polygons
    // 2 to 4 get type 2.
    for (int i = 0; i < m_pol_kazu; i++) {
      while (polyNo >= stockData_face[face]) {
        polyNo = 0;
        face += 1;
      }
      m_pFace_no[i] = face;
      polyNo += 1;
    }
    return count;
  }

  /**
   * Needs the vertex, polygon and address tables, so it runs after the whole file has been read.
   */
  private void gmpRead_DataRead_PolygonData_type() {
    short[] l_polDat = new short[4];

    m_pPoly_type = new short[m_pol_kazu];
    l_polDat[0] = 3;
    for (int i = 0; i < m_pol_kazu; i++) {
      int addr = m_pPolAddr[i];
      m_pPoly_type[i] = m_pPolygon[addr];
      if (m_pPoly_type[i] > 3) {
        System.arraycopy(m_pPolygon, addr + 2, l_polDat, 1, 3);
        addr = m_pPolygon[addr + 1];
        if (polygon_pointInside(l_polDat, 0, m_pVertex[addr].x,
            m_pVertex[addr].z) != 0) {
          m_pPoly_type[i] = 1;
        }
      }
    }
  }

  // ポリゴンアドレスを取得
  private boolean gmpRead_DataRead_PolygonData_index() {
    // Walks the variable-length records; for records [3,a,b,c, 4,d,e,f,g] the addresses are 0 and
    // 4 and the walk ends at 9.
    short addr = 0;
    for (int i = 0; i < m_pol_kazu; i++) {
      m_pPolAddr[i] = addr;
      addr += m_pPolygon[addr] + 1;
    }
    // Ending anywhere but the exact data size means the counts and indices disagree, and the load
    // fails.
    if (addr != m_polDataSize) {
      return false;
    }
    return true;
  }

  private int gmpRead_DataRead_PolygonData_polygon(byte baData[], int count) {
    count += 4;

    // Byte size halved into a count of shorts; unlike the other sections, the buffer here is not
    // padded.
    m_polDataSize = m_secure[2] = NFileRead.byte2int(baData, count);
    m_polDataSize /= 2;
    count += 4;

    m_secure[3] = ((m_polDataSize + 4) & ~(4 - 1));
    m_pPolygon = new short[m_polDataSize];
    if (m_pPolygon == null) {
      return 0;
    }

    return memcpy_short_fill(m_pPolygon, m_polDataSize, baData, count);
  }

  /**
   * Vertices, per-type counts and polygon records must be read in this order, and the address
   * index is built last.
   */
  private int gmpRead_DataRead_PolygonData(byte[] baData, int count) {
    count += 4;
    int retInt;

    // 全頂点データを取り込み
    Vector3D[][] stockObj = new Vector3D[1][];

    // Vertices reuse the obstacle reader: one vertex per entry, with the count written into
    // m_secure[0].
    retInt = gmpRead_DataRead_ObstacleData(baData, count, 4, stockObj,
        m_secure, 0, 1);
    if (retInt == 0) {
      return 0;
    }

    m_pVertex = stockObj[0]; // 頂点データ取得
    // A dropped final origin entry makes this count one less than the array length.
    m_ver_kazu = m_secure[0];
    count = retInt;

    // 面の情報を読み込む
    retInt = gmpRead_DataRead_PolygonData_face(baData, count);
    if (retInt == 0) {
      return 0;
    }
    count = retInt;

    // ポリゴンのデータを読み込む
    retInt = gmpRead_DataRead_PolygonData_polygon(baData, count);
    if (retInt == 0) {
      return 0;
    }
    count = retInt;

    // ﾃﾞｰﾀからﾌﾟﾛｸﾞﾗﾑで使う形式に変換
    if (!gmpRead_DataRead_PolygonData_index()) {
      return 0;
    }

    return count;
  }

  private int gmpRead_DataRead_UV(byte[] baData, int count) {
    count += 4;

    // A short count followed by one unsigned byte for u and one for v per entry.
    m_uvSize = NFileRead.byte2short(baData, count);
    count += 2;

    m_secure[3] = ((m_uvSize + 4) & ~(4 - 1));
    m_pUV_u = new int[m_secure[3]];
    m_pUV_v = new int[m_secure[3]];

    if ((m_pUV_u == null) || (m_pUV_v == null)) {
      return 0;
    }
    int i;
    for (i = 0; i < m_uvSize; i++) {
      m_pUV_u[i] = baData[count] & 0x00FF;
      count += 1;
      m_pUV_v[i] = baData[count] & 0x00FF;
      count += 1;
    }

    return count;
  }

  // ｶｯﾌﾟの穴を構成する頂点を集める処理
  private int gmpRead_DataRead_cupCover_GetPos() {
    // Only polygons at the start of the list are examined, because polygons are grouped by land
    // type with type 0 (cup) first.
    short[] l_face = new short[4];
    l_face[0] = 3;
    m_pCupCover = new Vector3D[m_CUPCOVER_KAZU];
    m_cupV_kazu = 0;
    int l_temp;
    for (int i = 0; i < (m_pol_kazu); i++) {
      if (m_pFace_no[i] != ELANDTYPE_CUP) {
        break;
      }// カップ以外の地形になったら終了
      l_temp = m_pPolAddr[i];
      System.arraycopy(m_pPolygon, l_temp + 1, l_face, 1, 3);
      // Only polygons whose normal has a y of at least 4096 are used.
      if (Map_GetNVector(l_face).y < 4096) {
        continue;
      }// 平坦な面のみ対象

      // For each vertex not already matched, the partner vertex with the same x and z but a
      // different y is collected, up to eight in all.
      for (short i2 = m_pPolygon[l_temp]; i2 > 0; i2--) {
        l_temp++;
        // 既に登録済みの頂点は除外
        if (gmpRead_DataRead_cupCover_GetPos_Search(
            m_pVertex[m_pPolygon[l_temp]], 0, m_pCupCover,
            m_cupV_kazu) >= 0) {
          continue;
        }

        // 同じXZ座標で高さの違う頂点を探す
        int l_index = gmpRead_DataRead_cupCover_GetPos_Search(
            m_pVertex[m_pPolygon[l_temp]], 1, m_pVertex, m_ver_kazu);
        if (l_index >= 0) {
          m_pCupCover[m_cupV_kazu] = CVec3iUtil.NewV(m_pVertex[l_index]);
          m_cupV_kazu += 1;

          if (m_cupV_kazu >= m_CUPCOVER_KAZU) {// 限界個数に達したら
            break;
          }
        }
      }

      if (m_cupV_kazu >= m_CUPCOVER_KAZU) {// 限界個数に達したら
        break;
      }
    }

    // worldの座標に戻す
    for (int i = 0; i < m_cupV_kazu; i++) {
      // Stored in world coordinates so Map_Position_HoleHeight can compare them with the world
      // hole height.
      ChangeWorldPos(m_pCupCover[i]);
    }

    return 1;
  }

  /**
   * Mode 1 needs a different y, mode 0 any y; returns the first matching index, or -1 when none
   * matches.
   */
  private int gmpRead_DataRead_cupCover_GetPos_Search(Vector3D now,
      int l_type, Vector3D[] data, int l_kazu) {
    for (int i = 0; i < l_kazu; i++) {
      if (now.x == data[i].x && now.z == data[i].z
          && ((l_type == 1) ? now.y != data[i].y : true)) {
        return i;
      }
    }
    return -1;
  }

  // マップデータ読み込み
  private boolean gmpRead_DataRead(String location, boolean sw) {
    // Each section reader returns the offset after it or 0 on failure, and the load counts only if
    // the last offset equals the file length exactly.
    boolean l_result = false;
    Set_Secure(0);

    m_mirror_flg = 1;
    m_mirror_mul = 4096;
    m_GMP_MapGreen_size = m_GMP_MAPGREEN_MAPSIZE;

    byte[] baData = NFileRead.LoadFile(location, 0);
    if (baData == null) {
      return false;
    }

    // ヘッダーの(マップの)読み込み
    m_secure[1] = gmpRead_DataRead_Head(baData, m_secure[1]);

    // ｵﾌﾞｼﾞｪｸﾄの個数を読み込み、座標用のﾊﾞｯﾌｧの設定、座標の読み込み
    if (m_secure[1] != 0) {
      m_secure[1] = gmpRead_DataRead_ObstacleData(baData, m_secure[1], 4,
          m_pObstPos, m_obst_kazu, 0, 1);
    }

    // 立方体の個数を読み込み
    if (m_secure[1] != 0) {
      m_secure[1] = gmpRead_DataRead_ObstacleData(baData, m_secure[1], 0,
          m_pObstPos, m_obst_kazu, 1, 3);
    }

    // ﾏｯﾌﾟの分割情報を格納
    if (m_secure[1] != 0) {
      m_secure[1] = gmpRead_DataRead_MapData(baData, m_secure[1]);
    }

    // ﾏｯﾌﾟのﾎﾟﾘｺﾞﾝﾃﾞｰﾀを取得
    if (m_secure[1] != 0) {
      m_secure[1] = gmpRead_DataRead_PolygonData(baData, m_secure[1]);
    }

    // ﾏｯﾌﾟのuvﾃﾞｰﾀを取得
    if (m_secure[1] != 0) {
      m_secure[1] = gmpRead_DataRead_UV(baData, m_secure[1]);
    }

    // The steps below depend on their order: the chip width comes before any lookup, the mirror
    // setting before any world conversion, and the tee shift before the heights that also move the
    // markers to world coordinates.
    if (m_secure[1] == baData.length) {
      // ﾏｯﾌﾟデータのチップ情報を生成
      _Map_SetChipNo();

      // ﾏｯﾌﾟ情報が左右逆の場合は修正
      if (sw) {
        // Only the world conversions and normals are mirrored; the map tables themselves are left
        // as read.
        m_mirror_flg *= -1;
        m_mirror_mul *= -1;
        m_GMP_MapGreen_size -= 16;
      }
      // ｶｯﾌﾟの縁の頂点を取得
      gmpRead_DataRead_cupCover_GetPos();

      // ポリゴンの詳細分類
      gmpRead_DataRead_PolygonData_type();

      // ﾃｨｰのｵﾌﾞｼﾞｪ設定を行う
      gmpRead_DataRead_ObstacleSetback(m_tee, sw);
      gmpRead_DataRead_ObstacleHeight(m_tee, 3);
      // The marker positions used for ball collisions sit TEEBALL_HEIGHT below the ground found at
      // each end; the midpoint stays on the ground.
      m_tee[1].y = m_tee[1].y - TEEBALL_HEIGHT;
      m_tee[2].y = m_tee[2].y - TEEBALL_HEIGHT;

      // 障害物の高さを設定
      gmpRead_DataRead_ObstacleHeight(m_pObstPos[0], m_obst_kazu[0]);
      gmpRead_DataRead_ObstacleHeight(m_pObstPos[1], m_obst_kazu[1]);

      // One drawing flag per obstacle across both groups, all on until Map_Create_Remove_Tree
      // decides.
      m_secure[3] = m_obst_kazu[0] + m_obst_kazu[1];
      m_obst_flg = new boolean[m_secure[3]];
      for (int i = 0; i < m_secure[3]; i++) {
        m_obst_flg[i] = true;
      }

      l_result = true;
    }
    Set_Secure(0);

    return l_result;
  }

  // 障害物のデータだけを読み込む
  public boolean DataLoad_OnlyObstacle(String sFileName) {
    // Reads a file holding only the two obstacle sections from offset 0; heights use the scale and
    // tables of the map loaded before.
    boolean l_result = false;
    Set_Secure(0);

    byte[] baData = NFileRead.LoadFile(sFileName, 0);
    if (baData == null) {
      return false;
    }

    m_secure[1] = gmpRead_DataRead_ObstacleData(baData, m_secure[1], 4,
        m_pObstPos, m_obst_kazu, 0, 1);

    // 立方体の個数を読み込み
    if (m_secure[1] != 0) {
      m_secure[1] = gmpRead_DataRead_ObstacleData(baData, m_secure[1], 0,
          m_pObstPos, m_obst_kazu, 1, 3);
    }

    // The file must end exactly after the cube section for the new positions to be placed on the
    // ground.
    if (m_secure[1] == baData.length) {
      // 障害物の高さを設定
      gmpRead_DataRead_ObstacleHeight(m_pObstPos[0], m_obst_kazu[0]);
      gmpRead_DataRead_ObstacleHeight(m_pObstPos[1], m_obst_kazu[1]);

      m_secure[3] = m_obst_kazu[0] + m_obst_kazu[1];
      m_obst_flg = new boolean[m_secure[3]];
      for (int i = 0; i < m_secure[3]; i++) {
        m_obst_flg[i] = true;
      }

      l_result = true;
    }
    Set_Secure(0);

    return l_result;

  }

  /*******
   * 座標変換をする内部関数
   *****/
  private void vertex_convertM3D(Vector3D[] Pos, short[] s, int max,
      Vector3D Para, int l_offset) {
    // Reads max entries of three shorts and writes l_offset vertices per entry into Pos.
    int maxCount = 0;
    int inputCount = 0;
    int angle;
    Vector3D l_temp1, l_temp2, l_step;

    while (max > 0) {
      Pos[maxCount].x = Fix5_2_Fix12(s[inputCount]);
      inputCount++;
      angle = s[inputCount] & 0x0FFF; // 回転角度
      Pos[maxCount].y = Fix5_2_Fix12(s[inputCount]);
      inputCount++;
      Pos[maxCount].z = Fix5_2_Fix12(s[inputCount]);
      inputCount++;

      if (Para != null) {
        // 複数頂点を持つ障害物の残りの頂点を生成
        int l_op = 1;
        // For entries with several vertices, each further vertex is the previous one plus a step
        // vector whose direction alternates and which grows by Para each time; each is then
        // shifted sideways by a third of Para turned a quarter past the entry's angle, with that
        // shift changing sign every second vertex.
        l_temp1 = CVec3iUtil.NewV(Para);
        l_temp2 = CVec3iUtil.Div(Para, 3);

        CVec3iUtil.Vector_RotateY(l_temp1, angle);
        CVec3iUtil.Vector_RotateY(l_temp2, (angle + 4096 / 4) & 0x0FFF);
        l_step = CVec3iUtil.NewV(l_temp1);
        for (int i = 1; i < l_offset; i++) {
          Pos[maxCount + i] = CVec3iUtil.Add(Pos[maxCount + i - 1], l_step);
          CVec3iUtil.Add(l_temp1, l_temp1, Para);

          if ((i & 0x01) != 0) {
            l_step = CVec3iUtil.Mul(l_temp1, -l_op);
          } else {
            l_step = CVec3iUtil.NewV(l_temp1);
          }
        }

        for (int i = 1; i < l_offset; i++) {
          CVec3iUtil.Add(Pos[maxCount + i], Pos[maxCount + i], l_temp2);
          if ((i & 0x01) == 0) {
            l_temp2 = CVec3iUtil.Mul(l_temp2, -l_op);
          }
        }
      }

      maxCount += l_offset;
      max--;
    }
  }

  /******
   * 描画用ポリゴンデータの作成
   */
  public int Map_Create(int l_max, int[][] x_y_z, int[][] tx_ty, int[][] normal, short l_entry,
      boolean sign) {
    // Builds drawing arrays for primitives of l_max corners: coordinates in x_y_z[0], UVs in
    // tx_ty[0] and one normal per triangle in normal[0]; returns the primitive count.
    int trinum, x_y_z_num, tx_ty_num, normal_num;
    int num;
    short[] tri = new short[4];
    Vector3D v;
    boolean[] select = new boolean[m_pol_kazu];
    // Vertices are copied and moved to world coordinates so drawing does not alter the map-space
    // table.
    Vector3D[] newPos = new Vector3D[m_pVertex.length];

    x_y_z_num = tx_ty_num = normal_num = 0;
    // ワールド座標に変換をしておく
    for (int i = 0; i < m_ver_kazu; i++) {
      newPos[i] = CVec3iUtil.NewV(m_pVertex[i]);
      ChangeWorldPos(newPos[i]);
    }

    // 頂点数によって対象となるポリゴンを変える
    short strageType = (short) l_max;
    // With l_max 3, polygons of type 3 count as one triangle and type 1 as two; with l_max 4,
    // polygons of type 4 count as one.
    short type = (short) (4 - l_max);
    trinum = 0;// 枚数
    int addr = 0;
    boolean cp;
    try {
      for (int i = 0; i < m_pol_kazu; i++) {
        cp = false;
        // With sign true only polygons of land type l_entry are taken; with sign false every other
        // land type is taken except ELANDTYPE_TEE_POS.
        if (m_pFace_no[i] != l_entry) {
          if (m_pFace_no[i] != ELANDTYPE_TEE_POS) {
            if (!sign) {
              if (m_pPoly_type[i] == strageType) {
                trinum += 1;
                cp = true;
              } else if (m_pPoly_type[i] == type) {
                trinum += 2;
                cp = true;
              }
            }
          }
        } else {
          if (sign) {
            if (m_pPoly_type[i] == strageType) {
              trinum += 1;
              cp = true;
            } else if (m_pPoly_type[i] == type) {
              trinum += 2;
              cp = true;
            }
          }
        }

        select[i] = cp;

        /**** 次のﾃﾞｰﾀへ ****/
        addr += m_pPolygon[addr] + 1;
      }

      // 分割確認
      if (m_divide_flg) {
        // With a dividing line set, only selected polygons with a vertex in front of it are kept,
        // each counted as above (a split polygon as two triangles).
        trinum = 0;
        // Same counting as the first pass, restricted to the polygons the dividing line keeps.
        addr = 0;
        for (int i = 0; i < m_pol_kazu; i++) {
          if (select[i] == true) {
            select[i] = Map_Create_Divide_Confirm(newPos, m_pPolygon, addr);

            if (select[i] == true) {
              trinum += (m_pPoly_type[i] == type) ? 2 : 1;
            }
          }

          /**** 次のﾃﾞｰﾀへ ****/
          addr += m_pPolygon[addr] + 1;
        }
      }

      // データ領域の確保
      x_y_z[0] = new int[trinum * 3 * l_max];
      // Sizes follow from the count: three coordinates and two UV values per corner, three normal
      // values per triangle.
      tx_ty[0] = new int[trinum * 2 * l_max];
      normal[0] = new int[trinum * 3];

      /** ﾃｸｽﾁｬ位置保持用 */
      int tx_ty_Addr = 0;
      int uvNo;
      // ﾎﾟﾘｺﾞﾝﾊﾟｰﾂ作成
      addr = 0;
      for (int i = 0; i < m_pol_kazu; i++) {
        // Every polygon advances addr and the UV slot, selected or not, so both stay aligned with
        // the records.
        num = m_pPolygon[addr];
        System.arraycopy(m_pPolygon, addr, tri, 0, 4);
        addr += 1;

        // このポリゴンを使うか
        if (select[i]) {
          Vector3D nVect = Map_GetNVector(tri);
          normal[0][normal_num + 0] = nVect.x;
          normal[0][normal_num + 1] = nVect.y;
          normal[0][normal_num + 2] = nVect.z;

          normal_num += 3;

          // A type 1 polygon with corners a, b, c, d becomes triangles a, b, c and a, c, d, each
          // with a copy of the polygon's normal.
          if (m_pPoly_type[i] == 1) {
            // 三角形二つに分割
            normal[0][normal_num + 0] = nVect.x;
            normal[0][normal_num + 1] = nVect.y;
            normal[0][normal_num + 2] = nVect.z;
            normal_num += 3;
            for (short i2b = 0; i2b < 3; i2b++) {
              // トライアングル(三角)格納
              v = newPos[m_pPolygon[addr + i2b]];
              x_y_z[0][x_y_z_num + 0] = v.x;
              x_y_z[0][x_y_z_num + 1] = v.y;
              x_y_z[0][x_y_z_num + 2] = v.z;
              x_y_z_num += 3;
              // ﾃｸｽﾁｬ位置(U,V)格納
              uvNo = tx_ty_Addr + i2b;
              tx_ty[0][tx_ty_num + 0] = m_pUV_u[uvNo];
              tx_ty[0][tx_ty_num + 1] = m_pUV_v[uvNo];
              tx_ty_num += 2;
            }

            for (short i2b = 0; i2b < 4; i2b++) {
              if (i2b == 1) {
                continue;
              }
              // トライアングル(三角)格納
              v = newPos[m_pPolygon[addr + i2b]];
              x_y_z[0][x_y_z_num + 0] = v.x;
              x_y_z[0][x_y_z_num + 1] = v.y;
              x_y_z[0][x_y_z_num + 2] = v.z;
              x_y_z_num += 3;
              // ﾃｸｽﾁｬ位置(U,V)格納
              uvNo = tx_ty_Addr + i2b;
              tx_ty[0][tx_ty_num + 0] = m_pUV_u[uvNo];
              tx_ty[0][tx_ty_num + 1] = m_pUV_v[uvNo];
              tx_ty_num += 2;
            }
          } else {
            // Other selected polygons are written with all their corners as one primitive.
            for (short i2b = 0; i2b < num; i2b++) {
              // トライアングル(三角)格納
              v = newPos[m_pPolygon[addr + i2b]];
              x_y_z[0][x_y_z_num + 0] = v.x;
              x_y_z[0][x_y_z_num + 1] = v.y;
              x_y_z[0][x_y_z_num + 2] = v.z;
              x_y_z_num += 3;
              uvNo = tx_ty_Addr + i2b;

              // ﾃｸｽﾁｬ位置(U,V)格納
              tx_ty[0][tx_ty_num + 0] = m_pUV_u[uvNo];
              tx_ty[0][tx_ty_num + 1] = m_pUV_v[uvNo];
              tx_ty_num += 2;
            }
          }

        }

        // Any exception while filling is caught and ignored, and the count from the first pass is
        // still returned.
        addr += num;
        tx_ty_Addr += num;
      }

    } catch (Exception e) {
    }

    // After the final quad pass with sign the UVs are dropped and the dividing line cleared, so
    // later calls cannot build textured output.
    if (sign && l_max == 4) {
      m_pUV_u = null;
      m_pUV_v = null;
      m_divide_flg = false;
    }

    return trinum;
  }

  // 分割面の設定
  public void Map_Create_Divide_SetFlag(Vector3D oPos, Vector3D pPos) {
    // Null for either point turns the dividing line off.
    if (oPos != null && pPos != null) {
      // oPos is moved an eighth of the unit length away from pPos, and the line through that point
      // runs perpendicular to the oPos-pPos direction.
      Vector3D nPos = CVec3iUtil.Sub(oPos, pPos);
      nPos.y = 0;
      CVec3iUtil.VectorUnit(nPos);
      CVec3iUtil.Div(nPos, nPos, 8);
      m_divide_oPos = CVec3iUtil.Add(oPos, nPos);
      CVec3iUtil.Vector_RotateY(nPos, 4096 / 4);
      m_divide_pPos = CVec3iUtil.Add(m_divide_oPos, nPos);

      // The wedge triangle reaches 5/4 of the way to pPos and spreads 227 units of the 4096-unit
      // turn (about 20 degrees) to each side.
      nPos = CVec3iUtil.Sub(pPos, m_divide_oPos);
      CVec3iUtil.Mul(nPos, nPos, 5);
      CVec3iUtil.Div(nPos, nPos, 4);
      CVec3iUtil.Vector_RotateY(nPos, -227);
      m_divide_mPos = CVec3iUtil.Add(m_divide_oPos, nPos);
      CVec3iUtil.Vector_RotateY(nPos, 454);
      m_divide_nPos = CVec3iUtil.Add(m_divide_oPos, nPos);

      m_divide_flg = true;
    } else {
      m_divide_flg = false;
    }
  }

  // 面が分割面の手前にあるか確認
  public boolean Map_Create_Divide_Confirm(Vector3D[] vert, short[] ent, int entrynum) {
    // True as soon as one vertex of the record at entrynum lies on the negative side of the line
    // from m_divide_oPos to m_divide_pPos.
    int num = ent[entrynum];
    entrynum++;

    for (int i = 0; i < num; i++) {
      if (0 > CVec3iUtil.Vector_LeftRight(m_divide_oPos, m_divide_pPos,
          vert[ent[entrynum]])) {
        return true;
      }
      entrynum++;
    }
    return false;
  }

  // ティー判定の除去
  public boolean Map_Create_Remove_TeeBall(int num) {
    // Marker num (1 or 2) stays enabled when there is no dividing line, or when it lies on or
    // inside all three edges of the wedge triangle.
    boolean l_result = !m_divide_flg;

    if (m_divide_flg) {
      if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_oPos, m_divide_mPos,
          m_tee[num])) {
        if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_mPos, m_divide_nPos,
            m_tee[num])) {
          if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_nPos, m_divide_oPos,
              m_tee[num])) {
            l_result = true;
          }
        }
      }
    }

    m_tee_flg[num - 1] = l_result;
    return l_result;
  }

  // ピン判定の除去
  public boolean Map_Create_Remove_Pin() {
    // Same wedge test for the hole position; the result is stored only for
    // Map_Create_Remove_Pin_GetFlg.
    boolean l_result = !m_divide_flg;
    if (m_divide_flg) {
      if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_oPos, m_divide_mPos,
          m_holePos)) {
        if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_mPos, m_divide_nPos,
            m_holePos)) {
          if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_nPos, m_divide_oPos,
              m_holePos)) {
            l_result = true;
          }
        }
      }
    }
    m_pin_flg = l_result;
    return l_result;
  }

  boolean Map_Create_Remove_Pin_GetFlg() {
    return m_pin_flg;
  }

  // 木の除去
  public Vector3D[] Map_Create_Remove_Tree() {
    // Without a dividing line every obstacle is kept.
    if (!m_divide_flg) {
      return GetObstaclePos();
    }

    // First pass flags each obstacle inside the wedge and counts them so the list can be sized;
    // second pass copies the flagged ones, objects first.
    int num = 0;
    int num_z = 0;
    for (int i = 0; i < m_obst_kazu[0]; i++) {
      m_obst_flg[num_z] = false;
      if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_oPos, m_divide_mPos,
          m_pObstPos[0][i])) {
        if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_mPos, m_divide_nPos,
            m_pObstPos[0][i])) {
          if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_nPos, m_divide_oPos,
              m_pObstPos[0][i])) {
            m_obst_flg[num_z] = true;
            num += 1;
          }
        }
      }
      num_z += 1;
    }

    for (int i = 0; i < m_obst_kazu[1]; i++) {
      m_obst_flg[num_z] = false;
      if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_oPos, m_divide_mPos,
          m_pObstPos[1][i])) {
        if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_mPos, m_divide_nPos,
            m_pObstPos[1][i])) {
          if (0 >= CVec3iUtil.Vector_LeftRight(m_divide_nPos, m_divide_oPos,
              m_pObstPos[1][i])) {
            m_obst_flg[num_z] = true;
            num += 1;
          }
        }
      }

      num_z += 1;
    }

    m_pObstPos_cl = new Vector3D[num];
    num = 0;
    num_z = 0;
    for (int i = 0; i < m_obst_kazu[0]; i++) {
      if (m_obst_flg[num_z]) {

        m_pObstPos_cl[num] = CVec3iUtil.NewV(m_pObstPos[0][i]);
        num += 1;
      }
      num_z += 1;
    }
    for (int i = 0; i < m_obst_kazu[1]; i++) {
      if (m_obst_flg[num_z]) {

        m_pObstPos_cl[num] = CVec3iUtil.NewV(m_pObstPos[1][i]);
        num += 1;
      }
      num_z += 1;
    }

    return m_pObstPos_cl;
  }

  public void Map_Create_Remove_Tree_Release() {
    // Clears the list, which turns obstacle collisions off.
    m_pObstPos_cl = null;
  }

  /***** 地面判定用の内部処理 *****/
  // マップ座標を作る(範囲外なら該当するﾌﾗｸﾞを返す)
  private int ChangeMapPos(Vector3D verge) {
    // Converts in place; mirror_mul is plus or minus 4096, so the x line shifts by 12 bits and
    // mirrors at once. With a scale of 4096, world x 10 becomes map x 10 plus m_mapCenterX, or
    // m_mapCenterX minus 10 when mirrored.
    verge.y = (verge.y << 12) / m_scale;
    verge.x = ((verge.x * m_mirror_mul) + m_mapCenterX_w) / m_scale;
    verge.z = ((verge.z << 12) + m_mapCenterY_w) / m_scale;

    int responce = 0;
    // One x flag and one z flag can be combined; 0 means the point is at least DEF_OUT_DISTANCE
    // from every edge.
    if (verge.x >= m_mapMaxX - DEF_OUT_DISTANCE) {
      responce |= DEF_LIMITOUT_RIGHT;
    } else if (verge.x < DEF_OUT_DISTANCE) {
      responce |= DEF_LIMITOUT_LEFT;
    }

    if (verge.z >= m_mapMaxY - DEF_OUT_DISTANCE) {
      responce |= DEF_LIMITOUT_BOTTOM;
    } else if (verge.z < DEF_OUT_DISTANCE) {
      responce |= DEF_LIMITOUT_TOP;
    }

    return responce;
  }

  // 相対座標をマップの縮尺に変換する
  private int ChangeMapPos_bai(Vector3D nowPos) {
    // For vectors relative to an object: no centre offset and no mirroring; the return value is
    // always 0.
    nowPos.x = (nowPos.x << 12) / m_scale;
    nowPos.y = (nowPos.y << 12) / m_scale;
    nowPos.z = (nowPos.z << 12) / m_scale;
    return 0;
  }

  // マップの高さからワールドの高さを出す
  private int ChangeWorldPos_y(int nowMap) {
    // Also used for plain lengths such as the overshoot in MapLimit_bool.
    return (nowMap * m_scale) >> 12;
  }

  // ワールドの座標を作る
  private void ChangeWorldPos(Vector3D verge) {
    // Undoes ChangeMapPos in place, including the mirror; map (m_mapCenterX, m_mapCenterY) returns
    // to world (0, 0).
    verge.y *= m_scale;
    verge.y >>= 12;
    verge.x = (verge.x * m_scale);
    verge.x = verge.x - m_mapCenterX_w;
    verge.x = verge.x / m_mirror_mul;
    verge.z = (verge.z * m_scale);
    verge.z = verge.z - m_mapCenterY_w;
    verge.z = verge.z >> 12;
  }

  // 相対座標をマップの縮尺からワールドの縮尺に切り替え
  private void ChangeWorldPos_bai(Vector3D nowPos) {
    // Undoes ChangeMapPos_bai on a relative vector.
    nowPos.x *= m_scale;
    nowPos.x >>= 12;
    nowPos.y *= m_scale;
    nowPos.y >>= 12;
    nowPos.z *= m_scale;
    nowPos.z >>= 12;
  }

  // 位置(マップ座標)からﾃﾞｰﾀ配列の番号に直して渡す
  private int _Map_GetChipNo(int verge_x, int verge_z, int loop) {
    // At level 0, for example, a cut size of 32768 with 3 columns sends x 40000, z 70000 to column
    // 1, row 2, index 7.
    int row, col;
    int mapCutX, mapChipX, mapCutX_old;
    int mapCutY, mapCutY_old;
    int mapVerge_x, mapVerge_z;
    mapCutX = mapCutX_old = m_cutSizeX;
    mapCutY = mapCutY_old = m_cutSizeY;

    // Deeper levels quarter the cell size per level, so each child grid is 4 by 4 cells within its
    // parent, indexed by the position inside the parent cell.
    if (loop != 0) {
      mapChipX = 4;

      while (loop > 0) {// 周回数
        mapCutY_old = mapCutY;
        mapCutY >>= 2;
        if (mapCutY < (4096 * 1)) {
          mapCutY = 4096;
        }

        mapCutX_old = mapCutX;
        mapCutX >>= 2;
        // Cells never shrink below 4096; when a quarter would, the column count becomes the parent
        // size over 4096, for example 8192 gives 2.
        if (mapCutX < (4096 * 1)) {
          mapCutX = 4096;
          mapChipX = mapCutX_old / mapCutX;
        }
        loop--;
      }

      mapVerge_x = verge_x % mapCutX_old;
      mapVerge_z = verge_z % mapCutY_old;

      // col starts at the last child column of the parent cell and steps back while that column
      // starts beyond the map's right edge, reducing the column count to match.
      col = verge_x - mapVerge_x + mapCutX_old - mapCutX;
      do {
        if (col < m_mapMaxX) {
          break;
        }
        col -= mapCutX;
      } while ((--mapChipX) > 1);
    } else {
      // Level 0 uses the whole map with the column count worked out at load.
      mapVerge_x = verge_x;
      mapVerge_z = verge_z;
      mapChipX = m_mapChipX;
    }

    col = mapVerge_x / mapCutX;
    row = mapVerge_z / mapCutY;

    return col + row * mapChipX;
  }

  // マップの横分割数を設定
  private void _Map_SetChipNo() {
    // The column count is rounded up: max x 20000 with cut size 8192 gives 28191 / 8192 = 3
    // columns.
    if (m_cutSizeX > 0) {
      // 割り切れない場合は切り上げる
      m_mapChipX = (m_mapMaxX + m_cutSizeX - 1) / m_cutSizeX;
    }
  }

  // マップ座標から地面のポリゴン番号を求める
  private int Map_GetPolygonIndex(int verge_x, int verge_z, int loop) {
    // Returns a polygon number, -1 where no polygon is recorded, or -2 when a list of overlapping
    // polygons holds none containing the point.
    int addr = 0;
    int num = 0;

    m_poly_div_no = -1;

    // At most eight tree levels are followed, each link adding the base of its child grid to the
    // next chip index.
    while (loop < (2 * 4)) {// 8
      int chipNo = addr + _Map_GetChipNo(verge_x, verge_z, loop);
      // An index outside m_pMapData throws; the exception is swallowed and num keeps its previous
      // value.
      try {
        num = m_pMapData[chipNo];
      } catch (Exception e) {
      }
      num &= 0xFFFF;

      if ((num & 0xC000) != 0x8000) {
        break;
      }
      // ﾂﾘｰ構造
      loop++;
      addr = num & 0x3FFF;
    }

    switch (num & 0xC000) {
    case 0x0000: // ﾂﾘｰ終端
      break;

    case 0xC000: // 複数
      num = Map_GetPolygonIndex_plural(num & 0x3FFF, verge_x, verge_z);
      Set_Secure(0);
      // A miss in the list comes back as -1, which has these bits set, so it is reported as -2.
      if ((num & 0xF000) != 0) {
        return -2;
      }
      break;

    default:
      return -1;
    }
    return num;
  }

  /**
   * The first list entry is read whatever its tag; the list continues while entries carry the
   * 0x4000 tag, and the first polygon containing the point wins. The zero padding after the map
   * data ends a list that reaches the end of the array.
   */
  private int Map_GetPolygonIndex_plural(int addr, int verge_x, int verge_z) {
    int num = 0;

    try {
      do {
        num = m_pMapData[addr] & 0x3FFF;// ﾎﾟﾘｺﾞﾝ番号

        Set_Secure(0);
        if (polygon_pointInside(m_pPolygon, m_pPolAddr[num], verge_x,
            verge_z) != 0) {// この重なっているポリゴン内にﾏｯﾌﾟ座標がある場合
          return num;
        }

        addr += 1;
      } while ((m_pMapData[addr] & 0xC000) == 0x4000);
    } catch (Exception e) {
    }

    return -1;
  }

  // 点がポリゴン内にあるか判定する
  // 引数:(データ,ポリｺﾞﾝｱﾄﾞﾚｽ,Map_x,Map_z)
  private int polygon_pointInside(short[] data, int poly, int verge_x, int verge_z) {
    // Only the low four bits of the record's first short are taken as the vertex count.
    long side = 0;

    int num = data[poly++] & 0xF;// ﾎﾟﾘｺﾞﾝの座標点の数

    short[] address = new short[num];

    System.arraycopy(data, poly, address, 0, num);

    Vector3D n_temp = new Vector3D(verge_x, 0, verge_z);

    // 一つの多角形を複数の三角形と考えてその中に点があるか調べる
    num--;
    // The polygon is treated as a fan of triangles (v0, vi, vi+1); the point is inside when it is
    // on the non-negative side of all three edges, edges included. For a quad, triangle v0, v1, v2
    // records 0 and v0, v2, v3 records 1.
    for (int i = 1; i < num; i++) {
      side = CVec3iUtil.Vector_LeftRight(m_pVertex[address[0]],
          m_pVertex[address[i]], n_temp);

      if (side >= 0) {
        side = CVec3iUtil.Vector_LeftRight(m_pVertex[address[i]],
            m_pVertex[address[i + 1]], n_temp);
        if (side >= 0) {
          side = CVec3iUtil.Vector_LeftRight(m_pVertex[address[i + 1]],
              m_pVertex[address[0]], n_temp);

          if (side >= 0) {
            m_poly_div_no = i - 1;

            return 1;
          }
        }
      }
    }

    return 0;
  }

  // 三角形を渡そう
  private void _SearchTriangle_Diverge(short[] out, short[] indata, int no,
      int mapX, int mapY) {
    // Triangles are copied whole, with their count; larger polygons are narrowed to the fan
    // triangle holding the point.
    if (indata == null) {
      indata = m_pPolygon;
    }
    if (indata[m_pPolAddr[no]] <= 3) {
      System.arraycopy(indata, m_pPolAddr[no], out, 0, 4);
    } else {
      _dividePolygon_Triangle(out, indata, m_pPolAddr[no], mapX, mapY);
    }

    // Cleared here so a fan index left by this search is never reused for another polygon.
    m_poly_div_no = -1;
  }

  // 多角形を三角形に分割し、点を含む三角形を返す
  private void _dividePolygon_Triangle(short[] out, short[] indata, int addr,
      int mapX, int mapY) {
    // out gets count 3 and the first vertex; only the remaining two corners are chosen below.
    int i, i2;
    int addr_s = addr + 2;// 座標始まりの位置

    out[0] = 3; // 座標点数三
    out[1] = indata[addr + 1];// ﾎﾟﾘｺﾞﾝの始点

    // A fan index from the polygon search picks corners div+1 and div+2 directly.
    if (m_poly_div_no >= 0) {
      System.arraycopy(indata, addr_s + m_poly_div_no, out, 2, 2);
      return;
    }

    i = indata[addr];// 頂点数
    // Otherwise the fan triangles are tried in order and the last is taken untested; a pentagon
    // tries (v0,v1,v2) and (v0,v2,v3), then falls back to (v0,v3,v4).
    for (i2 = i; i2 > 3; i2--) {
      System.arraycopy(indata, addr_s, out, 2, 2);
      addr_s++;
      if (polygon_pointInside(out, 0, mapX, mapY) != 0) {
        return;
      }
    }

    // 見つからなければ最後の三角形とする
    System.arraycopy(indata, addr_s, out, 2, 2);
  }

  private int Map_GetHeight(int verge_x, int verge_z) {
    short[] tri = new short[4];

    // 地形から取得
    int element = Map_GetPolygonIndex(verge_x, verge_z, 0);
    // No polygon gives height 0, the same as the reset height.
    if (element < 0) {
      return 0;
    }

    _SearchTriangle_Diverge(tri, m_pPolygon, element, verge_x, verge_z);
    return Map_GetHeight(tri, verge_x, verge_z);
  }

  /**
   * Interpolates from the triangle's first vertex using the two edges leaving it.
   */
  private int Map_GetHeight(short[] t, int verge_x, int verge_z) {
    return Map_GetHeight_vect(
        CVec3iUtil.Sub(m_pVertex[t[2]],m_pVertex[t[1]]),
        CVec3iUtil.Sub(m_pVertex[t[3]], m_pVertex[t[1]]),
        verge_x - m_pVertex[t[1]].x, verge_z - m_pVertex[t[1]].z)
        + m_pVertex[t[1]].y;
  }

  /**
   * Solves fa * v0 + fb * v1 = (x, y) over the xz plane by Cramer's rule and returns fa * v0.y +
   * fb * v1.y. With v0 = (4096, 4096, 0), v1 = (0, 0, 4096) and point (2048, 0): mikael 4096, fa
   * 2048, fb 0, height 2048.
   */
  private int Map_GetHeight_vect(Vector3D v0, Vector3D v1, int x, int y) {
    int mikael = CFix12Util.Fix12Mul(v0.x, v1.z)
        - CFix12Util.Fix12Mul(v0.z, v1.x);
    // Edges parallel in xz leave no solution, so the height follows the first edge alone.
    if (mikael == 0) {
      // 二つのベクトルが平行な場合
      return Map_GetHeight_line(v0, x, y);
    }

    int fa = CFix12Util.Fix12Div(
        (CFix12Util.Fix12Mul(v1.z, x) - CFix12Util.Fix12Mul(v1.x, y)), mikael);

    int fb = CFix12Util.Fix12Div(
        (CFix12Util.Fix12Mul(v0.x, y) - CFix12Util.Fix12Mul(v0.z, x)), mikael);

    return CFix12Util.Fix12Mul(fa, v0.y) + CFix12Util.Fix12Mul(fb, v1.y);
  }

  /**
   * The height change is the first edge's rise scaled by the point's distance over the edge's
   * horizontal length; only distances are used, so a point halfway along an edge rising 4096 gets
   * 2048 in either direction.
   */
  private int Map_GetHeight_line(Vector3D v0, int x, int y) {
    int re, mikael;
    Vector3D temp = new Vector3D(x, 0, y);
    Vector3D atai = CVec3iUtil.NewV(v0);

    atai.y = 0;
    mikael = CVec3iUtil.Vector_Distance(atai);

    re = CFix12Util.Fix12Div(CVec3iUtil.Vector_Distance(temp), mikael);
    return CFix12Util.Fix12Mul(re, v0.y);
  }

  // 法線を出そう
  private Vector3D Map_GetNVector(int verge_x, int verge_z) {
    // No polygon gives an upward normal, matching the reset state.
    int element = Map_GetPolygonIndex(verge_x, verge_z, 0);
    if (element < 0) {
      return new Vector3D(0, 4096, 0);
    }

    short[] tri = new short[4];
    _SearchTriangle_Diverge(tri, m_pPolygon, element, verge_x, verge_z);
    return Map_GetNVector(tri);
  }

  private Vector3D Map_GetNVector(short[] t) {
    Vector3D nVect = CVec3iUtil.Vector_NVector(
        CVec3iUtil.Sub(m_pVertex[t[2]],m_pVertex[t[1]]),
        CVec3iUtil.Sub(m_pVertex[t[3]], m_pVertex[t[1]]));

    // x is flipped on a mirrored map so the normal matches the world orientation.
    nVect.x *= m_mirror_flg;
    return nVect;
  }

  // 勾配を出そう(求めるのはy)
  private Vector3D Map_GetGradient(int verge_x, int verge_z, int x, int z) {
    // No polygon gives a flat step.
    int element = Map_GetPolygonIndex(verge_x, verge_z, 0);
    if (element < 0) {
      return new Vector3D(x, 0, z);
    }

    short[] tri = new short[4];

    _SearchTriangle_Diverge(tri, m_pPolygon, element, verge_x, verge_z);

    // x is flipped into map orientation for the solve and back afterward.
    x = x * m_mirror_flg;

    Vector3D ret = new Vector3D(x, 0, z);

    ret.y = Map_GetHeight_vect(CVec3iUtil.Sub(m_pVertex[tri[2]], m_pVertex[tri[1]]),
        CVec3iUtil.Sub(m_pVertex[tri[3]], m_pVertex[tri[1]]), x, z);

    ret.x = ret.x * m_mirror_flg;
    return ret;
  }

  // ｶｯﾌﾟの頂点から、ﾎｰﾙの深さを出す
  private int Map_Position_HoleHeight(Vector3D oldPos) {
    // Averages the y of the cup vertices that differ from the hole's ground height and returns
    // that average minus the ground height, in world units.
    int holeHeight = 0;
    int hit = 0;
    for (int i = 0; i < m_cupV_kazu; i++) {
      // Example: hole height 100 and vertices at 100, 100, 60, 60 average the two 60s and return
      // -40.
      if (m_pCupCover[i].y != oldPos.y) {
        holeHeight += m_pCupCover[i].y;
        hit += 1;
      }
    }
    if (hit > 0) {
      holeHeight /= hit;
    }

    // With no differing vertex, or an average of 0 or less, a fixed 56 above the hole is used.
    if (holeHeight <= 0) {
      holeHeight = oldPos.y + 56;
    }

    // The vertices are dropped, so this gives a real result only on its first call after a load.
    m_pCupCover = null;

    return holeHeight - oldPos.y;
  }

  /********************************************
   * ﾎﾞｰﾙと障害物の当たり判定処理
   *****/

  public void CObstacleHit() {
    // The constructor calls this so the scratch vectors exist before any collision test.
    m_radius = m_height = m_addY = m_radius_2 = 0;
    m_pVect = new Vector3D();
    m_aVect = new Vector3D();
  }

  // 円柱の設定を行う
  public void SetParameters(int radius, int height, int addY) {
    // Positions passed to the tests are relative to the shape's base in map units.
    m_radius = radius;
    m_height = height;
    m_addY = addY;
    m_radius_2 = CFix12Util.Fix12Mul(m_radius, m_radius);
  }

  // 処理をする位置を指定します
  public Vector3D SetPosition(Vector3D position) {
    // Returns a new vector, so the caller's positions are not moved.
    return new Vector3D(position.x, position.y - m_addY, position.z);
  }

  // 球と線の当たり判定
  boolean SphereToLine(Vector3D result, Vector3D Pos1, Vector3D Pos2) {
    // Sphere of radius m_radius centred at height m_addY above the base; returns the point where
    // the segment from Pos1 to Pos2 first enters it, measured from the shifted origin.
    Vector3D p1, p2;
    p1 = SetPosition(Pos1);
    p2 = SetPosition(Pos2);

    // 直線までの最短距離点を求める
    CVec3iUtil.Sub(m_aVect, p2, p1); // 方向

    // Squared segment length in fixed point; a zero-length segment cannot hit.
    int vectlen = CFix12Util.Fix12Mul(m_aVect.x, m_aVect.x)
        + CFix12Util.Fix12Mul(m_aVect.y, m_aVect.y)
        + CFix12Util.Fix12Mul(m_aVect.z, m_aVect.z);
    if (vectlen == 0) {
      return false;
    }

    // lengthP1 is the squared distance of the start from the centre, lengthP2 the dot product of
    // the direction with the start.
    int lengthP1 = CFix12Util.Fix12Mul(p1.x, p1.x)
        + CFix12Util.Fix12Mul(p1.y, p1.y) + CFix12Util.Fix12Mul(p1.z, p1.z);
    int lengthP2 = CVec3iUtil.Vector_Naiseki(m_aVect, p1);

    // 最短距離を求める
    m_ans = CFix12Util.Fix12Div(-lengthP2, vectlen);

    // The closest point of the line is tested on x and z only, as a quick rejection before the
    // exact root.
    m_pVect.x = CFix12Util.Fix12Mul(m_aVect.x, m_ans);
    m_pVect.x += p1.x;
    m_pVect.z = CFix12Util.Fix12Mul(m_aVect.z, m_ans);
    m_pVect.z += p1.z;

    // 最短距離が円上の範囲内かどうか
    if ((CFix12Util.Fix12Mul(m_pVect.x, m_pVect.x) + CFix12Util
        .Fix12Mul(m_pVect.z, m_pVect.z)) > m_radius_2) {
      return false;
    }

    // 判別式
    int temp = lengthP2 << 1;
    // Quadratic in the segment parameter: a is vectlen, half of b is lengthP2, c is lengthP1 minus
    // the radius squared.
    lengthP1 -= m_radius_2;
    m_ans = CFix12Util.Fix12Mul(temp, temp);
    m_ans -= CFix12Util.Fix12Mul(vectlen, lengthP1) << 2;

    if (m_ans < 0) {
      return false;
    }

    // The discriminant carries 12 fraction bits, so its integer square root carries 6 and the
    // shift by 6 brings it back to 12.
    m_ans = Util3D.sqrt(m_ans);

    m_ans <<= 6;

    // The smaller root is where the segment enters the sphere.
    m_ans = -temp - m_ans;

    m_ans = CFix12Util.Fix12Div(m_ans, vectlen << 1);

    // The entry must lie within the segment: 0 is excluded, 4096 (its end) allowed.
    if (m_ans <= 0) {
      return false;
    }// 線分の範囲外なら除外
    if (m_ans > 4096) {
      return false;
    }

    m_pVect.x = CFix12Util.Fix12Mul(m_aVect.x, m_ans);
    m_pVect.y = CFix12Util.Fix12Mul(m_aVect.y, m_ans);
    m_pVect.z = CFix12Util.Fix12Mul(m_aVect.z, m_ans);

    CVec3iUtil.Add(m_pVect, m_pVect, p1);
    result.set(m_pVect.x, m_pVect.y, m_pVect.z);
    return true;
  }

  // 円柱と線の当たり判定
  boolean CollisionCylinderToLine(Vector3D answer, Vector3D Pos1,
      Vector3D Pos2) {
    // Vertical cylinder on the shifted origin from y 0 to m_height; answer gets the side entry
    // point, moved onto a cap plane when it lies above or below the cylinder.
    Vector3D p1, p2;
    p1 = SetPosition(Pos1);
    p2 = SetPosition(Pos2);

    // Both ends on the same side beyond the cylinder's height range cannot touch it.
    if (p1.y < 0 && p2.y < 0) {
      return false; // 低すぎる
    }
    if (p1.y > m_height && p2.y > m_height) {
      return false; // 高すぎる
    }

    // The side test works in xz only; its entry point has y interpolated along the segment.
    if (!CircleToLine(answer, null, p1, p2)) {
      return false;
    }

    m_ans = 0;

    if (answer.y < 0) {
      m_ans = 1;
      answer.y = 0;
    }
    if (answer.y > m_height) {
      m_ans = 1;
      answer.y = m_height;
    }

    // The entry was beyond a cap, so x and z are recomputed where the segment crosses that cap's
    // height.
    if (m_ans != 0) {
      CVec3iUtil.Sub(m_aVect, p2, p1);
      m_ans = CollisionCylinder_CoverHit(m_aVect, p1, answer.y);

      answer.x = CFix12Util.Fix12Mul(m_aVect.x, m_ans);
      answer.x += p1.x;
      answer.z = CFix12Util.Fix12Mul(m_aVect.z, m_ans);
      answer.z += p1.z;
    }

    return true;
  }

  // 蓋との当たり判定
  int CollisionCylinder_CoverHit(Vector3D nPVect, Vector3D nPoint, int capY) {
    // Returns the segment parameter where y reaches capY; a horizontal segment gives 0, its start.
    if (nPVect.y == 0) {
      return 0;
    }

    return CFix12Util.Fix12Div(capY - nPoint.y, nPVect.y);
  }

  // 円と線の当たり判定
  boolean CircleToLine(Vector3D result1, Vector3D result2, Vector3D Pos1,
      Vector3D Pos2) {
    // Circle of radius m_radius about the origin in xz; result1 gets the entry point, and result2,
    // if given, the exit point with no range check.
    CVec3iUtil.Sub(m_aVect, Pos2, Pos1);

    // 直線までの最短距離点を求める
    int vectlen = CFix12Util.Fix12Mul(m_aVect.x, m_aVect.x)
        + CFix12Util.Fix12Mul(m_aVect.z, m_aVect.z);
    // A segment with no horizontal length cannot cross the circle.
    if (vectlen == 0) {
      return false;
    }

    // Squared xz distance of the start from the centre, and the xz dot product of the direction
    // with the start.
    int lengthP1 = CFix12Util.Fix12Mul(Pos1.x, Pos1.x)
        + CFix12Util.Fix12Mul(Pos1.z, Pos1.z);

    int lengthP2 = CFix12Util.Fix12Mul(m_aVect.x, Pos1.x)
        + CFix12Util.Fix12Mul(m_aVect.z, Pos1.z);

    // 最短距離を求める
    m_ans = CFix12Util.Fix12Div(-lengthP2, vectlen);

    m_pVect.x = CFix12Util.Fix12Mul(m_aVect.x, m_ans);
    m_pVect.x += Pos1.x;
    m_pVect.z = CFix12Util.Fix12Mul(m_aVect.z, m_ans);
    m_pVect.z += Pos1.z;

    // 最短距離が円上の範囲内かどうか
    if ((CFix12Util.Fix12Mul(m_pVect.x, m_pVect.x) + CFix12Util
        .Fix12Mul(m_pVect.z, m_pVect.z)) > m_radius_2) {
      return false;
    }

    // 判別式
    int temp = lengthP2 << 1;
    // Same quadratic as SphereToLine with y left out.
    lengthP1 -= m_radius_2;
    m_ans = CFix12Util.Fix12Mul(temp, temp);
    m_ans -= CFix12Util.Fix12Mul(vectlen, lengthP1) << 2;

    if (m_ans < 0) {
      return false;
    }

    // The root is kept so the exit point can reuse it.
    int l_root = Util3D.sqrt(m_ans) << 6;
    m_ans = -temp - l_root;

    m_ans = CFix12Util.Fix12Div(m_ans, vectlen << 1);

    // A start inside the circle gives a negative entry parameter and no hit; an entry beyond the
    // segment's end is also rejected.
    if (m_ans <= 0) {
      return false;
    }// 線分の範囲外なら除外
    if (m_ans > 4096) {
      return false;
    }

    m_pVect.x = CFix12Util.Fix12Mul(m_aVect.x, m_ans);
    m_pVect.y = CFix12Util.Fix12Mul(m_aVect.y, m_ans);
    m_pVect.z = CFix12Util.Fix12Mul(m_aVect.z, m_ans);

    CVec3iUtil.Add(m_pVect, m_pVect, Pos1);
    result1.set(m_pVect.x, m_pVect.y, m_pVect.z);

    // The larger root is where the path leaves the circle; CupIn_GetPos uses it to measure the
    // chord.
    if (result2 != null) {
      // 円から出る側の交点
      m_ans = -temp + l_root;
      m_ans = CFix12Util.Fix12Div(m_ans, vectlen << 1);

      m_pVect.x = CFix12Util.Fix12Mul(m_aVect.x, m_ans);
      m_pVect.x += Pos1.x;
      m_pVect.y = CFix12Util.Fix12Mul(m_aVect.y, m_ans);
      m_pVect.y += Pos1.y;
      m_pVect.z = CFix12Util.Fix12Mul(m_aVect.z, m_ans);
      m_pVect.z += Pos1.z;
      result2.set(m_pVect.x, m_pVect.y, m_pVect.z);
    }

    return true;
  }

}
