// Small replacement for RxGalleryFinal: the image loader choice (the replacement's list needs none).
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    UNIVERSAL
}
