/*
 * Wallet screen with two tabs, recharge records and consume records, each backed by its own
 * fragment in a ViewPager. initView builds matching fragments and tabLabels lists and hands them
 * to GamePagerAdapter. It links the TabLayout to the pager, gives each tab a custom text view and,
 * once laid out, adjusts the indicator. setupTabListener then keeps the pager page and the tab
 * text style in step with selection.
 */
package com.evsalix.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsalix.app.adapter.GamePagerAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.fragment.ConsumeRecordFragment;
import com.evsalix.app.fragment.RechargeRecordFragment;
import com.evsalix.app.util.DensityUtil;
import com.evsalix.app.util.TabIndicatorUtil;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RechargeRecordFragment rechargeFragment;
    private ConsumeRecordFragment consumeFragment;
    /**
     * fragments and tabLabels are matched by index: entry 0 of each is the recharge tab, entry 1
     * the consume tab.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<GameLabelInfo> tabLabels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setupTitle(R.string.my_wallet,1);
        initView();
        setupTabListener();
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_wallet);
        viewPager = (ViewPager) findViewById(R.id.vp_wallet);
        //创建fragment
        rechargeFragment = new RechargeRecordFragment();
        consumeFragment = new ConsumeRecordFragment();
        fragments.add(rechargeFragment);
        fragments.add(consumeFragment);
        //设置标题
        GameLabelInfo firstTab = new GameLabelInfo();
        firstTab.setName("充值记录");
        GameLabelInfo secondTab = new GameLabelInfo();
        secondTab.setName("消费记录");
        tabLabels.add(firstTab);
        tabLabels.add(secondTab);
        //创建适配器
        GamePagerAdapter pagerAdapter = new GamePagerAdapter (getSupportFragmentManager(), this,fragments,tabLabels);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        //设置自定义view
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
        // post defers the indicator change to a later pass of the main message loop, after the
        // tabs added above are attached.
        tabLayout.post(() ->{
            adjustTabIndicator();
        });
    }

    /**
     * 调整tabIndicator宽度
     */
    private void adjustTabIndicator() {
        int left = DensityUtil.dip2px(this,60.0F);
        int right = DensityUtil.dip2px(this,60.0F);
        TabIndicatorUtil.setIndicator(tabLayout,left,right);
    }

    /**
     * 创建tabLayout上面的view
     */
    private View createTabView(int position) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.text_tab, null);
        TextView tabText = (TextView) tabView.findViewById(R.id.tv_tab);
        tabText.setText(tabLabels.get(position).getName());
        // Only the first tab starts in the selected style, matching the pager's starting page 0;
        // the other keeps the layout's default.
        if (position == 0) {
            tabText.setTextAppearance(this, R.style.TabLayoutTextStyle);
        }
        return tabView;
    }

    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                View view = tab.getCustomView();
                // The custom view is the inflated text_tab root; the style is applied only when
                // that root is itself a TextView, otherwise the tab keeps its look.
                if (view != null && view instanceof TextView) {
                    ((TextView) view).setTextAppearance(WalletActivity.this, R.style.TabLayoutTextStyle);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null && view instanceof TextView) {
                    ((TextView) view).setTextAppearance(WalletActivity.this, R.style.TabLayoutNormalStyle);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onDataLoaded() {

    }

    /**
     * Returns null, so this activity must not use presenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
