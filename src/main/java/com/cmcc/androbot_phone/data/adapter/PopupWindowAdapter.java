/*
 * Abstract ListView adapter for a popup list with one selectable row. The checked row gets
 * title-colored text, a yellow background and, if showCheck was set, a tick; other rows use plain
 * text on white. The first and last rows use shaped drawables instead of flat colors so the list
 * ends match the popup's shape. The subclass's convert fills each row's content after this
 * styling, and refreshList swaps in a new list and redraws.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;

import java.util.List;

public abstract class PopupWindowAdapter<T> extends BaseAdapter {

    private List<T> wifiBeans;
    private Context context;
    /**
     * Defaults to 0, so the first row is highlighted until setCheckedPosition picks another.
     */
    private int checkedPosition;
    private boolean showCheck;

    public PopupWindowAdapter(Context context, List<T> wifiBeans, boolean showCheck) {
        this.context = context;
        this.wifiBeans = wifiBeans;
        this.showCheck = showCheck;
    }

    @Override
    public T getItem(int position) {
        return wifiBeans.get(position);
    }

    @Override
    public int getCount() {
        return wifiBeans.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Stores the index without refreshing; a call to refreshList or notifyDataSetChanged restyles
     * the rows.
     */
    public void setCheckedPosition(int CheckedPosition) {
        this.checkedPosition = CheckedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent,
                R.layout.item_connect_wifi, position);
        TextView tvWifi = viewHolder.getView(R.id.tv_wifi);
        ImageView ivWifi = viewHolder.getView(R.id.iv_wifi);
        if (position == checkedPosition) {
            ivWifi.setVisibility(showCheck ? View.VISIBLE : View.GONE);
            tvWifi.setTextColor(context.getResources().getColor(R.color.common_title_text_color));
            // Position 0 is tested first, so a one-item list uses the first-row drawable. In a
            // three-item list, rows 0 and 2 get shaped drawables and row 1 a flat color.
            if (position == 0) {
                viewHolder.getConvertView().setBackground(context.getResources().getDrawable(R.drawable.connect_wifi_first_yellow_bg_shape));
            }else if(position == getCount()-1){
                viewHolder.getConvertView().setBackground(context.getResources().getDrawable(R.drawable.connect_wifi_last_yellow_bg_shape));
            } else {
                viewHolder.getConvertView().setBackgroundColor(context.getResources().getColor(R.color.main_yellow));
            }
        } else {
            ivWifi.setVisibility(View.GONE);
            tvWifi.setTextColor(context.getResources().getColor(R.color.mine_robot_text_color));
            if (position == 0) {
                viewHolder.getConvertView().setBackground(context.getResources().getDrawable(R.drawable.connect_wifi_first_white_bg_shape));
            }else if(position == getCount()-1){
                viewHolder.getConvertView().setBackground(context.getResources().getDrawable(R.drawable.connect_wifi_last_white_bg_shape));
            } else {
                viewHolder.getConvertView().setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
            }
        }
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);

    public void refreshList(List<T> wcList){
        // Keeps a reference to the given list rather than copying it, so later changes to that
        // list show on the next refresh.
        this.wifiBeans = wcList;
        notifyDataSetChanged();
    }
}
