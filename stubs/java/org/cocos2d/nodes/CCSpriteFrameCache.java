/* Stand-in for cocos2d-android's org.cocos2d.nodes.CCSpriteFrameCache: sprite frames read from plists. */
package org.cocos2d.nodes;

import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return shared;
	}

	/**
	 * Reads the "frames" of a plist ("frame"/"offset" strings, or x/y/width/height/offsetX/offsetY numbers) cut from
	 * the png beside it. Frames are kept under the plist path without extension plus the frame name, "a/walk.plist"
	 * and "1.png" giving "a/walk1.png"; the frame names are returned.
	 */
	public synchronized Set<String> addSpriteFrames(String plist) {
		String base = plist.substring(0, plist.lastIndexOf('.'));
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(base + ".png");
		Map<String, Element> list;
		try {
			InputStream in = CCTextureCache.open(plist);
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// the plist DTD is not fetched
			builder.setEntityResolver(new EntityResolver() {
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Element root = builder.parse(in).getDocumentElement();
			in.close();
			list = dict(dict(first(root, "dict")).get("frames"));
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + plist, e);
		}
		for (Map.Entry<String, Element> e : list.entrySet()) {
			Map<String, Element> f = dict(e.getValue());
			float[] r = f.containsKey("frame") ? numbers(f.get("frame")) : new float[] { number(f.get("x")), number(f.get("y")), number(f.get("width")), number(f.get("height")) };
			float[] o = f.containsKey("offset") ? numbers(f.get("offset")) : new float[] { number(f.get("offsetX")), number(f.get("offsetY")) };
			// Frames are stored under the plist path prefix plus the frame name, unlike cocos2d,
			// which stores each frame under its frame name alone, so callers of getSpriteFrame
			// here must pass the prefixed name.
			frames.put(base + e.getKey(), CCSpriteFrame.frame(texture, CGRect.make(r[0], r[1], r[2], r[3]), CGPoint.ccp(o[0], o[1])));
		}
		return new LinkedHashSet<String>(list.keySet());
	}

	public synchronized CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}

	public synchronized void removeAllSpriteFrames() {
		frames.clear();
	}

	private static Element first(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(name))
				return (Element) n;
		return null;
	}

	/** A plist dict as key to value element. */
	private static Map<String, Element> dict(Element d) {
		Map<String, Element> m = new LinkedHashMap<String, Element>();
		String key = null;
		for (Node n = d.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			if (n.getNodeName().equals("key"))
				key = n.getTextContent().trim();
			else
				m.put(key, (Element) n);
		}
		return m;
	}

	private static float number(Element e) {
		return e == null ? 0 : Float.parseFloat(e.getTextContent().trim());
	}

	/** The numbers in a string such as "{{2,4},{30,40}}". */
	private static float[] numbers(Element e) {
		Matcher m = Pattern.compile("-?[0-9.]+").matcher(e.getTextContent());
		float[] v = new float[4];
		for (int i = 0; i < 4 && m.find(); i++)
			v[i] = Float.parseFloat(m.group());
		return v;
	}
}
