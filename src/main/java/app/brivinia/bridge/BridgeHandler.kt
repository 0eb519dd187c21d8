/*
 * Connects a channel-driven UI to Android services and to a WebView proxy layer: platform method
 * calls are dispatched by name against the activity, view-class checks run against a class array,
 * channel results are unpacked for key-event replies or failed reference removals, and Pigeon
 * calls register Dart-created instances or test SSL errors. Every entry point casts `target` to
 * the type it needs, so a handler must be built with the target that matches the interface method
 * the caller will invoke; a mismatch throws ClassCastException. `kind` only matters in
 * `onChannelResult` and `onPigeonCall`, where it picks the branch.
 */
package app.brivinia.bridge

import android.app.StatusBarManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.provider.Settings
import android.service.quicksettings.TileService
import android.util.Log
import android.view.View
import android.webkit.WebStorage
import androidx.core.content.FileProvider
import calls.ListAppsTask
import calls.MethodResult
import channel.MethodCall
import com.zeinvpn.appzein.MainActivity
import com.zeinvpn.appzein.R
import com.zeinvpn.appzein.VpnTileService
import com.zeinvpn.appzein.VpnWidget
import handlers.ResultHandler
import keyevent.BasicReply
import messaging.MessageHandler
import messaging.MethodCallHandler
import messaging.ViewMatcher
import org.json.JSONException
import org.json.JSONObject
import replies.ReplyUtils
import strings.StringConcat
import webview.FlutterError
import webview.InstanceHolder
import webview.ProxyApiRegistrar
import webview.SslErrorCallback
import webview.SslErrorType
import webview.WebStorageCallback
import java.io.File
import java.util.Locale

/**
 * Implements several channel handler interfaces with a single class.
 *
 * [kind] selects which behaviour a handler method applies; [target] is the object it works on
 * (the activity, the WebView proxy API, the reply owner or the classes to match).
 */
