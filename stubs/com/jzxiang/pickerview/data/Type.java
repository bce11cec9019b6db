// Stand-in for the time picker dialog library's picker type, written from this app's callers.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH
}
