/*
 * Builds Retrofit service proxies for one backend base URL and offers static argument checks that
 * throw on null, empty or undeclared input. The one-argument constructor creates all four services
 * over Retrofit's default client. The Context constructor builds an OkHttp client with an on-disk
 * cache and creates only backendService, leaving the other service fields null. Both constructors
 * resolve the URL through endpoint first.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import co.selvenix.web.BackendAppService;
import co.selvenix.web.BackendPostsService;
import co.selvenix.web.BackendService;
import co.selvenix.web.BackendUserService;

import com.facebook.GraphRequest;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.util.Iterator;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public final class BackendClient {
    public BackendService backendService;
    private String baseUrl;
    public OkHttpClient httpConfig;
    public BackendPostsService postsService;
    public BackendAppService appService;
    public BackendUserService userService;

    /**
     * Leaves every field null, so callers must assign services themselves before use.
     */
    public BackendClient() {
    }

    public BackendClient(String baseUrl) {
        this.baseUrl = endpoint(baseUrl);
        RestAdapter adapter = new RestAdapter.Builder().setEndpoint(this.baseUrl).build();
        this.backendService = adapter.create(BackendService.class);
        this.postsService = adapter.create(BackendPostsService.class);
        this.userService = adapter.create(BackendUserService.class);
        this.appService = adapter.create(BackendAppService.class);
    }

    public BackendClient(String baseUrl, Context ctx) {
        this.httpConfig = new OkHttpClient();
        // Caches responses under the app's files directory, capped at 5242880 bytes.
        Cache cache = new Cache(ctx.getFilesDir(), 5242880L);
        this.httpConfig.setCache(cache);
        this.baseUrl = endpoint(baseUrl);
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(this.baseUrl);
        // Routing Retrofit through OkClient is what makes the cache apply to these calls.
        builder.setClient(new OkClient(this.httpConfig));
        RestAdapter adapter = builder.build();
        this.backendService = adapter.create(BackendService.class);
    }

    /**
     * The system property backend.url, when set, stands for every base URL the callers give.
     */
    static String endpoint(String baseUrl) {
        return System.getProperty("backend.url", baseUrl);
    }

    public static void checkNotNullArgument(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException("Argument '" + str + "' cannot be null");
        }
    }

    public static void checkNotEmptyContainer(RequestBatch container, String str) {
        checkNotNullArgument(container, str);
        // Every element is scanned for null before emptiness is tested, so an empty container
        // passes the loop and then gets IllegalArgumentException.
        Iterator<GraphRequest> it = container.iterator();
        while (it.hasNext()) {
            if (it.next() == null) {
                throw new NullPointerException("Container '" + str + "' cannot contain null values");
            }
        }
        if (container.isEmpty()) {
            throw new IllegalArgumentException("Container '" + str + "' cannot be empty");
        }
    }

    public static void checkNotEmptyString(String s, String str) {
        // Both null and empty strings fail, as decided by ApiClient.isNullOrEmpty.
        if (ApiClient.isNullOrEmpty(s)) {
            throw new IllegalArgumentException("Argument '" + str + "' cannot be null or empty");
        }
    }

    /**
     * Looks up SdkHostActivity in the package's manifest; a missing entry or a null PackageManager
     * throws only when isCheck is true, and otherwise the method returns quietly.
     */
    public static void checkFacebookActivityDeclared(Context context, boolean isCheck) {
        checkNotNullArgument(context, "context");
        ActivityInfo activityInfo = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            ComponentName componentName = new ComponentName(context, SdkHostActivity.class);
            // NameNotFoundException is swallowed, so an undeclared activity just leaves
            // activityInfo null.
            try {
                activityInfo = packageManager.getActivityInfo(componentName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException ignore) {
            }
        }
        if (activityInfo == null && isCheck) {
            throw new IllegalStateException("FacebookActivity is not declared in the AndroidManifest.xml, please add com.facebook.FacebookActivity to your AndroidManifest.xml file. See https://developers.facebook.com/docs/android/getting-started for more info.");
        }
    }
}
