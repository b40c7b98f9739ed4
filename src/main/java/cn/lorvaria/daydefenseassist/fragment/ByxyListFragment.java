/*
 * Shows a paged grid of article entries for one category id, sid, and opens an entry's detail
 * screen when it is tapped. onCreateView reads sid from the arguments, looks up the views, starts
 * the first-page load through initData and getNetData, wires taps, and installs a scroll listener
 * that asks for further pages. The Volley callbacks do not touch views themselves: each wraps its
 * UI work in a MessageHandler.HandlerMission and posts it to a main-looper handler, so byxyList,
 * the adapter and the visibility of grid, loading hint and no-result layout change on that thread.
 * Load-more calls notifyDataSetChanged on the adapter that the first-page response creates.
 */
package cn.lorvaria.daydefenseassist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.daydefenseassist.MainApplication;
import cn.lorvaria.daydefenseassist.NewsDetailActivity;
import cn.lorvaria.daydefenseassist.R;
import cn.lorvaria.daydefenseassist.adapter.TongYongListAdapter;
import cn.lorvaria.daydefenseassist.data.NewsRaiders;
import cn.lorvaria.daydefenseassist.util.MessageHandler;
import cn.lorvaria.daydefenseassist.util.NetAddress;
import cn.lorvaria.daydefenseassist.util.NetTool;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用列表fragment
 */
@SuppressLint("ValidFragment")
public class ByxyListFragment extends Fragment {

    /**
     * Root of the inflated layout; initView finds every child view in it.
     */
    private View byxyView;
    private GridView gridView;
    /**
     * Backing list shared with the adapter. First-page and load-more responses both append to it,
     * and errorLogView tests it for emptiness.
     */
    private List<NewsRaiders> byxyList;
    /**
     * Handler on the main looper; every response and error path posts its view changes here.
     */
    private Handler messageHandler;
    private TongYongListAdapter byxyAdapter;
    /**
     * Application-wide Volley queue taken from MainApplication.queue.
     */
    private RequestQueue mQueue;
    /**
     * Load-more footer, shown when the first response reports more pages and hidden when a
     * load-more response reports none.
     */
    private RelativeLayout loadMoreView;
    /**
     * loadMoreIdle gates starting a load-more request. next copies the server's "next" flag, and
     * paging stops once it is false. pageNo is the last page requested; the first load is page 1.
     */
    private boolean loadMoreIdle = true;
    private boolean next = true;
    private int pageNo = 1;
    private String keyword = "";
    /**
     * Loading hint, hidden by the first response, by the offline path or by errorLogView.
     */
    private View loadingTishi;

    /**
     * Picks between the two fixed category URLs in getNetData and in the load-more listener; any
     * other value leaves the URL empty.
     */
    private int sid;
    private RelativeLayout noResult;

    /**
     * The framework recreates the fragment through this constructor, and its arguments give sid
     * back.
     */
    public ByxyListFragment() {
    }

