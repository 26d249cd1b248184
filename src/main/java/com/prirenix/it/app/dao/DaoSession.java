/*
 * Builds the per-session greenDAO objects for six tables: message records, banners, information,
 * users, customers and update logs. The constructor clones each shared DaoConfig from the map,
 * gives the clone an identity scope of the requested type, builds the DAO on it and registers it
 * under its entity class. clear empties every identity-scope cache, and the getters hand out the
 * DAOs built once here.
 */
package com.prirenix.it.app.dao;

import android.database.sqlite.SQLiteDatabase;

import com.prirenix.it.app.bean.Banner;
import com.prirenix.it.app.bean.Customer;
import com.prirenix.it.app.bean.Information;
import com.prirenix.it.app.bean.Messagerecord;
import com.prirenix.it.app.bean.Updatelog;
import com.prirenix.it.app.bean.User;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messagerecordDaoConfig;
    private final DaoConfig bannerDaoConfig;
    private final DaoConfig informationDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig customerDaoConfig;
    private final DaoConfig updatelogDaoConfig;

    private final MessagerecordDao messagerecordDao;
    private final BannerDao bannerDao;
    private final InformationDao informationDao;
    private final UserDao userDao;
    private final CustomerDao customerDao;
    private final UpdatelogDao updatelogDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own identity scope, so sessions built from one config map
        // do not share cached entities. The map must hold an entry for each of the six DAO
        // classes, or get returns null and the clone call throws NullPointerException.
        messagerecordDaoConfig = daoConfigMap.get(MessagerecordDao.class).clone();
        messagerecordDaoConfig.initIdentityScope(type);

        bannerDaoConfig = daoConfigMap.get(BannerDao.class).clone();
        bannerDaoConfig.initIdentityScope(type);

        informationDaoConfig = daoConfigMap.get(InformationDao.class).clone();
        informationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        customerDaoConfig = daoConfigMap.get(CustomerDao.class).clone();
        customerDaoConfig.initIdentityScope(type);

        updatelogDaoConfig = daoConfigMap.get(UpdatelogDao.class).clone();
        updatelogDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all six configs are ready; each is bound to its own cloned
        // config and to this session.
        messagerecordDao = new MessagerecordDao(messagerecordDaoConfig, this);
        bannerDao = new BannerDao(bannerDaoConfig, this);
        informationDao = new InformationDao(informationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        customerDao = new CustomerDao(customerDaoConfig, this);
        updatelogDao = new UpdatelogDao(updatelogDaoConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic insert,
        // load and delete calls can find the DAO for a given object.
        registerDao(Messagerecord.class, messagerecordDao);
        registerDao(Banner.class, bannerDao);
        registerDao(Information.class, informationDao);
        registerDao(User.class, userDao);
        registerDao(Customer.class, customerDao);
        registerDao(Updatelog.class, updatelogDao);
    }
    
    public void clear() {
        // Only cached objects are dropped, no rows; later loads read them from the database again.
        messagerecordDaoConfig.getIdentityScope().clear();
        bannerDaoConfig.getIdentityScope().clear();
        informationDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        customerDaoConfig.getIdentityScope().clear();
        updatelogDaoConfig.getIdentityScope().clear();
    }

    public MessagerecordDao getMessagerecordDao() {
        return messagerecordDao;
    }

    public BannerDao getBannerDao() {
        return bannerDao;
    }

    public InformationDao getInformationDao() {
        return informationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public CustomerDao getCustomerDao() {
        return customerDao;
    }

    public UpdatelogDao getUpdatelogDao() {
        return updatelogDao;
    }

}
