// Stand-in for OpenIM's chat screen (not served); the messages with one user and a reply bar, built in code.
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Sending from this screen only calls sendMessage, which appends to the in-memory conversation
 * list, whereas the OpenIM chat screen delivers messages through its servers. Each message is
 * shown as one plain text line.
 */
public class ChattingFragment extends Fragment implements Pointcut, IYWConversationListener {
    static final String TARGET_ID = "targetId";
    static final String TARGET_APP_KEY = "targetAppKey";
    private YWIMKit kit;
    private String targetId;
    private String targetAppKey;
    private ArrayAdapter<String> adapter;

    public static ChattingFragment newInstance(String userId, String appKey, String targetId, String targetAppKey) {
        Bundle args = ConversationFragment.newInstance(userId, appKey).getArguments();
        args.putString(TARGET_ID, targetId);
        args.putString(TARGET_APP_KEY, targetAppKey);
        ChattingFragment fragment = new ChattingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        kit = YWAPI.getIMKitInstance(args.getString(ConversationFragment.USER_ID), args.getString(ConversationFragment.APP_KEY));
        targetId = args.getString(TARGET_ID);
        targetAppKey = args.getString(TARGET_APP_KEY);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout replyBar = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        input.setHint("请输入消息");
        replyBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(targetId)) return;
            kit.getConversationService().sendMessage(targetId, targetAppKey, text);
            input.setText("");
        });
        replyBar.addView(send);
        IMChattingPageUI ui = AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, this, IMChattingPageUI.class);
        replyBar.setVisibility(ui != null && ui.needHideReplyBar() ? View.GONE : View.VISIBLE);
        root.addView(replyBar);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        kit.getConversationService().addConversationListener(this);
        onItemUpdated();
    }

    @Override
    public void onStop() {
        kit.getConversationService().removeConversationListener(this);
        super.onStop();
    }

    /** Shows the messages; while the chat is on screen they count as read. */
    @Override
    public void onItemUpdated() {
        YWConversation conversation = kit.getConversationService().getConversation(targetId, targetAppKey);
        adapter.clear();
        if (conversation == null) return;
        for (YWMessage message : conversation.getMessages()) {
            String author = message.getAuthorUserId();
            if (TextUtils.equals(author, kit.getUserId())) {
                author = "我";
            } else {
                IYWContact contact = kit.getContactService().getContactProfileInfo(author, message.getAuthorAppKey());
                if (contact != null) author = contact.getShowName();
            }
            adapter.add(author + ": " + message.getContent());
        }
        kit.getConversationService().markReaded(conversation);
    }
}
