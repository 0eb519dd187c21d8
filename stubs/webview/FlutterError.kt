// Stand-in for the webview_flutter_android plugin's pigeon error: a code, a message and details.
package webview

class FlutterError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)
