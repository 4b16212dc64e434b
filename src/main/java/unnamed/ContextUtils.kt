/*
 * Builds a context whose resources follow a chosen locale, including its layout direction.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

object ContextUtils {
    /** A context whose resources resolve in the given locale. */
    fun updateLocale(context: Context, locale: Locale): ContextWrapper {
        // This also changes the process-wide default locale, not only the returned context.
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return ContextWrapper(context.createConfigurationContext(configuration))
    }
}
