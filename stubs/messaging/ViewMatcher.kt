// Stand-in for the Flutter engine's matcher of views by class.
package messaging

import android.view.View

interface ViewMatcher {
    fun matchesAnyClass(view: View): Boolean
}