    /**
     * sid comes in through this constructor rather than from the caller's fragment arguments,
     * which is why the ValidFragment lint check is suppressed. It is kept in the arguments too.
     */
    public ByxyListFragment(int sid) {
        this.sid = sid;
        Bundle arguments = new Bundle();
        arguments.putInt("sid", sid);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overwrites whatever the constructor stored, so both constructors end up using the value
        // from the arguments.
        sid = getArguments().getInt("sid");
        byxyView = inflater.inflate(R.layout.byxy_list, container, false);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        // A fresh list is made on each onCreateView, so a recreated view starts with no entries.
        byxyList = new ArrayList<NewsRaiders>();

        // initView must run first because initData, initClick and the scroll listener all use the
        // views it looks up.
        initView();
        initData();
        initClick();

        // Load-more trigger. It fires on a scroll state change while the last item is visible. A
        // request starts only if loadMoreIdle is set and the server reported more pages;
        // loadMoreIdle is set again once the request answers.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on any scroll state change, including the start of a scroll, while the
                // last item is visible; with 20 entries loaded that means position 19.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (loadMoreIdle && next) {
                        loadMoreIdle = false;
                        // pageNo is raised before the request, so after the first page it goes
                        // from 1 to 2; the error listener lowers it again.
                        pageNo = pageNo + 1;
                        String url = "";
                        switch (sid) {
                            case 7021:
                                url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=7021&"
                                        + "page=" + pageNo;
                                break;
                            case 7022:
                                url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=7022&"
                                        + "page=" + pageNo;
                                break;
                            default:
                                break;
                        }
                        JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject response) {
                                try {
                                    // Read on the response callback; if the key is missing or not
                                    // a boolean, next keeps its previous value.
                                    next = response.getBoolean("next");
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                Message message = Message.obtain();
                                message.obj = new MessageHandler.HandlerMission() {
                                    @Override
                                    public void exec() {
                                        // NetAddress.getTujianData turns the response into entries
                                        // that are appended after the ones already shown.
                                        byxyList.addAll(NetAddress.getTujianData(response));
                                        if (!next) {
                                            loadMoreView.setVisibility(android.view.View.GONE);
                                        }

                                        byxyAdapter.notifyDataSetChanged();
                                        // Set only after the entries are appended and the adapter
                                        // notified, so another scroll cannot start a request for
                                        // the following page before this one is shown.
                                        loadMoreIdle = true;
                                    }
                                };
                                messageHandler.sendMessage(message);
                            }
                        }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The next scroll asks for the same page again.
                                pageNo = pageNo - 1;
                                loadMoreIdle = true;
                                errorLogView();
                            }
                        }) {
                            @Override
                            public RetryPolicy getRetryPolicy() {
                                // Volley's DefaultRetryPolicy with a 2000 ms initial timeout, up
                                // to 10 retries and backoff multiplier 1.0; each retry adds the
                                // current timeout times the multiplier, so 2000 ms becomes 4000,
                                // then 8000.
                                return new DefaultRetryPolicy(2000, 10, 1.0f);

                            }

                        };
                        // Lets Volley answer this request from its response cache.
                        jor.setShouldCache(true);
                        mQueue.add(jor);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return byxyView;
    }

    private void initView() {
        // All four lookups assume the ids exist in the byxy_list layout.
        loadMoreView = (RelativeLayout) byxyView.findViewById(R.id.layout_loading);
        gridView = (GridView) byxyView.findViewById(R.id.grid_byxy);
        noResult = (RelativeLayout) byxyView.findViewById(R.id.byxy_none_result_layout);
        loadingTishi = byxyView.findViewById(R.id.loading_tishi);

    }

    private void initData() {

        // The connectivity check runs on a new thread. When offline no request is made; the
        // handler hides grid and loading hint and shows the no-result layout.
        new Thread() {
            public void run() {
                if (NetTool.isConnecting(getActivity())) {
                    getNetData(keyword);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = new MessageHandler.HandlerMission() {
                        @Override
                        public void exec() {
                            gridView.setVisibility(View.GONE);
                            loadingTishi.setVisibility(View.GONE);
                            noResult.setVisibility(View.VISIBLE);
                        }
                    };
                    messageHandler.sendMessage(msg);
                }
            }
        }.start();

    }

    /**
     * Requests page 1 for sid. The response appends the entries, builds the adapter over byxyList,
     * shows the footer when more pages exist, and shows either the grid or the no-result layout
     * depending on whether any entry arrived.
     */
    public void getNetData(String keyword) {

        String url = "";
        switch (sid) {
            case 7021:
                url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=7021";
                break;
            case 7022:
                url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=7022";
                break;
            default:
                break;
        }

        JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    next = response.getBoolean("next");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Message message = Message.obtain();
                message.obj = new MessageHandler.HandlerMission() {

                    @Override
                    public void exec() {
                        byxyList.addAll(NetAddress.getTujianData(response));
                        // A new adapter is built over the same list on each first-page response;
                        // load-more notifies whichever adapter this left in the field.
                        byxyAdapter = new TongYongListAdapter(getActivity(), byxyList);
                        // With next false the footer keeps the visibility the layout gives it.
                        if (next) {
                            loadMoreView.setVisibility(android.view.View.VISIBLE);
                        }
                        // If the response parses to zero entries, the no-result layout is shown
                        // and the grid gets no adapter.
                        if (!byxyAdapter.isEmpty()) {
                            gridView.setAdapter(byxyAdapter);
                            gridView.setVisibility(View.VISIBLE);
                            loadingTishi.setVisibility(View.GONE);
                            noResult.setVisibility(View.GONE);

                        } else {
                            noResult.setVisibility(View.VISIBLE);
                            loadingTishi.setVisibility(View.GONE);

                        }

                    }

                };
                messageHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // pageNo is not touched here because this request is always page 1.
                errorLogView();

            }
        }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(2000, 10, 1.0f);

            }

        };

        jor.setShouldCache(true);
        mQueue.add(jor);
    }

    /**
     * Shared failure path for the first page and for load-more. It hides the loading hint, and
     * shows the no-result layout while the grid holds nothing, leaving the grid as it is.
     */
    public void errorLogView() {
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {
                loadingTishi.setVisibility(View.GONE);
                if (byxyList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                }
            }

        };
        messageHandler.sendMessage(message);
    }

    /**
     * Opens NewsDetailActivity for the tapped entry, passing its aid and title as extras;
     * getItemAtPosition returns the NewsRaiders held by the adapter.
     */
    private void initClick() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsRaiders data = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("aid", data.getAid());
                intent.putExtra("title", data.getTitle());
                startActivity(intent);
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page end and page start below use the same page name so the analytics agent can pair
        // them.
        MobclickAgent.onPageEnd("ByxyListFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {

        super.onResume();
        MobclickAgent.onPageStart("ByxyListFragment");
        MobclickAgent.onResume(getActivity());
    }

}
