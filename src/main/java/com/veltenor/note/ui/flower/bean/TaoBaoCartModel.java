/*
 * Models one cart item with an id, title, image and a Reward mark that starts as UNMARK. Equality
 * and hashing use only itemId and img. Two entries with the same id and image therefore match even
 * when the title or mark differs, so sets and maps keep one entry per item.
 */
package com.veltenor.note.ui.flower.bean;

public class TaoBaoCartModel {

    public String itemId;
    public String title;
    public String img;
    public Reward type = Reward.UNMARK;// 0代表未标记 1代表无返机会 2代表可返

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;

        if (!(obj instanceof TaoBaoCartModel))
            return false;

        TaoBaoCartModel m = (TaoBaoCartModel) obj;

        return m.itemId.equals(this.itemId) && m.img.equals(this.img);
    }

    /**
     * Uses the same two fields as equals, so equal objects share a hash. It starts at 17, takes
     * 31*17 plus the itemId hash, then multiplies that by 31 and adds the img hash.
     */
    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + itemId.hashCode();
        result = 31 * result + img.hashCode();
        return result;
    }

    /**
     * Each constant keeps the int code noted on the type field, read back through getValue.
     */
    public enum Reward {
        UNMARK(0), NOREWARD(1), REWARD(2);
        private int value;

        Reward(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
