/*
 * Labels each MemberInfo row with its role name, plus a suffix for an administrator or for the
 * member whose phone matches the account phone given to the constructor, and sets its head image.
 */
package com.cmcc.androbot_phone.data.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.bean.MemberInfo;

public class MemberAdapter extends BaseQuickAdapter<MemberInfo,BaseViewHolder> {

    private Context context;
    private String phone;

    public MemberAdapter(Context context, String phone){
        super(R.layout.item_member,null);
        this.context = context;
        this.phone = phone;
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberInfo item) {
        // A permission string containing "1" gets the administrator suffix, which takes precedence
        // over the current-account check.
        if(item.getHaveAppPermission().contains("1")) {
            helper.setText(R.id.item_member_name,item.getRoleName()+"(管理员)");
        }else{
            if(item.getPhone().equals(phone)) {
                helper.setText(R.id.item_member_name,item.getRoleName()+"(当前账号)");
            }else{
                helper.setText(R.id.item_member_name,item.getRoleName());
            }
        }

        // A head value of -1 leaves the layout's image as it is; any other value is used as a
        // drawable resource id.
        if(item.getHeadUrl()!=-1) {
            helper.setImageResource(R.id.menber_head,item.getHeadUrl());
        }

    }

}
