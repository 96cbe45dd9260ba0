// Plain stand-in for the Micro3D renderer's ActionTable: it only knows each action's frame count.
//
// Format of the stand-in's .mtra files (its own, not the renderer's): ASCII text, one action per
// line, each line holding that action's frame count in decimal, e.g. "40\n" for one action of 40
// frames. Anything that is not a digit separates numbers. Data with no number is an error.
// getNumFrames answers the count as a 16.16 fixed-point frame (40 frames -> 40 << 16), the unit
// in which the callers step and compare frames.
package com.mascotcapsule.micro3d.v3;

public class ActionTable {
	private int[] frames;

	public ActionTable(byte[] data) {
		int[] f = new int[data.length];
		int num = 0;
		int v = -1;
		for (int i = 0; i <= data.length; i++) {
			int c = i < data.length ? data[i] : ' ';
			if (c >= '0' && c <= '9') {
				v = (v < 0 ? 0 : v * 10) + c - '0';
			} else if (v >= 0) {
				f[num++] = v;
				v = -1;
			}
		}
		if (num == 0) {
			throw new IllegalArgumentException("no actions");
		}
		frames = new int[num];
		System.arraycopy(f, 0, frames, 0, num);
	}

	public int getNumActions() {
		return frames.length;
	}

	public int getNumFrames(int action) {
		return frames[action] << 16;
	}
}
