/*
 * Application subclass kept as a static singleton from onCreate. It holds process-wide state
 * shared between screens: the logged-in user, the order being edited, the address library JSON,
 * the latest payment result, and the open activities. The user and the address library load lazily
 * on first get; the other fields hold only what a setter last stored. Nothing here is persisted,
 * so after a process restart every field starts out null again.
 */
package com.solrofen.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solrofen.app.utils.ActivityUtils;
import com.solrofen.app.utils.AddressUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 全局数据（应用单例）
 */
public class GlobalData extends Application {

    /**
     * Assigned in onCreate; getInstance returns null until the application object has been
     * created.
     */
    private static GlobalData instance;
    private static Context context;

    private User user;              //当前登录用户
    private Order order;            //当前编辑的订单
    private String addressJson;     //地址库
    private PayInfo payInfo;        //最近一次支付结果
    private List<Activity> activityList = new LinkedList<Activity>();    //已打开的页面

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }

    public static GlobalData getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public User getCurrentUser() {
        // Loads only while user is null, so setUser(null) makes the next call read the saved login
        // again.
        if (user == null && context != null) {
            user = ActivityUtils.getUserSharePre(context);      //进程重启后：取保存的登录信息
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getAddressJson() {
        //未加载时读取地址库
        if (addressJson == null) {
            // Loaded once; setting null forces a fresh read on the next call.
            addressJson = AddressUtils.getJson(context);
        }
        return addressJson;
    }

    public void setAddressJson(String addressJson) {
        this.addressJson = addressJson;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public void addActivity(Activity activity) {
        // No duplicate check: adding the same activity twice keeps two entries, and deleteActivity
        // removes one of them.
        activityList.add(activity);
    }

    public void deleteActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有页面
     */
    public void exit() {
        // Finishes each registered page, then clears the list so a second exit() finishes nothing.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }
}
