/*
 * A small subclass that fixes the parent decoration's second constructor argument at 0, leaving
 * only the space to be chosen.
 */
package com.norrovel.dating.browse.view;

/**
 * 网格列表的间距，没有表头：即 connection.widget.SpaceItemDecoration，offsetNum 为 0
 */
public class SpaceItemDecoration extends com.norrovel.dating.connection.widget.SpaceItemDecoration {

    public SpaceItemDecoration(int spaceHeight) {
        super(spaceHeight, 0);
    }
}
