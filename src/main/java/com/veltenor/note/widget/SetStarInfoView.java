/*
 * Shows a card with a star's avatar, role, call and called names, and forwards taps on each of
 * them to one registered listener. setInitParams fills the views from a UStarTransParams and
 * starts the avatar image load, while setCall changes only the call text. An Rx subscription over
 * the three text views reports through the same listener whether all three are non-empty. That
 * subscription lives in a CompositeDisposable that is cleared on detach and recreated on the next
 * attach. Taps and validity changes are dropped while no listener is set.
 */
package com.veltenor.note.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.AvatarHelper;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.makeramen.roundedimageview.RoundedImageView;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;

public class SetStarInfoView extends FrameLayout {
    private RoundedImageView avatarView;
    private TextView roleView;
    private TextView callView;
    private TextView calledView;
    private RelativeLayout roleLayout;
    private Context context;
    private StarInfoClickListener clickListener;
    private RoleHelper roleHelper;
    /**
     * Holds the single text-validity subscription; its size also tells onAttachedToWindow whether
     * it needs to subscribe again.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public SetStarInfoView(@NonNull Context context) {
        this(context, null);
    }

    public SetStarInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetStarInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        roleHelper = ManagerHolder.getRoleHelper();
        // Index 0 of the styleable gives the card colour, which the avatar border also takes;
        // index 1 gives the colour of both dividers. The array is recycled only after both reads.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SetStarInfoView);
        int cardBgColor = a.getColor(0, Color.parseColor("#ffffff"));
        int dividerColor = a.getColor(1, Color.parseColor("#ebeef2"));
        a.recycle();
        // Inflated without attaching and then added, so the root keeps the layout parameters from
        // its XML, resolved against this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_star_info, this, false);
        addView(view);
        CardView cardView = view.findViewById(R.id.cardView);
        avatarView = (RoundedImageView) view.findViewById(R.id.avatarView);
        roleView = (TextView) view.findViewById(R.id.tv_role);
        callView = (TextView) view.findViewById(R.id.tv_call);
        calledView = (TextView) view.findViewById(R.id.tv_called);
        roleLayout = (RelativeLayout) view.findViewById(R.id.rl_role);
        View callDivider = view.findViewById(R.id.divider_call);
        View roleDivider = view.findViewById(R.id.divider_role);
        avatarView.setBorderColor(cardBgColor);
        cardView.setCardBackgroundColor(cardBgColor);
        roleDivider.setBackgroundColor(dividerColor);
        callDivider.setBackgroundColor(dividerColor);
        bindListeners();
    }

    private void bindListeners() {
        avatarView.setOnClickListener(this::onAvatarClick);
        roleView.setOnClickListener(this::onRoleClick);
        calledView.setOnClickListener(this::onCalledClick);
        callView.setOnClickListener(this::onCallClick);
        // textChanges emits each view's current text on subscription, so combineLatest emits at
        // once and then again on every change to any of the three. For example, call "A", called
        // "" and role "B" gives false until called is filled. Values emitted while clickListener
        // is null, such as the first one from the constructor, are dropped and are not replayed
        // when a listener is set later.
        Disposable subscribe = Observable.combineLatest(RxTextView.textChanges(callView), RxTextView.textChanges(calledView), RxTextView.textChanges(roleView),
                (CharSequence s1, CharSequence s2, CharSequence s3) ->
                        !TextUtils.isEmpty(s1)
                                && !TextUtils.isEmpty(s2)
                                && !TextUtils.isEmpty(s3))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean valid) throws Exception {
                        if (clickListener != null) {
                            clickListener.onValidChanged(valid);
                        }
                    }
                });
        disposables.add(subscribe);
    }

    private void onAvatarClick(View view) {
        if (clickListener != null) {
            clickListener.onAvatarClick();
        }
    }

    private void onRoleClick(View view) {
        if (clickListener != null) {
            clickListener.onRoleClick();
        }
    }

    private void onCalledClick(View view) {
        if (clickListener != null) {
            clickListener.onCalledClick();
        }
    }

    private void onCallClick(View view) {
        if (clickListener != null) {
            clickListener.onCallClick();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach cleared the subscription, subscribe again to the text changes.
        if (disposables.size() == 0) {
            bindListeners();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes the subscription and empties the container, so its size drops to 0. The
        // next attach then subscribes again and reports the current validity at once.
        disposables.clear();
    }

    public void setCall(String call) {
        // The new text feeds the validity subscription, so the listener is told again whether all
        // three fields are filled.
        callView.setText(call);
    }

    public void setInitParams(UStarTransParams starTransParams) {
        // A missing params object or a missing star leaves every view as it was.
        if (starTransParams == null
                || starTransParams.getStar() == null) {
            return;
        }
        UStar uStar = starTransParams.getStar();
        int roleId = uStar.getRole_id();
        String call = uStar.getStar_nick();
        String called = uStar.getSelf_nick();
        String avatar = uStar.getHeadImg();
        roleLayout.setVisibility(starTransParams.getStar().getHidden_role() ? GONE : VISIBLE);
        // The role text is the name RoleHelper gives for the star's role id. It still counts
        // toward validity even when the role row is hidden.
        roleView.setText(roleHelper.getRoleName(roleId));
        callView.setText(call);
        calledView.setText(called);

        String starName = starTransParams.getStar().getStar_name();
        // The image is loaded with the memory cache skipped. The placeholder and the drawable used
        // on failure are both built from the star name, so a failed load still leaves an avatar in
        // place.
        ImageLoaderManager.with(context).load(avatar).centerCrop().skipMemoryCache(true).useAnimationPool(true)
                .placeholder(AvatarHelper.INSTANCE.createDrawable(context, starName))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable drawable, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                        // The target is not tied to avatarView, so the loaded drawable has to be
                        // set on it by hand here.
                        avatarView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        avatarView.setImageDrawable(AvatarHelper.INSTANCE.createDrawable(context, starName));
                    }
                });
    }

    public void setOnSetStarInfoViewClickListener(StarInfoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Implemented by the host to receive taps on the four views and the combined validity.
     * onValidChanged gets true only when the call, called and role texts are all non-empty.
     */
    public interface StarInfoClickListener {
        void onAvatarClick();

        void onRoleClick();

        void onCalledClick();

        void onCallClick();

        void onValidChanged(Boolean valid);
    }

}
