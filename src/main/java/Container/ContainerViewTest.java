/*
 * Builds a grid of tappable text tiles, one for each bundle name that SetPageInfo lists, and sizes
 * them by dividing the display width by the column count and the height by the row count. Tapping
 * a tile opens the BMA5 activity if that bundle's folder exists under FileWriteRead.BMA_PATH. If
 * the folder is missing, the tap starts a Download on a background thread, and Download reports
 * back through a handler that re-enables the tile. Clicks are throttled by a static timestamp and
 * by a per-view count of running downloads. The static BMA_PATH is reset and recomputed before
 * each use, because opening a bundle appends its name to that field.
 */
package Container;

import Bluepin.lib.BMA5;
import Bluepin.lib.FileWriteRead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ContainerViewTest extends FrameLayout {
	/**
	 * This field is static, so the 5-second throttle is shared by every instance of this view.
	 */
	private static long prevClick = 0L;
	 public static int index_to_parent = 1000;
	// minimum time in ms between two accepted clicks
	private static long CUTLINETIME = 5000;
	Row[] rowinfo = null;
	FrameLayout popup = null;
	Context context = null;
	/**
	 * This counts the downloads in flight: it goes up after a thread starts and down in the
	 * download handler, and a click is accepted only while it is below 1.
	 */
	int threadCount = 0;
	public ContainerViewTest(Context context){

		super(context.getApplicationContext());
		// This call must run before the loop below, which iterates rowinfo.
		SetPageInfo();
		this.setVisibility(View.VISIBLE);
		// The passed context must be an Activity, or this cast throws.
		final Activity activity=(Activity)context;
		FileWriteRead.BMA_PATH="";
		FileWriteRead.setBMA_PATH(activity);
		// The message content is ignored: any message launches BMA5 with the current BMA_PATH,
		// which the click code has just extended with the bundle name.
		final Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Intent intent = new Intent(activity.getApplicationContext(), BMA5.class);
				intent.putExtra("bundlename", FileWriteRead.BMA_PATH);
				activity.startActivity(intent);
				super.handleMessage(msg);
			}
		};
		int rowCnt = 0;
		for (Row row : rowinfo)
		{
			int colCnt = 0;
			// For example, a 720-pixel-wide display with seven columns gives 102-pixel-wide tiles.
			int unit_width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() / row.colinfo.length;
			int unit_height = ((Activity)context).getWindowManager().getDefaultDisplay().getHeight() / rowinfo.length;

			for (Column column : row.colinfo)
			{
				TextView t = new TextView(context.getApplicationContext());
				t.setText(column.bookName);
				t.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(final View clicked){
						// The base path is reset here because an earlier click that opened a
						// bundle left a bundle name appended to the static field.
						FileWriteRead.BMA_PATH="";
						FileWriteRead.setBMA_PATH(activity);
						// For example, a click 3000 ms after the last accepted one is ignored, and
						// so is any click while a download is running.
						if((SystemClock.elapsedRealtime() - prevClick > CUTLINETIME) && threadCount < 1){
							prevClick = SystemClock.elapsedRealtime();
							String bundleName = ((TextView)clicked).getText().toString();
							String fullPath = FileWriteRead.BMA_PATH + bundleName;
							if(FileWriteRead.Is_Exist_Check(fullPath)){
								FileWriteRead.BMA_PATH = FileWriteRead.BMA_PATH+ ((TextView) clicked).getText().toString();
								handler.sendEmptyMessage(0);
							}else{
								// bundle not present yet: download it in the background
								final Handler _handler = new Handler(){
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										switch (msg.what) {
										case 0:
											clicked.setBackgroundColor(Color.WHITE);
											break;
										case 1:
											break;
										default:
											break;
										}
										clicked.setEnabled(true);
										clicked.invalidate();
										threadCount--;
										System.gc();
									}
								};
								Thread downthread = new Thread(new Runnable(){
									@Override
									public void run() {
										// Download does all its work in its constructor, so this
										// thread blocks on the network and the unzip, and the
										// handler messages are its only result.
										new Download(_handler, ((TextView)clicked).getText().toString());
									}
								});
								downthread.start();
								// The increment and the disabling happen in the same UI-thread
								// callback, so the handler's decrement, which also runs on the UI
								// thread, cannot come first.
								threadCount++;
								clicked.setEnabled(false);
							}
						}
					}
				});
				
				// The starting color shows whether the bundle is present when the grid is built:
				// white if present, dark gray if missing.
				if(FileWriteRead.Is_Exist_Check(FileWriteRead.BMA_PATH + column.bookName)){
					t.setBackgroundColor(Color.WHITE);
				}else{
					t.setBackgroundColor(Color.DKGRAY);
				}
				// Subtracting 2 leaves a gap between tiles, and the margins place each tile's
				// top-left corner at column times width and row times height.
				this.addView(t, new FrameLayout.LayoutParams(unit_width-2, unit_height-2));
				((FrameLayout.LayoutParams)t.getLayoutParams()).setMargins(unit_width*colCnt, unit_height*rowCnt, 0, 0);
				((FrameLayout.LayoutParams)t.getLayoutParams()).gravity=Gravity.LEFT | Gravity.TOP;
				colCnt++;
			}
			rowCnt++;
		}
	}

	private void SetPageInfo()
	{
		rowinfo = new Row[] {
			new Row(
				new Column("naturehistory1_kor.bundle"),
				new Column("fox_iphone.bundle"),
				new Column("kambupuzzle_eng.bundle"),
				new Column("kambuinter3_kor.bundle"),
				new Column("kambuinter30_kor.bundle"),
				new Column("kambuinter33_kor.bundle"),
				new Column("chineese_10.bundle")
			)
		};
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
	}



	public class Row
	{
		String backgroundImgPath = "";
		Column[] colinfo = null;
		public Row(Column...colinfo )
		{
			this.colinfo = colinfo;
		}
	}

	public class Column
	{
		String bookName;
		public Column(String bookName)
		{
			this.bookName = bookName;
		}
	}
}
