package com.veltenor.note.ui.mine.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.library.utils.ToastUtils
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.ui.common.AliH5PayActivity
import com.veltenor.note.ui.mine.bean.BuyDiamond
import com.veltenor.note.ui.mine.bean.BuyDiamondWrapper
import com.veltenor.note.ui.mine.bean.PayUrl
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus
import com.veltenor.note.ui.mine.bean.WxPayParams
import com.veltenor.note.ui.mine.dialog.PayWayDialog
import com.veltenor.note.utils.WxPayHelper
import io.reactivex.disposables.Disposable

/**
 * VIP service page, opened from the Mine tab, post office, stamps, power and group limits with the
 * entry's source type and "from" tag (the page shows the same for each). It shows the user's VIP
 * state (api/user/vip/getUserVipOpenProgress, read again each time the page comes back) and the VIP
 * offer among the diamond page's actions (api/dg/diamond/info), bought as BuyDiamondFragment buys a
 * pack: the pay-way dialog, then the offer's price_conf_id through the Alipay H5 page or WeChat Pay.
 */
class VIPServiceActivity : BaseActivity() {
    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_FROM = "from"
        const val EXTRA_TARGET = "target"

        fun start(context: Context, type: Int, from: String?, target: String?) {
            val intent = Intent(context, VIPServiceActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_TARGET, target)
            context.startActivity(intent)
        }
    }

    private lateinit var stateView: TextView
    private var offer: BuyDiamond? = null

    override fun getLayoutId(): Int = R.layout.activity_vip_service

    override fun initView() {
        setTitleText("会员服务")
        stateView = findViewById(R.id.tv_vip_state)
    }

    override fun initListener() {
        findViewById<View>(R.id.tv_buy).setOnClickListener {
            offer?.let { o -> PayWayDialog { pay(it.id, o.priceId) }.show(supportFragmentManager, "payWay") }
        }
        RetrofitClient.getInstance().apiService.getDiamondInfo().compose(RxSchedulers.applySchedulers())
                .subscribe(observer<BuyDiamondWrapper> { model ->
                    offer = model.actions?.firstOrNull { it.isBuyVip } ?: return@observer
                    findViewById<TextView>(R.id.tv_vip_title).text = offer?.title
                    findViewById<TextView>(R.id.tv_vip_desc).text = offer?.subTitle
                    findViewById<View>(R.id.ll_vip_offer).visibility = View.VISIBLE
                })
    }

    override fun onResume() {
        super.onResume()
        RetrofitClient.getInstance().apiService.getVipOpenServiceStatus().compose(RxSchedulers.applySchedulers())
                .subscribe(observer<VipOpenServiceStatus> { stateView.text = "VIP会员：" + if (it.isVip) "已开通" else "未开通" })
    }

    /** Pay way 0 is Alipay (its H5 page with the order number), 1 WeChat Pay when WeChat is installed. */
    private fun pay(payWay: Int, priceId: Int) {
        val api = RetrofitClient.getInstance().apiService
        if (payWay == 0) {
            api.getAliPayUrl(priceId).compose(RxSchedulers.applySchedulers()).subscribe(observer<PayUrl> {
                startActivity(Intent(this, AliH5PayActivity::class.java)
                        .putExtra(AliH5PayActivity.EXTRA_URL, it.url).putExtra(AliH5PayActivity.EXTRA_ORDER, it.orderNo))
            })
        } else if (payWay == 1) {
            if (!WxPayHelper.getInstance(this).isWxInstalled) {
                ToastUtils.showToast("你还没下载微信哦", false)
                return
            }
            api.getWxPayParams("wxpay", priceId).compose(RxSchedulers.applySchedulers())
                    .subscribe(observer<WxPayParams> { WxPayHelper.getInstance(this).pay(it) })
        }
    }

    /** Hands a non-null answer to onData while the page is open; a failure shows its message. */
    private fun <T> observer(onData: (T) -> Unit) = object : HttpResultObserver<T>() {
        override fun onSuccess(data: T?) {
            if (data == null) ToastUtils.show("数据异常，请稍后重试") else if (!isFinishing) onData(data)
        }

        override fun onFailure(failureMessage: String?) {
            ToastUtils.show(failureMessage)
        }

        override fun onSubscribe(d: Disposable) {
            super.onSubscribe(d)
            addDisposable(d)
        }
    }
}
