/*
 * Shows a one-to-one chat with the user named in the launching intent's extras, and sends new
 * messages through ApiClient on background tasks. Messages are kept in the shared list messages,
 * which is the same list ChatAdapter renders. Each message is saved, encoded by AnzoTool, to
 * chat/<myUserId>/<userId>.json, and that file is read back on creation and on each broadcast. A
 * separate chatlist.json under the same folder holds one summary row per conversation. It is
 * rewritten after a new send, and again in onPause once needSave has been set.
 */
package com.evvenix.widget.chatwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.ChatListModel;
import com.evvenix.model.ChatListModel.ChatListItemModel;
import com.evvenix.model.ChatMsgListModel;
import com.evvenix.model.ChatMsgListModel.ChatMsgEntity;
import com.evvenix.model.StatuModel;
import com.evvenix.util.AnzoTool;
import com.evvenix.widget.facewidget.FaceConverter;
import com.evvenix.widget.facewidget.FaceRelativeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvenix.net.NetworkUtils;
import com.evvenix.net.ApiClient;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles the send button through its own onClick. The back arrow, the resend icons and the dialog
 * buttons use anonymous listeners.
 */
public class ChatActivity extends Activity implements OnClickListener {
    private EditText commentInput;
    private Button sendButton;
    private ListView listView;
    private ChatAdapter adapter;
    /**
     * The first three values come from the intent extras and describe the other party; the my*
     * values come from UserPrefs and describe the signed-in user.
     */
    private String userId, userName, userAvatar, myUserId, myToken, myAvatar;
    /**
     * ChatAdapter keeps a reference to this list rather than a copy, so loadMessages clears and
     * refills it in place instead of replacing it.
     */
    private List<ChatMsgEntity> messages = new ArrayList<ChatMsgEntity>();
    /**
     * Summary rows for the conversation list; buildChatListJson replaces this with the parsed
     * contents of chatlist.json when that file has rows.
     */
    private LinkedList<ChatListItemModel> chatList = new LinkedList<ChatListItemModel>();
    /**
     * Bubble text width in pixels: 300 until onCreate overwrites it with the value from
     * AppUtils.getMaxBubbleWidth.
     */
    private int maxBubbleWidth = 300;
    /**
     * Set after a send completes or a broadcast arrives, so that onPause rewrites chatlist.json.
     */
    private boolean needSave = false;

