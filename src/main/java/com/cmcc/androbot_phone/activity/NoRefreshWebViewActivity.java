/*
 * Shows the page from the "CAMPAIN_URL" intent extra and opens each newly seen link in a fresh
 * WebView stacked on top of the earlier ones in contentPanel, so going back removes and destroys
 * the top view rather than walking one view's history. Three pieces of state move together: the
 * child views, urlList with one entry per view added after the first, and mTitleStack with one
 * title slot per view index. The chrome client fills title slots as pages report them, and the
 * header shows the title of the topmost page. The back button and the title-bar back both pop a
 * view until only the first remains, then leave the screen.
 */
package com.cmcc.androbot_phone.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 不使用html头的webView
 */
public class NoRefreshWebViewActivity extends BaseActivity {
    private FrameLayout contentPanel;
    private String url;
    private ProgressBar mWebViewPb;
    /**
     * URLs already opened in a view of their own; a link whose URL is listed here loads inside the
     * current view instead of stacking a new one.
     */
    private List<String> urlList = new ArrayList<>();
    /**
     * Set from the child count just before goWebBack runs, which uses it to find the top view.
     */
    private int childCount = 0;
    /**
     * Slot i holds the title of the view at index i, or "" until that title arrives.
     */
    private Stack<String> mTitleStack = new Stack<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        contentPanel = (FrameLayout) findViewById(R.id.webContentPanel);
        mWebViewPb = (ProgressBar) findViewById(R.id.progressBar_web);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("CAMPAIN_URL");
        addWeb(url);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view_no_refresh;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_title_left:
                childCount = contentPanel.getChildCount();
                if (childCount > 1) {
                    goWebBack();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 回看打开过的网页标题
     */
    private void setStackHeader() {
        // Drops titles of views that are gone, e.g. 3 titles with 2 views left pops one, so peek
        // returns the title of view 1.
        while (mTitleStack.size() > contentPanel.getChildCount()) {
            mTitleStack.pop();
        }
        // Fewer titles than views means the top page has not reported its title yet, so the header
        // stays as it is until onReceivedTitle sets it.
        if (mTitleStack.size() < contentPanel.getChildCount()) {
            return;
        }
        String title = mTitleStack.peek();
        if (!TextUtils.isEmpty(title)) {
            setHeader(title);
        }
    }

    @Override
    public void onBackPressed() {
        childCount = contentPanel.getChildCount();
        if (childCount > 1) {
            goWebBack();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 后退
     */
    private void goWebBack() {
        WebView top = (WebView) contentPanel.getChildAt(childCount - 1);
        // The view must be removed before setStackHeader, which trims titles against the new child
        // count; urlList also loses its last entry, keeping one entry per view above the first.
        contentPanel.removeViewAt(childCount - 1);
        top.destroy();
        urlList.remove(urlList.size() - 1);
        setStackHeader();
    }

    private void addWeb(String url) {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());

        webView.loadUrl(url);
        contentPanel.addView(webView);

        // -1, -1 is MATCH_PARENT for both sizes, so each new view covers the ones beneath it.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        webView.setLayoutParams(params);
        // Replaces the plain WebChromeClient set above; this one tracks titles and progress.
        webView.setWebChromeClient(new MyWebChromeClient());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        List<WebView> webViews = new ArrayList<>();
        // Views are gathered before removeAllViews so each can still be destroyed once it is
        // detached.
        for (int i = 0; i < contentPanel.getChildCount(); i++) {
            webViews.add((WebView) contentPanel.getChildAt(i));
        }
        contentPanel.removeAllViews();
        for (WebView webView : webViews) {
            webView.destroy();
        }
        mTitleStack.clear();
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            int index = contentPanel.indexOfChild(view);
            if (index < 0) {
                return;
            }
            // Pads with empty slots so set(index) stays in range, e.g. stack size 1 and index 2
            // pushes two "" first.
            while (mTitleStack.size() <= index) {
                mTitleStack.push("");
            }
            mTitleStack.set(index, title);
            // Titles of lower views are stored but leave the header unchanged.
            if (index == contentPanel.getChildCount() - 1) {
                setHeader(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // One progress bar serves every view, so whichever page reports last sets it.
            mWebViewPb.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i(TAG, "shouldOverrideUrlLoading: " + url);
            // Returning true keeps the current view from loading the URL, since addWeb loads it in
            // the new top view; a listed URL gets the default result and loads in place. The start
            // URL from initData is never added to the list.
            if (!urlList.contains(url)) {
                addWeb(url);
                urlList.add(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebViewPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebViewPb.setVisibility(View.GONE);
        }
    }
}
