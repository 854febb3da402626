/*
 * Extends BaseBean so that TopicDao's request can parse it and check its code. Data holds the up,
 * down and comment counts as strings, plus the current user's two vote flags, which had_good and
 * had_bad turn into booleans.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * A topic's vote and comment counts, and whether the user voted it up or down ("1").
 */
public class TopicActionBean extends BaseBean {
	private TopicAction data;

	public TopicAction getData() {
		return data;
	}

	public void setData(TopicAction data) {
		this.data = data;
	}

	public static class TopicAction {
		private String good_count;
		private String bad_count;
		/**
		 * The comment count is also a string; NewsDetailActivity fetches these actions again after
		 * each sent comment.
		 */
		private String comment_count;
		private String is_good;
		private String is_bad;

		public String getGood_count() {
			return good_count;
		}

		public void setGood_count(String good_count) {
			this.good_count = good_count;
		}

		public String getBad_count() {
			return bad_count;
		}

		public void setBad_count(String bad_count) {
			this.bad_count = bad_count;
		}

		public String getComment_count() {
			return comment_count;
		}

		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}

		public String getIs_good() {
			return is_good;
		}

		public void setIs_good(String is_good) {
			this.is_good = is_good;
		}

		public String getIs_bad() {
			return is_bad;
		}

		public void setIs_bad(String is_bad) {
			this.is_bad = is_bad;
		}

		/**
		 * True only for the exact text "1": "0", " 1" or an unset null all give false, and calling
		 * equals on the literal means a null is_good causes no null pointer.
		 */
		public boolean had_good() {
			return "1".equals(is_good);
		}

		/**
		 * Follows the same rule for is_bad; nothing in this class stops both flags from being true
		 * at once.
		 */
		public boolean had_bad() {
			return "1".equals(is_bad);
		}
	}
}
