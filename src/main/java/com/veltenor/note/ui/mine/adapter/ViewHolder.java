/*
 * Wraps one list item view and caches its child views by id, so repeated lookups skip
 * findViewById. Each setter resolves a child through getView, changes it and returns the holder
 * for chaining. A holder can be built directly for a RecyclerView, or through newInstance for a
 * ListView-style adapter. In the newInstance case the holder is stored as the item view's tag and
 * recovered when the view is recycled. Setters cast the child to the widget type they need, so
 * each id must name a view of that type.
 */
package com.veltenor.note.ui.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Resolves color resources for setTextColorRes.
     */
    private Context context;
    private View convertView;
    /**
     * Maps each view id to the child found under convertView. It lives as long as the holder, so
     * ids must be unique within the item layout.
     */
    private SparseArray<View> views;
    private int position;
    /**
     * Set only when newInstance inflates a new view; it stays 0 for holders built through a
     * constructor.
     */
    private int layoutId;

    /**
     * Tagging the item view lets newInstance recover this holder from a recycled convertView.
     */
    public ViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.position = position;
        this.views = new SparseArray();
        this.convertView.setTag(this);
    }

    /**
     * This constructor does not tag the view, so holders built by it cannot be recovered through
     * newInstance.
     */
    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
        this.views = new SparseArray();
    }

    /**
     * With no convertView, it inflates layoutId against parent without attaching it, since the
     * list attaches the view itself. Otherwise it takes the holder from the view's tag and only
     * updates its position, keeping the cached children. The recycled view must carry a ViewHolder
     * tag, or the cast throws.
     */
    public static ViewHolder newInstance(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder(context, itemView, parent, position);
            holder.layoutId = layoutId;
            return holder;
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    /**
     * Applies one typeface to every listed TextView; with no ids the loop does nothing.
     */
    public ViewHolder setTypefaceWithFlags(Typeface typeface, int... viewIds) {
        int[] ids = viewIds;
        int count = viewIds.length;

        for (int index = 0; index < count; ++index) {
            int viewId = ids[index];
            TextView view = (TextView) this.getView(viewId);
            view.setTypeface(typeface);
            // OR-ing keeps existing paint flags and adds Paint.SUBPIXEL_TEXT_FLAG.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }

        return this;
    }

    /**
     * Hiding uses GONE, so the view also gives up its layout space.
     */
    public ViewHolder setViewVisible(int viewId, boolean visible) {
        this.getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;

    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLayoutId() {
        return this.layoutId;
    }


    /**
     * Links are found in the text present at call time, so call this after the text is set.
     */
    public ViewHolder autoLink(int viewId) {
        TextView tv = (TextView) this.getView(viewId);
        // Linkify.ALL covers web, email, phone and map links.
        Linkify.addLinks(tv, Linkify.ALL);
        return this;
    }

    @SuppressLint({"NewApi"})
    public ViewHolder setViewAlpha(int viewId, float alpha) {
        View view = this.getView(viewId);
        // From Honeycomb on, the alpha is set directly on the view. Older systems get a
        // zero-length AlphaAnimation whose fillAfter holds the given alpha after it ends.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(alpha);
        } else {
            AlphaAnimation alphaAnim = new AlphaAnimation(alpha, alpha);
            alphaAnim.setDuration(0L);
            alphaAnim.setFillAfter(true);
            this.getView(viewId).startAnimation(alphaAnim);
        }

        return this;
    }
    public ViewHolder setViewBackgroundColor(int viewId, int color) {
        this.getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ViewHolder setViewBackgroundResource(int viewId, int backgroundRes) {
        this.getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        ((Checkable) this.getView(viewId)).setChecked(checked);
        return this;

    }

    public View getConvertView() {
        return this.convertView;
    }

    /**
     * The first call for an id runs findViewById and stores the result; later calls return the
     * stored view. An id that is not found stores null, so every later call searches again. The
     * return is an unchecked cast, so assigning the result to the wrong widget type throws
     * ClassCastException at the caller.
     */
    public <T extends View> T getView(int viewId) {
        View view = (View) this.views.get(viewId);
        if (view == null) {
            view = this.convertView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    /**
     * A visible row gets WRAP_CONTENT width and height. A hidden row is cut to 1 px high at full
     * width and marked GONE. When the view has no layout params yet, new AbsListView params are
     * created, which fit a ListView parent.
     */
    public void setItemVisible(boolean visible) {
        View convertView = this.getConvertView();
        if (convertView != null) {
            if (visible) {
                if (convertView.getLayoutParams() != null) {
                    convertView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    convertView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                convertView.setVisibility(View.VISIBLE);
            } else {
                if (convertView.getLayoutParams() != null) {
                    convertView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    convertView.getLayoutParams().height = 1;
                } else {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }

                convertView.setVisibility(View.GONE);
            }
        }

    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ((ImageView) this.getView(viewId)).setImageBitmap(bm);
        return this;
    }

    public ViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ((ImageView) this.getView(viewId)).setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) this.getView(viewId)).setImageResource(resId);
        return this;
    }

    /**
     * Same as setItemVisible, except that a visible row spans the full width instead of wrapping
     * its content.
     */
    public void setItemVisibleFullWidth(boolean visible) {
        View convertView = this.getConvertView();
        if (convertView != null) {
            if (visible) {
                if (convertView.getLayoutParams() != null) {
                    convertView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    convertView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                convertView.setVisibility(View.VISIBLE);
            } else {
                if (convertView.getLayoutParams() != null) {
                    convertView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    convertView.getLayoutParams().height = 1;
                } else {
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }

                convertView.setVisibility(View.GONE);
            }
        }

    }

    public ViewHolder setProgressMax(int viewId, int max) {
        ProgressBar progressBar = (ProgressBar) this.getView(viewId);
        progressBar.setMax(max);
        return this;
    }

    public ViewHolder setViewClickListener(int viewId, View.OnClickListener onClickListener) {
        this.getView(viewId).setOnClickListener(onClickListener);
        return this;
    }

    public ViewHolder setViewLongClickListener(int viewId, View.OnLongClickListener onLongClickListener) {
        this.getView(viewId).setOnLongClickListener(onLongClickListener);
        return this;
    }

    public ViewHolder setViewTouchListener(int viewId, View.OnTouchListener onTouchListener) {
        this.getView(viewId).setOnTouchListener(onTouchListener);
        return this;
    }

    public ViewHolder setProgress(int viewId, int progress) {
        ((ProgressBar) this.getView(viewId)).setProgress(progress);
        return this;
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max. With an
     * old max of 100, progress 150 and a new max of 200, the reverse order would leave 100.
     */
    public ViewHolder setProgressAndMax(int viewId, int progress, int max) {
        ProgressBar progressBar = (ProgressBar) this.getView(viewId);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        return this;
    }

    public ViewHolder setRating(int viewId, float rating) {
        ((RatingBar) this.getView(viewId)).setRating(rating);
        return this;
    }

    /**
     * Max is set first because the rating is turned into progress using the current maximum.
     */
    public ViewHolder setRatingAndMax(int viewId, float rating, int max) {
        RatingBar ratingBar = (RatingBar) this.getView(viewId);
        ratingBar.setMax(max);
        ratingBar.setRating(rating);
        return this;
    }

    public ViewHolder setViewSelected(int viewId, boolean selected) {
        this.getView(viewId).setSelected(selected);
        return this;
    }

    /**
     * Stores the tag under a key, next to the view's plain tag; Android requires the key to be a
     * resource id.
     */
    public ViewHolder setViewTagWithKey(int viewId, int key, Object tag) {
        this.getView(viewId).setTag(key, tag);
        return this;
    }

    /**
     * For a child view, this leaves alone the item-view tag that newInstance reads.
     */
    public ViewHolder setViewTag(int viewId, Object tag) {
        this.getView(viewId).setTag(tag);
        return this;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) this.getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        ((TextView) this.getView(viewId)).setTextColor(color);
        return this;

    }

    /**
     * Takes a color resource id and resolves it through the holder's context, whereas setTextColor
     * takes a ready color value.
     */
    public ViewHolder setTextColorRes(int viewId, int textColorRes) {
        ((TextView) this.getView(viewId)).setTextColor(this.context.getResources().getColor(textColorRes));
        return this;
    }
}
