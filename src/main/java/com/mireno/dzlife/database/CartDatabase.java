/*
 * Stores shopping-cart items on the device in SQLite through one process-wide database. The first
 * getInstance call opens the database and makes sure both the history-address and shopping-cart
 * tables exist. After that, static methods read, insert, update and delete cart rows through the
 * shared database field. queryGoodsByShop lists one shop's items, and saveGoods inserts, updates
 * or deletes a row depending on the item's amount and whether a row already exists. getInstance
 * must have run before any other call, because every method relies on the static database and
 * helper it sets up.
 */
package com.mireno.dzlife.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mireno.dzlife.bean.GoodsBean;

import java.util.ArrayList;

/** 
 * 购物车SQLite管理类
 **/

public final class CartDatabase{

	/**
	 * All state is static. Every method uses the single database opened by the first getInstance
	 * call, whatever databaseName later calls pass.
	 */
	private static CartDatabase instance = null;
	private static Context context = null;
	private static SQLiteDatabase database = null;
	private static DatabaseHelper helper = null;

	/**
	 * Index 0 is the history-address table and index 1 is the cart table. Every cart method uses
	 * index 1.
	 */
	public static final String [] tableNames = {
		"HISTORY_ADDRESS",
		"SHOPPING_CAR"
	};

	/**
	 * Both tables use these names. id is the autoincrementing row key, while goods_id holds the
	 * item's own id.
	 */
	public  static String columnId = "id";
	public  static String columnAddressRoad = "address_road";
	public  static String columnAddressName = "address_name";
	public  static String columnLat = "lat";
	public  static String columnLng = "lng";
	public  static String columnGoodsId = "goods_id";
	public  static String columnImgUrl = "imgurl";
	public  static String columnPrice = "price";
	public  static String columnSalesPrice = "salesprice";
	public  static String columnName = "name";
	public  static String columnShopId = "shop_id";
	public  static String columnAmount = "amount";

	private static String [] createSqls = {
		//创建历史地址表
		"CREATE TABLE IF NOT EXISTS " + tableNames[0] + " ("+
				columnId + " INTEGER PRIMARY KEY,"+
				columnAddressRoad + " TEXT NOT NULL,"+
				columnAddressName + " TEXT NOT NULL,"+
				columnLat + " DOUBLE NOT NULL,"+
				columnLng + " DOUBLE NOT NULL)",
				//创建购物车表
				"CREATE TABLE IF NOT EXISTS " + tableNames[1] + " ("+
						columnId + " INTEGER PRIMARY KEY,"+
						columnGoodsId + " INTEGER NOT NULL,"+
						columnImgUrl + " TEXT NOT NULL,"+
						columnPrice + " DOUBLE NOT NULL,"+
						columnSalesPrice + " DOUBLE NOT NULL,"+
						columnName + " TEXT NOT NULL,"+
						columnShopId + " INTEGER NOT NULL,"+
						columnAmount + " INTEGER NOT NULL)",
	};

	private final int version = 1;

	//单例模式数据库构造函数
	private CartDatabase(Context ctx,String databaseName){
		context = ctx;
		try{
			// The helper creates only the address table in onCreate. The cart table comes from the
			// explicit execSQL calls below.
			helper = new DatabaseHelper(context, databaseName, createSqls[0], tableNames[0]);
			database = helper.getWritableDatabase();
		}catch (Exception e) {
			e.printStackTrace();
		}

		if(database == null){
			// Tries a second time outside the try, so a repeated open failure propagates out of
			// the constructor.
			database = helper.getWritableDatabase();
		}

		// Both statements use IF NOT EXISTS, so running them on every construction is harmless.
		// They also add the cart table to a database that already existed.
		database.execSQL(createSqls[0]);
		database.execSQL(createSqls[1]);
	}


