/*
 * Shows a three-tab message screen whose pages are list fragments, plus a detail panel for
 * whichever message a page reports as clicked. onCreateView inflates the layout, initView builds
 * the tabs and pages and hides the panel, and then bindListeners registers this fragment on the
 * pages. That order matters because bindListeners reads the fragments list that initView fills.
 * All three item callbacks write into the same title, time and body views, so the panel always
 * shows the last message clicked in any tab.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsalix.app.adapter.GamePagerAdapter;
import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.GameLabelInfo;
import com.evsalix.app.bean.NewsListInfo;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.app.util.TabIndicatorUtil;
import com.skyplay.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PadMsgFragment extends BaseFragment implements View.OnClickListener,
        MsgList1Fragment.OnItemClickListener,
        MsgList2Fragment.OnItemClickListener,
        MsgList3Fragment.OnItemClickListener {

    private static final String LOG_TAG = "PadMsgFragment";

    private ImageButton backButton;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout contentLayout;
    private TextView topicView;
    private TextView subtitleView;
    private TextView contentView;
    /**
     * Page fragments and tab labels are kept index-aligned for the adapter: entry 0 of each is the
     * all-messages tab, 1 is read and 2 is unread.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<GameLabelInfo> gameLabels = new ArrayList<>();
    private GamePagerAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter, because this screen makes no requests of its own.
        return null;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView has to be assigned before initView runs, because every view lookup there goes
        // through it.
        rootView = inflater.inflate(R.layout.fragment_pad_message, container, false);
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.ib_pad_msg_back);
        tabLayout = rootView.findViewById(R.id.tab_pad_msg);
        viewPager = rootView.findViewById(R.id.vp_pad_msg);
        contentLayout = rootView.findViewById(R.id.ll_pad_msg_content);
        topicView = rootView.findViewById(R.id.tv_pad_msg_topic);
        subtitleView = rootView.findViewById(R.id.tv_pad_msg_subtitle);
        contentView = rootView.findViewById(R.id.tv_pad_msg_content);

        viewPager.setCurrentItem(0);

        GameLabelInfo label0 = new GameLabelInfo();
        label0.setName("全部消息");
        GameLabelInfo label1 = new GameLabelInfo();
        label1.setName("已读");
        GameLabelInfo label2 = new GameLabelInfo();
        label2.setName("未读");

        // Both lists are cleared before they are filled, so a second initView call on a recreated
        // view still leaves three tabs rather than six.
        gameLabels.clear();
        fragments.clear();
        gameLabels.add(label0);
        gameLabels.add(label1);
        gameLabels.add(label2);

        fragments.add(new MsgList1Fragment());
        fragments.add(new MsgList2Fragment());
        fragments.add(new MsgList3Fragment());

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        adapter = new GamePagerAdapter(getChildFragmentManager(), getContext(), fragments, gameLabels);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        tabLayout.setupWithViewPager(viewPager);

        // The detail panel stays hidden until a list reports a click.
        contentLayout.setVisibility(View.GONE);

        // Posted to the tab layout's queue, so the indicator is set after setupWithViewPager has
        // created the tabs and they have been laid out.
        tabLayout.post(this::setupTabIndicator);
    }

    private void setupTabIndicator() {
        TabIndicatorUtil.setIndicator(tabLayout, 16, 16);
    }

    /**
     * Casts fragments 0, 1 and 2 to the list types that initView added in that order, so
     * reordering the pages there means changing these casts too.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        ((MsgList1Fragment) fragments.get(0)).setOnItemClickListener(this);
        ((MsgList2Fragment) fragments.get(1)).setBackListener(this);
        ((MsgList3Fragment) fragments.get(2)).setBackListener(this);
    }

    @Override
    public void onClick(View v) {
        // requireNonNull throws if the fragment is no longer attached to an activity when the back
        // button is clicked.
        if (v.getId() == R.id.ib_pad_msg_back) {
            FragmentSwitcher.popBack(Objects.requireNonNull(getActivity()), LOG_TAG, 1);
        }
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onItemClick(int position, NewsListInfo newsListInfo) {
        // Hides any loading indicator, reveals the panel and fills it. The time line is "发布时间："
        // (publish time) followed by the item's time string, and the body is parsed as HTML so its
        // markup renders as styled text.
        dismissLoading();
        contentLayout.setVisibility(View.VISIBLE);
        topicView.setText(newsListInfo.getTitle());
        subtitleView.setText(String.format("发布时间：%s", newsListInfo.getCreateTimeStr()));
        Spanned spanned = Html.fromHtml(newsListInfo.getContent());
        contentView.setText(spanned);
    }

    @Override
    public void onItemClick2(int position, NewsListInfo newsListInfo) {
        // Same steps as onItemClick, reached from the second page (read messages).
        dismissLoading();
        contentLayout.setVisibility(View.VISIBLE);
        topicView.setText(newsListInfo.getTitle());
        subtitleView.setText(String.format("发布时间：%s", newsListInfo.getCreateTimeStr()));
        Spanned spanned = Html.fromHtml(newsListInfo.getContent());
        contentView.setText(spanned);
    }

    @Override
    public void onItemClick3(int position, NewsListInfo newsListInfo) {
        // Same steps as onItemClick, reached from the third page (unread messages).
        dismissLoading();
        contentLayout.setVisibility(View.VISIBLE);
        topicView.setText(newsListInfo.getTitle());
        subtitleView.setText(String.format("发布时间：%s", newsListInfo.getCreateTimeStr()));
        Spanned spanned = Html.fromHtml(newsListInfo.getContent());
        contentView.setText(spanned);
    }
}
