/*
 * Shows a modal spinner with a message under it, and sends the back key to a caller-supplied
 * callback instead of the default dismiss. dialogShow builds the dialog and shows it in one step.
 */
package Bluepin.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Tellavex.DreamWord.R;

public class ProgerssDialog extends AlertDialog {
	private Context context;
	/**
	 * Callback run when back is pressed; the dialog only closes if the callback or the caller
	 * dismisses it.
	 */
	public OnCancelInterface cancel;

	public interface OnCancelInterface{
		public void onCancel();
	}
	
	protected ProgerssDialog(Context context,OnCancelInterface cancel) {
		// Uses the app's Theme_Dialog_noBack style.
		super(context, R.style.Theme_Dialog_noBack);
		this.context = context;
		this.cancel = cancel;
	}
	
	public static ProgerssDialog dialogShow(Context context,String message,OnCancelInterface cancel){
		ProgerssDialog dialog = new ProgerssDialog(context, cancel);
		dialog.show(message);
		return dialog;
	}
	
	public void show(String message){
		// The dialog is shown first and its content is set afterwards, so each call to show
		// replaces the whole layout.
		super.show();
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ProgressBar bar= new ProgressBar(context);
		ll.addView(bar ,new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Puts a 10-pixel gap between the spinner and the text.
		params.setMargins(0, 10, 0, 0);
		params.gravity = Gravity.CENTER;
		
		TextView tv= new TextView(context);
        // Without a unit, this size is in scaled pixels.
        tv.setTextSize(14);
        tv.setText(message);
        tv.setLayoutParams(params);
        ll.addView(tv);
		
		setContentView(ll);
		
	}
	
	public void dismiss(){
		super.dismiss();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch(keyCode){
	    case KeyEvent.KEYCODE_BACK:
	    	// Returning true consumes the key, so the base dialog's back handling, which would
	    	// cancel it, never runs.
	    	cancel.onCancel();
	        result=true;
	        break;
	    default:
	        result = super.onKeyDown(keyCode, event);
  	    break;
		}
		return result;
	}
}
