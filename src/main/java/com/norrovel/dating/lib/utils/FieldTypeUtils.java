/*
 * Enum values for request fields; ProfilePrivacyType holds two privacy choices.
 */
package com.norrovel.dating.lib.utils;

/**
 * 接口里的字段取值
 */
public class FieldTypeUtils {

    /** 资料的隐私设置（change_profile_privacy 的 type） */
    public enum ProfilePrivacyType {
        OnlyFavoriteCanSee, HideToAll
    }
}
