package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Loads the game's images. They are PNGs kept without their PLTE chunk and share the one palette
 * chunk held in the palette resource, which load puts back after the IHDR chunk.
 */
public final class ResourceLoader {

	// The 8-byte PNG signature and the IHDR chunk: length, type, 13 bytes of data and CRC.
	private static final int HEADER_LENGTH = 33;

	private final byte[] palette;

	public ResourceLoader(String paletteName) {
		palette = read(paletteName);
	}

	public final Image load(String name) {
		byte[] png = read(name);
		byte[] data = new byte[png.length + palette.length];
		System.arraycopy(png, 0, data, 0, HEADER_LENGTH);
		System.arraycopy(palette, 0, data, HEADER_LENGTH, palette.length);
		System.arraycopy(png, HEADER_LENGTH, data, HEADER_LENGTH + palette.length, png.length - HEADER_LENGTH);
		return Image.createImage(data, 0, data.length);
	}

	private byte[] read(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int n;
		try {
			InputStream in = getClass().getResourceAsStream(name);
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
		}
		return out.toByteArray();
	}
}
