package com.norrovel.dating.lib.mustache.country;

import com.lidroid.xutils.db.annotation.Table;

/** One row of the "state" table of the bundled msgeonames database; parent is the country id. */
@Table(name = "state")
public class StateTable {
    public String id;
    public String parent;
    public String name;
    public int sn;
}
