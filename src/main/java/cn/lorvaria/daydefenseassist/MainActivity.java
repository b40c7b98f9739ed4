/*
 * Launcher page that puts the home menu fragment into the window's content area.
 */
package cn.lorvaria.daydefenseassist;

import android.os.Bundle;

import cn.lorvaria.daydefenseassist.fragment.HomeMenuFragment;

/**
 * Launcher: shows the home menu.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because a recreated activity gets the
        // restored fragment back and adding again would stack a second menu.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeMenuFragment()).commit();
        }
    }
}
