package BezierPath;

import Bluepin.lib.FileWriteRead;
import Bluepin.lib.NativeMethod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;

/**
 * Cuts a jigsaw puzzle from an image. The source, drawn over bg, is split into cells of about the
 * bump image's size; each piece is cut along bezier tabs, shaded with the bump image and handed
 * to native as PNG bytes with its place in the picture.
 */
public class BezierPath {

	/**
	 * Cuts the source into rows times cols pieces. Returns without output when the source or bump
	 * image fails to decode; a missing bg only leaves the pieces unbacked.
	 */
	public static void BezierPath(String source, String bg, String bump) {
		Bitmap src = BitmapFactory.decodeStream(FileWriteRead.read(source));
		Bitmap back = BitmapFactory.decodeStream(FileWriteRead.read(bg));
		Bitmap shade = BitmapFactory.decodeStream(FileWriteRead.read(bump));
		if (src == null || shade == null)
			return;
		int width = src.getWidth(), height = src.getHeight();
		// Cells are about the bump size. A 1000 px wide source with a 240 px bump gives
		// round(4.17) = 4 columns of 250 px, and never fewer than one.
		int cols = Math.max(1, Math.round((float) width / shade.getWidth()));
		int rows = Math.max(1, Math.round((float) height / shade.getHeight()));
		// Integer division drops the remainder, so pixels past cols * cw or rows * ch fall in no
		// piece. The tab height m is a quarter of the shorter cell side: 250 by 200 gives 50.
		int cw = width / cols, ch = height / rows, m = Math.min(cw, ch) / 4;

		// tab of each inner edge: 1 bulges right or down, -1 left or up, 0 on the border
		int[][] hEdge = new int[rows + 1][cols];
		int[][] vEdge = new int[rows][cols + 1];
		// Row rows of hEdge and column cols of vEdge are never set, so the outer border stays
		// flat.
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				if (r > 0) hEdge[r][c] = Math.random() < 0.5 ? 1 : -1;
				if (c > 0) vEdge[r][c] = Math.random() < 0.5 ? 1 : -1;
			}

		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				int x = c * cw, y = r * ch;
				Path path = new Path();
				path.moveTo(x, y);
				// The side order keeps the outline clockwise. An edge bulges out of the piece on
				// its bottom and right sides and into it on its top and left ones, hence the
				// negations, so neighbours interlock.
				side(path, x, y, 1, 0, cw, -hEdge[r][c] * m);
				side(path, x + cw, y, 0, 1, ch, vEdge[r][c + 1] * m);
				side(path, x + cw, y + ch, -1, 0, cw, hEdge[r + 1][c] * m);
				side(path, x, y + ch, 0, -1, ch, -vEdge[r][c] * m);
				path.close();

				// The margin m on each side holds the tabs, which reach m past the cell.
				Bitmap piece = Bitmap.createBitmap(cw + 2 * m, ch + 2 * m, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(piece);
				// Picture point (x - m, y - m) lands on the bitmap's origin, so whole-picture
				// coordinates can be drawn as they are.
				canvas.translate(m - x, m - y);
				canvas.clipPath(path);
				if (back != null)
					canvas.drawBitmap(back, null, new Rect(0, 0, width, height), null);
				canvas.drawBitmap(src, 0, 0, null);
				// The bump image is stretched over the whole piece bitmap, margins included.
				canvas.drawBitmap(shade, null, new Rect(x - m, y - m, x + cw + m, y + ch + m), null);

				ByteArrayOutputStream png = new ByteArrayOutputStream();
				piece.compress(Bitmap.CompressFormat.PNG, 100, png);
				// Recycle only after compress has read the pixels.
				piece.recycle();
				// For the first row or column the position is -m.
				NativeMethod.puzzlePiece(x - m, y - m, cw + 2 * m, ch + 2 * m, png.toByteArray());
			}
	}

	/**
	 * One side from (sx, sy) along (ux, uy) for len, with a tab bump high: positive bulges out of
	 * the piece, whose outline runs clockwise.
	 */
	private static void side(Path path, float sx, float sy, int ux, int uy, float len, float bump) {
		// fractions along the side and tab heights out of it; the curve peaks at one tab height
		float[] t = { 0.35f, 0.2f, 0.8f, 0.65f, 1 };
		// Both control points at 4/3 make the cubic peak at 3/4 of that, exactly one tab height.
		// With len 100 the side runs straight to 35, curves with controls at 20 and 80 to form the
		// neck, reaches 65, then runs straight to 100.
		float[] s = { 0, 4 / 3f, 4 / 3f, 0, 0 };
		float[] p = new float[10];
		for (int i = 0; i < 5; i++) {
			// The outward normal of (ux, uy) in y-down screen space is (uy, -ux), so a positive
			// bump goes out of a clockwise piece.
			p[2 * i] = sx + ux * len * t[i] + uy * bump * s[i];
			p[2 * i + 1] = sy + uy * len * t[i] - ux * bump * s[i];
		}
		path.lineTo(p[0], p[1]);
		path.cubicTo(p[2], p[3], p[4], p[5], p[6], p[7]);
		path.lineTo(p[8], p[9]);
	}
}
