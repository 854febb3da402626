/*
 * An empty bean type that adds no fields or behavior to BaseBean.
 */
package com.evvenix.game.model;

import com.evvenix.bean.BaseBean;

public class CartonTabBean extends BaseBean {

}
