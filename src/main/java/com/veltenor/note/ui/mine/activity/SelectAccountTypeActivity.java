/*
 * Shows the account types read from the bundled asset "accounttype/AccountType.json" and routes a
 * tap to the screen for adding that kind of account. initView binds the views, sets the title and
 * styles the RecyclerView. initListener parses the JSON through AccountTypeParser, builds the
 * adapter over the parsed list and installs the click handler, which reads the tapped entity from
 * that same list. The back view closes the screen.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.mine.adapter.AccountTypeAdapter;
import com.veltenor.note.ui.mine.bean.AccountTypeEntity;
import com.veltenor.note.ui.mine.bean.AccountTypeParser;
import com.veltenor.note.utils.AssetUtils;
import com.veltenor.note.utils.RecyclerViewUtils;

import java.util.List;

//选择账户类型的 Activity
public class SelectAccountTypeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_account)
    RecyclerView rvAccount;

    /**
     * Starts the screen with no extras; everything it shows comes from the asset.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectAccountTypeActivity.class));
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        tvTitle.setText("选择账户类型");
        rvAccount.setLayoutManager(new LinearLayoutManager(this));
        RecyclerViewUtils.applyStyle(this, rvAccount, true);
    }

    @OnClick({R.id.ll_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        String json = AssetUtils.readAsset(this, "accounttype/AccountType.json");
        AccountTypeParser parser = JsonUtils.fromJson(json, AccountTypeParser.class);
        // Declared final so the anonymous listener can read it; click positions index it directly
        // because the adapter was built on it.
        final List<AccountTypeEntity> accountTypes = parser.getAccountTypeList();
        AccountTypeAdapter adapter = new AccountTypeAdapter(accountTypes);
        rvAccount.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                AccountTypeEntity accountTypeEntity = accountTypes.get(i);
                // Types 2 and 3 both open SelectIssuingBankActivity and differ only in the second
                // argument: type 3 passes 1. Types 7 and 8 share AddMaYiHuaBeiAccountActivity, and
                // any other value goes to AddOtherAccountActivity.
                switch (accountTypeEntity.getAccount_type()) {
                    case 2:
                        SelectIssuingBankActivity.start(SelectAccountTypeActivity.this, 0);
                        break;
                    case 3:
                        SelectIssuingBankActivity.start(SelectAccountTypeActivity.this, 1);
                        break;
                    case 7:
                    case 8:
                        // The entity is parcelled under "account_type_entity" with "page_type" 1
                        // in the same bundle, then attached with putExtras.
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("account_type_entity", accountTypeEntity);
                        Intent intent = new Intent(SelectAccountTypeActivity.this, AddMaYiHuaBeiAccountActivity.class);
                        bundle.putInt("page_type", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    default:
                        // This reuses the bundle variable declared in the case 7/8 branch. It is
                        // in scope across the switch but unassigned on this path, so it must be
                        // created here.
                        bundle = new Bundle();
                        bundle.putParcelable("account_type_entity", accountTypeEntity);
                        AddOtherAccountActivity.start(SelectAccountTypeActivity.this,
                                1, bundle);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_account_type;
    }

}
