/*
 * Taps every home menu tile in turn on one MainActivity. For each tile it checks that nothing
 * starts until the press animation ends, and that the intent names the right page class. It also
 * checks the extras, written as sorted key=value text, and that the opened page shows the tile's
 * name.
 */
package cn.lorvaria.daydefenseassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeMenuTest extends AppTestSupport {

    @Test
    public void eachTileOpensItsPageWithItsExtrasAfterTheAnimation() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tile, page, extras, what the opened page shows
        Object[][] tiles = {
                {R.id.layout_tangfadaquan, PaoTaDaQuanPage.class, "", "炮塔大全"},
                {R.id.layout_shenmihy, TongYongActivity.class, "id=7017 id2=7018 title=神秘海域", "神秘海域"},
                {R.id.layout_qijingsl, TongYongActivity.class, "id=7019 id2=7020 title=奇境森林", "奇境森林"},
                {R.id.layout_baiyinxy, ByxyPage.class, "", "白银雪原"},
                {R.id.layout_chiyanxg, RoleListPage.class, "sid=6223 title=炽焰峡谷", "炽焰峡谷"},
                {R.id.layout_ranshaosm, RoleListPage.class, "sid=7025 title=燃烧沙漠", "燃烧沙漠"},
                {R.id.layout_gift, GiftPage.class, "", "礼包中心"},
                {R.id.layout_zhushoudaquan, PhoneassistCollection.class, "", "助手大全"},
        };
        for (Object[] tile : tiles) {
            String name = (String) tile[3];
            // The tile's name must be on the home screen before the tap.
            assertTrue(name, screen(home).contains(name));
            home.findViewById((Integer) tile[0]).performClick();
            // Right after the click nothing has started yet, because navigation waits until the
            // press animation ends.
            assertNull(name, shadowOf(home).peekNextStartedActivity());

            // nextStarted idles the main looper until the animation's end callback has started the
            // page.
            Intent intent = nextStarted(home);
            assertEquals(name, ((Class<?>) tile[1]).getName(), intent.getComponent().getClassName());
            assertEquals(name, tile[2], extras(intent));
            // The page opens showing its name, and its analytics calls run through pause.
            ActivityController<?> page = open(intent);
            assertTrue(name, screen(page.get()).contains(name));
            // Runs the page through pause, stop and destroy before the next tile is tapped.
            page.pause().stop().destroy();
        }
    }

    /**
     * A TreeSet sorts the keys so the text does not depend on bundle order. An intent without
     * extras gives an empty string, matching the rows with "".
     */
    private static String extras(Intent intent) {
        Bundle bundle = intent.getExtras();
        StringBuilder pairs = new StringBuilder();
        for (String key : new TreeSet<>(bundle == null ? Set.of() : bundle.keySet())) {
            pairs.append(pairs.length() > 0 ? " " : "").append(key).append('=').append(bundle.get(key));
        }
        return pairs.toString();
    }
}
