/*
 * Lets the user pick a phone area code from a short list and returns it to the caller. initView
 * binds the views and builds the list adapter over areaCodes. initListener then applies the light
 * styling when asked, loads the codes through AreaDataLoader and fills the list with at most four
 * of them. Tapping a row finishes the screen with RESULT_OK and the code, prefixed with a plus
 * sign, under AREA_NUMBER_EXTRA.
 */
package com.veltenor.note.ui.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.AreaDataLoader;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.login.adapter.AreaMobileAdapter;
import com.veltenor.note.ui.login.bean.AreaMobileCode;

import java.util.ArrayList;
import java.util.List;

public class AreaMobileActivity extends BaseActivity {

    public static final int REQUEST_CODE_AREA = 111;
    public static final String AREA_NUMBER_EXTRA = "area_number";
    public static final String BG_IS_LIGHT_EXTRA = "bg_is_light";

    private LinearLayout rootLayout;
    private ImageView closeButton;
    private AreaMobileAdapter areaAdapter;

    /**
     * Shared backing list: the adapter is built on it and item clicks index into it, so click
     * positions match rows only while the adapter shows this list.
     */
    private List<AreaMobileCode> areaCodes = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_mobile;
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.root_layout);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initRecyclerView();
    }

    @Override
    protected void initListener() {
        // Uses areaAdapter and rootLayout, so initView must have run first. A missing extra counts
        // as light; false keeps whatever background and close icon the layout defines.
        boolean isBgLight = getIntent().getBooleanExtra(BG_IS_LIGHT_EXTRA, true);
        if (isBgLight) {
            areaAdapter.setLightBackground(true);
            rootLayout.setBackground(getResources().getDrawable(R.color.white));
            closeButton.setImageResource(R.drawable.close);
        }
        AreaDataLoader.loadAreaMobileCodes(this)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<List<AreaMobileCode>>() {
                    @Override
                    protected void onSuccess(List<AreaMobileCode> data) {
                        areaCodes.clear();
                        // Keeps only the first four entries: ten loaded codes leave indices 0 to
                        // 3.
                        if (data.size() > 4) {
                            areaCodes.addAll(data.subList(0, 4));
                        } else {
                            areaCodes.addAll(data);
                        }
                        // An empty adapter gets the list through setNewData; otherwise replaceData
                        // swaps its contents.
                        if (areaAdapter.getData().size() == 0) {
                            areaAdapter.setNewData(areaCodes);
                        } else {
                            areaAdapter.replaceData(areaCodes);
                        }
                    }

                    // A failed load leaves the list as it was and shows no message.
                    @Override
                    protected void onFailure(String errorMsg) {
                    }
                });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_area);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        areaAdapter = new AreaMobileAdapter(areaCodes);
        recyclerView.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A stored code of 86 is returned as "+86"; ForgetPwdActivity strips the first
                // character off again.
                String area = "+" + areaCodes.get(position).code;
                Intent returnIntent = new Intent(AreaMobileActivity.this, getIntent().getClass());
                returnIntent.putExtra(AREA_NUMBER_EXTRA, area);
                AreaMobileActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
