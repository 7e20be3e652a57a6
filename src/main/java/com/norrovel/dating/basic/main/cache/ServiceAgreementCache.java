/*
 * Remembers, per signed-in user, whether the service agreement notice has already been shown for
 * two actions: uploading a photo and writing the about text. Each save method writes a marker
 * string under its own key, and the matching getter reports true once any non-empty value is
 * stored there. Both pairs share one cache, named by the user id plus the suffix below, so each
 * account keeps its own flags.
 */
package com.norrovel.dating.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.app.App;

public class ServiceAgreementCache {
    public static final String fileName = "_ShowServiceAgreement";

    public static void saveUploadPhotoShowAgreementCache(){
        // Without a signed-in user with an id there is no cache name to use, so nothing is
        // recorded.
        if(App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) return;
        ACache aCache = ACache.get(App.getInstance(),App.getUser_2().getUsr_id()+fileName);
        aCache.put("ACACHE_KEY_UPLOAD_PHOTO_SHOW_AGREEMENT","showed");
    }

    public static boolean getUploadPhotoShowAgreementCache(Context context){
        // Without a context or a signed-in user, this reports "not shown yet", so the caller would
        // show the agreement again.
        if(context == null || App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) return false;
        ACache aCache = ACache.get(context,App.getUser_2().getUsr_id()+fileName);
        String showAgreement = aCache.getAsString("ACACHE_KEY_UPLOAD_PHOTO_SHOW_AGREEMENT");
        // Only emptiness is checked; the stored text itself is never compared.
        if(!TextUtils.isEmpty(showAgreement)){
            return true;
        }
        return false;
    }

    public static void saveWriteAboutShowAgreementCache(){
        if(App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) return;
        ACache aCache = ACache.get(App.getInstance(),App.getUser_2().getUsr_id()+fileName);
        aCache.put("ACACHE_KEY_WRITE_ABOUT_SHOW_AGREEMENT","showed");
    }

    public static boolean getWriteAboutShowAgreementCache(Context context){
        if(context == null || App.getUser_2() == null || TextUtils.isEmpty(App.getUser_2().getUsr_id())) return false;
        ACache aCache = ACache.get(context,App.getUser_2().getUsr_id()+fileName);
        String showAgreement = aCache.getAsString("ACACHE_KEY_WRITE_ABOUT_SHOW_AGREEMENT");
        if(!TextUtils.isEmpty(showAgreement)){
            return true;
        }
        return false;
    }
}
