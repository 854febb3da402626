/*
 * Two-level answer model in which data lists the groups. Each InstanceMasterModel carries its own
 * list of SubInstanceModel children, and every value is kept as a string. No field starts with a
 * list, so a data or children list that was never set is null rather than empty. Callers must
 * check for null before they iterate.
 */
package com.evvenix.game.model;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * Answer of the instance list: groups of instances, each with its sub-instances.
 */
public class InstanceModel extends BaseBean {
	private ArrayList<InstanceMasterModel> data;

	public ArrayList<InstanceMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<InstanceMasterModel> data) {
		this.data = data;
	}

	/**
	 * One instance group.
	 */
	public static class InstanceMasterModel {
		private String id;
		private String name;
		private String level;	// 进入等级
		/**
		 * The picture address is stored as given. Nothing here builds or checks it.
		 */
		private String pic_url;
		/**
		 * Sub-instances belong only to this group. The same instance id appearing under two groups
		 * is kept twice.
		 */
		private ArrayList<SubInstanceModel> children;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public ArrayList<SubInstanceModel> getChildren() {
			return children;
		}

		public void setChildren(ArrayList<SubInstanceModel> children) {
			this.children = children;
		}
	}

	/**
	 * One instance of a group.
	 */
	public static class SubInstanceModel {
		private String id;
		private String name;
		private String ins_type;	// "2" 为特殊副本

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getIns_type() {
			return ins_type;
		}

		public void setIns_type(String ins_type) {
			this.ins_type = ins_type;
		}
	}
}
