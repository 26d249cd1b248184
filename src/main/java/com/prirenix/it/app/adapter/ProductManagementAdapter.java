/*
 * Binds a list of ProductEntity rows to product cards, choosing each row's layout from the
 * entity's status and type. Successful rows of type 0 become sale cards (Sale), and those of type
 * 1 become warehouse cards with an add button (Warehouse); no_data and failure statuses become
 * full-height placeholder views. When position 0 is bound, the entity's total is posted on the
 * default EventBus under an event code picked from the product type and type, so the hosting page
 * can show the count. Taps open RemoteActivity through productD, while the add button calls
 * sendServerThread, whose true reply posts refresh events and shows a toast.
 */
package com.prirenix.it.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirenix.it.app.activity.RemoteActivity;
import com.prirenix.it.app.base.AppServerCalls;
import com.prirenix.it.app.base.BaofengConfig;
import com.prirenix.it.app.base.EventCode;
import com.prirenix.it.app.base.LogManager;
import com.prirenix.it.app.bean.EventBusBean;
import com.prirenix.it.app.bean.ProductEntity;
import com.prirenix.it.app.util.EmptyUtils;
import com.prirenix.it.app.util.ImageUtils;
import com.prirenix.it.app.util.StringUtils;
import com.prirenix.it.app.util.ToastManager;
import com.prirenix.it.app.view.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every row is inflated fresh and the recycled view passed to getView is never reused, so each
 * row's listeners are bound only to that row's own entity.
 */
public class ProductManagementAdapter extends BaseAdapter {
    private String TAG = "ProductManagementAdapter";
    Context context;
    private int selectedPosition = -1;

    List<ProductEntity> items;
    RelativeLayout r;
    /**
     * Toast text set by sendServerThread just before it sends a request, and read later in the
     * success callback. It is shared by all requests from this adapter, so the text shown is the
     * one set by the most recent call.
     */
    private String tip;
    /**
     * Overwritten with the current entity's type on every getView call and read later in the same
     * call. The parameter of the same name in sendServerThread shadows it.
     */
    private int type;
    private LinearLayout weifiLayout;
    private int stot=0;
    private int wtot=0;
    /**
     * The caller's list is stored as passed, so changes the caller makes to that list appear after
     * notifyDataSetChanged.
     */
    public ProductManagementAdapter(Context con,List<ProductEntity> list) {
        context = con;
        items = list;
    }

    public List<ProductEntity> getItems() {
        return items;
    }

