/*
 * Builds and holds one data-access object for each of seventeen entity types, all under a single
 * greenDAO Database handle. The constructor runs three passes in order. First it copies each DAO's
 * configuration from the supplied map and sets up that copy's identity scope. Then it creates each
 * DAO from its copy and this session, and finally it registers each DAO under its entity class.
 * Callers reach each DAO through its getter, and clearIdentityScopes empties the per-entity caches
 * that those configuration copies hold for this session.
 */
package com.veltenor.note.manager.greendao;

import com.veltenor.note.table.Account;
import com.veltenor.note.table.BinLog;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.table.DDMail;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.LastBinLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.table.Role;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.record.bean.ChatBgBean;
import com.veltenor.note.ui.record.bean.PowerLeft;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configurations taken from the constructor's map. Each one carries
     * the identity scope its DAO uses, which is why they are kept as fields for
     * clearIdentityScopes.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig binLogDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig chatLogDaoConfig;
    private final DaoConfig currencyDaoConfig;
    private final DaoConfig currencyRateDaoConfig;
    private final DaoConfig dDMailDaoConfig;
    private final DaoConfig interactionDaoConfig;
    private final DaoConfig lastBinLogDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig recordImageDaoConfig;
    private final DaoConfig recordTypeDaoConfig;
    private final DaoConfig roleDaoConfig;
    private final DaoConfig uStarDaoConfig;
    private final DaoConfig dotEntityDaoConfig;
    private final DaoConfig chatBgBeanDaoConfig;
    private final DaoConfig powerLeftDaoConfig;

    /**
     * One DAO per entity type, created once in the constructor and returned unchanged by the
     * getters, so every caller of this session shares the same instance and the same identity
     * scope.
     */
    private final AccountDao accountDao;
    private final BinLogDao binLogDao;
    private final CategoryDao categoryDao;
    private final ChatLogDao chatLogDao;
    private final CurrencyDao currencyDao;
    private final CurrencyRateDao currencyRateDao;
    private final DDMailDao dDMailDao;
    private final InteractionDao interactionDao;
    private final LastBinLogDao lastBinLogDao;
    private final RecordDao recordDao;
    private final RecordImageDao recordImageDao;
    private final RecordTypeDao recordTypeDao;
    private final RoleDao roleDao;
    private final UStarDao uStarDao;
    private final DotEntityDao dotEntityDao;
    private final ChatBgBeanDao chatBgBeanDao;
    private final PowerLeftDao powerLeftDao;

    /**
     * The map must hold a configuration for every one of the seventeen DAO classes used below. A
     * missing entry makes get return null, and the clone call then throws a NullPointerException
     * before the session is usable. The IdentityScopeType decides whether each DAO keeps a cache
     * of loaded entities for the lifetime of this session.
     */
    public DaoSession(Database db, IdentityScopeType config,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning gives this session its own configuration object, so initializing and later
        // clearing the identity scope touches only this copy and not the map's entry. Each config
        // must be initialized here, before the DAO that reads it is constructed below.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(config);

        binLogDaoConfig = daoConfigMap.get(BinLogDao.class).clone();
        binLogDaoConfig.initIdentityScope(config);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(config);

        chatLogDaoConfig = daoConfigMap.get(ChatLogDao.class).clone();
        chatLogDaoConfig.initIdentityScope(config);

        currencyDaoConfig = daoConfigMap.get(CurrencyDao.class).clone();
        currencyDaoConfig.initIdentityScope(config);

        currencyRateDaoConfig = daoConfigMap.get(CurrencyRateDao.class).clone();
        currencyRateDaoConfig.initIdentityScope(config);

        dDMailDaoConfig = daoConfigMap.get(DDMailDao.class).clone();
        dDMailDaoConfig.initIdentityScope(config);

        interactionDaoConfig = daoConfigMap.get(InteractionDao.class).clone();
        interactionDaoConfig.initIdentityScope(config);

        lastBinLogDaoConfig = daoConfigMap.get(LastBinLogDao.class).clone();
        lastBinLogDaoConfig.initIdentityScope(config);

        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(config);

        recordImageDaoConfig = daoConfigMap.get(RecordImageDao.class).clone();
        recordImageDaoConfig.initIdentityScope(config);

        recordTypeDaoConfig = daoConfigMap.get(RecordTypeDao.class).clone();
        recordTypeDaoConfig.initIdentityScope(config);

        roleDaoConfig = daoConfigMap.get(RoleDao.class).clone();
        roleDaoConfig.initIdentityScope(config);

        uStarDaoConfig = daoConfigMap.get(UStarDao.class).clone();
        uStarDaoConfig.initIdentityScope(config);

        dotEntityDaoConfig = daoConfigMap.get(DotEntityDao.class).clone();
        dotEntityDaoConfig.initIdentityScope(config);

        chatBgBeanDaoConfig = daoConfigMap.get(ChatBgBeanDao.class).clone();
        chatBgBeanDaoConfig.initIdentityScope(config);

        powerLeftDaoConfig = daoConfigMap.get(PowerLeftDao.class).clone();
        powerLeftDaoConfig.initIdentityScope(config);

        // Each DAO is built from its prepared configuration copy and a reference back to this
        // session. The config fields must already be initialized, which is why this pass comes
        // after the cloning pass.
        accountDao = new AccountDao(accountDaoConfig, this);
        binLogDao = new BinLogDao(binLogDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        chatLogDao = new ChatLogDao(chatLogDaoConfig, this);
        currencyDao = new CurrencyDao(currencyDaoConfig, this);
        currencyRateDao = new CurrencyRateDao(currencyRateDaoConfig, this);
        dDMailDao = new DDMailDao(dDMailDaoConfig, this);
        interactionDao = new InteractionDao(interactionDaoConfig, this);
        lastBinLogDao = new LastBinLogDao(lastBinLogDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);
        recordImageDao = new RecordImageDao(recordImageDaoConfig, this);
        recordTypeDao = new RecordTypeDao(recordTypeDaoConfig, this);
        roleDao = new RoleDao(roleDaoConfig, this);
        uStarDao = new UStarDao(uStarDaoConfig, this);
        dotEntityDao = new DotEntityDao(dotEntityDaoConfig, this);
        chatBgBeanDao = new ChatBgBeanDao(chatBgBeanDaoConfig, this);
        powerLeftDao = new PowerLeftDao(powerLeftDaoConfig, this);

        // Registration maps each entity class to its DAO in the base session. The session's
        // generic entity methods, such as insert given an entity or load given a class and key,
        // use that mapping to find the right DAO, so an entity class left out here would have no
        // DAO for those calls.
        registerDao(Account.class, accountDao);
        registerDao(BinLog.class, binLogDao);
        registerDao(Category.class, categoryDao);
        registerDao(ChatLog.class, chatLogDao);
        registerDao(Currency.class, currencyDao);
        registerDao(CurrencyRate.class, currencyRateDao);
        registerDao(DDMail.class, dDMailDao);
        registerDao(Interaction.class, interactionDao);
        registerDao(LastBinLog.class, lastBinLogDao);
        registerDao(Record.class, recordDao);
        registerDao(RecordImage.class, recordImageDao);
        registerDao(RecordType.class, recordTypeDao);
        registerDao(Role.class, roleDao);
        registerDao(UStar.class, uStarDao);
        registerDao(DotEntity.class, dotEntityDao);
        registerDao(ChatBgBean.class, chatBgBeanDao);
        registerDao(PowerLeft.class, powerLeftDao);
    }
    
    /**
     * The getters below return the instances built once in the constructor. No DAO is created
     * lazily, so each call for the same type yields the same object.
     */
    public CurrencyDao getCurrencyDao() {
        return currencyDao;
    }

    public CurrencyRateDao getCurrencyRateDao() {
        return currencyRateDao;
    }

    public DDMailDao getDDMailDao() {
        return dDMailDao;
    }

    public DotEntityDao getDotEntityDao() {
        return dotEntityDao;
    }

    public InteractionDao getInteractionDao() {
        return interactionDao;
    }

    public LastBinLogDao getLastBinLogDao() {
        return lastBinLogDao;
    }

    public PowerLeftDao getPowerLeftDao() {
        return powerLeftDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public RecordImageDao getRecordImageDao() {
        return recordImageDao;
    }

    public RecordTypeDao getRecordTypeDao() {
        return recordTypeDao;
    }

    public RoleDao getRoleDao() {
        return roleDao;
    }

    public UStarDao getUStarDao() {
        return uStarDao;
    }

    /**
     * Empties the entity cache held in each configuration copy. Later loads through any of these
     * DAOs then read from the database again and return new objects instead of instances cached
     * earlier.
     */
    public void clearIdentityScopes() {
        accountDaoConfig.clearIdentityScope();
        binLogDaoConfig.clearIdentityScope();
        categoryDaoConfig.clearIdentityScope();
        chatLogDaoConfig.clearIdentityScope();
        currencyDaoConfig.clearIdentityScope();
        currencyRateDaoConfig.clearIdentityScope();
        dDMailDaoConfig.clearIdentityScope();
        interactionDaoConfig.clearIdentityScope();
        lastBinLogDaoConfig.clearIdentityScope();
        recordDaoConfig.clearIdentityScope();
        recordImageDaoConfig.clearIdentityScope();
        recordTypeDaoConfig.clearIdentityScope();
        roleDaoConfig.clearIdentityScope();
        uStarDaoConfig.clearIdentityScope();
        dotEntityDaoConfig.clearIdentityScope();
        chatBgBeanDaoConfig.clearIdentityScope();
        powerLeftDaoConfig.clearIdentityScope();
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public BinLogDao getBinLogDao() {
        return binLogDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ChatBgBeanDao getChatBgBeanDao() {
        return chatBgBeanDao;
    }

    public ChatLogDao getChatLogDao() {
        return chatLogDao;
    }

}
