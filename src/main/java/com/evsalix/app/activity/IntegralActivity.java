/*
 * Builds a points screen with two tabs, earned details and spent details, each backed by a
 * fragment in a ViewPager. initViews fills two index-aligned lists, fragments and labels, and
 * hands both to the pager adapter. It then links the TabLayout to the pager and replaces each tab
 * with a custom text view. bindTabListener swaps the text style between selected and normal as the
 * selection changes.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsalix.app.R;
import com.evsalix.app.adapter.GamesPagerAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.fragment.IntegralConsumeFragment;
import com.evsalix.app.fragment.IntegralGetFragment;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 积分
 */
public class IntegralActivity extends BaseActivity {

    private static final String TAG = IntegralActivity.class.getSimpleName();

    private TabLayout tabLayout;
    private ViewPager viewPager;

    // 我的积分标签列表
    private List<GameLabelInfo> gameLabels = new ArrayList<>();

    // 我的积分碎片页列表
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        initTitle(R.string.integral, 1);
        initViews();
        bindTabListener();
    }

    @Override
    protected void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tab_integral);
        viewPager = (ViewPager) findViewById(R.id.vp_integral);

        IntegralGetFragment getFragment = new IntegralGetFragment();
        IntegralConsumeFragment consumeFragment = new IntegralConsumeFragment();

        // The order of the adds fixes the tab order: position 0 is earned details and position 1
        // is spent details, matching the labels added below.
        fragments.add(getFragment);
        fragments.add(consumeFragment);

        GameLabelInfo earnedLabel = new GameLabelInfo();
        earnedLabel.setName("获取明细");

        GameLabelInfo spentLabel = new GameLabelInfo();
        spentLabel.setName("消费明细");

        gameLabels.add(earnedLabel);
        gameLabels.add(spentLabel);

        viewPager.setAdapter(new GamesPagerAdapter(getSupportFragmentManager(), this, fragments, gameLabels));
        // setupWithViewPager creates the tabs from the adapter, so custom views can only be
        // attached after this call, which is why the loop follows it.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(createTabView(i));
            }
        }

        // post defers the indicator change to the view's message queue, so it runs after the
        // current onCreate work and the pending layout.
        tabLayout.post(() -> setTabIndicatorWidth());
    }

    private void setTabIndicatorWidth() {
        // Passes 60dp, converted to pixels for the device density, as both values.
        ViewUtil.setIndicator(tabLayout,
                DensityUtil.dp2px(this, 60.0F), DensityUtil.dp2px(this, 60.0F));
    }

    private void bindTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                View tabView = tab.getCustomView();
                // Restyling applies only when the custom view's root is itself a TextView; the
                // instanceof test also rejects null.
                if (null != tabView && tabView instanceof TextView) {
                    ((TextView) tabView).setTextAppearance(IntegralActivity.this, R.style.TabLayoutTextStyle);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (null != tabView && tabView instanceof TextView) {
                    ((TextView) tabView).setTextAppearance(IntegralActivity.this, R.style.TabLayoutNormalStyle);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private View createTabView(int position){
        View view = LayoutInflater.from(this).inflate(R.layout.text_tab, null);
        TextView title = (TextView) view.findViewById(R.id.tv_tab);
        title.setText(gameLabels.get(position).getName());
        // Only position 0 starts in the selected style. The listener is added after the tabs are
        // built, so it never sees the initial selection of the first tab.
        if (0 == position) {
            title.setTextAppearance(this, R.style.TabLayoutTextStyle);
        }

        return view;
    }

    @Override
    public void initData() {

    }
}
