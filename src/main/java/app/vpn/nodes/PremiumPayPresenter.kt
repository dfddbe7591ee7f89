/*
 * Runs billing for the pay screen. A BillingManager is built, with this presenter as its listener,
 * the first time payHelper is read, and refreshBilling starts it. Each listener callback only
 * writes a debug log, except onError, which also shows the received message as a short toast on
 * the activity.
 */
package app.vpn.nodes

import android.util.Log
import android.widget.Toast
import app.base.BasePresenter
import app.base.BaseView
import app.vpn.proxy.BillingManager
import com.cyrator.vpn.ui.activity.SpeedVpnPayActivity

class PremiumPayPresenter(private val activity: SpeedVpnPayActivity) : BasePresenter<BaseView>(),
    BillingManager.BillingListener {

    /**
     * The property is lazy, so no BillingManager exists until payHelper or refreshBilling is first
     * used. Later calls reuse that same instance.
     */
    val payHelper: BillingManager by lazy {
        BillingManager(activity, this)
    }

    override fun onSkuNotFound() {
        Log.d("PremiumPresenter", "queryError: 查询商品错误")
    }

    override fun onError(msg: String) {
        Log.d("PremiumPresenter", "connectError: 连接google服务失败")
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onConnectFailed() {
        Log.d("PremiumPresenter", "payFailure: 支付失败")
    }

    override fun onUserCancelled() {
        Log.d("PremiumPresenter", "onUserCancel: 用户支付取消")
    }

    override fun onAcknowledgeFailed() {
        Log.d("PremiumPresenter", "consumeFailure: 消费失败")
    }

    override fun onAcknowledged() {
        Log.d("PremiumPresenter", "consumeSuccess: 消费成功")
    }

    override fun onPurchaseSuccess() {
        Log.d("PremiumPresenter", "paySuccess: 支付成功")
    }

    fun refreshBilling() {
        payHelper.start()
    }

}
