package com.wellefen.free.model;

/**
 * A WhatsApp group as shown and picked by the user. The id is the one of its stored GroupRecord.
 */
public class Group {

    private Long id;

    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
