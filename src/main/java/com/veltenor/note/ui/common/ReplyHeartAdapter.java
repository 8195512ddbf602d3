/*
 * Base adapter for a chat list of mixed item types: subclasses bind each bubble's content, and
 * this class adds the shared parts around it, namely role name and avatar, the reply/like button
 * strip, the heart icon and the exclusive tag. Full binds go through convert and partial payload
 * binds go through refreshItem. Both record the batch's root log before the reply strip and heart
 * read it. Per-row flags live in lists of layout positions (last, heart, hidden, interaction) plus
 * a list of known logs. Each public add/remove call updates one list and triggers a payload
 * refresh of that row. The lists are never shifted when data changes, so they hold exactly the
 * positions callers passed.
 */
package com.veltenor.note.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veltenor.note.R;
import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.ReplyText;
import com.veltenor.note.bean.ReplyTextLink;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.UStar;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ReplyHeartAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {
    /**
     * Layout positions marked as a last reply; such rows show the full button strip, hide the
     * heart icon and get the narrowest bubble (screen minus 175dp).
     */
    private List<Integer> lastPositions;
    /**
     * Positions whose like button is forced to the selected heart drawable, whatever the log's own
     * like flag says.
     */
    private List<Integer> heartPositions;
    /**
     * Positions whose heart icon is hidden; this check wins over every other heart rule in
     * bindHeartIcon.
     */
    private List<Integer> hiddenPositions;
    /**
     * Logs registered through addKnownLog; isLastInBatch returns false for any log whose batch id
     * matches one of them, and membership uses ChatLog.equals.
     */
    private List<ChatLog> knownLogs;
    /**
     * Positions where the interaction reply button may show; they also narrow the name view to
     * screen minus 135dp when not a last position.
     */
    private List<Integer> interactionPositions;
    /**
     * key bacth 👉 chatlog
     * 记录每个batch 最初的chatlog
     */
    private Map<String, ChatLog> replyRootByBatch;

    /**
     * 隐藏角色的名字
     */
    private boolean hideRoleName;
    /**
     * Protected so subclasses can choose drawables for the same theme that the base bindings use.
     */
    protected boolean darkMode;
    /**
     * Read once at construction, so a config change only takes effect in a newly created adapter.
     */
    private boolean replyPlusEnabled;

    public ReplyHeartAdapter(List<MultiItem> data) {
        super(data);
        lastPositions = new ArrayList<>();
        heartPositions = new ArrayList<>();
        hiddenPositions = new ArrayList<>();
        knownLogs = new ArrayList<>();
        interactionPositions = new ArrayList<>();
        replyRootByBatch = new HashMap<>();
        hideRoleName = false;
        darkMode = false;

        // Read here rather than per bind; bindReplyButtons uses it to decide whether the reply
        // icon and divider appear.
        replyPlusEnabled = AppConfig.getInstance().isReplyPlusEnabled();
    }

    /**
     * Final so the binding order stays fixed: content first, then the batch root is recorded
     * before bindReplyButtons and bindHeartIcon, which both look it up in replyRootByBatch.
     */
    @Override
    protected final void convert(@NonNull BaseViewHolder helper, MultiItem item) {
        bindContent(helper, item);

        //记录 batchid 各自 第一条log
        recordBatchRoot(item);
        //头像
        bindRoleHead(helper, item);
        //回复 赞 按钮
        bindReplyButtons(helper, item);
        //爱心
        bindHeartIcon(helper, item);
        //专属标签
        bindExclusiveVisibility(helper, item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind through convert; any payload, such as the 1 sent
        // by refreshPosition, takes the lighter refreshItem path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // The adapter position counts header views, so the header count is subtracted to index
            // into getData.
            MultiItem item = getItem(position - getHeaderLayoutCount());
            // Only the first payload is used; merged payloads after it are ignored.
            Object payload = payloads.get(0);
            refreshItem(holder, item, payload);
        }
    }

    //如果刷新

    private void refreshItem(BaseViewHolder holder, MultiItem item, Object payload) {
        // Unlike convert, this path leaves the avatar, name and exclusive tag as they were last
        // bound.
        bindPayloadContent(holder, item, payload);
        //记录 batchid 各自 第一条log
        recordBatchRoot(item);
        //回复 赞 按钮
        bindReplyButtons(holder, item);
        //爱心
        bindHeartIcon(holder, item);
    }

    /**
     * Scans the whole data list for the first chat log in the same batch with reply_plus_id 0 and
     * stores it as that batch's root, so each bind costs a pass over the list. For example, batch
     * b holding [A(reply_plus_id 0), B(reply_plus_id 5)] maps b to A whichever of them is bound.
     * If no such log exists, the map entry is left unchanged.
     */
    private void recordBatchRoot(MultiItem chatLogItem) {
        if (chatLogItem == null || !chatLogItem.isChatLogType()) {
            return;
        }
        ChatLog chatLog = (ChatLog) chatLogItem;
        List<MultiItem> datas = getData();
        for (MultiItem data : datas) {
            if (!data.isChatLogType()) {
                continue;
            }
            ChatLog chatLog1 = (ChatLog) data;
            if (chatLog1.getReply_plus_id() == 0 && chatLog1.getBatch_id().equals(chatLog.getBatch_id())) {
                replyRootByBatch.put(chatLog1.getBatch_id(), chatLog1);
                return;
            }
        }
    }

    //***************************交给逻辑子类实现begin*****************************
    protected abstract void showHeadLoading(ImageView head);


    /**
     * 刷新部分内容 即payload不为空的刷新
     *
     * @param helper
     * @param item
     * @param payload
     */
    protected abstract void bindPayloadContent(BaseViewHolder helper, MultiItem item, Object payload);

    /**
     * 绑定对话框的内容
     *
     * @param helper
     * @param item
     */
    protected abstract void bindContent(BaseViewHolder helper, MultiItem item);
//***************************交给逻辑子类实现end*****************************

    /**
     * 显示不支持的提示文本并设置背景
     *
     * @param helper
     * @param item
     */
    protected void bindTextBubble(BaseViewHolder helper, MultiItem item) {

        // getView gives null when the item's layout has no such view, so layouts without a text
        // bubble are skipped.
        TextView replyTextView = helper.getView(R.id.reply_text_view);
        if (item == null || replyTextView == null) {
            return;
        }
        // Sets the fallback text and width before the background, so both apply to the same view.
        bindUnsupportedTip(helper, item, replyTextView);

        //处理背景
        bindBubbleBackground(replyTextView);
    }

    /**
     * 根据深色模式设置专属标签图标
     *
     * @param imageView
     */
    protected void bindExclusiveTag(ImageView imageView) {
        // Picks the tag drawable from the current theme; a null view is ignored.
        if (imageView == null) {
            return;
        }

        if (darkMode) {
            imageView.setImageResource(R.drawable.ic_exclusive_tag_drak);
        } else {
            imageView.setImageResource(R.drawable.ic_exclusive_tag_light);

        }
    }

    /**
     * Scales min by size/max, e.g. size 200, max 400, min 100 gives 0.5 × 100 = 50, and the int
     * cast truncates. A zero max or min returns size unchanged, which also avoids a division by
     * zero.
     */
    protected int scaleSize(int size, int max, int min) {
        if (max == 0 || min == 0) {
            return size;
        }
        float s1 = size * 1.0f / max;
        return (int) (min * s1);
    }

    /**
     * batch 未记录时，判断是否为该 batch 从当前位置起的最后一条
     *
     * @param chatLog
     * @param position
     * @return
     */
    protected boolean isLastInBatch(ChatLog chatLog, int position) {
        // Returns true only when no known log shares this batch id and this log is the last log of
        // its batch from position to the end of the data. For example, with batch b at indices 3,
        // 4 and 5, the log at 5 gives true and the log at 3 gives false, because the last
        // collected log is the one at 5.
        boolean hasLog = false;
        Iterator<ChatLog> iterator = knownLogs.iterator();
        while (iterator.hasNext()) {
            ChatLog chatLog1 = iterator.next();
            // Logs the value of each known log while searching.
            LogUtils.d("isLastOneInBatch:", chatLog1.value);
            if (chatLog.getBatch_id().equals(chatLog1.getBatch_id())) {
                hasLog = true;
                break;
            }
        }
        //如果不存在 batch_id
        if (!hasLog) {
            List<ChatLog> chatLogList = new ArrayList<>();
            // Starts at position and walks forward; logs of the same batch before position are not
            // considered.
            for (int i = position; i < getData().size(); i++) {
                MultiItem item = getData().get(i);
                if (!item.isChatLogType()) {
                    continue;
                }
                ChatLog chatLog1 = (ChatLog) item;
                if (chatLog.getBatch_id().equals(chatLog1.getBatch_id())) {
                    chatLogList.add(chatLog1);
                }
            }
            // The last collected log is the batch's tail; it is compared by chat_uuid equality,
            // not by reference.
            ChatLog chatLog1 = chatLogList.get(chatLogList.size() - 1);
            if (chatLog1.getChat_uuid().equals(chatLog.getChat_uuid())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /**
     * Every row's drawables depend on the theme, so all rows are rebound.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        notifyDataSetChanged();
    }


    /**
     * 局部刷新指定位置
     *
     * @param pos
     */
    public void refreshPosition(int pos) {
        // The payload 1 sends the row through refreshItem instead of a full convert.
        notifyItemChanged(pos, 1);
    }

    public void hidePosition(int position) {
        // The contains check keeps each position at most once, so later removal by index clears it
        // fully.
        if (!hiddenPositions.contains(position)) {
            hiddenPositions.add(position);
        }
        refreshPosition(position);
    }

    public void addHeartPosition(int position) {
        if (!heartPositions.contains(position)) {
            heartPositions.add(position);
        }
        refreshPosition(position);
    }

    public void addInteractionPosition(int position) {
        if (!interactionPositions.contains(position)) {
            interactionPositions.add(position);
        }
        refreshPosition(position);
    }

    public void addKnownLog(ChatLog chatLog) {
        // Adds no refresh; rows change only when they are next bound.
        if (!knownLogs.contains(chatLog)) {
            knownLogs.add(chatLog);
        }
    }

    public void addLastPosition(int position) {
        if (!lastPositions.contains(position)) {
            lastPositions.add(position);
        }
        refreshPosition(position);
    }

    /**
     * 移除最后位置 同时移除对应的爱心位置
     *
     * @param position
     */
    public void removeLastPosition(int position) {
        // Removing a last position also drops the heart entry equal to position.
        int index = lastPositions.indexOf(position);

        // The heart entry is dropped only if the position was marked last. Integer.valueOf makes
        // List pick remove(Object) rather than remove(int index), which would remove by slot.
        if (index != -1) {
            lastPositions.remove(index);
            heartPositions.remove(Integer.valueOf(position));
        }
        //更新状态
        refreshPosition(position);
    }

    public void removeInteraction(int position) {
        // The row is refreshed even when the position was not in the list.
        int index = interactionPositions.indexOf(position);

        if (index != -1) {
            interactionPositions.remove(index);
        }
        //更新状态
        refreshPosition(position);
    }

    public void removeHidden(int position) {
        int index = hiddenPositions.indexOf(position);

        if (index != -1) {
            hiddenPositions.remove(index);
        }
        //更新状态
        refreshPosition(position);
    }

    public boolean isHeartPosition(int position) {
        // The empty check is only a shortcut; contains would also return false.
        if (heartPositions.size() == 0) {
            return false;
        }
        return this.heartPositions.contains(position);
    }

    public boolean isInteractionPosition(int position) {
        if (interactionPositions.size() == 0) {
            return false;
        }
        return this.interactionPositions.contains(position);
    }

    public boolean isKnownLog(ChatLog chatLog) {
        if (knownLogs.size() == 0) {
            return false;
        }
        return this.knownLogs.contains(chatLog);
    }

    public boolean isLastPosition(int position) {
        if (lastPositions.size() == 0) {
            return false;
        }
        return this.lastPositions.contains(position);
    }

    public boolean isHidden(int position) {
        if (hiddenPositions.size() == 0) {
            return false;
        }
        return this.hiddenPositions.contains(position);
    }

    /**
     * The clear methods do not notify the adapter; rows keep their old state until refreshed or
     * rebound.
     */
    public void clearHidden() {
        hiddenPositions.clear();
    }

    public void clearInteractionPositions() {
        interactionPositions.clear();
    }

    public void clearKnownLogs() {
        knownLogs.clear();
    }

    public void clearLastPositions() {
        lastPositions.clear();
    }


    public void setHideRoleName(boolean hideRoleName) {
        // The name visibility is read in every row's bind, so all rows are rebound.
        this.hideRoleName = hideRoleName;
        notifyDataSetChanged();
    }

    //--------------------------------------------------------------------------
    protected void loadHeadImage(Context context, int roleId, String headImg, ImageView heat) {
        // The literal text "null" is treated like an empty URL, and the role's default avatar is
        // used directly. The same default is also the error image when loading fails.
        if (TextUtils.isEmpty(headImg) || "null".equals(headImg)) {
            heat.setImageResource(RoleHelper.getAvatarRes(roleId));
        } else {
            ImageLoaderManager.with(context)
                    .load(ImageUrlUtils.normalizeUrl(headImg))
                    .placeholder(R.drawable.role_place_holder)
                    .error(RoleHelper.getAvatarRes(roleId))
                    .into(heat);
        }

    }

    /**
     * 业务
     * 姓名 头像加载
     *
     * @param view
     * @param item
     */
    protected void bindRoleHead(BaseViewHolder view, MultiItem item) {
        // Non-chat items have no role header to bind.
        if (!item.isChatLogType()) {
            return;
        }
        ChatLog chatLog = (ChatLog) item;
        TextView name = view.getView(R.id.tv_role_name);

        if (name == null) {
            return;
        }
        // Hiding role names overrides everything; otherwise item type 9 also hides the name.
        if (hideRoleName) {
            name.setVisibility(View.GONE);
        } else {
            if (chatLog.getItemType() == 9) {
                name.setVisibility(View.GONE);
            } else {
                name.setVisibility(View.VISIBLE);
            }
        }
        ImageView head = view.getView(R.id.img_role_head);
        if (head == null) {
            return;
        }
        // 加载中不需要显示其他信息
        if (chatLog.isLoading()) {
            showHeadLoading(head);
            return;
        }

        // The name view gets the same width cap as a bubble in this row's state.
        bindMaxWidth(view, item, name);

        UStar roleData = ManagerHolder.getStarRepository().findStarForChatLog(chatLog);
        // With no matching star, the name is blanked and a placeholder is shown, and no avatar
        // click listener is added.
        if (roleData == null) {
            name.setText("");
            head.setImageResource(R.drawable.role_place_holder);
            return;
        }
        name.setText(roleData.getStar_nick());

        loadHeadImage(mContext, roleData.getRole_id(), roleData.getHeadImg(), head);
        // Clicks on the avatar reach the adapter's child click listener only for rows whose role
        // was found.
        view.addOnClickListener(R.id.img_role_head);
    }

    protected void bindMaxWidth(BaseViewHolder helper, MultiItem item, TextView replyTextView) {
        if (replyTextView != null && item.isChatLogType()) {
            // A loading row is never treated as last or interaction, so it keeps the default
            // width.
            boolean lastEnable = isLastPosition(helper.getLayoutPosition()) && !item.isLoading();
            boolean interactionEnable = isInteractionPosition(helper.getLayoutPosition()) && !item.isLoading();

            int screenWidth;
            int padding;
            // Last wins over interaction. On a 1080px screen at density 3, last gives 1080 − 525 =
            // 555px, interaction gives 1080 − 405 = 675px, and default gives 1080 − 315 = 765px.
            if (lastEnable) {
                screenWidth = ScreenUtils.getScreenWidth();
                padding = DensityUtils.dp2px(175.0F);

            } else if (interactionEnable) {
                screenWidth = ScreenUtils.getScreenWidth();
                padding = DensityUtils.dp2px(135.0F);
            } else {
                screenWidth = ScreenUtils.getScreenWidth();
                padding = DensityUtils.dp2px(105.0F);
            }

            replyTextView.setMaxWidth(screenWidth - padding);
        }
    }

    protected void bindUnsupportedTip(BaseViewHolder helper, MultiItem item, TextView textView) {
        if (item == null || textView == null) {
            return;
        }
        // Same width rule as bindMaxWidth except that interaction positions fall to the default
        // 105dp.
        boolean lastEnable = isLastPosition(helper.getLayoutPosition()) && !item.isLoading();
        int screenWidth;
        int padding;
        if (lastEnable) {
            screenWidth = ScreenUtils.getScreenWidth();
            padding = DensityUtils.dp2px(175.0F);

        } else {
            screenWidth = ScreenUtils.getScreenWidth();
            padding = DensityUtils.dp2px(105.0F);
        }

        int maxWidth = screenWidth - padding;
        // Replaces the bubble text with a fixed prompt telling the user to upgrade to view this
        // message type.
        textView.setText("【提示】当前版本不支持查看此类型消息，请升级最新版叨叨记账。");
        textView.setMaxWidth(maxWidth);
    }

    /**
     * 是否是此batch_id 的第一个
     *
     * @param position
     * @param chatLog1
     * @return
     */
    protected boolean isFirstInBatch(int position, ChatLog chatLog1) {
        // Only the preceding item is compared. Position 0 and a non-chat predecessor both count as
        // first, e.g. a log at 4 whose item at 3 shares its batch id gives false.
        if (position - 1 >= 0) {
            MultiItem item = getData().get(position - 1);
            if (item.isChatLogType()) {
                ChatLog chatLog2 = (ChatLog) item;
                if (chatLog2.getBatch_id().equals(chatLog1.getBatch_id())) {
                    return false;
                }
            }
        }
        return true;
    }

    protected void bindExclusiveVisibility(BaseViewHolder view, MultiItem item) {
        if (!item.isChatLogType()) {
            return;
        }
        View tagExclusive = view.getView(R.id.tag_exclusive);
        if (tagExclusive == null) {
            return;
        }
        ChatLog chatLog = (ChatLog) item;
        // The tag shows only for exclusive logs and is hidden otherwise, so a recycled view does
        // not keep a stale tag.
        if (chatLog.isExclusive()) {
            tagExclusive.setVisibility(View.VISIBLE);
        } else {
            tagExclusive.setVisibility(View.GONE);
        }

    }

    /**
     * 设置view的大小
     *
     * @param view
     * @param width
     * @param height
     */
    protected void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp;

        // The view must already have layout params; they are changed in place and set back to
        // request a new layout.
        lp = view.getLayoutParams();
        lp.height = height;
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public void bindBubbleBackground(View view) {
        if (view == null) {
            return;
        }
        // Dark mode uses the reply text background, and light mode uses the white one.
        if (darkMode) {
            view.setBackgroundResource(R.drawable.reply_text_bg);
        } else {
            view.setBackgroundResource(R.drawable.reply_white_bg);

        }
    }

    public ChatLog findLogByInteraction(Interaction interaction) {
        // Matches the interaction's target_id against each listed log's chat_uuid as a long,
        // skipping null and non-chat items.
        for (MultiItem item : getData()) {
            if (item == null || !item.isChatLogType()) {
                continue;
            }
            ChatLog chatLog = (ChatLog) item;
            if (interaction.getTarget_id() == chatLog.getChat_uuid().longValue()) {
                return chatLog;
            }
        }
        //列表中未找到时从数据库查询
        ChatLog chatLog1 = ManagerHolder.getChatLogRepository().getChatLog(UserSession.getUserId(), interaction.getTarget_id());
        // Falls back to an empty ChatLog so callers get a non-null object when nothing is found.
        return chatLog1 == null ? new ChatLog() : chatLog1;
    }


    protected String buildPreviewText(ChatLog data) {
        // Without a matching star the preview is just "[其它]", with no name prefix.
        UStar star = ManagerHolder.getStarRepository().findStarForChatLog(data);
        if (star == null) {
            return "[其它]";
        }
        StringBuilder result = new StringBuilder();
        result.append(star.getStar_nick());
        result.append(":");
        // Text and aside logs parse their JSON value; an aside "hi" from Nick gives "Nick:[hi]". A
        // failed parse leaves only "Nick:".
        if (data.isText() || data.isAside()) {
            ReplyText replyText = JsonUtils.fromJson(data.value, ReplyText.class);
            if (replyText != null) {
                if (data.isAside()) {
                    result.append("[").append(replyText.text).append("]");
                } else {
                    result.append(replyText.text);
                }
            }
        } else if (data.isVideo()) {
            result.append("[视频]");
        } else if (data.isVoice()) {
            result.append("[语音]");
        } else if (data.onlyImage()) {
            result.append("[图片]");
        } else if (data.isArticle()) {
            result.append("[文章]");
        } else if (data.isLinkV2()) {
            // Text links put their parsed text before the link marker; other link kinds get only
            // the marker.
            if (data.isTextLink()) {
                ReplyTextLink replyTextLink = JsonUtils.fromJson(data.value, ReplyTextLink.class);
                if (replyTextLink != null) {
                    result.append(replyTextLink.text);
                }
            }
            result.append("[链接]");
        } else {
            //其它
            result.append("[其它]");
        }
        return result.toString();
    }

    public int countInBatch(Interaction interaction) {
        // The count comes from the repository by batch id, not from the logs currently in the
        // adapter.
        ChatLog chatLog = findLogByInteraction(interaction);
        if (chatLog == null) {
            return 0;
        }
        return ManagerHolder.getChatLogRepository().countChatLogsByBatch(chatLog.getBatch_id());
    }


    /**
     * 如果他设置了隐藏状态 那么爱心不显示
     *
     * @param view
     * @param item
     */
    protected void bindHeartIcon(BaseViewHolder view, MultiItem item) {
        if (!item.isChatLogType()) {
            return;
        }
        ChatLog chatLog = (ChatLog) item;

        ImageView imgHeart = view.getView(R.id.img_heart);
        if (imgHeart == null) {
            return;
        }
        // A hidden position hides the heart regardless of the like state.
        if (isHidden(view.getLayoutPosition())) {
            imgHeart.setVisibility(View.GONE);
        } else {
            boolean visbliNextBatchV2 = false;
            ChatLog chatLogTemp = replyRootByBatch.get(chatLog.getBatch_id());
            // With a recorded root, only the root row shows the heart, and only if it is liked and
            // not a last position. Without a root, any liked log with reply_plus_id 0 that is not
            // a last position qualifies.
            if (chatLogTemp != null) {
                visbliNextBatchV2 = chatLog.getChat_uuid().equals(chatLogTemp.getChat_uuid()) && chatLog.isLike() && !isLastPosition(view.getLayoutPosition());
            } else {
                boolean flag = chatLog.getReply_plus_id() == 0;
                visbliNextBatchV2 = flag && chatLog.isLike() && !isLastPosition(view.getLayoutPosition());
            }
            imgHeart.setVisibility(visbliNextBatchV2 ? View.VISIBLE : View.GONE);
        }

        // The click listener is registered even when the heart is hidden.
        view.addOnClickListener(R.id.img_heart);
    }

    /**
     * 回复 赞 处理
     *
     * @param view
     * @param item
     */
    protected void bindReplyButtons(BaseViewHolder view, MultiItem item) {
        if (!item.isChatLogType()) {
            return;
        }
        ChatLog chatLog = (ChatLog) item;

        // These views are not null-checked; only parentView is, so layouts with the strip must
        // include all four views.
        View parentView = view.getView(R.id.reply_plus);
        ImageView imageReply = view.getView(R.id.tv_reply);

        View lineReplyPlus = view.getView(R.id.reply_plus_line);
        ImageView imageReplyPlus = view.getView(R.id.img_heart_plus);
        if (parentView == null) {
            return;
        }
        //第一条视图
        ChatLog visibleFirstLog = replyRootByBatch.get(chatLog.getBatch_id());
        // True when the batch root offers an interaction reply that has not yet been clicked;
        // false when no root is recorded.
        boolean visbliNextBatchV2 = visibleFirstLog != null &&
                visibleFirstLog.hasQnReplyV2() && !visibleFirstLog.hasQnReplyClickV2();

        boolean interactionEnable = isInteractionPosition(view.getLayoutPosition());
        boolean lastEnable = isLastPosition(view.getLayoutPosition()) && !item.isLoading();
        LogUtils.d("ReplyHeartAdapter", "lastEnable:" + lastEnable + "  value:" + chatLog.value + "  isInteractionReply:" + visbliNextBatchV2);
        if (lastEnable) {
            parentView.setVisibility(View.VISIBLE);

            imageReply.setVisibility(View.VISIBLE);
            imageReplyPlus.setVisibility(View.VISIBLE);

            lineReplyPlus.setVisibility(replyPlusEnabled ? View.VISIBLE : View.GONE);
            imageReply.setVisibility(replyPlusEnabled ? View.VISIBLE : View.GONE);

        } else if ((visbliNextBatchV2 && isLastInBatch(chatLog, view.getLayoutPosition())) || (visbliNextBatchV2 && interactionEnable)) {
            // Reached when the root offers an interaction reply and the row is either the tail of
            // its batch or an interaction position. Only the reply icon can show here, never the
            // heart.
            imageReplyPlus.setVisibility(View.GONE);
            lineReplyPlus.setVisibility(View.GONE);

            imageReply.setVisibility(replyPlusEnabled ? View.VISIBLE : View.GONE);
            parentView.setVisibility(View.VISIBLE);
        } else {
            // Every other row hides the whole strip.
            parentView.setVisibility(View.GONE);
            LogUtils.d("ReplyHeartAdapter", "parentView is Gone");
        }
        // Aside logs restyle the bubble, strip and divider for the theme. Non-aside logs only
        // restyle the strip, leaving the bubble background to the subclass.
        if (chatLog.isAside()) {
            view.setBackgroundRes(R.id.reply_text_view, darkMode ? R.drawable.shape_aside_bg : R.drawable.shape_aside_bg2);

            view.setBackgroundRes(R.id.reply_plus, darkMode ? R.drawable.shape_aside_padding_bg : R.drawable.shape_aside_padding_bg2);

            view.setBackgroundColor(R.id.reply_plus_line, Color.parseColor(darkMode ? "#f0f2f5" : "#4c9196a1"));

            // An open interaction reply gets the interaction icon instead of the plain reply icon.
            if (visbliNextBatchV2) {
                imageReply.setImageResource(darkMode ? R.drawable.icon_interaction_reply_white : R.drawable.icon_interaction_reply_gray);
            } else {
                imageReply.setImageResource(darkMode ? R.drawable.icon_reply_white : R.drawable.icon_reply_gray);
            }

            int heartDrawable = chatLog.isLike() ? R.drawable.heart_selected_icon : (darkMode ? R.drawable.icon_heart_white : R.drawable.icon_heart_gray);
            imageReplyPlus.setImageResource(heartDrawable);
        } else {
            parentView.setBackgroundResource(darkMode ? R.drawable.reply_bg_shape : R.drawable.shape_reply_white);

            int drawableId = !visbliNextBatchV2 ? R.drawable.icon_reply_gray : R.drawable.icon_interaction_reply_gray;
            imageReply.setImageResource(drawableId);

            int heartDrawable = chatLog.isLike() ? R.drawable.heart_selected_icon : R.drawable.icon_heart_gray;
            imageReplyPlus.setImageResource(heartDrawable);
        }

        // Marked heart positions show the selected heart even if the log is not liked, overriding
        // both branches above.
        if (isHeartPosition(view.getLayoutPosition())) {
            imageReplyPlus.setImageResource(R.drawable.heart_selected_icon);
        }

        // Listeners are added even when the strip is hidden, so clicks are routed whenever the
        // views become visible.
        view.addOnClickListener(R.id.tv_reply);
        view.addOnClickListener(R.id.img_heart_plus);
    }
}
