/*
 * Entry activity that starts container right away, before calling its own super.onCreate.
 */
package taltemex.cont.tao_eng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class start extends Activity
{		
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	Intent i = new Intent(getApplicationContext(), container.class);
		startActivity(i); 
        super.onCreate(savedInstanceState);
        
    }
}
