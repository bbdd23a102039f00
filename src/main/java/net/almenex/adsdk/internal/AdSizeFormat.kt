package net.almenex.adsdk.internal

import net.almenex.adsdk.prebid.mobile.AdSize

// Formats a size as "<width>X<height>".
fun formatAdSize(size: AdSize): CharSequence = "${size.width}X${size.height}"

// Joins the formatted sizes with "|".
fun formatAdSizes(sizes: List<AdSize>): String = sizes.joinToString("|") { formatAdSize(it) }
