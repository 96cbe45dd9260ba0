/*
 * Fixed-point helpers with 12 fraction bits, so 4096 stands for 1.0.
 */
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public class CFix12Util {

	//小数部12bitの固定小数点の計算をする
	//通常の乗算
	public static int Fix12Mul(int a, int b) {
		return (int) (((long) a * b) >> 12);
	}

	//通常の除算なのでオーバーフローする可能性あり
	public static int Fix12Div(int m, int n) {
		long ret;
		long tmpM = m;
		long tmpN = n;

		// Division by zero is caught and m is returned unshifted.
		try {
			ret = (tmpM << 12) / tmpN;
		} catch (Exception e) {
			ret = tmpM;
		}

		return (int) ret;
	}

	public static int Fix12VecNorm(Vector3D v) {
		// The square root halves the fraction bits, so <<6 restores 12.
		return Util3D.sqrt(Fix12Mul(v.x, v.x) + Fix12Mul(v.y, v.y)
				+ Fix12Mul(v.z, v.z)) << 6;
	}
}
