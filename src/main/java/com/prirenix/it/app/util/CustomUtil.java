/*
 * Opens the phone dialer pre-filled with the customer service number stored in BaofengConfig under
 * "custom_tel", through an instance cached per context.
 */
package com.prirenix.it.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prirenix.it.app.base.BaofengConfig;

/**
 * 客户中心工具
 */
public class CustomUtil {
    private String TAG = "CustomUtil";

    private static CustomUtil instance;
    private Context context;

    public CustomUtil(Context context){
        this.context=context;
    }

    public static CustomUtil getInstance(Context context){
        // The cached instance is reused only for the very same Context object; any other context
        // replaces it.
        if(instance == null || instance.context != context){
            instance = new CustomUtil(context);
        }
        return instance;
    }

    /**
     * 获取 客户中心 电话号码（拨打电话）
     */
    public void CustomServerTel() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+ BaofengConfig.getInstance(context).getURL("custom_tel"));
                intent.setData(data);
                // ACTION_DIAL only fills in the dialer and does not place the call; if no activity
                // can handle it, a long toast is shown instead.
                if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                    ToastManager.showLong(context, "系统中不存在这个界面");
                } else {
                    context.startActivity(intent);
                }
    }


}
