/*
 * Backs a RecyclerView list of ContactsInfo entries, each row showing a nickname, a phone and a
 * flag marker. Callers change the list through the add, delete and update methods, and each one
 * ends with notifyDataSetChanged so every row rebinds. In edit mode, taps on a whole row pass the
 * View to the registered OnItemClickListener, while taps on the name, phone or edit icon pass the
 * bound position. Outside edit mode this adapter attaches no listeners and hides the edit icon.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.bean.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressListViewHolder> {

    /**
     * Owned by the adapter: addList copies the given elements in rather than keeping a reference
     * to the caller's list.
     */
    private List<ContactsInfo> mData = new ArrayList<>();

    private LayoutInflater mLayoutInflater;

    private Context mContext;
    private boolean mEditFlag;
    private Boolean mFirstClick = false;

    public AddressListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void addList(List<ContactsInfo> infos) {
        mData.addAll(infos);
        notifyDataSetChanged();
    }

    public void add(ContactsInfo info) {
        mData.add(info);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose id equals contactsId, then stops. If nothing matches, the
     * list is unchanged but is still refreshed. getId must not return null for any entry here.
     */
    public void deleteItem(String contactsId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId().equals(contactsId)) {
                mData.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every entry whose name equals the argument gets urgent value 1 and every other entry is
     * reset to 0. So with unique names, at most one row shows the flag.
     */
    public void changeUrgent(String phone) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getName().equals(phone)) {
                mData.get(i).setIsUrgent(1);
            } else {
                mData.get(i).setIsUrgent(0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Updates the phone on the first entry whose name equals mContactsId; any later matches are
     * left untouched.
     */
    public void changeContactsPhone(String mContactsId, String mContactsPhone) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getName().equals(mContactsId)) {
                mData.get(i).setPhone(mContactsPhone);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag, which is read when holders are created and bound. Rows already on
     * screen change only after they rebind, for example after one of the refreshing methods runs.
     */
    public void setEdit(boolean editFlag) {
        this.mEditFlag = editFlag;
    }

    @NonNull
    @Override
    public AddressListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.item_address_list, parent, false);
        AddressListViewHolder viewHolder = new AddressListViewHolder(itemView);
        // Row-level listeners depend on mEditFlag at creation time, and a recycled holder keeps
        // the listeners it was created with.
        if (mEditFlag) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // setOnItemClickListener must have been called before any edit-mode tap
                    // arrives, because the listener is used without a null check.
                    mOnItemClickListener.onLongClick(v);
                    return true;
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(v);
                }
            });
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressListViewHolder holder, final int position) {
        // position is captured by the listeners below, so each callback reports the index from
        // this bind.
        holder.tv_nickname.setText(mData.get(position).getName());
        // An urgent value of 1 shows the marker. Any other value hides it but keeps its space,
        // since INVISIBLE still takes up layout.
        holder.view_main_flag.setVisibility(mData.get(position).getIsUrgent() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.et_phone.setText(mData.get(position).getPhone());
        if (mEditFlag) {
            holder.tv_nickname.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    return true;
                }
            });
            holder.tv_nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
            holder.et_phone.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    return true;
                }
            });
            holder.et_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onClick(position);
                }
            });
            holder.img_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onClick(position);
                }
            });
            holder.img_edit.setVisibility(View.VISIBLE);
        } else {
            holder.img_edit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class AddressListViewHolder extends RecyclerView.ViewHolder {

        TextView tv_nickname;
        EditText et_phone;
        ImageView img_edit;
        View view_main_flag;

        public AddressListViewHolder(View itemView) {
            super(itemView);
            tv_nickname = itemView.findViewById(R.id.tv_address_list_item_nickname);
            view_main_flag = itemView.findViewById(R.id.tv_address_list_item_main_flag);
            et_phone = itemView.findViewById(R.id.et_address_list_item_phone);
            img_edit = itemView.findViewById(R.id.img_address_list_item_edit);
        }
    }

    /**
     * The View overloads come from whole-row taps set in onCreateViewHolder. The int overloads
     * come from name, phone and edit-icon taps set at bind time.
     */
    public interface OnItemClickListener {
        void onClick(View view);

        void onLongClick(View view);

        void onLongClick(int pos);

        void onClick(int pos);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
