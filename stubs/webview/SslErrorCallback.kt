// Stand-in for the webview_flutter_android plugin's SslError callback that Dart creates with a value.
package webview

class SslErrorCallback(val value: String, val api: ProxyApiRegistrar)