    BroadcastMain receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Removes the unread-message preference when the chat screen opens.
        UserPrefs.remove("user_unread_msg");
        // These must be read before setupAdapter, because loadMessages builds its file path from
        // myUserId.
        myUserId = UserPrefs.getUserId();
        myToken = UserPrefs.getToken();
        myAvatar = UserPrefs.getString("avatar");
        maxBubbleWidth = AppUtils.getMaxBubbleWidth(ChatActivity.this);
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initViews must run first: it reads userId from the extras and looks up listView, and
        // setupAdapter needs both.
        initViews();
        setupAdapter();

    }

    private void setupAdapter() {
        // Fills messages from disk before the adapter is built, so the first layout already shows
        // the saved history.
        loadMessages();
        adapter = new ChatAdapter(this, messages);
        listView.setAdapter(adapter);
        // Scrolls to the last row only when the rows overflow the screen. For example, 8 child
        // views and 12 items gives 9 < 12, so the list selects row 11.
        if (listView.getChildCount() + 1 < listView.getCount()) {
            listView.setSelection(listView.getCount() - 1);
        }
    }

    public void initViews() {
        Bundle bundle = this.getIntent().getExtras();
        userId = bundle.getString("userid");
        userName = bundle.getString("username");
        userAvatar = bundle.getString("useravatar");
        // Set before the null check, so this static field is updated even when the extras lack a
        // name or id.
        ImageConfig.currentChatUserId = userId;
        if (userId == null || userName == null) {
            return;
        }

        TextView catTypeText = (TextView) findViewById(R.id.cattype);
        catTypeText.setText(userName);

        listView = (ListView) findViewById(R.id.listview);
        sendButton = (Button) findViewById(R.id.send_comment);
        sendButton.setOnClickListener(this);
        commentInput = (EditText) findViewById(R.id.comment);

        FaceRelativeLayout ll = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
        // Matches the 420-character limit that sendMessage enforces before sending.
        ll.setMaxTextLength(420);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_comment:
                // The network check happens before sendMessage, so when offline the typed text
                // stays in the box and no message row is added.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtil.show("网络连接不可用");
                } else {
                    sendMessage();
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FaceRelativeLayout ll = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
            // Pressing Back first closes an open face panel and consumes the key. Only a second
            // press reaches the default handling, which finishes the activity.
            if (ll.hideFacePanel()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SendLastMessageTask extends BaseAsyncTask<String, Void, Void> {
        /**
         * This initializer runs when the task is constructed. sendMessage adds the new entity just
         * before constructing the task, so this picks up that entity.
         */
        private ChatMsgEntity entity = messages.get(messages.size() - 1);
        private String text = "";
        private StatuModel result;

        @Override
        protected void onPreExecute() {
            // A send status of "1" makes getView show the progress spinner for this row.
            entity.setSendStatus("1");
            adapter.notifyDataSetChanged();
            if (listView.getChildCount() + 1 < listView.getCount()) {
                listView.setSelection(listView.getCount() - 1);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            text = params[0];
            result = ApiClient.sendChatMessage(myUserId, userId, myToken, text);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (this.result != null) {
                // The server replies with "200" for success, and "700" and "701" for two specific
                // refusals that each get their own toast. Any other code, or no reply at all,
                // marks the message unsent.
                if (this.result.getCode().equals("200")) {
                    entity.setSend(true);
                } else if (this.result.getCode().equals("700")) {
                    entity.setSend(false);
                    ToastUtil.show("不能给自己发消息哦!");
                } else if (this.result.getCode().equals("701")) {
                    entity.setSend(false);
                    ToastUtil.show("对方不接受陌生人消息");
                } else {
                    entity.setSend(false);
                    ToastUtil.show("发送失败，请重试");
                }
            } else {
                entity.setSend(false);
                ToastUtil.show("发送失败，请重试");
            }
            // Resetting the status to "0" hides the spinner. A message left unsent now shows the
            // resend icon, because isSend is false.
            entity.setSendStatus("0");
            adapter.notifyDataSetChanged();
            // The message file is written here. chatlist.json is rewritten at once, and needSave
            // makes onPause rewrite it again.
            saveMessages();
            needSave = true;
            saveChatList();
        }
    }

    /**
     * Resends an existing message, chosen by its index in messages, from the resend dialog. Unlike
     * SendLastMessageTask, it shows a success toast and does not rewrite chatlist.json itself.
     */
    private class SendMessageTask extends BaseAsyncTask<Integer, Void, Void> {
        private ChatMsgEntity entity;
        private StatuModel result;
        private int position = 0;

        @Override
        protected Void doInBackground(Integer... params) {
            // The entity is looked up by index on the background thread, so the index must still
            // point at the same row when the task runs.
            position = params[0];
            entity = messages.get(position);
            result = ApiClient.sendChatMessage(myUserId, userId, myToken, entity.getText());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (this.result != null) {
                if (this.result.getCode().equals("200")) {
                    entity.setSend(true);
                    ToastUtil.show("发送成功!");
                } else if (this.result.getCode().equals("700")) {
                    entity.setSend(false);
                    ToastUtil.show("不能给自己发消息哦!");
                } else if (this.result.getCode().equals("701")) {
                    entity.setSend(false);
                    ToastUtil.show("对方不接受陌生人消息");
                } else {
                    entity.setSend(false);
                    ToastUtil.show("发送失败，请重试");
                }
            } else {
                entity.setSend(false);
                ToastUtil.show("发送失败，请重试");
            }
            entity.setSendStatus("0");
            adapter.notifyDataSetChanged();
            saveMessages();
            needSave = true;
        }
    }

    private void sendMessage() {
        String text = commentInput.getText().toString();
        // The check counts UTF-16 chars, so exactly 420 is accepted and 421 is rejected. Empty
        // text is ignored silently.
        if (text.length() > 420) {
            ToastUtil.show("字数不得超过420,请重新编辑之后发送！");
        } else {
            if (text.length() > 0) {
                ChatMsgEntity entity = new ChatMsgEntity();
                // A msgType of false marks an outgoing message, which getItemViewType renders with
                // the right-hand layout and myAvatar.
                entity.setMsgType(false);
                entity.setText(text);
                // The message starts out marked as sent, so the resend icon stays hidden until the
                // server reply says otherwise.
                entity.setSend(true);
                entity.setAvatar(myAvatar);
                // Timestamps are stored as epoch seconds in string form, which the ten-minute
                // check in getView relies on.
                entity.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
                messages.add(entity);
                commentInput.setText("");
                new SendLastMessageTask().start(text);
            }
        }

    }

    private void saveMessages() {
        String json = buildMessagesJson();
        Log.d("TestFile", "toJSONString" + json);
        if (json != null) {
            // The JSON is encoded with AnzoTool before it reaches the file, and loadMessages
            // decodes it on the way back.
            String api = AnzoTool.encodeString(ChatActivity.this, json);
            AppUtils.writeFile("chat/" + myUserId + "/" + userId
                    + ".json", api);
        }
    }

    /**
     * Wraps the whole message list in a ChatMsgListModel, so the file holds a single object whose
     * data field is the array.
     */
    private String buildMessagesJson() {
        ChatMsgListModel model = new ChatMsgListModel();
        model.setData(messages);
        Log.d("TestFile", "mDataArrays.size" + messages.size());
        String json = JSON.toJSONString(model,
                new SerializerFeature[]{SerializerFeature.BrowserCompatible});
        return json;
    }

    /**
     * Builds the conversation-list JSON with this chat's newest message as its summary row, or
     * returns null when there is nothing to write. Callers skip the write on null.
     */
    private String buildChatListJson() {
        ChatListModel model = new ChatListModel();
        ChatListItemModel chatInfo = new ChatListItemModel();
        if (messages.size() > 0) {
            ChatMsgEntity entity = messages.get(messages.size() - 1);

            chatInfo.setAvatar(userAvatar);
            chatInfo.setName(userName);
            chatInfo.setLastMsg(entity.getText());
            // The last-message time and text come from the final entry in messages, whatever its
            // send outcome.
            chatInfo.setLasttime(String.valueOf(entity.getTimestamp()));
            chatInfo.setNewMsg("0");
            chatInfo.setUserid(userId);
            String chatlistOld;
            try {
                chatlistOld = AppUtils.readFile(ChatActivity.this,
                        "chat/" + myUserId + "/chatlist.json");
                // With no existing file, the row is appended to the in-memory chatList and that
                // becomes the whole list.
                if (chatlistOld == null || chatlistOld.equals("")) {
                    chatList.add(chatInfo);
                    model.setData(chatList);
                } else {
                    chatlistOld = AnzoTool.decodeString(ChatActivity.this, chatlistOld);
                    model = (ChatListModel) NetworkUtils.parseJson(chatlistOld,
                            ChatListModel.class);
                    if (model != null) {
                        if (model.getData() != null && model.getData().size() > 0) {
                            // Adopts the parsed list, so later saves in this activity start from
                            // the file contents.
                            chatList = model.getData();
                            // the conversation moves to the top of the list
                            for (ChatListItemModel item : chatList) {
                                // Removes any older row for this user before adding the new one at
                                // the front, so each user appears once. The break leaves the loop
                                // right after the removal, before the iterator advances again.
                                if (item.getUserid().equals(userId)) {
                                    chatList.remove(item);
                                    break;
                                }
                            }
                            chatList.addFirst(chatInfo);
                            model.setData(chatList);
                        } else {
                            // An existing file that parses to no rows produces null, so
                            // chatlist.json is left as it was.
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            } catch (Exception e) {
                // Any read, decode or parse failure also yields null, so nothing is written.
                return null;
            }

            String json = JSON.toJSONString(model,
                    new SerializerFeature[]{SerializerFeature.BrowserCompatible});
            return json;
        }
        return null;
    }

    private void saveChatList() {
        String json = buildChatListJson();
        if (json != null) {
            String api = AnzoTool.encodeString(ChatActivity.this, json);
            AppUtils.writeFile("chat/" + myUserId + "/chatlist.json", api);
        }
    }

    /**
     * Replaces the contents of messages with the saved history. If the file is missing, cannot be
     * decoded or has no data, the list keeps its current contents.
     */
    private void loadMessages() {
        String temp;
        try {
            temp = AppUtils.readFile(ChatActivity.this,
                    "chat/" + myUserId + "/" + userId + ".json");
            temp = AnzoTool.decodeString(ChatActivity.this, temp);
            ChatMsgListModel listModelOld = (ChatMsgListModel) NetworkUtils.parseJson(temp,
                    ChatMsgListModel.class);
            if (listModelOld != null) {
                if (listModelOld.getData() != null) {
                    // The list is cleared only once parsed data is in hand, so a failed read never
                    // empties the visible chat.
                    messages.clear();
                    messages.addAll(listModelOld.getData());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ChatAdapter extends BaseAdapter {

        private List<ChatMsgEntity> items;
        private LayoutInflater inflater;
        private Context context;

        public ChatAdapter(Context context, List<ChatMsgEntity> data) {
            items = data;
            inflater = LayoutInflater.from(context);
            this.context = context;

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

        /**
         * Incoming messages (msgType true) use the left layout, and outgoing ones use the right
         * layout. With a view type count of 2, a recycled convertView always came from the same
         * layout.
         */
        @Override
        public int getItemViewType(int position) {
            ChatMsgEntity entity = items.get(position);
            if (entity.getMsgType()) {
                return ViewType.TYPE_LEFT;
            } else {
                return ViewType.TYPE_RIGHT;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChatMsgEntity entity = items.get(position);
            boolean isLeft = entity.getMsgType();
            boolean isSend = entity.isSend();
            ViewHolder holder = null;
            // A new row view and holder are inflated only when there is nothing to recycle. A
            // recycled view brings back the holder stored in its tag.
            if (convertView == null) {
                if (isLeft) {
                    convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
                } else {
                    convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
                }
                holder = new ViewHolder();
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
                holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
                // Caps the bubble width at the value computed in onCreate, so long text wraps
                // instead of stretching the row.
                holder.tvContent.setMaxWidth(maxBubbleWidth);
                holder.sendStatus = (ImageView) convertView.findViewById(R.id.send_status);
                holder.sending = (ProgressBar) convertView.findViewById(R.id.sending);
                holder.isLeft = isLeft;
                holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first row always shows its time. Later rows compare their timestamp with the
            // previous row's timestamp.
            if (position > 0) {

                if (items.size() > 1) {
                    try {
                        // the send time is shown only after a gap of ten minutes or more
                        long nowTime = Long.valueOf(items.get(position - 1).getTimestamp());
                        long sendTime = Long.valueOf(entity.getTimestamp());
                        long dur = sendTime - nowTime;
                        dur = Math.abs(dur);
                        // For example, a previous time of 1000 and a current time of 1650 differ
                        // by 650 seconds, so the time is shown; a 599-second gap hides it. A
                        // timestamp that fails to parse leaves the visibility as the reused view
                        // had it.
                        if (dur >= 600) {

                            holder.tvTime.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvTime.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (position == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
            }

            if (entity.getTimestamp() != null) {
                holder.tvTime.setText(AppUtils.formatTime(entity.getTimestamp()));
            }
            if (entity.getText() != null) {
                // FaceConverter turns the stored text into a SpannableString before it is
                // displayed.
                SpannableString spannableString = FaceConverter.getInstance().convert(context, entity.getText());
                holder.tvContent.setText(spannableString);
            }
            if (isLeft) {
                ImageLoader.getInstance().displayImage(userAvatar, holder.avatar,
                        ImageConfig.DEFAULT_IMAGE_OPTIONS);
            } else {
                ImageLoader.getInstance().displayImage(myAvatar, holder.avatar,
                        ImageConfig.DEFAULT_IMAGE_OPTIONS);
            }
            // A new listener is attached on every bind, so a recycled view always resends the
            // position it currently shows.
            holder.sendStatus.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                    builder.setMessage("确认重发该消息吗？");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NetworkUtils.isNetworkAvailable()) {
                                ToastUtil.show("网络连接不可用");
                            } else {
                                // Shows the spinner at once, before the background task starts.
                                items.get(position).setSendStatus("1");
                                adapter.notifyDataSetChanged();
                                new SendMessageTask().start(position);
                            }
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

            // The resend icon is visible only for messages whose last send attempt failed.
            if (isSend) {
                holder.sendStatus.setVisibility(View.GONE);
            } else {
                holder.sendStatus.setVisibility(View.VISIBLE);
            }
            // A null status counts the same as "0": no spinner.
            if (entity.getSendStatus() != null && entity.getSendStatus().equals("1")) {
                holder.sending.setVisibility(View.VISIBLE);
            } else {
                holder.sending.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tvTime;
            public TextView tvContent;
            public ImageView sendStatus;
            public ImageView avatar;
            public ProgressBar sending;
            public boolean isLeft = true;
        }

    }

    /**
     * Reloads the history from disk and refreshes the list when a broadcast arrives. It scrolls to
     * the end under the same overflow test that setupAdapter uses.
     */
    public class BroadcastMain extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loadMessages refills the same list the adapter holds, so notifyDataSetChanged is
            // enough to show the new rows.
            loadMessages();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                if (listView.getChildCount() + 1 < listView.getCount()) {
                    listView.setSelection(listView.getCount() - 1);
                }
            }

            needSave = true;
        }

    }

    /**
     * These values are returned by getItemViewType. Adapter view types must run from 0 to
     * getViewTypeCount() minus 1.
     */
    public interface ViewType {
        int TYPE_LEFT = 0;
        int TYPE_RIGHT = 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
        // The chat list is rewritten only once a send or a broadcast has happened during this
        // visit.
        if (needSave) {
            saveChatList();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FaceConverter's tables are static. They are initialized here when either one is empty,
        // before any row needs face conversion.
        if (FaceConverter.faces.size() == 0 || FaceConverter.facePages.size() == 0) {
            FaceConverter.getInstance().init(getApplication());
        }
        PageTracker.trackResume(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Clears focus from the input box after the finish request.
        commentInput.clearFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception thrown while unregistering is ignored, so destruction continues either
        // way.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }

    }
}
