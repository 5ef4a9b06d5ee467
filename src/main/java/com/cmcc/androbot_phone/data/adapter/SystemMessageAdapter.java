package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.bean.SystemMessage;
import com.cmcc.androbot_phone.util.TimeUtil;

import java.util.List;

/**
 * Lists system messages. The last position is reported as the footer view type.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Load-more states passed to changeMoreStatus; they choose the footer text and progress bar
     * visibility.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<SystemMessage> data;
    private Context context;
    // 上拉加载更多
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    //设置监听器
    private OnItemClickListener onItemClickListener;


    public SystemMessageAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Both branches return data.size(), so no extra footer row is added to the count.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With n messages, position n-1 is typed as footer. For example, 5 messages make position
        // 4 the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Keeps the passed list itself rather than a copy, then redraws every row.
     */
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the message layout and return an ItemViewHolder, so the last row
        // is bound as a message like the others.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_system_message, parent, false);
            return new ItemViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.titleTv.setText(data.get(position).getTitle());
            itemViewHolder.timeTv.setText(TimeUtil.getTime(data.get(position).getTime()));
            itemViewHolder.contentTv.setText(data.get(position).getContent());
            if (data.get(position).isUnread()) {
                itemViewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.common_title_text_color));
                itemViewHolder.timeTv.setTextColor(context.getResources().getColor(R.color.connect_WiFi_hint_color));
                itemViewHolder.contentTv.setTextColor(context.getResources().getColor(R.color.mine_robot_text_color));
            } else {
                itemViewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.connect_WiFi_hint_color));
                itemViewHolder.timeTv.setTextColor(context.getResources().getColor(R.color.rob_function_bg_color));
                itemViewHolder.contentTv.setTextColor(context.getResources().getColor(R.color.connect_WiFi_hint_color));
            }
            // Click handlers are attached only if a listener was set before this row was bound.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position at click time, because the position captured
                        // at bind time can be out of date after items move.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning false leaves the long press unconsumed, so the view may also
                        // deliver a normal click afterwards.
                        return false;
                    }
                });
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status other than the three constants leaves the footer as it was.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.footerTv.setText("上拉加载更多...");
                    footerViewHolder.loadingPb.setVisibility(View.GONE);
                    break;
                case LOADING_MORE:
                    footerViewHolder.footerTv.setText("正加载更多...");
                    footerViewHolder.loadingPb.setVisibility(View.VISIBLE);
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.footerLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Non-static, so each holder keeps a reference to the adapter.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        TextView titleTv;
        @BindView(R.id.tv_time)
        TextView timeTv;
        @BindView(R.id.tv_content)
        TextView contentTv;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pb_loading)
        ProgressBar loadingPb;
        @BindView(R.id.tv_footer)
        TextView footerTv;
        @BindView(R.id.lr_footer)
        LinearLayout footerLayout;

        public FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * 更改加载更多状态
     *
     * @param mLoadMoreStatus
     */
    public void changeMoreStatus(int mLoadMoreStatus) {
        // Redraws all rows, not only the footer.
        this.mLoadMoreStatus = mLoadMoreStatus;
        notifyDataSetChanged();
    }

    /**
     * Positions passed here are layout positions of the clicked holder.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
