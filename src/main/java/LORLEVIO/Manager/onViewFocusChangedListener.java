package LORLEVIO.Manager;

/**
 * Told when the view gains or loses the window focus.
 */
public interface onViewFocusChangedListener {

	/**
	 * hasFocus is true when the focus is gained and false when it is lost.
	 */
	public void onViewFocusChanged(boolean hasFocus);

}
