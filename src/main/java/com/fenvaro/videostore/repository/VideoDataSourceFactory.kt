package com.fenvaro.videostore.repository

import android.app.Application

/**
 * @desc A factory for [VideoDataSource]
 *
 */
@Suppress("FunctionName")
internal val VideoDataSourceFactory: (Application) -> VideoDataSource = { application ->
    VideoDataSource(application)
}
