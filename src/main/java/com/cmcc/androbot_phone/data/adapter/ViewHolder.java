/*
 * Inflates a list row once, stores itself as the root view's tag, and caches child views by id, so
 * that recycled rows reuse both the holder and their lookups.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {


    private SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {

        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);

        // Setting the tag is what lets get recover this holder from a recycled convertView.
        mConvertView.setTag(this);
    }

    /**
     * A recycled view keeps its holder and cached children, and only the position is updated.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not in the row is looked up again on every call, because findViewById
        // returns null and a stored null reads as a cache miss.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a wrong target type fails at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
