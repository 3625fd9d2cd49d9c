package org.jetbrains.completion.full.line.local

import java.io.IOException

/**
 * A model or server file could not be fetched from [url]; the download may be tried again later.
 */
class ModelDownloadNetworkException(val url: String, cause: IOException) : IOException("Cannot download $url", cause)
