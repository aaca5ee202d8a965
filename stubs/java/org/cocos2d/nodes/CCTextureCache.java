/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCTextureCache: textures by path or key; a texture keeps only its image size. */
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
	private static final CCTextureCache shared = new CCTextureCache();
	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return shared;
	}

	/** Reads the image's bounds; null when there is no such image. */
	public synchronized CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture != null)
			return texture;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try {
			InputStream in = open(path);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
		} catch (IOException e) {
			return null;
		}
		if (o.outWidth <= 0 || o.outHeight <= 0)
			return null;
		texture = new CCTexture2D(o.outWidth, o.outHeight);
		texture.name = path;
		textures.put(path, texture);
		return texture;
	}

	public synchronized CCTexture2D addImage(Bitmap bitmap, String key) {
		CCTexture2D texture = new CCTexture2D(bitmap.getWidth(), bitmap.getHeight());
		texture.name = key;
		textures.put(key, texture);
		return texture;
	}

	/** Sprites hold their own textures, so dropping the cache leaves them intact. */
	public synchronized void removeUnusedTextures() {
		textures.clear();
	}

	/** An absolute path is a file, any other an asset. */
	static InputStream open(String path) throws IOException {
		if (path.startsWith("/"))
			return new FileInputStream(path);
		return CCDirector.sharedDirector().context().getAssets().open(path);
	}
}
