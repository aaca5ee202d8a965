/*
 * Captures the current OpenGL frame to a PNG on external storage, but only once the static
 * snapshot flag has been set. save clears the flag first, so one request gives one capture. It
 * reads RGBA pixels from the director's GL10 and fills an RGB_565 bitmap with the rows flipped. It
 * then swaps red and blue in the 16-bit data and writes the result into the BMA folder.
 */
package LORLEVIO.Util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

/**
 * Snapshot.
 */
public class ScreenShot {
	private static ImageView view = null;
    public static boolean snapshot = false;

	/**
	 * 현재 화면을 저장한다.
	 */
    static public void save(){
        if(snapshot == true){
            snapshot = false;
            
            // The capture size is fixed at 480 by 800 whatever the real surface is, so b holds
            // 384,000 ints and the direct buffer 1,536,000 bytes.
            CGSize screenSize = CGSize.make(480.f, 800.f);
            
            int b[] = new int[(int) screenSize.width * (int) screenSize.height];
            ByteBuffer bb = ByteBuffer.allocateDirect(b.length * 4);
            bb.order(ByteOrder.nativeOrder());
            GL10 gl = CCDirector.GetGL10();
            gl.glReadPixels(0, 0, (int) screenSize.width, (int) screenSize.height,
                    GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
            // Each int takes the four bytes of one RGBA pixel in native order, which is why the
            // array is filled through asIntBuffer.
            bb.asIntBuffer().get(b);

            Bitmap inBitmap = Bitmap.createBitmap(
                (int) screenSize.width, 
                (int) screenSize.height, 
                Bitmap.Config.RGB_565
                );
            // 마지막 행부터 거꾸로 채워 상하를 뒤집는다.
            inBitmap.setPixels(b, b.length - (int) screenSize.width, -((int) screenSize.width), 0, 0, (int) screenSize.width, (int) screenSize.height);

            
            Bitmap outBitmap = Bitmap.createScaledBitmap(
	            inBitmap, 
	            (int) screenSize.width, 
	            (int) screenSize.height, 
	            true);
            
            // RGB_565 uses two bytes per pixel, so one short per pixel (b.length shorts) holds the
            // whole bitmap.
            short[] pixelsA= new short[b.length];
            ShortBuffer buffer = ShortBuffer.wrap(pixelsA);
            outBitmap.copyPixelsToBuffer(buffer);
            
            // RGB565의 R과 B 성분을 맞바꾼다.
            int c = 0, p = 0;
            for (p = 0; p < b.length; p++) 
            {
                c = pixelsA[p];
                // Worked case: pure red 0xF800 becomes 0x001F and 0x001F becomes 0xF800, while the
                // green bits 0x07E0 stay in place.
                pixelsA[p] = (short) ((c & 0x001F) << 11 | (c & 0x07E0) | (c & 0xF800) >> 11);
            }
            // copyPixelsToBuffer moved the buffer's position to the end, so rewinding lets
            // copyPixelsFromBuffer read from the first pixel.
            buffer.rewind();
            
            outBitmap.copyPixelsFromBuffer(buffer);
            // The file name is fixed, so each capture replaces the previous one; any exception
            // from opening, compressing or closing is swallowed and the caller gets no result.
            try {
                FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/BMA/" + "screeshot" + ".png");
                outBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                outBitmap.recycle();
              } catch (Exception e) {
                ;
              } 
        }
    }
}
