/*
 * Lists offline videos and their download state, and lets the user play finished ones, pause or
 * resume downloads, and in edit mode select and delete several. OfflineItemAdapter loads the
 * videos from DownloadManager's static records, and bindItem fills each row from its video and
 * DownloadTaskInfo. bindItem also registers this activity as the download listener and keeps the
 * last downloading row in pendingUpdate. Download callbacks re-bind that one row on the UI thread,
 * while onDownloadUpdated redraws the whole list. selectedStates is indexed by row position and
 * selectedIds holds the chosen item ids; item clicks keep the two in step, and building a new
 * adapter resets selectedStates.
 */
package com.evvenix.game.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.download.DownloadManager;
import com.evvenix.download.OfflineDownloadManager;
import com.evvenix.download.OfflineDownloadManager.DOWNLOAD_STATE;
import com.evvenix.download.OfflineDownloadManager.DownloadTaskInfo;
import com.evvenix.game.R;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 离线
 * 
 */
public class OfflineManagerActivity extends BaseActivity implements OfflineDownloadManager.NetworkChangeListener, OfflineDownloadManager.DownloadStateListener {

    private OfflineItemAdapter adapter;
    private DownloadManager downloadManager = new DownloadManager();
    private ListView listView;
    private LinearLayout functionBar;
    /**
     * Holds only one row. Each bind of a downloading row overwrites it, so targeted refreshes
     * reach only the most recently bound downloading row; other rows update through
     * onDownloadUpdated or the next getView.
     */
    private PendingUpdate pendingUpdate = null; // 记录下载中需要更新UI的元素

    /**
     * When true, rows show selection icons and clicks toggle selection instead of playing or
     * pausing.
     */
    protected boolean editMode = false;

    /** 选中状态 */
    private ArrayList<Boolean> selectedStates = new ArrayList<Boolean>();

