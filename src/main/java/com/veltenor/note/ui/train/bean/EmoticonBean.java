/*
 * Represents one emoticon image in two ways: as an item for a multi-type list adapter and as a
 * Parcelable that can pass between Android components. writeToParcel and the Parcel constructor
 * must write and read the fields in the same order and with the same types, because a Parcel
 * carries no field names. The class also fetches a MediaStore mini thumbnail for an image id that
 * the caller passes in.
 */
package com.veltenor.note.ui.train.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class EmoticonBean implements Parcelable, MultiItemEntity {
    /**
     * Defaults to 1. getItemType returns this value so the adapter can choose the layout for the
     * item.
     */
    public int itemType = 1;
    
    public int image_id = 0;
    public String url = "";
    public int height;
    public int width;
    public int like;
    public int is_original;
    public String hash = "";
    public boolean isSelected;
    public String type;
    public int upload_user;
    public String copyright_name = "";
    
    public String operate;
    public String old_url;
    public String nick;
    public String text;
    public String qq;
    /**
     * mimeType is neither written to nor read from the Parcel, so it comes back null after
     * unparcelling.
     */
    public String mimeType;
    
    @Override
    public int getItemType() {
        return itemType;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.itemType);
        dest.writeInt(this.image_id);
        dest.writeString(this.url);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.like);
        dest.writeInt(this.is_original);
        dest.writeString(this.hash);
        // Stores the flag as one byte, 1 for true and 0 for false; the constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeInt(this.upload_user);
        dest.writeString(this.copyright_name);
        dest.writeString(this.operate);
        dest.writeString(this.old_url);
        dest.writeString(this.nick);
        dest.writeString(this.text);
        dest.writeString(this.qq);
    }
    
    public EmoticonBean() {
    }
    
    /**
     * Reads in exactly the order writeToParcel writes. Adding a field to only one side shifts
     * every later read and scrambles the values that follow.
     */
    protected EmoticonBean(Parcel in) {
        this.itemType = in.readInt();
        this.image_id = in.readInt();
        this.url = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.like = in.readInt();
        this.is_original = in.readInt();
        this.hash = in.readString();
        this.isSelected = in.readByte() != 0;
        this.type = in.readString();
        this.upload_user = in.readInt();
        this.copyright_name = in.readString();
        this.operate = in.readString();
        this.old_url = in.readString();
        this.nick = in.readString();
        this.text = in.readString();
        this.qq = in.readString();
    }
    
    /**
     * The static CREATOR that Android uses to rebuild instances from a Parcel and to allocate
     * arrays of the right type.
     */
    public static final Parcelable.Creator<EmoticonBean> CREATOR = new Parcelable.Creator<EmoticonBean>() {
        @Override
        public EmoticonBean createFromParcel(Parcel source) {
            return new EmoticonBean(source);
        }
        
        @Override
        public EmoticonBean[] newArray(int size) {
            return new EmoticonBean[size];
        }
    };
    
    @Override
    public int describeContents() {
        // Nothing written contains a file descriptor, so 0 is returned.
        return 0;
    }
    
    
    /**
     * Uses none of the bean's fields. It asks MediaStore for a MINI_KIND thumbnail of the image
     * with the given id, decoded as RGB_565 without dithering, and returns what getThumbnail
     * returns, which is null when no thumbnail is available.
     */
    public Bitmap getImageThumbnail(Context context, int id) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND,
                options);
        return bitmap;
    }
    
}
