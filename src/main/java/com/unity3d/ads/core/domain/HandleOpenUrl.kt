/*
 * Defines a suspending callable contract for opening a URL on behalf of an ad object.
 */
package com.unity3d.ads.core.domain

import android.content.Intent
import com.unity3d.ads.core.data.model.AdObject

interface HandleOpenUrl {

    /**
     * The action defaults to Intent.ACTION_VIEW, and callers must interpret the untyped result.
     */
    suspend operator fun invoke(
        adObject: AdObject,
        url: String,
        packageName: String?,
        action: String? = Intent.ACTION_VIEW,
        extras: Map<String, Any>? = null,
        useActivityForResult: Boolean = false
    ): Any?
}
