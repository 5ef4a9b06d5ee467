// Stand-in for lib_zxing's camera scan screen (camera not rebuilt): hosts a CaptureFragment and returns
// a result only when its AnalyzeCallback is handed one.
package com.uuzuche.lib_zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

public class CaptureActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        CaptureFragment fragment = new CaptureFragment();
        fragment.setAnalyzeCallback(new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                finishWith(CodeUtils.RESULT_SUCCESS, result);
            }

            @Override
            public void onAnalyzeFailed() {
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        });
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
    }

    private void finishWith(int type, String result) {
        Intent data = new Intent();
        data.putExtra(CodeUtils.RESULT_TYPE, type);
        data.putExtra(CodeUtils.RESULT_STRING, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
