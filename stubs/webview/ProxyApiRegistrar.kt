// Stand-in for the webview_flutter_android plugin's proxy API registrar, which holds the instance
// manager that Dart-created instances are added to.
package webview

class ProxyApiRegistrar(val instanceManager: InstanceManagerApi) {
    val pigeonRegistrar: ProxyApiRegistrar
        get() = this
}
