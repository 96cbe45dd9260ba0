// A 2D point on the screen.
public class CPoint {
	public int x;
	public int y;

	public CPoint(int x, int y) {
		set(x, y);
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
