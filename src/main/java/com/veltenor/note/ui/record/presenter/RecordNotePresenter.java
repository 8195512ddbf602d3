/*
 * Presenter for the record-entry screen. It loads currencies, accounts, categories and record
 * types for the view, and saves records, account edits and interactions. Each operation builds an
 * RxJava chain, composes RxSchedulers.applySchedulers(), registers its Disposable through
 * addDisposable, and calls the view only while isViewAttached() is true. loadCategories puts a
 * synthetic common category first and then calls loadColumnGroups, which groups record types per
 * category and cuts each group into pages of at most ten items, an add or edit button included.
 * Record, account and interaction writes are each followed by a syncTracker call that logs the
 * change as insert or update.
 */
package com.veltenor.note.ui.record.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.RecordText;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.AccountRepository;
import com.veltenor.note.helper.BinLogRepository;
import com.veltenor.note.helper.CategoryRepository;
import com.veltenor.note.helper.InteractionStore;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RecordRepository;
import com.veltenor.note.helper.RecordTypeRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Currency;
import com.veltenor.note.table.CurrencyRate;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.bean.AddColumn;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.bean.SecondColumn;
import com.veltenor.note.ui.record.contract.RecordNoteContract;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.IdUtils;
import com.veltenor.note.utils.TimeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordNotePresenter extends MvpBasePresenter<RecordNoteContract.RecordNoteView> implements RecordNoteContract.IPresenter {

	/**
	 * Change log for this class: each saved record, account and interaction is passed here with an
	 * action string of insert or update.
	 */
	private final BinLogRepository syncTracker;
	/**
	 * 记录分类管理
	 */
	private final RecordTypeRepository recordTypeRepo;
	/**
	 * 一级分类管理
	 */
	private final CategoryRepository categoryRepo;
	/**
	 * 账户管理
	 */
	private final AccountRepository accountRepo;
	/**
	 * 记录管理
	 */
	private final RecordRepository recordRepo;
	/**
	 * Stores the interactions built by sendRecord, through saveAsync.
	 */
	private final InteractionStore interactionRepo;

	/**
	 * All repositories are taken from ManagerHolder once, at construction, and kept for the
	 * presenter's lifetime.
	 */
	public RecordNotePresenter() {
		interactionRepo = ManagerHolder.getInteractionStore();
		recordTypeRepo = ManagerHolder.getRecordTypeRepository();
		categoryRepo = ManagerHolder.getCategoryRepository();
		recordRepo = ManagerHolder.getRecordRepository();
		accountRepo = ManagerHolder.getAccountRepository();
		syncTracker = ManagerHolder.getBinLogRepository();
	}

	@Override
	public void loadCurrencies() {
		// Common currencies go to showCurrencies. A failure is only logged, and the view is not
		// called.
		ManagerHolder.getCurrencyRepository().getCommonCurrenciesAsync()
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<List<Currency>>() {
					@Override
					protected void onFailure(String msg) {
						LogUtils.log("getCommonCurrencyList", "onFailure:" + msg);
					}

					@Override
					protected void onSuccess(List<Currency> result) {
						if (isViewAttached()) {
							getView().showCurrencies(result);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						// Super runs first so the base observer keeps its own handling, then
						// addDisposable ties the subscription to this presenter. Every observer in
						// this class repeats this pattern.
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	/**
	 * The chain always goes on to loadColumnGroups. When the category query fails it passes an
	 * empty list, so record types are then grouped only by their own category ids.
	 */
	public void loadCategories() {
		categoryRepo.queryAllCategoriesAsync()
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<List<Category>>() {
					@Override
					protected void onFailure(String msg) {
						if (isViewAttached()) {
							getView().showCategories(new ArrayList<Category>());
						}
						loadColumnGroups(new ArrayList<Category>());
					}

					@Override
					protected void onSuccess(List<Category> categories) {
//						在首位加入“常用分类”
						categories.add(0, createCommonCategory());
						if (isViewAttached()) {
							getView().showCategories(categories);
						}
						// The list passed on has the common category at index 0, so group i built
						// there belongs to categories.get(i), as long as record types exist and
						// all their category ids are among these categories.
						loadColumnGroups(categories);
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	/**
	 * Builds the synthetic first entry of the category list, which the repository never supplies.
	 * Its id COMMON_CATE_ID is the value getColumnByCateId and loadColumnGroups test to switch to
	 * the common record types.
	 */
	private Category createCommonCategory() {
		Category category = new Category();
		category.setCate_id(SecondColumn.COMMON_CATE_ID);
		category.setCate_name("常");
		category.setContent("常用分类");
		category.setIncome(2);
		category.setSort(-1);
		return category;
	}

	/**
	 * 查询指定一级分类下的记录类型
	 */
	private SecondColumn getColumnByCateId(int cateId) {
		// For the common id the column is filled from getActiveRecordTypes instead of a category
		// query. Neither list is sorted here, unlike in loadColumnGroups.
		if (cateId == SecondColumn.COMMON_CATE_ID) {
			return buildColumnWithCapacity(recordTypeRepo.getActiveRecordTypes(UserSession.getUserId()), cateId);
		}
		return buildColumnWithCapacity(recordTypeRepo.getRecordTypesByCategory(UserSession.getUserId(), cateId), cateId);
	}

	@Override
	public void detachView() {
		super.detachView();
	}

	@Override
	public void selectAccounts(int userId) {
		// Accounts are loaded for the userId argument, not read from UserSession. A failure is
		// only logged.
		accountRepo.listAccounts(userId)
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<List<Account>>() {
					@Override
					protected void onFailure(String msg) {
						LogUtils.log("RecordTypePresenter", "getAccounts onFailure:" + msg);
					}

					@Override
					protected void onSuccess(List<Account> result) {
						if (isViewAttached()) {
							getView().showAccounts(result);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	@Override
	public void selectRecordType(final int cateId) {
		// The column is built inside create, so the repository reads run only on subscription,
		// under the schedulers applied below. An exception thrown there becomes an error, and the
		// view then gets an empty page list for cateId.
		Observable.create(new ObservableOnSubscribe<List<List<ISecondColumn>>>() {
			@Override
			public void subscribe(ObservableEmitter<List<List<ISecondColumn>>> emitter) throws Exception {
				SecondColumn column = getColumnByCateId(cateId);
				List<List<ISecondColumn>> pages = buildColumnPages(column, column.getiSecondColumns());
				emitter.onNext(pages);
			}
		})
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<List<List<ISecondColumn>>>() {
					@Override
					protected void onFailure(String msg) {
						if (isViewAttached()) {
							getView().showSecondColumns(cateId, new ArrayList<List<ISecondColumn>>());
						}
					}

					@Override
					protected void onSuccess(List<List<ISecondColumn>> iSecondColumns) {
						if (isViewAttached()) {
							getView().showSecondColumns(cateId, iSecondColumns);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	/**
	 * 加载一级分类下的所有 二级分类
	 */
	private void loadColumnGroups(final List<Category> categories) {
		// Groups all of the session user's record types by category, in the order of the
		// categories list, and turns each group into pages.
		recordTypeRepo.getRecordTypesAsync(UserSession.getUserId())
				.map(new Function<List<RecordType>, List<List<List<ISecondColumn>>>>() {
					@Override
					public List<List<List<ISecondColumn>>> apply(List<RecordType> recordTypes) throws Exception {
						// LinkedHashMap keeps insertion order, so the seeded category ids come
						// first in list order. A category id seen only on a record type is
						// appended after them.
						Map<Integer, List<RecordType>> maps = new LinkedHashMap<>();
//						将一级分类的ID，记到Map中
						for (Category category : categories) {
							maps.put((int) category.getCate_id(), new ArrayList<RecordType>());
						}
						// With no record types the result is an empty list, not one empty group
						// per category, so the view receives no pages at all.
						if (recordTypes == null || recordTypes.size() == 0) {
							return new ArrayList<>();
						}
						for (RecordType recordType : recordTypes) {
//							记录“常用"的RecordType到专属Category中
							if (recordType.isCommon()) {
								// A common type goes into the COMMON_CATE_ID group and, just
								// below, into its own category's group too, so it appears in both.
								List<RecordType> groupList = maps.get(SecondColumn.COMMON_CATE_ID);
								if (groupList == null) {
									groupList = new ArrayList<>();
								}
								groupList.add(recordType);
								maps.put(SecondColumn.COMMON_CATE_ID, groupList);
							}
							List<RecordType> groups = maps.get(recordType.getCategory_id());
							if (groups == null) {
								groups = new ArrayList<>();
							}
							groups.add(recordType);
							maps.put(recordType.getCategory_id(), groups);
						}
						List<List<List<ISecondColumn>>> rootList = new ArrayList<>();
						for (Map.Entry<Integer, List<RecordType>> entry : maps.entrySet()) {
							int cateId = entry.getKey();
							List<RecordType> columns = entry.getValue();
							// Sorting comes before pagination, so the button that buildColumnPages
							// appends always stays last.
							sortRecordTypes(cateId, columns);
							SecondColumn column = buildColumnWithCapacity(columns, cateId);
							List<List<ISecondColumn>> pages = buildColumnPages(column, column.getiSecondColumns());
							rootList.add(pages);
						}
						return rootList;
					}
				})
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<List<List<List<ISecondColumn>>>>() {
					@Override
					protected void onFailure(String msg) {
						if (isViewAttached()) {
							getView().showRecordTypes(new ArrayList<List<List<ISecondColumn>>>());
						}
					}

					@Override
					protected void onSuccess(List<List<List<ISecondColumn>>> maps) {
						if (isViewAttached()) {
							getView().showRecordTypes(maps);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});

	}

	/**
	 * Splits a column's items into pages of ten after appending an AddColumn button when the
	 * column is editable. groupList is changed in place, so the button also ends up in the
	 * column's own list.
	 */
	private List<List<ISecondColumn>> buildColumnPages(SecondColumn column, List<ISecondColumn> groupList) {
		List<List<ISecondColumn>> list = new ArrayList<>();
		if (groupList == null) {
			groupList = new ArrayList<>();
		}
		// An empty editable column yields one page holding only the add button. An empty
		// non-editable column yields no pages.
		if (groupList.size() == 0) {
			if (column.isCanEdit()) {
//				在末尾追加“添加”按钮
				AddColumn addColumn = new AddColumn();
				addColumn.setCateId(column.getCateId());
				addColumn.setName("添加");
				groupList.add(addColumn);
				list.add(groupList);
			}
			return list;
		}
		if (column.isCanEdit()) {
//				在末尾追加“添加”或“编辑”按钮
			AddColumn addColumn = new AddColumn();
			addColumn.setCateId(column.getCateId());
			if (column.isCommon()) {
				addColumn.setName("添加");
			} else {
				addColumn.setName("编辑");
			}
			groupList.add(addColumn);
		}
		// Ten or fewer items, button included, come back as the same list object, not a copy.
		if (groupList.size() <= 10) {
//			全部装到一页
			list.add(groupList);
		} else {
			// Example: 23 types plus the button make 24 items, so pageCount is 2 and remainder is
			// 4, giving pages of 10, 10 and 4. Exactly 20 items give two full pages and no
			// remainder page. Each subList is copied into its own ArrayList.
			int pageCount = groupList.size()/10;
			int remainder = groupList.size()%10;
			for (int i = 0; i < pageCount; i++) {
				list.add(new ArrayList<>(groupList.subList(i*10, (i+1)*10)));
			}
//			剩余的条目需要放在单独的页面
			if (remainder != 0) {
				list.add(new ArrayList<>(groupList.subList(pageCount*10, groupList.size())));
			}
		}
		return list;
	}

	/**
	 * 将数据封装到SecondColumn中
	 */
	private SecondColumn buildColumnWithCapacity(List<RecordType> columnList, int cateId) {
		// Every column built here is editable, so buildColumnPages always appends a button to it.
		// A null columnList gives an empty column, and the capacity of 20 only presizes the list.
		List<ISecondColumn> iSecondColumns = new ArrayList<>(20);
		if (columnList != null) {
			iSecondColumns.addAll(columnList);
		}
		SecondColumn secondColumn = new SecondColumn();
		secondColumn.setCateId(cateId);
		secondColumn.setCanEdit(true);
		secondColumn.setiSecondColumns(iSecondColumns);
		return secondColumn;
	}

	private SecondColumn buildEditableColumn(List<RecordType> columns, int cateId) {
		List<ISecondColumn> iSecondColumns = new ArrayList<>();
		if (columns != null) {
			iSecondColumns.addAll(columns);
		}
		SecondColumn secondColumn = new SecondColumn();
		secondColumn.setCateId(cateId);
		secondColumn.setCanEdit(true);
		secondColumn.setiSecondColumns(iSecondColumns);
		return secondColumn;
	}

	/**
	 * 排序
	 */
	private void sortRecordTypes(int cate_id, List<RecordType> typeList) {
		// Ascending order, by common_sort for the common group and by sort for the others. Equal
		// keys keep their repository order, because Collections.sort is stable.
		if (cate_id == SecondColumn.COMMON_CATE_ID) {
			Collections.sort(typeList, new Comparator<RecordType>() {
				@Override
				public int compare(RecordType o1, RecordType o2) {
					if (o1.getCommon_sort() > o2.getCommon_sort()) {
						return 1;
					} else if (o1.getCommon_sort().equals(o2.getCommon_sort())) {
						return 0;
					}
					return -1;
				}
			});
		} else {
			Collections.sort(typeList, new Comparator<RecordType>() {
				@Override
				public int compare(RecordType o1, RecordType o2) {
					if (o1.getSort() > o2.getSort()) {
						return 1;
					} else if (o1.getSort() == o2.getSort()) {
						return 0;
					}
					return -1;
				}
			});
		}
	}

	/**
	 * Rates are saved in doOnNext, only when the response reports success, so they are stored
	 * before the observer runs. The view is told of the update only on success.
	 */
	public void updateCurrencyRate() {
		RetrofitClient.getInstance()
				.getApiService()
				.getCurrencyRates(0)
				.doOnNext(new Consumer<HttpResult<List<CurrencyRate>>>() {
					@Override
					public void accept(HttpResult<List<CurrencyRate>> httpResult) throws Exception {
						if (httpResult.success) {
							ManagerHolder.getCurrencyRateHelper().saveRates(httpResult.data);
						}
					}
				})
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new HttpResultObserver<List<CurrencyRate>>() {
					@Override
					protected void onFailure(String msg) {
						LogUtils.log("updateCurrencyRate", "onFailure:" + msg);
					}

					@Override
					protected void onSuccess(List<CurrencyRate> result) {
						if (isViewAttached()) {
							getView().showCurrencyRatesUpdated();
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	/**
	 * Builds the record from the entry inputs and saves it. It then logs the record, stores the
	 * image row and logs the reloaded account, and on success reports baseRecord to the view.
	 * image must not be null; an empty imagePath means no image.
	 */
	@Override
	public void saveRecord(final int showPage, final Record baseRecord,
						   final Account baseAccount, final RecordType recordType,
						   final RecordImage image, final String currencyBalance,
						   final String starAutokid) {
		Observable.create(new ObservableOnSubscribe<Record>() {
			@Override
			public void subscribe(ObservableEmitter<Record> emitter) throws Exception {
				// Amount fields come from RecordMoneyUtil, using the account and currencyBalance.
				// Everything below adjusts that result.
				Record record = RecordMoneyUtil.applyRecordMoney(baseRecord, baseAccount, currencyBalance);
				record.flow = 1;
				record.setShow_page(showPage);
				// A star autokid is set only for show page 2. Other pages keep whatever
				// applyRecordMoney produced.
				if (showPage == 2) {
					record.setUser_star_autokid(starAutokid);
				}
				// income is copied from the category of the chosen record type. If that category
				// is not found, the chain errors and nothing is saved.
				Category category = ManagerHolder.getCategoryRepository().queryCategory(recordType.getCategory_id());
				if (category != null) {
					record.income = category.getIncome();
					// One clock reading feeds create_time, ctime and mtime so they match. rtime is
					// filled only when the caller left it at 0.
					long time = System.currentTimeMillis();
					record.setCreate_time(time);
					record.ctime = TimeUtils.toTimestamp(time);
					record.mtime = TimeUtils.toTimestamp(time);
					if (record.rtime == 0L) {
						record.rtime = TimeUtils.toTimestamp(Calendar.getInstance().getTimeInMillis());
					}
					record.is_synced = 0;
					// 回传图片实际的尺寸
					if (!TextUtils.isEmpty(image.imagePath)) {
						// Width and height come from decoding the local file. If decoding returns
						// null they stay as they were and the save goes on.
						Bitmap bmp = BitmapFactory.decodeFile(Uri.fromFile(new File(image.imagePath)).getPath());
						if (bmp != null) {
							record.img_width = String.valueOf(bmp.getWidth());
							record.img_height = String.valueOf(bmp.getHeight());
						}
					}
					// The image URL, built from the configured base URL, recordDir and imageKey,
					// is set only on the clone. The clone is what gets saved.
					Record newRecord = record.clone();
					if (!TextUtils.isEmpty(image.imagePath)) {
						newRecord.image = AppConfig.getInstance().getImageBaseUrl() + AppConstants.recordDir + image.imageKey;
					}
					emitter.onNext(newRecord);
				} else {
					emitter.onError(new Throwable("一级分类获取有误，建议重新启动"));
				}
			}
		})
				.flatMap(new Function<Record, ObservableSource<Record>>() {
					@Override
					public ObservableSource<Record> apply(Record record) throws Exception {
						// Downstream steps use whatever saveRecord emits, not the clone built
						// above.
						return recordRepo.saveRecord(record);
					}
				})
				.doOnNext(new Consumer<Record>() {
					@Override
					public void accept(Record record) throws Exception {
//						记录改动
						syncTracker.recordRecordChange(record, "insert");
						// The image row is stored only after the record save has emitted, and only
						// when a path was given.
						if (!TextUtils.isEmpty(image.imagePath)) {
							recordRepo.saveRecordImage(image);
						}
//						保存账目成功后，更新账户
						Account account = accountRepo.getAccountWithBalance(record.getUser_id(), record.getAccount_id());
//						账户改动
						syncTracker.recordAccountChange(account, "insert");
					}
				})
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<Record>() {
					@Override
					protected void onFailure(String msg) {
						// The message is toasted even when no view is attached.
						ToastUtils.show(msg);
						LogUtils.log("RecordTypePresenter", "addRecord onFailure:" + msg);
					}

					@Override
					protected void onSuccess(Record result) {
						if (isViewAttached()) {
							// The view gets baseRecord, the caller's own object, not the record
							// emitted by the save.
							getView().showRecord(baseRecord);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	@Override
	public void saveAccount(final Account account) {
		// A null account returns at once, with no view callback.
		if (account == null) {
			return;
		}
		// Any Boolean that updateAccountAsync emits, false included, triggers the update log entry
		// before showAccountSaved receives it.
		accountRepo.updateAccountAsync(account)
				.doOnNext(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
//						账户改动
						syncTracker.recordAccountChange(account, "update");
					}
				})
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<Boolean>() {
					@Override
					protected void onFailure(String msg) {
						ToastUtils.show(msg);
						LogUtils.log("RecordTypePresenter", "updateAccount onFailure:" + msg);
						if (isViewAttached()) {
							getView().showAccountSaved(false);
						}
					}
					@Override
					protected void onSuccess(Boolean result) {
						if (isViewAttached()) {
							getView().showAccountSaved(result);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}

	/**
	 * Builds an Interaction for the chosen emoticon and stars, saves an optional image row first,
	 * then stores and logs the interaction. emoticons and userStars must not be null.
	 */
	@Override
	public void sendRecord(final Emoticons emoticons,
						   final String comment,
						   final String friendImagePath,
						   final List<UStar> userStars) {
		Observable.just(emoticons)
				.flatMap(new Function<Emoticons, ObservableSource<Interaction>>() {
					@Override
					public ObservableSource<Interaction> apply(Emoticons emoticons) throws Exception {
						Interaction interaction = new Interaction();
						interaction.uuid = IdUtils.generateUuid();
						interaction.user_id = UserSession.getUserId();
						// An exception while copying emojiID is printed, and the interaction is
						// still saved without it.
						try {
							int emojiID = emoticons.emojiID;
							interaction.target_id = emojiID;
							interaction.setEmoji_id(emojiID);
						} catch (Exception e) {
							e.printStackTrace();
						}
						StringBuilder builder = new StringBuilder();
						// Star autokids are joined with commas, so 3 and 7 give "3,7". An empty
						// list gives an empty string.
						for (UStar ustar : userStars) {
							builder.append(ustar.getAutokid().toString());
							builder.append(",");
						}
//					最后多了一个","号
						if (builder.length() > 0) {
							builder.deleteCharAt(builder.toString().length() - 1);
						}
						interaction.setStar_autokids(builder.toString());
						interaction.type = Interaction.TYPE_INTERACT;
						interaction.content_type = Interaction.CONTENT_TYPE_INTERACT;
						RecordText recordText = new RecordText();
						recordText.text = comment;
						// The RecordImage row is keyed by the interaction's uuid, which is why the
						// uuid is generated first. That row is saved before the interaction
						// itself.
						if (!TextUtils.isEmpty(friendImagePath)) {
							RecordImage image = new RecordImage();
//					图片关联交互记录的uuid
							image.record_id = interaction.uuid;
							image.tableName = "interaction_reply_record";
							image.userId = interaction.user_id;
							image.imageKey = IdUtils.generateImageKey(friendImagePath);
							image.imagePath = friendImagePath;
							// The stored text points to the remote URL, while width and height
							// come from decoding the local file and stay unset if decoding fails.
							recordText.image = AppConfig.getInstance().getImageBaseUrl() + AppConstants.recordDir + image.imageKey;
							Bitmap bmp = BitmapFactory.decodeFile(Uri.fromFile(new File(image.imagePath)).getPath());
							if (bmp != null) {
								recordText.img_width = String.valueOf(bmp.getWidth());
								recordText.img_height = String.valueOf(bmp.getHeight());
							}
							recordRepo.saveRecordImage(image);
						}
						// The text and the optional image fields are stored as JSON in content.
						interaction.content = JsonUtils.toJson(recordText);
						long timeInMillis = System.currentTimeMillis();
						interaction.create_time = timeInMillis;
						interaction.ctime = TimeUtils.toTimestamp(timeInMillis);
						interaction.mtime = TimeUtils.toTimestamp(timeInMillis);
						return interactionRepo.saveAsync(interaction);
					}
				})
				.doOnNext(new Consumer<Interaction>() {
					@Override
					public void accept(Interaction interaction) throws Exception {
						syncTracker.recordInteractionChange(interaction, "insert");
					}
				})
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new LocalResultObserver<Interaction>() {
					@Override
					protected void onFailure(String msg) {
						ToastUtils.show(msg);
						LogUtils.log("RecordTypePresenter", "addInteraction onFailure:" + msg);
					}

					@Override
					protected void onSuccess(Interaction interaction) {
						if (isViewAttached()) {
							// The view gets a clone whose JSON image is replaced by the local
							// friendImagePath. The saved interaction object still holds the remote
							// URL.
							Interaction newInteraction = interaction.clone();
							RecordText recordText = JsonUtils.fromJson(newInteraction.getContent(), RecordText.class);
							recordText.image = friendImagePath;
							newInteraction.content = JsonUtils.toJson(recordText);
							getView().showInteraction(newInteraction);
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);
						addDisposable(d);
					}
				});
	}
}
