/*
 * Abstract base for the grow-section fragments; each subclass supplies its list column title.
 */
package com.cmcc.androbot_phone.fragment;

import com.cmcc.androbot_phone.base.BaseFragment;

public abstract class GrowFragment extends BaseFragment {

    /**
     * 名称：得到Fragment对应在列表的栏目
     *
     * @return title
     */
    public abstract String getFragmentTitle();
}
