// Small replacement for RxGalleryFinal's camera shortcut: takes a photo into fileImagePath and reports
// to the activity under request code 19001.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class RxGalleryFinalApi {

    private static final int TAKE_IMAGE_REQUEST_CODE = 19001;

    public static File fileImagePath;

    public static void openZKCamera(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        fileImagePath = new File(dir != null ? dir : activity.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        String authority = activity.getPackageName() + ".provider";
        Uri uri = activity.getPackageManager().resolveContentProvider(authority, 0) != null
                ? FileProvider.getUriForFile(activity, authority, fileImagePath) : Uri.fromFile(fileImagePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, TAKE_IMAGE_REQUEST_CODE);
    }
}
