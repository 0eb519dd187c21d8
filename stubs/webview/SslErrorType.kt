// Stand-in for the webview_flutter_android plugin's pigeon enum of SSL error types, in Dart's order.
package webview

enum class SslErrorType {
    DATE_INVALID,
    EXPIRED,
    ID_MISMATCH,
    INVALID,
    NOT_YET_VALID,
    UNTRUSTED,
    UNKNOWN
}
