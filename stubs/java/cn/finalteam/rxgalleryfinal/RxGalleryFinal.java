// Small replacement for RxGalleryFinal: configures and opens the single-image picker (MediaActivity).
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import com.yalantis.ucrop.model.AspectRatio;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    static RxGalleryFinal current;

    private final Context context;
    boolean crop;
    int selectedRatio;
    AspectRatio[] ratios;
    RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        return this;
    }

    public RxGalleryFinal crop() {
        crop = true;
        return this;
    }

    public RxGalleryFinal cropAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
        selectedRatio = selectedByDefault;
        ratios = aspectRatios;
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        current = this;
        context.startActivity(new Intent(context, MediaActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
