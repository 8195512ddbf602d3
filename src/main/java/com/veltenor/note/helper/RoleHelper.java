/*
 * Reads and writes role rows through greenDAO and turns role ids and sex codes into display text
 * and drawable resources. Most instance methods go through findRole, which queries by roleId and
 * keeps the first match, then read the head image, name or sex from that row, or build pronoun
 * phrases from the sex, each with a fallback when no row exists. saveRoles rebuilds the table from
 * a given list. The static methods need no database: they choose pronoun-specific hints, labels
 * and avatars from fixed groups of role ids and the ChatState flags.
 */
package com.veltenor.note.helper;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.manager.greendao.DaoSession;
import com.veltenor.note.manager.greendao.RoleDao;
import com.veltenor.note.table.Role;
import com.veltenor.note.ui.train.state.ChatState;

import java.util.List;

public class RoleHelper {

    /**
     * Taken from the DatabaseManager singleton once per helper instance and used by every query
     * and write.
     */
    private DaoSession session = DatabaseManager.getInstance().getDaoSession();

    /**
     * 删除所有角色信息
     */
    public void clearRoles() {
        session.getRoleDao().deleteAll();
    }

    /**
     * 获取此角色头像
     *
     * @param role_id 角色id
     * @return 头像
     */
    public String getHeadImg(int role_id) {
        Role role = findRole(role_id);
        if (role == null) {
            return "";
        } else {
            return role.headimg;
        }
    }

    /**
     * 根据id，找到此对象
     *
     * @param role_id id
     * @return Role
     */
    public Role findRole(int role_id) {
        // Several rows with the same roleId are not rejected; only the first returned is used, and
        // an empty result gives null.
        List<Role> roles = session.getRoleDao().queryBuilder().where(RoleDao.Properties.roleId.eq(role_id)).build().list();
        if (roles != null && roles.size() > 0) {
            return roles.get(0);
        }
        return null;
    }

    /**
     * 我叫此角色什么
     *
     * @param role_id 角色id
     * @return 我叫此角色什么
     */
    public String getCallMe(int role_id) {
        Role role = findRole(role_id);
        if (role == null) {
            // A missing role gets the neutral "TA" wording, the same as an unknown sex code.
            return "我叫TA什么";
        }
        int sex = role.sex;
        String roleStr;
        // Sex codes 1, 2 and 3 choose the male, female and neutral pronoun; any other stored
        // value, 0 for example, falls back to "TA".
        switch (sex) {
            case 1:
                //男
                roleStr = "我叫他什么";
                break;
            case 2:
                //女
                roleStr = "我叫她什么";
                break;
            case 3:
                //中性
                roleStr = "我叫它什么";
                break;
            default:
                roleStr = "我叫TA什么";
                break;
        }
        return roleStr;
    }

    /**
     * 获取角色名称
     *
     * @param role_id roleId
     * @return Name
     */
    public String getRoleName(int role_id) {
        Role role = findRole(role_id);
        if (role == null) {
            return "";
        }
        return role.roleName;
    }

    /**
     * 此角色是我的什么
     *
     * @param role_id 角色id
     * @return TA是我的
     */
    public String getRelation(int role_id) {
        Role role = findRole(role_id);
        if (role == null) {
            return "TA是我的";
        }
        int sex = role.sex;
        String roleStr;
        // Same sex-code mapping as getCallMe, producing the "is my ..." prefix instead.
        switch (sex) {
            case 1:
                //男
                roleStr = "他是我的";
                break;
            case 2:
                //女
                roleStr = "她是我的";
                break;
            case 3:
                //中性
                roleStr = "它是我的";
                break;
            default:
                roleStr = "TA是我的";
                break;
        }
        return roleStr;
    }

    /**
     * 此角色的性别
     *
     * @param roleId 角色id
     * @return SEX
     */
    public int getSex(int roleId) {
        Role role = findRole(roleId);
        if (role == null) {
            // A missing role returns 0, which callers cannot tell apart from a stored sex of 0.
            return 0;
        }
        return role.sex;
    }

    /**
     * id不为7、8的角色数量
     *
     * @return count
     */
    public long countSpecialRoles() {
        // The two conditions are ANDed, so only rows whose roleId is neither 7 nor 8 are counted.
        return session.getRoleDao().queryBuilder().where(RoleDao.Properties.roleId.notEq(7), RoleDao.Properties.roleId.notEq(8)).count();
    }

    /**
     * 列出所有角色
     *
     * @return List<Role>
     */
    public List<Role> listRoles() {
        // Ordered by the sort column ascending, not by roleId.
        return session.getRoleDao().queryBuilder().orderAsc(RoleDao.Properties.sort).build().list();
    }


