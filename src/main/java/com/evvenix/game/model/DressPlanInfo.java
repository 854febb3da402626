/*
 * Holds one scheme's outfit, one item per slot, plus a user name. The constructor always creates
 * the slot holder, so dress is non-null right after construction. Each slot inside it starts null.
 */
package com.evvenix.game.model;

import java.io.Serializable;

/**
 * 换装信息
 */
public class DressPlanInfo implements Serializable {
    public class DressInfo implements Serializable {
        public DressRoleItemBase hair;
        public DressRoleItemBase coat;
        public DressRoleItemBase pants;
        public DressRoleItemBase shoes;
        public DressRoleItemBase neck;
        public DressRoleItemBase skin;
        public DressRoleItemBase cap;
        public DressRoleItemBase face;
        public DressRoleItemBase belt;
        public DressRoleItemBase weapon;
    }

    public DressInfo dress;
    public String uname;

    public DressPlanInfo() {
        dress = new DressInfo();
    }
}
