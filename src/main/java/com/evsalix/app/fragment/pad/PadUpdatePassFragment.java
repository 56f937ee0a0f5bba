/*
 * Lets the user change their password by entering the current and new values and submitting them
 * to a SecurityPresenter. A blank field stops the submit with a toast and sends nothing. When both
 * fields are filled, a loading overlay is shown and updatePassword is called. The result comes
 * back through onMessage, which clears the overlay, shows the message and closes the screen on
 * success. The forget-password link stacks a PadForgetPassFragment into this layout's own frame
 * instead of leaving the screen.
 */
package com.evsalix.app.fragment.pad;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsalix.app.base.BaseFragment;
import com.evsalix.app.base.BasePresenter;
import com.evsalix.app.callback.MessageCallback;
import com.evsalix.app.presenter.SecurityPresenter;
import com.evsalix.app.util.FragmentSwitcher;
import com.evsalix.gamelib.util.ToastUtils;
import com.skyplay.app.R;

import java.util.Objects;

public class PadUpdatePassFragment extends BaseFragment implements View.OnClickListener, MessageCallback.Callback {
    private static final String TAG = PadUpdatePassFragment.class.getSimpleName();
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private TextView forgetPasswordView;
    private Button submitButton;
    private ImageButton backButton;
    private FrameLayout container;
    /**
     * Created once in initView and reused for every tap on the forget-password link.
     */
    private PadForgetPassFragment forgetPassFragment;

    @Override
    protected BasePresenter createPresenter() {
        // Routed through newPresenter so that the presenter is a SecurityPresenter, because
        // onClick casts it to that type before submitting.
        return newPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pad_update_password, container, false);
        initView();
        // Must run after initView, because the listeners attach to the views that initView looks
        // up.
        initListeners();
        return rootView;
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.ib_pad_update_back);
        oldPasswordInput = rootView.findViewById(R.id.et_pad_update_origin);
        newPasswordInput = rootView.findViewById(R.id.et_pad_update_new);
        forgetPasswordView = rootView.findViewById(R.id.tv_pad_update_forget);
        submitButton = rootView.findViewById(R.id.bt_pad_update_submit);
        container = rootView.findViewById(R.id.fl_pad_update);
        forgetPassFragment = new PadForgetPassFragment();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    protected SecurityPresenter newPresenter() {
        return new SecurityPresenter();
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_pad_update_back:
                FragmentSwitcher.removeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
                break;
            case R.id.tv_pad_update_forget:
                // Adds the fragment into the fl_pad_update frame inside this screen's layout, so
                // this screen stays underneath it.
                FragmentSwitcher.addFragment(getActivity(), forgetPassFragment, R.id.fl_pad_update);
                break;
            case R.id.bt_pad_update_submit:
                // Only an exactly empty string is rejected; a value of spaces passes the check and
                // is sent as typed.
                if (oldPasswordInput.getText().toString().equals("")) {
                    ToastUtils.showShort(getContext(), "请输入当前密码");
                    return;
                }
                if (newPasswordInput.getText().toString().equals("")) {
                    ToastUtils.showShort(getContext(), "请输入新密码");
                    return;
                }
                // The overlay stays up until onMessage answers, whatever the result code.
                showLoading(false);
                ((SecurityPresenter) presenter).updatePassword(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
                break;
        }
    }

    @Override
    public void onMessage(int code, String message) {
        // Dismissed before the code is checked, so a failed update also clears the overlay.
        dismissLoading();
        ToastUtils.showShort(getContext(), message);
        // Only code 0 closes the screen. Any other code shows its message and leaves the inputs
        // for another try.
        if (code == 0) {
            FragmentSwitcher.removeFragment(Objects.requireNonNull(getActivity()), TAG, 1);
        }
    }
}
