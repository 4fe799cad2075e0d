package com.qualeno.meepo.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide Requests
 * RequestManager 的子类，返回 GlideRequest 类型的请求
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @CheckResult
    @NonNull
    public <ResourceType> GlideRequest<ResourceType> asType(@NonNull Class<ResourceType> resourceType) {
        return new GlideRequest<>(this.a, this, resourceType, this.b);
    }

    @NonNull
    public synchronized GlideRequests applyRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests)super.b(requestOptions);
    }

    @NonNull
    public synchronized GlideRequests setRequestOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequests)super.c(requestOptions);
    }

    @Override
    protected void a(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            super.a(new GlideOptions().a(requestOptions));
        }
    }

    @NonNull
    public GlideRequests addRequestListener(RequestListener<Object> requestListener) {
        return (GlideRequests)super.a(requestListener);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>)super.j();
    }

    @NonNull
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>)super.k();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>)super.l();
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBitmap(@Nullable Bitmap bitmap) {
        return (GlideRequest) super.b(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadDrawable(@Nullable Drawable drawable) {
        return (GlideRequest) super.b(drawable);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest) super.b(string);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
        return (GlideRequest) super.b(uri);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadFile(@Nullable File file) {
        return (GlideRequest) super.b(file);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadResourceId(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequest) super.b(resourceId);
    }

    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> loadUrl(@Nullable URL url) {
        return (GlideRequest) super.b(url);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadBytes(@Nullable byte[] model) {
        return (GlideRequest) super.b(model);
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> loadObject(@Nullable Object bitmap) {
        return (GlideRequest) super.b(bitmap);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>)super.m();
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> downloadOnly(@Nullable Object model) {
        return (GlideRequest<File>)super.c(model);
    }

    @NonNull
    @CheckResult
    public GlideRequest<File> download() {
        return (GlideRequest<File>)super.n();
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@Nullable String string) {
        return loadString(string);
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@Nullable File file) {
        return loadFile(file);
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @CheckResult
    @Deprecated
    @Override
    public Object a(@Nullable URL url) {
        return loadUrl(url);
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @CheckResult
    @NonNull
    @Override
    public Object a(@Nullable Object model) {
        return loadObject(model);
    }

    @NonNull
    @Override
    public RequestManager b(@NonNull RequestOptions requestOptions) {
        return applyRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public RequestManager c(@NonNull RequestOptions requestOptions) {
        return setRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public RequestManager a(RequestListener requestListener) {
        return addRequestListener(requestListener);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder a(@NonNull Class resourceType) {
        return asType(resourceType);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder j() {
        return asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder k() {
        return asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder l() {
        return asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder m() {
        return asFile();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder n() {
        return download();
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        return loadBitmap(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@Nullable Drawable drawable) {
        return loadDrawable(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@Nullable Uri uri) {
        return loadUri(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@Nullable File file) {
        return loadFile(file);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return loadResourceId(resourceId);
    }

    @CheckResult
    @Deprecated
    @Override
    public RequestBuilder b(@Nullable URL url) {
        return loadUrl(url);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@Nullable byte[] model) {
        return loadBytes(model);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@Nullable Object model) {
        return loadObject(model);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder b(@Nullable String string) {
        return loadString(string);
    }

    @CheckResult
    @NonNull
    @Override
    public RequestBuilder c(@Nullable Object model) {
        return downloadOnly(model);
    }
}
