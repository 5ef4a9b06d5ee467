// Small replacement for RxGalleryFinal's picker screen: lists the images in MediaStore, crops the chosen
// one with uCrop when asked, and hands it to the subscriber and the crop listener.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

public class MediaActivity extends Activity {

    private final List<String> paths = new ArrayList<>();
    private RxGalleryFinal config;
    private String picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = RxGalleryFinal.current;
        if (config == null) {
            finish();
            return;
        }
        List<String> names = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
                names.add(cursor.getString(1));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPicked(paths.get(position));
            }
        });
        setContentView(list);
    }

    private void onPicked(String path) {
        picked = path;
        if (!config.crop) {
            deliver(null);
            return;
        }
        UCrop.Options options = new UCrop.Options();
        if (config.ratios != null && config.ratios.length > 0) {
            options.setAspectRatioOptions(config.selectedRatio, config.ratios);
        }
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(out)).withOptions(options).start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            Uri output = UCrop.getOutput(data);
            if (output != null) {
                deliver(output.getPath());
            }
        }
    }

    private void deliver(String cropPath) {
        if (config.subscriber != null) {
            config.subscriber.onNext(new ImageRadioResultEvent(new MediaBean(picked)));
        }
        IRadioImageCheckedListener listener = RxGalleryListener.getInstance().getRadioImageCheckedListener();
        if (cropPath != null && listener != null) {
            listener.cropAfter(cropPath);
            if (!listener.isActivityFinish()) {
                return;
            }
        }
        RxGalleryFinal.current = null;
        finish();
    }
}
