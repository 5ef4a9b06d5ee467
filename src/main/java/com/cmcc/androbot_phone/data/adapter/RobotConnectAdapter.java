/*
 * Shows robots as list rows, each with an image, a name and a checkbox, and keeps at most one row
 * checked. The field mPosition holds the checked row's position and cb_temp the checkbox now
 * showing it. convert rebinds both as rows are recycled, the checkbox listener moves them on a new
 * check, and onItemClick routes row clicks into that listener.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.bean.Robot;

import java.util.List;

public class RobotConnectAdapter extends ListViewAdapter<Robot> implements AdapterView.OnItemClickListener {

    /**
     * -1 means no row is selected, and getPosition returns it unchanged.
     */
    private int mPosition = -1;
    private CompoundButton cb_temp;

    public RobotConnectAdapter(Context context, List<Robot> datas) {
        super(context, datas, R.layout.item_connect_rob);
    }

    @Override
    public void convert(ViewHolder holder, Robot robot, final int position) {

        ImageView img_robot = holder.getView(R.id.img_item_rob);
        // The robot image is stored as text holding a drawable resource id, so a non-numeric value
        // throws NumberFormatException here.
        img_robot.setBackgroundResource(Integer.valueOf(robot.getRobotImage()));

        TextView tv_robot = holder.getView(R.id.tv_item_rob);
        tv_robot.setText(robot.getRobotName());

        CheckBox checkBox = holder.getView(R.id.cb_item_rob);
        // The old listener is removed first, or setChecked on a recycled checkbox would run it
        // with that row's former position.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(position == mPosition);
        // A recycled checkbox that no longer shows the selected row is dropped from cb_temp, so a
        // later selection cannot uncheck it.
        if (position == mPosition)
            cb_temp = checkBox;
        else if (cb_temp == checkBox)
            cb_temp = null;
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean ischecked) {
                // Only a check changes state, so unchecking leaves mPosition as it was.
                if (ischecked) {
                    if (cb_temp != null)
                        cb_temp.setChecked(false);
                    mPosition = position;
                    cb_temp = cb;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
        // The holder is the tag that ViewHolder sets on each row's root view.
        ViewHolder holder = (ViewHolder) view.getTag();
        //模拟点击CheckBox
        holder.getView(R.id.cb_item_rob).performClick();
    }

    public int getPosition() {
        return mPosition;
    }
}
