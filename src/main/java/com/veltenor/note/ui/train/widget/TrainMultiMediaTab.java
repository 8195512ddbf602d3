/*
 * Builds a three-tab strip for record, audio and picture from an inflated layout that becomes this
 * LinearLayout's child. A tap on a tab's container asks the registered MultiMediaClickListener
 * whether that switch is allowed; if it is, the three icons are swapped so only the tapped tab
 * shows its selected drawable. Separately, each dot setter shows or hides one dot, writes the
 * matching slot of a shared three-element state array and hands that same array to the listener.
 * Icon selection and dot state are independent of each other: selecting a tab never touches the
 * dots or the array.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.veltenor.note.R;

public class TrainMultiMediaTab extends LinearLayout {
    private View recordParent;
    private View audioParent;
    private View imageParent;
    private ImageView recordIcon;
    private ImageView musicIcon;
    private ImageView pictureIcon;
    private View recordDot;
    private View musicDot;
    private View pictureDot;
    /**
     * Slot 0 is the record dot, slot 1 the music dot and slot 2 the picture dot. The listener
     * receives this array itself rather than a copy, so it sees later writes, and any writes it
     * makes are seen here.
     */
    private Boolean[] selectedStates = {false, false, false};
    /**
     * With no listener set, tab taps do nothing; if the listener returns false for the tapped tab,
     * the icons are left as they were.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.audio_parent:
                    if (null != multiMediaListener && multiMediaListener.canSwitchToAudio()) {
                        selectMusic();
                    }
                    break;
                case R.id.image_parent:
                    if (null != multiMediaListener && multiMediaListener.canSwitchToPicture()) {
                        selectPicture();
                    }
                    break;
                case R.id.record_parent:
                    if (null != multiMediaListener && multiMediaListener.canSwitchToRecord()) {
                        selectRecord();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private MultiMediaClickListener multiMediaListener;

    public TrainMultiMediaTab(Context context) {
        this(context, null);
    }

    public TrainMultiMediaTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainMultiMediaTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent, so its root's layout attributes from XML are
        // not applied; addView at the end attaches it with default LinearLayout parameters.
        View view = inflate(getContext(), R.layout.item_train_media_tab, null);
        recordIcon = view.findViewById(R.id.img_record);
        musicIcon = view.findViewById(R.id.img_music);
        pictureIcon = view.findViewById(R.id.img_picture);
        recordParent = view.findViewById(R.id.record_parent);
        audioParent = view.findViewById(R.id.audio_parent);
        imageParent = view.findViewById(R.id.image_parent);
        recordDot = view.findViewById(R.id.dot_record);
        musicDot = view.findViewById(R.id.dot_music);
        pictureDot = view.findViewById(R.id.dot_picture);
        recordParent.setOnClickListener(clickListener);
        audioParent.setOnClickListener(clickListener);
        imageParent.setOnClickListener(clickListener);
        // All views are looked up and listeners attached before the view is added, so the tab
        // reacts from its first layout.
        addView(view);
    }

    /**
     * The three canSwitch methods gate tab taps; onSelectionChanged is called after every dot
     * setter call, with the shared state array.
     */
    public interface MultiMediaClickListener {
        boolean canSwitchToRecord();

        boolean canSwitchToAudio();

        boolean canSwitchToPicture();

        void onSelectionChanged(Boolean[] selectStates);
    }

    /**
     * These getters expose the tab containers; calling setOnClickListener on one replaces this
     * view's gating click listener for that tab.
     */
    public View getAudio_parent() {
        return audioParent;
    }

    public View getImage_parent() {
        return imageParent;
    }

    public View getRecord_parent() {
        return recordParent;
    }

    public void setOnMultiMediaClickListener(MultiMediaClickListener listener) {
        this.multiMediaListener = listener;
    }

    /**
     * The listener is told on every call, even when the visibility does not change. Example:
     * setRecordDotVisible(true) and then setPictureDotVisible(true) leaves the array as {true,
     * false, true}.
     */
    public void setPictureDotVisible(boolean visible) {
        pictureDot.setVisibility(visible ? VISIBLE : GONE);
        selectedStates[2] = visible;
        if (null != multiMediaListener) {
            multiMediaListener.onSelectionChanged(selectedStates);
        }
    }

    public void setRecordDotVisible(boolean visible) {
        recordDot.setVisibility(visible ? VISIBLE : GONE);
        selectedStates[0] = visible;
        if (null != multiMediaListener) {
            multiMediaListener.onSelectionChanged(selectedStates);
        }
    }

    public void setMusicDotVisible(boolean visible) {
        musicDot.setVisibility(visible ? VISIBLE : GONE);
        selectedStates[1] = visible;
        if (null != multiMediaListener) {
            multiMediaListener.onSelectionChanged(selectedStates);
        }
    }

    /**
     * Only the icons change here: no dot, no state slot and no listener callback is touched.
     * Callers can invoke these select methods directly, which skips the canSwitch check.
     */
    public void selectMusic() {
        musicIcon.setImageResource(R.drawable.icon_music);
        recordIcon.setImageResource(R.drawable.ic_record_unselect);
        pictureIcon.setImageResource(R.drawable.icon_picture_unselect);
    }

    public void selectPicture() {
        pictureIcon.setImageResource(R.drawable.icon_picture);
        musicIcon.setImageResource(R.drawable.icon_music_unselect);
        recordIcon.setImageResource(R.drawable.ic_record_unselect);
    }

    public void selectRecord() {
        recordIcon.setImageResource(R.drawable.icon_record);
        musicIcon.setImageResource(R.drawable.icon_music_unselect);
        pictureIcon.setImageResource(R.drawable.icon_picture_unselect);
    }

    /**
     * Puts all three icons back to their unselected drawables; the dots and selectedStates are
     * left as they are.
     */
    public void resetIcons() {
        pictureIcon.setImageResource(R.drawable.icon_picture_unselect);
        musicIcon.setImageResource(R.drawable.icon_music_unselect);
        recordIcon.setImageResource(R.drawable.ic_record_unselect);
    }
}
