/*
 * Wraps a topic's content in data, which is null until setData runs; TopicContent holds the id,
 * title, the content that ContentDetail places into its page, the author name and the favourite
 * flag, all as Strings.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

/**
 * A topic's content; is_fav is "1" when the user keeps it among the favourites.
 */
public class TopicContentBean extends BaseBean {
	private TopicContent data;

	public TopicContent getData() {
		return data;
	}

	public void setData(TopicContent data) {
		this.data = data;
	}

	/**
	 * Static, so it can be built on its own without a TopicContentBean around it.
	 */
	public static class TopicContent {
		private String id;
		private String title;
		private String content;
		private String user_name;
		private String is_fav;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public String getIs_fav() {
			return is_fav;
		}

		public void setIs_fav(String is_fav) {
			this.is_fav = is_fav;
		}
	}
}
