/*
 * Each role form looks the id up in ROLE_NAMES and falls back to a generic text when the name is
 * empty. Each sex form builds its text around a pronoun: 他 for 1, 她 for 2 and TA otherwise.
 * getCallLabel and getCalledLabel ignore the role.
 */
package com.veltenor.note.utils;

/**
 * Texts of the star-editing form, by the star's role (1 dad to 12 younger sister) or, for a star
 * without a role, by its sex (1 male, 2 female).
 */
public class RoleTextProvider {

    /**
     * Slot 0 is empty, so a role id indexes the array directly.
     */
    private static final String[] ROLE_NAMES = {"", "爸爸", "妈妈", "男朋友", "女朋友", "儿子", "女儿", "喵星人", "汪星人",
            "哥哥", "姐姐", "弟弟", "妹妹"};
    private static final RoleTextProvider INSTANCE = new RoleTextProvider();

    public static RoleTextProvider getInstance() {
        return INSTANCE;
    }

    private static String roleName(int roleId) {
        // Ids of 0, below 0, or 13 and above give "". For example, getRoleDesc(13) is "TA的身份" and
        // getRoleDesc(2) is "TA是你的妈妈".
        return roleId > 0 && roleId < ROLE_NAMES.length ? ROLE_NAMES[roleId] : "";
    }

    private static String pronoun(int sex) {
        return sex == 1 ? "他" : sex == 2 ? "她" : "TA";
    }

    public String getRoleDesc(int roleId) {
        return roleName(roleId).isEmpty() ? "TA的身份" : "TA是你的" + roleName(roleId);
    }

    public String getCallLabel(int roleId) {
        return "你叫TA";
    }

    public String getCalledLabel(int roleId) {
        return "TA叫你";
    }

    public String getCallHint(int roleId) {
        return roleName(roleId).isEmpty() ? "请输入称呼" : "比如：" + roleName(roleId);
    }

    public String getRoleDescBySex(int sex) {
        return pronoun(sex) + "的身份";
    }

    public String getCallLabelBySex(int sex) {
        return "你叫" + pronoun(sex);
    }

    public String getCalledLabelBySex(int sex) {
        return pronoun(sex) + "叫你";
    }

    public String getCallHintBySex(int sex) {
        return "请输入" + pronoun(sex) + "的称呼";
    }
}
