/*
 * Only two purposes exist, one for the camera and one for photos.
 */
package com.norrovel.dating.lib.baseenum;

/**
 * 运行时权限的用途，拒绝时的提示按它选
 */
public enum PermissionEnum {
    CAMERA, PHOTO
}
