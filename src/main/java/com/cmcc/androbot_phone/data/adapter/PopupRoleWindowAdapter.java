/*
 * Abstract ListView adapter for a role-picking popup. The checked row gets a visible tick,
 * title-colored text and a yellow background, while other rows are plain on white. Each row is
 * then passed to the subclass's convert to fill in its content.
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

public  abstract class PopupRoleWindowAdapter<T> extends BaseAdapter {

    private List<T> wifiBeans;
    private Context context;
    /**
     * -1 means no row is highlighted until setCheckedPosition is called.
     */
    private int checkedPosition = -1;


    public PopupRoleWindowAdapter(Context context, List<T> wifiBeans) {
        this.context = context;
        this.wifiBeans = wifiBeans;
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
     * Only stores the index; visible rows restyle only after notifyDataSetChanged.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, R.layout.item_role, position);
        TextView tvWifi = viewHolder.getView(R.id.tv_wifi);
        ImageView ivWifi = viewHolder.getView(R.id.iv_wifi);
        // Both branches set the icon, text color and background, so reused rows lose any previous
        // highlight.
        if (position == checkedPosition) {
            ivWifi.setVisibility(View.VISIBLE);
            tvWifi.setTextColor(context.getResources().getColor(R.color.common_title_text_color));
            viewHolder.getConvertView().setBackgroundColor(context.getResources().getColor(R.color.main_yellow));
        } else {
            ivWifi.setVisibility(View.GONE);
            tvWifi.setTextColor(context.getResources().getColor(R.color.mine_robot_text_color));
            viewHolder.getConvertView().setBackgroundColor(context.getResources().getColor(R.color.colorWhite));
        }
        // convert runs after the highlight styling, so a subclass can override any of it per item.
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);


}
