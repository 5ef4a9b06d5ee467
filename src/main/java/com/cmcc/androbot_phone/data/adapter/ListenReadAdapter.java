/*
 * Shows a paged history of ListenReadRecordInfo entries, each row holding up to two sections built
 * from the record's map. The list under key "2" feeds a book section and the list under key "1" a
 * music section, each drawn by its own nested MediaAdapter. Once any page is added, a footer row
 * follows the data. While more pages are expected, binding that footer shows the loading layout
 * and calls FootLoadData.loadMoreData, so scrolling to the end drives paging. Callers register the
 * loader with setLoadMoreData, append pages with addList, and pass the final page to
 * addListAndNoMore, which switches the footer's layout and stops further requests.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.bean.ListenReadRecordInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ListenReadAdapter extends RecyclerView.Adapter<ListenReadAdapter.ListenReadViewHolder> {

    /**
     * Called from the footer bind, so it must be set before the first page is added or that bind
     * fails.
     */
    private FootLoadData mFootLoadData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ListenReadRecordInfo> mData;
    /**
     * Shared by the constructor and sameDate, so both use the same yyyy-MM-dd pattern.
     */
    private SimpleDateFormat sdf;

    /**
     * Today's date as formatted at construction time. It is not recomputed, so an adapter kept
     * past midnight still labels the earlier day as today.
     */
    private String today_str;

    private final int NORMAL_TYPE = 101;
    private final int FOOT_TYPE = 102;

    /**
     * True while more pages may arrive. addListAndNoMore clears it, and nothing sets it back.
     */
    private Boolean isFootView;
    /**
     * Row count reported to RecyclerView: zero before any data, then the data size plus one for
     * the footer.
     */
    private int max_count;

    private ForegroundColorSpan colorSpan;

    public ListenReadAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.grow_read_listen_count_color));
        Date today = new Date();
        String format = "yyyy-MM-dd";
        sdf = new SimpleDateFormat(format);
        this.today_str = sdf.format(today);
        isFootView = true;
        mData = new ArrayList<>();
        // mData is empty here, so max_count starts at 0 and not even the footer shows until
        // addList runs.
        max_count = mData.size();
    }

    public void addList(List<ListenReadRecordInfo> infos) {
        mData.addAll(infos);
        // footView 不能忽略
        max_count = mData.size() + 1;
        notifyDataSetChanged();
    }

    public void addListAndNoMore(List<ListenReadRecordInfo> infos) {
        // The flag is cleared before addList refreshes, so the footer rebinds in its no-more state
        // and requests no further page.
        isFootView = false;
        addList(infos);
    }

    @NonNull
    @Override
    public ListenReadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_listen_read, parent, false);
        // Both layouts are inflated on every call, and only the one matching viewType is returned.
        View footView = mLayoutInflater.inflate(R.layout.footer_loading_data, parent, false);

        if (viewType == FOOT_TYPE) {
            return new ListenReadViewHolder(footView, FOOT_TYPE);
        }
        return new ListenReadViewHolder(itemView, NORMAL_TYPE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with max_count 0, no position is ever asked for.
        if (position == max_count - 1) {
            return FOOT_TYPE;
        } else {
            return NORMAL_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ListenReadViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == FOOT_TYPE) {
            if (isFootView) {
                holder.rel_load_more_data.setVisibility(View.GONE);
                holder.rel_loading_data.setVisibility(View.VISIBLE);
                // A load is requested each time the footer binds while more pages are expected, so
                // the loader may be called repeatedly before its page arrives.
                mFootLoadData.loadMoreData();
            } else {
                holder.rel_load_more_data.setVisibility(View.VISIBLE);
                holder.rel_loading_data.setVisibility(View.GONE);
            }
        } else {
            // Data positions index mData directly because the footer only ever sits after all the
            // data.
            ListenReadRecordInfo listenReadRecordInfo = mData.get(position);
            if (listenReadRecordInfo.getMap().get("2") != null) {
                holder.tv_read_date.setVisibility(View.VISIBLE);
                holder.tv_read_count.setVisibility(View.VISIBLE);
                holder.view_read_line_top.setVisibility(View.VISIBLE);
                holder.view_read_line_bottom.setVisibility(View.VISIBLE);
                holder.rv_read_book.setVisibility(View.VISIBLE);
                // The map value is cast unchecked to List<String>, and the count shown is that
                // list's size.
                String value = String.valueOf(((List<String>) listenReadRecordInfo.getMap().get("2")).size());
                // start equals the length of the four-character head, so the span covers just the
                // count digits. For example, with 12 books the digits sit at indices 4 and 5, and
                // the span runs from 4 to 6 exclusive.
                int start = 4;
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
                String head = "共阅读了";
                String tail = "本书";
                mSpannableStringBuilder.append(head).append(value).append(tail);
                mSpannableStringBuilder.setSpan(colorSpan, start, start + value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // A record dated the same day as today_str shows the fixed "today" label instead
                // of its own date.
                boolean flag = sameDate(listenReadRecordInfo.getDate(), today_str);
                if (flag) {
                    holder.tv_read_date.setText("今天");
                } else {
                    holder.tv_read_date.setText(listenReadRecordInfo.getDate());
                }
                holder.tv_read_count.setText(mSpannableStringBuilder);
                initItemRv(holder.rv_read_book, (List<String>) listenReadRecordInfo.getMap().get("2"), MediaAdapter.MediaResource_Book);
            } else {
                // Every view of the section is hidden when the key is absent, so a recycled row
                // never shows a section from an earlier record.
                holder.tv_read_date.setVisibility(View.GONE);
                holder.tv_read_count.setVisibility(View.GONE);
                holder.view_read_line_top.setVisibility(View.GONE);
                holder.view_read_line_bottom.setVisibility(View.GONE);
                holder.rv_read_book.setVisibility(View.GONE);
            }

            // The music section follows the same steps as the book section, using key "1" and one
            // fewer divider view.
            if (listenReadRecordInfo.getMap().get("1") != null) {
                holder.tv_listen_date.setVisibility(View.VISIBLE);
                holder.tv_listen_count.setVisibility(View.VISIBLE);
                holder.view_listen_line_top.setVisibility(View.VISIBLE);
                holder.rv_listen_music.setVisibility(View.VISIBLE);
                String value = String.valueOf(((List<String>) listenReadRecordInfo.getMap().get("1")).size());
                int start = 4;
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
                String head = "共聆听了";
                String tail = "段音乐";
                mSpannableStringBuilder.append(head).append(value).append(tail);
                mSpannableStringBuilder.setSpan(colorSpan, start, start + value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                boolean flag = sameDate(listenReadRecordInfo.getDate(), today_str);
                if (flag) {
                    holder.tv_listen_date.setText("今天");
                } else {
                    holder.tv_listen_date.setText(listenReadRecordInfo.getDate());
                }
                holder.tv_listen_count.setText(mSpannableStringBuilder);
                initItemRv(holder.rv_listen_music, (List<String>) listenReadRecordInfo.getMap().get("1"), MediaAdapter.MediaResource_Music);
            } else {
                holder.tv_listen_date.setVisibility(View.GONE);
                holder.tv_listen_count.setVisibility(View.GONE);
                holder.view_listen_line_top.setVisibility(View.GONE);
                holder.rv_listen_music.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh vertical LayoutManager and MediaAdapter on every bind, so the nested list
     * holds only the current record's titles. The explicit notify is needed because
     * MediaAdapter.addList does not refresh by itself.
     */
    private void initItemRv(RecyclerView recyclerview, List<String> mList, int mediaType) {
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        MediaAdapter mListenReadAdapter = new MediaAdapter(mContext, mediaType);
        recyclerview.setAdapter(mListenReadAdapter);
        mListenReadAdapter.addList(mList);
        mListenReadAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return max_count;
    }

    class ListenReadViewHolder extends RecyclerView.ViewHolder {
        TextView tv_read_date;
        TextView tv_read_count;
        RecyclerView rv_read_book;
        TextView tv_listen_date;
        TextView tv_listen_count;
        RecyclerView rv_listen_music;
        View view_read_line_top;
        View view_read_line_bottom;
        View view_listen_line_top;
        RelativeLayout rel_load_more_data;
        RelativeLayout rel_loading_data;
        TextView tv_data_load_more;

        /**
         * footType selects which set of child views is looked up, and the other set's fields stay
         * null. A holder must therefore only be bound as the type it was created with.
         */
        public ListenReadViewHolder(View itemView, int footType) {
            super(itemView);
            if (footType == NORMAL_TYPE) {
                tv_read_count = itemView.findViewById(R.id.tv_read_count);
                tv_read_date = itemView.findViewById(R.id.tv_read_date);
                rv_read_book = itemView.findViewById(R.id.rv_read_book);
                tv_listen_count = itemView.findViewById(R.id.tv_listen_count);
                tv_listen_date = itemView.findViewById(R.id.tv_listen_date);
                rv_listen_music = itemView.findViewById(R.id.rv_listen_music);
                view_read_line_top = itemView.findViewById(R.id.view_read_line_top);
                view_read_line_bottom = itemView.findViewById(R.id.view_read_line_bottom);
                view_listen_line_top = itemView.findViewById(R.id.view_listen_line_top);
            } else if (footType == FOOT_TYPE) {
                rel_load_more_data = itemView.findViewById(R.id.rel_load_more_data);
                rel_loading_data = itemView.findViewById(R.id.rel_loading_data);
                tv_data_load_more = itemView.findViewById(R.id.tv_data_load_more);
            }
        }
    }

    /**
     * 判断日期是否是同一天
     *
     * @param date1
     * @param date2
     * @return true 是同一天 false 不是同一天
     */
    public boolean sameDate(String date1, String date2) {
        // Parses both strings with the shared pattern and compares their reformatted forms, so
        // strings that differ only in month or day padding compare equal. If either string fails
        // to parse, the result is false.
        try {
            Date d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);
            String date1_str = sdf.format(d1);
            String date2_str = sdf.format(d2);
            return date1_str.equals(date2_str);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * The footer bind ignores the returned boolean.
     */
    public interface FootLoadData {
        boolean loadMoreData();
    }

    public void setLoadMoreData(FootLoadData mFootLoadData) {
        this.mFootLoadData = mFootLoadData;
    }
}
