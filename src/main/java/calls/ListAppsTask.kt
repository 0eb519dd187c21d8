package calls

import com.zeinvpn.appzein.MainActivity

/**
 * Kind 1 reads the installed apps of the activity in [target] off the main thread and hands them to
 * kind 2 on the main thread, which answers [result] with the list in [target].
 */
class ListAppsTask(val kind: Int, val target: Any?, val result: MethodResult) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                val activity = target as MainActivity
                val pm = activity.packageManager
                val apps = pm.getInstalledApplications(0).map {
                    mapOf("package" to it.packageName, "name" to pm.getApplicationLabel(it).toString())
                }
                activity.runOnUiThread(ListAppsTask(2, apps, result))
            }

            else -> result.success(target)
        }
    }
}