	//添加一个购物商品
	private static long insertCart(ContentValues values)
	{
		long result = 0;
		try {
			// Returns the new row id, or -1 from SQLite on a constraint failure. It returns 0 when
			// an exception is caught.
			result =  database.insert(tableNames[1], null,values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static SQLiteDatabase getDatabase(){
		try{
			// Reopens lazily if the field is null. This needs the helper set by the constructor.
			if (database == null) {
				database = helper.getWritableDatabase();
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}
		return database;
	}

	/**
	 * Later calls only replace the shared context. databaseName takes effect on the first call
	 * only.
	 */
	public static CartDatabase getInstance(Context ctx,String databaseName) {
		// The context is refreshed on every call, but the database opened first is kept.
		context = ctx;
		if(instance == null){
			instance = new CartDatabase(context,databaseName);
		}
		return instance;
	}

	//获得相应商家的商品列表
	public static ArrayList<GoodsBean> queryGoodsByShop(int shopId){
		ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
		String sql = "SELECT * FROM " + tableNames[1] +" where shop_id=" + shopId;
		instance.getDatabase();
		Cursor cursor = instance.rawQuery(sql);

		// A failed query returns a null cursor and gives an empty list.
		while (cursor != null && cursor.moveToNext()) {
			GoodsBean bean = new GoodsBean();
			// id is filled from goods_id, not the row key, so callers get the item id they saved.
			bean.id = cursor.getInt(cursor.getColumnIndex(columnGoodsId));
			bean.amount = cursor.getInt(cursor.getColumnIndex(columnAmount));
			bean.imgurl = cursor.getString(cursor.getColumnIndex(columnImgUrl));
			bean.name = cursor.getString(cursor.getColumnIndex(columnName));
			bean.price = cursor.getDouble(cursor.getColumnIndex(columnPrice));
			bean.salesprice = cursor.getDouble(cursor.getColumnIndex(columnSalesPrice));
			list.add(bean);
		}

		if (cursor != null) {
			cursor.close();
		}

		return list;
	}

	/**
	 * 保存商品，  当amount为0则删除
	 * @param goodsBean
	 * @param shopId
	 */
	public static void saveGoods(GoodsBean goodsBean, int shopId){
		instance.getDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(columnGoodsId, goodsBean.id);
			values.put(columnImgUrl, goodsBean.imgurl);
			values.put(columnName, goodsBean.name);
			values.put(columnPrice, goodsBean.price);
			values.put(columnSalesPrice, goodsBean.salesprice);
			values.put(columnShopId, shopId);
			values.put(columnAmount, goodsBean.amount);
			
			GoodsBean storedGoods = null;
			// Looks up by goods_id alone, so the same goods id saved under two shops shares one
			// row. The update branch below then rewrites its shop_id.
			String sql = "SELECT * FROM " + tableNames[1] +" where goods_id=" + goodsBean.id;
			instance.getDatabase();
			Cursor cursor = instance.rawQuery(sql);
			// Only the first matching row is read. storedGoods is only tested against null below.
			if (cursor != null && cursor.moveToNext()) {
				storedGoods = new GoodsBean();
				storedGoods.id = cursor.getInt(cursor.getColumnIndex(columnGoodsId));
				storedGoods.amount = cursor.getInt(cursor.getColumnIndex(columnAmount));
				storedGoods.imgurl = cursor.getString(cursor.getColumnIndex(columnImgUrl));
				storedGoods.name = cursor.getString(cursor.getColumnIndex(columnName));
				storedGoods.price = cursor.getDouble(cursor.getColumnIndex(columnPrice));
				storedGoods.salesprice = cursor.getDouble(cursor.getColumnIndex(columnSalesPrice));
			}
			
			if (cursor != null) {
				cursor.close();
			}
			
			// Example: amount 3 with no stored row inserts. Amount 0 deletes every row with that
			// goods_id. Amount 5 with a stored row updates it in place. A negative amount with no
			// stored row reaches the update branch and matches no rows.
			if (storedGoods == null && goodsBean.amount > 0) {
				instance.insertCart(values);
			}else if(goodsBean.amount == 0){
				instance.deleteCart("goods_id=" + goodsBean.id);
			}else {
				instance.getDatabase();
				try {
					ContentValues updateValues = new ContentValues();
					updateValues.put(columnGoodsId, goodsBean.id);
					updateValues.put(columnImgUrl, goodsBean.imgurl);
					updateValues.put(columnName, goodsBean.name);
					updateValues.put(columnPrice, goodsBean.price);
					updateValues.put(columnSalesPrice, goodsBean.salesprice);
					updateValues.put(columnAmount, goodsBean.amount);
					updateValues.put(columnShopId, shopId);

					// Binds the id as an argument, and the update covers every row with this
					// goods_id.
					String whereClause = columnGoodsId + " = ?";
					String[] whereArgs = {String.valueOf(goodsBean.id)};
					try {
						database.update(tableNames[1],
								updateValues, whereClause, whereArgs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//删除一个商品
	public static void deleteCart(String whereClause, String... whereArgs) {
		try {
			// whereArgs are bound to the ? marks of whereClause. A null whereClause
			// deletes every row in SHOPPING_CAR.
			database.delete(tableNames[1],whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Cursor rawQuery(String sql){
		Cursor cursor = null;
		try {
			// Returns null when the query throws, and both callers check for null before reading.
			cursor = database.rawQuery(sql,null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
}
