package com.evsalix.app.widget;

/**
 * Holder of the callback the pad fragments keep for closing what they opened over the back stack.
 */
public class BackStackGuard {

    public interface DismissListener {
        void onDismiss();

        void dismiss();
    }
}
