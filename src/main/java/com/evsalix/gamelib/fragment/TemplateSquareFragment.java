/*
 * Hosts the recommended and creative template lists as two tabs in a ViewPager, and finishes the
 * host activity when the user asks to create a new template. bindViews builds both child fragments
 * once and copies gameId and gameInfo into them, so setGameId and setGameInfo must be called
 * before the view is created. A loading view shown in onCreateView is hidden when the recommended
 * tab reports its count, and that count also goes into the tab's title. The filter popup changes
 * the creative tab's category id, while setCreatedNum and setDefaultText forward to whichever
 * children exist.
 */
package com.evsalix.gamelib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analysys.AnalysysAgent;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.TabPagerAdapter;
import com.evsalix.gamelib.base.BaseFragment;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.util.ToastUtil;
import com.evsalix.gamelib.widget.SortPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 模板广场
 */
public class TemplateSquareFragment extends BaseFragment implements View.OnClickListener {

    private TabLayout tabLayout;
    private Button createButton;
    private LinearLayout sortLayout;
    private TextView filterView;
    private ViewPager viewPager;

    private RecommendTemplateFragment recommendFragment;
    private CreativeTemplateFragment creativeFragment;

    /**
     * Tab order is fixed: index 0 is the recommended list and index 1 the creative list, and the
     * titles, onPageSelected and the create button's switch all rely on it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * Created on the first filter tap and reused afterwards.
     */
    private SortPopupWindow.Builder filterPopup;

    private String gameId = "";
    private String instanceKey = "";
    private int createdNum;
    private GameInfo gameInfo;
    private OnTemplateChangedListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_template_square, container, false);
        bindViews(view);
        setListeners();
        // Hidden again in the recommended fragment's onItemSelected callback.
        showLoading(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void bindViews(View view) {
        tabLayout = view.findViewById(R.id.tab_template_square);
        createButton = view.findViewById(R.id.bt_template_square_create);
        sortLayout = view.findViewById(R.id.ll_template_square_sort);
        filterView = view.findViewById(R.id.tv_template_square_filter);
        viewPager = view.findViewById(R.id.vp_template_square);

        if (context == null) {
            context = getContext();
        }
        recommendFragment = new RecommendTemplateFragment();
        creativeFragment = new CreativeTemplateFragment();

        recommendFragment.setGameId(getGameId());
        creativeFragment.setGameId(getGameId());
        recommendFragment.setGameInfo(gameInfo);
        creativeFragment.setGameInfo(gameInfo);

        // Category 1 is the same value the popup's second entry sets.
        creativeFragment.setCategoryId(1);

        fragments.add(recommendFragment);
        fragments.add(creativeFragment);

        titles.add("推荐模板");
        titles.add("创意模板");
        // Uses the child fragment manager, so the tab fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }

    private void setListeners() {
        // A cancel in the creative tab is passed up to this fragment's own listener, if one is
        // set.
        creativeFragment.setCancelListener(new CreativeTemplateFragment.OnCancelListener() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onTemplateChanged();
                }
            }
        });

        recommendFragment.setListener(new RecommendTemplateFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int num) {
                hideLoading();
                if (pagerAdapter != null) {
                    // Rewrites only tab 0's title; for example, a count of 7 shows the recommended
                    // title followed by (7).
                    pagerAdapter.updateTitle(0, "推荐模板(" + num + ")");
                }
            }
        });
        filterView.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The sort control is shown only on the creative tab.
                if (position == 0) {
                    AnalysysAgent.pageView(context, "推荐模板");
                    sortLayout.setVisibility(View.GONE);
                } else {
                    AnalysysAgent.pageView(context, "创意模板");
                    sortLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tracked page name differs between the tabs; the limit check below runs
                // for both.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        //统计参数
                        Map<String, Object> params1 = new HashMap<>();
                        params1.put("btn_name", "创建新的");
                        params1.put("page_name", "推荐模板");
                        if (gameInfo != null) {
                            params1.put("game_area", gameInfo.getArea());
                            params1.put("game_name", gameInfo.getGameName());
                        }
                        AnalysysAgent.track(context, "set_oneself_surface", params1);
                        break;
                    case 1:
                        Map<String, Object> params2 = new HashMap<>();
                        params2.put("btn_name", "创建新的");
                        params2.put("page_name", "创意模板");
                        if (gameInfo != null) {
                            params2.put("game_area", gameInfo.getArea());
                            params2.put("game_name", gameInfo.getGameName());
                        }
                        AnalysysAgent.track(context, "set_oneself_surface", params2);
                        break;
                    default:
                        break;
                }
                // The limit of 20 created templates matches RecommendTemplateFragment's;
                // createdNum comes from setCreatedNum.
                if (createdNum < 20) {
                    launchCreate();
                } else {
                    ToastUtil.showLong(context, "您的创建模板已达上限20套\n删除现有模板后新建");
                }
            }
        });
    }

    /**
     * Returns result code 111 with create_type 1 and finishes the activity; throws
     * NullPointerException when the fragment has no activity.
     */
    public void launchCreate() {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", 1);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        Objects.requireNonNull(getActivity()).setResult(111, intent);
        Objects.requireNonNull(getActivity()).finish();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_template_square_filter) {
            if (filterPopup == null) {
                filterPopup = new SortPopupWindow.Builder(context);
            }
            if (filterPopup.getPopupWindow() != null) {
                if (!filterPopup.getPopupWindow().isShowing()) {
                    // When the popup is closed, a fresh listener is attached and the popup is
                    // built and shown; when it is open, the tap dismisses it. The x offset centers
                    // the popup under the label: a popup 300 wide and a label 100 wide give -(150
                    // - 50) = -100, a shift of 100 pixels to the left, and the y offset is a fixed
                    // 19.
                    filterPopup.setOnSortSelectedListener(new SortPopupWindow.OnSortSelectedListener() {
                        @Override
                        public void onSortSelected(int position) {
                            // Position 0 sets category 0 and position 1 sets category 1; any other
                            // position changes nothing.
                            if (position == 0) {
                                if (creativeFragment != null) {
                                    creativeFragment.setCategoryId(0);
                                }
                                filterView.setText("时间");
                            } else if (position == 1) {
                                filterView.setText("热度");
                                if (creativeFragment != null) {
                                    creativeFragment.setCategoryId(1);
                                }
                            }
                        }
                    }).create().showAsDropDown(filterView, -(int) (filterPopup.getWidth() * 1.0f / 2 - filterView.getWidth() * 1.0f / 2), 19);
                } else {
                    filterPopup.dismiss();
                }
            }
        }
    }


    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setKeymapName(String keymapName) {
        this.instanceKey = keymapName;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Until the view has been created the children do not exist, so only the local field changes
     * and the children learn the value only on a later call.
     */
    public void setCreatedNum(int createdNum) {
        this.createdNum = createdNum;
        if (recommendFragment != null) {
            recommendFragment.setCreatedNum(createdNum);
        }
        if (creativeFragment != null) {
            creativeFragment.setCreatedNum(createdNum);
        }
    }

    /**
     * Forwards to both children, whose views must already be bound, since
     * RecommendTemplateFragment writes straight to its TextView.
     */
    public void setDefaultText(String defaultText) {
        if (recommendFragment != null) {
            recommendFragment.setDefaultText(defaultText);
        }
        if (creativeFragment != null) {
            creativeFragment.setDefaultText(defaultText);
        }
    }

    public void setListener(OnTemplateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Fired when the creative tab reports a cancel.
     */
    public interface OnTemplateChangedListener {
        void onTemplateChanged();
    }
}
