package com.fenvaro.video.videoutils.enum_

/** The file operation a listener is told about. */
enum class OperateEnum {
    RENAME,
    ENCRYPTED,
    DECRYPT
}
