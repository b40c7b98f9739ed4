package cn.lorvaria.daydefenseassist;

import android.os.Bundle;

import cn.lorvaria.daydefenseassist.fragment.ByxyListFragment;

/**
 * The Byxy section: the article lists of categories 7021 and 7022.
 */
public class ByxyPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLists(savedInstanceState, new ByxyListFragment(7021), new ByxyListFragment(7022));
    }
}
