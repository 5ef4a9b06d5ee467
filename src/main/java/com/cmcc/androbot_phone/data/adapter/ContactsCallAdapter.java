/*
 * Fills popup rows with each contact's name. When the adapter is built with showUrgent, rows whose
 * urgent value is 1 get the yellow background and a visible marker image.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.bean.ContactsInfo;

import java.util.List;

/**
 * 通讯录adapter 返回状态是否为常用
 *      true 显示常用 false 不显示常用
 */
public class ContactsCallAdapter extends ListViewAdapter<ContactsInfo> {
    private boolean mShowUrgent = false;
    private Context mContext;
    public ContactsCallAdapter(Context context, List<ContactsInfo> mDatas,boolean showUrgent) {
        super(context, mDatas, R.layout.item_pop_call);
        mShowUrgent = showUrgent;
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, ContactsInfo item, int position) {
        TextView contacts_call = holder.getView(R.id.tv_pop_item_call);
        contacts_call.setText(item.getName());
        // Both branches set the background and the marker visibility, so a reused row never keeps
        // the highlight of a previous item. With showUrgent false, every row takes the white
        // branch.
        if (mShowUrgent && item.getIsUrgent() == 1) {
            RelativeLayout relativeLayout = holder.getView(R.id.rel_pop_call_item);
            relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.main_yellow));
            ImageView img_call = holder.getView(R.id.img_pop_item_choice);
            img_call.setVisibility(View.VISIBLE);
        } else {
            RelativeLayout relativeLayout = holder.getView(R.id.rel_pop_call_item);
            relativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
            ImageView img_call = holder.getView(R.id.img_pop_item_choice);
            img_call.setVisibility(View.INVISIBLE);
        }
    }

}
