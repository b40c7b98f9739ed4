/*
 * Shows one article. The title extra becomes the window title at once, while the body is fetched
 * by aid through the shared Volley queue and written into a single text view. If the fetch fails,
 * that view shows a load-failed message instead.
 */
package cn.lorvaria.daydefenseassist;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * One article. Extras: aid (fetched from the article API) and title (shown at once).
 */
public class NewsDetailActivity extends BaseActivity {

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail);
        setTitle(getIntent().getStringExtra("title"));
        content = (TextView) findViewById(R.id.news_content);

        // The aid extra is joined to the URL as it is. MainApplication's rewriter may send this
        // host's requests to the zhushouapi.host address.
        String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=detail&aid="
                + getIntent().getStringExtra("aid");
        MainApplication.queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // optString gives an empty string when the answer has no content field, so the
                // view is then left blank.
                content.setText(response.optString("content"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors of any kind end here, including network and HTTP failures and an
                // answer that cannot be parsed as JSON.
                content.setText(R.string.load_failed);
            }
        }));
    }
}
