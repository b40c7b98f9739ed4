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
import android.widget.AbsListView;
import android.widget.GridView;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ArticleListTest extends AppTestSupport {

    @Test
    public void roleListPageShowsFirstPageAndOpensArticle() {
        Activity page = openTile(R.id.layout_ranshaosm);
        GridView grid = shown(page.getWindow().getDecorView(), R.id.grid_tongyong);
        assertTrue(screen(page).contains("燃烧沙漠"));
        List<String> titles = titles(grid);
        assertEquals(20, titles.size());
        assertEquals("燃烧沙漠 第1关 三星攻略", titles.get(0));
        assertEquals("燃烧沙漠 第20关 三星攻略", titles.get(19));
        assertTrue(page.findViewById(R.id.layout_loading).isShown());
        assertFalse(page.findViewById(R.id.loading_tishi).isShown());

        assertOpensArticle(page, grid, 2, "1012", "燃烧沙漠 第3关 三星攻略");
    }

    @Test
    public void tongYongPageShowsBothCategories() {
        Activity page = openTile(R.id.layout_shenmihy);
        assertTrue(screen(page).contains("神秘海域"));
        GridView first = shown(page.findViewById(R.id.list_first), R.id.grid_tongyong);
        GridView second = shown(page.findViewById(R.id.list_second), R.id.grid_tongyong);
        assertEquals(List.of("神秘海域 潮汐关卡总览", "神秘海域 海妖首领打法"), titles(first));
        assertEquals(List.of("神秘海域 珊瑚礁隐藏道具"), titles(second));
        assertFalse(page.findViewById(R.id.layout_loading).isShown());
    }

    @Test
    public void byxyPageShowsBothCategoriesAndOpensArticle() {
        Activity page = openTile(R.id.layout_baiyinxy);
        GridView first = shown(page.findViewById(R.id.list_first), R.id.grid_byxy);
        GridView second = shown(page.findViewById(R.id.list_second), R.id.grid_byxy);
        assertEquals(List.of("白银雪原 冰原狼群攻略", "白银雪原 雪崩机关的用法"), titles(first));
        assertEquals(List.of("白银雪原 极光关卡三星"), titles(second));

        assertOpensArticle(page, second, 0, "1009", "白银雪原 极光关卡三星");
    }

    /** Tapping the grid's item at position opens NewsDetailActivity with that article's aid and title. */
    private static void assertOpensArticle(Activity page, GridView grid, int position, String aid, String title) {
        grid.performItemClick(null, position, position);
        Intent detail = nextStarted(page);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(aid, detail.getStringExtra("aid"));
        assertEquals(title, detail.getStringExtra("title"));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() {
        Activity page = openTile(R.id.layout_ranshaosm);
        GridView grid = shown(page.getWindow().getDecorView(), R.id.grid_tongyong);
        View footer = page.findViewById(R.id.layout_loading);
        grid.setSelection(grid.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(19, grid.getLastVisiblePosition());

        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> !footer.isShown());
        List<String> titles = titles(grid);
        assertEquals(23, titles.size());
        assertEquals("燃烧沙漠 第21关 三星攻略", titles.get(20));
        assertEquals("燃烧沙漠 第23关 三星攻略", titles.get(22));
    }

    @Test
    public void emptyCategoryOrFailedRequestShowsNoResult() throws IOException {
        Activity page = openTile(R.id.layout_qijingsl);
        shown(page.findViewById(R.id.list_first), R.id.grid_tongyong);
        View second = page.findViewById(R.id.list_second);
        shown(second, R.id.tongyong_none_result_layout);
        assertFalse(second.findViewById(R.id.loading_tishi).isShown());
        assertFalse(second.findViewById(R.id.grid_tongyong).isShown());

        String host = System.getProperty("zhushouapi.host");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("zhushouapi.host", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            page = openTile(R.id.layout_chiyanxg);
            shown(page.getWindow().getDecorView(), R.id.tongyong_none_result_layout);
            assertFalse(page.findViewById(R.id.loading_tishi).isShown());
        } finally {
            System.setProperty("zhushouapi.host", host);
        }
    }

    @Test
    public void byxyPageOfflineShowsNoResult() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity page = openTile(R.id.layout_baiyinxy);
        for (int list : new int[] {R.id.list_first, R.id.list_second}) {
            View root = page.findViewById(list);
            shown(root, R.id.byxy_none_result_layout);
            assertFalse(root.findViewById(R.id.loading_tishi).isShown());
            assertFalse(root.findViewById(R.id.grid_byxy).isShown());
        }
    }
}
