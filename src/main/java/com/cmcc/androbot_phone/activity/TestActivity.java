/*
 * Test screen whose button handlers try out several app features: taking or picking a photo and
 * passing it to the system crop screen, sharing a web link, recording an MP3, round-tripping that
 * file through Base64, and playing the result. The path field ties the audio steps together:
 * initMp3 points it at test.mp3 for the recorder, encode repoints it at the decoded copy
 * test02.mp3, and play uses whatever path holds at that moment. The working order is therefore
 * record, stop, encode, play. Image results come back through onActivityResult, where requests
 * 2001 and 2002 lead into startPhotoZoom and REQUEST_CROP_IMAGE is accepted with no further
 * handling.
 */
package com.cmcc.androbot_phone.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.connect.SetNetworkActivity;
import com.cmcc.androbot_phone.base.AudioPlayerManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.base.PlayerCallback;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.util.FileUtils;
import com.czt.mp3recorder.Mp3Recorder;
import com.czt.mp3recorder.Mp3RecorderUtil;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import android.util.Base64;

public class TestActivity extends BaseActivity {
    private Mp3Recorder mRecorder;
    /**
     * The current audio file; set in initData through initMp3 and changed by encode.
     */
    String path;

    public void onClickCamera(View v) {
        requestStoragePermission(9002);
    }

    public void onClickGallery(View v) {
        requestStoragePermission(9000);
    }

    public void bindRob(View v) {
        startActivity(SetNetworkActivity.class, null);
    }

    public void insertUser(View v) {
        new User();
    }

