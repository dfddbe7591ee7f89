/*
 * Builds the per-app proxy list and saves the user's choices under one SharedPrefs key.
 * loadInstalledApps runs on a background dispatcher and gathers the installed non-system apps
 * other than this one. It then unticks the apps named in the stored comma-separated "KEY_APP_INFO"
 * string and posts the result to appsInfoLiveData. saveProxyApps takes the edited list and writes
 * the unticked package names back under that key. It also hands the ticked names to VpnHelper,
 * then posts "success" to resultLiveData.
 */
package app.vpn.proxy

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.vpn.proxy.model.SpeedVpnAppsBean
import app.vpn.util.SharedPrefs
import com.cyrator.vpn.app.App
import com.valtavo.sdk.VpnHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SpeedVpnProxyViewModel : ViewModel() {

    /**
     * Every bean starts selected unless its package was saved as removed.
     */
    val appsInfoLiveData = MutableLiveData<List<SpeedVpnAppsBean>>()

    private val application: Application = App.requireApplication()

    val resultLiveData = MutableLiveData<String>()

    fun loadInstalledApps() {
        viewModelScope.launch(Dispatchers.Default) {

            val list: MutableList<SpeedVpnAppsBean> = ArrayList()
            // Holds the comma-joined unselected names that saveProxyApps wrote; the empty default
            // leaves every app selected.
            val removedApps = SharedPrefs.getInstance().getValue(application, "KEY_APP_INFO", "") as String
            Log.i("SpeedVpngetApps", "SpeedVpngetApps: ${removedApps}")

            val packageManager: PackageManager = application.packageManager
            val installedPackages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)
            for (packageInfo in installedPackages) {
                if (packageInfo.packageName != application.packageName) {
                    val applicationInfo: ApplicationInfo = packageInfo.applicationInfo
                    //过滤掉系统app
                    if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                        continue
                    }
                    val icon = applicationInfo.loadIcon(application.packageManager)
                    val label = applicationInfo.loadLabel(application.packageManager).toString()
                    val packageName = packageInfo.packageName
                    list.add(SpeedVpnAppsBean(icon, label, packageName))
                }
            }
            // Guarded because splitting "" gives one empty item. For example, "a.b,c.d" unticks
            // the beans named a.b and c.d, and saved names that are no longer installed match
            // nothing.
            if (removedApps.isNotEmpty()) {
                val removedPackageNames = removedApps.split(",")
                for (item in removedPackageNames) {
                    for (speedVpnAppsBean in list) {
                        if (speedVpnAppsBean.packageName == item) {
                            speedVpnAppsBean.select = false
                        }
                    }
                }
            }
            // LiveData.value may only be set on the main thread.
            withContext(Dispatchers.Main) {
                appsInfoLiveData.value = list
            }
        }

    }

    fun saveProxyApps(appsInfo: List<SpeedVpnAppsBean>) {
        viewModelScope.launch(Dispatchers.Default) {
            val removeStrList = mutableListOf<String>()
            val allowStrList = mutableListOf<String>()
            // For example, a ticked, b unticked and c ticked give removeStrList [b] and
            // allowStrList [a, c].
            appsInfo.forEach {
                if (it.select == false) {
                    removeStrList.add(it.packageName)
                } else {
                    removeStrList.remove(it.packageName)
                    allowStrList.add(it.packageName)
                }
            }
            // Stays "" when everything is ticked, which loadInstalledApps reads as no removed
            // apps.
            var removeStr = ""
            if (removeStrList.isNotEmpty()) {
                removeStr = removeStrList.joinToString(",")
            }
            VpnHelper.getInstance().setGlobalMode(false)
            VpnHelper.getInstance().setProxyApp(allowStrList)

            // Written after the VpnHelper calls; the next loadInstalledApps reads this string.
            SharedPrefs.getInstance().putValue(App.requireApplication(), "KEY_APP_INFO", removeStr)
            Log.i("SpeedVpngetApps", "SpeedVpnremove: ${removeStr}")

            withContext(Dispatchers.Main) {
                resultLiveData.value = "success"
            }
        }
    }
}
