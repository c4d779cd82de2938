package com.dorrorel.dinner.tools;

import android.content.Context;
import android.content.Intent;

import com.dorrorel.dinner.app.MulazimApplication;
import com.dorrorel.dinner.model.CartModels;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart of the restaurant being ordered from: foods with their counts, plus the restaurant's
 * delivery fee. Every change sends the ShoppingCartItemInfo broadcast the cart bars redraw on.
 * Prices: food = sum(price * count), lunch box = sum(lunch_box_fee * count), delivery = shipment of
 * the restaurant's distribution (0 for an empty cart).
 */
public class CartManager {
    private static final String ACTION_CART_CHANGED = "com.dorrorel.dinner.tools.ShoppingCartItemInfo";
    private static CartManager instance;
    private final List<CartItem> items = new ArrayList<>();
    private CartModels.OrderPayload.Distribution distribution;

    public static class CartItem {
        public CartModels.OrderPayload.CartItem food;
        public int count;

        CartItem(CartModels.OrderPayload.CartItem food, int count) {
            this.food = food;
            this.count = count;
        }
    }

    public static synchronized CartManager getInstance() {
        if (instance == null) {
            instance = new CartManager();
        }
        return instance;
    }

    public List<CartItem> getItems() {
        return items;
    }

    private CartItem find(CartModels.OrderPayload.CartItem food) {
        for (CartItem item : items) {
            if (food != null && item.food.getId() == food.getId()) {
                return item;
            }
        }
        return null;
    }

    /** Sets the count of a food; 0 (or less) takes it out of the cart. */
    public void setCount(int count, CartModels.OrderPayload.CartItem food) {
        if (food == null) {
            return;
        }
        CartItem item = find(food);
        if (count <= 0) {
            items.remove(item);
        } else if (item == null) {
            items.add(new CartItem(food, count));
        } else {
            item.food = food;
            item.count = count;
        }
        refresh();
    }

    public void updateItemCount(int count, CartModels.OrderPayload.CartItem food) {
        setCount(count, food);
    }

    /** Adds count portions of a food to what the cart already holds. */
    public void addFood(Integer count, CartModels.OrderPayload.CartItem food) {
        setCount(getItemCount(food) + (count == null ? 0 : count), food);
    }

    /** Like addFood, but keeps a copy: callers may reuse one object for several foods. */
    public void addItem(int count, CartModels.OrderPayload.CartItem food) {
        Gson gson = new Gson();
        addFood(count, food == null ? null : gson.fromJson(gson.toJson(food), CartModels.OrderPayload.CartItem.class));
    }

    public int getItemCount(CartModels.OrderPayload.CartItem food) {
        CartItem item = find(food);
        return item == null ? 0 : item.count;
    }

    public int getCount() {
        int count = 0;
        for (CartItem item : items) {
            count += item.count;
        }
        return count;
    }

    public int getTotalCount() {
        return getCount();
    }

    public float getFoodPrice() {
        float price = 0;
        for (CartItem item : items) {
            price += item.food.getPrice() * item.count;
        }
        return price;
    }

    public float getGoodsPrice() {
        return getFoodPrice();
    }

    public float getLunchBoxPrice() {
        float price = 0;
        for (CartItem item : items) {
            price += item.food.getLunch_box_fee() * item.count;
        }
        return price;
    }

    public float getLunchBoxFee() {
        return getLunchBoxPrice();
    }

    public float getDeliveryPrice() {
        return distribution == null || items.isEmpty() ? 0 : distribution.getShipment();
    }

    public float getShipment() {
        return getDeliveryPrice();
    }

    /** Everything on top of the food: delivery and lunch boxes. */
    public float getFeePrice() {
        return getDeliveryPrice() + getLunchBoxPrice();
    }

    public float getTotalPrice() {
        return getFoodPrice() + getFeePrice();
    }

    public void setDistribution(CartModels.OrderPayload.Distribution distribution) {
        this.distribution = distribution;
        refresh();
    }

    public void clear() {
        items.clear();
        refresh();
    }

    /** Tells the cart views to redraw. */
    public void refresh() {
        Context context = MulazimApplication.getInstance();
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_CART_CHANGED));
        }
    }
}
