package com.prirenix.it.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.prirenix.it.app.base.YWHelper;
import com.prirenix.it.app.util.DateUtil;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists YWConversation rows. setDatalist and setContactService must be called before the list is
 * shown, because getCount and getView use both without null checks.
 */
public class InfomationUserListAdapter extends BaseAdapter implements View.OnClickListener {

	private String TAG = "ActDataAdapter";
	Context mContext;
	private List<YWConversation> datalist;
	private ImageView userhead;
	private TextView user_msg_tip;
	private TextView username;
	private TextView messageTime;
	private TextView messageContent;
	private RelativeLayout layout;
	private IYWContactService contactService;
	private YWConversation conversation;

	public InfomationUserListAdapter(Context ct) {
		mContext = ct;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public YWConversation getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated row is reused, but its child views are looked up again on every bind.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.main_fragment_infomation_user_list, null);
		}
		// With an empty or null list, the inflated row is returned without any data bound.
		if (datalist != null && datalist.size() > 0) {
			userhead = (ImageView) convertView.findViewById(R.id.userhead);
			user_msg_tip = (TextView) convertView.findViewById(R.id.user_msg_tip);
			username = (TextView) convertView.findViewById(R.id.username);
			messageTime = (TextView) convertView.findViewById(R.id.messageTime);
			messageContent = (TextView) convertView.findViewById(R.id.messageContent);
			layout = (RelativeLayout) convertView.findViewById(R.id.infomation_user_list_layout);
			int unReadCount = datalist.get(position).getUnreadCount();
			// The unread badge shows only for a count above 0, and is removed from layout
			// otherwise.
			if (unReadCount > 0) {
				user_msg_tip.setText(unReadCount + "");
				user_msg_tip.setVisibility(View.VISIBLE);
			} else {
				user_msg_tip.setVisibility(View.GONE);
			}
			conversation = datalist.get(position);
			messageTime.setText(DateUtil.dateToStr(DateUtil.formatDateTime(conversation.getLatestTimeInMillisecond())));
			messageContent.setText(Html.fromHtml(conversation.getLatestContent()));
			contactService.getContactProfileInfo(conversation.getLatestMessageAuthorId(), conversation.getLatestMessageAuthorAppKey());
			contactService.addProfileUpdateListener(new IContactProfileUpdateListener() {
				@Override
				public void onProfileUpdate(String userId, String appKey) {
					System.out.println("getLatestMessageAuthorId:" + conversation.getLatestMessageAuthorId());
					IYWContact info = contactService.getContactProfileInfo(userId, appKey);
					ImageLoader.getInstance().displayImage(info.getAvatarPath(), userhead, ImageUtils.getImageLoaderOption());
					username.setText(info.getShowName());
				}

				@Override
				@Deprecated
				public void onProfileUpdate() {
				}
			});
			layout.setOnClickListener(this);
		}

		return convertView;
	}

	public List<YWConversation> getDatalist() {
		return datalist;
	}

	public void setDatalist(List<YWConversation> datalist) {
		this.datalist = datalist;
	}

	public IYWContactService getContactService() {
		return contactService;
	}

	public void setContactService(IYWContactService contactService) {
		this.contactService = contactService;
	}

	/**
	 * Uses the conversation field, which holds whichever conversation getView bound most recently.
	 * It opens a chat with that conversation's latest message author.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = YWHelper.getIMKit().getChattingActivityIntent(conversation.getLatestMessageAuthorId(),
				conversation.getLatestMessageAuthorAppKey());
		mContext.startActivity(intent);
	}
}
