/*
 * Lists invitation records under a total-points header and pages through them with a
 * pull-to-refresh layout. InviteRecordPresenter fetches the data: onResume and pull-down call
 * refreshRecords, pull-up calls loadMoreRecords, and each result returns through onRecordsLoaded
 * with a start offset. A start of 0 replaces the list and any other value appends to it. The
 * invitations list is the single source for the adapter's rows. onLogout handles an invalid
 * session by closing the screen and broadcasting a logout action.
 */
package com.evsalix.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsalix.app.R;
import com.evsalix.app.contract.InviteRecordContract;
import com.evsalix.app.adapter.InviteRecordAdapter;
import com.evsalix.app.base.BaseActivity;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.bean.InviteRecordInfo;
import com.evsalix.app.presenter.InviteRecordPresenter;
import com.evsalix.app.widget.RemotePullFreshLayout;
import com.evsalix.app.widget.SpaceItemDecoration;
import com.evsalix.gamelib.widget.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 邀请记录
 */
public class InviteRecordActivity extends BaseActivity implements InviteRecordContract.InviteRecordView {

    private static final String TAG = InviteRecordActivity.class.getSimpleName();

    private RelativeLayout recordLayout;
    private RemotePullFreshLayout pullFreshLayout;
    private RecyclerView recyclerView;
    private TextView totalPointsText;
    private TextView emptyText;

    private InviteRecordAdapter recordAdapter;

    /**
     * The same list instance is given to the adapter at construction and passed again through
     * setData after each load.
     */
    private List<InviteRecordInfo.UserInvitationListBean> invitations = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the overridable newPresenter. The casts in this class require whatever it
        // returns to be an InviteRecordPresenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_record);
        initTitle(R.string.invite_record, 1);
        initViews();
        setupPullListener();
        // The loading indicator shown here is cleared by hideLoading in onRecordsLoaded.
        showLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((InviteRecordPresenter) presenter).refreshRecords();
    }

    @Override
    protected void initViews() {
        recordLayout = (RelativeLayout) findViewById(R.id.rl_invite_record);
        pullFreshLayout = (RemotePullFreshLayout) findViewById(R.id.pfl_invite_record);
        recyclerView = (RecyclerView) findViewById(R.id.rv_invite_record);
        totalPointsText = (TextView) findViewById(R.id.tv_invite_record);
        emptyText = (TextView) findViewById(R.id.tv_invite_record_empty);

        recordAdapter = new InviteRecordAdapter(this, invitations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, DisplayUtil.dp2px(this, 22.0F)));
        recyclerView.setAdapter(recordAdapter);
    }

    private void setupPullListener() {
        pullFreshLayout.setOnPullListener(new RemotePullFreshLayout.OnPullListener() {
            @Override
            public void onRefresh() {
                ((InviteRecordPresenter) InviteRecordActivity.this.presenter).refreshRecords();
            }

            @Override
            public void onLoadMore() {
                ((InviteRecordPresenter) InviteRecordActivity.this.presenter).loadMoreRecords();
            }
        });
    }

    protected InviteRecordPresenter newPresenter() {
        return new InviteRecordPresenter();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRecordsLoaded(int code, String msg, InviteRecordInfo result, int start) {
        // Both indicators are stopped before any branching, so they end on success, on error and
        // on empty results alike.
        pullFreshLayout.finishPull();
        hideLoading();
        if (0 == code) {
            if (null != result) {
                if (null != result.getUserInvitationList()) {
                    // Example: a refresh returns 10 rows, giving a list of 10. A load-more with
                    // start 10 then returns 5 more, and the list becomes 15.
                    if (0 == start) {
                        invitations.clear();
                        invitations.addAll(result.getUserInvitationList());
                    } else {
                        invitations.addAll(result.getUserInvitationList());
                    }
                    recordAdapter.setData(invitations);
                    // Tests the page just received, not the whole list. An empty load-more page
                    // leaves the header and rows as they were, while an empty first page shows the
                    // empty text.
                    if (result.getUserInvitationList().size() > 0) {
                        recordLayout.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                        String text = "合计：" + result.getUserInvitationTotalPoints() + " 积分";
                        SpannableString spannableString = new SpannableString(text);
                        // Colors only the number. The prefix 合计： is 3 characters long, so a total
                        // of 120 gives 合计：120 积分 with the span covering indexes 3 to 6.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd0000")),
                                3, 3 + String.valueOf(result.getUserInvitationTotalPoints()).length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        totalPointsText.setText(spannableString);
                    } else {
                        if (0 == start) {
                            recordLayout.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    recordLayout.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else {
                recordLayout.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } else {
            // A nonzero code, a null result or a null list each hide the records block and show
            // the empty text, whatever the start offset.
            recordLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLogout() {
        // Calls the base class's token handling, closes this screen and sends an INVITE_LOGOUT
        // broadcast to any receiver registered for that action.
        super.onTokenInvalid();
        finish();
        sendBroadcast(new Intent("INVITE_LOGOUT"));
    }
}
