package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.HeadWearEntity;
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;

import java.util.HashMap;
import java.util.List;

/**
 * Avatar and head-wear setting: the pendant list (paged), the VIP state, saving a pendant or a new
 * avatar (logicType tells which) and uploading the avatar picture.
 */
public class IHeadWearSettingContract {

    public interface IHeadWearSettingPresenter extends MvpPresenter<IHeadWearSettingView> {
        void loadVipStatus();

        void saveHeadWear(HashMap<String, String> param, int logicType);

        void loadHeadWearList(int page, int pageSize, boolean isLoadMore);

        void uploadHeadImage(String filePath);
    }

    public interface IHeadWearSettingView extends MvpView {
        void showVipOpenServiceStatus(VipOpenServiceStatus status);

        void onHeadWearSaved(DataResult result, int logicType);

        void showSaveHeadWearError(String message);

        void showHeadWearList(List<HeadWearEntity> list, boolean isLoadMore);

        void showHeadWearListError(String message, boolean isLoadMore);

        void onHeadImageUploaded(String url);

        void showUploadHeadImageError(String message);
    }
}
