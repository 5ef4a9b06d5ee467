/*
 * Nested list adapter that shows title strings, one per row. Rows get a book icon when built with
 * MediaResource_Book and a music icon for any other type value. ListenReadAdapter creates one per
 * section and fills it once through addList.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    private List<String> mData = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public final static int MediaResource_Book = 1201;
    public final static int MediaResource_Music = 1202;

    private int mMediaType;

    public MediaAdapter(Context context, int MediaType) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mMediaType = MediaType;
    }

    /**
     * Appends without notifying RecyclerView, so the caller must call notifyDataSetChanged
     * afterwards, as initItemRv does.
     */
    public void addList(List<String> infos) {
        mData.addAll(infos);
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_media_info, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        holder.tv_media_name.setText(mData.get(position));
        // Any type other than MediaResource_Book, including MediaResource_Music, falls through to
        // the music icon.
        if (mMediaType == MediaResource_Book) {
            holder.img_media.setImageResource(R.mipmap.record_read_book);
        } else {
            holder.img_media.setImageResource(R.mipmap.record_listen_music);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView img_media;
        TextView tv_media_name;

        public MediaViewHolder(View itemView) {
            super(itemView);
            img_media = itemView.findViewById(R.id.iv_media_img);
            tv_media_name = itemView.findViewById(R.id.tv_lr_date);
        }
    }
}
