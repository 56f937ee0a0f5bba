/*
 * Hosts a two-tab screen that pages between a personal template fragment and a template square
 * fragment, both fed the same uuid, instance key and game info from the launching intent. onCreate
 * runs initData before bindListeners, which needs the fragments and views that initData creates.
 * The two fragments talk only through listeners wired here: count and name changes flow from the
 * first into the second, and a template change in the second brings the pager back to the first.
 * The search button opens the search screen for a result, then either returns to the first tab or
 * passes that result on to this screen's caller.
 */
package com.evsalix.gamelib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.TabPagerAdapter;
import com.evsalix.gamelib.base.BaseActivity;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.fragment.MyFragment;
import com.evsalix.gamelib.fragment.TemplateSquareFragment;
import com.evsalix.gamelib.tcp.ActivityNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义大厅
 */

public class CustomTemplateActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CustomTemplateActivity.class.getSimpleName();

    private ImageView backView;
    private TabLayout tabLayout;
    private LinearLayout searchLayout;
    private ViewPager viewPager;

    /**
     * Page order matters: index 0 is the personal fragment and index 1 the square, and several
     * callbacks jump back with setCurrentItem(0).
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    private MyFragment myFragment;
    private TemplateSquareFragment squareFragment;
    private String uuid = "";
    private String instanceKey = "";
    /**
     * Latest count reported by the first fragment's listener, zero until it reports, and forwarded
     * to the search screen as createdNum.
     */
    private int createdNum;
    private GameInfo gameInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_template);
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        backView = (ImageView) findViewById(R.id.iv_custom_template_back);
        tabLayout = (TabLayout) findViewById(R.id.tab_custom_template);
        searchLayout = (LinearLayout) findViewById(R.id.ll_custom_template_search);
        viewPager = (ViewPager) findViewById(R.id.vp_custom_template);

        // Missing extras leave uuid and instanceKey as their initial empty strings and gameInfo
        // null; every tracking call below checks gameInfo before reading it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uuid = bundle.getString("uuid", "");
            instanceKey = bundle.getString("instanceKey", "");
            gameInfo = (GameInfo) bundle.getSerializable("game_info");
        }

        // The same uuid and instance key go to both fragments under different setter names, so a
        // change to either extra affects both tabs.
        myFragment = new MyFragment();
        myFragment.setText(uuid);
        myFragment.setSourceId(instanceKey);
        myFragment.setGameInfo(gameInfo);

        squareFragment = new TemplateSquareFragment();
        squareFragment.setGameId(uuid);
        squareFragment.setKeymapName(instanceKey);
        squareFragment.setGameInfo(gameInfo);
        fragments.add(myFragment);
        fragments.add(squareFragment);
        tabTitles.add("我的");
        tabTitles.add("模板广场");
        // Titles are added in the same order as fragments so the adapter pairs index 0 with the
        // first title.
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewPager);

        // Custom views are set after setupWithViewPager because that call rebuilds the tabs from
        // the adapter, which would drop views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
    }

    private void bindListeners() {
        backView.setOnClickListener(this);

        searchLayout.setOnClickListener(this);

        // Keeps the square tab told how many templates the first tab has created and what its
        // current name is, and records the count for the search screen.
        myFragment.setListener(new MyFragment.Listener() {
            @Override
            public void onCountChanged(int num) {
                createdNum = num;
                if (squareFragment != null) {
                    squareFragment.setCreatedNum(num);
                }
            }

            @Override
            public void onNameChanged(String name) {
                if (squareFragment != null) {
                    squareFragment.setDefaultText(name);
                }
            }
        });
        // When the square tab changes the template, the pager returns to index 0 and the first
        // fragment is told to show its page 0.
        squareFragment.setListener(new TemplateSquareFragment.OnTemplateChangedListener() {
            @Override
            public void onTemplateChanged() {
                viewPager.setCurrentItem(0);
                if (myFragment != null) {
                    myFragment.setCurrentPage(0);
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styling only applies when the custom view's root is itself a TextView; otherwise
                // the tab text keeps its earlier look.
                viewPager.setCurrentItem(tab.getPosition());
                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tv_tab = (TextView) tabView;
                    // 55 and 40 are raw pixels. Keep these values and colours in step with
                    // createTabView.
                    tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55);
                    tv_tab.setTextColor(getResources().getColor(R.color.blue_00eada));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                if (tabView != null && tabView instanceof TextView) {
                    TextView tv_tab = (TextView) tabView;
                    tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
                    tv_tab.setTextColor(getResources().getColor(R.color.white_40_percent));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab change sends the same event name, told apart only by btn_name;
                // positions other than 0 and 1 send nothing.
                switch (position) {
                    case 0:
                        Map<String, Object> result1 = new HashMap<>();
                        result1.put("btn_name", "我的");
                        result1.put("page_name", "自定义大厅");
                        if(gameInfo != null) {
                            result1.put("game_area", gameInfo.getArea());
                            result1.put("game_name", gameInfo.getGameName());
                        }
                        AnalysysAgent.track(CustomTemplateActivity.this, "set_oneself_surface", result1);
                        break;
                    case 1:
                        Map<String, Object> result2 = new HashMap<>();
                        result2.put("btn_name", "模板广场");
                        result2.put("page_name", "自定义大厅");
                        if(gameInfo != null) {
                            result2.put("game_area", gameInfo.getArea());
                            result2.put("game_name", gameInfo.getGameName());
                        }
                        AnalysysAgent.track(CustomTemplateActivity.this, "set_oneself_surface", result2);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
    }

    /**
     * Inflates with a null parent, so the root's layout params are not applied; tabTitles must
     * already hold an entry for position, or get throws.
     */
    private View createTabView(int position) {
        View tabView = LayoutInflater.from(CustomTemplateActivity.this)
                .inflate(R.layout.tab_template_text, null);
        TextView tv_tab = (TextView) tabView.findViewById(R.id.tv_template_tab);
        tv_tab.setText(tabTitles.get(position));

        // The selection listener is added in bindListeners after tab 0 is already selected, so it
        // never styles that first state; this branch does it up front.
        if (position == 0) {
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55);
            tv_tab.setTextColor(getResources().getColor(R.color.blue_00eada));
        } else {
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
            tv_tab.setTextColor(getResources().getColor(R.color.white_40_percent));
        }

        return tabView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_custom_template_back) {
            CustomTemplateActivity.this.finish();
        } else if (id == R.id.ll_custom_template_search) {
            // Tracks the search tap, then starts the search screen with request code 111; the
            // extras use the keys TemplateSearchActivity reads back.
            Map<String, Object> result1 = new HashMap<>();
            result1.put("btn_name", "搜索");
            result1.put("page_name", "自定义大厅");
            if(gameInfo != null) {
                result1.put("game_area", gameInfo.getArea());
                result1.put("game_name", gameInfo.getGameName());
            }
            AnalysysAgent.track(CustomTemplateActivity.this, "set_oneself_surface", result1);
            Bundle bundle = new Bundle();
            bundle.putString("uuid", uuid);
            bundle.putInt("createdNum", createdNum);
            bundle.putSerializable("game_info", gameInfo);
            ActivityNavigator.startActivityForResult(CustomTemplateActivity.this, TemplateSearchActivity.class, 111, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code, which TemplateSearchActivity sets to 111 in
        // finishWithResult; backing out of that screen gives a cancelled result, so this branch is
        // skipped.
        if (resultCode == 111) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // create_type 5 comes from the search screen's default button and means stay here
                // on the first tab; any other type, such as 4 after a keymap was fetched, is
                // passed unchanged to this screen's caller with the same result code, and this
                // screen closes.
                int createType = bundle.getInt("create_type", -1);
                if (createType == 5) {
                    viewPager.setCurrentItem(0);
                    if(myFragment != null){
                        myFragment.setCurrentPage(0);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    CustomTemplateActivity.this.setResult(111, intent);
                    CustomTemplateActivity.this.finish();
                }
            }
        }
    }
}
