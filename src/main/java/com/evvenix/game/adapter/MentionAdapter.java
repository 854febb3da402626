/*
 * Builds each row of a list of MentionMasterModel objects in the mention_cell layout: avatar,
 * nickname, title, two comment texts and a time. It also adds a follow button whose label follows
 * the model's attention state. Every control calls the matching ItemActionListener method with the
 * row position. The adapter changes no data itself, so a label only changes after getView runs
 * again for that row.
 */
package com.evvenix.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.game.R;
import com.evvenix.model.MentionModel.MentionMasterModel;
import com.evvenix.widget.facewidget.FaceConverter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Replies of other users to the user's comments. Each row tells the listener of a tap on the
 * avatar, the item, the reply button, the detail button and the follow button.
 */
public class MentionAdapter extends BaseAdapter {

	/**
	 * Callbacks for the row's controls; each one receives the position that getView was called
	 * with.
	 */
	public interface ItemActionListener {
		void onAvatarClick(int postion);

		void onItemClick(int position);

		void onSelectClick(int position);

		void onDetailClick(int position);

		void onFollowToggle(int position, boolean isFollow);
	}

	protected Context context;

	/**
	 * This is a raw list, so every element must be a MentionMasterModel, or the cast in getView
	 * fails.
	 */
	protected List items;

	protected String itemType;

	protected ItemActionListener listener;

	public MentionAdapter(Context context, List items, String itemType, ItemActionListener listener) {
		this.context = context;
		this.items = items;
		this.itemType = itemType;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.mention_cell, parent, false);
		final MentionMasterModel mention = (MentionMasterModel) items.get(position);
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		ImageLoader.getInstance().displayImage(mention.getUser_avatar(), avatar, ImageConfig.DEFAULT_IMAGE_OPTIONS);
		((TextView) view.findViewById(R.id.textView_name)).setText(mention.getNickname());
		((TextView) view.findViewById(R.id.title)).setText(mention.getTitle());
		((TextView) view.findViewById(R.id.textView_content)).setText(FaceConverter.getInstance().convert(context,
				mention.getContent()));
		((TextView) view.findViewById(R.id.textView_replay_content)).setText(FaceConverter.getInstance().convert(
				context, mention.getMy_content()));
		// If formatTime throws, the error is logged and the time text is left unset for this row.
		try {
			((TextView) view.findViewById(R.id.textView_publishtime)).setText(AppUtils.formatTime(mention.getCreated()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An attention_state of 1 counts as followed, and any other value shows the follow label;
		// followed is final so the click listener below can capture it.
		final boolean followed = mention.getAttention_state() == 1;
		TextView follow = (TextView) view.findViewById(R.id.mention_follow);
		follow.setVisibility(View.VISIBLE);
		follow.setText(followed ? "取消关注" : "关注");
		// Listeners are set again on each call, so a recycled row reports its current position.
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onAvatarClick(position);
			}
		});
		view.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick(position);
			}
		});
		view.findViewById(R.id.mention_reply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSelectClick(position);
			}
		});
		view.findViewById(R.id.mention_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDetailClick(position);
			}
		});
		follow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the state wanted after the tap: a followed row (state 1) sends false, to
				// unfollow, and any other row sends true.
				listener.onFollowToggle(position, !followed);
			}
		});
		return view;
	}
}
