package com.norrovel.dating.lib.mustache.listener;

/**
 * Result of CountryPickDialog. The state and city parts are "" when the picked country has no
 * states, or the picked state no cities.
 */
public interface OnRegionPickedListener {
    void onRegionPicked(String countryKey, String countryName, String stateKey, String stateName, String cityKey, String cityName);

    /**
     * The dialog was left without a pick.
     */
    void back();
}
