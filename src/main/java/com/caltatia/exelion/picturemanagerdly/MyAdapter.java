/*
 * Supplies the grid's cells from a list of FileInfo. Each cell gets a thumbnail that Universal
 * Image Loader loads from the file path, the file name, and a tick icon chosen from checkList.
 * setList swaps the data and resets every position to unticked. A tap on the tick icon only
 * reports the position to the ISelect given to setiSelect; the adapter never changes checkList on
 * a tap. The owner reads and edits the map through getCheckList.
 */
package com.caltatia.exelion.picturemanagerdly;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The grid's cells: thumbnail, name and tick mark. The check list holds one entry per position
 * of the current list.
 */
public class MyAdapter extends BaseAdapter {

    Context context;
    List<FileInfo> list = new ArrayList<FileInfo>();
    /**
     * Keys are positions in list, not file identities, so an entry only means something for the
     * list passed to the latest setList.
     */
    Map<Integer, Boolean> checkList = new HashMap<Integer, Boolean>();
    ISelect iSelect;

    public MyAdapter(Context context) {
        this.context = context;
    }

    public void setiSelect(ISelect iSelect) {
        this.iSelect = iSelect;
    }

    public void setList(List<FileInfo> list) {
        this.list = list;
        // Old ticks must go, because after a reload their positions may belong to other files.
        initCheckList();
    }

    public Map<Integer, Boolean> getCheckList() {
        return checkList;
    }

    //全部置为未选
    public void initCheckList() {
        // Clearing first drops keys beyond the new size. Going from 5 files to 2 without it would
        // leave keys 2..4 in the map.
        checkList.clear();
        allSelectCheck(false);
    }

    /**
     * Writes b for every position 0..size-1, overwriting earlier values, but it never removes keys
     * beyond the current size.
     */
    public void allSelectCheck(boolean b) {
        for (int i = 0; i < list.size(); i++) {
            checkList.put(i, b);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so callers can pass the same number as position and id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are inflated only once, so every bound view below, including the
            // click listener, must be set again on each call.
            convertView = LayoutInflater.from(context).inflate(R.layout.picture_item, parent, false);
        }
        ImageView pic_image = convertView.findViewById(R.id.pic_image);
        TextView pic_name = convertView.findViewById(R.id.pic_name);
        ImageView pic_select = convertView.findViewById(R.id.pic_select);
        FileInfo info = list.get(position);
        ImageLoader.getInstance().displayImage("file://" + info.path, pic_image);
        pic_name.setText(info.name);
        // danxuan is the ticked icon and danbuxuan the unticked one.
        pic_select.setImageResource(checkList.get(position) ? R.drawable.danxuan : R.drawable.danbuxuan);
        //点击勾选框，回调通知选择
        pic_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSelect.picSelect(position);
            }
        });
        return convertView;
    }
}
