/*
 * Account type record that Android can pass between components as a Parcelable, holding a name, an
 * image id, a numeric type and two color strings. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR is what the framework uses to rebuild
 * instances.
 */
package com.veltenor.note.ui.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 账户类型
 */

public class AccountTypeEntity implements Parcelable {

    private String to_color;
    private int account_type;
    private String name;
    private String image_id;
    private String from_color;

    public int getAccount_type() {
        return account_type;
    }

    public String getFrom_color() {
        return from_color;
    }

    public String getImage_id() {
        return image_id;
    }

    public String getName() {
        return name;
    }

    public String getTo_color() {
        return to_color;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    public void setFrom_color(String from_color) {
        this.from_color = from_color;
    }

    public void setImage_id(String image_id) {
        this.image_id = image_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTo_color(String to_color) {
        this.to_color = to_color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is to_color, account_type, name, image_id, from_color. The Parcel constructor
        // reads in exactly this order, so adding or moving a field means changing both.
        dest.writeString(this.to_color);
        dest.writeInt(this.account_type);
        dest.writeString(this.name);
        dest.writeString(this.image_id);
        dest.writeString(this.from_color);
    }

    public AccountTypeEntity() {
    }

    protected AccountTypeEntity(Parcel in) {
        this.to_color = in.readString();
        this.account_type = in.readInt();
        this.name = in.readString();
        this.image_id = in.readString();
        this.from_color = in.readString();
    }

    /**
     * Android looks up this public static field by name to unmarshal instances; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<AccountTypeEntity> CREATOR = new Creator<AccountTypeEntity>() {
        @Override
        public AccountTypeEntity createFromParcel(Parcel source) {
            return new AccountTypeEntity(source);
        }

        @Override
        public AccountTypeEntity[] newArray(int size) {
            return new AccountTypeEntity[size];
        }
    };
}
