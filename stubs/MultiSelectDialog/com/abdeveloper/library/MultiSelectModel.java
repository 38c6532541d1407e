// Stand-in for the MultiSelectDialog library's com.abdeveloper.library.MultiSelectModel: one choice
// (id and name) offered by MultiSelectDialog. Written from this app's callers; not the library's code.
package com.abdeveloper.library;

public class MultiSelectModel {

    private final Integer id;
    private final String name;

    public MultiSelectModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
