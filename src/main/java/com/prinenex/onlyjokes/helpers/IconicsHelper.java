/*
 * Builds 24 dp icon drawables from the Community Material font, all tinted with
 * R.color.color_check.
 */
package com.prinenex.onlyjokes.helpers;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.prinenex.onlyjokes.R;

public class IconicsHelper {

    public static IconicsDrawable getLoadingIcon(Context context) {
        return getIcon(context, CommunityMaterial.Icon.cmd_cached);
    }

    public static IconicsDrawable getProIcon(Context context) {
        return getIcon(context, CommunityMaterial.Icon.cmd_crown);
    }

    public static IconicsDrawable getUpdateIcon(Context context) {
        return getIcon(context, CommunityMaterial.Icon.cmd_cloud_download);
    }

    public static IconicsDrawable getCheckIcon(Context context) {
        return getIcon(context, CommunityMaterial.Icon.cmd_check_circle);
    }

    /**
     * Returns a new drawable on each call, so a caller can change one icon without affecting
     * another. The color is read through the given context, so it follows that context's theme and
     * configuration.
     */
    private static IconicsDrawable getIcon(Context context, IIcon icon) {
        return new IconicsDrawable(context, icon)
                .color(ContextCompat.getColor(context, R.color.color_check))
                .sizeDp(24);
    }
}
