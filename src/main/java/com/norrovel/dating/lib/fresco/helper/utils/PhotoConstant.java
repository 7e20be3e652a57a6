/*
 * String keys naming the photo-viewer options, such as the photo list, start position, animation,
 * drag-to-close and long-press support.
 */
package com.norrovel.dating.lib.fresco.helper.utils;

public interface PhotoConstant {

    String PHOTO_LIST_KEY = "photoData"; //传递图片的key
    String PHOTO_CURRENT_POSITION_KEY = "position";//当前查看图片的位置
    String PHOTO_ANIMATION_KEY = "isAnimation";//是否支持切换动画
    String PHOTO_ONLY_ONE_KEY = "onlyOne";//是否只支持查看一张 双手放大
    String PHOTO_DRAG_CLOSE = "isDragClose";
    String PHOTO_LONG_CLICK_KEY = "onLongClick";//是否支持长按操作
}
