/*
 * Singleton router that turns a URL into an Activity Intent by matching its path against pattern
 * keys gathered from generated table classes. init fills routeTable by reflection and keeps the
 * application context. open reuses or builds an ActivityRoute, and createIntent asks findRoute for
 * the best key. match scores each key and collects typed path values and query parameters into a
 * Bundle. A route with an action but no matching key falls back to an implicit Intent kept to this
 * package. routeTable is written only by init, addRoutes and registerRoutes.
 */
package com.qualeno.robin.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.qualeno.robin.route.ActivityRoute;
import com.qualeno.robin.route.IRoute;
import com.qualeno.robin.utils.UrlUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens Activities from the route table. A key such as
 * {@code https://xuangubao.cn/searchmore/:i{type}/:s{keywords}} matches any URL whose path has the
 * same segments, whatever its scheme and host; each placeholder hands its segment on as an extra
 * under its name, typed by its letter (s or none: String, i: int, l: long). The URL's query
 * parameters go on as String extras, a key's {@code ?name={extra}} renaming one, and the whole URL
 * under {@link #KEY_URL}. Of several matching keys the one with most literal segments wins.
 */
public class ActivityRouter implements IRouter {

    /**
     * Every Intent built here carries the full URL under this key, put after the route's own
     * extras so they cannot replace it.
     */
    public static final String KEY_URL = "key_and_activity_router_url";

    /** The route tables of the app, generated per module, loaded by name at init. */
    private static final String[] TABLES = {
            "com.qualeno.robin.router.RouterTable",
            "com.qualeno.robin.router.table.AppRouterTable"};

    private static final ActivityRouter INSTANCE = new ActivityRouter();

    /**
     * Insertion-ordered, so findRoute prefers the earliest of equally scored keys; putting an
     * existing key again replaces its Activity but keeps its place.
     */
    private final Map<String, Class<? extends Activity>> routeTable = new LinkedHashMap<>();
    /**
     * Null until init. open falls back to it when a route has no Context, and with neither no
     * Intent is made.
     */
    private Context appContext;

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Can run more than once: each call reloads every table into the same map, so a repeated key
     * ends up with the latest Activity.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
        for (String name : TABLES) {
            try {
                // Needs a public no-argument constructor; any other reflective failure becomes an
                // IllegalStateException, while a missing class only skips that table.
                Object table = Class.forName(name).newInstance();
                // A class implementing both interfaces is used only as an initializer; one
                // implementing neither is created and dropped.
                if (table instanceof IActivityRouteTableInitializer) {
                    addRoutes((IActivityRouteTableInitializer) table);
                } else if (table instanceof IRouterTable) {
                    registerRoutes((IRouterTable) table);
                }
            } catch (ClassNotFoundException ignored) {
                // that table is not in this build
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Lets tables outside TABLES write into the same map, before or after init, since the map
     * exists from construction.
     */
    public void addRoutes(IActivityRouteTableInitializer table) {
        table.addRoutes(routeTable);
    }

    public void registerRoutes(IRouterTable table) {
        table.registerRoutes(routeTable);
    }

    @Override
    public boolean open(Context context, String url) {
        return open(buildRoute(url).from(context));
    }

    @Override
    public boolean open(IRoute route) {
        // Any other route type is rebuilt from its URL alone, so none of its other settings are
        // carried over.
        ActivityRoute activityRoute = route instanceof ActivityRoute
                ? (ActivityRoute) route : buildRoute(route.getUrl());
        Context context = activityRoute.getContext() != null ? activityRoute.getContext() : appContext;
        Intent intent = createIntent(context, activityRoute);
        // Null means no Context was at hand, or no key matched and there was no action, or the
        // action resolves to nothing in this package; nothing is started.
        if (intent == null) {
            return false;
        }
        // Starting an Activity from a non-Activity Context, such as the application one, requires
        // a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A request code below zero, such as -1, or a non-Activity Context starts without waiting
        // for a result.
        if (activityRoute.getRequestCode() >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, activityRoute.getRequestCode(), activityRoute.getOptions());
        } else {
            context.startActivity(intent, activityRoute.getOptions());
        }
        // Applied only after the start call and only on an Activity, since it replaces the
        // animation of the start just made.
        if (activityRoute.hasTransition() && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(activityRoute.getEnterAnim(), activityRoute.getExitAnim());
        }
        return true;
    }

    @Override
    public ActivityRoute buildRoute(String url) {
        return new ActivityRoute(this, url);
    }

    @Override
    public boolean canHandle(IRoute route) {
        // The Bundle is thrown away because only whether some key matches counts; a route with an
        // action is accepted even with no matching key, though open can still return false when
        // that action resolves nowhere.
        return route instanceof ActivityRoute
                && (((ActivityRoute) route).getAction() != null || findRoute(route.getUrl(), new Bundle()) != null);
    }

    @Override
    public Class<? extends IRoute> getRouteType() {
        return ActivityRoute.class;
    }

    private Intent createIntent(Context context, ActivityRoute route) {
        if (context == null) {
            return null;
        }
        String url = route.getUrl();
        Bundle values = new Bundle();
        // values receives the winning key's path values and the query parameters.
        Class<? extends Activity> target = findRoute(url, values);
        Intent intent;
        if (target != null) {
            intent = new Intent(context, target);
            if (route.getAction() != null) {
                intent.setAction(route.getAction());
            }
        } else if (route.getAction() != null) {
            // Implicit Intent with the URL as its data, restricted to this app's package so only
            // its own Activities can receive it.
            intent = new Intent(route.getAction(), Uri.parse(url)).setPackage(context.getPackageName());
            // Checked first because starting an Intent that resolves to no Activity throws.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return null;
            }
        } else {
            return null;
        }
        // The order sets precedence: route extras replace matched values of the same name, and
        // KEY_URL replaces both.
        intent.putExtras(values);
        intent.putExtras(route.getExtras());
        intent.putExtra(KEY_URL, url);
        // Flags are ORed onto those already set; a zero mask changes nothing.
        intent.addFlags(route.getFlags());
        return intent;
    }

    /**
     * @param values receives the matched key's typed path values and the URL's query parameters
     * @return the Activity of the best matching key, or null
     */
    Class<? extends Activity> findRoute(String url, Bundle values) {
        // Parsed once and compared against every key below.
        List<String> segments = UrlUtils.getPathSegments2(url);
        Map<String, String> query = UrlUtils.getQueryParameters(url);
        Class<? extends Activity> best = null;
        // match also returns -1 for no match, so a key must score at least 0 to win. For a URL
        // path /a/b, keys /a/:s{x} (score 1) and /a/b (score 2) both match, and /a/b wins whatever
        // their order.
        int bestScore = -1;
        for (Map.Entry<String, Class<? extends Activity>> entry : routeTable.entrySet()) {
            Bundle keyValues = new Bundle();
            int score = match(entry.getKey(), segments, query, keyValues);
            if (score > bestScore) {
                bestScore = score;
                best = entry.getValue();
                // values is replaced only on a strictly better score, so the caller ends with the
                // winner's values alone, or an untouched Bundle when nothing matched.
                values.clear();
                values.putAll(keyValues);
            }
        }
        return best;
    }

    /**
     * @return the number of literal segments the key shares with the URL, or -1 when it does not match
     */
    private static int match(String key, List<String> segments, Map<String, String> query, Bundle values) {
        // Everything after '?' in a key is a list of renames, not part of the path pattern.
        int q = key.indexOf('?');
        List<String> keySegments = UrlUtils.getPathSegments2(q < 0 ? key : key.substring(0, q));
        // A key matches only URLs with exactly as many segments; there are no optional or wildcard
        // segments.
        if (keySegments.size() != segments.size()) {
            return -1;
        }
        int score = 0;
        for (int i = 0; i < keySegments.size(); i++) {
            String pattern = keySegments.get(i);
            String segment = segments.get(i);
            // A literal segment must equal the URL's segment exactly, case included, and adds one
            // to the score; placeholders add nothing.
            if (!pattern.startsWith(":")) {
                if (!pattern.equals(segment)) {
                    return -1;
                }
                score++;
                continue;
            }
            int open = pattern.indexOf('{');
            String name = pattern.substring(open + 1, pattern.length() - 1);
            // open is 2 only when a single type letter sits between ':' and '{'. ':i{type}' gives
            // type 'i' and name 'type', while ':{q}' gives 's' and name 'q'.
            char type = open == 2 ? pattern.charAt(1) : 's';
            try {
                // An i or l segment that does not parse, such as 'abc' or a number beyond the
                // type's range, rejects the whole key instead of falling back to a String.
                if (type == 'i') {
                    values.putInt(name, Integer.parseInt(segment));
                } else if (type == 'l') {
                    values.putLong(name, Long.parseLong(segment));
                } else {
                    values.putString(name, segment);
                }
            } catch (NumberFormatException e) {
                // Values already put for this key go with it, because findRoute copies keyValues
                // only for a winning score.
                return -1;
            }
        }
        // Query parameters are added as Strings after the path values, so a parameter named like a
        // placeholder replaces that typed value.
        for (Map.Entry<String, String> param : query.entrySet()) {
            values.putString(param.getKey(), param.getValue());
        }
        if (q >= 0) {
            for (String pair : key.substring(q + 1).split("&")) {
                // For the pair 'id={pid}', eq is 2 and the URL's id value is also stored as pid.
                // Pairs without '={', with an empty name, or naming a parameter absent from the
                // URL add nothing.
                int eq = pair.indexOf("={");
                if (eq > 0 && query.containsKey(pair.substring(0, eq))) {
                    values.putString(pair.substring(eq + 2, pair.length() - 1), query.get(pair.substring(0, eq)));
                }
            }
        }
        // Query parameters and renames never change the score.
        return score;
    }
}