    public static final int REQUEST_CROP_IMAGE = 2005;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // Cancelled or failed results skip every branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2001:
                    // Falls back to a File built from imageDirPath and imagePath when currentPhoto
                    // has not been set.
                    if (currentPhoto == null) {
                        currentPhoto = new File(imageDirPath, imagePath);
                    }
                    // From Android N on, a file URI may not be handed to another app, so the photo
                    // is wrapped as a content URI through the FileProvider registered under this
                    // authority.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //简单的getUriForFile方法，必须要用到FileProvider这个类。
                        uri = FileProvider.getUriForFile(this, "com.cmcc.androbot_phone.provider", currentPhoto);
                    } else {
                        uri = Uri.fromFile(currentPhoto);
                    }
                    startPhotoZoom(uri, true);
                    break;
                // The crop result needs no action here.
                case REQUEST_CROP_IMAGE:
                    break;
                // For a gallery result, FileUtils.getPath turns the returned URI into a file path,
                // which is then wrapped the same way as the camera photo; a null data intent skips
                // cropping.
                case 2002:
                    if (data != null) {
                        String path = FileUtils.getPath(this, data.getData());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(this, "com.cmcc.androbot_phone.provider", new File(path));
                        } else {
                            uri = Uri.fromFile(new File(path));
                        }
                        startPhotoZoom(uri,true);
                    }
                    break;
            }
        }
    }

    private File cropFile;

    @Override
    public void initViews(Bundle savedInstanceState) {

    }


    @Override
    public void initData(Bundle savedInstanceState) {
        initMp3();
    }


    public void startPhotoZoom(Uri photoUri, boolean returnData) {
        // With no image workspace the crop is not started and the user is told nothing.
        if (RobotCache.getImageWorkSpace() == null) {
            return;
        }
        cropFile = new File(RobotCache.getImageWorkSpace(), "CROP_FILE_NAME.jpg");
        Uri outputCropPhotoUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setDataAndType(photoUri, "image/*");
            // When returnData is true, as both callers pass, no output URI is set and
            // "return-data" asks the cropper to return the image in the result instead of writing
            // cropFile.
            if (!returnData) {
                intent.putExtra("output", outputCropPhotoUri);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            }
            // Grants the cropper read and write access to the content URI built in
            // onActivityResult.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent.setDataAndType(photoUri, "image/*");
            if (!returnData) {
                intent.putExtra("output", outputCropPhotoUri);
            }
        }
        intent.putExtra("crop", true);
        // A 1:1 aspect ratio with a 320 by 320 pixel output.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", returnData);
        intent.putExtra("noFaceDetection", false);
        try {
            // Comes back through onActivityResult as REQUEST_CROP_IMAGE; a device with no crop
            // activity gets a toast instead.
            startActivityForResult(intent, REQUEST_CROP_IMAGE);

        } catch (ActivityNotFoundException e) {
            showToast("未找到图片裁剪页面");
            e.printStackTrace();
        }

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_test;
    }

    @Override
    public void initListeners() {

    }


    public void shareURL(View view) {
        // Builds a link card with a title, description and thumbnail and hands it to shareWeb.
        UMImage image = new UMImage(this, R.drawable.umeng_socialize_qq);
        UMWeb web = new UMWeb("https://www.baidu.com/");
        web.setTitle("百度");
        web.setDescription("搜索引擎");
        web.setThumb(image);
        shareWeb(web);
    }

    public void startRecord(View view) {
        // mRecorder is created in initData, so the record buttons work only after that has run.
        mRecorder.start();
    }

    public void stopRecord(View view) {
        mRecorder.stop(3);
    }

    public void encode(View view) throws Exception {
        // After a first encode, path names test02.mp3, so a second call encodes the decoded copy
        // and writes it back over itself.
        if (!new File(path).exists()) {
            showToast("没有找到指定文件");
            return;
        }
        String enc = encodeBase64File(path);
        // Switched before decoding, so the decoded copy and the later play call both use
        // test02.mp3.
        path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile().getAbsolutePath(),
                "test02.mp3").getAbsolutePath();//设置输出文件地址
        // The Base64 text is also saved as test02.txt next to the audio.
        toFile(enc, new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile().getAbsolutePath(),
                "test02.txt").getAbsolutePath());
        decoderBase64File(enc, path);

    }

    public void play(View view) {
        // Every callback is empty, so playback gives no feedback here; start plays test.mp3 before
        // encode and test02.mp3 after it.
        AudioPlayerManager.get().setDataSource(path).setCallback(new PlayerCallback() {
            @Override
            public void onPreparing(Object tag, AudioPlayerManager manager) {
            }

            @Override
            public void onPlaying(Object tag, AudioPlayerManager manager) {
            }

            @Override
            public void onPause(Object tag, AudioPlayerManager manager) {
            }

            @Override
            public void onFinished(Object tag, AudioPlayerManager manager) {
            }

            @Override
            public void onError(Object tag, AudioPlayerManager manager) {
            }

            @Override
            public void onStop(Object tag, AudioPlayerManager manager) {
            }

            @Override
            public void onSeeking(Object tag, AudioPlayerManager manager) {
            }

            @Override
            public void onBufferingUpdate(int percent, AudioPlayerManager manager) {
            }

            @Override
            public void onGetMaxDuration(int maxDuration) {
            }

            @Override
            public void onProgress(int progress, Object tag, AudioPlayerManager manager) {
            }
        }).start();

    }

    private void initMp3() {
        path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile().getAbsolutePath(),
                "test.mp3").getAbsolutePath();//设置输出文件地址
        // The recorder utility is set up with the application context before the recorder is
        // built.
        Mp3RecorderUtil.init(this.getApplicationContext(), true);
        mRecorder = new Mp3Recorder();
        // 30 * 1000 uses the same milliseconds that onRecording divides its time down from.
        mRecorder.setOutputFile(path)
                .setMaxDuration(30 * 1000)
                .setCallback(new Mp3Recorder.Callback() {

                    @Override
                    public void onRecording(double time, double currentVolume) {
                        // time is in milliseconds, e.g. 75500 is 75.5 s, giving 1 minute and 15.5
                        // s truncated to 15, so 1分15秒.
                        String currentDuration = String.format("duration:\n%d分%d秒", (int) (time / 1000 / 60), (int) (time / 1000 % 60)) + "---" + time + "\n分贝值:\n" + currentVolume;
                        Log.i(TAG, "onRecording: " + currentDuration);

                    }

                    @Override
                    public void onStart() {
                        showToast("开始了....");
                    }

                    @Override
                    public void onPause() {
                        showToast("暂停了....");
                    }

                    @Override
                    public void onResume() {
                        showToast("恢复....");
                    }

                    @Override
                    public void onStop(int state) {
                        showToast("onStop....");
                    }

                    @Override
                    public void onReset() {
                        showToast("onReset....");
                    }

                    @Override
                    public void onMaxDurationReached() {
                        showToast("onMaxDurationReached....");
                    }
                });

    }

    public String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The whole file is read into one array sized from its length, with a single read call.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);
        // Base64.DEFAULT breaks lines every 76 characters, which is every 57 input bytes; the last
        // encoded character is dropped unless the byte count is a multiple of 57, e.g. 100 bytes
        // loses it and 114 bytes keeps it.
        return buffer.length % 57 == 0 ? encoded : encoded.substring(0, encoded.length() - 1);
    }

    public void decoderBase64File(String base64Code, String savePath) throws Exception {
        // Decodes with the same DEFAULT flags used by encodeBase64File.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(savePath);
        // The finally block closes the stream even when the write throws.
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
        showToast("转换完成");
    }

    public void toFile(String enc, String path) throws Exception {
        // Base64 text is plain ASCII, so the default charset gives the same bytes.
        byte[] buffer = enc.getBytes();
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(buffer);
        } finally {
            out.close();
        }
    }

    private String loadFromSDFile(String path) {
        String result = "";
        try {
            File f = new File(path);

            // Reads the whole file as UTF-8 text; any failure yields "" together with a toast.
            byte[] buffer = new byte[(int) f.length()];
            FileInputStream fis = new FileInputStream(f);
            fis.read(buffer);
            fis.close();
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            showToast("没有找到指定文件");
        }
        return result;
    }
}
