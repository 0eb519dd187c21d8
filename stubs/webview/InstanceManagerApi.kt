// Stand-in for the webview_flutter_android plugin's instance manager: keeps each instance that Dart
// created under its identifier.
package webview

class InstanceManagerApi {
    val instances = HashMap<Long, Any>()

    fun addDartCreatedInstance(identifier: Long, instance: Any) {
        require(identifier !in instances) { "Identifier has already been added: $identifier" }
        instances[identifier] = instance
    }
}
