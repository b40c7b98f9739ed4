package cn.lorvaria.daydefenseassist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every page: a support-library FragmentActivity, so that pages can host the list
 * fragments.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Shows two list fragments one above the other (layout two_lists).
     */
    protected void showLists(Fragment first, Fragment second) {
        setContentView(R.layout.two_lists);
        getSupportFragmentManager().beginTransaction().add(R.id.list_first, first)
                .add(R.id.list_second, second).commit();
    }
}
