/*
 * Shows a paged grid of article entries for the category id sid and opens an entry's detail screen
 * on tap. onCreateView reads sid from the arguments, looks up the views, requests page 1 through
 * initData with an empty keyword, wires taps, and adds a scroll listener that fetches the next
 * page when the last item is visible. Both requests build the URL from sid, the page and a
 * keyword, and their Volley callbacks post UI work as HandlerMission objects to a main-looper
 * MessageHandler. Load-more appends to tongyongList and notifies the adapter that the first-page
 * response created.
 */
package cn.lorvaria.daydefenseassist.fragment;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorvaria.daydefenseassist.MainApplication;
import cn.lorvaria.daydefenseassist.NewsDetailActivity;
import cn.lorvaria.daydefenseassist.R;
import cn.lorvaria.daydefenseassist.adapter.TongYongListAdapter;
import cn.lorvaria.daydefenseassist.data.NewsRaiders;
import cn.lorvaria.daydefenseassist.util.MessageHandler;
import cn.lorvaria.daydefenseassist.util.NetAddress;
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
public class RoleListFragment extends Fragment {

    private View view;
    private ImageView ivBack;

    private GridView gridView;
    /**
     * Backing list shared with the adapter; both responses append to it and errorLogView tests it
     * for emptiness.
     */
    private List<NewsRaiders> tongyongList;
    /**
     * Main-looper handler that every callback uses for its view changes.
     */
    private Handler messageHandler;
    private TongYongListAdapter tongyongAdapter;
    /**
     * Application-wide Volley queue from MainApplication.queue.
     */
    private RequestQueue mQueue;
    /**
     * Load-more footer, shown when page 1 reports more pages and hidden once a later page reports
     * none.
     */
    private RelativeLayout loadMoreView;
    /**
     * loadMoreIdle gates starting a load-more request, next copies the server's "next" flag, and
     * pageNo is the last page requested, starting at 1.
     */
    private boolean loadMoreIdle = true;
    private boolean next = true;
    private int pageNo = 1;
    /**
     * Appended to every load-more URL.
     */
    private String keyword = "";
    private String title;
    /**
     * Category id put into every request URL.
     */
    private int sid;
    private EditText et_search;
    private View loadingTishi;
    private RelativeLayout noResult;

    /**
     * The framework recreates the fragment through this constructor, and its arguments give sid
     * back.
     */
    public RoleListFragment() {
    }

    /**
     * Stores sid in the arguments as well, so onCreateView's read still finds it after the
     * framework recreates the fragment through the no-argument constructor.
     */
    public RoleListFragment(int sid) {
        this.sid = sid;
        Bundle arguments = new Bundle();
        arguments.putInt("sid", sid);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the constructor's value with the one from the arguments, so both constructors
        // behave the same.
        sid = getArguments().getInt("sid");
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        view = View.inflate(getActivity(), R.layout.role_list_fragment, null);
        messageHandler = new MessageHandler(Looper.getMainLooper());
        mQueue = MainApplication.queue;
        tongyongList = new ArrayList<NewsRaiders>();

        initView();
        // The first request is queued at once with an empty keyword; initView must already have
        // run because the response uses its views.
        initData("");

        initClick();

        // Load-more trigger. It fires on a scroll state change while the last item is visible,
        // only if loadMoreIdle is set and the server reported more pages; loadMoreIdle is set
        // again once the request answers.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on any scroll state change while the last item is visible; with 20 entries
                // loaded that is position 19.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (loadMoreIdle && next) {
                        loadMoreIdle = false;
                        pageNo = pageNo + 1;
                        // With sid 7025 and pageNo raised to 2, the query asks for typeid 7025,
                        // page 2 and the current keyword.
                        String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&typeid="
                                + sid + "&" + "page=" + pageNo + "&keyword=" + keyword;

                        JsonObjectRequest jor = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(final JSONObject response) {
                                try {
									// On a missing or non-boolean "next" key the previous value of
									// next stays.
									next = response.getBoolean("next");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
                                
                                Message message = Message.obtain();
                                message.obj = new MessageHandler.HandlerMission() {
                                    @Override
                                    public void exec() {
                                        // NetAddress.getTujianData parses the response; its
                                        // entries go after the ones already shown.
                                        tongyongList.addAll(NetAddress.getTujianData(response));
                                        if (!next) {
                                            loadMoreView.setVisibility(android.view.View.GONE);
                                        }

                                        tongyongAdapter.notifyDataSetChanged();
                                        // Cleared only after the entries are shown, so a second
                                        // page request cannot start while this one is pending.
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
                                // Volley's DefaultRetryPolicy: 2000 ms initial timeout, up to 10
                                // retries, multiplier 1.0, so each retry doubles the timeout.
                                return new DefaultRetryPolicy(2000, 10, 1.0f);

                            }

                        };
                        // Lets Volley serve this request from its response cache.
                        jor.setShouldCache(true);
                        mQueue.add(jor);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        return view;
    }

    /**
     * The lookups assume these ids exist in the role_list_fragment layout.
     */
    private void initView() {
        loadMoreView = (RelativeLayout) view.findViewById(R.id.layout_loading);
        gridView = (GridView) view.findViewById(R.id.grid_tongyong);

        noResult = (RelativeLayout) view.findViewById(R.id.tongyong_none_result_layout);
        loadingTishi = view.findViewById(R.id.loading_tishi);

    }

    /**
     * Shared failure path for the first page and for load-more. It hides the loading hint, and
     * shows the no-result layout while the list holds nothing.
     */
    public void errorLogView() {
        Message message = Message.obtain();
        message.obj = new MessageHandler.HandlerMission() {

            @Override
            public void exec() {

                loadingTishi.setVisibility(View.GONE);
                if (tongyongList.isEmpty()) {
                    noResult.setVisibility(View.VISIBLE);
                }
            }

        };
        messageHandler.sendMessage(message);
    }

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

    /**
     * Requests page 1 for sid with the given keyword appended as is. A second call appends its
     * entries to those already held and replaces the adapter with a new one over the same list.
     */
    public void initData(String keyword) {
        String url = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=" + sid
                + "&keyword=" + keyword;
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
                        tongyongList.addAll(NetAddress.getTujianData(response));
                        tongyongAdapter = new TongYongListAdapter(getActivity(), tongyongList);
                        // With next false the footer keeps the visibility the layout gives it.
                        if (next) {
                            loadMoreView.setVisibility(android.view.View.VISIBLE);
                        }

                        // Zero parsed entries show the no-result layout and leave the grid without
                        // an adapter.
                        if (!tongyongAdapter.isEmpty()) {
                            gridView.setAdapter(tongyongAdapter);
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
                // pageNo is not changed here because this request is always page 1.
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

    @Override
    public void onPause() {
        super.onPause();
        // Page end and page start use the same page name so the analytics agent can pair them.
        MobclickAgent.onPageEnd("RoleListFragment");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RoleListFragment");
        MobclickAgent.onResume(getActivity());
    }

}
