/*
 * Reads bundled JSON assets and parses them with Gson into typed lists, each wrapped in an
 * Observable. Nothing is read until subscription, and every subscription reads and parses its file
 * again. Each Observable emits its list once and then completes. loadAreas and loadAddresses share
 * the ProvinceEntity element type but read different files.
 */
package com.veltenor.note.helper;

import android.content.Context;

import com.veltenor.note.ui.login.bean.AreaMobileCode;
import com.veltenor.note.ui.mine.bean.ProvinceEntity;
import com.veltenor.note.utils.AssetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class AreaDataLoader {

    public static Observable<List<AreaMobileCode>> loadAreaMobileCodes(final Context context) {
        return Observable.create(new ObservableOnSubscribe<List<AreaMobileCode>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AreaMobileCode>> e) throws Exception {
                String areaJosn = AssetUtils.readAsset(context, "area/AreaMobileCode.json");
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic List<AreaMobileCode> type at
                // runtime. Passing List.class would lose the element type, and Gson would not
                // build AreaMobileCode objects.
                List<AreaMobileCode> areaMobileCodeList = gson.fromJson(areaJosn, new TypeToken<List<AreaMobileCode>>() {
                }.getType());
                // A read or parse exception thrown above skips onNext and reaches the subscriber
                // as onError through Observable.create.
                e.onNext(areaMobileCodeList);
                e.onComplete();
            }
        });
    }

    /**
     * context is not declared final, which the anonymous class allows because the parameter is
     * effectively final.
     */
    public static Observable<List<ProvinceEntity>> loadAreas(Context context) {
        return Observable.create(new ObservableOnSubscribe<List<ProvinceEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ProvinceEntity>> e) throws Exception {
                String areaJsonData = AssetUtils.readAsset(context, "area/Area.json");
                Gson gson = new Gson();
                List<ProvinceEntity> provinceEntities = gson.fromJson(areaJsonData, new TypeToken<List<ProvinceEntity>>() {
                }.getType());
                e.onNext(provinceEntities);
                e.onComplete();
            }
        });
    }

    public static Observable<List<ProvinceEntity>> loadAddresses(Context context) {
        return Observable.create(new ObservableOnSubscribe<List<ProvinceEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ProvinceEntity>> e) throws Exception {
                // Same flow as loadAreas, reading a different asset into the same ProvinceEntity
                // list shape.
                String addressJson = AssetUtils.readAsset(context, "area/Address.json");
                Gson gson = new Gson();
                List<ProvinceEntity> addressList = gson.fromJson(addressJson, new TypeToken<List<ProvinceEntity>>() {
                }.getType());
                e.onNext(addressList);
                e.onComplete();
            }
        });
    }
}
