/*
 * Serializable topic record with a name, an availability string, a status string and an id.
 * TopicsAdapter reads the status to choose each row's colours, label and click action.
 */
package com.school.vignanschools.OnlineAssesments;

import java.io.Serializable;

public class Topic implements Serializable {
    String name, available, status, id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
