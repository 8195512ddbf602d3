/*
 * Holds one list of cart models in a static field, shared by all callers in the process and
 * created empty on first read.
 */
package com.veltenor.note.share;

import com.veltenor.note.ui.flower.bean.TaoBaoCartModel;

import java.util.ArrayList;
import java.util.List;

public class TaoBaoCartCache
{
    private static List<TaoBaoCartModel> cartItems;

    public static List<TaoBaoCartModel> getCartItems()
    {
        if (cartItems == null)
        {
            cartItems = new ArrayList<>();
        }
        return cartItems;
    }

    /**
     * Replaces the shared list; passing null makes the next getCartItems call start a fresh empty
     * list.
     */
    public static void setCartItems(List<TaoBaoCartModel> cartItems)
    {
        TaoBaoCartCache.cartItems = cartItems;
    }
}
