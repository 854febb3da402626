/*
 * Shows a paged, pull-to-refresh list of either the user's comments or mentions of the user,
 * chosen by sendToMe from the arguments or from setFilter. Each page is fetched by a LoadListTask,
 * which sends the stored user id and token, parses the reply into the model for the current mode,
 * and replaces or extends the items list that the adapter displays. Row events come back through
 * itemListener, which opens detail or comment screens by item type, or starts follow and unfollow
 * tasks that update matching rows in place. The host activity must implement
 * CommentSelectListener.
 */
package com.evvenix.game.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.task.BackgroundTask;
import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.game.adapter.CommentAdapter2;
import com.evvenix.game.adapter.MentionAdapter;
import com.evvenix.game.adapter.MentionAdapter.ItemActionListener;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.activity.CommentActivity;
import com.evvenix.game.activity.InfoDetailActivity;
import com.evvenix.game.activity.PersonalHomePageActivity;
import com.evvenix.game.activity.UserShowDetailActivity;
import com.evvenix.model.CommentListModel;
import com.evvenix.model.CommentListModel.CommentModel;
import com.evvenix.model.DataModel;
import com.evvenix.model.MentionModel;
import com.evvenix.model.MentionModel.MentionMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.net.RequestParams;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends Fragment implements XListView.LoadListener {

    private BaseAdapter adapter;
    private XListView listView;
    private View rootView;
    /**
     * Passed to the adapter in initListView. It holds MentionMasterModel rows in mention mode and
     * CommentModel rows otherwise, so every cast in this class depends on sendToMe matching how
     * the list was filled.
     */
    public ArrayList items = new ArrayList();

    private String itemType;
    private boolean sendToMe;
    /**
     * Last page whose reply was applied. LoadListTask writes it only after handling a reply, so a
     * load-more whose reply cannot be parsed asks for the same next page again.
     */
    protected int page = 1;
    private CommentSelectListener listener;
    /**
     * True until the first LoadListTask starts, so the progress bar is shown only for the first
     * load.
     */
    private boolean firstLoad;
    /**
     * Incremented by setFilter. Each LoadListTask captures the value when it is built and ignores
     * its reply if the value has changed, so a slow reply for an old filter cannot mix into the
     * new list.
     */
    private int filterVersion;
    private UserPrefs loginInfo;

    /**
     * Receives row events from either adapter by position. Every handler indexes into items, so
     * positions must refer to the list as it is currently shown.
     */
    private ItemActionListener itemListener = new ItemActionListener() {

        @Override
        public void onAvatarClick(int postion) {
            if (sendToMe) {
                MentionMasterModel mentionModel = (MentionMasterModel) items.get(postion);
                Intent intent = new Intent(getActivity(), PersonalHomePageActivity.class);
                intent.putExtra("userid", mentionModel.getUser_id());
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void onItemClick(int position) {
            String itemId;
            String matchId;
            String title;
            String liveUrl;
            String type;
            if (sendToMe) {
                MentionMasterModel mentionModel = (MentionMasterModel) items.get(position);
                itemId = mentionModel.getItem_id();
                matchId = mentionModel.getMatch_id();
                title = mentionModel.getTitle();
                type = mentionModel.getItem_type();
                liveUrl = mentionModel.getLive_url();
            } else {
                CommentModel commentModel = (CommentModel) items.get(position);
                itemId = commentModel.getItem_id();
                matchId = commentModel.getMatch_id();
                title = commentModel.getTitle();
                type = commentModel.getItem_type();
                liveUrl = commentModel.getLive_url();
            }
            // A plain row tap opens a screen only for the item and user_show types. The two types
            // use different bundle keys for the id; any other type does nothing.
            if ("item".equals(type)) {
                Bundle _bundle = new Bundle();
                _bundle.putString("INTENT_INFODETAIL_ITEMID", itemId);
                AppUtils.startActivity(getActivity(), InfoDetailActivity.class, _bundle);
            } else if ("user_show".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putString("id", itemId);
                AppUtils.startActivity(getActivity(), UserShowDetailActivity.class, bundle);
            }
        }

        @Override
        public void onSelectClick(int position) {
            MentionMasterModel model = (MentionMasterModel) items.get(position);
            listener.onItemSelected(model);
        }

        @Override
        public void onDetailClick(int position) {
            String itemId;
            String matchId;
            String title;
            String liveUrl;
            String commentId;
            String type;
            ArrayList<String> teams;
            if (sendToMe) {
                MentionMasterModel mentionModel = (MentionMasterModel) items.get(position);
                itemId = mentionModel.getItem_id();
                matchId = mentionModel.getMatch_id();
                title = mentionModel.getTitle();
                type = mentionModel.getItem_type();
                liveUrl = mentionModel.getLive_url();
                commentId = mentionModel.getId();
                teams = mentionModel.getTeams();
            } else {
                CommentModel commentModel = (CommentModel) items.get(position);
                itemId = commentModel.getItem_id();
                commentId = commentModel.getId();
                title = commentModel.getTitle();
                type = commentModel.getItem_type();
                matchId = commentModel.getMatch_id();
                liveUrl = commentModel.getLive_url();
                teams = commentModel.getTeams();
            }
            if ("item".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putString("ITEMID", itemId);
                bundle.putString("itemtype", type);
                bundle.putString("comment_id", commentId);
                bundle.putString("from", "mycomment");
                AppUtils.startActivity(getActivity(), CommentActivity.class, bundle);
            } else if ("user_show".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putString("id", itemId);
                bundle.putString("from", "mycomment");
                bundle.putString("comment_id", commentId);
                AppUtils.startActivity(getActivity(), UserShowDetailActivity.class, bundle);
            } else if ("user_play".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putString("ITEMID", itemId);
                bundle.putString("itemtype", type);
                bundle.putString("from", "mycomment");
                bundle.putString("comment_id", commentId);
                bundle.putString("title", title);
                AppUtils.startActivity(getActivity(), CommentActivity.class, bundle);
            } else if ("match".equals(type)) {
                // A match needs at least two team entries: the first is sent as redteam and the
                // second as blueteam. With fewer entries, or none, an error toast is shown and no
                // screen opens.
                if (teams != null && teams.size() >= 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ITEMID", itemId);
                    bundle.putString("match_id", matchId);
                    bundle.putString("itemtype", type);
                    bundle.putString("redteam", teams.get(0));
                    bundle.putString("blueteam", teams.get(1));
                    bundle.putString("title", title);
                    AppUtils.startActivity(getActivity(), CommentActivity.class, bundle);
                } else {
                    ToastUtil.showError("服务器繁忙，暂时无法查看");
                }

            }
        }

        @Override
        public void onFollowToggle(int position, boolean isFollow) {
            if (sendToMe) {
                MentionMasterModel mentionModel = (MentionMasterModel) items.get(position);
                if (isFollow) {
                    followUser(mentionModel);
                } else {
                    cancelFollow(mentionModel);
                }
            }

        }

    };

    private void cancelFollow(MentionMasterModel mentionModel) {
        new CancelFollowTask(mentionModel).execute();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement CommentSelectListener,
        // so the host contract is checked at attach time.
        listener = (CommentSelectListener) activity;
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always reloads from page 1, which replaces the list when the reply
        // arrives.
        loadPage(1);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last applied one. For example, with page at 2 this loads 3,
        // and page becomes 3 only once that reply is handled.
        loadPage(page + 1);
    }

    /**
     * Called for each reply that matches the current filter, including unparsable ones. It sets
     * the empty view when no rows remain and stops both the refresh and load-more indicators.
     */
    private void finishLoading() {
        showEmptyView();
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    /**
     * Bumping filterVersion before reloading makes any load still running for the old filter drop
     * its reply. The list is cleared and redrawn at once, then reloaded from page 1, but only
     * while the fragment is attached.
     */
    public void setFilter(boolean isSendToMe, String itemtype) {
        sendToMe = isSendToMe;
        this.itemType = itemtype;
        filterVersion++;
        if (!isDetached()) {
            items.clear();
            adapter.notifyDataSetChanged();
            loadPage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle carrying isSendToMe and KEY_TYPE.
        sendToMe = bundle.getBoolean("isSendToMe", false);
        itemType = bundle.getString("KEY_TYPE");
        loginInfo = new UserPrefs(getActivity());
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call inflates a new view and starts a page-1 load. Because firstLoad is already
        // false on later calls, the progress bar is not shown again.
        rootView = inflater.inflate(R.layout.global_pull_refresh_listview, null);
        initListView(rootView);
        loadPage(1);
        return rootView;
    }

    private void initListView(View rootView) {
        // The adapter type is fixed from the mode at view creation and receives the same items
        // list and itemListener.
        if (sendToMe)
            adapter = new MentionAdapter(getActivity(), items, itemType, itemListener);
        else
            adapter = new CommentAdapter2(getActivity(), items, itemType, itemListener);
        listView = (XListView) rootView.findViewById(R.id.pull_refresh_list);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
    }

    private void loadPage(int pageIndex) {
        new LoadListTask(pageIndex).execute();
    }

    /**
     * Follows the user of one mention row. call sends the request with the stored credentials and
     * returns the reply, and onPostExecute passes that reply to handleFollowResult.
     */
    private class FollowTask extends BackgroundTask {

        private MentionMasterModel model;

        private FollowTask(MentionMasterModel model) {
            this.model = model;
        }

        @Override
        protected void onPreExecute() throws Exception {

        }

        @Override
        public Object call() throws Exception {
            return requestFollow();
        }

        public DataModel requestFollow() throws Exception {
            DataModel data = ApiClient.followUser(UserPrefs.getString("userid"), UserPrefs.getString("token"),
                    model.getUser_id());
            return data;
        }

        /**
         * Code 200 marks every row with the same user id as followed (state 1), because one user
         * can appear in several mentions. Code 700 means the user is already followed and updates
         * only the tapped model. Any other code shows a failure toast. A null reply or null code
         * changes nothing and shows nothing.
         */
        protected void handleFollowResult(DataModel data) throws Exception {
            if (data != null && data.getCode() != null) {
                String code = data.getCode();
                if (code.equals("200")) {
                    ToastUtil.showToast("关注用户成功");
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            if (model.getUser_id().equals(((MentionMasterModel) items.get(i)).getUser_id())) {
                                ((MentionMasterModel) items.get(i)).setAttention_state(1);
                            }
                        }
                    }
                    model.setAttention_state(1);
                    adapter.notifyDataSetChanged();
                } else if (code.equals("700")) {
                    ToastUtil.showToast("已关注该用户");
                    model.setAttention_state(1);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast("关注用户失败");
                }
            }

        }

        @Override
        protected void onFinish() throws RuntimeException {

        }

        @Override
        protected void onPostExecute(Object result) throws Exception {
            handleFollowResult((DataModel) result);
        }

    }

    private void followUser(MentionMasterModel mentionModel) {
        new FollowTask(mentionModel).execute();
    }

    /**
     * Mirror of FollowTask for unfollowing, using the same credentials and the mention's user id.
     */
    private class CancelFollowTask extends BackgroundTask {

        private MentionMasterModel model;

        public CancelFollowTask(MentionMasterModel model) {
            super();
            this.model = model;
        }

        @Override
        protected void onPreExecute() throws Exception {

        }

        @Override
        public Object call() throws Exception {
            return requestCancel();
        }

        public DataModel requestCancel() throws Exception {
            DataModel data = ApiClient.cancelFollowUser(UserPrefs.getString("userid"), UserPrefs.getString("token"),
                    model.getUser_id());
            return data;
        }

        /**
         * On 200, every row for that user drops to state 0 and the list is redrawn. Any other code
         * shows a failure toast, and a null reply or code is ignored.
         */
        protected void handleCancelResult(DataModel data) throws Exception {
            if (data != null && data.getCode() != null) {
                if (data.getCode().equals("200")) {
                    ToastUtil.showToast("取消关注成功");
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            if (model.getUser_id().equals(((MentionMasterModel) items.get(i)).getUser_id())) {
                                ((MentionMasterModel) items.get(i)).setAttention_state(0);
                            }
                        }
                    }
                    model.setAttention_state(0);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast("取消关注失败");
                }
            }

        }

        @Override
        protected void onFinish() throws RuntimeException {

        }

        @Override
        protected void onPostExecute(Object result) throws Exception {
            handleCancelResult((DataModel) result);
        }

    }

    /**
     * Loads one page. version captures filterVersion when the task is created, and page shadows
     * the fragment's field so that the fragment learns the new page number only after the reply is
     * applied.
     */
    private class LoadListTask extends BackgroundTask {

        private int page;
        private int version = filterVersion;

        public LoadListTask(int page) {
            super();
            this.page = page;
        }

        @Override
        protected void onPreExecute() throws Exception {
            if (firstLoad) {
                rootView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                firstLoad = false;
            }
        }

        @Override
        public Object call() throws Exception {
            return fetchList();
        }

        public String fetchList() throws Exception {
            // The maximum age passed to ApiClient.request is 60*60*24*30 = 2,592,000 seconds (30
            // days) when no network is available, and 0 when a network is present.
            int maxAge = 60 * 60 * 24 * 30;
            if (ApiClient.isNetworkAvailable()) {
                maxAge = 0;
            }
            // The mode chooses the endpoint, and both endpoints receive the same parameters.
            String url = sendToMe ? ApiClient.MENTION_LIST_URL : ApiClient.COMMENT_LIST_URL;
            RequestParams params = new RequestParams(url);
            params.put("userid", UserPrefs.getString("userid"));
            params.put("token", UserPrefs.getString("token"));
            params.put("itemtype", itemType);
            params.put("page", page);
            return ApiClient.request(params, maxAge);
        }

        protected void handleResult(String result) throws Exception {
            // A reply for a filter that has since changed is dropped without touching the list or
            // the indicators. The reload that setFilter started finishes them.
            if (version != filterVersion) {
                return;
            }
            List _items;
            if (sendToMe) {
                MentionModel model = (MentionModel) ApiClient.parse(result, MentionModel.class);
                // An unparsable reply, or one with no data, keeps the current rows and only
                // finishes loading.
                if (model == null || model.getData() == null) {
                    finishLoading();
                    return;
                }
                _items = model.getData();
            } else {
                CommentListModel model = (CommentListModel) ApiClient.parse(result, CommentListModel.class);
                if (model == null || model.getData() == null) {
                    finishLoading();
                    return;
                }
                _items = model.getData();
            }
            // Page 1 replaces the list on refresh or filter change, and later pages append. An
            // empty later page shows the end-of-list toast but still counts as loaded: if page 3
            // comes back empty, the field becomes 3 and the next load-more asks for 4.
            if (page == 1) {
                items.clear();
            }
            if (_items.isEmpty() && page > 1) {
                ToastUtil.showToast("已经到最后咯");
            }
            items.addAll(_items);
            adapter.notifyDataSetChanged();
            finishLoading();
            // Set last so the field reflects only pages whose rows were applied.
            CommentListFragment.this.page = this.page;
        }

        @Override
        protected void onFinish() throws RuntimeException {
            // Hides the progress bar that onPreExecute shows for the first load; on later loads it
            // is already hidden.
            rootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Object result) throws Exception {
            handleResult((String) result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void showEmptyView() {
        if (items.isEmpty()) {
            // The empty view is set only when no rows remain after a reply.
            listView.setEmptyView(createEmptyView(R.drawable.empty_icon_4, "还没有评论，你可以去评论下哦~", 0));
        }

    }

    /**
     * Reuses the empty_root view already in the layout rather than inflating a new one. A color of
     * 0 keeps the text color from the layout.
     */
    protected View createEmptyView(int imgResId, String content, int color) {
        View root = rootView.findViewById(R.id.empty_root);
        ((ImageView) root.findViewById(R.id.empty_image)).setImageResource(imgResId);
        ((TextView) root.findViewById(R.id.empty_text)).setText(content);
        if (color != 0) {
            ((TextView) root.findViewById(R.id.empty_text)).setTextColor(color);
        }
        return root;
    }

    /**
     * Implemented by the host activity; onSelectClick hands it the tapped mention.
     */
    public interface CommentSelectListener {
        public void onItemSelected(MentionMasterModel model);
    }

}
