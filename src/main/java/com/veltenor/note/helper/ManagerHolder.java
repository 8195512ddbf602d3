/*
 * Holds lazily created helpers and repositories in static fields. Each getter builds its object on
 * the first call and returns that same instance afterwards. releaseAll clears and nulls six of
 * them: records, chat logs, interactions, accounts, categories and record types. The next getter
 * call for one of those creates a fresh object, while every other instance stays alive.
 */
package com.veltenor.note.helper;

public class ManagerHolder {
    /**
     * Every field starts null and is filled only by its own getter. The six that releaseAll resets
     * return to null afterwards.
     */
    private static AccountRepository accountRepository;
    private static BinLogRepository binLogRepository;
    private static CategoryRepository categoryRepository;
    private static ChatBgRepository chatBgRepository;
    private static ChatLogRepository chatLogRepository;
    private static InteractionStore interactionStore;
    private static RecordRepository recordRepository;
    private static EmoticonsCache emoticonsCache;
    private static NoticeManager noticeManager;
    private static PushManager pushManager;
    private static CurrencyRepository currencyRepository;
    private static CurrencyRateHelper currencyRateHelper;
    private static LastBinLogRepository lastBinLogRepository;
    private static MailHelper mailHelper;
    private static StarMailLoader starMailLoader;
    private static DotHelper dotHelper;
    private static HuaZhuanManager huaZhuanManager;
    private static Placeholder placeholder;
    private static PowerLeftRepository powerLeftRepository;
    private static RecordImageRepository recordImageRepository;
    private static RecordTypeRepository recordTypeRepository;
    private static RedPacketHandler redPacketHandler;
    private static RoleHelper roleHelper;
    private static StarRepository starRepository;
    private static UserSession userSession;
    private static UserSettingManager userSettingManager;
    private static VideoSaver videoSaver;
    private static FontDownloader fontDownloader;

    /**
     * Each step calls the object's own clear method before dropping the reference, so cached state
     * goes along with the instance. Fields that were never created are skipped by the null checks.
     */
    public static void releaseAll() {
        if (recordRepository != null) {
            recordRepository.clear();
            recordRepository = null;
        }
        if (chatLogRepository != null) {
            chatLogRepository.clearChatLogs();
            chatLogRepository = null;
        }
        // clearAll only detaches cached Interaction entities; the table rows remain in the
        // database.
        if (interactionStore != null) {
            interactionStore.clearAll();
            // Dropping the store matters beyond its cache: its DaoSession was captured at
            // construction. A replacement from getInteractionStore takes whatever session
            // DatabaseManager holds at that time.
            interactionStore = null;
        }
        if (accountRepository != null) {
            accountRepository.clear();
            accountRepository = null;
        }
        if (categoryRepository != null) {
            categoryRepository.clear();
            categoryRepository = null;
        }
        if (recordTypeRepository != null) {
            recordTypeRepository.clear();
            recordTypeRepository = null;
        }
    }

    /**
     * Lazy creation: the first call builds the repository, and later calls get the same object
     * until releaseAll nulls the field.
     */
    public static AccountRepository getAccountRepository() {
        if (accountRepository == null) {
            accountRepository = new AccountRepository();
        }
        return accountRepository;
    }

    public static BinLogRepository getBinLogRepository() {
        if (binLogRepository == null) {
            binLogRepository = new BinLogRepository();
        }
        return binLogRepository;
    }

    public static CategoryRepository getCategoryRepository() {
        if (categoryRepository == null) {
            categoryRepository = new CategoryRepository();
        }
        return categoryRepository;
    }

    public static ChatBgRepository getChatBgRepository() {
        if (chatBgRepository == null) {
            chatBgRepository = new ChatBgRepository();
        }
        return chatBgRepository;
    }

    /**
     * InteractionStore.countRepliesOfLog also reaches the chat log repository through this getter,
     * so both share one instance.
     */
    public static ChatLogRepository getChatLogRepository() {
        if (chatLogRepository == null) {
            chatLogRepository = new ChatLogRepository();
        }
        return chatLogRepository;
    }

    public static CurrencyRepository getCurrencyRepository() {
        if (currencyRepository == null) {
            currencyRepository = new CurrencyRepository();
        }
        return currencyRepository;
    }

