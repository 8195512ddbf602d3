/*
 * Last sign-up screen, for the names of the first star. initView takes the star params from the
 * intent, or builds a role star from a role id, and fills the title and both nickname fields. save
 * checks the two names and writes them into the star. It then sets the user's gender from the
 * stored sex and asks the presenter to update the user and save the star. The presenter reports
 * back through the show methods: a saved user is stored in UserSession, errors are toasted, and
 * showStar opens HomeActivity on the record page in a fresh task.
 */
package com.veltenor.note.ui.login.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.bean.UserResultWrapper
import com.veltenor.note.helper.ManagerHolder
import com.veltenor.note.helper.UserSession
import com.veltenor.note.library.base.MvpBaseActivity
import com.veltenor.note.library.base.MvpView
import com.veltenor.note.library.utils.SpUtils
import com.veltenor.note.library.utils.ToastUtils
import com.veltenor.note.table.UStar
import com.veltenor.note.ui.home.activity.HomeActivity
import com.veltenor.note.ui.mine.contract.SetRoleInfoContract
import com.veltenor.note.ui.mine.presenter.SetRoleInfoPresenter
import com.veltenor.note.ui.role.bean.EnterType
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper
import com.veltenor.note.ui.role.bean.UStarTransParams

/**
 * Last step of sign-up: the names of the first star (what I call TA, what TA calls me). The star comes from
 * StarAddHandler under "add_ustar_param", or is a role picked in SelectRoleActivity ("intent_role_id"). Saving
 * sends the sex chosen in SelectSexActivity and the star, then opens the chat feed, which knows from "intent_from"
 * that it comes from here.
 */
class SetRoleInfoActivity : MvpBaseActivity<SetRoleInfoPresenter>(), SetRoleInfoContract.SetRoleInfoView {

    /**
     * Set in initView and read in save, so save relies on initView having run.
     */
    private lateinit var params: UStarTransParams
    private lateinit var etCall: EditText
    private lateinit var etCalled: EditText

    override fun getLayoutId(): Int = R.layout.activity_set_role_info

    /**
     * The presenter is built with the stored sex, where 3 means none was chosen.
     */
    override fun createPresenter(): SetRoleInfoPresenter = SetRoleInfoPresenter(SpUtils.getInstance("sex").getInt("sex", 3))

    override fun getMvpView(): MvpView<*> = this

    /**
     * Forwards to MvpBaseActivity's onLoadData, named explicitly so that its version, and not
     * another supertype's, is the one called.
     */
    override fun onLoadData() = super<MvpBaseActivity>.onLoadData()

    override fun onUnloadData() = super<MvpBaseActivity>.onUnloadData()

    override fun initView() {
        // A UStarTransParams extra wins; if it is missing or of another type, a role star is built
        // from EXTRA_ROLE_ID, so with no extras at all role 1 is used.
        params = intent.getSerializableExtra(EXTRA_PARAMS) as? UStarTransParams ?: roleParams(intent.getIntExtra(EXTRA_ROLE_ID, 1))
        etCall = findViewById(R.id.et_call)
        etCalled = findViewById(R.id.et_called)
        findViewById<TextView>(R.id.tv_title).text = params.star.star_name
        etCall.setText(params.star.star_nick)
        etCalled.setText(params.star.self_nick)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.btn_save).setOnClickListener { save() }
    }

    /**
     * Builds a star keyed as a role, whose value is the role id, and names it through the role
     * helper.
     */
    private fun roleParams(roleId: Int): UStarTransParams {
        val star = UStar()
        star.role_id = roleId
        star.key = UStar.KEY_ROLE
        star.value = roleId
        star.star_name = ManagerHolder.getRoleHelper().getRoleName(roleId)
        // The EnterType marks the sign-up flow, as on RegisterSelectStarActivity.
        return UStarTransParams(star, EnterType(EnterType.PAGE_FROM_REGISTER))
    }

    private fun save() {
        val call = etCall.text.toString().trim()
        val called = etCalled.text.toString().trim()
        // Trimming comes first, so a name of only spaces is refused as well.
        if (TextUtils.isEmpty(call) || TextUtils.isEmpty(called)) {
            ToastUtils.showToast("请填写昵称", false)
            return
        }
        // The names go into params.star, which is the object saveRoleInfo then sends.
        params.star.star_nick = call
        params.star.self_nick = called
        val user = UserSession.getCurrentUser()
        // The same stored sex the presenter was built with, with 3 when none was stored.
        user.gender = SpUtils.getInstance("sex").getInt("sex", 3)
        // Both requests are started one after the other; their answers arrive separately, through
        // showUserResult and through showStar or showSaveError.
        presenter.updateUser(user)
        presenter.saveRoleInfo(params, user)
    }

    /**
     * The saved star passed in is not read. The new-task and clear-task flags drop the sign-up
     * screens, so back does not return to them.
     */
    override fun showStar(uStar: UStar?) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("intent_from", SetRoleInfoActivity::class.java.simpleName)
        intent.putExtra(HomeActivity.PAGE_ID, HomeActivity.PAGE_RECORD)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun showRoleError(msg: String?) {
        // A null message becomes empty text instead of failing.
        ToastUtils.showToast(msg.orEmpty(), false)
    }

    override fun showSaveError(error: String?) {
        ToastUtils.showToast(error.orEmpty(), false)
    }

    override fun showUserResult(wrapper: UserResultWrapper?) {
        // The user is stored only when the answer carries one.
        wrapper?.user?.let { UserSession.saveUser(it) }
    }

    /**
     * A failed user update is ignored, so it does not block the move to the home screen.
     */
    override fun showUserInfoError(msg: String?) {
    }

    override fun showIntelligence(intelligence: MutableList<RoleIntelligenceWrapper.RoleIntelligence>?) {
    }

    companion object {
        const val EXTRA_PARAMS = "add_ustar_param"
        const val EXTRA_ROLE_ID = "intent_role_id"

        /**
         * Puts the params under EXTRA_PARAMS, which initView reads first.
         */
        fun start(context: Context, params: UStarTransParams) {
            val intent = Intent(context, SetRoleInfoActivity::class.java)
            intent.putExtra(EXTRA_PARAMS, params)
            context.startActivity(intent)
        }
    }
}
