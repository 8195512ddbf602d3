package com.veltenor.note.ui.mine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

/**
 * An issuing bank of the asset bank/AccountBank.json: its name (indexed A-Z by pinyin in the bank
 * picker) and the id of its icon in bank/BankImage.json. Handed between the bank picker and the
 * account forms as the "bank_entity" extra.
 */
public class BankEntity extends IndexEntity implements Parcelable {
    private String name;
    private String img_id;

    public BankEntity() {
    }

    protected BankEntity(Parcel in) {
        name = in.readString();
        img_id = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getImg_id() {
        return img_id;
    }

    @Override
    public String getTarget() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(img_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BankEntity> CREATOR = new Creator<BankEntity>() {
        @Override
        public BankEntity createFromParcel(Parcel in) {
            return new BankEntity(in);
        }

        @Override
        public BankEntity[] newArray(int size) {
            return new BankEntity[size];
        }
    };
}
