/*
 * start drives the steps in order, launch builds and idles each activity, and printView and
 * printNode walk the view tree and the cocos2d node tree recursively, printing one indented line
 * per element.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: launches the given Activity as the system would, follows the activities it
 * starts, lets the main looper run, then writes target/<Activity>.png and prints the view tree and the running
 * cocos2d scene. Run by the README's start commands (-Dlaunch=class -Dextras=k=v,... -Dseconds=n).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Run {
	@Test
	public void start() throws Exception {
		Intent intent = new Intent();
		// Each k=v entry is split at its first =, so a value may itself contain =; entries without
		// = are skipped, and all values are Strings, so -Dextras=book=1,mode=a gives the extras
		// book and mode.
		for (String kv : System.getProperty("extras", "").split(","))
			if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		Activity activity = launch(Class.forName(System.getProperty("launch", "com.Tellavex.DreamWord.DreamWord")), intent);
		// Follows at most five started activities; an implicit intent without a component, or no
		// intent at all, ends the chain, and the last launched activity is the one captured.
		for (int i = 0; i < 5; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null || next.getComponent() == null) break;
			activity = launch(Class.forName(next.getComponent().getClassName()), next);
		}
		// Advances the looper clock by -Dseconds, 5 by default, running the delayed tasks that
		// fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 5)));
		View root = activity.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so a decor view that has no size still gets a
		// 1x1 shot.
		Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// Written relative to the working directory, and FileOutputStream needs target to exist.
		File png = new File("target", activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Activity " + activity.getClass().getName() + " finishing=" + activity.isFinishing() + ", screenshot " + png);
		printView(root, "");
		try {
			// Reached by reflection so the runner works without cocos2d; only a missing class is
			// caught, and any other reflection failure fails the test.
			Object director = Class.forName("org.cocos2d.nodes.CCDirector").getMethod("sharedDirector").invoke(null);
			Object scene = director.getClass().getMethod("getRunningScene").invoke(director);
			System.out.println("cocos2d running scene:");
			printNode(scene, "  ");
		} catch (ClassNotFoundException e) {
			System.out.println("no cocos2d director");
		}
	}

	static Activity launch(Class<?> cls, Intent intent) {
		// Every launched activity gets the app's package with its own class name, so the intent
		// addresses that class directly.
		intent.setClassName("com.Tellavex.DreamWord", cls.getName());
		@SuppressWarnings("unchecked")
		Activity a = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static void printView(View v, String pad) {
		// One line per view, such as "android.widget.FrameLayout [0,0 1024x768]", with hidden
		// added when the view is invisible or gone.
		System.out.println(pad + v.getClass().getName() + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v.getVisibility() == View.VISIBLE ? "" : " hidden") + "]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printView(((ViewGroup) v).getChildAt(i), pad + "  ");
	}

	static void printNode(Object n, String pad) throws Exception {
		if (n == null) return;
		Class<?> node = Class.forName("org.cocos2d.nodes.CCNode");
		// tag is read from the declared field through setAccessible, not through a getter.
		java.lang.reflect.Field tag = node.getDeclaredField("tag");
		tag.setAccessible(true);
		Object p = node.getMethod("getPosition").invoke(n);
		StringBuilder s = new StringBuilder(pad + n.getClass().getName() + " tag=" + tag.get(n) + " at=("
				+ p.getClass().getField("x").get(p) + "," + p.getClass().getField("y").get(p) + ")"
				+ (Boolean.TRUE.equals(node.getMethod("getVisible").invoke(n)) ? "" : " hidden"));
		try {
			// Only nodes with a getTexture method are treated as sprites; for others
			// NoSuchMethodException skips the image part, and a null texture prints no image.
			Object texture = n.getClass().getMethod("getTexture").invoke(n);
			if (texture != null) s.append(" image=").append(texture.getClass().getField("name").get(texture));
		} catch (NoSuchMethodException e) {
			// not a sprite
		}
		System.out.println(s);
		for (Object c : (Iterable<?>) node.getMethod("getChildren").invoke(n)) printNode(c, pad + "  ");
	}
}
