/*
 * Holds one process-wide registry of option sets for profile fields and search filters. Each
 * option set is an inner subclass of MustacheBase, tied to a data file through
 * @BindMustacheByName. Callers reach the registry through getInstance, hand it a Context through
 * init, then ask a getter for one field. Most getters build their object on first use, pass it the
 * stored Context through init and, for several filter sets, set a normal-key flag; later calls
 * return that same object. Because each object captures mContext when it is built, init must run
 * before the first getter, and setNull drops every set so they are rebuilt lazily from the next
 * instance. The inner classes add key tests that compare a selected key string with fixed numeric
 * strings, and some replace the base display text with counts, abbreviations or resource labels.
 */
package com.norrovel.dating.lib.mustache.manager;

import android.content.Context;
import android.text.TextUtils;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.mustache.MustacheBase;
import com.norrovel.dating.lib.mustache.MustacheCountry;
import com.norrovel.dating.lib.mustache.MustachePositiveSince;
import com.norrovel.dating.lib.mustache.annotation.BindMustacheByName;
import com.norrovel.dating.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MustacheManager {

    // 保存button，位置在右上角
    public static final int SAVE_BUTTON_GRAVITY_TOP_RIGHT = 0x0001;
    // 保存button，位置在底部
    public static final int SAVE_BUTTON_GRAVITY_BOTTOM = 0x0002;

    /**
     * Mode values for getKeysByTotal. MustacheDisability.getMustacheData passes MUTI_KEY_TYPE_SUM
     * to get the matched keys for a combined value, and then counts them by splitting that result
     * on commas.
     */
    public static final int MUTI_KEY_TYPE_SUM = 0x0001;
    public static final int MUTI_KEY_TYPE_OTHER = 0x0002;

    // 互斥key
    public static final String MUTEX_KEY_ONE_TO_ALL = "one_to_all";

    /**
     * volatile matters for the double-checked locking in getInstance: a thread that reads a
     * non-null mInstance without taking the lock must also see a fully constructed object, not one
     * whose constructor writes are still in flight.
     */
    private static volatile MustacheManager mInstance;

    /**
     * Set only by init. Each option set receives this value through its own init at the moment it
     * is first built. Sets built earlier keep the Context they got then, even if init is called
     * again later with a different one.
     */
    private Context mContext;

    /**
     * A plain flag stored through setHasCustomerStyle and read back through getHasCustomerStyle.
     * No method of this class reads it, so any effect depends entirely on the callers that query
     * it.
     */
    private boolean hasCustomerStyle = false;

    private MustacheManager() {
    }

    /**
     * Clears the singleton, then calls App.initMustacheManager. Every lazily built option set
     * belongs to the old instance and goes with it, so the getters of the next instance start from
     * null fields and build new sets. Code still holding references to old sets keeps using those
     * old objects.
     */
    public static void setNull() {
        mInstance = null;
        App.getInstance().initMustacheManager();
    }

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each creating a
     * separate instance.
     */
    public static MustacheManager getInstance() {
        if (mInstance == null) {
            synchronized (MustacheManager.class) {
                if (mInstance == null) {
                    mInstance = new MustacheManager();
                }
            }
        }
        return mInstance;
    }

    public void setHasCustomerStyle(boolean hasCustomerStyle) {
        this.hasCustomerStyle = hasCustomerStyle;
    }

    public boolean getHasCustomerStyle() {
        return this.hasCustomerStyle;
    }

    /**
     * Only stores the Context. Option sets that already exist are not re-initialised, so a getter
     * called before this keeps the Context it was built with, possibly null.
     */
    public void init(Context context) {
        mContext = context;
    }

    /**
     * 保存按钮的位置
     */
    public int saveButtonGravity = SAVE_BUTTON_GRAVITY_TOP_RIGHT;


    /**
     * 是否使用自定义的head layout
     */
    public boolean hasCustomHeadLayout = true;

    /**
     * 图片获取途径，分类
     */
    private MustacheActivityPickCategory activityPickCategory;

    /**
     * Pattern shared by most getters below: on the first call construct the set, call init with
     * mContext and cache it in the field. Later calls skip construction and init and return the
     * same object, so any selection state held inside it is shared by every caller.
     */
    public MustacheActivityPickCategory getActivityPickCategory() {
        if(activityPickCategory == null){
            activityPickCategory = new MustacheActivityPickCategory();
            activityPickCategory.init(mContext);
        }
        return activityPickCategory;
    }

    /**
     * 图片上传或拍摄
     */
    private MustacheActivityUploadType activityUploadType;

    public MustacheActivityUploadType getActivityUploadType() {
        if(activityUploadType == null){
            activityUploadType = new MustacheActivityUploadType();
            activityUploadType.init(mContext);
        }
        return activityUploadType;
    }

    /**
     * 阳性时间(几个月前/几年前)
     */
    private MustacheBeenPositiveFor beenPositiveFor;

    public MustacheBeenPositiveFor getBeenPositiveFor() {
        if(beenPositiveFor == null){
            beenPositiveFor = new MustacheBeenPositiveFor();
            beenPositiveFor.init(mContext);
        }
        return beenPositiveFor;
    }

    /**
     * 确诊阳性时间(that year/that month)
     */
    private MustachePositiveSince positiveSince;

    /**
     * Unlike the other getters, this one makes no init call. MustachePositiveSince is a separate
     * class, not one of the inner classes here, so it is only constructed and cached.
     */
    public MustachePositiveSince getPositiveSince() {
        if(positiveSince == null){
            positiveSince = new MustachePositiveSince();
        }
        return positiveSince;
    }

    /**
     * 自行车/摩托车型号
     */
    private MustacheBikeType bikeType;

    public MustacheBikeType getBikeType() {
        if(bikeType == null){
            bikeType = new MustacheBikeType();
            bikeType.init(mContext);
        }
        return bikeType;
    }

    /**
     * 骑车爱好
     */
    private MustacheRidingHabits ridingHabits;

    public MustacheRidingHabits getRidingHabits() {
        if(ridingHabits == null){
            ridingHabits = new MustacheRidingHabits();
            ridingHabits.init(mContext);
        }
        return ridingHabits;
    }

    /**
     * 身体类型
     */
    private MustacheBodyType bodyType;

    public MustacheBodyType getBodyType() {
        if(bodyType == null){
            bodyType = new MustacheBodyType();
            bodyType.init(mContext);
        }
        return bodyType;
    }

    /**
     * 身体类型 filter
     */
    private MustacheFilterBodyType filterBodyType;

    /**
     * setFilterNormalKey(false) runs once, right after the first init. Later calls return the
     * cached object without setting the flag again, so a value changed elsewhere on this object
     * stays in effect.
     */
    public MustacheFilterBodyType getFilterBodyType() {
        if(filterBodyType == null){
            filterBodyType = new MustacheFilterBodyType();
            filterBodyType.init(mContext);
            filterBodyType.setFilterNormalKey(false);
        }
        return filterBodyType;
    }

    /**
     * 宗教信仰 filter
     */
    private MustacheFilterReligion filterReligion;

    /**
     * Same lazy build as getFilterBodyType, including the one-time setFilterNormalKey(false) after
     * init.
     */
    public MustacheFilterReligion getFilterReligion() {
        if(filterReligion == null){
            filterReligion = new MustacheFilterReligion();
            filterReligion.init(mContext);
            filterReligion.setFilterNormalKey(false);
        }
        return filterReligion;
    }

    /**
     * 角色 filter
     */
    private MustacheFilterRole filterRole;

    public MustacheFilterRole getFilterRole() {
        if(filterRole == null){
            filterRole = new MustacheFilterRole();
            filterRole.init(mContext);
            filterRole.setFilterNormalKey(false);
        }
        return filterRole;
    }

    /**
     * 个性 filter
     */
    private MustacheFilterPersonality filterPersonality;

    public MustacheFilterPersonality getFilterPersonality() {
        if(filterPersonality == null){
            filterPersonality = new MustacheFilterPersonality();
            filterPersonality.init(mContext);
            filterPersonality.setFilterNormalKey(false);
        }
        return filterPersonality;
    }

    /**
     * 车品牌
     */
    private MustacheCarBrand carBrand;

    public MustacheCarBrand getCarBrand() {
        if(carBrand == null){
            carBrand = new MustacheCarBrand();
            carBrand.init(mContext);
        }
        return carBrand;
    }
    /**
     * 我的爱好
     */
    private MustacheMyHobbies myHobbies;

    public MustacheMyHobbies getMyHobbies() {
        if(myHobbies == null){
            myHobbies = new MustacheMyHobbies();
            myHobbies.init(mContext);
        }
        return myHobbies;
    }

    /**
     * 星座
     */
    private MustacheAstrologicalSign astrologicalSign;

    public MustacheAstrologicalSign getAstrologicalSign() {
        if(astrologicalSign == null){
            astrologicalSign = new MustacheAstrologicalSign();
            astrologicalSign.init(mContext);
        }
        return astrologicalSign;
    }

    /**
     * 国家
     */
    private MustacheCountry country;

    public MustacheCountry getCountry() {
        if(country == null){
            country = new MustacheCountry();
            country.init(mContext);
        }
        return country;
    }

    /**
     * 残障
     */
    private MustacheDisability disability;

    public MustacheDisability getDisability() {
        if(disability == null){
            disability = new MustacheDisability();
            disability.init(mContext);
        }
        return disability;
    }

    /**
     * 禁用账号选项
     */
    private MustacheDisableAccount disableAccount;

    public MustacheDisableAccount getDisableAccount() {
        if(disableAccount == null){
            disableAccount = new MustacheDisableAccount();
            disableAccount.init(mContext);
        }
        return disableAccount;
    }

    /**
     * 周围环境
     */
    private MustacheEnvironment environment;

    public MustacheEnvironment getEnvironment() {
        if(environment == null){
            environment = new MustacheEnvironment();
            environment.init(mContext);
        }
        return environment;
    }

    /**
     * 残障 filter
     */
    private MustacheFilterDisability filterDisability;

    public MustacheFilterDisability getFilterDisability() {
        if(filterDisability == null){
            filterDisability = new MustacheFilterDisability();
            filterDisability.init(mContext);
            filterDisability.setFilterNormalKey(false);
        }
        return filterDisability;
    }

    /**
     * 距离
     */
    private MustacheDistance distance;

    /**
     * Backed by distance.mustache. getDistanceFilter and getDistanceFilterWithoutAnyDistance each
     * keep their own separate object, bound to distance_filter.mustache.
     */
    public MustacheDistance getDistance() {
        if(distance == null){
            distance = new MustacheDistance();
            distance.init(mContext);
        }
        return distance;
    }

    /**
     * 距离
     */
    private MustacheDistanceFilter distanceFilter;

    /**
     * Builds its own MustacheDistanceFilter. Unlike the other filter getters, it makes no
     * setFilterNormalKey call.
     */
    public MustacheDistanceFilter getDistanceFilter() {
        if(distanceFilter == null){
            distanceFilter = new MustacheDistanceFilter();
            distanceFilter.init(mContext);
        }
        return distanceFilter;
    }

    private MustacheDistanceFilterWithoutAnyDistance distanceFilterWithoutAnyDistance;

    /**
     * 距离，并不包含任何距离的值
     */
    public MustacheDistanceFilterWithoutAnyDistance getDistanceFilterWithoutAnyDistance() {
        // Same data file as getDistanceFilter but a separate object. Its getCacheDataList leaves
        // out the "-1" entry, so lists built from it offer no "any distance" choice.
        if(distanceFilterWithoutAnyDistance == null){
            distanceFilterWithoutAnyDistance = new MustacheDistanceFilterWithoutAnyDistance();
            distanceFilterWithoutAnyDistance.init(mContext);
        }
        return distanceFilterWithoutAnyDistance;
    }

    /**
     * 喝酒习惯
     */
    private MustacheDrinking drinking;

    public MustacheDrinking getDrinking() {
        if(drinking == null){
            drinking = new MustacheDrinking();
            drinking.init(mContext);
        }
        return drinking;
    }

    /**
     * 教育
     */
    private MustacheEducation education;

    public MustacheEducation getEducation() {
        if(education == null){
            education = new MustacheEducation();
            education.init(mContext);
        }
        return education;
    }

    /**
     * 人种
     */
    private MustacheEthnicity ethnicity;

    public MustacheEthnicity getEthnicity() {
        if(ethnicity == null){
            ethnicity = new MustacheEthnicity();
            ethnicity.init(mContext);
        }
        return ethnicity;
    }

    /**
     * 人种 filter
     */
    private MustacheFilterEthnicity filterEthnicity;

    public MustacheFilterEthnicity getFilterEthnicity() {
        if(filterEthnicity == null){
            filterEthnicity = new MustacheFilterEthnicity();
            filterEthnicity.init(mContext);
            filterEthnicity.setFilterNormalKey(false);
        }
        return filterEthnicity;
    }

    /**
     * filterbikeType
     */
    private MustacheFilterBikeType filterBikeType;

    /**
     * This filter getter, like getFilterGender, makes no setFilterNormalKey call, unlike the body
     * type, religion, role and personality filters.
     */
    public MustacheFilterBikeType getFilterBikeType() {
        if(filterBikeType == null){
            filterBikeType = new MustacheFilterBikeType();
            filterBikeType.init(mContext);
        }
        return filterBikeType;
    }

    /**
     * eye colour
     */
    private MustacheEyeColor eyeColor;

    public MustacheEyeColor getEyeColor() {
        if(eyeColor == null){
            eyeColor = new MustacheEyeColor();
            eyeColor.init(mContext);
        }
        return eyeColor;
    }

    /**
     * transgender
     */
    private MustacheTransgender transgender;

    public MustacheTransgender getTransgender() {
        if(transgender == null){
            transgender = new MustacheTransgender();
            transgender.init(mContext);
        }
        return transgender;
    }

    /**
     * my role
     */
    private MustacheMyRole myRole;

    public MustacheMyRole getMyRole() {
        if(myRole == null){
            myRole = new MustacheMyRole();
            myRole.init(mContext);
        }
        return myRole;
    }

    /**
     * gender
     */
    private MustacheGender gender;

    public MustacheGender getGender() {
        if(gender == null){
            gender = new MustacheGender();
            gender.init(mContext);
        }
        return gender;
    }

    /**
     * 匹配用户性别
     */
    private MustacheMatchGender matchGender;

    public MustacheMatchGender getMatchGender() {
        if(matchGender == null){
            matchGender = new MustacheMatchGender();
            matchGender.init(mContext);
        }
        return matchGender;
    }

    /**
     * 性别 filter
     */
    private MustacheFilterGender filterGender;

    /**
     * Returns a MustacheFilterGender kept apart from the one returned by getHobbiesFilterGender.
     * Both read match_gender.mustache, but selection state set on one is not seen by the other.
     */
    public MustacheFilterGender getFilterGender() {
        if(filterGender == null){
            filterGender = new MustacheFilterGender();
            filterGender.init(mContext);
        }
        return filterGender;
    }

    /**
     * 性别 filter
     */
    private MustacheFilterGender filterHobbiesGender;

    /**
     * A second, independent MustacheFilterGender instance. A selection made through this object
     * leaves the object from getFilterGender untouched.
     */
    public MustacheFilterGender getHobbiesFilterGender() {
        if(filterHobbiesGender == null){
            filterHobbiesGender = new MustacheFilterGender();
            filterHobbiesGender.init(mContext);
        }
        return filterHobbiesGender;
    }

    /**
     * 头像相关类（moments、comments、avatar）Filter排序方式
     */
    private MustacheMomentsFilterSortBy momentsFilterSortBy;

    public MustacheMomentsFilterSortBy getMomentsFilterSortBy() {
        if(momentsFilterSortBy == null){
            momentsFilterSortBy = new MustacheMomentsFilterSortBy();
            momentsFilterSortBy.init(mContext);
        }
        return momentsFilterSortBy;
    }

    /**
     * hair color
     */
    private MustacheHairColor hairColor;

    public MustacheHairColor getHairColor() {
        if(hairColor == null){
            hairColor = new MustacheHairColor();
            hairColor.init(mContext);
        }
        return hairColor;
    }

    /**
     * Children
     */
    private MustacheHaveChildren haveChildren;

    public MustacheHaveChildren getHaveChildren() {
        if(haveChildren == null){
            haveChildren = new MustacheHaveChildren();
            haveChildren.init(mContext);
        }
        return haveChildren;
    }

    /**
     * music
     */
    private MustacheMusic music;

    public MustacheMusic getMusic() {
        if(music == null){
            music = new MustacheMusic();
            music.init(mContext);
        }
        return music;
    }

    /**
     * height
     */
    private MustacheHeight height;

    /**
     * Sets the normal-key flag to true, where the filter getters such as getFilterBodyType set it
     * to false. The flag is applied once, after init, on first creation.
     */
    public MustacheHeight getHeight() {
        if(height == null){
            height = new MustacheHeight();
            height.init(mContext);
            height.setFilterNormalKey(true);
        }
        return height;
    }

    /**
     * height Filter
     */
    private MustacheHeightFilter heightFilter;

    /**
     * Same one-time setFilterNormalKey(true) as getHeight, applied to the separate object that
     * reads height_filter.mustache.
     */
    public MustacheHeightFilter getHeightFilter() {
        if(heightFilter == null){
            heightFilter = new MustacheHeightFilter();
            heightFilter.init(mContext);
            heightFilter.setFilterNormalKey(true);
        }
        return heightFilter;
    }

    /**
     * Income
     */
    private MustacheIncome income;

    public MustacheIncome getIncome() {
        if(income == null){
            income = new MustacheIncome();
            income.init(mContext);
        }
        return income;
    }

    /**
     * Income
     */
    private MustacheFilterIncome filterIncome;

    /**
     * One-time setFilterNormalKey(false), as for the other filter sets, applied only when the
     * object is first built.
     */
    public MustacheFilterIncome getFilterIncome() {
        if(filterIncome == null){
            filterIncome = new MustacheFilterIncome();
            filterIncome.init(mContext);
            filterIncome.setFilterNormalKey(false);
        }
        return filterIncome;
    }

    /**
     * language
     */
    private MustacheLanguage language;

    public MustacheLanguage getLanguage() {
        if(language == null){
            language = new MustacheLanguage();
            language.init(mContext);
        }
        return language;
    }

    /**
     * looking for
     */
    private MustacheLookingFor lookingFor;

    public MustacheLookingFor getLookingFor() {
        if(lookingFor == null){
            lookingFor = new MustacheLookingFor();
            lookingFor.init(mContext);
        }
        return lookingFor;
    }

    /**
     * net worth
     */
    private MustacheNetWorth netWorth;

    public MustacheNetWorth getNetWorth() {
        if(netWorth == null){
            netWorth = new MustacheNetWorth();
            netWorth.init(mContext);
        }
        return netWorth;
    }

    /**
     * have pets
     */
    private MustacheHavePets havePets;

    public MustacheHavePets getHavePets() {
        if(havePets == null){
            havePets = new MustacheHavePets();
            havePets.init(mContext);
        }
        return havePets;
    }

    /**
     * occupation
     */
    private MustacheOccupation occupation;

    public MustacheOccupation getOccupation() {
        if(occupation == null){
            occupation = new MustacheOccupation();
            occupation.init(mContext);
        }
        return occupation;
    }

    /**
     * online or offline
     */
    private MustacheOnOffline onOffline;

    public MustacheOnOffline getOnOffline() {
        if(onOffline == null){
            onOffline = new MustacheOnOffline();
            onOffline.init(mContext);
        }
        return onOffline;
    }

    /**
     * personality
     */
    private MustachePersonality personality;

    public MustachePersonality getPersonality() {
        if(personality == null){
            personality = new MustachePersonality();
            personality.init(mContext);
        }
        return personality;
    }

    /**
     * political
     */
    private MustachePolitical political;

    public MustachePolitical getPolitical() {
        if(political == null){
            political = new MustachePolitical();
            political.init(mContext);
        }
        return political;
    }

    /**
     * relationship status
     */
    private MustacheRelationshipStatus relationshipStatus;

    public MustacheRelationshipStatus getRelationshipStatus() {
        if(relationshipStatus == null){
            relationshipStatus = new MustacheRelationshipStatus();
            relationshipStatus.init(mContext);
        }
        return relationshipStatus;
    }

    /**
     * religion
     */
    private MustacheReligion religion;

    public MustacheReligion getReligion() {
        if(religion == null){
            religion = new MustacheReligion();
            religion.init(mContext);
        }
        return religion;
    }

    /**
     * 吸烟习惯
     */
    private MustacheSmoking smoking;

    public MustacheSmoking getSmoking() {
        if(smoking == null){
            smoking = new MustacheSmoking();
            smoking.init(mContext);
        }
        return smoking;
    }

    /**
     * 吸烟习惯
     */
    private MustacheFilterSmoking filterSmoking;

    /**
     * One-time setFilterNormalKey(false), matching the other filter sets; the plain smoking getter
     * above sets no flag.
     */
    public MustacheFilterSmoking getFilterSmoking() {
        if(filterSmoking == null){
            filterSmoking = new MustacheFilterSmoking();
            filterSmoking.init(mContext);
            filterSmoking.setFilterNormalKey(false);
        }
        return filterSmoking;
    }

    /**
     * 是否想要小孩
     */
    private MustacheWantChildren wantChildren;

    public MustacheWantChildren getWantChildren() {
        if(wantChildren == null){
            wantChildren = new MustacheWantChildren();
            wantChildren.init(mContext);
        }
        return wantChildren;
    }

    /**
     * 体重
     */
    private MustacheWeight weight;

    public MustacheWeight getWeight() {
        if(weight == null){
            weight = new MustacheWeight();
            weight.init(mContext);
        }
        return weight;
    }

    /**
     * 排序
     */
    private MustacheSortby sortby;

    public MustacheSortby getSortby() {
        if(sortby == null){
            sortby = new MustacheSortby();
            sortby.init(mContext);
        }
        return sortby;
    }

    /**
     * wink notification
     */
    private MustacheWink wink;

    public MustacheWink getWink() {
        if(wink == null){
            wink = new MustacheWink();
            wink.init(mContext);
        }
        return wink;
    }

    /**
     * wink special notification
     */
    private MustacheWinkSpecial winkSpecial;

    public MustacheWinkSpecial getWinkSpecial() {
        if(winkSpecial == null){
            winkSpecial = new MustacheWinkSpecial();
            winkSpecial.init(mContext);
        }
        return winkSpecial;
    }

    /**
     * 最后在线
     */
    private MustacheLastOnline lastOnline;

    public MustacheLastOnline getLastOnline() {
        if(lastOnline == null){
            lastOnline = new MustacheLastOnline();
            lastOnline.init(mContext);
        }
        return lastOnline;
    }

    /**
     * The constants are message keys kept as strings so they can be compared directly with key
     * strings through equals; the class adds nothing else to MustacheBase.
     */
    @BindMustacheByName(dataPath = "wink_special.mustache")
    public class MustacheWinkSpecial extends MustacheBase {
        public static final String WINK_MSG_FOR_PHOTO_VERIFY = "105";
        public static final String WINK_MSG_FOR_QUESTION = "108";
        public static final String WINK_MSG_FOR_INCOME_VERIFY = "109";
    }

    @BindMustacheByName(dataPath = "wink.mustache")
    public class MustacheWink extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "weight.mustache")
    public class MustacheWeight extends MustacheBase {
    }

    /**
     * Each test uses String.valueOf(n).equals(selectKey), so it matches only that exact text. A
     * null key gives false, and a text such as "3" or " 2" matches none of the tests.
     */
    @BindMustacheByName(dataPath = "want_children.mustache")
    public class MustacheWantChildren extends MustacheBase {
        /**
         * 当前想要小孩的状态是否是 "{0},not_sure at the moment"
         */
        public boolean isUndecided(String selectKey) {
            return String.valueOf(1).equals(selectKey);
        }

        /**
         * 当前想要小孩的状态是否是 "{0}"
         */
        public boolean isYes(String selectKey) {
            return String.valueOf(2).equals(selectKey);
        }

        /**
         * 当前想要小孩的状态是否是 "{0},Don't want childen"
         */
        public boolean isNo(String selectKey) {
            return String.valueOf(4).equals(selectKey);
        }

        /**
         * 当前想要小孩的状态是否是 "{0},No but partner has"
         */
        public boolean isNoButParerHave(String selectKey) {
            // The key for this state is "16", while the blank state below uses "8". The keys are
            // not in order of the methods, so each method must be read for its own value.
            return String.valueOf(16).equals(selectKey);
        }
        /**
         * 当前想要小孩的状态是否是 Blank
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(8).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "smoking_filter.mustache")
    public class MustacheFilterSmoking extends MustacheBase {
    }

    /**
     * As in MustacheWantChildren, each check is exact string equality. For example
     * isDontSmoke("1") is true, while isDontSmoke("01") and isDontSmoke(null) are both false.
     */
    @BindMustacheByName(dataPath = "smoking.mustache")
    public class MustacheSmoking extends MustacheBase {
        /**
         * 当前抽烟的状态是否是 "{0}"
         */
        public boolean isTryToQuit(String selectKey) {
            return String.valueOf(16).equals(selectKey);
        }

        /**
         * 当前抽烟的状态是否是 "{0}"
         */
        public boolean isDontSmoke(String selectKey) {
            return String.valueOf(1).equals(selectKey);
        }

        /**
         * 当前抽烟的状态是否是 "{0}"
         */
        public boolean isSmokeSocially(String selectKey) {
            return String.valueOf(2).equals(selectKey);
        }

        /**
         * 当前抽烟的状态是否是 "{0}"
         */
        public boolean isSmokeRegularly(String selectKey) {
            return String.valueOf(4).equals(selectKey);
        }

        /**
         * 当前抽烟的状态是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            // Blank is "64" here; other option sets use "0", "8", "32" and other values for blank,
            // so a blank check must go through the matching class.
            return String.valueOf(64).equals(selectKey);
        }
    }

    /**
     * isOther matches "512" and isBlank matches "16384". Any other key, including null, gives
     * false from both methods.
     */
    @BindMustacheByName(dataPath = "religion.mustache")
    public class MustacheReligion extends MustacheBase {
        /**
         * 当前宗教信仰的状态是否是 "{0}"
         */
        public boolean isOther(String selectKey) {
            return String.valueOf(512).equals(selectKey);
        }

        /**
         * 当前宗教信仰的状态是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(16384).equals(selectKey);
        }
    }

    /**
     * Only a blank check is added here; the key "64" is compared as text.
     */
    @BindMustacheByName(dataPath = "relationship_status.mustache")
    public class MustacheRelationshipStatus extends MustacheBase {
        /**
         * 当前relationship status 是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(64).equals(selectKey);
        }
    }

    /**
     * Blank is "0" here, not one of the larger keys. isBlank("0") is true and isOther("0") is
     * false.
     */
    @BindMustacheByName(dataPath = "political.mustache")
    public class MustachePolitical extends MustacheBase {
        /**
         * 当前政治倾向的状态是否是 "{0}"
         */
        public boolean isOther(String selectKey) {
            return String.valueOf(32).equals(selectKey);
        }

        /**
         * 当前政治倾向的状态是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(0).equals(selectKey);
        }
    }

    /**
     * Blank is "0"; any non-zero key, or null, gives false.
     */
    @BindMustacheByName(dataPath = "personality.mustache")
    public class MustachePersonality extends MustacheBase {
        /**
         * 当前个性的状态是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(0).equals(selectKey);
        }
    }

    /**
     * Online and offline are the keys "1" and "2". Callers compare them with key strings through
     * equals.
     */
    @BindMustacheByName(dataPath = "on_offline.mustache")
    public class MustacheOnOffline extends MustacheBase {
        public static final String ONLINE = "1";
        public static final String OFFLINE = "2";
    }

    /**
     * All checks compare exact key text. For example isStudent("4") is true, but a text such as
     * "1028" does not match isRetired or isStudent, since no part of a value is tested.
     */
    @BindMustacheByName(dataPath = "occupation.mustache")
    public class MustacheOccupation extends MustacheBase {
        /**
         * 当前工作的状态是否是 "{0}"
         */
        public boolean isOther(String selectKey) {
            return String.valueOf(16384).equals(selectKey);
        }

        /**
         * 当前工作的状态是否是 "{0}"
         */
        public boolean isStudent(String selectKey) {
            return String.valueOf(4).equals(selectKey);
        }

        /**
         * These unannotated checks follow the same exact-string rule as the documented ones above.
         */
        public boolean isModel(String selectKey) {
            return String.valueOf(8388608).equals(selectKey);
        }

        public boolean isRetired(String selectKey) {
            return String.valueOf(1024).equals(selectKey);
        }

        public boolean isSelfEmployed(String selectKey) {
            return String.valueOf(65536).equals(selectKey);
        }

        public boolean isTeacher(String selectKey) {
            return String.valueOf(32).equals(selectKey);
        }

        public boolean isBlank(String selectKey) {
            return String.valueOf(1048576).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "net_worth.mustache")
    public class MustacheNetWorth extends MustacheBase {
        /**
         * net worth是否是 " Prefer not to disclose"
         */
        public boolean isPreferNotToDisclose(String selectKey) {
            // The early return gives the same answer equals would give for null or empty text, so
            // the result is false either way.
            if (TextUtils.isEmpty(selectKey)) {
                return false;
            }

            return String.valueOf(1).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "looking_for.mustache")
    public class MustacheLookingFor extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "moments_filter_sort_by.mustache")
    public class MustacheMomentsFilterSortBy extends MustacheBase {
        /**
         * The key callers use as the preselected sort entry, compared as a string.
         */
        public static final String DEFAULT_SELECTED = "0";
    }

    /**
     * Reads the same match_gender.mustache file as MustacheMatchGender, but is a separate class
     * and is cached in separate fields.
     */
    @BindMustacheByName(dataPath = "match_gender.mustache")
    public class MustacheFilterGender extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "match_gender.mustache")
    public class MustacheMatchGender extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "gender.mustache")
    public class MustacheGender extends MustacheBase {
        /**
         * Integer codes held apart from the key lists below. ANY is a sentinel far below the other
         * values, so it cannot collide with FEMALE or MALE.
         */
        public static final int FEMALE = 1;
        public static final int MALE = 2;
        public static final int ANY = -10000;

        /**
         * Public and mutable. Both start from the constants above, so a male is paired with FEMALE
         * and a female with MALE unless a caller reassigns them.
         */
        public int matchGenderForMaleFromFB = FEMALE; //为男性需要配对的性别(Female) from fb
        public int matchGenderForFemaleFromFB = MALE;//为女性需要匹配的性别（Male） from fb

        /**
         * Comma-separated key lists read by isMale, isFemale and isCouple on every call.
         * Reassigning one of these public fields changes the answers at once.
         */
        public String keysOfMale = "2,8,32,128";
        public String keysOfFemale = "1,4,256,512";
        public String keysOfCouple = "16,64";

        /**
         * 是否是男性
         */
        public boolean isMale(String key) {
            // Wrapping both the list and the key in commas makes only whole keys match. For key
            // "2", ",2," is found in ",2,8,32,128,", but key "12" builds ",12," and is not found,
            // even though "128" contains "12". A null key builds ",null," and gives false.
            return ("," + keysOfMale + ",").contains("," + key + ",");
        }

        /**
         * 是否是女性
         */
        public boolean isFemale(String key) {
            return ("," + keysOfFemale + ",").contains("," + key + ",");
        }

        /**
         * 是否是情侣
         */
        public boolean isCouple(String key) {
            return ("," + keysOfCouple + ",").contains("," + key + ",");
        }

        /**
         * Runs only when the gender_need_abbr resource is true and the text is not empty. Matching
         * is case-sensitive and the first branch that matches wins. "Woman" contains neither "Man"
         * nor "Men" and becomes "W". A text holding both "Man" and "Woman" becomes "M", and text
         * matching no branch is returned unchanged.
         */
        private String handleResult(String result){
            //性别的选项可能需要在有的界面显示缩写（显示为m或者w，由资源gender_need_abbr控制）
            if(ViewUtils.getBoolean(R.bool.gender_need_abbr) && !TextUtils.isEmpty(result)){
                if(result.contains("Man") || result.contains("Men") || result.contains("Male")){
                    result = "M";
                }
                else if(result.contains("Woman") || result.contains("Women")){
                    result = "W";
                }
                else if(result.contains("Couple")){
                    result = "C";
                }
                else if(result.contains("Female")){
                    result = "F";
                }
            }

            return result;
        }

        /**
         * Returns the base text without abbreviation, for callers that need the full label even
         * when the resource turns abbreviation on.
         */
        public String getSourceData(String key, String defValue) {
            return super.getData(key, defValue);
        }

        /**
         * Every call through this override goes through handleResult, so callers of getData get
         * "M", "W", "C" or "F" whenever abbreviation applies, whatever text the base lookup
         * returned.
         */
        @Override
        public String getData(String key, String defValue) {

            return handleResult(super.getData(key, defValue));
        }
    }

    /**
     * languagesUnit is read from resources once, when the object is built. The unit text therefore
     * stays as it was then until a new instance is built, for example after setNull.
     */
    @BindMustacheByName(dataPath = "language.mustache")
    public class MustacheLanguage extends MustacheBase {
        /**
         * 语言结尾词
         */
        private String languagesUnit = App.getInstance().getApplicationContext().getResources().getString(R.string.label_languages);

        /**
         * 当前语言是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(0).equals(selectKey);
        }

        /**
         * When the base text splits on spec into more than one part, the names are replaced by a
         * count. With spec "," the text "English,French" splits into 2 parts and becomes "2 "
         * followed by languagesUnit. split treats spec as a regular expression, so characters such
         * as "." or "|" in spec act as pattern symbols.
         */
        @Override
        public String getMustacheData(Long keys, String spec, String defaultValue) {

            String result = super.getMustacheData(keys, spec, defaultValue);

            if(!TextUtils.isEmpty(result) && result.split(spec).length > 1){
                result = result.split(spec).length + " " + languagesUnit;
            }

            return result;
        }

        /**
         * Goes straight to the base method, so callers get every language name instead of the
         * count summary.
         */
        public String getMustacheDataStrAll(Long keys, String spec, String defaultValue) {
            return super.getMustacheData(keys, spec, defaultValue);
        }

        /**
         * A null key returns defaultValue without lookup; otherwise newlines are stripped and each
         * delimiter is replaced by a comma.
         */
        public String getAllMustacheDataSingleLine(Long key, String delimiter, String defaultValue) {
            // Calls super.getMustacheData, not the override above, so the count summary is skipped
            // and every name stays in the text. For example, with delimiter ";" the text
            // "English;French" becomes "English,French".
            if (key == null) {
                return defaultValue;
            } else {
                String str = super.getMustacheData(key, delimiter, defaultValue);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "").replace("" + delimiter, ",");
                    if (str.endsWith(",")) {
                        str = str.substring(0, str.length() - 2);
                    }
                }
                return str;
            }
        }
    }

    @BindMustacheByName(dataPath = "my_role.mustache")
    public class MustacheMyRole extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "filter_income.mustache")
    public class MustacheFilterIncome extends MustacheBase {
    }

    /**
     * Income keys as strings. The numbers are not in range order; for example "-4" is the lowest
     * band and "14" and "15" fall between "3" and "4" by name.
     */
    @BindMustacheByName(dataPath = "income.mustache")
    public class MustacheIncome extends MustacheBase {
        public static final String INCOME_AN_HEIR_TO_A_LARGE_FORTUNE = "12";//富二代
        public static final String INCOME_NET_ASSETS_ARE_1_MILLION = "13";//净资产正100万
        public static final String INCOME_PREFER_NOT_TO_DISCLOSE = "11";
        public static final String INCOME_LESS_THAN_200000 = "-4";
        public static final String INCOME_250000_200000 = "2";
        public static final String INCOME_250000_350000 = "3";
        public static final String INCOME_500000_750000 = "4";
        public static final String INCOME_1MILLION_5MILLION = "5";
        public static final String INCOME_5MILLION_10MILLION = "6";
        public static final String INCOME_10MILLION_50MILLION = "7";
        public static final String INCOME_50MILLION_100MILLION = "8";
        public static final String INCOME_OVER_100MILLION = "9";
        public static final String INCOME_350000_500000 = "14";
        public static final String INCOME_750000_1MILLION = "15";

        /**
         * 当前income的状态是否是 "{0}"
         */
        public boolean isAverage(String selectKey) {
            // The empty check returns false early; equals would give false for empty or null text
            // anyway, so the result does not change.
            return !TextUtils.isEmpty(selectKey) && String.valueOf(10).equals(selectKey);
        }

        /**
         * 当前income的状态是否是 "{0}"
         */
        public boolean isNotToDisclose(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(11).equals(selectKey);
        }

        /**
         * 当前income的状态是否是 "{0}"
         */
        public boolean isAnHeir(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(12).equals(selectKey);
        }

        /**
         * 当前income的状态是否是 "{0}"
         */
        public boolean isNetAssests(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(13).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "height_filter.mustache")
    public class MustacheHeightFilter extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "height.mustache")
    public class MustacheHeight extends MustacheBase {
        /**
         * 当前身高类型是否是 Blank
         */
        public boolean isBlank(String selectKey) {
            // Two keys count as blank here, "0" and "-47". Either one makes this method return
            // true.
            return String.valueOf(0).equals(selectKey) || String.valueOf(-47).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "have_pets.mustache")
    public class MustacheHavePets extends MustacheBase {
        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isNo(String selectKey) {
            // Each test returns false for empty or null keys before comparing. isBlank below does
            // not check for empty text first, but equals still gives false for null.
            return !TextUtils.isEmpty(selectKey) && String.valueOf(1).equals(selectKey);
        }

        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isNoButWant(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(4).equals(selectKey);
        }

        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isNoAndDontWant(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(8).equals(selectKey);
        }

        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isNoAllergic(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(16).equals(selectKey);
        }

        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isHaveOne(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(32).equals(selectKey);
        }

        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isHaveFew(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(64).equals(selectKey);
        }

        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isYesWantMore(String selectKey) {
            return !TextUtils.isEmpty(selectKey) && String.valueOf(128).equals(selectKey);
        }

        /**
         * 当前havepets的状态是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(256).equals(selectKey);
        }
    }

    /**
     * Exact-text checks. For example isHaveOne("512") is true, and the blank key is "64".
     */
    @BindMustacheByName(dataPath = "have_children.mustache")
    public class MustacheHaveChildren extends MustacheBase {
        /**
         * 当前havechildren是否 no.
         */
        public boolean isNo(String selectKey) {
            return String.valueOf(1).equals(selectKey);
        }

        /**
         * The key "1024" is the largest of this set; it is compared as text like the others.
         */
        public boolean isNoButPartenerHave(String selectKey) {
            return String.valueOf(1024).equals(selectKey);
        }

        /**
         * 当前havechildren是否 one child.
         */
        public boolean isHaveOne(String selectKey) {
            return String.valueOf(512).equals(selectKey);
        }

        /**
         * 当前havechildren是否 adult.
         */
        public boolean isHaveAdult(String selectKey) {
            return String.valueOf(128).equals(selectKey);
        }

        /**
         * 当前havechildren是否 want more.
         */
        public boolean isWantMore(String selectKey) {
            return String.valueOf(256).equals(selectKey);
        }

        /**
         * 当前havechildren是否 some live at home.
         */
        public boolean isYesLiveAtHome(String selectKey) {
            return String.valueOf(2).equals(selectKey);
        }

        /**
         * 当前havechildren是否 some live away from home.
         */
        public boolean isYesLiveAwayHome(String selectKey) {
            return String.valueOf(8).equals(selectKey);
        }

        /**
         * 当前havechildren是否 some live at home sometimes.
         */
        public boolean isYesLiveAtHomeSomeTimes(String selectKey) {
            return String.valueOf(4).equals(selectKey);
        }

        /**
         * 当前havechildren是否 Blank.
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(64).equals(selectKey);
        }
    }

    /**
     * isOther matches "256" and isBlank matches "4096".
     */
    @BindMustacheByName(dataPath = "hair_color.mustache")
    public class MustacheHairColor extends MustacheBase {
        /**
         * 当前haircolor是否 Other.
         */
        public boolean isOther(String selectKey) {
            return String.valueOf(256).equals(selectKey);
        }

        /**
         * 当前haircolor是否 Blank.
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(4096).equals(selectKey);
        }
    }

    /**
     * isOther matches "128" and isBlank matches "64"; any other text gives false from both.
     */
    @BindMustacheByName(dataPath = "eye_color.mustache")
    public class MustacheEyeColor extends MustacheBase {
        /**
         * 当前eyecolor是否 Other.
         */
        public boolean isOther(String selectKey) {
            return String.valueOf(128).equals(selectKey);
        }

        /**
         * 当前eyecolor是否 Blank.
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(64).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "transgender.mustache")
    public class MustacheTransgender extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "ethnicity_filter.mustache")
    public class MustacheFilterEthnicity extends MustacheBase {

    }

    @BindMustacheByName(dataPath = "ethnicity.mustache")
    public class MustacheEthnicity extends MustacheBase {
        private static final String KEY_ETHNICITY_CARIBBEAN = "4096";
        private static final String KEY_ETHNICITY_EAST_INDIAN = "2048";
        private static final String KEY_ETHNICITY_OTHER = "32";

        /**
         * Two keys take their labels from string resources instead of the data file; every other
         * key falls through to the base lookup. selected is the inherited current key and is
         * dereferenced directly, so it must not be null when this runs.
         */
        @Override
        public String getData() {
            if(selected.equals(KEY_ETHNICITY_CARIBBEAN)){
                //Caribbean
                return ViewUtils.getString(R.string.label_ethnicity_Caribbean);
            }
            else if(selected.equals(KEY_ETHNICITY_EAST_INDIAN)){
                //East Indian
                return ViewUtils.getString(R.string.label_ethnicity_EastIndian);
            }

            return super.getData();
        }

        /**
         * Same two resource labels as getData(), but for a key passed in by the caller. selectedId
         * is dereferenced directly, so it must be non-null.
         */
        @Override
        public String getData(String selectedId) {
            if(selectedId.equals(KEY_ETHNICITY_CARIBBEAN)){
                //Caribbean
                return ViewUtils.getString(R.string.label_ethnicity_Caribbean);
            }
            else if(selectedId.equals(KEY_ETHNICITY_EAST_INDIAN)){
                //East Indian
                return ViewUtils.getString(R.string.label_ethnicity_EastIndian);
            }

            return super.getData(selectedId);
        }

        /**
         * 当前ethinicity是否 Other.
         */
        public boolean isOther(String selectKey) {
            return String.valueOf(32).equals(selectKey);
        }

        /**
         * 当前ethinicity是否 BLANK.
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(64).equals(selectKey);
        }
    }

    /**
     * isOther matches "64" and isBlank matches "128".
     */
    @BindMustacheByName(dataPath = "education.mustache")
    public class MustacheEducation extends MustacheBase {
        /**
         * 当前education是否 other.
         */
        public boolean isOther(String selectKey) {
            return String.valueOf(64).equals(selectKey);
        }

        /**
         * 当前education是否 BLANK.
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(128).equals(selectKey);
        }
    }

    /**
     * Same key layout as MustacheSmoking except blank, which is "8" here rather than "64".
     */
    @BindMustacheByName(dataPath = "drinking.mustache")
    public class MustacheDrinking extends MustacheBase {
        /**
         * 当前饮酒的状态是否是 "{0}"
         */
        public boolean isTryToQuit(String selectKey) {
            return String.valueOf(16).equals(selectKey);
        }

        /**
         * 当前饮酒的状态是否是 "{0}"
         */
        public boolean isDontDrink(String selectKey) {
            return String.valueOf(1).equals(selectKey);
        }

        /**
         * 当前饮酒的状态是否是 "{0}"
         */
        public boolean isDrinkSocially(String selectKey) {
            return String.valueOf(2).equals(selectKey);
        }

        /**
         * 当前饮酒的状态是否是 "{0}"
         */
        public boolean isDrinkRegularly(String selectKey) {
            return String.valueOf(4).equals(selectKey);
        }

        /**
         * 当前饮酒的状态是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(8).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "music.mustache")
    public class MustacheMusic extends MustacheBase {
        public boolean isBlank(String selectKey) {
            return String.valueOf(0).equals(selectKey);
        }

        /**
         * Unlike MustacheLanguage, this override splits on a literal "," whatever spec is passed.
         * With spec ";", the text "Rock;Jazz" stays as it is, while "Rock,Jazz" becomes "2 Music
         * type".
         */
        @Override
        public String getMustacheData(Long keys, String spec, String defaultValue) {

            String result = super.getMustacheData(keys, spec, defaultValue);
            if(!TextUtils.isEmpty(result) && result.split(",").length > 1){
                result = result.split(",").length + " Music type";
            }

            return result;
        }

        /**
         * Calls the base method directly, so callers get the full list of names instead of the
         * count.
         */
        public String getMustacheDataStrAll(Long keys, String spec, String defaultValue) {
            return super.getMustacheData(keys, spec, defaultValue);
        }

        /**
         * Uses super.getMustacheData, so the "Music type" count is never applied. A null key
         * returns defaultValue without any lookup.
         */
        public String getAllMustacheDataSingleLine(Long key, String delimiter, String defaultValue) {
            if (key == null) {
                return defaultValue;
            } else {
                String str = super.getMustacheData(key, delimiter, defaultValue);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "").replace("" + delimiter, ",");
                    if (str.endsWith(",")) {
                        str = str.substring(0, str.length() - 2);
                    }
                }
                return str;
            }
        }
    }

    /**
     * Extends MustacheDistance but carries its own annotation with the filter data file. It
     * repeats the any-distance and gold-key overrides, with the same values as the parent.
     */
    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilterWithoutAnyDistance extends MustacheDistance {

        public static final String ANY_DISTANCE = "-1";
        @Override
        public boolean isAnyDistance(String selectedKey) {
            return !TextUtils.isEmpty(selectedKey) && ANY_DISTANCE.equals(selectedKey);
        }

        /**
         * Builds a new list on each call, so callers may change it without affecting later
         * results; it holds "-7" and "-10".
         */
        @Override
        public List<String> milesGoldKeys() {
            List<String> goldKeys = new ArrayList<>();
            goldKeys.add("-7");
            goldKeys.add("-10");
            return goldKeys;
        }

        /**
         * Removes the first entry whose key is "-1" from the list returned by super; the list is
         * not copied here first. The break right after remove is needed, because continuing a
         * for-each loop after removing from an ArrayList-style list throws
         * ConcurrentModificationException on the next step.
         */
        @Override
        public List<Map.Entry<String, String>> getCacheDataList() {
            List<Map.Entry<String, String>> cacheDataList = super.getCacheDataList();

            for(Map.Entry<String, String> data : cacheDataList) {
                if(ANY_DISTANCE.equals(data.getKey())) {
                    cacheDataList.remove(data);
                    break;
                }
            }

            return cacheDataList;
        }
    }

    /**
     * Keeps the "-1" any-distance entry in its list, unlike
     * MustacheDistanceFilterWithoutAnyDistance, which reads the same data file.
     */
    @BindMustacheByName(dataPath = "distance_filter.mustache")
    public class MustacheDistanceFilter extends MustacheDistance {
        /**
         * Named distance keys kept as strings for comparison with selected keys.
         */
        public static final String KEY_DISTANCE_100MILES = "-2";
        public static final String KEY_DISTANCE_200MILES = "-8";
        public static final String KEY_DISTANCE_120MILES = "-11";
        // 1000 miles
        public static final String KEY_DISTANCE_1000MILES = "-4";

        /**
         * Declares its own ANY_DISTANCE. The value is the same as in MustacheDistance, so the
         * inherited and redeclared names compare equal.
         */
        public static final String ANY_DISTANCE = "-1";
        @Override
        public boolean isAnyDistance(String selectedKey) {
            return !TextUtils.isEmpty(selectedKey) && ANY_DISTANCE.equals(selectedKey);
        }

        @Override
        public List<String> milesGoldKeys() {
            List<String> goldKeys = new ArrayList<>();
            goldKeys.add("-7");
            goldKeys.add("-10");
            return goldKeys;
        }
    }

    /**
     * Base for both distance filter classes. isAnyDistance returns false for null or empty keys
     * before comparing with "-1".
     */
    @BindMustacheByName(dataPath = "distance.mustache")
    public class MustacheDistance extends MustacheBase {

        public static final String ANY_DISTANCE = "-1";

        public boolean isAnyDistance(String selectedKey) {
            return !TextUtils.isEmpty(selectedKey) && ANY_DISTANCE.equals(selectedKey);
        }

        /**
         * Returns a fresh two-entry list on every call; the subclasses return the same keys.
         */
        public List<String> milesGoldKeys() {
            List<String> goldKeys = new ArrayList<>();
            goldKeys.add("-7");
            goldKeys.add("-10");
            return goldKeys;
        }
    }

    @BindMustacheByName(dataPath = "disability_filter.mustache")
    public class MustacheFilterDisability extends MustacheBase {
        /**
         * Because this override is protected and fixes the default, any path that reaches this
         * class's getMustacheData gets "Other" as the fallback text.
         */
        @Override
        protected String getMustacheData(Long keys, String spec, String defaultValue) {
            // The caller's defaultValue is ignored and "Other" is always passed as the default
            // text to the base lookup.
            return super.getMustacheData(keys, spec, "Other");
        }

        /**
         * Calls super.getMustacheData directly, so the caller's defaultValue reaches the base
         * lookup here instead of the fixed "Other". A null key returns defaultValue.
         */
        public String getAllMustacheDataSingleLine(Long key, String delimiter, String defaultValue) {
            if (key == null) {
                return defaultValue;
            } else {
                String str = super.getMustacheData(key, delimiter, defaultValue);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "").replace("" + delimiter, ",");
                    if (str.endsWith(",")) {
                        str = str.substring(0, str.length() - 2);
                    }
                }
                return str;
            }
        }
    }

    /**
     * "0" is disable and "1" is delete; isDelete returns false for null or empty text before
     * comparing.
     */
    @BindMustacheByName(dataPath = "disable_account.mustache")
    public class MustacheDisableAccount extends MustacheBase {
        public static final String KEY_DISABLE = "0";
        public static final String KEY_DELETE = "1";

        public boolean isDelete(String selectedKey) {
            return !TextUtils.isEmpty(selectedKey) && selectedKey.equals(KEY_DELETE);
        }
    }

    @BindMustacheByName(dataPath = "disability.mustache")
    public class MustacheDisability extends MustacheBase {

        /**
         * A key constant kept as a string; no method of this class reads it.
         */
        public static final String DISABILITY = "1003";

        /**
         * Chooses the text by how many keys make up the value. More than one key gives a count and
         * the STDs string; exactly one gives the first line of the base text; none gives an empty
         * string. defaultValue only matters through the single-key base lookup.
         */
        @Override
        public String getMustacheData(Long keys, String spec, String defaultValue) {
            String result = "";
            // String.valueOf turns a null keys into "null", so the key lookup receives that text
            // rather than failing here.
            String matchedKeys = getKeysByTotal(String.valueOf(keys), MustacheManager.MUTI_KEY_TYPE_SUM);
            int total = 0;
            if(TextUtils.isEmpty(matchedKeys)){
                total = 0;
            } else{
                // Counts entries by splitting on commas. A result of "4,16" gives total 2, and the
                // text becomes "2 " followed by the STDs string.
                total = matchedKeys.split(",").length;
            }

            if (total > 1) {
                result = total + " " + App.getInstance().getResources().getString(R.string.STDs);
            } else if (total == 1) {
                String des = super.getMustacheData(keys, spec, defaultValue);
                if(!TextUtils.isEmpty(des)){
                    // Keeps only the text before the first newline. For "Label\nDetail" the result
                    // is "Label"; text without a newline is used whole.
                    int i = des.indexOf("\n");
                    if(i > -1){
                        result = des.substring(0, i);
                    } else{
                        result = des;
                    }
                }
            }

            return result;
        }

        /**
         * A null keys returns defaultValue itself as the fallback text; otherwise newlines are
         * removed and each "spec " separator starts a new line.
         */
        public String getMustacheDataAll(Long keys, String spec, String defaultValue) {
            if (keys == null) {
                return defaultValue;
            }
            // Example with spec ",": the base text "A, B" becomes "A\nB", because each comma
            // followed by a space turns into a line break once the old newlines are removed.
            String result = super.getMustacheData(keys, spec, defaultValue);
            if (!TextUtils.isEmpty(result)) {
                result = result.replace("\n", "").replace(spec + " ", "\n");
            }
            return result;
        }

        public String getAllMustacheDataSingleLine(Long key, String delimiter, String defaultValue) {
            if (key == null) {
                return defaultValue;
            } else {
                // Uses the base lookup, not this class's count-based override, so every matched
                // name is listed and the delimiters become commas.
                String str = super.getMustacheData(key, delimiter, defaultValue);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "").replace("" + delimiter, ",");
                    if (str.endsWith(",")) {
                        str = str.substring(0, str.length() - 2);
                    }
                }
                return str;
            }
        }

        /**
         * A null keys, or an empty abbreviated result, both fall back to defaultValue, so the
         * caller always gets defaultValue rather than empty text.
         */
        public String getMustacheDataAllAbbr(Long keys, String spec, String defaultValue) {
            if (keys == null) {
                return defaultValue;
            }
            // Newlines in the abbreviated text become spaces, so a multi-line label comes back as
            // one line.
            String result = getMustacheDataAbbr(keys, spec, defaultValue);
            if (!TextUtils.isEmpty(result)) {
                result = result.replace("\n", " ");
            }
            if (TextUtils.isEmpty(result)) {
                result = defaultValue;
            }
            return result;
        }

        /**
         * A key found directly in mCacheDataMap returns that label up to its first newline.
         * Otherwise every cached key contained in keys adds its first line, trimmed and followed
         * by spec and a space.
         */
        @Override
        protected String getMustacheDataAbbr(Long keys, String spec, String defaultValue) {
            String result = "";
            String key = String.valueOf(keys);
            if (mCacheDataMap.containsKey(key)) {
                // All three branches take the same first-line cut, so the keys 16 and 32768 give
                // the same kind of text as any other exact key.
                if (keys == 16) {
                    String label = mCacheDataMap.get(key);
                    return label.indexOf("\n") != -1 ? label.substring(0, label.indexOf("\n")): label;
                } else if (keys == 32768) {
                    String label = mCacheDataMap.get(key);
                    return label.indexOf("\n") != -1 ? label.substring(0, label.indexOf("\n")): label;
                } else {
                    String label = mCacheDataMap.get(key);
                    return label.indexOf("\n") != -1 ? label.substring(0, label.indexOf("\n")): label;
                }
            } else {
                for(String k : mCacheDataMap.keySet()) {
                    // Blank keys are skipped because Long.parseLong would throw on them. Every
                    // other cached key must be numeric, or parseLong throws NumberFormatException.
                    if(TextUtils.isEmpty(k.trim())) continue;

                    long longValue = Long.parseLong(k);
                    // isContains decides which cached keys belong to the combined value. Only
                    // those labels are added, in the order the key set is iterated.
                    if(isContains(keys, longValue)){
                        String label = mCacheDataMap.get(k);
                        if(label.indexOf("\n") != -1){
                            label = mCacheDataMap.get(k).substring(0, mCacheDataMap.get(k).indexOf("\n"));
                        } else{
                            label = mCacheDataMap.get(k);
                        }

                        if(!TextUtils.isEmpty(label)){
                            label = label.trim() + spec + " ";
                            result += label;
                        }
                    }
                }

                if(!TextUtils.isEmpty(result)){
                    // Removes the last two characters, which equal the trailing separator when
                    // spec is a single character. For example, "A, B, " becomes "A, B".
                    if(result.endsWith(spec + " ")) {
                        result = result.substring(0, result.length()-1 -1);
                    }

                    return result;
                }

                // No cached key matched, so defaultValue is returned as the fallback.
                return defaultValue;
            }
        }
    }

    @BindMustacheByName(dataPath = "sortby.mustache")
    public class MustacheSortby extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "astrological_sign.mustache")
    public class MustacheAstrologicalSign extends MustacheBase {
        /**
         * 当前星座是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            // Blank is "1" here, not "0".
            return String.valueOf(1).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "my_hobbies.mustache")
    public class MustacheMyHobbies extends MustacheBase {
        /**
         * 当前我的爱好是否是 "{0}"
         */
        public boolean isOther(String selectKey) {
            // The text "16777216" is the decimal form of 0x1000000, so isOther(String) and
            // isOther(int) agree, and getOtherKey returns a key that isOther(String) accepts.
            return String.valueOf(16777216).equals(selectKey);
        }

        /**
         * 当前我的爱好是否是 "{0}"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(0).equals(selectKey);
        }

        /**
         * Replaces the list with its entry count and a trailing space when the text splits on spec
         * into more than one part. With spec ",", "Golf,Chess" becomes "2 ". As with
         * MustacheLanguage, spec is read as a regular expression.
         */
        @Override
        public String getMustacheData(Long keys, String spec, String defaultValue) {

            String result = super.getMustacheData(keys, spec, defaultValue);
            if(!TextUtils.isEmpty(result) && result.split(spec).length > 1){
                result = result.split(spec).length + " ";
            }

            return result;
        }

        /**
         * Uses super.getMustacheData, so the count from the override above is skipped and every
         * hobby name is listed with commas.
         */
        public String getAllMustacheDataSingleLine(Long key, String delimiter, String defaultValue) {
            if (key == null) {
                return defaultValue;
            } else {
                String str = super.getMustacheData(key, delimiter, defaultValue);
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace("\n", "").replace("" + delimiter, ",");
                    if (str.endsWith(",")) {
                        str = str.substring(0, str.length() - 2);
                    }
                }
                return str;
            }
        }

        public String getOtherKey(){
            return String.valueOf(0x1000000);
        }

        public boolean isOther(int selectKey) {
            return selectKey == 0x1000000;
        }
    }

    @BindMustacheByName(dataPath = "car_brand.mustache")
    public class MustacheCarBrand extends MustacheBase {
        /**
         * 当前车品牌是否是 "{0}"
         */
        public boolean isOther(String selectKey) {
            // "1048576" is the decimal form of 0x100000, so this check, isOther(int) and
            // getOtherKey all refer to the same key.
            return String.valueOf(1048576).equals(selectKey);
        }

        /**
         * 当前车品牌是否是 "blank"
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(0).equals(selectKey);
        }

        /**
         * Returns the Other key in decimal text, "1048576", ready to be compared with selected key
         * strings.
         */
        public String getOtherKey(){
            return String.valueOf(0x100000);
        }

        public boolean isOther(int selectKey) {
            return selectKey == 0x100000;
        }
    }

    @BindMustacheByName(dataPath = "personality_filter.mustache")
    public class MustacheFilterPersonality extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "role_filter.mustache")
    public class MustacheFilterRole extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "religion_filter.mustache")
    public class MustacheFilterReligion extends MustacheBase {
    }

    @BindMustacheByName(dataPath = "body_type_filter.mustache")
    public class MustacheFilterBodyType extends MustacheBase {
    }

    /**
     * isAverage matches "2" and isBlank matches "32".
     */
    @BindMustacheByName(dataPath = "body_type.mustache")
    public class MustacheBodyType extends MustacheBase{
        /**
         * 当前身体时是否是 Average
         */
        public boolean isAverage(String selectKey) {
            return String.valueOf(2).equals(selectKey);
        }

        /**
         * 当前身体时是否是 Blank
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(32).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "last_online.mustache")
    public class MustacheLastOnline extends MustacheBase{

    }

    @BindMustacheByName(dataPath = "riding_habits.mustache")
    public class MustacheRidingHabits extends MustacheBase{

    }

    @BindMustacheByName(dataPath = "bike_moto_type_filter.mustache")
    public class MustacheFilterBikeType extends MustacheBase{
        /**
         * Public mutable int that callers read as the no-preference key; it starts at 0.
         */
        public int keyNoPreference = 0;
    }

    @BindMustacheByName(dataPath = "bike_moto_type.mustache")
    public class MustacheBikeType extends MustacheBase{

    }


    @BindMustacheByName(dataPath = "environment.mustache")
    public class MustacheEnvironment extends MustacheBase{

        public static final String ENV_MT = "1";
        public static final String ENV_MS = "2";
        public static final String ENV_PR = "3";
    }

    @BindMustacheByName(dataPath = "been_positive_for.mustache")
    public class MustacheBeenPositiveFor extends MustacheBase{
        /**
         * 是否是一年前
         */
        public boolean isExactYears(String selectKey) {
            // Empty or null input gives false; only the year keys -1, -2 and -3 give true.
            if(TextUtils.isEmpty(selectKey)){
                return false;
            }

            if(String.valueOf(-3).equals(selectKey) || String.valueOf(-2).equals(selectKey) || String.valueOf(-1).equals(selectKey)){
                return true;
            } else{
                return false;
            }
        }


        /**
         * Blank is "0". Null text gives false, since equals(null) is false.
         */
        public boolean isBlank(String selectKey) {
            return String.valueOf(0).equals(selectKey);
        }
    }

    @BindMustacheByName(dataPath = "activity_upload_type.mustache")
    public class MustacheActivityUploadType extends MustacheBase{

    }


    @BindMustacheByName(dataPath = "activity_pick_category.mustache")
    public class MustacheActivityPickCategory extends MustacheBase{

        /**
         * The key callers preselect for the pick category, kept as a string.
         */
        public static final String DEFAULT = "2";
    }

}
