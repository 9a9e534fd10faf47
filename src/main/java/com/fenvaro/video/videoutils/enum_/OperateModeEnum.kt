package com.fenvaro.video.videoutils.enum_

/** The kind of file an operation works on. */
enum class OperateModeEnum {
    VIDEO
}
