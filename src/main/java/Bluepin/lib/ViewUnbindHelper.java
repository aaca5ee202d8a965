package Bluepin.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Frees a view tree: drops its listeners and drawables and empties its groups. The view itself
 * stays in its parent; callers remove it. Never throws.
 */
public class ViewUnbindHelper {

	public static void unbindReferences(View view) {
		try {
			// Clearing the callback stops the drawable from holding on to the view.
			if (view.getBackground() != null)
				view.getBackground().setCallback(null);
			view.setBackgroundDrawable(null);
			view.setOnTouchListener(null);
			// AdapterView refuses a click listener, even a null one.
			if (!(view instanceof AdapterView))
				view.setOnClickListener(null);
			if (view instanceof ImageView)
				((ImageView) view).setImageDrawable(null);
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				// Children are unbound before removeAllViews empties the group.
				for (int i = 0; i < group.getChildCount(); i++)
					unbindReferences(group.getChildAt(i));
				// AdapterView throws on removeAllViews.
				if (!(view instanceof AdapterView))
					group.removeAllViews();
			}
		} catch (Throwable e) {
		}
	}
}
