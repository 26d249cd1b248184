/*
 * Binds a list of CommentEntity rows to list views, choosing the layout from each entity's status:
 * a comment row for "success", a placeholder as tall as the list for "no_data", and a failure view
 * of the same height for any other status. Comment rows are reused through a HolderView stored as
 * the view's tag, and only those rows carry that tag. The comment text starts capped at three
 * lines. A task posted to the text view decides, after layout, whether the expand label shows, and
 * tapping the label lifts the cap. The star rating is rebuilt on every bind as five image views
 * chained inside the holder's RelativeLayout.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.bean.CommentEntity;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.util.ScreenUtils;
import com.prirenix.it.app.view.CircleImageView;
import com.prirenix.it.app.view.R;
import com.prirenix.it.app.view.StormTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommentManagementAdapter extends BaseAdapter {

    String TAG="CommentManagementAdapter";
    Context context;
    List<CommentEntity> items;
    RelativeLayout relativeLayout;
    AbsListView.LayoutParams linearParams;
    int lineCount = 0;

    public CommentManagementAdapter(Context context, List<CommentEntity> items) {
        this.context = context;
        this.items = items;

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
     * Converts full-width characters in a copy of the input's chars to half-width. U+3000 (12288)
     * becomes an ASCII space. Each char from 65281 to 65374 is shifted down by 65248 into ASCII
     * 33–126, so '！' (65281) becomes '!' (33). Chars outside these values, including 65280 and
     * 65375, are left unchanged. A null input throws NullPointerException at toCharArray.
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {//全角空格
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {//全角字符（！＃＄％＆＇etc.）
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HolderView holderView;
        // An untagged convertView is a no_data or failure view from an earlier bind and has no
        // holder, so a new comment row is inflated instead of reusing it.
        if (convertView==null || convertView.getTag()==null){
            holderView = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_comment_management, null);
            holderView.textName = (TextView) convertView.findViewById(R.id.text_name);
            holderView.textTime = (TextView) convertView.findViewById(R.id.text_time);
            holderView.textData = (TextView) convertView.findViewById(R.id.text_data);
            holderView.tv_open_content = (TextView) convertView.findViewById(R.id.tv_open_content);
            holderView.head = (ImageView) convertView.findViewById(R.id.iv_bottom);
            holderView.personalInformationLayout = (RelativeLayout) convertView.findViewById(R.id.personal_information_layout);
            convertView.setTag(holderView);
        }
        else {
            holderView = (HolderView) convertView.getTag();
        }
        // The listener is attached again on every bind so it captures this call's holder. Tapping
        // hides the label and raises the cap to 50 lines until the row is next bound.
        holderView.tv_open_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holderView.tv_open_content.setVisibility(View.GONE);
                holderView.textData.setMaxLines(50);
            }
        });
        // Resetting to three lines on every bind stops a recycled row from keeping the 50-line cap
        // of an item expanded earlier. With the cap at three, the label starts visible until the
        // posted check below runs.
        holderView.textData.setMaxLines(3);
        if (holderView.textData.getMaxLines() == 50) {
            holderView.tv_open_content.setVisibility(View.GONE);
        } else {
            holderView.tv_open_content.setVisibility(View.VISIBLE);
        }
        // A null status throws NullPointerException at the equals calls below.
        final CommentEntity mCommentEntity = items.get(position);
        String status = mCommentEntity.getStatus();
        if(status.equals("success")){
            holderView.textName.setText(mCommentEntity.getName());
            holderView.textData.setText(mCommentEntity.getContent());
            holderView.textTime.setText(mCommentEntity.getCreateTime());
            // Posted so the check runs after the text view has been laid out; before layout
            // getWidth() is 0, and any non-empty text would count as overflowing.
            holderView.textData.post(new Runnable() {
                @Override
                public void run() {
                    boolean overflows = judgeFull(holderView.textData);
                    if (overflows) {
                        holderView.tv_open_content.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the space the label takes in the
                        // layout.
                        holderView.tv_open_content.setVisibility(View.INVISIBLE);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(mCommentEntity.getFace(),holderView.head, ImageUtils.getImageLoaderOptionWithLoading(R.drawable.default_image_head));
            // parseInt throws NumberFormatException when the star count is null, empty or not a
            // decimal integer.
            int starCount = Integer.parseInt(mCommentEntity.getStarNo());
            // Clears the children added by earlier binds so that a recycled row does not gain a
            // second set of five stars.
            holderView.personalInformationLayout.removeAllViews();
            createScore(starCount,holderView);
        }else if(status.equals("no_data")){
            // A fresh untagged placeholder is inflated on every bind and given the parent's
            // current height, so a single no-data row fills the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            TextView noDataText=(TextView)convertView.findViewById(R.id.noactinfo);
            ImageView noDataImage=(ImageView)convertView.findViewById(R.id.no_image);
            noDataText.setText("亲，您暂时没有收到评论消息哦！");
            noDataImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_data_message));
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
            return convertView;
        }else {
            if(status.equals("failure")){
                FailureHandler(parent);
            }
            // Every status other than "success" and "no_data", including "failure", ends on the
            // full-height failure view.
            convertView = FailureHandler(parent);
        }
        return convertView;
    }
    /**
     * Inflates failure_layout without a parent and sets its height to the parent's current height
     * so one row fills the list. If the list has not been laid out yet, that height is 0.
     */
    public View FailureHandler(ViewGroup parent){
        View convertView = LayoutInflater.from(context).inflate(R.layout.failure_layout, null);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight()));
        return convertView;
    }

    /**
     * Caches the child views found once per inflated comment row, so rebinding a recycled row
     * skips findViewById.
     */
    class HolderView{
        private TextView textName;
        private TextView textTime;
        private TextView textData;
        private TextView tv_open_content;
        private ImageView head;
        private RelativeLayout personalInformationLayout;
    }
    /**
     * Adds a circular avatar, 62dp square, with the fixed head drawable and the id tag_head, which
     * the name and measured text views use as their RIGHT_OF anchor. The margins are raw pixels,
     * not dp.
     */
    public void createHead(HolderView vh) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.width = DensityUtils.dp2px(context, 62);
        layoutParams.height = DensityUtils.dp2px(context, 62);
        layoutParams.setMargins(15, 40, 15, 15);
        CircleImageView circleImageView = new CircleImageView(context);
        circleImageView.setId(R.id.tag_head);
        circleImageView.setImageResource(R.drawable.head);
        vh.personalInformationLayout.addView(circleImageView,layoutParams);
    }
    /**
     * Adds a 180dp-wide label with fixed text to the right of tag_head. The avatar from createHead
     * must be in the same layout for that rule to have an anchor.
     */
    public void createNameText(HolderView vh) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.width = DensityUtils.dp2px(context,180);
        layoutParams.height = ViewGroup .LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 50, 0,5);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tag_head);
        TextView textView = new TextView(context);
        textView.setText("王小明");
        textView.setId(R.id.tag_name_text);
        vh.personalInformationLayout.addView(textView, layoutParams);
    }
    /**
     * Adds a 50dp-wide label with fixed text, pinned to the parent's right edge. It carries the
     * same id, tag_name_text, as the view from createNameText.
     */
    public void createTime(HolderView vh) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.width = DensityUtils.dp2px(context, 50);
        layoutParams.height = ViewGroup .LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 50, 0,5);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        TextView view = new TextView(context);
        view.setText("20:15");
        view.setId(R.id.tag_name_text);
        vh.personalInformationLayout.addView(view, layoutParams);
    }
    /**
     * Places the content below star_first and to the right of iv_bottom with 5dp line spacing. It
     * relies on createScore having added star_first to this layout.
     */
    public void createData(String content,HolderView vh) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.width = ViewGroup .LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup .LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 5, 20,25);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.star_first);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_bottom);
        StormTextView stormTextView = new StormTextView(context);
        /** 行间距 */
        stormTextView.setLineSpacingDP(5);
        stormTextView.setTextColor(context.getResources().getColor(R.color.color_919191));
        stormTextView.setMText(content);
        vh.personalInformationLayout.addView(stormTextView, layoutParams);
    }
    /**
     * Builds a TextView whose textSize is taken in pixels. It measures the view with a width of at
     * most the full screen width and an unlimited height, adds it below the first star and right
     * of tag_head, and returns the measured height. The screen width leaves out this view's
     * margins and anything beside it.
     */
    private int measureTextViewHeight(String content,int textSize,HolderView vh){

        int maxWidth= ScreenUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        layoutParams.width = ViewGroup .LayoutParams.WRAP_CONTENT;
        layoutParams.height =  ViewGroup .LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.BELOW, R.id.star_first);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tag_head);
        layoutParams.setMargins(0, 15, 20,20);
        TextView view = new TextView(context);
        view.setText(content);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        view.setTextColor(context.getResources().getColor(R.color.color_919191));
        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
        vh.personalInformationLayout.addView(view, layoutParams);
        return view.getMeasuredHeight();
    }
    /**
     * Adds five 16dp star images below text_name: the first starCount are solid and the rest
     * hollow. For example, starCount 3 makes indices 0–2 solid and 3–4 hollow. Any count of 5 or
     * more fills all five, and 0 or less leaves all five hollow.
     */
    public void createScore(int starCount,HolderView vh) {
        ImageView imageView;
        for(int i=0;i<5;i++){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
            layoutParams.width = DensityUtils.dp2px(context, 16);
            layoutParams.height = DensityUtils.dp2px(context,16);
            imageView=new ImageView(context);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.text_name);
            layoutParams.setMargins(0, 5, 5,5);
            if(i<starCount){
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.iconfont_star_solid));
            }else {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.iconfont_star));
            }
            // Each star gets its own id and sits RIGHT_OF the star before it, and the first sits
            // right of the avatar iv_bottom, so the five form one left-to-right row.
            switch (i){
                case 0:
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_bottom);
                    imageView.setId(R.id.star_first);
                    break;
                case 1:
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.star_first);
                    imageView.setId(R.id.star_second);
                    break;
                case 2:
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.star_second);
                    imageView.setId(R.id.star_third);
                    break;
                case 3:
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.star_third);
                    imageView.setId(R.id.star_fourth);
                    break;
                case 4:
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.star_fourth);
                    imageView.setId(R.id.star_fifth);
                    break;
            }
            vh.personalInformationLayout.addView(imageView, layoutParams);
        }
    }
    /**
     * Estimates whether the text needs more than three lines by comparing its single-line width
     * with three times the content width. For example, 300px available and 950px of text gives 950
     * > 900, which is true. Wrapping at word boundaries and explicit newlines are not counted, so
     * the result is approximate.
     */
    private boolean judgeFull(TextView tv) {
        float textWidth = tv.getPaint().measureText(tv.getText().toString());
        float availableWidth = (tv.getWidth() - tv.getPaddingRight() - tv.getPaddingLeft());
        return (textWidth > availableWidth * 3);
    }
}
