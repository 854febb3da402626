package com.evvenix.model;

import java.util.ArrayList;

/**
 * Answer of one page of a show's comments; its rows are the comment rows of {@link CommentModel}.
 */
public class ShowCommentModel extends BaseModel {
	private ArrayList<CommentMasterModel> data;

	public ArrayList<CommentMasterModel> getData() {
		return data;
	}

	public void setData(ArrayList<CommentMasterModel> data) {
		this.data = data;
	}

	public static class CommentMasterModel extends CommentModel.CommentMasterModel {
	}

	public static class ReplayModel extends CommentModel.ReplayModel {
	}
}
