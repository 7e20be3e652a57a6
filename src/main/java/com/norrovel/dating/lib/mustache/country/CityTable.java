package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;

/** One row of the "city" table of the bundled msgeonames database; parent is the state id. */
@Table(name = "city")
public class CityTable {
    public String id;
    public String parent;
    public String name;
    public int sn;
}
