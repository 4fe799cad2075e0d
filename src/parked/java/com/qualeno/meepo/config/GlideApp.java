/*
 * Static facade over Glide. Cache-directory lookups, singleton access and the test-only init and
 * tear-down hooks pass straight through. Each with… method calls the matching Glide.with overload
 * and casts the returned request manager to GlideRequests. That cast only succeeds when Glide
 * hands out GlideRequests instances; otherwise it throws ClassCastException at the call site.
 */
package com.qualeno.meepo.config;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {
    /**
     * Private and empty so the class is used only through its static methods.
     */
    private GlideApp() {

    }

    /**
     * @see Glide#getPhotoCacheDir(Context)
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // May be null, as annotated, when Glide cannot obtain a cache directory.
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * @see Glide#getPhotoCacheDir(Context, String)
     */
    @Nullable
    public static File getPhotoCacheDirByName(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * @see Glide#get(Context)
     */
    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        // Returns the process-wide Glide singleton, creating it on first use.
        return Glide.get(context);
    }

    /**
     * @see Glide#init(Glide)
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        // Installs an already-built Glide as the singleton; annotated as visible for tests.
        Glide.init(glide);
    }

    /**
     * @see Glide#init(Context, GlideBuilder)
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initGlide(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Builds the singleton from the given builder instead of the default configuration.
        Glide.init(context, builder);
    }

    /**
     * @see Glide#tearDown()
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDownGlide() {
        // Releases the singleton so the next getGlide call builds a fresh one.
        Glide.tearDown();
    }


    /**
     * @see Glide#with(Context)
     */
    @NonNull
    public static GlideRequests withContext(@NonNull Context context) {
        // Loads started from these requests follow the lifecycle of the given context; an
        // application context ties them to the app's lifetime.
        return (GlideRequests) Glide.with(context);
    }

    /**
     * @see Glide#with(Activity)
     */
    @NonNull
    public static GlideRequests withActivity(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }


    /**
     * @see Glide#with(FragmentActivity)
     */
    @NonNull
    public static GlideRequests withFragmentActivity(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }


    /**
     * @see Glide#with(Fragment)
     */
    @NonNull
    public static GlideRequests withFragment(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }


    /**
     * @see Glide#with(android.app.Fragment)
     */
    @Deprecated
    @NonNull
    public static GlideRequests withLegacyFragment(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }


    /**
     * @see Glide#with(View)
     */
    @NonNull
    public static GlideRequests withView(@NonNull View view) {
        // Glide uses the Fragment or Activity hosting the view to decide when requests pause and
        // clear.
        return (GlideRequests) Glide.with(view);
    }
}
