package cn.lorvaria.daydefenseassist;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the request queue that every page and fragment sends its API requests through.
 */
public class MainApplication extends Application {

    /** The article API host that the pages' URLs name. */
    private static final String API_HOST = "http://zhushouapi.lorvaria.cn";

    public static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        // When the system property zhushouapi.host is set (e.g. http://127.0.0.1:8080), requests
        // to API_HOST go there instead; the URLs in the code stay as written.
        queue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String url) {
                String host = System.getProperty("zhushouapi.host");
                if (host == null || !url.startsWith(API_HOST)) {
                    return url;
                }
                return host + url.substring(API_HOST.length());
            }
        }));
    }
}
