// Replacement for the Anko helpers the app calls: doAsync on a background executor and
// TextView.setTextColorResource.
package org.jetbrains.anko

import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val executor = Executors.newCachedThreadPool()

/**
 * The task gets the receiver itself, not Anko's weakly held context.
 */
fun <T> T.doAsync(task: T.() -> Unit): Future<*> = executor.submit {
    try {
        task()
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun TextView.setTextColorResource(colorRes: Int) = setTextColor(ContextCompat.getColor(context, colorRes))
