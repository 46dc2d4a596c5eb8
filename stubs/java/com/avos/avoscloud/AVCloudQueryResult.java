/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: the rows of a CQL query.
 */
package com.avos.avoscloud;

import java.util.List;

public class AVCloudQueryResult {
    private final List<AVObject> results;

    AVCloudQueryResult(List<AVObject> results) {
        this.results = results;
    }

    public List<AVObject> getResults() {
        return results;
    }
}
