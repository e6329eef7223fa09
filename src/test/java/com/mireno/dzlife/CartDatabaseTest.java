/*
 * Runs on Robolectric's application context. getInstance is called with a phone number before the
 * static CartDatabase methods, which then work on what it set up. The single test clears the cart,
 * fills shops 10 and 20 through the goods() builder, and then checks counts and fields shop by
 * shop.
 */
package com.mireno.dzlife;

import static org.junit.Assert.assertEquals;

import com.mireno.dzlife.bean.GoodsBean;
import com.mireno.dzlife.database.CartDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The cart rows per shop: save inserts, saves again update, an amount of 0 or a delete removes. */
@RunWith(RobolectricTestRunner.class)
public class CartDatabaseTest {

    /**
     * Price 5 and salesprice 4 differ, so reading back salesprice shows which field was stored.
     */
    private static GoodsBean goods(int id, int amount) {
        GoodsBean g = new GoodsBean();
        g.id = id;
        g.amount = amount;
        g.name = "goods" + id;
        g.imgurl = "http://localhost/img/" + id;
        g.price = 5;
        g.salesprice = 4;
        return g;
    }

    @Test
    public void savesUpdatesAndDeletesPerShop() {
        CartDatabase.getInstance(RuntimeEnvironment.getApplication(), "13800000000");
        // A null condition is used before the inserts, so rows left from earlier runs cannot
        // change the counts below.
        CartDatabase.deleteCart(null);
        CartDatabase.saveGoods(goods(1, 2), 10);
        CartDatabase.saveGoods(goods(2, 1), 10);
        CartDatabase.saveGoods(goods(3, 4), 20);
        // Goods 1 is saved again with amount 5 instead of 2. Shop 10 then still holds two rows,
        // and the first row has the new amount.
        CartDatabase.saveGoods(goods(1, 5), 10);

        List<GoodsBean> shop10 = CartDatabase.queryGoodsByShop(10);
        assertEquals(2, shop10.size());
        assertEquals(5, shop10.get(0).amount);
        assertEquals("goods1", shop10.get(0).name);
        assertEquals(4.0, shop10.get(0).salesprice, 0);

        // Saving goods 2 with amount 0 drops its row, which leaves one row in shop 10.
        CartDatabase.saveGoods(goods(2, 0), 10);
        assertEquals(1, CartDatabase.queryGoodsByShop(10).size());
        CartDatabase.deleteCart("shop_id=10");
        assertEquals(0, CartDatabase.queryGoodsByShop(10).size());
        // The condition "shop_id=10" touched only shop 10: the one row in shop 20 is still there.
        assertEquals(1, CartDatabase.queryGoodsByShop(20).size());
    }
}