    /**
     * 保存所有角色信息
     *
     * @param roles 角色
     * @return result
     */
    public boolean saveRoles(List<Role> roles) {
        try {
            // The table is emptied first, so afterwards it holds only the given list; an exception
            // from either step is caught, shown as a toast and reported as false.
            clearRoles();
            session.getRoleDao().insertOrReplaceInTx(roles);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("数据库初始化异常，请尝试重启");
            return false;
        }
    }

    /**
     * 获取角色头像图标
     *
     * @param roleId 角色id
     * @return res
     */
    public static int getAvatarRes(int roleId) {
        // Ids 1 to 12 each map to a fixed avatar, and any other id, 0 and negatives included, gets
        // the placeholder.
        if (roleId == 1) {
            return R.drawable.dad_avatar;
        } else if (roleId == 2) {
            return R.drawable.mom_avatar;
        } else if (roleId == 3) {
            return R.drawable.boy_friend_avatar;
        } else if (roleId == 4) {
            return R.drawable.girl_friend_avatar;
        } else if (roleId == 5) {
            return R.drawable.son_avatar;
        } else if (roleId == 6) {
            return R.drawable.daughter_avatar;
        } else if (roleId == 7) {
            return R.drawable.miao_avatar;
        } else if (roleId == 8) {
            return R.drawable.wang_avatar;
        } else if (roleId == 9) {
            return R.drawable.brother_avatar;
        } else if (roleId == 11) {
            return R.drawable.younger_brother_avatar;
        } else if (roleId == 10) {
            return R.drawable.sister_avatar;
        } else if (roleId == 12) {
            return R.drawable.younger_sister_avatar;
        } else {
            return R.drawable.role_place_holder;
        }
    }

    /**
     * 获取输入框的提示语
     *
     * @param currentRoleId 交流对象
     * @param chatState         返回数据状态
     * @return 提示语
     */
    public static String getInputHint(int currentRoleId, ChatState chatState) {
        // Ids 1, 3, 5, 9 and 11 use the male pronoun, 2, 4, 6, 10 and 12 the female one, 7 and 8
        // the neutral one, and any other id "TA"; whenever the state is not proactive the hint is
        // empty.
        switch (currentRoleId) {
            case 1:
            case 3:
            case 5:
            case 9:
            case 11:
                if (chatState.isProactive()) {
                    return "输入你希望他主动和你说什么";
                } else {
                    return "";
                }
            case 2:
            case 4:
            case 6:
            case 10:
            case 12:
                if (chatState.isProactive()) {
                    return "输入你希望她主动和你说什么";
                } else {
                    return "";
                }
            case 7:
            case 8:
                if (chatState.isProactive()) {
                    return "输入你希望它主动和你说什么";
                } else {
                    return "";
                }
            default:
                if (chatState.isProactive()) {
                    return "输入你希望TA主动和你说什么";
                } else {
                    return "";
                }
        }
    }

    /**
     * 获取描述的文字
     *
     * @param currentRoleId 交流对象
     * @param chatState         返回数据状态
     * @return 提示语
     */
    public static String getDescriptionLabel(int currentRoleId, ChatState chatState) {
        String str;
        // Uses the same id groups as getInputHint; describe mode takes precedence, and otherwise
        // proactive mode picks the speaking-content label over the reply-content label.
        switch (currentRoleId) {
            case 1:
            case 3:
            case 5:
            case 9:
            case 11:
                if (chatState.isDescribeMode()) {
                    str = "他的描述";
                } else {
                    if (chatState.isProactive()) {
                        str = "他说话的内容";
                    } else {
                        str = "他的回复内容";
                    }
                }
                break;
            case 2:
            case 4:
            case 6:
            case 10:
            case 12:
                if (chatState.isDescribeMode()) {
                    str = "她的描述";
                } else {
                    if (chatState.isProactive()) {
                        str = "她说话的内容";
                    } else {
                        str = "她的回复内容";
                    }
                }
                break;
            case 7:
            case 8:
                if (chatState.isDescribeMode()) {
                    str = "它的描述";
                } else {
                    if (chatState.isProactive()) {
                        str = "它说话的内容";
                    } else {
                        str = "它的回复内容";
                    }
                }
                break;
            default:
                if (chatState.isDescribeMode()) {
                    str = "TA的描述";
                } else {
                    if (chatState.isProactive()) {
                        str = "TA说话的内容";
                    } else {
                        str = "TA的回复内容";
                    }
                }
                break;
        }
        return str;
    }

}
