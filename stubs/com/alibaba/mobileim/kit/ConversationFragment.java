// Stand-in for OpenIM's conversation-list screen (not served); a plain list of the kit's conversations, built in code.
package com.alibaba.mobileim.kit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;

public class ConversationFragment extends Fragment implements Pointcut, IYWConversationListener, IContactProfileUpdateListener {
    static final String USER_ID = "userId";
    static final String APP_KEY = "appKey";
    private YWIMKit kit;
    private ArrayAdapter<YWConversation> adapter;

    public static ConversationFragment newInstance(String userId, String appKey) {
        Bundle args = new Bundle();
        args.putString(USER_ID, userId);
        args.putString(APP_KEY, appKey);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kit = YWAPI.getIMKitInstance(getArguments().getString(USER_ID), getArguments().getString(APP_KEY));
        adapter = new ArrayAdapter<YWConversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                YWConversation conversation = getItem(position);
                IYWContact contact = kit.getContactService().getContactProfileInfo(conversation.getConversationId(), conversation.getAppKey());
                String name = contact != null ? contact.getShowName() : conversation.getConversationId();
                int unread = conversation.getUnreadCount();
                ((TextView) view.findViewById(android.R.id.text1)).setText(unread > 0 ? name + " (" + unread + ")" : name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(conversation.getLatestContent());
                return view;
            }
        };
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            YWConversation conversation = adapter.getItem(position);
            startActivity(kit.getChattingActivityIntent(conversation.getConversationId(), conversation.getAppKey()));
        });
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        kit.getConversationService().addConversationListener(this);
        kit.getContactService().addProfileUpdateListener(this);
        onItemUpdated();
    }

    @Override
    public void onStop() {
        kit.getConversationService().removeConversationListener(this);
        kit.getContactService().removeProfileUpdateListener(this);
        super.onStop();
    }

    @Override
    public void onItemUpdated() {
        adapter.clear();
        adapter.addAll(kit.getConversationService().getConversationList());
    }

    @Override
    public void onProfileUpdate(String userId, String appKey) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onProfileUpdate() {
    }
}
