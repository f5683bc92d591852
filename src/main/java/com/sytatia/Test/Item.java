package com.sytatia.Test;

/**
 * One row of ListViewTest: three item keys.
 */
class Item {
    final String name1, name2, name3;

    Item(String name1, String name2, String name3) {
        this.name1 = name1;
        this.name2 = name2;
        this.name3 = name3;
    }
}
