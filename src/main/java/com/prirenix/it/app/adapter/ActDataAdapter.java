/*
 * Turns a list of activity messages into rows for an AdapterView. Each Messagerecord becomes a row
 * with a time, a title, a cover image and an unread marker. A null or empty list becomes a single
 * placeholder row that fills the parent's height. The cover string decides where a tap goes.
 * Before a link is opened, the stored user mobile and shop uuid are added as query parameters, and
 * toMsgInfo then opens either a web page or the message detail screen.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.SysMessageInfo;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.Messagerecord;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActDataAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference and read both when rows are bound and when a cover is tapped; null and
     * empty are treated alike as no data.
     */
    private List<Messagerecord> datalist;
    private String TAG = "ActDataAdapter";

    public ActDataAdapter(Context context) {
        mContext = context;
    }

    /**
     * Returns 1 rather than 0 for a null or empty list, so the view still asks for one row, which
     * getView turns into the no-data placeholder.
     */
    public int getCount() {
        if (datalist != null && datalist.size() != 0) {
            return datalist.size();
        }

        return 1;
    }

    /**
     * Returns null while the placeholder row is shown, so callers must handle a null item at
     * position 0.
     */
    public Messagerecord getItem(int position) {
        if (datalist != null && datalist.size() != 0) {
            return datalist.get(position);
        }
        return null;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Always inflates a new placeholder view and ignores the convertView passed in; it takes the
     * parent's current height so the empty message fills the visible list, and a parent not yet
     * laid out gives height 0.
     */
    public View NoDataHandler(View convertView, View parent) {
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.no_data_layout, null);
        TextView noDataText = (TextView) convertView.findViewById(R.id.noactinfo);
        ImageView noDataImage=(ImageView) convertView.findViewById(R.id.no_image);
        noDataText.setText("亲，您暂时没有收到活动消息哦！");
        noDataImage.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.no_data_message));
        convertView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return convertView;
    }

    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // A recycled view without the time field is the placeholder layout, which cannot be bound
        // as a message row, so a row layout is inflated instead.
        if (convertView == null || convertView.findViewById(R.id.tv_gridview_time) == null) {
            convertView = View.inflate(mContext,
                    R.layout.main_fragment_infomation_act_list, null);

        }
        if (datalist == null || datalist.size() == 0) {
            convertView = NoDataHandler(convertView, parent);
        } else {
            TextView timeText = (TextView) convertView
                    .findViewById(R.id.tv_gridview_time);
            ImageView coverImage = (ImageView) convertView
                    .findViewById(R.id.tv_gridview_image);

            final ImageView isread = (ImageView) convertView
                    .findViewById(R.id.act_isread);
            TextView titleText = (TextView) convertView
                    .findViewById(R.id.tv_gridview_title);
            timeText.setText(datalist.get(position).getCreatetime());
            final Long msgId = datalist.get(position).getId();
            String body = datalist.get(position).getCover();
            if (!EmptyUtils.checkEmpty(body)) {
                // The cover may be an <img> tag: src holds the image, alt the target link
                if (body.trim().startsWith("<img")) {
                    // Takes the text after src=, skips five characters (the four of src= plus the
                    // opening quote), then cuts at the next quote: for <img src="a.jpg" alt="b">
                    // this gives a.jpg.
                    String afterSrc = body.trim().substring(body.trim().indexOf("src="))
                            .substring(5);
                    final String topath = afterSrc.substring(0, afterSrc.indexOf("\""));
                    // The alt lookup uses the same skip-five-then-cut rule; since the trimmed body
                    // starts with <img, any alt= it finds lies past index 0, so startIndex > 0
                    // only rules out -1. With no alt the link stays empty, and a tap opens the
                    // detail screen by id.
                    int startIndex = body.trim().indexOf("alt=");
                    String topath_final = "";
                    if (startIndex > 0) {
                        String topathtemp = body.trim().substring(startIndex)
                                .substring(5);
                        topath_final = topathtemp.substring(0, topathtemp
                                .indexOf("\""));
                    }
                    Log.e("topath_final", topath_final + "");
                    // Copied into a final local so the click listener can capture it.
                    final String finalTopath = topath_final;
                    ImageLoader.getInstance().displayImage(topath.trim(), coverImage,
                            ImageUtils.getImageLoaderOptionWithLoading(R.drawable.default_image_activity));
                    coverImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogManager.d(TAG, "topath_final:" + finalTopath);
                            String mobile = BaofengConfig.getInstance(mContext).getValue("userMobile");
                            String shopUuid = BaofengConfig.getInstance(mContext).getValue("shop_uuid");
                            String newFinalTopath = finalTopath;
                            if (!TextUtils.isEmpty(finalTopath)) {
                                if (finalTopath.contains("?"))
                                    newFinalTopath = finalTopath + "&mobile=" + mobile + "&shopUuid=" + shopUuid;
                                else
                                    newFinalTopath = finalTopath + "?mobile=" + mobile + "&shopUuid=" + shopUuid;
                            }
                            toMsgInfo(msgId, newFinalTopath, isread);
                        }
                    });

                } else {
                    // A cover that is not an img tag is used directly as the image URL.
                    ImageLoader.getInstance().displayImage(datalist.get(position).getCover().trim(), coverImage,
                            ImageUtils.getImageLoaderOptionWithLoading(R.drawable.default_image_activity));
                    coverImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BehaviorCollectionUtil.getInstance(mContext).doCollectionMessage("2","9",""+String.valueOf(msgId));
                            // The link is read from datalist at tap time rather than at bind time,
                            // so it follows whatever list is set when the user taps.
                            String topath = datalist.get(position).getTopath();
                            String mobile = BaofengConfig.getInstance(mContext).getValue("userMobile");
                            String shopUuid = BaofengConfig.getInstance(mContext).getValue("shop_uuid");
                            String newFinalTopath = topath;
                            if (!TextUtils.isEmpty(topath)) {
                                if (topath.contains("?"))
                                    newFinalTopath = topath + "&mobile=" + mobile + "&shopUuid=" + shopUuid;
                                else
                                    newFinalTopath = topath + "?mobile=" + mobile + "&shopUuid=" + shopUuid;
                            }
                            toMsgInfo(msgId, newFinalTopath, isread);
                        }
                    });
                }
            } else {
                // Cancelling the pending load keeps an earlier row's image from finishing into
                // this recycled view after the default is set; clearing the listener stops an old
                // tap target from firing.
                ImageLoader.getInstance().cancelDisplayTask(coverImage);
                coverImage.setImageResource(R.drawable.default_image_activity);
                coverImage.setOnClickListener(null);
            }
            titleText.setText(datalist.get(position).getTitle().trim());
            // Only a read flag equal to 1 hides the unread marker; a null flag or any other value
            // leaves its visibility unchanged.
            if (datalist.get(position).getIsread() != null && datalist.get(position).getIsread() == 1) {
                isread.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Hides the unread marker as soon as the row is tapped, then starts RemoteActivity with the
     * link as the url extra when the link is non-empty, or SysMessageInfo with the message id
     * otherwise.
     */
    private void toMsgInfo(final Long msgId, String newFinalTopath, ImageView isread) {
        isread.setVisibility(View.GONE);
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(newFinalTopath)) {
            intent.setClass(mContext, RemoteActivity.class);
            intent.putExtra("url", newFinalTopath);
        } else {
            intent.setClass(mContext, SysMessageInfo.class);
            intent.putExtra("msgId", msgId);
        }
        mContext.startActivity(intent);

    }

    public List<Messagerecord> getDatalist() {
        return datalist;
    }

    /**
     * Only swaps the reference; the caller has to call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDatalist(List<Messagerecord> datalist) {
        this.datalist = datalist;
    }

}
