/*
 * Fills a ListView with topic posts, reusing row views through a holder stored in each view's tag.
 * For each post, getView sets the title, which gets a leading image for sticky posts, and shows or
 * hides the cover image. It also sets a friendly publish time, the video markers and the comment
 * count. The list is swapped in through setDataList, and nothing here asks the list to redraw.
 */
package com.evvenix.game.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.game.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.utils.CenterImageSpan;
import com.evvenix.support.component.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GuidPlayListAdapter extends BaseAdapter{
    
    private List<TopicBean> mPlayList;
    private Context mContext;
    
    public GuidPlayListAdapter(Context context){
        mContext = context;
    }
    
    public void setDataList(List<TopicBean> PlayList) {
        mPlayList = PlayList;
    }
    
    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the view shows no rows instead of failing.
        return mPlayList != null ? mPlayList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the post at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's own root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_listview_item, null);
            holder.coverIv = (ImageView) convertView.findViewById(R.id.cover);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.videoFlag);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.type = convertView.findViewById(R.id.type);
            holder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
            holder.cover_background = (ImageView) convertView.findViewById(R.id.cover_background);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TopicBean bean = mPlayList.get(position);
        // A null entry leaves the row as it was last bound, which for a recycled view is another
        // post's content.
        if (bean != null){
            setTitleSpannableStr(bean,holder);
            // With no cover address, both the cover and its background are hidden, and the title
            // row takes the space.
            if(TextUtils.isEmpty(bean.getCover_image_url())){
	            holder.coverIv.setVisibility(View.GONE);
	            holder.cover_background.setVisibility(View.GONE);
            }
            else{
	            holder.coverIv.setVisibility(View.VISIBLE);
	            holder.cover_background.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(bean.getCover_image_url(), holder.coverIv,GlobalDefine.gloablImageWhiteOption);
            }
            holder.time.setText(DateUtils.newFriendlyTime(bean.getPublish_time()));
            // Only the exact string 1 counts as having video, and then both the video flag and the
            // type view are shown.
            if ("1".equals(bean.getHas_video())) {
				holder.videoFlag.setVisibility(View.VISIBLE);// 有视频
				holder.type.setVisibility(View.VISIBLE);
			} else {
				holder.videoFlag.setVisibility(View.GONE);
				holder.type.setVisibility(View.GONE);
			}
            // Stays 0 when the count is missing or not a whole number, so the label is hidden. For
            // example, 12 is shown as 12评.
            int c = 0;
			try {
				c = Integer.valueOf(bean.getComment_count());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(c>0){
				holder.comment_count.setVisibility(View.VISIBLE);
				holder.comment_count.setText(bean.getComment_count() +"评");
			}else{
				holder.comment_count.setVisibility(View.GONE);
			}
        }
        return convertView;
    }
    
    private void setTitleSpannableStr(TopicBean bean , ViewHolder holder) {
		StringBuffer title = new StringBuffer();
		// Only a sticky type of exactly 1 gets the pinned marker.
		boolean hasDing = "1".equals(bean.getSticky_type());
		String longTitle = bean.getTitle_long();
		// Falls back to the short title when the long title is null or empty.
		if(TextUtils.isEmpty(longTitle)){
			longTitle = bean.getTitle();
		}
		holder.titleTv.setText(longTitle);
		if (hasDing) {
			// A one-character placeholder is put in front of the title so the image span below has
			// a character to cover.
			title.append("顶").append(longTitle);
			SpannableString ss = new SpannableString(title.toString());
			CenterImageSpan span = new CenterImageSpan(mContext, R.drawable.img_ding);
			// The span covers just the first character, from index 0 up to 1, and its exclusive
			// flags keep it from spreading to text inserted at either edge.
			ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.titleTv.setText(ss);
		}
		else{
			holder.titleTv.setText(longTitle);
		}
		
	}

	class ViewHolder{
        ImageView coverIv;
        TextView titleTv;
        ImageView videoFlag;
        TextView time;
        View type;
        TextView comment_count;
        ImageView cover_background;
    }

}
