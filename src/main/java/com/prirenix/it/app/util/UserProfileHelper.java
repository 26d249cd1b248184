package com.prirenix.it.app.util;

import android.content.Context;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.prirenix.it.app.base.BaseUtils;
import com.prirenix.it.app.base.OverallsituationApplication;
import com.prirenix.it.app.bean.Customer;
import com.prirenix.it.app.dao.CustomerDao;

import java.util.List;

/**
 * 聊天用户资料: lets the IM screens show the app's names and avatars. The logged-in agent's own
 * profile comes from the stored "username"/"userface"; a customer's from the local customer table
 * (matched by userId or OpenIM uid). Users the app does not know are left to the IM defaults.
 */
public class UserProfileHelper {

    private static final IYWContactProfileCallback CALLBACK = new IYWContactProfileCallback() {
        @Override
        public IYWContact onFetchContactInfo(String userId) {
            Context ctx = OverallsituationApplication.getInstance();
            if (ctx == null || EmptyUtils.checkEmpty(userId)) {
                return null;
            }
            if (userId.equals(BaseUtils.getValue(ctx, "userid"))) {
                return new Contact(userId, BaseUtils.getUserName(ctx), BaseUtils.getValue(ctx, "userface"));
            }
            if (OverallsituationApplication.getDosession() == null) {
                return null;
            }
            CustomerDao dao = OverallsituationApplication.getDosession().getCustomerDao();
            List<Customer> found = dao.queryBuilder()
                    .whereOr(CustomerDao.Properties.UserId.eq(userId), CustomerDao.Properties.OpenImUid.eq(userId))
                    .limit(1).list();
            if (found.isEmpty()) {
                return null;
            }
            return new Contact(userId, found.get(0).getNickname(), found.get(0).getHeadimgurl());
        }
    };

    /**
     * Registers the profile callback on the kit; calling it again for the same kit is harmless.
     */
    public static void initProfileCallback(YWIMKit kit) {
        if (kit != null) {
            kit.getContactService().setContactProfileCallback(CALLBACK);
        }
    }

    private static class Contact implements IYWContact {
        private final String userId, showName, avatarPath;

        Contact(String userId, String showName, String avatarPath) {
            this.userId = userId;
            this.showName = EmptyUtils.checkEmpty(showName) ? userId : showName;
            this.avatarPath = avatarPath;
        }

        @Override
        public String getUserId() {
            return userId;
        }

        @Override
        public String getAppKey() {
            return YWAPI.getAppKey();
        }

        @Override
        public String getShowName() {
            return showName;
        }

        @Override
        public String getAvatarPath() {
            return avatarPath;
        }
    }
}
