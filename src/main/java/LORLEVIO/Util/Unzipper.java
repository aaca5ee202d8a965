/*
 * Downloads a URL into the hidden .BMA folder on external storage and returns the file's absolute
 * path, or an empty string on a malformed URL or I/O error. Percentage progress goes to the
 * HorizontalProgress passed in. donwnloadHandle stores the Handler that downSendMessage needs, and
 * it must be called before downSendMessage runs.
 */
package LORLEVIO.Util;

import LORLEVIO.GraphicUtil.HorizontalProgress;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Unzipper{
    private static Handler handle = null;
    public static void donwnloadHandle(Handler handler){
    	handle = handler;
    }
    
    private static void downSendMessage(final int totalSize, int size, int type) {
		// Packs total size, current size and download type into a bundle and posts it to the
		// stored handler.
		final Message msgset = handle.obtainMessage();
	    final Bundle msg = new Bundle();
	    msg.putInt("donwntotalsize", totalSize);
	    msg.putInt("PresentJack", size);
	    msg.putInt("DownLoadType", type);
	    msgset.setData(msg);
	    handle.sendMessage(msgset);
    }
    
    public static String download(String url, HorizontalProgress progress)
    {
        try
        {
            // Resolving the URL against itself gives the same absolute URL, which is then reopened
            // from its string form.
            final URL u = new URL((new URL(url)), url);
       
            final URLConnection uc = (new URL(u.toString())).openConnection();
            uc.connect();

            InputStream i = uc.getInputStream();
            final File file = new File(Environment.getExternalStorageDirectory() + "/.BMA/");
            file.mkdirs();

            url = u.toString();
            url = url.substring(url.lastIndexOf("/") + 1);

            final File outputFile = new File(file, url);
            outputFile.createNewFile();

            final FileOutputStream out = new FileOutputStream(outputFile);
            final byte[] buf = new byte[1024];
            long StartTime = SystemClock.elapsedRealtime();
            
            while(true){
                // read returns -1 at end of stream; a zero-length read also ends this loop.
                final int numread = i.read(buf);
                if(numread <= 0)
                    break;

                out.write(buf, 0, numread);
                
                if(SystemClock.elapsedRealtime() - StartTime > 1000 && uc.getContentLength() > 0){
                	// Bytes written so far against Content-Length give the percentage: 500,000 of
                	// 2,000,000 gives 25; multiplying by 100L keeps large files from overflowing
                	// int.
                	StartTime = SystemClock.elapsedRealtime();
                	// Progress is sent at most once a second, and only when the server gives a
                	// Content-Length.
                	progress.setPos((int) (outputFile.length() * 100L / uc.getContentLength()));
                }
            }

            // The streams are closed only on the success path.
            i.close();
            out.close();

            return outputFile.getAbsolutePath();
        }catch(MalformedURLException e){
            e.printStackTrace();
            return "";
        }catch(IOException e){
            e.printStackTrace();
            return "";
        }
    }
}
