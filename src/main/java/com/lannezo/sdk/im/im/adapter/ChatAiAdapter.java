package com.lannezo.sdk.im.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannezo.sdk.im.bean.ChatMsg;
import com.lannezo.sdk.im.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 宝宝与机器人对话的记录：机器人（numen）在左，宝宝（baby）在右；有时间戳的条目上方显示时间
 */
public class ChatAiAdapter extends RecyclerView.Adapter<ChatAiAdapter.ViewHolder> {
    private final Context context;
    private List<ChatMsg.ChatInfoText> data = new ArrayList<>();

    public ChatAiAdapter(Context context) {
        this.context = context;
    }

    /**
     * 显示一段对话；第一条用整段对话的时间
     */
    public void setData(ChatMsg msg) {
        List<ChatMsg.ChatInfoText> list = new ArrayList<>();
        if (msg != null && msg.info != null) {
            list.addAll(msg.info);
            if (!list.isEmpty()) list.get(0).timestamp = msg.timestamp;
        }
        setData(list);
    }

    public void setData(List<ChatMsg.ChatInfoText> data) {
        this.data = data == null ? new ArrayList<ChatMsg.ChatInfoText>() : data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new LinearLayout(context));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChatMsg.ChatInfoText item = data.get(position);
        boolean isBaby = item.type == ChatMsg.ChatType.baby;
        if (item.timestamp > 0) {
            holder.time.setVisibility(TextView.VISIBLE);
            holder.time.setText(DateUtil.getDateString(item.timestamp, "yyyy-MM-dd HH:mm"));
        } else {
            holder.time.setVisibility(TextView.GONE);
        }
        holder.text.setText(item.text);
        holder.text.setTextColor(isBaby ? Color.WHITE : Color.parseColor("#333333"));
        ((GradientDrawable) holder.text.getBackground()).setColor(isBaby ? Color.parseColor("#03A9F4") : Color.parseColor("#EEEEEE"));
        ((LinearLayout.LayoutParams) holder.text.getLayoutParams()).gravity = isBaby ? Gravity.END : Gravity.START;
        holder.text.requestLayout();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView text;

        ViewHolder(LinearLayout root) {
            super(root);
            Context c = root.getContext();
            int dp = (int) c.getResources().getDisplayMetrics().density;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setPadding(12 * dp, 6 * dp, 12 * dp, 6 * dp);

            time = new TextView(c);
            time.setTextSize(12);
            time.setTextColor(Color.GRAY);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.gravity = Gravity.CENTER_HORIZONTAL;
            root.addView(time, tlp);

            text = new TextView(c);
            text.setTextSize(15);
            text.setMaxWidth(c.getResources().getDisplayMetrics().widthPixels * 2 / 3);
            text.setPadding(12 * dp, 8 * dp, 12 * dp, 8 * dp);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(8 * dp);
            text.setBackground(bg);
            root.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
