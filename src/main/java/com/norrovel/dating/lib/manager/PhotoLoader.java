/*
 * Fills SimpleDraweeViews with avatars, falling back to gender-based drawables when there is no
 * picture or the profile is hidden. There are two fallback rules. placeholder() compares the
 * gender with MustacheGender values and otherwise shows the couple image, while defaultAvatar()
 * asks MustacheManager's gender helpers and otherwise shows the failure image. Grayscale is done
 * either by a Fresco postprocessor on the decoded bitmap or by a color filter on the view. Every
 * method returns at once for a null view.
 */
package com.norrovel.dating.lib.manager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;

/**
 * 用 Fresco 显示头像
 */
public class PhotoLoader {

    /**
     * 当前用户的头像：资料中的第一张照片，没有照片时不显示
     */
    public static void setMyAvatar(SimpleDraweeView view) {
        UserBean user = App.getUser_2();
        // Returns without touching the view when there is no user, profile or picture, so the view
        // keeps whatever it showed before.
        if (view == null || user == null || user.getComplete_profile_info() == null
                || user.getComplete_profile_info().getPictures().isEmpty()) {
            return;
        }
        view.setImageURI(user.getComplete_profile_info().getPictures().getFirst().getUrl());
    }

    /**
     * 会员头像，没有照片时显示按性别的占位图
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, String picture) {
        // Size 0 decodes at full size, with square corners and in color.
        setUserAvatar(view, gender, picture, 0, false, false);
    }

    /**
     * @param size       解码的边长（像素），0 为原图
     * @param asCircle   圆形
     * @param blackWhite 显示成黑白
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, String picture, int size,
                                     boolean asCircle, boolean blackWhite) {
        if (view == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (hierarchy != null) {
            hierarchy.setPlaceholderImage(placeholder(gender));
            hierarchy.setFailureImage(R.drawable.main_avartar_failed);
            // A null rounding turns a circle off again, which matters when a recycled view was
            // circular before.
            RoundingParams rounding = asCircle ? RoundingParams.asCircle() : null;
            hierarchy.setRoundingParams(rounding);
        }
        if (TextUtils.isEmpty(picture)) {
            // Clearing the URI leaves the gender placeholder visible instead of an older image.
            view.setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picture));
        // Fresco decodes down to roughly size by size pixels, for example 200 by 200; 0 or a
        // negative size keeps full resolution.
        if (size > 0) {
            request.setResizeOptions(new ResizeOptions(size, size));
        }
        if (blackWhite) {
            request.setPostprocessor(new BasePostprocessor() {
                @Override
                public void process(Bitmap dest, Bitmap source) {
                    ColorMatrix matrix = new ColorMatrix();
                    // Saturation 0 maps every pixel to gray, and the source is drawn onto dest
                    // through that filter.
                    matrix.setSaturation(0);
                    Paint paint = new Paint();
                    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                    new Canvas(dest).drawBitmap(source, 0, 0, paint);
                }
            });
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(view.getController())
                .build());
    }

    private static int placeholder(String gender) {
        // Any gender that does not equal the string form of FEMALE or MALE, null included, gets
        // the couple placeholder.
        if (String.valueOf(MustacheManager.MustacheGender.FEMALE).equals(gender)) {
            return R.drawable.main_avartar_female;
        } else if (String.valueOf(MustacheManager.MustacheGender.MALE).equals(gender)) {
            return R.drawable.main_avartar_male;
        }
        return R.drawable.main_avartar_couple;
    }

    /**
     * 按性别的默认头像；资料隐藏时用隐藏的头像
     */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean profileHidden) {
        if (view == null) {
            return;
        }
        // Clearing the image first leaves the placeholder as the only thing shown.
        view.setImageURI((Uri) null);
        view.getHierarchy().setPlaceholderImage(defaultAvatar(gender, profileHidden));
    }

    /**
     * 会员头像：没有照片时显示按性别的默认头像
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, boolean profileHidden, String picture) {
        if (view == null) {
            return;
        }
        // A hidden profile hides the picture even when one is given.
        if (profileHidden || TextUtils.isEmpty(picture)) {
            setDefaultAvatar(view, gender, profileHidden);
            return;
        }
        // While the picture loads, the placeholder is the gender image, or the failure image for
        // an empty gender.
        view.getHierarchy().setPlaceholderImage(defaultAvatar(gender, false));
        view.setImageURI(picture);
    }

    /**
     * 一张照片，按 size（像素）缩小解码；blackWhite 时显示成黑白
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picture, int size,
                                     boolean profileHidden, boolean blackWhite) {
        if (view == null) {
            return;
        }
        String url = picture == null ? null : picture.getPicture();
        if (profileHidden || TextUtils.isEmpty(url)) {
            setDefaultAvatar(view, gender, profileHidden);
            return;
        }
        view.getHierarchy().setPlaceholderImage(defaultAvatar(gender, false));
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (size > 0) {
            request.setResizeOptions(new ResizeOptions(size, size));
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request.build())
                .build());
        // Here grayscale is a color filter on the view, so it is cleared for colored avatars to
        // undo a filter left on a reused view.
        if (blackWhite) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            view.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            view.clearColorFilter();
        }
    }

    private static int defaultAvatar(String gender, boolean profileHidden) {
        // Hidden profiles and empty genders get the failure image, and so does a gender that none
        // of the helpers recognises.
        if (profileHidden || TextUtils.isEmpty(gender)) {
            return R.drawable.main_avartar_failed;
        }
        MustacheManager mustache = MustacheManager.getInstance();
        if (mustache.getGender().isMale(gender)) {
            return R.drawable.main_avartar_male;
        } else if (mustache.getGender().isFemale(gender)) {
            return R.drawable.main_avartar_female;
        } else if (mustache.getGender().isCouple(gender)) {
            return R.drawable.main_avartar_couple;
        }
        return R.drawable.main_avartar_failed;
    }
}
