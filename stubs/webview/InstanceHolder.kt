// Stand-in for the webview_flutter_android plugin's holder of an instance whose Dart strong
// reference is being removed.
package webview

class InstanceHolder(val identifier: Long)
