/*
 * Gates an action on a stored session, reading it through a new EntryCache on each call and
 * sending the user to LoginActivity when there is none.
 */
package app.account.login.util

import android.app.Activity
import android.content.Intent
import app.entry.data.local.EntryCache

object LoginChecker {

    /** Runs [block] when someone is signed in; otherwise opens the sign-in screen instead. */
    fun check(activity: Activity, block: () -> Unit) {
        if (EntryCache().isSignedIn()) {
            block()
        } else {
            // The block is dropped here; after signing in the user has to start the action again.
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    /** The report entry: the same rule as [check]. */
    fun checkReport(activity: Activity, block: () -> Unit) = check(activity, block)
}
