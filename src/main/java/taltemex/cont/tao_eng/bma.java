/*
 * Activity based on BMA5 that saves Wifi_Control state 1 on finish and again on destroy.
 */
package taltemex.cont.tao_eng;

import LORLEVIO.Util.Wifi_Control;

import Bluepin.lib.BMA5;

public class bma extends BMA5
{
	

	
	
	 public void finish() {
	    
	    Wifi_Control.Save( 1, this ); 
	    	super.finish();

	    }
	 
	 @Override
	  protected void onDestroy() {
		 Wifi_Control.Save( 1, this );
	    
	    //Call Super
	    super.onDestroy();
	    
	  }
	 
}
