/*
 * Wraps greenDAO access to Account rows: the synchronous methods run on the caller's thread, while
 * each Observable variant defers the same work until subscription and repeats it on every
 * subscription. Balances are derived, not trusted. Per account, they are rebuilt from the record
 * repository's sums and written back into money. Across groups of account types, they are summed
 * straight from Record rows. Several write methods share one insert-or-replace path, so saving an
 * existing account overwrites its row. None of the Observables here calls onComplete, so a
 * subscriber sees one onNext or an onError and no completion signal.
 */
package com.veltenor.note.helper;

import com.veltenor.note.manager.greendao.AccountDao;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.RecordDao;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Account reads and writes go through the DaoSession taken once at construction. Most queries pair
 * the user id with an dtime condition on 0; those that leave it out say so below.
 */
public class AccountRepository {

    private DaoSession dao;

    public AccountRepository() {
        dao = DatabaseManager.getInstance().getDaoSession();
    }

    /**
     * insertOrReplace returns the row id of the written row; any positive id counts as success.
     */
    public boolean saveAccount(Account account) {
        long result = dao.getAccountDao().insertOrReplace(account);
        return result > 0;
    }

    /**
     * Emits true when at least one non-deleted account of this user has the same type and exactly
     * the same name, and false otherwise.
     */
    public Observable<Boolean> existsAccount(final int user_id, final int account_type, final String name) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<Account> accountList = dao.getAccountDao().queryBuilder()
                        .where(AccountDao.Properties.userId.eq(user_id),
                                AccountDao.Properties.accountType.eq(account_type),
                                AccountDao.Properties.name.eq(name),
                                AccountDao.Properties.deleteTime.eq(0)).build().list();
                if (accountList == null || accountList.size() == 0) {
                    e.onNext(false);
                } else {
                    e.onNext(true);
                }
            }
        });
    }

    /**
     * Same check as existsAccount, but the account with the given uuid is excluded so an edited
     * account never matches itself; saving account A under its own current name therefore emits
     * false.
     */
    public Observable<Boolean> existsAccountWithName(final int user_id, final String uuid, final int account_type, final String name) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                List<Account> accountList = dao.getAccountDao().queryBuilder()
                        .where(AccountDao.Properties.userId.eq(user_id),
                                AccountDao.Properties.accountType.eq(account_type),
                                AccountDao.Properties.name.eq(name),
                                AccountDao.Properties.uuid.notEq(uuid),
                                AccountDao.Properties.deleteTime.eq(0)).build().list();
                if (accountList == null || accountList.size() == 0) {
                    e.onNext(false);
                } else {
                    e.onNext(true);
                }
            }
        });
    }

    /**
     * Finds the non-deleted account by uuid, recomputes its balance from the record repository's
     * sums for flag 1 (income) and flag 2 (expense), stamps mtime and writes it back. With no
     * match it returns a fresh Account that is not saved.
     */
    public Account getAccountWithBalance(int user_id, String uuid) {
        List<Account> accountList = dao.getAccountDao().queryBuilder().where(AccountDao.Properties.userId.eq(user_id),
                AccountDao.Properties.uuid.eq(uuid),
                AccountDao.Properties.deleteTime.eq(0)).build().list();
        if (accountList == null || accountList.size() == 0) {
            return new Account();
        }
        // If several rows share the uuid, only the first is used.
        Account account = accountList.get(0);
        double income = ManagerHolder.getRecordRepository().sumAccountMoney(user_id, account.uuid, 1);
        double expense = ManagerHolder.getRecordRepository().sumAccountMoney(user_id, account.uuid, 2);
        // Credit accounts take the opposite sign. With income 300 and expense 500, money becomes
        // "200.0" for a credit account and "-200.0" otherwise, since String.valueOf prints the
        // double with a decimal part.
        if (account.isCredit()) {
            account.money = String.valueOf(expense - income);
        } else {
            account.money = String.valueOf(income - expense);
        }
        account.setMtime(TimeUtils.getCurrentTime());
        // The write happens on every call, even when the balance is unchanged, so each read also
        // moves mtime forward.
        dao.getAccountDao().insertOrReplace(account);
        return account;
    }

    /**
     * Recomputes money for each non-deleted account of the user with the same sign rule as
     * getAccountWithBalance. Each row is saved separately rather than in one transaction, and
     * mtime is left as it was.
     */
    public void refreshBalances(int user_id) {
        List<Account> accountList = dao.getAccountDao().queryBuilder().where(AccountDao.Properties.userId.eq(user_id),
                AccountDao.Properties.deleteTime.eq(0)).orderAsc(AccountDao.Properties.sort).build().list();
        if (accountList == null || accountList.size() == 0) {
            return;
        }
        // Each account costs two sum calls and one write, so the work grows with the number of
        // accounts.
        for (Account account : accountList) {
            double income = ManagerHolder.getRecordRepository().sumAccountMoney(user_id, account.uuid, 1);
            double expense = ManagerHolder.getRecordRepository().sumAccountMoney(user_id, account.uuid, 2);
            if (account.isCredit()) {
                account.money = String.valueOf(expense - income);
            } else {
                account.money = String.valueOf(income - expense);
            }
            dao.getAccountDao().insertOrReplace(account);
        }
    }

    /**
     * detachAll only empties greenDAO's identity cache for Account entities, so later queries
     * reload from the table; no row is deleted.
     */
    public void clear() {
        dao.getAccountDao().detachAll();
    }

    /**
     * The only condition is the user id. No account type or dtime filter applies, so every
     * row of that user is selected.
     */
    public void deleteAccountsOfUser(int user_id) {
        List<Account> accountList = dao.getAccountDao().queryBuilder().where(AccountDao.Properties.userId.eq(user_id)).list();
        // deleteInTx removes the selected rows in a single transaction, so they go together or not
        // at all.
        dao.getAccountDao().deleteInTx(accountList);
    }

    /**
     * Runs the hard delete at subscription and emits true afterwards; an exception from the delete
     * reaches the subscriber through onError instead.
     */
    public Observable<Boolean> deleteAccountsOfUserAsync(final int user_id) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                deleteAccountsOfUser(user_id);
                e.onNext(true);
            }
        });
    }

    /**
     * The account reference is captured, so its fields are written as they stand when a subscriber
     * arrives, not when this method is called.
     */
    public Observable<Boolean> updateAccountAsync(final Account account) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                dao.getAccountDao().insertOrReplace(account);
                e.onNext(true);
            }
        });
    }

    /**
     * unique() returns null when no row matches and throws DaoException when more than one does;
     * forCurrentThread gives a query instance bound to the calling thread.
     */
    public Account queryAccount(int user_id, String uuid) {
        return dao.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.userId.eq(user_id), AccountDao.Properties.uuid.eq(uuid),
                        AccountDao.Properties.deleteTime.eq(0)).build().forCurrentThread().unique();
    }

    /**
     * Has no dtime condition, so a deleted account can be emitted. A null result becomes an
     * empty Account because RxJava 2 rejects null in onNext.
     */
    public Observable<Account> queryAccountAsync(final int user_id, final String uuid) {
        return Observable.create(new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(ObservableEmitter<Account> e) throws Exception {
                Account account = dao.getAccountDao().queryBuilder()
                        .where(AccountDao.Properties.userId.eq(user_id), AccountDao.Properties.uuid.eq(uuid)).build().forCurrentThread().unique();
                if (account == null) {
                    account = new Account();
                }
                e.onNext(account);
            }
        });
    }

    /**
     * Also ignores dtime. Returns the first match, or null for a null or empty result.
     */
    public Account queryAccountOrNull(int user_id, String uuid) {
        List<Account> accountList = dao.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.userId.eq(user_id), AccountDao.Properties.uuid.eq(uuid)).build().forCurrentThread().list();
        if (accountList == null || accountList.size() == 0) {
            return null;
        }
        return accountList.get(0);
    }

    /**
     * Turns the null from queryAccount into onError with a plain Throwable, so only non-deleted
     * accounts reach onNext; a DaoException from duplicate rows also ends in onError.
     */
    public Observable<Account> findAccountOrError(final int user_id, final String uuid) {
        return Observable.create(new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(ObservableEmitter<Account> e) throws Exception {
                Account account = queryAccount(user_id, uuid);
                if (account == null) {
                    e.onError(new Throwable("没找到指定账户"));
                } else {
                    e.onNext(account);
                }
            }
        });
    }

    /**
     * Like findAccountOrError but backed by queryAccountOrNull, so deleted accounts are found too
     * and duplicates give the first row.
     */
    public Observable<Account> findAccountOrErrorNullable(final int user_id, final String uuid) {
        return Observable.create(new ObservableOnSubscribe<Account>() {
            @Override
            public void subscribe(ObservableEmitter<Account> e) throws Exception {
                Account account = queryAccountOrNull(user_id, uuid);
                if (account == null) {
                    e.onError(new Throwable("没找到指定账户"));
                } else {
                    e.onNext(account);
                }
            }
        });
    }

    /**
     * Emits the largest sort value among all of the user's accounts, deleted ones included,
     * because the list is ordered by sort descending and its first element is taken. With sorts 1,
     * 4 and 2 it emits 4; with no accounts it emits 0.
     */
    public Observable<Integer> queryFirstSort(final int user_id) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                List<Account> accountList = dao.getAccountDao().queryBuilder().where(AccountDao.Properties.userId.eq(user_id)).orderDesc(AccountDao.Properties.sort).list();
                if (accountList != null && accountList.size() > 0) {
                    Account account = accountList.get(0);
                    e.onNext(account.sort);
                } else {
                    e.onNext(0);
                }
            }
        });
    }

    /**
     * Emits the non-deleted accounts of the user in ascending sort order, passing greenDAO's list
     * through unchanged.
     */
    public Observable<List<Account>> listAccounts(final int user_id) {
        return Observable.create(new ObservableOnSubscribe<List<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Account>> e) throws Exception {
                e.onNext(dao.getAccountDao().queryBuilder()
                        .where(AccountDao.Properties.userId.eq(user_id), AccountDao.Properties.deleteTime.eq(0))
                        .orderAsc(AccountDao.Properties.sort)
                        .build().list());
            }
        });
    }

    /**
     * Same as listAccounts but leaves out account types 3, 7 and 8; the excluded types are fixed
     * here, not passed in.
     */
    public Observable<List<Account>> listAccountsByType(final int user_id) {
        return Observable.create(new ObservableOnSubscribe<List<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Account>> e) throws Exception {
                e.onNext(dao.getAccountDao().queryBuilder()
                        .where(AccountDao.Properties.userId.eq(user_id),
                                AccountDao.Properties.deleteTime.eq(0),
                                AccountDao.Properties.accountType.notIn(3, 7, 8))
                        .orderAsc(AccountDao.Properties.sort)
                        .build().list());
            }
        });
    }

    /**
     * Sums the rate money of every Record with dtime 0 belonging to a non-deleted account of the
     * user whose type is in accountTypes. A record whose income flag is 1 adds to income, and any
     * other flag value adds to expense. The result is expense minus income, so income 100 and
     * expense 250 give 150.
     */
    public double getBalance(int userId, Integer... accountTypes) {
        List<Account> accounts = dao.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.userId.eq(userId),
                        AccountDao.Properties.deleteTime.eq(0),
                        AccountDao.Properties.accountType.in(accountTypes)).build().list();
        // Returning 0 here also guarantees the id list used in the record query below is never
        // empty.
        if (accounts == null || accounts.size() == 0) {
            return 0;
        }
        // Account uuids are collected because records are matched to accounts through accountId.
        List<String> ids = new ArrayList<>();
        for (Account account : accounts) {
            ids.add(account.uuid);
        }
        List<Record> records = dao.getRecordDao().queryBuilder()
                .where(RecordDao.Properties.userId.eq(userId),
                        RecordDao.Properties.dtime.eq(0),
                        RecordDao.Properties.accountId.in(ids)).build().list();
        if (records == null || records.size() == 0) {
            return 0;
        }
        double income = 0;
        double expense = 0;
        for (Record record : records) {
            if (record.income == 1) {
                income += record.getRate_money();
            } else {
                expense += record.getRate_money();
            }
        }
        return expense - income;
    }

    /**
     * Defers getBalance to subscription and emits its result.
     */
    public Observable<Double> getBalanceAsync(final int userId, final Integer... accountTypes) {
        return Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> e) throws Exception {
                e.onNext(getBalance(userId, accountTypes));
            }
        });
    }

    /**
     * Mirrors getBalance over the complement: accounts whose type is not in accountTypes, with the
     * sign flipped to income minus expense, so income 250 and expense 100 give 150.
     */
    public double getOppositeBalance(int userId, Integer... accountTypes) {
        double income = 0, expense = 0;
        List<Account> accounts = dao.getAccountDao().queryBuilder()
                .where(AccountDao.Properties.userId.eq(userId),
                        AccountDao.Properties.deleteTime.eq(0),
                        AccountDao.Properties.accountType.notIn(accountTypes)).build().list();
        if (accounts == null || accounts.size() == 0) {
            return 0;
        }
        List<String> ids = new ArrayList<>();
        for (Account account : accounts) {
            ids.add(account.uuid);
        }
        List<Record> records = dao.getRecordDao().queryBuilder()
                .where(RecordDao.Properties.userId.eq(userId),
                        RecordDao.Properties.dtime.eq(0),
                        RecordDao.Properties.accountId.in(ids)).build().list();
        if (records == null || records.size() == 0) {
            return 0;
        }
        for (Record record : records) {
            if (record.income == 1) {
                income += record.getRate_money();
            } else {
                expense += record.getRate_money();
            }
        }
        return income - expense;
    }

    public Observable<Double> getOppositeBalanceAsync(final int userId, final Integer... accountTypes) {
        return Observable.create(new ObservableOnSubscribe<Double>() {
            @Override
            public void subscribe(ObservableEmitter<Double> e) throws Exception {
                e.onNext(getOppositeBalance(userId, accountTypes));
            }
        });
    }

    /**
     * Uses plain insertInTx, unlike the other bulk writes here, so rows are inserted rather than
     * replaced.
     */
    public void insertAccounts(List<Account> all) {
        dao.getAccountDao().insertInTx(all);
    }

    /**
     * Writes the given accounts with insert-or-replace in one transaction; rows are overwritten
     * and none is removed from the table.
     */
    public void removeAccounts(Account... accounts) {
        dao.getAccountDao().insertOrReplaceInTx(accounts);
    }

    /**
     * Same insert-or-replace and positive row-id check as saveAccount and persistAccount.
     */
    public boolean upsertAccount(Account account) {
        long result = dao.getAccountDao().insertOrReplace(account);
        return result > 0;
    }

    /**
     * Emits the same list instance it was given, once the transaction has finished.
     */
    public Observable<List<Account>> saveAccountListAsync(final List<Account> accounts) {
        return Observable.create(new ObservableOnSubscribe<List<Account>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Account>> e) throws Exception {
                dao.getAccountDao().insertOrReplaceInTx(accounts);
                e.onNext(accounts);
            }
        });
    }

    /**
     * The whole array is written in one transaction before true is emitted.
     */
    public Observable<Boolean> saveAccountsAsync(final Account... accounts) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                dao.getAccountDao().insertOrReplaceInTx(accounts);
                e.onNext(true);
            }
        });
    }

    public boolean persistAccount(Account account) {
        long result = dao.getAccountDao().insertOrReplace(account);
        return result > 0;
    }

    /**
     * Synchronous counterpart of saveAccountListAsync, running on the caller's thread.
     */
    public void saveAccountList(List<Account> accounts) {
        dao.getAccountDao().insertOrReplaceInTx(accounts);
    }
}
