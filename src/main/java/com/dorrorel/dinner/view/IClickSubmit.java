package com.dorrorel.dinner.view;

/** Older name of ShoppingCartListener. */
public interface IClickSubmit extends ShoppingCartListener {
}
