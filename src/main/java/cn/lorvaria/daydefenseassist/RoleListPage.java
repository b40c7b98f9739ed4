/*
 * Article list page for a single category: it takes its title from the title extra and fills the
 * content area with one RoleListFragment for the sid extra.
 */
package cn.lorvaria.daydefenseassist;

import android.os.Bundle;

import cn.lorvaria.daydefenseassist.fragment.RoleListFragment;

/**
 * One category's article list. Extras: sid (the category id) and title.
 */
public class RoleListPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            // A missing sid extra becomes 0 through getIntExtra's default.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new RoleListFragment(getIntent().getIntExtra("sid", 0))).commit();
        }
    }
}
