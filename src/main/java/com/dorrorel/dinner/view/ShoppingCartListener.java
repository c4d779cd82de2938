package com.dorrorel.dinner.view;

/** Buttons of the ShoppingCart bar: submit (or choose address) and open the basket. */
public interface ShoppingCartListener {
    default void onSubmit() {
        onSubmitClick();
    }

    default void onSubmitClick() {
    }

    default void onBasketClick() {
    }
}
