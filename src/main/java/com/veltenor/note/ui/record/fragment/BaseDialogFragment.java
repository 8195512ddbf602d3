package com.veltenor.note.ui.record.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.b_2;
import me.yokeyword.fragmentation.e_2;
import me.yokeyword.fragmentation.g_2;

/**
 * Meets e_2 with empty bodies. Every object-returning method gives null, the boolean ones give
 * false, and the rest do nothing, including post and E0, which drop their Runnable.
 */
public class BaseDialogFragment extends DialogFragment implements e_2 {
    @Override
    public b_2 S() {
        // The returned value is null, so callers need a null check.
        return null;
    }

    @Override
    public FragmentAnimator j() {
        return null;
    }

    @Override
    public FragmentAnimator G() {
        return null;
    }

    @Override
    public void U(FragmentAnimator fragmentAnimator) {

    }

    @Override
    public void Y1() {

    }

    @Override
    public void post(Runnable runnable) {

    }

    @Override
    public void E0(Runnable runnable) {

    }

    @Override
    public void j1(Bundle bundle) {

    }

    @Override
    public void y0(Bundle bundle) {

    }

    @Override
    public void F0() {

    }

    @Override
    public void R1(@Nullable Bundle bundle) {

    }

    @Override
    public boolean K() {
        return false;
    }

    @Override
    public boolean d0() {
        return false;
    }

    @Override
    public void A1(@Nullable Bundle bundle) {

    }

    @Override
    public g_2 P() {
        return null;
    }

    @Override
    public void h1(int runnable, Bundle bundle) {

    }

    @Override
    public void f2(int requestCode, int resultCode, Bundle bundle) {
    }
}
