// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry): the ways a page can be opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