    /** 选中的id */
    public ArrayList<String> selectedIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The network listener is set again on every resume.
        downloadManager.setNetworkListener(this);
        PageTracker.trackResume(this);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.offline_listview);
        adapter = new OfflineItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);

        functionBar = (LinearLayout) findViewById(R.id.offline_list_func);
        functionBar.setVisibility(View.GONE);

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfflineManagerActivity.this.finish();
            }
        });
        findViewById(R.id.offline_list_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only switches edit mode on; the cancel and delete buttons switch it off.
                if (!editMode) {
                    editMode = true;
                    adapter.notifyDataSetChanged();
                    functionBar.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.offline_list_func_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = false;
                adapter.notifyDataSetChanged();
                functionBar.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.offline_list_func_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = false;
                // Each selected download is paused before it is deleted.
                for (int i = 0; i < selectedIds.size(); i++) {
                    downloadManager.pauseDownload(selectedIds.get(i));
                    downloadManager.deleteDownload(selectedIds.get(i));
                }
                selectedIds.clear();
                // A new adapter reloads the videos from DownloadManager and resizes selectedStates
                // to the new count. The click listener is set again because the adapter itself is
                // the listener.
                adapter = new OfflineItemAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(adapter);
                functionBar.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Reads pendingUpdate when the runnable runs on the UI thread, not when it is posted, so a
     * later bind can change which row is redrawn.
     */
    private void refreshPendingItem() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindItem(pendingUpdate.video, pendingUpdate.holder);
            }
        });
    }

    /**
     * Pairs a video with the row holder that displays it, for targeted progress redraws.
     */
    public static class PendingUpdate {
        public GameVideoMasterModel video;
        public ViewHolder holder;
    }

    private class OfflineItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        private ArrayList<GameVideoMasterModel> items;

        /**
         * Loads the list once per adapter. A null or empty list resets the download records and
         * shows a toast, and null is replaced with an empty list so getCount works. selectedStates
         * is reset to one false entry per video; selectedIds is not touched here.
         */
        OfflineItemAdapter() {
            items = DownloadManager.getOfflineVideos();
            if (items == null || items.size() == 0) {
                DownloadManager.resetRecords();
                if (items == null) {
                    items = new ArrayList<GameVideoMasterModel>();
                }

                ToastUtil.showToast("无离线视频");
            }
            selectedStates.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedStates.add(false);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GameVideoMasterModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; every lookup in this class goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GameVideoMasterModel video = getItem(position);
            ViewHolder holder = null;
            if (convertView != null)
                holder = (ViewHolder) convertView.getTag();

            // A recycled view is reused only if its holder was built for this same position;
            // otherwise a new row is inflated. This keeps holder.position equal to the row's
            // position, which bindItem uses to index selectedStates. The cover image is loaded
            // only when a row is inflated.
            if (convertView == null || holder == null || holder.position != position) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_item, parent, false);

                holder = new ViewHolder();
                holder.position = position;
                holder.titleView = (TextView) convertView.findViewById(R.id.textView_title);
                holder.introView = (TextView) convertView.findViewById(R.id.textView_intro);
                holder.publishTimeView = (TextView) convertView.findViewById(R.id.textView_publishtime);
                holder.coverView = (ImageView) convertView.findViewById(R.id.imageView_item);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.list_item_del_icon);
                holder.progressBar = (LinearLayout) convertView.findViewById(R.id.offline_item_progress);
                holder.progressText = (TextView) convertView.findViewById(R.id.offline_item_progress_text);
                // Captured once per row; the download callbacks compare it by identity with the
                // task they receive.
                holder.downloadInfo = DownloadManager.getTaskInfo(video.getItem_id());
                holder.stateIcon = (ImageView) convertView.findViewById(R.id.offline_item_state_icon);

                convertView.setTag(holder);
                convertView.setId(position);

                ImageLoader.getInstance().displayImage(video.getPic_url(), holder.coverView, ImageConfig.listImageOptions);
            }

            bindItem(video, holder);

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GameVideoMasterModel item = getItem(position);
            String item_id = item.getItem_id();
            if (editMode) {
                // 选中
                ImageView view_select = (ImageView) view.findViewById(R.id.list_item_del_icon);
                // Flips the flag for this position and adds or removes the id to match, so the two
                // lists agree while editing.
                boolean state = !selectedStates.get(position);
                selectedStates.set(position, state);
                if (state) {
                    view_select.setImageResource(R.drawable.select_checked);
                    selectedIds.add(item_id);
                } else {
                    view_select.setImageResource(R.drawable.select_dot);
                    selectedIds.remove(item_id);
                }

            } else {
                // 打开视频
                DownloadTaskInfo info = DownloadManager.getTaskInfo(item_id);
                if (info != null) {
                    if (info.state == DOWNLOAD_STATE.DL_COMPLETE) {
                        String path = DownloadManager.getVideoPath(item.getItem_id());
                        String source = item.getTitle();
                        AppUtils.playOfflineVideo(OfflineManagerActivity.this, path, item.getItem_id(), source);
                    } else if (info.state == DOWNLOAD_STATE.DL_LOADING) {
                        // 正在下载中：暂停
                        downloadManager.pauseDownload(item_id);
                        // Redraws the list so the row shows its paused state immediately.
                        notifyDataSetChanged();
                    } else if (info.state == DOWNLOAD_STATE.DL_PASUE) {
                        // 暂停状态,重新下载
                        downloadManager.startDownload(item, OfflineManagerActivity.this, true, false);
                    }
                }
            }
        }

    }

    /**
     * Fills one row's text, selection icon, progress bar and state. It returns early on a null
     * holder or video. A row with no task info keeps its layout defaults for progress, state and
     * size.
     */
    private void bindItem(GameVideoMasterModel video, ViewHolder holder) {
        if (holder == null || video == null) {
            return;
        }
        holder.titleView.setText(video.getTitle());
        if (video.getPublished() != null && !"".equals(video.getPublished())) {
            holder.publishTimeView.setText(AppUtils.formatPublishTime(video.getPublished()));
        }

        if (editMode) {
            // 编辑模式
            holder.deleteIcon.setVisibility(View.VISIBLE);
            if (selectedStates.get(holder.position)) {
                holder.deleteIcon.setImageResource(R.drawable.select_checked);
            } else {
                holder.deleteIcon.setImageResource(R.drawable.select_dot);
            }

        } else {
            // 查看模式
            holder.deleteIcon.setVisibility(View.GONE);
        }

        // The listener is registered for this video's id on every bind.
        downloadManager.addDownloadListener(video.getItem_id(), this);
        DownloadTaskInfo info = DownloadManager.getTaskInfo(video.getItem_id());
        if (info == null) {
            return;
        }
        // progress is a fraction from 0 to 1 mapped onto an 80 dp bar. For example, 0.5 gives 40,
        // which dipToPx converts to pixels.
        int progressWidth = (int) (1.0 * 80 * info.progress);
        holder.progressBar.getLayoutParams().width = AppUtils.dipToPx((float) progressWidth);
        DecimalFormat df = new DecimalFormat();
        // Two decimal places, so a progress of 0.4567 shows as "45.67%".
        df.applyPattern("0.00");
        // The state icon is cleared first, so idle and failed rows end up with no icon.
        holder.stateIcon.setImageResource(0);
        if (info.state == DOWNLOAD_STATE.DL_COMPLETE) {
            holder.progressText.setText("已完成");
            holder.stateIcon.setImageResource(R.drawable.offline_play);
        } else if (info.state == DOWNLOAD_STATE.DL_LOADING) {
            // Recorded so progress callbacks can redraw just this row.
            pendingUpdate = new PendingUpdate();
            pendingUpdate.video = video;
            pendingUpdate.holder = holder;
            holder.progressText.setText(df.format(info.progress * 100.0F) + "%");
            holder.stateIcon.setImageResource(R.drawable.offline_pause);
        } else if (info.state == DOWNLOAD_STATE.DL_PASUE) {
            holder.progressText.setText("已暂停");
            holder.stateIcon.setImageResource(R.drawable.offline_download);
        } else if (info.state == DOWNLOAD_STATE.DL_IDLE) {
            holder.progressText.setText("等待中");
        } else {
            holder.progressText.setText("下载失败");
        }

        holder.introView.setText("文件大小: " + AppUtils.formatFileSize(info.fileSize));
    }

    @Override
    public void onDownloadProgress(float percent, DownloadTaskInfo task) {
        // Progress redraws are skipped while editing. State, finish and error changes always
        // redraw the pending row, and only when the callback's task is the very object captured in
        // that row's holder.
        if (!editMode && pendingUpdate != null && pendingUpdate.holder.downloadInfo == task) {
            refreshPendingItem();
        }
    }

    @Override
    public void onDownloadStateChanged(DownloadTaskInfo task) {
        if (pendingUpdate != null && pendingUpdate.holder.downloadInfo == task) {
            refreshPendingItem();
        }
    }

    @Override
    public void onDownloadFinished(DownloadTaskInfo task) {
        if (pendingUpdate != null && pendingUpdate.holder.downloadInfo == task) {
            refreshPendingItem();
        }
    }

    @Override
    public void onDownloadError(DownloadTaskInfo task) {
        if (pendingUpdate != null && pendingUpdate.holder.downloadInfo == task) {
            refreshPendingItem();
        }
    }

    @Override
    public void onDownloadUpdated(DownloadTaskInfo task) {
        // Posted to the UI thread because the adapter may only be notified there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Row views plus the position and task info the row was built for; getView and the callbacks
     * depend on both staying fixed for the row's life.
     */
    class ViewHolder {
        int position;
        TextView titleView;
        TextView introView;
        TextView publishTimeView;
        ImageView coverView;
        LinearLayout progressBar;
        TextView progressText;
        ImageView deleteIcon;
        ImageView stateIcon;
        DownloadTaskInfo downloadInfo;
    }

    @Override
    public void onWifiDisconnected() {
        // The list is redrawn first, then an alert is shown unless the activity is finishing. Any
        // exception while showing the dialog is only printed.
        adapter.notifyDataSetChanged();
        if(this == null){
            return;
        }
        if(isFinishing()){
            return;
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("检测到WIFI网络已断开, 所有下载暂停");
            // The button has no action of its own; pressing it just closes the dialog.
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }
}
