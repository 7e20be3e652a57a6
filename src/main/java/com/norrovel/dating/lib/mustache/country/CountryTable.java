package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;

/** One row of the "country" table of the bundled msgeonames database; sn is the list order. */
@Table(name = "country")
public class CountryTable {
    public String id;
    public String name;
    public int sn;
}