    /**
     * Replaces the backing list and redraws at once.
     */
    public void setItems(List<ProductEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This is the plain list size with no extra placeholder row. A placeholder appears only
        // when the list itself holds an entity whose status is no_data or failure, or some other
        // status that is not success.
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    public void ttt(ProductEntity e){
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ProductEntity productEntity = this.items.get(position);
        type = productEntity.getType();
        String product_status = productEntity.getStatus();
        String producttype=productEntity.getProductType();
        int producttype_ss=productEntity.getType();
        // The first item carries the list total, which is broadcast to the page
        if ("LIFE".equals(producttype)) {
            // Only the first row posts the total, and it posts again whenever that row is rebound,
            // for example when scrolling back to the top or after setItems.
            if (position==0) {
                if (producttype_ss==0) {
                    LogManager.i(TAG, productEntity.getTotal()+" ---");
                    // For both product types, type 0 maps to the sale count code and type 1 to the
                    // warehouse count code. Any other type posts nothing.
                    post(EventCode.CODE_INSURANCE_SALE_COUNT, productEntity.getTotal());
                } else if (productEntity.getType()==1) {
                    post(EventCode.CODE_INSURANCE_WAREHOUSE_COUNT,productEntity.getTotal());
                }
            }
        }else if ("SALE".equals(producttype)){
            if (position==0) {

                if (producttype_ss==0) {
                    post(EventCode.CODE_ACTIVITY_SALE_COUNT,productEntity.getTotal());
                } else if (productEntity.getType()==1) {
                    post(EventCode.CODE_ACTIVITY_WAREHOUSE_COUNT,productEntity.getTotal());
                }

            }

        }
        // The status picks the layout. An unrecognised status, or a success row whose type is
        // neither 0 nor 1, falls through to the failure view.
        if ("success".equals(product_status)) {
            switch (type) {
                case 0:
                    // Inflated with a null parent, so the XML root's layout params are not
                    // applied. Sale then fills the texts and sets the row's tap handler.
                    view =Sale( LayoutInflater.from(context).inflate(R.layout.xrv_item_productlist, null),productEntity);
                    break;
                case 1:
                    // In a warehouse card, the add button sends this product with request type 1,
                    // which sendServerThread turns into the add request keyed by productId.
                    view=LayoutInflater.from(context).inflate(R.layout.product_warehouse_list_item, null);
                    final Button btn = (Button) view.findViewById(R.id.added_btn);
                    ImageView iv = (ImageView) view.findViewById(R.id.tv_gridview_image);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendServerThread(productEntity, 1);
                        }
                    });
                    // Tapping the image opens the same detail page that a tap on a sale card
                    // opens.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                productD(productEntity);
                        }
                    });
                    // Warehouse only loads the banner image into the ImageView already wired
                    // above, and returns the same view.
                    view = Warehouse(view, productEntity);
                    break;
                default:
                    view = FailureHandler(viewGroup);
                    break;
            }
        } else if ("no_data".equals(product_status)) {
            view = LayoutInflater.from(context).inflate(R.layout.no_data_layout, null);
            TextView noactinfo = (TextView) view.findViewById(R.id.noactinfo);
            ImageView no_image = (ImageView) view.findViewById(R.id.no_image);
            // In the no_data case, type 0 gets the sale empty-state text and image, and every
            // other type gets the warehouse text.
            if (type == 0) {
                noactinfo.setText(context.getResources().getString(R.string.no_data_sale));
                no_image.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.no_data_custom));
            } else {
                noactinfo.setText(context.getResources().getString(R.string.no_data_warehouse));
                String user_credential= BaofengConfig.getInstance(context).getValue("user_credential");
                String company_id= BaofengConfig.getInstance(context).getValue("company_id");
                // The agent text replaces the warehouse text only for LIFE products with a stored
                // credential that is neither empty nor the literal "null", and whose stored
                // company_id equals the fixed value shown.
                if ("LIFE".equals(producttype)&&!StringUtils.isEmpty(user_credential)&&!"null".equals(user_credential)&&"394633".equals(company_id)){
                    noactinfo.setText(context.getResources().getString(R.string.no_data_warehouse_agent));
                }
            }
            // Sized to the parent's current height so the placeholder fills the list area. Before
            // the list has been laid out, getHeight is 0.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewGroup.getHeight()));
        } else if ("failure".equals(product_status)) {
            view = FailureHandler(viewGroup);
        } else {
            view = FailureHandler(viewGroup);
        }
        return view;
    }

    /**
     * Posts an event that carries only a code; the success callback in sendServerThread uses it
     * for the refresh events.
     */
    public void post(int i) {
        EventBusBean busBean = new EventBusBean();
        busBean.eventType=i;
        EventBus.getDefault().post(busBean);
    }
    /**
     * Same as post(int), but also puts j in data, which is how the first row's total reaches the
     * page.
     */
    public void post(int i,int j) {
        EventBusBean busBean = new EventBusBean();
        busBean.eventType=i;
        busBean.data=j;
        EventBus.getDefault().post(busBean);
    }
    /**
     * Full-height error row, sized from the parent's height in the same way as the no_data view.
     */
    public View FailureHandler(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.failure_layout, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, viewGroup.getHeight()));
        return view;
    }
    /**
     * Only the middle part is coloured and set in bold italic. For example, start "A", middle "12"
     * and end "B" give "A12B" with characters 1 to 3 ("12") styled. With EXCLUSIVE_EXCLUSIVE, text
     * later inserted at either edge stays unstyled. color is a colour resource id, not a colour
     * value.
     */
    public SpannableStringBuilder textHandler(int color, String start,String middle,String end){
        SpannableStringBuilder builder = new SpannableStringBuilder(start+middle+end);
        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(color));
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        builder.setSpan(span, start.length(), start.length()+middle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(styleSpan, start.length(),start.length()+middle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
    /**
     * Each text field falls back to an empty string when EmptyUtils.checkEmpty reports its value
     * as empty.
     */
    public View Sale(View view, final ProductEntity productEntity) {
        if (productEntity.isRecommend()) {

        }
        TextView nameText = (TextView) view.findViewById(R.id.tv_priduct_name);
        TextView desp1 = (TextView) view.findViewById(R.id.tv_priduct_cpmpany);
        TextView desp2 = (TextView) view.findViewById(R.id.tv_priduct_descrebe_one);
        TextView desp3 = (TextView) view.findViewById(R.id.tv_priduct_descrebe_two);
        TextView desp4 = (TextView) view.findViewById(R.id.tv_priduct_descrebe_three);
        TextView price = (TextView) view.findViewById(R.id.tv_priduct_startbuy);
        TextView rebate = (TextView) view.findViewById(R.id.tv_promotion_expenses);
        final ImageView productIcon = (ImageView) view.findViewById(R.id.iv_imageview);
        final LinearLayout ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        if (EmptyUtils.checkEmpty(productEntity.getSlogan())) {
            desp2.setText("");
        } else {
            desp2.setText("" + productEntity.getSlogan());
        }
        if (EmptyUtils.checkEmpty(productEntity.getName())) {
            nameText.setText("");
        } else {
            nameText.setText(productEntity.getName());
        }
        if (EmptyUtils.checkEmpty(productEntity.getPolicyCompanyName())) {
            desp1.setText("");
        } else {
            desp1.setText(productEntity.getPolicyCompanyName());
        }
        price.setText(productEntity.getPrice() + productEntity.getUnit());
        // The empty-string prefix turns the fee into text whatever its type, so a numeric fee is
        // never passed to setText as a resource id.
        rebate.setText("" + productEntity.getPromotionFee());
        // The icon loads asynchronously, with the default product image shown as configured in the
        // options from ImageUtils.
        ImageLoader.getInstance().displayImage(productEntity.getIcon(), productIcon, ImageUtils.MyDisplayImageOptions(R.drawable.default_image_ptoductlist));
        productEntity.getProductType();

        // A tap anywhere on the item opens the detail page through productD.
        ll_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                productD(productEntity);
            }
        });
        // The icon itself neither takes focus nor consumes taps.
        productIcon.setFocusable(false);
        productIcon.setClickable(false);
        return view;
    }

    /**
     * Picks the page to open in this order: the banner URL as it is; otherwise the buy URL with
     * productId and shopUuid appended; otherwise a configured detail URL chosen by plan code and
     * product type. Each branch opens RemoteActivity with the result in the "url" extra.
     */
    public void productD(ProductEntity productEntity){
        if (!EmptyUtils.checkEmpty(productEntity.getBannerUrl())) {
            Intent intent = new Intent();
            intent.setClass(context, RemoteActivity.class);
            String url = productEntity.getBannerUrl();
            intent.putExtra("url", url);
            context.startActivity(intent);
        }  else if (!EmptyUtils.checkEmpty(productEntity.getBuyUrl())) {
            Intent intent = new Intent();
            intent.setClass(context, RemoteActivity.class);
            String url = productEntity.getBuyUrl();
            // The join character depends on the first '?'. For example, with id 7, "h/p" becomes
            // "h/p?productId=7", "h/p?a=1" becomes "h/p?a=1&productId=7", and "h/p?" becomes
            // "h/p?productId=7".
            if (!url.contains("?")) {
                url = url + "?productId=" + productEntity.getProductId();
            } else if(url.indexOf("?")<url.length()-1){
                url = url + "&productId=" + productEntity.getProductId();
            }else{
                url = url + "productId=" + productEntity.getProductId();

            }
            // shop_uuid is read from the stored config on each tap and is always joined with '&',
            // after the productId added above.
            intent.putExtra("url", url + "" + "&shopUuid=" + BaofengConfig.getInstance(context).getValue("shop_uuid"));
            context.startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.setClass(context, RemoteActivity.class);
            // The default detail page is used unless the plan code is AIS, which takes priority,
            // or the product type is SALE, which uses the life page.
            String url = BaofengConfig.getInstance(context).getURL("shop_url_product_detail");
            if (productEntity.getPlanCode().equals("AIS")) {
                url =  BaofengConfig.getInstance(context).getURL("shop_url_ebao_product_detail2");
            }else if ("SALE".equals(productEntity.getProductType())) {
                url = BaofengConfig.getInstance(context).getURL("shop_url_life_product_detail");
            }
            // The configured base is joined with '?' directly, unlike the buy-URL branch, which
            // checks for an existing query.
            url=url+ "?productId=" + productEntity.getProductId();
            intent.putExtra("url", url + "" + "&shopUuid=" + BaofengConfig.getInstance(context).getValue("shop_uuid"));
            context.startActivity(intent);
        }
    }
    public View Warehouse(View view, ProductEntity productEntity) {
        ImageView iv = (ImageView) view.findViewById(R.id.tv_gridview_image);
        ImageLoader.getInstance().displayImage(productEntity.getBannerImg(), iv, ImageUtils.getImageLoaderOption());
        return view;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The type argument selects the request. 0 cancels the recommendation by id if the product is
     * already recommended, or otherwise recommends it with shopUUId and policyPlanType. 1 adds the
     * product by productId, and 2 removes it by id.
     */
    public void sendServerThread(final ProductEntity productEntity, final int type) {
        String url = null;
        RequestParams params = new RequestParams();
        LogManager.i(TAG, "shopUUID:" + productEntity.getShopUUID());
        if (type == 0) {
            if (productEntity.isRecommend()) {
                params.put("id", productEntity.getId() + "");
                url = BaofengConfig.getInstance(context).getURL("shop_url_product_cancel_recommend");
                tip = "取消置顶成功";
            } else {
                url = BaofengConfig.getInstance(context).getURL("shop_url_product_recommend");
                tip = "置顶成功";
                params.put("id", productEntity.getId() + "");
                params.put("shopUUId", productEntity.getShopUUID());
                params.put("policyPlanType", productEntity.getProductType());
                LogManager.i(TAG, "url  ...." + url + "id:::" + productEntity.getId() + "  ;;" + productEntity.getProductType() + "shopuuid:" + productEntity.getShopUUID());
            }
        } else if (type == 1) {
            url = BaofengConfig.getInstance(context).getURL("shop_url_product_added");
            tip = "上架成功";
            params.put("productId", productEntity.getProductId()+"");
            params.put("shopUUId", productEntity.getShopUUID());
            params.put("policyPlanType", productEntity.getProductType());
        } else if (type == 2) {
            url = BaofengConfig.getInstance(context).getURL("shop_url_product_shelves");
            params.put("id", productEntity.getId() + "");
            tip = "下架成功";
        }

        // The request runs asynchronously. The callbacks run later and read the shared tip field
        // and this call's type.
        AppServerCalls.getAppServerCalls(context).post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LogManager.i(TAG, "start  ....");
            }

            @Override
            public void onSuccess(JSONObject response) {
                LogManager.i(TAG, "成功返回值" + response.toString());
                try {
                    // getBoolean throws JSONException if "data" is missing or is not a boolean;
                    // the exception is caught and only printed. A false value triggers no refresh
                    // and no toast.
                    if (response.getBoolean("data")) {
                        LogManager.i(TAG, "操作成功");
                        // Type 0 refreshes only the sale page. Types 1 and 2 post refresh events
                        // for both the warehouse and sale pages.
                        if (type==0){
                            post(EventCode.CODE_REFRESH_SALE_FRAGMENT);
                        }else {
                            post(EventCode.CODE_REFRESH_WAREHOUSE_FRAGMENT);
                            post(EventCode.CODE_REFRESH_SALE_FRAGMENT);
                        }
                        ToastManager.showShort(context, tip);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                LogManager.e(TAG, "error" + content);
            }
        });
    }
}
