/*
 * A DialogFragment that can be passed where the Fragmentation library expects an ISupportFragment,
 * while it keeps DialogFragment's own lifecycle and way of showing. None of the interface's
 * callbacks has any effect here, so a subclass that needs one must override it.
 */
package com.veltenor.note.ui.record.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;

/**
 * Meets ISupportFragment with empty bodies. Every object-returning method gives null, the boolean ones give
 * false, and the rest do nothing, including post and enqueueAction, which drop their Runnable.
 */
public class BaseDialogFragment extends DialogFragment implements ISupportFragment {
    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        // No SupportFragmentDelegate is created, so any caller that gets one from here receives
        // null and must check it before use.
        return null;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return null;
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {

    }

    @Override
    public void onSupportVisible() {

    }

    @Override
    public void post(Runnable runnable) {

    }

    @Override
    public void enqueueAction(Runnable runnable) {

    }

    @Override
    public void onNewBundle(Bundle bundle) {

    }

    @Override
    public void putNewBundle(Bundle bundle) {

    }

    @Override
    public void onSupportInvisible() {

    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle bundle) {

    }

    @Override
    public boolean isSupportVisible() {
        // Reports not visible whether or not the dialog is showing.
        return false;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning false reports that this fragment did not handle the back press.
        return false;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {

    }

    @Override
    public ExtraTransaction extraTransaction() {
        return null;
    }

    @Override
    public void setFragmentResult(int runnable, Bundle bundle) {

    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
    }
}
