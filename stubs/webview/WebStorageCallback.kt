// Stand-in for the webview_flutter_android plugin's WebStorage callback that Dart creates.
package webview

class WebStorageCallback(val api: ProxyApiRegistrar)
