/*
 * Response carrying the new scheme id, alongside the base code and message.
 */
package com.evvenix.game.model;

/**
 * 配置新增返回的模型
 */
public class DressAddModle extends DressBaseModle {

    public DressAdd data;

    public class DressAdd {
        public int scheme_id;
    }

}
