/*
 * Shows two tabbed child lists, created templates and uploads, in a ViewPager and keeps one shared
 * button bar in step with the tab on screen. onCreateView builds the children and the pager.
 * bindListeners then wires the child callbacks so counts and default names pass between the two
 * children, into the tab titles and out to an outside Listener. Batch mode is tracked per tab in
 * two int flags, which page changes and batch and cancel clicks read to choose between the default
 * buttons and the cancel button. The create button logs an analytics event and, below 20
 * templates, finishes the host activity with a result.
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

import com.analysys.AnalysysAgent;
import com.evsalix.gamelib.R;
import com.evsalix.gamelib.adapter.TabPagerAdapter;
import com.evsalix.gamelib.base.BaseFragment;
import com.evsalix.gamelib.bean.GameInfo;
import com.evsalix.gamelib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MyFragment extends BaseFragment {
    private static final String TAG = MyFragment.class.getSimpleName();
    private TabLayout tabLayout;
    private Button createButton;
    private Button batchButton;
    private Button cancelButton;
    private ViewPager viewPager;

    private MyCreateFragment createFragment;
    private MyUploadFragment uploadFragment;

    private TabPagerAdapter adapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * Set to 1 by the batch button and to 0 by cancel on the create tab; onPageSelected reads it
     * to restore that tab's button bar.
     */
    private int createBatchMode; //批量模式 1 有，0 没有

    /**
     * Cleared by cancel and also by the upload tab's onEmpty callback.
     */
    private int uploadBatchMode; //批量模式 1 有，0 没有
    /**
     * The last count reported by the create tab. A zero blocks batch mode there, and the create
     * button refuses to finish once it reaches 20, whichever tab is shown.
     */
    private int createCount;
    /**
     * The last count reported by the upload tab; a zero blocks batch mode on that tab.
     */
    private int uploadCount;
    /**
     * Both start empty and keep that value unless setText or setSourceId runs before the view is
     * built.
     */
    private String gameUuid = "";
    private String instanceKey = "";
    private GameInfo gameInfo;
    private Listener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before bindListeners, which dereferences createFragment and
        // uploadFragment without null checks. The loading state started next is ended by
        // hideLoading in either child's count callback.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        initViews(view);
        bindListeners();
        showLoading(false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_mine);
        createButton = (Button) view.findViewById(R.id.bt_my_create);
        batchButton = (Button) view.findViewById(R.id.bt_my_batch);
        cancelButton = (Button) view.findViewById(R.id.bt_my_cancel);
        viewPager = (ViewPager) view.findViewById(R.id.vp_mine);
        // context is an inherited field; it is filled here because the analytics calls and the
        // toast in the click handlers use it.
        if (context == null){
            context = getContext();
        }
        // The children copy gameUuid, instanceKey and gameInfo only here, so those setters must run
        // before onCreateView. Later calls do not reach the children.
        createFragment = new MyCreateFragment();
        // The same gameUuid goes to the create tab as a game id and to the upload tab as a uuid.
        createFragment.setGameId(getText());
        createFragment.setInstanceKey(instanceKey);
        createFragment.setGameInfo(gameInfo);

        uploadFragment = new MyUploadFragment();
        uploadFragment.setUuid(getText());
        uploadFragment.setInstanceKey(instanceKey);
        uploadFragment.setGameInfo(gameInfo);

        // The order here fixes the page indexes: 0 is the create tab and 1 the upload tab,
        // matching titles and every getCurrentItem and updateTitle check below.
        fragments.add(createFragment);
        fragments.add(uploadFragment);

        titles.add("我的创建");
        titles.add("我的上传");
        // The child fragment manager is used because both pages are nested inside this fragment.
        adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The tab labels come from the adapter's titles, so updateTitle changes what the tabs
        // show.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindListeners() {
        // Any template change in the create tab makes the upload tab reload its list.
        createFragment.setTemplateListener(new MyCreateFragment.TemplateListener() {
            @Override
            public void onTemplatesChanged() {
                if (uploadFragment != null) {
                    uploadFragment.refresh();
                }
            }

            @Override
            public void onCountChanged(int count) {
                // Each count report ends the loading state and reaches the upload tab, the outside
                // listener and the first tab title; a count of 3 shows "我的创建(3)".
                hideLoading();
                createCount = count;
                if (uploadFragment != null) {
                    uploadFragment.setCreateCount(count);
                }
                if (listener != null) {
                    listener.onCountChanged(createCount);
                }
                if (adapter != null) {
                    adapter.updateTitle(0, "我的创建(" + count + ")");
                }
            }

            @Override
            public void onDefaultNameChanged(String name) {
                // A new default name set in the create tab is pushed to the upload tab as its
                // default label; onDefaultLabelChanged below does the same in the other direction.
                if (listener != null) {
                    listener.onNameChanged(name);
                }
                if (uploadFragment != null) {
                    uploadFragment.setDefaultLabel(name);
                }
            }
        });
        uploadFragment.setUploadListener(new MyUploadFragment.UploadListener() {
            @Override
            public void onDefaultClicked() {
                // Jumps to the create tab at index 0.
                viewPager.setCurrentItem(0);
            }

            @Override
            public void onEmpty() {
                // An empty upload list cannot stay in batch mode, so the flag is cleared and the
                // default buttons return while the uploads tab is shown.
                uploadBatchMode = 0;
                if (viewPager.getCurrentItem() == 1) {
                    showDefaultButtons();
                }
            }

            @Override
            public void onCountChanged(int count) {
                // The upload count updates only the second title and uploadCount; unlike the
                // create count, it is not passed to the outside listener.
                hideLoading();
                uploadCount = count;
                if (adapter != null) {
                    adapter.updateTitle(1, "我的上传(" + count + ")");
                }
            }

            @Override
            public void onDefaultLabelChanged(String label) {
                if (listener != null) {
                    listener.onNameChanged(label);
                }
                if (createFragment != null) {
                    createFragment.setDefaultText(label);
                }
            }
        });

        batchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The analytics event is sent before the count check, so a click on an empty tab
                // is still logged but does not enter batch mode.
                if (viewPager.getCurrentItem() == 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("btn_name", "批量管理");
                    map.put("page_name", "我的创建");
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    AnalysysAgent.track(context, "set_oneself_surface", map);
                    if (createCount == 0) {
                        return;
                    }
                    createBatchMode = 1;
                    showBatchCancelButton();

                    if (createFragment != null) {
                        // Passing 1 turns on selection in the child; the anonymous callback
                        // overrides nothing.
                        createFragment.setSelectionMode(1, new MyCreateFragment.SelectionMode() {

                        });
                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("btn_name", "批量管理");
                    map.put("page_name", "我的上传");
                    if (gameInfo != null) {
                        map.put("game_area", gameInfo.getArea());
                        map.put("game_name", gameInfo.getGameName());
                    }
                    AnalysysAgent.track(context, "set_oneself_surface", map);
                    if (uploadCount == 0) {
                        return;
                    }
                    uploadBatchMode = 1;
                    showBatchCancelButton();

                    if (uploadFragment != null) {
                        uploadFragment.setSelectionMode(1, new MyUploadFragment.PickListener() {

                        });
                    }
                }
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the logged page_name depends on the tab; the limit check after the switch
                // is the same on both tabs.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        Map<String, Object> map0 = new HashMap<>();
                        map0.put("btn_name", "创建新的");
                        map0.put("page_name", "我的创建");
                        if (gameInfo != null) {
                            map0.put("game_area", gameInfo.getArea());
                            map0.put("game_name", gameInfo.getGameName());
                        }
                        AnalysysAgent.track(context, "set_oneself_surface", map0);
                        break;
                    case 1:
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("btn_name", "创建新的");
                        map1.put("page_name", "我的上传");
                        if (gameInfo != null) {
                            map1.put("game_area", gameInfo.getArea());
                            map1.put("game_name", gameInfo.getGameName());
                        }
                        AnalysysAgent.track(context, "set_oneself_surface", map1);
                        break;
                }
                // With createCount at 19 the activity finishes with a result; at 20 or more only
                // the toast appears.
                if (createCount < 20) {
                    returnCreateResult();
                } else {
                    ToastUtil.showToast(context, "您的创建模板已达上限20套\n删除现有模板后新建");
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the shown tab leaves batch mode; the other tab's flag and selection stay as
                // they were.
                if (viewPager.getCurrentItem() == 0) {
                    createBatchMode = 0;
                    showDefaultButtons();
                    if (createFragment != null) {
                        createFragment.setSelectionMode(0, new MyCreateFragment.SelectionMode() {

                        });
                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    uploadBatchMode = 0;
                    showDefaultButtons();
                    if (uploadFragment != null) {
                        uploadFragment.setSelectionMode(0, new MyUploadFragment.PickListener() {

                        });
                    }
                }

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page restores its own button bar from its flag, so switching tabs midway
                // through a batch shows the right buttons for that tab.
                if (i == 0) {
                    AnalysysAgent.pageView(context, "我的创建");
                    if (createBatchMode == 1) {
                        showBatchCancelButton();
                    } else if (createBatchMode == 0) {
                        showDefaultButtons();
                    }
                } else if (i == 1) {
                    AnalysysAgent.pageView(context, "我的上传");
                    if (uploadBatchMode == 1) {
                        showBatchCancelButton();
                    } else if (uploadBatchMode == 0) {
                        showDefaultButtons();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Hands the host activity result code 111 with create_type 1 and closes it. requireNonNull
     * throws a NullPointerException if the fragment is no longer attached.
     */
    public void returnCreateResult() {
        Bundle bundle = new Bundle();
        bundle.putInt("create_type", 1);
        Intent result = new Intent();
        result.putExtras(bundle);
        Objects.requireNonNull(getActivity()).setResult(111, result);
        Objects.requireNonNull(getActivity()).finish();
    }


    private void showDefaultButtons() {
        cancelButton.setVisibility(View.GONE);
        batchButton.setVisibility(View.VISIBLE);
        createButton.setVisibility(View.VISIBLE);
    }

    private void showBatchCancelButton() {

        cancelButton.setVisibility(View.VISIBLE);
        batchButton.setVisibility(View.GONE);
        createButton.setVisibility(View.GONE);
    }

    public void setCurrentPage(int currentPage) {
        // Before onCreateView the pager is null and the request is dropped.
        if (viewPager != null) {
            viewPager.setCurrentItem(currentPage);
        }
    }

    /**
     * Returns gameUuid, which initViews passes to both children.
     */
    public String getText() {
        return gameUuid;
    }

    public void setText(String text) {
        this.gameUuid = text;
    }

    /**
     * The value is stored as instanceKey and passed to both children.
     */
    public void setSourceId(String sourceId) {
        this.instanceKey = sourceId;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Receives create-tab counts and default-name changes raised by either tab.
     */
    public interface Listener {
        void onCountChanged(int count);
        void onNameChanged(String name);
    }
}
