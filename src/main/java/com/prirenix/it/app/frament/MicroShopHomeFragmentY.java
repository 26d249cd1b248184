/*
 * Builds a shop home screen: a sign row of single-character text views on a twelve-column grid,
 * the owner's name with a certification label, a five-star rating, a head image, and a grid of
 * shortcuts that each record a behavior event and open another screen. onCreateView calls initRes
 * first, because it sets the column width, the text view list and the user, and then draws the
 * sign, the name line and stars from the cached "shop_star" value. It then calls getStar, and
 * onEvent redraws the stars whenever a CODE_GET_STAR event carrying an Integer score is posted.
 * The fragment registers with EventBus in onActivityCreated and unregisters in onDestroy.
 */
package com.prirenix.it.app.frament;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.CommentManagementActivity;
import com.prirenix.it.app.activity.MicroShopSettingActivity;
import com.prirenix.it.app.activity.MicroShopStatisticsActivity;
import com.prirenix.it.app.activity.ProductManagementActivity;
import com.prirenix.it.app.activity.RebateActivity;
import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.activity.my.InfoCheckedActivity;
import com.prirenix.it.app.adapter.BaoFengGridAdapter;
import com.prirenix.it.app.base.AppManager;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.User;
import com.prirenix.it.app.util.BehaviorCollectionUtil;
import com.prirenix.it.app.util.DensityUtils;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ScreenUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.BaoFengGridView;
import com.prirenix.it.app.view.CircleImageView;
import com.prirenix.it.app.view.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MicroShopHomeFragmentY extends Fragment implements View.OnClickListener{
    private String TAG = MicroShopHomeFragmentY.class.getSimpleName();
    private BaoFengGridView myGridView;
    private RelativeLayout firstDoorLayout;
    private RelativeLayout personalInformationLayout;
    private List<TextView> textViews;
    /**
     * Star views currently in personalInformationLayout, kept so createScore can remove the
     * previous five before adding new ones.
     */
    private List<ImageView> starViews = new ArrayList<ImageView>();
    /**
     * Five fixed sign characters that initDefaultView appends after the name's characters.
     */
    private String[] defaultTexts = { "的", "保", "险", "微", "店" };
    /**
     * Grid column of the first sign character, set by analysisName; initText adds it to each
     * view's list index to get its column.
     */
    private int startColumn = 0;
    /**
     * Pixel width of one of the twelve sign columns, set in initRes before initShopSigns reads it.
     */
    private int width = 0;
    private CircleImageView headView;
    private TextView nameText;
    private Button shopkeeperBtn;

    private View fragmentView;
    /**
     * Read from the fragment arguments and may be null, which initValue checks for.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.micro_shop_home_fragment_y, null);
        initRes(fragmentView);

        String name = BaseUtils.getUserName(getActivity());

        // The sign characters come from BaseUtils.getUserName, while setNameText reads the label
        // name from the "username" config value.
        initShopSigns(name);

        AppServerCalls.getAppServerCalls(getActivity()).CacheData(BaofengConfig.getInstance(getActivity()).getValue("shop_uuid"));
        setNameText();

        String shopStar =  BaofengConfig.getInstance(getActivity()).getValue("shop_star");
        String shopUuid = BaofengConfig.getInstance(getActivity()).getValue("shop_uuid");
        // A missing or empty shop_star gives zero stars; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        int score = !EmptyUtils.checkEmpty(shopStar) ? Integer.parseInt(shopStar) : 0;
        createScore(score);
        // The cached score is drawn at once so the stars appear immediately, and onEvent redraws
        // them when a CODE_GET_STAR event is posted.
        AppServerCalls.getAppServerCalls(getActivity()).getStar(shopUuid);//获取评价

        AppServerCalls.getAppServerCalls(getActivity()).loadUserFace(headView);

        myGridView  = (BaoFengGridView)fragmentView.findViewById(R.id.gridview);
        myGridView.setAdapter(new BaoFengGridAdapter(getActivity(), true));
        // Positions 0 to 5 each record a behavior event with "4" and a per-position code, then
        // open a screen; any other position does nothing.
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogManager.i(TAG, "AdapterView"+parent);
                LogManager.i(TAG,"View"+view);
                LogManager.i(TAG,"index"+position);
                LogManager.i(TAG,"long"+id);
                switch (position) {
                    case 0:
                    {
                        BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4","26","","");
                        Intent intent=new Intent(getActivity(),ProductManagementActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case 1:
                    {
                        BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4","28","","");
                        // The order page address is the configured "shop_order" URL with the shop
                        // UUID added as the shopuuid query parameter, so base B and UUID U give
                        // B?shopuuid=U.
                        String url = BaofengConfig.getInstance(getActivity()).getURL("shop_order")+"?shopuuid=" + BaseUtils.getValue(getActivity(),"shop_uuid");
                        goRemote(url);
                        break;
                    }
                    case 2:
                    {
                        BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4","29","","");
                        Intent intent=new Intent(getActivity(),RebateActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case 3:
                    {
                        BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4","33","","");
                        Intent intent = new Intent(getActivity(), MicroShopStatisticsActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case 4:
                    {
                        BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4","32","","");
                        Intent intent = new Intent(getActivity(), CommentManagementActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    }
                    case 5:
                    {
                        BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4","51","","");
                        Intent intent = new Intent(getActivity(), MicroShopSettingActivity.class);
                        getActivity().startActivity(intent);
                        break;
                    }
                }
            }
        });
        return fragmentView;
    }

    /**
     * Opens RemoteActivity with the address in the "url" extra and "0" in "remote_type"; it calls
     * the fragment's own startActivity, so the fragment must be attached.
     */
    public void goRemote(String url) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), RemoteActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("remote_type", "0");
        startActivity(intent);
    }

    /**
     * Shows a long toast and then asks AppManager to finish an activity through its no-argument
     * finishActivity.
     */
    public void exitFragment() {
        ToastManager.showLong(getActivity(), "微店ID已失效");
        AppManager.getAppManager().finishActivity();
    }

    /**
     * Copies the user's face, id, name, mobile and gender into BaofengConfig under fixed keys;
     * with no user it writes nothing.
     */
    public void initValue() {
        if (user != null) {
            BaofengConfig.getInstance(getActivity()).put("userface", user.getFace());
            BaofengConfig.getInstance(getActivity()).put("userid", user.getUserId());
            BaofengConfig.getInstance(getActivity()).put("username", user.getName());
            BaofengConfig.getInstance(getActivity()).put("userMobile",user.getMobile());
            BaofengConfig.getInstance(getActivity()).put("usersex",user.getGender());
        }
    }

    /**
     * Must run before initShopSigns because it creates textViews and sets width. getArguments()
     * must be non-null here or get("user") throws NullPointerException; a missing "user" entry
     * only leaves user null.
     */
    public void initRes(View view){
        textViews = new ArrayList<TextView>();

        user = (User)getArguments().get("user");

        firstDoorLayout = (RelativeLayout)view.findViewById(R.id.first_door_layout);
        personalInformationLayout = (RelativeLayout)view.findViewById(R.id.personal_information_layout);
        nameText = (TextView)view.findViewById(R.id.nameText);
        // Integer division into twelve columns: a 1080-pixel screen gives 90, while 1000 gives 83
        // and leaves 4 pixels unused.
        width = ScreenUtils.getScreenWidth(getActivity())/12;
        headView = (CircleImageView)view.findViewById(R.id.head);

        shopkeeperBtn = (Button)view.findViewById(R.id.shopkeeper_btn);
        shopkeeperBtn.setOnClickListener(this);
    }

    public void setNameText(){
        String shopUserName = BaofengConfig.getInstance(getActivity()).getValue("username");
        TextView certificationLabel = (TextView) fragmentView.findViewById(R.id.zgrz_lay);
        ImageView iconInsuranceCompany = (ImageView) fragmentView.findViewById(R.id.icon_rz);
        String credential = BaofengConfig.getInstance(getActivity()).getValue("user_credential");
        String insuranceCompanyAbbr = null;
        // A credential counts as present only when it is non-empty and not the literal text
        // "null"; the label, the icon and the suffix after the name all follow this one test.
        if (!StringUtils.isEmpty(credential) && !"null".equals(credential)) {
            insuranceCompanyAbbr = "|  " + BaofengConfig.getInstance(getActivity()).getValue("userCompanyFullName");
            certificationLabel.setText("保监认证");
            iconInsuranceCompany.setImageResource(R.drawable.circ);
        } else {
            certificationLabel.setText("实名认证");
            iconInsuranceCompany.setImageResource(R.drawable.idcardicon);
            insuranceCompanyAbbr = " ";
        }
        // The name is wrapped in a bold tag and parsed as HTML, so a name A with company C shows
        // bold A, a space, then "|  C"; without a credential the suffix is one space.
        nameText.setText(Html.fromHtml("<b>" + shopUserName + "</b> "+ insuranceCompanyAbbr));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated, so the bus stops calling onEvent once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus delivers posted EventBusBean objects to this method by its name; only CODE_GET_STAR
     * is handled, its data must be an Integer, and other event types are only logged.
     */
    public void onEvent(EventBusBean mEventBusBean){
        LogManager.i(TAG, "" + mEventBusBean.eventType);
        switch (mEventBusBean.eventType) {
            case EventCode.CODE_GET_STAR:
                int score = (Integer)mEventBusBean.data ;
                LogManager.i(TAG, " 分数:" + score);
                createScore(score);
                break;
        }
    }

    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered check keeps a repeated onActivityCreated from registering the same
        // object twice, which EventBus rejects with an exception.
        if ((getActivity() != null) && (!EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Order matters: the name's characters go into textViews first and the five default characters
     * follow. Columns used are startColumn + name length + 5, at most 12. For example, length 2 gives
     * 2+3+5=10, length 4 gives 2+4+5=11, and length 7 gives 0+7+5=12. For lengths outside 2..7 no
     * name characters are added, and the defaults start at column startColumn.
     */
    public void initShopSigns(String name){
        analysisName(name);

        initDefaultView();

        // The sign row sits half of 50 dp down; at a density of 2.0 that is 100 pixels, so the top
        // margin is 50.
        int topMargin = DensityUtils.dp2px(getActivity(), 50);
        initText(width, topMargin/2,0,0);
    }

    /**
     * Scores of 5 or more show five solid stars, and scores of 0 or less show five hollow ones.
     * Each call removes the stars from earlier calls and adds five new views.
     */
    public void createScore(int score){
        LogManager.i(TAG, "createScore  score:" + score);
        for (ImageView star : starViews) {
            personalInformationLayout.removeView(star);
        }
        starViews.clear();
        RelativeLayout.LayoutParams params = null;
        ImageView imageView = null;
        for (int i = 0; i < 5; i++) {
            // The 100 by 100 size is replaced by 16 dp on both sides before the params are used.
            params = new RelativeLayout.LayoutParams(100, 100);
            params.width = DensityUtils.dp2px(getActivity(), 16);
            params.height = DensityUtils.dp2px(getActivity(), 16);
            imageView = new ImageView(getActivity());
            // Every star is placed below the certification icon, so all five share one row.
            params.addRule(RelativeLayout.BELOW, R.id.icon_rz); //在某控件的之下
            // A star is solid when its index is below the score, so a score of 3 fills indices 0,
            // 1 and 2 and leaves 3 and 4 hollow.
            if (i < score) {
                LogManager.i(TAG, "createScore  i < score:" + score);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star_solid));
            } else{
                LogManager.i(TAG, "createScore  i > score:" + score);
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.iconfont_star));
            }

            // Only the first star is placed right of the head image; the other four have no
            // RIGHT_OF rule and sit at fixed left margins of 132, 152, 172 and 192 dp, 20 dp
            // apart.
            switch (i){
                case 0:
                    params.addRule(RelativeLayout.RIGHT_OF, R.id.head); //参照某个控件右边
                    break;
                case 1:
                    params.leftMargin = DensityUtils.dp2px(getActivity(), 132);


                    break;
                case 2:
                    params.leftMargin = DensityUtils.dp2px(getActivity(), 152);
                    break;

                case 3:
                    params.leftMargin = DensityUtils.dp2px(getActivity(), 172);
                    break;

                case 4:
                    params.leftMargin = DensityUtils.dp2px(getActivity(), 192);
                    break;
            }
            // The star is recorded in starViews right after it is added, so the next createScore
            // call can find and remove it.
            personalInformationLayout.addView(imageView,params);
            starViews.add(imageView);
            personalInformationLayout.updateViewLayout(imageView, params);
        }
    }

    /**
     * Appends in array order, so the five fixed characters fill the columns just after the name's
     * characters.
     */
    public void initDefaultView(){
        textViews.add(newTextView(defaultTexts[0]));
        textViews.add(newTextView(defaultTexts[1]));
        textViews.add(newTextView(defaultTexts[2]));
        textViews.add(newTextView(defaultTexts[3]));

        textViews.add(newTextView(defaultTexts[4]));
    }

    /**
     * The name must be non-null because its length is read. Each character becomes its own
     * TextView in order; a two-character name gets an empty view between its characters so it
     * spans three columns like a three-character name. Lengths 2 to 4 start at column 2, lengths 5
     * and 6 at column 1, and length 7 at column 0.
     */
    public void analysisName(String name) {
        switch (name.length()) {
            case 2:{
                startColumn =2;
                textViews.add(newTextView(name.substring(0, 1)));
                textViews.add(newTextView(""));
                textViews.add(newTextView(name.substring(1, 2)));
                break;
            }
            case 3:{
                startColumn =2;
                textViews.add(newTextView(name.substring(0, 1)));
                textViews.add(newTextView(name.substring(1, 2)));
                textViews.add(newTextView(name.substring(2, 3)));
                break;
            }
            case 4:{
                startColumn =2;
                textViews.add(newTextView(name.substring(0, 1)));
                textViews.add(newTextView(name.substring(1, 2)));
                textViews.add(newTextView(name.substring(2, 3)));
                textViews.add(newTextView(name.substring(3, 4)));
                break;
            }
            case 5:{
                startColumn =1;
                textViews.add(newTextView(name.substring(0, 1)));
                textViews.add(newTextView(name.substring(1, 2)));
                textViews.add(newTextView(name.substring(2, 3)));
                textViews.add(newTextView(name.substring(3, 4)));
                textViews.add(newTextView(name.substring(4, 5)));
                break;
            }
            case 6:{
                startColumn =1;
                textViews.add(newTextView(name.substring(0, 1)));
                textViews.add(newTextView(name.substring(1, 2)));
                textViews.add(newTextView(name.substring(2, 3)));
                textViews.add(newTextView(name.substring(3, 4)));
                textViews.add(newTextView(name.substring(4, 5)));
                textViews.add(newTextView(name.substring(5, 6)));
                break;
            }
            case 7:{
                startColumn =0;
                textViews.add(newTextView(name.substring(0, 1)));
                textViews.add(newTextView(name.substring(1, 2)));
                textViews.add(newTextView(name.substring(2, 3)));
                textViews.add(newTextView(name.substring(3, 4)));
                textViews.add(newTextView(name.substring(4, 5)));
                textViews.add(newTextView(name.substring(5, 6)));
                textViews.add(newTextView(name.substring(6, 7)));
                break;
            }
        }
    }

    /**
     * Places each text view in column startColumn + i at the given top, right and bottom margins
     * and alternates its color. It measures text with the view's paint before layout, so the width
     * comes from that paint's current text size.
     */
    public void initText(int width,int topMargin,int rightMargin,int bottomMargin){
        // With no views nothing is added, and an empty list is possible only when textViews was
        // created but analysisName and initDefaultView were skipped.
        if (textViews != null && textViews.size() >0){
                for (int i = 0;i<textViews.size();i++){
                    TextView text = textViews.get(i);

                    String content = text.getText().toString();//读取文本
                    Rect bounds = new Rect();
                    // An empty placeholder measures 0 wide, so it sits at half a column: column 3
                    // with width 90 gives 270 + 45 = 315.
                    text.getPaint().getTextBounds(content, 0, content.length(), bounds);
                    int textWidth = bounds.width();//气泡文本宽度

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(100, 100);
                    lp.topMargin = topMargin;
                    // Column start plus half the unused column width centers the glyph. With width
                    // 90, textWidth 40 and startColumn+i = 3, this gives 270 + 25 = 295.
                    lp.leftMargin = ((startColumn + i)*width)+((width - textWidth)/2);
                    lp.rightMargin = rightMargin;
                    lp.bottomMargin = bottomMargin;

                    // Each text view is added here once; the list keeps references to views
                    // already inside firstDoorLayout.
                    firstDoorLayout.addView(text,lp);

                    // Colors alternate by absolute column (startColumn + i), not by list index, so the
                    // pattern shifts with startColumn.
                    if ((startColumn + i)%2 == 0){
                        text.setTextColor(getResources().getColor(com.just.library.R.color.white));
                    }else{
                        text.setTextColor(getResources().getColor(R.color.title_bg));
                    }
                }
        }

    }

    /**
     * Creates a TextView with the default style; initText later sets its position and color.
     */
    public TextView newTextView(String text){
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        return textView;
    }

    /**
     * Only shopkeeper_btn is handled: it records a behavior event with "4" and "23" and opens
     * InfoCheckedActivity.
     */
    public void onClick(View v){
        switch (v.getId()){


            case R.id.shopkeeper_btn:
                BehaviorCollectionUtil.getInstance(getActivity()).doCollectionShop("4","23","","");
                Intent intent = new Intent(getActivity(), InfoCheckedActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so on the first show the head image is requested twice, once here
        // and once in onCreateView, and again on each return to this screen.
        AppServerCalls.getAppServerCalls(getActivity()).loadUserFace(headView);
    }
}
