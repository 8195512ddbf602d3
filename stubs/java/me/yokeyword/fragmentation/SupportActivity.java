/*
 * Stand-in for Fragmentation (me.yokeyword; no registry serves it), written for this project from
 * its callers: the activity base of the app's screens. It puts root fragments into a container and
 * sends back presses to the visible fragment first; with nothing left to pop it finishes.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator fragmentAnimator;

    /** The animations of this activity's fragment transactions; none by default. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
            if (fragmentAnimator == null) {
                fragmentAnimator = new FragmentAnimator();
            }
        }
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    /** Puts {@code toFragment} into the container, in place of what was there. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        Fragment target = (Fragment) toFragment;
        String tag = target.getClass().getName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (allowAnimation) {
            FragmentAnimator anim = toFragment.getFragmentAnimator();
            transaction.setCustomAnimations(anim.getEnter(), anim.getExit(), anim.getPopEnter(), anim.getPopExit());
        }
        transaction.replace(containerId, target, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Adds all fragments to the container and shows only the one at {@code showPosition}. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        loadMultiple(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows {@code showFragment} and hides the other fragments of this activity. */
    public void showHideFragment(ISupportFragment showFragment) {
        showHide(getSupportFragmentManager(), showFragment);
    }

    static void loadMultiple(FragmentManager manager, int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment fragment = (Fragment) toFragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName() + i);
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager manager, ISupportFragment showFragment) {
        FragmentTransaction transaction = manager.beginTransaction().show((Fragment) showFragment);
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != showFragment && fragment instanceof ISupportFragment) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /** Back not taken by a fragment pops the stack; with one entry or none it finishes. */
    public void onBackPressedSupport() {
        if (dispatchBack(getSupportFragmentManager())) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    /** Offers back to the topmost visible support fragment of {@code manager}. */
    static boolean dispatchBack(FragmentManager manager) {
        List<Fragment> fragments = manager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()
                    && fragment.getUserVisibleHint()) {
                return ((ISupportFragment) fragment).getSupportDelegate().dispatchBackPressed();
            }
        }
        return false;
    }
}
