package cn.lorvaria.daydefenseassist;

import android.os.Bundle;

import cn.lorvaria.daydefenseassist.fragment.RoleListFragment;

/**
 * A section with two categories. Extras: title, id and id2 (the two category ids).
 */
public class TongYongActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        showLists(savedInstanceState, new RoleListFragment(getIntent().getIntExtra("id", 0)),
                new RoleListFragment(getIntent().getIntExtra("id2", 0)));
    }
}
