/*
 * Drives the article list pages against the local article API. Tiles on the home menu open the
 * pages, and the tests read titles out of the grids and tap items to check the detail intent.
 * Paging is triggered by calling the grid's scroll listener directly. Failures are forced by
 * pointing zhushouapi.host at a refused port; the rewriter reads that property on every request.
 * Each such test restores the host in a finally block so later tests reach the API again.
 */
package cn.lorvaria.daydefenseassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ArticleListTest extends AppTestSupport {

    @Test
    public void roleListPageShowsFirstPageAndOpensArticle() {
        // The 燃烧沙漠 tile opens RoleListPage with sid 7025.
        Activity page = openTile(R.id.layout_ranshaosm).get();
        GridView grid = shown(page.getWindow().getDecorView(), R.id.grid_tongyong);
        assertTrue(screen(page).contains("燃烧沙漠"));
        List<String> titles = titles(grid);
        // Exactly 20 titles, numbered 1 to 20, means only the first page has been loaded.
        assertEquals(20, titles.size());
        assertEquals("燃烧沙漠 第1关 三星攻略", titles.get(0));
        assertEquals("燃烧沙漠 第20关 三星攻略", titles.get(19));
        // The loading footer stays visible because more pages remain, while the loading hint has
        // gone once the first answer arrived.
        assertTrue(page.findViewById(R.id.layout_loading).isShown());
        assertFalse(page.findViewById(R.id.loading_tishi).isShown());

        // Position 2 is the third item, 第3关, whose aid in the test data is 1012.
        assertOpensArticle(page, grid, 2, "1012", "燃烧沙漠 第3关 三星攻略");
    }

    @Test
    public void tongYongPageShowsBothCategories() {
        // The 神秘海域 tile opens TongYongActivity with categories 7017 and 7018. Its first list holds
        // two articles and its second holds one.
        ActivityController<? extends Activity> page = openTile(R.id.layout_shenmihy);
        assertTrue(screen(page.get()).contains("神秘海域"));
        List<String> first = List.of("神秘海域 潮汐关卡总览", "神秘海域 海妖首领打法");
        List<String> second = List.of("神秘海域 珊瑚礁隐藏道具");
        assertLists(page.get(), R.id.grid_tongyong, first, second);
        // With these short lists the loading footer is not shown.
        assertFalse(page.get().findViewById(R.id.layout_loading).isShown());
        // As after a rotation: the page comes back with each list in its place.
        assertLists(page.recreate().get(), R.id.grid_tongyong, first, second);
    }

    @Test
    public void byxyPageShowsBothCategoriesAndOpensArticle() {
        ActivityController<? extends Activity> page = openTile(R.id.layout_baiyinxy);
        List<String> first = List.of("白银雪原 冰原狼群攻略", "白银雪原 雪崩机关的用法");
        List<String> second = List.of("白银雪原 极光关卡三星");
        assertLists(page.get(), R.id.grid_byxy, first, second);
        // recreate() gives the new activity, and the second grid returned here is the one tapped
        // next. Its only item, at position 0, has aid 1009.
        GridView grid = assertLists(page.recreate().get(), R.id.grid_byxy, first, second);

        assertOpensArticle(page.get(), grid, 0, "1009", "白银雪原 极光关卡三星");
    }

    /** Checks that page shows each of its two lists once, with these titles, and gives the second grid. */
    private static GridView assertLists(Activity page, int grid, List<String> first, List<String> second) {
        // Each container must hold exactly one child; this fails if a recreated page added its
        // fragments again next to the restored ones.
        for (int list : new int[] {R.id.list_first, R.id.list_second}) {
            assertEquals(1, ((ViewGroup) page.findViewById(list)).getChildCount());
        }
        // The grid is looked up inside each container, because both fragments use the same grid
        // id.
        assertEquals(first, titles(shown(page.findViewById(R.id.list_first), grid)));
        GridView secondGrid = shown(page.findViewById(R.id.list_second), grid);
        assertEquals(second, titles(secondGrid));
        return secondGrid;
    }

    /** Tapping the grid's item at position opens NewsDetailActivity with that article's aid and title. */
    private static void assertOpensArticle(Activity page, GridView grid, int position, String aid, String title) {
        // The position also serves as the id, matching the adapter's getItemId.
        grid.performItemClick(null, position, position);
        Intent detail = nextStarted(page);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(aid, detail.getStringExtra("aid"));
        assertEquals(title, detail.getStringExtra("title"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws IOException {
        Activity page = openTile(R.id.layout_ranshaosm).get();
        GridView grid = shown(page.getWindow().getDecorView(), R.id.grid_tongyong);
        View footer = page.findViewById(R.id.layout_loading);
        // Selecting the last item scrolls the grid to its end. Idling the looper lets layout run,
        // so the last visible position reads 19, that is 20 items.
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(19, grid.getLastVisiblePosition());
        // The listener is called directly, so the test controls exactly which scroll states it
        // sees.
        AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();

        // A page that fails leaves the list as it is, and is asked for again on the next scroll.
        String host = refuseRequests();
        // The finally block puts the old host back even if the wait times out, so the later
        // requests in this test succeed.
        try {
            scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Waits until the refused request has left the queue.
            waitFor(() -> inFlight() == 0);
        } finally {
            System.setProperty("zhushouapi.host", host);
        }
        // A failed next page must not replace the list with the no-result view.
        assertFalse(page.findViewById(R.id.tongyong_none_result_layout).isShown());
        assertEquals(20, grid.getCount());

        // A fling changes the scroll state several times; one request goes out until it answers.
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Three state changes but only one request, so the listener starts no second request while
        // one is outstanding.
        assertEquals(1, inFlight());
        // The footer hides once the last page is in. Its 3 articles added to the 20 give 23
        // titles.
        waitFor(() -> !footer.isShown());
        List<String> titles = titles(grid);
        assertEquals(23, titles.size());
        assertEquals("燃烧沙漠 第21关 三星攻略", titles.get(20));
        assertEquals("燃烧沙漠 第23关 三星攻略", titles.get(22));
    }

    @Test
    public void emptyCategoryOrFailedRequestShowsNoResult() throws IOException {
        // The 奇境森林 tile opens categories 7019 and 7020. The second has no articles, so its list
        // shows the no-result view in place of the grid and the loading hint.
        Activity page = openTile(R.id.layout_qijingsl).get();
        shown(page.findViewById(R.id.list_first), R.id.grid_tongyong);
        View second = page.findViewById(R.id.list_second);
        shown(second, R.id.tongyong_none_result_layout);
        assertFalse(second.findViewById(R.id.loading_tishi).isShown());
        assertFalse(second.findViewById(R.id.grid_tongyong).isShown());

        String host = refuseRequests();
        try {
            // 炽焰峡谷 is opened while requests are refused, so its first load fails and shows the
            // same no-result view.
            page = openTile(R.id.layout_chiyanxg).get();
            shown(page.getWindow().getDecorView(), R.id.tongyong_none_result_layout);
            assertFalse(page.findViewById(R.id.loading_tishi).isShown());
        } finally {
            System.setProperty("zhushouapi.host", host);
        }
    }

    @Test
    public void byxyPageOfflineShowsNoResult() {
        // With no active network NetTool reports offline, and both ByxyPage lists must then show
        // their no-result view.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity page = openTile(R.id.layout_baiyinxy).get();
        for (int list : new int[] {R.id.list_first, R.id.list_second}) {
            View root = page.findViewById(list);
            shown(root, R.id.byxy_none_result_layout);
            assertFalse(root.findViewById(R.id.loading_tishi).isShown());
            assertFalse(root.findViewById(R.id.grid_byxy).isShown());
        }
    }

    /** Points the app at a port that refuses connections, and gives the host it used. */
    private static String refuseRequests() throws IOException {
        // The previous host is returned so the caller can restore it.
        String host = System.getProperty("zhushouapi.host");
        // Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
        // connections to it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("zhushouapi.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        return host;
    }

    /** The requests the app's queue holds that have not answered yet (the filter cancels none). */
    private static int inFlight() {
        // A one-element array lets the lambda change the count.
        int[] count = {0};
        // The count only grows from zero, so the filter returns false for every request. cancelAll
        // thus visits and counts each queued request without cancelling any.
        MainApplication.queue.cancelAll(request -> ++count[0] < 0);
        return count[0];
    }
}
