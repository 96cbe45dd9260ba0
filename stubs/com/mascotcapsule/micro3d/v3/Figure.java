// Plain stand-in for the Micro3D renderer's Figure: keeps the model bytes, its texture and its posture.
package com.mascotcapsule.micro3d.v3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Figure {
	private byte[] data;
	private Texture texture;
	private ActionTable action;
	private int actionIndex, frame;

	public Figure(byte[] data) {
		this.data = data;
	}

	public Figure(String name) throws IOException {
		this(read(name));
	}

	// Whole class resource; a missing one is an IOException.
	private static byte[] read(String name) throws IOException {
		InputStream in = Figure.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void setPosture(ActionTable action, int actionIndex, int frame) {
		this.action = action;
		this.actionIndex = actionIndex;
		this.frame = frame;
	}
}
