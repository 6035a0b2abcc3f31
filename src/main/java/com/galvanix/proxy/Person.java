package com.galvanix.proxy;

/**
 * Sample bean for JsonProxy's self-test: a name and child persons of the same shape.
 */
public class Person {

    private String name;

    private Person[] children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Person[] getChildren() {
        return children;
    }

    public void setChildren(Person[] children) {
        this.children = children;
    }
}