    public static CurrencyRateHelper getCurrencyRateHelper() {
        if (currencyRateHelper == null) {
            currencyRateHelper = new CurrencyRateHelper();
        }
        return currencyRateHelper;
    }

    public static MailHelper getMailHelper() {
        if (mailHelper == null) {
            mailHelper = new MailHelper();
        }
        return mailHelper;
    }

    public static StarMailLoader getStarMailLoader() {
        if (starMailLoader == null) {
            starMailLoader = new StarMailLoader();
        }
        return starMailLoader;
    }

    public static DotHelper getDotHelper() {
        if (dotHelper == null) {
            dotHelper = new DotHelper();
        }
        return dotHelper;
    }

    public static HuaZhuanManager getHuaZhuanManager() {
        if (huaZhuanManager == null) {
            huaZhuanManager = new HuaZhuanManager();
        }
        return huaZhuanManager;
    }

    public static NoticeManager getNoticeManager() {
        if (noticeManager == null) {
            noticeManager = new NoticeManager();
        }
        return noticeManager;
    }

    public static PushManager getPushManager() {
        if (pushManager == null) {
            pushManager = new PushManager();
        }
        return pushManager;
    }

    public static EmoticonsCache getEmoticonsCache() {
        if (emoticonsCache == null) {
            emoticonsCache = new EmoticonsCache();
        }
        return emoticonsCache;
    }

    /**
     * FontDownloader has no fields, so the shared instance carries no state between downloads.
     */
    public static FontDownloader getFontDownloader() {
        if (fontDownloader == null) {
            fontDownloader = new FontDownloader();
        }
        return fontDownloader;
    }

    /**
     * Creating the store calls DatabaseManager.getDaoSession. If the database stack was never
     * built, the first call here opens it.
     */
    public static InteractionStore getInteractionStore() {
        if (interactionStore == null) {
            interactionStore = new InteractionStore();
        }
        return interactionStore;
    }

    public static LastBinLogRepository getLastBinLogRepository() {
        if (lastBinLogRepository == null) {
            lastBinLogRepository = new LastBinLogRepository();
        }
        return lastBinLogRepository;
    }

    public static Placeholder getPlaceholder() {
        if (placeholder == null) {
            placeholder = new Placeholder();
        }
        return placeholder;
    }

    public static PowerLeftRepository getPowerLeftRepository() {
        if (powerLeftRepository == null) {
            powerLeftRepository = new PowerLeftRepository();
        }
        return powerLeftRepository;
    }

    public static RecordImageRepository getRecordImageRepository() {
        if (recordImageRepository == null) {
            recordImageRepository = new RecordImageRepository();
        }
        return recordImageRepository;
    }

    /**
     * One of the six objects reset by releaseAll, so code holding an older reference may keep
     * using an instance that was cleared.
     */
    public static RecordTypeRepository getRecordTypeRepository() {
        if (recordTypeRepository == null) {
            recordTypeRepository = new RecordTypeRepository();
        }
        return recordTypeRepository;
    }

    /**
     * Also reset by releaseAll, after clear has been called on the old instance.
     */
    public static RecordRepository getRecordRepository() {
        if (recordRepository == null) {
            recordRepository = new RecordRepository();
        }
        return recordRepository;
    }

    public static RedPacketHandler getRedPacketHandler() {
        if (redPacketHandler == null) {
            redPacketHandler = new RedPacketHandler();
        }
        return redPacketHandler;
    }

    public static RoleHelper getRoleHelper() {
        if (roleHelper == null) {
            roleHelper = new RoleHelper();
        }
        return roleHelper;
    }

    public static StarRepository getStarRepository() {
        if (starRepository == null) {
            starRepository = new StarRepository();
        }
        return starRepository;
    }

    public static UserSession getUserSession() {
        if (userSession == null) {
            userSession = new UserSession();
        }
        return userSession;
    }

    public static UserSettingManager getUserSettingManager() {
        if (userSettingManager == null) {
            userSettingManager = new UserSettingManager();
        }
        return userSettingManager;
    }

    /**
     * VideoSaver has no fields, and extractFirstFrame is static, so that method needs no instance
     * from here.
     */
    public static VideoSaver getVideoSaver() {
        if (videoSaver == null) {
            videoSaver = new VideoSaver();
        }
        return videoSaver;
    }
}
