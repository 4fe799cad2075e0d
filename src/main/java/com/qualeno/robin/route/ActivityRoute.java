/*
 * Collects everything needed to open one Activity for a URL: extras in a Bundle, OR-ed intent
 * flags, an action, the starting context, a request code, start options and enter and exit
 * animations. Each setter returns the same route so calls chain, and most setters are aliases of a
 * few core ones. The getters expose the collected values to whatever router opens it; the route
 * itself starts nothing. putValue picks the Bundle method by the value's runtime type, and Builder
 * makes routes with an animation preset.
 */
package com.qualeno.robin.route;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.qualeno.robin.Router;
import com.qualeno.robin.router.ActivityRouter;
import com.qualeno.robin.router.IRouter;

import java.io.Serializable;

/**
 * A URL with the extras, flags, action and start options to open its Activity with. The setters
 * chain; navigate(), go(), open() and start() all hand the route to {@link Router#navigate(IRoute)}.
 */
public class ActivityRoute extends BaseRoute {

    /**
     * Handed out live by getExtras, so changes made through that getter reach the route; a later
     * put with the same key replaces the earlier value.
     */
    private final Bundle extras = new Bundle();
    private int flags;
    private String action;
    /**
     * Set by from, withTransition or forResult, whichever ran last; null until one of them runs.
     */
    private Context context;
    /**
     * Stays -1 until forResult sets a request code.
     */
    private int requestCode = -1;
    private Bundle options;
    private boolean transition;
    private int enterAnim;
    private int exitAnim;

    public ActivityRoute(IRouter router, String url) {
        super(router, url);
    }

    public ActivityRoute with(Bundle bundle) {
        if (bundle != null) {
            // putAll copies the entries in, overriding keys already present; a null bundle is
            // skipped.
            extras.putAll(bundle);
        }
        return this;
    }

    public ActivityRoute with(String key, Object value) {
        putValue(extras, key, value);
        return this;
    }

    public ActivityRoute withParam(String key, Object value) {
        return with(key, value);
    }

    public ActivityRoute putExtra(String key, Object value) {
        return with(key, value);
    }

    public ActivityRoute withExtras(Bundle bundle) {
        return with(bundle);
    }

    public ActivityRoute withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public ActivityRoute withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public ActivityRoute addFlags(int flags) {
        // Flags accumulate and are never cleared, e.g. addFlags(0x1) then addFlags(0x4) leaves
        // 0x5.
        this.flags |= flags;
        return this;
    }

    /**
     * The Intent action; with no route for the URL, an Activity that declares the action opens.
     */
    public ActivityRoute target(String action) {
        this.action = action;
        return this;
    }

    public ActivityRoute from(Context context) {
        this.context = context;
        return this;
    }

    public ActivityRoute withTransition(Activity activity, int enterAnim, int exitAnim) {
        // Overwrites any context given earlier to from with this activity.
        this.context = activity;
        this.transition = true;
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    public ActivityRoute forResult(Activity activity, int requestCode) {
        this.context = activity;
        this.requestCode = requestCode;
        return this;
    }

    public ActivityRoute withOptions(Bundle options) {
        this.options = options;
        return this;
    }

    public boolean navigate() {
        // The only hand-off: the route goes to Router.navigate, which runs the interceptors and
        // the white list before any router sees it.
        return Router.navigate(this);
    }

    public boolean go() {
        return navigate();
    }

    public boolean open() {
        return navigate();
    }

    public boolean start() {
        return navigate();
    }

    // Other names the callers use for the calls above.

    public ActivityRoute withExtra(String key, Object value) { return with(key, value); }

    public ActivityRoute param(String key, Object value) { return with(key, value); }

    public ActivityRoute addParam(String key, Object value) { return with(key, value); }

    public ActivityRoute putString(String key, String value) { return with(key, value); }

    /**
     * The int is boxed to an Integer, which putValue stores with putInt.
     */
    public ActivityRoute putInt(String key, int value) { return with(key, value); }

    /**
     * A value that is also Parcelable is stored with putParcelable, since putValue tests
     * Parcelable first.
     */
    public ActivityRoute putSerializable(String key, Serializable value) { return with(key, value); }

    public ActivityRoute withSerializable(String key, Serializable value) { return with(key, value); }

    public ActivityRoute withBundle(Bundle bundle) { return with(bundle); }

    public ActivityRoute extras(Bundle bundle) { return with(bundle); }

    public ActivityRoute flags(int flags) { return addFlags(flags); }

    public ActivityRoute withFlags(int flags) { return addFlags(flags); }

    public ActivityRoute action(String action) { return target(action); }

    public ActivityRoute withAction(String action) { return target(action); }

    public ActivityRoute withTarget(String action) { return target(action); }

    public ActivityRoute withAnimation(Activity activity, int enterAnim, int exitAnim) {
        return withTransition(activity, enterAnim, exitAnim);
    }

    /**
     * Records the transition only, like withTransition; navigate must still be called to open the
     * screen.
     */
    public ActivityRoute start(Activity activity, int enterAnim, int exitAnim) {
        return withTransition(activity, enterAnim, exitAnim);
    }

    public boolean launch() { return navigate(); }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public String getAction() {
        return action;
    }

    public Context getContext() {
        return context;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Bundle getOptions() {
        return options;
    }

    public boolean hasTransition() {
        return transition;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public static void putValue(Bundle bundle, String key, Object value) {
        // A null value is stored as a null String, so the key exists but holds no value.
        if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            // Anything that is none of these, e.g. a plain Object, is stored as its toString text.
            bundle.putString(key, value.toString());
        }
    }

    /**
     * Builds routes on a given ActivityRouter, with an optional enter and exit animation set once
     * and applied to each route at build time.
     */
    public static class Builder {
        private final ActivityRouter router;
        private String url;
        private Activity activity;
        private int enterAnim;
        private int exitAnim;
        /**
         * True only after setAnim; without it build returns the bare route.
         */
        private boolean anim;

        public Builder(ActivityRouter router) {
            this.router = router;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAnim(Activity activity, int enterAnim, int exitAnim) {
            this.activity = activity;
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.anim = true;
            return this;
        }

        public ActivityRoute build() {
            ActivityRoute route = new ActivityRoute(router, url);
            // Each build makes a new route, so one Builder can produce several routes with the
            // same settings.
            return anim ? route.withTransition(activity, enterAnim, exitAnim) : route;
        }
    }
}
