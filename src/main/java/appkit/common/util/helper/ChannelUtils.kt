/*
 * Reads a string tag from the manifest's application meta-data; GET_META_DATA makes metaData
 * filled, and a value that is not a string also gives "".
 */
package appkit.common.util.helper

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {

    /** The application meta-data "CHANNEL" of the manifest, "" when absent. */
    fun getChannel(ctx: Context): String =
        ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL").orEmpty()
}
