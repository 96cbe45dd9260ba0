// Plain stand-in for the Micro3D renderer's Graphics3D: takes the calls and draws nothing.
package com.mascotcapsule.micro3d.v3;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
	public void bind(Graphics g) {
	}

	public void release(Graphics g) {
	}

	public void flush() {
	}

	public void renderFigure(Figure figure, int x, int y, FigureLayout layout, Effect3D effect) {
	}

	public void renderPrimitives(Texture texture, int x, int y, FigureLayout layout, Effect3D effect,
			int command, int num, int[] vertex, int[] normal, int[] texcoord, int[] color) {
	}
}
