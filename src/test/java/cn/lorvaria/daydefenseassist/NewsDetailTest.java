package cn.lorvaria.daydefenseassist;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsDetailTest extends AppTestSupport {

    @Test
    public void showsTitleAndContentOrSaysTheFetchFailed() {
        Activity list = openTile(R.id.layout_ranshaosm).get();
        GridView grid = shown(list.getWindow().getDecorView(), R.id.grid_tongyong);
        grid.performItemClick(null, 4, 4);
        Activity page = open(nextStarted(list)).get();
        TextView content = page.findViewById(R.id.news_content);
        waitFor(() -> content.getText().toString().equals("第5关：先在出怪口放两座箭塔，第7波前把主炮升到满级。"));
        assertTrue(screen(page).contains("燃烧沙漠 第5关 三星攻略"));

        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("aid", "999").putExtra("title", "不存在的文章");
        TextView failed = open(unknown).get().findViewById(R.id.news_content);
        waitFor(() -> failed.getText().toString().equals("加载失败，请稍后再试"));
    }
}
