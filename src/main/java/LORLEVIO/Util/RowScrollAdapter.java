/*
 * Supplies list-backed image cells for a Gallery. getCount, getItem and getItemViewType read
 * straight from the ListItem list given to the constructor. getView builds a new ImageView for
 * items of type 0, sized to the screen rates, and loads that item's bitmap from its path.
 */
package LORLEVIO.Util;

import Bluepin.lib.GetSizeResolution;
import LORLEVIO.GraphicUtil.BMAImgClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 목록형 스크롤 List Adapter.
 */
public class RowScrollAdapter extends BaseAdapter{
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up in the next
	 * getCount and getView.
	 */
	private ArrayList<ListItem> mArraylist;			///< 목록.
	private Context context;
	private LayoutInflater inflater;

	/**
	 * 생성자.
	 * @param ctx 해당 Context.
	 * @param list 목록.
	 */
	public RowScrollAdapter(Context ctx, ArrayList<ListItem> list)	{
		mArraylist = list;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;
	}
	@Override
	public int getCount()	{
		return mArraylist.size();
	}
	@Override
	public ListItem getItem(int position)	{
		return mArraylist.get(position);
	}
	@Override
	public long getItemId(int position)	{
		return position;
	}
	@Override
	public int getItemViewType(int position){                
        return mArraylist.get(position).getType();                
    }
    
    @Override
    public int getViewTypeCount(){
        return 1;
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent)	{
		// Items of any type other than 0 fall to the default branch and get a null view;
		// convertView is not reused, so every type-0 call makes a fresh ImageView and loads its
		// bitmap again.
		int type = getItemViewType(position);
		View v = null;
		switch(type){
			case 0:
				// The 200 by 200 base size is scaled by the resolution rates; with a width and
				// height rate of 1.5 the cell is 300 by 300 pixels.
				v = new ImageView(context);
				((ImageView) v).setLayoutParams((new Gallery.LayoutParams((int) (200.f * GetSizeResolution.getinstance().GetWidthRate())
												, (int) (200.f * GetSizeResolution.getinstance().GetHeightRate()))));
				((ImageView) v).setImageBitmap(BMAImgClass.BitmapLoad(mArraylist.get(position).getPath()));
				break;
			default:
				break;
		}

		return v;
	}
	@Override
	protected void finalize() throws Throwable{
		if(mArraylist != null){
			mArraylist = null;
		}

		super.finalize();
	}
}