@Suppress("UNCHECKED_CAST")
class BridgeHandler(val kind: Int, val target: Any?) : MethodCallHandler,
    ViewMatcher, MessageHandler<Any?>, ResultHandler {

    /**
     * Each branch answers through `result` exactly once; "listApps" hands `result` to a task on
     * the activity's executor, so that reply arrives later and off this thread, and unknown method
     * names get `notImplemented()`.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val activity = target as MainActivity
        when (call.method) {
            "openUrl" -> {
                // A missing or non-String argument becomes an empty string; any exception from
                // `startActivity`, such as no activity handling the URI, is turned into a `false`
                // reply instead of propagating.
                val url = call.argument("url") as String? ?: ""
                try {
                    activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    result.success(true)
                } catch (e: Exception) {
                    result.success(false)
                }
            }

            "updateWidget" -> {
                // The `== true` comparison treats a missing or non-Boolean argument as
                // disconnected.
                val connected = call.argument("connected") == true
                val server = call.argument("server") as String? ?: ""
                // `apply()` queues the write in the background and reports no failure, so the
                // reply below does not confirm the preferences were persisted.
                activity.getSharedPreferences("zeinvpn_widget", Context.MODE_PRIVATE).edit().putBoolean("connected", connected)
                    .putString("server", server).apply()
                val manager = AppWidgetManager.getInstance(activity)
                val appWidgetIds = manager.getAppWidgetIds(ComponentName(activity, VpnWidget::class.java))
                // With no placed widget instances there is nothing to redraw, so the update call
                // is skipped.
                if (appWidgetIds.isNotEmpty()) {
                    WidgetUpdater.updateWidgets(activity, manager, appWidgetIds)
                }
                // Asks the system to bind the quick-settings tile so it can refresh; any exception
                // is swallowed so the call still answers `true`.
                try {
                    TileService.requestListeningState(
                        activity,
                        ComponentName(activity, VpnTileService::class.java)
                    )
                } catch (e: Exception) {
                }
                result.success(true)
            }

            "pinWidget" -> {
                val manager = activity.getSystemService(AppWidgetManager::class.java)
                // `true` only if the device is API 26+, the manager exists, pinning is supported
                // and the request is accepted; the `||` short-circuit keeps API 26 methods from
                // running on older devices, so on API 25 the reply is `false` without touching the
                // manager.
                result.success(
                    !(Build.VERSION.SDK_INT < 26 || manager == null
                            || !manager.isRequestPinAppWidgetSupported
                            || !manager.requestPinAppWidget(ComponentName(activity, VpnWidget::class.java), null, null))
                )
            }

            "cacheDir" -> result.success(activity.cacheDir.absolutePath)

            "requestQuickTile" -> {
                // `requestAddTileService` exists from API 33; older devices receive the string
                // "unsupported" rather than a Boolean.
                if (Build.VERSION.SDK_INT < 33) {
                    result.success("unsupported")
                } else {
                    // The reply is deferred to `QuickTileResultCallback`, invoked on the
                    // activity's main executor; `!!` throws if the status bar service is
                    // unavailable.
                    activity.getSystemService(StatusBarManager::class.java)!!.requestAddTileService(
                        ComponentName(activity, VpnTileService::class.java),
                        "VPN",
                        Icon.createWithResource(activity, R.drawable.ic_tile),
                        activity.mainExecutor,
                        QuickTileResultCallback(activity, result)
                    )
                }
            }

            "abis" -> result.success(Build.SUPPORTED_ABIS.toList())

            "share" -> {
                // A missing text argument still opens the chooser, sharing an empty string; the
                // null title leaves the chooser's default heading.
                val text = call.argument("text") as String? ?: ""
                val intent = Intent("android.intent.action.SEND")
                intent.setType("text/plain")
                intent.putExtra("android.intent.extra.TEXT", text)
                activity.startActivity(Intent.createChooser(intent, null))
                result.success(true)
            }

            "takeWidgetToggle" -> {
                // Read-and-clear: the current flag is returned and then reset, so each toggle
                // request is reported to only one call.
                result.success(activity.widgetToggleRequested)
                activity.widgetToggleRequested = false
            }

            "hardwareId" -> result.success(Settings.Secure.getString(activity.contentResolver, "android_id"))

            "deviceName" -> {
                // Example: manufacturer "google", model "Pixel 7" gives "Google Pixel 7"; model
                // "Google Pixel" starts with "Google" ignoring case, so it is returned alone.
                // `Locale.ROOT` keeps the capitalisation independent of the device language.
                var manufacturer: String = Build.MANUFACTURER
                if (manufacturer.isNotEmpty()) {
                    // Capitalize the first letter of the manufacturer name.
                    manufacturer = manufacturer[0].toString().uppercase(Locale.ROOT) + manufacturer.substring(1)
                }
                val model: String = Build.MODEL
                result.success(
                    if (!model.startsWith(manufacturer, true)) "$manufacturer $model" else model
                )
            }

            "installApk" -> {
                // The reply is one of three strings: "error" (file absent or launch failed),
                // "need_permission" or "ok".
                val path = call.argument("path") as String? ?: ""
                val file = File(path)
                var status = "error"
                if (file.exists()) {
                    // On API 26+ without install permission the settings screen for this package
                    // is opened and no install is attempted; the caller has to repeat the call
                    // after the user grants it.
                    if (Build.VERSION.SDK_INT >= 26 && !activity.packageManager.canRequestPackageInstalls()) {
                        activity.startActivity(
                            Intent(
                                "android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                Uri.parse("package:" + activity.packageName)
                            )
                        )
                        status = "need_permission"
                    } else {
                        try {
                            // The authority must match a FileProvider declared with that name;
                            // `getUriForFile` throws if the file lies outside its configured
                            // paths, which the catch turns into "error".
                            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".updates", file)
                            val intent = Intent("android.intent.action.VIEW")
                            intent.setDataAndType(uri, "application/vnd.android.package-archive")
                            // NEW_TASK starts the installer as its own task, and the read grant
                            // lets it open the content URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            activity.startActivity(intent)
                            status = "ok"
                        } catch (e: Exception) {
                        }
                    }
                }
                result.success(status)
            }

            "listApps" -> activity.executor.execute(ListAppsTask(1, activity, result))

            else -> result.notImplemented()
        }
    }

    /**
     * True when the view is an instance of any listed class, subclasses included; an empty array
     * always yields false.
     */
    override fun matchesAnyClass(view: View): Boolean {
        val classes = target as Array<Class<out View>>
        return classes.any { it.isInstance(view) }
    }

    /**
     * `kind` 2 handles a key-event channel response; every other kind treats the result as the
     * answer to a strong-reference removal request.
     */
    override fun onChannelResult(result: Any?) {
        when (kind) {
            2 -> {
                // Two-level target: this handler's target is another BridgeHandler whose own
                // target is the reply to complete.
                val owner = target as BridgeHandler
                // A null result or a JSON object without a usable "handled" field leaves the event
                // unhandled; the JSON error is logged, not thrown.
                var handled = false
                if (result != null) {
                    try {
                        handled = (result as JSONObject).getBoolean("handled")
                    } catch (e: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
                    }
                }
                (owner.target as BasicReply).onResponse(handled)
            }

            else -> {
                // The identifier is used only for the log lines below.
                val identifier = (target as InstanceHolder).identifier
                // A list with more than one element is read as an error triple of code, message
                // and details; a list of size zero or one means success and nothing is done.
                if (result is List<*>) {
                    if (result.size > 1) {
                        val code = result[0] as String
                        val message = result[1] as String
                        val details = result[2] as String?
                        Result.failure<Unit>(FlutterError(code, message, details))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: $identifier"
                        )
                    }
                } else {
                    // Any non-list result, including null, means the channel itself did not
                    // answer.
                    Result.failure<Unit>(
                        FlutterError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                }
            }
        }
    }

    /**
     * Every branch yields one reply list: `ReplyUtils.wrapResult` on success, or a three-element
     * error list of code, message and details. The argument casts sit outside each try, so only
     * failures of the work inside the try become error replies.
     */
    override fun onPigeonCall(args: Any?, pigeon_channelReply: MethodCall) {
        val api = target as ProxyApiRegistrar
        val message: List<*> =
            when (kind) {
                5 -> {
                    // The first argument is the Dart-chosen identifier; a new WebStorageCallback
                    // bound to this registrar is stored under it.
                    val identifier = (args as List<Any?>)[0] as Long
                    try {
                        api.pigeonRegistrar.instanceManager.addDartCreatedInstance(
                            identifier,
                            WebStorageCallback(api)
                        )
                        ReplyUtils.wrapResult(null)
                    } catch (exception: Throwable) {
                        // A FlutterError keeps its own code, message and details; any other
                        // throwable is reported by simple class name, `toString()` text, and its
                        // cause followed by the stack trace.
                        if (exception is FlutterError) {
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            listOf(
                                exception::class.java.simpleName,
                                exception.toString(),
                                StringConcat.join(
                                    "Cause: ",
                                    exception.cause,
                                    ", Stacktrace: ",
                                    Log.getStackTraceString(exception)
                                )
                            )
                        }
                    }
                }

                6 -> {
                    val listArgs = args as List<Any?>
                    val instanceIdentifier = listArgs[0] as Long
                    // The second argument is a string passed into the new SslErrorCallback along
                    // with the registrar.
                    val value = listArgs[1] as String
                    try {
                        api.pigeonRegistrar.instanceManager.addDartCreatedInstance(
                            instanceIdentifier,
                            SslErrorCallback(value, api)
                        )
                        ReplyUtils.wrapResult(null)
                    } catch (exception: Throwable) {
                        if (exception is FlutterError) {
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            listOf(
                                exception::class.java.simpleName,
                                exception.toString(),
                                StringConcat.join(
                                    "Cause: ",
                                    exception.cause,
                                    ", Stacktrace: ",
                                    Log.getStackTraceString(exception)
                                )
                            )
                        }
                    }
                }

                7 -> {
                    val listArgs = args as List<Any?>
                    // The first argument is the platform SslError; the second is the enum value to
                    // test for.
                    val errorArg = listArgs[0] as SslError
                    val typeArg = listArgs[1] as SslErrorType
                    try {
                        // Maps the Dart-side enum order to the platform SslError constants.
                        val typeNative: Int =
                            when (typeArg.ordinal) {
                                // Ordinal lookup, e.g. ordinal 1 maps to `SSL_EXPIRED`, so the
                                // reply says whether `errorArg` carries an expiry error. Ordinal 6
                                // throws, and the catch below turns it into an error reply, while
                                // any ordinal past 6 is passed through as -1.
                                0 -> android.net.http.SslError.SSL_DATE_INVALID
                                1 -> android.net.http.SslError.SSL_EXPIRED
                                2 -> android.net.http.SslError.SSL_IDMISMATCH
                                3 -> android.net.http.SslError.SSL_INVALID
                                4 -> android.net.http.SslError.SSL_NOTYETVALID
                                5 -> android.net.http.SslError.SSL_UNTRUSTED
                                6 -> throw IllegalArgumentException("$typeArg doesn't represent a native value.")
                                else -> -1
                            }
                        // The Boolean from `hasError` is wrapped as the success value.
                        ReplyUtils.wrapResult(errorArg.hasError(typeNative))
                    } catch (exception: Throwable) {
                        if (exception is FlutterError) {
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            listOf(
                                exception::class.java.simpleName,
                                exception.toString(),
                                StringConcat.join(
                                    "Cause: ",
                                    exception.cause,
                                    ", Stacktrace: ",
                                    Log.getStackTraceString(exception)
                                )
                            )
                        }
                    }
                }

                else -> {
                    // Every kind other than 5, 6 and 7 lands here and stores the process-wide
                    // WebStorage singleton under the given identifier.
                    val identifier = (args as List<Any?>)[0] as Long
                    try {
                        api.pigeonRegistrar.instanceManager.addDartCreatedInstance(
                            identifier,
                            WebStorage.getInstance()
                        )
                        ReplyUtils.wrapResult(null)
                    } catch (exception: Throwable) {
                        if (exception is FlutterError) {
                            listOf(exception.code, exception.errorMessage, exception.details)
                        } else {
                            listOf(
                                exception::class.java.simpleName,
                                exception.toString(),
                                StringConcat.join(
                                    "Cause: ",
                                    exception.cause,
                                    ", Stacktrace: ",
                                    Log.getStackTraceString(exception)
                                )
                            )
                        }
                    }
                }
            }
        // Sent once per call, whichever branch ran and whether it succeeded or failed.
        pigeon_channelReply.reply(message)
    }
}
