/*
 * Stand-in for Fragmentation (me.yokeyword; no registry serves it), written for this project from
 * its callers: the work behind a SupportFragment. It tracks whether the fragment is visible to the
 * user (resumed, not hidden, shown by its pager and inside a visible parent), calls onLazyInitView
 * the first time and onSupportVisible/onSupportInvisible on each change, and passes the change on
 * to its child fragments. It also starts a fragment over this one and pops it again.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Fragment fragment;
    private final ISupportFragment support;
    private boolean visible;
    private boolean lazyInitDone;
    private Bundle savedInstanceState;
    private FragmentAnimator fragmentAnimator;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
    }

    void onResume() {
        if (!fragment.isHidden() && fragment.getUserVisibleHint() && parentVisible()) {
            dispatchVisible(true);
        }
    }

    void onPause() {
        dispatchVisible(false);
    }

    void onHiddenChanged(boolean hidden) {
        if (fragment.isResumed()) {
            dispatchVisible(!hidden && fragment.getUserVisibleHint() && parentVisible());
        }
    }

    void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isResumed()) {
            dispatchVisible(isVisibleToUser && !fragment.isHidden() && parentVisible());
        }
    }

    private boolean parentVisible() {
        Fragment parent = fragment.getParentFragment();
        if (parent == null) {
            return true;
        }
        return parent instanceof ISupportFragment ? ((ISupportFragment) parent).isSupportVisible() : parent.isVisible();
    }

    private void dispatchVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.onLazyInitView(savedInstanceState);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        if (!fragment.isAdded()) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment && !child.isHidden() && child.getUserVisibleHint() && child.isResumed()) {
                ((ISupportFragment) child).getSupportDelegate().dispatchVisible(visible);
            }
        }
    }

    public boolean isSupportVisible() {
        return visible;
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = support.onCreateFragmentAnimator();
            if (fragmentAnimator == null) {
                fragmentAnimator = new FragmentAnimator();
            }
        }
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    public void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Adds {@code to} over this fragment in the same container, hiding this one; back returns. */
    public void start(ISupportFragment to) {
        Fragment target = (Fragment) to;
        FragmentAnimator anim = to.getFragmentAnimator();
        FragmentManager manager = fragment.getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(anim.getEnter(), anim.getExit(), anim.getPopEnter(), anim.getPopExit());
        transaction.add(fragment.getId(), target, target.getClass().getName())
                .hide(fragment)
                .addToBackStack(target.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Takes the top fragment of this fragment's stack off again. */
    public void pop() {
        fragment.getParentFragmentManager().popBackStack();
    }

    /** Puts {@code to} into {@code containerId} of this fragment's own children. */
    public void loadRootFragment(int containerId, ISupportFragment to) {
        Fragment target = (Fragment) to;
        FragmentAnimator anim = to.getFragmentAnimator();
        fragment.getChildFragmentManager().beginTransaction()
                .setCustomAnimations(anim.getEnter(), anim.getExit(), anim.getPopEnter(), anim.getPopExit())
                .replace(containerId, target, target.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Back goes first to the visible child fragments, then to the fragment itself. */
    boolean dispatchBackPressed() {
        if (fragment.isAdded() && SupportActivity.dispatchBack(fragment.getChildFragmentManager())) {
            return true;
        }
        return support.onBackPressedSupport();
    }
}
