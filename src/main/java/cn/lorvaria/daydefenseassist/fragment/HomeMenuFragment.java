/*
 * Home menu: inflates the first menu layout, plays a horizontal flip animation on API 14 and up,
 * and routes eight tiles to activities. Every tile shares one click listener, the fragment itself;
 * onClick hands the view to ButtonClickAnimationUtil.animateClickView, and the callback it passes
 * picks the target by comparing the view by reference with the stored tile fields. Four tiles open
 * fixed pages with no extras, two open TongYongActivity with a title and two ids, and two open
 * RoleListPage with a sid and a title.
 */
package cn.lorvaria.daydefenseassist.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvaria.daydefenseassist.ByxyPage;
import cn.lorvaria.daydefenseassist.GiftPage;
import cn.lorvaria.daydefenseassist.PaoTaDaQuanPage;
import cn.lorvaria.daydefenseassist.PhoneassistCollection;
import cn.lorvaria.daydefenseassist.R;
import cn.lorvaria.daydefenseassist.RoleListPage;
import cn.lorvaria.daydefenseassist.TongYongActivity;
import cn.lorvaria.daydefenseassist.util.ButtonClickAnimationUtil;
import cn.lorvaria.daydefenseassist.util.SwitchAnimationUtil;

import com.umeng.analytics.MobclickAgent;

public class HomeMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the menu layout; initView finds every tile in it.
     */
    private View fristView;
    /**
     * Tile views. onClick compares the clicked view by reference against these, so each must hold
     * the instance given a listener in initView.
     */
    private LinearLayout layoutZhushouDaquan;
    private LinearLayout layoutSmhy;
    private LinearLayout layoutQjsl;
    private LinearLayout layoutByxy;
    private LinearLayout layoutCyxg;
    private LinearLayout layoutRssm;
    private LinearLayout layoutGift;
    /**
     * layout_tangfadaquan opens PaoTaDaQuanPage, and layout_zhushoudaquan opens
     * PhoneassistCollection.
     */
    private LinearLayout layoutTangfaDaquan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters from the XML are not applied.
        fristView = android.view.View.inflate(getActivity(), R.layout.first_menu, null);

        // ICE_CREAM_SANDWICH is API 14; older devices show the menu without the flip animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SwitchAnimationUtil util = new SwitchAnimationUtil();
            util.startAnimation(fristView, SwitchAnimationUtil.AnimationType.FLIP_HORIZON);
        }
        initView();
        return fristView;
    }

    /**
     * A tile added to the layout needs both a lookup and listener here and a branch in onClick, or
     * taps on it do nothing.
     */
    private void initView() {
        layoutTangfaDaquan = (LinearLayout) fristView.findViewById(R.id.layout_tangfadaquan);
        layoutSmhy = (LinearLayout) fristView.findViewById(R.id.layout_shenmihy);
        layoutQjsl = (LinearLayout) fristView.findViewById(R.id.layout_qijingsl);
        layoutByxy = (LinearLayout) fristView.findViewById(R.id.layout_baiyinxy);
        layoutCyxg = (LinearLayout) fristView.findViewById(R.id.layout_chiyanxg);
        layoutRssm = (LinearLayout) fristView.findViewById(R.id.layout_ranshaosm);
        layoutGift = (LinearLayout) fristView.findViewById(R.id.layout_gift);
        layoutZhushouDaquan = (LinearLayout) fristView.findViewById(R.id.layout_zhushoudaquan);

        layoutTangfaDaquan.setOnClickListener(this);
        layoutSmhy.setOnClickListener(this);
        layoutQjsl.setOnClickListener(this);

        layoutByxy.setOnClickListener(this);
        layoutCyxg.setOnClickListener(this);

        layoutRssm.setOnClickListener(this);

        layoutGift.setOnClickListener(this);
        layoutZhushouDaquan.setOnClickListener(this);

    }

    @Override
    public void onClick(android.view.View v) {
        // The callback's v parameter hides the outer v; the comparisons below test the callback's
        // value.
        ButtonClickAnimationUtil.animateClickView(v, new ButtonClickAnimationUtil.ClickAnimation() {
            @Override
            public void onClick(android.view.View v) {
                if (v == layoutTangfaDaquan) {
                    startActivity(new Intent(HomeMenuFragment.this.getActivity(), PaoTaDaQuanPage.class));
                } else if (v == layoutSmhy) {
                    // TongYongActivity receives a title plus a pair of ids under "id" and "id2".
                    Intent intent = new Intent(HomeMenuFragment.this.getActivity(), TongYongActivity.class);
                    intent.putExtra("title", "神秘海域");
                    intent.putExtra("id", 7017);
                    intent.putExtra("id2", 7018);
                    startActivity(intent);
                } else if (v == layoutQjsl) {
                    Intent intent = new Intent(HomeMenuFragment.this.getActivity(), TongYongActivity.class);
                    intent.putExtra("title", "奇境森林");
                    intent.putExtra("id", 7019);
                    intent.putExtra("id2", 7020);
                    startActivity(intent);
                } else if (v == layoutByxy) {
                    startActivity(new Intent(HomeMenuFragment.this.getActivity(), ByxyPage.class));
                } else if (v == layoutCyxg) {
                    // RoleListPage receives a sid and a title; the two branches differ only in
                    // these values.
                    Intent intent = new Intent(HomeMenuFragment.this.getActivity(), RoleListPage.class);
                    intent.putExtra("sid", 6223);
                    intent.putExtra("title", "炽焰峡谷");
                    startActivity(intent);
                } else if (v == layoutRssm) {
                    Intent intent = new Intent(HomeMenuFragment.this.getActivity(), RoleListPage.class);
                    intent.putExtra("sid", 7025);
                    intent.putExtra("title", "燃烧沙漠");
                    startActivity(intent);
                } else if (v == layoutGift) {
                    startActivity(new Intent(HomeMenuFragment.this.getActivity(), GiftPage.class));
                } else if (v == layoutZhushouDaquan) {
                    startActivity(new Intent(HomeMenuFragment.this.getActivity(), PhoneassistCollection.class));

                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page name sent to the analytics agent; onPageEnd and onPageStart must use the same
        // string to pair up.
        MobclickAgent.onPageEnd("GudegFragmentone");
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GudegFragmentone");
        MobclickAgent.onResume(getActivity());
    }

}
