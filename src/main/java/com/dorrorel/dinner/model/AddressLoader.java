/*
 * Holds two option lists for a form, license and business, both built from the same Item type with
 * an id, a name and a selected flag. Only selected can change after filling, through setSelected,
 * so a screen can keep its tick state on the items themselves. A flag that was never filled or set
 * starts false.
 */
package com.dorrorel.dinner.model;

import java.util.List;

/** Options of the add-a-store form: licence kinds and business kinds. */
public class AddressLoader extends BaseResponse {
    private Data data;

    public static class Data {
        private List<Item> license;
        private List<Item> business;

        public static class Item {
            private int id;
            private String name;
            private boolean selected;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public List<Item> getLicense() {
            return license;
        }

        public List<Item> getBusiness() {
            return business;
        }
    }

    public Data getData() {
        return data;
    }
}
