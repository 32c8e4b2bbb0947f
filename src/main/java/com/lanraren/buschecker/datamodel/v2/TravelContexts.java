package com.lanraren.buschecker.datamodel.v2;

import b.c.c.a.c_2;

/**
 * Each constant's annotated string matches its integer value, so the serialized form and
 * getValue() agree.
 */
public enum TravelContexts {
    @c_2("0")
    Transit(0),
    @c_2("1")
    Driving(1),
    @c_2("2")
    Walking(2),
    @c_2("3")
    Cycling(3);

    private final int value;
    TravelContexts(int val) {
        this.value = val;
    }
    public int getValue() { return this.value; }
}
