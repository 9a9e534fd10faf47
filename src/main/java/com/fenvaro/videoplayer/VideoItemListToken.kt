package com.fenvaro.videoplayer

import com.google.gson.reflect.TypeToken

import unnamed.VideoItem

//在后台恢复数据时使用
class VideoItemListToken : TypeToken<List<VideoItem>>() {
}
