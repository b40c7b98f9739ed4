package cn.lorvaria.daydefenseassist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of every page: a support-library FragmentActivity, so that pages can host the list
 * fragments.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Shows two list fragments one above the other (layout two_lists). A recreated page gets its
     * fragments back from savedInstanceState, so they are added only the first time.
     */
    protected void showLists(Bundle savedInstanceState, Fragment first, Fragment second) {
        setContentView(R.layout.two_lists);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.list_first, first)
                    .add(R.id.list_second, second).commit();
        }
    }
}
